/*
 * Supplies cell values for a three-column smart table of LightSection objects: id, path under the
 * "title" header, and publication name. The constructor registers the columns with localized
 * headers. getValue switches on the column index, and for anything it cannot map it logs a warning
 * and returns an empty string rather than the input object.
 */
package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.ioObjects.LightSection;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

/**
 * An implementation of AbstractSmartTableConfigurator.
 * Stores and handles informations about a SmartTable containing SectionLight-Objects.
 *
 */
public class LightSectionSmartTableConfigurator extends AbstractSmartTableConfigurator {

    //logger
	private static Category logger = Category.getInstance(LightSectionSmartTableConfigurator.class);

	private int numberOfCols;
	private ResourceBundle bundle;
	
	private final int ID            = 0;
	private final int NAME		    = 1;
	private final int PUBLICATION	= 2;

	/**
	 * Initial widths are 30 for id, 100 for name and 40 for publication.
	 */
	private final int WIDTH_ID          = 30;
	private final int WIDTH_NAME	    = 100;
	private final int WIDTH_PUB		= 40;

	/**
     * Constructor of the SectionSmartTableConfigurator. Adds all
     * columns to the tables.
     */
    public LightSectionSmartTableConfigurator() {
    	super(3);
    	
		bundle = ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");
    	if (logger.isDebugEnabled()) logger.debug("creates LightSectionSmartTableConfigurator with " + numberOfCols + " cols");
	        addToTables(ID, bundle.getString("id"), WIDTH_ID, "id", true);
	        addToTables(NAME, bundle.getString("title"), WIDTH_NAME, "name", true);
	        addToTables(PUBLICATION, bundle.getString("publication"), WIDTH_PUB, "publication", true);
    }
    
    
    /**
     * @see AbstractSmartTableConfigurator
     */
    public Object getValue(Object object, int id) {
    	LightSection section;
    	
    	if (object instanceof LightSection) {
    		
    		if (logger.isDebugEnabled()) logger.debug("returns value from LightSection with colnr:" + id);
    		
    		section = (LightSection)object;
    		
    		switch (id) {
				case ID: {
					return new Integer(section.getId());
				}
				case NAME: {
					// The NAME column shows the section's path.
					return section.getPath();
				}
				case PUBLICATION: {
					// The publication name is looked up through the publication manager on every
					// call.
					return AbstractManagerFactory.getDefaultPuclicationManager().getPublication(section.getPublicationId()).getName();
				}
				default:
					break;
			}
		}
		// Also reached for a LightSection with an index outside 0 to 2.
		logger.warn("object is no LightSection");
		return "";
    }
}
