/*
 * Builds the clipboard panel: a table on the right and a trash button in a strip on its west side,
 * plus shared shortcuts and a brief yellow flash that marks the container. The constructor loads
 * the bundle, then creates the components, lays them out and sets their behaviour, in that order,
 * because layout and tooltips need the table, button and bundle to exist. The trash button empties
 * the table when clicked and removes the selected rows when a drag from the clipboard is dropped
 * on it. Focus requests and deletions are passed on to the table.
 */
package neo.client.gui.clipContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.Border;

import neo.client.action.DeleteAllAction;
import neo.client.action.OpenEditorAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.table.SmartTable.ClipBoardTableConfigurator;
import neo.client.gui.components.table.SmartTable.DefaultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODataFlavor;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.ShortKeyManager;

import org.apache.log4j.Category;

/**
 * Clipboard panel holding objects in a table, with a trash button to
 * remove them.
 */

public class ClipBoard extends JPanel implements ClipInterface {

    static Category logger = Category.getInstance(ClipBoard.class);

    ClipBoardSmartTable table;

    private DefaultSmartTableModel tableModel;

    private TrashButton thrash;

    private ResourceBundle bundle;

    /**
     * Captured once at construction from the container singleton, so flash can put back the border
     * that was set before the highlight.
     */
    Border border = ClipContainer.getInstance().getBorder();

    public ClipBoard() {
        bundle = ECSResourceBundle.getECSBundle("ClipBoardBundle");
        createComponents();
        buildHierarki();
        setBehavior();

    }

    public void setInitialFocus() {
        // nothing to do here
    }

    public void requestFocus() {
        table.requestFocus();
    }

    public ClipBoardSmartTable getTable() {
        return table;
    }

    /**
     * mark clipcontainer
     */

    public void flash() {
        // A separate thread sets a 10-pixel yellow border on the container, focuses the table,
        // waits 100 ms and then restores the saved border. The border is restored even when the
        // sleep throws, and the stack trace is printed only when debug logging is on.
        Thread th = new Thread() {
            public void run() {
                ClipContainer.getInstance().setBorder(
                        BorderFactory.createLineBorder(new Color(0xffff00), 10));
                table.requestFocus();
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
                ClipContainer.getInstance().setBorder(border);
            }
        };
        th.start();
        Thread.yield();
    }

    private void createComponents() {

        SmartTableConfigurator config = new ClipBoardTableConfigurator();
        tableModel = new DefaultSmartTableModel(config);

        // The anonymous subclass reports a fixed 100 by 100 preferred size whatever the row count,
        // and the center slot of the BorderLayout still stretches it to the space available.
        table = new ClipBoardSmartTable(tableModel,
                config,
                DefaultFocusManager.getCurrentManager()
        ) {
            public Dimension getPreferredSize() {
                Dimension d = new Dimension(100, 100);
                return d;
            }
        };

        table.setBorder(BorderFactory.createLineBorder(null, 0));
        // This must come after the table is created, since the button's constructor reads
        // clipBoard.getTable() to build its delete-all action.
        thrash = new TrashButton(this, AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.TRASH_S));
    }

    public ClipBoardSmartTable getClipBoardTable() {
        return table;
    }

    private void buildHierarki() {
        JPanel innerPanel = new JPanel(new BorderLayout());
        setLayout(new BorderLayout());
        innerPanel.add(table, BorderLayout.CENTER);
        JPanel south = new JPanel();
        south.setLayout(new BorderLayout());
        // Placed at NORTH of the west strip, so the button keeps its own height at the top instead
        // of stretching down beside the table.
        south.add(thrash, BorderLayout.NORTH);
        innerPanel.add(south, BorderLayout.WEST);
        add(innerPanel, BorderLayout.CENTER);
    }

    private void setBehavior() {
        thrash.setFocusPainted(false);
        thrash.setMargin(new Insets(0, 0, 0, 0));
        addShortKeys();
        thrash.setToolTipText(bundle.getString("tooltip.trashbutton"));
    }


    private void addShortKeys() {
        // Both shortcuts are bound to the inner table component and are registered together under
        // the CLIP category at the end of this method.
        ShortKey openEditor = new ShortKey(new OpenEditorAction(table), true, false, table.getTable(), 1,
                bundle.getString("shortkey.openInEditor.description"),
                19);

        ShortKey deleteAll = new ShortKey(new DeleteAllAction(getTable()),
                true, false, table.getTable(), 1,
                bundle.getString("shortkey.deleteAll.description"),
                20);

        ArrayList shortKeys = new ArrayList();
        shortKeys.add(openEditor);
        shortKeys.add(deleteAll);
        new ShortKeyHelper(ShortKeyManager.CLIP, shortKeys);
    }

    /**
     * Returns the component type of the clipboard.
     */

    public int getComponentType() {
        return 1;
    }

    /**
     * delete all elements from clipboard
     */

    public void deleteAll() {
        tableModel.deleteAll();
    }

    public Color getBackgroundCol() {
        return getBackground();
    }

    public void setBackgroundCol(Color c) {
        setBackground(c);
    }

    /*
     * Remove the selected Row from the table
     */
    private void removeSelectedRow() {
        // The table removes every selected row and then reselects a nearby row.
        table.deleteRow();
    }

    /**
     * Thrash Button Class
     */

    static class TrashButton extends IOJButton implements DnDable {

        private final ClipBoard clipBoard;

        public TrashButton(ClipBoard clipBoard,
                           Icon icon) {
            super(icon);
            this.clipBoard = clipBoard;
            try {
                // Any failure while setting up drag and drop is swallowed, and the button still
                // works as a plain delete-all button.
                new IODnD(this, false, true, new IODataFlavor());
            } catch (Exception e) {
            }
            addActionListener(new DeleteAllAction(clipBoard.getTable()));

        }

        public boolean isObjectDragable() {
            return false;
        }

        public Object getDragObject() {
            return null;
        }

        public void removeDragObject() {
            return;
        }

        public boolean insertDropObject(Object o, DropTargetDropEvent e) {
            // The event source is cast to String. Only sources that begin with the ClipBoard class
            // name remove the selected rows; any other drop changes nothing, yet every drop
            // reports true.
            if (((String) e.getSource()).startsWith("neo.client.gui.clipContainer.ClipBoard")) {
                clipBoard.removeSelectedRow();
            }
            return true;
        }

    }
}
