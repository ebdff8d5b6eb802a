package com.drasatia.service.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import neo.util.StringUtil;
import neo.util.bus.Payload;

import org.apache.log4j.Category;

/**
 * Singleton class for managing the user sessions built from the payloads received on the bus.
 * <br>
 * For Drasatia CR (CMS) this object is used to keep track of requests from the users, and not
 * necessarily the session referred to in an HttpSession object.
 * The engine sends an event for each authenticated requests, together with some attributes, which
 * for CR are identified by the attributes listed in {@link com.drasatia.service.user.Session
 * Session}.
 */
public class SessionManager {

	private static Category	LOGGER				= Category.getInstance(
														 SessionManager.sessionManagerClass == null
																 ? (SessionManager.sessionManagerClass = loadClass("com.drasatia.service.user.SessionManager"))
																 : SessionManager.sessionManagerClass);
	private Hashtable		sessions			= new Hashtable();

	private static SessionManager	instance		= null;
	static Class			sessionManagerClass;

	/**
	 * Empty constructor that creates a new session manager. The manager is created when the
	 * {@link com.drasatia.service.user.UserSessionsService UserSessionsService} receives the first
	 * payload. The SessionManager is implemented using the singleton pattern - only one instance
	 * should exist.
	 */
	public SessionManager() {
		super();
	}

	/**
	 * Returns a SessionManager instance.
	 *
	 * @return a {@link com.drasatia.service.user.SessionManager SessionManager} object.
	 */
	public static SessionManager getInstance() {
		if (instance != null) {
			return instance;
		} else {
			LOGGER.debug("Constructing SessionManager");
			instance = new SessionManager();
			return instance;
		}
	}

	/**
	 * Example result: "class <payload class>|Pub:5|User:editor|Subsystem:encoder|Spawned:123". An
	 * absent attribute appears as "null". A new spawned value creates a new entry, and the old
	 * entry stays until the expiration thread removes it.
	 */
	private String getKey(Payload payload) {
		return payload.getClass() + "|Pub:" + payload.getPublicationId() + "|User:"
				+ payload.getAttribute(Session.ATT_USER) + "|Subsystem:"
				+ payload.getAttribute(Session.ATT_SUBSYSTEM) + "|Spawned:"
				+ payload.getAttribute(Session.ATT_SPAWNED);
	}

	/**
	 * Removes the session from the hashtable.
	 *
	 * @param key a string identifying the session to be removed from the hashtable.
	 */
	public void removeSession(String key) {
		// Logs the removed session, or null if the key was unknown.
		LOGGER.debug("Removing session with key " + key + ": " + sessions.remove(key));
	}

