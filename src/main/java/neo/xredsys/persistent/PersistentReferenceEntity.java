/*
 * Maps ReferenceEntity data to the ReferenceEntity table. createFossil registers twelve
 * properties, and referenceIDBD is the only key.
 */
package neo.xredsys.persistent;

import neo.xredsys.ReferenceEntity;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentReferenceEntity extends ReferenceEntity implements FossilFactory {

  public Fossil createFossil() {
    Fossil fossil = new Fossil();
    fossil.addColumnProperty(new ColumnProperty(getClass(), "referenceIDBD", "ReferenceEntity", "referenceID"));
    // The entity type goes to the codeID column and the entity state to state_codeID, both as ID
    // properties.
    fossil.addColumnProperty(new ColumnProperty(getClass(), "entityTypeBD", "ReferenceEntity", "codeID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "entityStateBD", "ReferenceEntity", "state_codeID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "genericName", "ReferenceEntity", "genericName"));
    // Several names change between property and column: url becomes URL, sourceName becomes source
    // and lastModified becomes lastChanged. Renaming either side means editing these strings to
    // match.
    fossil.addColumnProperty(new ColumnProperty(getClass(), "url", "ReferenceEntity", "URL"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "stateChange", "ReferenceEntity", "stateChange"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "sourceName", "ReferenceEntity", "source"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "sourceID", "ReferenceEntity", "sourceID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "creationDate", "ReferenceEntity", "creationDate"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "firstPublished", "ReferenceEntity", "firstPublished"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "lastModified", "ReferenceEntity", "lastChanged"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "publishDate", "ReferenceEntity", "publishDate"));
    // Only referenceIDBD is passed to addKey, so the reference ID alone is the key for this
    // mapping.
    fossil.addKey("referenceIDBD");
    return fossil;
  }

  public String getXMLContent() {
    return null;
  }

}
