package neo.xredsys.presentation;

import java.io.Serializable;

import neo.util.WeakList;

/**
 * WeakPresentationList is a list implementation that keeps its members in
 * WeakReferenceHolders, so collected members are reloaded on access.
 */
public class WeakPresentationList extends WeakList implements Serializable{
  
  /**
   * Only type and ids are stored; the object is loaded on first access.
   */
  public void add(int type, int objectId, int pubId) {
    super.add(new WeakReferenceHolder(type,objectId,pubId));
  }

  /**
   * Does nothing; members whose referents are gone are reloaded by their
   * holders instead of being removed.
   */
  protected void processQueue() { }

  protected Object create(Object element) {
    return new WeakReferenceHolder(element);
  }

  /**
   * Unwrapping goes through get(), so a read may reload and can yield null.
   */
  protected Object castObject(Object o) {
    return ((WeakReferenceHolder)o).get();
  }

}