	/**
	 * Add a new session in the map or updates the existing one.
	 *
	 * @param payload a {@link neo.util.bus.Payload Payload} object.
	 * @see com.drasatia.service.user.Session
	 */
	public void handlePayload(Payload payload) {
		LOGGER.debug("Entered handlePayload. Payload publication: " + payload.getPublicationId()
				+ ", source terminal: " + payload.getSourceTerminal());
		String sessionKey = getKey(payload);
		LOGGER.debug("Session key: " + sessionKey);
		Session session = (Session) sessions.get(sessionKey);
		LOGGER.debug("Session: " + session);
		if (session != null) {
			LOGGER.debug("Updating existing session: " + session);
			updateSession(session, payload);
		} else {
			LOGGER.debug("Session is a new session");
			Iterator iterator = payload.getAttributeNames().iterator();
			// A fresh Hashtable copy. A null attribute value throws here, and acceptPayload
			// catches and logs it.
			Map attributes = new Hashtable();
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				Object value = payload.getAttribute(key);
				LOGGER.debug("Key: " + key + ", value: " + value);
				attributes.put(key, value);
			}
			// The constructor overwrites any payload values for x_expired, x_publicationName and
			// x_lastUpdated.
			session = new SessionImpl(sessionKey, payload.getPublicationId(), attributes);
			sessions.put(sessionKey, session);
		}
	}

	private void updateSession(final Session pSession, final Payload payload) {
		LOGGER.debug("Updating " + pSession);
		Iterator iterator = payload.getAttributeNames().iterator();
		while (iterator.hasNext()) {
			String attributeName = (String) iterator.next();
			String attributeValue = payload.getAttribute(attributeName);
			pSession.setAttribute(attributeName, attributeValue);
		}
		// Runs after the payload attributes so the timestamp and expired flag always reflect this
		// heartbeat, even if the payload sent those names.
		pSession.update();
	}

	/**
	 * Returns all sessions for the SessionManager.
	 *
	 * @return an array of {@link com.drasatia.service.user.Session Session} objects.
	 */
	public Session[] getSessions() {
		// A snapshot: sessions added or removed later do not change the returned array.
		return (Session[]) sessions.values().toArray(new Session[0]);
	}

	/**
	 * Returns an array of sessions according the <em>filters</em> in the filterTable variable.
	 *
	 * @param publicationID a {@link java.lang.Long Long} object.
	 * @param filterTable a {@link java.util.Hashtable Hashtable} object.
	 * @param filterExact whether the filter values must match exactly.
	 * @param orderAttribute a {@link java.lang.String String} object.
	 * @param descending a boolean value.
	 * @return an array of {@link com.drasatia.service.user.Session Session} objects.
	 */
	public Session[] getSessions(Long publicationID,
							     Hashtable filterTable,
							     final boolean filterExact,
							     final String orderAttribute,
							     final boolean descending) {
		LOGGER.debug("Entered getSessions");
		// The publication filter applies first. Each filter with a non-empty value then narrows
		// the result further, so all filters must match.
		Session[] sessions = getSessions(publicationID);

		// filter the sessions through Hashtable
		if (filterTable != null && !filterTable.isEmpty()) {
			Enumeration keys = filterTable.keys();
			while (keys.hasMoreElements()) {
				Object key = keys.nextElement();
				String filterValue = (String) filterTable.get(key);
				LOGGER.debug("Filter: " + key + "=" + filterValue);
				if (!StringUtil.isEmpty(filterValue)) {
					sessions = filter(sessions, key.toString(), filterValue, filterExact);
				}
			}
		}

		// perform the sorting
		if (!StringUtil.isEmpty(orderAttribute)) {
			// getAttribute never returns null, so the null branch does not trigger. A missing
			// attribute sorts as the text "null". Comparison ignores case, and equal elements keep
			// their order because object sorting is stable.
			Arrays.sort(sessions, new Comparator() {
				public int compare(Object o1, Object o2) {
					if (o1 instanceof Session && o2 instanceof Session) {
						String s1 = ((Session) o1).getAttribute(orderAttribute);
						String s2 = ((Session) o2).getAttribute(orderAttribute);
						if (s1 == null || s2 == null) {
							return 0;
						} else {
							if (!descending) {
								return s1.compareToIgnoreCase(s2);
							} else {
								return s2.compareToIgnoreCase(s1);
							}
						}
					}
					return 0;
				}
			});
		}
		return sessions;
	}

	// keeps the sessions whose given attribute (or any attribute, if none is given) matches the
	// filter value
	private Session[] filter(Session[] sessions, String filterAttribute, String filterValue, boolean filterExact) {
		// The set drops duplicates when several attributes of one session match, but it loses the
		// input order.
		Set matchingSessions = new HashSet();
		for (int i = 0; i < sessions.length; i++) {
			Session session = sessions[i];
			if (StringUtil.isEmpty(filterAttribute)) {
				// check all attributes for a match
				Iterator attributeNames = session.getAttributeNames().iterator();
				while (attributeNames.hasNext()) {
					String attributeName = (String) attributeNames.next();
					String attributeValue = session.getAttribute(attributeName);
					if (matches(attributeValue, filterValue, filterExact)) {
						matchingSessions.add(session);
					}
				}
			} else {
				// check the particular attribute for a match
				String attributeValue = session.getAttribute(filterAttribute);
				if (matches(attributeValue, filterValue, filterExact)) {
					matchingSessions.add(session);
				}
			}
		}
		return (Session[]) matchingSessions.toArray(new Session[matchingSessions.size()]);
	}

	/**
	 * Both sides are trimmed and lower-cased, and an empty value or search text never matches. For
	 * example, value " Default Encoder " matches search "encoder" when not exact. Exact matching
	 * needs "default encoder". A missing attribute is compared as the text "null".
	 */
	private boolean matches(String value, String searchText, boolean filterExact) {
		if (!filterExact) {
			return !StringUtil.isEmpty(value) && !StringUtil.isEmpty(searchText)
					&& value.trim().toLowerCase().indexOf(searchText.trim().toLowerCase()) >= 0;
		} else {
			return !StringUtil.isEmpty(value) && !StringUtil.isEmpty(searchText)
					&& value.trim().toLowerCase().equals(searchText.trim().toLowerCase());
		}
	}

	// collects all sessions for a particular publication (or for all)
	private Session[] getSessions(Long publicationID) {
		List result = new ArrayList();
		Iterator iterator = Arrays.asList(sessions.values().toArray()).iterator();
		while (iterator.hasNext()) {
			Session session = (Session) iterator.next();
			// A null publicationID selects sessions of every publication.
			if (publicationID == null || session.getPublicationID() == publicationID.longValue()) {
				result.add(session);
			}
		}
		return (Session[]) result.toArray(new Session[result.size()]);
	}

	/**
	 * Returns all session attribute names as a sorted collection.
	 *
	 * @return a collection of the attributes received from the payloads.
	 */
	public Collection getAttributeNames() {
		// Union of every session's attribute names, sorted and without duplicates.
		TreeSet attributeNames = new TreeSet();
		Iterator iterator = Arrays.asList(sessions.values().toArray()).iterator();
		while (iterator.hasNext()) {
			Session session = (Session) iterator.next();
			attributeNames.addAll(session.getAttributeNames());
		}
		return attributeNames;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
