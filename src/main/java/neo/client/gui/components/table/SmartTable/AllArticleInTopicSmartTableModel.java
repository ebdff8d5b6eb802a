package neo.client.gui.components.table.SmartTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.util.SearchResult;

/**
 * This class is the datamodel which stores the data used in
 * a JTable. <br>
 * It extends AbstractTableModel and implements SmartTableModel,
 * so it can be used as the data model of a smarttable.
 */
public class AllArticleInTopicSmartTableModel extends AbstractTableModel implements SmartTableModel {
	
	/** stores all objects of this table. It is a ArrayList reason for better performance. */
	ArrayList data;
	
	/** stores a tableconfigurator. */
	private SmartTableConfigurator configurator;
	
	/** 
	 * the table which uses this data model. It may be null, if it is not used in a smart table.
	 */
	private SmartTable table;
	
	/** This is the vector which is the actual model */
	private Vector dataVector=new Vector();
	
	/** the topic which is currently in the topic editor**/
	IOTopic topic;
	
	/**
	 * This is the constructor of a Model for a SmartTable.
	 *
	 * @param config the SmartTableConfigurator which should be used by this
	 *               model.
	 * @param t the topic whose articles are shown in this model.
	 */
	public AllArticleInTopicSmartTableModel(SmartTableConfigurator config, IOTopic t) {
		// data exists before the search starts, so getRowCount works while the search thread runs.
		// The thread later replaces the list.
		data = new ArrayList();
		configurator=config;
		topic = t;
		doArticleSearch();
	}

	/**
	 * This method checks if article a is already part of the relations to articles inside this model
	 * @param a the article which is tested for inclusion
	 * @return boolean if the article is contained or not.
	 */
	public boolean containsElement(LightArticle a) {
		// Articles are matched by the id of the related object. This is a linear scan over all
		// rows.
		Iterator i =data.iterator();
		while(i.hasNext()) {
			IOTopicArticleRelation rel = (IOTopicArticleRelation)i.next();
			if(rel.getRelationObject().getId() == a.getId()) {
				return true;
			}
		}
		return false;
		
		
	}
	
	/** 
	 * This method sets the table which uses this model. It is not always set
	 * at the beginning, but if it is for example a searchWindowSmartTable,
	 * it is set here.
	 *
	 * @param table the table in which this datamodel is used.
	 */
	public void setTable(SmartTable table) {
		this.table = table;
	}
	
