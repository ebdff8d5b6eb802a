/*
 * Table model that also yields row objects, replaces content and clears rows.
 */
package neo.client.gui.components.table.SmartTable;

import javax.swing.table.TableModel;

public interface SmartTableModel extends TableModel{
    Object getRowValue(int row);
    void setContent(Object obj);
    void deleteAll();
}
