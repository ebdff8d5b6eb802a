package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

import neo.client.action.AbstractECSAction;
import neo.client.action.SaveImageAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.exceptions.IllegalInputException;
import neo.client.gui.MainFrame;
import neo.client.gui.clipContainer.ClipBoard;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IOCatalogCellRenderer;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJComboBox;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.IOJTabbedPane;
import neo.client.gui.components.ioswing.ScrollablePanel;
import neo.client.gui.components.ioswing.TypeListRenderer;
import neo.client.gui.components.table.SmartTable.IPTCSmartTable;
import neo.client.gui.components.table.SmartTable.IPTCSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.IPTCSmartTableEditor;
import neo.client.gui.components.table.SmartTable.IPTCSmartTableModel;
import neo.client.gui.components.table.SmartTable.IPTCTable;
import neo.client.gui.components.table.SmartTable.IPTCTableConfigurator;
import neo.client.gui.components.table.SmartTable.IPTCTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOMultiMediaVersion;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IPTCObject;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.CursorUtil;
import neo.client.gui.util.EnablingButton;
import neo.client.gui.util.EnablingComboBox;
import neo.client.gui.util.EnablingHelper;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.ReceiveObjectInterface;
import neo.client.gui.util.SpecialEnabler;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.TextController;
import neo.client.gui.util.Text_TextArea;
import neo.client.gui.util.Text_TextField;
import neo.client.gui.util.UpdatingComponent;
import neo.client.gui.util.UpdatingHelper;
import neo.client.gui.util.UpdatingLabel;
import neo.client.gui.util.UpdatingLockIcon;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ECSTypeManager;
import neo.client.managers.IPTCManager;
import neo.client.managers.IconManager;
import neo.client.managers.ShortKeyManager;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.content.multimedia.ImageVersionDef;

import org.apache.log4j.Category;

/**
 * Editor for a single IOImage. The no-arg constructor must be followed by initialize before any
 * other call; the IOObject constructor builds a relation editor, which hides the version tabs, the
 * related-article viewer, the source and id labels and the close button.
 */
