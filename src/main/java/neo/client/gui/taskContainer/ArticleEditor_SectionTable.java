/*
 * Shows an article's section relations or topic relations in a three-column Swing table (path,
 * work-desk checkbox, web-desk icon) and lets the user reorder, add and remove them by drag and
 * drop, the clipboard, short keys and popup actions. The outer table holds the IOArticle and a
 * Lockable, and it calls lock() to lock the "articlesectionrelations" and "homeSectionId" fields
 * before most changes. The nested SectionTableModel keeps the visible rows in a list whose row 0
 * is treated as the home section in section mode. In that mode a model listener writes the
 * relations, home section id and publication id back to the article on every later model event.
 * Moving a section of another publication into row 0 is allowed only when
 * allowUserToChangePublication agrees, and the renderer, checkbox editor and action classes all
 * read and change rows through the model.
 */
package neo.client.gui.taskContainer;

import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import neo.client.action.AbstractECSAction;
import neo.client.action.OpenEditorAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.IllegalInputException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.ioswing.IOAbstractTableModel;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTableNoscroll;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODataFlavor;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.ioObjects.LightTopic;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.CurrentUserInfo;
import neo.client.managers.IconManager;
import neo.client.managers.ShortKeyManager;

import org.apache.log4j.Category;

/**
 * simple modified JTable that displays sections or topics as array-list. Used by
 * ArticlEditors to display/edit sections or topics relations
 */
public class ArticleEditor_SectionTable
	extends IOJTableNoscroll
	implements DnDable, CutAndPastable, ClipboardOwner, FetchInterface, Cleaner, RightClickAble {

  private static Category logger = Category.getInstance(ArticleEditor_SectionTable.class);

  //
  // column related constants
  //
  protected static final int NAME         = 0;
  /**
   * Column index of the work-desk checkbox; the model's getValueAt and isCellEditable use the
   * literal 1 for this column.
   */
  protected static final int WORK         = 1;
  protected static final int WEB          = 2;

  /**
   * Preferred pixel widths given to the three columns in configureTable; the table may still
   * resize them.
   */
  protected final int NAME_WIDTH          = 150;
  protected final int WORK_WIDTH          = 20;
  protected final int WEB_WIDTH           = 20;
  
   /**
    * Article whose relations fill the table; changes go back to it through updateAttribute.
    */
   private IOArticle article;
  
  private SectionTableModel tableModel;

   /**
    * Supplies the read-only state and the field locks; cleanUp sets it to null.
    */
   private Lockable lockable;

  // drag
  private Object dragObject = null;

 /**
  * Fixed by the constructor; selects topic or section mode for the model, the renderer, the drop
  * and paste filters and the article listener.
  */
 private boolean editTopics = false;

  /**
   * Also supplies the popup titles used by getPopupActions and PreviewInSectionAction.
   */
  private ResourceBundle shortKeyBundle;
  private ResourceBundle bundle;

 /**
  * keys holds both short keys under the universal category, and notVisKeys holds only the
  * work-desk toggle under the not-visible category; cleanUp removes each list from the same
  * category.
  */
 private ArrayList keys, notVisKeys;
  
   /**
    * Overwritten by the renderer's setCell for each cell it paints, so it holds the full path of
    * the most recently painted name cell, or null after other cells.
    */
   private String tooltipText;
   /**
    * Read from the "sectionPath" property, default true; the renderer then shows the whole path
    * trimmed from the left, otherwise only the last path segment.
    */
   private boolean showFullPath;

  // true while the table is being constructed
  private boolean initialize = true;

/**
 * Creates a new ArticleEditor_SectionTable object.
 *
 * @param article IOArticle whose relations are to be displayed
 * @param l object that provides the field locks
 * @param bundle ResourceBundle object for localization
 * @param topics if true display/edites topics otherwise sections
 */
  public ArticleEditor_SectionTable(IOArticle article, Lockable l, ResourceBundle bundle, boolean topics) {
    shortKeyBundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
    this.bundle = bundle;
     this.article = article;
 lockable = l;
 editTopics = topics;
    // editTopics has to be set before this line, because the model constructor loads its rows at
    // once through addElementsFromArticle, which reads editor.editTopics and editor.initialize.
    tableModel = new SectionTableModel(this, article, this, bundle, topics);
    tooltipText = "";

	String tmp        = (String) AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("sectionPath");
	showFullPath      = Util.getBoolean(tmp, true);
	    configureTable();
    // Cleared only after the model has loaded, so addSectionsFromArticle marks a new article's
    // home section for the work desk during construction and not on later reloads.
    initialize = false;
  }

/**
 * sets up renderer, editor, drag and drop, short keys and listeners
 */
  private void configureTable() {

    setOpaque(false);
    // Single selection keeps getSelectedRow unambiguous; the drag, cut, paste, remove and popup
    // code all act on that one row.
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    setIntercellSpacing(new java.awt.Dimension(0, 0));
    // The model is set before the columns are configured, because the column model is built from
    // the model's three columns.
    setModel(tableModel);
    
    // useHeader is true only for sections, so only the section table shows row 0 (the home
    // section) in bold.
    setDefaultRenderer(Object.class, new SectionTableCellRenderer(!editTopics));
	    setBorder(null);
	    setShowGrid(false);

	    //
	    // set column-properties
	    //
	    TableColumnModel model = getColumnModel();
	    model.getColumn(NAME).setPreferredWidth(NAME_WIDTH);
	    model.getColumn(WORK).setPreferredWidth(WORK_WIDTH);
	    model.getColumn(WEB).setPreferredWidth(WEB_WIDTH);

	try {
	    new IODnD(this, true, true, new IODataFlavor());
	}
	catch (Exception e) {
	    // dnd remains disabled
	}

	// JTable looks default editors up by the model's column class, so this checkbox editor applies
	// to columns that report JCheckBox.class.
	setDefaultEditor(javax.swing.JCheckBox.class, new SectionTableCellEditor(tableModel));

    keys = new ArrayList();
    notVisKeys = new ArrayList();
    // Opens the editor for the selected row through OpenEditorAction, with its description taken
    // from shortKeyBundle.
    ShortKey sOpen = new ShortKey(new OpenEditorAction(this), true, false, this, 1, shortKeyBundle.getString("shortkey.open.description"), 28);
    // Toggles the work-desk flag of the selected row through SpaceAction and is bound to
    // KeyEvent.VK_N.
    ShortKey sChoose = new ShortKey(new SpaceAction(this), false, false, this, 1, null, KeyEvent.VK_N);
    keys.add(sOpen);
    keys.add(sChoose);

    // Both lists are passed to ShortKeyHelper under the categories that cleanUp later removes them
    // from; sChoose is in both lists.
    ShortKeyHelper helper = new ShortKeyHelper(ShortKeyManager.UNIVERSAL, keys);

    notVisKeys.add(sChoose);

    helper = new ShortKeyHelper(ShortKeyManager.NOT_VISIBLE, notVisKeys);

    // Final reference so the anonymous mouse listener can reach getElement of this table.
    final FetchInterface f = this;
    addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		Object o = f.getElement();
		if (e.getClickCount() > 1) {
		    if (o != null) {
			// A double click opens an editor only for a topic or for a section in which the
			// current user is an editor; other sections do nothing.
			if (o instanceof LightTopic || (o instanceof LightSection && ((LightSection)o).isEditor())) {
			    OpenEditorAction a = new OpenEditorAction(f);
			    a.actionPerformed(new ActionEvent(this, 0, "open"));
			}
		    }
		}
	    }
	});
    
    Util.setTABbehaviour(this, DefaultFocusManager.getCurrentManager());

	    //
	    // add listener to model for fire to article
	    //
    if (!editTopics) { // do not listen on topic changes
	// On each model event the whole relation array is rebuilt and written to the article. The
	// relations go first, so they are stored even when getHomeSectionId throws because row 0 may
	// not be a home section; that exception is printed and the home section and publication ids
	// are then not updated.
	tableModel.addTableModelListener(new TableModelListener() {
	    public void tableChanged(TableModelEvent e) {
		    //
		    // collect all sections in a collection and add to article via update
		    //
		ArrayList sections = new ArrayList();
		IORelation[] rels = getRelations();
		for (int i=0; i<rels.length; i++) {
		    sections.add(rels[i]);
		}
		try{
		    article.updateAttribute("articlesectionrelations", sections);
			//
			// update homesection
			//
		    article.updateAttribute("homeSectionId", new Integer(getHomeSectionId()));
		    article.updateAttribute("publicationId", new Integer(getHomePublicationId()));
		}
	  catch (Exception ex) {
	    ex.printStackTrace();
	    }
	    }});
    }
  }

