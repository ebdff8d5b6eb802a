/*
 * Maps a publication type code to the PublicationType table. codeIDBD goes to codeID and is the
 * only key, and codeText keeps its name.
 */
package neo.xredsys.persistent;

import neo.xredsys.PublicationType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentPublicationType extends PublicationType implements FossilFactory {

  public Fossil createFossil() {
    Fossil fossil = new Fossil();
    fossil.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "PublicationType", "codeID"));
    fossil.addColumnProperty(new ColumnProperty(getClass(), "codeText", "PublicationType", "codeText"));
    fossil.addKey("codeIDBD");
    return fossil;
  }

}
