/*
 * Shows an article's section relations in a table inside the article meta tab and lets the user
 * remove one after locking the "articlesectionrelations" field. The constructor builds the buttons
 * and table, lays them out, wires the delete triggers and selection listener, then registers the
 * tab with the field editor register. Dropped LightTopic objects go into the table, and
 * updateRelation merges workdesk and webdesk changes into the matching section row, adding a row
 * when none exists. getChangedRelations and getClonedRelations read the table's rows back out, and
 * cleanUp drops the shortcut keys and the lock source.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.IllegalInputException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.LightTopicReceiver;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.ioObjects.LightTopic;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ShortKeyManager;

public class ArticleEditorMeta_TopicTab
		extends ArticleEditorMetaPanel
		implements
			ArticleRelationEditorComponent,
			FieldEditorComponent,
			Cleaner,
			LightTopicReceiver {

	private IOJButton deleteButton;
	
	private IOJButton addButton;
	
	private ArticleEditor_SectionTable table;
	
	private ResourceBundle bundle;
	
	private ArticleMetaTab metaTab;
	
	/**
	 * Supplies the lock for "articlesectionrelations"; it is set to null in cleanUp, so lock,
	 * hasLock and isChanged must not run after that.
	 */
	private Lockable lockable;

	private IOArticle article;
	
	private FieldEditorRegister register;
	
	/**
	 * Shortcut list built in setBehaviour; cleanUp removes this same list from the universal
	 * shortcut set.
	 */
	private ArrayList keys;
	
	public ArticleEditorMeta_TopicTab(FieldEditorRegister fer,
			ArticleMetaTab ae,ResourceBundle bundle,IOArticle article,Lockable lockable){
		super();
		this.metaTab = ae;
		this.register = fer;
		this.bundle = bundle;
		this.article = article;
		this.lockable = lockable;
		// The order matters: createComponents must run first because buildHierarki and
		// setBehaviour use the buttons and table it creates.
		createComponents();	
		buildHierarki();
		setBehaviour();
		registerKeys();
	}
	
	public void cleanUp() {
		metaTab = null;
		lockable = null;
		table.cleanUp();
		AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(ShortKeyManager.UNIVERSAL,keys);
	}
	
	private void registerKeys() {
		// Registers under the same field key that lock() and hasLock() use.
		register.registerComponent("articlesectionrelations", this);
	}
	
	protected IORelation[] getAllRelations() {
		return null;
	}
	
	public boolean insert(IOObject o) {
		// Only LightTopic objects are accepted; anything else returns false and leaves the table
		// unchanged.
		if(o instanceof LightTopic){
			return table.insertDropObject(o, null);
		}
		return false;
	}
	
	/**
	 * Finds the first table row whose container id equals the relation's, creating and adding one
	 * from the owner publication's section if none matches, then sets that row's workdesk or
	 * webdesk flag to !remove. For example, a WEBDESK_RELATION for section 7 with remove false
	 * marks the row for section 7 as at webdesk; other relation types change no flag.
	 */
	protected void updateRelation(IORelation relation,boolean remove) {
		 
		int secId = relation.getContainerId();
		IOSectionArticleRelation secRel = null;
		IORelation[] all = table.getRelations();
		for(int i=0;i<all.length;i++){
			if(all[i].getContainerId() == secId){
				// The cast requires every table row to be an IOSectionArticleRelation.
				secRel = (IOSectionArticleRelation) all[i];
				break;
			}
		}
		if(secRel == null){
 
			LightSection section = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getSection(secId);
			
			secRel = new IOSectionArticleRelation(section ,article.getId());
			table.add(secRel);
		}
		if(relation.getType() == IOObject.WORKDESK_RELATION){
			secRel.setAtWorkDesk(!remove);
		}else if(relation.getType() == IOObject.WEBDESK_RELATION){
			secRel.setAtWebdesk(!remove);
		}
	}

	protected void updateRelations(IORelation[] artSecRel){
		// Replaces the whole table content with the given relations.
		table.setContent(artSecRel);		
	}

	private void createComponents(){
		deleteButton = new IOJButton(bundle.getString("metaTab.topic.button.delete"));
		deleteButton.setOpaque(false);
		addButton = new IOJButton(bundle.getString("metaTab.topic.button.add"));
		addButton.setOpaque(false);
		table = new ArticleEditor_SectionTable(article,lockable,bundle,true);
		
	}
	
	private void buildHierarki(){		
		setLayout(new BorderLayout());
		
		
		JScrollPane scroll = new JScrollPane(){
			// Keeps the preferred height at 100 pixels while the width still follows the content,
			// so the tab asks for only a short area.
			public Dimension getPreferredSize(){
				Dimension d = super.getPreferredSize();
				d.height = 100; 
				return d;
			}
		};
		scroll.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		
		scroll.setViewportBorder(null);
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);
		JPanel tablePanel = new JPanel();
		tablePanel.setOpaque(false);
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(table, BorderLayout.CENTER);
		scroll.setViewportView(tablePanel);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setOpaque(false);
		buttonPanel.add(deleteButton);
		add(createHeaderPanel(bundle.getString("metaTab.topic.header")),BorderLayout.NORTH);
		// Six-pixel margins on the left and right of the table.
		add(Box.createHorizontalStrut(6),BorderLayout.WEST);
		add(Box.createHorizontalStrut(6),BorderLayout.EAST);
		add(scroll,BorderLayout.CENTER);
		add(buttonPanel,BorderLayout.SOUTH);		
	}
	
	private void setBehaviour(){	
		// Delete starts disabled; only the selection listener below enables it.
		deleteButton.setEnabled(false);
		addButton.setEnabled(false);

		deleteButton.addActionListener(new DeleteAction(this));
		ResourceBundle shortkeyBundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
		// The same delete action is also bound to a shortcut tied to the table, so button,
		// shortcut and Delete key share one path.
		ShortKey deleteOne = new ShortKey(new DeleteAction(this),true,false,table,1,shortkeyBundle.getString("shortkey.deleteelement.description"),KeyEvent.VK_B);
		keys = new ArrayList();
		keys.add(deleteOne);
		new ShortKeyHelper(ShortKeyManager.UNIVERSAL,keys);
		// Pressing Delete while this panel has key focus runs the delete action directly, with a
		// null event.
		this.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				if(e.getKeyCode() == KeyEvent.VK_DELETE){
					new DeleteAction(ArticleEditorMeta_TopicTab.this).actionPerformed(null);
				}
			}
		});
		
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			// Delete is enabled only while a row is selected and that row is not at webdesk;
			// DeleteAction checks the same rule again, because the shortcut and Delete key bypass
			// the button state.
			public void valueChanged(ListSelectionEvent e){
				if(table.getSelectedRow()>=0){
					IOSectionArticleRelation rel = (IOSectionArticleRelation)table.getRowValue(table.getSelectedRow());
				
					if(rel.isAtWebdesk() || table.getModel().getRowCount()<1){
						deleteButton.setEnabled(false);					
					}else{
						deleteButton.setEnabled(true);
					}
				}else{
					deleteButton.setEnabled(false);
				}
			}
		});
	}
	
	/**
	 * Any exception from the lock request shows the lock error dialog and returns false, so the
	 * caller skips the removal.
	 */
	private boolean lock(){
		try{
			lockable.lockField("articlesectionrelations");
			return true;
		}catch(Exception e){
			ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
			return false;
		}
	}
	
	private boolean hasLock(){
		if (lockable.hasLock("articlesectionrelations")) return true;
		return false;
	}
	