/* ------- START INTERFACE DnDAble   -------- */

/**
 * sets all sections / topics dragable
 *
 * @return true
 */
  public boolean isObjectDragable() {
    // While the work-desk checkbox is being edited a cell editor is active, and starting a drag
    // then would leave that edit open.
    if (getCellEditor() != null) { // do not drag, if checkbox is about to change
    	return false;
    }
    return true;
  }

/**
 * sets the selected websection dragable
 *
 * @return The dragObject value
 */
  public java.lang.Object getDragObject() {
    // Remembered so that removeDragObject knows which relation to take out after the drop.
    dragObject = tableModel.getRowValue(getSelectedRow());
    return dragObject;
  }

/**
 * simply removes the dragObject from the table
 */
  public void removeDragObject() {
  // The dragged relation is removed only when the locks are obtained and it is not on the web
  // desk; dragObject is cleared in every case, and a preceding model move has already cleared it.
  if (lock()) {
    IOSectionArticleRelation rel = (IOSectionArticleRelation)dragObject;
    if (rel != null && !rel.isAtWebdesk()) {
      tableModel.removeObject(dragObject);
    }
  }
    dragObject = null;
  }

/**
 * insertDropObject()
 *
 * @param o section, topic or relation to insert into table
 * @param dtde dropTargetDropEvent from DnD
 * @return true, if the object was dropped
 */
  public boolean insertDropObject(Object o, DropTargetDropEvent dtde) {

    // checkInput
    if (lockable.isReadOnly()) {
	// A read-only editor accepts no drop; the next line also refuses topics for a main article.
	return false;
    }
    
   if (editTopics && article.isMainArticle()) return false;

    // A relation is a row dragged within a table: the currently selected row is moved to the drop
    // row instead of a new row being added.
    if (o instanceof IOSectionArticleRelation) {
      
      if (!lock()) return false;

      IOSectionArticleRelation ins = (IOSectionArticleRelation) o;
      LightSection insertSection = (LightSection) ins.getContainerObject();

      // get old index, so we can set selection back
      int oldIndex = getSelectedRow();

      // With no drop event the row goes to the end; otherwise the drop y is divided by the row
      // height, for example y 45 with rows 16 high gives row 2.
      int index = tableModel.getRowCount();
      if (dtde != null) {
	  index = (int)(dtde.getLocation().getY() / getRowHeight());
      }
      
      // if drop is at position 0 or old position was 0, user might switch homeSection as well,
      // therefore we need to check if the two sections are in the same publication
      if (index == 0 && !editTopics) {
	  IOSectionArticleRelation row0 = (IOSectionArticleRelation) tableModel.getRowValue(0);
	  if (article.getId() >= 0 && (row0.getContainerObject().getPublicationId() != ins.getContainerObject().getPublicationId())) {
	      	      // switching failed
	      if (!allowUserToChangePublication((LightSection)row0.getContainerObject(), (LightSection)ins.getContainerObject())) {
		  ErrorWindow error = new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.change_homepub.title"), bundle.getString("error.change_homepub.message"), bundle.getString("ok"), false, false, null);
		  return false;
	      } 
	  }
      }
      // When the home row itself is dragged away, row 1 moves up to the home position, so the same
      // publication check is made against that row.
      if (oldIndex == 0 && !editTopics && tableModel.getRowCount() > 1) {
	  IOSectionArticleRelation row0 = (IOSectionArticleRelation) tableModel.getRowValue(1);
	  if (article.getId() >= 0 && (row0.getContainerObject().getPublicationId() != ins.getContainerObject().getPublicationId())) {
	      if (!allowUserToChangePublication((LightSection)row0.getContainerObject(), (LightSection)ins.getContainerObject())) {
		  ErrorWindow error = new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.change_homepub.title"), bundle.getString("error.change_homepub.message"), bundle.getString("ok"), false, false, null);
		  return false;
	      } 
	  }
      }


      // everything ok, move the article section
      tableModel.move(oldIndex, index);
      
      // Selection is restored from the old index; for example oldIndex 3 and drop row 1 select row
      // 4, while oldIndex 1 and drop row 3 keep row 1, and an index outside the rows leaves the
      // selection unchanged.
      if (oldIndex >= index) oldIndex++;
      if (oldIndex < tableModel.getRowCount() && oldIndex >=0) {
	  setRowSelectionInterval(oldIndex, oldIndex);
      }
      // if the first section is a root section not allowed as home section, move it to second position
    if (tableModel.getRowCount() > 1 && AbstractManagerFactory.getDefaultPuclicationManager().isRootSection(((IOSectionArticleRelation)tableModel.getRowValue(0)).getSectionId())) {
      if (!AbstractManagerFactory.getDefaultPuclicationManager().getSection(((IOSectionArticleRelation)tableModel.getRowValue(0)).getSectionId()).allowAsHomesection()) {
        tableModel.move(0, 1);
      }
    }
      
	return true;
    }

    // Outside of relation moves, topic tables accept only LightTopic and section tables only
    // LightSection.
    if (editTopics && (!(o instanceof LightTopic))) {
      return false;
    } else if (!editTopics && (!(o instanceof LightSection))) {
	return false;
    }
    

    // don't accept a section twice
    if (tableModel.containsObject(((IOObject)o).getId()))
    return false;

    // Locks are requested only after the type and duplicate checks, so a refused drop does not
    // take the field locks.
    if (!lock()) return false;
    IOSectionArticleRelation rel = null;
    if (o instanceof LightSection) {
      LightSection lSec = (LightSection) o;
      // Only a section for which the user has the journalist right may be added; otherwise the
      // "noright" message is shown.
      if (lSec.isJournalist()) {

        try {
          // The article's type has to be defined in the section's publication; if the lookup
          // throws, the drop is refused without a message.
          if (!AbstractManagerFactory.getDefaultArticleTypeManager().isArticleTypeDefined(article.getArticleType(), lSec.getPublicationId())) {
    		    ErrorWindow error = new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.addsection.title"), bundle.getString("error.addsection.message"), bundle.getString("ok"), false, false, null);
    		    return false;
          }
        }
        catch (Exception e) {
          return false;
        }
                  
        // not allowed to add virtual sections
        if (lSec.isVirtual()) {
          ErrorWindow error = new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.addsection.title"), bundle.getString("error.addvirtualsection.message"), bundle.getString("ok"), false, false, null);
          return false;
        }
        
        // New section relations are marked for the work desk when the "addArticleToWorkdesk"
        // property is missing or true.
        rel = new IOSectionArticleRelation((LightSection) o, article.getId());
        final boolean addToWorkdesk = Util.getBoolean(AbstractManagerFactory.getDefaultPropertyManager()
               .getProperties().getProperty("addArticleToWorkdesk"), true);
        if (addToWorkdesk) 
          rel.setAtWorkDesk(true);
      }
    else {
    ErrorWindow error = new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.addsection.title"), bundle.getString("error.addsection.noright"), bundle.getString("ok"), false, false, null);
    return false;
    }
    }
    else if (o instanceof LightTopic) {
      
      try {
        // The topic is swapped for the cached light object when the cache has it; on any failure
        // the dropped topic is used as it is.
        o = ObjectCacheFactory.getDefaultObjectCache().getLightObject((IOObject) o);
      } catch (Exception e) {}
      
	rel = new IOTopicArticleRelation(article.getId(), (LightTopic) o);
      rel.setPoolId(((LightTopic) o).getPoolId());
    }
    
    // get old index, so we can set selection back
    int oldIndex = getSelectedRow();
    int index = tableModel.getRowCount();
    if (dtde != null) {
	index = (int)(dtde.getLocation().getY() / getRowHeight());
    }
    // if the first row of a section table is the root section,
    // insert the new section in front of it
    if (!editTopics && (AbstractManagerFactory.getDefaultPuclicationManager().isRootSection(((IOSectionArticleRelation)tableModel.getRowValue(0)).getSectionId()))) {
	tableModel.addRow(rel, 0);
    } else {
	

	// if drop is at position 0, user might switch homeSection as well,
	// therefore we need to check if the two sections are in the same
	// publication
      if (index == 0 && !editTopics) {
	  IOSectionArticleRelation row0 = (IOSectionArticleRelation) tableModel.getRowValue(0);
	  if (article.getId() >= 0 && (rel.getContainerObject().getPublicationId() != row0.getContainerObject().getPublicationId())) {
	      
		if (!allowUserToChangePublication((LightSection)row0.getContainerObject(), (LightSection)rel.getContainerObject())) {
		    ErrorWindow error = new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.change_homepub.title"), bundle.getString("error.change_homepub.message"), bundle.getString("ok"), false, false, null);
		    return false;
		}
	  }
	  } 
	
	// addRow clamps the index to the list and, for row 0 in section mode, writes the new
	// publication id to the article before inserting.
	tableModel.addRow(rel, index);
    }
    
    if (oldIndex >= index) oldIndex++;
    if (oldIndex < tableModel.getRowCount() && oldIndex >=0) {
	setRowSelectionInterval(oldIndex, oldIndex);
    }
    
    // if the first section is a root section not allowed as home section, move it to second position
    if (!editTopics && tableModel.getRowCount() > 1 && AbstractManagerFactory.getDefaultPuclicationManager().isRootSection(((IOSectionArticleRelation)tableModel.getRowValue(0)).getSectionId())) {
      if (!AbstractManagerFactory.getDefaultPuclicationManager().getSection(((IOSectionArticleRelation)tableModel.getRowValue(0)).getSectionId()).allowAsHomesection()) {
        tableModel.move(0, 1);
      }
    }

    return true;
  }

