/*
 * Swing editor tab for one topic: it edits the title and primary article, chooses a section layout
 * and a grid layout, and shows a "webdesk" of tables built from the chosen grid layout's element
 * groups, above a table of all articles in the topic. initialize() builds the components,
 * subscribes to server events for the topic and its pool, and reads the existing locks. Incoming
 * object events update single fields, while relation events and lock changes ask a background
 * RebuildThread to rebuild the webdesk tables from the topic's element list. save() either creates
 * the topic or, when the webdesk lock is held, publishes the tables (packed by packRelations) and
 * the fields through GUIConverter and UpdateManager. The flags isUpdating, initializing,
 * changedLayout, topicLock and isRedrawingDesk are shared by these paths, and initialize() must
 * run first and closeComp() last.
 */
package neo.client.gui.taskContainer;

import gnu.trove.TIntObjectHashMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.event.ECSRelationEvent;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.gui.MainFrame;
import neo.client.gui.clipContainer.ClipBoard;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.IOObjectTextField;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.ECSurlButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.ScrollablePanel;
import neo.client.gui.components.table.AbstractWebdeskTableModel2;
import neo.client.gui.components.table.SmartTable.AllArticleInTopicSmartTableModel;
import neo.client.gui.components.table.SmartTable.AllArticlesInTopicSmartTable;
import neo.client.gui.components.table.SmartTable.AllArticlesInTopicSmartTableConfigurator;
import neo.client.gui.components.table.TopicTable2;
import neo.client.gui.components.table.WebdeskTableInterface;
import neo.client.gui.components.table.WebdeskTableOldstyle;
import neo.client.gui.dnd.ArticleDataFlavor;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.ObjectCacheFactory;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOPool;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightTopic;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VerticalLayout;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.EnablingButton;
import neo.client.gui.util.EnablingComboBox;
import neo.client.gui.util.EnablingHelper;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.NeedSpesialHandlingComponent;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Text_TextField;
import neo.client.gui.util.UpdatingLabel;
import neo.client.gui.util.UpdatingLockIcon;
import neo.client.gui.util.Util;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.ShortKeyManager;
import neo.client.managers.TemplateManager;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.ElementLayout;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.GridLayout;
import neo.xredsys.content.layout.LayoutGroup;
import neo.xredsys.content.layout.SectionLayout;

import org.apache.log4j.Category;

/**
 * Implementation of the editor component for topics.
 */
