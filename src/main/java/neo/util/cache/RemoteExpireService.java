/*
 * Sends cache expirations to other servers over RMI and receives theirs. expire appends one
 * RemoteCacheEntry to the queue of every remote server, and each queue is drained by its own
 * RemoteExpireClient thread through removeHead, which blocks while that queue is empty.
 * insertAtTail and removeHead share this object's monitor, with notifyAll waking the waiting
 * threads. Incoming entries arrive at expireObjectFromRemote, which expires the id in the cache
 * named by the entry.
 */
package neo.util.cache;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import neo.dynamo.IOGenericRMIService;
import neo.xredsys.services.cluster.ClientConfiguration;

public class RemoteExpireService extends IOGenericRMIService implements CacheInterface {

  // One client thread per remote server
  RemoteExpireClient[] backgroundThreads;
  String [] remoteServers;

  public String [] getRemoteServers() {
    return remoteServers;
  }

  /**
   * Without a ClientConfiguration this must be called before doStartService, since it sizes the
   * thread array that the start loop fills, one slot per server.
   */
  public void setRemoteServers(String [] remoteServers) {
    this.remoteServers = remoteServers;
    backgroundThreads = new RemoteExpireClient[remoteServers.length];
  }

  // Each server gets its own queue
  private Hashtable expireQueues = new Hashtable();

  private ClientConfiguration mClientConfiguration;

  public RemoteExpireService() throws RemoteException {

    if (isLoggingInfo()) {
      logInfo("Starting RemoteExpireService.");
    }
  }

  /**
   * With a ClientConfiguration, remoteServers is replaced by the single name
   * "ClientConfiguration", so one thread and queue serve the hub and any set server list is
   * ignored; otherwise one thread and queue are made per server. Each queue is registered before
   * its thread starts, so removeHead finds it.
   */
  public void doStartService() {
    if (getClientConfiguration() != null) {
      remoteServers = new String[]{"ClientConfiguration"};
      logInfo("Starting RemoteExpire Client connection to Hub");
      backgroundThreads = new RemoteExpireClient[] {new RemoteExpireClient(this, remoteServers[0], getClientConfiguration())};
      expireQueues.put(remoteServers[0], new Vector());
      backgroundThreads[0].start();
    }
    else if (remoteServers != null) {
      for (int i = 0; i < remoteServers.length; i++)  {
        logInfo(new StringBuffer().append("Starting RemoteExpire Client connection to ").append(remoteServers[i]).toString());

        backgroundThreads[i] = new RemoteExpireClient(this, remoteServers[i], getClientConfiguration());

        // Each server gets its own queue
        expireQueues.put(remoteServers[i], new Vector());

        backgroundThreads[i].start();
      }
    }
  }

  /**
   * Appends the same entry object to the tail of every server's queue, so each server gets each
   * expiration in enqueue order; notifyAll wakes all waiting threads, and those whose queue is
   * still empty wait again.
   */
  private synchronized void insertAtTail(RemoteCacheEntry entry) {
    try {
      // Insert element in all client threads queue
      for (int i = 0; i < remoteServers.length; i++) {
        Vector expireQueue = (Vector) expireQueues.get(remoteServers[i]);
        int qLength = expireQueue.size();
        expireQueue.insertElementAt(entry, qLength);
      }

      notifyAll();
    }
    catch (ArrayIndexOutOfBoundsException be) {
      logError("Error in RemoteExpireService: Index value does not exist[insertElement]", be);
    }
  }

  /**
   * Waits on the monitor until this server's queue is non-empty, rechecking after every wakeup and
   * ignoring interrupts, then removes and returns the oldest entry. The queue must already exist,
   * as doStartService creates it.
   */
  public synchronized RemoteCacheEntry removeHead(String remoteServer) {

    logDebug(new StringBuffer().append("removeHead ").append(remoteServer).toString());
    RemoteCacheEntry entry = null;

    Vector expireQueue = (Vector) expireQueues.get(remoteServer);
    int qLength = expireQueue.size();

    while (qLength <= 0) {
      try {
        logDebug(new StringBuffer().append("Before wait ").append(remoteServer).toString());
        wait();  // wait for element to be added
        logDebug(new StringBuffer().append("After wait ").append(remoteServer).toString());
      } catch (InterruptedException ie) {}
      qLength = expireQueue.size();
      logDebug(new StringBuffer().append("There are ").append(qLength).append(" events to be sent to ").append(remoteServer).append(".").toString());
    }

    try {
      entry = (RemoteCacheEntry) expireQueue.firstElement();
    }
    catch (NoSuchElementException e) {
      logError("Error in RemoteExpireService: Element does not exist [expireQueue.firstElement]", e);
    }

    try {
      expireQueue.removeElementAt(0);
      logDebug(new StringBuffer().append("Removed head from queue of ").append(remoteServer).toString());
    }
    catch (ArrayIndexOutOfBoundsException be) {
      logError("Error in RemoteExpireService: Element does not exist [exprieQueue.removeElement(0)]", be);
    }

    return entry;
  }

  public void expire(String absName, int id) {
    expire(absName, new Integer(id));
  }

  /**
   * Nothing is queued while remoteServers is null, that is before setRemoteServers or a configured
   * doStartService.
   */
  public void expire(String absName, Object id) {
    if (remoteServers != null) {
      RemoteCacheEntry entry = new RemoteCacheEntry(absName, id);
      insertAtTail(entry);
    }
  }

  /**
   * Receiving side, reached over RMI from another server's client thread; an unknown cache name is
   * logged rather than thrown back to the caller.
   */
  public void expireObjectFromRemote(RemoteCacheEntry entry) throws RemoteException {
    logDebug(new StringBuffer().append("expireObjectFromRemote removes ").append(entry.id).append(" from ").append(entry.absName).toString());
    Cache c = (Cache) resolveName(entry.absName, false);

    if (c == null) {
      logError(new StringBuffer().append(entry.absName).append(" not found").toString());
    }
    else {
      c.expireObjectFromRemote(entry.id);
    }
  }

  public void setClientConfiguration(ClientConfiguration pClientConfiguration) {
    mClientConfiguration = pClientConfiguration;
  }

  public ClientConfiguration getClientConfiguration() {
    return mClientConfiguration;
  }

  public String getRevision() {
    return "$Revision: #1 $";
  }
}
