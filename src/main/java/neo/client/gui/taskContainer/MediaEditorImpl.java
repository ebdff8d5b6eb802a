/*
 * Builds and runs the Swing editor tab for one media object. initialize takes the object, creates
 * the lock helper, subscribes to server events for the media's id and then builds the header, the
 * field grid and the button bar, all bound to the same media and editorHelper. Field edits,
 * buttons and server events go through editorHelper. Save either creates a new media (negative id)
 * in the chosen catalog or sends the default version of an existing one, and may upload a
 * replacement file first. Incoming events for this id update lock state, field values or related
 * articles, or force the tab closed.
 */
package neo.client.gui.taskContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import neo.client.action.SaveAsAction;
import neo.client.action.SaveMediaAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.exceptions.InternalClientException;
import neo.client.exceptions.ServerException;
import neo.client.exceptions.SessionException;
import neo.client.gui.MainFrame;
import neo.client.gui.clipContainer.ClipBoard;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.ECSurlButton;
import neo.client.gui.components.ioswing.IOCatalogCellRenderer;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.TypeListRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.IOMedia;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.CursorUtil;
import neo.client.gui.util.EnablingButton;
import neo.client.gui.util.EnablingComboBox;
import neo.client.gui.util.EnablingHelper;
import neo.client.gui.util.Integer_TextField;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.SpecialEnabler;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Text_TextField;
import neo.client.gui.util.UpdatingLabel;
import neo.client.gui.util.UpdatingLockIcon;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ECSTypeManager;
import neo.client.managers.IconManager;
import neo.client.managers.ShortKeyManager;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Type;

import org.apache.log4j.Category;

/**
 * Editor tab for one IOMedia; the same instance is the lock target, the event subscriber and the
 * owner of the shortcut actions, so closeComp must undo all three registrations.
 */
public class MediaEditorImpl extends AbstractTaskPanel implements Lockable,ECSEventListener, MediaEditor{
    
	/**
	 * The logger is keyed on the MediaEditor interface rather than on this class.
	 */
	private static Category logger = Category.getInstance(MediaEditor.class);
	
	/**
	 * Description is the field focused first when the tab has no remembered focus.
	 */
	public void setInitialFocus(){
        tDescription.requestFocus();
    }
	
    private int lockstatus;
    private ResourceBundle bundle;
    private IOLayout iolayout;

    /**
     * Gui elements
     */
    private UpdatingLabel title;
    private ECSurlButton bURL;
	private DragableTaskIcon icon;
	private UpdatingLabel url;
	private UpdatingLabel extension;
    private UpdatingLabel fileSize;
    private UpdatingLabel mimeType;
	private UpdatingLabel id;

    
    private IOJLabel lStartOffset;
    private IOJLabel lStopOffset;
    
    private IOJLabel lPublished;
    private IOJLabel lCatalog;
    
    private JPanel fieldsPanel;
    private IOJLabel info;
    private IOJLabel lock;
    private IOJLabel lName;
    private IOJLabel lDescription;
    private IOJLabel lLocation;
    private IOJLabel lCopyright;
    private IOJLabel lAltext;
    private IOJLabel lAuthor;
    private IOJLabel lViewer;
    private IOJLabel lFilePath;
    private IOJLabel tFilePath;

    
    private Text_TextField tCenter;
    private Text_TextField tName;
    private Text_TextField tDescription;
    private Text_TextField tLocation;
    private Text_TextField tCopyright;
    private Text_TextField tAltext;
    private Text_TextField tAuthor;
    
    private Text_TextField tStartOffset;
    private Text_TextField tStopOffset;
    private EnablingComboBox tCatalog;
    private EnablingComboBox cPublished;
    private LightArticleViewer viewer;
    
    private JPanel south;
    private EnablingButton save; 
    private EnablingButton delete; 
    private EnablingButton bVirtualClip;
    private EnablingButton bPreview;
    private EnablingButton bUploadNew;
    
    /**
     * Set once a replacement file is chosen and the media locked; save uploads the file first, and
     * because this flag is cleared only after a successful upload, a failed upload makes save
     * return false.
     */
    private boolean uploadNewMedia = false;
    
    /**
     * File picked in the upload dialog; it is set to null when the dialog is cancelled and is read
     * by uploadNewFile.
     */
    File selectedFile;
    private UpdatingLockIcon updateLockLabel;
    private EditorHelperObjectLock editorHelper;
    private LightMediaViewer mediaViewer;

    /**
     * True when the media refers to another media (referred id 0 or more); the virtual clip
     * button, upload button and virtual clip viewer are then left out.
     */
    private boolean isVirtualClip = false;
    /**
     * Read from the "useVirtualClips" property in initialize, defaulting to true when the property
     * is missing.
     */
    private boolean useVirtualClips = false;
    private PubIdHolder pubIdHolder;
    /**
     * Set by buildCatalogs when the media's catalog is found but the user is not an editor there;
     * it removes the button bar and is passed to editorHelper.
     */
    private boolean readOnly = false; 

    /**
     * Related articles taken from the media's "articleRelations" attribute; the delete button's
     * enabler and the article viewer both use it.
     */
    private ArrayList articleRelations;
    private ArrayList shortkeys;
    private ConnectionListener reconnectListener;
	/**
	 * The type named "published" (case ignored), found while building the state combo box;
	 * SaveAsPublishedAction does nothing while it is null.
	 */
	Type publishType;
    
    
    
    /**
     * The empty IOMedia only fills the field until initialize replaces it, and the short keys are
     * built here so their actions already point at this editor.
     */
    public MediaEditorImpl(){
        super();
        bundle = ECSResourceBundle.getECSBundle("MediaEditorBundle");
        lockedFields = new HashMap();
        setShortKeys();
        media = new IOMedia();
    }   

    /**
     * The media object, can be saved, changed and deleted
     */
    IOMedia media;
    
    private HashMap lockedFields;

    
 /**
  * Returns focus to the component remembered by focusMemory, and falls back to the description
  * field when nothing was remembered.
  */
 public void requestFocus(){
 	if(focusMemory.getFocusedComponent()!=null){
	 	focusMemory.getFocusedComponent().requestFocus();
 	}else{
 		setInitialFocus();	
 	}
 }
  
 
    
    /**
     * returns true if this editor currently holds the editor lock for the currently edited object
     * @return boolean true if this editor currently holds the editor lock for the currently edited object,
     * false otherwise
     */
    
    public boolean hasLock(){
    	return editorHelper.hasLock();
    }
    
    
   /**
    * The tab shows the media's current name, so it follows a rename once save calls
    * setTitleAtComponent.
    */
   public String getTabTitle(){
   	return media.getName();
   }
   	
   public int getEditorType(){
   	return IOObject.MEDIA;
   }
    
    public IOObject getEditorObject(){
   	return media;
    	
    }
    
             
    public javax.swing.JMenu getTaskMenu(){
        return MediaEditorMenu.getInstance();
    }
    
