/*
 * Keeps the rows of a LightMedia viewer in its own list, delegating the column count and cell
 * values to the configurator. Unlike the article model, add does no duplicate check, so the same
 * media added twice shows twice. Each change fires the matching table event.
 */
package neo.client.gui.taskContainer;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SmartTableModel;

class LightMediaViewerTableModel extends AbstractTableModel
 implements SmartTableModel{
	//store the data of the model
	private ArrayList data;

	//store the instance of the configurator
	private SmartTableConfigurator configurator;

	public LightMediaViewerTableModel(SmartTableConfigurator config, Collection data){
		this.data = new ArrayList(data);
		configurator = config;
	}

	public int getColumnCount(){
		return configurator.getColumnCount();
	}

	public int getRowCount(){
		return data.size();
	}

	public Object getValueAt(int row, int col){
		Object o = getRowValue(row);
		return configurator.getValue(o,col);
	}

	public void add(Object o){
		add(o, data.size());
	}

	/**
	 * The index must lie between 0 and the size, or ArrayList throws before any event fires.
	 */
	public void add(Object o, int index){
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
		// Looked up first, because after removal the index can no longer be found.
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
}
