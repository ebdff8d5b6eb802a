package neo.xredsys.content;

import java.util.List;
import java.util.Properties;

import neo.dbaccess.Transaction;
import neo.util.StringUtil;
import neo.util.bus.ComponentBus;
import neo.util.bus.Payload;
import neo.util.stream.StreamValidator;
import neo.xredsys.Publication;
import neo.xredsys.api.PersistentStoreException;

import org.apache.log4j.Logger;

/**
 * This class manages resources that can be associated with
 * publications. Each publication has its own resources.
 * Subclasses of this class store the resources; changes are
 * announced on the component bus.
 */
public abstract class ResourceManager {

    /**
     * FileResourceManager.setResource calls getValidator on every store, so this must be set
     * before resources are stored.
     */
    private StreamValidator mValidator;
    private ContentManager mContentManager;
    private PublicationManager mPublicationManager;
    private Terminal mTerminal;
    /**
     * Optional overrides; while a field is null its getter falls back to the static instance again
     * on every call.
     */
    private ComponentBus mComponentBus;

    /**
     * Logger-instance that can be used by subclasses and implementations
     */
    protected final Logger mLogger
	= Logger.getLogger(getClass());

    /** Define the namespace of the resources managed by the subclass.
     * To obtain a resource according to this class the namespace should be used as prefix to the
     * resource key.
     */
    private String mNamespace;

    /**
     * @returns the validator that will be used for incomming objects
     */
    public StreamValidator getValidator()
    {
	return mValidator;
    }

    /**
     * Sets the validator that will be used for incomming objects
     * @param pValidator The validator to be used
     */
    public void setValidator(StreamValidator pValidator)
    {
	mValidator = pValidator;
    }

    /**
     * @returns the event hub that should be used when distributing
     * and receiving events. If this is not manually specified the
     * event hub returned by
     * {@link neo.util.bus.ComponentBus#getInstance()}
     * is returned.
     */
    public ComponentBus getComponentBus()
    {
	return (mComponentBus == null) ? ComponentBus.getInstance() : mComponentBus;
    }

    /**
     * Specifies the event hub that should be used when distributing
     * and receiving events.
     * @param pComponentBus The event bus to use.
     */
    public void setComponentBus(ComponentBus pComponentBus)
    {
	mComponentBus = pComponentBus;
    }

    /**
     * @returns the publication manager in use (either the specified
     * or if none specified
     * {@link PublicationManager#getPublicationManager()} is returned.
     */
    public PublicationManager getPublicationManager()
    {
	return (mPublicationManager == null) ? PublicationManager.getPublicationManager() : mPublicationManager;
    }

    /**
     * Specifies the publication manager to use.
     * In most cases the publication manager that is returned
     * by the static method
     * {@link PublicationManager#getPublicationManager()} shall
     * be used, unless specified here.
     * @param pPublicationManager The publication manager to use.
     */
    public void setPublicationManager(PublicationManager pPublicationManager)
    {
	mPublicationManager = pPublicationManager;
    }

    /**
     * @returns the content manager in use (either the specified
     * or if none specified
     * {@link ContentManager#getContentManager()} is returned.
     */
    public ContentManager getContentManager()
    {
	return (mContentManager == null) ? ContentManager.getContentManager() : mContentManager;
    }

    /**
     * Specifies the content manager to use.
     * In most cases the content manager that is returned
     * by the static method
     * {@link ContentManager#getContentManager()} shall
     * be used, unless specified here.
     * @param pContentManager The content manager to use.
     */
    public void setContentManager(ContentManager pContentManager)
    {
	mContentManager = pContentManager;
    }

    /**
     * Gets the namespace used for this resource manager. All resources
     * handeled by the subclass of this resource manager will prefix
     * all resource ids with ${namespace}:/.
     * @returns the namespace specified for resources managed by the subclass.
     * @see #setNamespace(String)
     */
    public String getNamespace()
    {
	return mNamespace;
    }

    /**
     * Specifies the namespace used for this resource manager. All resources
     * handeled by the subclass of this resource manager will prefix
     * all resource ids with ${namespace}:/.
     * @param pNamespace THe namespace to use.
     * @see #getNamespace()
     */
    public void setNamespace(String pNamespace)
    {
	// Read on each call as the "<namespace>:/" resource-name prefix, in the event type strings and
	// in the terminal name, so all of these follow the current value.
	mNamespace = pNamespace;
    }

    /**
     * Starts publication resource handeling. This will register a terminal
     * with the event hub.
     */
    public void doStartService()
    {
 	// A new terminal is created on every start; doStopService unregisters only the most recent
 	// one.
 	getComponentBus().registerTerminal(mTerminal = new Terminal());
    }

