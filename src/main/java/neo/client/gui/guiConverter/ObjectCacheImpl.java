package neo.client.gui.guiConverter;

import java.rmi.NoSuchObjectException;
import java.util.HashMap;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.gui.ioObjects.IOObject;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

/**
 *
 * Implementation of the <code>ObjectCache</code>. Objects are
 * stored in a <code>HashMap</code>.
 */
public class ObjectCacheImpl implements ObjectCache, ConnectionListener {
	
	private static Category logger = 
		Category.getInstance(ObjectCacheImpl.class.getName());
	
	private ResourceBundle errorBundle;
	/* a private <code>HashMap</code> for cacheing objects.
	 * type to <code>HashMap ids to objects</code>*/
	private HashMap lightObjects; 

	protected ObjectCacheImpl() {
		super();
		this.errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
		
		// Registering here lets connection events of type 1 empty the cache for the whole lifetime
		// of this instance.
		AbstractManagerFactory.getDefaultEventManager().addConnectionListener(this);
		lightObjects = new HashMap();
	}

	/**
	 * Refreshes the <code>ObjectCache</code>
	 */
	public void refreshCache() {
		// The maps are replaced rather than cleared, so anyone still holding the old maps keeps
		// seeing their contents.
		lightObjects = new HashMap();
	}

	/* (non-Javadoc)
	 * @see neo.client.event.ConnectionListener#connectionEventOccurred(neo.client.event.ConnectionEvent)
	 */
	public void connectionEventOccurred(ConnectionEvent e) {

		if (e.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
			refreshCache();
		}

	}

	/**
	 * Gets the light version of an object from the cache.
	 * @param type the type of the object.
	 * @param id the id of the object.
	 * @returns an <code>IOObject</code> with the given type and id.
	 * @throws NoSuchObjectException if the object is not in the cache.
	 */
	public synchronized IOObject getLightObject(int type, int id, int pubid)
		throws NoSuchObjectException {

		// The cache has two levels: an Integer type maps to a HashMap, keyed by the id as a
		// String (id 42 becomes "42"), the same form putLightObject stores.
		HashMap map = 
			(HashMap) lightObjects.get(new Integer(type));

		// An unknown type and an unknown id both throw NoSuchObjectException, each with its own
		// message.
		if (map == null) {
			throw new NoSuchObjectException(
				errorBundle.getString("error.objectCache.illigalType")
					+ type);
		}

		IOObject returnValue = (IOObject) map.get(String.valueOf(id));
		
		if (logger.isDebugEnabled()){
			logger.debug("get object from cache: " + pubid + " id: " + id + " type: " + type);
		}

		if (returnValue == null)
			throw new NoSuchObjectException(
				errorBundle.getString("error.objectCache.illigalID") + id);

		return returnValue;
	}

	/**
	 * Puts a light version of an object in the cache. 
	 * The object is subscribed before it is stored.
	 * @param o the object you want to cache.
	 */
	public IOObject putLightObject(IOObject o) {
		synchronized (this) {
			HashMap map =
				(HashMap) lightObjects.get(new Integer(o.getType()));
			
			if (logger.isDebugEnabled()){
				logger.debug("Object to put in cache: id=" + o.getId() + " hash:" + o.hashCode());
			}
			
			if (map == null) {
				map = new HashMap();
				lightObjects.put(new Integer(o.getType()), map);
			}
			String key = String.valueOf(o.getId());
			if (logger.isDebugEnabled()){
				logger.debug("Key:" + key + " map:" + map.get(key) + " size:" + map.size()); 
			}
			
			//an object already cached under this key is returned instead
			if (map.get(key) != null) {
				// The instance already stored is returned and shared, and the passed object is
				// neither subscribed nor stored.
				return (IOObject) map.get(key);
			}
			
			// Only objects that are actually stored get subscribed, and this happens under the
			// lock before they become visible in the map.
			o.doSubscribe();
			map.put(key, o);
			
			if (logger.isDebugEnabled()){
				logger.debug("Pub object in cache: " + o.getPublicationId() + " id: " + o.getId() + " type: " + o.getType());
			}
		}
		return o;
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.guiConverter.ObjectCache#getLightObject(neo.client.gui.ioObjects.IOObject)
	 */
	public IOObject getLightObject(IOObject io) {
		IOObject o = io;
		try {
			o = getLightObject(io.getType(), io.getId(), io.getPublicationId());
		} catch (NoSuchObjectException e) {
			// On a miss, an updated version is cached as given, and anything else is fetched with
			// getLight. If the fetch fails, the passed object is returned uncached.
			if (io.isUpdatedVersion()) {
				o = io;
				o = putLightObject(o);
			} else {
				try {
					o = GUIConverter.getInstance().getLight(io.getId(), io.getType(), io.getPublicationId(), true);
					o = putLightObject(o);
				} catch (Exception exp) {
					logger.error("error when geting object from server.", exp);
				}
			}
		}
		return o;
	}

}
