/*
 * Builds and runs a category-based archive search form. The user moves categories from a
 * publication's category tree into a chosen list, sets a date span with preset buttons, and picks
 * sections, article states and a sort order; doSearch turns these choices into an IOSearch.
 * createCenterPanel creates the widgets, sizes them, lays them out in the full view and then wires
 * the listeners. The category tree stays empty until a categories-downloaded event fills it.
 * showAll and showMinimum rebuild the GridBag layout in full or reduced form and set isMaximized,
 * which together with searchWithHidden decides what doSearch sends. setSearch loads a stored
 * IOSearch back into the widgets and clearSearch resets them, and all three work on the same
 * shared fields: catListModel, isDescending, the section tree and the state check boxes.
 */
package neo.client.gui.archiveContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultTreeModel;

import neo.client.action.AbstractECSAction;
import neo.client.action.ButtonClickAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.gui.MainFrame;
import neo.client.gui.components.DateInput;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.SectionTree;
import neo.client.gui.components.html.SmallButton;
import neo.client.gui.components.ioswing.CategoryListModel;
import neo.client.gui.components.ioswing.CategoryRelationRenderer;
import neo.client.gui.components.ioswing.IODateTextField;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.table.SmartTable.LightArticleSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SearchResultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.components.tree.CategoryTreeRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.ioObjects.ECSCategory;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.Util;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * Archive panel whose centre is this search form. The result table hooks, searchStorage,
 * searchResultInfo and the north, south, east and west panels it colors are inherited from
 * AbstractArchivePanel.
 */
public class CategoryArticleSearch extends AbstractArchivePanel implements VisualConstants {

    /**
     * Used for the warning when category trees fail to load, and to gate stack traces in
     * checkIfInt on debug level.
     */
    private static Category logger
            = Category.getInstance(ArticleSearch.class);
    /**
     * Loaded from ArticleSearchBundle in createComponents. Every label, tooltip and short-key
     * description reads it, so no code using it may run before createComponents.
     */
    ResourceBundle bundle;
    // Search panel and layout.
    private JPanel searchPanel;
    /**
     * Shared constraint builder for searchPanel. The layout methods call setIoGconDefaults between
     * groups so that anchor and fill choices made for one group are not carried into the next.
     */
    private IOLayout iolayout;
    /**
     * Zero insets, reused as the margin of the small icon buttons.
     */
    private Insets inset;
    // Searchbutton.
    private IOJButton bSearch;
    /**
     * Switches between the full and reduced layouts through MinMaxmizeAction; its icon is changed
     * by showAll and showMinimum.
     */
    private JButton bMinMax;
    private JButton bClearSearch;
    /**
     * maxIcon is loaded from IconManager.MINIMIZE and shown by showMinimum; minIcon is loaded from
     * IconManager.MAXIMIZE and shown by showAll.
     */
    private Icon maxIcon;
    private Icon minIcon;
    // Input labels.
    private IOJLabel lID;
    private IOJLabel lTimeSpan;
    private IOJLabel lSource;
    private IOJLabel lSearchWord;
    private IOJLabel lState;
    private IOJLabel lSection;
    // Input fields.
    private DateInput cDate;
    private IOJTextField tSearchWord;
    private IOJTextField tSource;
    // Selection panel(s).
    private JPanel panelState;
    /**
     * Scroll pane around panelState, which holds only StateCheckBox instances;
     * clearSelectionChechBox and doSearch rely on that when they cast.
     */
    private IOJScrollPane tscrollState;
    private BorderLayoutPanel blp;
    // Sort panels/buttons.
    private JPanel sortPanel;
    private JRadioButton rDate;
    private JRadioButton rRelevans;
    private ButtonGroup rGroup;
    private JButton bSortButton;
    private Icon iconAscending;
    private Icon iconDescending;
    private IOJLabel lDateSort;
    //Selection panel(s).
    private SectionTree sectionTree;
    private JScrollPane sectionScroll;
    /**
     * Category tree, empty (null model) until CATEGORIES_DOWNLOADED fires.
     */
    private JTree catTree;
    private JList catSelected;
    /**
     * Backs catSelected; its ids become the "categories" search field, and both delete paths and
     * clearSearch edit it.
     */
    private CategoryListModel catListModel;
    private JButton catTransfer;
    private JButton catDelete;
    private JScrollPane catTreeScroll;
    private JScrollPane catListScroll;
    // Calendar panel.
    private IODateTextField tFromDate;
    private IODateTextField tToDate;
    private IOJButton bYesterday;
    private IOJButton bLastTwoDays;
    private IOJButton bLastWeek;
    private IOJButton bLastMonth;
    private IOJButton bClearTime;
    private JPanel calendarPanel;
    private Color background;
    private Color tableRowsLight;
    private Color tableRowsDark;
    private Color bSearchColor;
    private Color bSearchForeground;
    private Font headerLabelFont;
    /**
     * true means descending. It is flipped only by the sort button listener, and clearSearch
     * returns it to true by clicking that button.
     */
    private boolean isDescending = true;
    /**
     * Set by showAll and showMinimum; doSearch uses it to decide whether sort order and states are
     * sent.
     */
    private boolean isMaximized = true;
    /**
     * Fixed height in pixels of the state scroll pane.
     */
    private static final int MID_PLUS = 70;
    public static final String MENU_TITLE = "archive.menutitle";
    public static final String ID = "id";
    public static final String AUTHOR = "author";
    public static final String SOURCE = "source";
    public static final String SEARCHWORD = "searchword";
    public static final String FIELDS = "fields";
    public static final String TYPE = "type";
    public static final String SECTION = "section";
    public static final String STATE = "state";

