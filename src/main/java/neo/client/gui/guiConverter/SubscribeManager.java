package neo.client.gui.guiConverter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;

import neo.client.api.RIOClientAPI;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.exceptions.InternalClientException;
import neo.client.exceptions.SessionException;
import neo.client.gui.debug.DebugComponent;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

/**
 * This class maintains the subscription list for objects that have been subscribed.
 * Both RIOClient.subscribe() and RIOClient.unsubscribe() are called in this class.
 * The subscription list handles both the lightObject type and the fullObject type.
 * <br>
 * Each id and type pair keeps a count of its subscriptions. An unsubscribe
 * decrements the count, and the object is only unsubscribed from the server
 * when the count reaches zero.
 * Example: <br>
 * SubscribeManager.subscribe(3,102);
 * SubscribeManager.subscribe(3,102);
 * SubscribeManager.unsubscribe(3,102);
 * The unsubscribe only decrements the count, so the object stays subscribed
 * at the server.
 */
//This class implements ConnectionListener, used to be able
// to resubscribe to all objects when a NEW_CONNECTION connectionevent occurs.
public class SubscribeManager implements DebugComponent, ConnectionListener {
	/**
	 * The Class object is looked up by name once and kept in subscribeManagerClass, so later
	 * lookups reuse it; a missing class becomes a NoClassDefFoundError while the class is being
	 * initialised.
	 */
	private static Category logger = Category.getInstance(SubscribeManager.subscribeManagerClass==null?subscribeManagerClass=loadClass("neo.client.gui.guiConverter.SubscribeManager"):SubscribeManager.subscribeManagerClass);
	//Only one instance of this component is allowed.
	private static volatile SubscribeManager subscribeManager;
	//Singleton pattern! The constructor is private!

	private TypeConverter typeConverter = TypeConverterFactory.getDefaultTypeConverter();
	/**
	 * Fetched lazily on first use and never reset, so once set, later changes to GUIConverter's
	 * current API are not picked up here.
	 */
	private RIOClientAPI api;
	/**
	 * Holds one SubscribeItem per id and client-type pair. Lookups go through
	 * SubscribeItem.equals, and changes are made while holding the lock on this.
	 */
	private ArrayList subscribeList = new ArrayList();

	/**
	 * Registering here means the single instance receives connection events from the moment it is
	 * created.
	 */
	private SubscribeManager() {
		//register this object as a connectionListener..
		AbstractManagerFactory.getDefaultEventManager().addConnectionListener(this);
	}

	//When a NEW_CONNECTION occurs we shall resubscribe all objects from the ArrayList subscribeList

	/**
	 * Called when a ConnectionEvent occurs. The SubscribeManager listens to
	 * events of the type "NEW_CONNECTION" and resubscribes all objects in the list.
	 * @param e
	 */
	public void connectionEventOccurred(ConnectionEvent e) {
		//Event is of the type NEW_CONNECTION
		if (e.getType() == ConnectionEvent.RECONNECTED_TO_SERVER) {
			//we must now subscribe to objects
			synchronized (this) {
				//Iterate over the list.
				Iterator it = subscribeList.iterator();
				while (it.hasNext()) {
					SubscribeItem sItem = (SubscribeItem) it.next();
					// Each item's failure is logged and the loop goes on, so one object that
					// cannot be resubscribed does not stop the others.
					try {
						//subscribe at the server again; the item keeps its count
						subscribeAtServer(sItem.id, sItem.type);
					} catch (SessionException se) {
						logger.error("Error when subscribing" + se);
						logger.debug("StackTrace:", se);
					} catch (Throwable t) {
						logger.error("Error when subscribing" + t);
						logger.debug("StackTrace:", t);
					}
				}
			}
		}
	}

