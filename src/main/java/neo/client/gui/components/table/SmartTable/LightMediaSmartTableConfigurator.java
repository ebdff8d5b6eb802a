/*
 * Supplies cell values for a nine-column smart table of LightMedia objects. The constructor loads
 * localized headers from SmartTableConfiguratorBundle and registers every column with addToTables.
 * getValue maps one media object and one column index to an Integer, a String, an icon or a
 * catalog name. The type column shows a file icon found from the file extension rather than text.
 * Objects that are not LightMedia, and unknown indices, come back unchanged.
 */
package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import javax.swing.Icon;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.LightMedia;
import neo.client.gui.util.Util;
import neo.client.gui.util.image.FileIconFinderFactory;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * An implementation of AbstractSmartTableConfigurator.
 * Stores and provides informations about a SmartTable containing medialight-Objects.
 *
 */
public class LightMediaSmartTableConfigurator extends AbstractSmartTableConfigurator {

    //logger
	private static Category logger = Category.getInstance(LightMediaSmartTableConfigurator.class);

	private int numberOfCols;
	private ResourceBundle bundle;
	
	/**
	 * Column indices 0 to 8, used both by addToTables and as the switch cases in getValue.
	 */
	private final int ID            = 0;
	private final int NAME        	= 1;
	private final int LOCK          = 2;
	private final int PHOTOGRAPHER  = 3;
	private final int DATE          = 4;
	private final int DESCRIPTION   = 5;
	private final int EXTENSION     = 6;
	private final int PUBLICATION 	= 7;
	private final int CATALOG 		= 8;

	private final int WIDTH_ID              = 15;
	/**
	 * The name column starts at 150, the type column at 40 and the rest at 15.
	 */
	private final int WIDTH_TITLE       	= 150;
	private final int WIDTH_LOCK            = 15;
	private final int WIDTH_PHOTOGRAPHER    = 15;
	private final int WIDTH_DATE            = 15;
	private final int WIDTH_DESCRIPTION     = 15;
	private final int WIDTH_EXTENSION       = 40;
	private final int WIDTH_PUBLICATION		= 15;
	private final int WIDTH_CATALOG			= 15;
    	
	private IOJLabel stateIconLabel;
	private Icon stateIcon;    	
    	

      private IOJLabel    typeLabel;
    private Icon           typeIcon;
	
	/**
     * Constructor of the MediaSmartTableConfigurator. Adds all
     * columns to the tables.
     */
    public LightMediaSmartTableConfigurator() {
    	super(9);
    	
		bundle = ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");
    	if (logger.isDebugEnabled()) logger.debug("creates LightMediaSmartTableConfigurator with " + numberOfCols + " cols");
        addToTables(ID         , bundle.getString("id"),           WIDTH_ID, "id", true);
        addToTables(NAME       , bundle.getString("title"),        WIDTH_TITLE, "name", true);
        addToTables(LOCK       , bundle.getString("lock"),         WIDTH_LOCK, "lock", true);
        // The EXTENSION column is registered under the "type" header and key.
        addToTables(EXTENSION  , bundle.getString("type"),         WIDTH_EXTENSION, "type", true);        
        // The photographer column uses the "originator" header but the "photograph" key.
        addToTables(PHOTOGRAPHER, bundle.getString("originator"),   WIDTH_PHOTOGRAPHER, "photograph", true);
        addToTables(DATE        , bundle.getString("creationDate"), WIDTH_DATE, "date", true);
        addToTables(DESCRIPTION , bundle.getString("description"),  WIDTH_DESCRIPTION, "description", true);
         // Only publication and catalog pass false as the last argument.
         addToTables(PUBLICATION , bundle.getString("publication"),  WIDTH_PUBLICATION, "publication", false);
        addToTables(CATALOG , bundle.getString("catalog"),  WIDTH_CATALOG, "catalog", false);
    }
    
    /**
     * Returns the value of the specified object.
	 * @see AbstractSmartTableConfigurator
     */
    public Object getValue(Object object, int id) {
    	LightMedia media;
    	
    	if (object instanceof LightMedia) {
    		media = (LightMedia)object;
    		
    		switch (id) {
				case ID: {
					return new Integer(media.getId());
				}
				case NAME: {
					return media.getName();
				}
                case LOCK: {
                    if (media.isLocked()) {
                        return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PADLOCK_S);
                    } else return "";
                }
				case PHOTOGRAPHER: {
					return media.getPhotographer();
				}
				case DATE: {                	
                    if (isDisplayTime()) {
                        return Util.parseCalendar(media.getDate()) + "  " + Util.parseClock(media.getDate());
                    } else {
                        return Util.parseCalendar(media.getDate());
                    }
				}
				case DESCRIPTION: {
					return media.getDesc();
				}
				case EXTENSION: {
                    // The cell is the icon the file icon finder returns for the media's extension.
                    return FileIconFinderFactory.getFileIconFinder().getFileIcon(media.getExtension());
				}
				case PUBLICATION: {
					return getPublicationName(media.getPublicationId());
				}
				case CATALOG: {
					// Any exception, including one from a null catalog, ends in the empty string
					// below.
					try {
                        IOCatalog cat = AbstractManagerFactory.getDefaultPuclicationManager().
                            getCatalog(media.getCatalogId(), 2);
                        return cat.getName();
                    } catch (Exception ex) {
                        //ignore
                    }
                    return "";
				}
				default:
					break;
			}
		}
		// Reached for non-media objects and for indices without a case, returning the input
		// unchanged.
		return object;
    }

    
 }
