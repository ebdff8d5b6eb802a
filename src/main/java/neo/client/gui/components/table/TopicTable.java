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
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.ListSelectionModel;

import neo.client.action.AbstractECSAction;
import neo.client.action.OpenEditorAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.ioswing.IOJTableNoscroll;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.TopicEditor;
import neo.client.gui.taskContainer.WebdeskInterface;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.TemplateManager;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.LayoutGroup;

import org.apache.log4j.Category;

/**
 * This class is a derived class of IOJTableNoscroll and implements the interfaces 
 * CutAndPastable, DnDable, FetchInterface, RightClickAble, Cleaner, 
 * ClipboardOwner.
 * Its data is what it retrieves from the abstract table model.
 * It allows the user to manage the relations of a topic.
 */
public class TopicTable extends IOJTableNoscroll implements DnDable, FetchInterface, CutAndPastable, ClipboardOwner, RightClickAble, Cleaner {
    /** Logger */
    private static Category logger = Category.getInstance(TopicTable.class);
    
    /** The model for this table */
    private AbstractWebdeskTableModel model;
    
    /** The topic of this table */
    private IOTopic topic;
    
    /** The topic editor where this table belongs to (if any). */
    TopicEditor topicEditor;
    
    /** Drag state flag; reset when a drag starts or the dragged row is removed. */
    private boolean thisTable = false;
    
    /** The relation that has been dragged out of this table */
    private WebdeskInterface dragObject;
    
    /** The group of elements that are allowed as child templates */
    private GridElementGroup group;
    
    /** The template manager that kkeeps the templates */
    private TemplateManager templateManager;
    
    private boolean showDefaultElementLayout = true;
    
    /** reference to the TopicTable. It is needed for short keys because is there the class yet declared*/
    TopicTable t;
    
    /** Short key bundle. It will get the descriptions of the short keys */
    private ResourceBundle shortKeyBundle;
    
    /** 
     * Boolean variable that indicates whether the source of the drag and drop 
     * activity is this table or another TopicTable 
     */
    private boolean sameTable = false;
    
    /**
     * The place where the draged element has been before 
     * a drag-and-drop activity in 'this' table
     */
    private int oldIndex = 0;
    
    /** The title of the table that appears in the table header */
    private String title;
    
    /** Colour needed to get the old background colour when Table loses focus */
    Color tempBack;
    
    /** List of ShortKeys for this table */
    private ArrayList keys;
    
    /** The TopicEditor bundle. It will get all the messages */
    private ResourceBundle bundle;
    
    /** Column index of the title */
    public static final int TITLE = 0;
    
    /** Column index of the template */
    public static final int TEMPLATE = 1;
    
    /** Column index of the default template */
    public static final int DEFAULT = 2;
    
    /** The table editor. It will provide editing the table */
    private TopicTableEditor topicTabEditor;
    
    // cached class objects
    static Class topicTableClass;
    static Class objectClass;
    static Class ioObjectClass;
    static Class collectionClass;
    
