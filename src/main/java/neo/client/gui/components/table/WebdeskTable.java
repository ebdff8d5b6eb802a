/*
 * Shows a section's webdesk entries as a Swing table and edits them, either as a plain list or
 * bound to a grid element group whose elements each carry a default template. Articles enter
 * through drag and drop, clipboard paste and key or menu actions. Each one is wrapped in an
 * IOWebdeskRelation for this section before it reaches the model. Most changing operations first
 * call sectionEditor.lock() and do nothing when it returns false. A drop from another table that
 * fills the model pushes the model's last element to the section editor's bottom list.
 */
package neo.client.gui.components.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;

import neo.client.action.OpenEditorAction;
import neo.client.action.TraverseTablesAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ObjectClipBoard;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.ioswing.IOJTableNoscroll;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.SectionEditor;
import neo.client.gui.taskContainer.WebdeskInterface;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.TemplateManager;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.ElementLayout;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.LayoutGroup;

import org.apache.log4j.Category;

/**
 * This is the model outer table, for the workdesk and webdesk.
 * The rows represent the elements of a layout group
 */
public class WebdeskTable extends IOJTableNoscroll implements DnDable, FetchInterface, WebdeskTableInterface, CutAndPastable, ClipboardOwner, RightClickAble, Cleaner {
    private static Category logger = Category.getInstance(WebdeskTable.class);

    /**
     * Holds the table's rows; every row operation delegates to it, and both constructors set it
     * through setModel.
     */
    private AbstractWebdeskTableModel model;
    private IOSection section;

    private SectionEditor sectionEditor;

    private String title;

    /**
     * Mirrors the Swing enabled state via setEnabled; drop, cut and paste checks read this flag.
     */
    private boolean enabled = true;

    public static final int TITLE = 0;
    public static final int TEMPLATE = 1;
    public static final int DEFAULT = 2;

    /**
     * Shortcuts registered by addShortkeys, kept so removeShortKeys can unregister the same
     * objects.
     */
    private ArrayList keys;
    /**
     * Holds the background colour while an empty table has focus, so focusLost can restore it;
     * null otherwise.
     */
    Color tempBack;
    private ResourceBundle shortKeybundle;

    /**
     * This is the Webdesk table which contain WebdeskInterfaces
     */
    public WebdeskTable(String title, int startIndex, IOSection sec, SectionEditor secEd) {
        // initialize must run first: it registers listeners, loads shortKeybundle (needed by
        // addShortkeys) and resets group and templateManager.
        initialize();
        this.title = title;
        sectionEditor = secEd;

        // Passes -1 and false where the layout-group constructor passes the grid count and true,
        // with an empty list of default template labels.
        model = new WebdeskModelList(startIndex, -1, false, showDefaultElementLayout, new ArrayList());
        setModel(model);
        section = sec;
        // Runs last because the traversal shortcut is built from sectionEditor, which must already
        // be set.
        addShortkeys();
    }

    /**
     * This is the webdesk table which contains LayoutGroups
     *
     * @param title           the title of the table
     * @param startIndex      the first index of the table
     * @param group           the layoyt group
     * @param templateManager the template maiager
     * @param newSection      the section this table belongs to
     * @param sectionEditor   the SectionEditor model
     */
    public WebdeskTable(String title, int startIndex, GridElementGroup group, TemplateManager templateManager, IOSection newSection, SectionEditor sectionEditor) {
        // initialize resets group and templateManager to null, so both are assigned only after
        // this call.
        initialize();

        this.title = title;
        this.sectionEditor = sectionEditor;
        section = newSection;
        this.group = group;
        this.templateManager = templateManager;

        // Builds one default template label per grid element, in grid order; a missing layout
        // gives an empty label. For example, three grid elements whose second template is unknown
        // give a list of three labels with "" in the middle.
        GridElement[] grids = this.group.getElements();
        ArrayList defaultTemplates = new ArrayList();
        for (int i = 0; i < grids.length; i++) {
            if (logger.isDebugEnabled()) {
                logger.debug("defaultTemplates=" + defaultTemplates);
                logger.debug("templateManager=" + templateManager);
                logger.debug("grids[i]=" + grids[i]);
                logger.debug("grids[i].getDefaultTemplate()=" + grids[i].getDefaultTemplate());
                logger.debug("templateManager.getElementLayout('big')=" + templateManager.getElementLayout(grids[i].getDefaultTemplate(), section.getPublicationId()));
            }
            ElementLayout l = templateManager.getElementLayout(grids[i].getDefaultTemplate(), section.getPublicationId());
            String label = "";
            if (l != null) {
                label = l.getLabel();
            }
            defaultTemplates.add(label);
        }
        // The model is sized to the grid count, so it holds one row per grid element of the group.
        model = new WebdeskModelTable(startIndex, grids.length, true, showDefaultElementLayout, defaultTemplates, sectionEditor);

        setModel(model);
        // Cells are edited against the same group and template manager, so template choices are
        // resolved for this section's publication.
        setDefaultEditor(Object.class, new WebdeskTableEditor(group, templateManager, sectionEditor, section.getPublicationId()));
        addShortkeys();
    }