	/**
	 * Get an instance of subscribeManager.
	 * @return subscribeManager
	 */
	public static SubscribeManager getInstance() {
		// The null check outside the lock skips locking once the instance exists. The check inside
		// the lock makes sure two racing threads create only one instance.
		Class c;
		if (subscribeManager == null) {
				c=subscribeManagerClass==null?subscribeManagerClass=loadClass("neo.client.gui.guiConverter.SubscribeManager"):subscribeManagerClass;
			// The lock is the SubscribeManager Class object, the same monitor a static
			// synchronized method would use.
			synchronized (c) {
				//Locks the class...
				if (subscribeManager == null) {
					//still null!
					subscribeManager = new SubscribeManager();
				}
			}
		}
		return subscribeManager;
	}

	private RIOClientAPI getAPI() {
		if (api == null) {
			api = GUIConverter.getInstance().getCurrentRIOClientAPI();
		}
		return api;
	}

	/**
	 * The list stores client types; only calls to the server use the type mapped by the SUBSCRIBE
	 * conversion.
	 */
	private int getType(int clientType) throws InternalClientException {
		return typeConverter.getServerType(TypeConverter.SUBSCRIBE, clientType);
	}

	/**
	 * Subscribes on an object with an ID and a type. If the object not exists
	 * on the server an Exception will be thrown.
	 * @param id
	 * @param type
	 */
	public void subscribe(int id, int type) throws SessionException, InternalClientException {
		// The item is counted only after the server call returns, so a failure leaves the count
		// unchanged.
		subscribeAtServer(id, type);
		// add to subscribe list
		addToSubscribeList(id, type);
	}

	/**
	 * Subscribes at the server only; the subscribe list is not touched.
	 */
	private void subscribeAtServer(int id, int type) throws SessionException, InternalClientException {
		// If the type mapping fails, InternalClientException propagates before the server is
		// called.
		int servertype = getType(type);
		try {
			//Subscribe at server.
			getAPI().subscribe(id, servertype);
			if (logger.isDebugEnabled()) {
				logger.debug("subscribes on object with type " + type + " and id " + id);
			}
		} catch (RemoteException e) {
			logger.error("Error during subscribe", e);
			// Every RemoteException is wrapped as a SessionException with code 3.
			throw new SessionException(SessionException.CONNECTION_ERROR, "SubscribeManager.subscribe", e);
		}
	}

	/**
	 * Subscribes on a number of objects with ID - type pairs. If an object not exists
	 * on the server an Exception will be thrown for that object.
	 * Note!!! It is possible that one object is subscribed and the other not!
	 * @param id int[] with ID's
	 * @param type int[] with types
	 */
	public void subscribe(int[] id, int[] type) throws SessionException, InternalClientException {
		//Checks if id[] exists
		ConverterUtil.checkIfParameterIsNotNull(id, "SubscribeManager", "subscribe");
		//Checks if type[] exists
		ConverterUtil.checkIfParameterIsNotNull(type, "SubscribeManager", "subscribe");
		//check if the array has same length
		ConverterUtil.checkIfArrayLengthIsEqual(id, type, "SubscribeManager", "subscribe");
		// Stops at the first exception; pairs before it stay subscribed and counted, and the rest
		// are not tried.
		for (int i = 0; i < id.length; i++) {
			subscribe(id[i], type[i]);
		}
	}

	/**
	 * Subscribes on a number of objects with ID's and one type. If an object not exists
	 * on the server an Exception will be thrown for that object.
	 * Note!!! It is possible that one object is subscribed and the other not!
	 * @param id int[] with ID's
	 * @param type
	 */
	public void subscribe(int[] id, int type) throws RemoteException, SessionException, InternalClientException {
		//Checks if id[] exists
		ConverterUtil.checkIfParameterIsNotNull(id, "SubscribeManager", "subscribe");
		// Same partial behaviour as the paired version: ids before a failing one remain
		// subscribed.
		for (int i = 0; i < id.length; i++) {
			subscribe(id[i], type);
		}
	}

