/*
 * Maps section-to-section links to the Sec_Ref table: sourceIDBD goes to sectionID and destIDBD to
 * Sec_sectionID.
 */
package neo.xredsys.persistent;

import neo.xredsys.SectionRelation;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentSectionRelation extends SectionRelation implements FossilFactory {

  public Fossil createFossil() {
    Fossil f = new Fossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "sourceIDBD", "Sec_Ref", "sectionID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "destIDBD", "Sec_Ref", "Sec_sectionID"));
    // Both IDs are keys, source then destination, so the pair of section IDs makes up the key.
    f.addKey("sourceIDBD");
    f.addKey("destIDBD");
    return f;
  }
}
