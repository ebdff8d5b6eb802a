/*
 * Supplies the column layout and the cell values for a table of LightLink rows. The constructor
 * registers eight columns, each with a localized header from a resource bundle, a width, a key and
 * a flag. getValue then maps a row object and a column index to the value shown in that cell.
 * Dates are turned into text. The catalog column fetches the catalog name from the publication
 * manager.
 */
package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.LightLink;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

/**
 *  This class is used in conjunction with the SmartJTables to
 * describe the table columns, and to determine a user object's value
 * in a given table column
 */

public class LinkSmartTableConfigurator extends AbstractSmartTableConfigurator
{
	//****************************************************************************************************
	//	InstanceRegion:
	//****************************************************************************************************


	private static Category logger=Category.getInstance(LinkSmartTableConfigurator.class.getName());

	/**
	 * Holds the header texts. The constructor fills it from the table configurator bundle before
	 * it registers any column.
	 */
	private ResourceBundle bundle;


	/**
	 * These indexes 0–7 serve both as the keys passed to addToTables and as the case labels in
	 * getValue. A new column needs a new index here, a matching case and a larger count in super.
	 */
	private final int LINK = 0;
	private final int DESCRIPTION = 1;
	private final int ID = 2;
	private final int MODIFIEDDATE = 3;
	private final int PUBLICATION = 4;
	private final int CATALOG = 5;
	private final int LAST_CHECKED = 6;
	private final int LAST_OK = 7;

	/**
	 * Every column starts at the same width of 15.
	 */
	private final int WIDTH_LINK = 15;
	private final int WIDTH_DESCRIPTION = 15;
	private final int WIDTH_ID = 15;
	private final int WIDTH_MODIFIED = 15;
	private final int WIDTH_PUBLICATION = 15;
	private final int WIDTH_CATALOG = 15;
	private final int WIDTH_LAST_CHECKED = 15;
	private final int WIDTH_LAST_OK = 15;


	//****************************************************************************************************
	//	MethodsRegion:
	//****************************************************************************************************


/**
 * Constructor for LinkSmartTableConfigurator.
 */
public LinkSmartTableConfigurator()
{
	// The count 8 matches the eight indexes LINK through LAST_OK.
	super(8);

	bundle=ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");

	if (logger.isDebugEnabled()) logger.debug("creates LinkSmartTableConfigurator with "+numberOfCols+" cols");

	// Each column is registered with its index, a header from the bundle, its width, a key and a
	// flag. The catalog, last-checked and last-ok columns pass false as the flag, and the other
	// five pass true.
	addToTables(LINK,bundle.getString("link"),WIDTH_LINK,"link",true);
	addToTables(DESCRIPTION,bundle.getString("description"),WIDTH_DESCRIPTION,"description",true);
	addToTables(ID,bundle.getString("id"),WIDTH_ID,"id",true);
	addToTables(MODIFIEDDATE,bundle.getString("lastChange"),WIDTH_MODIFIED,"modified",true);
	addToTables(PUBLICATION,bundle.getString("publication"),WIDTH_PUBLICATION,"publication",true);
	addToTables(CATALOG,bundle.getString("catalog"),WIDTH_CATALOG,"catalog",false);
	addToTables(LAST_CHECKED,bundle.getString("lastChecked"),WIDTH_LAST_CHECKED,"last_checked",false);
	addToTables(LAST_OK,bundle.getString("lastOk"),WIDTH_LAST_OK,"last_ok",false);
}

/**
 * This is a simple method to retrieve values from any object
 */
public Object getValue(Object o,int id)
{
	// An object that is not a LightLink comes back unchanged. So does a LightLink asked for an
	// index with no case.
	if (o instanceof LightLink)
	{
		LightLink l=(LightLink)o;

		switch(id)
		{
			case LINK  : 
			{
				return l.getUrl();
			}

			case DESCRIPTION  : 
			{
				return l.getDescription();
			}

			case ID 		 :
			{
				// The int id is boxed so that it can be returned as an Object.
				return new Integer(l.getId());
			}

			case MODIFIEDDATE 		 :
			{
				// check for null
				if (l.getModifiedDate()!=null)
				{
					java.util.Calendar cal= Util.parseCalendar(l.getModifiedDate());
					// When time display is on, the date text and the clock text are joined by two
					// spaces. A null modified date gives an empty cell.
					if (isDisplayTime()) return Util.parseCalendar(cal)+"  "+Util.parseClock(cal);
					else return Util.parseCalendar(cal);
				}
				else return 	"";
			}

			case PUBLICATION  : 
			{
				return getPublicationName(l.getPublicationId());
			}

			case CATALOG  : 
			{
				try
				{
					// Any exception in this lookup gives an empty cell, so a missing or null
					// catalog does not stop the row from showing. That includes the
					// NullPointerException from calling getName on a null catalog.
					IOCatalog c = AbstractManagerFactory.getDefaultPuclicationManager().getCatalog(l.getCatalogId(),3);
					return c.getName();
				}
				catch (Exception e)
				{

					return "";
				}			
			}

			case LAST_CHECKED  : 
			{
				// check for null
				if (l.getLastChecked()!=null)
				{
					java.util.Calendar cal= Util.parseCalendar(l.getLastChecked());
					// Unlike the modified date, the last-checked date is always shown without the
					// time, even when isDisplayTime is true.
					return Util.parseCalendar(cal);
				}
				else return "";
			}

			case LAST_OK  : 

			{
				// A stored value of -1 is handled like null, so the cell stays empty.
				if (l.getLastOk()!=null && l.getLastOk().longValue()!=-1)
				{
					java.util.Calendar cal= Util.parseCalendar(l.getLastOk());
					return Util.parseCalendar(cal);
				}
				else return "";
			}

		}
	}
	return o;
}
}