    /**
     * Constructor. This constructor needs a group of elements that are 
     * allowed to be children of other elements of this publication.
     * @param title The title of the table
     * @param startIndex The start index of the limit
     * @param rows The number of rows
     * @param group The group of elements that my be children 
     * of elements in this publication
     * @param templateManager The template manager (where the templates 
     * are stored) in order to decode the template Id into tha template label 
     * (=Title)
     * @param newSection The Topic where this table belongs to
     * @param topicEditor The editor where this table belongs to
     */
    public TopicTable(String title, int startIndex, int rows, GridElementGroup group, TemplateManager templateManager, IOTopic newSection, TopicEditor topicEditor) {
        // Must run before the fields below are set: it nulls group and templateManager, and this
        // constructor then assigns them. With the other constructor they stay null, so
        // allowdTemplate accepts every template.
        initialize();
        this.title = title;
        this.topicEditor = topicEditor;
        topic = newSection;
        this.group = group;
        this.templateManager = templateManager;
        // One default template label per grid element, in group order. Row i of the model
        // therefore matches element i of the group.
        GridElement grids[] = this.group.getElements();
        ArrayList defaultTemplates = new ArrayList();
        for(int i = 0;i < grids.length;i++) {
            defaultTemplates.add(templateManager.getElementLayout(grids[i].getDefaultTemplate(), topic.getPublicationId()).getLabel());
        }
        model = new WebdeskModelTable(startIndex, rows, true, showDefaultElementLayout, defaultTemplates, topicEditor);
        setModel(model);
        topicTabEditor = new TopicTableEditor(group, templateManager, topicEditor, topic.getPublicationId());
        // The class object is looked up on first use and cached in the static field. The same
        // cache is shared with the renderer registration in initialize.
        setDefaultEditor(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, topicTabEditor);
        addShortkeys();
    }
    
    /**
     * Instantiates a Topic table for the TopicTabbedPane class
     * @param title The title of the table
     * @param startIndex The start index of the limit
     * @param rows The number of rows
     * @param sec The Topic where this table belongs to
     * @param secEd The editor where this table belongs to
     */
    public TopicTable(String title, int startIndex, int rows, IOTopic sec, TopicEditor secEd) {
        initialize();
        this.title = title;
        topicEditor = secEd;
        model = new WebdeskModelList(startIndex, rows, false, showDefaultElementLayout, new ArrayList());
        setModel(model);
        topic = sec;
        addShortkeys();
    }
    
    /**
     * Inserts a dragged IOTopicObject.
     * When DnD activities happen, this method is called.
     * This method is part of the Interface DnDable and is implemented to allow DnD
     */
    public boolean insertDropObject(Object o, DropTargetDropEvent dtde) {
        if(topicEditor.getLockStatus() == 2) return false;
        if(!AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getTopicRoot().isJournalist()) {
            return false;
        }
        // Each element of a collection is inserted on its own. The result of each insertion is
        // ignored, so a collection drop reports true even when nothing was added.
        if(o instanceof Collection) {
            Collection coll = (Collection)o;
            Iterator it = coll.iterator();
            while(it.hasNext()) {
                insertOneDrop(it.next(), dtde);
            }
            return true;
        } else {
            return insertOneDrop(o, dtde);
        }
    }
    
    /**
     * Removes the object from the table that has been dragged to another table.
     * It is like a cut command out of the table on a drag and drop activity.
     * This method is part of the Interface DnDable and is implemented to allow DnD
     * @see thisTable
     */
    public void removeDragObject() {
        // Nothing is removed unless the editor lock is obtained. dragObject is cleared so a second
        // call cannot delete the row again.
        if(topicEditor.lock()) {
            thisTable = false;
            if(dragObject != null) {
                model.deleteRow(dragObject);
                dragObject = null;
            }
        }
    }
    
    /**
     * This method returns the object that has been dragged from this table. 
     * @return An Object
     */
    public Object getDragObject() {
        if(topicEditor.lock()) {
            thisTable = false;
            // The row selected when the drag starts is remembered, so removeDragObject deletes
            // that row after a move to another table.
            dragObject = (IOWebdeskRelation)model.getRowValue(getSelectedRow());
            return dragObject;
        }
        return null;
    }
    
    /**
     * This method returns if the dragged element' state is dragable.
     * @return True if the element is dragable.
     */
    public boolean isObjectDragable() {
        if(!AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getTopicRoot().isJournalist()) return false;
        if(!topicEditor.lock()) return false;
        if(logger.isDebugEnabled()) {
            logger.debug("Number of selected element:" + getSelectedRowCount());
            logger.debug("Selected colomn:" + getSelectedColumn());
        }
        // Dragging is refused while more than one row is selected or a cell editor is open.
        if(getSelectedRowCount() > 1) return false;
        if(getCellEditor() != null) return false;
        return true;
    }
    
