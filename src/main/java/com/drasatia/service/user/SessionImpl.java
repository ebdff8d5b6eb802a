package com.drasatia.service.user;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TreeSet;

import neo.util.StringUtil;
import neo.xredsys.api.IOAPI;

import org.apache.log4j.Category;

/**
 * Implementation of the Session object.
 */
public class SessionImpl implements Session {
	/**
	 * The class literal is cached in sessionImplClass. A failed lookup surfaces as
	 * NoClassDefFoundError.
	 */
	private static Category	LOGGER	= Category.getInstance(
			SessionImpl.sessionImplClass == null
					? (SessionImpl.sessionImplClass = loadClass("com.drasatia.service.user.SessionImpl"))
					: SessionImpl.sessionImplClass);
	private Map				attributes;
	private int				publicationID;
	private String			key;
	static Class			sessionImplClass;

	/**
	 * Constructor
	 *
	 * @param key	a String for identification of the session
	 * @param publicationID	an int which refers to a Publication
	 * @param attributes		the attributes received from the payload
	 */
	public SessionImpl(String key, int publicationID, Map attributes) {
		super();
		this.publicationID = publicationID;
		// The map is kept by reference, so every setter writes into the caller's map.
		// SessionManager passes a Hashtable, which throws NullPointerException on a null value.
		this.attributes = attributes;
		this.key = key;
		// Runs after key is assigned so the debug line shows the key. It marks the session "false"
		// before any heartbeat arrives.
		setExpired(false);
		// Publication ID 0 skips the lookup and stores an empty publication name.
		if (publicationID != 0) {
			setAttribute(ATT_PUBLICATION_NAME, IOAPI.getAPI().getObjectLoader().getPublicationById(
					publicationID).getName());
		} else {
			setAttribute(ATT_PUBLICATION_NAME, "");
		}
		// Stamps ATT_LAST_UPDATED, so getLastUpdated is non-null from construction on.
		update();
	}

	/**
	 * Returns the last updated time stamp.
	 *
	 * @return a {@link java.util.Date Date} object.
	 */
	public Date getLastUpdated() {
		String lastUpdated = (String) attributes.get(ATT_LAST_UPDATED);
		if (StringUtil.isEmpty(lastUpdated)) {
			return null;
		} else {
			return new Date(Long.parseLong(lastUpdated));
		}
	}

	/**
	 * Returns the timestamp of when the current session in user's workspace was started.
	 * For Drasatia CR, this is updated when a session is rebinded (a new authenticated request).
	 * If the attribute time stamp is not sent from the engine, this value may be incorrect!
	 *
	 * @return a {@link java.util.Date Date} object.
	 */
	public Date getLastLoggedInDate() {
		String lastLoggedIn = (String) attributes.get(ATT_SPAWNED);
		if (StringUtil.isEmpty(lastLoggedIn)) {
			return null;
		} else {
			return new Date(Long.parseLong(lastLoggedIn));
		}
	}

	/**
	 * Returns an ID of a {@link com.drasatia.api.v1_0.Publication Publication} object.
	 *
	 * @return an int value.
	 */
	public int getPublicationID() {
		return publicationID;
	}

	/**
	 * Returns a String that identifies the subsystem that adds the session update.
	 *
	 * @return a {@link java.lang.String String} object.
	 */
	public String getSubSystem() {
		return (String) attributes.get(ATT_SUBSYSTEM);
	}

	/**
	 * Returns the username (the principalName of a {@link neo.xredsys.user.User User} object).
	 *
	 * @return a {@link java.lang.String String} object.
	 */
	public String getUsername() {
		return (String) attributes.get(ATT_USER);
	}

	/**
	 * Returns the value of the named session attribute as a String.
	 *
	 * @param name the name of the attribute.
	 * @return a {@link java.lang.String String} object.
	 */
	public String getAttribute(String name) {
		// A missing attribute yields the text "null", never a null reference.
		return String.valueOf(this.attributes.get(name));
	}

	/**
	 * Sets the session to be expired.
	 *
	 * @param isExpired a boolean value.
	 */
	public void setExpired(boolean isExpired) {
		// Logged for both true and false. The value is stored as the string "true" or "false".
		LOGGER.debug("Expiring session " + getKey());
		this.attributes.put(ATT_EXPIRED, "" + isExpired);
	}

	/**
	 * Sets a new value for an attribute.
	 *
	 * @param attributeName a {@link java.lang.String String} object.
	 * @param newValue a {@link java.lang.Object Object} object.
	 */
	public void setAttribute(String attributeName, Object newValue) {
		Object oldValue = this.attributes.get(attributeName);
		LOGGER.debug("Updating attribute with name " + attributeName + ", old value: " + oldValue
				+ ", new value: " + newValue);
		this.attributes.put(attributeName, newValue);
	}

	/**
	 * Updates the session information with the latest attributes, and unsets whether it is expired.
	 */
	public void update() {
		setExpired(false);
		this.attributes.put(ATT_LAST_UPDATED, String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Returns a collection of the attribute names.
	 *
	 * @return a {@link java.util.Collection Collection} object.
	 */
	public Collection getAttributeNames() {
		// Sorted copy of the names; later changes to the session do not alter it.
		TreeSet attributeNames = new TreeSet();
		attributes.keySet().iterator();
		attributeNames.addAll(attributes.keySet());
		return attributeNames;
	}

	/**
	 * Returns a String to define the unique key of the session.
	 *
	 * @return a {@link java.lang.String String} object.
	 */
	public String getKey() {
		return key;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
