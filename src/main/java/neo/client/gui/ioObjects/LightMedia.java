package neo.client.gui.ioObjects;

import java.util.Calendar;
import java.util.HashMap;

import javax.swing.Icon;

import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

public class LightMedia extends IOObjectImpl {

    /**
     * The logger is looked up through a cached Class object: resolved by name on first use and
     * stored in lightMediaClass. A failed lookup surfaces as NoClassDefFoundError during class
     * initialisation.
     */
    private static Category logger = Category.getInstance(LightMedia.lightMediaClass == null ? (lightMediaClass = LightMedia.classForName("neo.client.gui.ioObjects.LightMedia")) : LightMedia.lightMediaClass);

    /**
     * An object used for storing media information.
     */
    protected HashMap map;

    /**
     * An object used for storing media information of levels.
     */
    protected HashMap levelMap;

    /**
     * Cached class object used for the logger lookup.
     */
    static Class lightMediaClass;

    /**
     * Sets up the object. Creates a new object and sets the type. Also sets
     * the default values.
     */
    public LightMedia() {
        super(5);
        // Both constructors go through setDefault, so map and levelMap are never null after
        // construction.
        setDefault();
    }

    /**
     * Sets up the object. Takes the type as a parameter.
     *
     * @param type the type id.
     */
    public LightMedia(int type) {
        super(type);
        setDefault();
    }

    /**
     * sets the object default
     */
    private void setDefault() {
        map = new HashMap();
        levelMap = new HashMap();
        // Every new object starts with id -1.
        setId(-1);
    }

    public HashMap getMap() {
        return map;
    }

    public String getDescription() {
        // The description is the name, so it is null when no name is set.
        return this.getName();
    }

    public String getExtension() {
        return (String)this.getAttribute("extension");
    }

    public int getCatalogId() {
        Integer catId = (Integer)map.get("catalogId");
        // -1 is returned when no catalog id is stored. A non-Integer value throws
        // ClassCastException.
        if (catId != null) {
            return catId.intValue();
        }
        return -1;
    }

    /**
     * Returns the name of the picture.
     *
     * @return a String containing the name of the picture.
     */
    public String getName() {
        return (String) map.get("name");
    }



    /**
     * Sets the name
     */
    public void setName(String name) {
        // Null is stored rather than ignored, so passing null clears the name. The other setters
        // in this class behave the same way.
        map.put("name", name);
    }

    /**
     * Tests wether this picture is locked or not.
     *
     * @return true if this picture is locked else false
     */
    public boolean isLocked() {
        HashMap lock = (HashMap) map.get("lockedFields");
        // An absent lockedFields entry and an empty one both mean unlocked.
        if (lock == null || lock.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Set the photographers name.
     *
     * @param photo The photographers name
     */
    public void setPhotographer(String photo) {
        map.put("photographer", photo);
    }

    /**
     * Get the photographers name.
     *
     * @return The photographers name
     */
    public String getPhotographer() {
        return (String) map.get("photographer");
    }

    /**
     * Modifies the picture generic name.
     *
     * @param genericName The new generic name of the picture.
     */
    public void setGenericName(String genericName) {
        map.put("genericName", genericName);
    }

    /**
     * Gets the generic name
     *
     * @return The generic name.
     */
    public String getGenericName() {
        return (String) map.get("genericName");
    }

    /**
     * Modifies the picture description.
     *
     * @param desc The new picture description.
     */
    public void setDesc(String desc) {
        map.put("description", desc);
    }

    /**
     * Gets the picture description.
     *
     * @return The pictures description.
     */
    public String getDesc() {
        return (String) map.get("description");
    }




    /**
     * Fetch the the date this picture was modified the last time.
     *
     * @return The date the picture was modified.
     */
    public Calendar getDate() {
        // The "stateChange" value must be a Calendar, or the cast throws ClassCastException. The
        // result is null when the value is absent.
        return (Calendar) map.get("stateChange");
    }

    /**
     * Returns the small image icon for the object
     */
    public Icon getSIcon() {
        return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MEDIA_S);
    }

    /**
     * Returns the medium image icon for the object
     */
    public Icon getMIcon() {
        return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MEDIA_M);
    }

    /**
     * Returns the large image icon for the object
     */
    public Icon getLIcon() {
        return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MEDIA_L);
    }

    /**
     * Returns the extra large image icon for the object
     */
    public Icon getXLIcon() {
        return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MEDIA_XL);
    }



    /**
     * looks up a class by its name
     * @param className the name of the class to find
     * @return the class
     * @throws NoClassDefFoundError
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
