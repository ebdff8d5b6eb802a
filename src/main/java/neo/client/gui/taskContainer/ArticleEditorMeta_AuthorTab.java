/*
 * Shows an article's authors in a table and edits them; the tab registers under the "persons"
 * field key. The constructor keeps the editor references and then builds the table, its layout,
 * its shortcuts and its registrations, in that order. All editing paths (delete key, shortcut,
 * cut, paste, drag and drop) first stop on a read-only editor and then take the "persons" field
 * lock through lock(), so they share one lock and one error dialog. The editor reads the rows back
 * through getChangedRelations or getClonedRelations, and reloads them from the article through
 * updateFromIOObject("persons").
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.JPanel;
import javax.swing.JTable;

import neo.client.action.AbstractECSAction;
import neo.client.action.OpenEditorAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.table.SmartTable.AbstractSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.DefaultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.LightPersonReceiver;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.guiConverter.TypeConverterFactory;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.LightPerson;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ShortKeyManager;

/**
 * Editor tab listing the authors of an article. Persons can be added by
 * drag and drop or by pasting, and removed from the table, after the
 * "persons" field has been locked.
 *
 */
public class ArticleEditorMeta_AuthorTab extends ArticleEditorMetaPanel 
										  implements	ArticleRelationEditorComponent,
										  				FieldEditorComponent, 
                                                                                                LightPersonReceiver {

	/**
	 * Created in createComponents; every method after the constructor assumes it is non-null.
	 */
	AuthorSmartTable authors;
	private ResourceBundle bundle;
	private ArticleMetaTab metaTab;
	private Lockable lockable;
	private IOArticle article;
	private ArticleEditor editor;
	private FieldEditorRegister register;
	/**
	 * The two shortcuts built in setBehavior; cleanUp passes the same list to the shortcut manager
	 * to unregister them.
	 */
	private ArrayList keys;
	private RelatedPersonSmartTableConfigurator configurator;
	private DefaultSmartTableModel model;

	/**
	 * Creates a new <code>ArticleEditorMeta_AuthorTab</code> instance.
	 *
	 * @param newEditor an <code>ArticleEditor</code> value
	 * @param fer a <code>FieldEditorRegister</code> value
	 * @param ae an <code>ArticleMetaTab</code> value
	 * @param newBundle a <code>ResourceBundle</code> value
	 * @param newArticle an <code>IOArticle</code> value
	 * @param newLockable a <code>Lockable</code> value
	 */
	public ArticleEditorMeta_AuthorTab(	ArticleEditor newEditor,
													FieldEditorRegister fer,
													ArticleMetaTab ae, ResourceBundle newBundle, 
													IOArticle newArticle, Lockable newLockable) {
	
		// The article must be assigned before createComponents, because the table's own
		// setBehavior reads its authors.
		metaTab = ae;
		bundle = newBundle;
		article = newArticle;
		register = fer;
		lockable = newLockable;
		editor = newEditor;
		
		// Order matters: buildHierarki and setBehavior both use the table built here.
		createComponents();
		buildHierarki();
		setBehavior();
		registerKeys();		
	}
	
	public void cleanUp(){
		
		// Unsubscribes the table from the event manager before the references are dropped.
		getAuthorTable().cleanUp();
		metaTab=null;
		editor = null;
		lockable=null;
		// Needs the keys list from setBehavior; removes exactly the shortcuts registered there.
		AbstractManagerFactory.getDefaultShortKeyManager().
		removeShortKeys(ShortKeyManager.UNIVERSAL, keys);
	}

	/**
	* get the AuthorSmartTable
	*
	* @return      a instance of the authorSmartTable
	*/
	public SmartTable getAuthorTable() {
		return authors;
	}
	
	/**
	 * register at the FieldEditorRegister with the 
	 * "persons" key and at the editor
	 */
	private void registerKeys(){
		register.registerComponent("persons", this);
		// The key 3 is the same value isChanged tests, so the editor asks this tab about changes
		// under that key.
		editor.registerComponent(3, this);
		
	}
	
	private void createComponents(){
		configurator = 
			new RelatedPersonSmartTableConfigurator(this);
		model = 
			new DefaultSmartTableModel(configurator);
		authors = 
			new AuthorSmartTable(	this,
									model,
									configurator,
									DefaultFocusManager.getCurrentManager());
		// The table constructor turns opacity off; these calls run after it and turn it back on,
		// so the final state is opaque.
		authors.setOpaque(true);
		authors.getViewport().setOpaque(true);
		authors.getTable().setOpaque(true);
	}

	private void buildHierarki(){
	
		setLayout(new BorderLayout());
		
		add(
			createHeaderPanel(
				bundle.getString("metaTab.author.header")),
			BorderLayout.NORTH);
		add(createAutherPanel(), BorderLayout.CENTER);
		
	}

	private JPanel createAutherPanel() {
		
		BorderLayoutPanel authorPanel = 
			new BorderLayoutPanel(0,6,6,6);
		authorPanel.add(authors, BorderLayout.CENTER);
		authorPanel.setOpaque(true);
			
		return authorPanel;
	}
		
	private void setBehavior(){
		
		ResourceBundle shortkeyBundle =
			ECSResourceBundle.getECSBundle("ShortKeyBundle");
		
		// The delete shortcut is bound to the inner JTable, so it only fires while the table has
		// focus.
		ShortKey deleteOne = new ShortKey(
			new DeleteAction(this),
			true,
			false,
			authors.getTable(),
			1,
			shortkeyBundle.getString("shortkey.deleteelement.description"),
			KeyEvent.VK_B);
		
		
		ShortKey open =  
			new ShortKey(
				new OpenEditorAction(authors),
				true,
				false,
				authors.getTable(),
				1,
				shortkeyBundle.getString("shortkey.open.description"),
				28);
	
		keys = new ArrayList();
		keys.add(deleteOne);
		keys.add(open);
		
		new ShortKeyHelper(ShortKeyManager.UNIVERSAL, keys);
		
		// Enter and Delete typed on the panel itself reach the same open and delete actions as the
		// shortcuts.
		addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if (e.getKeyCode() == KeyEvent.VK_ENTER )
					new OpenEditorAction(authors).actionPerformed(
										new ActionEvent(
												authors,
												0,
												""));
				else if (e.getKeyCode() == KeyEvent.VK_DELETE )
					new DeleteAction(ArticleEditorMeta_AuthorTab.this).actionPerformed(null);
											
			}			
		});
		
	}

	/**
	 * Tries to lock the "persons" field; shows an error dialog
	 * if that fails.
	 *
	 * @return true if the field was locked
	 */
	private boolean lock() {
		
		try {
			lockable.lockField("persons");
			return true;
		}
		catch (Exception e) {
			// Any exception from lockField, for example a lock already held elsewhere, ends up
			// here; callers then abort their edit.
			ErrorDialogFactory.getInstance().showErrorDialog(
				ErrorDialogFactory.ILLEGALOPERATION_LOCK,
				e);
		}
		return false;
	}

	/**
	 * @return      true if we hold the lock on the "persons" field
	 */
	private boolean hasLock() {

		// Only asks about the lock; it never takes it.
		if (lockable.hasLock("persons")) {
			return true;
		}
		return false;
	}

	/**
	 * Lock changes are not shown in this tab.
	 */
	public void setLockStatus(String key, int lock, String owner) {
	}

	public String getKey() {
		return "articleMetaContent";
	}

	public boolean isChanged(int key) {
		
		// Holding the "persons" lock counts as having changed the authors, because every edit
		// takes that lock first; any other key reports no change.
		if (key == 3) {
			return hasLock();
		}
		return false;
	}
	
	public IORelation[] getChangedRelations() {
		// Returns every row in table order, not only the edited ones.
		return authors.getAllRelations();
	}

	private void updateAllContentInTable(){
		
		ArrayList list = article.getAuthors();
		// Each element of the authors list must be an IORelation, or the cast throws
		// ClassCastException.
		IORelation[] tmp = new IORelation[list.size()];
		for (int i = 0; i < tmp.length; ++i) {
			tmp[i] = (IORelation) list.get(i);
		}
		authors.updateTable(tmp);
	}

	public void updateFromIOObject(String key) {
		// Reacts only to the "persons" key; a null key throws NullPointerException.
		if (key.equals("persons")) {
			updateAllContentInTable();
		}
	}

	public boolean canBeChanged(String key) {
		// Always false, whatever the key.
		return false;
	}

	public void addValueToHash(HashMap hash, String key) {
	}

	public IORelation[] getClonedRelations(	int articleId, int articlePubid) {
	
		// Builds new relations of type 27 that point at the given article and publication but keep
		// the same person objects; for example, two rows give two new relations carrying articleId
		// and articlePubid.
		IORelation[] persons = getChangedRelations();
		IORelation[] personsCloned = new IORelation[persons.length];
		for (int i = 0; i < persons.length; ++i) {
			personsCloned[i] =
				new IOArticleRelation(27, 
					articleId,
					articlePubid,
					persons[i].getRelationObject());
		}
		return personsCloned;
	}
	
	private void deleteSelectedRow(){
		// The read-only check comes before lock, so a read-only editor never tries to lock.
		if (lockable.isReadOnly())
			return;
		if (lock()){
			// Skips the delete when no row is selected (index -1); authors.deleteRow checks
			// read-only and the lock again.
			if (authors.getSelectedRow() >= 0){
				authors.deleteRow();
			}
		}
	}
	
	static class AuthorSmartTable extends SmartTable implements 
		FetchInterface, ECSEventListener {
		
		private DefaultSmartTableModel model;
		/**
		 * Holds the relation of a single-row drag, so removeDragObject can remove that exact
		 * element.
		 */
		private IOObject dragObject;
		private ResourceBundle errorBundle;
		private final ArticleEditorMeta_AuthorTab tab;
	
		public AuthorSmartTable(ArticleEditorMeta_AuthorTab argTab,
								DefaultSmartTableModel newModel,
								SmartTableConfigurator newConfigurator,
								FocusManager manager) {
			super(newModel, newConfigurator, true, true, manager);
			tab = argTab;
			model = newModel;
			setBehavior();
			setOpaque(false);
			getViewport().setOpaque(false);
			getTable().setOpaque(false);
			
			errorBundle = 
				ECSResourceBundle.getECSBundle("ErrorBundle");
			// Subscribes to events of every type from 0 to Integer.MAX_VALUE so deleted persons
			// can be dropped from the table; if subscription fails, that is ignored.
			try {
				AbstractManagerFactory.
				getDefaultEventManager().subscribe(this, 
					0, 
					Integer.MAX_VALUE);
			} catch (Exception ex){
				/* nothing */
			}
		}
		
		public Object getElement() {
			return getDragObject();
		}
	
		private boolean addRow(IOObject object, int index) {
			
			// Swaps a LightPerson for the cached light object when the cache succeeds; otherwise
			// the passed object is kept.
			if (object instanceof LightPerson) {
				try {
					object =
						ObjectCacheFactory.getDefaultObjectCache().getLightObject(object);
				}
				catch (Exception e) {}
			}
		
			IOArticleRelation ar = null;
			try {
				// The cast throws for anything that is not a LightPerson, and the method then
				// returns false before any lock is taken.
				ar = 
					new IOArticleRelation(
						27,
						tab.article.getId(),
						tab.article.getPublicationId(),
						(LightPerson) object);
			}
			catch (Exception e) {
				return false;
			}
	
			// The lock is taken only after the relation has been built, so unusable objects never
			// lock the field.
			if ( ! tab.lock()) return false;
	
			if (ar != null) {
				// Any index of zero or less, including -1 for no selection, inserts at the top.
				if (index > 0) {
					model.addElement(ar, index);
				}
				else {
					model.addElement(ar, 0);
				}
			}
			return true;
		}
		
		/* (non-Javadoc)
		 * @see neo.client.event.ECSEventListener#handleEvent(neo.client.event.ECSEvent)
		 */
		public void handleEvent(ECSEvent e) {
			ECSObjectEvent event = null;
			if  (e instanceof ECSObjectEvent) {
				event = (ECSObjectEvent)e;
				// Walks rows from last to first so a removal does not shift the rows still to be
				// checked.
				if (event.getEventType()== ECSObjectEvent.OBJECT_DELETED) {						
					for(int i = getTableModel().getRowCount()-1; i>=0;--i) {
						IORelation o = 
							(IORelation)getTableModel().getRowValue(i);
						// A row matches when the person id equals the event's id and the event's
						// object type, converted to its light type, equals the person's type.
						if ((e.getObjectId() == o.getRelationObject().getId()) &&
							(TypeConverterFactory.getDefaultTypeConverter().
								getLightObjectType(e.getObjectType()) ==
									o.getRelationObject().getType())) { 
							model.removeElement(i);
						}						
					}
				}
	
			}
			
		}

		public boolean isCutable() {
			return true;
		}
	
		public boolean isPasteable() {
			return true;
		}
		
		public void pasteObject() {
			if (tab.lockable.isReadOnly())
				return;
			
			int selRow = getTable().getSelectedRow();	
			// Assigns the clipboard field that this method reads on the next line.
			systemClip = getToolkit().getSystemClipboard();
			Transferable trans = systemClip.getContents(this);
	
			try {
				// The IOObject class is loaded once and kept in ioObjectClass for later pastes;
				// the flavour is built from that class.
				Object o = trans.getTransferData(new DataFlavor(ioObjectClass == null ? ioObjectClass = loadClass("neo.client.gui.ioObjects.IOObject") : ioObjectClass, " "));
				if (o instanceof IORelation) {
					IORelation obj = (IORelation) o;
					// A pasted relation is unwrapped, so only its related object is added.
					o = obj.getRelationObject();
				}
				// Inserts at the selected row; with no selection the index is -1 and addRow puts
				// the row at the top.
				addRow((IOObject) o, getTable().getSelectedRow());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// Selects again the row index that was selected before the paste.
			if (selRow >= 0) {
				getTable().setRowSelectionInterval(selRow, selRow);
			}
		}
		
		public void cutObject() {
			// The copy is made even when deleteSelectedRow then declines the delete because of
			// read-only or a failed lock.
			copyObject();
			tab.deleteSelectedRow();
		}
		
		/* (non-Javadoc)
		 * @see java.awt.Component#getPreferredSize()
		 */
		public Dimension getPreferredSize() {
			// Fixed size, independent of the number of rows.
			Dimension d = new Dimension(50,60);
			return d;			
		}

		public boolean isObjectDragable() {
			// Asking whether a drag may start takes the lock as a side effect, and a failed lock
			// shows the error dialog.
			return tab.lock();
		}
	
		public boolean insertDropObject(Object o, DropTargetDropEvent e) {			
			if (tab.lockable.isReadOnly())
				return false;
			if (o instanceof LightPerson) {
				// If the lock fails, control falls through to the final return false.
				if ( tab.lock() ) {
					// check if the content was already existing
					for (int i = 0; i < getTableModel().getRowCount() ; i++) {
						LightPerson pers = (LightPerson)o;
						IOArticleRelation rel = 
							(IOArticleRelation)getTableModel().getRowValue(i);
						if (pers.getId() == rel.getRelationObject().getId()) {
							//o already existing
							return false;
						}
					}										
					// add the new person o
					addRow((IOObject) o, model.getRowCount() - 1);
					return true;
				}
			} 
			else if (o instanceof Collection) {
				// Each element is handled on its own; a failed cast or other exception skips only
				// that element.
				Collection col = (Collection) o;
				Iterator it = col.iterator();
				while (it.hasNext()) {
					try {
						IOObject obj = (IOObject) it.next();
						if ( tab.lock() ) {
							// check if the content was already existing
							for (int i=0; i < getTableModel().getRowCount(); i++) {
								LightPerson pers = (LightPerson) obj;
								IOArticleRelation rel =
									(IOArticleRelation)getTableModel().getRowValue(i);
								// A duplicate ends the whole drop with false; elements added
								// before it stay in the table.
								if (pers.getId() == rel.getRelationObject().getId()) {
									//o already existing									
									return false;
								}
							}
							
							addRow(obj, model.getRowCount() - 1);		
						}
					}
					catch (Exception ex) {
						/* nothing */
					}
				}
				// Returns true even when no element was added.
				return true;
			}
			return false;
		}
	
		/**
		 * Returns the related objects of all selected rows as a collection
		 * if more than one row is selected, otherwise the related object of
		 * the selected row, which is remembered as the dragObject.
		 *
		 * @return an <code>Object</code> value
		 */
		public Object getDragObject() {
			// With several rows selected, a collection is returned and dragObject is cleared.
			// Only a single selection records dragObject for removeDragObject.
			if (table.getSelectedRowCount() > 1) {
				int[] selected = table.getSelectedRows();
				Collection coll = new ArrayList();
				dragObject = null;
				for (int i= 0; i< selected.length;i++) {
					coll.add(
						((IOArticleRelation)model.getRowValue(selected[i])).getRelationObject());					
				}
				return coll; 
			}
			// The relation is stored for removal, but the person inside it is what gets dragged.
			dragObject =
				(IOArticleRelation) model.getRowValue(table.getSelectedRow());
			return ((IOArticleRelation) dragObject).getRelationObject();
		}
	
		/**
		 * removes the dragObject from the table.
		 *
		 */
		public void removeDragObject() {
			// Falls back to the selected rows when dragObject is not set or not in the model, for
			// example after a multi-row drag.
			if (dragObject != null && model.removeElement(dragObject)) {
				dragObject = null;
				return;
			}
			// Removes from the highest index down so earlier indices stay valid; for example,
			// selected rows 1 and 3 are removed as 3, then 1.
			int[] selected = table.getSelectedRows();
			for (int i = selected.length - 1; i >= 0; --i) {
				model.removeElement(selected[i]);
			}
		}
	
		/**
		 * delete selected row
		 *
		 */
		public void deleteRow() {
			if (tab.lockable.isReadOnly())
				return;
				
			if ( tab.lock() ) {
				// Callers must make sure a row is selected, since getSelectedRow gives -1
				// otherwise.
				model.removeElement(getTable().getSelectedRow());
			}
		}
		
		/**
		 * @return     a IORelation[] for every Person (Author) in the table
		 */
		public IORelation[] getAllRelations() {
	
			// The array is a snapshot in row order; later table edits do not change it.
			IORelation[] relations = new IORelation[model.getRowCount()];
			for (int i = 0; i < relations.length; i++) {
				relations[i] = (IORelation) model.getRowValue(i);
			}
			return relations;
		}
		
		/**
		 * print the content of the array content
		 * into the table
		 *
		 * @param content an <code>IORelation[]</code>
		 */
		public void updateTable(IORelation[] content) {
	
			// Clears the table first, so the array replaces the content and is not merged into it.
			model.deleteAll();
	
			for (int i = 0; i < content.length; i++) {
				// The first relation whose person id is negative ends the load, and later entries
				// are dropped; ids 5, -1, 7 show only 5.
				if (content[i].getRelationObject().getId() < 0){
					return;
				}
				model.setContent(content[i]);
			}
		}
		public int getSelectedRow() {
			return table.getSelectedRow();
		}
		
		public void cleanUp() {
			super.cleanUp();
			try {
				// Uses the same type range as the constructor's subscribe, so that subscription is
				// removed.
				AbstractManagerFactory.
				getDefaultEventManager().unsubscribe(this,
					0, 
					Integer.MAX_VALUE);
			} catch (Exception ex){
				/* nothing */
			}
		}
		
		private void setBehavior() {
			// Binds the smart table model to the inner JTable before the authors are loaded into
			// it.
			getTable().setModel(model);
	
			OpenEditorAction openAction = 
				new OpenEditorAction(this);
			Object source = this;
			JTable t = getTable();
	
			getTable().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Any click gives the table focus, so the table-bound shortcuts work
					// afterwards.
					t.requestFocus();
					// A double click opens the selected person's editor and consumes the event.
					if (e.getClickCount() > 1) {
						e.consume();
						openAction.actionPerformed(
							new ActionEvent(this, 0, ""));
					}
				}
			});
	
			// Initial content comes straight from the article's author list.
			model.setContent(tab.article.getAuthors());
		}

	}
	
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails as an
     * error, not as a checked exception.
     */
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} 
    	catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

	/**
	 * Null until the first paste loads it through loadClass.
	 */
	static Class ioObjectClass;
		
	static class DeleteAction extends AbstractECSAction {
		private final ArticleEditorMeta_AuthorTab tab;
		
		public DeleteAction(ArticleEditorMeta_AuthorTab argTab) {
			tab = argTab;
		}
		
		protected String getDescription() {
			return this.getClass().getName();
		}
	
		public void handleAction(ActionEvent e) {
			// Shares the read-only and lock checks of deleteSelectedRow with the Delete key and
			// cut.
			tab.deleteSelectedRow();
		}
	}
	
	/**
	 * A smart table model whose two row-deletion methods do nothing; the object variant still
	 * returns true.
	 */
	static class PersonRelationTableModel 
			extends DefaultSmartTableModel {

		private final ArticleEditorMeta_AuthorTab tab;

		public PersonRelationTableModel(
				ArticleEditorMeta_AuthorTab argTab, 
				SmartTableConfigurator newConfigurator) {
			super(newConfigurator);
			tab = argTab;
		}		

		/**
		 * ignores row deletion
		 *
		 * @param row an <code>int</code> value
		 */
		public void deleteRow(int row) {
			
		}
      
 		/**
		 * does not delete anything, always reports success
		 *
		 * @param object an <code>IOObject</code> value
		 * @return a <code>boolean</code> value
		 */
		public boolean deleteRow(IOObject object) {
			return true;
		}
	}
	
	static class RelatedPersonSmartTableConfigurator 
			extends AbstractSmartTableConfigurator {

		private ResourceBundle bundle;
		private final int FIRSTNAME;
		private final int SURNAME;
		private final int USERNAME;
		private final int MOBILEPHONE;
		private final int WORKPHONE;
		private final int EMAIL;
		private final int ID;
		private final int WIDTH_FIRSTNAME;
		private final int WIDTH_SURNAME;
		private final int WIDTH_USERNAME;
		private final int WIDTH_MOBILEPHONE;
		private final int WIDTH_WORKPHONE;
		private final int WIDTH_EMAIL;
		private final int WIDTH_ID;
		private final ArticleEditorMeta_AuthorTab tab;

		public RelatedPersonSmartTableConfigurator(ArticleEditorMeta_AuthorTab argTab) {
			// Seven columns; the indices set below, 0 to 6, are the same ids getValue switches on.
			super(7);
			tab = argTab;
			FIRSTNAME = 0;
			SURNAME = 1;
			USERNAME = 2;
			MOBILEPHONE = 3;
			WORKPHONE = 4;
			EMAIL = 5;
			ID = 6;
			// Every column starts with the same width, 15.
			WIDTH_FIRSTNAME = 15;
			WIDTH_SURNAME = 15;
			WIDTH_USERNAME = 15;
			WIDTH_MOBILEPHONE = 15;
			WIDTH_WORKPHONE = 15;
			WIDTH_EMAIL = 15;
			WIDTH_ID = 15;
			bundle =
				ECSResourceBundle.getECSBundle("SmartTableConfiguratorBundle");
			// Each column takes its header from the bundle and uses the same key as its property
			// name.
			addToTables(
				FIRSTNAME,
				bundle.getString("firstName"),
				WIDTH_FIRSTNAME,
				"firstName",
				true);
			addToTables(
				SURNAME,
				bundle.getString("surName"),
				WIDTH_SURNAME,
				"surName",
				true);
			addToTables(
				USERNAME,
				bundle.getString("userName"),
				WIDTH_USERNAME,
				"userName",
				true);
			addToTables(
				MOBILEPHONE,
				bundle.getString("phoneMobile"),
				WIDTH_MOBILEPHONE,
				"phoneMobile",
				true);
			addToTables(
				WORKPHONE,
				bundle.getString("phoneWork"),
				WIDTH_WORKPHONE,
				"phoneWork",
				true);
			addToTables(
				EMAIL,
				bundle.getString("email"),
				WIDTH_EMAIL,
				"email",
				true);
			addToTables(ID, bundle.getString("id"), WIDTH_ID, "id", true);
		}

		public Object getValue(Object object, int id) {
			if (object instanceof IORelation) {
				LightPerson person =
					(LightPerson) ((IORelation) object).getRelationObject();
				switch (id) {
					case 0 :
						return person.getFirstName();

					case 1 :
						return person.getSurName();

					case 2 :
						return person.getUserName();

					case 3 :
						return person.getPhoneMobil();

					case 4 :
						return person.getPhoneWork();

					case 5 :
						return person.getEmailAddress();

					case 6 :
						// The id column is boxed so it is returned as an Object.
						return new Integer(person.getId());

					default :
						break;
				}
			}
			// Unknown column ids and objects that are not relations are returned unchanged.
			return object;
		}
	}

}
