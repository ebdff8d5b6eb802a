/*
 * Caches, per media type code, the version types fetched from the current RIO client API and
 * answers lookups for all versions, the default one, or one by name. getVersions is the entry
 * point: on a cache miss for IMAGEVERSIONS it loads the image version types into versionMap, while
 * other codes load nothing and yield null. getDefault and getVersion both go through getVersions,
 * and refresh empties the cache so the next lookup fetches again.
 */
package neo.client.managers;

import java.util.HashMap;

import neo.client.gui.guiConverter.GUIConverter;
import neo.xredsys.api.MultiMediaVersionType;

import org.apache.log4j.Category;

public class MultiMediaVersionManagerImpl
	extends AbstractECSManager
	implements MultiMediaVersionManager {
	    
	/**
	 * Logger keyed on this class, which is resolved through classForName and cached in the static
	 * Class field.
	 */
	private static Category logger = Category.getInstance(MultiMediaVersionManagerImpl.multiMediaVersionManagerImplClass == null ? (MultiMediaVersionManagerImpl.multiMediaVersionManagerImplClass = classForName("neo.client.managers.MultiMediaVersionManagerImpl")) : MultiMediaVersionManagerImpl.multiMediaVersionManagerImplClass);

    /**
     * Maps an Integer media type code to its array of version types; refresh replaces the whole
     * map.
     */
    private HashMap versionMap = new HashMap();
    /**
     * Fallback that getVersion returns when no version has the requested name; its name and label
     * are both "new".
     */
    private MultiMediaVersionType defaultImageVersion = new MultiMediaVersionType();
    static Class multiMediaVersionManagerImplClass;

	public MultiMediaVersionManagerImpl() {        
        defaultImageVersion.setVersionName("new");
        defaultImageVersion.setVersionLabel("new");
	}
	
	/* (non-Javadoc)
	 * @see neo.client.managers.AbstractECSManager#getEventType()
	 */
	protected int getEventType() {
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see neo.client.managers.AbstractECSManager#refresh()
	 */
	protected void refresh() {
		versionMap = new HashMap();
	}
	
	/* (non-Javadoc)
	 * @see neo.client.managers.MultiMediaVersionManager#getDefault(int)
	 */
	public MultiMediaVersionType getDefault(int multiMediaType) {
		
        MultiMediaVersionType defaultType = null;
		
		MultiMediaVersionType[] all = getVersions(multiMediaType);
        if (all != null) {
            for (int i = 0; i < all.length; i++) {
                // The loop does not stop at a match, so if several versions are marked default the
                // last one wins; if none is marked, null is returned.
                if (all[i].isIsDefault()) {
                    defaultType = all[i];
                }
            }
        }
        return defaultType;
	}
	
	/* (non-Javadoc)
	 * @see neo.client.managers.MultiMediaVersionManager#getVersions(int)
	 */
	public MultiMediaVersionType[] getVersions(int multiMediaType) {

		MultiMediaVersionType[] tmp = null;
		Integer i = new Integer(multiMediaType);
		// Only a missing key triggers a load. If the load fails, nothing is stored, so the next
		// call tries again.
		if (!exists(i)) {
			switch (multiMediaType) {
				case IMAGEVERSIONS:
					uploadImageVersions();
					break;
				default:
					break;
			}
		}
		tmp = get(i);
		
		return tmp;
	}

	/**
	 * Returns the MultiMediatype vector with corresponding type.
	 * 
	 * @param type
	 *            The typenumber of the wanted vector
	 * @return MultiMediaType[] The vector with the given typenumber
	 */
	private MultiMediaVersionType[] get(Integer type) {
		return (MultiMediaVersionType[]) versionMap.get(type);
	}
	
	/**
	 * Checks if a MultiMediatype vector with the given typenumber exists in the HashMap
	 * 
	 * @param type
	 *            The typenumber to check
	 * @return true if the vector exists, false otherwise
	 */
	private boolean exists(
		Integer type) {
		return versionMap.containsKey(type);
	}

	public MultiMediaVersionType getVersion(int multiMediaType, String name) {
        MultiMediaVersionType version = defaultImageVersion;
		MultiMediaVersionType[] tmp = getVersions(multiMediaType);
        if (tmp != null) {
            for (int i = 0; i < tmp.length; i++) {
                // Names are compared case-sensitively and the last match wins; with no match or no
                // versions, defaultImageVersion is returned rather than null.
                if (tmp[i].getVersionName().equals(name)) {
                    version = tmp[i];
                }
            }
        }
        return version;
	}

	private void uploadImageVersions() {    	
        try {
            MultiMediaVersionType[] tmp = GUIConverter.getInstance().getCurrentRIOClientAPI().getVersionTypes("image");
            
            // Stored under IMAGEVERSIONS whatever code the caller asked for, since only that code
            // reaches this method.
            versionMap.put(new Integer(IMAGEVERSIONS), tmp);
        }
        catch (Exception e) {
            // Failures are logged and swallowed, which leaves the cache without an image entry.
            logger.warn("error when getting imageversions", e);
        	e.printStackTrace();
        }
	}
	
	//kode gneret
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