    public String getNewObjecttooltip(){
        return bundle.getString("newmedia.tooltip");
    }
    
    public boolean isReadOnly(){
    	return readOnly;
    }

    public Icon getTabIcon() {
        return media.getSIcon();
    }
    
	public Color getBackgroundCol() {
		return AbstractManagerFactory.getDefaultGUIManager().getColor(9);
	}
	public int getObjectId(){
		return media.getId();
	}

	
	public void setBackgroundCol(Color c) {
		this.setBackground(c);
	}
    
        
    
    /**
     * Undoes the event subscription, the reconnect listener and the task short keys before the
     * helpers and child components are cleaned up, then drops references to several widgets.
     */
    public void closeComp() {
        unsubScribe();
        AbstractManagerFactory.getDefaultEventManager().removeConnectionListener(reconnectListener);
    	AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(ShortKeyManager.TASK ,shortkeys);
        editorHelper.cleanUp();
        icon.cleanUp();
        cleanContainer(this);
        
        bURL=null;
        bVirtualClip=null;
        bPreview=null;
        delete=null;
        save=null;
        tStartOffset=null;
        tStopOffset=null;
        fileSize=null;
        
    }

    /**
     * Returns true when editorHelper released every lock; on any exception it logs, shows the lock
     * error dialog and returns false instead of throwing.
     */
    public boolean releaseLock() {
        try{
            editorHelper.unlockAll();
            
            return true;
        }catch(Exception e){
            logger.error("Error when unlocking article",e);
            ErrorDialogFactory.getInstance().showErrorDialog(
                ErrorDialogFactory.ILLEGALOPERATION_LOCK,
                e);
        }
        return false;
    }


    public String getTabToolTipText() {
        return null;
    }

    public String getTitle() {
        return media.getName();
    }

    /**
     * Order matters here: editorHelper and updateLockLabel must exist before createGUI, because
     * every field, label and button is built against them, and readOnly is only known after
     * createGUI has run buildCatalogs.
     */
    public void initialize(IOObject newMedia) {
       
        
        // The property value is parsed by Util.getBoolean with true as the default, so a missing
        // property turns virtual clips on.
        useVirtualClips = Util.getBoolean(
				AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("useVirtualClips"), true);
        
        
        media = (IOMedia)newMedia;
        // A referred id of 0 or more marks this media as a virtual clip of that id; -1, as set by
        // createVirtualClip, leaves it a normal media.
        if (media.getReferredId()>=0) isVirtualClip = true;
        HashMap map = (HashMap) media.getAttribute("lockedFields");
        
        // Starting status for the helper: 2 when the server reported at least one locked field,
        // otherwise 0. For example a map with one entry gives 2 and a null or empty map gives 0.
        int status = 0;
        if (map != null && map.size() > 0)
            status = 2;

        editorHelper = new EditorHelperObjectLock(this, media, status, "media");
        
        // The publication holder starts with the media's own publication; createNewMedia later
        // moves it to the publication of the chosen catalog.
        pubIdHolder = new DefaultPubIdHolder(media.getPublicationId());
        editorHelper.registerPubIdHolder(pubIdHolder);
        
        // Any field lock flagged as a web lock marks all components as locked by that lock's
        // owner; other entries only affect the starting status above.
        if (map != null) {
            Iterator i = map.keySet().iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                LockInfo lock = (LockInfo) map.get(key);
                if (lock.isWeb()) {
                    editorHelper.setLockStatusOnAll(Lockable.LOCKED_BY_OTHER, lock.getOwnerName());
                }
            }
        }

        // subScribe returns at once for a new media with a negative id; save subscribes again
        // after the media is created.
        subScribe();
        updateLockLabel = new UpdatingLockIcon(editorHelper, "media");

        createGUI();
        addComponentFocusListner();
        // The overall lock state is applied after the GUI exists so the freshly built components
        // receive it.
        if (media.isLocked())
            editorHelper.setLockStatusOnComponents("media", Lockable.LOCKED_BY_OTHER, "");
        else
            editorHelper.setLockStatusOnComponents("media", Lockable.NO_LOCK, null);

        // readOnly is final only now, because buildCatalogs set it while createGUI was running.
        editorHelper.setReadOnly(readOnly);