    /**
     * This method inserts all articles contained in the drop object into the table.
     * If the table is full after a drop from another table, its last element is moved to the bottom list
     *
     * @param dropObject the drop obejct which can be either a LightArticle, an IOWebdeskRelation or
     *                   a collection of LightArticles.
     * @param dtde       the drop event
     * @return true if the elements will inset
     */
    public boolean insertDropObject(Object dropObject, DropTargetDropEvent dtde) {
        if (!enabled) {
            return false;
        }

        // A lock status of 2 rejects the drop before any item is looked at.
        if (sectionEditor.getLockStatus() == 2) {
            return false;
        }

        // Each LightArticle or IOWebdeskRelation in the collection is inserted in iteration order;
        // other items are skipped, and true is returned even when some items were skipped or
        // refused.
        if (dropObject instanceof Collection) {
            Collection coll = (Collection) dropObject;
            Iterator it = coll.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof LightArticle || obj instanceof IOWebdeskRelation) {
                    insertOneDropObject(obj, dtde);
                } else {
                    // ignore sections and other objects from other tebles
                }
            }
            return true;
        } else if (dropObject instanceof LightArticle || dropObject instanceof IOWebdeskRelation) {
            insertOneDropObject(dropObject, dtde);
            return true;
        }
        return false;
    }

    private boolean thisTable = false;

    /**
     * Records the selected row's relation in dragObject so removeDragObject can later delete
     * exactly that row once the drop has been accepted elsewhere.
     */
    public Object getDragObject() {
        if (sectionEditor.lock()) {
            thisTable = false;
            dragObject = (IOWebdeskRelation) model.getRowValue(getSelectedRow());
            return dragObject;
        }
        return null;
    }

    /**
     * This method checks if the represented laout group table is dragable.
     * It means if the whole section is latched by this user to work on it.
     */
    public boolean isObjectDragable() {
        if (!sectionEditor.lock()) {
            return false;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Number of selected element:" + getSelectedRowCount());
            logger.debug("Selected colomn:" + getSelectedColumn());
        }
        // Dragging is refused while more than one row is selected or while a cell editor is
        // active.
        if (getSelectedRowCount() > 1) {
            return false;
        }

        if (getCellEditor() != null) {
            return false;
        }
        return true;
    }

    /**
     * This method deletes an element from this table by the drag and drop engine.
     */
    public void removeDragObject() {
        // Deletes only the object recorded by getDragObject, then clears it so a second call
        // removes nothing.
        if (sectionEditor.lock()) {
            thisTable = false;
            if (dragObject != null) {
                model.deleteRow(dragObject);
                dragObject = null;
            }
        }
    }

    public Object getElement() {
        return ((IOWebdeskRelation) getSelectedObject()).getRelationObject();
    }

    public String getTableTitle() {
        return title;
    }

    /**
     * This method sets the select row by the row index
     */
    public void setSelectedRow(int pos) {
        // Wraps at both ends: with 5 rows, pos 5 selects row 0 and pos -1 selects row 4; any other
        // value selects that row. An empty table ignores the call.
        if (getRowCount() > 0) {
            if (pos == getRowCount()) {
                setRowSelectionInterval(0, 0);
            } else if (pos == -1) {
                setRowSelectionInterval(getRowCount() - 1, getRowCount() - 1);
            } else {
                setRowSelectionInterval(pos, pos);
            }
        }
    }

    /**
     * This method adds a row to the table
     *
     * @param dropObject the row to be insert as LightArticle, IOWorkdeskRelation or IOWebdeskRelation
     * @param index      where to insert
     */
    public void addRow(Object dropObject, int index) {
        // Without the section lock nothing is added.
        if (!sectionEditor.lock()) {
            return;
        }
        IOWebdeskRelation newRelation;

        // Each branch wraps the cached light object in a new relation for this section, so even an
        // existing IOWebdeskRelation is rebuilt for this section. Since IOWebdeskRelation is a
        // WebdeskInterface, the inner addRow call resolves to addRow(WebdeskInterface, int) and
        // does not recurse here. Other object types are ignored.
        if (dropObject instanceof LightArticle) {
            dropObject = ObjectCacheFactory.getDefaultObjectCache().getLightObject((LightArticle) dropObject);
            newRelation = new IOWebdeskRelation(section.getId(), section.getPoolId(), section.getPublicationId(), (IOObject) dropObject);
            addRow(newRelation, index);
        } else if (dropObject instanceof IOWorkDeskRelation) {
            IOObject ioObj = ((IOWorkDeskRelation) dropObject).getRelationObject();
            ioObj = ObjectCacheFactory.getDefaultObjectCache().getLightObject(ioObj);
            newRelation = new IOWebdeskRelation(section.getId(), section.getPoolId(), section.getPublicationId(), ioObj);
            addRow(newRelation, index);
        } else if (dropObject instanceof IOWebdeskRelation) {
            IOObject ioObj = ((IOWebdeskRelation) dropObject).getRelationObject();
            ioObj = ObjectCacheFactory.getDefaultObjectCache().getLightObject(ioObj);
            newRelation = new IOWebdeskRelation(section.getId(), section.getPoolId(), section.getPublicationId(), ioObj);
            addRow(newRelation, index);
        }
    }

    public Object getSelectedObject() {
        if (getSelectedRow() >= 0) {
            return model.getRowValue(getSelectedRow());
        }
        return null;
    }

    public boolean checkIfAlreadyAdded(int idToBeChecked) {
        return model.checkIfAlreadyAdded(idToBeChecked);
    }

    public int articleOnDeskCount(int articleId) {
        return model.articleOnDeskCount(articleId);
    }

    public void pasteObject() {
        // The selected row is remembered and reselected after pasting, so inserting rows does not
        // move the user's selection.
        int selRow = getSelectedRow();
        Clipboard systemClip = getToolkit().getSystemClipboard();
        Transferable trans = systemClip.getContents(this);
        // Tries the single-object flavor first and the collection flavor second; each attempt is
        // independent, so a clipboard that offers only one of them still pastes. Within a
        // collection, an item that fails does not stop the rest.
        try {
            IOObject o = (IOObject) trans.getTransferData(new DataFlavor(IOObject.class, "ioobject"));
            pasteOneObject(o);
        } catch (Exception e) {
        }
        try {
            Collection coll = (Collection) trans.getTransferData(new DataFlavor(Collection.class, "collection"));
            Iterator it = coll.iterator();
            while (it.hasNext()) {
                try {
                    IOObject o = (IOObject) it.next();
                    pasteOneObject(o);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
        if (selRow >= 0) {
            setRowSelectionInterval(selRow, selRow);
        }
    }

    public void copyObject() {
        IOWebdeskRelation rel = (IOWebdeskRelation) getSelectedObject();
        if (rel == null) {
            return;
        }

        // Puts the related object, not the relation itself, on the system clipboard, with this
        // table as its owner.
        Transferable trans = new IOTransferable(rel.getRelationObject());
        Clipboard systemClip = getToolkit().getSystemClipboard();
        systemClip.setContents(trans, this);
    }

    public void cutObject() {
        if (getSelectedObject() == null) {
            return;
        }
        // The copy happens whether or not the lock is obtained; the row is removed only when it
        // is.
        copyObject();

        if (sectionEditor.lock()) {
            deleteRow((WebdeskInterface) getSelectedObject());
        }
    }

    public boolean isCutable() {
        if (!enabled) {
            return false;
        }
        return true;
    }

    public boolean isPasteable() {
        if (!enabled) {
            return false;
        }
        return true;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * Popup menu action that deletes the selected row when the table is enabled; deleteRow adds
     * the section lock check.
     */
    static class DeleteElementAction extends AbstractAction {
        private final WebdeskTable table;

        public DeleteElementAction(WebdeskTable table, String menuTitle, Icon icon) {
            super(menuTitle, icon);
            this.table = table;
        }

        public void actionPerformed(ActionEvent e) {
            if (table.isCutable()) {
                table.deleteRow();
            }
        }
    }

    public ArrayList getPopupActions() {
        // New action instances are built on each call, with labels taken from the short key
        // bundle.
        ArrayList popupActions = new ArrayList();
        popupActions.add(new OpenEditorAction(shortKeybundle.getString("rightclickmenu.open"), this));
        popupActions.add(new DeleteElementAction(this, shortKeybundle.getString("rightclickmenu.delete"), AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT)));
        return popupActions;
    }

    /**
     * Unregisters this table's shortcuts.
     */
    public void cleanUp() {
        removeShortKeys();
    }

    public void addRow(WebdeskInterface c) {
        model.addRow(c);
    }

    public void addRow(WebdeskInterface c, int index) {
        model.addRow(c, index, false);
    }

    public void deleteRow(WebdeskInterface object) {
        model.deleteRow(object);
    }

    /**
     * After deleting, the same index is reselected, so the following row takes the selection. When
     * the last row was deleted, the one above it is selected instead. With 4 rows, deleting index
     * 3 leaves 3 rows and selects index 2, while deleting index 1 selects the new index 1.
     * Deleting the only row selects nothing.
     */
    public void deleteRow() {
        if (sectionEditor.lock()) {
            int selRow = getSelectedRow();
            if (selRow < 0) {
                return;
            }
            model.deleteRow(selRow);
            if (getRowCount() - 1 >= selRow) {
                setRowSelectionInterval(selRow, selRow);
            } else if (getRowCount() == selRow && getRowCount() > 0) {
                setRowSelectionInterval(selRow - 1, selRow - 1);
            }
        }
    }

    public int getAllRelations(ArrayList relations, int startIndex, boolean changePriority) {
        // Only rows with a value in the first column are collected, but the priority still uses
        // the row position. Empty rows therefore use up priority numbers: from startIndex 10 with
        // 4 rows, priorities fall within 10 to 13. The return value, 14, is where the next table's
        // numbering continues.
        for (int i = 0; i < model.getRowCount(); i++) {
            if ((model.getValueAt(i, 0) != null) && (model.getValueAt(i, 0) != "")) {
                IOWebdeskRelation elementToBeAdded = (IOWebdeskRelation) model.getRowValue(i);
                if (changePriority) {
                    elementToBeAdded.setPriority(startIndex + i);
                }

                if (logger.isDebugEnabled()) {
                    logger.debug("title:" + elementToBeAdded.getTaskTitle()
                            + "  priority:" + (startIndex + i)
                            + "  layout:" + elementToBeAdded.getElementTemplate()
                            + "  LayoutID:" + elementToBeAdded.getTemplateId());
                }
                relations.add(elementToBeAdded);
            }
        }
        return startIndex + getModel().getRowCount();
    }

    /**
     * Checks whether the template label is allowed for the grid element at the given index.
     * Without a layout group every template is allowed.
     */
    public boolean allowdTemplate(String templateToCheck, int index) {
        // Looks up the layout group allowed for the grid element at index and matches the label
        // exactly, scanning from last to first. Null layouts are logged and skipped. index must be
        // a valid position in the group's elements.
        if (templateManager != null && group != null) {
            GridElement[] elements = group.getElements();
            LayoutGroup layoutGroup = templateManager.getElementLayoutGroup(elements[index].getAllowedTemplateGroup(), section.getPublicationId());
            AbstractLayoutComponent[] templates = layoutGroup.getLayouts();
            for (int i = templates.length - 1; i >= 0; i--) {
                if (templates[i] == null) {
                    logger.warn("Element " + i + " in alowd template is null");
                } else if (templates[i].getLabel().equals(templateToCheck)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int getWebRelativeIndex(int row) {
        return -1;
    }

    private boolean insertOneDropObject(Object dropObject, DropTargetDropEvent dtde) {
        // The drag source is compared as a String naming the source table's class. Articles that
        // do not come from the workdesk smart table or a webdesk table are checked against the
        // section editor first.
        if (dropObject instanceof LightArticle) {
            if (!((String) dtde.getSource()).startsWith("neo.client.gui.components.table.SmartTable.WorkdeskSmartTable") && !((String) dtde.getSource()).startsWith(WebdeskTable.class.getName())) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Source:" + dtde.getSource());
                }
                // An article already on the webdesk is refused with an error window, and nothing
                // is inserted.
                if (sectionEditor.isAddedToWebdesk(((LightArticle) dropObject).getId())) {
                    ResourceBundle bundle = ECSResourceBundle.getECSBundle("SectionEditorBundle");
                    new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.addArticle.title"), bundle.getString("error.addArticle.exist.webdesk"), bundle.getString("error.button.ok"), false, false, null);
                    return false;
                }
                // An article already on the workdesk is moved: removed from the workdesk and
                // recorded as changed, but only when the lock is held.
                if (sectionEditor.isAddedToWorkdesk(((LightArticle) dropObject).getId())) {
                    if (sectionEditor.lock()) {
                        sectionEditor.removeObjectFromWorkdesk((LightArticle) dropObject, true);
                        sectionEditor.addToChangedList((LightArticle) dropObject);
                    }

                }
            }

            if (sectionEditor.lock()) {

                // Articles dragged from the workdesk smart table are also recorded as changed
                // before the new relation is built.
                if (((String) dtde.getSource()).startsWith("neo.client.gui.components.table.SmartTable.WorkdeskSmartTable")) {
                    sectionEditor.addToChangedList((LightArticle) dropObject);
                }
                dropObject = ObjectCacheFactory.getDefaultObjectCache().getLightObject((LightArticle) dropObject);
                IOWebdeskRelation newRelation = new IOWebdeskRelation(section.getId(), section.getPoolId(), section.getPublicationId(), (LightArticle) dropObject);
                return insertObjectInTable(newRelation, dtde);
            }
        } else if (dropObject instanceof IOWebdeskRelation && sectionEditor.lock()) {
            return insertObjectInTable((IOWebdeskRelation) dropObject, dtde);
        }

        return false;
    }

    private boolean insertObjectInTable(IOWebdeskRelation newRelation, DropTargetDropEvent dtde) {
        boolean vacantPlaces = false;

        oldIndex = getSelectedRow();
        // The target row comes from the drop height: with y = 47 and a row height of 16, the
        // relation goes to row 2.
        int index = (int) (dtde.getLocation().getY() / getRowHeight());
        sameTable = false;
        // A drop counts as coming from this same table when the source equals this class name plus
        // "." plus the title; the model is told this through the third argument.
        if (dtde.getSource().equals(WebdeskTable.class.getName() + "." + title)) {
            sameTable = true;
            if (logger.isDebugEnabled()) {
                logger.debug("Is from the same table");
            }
        }


        model.addRow(newRelation, index, sameTable);
        // The previously selected row moves down one when the insertion lands at or above it. For
        // example, row 3 selected and a drop at row 2 reselects row 4, if that index is still
        // within the model.
        if (oldIndex >= index) {
            oldIndex++;
        }
        if (oldIndex >= 0 && oldIndex < model.getRowCount()) {
            setRowSelectionInterval(oldIndex, oldIndex);
        }

        if (sameTable == false) {
            if (logger.isDebugEnabled()) {
                logger.debug("source of DnD is not this table");
            }
            // Only drops from another table can overflow the model; its last element is then
            // removed and handed to the section editor's bottom list.
            if (model.fullList()) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Moving elements to the bottom list");
                }
                IOWebdeskRelation removedElement = (IOWebdeskRelation) model.removeLastElement();
                sectionEditor.addToBottom(removedElement);
            }
        }
        return true;
    }


    private void pasteOneObject(IOObject objectToPaste) {

        // Skips objects the section editor already holds and any paste without the lock; the
        // insert index is the selected row.
        if (objectToPaste instanceof IOObject && sectionEditor.lock() && !sectionEditor.checkIfAlreadyAdded(objectToPaste.getId())) {
            addRow(objectToPaste, getSelectedRow());
        }
    }

    private Object cutSelectedObject() {
        // Only acts when a row after the first is selected, and returns the object from the
        // ObjectClipBoard clip object.
        if (getSelectedRow() > 0) {
            cutObject();
            return ((IOWebdeskRelation) (ObjectClipBoard.getInstance().getClipObject())).getRelationObject();
        }
        return null;
    }

    /**
     * This method returns the preferred size of the whole table
     */
    public Dimension getPreferredSize() {
        // The height is at least the table's current height. Otherwise one row height is added, so
        // a 5-row table with 16-pixel rows asks for 96 instead of 80.
        Dimension d = super.getPreferredSize();
        if (getHeight() > d.height) {
            d.height = getHeight();
        } else {
            d.height += getRowHeight();
        }
        return d;
    }

    public String toString() {
        return title;
    }


    public boolean validIntervall(int index) {
        return model.validIntervall(index);
    }


    public boolean checkState(int row) {
        // An empty row counts as valid. Otherwise the row's object is read as a LightArticle and
        // is valid only when its state equals "published"; a missing object is invalid.
        if (model.getRowValue(row) == null) {
            return true;
        } else {
            LightArticle o = (LightArticle) (((IOWebdeskRelation) model.getRowValue(row)).getRelationObject());
            if (o != null) {
                if (o.getState() != null && o.getState().equals("published")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public boolean checkDate(int row) {
        // An empty row counts as valid. A missing object is invalid. A null activate or expire
        // date sets no bound, so only a current time before the activate date or after the expire
        // date makes the row invalid.
        if (model.getRowValue(row) == null) {
            return true;
        } else {
            LightArticle o = (LightArticle) (((IOWebdeskRelation) model.getRowValue(row)).getRelationObject());
            if (o != null) {
                Calendar activate = o.getActivateDate();
                Calendar expire = o.getExpireDate();
                Calendar today = Calendar.getInstance();
                boolean ok = true;
                if (activate != null && (today.before(activate) == true)) {
                    ok = false;
                }

                if (expire != null && today.after(expire)) {
                    ok = false;
                }

                return ok;
            } else {
                return false;
            }
        }
    }

    private void addShortkeys() {
        Action deleteAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The table's enabled state is read explicitly, since a plain isEnabled() here
                // would read the action's own flag, while deleteRow() resolves to the table's method.
                if (!WebdeskTable.this.isEnabled()) {
                    return;
                }
                deleteRow();
            }
        };

        // Clears any shortcuts already registered, so calling this again does not register them
        // twice; the list is then replaced with the three new keys.
        removeShortKeys();
        ShortKey sTravtables = new ShortKey(
                new TraverseTablesAction(sectionEditor, this), false, false, this, 1, "traveSecTables", 125843);
        ShortKey sDeleteRow = new ShortKey(deleteAction, true, false, this, 1,
                shortKeybundle.getString("shortkey.deleteelement.description"), KeyEvent.VK_B);
        ShortKey sOpen = new ShortKey(new OpenEditorAction(this), true, false, this, 1,
                shortKeybundle.getString("shortkey.open.description"), 59);
        keys = new ArrayList();
        keys.add(sTravtables);
        keys.add(sDeleteRow);
        keys.add(sOpen);
        // The new list is handed to a ShortKeyHelper; removeShortKeys passes the same first
        // argument when unregistering these keys.
        new ShortKeyHelper(5, keys);
    }

    private void removeShortKeys() {

        // keys is only null before initialize has run.
        if (keys != null) {
            AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(5, keys);
        }
    }

    private void addListeners() {
        // A double click opens the selected element with an editor action; the event passed to it
        // has the mouse adapter as its source.
        final Action open = new OpenEditorAction(this);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() > 1) {
                    open.actionPerformed(new ActionEvent(this, 0, ""));
                }
            }
        });

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Gaining focus selects the first row when no row is selected, so the row a click
                // selected stays. An empty table turns its background black instead, keeping the
                // old colour for focusLost.
                if(getRowCount()>=1) {
                    if (getSelectedRow() < 0) setRowSelectionInterval(0, 0);
                } else {
                    tempBack = getBackground();
                    setBackground(Color.black);
                }
            }

            public void focusLost(FocusEvent e) {
                // A temporary loss, as to the right-click menu, keeps the row the menu acts on.
                if (!e.isTemporary()) clearSelection();
                if (tempBack != null) {
                    setBackground(tempBack);
                    tempBack = null;
                }
            }
        });
    }

    private WebdeskInterface dragObject;
    private GridElementGroup group;
    private TemplateManager templateManager;
    private boolean showDefaultElementLayout = true;

    private void initialize() {
        // Sets up listeners, renderer, single-row selection, drag and drop and TAB handling shared
        // by both constructors.
        keys = new ArrayList();
        shortKeybundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");

        addListeners();
        group = null;
        templateManager = null;
        setDefaultRenderer(Object.class, new WebdeskTabelCellRenderer());
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        try {
            // A failure while registering drag and drop is logged, and the table is still built
            // without it.
            new IODnD(this, this, true, true, null);
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
        // Hands TAB handling for this table to the current focus manager through Util.
        Util.setTABbehaviour(this, DefaultFocusManager.getCurrentManager());
    }

    public void setEnabled(boolean value) {
        // Keeps the field in step with the Swing state, since the drop and clipboard checks read
        // the field.
        super.setEnabled(value);
        enabled = value;
    }


    /**
     * Written by insertObjectInTable for each drop: whether the drop came from this table and
     * which row was selected before it.
     */
    private boolean sameTable = false;
    private int oldIndex = 0;

}
