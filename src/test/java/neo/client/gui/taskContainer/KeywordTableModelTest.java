package neo.client.gui.taskContainer;

import static org.junit.Assert.assertEquals;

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
}
