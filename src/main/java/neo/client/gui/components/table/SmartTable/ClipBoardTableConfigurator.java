package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import javax.swing.Icon;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightMedia;
import neo.client.managers.AbstractManagerFactory;
import neo.client.util.images.IconUtil;

import org.apache.log4j.Category;

/**
 * Provides the columns of the ClipBoard table
 */
public class ClipBoardTableConfigurator extends AbstractSmartTableConfigurator {
    /**
     * Log4J Logger
     */
    private static Category logger = 
        Category.getInstance(ClipBoardTableConfigurator.class);

    /**
     * ResourceBundle containing the Strings seen in the tables
     */
    private ResourceBundle bundle;

    /**
     * Object representing the icon position within the tables
     */
    private final int ICON = 0;

    /**
     * Object representing the ID position within the tables
     */
    private final int ID = 1;

    /**
     * Object representing the Name position within the tables
     */
    private final int NAME = 2;

    /**
     * Object representing the Publication position within the tables
     */
    private final int PUBLICATION = 3;
    
    /**
     * Object representing icons width within the tables
     */
    private final int WIDTH_ICON = 20;
    
    /**
     * Object representing IDs width within the tables
     */
    private final int WIDTH_ID = 20;

    /**
     * Object representing names width within the tables
     */
    private final int WIDTH_NAME = 100;

    /**
     * Object representing publications width within the tables
     */
    private final int WIDTH_PUBLICATION = 100;

    /**
     * Creates a new ClipBoardTableConfigurator
     */
    public ClipBoardTableConfigurator() {
        // Four columns, positions 0 to 3.
        super(4);

        bundle = ECSResourceBundle.getECSBundle(
                "SmartTableConfiguratorBundle");

        // The columns are registered in the order ID, NAME, ICON, PUBLICATION, while the position
        // constants put ICON first.
        addToTables(ID, 
        		bundle.getString("id"), WIDTH_ID, "id", true);

        addToTables(NAME,
        		bundle.getString("clipboard.name"), WIDTH_NAME, "name", true);

        addToTables(ICON, 
        		bundle.getString("icon"), WIDTH_ICON, "icon",true);
	
        addToTables(PUBLICATION, 
        		bundle.getString("publication"), WIDTH_PUBLICATION, 
        		"publication", true);
    }

    /**
     * Method to get the return informations to the smartTables. The given
     * object <CODE>object</CODE> is type-checked inside this method.
     *
     * @param object   object which implements IOObject
     * @param colId column Id within the table
     *
     * @return Object the displayable value for the column, or an empty
     *         String if the object is no IOObject or the column is unknown
     */
    public Object getValue(Object object, int colId) {
        if (object instanceof IOObject) {
            IOObject io = (IOObject) object;

            // There is no default case, so an unknown column falls through to the empty string
            // below.
            switch (colId) {
                case ID:
                   return new Integer(io.getId());

                case NAME:
                   return io.getDescription();

                case ICON:
                    Icon icon = null;
                    // The casts depend on the type code matching the class: 1 must be a
                    // LightArticle and 5 a LightMedia. Every other type uses the object's own
                    // small icon.
                    switch(io.getType()){
                    	// article
                    	case IOObject.LIGHT_ARTICLE:
                    		icon = IconUtil.getSmallArticleIcon(
                    			((LightArticle)io).getArticleType(),12,12);
                    		// If no icon exists for this article type, the object's own small icon
                    		// is used.
                    		if (icon==null){
                    			return io.getSIcon();
                    		}
                    		return icon;
                		// media
                		case IOObject.LIGHT_MEDIA:
                			return AbstractManagerFactory.getDefaultMediaTypeManager()
                				.getMediaTypeIcon(((LightMedia)io).getExtension());
                		default:
                			return io.getSIcon();
                    }
                   
                case PUBLICATION:
                   return getPublicationName(io.getPublicationId());

            }

        }

        // Objects that are no IOObject and unknown columns both give an empty string.
        return "";
    }

    /**
     * The cells of the ClipBoard are never editable.
     */
    public boolean isCellEditable(Object obj, int col) {
        // The ClipBoard is read-only, so this is false for every object and column.
        return false;
    }

    /**
     * Does nothing, the ClipBoard is read-only.
     */
    public void setValueAt(Object obj, int col, Object newValue) {
    }
}
