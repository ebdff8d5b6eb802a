/*
 * Edits one article in a Swing task panel. The panel is laid out as a header above a split pane:
 * the upper half holds the meta tab and the related-object list, and the lower half holds the
 * editor menu, the text editor and a ButtonPanel with the state combo and the save button.
 * `initialize` must run first. It builds the shared `editorHelper`, which maps keys such as
 * "articleState", "articleType" and field names to FieldEditorComponents and tracks locks;
 * `closeComp` tears all of it down again. Server events arriving through `handleEvent` mutate the
 * shared `article` and push each changed key back to the components through
 * `editorHelper.updateEditorComponent`. Saving goes one of two ways. A new article runs
 * `createArticle` and then `saveRelations(true, ...)`. An existing article runs `saveArticle`,
 * which sends only changed fields and relations while the lock is held and then reloads the
 * article from the server.
 */
package neo.client.gui.taskContainer;

import com.drasatia.studio.plugin.PublishAtTimeObject;
import com.drasatia.studio.plugin.PublishAtTimeUtil;
import com.drasatia.studio.plugin.PublishdateNow;
import com.drasatia.studio.plugin.UpdateAndSave;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import neo.client.action.ButtonClickAction;
import neo.client.action.SaveAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.ECSAttributeEvent;
import neo.client.event.ECSAttributeListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.event.ECSRelationEvent;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.exceptions.EmptyFieldException;
import neo.client.exceptions.IllegalInputException;
import neo.client.exceptions.ServerException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.UniversalPopup;
import neo.client.gui.components.editor.ArticleEditorMenu;
import neo.client.gui.components.editor.FieldEditor;
import neo.client.gui.components.editor.ScheduleEditor;
import neo.client.gui.components.editor.TextEditor;
import neo.client.gui.components.editor.TextEditorImpl;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.html.HTMLEditorMenu;
import neo.client.gui.components.html.UpdatingComboBox;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.ui.FlexiComboUI;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOLink;
import neo.client.gui.ioObjects.IOMedia;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOPerson;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightImage;
import neo.client.gui.ioObjects.LightLink;
import neo.client.gui.ioObjects.LightMedia;
import neo.client.gui.ioObjects.LightPerson;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.ioObjects.LightTopic;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.plugin.EditorPlugin;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.CursorUtil;
import neo.client.gui.util.EnablingButton;
import neo.client.gui.util.GUISplitInterface;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.TagRemover;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ArticleTypeManagerImpl;
import neo.client.managers.ShortKeyManager;
import neo.client.plugin.PluginManagerImpl;
import neo.client.wordintegration.ArticleInWordAction;
import neo.client.wordintegration.MSWordManager;
import neo.client.wordintegration.WordUtility;
import neo.util.article.FieldUtils;
import neo.xredsys.admin.xml.ExportException;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.Type;
import neo.xredsys.rio.ConstraintException;
import neo.xredsys.rio.RelationException;

import org.apache.log4j.Category;

/**
 * A Editor for articles.
 */
