package neo.xredsys.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Category;

/**
 * A generic top-down cache for two-String/String mapping lookups.
 */
public class StringPairMapping {
    /**
     * Works in two phases. While updates are allowed it is being filled and every read returns
     * null or an empty iterator. After setAllowUpdates(false), writes throw IllegalStateException
     * and reads work.
     */
    static Class cachedClass;
    protected static final Category LOGGER = Category.getInstance(((cachedClass == null) ? (cachedClass = loadClass("neo.xredsys.config.StringPairMapping")) : cachedClass));
    /**
     * Indicate whether updates to this <code>Mapping</code> is to be allowed.
     */
    private boolean mAllowUpdates = true;
    /**
     * A cache of Strings to Maps of String pairs.
     */
    private final Map mMapping;

    /**
     * Shared by every empty iterator this class returns.
     */
    private final Set EMPTY_SET = Collections.unmodifiableSet(new HashSet());

    /**
     * Constructor.
     */
    public StringPairMapping() {
        super();
        mMapping = new HashMap();
    }

    /**
     * Insert a <code>Map</code> that is to be associated with the given
     * primary <code>String</code> key in this <code>StringPairMapping</code>.
     * @param pPrimaryKey the primary <code>String</code> key.
     * @param pMapping the <code>Map</code> that is to be associated with the
     * given <code>String</code> primary key.
     */
    public void addPrimaryMapping(String pPrimaryKey, Map pMapping) {
	if (mAllowUpdates) {
	    // Replaces any existing map for this key. The map is stored by reference, so later changes
	    // the caller makes to it are visible here.
	    mMapping.put(pPrimaryKey, pMapping);
	} else {
            throw new IllegalStateException
                ("Attempting to update a StringPairMapping instance that is immutable: "
                 + pPrimaryKey);
	}
    }

    public void addMapping(String pPrimaryKey, String pSecondaryKey, String pValue) {
        if (mAllowUpdates) {
            // The inner map is created the first time a primary key is used.
            Map map = (Map)mMapping.get(pPrimaryKey);

            if (map == null) {
                map = new HashMap();
                mMapping.put(pPrimaryKey, map);
            }
            map.put(pSecondaryKey, pValue);
        } else {
            throw new IllegalStateException
                ("Attempt to update a StringPairMapping instance that is immutable: "
                 + pPrimaryKey + ", " + pSecondaryKey);
        }
    }

    /**
     * Indicate whether updates to this <code>Mapping</code> are to be allowed.
     * @return whether updates to this <code>Mapping</code> are to be allowed.
     */
    public final boolean getAllowUpdates() {
        return mAllowUpdates;
    }

    /**
     * Set whether updates to this <code>StringPairMapping</code> are
     * to be allowed.  If <code>mAllowUpdates</code> is <code>true</code>
     * updates can be performed on this <code>StringPairMapping</code> instance.
     * If <code>mAllowUpdates</code> is <code>false</code> updates cannot be 
     * performed on this <code>StringPairMapping</code> instance.
     * @param pAllowUpdates indicate whether updates to this <code>StringPairMapping</code>
     * instance are allowed.
     */
    public final void setAllowUpdates(boolean pAllowUpdates) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Setting allowable updates from " + mAllowUpdates + " to " + pAllowUpdates);
        }

        mAllowUpdates = pAllowUpdates;
    }

    /**
     * Available only during the update phase, so a reader can copy an existing primary's entries.
     * Returns the live inner map, not a copy.
     */
    protected Map getSecondaryKeyMap(String pPrimaryKey) {
	if (mAllowUpdates) {
	    return (Map)mMapping.get(pPrimaryKey);
	} else {
	    throw new IllegalStateException("Attempting to retrieve the internals of a Mapping instance that is immutable.");
	}
    }

    /**
     * Retrieve the value associated with the given primary and secondary
     * key.  Returns <code>null</code> while updates are allowed.
     * @param pPrimaryKey the primary <code>String</code> key.
     * @param pSecondaryKey the secondary <code>String</code> key.
     */
    public String getValue(String pPrimaryKey, String pSecondaryKey) { 
        // Returns null while updates are allowed, even if a value exists.
        if (mAllowUpdates) {
            return null;
        }
        Map mapping = (Map)mMapping.get(pPrimaryKey);
        return mapping == null ? null : (String)mapping.get(pSecondaryKey);
    }

    /**
     * Retrieve an iterator over all the secondary keys in this
     * <code>Mapping</code>.
     * @param pPrimaryKey the primary <code>String</code> key.
     * @return an iterator over all the secondary keys in this <code>Mapping</code>
     * for the given primary key.
     */
    public Iterator getSecondaryKeyIterator(String pPrimaryKey) {
	if (mAllowUpdates) {
	    return EMPTY_SET.iterator();
	} else {
	    Map map = (Map)mMapping.get(pPrimaryKey);

	    if (map == null) {
		return EMPTY_SET.iterator();
	    } else {
		// This is the live key set of the inner map.
		return map.keySet().iterator();
	    }
	}
    }

    /**
     * Retrieve an iterator over all the primary keys in this
     * <code>Mapping</code>, in sorted order.
     */
    public Iterator getPrimaryKeyIterator() {
	if (mAllowUpdates) {
	    return EMPTY_SET.iterator();
	} else {
	    // The keys are copied into a TreeSet so they come back sorted, as a snapshot. A null
	    // primary key would make TreeSet throw NullPointerException.
	    Set s = new TreeSet();
	    s.addAll(mMapping.keySet());
	    return s.iterator();
	}
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