/* ------- END INTERFACE DnDAble   -------- */

/**
 * Gets the toolTipText attribute of the ArticleEditor_SectionTable object
 *
 * @return The toolTipText value
 */
  public String getToolTipText() {
    // Returns the text left by the renderer's last painted cell instead of the cell under the
    // mouse.
    return tooltipText;
  }

/**
 ** lock fields ** Method locks needet fields, if it is possible if it is
 * already locked, no problem
 *
 * @return true, if lock succesful
 */
  protected boolean lock() {
    // Holding either field counts as locked; otherwise both fields are requested, and any
    // exception from lockField makes the result false so the caller drops its change.
    if (lockable.hasLock("articlesectionrelations") || lockable.hasLock("homeSectionId")) {
      return true;
    } else {
      try {
        lockable.lockField("articlesectionrelations");
        lockable.lockField("homeSectionId");
      }
      catch (Exception e) {
        return false;
      }
    }
    return true;
  }

 /**
  * In section mode the array starts with the "all" section relation, then the duplicates, then the
  * visible rows.
  */
 protected IORelation[] getRelations() {
   return tableModel.getRelations();
 }

 /**
  * Id of the section in row 0; -1 for topics or an empty table, and an IllegalInputException when
  * that section may not be a home section.
  */
 public int getHomeSectionId() throws IllegalInputException {
   return tableModel.getHomeSection();
 }

  public int getHomePublicationId() throws IllegalInputException {
  return tableModel.getHomePublicationId();
}

 /**
  * Appends through the model, so a relation to an already listed container may replace that row or
  * go to the hidden duplicates list.
  */
 public void add(IORelation rel) {
   tableModel.addRow(rel);
 }

 /**
  * The model rebuilds its rows from the article, not from the array passed here.
  */
 public void setContent(IORelation[] rel) {
   tableModel.setContent(rel);
 }

 public void updateFromArticle() {
   tableModel.updateFromArticle();
 }

 public void removeSelectedItem() {
    // Removing row 0 makes row 1 the home section, so a move to another publication needs the
    // user's right to change publications.
    if (getSelectedRow() == 0 && !editTopics) { // we are removing the homeSection -> check if the home publication may change
	try {
	    IOSectionArticleRelation toDel = (IOSectionArticleRelation) tableModel.getRowValue(0);
	    IOSectionArticleRelation rel = (IOSectionArticleRelation) tableModel.getRowValue(1);
	    LightSection sec = (LightSection) rel.getContainerObject();
	    if ( (article.getId() >= 0 && sec.getPublicationId() != article.getPublicationId()) && !allowUserToChangePublication((LightSection)toDel.getContainerObject(), (LightSection)rel.getContainerObject())) { 
		ErrorWindow error = new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.change_homepub.title"), bundle.getString("error.change_homepub.message"), bundle.getString("ok"), false, false, null);
		return;
	    } 
	} catch (IndexOutOfBoundsException ex) {
	    // With only one row, asking for row 1 throws IndexOutOfBoundsException, so the last
	    // section is kept and the method returns here.
	    if (logger.isDebugEnabled())
		logger.debug("Trying to remove the last section in table!");
	    return;
	}
    }
    
    Object o = tableModel.getRowValue(getSelectedRow());
    // The model refuses to remove the last section row, so in section mode at least one row always
    // stays.
    tableModel.removeObject(o);
    
    // if the first section is a root section, move it to second position
    if (tableModel.getRowCount() > 1 && AbstractManagerFactory.getDefaultPuclicationManager().isRootSection(((IOSectionArticleRelation)tableModel.getRowValue(0)).getSectionId())) {
      tableModel.move(0, 1);
    }
  }
  /* ------- START INTERFACE CutAndPastable   -------- */

