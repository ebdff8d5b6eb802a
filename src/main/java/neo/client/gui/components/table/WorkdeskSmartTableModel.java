/*
 * Holds workdesk relations in a Vector and serves them to a table whose cell values and column
 * count come from a SmartTableConfigurator. Columns live on a DefaultTableColumnModel that
 * setTableColumnModel must supply before any column method runs, with header strings as keys. Rows
 * go to the top by default, preview articles are refused, and removals work by row, by relation
 * object id or by article id. Sorting is handed to a WorkdeskTableSorter created on first use.
 */
package neo.client.gui.components.table;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import neo.client.gui.components.ioswing.IOAbstractTableModel;
import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SmartTableModel;
import neo.client.gui.components.table.SmartTable.WorkdeskTableSorter;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;

import org.apache.log4j.Category;

public class WorkdeskSmartTableModel extends IOAbstractTableModel implements SmartTableModel {
	private static Category logger = Category.getInstance( WorkdeskSmartTableModel.class );
	private Vector headers;
	private Vector dataVector; 
	private DefaultTableColumnModel columnModel;
	/**
	 * Header string to its TableColumn, so removeColumn can find a column by name; a repeated
	 * header overwrites the earlier mapping.
	 */
	private Hashtable columns; 
	SmartTableConfigurator configurator;
	WorkdeskTableSorter sorter;
	
	public WorkdeskSmartTableModel( SmartTableConfigurator newConfigurator ) {
		configurator = newConfigurator;
		headers = new Vector();
		dataVector = new Vector();
		columns = new Hashtable(); 
	}
	
	public int getRowCount() {
		return dataVector.size();		
	}

	public int getColumnCount() {
		return configurator.getColumnCount();
	}

	public void addColumn( String header, int indexInModel, int width ) {
		TableColumn t = new TableColumn( indexInModel );
		t.setHeaderValue(header);
		t.setPreferredWidth(width);
		headers.add(t.getHeaderValue());
		columnModel.addColumn(t);
		columns.put(header, t );
		fireTableStructureChanged();
	}
	
	public void insertColumn( String header, int indexInModel, int width, int indexView ) {
		addColumn( header, indexInModel, width );
		// The new column lands last, then moves to indexView; with three columns it is added at 3
		// and moved, say, to 1.
		moveColumn( columnModel.getColumnCount() - 1 , indexView );
	}
	
	public void moveColumn( int indexFrom, int indexTo ) {
		columnModel.moveColumn( indexFrom, indexTo );
		fireTableStructureChanged(); 
	}
	
	public void removeColumn( String header ) {
		headers.remove( header );
		columnModel.removeColumn((TableColumn) columns.get( header ));
		columns.remove( header ); 
		fireTableStructureChanged();
	}
	
	public Object getValueAt(int r, int col) {
		// Rows past the data read as empty strings.
		if(r>=dataVector.size()){
			return "";
		}
		return configurator.getValue( dataVector.elementAt(r), col);
	}
	
	/**
	 * No range check: r must be a valid row, or Vector.elementAt throws.
	 */
	public Object getRowValue(int r) {
		Object o = dataVector.elementAt(r);
		IOObject c = (IOObject)o;
		return c;
	}
	
	public void addRow(IOWorkDeskRelation c) {
		// The one-argument form inserts at index 0, so new relations appear at the top.
		addRow(c,0);
	}
	
	public void addRow(IOWorkDeskRelation c, int index) {
		// Preview articles never enter the table; the cast requires the relation object to be a
		// LightArticle.
		if(((LightArticle)c.getRelationObject()).isPreview()){
			return;
		}
		// An index at or past the end appends; a negative index is clamped to 0.
		if(index >= dataVector.size()){
			dataVector.add(c);
			fireTableDataChanged();
			return;
		}
		if(index<0)
			index=0;
		dataVector.add(index, c);
		this.fireTableDataChanged();
		return;
	}
	
	public void setTableColumnModel( DefaultTableColumnModel model) {
		columnModel = model;
	}
	public void deleteRow(int row) {
		if(row>=0 && row<dataVector.size()){ 
			dataVector.remove(row);
			this.fireTableRowsDeleted(row,row);
		}
	}
	/**
	 * Removes every relation on this article and returns the last one removed, or null if none
	 * matched.
	 */
	public IORelation deleteArticle(int articleId){
		IORelation o = null;
		for(int i=0;i<dataVector.size();i++){
			IOWorkDeskRelation wd = (IOWorkDeskRelation)dataVector.get(i);
			if(articleId==wd.getRelationObject().getId()){
				o=wd;
				dataVector.remove(i);
				fireTableRowsDeleted(i,i);
				// Stepping back keeps the element that slid into slot i from being skipped.
				i--;
			}
		}
		return o;
	}
	/**
	 * Only the first relation whose object id matches is removed.
	 */
	public void deleteRow(IOObject objectToBeRomoved) {
		for(int i=0;i<dataVector.size();i++){
			IOWorkDeskRelation wd = (IOWorkDeskRelation)dataVector.get(i);
			if(objectToBeRomoved.getId()==wd.getRelationObject().getId()){
				dataVector.remove(i);
				fireTableRowsDeleted(i,i);
				return;
			}
		}
	}
	
	public void deleteAll(){
		dataVector.removeAllElements();
		fireTableDataChanged();
	}
	
	public boolean checkIfAlreadyAdded(int idToBeChecked) {
		Iterator iterator = dataVector.iterator();
		while(iterator.hasNext()){
			IOWorkDeskRelation c = (IOWorkDeskRelation)iterator.next();
			if(c.getRelationObject().getId()==idToBeChecked)
				return true;
		}
		return false;
	}
	
	/**
	 * Counts repeats, since addRow does not stop one article from being added more than once.
	 */
	public int articleOnDeskCount(int articleId){
		int count = 0;
		Iterator iterator = dataVector.iterator();
		while(iterator.hasNext()){
			IOWorkDeskRelation c = (IOWorkDeskRelation)iterator.next();
			if(c.getRelationObject().getId()==articleId)
				count++;
		}
		return count;
	}

	public void setContent( Object content ) {
		addRow( (IOWorkDeskRelation) content );
	}
	
	public void sortByColumn( int column, boolean isAscent ) {
			if( sorter == null )
				sorter = new WorkdeskTableSorter( this );
		sorter.sort( column, isAscent );
		// The whole table is refreshed after sorting.
		this.fireTableDataChanged();
		}
		
		public List getData() {
			// The backing Vector itself is returned, so changes made through it fire no table
			// events.
			return dataVector;
		}
		
		
		
		
}