		addReconnectListener();

    }
    
    /**
     * After a reconnect the subscription is dropped and made again, so events for this media keep
     * arriving; failures are only logged.
     */
    private void addReconnectListener(){
		reconnectListener = new ConnectionListener(){
			public void connectionEventOccurred(ConnectionEvent e){
				if (e.getType()==ConnectionEvent.RECONNECTED_TO_SERVER){
					try{
						unsubScribe();
						subScribe();
					}catch(Exception ex){
						logger.error("error when unubscribing image",ex);
					}
				}
			}
		};
		AbstractManagerFactory.getDefaultEventManager().addConnectionListener(reconnectListener);

    }
    
    /**
     * Components are created before the hierarchy is built, and setBehavior needs both save and
     * icon to exist.
     */
    private void createGUI(){
 	   createComponents();
 	    buildHierarki();
 	    setBehavior();
    }
    
    private void createComponents(){
               iolayout = new IOLayout();
 	      createCenter();
 	        createSouth();
     }
     
     /**
      * The header goes north, the field grid center (wrapped in a left-aligned flow panel so it
      * keeps its preferred width) and the button bar south, except in read-only mode.
      */
     private void buildHierarki(){
         JPanel centerPanel = new JPanel(new BorderLayout());
         centerPanel.setOpaque(false);

         centerPanel.add(createHeader(), BorderLayout.NORTH);
         
         JPanel tmp = new JPanel(new FlowLayout(FlowLayout.LEFT));
 	    tmp.setOpaque(false);
         tmp.add(fieldsPanel);
         
 	    centerPanel.add(tmp, BorderLayout.CENTER);
 	    if(!readOnly){
	        centerPanel.add(south, BorderLayout.SOUTH);
 	    }
 	    add(centerPanel,BorderLayout.CENTER);
     }
     
       /**
        * The save button passes focus to the tab icon, and the panel, the field grid and the
        * superclass all get the same background colour.
        */
       private void setBehavior() {
 	    save.setNextFocusableComponent(icon);
          fieldsPanel.setBackground(AbstractManagerFactory.getDefaultGUIManager().getColor(9));
         setBackground(AbstractManagerFactory.getDefaultGUIManager().getColor(9));
         super.setBackgroundColors(AbstractManagerFactory.getDefaultGUIManager().getColor(9));
      }
    
 private void createCenter(){
     createCenterComponents();
     buildCenterHierarki();    	
    }

 
 /**
  * Creates every field label and input, the catalog and state combo boxes and both relation
  * viewers; buildCatalogs must come after the media is set, because the selected catalog and
  * readOnly depend on the media's catalog id.
  */
 private void createCenterComponents(){
     fieldsPanel = new JPanel(new GridBagLayout());
     fieldsPanel.setOpaque(false);
     info = super.createHeaderLabel(bundle.getString("fields.header"));
     lock = new IOJLabel("");
     lName = new IOJLabel(bundle.getString("fields.name"),SwingConstants.RIGHT);
     lDescription = new IOJLabel(bundle.getString("fields.description"),SwingConstants.RIGHT);
     lLocation  = new IOJLabel(bundle.getString("fields.location"),SwingConstants.RIGHT);
     lCopyright  = new IOJLabel(bundle.getString("fields.copyright"),SwingConstants.RIGHT);
     lAltext  = new IOJLabel(bundle.getString("fields.alttext"),SwingConstants.RIGHT);
     lAuthor  = new IOJLabel(bundle.getString("fields.author"),SwingConstants.RIGHT);
     lStartOffset = new IOJLabel(bundle.getString("fields.startOffset"),SwingConstants.RIGHT);
     lStopOffset = new IOJLabel(bundle.getString("fields.stopOffset"),SwingConstants.RIGHT);
    
     lPublished = new IOJLabel(bundle.getString("fields.published"),SwingConstants.RIGHT);
     lCatalog = new IOJLabel(bundle.getString("fields.catalog"),SwingConstants.RIGHT);
     lViewer = createHeaderLabel(bundle.getString("relation.label"));
     lFilePath = new IOJLabel(bundle.getString("fields.upload.path"),SwingConstants.RIGHT);
     tFilePath = new IOJLabel();
     // Only a media that is not yet saved shows the path of the file it was created from.
     if (media.getId()<0){
     	tFilePath.setText(media.getFilePath());
     }
     
     tLocation = createTextField("location");
     tCopyright = createTextField("copyright");
     tAuthor = createTextField("author");
     
     buildCatalogs();

     
     tAltext = createTextField("alttext");
     tName = createTextField("name");
     tDescription = createTextField("description");
     
     tStartOffset = createOffsetField("startOffset");
     tStopOffset = createOffsetField("stopOffset");
     
     // The same type collection feeds both the search for publishType and the state combo box
     // below.
     Collection coll = ECSTypeManager.getInstance().getTypes(1);
     Iterator it = coll.iterator();
     
     while (it.hasNext()){
		Object obj = it.next();
		if (obj instanceof Type){
			Type t = (Type)obj;
			if (t.getName().equalsIgnoreCase("published")){
				publishType = t;
			}
		}
     }
     
     Vector v = new Vector(coll);
     DefaultComboBoxModel cPubMod = new DefaultComboBoxModel(v);
     // The state combo box edits the media's "referenceState" key and is enabled by editorHelper
     // under the same rule code 32 as the catalog combo box.
     cPublished = new EnablingComboBox(
     		cPubMod, editorHelper,"referenceState", media,
		new int[]{32},editorHelper);
     new EnablingHelper(editorHelper, "media",media,
     		new int[]{32},cPublished);
     
     
     		
     cPublished.setFont(VisualConstants.DEFAULT_FONT);
     cPublished.setRenderer(new TypeListRenderer());

     
     
     // The list defaults to empty so the viewer and the delete enabler never see a null list.
     articleRelations = new ArrayList();
     if(media.getAttribute("articleRelations")!=null){
     	articleRelations = new ArrayList((Collection)media.getAttribute("articleRelations"));
     }
     
     viewer = LightArticleViewer.createViewer(articleRelations,new Dimension(300,96)
     ,DefaultFocusManager.getCurrentManager());
     
     // Struts go into the grid before buildCenterHierarki adds the fields, fixing the column
     // widths and row gaps.
     createHorizontalStruts();
     createVerticalStruts();
     ArrayList l = new ArrayList();
     // Virtual clips of this media come from its "virtualclips" attribute; an absent attribute
     // gives an empty viewer.
     if (media.getAttribute("virtualclips")!=null) l= new ArrayList((Collection)media.getAttribute("virtualclips"));
     mediaViewer = LightMediaViewer.createViewer(l,new Dimension(300,96)
     ,DefaultFocusManager.getCurrentManager());   
   
 }
 
 /**
  * Fills the catalog combo box. A saved media only lists the catalog tree of its own publication;
  * a new media lists the owner publication plus every friendly publication under a disabled root
  * node, or only the owner tree when there are no friendly publications.
  */
 private void buildCatalogs(){
 	try{
     IOCatalog root = null;
 	if (media.getId()>=0){
		root = AbstractManagerFactory.getDefaultPuclicationManager().getPublication(media.getPublicationId()).getRootSectionOfCatalog(2);
	}else{
		if (AbstractManagerFactory.getDefaultPuclicationManager().getFriendlyPublications().size()>0){

			//PUBLICATIONS
			root = new IOCatalog(2);
			// This synthetic root has id -100, so addRecursiveElement skips it and lists only its
			// children.
			root.setName("publikasjoner");
			root.setEnable(false);
			root.setId(-100);
			
			
			//add the ownerpublication to the publication list
			IOCatalog ownerRootCat = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getRootSectionOfCatalog(2);
			root.addChildren(ownerRootCat );
			ownerRootCat.setParent(root);
			
			Collection coll= AbstractManagerFactory.getDefaultPuclicationManager().getFriendlyPublications();
			Iterator it= coll.iterator();
			while(it.hasNext()){
				ECSPublication pub = (ECSPublication)it.next();
				IOCatalog cat = pub.getRootSectionOfCatalog(2);
				// Friendly publications without a catalog root are left out of the tree.
				if(cat!=null){
					cat.setParent(root);
					root.addChildren(cat);
				}
			}
		}else{
			//NO FRIENDLY PUBLICATIONS
			root = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getRootSectionOfCatalog(2);
		}
	}
 	
 	// The tree is flattened depth first into the combo box model, parents before their children.
 	Vector v = new Vector();
 	addRecursiveElement(root,v);
 	
 	tCatalog = new EnablingComboBox(v,
             editorHelper,"newCatalogId",media,
     		new int[]{32},editorHelper);
 	new EnablingHelper(editorHelper, "media",media,
         		new int[]{32},tCatalog);
     	// The updating flag is set while the selection is changed in code so those selections are
     	// not taken as user edits.
     	tCatalog.setIsUpating(true);
        // The first catalog is the default, which a new media keeps since its catalog id matches
        // no entry.
        if (v.size()>0) tCatalog.setSelectedIndex(0);
     	
     	for (int i = 0;i<tCatalog.getModel().getSize();i++){
     		IOCatalog cat = (IOCatalog)tCatalog.getModel().getElementAt(i);
     		if (cat.getId() == media.getCatalogId()){
     			// The media's own catalog is selected; if the user is not an editor there, the
     			// whole editor becomes read-only.
     			if(!cat.isEditor()){
     				readOnly=true;
     			}
     			tCatalog.setSelectedIndex(i);
     			break;
     		}
     	}
     	tCatalog.setIsUpating(false);
     tCatalog.setRenderer(new IOCatalogCellRenderer());
 	}catch (Exception e){
 		e.printStackTrace();
 		ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
 		if (tCatalog == null){
 			tCatalog = new EnablingComboBox(new Vector(), editorHelper,"newCatalogId",media,
 				new int[]{32},editorHelper);
 		}
 	}
 }
 
 /**
  * Walks the catalog tree depth first. Nodes with a negative id are skipped but their children are
  * still visited; a new media only gets catalogs the user can edit, while a saved media gets every
  * catalog. For example a root of id -100 with children 5 and 7 yields 5, 7 and their subtrees.
  */
 private void addRecursiveElement(IOCatalog root,Vector v){
 	if(root!=null){
		if(root.getId()>=0){
			
			//a new media only gets catalogs the user can edit
			if (media.getId()<0){
				if(root.isEditor()){
					v.addElement(root);	
				}
			}else{
				v.addElement(root);
			}
		}
		Enumeration e = root.children();
		if (e!=null){
			while(e.hasMoreElements()){
				IOCatalog tmp = (IOCatalog)e.nextElement();
				addRecursiveElement(tmp,v);
			}
		}
 	}
 }

 private void buildCenterHierarki(){
     // The offset rows appear only when the publication feature
     // "multimedia.media.showOffsetFields" is true, with false passed as the default.
     boolean showOffset = StringUtil.getBoolean(AbstractManagerFactory.getDefaultPuclicationManager().getFeature("multimedia.media.showOffsetFields"), false);
	 IOLayout.setIoGconDefaults();   
     //Layout of the fieldsPanel
     fieldsPanel.add(updateLockLabel,IOLayout.gconXYW(1,5,1));
     fieldsPanel.add(info,IOLayout.gconXYW(3,5,15));
     // The upload path row only exists for a media that has not been saved; save hides it
     // afterwards.
     if (media.getId()<0){
     	fieldsPanel.add(lFilePath,IOLayout.gconXYW(4,8,1));
     	fieldsPanel.add(tFilePath,IOLayout.gconXYW(10,8,9));
     }
     fieldsPanel.add(lCatalog,IOLayout.gconXYW(4,10,1));
     fieldsPanel.add(lName,IOLayout.gconXYW(4,15,1));
     fieldsPanel.add(lDescription,IOLayout.gconXYW(4,25,1));
     fieldsPanel.add(lLocation,IOLayout.gconXYW(4,35,1));
     fieldsPanel.add(lCopyright,IOLayout.gconXYW(4,45,1));
     fieldsPanel.add(lAltext,IOLayout.gconXYW(4,55,1));
     fieldsPanel.add(lAuthor,IOLayout.gconXYW(4,65,1));
     if(showOffset){
     fieldsPanel.add(lStartOffset,IOLayout.gconXYW(4,75,1));
     fieldsPanel.add(lStopOffset,IOLayout.gconXYW(4,85,1));
     }
    
     fieldsPanel.add(tCatalog,IOLayout.gconXYW(10,10,9));
     
     fieldsPanel.add(tLocation,IOLayout.gconXYW(10,35,9));
     fieldsPanel.add(tCopyright,IOLayout.gconXYW(10,45,9));
     fieldsPanel.add(tAuthor,IOLayout.gconXYW(10,65,9));
     fieldsPanel.add(tAltext,IOLayout.gconXYW(10,55,9));
    
     fieldsPanel.add(tName,IOLayout.gconXYW(10,15,9));
     fieldsPanel.add(tDescription,IOLayout.gconXYW(10,25,9));
     if(showOffset){
     fieldsPanel.add(tStartOffset,IOLayout.gconXYW(10,75,9));
     fieldsPanel.add(tStopOffset,IOLayout.gconXYW(10,85,9));
     }
     fieldsPanel.add(lViewer,IOLayout.gconXYW(4,105,1));
     fieldsPanel.add(viewer,IOLayout.gconXYW(10,105,9));
  
      // The virtual clip viewer is shown for normal media only, and only when virtual clips are
      // enabled.
      if (!isVirtualClip && useVirtualClips){
     	IOJLabel label = createHeaderLabel(bundle.getString("virtualclip.label"));
     	fieldsPanel.add(label, IOLayout.gconXYW(4,115,1));
     	fieldsPanel.add(mediaViewer,IOLayout.gconXYW(10,115,9));	
     }
     
 }
 
 /**
  * Every text field edits one key of the media through editorHelper and takes part in the "media"
  * lock.
  */
 private Text_TextField createTextField(String key){
     return new Text_TextField(
         editorHelper,key,
         media,editorHelper,"media");
 }
 
 private Integer_TextField createIntegerTextField(String key){
 	return new  Integer_TextField(editorHelper,key,media,editorHelper,"media"){
		public IOJLabel getInfo() {
			return mediaViewer.getInfo();

		}
		
 	};
 }
 
 
 /**
  * Offset fields differ from plain text fields only in taking their info label from the virtual
  * clip viewer.
  */
 private Text_TextField createOffsetField(String key){
 	return new  Text_TextField(
         editorHelper,key,
         media,editorHelper,"media"){
		public IOJLabel getInfo() {
			return mediaViewer.getInfo();
		}
     };
 
 }
 
 /**
  * Sets fixed widths for the grid columns: 6, 24, 3 and 6 pixels for columns 0 to 3, 3 for column
  * 9, 432 for the input column 10 and 6 for column 20.
  */
 private void createHorizontalStruts(){
     IOLayout.setIoGconDefaults();
     IOLayout.gconFill(GridBagConstraints.BOTH);
     //Makes the horizontal struts
     Component strut = Box.createHorizontalStrut(6);
     fieldsPanel.add(strut,IOLayout.gconXY(0,0));
     strut = Box.createHorizontalStrut(24);
     fieldsPanel.add(strut,IOLayout.gconXY(1,0));
     strut = Box.createHorizontalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(2,0));
     strut = Box.createHorizontalStrut(6);
     fieldsPanel.add(strut,IOLayout.gconXY(3,0));
     strut = Box.createHorizontalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(9,0));
     strut = Box.createHorizontalStrut(432);
     fieldsPanel.add(strut,IOLayout.gconXY(10,0));
     strut = Box.createHorizontalStrut(6);
     fieldsPanel.add(strut,IOLayout.gconXY(20,0));
 }
 
 /**
  * Sets row heights: 6 pixels at the top, 9 around the upload path rows, 3 between the field rows
  * from 10 to 100, then 9 and 5 below the relation viewers.
  */
 private void createVerticalStruts(){
     Component strut = Box.createVerticalStrut(6);
     fieldsPanel.add(strut,IOLayout.gconXY(0,0));
     strut = Box.createVerticalStrut(9);
     fieldsPanel.add(strut,IOLayout.gconXY(0,7));
     strut = Box.createVerticalStrut(9);
     fieldsPanel.add(strut,IOLayout.gconXY(0,9));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,10));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,12));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,20));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,30));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,40));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,50));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,60));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,70));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,80));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,90));
     strut = Box.createVerticalStrut(3);
     fieldsPanel.add(strut,IOLayout.gconXY(0,100));
     strut = Box.createVerticalStrut(9);
     fieldsPanel.add(strut,IOLayout.gconXY(0,110));
     strut = Box.createVerticalStrut(5);
     fieldsPanel.add(strut,IOLayout.gconXY(0,120));
 }
 
   private void createSouth(){
     createSouthComponents();
     buildSouthHierarki();
     setSouthBehavior();
    }

 /**
  * Builds the bottom buttons, each enabled by editorHelper for the "media" lock under its own rule
  * codes.
  */
 private void createSouthComponents(){
     south = new JPanel();
     south.setOpaque(false);
     // Delete is allowed when there are no related articles, or when every related article has a
     // section flagged for journalists; a single related article without a section disables it.
     SpecialEnabler spec = new SpecialEnabler(){
     	public boolean shouldEnable() {
     		if (articleRelations==null || articleRelations.size()==0) return true;
     		Iterator it = articleRelations.iterator();
     		while(it.hasNext()){
     			LightArticle la = (LightArticle)it.next();
     			if (la.getSection()==null || !la.getSection().isJournalist()) return false;
     		}
     		return true;
     	}
     };
     // The delete button shows only an icon; its text moves to the tooltip.
     delete = new EnablingButton(bundle.getString("button.delete"),null,editorHelper,"media",
             media,new int[]{42},spec);
     delete.setText("");
     delete.setToolTipText(bundle.getString("button.delete"));
       delete.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DELETE_ELEMENT));
     delete.setMargin(VisualConstants.DEFAULT_BUTTON_INSETS);
     save = new EnablingButton(bundle.getString("button.save"), 
                 editorHelper,
                 "media",
                 media,
                 new int[]{1,4});
     save.setText("");
     save.setMargin(VisualConstants.DEFAULT_BUTTON_INSETS);
       save.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SAVE));
     bPreview = new EnablingButton(bundle.getString("preview.text"), 
         	editorHelper,
         	"media",
         	media,
         	new int[]{2});
     bVirtualClip = new EnablingButton(bundle.getString("button.virtualclip"), 
     		editorHelper,
     		"media",
     		media,
     		new int[]{34});
     bUploadNew = new EnablingButton(bundle.getString("button.upload.new"),
     		editorHelper, 
     		"media",
     		media,
     		new int[]{34});
         
     // The save tooltip depends on whether the media already exists, so it is set once here.
     updateSaveButton();
 }
 
    
    /**
     * Preview, and for normal media the virtual clip and upload buttons, go left; delete, the
     * state combo box and save go right.
     */
    private void buildSouthHierarki(){
        IOJPanel southEast = new IOJPanel( new FlowLayout( FlowLayout.RIGHT));
        IOJPanel southWest = new IOJPanel(new FlowLayout( FlowLayout.LEFT ));
        south.setLayout(new BorderLayout());
 	    southWest.add(bPreview);
 	    if (!isVirtualClip && useVirtualClips)
 	    	southWest.add(bVirtualClip);
 	    	 
 	    if (!isVirtualClip){
 	    	southWest.add(bUploadNew);
 	    }
 	    southEast.add(delete);
 	    southEast.add(cPublished);
 	    southEast.add(save);
 	    south.add(southWest,BorderLayout.WEST);
     	south.add(southEast,BorderLayout.EAST);
     }
     private void setSouthBehavior(){	    
         save.addActionListener(new ActionListener(){
             public void actionPerformed(ActionEvent e){
                 save();
             }
         });
         delete.addActionListener(new DeleteAction(this));
         bPreview.addActionListener(new ActionListener(){
             public void actionPerformed(ActionEvent e){
                 BrowserControl.displayURL(media.getUrl());
             }
         });
         
         bVirtualClip.addActionListener(new ActionListener(){
         	public void actionPerformed(ActionEvent e){
         		// A virtual clip is only created once this editor holds the media lock; if locking
         		// fails the stack trace is printed and nothing is created.
         		if (!editorHelper.hasLock("media")){
         			try{
         				editorHelper.lockField("media");
         			}catch(Exception f){
         				f.printStackTrace();
         				return;
         			}
         		}
         		createVirtualClip();
         	}
         });
         
         bUploadNew.addActionListener(new ActionListener(){
 			public void actionPerformed(ActionEvent e){
 				JFileChooser fileChooser;
 				int returnVal; 
 				
 				// The dialog opens in the last used media folder, and the folder is stored again
 				// only when a file was chosen and the lock obtained.
 				fileChooser = new JFileChooser(AbstractManagerFactory.getDefaultFolderManager().getMediaFolder());
 				returnVal = fileChooser.showOpenDialog(MainFrame.getInstance());

 				selectedFile = null;
 				if (returnVal == JFileChooser.APPROVE_OPTION){
 					selectedFile = fileChooser.getSelectedFile();

 					// The file is only marked for upload if the media can be locked, so save never
 					// uploads a file for an unlocked media.
 					try{
 						editorHelper.lockField("media");
 						uploadNewMedia = true;
 					}catch(Exception ex){
 						return;
 					}
 					//remember the chosen directory
 					AbstractManagerFactory.getDefaultFolderManager().setMediaFolder(fileChooser.getCurrentDirectory().getPath());
 				}else{
 					// A cancelled dialog clears the pending upload, so save keeps the current
 					// file.
 					uploadNewMedia = false;	
 				}
 			}
         });
     }

 /**
  * Reads the chosen file fully into memory, sends it as the new data of the default version and
  * mirrors the sent values into the local version. On a read or server error it reports through
  * editorHelper and returns with uploadNewMedia still set, which makes save stop.
  */
 private void uploadNewFile(){
        // The uploaded file name is set before the data so media.getUploadedFileName below returns
        // the new name.
        media.setUploadedFileName(selectedFile.getName());
    	FileInputStream stream = null;
    	byte[] data = null;
    	try{
    		stream = new FileInputStream(selectedFile);
    		// The buffer is sized from the file length, and readFully fills it completely or
    		// throws.
    		data = new byte[(int)selectedFile.length()];
    		new DataInputStream(stream).readFully(data);
    	}catch(IOException ex){
     		ex.printStackTrace();
     		editorHelper.handleError(ex);
     		return;
     	}finally{
     		if (stream != null){
     			try{
     				stream.close();
     			}catch(IOException ex){
     				ex.printStackTrace();
     			}
     		}
     	}
    	media.setData(data);
        // The content map carries the media id, the id of its default version and the file data
        // with its metadata; name and versionName are sent as fixed values.
        HashMap content = new HashMap();
        //Send changes to server
        content.put("multimediaId",new Integer(media.getId()));
        content.put("multimediaversionid",media.getVersion("EDeFaultVersion").get("multimediaversionid"));
        content.put("name", "a");
        content.put("versionName", "a");
        content.put("versionType", media.getDefaultVersion().get("versionType"));
        content.put("browserViewable", new Boolean(media.getBrowserViewable()));
        content.put("uploadedFileName", media.getUploadedFileName());
        content.put("extension", media.getExtension());
        content.put("data", media.getData());
        content.put("fileSize", media.getFileSize());
        content.put("mimeType", media.getMimeType());
        try{
        	// The update goes to the media's publication; the local version is only changed after
        	// the server call returns without an exception.
        	UpdateManager.getInstance().update(media.getId(), 43, media.getPublicationId(), content);
        	media.updateVersion("EDeFaultVersion",content);

        }catch(Exception e1){
        if (logger.isDebugEnabled()) e1.printStackTrace();
        editorHelper.handleError(e1);
        return;
        }
        uploadNewMedia = false;
  }
  
  
 /**
  * Builds the header: the draggable icon on the left, the title and URL button in the middle, a
  * right-aligned strip with extension, size in kB, MIME type, optional source fields, id and close
  * button, and a separator underneath.
  */
 private JPanel createHeader() {
     
	 createHeaderComponents();
     JPanel titlePanel = new JPanel(new BorderLayout());
     titlePanel.setOpaque(false);
     FlowLayout idFlow = new FlowLayout(FlowLayout.RIGHT, 0, 0);
     FlowLayout tmpFlow = new FlowLayout(FlowLayout.LEFT, 0, 0);
     JPanel idPanel = new JPanel(idFlow);


     JPanel headerPanel = new JPanel(new BorderLayout());
     
     JPanel headerWest = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
     headerWest.setOpaque(false);
     headerWest.add(Box.createHorizontalStrut(6));
     headerWest.add(title);
     JPanel headerSouth = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
	headerSouth.add(Box.createHorizontalStrut(6));
	headerSouth.add(bURL);
	headerSouth.setOpaque(false);
     headerPanel.setOpaque(false);
     

     headerPanel.add(headerWest, BorderLayout.CENTER);
     headerPanel.add(idPanel, BorderLayout.EAST);
     headerPanel.add(headerSouth, BorderLayout.SOUTH);
     
     
     idPanel.setOpaque(false);
     idPanel.add(Box.createHorizontalStrut(6));
     idPanel.add(extension);
     idPanel.add(Box.createHorizontalStrut(6));
     idPanel.add(fileSize);
     idPanel.add(createTitleLabel(bundle.getString("header.kb")));
     idPanel.add(Box.createHorizontalStrut(6));
     idPanel.add(createTitleLabel(bundle.getString("header.type")));
     idPanel.add(mimeType);
     idPanel.add(Box.createHorizontalStrut(6));
     // The source id is shown only when it is not empty.
     if (!media.getSourceId().equalsIgnoreCase("")){   	
        idPanel.add(createTitleLabel(bundle.getString("header.sourceid")));
        idPanel.add(createTitleLabel(media.getSourceId()+""));
        idPanel.add(Box.createHorizontalStrut(6));
     }
     
     // The source is shown only when it is neither null nor empty.
     if ((media.getSource()!=null) && !media.getSource().equalsIgnoreCase("")){   	
        idPanel.add(createTitleLabel(bundle.getString("header.source")));
        idPanel.add(createTitleLabel(media.getSource()));
        idPanel.add(Box.createHorizontalStrut(6));
     }
     
     idPanel.add(createTitleLabel(bundle.getString("header.id")));
     idPanel.add(id);
     idPanel.add(Box.createHorizontalStrut(6));
     idPanel.add(getClosebuttonPanel());

     JPanel titleSouth = new JPanel();
     titleSouth.setLayout(new BoxLayout(titleSouth, BoxLayout.Y_AXIS));
     titleSouth.setOpaque(false);
     titleSouth.add(Box.createVerticalStrut(6));
     titleSouth.add(new JSeparator());
     titleSouth.add(Box.createVerticalStrut(6));

     titlePanel.add(icon, BorderLayout.WEST);
     titlePanel.add(headerPanel, BorderLayout.CENTER);
     titlePanel.add(titleSouth, BorderLayout.SOUTH);
     
     BorderLayoutPanel outerTitle = new BorderLayoutPanel(3,3,6,2);
     outerTitle.addToCenter(titlePanel);
     return outerTitle;
 }
 
 /**
  * Header labels are UpdatingLabels bound to single keys of the media, so they refresh when
  * editorHelper updates those keys.
  */
 private void createHeaderComponents() {
     title = new UpdatingLabel(editorHelper, new String[] { "name" }, new String[] {""}, media, "large", "bold");
     if(media.getUrl()!=null){
     	bURL = new ECSurlButton(media.getUrl());
     }else{
     	bURL = new ECSurlButton();	
     }
     bURL.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			BrowserControl.displayURL(media.getUrl());
		}
     });
     
     
     // The icon's right-click menu always offers releasing the lock; saving to file is only
     // offered for a media that already has an id.
     ArrayList popupList = new ArrayList();
     AbstractAction unlock = new AbstractAction(bundle.getString("releaseLock")) {
       		public void actionPerformed(ActionEvent e){
                 releaseLock();
            }
       	};
     popupList.add(unlock);
     if (media.getId()>=0){
     	SaveAsAction saveAs = new SaveMediaAction(bundle.getString("save.media.as"),media);
     	popupList.add(saveAs);
     }
     
     RightClickAble rC = new RightClickAble(){
     	public ArrayList getPopupActions(){
     		return popupList;
     	}
     };
     
     icon =new neo.client.gui.taskContainer.DragableTaskIcon(this,rC);
     
     // Version labels read their key from the media's version data rather than its top-level map.
     url = new UpdatingLabel(editorHelper, new String[] { "url" }, new String[] {""}, media,"normal","bold");
     url.setIsVersionLabel(true);
     extension = new UpdatingLabel(editorHelper, new String[] { "extension" }, new String[] {""}, media,"normal","bold");
     extension.setIsVersionLabel(true);
     fileSize = new  UpdatingLabel(editorHelper, new String[] { "fileSize" }, new String[] {""}, media,"normal","bold"){
		public IOJLabel getInfo() {
				return mediaViewer.getInfo();
		}     	
		// fileSize is in bytes; the label after it gives the unit, kB
		protected String outputValue(Object value) {
				// Example: 1536 bytes gives 1536 / 1024 = 1.5, shown as 1.5; 1000 bytes gives
				// 0.9765625, rounded to two fraction digits as 0.98. The separators follow the
				// default locale.
				NumberFormat n = NumberFormat.getInstance();
				n.setMaximumFractionDigits(2);
				return n.format(Double.parseDouble(value.toString()) / 1024d);
		}
     };
     fileSize.setIsVersionLabel(true);
     mimeType = new  UpdatingLabel(editorHelper, new String[] { "mimeType" }, new String[] {""}, media);
     mimeType.setIsVersionLabel(true);
     mimeType.setFont(mimeType.getFont().deriveFont(Font.BOLD));
     id = new UpdatingLabel(editorHelper, new String[] { "id" }, new String[] {""}, media);
     // The id label can be cut and pasted so the user can copy the media id.
     id.setCutandPastable();
     id.setFont(id.getFont().deriveFont(Font.BOLD));
 }
            
     private IOJLabel createTitleLabel(String text){
     	IOJLabel l = new IOJLabel(text);
     	l.setFont(l.getFont().deriveFont(Font.BOLD));
     	return l;
     }

    //SUBSCRIBE REGION

 private void subScribe(){
     if (logger.isDebugEnabled())
         logger.debug("Tries to subscribe on media");
     // A media with a negative id has nothing on the server to subscribe to yet.
     if (media.getId()<0) return;
     try{
         if (logger.isDebugEnabled())
             logger.debug("Subscribes on media with id:" + media.getId());
         AbstractManagerFactory.getDefaultEventManager().subscribe(this,media.getId(),6);
         if (logger.isDebugEnabled())
         logger.debug("Finished subscribing media");
     }catch(Exception e){
         logger.error("error when trying to subscribe on media with id:"+media.getId(),e);
     }
 }