	/** This method gets all articles in topic from the server and presents them in current topic*/
	public void doArticleSearch() {
		// With a negative topic id no search is started and the model stays empty.
		if(topic.getId()<0) return;
		// The server search runs on its own thread so the caller is not blocked by the round trip.
		Thread t = new Thread(){ 
			public void run() { 
				IOSearch search = new IOSearch(18); 
				ArrayList list = new ArrayList(); 
				list.add(new Integer(topic.getId())); 
				// The section field takes a list of topic ids; here it holds only this topic.
				search.addField("section",new ArrayList(list));
				// The server returns the results newest publish date first.
				search.addField("orderby", "ArticleMetaContent.publishDate"); 
				search.addField("descending", new Boolean(true));
				search.addField("state", new ArrayList());
				try { 
					SearchResult sr =  GUIConverter.getInstance().search(search); 
					Object[] all = sr.getAll();
					// The rows are gathered in a list of their own, which replaces the model's on
					// the event thread, where the table reads it. After a failure the model keeps
					// the rows it had.
					final ArrayList rows = new ArrayList(); 
					for(int i=0;i<all.length;i++){
						LightArticle tmp = (LightArticle)all[i];
						// Each result is swapped for what the object cache returns for it.
						tmp=(LightArticle)ObjectCacheFactory.getDefaultObjectCache().getLightObject(tmp);
						// The topic's primary article, if it has one, is left out of this list.
						if (topic.getPrimaryArticle() != null && tmp.getId() == topic.getPrimaryArticle().getId())
							continue;
						rows.add(new IOTopicArticleRelation(tmp, topic));
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							data = rows;
							fireTableRowsInserted(0,data.size());
						}
					});
				}
				catch (Exception e){
					// Any failure is only printed, and listeners are not told about it.
					e.printStackTrace();
				}
		}};
		t.start();
	}
	
	/**
	 * Returns how many columns this table has. The configurator is
	 * asked for this.
	 *
	 * @return int how many columns the table has.
	 * @see #configurator
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return configurator.getColumnCount();
	}

	/**
	 * Return the number of rows in this table. If there is a want to have
	 * rows without having shown data, the number of rows to be displayed
	 * must be patched here.
	 *
	 * @return int the number of rows in this model.
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		return data.size();
	}

	/**
	 * This method returns the object for a specified row and column.
	 * It gets the row object of the specified row and forwardst the call
	 * to the smarttable configurator. Please look what the getValue function
	 * of your specific configurator does.
	 *
	 * @param row the specified row
	 * @param col the specified column
	 * @return Object the value which enables the cell-renderer to generate
	 *                text which shall be displayed in the specified cell.
	 * @see #getRowValue(int)
	 * @see #configurator
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		Object o = getRowValue(row); 
		// The configurator receives the whole row object and decides what each column shows.
		return configurator.getValue(o,col);
	}
	
	/**
	 * Simple method which adds an object o
	 * to this table. Also you don't have to 
	 * use this method, you can add the object
	 * in the <i>data</i>-list directly.<br>
	 * ATTENTION:<br>
	 * please only add IOTopicArticleRelation-Objects to this... :)
	 *
	 * @param o the object which will be added to the table.
	 * @see #data
	 */
	public void add(Object o) {
		// The row is appended, but add sorts right afterwards, so its final position comes from
		// its publish date.
		add(o,data.size());
	}
	
	/**
	 * This method adds the the specific object at a specific position
	 * in the table. You can use Smarttable.getSelectedRow+1 to add
	 * something after a row.
	 * ATTENTION:<br>
	 * please only add IOTopicArticleRelation-Objects to this... :)
	 *
	 * @param o the object to be added
	 * @param index the index off the row the object shall be added.
	 */
	public void add(Object o, int index) {
		// index must be in 0..size, otherwise ArrayList.add throws. The sort that follows reorders
		// all rows by publish date, so the index does not decide the final row.
		data.add(index,o);
		sort();
		// The whole range is reported as inserted, because the sort may have moved every row.
		fireTableRowsInserted(0,data.size());		
	}

	/**
	 * This method add an object to the table. It fires a
	 * fireTableRowsInserted event, to signalize that the
	 * data model has changed. If you want the same, but
	 * add it at a specific index, use
	 * {@link #addRow(IOObject,int)}
	 *
	 * @param c the object to add ot the table
	 * @see #fireTableRowsInserted(int,int)
	 * @see SmartTableModel#addRow(IOObject)
	 */
	public void addRow(IOObject c) {
		dataVector.add(c);
		fireTableRowsInserted(dataVector.size()-1,dataVector.size());
	}
	
	/**
	 * This method adds the object c at an index to the table and
	 * fire an event, that the data model has changed.<br>
	 * If you don't have an index to pass to this method, use
	 * the {@link #addRow(IOObject)} method, which will 
	 * add the object anyway, but at the end.
	 *
	 * @param c the object which shall be added to the model
	 * @param index which index shall this object get in the data model.
	 * @see #fireTableRowsInserted(int,int)
	 * @see SmartTableModel#addRow(IOObject,int)
	 */
	public void addRow(IOObject c, int index) {
		// An index at or past the end appends the object.
		if (index>=dataVector.size()) {
			dataVector.add(c);
			fireTableRowsInserted(0,dataVector.size());
			return;
		}
		
		// A negative index inserts at the front.
		if (index<0) index=0;
		
		dataVector.add(index,c);
		fireTableRowsInserted(index,dataVector.size());
	}
	
	/**
	 * This method deletes the row with index row. If the index is out
	 * of the model, nothing is done. If the object is removed successfully, the
	 * fireTableRowsDeleted function is raised.
	 *
	 * @param row the index of the row which shall be deleted.
	 * @see #fireTableRowsDeleted(int,int)
	 * @see javax.swing.table.DefaultTableModel#removeRow(int)
	 */
	public void deleteRow(int row) {
		// An out-of-range row is ignored and no event is fired.
		if ((row>=0)&&(row<dataVector.size())) {
			dataVector.remove(row);
			fireTableRowsDeleted(0,dataVector.size());
		}
	}
	
	/** sorts the data array */
	private void sort() {
		class ArticleRelationComparator implements Comparator {

			public int compare(Object o1, Object o2) {
				LightArticle l1 = (LightArticle)((IOTopicArticleRelation)o1).getRelationObject();
				LightArticle l2 = (LightArticle)((IOTopicArticleRelation)o2).getRelationObject();
				Calendar c1 = l1.getPublishDate();
				Calendar c2 = l2.getPublishDate();
				//articles without publish date first, then the newest ones
				if (c1 == null) return c2 == null ? 0 : -1;
				if (c2 == null) return 1;
				return c2.compareTo(c1);
			}
		}
		// Called after every add so that data keeps its publish-date order.
		ArticleRelationComparator aComp = new ArticleRelationComparator();
		Collections.sort(data,aComp);
	}

	/**
	 * This method returns the row object of the specified index <code>row</code>.
	 *
	 * @param row the index of the row object.
	 * @return the row object to the specified index row.
	 */
	public Object getRowValue(int row) {
		// row must be in 0..size-1, or ArrayList.get throws.
		return data.get(row);		
	}
	
	/** Nothing needs to be done here. */
	public void setContent(Object o) {
		
	}
	
	/** removes all elements from the data list */
	public void deleteAll(){
		// The size is taken before the list is replaced so the delete event covers every old row.
		int size = data.size();
		data = new ArrayList();
		fireTableRowsDeleted(0,size);
	}
	
	/** This method removes an relation from the model. It removes it according to the RelatedArticleId*/
	public boolean remove(IOTopicArticleRelation rel) {

		// The size is taken before removal so the event covers the old range.
		int size= data.size();
		Iterator i = data.iterator();
		while(i.hasNext()){
			IOTopicArticleRelation tmp = (IOTopicArticleRelation)i.next();
			// Only the first relation with the same article id is removed. When none matches,
			// false is returned and no event is fired.
			if(tmp.getArticleId() == rel.getArticleId()){
				i.remove();
				fireTableRowsDeleted(0,size);
				return true;
			}
		}
		return false;
	}
	
	/** removes an element according to the position in the model list 
	 * @param index to remove*/
	public Object remove(int index){
		int size= data.size();
		// An index out of range throws here, before any event is fired.
		Object retur = data.remove(index);
		fireTableRowsDeleted(0,size);
		return retur;
	}
	

}
