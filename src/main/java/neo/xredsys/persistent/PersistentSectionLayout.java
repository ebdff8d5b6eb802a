/*
 * Maps section-to-layout links to the SectionLayout table, with layoutIDBD in layoutID and
 * sectionIDBD in sectionID.
 */
package neo.xredsys.persistent;

import neo.xredsys.SectionLayout;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentSectionLayout extends SectionLayout implements FossilFactory {

  @Override
  public Fossil createFossil() {
    Fossil f = new Fossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "layoutIDBD", "SectionLayout", "layoutID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "sectionIDBD", "SectionLayout", "sectionID"));
    // Both IDs are passed to addKey, section first, so the key is made of the pair.
    f.addKey("sectionIDBD");
    f.addKey("layoutIDBD");
    return f;
  }

}
