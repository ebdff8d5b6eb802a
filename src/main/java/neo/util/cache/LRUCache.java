package neo.util.cache;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import neo.client.util.CacheItem;
import neo.util.StringUtil;

/**
 * LRU based cache implementation with a fixed number of elements allowed. Automatically
 * throws out least recently used elements when full.
 */
public class LRUCache extends Cache {

  //
  // INSTANCE VARIABLES
  //

  /** Number of items thrown out when the cache is full */
  int throwCount = 1;

  /** Statistical number of times items has been thrown out */
  protected int STATS_ages;

  /** Statistical sum of all times since an item was used until it was thrown out */
  protected long STATS_totaltime = 0;

  /** Statistical number of times items has been thrown out during the previous throw */
  protected int STATS_ages_previous;

  /** Statistical sum of all times since an item was used until it was thrown out during the previous throw */
  protected long STATS_totaltime_previous;

  /** Statistical last throwout time */
  protected long STATS_lastthrow = System.currentTimeMillis();

  //
  // INSTANCE METHODS
  //

  public LRUCache() throws RemoteException {}

  /**
   * Sets the number of items thrown out when cache is full.
   */
  public void setThrowCount(int throwCount) {
    this.throwCount = throwCount;
  }

  /**
   * Gets the number of items thrown out when the cache is full.
   */
  public int getThrowCount() {
    return this.throwCount;
  }

  /**
   * Gets the object with the specified ID from the cache, will return null if not found.
   *
   * @param id       The id of the wanted object.
   */
  public Object getObject(int id) {
    return getObject(new Integer(id));
  }

  /**
   * Gets the object with the specified ID from the cache, will return null if not found or
   * if the item has been in the cache longer than the valid time.
   *
   * @param id       The id of the wanted object.
   */
  public Object getObject(Object id) {
    CacheItem item = (CacheItem) cachedItems.get(id);
    if (item == null) {
      STATS_misses++;
      return null;
    } else {
      long currTime = System.currentTimeMillis();
      item.setLastAccess(currTime);

      if (validSeconds != -1 && (currTime - item.getLastUpdate())/1000 > validSeconds) {
        if (isLoggingDebug()) {
          logDebug(getCacheType()+": Item not valid, been in cache "+(currTime - item.getLastUpdate())/1000 + " seconds.");
        }
        CacheItem ci = (CacheItem) cachedItems.remove(id);
        STATS_expires++;
        STATS_misses++;

        if (ci != null) {
          ci.removedFromCache(getCacheType());
        }

        return null;
      }
      else {
        STATS_hits++;
        return item.getObject();
      }
    }
  }

  /**
   * Adds an item to the cache with specified ID.
   */
  public void addObject(int id, Object object) {
    addObject(new Integer(id), object);
  }

  /**
   * Adds an item to the cache with specified ID.
   */
  public void addObject(Object id, Object object) {
    if (id instanceof Integer && (((Integer) id).intValue() == -1 || ((Integer) id).intValue() == 0)) {
      logWarning("Should not add object("+object+") with id="+id+". Turn on debug for more information.");
      if (isLoggingDebug()) {
        logDebug("Stacktrace:", new Throwable());
      }
    }

    CacheItem item = new CacheItem(id, object);
    if (maxSize != -1 && cachedItems.size() >= maxSize) {
      throwOutCachedItems();
    }

    STATS_adds++;

    item.addedToCache(getCacheType());

    cachedItems.put(id, item);
  }


  /**
   * Throws out the least recently accessed elements in the cache if the number elements exceeds
   * maximum size.
   */
  protected void throwOutCachedItems() {
    CacheItem[] items = null;

    synchronized (cachedItems) {
      items = new CacheItem[cachedItems.size()];

      if (isLoggingInfo()) {
        long duration = System.currentTimeMillis() - STATS_lastthrow;
        STATS_lastthrow = System.currentTimeMillis();
        logInfo(getCacheType()+": Throwing out elements from cache. Number of cached items is "+cachedItems.size()+"; time since last throw is "+StringUtil.formatDuration(duration));
      }

      Enumeration e = cachedItems.elements();
      int i = 0;
      while (e.hasMoreElements()) {
        items[i] = (CacheItem) e.nextElement();
        i++;
      }
    }

    CacheItemComparator comp = new CacheItemComparator();

    Arrays.sort(items, comp);

    int throwMax = throwCount < maxSize ? throwCount : maxSize;

    long old_totaltime = STATS_totaltime;
    int old_ages = STATS_ages;

    for (int i=0; i < throwMax; i++) {
      STATS_ages++;
      STATS_pushes++;
      STATS_totaltime += System.currentTimeMillis() - items[i].getLastAccess();
      cachedItems.remove(items[i].id);

      items[i].removedFromCache(getCacheType());

    }
    STATS_lastthrow = System.currentTimeMillis();
    STATS_ages_previous = STATS_ages - old_ages;
    STATS_totaltime_previous = STATS_totaltime - old_totaltime;
  }

  // Orders cache items by last access time, oldest first
  class CacheItemComparator implements Comparator {
    public int compare(Object s1, Object s2) {
      long access1 = ((CacheItem) s1).getLastAccess();
      long access2 = ((CacheItem) s2).getLastAccess();
      return access1 < access2 ? -1 : (access1 == access2 ? 0 : 1);
    }
  } // End of class CacheItemComparator

  public String toString() {
    return new StringBuffer().append("[LRUCache ").append(super.toString()).append(" thrown=")
      .append(STATS_ages).append("; avg idle time when thrown=")
      .append(StringUtil.formatDuration(STATS_totaltime/(STATS_ages == 0 ? 1 : STATS_ages))).append("; avg idle time last throw=")
      .append(StringUtil.formatDuration(STATS_totaltime_previous/(STATS_ages_previous == 0 ? 1 : STATS_ages_previous)))
      .append("]").toString();
  }

  private Set statisticKeys = null;

  /**
   * Get the value of a the statistic specified by the provided code. Keys not handled here
   * are passed on to the superclass.
   *
   * @param pStatisticKey - a unique key that identifies which statistic should be returned. Statistic keys can be retrieved from getStatisticKeys().
   * @return A number, if there is one to return
   * @throws IllegalArgumentException if pStatisticKey is null
   */
  public Number getStatistic(String pStatisticKey) {
    if (pStatisticKey == null) {
      throw new IllegalArgumentException("A null is not a valid key.");
    }
    else if (pStatisticKey.equals("lastidle")) {
      return new Long(STATS_totaltime_previous/(STATS_ages_previous == 0 ? 1 : STATS_ages_previous));
    }
    else if (pStatisticKey.equals("lastthrow")) {
      return new Long(STATS_lastthrow);
    }
    else if (pStatisticKey.equals("sincelastthrow")) {
      return new Long(System.currentTimeMillis() - STATS_lastthrow);
    }
    else
      return super.getStatistic(pStatisticKey);
  }

  /**
   * Get the statistical keys that are supported by this cache. The statistic keys might not all
   * have a value.
   */
  public Set getStatisticKeys() {
    if (statisticKeys == null) {
      statisticKeys = new HashSet();
      statisticKeys.addAll(super.getStatisticKeys());
      statisticKeys.add("lastidle");
      statisticKeys.add("lastthrow");
      statisticKeys.add("sincelastthrow");
    }

    return statisticKeys;
  }
}
