/*
 * Keeps the rows of a LightArticle viewer in its own list and asks the configurator for the column
 * count and every cell value. Rows are appended or inserted through add, which skips an article
 * whose id is already present. Every change fires the matching table event so the table repaints.
 */
package neo.client.gui.taskContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SmartTableModel;
import neo.client.gui.ioObjects.LightArticle;

class LightArticleViewerTableModel extends AbstractTableModel
 implements SmartTableModel{
	//store the data of the model
	private ArrayList data;

	//store the instance of the configurator
	private SmartTableConfigurator configurator;

	public LightArticleViewerTableModel(SmartTableConfigurator config, Collection data){
		// Copied, so later changes to the caller's collection do not alter the rows.
		this.data = new ArrayList(data);
		configurator = config;
	}

	public int getColumnCount(){
		return configurator.getColumnCount();
	}

	public int getRowCount(){
		return data.size();
	}

	/**
	 * Cell values are computed afresh on each call, so changes to an article show on the next
	 * repaint.
	 */
	public Object getValueAt(int row, int col){
		Object o = getRowValue(row);
		return configurator.getValue(o,col);
	}

	public void add(Object o){
		add(o, data.size());
	}

	public void add(Object o, int index){
	  	// A duplicate is dropped silently and fires no event.
	  	if(isAdded(o)) return;
		data.add(index,o);
		fireTableRowsInserted(index,index);
	}

	public Object getRowValue(int row){
		return data.get(row);
	}

	public void setContent(Object content){
	}

	public void deleteAll(){
		int size = data.size();
		data = new ArrayList();
		fireTableRowsDeleted(0,size);
	}
	
	public boolean remove(Object o){
		// The index is read before removal, since the object is gone afterwards; equals decides
		// the match here, whereas isAdded compares ids.
		int index = data.indexOf(o);
		boolean retur = data.remove(o);
		if(retur) fireTableRowsDeleted(index,index);
		return retur;
	}
	public Object remove(int index){
		Object retur = data.remove(index);
		fireTableRowsDeleted(index,index);
		return retur;
	}
	
	/**
	 * Linear scan by id; a non-LightArticle never counts as added, and every stored row is cast to
	 * LightArticle.
	 */
	boolean isAdded(Object o) {
          if(o instanceof neo.client.gui.ioObjects.LightArticle){
		Iterator it = data.iterator();
		while (it.hasNext()){
			neo.client.gui.ioObjects.LightArticle o1 = (neo.client.gui.ioObjects.LightArticle)it.next();
			if (o1.getId() == ((neo.client.gui.ioObjects.LightArticle)o).getId())
			return true;
         	}
          	return false;
          } else return false;
	}	
}
