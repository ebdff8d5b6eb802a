package neo.xredsys.rio;

import java.io.Serializable;

/**
 * A RIOEvent represents any event that has occured in the RIO Server and needs
 * to be broadcasted to all RIO clients. Events are mainly used to keep data
 * consistent in the clients.
 */
public interface RIOEvent extends Serializable {

    /** object created event type, sent when a new IO object is created */
    public static final int OBJECT_CREATED = 1;
    /** object deleted event type, sent when an IO object is deleted */
    public static final int OBJECT_DELETED = 2;
    /** object modified event type, sent when an IO object is modified */
    public static final int OBJECT_MODIFIED = 3;
    /** object state changed event type, sent when an IO objects state has
     *   changed */
    public static final int OBJECT_STATE_CHANGED = 4;
    /** object modified event type, sent when an IO object is modified in a section
     * (workdesk or webdesk) */
    public static final int OBJECT_MODIFIED_IN_SECTION = 6;
    /** Main article event type, sent when an article is added to a topic and
        marked as the main.*/
    public static final int MAINARTICLE_ADDED_TO_TOPIC = 7;

    /** Object added event type, sent when an IO object is added to an IO
     *  object. For instance sent when an article is added to a pool, that the
     *  pool is the object updated by this. */
    public static final int OBJECT_ADDED_TO = 101;
    /** Object added event type, sent when an IO object is added to an article. */
    public static final int OBJECT_ADDED_TO_ARTICLE = 107;
    /** Object removed event type, sent when an IO object is removed from an IO
     *  object. */
    public static final int OBJECT_REMOVED_FROM = 102;
    /** Object removed event type, sent when an IO object is removed from an article */
    public static final int OBJECT_REMOVED_FROM_ARTICLE = 108;

    /** Object relation changed event type, sent when a new relation is created
     *  between object to an IO object or, a relation between two IO objects
     *  changes or when a new relation is removed. */
    public static final int OBJECT_RELATION_CHANGED = 103;
    /** Object relations changed event type, sent when multiple relations at the
     *  same time are changed. */
    public static final int OBJECT_RELATIONS_CHANGED = 104;
    /** Article pool relations changed event type, sent when the pool
     * relations of an article are modified. */
    public static final int ARTICLE_RELATIONS_CHANGED = 105;
    /** Article removed from all sections event type, sent when an article has
        been removed from all sections */
    public static final int ARTICLE_REMOVED_FROM_ALL_SECTIONS = 106;


    /** object locked event type, sent when an object has been locked, for in
     *  stance when
     * an object has been opened for editing. */
    public static final int OBJECT_LOCKED = 201;
    /** object unlocked event type, sent when an object has been unlocked, for
        instance when a section has been closed. */
    public static final int OBJECT_UNLOCKED = 202;
    /** object lock broken event type, sent when a lock has been broken. */
    public static final int OBJECT_LOCK_BROKEN = 203;
    /** field locked event type, sent when a field of an object has been locked. */
    public static final int FIELD_LOCKED = 204;
    /** field unlocked event type, sent when a field of an object has been unlocked. */
    public static final int FIELD_UNLOCKED = 205;

    /** object locked in section event type, sent when an object has been locked
     *  in a specific section. */
    public static final int OBJECT_LOCKED_IN_SECTION = 206;
    /** object unlocked in section event type, sent when an object has been
     *  unlocked in a specific section. */
    public static final int OBJECT_UNLOCKED_IN_SECTION = 207;

    /** session removed event type, sent when a session is removed from the
     *  system. */
    public static final int SESSION_REMOVED = 208;
    /** publication changed event type, sent when the publication changes. */
    public static final int PUBLICATION_CHANGED = 209;
    /** object lock taken event type, sent when a lock has been taken. This
        event signifies the same thing as the OBJECT_LOCKED event, but the former
        is sent to all clients including the client that locked, while the later
        is sent to all but the locking client. */
    public static final int OBJECT_LOCK_TAKEN = 210;

