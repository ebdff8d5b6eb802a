/*
 * Keeps a decorator's class name, name, label, description and string parameters as plain
 * properties; the parameters live in one map keyed by name, so setting the same name twice keeps
 * only the last value.
 */
package neo.xredsys.content.type;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

/**
 * A decorator as declared inside the xml: its class, name, label, description and parameters.
 */
public class DecoratorImpl implements Decorator, Serializable {

    private String className;
    private String name;
    private String label;
    private String description;
    private HashMap params = new HashMap();

    public String getClassName() {
        return className;
    }

    public void setClassName(String pClassName) {
        className = pClassName;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        name = pName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String pLabel) {
        label = pLabel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String pDescription) {
        description = pDescription;
    }

    /**
     * Returns the map's live key set rather than a copy, in HashMap order rather than insertion
     * order.
     */
    public Collection getParameterNames() {
        return params.keySet();
    }

    /**
     * Gives null for a name that was never set; the cast holds because setParameter stores only
     * Strings.
     */
    public String getParameter(String pParameterName) {
        return (String)params.get(pParameterName);
    }

    public void setParameter(String pParameterName, String pValue) {
        params.put(pParameterName, pValue);
    }

    public String toString() {
        // The parameters print in HashMap form, e.g. "{size=10}".
        return "Decorator:" + " name:" + getName() + " class:" + getClassName() + " Params:" + params;
    }

}