private void unsubScribe(){
    // Mirrors subScribe: a media with a negative id was never subscribed.
    if (media.getId()<0) return;
    try{
        AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, 
            media.getId(), 6);
    }catch(Exception e){
        logger.error("error when trying to unsubscribe on media with id:"+media.getId(),e);
    }
}


public void lockField(String key) throws IllegalOperationException,ServerException{
    editorHelper.lockField(key);
}

public boolean hasLock(String key){
	return editorHelper.hasLock();
}

/**
 * Goes through releaseLock, so a failure is shown in an error dialog instead of being thrown.
 */
public void unlockField(String key) throws IllegalOperationException,ServerException{
     releaseLock();
} 
    
    

/**
 * Unlocks all locked fields on the server-side
 * @return boolean succed or not
 */
private boolean unlockAllFields(){
    try{
        // Nothing is unlocked for an id of 0 or less or when this editor holds no lock; the local
        // field map is only cleared after the server unlock returns.
        if (media.getId() <= 0 || !hasLock()) return false;
    
        LockManager.getInstance().unLock(
            media.getId(),getEditorType(),media.getPublicationId());
        lockedFields = new HashMap();
        return true;
    }catch(Exception e){
        logger.error("could not unlock media with id:"+media.getId(),e);
      return false;  
    }
    
}

    

    public boolean receiveObject(Object o) {
        return false;
    }

    public boolean addtoFilenewMenu() {
        return true;
    }
    
    public String getFilenewMenuTitle() {
        return bundle.getString("filemenu.newmedia");
    }

    /**
     * Returns true only when the media was created or saved. A saved media needs the editor lock,
     * the name must not be blank, and a pending file upload must succeed first.
     */
    public boolean save(){
        boolean newMedia = false;
        if (media.getId() < 0) newMedia = true;
            
            
        if (!editorHelper.hasLock() && !newMedia) return false;
        
        // A blank or space-only name shows an error window and stops the save before anything is
        // sent.
        if (tName.getText().trim().equals("")){
             new ErrorWindow(
                 MainFrame.getInstance(),
                 bundle.getString("error.save.default.title"),
                 bundle.getString("error.save.message"),
                 bundle.getString("error.save.button.ok"),
                 false,
                 false,
                 null);
                return false;
        }    
         if (uploadNewMedia){
             uploadNewFile();
             // uploadNewMedia is still true only if uploadNewFile failed, so the save stops there.
             if (uploadNewMedia) return false;
         }
        
        if (newMedia){
        	try{
            	// Any exception during creation is reported through editorHelper and the save
            	// returns false, skipping the subscription and clipboard steps.
            	createNewMedia();
        	}catch(Exception e){
				editorHelper.handleError(e);
				return false;
			}            
            // The subscription now succeeds only if creation gave the media an id of 0 or more.
            subScribe();
            moveObjectToClipboard();
         }else{
            // An existing media is saved through a map holding an empty default version under
            // "versions"; editorHelper supplies the actual changed values.
            HashMap content = new HashMap();
            HashMap map = new HashMap();
            HashMap vers = new HashMap();
            
            map.put("versions",vers);
            vers.put("EDeFaultVersion",content);
           
            try{
            	editorHelper.save(map);
            }catch(Exception e){
				editorHelper.handleError(e);
				return false;
			}
    
           
         }
        // The tab title is updated on both paths so a renamed media shows its new name.
        TaskContainer.getInstance().setTitleAtComponent((TaskInterface)this,media.getName());
        
        //reload the media url
        try{
            // The media is fetched again to learn its URL after the save; if that call fails the
            // URL button keeps its old value and the save still counts as successful.
            IOMedia reload = (IOMedia)GUIConverter.getInstance().get(IOObject.MEDIA,media.getId(),media.getPublicationId(),false);
            bURL.updateUrl(reload.getUrl());
            bURL.setText(reload.getUrl());
            media.setUrl(reload.getUrl());
		
        }catch(SessionException ex){	
        }catch(InternalClientException ex){
        }catch(ServerException ex){	
        }
        
        // After any successful save the upload path row is hidden, since the file is now stored.
        tFilePath.setVisible(false);
        lFilePath.setVisible(false);
        
     
        
        return true;
        
    
    }
    
    /**
     * Puts a copy of the newly created media into the first clip board; any error while inserting
     * it is ignored so the save is not affected.
     */
    private void moveObjectToClipboard(){
        icon.copyObject();
           
        //get the clipboard that should be filled with a copy of this media
        ClipBoard cli = (ClipBoard)ClipContainer.getInstance().getComponent(0);
        try{
            cli.getClipBoardTable().insertObject((IOObject)icon.getDragObject());
        }catch(Throwable e){
        }
    }
     
    /**
     * Does the actual work to create our new and fresh media
     */
    private void createNewMedia() throws Exception{
    	// Moves the publication holder to the chosen catalog's publication, writes the version
    	// type and, for a normal media, the file data and metadata into the default version, then
    	// saves the whole media map. A null selected catalog makes this throw, which save reports.
    	HashMap content= new HashMap();
        IOCatalog selCat = (IOCatalog)tCatalog.getSelectedItem();
        
        pubIdHolder.updateHomePublicationId(selCat.getPublicationId());
    	
    	content.put("versionType",media.getVersionType());
    	content.put("browserViewable", new Boolean(media.getBrowserViewable()));
        if (!isVirtualClip){
            content.put("uploadedFileName", media.getUploadedFileName());
            content.put("extension", media.getExtension());
            content.put("data", media.getData());
            content.put("fileSize", media.getFileSize());
            content.put("mimeType", media.getMimeType());
        }
        media.updateVersion("EDeFaultVersion",content);
        // A virtual clip has its id forced to -1 in the map so it is saved as a new object.
        if (isVirtualClip){
        	media.getMap().put("id",new Integer(-1));	
        }
        editorHelper.save(media.getMap());
    }
    
    /**
     * Example: id 12 shows the save tooltip, while id -1 for a new media shows the create tooltip.
     */
    private void updateSaveButton(){
        if (media.getId()>0){
            save.setToolTipText(bundle.getString("button.save"));
        }else{
            save.setToolTipText(bundle.getString("button.create"));	
        }
    }
    
	/**
	 * Only object events for this media's id and the media type are handled; everything else is
	 * ignored.
	 */
	public void handleEvent(ECSEvent event){
        if (event instanceof ECSObjectEvent){
            ECSObjectEvent e = (ECSObjectEvent)event;
            
            //just to be in the save side we make sure the id is correct
            if (e.getObjectId()== media.getId()&& e.getObjectType()==IOObject.MEDIA){
                    switch(e.getEventType()){
                        case ECSObjectEvent.FIELD_LOCKED: 
                            // The owner name from the event is passed on so the lock icon can show
                            // who holds the lock.
                            editorHelper.setLockStatusOnComponents("media",Lockable.LOCKED_BY_OTHER,e.getOwnerName());
                            break;
                        case ECSObjectEvent.FIELD_UNLOCKED: 
                            editorHelper.setLockStatusOnComponents("media",Lockable.NO_LOCK,null);
                            break;
                        case ECSObjectEvent.OBJECT_MODIFIED:
                            // Incoming field values replace those shown in the components.
                            editorHelper.updateEditorComponent(e.getIOObject().getMap());
                            break;
                        case ECSObjectEvent.OBJECT_LOCK_BROKEN:
                            // When the lock is broken, this editor drops its locks, reloads all
                            // components from the object and shows the media as unlocked; failures
                            // are only logged at info level.
                            try{
                                editorHelper.unlockAll();
                                editorHelper.updateAllComponentsFromObject();
                                editorHelper.setLockStatusOnComponents("media",Lockable.NO_LOCK,null);
                            }catch (Exception ex){
                                if (logger.isInfoEnabled())
                                    logger.info("Could not unlock person",ex);
                            }
                            break;

                        case ECSObjectEvent.OBJECT_LOCK_TAKEN:
						{
							ResourceBundle abstractTbundle =
								ECSResourceBundle.getECSBundle("AbstractTaskBundle");
							// $1 is replaced by the tab title and $2 by the media id; for a media
							// named "Clip" with id 42 both values appear in the message before the
							// tab is forced closed.
							String message =abstractTbundle.getString("locktaken.dialog.message");
							message = StringUtil.replaceString(message,"$1",getTabTitle());
							message = StringUtil.replaceString(message,"$2",String.valueOf(media.getId()));

							new ErrorWindow(
								MainFrame.getInstance(),
								abstractTbundle.getString("locktaken.dialog.title"),
								message
								,abstractTbundle.getString("dialogOKButton.text"),
								false,
								false,
								null);
							this.forceClose();
						}
						break;
						case ECSObjectEvent.INTERNAL_MEDIA_MODIFIED:
						{
							// Each related article from the event is swapped for its cached light
							// object before being added to the viewer.
							Collection coll = (Collection)e.getIOObject().getMap().get("articleRelations");
							Iterator iterator = coll.iterator();
							while (iterator.hasNext()) {
							LightArticle o1 = (LightArticle)ObjectCacheFactory.getDefaultObjectCache().getLightObject((LightArticle)iterator.next());
							viewer.add(o1);
							}
						}
						break;

                    }
            }
        }
    }
    
