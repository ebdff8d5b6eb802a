/*
 * Maps a relation type code to the RelationType table: codeIDBD goes to codeID, codeText keeps its
 * name, and codeIDBD is the only key.
 */
package neo.xredsys.persistent;

import neo.xredsys.RelationType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentRelationType extends RelationType implements FossilFactory {

  public Fossil createFossil() {
    Fossil f = new Fossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "RelationType", "codeID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "codeText", "RelationType", "codeText"));
    f.addKey("codeIDBD");
    return f;
  }

}
