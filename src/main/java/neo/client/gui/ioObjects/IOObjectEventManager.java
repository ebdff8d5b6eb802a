/*
 * Fans server object events out to client objects. A single instance, built in the static
 * initializer, maps an (id, type) Key to an ObjectWrapper that lists the subscribed objects.
 * subscribe adds an object to its wrapper and registers this manager with the default event
 * manager for that id and type; unsubscribe reverses both steps and drops a wrapper once it is
 * empty. handleEvent finds the wrapper for an incoming object event and passes the event to each
 * listed object. The map is touched only while holding this object's lock, but the calls to the
 * default event manager and the event delivery run outside it.
 */
package neo.client.gui.ioObjects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.managers.AbstractManagerFactory;
import neo.util.WeakList;

import org.apache.log4j.Category;

public class IOObjectEventManager implements ECSEventListener {

  private static Category logger = Category.getInstance(
          (IOObjectEventManager.ioObjectEventManagerClass == null)
          ? (IOObjectEventManager.ioObjectEventManagerClass = classForName(
          "neo.client.gui.ioObjects.IOObjectEventManager"))
          : IOObjectEventManager.ioObjectEventManagerClass);
  /**
   * Shared by every caller of the singleton, so each read or write happens inside
   * synchronized(this).
   */
  private Map eventListenerMap = new HashMap();

  private static IOObjectEventManager eventManager;
  static Class ioObjectEventManagerClass;

  public static IOObjectEventManager getInstance() {
    // Never null once the class is loaded, because the instance is created eagerly.
    return eventManager;
  }

  static {
    eventManager = new IOObjectEventManager();

  }

  private IOObjectEventManager() {
  }

  public void subscribe(IOObject object) {
    synchronized(this){
      ObjectWrapper wrapper = getObjectWrapperFor(object);
      wrapper.addObject(object);
    }
    // A failure here is only logged, so the object stays in its wrapper even when registration
    // with the default event manager fails.
    try {
        AbstractManagerFactory.getDefaultEventManager().subscribe(
                this, object.getId(), object.getType());
     } catch (Exception e) {
       logger.warn("error when adding listener " + e);
     }
  }

  public void unsubscribe(IOObject object) {
    synchronized(this){
       ObjectWrapper o = getObjectWrapperFor(object);
       o.removeObject(object);
       // Removing an empty wrapper keeps the map from growing with stale id and type pairs.
       if (o.objects.size() == 0) {
         removeObjectWrapper(o);
        }
     }
    try {
      AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, object.getId(),
                                      object.getType());
    } catch (Exception e) {
      logger.warn("error when removing listener " + e);

    }
  }

    private void removeObjectWrapper(ObjectWrapper pObjectWrapper) {
        // A freshly built Key finds the entry because Key compares by value.
        eventListenerMap.remove(
                new Key(
                        pObjectWrapper.mObjectId,
                        pObjectWrapper.mObjectType));
        if (logger.isDebugEnabled()) {
            logger.debug(
                    "Remove wrapper with id "
                            + pObjectWrapper.mObjectId
                            + " and type "
                            + pObjectWrapper.mObjectType);
        }
    }

    // Returns the wrapper for the id and type, creating it if missing
    private ObjectWrapper getObjectWrapperFor(
        int pObjectId,
        int pObjectType) {

        ObjectWrapper wrapper =
            (ObjectWrapper) eventListenerMap.get(getKeyFor(pObjectId, pObjectType));

        // The lookup also creates the wrapper, so a caller never receives null.
        if (wrapper == null) {

            if (logger.isDebugEnabled()) {
                logger.debug(
                    "Wraps object with id "
                        + pObjectId
                        + " and type"
                        + pObjectType);
            }
            wrapper = new ObjectWrapper(pObjectId, pObjectType);
            eventListenerMap.put(
                getKeyFor(pObjectId, pObjectType),
                wrapper);
        }
        return wrapper;
    }

    private ObjectWrapper getObjectWrapperFor(IOObject pObject) {
        return getObjectWrapperFor(pObject.getId(), pObject.getType());
    }

    private Key getKeyFor(int pObjectId, int pObjectType) {
        return new Key(pObjectId, pObjectType);
    }

  public void handleEvent(ECSEvent e) {

    if (e instanceof ECSObjectEvent) {
        ECSObjectEvent event = (ECSObjectEvent) e;

        ObjectWrapper object;
        synchronized (this) {
            // Because the lookup creates a wrapper when none is mapped, an event for an id and
            // type that nobody subscribed to leaves an empty wrapper in the map.
            object =
                getObjectWrapperFor(
                    event.getObjectId(),
                    event.getObjectType());
        }

        if (logger.isDebugEnabled()) {
            logger.debug(
                "Wrapper: "
                    + object
                    + " id: "
                    + event.getObjectId());
        }

        if (object != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("size: " + object.objects.size());
            }
            // Delivery runs outside the lock, so listener code cannot hold up subscribe or
            // unsubscribe.
            object.handleEvent(event);
        }

    }
  }

  // Map key made of object id and object type
  class Key {

      int mObjectId;
      int mObjectType;

      Key(int pObjectId, int pObjectType) {
          this.mObjectId = pObjectId;
          this.mObjectType = pObjectType;
      }

      public int hashCode() {
          // Id and type carry the same weight, e.g. (5, 6) and (6, 5) both hash to 1776, so equals
          // is what tells them apart.
          return 37 * mObjectId + 37 * (37 + mObjectType);
      }

      public boolean equals(Object obj) {
        if (obj instanceof Key) {
            Key other = (Key) obj;

            return this.mObjectId == other.mObjectId && this.mObjectType == other.mObjectType;

        }
        return false;
      }

  }

    // Weakly holds the objects subscribed to one id and type
    class ObjectWrapper {
        List objects = new WeakList();

        int mObjectId;
        int mObjectType;

        ObjectWrapper(int pObjectId, int pObjectType) {
          mObjectId = pObjectId;
          mObjectType = pObjectType;
        }

        void addObject(IOObject o) {
          objects.add(o);
        }

        void removeObject(IOObject o) {
          objects.remove(o);
        }

        void handleEvent(ECSEvent e) {
          Iterator i = objects.iterator();
          while (i.hasNext()) {
            // Each object's failure is caught and logged only at debug level, so one failing
            // object does not stop delivery to the rest.
            try {
              ((IOObject)i.next()).handleEvent(e);
            } catch (Exception ex) {
              if (logger.isDebugEnabled()) {
                logger.debug("Error when handling event of id=" + mObjectId +
                             "."+ ex , ex);
              }
            }
          }
        }

    }

    // Resolves the class used for the logger category
    static  Class classForName(String name) {
        try {
          return Class.forName(name);
        } catch (ClassNotFoundException exception) {
          // Raising an Error lets the static logger initializer use this without a try block.
          throw new NoClassDefFoundError(exception.getMessage());
        }
    }

}
