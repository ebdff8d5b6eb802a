/*
 * Declares what a section table offers beyond Cleaner: a title, rows added with an id, duplicate
 * checks by id, selection queries and focus.
 */
package neo.client.gui.components.table;

import neo.client.gui.util.Cleaner;

public interface SectionTablesInterface extends Cleaner {

    public String getTableTitle();

    public void setSelectedRow(int row);

    public void addRow(Object vals, int id);

    public int getSelectedRow();

    public Object getSelectedObject();

    public boolean checkIfAlreadyAdded(int id);

    public int articleOnDeskCount(int po);

    public boolean hasFocus();

}
