package neo.client.gui.components.table.SmartTable;

import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;

/**
 * This abstract class is a simple implementation of the SmartTableConfigurator
 * interface. It creates the Tables setwith the columns and headers, and does
 * implement some functions. It misses the getValue function.
 * <br>
 * It has a "display article create time in table"-dependant functionality.
 */
public abstract class AbstractSmartTableConfigurator 
implements SmartTableConfigurator {
	
	/**
	 * Stores the column headers for each column. They are supposed to be translated
	 * here.
	 */
	protected String[] headers;
	
	/**
	 * Stores the identificators for each column. They are used for changing the visibility
	 * of one single column in the smart table.
	 */
	protected String[] identificators;

	/**
	 * Stores the defaultIsShowing flag for each column, i.e. whether the column
	 * is shown by default.
	 */
	protected boolean[] defaultIsShowing;
	
	/**
	 * Stores the column-widths for each column. These are in percent. For example, 10 stands
	 * for 10%.
	 */
	protected int[] widths;
	
	/**
	 * Defines how big the table is. This many cols everything gets initialized.
	 */
	protected int numberOfCols;
	
	/**
	 * If this flag is set, the "Time" is added to the publishing-dates in the smart table.
	 */
	private boolean displayTime;

	/**
	 * The constructor for this class. It uses the "numberOfCols" param to initialize the
	 * internal arrays. These arrays don't contain anything yet.
	 *
	 * @param numberOfCols the number of columns which shall be displayed in the table.
	 */
	public AbstractSmartTableConfigurator(int numberOfCols) {
		this.numberOfCols=numberOfCols;
		
		// The property is read only once, here, so changing it later does not affect a
		// configurator that already exists.
		String timeconfig=
			(String)AbstractManagerFactory.getDefaultPropertyManager().
			getProperties().get("displayArticleCreationTime");
		
		// false is the fallback passed to Util.getBoolean for this property.
		displayTime=Util.getBoolean(timeconfig,false);
			
		// This must run after numberOfCols is set, because every array is sized from it.
		// Subclasses fill the arrays afterwards through addToTables.
		createTables();		
	}
	
	/**
	 * Creates the private variables for holding the columns of
	 * the table.
	 */
	private void createTables() {
		// All four arrays have length numberOfCols. The same index means the same column in each
		// of them.
		headers=new String[numberOfCols];
		widths=new int[numberOfCols];
		identificators=new String[numberOfCols];
		defaultIsShowing=new boolean[numberOfCols];
	}
	
	/**
	 * Returns the number of columns of the smart table.
	 *
	 * @return int the number of columns of this table.
	 * @see SmartTableConfigurator#getColumnCount()
	 */
	public int getColumnCount() {		
		return numberOfCols;
	}
	
	/**
	 * Returns an array of all column headers.
	 *
	 * @return Object[] an array of all column headers.
	 * @see SmartTableConfigurator#getHeaderValues()
	 */
	public Object[] getHeaderValues() {
		// The internal array itself is returned, so a caller that changes it changes this
		// configurator.
		return headers;
	}

	/**
	 * Returns an array of number of percent. For each column the percent of
	 * the table width is stored in this array. This method should return
	 * the defined size even if some columns are not showing.
	 *
	 * @return int[] with the percentage size of the width of the smart table.
	 * @see SmartTableConfigurator#getColumnWidths()
	 */
	public int[] getColumnWidths() {		
		// The internal array is returned, not a copy. The same holds for the other array getters.
		return widths;
	}
	
	/**
	 * Returns an array of booleans. For each column it stores its default 
	 * "IsShowing" property. <br>
	 * 
	 * @return boolean[] the default is showing property of each column
	 * @see neo.client.gui.components.table.SmartTable.SmartTableConfigurator#getDefaultIsShowing()
	 */
	public boolean[] getDefaultIsShowing() {
		return defaultIsShowing;
	}

	/**
	 * Returns an array with identificators for each column in the Table.
	 * These identificators must be unique over the whole program or they
	 * will overwrite the properties for other smart tables. 
	 * Make sure to prefix all identifiers in this array with the name
	 * of the table.
	 *
	 * @return String[] for each column a unique identifier.
	 * @see neo.client.gui.components.table.SmartTable.SmartTableConfigurator#getIdentificators()
	 */
	public String[] getIdentificators() {		
		return identificators;
	}

	/**
	 * This implementation always returns false. Override if you want
	 * to make some columns editable.
	 *
	 * @param o object which is checked for editability
	 * @param col column which is checked for editability
	 * @return boolean always false
	 * @see SmartTableConfigurator#isCellEditable(Object, int)
	 */
	public boolean isCellEditable(Object o,int col) {
		return false;
	}
	
	/** 
	 * Empty function. It could someday be used to set some attributes of the
	 * object in column col to newvalue.
	 * @see SmartTableConfigurator#setValueAt(Object, int, Object)
	 */
	public void setValueAt(Object o, int col, Object newvalue) {
	}
	
	/**
	 * Initialize the smart table configurator with this function. It adds
	 * the data you need to set the table up properly for one column.
	 *
	 * @param col the column which is now initialized.
	 * @param header the column header, must be translated before (lang bundle)
	 * @param width the width of the specified column in percent (5 stands for 5%)
	 * @param ident the unique identificator of the column for the properties manager
	 * @param show boolean pass through property if this column is showing or not.
	 */
	protected void addToTables(int col, String header,int width, String ident, boolean show) {
		// col must be in 0..numberOfCols-1, or an ArrayIndexOutOfBoundsException is thrown.
		// Calling this twice with the same col overwrites the first values.
		headers[col]=header;
		widths[col]=width;
		identificators[col]=ident;
		defaultIsShowing[col]=show;
	}
	
	/**
	 * Get the publication name instead of an id.
	 * 
	 * @param pubId the id of the publication
	 * @return the name of the publication, or an empty string if it is unknown
	 */
	protected static String getPublicationName(int pubId) {
		ECSPublication pub = AbstractManagerFactory.getDefaultPuclicationManager().getPublication(pubId);
		// An unknown publication id gives an empty string rather than null, so callers can display
		// the result directly.
		if (pub != null) {
			return pub.getName();
		}
		return "";
	}
	
	/**
	 * Returns the displayTime flag. Returns <code>true</code> if the time
	 * shall be shown after the publishing dates in the table. Returns
	 * <code>false</code> otherwise.
	 *
	 * @return boolean if the time in the property file is set.
	 */
	public boolean isDisplayTime() {
		return displayTime;
	}
}
