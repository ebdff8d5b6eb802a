/*
 * Turns API IOEvents into arrays of RIOEvents by looking up a handler by the event's integer type
 * in a map filled in the constructor. Lock, unlock, lock broken, lock taken, deleted and modified
 * handlers each return two events, a full one and a light one, built either from the object key
 * alone or from the loaded object. Added-to, removed-from and relation-changed handlers return at
 * most one relation event, whose attribute map carries ids, the light map of the related article
 * and the owner publication. A failure while building a map is logged and gives an empty array,
 * and an unmapped type gives null.
 */
package neo.xredsys.rio;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.Pool;

import org.apache.log4j.Category;

/**
 * Converts events gotten from the API into RIO events.
 */
public class RIOEventConverterImpl {

	/**
	 * Owner name stamped on every event that the handlers below create, whether through
	 * createEvent or directly.
	 */
	private static final String OWNERNAME = "Unknown";
	
	/**
	 * Maps Integer event types to HandleObject instances; it is filled once by the constructor and
	 * only read after that.
	 */
	private HashMap eventMap = new HashMap();
	
	private static final Category cat =
			Category.getInstance(RIOEventConverterImpl.class.getName());
	/**
	 * Shared by createEvent and the modified handler for type lookup and maps; the relation
	 * handlers build their own RIOConverterImpl for each call.
	 */
	private RIOConverterImpl converter;

	/**
	 * The handlers are inner classes, so each one uses this instance's converter and createEvent.
	 */
	public RIOEventConverterImpl() {
		converter = new RIOConverterImpl();
		initializeeventMap();
	}

	public RIOEvent[] handleEvent(IOEvent event) {
		// The lookup boxes the type, and Integer equality matches equal values, so a fresh Integer
		// finds the stored key.
		HandleObject ho =
			(HandleObject) eventMap.get(new Integer(event.getType()));
		if (ho == null) {
			cat.fatal("No class to convert api event: " + event.getType());
			// Returns null rather than an empty array for an unmapped type, so callers must handle
			// null as well as empty results.
			return null;
		}
		return ho.handleEvent(event);
	}

	// Maps API event types to their handlers
	private void initializeeventMap() {
		// The keys are the incoming API types; each handler sets its own outgoing RIO type, which
		// can differ from the key, e.g. key 201 gives 204 and key 202 gives 205.
		eventMap.put(new Integer(201), new HandleObjectLock());
		eventMap.put(new Integer(202), new HandleObjectUnLock());
		eventMap.put(new Integer(3), new HandleObjectModified());
		eventMap.put(new Integer(102), new HandleObjectRemovedFrom());
		eventMap.put(new Integer(101), new HandleObjectAddedTo());
		eventMap.put(new Integer(103), new HandleObjectRelationChanged());
		eventMap.put(new Integer(2), new HandleObjectDeleted());
		eventMap.put(new Integer(203), new HandleObjectLockBroken());
		eventMap.put(new Integer(204), new HandleObjectLockTaken());
	}
	
	/**
	 * Implementations return an array that may be empty and, in the shown handlers, are never
	 * null.
	 */
	interface HandleObject {
		RIOEvent[] handleEvent(IOEvent event);
	}
	
	/**
	 * Builds an event from the key alone without loading the object; the light variant first
	 * stores the full RIO type and then overwrites it with the light type derived from it.
	 */
	private RIOEvent createEvent(IOHashKey key, int eventType, boolean light) {
		RIOEvent event = new RIOEventImpl();
		event.setObjectId(key.getObjectId());
		int objectType = converter.findRIOType(key);
		event.setObjectType(objectType);
		event.setPublicationId(key.getPublicationId());
		event.setIsWeb(true);
		event.setEventType(eventType);
		event.setOwnerName(OWNERNAME);
		if (light) 
			event.setObjectType(RIOConverterImpl.getLightObjectType(objectType));
		return event;
	}


	/**
	 * Unlike the other object handlers, this one puts the light event at index 0 and the full
	 * event at index 1.
	 */
	class HandleObjectDeleted implements HandleObject {
		public RIOEvent[] handleEvent(IOEvent event){
			RIOEvent [] events = new RIOEvent[2];
			final int  DELETED = 2;
			RIOEvent lightEvent =createEvent(event.getObjectKey(), DELETED, true);
			RIOEvent fullEvent =createEvent(event.getObjectKey(), DELETED, false);
			events[0] = lightEvent;
			events[1] = fullEvent;	
			return events;
		}
	}


