/*
 * String keys naming search query fields: the expression, row limit, priority, live flag, article
 * types and states, date bounds, sort order and direction, section inclusion and exclusion,
 * sources, event-time and event-status filters, role keepers, calendar instance listing, and
 * profile reference and login dates. Lookups must use these exact spellings.
 */
package neo.xredsys.content.search;

/**
* Defines query fields.
*/
public class SearchConstants {
	
	public static final String EXPRESSION = "expression";
	
	public static final String MAX_ROWS="maxrows";
	
	public static final String PRIORITY="priority";
	
	public static final String LIVE = "live";
	
	public static final String ARTICLE_TYPES="articletypes";
	
	public static final String ARTICLE_STATES="articlestates";
	
	/**
	 * SEARCH_FROM and FROM are separate keys with different values, as are SEARCH_TO and TO. One
	 * cannot stand in for the other.
	 */
	public static final String SEARCH_FROM="searchfrom";
	
	public static final String FROM="from";
	
	public static final String SEARCH_TO="searchto";
	
	public static final String TO="to";
	
	public static final String ORDER_BY="sortOrder";
	
	public static final String DESCENDING_SORT="descendingsort";
	
	public static final String SECTIONS="sections";
	
	public static final String INCLUDE_SUBSECTIONS="subsections";
	
	/**
	 * EXCLUDE_SECTIONS and EXCLUDE_ARTICLE_IN_SECTIONS are distinct keys.
	 */
	public static final String EXCLUDE_SECTIONS="exclude";
	
	public static final String EXCLUDE_ARTICLE_IN_SECTIONS="excludeinsections";
	
	public static final String SOURCES="sources";
	
	public static final String EVENT_START_TIME="eventstarttime";
	
	public static final String EVENT_END_TIME="eventendtime";
	
	public static final String EVENT_STATUS="eventstatus";

	public static final String EVENT_ACTIVE="eventactive";
	
	public static final String ARTICLE_ROLE_KEEPER="articlerolekeeper";
	
	public static final String ARTICLE_ROLE_KEEPER_TYPE="articlerolekeepertype";
	
	public static final String CALENDAR_LIST_INSTANCES="listinstances";
	
	public static final String PROFILE_REFERENCE_TYPE="profilereferencetype";
	
	public static final String PROFILE_ID="profileid";

	public static final String PROFILE_LOGIN_FROM_DATE="profileloginfromdate";

	public static final String PROFILE_LOGIN_TO_DATE="profilelogintodate";
	
}
