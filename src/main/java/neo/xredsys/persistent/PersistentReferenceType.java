/*
 * Maps a reference type code to the ReferenceType table, storing codeIDBD in codeID and codeText
 * under the same name, with codeIDBD as the only key.
 */
package neo.xredsys.persistent;

import neo.xredsys.ReferenceType;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentReferenceType extends ReferenceType implements FossilFactory  {

  public Fossil createFossil() {
    Fossil f = new Fossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "ReferenceType", "codeID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "codeText", "ReferenceType", "codeText"));
    f.addKey("codeIDBD");
    return f;
  }

}
