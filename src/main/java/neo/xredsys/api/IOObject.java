package neo.xredsys.api;

/**
 * A single IO object that implements persistence, events, locks and
 * other common operations. All first-class IO object (Article, Catalog, Poll,
 * Media, Pool, Section, etc -- not Text, Image, Link, etc that are subobjects)
 * should implement this interface.
 */
public interface IOObject extends IOAtom {

  /**
   * In IOObjectImpl this, lock, isLocked and breakAndLock all delegate to the lock manager of the
   * global IOAPI.
   */
  IOLockKeeper getLockKeeper();

  IOTransaction lock(IOLockKeeper keeper) throws IllegalArgumentException, IllegalOperationException;

  /**
   * Locks without a keeper, so no one is notified if the lock is later broken.
   */
  IOTransaction lock() throws IllegalArgumentException, IllegalOperationException;

  boolean isLocked();

  /**
   * Breaks any existing lock first, then locks for the given keeper.
   */
  IOTransaction breakAndLock(IOLockKeeper keeper) throws IllegalArgumentException, IllegalOperationException;
  
  // Identity
  int getId();

  void setId(int id);
  
  int getObjectType();

  IOHashKey getHashKey();

  // Status
  boolean getValid();
  
  /**
   * In IOObjectImpl both validity methods return false only while the id is -1.
   */
  boolean isValid();

  int getOwnerPublicationId();

  void setOwnerPublicationId(int ownerPublicationId);
  
  /**
   * Returns the transaction for this object if one exists; null otherwise.
   */
  IOTransaction getTransactionObject();

  /*
  * Copies the state of this object into the given protoobject.
  * Avoid using this method whenever possible.
  */
  void copy(IOObject pTarget);

  String objectAsXML();
  
  void refresh() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Returns true if this instance is a preview version of the object.
   */
  boolean isPreview();

}
