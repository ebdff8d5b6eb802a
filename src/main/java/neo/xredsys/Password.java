/*
 * Holds a user name, its password string and the linked Person as plain fields with getters and
 * setters, on top of Persistent.
 */
package neo.xredsys;

import neo.dbaccess.Persistent;
import neo.xredsys.api.Person;

/**
 * The password of a user, stored by user name.
 */
public class Password extends Persistent {
    String userName;
    String password;
    /**
     * The person this user name belongs to; it stays null until setPerson is called.
     */
    Person person;

    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public Person getPerson() {
        return person;
    }
    public void setPerson(Person person) {
        this.person = person;
    }
}
