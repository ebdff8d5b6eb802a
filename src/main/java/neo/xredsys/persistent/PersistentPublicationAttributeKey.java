/*
 * Describes how PublicationAttributeKey data is stored: createFossil builds a SearchFossil that
 * ties nine properties of this class to columns of the PublicationAttributeKey table, with keyBD
 * as the key.
 */
package neo.xredsys.persistent;

import neo.dynamo.SearchFossil;
import neo.xredsys.PublicationAttributeKey;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPublicationAttributeKey extends PublicationAttributeKey implements FossilFactory {

  @Override
  public Fossil createFossil() {
    SearchFossil f = new SearchFossil();
    // Property and column names differ for the two IDs. keyBD goes to keyID and publicationBD to
    // referenceID, while the flag properties keep the same name on both sides.
    f.addColumnProperty(new ColumnProperty(getClass(), "keyBD", "PublicationAttributeKey", "keyID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "publicationBD", "PublicationAttributeKey", "referenceID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "key", "PublicationAttributeKey", "attrKey"));
    f.addColumnProperty(new ColumnProperty(getClass(), "multiple", "PublicationAttributeKey", "multiple"));
    f.addColumnProperty(new ColumnProperty(getClass(), "mandatory", "PublicationAttributeKey", "mandatory"));
    f.addColumnProperty(new ColumnProperty(getClass(), "deleteable", "PublicationAttributeKey", "deleteable"));
    f.addColumnProperty(new ColumnProperty(getClass(), "constrained", "PublicationAttributeKey", "constrained"));
    f.addColumnProperty(new ColumnProperty(getClass(), "deleted", "PublicationAttributeKey", "deleted"));
    f.addColumnProperty(new ColumnProperty(getClass(), "hidden", "PublicationAttributeKey", "hidden"));
    // keyBD is both added as a key and set as the SearchFossil's key property, so both calls name
    // the same property.
    f.addKey("keyBD");
    f.setKeyProperty("keyBD");
    return f;
  }
}
