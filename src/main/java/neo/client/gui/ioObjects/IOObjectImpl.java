/*
 * Holds an entity's id, publication id and type, tracks listeners per attribute, and merges
 * incoming change data into the attribute map that subclasses supply through getMap(). Listeners
 * are added through a ListenerListWrapper that is created on first use and keeps one
 * AttributeListenerWrapper per listener. handleEvent merges an event's map into getMap() through
 * updateFromHash, or removes keys for an unlock. It then queues UI updates of the clip and task
 * containers on the Swing thread and sends objectChanged to every listener. doSubscribe registers
 * the six light types with the event manager once; finalize unsubscribes them when the cache no
 * longer holds them.
 */
package neo.client.gui.ioObjects;

import java.rmi.NoSuchObjectException;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import neo.client.event.ECSAttributeEvent;
import neo.client.event.ECSAttributeListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSObjectEvent;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.taskContainer.TaskContainer;

import org.apache.log4j.Category;

/**
 * Abstract implementation of ECSObject interface.
 */
public abstract class IOObjectImpl implements IOObject {
    static private Category logger =
        Category.getInstance(IOObjectImpl.class);
	private int id;
	/**
	 * Stays -1 until setPublicationId is called.
	 */
	private int pID = -1;
    /**
     * Type of the entity.
     */
    protected int type;
	protected String ID = "id";
	
	/**
	 * Set only by doSubscribe(); it blocks repeat subscription, and unsubscribe() does nothing
	 * while it is false.
	 */
	protected boolean doSubscribe = false;
    private boolean updatedVersion = true;

    /**
     * Null until the first listener is added, and both fire methods return early while it is null.
     */
    protected ListenerListWrapper listenerList;
    protected Map attributeFilters = new HashMap();

    private ECSAttributeEvent attevent;

    /**
     * Creates the new abstract implementation of ECSObject interface.
     * @param newType Type of the entity.
     */
    public IOObjectImpl(int newType) {
        // An id of -1 fails the id > 0 check in subscribe(), so this object is not subscribed
        // until a positive id is set.
        this(-1, newType);
	}
	
	public IOObjectImpl(int newId, int newType) {
		setId(newId);
		id = newId;
		type = newType;
	}

    public void addECSAttributeListener(ECSAttributeListener attListener, String attribute) {
		if (listenerList == null) listenerList = new ListenerListWrapper(this);
		listenerList.add(ECSAttributeListener.class, attListener, attribute);
	}

    public void removeECSAttributeListener(ECSAttributeListener attListener, String attribute) {
        if (listenerList == null) return;

		listenerList.remove(ECSAttributeListener.class, attListener, attribute);
	}

    public void removeAllECSAttributeListeners() {
		// Replaced with an empty list rather than null, so later fire calls find no listeners and
		// do nothing.
		listenerList = new ListenerListWrapper(this);
	}

	private void subscribe() {
		if (id > 0) {
			IOObjectEventManager.getInstance().subscribe(this);
		}
	}

	private void unsubscribe() {
		// If getLightObject returns, the cache still holds this object and the subscription stays;
		// only a NoSuchObjectException leads to unsubscribing.
		if (id > 0 && doSubscribe) {
			try {
			// Check if the object is still alive in the cache
				ObjectCacheFactory.getDefaultObjectCache().getLightObject(getType(), getId(), getPublicationId());
			} catch (NoSuchObjectException e) {
				IOObjectEventManager.getInstance().unsubscribe(this);
			}
		}
	}

	public void doSubscribe() {
		// Only the six light types qualify, and the doSubscribe flag makes any later call a no-op.
		if ((getType() == IOObject.LIGHT_ARTICLE	|| 
			getType() == IOObject.LIGHT_IMAGE		|| 
			getType() == IOObject.LIGHT_MEDIA		|| 
			getType() == IOObject.LIGHT_TOPIC   || 
			getType() == IOObject.LIGHT_PERSON    ||
			getType() == IOObject.LIGHT_LINK
			)
			&& !doSubscribe) {
			doSubscribe = true;
			subscribe();
		}
	}

	
	public int getId(){
		return id;
	}
	
	public void setId(int newId) {
		id = newId;
	}

	public void setPublicationId(int pubId) {
		pID = pubId;
	}

	public int getPublicationId(){
		return pID;
	}

	public int getType() {
		return type;
	}

