package neo.xredsys.api;

/**
 * A lock keeper is notified when a lock it holds is broken.
 */
public interface IOLockKeeper {

  /*
   * Notifies that the lock on the object with the given key, held by
   * this keeper, has been broken.
   */
  public void notifyLockBroken(IOHashKey key);

}
