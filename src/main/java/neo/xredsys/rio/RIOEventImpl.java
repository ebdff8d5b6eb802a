package neo.xredsys.rio;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * Event record sent to listeners; it is Serializable, so every field travels with it, including
 * the maps array.
 */
public class RIOEventImpl implements RIOEvent, Serializable {
	private int eventType;
	private int clientId;
	private RIOObjectMap map;
	private RIOObjectMap[] maps;
	private int objectType;
	private int objectId;
    private int publicationId;
	private boolean isWeb=false;
	private String ownerName;
	private int sessionId;
	/**
	 * Defaults to true; only the four-argument constructor and setIsOwn change it.
	 */
	private boolean ignoreOwn = true;
	private String message;
	private static final Category cat = Category.getInstance(RIOEventImpl.class.getName());
	
	/**
	 * Use this constructor if you are only interested in the eventType and message fields
	 *
	 */
	public RIOEventImpl(int eventType, String message) {
		this.eventType = eventType;
		this.message = message;
	}
	
	/**
	 * @param map
	 * @param eventType
	 * @param session
	 */
	public RIOEventImpl(RIOObjectMap map, int eventType, RIOSession session) {
            // map must not be null; the id and type come from it, and it becomes the only entry in
            // maps.
            objectId = map.getId();
            objectType = map.getType();
            maps = new RIOObjectMap[1];
            maps[0] = map;
            this.eventType = eventType;   
            String name = null;
    	    // If any session call throws, the rest are skipped; for example, a failure in getUser
    	    // leaves clientId set, sessionId 0 and ownerName null.
    	    try {
    		    clientId = session.getClientId();
        	    name = session.getUser().getName();
        	    sessionId = session.getId();
    	    } catch (RemoteException re) {
    	    	re.printStackTrace();
    	    }
            setOwnerName(name);
	}
	
	/**
	 * @param map
	 * @param eventType
	 * @param session
	 * @param ignoreOwn
	 * 
	 */
	public RIOEventImpl(RIOObjectMap map, int eventType, RIOSession session, boolean ignoreOwn) {
		this(map, eventType, session);
		this.ignoreOwn = ignoreOwn;
	}
    
    /**
     * @param maps
     * @param eventType
     * @param session
     */
    public RIOEventImpl(RIOObjectMap[] maps, int eventType, RIOSession session) {
        // maps must be non-null and non-empty; objectId and objectType come from the first entry
        // only. The array is kept by reference.
        objectId = maps[0].getId();
        objectType = maps[0].getType();
        this.maps = maps;
        this.eventType = eventType;   
        String name = null;
        try {
            clientId = session.getClientId();
            name = session.getUser().getName();
            sessionId = session.getId();
        } catch (RemoteException re) {
            re.printStackTrace();
        }
        setOwnerName(name);
    }
	
	/**
	 * @param map
	 * @param eventType
	 */
	public RIOEventImpl(RIOObjectMap map, int eventType) {
		objectId = map.getId();
		objectType = map.getType();
		maps = new RIOObjectMap[1];
		maps[0] = map;
		this.eventType = eventType;   
		// Owner data comes from the map's lock info rather than from a session.
		HashMap attributes = map.getAttributes();
		Set attNames = attributes.keySet();
		Iterator it = attNames.iterator();
		Object tmp;
		
		// All maps contain lock info records telling what has been
		// locked and what hasn't.
		// We only want the lockInfo from the first member of map:	
		tmp = attributes.get(it.next());
		if (tmp instanceof RIOPublicLockInfoImpl) {
			RIOPublicLockInfoImpl tmp2 = (RIOPublicLockInfoImpl)tmp;
			clientId = tmp2.getClientId();
			ownerName = tmp2.getOwner();
			sessionId = tmp2.getSessionId();
		}
	}
	
    

    /**
     * RIOEventImpl constructor
     * @param objectId Id of object that changed
     * @param objectType Type of the object that changed
     * @param session RIOSession that made the change
     */

