/*
 * Maps each parameter name to an ordered list of string values, so one name can carry several
 * values. addParam creates a name's list on first use, removeParam drops the name once its list is
 * empty, and the getters copy values into String arrays.
 */
package neo.xredsys.content.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ParamHolder implements Serializable {

    private HashMap props = new HashMap();

    public ParamHolder() {
    }

    public void addParam(String key, String value) {
        // The first value for a key creates its list; later values are appended, so duplicates are
        // kept in order.
        ArrayList values = (ArrayList)props.get(key);
        if(values == null) {
            values = new ArrayList();
            props.put(key, values);
        }
        values.add(value);
    }

    public void removeKey(String key){
    	props.remove(key);
    }


    public void removeParam(String key, String value){

        ArrayList values = (ArrayList)props.get(key);
        if(values!=null) {
			// Removes only the first equal value; the key goes once nothing is left, so
			// getParameterNames stops listing it.
			values.remove(value);
           	if (values.size()==0)
           		props.remove(key);
        }
    }
    /**
     * Returns all keys of parameters.
     */
    public String[] getParameterNames() {
        return getArray(props.keySet());
    }

    protected String[] getArray(Collection collection) {
        String [] array = new String[collection.size()];
        array = (String[])collection.toArray(array);
        return array;
    }

    /**
     * Returns the parameter values registered to the key specified in
     * <i>parameterName</i>.
     */
    public String[] getParameters(String parameterName) {
        // Returns null, not an empty array, for an unknown name.
        ArrayList values = (ArrayList)props.get(parameterName);
        if(values != null)
            return getArray(values);
        return null;
    }

    /**
     * Returns the first parameter value registered to the key specified
     * in <i>parameterName</i>.
     */
    public String getParameter(String parameterName) {
        // Example: after addParam("a","x") and addParam("a","y") this returns "x".
        ArrayList values = (ArrayList)props.get(parameterName);
        if(values != null && values.size() > 0)
            return (String)values.get(0);
        return null;
    }

}
