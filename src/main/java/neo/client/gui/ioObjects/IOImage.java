/*
 * Image object whose state lives in the inherited values map: catalog id, source fields, free
 * attributes and a nested "versions" map keyed by version name. The constructor calls setDefault,
 * which stores an empty versions map and sets id -1, so the version update methods and
 * setDefaultVersion have a map to write into. getAttribute turns the special key "newCatalogId"
 * into an image catalog object looked up through the default publication manager.
 */
package neo.client.gui.ioObjects;

import java.util.HashMap;

import javax.swing.Icon;

import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

public class IOImage extends LightImage {

    private static Category logger = Category.getInstance(IOImage.class);

    public IOImage() {
        super(4);
        setDefault();
    }

    // overwritten superclass method

    public Object getAttribute(String key) {
        Object o = values.get(key);

        // For "newCatalogId" the stored value is taken as a catalog id; with none stored,
        // getCatalogId supplies it, which is -1 when no catalog id was set.
        if (key.equals("newCatalogId")) {
            if (o == null) {
                o = new Integer(getCatalogId());
            }

            // If the lookup throws, the error is only logged and the caller gets the plain Integer
            // id instead of a catalog object.
            try {
                o = AbstractManagerFactory.getDefaultPuclicationManager()
                        .getOwnerPublication().getCatalog((Integer) o,
                                IOCatalog.IMAGE_CATALOG);
            } catch (Exception e) {
                logger.error("error when geting catalog in IOMedia", e);
            }
        }
        return o;
    }

    public java.util.HashMap getVersions() {
        java.util.HashMap versions = (java.util.HashMap) values.get("versions");

        // A fresh empty map is returned when the entry is null, so puts into that map are not kept
        // in this image.
        if (versions == null) {
            return new java.util.HashMap();
        }
        return versions;
    }

    public IOMultiMediaVersion getVersion(String version) {
        return (IOMultiMediaVersion) getVersions().get(version);
    }

    public Object getVersionAttribute(String version, String key) {
        java.util.HashMap versions = (java.util.HashMap) getAttribute(
                "versions");
        // The named version must already have a HashMap entry; without one versionMap is null and
        // the next call throws NullPointerException.
        java.util.HashMap versionMap = (java.util.HashMap) versions.get(version);

        return versionMap.get(key);
    }

    public String getTitle() {
        return (String) getAttribute("name");
    }

    public void setCatalogId(int id) {
        values.put("catalogId", new Integer(id));
    }

    public int getCatalogId() {
        Integer id = (Integer) values.get("catalogId");

        if (id == null) {
            id = new Integer(-1);
        }
        return id;
    }

    public boolean isLocked() {
        // True as soon as the locked-field map from the superclass has at least one entry.
        HashMap h = this.getLockedFields();
        return h.size() > 0;
    }

    public void updateAttribute(String key, Object value) {
        values.put(key, value);
    }

    public void updateVersionAttribute(String version, String key,
            Object value) {
        java.util.HashMap versions = (java.util.HashMap) values.get("versions");

        if (versions != null) {
            java.util.HashMap versionData = (java.util.HashMap) versions.get(
                    version);

            // A version seen for the first time gets its own attribute map before the value is
            // stored, so the first update creates the version.
            if (versionData == null) {
                versionData = new java.util.HashMap();
                versions.put(version, versionData);
            }
            versionData.put(key, value);
        } else {
            // Without a versions map nothing is stored; the update is only logged as an error.
            logger.error(
                    "error when update version attribute. The VERSION-HashMap does not exist!");
        }
    }

    public void updateVersionAttribute(String version,
            java.util.HashMap map) {
        java.util.HashMap versions = (java.util.HashMap) values.get("versions");

        if (versions != null) {
            java.util.HashMap versionData = (java.util.HashMap) versions.get(
                    version);

            if (versionData == null) {
                versionData = new java.util.HashMap();
                versions.put(version, versionData);
            }
            // Merges the given map into the version's attributes, so keys already present take the
            // new values.
            versionData.putAll(map);
        } else {
            logger.error(
                    "error when update version attribute. The VERSION-HashMap does not exist!");
        }
    }

    public HashMap getMap() {
        // Returns the backing values map itself, so changes made by the caller alter this image.
        return values;
    }

    public Icon getIcon() {
        return super.getIcon();
    }

    public String getDescription() {
        return super.getDescription();
    }

    public String getSource() {
        // Yields an empty string both when the key is absent and when it maps to null.
        if (values.containsKey("sourceName") &&
            values.get("sourceName") != null) {
            return (String) values.get("sourceName");
        } else {
            return "";
        }
    }

    public String getSourceId() {
        if (values.containsKey("sourceid") &&
            values.get("sourceid") != null) {
            return (String) values.get("sourceid");
        } else {
            return "";
        }
    }

    private void setDefault() {
        this.updateAttribute("versions", new HashMap());
        this.setId(-1);
    }
    
    
    public void setDefaultVersion(HashMap defaultVersion){
        // The version is built with the image id current at this call, which is -1 until setId
        // changes it, and is stored under a fixed version key.
        IOMultiMediaVersion tmp = new IOMultiMediaVersion(getId());
        tmp.setMap(defaultVersion);
        getVersions().put("EDeFaultVersion", tmp);
    }
}