    public RIOEventImpl(int objectId, int objectType, int eventType, RIOSession session) {
        // Only sessionId is taken from the session; clientId and ownerName stay unset, and maps
        // stays null.
        this.objectId = objectId;
        this.objectType = objectType;
        this.eventType = eventType;
        try {
            this.sessionId = session.getId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
    }

	/**
	 * All fields keep their defaults; ignoreOwn is true.
	 */
	public RIOEventImpl() {
		super();
	}
    
    /**
     * Get publication id. 
     */
    public int getPublicationId(){
        return publicationId;
    }
    
    /**
     * Set publication id. 
     * @param publicationId id of the publication passed on with RIOEvents. 
     */
    public void setPublicationId(int publicationId){
        this.publicationId = publicationId;
    }    
	/**
	 * Method setObjectType.
	 * @param i
	 */
	public void setObjectType(int i) {
		objectType = i;
	}
	
    
    /**
     * Method getObjectType.
     * @return int
     */
    public int getObjectType() {
        return objectType;
    }
	

	public void setEventType(int i) {
		eventType = i;
	}
	
    public int getEventType() {
        return eventType;
    }

	

	public void setClientId(int i) {
		clientId = i;
	}
	
	 public int getClientId() {
        return clientId;
    }

	

    public void setObjectId(int i) {
        objectId = i;
    }
    
        public int getObjectId() {
            return objectId;
        }

		public String getMessage(){
			return message;
		}
	
    /**
     * Sets the map. This is just a map to extend the RIOEvent generic information
     * @param map The map to set
     */
    public void setMap(RIOObjectMap map) {
        // getMap reads maps, so the map also becomes the only entry in maps.
        this.map = map;
        this.maps = new RIOObjectMap[] { map };
    }
    
    /**
     * Gets the first of the maps, or null if there are none.
     * @return RIOObjectMap
     */
    public RIOObjectMap getMap() {
    	// Returns null when maps is null or empty.
    	if (maps != null && maps.length > 0) return maps[0];
    	else return null;
    }
    
    
    /**
     * Sets the maps. These extend the RIOEvent generic information
     * @param maps The maps to set
     */
    public void setMaps(RIOObjectMap[] maps) {
        this.maps = maps;
    }
    
    /**
     * Gets the maps. These extend the RIOEvent generic information
     * @return RIOObjectMap[]
     */
    public RIOObjectMap[] getMaps() {
        return maps;
    }
    
    /**
     * Overrides Object.toString()
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Names the event type, not the object. An unknown type gives its number, so 5 gives "5".
		switch(eventType){
			case RIOEvent.OBJECT_MODIFIED:
			return "OBJECT_MODIFIED";
			case RIOEvent.OBJECT_RELATION_CHANGED:
			return "OBJECT_RELATION_CHANGED";
			case RIOEvent.OBJECT_ADDED_TO:
			return "OBJECT_ADDED_TO";
			case RIOEvent.OBJECT_REMOVED_FROM:
			return "OBJECT_REMOVED_FROM";
			case RIOEvent.OBJECT_CREATED:
			return "OBJECT_CREATED";
			case RIOEvent.OBJECT_DELETED:
			return "OBJECT_DELETED";
			case RIOEvent.OBJECT_LOCKED:
			return "OBJECT_LOCKED";
			case RIOEvent.FIELD_LOCKED:
			return "FIELD_LOCKED";
			case RIOEvent.OBJECT_UNLOCKED:
			return "OBJECT_UNLOCKED";
			case RIOEvent.FIELD_UNLOCKED:
			return "FIELD_UNLOCKED";
            case RIOEvent.OBJECT_STATE_CHANGED:
            return "OBJECT_STATE_CHANGED";
            case RIOEvent.OBJECT_RELATIONS_CHANGED:
            return "OBJECT_RELATIONS_CHANGED";
            case RIOEvent.PUBLICATION_CHANGED:
            return "PUBLICATION_CHANGED";           
			case RIORelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO:
			return "OBJECTS_REMOVED_FROM_AND_ADDED_TO";
			case RIOEvent.OBJECT_LOCK_BROKEN:
			return "OBJECT_LOCK_BROKEN";
			case RIOEvent.OBJECT_UNLOCKED_IN_SECTION:
			return "OBJECT_UNLOCKED_IN_SECTION";
			case RIOEvent.SESSION_REMOVED:
			return "SESSION_REMOVED";
		}
		return Integer.toString(eventType);
	}
	/**
	 * Returns whether the event is flagged as coming from a web client.
	 * @return boolean the web flag
	 * @see neo.xredsys.rio.RIOEvent#getIsWeb()
	 */
	public boolean getIsWeb() {
		return isWeb;
	}

	/**
	 * @see neo.xredsys.rio.RIOEvent#setIsWeb(boolean)
	 */
	public void setIsWeb(boolean  isWeb) {
		this.isWeb = isWeb;
	}
	
	/**
	 * @see neo.xredsys.rio.RIOEvent#getOwnerName()
	 */
	public String getOwnerName() {
		return ownerName;
	}

	/**
	 * @see neo.xredsys.rio.RIOEvent#setOwnerName(java.lang.String)
	 */
	public void setOwnerName(String name) {
		this.ownerName = name;
	}

	 public void setSessionId(int id) {
		this.sessionId = id;
	 }
    
	/**
	 * Returns the sessionId of session that modified the field
	 * @return int The sessionId of owner  
	 */
	public int getSessionId() {
		return sessionId;
	}
	
    /**
     * Sets the ignoreOwn flag. See: ignoreOwn()
     */

	public void setIsOwn(boolean ignoreOwn){
		this.ignoreOwn = ignoreOwn; 
	}
    
    
	/**
	 * This method is used to tell if the event shall be ignored in the 
	 * listening session(client generates this event) or not.
	 * Most of the time you don't want to update your own clients.
	 * In some cases though, when the entity in question can be modified 
	 * both via Server API and Client API, this parameter will tell the
	 * client when the entity has been updated by the server when the 
	 * eventype is just MODIFY_EVENT 
	 * @return true if the originating session should ignore the event
	 */
	public boolean ignoreOwn(){
		return ignoreOwn;
	}

}
