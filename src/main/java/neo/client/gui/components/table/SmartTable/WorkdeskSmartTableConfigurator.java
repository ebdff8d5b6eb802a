package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.StateManager;
import neo.client.util.images.IconUtil;

import org.apache.log4j.Category;

/**
 * This class handles the configuration of a SmartTable instance. It
 * defines values and editable states of the cells 
 */
public class WorkdeskSmartTableConfigurator extends AbstractSmartTableConfigurator {
	
	
	private static Category logger = Category.getInstance(WorkdeskSmartTableConfigurator.class);
	private ResourceBundle bundle;
	
	// constants of the column numbers
	/** Value of the column id */
	protected static final int ID = 0;
	/** Value of the column state */
	protected static final int STATE = 1;
	/** Value of the column type */
	protected static final int TYPE = 2;
	/** Value of the column lock */
	protected static final int LOCK = 3;
	/** Value of the column title */
	protected static final int TITLE = 4;
	/** Value of the column section */
	protected static final int SECTION = 5;
	/** Value of the column lastChange */
	protected static final int LASTCHANGE = 7;
	/** Value of the column created */
	protected static final int CREATED = 6;
	/** Value of the column publication */
	protected static final int PUBLICATION = 8;
	
	// constants of the column widths
	private final int WIDTH_ID = 15;
	private final int WIDTH_STATE = 30;
	private final int WIDTH_TYPE = 30;
	private final int WIDTH_LOCK = 15;
	private final int WIDTH_TITLE = 100;
	private final int WIDTH_SECTION = 30;
	private final int WIDTH_CREATED = 30;
	private final int WIDTH_LASTCHANGE = 30;
	private final int WIDTH_PUBLICATION = 30;
	
	private IOJLabel stateIconLabel;
	private Icon stateIcon;
	
	/**
	 * Creates a new WorkdeskSmartTableConfigurator with one column for each
	 * of the column constants.
	 */
	public WorkdeskSmartTableConfigurator() {
		// pass the number of columns to the abstract configurator
		super(PUBLICATION+1);
		
		// get the resource bundle for this configurator
		bundle = ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");
		
		// The guard skips building the message string when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("creates WorkdeskSmartTableConfigurator with "+this.numberOfCols+" cols");
		}
		
