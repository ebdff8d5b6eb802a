package neo.xredsys.api;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/*
 * Event manager that works like the DynamoEventManager but delays some
 * locally posted object events. Such events are kept per object type and id
 * until notifyReplicationEvent is called for that object; then they are
 * handed to the local API and the local event queue.
 * All other events are distributed right away.
 * */
public class DBReplicationEventManager extends DynamoEventManager implements EventManager, RemoteEventService {
    private HashMap mArticleEvents = new HashMap();
    private HashMap mSectionEvents = new HashMap();
    private HashMap mPoolEvents = new HashMap();
    private HashMap mEntityEvents = new HashMap();
    private HashMap mCatalogEvents = new HashMap();
    private HashMap mCategoryEvents = new HashMap();
    private HashMap mLayoutEvents = new HashMap();

    private static final Category LOGGER = Category.getInstance(DBReplicationEventManager.class.getName());
	/**
	 * Creates a new <code>DBReplicationEventManager</code> instance.
	 *
	 * @exception RemoteException If an error occurs when created the distributor to the interface.
	 */
	public DBReplicationEventManager()
		throws RemoteException {
		if( LOGGER.isDebugEnabled() )
			LOGGER.debug("Starting DBReplicationEventManager");
	}
    public int getArticleEventSize() {
        return mArticleEvents.size();
    }
    public int getSectionEventSize() {
        return mSectionEvents.size();
    }
    public int getPoolEventSize() {
        return mPoolEvents.size();
    }
    public int getEntityEventSize() {
        return mEntityEvents.size();
    }
    public int getCatalogEventSize() {
        return mCatalogEvents.size();
    }
    public int getCategoryEventSize() {
        return mCategoryEvents.size();
    }
    public int getLayoutEventSize() {
        return mLayoutEvents.size();
    }
    public Map getArticleEvents() {
        return mArticleEvents;
    }
    public Map getSectionEvents() {
        return mSectionEvents;
    }
    public Map getPoolEvents() {
        return mPoolEvents;
    }
    public Map getEntityEvents() {
        return mEntityEvents;
    }
    public Map getCatalogEvents() {
        return mCatalogEvents;
    }
    public Map getCategoryEvents() {
        return mCategoryEvents;
    }
    public Map getLayoutEvents() {
        return mLayoutEvents;
    }
	/**
	 * Posts a new event. Sets the source of the event if an event source
	 * is set for the current thread.
	 *
	 * @param event IOEvent to post.
	 * @param locally Post the event to the local event queues.
	 * @param remotely Post the event to the remote event queues.
	 */
	public void postEvent(IOEvent event, boolean locally, boolean remotely) {
		if (eventSource.get() != null)
			event.setSource(eventSource.get());
        Integer id = new Integer(event.getObjectKey().getObjectId());
        if( locally ) {
            if( event.getType() == IOEvent.OBJECT_LOCKED || event.getOrigin() == IOEvent.ORIGIN_LOCAL ) {
                if( LOGGER.isDebugEnabled() )
                    LOGGER.debug("Distributing event: " + event);

                super.postEvent(event, locally, remotely);
                return;
            }
            ArrayList events = null;
            HashMap eventMap = null;
            // pick the map of delayed events by object type
            if( event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE ) {
                eventMap = mArticleEvents;
            } else if( event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION || event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_TOPIC ) {
                eventMap = mSectionEvents;
            } else if( event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_POOL ) {
                eventMap = mPoolEvents;
            } else if( event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_CATALOG ) {
                eventMap = mCatalogEvents;
            } else if( event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_CATEGORY ) {
                eventMap = mCategoryEvents;
            } else if( event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_LAYOUT ) {
                eventMap = mLayoutEvents;
            } else if( event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ENTITY || event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_IMAGE
                    || event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_PERSON || event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_MEDIA
                    || event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_LINK || event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_PUBLICATION ) {
                eventMap = mEntityEvents;
            }
            if( (eventMap == null || !eventMap.containsKey(id)) && event.getType() == IOEvent.OBJECT_UNLOCKED ) {
                if( LOGGER.isDebugEnabled() )
                    LOGGER.debug("Distributing unlock event: " + event);

                super.postEvent(event, locally, false);
                return;
            }
            if( eventMap != null ) {
                synchronized(eventMap) {
                    events = (ArrayList)eventMap.get(id);
                    if( events == null ) {
                        events = new ArrayList();
                        eventMap.put(id, events);
                    }
                    events.add(event);
                    if( LOGGER.isDebugEnabled() )
                        LOGGER.debug("Delaying event: " + event);
                }
            } else {
                // no replication event ever comes for the other types
                super.postEvent(event, locally, false);
            }
        }
		if (remotely) {
			super.postEvent(event, false, remotely);
		}
	}

	/**
	 * Hands the delayed events of an object to the local API and the local event queue.
	 * @param pObjectType The type of the object for which we should distribute the events
	 * @param pObjectId The id of the object
	 * @param action What action was done. (save, remove, create etc)
	 * */
	public void notifyReplicationEvent(String pObjectType, int pObjectId, String action) {
		if( LOGGER.isDebugEnabled() )
			LOGGER.debug("Sending event: " + pObjectType + ", " + pObjectId);
        HashMap eventMap = null;
        if( "article".equals(pObjectType) ) {
            eventMap = mArticleEvents;
        } else if( "section".equals(pObjectType) ) {
            eventMap = mSectionEvents;
        } else if( "pool".equals(pObjectType) ) {
            eventMap = mPoolEvents;
        } else if( "catalog".equals(pObjectType) ) {
            eventMap = mCatalogEvents;
        } else if( "category".equals(pObjectType) ) {
            eventMap = mCategoryEvents;
        } else if( "layout".equals(pObjectType) ) {
            eventMap = mLayoutEvents;
        } else {
            eventMap = mEntityEvents;
        }
        synchronized(eventMap) {
            Integer id = new Integer(pObjectId);
            List events = (List)eventMap.get(id);
            if( events == null )
                return;
            Iterator it = events.iterator();
            while( it.hasNext() ) {
                IOEvent e = (IOEvent)it.next();
                /* First of all we notify the local API */
                try {
					IOAPI.getAPI().handleEvent(e);
				} catch( Exception ex ) {
					// Just drop it and log
					if( isLoggingError() )
						logError("Internal messaging error in IOAPI");
				}
                // Then we queue the event locally
                EventQueueElement element = new EventQueueElement(e);
                if( LOGGER.isDebugEnabled() )
                    LOGGER.debug("Adding event to local: " + e);
                localEventQueue.insertAtHead(element);
            }
            /* Finally we remove the events from the Map */
            eventMap.remove(id);
        }
        synchronized (localEventQueue) {
			localEventQueue.notify();
		}
	}
}