/**
 * sets cut allowed
 *
 * @return true
 */
  public boolean isCutable() {
    return true;
  }

/**
 * sets paste allowd
 *
 * @return true
 */
  public boolean isPasteable() {
    return true;
  }
  
/**
 * copyObject() puts a IOSectionArticleRelation-object to systemClipboard
 */
  public void copyObject() {
    // The selected relation goes onto the system clipboard with this table as owner, so
    // pasteObject can read it back in any table.
    IOSectionArticleRelation relation = (IOSectionArticleRelation)tableModel.getRowValue(getSelectedRow());

    Transferable trans = new IOTransferable(relation);
    Clipboard systemClip = getToolkit().getSystemClipboard();
    systemClip.setContents(trans, this);
  }

/**
 * cutObject() puts a section to Clipboard, afterwards it removes the selected section from the table
 */
  public void cutObject() {
    // The relation is copied before removal, so it is on the clipboard even when
    // removeSelectedItem refuses to remove it.
    if (lock()) {
	copyObject();
    removeSelectedItem();
  }
  }

/**
 * pasteObject() adds the IOSectionArticleRelation-object
 */
  public void pasteObject() {
  
// check input
    if (lockable.isReadOnly()) {
	// The same read-only, main-article and lock checks as for a drop come before anything is read
	// from the clipboard.
	return;
    } 

    if (editTopics && article.isMainArticle()) return;

    if (!lock()) return;

    int selRow = getSelectedRow();
    Clipboard systemClip = getToolkit().getSystemClipboard();
    Transferable trans = systemClip.getContents(this);
    try {
      // Any failure to read the clipboard content as an IOObject, or any later exception in this
      // block, ends the paste silently with nothing added.
      Object o = trans.getTransferData(new DataFlavor(IOObject.class, "test"));
      // A plain section becomes a new relation under the same journalist, virtual-section and
      // work-desk rules as a drop.
      if (!(o instanceof IOSectionArticleRelation) && o instanceof LightSection) {
        LightSection sec = (LightSection) o;
        if (sec.isJournalist()) {
          
          // not allowed to add virtual sections
          if (sec.isVirtual()) {
            ErrorWindow error = new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.addsection.title"), bundle.getString("error.addvirtualsection.message"), bundle.getString("ok"), false, false, null);
            return;
          }
          
          o = new IOSectionArticleRelation((LightSection) o, article.getId());
          final boolean addToWorkdesk = Util.getBoolean(AbstractManagerFactory.getDefaultPropertyManager()
                 .getProperties().getProperty("addArticleToWorkdesk"), true);
          if (addToWorkdesk) {              
            ((IOSectionArticleRelation) o).setAtWorkDesk(true);
          }
        }
        else {
        ErrorWindow error = new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.addsection.title"), bundle.getString("error.addsection.noright"), bundle.getString("ok"), false, false, null);
        return;
        }
      }
      else if (o instanceof LightTopic) {
	    LightTopic t = (LightTopic) o;
	IOTopicArticleRelation tRel = new IOTopicArticleRelation(article.getId(), (LightTopic) o);
	tRel.setPoolId(t.getPoolId());
        o = tRel;

      }
      // The object is dropped when its kind does not match this table's mode or when its section
      // id is already listed; relations copied from a table go straight to this check.
      if (editTopics != (o instanceof IOTopicArticleRelation)
          || tableModel.containsObject(((IOSectionArticleRelation) o).getSectionId())) {
        return;
      }
      // Pasted rows are always appended at the end, so they never become the home section.
      tableModel.addRow((IOObject)o, getRowCount());
    } catch (Exception e) {
    }
    // The selection is restored to the row selected before the paste.
    if (selRow >= 0) {
	setRowSelectionInterval(selRow, selRow);
    }
}

/**
 * lostOwnership()
 *
 * @param clipboard the clipboard that is no longer owned
 * @param contents the contents put into the clipboard
 */
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
  }

/* ------- END INTERFACE CutAndPastable   -------- */

/**
 * Returns an object at a certain position in the table
 *
 * @return the selected object in the table, LightSection or LightTopic
 */
  public Object getElement() {
    // Returns the LightSection or LightTopic of the selected relation, or null with no selection;
    // the open action and the mouse listener act on this value.
    if (getSelectedRow() >= 0) {
      IOSectionArticleRelation rel =
          (IOSectionArticleRelation) tableModel.getRowValue(getSelectedRow());
      if (rel != null) {
        return rel.getContainerObject();
      }
    }
    return null;
  }

  public IORelation getRowValue(int index) {
    return tableModel.getRowValue(index);
  }

  /**
   * cleanUp() releases the lock reference and the registered short keys
   */
  public void cleanUp() {
      // Releases the lock source and unregisters both short-key lists from the categories they
      // were given in configureTable.
      lockable = null;

    AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(ShortKeyManager.UNIVERSAL, keys);
    AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(ShortKeyManager.NOT_VISIBLE, notVisKeys);
}

/* ----- START INTERFACE RIGHTCLICKABLE -------*/

/**
 * returns PopupActions that has to be show at a POP UP for a selected section
 *
 * @return an ArrayList containing the PopupActions
 */
  public ArrayList getPopupActions() {
    // The preview entry appears only for a relation already on the web desk; open and delete are
    // always offered.
    ArrayList popupActions = new ArrayList();
    Object o =  getRowValue(getSelectedRow());
    if (o instanceof IOSectionArticleRelation) {
      if (((IOSectionArticleRelation)o).isAtWebdesk()) {
        popupActions.add(new PreviewInSectionAction(this, shortKeyBundle.getString("rightclickmenu.previewInFrontpage")));
      }
    }
    popupActions.add(new OpenEditorAction(shortKeyBundle.getString("rightclickmenu.open"), this));
    popupActions.add(new DeleteAction(this, shortKeyBundle.getString("rightclickmenu.delete"), AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT)));
    return popupActions;
  }

/* ------ END INTERFACE RIGHTCLICKABLE -------*/

