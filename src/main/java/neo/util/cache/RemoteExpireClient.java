/*
 * Background thread that forwards expire requests for one remote server: it repeatedly blocks on
 * the owning RemoteExpireService for the next queued entry, then sends it over RMI to the remote
 * side's expireObjectFromRemote. The remote reference is looked up from getLookupUrl only when
 * needed and kept in mRemoteCache. When a send or lookup fails, a new lookup is made, and with a
 * ClientConfiguration a new configuration is requested for one more try; an entry that still
 * cannot be sent is logged and skipped.
 */
package neo.util.cache;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;

import neo.util.StringUtil;
import neo.xredsys.services.cluster.ClientConfiguration;

public class RemoteExpireClient extends Thread {
  final String remoteServer;
  RemoteExpireService res;
  /**
   * Remote reference reused across entries; null until a lookup succeeds, and replaced on every
   * lookup, with null when that lookup fails.
   */
  private CacheInterface mRemoteCache;
  private ClientConfiguration mClientConfiguration = null;

  public RemoteExpireClient(RemoteExpireService res, String remoteServer, ClientConfiguration pClientConfiguration) {
    this.remoteServer = remoteServer;
    this.res = res;
    mClientConfiguration = pClientConfiguration;
  }

  /**
   * Returns null instead of throwing when the URL is malformed, the name is unbound, the host is
   * unknown or the registry call fails; each case is logged, and callers treat null as not
   * connected.
   */
  protected CacheInterface doLookup(String lookUp) {
    CacheInterface remoteCache = null;
    try {
      remoteCache =
        (CacheInterface) Naming.lookup(lookUp);
    }
    catch (MalformedURLException e) {
      res.logError(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): MalformedURL ").append(lookUp).toString());
    }
    catch (NotBoundException e) {
      res.logError(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): Not Bound ").append(lookUp).toString());
    }
    catch (UnknownHostException e) {
      res.logError(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): Unknown host ").append(lookUp).toString());
    }
    catch (RemoteException e) {
      res.logError(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): RemoteException.").append(e.getMessage()).toString());
    }
    return remoteCache;
  }

  /**
   * Used with the kept reference: a RemoteException is taken to mean the reference is stale, so
   * the same entry goes through doExpireFromScratch and a fresh lookup.
   */
  protected void doExpire(RemoteCacheEntry entry, CacheInterface remoteCache, String lookUp) {
    try {
      remoteCache.expireObjectFromRemote(entry);
    }
    catch (RemoteException e) {
      res.logError(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): RemoteException: ").append(e).append(". Hub or remote server down, trying to reconnect").toString());
      doExpireFromScratch(entry);
    }
  }

  /**
   * Single attempt right after a fresh lookup; a failure is only logged and the entry is not
   * retried, so a failing reconnect cannot loop into another reconnect.
   */
  protected void doExpire(RemoteCacheEntry entry, CacheInterface remoteCache) {
    try {
      remoteCache.expireObjectFromRemote(entry);
    }
    catch (RemoteException e) {
      res.logError(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): RemoteException.").append(e.getMessage()).toString());
    }
  }

  /**
   * Never returns; removeHead blocks until an entry is queued for this server, and the
   * configuration is checked for updates before the lookup URL is built for each send.
   */
  public void run() {
    int i=0;
    res.logDebug(new StringBuffer().append("RemoteExpireClient[").append(remoteServer).append("] is started").toString());

    while (true) {
      RemoteCacheEntry entry = res.removeHead(remoteServer);
        // Check for config update
      if (getClientConfiguration() != null) {
        getClientConfiguration().checkForNewConfiguration();
      }

      res.logDebug(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): Lookup URL is: ").append(getLookupUrl()).toString());

      if (getRemoteCache() == null) {
        doExpireFromScratch(entry);
      }
      else {
        res.logDebug(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): RemoteCache(").append(getLookupUrl()).append(") calling doExpire").toString());
        doExpire(entry, getRemoteCache(), getLookupUrl());
      }
    }
  }

  /**
   * Looks up the remote service and sends the entry once. If the lookup fails and a
   * ClientConfiguration exists, a new configuration is requested and the URL rebuilt for one more
   * lookup; otherwise, or after a second failure, the entry is not sent and mRemoteCache stays
   * null, so the next entry begins with a lookup.
   */
  private void doExpireFromScratch(RemoteCacheEntry entry) {
    String lookUp = getLookupUrl();
    res.logDebug(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): RemoteCache(").append(lookUp).append(") is null. Doing lookUp").toString());
    setRemoteCache(doLookup(getLookupUrl()));

    if (getRemoteCache() != null) {
      res.logDebug(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): RemoteCache(").append(lookUp).append(") not null. Calling expire").toString());
      doExpire(entry, getRemoteCache());
    }
    else {
      res.logDebug(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): RemoteCache(").append(lookUp).append(") failed reconnction").toString());
      if (getClientConfiguration() != null) {
        // Failed, get new cc
        getClientConfiguration().requestNewConfiguration();
        // and retry
        lookUp = getLookupUrl();
        setRemoteCache(doLookup(lookUp));
        if (getRemoteCache() == null) {
          res.logDebug(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): RemoteCache(").append(lookUp).append(") failed reconfiguration.").toString());
        }
        else {
          res.logDebug(new StringBuffer().append("remoteExpireClient(").append(remoteServer).append("): RemoteCache(").append(lookUp).append(") succeeded in reconfiguration.").toString());
          doExpire(entry, getRemoteCache());
        }
      }
    }
  }

  public void setClientConfiguration(ClientConfiguration pClientConfiguration) {
    mClientConfiguration = pClientConfiguration;
  }

  public ClientConfiguration getClientConfiguration() {
    return mClientConfiguration;
  }

  public void setRemoteCache(CacheInterface pRemoteCache) {
    mRemoteCache = pRemoteCache;
  }

  public CacheInterface getRemoteCache() {
    return mRemoteCache;
  }

  public String getLookupUrl() {
    if ((getClientConfiguration() != null) &&
        (!StringUtil.isEmpty(getClientConfiguration().getConnectionProperties().getProperty("RemoteExpireService")))) {
      return getClientConfiguration().getConnectionProperties().getProperty("RemoteExpireService");
    }
    else {
      return new StringBuffer().append("rmi://").append(remoteServer).append("/content/RemoteExpireService").toString();
    }
  }
}
