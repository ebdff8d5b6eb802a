package neo.dbaccess;

import org.apache.log4j.Category;

/**
 * The Persistent class manages the lifecycle of an instance variable representing a persistent object from the Database.
 * It manages the Transaction object that executed the load of the instance, which allows the instance to lazy load 
 * sub-instances of this Persistent instance.
 */
public abstract class Persistent
{
    /**
     * Uses the concrete subclass, so each subclass logs under its own category.
     */
    protected final Category LOGGER = Category.getInstance( getClass() );
    
    /**
     * Null means the object has not been loaded yet. Subclasses use it for lazy loading.
     */
    protected Transaction trans;
    
    /**
     * Sets the Transaction object that is used to load this object,
     * setting up the lazy loading semantics of the Persistent object.
     */
    public void setTransaction( Transaction trans )
    {
        this.trans = trans;
    }
    
    /**
     * Returns the Transaction that is associated with the 
     * Persistent object. If it is null then the Persistent object
     * has not yet been loaded from the data store.
     */
    public Transaction getTransaction()
    {
        return trans;
    }

}
