/*
 * Maps LightArticle objects onto the eleven columns of a smart table. The constructor registers
 * each column with the inherited addToTables: its index, a localized header from
 * SmartTableConfiguratorBundle, a width, a key and a flag. getValue later turns one article plus
 * one column index into the cell value. The integer constants serve both as registration indices
 * and as switch cases in getValue, so the two must stay in step. Cells hold Integers, Strings,
 * Icons or labels, and date columns switch between date only and date plus time through the
 * inherited isDisplayTime.
 */
package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.StateManager;
import neo.client.util.images.IconUtil;

import org.apache.log4j.Category;

/**
 * An implementation of AbstractSmartTableConfigurator.
 * Stores and provides informations about a SmartTable containing Articlelight-Objects.
 *
 */
public class LightArticleSmartTableConfigurator extends AbstractSmartTableConfigurator {

    //logger
    private static Category logger = Category.getInstance(LightArticleSmartTableConfigurator.class);

    private ResourceBundle bundle;

    /**
     * Column indices 0 to 10, used both by addToTables and as cases in getValue; their count
     * matches the eleven passed to the superclass constructor.
     */
    private final int ID = 0;
    private final int TITLE = 1;
    private final int STATE = 2;
    private final int LOCK = 3;
    private final int CREATIONDATE = 4;
    private final int SECTION = 5;
    private final int TYPE = 6;
    private final int LASTCHANGE = 7;
    private final int AUTHOR = 8;
    private final int PUBLICATION = 9;
    private final int PUBLISHDATE = 10;

    /**
     * Initial column widths handed to addToTables; every column here starts at 15.
     */
    private final int WIDTH_ID = 15;
    private final int WIDTH_TITLE = 15;
    private final int WIDTH_STATE = 15;
    private final int WIDTH_LOCK = 15;
    private final int WIDTH_CREATIONDATE = 15;
    private final int WIDTH_SECTION = 15;
    private final int WIDTH_TYPE = 15;
    private final int WIDTH_CLOCK = 15;
    private final int WIDTH_LASTCHANGED = 15;
    private final int WIDTH_AUTHOR = 15;
    private final int WIDTH_PUBLICATION = 15;
    private final int WIDTH_PUBLISHDATE = 15;

    private IOJLabel stateIconLabel;
    /**
     * Overwritten by each STATE lookup in getValue, so it holds the icon of the last article
     * rendered in that column.
     */
    private Icon stateIcon;

    /**
     * Constructor of the LightArticleSmartTableConfigurator. Adds all
     * columns to the tables.
     */
    public LightArticleSmartTableConfigurator() {
        // Eleven columns, one per index from ID through PUBLISHDATE.
        super(11);

        bundle = ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");
        if (logger.isDebugEnabled())
            logger.debug("creates LightArticleSmartTableConfigurator with " + numberOfCols + " cols");
        // The last argument is true for the first eight columns and false for author, publication
        // and publish date.
        addToTables(ID, bundle.getString("id"), WIDTH_ID, "id", true);
        addToTables(TITLE, bundle.getString("title"), WIDTH_TITLE, "title", true);
        addToTables(STATE, bundle.getString("state"), WIDTH_STATE, "state", true);
        addToTables(LOCK, bundle.getString("lock"), WIDTH_LOCK, "lock", true);
        addToTables(CREATIONDATE, bundle.getString("creationDate"), WIDTH_CREATIONDATE, "date", true);
        addToTables(SECTION, bundle.getString("section"), WIDTH_SECTION, "section", true);
        addToTables(TYPE, bundle.getString("type"), WIDTH_TYPE, "type", true);
        addToTables(LASTCHANGE, bundle.getString("lastChange"), WIDTH_LASTCHANGED, "lastchange", true);
        addToTables(AUTHOR, bundle.getString("author"), WIDTH_AUTHOR, "author", false);
        addToTables(PUBLICATION, bundle.getString("publication"), WIDTH_PUBLICATION, "publication", false);
        addToTables(PUBLISHDATE, bundle.getString("publishdate"), WIDTH_PUBLISHDATE, "publishDate", false);
    }

    /**
     * Returns the value of the specified object.
     * @see AbstractSmartTableConfigurator
     */
    public Object getValue(Object object, int id) {
        LightArticle article;
        if (object instanceof LightArticle) {
            article = (LightArticle) object;

            switch (id) {
                case ID :
                    return new Integer(article.getId());
                case TITLE :
                    return article.getTitle();
                case STATE :
                    StateManager statman = AbstractManagerFactory.getDefaultStateManager();
                    // The literal is the receiver, so a null state does not throw here and falls
                    // to the else branch. A published article that is not activated gets the
                    // separate "published_not_active" icon instead of the plain state icon.
                    if(("published").equalsIgnoreCase(article.getState()) && !article.isActiveated()) {
                        stateIcon = statman.getSmallStateIcon("published_not_active");
                        return stateIcon;
                    } else {
                        stateIcon = statman.getSmallStateIcon(article.getState());
                        return stateIcon;
                    }
                case LOCK :
                    if (article.isLocked()) {
                        // Locked articles show an icon from the icon manager; unlocked ones show
                        // an empty string rather than null.
                        return AbstractManagerFactory.getDefaultIconManager().getIcon(
                            42);
                    } else
                        return "";
                case CREATIONDATE: {
                    // With display time on, a date becomes the calendar part, two spaces, then the
                    // clock part; otherwise only the calendar part is shown.
                    if (isDisplayTime()) {
                        return Util.parseCalendar(article.getCreationDate()) + "  " + Util.parseClock(article.getCreationDate());
                    } else {
                        return Util.parseCalendar(article.getCreationDate());
                    }
                }
                case SECTION :
                    // Articles without a section show an empty cell.
                    if (article.getSection() != null) {
                        return article.getSection().getText();
                    } else {
                        return "";
                    }
                case AUTHOR :
                    return article.getAuthorString();
                case TYPE: {

                    // The cell combines a 12 by 12 type icon with the type's label in the language
                    // read from the property manager's "language" property.
                    Icon icon = IconUtil.getSmallArticleIcon(article.getArticleType(), 12, 12);
                    String text = "";
                    // Any failure in the lookup chain, such as an unknown type, leaves the label
                    // empty instead of breaking the table.
                    try {
                        text = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(article.getArticleType()).getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language"));
                    } catch (Exception ex) {
                        //ignore
                    }
                    // Without an icon the bare label string is returned, so this column may yield
                    // either a label component or a String.
                    if (icon != null) {
                        return new IOJLabel(text, icon, SwingConstants.LEFT);
                    } else {
                        return text;
                    }
                }
                case LASTCHANGE :
                    if (isDisplayTime()) {
                        return Util.parseCalendar(article.getStateChange()) + "  " + Util.parseClock(article.getStateChange());
                    } else {
                        return Util.parseCalendar(article.getStateChange());
                    }
                case PUBLICATION :
                    // Resolved through the inherited getPublicationName from the article's
                    // publication id.
                    return getPublicationName(article.getPublicationId());
                case PUBLISHDATE :
                    if (isDisplayTime()) {
                        return Util.parseCalendar(article.getPublishDate()) + "  " + Util.parseClock(article.getPublishDate());
                    } else {
                        return Util.parseCalendar(article.getPublishDate());
                    }
                default :
                    break;
            }
        }
        // Reached for non-article objects and for indices without a case, handing the input back
        // unchanged.
        return object;
    }
}
