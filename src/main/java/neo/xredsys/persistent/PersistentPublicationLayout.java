/*
 * Maps layout-to-publication links to the PublicationLayout table, pairing layoutIDBD with
 * layoutID and publicationIDBD with referenceID.
 */
package neo.xredsys.persistent;

import neo.xredsys.PublicationLayout;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPublicationLayout extends PublicationLayout implements FossilFactory {

  @Override
  public Fossil createFossil() {
    Fossil f = new Fossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "layoutIDBD", "PublicationLayout", "layoutID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "publicationIDBD", "PublicationLayout", "referenceID"));
    // Both properties are passed to addKey, publication first, so the key is made of the pair
    // rather than either ID alone.
    f.addKey("publicationIDBD");
    f.addKey("layoutIDBD");
    return f;
  }

}