	/**
	 * Use this method in order to unsubscribe an object with ID x and type y.
	 * The subscription count is decremented, and the object is unsubscribed
	 * from the server when no subscriptions remain.
	 * @param id
	 * @param type
	 */
	public void unsubscribe(int id, int type) throws SessionException, InternalClientException {
		// The mapping happens before the count is changed, so a mapping failure leaves the count
		// intact.
		int servertype = getType(type);
		try {
			// Example: two subscribes give a count of 2. The first unsubscribe drops it to 1 and
			// sends nothing. The second drops it to 0 and calls the server. On a RemoteException,
			// addToSubscribeList adds one back; if the item had already been removed, it is
			// recreated with a count of 1.
			int count = removeFromSubscribeList(id, type);
			if (count <= 0) {
				// no more subscription on this object, remove it from server!
				getAPI().unsubscribe(id, servertype);
				if (logger.isDebugEnabled()) {
					logger.debug("unsubscribes on object with type " + type + " and id " + id);
				}
			}
		} catch (RemoteException e) {
			//We must reset the count if there is an exception!
			addToSubscribeList(id, type);
			logger.error("Error during unsubscribe", e);
			throw new SessionException(SessionException.CONNECTION_ERROR, "SubscribeManager.unsubscribe", e);
		}
	}

	/**
	 * Use this method in order to unsubscribe an array of objects with ID's and a type.
	 * See unsubscribe(int, int).
	 * @param id
	 * @param type
	 */
	public void unsubscribe(int[] id, int type) throws SessionException, InternalClientException {
		//Checks if id[] exists
		ConverterUtil.checkIfParameterIsNotNull(id, "SubscribeManager", "unsubscribe");
		// Stops at the first exception; ids before it are already decremented or unsubscribed.
		for (int i = 0; i < id.length; i++) {
			unsubscribe(id[i], type);
		}
	}

	/**
	 * Use this method in order to unsubscribe an array of objects with ID, type pairs.
	 * See unsubscribe(int, int).
	 * @param id
	 * @param type
	 */
	public void unsubscribe(int[] id, int[] type) throws SessionException, InternalClientException {
		//Checks if id[] exists
		ConverterUtil.checkIfParameterIsNotNull(id, "SubscribeManager", "unsubscribe");
		//Checks if type[] exists
		ConverterUtil.checkIfParameterIsNotNull(type, "SubscribeManager", "unsubscribe");
		//check if the array has same length
		ConverterUtil.checkIfArrayLengthIsEqual(id, type, "SubscribeManager", "unsubscribe");
		// Stops at the first exception; pairs before it are already decremented or unsubscribed.
		for (int i = 0; i < id.length; i++) {
			unsubscribe(id[i], type[i]);
		}
	}

	/**
	 * Unsubscribes all objects in the list from the server.
	 */
	public void unsubscribeAll() {
		//Unsubscribe all list.
		synchronized (this) {
			// The list and its counts are left as they are, so a later NEW_CONNECTION event
			// resubscribes every entry.
			Iterator it = subscribeList.iterator();
			while (it.hasNext()) {
				SubscribeItem sItem = (SubscribeItem) it.next();
				// Errors are swallowed for each item, so every entry gets its own attempt.
				try {
					getAPI().unsubscribe(sItem.id, getType(sItem.type));
				} catch (SessionException e) {
					//If an exception occurs we do nothing, the server
					//may not be up in which case no subscriptions can exist, or
					//is not contactable.
				} catch (RemoteException e) {
					//If an exception occurs we do nothing, the server
					//may not be up in which case no subscriptions can exist, or
					//is not contactable.
				} catch (InternalClientException e) {
					//The type could not be mapped, nothing can be sent for this item.
				}
			}
		}
	}

