package neo.client.gui.clipContainer;

import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.SwingUtilities;

import neo.client.action.DeleteAction;
import neo.client.action.DeleteAllAction;
import neo.client.action.MoveObjectToTaskAction;
import neo.client.action.OpenEditorAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.table.SmartTable.DefaultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.config.ReopenObjectsInterface;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.IODataFlavor;
import neo.client.gui.guiConverter.TypeConverterFactory;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOObjectUtil;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.MoveInterface;
import neo.client.gui.util.ReceiveObjectInterface;
import neo.client.gui.util.ReopenObjectHelper;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.ShortKeyManager;

import org.apache.log4j.Category;

/**
 * Clipboard table of IOObjects. Each type and id pair appears at most once, plain additions go to
 * the top row, relations are stored as the object they point to, and rows matching an incoming
 * object event are removed.
 */
public class ClipBoardSmartTable extends SmartTable implements FetchInterface, ReceiveObjectInterface, MoveInterface, ReopenObjectsInterface, ECSEventListener, ConnectionListener {

    private static Category logger = Category.getInstance(ClipBoardSmartTable.class);
    private DefaultSmartTableModel model;
    private ResourceBundle errorBundle;
    private ResourceBundle shortkeybundle;
    private final String filename = "elements_on_clipboard";
    private boolean reopen = true;
    /**
     * When true, a drag out of the table moves the row because removeDragObject removes it; when
     * false, the default, a drag copies.
     */
    private boolean removeFromClipboard = false;

    public ClipBoardSmartTable(DefaultSmartTableModel model, SmartTableConfigurator configurator, FocusManager manager) {
        super(model, configurator, true, true, manager);
        this.model = model;
        Color tableRowsLight = AbstractManagerFactory.getDefaultGUIManager().getColor(17);
        Color tableRowsDark = AbstractManagerFactory.getDefaultGUIManager().getColor(18);
        table.setDefaultRenderer(Object.class,
                new SmartTableObjectCellRenderer(3,
                        tableRowsLight,
                        tableRowsDark));

        table.setBackground(new Color(0xAAA4A4));
        shortkeybundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
        // addRow's duplicate check reads its messages from errorBundle, so the bundle is loaded
        // before the reopen helper below is created.
        errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
        addListeners();
        addPasteShortKeys();

        //checking if the reopen checkbox is true
        String bool = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("reopenClipboard");
        // A missing reopenClipboard property counts as true; only then is a ReopenObjectHelper
        // created for filename.
        reopen = Util.getBoolean(bool, true);
        if (reopen) {
            new ReopenObjectHelper(this, filename);
        }

        //checking if the elements should be copied or moved
        bool = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("clipboardmove");
        // A missing clipboardmove property counts as false, so drags copy by default.
        removeFromClipboard = Util.getBoolean(bool, false);

    }

