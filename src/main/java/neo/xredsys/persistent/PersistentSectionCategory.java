/*
 * Maps a section category code to the SectionCategory table. codeIDBD is stored in codeID as the
 * only key, and codeText is stored under its own name.
 */
package neo.xredsys.persistent;

import neo.xredsys.SectionCategory;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentSectionCategory extends SectionCategory implements FossilFactory {

  public Fossil createFossil() {
    Fossil fossil = new Fossil();
    fossil.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "SectionCategory", "codeID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "codeText", "SectionCategory", "codeText"));
    fossil.addKey("codeIDBD");
    return fossil;
  }
}
