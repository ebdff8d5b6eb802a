package neo.client.gui.components.table.SmartTable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.FocusManager;

import neo.client.exceptions.IllegalInputException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.FieldEditorRegister;
import neo.client.gui.util.IPTCPairComparator;
import neo.client.gui.util.UpdatingComponent;

/**
 * Table showing IPTC key/value pairs
 */
public class IPTCTable extends SmartTable implements UpdatingComponent {

    /**
     * store the register of notifications, where the change could be fired
     */
	private FieldEditorRegister register;

    /**
	 * key to the table, using for fire-notifications
	 */
	private String key;
	
	/**
	 * IOObject,  the tables values concern
	 */
	private IOObject object;
	
    /**
     * Generates a new IPTCTable object
     * @param key key to the table, using for fire-notifications
     * @param object object, the tables value concern
     * @param model model for the table
     * @param config configurator for the model
     * @param focusManager the global manager for enabling/disabling global keys
     * @param newRegister the register to register
     */
    public IPTCTable(String key, IOObject object,SmartTableModel model, 
    		SmartTableConfigurator config, FocusManager focusManager, 
    		FieldEditorRegister newRegister) {
        // This table never supports drag or drop.
        super(model, config, false, false, focusManager);
        this.register = newRegister;
        this.object = object;
        this.key = key;
    }

    /**
     * updates the data, getting by an Hashtable
     * @param newValue the ne value
     */
    public void updateComponent(Object newValue) {
    	// Only a Hashtable is taken. Other maps and null are ignored, and the current rows are
    	// kept.
    	if (newValue != null && newValue instanceof Hashtable) {
            Map map = (Map) newValue;
            Iterator it = map.keySet().iterator();
            ArrayList data = new ArrayList();
            while(it.hasNext()) { 
          	  Object key = it.next();					
          	  Object value = map.get(key);					
          	  // Keys and values are cast to String, so other types raise ClassCastException.
          	  data.add(new IPTCPair((String)key, (String)value));
            }
            // Sorting makes the row order independent of the Hashtable's order.
            Collections.sort(data, new IPTCPairComparator());
            getTableModel().setContent(data);
    	}
    }

    /**
     * retruns the hashtable form of the above objects
     * @param key key to identify the data
     * @return the return-object
     * @throws IllegalInputException when an error occurs
     */
    public Object getValue(String key) throws IllegalInputException {    
		// A new Hashtable is built from the rows on each call. A pair with a null key or value
		// makes put throw NullPointerException, and for duplicate keys the later row wins.
		Hashtable table = new Hashtable();
		for(int i = 0; i < this.getTableModel().getRowCount();++i) {
			// Every row must be an IPTCPair, or the cast throws ClassCastException.
			IPTCPair pair = (IPTCPair) this.getTableModel().getRowValue(i);
			table.put(pair.getKey(), pair.getValue());
		}    	
    	return table;
    }
    
    /**
     * Returns the preferred size of the object
     * @return the size
     */
    public Dimension getPreferredSize() {
        // The size is fixed at 100 x 96, the same as IPTCSmartTable.
        return new Dimension(100, 96);
    }

    /* (non-Javadoc)
	 * @see neo.client.gui.components.table.SmartTable.SmartTable#getPopupActions()
	 */
	public ArrayList getPopupActions() {
		return null;
	}

	
    
}
