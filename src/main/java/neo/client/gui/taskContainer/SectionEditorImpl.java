/*
 * Swing editor tab for one section. It shows a workdesk table of candidate articles above a
 * webdesk built from one table per grid element group of the selected pool layout, plus a closing
 * rest or left-overs table. initialize() must run first: it picks the placement mode from the
 * section's pool layout, then calls createComponents, buildHiearki, setBehavior and
 * setSectionTemplate in that order and subscribes to server events. Edits need the "webdesk" lock
 * held through editorHelper. Saving packs the relations of every webdesk table into
 * priority-ordered IOWebdeskRelations and sends them with the pool layout id. Server events update
 * the section model and call RebuildThread.setDirty(), which rebuilds the tables on the Swing
 * thread through createWebPanelCenter after a short pause.
 */
package neo.client.gui.taskContainer;

import gnu.trove.TIntObjectHashMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import neo.client.action.SaveAction;
import neo.client.api.RIOClientAPI;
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
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.RightClickAble;
import neo.client.gui.components.TraverseSectionTables;
import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.ECSMouseLabel;
import neo.client.gui.components.ioswing.ECSurlButton;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.ScrollablePanel;
import neo.client.gui.components.table.AbstractWebdeskInterface;
import neo.client.gui.components.table.AbstractWebdeskModelOldstyle;
import neo.client.gui.components.table.AbstractWebdeskTableModel2;
import neo.client.gui.components.table.ExtendedWebdeskTable;
import neo.client.gui.components.table.SectionFlowController;
import neo.client.gui.components.table.SectionFlowControllerImpl;
import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.WorkdeskSmartTable;
import neo.client.gui.components.table.SmartTable.WorkdeskSmartTableConfigurator;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.components.table.WebdeskTable;
import neo.client.gui.components.table.WebdeskTable2;
import neo.client.gui.components.table.WebdeskTableInterface;
import neo.client.gui.components.table.WebdeskTableOldstyle;
import neo.client.gui.components.table.WorkdeskSmartTableModel;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOPool;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.layout.VerticalLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.plugin.EditorPlugin;
import neo.client.gui.util.AbstractLayoutComparator;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.EnablingButton;
import neo.client.gui.util.EnablingComboBox;
import neo.client.gui.util.EnablingHelper;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.NeedSpesialHandlingComponent;
import neo.client.gui.util.UpdatingLabel;
import neo.client.gui.util.UpdatingLockIcon;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.ShortKeyManager;
import neo.client.managers.TemplateManager;
import neo.client.plugin.statistic.StatisticsListener;
import neo.client.plugin.statistic.StatisticsManager;
import neo.client.plugin.statistic.StatisticsRefreshThread;
import neo.client.plugin.statistic.StatisticsRefresher;
import neo.util.StringUtil;
import neo.xredsys.admin.xml.ExportException;
import neo.xredsys.api.Type;
import neo.xredsys.content.layout.AbstractLayoutComponent;
import neo.xredsys.content.layout.ElementLayout;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.GridLayout;
import neo.xredsys.content.layout.LayoutGroup;

import org.apache.log4j.Category;

/**
 * Becomes usable only after initialize(IOObject). The constructor sets only the bundle, the
 * statistics tooltip prefixes and the short keys, so almost every other field is null until then.
 * The static fields collapsedGroupMap, informationUrl, informationText and format are shared by
 * all editors.
 */
public class SectionEditorImpl extends AbstractTaskPanel implements SectionEditor, ECSEventListener, RightClickAble, VisualConstants, StaticFieldListener, StatisticsListener, StatisticsRefresher {

    static Category logger = Category.getInstance(SectionEditorImpl.class);
    /**
     * Placement modes, compared with GridLayout.getPlacementMode() and stored in gridMode. The
     * mode chooses the table class for each group (WebdeskTable, WebdeskTable2 or
     * WebdeskTableOldstyle), the column widths, and whether a left-overs table and a sort selector
     * exist.
     */
    public static final int PLACEMENT_FIXED = 1;
    public static final int PLACEMENT_DYNAMIC = 2;
    public static final int PLACEMENT_OLDSTYLE = 3;
    // Layout
    private int gridMode = -1;
    private ResourceBundle bundle;
    /**
     * Used only for the warning lock() shows when the server's webdesk differs from the local one.
     */
    ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
    // Components
    private ScrollablePanel webPanelCenter;
    /**
     * Package-visible so RebuildThread can read and restore its scroll position. The pane survives
     * rebuilds; createWebPanelCenter replaces only its viewport view.
     */
    IOJScrollPane webScrollPane;
    private IOJPanel warningPanel;
    /**
     * When the summed elementCount of all webdesk table models goes above this, the red warning
     * panel is shown. The same number is written into the warning text.
     */
    private static final int WARNING_COUNT = 200;
    private WorkdeskSmartTable workdeskTable;
    /**
     * Webdesk tables in the order addNewTable creates them, so the last entry is the rest or
     * left-overs table. Each rebuild replaces the list, and createWebdeskTable appends to it.
     */
    private ArrayList webdeskTables;
    /**
     * Assigned only in dynamic and oldstyle modes. closeComp checks it for null before cleaning it
     * up.
     */
    private WebdeskTable2 leftOversTable;
    /**
     * createWebdeskTable reassigns this for every table in dynamic and oldstyle modes. After
     * addNewTable it therefore holds the panel of the last table created, the left-overs table,
     * which is the panel the left-overs listener hides and shows.
     */
    private IOJPanel theRestPanel;
    private IOJLabel lWorkdesk, lWebdesk, lLayout, lSort;
    private BorderLayoutPanel sortPanel;
    /**
     * Package-visible combo of GridLayout objects. Its selection sets gridMode through
     * ChangeLayoutAction and supplies the groups that createWebPanelCenter builds tables from.
     */
    EnablingComboBox cLayout;
    private EnablingComboBox cSort;
    private IOJLabel lURL;
    private ECSurlButton bURL;
    private EnablingButton bPublish;
    private IOJButton bPreview, bInfo;
    private EnablingButton bUndo;
    // Model
    IOSection section;
    private IOPool pool;
    private TemplateManager templateManager;
    /**
     * Articles moved from the workdesk onto the webdesk since the last publish. publishWebdesk
     * removes their workdesk relations on the server and then starts a new, empty list.
     */
    private ArrayList objectsFromWorkdesk;
    // Misc
    private Color background;
    // Header
    private UpdatingLabel lSectionTitle;
    private IOJLabel tID;
    // Section Icon
    private ECSurlButton sectionStatistics;
    private JToggleButton toggleStat;
    private DragableTaskIcon sectionIconLabel;
    private Icon sectionIcon;
    private IOJPanel iconPanel;
    private UpdatingLockIcon lockLabel;
    private ArrayList shortkeys;
    private PoolLayoutController poolLayoutController;
    private TraverseSectionTables travSec;
    private EditorPlugin editorPlugin;
    /**
     * Holds the lock state and the changed fields for the pool object. Every EnablingButton,
     * EnablingComboBox and updating label registers with it, so it must exist before they are
     * created.
     */
    EditorHelperObjectLock editorHelper;
    /**
     * True only while initialize builds the editor. packRelations reads it to choose the flag it
     * passes to each table's getAllRelations.
     */
    private boolean initializing = false;
    /**
     * The first special handling of the layout combo rebuilds the webdesk at once. Later ones go
     * through rebuildThread's pause.
     */
    private boolean initRebuild = true;
    /**
     * Set by initialize and ChangeLayoutAction, and cleared by packRelations. While it is set, a
     * non-saving pack passes false to getAllRelations.
     */
    private boolean changedLayout = false;
    private ChangeLayoutAction layoutAction;
    public static final String WORKDESK = "neo.client.gui.components.table.SmartTable.WorkdeskSmartTable";
    public static final String WEBDESK = "neo.client.gui.components.table.WebdeskTable";
    private PubIdHolder pubIdHolder;
    private boolean readOnly = false;
    private RebuildThread rebuildThread;
    private ConnectionListener reconnectListener;
    /**
     * Prefixes of the two lines in the statistics tooltip. Both are read from the bundle in the
     * constructor.
     */
    private String from, to = "";
    /**
     * Static and shared by all editors. It formats the statistics period in short date and short
     * time style.
     */
    private static DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    /**
     * Recreated on each rebuild after the old one is cleaned up. Dynamic tables and the left-overs
     * table register with it.
     */
    SectionFlowController flowController;
    /**
     * Static map from section id to a collection of the titles of collapsed tables. Because it is
     * static, the collapsed state survives rebuilds and the reopening of an editor for the same
     * section. Tables with the same title in one section share their entry.
     */
    static TIntObjectHashMap collapsedGroupMap = new TIntObjectHashMap();
    private LeftOverModelListener tabModListener;
    /**
     * One listener instance is added to every webdesk table model, so any change in any table
     * recounts the rows for the warning.
     */
    private WarningTableModelListener warningListener = new WarningTableModelListener();
    /**
     * Both caches are static. null means the feature has not been fetched yet, and "" is stored
     * when the fetch failed, so a failed fetch is never retried.
     */
    static String informationUrl = null;
    static String informationText = null;

    /**
     * Constructor.
     */
    public SectionEditorImpl() {
        // Only text and short keys are set up here. Everything that depends on the section waits
        // for initialize.
        bundle = ECSResourceBundle.getECSBundle("SectionEditorBundle");

        from = bundle.getString("section.statistics.from");
        to = bundle.getString("section.statistics.to");

        // The short key is registered at construction, before any section is known. closeComp
        // removes it again.
        setShortKeys();
    }

    /**
     * Create Components
     */
    private void createComponents() {
        // UI
        background = AbstractManagerFactory.getDefaultGUIManager().getColor(5);

        // Scrollpane
        webScrollPane = new IOJScrollPane() {

            // Returning false tells Swing that children of this pane may overlap, so repaints go
            // through every child instead of the optimized path.
            public boolean isOptimizedDrawingEnabled() {
                return false;
            }
        };
        webScrollPane.setOpaque(true);
        webScrollPane.setBackground(getBackgroundCol());
        // The viewport scrolls through an off-screen backing store rather than by blitting.
        webScrollPane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);

        // Lock and Edit
        pool = new IOPool(section.getPoolId(), 23);
        // The pool carries the publication id, and editorHelper works on the pool. Field changes
        // and locks are therefore tracked on the pool object, not on the section.
        pool.setPublicationId(section.getPublicationId());
        
        // The initial lock status comes from getInitialLockStatus: 2 when the section reports
        // locked fields, 0 otherwise. The read-only flag is copied in here, so initialize must set
        // it before this method runs.
        editorHelper = new EditorHelperObjectLock(this, pool, getInitialLockStatus(), "webdesk");
        editorHelper.setReadOnly(isReadOnly());
        pubIdHolder = new DefaultPubIdHolder(section.getPublicationId());
        editorHelper.registerPubIdHolder(pubIdHolder);

        // Set up Managers
        templateManager = AbstractManagerFactory.getDefaultTemplateManager();
        // The constructor registers itself with editorHelper under "poolLayoutId", which is why it
        // comes after editorHelper is created.
        poolLayoutController = new PoolLayoutController();

        // WebPanel
        objectsFromWorkdesk = new ArrayList();
        webPanelCenter = new ScrollablePanel(true);
        webPanelCenter.setBackground(getBackgroundCol());

        // Header
        this.iconPanel = new IOJPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        // Bound to the section's "sectionName" key, so the title follows updates that editorHelper
        // pushes.
        lSectionTitle = new UpdatingLabel(editorHelper, new String[]{"sectionName"}, new String[]{""}, section, "large", "bold");
        // The section id is turned into a string by appending it to an empty buffer.
        tID = new ECSMouseLabel(new StringBuffer().append(section.getId()).append("").toString());
        lURL = new IOJLabel(section.getSectionUrl());
        // Without a section URL the button is created without one. Its listener still calls
        // displayURL with the section's URL.
        if (section.getSectionUrl() != null) {
            bURL = new ECSurlButton(section.getSectionUrl());
        } else {
            bURL = new ECSurlButton();
        }

        // Section Icon
        sectionIconLabel = new DragableTaskIcon(this, this);
        // The drag icon is disabled unless the section's published type name equals "published",
        // ignoring case.
        Type type = section.getIsPublished();
        if (!type.getName().equalsIgnoreCase("published")) {
            sectionIconLabel.setEnabled(false);
        }

        // Site stats
        sectionStatistics = new ECSurlButton("");



        // Lockstatus Label
        lockLabel = new UpdatingLockIcon(editorHelper, "webdesk");

        // Definitions
        lWorkdesk = new IOJLabel(bundle.getString("workdesk"));
        lWebdesk = new IOJLabel(bundle.getString("webdesk"));
        lLayout = new IOJLabel(bundle.getString("webdesk.elementLayout"));
        lSort = new IOJLabel(bundle.getString("webdesk.sort"));

        // Workdesk
        workdeskTable = createTable();
        
        // Must follow createTable, because it clears and refills workdeskTable's model.
        addArticlesToWorkdesk();


