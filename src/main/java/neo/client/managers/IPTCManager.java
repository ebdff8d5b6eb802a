/*
 * Keeps one shared instance that fetches a map of IPTC field ids to names from the current RIO
 * client API on first use, caches it, and turns an id into its name.
 */
package neo.client.managers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import neo.client.gui.guiConverter.GUIConverter;

import org.apache.log4j.Category;

public class IPTCManager {
    private static Category logger = Category.getInstance(IPTCManager.class);
    private static IPTCManager manager;
    private HashMap fields;

    private IPTCManager() {
    }

    /**
     * The null check is repeated inside the class lock so that two threads arriving together still
     * create only one instance.
     */
    public static IPTCManager getInstance() {
        if (manager == null) {
            synchronized (IPTCManager.class) {
                if (manager == null) {
                    manager = new IPTCManager();
                }
            }
        }

        return manager;
    }

    public Map getLegalFields() {
        // Nothing is cached when the call throws or yields null, so the next call fetches again; a
        // failure returns null.
        if (fields == null) {
            try {
                fields =
                        GUIConverter.getInstance().
                                getCurrentRIOClientAPI().
                                getIPTCFields();
                Map map = fields;
                if (logger.isDebugEnabled()) {
                    printMap(map);
                }
                return fields;
            } catch (Exception ex) {
                return null;
            }
        } else {
            return fields;
        }
    }

    private void printMap(Map map) {
        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            Object key = i.next();
            Object value = map.get(key);
            logger.debug(
                    "key: " + key.toString() +
                    " value: " + value.toString()
            );
        }
    }

    /**
     * An id missing from the map, or a map that failed to load, yields the id unchanged.
     */
    public String getName(String id) {
        Map map = getLegalFields();
        if (map != null && map.containsKey(id)) {
            return map.get(id).toString();
        } else {
            return id;
        }
    }

}