    /**
     * Returns the related object of the selected relation.
     * @return The object the selected relation points to.
     */
    public Object getElement() {
        // Needs a selected row. With none, getSelectedObject returns null and this throws
        // NullPointerException.
        return ((IOWebdeskRelation)getSelectedObject()).getRelationObject();
    }
    
    /**
     * Pastes a single object or a collection of objects from the clipboard
     * at the selected row.
     */
    public void pasteObject() {
        if(!AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getTopicRoot().isJournalist()) return;
        // The selection is taken before anything is inserted and restored at the end.
        int selRow = getSelectedRow();
        IOObject o = null;
        Clipboard systemClip = this.getToolkit().getSystemClipboard();
        Transferable trans = systemClip.getContents(this);
        try {
            // The clipboard is tried first as a single IOObject and then as a Collection. Each
            // failure is swallowed, so a clipboard offering only one of the two flavors still
            // pastes. Only LightArticles not yet in the editor are added, and the lock is checked
            // for each one.
            o = (IOObject)trans.getTransferData(new DataFlavor(ioObjectClass == null ? (ioObjectClass = classForName("neo.client.gui.ioObjects.IOObject")) : ioObjectClass, "ioobject"));
            if(o instanceof LightArticle && !(topicEditor.checkIfAlreadyAdded(o.getId())) && topicEditor.lock()) {
                addRow(o, getSelectedRow());
            }
        } catch(Exception e) {}
        try {
            Collection coll = (Collection)trans.getTransferData(new DataFlavor(collectionClass == null ? (collectionClass = classForName("java.util.Collection")) : collectionClass, "collection"));
            Iterator it = coll.iterator();
            while(it.hasNext()) {
                IOObject o2 = (IOObject)it.next();
                if(o2 instanceof LightArticle && !(topicEditor.checkIfAlreadyAdded(o2.getId())) && topicEditor.lock()) {
                    addRow(o2, getSelectedRow());
                }
            }
        } catch(Exception ex) {}
        if(selRow >= 0) {
            setRowSelectionInterval(selRow, selRow);
        }
    }
    
    /**
     * Copies the selected row to clipboard
     */
    public void copyObject() {
        IOWebdeskRelation rel;
        Transferable trans;
        // Any failure, such as no selected row, leaves the clipboard unchanged.
        try {
            rel = (IOWebdeskRelation)getSelectedObject();
            trans = new IOTransferable(rel.getRelationObject());
            Clipboard systemClip = this.getToolkit().getSystemClipboard();
            systemClip.setContents(trans, this);
        } catch(Exception ex) { return; }
    }
    
    /**
     * Cut the selected object and put the object into the clipboard
     */
    public void cutObject() {
        copyObject();
        // The copy happens even if the lock fails; in that case the row stays in the table.
        if(topicEditor.lock()) {
            deleteRow((WebdeskInterface)getSelectedObject());
        }
    }
    
    /**
     * This method is part of the CutAndPastable Interface.
     * Always returns true.
     * @return True
     */
    public boolean isCutable() {
        return true;
    }
    
    /**
     * Returns true if the user of the owner publication's topic root is a journalist.
     * This method is part of the CutAndPastable Interface.
     * @return True if pasting into this table is allowed.
     */
    public boolean isPasteable() {
        if(AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getTopicRoot().isJournalist()) return true;
        return false;
    }
    