    private void addListeners() {
        final Action open = new OpenEditorAction(this);

        // Any click focuses the table; a double-click also opens the selection in the editor.
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                table.requestFocus();
                if (e.getClickCount() > 1) {
                    open.actionPerformed(new ActionEvent(this, 0, ""));
                }
            }
        });

        try {
            // Subscribes across 0 to Integer.MAX_VALUE and lets handleEvent filter. A failure is
            // only printed; connectionEventOccurred subscribes again on a connection event of type
            // 1.
            AbstractManagerFactory.getDefaultEventManager().subscribe(this, 0, Integer.MAX_VALUE);
        } catch (Exception f) {
            f.printStackTrace();
        }
    }

    public Object getElement() {
        return model.getRowValue(table.getSelectedRow());
    }

    /*
     * Returns the selected element, or a collection of the selected
     * elements if more than one row is selected
     */
    public Object elementToMove() {
        // Callers get a Collection, in ascending row order, when several rows are selected, and a
        // single object otherwise, so they have to handle both.
        if (table.getSelectedRowCount() > 1) {
            Collection coll = new ArrayList();
            int[] rows = table.getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                coll.add(getTableModel().getRowValue(rows[i]));
            }
            return coll;
        } else {
            return model.getRowValue(table.getSelectedRow());
        }
    }

    public void removeDragObject() {
        if (removeFromClipboard) {
            model.removeElement(index);
        }

    }

    public boolean insertDropObject(Object o, DropTargetDropEvent dtde) {

        // drops coming from the clipboard itself are rejected
        if (dtde.getSource().toString().startsWith("neo.client.gui.clipContainer.ClipBoard")) {
            return false;
        }

        //pasting object
        if (!(o instanceof Collection)) {
            Object obj = checkandConvertObject(o);
            int oldIndex = table.getSelectedRow();
            // Drop row comes from the pointer height, truncated: y = 45 with 16-pixel rows gives
            // row 2.
            int index = (int) (dtde.getLocation().getY() / table.getRowHeight());
            addRow((IOObject) obj, index);

            if (oldIndex >= index) {
                oldIndex++;
            }

            // A drop below the last row gives an index past the end, and this selection step is
            // then skipped.
            if (index >= 0 && index < model.getRowCount()) {
                table.setRowSelectionInterval(index, index);
            }

            table.requestFocus();
            return true;
        } else {	//pasting list of objects
            // Every element goes in at the same drop row, so each pushes the earlier ones down: A,
            // B, C dropped at row 0 ends as C, B, A. Duplicates are skipped with an error window
            // each, and true is still returned.
            Collection coll = (Collection) o;
            Iterator it = coll.iterator();
            while (it.hasNext()) {
                Object obj = checkandConvertObject(it.next());
                int oldIndex = table.getSelectedRow();
                int index = (int) (dtde.getLocation().getY() / table.getRowHeight());
                addRow((IOObject) obj, index);
                table.requestFocus();
            }
            return true;
        }
    }

    /**
     * Returns true for a collection even when some elements were skipped as duplicates.
     */
    public boolean receiveObject(Object obj) {
        //need to check if recieved object is a collection of objects or a simple object
        if (obj instanceof Collection) {
            Collection coll = (Collection) obj;
            Iterator it = coll.iterator();
            while (it.hasNext()) {
                receiveOneObject(it.next());
            }
            return true;
        } else {
            return receiveOneObject(obj);
        }
    }

    /**
     * Add one object to the clipboard
     */
    private boolean receiveOneObject(Object receivedObject) {

        // Relations are stored as the object they refer to, so duplicates are judged on that
        // object.
        Object o = checkandConvertObject(receivedObject);

        addRow((IOObject) o);
        return true;
    }

    /**
     * deletes the selected row
     */

    public void deleteRow() {
        final int selRow = getTable().getSelectedRow();

        if (selRow < 0) {
            return;
        }

        // Rows go from the highest index down so each removal leaves the lower pending indexes in
        // place; removing rows 1 and 3 from the top down would shift old row 3 to row 2.
        if (isMoreThanOneSelected()) {
            int[] selRows = this.getTable().getSelectedRows();
            for (int i = selRows.length - 1; i >= 0; i--) {
                deleteRow(selRows[i]);
            }
        } else {
            model.removeElement(getTable().getSelectedRow());
        }
        //restore the selection once the table has been updated
        Runnable r = new Runnable() {
            public void run() {
                try {
                    if (getTable().getRowCount() - 1 >= selRow) {
                        getTable().setRowSelectionInterval(selRow, selRow);
                    } else if (getTable().getRowCount() == selRow && getTable().getRowCount() > 0) {
                        getTable().setRowSelectionInterval(selRow - 1, selRow - 1);
                    }
                } catch (Exception ex) {
                }
            }
        };
        SwingUtilities.invokeLater(r);
    }

    /**
     * delete the row at the given index
     *
     * @param index the index where we want to delete
     */
    private void deleteRow(int index) {
        model.removeElement(index);
        // Reselects the same index, or the one before it when the last row was removed.
        if (getTable().getRowCount() - 1 >= index) {
            getTable().setRowSelectionInterval(index, index);
        } else if (getTable().getRowCount() == index && getTable().getRowCount() > 0) {
            getTable().setRowSelectionInterval(index - 1, index - 1);
        }
    }

    public void insertObject(IOObject object) {
        addRow(object, 0);
    }

    /*
     * Cutting is always allowed
     */
    public boolean isCutable() {
        return true;
    }

    /*
     * Pasting is always allowed
     */
    public boolean isPasteable() {
        return true;
    }

    /*
     * Is called when a cut operation is performed,
     * with a copy it also moves the element
     */
    public void cutObject() {
        // Removes the row given by getSelectedRow, which is the first selected one.
        copyObject(); //copy IOObjects to clipboard
        model.removeElement(getTable().getSelectedRow());
    }

    /*
     * Is called when a paste operation is performed.
     * Can paste single object and a collection
     */
    public void pasteObject() {
        //get last selected Row before paste operation, this row has
        //focus after the paste operation is complete
        int selRow = getTable().getSelectedRow();

        //getting clipboard object
        Clipboard systemClip = getToolkit().getSystemClipboard();
        Transferable trans = systemClip.getContents(this);
        IOObject o;

        //first paste a single IOObject
        try {
            // Both flavors are tried independently. A missing flavor is only logged at debug
            // level, so a transfer carrying neither pastes nothing.
            o = (IOObject) trans.getTransferData(new IODataFlavor(IOObject.class, "ioobject"));
            pasteOneObject(o);

        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }

        //now try to paste object from collection of IOObjects
        try {
            Collection coll = (Collection) trans.getTransferData(new IODataFlavor(Collection.class, "collection"));
            List clonedColl = new ArrayList(coll);
            // Walked backwards because each paste goes in at the same selected row: pasting C,
            // then B, then A at row 2 leaves A, B, C in their original order.
            ListIterator it = clonedColl.listIterator(clonedColl.size());
            while (it.hasPrevious()) {
                Object obj = it.previous();
                pasteOneObject(obj);
            }
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
        //select last selected row
        if (selRow >= 0) {
            getTable().setRowSelectionInterval(selRow, selRow);
        }
    }

    /*
     * Paste one object
     * First checks the instance of object and then checks it for existing
     * in table, then add to specific row
     */
    private void pasteOneObject(Object objectToPaste) {
        // Any exception here is swallowed, so one bad element doesn't stop the rest of a paste.
        try {
            Object o = checkandConvertObject(objectToPaste);

            //is table is empty paste to row 0
            if (getTable().getRowCount() > 0) {
                // With a selection, the object goes in at that row and the same index is
                // reselected, which now holds the new object; with no selection or an empty table,
                // it goes to the top.
                if (getTable().getSelectedRow() >= 0) {
                    //first save index of last selected row
                    int ind = getTable().getSelectedRow();
                    addRow((IOObject) o, getTable().getSelectedRow());
                    //set selection to last selected row before paste operation
                    getTable().setRowSelectionInterval(ind, ind);
                } else {
                    addRow((IOObject) o);
                }
            } else {
                addRow((IOObject) o);
            }
        } catch (Exception ex) {
        }
    }

    /*
     * This method checks and transform objects
     */
    private Object checkandConvertObject(Object o) {
        Object object;
        //if object is IORelation, use relation object instead
        if (o instanceof IORelation) {
            // object is IOSectionArticleRelation then use container as object
            if (o instanceof IOSectionArticleRelation) {
                object = ((IOSectionArticleRelation) o).getContainerObject();
            } else {
                object = ((IORelation) o).getRelationObject();
            }
        } else {
            object = o;
        }
        return object;
    }

    /*
     * Check if alredy exists in table this object
     * if so, return true,
     * else return false
     */
    private boolean isAdded(Object o) {

        IOObject obj = (IOObject) o;

        //check existing for all
        for (int i = 0; i < getTable().getRowCount(); i++) {
            // Duplicate means same type and same id. The first hit shows an error window and ends
            // the check.
            if (obj.getType() == ((IOObject) getTableModel().getRowValue(i)).getType() &&
                    obj.getId() == ((IOObject) getTableModel().getRowValue(i)).getId()) {
                new ErrorWindow(MainFrame.getInstance(),
                        errorBundle.getString("error.clipboard.alreadyadded.windowtitle"),
                        errorBundle.getString("error.clipboard.alreadyadded.windowmessage"),
                        errorBundle.getString("error.window.ok_button_text"), false, false, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Add a row at the top of the table, if the object is not already in it
     */
    private void addRow(IOObject obj) {
        addRow(obj, 0);
    }

    /**
     * Add a row at the given index, if the object is not already in the table
     */
    private void addRow(IOObject obj, int index) {
        if (!isAdded(obj)) {
            int[] selectedIndexes = table.getSelectedRows();
            model.addElement(obj, index);
            //adding a row may select it; clear the selection if it grew
            if (table.getSelectedRows().length > selectedIndexes.length) {
                table.clearSelection();
            }
        }
    }

    /**
     * adds ShortKeys
     */
    private void addPasteShortKeys() {

        final ShortKey moveToTask = new ShortKey(new MoveObjectToTaskAction(this), false, false, this, 1,
                shortkeybundle.getString("shortkey.moveToTaskContainer.description"),
                25);

        ArrayList keys = new ArrayList();
        keys.add(moveToTask);
        new ShortKeyHelper(ShortKeyManager.CLIP, keys);
    }


    /*
     * Returs a list with the shown Objects in the table
     */
    public ArrayList getElementsToReopen() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < getTable().getRowCount(); i++) {
            list.add(getTableModel().getRowValue(i));
        }
        return list;
    }

    /*
     * Adds the objects to reopen to the table
     */
    public void setElementsToReopen(ArrayList ioobjects) {
        // Each element goes in at row 0, so the table ends in the reverse order of ioobjects; an
        // element that fails is skipped and the rest continue.
        if (ioobjects.size() > 0) {
            for (int i = 0; i < ioobjects.size(); i++) {
                try {
                    addRow((IOObject) ioobjects.get(i));
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * adds additional popup actions
     */

    public ArrayList getPopupActions() {
        // Appends Delete and Delete All to the inherited popup actions.
        ArrayList popupActions = super.getPopupActions();
        popupActions.add(new DeleteAction
                (this,
                        shortkeybundle.getString("rightclickmenu.delete"),
                        AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT)));
        popupActions.add(new DeleteAllAction(this,
                shortkeybundle.getString("rightclickmenu.deleteall"), null));

        return popupActions;
    }

    public void handleEvent(ECSEvent e) {

        // Only object events of type 5 are handled. For object type 51, rows match on id and must
        // be entity objects; otherwise the event's type, mapped by getLightObjectType, must equal
        // the row's type as well as the id.
        if (e instanceof ECSObjectEvent) {
            ECSObjectEvent event = (ECSObjectEvent) e;
            if (event.getEventType() == ECSObjectEvent.OBJECT_DELETED) {
                if (e.getObjectType() == IOObject.OBJECT_ENTITY_TYPE) {
                    for (int i = getTableModel().getRowCount() - 1; i >= 0; i--) {
                        IOObject o = (IOObject)getTableModel().getRowValue(i);
                        if (e.getObjectId() == o.getId() && IOObjectUtil.isEntityObject(o)) {
                            deleteRow(i);
                        }
                    }
                } else {
                    for (int i = 0; i < getTableModel().getRowCount(); i++) {
                        IOObject o = (IOObject)getTableModel().getRowValue(i);
                        if (e.getObjectId() == o.getId() && TypeConverterFactory.getDefaultTypeConverter().getLightObjectType(e.getObjectType()) == o.getType()) {
                            deleteRow(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Subscribes again, with the same range as addListeners, when a connection event of type 1
     * arrives.
     */
    public void connectionEventOccurred(ConnectionEvent e) {
        if (e.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
            try {
                AbstractManagerFactory.getDefaultEventManager().subscribe(this, 0, Integer.MAX_VALUE);
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
    }
}