	/**
	 * Runs when the object is garbage collected; anything thrown by Object.finalize is swallowed.
	 */
	protected void finalize() {
		unsubscribe();
		try {
			super.finalize();
		} catch (Throwable ex) {
			// Don't care
		}
	}

    public void handleEvent(ECSEvent e) {
        // True merges the new values; a FIELD_UNLOCKED event switches updateFromHash to removing
        // the matching leaf keys instead.
        boolean add = true;

        // update IOObjects attributes
        if(e instanceof ECSObjectEvent) {
            ECSObjectEvent event = (ECSObjectEvent) e;
            if(event.getEventType() == ECSObjectEvent.FIELD_UNLOCKED) add = false;

            if ( event.getIOObject() != null ) {
                updateFromHash(getMap(), event.getIOObject().getMap(), add);
			} else if (event.getIsWeb()) {
				HashMap map = new HashMap();
				HashMap locked = new HashMap();
				map.put("lockedFields", locked);
				locked.put("lock", "From web");
				if (event.getEventType() == ECSObjectEvent.FIELD_LOCKED
					|| event.getEventType() == ECSObjectEvent.FIELD_UNLOCKED) {
					updateFromHash(getMap(), map, add);
				}
			}

			// Update GUI components.
			Runnable updateThread = new Runnable() {
			public void run() {
				ClipContainer.getInstance().updateUI();
				TaskContainer.getInstance().updateUI();
			}
			};

			// invokeLater runs the updateUI calls on the Swing event thread whatever thread
			// delivered the event, and they run only after this method returns.
			SwingUtilities.invokeLater(updateThread);

            // Every registered wrapper gets objectChanged, with no attribute filtering; an
            // ECSEvent that is not an ECSObjectEvent changes nothing and notifies no one.
            fireObjectChangeEvent();
        }
	}

	public boolean isUpdatedVersion() {
		return updatedVersion;
	}

	public void setUpdatedVersion(boolean newState) {
		updatedVersion = newState;
	}

    public void setMap(HashMap newValues) {
        // Merges rather than replaces: keys missing from newValues keep their old values.
        updateFromHash(getMap(), newValues, true);
	}

    public Object getAttribute(String key) {
        Object value = getMap().get(key);
        return value;
	}

	/**
	 * Hook for subclasses, called once for every key that updateFromHash visits, including keys of
	 * nested maps, after that key has been applied.
	 */
	protected void specialEventHandling(String key, Object value) {
	}

    /**
     * Merges recursively. Example: old {a=1, l={x=1}} and new {l={y=2}} with add true give {a=1,
     * l={x=1, y=2}}. With add false and new {l={x=0}}, x is removed but the now empty l map stays.
     */
    private void updateFromHash(HashMap old, HashMap newMap, boolean add) {
		Iterator i = newMap.keySet().iterator();
		while ( i.hasNext() ) {
			String key = i.next().toString();
			Object value = newMap.get(key);
			if ( value instanceof HashMap ) {
				// If it's a map we recursively check it
				HashMap tmp = null;
				Object o = old.get(key);
				if ( o instanceof IOObject ) {
					tmp = ((IOObject)o).getMap();
				} else {
					// Any other non-null value type stored under a key whose new value is a map
					// fails this cast with a ClassCastException.
					tmp = (HashMap)old.get(key);
				}
				if ( tmp == null ) {
					tmp = new HashMap();
					old.put(key, tmp);
				}
				updateFromHash(tmp, (HashMap)value, add);
			} else {
				if ( add ) {
					old.put(key, value);
				} else {
					old.remove(key);
				}
			}
			specialEventHandling(key, value);
		}
	}

    protected void fireAttributeChangeEvent(String attribute, Object newValue, Object oldValue) {
        if (listenerList == null) return;

		Object[] listeners = listenerList.getListenerList();

		// EventListenerList stores (class, listener) pairs in one array, so this walks the pairs
		// from the last one back by two, and the newest listeners hear first. Only wrappers whose
		// attribute set holds this attribute are called, and each gets its own event.
		for (int i = listeners.length-2; i >= 0; i -= 2) {
			if (listeners[i] == AttributeListenerWrapper.class && ((AttributeListenerWrapper)listeners[i+1]).acceptEvent(attribute) ) {
				((AttributeListenerWrapper)listeners[i+1]).attributeChanged(new ECSAttributeEvent(this, attribute, newValue, oldValue));
			}
		}
	}

