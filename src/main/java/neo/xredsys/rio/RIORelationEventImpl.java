package neo.xredsys.rio;

/**
 * A relation event implementation.
 */
public class RIORelationEventImpl extends RIOEventImpl implements RIORelationEvent {


	/**
	 * Constructor without parameters.
	 *
	 */
	public RIORelationEventImpl() {
		// This class adds no state. Every constructor passes its arguments unchanged to the
		// matching RIOEventImpl constructor.
		super();
	}

	/**
	 * Calls the super class constructor
	 * @param streamsObjectMap
	 * @param eventType
	 * @param session
	 */
	public RIORelationEventImpl(RIOObjectMap streamsObjectMap, int eventType, RIOSession session) {
	   // The event type is not checked here. It should be one of the RIORelationEvent codes.
	   super(streamsObjectMap, eventType, session);
	}

	/**
	 * Calls the super class constructor
	 * @param streamsObjectMap
	 * @param eventType
	 * @param session
	 * @param ignoreOwn
	 */
	public RIORelationEventImpl(RIOObjectMap streamsObjectMap, int eventType, RIOSession session, boolean ignoreOwn) {
	   super(streamsObjectMap, eventType, session, ignoreOwn);
	}

	/**
	 * Calls the super class constructor
	 * @param streamsObjectMaps
	 * @param eventType
	 * @param session
	 */
	public RIORelationEventImpl(RIOObjectMap[] streamsObjectMaps, int eventType, RIOSession session) {
	   super(streamsObjectMaps, eventType, session);
	}

	/**
	 * Calls the super class constructor
	 * @param streamsObjectMap
	 * @param eventType
	 */
	public RIORelationEventImpl(RIOObjectMap streamsObjectMap, int eventType) {
		super(streamsObjectMap, eventType);
	}

	/**
	 * Calls the super class constructor
	 * @param objectId
	 * @param objectType
	 * @param eventType
	 * @param session
	 */
	public RIORelationEventImpl(int objectId, int objectType, int eventType, RIOSession session) {
		super(objectId, objectType, eventType, session);
	}

}