	/**
	 * Add a new Item to the subscribeList, or increments the count of an existing one.
	 * @param id on the object
	 * @param type on the object
	 */
	private void addToSubscribeList(int id, int type) {
		//It is only one thread that will add a new item in the subscribeList.
		synchronized (this) {
			//create a new subscribe item
			SubscribeItem item = new SubscribeItem(id, type);
			// Matching compares id and type only, so a repeated pair finds the stored item and
			// never adds a second entry.
			int index = subscribeList.indexOf(item);
			if (index != -1) {
				item = (SubscribeItem) subscribeList.get(index);
				if (logger.isDebugEnabled()) {
					logger.debug("Id=" + id + " and type=" + type + " already exists in list with count=" + item.count);
				}
			} else {
				//add item to list
				subscribeList.add(item);
				if (logger.isDebugEnabled()) {
					logger.debug("Adds a new item to list with id=" + id + " and type=" + type);
				}
			}
			// A new item starts at 0, so the first subscribe leaves it at 1.
			item.count++;
		}
	}

	/**
	 * Decrements the count of an item in the subscribeList.
	 * When the count reaches 0 or less the item is removed from the list.
	 * @param id on the object
	 * @param type on the object
	 * @return int the count value after decrementation
	 */
	private int removeFromSubscribeList(int id, int type) {
		//One thread will remove the all items.
		synchronized (this) {
			//find item
			SubscribeItem item = new SubscribeItem(id, type);
			// If the pair is not in the list, the fresh probe item goes from 0 to -1. That is
			// returned, so unsubscribe still calls the server.
			int index = subscribeList.indexOf(item);
			if (index != -1) {
				item = (SubscribeItem) subscribeList.get(index);
			}
			//the item is removed from subscribelist if count=0 (decided by subscribe manager)
			//decrements the count..
			item.count--;
			if (logger.isDebugEnabled()) {
				logger.debug("Id=" + id + " type=" + type + " has count=" + item.count);
			}
			//if count is 0 or less, then it is time to remove it from subscribe list
			if (item.count <= 0) {
				//remove from list
				subscribeList.remove(new SubscribeItem(id, type));
			}
			// A result of 0 or less means no subscriptions remain and the item is no longer in the
			// list.
			return item.count;
		}
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.debug.DebugComponent#getOutput()
	 */
	public String getOutput() {
		StringBuffer log = new StringBuffer();
		log.append("you are subscribing on the following items:\n");
		synchronized (this) {
			Iterator i = subscribeList.iterator();
			while (i.hasNext()) {
				SubscribeItem item = (SubscribeItem) i.next();
				log.append("subscribes on object with type=" + item.type + " and id=" + item.id + "and count=" + item.count + "\n");
			}
		}
		log.append("no more subscriptions\n");
		log.append("\n");
		return log.toString();
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.debug.DebugComponent#writeToLog()
	 */
	public void writeToLog() {
		logger.info("Output from subscribemanager");
		logger.info(getOutput());
	}

	/**
	 *	The class SubscribeItem consists of three ints.
	 *  The id, type and count are used by the subscribe manager.
	 */
	private class SubscribeItem {
		int id; //id the object
		int type; //type of the object
		/**
		 * Counts subscribe calls for this pair that have not yet been undone.
		 */
		int count = 0; //the number of subscriptions on the object

		/**
		 * Constructor
		 * @param id
		 * @param type
		 */
		SubscribeItem(int id, int type) {
			this.id = id;
			this.type = type;
		}

		/**
		 * A item is equal to another item if the id's and the types are equal.
		 */
		public boolean equals(Object o) {
			// The count is left out of the comparison, so a freshly built probe item matches the
			// stored one.
			if (o instanceof SubscribeItem) {
				SubscribeItem tmp = (SubscribeItem) o;
				if (tmp.id == id && tmp.type == type)
					return true;
			}
			return false;
		}

	}
static Class subscribeManagerClass;
  /**
   * NoClassDefFoundError is unchecked, so this can be called from static field initialisers.
   */
  static Class loadClass(String s){
    try{
      return Class.forName(s);
}catch(java.lang.ClassNotFoundException e){
      throw new java.lang.NoClassDefFoundError(e.getMessage()); }
  }
}
