/*
 * Supplies the column layout and the cell values for a table of LightPerson rows. The constructor
 * registers nine columns, each with a localized header from a resource bundle, a width, a key and
 * a flag. getValue maps a row object and a column index to the person field shown there. The
 * modified date is turned into text, with the clock added when time display is on.
 */
package neo.client.gui.components.table.SmartTable;

import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.ioObjects.LightPerson;
import neo.client.gui.util.Util;

import org.apache.log4j.Category;

/**
 *  This class is used in conjunction with the SmartJTables to
 * describe the table columns, and to determine a user object's value
 * in a given table column
 */

public class PersonSmartTableConfigurator extends AbstractSmartTableConfigurator
{

	//****************************************************************************************************
	//	InstanceRegion:
	//****************************************************************************************************
	private static Category logger=Category.getInstance(PersonSmartTableConfigurator.class.getName());
 
	/**
	 * Holds the header texts. The constructor loads it before it registers the columns.
	 */
	private ResourceBundle bundle;
	
	/**
	 * Indexes 0–8 are both the keys given to addToTables and the case labels in getValue. They
	 * must stay in step with the count passed to super.
	 */
	private final int FIRSTNAME 		= 0;
	private final int SURNAME 			= 1;
	private final int USERNAME 			= 2;
	private final int MOBILEPHONE 		= 3;
	private final int WORKPHONE 		= 4;
	private final int EMAIL 			= 5;
	private final int ID 				= 6;
	private final int MODIFIEDDATE 		= 7;
	private final int PUBLICATION  		= 8;
		
	/**
	 * All nine columns start with width 15.
	 */
	private final int WIDTH_FIRSTNAME 		= 15;
	private final int WIDTH_SURNAME 		= 15;
	private final int WIDTH_USERNAME 		= 15;
	private final int WIDTH_MOBILEPHONE 	= 15;
	private final int WIDTH_WORKPHONE 		= 15;
	private final int WIDTH_EMAIL 			= 15;
	private final int WIDTH_ID 				= 15;
	private final int WIDTH_MODIFIED		= 15;
	private final int WIDTH_PUBLICATION 	= 15; 
		

	//****************************************************************************************************
	//	MethodsRegion:
	//****************************************************************************************************

/**
 * Constructor for PersonSmartTableConfigurator.
 */
public PersonSmartTableConfigurator()
{
	// The count 9 matches the indexes FIRSTNAME through PUBLICATION.
	super(9);

	bundle=ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");

	if (logger.isDebugEnabled()) logger.debug("creates PersonSmartTableConfigurator with "+numberOfCols+" cols");

	// Only the publication column passes false as the last argument. Every other column passes
	// true.
	addToTables(FIRSTNAME,bundle.getString("firstName"),WIDTH_FIRSTNAME,"firstName",true);
	addToTables(SURNAME,bundle.getString("surName"),WIDTH_SURNAME,"surName",true);
	addToTables(USERNAME,bundle.getString("userName"),WIDTH_USERNAME,"userName",true);
	addToTables(MOBILEPHONE,bundle.getString("phoneMobile"),WIDTH_MOBILEPHONE,"phoneMobile",true);
	addToTables(WORKPHONE,bundle.getString("phoneWork"),WIDTH_WORKPHONE,"phoneWork",true);
	addToTables(EMAIL,bundle.getString("email"),WIDTH_EMAIL,"email",true);
	addToTables(ID,bundle.getString("id"),WIDTH_ID,"id",true);
	// The key here is "lastChange". The link configurator uses "modified" for its matching column.
	addToTables(MODIFIEDDATE,bundle.getString("lastChange"),WIDTH_MODIFIED,"lastChange",true);
	addToTables(PUBLICATION,bundle.getString("publication"),WIDTH_PUBLICATION,"publication",false);
}

/**
 * This is a simple method to retrieve values from any object
 */
public Object getValue(Object o,int id)
{
    // Objects that are not LightPerson, and indexes with no case, are returned unchanged.
    if (o instanceof LightPerson)
    {
		LightPerson p=(LightPerson)o;

		switch(id)
		{
			case FIRSTNAME  : 
			{
				return p.getFirstName();
			}

			case SURNAME  : 
			{
				return p.getSurName();
			}

			case USERNAME  : 
			{
				return p.getUserName();
			}

			case MOBILEPHONE  : 
			{
				return p.getPhoneMobil();
			}

			case WORKPHONE  : 
			{
				return p.getPhoneWork();
			}

			case EMAIL  : 
			{
				return p.getEmailAddress();
			}

			case ID 		 :
			{
				// The int id is boxed so that it fits the Object return type.
				return new Integer(p.getId());
			}

			case MODIFIEDDATE 		 :
			{
				// check for null
				if (p.getModifiedDate()!=null)
				{
					java.util.Calendar cal= Util.parseCalendar(p.getModifiedDate());
					// With time display on the result looks like date text, two spaces, clock
					// text. A null modified date gives an empty string.
					if (isDisplayTime()) return Util.parseCalendar(cal)+"  "+Util.parseClock(cal);
					else return Util.parseCalendar(cal);
				}
				else return 	"";
			}

			case PUBLICATION  : 
			{
				return getPublicationName(p.getPublicationId());
			}
		}
	}
	return o;
}
}
