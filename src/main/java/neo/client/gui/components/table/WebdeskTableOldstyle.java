/*
 * Shows the relations placed on one section's web desk as a single-selection Swing table whose
 * rows live in an oldstyle webdesk model. Articles and relations arrive by drag-and-drop, paste or
 * addRow. Each one is rewrapped as an IOWebdeskRelation bound to this section's id, pool and
 * publication, and articles in the "deleted" state are refused. Most mutating paths first require
 * sectionEditor.lock() to return true. Construction runs setModel, then initialize() (renderer,
 * drag-and-drop, event subscription, priority editor), then addShortkeys(), and cleanUp() tears
 * these down again.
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
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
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
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.LayoutGroup;

import org.apache.log4j.Category;

/**
 * JTable for the Webdeskowl
 */
public class WebdeskTableOldstyle
    extends IOJTableNoscroll
    implements DnDable,
               FetchInterface, WebdeskTableInterface,
               CutAndPastable,
               ClipboardOwner, RightClickAble, Cleaner,
               ECSEventListener {
    private static Category logger = Category.getInstance(WebdeskTableOldstyle.class);

    /**
     * Holds every row this table shows. Reads and writes go through it, and both constructors
     * assign it before initialize() runs.
     */
    private AbstractWebdeskModelOldstyle model;
    private IOSection section;
    private SectionEditor sectionEditor;

    private boolean thisTable = false;

    /**
     * The relation handed out by getDragObject. removeDragObject deletes it from the model once
     * the drag completes and then clears it.
     */
    private WebdeskInterface dragObject;
    /**
     * group and templateManager drive allowdTemplate. While either is null, every template is
     * accepted.
     */
    private GridElementGroup group;
    private TemplateManager templateManager;
    /**
     * Passed to the model constructors as its display flag.
     */
    private boolean showDefaultElementLayout = true;
    /**
     * Recomputed on every drop by insertObjectInTable and passed to model.addRow so the model can
     * tell a move within this table from an insert.
     */
    private boolean sameTable = false;
    /**
     * The selected row saved before a drop, shifted so the same row stays selected after the
     * insert.
     */
    private int oldIndex = 0;
    private String title;
    private boolean enabled = true;

    public static final int TIME_ICON = 0;
    public static final int STATE_ICON = 1;
    public static final int TITLE = 2;
    public static final int PRIORITY = 3;
    /**
     * ShortKey entries registered under group 5 by addShortkeys and unregistered under the same
     * group by removeShortKeys.
     */
    private ArrayList keys;

    Color tempBack;
    private ResourceBundle shortKeybundle;
    /**
     * Set to Integer.MAX_VALUE by the group constructor. The title constructor leaves it at 0.
     */
    private int allowedOnWebCount;
	/**
	 * Base value for the priorities that getAllRelations assigns by row position.
	 */
	private int startPriority;
	private TraverseTablesAction travTabAction;
    /**
     * Editor installed for Integer cells. It is built in initialize() from sectionEditor and the
     * model.
     */
    private WebdeskPriorityEditor priEditor;
    WebdeskTabelRendererOldstyle renderer;

    /**
     * Create a simple Webdeskowl
     * @param title String, the name of the table
     */
    public WebdeskTableOldstyle(String title, int startIndex, IOSection sec, SectionEditor secEd) {
        startPriority = startIndex;
        // Starts from an empty list and a row count of -1, as opposed to the fixed 11 rows of the
        // group constructor.
        model = new WebdeskModListOldstyle(startIndex, -1,false,showDefaultElementLayout, new ArrayList());
        setModel(model);
        initialize();
        this.title = title;
        sectionEditor = secEd;
        section = sec;
        // Runs after sectionEditor is assigned because the TraverseTablesAction built there takes
        // the section editor.
        addShortkeys();
    }

    /**
     * Creates an WebdeskTable with a group..
     * @param group the group
     * @param newSection the section owner
     * @param sectionEditor the sectioneditor
     */
    public WebdeskTableOldstyle(String title,int startIndex,GridElementGroup group, TemplateManager tempMan,
                   IOSection newSection, SectionEditor sectionEditor) {
        startPriority = startIndex;
        this.title = title;
        // sectionEditor is assigned before initialize() so the priority editor created there
        // receives it.
        this.sectionEditor = sectionEditor;
        section = newSection;
        this.group = group;
        this.templateManager = tempMan;
        allowedOnWebCount = Integer.MAX_VALUE;
        int numberOfRows = 11;
        // Creates a model with 11 rows; startIndex is the first priority it counts from.
        model = new WebdeskModTabOldstyle(startIndex, numberOfRows, true,showDefaultElementLayout, null, sectionEditor, null);
        setModel(model);
        initialize();
        // group and templateManager are assigned again because initialize() sets both to null.
        this.group = group;
        this.templateManager = tempMan;
        addShortkeys();
        // Commits an in-progress priority edit when focus leaves the table. getCellEditor()
        // returns null when nothing is being edited, so the resulting exception is swallowed.
        addFocusListener(
            new FocusAdapter(){
               public void focusLost(FocusEvent e){
                   try {
                    // stop cell editing when the table loses focus
                    getCellEditor().stopCellEditing();
                   }
                   catch(Exception ex){

                   }
               }
            });
    }

    /**
     * Inserts a dropObject
     * @param o Object
     * @return boolean
     */
    public boolean insertDropObject(Object o, DropTargetDropEvent dtde) {
        // Drops are refused while the table is disabled or the section editor reports lock status
        // 2.
        if (!enabled) return false;
        if (sectionEditor.getLockStatus() == 2) {
            return false;
        }
        // A collection is inserted element by element, skipping anything that is not a
        // LightArticle or IOWebdeskRelation. It reports true even if every element was skipped or
        // rejected.
        if (o instanceof Collection) {
            Collection coll = (Collection) o;
            for (Iterator it = coll.iterator(); it.hasNext(); ) {
                Object obj = (it.next());
                if ( (obj instanceof LightArticle) || (obj instanceof IOWebdeskRelation)) {
                    insertOneDropObject(obj, dtde);
                }
            }
            return true;
        }
        else
        if ( (o instanceof LightArticle) || (o instanceof IOWebdeskRelation)) {
            return insertOneDropObject(o, dtde);
        }
        return false;
    }

    /**
     * Return the object to be drag from the table.
     * @return Object
     */
    public Object getDragObject() {
        // Only hands out the selected row while the section editor grants the lock; otherwise
        // returns null and nothing is dragged.
        if (sectionEditor.lock()) {
            thisTable = false;
            dragObject = (IOWebdeskRelation) model.getRowValue(getSelectedRow());
            return dragObject;
        }
        else
            return null;
    }

    /**
     * Allows a drag only under the lock, with at most one row selected and no cell currently being
     * edited.
     */
    public boolean isObjectDragable() {
        if (! sectionEditor.lock()){
            return false;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Number of selected element:" + this.
                         getSelectedRowCount());
            logger.debug("Selected colomn:" + this.getSelectedColumn());
        }
        if (this.getSelectedRowCount() > 1) {
            return false;
        }
        if (this.getCellEditor()!=null){
            return false;
        }
        return true;
    }

    /**
     * Remove the object that have been drag from it.
     */
    public void removeDragObject() {
        // Deletes the dragged relation from the model, by object rather than by row, and forgets
        // it so a second call does nothing.
        if (sectionEditor.lock()) {
            thisTable = false;
            if (dragObject != null) {
                model.deleteRow(dragObject);
                dragObject = null;
            }
        }
    }

    /**
     * Returns the Element in the webdesktable
     * @return Object, the object realtion id, name and oid
     */
    public Object getElement() {
        try {
            // getSelectedObject returns null when no row is selected, and the resulting
            // NullPointerException is mapped to a null result.
            return ( (IOWebdeskRelation) getSelectedObject()).getRelationObject();
        }
        catch (NullPointerException n) {
            return null;
        }
    }

    /**
     * Returns the name of the table
     * @return String, name of the table
     */
    public String getTableTitle() {
        return title;
    }

    /**
     * sets the selected row
     * @param pos int the row to select; wraps around past either end
     */
    public void setSelectedRow(int pos) {
        // Wraps at both ends. With 5 rows, pos 5 selects row 0 and pos -1 selects row 4. Other
        // positions go straight to setRowSelectionInterval, which rejects indexes outside
        // 0..rowCount-1, and an empty table ignores the call.
        if (this.getRowCount() > 0) {
            if (pos == this.getRowCount()) {
                this.setRowSelectionInterval(0, 0);
            } else if (pos == -1) {
                this.setRowSelectionInterval(getRowCount() - 1,
                                             (getRowCount() - 1));
            } else {
                setRowSelectionInterval(pos, pos);
            }
        }
    }

    /**
     * adds an Object to the table.
     * Works for LightArticle, IOWorkDeskRelation and IOWebdeskRelation.
     * @param o Object the element to add
     * @param index int the index where it should be added.
     */
    public void addRow(Object o, int index) {
        // Each branch swaps the article for its cached light object and returns early for deleted
        // articles. It wraps the article in a relation for this section, then calls
        // addRow(WebdeskInterface, int), which the compiler selects because IOWebdeskRelation is a
        // WebdeskInterface.
        if (!sectionEditor.lock()) {
            return;
        }
        if (o instanceof LightArticle) {
            o = ObjectCacheFactory.getDefaultObjectCache().getLightObject((LightArticle)o);
            if (isStateDeleted((LightArticle)o)) return;
            IOWebdeskRelation rel = new IOWebdeskRelation(section.getId(),
                    section.getPoolId(), section.getPublicationId(),
                    (IOObject) o);
            // New relations built from articles or workdesk relations start with priority 0.
            rel.setPriority(0);
            addRow(rel, index);
        } else
        if (o instanceof IOWorkDeskRelation) {
            IOObject ioObj = ((IOWorkDeskRelation)o).getRelationObject();
            ioObj = ObjectCacheFactory.getDefaultObjectCache().getLightObject(ioObj);
            if (isStateDeleted((LightArticle)ioObj)) return;
            IOWebdeskRelation rel = new IOWebdeskRelation(section.getId(),
                    section.getPoolId(), section.getPublicationId(),
                    ioObj);
            rel.setPriority(0);
            addRow(rel, index);
        } else
        if (o instanceof IOWebdeskRelation) {
            // An incoming relation is rebuilt for this section around the cached article, so it is
            // not reused as is. No priority is set on the rebuilt relation.
            IOObject ioObj = ((IOWebdeskRelation)o).getRelationObject();
            ioObj = ObjectCacheFactory.getDefaultObjectCache().getLightObject(ioObj);
            if (isStateDeleted((LightArticle)ioObj)) return;
            IOWebdeskRelation rel = new IOWebdeskRelation(section.getId(),
                    section.getPoolId(), section.getPublicationId(),
                    ioObj);
            addRow(rel, index);
        }
    }

    public Object getSelectedObject() {
        // getSelectedRow() is -1 when nothing is selected, and this then returns null.
        if (this.getSelectedRow() >= 0) {
            return model.getRowValue(getSelectedRow());
        }
        else
            return null;
    }

    public boolean checkIfAlreadyAdded(int idToBeChecked) {
        return model.checkIfAlreadyAdded(idToBeChecked);
    }

    public int articleOnDeskCount(int articleId) {
        return model.articleOnDeskCount(articleId);
    }

    /**
     * Remembered so the selection can be restored after the inserts below move it.
     */
    public void pasteObject() {
        int selRow = getSelectedRow();
        //hamta ut objektet vi vill klistre in
        java.awt.datatransfer.Clipboard
            systemClip = getToolkit().getSystemClipboard();
        java.awt.datatransfer.Transferable trans = systemClip.getContents(this);
        //ett singelt objekt (IOobject)
        try {
            // First tries a single IOObject flavor. getTransferData throws when the clipboard
            // holds another flavor, and that failure is ignored so the collection attempt still
            // runs.
            IOObject o =
                (IOObject) trans.getTransferData(new
                                                 java.awt.datatransfer.
                                                 DataFlavor(IOObject.class,
                "ioobject"));
            pasteOneObject(o);
        }
        catch (Exception e) {
        }
        // Then tries a collection flavor and pastes each element at the current selection. An
        // element that is not an IOObject is skipped without stopping the rest.
        try {
            //se om det finns mer objekt (en lista)
            Collection coll = (Collection) trans.getTransferData(new
                DataFlavor(java.util.Collection.class, "collection"));
            for (Iterator it = coll.iterator(); it.hasNext(); ) {
                try {
                    IOObject o = (IOObject) it.next();
                    pasteOneObject(o);
                }
                catch (Exception ex) {
                }
            }
        }
        catch (Exception ex) {
        }
        if (selRow >= 0) {
            setRowSelectionInterval(selRow, selRow);
        }
    }

    public void copyObject() {
        //skapa en relation utifran det valda objektet i tabellen
        IOWebdeskRelation rel = (IOWebdeskRelation) getSelectedObject();
        if (rel == null) return;

        //och lagg in detta objekt i systemets clip-board
        java.awt.datatransfer.Transferable trans = new neo.client.gui.dnd.
            IOTransferable(rel.getRelationObject());
        java.awt.datatransfer.Clipboard
            systemClip = getToolkit().getSystemClipboard();
        systemClip.setContents(trans, this);
    }

    public void cutObject() {
        if (getSelectedObject() == null) return;
        // The copy happens even without the lock, but the row is deleted only when the lock is
        // granted.
        copyObject();
        if (sectionEditor.lock()){
            deleteRow((WebdeskInterface)getSelectedObject());
        }
    }

    /**
     * Cut and paste depend only on the enabled flag; locking is checked later in the individual
     * operations.
     */
    public boolean isCutable() {
        if (!enabled) return false;
        return true;
    }

    public boolean isPasteable() {
        if (!enabled) return false;
        return true;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {

    }

    public ArrayList getPopupActions() {
        ArrayList popupActions = new ArrayList();
        // Menu labels come from ShortKeyBundle, loaded in initialize(), so this must not run
        // before construction finishes.
        popupActions.add(new OpenEditorAction(shortKeybundle.getString("rightclickmenu.open"), this));
        popupActions.add(new DeleteElementAction(this,shortKeybundle.getString("rightclickmenu.delete"), AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT)));
        return popupActions;
    }

    /**
     * Releases renderer, model cache, shortcuts, the event subscription made in initialize() with
     * the same arguments, and the helper editors. sectionEditor is then null, so the lock-checking
     * methods cannot be used afterwards.
     */
    public void cleanUp() {
         renderer.cleanUp();
         model.stopCacheClearing();
         model.cleanUp();
         removeShortKeys();
         try {
            AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, -10, 1);
         } catch (Exception ex) {}
        travTabAction.cleanUp();
        priEditor.cleanUp();
        sectionEditor = null;
        travTabAction = null;
    }


    /**
     * Adds an object to the webdeskowl.
     */
    public void addRow(WebdeskInterface c) {
        // Callers must pass an IOWebdeskRelation because of the cast. Unlike addRow(Object, int),
        // this path does not check the lock.
        IOWebdeskRelation rel = (IOWebdeskRelation)c;
        if (isStateDeleted(rel)) return;
        model.addRow(c);
    }

    public void addRow(WebdeskInterface c, int index) {
        IOWebdeskRelation rel = (IOWebdeskRelation)c;
        if (isStateDeleted(rel)) return;
        // The false tells the model that the row does not come from this same table.
        model.addRow(c, index, false);
    }

    /**
     * Removes an object to the webdesktable
     * @param object Object , th object to remove
     */
    public void deleteRow(WebdeskInterface object) {
        model.deleteRow(object);
    }


    /**
     * Deletes a selected row from the webdesktable and
     * it's model.
     */
    public void deleteRow() {
        // Keeps a selection at the same position after deleting. With 3 rows and row 1 selected, 2
        // rows remain and row 1 stays selected. With row 2 selected, 2 rows remain, equal to
        // selRow, so row 1 is selected. An empty result selects nothing.
        if(sectionEditor.lock()){
            int selRow = getSelectedRow();
            if (selRow < 0) return;
            model.deleteRow(selRow);
            if (getRowCount() - 1 >= selRow) {
                setRowSelectionInterval(selRow, selRow);
            } else if (getRowCount() == selRow && getRowCount() > 0) {
                setRowSelectionInterval(selRow - 1, (selRow - 1));
            }
        }
    }

    /**
     * gets all the realtions from the webdeskowl
     * @param relations the list the relations are added to
     * @param startIndex the index the returned value is counted from
     * @param changePriority if the table should set priority based on position
     * @return startIndex plus the number of rows in the table
     */
    public int getAllRelations(ArrayList relations, int startIndex, boolean changePriority) {
    for (int i = 0; i < model.getRowCount(); i++) {
            // Skips empty slots, meaning a first-column value that is null or the same object as
            // the empty-string literal.
            if (model.getValueAt(i, 0) != null && model.getValueAt(i, 0) != "") {
                IOWebdeskRelation elementToBeAdded = (IOWebdeskRelation) model.getRowValue(i);
                if (changePriority)
                    elementToBeAdded.setPriority(startPriority + i);
                relations.add(elementToBeAdded);
            }
        }
        // Counts every row, including skipped empty slots. With startIndex 10 and 11 rows of which
        // 3 are filled, it adds 3 relations and returns 21.
        return startIndex + getModel().getRowCount();
    }

    public boolean allowdTemplate(String templateToCheck, int index) {
        // Maps the table row to the grid element index used for the web, then looks up that
        // element's allowed template group in the section's publication.
        int relIndex = getWebRelativeIndex(index);
        if (templateManager != null &&
            group != null) {
            GridElement[] elements = group.getElements();
            LayoutGroup layoutGroup = null;
            try {
                // A negative index or any lookup failure, including an index past the grid element
                // array, leaves layoutGroup null, so the template is rejected.
                if (relIndex >= 0) {
                    layoutGroup = templateManager.
                        getElementLayoutGroup(elements[relIndex].
                                              getAllowedTemplateGroup(),
                                              section.getPublicationId());
                }
            } catch (Exception ex) {
            }
            if (layoutGroup == null) {
                return false;
            }

            AbstractLayoutComponent[] templates = layoutGroup.getLayouts();
            // Accepts the template if any layout label equals it exactly. Null layouts are logged
            // and skipped.
            for (int i = templates.length - 1; i >= 0; i--) {
                if (templates[i] == null) {
                    logger.warn("Element " + i + " in alowd template is null");
                } else if (templates[i].getLabel().equals(templateToCheck)) {
                    return true;
                }

            }
            return false;
        }
        // Without a group or template manager every template is allowed.
        return true;
    }

    /**
       * insert a single dropObject to the table.
       * @param o Object, the object to be inserted
       * @param dtde DropTargetDropEvent, the drop event
       * @return boolean, successful or not
       */
      private boolean insertOneDropObject(Object o, DropTargetDropEvent dtde) {

          if (o instanceof LightArticle) {
              LightArticle tmp = (LightArticle) o;
              String state = tmp.getState();
              if (state.equalsIgnoreCase("deleted")) return false;

              // The drop event's source is a String naming the source component. Articles coming
              // from neither the workdesk smart table nor a webdesk table get the checks below.
              if (!((String) dtde.getSource()).startsWith(
                      "neo.client.gui.components.table.SmartTable.WorkdeskSmartTable")) {
                  if (!((String) dtde.getSource()).startsWith(
                          "neo.client.gui.components.table.WebdeskTable")) {
                      if (logger.isDebugEnabled()) {
                          logger.debug("Source:" + dtde.getSource());
                      }
                      // An article already on the section's web desk is refused with an error
                      // dialog.
                      if (sectionEditor.isAddedToWebdesk( ( (LightArticle) o).
                                                         getId())) {
                          ResourceBundle bundle = ECSResourceBundle.
                              getECSBundle("SectionEditorBundle");
                          new ErrorWindow(MainFrame.getInstance(),
                                          bundle.getString(
                                              "error.addArticle.title"),
                                          bundle.getString(
                                              "error.addArticle.exist.webdesk"),
                                          bundle.getString("error.button.ok"),
                                          false, false, null);
                          return false;
                      }
                      // An article on the user's own workdesk is moved: it is removed from the
                      // workdesk and recorded as changed, but only when the lock is granted.
                      if (sectionEditor.isAddedToWorkdesk( ( (LightArticle) o).
                                                          getId()) &&
                          sectionEditor.lock()) {
                          //den finns pa min workdesk
                          sectionEditor.removeObjectFromWorkdesk( (LightArticle) o, true);
                          sectionEditor.addToChangedList((LightArticle) o);
                      }
                  }
              }
              if (sectionEditor.lock()) {
                  // Articles dropped from the workdesk table are recorded as changed before being
                  // wrapped.
                  if (((String) dtde.getSource()).startsWith(
                          "neo.client.gui.components.table.SmartTable.WorkdeskSmartTable")) {
                      //fran workdesken
                      sectionEditor.addToChangedList((LightArticle)o);
                  }
                  // The cached light article is wrapped in a priority-0 relation for this section
                  // before insertion.
                  o = ObjectCacheFactory.getDefaultObjectCache().getLightObject((LightArticle) o);
                  //skapa ett relationsobjekt utifran objektet
                  IOWebdeskRelation newRelation = new IOWebdeskRelation(
                          section.getId(),
                          section.getPoolId(),
                          section.getPublicationId(),
                          (LightArticle) o
                          );
                  newRelation.setPriority(0);
                  return insertObjectInTable(newRelation, dtde);
              }

          } else
          if (o instanceof IOWebdeskRelation) {
              // Relations are inserted as they are, under the lock. Any other object type, or a
              // failed lock, yields false.
              if (sectionEditor.lock()) {
                  return insertObjectInTable( (IOWebdeskRelation) o, dtde);
              }
          }
          return false;
      }

    /**
     * insert an object into the table.
     * @param newRelation IOWebdeskRelation, the element to insert
     * @param dtde DropTargetDropEvent, the drag event
     * @return boolean
     */
    private boolean insertObjectInTable(IOWebdeskRelation newRelation,
                                        DropTargetDropEvent dtde) {

        boolean vacantPlaces = false;

        //om listan ar full kan vi inte placera elementet
        if (model.fullList()) {
            ResourceBundle bundle = ECSResourceBundle.getECSBundle(
                "SectionEditorBundle");
            new ErrorWindow(MainFrame.getInstance(),
                            bundle.getString("error.list.full.title"),
                            bundle.getString("error.list.full.text"),
                            bundle.getString("error.button.ok"), false, false,
                            null);
            return false;
        } else {
            oldIndex = getSelectedRow();
            //vart i tabellen slapps eleminten
            int index = (int) (dtde.getLocation().getY() / getRowHeight());
            sameTable = false;
            // The drop counts as coming from this table when the source string is either webdesk
            // table name followed by this table's title.
            if ( (dtde.getSource().equals("neo.client.gui.components.table.WebdeskTable" + "." + title)) ||
                (dtde.getSource().equals("neo.client.gui.components.table.WebdeskTable" + "2." + title))
                ) {
                sameTable = true;
                if (logger.isDebugEnabled()) {
                    logger.debug("Is from the same table");
                }
            }
            //lagg automatisk till en indexrad i modellen
            model.addRow(newRelation, index, sameTable);
            //behalla pa samma indexrad
            if (oldIndex >= index) {
                oldIndex++;
            }
            // Reselects only when the adjusted row still exists, which also covers the -1 case
            // where nothing was selected.
            if (oldIndex >= 0 && oldIndex < model.getRowCount()) {
                setRowSelectionInterval(oldIndex, oldIndex);
            }
            if (!sameTable) {
                if (logger.isDebugEnabled()) {
                    logger.debug("source of DnD is not this table");
                }
            }
        }
        return true;
    }

    /**
     * Paste a object to the table.
     * @param objectToPaste IOObject
     */
    private void pasteOneObject(IOObject objectToPaste) {
        // The instanceof test only excludes null. Objects already known to the section editor, or
        // attempts without the lock, are not pasted.
        if (objectToPaste instanceof IOObject) {
            if (sectionEditor.lock() &&
                !sectionEditor.checkIfAlreadyAdded(objectToPaste.getId())) {
                // Inserted at the selected row, or at -1 when nothing is selected, and
                // addRow(Object, int) decides what to do with that.
                addRow(objectToPaste, getSelectedRow());
            }
        }
    }

    /**
     * Cut the objekt for a rightclick menu.
     * @return Object the object cuted
     */
    private Object cutSelectedObject() {
        // Returns null when nothing or only row 0 is selected.
        if (getSelectedRow() > 0) {
            cutObject();
            return ( (IOWebdeskRelation) ObjectClipBoard.getInstance().
                    getClipObject()).getRelationObject();
        }
        else
            return null;
    }



    /**
     * get the prreferedsize of the webdeskowl.
     * @return Dimension
     */
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Adds one row's height below the last row.
        d.height += getRowHeight();
        return d;
    }

    /**
     * get the table title
     * @return String
     */
    public String toString() {
        return title;
    }

    public boolean validIntervall(int index) {
        return model.validIntervall(index);
    }

    /**
     * An empty slot passes. Otherwise the row passes only when its article's state is exactly
     * "published"; a null article fails.
     */
    public boolean checkState(int row) {
        if (model.getRowValue(row) == null) {
        return true;
    }
    LightArticle o = (LightArticle) ((IOWebdeskRelation) model.getRowValue(row))
        .
        getRelationObject();
    if (o != null) {
        if (o.getState() != null &&
            o.getState().equals("published")) {
            return true;
        } else {
            return false;
        }
    }
    return false;
    }

  /**
   * A row is in date when the current time is not before the activate date and not after the
   * expire date. A missing date leaves that side open, so an article without either date passes.
   * An empty slot passes, and a null article fails.
   */
  public boolean checkDate(int row) {

    boolean ok = true;
    if (model.getRowValue(row) == null) {
        return true;
    }
    LightArticle o = (LightArticle) ( (IOWebdeskRelation) model.getRowValue(row)).
        getRelationObject();
    if (o != null) {
      Calendar activate = o.getActivateDate();
      Calendar expire = o.getExpireDate();
      Calendar today = Calendar.getInstance();

      if (activate != null) {
        if (today.before(activate)) {
          ok = false;
        }
      }

      if (expire != null) {
        if (today.after(expire)) {
          ok = false;
        }
      }
      return ok;
    }
    return false;
  }

  private void addShortkeys() {
        // Deletion through the shortcut goes through deleteRow(), which also checks the lock.
        Action deleteAction = new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
			// Checks the table's enabled state, not the action's own state.
			if (!WebdeskTableOldstyle.this.isEnabled()) return;
			deleteRow();
		  }
        };
	  
		// Unregisters any keys already in the list so a second call does not leave duplicates
		// registered.
		removeShortKeys();

        travTabAction = new TraverseTablesAction(sectionEditor, this);

	  	ShortKey sTravtables = new ShortKey(travTabAction, false, false, this,
										  1,
										  "traveSecTables", 125843);
      	ShortKey sDeleteRow = new ShortKey(deleteAction, true, false,this,
										   1,
										   shortKeybundle.getString("shortkey.deleteelement.description"),
										   66);
                                           
	  	ShortKey sOpen = new ShortKey(new OpenEditorAction(this),true, false, this, 1,shortKeybundle.getString("shortkey.open.description"), 59);

	  	keys = new ArrayList();
	  	keys.add(sTravtables);
	  	keys.add(sDeleteRow);
              keys.add(sOpen);
	  	// Registers the three keys under group 5, the same group removeShortKeys uses.
	  	new ShortKeyHelper(5,keys);
  }

  private void removeShortKeys() {
	// keys is null only before initialize() has run.
	if (keys != null) {
		AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(5, keys);
	}
  }

  private void addListeners() {
	final Action open = new OpenEditorAction(this);
	// A double-click opens the editor for the table.
	addMouseListener(new MouseAdapter() {
	  public void mouseClicked(MouseEvent e) {
		if(e.getClickCount() > 1){
		  open.actionPerformed(new ActionEvent(this, 0, ""));
		}
	  }
	});

	addFocusListener(new FocusAdapter() {
	  public void focusGained(FocusEvent e) {
		  // On focus, the first row is selected. An empty table is painted black instead, so focus
		  // stays visible, and its former colour is kept in tempBack.
		  if (getRowCount() >= 1) {
			setRowSelectionInterval(0, 0);
		  }
		  else{
			  tempBack = getBackground();
			  setBackground(Color.black);
		  }
	  }
	  // Losing focus drops the selection and resets the background to white.
	  public void focusLost(FocusEvent e){
		  clearSelection();
		  setBackground(Color.white);
	  }
	});
  }

    /**
     * Initialize
     */
    private void initialize() {
    // keys and shortKeybundle must exist before addShortkeys and getPopupActions use them.
    keys = new ArrayList();
	shortKeybundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
        addListeners();
        // Cleared here, which is why the group constructor assigns group and templateManager again
        // afterwards.
        this.group = null;
        this.templateManager = null;
        renderer = new WebdeskTabelRendererOldstyle(this);
        setDefaultRenderer(Object.class, renderer);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        try {
         // Registers this table for both dragging and dropping. Failures are only logged, so the
         // table still works without drag-and-drop.
         new IODnD(this, this,true, true,null); // set the table to drag-and-drop
        }
        catch (Exception e){
            logger.error(e.toString(), e);
        }
        // set tab shift to move between cells in the webdeskowl
         Util.setTABbehaviour(this, DefaultFocusManager.getCurrentManager());
         try {
         // Subscribes with the same arguments that cleanUp passes to unsubscribe; events arrive in
         // handleEvent.
         AbstractManagerFactory.getDefaultEventManager().subscribe(this, -10, 1);
         } catch (Exception ex) {}
        priEditor = new WebdeskPriorityEditor(sectionEditor,(WebdeskModTabOldstyle)model);
          // Integer cells are edited with the priority editor.
          setDefaultEditor(Integer.class, priEditor);
          setOpaque(true);
          setBackground(Color.white);
    }

    public int getWebRelativeIndex(int indexInTable) {
        return model.getWebRelativeIndex(indexInTable);
    }

    public int getNumberAllowedOnWeb() {
        return allowedOnWebCount;
    }

    /**
     * Any received event empties the model's cache and forces a repaint of the rows.
     */
    public void handleEvent(ECSEvent e) {
        model.clearCache();
        renderer.forceRendering();
    }

    private boolean isStateDeleted(IOWebdeskRelation relation) {
        LightArticle tmp = (LightArticle) relation.getRelationObject();
        return isStateDeleted(tmp);
    }
    
    private boolean isStateDeleted(LightArticle lightArticle) {
        String state = lightArticle.getState();
        // The state match ignores case; a null state makes equalsIgnoreCase throw.
        if (state.equalsIgnoreCase("deleted")) return true;
        return false;
    }

    /**
     * Fails when two consecutive non-empty rows share a positive priority. Empty rows do not reset
     * prevPri, so 3, empty, 3 fails. Repeated zeros such as 0, 0 pass, and the starting -2 never
     * matches a positive priority.
     */
    public boolean checkPriorities() {
        int prevPri = -2;
    for (int i = 0; i < model.getRowCount(); i++) {
        IOWebdeskRelation rel = (IOWebdeskRelation) model.getObjectAt(i);
        if (rel != null) {
            int pri = rel.getPriority();
            if (prevPri == pri && pri>0){
                return false;
            }
            prevPri = pri;
        }
    }
    return true;
    }
    
    public void setEnabled(boolean value) {
        // Mirrors the state into the enabled field, which drop, cut and paste read.
        super.setEnabled(value);
        enabled = value;
        
    }

    /**
     * Popup menu entry that deletes the selected row while the table is enabled. deleteRow() still
     * requires the lock.
     */
    static class DeleteElementAction extends AbstractAction {
      
      private final WebdeskTableOldstyle table;

      public DeleteElementAction(WebdeskTableOldstyle table,String menuTitle, Icon icon) {
      super(menuTitle, icon);
        this.table = table;
      }

      public void actionPerformed(ActionEvent e) {
        if(table.isCutable()){
          table.deleteRow();
        }
      }
  
    }

}