    /**
     * Stops publication resource handeling. This will unregister the terminal
     * from the event hub.
     */
    public void doStopService()
    {
	// mTerminal is null if the service was never started.
	getComponentBus().unregisterTerminal(mTerminal);
    }

    /**
     * Gets all resource names for the specified publication.
     * @param pPublication The publication to fetch information from.
     * @returns A list of Strings identifying the resources for the
     * specified publication
     * @throws PersistentStoreException If the underlying data store
     * encounters an error.
     */
    public abstract List getResourceNames(Publication pPublication)
	throws PersistentStoreException;

    /**
     * Fetches a resource for a publication.
     * @param pResourceName THe resource name.
     * @param pPublication The publication the resource is associated with
     * @returns The resource if found, otherwise <code>null</code>.
     * @throws PersistentStoreException If the underlying data store
     * encounters an error.
     */
    public abstract byte[] getResource(Publication pPublication,
                                       String pResourceName)
        throws PersistentStoreException;

    /**
     * Stores a resource for a publication within the context of a transaction.
     * @param t The transaction to be used for this operation.
     * @param pPublication The publication to associate with the resource.
     * @param pResourceName The resource name.
     * @param pData The resource to store.
     * @throws PersistentStoreException If the underlying data store
     * encounters an error.
     */
    public abstract void setResource(Transaction t,
				     Publication pPublication,
				     String pResourceName,
				     byte[] pData)
	throws PersistentStoreException;

    /**
     * Stores a resource for a publication.
     * @param pResourceName The resource name.
     * @param pPublication The publication to associate with the resource.
     * @param pData The resource to store.
     * @throws PersistentStoreException If the underlying data store
     * encounters an error.
     */
    public abstract void setResource(Publication pPublication,
                                     String pResourceName,
                                     byte[] pData)        
	throws PersistentStoreException;
    
    /**
     * Sends an event to the component bus telling that a resource has been modified.
     * @param pResourceName The name of the modified resource
     * @param pPublication The publication that is associated with the resource. This argument
     * may not be null.
     */
    protected void notifyChange(String pResourceName,
			     Publication pPublication)
    {
	// Reports the change as a modification, never a creation.
	notifyChange(pResourceName, pPublication, false);
    }

    /**
     * Sends an event to the component bus telling that a resource has changed.
     * @param pResourceName The name of the modified resource
     * @param pPublication The publication that is associated with the resource. This argument
     * may not be null.
     * @param pCreate Whether the event reports the resource as created rather than modified.
     */
    protected void notifyChange(String pResourceName,
			     Publication pPublication,
			     boolean pCreate)
    {
	// The namespace and colon are stripped, so "publication:/a.xsl" is published as "/a.xsl" in
	// the "resource" property.
	pResourceName = StringUtil.removeFirst(pResourceName, getNamespace() + ":");
	// Create event properties.
	Properties p = new Properties();
	p.setProperty("resource", pResourceName);
	String changed = (pCreate) ? "created" : "modified";
	// mTerminal is the sender and is null before doStartService. The type ends in
	// ".resource-created" or ".resource-modified" after the namespace, which is what
	// Terminal.acceptPayload compares against.
	getComponentBus().distributePayload(mTerminal,
					    new Payload("com.drasatia." + getNamespace() + ".resource-" + changed,
                                   pPublication.getPublicationID(),
						   p));
    }

    /**
     * Bus endpoint for this manager; registered and unregistered by the service start and stop
     * methods.
     */
    class Terminal
	implements neo.util.bus.Terminal
    {
	/**
	 * The id of this terminal
	 */
	private String id;
	
	/**
	 * Receives payloads from the component bus.
	 */
	public void acceptPayload(Payload pPayload)
	{
	    // Only modified events for this manager's own namespace match; created events are ignored.
	    if (("com.drasatia." + getNamespace() + ".resource-modified").equals(pPayload.getType())) {
		if (pPayload.getPublicationId() != 0) {
		    // Nothing is done for modified resources.
		}
	    }
	}
	

	/**
	 * Returns the name of this terminal.
	 * @returns The name
	 */
	public String getName()
	{
	    // The namespace in the name keeps terminals of managers with different namespaces
	    // distinct.
	    return "ResourceManager:" + getNamespace();
	}
	
	/**
	 * Specifies the id of this terminal.
	 * @param pId The terminal id
	 */
	public void setTerminalId(String pId) 
	{
	    id = pId;
	}
	
	/**
	 * Returns this terminal's id.
	 * @returns The terminal id
	 */
	public String getTerminalId() 
	{
	    return id;
	}
    }

}
