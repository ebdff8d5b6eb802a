package neo.client.gui.taskContainer;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.swing.JTable;

import neo.client.gui.ioObjects.IOKeyword;
import neo.client.gui.ioObjects.IOKeywordGroup;

import org.junit.Test;

public class KeywordTableModelTest {

    private static KeywordTableModel model(int rows) {
        KeywordTableModel model = new KeywordTableModel();
        IOKeywordGroup group = new IOKeywordGroup("Sport");
        for (int i = 0; i < rows; i++) {
            model.addRow(new IOKeyword(group, "k" + i));
        }
        return model;
    }

    /** Deleting the first row keeps the selected third row selected, now as the second. */
    @Test
    public void deletingARowKeepsTheSelectionOfAnother() {
        KeywordTableModel model = model(3);
        JTable table = new JTable(model);
        table.setRowSelectionInterval(2, 2);
        model.deleteRow(0);
        assertEquals(1, table.getSelectedRow());
    }

    /** Adding a keyword keeps the selected first row the only selected one. */
    @Test
    public void addingARowKeepsTheSelection() {
        KeywordTableModel model = model(1);
        JTable table = new JTable(model);
        table.setRowSelectionInterval(0, 0);
        model.addRow(new IOKeyword(new IOKeywordGroup("Sport"), "k1"));
        assertEquals(1, table.getSelectedRowCount());
        assertEquals(0, table.getSelectedRow());
    }

    /** New data reaches a sorted table, which then shows all its rows. */
    @Test
    public void newDataReachesASortedTable() {
        KeywordTableModel model = model(0);
        JTable table = new JTable(model);
        table.setAutoCreateRowSorter(true);
        IOKeywordGroup group = new IOKeywordGroup("Sport");
        model.updateAllData(Arrays.asList(new IOKeyword[] {new IOKeyword(group, "a"), new IOKeyword(group, "b")}));
        assertEquals(2, table.getRowCount());
    }
}
