/*
 * Holds a pool's name, an auto commit flag that starts as true, and string properties in a map
 * seeded with "max" set to "0"; code in the same package reads the properties back through getProp
 * and getProperties.
 */
package neo.util.dbpool;

import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of a database pool: a name, the auto commit flag and
 * a set of string properties.
 */
public class SimpleDBPoolConfig {

    private String name;
    private boolean autoCommit = true;
    private Map properties = new HashMap();

    public SimpleDBPoolConfig() {
        // A later addProp("max", ...) replaces this default, since the map keeps one value per
        // key.
        properties.put("max", "0");
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAutoCommit(boolean v) {
        autoCommit = v;
    }

    public boolean getAutoCommit() {
        return autoCommit;
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void addProp(String name, String value) {
        properties.put(name, value);
    }

    String getProp(String name) {
        return (String)properties.get(name);
    }

    /**
     * Hands out the map field itself, so changes made through the returned map show up in later
     * getProp calls.
     */
    Map getProperties() {
        return properties;
    }

}
