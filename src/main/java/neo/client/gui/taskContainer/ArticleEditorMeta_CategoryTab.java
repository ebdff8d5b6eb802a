/*
 * Shows the article's category relations in a list and edits them through a category dialog or the
 * DELETE key. Both edit paths first take the "categories" lock from the shared Lockable, and they
 * silently do nothing if locking throws. getChangedRelations reads the list model back as
 * relations in list order, and getClonedRelations rebuilds them for another article. isChanged
 * reports a change only for key 4 and only while the lock is held. The FieldEditorComponent and
 * StaticFieldListener methods are left empty.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import neo.client.action.AbstractECSAction;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.exceptions.IllegalInputException;
import neo.client.gui.components.CompletionIOJTextField;
import neo.client.gui.components.ioswing.CategoryRelationRenderer;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.util.Lockable;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

/**
 * Meta panel of the article editor that shows and edits the category
 * relations of an article.
 */
public class ArticleEditorMeta_CategoryTab extends ArticleEditorMetaPanel
implements FieldEditorComponent, StaticFieldListener,ArticleRelationEditorComponent {

	private ResourceBundle bundle;
	private CompletionIOJTextField insertCategory;
	private ArticleEditor editor;
	private ArticleMetaTab metaTab;
	/**
	 * Holds the field locks; "categories" must be locked before the list is edited.
	 */
	private Lockable lockable;
	private IOArticle article;
	private JList categoryList;
	/**
	 * Backs categoryList; getChangedRelations casts every element to IORelation, so only
	 * IORelation objects may be added.
	 */
	private DefaultListModel model;

	/**
	 * All fields are assigned before buildGUI, because registerKeys inside it needs editor and the
	 * button listener reads metaTab, bundle and article.
	 */
	public ArticleEditorMeta_CategoryTab(	ArticleEditor ae,
											ArticleMetaTab aMeta,
											ResourceBundle bundle,
											IOArticle article,
											Lockable lockable) {
		this.editor = ae;
		this.metaTab = aMeta;
		this.bundle = bundle;
		this.article = article;
		this.lockable = lockable;
		buildGUI();
	}

	private void buildGUI() {
		// Registers under key 4, the same key that isChanged answers for.
		registerKeys();
		
		model = new DefaultListModel();
		categoryList = new JList(model);
		categoryList.setCellRenderer(new CategoryRelationRenderer());
		
		ActionMap am = categoryList.getActionMap();
		InputMap im = categoryList.getInputMap();
		// Bound in the list's focused input map, so DELETE removes a row only while the list has
		// keyboard focus.
		am.put("delete_row", new DeleteAction(this));
		im.put(
			KeyStroke.getKeyStroke("DELETE"),
			"delete_row");
		
		categoryList.setOpaque(true);
		
		IOJButton addCat = new IOJButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DOTS_3));
		addCat.setMargin(new Insets(0, 0, 0, 0));
		
		addCat.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// If the lock cannot be taken, the exception is swallowed and no dialog opens.
					if (!lockable.hasLock("categories")) {
						try {
							lockable.lockField("categories");
						} catch (Exception e) {
							return;
						}
					}
					// The dialog gets the list itself, so any relations it adds or removes land
					// directly in model.
					new CategoryDialog(	categoryList,
										metaTab
											.getSectionTab(false)
											.getHomePublicationId(),
															bundle,
															article.getId(),
															article.getArticleType());
					}});

		IOJPanel topPanel = new IOJPanel(new BorderLayout());
		topPanel.add(
			createHeaderPanel(bundle.getString("categoryTab.header")),
			BorderLayout.NORTH);
		topPanel.add(addCat, BorderLayout.WEST);
		topPanel.add(Box.createVerticalStrut(3), BorderLayout.SOUTH);
		
		// A fixed preferred size of 50 by 100 keeps a long category list from enlarging the panel;
		// the scroll pane scrolls instead, and CENTER still stretches it.
		JScrollPane pane = new JScrollPane(categoryList) {
			public Dimension getPreferredSize() {
				Dimension d = super.getPreferredSize();
				d.width = 50;
				d.height = 100;
				return d;
			}
		};
		// The scroll pane and its viewport are transparent, so the panel background shows around
		// the list.
		pane.setOpaque(false);
		pane.getViewport().setOpaque(false);

		setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(pane, BorderLayout.CENTER);
		add(Box.createHorizontalStrut(6), BorderLayout.WEST);
		add(Box.createHorizontalStrut(6), BorderLayout.EAST);
		add(Box.createVerticalStrut(6), BorderLayout.SOUTH);
		
	}

	private void registerKeys() {
		editor.registerComponent(
			4,
			this);
	}

	public void setLockStatus(String key, int lock, String owner) {
	}

	public void updateFromIOObject(String key) {
	}

	/**
	 * Any key is reported as changeable; the real check is the lock taken before each edit.
	 */
	public boolean canBeChanged(String key) {
		return true;
	}

	public void addValueToHash(HashMap hash, String key) throws IllegalInputException {
	}

	public void staticFieldEventOccurred(StaticFieldEvent e) {
	}

	public void cleanUp() {
	}
	private static class DeleteAction extends AbstractECSAction {

		private final ArticleEditorMeta_CategoryTab tab;

		private DeleteAction(ArticleEditorMeta_CategoryTab tab) {
			this.tab = tab;
		}

		/**
		 * Keeps a selection after removal. With 3 rows and row 2 deleted, size becomes 2 and
		 * lastIndex 1, so index 2 is past the end and row 1 is selected. Deleting row 0 of 3
		 * selects row 0, which now holds the old second row. An emptied list keeps no selection.
		 */
		public void handleAction(ActionEvent e) {
			int index = tab.categoryList.getSelectedIndex();
			// Nothing happens when no row is selected (index -1) or the list is empty. Deleting
			// first takes the "categories" lock.
			if (index >= 0 && tab.model.getSize() > 0) {
				if (!tab.lockable.hasLock("categories")) {
					try {
						tab.lockable.lockField("categories");
					} catch (Exception ex) {
						return;
					}
				}
				tab.model.removeElementAt(tab.categoryList.getSelectedIndex());
				int lastIndex = tab.model.size() - 1;
				if (tab.model.getSize() > 0) {
					if (index > lastIndex) {
						tab.categoryList.setSelectedIndex(index - 1);
					} else {
						tab.categoryList.setSelectedIndex(index);
					}
				}
			}

		}

		public String getDescription() {
			// The description is just the class name string.
			return this.getClass().toString();
		}

	}
	/**
	 * @see neo.client.gui.taskContainer.ArticleRelationEditorComponent#getChangedRelations()
	 */
	public IORelation[] getChangedRelations() {
		// Reads the model in list order; an empty list yields an empty array.
		IORelation[] relations = new IORelation[categoryList.getModel().getSize()]; 
		for (int i = 0; i < relations.length; i++){
			relations[i] = (IORelation)categoryList.getModel().getElementAt(i);
		}
		return relations;
	}
	public IORelation[] getClonedRelations(int articleId, int articlePubid) {
		IORelation[] categories = getChangedRelations();
		IORelation[] categoriesCloned = new IORelation[categories.length];
		for (int i = 0; i < categories.length; i++){
			// Each clone is a new IOArticleRelation for the given article and publication ids that
			// points at the same related object; the list's own relations are not changed.
			categoriesCloned[i] = new IOArticleRelation(  46, articleId, articlePubid, categories[i].getRelationObject());
		}
		return categoriesCloned;
	}
	public boolean isChanged(int key) {
		if (key != 4){
			return false;
		}
		// A held lock counts as a change even if the list ended up unchanged.
		return hasLock();
	}

	public String getKey() {
		return "articleMetaContent";
	}
	/**
	* 	Checks if we have the lock on the categories field.
	* 
	* 	@return	true if we have the lock, otherwise false
	* 
	* */
	private boolean hasLock(){		
		if (lockable.hasLock("categories")) {
			return true;
		}
		return false;
	} 
}
