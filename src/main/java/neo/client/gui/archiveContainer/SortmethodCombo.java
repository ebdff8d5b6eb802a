/*
 * Combo box offering two sort methods, alphabetical and date, shown with localized labels but
 * reporting a fixed method name.
 */
package neo.client.gui.archiveContainer;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJComboBox;

/**
 * for initial sort config...
 */
public class SortmethodCombo extends IOJComboBox {
	
	/**
	 * These constants match the order in which the constructor adds its items, so passing DATE (1)
	 * selects the "date" item.
	 */
	public final static int ALPHABETICALLY = 0;
	public final static int DATE = 1;
	
	
	private ResourceBundle bundle = ECSResourceBundle.getECSBundle( "AbstractArchiveBundle");
	
	/**
	 * @param defaultValue index of the initially selected sort method
	 */
	public SortmethodCombo( int defaultValue) {
		super();
		Vector v = new Vector();
		v.add( new SortItem( "alphanumerical"));
		v.add( new SortItem( "date"));
		setModel( new DefaultComboBoxModel( v));
		setSelectedIndex( defaultValue);
	}  
	
	/**
	 * Returns the raw method name, "alphanumerical" or "date", not the localized label shown in
	 * the list.
	 */
	public String getSortMethod() {
		return ((SortItem) getSelectedItem()).getSortMethod();
	}

	
	private class SortItem {
		
		private String method;
		
		/**
		 * @param method
		 */
		public SortItem( String method) {
		super();
			this.method = method;
		}
		/**
		 * 
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			String ret = "";
			try {
				// The label key is "sort." plus the method name, for example "sort.date". If the
				// lookup throws, the raw method name is shown instead.
				ret = bundle.getString( "sort."+method);
			} catch( Exception ex) {
				ret = method;
			}				
			return ret;
		}
		
		public String getSortMethod() {
			return method;
		}
	}
}