public class TopicEditorImpl extends AbstractTaskPanel implements TopicEditor,
                                            ECSEventListener,RightClickAble,
                                            StaticFieldListener {

    static Category logger = Category.getInstance(TopicEditorImpl.class);

    private ResourceBundle bundle;
    /**
     * Used only for the OK button text of error windows; the titles and messages come from the
     * topic bundle.
     */
    ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
    /**
     * The webdesk tables in display order; createWebdeskTable appends each new table, and
     * packRelations and addArticlesToWebdesk walk the list in this order, so priorities follow it.
     * Replaced with a fresh list on every rebuild.
     */
    private ArrayList topicTables;

    /**
     * The object being edited; FIELD_UNLOCKED web events replace it with a fresh copy fetched from
     * the server.
     */
    IOTopic topic;
    /**
     * Pool of the topic, built with the topic's pool id and type 23; the editor helper locks the
     * "webdesk" field on this object, and createNewTopic moves it to the new pool id once the
     * server has assigned one.
     */
    private IOPool pool;
    /**
     * Tracks field locks and refreshes the components registered with it; closeComp sets it to
     * null, so no method that uses it may run afterwards.
     */
    EditorHelperObjectLock editorHelper;
    private final int NEW_TOPIC = -100;

    /**
     * Vertical panel holding the webdesk table panels; createWebPanelCenter builds a new one on
     * each rebuild.
     */
    private ScrollablePanel webPanelCenter;

    private UpdatingLabel lTopicTitle;
    private IOJLabel lTitle;
    private Text_TextField tTitle;
    private IOJLabel lPrimary;
    IOObjectTextField tPrimary;
    private IOJLabel lPrimaryTitle;
    private UpdatingLabel tID;
    private IOJLabel lLayout;
    private IOJLabel lSectionLayout;
    EnablingComboBox cSectionLayout;
    EnablingComboBox cLayout;
    private ECSurlButton bURL;
    private JSplitPane split;
    private EnablingButton bPreview;
    private EnablingButton bUndo;
    EnablingButton bPublish;
    private EnablingButton bDelete;

    private int lock;
    private TemplateManager templateManager;

    private Color background;

    private DragableTaskIcon sectionIconLabel;
    private Icon sectionIcon;

    private UpdatingLockIcon lockLabel;

    private ArrayList shortkeys;
    private AllArticlesInTopicSmartTable allArticles;
    IOJScrollPane webScrollPane;
    private PoolLayoutController poolLayoutController;
    /**
     * True while this editor holds the server lock taken in lock() for the topic id with type 13;
     * it keeps lock() from locking twice and is cleared by unlockWebdeskRelation, by a broken lock
     * and by the release popup action.
     */
    private boolean topicLock = false;
    /**
     * True while an incoming OBJECT_MODIFIED or OBJECT_LOCK_BROKEN event is applied; hasLock() and
     * lock() then answer true at once, so the component updates those events cause are not held
     * back by the lock checks.
     */
    private boolean isUpdating = false;
    /**
     * True only inside initialize() while components are built; packRelations then passes false to
     * the tables unless it packs for saving.
     */
    boolean initializing = false;
    /**
     * Set when a grid layout is chosen and at the start of initialize(); packRelations reads it
     * and then clears it, so it affects only the next pack.
     */
    private boolean changedLayout = false;
    private PubIdHolder pubIdHolder;
    /**
     * Table collecting relations whose priority lies above every grid group; it always starts one
     * above the max priority of the last group.
     */
    private TopicTable2 leftOversTable;
    private LeftOverModelListener tabModListener;
    /**
     * createWebdeskTable reassigns this on each call, so after addNewTable it is the panel for
     * leftOversTable, which is created last.
     */
    private IOJPanel theRestPanel;
    private ChangeLayoutAction layoutAction;
    private ConnectionListener reconnectListener;
    /**
     * True while createWebPanelCenter rebuilds the tables; createNewTopic and publishTopic do
     * nothing meanwhile, so they never pack a half-built desk.
     */
    private boolean isRedrawingDesk = false;
    private RebuildThread rebuildThread;
    /**
     * The first layout handling builds the desk at once; later ones go through rebuildThread.
     */
    private boolean initRebuild = true;
    /**
     * Shared by all editors: maps a topic id to the collection of table titles the user has
     * collapsed, so collapse state survives rebuilds and reopening the topic. Each entry is
     * created in initialize() or createNewTopic() before tables read it.
     */
    static TIntObjectHashMap collapsedGroupMap = new TIntObjectHashMap();

    /** Creates new TopicEditorImpl. */
    public TopicEditorImpl () {
        // The bundle must be loaded before anything else, since tab titles and labels read it.
        bundle = ECSResourceBundle.getECSBundle("TopicEditorBundle");
        // shortkeys is still null here, so nothing is removed before the first registration.
        setShortKeys();
        // Placeholder so tab methods work before initialize() installs the real topic.
        topic = new IOTopic();
    }

    /**
     * Items of a Collection are each offered to receiveOneObject; the method then answers true
     * even if none of them was accepted, while a single object answers with that object's result.
     */
    public boolean receiveObject(Object obj) {
        if(obj instanceof Collection) {
            Collection coll = (Collection)obj;
            Iterator it = coll.iterator();
            while(it.hasNext()) {
                receiveOneObject(it.next());
            }
            return true;
        } else {
            return receiveOneObject(obj);
        }
    }

    public void setInitialFocus() {
        // Needs createComponents to have run; tTitle is null before initialize() and after
        // closeComp().
        tTitle.requestFocus();
    }

    public String getTabTitle() {
        // A topic with an empty title shows the default title from the bundle instead.
        return topic.getTitle().equals("") ? bundle.getString("topic.defaultTitle") : topic.getTitle();
    }


    public Icon getTabIcon() {
        return topic.getSIcon();
    }

    public int getEditorType() {
        return IOObject.TOPIC;
    }

    public IOObject getEditorObject() {
        return topic;
    }

    public String getTabToolTipText() {
        return null;
    }

    public JMenu getTaskMenu() {
        return TopicEditorMenu.getInstance();
    }

    /**
     * Order matters: the collapse entry must exist before tables are built, the publication id
     * must be set before components read it, and the layout listener and subscriptions are added
     * only after the components exist.
     */
    public void initialize(IOObject object) {
        // createWebdeskTable calls contains on the collection stored for this id, so an entry must
        // be present before buildHierarki runs.
        if(!collapsedGroupMap.containsKey(object.getId())) {
            collapsedGroupMap.put(object.getId(), new ArrayList());
        }
        topic = (IOTopic)object;
        // The thread starts in its constructor and waits until setDirty is called.
        rebuildThread = new RebuildThread(this);
        // A negative publication id is replaced by the owner publication's id, which pool,
        // pubIdHolder and template lookups then use.
        if (topic.getPublicationId()<0)
            topic.setPublicationId(AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId());
        topicTables = new ArrayList();
        // Both flags stay set for the whole build; see packRelations for how they choose the flag
        // passed to each table.
        initializing = true;
        changedLayout = true;
        createComponents();
        buildHierarki();
        setBehavior();
        setSectionTemplate();
        initializing = false;
        // Attached after the build so selections made while setting up the combo are not seen by
        // it.
        layoutAction = new ChangeLayoutAction();
        cLayout.addActionListener(layoutAction);
        try {
            // Only saved topics (positive id) subscribe: types 11 and 13 on the topic id and type
            // 23 on the pool id, the same three that the reconnect listener renews and closeComp
            // removes.
            if(topic.getId() > 0) {
                AbstractManagerFactory.getDefaultEventManager().
                    subscribe(this, topic.getId(), 11);
                AbstractManagerFactory.getDefaultEventManager().
                    subscribe(this, topic.getId(), 13);
                AbstractManagerFactory.getDefaultEventManager().
                    subscribe(this,topic.getPoolId(),23);
            }
        } catch(Exception e) {
            logger.error("exception", e);
        }
        // Shows locks the server reported with the topic before the user starts editing.
        updateLocks();
        // Removes the keys registered by the constructor and registers a fresh set.
        setShortKeys();
        addComponentFocusListner();
        // getBackgroundCol replaces the fixed colour set in createComponents with the GUI
        // manager's colour 11.
        super.setBackgroundColors(getBackgroundCol());
        editorHelper.setReadOnly(isReadOnly());
        addReconnectListener();
        // A new topic starts with the first grid layout selected.
        if(topic.getId() <= 0) {
            cLayout.setSelectedIndex(0);
        }
    }

    /**
     * After a reconnect each of the three subscriptions is removed and then added again, so the
     * editor is registered once on the new connection; unsaved topics have none and are skipped,
     * and any failure is only logged.
     */
    private void addReconnectListener() {
        reconnectListener = new ConnectionListener() {
            public void connectionEventOccurred(ConnectionEvent e) {
                if(e.getType() == ConnectionEvent.RECONNECTED_TO_SERVER) {
                    try {
                        if(topic.getId() > 0) {
                            AbstractManagerFactory.getDefaultEventManager().
                                unsubscribe(TopicEditorImpl.this, topic.getId(),
                                        11);
                            AbstractManagerFactory.getDefaultEventManager().
                                unsubscribe(TopicEditorImpl.this, topic.getId(),
                                        13);
                            AbstractManagerFactory.getDefaultEventManager().
                                unsubscribe(TopicEditorImpl.this,topic.getPoolId(),
                                        23);
                            AbstractManagerFactory.getDefaultEventManager().
                                subscribe(TopicEditorImpl.this, topic.getId(),
                                        11);
                            AbstractManagerFactory.getDefaultEventManager().
                                subscribe(TopicEditorImpl.this, topic.getId(),
                                        13);
                            AbstractManagerFactory.getDefaultEventManager().
                                subscribe(TopicEditorImpl.this,topic.getPoolId(),
                                        23);
                        }
                    } catch(Exception ex) {
                        logger.error("error when unubscribing image", ex);
                    }
                }
            }
        };
        AbstractManagerFactory.getDefaultEventManager().addConnectionListener(reconnectListener);
    }

    public int getLockStatus() {
        return editorHelper.getLockStatus();
    }

    /**
     * Answers true while an incoming update is being applied, otherwise it asks the editor helper;
     * the server topic lock in topicLock is not consulted.
     */
    public boolean hasLock() {
        if( isUpdating) {
            return true;
        }
        if(editorHelper.hasLock()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when unlocking threw, in which case unlockWebdeskRelation has already
     * shown an error dialog.
     */
    public boolean releaseLock() {
        if(unlockWebdeskRelation()) {
            if(logger.isDebugEnabled()) {
                logger.debug("Unlocking webdesk");
            }
            return true;
        } else {
            if(logger.isDebugEnabled()) {
                logger.debug("Could not unlock webdesk");
            }
            return false;
        }

    }

    /**
     * Tears the editor down and must be its last call: subscriptions and locks go first, then
     * tables and listeners, and finally fields are set to null. A failure to unsubscribe is only
     * logged, and a failure to unlock is logged and shown, yet cleanup goes on in both cases.
     */
    public void closeComp() {
        try {
            AbstractManagerFactory.getDefaultEventManager().
                unsubscribe(this, topic.getId(), 11);
            AbstractManagerFactory.getDefaultEventManager().
                unsubscribe(this, topic.getId(), 13);
            AbstractManagerFactory.getDefaultEventManager().
                unsubscribe(this,topic.getPoolId(),23);
        } catch(Exception e) {
            logger.error("error when unsubscribe", e);
        }
        try {
            editorHelper.unlockAll();
        } catch(Exception e) {
            logger.error("error when unlockin topic", e);
            ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
        }
        Iterator it = topicTables.iterator();
        while(it.hasNext()) {
            ((Cleaner)it.next()).cleanUp();
        }
        AbstractManagerFactory.getDefaultEventManager().removeConnectionListener(reconnectListener);
        allArticles.cleanUp();
        cLayout.removeActionListener(layoutAction);
        AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(ShortKeyManager.TASK, shortkeys);
        editorHelper.cleanUp();
        allArticles.cleanUp();
        editorHelper = null;
        sectionIconLabel.cleanUp();
        rebuildThread.stop();
        tTitle = null;
        poolLayoutController = null;
        sectionIconLabel = null;
        cleanContainer(this);
    }

    public int getObjectId() {
        // Answers -1 when there is no topic, otherwise the topic's own id, which is negative for
        // an unsaved topic.
        if (topic != null )
            return topic.getId();
        return -1;
    }

    public String getNewObjecttooltip() {
        return bundle.getString("topic.defaultTitle");
    }

    public boolean isReadOnly() {
        // The editor is read-only unless the owner publication's topic root reports the user as a
        // journalist.
        if(!AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getTopicRoot().isJournalist()) {
            return true;
        }
        return false;
    }

    public void setBackgroundCol(Color c) {
        setBackground(c);
    }

    public Color getBackgroundCol() {
        // Reads colour 11 on every call and stores it in background, so later rebuilds use the GUI
        // manager's colour.
        background = AbstractManagerFactory.getDefaultGUIManager().getColor(11);
        return background;
    }

    /**
     * Order of checks: a running rebuild refuses the lock, so no edit starts on tables about to be
     * replaced; an update in progress or a topic with negative id succeeds without contacting the
     * server. Otherwise the topic lock is taken once and the webdesk field lock is added if
     * missing; any exception is logged and gives false.
     */
    public boolean lock() {
        if(rebuildThread.isWorking()) {
            return false;
        }
        if( isUpdating ) {
            return true;
        }
        // An unsaved topic has nothing on the server to lock; id 0 is not below zero and takes the
        // locking path.
        if(topic.getId() < 0) {
            return true;
        }
        try {
            if(!topicLock) {
                LockManager.getInstance().lock(topic.getId(), 13, "TOPIC", topic.getPublicationId());
                topicLock = true;
            }
            if(!editorHelper.hasLock()) {
                editorHelper.lockField("webdesk");
            }
            return true;
        } catch(Exception e) {
            logger.error("error when locking topic", e);
        }
        return false;
    }

    /**
     * The last entry of topicTables is the leftovers table after a normal build, so the relation
     * goes to its first position; the list must not be empty.
     */
    public void addToBottom(IOWebdeskRelation newRelation) {
        TopicTable2 lastTable  = (TopicTable2)topicTables.get(topicTables.size()-1);
        lastTable.addRow(newRelation,0);
    }

    /**
     * True as soon as any table reports the id.
     */
    public boolean checkIfAlreadyAdded(int idToBeChecked) {
        Iterator iterator = topicTables.iterator();
        while(iterator.hasNext()){
            if(((WebdeskTableInterface) iterator.next()).checkIfAlreadyAdded(idToBeChecked) ) {
                if(logger.isDebugEnabled()) {
                    logger.debug("Article is added to webdesk");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The number after the last '=' of the preview URL is parsed as the id. For "…=123" the result
     * is 123; an empty URL gives lastIndexOf -1, substring(0) is "", parsing fails and -1 is
     * returned.
     */
    public int preview() {
        int previewId = -1;
        String url = createPreviewURL();
        try {
            String poolId = url.substring(url.lastIndexOf("=") + 1, url.length());
            previewId = Integer.parseInt(poolId);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return previewId;
    }

    public void previewInBrowser() {
        String url = createPreviewURL();
        // createPreviewURL returns an empty string on failure, so nothing is opened then.
        if ( !StringUtil.isEmpty( url ) ) {
            BrowserControl.displayURL( url );
        }
    }

    /**
     * A title that is empty after trimming shows an error and returns false. A topic with negative
     * id is created; otherwise it is published only while the helper holds the lock, and true is
     * returned even when nothing was sent.
     */
    public boolean save() {
        if(tTitle.getText().trim().equalsIgnoreCase("")) {
            new ErrorWindow(MainFrame.getInstance(),bundle.getString("error.no_title.title"),bundle.getString("error.no_title.message"),errorBundle.getString("error.window.ok_button_text"),false,false,null);
            return false;
        }
        if (topic.getId()<0 ) {
            createNewTopic();
        } else {
            if(editorHelper.hasLock()) {
                publishTopic();
            }
        }
        return true;
    }

    public boolean addtoFilenewMenu() {
        return true;
    }

    public String getFilenewMenuTitle() {
        return bundle.getString("filemenu.newtopic");
    }

    /**
     * Relation events are handled apart; object events are handled only when they concern this
     * topic's pool or the topic itself.
     */
    public void handleEvent(ECSEvent e) {
        if(e instanceof ECSRelationEvent) {
            handleRelationEvent( (ECSRelationEvent) e);
        } else if (((e.getObjectType() == IOObject.POOL) && (e.getObjectId() == topic.getPoolId())) ||
                (e.getObjectType() == IOObject.TOPIC) && (e.getObjectId() == topic.getId())) {

            ECSObjectEvent event = (ECSObjectEvent)e;
            switch(event.getEventType()) {
                case ECSObjectEvent.FIELD_LOCKED:
                    // Another user took the webdesk lock, so those components show that user as
                    // owner.
                    editorHelper.setLockStatusOnComponents("webdesk", Lockable.LOCKED_BY_OTHER,event.getOwnerName());
                    break;
                case ECSObjectEvent.FIELD_UNLOCKED:
                    // When the unlock came from the web side, the whole topic is fetched again and
                    // replaces the edited one, and a rebuild is scheduled so the tables show the
                    // new element list; a failing fetch is only logged and the old topic stays.
                    if(e.getIsWeb()) {
                        try {
                            IOTopic update = (IOTopic)GUIConverter.getInstance().get(IOObject.TOPIC, topic.getId(), topic.getPublicationId(), false);
                            topic  = update;
                            rebuildThread.setDirty();
                        } catch(Exception ex) {
                            logger.warn("An error occured when updateing object that has been modified in phoenix", ex);
                        }

                    }
                    editorHelper.setLockStatusOnComponents("webdesk", Lockable.NO_LOCK,event.getOwnerName());
                    break;
                case ECSObjectEvent.OBJECT_MODIFIED:
                    // Keeps lock()/hasLock() answering true while the changed keys are pushed into
                    // the components below.
                    isUpdating = true;
                    Iterator i = event.getIOObject().getMap().keySet().iterator();
                    while(i.hasNext()) {
                        String key = (String)i.next();
                        if(key.equals("poolLayoutId") ) {
                            // Each key of the changed map is applied on its own, and keys not
                            // matched here are ignored.
                            setLayoutId(((Integer)event.getIOObject().getMap().get("poolLayoutId")).intValue());
                        } else if( key.equalsIgnoreCase("sectionLayoutId") ) {
                            setSectionLayoutId(((Integer)event.getIOObject().getMap().get("sectionLayoutId")).intValue());
                        } else if( key.equals("mainArticle") ) {
                            LightArticle mainArticle = (LightArticle)event.getIOObject().getMap().get(key);
                            // The cache returns its own instance for this article, so the topic
                            // and the field share one object.
                            mainArticle = (LightArticle) ObjectCacheFactory.getDefaultObjectCache().getLightObject(mainArticle);
                            topic.setPrimaryArticle(mainArticle);
                            tPrimary.setObject(topic.getPrimaryArticle());
                        } else if( key.equals("name") ) {
                            topic.setTitle((String) event.getIOObject().getMap().get(key));
                            // The tab title follows a renamed topic.
                            TaskContainer.getInstance().setTitleAtComponent((TaskInterface) TopicEditorImpl.this, topic.getTitle());
                            editorHelper.updateEditorComponent("name");
                        } else if( key.equals("sectionLayoutId")) {
                            Integer id = (Integer) event.getIOObject().getMap().get(key);
                        }
                    }
                    isUpdating = false;
                    break;
                case ECSObjectEvent.OBJECT_LOCK_BROKEN:
                    // A broken lock resets lock indicators and reloads the components from the
                    // topic, then refetches the element list and rebuilds; a failed refetch is
                    // logged, but the rebuild and the clearing of topicLock still happen.
                    isUpdating = true;
                    editorHelper.resetLockStatusAtAllComponents();
                    editorHelper.updateAllComponentsFromObject();

                    try {
                        IOTopic newTopic = (IOTopic)GUIConverter.getInstance().get(
                                13, topic.getId(), topic.getPublicationId(),false);
                        topic.setElementList(newTopic.getElementList());
                    } catch (Exception f) {
                        logger.error("error when undoing webdesk", f);
                    }
                    rebuildThread.setDirty();
                    topicLock = false;
                    isUpdating = false;
                    break;
                case ECSObjectEvent.OBJECT_LOCK_TAKEN:
                    // Placeholders $1 and $2 in the message are replaced by the tab title and
                    // topic id, then the editor is closed.
                    ResourceBundle abstractTbundle = ECSResourceBundle.getECSBundle("AbstractTaskBundle");
                    String message = abstractTbundle.getString("locktaken.dialog.message");
                    message = StringUtil.replaceString(message, "$1", getTabTitle());
                    message = StringUtil.replaceString(message, "$2", String.valueOf(topic.getId()));
                    new ErrorWindow(MainFrame.getInstance(), abstractTbundle.getString("locktaken.dialog.title"),message,abstractTbundle.getString("dialogOKButton.text"),false,false,null);
                    forceClose();
                    break;
            }
        }
    }

    /**
     * Scans the combo from last to first and, on each item whose layout id matches, records the id
     * on the topic and selects it; an id with no match changes nothing.
     */
    private void setLayoutId(int id) {
        for (int i= cLayout.getItemCount()-1; i >=0;i--) {
            if ( id == ((GridLayout)cLayout.getItemAt(i)).getLayoutID()) {
                topic.setPoolLayoutId(id);
                cLayout.updateComponent(new Integer(id));
            }
        }
    }

    /**
     * Creation order matters: pool before the helper that locks it, the helper before every
     * component that registers with it, and pubIdHolder before any save.
     */
    private void createComponents() {
        pool = new IOPool(topic.getPoolId(),23);
        pool.setPublicationId(topic.getPublicationId());
        editorHelper = new EditorHelperObjectLock(this,pool,getInitialLockStatus(),"webdesk");
        pubIdHolder = new DefaultPubIdHolder(topic.getPublicationId());
        editorHelper.registerPubIdHolder(pubIdHolder);
        poolLayoutController = new PoolLayoutController();
        templateManager = AbstractManagerFactory.getDefaultTemplateManager();
        // Temporary colour; initialize() later overwrites background through getBackgroundCol.
        background = new Color(0xD6D3CE);
        lTopicTitle = new UpdatingLabel(editorHelper,"name",topic,"large","bold");
        // Without a URL the button is created empty; createNewTopic fills it once the server
        // returns a section URL.
        if (topic.getTopicUrl() != null) {
            bURL = new ECSurlButton(topic.getTopicUrl());
        } else {
            bURL = new ECSurlButton();
        }
        sectionIconLabel = new DragableTaskIcon(this,this);
        lockLabel = new UpdatingLockIcon(editorHelper,"webdesk");
        lTitle = new IOJLabel(bundle.getString("label.title"),SwingConstants.RIGHT);


        tTitle = new Text_TextField(editorHelper,"name",topic,editorHelper,"TOPIC") {
        };

        lPrimary = new IOJLabel(bundle.getString("label.primary"),SwingConstants.RIGHT);

        // Accepts dropped articles through the article data flavor and registers under
        // "primary_article".
        tPrimary = new IOObjectTextField(new ArticleDataFlavor(),editorHelper,"primary_article");
        tPrimary.setObject(topic.getPrimaryArticle());
        if (topic.getPrimaryArticle() != null ) {
            lPrimaryTitle = new IOJLabel(topic.getPrimaryArticle().getTitle());
        } else {
            lPrimaryTitle = new IOJLabel();
        }
        lLayout = new IOJLabel(bundle.getString("topic.template"));
        lSectionLayout = new IOJLabel(bundle.getString("topic.sectionTemplate"));
        bUndo = new EnablingButton(bundle.getString("button.undo"),editorHelper,"webdesk",topic,new int[]{4});
        bPreview = new EnablingButton(bundle.getString("button.preview"),editorHelper,"webdesk",topic,new int[]{2});
        // Clicking the button runs save() here, and setBehavior adds a listener that also calls
        // save().
        bPublish = new EnablingButton(null,AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SAVE),editorHelper,"webdesk",topic,new int[]{4,1}) {
            public void performAction( ) {
                save();
            }

        };
        bPublish.setToolTipText(bundle.getString("button.publish"));
        bDelete = new EnablingButton(bundle.getString("button.delete"),editorHelper, "webdesk",topic,new int[]{4,2}) {
            public void performAction() {
                delete();
            }
        };

        // Section layouts for the topic's publication; null gives an empty combo.
        SectionLayout[] layout = AbstractManagerFactory.getDefaultTemplateManager().getSectionLayouts(topic.getPublicationId());
        if ( layout != null) {

            // getObject turns the selected layout into the value the converter expects for the
            // field.
            cSectionLayout = new EnablingComboBox(layout,editorHelper,"sectionLayoutId",pool,new int[]{32},editorHelper) {
                protected Object getObject() {
                    return((GUIConverter)AbstractManagerFactory.getDefaultConverter()).getObject(  getSelectedItem());
                }
            };
            findSectionLayoutWithId(topic.getLayoutId(),layout);

        } else {
            cSectionLayout = new EnablingComboBox(editorHelper,"sectionLayoutId",pool,new int[]{32},editorHelper);
        }
        // Ties the combo's enabled state to the webdesk lock on the pool.
        new EnablingHelper(editorHelper,"webdesk",pool,new int[]{32},cSectionLayout);

        // The grid layout combo; its selection decides which element groups the webdesk tables are
        // built from.
        GridLayout[] gl = templateManager.getGridLayouts(topic.getPublicationId());
        cLayout = new EnablingComboBox(gl,editorHelper,"poolLayoutId",pool,new int[]{32},editorHelper) {
            protected Object getObject() {
                return((GUIConverter)AbstractManagerFactory.getDefaultConverter()).getObject( getSelectedItem());
            }
        };
        new EnablingHelper(editorHelper,"webdesk",pool,new int[]{32},cLayout);
    }

    /**
     * True only for an unsaved topic that still lacks a title or a primary article; saved topics
     * always give false.
     */
    final boolean checkState( ){
        if(topic.getId()<0 &&
           (tTitle.getText() == null || tTitle.getText().equals("") || tPrimary.getObject()==null)) {
            return true;
        }
        return false;

    }

    /**
     * Layout: title panel at the top, the edit fields above a vertical split of the webdesk area
     * and the all-articles table, and the buttons at the bottom. It needs createComponents first,
     * since createWebPanelCenter reads cLayout and templateManager.
     */
    private void buildHierarki() {

        IOJPanel gridPanel = new IOJPanel();
        gridPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        gridPanel.add(lLayout);
        gridPanel.add(cLayout);
        IOJPanel sectionPanel = new IOJPanel();
        sectionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        sectionPanel.add(lSectionLayout);
        sectionPanel.add(cSectionLayout);
        IOJPanel comboPanel = new IOJPanel();
        comboPanel.setLayout(new BoxLayout(comboPanel, BoxLayout.Y_AXIS));
        comboPanel.add(sectionPanel);
        comboPanel.add(gridPanel);
        IOJPanel urlPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
        urlPanel.add(new IOJLabel(
                AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ONWEB_L)
        ));
        urlPanel.add(bURL);
        IOJPanel webPanelNorth = new IOJPanel(new BorderLayout());
        webPanelNorth.add(comboPanel,BorderLayout.EAST);
        webPanelNorth.add(urlPanel,BorderLayout.CENTER);
        IOJPanel webPanel = new IOJPanel(new BorderLayout());
        webPanel.add(webPanelNorth, BorderLayout.NORTH);
        webPanel.add(createWebPanelCenter(), BorderLayout.CENTER);
        webPanel.add(Box.createVerticalStrut(6),BorderLayout.SOUTH);

        // webPanel should now contain all the stuff in the upper part of the screen

        IOJPanel splitUpperPanel =  new IOJPanel(new BorderLayout());
        splitUpperPanel.add(createEditPanel(), BorderLayout.CENTER);
        splitUpperPanel.add(new JSeparator(), BorderLayout.SOUTH);

        allArticles = createAllArticleTable();
        IOJPanel allArticlesPanel = new IOJPanel();
        allArticlesPanel.setLayout(new BoxLayout(allArticlesPanel, BoxLayout.Y_AXIS));
        allArticlesPanel.add(Box.createVerticalStrut(6));
        allArticlesPanel.add(allArticles);
        JSplitPane splitAllArticles = new JSplitPane(JSplitPane.VERTICAL_SPLIT, webPanel, allArticlesPanel);
        splitAllArticles.setOpaque(false);
        // Initial split position of 384 pixels for the webdesk area.
        splitAllArticles.setDividerLocation(384);
        splitAllArticles.setBorder(null);

        IOJPanel content = new IOJPanel(new BorderLayout());
        content.add(splitUpperPanel, BorderLayout.NORTH);
        content.add(splitAllArticles, BorderLayout.CENTER);

        IOJPanel centerPanel = new IOJPanel(new BorderLayout());
        centerPanel.add(content,BorderLayout.CENTER);
        centerPanel.add(Box.createHorizontalStrut(6),BorderLayout.WEST);
        centerPanel.add(Box.createHorizontalStrut(6),BorderLayout.EAST);

        IOJPanel left = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
        IOJPanel right = new IOJPanel(new FlowLayout(FlowLayout.RIGHT));
        left.add(bPreview);
        left.add(bUndo);
        // The delete button is shown only if the property enableTopicDelete is true (false when
        // absent) and the user is an editor on the topic root.
        String enableTopicDelete =
                AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("enableTopicDelete");

        boolean addTopicDelete = Util.getBoolean(enableTopicDelete, false);
        if ( addTopicDelete && AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getTopicRoot().isEditor()) {
            left.add(bDelete);
        }
        right.add(bPublish);
        IOJPanel southPanel = new IOJPanel(new BorderLayout());
        southPanel.add(left,BorderLayout.WEST);
        southPanel.add(right,BorderLayout.EAST);
        setLayout(new BorderLayout());
        add(createTitlePanel(),BorderLayout.NORTH);
        add(centerPanel,BorderLayout.CENTER);
        add(southPanel,BorderLayout.SOUTH);
    }

    private void setBehavior() {
        setBackground(background);
        bPublish.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                save();

            }
        });
        bPreview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                previewInBrowser();
            }
        });
        bUndo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                undoTopic();
            }
        });
        // Copies the dropped article onto the topic at once and shows its title, or nothing when
        // the field is cleared.
        tPrimary.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                topic.setPrimaryArticle((LightArticle)tPrimary.getObject());
                lPrimaryTitle.setText(topic.getPrimaryArticle() != null ? topic.getPrimaryArticle().getTitle() : "");
            }
        });
        bDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        });
        bURL.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                BrowserControl.displayURL(topic.getTopicUrl());
            }
        });
    }

    /**
     * Nothing happens unless confirmDelete agrees; only topics with id 0 or more are deleted on
     * the server, and then only the type 13 subscription is dropped. Failures are logged without a
     * message to the user.
     */
    private void delete() {
        if(!confirmDelete()) {
            return ;
        }
        if(topic.getId()>=0) {
            try {
                GUIConverter.getInstance().delete(IOObject.TOPIC, topic.getId(),topic.getPublicationId());
                AbstractManagerFactory.getDefaultEventManager().
                    unsubscribe(this, topic.getId(), 13);
            } catch(Exception ex) {
                logger.error("error when deleting topic", ex);
            }
        }
    }

    /**
     * After templates are downloaded both combos are refilled from the template manager, with
     * setIsUpating around each refill; then the topic's own values are pushed back so the saved
     * layouts are selected again. Errors while refilling are printed and the other combo is still
     * refilled.
     */
    public void staticFieldEventOccurred(StaticFieldEvent e) {
        if(e.getType() == StaticFieldEvent.TEMPLATES_DOWNLOADED) {
            templateManager = AbstractManagerFactory.getDefaultTemplateManager();
            cLayout.setIsUpating(true);
            try {
                cLayout.removeAllItems();

                GridLayout[] gl = templateManager.getGridLayouts(topic.getPublicationId());
                for(int i = 0; i < gl.length; i++) {
                    cLayout.addItem(gl[i]);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            cLayout.setIsUpating(false);
            cSectionLayout.setIsUpating(true);
            try {
                cSectionLayout.removeAllItems();
                SectionLayout[] layouts = templateManager.getSectionLayouts(topic.getPublicationId());
                for(int i = 0; i < layouts.length; i++) {
                    cSectionLayout.addItem(layouts[i]);
                }
           } catch(Exception ex) {
                ex.printStackTrace();
            }
            cSectionLayout.setIsUpating(false);
            editorHelper.updateEditorComponent(topic.getMap());
        }
    }

    /**
     * Same search as checkIfAlreadyAdded, but each table is cast to TopicTable2.
     */
    public boolean isAddedToTopic(int idToBeChecked) {
        Iterator iterator = topicTables.iterator();
        while(iterator.hasNext()){
            if(((TopicTable2) iterator.next()).checkIfAlreadyAdded(idToBeChecked)) {
                if(logger.isDebugEnabled()) {
                    logger.debug("Article is added to webdesk");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Creation steps: copy the fields into the topic, create it, then with the new id fetch the
     * light topic (type 12) for the section URL and pool id, save the webdesk relations under a
     * lock, subscribe, retitle the tab and put the topic on the clipboard. A negative id from
     * create stops silently.
     */
    private void createNewTopic() {
        if(isRedrawingDesk) {
            return;
        }
        // The owner publication becomes the home publication used for the light topic fetch below.
        pubIdHolder.updateHomePublicationId(AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId());
        topic.setTitle(tTitle.getText());
        topic.setPrimaryArticle((LightArticle)tPrimary.getObject());
        topic.setLayoutId(((AbstractLayoutComponent) cSectionLayout.getSelectedItem()).getLayoutID());
        topic.setPoolLayoutId(((AbstractLayoutComponent) cLayout.getSelectedItem()).getLayoutID());
        try {
            int id = GUIConverter.getInstance().create(topic);
            if (id < 0) {
                return;
            }
            editorHelper.unlockAll();
            topic.setId(id);
            // Tables already built read the collapse entry of the old id, so a fresh entry is
            // stored under the new one.
            collapsedGroupMap.put(id, new ArrayList());
            editorHelper.updateEditorComponent("id");
            editorHelper.updateEditorComponent("name");
            LightTopic lt = (LightTopic)GUIConverter.getInstance().get(
                    12,id, pubIdHolder.getHomePublicationId(), true);
            if( lt.getAttribute("sectionUrl")!= null) {
                bURL.setText((String)lt.getAttribute("sectionUrl"));
            }
            // Pool id is set on both topic and pool so the webdesk lock and relations point at the
            // new pool.
            topic.setPoolId(lt.getPoolId());
            pool.setId(lt.getPoolId());
            // With the id now set, lockWebdeskRelation really locks before the relations are sent.
            lockWebdeskRelation();
            GUIConverter.getInstance().addRelations(packRelations(true));
            unlockWebdeskRelation();
            if(logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("ID of the new topic is set to ").append(id).toString());
            }

            if(topic.getId() > 0) {
                AbstractManagerFactory.getDefaultEventManager().
                    subscribe(this, topic.getId(), 11);
                AbstractManagerFactory.getDefaultEventManager().
                    subscribe(this, topic.getId(), 13);
                AbstractManagerFactory.getDefaultEventManager().
                    subscribe(this,topic.getPoolId(),23);
            }
            TaskContainer.getInstance().setTitleAtComponent((TaskInterface) this, topic.getTitle());
            sectionIconLabel.copyObject();
            ClipBoard cli = (ClipBoard)ClipContainer.getInstance().getComponent(0);
            // Clipboard insertion failures are ignored, so creation still counts as done.
            try {
                cli.getClipBoardTable().insertObject((IOObject)sectionIconLabel.getDragObject());
            } catch(Throwable t) {
            }
        } catch(IllegalOperationException ex) {
            new ErrorWindow(MainFrame.getInstance(),
                    bundle.getString("error.no_title.title"),
                    ex.getMessage(),
                    errorBundle.getString("error.window.ok_button_text"),
                    false,
                    false,
                    null);
            logger.error("error when creating a new topic", ex);
        } catch(Exception e) {
            logger.error("error when creating a new topic", e);
        }
    }

    /**
     * Publishing: lock, send the packed relations, update the pool's grid layout (type 23), then
     * update the topic (type 13) with section layout, main article and title, mirror these on the
     * local topic, store the tables in the element list and unlock. An exception anywhere stops
     * the remaining steps and is only logged.
     */
    private void publishTopic() {
        if(isRedrawingDesk) {
            return;
        }
        try {
            lockWebdeskRelation();
            GUIConverter.getInstance().addRelations(packRelations(true),
                    topic.getPublicationId());
            HashMap hash = new HashMap();
            // Layout stuff
            hash.put("poolLayoutId", new Integer( ((AbstractLayoutComponent)cLayout.getSelectedItem()).getLayoutID()));
            UpdateManager.getInstance().update(topic.getPoolId(),23,topic.getPublicationId(),hash);
            if(logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("New primaryArticle id:")
                    .append(((LightArticle)tPrimary.getElement()).getId())
                    .append(" key:")
                    .append("mainArticle")
                    .toString());
                logger.debug(new StringBuffer().append("New title of topic:")
                    .append(tTitle.getText())
                    .append(" key:")
                    .append("name")
                    .toString());
            }

            HashMap mapTopic = new HashMap();
            mapTopic.put("sectionLayoutId", new Integer(((AbstractLayoutComponent) cSectionLayout.getSelectedItem()).getLayoutID()));
            mapTopic.put("mainArticle",((LightArticle)tPrimary.getElement()));
            // Titlestuff
            mapTopic.put("name", tTitle.getText());

            UpdateManager.getInstance().update(topic.getId(),13,topic.getPublicationId(),mapTopic);
            topic.setPrimaryArticle((LightArticle)tPrimary.getElement());
            topic.setTitle(tTitle.getText());
            editorHelper.updateEditorComponent("name");
            updateSection();
            unlockWebdeskRelation();
            TaskContainer.getInstance().setTitleAtComponent((TaskInterface) this, topic.getTitle());
        } catch(Exception e) {
            logger.error("error when publish webdesk", e);
        }
    }

    /**
     * The model needs a back reference to the table, which exists only after the table is built.
     */
    private AllArticlesInTopicSmartTable createAllArticleTable() {
        AllArticlesInTopicSmartTableConfigurator config = new AllArticlesInTopicSmartTableConfigurator();
        AllArticleInTopicSmartTableModel model = new AllArticleInTopicSmartTableModel(config,topic);
        AllArticlesInTopicSmartTable table = new AllArticlesInTopicSmartTable(model,config,topic,this,DefaultFocusManager.getCurrentManager());
        model.setTable(table);
        return table;
    }

    /**
     * An unsaved topic answers true without locking; otherwise lock() decides, and an exception
     * gives false.
     */
    private boolean lockWebdeskRelation() {
        if (topic.getId()<0) {
            return true;
        }
        try {
            if(logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("topic poolID:").
                        append(topic.getPoolId()).append(" type:").
                        append(23). append(" field:").
                        append("webdesk").toString());
                logger.debug(new StringBuffer().append("topic id:").
                        append(topic.getId()).append(" type:").
                        append(13).append(" field:").
                        append("TOPIC").toString());
            }
            return lock();
        } catch(Exception e) {
            logger.error("Error when trying to lock topic", e);
        }
        return false;
    }

    /**
     * Collects the relations of every table in order into one array. If there are no tables, a
     * hidden leftovers table is created so there is something to pack.
     */
    private IOWebdeskRelation[] packRelations(boolean forSaving) {
        int prevPri = -1000;
        ArrayList relations = new ArrayList();
        if ( topicTables.size()<= 0 ) {
            WebdeskTableInterface tmpWebdesk = new TopicTable2(bundle.getString("webdesk.the_rest"),0,topic,this);
            createWebdeskTable(bundle.getString("webdesk.the_rest"),tmpWebdesk);
            topicTables.add(tmpWebdesk);
            ((JComponent)tmpWebdesk).setVisible(false);
        }
        Iterator iterator = topicTables.iterator();
        // Numbering starts at 1 and continues across tables: each table gets the value returned by
        // the one before it.
        int priority = 1;
        if(logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("Number of tables in webdesk: ")
                .append(topicTables.size())
                .toString());
        }
        while(iterator.hasNext()){
            WebdeskTableInterface webdesk = (WebdeskTableInterface)iterator.next();
            // When not saving: false while initializing, otherwise true only if the layout has not
            // changed since the last pack. E.g. initializing false and changedLayout true gives
            // false, and the reset below makes the next call give true.
            boolean tmp = (!initializing?!changedLayout:false);
            if(forSaving) {
                tmp = forSaving;
            }
            priority = webdesk.getAllRelations(relations,priority, tmp);
        }
        changedLayout = false;

        // An empty desk is sent as one relation holding a new empty article for this topic, pool
        // and publication.
        if(relations.size() <= 0) {
            IOWebdeskRelation[] webdeskRelation = new IOWebdeskRelation[1];
            if(logger.isDebugEnabled()) {
                logger.debug("Creates new lightarticle");
            }
            webdeskRelation[0] =  new IOWebdeskRelation(topic.getId(), topic.getPoolId(), topic.getPublicationId(), new LightArticle());
            return webdeskRelation;
        }
        IOWebdeskRelation[] webdeskRelation = new IOWebdeskRelation[relations.size()];
        iterator = relations.iterator();
        if(logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("Number of webdesk relations packed: ")
                .append(relations.size()).toString());
        }

        for ( int i = 0 ; i< relations.size();i++) {
            IOWebdeskRelation newRelation = (IOWebdeskRelation)iterator.next();
            webdeskRelation[i] = newRelation;
            // Each packed relation is marked as belonging to this topic and pointed at its id and
            // pool, whatever the table stored.
            webdeskRelation[i].setAttribute("istopic",new Boolean(true));
            webdeskRelation[i].setFromTopic(true);
            webdeskRelation[i].setContainerId(topic.getId());
            webdeskRelation[i].setPoolId(topic.getPoolId());
            if(logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("Added to the table: ")
                    .append(((LightArticle)webdeskRelation[i].getRelationObject()).getId())
                    .append(" ")
                    .append(((LightArticle)webdeskRelation[i].getRelationObject()).getTitle())
                    .append(":").append((String)webdeskRelation[i].getElementTemplate())
                    .append(" ")
                    .append(webdeskRelation[i].getTemplateId())
                    .toString());
            }
        }
        return webdeskRelation;
    }

    /**
     * Removes the set registered earlier before making a new one, so a second call does not
     * register the keys twice.
     */
    private void setShortKeys() {
        if(shortkeys != null) {
            AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(ShortKeyManager.TASK, shortkeys);
        }
        shortkeys = new ArrayList();
        initializeShortKeys(shortkeys);
    }

    /**
     * Builds the preview request from the selected grid layout id, the topic id as sectionId and
     * the relations packed as for saving. On any failure the empty string is returned, and the
     * failure is written at info level only when debug is on.
     */
    private String createPreviewURL() {
        String url = new String();
        HashMap hash = new HashMap();
        try {
            hash.put("poolLayoutId", new Integer( ((AbstractLayoutComponent) cLayout.getSelectedItem()).getLayoutID()));
            hash.put("sectionId", new Integer(topic.getId()));
            url = GUIConverter.getInstance().preview(IOObject.POOL,packRelations(true),hash);
        } catch(Exception e) {
            if(logger.isDebugEnabled()) {
                logger.info(new StringBuffer().append("Could not create previewUrl for topic with id: ")
                .append(topic.getId())
                .toString());
            }
        }
        return url;
    }

    private IOJPanel createTitlePanel() {
        IOJPanel titlePanel = new IOJPanel(new BorderLayout());
        IOJPanel idPanel = new IOJPanel(new FlowLayout(FlowLayout.RIGHT,0,0));
        IOJPanel headerPanel = new IOJPanel(new BorderLayout());
        IOJPanel headerWest = new IOJPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        IOJPanel headerSouth =new IOJPanel(new FlowLayout(FlowLayout.LEFT,0,0));

        headerWest.add(Box.createHorizontalStrut(6)); // Outerpanel border
        headerWest.add(lTopicTitle);
        headerSouth.add(Box.createHorizontalStrut(6));
        headerSouth.add(lockLabel);

        headerPanel.add(headerWest,BorderLayout.CENTER);
        headerPanel.add(idPanel,BorderLayout.EAST);
        headerPanel.add(headerSouth,BorderLayout.SOUTH);

        idPanel.add(Box.createHorizontalStrut(6)); // Outerpanel border
        // Source id and source are shown only when non-empty.
        if(!topic.getSourceId().equalsIgnoreCase("")) {
            idPanel.add(createTitleLabel(bundle.getString("topic.sourceid")));
            idPanel.add(Box.createHorizontalStrut(3));
            idPanel.add(createTitleLabel(topic.getSourceId()+""));
            idPanel.add(Box.createHorizontalStrut(6));
        }
        if(topic.getSource()!= null &&
                !topic.getSource().equalsIgnoreCase("")) {
            idPanel.add(createTitleLabel(bundle.getString("topic.source")));
            idPanel.add(Box.createHorizontalStrut(3));
            idPanel.add(createTitleLabel(topic.getSource()));
            idPanel.add(Box.createHorizontalStrut(6));
        }
        IOJLabel lID = new IOJLabel(bundle.getString("topic.id"));
        lID.setFont(lID.getFont().deriveFont(Font.BOLD));
        idPanel.add(lID);
        idPanel.add(Box.createHorizontalStrut(3));
        // Bound to "id", so it shows the new id after createNewTopic updates that component.
        tID = new UpdatingLabel(editorHelper,"id",topic);
        tID.setCutandPastable();
        tID.setFont(tID.getFont().deriveFont(Font.BOLD));
        idPanel.add(tID);
        idPanel.add(Box.createHorizontalStrut(6));
        idPanel.add(getClosebuttonPanel());
        titlePanel.add(sectionIconLabel,BorderLayout.WEST);
        titlePanel.add(headerPanel,BorderLayout.CENTER);
        titlePanel.add(idPanel,BorderLayout.EAST);
        titlePanel.add(sectionIconLabel,BorderLayout.WEST);
        titlePanel.add(headerPanel,BorderLayout.CENTER);



        // Outer margins of 3, 3, 6 and 2 around the title panel.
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
     * Any web lock marks all components as locked by its owner; other locks mark only the webdesk
     * components. With no locked fields the webdesk components show no lock.
     */
    private void updateLocks() {
        if(topic.getLockedFields().size() > 0) {
            HashMap lockMap = topic.getLockedFields();
            Iterator i = lockMap.keySet().iterator();
            while(i.hasNext()) {
                LockInfo li = (LockInfo)lockMap.get(i.next());
                if(li.isWeb()) {
                    editorHelper.setLockStatusOnAll(Lockable.LOCKED_BY_OTHER,li.getOwnerName());
                } else {
                    editorHelper.setLockStatusOnComponents("webdesk", Lockable.LOCKED_BY_OTHER,li.getOwnerName());
                }
            }
        } else {
            editorHelper.setLockStatusOnComponents("webdesk",Lockable.NO_LOCK, null);
        }
    }

    /**
     * The server topic lock is released only if held, then every helper lock. On failure a dialog
     * is shown and false is returned; if the server unlock threw, topicLock stays true.
     */
    private boolean unlockWebdeskRelation() {
        try {
            if(topicLock) {
                LockManager.getInstance().unLock(topic.getId(), 13, "TOPIC", topic.getPublicationId());
                topicLock = false;
            }
            editorHelper.unlockAll();
            return true;
        } catch(Exception e) {
            logger.error("error when unlocking topic", e);
            ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
            return false;
        }
    }

    /**
     * Relation events keep the all-articles table and the webdesk in step with the server; this
     * topic's id is compared with each relation's container id.
     */
    private void handleRelationEvent(ECSRelationEvent event) {

        ArrayList relations = new ArrayList(event.getRelations());
        switch(event.getEventType()) {
            // Removed topic-article relations of this topic leave the all-articles table; other
            // relation types are ignored.
            case ECSRelationEvent.OBJECT_REMOVED_FROM:
                if(relations.size() > 0) {
                    Iterator i = relations.iterator();
                    while(i.hasNext()) {
                        IORelation relation = (IORelation)i.next();
                        if(relation instanceof IOTopicArticleRelation) {
                            IOTopicArticleRelation topRel = (IOTopicArticleRelation)relation;
                            if (topRel.getContainerId() == topic.getId()) {
                                allArticles.remove(topRel,false);
                            }
                        }
                    }

                }
                break;
            case ECSRelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO:
                if(relations.size()>0){
                    // The first relation's type picks the branch: webdesk relations replace the
                    // element list, anything else is treated as a section-article change.
                    IORelation relation = (IORelation)relations.get(0);
                    if(relation instanceof IOWebdeskRelation) {
                        topic.setElementList(new ArrayList(event.getRelations()));
                        // A rebuild is scheduled unless getLockStatus() is 1.
                        if(getLockStatus() != 1) {
                            rebuildThread.setDirty();
                        }
                    } else {
                        // The article is removed first, then re-added below for each relation that
                        // still belongs to this topic.
                        allArticles.removeArticleWithId(((IOSectionArticleRelation)relation).getArticleId());
                        Iterator iterator = relations.iterator();
                        while(iterator.hasNext()) {
                            IORelation relation2 = (IORelation)iterator.next();
                            if ( relation2.getContainerId() == topic.getId() ) {
                                if ( relation2 instanceof IOSectionArticleRelation ) {
                                    try {
                                        // A section-article relation is turned into a
                                        // topic-article relation by fetching the light article
                                        // (type 1); if the fetch fails, that relation is skipped.
                                        IOObject relObject = GUIConverter.getInstance().getLight(((IOSectionArticleRelation)relation2).getArticleId(),1, ((IOSectionArticleRelation)relation2).getPublicationId(), true);
                                        relation2 = new IOTopicArticleRelation((LightArticle)relObject, topic);
                                    } catch(Exception e) {
                                        continue;
                                    }
                                }
                                IOTopicArticleRelation rel = (IOTopicArticleRelation)relation2;
                                rel.setPoolId(topic.getPoolId());
                                if(rel.getContainerId() == topic.getId()) {
                                    allArticles.add(rel);
                                }
                            }
                        }
                    }
                }
                break;
            case ECSRelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO_WEBDESK:
                // Webdesk relations not flagged "removed" become the new element list; flagged
                // ones and section-article relations are left out, and the desk is rebuilt.
                Iterator it = relations.iterator();
                Collection remove = new ArrayList();
                List webDeskRelations = new ArrayList();
                while(it.hasNext()) {
                    Object relation = it.next();
                    if(relation instanceof IOWebdeskRelation) {
                        IOWebdeskRelation webRelation = (IOWebdeskRelation)relation;
                        if(webRelation.getMap().containsKey("removed") &&
                                (Boolean)webRelation.getMap().get("removed")) {
                            remove.add(webRelation);
                        } else {
                            webDeskRelations.add(webRelation);
                        }
                    } else if(relation instanceof IOSectionArticleRelation) {
                        IOSectionArticleRelation secArtRelation = (IOSectionArticleRelation)relation;
                        if(secArtRelation.getMap().containsKey("removed") &&
                                (Boolean)secArtRelation.getMap().get("removed")) {
                            remove.add(secArtRelation);
                        }

                    }
                }
                topic.setElementList(webDeskRelations);
                rebuildThread.setDirty();
                break;
        }
    }
    /**
     * Status 2 when the topic arrived with locked fields, else 0.
     */
    private int getInitialLockStatus() {
        HashMap map = (HashMap)topic.getAttribute("lockedFields");
        int status = 0;
        if(map != null && map.size() > 0 ) {
            status = 2;
        }
        return status;
    }

    /**
     * Rebuilds every webdesk table from the topic's element list. It runs from initialize(), from
     * the first layout handling and from RebuildThread, and isRedrawingDesk blocks saving
     * meanwhile.
     */
    private  IOJScrollPane createWebPanelCenter() {
        isRedrawingDesk = true;
        // Old tables are cleaned before the list is replaced, so they stop listening.
        if(topicTables != null) {
            Iterator it = topicTables.iterator();
            while(it.hasNext()) {
                ((Cleaner)it.next()).cleanUp();
            }
        }
        topicTables = new ArrayList();

        // The scroll pane is made once and reused: later calls only swap its viewport view, so it
        // stays in place in the layout and RebuildThread can restore its scroll position.
        if(webScrollPane == null) {
            webScrollPane = new IOJScrollPane() {
            };
            webScrollPane.setOpaque(true);
            webScrollPane.getViewport().setOpaque(true);
            webScrollPane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
        }
        webScrollPane.setBackground(getBackgroundCol());
        webPanelCenter = new ScrollablePanel();
        webPanelCenter.setLayout(new VerticalLayout(0,VerticalLayout.BOTH,VerticalLayout.TOP));

        BorderLayoutPanel blp = new BorderLayoutPanel(10);
        blp.setOpaque(true);
        blp.setBackground(getBackgroundCol());
        blp.addToCenter(webPanelCenter);
        webScrollPane.setViewportView(blp);


        GridElementGroup[] gridElementGroups = null;



        // With a grid layout selected, its element groups are looked up by the item's text; with
        // none, addNewTable builds a single old-style table.
        if (cLayout.getSelectedIndex() >=0 ) {
            GridLayout gridLayout = templateManager.getGridLayout(cLayout.getSelectedItem().toString(), topic.getPublicationId());
            gridElementGroups = gridLayout.getElementGroups();
        }
        List webdeskList = topic.getElementList();

        // Sorts the topic's own list in place, so non-positive priorities end up last (see
        // PriorityComparator); addArticlesToWebdesk needs this order.
        Collections.sort( webdeskList, new PriorityComparator());

        Iterator articleIterator = null;
        if(webdeskList != null) {
            articleIterator = webdeskList.iterator();
        }

        addNewTable(articleIterator, gridElementGroups);

        addArticlesToWebdesk(webdeskList.iterator());

        // The leftovers panel is hidden when empty; the listener hides it again whenever its table
        // empties later.
        if(leftOversTable.getModel().getRowCount() < 1) {
            theRestPanel.setVisible(false);
        }

        tabModListener = new LeftOverModelListener();
        leftOversTable.getModel().addTableModelListener(tabModListener);
        isRedrawingDesk = false;
        return webScrollPane;
    }

    /**
     * Makes one table per grid element group, starting at the group's min priority, and then the
     * leftovers table starting one above the last group's max. E.g. a last group with max 12 gives
     * a leftovers table starting at 13.
     */
    private void addNewTable(Iterator it, GridElementGroup[] gridElementGroups) {
        int startIndex = 1;

        WebdeskTableInterface webdesk = null;
        int max = 0;
        int min =0;

        if(gridElementGroups != null) {
            for(int i = 0; i < gridElementGroups.length; i++) {
                max = gridElementGroups[i].getMaxPrio();
                min = gridElementGroups[i].getMinPrio();
                GridElement[] elements = gridElementGroups[i].getElements();
                webdesk = new TopicTable2(gridElementGroups[i].getLabel(),min,gridElementGroups[i],templateManager,topic,this);

                createWebdeskTable(gridElementGroups[i].getLabel(),webdesk);

                startIndex += elements.length;
                setWidthOnTableElements(gridElementGroups[i],webdesk);
            }
        } else {
            // Without groups, a single old-style table titled "Test" starts at 11.
            min = 11;
            max = Integer.MAX_VALUE;
            webdesk = new WebdeskTableOldstyle("Test",min,null,templateManager,null,null);
            createWebdeskTable("Test",webdesk);

            startIndex = Integer.MAX_VALUE;
            setWidthOnTableElements(null,webdesk);

        }
        leftOversTable = new TopicTable2(bundle.getString("webdesk.the_rest"),max+1,topic,this);
        createWebdeskTable(bundle.getString("webdesk.the_rest"), leftOversTable);
        // Columns 0 and 1 are fixed at 18 pixels and column 4 is capped at 120.
        leftOversTable.getColumnModel().getColumn(4).setMaxWidth(120);
        leftOversTable.getColumnModel().getColumn(1).setMinWidth(18);
        leftOversTable.getColumnModel().getColumn(1).setMaxWidth(18);
        leftOversTable.getColumnModel().getColumn(0).setMaxWidth(18);
        leftOversTable.getColumnModel().getColumn(0).setMinWidth(18);
    }

    /**
     * Wraps the table in a bevelled panel with a toggle button and title, adds both to
     * webPanelCenter and registers the table in topicTables.
     */
    private void createWebdeskTable(final String webdeskTitle, final WebdeskTableInterface webdesk) {


        final BorderLayoutPanel webdeskPanel = new BorderLayoutPanel(1);
        webdeskPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        webdeskPanel.addToCenter((JComponent)webdesk);
        topicTables.add(webdesk);
        IOJPanel tPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        JToggleButton tButton = new JToggleButton();
        tButton.setMargin(new Insets(1,1,1,1));
        tButton.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_EXPANDED_COLUMN));
        tButton.setSelectedIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_COLLAPSED_COLUMN));

        // Toggling flips visibility and adds or removes the title in the collapse collection of
        // the current topic id; groups with equal titles share one state.
        tButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JToggleButton b = (JToggleButton) e.getSource();
                webdeskPanel.setVisible(!b.isSelected());
                Collection c  = (Collection)collapsedGroupMap.get((topic.getId()));
                if(c.contains(webdeskTitle)) {
                    c.remove(webdeskTitle);
                } else {
                    c.add(webdeskTitle);
                }
                
            }
        });
        tPanel.add(tButton);
        tPanel.add(Box.createHorizontalStrut(5));
        // The stored collapse state is applied so a rebuilt table keeps the look the user left it
        // in.
        Collection c  = (Collection)collapsedGroupMap.get((topic.getId()));
        if(c.contains(webdeskTitle)) {
            tButton.setSelected(true);
            webdeskPanel.setVisible(false);
        } else {
            tButton.setSelected(false);
            webdeskPanel.setVisible(true);
        }
        IOJLabel label = new IOJLabel(webdeskTitle);
        label.setFont(label.getFont().deriveFont(Font.BOLD,16.f));
        tPanel.add(label);

        IOJPanel titleAndTablePanel = new IOJPanel(new BorderLayout());
        titleAndTablePanel.add(tPanel,BorderLayout.NORTH);
        titleAndTablePanel.add(webdeskPanel,BorderLayout.CENTER);
        titleAndTablePanel.add(Box.createVerticalStrut(10),BorderLayout.SOUTH);

        IOJPanel tablesPanel = new IOJPanel(new BorderLayout());
        tablesPanel.add(titleAndTablePanel, BorderLayout.NORTH);

        webPanelCenter.add(tablesPanel);
        new ScrollFix(webScrollPane,tablesPanel,(JComponent)webdesk);
        theRestPanel =  new IOJPanel(new BorderLayout());
        theRestPanel.add(titleAndTablePanel,BorderLayout.NORTH);
        webPanelCenter.add(theRestPanel);
    }

    /**
     * Sizes columns from text widths in the label font: column 4 from the widest allowed template
     * label, 5 from the widest default template label, 2 from the widest grid name, each with a
     * 6-pixel maximum margin. E.g. a widest label of 80 gives min 80 and max 86. A null group
     * changes nothing.
     */
    private void setWidthOnTableElements(GridElementGroup gridElementGroup, WebdeskTableInterface webdesk) {
        if(gridElementGroup == null) {
            return;
        }
        GridElement[] grids = gridElementGroup.getElements();
        int minLength1 =0;
        int minLength2 =0;
        int minLength3 =0;
        for (int j=0;j<grids.length ; j++) {
            IOJLabel l =new IOJLabel();
            String label = "";
            // A default template with no layout counts as an empty label.
            ElementLayout el = templateManager.getElementLayout(grids[j].getDefaultTemplate(),topic.getPublicationId());
            if ( el != null )
                label =el.getLabel();
            int width = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()),label);
            if(width > minLength2){
                minLength2 = width;
            }
            String key = grids[j].getAllowedTemplateGroup();
            LayoutGroup allowdLayoutGroup =templateManager.getElementLayoutGroup(key, topic.getPublicationId());
            AbstractLayoutComponent[] arrayOftempl = allowdLayoutGroup.getLayouts();
            for (int k=0;k<arrayOftempl.length ; k++) {
                AbstractLayoutComponent comp = arrayOftempl[k];
                if ( comp != null )
                    label =comp.getLabel();
                else
                    label="";
                width = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()),label);
                if(width > minLength1){
                    minLength1 = width;
                }
            }
            String gridname = grids[j].getName();
            int gridnameWidth = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()),gridname);
            if ( gridnameWidth > minLength3 ) {
                minLength3 = gridnameWidth;
            }

        }

        ( (JTable)webdesk).getColumnModel().getColumn(4).setMinWidth(minLength1);
        ( (JTable)webdesk).getColumnModel().getColumn(5).setMinWidth(minLength2);
        ( (JTable)webdesk).getColumnModel().getColumn(1).setMinWidth(18);
        ( (JTable)webdesk).getColumnModel().getColumn(0).setMinWidth(18);
        ( (JTable)webdesk).getColumnModel().getColumn(4).setMaxWidth(minLength1 + 3*2);
        ( (JTable)webdesk).getColumnModel().getColumn(5).setMaxWidth(minLength2 + 3*2);
        ( (JTable)webdesk).getColumnModel().getColumn(1).setMaxWidth(18);
        ( (JTable)webdesk).getColumnModel().getColumn(0).setMaxWidth(18);
        ( (JTable)webdesk).getColumnModel().getColumn(2).setMaxWidth(minLength3 + 3*2);
        ( (JTable)webdesk).getColumnModel().getColumn(2).setMinWidth(minLength3 );

    }

    /**
     * Hands each sorted relation to a table. Tables are only moved forward: if the current one
     * rejects the relation's priority, later ones are tried, and if none accepts it the last one
     * tried gets it.
     */
    private void addArticlesToWebdesk(Iterator articleIterator) {
        if(articleIterator == null) {
            return;
        }
        if(topicTables==null||topicTables.size()==0)
            return;
        int indexOfElement = 0;

        Iterator webdeskTableIterator = topicTables.iterator();
        TopicTable2 current = (TopicTable2)webdeskTableIterator.next();
        while(articleIterator.hasNext()) {
            IOWebdeskRelation wi = (IOWebdeskRelation) articleIterator.next();
            if(current.validIntervall(wi.getPriority())) {

            } else {
                while(webdeskTableIterator.hasNext()) {
                    current = (TopicTable2)webdeskTableIterator.next();
                    if(current.validIntervall(wi.getPriority())) {
                        break;
                    }
                }
            }
            // The row position is the priority minus the table's start index; e.g. start 13 and
            // priority 15 give position 2.
            indexOfElement = ((AbstractWebdeskTableModel2)current.getModel()).getStartIndex();

            // The relation shows the template's label when the template manager knows the id;
            // otherwise it is left as is.
            AbstractLayoutComponent alc = templateManager.getLayout(wi.getTemplateId(),topic.getPublicationId());
            if (alc != null) {
                wi.setElementTemplate(alc.getLabel());
            } else {
                if(logger.isDebugEnabled()) {
                    logger.debug(new StringBuffer().append(
                        "No hit on layout id:").
                        append(wi.getTemplateId()).toString());
                }
            }
            current.addRow(wi,(wi.getPriority() - indexOfElement));
        }
    }

    private void moveObjectToClipboard() {
        sectionIconLabel.copyObject();
        ClipBoard cli = (ClipBoard)ClipContainer.getInstance().getComponent(0);
        cli.getClipBoardTable().pasteObject();
    }

    /**
     * Releases the locks and rebuilds from the topic's element list, so table changes not copied
     * there are dropped.
     */
    private void undoTopic() {
        unlockWebdeskRelation();
        rebuildThread.setDirty();
    }

    /**
     * Like setLayoutId, but also writes the id into the topic's map so later pushes of that map
     * keep it.
     */
    private void setSectionLayoutId(int id) {
        for (int i= cSectionLayout.getItemCount()-1; i >=0;i--) {
            if ( id == ((SectionLayout)cSectionLayout.getItemAt(i)).getLayoutID()) {
                topic.setLayoutId(id);
                topic.getMap().put("sectionLayoutId",new Integer(id));
                cSectionLayout.updateComponent(new Integer(id));
            }
        }
    }

    /**
     * First layout with the id, or null when none matches or the array is null.
     */
    private SectionLayout findSectionLayoutWithId(int id, SectionLayout[] layout) {
        if( layout != null) {
            for ( int i = 0; i <layout.length;i++) {
                if ( layout[i].getLayoutID() == id) {
                    return layout[i];
                }
            }
        }
        return null;
    }

    /**
     * poolLayoutController becomes the combo's special handler before the topic's two layout ids
     * are pushed to the components.
     */
    private void setSectionTemplate() {
        cLayout.setSpesialHandling(poolLayoutController);
        int tmpID = topic.getPoolLayoutId();
        HashMap hash = new HashMap();
        hash.put("poolLayoutId",new Integer(tmpID));
        hash.put("sectionLayoutId",new Integer(topic.getLayoutId()));
        editorHelper.updateEditorComponent(hash);
    }

    /**
     * Copies the current table contents into the topic's element list, but only while the lock is
     * held; the next rebuild reads that list.
     */
    private void updateSection() {
        if(editorHelper.hasLock()) {
            IOWebdeskRelation[] allArticles = packRelations(false);
            ArrayList list = new ArrayList();
            for(int i = 0; i < allArticles.length; i++) {
                list.add(allArticles[i]);
            }
            topic.setElementList(list);
        }
    }

    /**
     * Accepts only a LightArticle that is not a main article and not already in the all-articles
     * table; the cached instance is appended at the end. Anything else gives false.
     */
    private boolean receiveOneObject(Object obj) {
        if(obj instanceof LightArticle){
            if(((LightArticle)obj).isMainArticle()) {
                return false;
            }

            for ( int i=0;i<allArticles.getTable().getRowCount();i++ ){
                LightArticle la = (LightArticle)((IOTopicArticleRelation)allArticles.getTableModel().getRowValue(i)).getRelationObject();
                if ( la.getId() == ((LightArticle)obj).getId() ){
                    return false;
                }
            }
            LightArticle l =  (LightArticle)obj;
            l = (LightArticle)ObjectCacheFactory.getDefaultObjectCache().getLightObject(l);
            allArticles.insert(l, allArticles.getTable().getRowCount());
            return true;
        }
        return false;
    }

    /**
     * Grid bag layout using IOLayout's static defaults: struts fix column and row sizes, and the
     * primary article row (10) sits above the title row (20).
     */
    private IOJPanel createEditPanel() {
        IOJPanel retPanel =  new IOJPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        IOJPanel grid =  new IOJPanel(new GridBagLayout());

        new IOLayout();
        IOLayout.setIoGconDefaults();
        //-----------  First makes the horizontal columns
        grid.add(Box.createHorizontalStrut(3),IOLayout.gconXY(0,0));    // Borderwidth left
        grid.add(Box.createHorizontalStrut(3),IOLayout.gconXY(15,0));
        grid.add(Box.createHorizontalStrut(2),IOLayout.gconXY(18,0));
        grid.add(Box.createHorizontalStrut(25),IOLayout.gconXY(20,0));
        grid.add(Box.createHorizontalStrut(5),IOLayout.gconXY(25,0));   // Gap before the contents
        grid.add(Box.createHorizontalStrut(350),IOLayout.gconXY(30,0)); // the contents width
        // ----------- Then the rows
        grid.add(Box.createVerticalStrut(3),IOLayout.gconXY(0,15));     // Border height top
        grid.add(Box.createVerticalStrut(5),IOLayout.gconXY(0,25));     // Row gap
        // ----------- Then the fields that should be included
        IOLayout.gconFill(GridBagConstraints.BOTH);
        IOLayout.gconAnchor(GridBagConstraints.EAST);
        grid.add(lTitle,IOLayout.gconXY(10,20));
        IOLayout.gconFill(GridBagConstraints.HORIZONTAL);
        IOLayout.gconAnchor(GridBagConstraints.WEST);
        IOLayout.gconFill(GridBagConstraints.BOTH);
        IOLayout.gconAnchor(GridBagConstraints.EAST);
        grid.add(lPrimary,IOLayout.gconXY(10,10));
        IOLayout.gconFill(GridBagConstraints.HORIZONTAL);
        IOLayout.gconAnchor(GridBagConstraints.WEST);
        grid.add(tTitle,IOLayout.gconXYW(20,20,11));
        grid.add(tPrimary,IOLayout.gconXYW(17,10,4));
        grid.add(lPrimaryTitle,IOLayout.gconXYW(26,10,6));
        retPanel.add(grid);
        return retPanel;
    }
    /**
     * Works only if hasLock() is true, which includes the time an incoming update is applied. The
     * server topic lock is released directly, and topicLock is cleared.
     */
    public ArrayList getPopupActions() {
        Action releaseAction = new AbstractAction(bundle.getString("releaseLock")) {
            public void actionPerformed(ActionEvent e) {
                try {
                    boolean hasLock = hasLock();
                    if(!hasLock) {
                        return;
                    }
                    LockManager.getInstance().unLock(topic.getId(), 13, "TOPIC", topic.getPublicationId());
                    topicLock = false;
                    // The helper's locks are released as well, and the webdesk components are
                    // marked unlocked with the bundle's userField text as owner.
                    editorHelper.unlockAll();
                    editorHelper.setLockStatusOnComponents("webdesk",Lockable.NO_LOCK,bundle.getString("userField"));
                } catch(Exception ex){
                    ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, ex);
                    logger.error("Lock Manager failed to unlock object with ID: " + topic.getId() + " Exception follows",ex);
                }
            }
        };
        ArrayList actions = new ArrayList();
        actions.add(releaseAction);
        return actions;
    }

    /**
     * Non-positive priorities count as Integer.MAX_VALUE and sort last; e.g. priorities 3, 0, 1
     * sort to 1, 3, 0.
     */
    class PriorityComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            int value1 = ((IOWebdeskRelation)o1).getPriority();
            int value2 = ((IOWebdeskRelation)o2).getPriority();
            if (value1<=0) value1 = Integer.MAX_VALUE;
            if (value2<=0) value2 = Integer.MAX_VALUE;
            if (value1 < value2) {
                return -1;
            } else if (value1 > value2) {
                return 1;
            }
            return 0;
        }
    }
    /**
     * Registered with the helper under "poolLayoutId" so a layout change reaches
     * doSpesialHandling; it refuses changes and ignores values, updates and locks.
     */
    private class PoolLayoutController implements FieldEditorComponent,NeedSpesialHandlingComponent {

        public PoolLayoutController() {
            editorHelper.registerComponent("poolLayoutId",this);
        }

        public void updateFromIOObject(String key) {
        }

        public boolean canBeChanged(String key) {

            return false;
        }

        public void addValueToHash(HashMap hash,String key) {
        }

        public void setLockStatus(String key, int lock, String owner) {
        }

        /**
         * Table contents are first saved to the element list (only when locked), then the first
         * call builds at once and later calls schedule a rebuild.
         */
        public void doSpesialHandling() {
            updateSection();
            if(initRebuild) {
                createWebPanelCenter();
                initRebuild = false;
            } else {
                rebuildThread.setDirty();
            }
        }
    }

    /**
     * Only hides the leftovers panel; a rebuild makes a new visible one.
     */
    private class LeftOverModelListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            if(leftOversTable.getModel().getRowCount() == 0) {
                theRestPanel.setVisible(false);
            }

        }

    }

    /**
     * Background thread that delays rebuilds: each setDirty restarts a 600 ms pause, so a burst of
     * requests ends in one rebuild about 600 ms after the last. E.g. calls at 0 and 300 ms wake
     * the wait early and give one rebuild near 900 ms.
     */
    static class RebuildThread extends Thread {
        private boolean sleeping, working;
        final TopicEditorImpl topicEditor;

        public RebuildThread(TopicEditorImpl topicEditor) {
            super("Section Rebuild Thread");
            this.topicEditor = topicEditor;
            start();
        }

        /**
         * run holds the monitor except inside wait(), so a setDirty caller blocks while a rebuild
         * runs and then triggers another rebuild.
         */
        public synchronized void run() {
            while(true) {
                try {
                    wait();
                    working = true;
                    // Wait until no further rebuild requests arrive within the delay
                    while(sleeping) {
                        sleeping = false;
                        wait(600l);
                    }
                    // The scroll position is read before the rebuild and restored later on the
                    // event thread.
                    final int scrollPos = topicEditor.webScrollPane.getVerticalScrollBar().getValue();

                    topicEditor.createWebPanelCenter();

                    working = false;
                    if(scrollPos >= 0) {
                        final Runnable runnable = new Runnable() {
                            public void run() {
                                topicEditor.webScrollPane.getVerticalScrollBar().setValue(scrollPos);
                            }

                        };
                        SwingUtilities.invokeLater(runnable);
                    }
               } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        public synchronized void setDirty() {
            sleeping = true;
            notifyAll();
        }

        public boolean isWorking() {
            return working;
        }
    }

    /**
     * Any non-null selection marks the layout as changed for the next packRelations.
     */
    private class ChangeLayoutAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            GridLayout gridL = (GridLayout)cLayout.getSelectedItem();
            if(gridL != null) {
                changedLayout = true;
            }
        }
    }

}
