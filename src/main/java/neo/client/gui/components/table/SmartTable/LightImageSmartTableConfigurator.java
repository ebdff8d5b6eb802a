/*
 * Supplies cell values for a ten-column smart table of LightImage objects. The constructor sets
 * the number format, loads the localized headers and registers each column with addToTables.
 * getValue then switches on the column index to build a thumbnail label, text, an icon or a
 * formatted size for one image. Catalog names are fetched from the publication manager on demand,
 * and any failure there yields an empty cell. Objects that are not LightImage come back unchanged.
 */
package neo.client.gui.components.table.SmartTable;

import java.awt.Image;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.LightImage;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * Stores data for LightImage objects
 */
public class LightImageSmartTableConfigurator extends AbstractSmartTableConfigurator {
    
    
    private static Category logger =  Category.getInstance(LightImageSmartTableConfigurator.class);
    
    
    private ResourceBundle bundle;

    /**
     * Column indices 0 to 9. THUMBNAIL is index 0 here, even though the constructor registers ID
     * first.
     */
    private final int THUMBNAIL = 0;
    private final int ID = 1;
    private final int TITLE = 2;
    private final int PIXEL = 3;
    private final int KB = 4;
    private final int PHOTOGRAPH = 5;
    private final int DATE = 6;
    private final int LOCK = 7;
    private final int PUBLICATION = 8;
    private final int CATALOG = 9;

    /**
     * The thumbnail column starts wider (100) than the 15 used for all the others.
     */
    private final int WIDTH_THUMBNAIL = 100;
    private final int WIDTH_ID = 15;
    private final int WIDTH_TITLE = 15;
    private final int WIDTH_PIXEL = 15;
    private final int WIDTH_KB = 15;
    private final int WIDTH_PHOTOGRAPH = 15;
    private final int WIDTH_DATE = 15;
    private final int WIDTH_LOCK = 15;
    private final int WIDTH_PUBLICATION = 15;
    private final int WIDTH_CATALOG = 15;

    private IOJLabel stateIconLabel;
    private Icon stateIcon;
    
    /**
     * Used by getKbFromBytes. After the constructor runs it rounds to at most two fraction digits
     * in the default locale.
     */
    private NumberFormat format = NumberFormat.getInstance();
    
    /**
     * Constructor of LightImageSmartTableConfigurator.
     * Adds all Colums to the table.
     */
    public LightImageSmartTableConfigurator() {
        super(10);
        
        format.setMaximumFractionDigits(2);
        
        bundle = ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");
        if (logger.isDebugEnabled()) logger.debug("creates LightImageSmartTableConfigurator with " + numberOfCols + " cols");
        addToTables(ID, bundle.getString("id"),   WIDTH_ID, "id", true);
        addToTables(THUMBNAIL, bundle.getString("thumbnail"), WIDTH_THUMBNAIL, "thumbnail", true);
        addToTables(TITLE, bundle.getString("title"), WIDTH_TITLE, "title", true);
        addToTables(PIXEL, bundle.getString("pixel"), WIDTH_PIXEL, "pixel", true);
        addToTables(KB, bundle.getString("kb"), WIDTH_KB, "kb", true);
        addToTables(PHOTOGRAPH, bundle.getString("photograph"), WIDTH_PHOTOGRAPH, "photograph", true);
        addToTables(DATE, bundle.getString("creationDate"), WIDTH_DATE, "date", true);
        addToTables(LOCK, bundle.getString("lock"), WIDTH_LOCK, "lock", true);
        // Publication and catalog register with false as the last argument; all other columns use
        // true.
        addToTables(PUBLICATION, bundle.getString("publication"), WIDTH_PUBLICATION, "publication", false);
        addToTables(CATALOG, bundle.getString("catalog"), WIDTH_CATALOG, "catalog", false);
    }
    
    
    /**
     * This method returns the value stored by the given LightImage for the given columnNumber.
     * @see AbstractSmartTableConfigurator
     */
    public Object getValue(Object object, int id) {
        LightImage startImage;
        
        IOCatalog cat = null;
        if (object instanceof LightImage) {
            startImage = (LightImage)object;
            switch (id) {
                case THUMBNAIL: {
                    Image thumb = startImage.getThumbnail();
                    // Images without a thumbnail still get an empty label, so the cell is a label
                    // in both cases.
                    if (thumb != null) {
                        return new IOJLabel(new ImageIcon(thumb));
                    }
                    return new IOJLabel();
                }
                case ID:    { return new Integer(startImage.getId());  }
                case TITLE: { return startImage.getTitle();  }
                // The pixel size is wrapped in a label as its string form.
                case PIXEL: { return new IOJLabel(""+startImage.getSizePixel()); }
                // The size is shown right-aligned in a label after getKbFromBytes divides it by
                // 1024.
                case KB: { return new IOJLabel("" + getKbFromBytes(startImage.getSizeKB()), SwingConstants.RIGHT); }
                case PHOTOGRAPH: { return startImage.getPhotographer(); }
                case DATE:  {
                    
                    if (isDisplayTime()) {
                        return Util.parseCalendar(startImage.getDate()) + "  " + Util.parseClock(startImage.getDate());
                    } else {
                        return Util.parseCalendar(startImage.getDate());
                    }
                }
                case LOCK: if (startImage.isLocked()) {
                    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PADLOCK_S);
                } else return "";
                case PUBLICATION: {
                    return super.getPublicationName(startImage.getPublicationId());
                }
                case CATALOG: {
                    try {
                        // A null catalog makes cat.getName() throw, and the catch turns that into
                        // an empty cell, just as it does for a failed lookup.
                        cat = AbstractManagerFactory.getDefaultPuclicationManager().getCatalog(startImage.getCatalogId(), 1);
                        return cat.getName();
                    } catch (Exception ex) {
                        //ignore
                    }
                    return "";
                }
            }
        }
        return object;
    }
    
    /**
     * Divides the given value by 1024 and formats it with at most two fraction digits. For
     * example, 1536 gives 1.5 and 2048 gives 2, with the decimal sign depending on the default
     * locale. A null value yields "0".
     */
    private String getKbFromBytes(Long kB) {
        if (kB != null) {
            double kiloByte  = kB.intValue();
            kiloByte = kiloByte / 1024;
            return "" + format.format(kiloByte);
        } else {
            return "0";
        }
    }
    
}
