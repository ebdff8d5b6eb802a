package neo.util.cache;

import java.rmi.RemoteException;

public class NullCache extends Cache {

  public NullCache() throws RemoteException {}

  /**
   * Always returns null, nothing is stored in the null cache.
   *
   * @param id       The id of the wanted object.
   */
  public Object getObject(Object id) {
    STATS_misses++;
    return null;
  }

  /**
   * Only counts the add, nothing is stored in the null cache.
   */
  public void addObject(Object id, Object object) {
    STATS_adds++;
  }

  /**
   * Only counts the removal, nothing is stored in the null cache.
   */
  public void expireObject(Object id, boolean onlyRemote) {
    STATS_removes++;
  }

  /**
   * Does nothing, nothing is stored in the null cache.
   */
  public void expireObjectFromRemote(Object id) {}

  /**
   * Does nothing. There is no space in the null cache
   */
  public void setThrowCount(int throwCount) {}

  /**
   * Returns -1, there is no space in the null cache.
   */
  public int getThrowCount() {
    return -1;
  }
}
