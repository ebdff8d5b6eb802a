package neo.client.gui.ioObjects;

import java.util.HashMap;

import javax.swing.Icon;

import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * The class stores information about links.
 */
public class LightLink extends IOObjectImpl implements Cloneable{


	/**
	 * The logger is looked up through a cached Class object. The first use resolves the class by
	 * name and stores it in lightLinkClass, and later uses reuse it. A failed lookup surfaces as
	 * NoClassDefFoundError while the class is being initialised.
	 */
	private static Category logger = Category.getInstance(LightLink.lightLinkClass == null ? (lightLinkClass = LightLink.classForName("neo.client.gui.ioObjects.LightLink")) : LightLink.lightLinkClass);
	/**
	 * If the link is active or not
	 */
	private boolean live;

	/**
	 * An object used for storing link information.
	 */
	protected HashMap map;

	/**
	 * Cached class object used for the logger lookup.
	 */
	static Class lightLinkClass;

	/**
	 * Sets up the object. Creates a new object and sets the type. Also sets
	 * the default values.
	 */
	public LightLink() {
		super(41);
		// All link attributes live in this map under fixed string keys. A key renamed here must
		// also be renamed in every getter and in every caller of getAttribute.
		map = new HashMap();
	}
	/**
	 * Sets up the object. Takes the type as a parameter.
	 *
	 * @param type the object type.
	 */
	protected LightLink(int type) {
		super(type);
		map = new HashMap();
	}

	/**
	 * Sets the URL. If the URL is null, nothing will be set.
	 *
	 * @param newUrl the URL
	 */
	public void setUrl(String newUrl) {
		// A null argument is ignored rather than stored, so the previous URL is kept and cannot be
		// cleared through this setter. The text, description and source setters behave the same
		// way.
		if (newUrl != null) {
			map.put("url", newUrl);
		}
	}

	/**
	 * Gets the URL.
	 *
	 * @return the URL.
	 */
	public String getUrl() {
		return (String)map.get("url");
	}

	/**
	 * Sets the text of the link.
	 *
	 * @param newLinkText the text of the link.
	 */
	public void setLinkText(String newLinkText) {
		if (newLinkText != null) {
			map.put("linkText",newLinkText);
		}
	}

	/**
	 * Gets the text of the link.
	 *
	 * @return the text of the link.
	 */
	public String getLinkText() {
		return (String)map.get("linkText");
	}

	/**
	 * Sets the description of the link.
	 *
	 * @param newLinkDescription the description of the link.
	 */
	public void setLinkDescription(String newLinkDescription) {
		if (newLinkDescription != null) {
			map.put("description",newLinkDescription);
		}
	}

	/**
	 * Gets the description of the link.
	 *
	 * @return the description of the link.
	 */
	public String getLinkDescription() {
		return (String)map.get("description");
	}

	/**
	 * Sets the source.
	 *
	 * @param newSource the source
	 */
	public void setSource(String newSource) {
		if (newSource != null) {
			map.put("source",newSource);
		}
	}

	/**
	 * Gets the source.
	 *
	 * @return the source.
	 */
	public String getSource() {
		return (String)map.get("source");
	}

	/**
	 * Sets if the link is active.
	 *
	 * @param newLive if the link is active.
	 */
	public void setLive(boolean newLive) {
			live = newLive;
			map.put("isactive", Boolean.valueOf(newLive));
	}

	/**
	 * Gets if the link is active.
	 *
	 * @return if the link is active.
	 */
	public boolean isLive() {
		// Without an "isactive" entry the link counts as not live. A stored value must be a
		// Boolean, or the cast throws ClassCastException.
		if (map.containsKey("isactive")) {
			return ((Boolean)map.get("isactive")).booleanValue();
		}
		return false;
	}

	/**
	 * Gets the date when the link last time was checked.
	 *
	 * @return the date.
	 */
	public Long getLastChecked() {
		return (Long)map.get("lastChecked");
	}

