package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import javax.swing.Icon;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.StateManager;

/**
 * Provides the columns for the articles of a topic
 */
public class AllArticlesInTopicSmartTableConfigurator extends
        AbstractSmartTableConfigurator {
    /**
     * ResourceBundle containing the names of the columns
     */
    private ResourceBundle bundle;

    /**
     * Object representing the ID's position within the tables
     */
    private final int ID = 0;

    /**
     * Object representing the Titles position within the tables
     */
    private final int TITLE = 1;

    /**
     * Object representing the States position within the tables
     */
    private final int STATE = 2;

    /**
     * Object representing the Lock states position within the tables
     */
    private final int LOCK = 3;

    /**
     * Object representing the Creationsdates position within the tables
     */
    private final int CREATIONDATE = 4;

    /**
     * Object representing the Sectionsposition within the tables
     */
    private final int SECTION = 5;

    /**
     * Object representing the Types position within the tables
     */
    private final int TYPE = 6;

    /**
     * Object representing the Lastchanges position within the tables
     */
    private final int LASTCHANGE = 7;

    /**
     * Object representing the Author position within the tables
     */
    private final int AUTHOR = 8;


    /**
     * Object representing the IDs width within the tables
     */
    private final int WIDTH_ID = 15;

    /**
     * Object representing the Titles width within the tables
     */
    private final int WIDTH_TITLE = 15;

    /**
     * Object representing the states width within the tables
     */
    private final int WIDTH_STATE = 15;

    /**
     * Object representing the lock states width within the tables
     */
    private final int WIDTH_LOCK = 15;

    /**
     * Object representing the creationdates width within the tables
     */
    private final int WIDTH_CREATIONDATE = 15;

    /**
     * Object representing the sections width within the tables
     */
    private final int WIDTH_SECTION = 15;

    /**
     * Object representing the types width within the tables
     */
    private final int WIDTH_TYPE = 15;

    /**
     * Object representing the clocks width within the tables
     */
    private final int WIDTH_CLOCK = 15;

    /**
     * Object representing the lastchanges width within the tables
     */
    private final int WIDTH_LASTCHANGED = 15;

    /**
     * Object representing the authors width within the tables
     */
    private final int WIDTH_AUTHOR = 15;
    
    /**
     * Object representing the Icon which will shown in the State-Column
     */
    private IOJLabel stateIconLabel;
    
    /**
     * Controls which state Icon will be shown
     */
    private Icon stateIcon;
    

    /**
     * Creates a new AllArticlesInTopicSmartTableConfigurator object.
     */
    public AllArticlesInTopicSmartTableConfigurator() {
        // The nine columns use positions 0 to 8 (ID to AUTHOR), so this count has to grow with
        // every new column.
        super(9);

        bundle = ECSResourceBundle.getECSBundle(
                "SmartTableConfiguratorBundle");

        // Every column gets the same width of 15. The headers come from the bundle, and a missing
        // key makes getString throw MissingResourceException.
        addToTables(ID,
                bundle.getString("id"), WIDTH_ID, "id", false);

        addToTables(TITLE,
                bundle.getString("title"), WIDTH_TITLE, "title", true);

        addToTables(STATE,
                bundle.getString("state"), WIDTH_STATE, "state", true);

        addToTables(LOCK,
                bundle.getString("lock"), WIDTH_LOCK, "lock", false);

        addToTables(CREATIONDATE,
                bundle.getString("date"), WIDTH_CREATIONDATE, "date", true);

        addToTables(SECTION,
                bundle.getString("section"), WIDTH_SECTION,
                "section", false);

        addToTables(TYPE,
                bundle.getString("type"), WIDTH_TYPE, "type", false);

        addToTables(LASTCHANGE,
                bundle.getString("lastChange"), WIDTH_LASTCHANGED,
                "lastchange", false);

        addToTables(AUTHOR,
                bundle.getString("author"), WIDTH_AUTHOR, "author", true);

    }

    /**
     * Method to get the return informations to the smartTables. If the given
     * object is an IOTopicArticleRelation, the value of its related
     * LightArticle for the given column is returned.
     *
     * @param object object which should be an IOTopicArticleRelation
     * @param id column Id within the table
     *
     * @return Object the displayable value, or the given object itself if it
     *         is no IOTopicArticleRelation or the column is unknown
     */
    public Object getValue(Object object, int id) {
    	// Objects that are no IOTopicArticleRelation are returned unchanged, just like unknown
    	// column ids.
    	if(object instanceof IOTopicArticleRelation) {
        	// The related object is cast to LightArticle, so a relation to any other type raises
        	// ClassCastException here.
        	LightArticle article = 
            	(LightArticle) ((IOTopicArticleRelation)object).getRelationObject();

            switch (id) {
	            case ID:
	                return new Integer(article.getId());
	            case TITLE:
	                return article.getTitle();
	            case STATE:
	            	// A new label is made on each call, so labels already returned for other rows
	            	// keep their own icon. The field only holds the latest one.
	            	stateIconLabel = new IOJLabel();
	            	StateManager statman = 
	            		AbstractManagerFactory.getDefaultStateManager();
	                // Articles that are published but not activated get their own icon key. The
	                // state comparison ignores case, and a null state fails it and is passed on
	                // unchanged.
	                if ("published".equalsIgnoreCase(article.getState()) && 
	                	!article.isActiveated()) {
	                	
	                	stateIcon = statman.getSmallStateIcon(
	                			"published_not_active");
	                } else {
	                	stateIcon = statman.getSmallStateIcon(article.getState());
	                }
	                stateIconLabel.removeAll();
	                stateIconLabel.setIcon(stateIcon);
	                return stateIconLabel;
	            case LOCK:
	                return new Boolean(article.isLocked());
	            case CREATIONDATE:
	            	// With time display the date and clock are joined by two spaces, as "<date>
	            	// <clock>". The last change column uses the same format.
	            	if(isDisplayTime()) {
	            		return new StringBuffer().append(Util.parseCalendar(
	                			article.getCreationDate())).append("  ").append(
	                			Util.parseClock(article.getCreationDate())).toString();
	            	}else {
	            		return Util.parseCalendar(article.getCreationDate());
	            	}
	            case SECTION:
	                // A missing section shows as an empty string instead of null.
	                if(article.getSection() != null) {
	                    return article.getSection().getText();    
	                }else {
	                    return "";
	                }
	            case TYPE:
	                return article.getArticleType();
	            case LASTCHANGE:
	            	if(isDisplayTime()) {
	            		return new StringBuffer().append(Util.parseCalendar(
	                			article.getStateChange())).append("  ").append(
	                			Util.parseClock(article.getStateChange())).toString();
	            	}else {
	            		return Util.parseCalendar(article.getStateChange());
	            	} 
	            case AUTHOR:
	                return article.getAuthorString();	                
	            // An unknown column id returns the relation itself, not an article value.
	            default:
	                return object;
            }
    	}
    	return object;
    }
}
