/*
 * Supplies cell values for a three-column smart table of LightTopic objects: id, title and last
 * change date. The constructor passes the column count up and then lets initialize register the
 * columns. getValue returns null for anything it cannot map.
 */
package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.ioObjects.LightTopic;
import neo.client.gui.util.Util;

import org.apache.log4j.Category;

/**
 * SmartTableConfigurator for LightTopic objects
 */
public class LightTopicSmartTableConfigurator extends AbstractSmartTableConfigurator {

    //logger
    private static Category logger = Category.getInstance(LightTopicSmartTableConfigurator.class);


    private ResourceBundle bundle;

    private final int ID           	= 0;
    private final int TITLE     	= 1;
    private final int LASTCHANGED   = 2;

    private final int WIDTH_ID          = 15;
    private final int WIDTH_TITLE     	= 150;
    private final int WIDTH_LASTCHANGED = 50;


    /**
     * Matches the three indices ID, TITLE and LASTCHANGED.
     */
    private static final int NUMBER_OF_COLUMNS = 3;
    /**
     * Constructor. Adds all columns to the tables.
     */
    public LightTopicSmartTableConfigurator() {
    	super(LightTopicSmartTableConfigurator.NUMBER_OF_COLUMNS);    	
        if (logger.isDebugEnabled()) logger.debug("creates LightTopicSmartTableConfigurator with " + numberOfCols + " cols");
		initialize();    	
    }

    /**
     * This method is to get the value stored by the given
	 * LightTopic for the given columnNumber.
	 *
     * @see AbstractSmartTableConfigurator
     */
    public Object getValue(Object object, int colId) {
    	LightTopic topic;
		if (object instanceof LightTopic) {
			topic = (LightTopic)object;

    		switch (colId) {
				case ID: {
					return new Integer(topic.getId());
				}
				case TITLE: {
					return topic.getTitle();
				}
				case LASTCHANGED: {
					// Only the calendar part is shown here; isDisplayTime is not consulted.
					return Util.parseCalendar(topic.getChangedDate());
				}
				default: break;
    		}
    	}
		// Non-topic objects and unknown indices yield null, not the input object.
		return null;
    }


	/**
	 * Loads the localized headers and registers the three columns. Only the id column passes false
	 * as the last argument, and the last-change column uses the "statechange" key.
	 */
	private void initialize() {
		bundle = ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");
		addToTables(ID, bundle.getString("id"), WIDTH_ID, "id", false);
		addToTables(TITLE, bundle.getString("title"), WIDTH_TITLE, "title", true);
		addToTables(LASTCHANGED, bundle.getString("lastChange"), WIDTH_LASTCHANGED, "statechange", true);
	}
}
