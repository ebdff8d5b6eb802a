package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.managers.IPTCManager;

import org.apache.log4j.Category;

/**
 * Configurator to configure the IPTCTableModel
 * @see IPTCTableModel #SmartTableModel <p>
 * It provides the name and value of IPTCPairs.
 */
public class IPTCTableConfigurator extends
        AbstractSmartTableConfigurator {
    /**
     * Log4J Logger
     */
    private static Category logger =
            Category.getInstance(LightSectionSmartTableConfigurator.class);
            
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
     * Creates a new IPTCTableConfigurator object.
     */
    public IPTCTableConfigurator() {
        super(2);
        bundle = ECSResourceBundle.getECSBundle(
                "SmartTableConfiguratorBundle");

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
     * @param object object which has to be an IPTCPair
     * @param colId column Id within the table
     *
     * @return object which should be used for getting displayd
     */
    public Object getValue(Object object, int colId) {
        // The cast is not checked, so any object other than an IPTCPair throws ClassCastException.
        // A null row throws NullPointerException for the name and value columns.
        IPTCPair pair =  (IPTCPair)object;
        switch (colId) {
            case NAME:
                // The name column shows the name IPTCManager gives for the key, not the key
                // itself.
                return IPTCManager.getInstance().getName(pair.getKey());                                    

            case VALUE:
            	return pair.getValue();

            default:
                break;
        }
        
        
        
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
     * Sets the new value to the IPTCPair given as <CODE>o</CODE>.
     *
     * @param o object to manipulate with given Col
     * @param col column Id within the table
     * @param newValue newValue object which will contain the new Value
     */
    public void setValueAt(Object o, int col, Object newValue) {
    	if(o instanceof IPTCPair) {
    		IPTCPair iptcO =  (IPTCPair)o;
    		// newValue must not be null, because toString is called on it. Only the pair changes,
    		// and no change record is kept, unlike IPTCSmartTableConfigurator.
    		iptcO.setValue(newValue.toString());    		
    	}
    }
}
