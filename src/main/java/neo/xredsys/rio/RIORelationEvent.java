package neo.xredsys.rio;

/**
 * Defines some useful event types for relations.
 */
public interface RIORelationEvent {
    /**
     * OBJECT_RELATION_CHANGED (103) is not listed in LEGAL_TYPES_RELATION_ARRAY, and the codes are
     * not in numeric order.
     */
    int OBJECT_ADDED_TO 								= 101;
    int OBJECT_REMOVED_FROM 							= 102;
    int OBJECT_REMOVED_FROM_ALL						= 106;
    int RELATION_MODIFIED       						= 104;
    int OBJECT_RELATION_CHANGED 						= 103;
	int OBJECTS_REMOVED_FROM_AND_ADDED_TO				= 109;
	int OBJECTS_REMOVED_FROM_AND_ADDED_TO_WEBDESK  	= 110;

    /**
	 * An array populated with the legal relation event types.
     */
    int[] LEGAL_TYPES_RELATION_ARRAY = {
        OBJECT_ADDED_TO,
        OBJECT_REMOVED_FROM,
        OBJECT_REMOVED_FROM_ALL,
		RELATION_MODIFIED,
        OBJECTS_REMOVED_FROM_AND_ADDED_TO,
		OBJECTS_REMOVED_FROM_AND_ADDED_TO_WEBDESK
    };

}
