/*
 * Shows and edits an article's section relations in a Swing panel, with a table, a delete button
 * and an optional publish button. The constructor builds the widgets, lays them out, wires the
 * listeners and a shortcut, and then registers the panel under the keys "articlesectionrelations"
 * and "homeSectionId". Every removal first locks both of those fields through lock(), and
 * isChanged reports a change only while both locks are held. Desk changes arrive through
 * updateRelation, which finds or creates the matching section relation and sets its workdesk or
 * webdesk flag. The publish action sends the non-"all" section relations to a desking dialog and
 * keeps the returned map as feedInfo, which getSectionFeed returns.
 */
package neo.client.gui.taskContainer;

import com.drasatia.studio.plugin.desking.DeskingDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JOptionPane;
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
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.config.ShortKey;
import neo.client.gui.dnd.LightSectionReceiver;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.util.ECSOptionPanes;
import neo.client.gui.util.EnablingButton;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ShortKeyManager;
import neo.client.plugin.PluginManagerImpl;

import org.apache.log4j.Category;

/**
 * Acts as field editor, relation editor, drop target for sections and holder of the home
 * publication id; the table is the one store of the relations it edits.
 */
public class ArticleEditorMeta_SectionTab extends ArticleEditorMetaPanel implements
				   ArticleRelationEditorComponent,
				   FieldEditorComponent,LightSectionReceiver,PubIdHolder{
    /**
     * Used only for the home publication warning and the publish action's debug output.
     */
    private static Category logger=Category.getInstance(ArticleEditorMeta_SectionTab.class);

    private IOJButton deleteButton;
    private EnablingButton publishButton;
    private IOJButton addButton;
    ArticleEditor_SectionTable table;
    private ResourceBundle bundle;
    private ArticleMetaTab metaTab;
    private Lockable lockable;
    private IOArticle article;
    private FieldEditorRegister register;
    /**
     * Shortcuts added in setBehaviour; cleanUp removes the same list from the UNIVERSAL scope.
     */
    private ArrayList keys;
    /**
     * Stays null until the first publish action; clearSectionFeed and getSectionFeed must allow
     * for that.
     */
    private Map feedInfo;

    public ArticleEditorMeta_SectionTab(FieldEditorRegister fer,
					ArticleMetaTab ae,
					ResourceBundle bundle,
					IOArticle article,
					Lockable lockable){
	metaTab=ae;
	this.register=fer;
	this.bundle=bundle;
	this.article=article;
	this.lockable=lockable;
	// Order matters: the layout and the listeners use the table and buttons made by
	// createComponents, and registration comes last, once the panel is complete.
	createComponents();
	buildHierarki();
	setBehaviour();
	registerKeys();
    }
    /**
     * Nulls lockable and metaTab, so the delete and publish actions must not run after this call.
     */
    public void cleanUp(){
	metaTab=null;
	lockable=null;
	table.cleanUp();
	AbstractManagerFactory.getDefaultShortKeyManager()
	    .removeShortKeys(ShortKeyManager.UNIVERSAL,this.keys);
    }
    private void registerKeys(){
	// These key strings must match the ones used by lock(), hasLock(), the publish button and
	// updateFromIOObject.
	register.registerComponent("articlesectionrelations",this);
	register.registerPubIdHolder(this);
	metaTab.registerComponent("homeSectionId",this);
    }
    
    protected IORelation[] getAllRelations(){
	return null;
    }
    /** -----------------------------------------------------------------------
     * Can insert LightSections into this panel
     */
    public boolean insert(IOObject o){
	// Only LightSection objects are accepted; anything else is refused with false and leaves the
	// table unchanged.
	if (o instanceof LightSection){
	    return table.insertDropObject(o,null);
	}
	return false;
    }
    /** 
     * only to secRel should ever get updated
     */
    protected void updateRelation(IORelation relation,
				  boolean wasDeleted){
	// Matches on container id and takes the first row found. Example: a webdesk relation for
	// section 12 with wasDeleted false sets atWebdesk to true on the row for section 12.
	int secId=relation.getContainerId();
	IOSectionArticleRelation secRel=null;
	IORelation[] all=table.getRelations();
	for (int i = 0; i < all.length; i++) {
	    if (all[i].getContainerId()==secId){
		secRel=(IOSectionArticleRelation)(all[i]);
		break;
	    }
	}
	// With no row for that section yet, a relation is built from the owner publication's section
	// and added to the table before its flag is set.
	if (secRel==null){
	    LightSection section=AbstractManagerFactory
		.getDefaultPuclicationManager()
		.getOwnerPublication()
		.getSection(secId);
	    secRel=new IOSectionArticleRelation(section,article.getId());
	    table.add(secRel);
	}
	
	// Other relation types set no flag, but a row created above stays in the table.
	if (relation.getType()==IOObject.WORKDESK_RELATION){
	    secRel.setAtWorkDesk(!wasDeleted);
	} else if (relation.getType()==IOObject.WEBDESK_RELATION){
	    secRel.setAtWebdesk(!wasDeleted);
	}
	
    }
    
    protected void updateRelations(IORelation[] artSecRel){
	// Replaces the whole table content with the given array.
	table.setContent(artSecRel);
    }

    /** ------------------------------------------------------------------------
     * private
     */
    private void createComponents(){
	deleteButton=new IOJButton(bundle.getString("metaTab.section.button.delete")){
		public void setEnabled(boolean enable){
		    // Enabled only with a selected row and at least two rows, so the button can never
		    // remove the last section. With one row it stays disabled whatever argument is passed.
		    if (table.getSelectedRow()>=0 && table.getModel().getRowCount()>1)
			super.setEnabled(enable);
		    else
			super.setEnabled(false);
		}
	    };
	// Tied to the register under the same key the table's relations are registered with.
	publishButton=new EnablingButton(bundle.getString("metatab.section.publish_in_section"),
					 register,"articlesectionrelations",article,new int[]{4});
	deleteButton.setOpaque(false);
	addButton=new IOJButton(bundle.getString("metaTab.section.button.add"));
	addButton.setOpaque(false);
	table=new ArticleEditor_SectionTable(article,lockable,bundle,false);
    }
    private void buildHierarki(){
	this.setLayout(new BorderLayout());
	// Fixes the preferred height at 100 pixels; the width still comes from the contents.
	JScrollPane scroll=new JScrollPane(){
		public Dimension getPreferredSize(){
		    Dimension d=super.getPreferredSize();
		    d.height=100;
		    return d;
		}
	    };
	scroll.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	scroll.setViewportBorder(null);
	scroll.setOpaque(false);
	scroll.getViewport().setOpaque(false);
	JPanel tablePanel=new JPanel();
	tablePanel.setOpaque(false);
	tablePanel.setLayout(new BorderLayout());
	tablePanel.add(table,BorderLayout.CENTER);
	scroll.setViewportView(tablePanel);
	
	JPanel buttonPanel=new JPanel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	buttonPanel.setOpaque(false);
	// The publish button is shown only when the section feed component's "name" property is
	// non-empty; otherwise it is built and wired but never added.
	if (!StringUtil.isEmpty(PluginManagerImpl.getInstance()
				.getPropertyFromComponent("/com/drasatia/sectionfeed/plugin/SectionFeedService","name"))){
	    buttonPanel.add(publishButton);
	}
	buttonPanel.add(deleteButton);
	this.add(createHeaderPanel(bundle.getString("metaTab.section.header")),
		 BorderLayout.NORTH);
	this.add(Box.createHorizontalStrut(6),BorderLayout.WEST);
	this.add(Box.createHorizontalStrut(6),BorderLayout.EAST);
	this.add(scroll,BorderLayout.CENTER);
	this.add(buttonPanel,BorderLayout.SOUTH);
    }
    
    private void setBehaviour(){
	deleteButton.setEnabled(false);
	addButton.setEnabled(false);
	deleteButton.addActionListener(new DeleteAction(this));
	publishButton.addActionListener(new PublishAction(this));
	ResourceBundle shortkeyBundle=ECSResourceBundle.getECSBundle("ShortKeyBundle");
	// Binds DeleteAction to VK_B on the table, so the shortcut runs the same checks as the delete
	// button.
	ShortKey deleteOne=new ShortKey(new DeleteAction(this),
					true,
					false,
					table,
					1,
					shortkeyBundle.getString("shortkey.deleteelement.description"),
					KeyEvent.VK_B);
	keys=new ArrayList();
	keys.add(deleteOne);
	new ShortKeyHelper(ShortKeyManager.UNIVERSAL,keys);
	this.addKeyListener(new KeyAdapter(){
		public void keyPressed(KeyEvent e){
		    // The Delete key runs DeleteAction directly and ignores the button's enabled state;
		    // only the checks inside handleAction apply.
		    if (e.getKeyCode()==KeyEvent.VK_DELETE){
			new DeleteAction(ArticleEditorMeta_SectionTab.this).handleAction(null);
		    }
		}
	    });
	table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
		    // Updates the button only for a valid selected row; when the selection is cleared, the
		    // button keeps its last state.
		    if (table.getSelectedRow()>=0 && 
			table.getSelectedRow()<table.getRowCount()){
			IOSectionArticleRelation rel=(IOSectionArticleRelation)
			    table.getRowValue(table.getSelectedRow());
			if (table.getModel().getRowCount()>1)
			    deleteButton.setEnabled(true);
			else
			    deleteButton.setEnabled(false);
		    }
		}
	    });
    }
    /** --------------------------------------------------------------------
     * Locking-methods
     */

    private boolean lock(){
	// Both fields are locked together; any exception from either call makes this return false.
	try{
	    lockable.lockField("articlesectionrelations");
	    lockable.lockField("homeSectionId");
	    return true;
	}catch(Exception e){
	    return false;
	}
    }
    private boolean hasLock(){
	// True only when both fields are locked.
	if (lockable.hasLock("articlesectionrelations") &&
	    lockable.hasLock("homeSectionId"))
	    return true;
	return false;
    }
    /* -------------------------------------------------------------------------
     * implementing all fieldeditorcomponent methods
     */
    public void setLockStatus(String key,int status,String lockOwner){
    }
    public String getKey(){
	// Returns a key that differs from both keys used at registration.
	return "articleMetaContent";
    }
    public boolean isChanged(int op){
	// Only operation 2 is answered; it counts as a change exactly when both locks are held.
	// Example: op 1 always gives false.
	if (op!=2)
	    return false;
	return hasLock();
    }
    public IORelation[] getChangedRelations(){
	// Returns the table's array as it is, topic and section relations alike.
	IORelation[] rel=table.getRelations();
	return rel;
    }
    public void updateFromIOObject(String registerKey){
	// Only the relations key refreshes the table; "homeSectionId" is ignored here.
	if (registerKey.equals("articlesectionrelations"))
	    table.updateFromArticle();
    }
    public boolean canBeChanged(String key){
	return false;
    }
    public void addValueToHash(HashMap attribsTogo,String registerKey)
	throws IllegalInputException{
	// Also stores the value as the default article attribute while the article is unsaved, that
	// is, while its id is negative.
	if (registerKey.equals("homeSectionId")){
	    int homeSec=table.getHomeSectionId();
	    attribsTogo.put("homeSectionId",new Integer(homeSec));
	    if (article.getId()<0)
		AbstractManagerFactory.getDefaultObjectManager().setDefaultAttribute(IOObject.ARTICLE,"homeSectionId",new Integer(homeSec));

	}
    }
    /**
     * Clones section relations with a new article id, keeping the pool ids.
     */
    public IORelation[] getClonedRelations(int articleId,int articlePubid){
	// Topic relations are rebuilt with the new article id and keep their pool id only. Section
	// relations also keep their webdesk and workdesk flags. The result has the same length and
	// order as the table's relations.
	IORelation[] sections=getChangedRelations();
	IORelation[] sectionsCloned=new IORelation[sections.length];
	for (int i = 0; i < sections.length; i++) {
	    if (sections[i] instanceof IOTopicArticleRelation) {
		IOTopicArticleRelation t = (IOTopicArticleRelation) sections[i];
		IOTopicArticleRelation tClone =
		    new IOTopicArticleRelation(articleId, ((IOSectionArticleRelation)sections[i]).getContainerObject());
		tClone.setPoolId(t.getPoolId());
		sectionsCloned[i]=tClone;
	    }
	    else{
		IOSectionArticleRelation rel = (IOSectionArticleRelation) sections[i];
		sectionsCloned[i] =
		    new IOSectionArticleRelation( (LightSection) rel.getContainerObject(), articleId);
		IOSectionArticleRelation tmp = (IOSectionArticleRelation) sectionsCloned[i];
		tmp.setAtWebdesk(rel.isAtWebdesk());
		tmp.setAtWorkDesk(rel.isAtWorkDesk());
		tmp.setPoolId(rel.getPoolId());
	    }
	    
	    
	}
	return sectionsCloned;
    }
    public void setFocusToTable(){
	table.requestFocus();
	// Selects the first row only when nothing is selected and the table has rows.
	if (table.getSelectedRow()<0 && table.getRowCount()>0)
	    table.setRowSelectionInterval(0,0);
    }
    public int getHomeSectionId(){
	try{
	    // Any failure in the table gives -1 instead of an exception.
	    return table.getHomeSectionId();
	}catch (Exception ex){
	    return -1;
	}
    }
    public int getHomePublicationId(){
	try{
	    // Like getHomeSectionId, except that the failure is also logged.
	    return table.getHomePublicationId();
	}catch (Exception ex){
	    logger.warn("Error getting homepublicationid of section");
	    return -1;
	}
    }
    public void updateHomePublicationId(int pubId){
	
    }
    public Collection getCurrentSections(){
	return table.getSections();
    }
    public Map getSectionFeed(){
	return feedInfo;
    }
    public void clearSectionFeed(){
	// A null map is left as null.
	if (feedInfo!=null){
	    feedInfo.clear();
	}
    }
    static class DeleteAction extends AbstractECSAction{
	private final ArticleEditorMeta_SectionTab tab;
	public DeleteAction(ArticleEditorMeta_SectionTab tab){
	    this.tab=tab;
	}
	protected String getDescription(){
	    return this.getClass().getName();
	}
	public void handleAction(ActionEvent e){
	    // Read-only editors ignore the action.
	    if (tab.lockable.isReadOnly()) return;
	    ResourceBundle errorBundle=ECSResourceBundle.getECSBundle("ErrorBundle");
	    IOSectionArticleRelation rel=(IOSectionArticleRelation)tab.table.getRowValue(tab.table.getSelectedRow());
	    // Nothing is done when no row value comes back for the selection.
	    if (rel==null) return;
	    // A relation on the webdesk needs confirmation; 0 is the first option, "yes", and any
	    // other answer, including closing the dialog, cancels.
	    if (rel.isAtWebdesk()){
		final String[] names={errorBundle.getString("dialog.button.yes"),
		    errorBundle.getString("dialog.button.no")};
		Object[] options=names;
		int[] mnemonic={errorBundle.getString("dialog.button.yes.mnemonic").charAt(0),
				errorBundle.getString("dialog.button.no.mnemonic").charAt(0)};
		int retValue=ECSOptionPanes.showOptionDialog(MainFrame.getInstance(),
							     Util.addTagsForHTMLLabel(errorBundle.getString("warning.articleonwebdesk.message")),
							     errorBundle.getString("warning.articleonwebdesk.title"),
							     JOptionPane.YES_NO_OPTION,
							     JOptionPane.WARNING_MESSAGE,
							     null,
							     names,
							     mnemonic,
							     options,
							     options[0]);
		if (retValue!=0) return;
	    }
	    // Removing row 0 while a row 1 exists: the section in row 1 must allow being a home
	    // section. Otherwise an error window is shown and nothing is removed.
	    if (tab.table.getSelectedRow()==0 && tab.table.getRowCount()>=2){
		rel=(IOSectionArticleRelation)tab.table.getRowValue(1);
		LightSection sec=(LightSection)rel.getContainerObject();
		if (!sec.allowAsHomesection()){
		    ErrorWindow error=new ErrorWindow(MainFrame.getInstance(),
						      errorBundle.getString("error.frontpage.homepage.title"),
						      errorBundle.getString("error.frontpage.homepage.message"),
						      errorBundle.getString("dialog.button.ok"),
						      false,
						      false,
						      null);
		    return;
		}
	    }
	    // The row is removed only after both fields are locked; if locking fails, the table is
	    // unchanged.
	    if (tab.lock()){
		tab.table.removeSelectedItem();
	    }
	}
    }
    private static class PublishAction extends AbstractECSAction{
	private final ArticleEditorMeta_SectionTab tab;
	private PublishAction(ArticleEditorMeta_SectionTab tab){
	    this.tab=tab;
	}
	protected void handleAction(ActionEvent e){
	    // Without both locks the dialog is not opened.
	    if (!tab.lock()) return;
	    Object[] rels=tab.table.getRelations();
	    Collection tmp=new ArrayList();
	    for (int i = 0; i < rels.length; i++) {
		if (rels[i] instanceof IOSectionArticleRelation){
		    LightSection sec=(LightSection)
			((IOSectionArticleRelation)rels[i]).getContainerObject();
		    // Sections named "all", in any letter case, are left out, as are relations that are
		    // not section relations.
		    if ("all".equalsIgnoreCase(sec.getName())) continue;
		    tmp.add(rels[i]);
		}
	    }
	    IOSectionArticleRelation[] secRels=new IOSectionArticleRelation[tmp.size()];
	    tmp.toArray(secRels);
	    // The map is created on first use so the dialog always gets a non-null map.
	    if (tab.feedInfo==null){
		tab.feedInfo=new HashMap();
	    }
	    DeskingDialog dialog=new DeskingDialog(MainFrame.getInstance(),
						   secRels,
						   tab.feedInfo,
						   tab.bundle);
	    Map m=dialog.getSectionFeed();
	    if (logger.isDebugEnabled()){
		printSelection("Map 1: ", tab.feedInfo);
		printSelection("Map 2: ", m);
	    }
	    // The dialog's map replaces the stored one; when debug is on, both are printed first.
	    tab.feedInfo=m;
	}
	protected String getDescription(){
	    return this.getClass().getName();
	}
	private void printSelection(String text,Map map){
	    // Expects every key to be an IOSectionArticleRelation; each entry is printed to standard
	    // output with its section name.
	    Iterator it=map.keySet().iterator();
	    while(it.hasNext()){
		IOSectionArticleRelation rel=(IOSectionArticleRelation)it.next();
		System.out.println(text + " "+map.get(rel) + " "+((LightSection)rel.getContainerObject()).getName());
	    }
	}
    }
}
