/*
 * Shared string and int constants that name fields of categories, event instances and pool rule
 * types, extending FieldConstants so both sets are reachable through one interface.
 */
package neo.xredsys.rio;

import neo.xredsys.api.FieldConstants;

/**
 * <P/>
 * RIOS Client definition of all field names connected to different 
 * RIOS entity types. 
 *  
 * @see neo.xredsys.api.FieldConstants
 *  
 */
public interface RIOFieldConstants extends FieldConstants {
	// field names, also used as keys in HashMaps etc.
	public static final String CATEGORY_NAME_KEY = "NAME";
	/**
	 * Category keys; each value is the upper-case field name itself, and since String keys compare
	 * with equals, lookups are case-sensitive.
	 */
	public static final String CATEGORY_ROOT_ID_KEY = "ROOT_ID";
	public static final String CATEGORY_CHILDREN_KEY = "CHILDREN";
	public static final String CATEGORY_PARENTS_KEY = "PARENTS";
	public static final String CATEGORY_ISLEAF_KEY = "ISLEAF";
	public static final String CATEGORY_ISROOT_KEY = "ISROOT";
	public static final String CATEGORY_DESCRIPTION_KEY = "DESCRIPTION";
    public static final String CATEGORY_SOURCE_KEY = "SOURCE";
    public static final String CATEGORY_SOURCEID_KEY = "SOURCEID";
    public static final String CATEGORY_PATHS_KEY = "PATHS";
	
	/**
	 * Event instance keys are camelCase strings, unlike the upper-case category keys, so the two
	 * spellings must not be mixed.
	 */
	public static final String EVENT_INSTANCES = "eventInstances";
	public static final String EVENT_INSTANCE_ID = "eventId";
	public static final String EVENT_INSTANCE_SCHEDULEID = "scheduleId";
	public static final String EVENT_INSTANCE_START = "eventStartTime";
	public static final String EVENT_INSTANCE_END = "eventEndTime";
	public static final String EVENT_INSTANCE_STATUS = "eventStatus";
	public static final String EVENT_INSTANCE_NOTE = "eventNote";
	public static final String EVENT_INSTANCE_EXTERNALID = "externalId";
	public static final String EVENT_INSTANCE_DELETE = "eventDelete";


	/**
	 * Pool rule type values, as lower-case words for the alphabetic and publish-date rule types.
	 */
	public static final String POOLRULETYPE_ALPHA = "alphabetic";
	public static final String POOLRULETYPE_PUBLISHDATE = "publishdate";

	/**
	 * Integer codes rather than strings; the two values, 1 and 2, are distinct.
	 */
	public static final int ENTITY_STATES = 1; 
	public static final int MULTIMEDIA_ATT_TYPES = 2; 

}