	class HandleObjectUnLock implements HandleObject {
		public RIOEvent[] handleEvent(IOEvent event){
			RIOEvent [] events = new RIOEvent[2];
			// The outgoing type 205 differs from the map key 202 under which this handler is
			// registered.
			final int UNLOCKED = 205;
			RIOEvent fullEvent =createEvent(event.getObjectKey(), UNLOCKED, false);
			fullEvent.setIsWeb(true);
			RIOEvent lightEvent =createEvent(event.getObjectKey(), UNLOCKED, true);
			lightEvent.setIsWeb(true);
			events[0] = fullEvent;
			events[1] = lightEvent;
			return events;
		}
	}

	/**
	 * Full event at index 0 and light event at index 1, both of outgoing type 204.
	 */
	class HandleObjectLock implements HandleObject {
		public RIOEvent[] handleEvent(IOEvent event){
			RIOEvent [] events = new RIOEvent[2];
			final int LOCKED = 204;
			RIOEvent fullEvent =createEvent(event.getObjectKey(), LOCKED, false);
			RIOEvent lightEvent =createEvent(event.getObjectKey(), LOCKED, true);
			events[0] = fullEvent;
			events[1] = lightEvent;
			return events;
		}
	}

	class HandleObjectModified implements HandleObject {
		public RIOEvent[] handleEvent(IOEvent event){
			final int MODIFIED = 3;
			
			RIOEvent[] events = new RIOEvent[2];
			
			IOObject object = null;
			
			try {
				// Loading the object may throw SQLException; both maps come from the same object,
				// so the two events describe one state.
				object = event.getObject();
				RIOObjectMap fullMap = converter.getMap(object);
				RIOObjectMap lightMap = converter.getLightMap(object);
				
				RIOEvent fullEvent = new RIOEventImpl(fullMap, MODIFIED);
				fullEvent.setIsWeb(true);
				fullEvent.setOwnerName(OWNERNAME);
				
				RIOEvent lightEvent = new RIOEventImpl(lightMap, MODIFIED);
				lightEvent.setIsWeb(true);
				lightEvent.setOwnerName(OWNERNAME);
				
				events[0] = fullEvent;
				events[1] = lightEvent;
				
			} catch (SQLException e) {
				cat.warn("Error when creating event " + e);
				cat.error("Details:", e);
				// On failure the whole result becomes empty, so no half-built pair is ever
				// returned.
				events = new RIOEvent[0];
			}
			
			return events;
		}	
	}
		

	/**
	 * Full then light event, both of outgoing type 203.
	 */
	class HandleObjectLockBroken implements HandleObject {
		public RIOEvent[] handleEvent(IOEvent event){
			RIOEvent [] events = new RIOEvent[2];
			final int LOCK_BROKEN = 203;
			RIOEvent fullEvent = createEvent(event.getObjectKey(), LOCK_BROKEN, false);
			RIOEvent lightEvent =createEvent(event.getObjectKey(), LOCK_BROKEN, true);
			events[0] = fullEvent;
			events[1] = lightEvent;
			return events;
		}
	}

	/**
	 * Full then light event, both of outgoing type 210, which differs from the map key 204.
	 */
	class HandleObjectLockTaken implements HandleObject {
		public RIOEvent[] handleEvent(IOEvent event){
			RIOEvent [] events = new RIOEvent[2];
			final int LOCK_TAKEN = 210;
			RIOEvent fullEvent = createEvent(event.getObjectKey(), LOCK_TAKEN, false);
			RIOEvent lightEvent =createEvent(event.getObjectKey(), LOCK_TAKEN, true);
			events[0] = fullEvent;
			events[1] = lightEvent;
			return events;
		}
	}

