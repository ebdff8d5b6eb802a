package neo.client.gui.components.table.SmartTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.exceptions.ServerException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.guiConverter.TypeConverterFactory;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOLink;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightImage;
import neo.client.gui.ioObjects.LightLink;
import neo.client.gui.ioObjects.LightMedia;
import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.gui.taskContainer.LinkModifierDialog;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.content.type.RelationType;

import org.apache.log4j.Category;

/**
 * For displaying a relatedtable in edit mode
 */
public class RelatedObjectSmartJTable extends SmartTable implements Lockable, ClipboardOwner, RightClickAble,
         Cleaner, ECSEventListener {

 	private static Category logger = Category
		.getInstance(RelatedObjectSmartJTable.class);

    /**
     * The tablemodel
     */
    RelatedObjectSmartTableModel tableModel;

    /**
     * The lockable specified in constructor
     */
    private Lockable lockable;

    /**
     * Specifies if the relations IS locked, not NEEDD to lock
     * (0 = unlocked, 1 = locked by current user, 2 = locked by other user, 3 = lock not needed)
     */
    private int lockStatus = Lockable.NO_LOCK;

    /**
     * The article that RelatedObjects are related to
     */
    private IOArticle article;

    /**
     * Specifies default placement for images
     */
    private String defaultPlacement = "";

    /**
     * Specifies default alignment
     */
    private String defaultAlignment = "";

    /**
     * the key for this field in the lock-table
     */
    private final String KEY = "articleRelations";

    private ResourceBundle bundle =
    ECSResourceBundle.getECSBundle("ArticleEditorBundle");
    private Clipboard systemClip;

    private ArrayList actions;

    /**
     * Disposable cell editor
     */
    private RelatedObjectSmartTableCellEditor cellEditor;

    /**
     * The configurator for this table
     */
    private RelatedObjectTableConfigurator configurator;

    /**
     * shortkeys for this articleeditor
     */
    private ArrayList keys;

    ArticleEditor editor;

    /**
     * Create a RelatedObjectSmartJTable
     * @param tableModel0 A specified RelatedObjectSmartTableModel
     * @param rtc0 A specified RelatedObjectTableConfigurator
     * @param lockable0 Aspecified lockable
     * @param art0 The article that RelatedObjects are related to
     * @param editor0 The article editor showing this table
     * @param manager0 The focus manager
     */
    public RelatedObjectSmartJTable(RelatedObjectSmartTableModel tableModel0, RelatedObjectTableConfigurator rtc0, Lockable lockable0, IOArticle art0, ArticleEditor editor0, FocusManager manager0) {
        super(tableModel0, rtc0, true, true, manager0);
        tableModel = tableModel0;
        tableModel.setData(art0.getRelatedObjects());
        this.lockable = lockable0;
        this.article = art0;
        this.editor = editor0;
        this.configurator = rtc0;
        // The model is given this table as its lockable, not the one passed to the constructor, so
        // its lock requests go through getLock here.
        tableModel.setLockable(this);
        String defaultImageRelationField = (String) AbstractManagerFactory
            .getDefaultPropertyManager().getProperties().get("defaultImageArticleRelationField");
        String defaultImageRelationAlignment = (String) AbstractManagerFactory
            .getDefaultPropertyManager().getProperties().get("defaultImageRelationAlignment");
        setDefaultAlignment(defaultImageRelationAlignment);
        setDefaultPlacement(defaultImageRelationField);
        addListeners();
        cellEditor = new RelatedObjectSmartTableCellEditor(editor0, this, rtc0);
        this.table.setDefaultEditor(Object.class, cellEditor);
        this.table.setDefaultEditor(IOJCheckBox.class, cellEditor);
        // setRowSelectionInterval throws on an empty table, so the first row is preselected only
        // when rows exist.
        if (tableModel.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }

        /** Rows colors */
        Color lightColor = new Color(0xC7C5C3);
        Color darkColor = new Color(0xB5B4B3);

        table.setDefaultRenderer(Object.class,
                new SmartTableObjectCellRenderer(
                        3, lightColor,
                        darkColor));

        ResourceBundle rb = ECSResourceBundle.getECSBundle("ShortKeyBundle");
        ShortKey deleteOne = new ShortKey(new DeleteAction(this), true, false,
                this.getTable(), 1, rb
                        .getString("shortkey.deleteelement.description"),
                KeyEvent.VK_B);
        keys = new ArrayList();
        keys.add(deleteOne);
        // Group 5 and this same keys list must be passed again in cleanUp to remove the shortcut.
        ShortKeyHelper helper = new ShortKeyHelper(
                5, keys);
    }

    /**
     * setup the listeners
     */
    private void addListeners() {
        final EnterAction enterAction = new EnterAction(this);
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                table.requestFocus();

                // The equality test matches a plain left double click only. Holding Shift or Ctrl
                // while clicking does not open anything.
                if (me.getModifiers() ==
                    InputEvent.BUTTON1_MASK && me.getClickCount() == 2) {
                    enterAction.actionPerformed(new ActionEvent(this, 0, ""));
                }
            }

        });

        ActionMap am = table.getActionMap();
        InputMap im = table.getInputMap();
        am.put("openrelation", enterAction);
        // Enter runs the same action as a double click.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "openrelation");

        /**
         * If no selected row when focus, then select the first one to make the
         * shortkeys show actions with the first row.
         */
        table.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                if (table.getSelectedRowCount() <= 0 && tableModel.getRowCount() > 0) {
                    table.setRowSelectionInterval(0, 0);
                }
            }
        });
        try {
            // cleanUp unsubscribes with the same range. A failed subscription is only printed, and
            // the table then gets no delete events.
            AbstractManagerFactory.getDefaultEventManager().subscribe(this,
                0, Integer.MAX_VALUE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * load relation default alignment from configfile
     */
    private void setDefaultAlignment(String defaultFromConfig) {
        if (logger.isDebugEnabled()) {
        	logger.debug("default alignment from configfile:" +
                defaultFromConfig);
        }
        // A missing or empty config value falls back to "left".
        if (defaultFromConfig != null &&
            defaultFromConfig.length() > 0) {
            defaultAlignment = defaultFromConfig;
        } else {
            defaultAlignment = "left";
        }
    }

    /**
     * Set the default field for image relations
     */
    private void setDefaultPlacement(String defaultFromConfig) {
        if (logger.isDebugEnabled()) {
        	logger.debug("default alignment from configfile:" +
                defaultFromConfig);
        }
        // The fallback is the name of the article type's first relation type. If there are none,
        // or the lookup fails, the placement stays empty.
        if (defaultFromConfig != null &&
            defaultFromConfig.length() > 0) {
            defaultPlacement = defaultFromConfig;
        }
        else {
            //no default, then set it to the first relation type of the article type
            try {
                RelationType[] relTypes =
                        AbstractManagerFactory.getDefaultArticleTypeManager().
                        getArticleType(article.getArticleType()).
                        getRelationTypes();
                if (relTypes != null && relTypes.length > 0) {
                    defaultPlacement = relTypes[0].getName();
                }
            } catch (Exception e) {
                logger.error("error when setting default placement of image", e);
            }
        }
    }

    /**
    * Unlock this field. Calls Lockable for the article containing the field.
    */

    public void unlockField(String key) throws
            IllegalOperationException, neo.client.exceptions.ServerException {
        // The key argument is ignored and KEY is always used. The status is reset only when the
        // unlock call returns normally.
        lockable.unlockField(KEY);
        setLockStatus(Lockable.NO_LOCK);
    }

    /**
    * Tries to get the lock if it is not already taken.
    * @param key not used
    * @return true if there is a lock
    */
    public boolean hasLock(String key) {
        return getLock();
    }

    /**
     * Check if this field is currently readonly for this user
     * @return return the value from the Lockable implementoer for RelatedObjects
     */
    public boolean isReadOnly() {
        return lockable.isReadOnly();
    }

    /**
     * Locks the relations field through the lockable.
     * @param key not used
     */
    public void lockField(String key) throws IllegalOperationException,
            neo.client.exceptions.ServerException {
        try {
            // The status becomes 1 only after the lockable accepts the lock. Other exception types
            // stop here without being rethrown and leave the status unchanged.
            lockable.lockField(KEY);
            setLockStatus(Lockable.MY_LOCK);
        } catch (Exception e) {
            if (e instanceof IllegalOperationException) {
                throw (IllegalOperationException) e;
            }
            else if (e instanceof neo.client.exceptions.ServerException) {
                throw (neo.client.exceptions.ServerException) e;
            }
        }
    }

    /**
     * Set status of lock
     */
    public void setLockStatus(int lockstatus) {
        lockStatus = lockstatus;
    }

    /**
     * check if locked by currently logged in user
     */
    public boolean isLockedByCurrentUser() {
        return lockStatus == Lockable.MY_LOCK;
    }

    /**
     * check if locked by some other user
     */
    public boolean isLockedByOtherUser() {
        return lockStatus == Lockable.LOCKED_BY_OTHER;
    }

    /**
     * Will try to get lockstatus from server. Used when user tries to do
     * something in this field that needs lock. THIS IS NOT A GETTER!
     * @return true if lock if taken or allready taken
     */
    private boolean getLock() {
        // Status 3 is checked first, so a field that needs no lock always reports false, even for
        // an article without a positive id.
        boolean lock = true;
        if (lockStatus == Lockable.READ_ONLY) {
            return false;
        }

        // An article whose id is not positive never contacts the lockable and always reports the
        // lock as held.
        if (article.getId() > 0) {
            if (isLockedByCurrentUser()) {
                return true;
            }
            else if (isLockedByOtherUser()) {
                return false;
            }
            else {
                //try to get lock
		    	if (logger.isDebugEnabled()) {
                	logger.debug("tries to lock articleRelations");
                }
                try {
                    // Any failure to lock counts as "not locked", and lockStatus is left as it
                    // was. A later call will try again.
                    lockable.lockField(KEY);
                    lock = true;
                }catch (Exception e) {
                    lock = false;
                }
                if (lock) {
                    setLockStatus(Lockable.MY_LOCK);
                    return true;
                } else {
                    //locked by other user or something else wrong
                    return false;
                }
            }

        } else {
            return true;
        }

    }


     /**
     * Create a relation according to that type of ioobject
     * if image, set placement and alignment
     * if media, set alignment
     * if article, set the reverse attribute to false
     */
    private IOArticleRelation createRelation(IOObject relationObject) {
        // Returns null for objects that are already relations and for types not handled below. If
        // the cache lookup fails, the object passed in is used unchanged.
        IOArticleRelation relation = null;
        /**
         * Return from this method.
         */
        if (relationObject instanceof IORelation) {
            return relation;
        }
        try {
            relationObject = ObjectCacheFactory.getDefaultObjectCache().
                getLightObject(relationObject);
        } catch (Exception e) {
            logger.warn("error when getting object from cache", e);
        }
        if (relationObject instanceof LightImage) {
            relation =
                new IOArticleRelation(
                    16,
                    article.getId(),
                    article.getPublicationId(),
                    relationObject);
            // The placement is upper-cased here, and the alignment is stored as given.
            relation.setPlacement(defaultPlacement.toUpperCase());
            relation.setAlignment(defaultAlignment);
        }
        else if (relationObject instanceof LightMedia) {
            relation =
                    new IOArticleRelation(
                            30,
                            article.getId(),
                            article.getPublicationId(),
                            relationObject);
            relation.setAlignment(defaultAlignment);
        }
        else if (relationObject instanceof LightArticle) {
            relation =
                    new IOArticleRelation(
                            22,
                            article.getId(),
                            article.getPublicationId(),
                            relationObject);
            // Article relations start as not reverse. addRow may switch this on from the
            // twowayRelationDefault property.
            relation.setReferenceAttribute("reverse",
                                           Boolean.FALSE);
        }
        else if (relationObject instanceof LightLink) {
            relation =
                new IOArticleRelation(
                    24,
                    article.getId(),
                    article.getPublicationId(),
                    relationObject);
        }
        return relation;
    }

    /**
     * Creates and inserts a new relation with the given relation object at the
     * given index.
     * Check if alignment set in lightimage, if so, keep.
     */
    private boolean addRow(IOObject relObject, int index) {
    	if (logger.isDebugEnabled()) {
        	logger.debug("Tries to add a row to the table");
        }
        IOArticleRelation rel = createRelation(relObject);

        /**
         * relation is null if the IOObject is a relation or of an unsupported type.
         * Temporary values carried by dragged images are copied to the relation.
         */
        if (relObject instanceof LightImage) {
            LightImage im = (LightImage)relObject;
            // Only non-empty temporary values replace the defaults set in createRelation. These
            // values come from setTmpValuesOnImages when the image was dragged or copied out of a
            // table.
            if (im.getTmpAlign() != null &&
                !im.getTmpAlign().equalsIgnoreCase("")) {
                rel.setAlignment(im.getTmpAlign());
            }
            if (im.getTmpCatption() != null &&
                !im.getTmpCatption().equalsIgnoreCase("")) {
                rel.setCaption(im.getTmpCatption());
            }
            if (im.getTmpAlttext() != null &&
                !im.getTmpAlttext().equalsIgnoreCase("")) {
                rel.setAlttext(im.getTmpAlttext());
            }
        }
        else if (relObject instanceof LightArticle) {
          //If two way relations are the default and the article's section is an editor section,
          //make the relation reverse too
          if (
              StringUtil.getBoolean(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("twowayRelationDefault", "false"), false) &&
              (((LightArticle) relObject).getSection().isEditor())
              )
          {
            rel.setReferenceAttribute("reverse", new Boolean ( true ));
          }
          // Article relations always get the "related" placement.
          rel.setPlacement("related");
        }

        // The lock is requested only once a relation was built. An unsupported object just beeps
        // and still returns true, so false means only that the lock was refused.
        if (rel != null) {
          if (!getLock()) {
              return false;
          }
            tableModel.addRow(rel, index);
        }
        else {
            Toolkit.getDefaultToolkit().beep();
        }
        return true;
    }

    /**
     * Used in dragAndDrop. Inserts a new row at the given row.
     * @return whether the insert was successful or not
     * @param dtdo The dropped object
     * @param dtde The dropevent
     */

    public boolean insertDropObject(Object dtdo,
                                    DropTargetDropEvent dtde) {
        // A drop counts as internal when the event source's string form starts with this class
        // name; anything else goes down the external path or is refused.
        if (dtde.getSource().toString().startsWith(this.getClass().getName())) {
            return handleInternalDnD(dtdo, dtde);
        }
        else if (dtdo instanceof IOObject || dtdo instanceof Collection) {
            return handleExternalDnD(dtdo, dtde);
        }
        else {
            return false;
        }
    }

    /**
     * Finds the row where the given DropTargetDropEvent should insert.
     * @param dtde The DropTargetDropEvent
     * @return The index of the row
     */
    private int findNewIndex(DropTargetDropEvent dtde) {
        // Assumes every row has the same height and truncates. For example, a drop at y = 47 with
        // a row height of 16 gives row 2.
        return (int) (dtde.getLocation().getY() / table.getRowHeight());
    }

    /**
     * Inserts the given Object using data from the given DropTargetDropEvent.
     * @param objectToInsert The ioObject to insert.
     * @param dtde The given DropTargetDropEvent.
     * @return whether the insert was successful or not
     */
    private boolean handleExternalDnD(Object objectToInsert, DropTargetDropEvent dtde) {
    	int oldIndex = table.getSelectedRow();
        int index = findNewIndex(dtde);
        if (objectToInsert instanceof Collection) {
        	Collection coll = (Collection) objectToInsert;
        	Iterator it = coll.iterator();
        	while(it.hasNext()) {
        		// Every item of the collection is inserted at the same drop index. The first
        		// refused lock stops the loop, and items already added stay in the table.
        		if (!addRow((IOObject) it.next(), index)) {
        			return false;
        		}
        	}
        	return true;
		}
        if (!addRow((IOObject)objectToInsert, index)) {
            return false;
        }
        // An insert at or above the selected row pushes that row down by one. For example, with
        // row 3 selected and an insert at row 2, the selection moves to row 4.
        if (oldIndex >= index) {
            oldIndex++;
        }
        // Covers the case of no earlier selection (-1) and keeps the index inside the model before
        // reselecting.
        if (oldIndex >= 0 && oldIndex < tableModel.getRowCount()) {
            table.setRowSelectionInterval(oldIndex, oldIndex);
        }
        return true;
    }

    /**
     * Moves the selected ioRelation to the drop location.
     * @param objectToInsert The selected ioRelation.
     * @param dtde The DroptargetEvent for this operation.
     * @return the negation of the move result
     */
    private boolean handleInternalDnD(Object objectToInsert, DropTargetDropEvent dtde) {
        int oldIndex = table.getSelectedRow();
        if (oldIndex < 0) {
            return false;
        }
        int newIndex = findNewIndex(dtde);
        // A move refused for lack of lock makes this return true, and a completed move makes it
        // return false.
        return !moveRelation(oldIndex, newIndex);
    }

    /**
     * Moves the ioRelation at the given oldIndex to the given newIndex.
     * @param oldIndex The original index of the ioRelation.
     * @param newIndex The new index of the ioRelation.
     * @return true on success, false on failure.
     */
    public boolean moveRelation(int oldIndex, int newIndex) {
        if (!getLock()) {
            return false;
        }
        tableModel.move(oldIndex, newIndex);
        return true;
    }

    /**
     * Used in dragAndDrop. Returns the underlying IOObject to drag.
     * @return the IOObject.
     */
    public Object getDragObject() {
        // One selected row is dragged as its relation object, and several as a Collection of them.
        // insertDropObject accepts both forms.
        if (table.getSelectedRowCount() == 1) {
            IOArticleRelation rel = (IOArticleRelation) tableModel.getRowValue(
                    table.getSelectedRow());

            /**
              * Set articlerelation tmp fields
              */
            setTmpValuesOnImages(rel);

            return rel.getRelationObject();
        }
        else {
            Collection coll = new ArrayList();
            int selected[] = table.getSelectedRows();
            for(int i=0; i<selected.length; i++) {
                IOArticleRelation rel = (IOArticleRelation) tableModel.getRowValue(
                    selected[i]);
                /**
                  * Set articlerelation tmp fields
                  */
                setTmpValuesOnImages(rel);
                coll.add(rel.getRelationObject());
            }
            return coll;
        }
    }

    /**
     * Injects all image specific IOArticleRelation fields from the given
     * IOArticleRelation into the embedded relation object.
     * @param rel The IOArticleRelation to inject from
     */
    private void setTmpValuesOnImages(IOArticleRelation rel) {
        // The relation's caption, alignment and alt text travel on the image so that addRow can
        // restore them at the drop target.
        if (rel.getRelationObject() instanceof LightImage) {
            LightImage im = (LightImage) rel.getRelationObject();
            im.setTmpCaption(rel.getCaption());
            im.setTmpAlign(rel.getAlignment());
            im.setTmpAlttext(rel.getAlttext());
        }
    }
    /**
     * Used in dragAndDrop. Removes the underlying IOObject from the table.
     */
    public void removeDragObject() {
        if (getLock()) {
            tableModel.deleteRow(table.getSelectedRow());
        }
    }

    /**
     * Used in dragAndDrop. Decides if the underlying IOObject
     * should be dragable.
     *
     */
    public boolean isObjectDragable() {
        // No drag starts while a cell is being edited.
        if (table.getCellEditor() != null) {
            return false;
        }
        if (getLock()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates and Adds a new relation with the given relation object
     * at last position
     */
    public boolean addRow(IOObject relObject) {
        return addRow(relObject, tableModel.getRowCount());
    }

    /**
     * @return the key for this field in the lock-table
     */
    public final String getKey() {
        return KEY;
    }

    /**
    * Update the table with the given data.
    * @param data New data from the server.
    */

    public void updateTable(Collection data) {
        tableModel.deleteAll();
        tableModel.setData(data);
    }

    /**
     * Get the added and removed relations.
     * If no lock return empty array (No changes)
     * @return The IORelations of the table.
     */

    public IORelation[] getChangedRelations() {
        // Only status 1 (locked by current user) returns relations. Every other status yields an
        // empty array.
        IORelation[] relations = new IORelation[0];
        /**
         * If no lock, return empty array (No changes)
         */
        if (this.lockStatus == Lockable.MY_LOCK) {
            relations = getAllRelations();
        }
        return relations;
    }

    /**
     * Gets all IORelations in the table (with filled priority) plus the reltype profiles that can't be seen in the table.
     * @return A collection with all ioArticleRelations.
     */
    public IORelation[] getAllRelations() {
        ArrayList relations = new ArrayList();
        // Priorities start at 1, and images (type 16, as created in createRelation) are counted
        // apart from all other rows. For example, rows image, article, image, link get 1, 1, 2, 2.
        // The priority is written onto the row objects themselves.
        int imPri = 1;
        int otherPri = 1;
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            IOArticleRelation rel = (IOArticleRelation) tableModel.getRowValue(i);
            if (rel.getType() == IOObject.ARTICLE_IMAGE_RELATION) {/* Images are numbered separately */
                rel.setPriority(imPri);
                imPri++;
            }
            else {
                rel.setPriority(otherPri);
                otherPri++;
            }
            relations.add(rel);
        }

        // Profiles are appended after the table rows and get no priority here.
        Collection profile = tableModel.getProfiles();
        relations.addAll(profile);

        return (IORelation[])relations.toArray(new IORelation[relations.size()]);
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        // Always reports a 200 by 200 preferred size, whatever the superclass computed.
        d.width = 200;
        d.height = 200;
        return d;
    }

    public void openRelationEditor() {
        if (getLock()) {
            IOArticleRelation ar = (IOArticleRelation)tableModel.getRowValue(
                    table.getSelectedRow());
            if (ar == null) {
                return;
            }
            // Only image and media relations (types 16 and 30 in createRelation) get an editor.
            // Building the editor is all that happens here.
            if (ar.getType() == IOObject.ARTICLE_IMAGE_RELATION || ar.getType() == IOObject.ARTICLE_MEDIA_RELATION) {

                RelatedObjectSmartTableEditor rte =
                        new RelatedObjectSmartTableEditor(ar, bundle,
                        defaultAlignment);
            }
        }
    }

    /**
     * Deletes the relation with the IOObject relObj from the table.
     */
    protected void deleteRow(Object relObj) {
        tableModel.deleteRow(relObj);
    }

    /**
     * Deletes the ioRelation on the given row from the table.
     * @param row The row in the table.
     */
    public void deleteRow(int row) {
        tableModel.deleteRow(row);
    }

    /**
     * Deletes the selected rows when shortkey is fired.
     */
    public void deleteRow() {
    	// The row is captured before any deletion and used afterwards to choose the row to
    	// reselect.
    	final int selRow = this.getTable().getSelectedRow();
    	if(selRow < 0) return;

    	if(isMoreThanOneSelected()) {

    		int[] selRows = this.getTable().getSelectedRows();

    		if (!isLockedByOtherUser()) {
    			if (isLockedByCurrentUser()) {
    				// Deletes run from the highest index down, because getSelectedRows is
    				// ascending and each removal would shift later rows.
    				for (int i = selRows.length - 1; i>=0; --i) {
                        deleteRow(selRows[i]);
                    }
    			} else if(getLock()) {
    				for (int i = selRows.length - 1; i>=0; --i) {
                      deleteRow(selRows[i]);
                    }
    			}
    		}
    	} else {
    		if (!isLockedByOtherUser()) {
    			if (isLockedByCurrentUser()) {
                    if (table.getSelectedRow() >= 0) {
                        deleteRow(table.getSelectedRow());
                    }
    			} else if(getLock()) {
                    if (table.getSelectedRow() >= 0) {
                    	deleteRow(table.getSelectedRow());
                    }
    			}
    		}
    	}

    	//step to next selected row
    	Runnable deleteHelper = new Runnable() {
            public void run() {
            	// If a row now sits at the old index, it is selected. If the deleted row was the
            	// last one, the new last row is selected instead. For example, deleting row 4 of 5
            	// selects row 3. An emptied table gets no selection.
            	if(getTable().getRowCount()-1 >= selRow) {
            		getTable().setRowSelectionInterval(selRow,selRow);
        		} else if(getTable().getRowCount() == selRow && getTable().getRowCount() > 0) {
        			getTable().setRowSelectionInterval(selRow-1,selRow-1);
        		}
            }
    	};

    	//wait until jvm looks at table and then go for table
    	SwingUtilities.invokeLater(deleteHelper);
    }

    /**
     * Gets the object from clipboard and inserts it into the table. Both
     * IOobject's and Collections of IOObject's are handled.
     */
    public void pasteObject() {
    	// Both flavours are tried on their own. If one fails, it is printed only in debug mode and
    	// does not stop the other.
    	final int selRow = this.getTable().getSelectedRow();
        systemClip = getToolkit().getSystemClipboard();
        Transferable trans = systemClip.getContents(this);


        try {
            Object o = trans.getTransferData(new DataFlavor(IOObject.class, "test"));

            addRow((IOObject)o, this.getTable().getSelectedRow());

        } catch (Exception e) {
        	if(logger.isDebugEnabled()) {
        		e.printStackTrace();
        	}
        }

         //Then try to receive the collection
        try {
            Object o = trans.getTransferData(new DataFlavor(Collection.class, "collection"));

            List coll = new ArrayList((Collection) o);

            // Walks the list from its end, inserting each item at the currently selected row.
            for (ListIterator it = coll.listIterator(coll.size()); it.hasPrevious(); ) {
              addRow((IOObject)it.previous(), this.getTable().getSelectedRow());
            }

    	} catch (Exception ei) {
        	if(logger.isDebugEnabled()) {
        		ei.printStackTrace();
        	}
        }

        //set rows again
        if (selRow >= 0)
            this.getTable().setRowSelectionInterval(selRow,selRow);
    }

    /**
     * The table is always cutable.
     * @return true
     */
    public boolean isCutable() {
    	return true;
    }

    /**
     * The table is always pasteable.
     * @return true
     */
    public boolean isPasteable() {
    	return true;
    }

    /**
     * Copies the ioObjects on the clipBoard and can be
     * pasted to other smarttables that allows relations
     */
    public void copyObject() {
    	if(isMoreThanOneSelected()) {
    		Collection coll = new ArrayList();
    		int selected[] = this.getTable().getSelectedRows();
    		for(int i=0; i<selected.length; i++) {
    			IOArticleRelation rel = (IOArticleRelation) tableModel.getRowValue(selected[i]);
    			coll.add(rel.getRelationObject());
    	    }
   			IOTransferable trans = new IOTransferable(coll, new DataFlavor (Collection.class, "collection"));
    		Clipboard systemClip = getToolkit().getSystemClipboard();
    		systemClip.setContents(trans, this);
    	} else if(isAnyrowsSelected()) {
    		IOArticleRelation rel = (IOArticleRelation) tableModel.getRowValue(table.getSelectedRow());
        	IOTransferable trans = new IOTransferable(rel.getRelationObject());
        	Clipboard systemClip = getToolkit().getSystemClipboard();
        	systemClip.setContents(trans, this);
        }
    }

    /**
     * Cutes the ioObjects on the clipBoard and can be
     * pasted to other smarttables that allows relations
     * Deleting and setting to clipboard
     */
    public void cutObject() {
    	// The copy goes to the clipboard before anything is deleted.
    	copyObject();

    	if(isMoreThanOneSelected()) {
    		int[] selrows = this.getTable().getSelectedRows();
    		for(int i = selrows.length-1; i>=0; --i) {
                try {
                    // Locking is attempted for each row. A failure shows an error dialog and the
                    // loop moves on to the next row.
                    lockField(null);
                    deleteRow(selrows[i]);
                } catch (Exception e) {
                	ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
                }
            }
    	} else if(isAnyrowsSelected()) {
            try {
                this.lockField(null);
                // deleteRow() also handles reselection after the removal.
                this.deleteRow();
            } catch (Exception e) {
            	ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
            }
    	}
    }

    private void dragEnter(DropTargetDragEvent dtde) {
    }

    public ArrayList getPopupActions() {
        // The list is rebuilt on every call. If anything fails while reading the selected row, the
        // items added so far are kept and the exception is ignored.
        actions = new ArrayList();
        try {

            IORelation rel = (IORelation) getTableModel().getRowValue(getTable().getSelectedRow());
            actions.add(new EditObjectAction(this, bundle.getString("rightmenu.editObject")));

            if (rel.getType() == IOObject.ARTICLE_IMAGE_RELATION || rel.getType() == IOObject.ARTICLE_MEDIA_RELATION) {  // image or media relation
                actions.add(new EditRelationAction(this, bundle.getString("rightmenu.editRelatedObject")));
            }
            actions.add(new DeleteRelationAction(this, bundle.getString("rightmenu.delete"), AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT)));
        } catch (Exception ex)  {}
        // The suggest action is offered only when maxSuggestedRelations is set to a non-empty
        // value.
        String maxrel = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("maxSuggestedRelations");
        if (!neo.util.StringUtil.isEmpty(maxrel)) {
	        AbstractECSAction suggest = new AbstractECSAction(bundle.getString("menu.suggest_relations")) {
	            public void handleAction(ActionEvent e) {
	                editor.suggestRelations();
	            }

	            public String getDescription() {
	                return this.getClass().getName();
	            }
	        };
	        actions.add(suggest);
        }
        return actions;
    }

    /**
     * Kill used objects.
     */
    public void cleanUp() {
        // After this call the lock methods must not be used, since they go through lockable.
        this.lockable = null;
        cellEditor.killUsedObjects();
        super.cleanUp();
        // Same group and key list as registered in the constructor, and the same event range as in
        // addListeners.
        AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(
                5, keys);
        try {
            AbstractManagerFactory.getDefaultEventManager().unsubscribe(this,
                    0,
                    Integer.MAX_VALUE);
        } catch (Exception ex) {
        }
    }

    /**
     * searches for the object in the table and delete it if its in the table
     */
    public void handleEvent(ECSEvent e) {
        if (e instanceof ECSObjectEvent) {
            ECSObjectEvent event = (ECSObjectEvent) e;
            if (event.getEventType() == ECSObjectEvent.OBJECT_DELETED) {
                /**
                 * Loop backwards so deleting rows does not shift the remaining indexes
                 */
                for (int i = this.getTableModel().getRowCount() - 1; i>=0; --i) {
                    IORelation o = (IORelation)this.getTableModel().getRowValue(i);
                    // A row is removed only when both the object id and the converted object type
                    // match.
                    if (e.getObjectId() == o.getRelationObject().getId() && TypeConverterFactory.getDefaultTypeConverter().getLightObjectType(e.getObjectType()) == o.getRelationObject().getType()) this.deleteRow(i);
                }
            }
        }
    }

    static class DeleteRelationAction extends AbstractAction {
        private final RelatedObjectSmartJTable owner;
        public DeleteRelationAction(RelatedObjectSmartJTable owner, String menuTitle, Icon icon) {
            super(menuTitle, icon);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {

            // The context-menu delete removes the row by its relation object, not by index.
            if (owner.getLock()) {
                IORelation rel = (IORelation) owner.getTableModel().getRowValue(owner.getTable().getSelectedRow());
                owner.deleteRow(rel);
            }
        }
    }

    static class EditRelationAction extends AbstractAction {
        private final RelatedObjectSmartJTable owner;
        public EditRelationAction(RelatedObjectSmartJTable owner, String menuTitle) {
            super(menuTitle);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            if (owner.getLock()) {
                owner.openRelationEditor();
            }
        }
    }

    static class EditObjectAction extends AbstractAction {
        private final RelatedObjectSmartJTable owner;
        public EditObjectAction(RelatedObjectSmartJTable  owner, String menuTitle) {
            super(menuTitle);
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {

            IORelation rel = (IORelation)owner.getTableModel().getRowValue(owner.getTable().getSelectedRow());
            // Type 7 objects are cast to IOLink and edited in a LinkModifierDialog. All others
            // open in the TaskContainer editor. Failures are only printed.
            if (rel.getRelationObject().getType() != IOObject.LINK) {
               try {
                   TaskContainer.getInstance().openEditor(rel.getRelationObject());
               } catch (Exception ex) {
                   ex.printStackTrace();
               }
            } else {

              try {
                  LinkModifierDialog dialog = new LinkModifierDialog((IOLink) rel.getRelationObject());
               } catch(Exception exc) {
                   exc.printStackTrace();
               }
            }
        }
    }

    static class EnterAction extends AbstractAction {
        private final RelatedObjectSmartJTable owner;

        EnterAction(RelatedObjectSmartJTable owner) {
            this.owner = owner;
        }

        public void actionPerformed(final ActionEvent ae) {
            Action open = new EditObjectAction(owner, "");
            Action editRel = new EditRelationAction(owner, "");

            IOArticleRelation rel = (IOArticleRelation)owner.getTableModel().getRowValue(owner.getTable().getSelectedRow());
            // Types 22 and 24 (article and link relations in createRelation) open the related
            // object. All others go to the relation editor, which acts only on types 16 and 30.
            if (rel.getType() == IOObject.ARTICLE_ARTICLE_RELATION || rel.getType() == IOObject.ARTICLE_LINK_RELATION) {
                open.actionPerformed(new ActionEvent(this, 0, ""));
            } else {
                editRel.actionPerformed(new ActionEvent(this, 0, ""));
            }
        }
    }

	/**
     * Used when modifiying linktarget. Shows a dialog with options.
     */
    protected class LinkTargetModifier {
		IOArticleRelation ar;

		public LinkTargetModifier(IOArticleRelation ar) {
			this.ar = ar;
			// The dialog is shown from the constructor, and showOptionDialog is modal, so
			// construction returns only after the dialog closes.
			createDialog();
		}

		private void createDialog() {
			Object[] options = {bundle.getString("targetModifier.ok"),
					bundle.getString("targetModifier.cancel")};
			IOJTextField targetField = new IOJTextField();
			targetField.setText(ar.getTarget());
			int retur = JOptionPane.showOptionDialog(
								MainFrame.getInstance(),
								targetField,
								bundle.getString("targetModifier.title"),
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								options,
								options[1]);
			// With custom options the return value is the chosen option's index, and YES_OPTION is
			// 0, which is the first ("ok") button. Cancel or closing the dialog leaves the target
			// unchanged.
			if (retur == JOptionPane.YES_OPTION) {
				ar.setTarget(targetField.getText());
			}
		}
	}

	/**
	 * Delete action
	 */
	public static class DeleteAction extends AbstractAction {
		private final RelatedObjectSmartJTable owner;
		public DeleteAction(RelatedObjectSmartJTable owner) {
			this.owner = owner;
		}
		public void actionPerformed(ActionEvent e) {

			//need to check if object is lockable
            if (owner.isLockedByOtherUser()) {
                return;
            } else if (owner.isLockedByCurrentUser()) {
                if (owner.table.getSelectedRow() >= 0) {
                	owner.deleteRow();
                }
            } else {
    			if(owner.getLock()) {
                    if (owner.table.getSelectedRow() >= 0) {
                        owner.deleteRow();
                    }
    			}
    		}
		}
	}

}
