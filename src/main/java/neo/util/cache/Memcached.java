package neo.util.cache;

import com.whalin.MemCached.MemCachedClient;
import com.whalin.MemCached.SockIOPool;

import java.rmi.RemoteException;
import java.util.Date;

import neo.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * A specialized LRUCache that also stores all objects in memcached.
 * Memcached serializes/deserializes all objects, so all objects must be serializable.
 */
public class Memcached extends LRUCache {

  MemCachedClient mc = new MemCachedClient();
  Logger LOGGER = Logger.getLogger(memcachedClass == null ? (memcachedClass = classForName("neo.util.cache.Memcached")) : memcachedClass);
  int STATS_deserialized = 0;

  private String mPrefix = "";
  private String mComputedPrefix = "";


  public Memcached() throws RemoteException {
    //The pool should be initialized and started with the correct config before using this instance
    if(!SockIOPool.getInstance().isInitialized())
      SockIOPool.getInstance().initialize();
  }

  private String calculateMemcachedKeyFor(Object id){
    //Prefix with cache type to avoid collisions between different caches
    // that store the same id objects
    // Maximum key for memcached is 250 characters
    return getComputedPrefix() + getCacheType() + "-" + id;
  }

  public Object getObject(Object id) {
    Object item = super.getObject(id);
    if(item != null)
      return item;
    else {
      item = mc.get(calculateMemcachedKeyFor(id));
      if(item == null)
        return null;
      STATS_deserialized++;
      super.addObject(id, item);
      return item;
    }
  }

  public void addObject(Object id, Object object) {
    super.addObject(id, object);
    // memcached drops the value when the local copy expires, once it is more than validSeconds old
    mc.set(calculateMemcachedKeyFor(id), object, new Date(validSeconds == -1 ? 0 : (validSeconds + 1) * 1000L));
  }

  public void expireObject(Object id, boolean onlyRemote) {
    super.expireObject(id, onlyRemote);
    mc.delete(calculateMemcachedKeyFor(id));
  }

  public void expireObjectFromRemote(Object id) {
    super.expireObjectFromRemote(id);
    mc.delete(calculateMemcachedKeyFor(id));
  }

  public String toString() {
    return new StringBuffer().append(super.toString())
    	    .append(" [memcached stats ").append(mc.stats())
    	    .append(" deserialized=").append(STATS_deserialized)
    	    .append("]").toString();
  }

  /**
   * Remove objects that meet the criteria specified by the CacheFilter from the cache.
   * NOTE: Function not implemented for Memcached. It's best to delete instead.
   *
   * @param f        Filter used for determining which proxies to remove from cache.
   */
  public void remove(CacheFilter f) {
    LOGGER.error("Operation not supported: A component wanted to remove many objects from the "+getCacheType()+" cache, but it is handled by memcached. Cache will be stale.");
    super.remove(f);
  }

  /**
   * Set the prefix that is used for this instance of memcache.
   */
  public void setPrefix(String pPrefix) {
    mPrefix = pPrefix;

    if (StringUtil.isEmpty(mPrefix))
      mComputedPrefix = "";
    else
      mComputedPrefix  = mPrefix + ":";
  }

  /**
   * Get the prefix that is used for this instance of memcache.
   */
  public String getPrefix() {
    return mPrefix;
  }

  public String getComputedPrefix() {
    return mComputedPrefix;
  }

  static Class memcachedClass;
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
