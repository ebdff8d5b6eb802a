/*
 * Link object built on LightLink that reads its source name and source id from the inherited map,
 * returning an empty string when a key is absent or maps to null.
 */
package neo.client.gui.ioObjects;

import org.apache.log4j.Category;

public class IOLink extends LightLink {

    private static Category logger = Category.getInstance(IOLink.class);

    /**
         * Klasse, die ein externes Link repraesentiert.
         * 
         */
    public IOLink() {
        super(7);
    }

    public String getSource() {
        if (map.containsKey("sourceName") && map.get("sourceName") != null) {
            return (String) map.get("sourceName");
        } else {
            return "";
        }
    }

    public String getSourceId() {
        if (map.containsKey("sourceid") && map.get("sourceid") != null) {
            return (String) map.get("sourceid");
        } else {
            return "";
        }
    }
}