	class HandleObjectAddedTo implements HandleObject {
		/**
		 * Handles a pool key or an article key related to another article, and returns an empty
		 * array in every other case.
		 */
		public RIOEvent[] handleEvent(IOEvent event){
			IOHashKey key = event.getObjectKey();
			RIOEvent [] events = new RIOEvent[0];
			if (key != null && key.getObjectType() == IOAtom.OBJECTTYPE_POOL) {
				int poolId = key.getObjectId();
				// The pool is loaded to read its section id here and its owner publication later.
				Pool pool = (Pool) IOAPI.getAPI().getObjectLoader().getObject(key);
				int sectionId = pool.getSectionId();
				events = new RIOEvent[1];
				
				if (cat.isDebugEnabled()) cat.debug("Event: " + event);

				int priority = -1;
				Object pri = event.getParameter("priority");
				// The parameter must be an Integer when present; when it is absent, priority stays
				// -1.
				if (pri != null) priority = ((Integer) pri).intValue();

				HashMap attr	 = new HashMap();
				attr.put("priority", new Integer(priority));

				// A positive priority selects a different relation type
				int relType = 220;
				// For example, priority 3 gives 210, while 0 or an absent priority (-1) keeps 220.
				if (priority > 0) relType = 210;
				RIOObjectMap map = new RIOObjectMapImpl(0, relType, new HashMap());
				map.addAttribute("sectionId", new Integer(sectionId));
				map.addAttribute("poolId", new Integer(poolId));
				
				RIOObjectMap article = null;

				try {
					// Converts the relation object, the article, to a light map; on SQLException
					// the length-1 array is discarded and an empty one returned.
					article = new RIOConverterImpl().getLightMap(event.getRelationObject());
					map.addAttribute("article", article);
				} catch (SQLException e) {
					cat.warn("Error when creating event " + e);
					cat.error("Details:", e);
					return new RIOEvent[0];
				}
			
				map.addAttribute("referenceAttributes", attr);
				map.addAttribute("ownerPublicationId", new Integer(pool.getOwnerPublicationId()));

				// One relation event of type 101, with no light variant.
				RIOEvent fullEvent = new RIORelationEventImpl(map, 101);
				fullEvent.setIsWeb(true);
				fullEvent.setOwnerName(OWNERNAME);
				
				if (cat.isDebugEnabled()) cat.debug("RIOEvent: " + map);
				events[0] = fullEvent;
			}
			else if (key != null && key.getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
					// Runs only when the relation key is also an article; otherwise events keeps
					// the empty array from the start of the method.
					IOHashKey relKey = event.getRelationObjectKey();
					if (relKey != null && relKey.getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
						// The article id comes from the relation key, while the reference object
						// is the light map of the event's own object, and the owner publication
						// comes from the related article.
						int articleId = relKey.getObjectId();
						Article article = (Article) IOAPI.getAPI().getObjectLoader().getObject(relKey);				
						events = new RIOEvent[1];
						
						if (cat.isDebugEnabled()) cat.debug("Event: " + event);
		
						// Article combined with Article
						int relType = 260;
						RIOObjectMap map = new RIOObjectMapImpl(0, relType, new HashMap());
						map.addAttribute("articleId", new Integer(articleId));
						
						RIOObjectMap relArticle = null;
						List articles = new ArrayList();
		
						try {
							relArticle = new RIOConverterImpl().getLightMap(event.getObject());
							articles.add(relArticle);
						} catch (SQLException e) {
							cat.warn("Error when creating event " + e);
							cat.error("Details:", e);
							return new RIOEvent[0];
						}
					
						map.addAttribute("referenceObject", relArticle);
						map.addAttribute("ownerPublicationId", new Integer(article.getOwnerPublicationId()));

						Map referenceAttributes = new HashMap();
						// Marks the link as a forward, "related" article reference.
						referenceAttributes.put("reverse", new Boolean(false));
						referenceAttributes.put("type", "related");
						map.addAttribute("referenceAttributes", referenceAttributes);
		
						// Article-to-article additions use relation event type 109.
						RIOEvent fullEvent = new RIORelationEventImpl(map, 109);
						fullEvent.setIsWeb(true);
						fullEvent.setOwnerName(OWNERNAME);
						
						if (cat.isDebugEnabled()) cat.debug("RIOEvent: " + map);
						events[0] = fullEvent;
					}
				
			}
			else {
				if (cat.isDebugEnabled()) cat.debug("Object is not pool in HandleObjectRemovedFrom.");
				// Reached for a null key or for any type other than pool and article.
				events = new RIOEvent[0];
			}
			return events;
		}
	}

