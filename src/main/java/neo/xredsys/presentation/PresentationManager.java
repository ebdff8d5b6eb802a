package neo.xredsys.presentation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import neo.util.cache.Cache;

/**
 * A base class for specific Presentation Manager classes that provides an
 * interface for PresentationObject caching. It also contains methods for
 * registering which objects, that are currently being updated. Thread safety
 * in the concrete Manager class is not addressed here.
 */
public abstract class PresentationManager  {

/**
 * A Set that stores all object ids currently being updated by their specific
 * PresentationManager.
 */
private Set updatingHash = Collections.synchronizedSet(new HashSet());


protected abstract void createPresentationObject(int pObjectId);

/**
 * Registers an object id to this managers set of updating objects.
 * @param pId The object id.
 */
public void addUpdatingObject(int pId) {
  // Ids are boxed, so add, remove and contains all match by numeric value.
  updatingHash.add(new Integer(pId));
}

/**
 * Removes an object id from this managers set of updating objects and wakes
 * up threads waiting on this manager.
 * @param pId The object id.
 */
public void removeUpdaingObject(int pId) {
  // The id is removed before the notification. Threads woken below, which must wait on this
  // manager instance, see the updated set.
  updatingHash.remove(new Integer(pId));
  // notifyAll requires holding this object's monitor. Without the synchronized block it would
  // throw IllegalMonitorStateException.
  synchronized (this) {
    notifyAll();
  }
}

/**
 * Returns {@link Cache Cache} instance from this PresentationManager.
 * @return Cache instance of this implementation.
 */
protected abstract Cache getCache();

/**
 * Checks if pId object is updated by this presentationmanager.
 * @param pId the objects id.
 * @return <code>true</code> if the object is updated by this presentationmanager,
 *         <code>false</code> otherwise.
 */
public boolean isUpdatingObject(int pId) {
  return updatingHash.contains(new Integer(pId));
}

/** Returns a String representation of all the objects currently being updated. */
public String getAllUpdatingObjects() {
  // The synchronized set's toString holds the set's lock while building the string.
  String updating = updatingHash.toString();
  return updating;
}

} // End of class PresentationManager
