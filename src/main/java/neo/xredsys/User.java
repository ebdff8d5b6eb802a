/*
 * Abstract base that holds a user's ID, status and login bookkeeping. Setting a status or a
 * failed-login count also stamps the matching time field with the current clock. Callers that need
 * a specific time must therefore call setStatusChange or setLastFailedLoginAttempt after those
 * setters, not before. Subclasses supply the status text lookup.
 */
package neo.xredsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Abstract super class for users.
 */
public abstract class User
{
    private java.math.BigDecimal mUserID;

    private java.math.BigDecimal mStatusID;
    /**
     * Starts at object creation time, so a new user shows a status change at that moment.
     */
    private Timestamp mStatusChange =
            new Timestamp(System.currentTimeMillis());

    private int mFailedLogin = 0;
    private Timestamp mLastFailedLogin = null;

    /**
     * Also starts at creation time rather than null.
     */
    private Timestamp mLastPasswordChange =
            new Timestamp(System.currentTimeMillis());

    private Timestamp mLastLogin = null;


    public void setUserID(int pUserID) {
        mUserID = BigDecimal.valueOf(pUserID);
    }


    public void setUserIDBD(java.math.BigDecimal pUserID) {
        mUserID = pUserID;
    }


    /**
     * Throws NullPointerException if no ID has been set, because mUserID starts null.
     */
    public int getUserID() {
        return mUserID.intValue();
    }

    public java.math.BigDecimal getUserIDBD() {
        return mUserID;
    }

    public void setStatusID(int pStatusID) {
        setStatusIDBD(BigDecimal.valueOf(pStatusID));
    }


    public void setStatusIDBD(java.math.BigDecimal pStatusID) {
        // The time is stamped on every call, even when the status value does not change.
        setStatusChange(new Timestamp(System.currentTimeMillis()));
        mStatusID = pStatusID;
    }

    public int getStatusID() {
        // Throws NullPointerException until a status has been set.
        return mStatusID.intValue();
    }


    public java.math.BigDecimal getStatusIDBD() {
        return mStatusID;
    }

    abstract public String getStatus() throws SQLException;
    abstract public void setStatus(String status) throws SQLException;

    public void setStatusChange(Timestamp pChange) {
        mStatusChange = pChange;
    }


    public Timestamp getStatusChange() {
        return mStatusChange;
    }


    public void setFailedLoginAttempts(int pAttempts) {
        // Any count, including a reset to 0, moves the last-failed time to now.
        setLastFailedLoginAttempt(new Timestamp(System.currentTimeMillis()));
        mFailedLogin = pAttempts;
    }


    public int getFailedLoginAttempts() {
        return mFailedLogin;
    }


    public void setLastFailedLoginAttempt(Timestamp pAttempt) {
        mLastFailedLogin = pAttempt;
    }


    public Timestamp getLastFailedLoginAttempt() {
        return mLastFailedLogin;
    }

    public void setLastPasswordChange(Timestamp pChange) {
        mLastPasswordChange = pChange;
    }


    public Timestamp getLastPasswordChange() {
        return mLastPasswordChange;
    }


    public void setLastLogin(Timestamp pChange) {
        mLastLogin = pChange;
    }


    public Timestamp getLastLogin() {
        return mLastLogin;
    }


}
