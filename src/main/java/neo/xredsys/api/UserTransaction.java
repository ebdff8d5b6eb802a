/*
 * Person transaction that can also change the user's status.
 */
package neo.xredsys.api;

public interface UserTransaction extends PersonTransaction
{
    public void setStatus(Type pStatus);
}