    /** array of the legal event types for an object event */
    public static final int[] LEGAL_TYPES_OBJECT = { PUBLICATION_CHANGED,
                                                     OBJECT_CREATED,
                                                     OBJECT_DELETED,
                                                     OBJECT_MODIFIED,
                                                     OBJECT_STATE_CHANGED,
                                                     OBJECT_LOCKED,
                                                     OBJECT_UNLOCKED,
                                                     OBJECT_LOCK_BROKEN,
                                                     FIELD_LOCKED,
                                                     FIELD_UNLOCKED };

    /** array of the legal event types for an relation event */
    public static final int[] LEGAL_TYPES_RELATION_ARRAY = { OBJECT_ADDED_TO,
                                                             OBJECT_REMOVED_FROM };


    /**
     * Sets the client id for an event. The client id will be used to identify
     * a RIO client -- and more specially the broadcast thread connected to that RIO
     * client -- to determine the origin of this event so this event is not echoed back
     * to the same client.
     *
     * @param clientId the consecutive number assigned to the client by the server.
     */
    void setClientId(int clientId);

    /** Client id for an event.
     *
     * @return the client id.
     */
    int getClientId();

    /**
     * Sets the eventtype that caused this event.
     */
    void setEventType(int eventType);

    /**
     * Gets the type for the event.
     *
     * @return the type as an integer.
     */
    int getEventType();

    /**
     * Set a map of the object that caused the event.
     *
     * @param map the RIOObjectMap that carries the object changes to be sent
     *               to the GUI clients.
     */
    void setMap(RIOObjectMap map);

    /**
     * Get a map of the object that caused the event.
     *
     * @return the RIOObjectMap that carries the object of this event.
     */
    RIOObjectMap getMap();

    /**
     * Get an array of maps of the object that caused the event.
     *
     * @return the RIOObjectMaps that carry the objects of this event.
     */
    RIOObjectMap[] getMaps();

    /**
     * Set the type of the object that caused this event.
     *
     * @param objectType the type of the object (not of the event).
     */
    void setObjectType(int objectType);

    /**
     * Get the type of the object that caused this event.
     *
     * @return the type of the object (not of the event).
     */
    int getObjectType();

    /**
     * Set the id of the object that caused this event.
     *
     * @param objectId the id of the object that caused the event.
     */
    void setObjectId(int objectId);

    /**
     * Get the id of the object that caused this event.
     *
     * @return the id of the object that caused this event.
     */
    int getObjectId();

    /**
     * Get the id of the publication that this event takes place in.
     *
     * @return publication id for the publication that holds the object
     *         (the object may be global of course).
     */
    int getPublicationId();

    /**
     * Set the id of the publication in which this event takes place..
     *
     * @param publicationId the id of the publication in which this event takes place.
     */
    void setPublicationId(int publicationId);

    /**
     * Get wheter an object taking part in the event is web-desk.
     *
     * @return true if the event involves web-desk, else false.
     */
    boolean getIsWeb();

    /**
     * Set whether an object taking part in the event is web-desk.
     *
     * @param isWeb true if the web desk is involved, else false, should be used for locks
     *        as OBJECT_LOCKED_IN_SECTION, OBJECT_UNLOCKED_IN_SECTION, MAINARTICLE_ADDED_TO_TOPIC
     *        and other events with sections.
     */
    void setIsWeb(boolean isWeb);

    /**
     * Get the name of the current holder of a lock as sent with some events.
     *
     * @return the name of the user currently holding the lock (or as far as that name
     *         is possible to obtain).
     */
    String getOwnerName();

    /**
     * Set the name of the current holder of a lock as sent with some events.
     *
     * @param ownerName the name of the new lock owner.
     */
    void setOwnerName(String ownerName);

    /**
     * Set the id of the RIO session that sent the event.
     *
     * @param sessionId the id of the RIO session that sent the event.
     */
    void setSessionId(int sessionId);

    /**
     * Get the id of the RIO session that sent the event.
     *
     * @return sessionId the id of the RIO session that sent the event.
     */
    int getSessionId();

}
