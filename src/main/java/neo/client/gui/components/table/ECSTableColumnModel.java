/*
 * Keeps every column ever added, keyed by the order in which it was first added, so columns can be
 * hidden and shown again by that key. removeColumn(int) takes a column out of the view but leaves
 * it in the map, and addColumn(int) puts it back.
 */
package neo.client.gui.components.table;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 *
 *	Klasse für die Spaltenmodelle in den ArtikelTables.
 *	Hier wird gespeichert welche Spalten zur Verfügung stehen.
 *	Entsprechende Spalten können nun an oder abgewählt werden
 *
 */
public class ECSTableColumnModel extends DefaultTableColumnModel {

    Map columns;
    private int count = 0;

    public ECSTableColumnModel() {
        columns = new java.util.HashMap();
    }

    public void addColumn(TableColumn aColumn) {
        super.addColumn(aColumn);
        // A column already registered gets no second key. The first column added gets key 0.
        if (!columns.containsValue(aColumn)) {
            columns.put(new Integer(count), aColumn);
            count++;
        }
    }

    public void addColumn(int ident) {
        Integer key = new Integer(ident);
        if (columns.containsKey(key)) {
            TableColumn column = (TableColumn) columns.get(key);
            // Keys 6 and 7 are pinned to a width of 110 each time they are shown. Unknown keys are
            // ignored.
            if (ident == 6 || ident == 7) {
                column.setMaxWidth(110);
                column.setMinWidth(110);
            }
            super.addColumn(column);
        }
    }

    public void removeColumn(int ident) {
        Integer key = new Integer(ident);
        if (columns.containsKey(key)) {
            super.removeColumn((TableColumn) columns.get(key));
        }
    }
}
