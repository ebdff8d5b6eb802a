/*
 * Contract for a table configurator over related objects: per-cell edit checks, value write-back,
 * and placement-column detection.
 */
package neo.client.gui.components.table.SmartTable;

public interface RelatedObjectTableConfigurator extends SmartTableConfigurator {
  
  public boolean isCellEditable(Object item, int col);
  
  public void setValueAt(Object item, int col, Object value);
  
  public boolean isPlacement(int col);
  
}