	/**
	 * Gets the date when the link last time was checked and if it was ok.
	 *
	 * @return the date.
	 */
	public Long getLastOk() {
		return (Long)map.get("lastOk");
	}

	/**
	 * Sets the catalog id for the link.
	 *
	 * @param id the catalog id.
	 */
	public void setCatalogId(int id) {
		// The id is stored boxed. An explicit setCatalogId(-1) cannot be told apart from an unset
		// id when read back.
		map.put("catalogId",new Integer(id));
	}

	/**
	 * Gets the catalog id for the link.
	 *
	 * @return the catalog id, or -1 if none is set.
	 */
	public int getCatalogId() {
		Integer id = (Integer)map.get("catalogId");
		// -1 stands for a missing catalog id. A non-Integer value under "catalogId" throws
		// ClassCastException.
		if (id == null) {
			id = new Integer(-1);
		}
		return id;
	}

	/**
	 * Returns the date the object was last modifed.
	 */
	public Long getModifiedDate() {
		return (Long)map.get("lastmodified");
	}

         /**
          * gets the map used to store attributes
          *
          * @return the map
          */
         public HashMap getMap() {
           // This is the live map, not a copy, so changes made by callers change this link.
           return map;
         }

         /**
          * returns an attribute from the map
	  *
	  * @param key the attribute name
          *
          */
         public Object getAttribute(String key) {
           return map.get(key);
         }

         /**
          * updates an attribute to the map
          */
         public void updateAttribute(String key, Object value) {
           // The guard avoids building the message string when debug logging is off.
           if (logger.isDebugEnabled()) {
             logger.debug("Updates link with key:"+key + " and value:"+value);
           }
           map.put(key,value);
         }


	/**
	 * This is the standard link description. it uses either the link text
	 * or the regular link description (if that is set).
	 */
	public String getDescription() {
		// Empty link text counts as absent and falls back to the description. The result is null
		// when neither is set.
		if (getLinkText() != null && !getLinkText().equalsIgnoreCase("")) {
			return getLinkText();
		}
		return getLinkDescription();
	}

	/**
	 * Returns the image icon for the object
	 */
	public Icon getSIcon() {
		return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LINK_S);
	}

	/**
	 * Returns the image icon for the object
	 */
	public Icon getMIcon() {
		return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LINK_M);
	}

	/**
	 * Returns the image icon for the object
	 */
	public Icon getLIcon() {
		return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LINK_L);
	}

	/**
	 * Returns the image icon for the object
	 */
	public Icon getXLIcon() {
		return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LINK_XL);
	}


        /**
         * Tests wether this link is locked or not.
         *
         * @return true if this link is locked else false
         */
        public boolean isLocked() {
          HashMap lock = getLockedFields();
          if ((lock != null) && (lock.size() > 0)) {
            return true;
          }
          else {
            return false;
          }
        }

        /**
         * gets the list with locked objects
         * @return a map with all locked keys
         */
        public HashMap getLockedFields() {
          // When nothing is stored, a fresh empty map is returned but not put into the map. Adding
          // entries to it does not lock the link; use setLockedFields.
          HashMap lock = (HashMap)getAttribute("lockedFields");
          if (lock == null) {
            lock = new HashMap();
          }
          return lock;
        }

        /**
         * Sets the locked fields
         * @param map the list of locked fields
         */
        public void setLockedFields(HashMap map) {
          setField("lockedFields", map);
        }

	/**
	 * Sets a field to the map
	 * @param key name of key
	 * @param value the value
	 */
	public void setField(String key, Object value) {
	  map.put(key, value);
	}

        /**
         * looks up a class by its name
         * @param className the name of the class to find
         * @return the class
         * @throws NoClassDefFoundError
         */
        static Class classForName(String className) {
            try {
                    // The checked exception becomes an Error so that it can be thrown from the
                    // static logger initialiser.
                    return Class.forName(className);
            } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