	class HandleObjectRemovedFrom implements HandleObject {
		public RIOEvent[] handleEvent(IOEvent event){
			IOHashKey key = event.getObjectKey();
			// Only article-to-article removals are converted; pools and any other pairing give an
			// empty array.
			if (event.getObjectKey() != null && event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE &&
					event.getRelationObjectKey() != null && event.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
				// The orientation is the reverse of the added-to handler: the id comes from the
				// event's object key and the reference object from the relation object.
				int articleId = key.getObjectId();
				Article article = (Article) IOAPI.getAPI().getObjectLoader().getObject(key);
				RIOEvent [] events = new RIOEvent[1];
				
				if (cat.isDebugEnabled()) cat.debug("Event: " + event);
				int relType = 260;
				RIOObjectMap map = new RIOObjectMapImpl(0, relType, new HashMap());
				map.addAttribute("articleId", new Integer(articleId));
				
				RIOObjectMap relArticle = null;
				
				try {
					relArticle = new RIOConverterImpl().getLightMap(event.getRelationObject());
					map.addAttribute("referenceObject", relArticle);
				} catch (SQLException e) {
					cat.warn("Error when creating event " + e);
					cat.error("Details:", e);
					return new RIOEvent[0];
				}
				
				map.addAttribute("ownerPublicationId", new Integer(article.getOwnerPublicationId()));

				// Relation event type 102, without the referenceAttributes that the added-to
				// handler includes.
				RIOEvent fullEvent = new RIORelationEventImpl(map, 102);
				fullEvent.setIsWeb(true);
				fullEvent.setOwnerName(OWNERNAME);
				
				if (cat.isDebugEnabled()) cat.debug("RIOEvent: " + map);
				events[0] = fullEvent;
				return events;
			}
			else return new RIOEvent[0];
		}
	}

	class HandleObjectRelationChanged implements HandleObject {
		public RIOEvent[] handleEvent(IOEvent event){
			IOHashKey key = event.getObjectKey();
			// A key of any type other than pool gives an empty array.
			if (key != null && key.getObjectType() != IOAtom.OBJECTTYPE_POOL)	{
				if (cat.isDebugEnabled()) cat.debug("Object is not pool in HandleObjectRelationChanged.");
				return new RIOEvent[0];
			}
			
			int poolId = key.getObjectId();
			Pool pool = (Pool) IOAPI.getAPI().getObjectLoader().getObject(key);
			int sectionId = pool.getSectionId();
			RIOEvent [] events = new RIOEvent[1];
			
			if (cat.isDebugEnabled()) cat.debug("Event: " + event);

			int priority = -1;
			int oldPriority = -1;
			Object pri = event.getParameter("priority");
			Object oldPri = event.getParameter("oldPriority");

			if (pri != null) priority = ((Integer) pri).intValue();
			// Each value must be an Integer when present; an absent value stays -1, and both end
			// up in referenceAttributes.
			if (oldPri != null) oldPriority = ((Integer) oldPri).intValue();

			HashMap attr	 = new HashMap();
			attr.put("priority", new Integer(priority));
			attr.put("oldPriority", new Integer(oldPriority));

			// A positive priority selects a different relation type
			int relType = 220;
			// The type is chosen by the new priority only; for example, priority 0 with
			// oldPriority 5 still gives 220.
			if (priority > 0) relType = 210;
			RIOObjectMap map = new RIOObjectMapImpl(0, relType, new HashMap());
			map.addAttribute("sectionId", new Integer(sectionId));
			map.addAttribute("poolId", new Integer(poolId));
			
			RIOObjectMap article = null;

			try {
				article = new RIOConverterImpl().getLightMap(event.getRelationObject());
				map.addAttribute("article", article);
			} catch (SQLException e) {
				cat.warn("Error when creating event " + e);
				cat.error("Details:", e);
				return new RIOEvent[0];
			}
			
			map.addAttribute("referenceAttributes", attr);
			map.addAttribute("ownerPublicationId", new Integer(pool.getOwnerPublicationId()));

			// Relation event type 103.
			RIOEvent fullEvent = new RIORelationEventImpl(map, 103);
			fullEvent.setIsWeb(true);
			fullEvent.setOwnerName(OWNERNAME);
			
			if (cat.isDebugEnabled()) cat.debug("RIOEvent: " + map);
			events[0] = fullEvent;
			return events;
		}
	}
}
