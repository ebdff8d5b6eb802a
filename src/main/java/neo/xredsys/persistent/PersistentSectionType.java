/*
 * Maps a section type code to the SectionType table. codeIDBD is stored in codeID as the only key,
 * and codeText is stored under its own name.
 */
package neo.xredsys.persistent;

import neo.xredsys.SectionType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentSectionType extends SectionType implements FossilFactory {

  public Fossil createFossil() {
    Fossil fossil = new Fossil();
    fossil.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "SectionType", "codeID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "codeText", "SectionType", "codeText"));
    fossil.addKey("codeIDBD");
    return fossil;
  }

}
