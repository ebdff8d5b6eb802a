/*
 * Serializable message that names a cache by its absolute name and the id to expire there.
 */
package neo.util.cache;

import java.io.Serializable;

public class RemoteCacheEntry implements Serializable {
  Object id;
  String absName;

  public RemoteCacheEntry(String absName, int id) {
    this(absName, new Integer(id));
  }

  public RemoteCacheEntry(String absName, Object id) {
    this.id = id;
    this.absName = absName;
  }
}