        // Buttons
        this.bPublish = new EnablingButton(null, AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SAVE), editorHelper, "webdesk", pool, new int[]{4});
        this.bPublish.setToolTipText(bundle.getString("publish"));
        this.bPreview = new IOJButton(bundle.getString("preview"));
        this.bPreview.setToolTipText(bundle.getString("preview.tooltip"));
        // The text is fetched once for all editors. The button is hidden when getInformationUrl
        // gives an empty or null string for this section, which happens when the feature is unset
        // or the fetch failed.
        String infoText = getInformationText();
        bInfo = new IOJButton(infoText);
        if (StringUtil.isEmpty(getInformationUrl(section.getId()))) {
            bInfo.setVisible(false);
        }
        this.bUndo = new EnablingButton(bundle.getString("undo"), editorHelper, "webdesk", pool, new int[]{4});

        // Poollayout
        GridLayout[] gl = templateManager.getGridLayouts(section.getPublicationId());
        if (section.isVirtualSection()) {
            gl = templateManager.getGridLayouts(section.getVirtualSourcePubId());
        }
        Arrays.sort(gl, new AbstractLayoutComparator());
        // Bound to "poolLayoutId" on the pool. applyChanges writes the collected field map into
        // the section rather than into the pool.
        this.cLayout = new EnablingComboBox(gl, editorHelper, "poolLayoutId", pool, new int[]{32}, editorHelper) {

            public void applyChanges(Map hash) {
                section.setMap((HashMap) hash);
            }
        };

        // Virtual sections get no EnablingHelper for the combo, and setBehavior disables both
        // combos for them outright.
        if (!section.isVirtualSection()) {
            new EnablingHelper(editorHelper, "webdesk", pool, new int[]{32}, cLayout);
        }
        
        // These strings become the "ruleType" value sent on publish. SortRenderer shows them with
        // bundle text, and getArticleIterator sorts by the section's rule type.
        String[] poolRules = {"alphabetic", "publishdate"};
        this.cSort = new EnablingComboBox(poolRules, editorHelper, "ruleType", pool, new int[]{32}, editorHelper);
        if (!section.isVirtualSection()) {
            new EnablingHelper(editorHelper, "webdesk", pool, new int[]{32}, cSort);
        }
        cSort.setRenderer(new SortRenderer(this));

        // Editor plugin
        createPlugin();
    }

    /**
     * Lays out the components that createComponents created, so it must run after that method. It
     * also builds the first webdesk through createWebPanelCenter and, when statistics are
     * installed, registers this editor with StatisticsRefreshThread.
     */
    private void buildHiearki() {
        // Section Icon Panel
        new IOJPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
        iconPanel.add(sectionIconLabel);

        // Combobox Panel
        IOJPanel comboPanel = new IOJPanel(new FlowLayout(FlowLayout.RIGHT));
        comboPanel.add(lLayout);
        comboPanel.add(cLayout);

        // LockLabel Panel
        IOJPanel lockPanel = new IOJPanel(new BorderLayout());
        // A 24-pixel strut sits above the lock icon in its panel.
        lockPanel.add(Box.createHorizontalStrut(24), BorderLayout.NORTH);
        lockPanel.add(lockLabel, BorderLayout.CENTER);

        // URL Panel
        IOJPanel urlPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
        urlPanel.add(new IOJLabel(
                AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ONWEB_L)));
        urlPanel.add(bURL);

        // Webdesk Panel Header
        IOJPanel webPanelNorth = new IOJPanel(new BorderLayout());
        // add sortPanel here, and switch visibility in changeLayoutAction
        webPanelNorth.add(comboPanel, BorderLayout.EAST);
        webPanelNorth.add(urlPanel, BorderLayout.WEST);


        // The sort row is visible only in oldstyle mode. ChangeLayoutAction switches its
        // visibility when the layout changes.
        sortPanel = new BorderLayoutPanel(0, 5, 0, 0);
        IOJPanel c = new IOJPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        c.add(lSort);
        c.add(cSort);
        sortPanel.addToCenter(c);
        webPanelNorth.add(sortPanel, BorderLayout.SOUTH);
        if (gridMode == PLACEMENT_OLDSTYLE) {
            sortPanel.setVisible(true);
        } else {
            sortPanel.setVisible(false);
        }

        IOJPanel webPanel = new IOJPanel(new BorderLayout());
        webPanel.add(webPanelNorth, BorderLayout.NORTH);

        // Webdesk panel (left)
        IOJPanel cPanel = new IOJPanel(new BorderLayout());
        // Hidden at first. updateWarningPanel shows it once the row total passes WARNING_COUNT.
        warningPanel = new IOJPanel();
        warningPanel.setVisible(false);
        String warningMessage = bundle.getString("webdesk.huge.warning");
        // Each "__" in the bundle text is replaced with the warning limit, so the user sees the
        // number 200.
        warningMessage = neo.client.gui.util.StringUtil.replaceString(warningMessage, "__", WARNING_COUNT + "");
        IOJLabel warning = new IOJLabel(warningMessage);
        warning.setFont(warning.getFont().deriveFont(Font.BOLD, 14));
        warning.setForeground(Color.red);
        warningPanel.add(warning);
        cPanel.add(warningPanel, BorderLayout.NORTH);
        // createWebPanelCenter builds the tables now and returns the shared scroll pane that holds
        // them.
        cPanel.add(createWebPanelCenter(), BorderLayout.CENTER);

        webPanel.add(cPanel, BorderLayout.CENTER);


        // Initial placement of workdesk
        IOJPanel splitUpperPanel = new IOJPanel(new BorderLayout());
        // A virtual section shows no workdesk, so the upper half of the split stays empty. The
        // divider is disabled below.
        if (!section.isVirtualSection()) {
            splitUpperPanel.add(workdeskTable, BorderLayout.CENTER);
            splitUpperPanel.add(Box.createVerticalStrut(6), BorderLayout.SOUTH);
        }

        // Split
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, splitUpperPanel, webPanel);
        split.setOpaque(false);
        if (!section.isVirtualSection()) {
            // For normal sections the workdesk starts 96 pixels tall.
            split.setDividerLocation(96);
        } else {
            split.setEnabled(false);
        }
        split.setBorder(null);
        split.setBackground(background);

        // ArticlePanel Center
        IOJPanel center = new IOJPanel(new BorderLayout());
        center.setBackground(background);

        center.add(createTitlePanel(), BorderLayout.NORTH);
        center.add(split, BorderLayout.CENTER);
        center.add(Box.createHorizontalStrut(6), BorderLayout.WEST);
        center.add(Box.createHorizontalStrut(6), BorderLayout.EAST);

        // Bottom
        IOJPanel left = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
        left.add(bPreview);

        IOJButton bPreviewAll = new IOJButton(bundle.getString("preview.all"));
        // The "<html><body>" prefix makes Swing render the tooltip text as HTML.
        bPreviewAll.setToolTipText("<html><body>" + bundle.getString("preview.all.tooltip"));
        bPreviewAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                previewWithUnsavedArticles();
            }
        });
        left.add(bPreviewAll);

        left.add(bUndo);
        // A configured plugin must be a JComponent, because it is cast to one here and added to
        // the bottom bar.
        if (editorPlugin != null) {
            left.add(((JComponent) editorPlugin));
        }
        if (bInfo != null) {
            left.add(bInfo);
        }

        // Statistics controls and the periodic refresh are set up only when statistics are
        // installed. closeComp makes the same check before deregistering.
        if (StatisticsManager.getInstance().isStatisticsInstalled()) {
            addStatisticsButtons(left);
            StatisticsRefreshThread.getInstance().addStatisticsRefresher(this);
        }

        IOJPanel right = new IOJPanel(new FlowLayout(FlowLayout.RIGHT));
        right.add(bPublish);

        // Bottom
        IOJPanel southPanel = new IOJPanel(new BorderLayout());
        southPanel.add(left, BorderLayout.WEST);
        southPanel.add(right, BorderLayout.EAST);
        // Pressing tab on the publish button moves focus to the section icon.
        bPublish.setNextFocusableComponent(sectionIconLabel);

        IOJPanel contentPanel = new IOJPanel(new BorderLayout());
        contentPanel.add(center, BorderLayout.CENTER);
        // A read-only editor gets no bottom bar, which leaves it without preview, undo or publish
        // buttons.
        if (!readOnly) {
            contentPanel.add(southPanel, BorderLayout.SOUTH);
        }

        add(contentPanel, BorderLayout.CENTER);
    }

    private void setShortKeys() {
        ResourceBundle sBundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");

        // The save short key wraps a SaveAction and is bound to this editor. Its description comes
        // from ShortKeyBundle.
        ShortKey sSaveasPublish =
                new ShortKey((new SaveAction("")), true, false, this, 1,
                sBundle.getString("shortkey.saveaspublished.description"),
                62);

        shortkeys = new ArrayList();
        shortkeys.add(sSaveasPublish);

        // Registration is done by the superclass. closeComp removes these keys from the task short
        // keys.
        initializeShortKeys(shortkeys);
    }

    /**
     * Adds a toggle that swaps column pairs in every ExtendedWebdeskTable, and a button that
     * refreshes statistics at once.
     */
    private void addStatisticsButtons(IOJPanel panel) {

        toggleStat = new JToggleButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_STATISTICS));
        toggleStat.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Iterator it = webdeskTables.iterator();
                while (it.hasNext()) {
                    try {
                        ExtendedWebdeskTable wti = (ExtendedWebdeskTable) it.next();

                        // Selected shows columns 6 and 7 and hides 4 and 5; deselected does the
                        // reverse. createWebPanelCenter clicks this button to carry the choice
                        // over to rebuilt tables.
                        if (toggleStat.isSelected()) {
                            wti.setColumnVisible(5, false);
                            wti.setColumnVisible(4, false);
                            wti.setColumnVisible(6, true);
                            wti.setColumnVisible(7, true);
                        } else {
                            wti.setColumnVisible(6, false);
                            wti.setColumnVisible(7, false);
                            wti.setColumnVisible(4, true);
                            wti.setColumnVisible(5, true);
                        }
                    } catch (ClassCastException cce) {
                        // tried to use ext.wdtab functions on wrong table type
                    }
                }
            }
        });
        toggleStat.setMargin(new Insets(1, 1, 1, 1));
        toggleStat.setToolTipText(bundle.getString("section.statistics.toggle.tooltip"));

        JButton refreshStats = new JButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_STATISTICS_REFRESH));
        refreshStats.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateStatistics();
            }
        });
        refreshStats.setMargin(new Insets(1, 1, 1, 1));
        refreshStats.setToolTipText(bundle.getString("section.statistics.refresh.tooltip"));

        panel.add(toggleStat);
        panel.add(refreshStats);
    }

    /**
     * Set behavior properties.
     */
    private void setBehavior() {
        // Static Field Listener.
        AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(this);

        // Fonts
        tID.setFont(tID.getFont().deriveFont(Font.BOLD));
        // setBehavior must run after createComponents and buildHiearki, because it attaches
        // listeners to their components and disables the webdesk tables of virtual sections.
        lURL.setFont(lURL.getFont().deriveFont(Font.BOLD));

        // Action Listeners
        this.bPublish.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // The button saves only with the lock held. save() checks the lock again before
                // publishing.
                if (editorHelper.hasLock()) {
                    save();
                }
            }
        });

        this.bPreview.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                previewInBrowser();
            }
        });
        if (bInfo != null) {
            this.bInfo.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("url:" + getInformationUrl(section.getId()));
                    }
                    // The URL is built again on each click from the cached feature string and the
                    // current section id.
                    BrowserControl.displayURL(getInformationUrl(section.getId()));
                }
            });
        }
        this.bUndo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                undoWebdesk();
            }
        });

        this.bURL.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                BrowserControl.displayURL(section.getSectionUrl());
            }
        });

        setBackground(background);

        // Changing the sort rule re-sorts the oldstyle tables at once. The new rule reaches the
        // server only on publish.
        cSort.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                sortOldStyle();
            }
        });

        // A virtual section cannot be edited here: both combos are disabled, publish and undo are
        // hidden, and every webdesk table is disabled.
        if (section.isVirtualSection()) {
            cLayout.setEnabled(false);
            cSort.setEnabled(false);
            bPublish.setVisible(false);
            bUndo.setVisible(false);
            setWebdeskEnabled(false);
        }
        // Sorts the oldstyle tables once by the initial selection.
        sortOldStyle();

        // The listener is registered under the section id. closeComp removes it the same way.
        StatisticsManager.getInstance().addStatisticsListener(this, section.getId());
    }

    /**
     * Callback when statistics has been updated
     */
    public void statisticsUpdated() {
        // Builds the button text from section attributes 2 to 5 in the form "label A (ΔB) label C%
        // (ΔD%) ". With attributes "120", "+5", "3" and "1" the numbers read "120 (Δ+5)" and "3%
        // (Δ1%)".
        if (logger.isDebugEnabled()) {
            logger.debug("Section-statistics-button is updating");
        }
        StringBuffer buffer = new StringBuffer();

        buffer.append(bundle.getString("section.statistice.pageviews"));
        buffer.append(StatisticsManager.getInstance().getSectionStatAttribute(section.getId(), 2));
        buffer.append(" (\u0394");
        buffer.append(StatisticsManager.getInstance().getSectionStatAttribute(section.getId(), 3));
        buffer.append(") " + bundle.getString("section.statistice.persentage_of_total"));
        buffer.append(StatisticsManager.getInstance().getSectionStatAttribute(section.getId(), 4));
        buffer.append("% (\u0394");
        buffer.append(StatisticsManager.getInstance().getSectionStatAttribute(section.getId(), 5));
        buffer.append("%) ");
        sectionStatistics.setText(buffer.toString());

        // Attribute 6 becomes the button's link, and the button is shown from now on.
        sectionStatistics.updateUrl(StatisticsManager.getInstance().getSectionStatAttribute(
                section.getId(), 6));
        sectionStatistics.setVisible(true);

        try {
            // Attributes 7 and 8 are parsed as milliseconds since the epoch. A missing or
            // non-numeric value throws, and the tooltip is then cleared.
            Date fromDate = new Date(Long.parseLong(StatisticsManager.getInstance().getSectionStatAttribute(section.getId(), 7)));
            Date toDate = new Date(Long.parseLong(StatisticsManager.getInstance().getSectionStatAttribute(section.getId(), 8)));
            String fromD = format.format(fromDate);
            String toD = format.format(toDate);
            // The tooltip shows the from line and the to line, separated by an HTML line break.
            String tooltip = "<html><body>" + from + fromD + "<br>" + to + toD;
            sectionStatistics.setToolTipText(tooltip);
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("An error occured when updating section-statistics", e);
            }
            sectionStatistics.setToolTipText(null);
        }
    }

    /**
     * Callback when staticfields have been changed
     */
    public void staticFieldEventOccurred(StaticFieldEvent e) {
        // Only TEMPLATES_DOWNLOADED is handled: the layout combo is refilled with the new
        // templates.
        if (e.getType() == StaticFieldEvent.TEMPLATES_DOWNLOADED) {
            templateManager = AbstractManagerFactory.getDefaultTemplateManager();

            // The combo's items are replaced between setIsUpating(true) and setIsUpating(false). A
            // failure while reading layouts is logged, and the flag is still reset.
            cLayout.setIsUpating(true);
            try {
                cLayout.removeAllItems();
                GridLayout[] gl = templateManager.getGridLayouts(section.getPublicationId());
                if (section.isVirtualSection()) {
                    gl = templateManager.getGridLayouts(section.getVirtualSourcePubId());
                }
                Arrays.sort(gl, new AbstractLayoutComparator());
                for (int i = 0; i < gl.length; i++) {
                    cLayout.addItem(gl[i]);
                }
            } catch (Exception ex) {
                logger.error("error when getting gridlayouts", ex);
            }
            cLayout.setIsUpating(false);

            // Pushing the section's map back restores the combo's selection after it was refilled.
            editorHelper.updateEditorComponent(section.getMap());
        }
    }

    /**
     * Calls undoWebdesk in the workdeskTable.
     */
    private void undoWebdesk() {
        // Undo order: revert the workdesk moves, reload the webdesk, layout id and workdesk from
        // the server, rebuild the tables at once, release the lock, refill the workdesk, then
        // refresh the layout combo. If the fetch fails, the rebuild uses the local lists.
        workdeskTable.revertMovedArticles();
        try {
            IOSection newSection = (IOSection) GUIConverter.getInstance().get(IOObject.SECTION, section.getId(), section.getPublicationId(), false);
            section.setWebDesk(newSection.getWebDesk());
            section.setPoolLayoutId(newSection.getPoolLayoutId());
            section.setWorkDesk(newSection.getWorkDesk());
        } catch (Exception e) {
            logger.error("error when undoing webdesk", e);
        }

        createWebPanelCenter();
        unlockWebdeskRelation();
        // The workdesk is emptied and refilled from the section's list without the date sort that
        // addArticlesToWorkdesk applies.
        this.workdeskTable.getTableModel().deleteAll();
        Iterator it = section.getWorkDesk().iterator();
        while (it.hasNext()) {
            Object o = it.next();
            workdeskTable.getTableModel().setContent(o);
        }
        editorHelper.updateEditorComponent("poolLayoutId");
    }

    /**
     * Create the main web panel.
     */
    private IOJScrollPane createWebPanelCenter() {
        // When statistics columns are shown, the toggle is clicked off on the old tables and
        // clicked on again after the rebuild, so the new tables show the same columns.
        boolean statOn = false;
        if (toggleStat != null && toggleStat.isSelected()) {
            statOn = true;
            toggleStat.doClick();
        }
        // Old tables are cleaned up before the list is replaced.
        if (webdeskTables != null && webdeskTables.size() > 0) {
            Iterator it = webdeskTables.iterator();
            while (it.hasNext()) {
                ((Cleaner) it.next()).cleanUp();
            }
        }
        webdeskTables = new ArrayList();


        if (webScrollPane == null) {
            webScrollPane = new IOJScrollPane() {

                public boolean isOptimizedDrawingEnabled() {
                    return false;
                }
            };
            webScrollPane.setOpaque(true);
            webScrollPane.setBackground(getBackgroundCol());
        }

        webScrollPane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
        // A new panel is built on each rebuild and stacks the tables vertically. It is wrapped in
        // a panel with a margin of 10 that becomes the viewport view.
        webPanelCenter = new ScrollablePanel(true);
        webPanelCenter.setBackground(getBackgroundCol());
        webPanelCenter.setLayout(new VerticalLayout(0, VerticalLayout.BOTH, VerticalLayout.TOP));


        BorderLayoutPanel blp = new BorderLayoutPanel(10);
        blp.setOpaque(true);
        blp.setBackground(getBackgroundCol());
        blp.addToCenter(webPanelCenter);
        webScrollPane.setViewportView(blp);


        GridElementGroup[] gridElementGroups = null;
        // With no layout selected the groups stay null, and addNewTable then builds a single table
        // without groups.
        if (this.cLayout.getSelectedIndex() >= 0) {
            GridLayout gridLayout =
                    templateManager.getGridLayout(cLayout.getSelectedItem().toString(), section.getPublicationId());
            gridElementGroups = gridLayout.getElementGroups();
        }

        if (flowController != null) {
            flowController.cleanUp();
        }

        // The previous controller is cleaned up first, so old tables no longer report to it.
        flowController = new SectionFlowControllerImpl();

        // Tables must exist before the articles are added, because each relation goes to the table
        // whose interval holds its priority.
        addNewTable(gridElementGroups);
        addArticlesToWebdesk(getArticleIterator());


        // The left-overs panel starts hidden when it has no rows. LeftOverModelListener shows it
        // when rows are inserted and hides it when it empties.
        if (gridMode == PLACEMENT_DYNAMIC || gridMode == PLACEMENT_OLDSTYLE) {
            if (leftOversTable.getModel().getRowCount() < 1) {
                theRestPanel.setVisible(false);
            }
            tabModListener = new LeftOverModelListener();
            leftOversTable.getModel().addTableModelListener(tabModListener);
        }

        if (statOn) {
            toggleStat.doClick();
        }
        // The warning is recounted because the table models were replaced.
        updateWarningPanel();

        if (section.isVirtualSection()) {
            setWebdeskEnabled(false);
        }
        return webScrollPane;
    }

    /**
     * A virtual section always disables its tables, whatever argument is passed.
     */
    private void setWebdeskEnabled(boolean enable) {
        if (section.isVirtualSection()) {
            enable = false;
        }
        Iterator it = webdeskTables.iterator();
        while (it.hasNext()) {
            JComponent o = (JComponent) it.next();
            o.setEnabled(enable);
        }
    }

    /**
     * Sums elementCount over all table models. For example, groups holding 150 and 60 elements
     * give 210, which is above 200 and shows the warning. If a table or its model has another
     * type, the exception leaves the panel as it was.
     */
    private void updateWarningPanel() {
        try {
            Iterator it = webdeskTables.iterator();
            int total = 0;
            while (it.hasNext()) {
                JTable tab = (JTable) it.next();
                AbstractWebdeskTableModel2 mod = (AbstractWebdeskTableModel2) tab.getModel();
                int rows = mod.elementCount();
                total += rows;
            }
            if (total > WARNING_COUNT) {
                warningPanel.setVisible(true);

            } else {
                warningPanel.setVisible(false);
            }
        } catch (Exception e) {
            //dont care
        }
    }

    /**
     * Remembers an article moved from the workdesk so that publishing and undoAddedObjects can
     * handle it.
     */
    public void addToChangedList(IOObject object) {
        objectsFromWorkdesk.add(object);
    }

    public int getLockStatus() {
        return editorHelper.getLockStatus();
    }

    /**
     * Refuses while a rebuild is pending or running, for virtual sections, and when read-only.
     * Without the lock it first compares the local webdesk article ids with the server. If they
     * differ it reloads and shows a warning, but still goes on to lock. The result is true when
     * the lock is already held or was just taken.
     */
    public boolean lock() {
        if (rebuildThread.isWorking()) {
            return false;
        }

        if (section.isVirtualSection()) {
            return false;
        }
        if (isReadOnly()) {
            return false;
        }

        if (!editorHelper.hasLock()) {
            List webdeskIds = new ArrayList();
            Iterator it = webdeskTables.iterator();
            ArrayList sectionRels = new ArrayList();
            while (it.hasNext()) {
                WebdeskTableInterface wt = (WebdeskTableInterface) it.next();
                // Collects the relations of every table, starting at priority 0 with the flag
                // false, only to read their article ids.
                wt.getAllRelations(sectionRels, 0, false);
            }

            it = sectionRels.iterator();
            while (it.hasNext()) {
                IOWebdeskRelation onDesk = (IOWebdeskRelation) it.next();
                webdeskIds.add(new Integer(onDesk.getRelationObject().getId()));
            }
            boolean diff = RIOClientAPI.getAPI().diffSection(section.getId(), webdeskIds);
            if (diff) {
                // the section differs from the server: reload it and tell the user
                reloadFromBase();
                new ErrorWindow(MainFrame.getInstance(),
                        errorBundle.getString("error.sectiondiff.title"),
                        errorBundle.getString("error.sectiondiff.message"),
                        errorBundle.getString("error.window.ok_button_text"),
                        false, true, null);
            }
            boolean locked = false;
            try {
                // A failed lock shows the lock error dialog and returns false without changing the
                // components' lock status.
                editorHelper.lockField("webdesk");
                locked = true;
            } catch (Exception e) {
                ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
            }
            if (locked) {
                editorHelper.setLockStatusOnComponents("webdesk", Lockable.MY_LOCK, null);
            }
            return locked;
        }
        return true;
    }

    public void removeObjectFromWorkdesk(IOObject objectToBeRemoved, boolean sendToServer) {
        // Removes the article's row by id. sendToServer is passed on to the workdesk table.
        workdeskTable.removeArticleWithId(objectToBeRemoved.getId(), sendToServer);
    }

    public boolean isAddedToWorkdesk(int idToBeChecked) {
        if (workdeskTable.checkIfAlreadyAdded(idToBeChecked)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Article is added to workdesk");
            }
            return true;
        }

        return false;
    }

    public boolean isAddedToWebdesk(int idToBeChecked) {
        Iterator iterator = webdeskTables.iterator();
        while (iterator.hasNext()) {
            if (((WebdeskTableInterface) iterator.next()).checkIfAlreadyAdded(idToBeChecked)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Article is added to webdesk");
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Counts the article's occurrences in every webdesk table, so an article placed in two groups
     * counts twice.
     */
    public int articleOnDeskCount(int articleId) {
        Iterator iterator = webdeskTables.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            count += ((WebdeskTableInterface) iterator.next()).articleOnDeskCount(articleId);
        }

        return count;
    }

    /**
     * Puts every article moved from the workdesk that is still found on the webdesk back on the
     * workdesk as a new workdesk relation. Each moved object must be a LightArticle.
     */
    public void undoAddedObjects() {
        Iterator iterator = this.objectsFromWorkdesk.iterator();
        while (iterator.hasNext()) {
            IOObject comp = (IOObject) iterator.next();
            if (this.isAddedToWebdesk(((LightArticle) comp).getId())) {
                IOWorkDeskRelation relation =
                        new IOWorkDeskRelation(this.section.getId(), this.section.getPoolId(),
                        this.section.getPublicationId(), (LightArticle) comp);
                this.workdeskTable.addRow(relation, true);
            }
        }
    }

    public ArrayList getPopupActions() {
        // Right-clicking offers a single action, which releases the lock.
        Action tmp = new AbstractAction(bundle.getString("releaseLock")) {

            public void actionPerformed(ActionEvent ae) {
                releaseLock();
            }
        };
        ArrayList actions = new ArrayList();
        actions.add(tmp);
        return actions;
    }

    /**
     * Builds the preview URL and returns the number after "poolID=", up to the next "&" or the
     * end. For example "x?poolID=42&y=1" gives 42. When parsing fails, the error is logged and -1
     * is returned.
     */
    public int preview() {
        int previewId = -1;
        String url = createPreviewURL();
        try {
            int start = url.indexOf("poolID=");
            int end = url.indexOf("&", start);
            if (end == -1) {
                end = url.length();
            }
            String poolId = url.substring(start + 7, end);
            previewId = Integer.parseInt(poolId);

        } catch (Exception e) {
            logger.error("error when parseInt", e);

        }
        return previewId;

    }

    public void previewInBrowser() {
        previewInBrowser(null);
    }

    public void previewInBrowser(Map articlesToSwap) {
        // Focus moves to the preview button first. An empty URL, which createPreviewURL returns
        // after an error, opens nothing.
        bPreview.requestFocus();

        String url = createPreviewURL(articlesToSwap);
        if (!url.trim().equalsIgnoreCase("")) {
            BrowserControl.displayURL(url);
        }
    }

    private String createPreviewURL() {
        return createPreviewURL(null);
    }

    /**
     * Builds the preview from the layout id, the section id and the webdesk packed as for saving.
     * Each relation whose article id matches a key in articlesToSwap is replaced by a copy that
     * points at the mapped article and keeps the dates, element template, template id and
     * priority. On error a window is shown and "" is returned.
     */
    private String createPreviewURL(Map articlesToSwap) {
        String url = new String();
        HashMap hash = new HashMap();
        try {
            // The selected layout is cast to AbstractLayoutComponent. With nothing selected this
            // throws and the error path is taken.
            hash.put("poolLayoutId", new Integer(((AbstractLayoutComponent) cLayout.getSelectedItem()).getLayoutID()));
            hash.put("sectionId", new Integer(section.getId()));
            if (articlesToSwap != null && articlesToSwap.size() != 0) {
                IORelation[] rels = packRelations(true);
                Iterator it = articlesToSwap.keySet().iterator();
                while (it.hasNext()) {
                    IOObject ob = (IOObject) it.next();
                    for (int i = 0; i < rels.length; i++) {
                        IORelation r = rels[i];
                        if (r.getRelationObject().getId() == ob.getId()) {
                            IOWebdeskRelation old = (IOWebdeskRelation) r;
                            IOWebdeskRelation newRel = new IOWebdeskRelation(old.getContainerId(), old.getPoolId(), old.getPublicationId(), (IOObject) articlesToSwap.get(ob));
                            newRel.setActivateDate(old.getActivateDate());
                            newRel.setExpireDate(old.getExpireDate());
                            if (old.getElementTemplate() != null) {
                                newRel.setElementTemplate(old.getElementTemplate().toString());
                            }
                            newRel.setTemplateId(old.getTemplateId());
                            newRel.setPriority(old.getPriority());
                            rels[i] = newRel;
                        }
                    }
                }
                url = GUIConverter.getInstance().preview(IOObject.POOL, rels, hash);
            } else {
                url = GUIConverter.getInstance().preview(IOObject.POOL, packRelations(true), hash);
            }
        } catch (Exception e) {
            new ErrorWindow(MainFrame.getInstance(),
                    bundle.getString("error.preview.title"),
                    bundle.getString("error.preview.message"),
                    bundle.getString("error.button.ok"),
                    false, true, e);
            logger.error("error when preview", e);
        }
        return url;
    }

    public String getFilenewMenuTitle() {
        return "";
    }

    public boolean addtoFilenewMenu() {
        return false;
    }

    /**
     * Publishes only when the lock is held, and returns true either way.
     */
    public boolean save() {
        if (editorHelper.hasLock()) {
            publishWebdesk();
        }

        return true;
    }

    /**
     * Accepts one LightArticle or a collection of them and puts each at the top of the workdesk
     * unless it is already there. Other objects in a collection are ignored. Any collection
     * returns true, even if nothing was added.
     */
    public boolean receiveObject(Object obj) {
        if (obj instanceof LightArticle) {
            if (!workdeskTable.checkIfAlreadyAdded(((LightArticle) obj).getId())) {
                workdeskTable.addRow(obj, 0);
            }
            return true;
        }
        if (obj instanceof Collection) {
            Iterator it = ((Collection) obj).iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (o instanceof LightArticle) {
                    if (!workdeskTable.checkIfAlreadyAdded(((LightArticle) o).getId())) {
                        workdeskTable.addRow(o, 0);
                    }
                    continue;
                }

            }
            return true;
        }
        return false;
    }

    public void setInitialFocus() {
        workdeskTable.requestFocus();
    }

    public IOSection getSection() {
        return section;

    }

    public Icon getTabIcon() {
        return section.getSIcon();
    }

    public String getTitle() {
        return section.getSectionName();
    }

    public String getTabTitle() {
        return section.getSectionName();
    }

    public int getEditorType() {
        return IOObject.SECTION;
    }

    public IOObject getEditorObject() {
        return section;
    }

    public String getTabToolTipText() {
        return null;
    }

    public JMenu getTaskMenu() {
        return null;
    }

    private int getInitialLockStatus() {
        // Returns 2 when the section's "lockedFields" map has entries and 0 otherwise.
        // createComponents uses this as editorHelper's starting lock status.
        HashMap map = (HashMap) section.getAttribute("lockedFields");
        int status = 0;
        if (map != null && map.size() > 0) {
            status = 2;
        }
        return status;
    }

    public void initialize(IOObject object) {
        
        // The collapsed-groups entry is created once per section id and kept across editors, so
        // createWebdeskTable can always find it.
        if (!collapsedGroupMap.containsKey(object.getId())) {
            collapsedGroupMap.put(object.getId(), new ArrayList());
        }
        initializing = true;
        // The thread starts in its constructor and waits, so it already exists when
        // setSectionTemplate or event handlers call setDirty.
        rebuildThread = new RebuildThread(this);
        // Set so that packRelations treats the first pack as a layout change.
        this.changedLayout = true;
        section = (IOSection) object;

        // Sections this user cannot edit, and virtual sections, are opened read-only.
        if (!section.isEditor() || section.isVirtualSection()) {
            readOnly = true;
        }

        templateManager = AbstractManagerFactory.getDefaultTemplateManager();


        // Finds the GridLayout that matches the section's pool layout id, otherwise falls back to
        // the first one with a warning. This assumes the publication has at least one layout.
        GridLayout gl = null;
        int id = section.getPoolLayoutId();
        GridLayout[] gLs = templateManager.getGridLayouts(section.isVirtualSection() ? section.getVirtualSourcePubId() : section.getPublicationId());
        for (int i = 0; i < gLs.length; i++) {
            if (id == gLs[i].getLayoutID()) { // found it
                gl = gLs[i];
                break;
            }
        }
        if (gl == null) { // did not find it above
            gl = gLs[0]; // select first
            logger.warn("Selected GridLayout(id=" + id + ") did not exist. Will be set to the first element(id=" + gl.getLayoutID() + ")!");
        }
        // gridMode must be known before components are built, because buildHiearki, addNewTable
        // and createWebdeskTable all branch on it.
        gridMode = gl.getPlacementMode();
        webdeskTables = new ArrayList();
        // Order matters: createComponents creates the fields, buildHiearki lays them out and
        // builds the first webdesk, setBehavior wires listeners, and setSectionTemplate pushes the
        // stored layout and sort rule into the combos.
        createComponents();
        buildHiearki();
        setBehavior();
        setSectionTemplate();

        initializing = false;

        layoutAction = new ChangeLayoutAction();
        // The layout listener is added only after setup. Selections made while filling and setting
        // the combo therefore do not reach ChangeLayoutAction.
        cLayout.addActionListener(layoutAction);

        try {
            // A virtual section listens on its source section's id with code 11, other sections on
            // their own id with code 11. Both listen on their pool id with code 23. closeComp and
            // the reconnect listener use the same pairs.
            if (section.isVirtualSection()) {
                AbstractManagerFactory.getDefaultEventManager().subscribe(this, section.getVirtualSourceId(), 11);
                AbstractManagerFactory.getDefaultEventManager().subscribe(this, section.getPoolId(), 23);
            } else {
                AbstractManagerFactory.getDefaultEventManager().subscribe(this, section.getId(), 11);
                AbstractManagerFactory.getDefaultEventManager().subscribe(this, section.getPoolId(), 23);
            }
        } catch (Exception e) {
            logger.error("exception when subscribing", e);
        }
        // A lock held elsewhere marks the components locked by its owner: all components when the
        // LockInfo is web, otherwise only the webdesk components. The tables are then disabled.
        if (section.getLockedFields().size() > 0) {
            HashMap lockMap = section.getLockedFields();
            Iterator i = lockMap.keySet().iterator();
            while (i.hasNext()) {
                LockInfo li = (LockInfo) lockMap.get(i.next());
                if (li.isWeb()) {
                    editorHelper.setLockStatusOnAll(Lockable.LOCKED_BY_OTHER, li.getOwnerName());
                } else {
                    editorHelper.setLockStatusOnComponents("webdesk", Lockable.LOCKED_BY_OTHER, li.getOwnerName());
                }
            }
            setWebdeskEnabled(false);
        } else {
            editorHelper.setLockStatusOnComponents("webdesk", Lockable.NO_LOCK, null);
        }
        
        addComponentFocusListner();
        if (section.isVirtualSection()) {
            setWebdeskEnabled(false);
        }
        // Fetches statistics once at start, in addition to the refresh thread.
        updateStatistics();
        addRereonnectListener();

    }

    /**
     * After a reconnect it unsubscribes and then subscribes again with the same ids and codes as
     * initialize. A failure is only logged.
     */
    private void addRereonnectListener() {
        this.reconnectListener = new ConnectionListener() {

            public void connectionEventOccurred(ConnectionEvent e) {
                if (e.getType() == ConnectionEvent.RECONNECTED_TO_SERVER) {
                    try {
                        if (section.isVirtualSection()) {
                            AbstractManagerFactory.getDefaultEventManager().unsubscribe(SectionEditorImpl.this,
                                    section.getVirtualSourceId(), 11);
                            AbstractManagerFactory.getDefaultEventManager().unsubscribe(SectionEditorImpl.this,
                                    section.getPoolId(), 23);
                        } else {
                            AbstractManagerFactory.getDefaultEventManager().unsubscribe(SectionEditorImpl.this,
                                    section.getId(), 11);
                            AbstractManagerFactory.getDefaultEventManager().unsubscribe(SectionEditorImpl.this,
                                    section.getPoolId(), 23);
                        }

                        if (section.isVirtualSection()) {
                            AbstractManagerFactory.getDefaultEventManager().subscribe(SectionEditorImpl.this,
                                    section.getVirtualSourceId(), 11);
                            AbstractManagerFactory.getDefaultEventManager().subscribe(SectionEditorImpl.this,
                                    section.getPoolId(), 23);
                        } else {
                            AbstractManagerFactory.getDefaultEventManager().subscribe(SectionEditorImpl.this,
                                    section.getId(), 11);
                            AbstractManagerFactory.getDefaultEventManager().subscribe(SectionEditorImpl.this,
                                    section.getPoolId(), 23);
                        }
                    } catch (Exception ex) {
                        logger.warn("subscribing on reconnection failed", ex);
                    }
                }
            }
        };
        AbstractManagerFactory.getDefaultEventManager().addConnectionListener(reconnectListener);
    }

    public void addToBottom(IOWebdeskRelation newRelation) {
        // The last table is the rest or left-overs table, so the new relation goes there.
        // webdeskTables must not be empty.
        WebdeskTableInterface lastTable =
                (WebdeskTableInterface) webdeskTables.get(webdeskTables.size() - 1);
        lastTable.addRow(newRelation, 0);
    }

    public boolean hasLock() {
        return editorHelper.hasLock();
    }

    /**
     * Delegates to unlockWebdeskRelation, which already shows any error dialog, and only logs the
     * outcome.
     */
    public boolean releaseLock() {
        if (unlockWebdeskRelation()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Unlocking webdesk");
            }
            return true;
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Could not unlock webdesk");
            }
            return false;
        }
    }

    /**
     * Undoes initialize: unsubscribes, removes listeners, short keys and statistics hooks, cleans
     * up the tables, takes this editor out of TaskContainer, stops the rebuild thread, and drops
     * references.
     */
    public void closeComp() {
        try {
            if( section.isVirtualSection() ){
                AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, section.getVirtualSourceId(), 11);
                AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, section.getPoolId(), 23);
            }else{
                AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, section.getId(), 11);
                AbstractManagerFactory.getDefaultEventManager().unsubscribe(this, section.getPoolId(), 23);
            }
            
            AbstractManagerFactory.getDefaultEventManager().removeStaticFieldListener(this);
            AbstractManagerFactory.getDefaultEventManager().removeConnectionListener(reconnectListener);
        } catch (Exception e) {
            logger.error("erorr when unsubscribing section", e);
        }
        workdeskTable.cleanup();
        Iterator it = webdeskTables.iterator();
        while (it.hasNext()) {
            ((Cleaner) it.next()).cleanUp();
        }

        AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(ShortKeyManager.TASK, shortkeys);

        StatisticsManager.getInstance().removeStatisticsListener(this, section.getId());
        if (StatisticsManager.getInstance().isStatisticsInstalled()) {
            StatisticsRefreshThread.getInstance().removeStatisticsRefresher(this);
        }

        TaskContainer.getInstance().remove(this);
        editorHelper.cleanUp();
        sectionIconLabel.cleanUp();
        // the left-overs table only exists for dynamic and oldstyle layouts
        if (leftOversTable != null) {
            leftOversTable.cleanUp();
            leftOversTable.getModel().removeTableModelListener(tabModListener);
        }
        // The rebuild loop never leaves run() by itself, so the thread ends only here.
        rebuildThread.stop();
        tabModListener = null;

        cLayout.removeActionListener(layoutAction);
        layoutAction = null;

        leftOversTable = null;
        editorHelper = null;
        sectionIconLabel = null;
        cLayout = null;
        cSort = null;
        bUndo = null;

        poolLayoutController = null;
        // cleanContainer is inherited and runs after every reference above has been released.
        cleanContainer(this);

    }

    public int getObjectId() {
        if (section != null) {
            return section.getId();
        }
        return -1;
    }

    public String getNewObjecttooltip() {
        return "";
    }

    /**
     * A virtual section is always read-only, whatever the stored flag says.
     */
    public boolean isReadOnly() {
        if (section.isVirtualSection()) {
            return true;
        }
        return this.readOnly;
    }

    public void setBackgroundCol(Color c) {
        setBackground(c);
    }

    /**
     * The workdesk table comes first, then the webdesk tables in layout order.
     */
    public ArrayList getAllTables() {
        ArrayList allTables = new ArrayList();

        allTables.add(0, workdeskTable);
        allTables.addAll(1, webdeskTables);

        return allTables;
    }

    public Color getBackgroundCol() {
        return background;
    }

    /**
     * Sorts the section's own webdesk list in place with WebdeskPriorityComparator for the
     * section's rule type. The section's list order therefore changes too.
     */
    private Iterator getArticleIterator() {
        List webdeskList = section.getWebDesk();

        Collections.sort(webdeskList, new WebdeskPriorityComparator(section.getPoolRuleType()));
        Iterator articleIterator = null;
        if (webdeskList != null) {
            articleIterator = webdeskList.iterator();
        }
        return articleIterator;
    }

    /**
     * The workdesk table shows a grid with no vertical cell gap and renders cells with two gray
     * shades.
     */
    private WorkdeskSmartTable createTable() {
        SmartTableConfigurator config = new WorkdeskSmartTableConfigurator();
        WorkdeskSmartTableModel smartTableModel = new WorkdeskSmartTableModel(config);
        WorkdeskSmartTable smartTable = new WorkdeskSmartTable(smartTableModel, config, this.section, this, DefaultFocusManager.getCurrentManager());
        smartTable.getTable().setIntercellSpacing(new Dimension(1, 0));
        Color c1 = new Color(0xc7c5c3);
        Color c2 = new Color(0xb5b4b3);
        smartTable.getTable().setDefaultRenderer(Object.class, new SmartTableObjectCellRenderer(3,c1,c2));
        smartTable.getTable().setShowGrid(true);
        if (section.isVirtualSection()) {
            smartTable.setEnabled(false);
        }
        smartTable.setOpaque(true);
        smartTable.getViewport().setOpaque(true);
        smartTable.getTable().setOpaque(true);
        return smartTable;
    }

    /**
     * Clears the workdesk and refills it from the section, oldest state change first. The sort
     * reorders the section's own list, and rows are added with false as the second argument.
     */
    private void addArticlesToWorkdesk() {
        List workdesk = section.getWorkDesk();
        workdeskTable.getTableModel().deleteAll();

        if (workdesk != null) {
            if (workdeskTable != null) {
                Collections.sort(workdesk, new Comparator() {

                    public int compare(Object o1, Object o2) {
                        LightArticle n1 = (LightArticle) ((IOWorkDeskRelation) o1).getRelationObject();
                        LightArticle n2 = (LightArticle) ((IOWorkDeskRelation) o2).getRelationObject();
                        Calendar c1 = Calendar.getInstance();
                        Calendar c2 = Calendar.getInstance();
                        c1 = n1.getStateChange();
                        c2 = n2.getStateChange();
                        // Compares the state-change times of the two articles, so an earlier
                        // change sorts first.
                        return c1.getTime().compareTo(c2.getTime());
                    }
                });
                Iterator i = workdesk.iterator();
                while (i.hasNext()) {
                    IOObject object = (IOObject) i.next();
                    workdeskTable.addRow(object, false);
                }
            }
        }
    }

    /**
     * Makes poolLayoutController the combo's special handler, then pushes the section's layout id
     * and rule type into the bound components so both combos show the stored values.
     */
    private void setSectionTemplate() {
        cLayout.setSpesialHandling(poolLayoutController);
        int tmpID = section.getPoolLayoutId();
        HashMap tmp = new HashMap();
        tmp.put("poolLayoutId", new Integer(tmpID));
        tmp.put("ruleType", section.getPoolRuleType());
        editorHelper.updateEditorComponent(tmp);
    }

    /**
     * The plugin class name comes from the "sectionEditorPlugin" property and is instantiated with
     * its no-argument constructor. Any failure is logged as a warning and leaves no plugin.
     */
    private void createPlugin() {
        String pluginConfig = (String) AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("sectionEditorPlugin");
        if (pluginConfig != null && pluginConfig.length() > 0) {
            try {
                editorPlugin = (EditorPlugin) Class.forName(pluginConfig).newInstance();
                editorPlugin.setEditor(this);
            } catch (Exception e) {
                logger.warn(e);
            }
        }
    }

    /**
     * The header shows the icon at the left, then the title above the lock icon, with source id,
     * source, id and the close button at the top right. Statistics appear below them when
     * installed.
     */
    private IOJPanel createTitlePanel() {
        IOJPanel titlePanel = new IOJPanel(new BorderLayout());

        IOJPanel idPanel = new IOJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        IOJPanel headerPanel = new IOJPanel(new BorderLayout());
        IOJPanel headerWest = new IOJPanel(new BorderLayout());
        IOJPanel headerEast = new IOJPanel(new BorderLayout());
        headerWest.add(lSectionTitle, BorderLayout.NORTH);
        headerWest.add(this.lockLabel, BorderLayout.SOUTH);
        headerEast.add(idPanel, BorderLayout.NORTH);
        if (StatisticsManager.getInstance().isStatisticsInstalled()) {
            headerEast.add(createStatisticsPanel(), BorderLayout.SOUTH);
        }
        headerPanel.add(headerWest, BorderLayout.CENTER);
        headerPanel.add(headerEast, BorderLayout.EAST);

        // The source id is shown only when it is not empty. The source is shown only when it is
        // non-null and not empty.
        if (!section.getSourceId().equalsIgnoreCase("")) {
            idPanel.add(createTitleLabel(bundle.getString("label.sourceid")));
            idPanel.add(Box.createHorizontalStrut(3));
            idPanel.add(createTitleLabel(new StringBuffer().append(section.getSourceId()).append("").toString()));
            idPanel.add(Box.createHorizontalStrut(6));
        }

        if (section.getSource() != null && !section.getSource().equalsIgnoreCase("")) {
            idPanel.add(createTitleLabel(bundle.getString("label.source")));
            idPanel.add(Box.createHorizontalStrut(3));
            idPanel.add(createTitleLabel(section.getSource()));
            idPanel.add(Box.createHorizontalStrut(6));
        }

        IOJLabel lID = new IOJLabel(bundle.getString("label.id"));
        lID.setFont(lID.getFont().deriveFont(Font.BOLD));
        idPanel.add(Box.createHorizontalStrut(6));
        idPanel.add(lID);
        idPanel.add(Box.createHorizontalStrut(3));
        idPanel.add(tID);
        idPanel.add(Box.createHorizontalStrut(6));

        // getClosebuttonPanel is inherited.
        idPanel.add(getClosebuttonPanel());


        // Icon
        titlePanel.add(this.sectionIconLabel, BorderLayout.WEST);
        titlePanel.add(headerPanel, BorderLayout.CENTER);

        // Outer Header Panel
        BorderLayoutPanel outerTitle = new BorderLayoutPanel(3, 3, 6, 2);
        outerTitle.addToCenter(titlePanel);

        return outerTitle;
    }

    private IOJPanel createStatisticsPanel() {

        IOJPanel p = new IOJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        p.add(this.sectionStatistics);
        p.add(Box.createHorizontalStrut(5));
        sectionStatistics.setVisible(false); // only show when statistics have been updated
        return p;
    }

    private IOJLabel createTitleLabel(String text) {
        IOJLabel l = new IOJLabel(text);
        l.setFont(l.getFont().deriveFont(Font.BOLD));
        return l;
    }

    /**
     * Flattens all webdesk tables into relations with increasing priorities. Each table's
     * getAllRelations appends its relations and returns the next priority to use, starting from 1.
     * With no tables it first creates a rest table for the mode. With no relations it returns one
     * relation to a new, empty LightArticle, so the result is never empty.
     */
    private IOWebdeskRelation[] packRelations(boolean forSaving) {
        int prevPri = -1000;
        ArrayList relations = new ArrayList();
        if (webdeskTables.size() <= 0) {
            WebdeskTableInterface tmpWebdesk;
            // Oldstyle is also the default when gridMode matches no known mode.
            switch (gridMode) {
                case PLACEMENT_FIXED:
                    tmpWebdesk = new WebdeskTable(bundle.getString("webdesk.the_rest"), 0, section, this);
                    break;
                case PLACEMENT_DYNAMIC:
                    tmpWebdesk = new WebdeskTable2(bundle.getString("webdesk.the_rest"), 0, section, this);
                    break;
                case PLACEMENT_OLDSTYLE:
                    tmpWebdesk = new WebdeskTableOldstyle(bundle.getString("webdesk.the_rest"), 0, section, this);
                    break;
                default:
                    tmpWebdesk = new WebdeskTableOldstyle(bundle.getString("webdesk.the_rest"), 0, section, this);
                    break;
            }

            this.createWebdeskTable(bundle.getString("webdesk.the_rest"), tmpWebdesk);
            webdeskTables.add(tmpWebdesk);

            // In dynamic and oldstyle modes this extra rest table is hidden.
            if (gridMode == PLACEMENT_DYNAMIC || gridMode == PLACEMENT_OLDSTYLE) {
                ((JComponent) tmpWebdesk).setVisible(false);
            }
        }
        Iterator iterator = webdeskTables.iterator();
        int priority = 1;
        if (logger.isDebugEnabled()) {
             logger.debug("Number of tables in webdesk: " + webdeskTables.size());
        }
        while (iterator.hasNext()) {
            WebdeskTableInterface webdesk = (WebdeskTableInterface) iterator.next();
            // The flag given to getAllRelations is always true for saving. Otherwise it is false
            // during initialization, right after a layout change, or in oldstyle mode, and true in
            // every other case. For example, a fixed layout repacked by updateSection after setup
            // passes true.
            boolean tmp = !initializing;
            if (tmp) {
                tmp = !changedLayout;
            }
            if (gridMode == PLACEMENT_OLDSTYLE) {
                tmp = false;
            }
            if (forSaving) {
                tmp = forSaving;
            }
            priority = webdesk.getAllRelations(relations, priority, tmp);
        }
        // The layout change counts as handled after one pack.
        changedLayout = false;
        if (relations.size() <= 0) {
            IOWebdeskRelation[] webdeskRelation = new IOWebdeskRelation[1];
            if (logger.isDebugEnabled()) logger.debug("Creates new lightarticle");
            webdeskRelation[0] = new IOWebdeskRelation(section.getId(), section.getPoolId(), section.getPublicationId(), new LightArticle());
             return webdeskRelation;

        } else {
            IOWebdeskRelation[] webdeskRelation = new IOWebdeskRelation[relations.size()];
            iterator = relations.iterator();
            if (logger.isDebugEnabled()) logger.debug("Number of webdesk relations packed: " + relations.size());
            for (int i = 0; i < relations.size(); i++) {
                IOWebdeskRelation newRelation = (IOWebdeskRelation) iterator.next();
                webdeskRelation[i] = newRelation;
                if (logger.isDebugEnabled()) {
                    logger.debug("Added to the table: "

                            + ((LightArticle) webdeskRelation[i].getRelationObject()).getId()
                            + " " + ((LightArticle) webdeskRelation[i].getRelationObject()).getTitle()
                            + ":" + (String) webdeskRelation[i].getElementTemplate()
                            + " " + webdeskRelation[i].getTemplateId());
                }
            }

            return webdeskRelation;

        }
    }

    /**
     * Releases every lock held by editorHelper and marks the webdesk unlocked. An ExportException
     * shows its error code in a window; any other failure shows the lock error dialog. Both return
     * false.
     */
    private boolean unlockWebdeskRelation() {
        try {
            editorHelper.unlockAll();
            editorHelper.setLockStatusOnComponents("webdesk", Lockable.NO_LOCK, null);
            return true;
        } catch (ExportException e) {
            new ErrorWindow(MainFrame.getInstance(),
                    bundle.getString("error.save.export.title"),
                    bundle.getString("error.save.export.text") + e.getErrorCode() + " " + e.getLocalizedMessage(),
                    bundle.getString("error.button.ok"),
                    false, true, e);
            logger.warn("Error when updating section ywith error " + e.toString());
            if (logger.isDebugEnabled()) {
                logger.debug("error", e);
            }
            return false;
        } catch (Exception e) {
            logger.error("error when lockin section", e);
            ErrorDialogFactory.getInstance().showErrorDialog(ErrorDialogFactory.ILLEGALOPERATION_LOCK, e);
            return false;
        }

    }

    /**
     * Relation events go to handleRelationEvent. Object events count only when they concern this
     * section's pool or this section itself, and the event must then be an ECSObjectEvent. Any
     * exception is logged and dropped.
     */
    public void handleEvent(ECSEvent e) {

        try {

            if (e instanceof ECSRelationEvent) {
                handleRelationEvent((ECSRelationEvent) e);

            } else if ((e.getObjectType() == IOObject.POOL && e.getObjectId() == section.getPoolId())
                    || (e.getObjectType() == IOObject.SECTION && e.getObjectId() == section.getId())) {
                ECSObjectEvent event = (ECSObjectEvent) e;

                switch (event.getEventType()) {
                    case ECSObjectEvent.FIELD_LOCKED:
                        // A lock taken by someone else disables the tables and shows the owner.
                        // This is skipped when getLockStatus() is 1.
                        if (getLockStatus() != 1) {
                            editorHelper.setLockStatusOnComponents("webdesk", Lockable.LOCKED_BY_OTHER, event.getOwnerName());
                            setWebdeskEnabled(false);
                        }
                        break;
                    case ECSObjectEvent.FIELD_UNLOCKED:
                        // A web unlock means the content may have changed, so the section is
                        // reloaded before the tables are enabled again.
                        if (event.getIsWeb()) {
                            reloadFromBase();
                        }
                        editorHelper.setLockStatusOnComponents("webdesk", Lockable.NO_LOCK, null);
                        setWebdeskEnabled(true);
                        break;
                    case ECSObjectEvent.OBJECT_MODIFIED:
                        // A modification elsewhere updates the sort combo and the layout id from
                        // the event object's map.
                        cSort.updateComponent((String) event.getIOObject().getMap().get("ruleType"));
                        setLayoutId((Integer) event.getIOObject().getMap().get("poolLayoutId"));
                        break;
                    case ECSObjectEvent.OBJECT_LOCK_BROKEN:
                        // A broken lock drops all lock marks, undoes the local webdesk changes,
                        // and refreshes every component from the object.
                        editorHelper.resetLockStatusAtAllComponents();
                        this.undoWebdesk();
                        editorHelper.updateAllComponentsFromObject();
                        break;
                    case ECSObjectEvent.OBJECT_LOCK_TAKEN:
                        String message = bundle.getString("locktaken.dialog.message");
                        // "$1" in the message becomes the tab title and "$2" the section id. After
                        // the dialog the section is reloaded with lock status 2.
                        message = neo.client.gui.util.StringUtil.replaceString(message, "$1", getTabTitle());
                        message = neo.client.gui.util.StringUtil.replaceString(message, "$2", section.getId() + "");
                        new ErrorWindow(MainFrame.getInstance(),
                                bundle.getString("locktaken.dialog.title"),
                                message,
                                bundle.getString("error.button.ok"),
                                false, false, null);
                        editorHelper.resetLockStatusAtAllComponents();
                        reloadFromBase(2);
                        break;
                }
            }
            // Virtual sections stay disabled whatever the event enabled.
            if( section.isVirtualSection() ){
                setWebdeskEnabled(false);
            }            
        } catch (Exception ex) {
            logger.error("error with event handling", ex);
        }
    }

    /**
     * Scans the combo from the last item to the first. A matching GridLayout id updates the
     * section and the combo; with no match nothing changes.
     */
    private void setLayoutId(int id) {
        for (int i = cLayout.getItemCount() - 1; i >= 0; i--) {
            if (id == ((GridLayout) cLayout.getItemAt(i)).getLayoutID()) {
                section.setPoolLayoutId(id);
                cLayout.updateComponent(new Integer(id));
            }
        }
    }

    /**
     * Checks the workdesk first and then every webdesk table.
     */
    public boolean checkIfAlreadyAdded(int idToBeChecked) {
        if (workdeskTable.checkIfAlreadyAdded(idToBeChecked)) {
            if (logger.isDebugEnabled()) {
                logger.debug("Article is added to workdesk");
            }
            return true;
        }

        return isAddedToWebdesk(idToBeChecked);
    }

    /**
     * Puts each relation into the first table whose interval accepts its priority. When none
     * accepts it, the loop ends on the last table, the rest table, which receives the relation.
     * Relations to articles with negative ids are skipped.
     */
    private void addArticlesToWebdesk(Iterator articleIterator) {
        int indexOfElement;
        if (articleIterator == null || webdeskTables == null || webdeskTables.size() == 0) {
            return;
        }

        indexOfElement = 0;
        while (articleIterator.hasNext()) {
            IOWebdeskRelation wi = (IOWebdeskRelation) articleIterator.next();
            if (wi.getRelationObject().getId() < 0) {
                continue;
            }

            WebdeskTableInterface current = null;
            Iterator webdeskTableIterator = webdeskTables.iterator();

            while (webdeskTableIterator.hasNext()) {
                current = (WebdeskTableInterface) webdeskTableIterator.next();
                if (current.validIntervall(wi.getPriority())) {
                    break;
                }
            }
            JTable tmpTable = (JTable) current;
            indexOfElement = ((AbstractWebdeskInterface) tmpTable.getModel()).getStartIndex();

            // The element template label comes from the layout with the relation's template id.
            // With no such layout the label is left unchanged.
            AbstractLayoutComponent alc = templateManager.getLayout(wi.getTemplateId(), section.getPublicationId());
            if (alc != null) {
                wi.setElementTemplate(alc.getLabel());
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("No hit on layout id:" + wi.getTemplateId());
                }
            }
            // Priority 0 appends at the end. Otherwise the position is the priority minus the
            // table's start index: a table starting at 5 puts priority 7 at position 2.
            if (wi.getPriority() == 0) {
                current.addRow(wi, Integer.MAX_VALUE);
            } else {
                current.addRow(wi, wi.getPriority() - indexOfElement);
            }

        }
    }

    /**
     * Creates one table per group and then the rest table. In fixed mode start indexes run from 1
     * and grow by each group's element count: groups with 3 and 4 elements start at 1 and 4, and
     * the rest table at 8. In dynamic mode each table starts at its group's minimum priority, and
     * the left-overs table at the highest maximum plus one.
     */
    private void addNewTable(GridElementGroup[] gridElementGroups) {
        int startIndex = 1;
        WebdeskTableInterface webdesk = null;
        int max = 0;
        int min = 0;

        // Oldstyle ignores the groups and always takes the single-table path below.
        if (this.gridMode == PLACEMENT_OLDSTYLE) {
            gridElementGroups = null;
        }

        if (gridElementGroups != null) {
            for (int i = 0; i < gridElementGroups.length; i++) {
                if (gridMode == PLACEMENT_DYNAMIC) {
                    // max keeps the largest group maximum seen so far, while min is reset to each
                    // group's own minimum.
                    if (gridElementGroups[i].getMaxPrio() > max) {
                        max = gridElementGroups[i].getMaxPrio();
                    }
                    min = gridElementGroups[i].getMinPrio();
                }
                GridElement[] elements = gridElementGroups[i].getElements();

                switch (gridMode) {
                    case PLACEMENT_FIXED:
                        webdesk = new WebdeskTable(gridElementGroups[i].getLabel(), startIndex, gridElementGroups[i], templateManager, section, this);
                        break;
                    case PLACEMENT_DYNAMIC:
                        webdesk = new WebdeskTable2(gridElementGroups[i].getLabel(), min, gridElementGroups[i], templateManager, section, this, flowController);
                        break;
                    case PLACEMENT_OLDSTYLE:
                        webdesk = new WebdeskTableOldstyle(gridElementGroups[i].getLabel(), min, gridElementGroups[i], templateManager, section, this);
                        break;
                }
                this.createWebdeskTable(gridElementGroups[i].getLabel(), webdesk);
                startIndex += elements.length;
                setWidthOnTableElements(gridElementGroups[i], webdesk);

            }
        } else {
            // Without groups, the single table starts at priority 11 and has no upper bound, so
            // the rest table starts at the largest int, max + 1.
            min = 11;
            max = Integer.MAX_VALUE - 1;
            webdesk = new WebdeskTableOldstyle("Test", min, null, templateManager, section, this);
            this.createWebdeskTable("Test", webdesk);
            startIndex = Integer.MAX_VALUE;
            setWidthOnTableElements(null, webdesk);
        }

        switch (gridMode) {
            case PLACEMENT_FIXED:
                webdesk = new WebdeskTable(bundle.getString("webdesk.the_rest"), startIndex, section, this);
                this.createWebdeskTable(bundle.getString("webdesk.the_rest"), webdesk);
                ((JTable) webdesk).getColumnModel().getColumn(1).setMaxWidth(120);
                break;
            case PLACEMENT_DYNAMIC:
                // Only in dynamic mode is the left-overs table registered as the controller's
                // outbox.
                leftOversTable = new WebdeskTable2(bundle.getString("webdesk.the_rest"), max + 1, section, this);
                flowController.registerOutbox(leftOversTable);
                this.createWebdeskTable(bundle.getString("webdesk.the_rest"), leftOversTable);
                // The left-overs table's first two columns are fixed at 18 pixels, and column 4 is
                // capped at 120.
                leftOversTable.getColumnModel().getColumn(4).setMaxWidth(120);
                leftOversTable.getColumnModel().getColumn(1).setMinWidth(18);
                leftOversTable.getColumnModel().getColumn(1).setMaxWidth(18);
                leftOversTable.getColumnModel().getColumn(0).setMaxWidth(18);
                leftOversTable.getColumnModel().getColumn(0).setMinWidth(18);
                break;
            case PLACEMENT_OLDSTYLE:
                leftOversTable = new WebdeskTable2(bundle.getString("webdesk.the_rest"), max + 1, section, this);
                this.createWebdeskTable(bundle.getString("webdesk.the_rest"), leftOversTable);
                leftOversTable.getColumnModel().getColumn(4).setMaxWidth(120);
                leftOversTable.getColumnModel().getColumn(1).setMinWidth(18);
                leftOversTable.getColumnModel().getColumn(1).setMaxWidth(18);
                leftOversTable.getColumnModel().getColumn(0).setMaxWidth(18);
                leftOversTable.getColumnModel().getColumn(0).setMinWidth(18);
                break;
        }
    }

    /**
     * Wraps a table in a lowered bevel panel under a title row with a collapse toggle, appends it
     * to webdeskTables, and adds it to webPanelCenter. The collapsed state is looked up and stored
     * by title in this section's collapsedGroupMap entry, so it survives rebuilds.
     */
    private void createWebdeskTable(final String webdeskTitle, final WebdeskTableInterface webdesk) {
        final BorderLayoutPanel webdeskPanel = new BorderLayoutPanel(1);
        webdeskPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        webdeskPanel.addToCenter((JComponent) webdesk);
        webdeskTables.add(webdesk);

        IOJPanel tPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        final JToggleButton tButton = new JToggleButton();
        tButton.setMargin(new Insets(1, 1, 1, 1));
        tButton.setIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_EXPANDED_COLUMN));
        tButton.setSelectedIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_COLLAPSED_COLUMN));
        tButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                JToggleButton b = (JToggleButton) e.getSource();
                webdeskPanel.setVisible(!b.isSelected());

                // The entry exists because initialize created it for this section id.
                Collection c = (Collection) SectionEditorImpl.collapsedGroupMap.get(section.getId());
                if (c.contains(webdeskTitle)) {
                    c.remove(webdeskTitle);
                } else {
                    c.add(webdeskTitle);
                }
            }
        });

        tPanel.add(tButton);
        tPanel.add(Box.createHorizontalStrut(5));

        Collection c = (Collection) collapsedGroupMap.get(section.getId());
        if (c.contains(webdeskTitle)) {
            tButton.setSelected(true);
            webdeskPanel.setVisible(false);
        } else {
            tButton.setSelected(false);
            webdeskPanel.setVisible(true);
        }

        IOJLabel label = new IOJLabel(webdeskTitle);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 16f));
        tPanel.add(label);

        IOJPanel titleAndTablePanel = new IOJPanel(new BorderLayout());
        titleAndTablePanel.add(tPanel, BorderLayout.NORTH);
        titleAndTablePanel.add(webdeskPanel, BorderLayout.CENTER);
        titleAndTablePanel.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);

        // Tables that are not JTable are not counted for the warning.
        try {
            JTable tab = (JTable) webdesk;
            tab.getModel().addTableModelListener(warningListener);
        } catch (Exception ex) {
        }

        // All three modes add the panel to webPanelCenter with a ScrollFix. Dynamic and oldstyle
        // also store it in theRestPanel.
        switch (gridMode) {
            case PLACEMENT_FIXED: {
                IOJPanel tablesPanel = new IOJPanel(new BorderLayout());
                tablesPanel.add(titleAndTablePanel, BorderLayout.NORTH);
                webPanelCenter.add(tablesPanel);
                new ScrollFix(webScrollPane, tablesPanel, (JComponent) webdesk);
                break;
            }
            case PLACEMENT_DYNAMIC: {
                theRestPanel = new IOJPanel(new BorderLayout());
                theRestPanel.add(titleAndTablePanel, BorderLayout.NORTH);
                webPanelCenter.add(theRestPanel);
                new ScrollFix(webScrollPane, theRestPanel, (JComponent) webdesk);
                break;
            }
            case PLACEMENT_OLDSTYLE: {
                theRestPanel = new IOJPanel(new BorderLayout());
                theRestPanel.add(titleAndTablePanel, BorderLayout.NORTH);
                webPanelCenter.add(theRestPanel);
                new ScrollFix(webScrollPane, theRestPanel, (JComponent) webdesk);
                break;
            }
        }
    }

    /**
     * With no group, columns 0 and 1 are fixed at 18 pixels and column 3 at 50. Otherwise the
     * widths come from label text measured in a plain IOJLabel's font: the widest default template
     * label, the widest allowed template label, and in dynamic mode the widest grid element name.
     */
    private void setWidthOnTableElements(GridElementGroup gridElementGroup, WebdeskTableInterface webdesk) {
        if (gridElementGroup == null) {
            ((JTable) webdesk).getColumnModel().getColumn(1).setMinWidth(18);
            ((JTable) webdesk).getColumnModel().getColumn(0).setMinWidth(18);
            ((JTable) webdesk).getColumnModel().getColumn(3).setMinWidth(50);

            ((JTable) webdesk).getColumnModel().getColumn(1).setMaxWidth(18);
            ((JTable) webdesk).getColumnModel().getColumn(0).setMaxWidth(18);
            ((JTable) webdesk).getColumnModel().getColumn(3).setMaxWidth(50);
            return;
        }
        GridElement[] grids = gridElementGroup.getElements();
        int minLength1 = 0, minLength2 = 0, minLength3 = 0;
        for (int j = 0; j < grids.length; j++) {
            int tmp;
            IOJLabel l = new IOJLabel();
            String label = "";
            ElementLayout el = templateManager.getElementLayout(grids[j].getDefaultTemplate(), section.getPublicationId());


            if (el != null) {
                label = el.getLabel();
            }

            tmp = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()), label);
            if (tmp > minLength2) {
                minLength2 = tmp;
            }

            String key = grids[j].getAllowedTemplateGroup();
            LayoutGroup allowdLayoutGroup = templateManager.getElementLayoutGroup(key, section.getPublicationId());
            // getElementLayoutGroup must return a group for each element's allowed template key,
            // because its layouts are read without a check.
            AbstractLayoutComponent[] arrayOftempl = allowdLayoutGroup.getLayouts();

            for (int k = 0; k < arrayOftempl.length; k++) {
                AbstractLayoutComponent comp = arrayOftempl[k];


                if (comp != null) {
                    label = comp.getLabel();
                } else {
                    label = "";
                }


                tmp = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()), label);
                if (tmp > minLength1) {
                    minLength1 = tmp;
                }
            }
            if (gridMode == PLACEMENT_DYNAMIC) {
                String gridname = grids[j].getName();
                int temp2 = SwingUtilities.computeStringWidth(l.getFontMetrics(l.getFont()), gridname);
                if (temp2 > minLength3) {
                    minLength3 = temp2;
                }
            }
        }
        // Fixed mode sizes columns 1 and 2 to the widest labels, with 6 pixels of slack as the
        // maximum.
        switch (gridMode) {
            case PLACEMENT_FIXED:
                ((JTable) webdesk).getColumnModel().getColumn(1).setMinWidth(minLength1);
                ((JTable) webdesk).getColumnModel().getColumn(2).setMinWidth(minLength2);

                ((JTable) webdesk).getColumnModel().getColumn(1).setMaxWidth(minLength1 + (3 * 2));
                ((JTable) webdesk).getColumnModel().getColumn(2).setMaxWidth(minLength2 + (3 * 2));
                break;

            case PLACEMENT_DYNAMIC:                             // caps both template column widths at 100

                // A widest label of 130 pixels gives a minimum of 100 and a maximum of 106.
                int templ = minLength1;                         // the minWidth of the column where row template names can be set
                if (templ > 100) {
                    templ = 100;
                }

                int defTemp = minLength2;                       // the minWidth of the column where the default row template name is shown
                if (defTemp > 100) {
                    defTemp = 100;
                }

                ((JTable) webdesk).getColumnModel().getColumn(4).setMinWidth(templ);
                ((JTable) webdesk).getColumnModel().getColumn(5).setMinWidth(defTemp);
                ((JTable) webdesk).getColumnModel().getColumn(1).setMinWidth(18);
                ((JTable) webdesk).getColumnModel().getColumn(0).setMinWidth(18);

                ((JTable) webdesk).getColumnModel().getColumn(4).setMaxWidth(templ + (3 * 2));
                ((JTable) webdesk).getColumnModel().getColumn(5).setMaxWidth(defTemp + (3 * 2));
                ((JTable) webdesk).getColumnModel().getColumn(1).setMaxWidth(18);
                ((JTable) webdesk).getColumnModel().getColumn(0).setMaxWidth(18);

                ((JTable) webdesk).getColumnModel().getColumn(2).setMaxWidth(minLength3 + (3 * 2));
                ((JTable) webdesk).getColumnModel().getColumn(2).setMinWidth(minLength3);
                break;
            // Oldstyle uses the same fixed widths as a table without a group.
            case PLACEMENT_OLDSTYLE:
                ((JTable) webdesk).getColumnModel().getColumn(1).setMinWidth(18);
                ((JTable) webdesk).getColumnModel().getColumn(0).setMinWidth(18);
                ((JTable) webdesk).getColumnModel().getColumn(3).setMinWidth(50);

                ((JTable) webdesk).getColumnModel().getColumn(1).setMaxWidth(18);
                ((JTable) webdesk).getColumnModel().getColumn(0).setMaxWidth(18);
                ((JTable) webdesk).getColumnModel().getColumn(3).setMaxWidth(50);
                break;
        }
    }

    /**
     * Adds to the workdesk the relations of this section not already there. Webdesk relations are
     * skipped, and workdesk relations are added directly. A section-article relation is used only
     * when marked at the workdesk: its light article is fetched, and a failed fetch skips it. It
     * is added only if it is on neither desk.
     */
    private void addToWorkdesk(ArrayList list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            IORelation tmp = ((IORelation) iterator.next());

            if (workdeskTable.checkIfAlreadyAdded(tmp.getRelationObject().getId())) {
                continue;
            }

            if (tmp instanceof IOWebdeskRelation) {
                continue;
            } else if (tmp instanceof IOWorkDeskRelation) {
                if (tmp.getContainerId() == section.getId()) {
                workdeskTable.addRow((IOWorkDeskRelation) tmp, false);
                }
            } else {
                if (tmp.getContainerId() == section.getId()) {
                    if (tmp instanceof IOSectionArticleRelation) {
                        IOSectionArticleRelation rel = (IOSectionArticleRelation) tmp;
                        if (!rel.isAtWorkDesk()) {
                            continue;
                        }
                        try {
                            IOObject relObject = GUIConverter.getInstance().getLight(rel.getArticleId(), 1, ((IOSectionArticleRelation) tmp).getPublicationId(), true);
                            tmp = new IOWorkDeskRelation(section.getId(), section.getPoolId(), section.getPublicationId(), relObject);
                        } catch (Exception e) {
                            continue;
                        }
                    }
                     
                    IOWorkDeskRelation rel = (IOWorkDeskRelation) tmp;
                    if (rel.getContainerId() == section.getId()) if (!checkIfAlreadyAdded(((LightArticle) rel.getRelationObject()).getId())) {
                        workdeskTable.addRow(rel, false);
                    }
                   
                }
            }
        }
    }

    /**
     * Removes each object's row from the workdesk table.
     */
    private void removeFromWorkdesk(ArrayList list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            workdeskTable.removeObjectFromTable((IOObject) iterator.next());
        }
    }

    /**
     * Runs under this editor's monitor and works on a copy of the event's relations. Webdesk
     * changes are written into the section's webdesk list and applied through a rebuild, except
     * where getLockStatus() is 1. Workdesk changes go straight to workdeskTable.
     */
    private void handleRelationEvent(final ECSRelationEvent event) {
        synchronized (this) {
            final ArrayList rels = new ArrayList(event.getRelations());
            Iterator it = rels.iterator();


            switch (event.getEventType()) {
                case ECSRelationEvent.OBJECT_ADDED_TO: {
                    // An addition from the web reloads the whole section without touching the lock
                    // status.
                    if (event.getIsWeb()) {
                        reloadFromBase(-1, false);
                    } else {
                        ArrayList list = new ArrayList(event.getRelations());


                        if (list.size() > 0) {

                            IORelation tmp = (IORelation) list.get(0);
                            // The type of the first relation decides whether the batch is fed to
                            // addToWorkdesk.
                            if (tmp instanceof IOSectionArticleRelation || tmp instanceof IOWorkDeskRelation) {
                                addToWorkdesk(list);
                            }

                            if (getLockStatus() != 1) {
                                if (tmp instanceof IOWebdeskRelation) {
                                    IOWebdeskRelation w = (IOWebdeskRelation) tmp;

                                    WebdeskTableInterface current = null;
                                    Iterator webdeskTableIterator = webdeskTables.iterator();

                                    while (webdeskTableIterator.hasNext()) {
                                        current = (WebdeskTableInterface) webdeskTableIterator.next();
                                        if (current.validIntervall(w.getPriority())) {
                                            break;
                                        }
                                    }

                                    // Makes room in the receiving WebdeskTable2. In priority
                                    // order, the first section entry in that table's interval with
                                    // the new relation's priority, and every later entry in the
                                    // interval, moves up by one, or becomes 0 once at or above
                                    // endPri. With start 5 and 3 allowed rows, endPri is 8, and a
                                    // new relation at 6 moves entries at 6 and 7 to 7 and 8.
                                    try {
                                        WebdeskTable2 wtab = (WebdeskTable2) current;
                                        int endPri = wtab.getStartIndex() + wtab.getAllowedRowCount();

                                        ArrayList l = new ArrayList();
                                        wtab.getAllRelations(l, wtab.getStartIndex(), false);

                                        Iterator iter = getArticleIterator();
                                        boolean changePri = false;
                                        while (iter.hasNext()) {

                                            IOWebdeskRelation item = (IOWebdeskRelation) iter.next();
                                            int artPri = item.getPriority();
                                            if (!wtab.validIntervall(artPri)) {
                                                continue;
                                            }

                                            if (item.getPriority() == w.getPriority()) {
                                                changePri = true;
                                            }
                                            if (changePri) {
                                                if (item.getPriority() != 0) {
                                                    if (item.getPriority() >= endPri) {
                                                        item.setPriority(0);
                                                    } else {
                                                        item.setPriority(item.getPriority() + 1);
                                                    }
                                                }
                                            }

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The new relation is added even if the shift failed. The
                                    // tables pick it up on the next rebuild.
                                    section.getWebDesk().add(w);
                                    rebuildThread.setDirty();
                                }
                            }
                        }

                    }

                    break;

                }
                case ECSRelationEvent.OBJECT_REMOVED_FROM: {

                    removeFromWorkdesk(new ArrayList(event.getRelations()));
                    break;
                }
                case ECSRelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO: {
                    ArrayList workChanges = new ArrayList();
                    ArrayList webChanges = new ArrayList();
                    if (rels.size() > 0) {
                        while (it.hasNext()) {
                            Object o = it.next();

                            // A webdesk relation is added to the section unless an entry for the
                            // same article at the same priority is already there.
                            if (o instanceof IOWebdeskRelation) {
                                if (getLockStatus() == 1) {
                                    continue;
                                }
                                IOWebdeskRelation webR = (IOWebdeskRelation) o;
                                Iterator webIter = section.getWebDesk().iterator();
                                IOWebdeskRelation toMod = null;
                                while (webIter.hasNext()) {
                                    IOWebdeskRelation onDesk = (IOWebdeskRelation) webIter.next();
                                    int onDeskId = onDesk.getRelationObject().getId();
                                    int relId = webR.getRelationObject().getId();
                                    if (onDeskId == relId) {
                                        if (onDesk.getPriority() == webR.getPriority()) {
                                            toMod = onDesk;
                                        }
                                    }
                                }
                                if (toMod == null) {
                                    section.getWebDesk().add(webR);
                                }


                                continue;
                            } else if (o instanceof IOSectionArticleRelation) {
                                IOSectionArticleRelation rel = (IOSectionArticleRelation) o;


                                // Relations for another pool are ignored.
                                if (section.getPoolId() != rel.getPoolId()) {
                                    continue;
                                }

                                // A relation marked removed is taken out of the list, so
                                // addToWorkdesk below will not add it back, and its workdesk row
                                // is removed.
                                if (rel.getMap().get("removed") != null) {
                                    if (((Boolean) rel.getMap().get("removed")).booleanValue()) {
                                        it.remove();
                                        workdeskTable.removeArticleWithId(rel.getArticleId(), false);

                                    }
                                }

                                if (!rel.isAtWorkDesk()) {
                                    workdeskTable.removeArticleWithId(rel.getArticleId(), false);
                                }

                                if (getLockStatus() == 1) {
                                    continue;
                                }
                                // With the lock not held here, a removed relation also removes the
                                // webdesk entry with the same article and priority.
                                if (rel.getMap().containsKey("removed")) {
                                    if (((Boolean) rel.getMap().get("removed")).booleanValue()) {
                                        IOWebdeskRelation relToDelete = null;
                                        Iterator webIter = ((ArrayList) section.getWebDesk()).iterator();
                                        while (webIter.hasNext()) {
                                            IOWebdeskRelation onDesk = (IOWebdeskRelation) webIter.next();
                                            int artId = onDesk.getRelationObject().getId();
                                            if (artId == rel.getArticleId()) {
                                                if (onDesk.getPriority() == rel.getPriority().intValue()) {
                                                    webIter.remove();
                                                    relToDelete = onDesk;
                                                }
                                            }

                                        }
                                    }

                                }

                                continue;
                            } else if (o instanceof IOWorkDeskRelation) {
                                IOWorkDeskRelation rel = (IOWorkDeskRelation) o;

                            }

                        }
                        if (getLockStatus() != 1) {
                            rebuildThread.setDirty();
                        }

                        // The relations left in the list go to addToWorkdesk, which skips webdesk
                        // relations itself.
                        addToWorkdesk(rels);


                    }


                    break;

                }
                case ECSRelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO_WEBDESK: {


                    // While getLockStatus() is 1 the whole event is ignored, including its
                    // workdesk changes.
                    if (getLockStatus() == 1) {
                        break;
                    }
                    Collection remove = new ArrayList();
                    List webDeskRelations = new ArrayList();


                    while (it.hasNext()) {
                        Object o = it.next();
                        if (o instanceof IOWebdeskRelation) {
                            IOWebdeskRelation rel = (IOWebdeskRelation) o;
                            if (rel.getMap().containsKey("removed")) {
                                if (((Boolean) rel.getMap().get("removed")).booleanValue()) {
                                    remove.add(rel);
                                    continue;
                                }
                            }
                            webDeskRelations.add(rel);
                            continue;
                        } else if (o instanceof IOSectionArticleRelation) {
                            IOSectionArticleRelation rel = (IOSectionArticleRelation) o;
                            if (rel.getMap().containsKey("removed")) {
                                if (((Boolean) rel.getMap().get("removed")).booleanValue()) {
                                    remove.add(rel);
                                    continue;
                                }
                            }

                        }

                    }


                    // The webdesk relations not marked removed replace the section's whole webdesk
                    // list. Relations marked removed are also left out of the workdesk update.
                    section.setWebDesk(webDeskRelations);
                    rebuildThread.setDirty();
                    rels.removeAll(remove);
                    addToWorkdesk(rels);
                    break;
                }
                default:

                    break;
            }
        }
    }

    /**
     * Does nothing while a rebuild is pending or running. It holds the RebuildThread monitor, so
     * the rebuild loop stays parked in wait() and setDirty() calls from other threads block until
     * publishing ends. Any exception shows the save error and skips the remaining steps, including
     * the unlock.
     */
    private void publishWebdesk() {
        if (rebuildThread.isWorking()) {
            return;
        }

        synchronized (rebuildThread) {


            bPublish.requestFocus();

            // In oldstyle mode, a table whose priorities fail checkPriorities stops the save
            // before anything is sent.
            if (gridMode == PLACEMENT_OLDSTYLE) {
                if (!checkOldstylePriorities()) {
                    new ErrorWindow(MainFrame.getInstance(),
                            bundle.getString("error.priority.title"),
                            bundle.getString("error.priority.message"),
                            bundle.getString("error.button.ok"),
                            false, false, null);
                    return;
                }
            }
            try {
                // Moved articles first lose their workdesk relations on the server. A failure for
                // one article is logged, and the next one is tried.
                Iterator i = objectsFromWorkdesk.iterator();
                while (i.hasNext()) {
                    LightArticle article = (LightArticle) i.next();
                    try {
                        IOWorkDeskRelation tmp =
                                new IOWorkDeskRelation(section.getId(),
                                section.getPoolId(), section.getPublicationId(), article);
                        if (tmp != null) {
                            GUIConverter.getInstance().removeRelation(tmp);
                        }
                    } catch (Exception e) {
                        logger.error("Exception", e);
                    }
                }
                IOWebdeskRelation[] rels = packRelations(true);

                HashMap hash = new HashMap();
                // This is read before sending. When the layout id changed, the pool is updated
                // before the relations are added; it is updated again afterwards in every case.
                boolean isLayoutIdChanged = editorHelper.getChangedFields().containsKey("poolLayoutId");

                hash.put("poolLayoutId", new Integer(((AbstractLayoutComponent) cLayout.getSelectedItem()).getLayoutID()));
                if (cSort.getSelectedItem() != null) {
                    hash.put("ruleType", cSort.getSelectedItem());
                }
                if (isLayoutIdChanged) {
                    UpdateManager.getInstance().update(section.getPoolId(), 23, section.getPublicationId(), hash);
                }
                GUIConverter.getInstance().addRelations(rels, section.getPublicationId());
                List tmpList = new ArrayList();
                for (int j = 0; j < rels.length; j++) {
                    tmpList.add(rels[j]);
                }
                section.setWebDesk(tmpList);


                UpdateManager.getInstance().update(section.getPoolId(), 23, section.getPublicationId(), hash);

                // After saving, the lock is released, the move list is reset, the workdesk records
                // its moves, and the webdesk is reloaded from the server for the rebuild.
                unlockWebdeskRelation();
                objectsFromWorkdesk = new ArrayList();
                workdeskTable.addMoveList();
                IOSection newSec = (IOSection) GUIConverter.getInstance().get(section.getType(), section.getId(), section.getPublicationId(), false);
                section.setWebDesk(newSec.getWebDesk());
                rebuildThread.setDirty();
            } catch (Exception e) {
                new ErrorWindow(MainFrame.getInstance(),
                        bundle.getString("error.save.title"),
                        bundle.getString("error.save.message"),
                        bundle.getString("error.button.ok"),
                        false, true, e);
                logger.error("error when publish webdesk", e);
            }
        }
    }

    /**
     * Re-sorts only WebdeskTableOldstyle tables by the selected rule. A null selection does
     * nothing, and exceptions are ignored.
     */
    private void sortOldStyle() {
        Iterator it = webdeskTables.iterator();
        while (it.hasNext()) {
            try {
                Object desk = it.next();

                if (desk instanceof WebdeskTableInterface) {
                    if (desk instanceof WebdeskTableOldstyle) {
                        WebdeskTableOldstyle tmpTab = (WebdeskTableOldstyle) desk;
                        AbstractWebdeskModelOldstyle mod = (AbstractWebdeskModelOldstyle) tmpTab.getModel();

                        if ((String) cSort.getSelectedItem() != null) {
                            mod.setSortMethod((String) cSort.getSelectedItem());
                            mod.sort((String) cSort.getSelectedItem());
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * With the lock held, repacks the tables into the section's webdesk list so a rebuild keeps
     * unsaved placements. Without the lock the section's list is used as it stands.
     */
    private void updateSection() {
        if (editorHelper.hasLock()) {
            IOWebdeskRelation[] allArticles = packRelations(false);
            ArrayList list = new ArrayList();
            for (int i = 0; i < allArticles.length; i++) {
                list.add(allArticles[i]);
            }
            section.setWebDesk(list);
        }
    }

    /**
     * The default reload sets lock status 0 on all components.
     */
    private void reloadFromBase() {
        reloadFromBase(0);
    }

    private void reloadFromBase(int lockStatus) {
        reloadFromBase(lockStatus, true);
    }

    /**
     * Replaces the section with a fresh copy from the server, pushes its map into the components,
     * optionally sets the given lock status with an empty owner, refills the workdesk, and
     * schedules a rebuild. A failure is logged and the current state is kept.
     */
    private void reloadFromBase(int lockStatus, boolean updateLockStatus) {
        try {
            IOSection update = (IOSection) GUIConverter.getInstance().get(IOObject.SECTION, section.getId(), section.getPublicationId(), false);
            section = update;
            editorHelper.updateEditorComponent(update.getMap());
            if (updateLockStatus) {
                editorHelper.setLockStatusOnAll(lockStatus, "");
            }
            addArticlesToWorkdesk();


            rebuildThread.setDirty();

        } catch (Exception ex) {
            logger.warn("An error occured when updateing object that has been modified in phoenix", ex);
        }

    }

    public void requestFocus() {
        // Returns focus to the component remembered by the inherited focusMemory, or to the
        // workdesk table when there is none.
        if (focusMemory.getFocusedComponent() != null) {
            focusMemory.getFocusedComponent().requestFocus();
        } else {
            this.setInitialFocus();
        }
    }

    /**
     * Returns false at the first oldstyle table whose priorities fail its own check. Other table
     * types are not checked.
     */
    private boolean checkOldstylePriorities() {
        Iterator iterator = webdeskTables.iterator();
        while (iterator.hasNext()) {
            WebdeskTableInterface webdesk = (WebdeskTableInterface) iterator.next();
            if (webdesk instanceof WebdeskTableOldstyle) {
                WebdeskTableOldstyle tab = (WebdeskTableOldstyle) webdesk;
                boolean b = tab.checkPriorities();
                if (!b) {
                    return b;
                }
            }
        }
        return true;
    }

    /**
     * Traverses the webdesktable, and updates statistics.
     */
    private void updateStatistics() {
        // Collects the article ids on the web from every ExtendedWebdeskTable, skipping other
        // tables, and asks StatisticsManager to refresh them for this section.
        Collection ids = new ArrayList();
        Iterator it = webdeskTables.iterator();
        while (it.hasNext()) {
            try {
                ExtendedWebdeskTable tab = (ExtendedWebdeskTable) it.next();
                ids.addAll(tab.getArticlesOnWeb());
            } catch (Exception ex) {
            }
        }
        AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
        StatisticsManager.getInstance().refreshStatistics(ids, AbstractManagerFactory.getDefaultPuclicationManager().getSection(section.getId()));
    }

    /**
     * StatisticsRefresher interface method to make the
     * <code>StatisticsRefreshThread</code> be able to refresh statistics
     */
    public void refreshStatistics() {
        // Called periodically by StatisticsRefreshThread while this editor is registered.
        if (logger.isDebugEnabled()) {
            logger.debug("StatisticsRefreshThread updates section: " + section.getId());
        }
        updateStatistics();
    }

    /**
     * The feature value is fetched once and cached for all editors, and a failed fetch is cached
     * as "" and never retried. The section id is appended with '&' or '?', e.g. "base" gives
     * "base?sectionId=7" and "base?a=1" gives "base?a=1&sectionId=7". A negative id returns null.
     */
    static String getInformationUrl(int sectionId) {
        if (sectionId < 0) {
            return null;
        }
        if (informationUrl == null) {
            try {
                informationUrl = GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("sectionInformationUrl");
            } catch (Exception e) {
                logger.warn("Could not get features.", e);
                informationUrl = "";
            }
        }

        String url = informationUrl;
        if (!StringUtil.isEmpty(url)) {
            // Only a "?" after the first character counts as an existing query, so "base?a=1" gets
            // "&sectionId=...".
            if (url.indexOf("?") > 0) {
                url += "&sectionId=" + sectionId;
            } else {
                url += "?sectionId=" + sectionId;
            }
        }
        return url;
    }

    /**
     * The text is cached for all editors exactly like the URL, including storing "" after a failed
     * fetch.
     */
    static String getInformationText() {
        if (informationText == null) {
            try {
                informationText = GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("sectionInformationText");
            } catch (Exception e) {
                logger.warn("Could not get features.", e);
                informationText = "";
            }
        }
        return informationText;
    }

    /**
     * Previews the section with the unsaved versions of locked articles that are on the webdesk.
     */
    private void previewWithUnsavedArticles() {
        Map articlesToSwap = (Map) new HashMap();
        // Walks every open tab. An article editor that holds its lock and whose article is on this
        // webdesk saves a preview, and the light version of that preview is mapped from the
        // editor's object. A failed fetch is printed and the article left out. An empty map ends
        // up as a plain preview.
        int count = TaskContainer.getInstance().getTabCount();
        for (int i = 0; i < count; i++) {
            Object editor = TaskContainer.getInstance().getComponentAt(i);
            if (!(editor instanceof ArticleEditorImpl)) {
                continue;
            }
            ArticleEditorImpl aEd = (ArticleEditorImpl) editor;
            if (!aEd.hasLock()) {
                continue;
            }
            if (!isAddedToWebdesk(aEd.getEditorObject().getId())) {
                continue;
            }

            int previewId = aEd.preview();
            try {
                LightArticle l = (LightArticle) GUIConverter.getInstance().getLight(previewId, 1, aEd.getEditorObject().getPublicationId(), false);
                articlesToSwap.put(aEd.getEditorObject(), l);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        previewInBrowser(articlesToSwap);
    }

    /**
     * Records only the new placement mode and the layout change, and shows the sort row in
     * oldstyle mode. The tables are not rebuilt here.
     */
    private class ChangeLayoutAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            GridLayout gridL = (GridLayout) cLayout.getSelectedItem();
            if (gridL != null) {
                gridMode = gridL.getPlacementMode();
                changedLayout = true;
                if (gridMode == PLACEMENT_OLDSTYLE) {
                    sortPanel.setVisible(true);
                } else {
                    sortPanel.setVisible(false);
                }
            }
        }
    }

    /**
     * Debounces rebuild requests and runs each rebuild on the Swing event thread. The editor
     * starts it once in initialize and stops it in closeComp.
     */
    static class RebuildThread extends Thread {

        /**
         * Set by each setDirty. Every set causes one more 700 ms pause before the rebuild.
         */
        private boolean sleeping;
        /**
         * True from the wake-up until createWebPanelCenter has finished on the event thread.
         * lock() and publishWebdesk refuse to act while it is set.
         */
        private boolean working;
        final SectionEditorImpl editor;

        public RebuildThread(final SectionEditorImpl editor) {
            super("Section Rebuild Thread");
            this.editor = editor;

            start();
        }

        /**
         * The loop holds this thread's monitor except while inside wait(). That lets setDirty()
         * get in only between rebuilds or during the pause. The rebuild itself runs on the event
         * thread, so a setDirty() call made during it starts the next pause and triggers one more
         * rebuild instead of being lost.
         */
        public synchronized void run() {


            while (true) {
                try {
                    // Waits for the first setDirty.
                    wait();
                    working = true;
                    // If calls arrive 300 ms apart, each one cuts the current wait short and
                    // starts a new 700 ms wait. The rebuild therefore begins about 700 ms after
                    // the last call.
                    while (sleeping) {
                        sleeping = false;
                        wait(700);
                    }

                    // The scroll position is read here and restored after the rebuild, so the view
                    // stays where it was.
                    final int scrollPos = editor.webScrollPane.getVerticalScrollBar().getValue();
                    Runnable runnable = new Runnable() {

                        public void run() {
                            try {
                                editor.createWebPanelCenter();
                            } finally {
                                // working is cleared even when the rebuild throws.
                                working = false;
                            }
                            if (scrollPos >= 0) {
                                editor.webScrollPane.getVerticalScrollBar().setValue(scrollPos);
                            }
                        }
                    };
                    // Posting the rebuild returns this loop to wait() at once.
                    SwingUtilities.invokeLater(runnable);
                } catch (Exception ex) {
                    working = false;
                    ex.printStackTrace();
                }
            }

        }

        /**
         * Marks a rebuild as needed and wakes the loop, either from its first wait or from the
         * pause.
         */
        public synchronized void setDirty() {
            sleeping = true;
            notifyAll();
        }

        public boolean isWorking() {
            return working;
        }
    }

    /**
     * A placeholder registered under "poolLayoutId": it updates nothing, adds nothing to the hash,
     * and reports the field as not changeable. Its only work is the special handling for the
     * layout combo.
     */
    private class PoolLayoutController implements FieldEditorComponent, NeedSpesialHandlingComponent {

        public PoolLayoutController() {
            // The outer editorHelper must exist when this controller is created.
            editorHelper.registerComponent("poolLayoutId", this);
        }

        public void updateFromIOObject(String key) {
        }

        public boolean canBeChanged(String key) {
            return false;
        }

        public void addValueToHash(HashMap hash, String key) {
        }

        public void setLockStatus(String key, int lock, String owner) {
        }

        /**
         * Saves the current placements into the section, then rebuilds the first time
         * synchronously and every later time through rebuildThread's pause.
         */
        public void doSpesialHandling() {
           

                updateSection();


                if (initRebuild) {
                    createWebPanelCenter();
                    initRebuild = false;
                } else {

                    rebuildThread.setDirty();
                }
          
        }
    }

    /**
     * Shows "publishdate" and "alphabetic" with bundle text, matching case-insensitively, and any
     * other string as "<no selected>". The selected row uses GUI manager color 15 with white text.
     */
    private static class SortRenderer extends JLabel implements ListCellRenderer {

        private final SectionEditorImpl editor;

        public SortRenderer(final SectionEditorImpl editor) {
            this.editor = editor;
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String tmp = (String) value;
            if (tmp.equalsIgnoreCase("publishdate")) {
                setText(editor.bundle.getString("webdesk.sort.date"));
            } else if (tmp.equalsIgnoreCase("alphabetic")) {
                setText(editor.bundle.getString("webdesk.sort.alphabetically"));
            } else {
                setText("<no selected>");
            }

            setBackground((isSelected) ? AbstractManagerFactory.getDefaultGUIManager().getColor(15) : Color.white);
            setForeground((isSelected) ? Color.white : Color.black);
            return this;
        }
    }

    private class WarningTableModelListener implements TableModelListener {

        /**
         * Every change in any webdesk table recounts rows for the warning panel.
         */
        public void tableChanged(TableModelEvent e) {
            updateWarningPanel();
        }
    }

    private class LeftOverModelListener implements TableModelListener {

        /**
         * An empty left-overs table hides its panel. An insert then always makes it visible,
         * because that check runs second.
         */
        public void tableChanged(TableModelEvent e) {
            if (leftOversTable.getModel().getRowCount() == 0) {
                theRestPanel.setVisible(false);
            }

            if (e.getType() == TableModelEvent.INSERT) {
                theRestPanel.setVisible(true);
            }

        }
    }
}