    /**
     * Sent when this object loses ownership of the clipboard. Nothing is done here.
     * This method is part of the ClipboardOwner Interface.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
    
    /**
     * This method returns all actions that are needed for the popup menu (right mouse click).
     * @return ArrayList of actions
     */
    public ArrayList getPopupActions() {
        ArrayList popupActions = new ArrayList();
        popupActions.add(new OpenEditorAction(shortKeyBundle.getString("rightclickmenu.open"), this));
        popupActions.add(new DeleteAction(this, shortKeyBundle.getString("rightclickmenu.delete"), AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT)));
        return popupActions;
    }
    
    /**
     * This method cleans up the table and removes all unnecessary listeners and shortkeys.
     */
    public void cleanUp() {
        // Removes the short keys registered in addShortkeys under the same group number.
        AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(5, keys);
        if(topicTabEditor != null) topicTabEditor.cleanUp();
        model.cleanUp();
        // After this, every method that uses topicEditor throws NullPointerException. cleanUp must
        // be the last call on this table.
        topicEditor = null;
    }
    
    /**
     * Asks the model whether an object with the given id is already in the table.
     * @param idToBeChecked The id to be checked
     * @return The result of the model's check
     */
    public boolean checkIfAlreadyAdded(int idToBeChecked) {
        return model.checkIfAlreadyAdded(idToBeChecked);
    }
    
    /**
     * This method adds a WebdeskInterface into the table and sets it at the end of the table.
     * @param c The WebdeskInterface to be added into the table
     */
    public void addRow(WebdeskInterface c) {
        // c must be an IOWebdeskRelation whose related object is a LightArticle; otherwise the
        // casts throw ClassCastException. Main articles are never added.
        IOWebdeskRelation rel = (IOWebdeskRelation)c;
        if(((LightArticle)rel.getRelationObject()).isMainArticle()) return;
        model.addRow(c);
    }
    
    /**
     * Add new row to the selected index
     * @param c The row to be added
     * @param index The selected index to add
     */
    public void addRow(WebdeskInterface c, int index) {
        IOWebdeskRelation rel = (IOWebdeskRelation)c;
        if(((LightArticle)rel.getRelationObject()).isMainArticle()) return;
        model.addRow(c, index, false);
    }
    
    /**
     * This method adds a WebdeskInterface or a LightArticle into the table at a specific location.
     * @param o A LightArticle or a WebdeskInterface to be added into the table.
     * @param index Position where to insert the WebdeskInterface
     */
    public void addRow(Object o, int index) {
        // Every accepted input is rebuilt as a new relation bound to this table's topic, using the
        // cached light object. Inputs of any other type are ignored.
        IOWebdeskRelation rel;
        if(o instanceof LightArticle) {
            if(((LightArticle)o).isMainArticle()) return;
            o = ObjectCacheFactory.getDefaultObjectCache().getLightObject((LightArticle)o);
            rel = new IOWebdeskRelation(topic.getId(), topic.getPoolId(), topic.getPublicationId(), (IOObject)o);
            // rel is statically an IOWebdeskRelation, which is a WebdeskInterface, so this
            // resolves to the WebdeskInterface overload and does not recurse.
            this.addRow(rel, index);
        } else if(o instanceof IOWebdeskRelation) {
            IOObject ioObj = ((IOWebdeskRelation)o).getRelationObject();
            ioObj = ObjectCacheFactory.getDefaultObjectCache().getLightObject(ioObj);
            rel = new IOWebdeskRelation(topic.getId(), topic.getPoolId(), topic.getPublicationId(), ioObj);
            this.addRow(rel, index);
        } else if(o instanceof IOTopicArticleRelation) {
            IOObject ioObj = ((IOTopicArticleRelation)o).getRelationObject();
            ioObj = ObjectCacheFactory.getDefaultObjectCache().getLightObject(ioObj);
            rel = new IOWebdeskRelation(topic.getId(), topic.getPoolId(), topic.getPublicationId(), ioObj);
            this.addRow(rel, index);
        }
    }
    
    /**
     * This method deletes a WebdeskInterface from the table.
     * @param object A WebdeskInterface to be deleted from the table.
     */
    public void deleteRow(WebdeskInterface object) {
        model.deleteRow(object);
    }
    
    /**
     * This method adds all relations of this 
     * table to the (by reference) handed over ArrayList 'relations'.
     * The adding of the elements starts at a specific
     * priority whereas the first element gets this priority and all the 
     * following elements get a priority number higher than this
     * starting priority. The elements priority properties get set corresponding to their position in the table,
     * So that afterwards the hand over ArrayList contains
     * the relations with their priority values in their order in the table.
     * @param relations The ArrayList that has to be filled (type: IOWebdeskRelation)
     * @param startIndex The priority index that has to be given to the first IOWebdeskRelation,
     * @param changePriority If changePriority is true, than the priority indices of 
     * the WebdeskRelationObjects get set corresponding to their position in the priority
     * The following get this priority as index counted up by one.
     * @return The start index plus the number of rows of this table
     */
    public int getAllRelations(ArrayList relations, int startIndex, boolean changePriority) {
        IOWebdeskRelation elementToBeAdded;
        // The priority is taken from the row position i, and rows with an empty title are skipped
        // without closing the gap. Example: startIndex 10 with three rows, row 1 blank: priorities
        // 10 and 12 are set and 13 is returned.
        for(int i = 0;i < model.getRowCount();i++) {
            if(model.getValueAt(i, 0) != null && model.getValueAt(i, 0) != "") {
                elementToBeAdded = (IOWebdeskRelation)model.getRowValue(i);
                if(elementToBeAdded != null) {
                    if(changePriority) elementToBeAdded.setPriority(startIndex + i);
                    if(logger.isDebugEnabled()) logger.debug("title:" + elementToBeAdded.getTaskTitle() + "  priority:" + (startIndex + i) + "  layout:" + elementToBeAdded.getElementTemplate() + "  LayoutID:" + elementToBeAdded.getTemplateId());
                    relations.add(elementToBeAdded);
                }
            }
        }
        // Counts every row, including skipped ones, so consecutive tables never reuse a priority.
        return startIndex + getModel().getRowCount();
    }
    
    /**
     * Checks if a template is allowed for the grid element at the given row.
     * If the group is null or if the templateManager is null 
     * every template will be accepted and the method returns 'true'.
     * @param templateToCheck The label of the template to be checked
     * @param index The index of the row
     * @return True if the template is in the allowed template group of the element
     * or if the group or the template manager is null.
     */
    public boolean allowdTemplate(String templateToCheck, int index) {
        // index selects a grid element of the group, so it must be below
        // group.getElements().length.
        if(templateManager != null && group != null) {
            GridElement[] elements = group.getElements();
            LayoutGroup layoutGroup = templateManager.getElementLayoutGroup(elements[index].getAllowedTemplateGroup(), topic.getPublicationId());
            AbstractLayoutComponent[] templates = layoutGroup.getLayouts();
            // Null layouts are logged and skipped rather than compared.
            for(int i = templates.length - 1;i >= 0;i--) {
                if(templates[i] == null) logger.warn("Element " + i + " in alowd template is null"); else if(templates[i].getLabel().equals(templateToCheck)) return true;
            }
            return false;
        } else return true;
    }
    
    /**
     * This method return the preferred size of  the table.
     * @return Preferred size of that components
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // If the table is already taller, that height is kept. Otherwise one extra row height is
        // added: 5 rows of 16 px give 80, reported as 96.
        if(getHeight() > d.height) d.height = getHeight();
        else d.height += getRowHeight();
        return d;
    }
    
    /**
     * To display the table's content 
     * this method returns the title of this table.
     * @return The title of the table
     */
    public String toString() {
        return title;
    }
    
    /**
     * Returns if the index is a valid number pointing to a row in the table.        
     * The index starts counting with 0.
     * @param index The index to be checked
     * @return True if the index is a valid number pointing to a row
     * and false if the number has become too large or is negative
     */
    public boolean validIntervall(int index) {
        return model.validIntervall(index);
    }
    
    /**
     * Retuns the selected objet in the table.
     * @return The selected object.
     */
    public Object getSelectedObject() {
        if(getSelectedRow() >= 0) return model.getRowValue(getSelectedRow());
        else return null;
    }
    
    /**
     * Asks if the element is published or not
     * @param row The row of the element
     * @return True if the row holds no relation or its article is published, false otherwise
     */
    public boolean checkState(int row) {
        // this is an IODummyWebdeskRelation
        if(model.getRowValue(row) == null) return true;
        // Rows whose relation has no object or no state count as unpublished, and the renderer
        // shows them in red.
        LightArticle o = (LightArticle)((IOWebdeskRelation)model.getRowValue(row)).getRelationObject();
        if(o != null && o.getState() != null && o.getState().equals("published")) return true;
        return false;
    }
    
    // private methods
    /**
     * Inserts one drop in the topic
     * @param o The object to be dropped
     * @param dtde The event to be inserted
     * @return True if inserted correctly, false otherwise
     */
    private boolean insertOneDrop(Object o, DropTargetDropEvent dtde) {
        IOWebdeskRelation newRelation;
        if(o instanceof LightArticle) {
            // Drops that come from any TopicTable skip the already-added check, so moving an
            // article within the editor is not rejected as a duplicate. getSource must be a String
            // here, or the cast throws ClassCastException.
            if((((String)dtde.getSource()).startsWith(TopicTable.class.getName())) || !topicEditor.checkIfAlreadyAdded(((LightArticle)o).getId())) {
                if(!topicEditor.isAddedToTopic(((LightArticle)o).getId())) {
                    if(!((LightArticle)o).isMainArticle()) {
                        // If the lock fails, the drop is refused without a message.
                        if(topicEditor.lock()) {
                            o = ObjectCacheFactory.getDefaultObjectCache().getLightObject((LightArticle)o);
                            newRelation = new IOWebdeskRelation(topic.getId(), topic.getPoolId(), topic.getPublicationId(), (LightArticle)o);
                            return insertObjectInTable(newRelation, dtde);
                        }
                    } else {
                        new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.addArticle.title"), bundle.getString("error.addArticle.isprimary"), bundle.getString("error.button.ok"), false, false, null);
                    }
                } else {
                    new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.addArticle.title"), bundle.getString("error.addArticle.exist.topic"), bundle.getString("error.button.ok"), false, false, null);
                }
            }
        } else if(o instanceof IOWebdeskRelation) {
            if(topicEditor.lock()) return insertObjectInTable((IOWebdeskRelation)o, dtde);
        }
        return false;
    }
    
    /**
     * Registers the short key that deletes the selected row of the table.
     */
    private void addShortkeys() {
        t = this;
        Action deleteAction;
        deleteAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The lock is only requested when a row is selected.
                if(t.getSelectedRow() >= 0 && topicEditor.lock()) t.deleteRow((WebdeskInterface)t.getSelectedObject());
            }
        };
        // Drops earlier registrations, so calling this again does not leave duplicate keys.
        if(keys != null) AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(5, keys);
        ShortKey delete;
        delete = new ShortKey(deleteAction, false, false, this, 1, "deletes selected item", KeyEvent.VK_B);
        keys = new ArrayList();
        keys.add(delete);
        new ShortKeyHelper(5, keys);
    }
    
    /**
     * Adds the appropriate listeners. A double click opens the editor of the selected element;
     * on focus the first row gets selected or an empty table gets a black background.
     */
    private void addListeners() {
        final OpenEditorAction open = new OpenEditorAction(this);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Any click count above one, triple clicks included, opens the editor.
                if(e.getClickCount() > 1) {
                    open.actionPerformed(new ActionEvent(this, 0, ""));
                }
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // An empty table cannot show focus through selection, so its background changes
                // instead. The previous colour is kept in tempBack for focusLost.
                if(getRowCount() >= 1) {
                    setRowSelectionInterval(0, 0);
                } else {
                    tempBack = getBackground();
                    setBackground(Color.black);
                }
            }
            public void focusLost(FocusEvent e) {
                clearSelection();
                if(tempBack != null) setBackground(tempBack);
            }
        });
    }
    
    /**
     * Inserts the relation into the table at the position of the drop.
     * @param newRelation The relation to be dropped
     * @param dtde The DropTargetDropEvent
     * @return True if insertion was correct, false otherwise
     */
    private boolean insertObjectInTable(IOWebdeskRelation newRelation, DropTargetDropEvent dtde) {
        boolean vacantPlaces = false;
        oldIndex = getSelectedRow();
        // The drop row comes from the pointer height. Example: y = 50 with 16 px rows gives row 3.
        int index = (int)(dtde.getLocation().getY() / getRowHeight());
        sameTable = false;
        // Its important that the source string contains the title of the table
        if(((String)dtde.getSource()).startsWith(new StringBuffer().append(TopicTable.class.getName()).append(".").append(title).toString())) {
            sameTable = true;
        }
        model.addRow(newRelation, index, sameTable);
        // adjust selected index
        if(oldIndex >= index) oldIndex = oldIndex + 1;
        if(oldIndex >= 0 && oldIndex < model.getRowCount()) {
            setRowSelectionInterval(oldIndex, oldIndex);
        }
        // Moving elements on the bottom list
        if(!sameTable) {
            if(logger.isDebugEnabled()) logger.debug("source of DnD is not this table");
            if(model.fullList()) {
                if(logger.isDebugEnabled()) logger.debug("Moving elements to the bottom list");
                IOWebdeskRelation removedElement = (IOWebdeskRelation)model.removeLastElement();
                topicEditor.addToBottom(removedElement);
            }
        }
        return true;
    }
    
    /**
     * Initializes the table
     */
    private void initialize() {
        shortKeyBundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
        bundle = ECSResourceBundle.getECSBundle("TopicEditorBundle");
        addListeners();
        // Cleared here so the first constructor's later assignments are the only source of these
        // values.
        group = null;
        templateManager = null;
        setDefaultRenderer(objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, new TopicTableCellRenderer());
        // Single selection, so getSelectedRow identifies the only selected row used by copy, cut,
        // delete and drag.
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        try {
            // If drag and drop cannot be set up, the error is logged and the table is still built.
            new IODnD(this, this, true, true, null);
        } catch(Exception e) {
            logger.error(e.toString(), e);
        }
        Util.setTABbehaviour(this, DefaultFocusManager.getCurrentManager());
    }
    
    // private classes
    private static class DeleteAction extends AbstractECSAction {
        // fields
        private final TopicTable topicTable;
        
        /**
         * Construct a DeleteAction with a title
         * @param menuTitle The menutitle
         */
        public DeleteAction(TopicTable topicTable, String menuTitle) {
            super(menuTitle);
            this.topicTable = topicTable;
        }
        
        /**
         * Construct a DeleteAction with a title and an icon
         * @param menuTitle The menutitle
         * @param icon The icon
         */
        public DeleteAction(TopicTable topicTable, String menuTitle, Icon icon) {
            super(menuTitle, icon);
            this.topicTable = topicTable;
        }
        
        /**
         * This action's description
         * @return the description
         */
        protected String getDescription() {
            return "DeleteAction in TopicTable";
        }
        
        /**
         * Deletes the selected row if the topic editor can be locked.
         * @param e The ActionEvent which occured
         */
        protected void handleAction(ActionEvent e) {
            // The row is deleted only when the editor lock is obtained.
            if(topicTable.topicEditor.lock()) topicTable.deleteRow((WebdeskInterface)topicTable.getSelectedObject());
        }
    }
    
    /**
     * Returns a Class object that reperesents the specified className
     * @return The Class found
     */
    static Class classForName(String className) {
        // The checked exception becomes an Error, so the inline class caches need no try/catch.
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
