package neo.util.cache;

/**
 * Cache iterator filter.
 */
public interface CacheFilter {
  /**
   * Implement this method to determine of the specified object
   * should be retained.
   * 
   * @param id the object's id
   * @param obj the object
   * 
   * @return whether to keep the object (true) or entry (false).
   */
  public boolean accept(int id, Object obj);
}
