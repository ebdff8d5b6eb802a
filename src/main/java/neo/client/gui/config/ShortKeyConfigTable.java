/*
 * Shows one group of shortcuts in a single-selection, two-column table backed by
 * ShortKeyConfigTableModel. A double-click or Enter opens an editor for the selected row; the
 * editor receives this table, and updateKeyStroke stores the new keystroke in the row and marks it
 * changed. Edits stay in the model until updateShortKeysAtComp sends them to the key stroke
 * manager, which ShortKeyDialog does on OK and before a reset.
 */
package neo.client.gui.config;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import neo.client.action.AbstractECSAction;
import neo.client.managers.AbstractManagerFactory;

public class ShortKeyConfigTable extends JTable {

    private ShortKeyConfigTableModel model;
    private ArrayList shortKey;
    private Dialog owner;
    /**
     * Group id from the short key manager; it decides which editor a double-click opens and is
     * read back by ShortKeyDialog when refilling the table.
     */
    int shortkeyGroup;

    public ShortKeyConfigTable(Dialog owner, String firstcol, String secondcol, HashMap data, ArrayList shortKey, int group) {
        this.shortKey = shortKey;
        this.owner = owner;
        this.shortkeyGroup = group;
        model = new ShortKeyConfigTableModel(firstcol, secondcol, data);
        setModel(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() > 1) {
                    // group 7 holds the user-configurable keys, which are edited through the wizard
                    if (shortkeyGroup != 7) {
                        new EnterAction(ShortKeyConfigTable.this).actionPerformed(new ActionEvent(this, 0, ""));
                    } else {
                        new UserConfigAction(ShortKeyConfigTable.this).actionPerformed(new ActionEvent(this, 0, ""));
                    }
                }
            }
        });

        // Enter always runs EnterAction, whatever the group, while a double-click on a group 7 row
        // goes to the wizard instead.
        getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(
                KeyEvent.VK_ENTER, 0), "enter");
        getActionMap().put("enter", new EnterAction(this));

        // The key column is kept between 150 and 180 pixels wide; the description column takes the
        // rest.
        getColumnModel().getColumn(0).setMaxWidth(180);
        getColumnModel().getColumn(0).setMinWidth(150);
    }

    public void updateShortKeysAtComp() {
        ShortKey[] keys = model.getDataChangedTable();
        HashMap map = new HashMap();
        // Changed rows are keyed by key id, so each id appears once and maps to its latest
        // keystroke; nothing is sent when no row was edited.
        for (int i = keys.length - 1; i >= 0; i--) {
            map.put(new Integer(keys[i].getKey()), keys[i].getKeystroke());
        }
        if (keys.length > 0)
            AbstractManagerFactory.getInstance().getDefaultKeyStrokeManager().updateShortKeys(map);
    }

    /**
     * 
     * @param k
     */
    public void updateKeyStroke(KeyStroke k) {
        // Expects a selected row: with none, getSelectedRow is -1 and getRowValue returns null.
        ShortKey key = (ShortKey) model.getRowValue(getSelectedRow());

        key.setKeyStroke(k);
        key.setChanged(true);
        model.updateRow(getSelectedRow(), key);
    }

    private void showConfigWindow() {
        int row = getSelectedRow();
        if (row < 0)
            return;
        KeyStroke k = ((ShortKey) model.getRowValue(row)).getKeystroke();
        // The editor dialog only opens for rows whose ShortKey is marked changable; other rows
        // ignore Enter and double-click.
        if (((ShortKey) model.getRowValue(row)).getChangable())
            new ShortKeyEventConfigDialog(this.owner, k, this);

    }

    private void showShortkeyWizard() {
        int row = getSelectedRow();
        if (row < 0)
            return;
        // Unlike showConfigWindow, the wizard opens without checking the changable flag.
        ShortKey shortK = (ShortKey) model.getRowValue(row);
        KeyStroke k = ((ShortKey) model.getRowValue(row)).getKeystroke();
        int key = ((ShortKey) model.getRowValue(row)).getKey();
        new ShortKeyWizard(this.owner, shortK, this);

    }

    static class EnterAction extends AbstractAction {
        private final ShortKeyConfigTable configTable;

        EnterAction(ShortKeyConfigTable configTable) {
            this.configTable = configTable;
        }

        public void actionPerformed(ActionEvent e) {
            configTable.showConfigWindow();
        }
    }

    static class UserConfigAction extends AbstractECSAction {
        private final ShortKeyConfigTable configTable;

        UserConfigAction(ShortKeyConfigTable configTable) {
            this.configTable = configTable;
        }

        public void handleAction(ActionEvent e) {
            configTable.showShortkeyWizard();
        }

        public String getDescription() {
            return this.getClass().getName();
        }
    }

    public int getShortkeyGroup() {
        return this.shortkeyGroup;
    }

    /**
     * Replaces all rows; the model also drops any edits not yet sent.
     */
    public void updateTable(HashMap data) {
        this.model.setData(data);
    }

}