public class PictureEditorImpl extends AbstractTaskPanel implements ECSEventListener,VisualConstants,
				ReceiveObjectInterface, PictureEditor{
	

  /**
   * Shared with the nested classes, which log through PictureEditorImpl.logger.
   */
  static Category logger = Category.getInstance(PictureEditorImpl.class);
  
  private ResourceBundle bundle;
    
  /**
   * The image being edited; package-visible so the static nested classes can read and update it
   * through their pictureEditor reference.
   */
  IOImage picture;
    
  private EnablingButton bSave;
    
  private EnablingButton delete;
    
  /**
   * True while the edited image has a negative id. It decides whether save creates or updates and
   * whether closeComp has a subscription to cancel; save clears it after the first successful
   * create.
   */
  private boolean newPicture;
    
  private IOJPanel fieldsPanel;
    
  private UpdatingLabel lPictureTitle;
    
  private UpdatingLabel lID;
    
  private IOJLabel lIPTC;
    
  private IOJLabel lPictureInfo;
    
  private IOJLabel lId;

  private IOJLabel lRelations;

  private SmartTable iptcTable;

  private IPTCSmartTableConfigurator config;

  /**
   * IPTCObject rows shown in iptcTable, filled by createTable in a fixed order; getIPTCObject
   * searches this list by field name during save.
   */
  private ArrayList iptcFields;

  /**
   * Second IPTC table, bound to the "attributes" key; AttributesController reads and writes its
   * values.
   */
  private IPTCTable iptcT;

  private IPTCTableConfigurator iptcConfig;

  private IOJLabel lCatalog;

  private IOJLabel lName;

  private IOJLabel lDescription;

  private IOJLabel lAltText;

  private IOJLabel lCopyright;

  private EnablingComboBox tCatalog;

  private Text_TextField tName;

  private Text_TextArea tDescription;

  private Text_TextArea tAltText;

  private Text_TextField tCopyright;

  /**
   * Reference-state combo filled from getTypes(1); SaveAsPublishedAction selects publishType in it
   * before saving.
   */
  private EnablingComboBox cPublished;

  private Icon pictureIcon;

  private DragableTaskIcon lPictureIcon;

  private UpdatingLockIcon lockLabel; 

  private Icon lockIcon;
    
  private Icon myLockIcon;

  private LightArticleViewer viewer;

  /**
   * Tab pane with one PictureVersionEditor per image version; package-visible because
   * VersionEditor and the listeners walk its tabs.
   */
  PictureVersionController versionController;

  private IOLayout iolayout;
 	
  private EnablingButton newVersion;

  private Color background;

  /**
   * Lock and field register that every enabling and updating component is built with. closeComp
   * sets it to null, so the editor cannot be used after teardown.
   */
  EditorHelperObjectLock editorHelper;

  private EnablingButton editVersions;
  
  /**
   * Read by the SpecialEnabler of the editVersions button. The newVersion listener sets it false
   * before taking the lock and back to true when locking fails; save sets it true again.
   */
  private boolean editVersionEnable = true;

  /**
   * Set only by the IOObject constructor; the layout methods check it to leave out the version
   * tabs, relations and title extras.
   */
  private boolean isRelationEditor = false;
    
  EnablingButton autogenerateVersions;

  /**
   * Set by updateCatalogs when the picture's catalog is not an editor catalog. updateCatalogs runs
   * inside createComponentsCenter, before buildHierarkiSouth hides the button bar and before
   * initialize passes the flag to editorHelper, so that order must stay.
   */
  private boolean readOnly = false;
    
  private PubIdHolder pubIdHolder;
	
  private AttributesController attController;

  /**
   * Copy of the picture's "articleRelations" attribute, or an empty list when it has none; the
   * delete button's SpecialEnabler reads it.
   */
  private ArrayList articleRelations;

  private ArrayList shortkeys;
    
  /**
   * Created and started in initialize, fed by handleEvent and stopped in closeComp.
   */
  ReloadThread reloader;
	private ConnectionListener reconnectListener;
	
  /**
   * Characters createFileName keeps in a file name; any other character becomes an underscore.
   */
  private static final String LEGAL_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-0123456789";
	
  /**
   * Extension whose length createFileName reserves space for when it is longer than the real
   * extension.
   */
  private static final String PROXY_EXTENSION = "emp";
	
  /**
   * Self reference handed to each PictureVersionEditor; closeComp clears it.
   */
  PictureEditor editor = this;
	
  boolean isGeneratingVersions = false;

  /**
   * The type named "published", compared without case, found among getTypes(1) while the publish
   * combo is built; null when there is none.
   */
  neo.xredsys.api.Type publishType;
	
	
  /**
   * Registers the save-as-published shortcut but builds no GUI; picture stays null until
   * initialize, so getObjectId returns -1 until then.
   */
  public PictureEditorImpl(){
    this.bundle = ECSResourceBundle.getECSBundle("PictureEditorBundle");

    this.setShortKeys();
  }
	
  /**
   * Builds a relation editor at once; this path registers no shortcut keys.
   */
  public PictureEditorImpl(IOObject obj){
    this.isRelationEditor = true;
    this.bundle = ECSResourceBundle.getECSBundle("PictureEditorBundle");
    this.initialize(obj);
  }
	
  public Color getBackgroundCol(){
    return this.background;
  }
	
  public void setBackgroundCol(Color c){
    super.setBackgroundColors(c);
  }
	
  public String getTabTitle(){
    // Falls back to the bundle's default title while the image has none, as for a new picture.
    return picture.getTitle() == null ? bundle.getString("title.default") : picture.getTitle();
  }
	
  public Icon getTabIcon(){
    return AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICTURE_S);
  }
	
  public int getEditorType(){
    return IOObject.IMAGE;
  }
	
  public String getTabToolTipText(){
    return null;
  }
	
  public JMenu getTaskMenu(){
    return PictureEditorMenu.getInstance();
  }
	
  /**
   * Wires the object into the editor. The reload thread, editorHelper and pubIdHolder must exist
   * before createGUI because the components built there register with editorHelper. A negative id
   * marks a new image: the "name" field is locked right away and a lock failure is only logged; a
   * saved image is subscribed to server events instead.
   */
  public void initialize(IOObject object){
    this.picture = (IOImage) object;
    this.reloader = new ReloadThread(this);
    this.editorHelper = new EditorHelperObjectLock(this, picture, "image");
    this.pubIdHolder = new DefaultPubIdHolder(this.picture.getPublicationId());
    this.editorHelper.registerPubIdHolder(pubIdHolder);
    createGUI();
    if(object.getId() < 0){
      this.newPicture = true;
      this.lPictureTitle.setText(bundle.getString("title.default"));
      try{
	this.editorHelper.lockField("name");
      }catch(Exception e){ logger.error("Details:",e); }
    }else{
      this.newPicture = false;
      subScribeOnPicture();
    }
    // Locks others held when the image was loaded, keyed by field name. A web lock locks every
    // component, any other lock only the components of its key; with no entries the "image"
    // components are shown as unlocked.
    HashMap lockedFields = (HashMap)picture.getAttribute("lockedFields");
    int status = 0;
    if(lockedFields != null && lockedFields.size() > 0){
      Iterator keys = lockedFields.keySet().iterator();
      while(keys.hasNext()){
	String key = keys.next().toString();
	LockInfo lock = (LockInfo)lockedFields.get(key);
	if(lock.isWeb()) {
	  editorHelper.setLockStatusOnAll(Lockable.LOCKED_BY_OTHER,lock.getOwnerName()); 
	} else {
	  editorHelper.setLockStatusOnComponents(key,Lockable.LOCKED_BY_OTHER,lock.getOwnerName());
	}
      }
      status = 2;
    }else{
      editorHelper.setLockStatusOnComponents("image",Lockable.NO_LOCK,null);
    }
    // readOnly was decided by updateCatalogs during createGUI, so it is only applied here
    // afterwards.
    editorHelper.setReadOnly(readOnly);
    addComponentFocusListner();
    addReconnectListener();	
  }
	
  /**
   * Builds one shortcut running SaveAsPublishedAction on this component. The list is kept in
   * shortkeys so closeComp can remove the same keys from the short-key manager.
   */
  private void setShortKeys() {
    ResourceBundle sBundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
    ShortKey sSaveasPublish = new ShortKey(new SaveAsPublishedAction(this), true,false,(JComponent)this.editor,1 ,sBundle.getString("shortkey.saveaspublished.description"),62);
    shortkeys = new ArrayList();
    shortkeys.add(sSaveasPublish);
    this.initializeShortKeys(shortkeys);
  }

  private void addReconnectListener(){
    // On RECONNECTED_TO_SERVER, a saved image (id above zero) has its subscription dropped and
    // renewed. If unsubscribe throws, the error is logged and no new subscription is made.
    this.reconnectListener = new ConnectionListener(){

	public void connectionEventOccurred(ConnectionEvent e) {
	  if(e.getType() == ConnectionEvent.RECONNECTED_TO_SERVER){
	    try{
	      if(PictureEditorImpl.this.picture.getId() > 0){
		AbstractManagerFactory.getDefaultEventManager().unsubscribe(PictureEditorImpl.this,PictureEditorImpl.this.picture.getId(),4);
		PictureEditorImpl.this.subScribeOnPicture();
	      }
	    }catch(Exception ex){
	      PictureEditorImpl.logger.error("error when unubscribing image",ex);
	    }
	  }
			
	}

      };
    // The listener is kept in a field so closeComp can remove the same instance.
    AbstractManagerFactory.getDefaultEventManager().addConnectionListener(this.reconnectListener);
  }


	
  public boolean hasLock(){
    return this.editorHelper.hasLock();
  }
	
  /**
   * Returns true when every lock is released; on failure shows the lock error dialog and returns
   * false.
   */
  public boolean releaseLock(){
    try{
      this.editorHelper.unlockAll();
      return true;
    }catch(Exception e){			
      ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK,e);
    }
    return false;
  }
	
  /**
   * Tears the editor down in order: locks are released while editorHelper still exists, the event
   * subscription is cancelled only for saved images because new ones never subscribed, listeners
   * and short keys are removed, helpers and tables are cleaned, the reload thread is stopped, and
   * finally component references are cleared. No other method should be called afterwards.
   */
  public void closeComp(){
    if(this.editorHelper.hasLock()){
      try{
	this.editorHelper.unlockAll();
      }catch(Exception e){
	logger.error("error when unlocking picture",e);
	ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK,e);	
      }
    }
		
    if(!this.newPicture){
      try{
	AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, picture.getId(),4);
      }catch(Exception e){
	logger.error("error when unubscribing image",e);
      }	
    }
    AbstractManagerFactory.getDefaultEventManager().removeConnectionListener(this.reconnectListener);
    AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(ShortKeyManager.TASK,shortkeys);
    this.editorHelper.cleanUp();
    this.versionController.cleanUp();

    // Thread.stop ends the reload thread, which otherwise loops forever waiting for setDirty.
    this.reloader.stop();

    this.attController = null;
    ((IPTCSmartTableModel)this.iptcTable.getTableModel()).cleanUp();
    ((IPTCTableModel)this.iptcT.getTableModel()).cleanUp();
    this.iptcT.cleanUp();
    this.lPictureIcon.cleanUp();
    this.cleanContainer(this);
    this.iptcTable.cleanUp();
    this.fieldsPanel.removeAll();
    this.iptcTable.removeAll();
    this.iptcTable = null;
    this.iptcFields.clear();
    this.versionController = null;
    this.tAltText = null;
    this.tDescription = null;
    this.autogenerateVersions = null;
    this.editVersions = null;
    this.newVersion = null;
    this.bSave = null;
    this.delete = null;
    this.editorHelper = null;
    this.editor = null;

  }
	
  /**
   * Acts only while this editor holds a lock. Without save it tears down through closeComp and
   * logs any failure; with save it runs save and does not tear down. It returns true in every
   * case, including when save fails.
   */
  public boolean close(boolean save){
    if(hasLock()){
      if(!save){
	try{
	  closeComp();
	}catch (Exception e2) {
	  logger.error("Error when updating picture",e2);
	}
      }else{
	save();
      }
    }
    return true;
  }
	
  public int getObjectId() {
    if(this.picture != null) {
      return this.picture.getId();
    } else {
      return -1;
    }
  }
	
  public String getNewObjecttooltip() {
    return this.bundle.getString("title.default");
  }

  public boolean isReadOnly(){
    return this.readOnly;
  }
	
  /**
   * Accepts no dropped objects.
   */
  public boolean receiveObject(Object obj) {
    return false;
  }
	
  /**
   * The event object carries its MultiMediaVersionType under "versionType"; it is stored in the
   * picture's versions map under that type's version name and a tab is added for it.
   */
  private void versionCreated(IOObject object){
    MultiMediaVersionType version = (MultiMediaVersionType)object.getAttribute("versionType");
    this.picture.getVersions().put(version.getVersionName(),object);
    this.versionController.addVersion(version.getVersionName());
  }
	
  /**
   * Finds the local version by the event's "name" attribute and copies the new map into it when
   * found. versionsChanged then refreshes every tab from the picture and does not use its
   * argument, so a missing match still refreshes.
   */
  private void versionModified(IOObject object){
    String version = (String)object.getAttribute("name");
    IOMultiMediaVersion tmp = this.picture.getVersion(version);
    if(tmp != null){
      tmp.setMap(object.getMap());
    }
    this.versionController.versionsChanged(tmp);
  }
	
  /**
   * Removes the tab whose "multimediaversionid" equals the event object's id.
   */
  private void versionDeleted(IOObject object){
    int versionId = object.getId();
    this.versionController.deleteVersion(versionId);
  }
	
  /**
   * A modification flagged as web is handled as a new version; other modifications update an
   * existing one.
   */
  private void handleVersionEvent(ECSObjectEvent e) {
    switch(e.getEventType()){
    case ECSObjectEvent.OBJECT_MODIFIED :{
      if(e.getIsWeb()){
	versionCreated(e.getIOObject());
      }else{
	versionModified(e.getIOObject());
      }
      break;
    }
    case ECSObjectEvent.OBJECT_CREATED :{
      versionCreated(e.getIOObject());
      break;
    }
    case ECSObjectEvent.OBJECT_DELETED :{
      versionDeleted(e.getIOObject());		
    }
    }
  }
	
  /**
   * Filters events to this picture. Version objects and image objects whose id equals the picture
   * id are routed to handleVersionEvent or mark the reload thread dirty; events whose object id
   * and type match this image then drive lock state and field updates.
   */
  public void handleEvent(ECSEvent event) {

    if(event instanceof ECSObjectEvent) {
      ECSObjectEvent e = (ECSObjectEvent)event;

      IOObject o = e.getIOObject();
      if(o != null && o.getId() == this.picture.getId() && o.getType() == IOObject.MULTIMEDIAVERSION){
	this.handleVersionEvent(e);
      }
      if(o != null && o.getId() == this.picture.getId() && o.getType() == IOObject.IMAGE){
	this.reloader.setDirty();
      }
		
      // The checks above use the event's IOObject; this one uses the event's own object id and
      // type, so it also runs for lock events that carry no object.
      if(e.getObjectId() == picture.getId() && e.getObjectType() == IOObject.IMAGE){
	switch(e.getEventType()){
	case ECSObjectEvent.FIELD_LOCKED:{
	  this.editorHelper.setLockStatusOnComponents("image",Lockable.LOCKED_BY_OTHER,e.getOwnerName());
	  break;
	}
	case ECSObjectEvent.FIELD_UNLOCKED:{
	  // The picture's locked-field map is cleared before the components are unlocked so it no
	  // longer lists the released locks.
	  this.picture.getLockedFields().clear();
	  this.editorHelper.setLockStatusOnComponents("image",Lockable.NO_LOCK,null);
	  break;
	}
	case ECSObjectEvent.OBJECT_MODIFIED:{
	  this.editorHelper.updateEditorComponent(e.getIOObject().getMap());
	  break;
	}
	// Another user broke our lock: our locks are released, every component is reloaded from the
	// object and the image is shown unlocked. Failures are logged at info level only.
	case ECSObjectEvent.OBJECT_LOCK_BROKEN:{
	  try{
	    this.editorHelper.unlockAll();
	    this.editorHelper.updateAllComponentsFromObject();
	    this.editorHelper.setLockStatusOnComponents("image",Lockable.NO_LOCK,null);
	  }catch(Exception ex){
	    if(logger.isInfoEnabled()) {
	      logger.info("Could not unlock person",ex);
	    }
	  }
	  break;
	}
	// Each related article in the event's "articleRelations" collection is resolved through the
	// object cache and added to the viewer; the collection must be present in the event map.
	case ECSObjectEvent.INTERNAL_IMAGE_MODIFIED:{
	  Collection coll = (Collection)e.getIOObject().getMap().get("articleRelations");
	  Iterator iterator = coll.iterator();
	  while(iterator.hasNext()){
	    LightArticle article =(LightArticle) ObjectCacheFactory.getDefaultObjectCache().getLightObject((LightArticle)iterator.next());
	    viewer.add(article);
	  }
	  break;
	}
	// Another user took the lock: the message gets the tab title for $1 and the image id for $2, a
	// notice window is shown and the editor is closed.
	case ECSObjectEvent.OBJECT_LOCK_TAKEN:{
	  ResourceBundle abstractTbundle = ECSResourceBundle.getECSBundle("AbstractTaskBundle");
	  String message = abstractTbundle.getString("locktaken.dialog.message");
	  message = StringUtil.replaceString(message,"$1",getTabTitle());
	  message = StringUtil.replaceString(message,"$2",String.valueOf(picture.getId()));
	  new ErrorWindow(MainFrame.getInstance(),abstractTbundle.getString("locktaken.dialog.title"),
			  message,abstractTbundle.getString("dialogOKButton.text"),false,false,null);
	  this.forceClose();
	  break;
	}
	}
      }

    }
  }
	
  /** The component of a version tab that gets the focus back when the editor does. */
  void setFocusMemory(JComponent component){
    // Sends a synthetic FOCUS_GAINED event to focusMemory so that a later requestFocus returns to
    // this component.
    focusMemory.focusGained(new java.awt.event.FocusEvent(component, java.awt.event.FocusEvent.FOCUS_GAINED));
  }

  public void setInitialFocus(){
    this.tName.requestFocus();
  }
	
  /**
   * Restores the last remembered component, or the name field when nothing has been remembered
   * yet.
   */
  public void requestFocus(){
    if(focusMemory.getFocusedComponent() != null) {
      focusMemory.getFocusedComponent().requestFocus();
    }else {
      setInitialFocus();
    }
  }
	
  public IOObject getEditorObject(){
    return picture;
  }
	
  /**
   * Components are created before configureComponentsCenter colours them and before
   * buildHierarkiCenter lays them out.
   */
  protected IOJPanel createCenter(){
    createComponentsCenter();
    configureComponentsCenter();
		
    //Outer panel
    BorderLayoutPanel outerCenter = new BorderLayoutPanel(0, 0, 6, 6);
    outerCenter.addToCenter(buildHierarkiCenter());
    return outerCenter;
  }
	
  /**
   * Must run after createCenter: the save button chains focus to lPictureIcon and the button bar
   * reads readOnly, both set during the center build.
   */
  protected IOJPanel createSouth(){
    createComponentsSouth();
    setBehaviorSouth();
    return buildHierarkiSouth();
  }
	
  public String getTitle(){
    return picture.getTitle();
  }
	
  /**
   * The center is built first because createTitlePanel uses lPictureTitle, lId, lID and
   * lPictureIcon, which are created there.
   */
  private void createGUI(){
    IOJPanel cP = createCenter();
    IOJPanel sP = createSouth();

    IOJPanel mainPanel = new IOJPanel(new BorderLayout());
    mainPanel.add(createTitlePanel(),"North");
    mainPanel.add(cP,BorderLayout.CENTER);
    mainPanel.add(sP,BorderLayout.SOUTH);

    this.add(mainPanel,"Center");

  }
	
  /**
   * A subscription failure is only logged; the editor then gets no server events for this image.
   */
  private void subScribeOnPicture(){
    try{
      AbstractManagerFactory.getDefaultEventManager().subscribe(this, picture.getId(), 4);
    }catch(Exception e){
      logger.error("error when subscribing on picture",e);
    }
  }
	
  public int getLockStatus(){
    return this.editorHelper.getLockStatus();
  }
	
  /**
   * Builds the center components in dependency order: versionController and the lock icons first,
   * then the header labels, both IPTC tables and the viewer (needed by the focus chain), the
   * catalog combo (filled by updateCatalogs, which also sets readOnly), the publish combo, and
   * finally the struts and field grid.
   */
  private void createComponentsCenter() {
    this.versionController = new PictureVersionController(this);
        this.iolayout = new IOLayout();
		
    this.fieldsPanel = new IOJPanel(new GridBagLayout());
    this.lockLabel = new UpdatingLockIcon(this.editorHelper,"image");
    this.lockIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PADLOCK_S);
    this.myLockIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ASTERISK_S);

    new IOJLabel();

    // new header properties
    this.lID = new UpdatingLabel(this.editorHelper, "id", picture);
    this.lID.setCutandPastable();
    lID.setFont(this.lID.getFont().deriveFont(Font.BOLD));
    this.lRelations = createHeaderLabel(this.bundle.getString("info.relations"));
    this.pictureIcon  = picture.getXLIcon();
    // Final so the anonymous RightClickAble returns this same list of popup actions: release lock
    // and save the default image.
    final ArrayList popupList = new ArrayList();
    AbstractAction unlock = new AbstractECSAction(this.bundle.getString("releaseLock")){
	public void handleAction(ActionEvent e) {
	  PictureEditorImpl.this.releaseLock();
	}
	public String getDescription(){
	  return this.getClass().getName();
	}
      };	
    popupList.add(unlock);
    SaveImageAction sI = new SaveImageAction(this.bundle.getString("save.default.image.as"), this.picture);
    popupList.add(sI);
    RightClickAble rC = new RightClickAble() {
	public ArrayList getPopupActions() {
	  return popupList;
	}
      };
    this.lPictureIcon = new DragableTaskIcon(this,rC);
    this.lIPTC = createHeaderLabel(this.bundle.getString("fields.label"));
    this.lPictureInfo = createHeaderLabel(this.bundle.getString("info.title"));
    this.background = AbstractManagerFactory.getDefaultGUIManager().getColor(3);
    this.lPictureTitle = new UpdatingLabel(this.editorHelper,"name",this.picture,"large","bold");
    this.createTable();
    this.createIPTCTable();
    // Registers with editorHelper under "attributes" so attribute updates reach the second IPTC
    // table.
    attController = new AttributesController(this.editorHelper, "attributes", picture);
    this.articleRelations = new ArrayList();
    if(this.picture.getAttribute("articleRelations") != null) {
      this.articleRelations = new ArrayList((Collection)picture.getAttribute("articleRelations"));
    }
	        
    // The viewer lists the related articles; its row count is used by delete to warn when the
    // image is in use.
    this.viewer = LightArticleViewer.createViewer(articleRelations, new Dimension(100,96),DefaultFocusManager.getCurrentManager());
    this.lDescription = new IOJLabel(bundle.getString("info.description"),IOJLabel.RIGHT);
    this.lAltText = new IOJLabel(bundle.getString("info.altText"),IOJLabel.RIGHT);
    this.lCopyright = new IOJLabel(bundle.getString("info.copyright"),IOJLabel.RIGHT);
    this.tDescription = createTextArea("description");
    this.tDescription.setLineWrap(true);
    this.tAltText = createTextArea("alttext");
    this.tAltText.setLineWrap(true);
    this.tCopyright = createTextField("copyright");
	
    tCopyright.setNextFocusableComponent(this.iptcTable.getTable());
    iptcTable.getTable().setNextFocusableComponent(iptcT.getTable());
    iptcT.getTable().setNextFocusableComponent(viewer.getTable());
	
    this.lId = createBoldLabel(bundle.getString("info.id"));
	    
    this.lCatalog = new IOJLabel(bundle.getString("info.catalog"),IOJLabel.RIGHT);
    this.lName = new IOJLabel(bundle.getString("info.name"),IOJLabel.RIGHT);
    this.tName = new Text_TextField(this.editorHelper, "name", this.picture, this.editorHelper, "image");
    this.tCatalog = new EnablingComboBox(this.editorHelper,"newCatalogId", this.picture, new int[]{32}, this.editorHelper);
    new EnablingHelper(this.editorHelper, "image", this.picture,new int[]{32},this.tCatalog); 
    this.updateCatalogs();
    //Creating the published combobox
    Collection coll = ECSTypeManager.getInstance().getTypes(1);
    Iterator it = coll.iterator();
    while(it.hasNext()){
      Object obj = it.next();
      if(obj instanceof neo.xredsys.api.Type){
	neo.xredsys.api.Type t = (neo.xredsys.api.Type)obj;
	if(t.getName().equalsIgnoreCase("published")){
	  this.publishType = t;
	}
      }
    }
    Vector refStates = new Vector(coll);	    		
    DefaultComboBoxModel cPubMod = new DefaultComboBoxModel(refStates);		
    this.cPublished = new EnablingComboBox(cPubMod, this.editorHelper, "referenceState",this.picture,
					   new int[]{32}, this.editorHelper);

    new EnablingHelper(this.editorHelper, "image", this.picture,new int[]{32},this.cPublished);
    this.cPublished.setRenderer(new TypeListRenderer());
    this.cPublished.setFont(DEFAULT_FONT);
    createHorizontalStruts();
    createVerticalStruts();
    createFieldsGrid();	
  }
	
  /**
   * Fills the catalog combo. A saved image (id 0 or more) lists its own publication's catalog
   * tree. A new image with friendly publications gets a disabled synthetic root with id -100
   * holding the owner root and each friendly root that exists; addRecursiveElement skips negative
   * ids, so the synthetic root is not listed. Otherwise the owner publication's tree is used.
   */
  private void updateCatalogs(){
    try{
      IOCatalog root = null;
      if(this.picture.getId() >= 0) {
	root = AbstractManagerFactory.getDefaultPuclicationManager().getPublication(this.picture.getPublicationId()).getRootSectionOfCatalog(1);
      }else if(AbstractManagerFactory.getDefaultPuclicationManager().getFriendlyPublications().size() > 0){
	root = new IOCatalog(1);
	root.setName("publikasjoner");
	root.setEnable(false);
	root.setId(-100);
	IOCatalog ownerRootCat = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getRootSectionOfCatalog(1);
	root.addChildren(ownerRootCat);
	ownerRootCat.setParent(root);
	Collection coll = AbstractManagerFactory.getDefaultPuclicationManager().getFriendlyPublications();
	Iterator it = coll.iterator();
	while(it.hasNext()){
	  ECSPublication pub = (ECSPublication)it.next();
	  IOCatalog cat = pub.getRootSectionOfCatalog(1);
	  if(cat != null){
	    cat.setParent(root);
	    root.addChildren(cat);
	  }
	}
      }else{
	root = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getRootSectionOfCatalog(1);
      }
      Vector v = new Vector();
      addRecursiveElement(root,v);
      // The model swap and selection run with the combo's updating flag set; the flag is cleared
      // again in the catch as well.
      this.tCatalog.setIsUpating(true);
      this.tCatalog.setModel(new DefaultComboBoxModel(v));
      // Index 0 is chosen first so that an image whose catalog is not in the list ends on the
      // first entry; a match then selects its catalog and sets readOnly when that catalog is not
      // an editor catalog.
      this.tCatalog.setSelectedIndex(0);	
      for(int i = 0; i < this.tCatalog.getModel().getSize(); i++){
	IOCatalog cat = (IOCatalog)this.tCatalog.getModel().getElementAt(i);
	if(cat.getId() == this.picture.getCatalogId()){
	  if(!cat.isEditor()){
	    this.readOnly = true;
	  }
	  this.tCatalog.setSelectedIndex(i);
	  break;
	}
      }
      this.tCatalog.setIsUpating(false);
      this.tCatalog.setRenderer(new IOCatalogCellRenderer());
    }catch(Exception e){
      e.printStackTrace();
      this.tCatalog.setIsUpating(false);
    }
  }
	
  /**
   * Depth-first, parent before children. Catalogs with negative ids are not added but their
   * children are still visited; for a new image only editor catalogs are listed, for a saved image
   * all of them. A null root adds nothing.
   */
  private void addRecursiveElement(IOCatalog root,Vector v){
    if(root != null){
      if(root.getId() >= 0){
	if(this.picture.getId() < 0){
	  if(root.isEditor()){
	    v.addElement(root);
	  }
	}else{
	  v.addElement(root);
	}
      }
      Enumeration e = root.children();
      if( e != null){
	while(e.hasMoreElements()){
	  IOCatalog tmp = (IOCatalog)e.nextElement();
	  addRecursiveElement(tmp,v);
	}
      }
    }
  }
	
  private void configureComponentsCenter(){
    setBackgroundCol(background);
  }
	
  /**
   * Stacks the metadata fields (scrollable) above the version tabs in a vertical split with the
   * divider 312 pixels from the top; the relation editor shows only the metadata part.
   */
  private IOJPanel buildHierarkiCenter(){
    IOJPanel centerPanel = new IOJPanel(new BorderLayout());
    IOJPanel picturePanel = new IOJPanel();
    picturePanel.setLayout(new BoxLayout(picturePanel,BoxLayout.Y_AXIS));
    picturePanel.add(Box.createVerticalStrut(6));
    picturePanel.add(versionController);
    IOJPanel pictureScroll = new IOJPanel(new BorderLayout());
    pictureScroll.add(picturePanel,"Center");
	    
    //MainPanels for the splitPane.
    ScrollablePanel metaOuterPanel = new ScrollablePanel(new FlowLayout(FlowLayout.LEFT),true);
    metaOuterPanel.add(fieldsPanel);
    metaOuterPanel.setBackground(getBackgroundCol());

    //ScrollErstatning
    JScrollPane metaScroll = new JScrollPane();
    metaScroll.setOpaque(false);
    metaScroll.getViewport().setOpaque(false);
    metaScroll.setViewportView(metaOuterPanel);
    // Uses the viewport's backing-store scroll mode.
    metaScroll.getViewport().setScrollMode(metaScroll.getViewport().BACKINGSTORE_SCROLL_MODE);
	    
    //Creating the splitPanes components
    IOJPanel northSplitPane = new IOJPanel();
    northSplitPane.setLayout(new BoxLayout(northSplitPane,BoxLayout.Y_AXIS));
    northSplitPane.add(metaScroll);
    northSplitPane.add(Box.createVerticalStrut(6));
	    
    IOJPanel southSplitPane = new IOJPanel();
    southSplitPane.setLayout(new BoxLayout(southSplitPane,BoxLayout.Y_AXIS));
    southSplitPane.add(Box.createVerticalStrut(6));
    southSplitPane.add(pictureScroll);
	    
    //Creating the splitpane
    JSplitPane picMetaSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    picMetaSplit.setOpaque(false);
    picMetaSplit.setTopComponent(northSplitPane);
    picMetaSplit.setBottomComponent(southSplitPane);
    picMetaSplit.setBorder(null);
    picMetaSplit.setDividerLocation(312);
	    
    if(isRelationEditor){
      centerPanel.add(northSplitPane,"Center");
    }else{
      centerPanel.add(picMetaSplit,"Center");
    }
    return centerPanel;
  }
	
  /**
   * Builds the title row: the draggable image icon on the left and the title on the right. Outside
   * the relation editor the right side also shows the source id and source when they are not
   * empty, then the id label and the close button.
   */
  private IOJPanel createTitlePanel(){
    IOJPanel titlePanel = new IOJPanel(new BorderLayout());

    IOJPanel idPanel = new IOJPanel(new FlowLayout(FlowLayout.RIGHT,0,0));

    IOJPanel headerPanel = new IOJPanel(new BorderLayout());
    IOJPanel headerWest = new IOJPanel(new FlowLayout(FlowLayout.LEFT,0,0));
    IOJPanel headerSouth = new IOJPanel(new FlowLayout(FlowLayout.LEFT,0,0));
	    
    headerWest.add(Box.createHorizontalStrut(6));
    headerWest.add(this.lPictureTitle);
    headerSouth.add(Box.createHorizontalStrut(6));
	    
    headerPanel.add(headerWest,"Center");
    headerPanel.add(idPanel,"East");
    headerPanel.add(headerSouth, "South");
	    
    idPanel.add(Box.createHorizontalStrut(6));
    idPanel.add(Box.createHorizontalStrut(3));
    idPanel.add(Box.createHorizontalStrut(6));
    idPanel.add(Box.createHorizontalStrut(6));
    idPanel.add(Box.createHorizontalStrut(6));
    if(!this.isRelationEditor) {
      if(!picture.getSourceId().equalsIgnoreCase("")) {
	idPanel.add(this.createTitleLabel(this.bundle.getString("info.sourceid")));
	idPanel.add(Box.createHorizontalStrut(3));
	idPanel.add(this.createTitleLabel("" + this.picture.getSourceId() + ""));
	idPanel.add(Box.createHorizontalStrut(6));
      }
	       
      if(this.picture.getSource() != null && !this.picture.getSource().equalsIgnoreCase("")) {
	idPanel.add(this.createTitleLabel(this.bundle.getString("info.source")));
	idPanel.add(Box.createHorizontalStrut(3));
	idPanel.add(this.createTitleLabel(this.picture.getSource()));
	idPanel.add(Box.createHorizontalStrut(6));
      }
	        
      idPanel.add(this.lId);
      idPanel.add(this.lID);
      idPanel.add(Box.createHorizontalStrut(6));
	        	        
      idPanel.add(this.getClosebuttonPanel());
    }
	    
    titlePanel.add(this.lPictureIcon, "West");
    titlePanel.add(headerPanel, "Center");
	    
    BorderLayoutPanel outerTitle = new BorderLayoutPanel(3,3,6,2);
    outerTitle.addToCenter(titlePanel);
	    
    return outerTitle;
  }
	
  private IOJLabel createTitleLabel(String text) {
    IOJLabel l = new IOJLabel(text);
    l.setFont(l.getFont().deriveFont(Font.BOLD));
    return l;
  }
	
  /**
   * Places the labels and fields on the GridBag grid through iolayout: labels in column 4, fields
   * in column 10 spanning 39 columns, on rows 15 to 45, the IPTC tables on rows 55 and 100 and the
   * related articles on row 165. The static setIoGconDefaults and gconFill calls come before the
   * adds they shape, so their order matters.
   */
  private void createFieldsGrid(){
    // get the same border that the TextField has
    Border b = tName.getBorder();
        
    IOJScrollPane descScroll = new IOJScrollPane(tDescription,
						 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);		
    descScroll.setRequestFocusEnabled(false);
    descScroll.setBorder(b);
    IOJScrollPane altScroll = new IOJScrollPane(tAltText,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    altScroll.setRequestFocusEnabled(false);
    altScroll.setBorder(b);
	    
    IOLayout iolayout = this.iolayout;
    IOLayout.setIoGconDefaults();
	    
    //labels
    fieldsPanel.add(this.lockLabel, iolayout.gconXYW(1, 5, 1));
    fieldsPanel.add(this.lPictureInfo, iolayout.gconXYW(3, 5, 15));

    fieldsPanel.add(this.lCatalog,iolayout.gconXYW(4, 15, 1));
    fieldsPanel.add(this.tCatalog,iolayout.gconXYW(10, 15, 39));
    fieldsPanel.add(this.lName,iolayout.gconXYW(4, 18, 1));
    fieldsPanel.add(this.tName, iolayout.gconXYW(10, 18, 39));
		
    fieldsPanel.add(this.lDescription,iolayout.gconXYW(4, 25, 1));
    fieldsPanel.add(descScroll,iolayout.gconXYW(10, 25, 39));
    fieldsPanel.add(this.lAltText, iolayout.gconXYW(4, 35, 1));
    fieldsPanel.add(altScroll,iolayout.gconXYW(10, 35, 39));
    fieldsPanel.add(this.lCopyright,iolayout.gconXYW(4, 45, 1));
    fieldsPanel.add(this.tCopyright, iolayout.gconXYW(10, 45, 9));
	    
    fieldsPanel.add(this.lIPTC, iolayout.gconXYW(3, 55, 9));
    if(!isRelationEditor) {
      fieldsPanel.add(this.lRelations, iolayout.gconXYW(3, 165, 9));
    }
		
		
    IOJLabel label = createHeaderLabel(bundle.getString("IPTC.label"));
    fieldsPanel.add(label, iolayout.gconXYW(3, 100, 9));
	    
    // tables and such
    IOLayout.gconFill(GridBagConstraints.HORIZONTAL);
    fieldsPanel.add(this.iptcTable,iolayout.gconXYWH(10, 55, 39,24));
    fieldsPanel.add(iptcT,iolayout.gconXYWH(10, 100, 39,24));
	    
    if(!isRelationEditor) {
      fieldsPanel.add(this.viewer,iolayout.gconXYWH(10, 165, 39,24));
    }
  }
	
  //Horizontal struts
  private void createHorizontalStruts(){
    IOLayout iolayout = this.iolayout;
    IOLayout.setIoGconDefaults();
    IOLayout.gconFill(GridBagConstraints.BOTH);
    IOJPanel fieldsPanel = this.fieldsPanel;
    Component strut;
    strut = Box.createHorizontalStrut(6);
    fieldsPanel.add(strut, iolayout.gconXY(0, 0));
    strut = Box.createHorizontalStrut(24);
    fieldsPanel.add(strut, iolayout.gconXY(1, 0));
    strut = Box.createHorizontalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(2, 0));
    strut = Box.createHorizontalStrut(6);
    fieldsPanel.add(strut, iolayout.gconXY(3, 0));
    strut = Box.createHorizontalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(9, 0));
    strut = Box.createHorizontalStrut(168);
    fieldsPanel.add(strut, iolayout.gconXY(10, 0));
    strut = Box.createHorizontalStrut(168);
    fieldsPanel.add(strut, iolayout.gconXY(20, 0));
    strut = Box.createHorizontalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(30, 0));
    strut = Box.createHorizontalStrut(72);
    fieldsPanel.add(strut, iolayout.gconXY(40, 0));
    strut = Box.createHorizontalStrut(6);
    fieldsPanel.add(strut, iolayout.gconXY(50, 0));
  }
	
  //Vertical struts
  private void createVerticalStruts(){
		
    IOJPanel fieldsPanel = this.fieldsPanel;
    Component strut;
    strut = Box.createVerticalStrut(6);
    fieldsPanel.add(strut, iolayout.gconXY(0, 0));
    strut = Box.createVerticalStrut(9);
    fieldsPanel.add(strut, iolayout.gconXY(0, 10));
    strut = Box.createVerticalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(0, 17));

    strut = Box.createVerticalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(0, 20));
    strut = Box.createVerticalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(0, 30));
    strut = Box.createVerticalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(0, 40));
    strut = Box.createVerticalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(0, 46));
    strut = Box.createVerticalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(0, 48));
    strut = Box.createVerticalStrut(9);
    fieldsPanel.add(strut, iolayout.gconXY(0, 50));
    strut = Box.createVerticalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(0, 60));
    strut = Box.createVerticalStrut(3);
    fieldsPanel.add(strut, iolayout.gconXY(0, 70));
    strut = Box.createVerticalStrut(9);
    fieldsPanel.add(strut, iolayout.gconXY(0, 80));
    //Extra's for views
    strut = Box.createVerticalStrut(9);
    fieldsPanel.add(strut, iolayout.gconXY(0, 130));
    strut = Box.createVerticalStrut(9);
    fieldsPanel.add(strut, iolayout.gconXY(0, 200));
  }
	
  /**
   * Builds the second IPTC table, bound to the picture's "attributes" key through editorHelper,
   * with the same editor, renderer and grid look as the first table.
   */
  private void createIPTCTable(){
		
    this.iptcConfig = new IPTCTableConfigurator();
    IPTCTableModel tableModel = new IPTCTableModel(this.iptcConfig,this, editorHelper, "attributes");
		
    this.iptcT = new IPTCTable("attributes",this.picture,tableModel,this.iptcConfig, DefaultFocusManager.getCurrentManager(),editorHelper);
    this.iptcT.getTable().setDefaultEditor(Object.class, new IPTCSmartTableEditor());		
    this.iptcT.getTable().setDefaultRenderer(Object.class, new SmartTableObjectCellRenderer(4,Color.white, Color.white));
		
    this.iptcT.getTable().setGridColor(Color.black);
    this.iptcT.getTable().setIntercellSpacing(new Dimension(1,1));
    this.iptcT.getTable().setShowGrid(true);
    this.iptcT.setPreferredSize(new Dimension(60,100));
    this.iptcT.setSize(this.iptcT.getPreferredSize());
		
    IPTCManager.getInstance().getLegalFields();
		
  }
	
  /**
   * Builds the first IPTC table from eleven fixed attribute keys; the order added here is the row
   * order shown.
   */
  private void createTable(){
    this.iptcFields = new ArrayList();
    this.iptcFields.add(createIPTCfield("photographer"));
    this.iptcFields.add(createIPTCfield("author"));
    this.iptcFields.add(createIPTCfield("category"));
    this.iptcFields.add(createIPTCfield("supplementalCategory"));
    this.iptcFields.add(createIPTCfield("city"));
    this.iptcFields.add(createIPTCfield("provinceState"));
    this.iptcFields.add(createIPTCfield("countryCode"));
    this.iptcFields.add(createIPTCfield("country"));
    this.iptcFields.add(createIPTCfield("location"));
    this.iptcFields.add(createIPTCfield("credit"));
    this.iptcFields.add(createIPTCfield("localCaption"));

    this.config = new IPTCSmartTableConfigurator();
    IPTCSmartTableModel tableModel = new IPTCSmartTableModel(this.config, this, this.editorHelper);
    this.iptcTable = new IPTCSmartTable(tableModel,this.config,false,false,DefaultFocusManager.getCurrentManager());
    this.iptcTable.getTable().setDefaultEditor(Object.class, new IPTCSmartTableEditor());	
    this.iptcTable.getTable().setDefaultRenderer(Object.class, new SmartTableObjectCellRenderer(4,Color.white, Color.white));
		
    this.iptcTable.getTable().setGridColor(Color.black);
    this.iptcTable.getTable().setIntercellSpacing(new Dimension(1,1));
    this.iptcTable.getTable().setShowGrid(true);
    this.iptcTable.getTableModel().setContent(this.iptcFields);
    this.iptcTable.setPreferredSize(new Dimension(60,100));
    this.iptcTable.setSize(this.iptcTable.getPreferredSize());		
  }
	
  /**
   * Uses the attribute's string form as the starting value, or an empty string when the picture
   * has no such attribute.
   */
  private IPTCObject createIPTCfield(String key){
    if(this.picture.getAttribute(key) != null) {
      return new IPTCObject(key,this.picture.getAttribute(key).toString(),editorHelper, picture, editorHelper);
    }else {
      return new IPTCObject(key, "", editorHelper, picture, editorHelper);
    }
  }
	
  /**
   * Creates the save, delete, new-version, edit-versions and generate-versions buttons; each
   * enables itself through editorHelper according to the "image" lock and its own int codes.
   */
  private void createComponentsSouth(){
    //Only selectable width components depending on locking
    this.bSave = new EnablingButton("",this.editorHelper,"image",picture,new int[]{1,4});
    this.bSave.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SAVE));
    this.bSave.setMargin(DEFAULT_BUTTON_INSETS);
    updateTextOnSaveButton();
    this.bSave.setNextFocusableComponent(lPictureIcon);
	        
    // Delete is allowed when the image has no related articles, or when every related article has
    // a section that isJournalist; one article without a section disables it.
    SpecialEnabler spec = new SpecialEnabler(){
	public boolean shouldEnable() {
	  if(PictureEditorImpl.this.articleRelations == null || PictureEditorImpl.this.articleRelations.size() == 0) return true;
	  Iterator it = PictureEditorImpl.this.articleRelations.iterator();
	  while(it.hasNext()) {
	    LightArticle la = (LightArticle)it.next();
	    if(la.getSection() == null || !la.getSection().isJournalist()) {
	      return false;
	    }
	  }
	  return true;
	}
      };
    delete = new EnablingButton(bundle.getString("deleteButton.text"),null,editorHelper,"image",picture,new int[]{42},spec);
    delete.setText("");
    delete.setToolTipText(bundle.getString("deleteButton.text"));
	        
    delete.setMargin(DEFAULT_BUTTON_INSETS);
    delete.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT));
    new TextController(editorHelper,"name",picture,this);
	        
    // Stays disabled in read-only mode; otherwise validateNewVerisionEnabled decides through
    // versionController.canAddNew.
    newVersion = new EnablingButton(bundle.getString("newVersionButton"),editorHelper,"image",picture,new int[]{34}){
	public void update(Observable o, Object arg) {
	  boolean init = !editorHelper.isReadOnly();
	  if(!init){
	    newVersion.setEnabled(init);
	    return;
	  }
	  setEnabled(validateNewVerisionEnabled(init));
	}
		    
      };
		
    SpecialEnabler enab = new SpecialEnabler() {
	public boolean shouldEnable() {
	  return editVersionEnable;
	}
      };
    this.editVersions = new EnablingButton(this.bundle.getString("editVersions"),null,this.editorHelper,"image",this.picture,new int[]{34},enab);
    this.autogenerateVersions = new EnablingButton(this.bundle.getString("generateVersions"),this.editorHelper,"image",this.picture,new int[]{34});
	    
  }
	
  /**
   * The tooltip reads "new" while the image id is negative and "save" afterwards; save calls this
   * again after a first create.
   */
  private void updateTextOnSaveButton() {
    String s = null;
    if(picture.getId() < 0) {
      s = bundle.getString("saveButton.new");
    }else {
      s = bundle.getString("saveButton.save");
    }
    bSave.setToolTipText(s);
  }
	
  /**
   * Outside the relation editor the left side holds the version buttons; the generate button is
   * added only when more than one image version definition exists and the
   * "multimedia.image.virtualVersions" feature is false. In read-only mode the whole bar is
   * hidden.
   */
  private IOJPanel buildHierarkiSouth(){
    IOJPanel southPanel = new IOJPanel();
    southPanel.setLayout(new BorderLayout());
    IOJPanel westPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
    if(!isRelationEditor) {
      westPanel.add(newVersion);
      westPanel.add(editVersions);
	    	  
      ImageVersionDef[] defs = AbstractManagerFactory.getDefaultImageVersionManager().getImageVersionDefs();
      if(defs != null && defs.length > 1 && !StringUtil.getBoolean(AbstractManagerFactory.getDefaultPuclicationManager().getFeature("multimedia.image.virtualVersions"))) { // only for non virtual images
	westPanel.add(this.autogenerateVersions);
      }
    }
    IOJPanel eastPanel = new IOJPanel(new FlowLayout(FlowLayout.RIGHT));
    eastPanel.add(this.delete);
    eastPanel.add(this.cPublished);
    eastPanel.add(this.bSave);
    southPanel.add(westPanel,"West");
    southPanel.add(eastPanel,"East");
    if(readOnly) {
      southPanel.setVisible(false);
    }
    return southPanel;
  }
	
  private void setBehaviorSouth(){
    bSave.addActionListener(new java.awt.event.ActionListener() {
	public void actionPerformed(ActionEvent ae) {
	  PictureEditorImpl.this.save();
	}
      });
    delete.addActionListener(new PictureEditorImpl.DeleteAction(this));
    newVersion.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e) {
	  // Works only while there are fewer tabs than version types. editVersionEnable is set false
	  // before the lock is taken, so the edit-versions button stays off while a new version is
	  // pending, and is restored if locking fails.
	  if(PictureEditorImpl.this.versionController.getComponentCount() < AbstractManagerFactory.getDefaultMultiMediaVersionManager().getVersions(1).length){
	    if(!PictureEditorImpl.this.editorHelper.hasLock()){
	      try{
		PictureEditorImpl.this.editVersionEnable = false;
		PictureEditorImpl.this.editorHelper.lockField("image");
	      }catch(Exception f){
		PictureEditorImpl.this.editVersionEnable = true;
		ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK,f);
		return;
	      }
	    }
	    PictureEditorImpl.this.createVersionTab();
	  }
	}
      });
		
    // Takes the "image" lock if needed, then opens the dialog for reassigning version types; a
    // lock failure shows the lock error and opens nothing.
    this.editVersions.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent e) {
	  if(!PictureEditorImpl.this.editorHelper.hasLock()){
	    try{
	      PictureEditorImpl.this.editorHelper.lockField("image");
	    }catch(Exception f){
	      ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK,f);
	      return;
	    }
	  }
	  new VersionEditor(PictureEditorImpl.this);
	}
      });
    // The server scales the free version types from the original.
    this.autogenerateVersions.addActionListener(new AutogenerateVersionsListener(this));

  }
	
  /**
   * Builds an unsaved version from a local file. The name is split at its last dot, so "beach.jpg"
   * gives extension "jpg" and mime type "image/jpg"; without a dot the extension stays null. The
   * file bytes are read fully into the map. With no version name the first free version type is
   * used, so at least one must be free.
   */
  private IOMultiMediaVersion createMultiMediaVersionFromFile(File selectedFile,String versionName){
    IOMultiMediaVersion newVersion = new IOMultiMediaVersion(picture.getId());
    HashMap map = new HashMap();
    String name = selectedFile.getName();
    String extension = null;
    String filename = null;
    int index = name.lastIndexOf(".");
    if(index >= 0){
      filename = name.substring(0,index);
      extension = name.substring(index + 1);
    }
    String mimetype = "image/" + extension;
			
    String path = selectedFile.getAbsolutePath();
    map.put("uploadedFileName",path);
    map.put("path",path);
    map.put("fileSize",new Long(selectedFile.length()));
    map.put("extension",extension);
    map.put("mimeType",mimetype);
    map.put("browserViewable",new Boolean(false));
    map.put("data",readPictureFile(path));
			
    if(versionName == null){
      ArrayList tmp = this.versionController.getFreeVersions();
      map.put("versionType",((MultiMediaVersionType)tmp.get(0)).getVersionName());
    }else{
      map.put("versionType",versionName);
    }

    newVersion.setMap(map);
    return newVersion;
  }
	
  /**
   * Lets the user pick a file from the picture folder; cancelling does nothing. The chosen file
   * becomes a new version stored in the picture's "versions" map and shown in a new tab, and the
   * new-version button is turned off because canAddNew refuses while any tab holds an unsaved
   * version.
   */
  private void createVersionTab() {
    JFileChooser fileChooser = new JFileChooser(AbstractManagerFactory.getDefaultFolderManager().getPictureFolder());
    int returnVal = fileChooser.showOpenDialog(this);
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      File selectedFile = fileChooser.getSelectedFile();
      IOMultiMediaVersion newVersion = createMultiMediaVersionFromFile(selectedFile,null);
      newVersion.setIsNew(true);
      HashMap versions = (HashMap)this.picture.getAttribute("versions");
      versions.put(((MultiMediaVersionType)newVersion.getAttribute("versionType")).getVersionName(),newVersion);
      this.versionController.addVersion(((MultiMediaVersionType)newVersion.getAttribute("versionType")).getVersionName());
      this.newVersion.setEnabled(false);
    }
  }
	
  /**
   * Saves a new image. The selected catalog sets the catalog id and home publication. The default
   * version, keyed "EDeFaultVersion", gets the file bytes, browserViewable true and the first
   * tab's data; its versionType is replaced by the type's name for the save and restored to the
   * type object afterwards. After saving, the version is also stored under its type's version name
   * and the tabs are refreshed.
   */
  private void createNewPicture()throws Exception{
    IOCatalog selCat = (IOCatalog)this.tCatalog.getSelectedItem();
    this.picture.setCatalogId(selCat.getId());
    this.pubIdHolder.updateHomePublicationId(selCat.getPublicationId());
    IOMultiMediaVersion vers = this.picture.getVersion("EDeFaultVersion");
    HashMap defaultVersion = vers.getMap();
    defaultVersion.put("data",readPictureFile());
    defaultVersion.put("browserViewable",new Boolean(true));
    defaultVersion.putAll(this.versionController.getNewPictureData());
    MultiMediaVersionType type = (MultiMediaVersionType)defaultVersion.get("versionType");
    defaultVersion.put("versionType",type.getVersionName());
    HashMap content = new HashMap();
    HashMap versions = new HashMap();
    versions.put("EDeFaultVersion",defaultVersion);
    content.put("versions",versions);
    this.editorHelper.save(content);
    defaultVersion.put("versionType",type);
    this.picture.getVersions().put(type.getVersionName(),vers);
    this.versionController.versionsChanged(vers);
  }
	
  /**
   * The array is sized from the file length and filled with readFully; any failure logs and
   * returns null. The stream is closed in the finally block and close errors are ignored.
   */
  private byte[] readPictureFile(String fileName) {
    File picFile = new File(fileName);
    long fileSize = picFile.length();
    byte[] data = new byte[(int)fileSize];
    FileInputStream fs = null;
    try {
      fs = new FileInputStream(picFile);
      new java.io.DataInputStream(fs).readFully(data);
    }catch(Exception e) {
      data = null;
      logger.error("error when reading picture",e);
    }finally{
      if(fs != null){
	try{
	  fs.close();
	}catch(Exception e){
	  //ignore
	}
      }
    }		
    return data;
  }

  /**
   * Adds a ready-made version as a selected tab when canAddVersions allows it, taking the "image"
   * lock if it is not held; the new-version button is then disabled.
   */
  public void addNewVersion(IOMultiMediaVersion tmp){
    if(this.canAddVersions()){
      if(!this.hasLock() && !this.lockField("image")){
	return;
      }
      HashMap versions = (HashMap)picture.getAttribute("versions");
      versions.put(((MultiMediaVersionType)tmp.getAttribute("versionType")).getVersionName(),tmp);
      this.versionController.addVersion(((MultiMediaVersionType)tmp.getAttribute("versionType")).getVersionName(),true,false);
      this.newVersion.setEnabled(false);
    }		
  }
	
  /**
   * Requires versionController.canAddNew and a lock status other than 2, and takes the "image"
   * lock when it is not held; a lock failure shows the error dialog through lockField and returns
   * false.
   */
  public boolean canAddVersions(){
    if(this.versionController.canAddNew() && (this.editorHelper.getLockStatus() != 2)){
      if(!this.hasLock() && !this.lockField("image")){
	return false;
      }
      return true;
    }
    return false;
  }
	
  public ArrayList getFreeVersions(){
    return this.versionController.getFreeVersions();
  }
	
  /**
   * Reads the file whose path was stored under "uploadedFileName" in the default version.
   */
  private byte[] readPictureFile() {
    IOMultiMediaVersion tmp = this.picture.getVersion("EDeFaultVersion");
    return readPictureFile((String)tmp.getAttribute("uploadedFileName"));
  }
	
  public boolean addtoFilenewMenu(){
    return true;
  }
	
  public String getFilenewMenuTitle(){
    return bundle.getString("filemenu.newpicture");
  }
	
  /**
   * Returns true when this editor already holds the lock or can take the "image" lock now; a lock
   * status of 2 or a locking failure, which shows the error dialog, gives false.
   */
  public boolean canUpdate(){
    if(this.editorHelper.getLockStatus() != 2){
      if(!this.editorHelper.hasLock()){
	try{
	  this.editorHelper.lockField("image");
	  return true;
	}catch(Exception e){
	  ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK,e);
	}
	return false;
      }
      return true;
    }
    return false;
  }
	
  /**
   * Saves only while this editor holds a lock. Steps: optional check of the required fields,
   * committing any open table cell edits, requiring a name, then creating a new image or updating
   * a saved one. It returns false on every rejected or failed step.
   */
  public boolean save(){
    if(!this.editorHelper.hasLock()){
      return false;
    }
    // The "enforceInfoOnImages" feature, false when unset, makes an empty description or an empty
    // photographer IPTC field block the save with a notice.
    boolean enforceIptcInfo = Util.getBoolean(AbstractManagerFactory.getDefaultPuclicationManager().getFeature("enforceInfoOnImages"),false);
    if(enforceIptcInfo){
      boolean warnUser = false;
      if(StringUtil.isEmpty(this.tDescription.getText())){
	warnUser = true;
      }
      IPTCObject iptcObj = getIPTCObject("photographer");
      if(iptcObj != null && StringUtil.isEmpty(iptcObj.getValue())){
	warnUser = true;
      }
      if(warnUser){
	ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
	new ErrorWindow(MainFrame.getInstance(),errorBundle.getString("error.iptcmissing.title"),
			errorBundle.getString("error.iptcmissing.message"),errorBundle.getString("error.window.ok_button_text"),false,false,null);
	return false;
      }
    }
    // Stopping the default cell editors of both tables commits any value still being typed so it
    // is part of the save.
    TableCellEditor ce = this.iptcTable.getTable().getDefaultEditor(java.lang.Object.class);
    ce.stopCellEditing();
    ce = this.iptcT.getTable().getDefaultEditor(java.lang.Object.class);
    ce.stopCellEditing();
	    
    // validate the name
    if(this.tName.getText().equals("")) {
      new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.save.default.title"), bundle.getString("error.save.message"), bundle.getString("error.save.button.ok"),false,false,null);
      return false;
    }
    editVersionEnable = true;
    // First save: create, then subscribe to events now that the image has an id, and copy the
    // icon's object into the first clipboard table, ignoring any error there. newPicture is
    // cleared before the catalog list is rebuilt, now from the image's own publication.
    if(this.newPicture){
      try{
	createNewPicture();
      }catch(Exception e){
	return false;
      }
      subScribeOnPicture();
      this.lPictureIcon.copyObject();
      ClipBoard cli = (ClipBoard)ClipContainer.getInstance().getComponent(0);
      try{
	cli.getClipBoardTable().insertObject((IOObject)lPictureIcon.getDragObject());
      }catch(Throwable e){}
      this.newPicture = false;
      // With the "autoGeneratePictureVersions" property set to "true", generation is started and a
      // second save is queued with invokeLater so it runs after the current event has finished.
      String prop = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("autoGeneratePictureVersions");
      if(prop != null && prop.equalsIgnoreCase("true")){
	// make it possible for some installations to autogenerate all image versions when saving for the first time.
	this.autogenerateVersions.doClick();
			
	Runnable runnable = new Runnable(){
	    public void run() {
	      PictureEditorImpl.this.save();
	    }
	  };
	SwingUtilities.invokeLater(runnable);
      }
      this.updateCatalogs();
    }else{
      // Saved image: version URLs are rewritten for a changed name first, then version tabs and
      // fields are saved; a failure in the field save goes to editorHelper.handleError.
      this.updateVersionURLs();
      this.versionController.saveVersions();
      try{
	this.editorHelper.save();
      }catch(Exception e){
	this.editorHelper.handleError(e);			
	return false;
      }
    }
    updateTextOnSaveButton();
    return true;
  }
	
  /**
   * Runs only when "name" is among the changed fields; an exception while reading them counts as
   * unchanged. Each version with a URL keeps its directory up to the last slash and gets a file
   * name from createFileName with the trimmed new name, the image id, the version name and its old
   * extension.
   */
  private void updateVersionURLs(){
    boolean containsName = false;
    String tmpName = this.tName.getText().trim();
    try{
      if(this.editorHelper.getChangedFields().containsKey("name")){
	containsName = true;
      }
    }catch(Exception ex){
      // ignore
    }
    if(containsName){
      HashMap map = this.picture.getVersions();
      Iterator it = map.keySet().iterator();
      while(it.hasNext()){
	String key = (String)it.next();
	IOMultiMediaVersion version = (IOMultiMediaVersion)map.get(key);
	String url = (String)version.getAttribute("url");
	if(url != null){
	  String extension = url.substring(url.lastIndexOf(".") + 1);
	  MultiMediaVersionType type = (MultiMediaVersionType)version.getAttribute("versionType");
	  String versionName = type.getVersionName();
	  String newUrl = url.substring(0,url.lastIndexOf("/") + 1);
                newUrl += createFileName(tmpName,this.picture.getId(),versionName,extension);
	  version.getMap().put("url",newUrl);
	  this.picture.getVersions().put(key,version);
	}
      }
    }
  }
	
  /**
   * Builds "name_idversion.ext" within 31 characters. The suffix length counts the longer of ext
   * and PROXY_EXTENSION; the name is cut to fit and every character outside LEGAL_CHARS becomes an
   * underscore. Example: "Summer Beach", 42, "thumb", "jpg" gives suffix "_42thumb.jpg" of 12
   * characters, leaving 19 for the name, so the result is "Summer_Beach_42thumb.jpg".
   */
  private static String createFileName(String name,int mulID,String version,String ext){
    String after = "_" + mulID + version + "." + ext;
    String proxyExt = PROXY_EXTENSION;
    int afterLength = after.length();
    if(afterLength - ext.length() + proxyExt.length() > afterLength){
      afterLength = afterLength - ext.length() + proxyExt.length();
    }
    if(name.length() > 31 - afterLength){
      name = name.substring(0,31 - afterLength);
    }
    char[] array = name.toCharArray();
    for(int i = 0; i < array.length; i++){
      if(LEGAL_CHARS.indexOf(array[i]) < 0){
	array[i] = '_';
      }
    }
    return new String(array) + after;
  }
	
  /**
   * Returns false after showing the lock error dialog when locking fails.
   */
  public boolean lockField(String key) {
    try{
      this.editorHelper.lockField(key);
      return true;
    }catch(Exception e){
      ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK,e);
      return false;
    }
  }
	
  /**
   * Ignores the key and reports whether any lock is held; unlockField below likewise releases
   * every lock.
   */
  public boolean hasLock(String key) {
    return this.hasLock();
  }
	
  public void unlockField(String key){
    this.releaseLock();
  }
	//Method to generate GUI component easily
	
  private Text_TextField createTextField(String key){
    return new Text_TextField(editorHelper, key, picture, editorHelper,"image");
  }
	
  private Text_TextArea createTextArea(String key){
    return new Text_TextArea(editorHelper,key,picture,editorHelper,"image");
  }

  public int getCurrentPubId() {
    return this.pubIdHolder.getHomePublicationId();
  }
	
  /**
   * Works only for saved images (id above zero). When the viewer lists related articles, their
   * count replaces "__" in a warning added to the confirmation. After confirmation the image is
   * deleted on the server and its subscription cancelled; a failure shows an error window.
   */
  protected void delete() {
    if(picture.getId() > 0){
      int used = viewer.getTableModel().getRowCount();
      String extraMessage = "";
      if (used > 0) {
	extraMessage = bundle.getString("delete.warning.used");
	extraMessage = StringUtil.replaceString(extraMessage, "__", ""+used);
      }
      if(confirmDelete(extraMessage)) {
	try{
	  GUIConverter.getInstance().delete(IOObject.IMAGE, picture.getId(),picture.getPublicationId());
	  AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, picture.getId(), 4);
	}catch(Exception ef){
	  new ErrorWindow(MainFrame.getInstance(),bundle.getString("image.delete.error.title"),
			  bundle.getString("image.delete.error.message"),bundle.getString("editor.error.button"),false,false,ef);
	}
      }
    }
  }
	
  /**
   * Returns false when init is false or when versionController refuses a new version, otherwise
   * true.
   */
  protected boolean validateNewVerisionEnabled(boolean init){
    if(!init){
      return init;
    }
    if(!this.versionController.canAddNew()){
      init = false;
    }
    return init;
  }

  /**
   * Passes tab selection on to versionController, which unloads images when deselected and loads
   * the selected tab's image when selected.
   */
  public void select(boolean selected) {
	  this.versionController.select(selected);
  }
	
  protected void setIsGeneratingVersions(boolean generating){
    this.isGeneratingVersions = generating;
  }

  /**
   * This method reloads the versions for the picture and displays any new ones.
   */
  private void reloadVersions() {
    // Runs on the reload thread, so the full image is fetched off the event thread; only its
    // versions attribute is copied into the picture, and the tabs are rebuilt on the event thread.
    // Errors from either step are logged as warnings.
    try{
      final IOImage tmpIm = (IOImage) GUIConverter.getInstance().getFull(IOObject.IMAGE,this.picture.getId(),this.picture.getPublicationId());
      SwingUtilities.invokeLater(new Runnable(){
	  public void run() {
	    try{
	      PictureEditorImpl.this.picture.updateAttribute("versions",tmpIm.getVersions()); // update so that the versions bit is ok
	      PictureEditorImpl.this.versionController.clearVersionTabs();
	      PictureEditorImpl.this.versionController.createVersions();
	    } catch (Exception ex) {
	      PictureEditorImpl.logger.warn("Error during reloading of versions.", ex);
	    }
	  }
	});
    } catch (Exception ex) {
      PictureEditorImpl.logger.warn("Error during reloading of versions.", ex);
    }
  }

  /**
   * Linear search of iptcFields by name; returns null when no row has that name.
   */
  private IPTCObject getIPTCObject(String fieldConstant) {
    Iterator it = this.iptcFields.iterator();
    while(it.hasNext()) {
      IPTCObject o = (IPTCObject)it.next();
      if(o.getName().equals(fieldConstant)) {
	return o;
      }
    }
    return null;
  }

  /**
   * Shortcut action that selects publishType in the publish combo and saves. Without a published
   * type it does nothing. If the lock cannot be taken, lockField shows the error and save then
   * returns false because no lock is held.
   */
  public static class SaveAsPublishedAction extends AbstractAction {

    private final PictureEditorImpl pictureEditor;

    public SaveAsPublishedAction(PictureEditorImpl pictureEditor) {
      this.pictureEditor = pictureEditor;
    }


    public void actionPerformed(ActionEvent e) {
      try {
        if(this.pictureEditor.publishType == null){
          return;
        }
        this.pictureEditor.lockField("image");
        CursorUtil.setCursorWait();
        this.pictureEditor.cPublished.setSelectedItem(this.pictureEditor.publishType);
        this.pictureEditor.save();
        CursorUtil.setCursorNormal();

      } catch (Exception f) {
        f.printStackTrace();
      }
    }
  }

  /**
   * Connects the "attributes" key to the second IPTC table. Values are Hashtables keyed by Integer
   * type ids from getTypes(2): entries whose type is named "iptc" go to the table, entries named
   * "normal" are only logged.
   */
  private class AttributesController implements UpdatingComponent {

    public AttributesController(FieldEditorRegister register, String newKey, IOObject object) {
      new UpdatingHelper(register, newKey, object, this);
    }

    public void updateComponent(Object newValue) {
      if(newValue != null && newValue instanceof Hashtable) {
	Hashtable tab = (Hashtable)newValue;
	Iterator it = tab.keySet().iterator();
	while(it.hasNext()) {
	  // Keys must be Integers; the type name is looked up for each key, and when no type matches,
	  // att stays empty and the entry is ignored.
	  Integer key = (Integer)it.next();
	  Collection types = ECSTypeManager.getInstance().getTypes(2);
	  Iterator iterator = types.iterator();
	  String att = "";
	  while(iterator.hasNext()) {
	    neo.xredsys.api.Type t = (neo.xredsys.api.Type)iterator.next();
	    if(PictureEditorImpl.logger.isDebugEnabled()) {
	      PictureEditorImpl.logger.debug("type: " + t.getId() + " " + t.getName() + " key:" + key.intValue());
	    }
	    if(t.getId() == key.intValue()) {
	      att = t.getName();
	    }
	  }
	  if(PictureEditorImpl.logger.isDebugEnabled()) {
	    PictureEditorImpl.logger.debug("att: " + att);
	  }
	  if(att.equalsIgnoreCase("normal")) {
	    updateNormalAttributes();
	  } else if(att.equalsIgnoreCase("iptc")) {
	    updateIPTCAttributes((Hashtable)tab.get(key));
	  }
	}
      }
    }

    /**
     * Builds the value to save: for each type named "iptc", its id mapped to the table's current
     * value for the key.
     */
    public Object getValue(String key) throws IllegalInputException {
      Hashtable retHash = new Hashtable();
      Collection types = ECSTypeManager.getInstance().getTypes(2);
      Iterator it = types.iterator();
      while(it.hasNext()) {
	neo.xredsys.api.Type t = (neo.xredsys.api.Type)it.next();
	if(t.getName().equalsIgnoreCase("iptc")) {
	  retHash.put(new Integer(t.getId()), PictureEditorImpl.this.iptcT.getValue(key));
	}
      }
      return retHash;
    }

    private void updateIPTCAttributes(Hashtable values) {
      PictureEditorImpl.this.iptcT.updateComponent(values);
    }

    private void updateNormalAttributes() {
      if(PictureEditorImpl.logger.isDebugEnabled()) {
	PictureEditorImpl.logger.debug("supposed to update normal attributes");
      }
    }
  }

  /**
   * Orders version keys by their lower-cased string form; a null on either side compares as equal.
   */
  class VersionComparator implements Comparator {
    public int compare(Object o1, Object o2) {
      if(o1 == null || o2 == null) {
	return 0;
      }else {
	return o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase());
      }
    }

  }
	
  /**
   * Dialog for reassigning version types: one row per tab, showing the current type and a combo of
   * all types. The constructor builds, places the dialog over the edit-versions button and shows
   * it.
   */
  static class VersionEditor extends IOJDialog{
		
    private IOMultiMediaVersion[] versions;
		
    private IOJComboBox[] versionSelectors;
		
    private IOJButton save;
		
    private IOJButton cancel;

    private final PictureEditorImpl pictureEditor;
		
    public VersionEditor(PictureEditorImpl pictureEditor){
      super(neo.client.gui.MainFrame.getInstance(),"",true);
      this.pictureEditor = pictureEditor;
      setTitle(pictureEditor.bundle.getString("versionChanger.title"));
      createComponents();
      buildHierarki();
      setBehavior();
      this.displayOverPos(pictureEditor.editVersions.getLocationOnScreen());
      pack();
      setResizable(false);
      setVisible(true);
    }
		
    private void createComponents(){
      // The versions come from the tabs in tab order, so row i of the dialog matches tab i.
      versions = new IOMultiMediaVersion[pictureEditor.versionController.getComponentCount()];
      for(int i = 0; i < versions.length; i++){
	PictureVersionEditor tmp = (PictureVersionEditor)pictureEditor.versionController.getComponentAt(i);
	versions[i] = tmp.getVersion();
      }
      versionSelectors = new IOJComboBox[versions.length];
      MultiMediaVersionType[] tmp = AbstractManagerFactory.getDefaultMultiMediaVersionManager().getVersions(1);
      for(int i = 0; i < versionSelectors.length; i++){
	versionSelectors[i] = new IOJComboBox(tmp);
      }
      save = new IOJButton(pictureEditor.bundle.getString("versionChanger.ok"));
      cancel = new IOJButton(pictureEditor.bundle.getString("versionChanger.cancel"));
    }
		
    private void buildHierarki(){
      this.getContentPane().setLayout(new BorderLayout());
      IOJPanel north = new IOJPanel(new FlowLayout(FlowLayout.CENTER));
      north.add(new IOJLabel(pictureEditor.bundle.getString("versionChanger.header")));
			
      IOJPanel south = new IOJPanel(new FlowLayout(FlowLayout.CENTER));
      south.add(cancel);
      south.add(save);
			
			
      IOJPanel center = new IOJPanel(new GridLayout(versions.length + 1,2));
			
      center.add(new IOJLabel(pictureEditor.bundle.getString("versionChanger.current")));
      center.add(new IOJLabel(pictureEditor.bundle.getString("versionChanger.changeTo")));
      for(int i = 0; i < versions.length; i++){
	MultiMediaVersionType type = (MultiMediaVersionType)versions[i].getAttribute("versionType");
	center.add(new IOJLabel(type.getVersionLabel()));
	center.add(versionSelectors[i]);
	versionSelectors[i].setSelectedItem(type);
      }
      this.getContentPane().add(BorderLayout.NORTH, north);
      BorderLayoutPanel bp = new BorderLayoutPanel(5);
      bp.addToCenter(center);
      this.getContentPane().add(BorderLayout.CENTER, new IOJScrollPane(bp));
      this.getContentPane().add(BorderLayout.SOUTH, south);
    }
		
    private void setBehavior(){
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      cancel.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent e) {
	    dispose();
	  }
	});
			
      save.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent e) {
	    validateAndSave();
	  }
	});
    }
		
    /**
     * Saves pending tab edits first, then rejects the choice when two rows select the same type.
     * It then sends one update per row with the image id, the stored name (or the old type's
     * version name when there is none) and the new type's name.
     */
    final void validateAndSave(){
      pictureEditor.versionController.saveVersions();
      HashSet tmp = new HashSet();
      for(int i = 0; i < versionSelectors.length; i++){
	Object selected = versionSelectors[i].getSelectedItem();
	if(tmp.contains(selected)){
	  showErrorMessage();
	  return;
	}
	tmp.add(selected);
      }
      try{
	IOMultiMediaVersion[] newVersions = new IOMultiMediaVersion[versionSelectors.length];

	HashMap oldExtensionMap = new HashMap();

	for(int i = 0; i < newVersions.length; i++){
	  oldExtensionMap.put(((MultiMediaVersionType)versions[i].getAttribute("versionType")).getVersionName(), versions[i].getAttribute("extension"));
	  IOMultiMediaVersion vers = new IOMultiMediaVersion(pictureEditor.picture.getId());
	  vers.setAttribute("multimediaId",new Integer(pictureEditor.picture.getId()));
	  Object name = versions[i].getAttribute("name");
	  MultiMediaVersionType type = (MultiMediaVersionType)versionSelectors[i].getSelectedItem();

	  if(name == null){ //Must have a name in the db
	    MultiMediaVersionType verType = (MultiMediaVersionType)versions[i].getAttribute("versionType");
	    MultiMediaVersionType mType = AbstractManagerFactory.getDefaultMultiMediaVersionManager().getVersion(1,verType.getVersionName());
	    name = mType.getVersionName();
	  }
	  vers.setAttribute("name",name);
	  vers.setAttribute("versionType",type.getVersionName());
	  newVersions[i] = vers;
	}
	UpdateManager.getInstance().updateMMVersion(newVersions,pictureEditor.picture.getId(),pictureEditor.picture.getPublicationId());
	// After the server update each URL's "oldName." suffix becomes "newName.ext", with ext taken
	// from the version that had the new type before, or its own when that is empty. Example:
	// ".../beach_42thumb.jpg" moved to "large", which had "png", gives ".../beach_42large.png".
	for(int i = 0; i < versionSelectors.length; i++){
	  MultiMediaVersionType oldVersionType = (MultiMediaVersionType)versions[i].getAttribute("versionType");
	  MultiMediaVersionType newVersionType = (MultiMediaVersionType)versionSelectors[i].getSelectedItem();
	  String newExtension = (String) oldExtensionMap.get(newVersionType.getVersionName());
	  if(neo.util.StringUtil.isEmpty(newExtension)) {
	    newExtension = (String) oldExtensionMap.get(oldVersionType.getVersionName());
	  }
	  String newUrl = (String)versions[i].getAttribute("url");
	  if(newUrl != null){
	    newUrl = newUrl.substring(0,newUrl.lastIndexOf(oldVersionType.getVersionName() + ".")) + newVersionType.getVersionName() + "." + newExtension;
	    versions[i].setAttribute("url",newUrl);
	    versions[i].setAttribute("extension",newExtension);
	  }
	  versions[i].setAttribute("versionType",newVersionType);
	}
	pictureEditor.versionController.versionTypesChanged();
	dispose();
      }catch(Exception e){
	// On failure the trace is printed and the dialog stays open.
	e.printStackTrace();
      }
    }
		
    private void showErrorMessage() {
      new ErrorWindow(this,pictureEditor.bundle.getString("versionChanger.error.title"),pictureEditor.bundle.getString("versionChanger.error.message"),
		      pictureEditor.bundle.getString("versionChanger.error.ok"),false,false,null);
    }
		
  }
	
  /**
   * Tab pane holding one PictureVersionEditor per entry in the picture's "versions" map. versions
   * mirrors the tabs added through addToTab, allVersions holds every version type by name, and
   * images are loaded only for the selected tab to limit memory.
   */
  static class PictureVersionController extends IOJTabbedPane {
		
    ArrayList versions;
		
    HashMap allVersions;
		
    boolean needsToSaveAll;

    final PictureEditorImpl pictureEditor;
		
    public PictureVersionController(PictureEditorImpl pictureEditor){
      super(1);
      this.pictureEditor = pictureEditor;
      needsToSaveAll = false;
      versions = new ArrayList();
      allVersions = new HashMap();
      MultiMediaVersionType[] tmp = AbstractManagerFactory.getDefaultMultiMediaVersionManager().getVersions(1);
      for(int i = 0; i < tmp.length; i++){
	allVersions.put(tmp[i].getVersionName(),tmp[i]);
      }
      createVersions();
	  
			
      // The first tab's image is loaded straight away; this needs the picture to have at least one
      // version.
      PictureVersionEditor editor = (PictureVersionEditor)getComponentAt(0);
      // load the first image no matter what mode
      editor.loadImage();
            
      setSelectedIndex(0);
	  
      // On every tab change all images are unloaded, the selected one is loaded and focus memory
      // points at the new tab's editor.
      addChangeListener(new javax.swing.event.ChangeListener() {
	  public void stateChanged(javax.swing.event.ChangeEvent e) {
	    unloadAllImages();
	    loadSelected();    
	    // switch focus to new tab
	    PictureVersionEditor editor = ((PictureVersionEditor)getSelectedComponent());
	    if (editor != null && editor.getEditor() != null) {
	      pictureEditor.setFocusMemory(editor.getEditor());
	    }
	  }
	});
    }

    /**
     * Deselecting unloads every tab's image. Selecting loads the selected image on a new thread
     * and then tries up to five times to record the selected tab's editor as focus target.
     */
    public void select(boolean selected) {
      if (!selected) {
	for (int i = 0; i < getTabCount(); i++) {
	  PictureVersionEditor editor = (PictureVersionEditor)getComponentAt(i);
	  editor.unloadImage();
	}
      }else {
	Thread th = new Thread() {
	    public void run() {
	      loadSelected();
	      int trys = 0;
	      while(true && trys++ < 5) {
		PictureVersionEditor tempEditor = (PictureVersionEditor)getSelectedComponent();
		if(tempEditor != null && tempEditor.getEditor() != null) {
		  pictureEditor.setFocusMemory(tempEditor.getEditor());
		  break;
		}
	      } 
	    }
	  }; 
	th.start();
      }
    }

    /**
     * Removing a tab that held an unsaved version turns the new-version button back on.
     */
    public void remove(Component comp) {
      super.remove(comp);
      if(comp instanceof PictureVersionEditor){
	PictureVersionEditor tmp = (PictureVersionEditor)comp;
	if(tmp.getVersion().isNew()){
	  pictureEditor.newVersion.setEnabled(true);
	}
      }
    }
		
		
    /**
     * False when every version type is in use or when any tab already holds an unsaved version, so
     * only one new version can be pending.
     */
    protected boolean canAddNew(){
      if(getFreeVersions().size() == 0){
	return false;
      }
      for(int i = 0; i < getComponentCount(); i++){
	PictureVersionEditor tmp = (PictureVersionEditor)getComponentAt(i);
	IOMultiMediaVersion vers = tmp.getVersion();
	if(vers.isNew()){
	  return false;
	}
      }
      return true;
    }
		
    /**
     * Removes only the first tab whose "multimediaversionid" equals the given id; that attribute
     * must be an Integer on every tab passed.
     */
    protected void deleteVersion(int versionId){
      for(int i = 0; i < getComponentCount(); i++){
	PictureVersionEditor tmp = (PictureVersionEditor)getComponentAt(i);
	IOMultiMediaVersion vers = tmp.getVersion();
	int versId = ((Integer)vers.getAttribute("multimediaversionid")).intValue();
	if(versId == versionId){
	  remove(tmp);
	  versions.remove(tmp);
	  break;
	}
      }
    }
		
    /**
     * New-image data comes from the first tab, which holds the default version of a new image.
     */
    protected HashMap getNewPictureData(){
      PictureVersionEditor tmp = (PictureVersionEditor)getComponentAt(0);
      return tmp.getNewPictureData();
    }
    protected void versionsChanged(IOMultiMediaVersion tmp){
      for(Iterator i = versions.iterator(); i.hasNext(); ){
	PictureVersionEditor editor = (PictureVersionEditor)i.next();
	editor.updateFromIOObject("versions");
	setTitleAtComponent(editor,editor.getTitle());
      }
    }
    protected void addVersion(String version, boolean useProgressbar){
      addVersion(version, false, useProgressbar);
    }
		
    protected void addVersion(String version){
      addVersion(version,false,false);
    }
		
    /**
     * Starts from all version types and removes the type of each tab, resolving a type stored as a
     * name through the version manager. Example: types thumb, large and original with tabs for
     * thumb and large leave [original]. The result is in HashMap order, not sorted.
     */
    protected ArrayList getFreeVersions(){
      ArrayList tmp = new ArrayList();
      for(Iterator j = allVersions.keySet().iterator(); j.hasNext(); ){
	Object key = j.next();
	tmp.add(allVersions.get(key));
      }
      for(int i = 0; i < getComponentCount(); i++){
	PictureVersionEditor editor = (PictureVersionEditor)getComponentAt(i);
	IOMultiMediaVersion vers = editor.getVersion();
				
	Object versionType = vers.getAttribute("versionType");
	MultiMediaVersionType type = null;
	if(versionType instanceof MultiMediaVersionType){
	  type = (MultiMediaVersionType)versionType;
	}else{
	  type = AbstractManagerFactory.getDefaultMultiMediaVersionManager().getVersion(1,versionType.toString());
	}
	if(type != null){
	  tmp.remove(type);
	}
      }
      return tmp;
    }
		
    /**
     * Empties both the tab pane and the versions list so createVersions can rebuild them.
     */
    protected void clearVersionTabs(){
	removeAll();
	versions.clear();
    }
		
    /**
     * Tab order is the version keys sorted without case, with the "defaultVisibleImageVersion"
     * property moved to the front when it names a key. Example: keys "Thumb", "large", "Original"
     * with the property "Thumb" give "Thumb", "large", "Original". addToTab selects each new tab,
     * so the first tab is selected again at the end.
     */
    protected void createVersions(){
      HashMap map = (HashMap)pictureEditor.picture.getAttribute("versions");
      VersionComparator compar = pictureEditor.new VersionComparator();
      List l = new ArrayList(map.keySet());
      Collections.sort(l,compar);
	    
      String displayVersion = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("defaultVisibleImageVersion");
      if (!StringUtil.isEmpty(displayVersion) && l.contains(displayVersion)) {
	l.remove(displayVersion);
	l.add(0, displayVersion);
      }
	    
      for(Iterator i = l.iterator(); i.hasNext(); ){
	String key = i.next().toString();
	PictureVersionEditor tmp = new PictureVersionEditor(pictureEditor.editor,pictureEditor.editorHelper,pictureEditor.editorHelper,pictureEditor.picture,key,getFreeVersions(),this);
		
	addToTab(tmp,false);
      }
      setSelectedIndex(0);
    }
		
    /**
     * Saves tabs that report changes, or every tab when needsToSaveAll is set, and refreshes their
     * titles; a failure on one tab is logged and the loop goes on. The flag is cleared afterwards.
     */
    private void saveVersions(){
      for(Iterator i = versions.iterator(); i.hasNext(); ){
	try{
	  PictureVersionEditor tmp = (PictureVersionEditor)i.next();
	  if(tmp.needsSave() || this.needsToSaveAll){
	    tmp.saveVersion();
	    setTitleAtComponent(tmp,tmp.getTitle());
	  }
	}catch(Exception e){
	  logger.error("",e);
	}
      }
      this.needsToSaveAll = false;
    }
		
    /**
     * Adds the tab, records it in versions, gives it the GUI manager's colour 3 and selects it.
     */
    private void addToTab(PictureVersionEditor editor, boolean useProgress) {
      addTab(editor.getTitle(), editor);
      versions.add(editor);
      setBackgroundAt(getComponentCount() - 1,AbstractManagerFactory.getDefaultGUIManager().getColor(3));
      this.setSelectedComponent(editor);
    }
		
    /**
     * With useProgressBar the new tab's image is loaded before the tab is added; otherwise it
     * loads when the tab is selected.
     */
    protected void addVersion(String version, boolean setSelected, boolean useProgressBar) {
      PictureVersionEditor tmp = null;
      if(useProgressBar){
	tmp = new PictureVersionEditor(pictureEditor.editor,pictureEditor.editorHelper,pictureEditor.editorHelper, pictureEditor.picture,version,getFreeVersions(),this);
	tmp.loadImage(); // wait for the image
      }else {
	tmp = new PictureVersionEditor(pictureEditor.editor,pictureEditor.editorHelper,pictureEditor.editorHelper, pictureEditor.picture,version,getFreeVersions(),this);

      }
      addToTab(tmp,useProgressBar);
            
      if(setSelected){
	this.setSelectedComponent(tmp);
      }
    }
		
    /**
     * Called after VersionEditor changed the types: every tab gets a new title and refreshes its
     * URL.
     */
    protected void versionTypesChanged(){
      for(int i = 0; i < getComponentCount(); i++){
	PictureVersionEditor tmp = (PictureVersionEditor)getComponentAt(i);
	setTitleAtComponent(tmp,tmp.getTitle());
	tmp.updateURL();
      }
    }

    public void unloadAllImages() {
      for (int i = 0; i < getTabCount(); i++) { // while a tab is removed, it has left the tabs but not the components
	PictureVersionEditor tmp = (PictureVersionEditor)getComponentAt(i);
	tmp.unloadImage();
      }
    }

    protected void loadSelected() {
      // no tab is selected while the tabs are cleared for a reload
      if (getSelectedComponent() != null) ((PictureVersionEditor)getSelectedComponent()).loadImage();
    }
		
    /**
     * Unloads and cleans every tab, then empties both collections; closeComp calls this before
     * dropping the controller.
     */
    public void cleanUp(){
      for(int i = 0; i < getComponentCount(); i++){
	PictureVersionEditor tmp = (PictureVersionEditor)getComponentAt(i);
	tmp.unloadImage();
	tmp.cleanUp();
      }
      versions.clear();
      allVersions.clear();
    }
		
  }
	
  /**
   * Delete button action, running the outer editor's delete.
   */
  static class DeleteAction extends AbstractECSAction {
    private final PictureEditorImpl pictureEditor;

    DeleteAction(PictureEditorImpl pictureEditor) {
      this.pictureEditor = pictureEditor;
    }

    public void handleAction(ActionEvent e) {
      this.pictureEditor.delete();
    }

    public String getDescription() {
      return this.getClass().getName();
    }
  }

  /**
   * Coalesces bursts of image events into one reload. setDirty marks the thread and wakes it; run
   * waits, then keeps waiting 700 ms for as long as new marks keep arriving. Example: events at 0,
   * 300 and 600 ms lead to one reload at about 1300 ms.
   */
  static class ReloadThread extends Thread {
    private boolean sleeping;
    private final PictureEditorImpl pictureEditor;

    public ReloadThread(PictureEditorImpl pictureEditor) {
      super("Image version reload thread");
      this.pictureEditor = pictureEditor;
      // The thread starts as soon as it is built, so it is already waiting when handleEvent first
      // calls setDirty.
      this.start();
    }

    /**
     * run holds the monitor except inside wait, so setDirty callers block while reloadVersions
     * fetches the image.
     */
    public synchronized void run() {
      while(true) {
	try {
	  wait();
	  while(this.sleeping) {
	    this.sleeping = false;
	    this.wait(700);
	  }
	  pictureEditor.reloadVersions();
	} catch (Exception ex) {
	  ex.printStackTrace();
	}
      }
    }

    /**
     * Setting sleeping before notifyAll makes a waking run loop wait another 700 ms instead of
     * reloading.
     */
    public synchronized void setDirty() {
      this.sleeping = true;
      this.notifyAll();
    }
  }
}
