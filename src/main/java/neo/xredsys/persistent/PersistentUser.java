/*
 * Maps user account data to the UserInfo table keyed on userIDBD, and converts between a status ID
 * and its text through the manager returned by PersonManager.getPersonManager().
 */
package neo.xredsys.persistent;

import java.sql.SQLException;

import neo.xredsys.User;
import neo.xredsys.content.person.PersonManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentUser extends User implements FossilFactory {

  /**
   * Looks up the text for the current getStatusID() value through PersonManager. Any SQLException
   * from the lookup reaches the caller.
   */
  public String getStatus() throws SQLException {
    PersonManager manager = PersonManager.getPersonManager();
    return manager.getUserStatus(getStatusID());
  }
  /**
   * Turns the given status text into an ID with PersonManager and stores it through setStatusID.
   * If the lookup throws, setStatusID is never reached and the status ID stays as it was.
   */
  public void setStatus(String pStatus) throws SQLException {
    PersonManager manager = PersonManager.getPersonManager();
    setStatusID(manager.getUserStatusID(pStatus));
  }

  public Fossil createFossil() {
    Fossil f = new Fossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "userIDBD", "UserInfo", "referenceID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "statusIDBD", "UserInfo", "statusID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "statusChange", "UserInfo", "statusChange"));
    f.addColumnProperty(new ColumnProperty(getClass(), "failedLoginAttempts", "UserInfo", "failedLogin"));
    f.addColumnProperty(new ColumnProperty(getClass(), "lastFailedLoginAttempt", "UserInfo", "lastFailedLogin"));
    f.addColumnProperty(new ColumnProperty(getClass(), "lastPasswordChange", "UserInfo", "lastPasswordChange"));
    f.addColumnProperty(new ColumnProperty(getClass(), "lastLogin", "UserInfo", "lastLogin"));
    f.addKey("userIDBD");
    return f;
  }

}
