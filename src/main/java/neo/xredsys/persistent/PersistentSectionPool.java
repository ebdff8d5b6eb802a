/*
 * Maps section-to-pool links to the SectionPool table, with sectionIDBD in sectionID and poolIDBD
 * in poolID.
 */
package neo.xredsys.persistent;

import neo.xredsys.SectionPool;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentSectionPool extends SectionPool implements FossilFactory {

  public Fossil createFossil() {
    Fossil f = new Fossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "sectionIDBD", "SectionPool", "sectionID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "poolIDBD", "SectionPool", "poolID"));
    // Both IDs are registered as keys, section first, so the key is the pair rather than either
    // alone.
    f.addKey("sectionIDBD");
    f.addKey("poolIDBD");
    return f;
  }
}