/**
 * getSections()
 *
 * @return the sections of all relations in the table
 */
  public java.util.Collection getSections() {
    // Sections of the visible rows only, in row order; the hidden duplicates are not included.
    return tableModel.getSections();
  }

  /**
   * A publication admin may always change the home publication; anyone else needs the publication
   * manager's global permission and the editor right in both the old and the new section.
   */
  private boolean allowUserToChangePublication(LightSection oldSection, LightSection newSection) {
      if (CurrentUserInfo.getInstance().isPublicationAdmin()) return true;
      if (!AbstractManagerFactory.getDefaultPuclicationManager().allowEditorsToChangePublication()) return false;
      if (oldSection.isEditor() && newSection.isEditor()) return true;
      return false;
  }

  /**
   * Row store for the table. data holds the visible rows with the home section first, duplicates
   * holds hidden relations to already listed containers, and allSection holds the "all" section
   * relation, which is written back to the article but never shown.
   */
  static class SectionTableModel extends IOAbstractTableModel {

    /**
     * Visible rows in display order; in section mode index 0 is the home section.
     */
    private ArrayList data;
    
	// relations to an already listed container with a different priority
    private ArrayList duplicates;

    /*
     *  the article allSection has to be always added on articlesave, therefore
     *  it is not part of the table, where editing might occur
     */
     private IOSectionArticleRelation allSection;

     private IOArticle article;
     private ArticleEditor_SectionTable table;
    private ResourceBundle bundle;
    private boolean editTopic = false;
/**
 * The outer table passes itself both as editor and as table, so both fields name the same table.
 */
private final ArticleEditor_SectionTable editor;

    public SectionTableModel(final ArticleEditor_SectionTable editor, IOArticle article, ArticleEditor_SectionTable table,
	    ResourceBundle bundle, boolean topic) {
	this.editor = editor;
      editTopic = false;
      this.article = article;
      this.table = table;
      this.editTopic = topic;
      data = new ArrayList();
	duplicates = new ArrayList();
	this.bundle = bundle;
      // Rows are loaded at once, so the owning table has to be ready for getSelectedRow and its
      // mode flags before this model is built.
      addElementsFromArticle();
    }

    /**
     * Each topic relation is appended through addRow, which fires an insert event for each topic.
     */
    protected void addTopicsFromArticle() {
      Iterator i = article.getTopics().iterator();
      while (i.hasNext()) {
        IOTopicArticleRelation rel = (IOTopicArticleRelation) i.next();
        addRow(rel);
      }
    }

    /**
     * Rows are placed with addToList and fire no events here; addElementsFromArticle fires one
     * data-changed event afterwards.
     */
    protected void addSectionsFromArticle() {
      LightSection homeSection;
      
      // If the article's home section id is unknown to the publication manager, the root section
      // of the owner publication is used, and if that fails too a warning is logged and no home
      // row is added.
      homeSection = AbstractManagerFactory.getDefaultPuclicationManager().getSection(article.getHomeSection());
      if (homeSection == null) {
        try {
          homeSection = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getRootSection();
        } catch (Exception e) {
          logger.warn("Homesection of article with id " + article.getId() + " not found. SectionID=" + article.getHomeSection());
        }
      }
      
	// A relation for the home section is prepared in case the article's own list does not contain
	// one.
	IOSectionArticleRelation homeSectionRel = homeSection == null ? null : new IOSectionArticleRelation(homeSection, article.getId());
	
      final boolean addToWorkdesk = Util.getBoolean(AbstractManagerFactory.getDefaultPropertyManager()
        .getProperties().getProperty("addArticleToWorkdesk"), true);
      // Only a new article (negative id) during table construction gets its home section marked
      // for the work desk.
      if (homeSectionRel != null && article.getId() < 0 && editor.initialize) {
        if (addToWorkdesk) 
      	homeSectionRel.setAtWorkDesk(true);
      }      
      
      Iterator i = article.getSections().iterator();
      
      while (i.hasNext()) {
        IOSectionArticleRelation secRel =
            (IOSectionArticleRelation) i.next();

        // do not add topics, if we are editing sections
        if (!editTopic && secRel instanceof IOTopicArticleRelation) {
            continue;
        }
        
        // The "all" type section is kept aside in allSection and never shown, because getRelations
        // always adds it back at the front.
        if (((LightSection)secRel.getContainerObject()).getSectionType().equalsIgnoreCase("all")) {
          allSection = secRel;
        } else if (homeSection != null && secRel.getContainerObject().getId() == homeSection.getId()) {
          homeSectionRel = null;
	      // Relations with a negative section id are not shown.
	      if (secRel.getSectionId() >= 0)
		  addToList(0, secRel);
        } else {
			// ignore relation which are not visible
	      if (secRel.getSectionId() >= 0)
		  addToList(data.size(), secRel);
	    }
      }
      // Added only when the article listed no relation to the home section.
      if (homeSectionRel != null) {
          addToList(0, homeSectionRel);
      }
    } 

    /**
     * Inserts a relation at the index unless a relation to the same container is already listed
     * with a different priority. A listed relation with negative priority is replaced; otherwise
     * the new one goes to the hidden duplicates list. For example, a listed container 5 with
     * priority -1 is replaced by container 5 with priority 2, while a listed priority 3 keeps its
     * row and sends the priority 2 relation to duplicates.
     */
    private void addToList(int index, Object o) {
	IOSectionArticleRelation toAdd = (IOSectionArticleRelation) o;

	boolean isDuplicate = false;
	Iterator it = data.iterator();
	while (it.hasNext()) {
	    IOSectionArticleRelation tmpRel = (IOSectionArticleRelation) it.next();
		// found the same containerId
	    if (tmpRel.getContainerId() == toAdd.getContainerId()) {
			// but not with the same priority
		if (!Objects.equals(tmpRel.getPriority(), toAdd.getPriority())) {
			// the listed relation has a negative priority, replace it
		    if (tmpRel.getPriority().intValue() < 0) {
			// Removing a listed entry before the target shortens data ahead of it by one, so the
			// target moves back with it.
			// Example: data holds one row, index is 1, the row is replaced, and index becomes 0.
			if (data.indexOf(tmpRel) < index) {
			    index--;
			}
			it.remove();
		    } else { // otherwise keep the new one in the duplicates list
			duplicates.add(toAdd);
			isDuplicate = true;
		    }
		    break;
		}
	    } 
	}
	if (!isDuplicate) {
	    // Clamps the index so that an index decreased by a removal never falls below zero.
	    if (index < 0) {
		index = 0;
	    }
	    data.add(index, o);
	}
    }

    /**
     * Rebuilds both lists from the article, fires one data-changed event and then reselects the
     * previous row if it still exists.
     */
    protected void addElementsFromArticle() {
	int sel = editor.getSelectedRow();
      data = new ArrayList();
	duplicates = new ArrayList();
      if (editor.editTopics) {
        addTopicsFromArticle();
      }
      else {
        addSectionsFromArticle();
      }
      fireTableDataChanged();
	if (sel >= 0) {
	    try {
		editor.setRowSelectionInterval(sel, sel);
	    } catch (Exception ex) { 
		/* Doesn't matter, if this goes wrong!!! */
	    }
	}
    } 

    // return LightSection of IORelation Objects
    protected java.util.Collection getSections() {
      // Each visible row's related object is cast to LightSection.
      Collection ret = new ArrayList();
      Iterator it = data.iterator();
      while (it.hasNext()) {
        LightSection l = (LightSection) ( (IOSectionArticleRelation) it.next()).getRelationObject();
        ret.add(l);
      }
      return ret;
    }
    
    public int getRowCount() {
      return data.size();
    }

    public int getColumnCount() {
      // Name, work-desk checkbox and web-desk icon, matching NAME, WORK and WEB.
      return 3;
    }

    /**
     * Returns a String for column 0 and new Swing components for the other columns; the renderer
     * paints components as they are and turns strings into path labels.
     */
    public Object getValueAt(int row, int col) {
      IOSectionArticleRelation rel = (IOSectionArticleRelation) data.get(row);

      switch (col) {
        case 0:
        {
	  if (rel instanceof IOTopicArticleRelation)
	      return ((LightTopic)rel.getContainerObject()).getDescription();
	  // prefix the publication name if there are friendly publications
	  String pubName = "";
	  try {
	      // With friendly publications present the path is prefixed by the publication name, for
	      // example "(Daily) /news/sport"; if that lookup throws, the bare path is shown.
	      if (AbstractManagerFactory.getDefaultPuclicationManager().getFriendlyPublications().size() > 0) {
		  pubName = "(" + AbstractManagerFactory.getDefaultPuclicationManager().getPublication(((LightSection)rel.getContainerObject()).getPublicationId()).getName() + ") ";
	      }
	  } catch (Exception ex) {
	      // leave string empty
	  }
	  return pubName + ((LightSection)rel.getContainerObject()).getPath();
	}

      case 1:
	if (rel instanceof IOTopicArticleRelation)
	    return new IOJLabel();
	else {
	    // A new checkbox is made on each call, showing the work-desk flag, and it is disabled for
	    // a relation already on the web desk.
	    JCheckBox box = new JCheckBox("", rel.isAtWorkDesk());
	    if (rel.isAtWebdesk()) {
		box.setEnabled(false);
	    }
	    return box;
	}	
      case 2: {
	  IOJLabel tmp = new IOJLabel();
		
	  // The label is empty unless the relation is on the web desk, when it shows the small on-web
	  // icon.
	  if (rel.isAtWebdesk())
	    tmp.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ONWEB_S));

	  return tmp;
	}
      }
      return null;
    } // getValueAt()

    /**
     * remove a certain section from the ArrayList and updates the model
     *
     * @param object the object to remove, a IOSectionArticleRelation
     * @return to test, if it worked
     */
    protected boolean removeObject(Object object) {
      // Removes the first row with the same container id and also drops any hidden duplicates of
      // that container; in section mode the last row is never removed, so the method then returns
      // false.
      if (object instanceof IOSectionArticleRelation) {
        IOSectionArticleRelation rel = (IOSectionArticleRelation) object;

        // iterate over collection to find correct relation, then remove it
        Iterator i = data.iterator();
        while (i.hasNext()) {
          IORelation io = (IORelation) i.next();
		if (io.getContainerId() == rel.getContainerId() && (editTopic || data.size() > 1)) { // keep at least one section, topics may all be removed
            i.remove();
			// now check if there was a duplicate in duplicates list
			// in data as well as in the duplicates list
			Iterator dupIt = duplicates.iterator();
			while (dupIt.hasNext()) {
			    IOSectionArticleRelation dup = (IOSectionArticleRelation) dupIt.next();
			    if (dup.getContainerId() == rel.getContainerId()) {
				dupIt.remove();
			    }
			}
          // The fired range runs over the remaining rows, so listeners such as the article
          // listener see a change on each removal.
          fireTableRowsDeleted(0, data.size());
          return true;
        }
      }
      }
      return false;
    }    
    
    public IORelation getRowValue(int row) {
      // A negative row gives null, which callers use for "no selection".
      if (row <= data.size() && row >= 0) {
        return (IORelation)data.get(row);
      }
      return null;
    }
    

    /**
     * Builds the array the article stores: in section mode [allSection, duplicates, rows], for
     * example one duplicate and two rows give length 4. In topic mode the length is data.size(),
     * filled from the front of the duplicates-then-rows list.
     */
    public IORelation[] getRelations() {
      IORelation[] rel = null;
      ArrayList tmp = new ArrayList(duplicates);
      tmp.addAll(data);
      Object[] o = tmp.toArray();
      int count = 0;
      int minus = 0;
      if (!editTopic) {
          rel = new IORelation[tmp.size()+1];
        try {
          // The "all" section is looked up afresh in the home publication, so a change of home
          // publication also changes it.
          allSection = new IOSectionArticleRelation(AbstractManagerFactory.getDefaultPuclicationManager().getPublication(getHomePublicationId()).getAllSection(), article.getId());
        } catch (Exception ex) {
          // keep the previous allSection
        }
          rel[0] = allSection;
        count = 1;
        minus = 1;
      } else {
        rel = new IORelation[data.size()];
      }
      for (; count < rel.length; count++) {
        rel[count] = (IORelation) o[count-minus];
      }
      return rel;
    }
    
    /**
     * Uses row 0 and throws IllegalInputException with the bundle message when that section may
     * not be a home section; -1 in topic mode or with no rows.
     */
    public int getHomeSection() throws IllegalInputException {
      if (!editTopic) {
      IOSectionArticleRelation rel = (IOSectionArticleRelation)getRowValue(0);
      if (rel != null) {
        LightSection section = (LightSection)rel.getContainerObject();

        if  (section.allowAsHomesection())
          return section.getId();
        else throw new IllegalInputException(0, this.getClass().getName(),
            bundle.getString("metaTab.section.error.homesection"), null);
      }
      }
      return -1;
    }

  /**
   * Same rule as getHomeSection, returning the publication id of the row 0 section.
   */
  public int getHomePublicationId() throws IllegalInputException {
	if (!editTopic) {
	    IOSectionArticleRelation rel = (IOSectionArticleRelation)getRowValue(0);
	    if (rel != null) {
		LightSection section = (LightSection)rel.getContainerObject();

		if  (section.allowAsHomesection())
		    return section.getPublicationId();
		else throw new IllegalInputException(0, this.getClass().getName(),
						     bundle.getString("metaTab.section.error.homesection"), null);
	    }
	}
	return -1;
    }


    public void addRow(Object o) {
      addRow(o, data.size());
    }
    
    /**
     * Clamps the index into 0..size; inserting at row 0 in section mode first writes the object's
     * publication id to the article, even if addToList then puts it among the hidden duplicates.
     */
    public void addRow(Object o, int index) {
      if (index >= data.size()) index = data.size();
      if (index < 0) index = 0;
      
      //set new publicationID to ECSArticle
      if (index == 0 && !editTopic) {
        IOObject ob = (IOObject)o;
        try {
          article.updateAttribute("publicationId", new Integer(ob.getPublicationId()));
        }
        catch (IllegalInputException e) {
          e.printStackTrace();
        }
      }
	addToList(index, o);
      // Fires an insert event over all rows, which in section mode makes the article listener
      // rewrite the relations.
      fireTableRowsInserted(0, data.size());
    }  
    
    public void setContent(IORelation[] rel) {
      addElementsFromArticle();
    }
    public void updateFromArticle() {
      addElementsFromArticle();
    }

    /**
     * Only the work-desk column of a section relation not on the web desk is editable, and asking
     * takes the field locks; if locking fails the cell stays read-only.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (columnIndex == 1) {
            IOSectionArticleRelation rel = (IOSectionArticleRelation)getRowValue(rowIndex);
            if (rel.isAtWebdesk()) {
                return false;
            } else if (rel instanceof IOTopicArticleRelation) {
		return false;
	    } else if (table.lock()) {
                return true;
            }
	
      }
      return false;
    }

    /**
     * Sets only the work-desk flag on the relation object and fires no model event, so the article
     * listener does not run for this change.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      IOSectionArticleRelation rel = (IOSectionArticleRelation)getRowValue(rowIndex);
      if (rel == null)
        return;
      if (columnIndex == 1) {
        rel.setAtWorkDesk(((Boolean)aValue).booleanValue());
      }

    }

    /**
     * Removes the row and inserts it again through addRow, so row 0 rules apply. For example rows
     * A, B, C with move(0, 2) give B, C, A. Clearing dragObject keeps a later removeDragObject
     * from removing the moved row.
     */
    public void move(int fromPosition, int toPosition) {
        IOSectionArticleRelation section = (IOSectionArticleRelation)getRowValue(fromPosition);
        data.remove(fromPosition);
        addRow(section, toPosition);
	editor.dragObject = null;
    }
    /**
     * Compares section ids of the visible rows only; hidden duplicates are not searched.
     */
    public boolean containsObject(int id) {
	Iterator i = data.iterator();
	while(i.hasNext()) {
	    IOSectionArticleRelation section = (IOSectionArticleRelation) i.next();
	    if (section.getSectionId() == id)
		return true;
	}
	return false;
    }
  }

