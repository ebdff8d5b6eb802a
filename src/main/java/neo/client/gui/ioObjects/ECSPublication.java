package neo.client.gui.ioObjects;

import java.io.Serializable;
import java.rmi.RemoteException;

import neo.client.exceptions.InternalClientException;
import neo.client.exceptions.SessionException;

/**
 * Client-side view of one publication: its sections, topic root and catalogs, looked up by id or
 * name. Implementations must be Serializable.
 */
public interface ECSPublication extends Serializable {

    /**
     * Gets the id
     * 
     * @return Returns a int
     */
    public abstract int getId();

    public abstract String getName();

    public void setName(String name);

    /**
     * Gets the section
     * 
     * @param id id
     * @return Returns a LightSection
     */
    public abstract LightSection getSection(int id);

    /**
     * Gets the section
     * 
     * @param id id
     * @return Returns a LightSection
     */
    public abstract LightSection getSection(Integer id);

    /**
     * Gets the section
     * 
     * @param name
     * @return Returns a LightSection
     */
    public LightSection getSection(String name);
    
    
    /**
     * 
     * @param name
     * @param withUniqueName 
     * @return
     */
    public LightSection getSection(String name, boolean withUniqueName);

    /**
     * Gets the allSection
     * 
     * @return Returns a LightSection
     */
    public abstract LightSection getAllSection();

    public abstract LightSection getRootSection() throws RemoteException, SessionException,
            InternalClientException;

    public abstract IOCatalog getRootSectionOfCatalog(int catalogtype) throws RemoteException, SessionException,
            InternalClientException;

    /**
     * 
     * @param id
     * @param catalogtype
     * @return
     * @throws RemoteException
     * @throws SessionException
     * @throws InternalClientException
     */
    public IOCatalog getCatalog(int id, int catalogtype) throws RemoteException, SessionException,
            InternalClientException;

    /**
     * Discards the cached sections and catalogs so they are loaded again from the server.
     */
    public void refreshCache();

    public abstract LightSection getTopicRoot();

    public abstract boolean isUserAdmin();

}
