/*
 * Person entity built on LightPerson with type code 8. It reads source name and source id from the
 * inherited values map and keeps profile relations under "profileRelations" in getMap().
 * getProfiles creates and stores that collection on first read, so callers always get a live,
 * stored collection.
 */
package neo.client.gui.ioObjects;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Category;

/**
 * IOPerson implementation. Provids access to metadata about a Person.
 * 
 */
public class IOPerson extends LightPerson implements Cloneable {
    static private Category logger =
        Category.getInstance(IOPerson.class);

	/**
     * Creates the new instance of type Person without metadata.
	 */
	public IOPerson() {
		super(8);
	}

    public String getSource() {
        // A missing key and a null value both give an empty string, so callers never receive null
        // here.
        if (values.containsKey("sourceName")) {
            if (values.get("sourceName") == null) {
                return "";
            } else {
                return (String)values.get("sourceName");
            }
        } else {
            return "";
        }
    }

    public String getSourceId() {
        if (values.containsKey("sourceid")) {
            if (values.get("sourceid") == null) {
                return "";
            } else {
                return (String)values.get("sourceid");
            }
        } else {
            return "";
        }
    }

    public void setProfiles(Collection newRelatedObjects) {
        getMap().put("profileRelations", newRelatedObjects);
    }

    /**
     * The empty list is stored before it is returned, so items added to the result land in the map
     * and later calls return the same list.
     */
    public Collection getProfiles() {
        Collection list = (Collection)getMap().get("profileRelations");
        if (list == null) {
            list = new ArrayList();
            getMap().put("profileRelations", list);
        }
        return list;
    }
}
