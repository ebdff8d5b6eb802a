package neo.client.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote service that opens objects inside the studio.
 */
public interface ObjectOpener extends Remote {
    /**
     * Opens an article inside the studio.
     * @param contentId        the id of the article to open.
     * @param publicationId    the id of the publication the object resides in.
     */
    public void openArticle(int contentId, int publicationId)
            throws RemoteException;

    /**
     * Opens an object inside the studio.
     * @param type            the type of the IOObject
     * @param objectId        the id of the object
     * @param publicationId    the id of the publication
     */
    public void openObject(int type, int objectId, int publicationId)
            throws RemoteException;
}
