/*
 * Stores publication-to-publication links in the Refererer table as two IDs: sourceIDBD in
 * referenceID and destIDBD in Pub_referenceID.
 */
package neo.xredsys.persistent;

import neo.xredsys.Publication;
import neo.xredsys.PublicationRelation;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPublicationRelation extends PublicationRelation implements FossilFactory {

  @Override
  public void setParent(Publication parent) {

  }

  @Override
  public void setChild(Publication child) {

  }

  public Publication getParent() {
    return null;
  }

  public Publication getChild() {
    return null;
  }

  /**
   * Builds a plain Fossil and passes both ID properties to addKey, source then destination, so the
   * key is the pair of publication IDs.
   */
  public Fossil createFossil() {
    Fossil fossil = new Fossil();
    fossil.addColumnProperty(new ColumnProperty(getClass(), "sourceIDBD", "Refererer", "referenceID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "destIDBD", "Refererer", "Pub_referenceID"));
    fossil.addKey("sourceIDBD");
    fossil.addKey("destIDBD");
    return fossil;
  }
}