    protected void fireObjectChangeEvent() {
        if (listenerList == null) return;

		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length-2; i >= 0; i -= 2) {
			if (listeners[i] == AttributeListenerWrapper.class) {
				((AttributeListenerWrapper)listeners[i+1]).objectChanged( new ECSObjectEvent(this) );
			}
		}
	}

	/**
	 * The Class argument of add and remove is not used; every entry is stored under
	 * AttributeListenerWrapper.class, wrapping the caller's listener.
	 */
	private static class ListenerListWrapper extends EventListenerList {
		private final IOObjectImpl owner;

		public ListenerListWrapper(IOObjectImpl owner) {
			this.owner = owner;
		}

        public void add(Class c, ECSAttributeListener l, String attribute) {
			// owner.new is required because AttributeListenerWrapper is an inner class of
			// IOObjectImpl, and this static nested class has no enclosing instance.
			AttributeListenerWrapper wrapper = owner.new AttributeListenerWrapper(l, attribute);
			// A listener already present (by equals) gets the attribute added to its existing
			// wrapper, so it still receives one callback per event.
			if ( !contains(wrapper) )
                super.add(AttributeListenerWrapper.class, wrapper);
			else
                addAttributeToListener(l, attribute);
            if (logger.isDebugEnabled()) logger.debug("Adds listener. New listsize: " + super.getListenerCount(AttributeListenerWrapper.class));
		}

        public void remove(Class c, ECSAttributeListener l, String attribute) {
		    AttributeListenerWrapper wrapper = getAttributeListenerWrapper(l);
			// The wrapper is dropped only when removing this attribute leaves its set empty.
			// Example: registered for a and b, removing a keeps the wrapper; removing b then
			// removes it. An unknown listener is ignored.
			if ( wrapper != null && !wrapper.removeAttribute(attribute) )
				super.remove(AttributeListenerWrapper.class, getAttributeListenerWrapper(l));
            if (logger.isDebugEnabled()) logger.debug("Removed listener. New listsize: " + super.getListenerCount(AttributeListenerWrapper.class));
		}

        /**
         * Compares the wrapped listeners with equals, not the wrapper objects themselves.
         */
        public boolean contains(AttributeListenerWrapper listener) {
			EventListener[] listeners = super.getListeners(AttributeListenerWrapper.class);
			for (int i=0; i < listeners.length; i++) {
				AttributeListenerWrapper l = (AttributeListenerWrapper)listeners[i];
				if (l.getListener().equals(listener.getListener()))
                    return true;
			}
			return false;
		}
		
		private void addAttributeToListener(ECSAttributeListener listener, String attribute) {
			AttributeListenerWrapper l = getAttributeListenerWrapper(listener);
			if (l != null) l.addAttribute(attribute);
		}

		private AttributeListenerWrapper getAttributeListenerWrapper(ECSAttributeListener listener) {
			EventListener[] listeners = super.getListeners(AttributeListenerWrapper.class);
			for (int i=0; i < listeners.length; i++) {
				AttributeListenerWrapper l = (AttributeListenerWrapper)listeners[i];
				if (l.getListener().equals(listener))
                    return l;
			}
			return null;
		}
	}
	
    /**
     * Inner class that pairs one caller listener with the set of attribute names it gets
     * attributeChanged for; objectChanged reaches it regardless of that set.
     */
    private class AttributeListenerWrapper implements ECSAttributeListener {
        private ECSAttributeListener listener;
		private HashSet attributeSet = new HashSet();

        public AttributeListenerWrapper(ECSAttributeListener listener, String attribute) {
            this.listener = listener;
			if (!attributeSet.contains(attribute))
                attributeSet.add(attribute);
		}

		public boolean acceptEvent(String attribute) {
			if (attributeSet.contains(attribute)) return true;
			return false;
		}
		
		public void attributeChanged(ECSAttributeEvent e) {
			listener.attributeChanged(e);
		}
		
		public void objectChanged(ECSObjectEvent objEvent) {
			listener.objectChanged(objEvent);
		}

		public void addAttribute(String att) {
			attributeSet.add(att);
		}
		
		public ECSAttributeListener getListener() {
			return listener;
		}
		
		/**
		 * Returns whether any attributes remain; removing an absent attribute leaves the set
		 * unchanged.
		 */
		public boolean removeAttribute(String attribute) {
			if (attributeSet.contains(attribute)) attributeSet.remove(attribute);
			if (attributeSet.size() == 0) return false;
			return true;
		}

		public String toString() {
			return ("listens for " + attributeSet.size() + " attributes");
		}
    }
}