    /**
     * Basic constructor
     */
    public CategoryArticleSearch() {
        super();
        // setShortKeys reads bundle and the preset buttons created by createComponents, so those
        // must already exist when the constructor reaches this call.
        setShortKeys();
    } // CategoryArticleSearch

    /**
     * The order matters: configureComponents and setBackgroundCol touch widgets created in
     * createComponents, buildHierarki needs every widget for the layout, and setBehavior fills the
     * state boxes and attaches the listeners last.
     */
    protected JPanel createCenterPanel() {
        createComponents();
        configureComponents();
        buildHierarki();
        setBehavior();

        return searchPanel;
    } // createCenterPanel

    
    public void setInitialFocus() {
        // Selecting all the text means the first keystroke replaces the old search word.
        this.tSearchWord.requestFocus();
        this.tSearchWord.selectAll();
    } // setInitialFocus

    public void requestFocus() {
        // Restores the component remembered by the inherited focusMemory; only when none is
        // remembered does focus fall back to the search-word field.
        if (focusMemory.getFocusedComponent() != null) {
            focusMemory.getFocusedComponent().requestFocus();
        } else {
            setInitialFocus();
        } // else								
    } // requestFocus

    /**
     * Creates the components of the search panel.
     */
    private void createComponents() {
        // Zero insets shared by the icon buttons so that their icons fill the button.
        inset = new Insets(0, 0, 0, 0);
        iolayout = new IOLayout();
        // Colors are taken from the GUI manager by index. background also feeds getBackground,
        // setBackgroundCol and the result table, and the two row colors go to the table renderer.
        this.background = AbstractManagerFactory.getDefaultGUIManager().getColor(2);
        this.tableRowsLight = AbstractManagerFactory.getDefaultGUIManager().getColor(17);
        this.tableRowsDark = AbstractManagerFactory.getDefaultGUIManager().getColor(18);
        this.bSearchColor = AbstractManagerFactory.getDefaultGUIManager().getColor(13);
        this.bSearchForeground = AbstractManagerFactory.getDefaultGUIManager().getColor(14);
        bundle = ECSResourceBundle.getECSBundle("ArticleSearchBundle");

        // Right-aligned flow with no gaps; 1-pixel struts separate the preset buttons.
        calendarPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        calendarPanel.setOpaque(false);
        searchPanel = new JPanel();
        searchPanel.setLayout(new GridBagLayout());
        // Creates the icons to use as time intervall presets.
        Icon bYesterdayIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.YESTERDAY);
        Icon bTwoDaysIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LAST_2_DAYS);
        Icon bLastWeekIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LAST_WEEK);
        Icon bLastMonthIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LAST_MONTH);
        Icon bClearTimeIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_DATE);

        bClearTime = new IOJButton(bClearTimeIcon);
        bClearTime.setMargin(inset);
        bYesterday = new IOJButton(bYesterdayIcon);
        bYesterday.setMargin(inset);
        bLastTwoDays = new IOJButton(bTwoDaysIcon);
        bLastTwoDays.setMargin(inset);
        bLastWeek = new IOJButton(bLastWeekIcon);
        bLastWeek.setMargin(inset);
        bLastMonth = new IOJButton(bLastMonthIcon);
        bLastMonth.setMargin(inset);
        calendarPanel.add(bYesterday);
        calendarPanel.add(Box.createHorizontalStrut(1));
        calendarPanel.add(bLastTwoDays);
        calendarPanel.add(Box.createHorizontalStrut(1));
        calendarPanel.add(bLastWeek);
        calendarPanel.add(Box.createHorizontalStrut(1));
        calendarPanel.add(bLastMonth);
        calendarPanel.add(Box.createHorizontalStrut(1));
        calendarPanel.add(bClearTime);
        // Sizes the panel to its preferred size right after its buttons are added.
        calendarPanel.setSize(calendarPanel.getPreferredSize());
        tFromDate = new IODateTextField();
        tToDate = new IODateTextField();
        // DateInput receives the five preset buttons and both date fields, so their behavior lives
        // there.
        cDate = new DateInput(bYesterday, bLastTwoDays, bLastWeek, bLastMonth, bClearTime, tFromDate, tToDate);
        bSearch = new IOJButton(bundle.getString("searchbutton"));
        bMinMax = new SmallButton();
        bClearSearch = new SmallButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_SEARCH));
        bClearSearch.setMargin(inset);
        minIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MAXIMIZE);
        maxIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MINIMIZE);
        bMinMax.setIcon(minIcon);
        lID = new IOJLabel(bundle.getString("id"), SwingConstants.RIGHT);
        // Applied only to lSearchWord in configureComponents.
        this.headerLabelFont = new Font("Arial", Font.BOLD, 12);
        lSource = new IOJLabel(bundle.getString("source"), SwingConstants.RIGHT);
        lSearchWord = new IOJLabel(bundle.getString("searchword"), SwingConstants.RIGHT);
        lState = new IOJLabel(bundle.getString("state"), SwingConstants.RIGHT);
        lTimeSpan = new IOJLabel(bundle.getString("DateInput.periode"), SwingConstants.RIGHT);
        lSection = new IOJLabel(bundle.getString("section"), SwingConstants.RIGHT);
        tSource = new IOJTextField();
        tSearchWord = new IOJTextField();
        tSearchWord.setMargin(new Insets(0, 2, 0, 2));
        panelState = new JPanel();
        // Minimum, maximum and preferred sizes are all the same computed size, so GridBagLayout
        // can neither shrink nor stretch the state list.
        tscrollState = new IOJScrollPane() {

            public Dimension getMinimumSize() {
                Dimension dim = super.getMinimumSize();
                // The width follows the current width of tSearchWord, and the height is always
                // MID_PLUS (70) pixels.
                dim.width = tSearchWord.getWidth();
                dim.height = MID_PLUS;
                return dim;
            } // getMinimumSize

            public Dimension getMaximumSize() {
                return this.getMinimumSize();
            } // getMaximumSize

            public Dimension getPreferredSize() {
                return this.getMinimumSize();
            } // getPreferredSize                
        };
        tscrollState.setOpaque(true);
        tscrollState.setBackground(Color.white);
        tscrollState.setViewportView(panelState);
        tscrollState.setPreferredSize(new Dimension(tSource.getWidth(), MID_PLUS));
        tscrollState.setMinimumSize(tscrollState.getPreferredSize());
        sectionTree = new SectionTree(true);
        sectionScroll = new JScrollPane(sectionTree);
        catTree = new JTree();
        // A double-click on a tree node does the same as the transfer button.
        catTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    CategoryArticleSearch.this.addSelectedCategory();
                } // if		
            } // mouseClicked		
        });
        CategoryTreeRenderer rend = new CategoryTreeRenderer();
        catTree.setCellRenderer(rend);
        // The tree starts with no model; the StaticFieldListener in setBehavior installs one once
        // categories are downloaded.
        catTree.setModel(null);
        catSelected = createCategoryList();
        catTransfer = new SmallButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICK_RIGHT_M));
        catTransfer.setMargin(inset);
        catTreeScroll = new JScrollPane(catTree);
        catListScroll = new JScrollPane(catSelected);
        catDelete = new SmallButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICK_LEFT_M));
        catDelete.setMargin(inset);
        // Removes every selected row, unlike the Delete key action, which removes only the one at
        // getSelectedIndex.
        catDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Delete all selected categories.
                int[] selected = catSelected.getSelectedIndices();
                // Works from the highest index down so that earlier removals do not shift rows
                // still to be removed; with [1, 3] selected, 3 goes first and then 1.
                for (int i = selected.length - 1; i >= 0; --i) {
                    catListModel.remove(selected[i]);
                } // for
            } // actionPerformed		
        });

        this.createSortbyDate();
    } // createComponents

    /**
     * Sets both catListModel and catSelected as a side effect, so createComponents may use the
     * model as soon as this returns.
     */
    private JList createCategoryList() {
        catListModel = new CategoryListModel();
        catSelected = new JList(catListModel);

        // Added rows deletion capability.
        ActionMap am = catSelected.getActionMap();
        InputMap im = catSelected.getInputMap();

        am.put("delete_row", new DeleteCategoryAction());
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_row");

        catSelected.setCellRenderer(new CategoryRelationRenderer());
        catSelected.setCellRenderer(new CategoryRelationRenderer());
        return catSelected;
    } // createCategoryList

    /**
     * Builds sortPanel, a title label followed by the sort toggle button, which showAll places in
     * the full layout.
     */
    private void createSortbyDate() {
        BorderLayout borderL = new BorderLayout();
        borderL.setVgap(0);
        sortPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        sortPanel.setOpaque(false);
        bSortButton = new SmallButton();
        lDateSort = new IOJLabel(bundle.getString("sortpanel.date"));
        iconAscending = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ASCENDING);
        iconDescending = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DESCENDING);
        // The ascending icon goes with the initial isDescending value of true; the listener in
        // setBehavior keeps the icon and the flag changing together.
        bSortButton.setIcon(iconAscending);
        bSortButton.setMargin(inset);
        FlowLayout sortFlow = new FlowLayout(FlowLayout.LEFT);
        sortFlow.setVgap(0);
        sortFlow.setHgap(0);
        JPanel sortNorth = new JPanel(sortFlow);
        sortNorth.setOpaque(false);
        sortNorth.add(lDateSort);
        sortNorth.add(Box.createHorizontalStrut(10));
        sortNorth.add(bSortButton);
        sortPanel.add(new IOJLabel(bundle.getString("sortpanel.title")));
        sortPanel.add(Box.createHorizontalStrut(6));
        sortPanel.add(bSortButton);
        blp = new BorderLayoutPanel(3, 3, 6, 3);
        blp.setOpaque(false);
        blp.addToCenter(sortPanel);
        blp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

    } // createSortByDate

    private void configureComponents() {
        // The same 96x120 size caps the section scroll and the category scrolls. The section
        // scroll is fixed at that size, while the category scrolls' viewports ask for 100x100
        // below.
        Dimension d = new Dimension(96, 120);
        sectionScroll.setMinimumSize(d);
        sectionScroll.setMaximumSize(d);
        sectionScroll.setPreferredSize(d);
        catTreeScroll.setMaximumSize(d);
        catListScroll.setMinimumSize(d);
        catListScroll.setMaximumSize(d);
        catListScroll.getViewport().setPreferredSize(new Dimension(100, 100));
        catTreeScroll.getViewport().setPreferredSize(new Dimension(100, 100));
        bSearch.setMargin(inset);
        bSearch.setPreferredSize(new Dimension(72, 24));
        bSearch.setMinimumSize(bSearch.getPreferredSize());
        bClearSearch.setMargin(inset);
        bMinMax.setMargin(inset);
        this.setBackgroundCol(this.background);
        // On newer Java runtimes the search button is only made bold; otherwise it gets the
        // explicit search colors.
        if (Util.isJavaHigherThan13()) {
            bSearch.setFont(bSearch.getFont().deriveFont(Font.BOLD));
        } // if
        else {
            bSearch.setBackground(this.bSearchColor);
            bSearch.setForeground(this.bSearchForeground);
        } // else
        bSortButton.setBackground(this.background);
        // The scroll panes take the text field's border so they look like the input fields.
        sectionScroll.setBorder(tSearchWord.getBorder());
        tscrollState.setBorder(tSearchWord.getBorder());
        catTreeScroll.setBorder(tSearchWord.getBorder());
        catListScroll.setBorder(tSearchWord.getBorder());
        this.lSearchWord.setFont(this.headerLabelFont);
        // Preset buttons draw only their border, with no filled content area and no focus ring.
        this.configureTimeButton(this.bClearTime);
        this.configureTimeButton(this.bYesterday);
        this.configureTimeButton(this.bLastMonth);
        this.configureTimeButton(this.bLastTwoDays);
        this.configureTimeButton(this.bLastWeek);
        bSearch.setFocusPainted(false);
        bMinMax.setFocusPainted(false);


    } // configureComponents

    private void configureTimeButton(IOJButton button) {
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setBorderPainted(true);
    } // configureTimeButton

    /**
     * Colors every surrounding panel, including the inherited ones. It needs searchPanel,
     * calendarPanel and sortPanel to exist, so it runs from configureComponents and not earlier.
     */
    public void setBackgroundCol(Color c) {
        this.searchPanel.setBackground(c);
        this.calendarPanel.setBackground(c);
        this.sortPanel.setBackground(c);
        this.searchResultInfo.setBackground(c);
        this.searchStorage.setBackground(c);
        this.searchStorage.setColors(c);
        super.setBackground(c);
        this.setBackground(c);
        this.north.setBackground(c);
        this.south.setBackground(c);

        this.east.setBackground(c);
        this.west.setBackground(c);

    } // setBackgroundCol

    private void buildHierarki() {
        // The form always starts in the full layout.
        this.showAll();
    } // buildHierarki

    /**
     * Empty GridBag columns have no width, so fixed struts in row 0 set the width of the columns
     * the widgets use (5, 10, 21, 40, 60, 65, 90). Together they add up to 294 pixels:
     * 6+3+3+72+3+48+3+24+3+12+36+3+36+12+24+6.
     */
    private void createHorizontalStruts() {
        iolayout.setIoGconDefaults();
        iolayout.gcon.fill = GridBagConstraints.BOTH;
        iolayout.gconFill(GridBagConstraints.NONE);
        searchPanel.add(Box.createHorizontalStrut(6), iolayout.gconXY(1, 0));
        searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(8, 0));
        searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(9, 0));
        searchPanel.add(Box.createHorizontalStrut(72), iolayout.gconXY(10, 0));
        searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(20, 0));
        searchPanel.add(Box.createHorizontalStrut(48), iolayout.gconXY(25, 0));
        searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(30, 0));
        searchPanel.add(Box.createHorizontalStrut(24), iolayout.gconXY(40, 0));
        searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(50, 0));
        searchPanel.add(Box.createHorizontalStrut(12), iolayout.gconXY(60, 0));
        searchPanel.add(Box.createHorizontalStrut(36), iolayout.gconXY(65, 0));
        searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(70, 0));
        searchPanel.add(Box.createHorizontalStrut(36), iolayout.gconXY(71, 0));
        searchPanel.add(Box.createHorizontalStrut(12), iolayout.gconXY(80, 0));
        searchPanel.add(Box.createHorizontalStrut(24), iolayout.gconXY(90, 0));
        searchPanel.add(Box.createHorizontalStrut(6), iolayout.gconXY(100, 0));
    } // createHorizontalStruts

    /**
     * Adds the reduced-layout rows first and then the extra spacing for the section, state and
     * sort rows (134 to 160); in column 0 these extra struts add 52 pixels to the 58 from
     * createMinimumVerticalStruts.
     */
    private void createAllVerticalStruts() {
        iolayout.setIoGconDefaults();
        iolayout.gcon.fill = GridBagConstraints.BOTH;
        iolayout.gconFill(GridBagConstraints.BOTH);
        this.createMinimumVerticalStruts();
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 134));
        searchPanel.add(Box.createVerticalStrut(25), iolayout.gconXY(0, 135));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 137));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 148));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 150));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 152));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 154));
        searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 160));
        iolayout.setIoGconDefaults();
    } // createAllVerticalStruts

    /**
     * Vertical spacing shared by both layouts: 9+9+25+3+9+3 = 58 pixels in column 0 at rows 21,
     * 23, 70, 72, 122 and 132.
     */
    private void createMinimumVerticalStruts() {
        searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 21));
        searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 23));
        searchPanel.add(Box.createVerticalStrut(25), iolayout.gconXY(0, 70));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 72));
        searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 122));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 132));
    } // createMinimumVerticalStruts

    /**
     * Runs after the layout exists. It connects the buttons to their actions, fills the state
     * boxes, sets tooltips and subscribes to category downloads.
     */
    private void setBehavior() {
        // Tab from the search button moves to the from-date field.
        bSearch.setNextFocusableComponent(tFromDate);
        bSearch.addActionListener(new CategoryArticleSearch.DoSearchAction(this));
        bSearch.setOpaque(true);
        bClearSearch.addActionListener(new CategoryArticleSearch.ClearSearchAction(this));
        bMinMax.addActionListener(new CategoryArticleSearch.MinMaxmizeAction(this));
        // Each click flips isDescending and swaps the icon; doSearch sends the current value as
        // "descending".
        bSortButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isDescending) {
                    bSortButton.setIcon(iconDescending);
                    isDescending = false;
                } // if
                else {
                    bSortButton.setIcon(iconAscending);
                    isDescending = true;
                } // else
            } //actionPerformed
        });

        // Adds a check box for each article state to the state panel.
        panelState.setLayout(new BoxLayout(panelState, BoxLayout.Y_AXIS));
        panelState.setBackground(Color.white);
        ArrayList allStates = (ArrayList) AbstractManagerFactory.getDefaultStateManager().getAllStates();
        Iterator it = allStates.iterator();

        // Five fixed state keys, added in this order, which is also the order of the "state" list
        // built by doSearch.
        addcheckboxToPanel("published", panelState, tscrollState);
        addcheckboxToPanel("approved", panelState, tscrollState);
        addcheckboxToPanel("submitted", panelState, tscrollState);
        addcheckboxToPanel("draft", panelState, tscrollState);
        addcheckboxToPanel("deleted", panelState, tscrollState);

        // adds tooltips to most of the elements in search panel
        bMinMax.setToolTipText(bundle.getString("tooltip.maxminbutton"));
        bClearSearch.setToolTipText(bundle.getString("tooltip.clearsearchbutton"));
        bSortButton.setToolTipText(bundle.getString("tooltip.sortbutton"));
        bYesterday.setToolTipText(bundle.getString("tooltip.1"));
        bLastMonth.setToolTipText(bundle.getString("tooltip.30"));
        bLastTwoDays.setToolTipText(bundle.getString("tooltip.2"));
        bLastWeek.setToolTipText(bundle.getString("tooltip.7"));
        bClearTime.setToolTipText(bundle.getString("tooltip.cleardate"));

        catTransfer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CategoryArticleSearch.this.addSelectedCategory();
            } //actionPerformed    		
        });

        // The listener stays registered with the event manager; each CATEGORIES_DOWNLOADED event
        // rebuilds the tree model from scratch.
        AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(
                new StaticFieldListener() {
                    public void staticFieldEventOccurred(StaticFieldEvent e) {
                        if (e.getType() == StaticFieldEvent.CATEGORIES_DOWNLOADED) {

                            try {
                                // Uses the category trees of the owner publication and wraps them
                                // under one root whose label comes from the bundle; on any failure
                                // the warning is logged and the current model stays.
                                int pId = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
                                Collection coll = AbstractManagerFactory.getDefaultCategoryManager().getCategoryTrees(pId);
                                ECSCategory fake = new ECSCategory(bundle.getString("category.root"), coll, null, null, null);
                                catTree.setModel(new DefaultTreeModel(fake));
                            } // try
                            catch (Exception ex) {
                                logger.warn("could not load article types", ex);
                            } // catch
                        } //if                                  					                                  
                    }//staticFieldEventOccured
                }	//new				                 
        );
    } // setBehavior

    /**
     * Check box that keeps the internal state key apart from its translated label, so searches
     * store keys and not display text.
     */
    static class StateCheckBox
            extends JCheckBox {

        private String state;

        public StateCheckBox(String state) {
            // The label is the state manager's language-specific name for the key.
            super(AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState(state));
            this.state = state;
        } // StateCheckBox


        public String getState() {
            return this.state;
        } // getState
    } // StateCheckBox

    /**
     * Adds a transparent, margin-free box for one state key to the given panel, registered through
     * ScrollFix with the surrounding scroll pane.
     */
    private void addcheckboxToPanel(String state, JPanel panel, JScrollPane scrollpane) {

        StateCheckBox checkBox = new StateCheckBox(state);
        checkBox.setOpaque(false);
        checkBox.setMargin(new Insets(0, 0, 0, 0));

        new ScrollFix(scrollpane, checkBox);
        panel.add(checkBox);
    } // addcheckboxToPanel

    /**
     * Rebuilds searchPanel in the full layout: the same rows as showMinimum plus sections, states
     * and sorting, with the clear button at row 155.
     */
    protected void showAll() {
        // Alters the maximize icon to miminize.
        this.bMinMax.setIcon(minIcon);
        this.isMaximized = true;
        // Both layouts add freshly created struts on every call, so clearing first keeps old
        // struts and the other layout's extra rows from piling up.
        this.searchPanel.removeAll();
        iolayout.setIoGconDefaults();

        this.createAllVerticalStruts();
        this.createHorizontalStruts();
        iolayout.setIoGconDefaults();
        iolayout.gconFill(GridBagConstraints.BOTH);
        // The search button spans columns 65 to 72 of row 22, with the min/max button at column 90
        // of the same row.
        searchPanel.add(bSearch, iolayout.gconXYWH(65, 22, 8, 1));
        iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
        iolayout.gconFill(GridBagConstraints.NONE);
        searchPanel.add(bMinMax, iolayout.gconXYWH(90, 22, 1, 1));
        iolayout.gconFill(GridBagConstraints.BOTH);
        iolayout.gconAnchor(GridBagConstraints.NORTH);
        iolayout.setIoGconDefaults();
        // Reserves column 5 for the width of the search-word label, so the labels placed in column
        // 5 below (period, state) all get that width.
        searchPanel.add(Box.createHorizontalStrut(lSearchWord.getPreferredSize().width), iolayout.gconXYW(5, 22, 1));
        iolayout.setIoGconDefaults();
        // Category tree on the left, chosen list on the right, and the transfer and delete buttons
        // stacked in column 40 between them (rows 71 and 73).
        searchPanel.add(catTreeScroll, iolayout.gconXYWH(10, 70, 19, 10));
        searchPanel.add(catListScroll, iolayout.gconXYWH(60, 70, 39, 10));
        searchPanel.add(catTransfer, iolayout.gconXYWH(40, 71, 1, 1));
        searchPanel.add(catDelete, iolayout.gconXYWH(40, 73, 1, 1));
        iolayout.setIoGconDefaults();

        // Period row: label, from field, to field, then the preset buttons on the right.
        searchPanel.add(lTimeSpan, iolayout.gconXYW(5, 124, 4));
        searchPanel.add(tFromDate, iolayout.gconXYW(10, 124, 1));
        searchPanel.add(tToDate, iolayout.gconXYW(21, 124, 21));
        searchPanel.add(calendarPanel, iolayout.gconXYW(60, 124, 39));

        iolayout.setIoGconDefaults();

        // The section tree spans 99 columns and 10 rows; the state list and sort panel share rows
        // 153 to 155 below it.
        searchPanel.add(sectionScroll, iolayout.gconXYWH(10, 135, 99, 10));
        searchPanel.add(lState, iolayout.gconXYWH(5, 153, 4, 1));
        searchPanel.add(tscrollState, iolayout.gconXYWH(10, 153, 19, 3));
        iolayout.setIoGconDefaults();
        iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
        searchPanel.add(sortPanel, iolayout.gconXYWH(60, 153, 38, 3));
        iolayout.setIoGconDefaults();
        iolayout.gconFill(GridBagConstraints.NONE);
        iolayout.gconAnchor(GridBagConstraints.SOUTH);
        // The clear button sits at the bottom-left, in the label column.
        searchPanel.add(bClearSearch, iolayout.gconXYW(5, 155, 1));



        // updateUI refreshes the panel's look after its children were replaced.
        this.updateUI();
    } // showAll

    /**
     * Reduced layout: search, min/max, the category pickers and the date row only, with the clear
     * button moved up to row 128. It sets isMaximized to false, so doSearch then leaves out sort
     * order and states unless searchWithHidden is set.
     */
    protected void showMinimum() {
        //Alters minimize icon to maximize.
        this.bMinMax.setIcon(maxIcon);
        this.isMaximized = false;
        this.searchPanel.removeAll();
        iolayout.setIoGconDefaults();
        this.createHorizontalStruts();
        this.createMinimumVerticalStruts();

        iolayout.gconFill(GridBagConstraints.BOTH);
        searchPanel.add(bSearch, iolayout.gconXYWH(65, 22, 8, 1));
        iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
        iolayout.gconFill(GridBagConstraints.NONE);
        searchPanel.add(bMinMax, iolayout.gconXYWH(90, 22, 1, 1));

        iolayout.gconFill(GridBagConstraints.BOTH);
        iolayout.gconAnchor(GridBagConstraints.NORTH);
        iolayout.setIoGconDefaults();
        searchPanel.add(Box.createHorizontalStrut(lSearchWord.getPreferredSize().width), iolayout.gconXYW(5, 22, 1));
        iolayout.setIoGconDefaults();
        searchPanel.add(catTreeScroll, iolayout.gconXYWH(10, 70, 19, 10));
        searchPanel.add(catListScroll, iolayout.gconXYWH(60, 70, 39, 10));
        searchPanel.add(catTransfer, iolayout.gconXYWH(40, 71, 1, 1));
        searchPanel.add(catDelete, iolayout.gconXYWH(40, 73, 1, 1));
        iolayout.setIoGconDefaults();

        searchPanel.add(lTimeSpan, iolayout.gconXYW(5, 124, 4));
        searchPanel.add(tFromDate, iolayout.gconXYW(10, 124, 1));
        searchPanel.add(tToDate, iolayout.gconXYW(21, 124, 21));
        searchPanel.add(calendarPanel, iolayout.gconXYW(60, 124, 39));
        iolayout.setIoGconDefaults();
        iolayout.gconFill(GridBagConstraints.NONE);
        iolayout.gconAnchor(GridBagConstraints.SOUTH);
        searchPanel.add(bClearSearch, iolayout.gconXYW(5, 128, 1));

        this.updateUI();
    } // showMinimum

    /**
     * Leaves searchPanel empty without changing isMaximized or the min/max icon.
     */
    protected void showNone() {
        searchPanel.removeAll();
    } // showNone 

    /**
     * The title, header and icon all come from ArticleSearchBundle.
     */
    public String getTitle() {
        return new String(bundle.getString("archive.title.category"));
    } // getTitle  

    public String getHeaderTitle() {
        return new String(bundle.getString("archive.header"));
    } // getHeaderTitle 

    public Icon getIcon() {
        return Util.createIcon(bundle.getString("archive.icon"));
    } // getIcon 

    /**
     * Result table whose preferred and maximum sizes equal its minimum size, so the layout never
     * enlarges it.
     */
    protected SmartTable createTable() {
        LightArticleSmartTableConfigurator config = new LightArticleSmartTableConfigurator();
        SearchResultSmartTableModel smartTableModel
                = new SearchResultSmartTableModel(config);
        final SmartTable smartTable
                = new SmartTable(
                        smartTableModel,
                        config,
                        DefaultFocusManager.getCurrentManager()) {

                    public Dimension getPreferredSize() {
                        return getMinimumSize();
                    } // getPreferredSize      

                    public Dimension getMaximumSize() {
                        return getMinimumSize();
                    } // getMaximumSize						        					
                };
        // The model is given the table's vertical scroll bar.
        smartTableModel.setScrollBar(smartTable.getVerticalScrollBar());
        smartTable.getTable().setBackground(background);
        smartTable.getTable().setIntercellSpacing(new Dimension(1, 0));
        // Cells are painted with the light and dark row colors loaded in createComponents.
        smartTable.getTable().setDefaultRenderer(
                Object.class,
                new SmartTableObjectCellRenderer(3,
                tableRowsLight,
                tableRowsDark
                ));
        smartTable.getTable().setShowGrid(true);
        // Tab from the table moves to the inherited searchStorage component.
        smartTable.setNextFocusableComponent(searchStorage);
        return smartTable;
    } // createTable

    /**
     * Builds an IOSearch of type getSearchType(), or returns null when no section is selected.
     * Categories are always sent, even as an empty id list, and each date only when set.
     */
    public IOSearch doSearch() {
        IOSearch search = new IOSearch(this.getSearchType());
        Collection list = this.catListModel.getIds();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Integer inte = (Integer) it.next();
        }

        search.addField("categories", this.catListModel.getIds());
        if (this.cDate.getFromDate() != null) {
            search.addField("from date", this.cDate.getFromDate());
        } // if		
        if (this.cDate.getToDate() != null) {
            search.addField("to date", this.cDate.getToDate());
        } // if		
        // Because && binds tighter than ||, this test equals isMaximized || searchWithHidden; only
        // then are sort order and states sent along with the sections.
        if (this.isMaximized || !this.isMaximized && this.searchWithHidden) {
            search.addField("descending", new Boolean(this.isDescending));
            int selectionCount = this.sectionTree.getSelectionCount();
            if (selectionCount >= 1) {
                search.addField("section", new ArrayList(this.sectionTree.getSelectedItems()));
            } // if		
            // When panelState holds boxes, the states field is added even if it is empty; with
            // published and draft ticked it is [published, draft], in panel order.
            ArrayList stateArray = new ArrayList();
            Object[] obj = this.panelState.getComponents();
            if (obj.length > 0) {
                for (int i = 0; i < obj.length; i++) {
                    StateCheckBox cb = (StateCheckBox) obj[i];
                    if (cb.isSelected()) {
                        stateArray.add(cb.getState());
                    } // if
                } // for		
                search.addField("state", stateArray);
            } // if					
        } // if
        else {
            // Only sections are sent in the reduced layout without searchWithHidden.
            int selectionCount = this.sectionTree.getSelectionCount();
            if (selectionCount >= 1) {
                search.addField("section", new ArrayList(this.sectionTree.getSelectedItems()));
            } // if
        } // else
        // At least one section is required in both layouts. With none, an error dialog from
        // ErrorBundle is shown and null returned, so callers must handle a null search. The
        // section tree appears only in showAll's layout, but a selection made there still counts
        // after minimizing.
        if (this.sectionTree.getSelectionCount() == 0) {
            ResourceBundle bundle = ECSResourceBundle.getECSBundle("ErrorBundle");
            new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.category.title"), bundle.getString("error.category.message.provide-section"), bundle.getString("dialog.button.ok"), false, false, null);
            return null;
        }
        // A selection count with no selected items also yields null, without a dialog.
        if (this.sectionTree.getSelectedItems().size() == 0) {
            return null;
        }
        return search;
    } // doSearch

    /**
     * Resets all inputs and sets the sort order back to descending; the layout is kept.
     */
    protected void clearSearch() {

        this.tSearchWord.setText(null);

        this.tToDate.reset();
        this.tFromDate.reset();
        this.tSource.setText(null);
        this.clearSelectionChechBox(panelState.getComponents());
        this.sectionTree.clearSelection();
        // Clicking, instead of assigning the flag, keeps the sort icon in step with isDescending.
        if (!this.isDescending) {
            this.bSortButton.doClick();
        }//if
        // Empties the chosen categories; the category tree itself is kept.
        this.catListModel.clear();

    } // clearSearch

    /**
     * doSearch passes this type to the IOSearch constructor.
     */
    public int getSearchType() {
        return 50;
    } // getSearchType

    public int getStoreType() {
        return 8;
    } // getStoreType        

    /**
     * Each key wraps a click on its button, so pressing the key runs exactly the button's action.
     * All seven are registered at once through initializeShortKeys.
     */
    private void setShortKeys() {
        ShortKey clearAllFields = new ShortKey(
                new ButtonClickAction(bClearSearch),
                true, false,
                this, 1,
                bundle.getString("shortkey.clearAll.description"),
                29);

        ShortKey minMax = new ShortKey(
                new ButtonClickAction(bMinMax),
                true, false,
                this, 1,
                bundle.getString("shortkey.miniMaxi.description"),
                30);

        ShortKey yesterday = new ShortKey(
                new ButtonClickAction(bYesterday),
                true, false,
                this, 1,
                bundle.getString("shortkey.yesterday.description"),
                31);
        ShortKey last2days = new ShortKey(
                new ButtonClickAction(bLastTwoDays),
                true, false,
                this, 1,
                bundle.getString("shortkey.last2Days.description"),
                32);

        ShortKey lastweek = new ShortKey(
                new ButtonClickAction(bLastWeek),
                true, false,
                this, 1,
                bundle.getString("shortkey.lastWeek.description"),
                33);

        ShortKey lastMonth = new ShortKey(
                new ButtonClickAction(bLastMonth),
                true, false,
                this, 1,
                bundle.getString("shortkey.lastMonth.description"),
                34);

        ShortKey clearDate = new ShortKey(
                new ButtonClickAction(bClearTime),
                true, false,
                this, 1,
                bundle.getString("shortkey.clearDate.description"),
                35);

        ArrayList keys = new ArrayList();
        keys.add(clearAllFields);
        keys.add(minMax);
        keys.add(yesterday);
        keys.add(last2days);
        keys.add(lastweek);
        keys.add(lastMonth);
        keys.add(clearDate);
        this.initializeShortKeys(keys);
    } // setShortKeys

    /**
     * Returns true only when the whole string parses as an int: "42" gives true, while "4a" or
     * null gives false. Stack traces are printed only at debug level.
     */
    private boolean checkIfInt(String checkString) {
        try {
            Integer.parseInt(checkString);
            return true;
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                e.printStackTrace();
            }//if
        } //catch

        return false;
    } //checkIfInt

    /**
     * Every component passed must be a JCheckBox; panelState holds only StateCheckBox instances,
     * so its components qualify.
     */
    private void clearSelectionChechBox(Component[] comp) {
        for (int i = 0; i < comp.length; i++) {
            ((JCheckBox) comp[i]).setSelected(false);
        } //for
    } //clearSelection

    /**
     * null becomes the empty string and anything else its toString(), so an absent search field
     * clears the text box.
     */
    private void setText(IOJTextField textField, Object value) {
        String text = "";
        if (value != null) {
            text += value.toString();
        } // if		
        textField.setText(text);
    } // setText

    /*
         * Sets the selected indices from the value's list members.
         * Takes the list to set the indices for and the
         * list with data.
         */
    private void setSelectedIndices(JList list, ArrayList value) {
        // Clear the selected indices.
        list.clearSelection();

        // The match uses the list's equality on each model element: with model [A, B, C] and value
        // [C, A], rows 0 and 2 get selected. A null value leaves the selection cleared.
        if (value != null) {
            int[] index;
            ArrayList indices = new ArrayList();

            for (int i = 0; i < list.getModel().getSize(); ++i) {
                if (value.contains(list.getModel().getElementAt(i))) {
                    indices.add(new Integer(i));
                } // if
            } // for

            index = new int[indices.size()];

            for (int i = 0; i < indices.size(); ++i) {
                index[i] = ((Integer) indices.get(i)).intValue();
            } // for

            list.setSelectedIndices(index);
        } // if
    } // setSelectedIndices

    /*
         * Selects the check boxes whose text is contained in value.
         */
    private void setSelectedIndices(Component[] comp, ArrayList value) {
        // If either argument is null nothing changes, not even the clearing; otherwise every box
        // is cleared before the matching ones are ticked.
        if (value != null && comp != null) {
            clearSelectionChechBox(comp);
            for (int i = 0; i < comp.length; i++) {
                // Matches on each box's state key returned by getState(), not the displayed
                // language-specific label.
                if (value.contains(((StateCheckBox) comp[i]).getState())) {
                    ((JCheckBox) comp[i]).setSelected(true);
                } // if
            } // for				
        } // if				
    } // setSelectedIndices

    /**
     * The reverse of doSearch: it reads the searchword, date, state, section and categories fields
     * back into the widgets. The "categories" field must be present as a list of Integer ids.
     */
    protected void setSearch(IOSearch search) {
        
        this.setText( tSearchWord, search.getField( "searchword" ) );

        // The date input is reset first; each missing date then also resets its own field, so no
        // old date survives.
        cDate.reset();
        Calendar fromDate = (Calendar) search.getField("from date");
        if (fromDate != null) {
            cDate.setFromDate(fromDate);
        } // if
        else {
            tFromDate.reset();
        } // else
        Calendar toDate = (Calendar) search.getField("to date");
        if (toDate != null) {
            cDate.setToDate(toDate);
        } // if
        else {
            tToDate.reset();
        } // else

        //Defines the selected check boxes to match the values in the search.
        setSelectedIndices(this.panelState.getComponents(), (ArrayList) search.getField("state"));
        // The stored "section" list drives the section tree's selection.
        sectionTree.select((ArrayList) search.getField("section"));

        // Each id is looked up in the category manager; unknown ids are skipped. Found categories
        // are added after whatever the list already holds.
        ArrayList ar = (ArrayList) search.getField("categories");
        Iterator it = ar.iterator();
        while (it.hasNext()) {
            Integer id = (Integer) it.next();
            ECSCategory cat = AbstractManagerFactory.getDefaultCategoryManager().getCategory(id);
            if (cat != null) {
                catListModel.addElement(cat);
            }//if
        }//while

    } // setSearch

    protected boolean isMaximized() {
        return this.isMaximized;
    } // isMaximized

    /**
     * Simulates a click so the search runs through the same DoSearchAction as a user click.
     */
    public void performSearch() {
        this.bSearch.doClick();
    } // performSearch

    /**
     * Returns the stored form color and not the value Component keeps; getBackgroundCol returns
     * the same.
     */
    public Color getBackground() {
        return this.background;
    } // getBackground

    public Color getBackgroundCol() {
        return this.background;
    } // getBackgroundCol

    /**
     * Adds the node at the end of the tree selection path to the chosen list. It does nothing
     * without a selection or when the node's id is negative.
     */
    final void addSelectedCategory() {

        if (this.catTree.getSelectionPath() != null) {
            ECSCategory node = (ECSCategory) this.catTree.getSelectionPath().getLastPathComponent();
            if (node.getId() < 0) {
                return;
            }
            this.catListModel.addElement(node);
        }
    } // addSelectedCategory

    /**
     * Handles the Delete key on the chosen list: it removes one row and moves the selection so
     * repeated presses keep deleting.
     */
    private class DeleteCategoryAction extends AbstractECSAction {

        public void handleAction(ActionEvent e) {
            int index = catSelected.getSelectedIndex();

            // Does nothing when no row is selected or the list is empty.
            if (index >= 0 && catListModel.getSize() > 0) {
                catListModel.removeElementAt(index);

                // Keeps a selection in place after the removal: deleting row 2 of three selects
                // the new last row 1, and deleting row 0 of three selects row 0, which was row 1.
                // A list that becomes empty keeps no selection.
                int lastIndex = catListModel.size() - 1;
                if (catListModel.getSize() > 0) {
                    if (index > lastIndex) {
                        catSelected.setSelectedIndex(index - 1);
                    } // if
                    else {
                        catSelected.setSelectedIndex(index);
                    } // else
                } // if
            } // if
        } // handleAction

        /**
         * Describes the action by its class's toString, for example "class
         * ...CategoryArticleSearch$DeleteCategoryAction".
         */
        public String getDescription() {
            return this.getClass().toString();
        } // getDescription
    } // DeleteCategoryAction
} // CategoryArticleSearch