/**
 * Builds a preview of the edited article and shows it in the editor of the selected section,
 * reusing an open section editor tab or opening one and waiting for the tab change.
 */
static class PreviewInSectionAction extends AbstractECSAction {

    LightArticle previewArticle;
    SectionEditorImpl sectionEditor;
    int indexOfArticle;

    final ChangeListener l;
private final ArticleEditor_SectionTable editor;

/**
	 * creates an action for previewing the article in the selected section
	 *
	 * @param title
	 *            menu title of the action
	 */
    public PreviewInSectionAction(final ArticleEditor_SectionTable editor, String title) {
	super(title);
this.editor = editor;
	previewArticle = null;
      sectionEditor = null;
      // The tab selected when the action is created, taken to be the article editor, so the view
      // can return to it after the section editor opens.
      indexOfArticle = TaskContainer.getInstance().getSelectedIndex();
      // Runs on the next tab change, takes the last tab as the newly opened section editor, goes
      // back to the article tab, shows the preview and then unregisters itself so it fires once.
      l = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          int pos = TaskContainer.getInstance().getComponentCount()-1;
          sectionEditor = (SectionEditorImpl) TaskContainer.getInstance().getComponentAt(TaskContainer.getInstance().getComponentCount()-1);
          TaskContainer.getInstance().setSelectedIndex(indexOfArticle);
          callPreview();
          TaskContainer.getInstance().removeChangeListener(l);
        }
      };
    }

    protected void handleAction(ActionEvent e) {
	int selectedRow = editor.getSelectedRow();
	  // build preview
	try {
	  // The selected tab must be an article editor; if it is not, or the preview or its lookup
	  // fails, the action ends here.
	  ArticleEditorImpl sel = (ArticleEditorImpl) TaskContainer.getInstance().getSelectedComponent();
	  int previewId = sel.preview();
          previewArticle = (LightArticle) GUIConverter.getInstance().getLight(previewId, 1, editor.article.getPublicationId(), false);
        } catch (Exception e1) {
	  return;
	}

	// The container id of the selected row names the section editor to look for.
	IORelation selected = editor.getRowValue(selectedRow);
	int secId = selected.getContainerId();
	// reuse sectione editor
	int count = TaskContainer.getInstance().getTabCount();
	for (int i=0; i < count; i++) {
	    Object editorObj = TaskContainer.getInstance().getComponentAt(i);
	    if (editorObj instanceof SectionEditorImpl) {
		SectionEditorImpl sEd = (SectionEditorImpl) editorObj;
		if (sEd.getEditorObject().getId() == secId) {
		    sectionEditor = sEd;
		    // Setting i to count ends the tab search at the first matching editor.
		    i = count;
		}
	    }
	}
	if (sectionEditor == null) { // open the section in editor
          // The listener is registered before the editor is opened, so it sees the tab change that
          // opening causes.
          TaskContainer.getInstance().addChangeListener(l);
	    OpenEditorAction a = new OpenEditorAction(editor.shortKeyBundle.getString("rightclickmenu.open"), editor);
	    a.actionPerformed(new ActionEvent(this, -1, ""));
	} else {
	    callPreview();
	}
    }

    final void callPreview() {
      Map previewMap = new HashMap();
      // The preview maps the edited article to its preview light article.
      previewMap.put(editor.article, previewArticle);
      sectionEditor.previewInBrowser(previewMap);
    }
    
    protected String getDescription() {
	return getClass().getName();
    }
}

  /**
   ** SectionTableCellRenderer ** renders the cells of the section table
   *
   */

  class SectionTableCellRenderer implements TableCellRenderer {

    private Color selectedFocus;
    private Color selectedNotFocus;

    private boolean useHeader;
  private int sectionRootId;

    public SectionTableCellRenderer(boolean useHeader) {
      this.useHeader = useHeader;
      initialize();
    }

    private void initialize() {
      selectedFocus = new Color(0x0008246B);
      selectedNotFocus = new Color(0x00424142);
    try {
    sectionRootId = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getRootSection().getId();
  }
  catch (Exception ex) {
    }

  }

    /**
     * Builds the component through setCell and then applies selection colours; it is transparent
     * unless the row is selected.
     */
    public java.awt.Component getTableCellRendererComponent
        (javax.swing.JTable table, java.lang.Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
      
      // let setcell do the job
      JComponent jComp = setCell(value, row, column, table);

      // Unselected cells stay transparent, matching the table, which is not opaque.
      jComp.setOpaque(false);
      
	    if (isSelected) {
        jComp.setBackground(selectedFocus);
        jComp.setForeground(java.awt.Color.white);
        if (!table.hasFocus()) {
          jComp.setBackground(selectedNotFocus);
        }
        // Opacity is needed for the selection background to be painted.
        jComp.setOpaque(true);
	}
	    else {
        jComp.setForeground(java.awt.Color.black);
	}
      return jComp;
    }

    /**
     * Converts a cell value into a component and, as a side effect, writes the owning table's
     * tooltipText.
     */
    public JComponent setCell(Object value, int row, int column, JTable table) {
	   ArticleEditor_SectionTable t = null;
      IOSectionArticleRelation rel = null;
	   // The relation is looked up only for this table type and is used below to choose the font.
	   if (table instanceof ArticleEditor_SectionTable) {
        t = (ArticleEditor_SectionTable) table;
        if (t != null) {
          rel = (IOSectionArticleRelation) t.getRowValue(row);
        }
      }
  
      JComponent comp = null;

      if (value == null) {
        tooltipText = null;
        comp = new IOJLabel();
      }
      else if (value instanceof JComponent) {
        tooltipText = null;
        comp = (JComponent) value;
      }
      else if (value instanceof Boolean) {
        tooltipText = null;
        JCheckBox cb = new JCheckBox();
        cb.setSelected(((Boolean) value).booleanValue());
        comp = cb;
      }
      else if (value instanceof Icon) {
        tooltipText = null;
        IOJLabel tmp = new IOJLabel( (Icon) value);
        comp = tmp;
      }
      else if (value instanceof Integer) {
        tooltipText = null;
        IOJLabel tmp = new IOJLabel();
        tmp.setText(value.toString());
        tmp.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        comp = tmp;
      }
      else if (value instanceof String) {
	 // The tooltip keeps the whole path, while the label may be shortened below.
	 tooltipText = (String)value;
	  IOJLabel label = new IOJLabel();
	
  
	  if (showFullPath) {
		  label = new IOJLabel( (String) value);
		
			String text = label.getText();
		
			// Drops leading characters one at a time until the label fits the column, showing
			// "..." before the rest; for example "/news/sport" that is too wide becomes
			// "...news/sport", then "...ews/sport".
			while (text.length() > 0 && label.getPreferredSize().width > getColumnModel().getColumn(column).getWidth()) {
	    			text = text.substring(1);
	    			label.setText("..." + text);
			}
          }
	  else {
	  // don't show full path, only name
	    String text = ((String)value).substring(((String)value).lastIndexOf("/")+1);
		label = new IOJLabel(text);
	  }
        comp = label;
      }
      else {
        tooltipText = null;
          IOJLabel tmp = new IOJLabel(value.toString());
          comp = tmp;
      }

      //
      // Set Font accordingly if rel was dummy or not
      //
	
      try {
	  // Dummy sections are shown in italics; with no relation the exception is swallowed and the
	  // font stays as built.
	  Object o = rel.getContainerObject();
	  if (o instanceof LightSection) {
	      LightSection s = (LightSection) o;
	if (s.isDummy()) {
		comp.setFont(comp.getFont().deriveFont(java.awt.Font.ITALIC));
	} else {
		comp.setFont(comp.getFont().deriveFont(java.awt.Font.PLAIN));
	}
	}
      } catch (Exception ex) {};
      

      // In the section table row 0, the home section, is bold.
      if (useHeader && row == 0) {
        comp.setFont(comp.getFont().deriveFont(java.awt.Font.BOLD));
      }
      comp.setOpaque(false);

	
      return comp;
    }
  } // SectionTableCellRenderer


  /**
  * check box editor for the work desk column
  */

  class SectionTableCellEditor implements TableCellEditor {

    /**
     * Cell editor listeners, which JTable adds while an edit is running.
     */
    private ArrayList listeners = new ArrayList();

    private JCheckBox currentBox;
    private SectionTableModel tableModel;

    public SectionTableCellEditor(SectionTableModel tableModel) {
      this.tableModel = tableModel;
    }

    /**
     * A new checkbox per edit; the first toggle stops editing at once, so JTable passes the new
     * value to the model's setValueAt without a second click.
     */
    private JCheckBox createEditor(IOSectionArticleRelation ar) {
      JCheckBox box = new JCheckBox();
      box.setSelected(ar.isAtWorkDesk());
      box.addItemListener( (new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          fireEditingStopped();
        }
      }));
      currentBox = box;
      return box;
    }

    public java.awt.Component getTableCellEditorComponent
        (JTable table, Object value, boolean isSelected, int row,
        int column) {

      // For a row without a relation the previous box is returned unchanged.
      Object current = tableModel.getRowValue(row);
      if (current == null || (!(current instanceof IOSectionArticleRelation)))
        return currentBox;
      IOSectionArticleRelation relation = (IOSectionArticleRelation) current;

      currentBox = createEditor(relation);
      return currentBox;
    }
    public void removeCellEditorListener(CellEditorListener cel) {
      listeners.remove(cel);
    }

    public void addCellEditorListener(CellEditorListener cel) {
      listeners.add(cel);
    }

    public void cancelCellEditing() {
      fireEditingCanceled();
    }

    public boolean stopCellEditing() {
      fireEditingStopped();
      return true;
    }

    /**
     * Clicking the checkbox does not change the row selection.
     */
    public boolean shouldSelectCell(java.util.EventObject eo) {
      return false;
    }

    public boolean isCellEditable(java.util.EventObject eo) {
      return true;
    }

    /**
     * JTable hands this Boolean to the model's setValueAt when editing stops.
     */
    public java.lang.Object getCellEditorValue() {
      return new Boolean(currentBox.isSelected());
    }

    protected void fireEditingCanceled() {
      ChangeEvent ce = new ChangeEvent(this);
      for (int i = listeners.size() - 1; i >= 0; i--) {
        ( (CellEditorListener) listeners.get(i)).editingCanceled(ce);
      }
    }

    protected void fireEditingStopped() {
      ChangeEvent ce = new ChangeEvent(this);
      for (int i = 0; i < listeners.size(); i++) {
        ( (CellEditorListener) listeners.get(i)).editingStopped(ce);
      }
    }


  } // SectionTableCellEditor

  /**
   * Toggles the work-desk flag of the selected row when it is not on the web desk and the locks
   * are obtained, then repaints later on the event thread; the model fires no event, so the
   * article is not updated here.
   */
  static class  SpaceAction extends AbstractAction {
        final ArticleEditor_SectionTable editor;

        SpaceAction(final ArticleEditor_SectionTable editor) {
	    this.editor = editor;
	}

        public void actionPerformed(ActionEvent e){
        int selectedRow = editor.getSelectedRow();
        IOSectionArticleRelation rel = (IOSectionArticleRelation) editor.getRowValue(editor.getSelectedRow());
        if (rel != null && !rel.isAtWebdesk() && editor.lock()) {
            if (rel.isAtWorkDesk()) {
                rel.setAtWorkDesk(false);
            } else {
                rel.setAtWorkDesk(true);
            }
            Runnable upd = new Runnable() {
                public void run() {
                    editor.updateUI();
                }
            };
            SwingUtilities.invokeLater(upd);
        }
    }
    }

/**
 * Action for removing the selected section
 */
private static class DeleteAction extends AbstractAction {
/**
 * Deletes the selected row after the read-only check and the locks; removeSelectedItem still
 * applies the home publication and last-row rules.
 */
private final ArticleEditor_SectionTable editor;
	public DeleteAction(final ArticleEditor_SectionTable editor, String menuTitle, Icon icon) {
		super(menuTitle, icon);
this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
	    if (editor.lockable.isReadOnly())
		return;
      if (editor.lock()) {
        editor.removeSelectedItem();
    }
  }
}

}