		// add some columns to the headers and tables data with a specified column values
		addToTables(ID, bundle.getString("id"), WIDTH_ID, "id", true);
		// Each call fills the slot given by its column constant, so every constant must stay below
		// the PUBLICATION+1 = 9 columns passed to super.
		addToTables(STATE, bundle.getString("state"), WIDTH_STATE, "thumbnail", true);
		addToTables(TYPE, bundle.getString("type"), WIDTH_TYPE, "title", true);
		addToTables(LOCK, bundle.getString("lock"), WIDTH_LOCK, "pixel", true);
		addToTables(TITLE, bundle.getString("title"), WIDTH_TITLE, "date", true);
		addToTables(SECTION, bundle.getString("section"), WIDTH_SECTION, "kb", true);
		addToTables(CREATED, bundle.getString("creationDate"), WIDTH_CREATED, "creationDate", true);
		addToTables(LASTCHANGE, bundle.getString("lastChange"), WIDTH_LASTCHANGE, "statechange", true);
		addToTables(PUBLICATION, bundle.getString("publication"), WIDTH_PUBLICATION, "publication", false);
	}
	
	/**
	 * Returns the table cell value for a given column number. The value of certain
	 * columns may be formatted, like the string-values for the creation date 
	 * or it may be replaced by another value (i.e. the corresponding section name)
	 * If the specified object is not an instance of IOWorkDeskRelation the
	 * object will be returned unmodified.
	 * @param value The unmodified value the TableModel returns for a certain column. 
	 * @param col The column number of the requested field.
	 * @return The formatted value of the requested field.
	 */
	public Object getValue(Object value, int col) {
		// the returned value
		Object ret;
		
		// Everything depends on the correct class of the returned object
		if (value instanceof IOWorkDeskRelation) {
			
			// convert the value to an temporary article
			LightArticle tmpArticle = (LightArticle)((IOWorkDeskRelation)value).getRelationObject();
			
			// switch the column
			switch (col) {
			// The cast above requires the relation object to be a LightArticle, or it throws
			// ClassCastException. The id is turned into a String by concatenation with "".
			case ID:
				ret = tmpArticle.getId()+"";
				break;
			// A published article that is not activated gets its own icon key,
			// "published_not_active". The state match ignores case. A null state simply takes the
			// else branch.
			case STATE:
				// State SMALL icon
				StateManager statman = AbstractManagerFactory.getDefaultStateManager();
				// Check for articles in state published and not active
                if ("published".equalsIgnoreCase(tmpArticle.getState()) && !tmpArticle.isActiveated()) {
                    stateIcon = statman.getSmallStateIcon("published_not_active");
                    ret = new IOJLabel(stateIcon);
                }
                else{
                    stateIcon = statman.getSmallStateIcon(tmpArticle.getState());
        			ret = new IOJLabel(stateIcon);
                }
				break;
			case TYPE:
				// ArticleType icon with name
				Icon atIcon = IconUtil.getSmallArticleIcon(tmpArticle.getArticleType(), 12, 12);
				String label = "";
				// Any failure while looking up the type label is swallowed and leaves the label
				// empty. The cell then shows only the icon.
				try {
					label = (AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(tmpArticle.getArticleType()).getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
				}
				catch (Exception e) {
				}
				// Without an icon the plain label String is returned instead of a label component.
				if (atIcon!=null) {
					ret = new IOJLabel(label, atIcon, SwingConstants.LEFT);
				} else {
					ret = label;
				}
				break;
			case LOCK:
				// Only show the lock icon
				if (tmpArticle.isLocked()) {
					// Unlocked articles get an empty string, so only locked rows show an icon.
					ret = new IOJLabel(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PADLOCK_S));
				}
				else {
					ret = "";
				}
				break;
			case TITLE:
				ret = tmpArticle.getTitle();
				break;
			case SECTION:
				// A missing section is shown as an empty cell rather than throwing.
				ret = tmpArticle.getSection()==null?"":tmpArticle.getSection().getName();
				break;
			case CREATED:
				// The time is appended after two spaces only when isDisplayTime() is set.
				// Otherwise only the date is shown.
				if (isDisplayTime()) {
					ret = Util.parseCalendar(tmpArticle.getCreationDate())+"  "+Util.parseClock(tmpArticle.getCreationDate());
				} else {
					ret = Util.parseCalendar(tmpArticle.getCreationDate());
			}
				break;
			case LASTCHANGE:
				if (isDisplayTime()) {
					ret = Util.parseCalendar(tmpArticle.getStateChange())+"  "+Util.parseClock(tmpArticle.getStateChange());
				} else {
					ret = Util.parseCalendar(tmpArticle.getStateChange());
			}
				break;
			case PUBLICATION:
				// The publication id is resolved to a display name by the inherited
				// getPublicationName.
				ret = getPublicationName(tmpArticle.getPublicationId()); 
				break;
			
			// Any column outside 0 to 8 passes the raw value through unchanged.
			default:
				ret = value;
			}
		}
		else {
			// cannot transform the value 
			ret = value;
		}
		
		return ret;
	}
	
	/**
	 * Forces all cells to be non-editable. This implies that this configurator
	 * should not be used for tables in which cells should be editable.
	 * @param obj the affected object.
	 * @param col The column number of the requested field.
	 * @return always false.
	 */
	public boolean isCellEditable(Object obj,int col) {
		 // table cells aren't editable
		 return false;
	}
	
	/**
	 * Does nothing, the cells of this table are not editable.
	 * @param obj the affected object.
	 * @param col The column number of the requested field.
     * @param value Object, the newvalue.
	 */
	public void setValueAt(Object obj, int col, Object value) {
   }
}
