package neo.client.gui.components.table.SmartTable;

/**
 * Column description for SmartTable; all per-column arrays are indexed by column position.
 */
public interface SmartTableConfigurator {
  int getColumnCount();
  /**
   * The array should contain all columnnames that should be used by the table.
   * The size of the array should be the same as the return value of getColumnCount().
   */
  Object[] getHeaderValues();
  Object  getValue(Object object,int col);
  int[] getColumnWidths();
  boolean[] getDefaultIsShowing();
  String[] getIdentificators();
  boolean isCellEditable(Object object, int column);
  void setValueAt(Object obj, int col, Object object);
}
