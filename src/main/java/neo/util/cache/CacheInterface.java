/*
 * RMI contract through which another process asks this cache to expire an entry.
 */
package neo.util.cache;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CacheInterface extends Remote {
    public void expireObjectFromRemote( RemoteCacheEntry inIdString )  throws RemoteException;
}