//  SHORTKEY REGION
    
    private void setShortKeys(){
        // Registers one task short key that saves the media as published through
        // SaveAsPublishedAction.
        ResourceBundle sBundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
		shortkeys = new ArrayList();
		ShortKey sSaveasPublish = new ShortKey(new SaveAsPublishedAction(this),true, 
		false, this,1,sBundle.getString("shortkey.saveaspublished.description"),62);
		
    	shortkeys = new ArrayList();
		shortkeys.add(sSaveasPublish);
		initializeShortKeys(shortkeys);		
    }
    
    /**
     * Locks the media, selects the "published" type in the state combo box and saves; exceptions
     * are only printed. If the lock fails the wait cursor was never set.
     */
    static class SaveAsPublishedAction extends AbstractAction{
    	private final MediaEditorImpl editor;
    	SaveAsPublishedAction(MediaEditorImpl editor){
			this.editor = editor;
		}
    	public void actionPerformed(ActionEvent e){
    		try{
    			if (editor.publishType == null) return;
    			editor.lockField("media");
    			CursorUtil.setCursorWait();
    			
    			// The type is selected before save so the new state is part of what gets saved.
    			editor.cPublished.setSelectedItem(editor.publishType);
    			editor.save();
    			
    			CursorUtil.setCursorNormal();
    		}catch(Exception f){
				f.printStackTrace();
    		}
			
    	}
    }
    /**
     * Deletes only a saved media (id above 0) after the user confirms. The confirmation warns when
     * the viewer lists related articles; for 3 related articles "__" in the warning becomes 3.
     */
    protected void delete() {
 	   if(media.getId()>0){
 		   	int used = viewer.getTableModel().getRowCount();
 		   	String extraMessage = "";
 		   	
 		   	if(used>0){
 		   		extraMessage = bundle.getString("delete.warning.used");
 		   		extraMessage = StringUtil.replaceString(extraMessage,"__",used+"");
 		   	}
 		   	if(confirmDelete(extraMessage)){
 		   		// The subscription is dropped before deleting and restored if the delete fails, so
 		   		// the open editor keeps receiving events for a media that still exists.
 		   		unsubScribe();
 		   		try{
 		   			GUIConverter.getInstance().delete(IOObject.MEDIA,media.getId(),media.getPublicationId());
 		   		}catch(Exception ef){
 		   			ef.printStackTrace();
 		   			ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, ef);
 		   			subScribe();
 		   		}
 		   	}
 	   }
    }

		/**
		 * Static action holding the editor, so the delete button's listener only calls delete.
		 */
		static class DeleteAction extends AbstractAction{
			private final MediaEditorImpl editor;
			DeleteAction(MediaEditorImpl editor){
				this.editor = editor;
			}
			public void actionPerformed(ActionEvent e){
				editor.delete();
			}
		}

       
       /**
        * Opens a new editor tab for a virtual clip of this media: a copy of its map without clips
        * or state change, with id -1, no relations and this media's id as referred id.
        */
       private void createVirtualClip(){
       	IOMedia newMedia = new IOMedia();
       	// The map copy is shallow, so nested values are shared with this media until the new
       	// editor changes them.
       	HashMap map = new HashMap(media.getMap());
		newMedia.setMap(map);
		newMedia.getMap().remove("virtualclips");
		newMedia.getMap().remove("stateChange");
		newMedia.setId(-1);
		newMedia.setRelationIds(new ArrayList());
		// The referred id is what makes initialize treat the new media as a virtual clip.
		newMedia.setReferredId(media.getId());
		
		if (newMedia!=null){
			try{
	            // A failure to open the new tab is logged and the clip is not created.
	            TaskContainer.getInstance().createNewObject(newMedia);
	        }catch(Exception e){
	            logger.warn("Error when creating copy of article "+e.toString());
	            logger.error("",e);
	            return;
	        }
		}
       }
		
}
