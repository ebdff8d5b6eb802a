package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;

/**
 * IO object for search resultset. 
 */
public class IOSearch extends IOObjectImpl {
    static public final String SEARCHWORD = "searchword";
    /**
     * Same value as the literal addField compares against to flag an id search.
     */
    static public final String ID = "id";
    static public final String SOURCEID = "sourceID";
    static public final String FROM_DATE = "from date";
    static public final String TO_DATE = "to date";
    static public final String KEYWORD = "keyword";
    static public final String FIELD = "field";
    static public final String SECTION = "section";
    static public final String TYPE = "type";
    static public final String PHOTOGRAPH = "photograph";
    static public final String CATALOG = "catalog";
    static public final String CATEGORY = "category";
    static public final String STATE = "state";
    static public final String ORDERBY = "orderby";
    static public final String DESCENDING = "descending";
    static public final String AUTHOR = "author";
    static public final String ISSMALLERTHANWIDTH = "issmallerthanwidth";
    static public final String WIDTH= "width";
    static public final String CATEGORIES = "categories";
    static public final String SCHEDULE = "schedule";
    static public final String PUB_IDS = "pub_ids";
    

    /**
     * Set by addField for key "id" and never cleared automatically.
     */
    private boolean idSearch = false;
    private HashMap hash;
	/**
	 * Defaults to 50; setCount does no range check.
	 */
	private int count = 50;
	private int []pubIds;

    /**
     * Construct a new IOSearch object.
     * @param type of entity to search.
     */
    public IOSearch(int type) {
		super(type);
		hash = new HashMap();
	}

    /**
     * Ignored, including the call from the base constructor; getId() always reports -1.
     */
    public void setId(int newId) {
        // todo implement setid if this becomes useful
	}

    public int getId() {
		// todo implement getid
		return -1;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int c) {
		this.count = c;
	}
	
    /**
     * Adds one field to the search search request.
     * @param key Name of field.
     * @param value Value to set.
     */
    public void addField(String key, Object value) {
        // Null keys or values are dropped silently, so a field cannot be cleared this way.
        if (key == null || value == null) {
			return;
		} else {
			hash.put(key, value);
            if (key.equals("id")) {
                setIDSearch(true);
            }
        }
	}

    /**
     * Returns one search field object.
     * @param key Name of field.
     * @return Object with content of search field or <code><B>null</B></code>
     * if no such field exists in search query.
     */
    public Object getField(String key) {
        if (key != null) {
			return hash.get(key);
		}
		return null;
	}

    /**
     * Returns a String array with names of all fields of this search.
     * @return Array of search field names.
     */
    public String[] getFieldNames() {
        // Order follows HashMap iteration and is unspecified. A non-String key throws
        // ClassCastException.
        Set keys = hash.keySet();
        String [] tmp = new String[keys.size()];
        int i = 0;
        for (Iterator iterator = keys.iterator(); iterator.hasNext() && i < tmp.length; i++) {
            tmp[i] = (String) iterator.next();
		}
		return tmp;
	}

    /**
     * Signals if search with this search object gets an IDSearch.
     * @param newState <code><b>true</b></code> if IDSearch, else
     * <code><b>false</b></code>.
     */
    public void setIDSearch(boolean newState) {
        idSearch = newState;
	}

    /**
     * Returns if search with this searchobject is an IDSearch.
     * @return <code><b>true</b></code> if IDSearch, else
     * <code><b>false</b></code>.
     */
    public boolean isIDSearchSet() {
        return idSearch;
	}

	public String toString() {
        String tmp = "\nIOSearch{\n";
        for (Iterator i = hash.keySet().iterator(); i.hasNext();) {
            Object key = i.next();
            Object value = hash.get(key);
            tmp += "  " + key + "=" + value + "\n";
		}
		tmp += "}\n";
		return tmp;
	}

    /**
     * Returns the live map. Writes through it skip the null check and the id-search flag.
     */
    public HashMap getMap() {
		return hash;
	}

    public Icon getIcon() {
		// todo implement getIcon
		return null;
	}

    public String getDescription() {
		return toString();
	}

    public Icon getSIcon() {
		// todo implement getSIcon
		return null;
	}

    public Icon getMIcon() {
		// todo implement getMIcon
		return null;
	}

    public Icon getLIcon() {
		// todo implement getLIcon
		return null;
	}

    public Icon getXLIcon() {
		// todo implement getXLIcon
		return null;
	}

	/**
	 * Stores the array as given and adds it as a list field. Example: {3, 7} sets "pub_ids" to [3,
	 * 7], and a later call replaces it. A null array is stored, then throws NullPointerException.
	 */
	public void setPubIds(int[] pubIds) {
		this.pubIds = pubIds;
    // We add a pubid search field.
    ArrayList c = new ArrayList();
		for (int i=0; i<pubIds.length; i++) {
		c.add(new Integer(pubIds[i]));
		}
		addField(PUB_IDS, c);
    }

	public int[] getPubIds() {
		return pubIds;
	}
}
