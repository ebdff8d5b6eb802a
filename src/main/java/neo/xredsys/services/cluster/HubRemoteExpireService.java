/*
 * Takes cache expire requests that arrive from remote members and hands them off rather than
 * acting on them. Each RemoteCacheEntry is wrapped with this instance's popular name in an
 * IncomingHubObject and put on the shared SimpleQueue, so the remote caller returns once the entry
 * is enqueued.
 */
package neo.xredsys.services.cluster;

import java.rmi.RemoteException;

import com.fastcgi.SimpleQueue;
import neo.util.cache.CacheInterface;
import neo.util.cache.RemoteCacheEntry;

import org.apache.log4j.Logger;

public class HubRemoteExpireService implements CacheInterface {

    public static final Logger LOGGER = Logger.getLogger(HubRemoteExpireService.class);

    /**
     * Recorded as the server name in every enqueued IncomingHubObject and used as the prefix of
     * debug messages.
     */
    private final String mPopularName;

    private SimpleQueue			mQueue;

    public HubRemoteExpireService(
        String pPopularName, SimpleQueue pQueue)
    {
        mPopularName = pPopularName;
        mQueue = pQueue;
    }

    /**
     * Receives expire requests from a remote member and adds them to the input queue
     */
    public void expireObjectFromRemote(RemoteCacheEntry pEntry)
        throws RemoteException
    {
        mQueue.enqueue(new IncomingHubObject(mPopularName, pEntry));

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(mPopularName + ": Incoming expire request added to " +
                    "input queue");
        }
    }
}
