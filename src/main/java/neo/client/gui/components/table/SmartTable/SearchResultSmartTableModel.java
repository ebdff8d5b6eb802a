package neo.client.gui.components.table.SmartTable;

import javax.swing.JScrollBar;
import javax.swing.table.AbstractTableModel;

import neo.client.gui.util.SearchResult;

/**
 * Table model backed by a SearchResult, with cell values supplied by the configurator.
 */
public class SearchResultSmartTableModel extends AbstractTableModel
  implements SmartTableModel {
  
  /**
   * the datamodel for the searchResult table
   */
  
  private SmartTableConfigurator configurator;
  private SearchResult searchResult;
  private JScrollBar bar;

  /**
   * creates an instance of the datamodel and sets the configurator
   *
   *
   */
  public SearchResultSmartTableModel(SmartTableConfigurator newConfig) {
    configurator = newConfig;
  }
  public void setScrollBar(JScrollBar bar) {
    this.bar=bar;
  }
  public int getColumnCount(){
	  return 0;
  }
  public String getColumnName(int columnIndex) {
	  Object[] temp = configurator.getHeaderValues();
	  return temp[columnIndex].toString();
  }
  public Object getValueAt(int rowIndex, int columnIndex) {
    // while the scrollbar is being dragged, rows not yet loaded are left empty
    if (bar!=null) {
      if(bar.getValueIsAdjusting()) {
        if(!searchResult.isLocally(rowIndex)) return null;
      }
    }
    return configurator.getValue(searchResult.get(rowIndex),columnIndex);
  }
  public int getRowCount() {
    // no result set yet: empty table
    if(searchResult == null) return 0;
    return searchResult.size();
  }
   
  public Object getRowValue(int row) {
      return searchResult.get(row);
  }
  
  /**
   * Anything other than a SearchResult, null included, empties the table.
   */
  public void setContent(Object content)
  {
    SearchResult result = null;
		
    if(content instanceof SearchResult) {
      result = (SearchResult)content;
    }
		
    searchResult = result;
    fireTableDataChanged();
	
  }
   
  public void deleteAll(){
    if(searchResult == null){
      return;
    }
    // The size is read before clearing, because listeners are told of the deleted range only after
    // getRowCount already returns 0.
    int size=searchResult.size();
    searchResult = null;
    if(size > 0) fireTableRowsDeleted(0,size - 1); // an empty range throws in JTable
  }
}
