/*
 * Decides which API events are forwarded to RIO, so that events caused by this actor's own edits
 * are held back. Three sets hold the state: RIO-typed keys seen locked while a local lock existed,
 * integer marks made from key hash times event type for single-object events, and marks made from
 * left hash times right hash times type for relation events. Callers register marks through
 * addExpectedEvent before the matching API event arrives, and acceptEvent consumes a modified,
 * lock-broken or added-to mark once it matches. Local locks are checked through the shared lock
 * manager.
 */
package neo.xredsys.rio;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import neo.xredsys.api.IOAtom;

import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.NoSuchObjectException;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RIOEventFilterImpl implements RIOEventFilter, IOEventFilter {

	/**
	 * The Category for debug messages, warnings and exception logging.
	 */
	private static final Category cat =
			Category.getInstance(RIOEventFilterImpl.class.getName());

	/**
	 *  Contains the keys for objects locked locally.
	 */
	private Set expectedEvents;
	/**
	 * Integer marks from createRIOKeyFromEvent(key, type) for single-object events.
	 */
	private Set expectedObjEvents;
	private RIOLockManager lockManager;
	private RIOConverterImpl converter;
	/**
	 * Integer marks from createRIORelationKeyFromEvent for relation events.
	 */
	private Set expectedRelEvents = new HashSet();


	public RIOEventFilterImpl() {
		expectedEvents			= new HashSet();
		expectedObjEvents		= new HashSet();
		// The lock manager is the shared singleton, so local locks taken anywhere through it
		// affect filtering here.
		lockManager					= RIOLockManagerImpl.getInstance();
		converter           = new RIOConverterImpl();
	}

	/**
	 * Replaces the API object type with the RIO type and keeps the id and publication;
	 * expectedEvents and the lock checks use keys in this form.
	 */
	private IOHashKey createRIOKeyFromEvent(IOEvent event) {
		IOHashKey eventKey = event.getObjectKey();
		int objectType = converter.findRIOType(eventKey);
		return new IOHashKey(objectType, eventKey.getObjectId(), eventKey.getPublicationId());
	}

	private boolean isLockedLocally(IOHashKey key) {
		boolean lock = lockManager.checkIOObjectLock(
			key.getObjectId(),
			key.getObjectType(),
			key.getPublicationId());
		return lock;
	}

	private boolean isExpected(IOHashKey key) {
		return expectedEvents.contains(key);
	}
	
	public void addExpectedEvent(IOHashKey left, IOHashKey right, int eventType) {
    int relKey = createRIORelationKeyFromEvent(left, right, eventType);
		if (cat.isDebugEnabled()) {
    	cat.debug("Adding relation key: " + relKey + " to expected events.");
		}
		expectedRelEvents.add(new Integer(relKey));
	}

	private boolean isExpected(IOHashKey left, IOHashKey right, int eventType) {
    int relKey = createRIORelationKeyFromEvent(left, right, eventType);
		return expectedRelEvents.contains(new Integer(relKey));
	}
	
	/**
	 * For example, key hashes 7 and 11 with type 101 give 7777; swapping left and right gives the
	 * same mark.
	 */
	private int createRIORelationKeyFromEvent(IOHashKey left, IOHashKey right, int eventType) {
		return left.hashCode() * right.hashCode() * eventType;
	}
	
	/**
	 * The key must match the form that is checked later: MODIFIED marks are looked up with the
	 * RIO-typed key, while LOCK_BROKEN marks use the raw API key.
	 */
	public void addExpectedEvent(IOHashKey key, int eventType) {
    int relKey = createRIOKeyFromEvent(key, eventType);
		if (cat.isDebugEnabled()) {
    	cat.debug("Adding relation key: " + relKey + " to expected events.");
		}
		expectedObjEvents.add(new Integer(relKey));
	}

	public void removeExpectedEvent(IOHashKey key, int eventType) {
    int relKey = createRIOKeyFromEvent(key, eventType);
		if (cat.isDebugEnabled()) {
    	cat.debug("Removing relation key: " + relKey + " from expected events.");
		}
		expectedObjEvents.remove(new Integer(relKey));
	}

	/**
	 * Removes the expected mark for the key and event type, and tells whether there was one.
	 */
	private boolean removeIfExpected(IOHashKey key, int eventType) {
		int rioKey = createRIOKeyFromEvent(key, eventType);
		return expectedObjEvents.remove(new Integer(rioKey));
	}
	
	/**
	 * For example, a key hash of 42 with type 3 gives the mark 126.
	 */
	private int createRIOKeyFromEvent(IOHashKey key, int eventType) {
		return key.hashCode() * eventType;
	}
	
	/**
	 * Not part of the interface; an absent mark is simply left alone.
	 */
	protected void removeExpectedEvent(IOHashKey left, IOHashKey right, int eventType) {
    int relKey = createRIORelationKeyFromEvent(left, right, eventType);
		if (cat.isDebugEnabled()) {
    	cat.debug("Removing relation key: " + relKey + " to expected events.");
		}
		if (expectedRelEvents.contains(new Integer(relKey))) {
			expectedRelEvents.remove(new Integer(relKey));
		}
	}

	/**
	 * This method determines if an IOEvent from the API has
	 * to be forwarded to RIO or not. The event is forwarded
	 * when:
	 *
	 * - The object is not locked at this actor
	 * - The event is not expected
	 */
	public boolean acceptEvent(IOEvent event) {

		if (cat.isDebugEnabled()) cat.debug("Retrieving: " + event + " from API");

		// Pool objects only pass for some event types
		IOHashKey key = event.getObjectKey();
		// A pool key passes only for these types; any other type for a pool, such as
		// OBJECT_MODIFIED, is dropped at this point.
		if (key != null && key.getObjectType() == IOAtom.OBJECTTYPE_POOL &&
			event.getType() != IOEvent.OBJECT_LOCKED &&
			event.getType() != IOEvent.OBJECT_UNLOCKED &&
			event.getType() != IOEvent.OBJECT_ADDED_TO && 
			event.getType() != IOEvent.OBJECT_DELETED &&
			event.getType() != IOEvent.OBJECT_LOCK_BROKEN &&
			event.getType() != IOEvent.OBJECT_LOCK_TAKEN) 
			return false;

		IOHashKey eventKey = null;
		
		try {
			// A NoSuchObjectException during type conversion drops the event.
			eventKey = createRIOKeyFromEvent(event);
		} catch (NoSuchObjectException nsoe) {
			// The object may have been deleted
			if (cat.isDebugEnabled()) cat.debug("Object not found when checking event " + event.getObjectKey());
			return false;
		} 
		
		// A lock seen while the object is locked locally records the key, so that the later
		// modified and unlocked events for it are held back.
		if (event.getType() == IOEvent.OBJECT_LOCKED) {
			if (isLockedLocally(eventKey)) {
				// If we're editing an object then we want to filter it out
				expectedEvents.add(eventKey);
				return false;
			} else {
				// A lock held elsewhere clears the record, which lets modified and unlocked events
				// for the key through again.
				expectedEvents.remove(eventKey);
				return true;
			}
		} else if (event.getType() == IOEvent.OBJECT_MODIFIED) {
			try {
				// An event whose object is missing or fails to load is dropped.
				if (event.getObject() == null) {
					if (cat.isEnabledFor(Priority.WARN))
						cat.warn("Event from API did not contain the modified object.");
					return false;
				}
			} catch (SQLException se) {
				if (cat.isEnabledFor(Priority.WARN))
					cat.warn("Exception caught: " + se);
				if (cat.isDebugEnabled()) {
					cat.debug("Exception details: ", se);
				}
				return false;
			}

			// We don't want to send this event to RIO if we have it in the set of expected events.
			if (removeIfExpected(eventKey, IOEvent.OBJECT_MODIFIED)) {
				// The mark is consumed, so each registration suppresses only one MODIFIED event.
				return false;
			} else if (isLockedLocally(eventKey) || isExpected(eventKey)) {
				return false;
			} else {
				return true;
			}
		} else if (event.getType() == IOEvent.OBJECT_UNLOCKED) {
			// The unlocked branch does not remove the key from expectedEvents; only a later
			// non-local OBJECT_LOCKED clears it.
			if (isExpected(eventKey)) {
				// Expected unlocks are not forwarded.
				return false;
			} else
				return true;
		} else if (event.getType() == IOEvent.OBJECT_LOCK_BROKEN) {
			// Matched with the raw API key rather than the RIO-typed one, and the mark is consumed
			// when found.
			if (removeIfExpected(event.getObjectKey(), IOEvent.OBJECT_LOCK_BROKEN)) {
				return false;
			} else
				return true;
		} else if (event.getType() == IOEvent.OBJECT_LOCK_TAKEN) {
				// Lock-taken and deleted events are always forwarded once they pass the pool check
				// and the key conversion.
				return true;
		} else if (event.getType() == IOEvent.OBJECT_DELETED) {
				return true;
		} else if (event.getType() == IOEvent.OBJECT_ADDED_TO && event.getObjectKey() != null && 
			(event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_POOL ||
			event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE)) {
			if (cat.isDebugEnabled()) cat.debug("Added to");
			// The check uses the relation object key as the right side of the mark.
			if (isExpected(event.getObjectKey(), event.getRelationObjectKey(), event.getType())) {
				// Expected added-to events are not forwarded.
				if (cat.isDebugEnabled()) cat.debug("Expected event.");
				try {
					// The removal loads the relation object to get its key; any exception is
					// logged and the event is still dropped.
					int relKey = createRIORelationKeyFromEvent(event.getObjectKey(), event.getRelationObject().getHashKey(), event.getType());
					expectedRelEvents.remove(new Integer(relKey));
				} catch (Exception e) {
					cat.error("", e);
				}
				return false;
			} else {
				if (cat.isDebugEnabled()) cat.debug("Not expected event");
				return true;
			}
		}
		// Reached for types not handled above, and for added-to events whose object is neither a
		// pool nor an article.
		return false;
	}
}
