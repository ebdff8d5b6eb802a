package neo.xredsys.api;

import org.apache.log4j.Category;

/**
 *
 * An abstract class for handling IO events. Users can extend this
 * class to create event specific subclasses. This adapter provides a
 * default implementation of methods in event listener interfaces that
 * simply does nothing.
 */
public abstract class IOEventAdapter
  implements IOEventListener {
  /**
   * Used only to report event types that handleEvent does not recognise.
   */
  private static final Category cat = Category.getInstance(IOEventAdapter.class.getName());

  /**
   * Every handler is empty, so a subclass overrides only what it needs and any other event is
   * silently dropped.
   */
  public void objectCreated(IOEvent event) throws Exception {}

  public void objectDeleted(IOEvent event) throws Exception {}

  public void objectModified(IOEvent event) throws Exception {}

  public void objectStateChanged(IOEvent event) throws Exception {}

  public void objectAddedTo(IOEvent event) throws Exception {}

  public void objectRemovedFrom(IOEvent event) throws Exception {}
  
  public void objectRelationChanged(IOEvent event) throws Exception {}

  public void objectLocked(IOEvent event) throws Exception {}

  public void objectUnlocked(IOEvent event) throws Exception {}

  public void objectLockBroken(IOEvent event) throws Exception {}
  
  public void objectLockTaken(IOEvent event) throws Exception {}

  /**
  * Handles incoming event by dispatching it to adequate method.
  */
  public void handleEvent(IOEvent event) throws Exception {
    // An unknown type does not throw; it is only logged at info level. Exceptions from a handler
    // pass through to the caller.
    switch (event.getType()) {
      case IOEvent.OBJECT_CREATED:
	objectCreated(event);
	break;
      case IOEvent.OBJECT_DELETED:
	objectDeleted(event);
	break;
      case IOEvent.OBJECT_MODIFIED:
	objectModified(event);
	break;
      case IOEvent.OBJECT_STATE_CHANGED:
	objectStateChanged(event);
	break;
      case IOEvent.OBJECT_ADDED_TO:
	objectAddedTo(event);
	break;
      case IOEvent.OBJECT_REMOVED_FROM:
	objectRemovedFrom(event);
	break;
      case IOEvent.OBJECT_RELATION_CHANGED:
	objectRelationChanged(event);
	break;  
      case IOEvent.OBJECT_LOCKED:
	objectLocked(event);
	break;
      case IOEvent.OBJECT_UNLOCKED:
	objectUnlocked(event);
	break;
      case IOEvent.OBJECT_LOCK_BROKEN:
	objectLockBroken(event);
	break;
      case IOEvent.OBJECT_LOCK_TAKEN:
	objectLockTaken(event);
	break;
      default:
        if(cat.isInfoEnabled()) cat.info("IOEventAdapter: Unrecognized event type in handleEvent " + event.getType());
    }
  }
}
