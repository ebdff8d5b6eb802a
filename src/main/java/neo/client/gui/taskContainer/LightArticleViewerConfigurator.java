/*
 * Turns a LightArticle into the values of nine table columns. The constructor registers each
 * column with its numeric id, a header taken from the resource bundle, a width, a key string and a
 * boolean flag. getValue then switches on that same id to produce text, Integer, Icon or IOJLabel
 * values for the model to display. Objects that are not LightArticles pass through unchanged.
 */
package neo.client.gui.taskContainer;

import java.util.ResourceBundle;

import javax.swing.Icon;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.table.SmartTable.AbstractSmartTableConfigurator;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.StateManager;
import neo.client.util.images.IconUtil;
import neo.util.StringUtil;

class LightArticleViewerConfigurator extends AbstractSmartTableConfigurator{

/**
 * Loaded once in the constructor and used only for the column headers.
 */
private ResourceBundle bundle;
/**
 * Column ids 0 to 8 are the col index that the table model passes to getValue.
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

private IOJLabel stateIconLabel;
/**
 * Shared field that each STATE lookup overwrites before returning the icon.
 */
private Icon stateIcon;


public  LightArticleViewerConfigurator(){
 // The column count of 9 matches the nine addToTables calls below.
 super(9);
	bundle = ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");

	addToTables(ID,bundle.getString("id"),WIDTH_ID,"id", false);
	addToTables(TITLE,bundle.getString("title"),WIDTH_TITLE,"title", true);
	addToTables(STATE,bundle.getString("state"),WIDTH_STATE,"state", true);
	addToTables(LOCK,bundle.getString("lock"),WIDTH_LOCK,"lock", false);
	addToTables(CREATIONDATE,bundle.getString("creationDate"),WIDTH_CREATIONDATE,"date", true);
	addToTables(SECTION,bundle.getString("section"),WIDTH_SECTION,"section", false);
	addToTables(TYPE,bundle.getString("type"),WIDTH_TYPE,"type", false);
	addToTables(LASTCHANGE,bundle.getString("lastChange"),WIDTH_LASTCHANGED,"lastChange", false);
	addToTables(AUTHOR,bundle.getString("author"),WIDTH_AUTHOR,"author", true);
}

/*
	Configure the info to be shown on the table
*/
public Object getValue(Object object, int id){
	// Non-articles and unknown column ids fall through and return the object itself.
	if (object instanceof LightArticle){
		LightArticle article =(LightArticle)object;
		StateManager  statman;
		Icon icon;
		switch(id){
			case ID:
				return new Integer(article.getId());
			case TITLE:
				return article.getTitle();
			case STATE:
				statman = AbstractManagerFactory.getDefaultStateManager();
				// An empty state shows a blank cell rather than an icon.
				if(StringUtil.isEmpty(article.getState())) return "";
				else if("published".equalsIgnoreCase(article.getState()) && !article.isActiveated()){
					stateIcon = statman.getSmallStateIcon("published_not_active");
					return stateIcon;
				} else {
				  stateIcon = statman.getSmallStateIcon(article.getState());
				  return stateIcon;
				}
			case LOCK:
				if (article.isLocked()){
					// A locked article shows the small padlock icon, and an unlocked one shows an
					// empty string.
					return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PADLOCK_S);
				}
				else return "";
			case CREATIONDATE:
				// With time display on, the date and clock are joined by two spaces.
				if(isDisplayTime())
					return Util.parseCalendar(article.getCreationDate()) + "  " + Util.parseClock(article.getCreationDate());
				else
					return Util.parseCalendar(article.getCreationDate());
			case SECTION:
				if(article.getSection() != null)
					return article.getSection().getText();
				else return "";
                        case TYPE:
		                // The label text is looked up only when a 12x12 icon exists, and any
		                // exception during the lookup leaves the text empty.
		                icon = IconUtil.getSmallArticleIcon(article.getArticleType(),12,12);
				String text = "";
			            if (icon != null) try {				
	        			text = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(article.getArticleType())
	        				.getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language"));
	    			  }catch (Exception e){text="";}
	    			// Without an icon the cell is always the empty text, because the label was
	    			// never fetched.
	    			if (icon != null)
	    				return new IOJLabel(text, icon, IOJLabel.LEFT);	    		
	    			else
	    				return text;
			case LASTCHANGE:
				if(isDisplayTime())
					return Util.parseCalendar(article.getStateChange()) + "  " + Util.parseClock(article.getStateChange());
				else
					return Util.parseCalendar(article.getStateChange());
			case AUTHOR:
				return article.getAuthorString();
			default:
				return object;
			}
		}
	return object;
}


}