/**
 * Removes the selected row, but returns without change when no row is selected, when the row is at
 * webdesk, or when its map marks it as the main article (after showing an error window). Removal
 * happens only once the field lock is obtained.
 */
static class DeleteAction extends AbstractECSAction{

	private final ArticleEditorMeta_TopicTab tab;

	public DeleteAction(final ArticleEditorMeta_TopicTab tab){
		this.tab = tab;
	}
	
	protected String getDescription() {
		return this.getClass().getName();
	}

	public void handleAction(ActionEvent e) {	
		int row = tab.table.getSelectedRow();
		if(row < 0){
			return;
		}
		IORelation selectedRel = tab.table.getRowValue(row);
		if(selectedRel instanceof IOSectionArticleRelation && ((IOSectionArticleRelation)selectedRel).isAtWebdesk()){
			return;
		}
		// A missing "mainArticle" entry counts as false.
		Boolean mainA = (Boolean)selectedRel.getMap().get("mainArticle");
		
		if(mainA != null && mainA.booleanValue()){
			new ErrorWindow(MainFrame.getInstance(),
					tab.bundle.getString("error.deletetopic.title"),
					tab.bundle.getString("error.deletetopic.message"), tab.bundle.getString("ok"), false, false, null);
			return;
		}
		
		if(tab.lock()){
			tab.table.removeSelectedItem();
		}
	}
}

	/**
	 * Lock status reports are ignored here.
	 */
	public void setLockStatus(String key, int lock, String owner) {
	}

	public String getKey() {
		return "articleMetaContent";
	}

	/**
	 * Only key 2 can report a change, and then the answer is whether the field lock is held, which
	 * a successful delete obtains; isChanged(1) is always false.
	 */
	public boolean isChanged(int key) {
		if(key != 2){  
			return false;
		}
		return hasLock();
	}

	
	public IORelation[] getChangedRelations() {
		// Returns every row in the table, not only the rows that were edited.
		IORelation[] rel = table.getRelations();		
		return rel;
	}

	public void updateFromIOObject(String key) {
		// key must not be null; other keys are ignored.
		if(key.equals("articlesectionrelations")){
			table.updateFromArticle();
		}
	}

	/**
	 * Always false for every key.
	 */
	public boolean canBeChanged(String key) {
		return false;
	}

	/**
	 * Adds nothing to the map.
	 */
	public void addValueToHash(HashMap hash, String key)
			throws IllegalInputException {

	}

	/**
	 * Builds a new array of the same length and order, with each relation copied onto articleId.
	 * Topic relations keep their container and pool id, and all other entries become section
	 * relations on the same LightSection.
	 */
	public IORelation[] getClonedRelations(int articleId, int pubid) {
		IORelation[] sections = getChangedRelations();
		IORelation[] sectionsCloned = new IORelation[sections.length];
		for (int i=0;i<sections.length;i++) {
			if (sections[i] instanceof IOTopicArticleRelation) {
				IOTopicArticleRelation org = (IOTopicArticleRelation)sections[i];
				IOTopicArticleRelation clone = new IOTopicArticleRelation(articleId, ((IOSectionArticleRelation)sections[i]).getContainerObject());
				clone.setPoolId(org.getPoolId());
				sectionsCloned[i] = clone;
			} else {
				// Every non-topic row must be an IOSectionArticleRelation whose container is a
				// LightSection, or the casts fail.
				sectionsCloned[i] = new IOSectionArticleRelation((LightSection)(((IOSectionArticleRelation)sections[i]).getContainerObject()), articleId);
			}
		}
		return sectionsCloned;
	}

}
