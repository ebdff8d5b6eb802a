package neo.client.gui.components.table.SmartTable;

import java.util.HashMap;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.ioObjects.IPTCObject;

import org.apache.log4j.Category;

/**
 * Configurator to configure the IPTCSmartTableModel
 * @see IPTCSmartTableModel #SmartTableModel <p>
 * It provides the name and value of IPTCObjects.
 */
public class IPTCSmartTableConfigurator extends
        AbstractSmartTableConfigurator {
    /**
     * Log4J Logger
     */
    private static Category logger =
            Category.getInstance(IPTCSmartTableConfigurator.class);
            
    /**
     * ResourceBundle containing the names of the columns
     */
    private ResourceBundle bundle;
    
    /**
     * Object representing the Name position within the tables
     */
    private final int NAME = 0;

    /**
     * Object representing the Value position within the tables
     */
    private final int VALUE = 1;
    
    /**
     * Object representing the Name width within the tables
     */
    private final int WIDTH_NAME = 100;

    /**
     * Object representing the Value width within the tables
     */
    private final int WIDTH_VALUE = 30;

    /**
     * keeps the changed values by field name
     */
	private HashMap changedFields;

    /**
     * Creates a new IPTCSmartTableConfigurator object.
     */
    public IPTCSmartTableConfigurator() {
        // Two columns: NAME at 0 and VALUE at 1.
        super(2);
        bundle = ECSResourceBundle.getECSBundle(
                "SmartTableConfiguratorBundle");
        // The map starts empty for each configurator and is never cleared in this class.
        changedFields = new HashMap();

        if (logger.isDebugEnabled()) {

        }


        // The header and the column key both come from the bundle entry "name".
        addToTables(NAME,
            bundle.getString("name"),
            WIDTH_NAME,
            bundle.getString("name"),
            true);

        addToTables(VALUE,
            bundle.getString("value"),
            WIDTH_VALUE,
            bundle.getString("value"),
            true);
    }

    /**
     * Returns a object which is used for showing the correct values
     *
     * @param object object which has to implement IPTCObject
     * @param colId column Id within the table
     *
     * @return object which should be used for getting displayd
     */
    public Object getValue(Object object, int colId) {
        // Objects that are no IPTCObject and unknown columns both reach the warning and return an
        // empty string.
        if (object instanceof IPTCObject) {
	        IPTCObject iptc = (IPTCObject) object;
	        switch (colId) {
	            case NAME:
	                return iptc.getLanguageName();                                    
	
	            case VALUE:
	            	return iptc.getValue();

	            default:
	                break;
	        }
        }
        logger.warn("object is no IPTCObject");
        return "";
        
    }


    /**
     * Decides wether the selected cell is editable or not.
     * Just the value column is editable.
     *
     * @param obj object to manipulate with given Col
     * @param col column Id within the table
     *
     * @return wether the selected cell is editable or not
     */
    public boolean isCellEditable(Object obj, int col) {
        // Only column 1 (VALUE) is editable; the object is not looked at.
        if (col == VALUE) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Sets the changed field given to <CODE>o</CODE> and remembers the change.
     *
     * @param o object to manipulate with given Col
     * @param col column Id within the table
     * @param newValue newValue object which will contain the new Value
     */
    public void setValueAt(Object o, int col, Object newValue) {
    	if(o instanceof IPTCObject) {
    		IPTCObject iptcO =  (IPTCObject)o;
    		// newValue must not be null, because toString is called on it. The object is updated
    		// first and the change is recorded after.
    		iptcO.updateComponent(newValue.toString());
    		// Changes are keyed by field name, so a second edit of the same field replaces the
    		// earlier entry.
    		changedFields.put(iptcO.getName(), newValue.toString());
    		
    	}
    }

	/**
	 * @return Returns the changedFields.
	 */
	public HashMap getChangedFields()  {
		// The map is returned itself, not a copy, so later edits show up in it.
		return changedFields;
	}
}
