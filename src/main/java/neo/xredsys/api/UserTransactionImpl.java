package neo.xredsys.api;

import org.apache.log4j.Category;

/**
 *  This impl of PersonTransaction is used when we are dealing with
 *  a User. It differs from PersonTransactionImpl in that it wraps a
 *  UserImpl and can set the user status.
 *
 */
public class UserTransactionImpl extends PersonTransactionImpl
        implements UserTransaction
{
    /** Default log4j category */
    public static Category cat =
            Category.getInstance(PersonTransactionImpl.class.getName());
    
    private UserImpl mUser = null;

    private PersonImpl person;


    /**
     * Constructor
     * @param person  the UserImpl that this transaction wraps
     */
    public UserTransactionImpl(UserImpl person)
    {
        // setObject below keeps the same instance as mUser. getObject and setStatus work on it.
        super (person);
        setObject(person);
        mUser = person;
    }

    /**
     * @return The UserImpl that this class wraps
     */
    public IOObject getObject()
    {
        return mUser;
    }

    public void setObject ( IOObject m )
    {
        // Anything other than a UserImpl throws ClassCastException.
        mUser = (UserImpl) m;
    }

    /* (non-Javadoc)
     * @see neo.xredsys.api.IOTransaction#update()
     */
    public boolean update() throws PersistentStoreException,
                                   NoSuchObjectException,
                                   IllegalOperationException
    {
        // Users are saved through the general person updater.
        return IOAPI.getAPI().getObjectUpdater().updatePerson(this);
    }

    /* (non-Javadoc)
     * @see neo.xredsys.api.IOTransaction#create()
     */
    public boolean create() throws PersistentStoreException,
                                   NoSuchObjectException,
                                   IllegalOperationException
    {
        return IOAPI.getAPI().getObjectUpdater().createPerson(this);
    }

    /* (non-Javadoc)
     * @see neo.xredsys.api.IOTransaction#delete()
     */
    public boolean delete() throws PersistentStoreException,
                                   NoSuchObjectException,
                                   IllegalOperationException
    {
        return IOAPI.getAPI().getObjectUpdater().deletePerson(this, true);
    }

    /* (non-Javadoc)
     * @see neo.xredsys.api.IOTransaction#release()
     */
    public boolean release() throws IllegalArgumentException,
                                     IllegalOperationException
    {
        return IOAPI.getAPI().getLockManager().release(this);
    }

    public void setStatus(Type pStatus)
    {
        // Changes the status id in the wrapped user's backing record.
        mUser.setStatus (pStatus);
    }
}
