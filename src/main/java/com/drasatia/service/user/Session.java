package com.drasatia.service.user;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * A User session is the representation of a User's repeated requests to Drasatia/Drasatia components.
 * A session has a key (which is the representation of the session key, event type and publication),
 * updated timestamp and a map of attributes which are updated with the latest information. A
 * SessionEvent may be added several times for a new request from a user, but it will override
 * the previous event. The session can also be expired.
 */
public interface Session extends Serializable {
	/**
	 * Attribute holding the username. The session key is built from the payload class, publication
	 * ID, this attribute, ATT_SUBSYSTEM and ATT_SPAWNED. A heartbeat that differs in any of these
	 * therefore starts a separate session instead of updating an existing one. The three x_
	 * attributes are written by the session itself, and update() rewrites last-updated and expired
	 * after each heartbeat. ATT_LAST_UPDATED and ATT_SPAWNED are read back with Long.parseLong, so
	 * they must hold decimal milliseconds; anything else throws NumberFormatException.
	 */
	String 		ATT_USER = "user";
	/**
	 * The tag for the identifier of the subsystem that updates the User's session. For Drasatia CR,
	 * the subsystem is the name of the application, e.g. the Default Content Encoder application.
	 */
	String		ATT_SUBSYSTEM = "subsystem";
	/**
	 * The tag for the startup date of the user session. This may be the login time, or the start of
	 * an new authenticated request if the 'spawned' session attribute is sent by the engine.
	 */
	String		ATT_SPAWNED = "spawned";
	/**
	 * Constant for the session attribute that keeps the timestamp of the latest update.
	 */
	String		ATT_LAST_UPDATED = "x_lastUpdated";
	/**
	 * Constant for the session attribute that keeps information of whether the session has expired.
	 */
	String		ATT_EXPIRED = "x_expired";
	/**
	 * Constant for the session attribute that keeps the name of the publication for the session.
	 */
	String		ATT_PUBLICATION_NAME = "x_publicationName";

	/**
	 * Returns the last updated time stamp.
	 *
	 * @return a {@link java.util.Date Date} object.
	 */
	Date getLastUpdated();

	/**
	 * Returns the timestamp of when the current session in user's workspace was started. For Drasatia
	 * CR, this is updated when a session is rebinded (a new authenticated request).
	 *
	 * @return a {@link java.util.Date Date} object.
	 */
	Date getLastLoggedInDate();

	/**
	 * Returns an ID of a {@link com.drasatia.api.v1_0.Publication Publication} object.
	 *
	 * @return an int value.
	 */
	int getPublicationID();

	/**
	 * Returns a String that identifies the subsystem that adds the session update. For Content CR,
	 * this is the name of the application (e.g. Default Content Encoder).
	 *
	 * @return a {@link java.lang.String String} object.
	 */
	String getSubSystem();

	/**
	 * Returns the username (the principalName of a {@link neo.xredsys.user.User User} object).
	 *
	 * @return a {@link java.lang.String String} object.
	 */
	String getUsername();

	/**
	 * Returns the value of the named session attribute as a String.
	 *
	 * @param name the name of the attribute.
	 * @return a {@link java.lang.String String} object.
	 */
	String getAttribute(String name);

	/**
	 * Sets the session to be expired.
	 *
	 * @param isExpired a boolean value.
	 */
	void setExpired(boolean isExpired);

	/**
	 * Sets a new value for an attribute.
	 *
	 * @param attributeName a {@link java.lang.String String} object.
	 * @param newValue a {@link java.lang.Object Object} object.
	 */
	void setAttribute(String attributeName, Object newValue);

	/**
	 * Updates the session information with the latest attributes, and unsets whether it is expired.
	 */
	void update();

	/**
	 * Returns a collection of the attribute names.
	 *
	 * @return a {@link java.util.Collection Collection} object.
	 */
	Collection getAttributeNames();

	/**
	 * Returns a String to define the unique key of the session.
	 *
	 * @return a {@link java.lang.String String} object.
	 */
	String getKey();
}