public class ArticleEditorImpl extends AbstractTaskPanel
    implements FieldEditorComponent, ArticleEditor, ECSEventListener, GUISplitInterface
{

    /**
     * the logger
     */
    static Category logger =
        Category.getInstance(
            ArticleEditorImpl.class);

    private HashMap components;
    /**
     * Relation editors keyed by boxed ints; `saveRelations` and `setRelationsOnArticle` read key 1
     * as related objects, 2 as sections and topics, 3 as persons and 4 as categories. Registering
     * a key again replaces the earlier editor.
     */
    private HashMap relationEditors;
    private HashMap fieldsLockedByOther;
    /**
     * The article being edited. A negative id means it does not exist on the server yet:
     * `isReadOnly`, `enableSaveButton`, `addListeners` and `getTabTitle` all branch on that. Event
     * handlers and both save paths mutate this one instance.
     */
    IOArticle article;
    private ResourceBundle bundle;
    private ArticleEditorHeader articleEditorHeader;
    private RelatedObjectController relatedObjectController;
    private JPanel centerPanel;
    TextEditor textEditor;
    private ButtonPanel buttonPanel;
    private ArticleMetaTab metaTab;
    /**
     * Short keys built by `ButtonPanel.setButtonShortKeys`; `ButtonPanel.cleanUp` and `closeComp`
     * remove them from the short key manager again.
     */
    private ArrayList shortkeys;
    private TextEditorController textEditorController;
    private JPanel allPanels;

    /**
     * Created in `initialize` for the current article, and handed to the header, meta tab,
     * related-object controller, text editor and both inner controllers. Nearly every method
     * dereferences it, so none of them may run before `initialize`.
     */
    EditorHelper editorHelper;

    private TitleController titleController;

    /**
     * Created lazily by `getWordManager`, so `save` and `closeComp` work even if no Word session
     * was ever opened.
     */
    private MSWordManager wordManager;
    /**
     * Created lazily by `getEditorMenu`. The same instance is given to the text editor in
     * `createTextEditor` and placed in the menu panel in `buildHierarki`.
     */
    private HTMLEditorMenu eMenu;
    /**
     * The divider position of this pane is what `showBothParts`, `showFirstPart` and
     * `showSecondPart` change.
     */
    private JSplitPane splitPane;
    private boolean readOnly = false;
    private ConnectionListener reconnectListener;
    private IOJLabel readonlyWarning;
    /**
     * Fetched from the server once and shared by every editor instance. Null means not fetched
     * yet; after a failed fetch it becomes an empty string, so the server is not asked again.
     */
    static String informationUrl = null;
    static String informationText = null;
    /**
     * Publish-at-time entries for the state combo, built once per editor by `getPubAtStates`.
     */
    Collection pubAtStates;

    public ArticleEditorImpl()
    {
        super();

        // Every map and the bundle are created before the button panel, because
        // `setButtonShortKeys` reads `outer.bundle` for the key descriptions.
        fieldsLockedByOther = new HashMap();
        components = new HashMap();
        relationEditors = new HashMap();
        bundle = ECSResourceBundle.getECSBundle("ArticleEditorBundle");
        // Placeholder panel from the three-argument constructor. Only the buttons the short keys
        // refer to exist; there is no layout, state combo or save button. `createComponents` calls
        // `cleanUp` on it and replaces it once the article is known.
        buttonPanel = new ButtonPanel(this, this, false);
        buttonPanel.setButtonShortKeys();

        // Dummy article so that methods reading `article` before `initialize` do not meet null;
        // `initialize` replaces it.
        article = new IOArticle(false);
    }

    public boolean receiveObject(Object object)
    {
        // Each element of a collection is delivered on its own. The result of each delivery is
        // discarded, and true is returned even for an empty collection.
        if (object instanceof Collection)
        {
            Collection coll = (Collection) object;

            for (
                Iterator it = coll.iterator();
                it.hasNext();
                )
            {
            	Object receivedObject =  it.next();
                receiveOneObject(receivedObject);
            }
            return true;
        }

       return receiveOneObject(object);
    }

	private boolean receiveOneObject(Object receivedObject) {
		{
		    // Sections, persons and topics belong to the meta tab. Every other object is cast to
		    // IOObject and added to the related-object list, and that call's result becomes the
		    // return value.
		    if (receivedObject instanceof LightSection
		        || receivedObject instanceof LightPerson
		        || receivedObject instanceof LightTopic)
		    {
		        return metaTab.receiveObject(receivedObject);
		    }

		    return relatedObjectController.addElement((IOObject) receivedObject);
        }
	}

    public Icon getTabIcon()
    {
        return article.getSIcon();
    }

    public Color getBackgroundCol()
    {
        // The colour comes from the default GUI manager; `configureComponents` and `setBehavior`
        // apply the same value to this panel and its parts.
        Color background =
            AbstractManagerFactory
                .getDefaultGUIManager()
                .getColor(1);

        return background;
    }

    public int getObjectId()
    {
        return article.getId();
    }

    public void setBackgroundCol(Color color)
    {
        setBackground(color);
    }

    public void closeComp()
    {
        // Subscriptions and the reconnect listener are removed before any field is nulled. This
        // stops server events from reaching `handleEvent`, which uses `textEditor` and
        // `editorHelper`, after they are gone.
        components.clear();
        removeListeners();

        AbstractManagerFactory.getDefaultEventManager().removeConnectionListener(reconnectListener);
        
        // Removes the panel's home-section listener and its short keys. `closeComp` then removes
        // `shortkeys` from the manager once more itself.
        buttonPanel.cleanUp();
        metaTab.killUsedObjects();
        articleEditorHeader.killUsedObjects();
        articleEditorHeader = null;

        AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(
            ShortKeyManager.TASK,
            shortkeys);

        UniversalPopup.getInstance().cleanUp();
        // `getWordManager` creates a manager if none exists, so this call is reached even when
        // Word was never used.
        getWordManager().quitAllSessions();
        textEditor.cleanUp();
        textEditorController.cleanUp();
        relatedObjectController.cleanUp();

        // After this point the editor cannot be used again without a new `initialize`. Most fields
        // are null and `removeAll` empties the panel.
        textEditorController = null;
        textEditor = null;
        titleController.cleanUp();
        titleController = null;
        if (eMenu != null)
        {
            eMenu.cleanUp();
        }
        editorHelper.cleanUp();
        centerPanel.removeAll();
        allPanels.removeAll();
        metaTab = null;
        eMenu = null;
        centerPanel = null;
        splitPane = null;
        buttonPanel = null;
        removeAll();
    }

    public boolean releaseLock()
    {
        try
        {
            // Returns false, after logging and showing the lock error dialog, when `unlockAll`
            // throws; on success every lock held through `editorHelper` is released.
            editorHelper.unlockAll();
            return true;
        }
        catch (Exception e)
        {
            logger.error("Error when unlocking article", e);
            ErrorDialogFactory.getInstance().showErrorDialog(
                ErrorDialogFactory.ILLEGALOPERATION_LOCK,
                e);

            return false;
        }
    }

    public void setLock(boolean newState)
    {
        // The requested state is ignored; only the save button is recomputed from the current lock
        // held by `editorHelper`.
        enableSaveButton();
    }
    
    public String getTabToolTipText()
    {
        return null;
    }

    /**
     * Initializes the editor with the given article.
     */
    public void initialize(IOObject object)
    {
        // The object must be an IOArticle. The original publication and home section are recorded
        // so that `saveArticle` can detect a move by comparing them with the current values, and
        // `PUBLICATION_CHANGED` events reset them.
        article = (IOArticle) object;

        article.setOrgHomePubId(article.getPublicationId());
        article.setOrgHomeSecId(article.getHomeSection());

        // Must exist before `createComponents`, because the header, meta tab, controllers, text
        // editor and button panel all receive or read it.
        editorHelper =
            new EditorHelper(
                this,
                article,
                "article");

        // Components are created, configured, laid out and styled in that order. Only then are
        // server subscriptions added and initial locks applied, so `setLockStatusOnComponents`
        // finds the components that registered themselves with `editorHelper` during creation.
        createComponents();
        configureComponents();
        buildHierarki();
        setBehavior();
        
        addListeners();
        setInitialLocks();
        
        updateUI();
        enableSaveButton();
        buttonPanel.setButtonShortKeys();
        addComponentFocusListner();
        // Clears the undo history so that filling in the loaded article is not offered as undoable
        // edits.
        relatedObjectController.getUndoManager().discardAllEdits();
        
        editorHelper.setReadOnly(isReadOnly());
        // A read-only article hides the editor menu and shows the red warning label that
        // `createComponents` created hidden.
        if (isReadOnly())
        {
        	eMenu.setVisible(false);
        	readonlyWarning.setVisible(true);
        }
        
        // Added last, after the subscriptions, because the listener re-subscribes by calling
        // `removeListeners` and then `addListeners`.
        addReconnectListener();
    }

    private void addReconnectListener()
    {
    	reconnectListener = new ConnectionListener()
    	{
            public void connectionEventOccurred(ConnectionEvent e)
            {
            	// Only a reconnect triggers re-subscription. Failures are logged as warnings and
            	// leave the editor without subscriptions until the next reconnect.
            	if (e.getType() == ConnectionEvent.RECONNECTED_TO_SERVER)
            	{
            		try
					{
						removeListeners();
						addListeners();
					}
					catch (Exception ex)
					{
						logger.warn("", ex);
					}
            	}
            }    		
    	};
    	
    	AbstractManagerFactory.getDefaultEventManager().addConnectionListener(reconnectListener);
    }
    
    public void enableSaveButton()
    {
        boolean enable = false;

        // The save button is enabled for an unsaved article or while `editorHelper` reports a
        // lock. For example, article id 42 with no lock held gives a disabled button, while id -1
        // gives an enabled one.
        if (article.getId() < 0 || this.hasLock())
        {
            enable = true;
        }
        buttonPanel.enableSaveButton(enable);
    }

    private void setInitialLocks()
    {
        // A null map means no field was locked when the article was loaded, and nothing is marked.
        HashMap map = article.getLockedFields();

        if (map == null)
        {
            return;
        }

        Iterator i = map.keySet().iterator();

        while (i.hasNext())
        {
            String key = (String) i.next();
            LockInfo lock = (LockInfo) map.get(key);

            // A lock taken from the web marks every component with status 2 and the owner's name;
            // any other lock marks only the components registered under that field key.
            if (lock.isWeb())
            {
                editorHelper.setLockStatusOnAll(
                    2,
                    lock.getOwnerName());
            }
            else
            {
                editorHelper.setLockStatusOnComponents(
                    key,
                    2,
                    lock.getOwnerName());
            }
        }
    }

    /**
     * create all components used by the Editor
     */
    private void createComponents()
    {
        // The header receives the close-button panel from AbstractTaskPanel and this editor twice,
        // once in each of the two parameter roles its constructor declares.
        articleEditorHeader =
            new ArticleEditorHeader(
                editorHelper,
                bundle,
                article,
                this,
                getClosebuttonPanel(),this);
        centerPanel = new JPanel();

        // Flush the shortkeys of the last selected article
        buttonPanel.cleanUp();

        // The real panel is built here. `initialize` sets `editorHelper` and `article` before this
        // runs, and this constructor reads both, along with `isReadOnly` and the publish-at
        // states.
        buttonPanel =
            new ButtonPanel(this, this);

        metaTab = createMetaTab();
        // Created before `createTextEditor`, because the TextEditorImpl constructor receives this
        // controller.
        relatedObjectController =
            new RelatedObjectControllerImpl(
                this,
                editorHelper,
                editorHelper,
                article);

        createTextEditor();

        titleController = new TitleController(this);
        // This editor is registered under the current title field. `updateFromIOObject` for that
        // key then updates the tab title whenever the title changes.
        editorHelper.registerComponent(
            article.getCurrentTitleField(),
            (FieldEditorComponent) this);
        
        // Hidden until `initialize` finds the article read-only.
        readonlyWarning = new IOJLabel(bundle.getString("article.readonly.warning"));
        readonlyWarning.setFont(readonlyWarning.getFont().deriveFont(Font.BOLD, 14.0f));
        readonlyWarning.setForeground(Color.red);
        readonlyWarning.setVisible(false);

    }
    //createComponents

    private ArticleMetaTab createMetaTab()
    {
        ArticleMetaTab tab =
            new ArticleMetaTab(
                this,
                editorHelper,
                editorHelper,
                bundle,
                article);

        return tab;
    }

    /**
     * configure all components used by the Editor
     */
    private void configureComponents()
    {
        centerPanel.setOpaque(false);

        Color background = getBackgroundCol();
        setBackground(background);
    }
    //configureComponents

    /**
     * build the hierarchy of the Editor
     */
    private void buildHierarki()
    {
        //north, northwest panel

        JPanel topWestPanel =
            createPanel(
                new BorderLayout(),
                false);

        // The meta tab sits on the east side of a panel placed west of the related-object list, so
        // it keeps its preferred width while the list takes the rest.
        topWestPanel.add(metaTab, BorderLayout.EAST);

        JPanel topPanel =
            createPanel(
                new BorderLayout(),
                false);

        topPanel.add(topWestPanel, BorderLayout.WEST);
        topPanel.add((JComponent) relatedObjectController, BorderLayout.CENTER);
        topPanel.add(Box.createVerticalStrut(6), BorderLayout.SOUTH);

        //center panel north
        JPanel menuPanel =
            new JPanel(
                new FlowLayout(FlowLayout.LEFT, 0, 3));

        // Returns the same menu instance `createTextEditor` already created, so the menu shown
        // here is the one the text editor was given.
        menuPanel.add(getEditorMenu());
        menuPanel.add(readonlyWarning);
        menuPanel.setOpaque(false);

        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(menuPanel, BorderLayout.NORTH);
        centerPanel.add(textEditor, BorderLayout.CENTER);
        centerPanel.add(buttonPanel, BorderLayout.SOUTH);

        // `SwingConstants.HORIZONTAL` has value 0, which JSplitPane reads as `VERTICAL_SPLIT`.
        // `topPanel` is therefore placed above `centerPanel`.
        splitPane =
            new JSplitPane(SwingConstants.HORIZONTAL, topPanel, centerPanel);

        splitPane.setOpaque(false);
        splitPane.setBorder(null);

        allPanels = new JPanel(new BorderLayout());
        allPanels.setOpaque(false);

        allPanels.add(articleEditorHeader, BorderLayout.NORTH);
        allPanels.add(splitPane, BorderLayout.CENTER);
        allPanels.add(Box.createHorizontalStrut(6), BorderLayout.WEST);
        allPanels.add(Box.createHorizontalStrut(6), BorderLayout.EAST);

        add(allPanels, BorderLayout.CENTER);
    }
    //buildHierarki

    /**
     * set the behavior of the Editor
     */
    private void setBehavior()
    {
        super.setBackgroundColors(getBackgroundCol());
    }
    //setBehavior

    private void createTextEditor()
    {
        // The text editor receives `relatedObjectController` and the shared editor menu, so both
        // must already exist when this runs.
        textEditor =
            new TextEditorImpl(
                editorHelper,
                relatedObjectController,
                bundle,
                getEditorMenu(),this);

        textEditor.setArticle(article);
        // Its constructor registers it with `editorHelper` for "articleType" and for every field
        // of every article type.
        textEditorController =
            new TextEditorController();
    }

    /**
     * Creates a new JPanel with
     * the specified layout manager and opacity.
     */
    public JPanel createPanel(LayoutManager layout, boolean opaque)
    {
        JPanel panel = new JPanel();

        panel.setLayout(layout);
        panel.setOpaque(opaque);

        return panel;
    }
    //createPanel

    /**
     * register an ArticleRelationEditorComponent
     *
     * @param key     The key for identifying the component
     * @param comp    The Component to register
     */
    public void registerComponent(
        int key,
        ArticleRelationEditorComponent comp)
    {
        // Later registrations under the same key replace earlier ones; `saveRelations` iterates
        // whatever is registered here.
        relationEditors.put(new Integer(key), comp);
    }

    public JMenu getTaskMenu()
    {
        return ArticleEditorMenu.getInstance();
    }

    public String getNewObjecttooltip()
    {
        return bundle.getString("default.title.new");
    }

    public boolean isReadOnly()
    {
        // An unsaved article is never read-only.
        if (article.getId() < 0)
        {
            return false;
        }

        // Without editor rights in the home section, approved or published articles are read-only;
        // the state comparison ignores case.
        if (!AbstractManagerFactory.getDefaultPuclicationManager().getSection(
            article.getHomeSection()).isEditor())
        {
            String tmpState = article.getState();

            if (tmpState.equalsIgnoreCase("approved")
                || tmpState.equalsIgnoreCase("published"))
            {
                return true;
            }
        }

        // Without journalist rights in the home section, every state is read-only. For example, a
        // user with only journalist rights sees a "published" article as read-only and a "draft"
        // as editable, while a user with both rights can edit any state.
        if (!AbstractManagerFactory.getDefaultPuclicationManager().getSection(
            article.getHomeSection()).isJournalist())
        {
            return true;
        }
        return false;
    }

    public String getTabTitle()
    {
        String field = "";

        // An id of 0 matches neither branch below that sets a default title, so an empty title
        // field leaves the tab title empty.
        if (article.getId() < 0)
        {
            field = bundle.getString("default.title.new");
        }
        else
        {
            field = article.getField(article.getCurrentTitleField());
            
            // When the title field is empty, the field that the selected type's title field
            // inherits from is tried. Any failure in that lookup is swallowed and the title stays
            // empty.
            if (StringUtil.isEmpty(field))
            {
            	try
            	{
                    ArticleType aType =                    
                        AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(getArticleMetaTab().getSelectedArticleType());
                    
                    Field f = aType.getField(aType.getTitle()).inherits();

                    field = article.getField(f.getName());
            	}
            	catch (Exception e)
            	{
            	}
            }

            // Only a positive id falls back to the "old article" default text.
            if (StringUtil.isEmpty(field) && article.getId() > 0)
            {
                field = bundle.getString("default.title.old");
            }
        }

        // Markup is stripped so the tab shows plain text.
        return TagRemover.getInstance().removeTags(field, true);
    }

    public int getEditorType()
    {
        return IOObject.ARTICLE;
    }

    public IOObject getEditorObject()
    {
        return article;
    }



    public boolean hasLock()
    {
        return editorHelper.hasLock();
    }
    

    private void addListeners()
    {
        // Unsaved articles are not subscribed. `createNewArticle` calls this again once the
        // article has an id.
        if (article.getId() >= 0)
        {
            try
            {
                AbstractManagerFactory
                    .getDefaultEventManager()
                    .subscribe(
                    this,
                    article.getId(),
                    2);

                // A second subscription with the fixed id -10 and the same code 2.
                // `removeListeners` must unsubscribe exactly the same pair.
                AbstractManagerFactory
                    .getDefaultEventManager()
                    .subscribe(
                    this,
                    -10,
                    2);
            }
            catch (Exception e)
            {
                logger.warn(
                    "Error when subscribing on article "
                        + e.toString());
                logger.error("Error", e);
            }
        }
    }
    
    private void removeListeners()
    {
        // Mirrors `addListeners`. Failures are logged, never thrown, so `closeComp` and reconnect
        // handling continue.
        if (article.getId() >= 0)
        {
            try
            {
                AbstractManagerFactory
                    .getDefaultEventManager()
                    .unsubscribe(
                    this,
                    article.getId(),
                    2);

                AbstractManagerFactory
                    .getDefaultEventManager()
                    .unsubscribe(
                    this,
                    -10,
                    2);
            }
            catch (Exception e)
            {
                logger.warn(
                    "Error when unsubscribing on article "
                        + e.toString());
                logger.error("Error", e);
            }
        }
    }

    /**
     * @see neo.client.event.ECSEventListener#handleEvent(neo.client.event.ECSEvent)
     */
    public void handleEvent(ECSEvent event)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(
                "ArticleEvent occured: " + event.getEventType());
        }

        if (event instanceof ECSObjectEvent)
        {
            ECSObjectEvent e = (ECSObjectEvent) event;

            // Object events for any other id or object type are dropped. Relation events further
            // down are passed on without this filter, because `handleRelationEvent` decides on its
            // own which ones concern this article.
            if (e.getObjectId() != article.getId() || e.getObjectType() != IOObject.ARTICLE)
            {
                return;
            }

            switch (e.getEventType())
            {
                case ECSObjectEvent.FIELD_LOCKED :
                {
                    updateLockStatus(e);

                    return;
                }
                case ECSObjectEvent.FIELD_UNLOCKED :
                {
                    // Field unlocks from the web refresh the whole article first, because web
                    // edits are not sent field by field.
                    if (event.getIsWeb())
                    {
                        int tab = textEditor.getSelectedTab();
                        if (logger.isDebugEnabled())
                        {
                            logger.debug(
                                "unlocked from web");
                        }
                        
                        try
                        {
                            // Reloads the full article and replaces the local fields. A failed
                            // reload is ignored, so the GUI below is then refreshed from the
                            // existing local map.
                            IOArticle updateArticle = (IOArticle)GUIConverter.getInstance().getFull(IOObject.ARTICLE, article.getId(), article.getPublicationId());
                            article.clearFields();
                
                            article.setMap(updateArticle.getMap());
                        }
                        catch (Exception ex)
                        {
                            
                        }
                        
                        // Pushing every key to the components can switch the text editor's tab;
                        // the tab captured above is selected again afterwards.
                        updateGUIFromHash(article
                            .getMap());

                        textEditor.setSelectedTab(tab);
                        
                    }
                    updateLockStatus(e);

                    return;
                }
                case ECSObjectEvent.OBJECT_MODIFIED :
                {

                    if (logger.isDebugEnabled())
                    {
                        logger.debug(
                            "Object modified. From web: "
                                + event.getIsWeb());
                    }

                    // A web modification reloads the whole article exactly as a web unlock does.
                    // Other modifications apply just the map carried by the event, through
                    // `updateArticle`.
                    if (event.getIsWeb())
                    {
                        int tab = textEditor.getSelectedTab();
                        
                        try
                        {
                            IOArticle updateArticle = (IOArticle)GUIConverter.getInstance().getFull(IOObject.ARTICLE, article.getId(), article.getPublicationId());
                            article.clearFields();
                
                            article.setMap(updateArticle.getMap());
                        }
                        catch (Exception ex)
                        {
                            
                        }
                        
                        updateGUIFromHash(article
                            .getMap());

                        textEditor.setSelectedTab(tab);

                        return;
                    }

                    updateArticle(e);

                    return;
                }
                case ECSObjectEvent.OBJECT_LOCK_BROKEN :
                {
                    handleObjectLockBrokenEvent(e);

                    return;
                }
                case ECSObjectEvent.PUBLICATION_CHANGED :
                {
                    // Both the original and the current publication and home section take the new
                    // values, so the next `saveArticle` does not see a publication change. The map
                    // values must be Integers.
                    Map m = e.getIOObject().getMap();
                    
                    article
                        .setOrgHomePubId(
                        ((Integer) m.get("ownerPublicationId")).intValue());
                    article.setPublicationId(((Integer) m.get("ownerPublicationId")).intValue());
                    article
                        .setOrgHomeSecId(
                        ((Integer) m.get("homeSectionId")).intValue());
                    article.setHomeSection(((Integer) m.get("homeSectionId")).intValue());
                        
                    // Breaks rather than returns, so this case also reaches the "not supported"
                    // log line below.
                    break;
                }
                case ECSObjectEvent.OBJECT_LOCK_TAKEN :
                {
                    // The `$1` placeholder gets the tab title and `$2` the article id; for
                    // example, "$1 ($2)" becomes "Budget (42)".
                    String message =
                        bundle.getString("locktaken.dialog.message");
                    message = StringUtil.replaceString(message, "$1", getTabTitle());
                    message =
                        StringUtil.replaceString(
                            message,
                            "$2",
                            String.valueOf(article.getId()));

                    new ErrorWindow(
                        MainFrame.getInstance(),
                        bundle.getString("locktaken.dialog.title"),
                        message,
                        bundle.getString("ok"),
                        false,
                        false, 
                        null);
                    
                    // After the dialog, local lock marks are reset, and the article is reloaded
                    // and shown. Then every component is marked with status 2 for the new owner,
                    // and the locally recorded field locks are cleared.
                    editorHelper.resetLockStatusAtAllComponents();
                    int tab = textEditor.getSelectedTab();
                    try
                    {
                        IOArticle updateArticle = (IOArticle)GUIConverter.getInstance().getFull(IOObject.ARTICLE, article.getId(), article.getPublicationId());
                        article.clearFields();
            
                        article.setMap(updateArticle.getMap());
                    }
                    catch (Exception ex)
                    {
                        
                    }
                    
                    updateGUIFromHash(article
                        .getMap());
                    
                    textEditor.setSelectedTab(tab);

                    editorHelper.setLockStatusOnAll(
                        2,
                        e.getOwnerName());

                    article.getLockedFields().clear();

                    return;
                }
                default :
                {
                    break;
                }
            }

            // Reached by `PUBLICATION_CHANGED` and by any unlisted event type.
            logger.info("not supported event " + event.getEventType());
        }
        else if (event instanceof ECSRelationEvent)
        {
            handleRelationEvent((ECSRelationEvent) event);
        }
    }
    //handleEvent

    private void handleObjectLockBrokenEvent(ECSObjectEvent e)
    {
        // Resets every lock mark and refills every component from the local article object,
        // without asking the server.
        editorHelper.resetLockStatusAtAllComponents();
        editorHelper.updateAllComponentsFromObject();
    }

    private void handleRelationEvent(ECSRelationEvent event)
    {
        // `sameArticle` turns false only when the event's object is of the article's type but has
        // a different id; events whose object type differs count as concerning this article.
        boolean sameArticle = true;

        if (article.getType() == event.getObjectType()
            && article.getId() != event.getObjectId())
        {
            sameArticle = false;
        }

        // The first relation's type chooses the handler for the whole list. An event with no
        // relations is ignored.
        ArrayList relations = new ArrayList(event.getRelations());

        if (relations.size() > 0)
        {
            IORelation tmp = (IORelation) relations.get(0);

            switch (tmp.getType())
            {

                case IOObject.WEBDESK_RELATION :
                case IOObject.WORKDESK_RELATION :
                case IOObject.SECTION_ARTICLE_RELATION :
                case IOObject.TOPIC_ARTICLE_RELATION : 
                {
                    // Desk, section and topic changes of other articles are ignored.
                    if (!sameArticle)
                    {
                        break;
                    }
                    updateSectionRelations(relations, event.getEventType());

                    break;
                }

                case IOObject.ARTICLE_PERSON_RELATION :
                {
                    if (!sameArticle)
                    {
                        break;
                    }

                    updateAuthors(relations, event.getEventType());

                    break;
                }
                default :

                    // Related-object changes are handled even for other articles, because another
                    // article relating to this one creates or removes a reverse relation here.
                    updateRelatedObjects(relations, event.getEventType(), sameArticle, event.getIsWeb());

                    break;
            }
        }

    }

    private void updateSectionRelations(ArrayList newSections, int eventType)
    {

        // Event types other than the four below are ignored without logging.
        switch (eventType)
        {
            case ECSRelationEvent.OBJECT_ADDED_TO :

                articleSectionRelationChanged(newSections, true, false);

                break;
            case ECSRelationEvent.OBJECT_REMOVED_FROM :

                articleSectionRelationChanged(newSections, false, false);

                break;
            // A combined remove-and-add is treated as an add: each relation carries its own desk
            // flags and removal marks.
            case ECSRelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO :

                articleSectionRelationChanged(newSections, true, false);

                break;
            // The webdesk variant also adds, but passes `fromWeb`, which keeps a section's last
            // relation instead of deleting it.
            case ECSRelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO_WEBDESK :

                articleSectionRelationChanged(newSections, true, true);

                break;

        }

    }

    private void articleSectionRelationChanged(ArrayList rels, boolean add, boolean fromWeb)
    {
        // Iterates over a copy, so the caller's list is never changed.
        ArrayList relations = new ArrayList(rels);

        for (Iterator i = relations.iterator(); i.hasNext();)
        {
            IOSectionArticleRelation toRemove = null;
            IORelation rel = (IORelation) i.next();
            // -1000 is the sentinel priority; the matching loop further down treats it as matching
            // any priority.
            int relPri = -1000;

            if (rel instanceof IOSectionArticleRelation)
            {
                IOSectionArticleRelation tmp = (IOSectionArticleRelation) rel;

                relPri = tmp.getPriority().intValue();

                if (tmp.getArticleId() != article.getId())
                {
                    continue;
                }

                // A "removed" entry set to true makes this section relation one to delete rather
                // than update.
                if (tmp.getMap().containsKey("removed"))
                {
                    Boolean b = (Boolean) tmp.getMap().get("removed");

                    if (b.booleanValue())
                    {
                        toRemove = tmp;
                    }
                }

            }
            else if (rel instanceof IOWebdeskRelation)
            {

                IOWebdeskRelation tmp = (IOWebdeskRelation) rel;

                // Webdesk relations pointing at id -1, or at another article, are skipped.
                if (tmp.getRelationObject().getId() == -1)
                {
                    continue;
                }

                if (tmp.getRelationObject().getId() != article.getId())
                {
                    continue;
                }

                relPri = tmp.getPriority();

            }

            // Checked separately from the chain above. A relation that is both kind of object and
            // belongs to another article is skipped here.
            if (rel instanceof IOWorkDeskRelation)
            {
                if (rel.getRelationObject().getId() != article.getId())
                {
                    continue;
                }

            }

            boolean isTopic = false;

            // The "istopic" flag chooses whether the article's topic list or section list is
            // searched; a missing flag means sections.
            if (rel.getMap().get("istopic") != null)
            { 
                if (((Boolean) rel.getMap().get("istopic")).booleanValue())
                {
                    isTopic = true;
                }
            }

            ArrayList sectionRel = null;

            if (!isTopic)
            {
                sectionRel = article.getSections();
            }
            else
            {
                sectionRel = article.getTopics();
            }

            //is removed
            if (toRemove != null)
            {
                ArrayList id = new ArrayList();
                
                //check in section relations are more then one with the same id
                //if not then just set im webdesk false
                Iterator remIt = sectionRel.iterator();
                // Counts the relations to the same container. When the last one is removed from
                // the web, it is kept with desk flags off instead of being deleted.
                int count = 0;
                while (remIt.hasNext())
                {
                    IOSectionArticleRelation tmpRem = (IOSectionArticleRelation ) remIt.next();
                    
                    if (tmpRem.getContainerId() == toRemove.getContainerId())
                    {
                        count++;
                    }
                }
                
                
                remIt = sectionRel.iterator();
                
                while (remIt.hasNext())
                {
                    IOSectionArticleRelation tmpRem = (IOSectionArticleRelation ) remIt.next();
                    
                    // Matches entries with the removed priority, and also entries whose priority
                    // is negative. For example, a section at priorities 1 and 3, with priority 3
                    // removed from the web, gives a count of 2: the priority 3 entry is deleted
                    // and priority 1 stays. A single entry at 3 gives a count of 1: it stays, with
                    // both desk flags false and priority -1000.
                    if (tmpRem.getContainerId() == toRemove.getContainerId()
                        && (tmpRem.getPriority().intValue() == toRemove.getPriority().intValue() 
                            || tmpRem.getPriority().intValue() < 0) )
                    {
                        if (fromWeb && count <= 1)
                        {
                            tmpRem.setAtWebdesk(false);
                            tmpRem.setAtWorkDesk(false);
                            tmpRem.setPriority(new Integer(-1000));
                        }
                        
                        else
                        {
                            remIt.remove();
                        }
                    }
                }

                // A removal ends the handling of this relation; the matching and flag-setting code
                // below applies only to adds and non-removal updates.
                continue;

            }
            else if (!add)
            {
                // A non-removal "remove" searches sections and topics together, because the
                // "istopic" flag alone chooses the list only for adds.
                sectionRel = new ArrayList(article.getSections());
                sectionRel.addAll(article.getTopics());
            }

            IOSectionArticleRelation relToModify = null;

            for (Iterator j = sectionRel.iterator(); j.hasNext();)
            {
                IOSectionArticleRelation secRel =
                    (IOSectionArticleRelation) j.next();

                // The first entry for the same container whose priority equals the event's, or
                // where either side holds -1000, is the one updated.
                if ((rel.getContainerId()
                        == secRel.getContainerObject().getId())
                    && ((relPri == secRel.getPriority().intValue()) || (relPri == -1000) || (secRel.getPriority().intValue() == -1000)))
                {
                    relToModify = secRel;

                    break;
                }

            }

            // No existing entry matched, so a new relation to the container is created and added
            // to the article.
            if (relToModify == null)
            {
                IOObject container = null;

                if (!isTopic)
                {
                    container =
                        AbstractManagerFactory
                            .getDefaultPuclicationManager()
                            .getSection(
                            rel.getContainerId());

                }
                else
                {
                    try
                    {
                        // Topics are looked up from the server by container id and publication. A
                        // failure is logged and leaves the container null.
                        container =
                            GUIConverter.getInstance().getLight(
                                rel.getContainerId(),
                                12,
                                rel.getContainerPubId(),
                                true);
                    }
                    catch (Exception f)
                    {
                        logger.error("Could not find topic", f);
                    }
                }

                // An unknown container ends the whole method, so later relations in the event are
                // not processed and the section component is not refreshed.
                if (container == null)
                {
                    return;
                }

                if (isTopic)
                {
                    // IOTopicArticleRelation is assigned to the IOSectionArticleRelation variable,
                    // so topics pass every `instanceof IOSectionArticleRelation` test below.
                    relToModify =
                        new IOTopicArticleRelation(
                            article.getId(),
                            container);
                    
                    LightTopic t = (LightTopic)container;
                    
                    relToModify.setPoolId(t.getPoolId());
                }
                else
                {
                    relToModify =
                        new IOSectionArticleRelation(
                            (LightSection) container,
                            article.getId());
                }

                (isTopic ? article.getTopics() : article.getSections()).add(relToModify);

            }

            // A workdesk event sets only the workdesk flag, to the add/remove direction.
            if (rel.getType() == IOObject.WORKDESK_RELATION)
            {
                relToModify.setAtWorkDesk(add);
            }
            else if (rel.getType() == IOObject.WEBDESK_RELATION)
            {
                // A webdesk event sets the webdesk flag and copies the webdesk priority onto the
                // section relation.
                relToModify.setAtWebdesk(add);

                IOWebdeskRelation wrel = (IOWebdeskRelation) rel;
                relToModify.setPriority(new Integer(wrel.getPriority()));
            }
            else if ((!add && relToModify instanceof IOTopicArticleRelation))
            {
                // Removing a topic removes every topic relation with that container id from the
                // article, including `relToModify` itself.
                for (Iterator k = article.getTopics().iterator();
                    k.hasNext();
                    )
                {
                    IOTopicArticleRelation tmp =
                        (IOTopicArticleRelation) k.next();

                    if (tmp.getContainerId()
                        == relToModify.getContainerId())
                    {
                        k.remove();
                    }
                }
            }
            else if (relToModify instanceof IOSectionArticleRelation)
            {
                // Any other section or topic update copies priority and both desk flags from the
                // event relation.
                IOSectionArticleRelation wrel = (IOSectionArticleRelation) rel;
                relToModify.setPriority(wrel.getPriority());

                relToModify.setAtWebdesk(wrel.isAtWebdesk());

                relToModify.setAtWorkDesk(wrel.isAtWorkDesk());

            }
        }

        // Refreshes the section component once, after all relations of the event have been
        // applied.
        editorHelper.updateEditorComponent("articlesectionrelations");
    }

    private void updateAuthors(ArrayList authors, int eventType)
    {
        switch (eventType)
        {

            case ECSRelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO :

                // Only a combined remove-and-add is supported, and it replaces the author list
                // wholesale with a copy of the event's relations.
                ArrayList list = new ArrayList(authors);

                article.setAuthors(list);

                editorHelper.updateEditorComponent("persons");

                break;
            default :

                logger.warn(
                    "eventtype not supported when updating authors "
                        + eventType);
        }

    }

    private void updateRelatedObjects(
        ArrayList list,
        int eventType,
        boolean sameArticle, boolean isWeb)
    {
        switch (eventType)
        {
            case ECSRelationEvent.OBJECT_REMOVED_FROM :

                // A removal concerning this article itself changes nothing here; only removals
                // made by other articles are mirrored.
                if (!sameArticle)
                {
                    Iterator it = list.iterator();
                    while (it.hasNext())
                    {
                        IORelation rel = (IORelation)it.next();
                        // An article-article relation whose target is this article means another
                        // article, the event relation's container, dropped its link to this one.
                        if (rel.getType() == IOObject.ARTICLE_ARTICLE_RELATION &&
                            rel.getRelationObject().getId() == article.getId())
                        {
                            ArrayList artRels = article.getRelatedObjects();
                            
                            for (Iterator relIt = artRels.iterator(); relIt.hasNext();)
                            {
                                IORelation tmp = (IORelation)relIt.next();
                                
                                // Every relation of this article pointing back at that container
                                // is removed. For example, article 7 dropping its link to this
                                // article 3 removes article 3's entries pointing at 7.
                                if (tmp.getType() == IOObject.ARTICLE_ARTICLE_RELATION &&
                                    rel.getContainerId() == tmp.getRelationObject().getId())
                                {
                                    relIt.remove();
                                }
                            }
                            
                            article.setRelatedObjects(artRels);
                        }
                    }
                    
                    editorHelper.updateEditorComponent("articleRelations");    
                }
                
                break;
            case ECSRelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO :
            	
            	// For another article's change, existing targets are collected in a set so that
            	// reverse relations are not added twice.
            	if (!sameArticle)
                {
            		 ArrayList relatedArticles = article.getRelatedObjects();
            		 Set existingArticles = new HashSet();
            		 
            		 for (Iterator e = relatedArticles.iterator(); e.hasNext();)
            		 {
            			 IOArticleRelation tmp =                                
            				 (IOArticleRelation) e.next();
            			 
                         existingArticles.add(new Integer(tmp.getRelationObject().getId()));
            		 }
                	
                	Iterator it = list.iterator();
                    while (it.hasNext())
                    {
                        IORelation rel = (IORelation)it.next();
                        if (rel.getType() == IOObject.ARTICLE_ARTICLE_RELATION &&
                            rel.getRelationObject().getId() == article.getId())
                        {
                        	try 
                        	{
	                        	// Any exception for one relation, including a missing "reverse"
	                        	// entry, is swallowed, and only that relation is skipped.
	                        	Object o = rel.getMap().get("reverse");
	                        	Boolean b = (Boolean)o;
	                        	if (b.booleanValue())
	                        	{
	                        		LightArticle la = 
	                        			(LightArticle)GUIConverter.getInstance().getLight(rel.getContainerId(), 1, rel.getContainerPubId(), true);
	                        		
	                        		// The container article is loaded to read its state. Preview
	                        		// articles never add reverse relations.
	                        		if ("preview".equals(la.getState()))
	                        		{
	                        			if (logger.isInfoEnabled())
										{
											logger.info("Article relation is from a preview article. Will be ignored");
											logger.debug("Relation:" + rel);
										}	
	                        			continue;
	                        		}
	                        		
	                        		// The article has already been added.
	                        		if (existingArticles.contains(new Integer(la.getId())))
	                        		{
	                        			if (logger.isInfoEnabled())
	                        			{
	                        				logger.info("Article relation is already added. Will be ignored");
	                        				logger.debug("Relation:" + rel);
	                        			}
	                        			
	                        			continue;
	                        		}
	                        		
	                        		// A new relation from this article to the other article,
	                        		// flagged as reverse, is added in place. The component is
	                        		// refreshed after each addition.
	                        		IOArticleRelation newRel = 
	                        			new IOArticleRelation(IOObject.ARTICLE_ARTICLE_RELATION, article.getId(), article.getPublicationId(), la);
	                        		
	                        		newRel.getMap().put("reverse", new Boolean(true));
	                        		
	                        		relatedArticles.add(newRel);
	                        		existingArticles.add(new Integer(la.getId()));
	                        		editorHelper.updateEditorComponent("articleRelations");
	                        		
	                        	}
	                        	else 
	                        	{
	                        		// Mark an already related article as a reverse relation.
	                        		if (existingArticles.contains(new Integer(rel.getContainerId())))
	                        		{
	                        			// When the event relation is not flagged as reverse but
	                        			// its container is already related, each entry whose
	                        			// container id equals the event relation's target id gets
	                        			// the reverse attribute.
	                        			Iterator it2 = relatedArticles.iterator();
	                        			while (it2.hasNext())
	                        			{
	                        				IOArticleRelation tmp = 
	                        					(IOArticleRelation) it2.next();
	                        				
	                        				if (tmp.getContainerId() == rel.getRelationObject().getId())
	                        				{
	                        					tmp.setReferenceAttribute("reverse", Boolean.TRUE);
	                        				}
	                        			}
	                        		}
	                        	}                        		
                        	}
                        	catch (Exception ex)
                        	{
                        		
                        	}
                        }
                    }	

                    // Ends handling of another article's event; the code below applies only to
                    // events about this article.
                    break;
                }
                
                // Drops relations whose target id is negative, such as the id -1 entries that
                // `saveRelatedObjects` sends when a list is empty.
                removeRelationsWithNegativeId(list);

                ArrayList related = list;
                
                // A web change is merged rather than replacing the list. Existing relations stay,
                // and event relations whose target is not already present are appended. For
                // example, existing targets {5, 9} and event targets {9, 12} give {5, 9, 12}.
                if (isWeb)
                {
                	synchronized (this)
                	{
                		related = article.getRelatedObjects();
                		Iterator i = related.iterator();
                		Set alreadyRelated = new HashSet();
                        while (i.hasNext())
                        {
                        	IOArticleRelation relation = (IOArticleRelation)i.next();
                        	alreadyRelated.add(new Integer(relation.getRelationObject().getId()));
                        	
            			}
                        
                        i = list.iterator();
                        while (i.hasNext())
                        {
                            IOArticleRelation relation = (IOArticleRelation)i.next();
                            if (!alreadyRelated.contains(
                            	new Integer(relation.getRelationObject().getId())))
                            {
                            	related.add(relation);
                            }
                        }
                	}
                }
                
                // A non-web change replaces the related objects with the filtered event list.
                article.setRelatedObjects(related);
                editorHelper.updateEditorComponent("articleRelations");

                break;
            default :

                logger.warn(
                    "eventtype not supported when updating related objects "
                        + eventType);
        }
    }

    private void removeRelationsWithNegativeId(ArrayList relations)
    {
        Iterator i = relations.iterator();

        while (i.hasNext())
        {
            IORelation rel = (IORelation) i.next();

            // Mutates the list passed in.
            if (rel.getRelationObject().getId() < 0)
            {
                i.remove();
            }
        }
    }

    private void updateLockStatus(ECSObjectEvent e)
    {
        // Event types other than the two handled below keep `NO_LOCK`.
        int lock = Lockable.NO_LOCK;

        switch (e.getEventType())
        {
            case ECSObjectEvent.FIELD_LOCKED :
            {
                lock = Lockable.LOCKED_BY_OTHER;

                break;
            }
            case ECSObjectEvent.FIELD_UNLOCKED :
            {
                lock = Lockable.NO_LOCK;
            }

        }

        // A web lock or unlock applies to every component and clears the locally recorded field
        // locks.
        if (e.getIsWeb())
        {
            editorHelper.setLockStatusOnAll(lock, e.getOwnerName());
            article.getLockedFields().clear();
        }
        else
        {
            // Otherwise, the keys come from the locked-field map of the object carried by the
            // event. A null entry is replaced by an empty LockInfo, so the components always
            // receive a value.
            IOArticle tmp = (IOArticle) e.getIOObject();
            for (Iterator i = tmp.getLockedFields().keySet().iterator();
                i.hasNext();
                )
            {
                String key = i.next().toString();
                LockInfo value = (LockInfo) tmp.getLockedFields().get(key);

                if (value == null)
                {
                    value = new LockInfo("", null, -1, false);
                }

                // Keeps the article's own locked-field map in step with the lock state sent to the
                // components.
                if (lock == Lockable.NO_LOCK)
                {
                    article.getLockedFields().remove(key);
                }
                else if (lock == Lockable.LOCKED_BY_OTHER)
                {
                    article.getLockedFields().put(key, value);
                }

                editorHelper.updateLockAtEditorComponent(
                    key,
                    value,
                    lock);
            }
        }
        
        // Recomputed last, because `hasLock` depends on the updated lock state.
        enableSaveButton();
    }

    private void updateArticle(ECSObjectEvent e)
    {

        // Applies only the keys present in the event's map.
        updateGUIFromHash(e.getIOObject().getMap());
    }

    private void updateGUIFromHash(HashMap hash)
    {
        // The key "fields" holds a nested map of field values and is unpacked by `updateFields`;
        // each other key is set on the article and its registered component is refreshed.
        Iterator i = hash.keySet().iterator();

        while (i.hasNext())
        {
            String key = i.next().toString();
            Object value = hash.get(key);

            if (key.equals("fields"))
            {
                updateFields((HashMap) value);

                continue;
            }

            article.setValue(key, value);
            editorHelper.updateEditorComponent(key);
        }
    }

    private void updateFields(HashMap fields)
    {
        Iterator i = fields.keySet().iterator();

        while (i.hasNext())
        {
            String key = i.next().toString();
            // Each value is turned into a string before it is stored, so every field is held as
            // text.
            String value = fields.get(key).toString();

            article.setField(key, value);
            editorHelper.updateEditorComponent(key);
        }
    }

    public void setLockStatus(String key, int lock, String owner)
    {

    }

    public void updateFromIOObject(String key)
    {
        // Only the current title field updates the tab title here. The raw field value is used,
        // without the tag removal `getTabTitle` applies.
        if (key.equals(article.getCurrentTitleField()))
        {
            TaskContainer.getInstance().setTitleAtComponent(
                (TaskInterface) this,
                article.getField(article.getCurrentTitleField()));
        }

    }
    //updateFromIOObject

    public boolean canBeChanged(String key)
    {
        // This editor contributes nothing to the save map: it returns false here and
        // `addValueToHash` is empty.
        return false;
    }

    public void addValueToHash(HashMap hash, String key)
    {

    }

    protected HashMap getAllFields() throws IllegalInputException
    {
        // All field values come from `editorHelper`, which asks each registered component to add
        // its value.
        return editorHelper.getAllFields();
    }

    /**
     * save the articleRelations from one ArticleRelationEditorComponent
     */
    private void saveRelatedObjects(
        ArticleRelationEditorComponent comp,
        boolean newArticle,
        int articleId,
        int pubId)
        throws Exception
    {
        // The relation list includes inline images found in the text fields, so images placed only
        // in the text are related too.
        IORelation[] relations =
            getAllRelatedObjects(comp, articleId, pubId);
        ArrayList entities = new ArrayList();
        ArrayList articles = new ArrayList();

        for (int i = 0; i < relations.length; i++)
        {
            if (relations[i].getType() == IOObject.ARTICLE_ARTICLE_RELATION)
            {
                articles.add(relations[i]);
            }
            else
            {
                entities.add(relations[i]);
            }
        }

        // An empty list is replaced by a single relation to an image with id -1 under relation
        // code 16, so the server call always receives a non-empty array.
        if (entities.size() <= 0)
        {
            LightImage image = new LightImage();
            image.setId(-1);

            IOArticleRelation artEnt =
                new IOArticleRelation(
                    16,
                    articleId,
                    pubId,
                    image);
            entities.add(artEnt);
        }

        // Likewise, an empty article list becomes one relation to an article with id -1 under code
        // 22.
        if (articles.size() <= 0)
        {
            LightArticle emptyArticle = new LightArticle();
            emptyArticle.setId(-1);

            IOArticleRelation artArt =
                new IOArticleRelation(
                    22,
                    articleId,
                    pubId,
                    emptyArticle);
            articles.add(artArt);
        }

        // Both lists go to the server in one call, under the current publication id of the edited
        // article rather than the `pubId` parameter.
        UpdateManager.getInstance().updateArticleRelations(
            convertToIORelationArray(entities),
            convertToIORelationArray(articles),
            article.getPublicationId());

        // After a successful update, other views are told about each related image, media item and
        // link.
        postInternalRelatedEvent(entities);
    }
    //saveRelatedObjects

    private IORelation[] convertToIORelationArray(Collection coll)
    {
        // Keeps the collection's iteration order.
        IORelation[] relations = new IORelation[coll.size()];
        Iterator i = coll.iterator();
        int count = 0;

        while (i.hasNext())
        {
            relations[count++] = (IORelation) i.next();
        }

        return relations;
    }

    private IORelation[] getRelatedObjects(
        ArticleRelationEditorComponent comp,
        boolean newArticle,
        int articleId,
        int pubid)
    {
        IORelation[] relations = null;

        if (!newArticle)
        {
            relations = comp.getChangedRelations();

            if (relations.length <= 0)
            {
                relations = new IORelation[2];

                LightArticle emptyArticle = new LightArticle();
                emptyArticle.setId(-1);

                IOArticleRelation artArt =
                    new IOArticleRelation(
                        22,
                        articleId,
                        pubid,
                        emptyArticle);

                LightImage image = new LightImage();
                image.setId(-1);

                IOArticleRelation artEnt =
                    new IOArticleRelation(
                        16,
                        articleId,
                        pubid,
                        image);
                relations[0] = artArt;
                relations[1] = artEnt;
            }
        }
        else
        {
            relations = comp.getClonedRelations(articleId, pubid);
        }

        return relations;
    }

    /**
     * This method return all the related items for the article.
     * This items are those explicitly stored in a relation plus the inline images
     * in the different fields if any.
     *
     * @param comp   The RelatedObject relation editor component
     * @param articleId  The Article Id
     * @param pubid    the publication id
     */
    private IORelation[] getAllRelatedObjects(
        ArticleRelationEditorComponent comp,
        int articleId,
        int pubid)
    {
        // Pick the list of image and placements already related
        Hashtable imageHash = new Hashtable();

        // Vector for the result
        Vector relations = new Vector();

        // Picks the ArticleRelation object from the list of objects
        IORelation[] notInline =
            comp.getClonedRelations(articleId, pubid);

        // Remember every image id / placement pair already related
        for (int i = 0; i < notInline.length; i++)
        {
            // Explicit image relations are remembered as "imageId.placement" keys, for example
            // "55.body.inline", so inline images already related under the same placement are not
            // added a second time.
            if (notInline[i] instanceof IOArticleRelation)
            {
                IOArticleRelation rel = (IOArticleRelation) notInline[i];

                if (rel.getRelationObject() instanceof LightImage)
                {
                    LightImage image =
                        (LightImage) rel.getRelationObject();

                    imageHash.put(
                        image.getId()
                            + "."
                            + rel.getPlacement(),
                        "true");
                }

            }

            // Every explicit relation is kept, whatever its type.
            relations.add(notInline[i]);

        }

        // Picks the article fields for image picking
        // This fields does not contain the inheritance ones
        Hashtable h = new Hashtable();
        // Fields whose inheritance is active are left out, so images in inherited content are not
        // related to this article.
        TextEditorImpl.EditorMap editorMap = (TextEditorImpl.EditorMap) textEditor.getEditors();
        String[] keys = textEditor.getAllFields();

        for (int i = 0; i < keys.length; i++)
        {
            if (!editorMap.getFieldEditor(keys[i]).isInheritanceActive())
            {
                h.put(keys[i], textEditor.getField(keys[i]));
            }

        }

        // pickups the image ids in the field content
        Map imageMap = FieldUtils.getInlineImages(h);

        // Cycles and adds articleRelation to the result array.
        // if the couple image/fieldName has not been previously added.
        // in the result by the previous steps
        for (Iterator i = imageMap.keySet().iterator(); i.hasNext();)
        {

            // The map is read as field name to a set of Integer image ids.
            String key = (String) i.next();
            Set ids = (Set) imageMap.get(key);

            for (Iterator si = ids.iterator(); si.hasNext();)
            {
                Integer imageId = (Integer) si.next();
                LightImage image = new LightImage();
                image.setId(imageId.intValue());

                IOArticleRelation artEnt =
                    new IOArticleRelation(
                        16,
                        articleId,
                        pubid,
                        image);

                // An inline image's placement is its field name plus ".inline"; image 55 in field
                // "body" gives "body.inline".
                artEnt.setPlacement(key + ".inline");

                if (!imageHash.containsKey(
                    image.getId() + "." + artEnt.getPlacement()))
                {
                    relations.add(artEnt);
                }

            }

        }

        // Explicit relations come first, then inline images, in the order they were added.
        IORelation[] result = new IORelation[relations.size()];

        relations.copyInto(result);

        return result;

    }
    //getAllRelatedObjects

    private void saveSections(
        ArticleRelationEditorComponent comp,
        boolean newArticle,
        int articleId,
        int pubid,
        boolean preview)
        throws Exception
    {
        IORelation[] sections =
            getSections(comp, newArticle, articleId, pubid, preview);

        // Nothing is sent when there are no section or topic changes.
        if (sections != null && sections.length > 0)
        {
            GUIConverter.getInstance().addRelations(sections, pubid);
        }
    }

    private IORelation[] getSections(
        ArticleRelationEditorComponent comp,
        boolean newArticle,
        int articleId,
        int pubid,
        boolean preview)
    {
        IORelation[] sections = null;

        // An existing article sends only changed relations, and a new one sends full clones bound
        // to its new id and publication.
        if (!newArticle)
        {
            sections = comp.getChangedRelations();
        }
        else
        {
            sections = comp.getClonedRelations(articleId, pubid);
        }

        // If preview mode
        if (preview)
        {
            // Sets workDesk and webdesk relation to FALSE
            for (int i = 0; i < sections.length; i++)
            {
                // In preview mode, every section and topic relation is sent with both desk flags
                // false.
                if (sections[i] instanceof IOSectionArticleRelation)
                {
                    IOSectionArticleRelation tmp =
                        (IOSectionArticleRelation) sections[i];

                    tmp.setAtWebdesk(false);
                    tmp.setAtWorkDesk(false);

                }
                else if (sections[i] instanceof IOTopicArticleRelation)
                {
                    IOTopicArticleRelation tmp =
                        (IOTopicArticleRelation) sections[i];

                    tmp.setAtWebdesk(false);
                    tmp.setAtWorkDesk(false);
                }

            }
            //for
        }
        //if

        return sections;
    }
    //getSections

    private void saveCreator(int articleid, int pubid)
    {
        IORelation[] creators = new IORelation[1];
        IOArticleRelation creatorRel;

        try
        {
            // The current user's person object is loaded from the owner publication and related as
            // "creator" under relation code 27.
            LightPerson author =
                (LightPerson) GUIConverter.getInstance().getLight(
                    GUIConverter.getInstance().getUserId(),
                    8,
                    AbstractManagerFactory
                        .getDefaultPuclicationManager()
                        .getOwnerPublication()
                        .getId(),
                    false);

            creatorRel =
                new IOArticleRelation(
                    27,
                    articleid,
                    pubid,
                    author);
            creatorRel.getMap().put("personArticleRole", "creator");

            creators[0] = creatorRel;

            GUIConverter.getInstance().addRelations(creators, pubid);
        }
        catch (Exception ex)
        {
            // A failure is logged at info level only and never interrupts the save that called it.
            if (logger.isInfoEnabled())
            {
                logger.info(
                    "could not save createor for article with id " + articleid);
            }
        }

    }

    private void savePersons(
        ArticleRelationEditorComponent comp,
        boolean newArticle,
        int articleId,
        int pubid)
        throws Exception
    {
        IORelation[] persons = getPersons(comp, newArticle, articleId, pubid);

        // An empty person list is replaced by one relation to a person with id -1 under code 27,
        // as `saveRelatedObjects` does for its lists.
        if (persons.length <= 0)
        {
            persons = new IORelation[1];

            LightPerson person = new LightPerson();
            person.setId(-1);

            IOArticleRelation defPer =
                new IOArticleRelation(
                    27,
                    articleId,
                    pubid,
                    person);
            persons[0] = defPer;
        }

        GUIConverter.getInstance().addRelations(persons, pubid);
    }

    private IORelation[] getPersons(
        ArticleRelationEditorComponent comp,
        boolean newArticle,
        int articleId,
        int pubid)
    {
        IORelation[] persons = null;

        if (!newArticle)
        {
            persons = comp.getChangedRelations();
        }
        else
        {
            persons = comp.getClonedRelations(articleId, pubid);
        }

        return persons;
    }

    private void saveCategories(
        ArticleRelationEditorComponent comp,
        boolean newArticle,
        int articleId,
        int pubid)
        throws Exception
    {
        // Categories are sent exactly as the editor returns them, with no placeholder added.
        IORelation[] categories = getCategories(comp, newArticle, articleId, pubid);

        GUIConverter.getInstance().addRelations(categories, pubid);
    }

    private IORelation[] getCategories(
        ArticleRelationEditorComponent comp,
        boolean newArticle,
        int articleId,
        int pubid)
    {
        IORelation[] categories = null;

        if (!newArticle)
        {
            categories = comp.getChangedRelations();
        }
        else
        {
            categories = comp.getClonedRelations(articleId, pubid);
        }

        return categories;
    }

    private void setRelationsOnArticle(IOArticle article)
    {
        // Rebuilds the article's relation lists from the registered editors, using fresh clones
        // bound to the article's id and publication.
        ArticleRelationEditorComponent persons =
            (ArticleRelationEditorComponent) relationEditors.get(
                new Integer(3));
        ArticleRelationEditorComponent sections =
            (ArticleRelationEditorComponent) relationEditors.get(
                new Integer(2));
        ArticleRelationEditorComponent relatedObjects =
            (ArticleRelationEditorComponent) relationEditors.get(
                new Integer(1));
        ArticleRelationEditorComponent categories =
            (ArticleRelationEditorComponent) relationEditors.get(
                new Integer(4));

        article.setAuthors(
            new ArrayList(
                Arrays.asList(
                    persons.getClonedRelations(
                        article.getId(),
                        article.getPublicationId()))));
        article.setRelatedObjects(
            new ArrayList(
                Arrays.asList(
                    relatedObjects.getClonedRelations(
                        article.getId(),
                        article.getPublicationId()))));

        // Section editor clones are split by class: topic relations go to the topic list and
        // everything else to the section list.
        IORelation[] rels =
            sections.getClonedRelations(
                article.getId(),
                article.getPublicationId());
        ArrayList sec = new ArrayList();
        ArrayList topics = new ArrayList();
        if (rels != null)
        {
            for (int i = 0; i < rels.length; i++)
            {
                IORelation rel = rels[i];
                if (rel instanceof IOTopicArticleRelation)
                {
                    topics.add(rel);
                }
                else
                {
                    sec.add(rel);
                }
            }
        }

        article.setSections(sec);
        article.setTopics(topics);
    }

    private void saveRelations(
        boolean newArticle,
        IOArticle article,
        boolean preview)
        throws Exception
    {
        try
        {

            // An existing article's relations are saved under its original home publication, the
            // same one `saveArticle` passes to `UpdateManager.update`; a new article uses its
            // current publication.
            int newID = article.getId();
            int newPubId = article.getOrgHomePubId();

            if (newArticle)
            {
                newPubId = article.getPublicationId();
            }

            // Keys are visited in HashMap order, not numeric order.
            for (Iterator i = relationEditors.keySet().iterator();
                i.hasNext();
                )
            {
                Integer key = (Integer) i.next();

                ArticleRelationEditorComponent comp =
                    (ArticleRelationEditorComponent) relationEditors.get(key);

                // A new article saves every editor. Key 1 is always saved, which also picks up
                // inline images from the text. Other editors are saved only when their key is
                // locked by this user and the editor reports a change.
                if (newArticle
                    || key.intValue() == 1
                    || (editorHelper.hasLock(comp.getKey()) && comp.isChanged(key)))
                {
                    switch (key.intValue())
                    {
                        case 1 :

                            {
                                saveRelatedObjects(
                                    comp,
                                    newArticle,
                                    newID,
                                    newPubId);

                                break;
                            }

                        case 2 :

                            {
                                saveSections(
                                    comp,
                                    newArticle,
                                    newID,
                                    newPubId,
                                    preview);

                                break;
                            }

                        case 3 :

                            {
                                savePersons(
                                    comp,
                                    newArticle,
                                    newID,
                                    newPubId);

                                break;
                            }

                        case 4 :

                            {
                                saveCategories(
                                    comp,
                                    newArticle,
                                    newID,
                                    newPubId);

                                break;
                            }
                        default :

                            break;
                    }
                    //switch
                }
                //if
            }
            //for

            if (newArticle)
            {
                // Only new articles get a creator relation.
                saveCreator(newID, newPubId);
            }

        }
        catch (ConstraintException e)
        {
            // Constraint violations are reported in a dialog and not rethrown; every other
            // exception propagates to the caller.
            handleException(e, article);
        }
    }
    //saveRelations

    private void handleException(Exception e, IOArticle article) throws Exception
    {
        // Exceptions of other types pass through without action.
        if (e instanceof ConstraintException)
        {
            String text =
                "<html><body>"
                    + bundle.getString("error.save.relations.someRelations.header");

            for (Iterator i =
                ((ConstraintException) e).getExceptions().iterator();
                i.hasNext();
                )
            {
                RelationException re = (RelationException) i.next();
                int id = -1;

                // The reported id is the side of each violation that is not this article; for left
                // 10, right 20 and article 10, the dialog lists 20.
                if (re.getLeft() == article.getId())
                {
                    id = re.getRight();
                }
                else
                {
                    id = re.getLeft();
                }

                text =
                    text
                        + "<br>"
                        + bundle.getString("error.save.relations.someRelations.text")
                        + id;
            }

            text =
                text
                    + "<p>"
                    + bundle.getString(
                        "error.save.relations.someRelations.solution")
                    + "</body></html>";

            new ErrorWindow(
                MainFrame.getInstance(),
                bundle.getString("error.save.default.title"),
                text,
                bundle.getString("error.save.button.ok"),
                false,
                true,
                e);

            logger.warn(
                "error when adding relations to article " + e.toString());
            logger.error("error when adding relations to article", e);
        }
    }

    private IOArticle createArticle(boolean shouldSave, boolean preview)
    {
        // Built fresh, so the edited article stays unchanged until the caller copies this object's
        // map.
        IOArticle temp = new IOArticle();
        temp.setPublicationId(article.getPublicationId());

        // Invalid field XML returns null. Every caller treats null as "abort".
        boolean validXML = textEditor.validateFields();

        if (!validXML)
        {
            return null;
        }

        try
        {
            HashMap content = editorHelper.getAllFields();
            
            // A selected publish-at entry overrides `publishDate` with the computed time in
            // milliseconds.
            if (buttonPanel.getPublishedAtTime() != null)
            {
                content.put("publishDate", new Long(buttonPanel.getPublishedAtTime().getTime()));
            }
            
            temp.setMap(content);
            // Throws EmptyFieldException when the title, or the field it inherits, is empty.
            containsTitle(content, true);

            // Preview content is always created with the state "preview".
            if (preview)
            {
                content.put("articleState", "preview");
            }

            if (logger.isDebugEnabled())
            {
                logger.debug(
                    "Content of new article:" + content.toString());
            }

            // With both flags false, as in `createCopy`, nothing is created on the server; only
            // the content map is gathered.
            if (shouldSave || preview)
            {
                int id = GUIConverter.getInstance().create(IOObject.ARTICLE, content, article.getPublicationId());

                temp.setId(id);

                // Adds a "categories" entry when category fields are present, and that entry needs
                // its own update after creation.
                createCategoryMap(content);
                
                if (content.containsKey("categories"))
                {
                    HashMap catMap = new HashMap();
                    
                    catMap.put("categories", content.get("categories"));
                    try
                    {
                    // The categories key and each category key are locked before the update, and
                    // the object lock is released in the finally block even when the update fails.
                    LockManager.getInstance().lock(id, 2, "categories", article.getPublicationId());
                    HashMap categories = (HashMap)content.get("categories");
                    for (Iterator iterator = categories.keySet().iterator(); iterator.hasNext();)
                    {
                        String categoryKey = (String) iterator.next();
                        LockManager.getInstance().lock(id, 2, categoryKey, article.getPublicationId());
                    }
                    
                    UpdateManager.getInstance().update(id, 2, article.getPublicationId(), catMap);
                    }
                    finally
                    {
                        LockManager.getInstance().releaseLock(id, 2, article.getPublicationId());
                    }
                }
            }
        }
        catch (IllegalInputException e)
        {
            new ErrorWindow(
                MainFrame.getInstance(),
                bundle.getString("error.save.illegalInput.title"),
                bundle.getString("error.save.illegalInput.text") + e.getMessage(),
                bundle.getString("error.save.button.ok"),
                false,
                true,
                e);

            logger.warn(
                "Error when updating article with id "
                    + article.getId()
                    + " with error "
                    + e.toString());
                // After invalid input, the selected article type is still recorded on the returned
                // object.
                temp.setArticleType(
                    getArticleMetaTab().getSelectedArticleType());
            
        }
        catch (ExportException e)
        {
            new ErrorWindow(
                MainFrame.getInstance(),
                bundle.getString("error.save.export.title"),
                bundle.getString("error.save.export.text")
                    + e.getErrorCode()
                    + " "
                    + e.getLocalizedMessage(),
                bundle.getString("error.save.button.ok"),
                false,
                true,
                e);

            logger.warn(
                "error when creating new article " + e.toString());
            logger.error("error when creating new article", e);

            // An export error may still report the id of the article the server created; keeping
            // it lets the relation phase below run.
            if (e.getId() > 0)
            {
                temp.setId(e.getId());
            }
        }
        catch (EmptyFieldException e)
        {
            new ErrorWindow(
                MainFrame.getInstance(),
                bundle.getString("error.save.default.title"),
                bundle.getString("error.save.titlemissing") + e.getMissingFieldName(),
                bundle.getString("error.save.button.ok"),
                false,
                true,
                e);

            logger.warn(
                "error when creating new article " + e.toString());

            ArrayList list = new ArrayList();
            IORelation[] rels =
                getArticleMetaTab().getSectionTab(false).getChangedRelations();

            for (int i = 0; i < rels.length; i++)
            {
                list.add(rels[i]);
            }

            // A missing title still gives the returned object the chosen home section and article
            // type.
            temp.setHomeSection(
                getArticleMetaTab().getSectionTab(false).getHomeSectionId());

            temp.setArticleType(getArticleMetaTab().getSelectedArticleType());
        }
        catch (IllegalOperationException e)
        {
            new ErrorWindow(
                MainFrame.getInstance(),
                bundle.getString("error.save.default.title"),
                "<html><body>"
                    + bundle.getString("error.save.default.text")
                    + "<br>"
                    + e.getMessage()
                    + "</body></html>",
                bundle.getString("error.save.button.ok"),
                false,
                true,
                e);

            logger.warn(
                "Error when updating article with id "
                    + article.getId()
                    + " with error "
                    + e.toString());

            logger.error("error", e);
        }
        catch (Throwable e)
        {
            // Every other failure is shown as a generic save error.
            new ErrorWindow(
                MainFrame.getInstance(),
                bundle.getString("error.save.default.title"),
                bundle.getString("error.save.default.text"),
                bundle.getString("error.save.button.ok"),
                false,
                true,
                e);

            logger.warn(
                "error when creating new article " + e.toString());
            logger.error("error when creating new article", e);
        }

        try
        {
            // Relations are saved only when the server returned a positive id.
            if (temp.getId() > 0)
            {
                LightSection homeSection =
                    AbstractManagerFactory.getDefaultPuclicationManager().getSection(temp.getHomeSection());
                
                // The meta content and relations are locked in the publication of the home section
                // before the relations are written.
                LockManager.getInstance().lock(temp.getId(), 2, "articleMetaContent", homeSection.getPublicationId());
                LockManager.getInstance().lock(temp.getId(), 2, "articleRelations", homeSection.getPublicationId());
                
                
                try
                {
                    saveRelations(true, temp, preview);
                }
                finally
                {
                // Both locks are released even when saving the relations fails; an export error
                // during unlocking is shown, and its id is kept if positive.
                try
                {
                    LockManager.getInstance().unLock(temp.getId(), 2, "articleMetaContent", homeSection.getPublicationId());
                    LockManager.getInstance().unLock(temp.getId(), 2, "articleRelations", homeSection.getPublicationId());
                }
                catch (ExportException ee)
                {
                    new ErrorWindow(
                        MainFrame.getInstance(),
                        bundle.getString("error.save.export.title"),
                        bundle.getString("error.save.export.text")
                            + ee.getErrorCode()
                            + " "
                            + ee.getLocalizedMessage(),
                        bundle.getString("error.save.button.ok"),
                        false,
                        true,
                        ee);

                    logger.warn(
                        "error when creating new article " + ee.toString());
                    logger.error("error when creating new article", ee);

                    if (ee.getId() > 0)
                    {
                        temp.setId(ee.getId());
                    }
                }
                }

            }
            // Runs whatever the id, so the returned object carries the relations currently in the
            // editors.
            setRelationsOnArticle(temp);
            // Tells other views which persons have this article in their profiles.
            postInternalProfileEvent();
            
        }
        catch (Exception e)
        {
            new ErrorWindow(
                MainFrame.getInstance(),
                bundle.getString("error.save.default.title"),
                bundle.getString("error.save.relations.text"),
                bundle.getString("error.save.button.ok"),
                false,
                true,
                e);

            logger.warn(
                "error when adding relations to new article " + e.toString());
            logger.error("error when adding relations to  new article", e);
        }

        // Returned even after errors. A non-null result means the XML was valid, not that creation
        // succeeded.
        return temp;

    }
    //createArticle

    private void saveArticle()
    {
        try
        {
            // The cache entry for this article is flushed before and after saving, so neither step
            // reads stale cached data.
            GUIConverter.getInstance().flushCache(article.getId());
        }
        catch (Exception e)
        {
            logger.warn(
                "Error when flushing cache with object id "
                    + article.getId()
                    + " with error "
                    + e.toString());

            logger.error("error", e);
        }

        HashMap map = null;
        
        // Without a lock nothing is saved: the method then only flushes the cache.
        if (editorHelper.hasLock())
        {

            //get fields that contains changes
            try
            {
                // Only changed fields are sent. Category ids are parsed into lists, and a missing
                // title throws before anything reaches the server.
                map = editorHelper.getChangedFields();
                createCategoryMap(map);
                containsTitle(map, false);
                
    			String up =
                    (String) AbstractManagerFactory
                        .getDefaultPropertyManager()
                        .getProperties()
                        .get("updatePublishDate");
    			
                boolean updatePublish = Util.getBoolean(up, false);
                
                // With the "updatePublishDate" property true, switching an article that was not
                // published when opened to published during this session sets `publishDate` to
                // now. A date the user changed themselves is kept. Any other combination resets
                // both flags.
                if (!buttonPanel.publishedWhenOpened && buttonPanel.stateChangedToPublished && updatePublish)
                {
                	try
                	{
                		editorHelper.lockField("articleMetaContent");
                		// Locks the meta content before writing `publishDate`; a failed lock is
                		// only printed and the date is still put into the map.
                		if (map.get("publishDate") == null)
                		{
                			Calendar cal = Calendar.getInstance();
                			cal.getTime().getTime();
                			map.put("publishDate", new Long(cal.getTime().getTime()));
                			buttonPanel.publishedWhenOpened = true;
                		}
                		else
                		{
                			buttonPanel.publishedWhenOpened = false;
                		}
                	}
                	catch (Exception e)
                	{
                		e.printStackTrace();
                	}
                }
                else
                {
                	buttonPanel.publishedWhenOpened = false;
                	buttonPanel.stateChangedToPublished = false;
                }
                
                // A state change combined with a chosen publish-at entry sets `publishDate` to the
                // computed time, overriding the value set above. Lock failures are ignored here.
                if (map.containsKey("articleState") &&
                	buttonPanel.getPublishedAtTime() != null)
                {
                	try
                	{
                		editorHelper.lockField("articleMetaContent");
                		map.put("publishDate", new Long(buttonPanel.getPublishedAtTime().getTime()));
                	}
                	catch (IllegalOperationException e)
                	{
                		
                	}
                	catch (ServerException e)
                	{
                		
                	}
                }
                
                
                boolean changedPub = false;
                // A publication move is flagged with the old publication and section, which
                // `initialize` or a `PUBLICATION_CHANGED` event recorded.
                if (article.getPublicationId() != article.getOrgHomePubId())
                {
                    changedPub = true;
                    map.put("isPublicationChanged", new Boolean(true));
                    map.put("oldPublicationId", new Integer(article.getOrgHomePubId()));
                    map.put("oldSectionId", new Integer(article.getOrgHomeSecId()));
                }
                
                // Relations are written before the field update, under the original publication.
                saveRelations(false, article, false);

                
                // Fields are updated under the original home publication, with object code 2.
                UpdateManager.getInstance().update(
                    article.getId(),
                    2,
                    article.getOrgHomePubId(),
                    map);
                    
                // Locks are released only after both writes succeed; every error path below leaves
                // them held.
                editorHelper.unlockAll();

                setRelationsOnArticle(article);                

                try
                {
                    // Reloads the full article and its locks from the server, so the GUI shows
                    // server-side results such as a set `publishDate`. A failed reload is logged
                    // and the local map is shown.
                    IOArticle updateArticle = (IOArticle)GUIConverter.getInstance().getFull(IOObject.ARTICLE, article.getId(), article.getPublicationId());
                    textEditor.cleanUp();
                    article.clearFields();
        
                    article.setMap(updateArticle.getMap());
                    article.setLockedFields(updateArticle.getLockedFields());
                }
                catch (Exception e)
                {
                    logger.warn("Error when loading article ", e);
                }
                
                // The locks reloaded above are applied to the components again.
                updateGUIFromHash(article.getMap());
                setInitialLocks();

            }
            catch (IllegalInputException e)
            {
                new ErrorWindow(
                    MainFrame.getInstance(),
                    bundle.getString("error.save.illegalInput.title"),
                    bundle.getString("error.save.illegalInput.text")
                        + e.getMessage(),
                    bundle.getString("error.save.button.ok"),
                    false,
                    true,
                    e);

                logger.warn(
                    "Error when updating article with id "
                        + article.getId()
                        + " with error "
                        + e.toString());
                logger.error("error", e);
            }
            catch (EmptyFieldException e)
            {
                new ErrorWindow(
                    MainFrame.getInstance(),
                    bundle.getString("error.save.default.title"),
                    bundle.getString("error.save.titlemissing") + e.getMissingFieldName(),
                    bundle.getString("error.save.button.ok"),
                    false,
                    false,
                    e);

                logger.warn(
                    "error when creating new article " + e.toString());
                logger.error("error when creating new article", e);
            }
            catch (ExportException e)
            {
                // After an export error, the editor's relation lists and the submitted changed
                // fields are still applied locally.
                setRelationsOnArticle(article);
                updateGUIFromHash(map);
                
                new ErrorWindow(
                    MainFrame.getInstance(),
                    bundle.getString("error.save.export.title"),
                    bundle.getString("error.save.export.text")
                        + e.getErrorCode()
                        + " "
                        + e.getLocalizedMessage(),
                    bundle.getString("error.save.button.ok"),
                    false,
                    true,
                    e);

                logger.warn(
                    "Error when updating article with id "
                        + article.getId()
                        + " with error "
                        + e.toString());

                if (logger.isDebugEnabled())
                {
                    logger.debug("error", e);
                }
            }
            catch (IllegalOperationException e)
            {
                new ErrorWindow(
                    MainFrame.getInstance(),
                    bundle.getString("error.save.default.title"),
                    "<html><body>"
                        + bundle.getString("error.save.default.text")
                        + "<br>"
                        + e.getMessage()
                        + "</body></html>",
                    bundle.getString("error.save.button.ok"),
                    false,
                    true,
                    e);

                logger.warn(
                    "Error when updating article with id "
                        + article.getId()
                        + " with error "
                        + e.toString());

                logger.error("error", e);
            }
            catch (Exception e)
            {
                new ErrorWindow(
                    MainFrame.getInstance(),
                    bundle.getString("error.save.default.title"),
                    bundle.getString("error.save.default.text"),
                    bundle.getString("error.save.button.ok"),
                    false,
                    true,
                    e);

                logger.warn(
                    "Error when updating article with id "
                        + article.getId()
                        + " with error "
                        + e.toString());
                logger.error("error", e);
            }

        }
        //if (hasLock())

        try
        {
            // Any failure of the final flush is ignored.
            GUIConverter.getInstance().flushCache(article.getId());
        }
        catch (Exception e)
        {
        }

    }

    private void postInternalProfileEvent()
    {
    	// One IOPerson is reused for every profile relation. Each event carries that person's id
    	// and a single-element profile list holding this article.
    	if (article.getProfiles().size() > 0)
    	{
	    	IOPerson pers = new IOPerson();
	    	Iterator it = article.getProfiles().iterator();
	    	while (it.hasNext())
	    	{
	    		IOArticleRelation aRel = (IOArticleRelation) it.next(); 
	    		pers.setId(aRel.getRelationObject().getId());
	    		LightArticle la = article;	
	    		Collection prof = new ArrayList();
	    		prof.add(la);
	    		
	    		pers.setProfiles(prof);
	    		
	    		ECSObjectEvent ev = new ECSObjectEvent(pers);
				// Event type and object type are both 8, and the object id is the person's id.
				ev.setEventType(8);
				ev.setObjectType(8);
				ev.setObjectId(pers.getId());
				
				AbstractManagerFactory
					.getDefaultEventManager()
					.postEvent(ev);
	    	}
    	}
    }
    
    /**
     * Posts an internal event for every related image, media or link.
     */
    private void postInternalRelatedEvent(Collection imRels)
    {
        // Only images, media items and links produce events; every other related object is
        // skipped.
        Iterator it = imRels.iterator();
        while (it.hasNext())
        {
            IORelation o = (IORelation) it.next();
            IOObject relObj = o.getRelationObject();
            
            IOObject newEvObj = null;

            if (relObj instanceof LightImage)
            {
                newEvObj = new IOImage();
            }
            else if (relObj instanceof LightMedia)
            {
                newEvObj = new IOMedia();
            }
            else if (relObj instanceof LightLink)
            {
                newEvObj = new IOLink();
            }
            else
            {
                continue;
            }

            newEvObj.setId(relObj.getId());
            ECSObjectEvent ev = new ECSObjectEvent(newEvObj);
            
            Collection rels = new ArrayList();
            
            LightArticle art = null;
            
            try 
            {
            	// The article is loaded as a light object for the event payload. If that fails,
            	// this relation is skipped, and the loop tries the next one.
            	art = (LightArticle)GUIConverter.getInstance().getLight(article.getId(), 1, article.getPublicationId(), false);
            }
            catch (Exception e)
            {
            	logger.info("Could not create internal event for article with id: " + article.getId());
            	continue;
            }
            
            rels.add(art);
         
            // Each event object gets a one-element "articleRelations" list holding this article.
            newEvObj.getMap().put("articleRelations", rels);
            
            // Event and object types are 9 and 4 for images, 10 and 6 for media, and 11 and 7 for
            // links.
            if (relObj instanceof LightImage)
            {
                ev.setEventType(9);
                ev.setObjectType(4);
            }
            else if (relObj instanceof LightMedia)
            {
                ev.setEventType(10);
                ev.setObjectType(6);
            }
            else if (relObj instanceof LightLink)
            {
                ev.setEventType(11);
                ev.setObjectType(7);
            }

            ev.setObjectId(relObj.getId());
            AbstractManagerFactory.getDefaultEventManager().postEvent(ev);
        }

    }

    /**
     * @throws EmptyFieldException if the title of the article is missing
     */
    private void containsTitle(HashMap map, boolean newArticle) throws Exception, EmptyFieldException
    {
        // The title field is the one the selected article type names as its title, not necessarily
        // `getCurrentTitleField`.
        ArticleType t =
            AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(
                getArticleMetaTab().getSelectedArticleType());
        
        // The field the title inherits from; it may be null, in which case the checks that use it
        // never throw.
        Field inheritField = t.getField(t.getTitle()).inherits();
        
        // A map without "fields" falls to the last check, which uses only the article's stored
        // values.
        if (map.containsKey("fields"))
        {
            HashMap fields = (HashMap) map.get("fields");
            if (fields.containsKey(t.getTitle()))
            {
                String titleField = (String) fields.get(t.getTitle());
                
                // An empty title in the map falls back to the inherited field, taken from the map
                // when present and otherwise from the article.
                if (StringUtil.isEmpty(titleField) && inheritField != null)
                {
                	if (fields.containsKey(inheritField.getName()))
                	{
                		titleField = (String)fields.get(inheritField.getName());	                	
                	}
                	else
                	{
                		titleField = article.getField(inheritField.getName());
                	}
                }
                
                if (StringUtil.isEmpty(titleField))
                {
                    throw new EmptyFieldException(t.getField(t.getTitle()).getLabel(
                        AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
                }
            }
            else if (newArticle)
            {
                // A new article whose map lacks the title field fails only if the type really has
                // a field of that name, compared ignoring case.
                boolean titleIsIntype = false;
                Field fi[] = t.getFields();

                for (int i = 0; i < fi.length; i++)
                {
                	Field f = fi[i];
                	
                	if (f.getName().equalsIgnoreCase(t.getTitle()))
                    {
                    	titleIsIntype = true;
                    	// Setting `i` ends the loop at the first match.
                    	i = fi.length;
                    }
                }
                                
                if (titleIsIntype)
                {
                    throw new EmptyFieldException(t.getField(t.getTitle()).getLabel(
                        AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
                }
            }
            else if (inheritField != null && fields.containsKey(inheritField.getName()))
            {
            	// An existing article whose map changes only the inherited field fails when both
            	// its stored title and the new inherited value are empty.
            	if (StringUtil.isEmpty(article.getTitle()) && inheritField != null && StringUtil.isEmpty((String)fields.get(inheritField.getName())))
            	{
        			throw new EmptyFieldException(t.getField(t.getTitle()).getLabel(
                        AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
            	}
            }
            else
            {
            	// Otherwise the stored title and the stored inherited field are checked. For
            	// example, an existing article with a stored title passes, whatever fields
            	// changed.
            	if (StringUtil.isEmpty(article.getTitle()) && inheritField != null && StringUtil.isEmpty(article.getField(inheritField.getName())))
            	{
                    throw new EmptyFieldException(t.getField(t.getTitle()).getLabel(
                        AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
            	}                
            }
        }
        else
        {
            // The same check as above, for maps with no field changes at all.
            if (StringUtil.isEmpty(article.getTitle()) && 
                    inheritField != null && StringUtil.isEmpty(article.getField(inheritField.getName())))
            {

                throw new EmptyFieldException(t.getField(t.getTitle()).getLabel(
                    AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
            }
        }

    }

    /**
     * Adds the ids of the changed category fields to the map under "categories".
     */
    private void createCategoryMap(HashMap map)
    {

        // Only category fields present in the changed fields are parsed, so unchanged categories
        // are not resent.
        if (map.containsKey("fields"))
        {
            HashMap fields = (HashMap) map.get("fields");
            Map catMap = new HashMap();
            // Field names come from the article's own list of category fields.
            Collection catFields = article.getCategoryFields();

            Iterator it = catFields.iterator();
            boolean addToMap = false;

            while (it.hasNext())
            {
                String key = (String) it.next();

                if (fields.containsKey(key))
                {
                    addToMap = true;

                    Collection ids = new ArrayList();
                    // Comma-separated ids become Integers, for example "3,17" gives [3, 17]. An
                    // empty value gives an empty list, and a non-numeric token throws
                    // NumberFormatException.
                    StringTokenizer tokenizer =
                        new StringTokenizer((String) fields.get(key), ",");

                    while (tokenizer.hasMoreTokens())
                    {
                        ids.add(new Integer(tokenizer.nextToken()));
                    }

                    catMap.put(key, ids);
                }
            }

            // "categories" is added only if at least one category field changed; `createArticle`
            // checks for that key.
            if (addToMap)
            {
                map.put("categories", catMap);
            }

        }
    }

    public boolean addtoFilenewMenu()
    {
        return true;
    }

    public String getFilenewMenuTitle()
    {
        return bundle.getString("filemenu.newarticle");
    }

    /**
     * Walks up the parent chain and returns the nearest FieldEditor, or null when the top is
     * reached without one.
     */
    private FieldEditor findParentFieldEditor(Component c)
    {
        if (c instanceof FieldEditor)
        {
            return (FieldEditor)c;
        }

        if (c != null)
        {
            return findParentFieldEditor(c.getParent());
        } 
            
        return null;
    }
    
    public boolean save()
    {
        // Saving is refused while any field is open in Word, because those changes are not yet in
        // the editor.
        if (getWordManager().getCurrentlyOpenWordFields().size() > 0)
        {
            new ErrorWindow(
                MainFrame.getInstance(),
                bundle.getString("error.openinword.title"),
                bundle.getString("error.openinword.message"),
                bundle.getString("error.save.button.ok"),
                false,
                false,
                null);

            return false;

        }

        // Focus, the enclosing field editor, tab, caret and scroll position are captured before
        // saving. The save path calls `textEditor.cleanUp` and refills every field.
        final Component focusComp = SwingUtilities.findFocusOwner(textEditor); 
        final FieldEditor focus = findParentFieldEditor(focusComp);

        JScrollPane sp = textEditor.getSelectedScrollPane();

        final Point p = sp.getViewport().getViewPosition();
        
        final boolean isIOHtmleditor =
            (focusComp instanceof JTextComponent);
        final int selTab = textEditor.getSelectedTab();
        // Only text components have a caret; any other focus owner records 0.
        final int i = (focusComp instanceof JTextComponent ? ((JTextComponent)focusComp).getCaretPosition() : 0);
        
        // Invalid XML aborts before anything is sent. `createArticle` checks it again for new
        // articles.
        boolean validXML = textEditor.validateFields();
        if (!validXML)
        {
            return false;
        }

        // A failed activation-date check from the meta tab aborts the save with a dialog.
        if (!metaTab.checkActivationDate())
        {
            new ErrorWindow(
                MainFrame.getInstance(),
                bundle.getString("error.save.default.title"),
                bundle.getString("error.save.activationdate"),
                bundle.getString("ok"),
                false,
                false,
                null);
            
            return false;
        }

        // Only a positive id counts as an existing article; ids 0 and below are created anew.
        if (article.getId() > 0)
        {
            saveArticle();
        }
        else
        {
            createNewArticle();
            // Shows the information button once the article has an id and a url exists.
            buttonPanel.updateInfoButton();
        }
        
        // The section feed is sent only when the section-feed plugin reports a name.
        if (!StringUtil.isEmpty((PluginManagerImpl.getInstance().getPropertyFromComponent("/com/drasatia/sectionfeed/plugin/SectionFeedService", "name"))))
        {
            try
            {
                // The meta tab supplies the feed for this article's id, and null means there is
                // nothing to send. The feed is cleared in the finally block whatever happens.
                String secFeed = metaTab.getSectionFeed(article.getId());
                
                if (secFeed != null)
                {
                    Map m = new HashMap();
                    m.put("xmlFeed", secFeed);
                    
                    // The returned map is keyed by section id strings. Each key is turned into a
                    // section name for the error dialog, and keys that fail to resolve are
                    // skipped.
                    Map errors = PluginManagerImpl.getInstance().handlePluginService("sectionFeed.service", m);
                    
                    if (errors != null && errors.size() > 0)
                    {
                        StringBuffer message = 
                            new StringBuffer(bundle.getString("deskdialog.error.message")).append("<br>");
                        
                        Iterator it = errors.keySet().iterator();
                        
                        while (it.hasNext())
                        {
                        	try
	                        {
	                            String secId = (String)it.next();    
	                            
	                            LightSection sec = 
	                                AbstractManagerFactory.getDefaultPuclicationManager().getSection(Integer.parseInt(secId));
	                            
	                            message.append(sec.getName()).append("<br>");
	                        }
	                        catch (Exception e)
	                        {
	                            e.printStackTrace();
	                        }
                        }
                        
                        new ErrorWindow(
                            MainFrame.getInstance(),
                            bundle.getString("deskdialog.error.title"),
                            message.toString(),
                            bundle.getString("ok"),
                            false,
                            false,
                            null);
                    }
                }
            }
            catch (Exception e)
            {
                logger.warn("Error when sending section feed", e);
                new ErrorWindow(
                    MainFrame.getInstance(),
                    bundle.getString("deskdialog.error.title"),
                    bundle.getString("deskdialog.error.message"),
                    bundle.getString("ok"),
                    false,
                    true,
                    e);
            }
            finally
            {
                metaTab.clearSectionFeed();
            }
        }
        
        // Recomputed because saving released or changed the locks.
        enableSaveButton();        
        getWordManager().quitAllSessions();

        try
        {
            // Restoration runs later on the event dispatch thread, after save() returns. A FieldEditor
            // ancestor takes focus before the bare component, and the caret is set only when there
            // is none.
            final JScrollPane scrollP = textEditor.getSelectedScrollPane();
            // Restores tab, focus, caret and scroll position after saving
            Runnable runnable = 
            new Runnable() {
                public void run()
                {
                	try
                	{
	                	if (selTab != textEditor.getSelectedTab())
	                    {
	                		textEditor.setSelectedTab(selTab);                    		
	                    }
	                	
	                	if (focus  != null)
                		{
	                		((Component) focus).requestFocus();
                		}
	                    else
	                    {
	                        if (isIOHtmleditor)
	                        {
	                            ((JTextComponent)focusComp).setCaretPosition(i);
	                            focusComp.requestFocus();
	                        }
	                        else if (focusComp != null)
	                        {
	                            focusComp.requestFocus();
	                        }
	                    }
	
	                    scrollP.getViewport().setViewPosition(p);
                	}
                	catch (Exception e)
                	{
                		e.printStackTrace();
                	}
                	
                }
            };
            SwingUtilities.invokeLater(runnable);
        }
        catch (Exception ex)
        {
        	logger.error("could not set focus after saving article");
        }

        // Returns true whenever saving was attempted. Failures inside `saveArticle` or
        // `createArticle` are reported through dialogs, not through this value.
        return true;
    }
    //save

    private void createNewArticle()
    {
        // With the save flag set, the article is created on the server; null means invalid XML,
        // and the editor is left unchanged.
        IOArticle temp = createArticle(true, false);
        
        if (temp == null)
        {
            return;
        }

        // The editor's article takes the submitted content before its id is replaced below.
        article.setMap(temp.getMap());

        try
        {
            // The user's lock marks are shown as status 0 and then released, because creation did
            // not go through the editor's own locks.
            editorHelper.setLockStatusOnComponents(
                0,
                editorHelper.fieldsLockedByUser);

            editorHelper.unlockAll();
        }
        catch (Exception e)
        {
            logger.error("error when creating new article", e);
        }

        // The id may still be non-positive if creation failed. The following reload then fails and
        // is only logged.
        article.setId(temp.getId());
        // The id is also written into the map that `updateGUIFromHash` pushes to the components.
        article.getMap().put("id", new Integer(article.getId()));

        IOArticle updateArticle = null;
        
        try
        {
            updateArticle = (IOArticle)GUIConverter.getInstance().getFull(IOObject.ARTICLE, article.getId(), article.getPublicationId());
            article.setMap(updateArticle.getMap());
        }
        catch (Exception e)
        {
            logger.warn("Error when loading article ", e);
        }
        
        updateGUIFromHash(article.getMap());

        // Only now, with an id, do subscriptions to this article's events begin.
        addListeners();

        if (temp.getId() >= 0)
        {

            articleEditorHeader.copyArticleToClipboard();

        }

        // `publishDate` and `stateChange` come from the reloaded server copy, because the server
        // sets them and the submitted content did not hold them.
        if (updateArticle != null)
        {
            article.setPublishDate(updateArticle.getPublishDate());
            article.setStateChange(updateArticle.getStateChange());
            
            editorHelper.updateEditorComponent("stateChange");
            editorHelper.updateEditorComponent("publishDate");
        }
    }

    public void setState(String state)
    {
        // The updating flag is not set here, so selecting a new state fires the combo's item
        // listener, which locks "articleState".
        buttonPanel.articleStates.setSelectedItem(new StateObject(state));
    }

    public int preview()
    {
        // Each call creates a new server article in the "preview" state. The result is its id,
        // which may be non-positive after a failed creation, or -1 when the XML is invalid.
        IOArticle article = createArticle(true, true);

        if (article != null)
        {
            return article.getId();
        }

        return -1;
    }

    public String getPreviewUrl()
    {
        try
        {
            // Creates a preview article and asks the server for its url; any failure gives null.
            int previewId = preview();
            return GUIConverter.getInstance().preview(IOObject.ARTICLE, previewId);
        }
        catch (Exception e)
        {
            logger.warn("StackTrace:", e);
            return null;
        }
    }
    
    public void previewInBrowser()
    {
        // Delegates to the button panel, which opens the url in a browser only for a positive
        // preview id.
        buttonPanel.preview();
    }

    public void createCopy()
    {
        // Content is gathered without creating anything, and null means invalid XML.
        IOArticle newArticle = createArticle(false, false);

        if (newArticle == null)
        {
            return;
        }

        // keep only the sections where the user is journalist
        // and pick a home section the user may write to
        ArrayList sections = newArticle.getSections();
        // Only sections where the user is a journalist are kept, and each kept section loses both
        // desk flags.
        Iterator it = sections.iterator();

        ArrayList newSec = new ArrayList();

        while (it.hasNext())
        {
            IOSectionArticleRelation ar =
                (IOSectionArticleRelation) it.next();

            LightSection sec =
                AbstractManagerFactory
                    .getDefaultPuclicationManager()
                    .getSection(
                    ar.getSectionId());

            if (sec.isJournalist())
            {
                ar.setAtWebdesk(false);
                ar.setAtWorkDesk(false);
                newSec.add(ar);
            }

        }

        it = newSec.iterator();

        while (it.hasNext())
        {
            IOSectionArticleRelation ar =
                (IOSectionArticleRelation) it.next();

            LightSection sec =
                AbstractManagerFactory
                    .getDefaultPuclicationManager()
                    .getSection(
                    ar.getSectionId());

        }

        newArticle.setSections(newSec);
        // The copy gets no publish date.
        newArticle.setPublishDate(null);

        LightSection homesec =
            AbstractManagerFactory.getDefaultPuclicationManager().getSection(
                article.getHomeSection());

        // The original home section is kept when the user is a journalist there. Otherwise the
        // configured "defaultArticleHomeSection" is used, then the first kept section, then the
        // first journalist section under the owner publication's root.
        if (!homesec.isJournalist())
        {
            try
            {

                // A missing property or a non-numeric value throws here. The exception is only
                // printed, and the copy keeps the home section `createArticle` left on it.
                int id =
                    Integer.parseInt(
                        AbstractManagerFactory
                            .getDefaultPropertyManager()
                            .getProperties()
                            .get(
                            "defaultArticleHomeSection").toString());
                LightSection sec =
                    AbstractManagerFactory
                        .getDefaultPuclicationManager()
                        .getSection(
                        id);

                // A dummy section, or one without journalist rights, is not used as the home
                // section.
                if (!sec.isDummy() && sec.isJournalist())
                {
                    newArticle.setHomeSection(id);
                }
                else if (newSec.size() > 0)
                {
                    IOSectionArticleRelation ar =
                        (IOSectionArticleRelation) newSec.get(0);
                    newArticle.setHomeSection(ar.getSectionId());
                }
                else
                {
                    LightSection tmpRoot =
                        AbstractManagerFactory
                            .getDefaultPuclicationManager()
                            .getOwnerPublication()
                            .getRootSection();
                    LightSection newHome =
                        AbstractManagerFactory
                            .getDefaultPuclicationManager()
                            .getFirstJournalistSection(
                            tmpRoot);

                    if (newHome != null)
                    {
                        newArticle.setHomeSection(newHome.getId());
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            newArticle.setHomeSection(homesec.getId());
        }

        AbstractManagerFactory.getDefaultStateManager();

        // Copies always start as drafts.
        newArticle.setState("draft");

        // Related objects the user cannot read are dropped. For articles, readability is checked
        // on the article's section; for images, media and links it is checked on their catalog,
        // looked up with codes 1, 2 and 3, where a missing catalog also drops the object.
        Collection relObjs = newArticle.getRelatedObjects();

        it = relObjs.iterator();

        while (it.hasNext())
        {
            IORelation rel = (IORelation) it.next();
            IOObject light = rel.getRelationObject();

            if (light instanceof LightArticle)
            {
                if (!((LightArticle) light).getSection().isReader())
                {
                    it.remove();
                }
            }
            else if (light instanceof LightImage)
            {
                IOCatalog cat =
                    AbstractManagerFactory
                        .getDefaultPuclicationManager()
                        .getCatalog(
                        ((LightImage) light).getCatalogId(),
                        1);

                if (cat == null || !cat.isReader())
                {
                    it.remove();
                }
            }
            else if (light instanceof LightMedia)
            {
                IOCatalog cat =
                    AbstractManagerFactory
                        .getDefaultPuclicationManager()
                        .getCatalog(
                        ((LightMedia) light).getCatalogId(),
                        2);

                if (cat == null || !cat.isReader())
                {
                    it.remove();
                }
            }
            else if (light instanceof LightLink)
            {
                IOCatalog cat =
                    AbstractManagerFactory
                        .getDefaultPuclicationManager()
                        .getCatalog(
                        ((LightLink) light).getCatalogId(),
                        3);
                if (cat == null || !cat.isReader())
                {
                    it.remove();
                }
            }
        }
        //while

        if (newArticle != null)
        {
            try
            {
                // Opens the copy as a new object through the task container; failures are logged.
                TaskContainer.getInstance().createNewObject(newArticle);
            }
            catch (Exception e)
            {
                logger.warn(
                    "Error when creating copy of article "
                        + e.toString());

                logger.error("", e);
            }

        }

    }
    //createCopy

    public boolean validateXML()
    {
        return textEditor.validateFields();
    }

    public void undoAll()
    {
        try
        {
            // All locks are released first. If that throws, the error dialog is shown and the
            // content is not reverted.
            editorHelper.unlockAll();

            HashMap map = new HashMap();

            try
            {
                // A saved article is fetched again from the server with the last flag false. An
                // unsaved one reverts to its local map. A failed fetch leaves the map empty, so
                // nothing changes.
                if (article.getId() > 0)
                {
                    IOArticle a = (IOArticle) GUIConverter.getInstance().get(IOObject.ARTICLE, article.getId(), article.getPublicationId(), false);

                    map = a.getMap();
                }
                else
                {
                    map = article.getMap();
                }
            }
            catch (Exception e)
            {
                logger.warn(
                    "Error when undoing article "
                        + e.toString());
                logger.error("", e);
            }

            updateGUIFromHash(map);

        }
        catch (Exception e)
        {
            logger.error("Error when unlocking article", e);
            ErrorDialogFactory.getInstance().showErrorDialog(
                ErrorDialogFactory.ILLEGALOPERATION_LOCK,
                e);
        }

    }

    public RelatedObjectController getRelatedObjectController()
    {
        return relatedObjectController;
    }

    public String getTitle()
    {
        // Unlike `getTabTitle`, there is no fallback to the inherited title field.
        String field = "";

        if (article.getId() < 0)
        {
            field = bundle.getString("default.title.new");
        }
        else
        {
            field = article.getField(article.getCurrentTitleField());

            // Only a positive id gets the "old article" default; id 0 with an empty title yields
            // an empty string.
            if ((field == null || "".equals(field)) && article.getId() > 0)
            {
                field = bundle.getString("default.title.old");
            }
        }
        TagRemover tr = TagRemover.getInstance();
        field = tr.removeTags(field, true);
        return field;
    }

    public TextEditor getTextEditor()
    {
        return this.textEditor;
    }

    public void setInitialFocus()
    {
        
        // Deferred to the event dispatch thread, so it runs after pending layout and display
        // events.
        Runnable runnable = 
        new Runnable() {

            public void run()
            {
                textEditor.setInitialFocus();
            }
        };
        
        SwingUtilities.invokeLater(runnable);
    }

    public void requestFocus()
    {
        // Prefers the component remembered by the superclass's focus memory, and otherwise falls
        // back to the text editor's initial focus.
        if (focusMemory.getFocusedComponent() != null)
        {
            focusMemory.getFocusedComponent().requestFocus();
        }
        else
        {
            setInitialFocus();
        }
    }

    public ArticleMetaTab getArticleMetaTab()
    {
        return metaTab;
    }

  public MSWordManager getWordManager()
    {
      if (wordManager == null)
      {
          wordManager = new MSWordManager();
      }
      
      return wordManager;
    }
 
  protected HTMLEditorMenu getEditorMenu()
  {
      if (eMenu == null)
      {
          eMenu = new HTMLEditorMenu(AbstractManagerFactory.getDefaultIconManager(), MainFrame.getInstance());
      }
    
      return eMenu;
  }
  
    /**
     * @see neo.client.gui.util.GUISplitInterface#showBothParts()
     */
    public void showBothParts()
    {
        // The minimum divider location gives the upper part its smallest allowed size, so both
        // parts are visible.
        splitPane.setDividerLocation(splitPane.getMinimumDividerLocation());
    }
    

    /**
     * @see neo.client.gui.util.GUISplitInterface#showFirstPart()
     */
    public void showFirstPart()
    {
        // 1.0 moves the divider to the bottom, giving all space to the upper panel.
        splitPane.setDividerLocation(1.0);
    }
    

    /**
     * @see neo.client.gui.util.GUISplitInterface#showSecondPart()
     */
    public void showSecondPart()
    {
        // 0.0 moves the divider to the top, giving all space to the text editor part.
        splitPane.setDividerLocation(0.0);
    }
    
    public void suggestRelations()
    {
    	// The "maxSuggestedRelations" property limits how many suggestions are requested. An empty
    	// property disables suggestions, and a non-numeric value throws, which is swallowed.
    	String suggestNumber = 
    		AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("maxSuggestedRelations");

    	if (!neo.util.StringUtil.isEmpty(suggestNumber))
    	{
    		try
    		{
    			Integer max = new Integer(suggestNumber);
    			
    			// Only saved articles get suggestions; each suggestion is added to the
    			// related-object list.
    			if (article.getId() >= 0)
    			{
	    			Collection suggestedRelations = GUIConverter.getInstance().getSuggestedArticleRelations(article.getId(), max);
    			
		    		Iterator it = suggestedRelations.iterator();
		    		
		    		while (it.hasNext())
		    		{
		    			relatedObjectController.addElement((IOObject)it.next());
		    		}
    			}
    		}
    		catch (Exception ex)
    		{
    			
    		}
    	}
    }
    
    static String getInformationUrl(int articleId)
    {
    	// Unsaved articles, which have a negative id, never get a url.
    	if (articleId < 0)
    	{
    		return null;
    	}
    	
    	if (informationUrl == null)
    	{
	    	try
	        {
	    		informationUrl = GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("articleInformationUrl");
	        	
	        }
	        catch (Exception e)
	        {
	            logger.warn("Could not get features.", e);
	            // An empty cached value prevents repeated server requests after one failure, and
	            // makes every later call return the empty string.
	            informationUrl = "";
	        }
    	}
    	
    	String url = informationUrl;
    	
    	if (!neo.util.StringUtil.isEmpty(url))
    	{
    		// The article id is appended with "&" when the url already has a "?" after its first
    		// character, and with "?" otherwise; "base?lang=en" and id 42 give
    		// "base?lang=en&articleId=42".
    		if (url.indexOf("?") > 0)
    		{
    			url = url + "&articleId=" + articleId;
    		}
    		else
    		{
    			url = url + "?articleId=" + articleId;
    		}
    		
    	}
    	
    	return url;
    }
    
    static String getInformationText()
    {
    	// Cached like `informationUrl`. A failed fetch caches the empty string, which leaves the
    	// button with no text.
    	if (informationText == null)
    	{
	    	try
	        {
	    		informationText = GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("articleInformationText");
	        	
	        }
	        catch (Exception e)
	        {
	            logger.warn("Could not get features.", e);
	            informationText = "";
	        }    	
    	}
    	
    	return informationText;
    }
    
    final Collection getPubAtStates()
    {
    	// Built on first use from the "publishAtTimePlugin" property. Each returned entry is
    	// wrapped by its string form into a PublishAtTimeObject for the state combo.
    	if (pubAtStates == null)
    	{
    		pubAtStates = new ArrayList();

    		Collection c = PublishAtTimeUtil.getPublishTimes(AbstractManagerFactory
                    .getDefaultPropertyManager()
                    .getProperties().getProperty("publishAtTimePlugin"));
    		
    		Iterator iterator = c.iterator();
    		while (iterator.hasNext())
    		{
    			Object o = iterator.next();
    			
    			PublishAtTimeObject obj = new PublishAtTimeObject(o.toString());
    			pubAtStates.add(obj);
    		}
    	}
    	
    	return pubAtStates;
    }

    /**
     * Keeps the title field registration and the tab title
     * in sync with the article type.
     */
    private class TitleController implements FieldEditorComponent, StaticFieldListener, Cleaner
    {

        private final String ARTICLETYPE = "articleType";

        private TaskInterface taskI;

        public TitleController(TaskInterface ti)
        {
            super();
            taskI = ti;
            // Registration under "articleType" makes `editorHelper` call `updateFromIOObject` here
            // whenever the article type changes.
            editorHelper.registerComponent(ARTICLETYPE, (FieldEditorComponent)this);
            AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(this);
        }

        public void setLockStatus(String key, int lock, String owner)
        {
        }

        public void updateFromIOObject(String key)
        {
            if (key.equals(ARTICLETYPE))
            {
                // A type change moves the current title field to the new type's title field and
                // registers this controller under it too; a failed lookup is printed and leaves
                // the old title field.
                String type = article.getArticleType();
                try
                {
                    ArticleType t = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(type);
                    article.setCurrentTitleField(t.getTitle());
                    editorHelper.registerComponent(t.getTitle(), (FieldEditorComponent)this);
                }
                catch (Exception ex)
                { 
                    ex.printStackTrace();
                }
            
                // The tab title is refreshed even when the lookup failed.
                TaskContainer.getInstance().setTitleAtComponent(taskI, getTabTitle());
            }
        }

        public boolean canBeChanged(String key)
        {
            return true;
        }

        public void addValueToHash(HashMap hash, String key)
        {
            // Makes sure the save map has a "fields" entry, but adds no value itself.
            HashMap fields = (HashMap) hash.get("fields");

            if (fields == null)
            {
                fields = new HashMap();

                hash.put("fields", fields);
            }

        }

        /**
         * @see neo.client.event.StaticFieldListener#staticFieldEventOccurred(neo.client.event.StaticFieldEvent)
         */
        public void staticFieldEventOccurred(StaticFieldEvent e)
        {
            // The event is received, but no action is taken for it.
            if (e.getType() == StaticFieldEvent.ARTICLE_TYPES_DOWNLOADED)
            { }
        }

        /**
         * @see neo.client.gui.util.Cleaner#cleanUp()
         */
        public void cleanUp()
        {
            // Unregisters from the event manager; the controller stays registered with
            // `editorHelper`.
            taskI = null;
            AbstractManagerFactory.getDefaultEventManager().removeStaticFieldListener((StaticFieldListener)this);
        }

    }

    /**
     * The ButtonPanel for the ArticleEditor
     *
     */
    static class ButtonPanel extends JPanel implements FieldEditorComponent, Cleaner
    {
        protected IOJButton preview;

        private IOJButton createLink;

        private IOJButton openInWord;

        private IOJButton bCopy;
        
        private IOJButton bInfo;
        
        private JButton updateSavePluginButton;
        
        private JButton publishNowPluginButton;

        private EditorPlugin plugin;

        private IOJLabel articleStateLock;

        /**
         * Lists the article states. Its updating flag tells the item listener to ignore selections
         * made by code.
         */
        protected UpdatingComboBox articleStates;

        /**
         * Enabled by `enableSaveButton`; its action saves the article.
         */
        private EnablingButton save;

        private Icon stateMyLockIcon;

        private Icon stateOtherLockIcon;

        private ArticleEditor editor;
        
        private HashMap shortKeys;

        /**
         * Read and reset by `saveArticle` to decide whether `publishDate` is set to now.
         */
        protected boolean stateChangedToPublished;
        
        /**
         * True when the combo's selected state at construction was "published". `saveArticle`
         * updates it after saving.
         */
        protected boolean publishedWhenOpened;
    
    	/**
    	 * Listens for changes of the home section id
    	 * and refreshes the state combo box.
    	 */
    	private ECSAttributeListener homeSecListener;    

        /** The editor owning this panel. */
        final ArticleEditorImpl outer;
        
        /**
         * Instantiates a ButtonPanel
         */
        public ButtonPanel(ArticleEditorImpl outer, ArticleEditor newEditor)
        {
            super();
            this.outer = outer;
            editor = newEditor;
            // Components are created, laid out and configured before `setBehavior` adds the item
            // listener. Selecting the article's state in `configureComponents` therefore does not
            // lock "articleState".
            createComponents();
            buildHierarki();
            configureComponents();
            setBehavior();
        }
        
        
        public Date getPublishedAtTime()
        {
        	// Only a publish-at entry yields a date, computed from its time by PublishAtTimeUtil;
        	// ordinary states give null.
        	if (articleStates.getSelectedItem() instanceof PublishAtTimeObject)
        	{
        		return
        			PublishAtTimeUtil.calculatePublishDate( ((PublishAtTimeObject)articleStates.getSelectedItem()).getTime() );
        	}
        	
        	return null;
        }
        
        /**
         * Creates a placeholder panel without building its layout.
         */
         public ButtonPanel(
                ArticleEditorImpl outer, ArticleEditor newEditor, boolean fake)
        {
            // The placeholder creates only the buttons `setButtonShortKeys` wraps in actions. The
            // combo, save button and info button stay null, so only short-key setup and `cleanUp`
            // may be called on it.
            this.outer = outer;
            preview = new IOJButton();
            createLink = new IOJButton();
            editor = newEditor;
            publishNowPluginButton = new JButton();
            updateSavePluginButton = new JButton();
        }

        /**
         * Shows the information button once the article has an id
         * and an information url is available.
         */
        void updateInfoButton()
        {
        	// Only shows the button; nothing here hides it again.
        	if (outer.article.getId() > 0 && 
               !neo.util.StringUtil.isEmpty(ArticleEditorImpl.getInformationUrl(outer.article.getId())))
        	{
        		bInfo.setVisible(true);
        	}
        }    
        
        private void createComponents()
        {
            preview = new IOJButton(outer.bundle.getString("button.preview"));
            preview.setRequestFocusEnabled(false);
            bCopy = new IOJButton(outer.bundle.getString("button.copy"));
            
            String infoText =  ArticleEditorImpl.getInformationText();
            bInfo = new IOJButton(infoText);
            // The info button is hidden for unsaved articles and when no information url is
            // configured.
            if (outer.article.getId() < 0 || 
            	neo.util.StringUtil.isEmpty(ArticleEditorImpl.getInformationUrl(outer.article.getId())))
            {
            	bInfo.setVisible(false);
            }
            
            bCopy.setRequestFocusEnabled(false);
            createLink = new IOJButton(outer.bundle.getString("button.createLink"));
            createLink.setRequestFocusEnabled(false);
            openInWord =
                new IOJButton(
                    outer.bundle.getString("button.word"),
                    AbstractManagerFactory
                        .getDefaultIconManager()
                        .getIcon(
                        97));
            openInWord.getMargin().left = 2;
            openInWord.setRequestFocusEnabled(false);

            // Must run before `buildHierarki`, which adds the plugin to the panel when one was
            // created.
            createPlugin();

            // State etc.
            save =
                new EnablingButton(
                    "",
                    AbstractManagerFactory
                        .getDefaultIconManager()
                        .getIcon(
                        80),
                        outer.editorHelper,
                        "article",
                        outer.article,
                        new int[] { 4 });
           
            save.setRequestFocusEnabled(false);
            
            articleStateLock = new IOJLabel();
            
        	Vector states = new Vector(
        			AbstractManagerFactory.getDefaultStateManager().getAllStatesAsStateObjects());
        	
        	// Every state plus the publish-at entries at first. `updateStatesCombo` narrows the
        	// list for users without editor rights, except in read-only mode, where the full list
        	// stays.
        	states.addAll(outer.getPubAtStates());
        		
        	articleStates = new UpdatingComboBox(states);
        	articleStates.setUI(new FlexiComboUI(-1, FlexiComboUI.TOP));
        	articleStates.setRequestFocusEnabled(false);
            
        	if (!outer.isReadOnly())
        	{
        		updateStatesCombo();
        	 
        	}
        	
       	    // Rebuilds the state list whenever the article's home section id changes, because the
       	    // rights that decide the list belong to the home section.
       	    homeSecListener = new ECSAttributeListener()
        	{

				public void objectChanged(ECSObjectEvent e) {}

				public void attributeChanged(ECSAttributeEvent e)
				{									
					updateStatesCombo();
				}
            };
            
            outer.article.addECSAttributeListener(homeSecListener, "homeSectionId");
                   
            stateMyLockIcon =
                AbstractManagerFactory.getDefaultIconManager().getIcon(
                    2);

            stateOtherLockIcon =
                AbstractManagerFactory.getDefaultIconManager().getIcon(
                    1);

            articleStates.setToolTipText(outer.bundle.getString("statecombobox.save.tooltip"));
        }

		private void updateStatesCombo()
		{
			Vector newStates;
			
	    	// Users with editor rights in the home section get every state plus the publish-at
	    	// entries; others get only journalist states and no publish-at entries.
	    	if (AbstractManagerFactory.getDefaultPuclicationManager().getSection(outer.article.getHomeSection()).isEditor())
	    	{
	    		newStates = 
		            new Vector(AbstractManagerFactory.getDefaultStateManager()
		                    .getAllStatesAsStateObjects());
	    		newStates.addAll(outer.getPubAtStates());
	    	}
	    	else
	    	{
	    		newStates = 
		            new Vector(AbstractManagerFactory.getDefaultStateManager()
		                    .getJournalistStatesAsStateObjects());
	    	}
	    		
            // A new DefaultComboBoxModel selects its first entry, so the article's state is
            // selected again, without taking the state lock.
            articleStates.setModel(new DefaultComboBoxModel(newStates));
            // The updating flag keeps the item listener from locking "articleState" while the
            // article's own state is selected again.
            articleStates.setUpdating(true);
            articleStates.setSelectedItem(new StateObject(outer.article.getState()));
            articleStates.setUpdating(false);
		}

        private void createPlugin()
        {
            // The "articleEditorPlugin" property names a class that is instantiated reflectively
            // and must implement EditorPlugin; any failure is logged and leaves no plugin.
            String pluginConfig =
                (String) AbstractManagerFactory
                    .getDefaultPropertyManager()
                    .getProperties()
                    .get(
                    "articleEditorPlugin");

            if (pluginConfig != null && pluginConfig.length() > 0)
            {
                try
                {
                    plugin =
                        (EditorPlugin) Class
                            .forName(pluginConfig)
                            .newInstance();
                    plugin.setEditor(editor);
                }
                catch (Exception e)
                {
                    logger.warn(e);
                }
            }
        }

        /**
         * build the hierarchy of the button panel
         */
        private void buildHierarki()
        {
            setLayout(new BorderLayout());

            JPanel west =
                outer.createPanel(
                    new FlowLayout(FlowLayout.LEFT),
                    false);

            west.add(preview);
            west.add(createLink);
            west.add(bCopy);
            if (bInfo != null)
            {
            	west.add(bInfo);
            }
            
            // The Word button is shown only where Word can be opened.
            if (WordUtility.canOpenWord())
            {
            west.add(openInWord);
            }

            if (plugin != null)
            {
                west.add((JComponent) plugin);
            }
            
            
			// The publish-now plugin is added whenever the "publishNowPlugin" property is set, and
			// its text comes from that property.
			String pluginText = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("publishNowPlugin");

			if (!StringUtil.isEmpty(pluginText))
			{
				EditorPlugin ePl = new PublishdateNow(pluginText, outer.editorHelper);
				publishNowPluginButton = (JButton) ePl;
				publishNowPluginButton.setToolTipText("Ctrl+Shift+S");
				ePl.setEditor(editor);
				west.add((JComponent) ePl);
			}
			

			pluginText =
				AbstractManagerFactory
					.getDefaultPropertyManager()
					.getProperties()
					.getProperty("updateDatePlugin");

			if (!StringUtil.isEmpty(pluginText))
			{
				String fName =
					AbstractManagerFactory
						.getDefaultPropertyManager()
						.getProperties()
						.getProperty("updateDatePluginField");
						
				// The update-date plugin needs both its label property and a field name;
				// `setButtonShortKeys` applies the same two conditions.
				if (!StringUtil.isEmpty(fName))
				{
					EditorPlugin ePl = new UpdateAndSave(pluginText, outer.editorHelper, fName);
					updateSavePluginButton = (JButton) ePl;
					updateSavePluginButton.setToolTipText("Ctrl+Alt+S");
					ePl.setEditor(editor);
					west.add((JComponent) ePl);
				}
			}

                
            JPanel east =
                outer.createPanel(
                    new FlowLayout(FlowLayout.RIGHT),
                    false);

            east.add(articleStateLock);
            east.add(articleStates);
            east.add(save);

            add(west, BorderLayout.WEST);
            add(east, BorderLayout.EAST);
            
        }
        //buildHierarki

        private void configureComponents()
        {
            setOpaque(false);
            preview.setOpaque(false);
            createLink.setOpaque(false);
            save.setOpaque(false);
            
            // The article's state is selected before `setBehavior` adds the item listener, so no
            // lock is taken.
            articleStates.setSelectedItem(new StateObject(outer.article.getState()));
            
            StateObject startState = (StateObject) articleStates.getSelectedItem();

        	if (startState.getState().equals("published"))
        	{
               publishedWhenOpened = true;
        	}
        	else
        	{
        		publishedWhenOpened = false;
        	}
            // Localised state names, and the time of the publish-at entries.
            articleStates.setRenderer(new ArticleStateRenderer(this));

        }
        //configureComponents

        /**
         * set the behavior of the button panel
         */
        private void setBehavior()
        {

            // Registration under "articleState" lets `editorHelper` call `setLockStatus`,
            // `updateFromIOObject` and `addValueToHash` for that key.
            save.addActionListener(new SaveAction(""));
            outer.editorHelper.registerComponent(
                "articleState",
                (FieldEditorComponent) this);

            articleStates.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // A user's selection locks "articleState"; selections made while the updating
                    // flag is set are ignored, and a failed lock is ignored too.
                    if (e.getStateChange() == ItemEvent.SELECTED &&
                        !articleStates.isUpdating())
                    {
                        try
                        {
                            outer.editorHelper.lockField("articleState");
                        }
                        catch (Exception ex)
                        { }
                    }
                }
            });
            preview.addActionListener(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    preview();
                }
            });

            createLink.addActionListener(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    createLink();
                }
            });
            
            if (bInfo != null)
            {
	            bInfo.addActionListener(new AbstractAction(){
	            	public void actionPerformed(ActionEvent e)
	            	{
	            	
	            		// The url is rebuilt on each click from the article's current id; errors
	            		// opening the browser are ignored.
	            		String s = ArticleEditorImpl.getInformationUrl(outer.article.getId());
	            		
	            		try
	            		{
	            			BrowserControl.displayURL(s);
	            		}
	            		catch (Exception ex)
	            		{
	            			
	            		}
	            	}
	            });
            }
            
            try
            {
                // The Word action is bound to the article type at creation time; a failed type
                // lookup is printed and leaves the button without an action.
                openInWord.addActionListener(
                    new ArticleInWordAction(
                        editor,
                        outer.editorHelper,
                        ArticleTypeManagerImpl
                            .getInstance()
                            .getArticleType(
                            outer.article.getArticleType())));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            bCopy.addActionListener(new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    editor.createCopy();
                }
            });

            // The copy button is disabled when the publication manager reports no create rights
            // for code 2.
            if (!AbstractManagerFactory
                .getDefaultPuclicationManager()
                .hasCreateRights(
                2))
            {
                bCopy.setEnabled(false);
            }
        }
        //setBehavior

        /**
         * @see neo.client.gui.util.Cleaner#cleanUp()
         */
        public void cleanUp()
        {
        	// Detaches from the article first, because the article outlives this panel.
        	outer.article.removeECSAttributeListener(homeSecListener, "homeSectionId");
        	
            AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(
                ShortKeyManager.TASK,
                outer.shortkeys);

            if (save != null)
            {
                save.setNextFocusableComponent(null);
            }

            // After this the panel cannot be reused, since `save` and `editor` are null.
            save = null;
            editor = null;
            removeAll();
        }

        public void setButtonShortKeys()
        {
            // Each short key wraps a button click or the save-as-published action with a fixed key
            // code, registered for the editor component.
            ShortKey sCreateLink =
                new ShortKey(
                    new ButtonClickAction(createLink),
                    true,
                    false,
                    (JComponent) editor,
                    1,
                    outer.bundle.getString("shortkey.createLink.description"),
                    61);

            ShortKey sSaveasPublish =
                new ShortKey(
                    new SaveAsPublishedAction(this),
                    true,
                    false,
                    (JComponent) editor,
                    2,
                    outer.bundle.getString("shortkey.saveaspublished.description"),
                    62);

            // Replaces the outer list. The previous list must already have been removed from the
            // manager, as `cleanUp` on the old panel does before `createComponents` builds this
            // one.
            outer.shortkeys = new ArrayList();
            outer.shortkeys.add(sCreateLink);
            outer.shortkeys.add(sSaveasPublish);
            
            // The same property conditions as in `buildHierarki` decide whether the plugin short
            // keys exist. On the placeholder panel, the actions wrap the empty buttons its
            // constructor created.
            if (!StringUtil.isEmpty(
				AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("publishNowPlugin")))
			{
				ShortKey pubNowKey = new ShortKey( new ButtonClickAction(publishNowPluginButton), 
					                              false, false, 
												  (JComponent) editor,
												  1, 
												  outer.bundle.getString("shortkey.publishNowPlugin.description"),
												  91);
				 
				outer.shortkeys.add(pubNowKey);
			}

			if (!StringUtil.isEmpty(
				AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("updateDatePlugin"))
							
				& !StringUtil.isEmpty(
					AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("updateDatePluginField")))

			{
				ShortKey updateAndSaveKey = new ShortKey(	new ButtonClickAction(updateSavePluginButton), 
					                                        false, false, 
													        (JComponent) editor,
													        1, 
														    outer.bundle.getString("shortkey.updateSavePlugin.description"),
														    92);
				 
				outer.shortkeys.add(updateAndSaveKey);
			}


            // Hands the finished list to the superclass for registration.
            outer.initializeShortKeys(outer.shortkeys);
        }
        //setButtonShortKeys

        final void createLink()
        {
            try
            {
                // The relations are locked before the link dialog opens; if locking fails an error
                // is shown and no dialog appears.
                outer.editorHelper.lockField(
                    "articleRelations");

                new LinkModifierDialog(editor);
            }
            catch (Exception e)
            {
                new ErrorWindow(
                    MainFrame.getInstance(),
                    outer.bundle.getString("error.addlink.title"),
                    outer.bundle.getString("error.addlink.message"),
                    outer.bundle.getString("error.save.button.ok"),
                    false,
                    true,
                    e);
            }

        }
        
        protected void preview()
        {
            try
            {
                int previewId = editor.preview();

                // The url is opened only for a positive preview id; errors are printed.
                if (previewId > 0)
                {
                    String url =
                        outer.getPreviewUrl();

                    BrowserControl.displayURL(url);
                }
            }
            catch (Exception e)
            {
                System.err.println("error when trying to preview article");
                e.printStackTrace();
            }

        }
        //preview

        /**
         * Updates the state components when the lock of the article state changes.
         */
        public void setLockStatus(String key, int lock, String owner)
        {
            if (key.equals("articleState"))
            {
                handleArticleStateLock(lock);
            }

        }

        private void handleArticleStateLock(int lock)
        {
            // My lock enables the combo with the own-lock icon; another user's lock disables it
            // with the other-lock icon.
            if (lock == Lockable.MY_LOCK)
            {
                articleStateLock.setIcon(stateMyLockIcon);
                articleStates.setEnabled(true);
            }
            else if (lock == Lockable.LOCKED_BY_OTHER)
            {
                articleStateLock.setIcon(stateOtherLockIcon);
                articleStates.setEnabled(false);
            }
            else if (lock == Lockable.READ_ONLY)
            {
                // Read-only also disables the Word and link buttons and leaves the icon as it was.
                articleStates.setEnabled(false);
                openInWord.setEnabled(false);
                createLink.setEnabled(false);
            }
            else
            {
                // Any other status enables the combo and clears the icon.
                articleStates.setEnabled(true);
                articleStateLock.setIcon(null);
            }

        }

        /**
         * Update a fields value in a Window from the IOObject.
         *
         * @param key The Object name
         */
        public void updateFromIOObject(String key)
        {
            if (key.equals("articleState"))
            {
                // The updating flag prevents the item listener from locking while the server's
                // state is shown.
                articleStates.setUpdating(true);
                articleStates.setSelectedItem(new StateObject(outer.article.getState()));
                articleStates.setUpdating(false);
            }
        }
        //updateFromIOObject

        /**
         * Check if it`s possible to change the object
         *
         * @param key   The Field name
         * @return true if poosible else false
         */
        public boolean canBeChanged(String key)
        {
            // Only "articleState" can change through this panel.
            if (key.equals("articleState"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        //canBeChanged

        /**
         * Puts the selected article state into the hash.
         *
         * @param hash  The Field Hash
         * @param key   The Field name
         */
        public void addValueToHash(HashMap hash, String key)
        {
            // Puts the selected state's name whatever key is asked for. The selected item must be
            // a StateObject.
            hash.put(
                "articleState",
                ((StateObject) articleStates.getSelectedItem()).getState());

        }
        //addValueToHash

        public void enableSaveButton(boolean enable)
        {
            // Must not be called on the placeholder panel, whose save button is null.
            save.setEnabled(enable);
        }

        /**
         * A AbstractAction that saves the article and sets the PubState to
         * "published"
         * 
         * Is also used for short key.
         *
         */
        public static class SaveAsPublishedAction extends AbstractAction
        {
            private final ButtonPanel panel;

            public SaveAsPublishedAction(ButtonPanel panel)
            {
                super();
                this.panel = panel;
            }

            /**
             * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
             */
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // The state lock is taken first. If it fails, the exception is printed, and
                    // neither the state nor the cursor changes.
                    panel.outer.editorHelper.lockField("articleState");
                    CursorUtil.setCursorWait();
                    // The combo's listener fires here, but "articleState" is already locked.
                    panel.articleStates.setSelectedItem(new StateObject("published"));
                    // The cursor is reset only when `save` returns normally.
                    panel.outer.save();
                    CursorUtil.setCursorNormal();
                }
                catch (Exception f)
                {
                    f.printStackTrace();
                }
            }
            //actionPerformed

        }
        //SaveAsPublishedAction

    }
    //ButtonPanel

    /**
     * Connects the fields of all article types to the text editor.
     */
    private class TextEditorController
        implements FieldEditorComponent, StaticFieldListener, Cleaner
    {
        private final String ARTICLETYPE = "articleType";

        public TextEditorController()
        {
            super();
            // Registered under "articleType" so that a type change re-registers field keys and
            // tells the text editor.
            editorHelper.registerComponent(ARTICLETYPE, (FieldEditorComponent) this);
            // Registers under every field name of every article type, so updates for any field
            // reach the text editor regardless of the current type.
            registerForCurrentArticleType();
            AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(this);
        }

        public void setLockStatus(String key, int lock, String owner)
        {
            // Lock changes for field keys go straight to the text editor.
            textEditor.setLockStatus(key, lock, owner);
        }

        public void updateFromIOObject(String key)
        {
            if (key.equals(ARTICLETYPE))
            {
                // A type change registers the field names again and passes the new type to the
                // text editor.
                registerForCurrentArticleType();
                textEditor.articleTypeChanged(article.getArticleType());
            }
            else
            {
                // Any other key is a field name, and its current value is copied from the article
                // into the text editor.
                textEditor.setField(key, article.getField(key));
            }
        }

        private void registerForCurrentArticleType()
        {
            try
            {
                // A failed type lookup is logged, and the registrations made before the failure
                // stay.
                ArticleType[] type =
                    AbstractManagerFactory.getDefaultArticleTypeManager().getArticleTypesAsArray();

                for (int j = 0; j < type.length; j++)
                {
                    Field[] fields = type[j].getFields();

                    for (int i = 0; i < fields.length; i++)
                    {
                        editorHelper.registerComponent(
                            fields[i].getName(),
                            (FieldEditorComponent) this);
                    }
                }
            }
            catch (Exception e)
            {
                logger.warn(
                    "Error when updating articleType "
                        + e.toString());
                logger.error("", e);
            }
        }

        public boolean canBeChanged(String key)
        {
            return true;
        }

        public void addValueToHash(HashMap hash, String key)
        {
            // The save map's "fields" entry is created on first use and shared by all field keys.
            HashMap fields = (HashMap) hash.get("fields");

            if (fields == null)
            {
                fields = new HashMap();

                hash.put("fields", fields);
            }

            // Only fields present in the text editor are added; other keys leave the map
            // unchanged.
            if (textEditor.hasField(key))
            {
                FieldEditor f = textEditor.getEditor(key);
                
                // A field whose inheritance is active is saved as an empty string; otherwise the
                // editor's text is saved.
                if (f.isInheritanceActive())
                {
                	fields.put(key, "");	
                }
                else
                {
                	fields.put(key, textEditor.getField(key));
                }
                
                // Schedule fields also add their changed event instances under the top-level key
                // "eventInstances".
                if (f.getField().getType().getType() == Type.SCHEDULE)
                {
                    ScheduleEditor sEd = (ScheduleEditor) f;

                    hash.put("eventInstances", sEd.getChangedEventInstances());
                }

            }
            
        }

        /**
         * @see neo.client.event.StaticFieldListener#staticFieldEventOccurred(neo.client.event.StaticFieldEvent)
         */
        public void staticFieldEventOccurred(StaticFieldEvent e)
        {
            // When article types are downloaded, the fields of the new types are registered.
            if (e.getType() == StaticFieldEvent.ARTICLE_TYPES_DOWNLOADED)
            {
                registerForCurrentArticleType();
            }
        }

        /**
         * @see neo.client.gui.util.Cleaner#cleanUp()
         */
        public void cleanUp()
        {
            // Unregisters from the event manager only; the `editorHelper` registrations remain.
            AbstractManagerFactory.getDefaultEventManager().removeStaticFieldListener(this);
        }

    }
    //TextEditorController

}
//ArticleEditorImpl
