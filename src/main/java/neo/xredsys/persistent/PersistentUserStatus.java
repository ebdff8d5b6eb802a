/*
 * Maps a user status code to the UserStatus table. codeIDBD is stored in codeID as the only key,
 * and codeText is stored under its own name.
 */
package neo.xredsys.persistent;

import neo.xredsys.UserStatus;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentUserStatus extends UserStatus implements FossilFactory {

  public Fossil createFossil() {
    Fossil f = new Fossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "codeIDBD", "UserStatus", "codeID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "codeText", "UserStatus", "codeText"));
    f.addKey("codeIDBD");
    return f;
  }

}
