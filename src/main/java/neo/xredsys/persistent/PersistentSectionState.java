/*
 * Maps a section state code to the SectionState table. codeIDBD is stored in codeID as the only
 * key, and codeText is stored under its own name.
 */
package neo.xredsys.persistent;

import neo.xredsys.SectionState;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentSectionState extends SectionState implements FossilFactory {

  public Fossil createFossil() {
    Fossil fossil = new Fossil();
    fossil.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "SectionState", "codeID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "codeText", "SectionState", "codeText"));
    fossil.addKey("codeIDBD");
    return fossil;
  }

}
