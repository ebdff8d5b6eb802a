/*
 * Builds the archive's media search form and converts its state into an IOSearch and back. The
 * form is a GridBag panel with a search word, a date range with quick-range buttons, a catalog
 * tree, media-type checkboxes, an ID field and sort controls. createCenterPanel sets it up in a
 * fixed order: create the components, style them, lay out the full form, then attach the actions
 * and the category listener. The form switches between a full and a minimal layout, and
 * isMaximized records which one is showing. doSearch reads the sort, ID and category inputs only
 * in the full layout or when searchWithHidden is set. The sort direction is held in isDescending,
 * and the media-type checkboxes are rebuilt each time categories are downloaded.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import neo.client.action.ButtonClickAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.gui.components.CatalogTree;
import neo.client.gui.components.DateInput;
import neo.client.gui.components.html.SmallButton;
import neo.client.gui.components.ioswing.IODateTextField;
import neo.client.gui.components.ioswing.IOIntTextField;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.table.SmartTable.LightMediaSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SearchResultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.Util;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.MediaCategoriesManagerImpl;

public class MediaSearch extends AbstractArchivePanel implements VisualConstants {
    private ResourceBundle bundle;

    private JPanel searchPanel;
    private IOJLabel lSearchWord, lDateInput, lSection, lID;
    private IODateTextField tFromDate, tToDate;
    private IOJButton bClearTime, bYesterday, bLastTwoDays, bLastWeek, bLastMonth;
    private JPanel calendarPanel;
    private Insets inset;
    private Font headerLabelFont;
    private IOIntTextField tID;
    private IOJTextField tSearchWord;
    private DateInput cDate;
    private CatalogTree catalogTree;

    private JScrollPane catalogScroll;
    private IOJLabel lType;
    private JScrollPane tScrollType;
    private JPanel mediaTypePanel;

    private JPanel sortPanel;
    private JButton bSortButton;
    private IOJCheckBox bSortCheck;
    private SortmethodCombo sortMethodCombo;

    private Icon iconAscending, iconDescending;
    /**
     * Sort direction sent to the search as "descending". bSortButton flips it on each click, and
     * setSearch and clearSearch also set it. While it is true the button shows iconAscending.
     */
    private boolean isDescending = true;

    private IOJButton searchButton;
    private JButton bMinMax;
    private JButton bClearSearch;
    private Icon maxIcon, minIcon;
    /**
     * Set only by showAll (true) and showMinimum (false). doSearch reads it to decide whether the
     * inputs shown only in the full layout are included.
     */
    private boolean isMaximized = true;

    public final static String MENU_TITLE = "archive.menutitle";
    /**
     * These constants are bundle keys for the label texts created in createComponents.
     */
    public final static String ID = "id";
    public final static String SEARCHWORD = "searchWord";
    public final static String CREATED = "DateInput.created";
    public final static String DIRECTORY = "directory";

    private JPanel resultPanel;

    private Color background, sButtonBG, sButtonFG;

    private IOLayout iolayout;

    /**
     * setShortKeys reads bundle and the buttons built in createComponents, so those must already
     * exist by the time this constructor body runs.
     */
    public MediaSearch() {
        setShortKeys();

    }

    /**
     * selectAll after the focus request means typing replaces the previous search word instead of
     * appending to it.
     */
    public void setInitialFocus() {
        tSearchWord.requestFocus();
        tSearchWord.selectAll();
    }

    private void createComponents() {
        // Every label, tooltip, title and short-key description reads this bundle, so it must be
        // loaded before anything else here.
        bundle = ECSResourceBundle.getECSBundle("MediaSearchBundle");

        // background is reused by setBackgroundCol, getBackground and the result table. The two
        // button colours are applied only on the older-Java branch of configureComponents.
        background = AbstractManagerFactory.getDefaultGUIManager().getColor(10);
        sButtonBG = AbstractManagerFactory.getDefaultGUIManager().getColor(13);
        sButtonFG = AbstractManagerFactory.getDefaultGUIManager().getColor(14);

        iolayout = new IOLayout();

        inset = new Insets(0, 0, 0, 0);
        // A right-aligned flow with zero gaps. The one-pixel struts added below are the only
        // spacing between the quick-range buttons.
        calendarPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        calendarPanel.setOpaque(false);
        calendarPanel.setAlignmentY(JPanel.TOP_ALIGNMENT);

        tFromDate = new IODateTextField();
        tToDate = new IODateTextField();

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
        // Sizing the panel to its preferred size now gives it a valid size before the GridBag
        // layout places it.
        calendarPanel.setSize(calendarPanel.getPreferredSize());

        searchPanel = new JPanel();
        searchPanel.setLayout(new GridBagLayout());
        searchButton = new IOJButton(bundle.getString("searchButton"));
        bClearSearch = new SmallButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_SEARCH));
        // Making the minimum size equal the preferred 72x24 stops GridBagLayout from shrinking the
        // button when space is short.
        searchButton.setPreferredSize(new Dimension(72, 24));
        searchButton.setMinimumSize(searchButton.getPreferredSize());

        bMinMax = new SmallButton();
        // minIcon is loaded from the MAXIMIZE icon and maxIcon from MINIMIZE. showAll shows
        // minIcon and showMinimum shows maxIcon.
        minIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MAXIMIZE);
        maxIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MINIMIZE);

        bMinMax.setIcon(minIcon);
        bMinMax.setMargin(inset);

        // DateInput receives the five quick-range buttons and both date fields. doSearch and
        // setSearch read and write the dates through cDate, while clearSearch resets the two
        // fields directly.
        cDate = new DateInput(bYesterday, bLastTwoDays, bLastWeek, bLastMonth, bClearTime,
                tFromDate, tToDate);
        cDate.setOpaque(false);
        lID = new IOJLabel(bundle.getString(ID), SwingConstants.RIGHT);
        lSearchWord = new IOJLabel(bundle.getString(SEARCHWORD), SwingConstants.RIGHT);
        lDateInput = new IOJLabel(bundle.getString(CREATED), SwingConstants.RIGHT);
        lSection = new IOJLabel(bundle.getString(DIRECTORY), SwingConstants.RIGHT);

        headerLabelFont = new Font("Arial", Font.BOLD, 12);

        tID = new IOIntTextField();
        tSearchWord = new IOJTextField();

        catalogTree = new CatalogTree(2);
        catalogScroll = new JScrollPane(catalogTree);

        // The anonymous subclass returns fixed insets of 2, 6, 2, 2 pixels, whatever border is set
        // on it later in configureComponents.
        tScrollType = new JScrollPane() {
            public Insets getInsets() {
                return new Insets(2, 6, 2, 2);
            }
        };
        tScrollType.setBackground(Color.white);
        tScrollType.getViewport().setOpaque(false);

        lType = new IOJLabel(bundle.getString("type"), SwingConstants.RIGHT);
        resultPanel = new JPanel(new BorderLayout());
        // Must run last: createSortbyDate sets tooltips on bMinMax, bClearSearch and the calendar
        // buttons, so all of them must already exist.
        createSortbyDate();
    }

    private void createSortbyDate() {
        BorderLayout borderL = new BorderLayout();
        borderL.setVgap(0);

        sortPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        sortPanel.setOpaque(false);

        // Starts checked. When it is unchecked, doSearch sends an empty "orderby" and no
        // "descending" field.
        bSortCheck = new IOJCheckBox("", true);
        bSortCheck.setOpaque(false);
        sortMethodCombo = new SortmethodCombo(1);
        bSortButton = new SmallButton();

        iconAscending = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ASCENDING);

        iconDescending = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DESCENDING);

        bSortButton.setIcon(iconAscending);

        // Each click flips isDescending and swaps the icon. Starting from true, one click gives
        // iconDescending with false, and a second click gives iconAscending with true. clearSearch
        // uses doClick on this button to reset the direction.
        bSortButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isDescending) {
                    bSortButton.setIcon(iconDescending);
                    isDescending = false;
                } else {
                    bSortButton.setIcon(iconAscending);
                    isDescending = true;
                }
            }
        });

        bSortButton.setMargin(inset);
        JPanel sortNorth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        sortNorth.setOpaque(false);

        sortPanel.add(bSortCheck);
        sortPanel.add(new IOJLabel(bundle.getString("sortpanel.title")));
        sortPanel.add(Box.createHorizontalStrut(6));
        sortPanel.add(bSortButton);

        bMinMax.setToolTipText(bundle.getString("tooltip.maxminbutton"));
        bClearSearch.setToolTipText(bundle.getString("tooltip.clearsearchbutton"));
        bSortButton.setToolTipText(bundle.getString("tooltip.sortbutton"));

        bYesterday.setToolTipText(bundle.getString("tooltip.1"));
        bLastMonth.setToolTipText(bundle.getString("tooltip.30"));
        bLastTwoDays.setToolTipText(bundle.getString("tooltip.2"));
        bLastWeek.setToolTipText(bundle.getString("tooltip.7"));
        bClearTime.setToolTipText(bundle.getString("tooltip.cleardate"));
    }

    /**
     * Also recolours the result info and storage components, so the whole archive panel shares one
     * background colour.
     */
    public void setBackgroundCol(Color c) {
        searchPanel.setBackground(c);
        searchResultInfo.setBackground(c);
        searchStorage.setBackground(c);
        searchStorage.setColors(c);
    }

    /**
     * Must run after createComponents, because it styles the components that method built.
     */
    private void configureComponents() {
        north.setOpaque(false);
        east.setOpaque(false);
        south.setOpaque(false);
        west.setOpaque(false);

        calendarPanel.setOpaque(false);
        resultPanel.setOpaque(false);

        setBackgroundCol(background);
        // On newer Java the search button stands out through a bold font only. Otherwise it gets
        // the bundle-independent colours 13 and 14 loaded in createComponents.
        if (Util.isJavaHigherThan13()) {
            searchButton.setFont(searchButton.getFont().deriveFont(Font.BOLD));
        } else {
            searchButton.setBackground(sButtonBG);
            searchButton.setForeground(sButtonFG);
        }
        bClearSearch.setMargin(inset);
        catalogScroll.setBorder(tSearchWord.getBorder());

        // Giving minimum, maximum and preferred the same 96x120 value pins the catalog scroll pane
        // to that size, whatever the grid cell offers.
        Dimension d = new Dimension(96, 120);
        catalogScroll.setMinimumSize(d);
        catalogScroll.setMaximumSize(d);
        catalogScroll.setPreferredSize(d);

        lSearchWord.setFont(headerLabelFont);

        bYesterday.setFocusPainted(false);
        bYesterday.setContentAreaFilled(false);
        bYesterday.setBorderPainted(true);

        bLastTwoDays.setFocusPainted(false);
        bLastTwoDays.setContentAreaFilled(false);
        bLastTwoDays.setBorderPainted(true);

        bLastMonth.setFocusPainted(false);
        bLastMonth.setContentAreaFilled(false);
        bLastMonth.setBorderPainted(true);

        bLastWeek.setFocusPainted(false);
        bLastWeek.setContentAreaFilled(false);
        bLastWeek.setBorderPainted(true);

        bClearTime.setFocusPainted(false);
        bClearTime.setContentAreaFilled(false);
        bClearTime.setBorderPainted(true);

        bClearSearch.setFocusPainted(false);
        bClearSearch.setContentAreaFilled(false);
        bClearSearch.setBorderPainted(true);

        bMinMax.setFocusPainted(false);

        tScrollType.setBorder(tSearchWord.getBorder());
        // Uses catalogScroll's current width and a fixed height of 70. Minimum is set equal to
        // preferred so the type list keeps that height.
        tScrollType.setPreferredSize(new Dimension(catalogScroll.getWidth(), 70));
        tScrollType.setMinimumSize(tScrollType.getPreferredSize());
    }

    /**
     * Builds the first layout by calling showAll, so the form always starts in the full, maximized
     * state.
     */
    private void buildHierarki() {
        iolayout.setIoGconDefaults();
        showAll();
    }

    public Color getBackgroundCol() {
        return this.background;
    }

    /**
     * Each strut sits on row 0 in a grid column that the layouts below use, holding that column
     * open at the strut's width. Both showAll and showMinimum call this, so the two layouts share
     * the same column widths.
     */
    private void createHorizontalStruts() {
        // horizontal struts
        iolayout.setIoGconDefaults();
        iolayout.gcon.fill = GridBagConstraints.BOTH;
        iolayout.gconFill(GridBagConstraints.NONE);

        searchPanel.add(Box.createHorizontalStrut(5), iolayout.gconXY(1, 0));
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
    }

    /**
     * Row spacers along column 0 for the full layout. They cover the rows shared with the minimal
     * layout plus the rows of the catalog, type, ID and sort sections.
     */
    private void createAllVerticalStruts() {
        iolayout.setIoGconDefaults();
        //vertical struts 
        iolayout.gcon.fill = GridBagConstraints.BOTH;

        iolayout.gconFill(GridBagConstraints.BOTH);

        // Rows 21, 23 and 25 space the search word and date rows that both layouts show.
        createMinimumVerticalStruts();

        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 34));
        searchPanel.add(Box.createVerticalStrut(25), iolayout.gconXY(0, 35));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 37));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 48));
        searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 50));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 52));
        searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 54));
        // Resets the constraints so the fill set above does not carry into the components added
        // next.
        iolayout.setIoGconDefaults();
    }

    private void createMinimumVerticalStruts() {
        searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 21));
        searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 23));
        searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 25));
    }

    private void setBehavior() {
        // Lets MinMaxmizeAction ask whether the collapsed layout hides any input that is set. It
        // answers true when the ID text is non-empty, any catalog node is selected, or any
        // media-type box is checked.
        HiddenSearchInterface hiddenInterface = new HiddenSearchInterface() {
            public boolean hasHiddenFields() {
                if (!tID.getText().equals("")) return true;
                int selecionCount = catalogTree.getSelectionCount();
                if (selecionCount >= 1) return true;
                // mediaTypePanel is assigned only by the category listener below, so this check,
                // doSearch, clearSearch and setSearch all rely on that event having fired.
                Component[] type = mediaTypePanel.getComponents();
                if (type.length > 0) {
                    int count = 0;
                    for (int i = 0; i < type.length; i++) {
                        if (((JCheckBox) type[i]).isSelected()) {
                            return true;
                        }
                    }
                }
                return false;
            }

            public boolean isSearchingHidden() {
                return searchWithHidden;
            }

        };
        // The min/max toggle needs this panel, so it can switch layouts, and the button, so it can
        // change the icon. The clear and search buttons delegate to separate actions that call
        // back into this panel.
        bMinMax.addActionListener(new MinMaxmizeAction(this, bMinMax, hiddenInterface));
        bClearSearch.addActionListener(new ClearSearchAction(this));
        searchButton.addActionListener(new DoSearchAction(this));
        searchButton.setOpaque(true);

        // Listens for category downloads and rebuilds the media-type checkbox list from scratch
        // each time. Any earlier selection is therefore lost.
        AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(new StaticFieldListener(){
            public void staticFieldEventOccurred(StaticFieldEvent e) {
                // rebuild the media category check boxes
                if (e.getType() == StaticFieldEvent.MEDIACATEGORIES_DOWNLOADED) {
                    try {
                        ArrayList list = MediaCategoriesManagerImpl.getInstance().getAllMediaCategories();
                        Iterator it = list.iterator();
                        // A new panel is built on every event rather than refilling the old one,
                        // so the viewport and mediaTypePanel switch together to the complete list.
                        JPanel typePanel = new JPanel();
                        typePanel.setBackground(Color.white);
                        typePanel.setLayout(new BoxLayout(typePanel, BoxLayout.Y_AXIS));
                        while (it.hasNext()) {
                            // Each category is cast to String and used as the checkbox label.
                            // doSearch and setSearch match categories by this label text.
                            JCheckBox checkBox = new JCheckBox((String) it.next());
                            checkBox.setOpaque(false);
                            typePanel.add(checkBox);
                            new ScrollFix(tScrollType, checkBox);
                        }
                        tScrollType.setViewportView(typePanel);
                        // Assigned only after the loop finishes, so mediaTypePanel never points at
                        // a partly built list.
                        mediaTypePanel = typePanel;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }

        });
    }

    /**
     * Casts every component to JCheckBox, which matches the panels built by the category listener,
     * since they contain only checkboxes.
     */
    private void clearSelectionChechBox(Component[] comp) {
        for (int i = 0; i < comp.length; i++) {
            ((JCheckBox) comp[i]).setSelected(false);
        }
    }

    /**
     * Removes everything, including the struts, leaving the search panel empty.
     */
    protected void showNone() {
        searchPanel.removeAll();
    }

    /**
     * Lays out the full form: search word, dates, catalog, types, ID, sort controls and the clear
     * button. The minimal layout places the first rows at the same cells, so switching layouts
     * does not move them.
     */
    protected void showAll() {
        bMinMax.setIcon(minIcon);
        isMaximized = true;
        // Clearing first drops the previous layout's struts, which are new objects on every call
        // and would otherwise pile up in the grid.
        searchPanel.removeAll();
        iolayout.setIoGconDefaults();
        createAllVerticalStruts();
        createHorizontalStruts();
        // search button
        iolayout.gconFill(GridBagConstraints.BOTH);
        // The search button spans columns 65 to 72 on the search-word row, to the right of
        // tSearchWord, which spans columns 10 to 44.
        searchPanel.add(searchButton, iolayout.gconXYWH(65, 22, 8, 1));
        //              config buttons
        iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
        iolayout.gconFill(GridBagConstraints.NONE);
        searchPanel.add(bMinMax, iolayout.gconXYWH(90, 22, 1, 1));
        iolayout.gconFill(GridBagConstraints.BOTH);
        iolayout.gconAnchor(GridBagConstraints.NORTH);
        // labels
        iolayout.setIoGconDefaults();
        searchPanel.add(lSearchWord, iolayout.gconXYW(5, 22, 1));
        searchPanel.add(tSearchWord, iolayout.gconXYW(10, 22, 35));

        searchPanel.add(lDateInput, iolayout.gconXYW(5, 24, 4));
        searchPanel.add(tFromDate, iolayout.gconXYW(10, 24, 1));
        searchPanel.add(tToDate, iolayout.gconXYW(21, 24, 21));
        // The quick-range buttons span 39 columns starting at column 60, on the same row as the
        // date fields.
        searchPanel.add(calendarPanel, iolayout.gconXYW(60, 24, 39));

        searchPanel.add(lSection, iolayout.gconXYW(5, 33, 4));

        iolayout.setIoGconDefaults();
        // The catalog tree spans 99 columns and 10 rows from column 10, row 33, the largest cell
        // in the form.
        searchPanel.add(catalogScroll, iolayout.gconXYWH(10, 33, 99, 10));

        searchPanel.add(lType, iolayout.gconXYWH(5, 49, 4, 1));
        searchPanel.add(tScrollType, iolayout.gconXYWH(10, 49, 19, 3));

        iolayout.setIoGconDefaults();
        searchPanel.add(lID, iolayout.gconXYW(60, 49, 6));
        searchPanel.add(tID, iolayout.gconXYW(71, 49, 20));

        // sortPanel
        iolayout.gconAnchor(GridBagConstraints.SOUTHEAST);
        // The southeast anchor pushes the sort checkbox and direction button to the bottom-right
        // of their cell.
        searchPanel.add(sortPanel, iolayout.gconXYWH(60, 51, 39, 1));

        iolayout.setIoGconDefaults();
        // button bClearSearch
        iolayout.gconAnchor(GridBagConstraints.SOUTHEAST);
        iolayout.gconFill(GridBagConstraints.NONE);
        searchPanel.add(bClearSearch, iolayout.gconXYW(5, 53, 1));

        //sortMethodCombo
        searchPanel.add(sortMethodCombo, iolayout.gconXYWH(60, 53, 39, 1));
        iolayout.gconFill(GridBagConstraints.BOTH);
        // updateUI re-applies the look and feel to this panel after the components have been
        // removed and re-added.
        updateUI();
    }

    /**
     * Collapses the form to the search word, date rows, search, min/max and clear buttons. The
     * catalog, types, ID and sort controls are removed from the panel but keep their state, and
     * doSearch can still read them when searchWithHidden is set.
     */
    protected void showMinimum() {
        bMinMax.setIcon(maxIcon);
        isMaximized = false;

        searchPanel.removeAll();
        iolayout.setIoGconDefaults();
        createMinimumVerticalStruts();
        // Row 27 adds the spacing above the clear button, which sits on row 26 in this layout
        // instead of row 53.
        searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 27));

        createHorizontalStruts();
        // search button
        iolayout.gconFill(GridBagConstraints.BOTH);
        searchPanel.add(searchButton, iolayout.gconXYWH(65, 22, 8, 1));
        //              config buttons
        iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
        iolayout.gconFill(GridBagConstraints.NONE);
        searchPanel.add(bMinMax, iolayout.gconXYWH(90, 22, 1, 1));
        iolayout.gconFill(GridBagConstraints.BOTH);
        iolayout.gconAnchor(GridBagConstraints.NORTH);
        // labels
        iolayout.setIoGconDefaults();
        searchPanel.add(lSearchWord, iolayout.gconXYW(5, 22, 1));
        searchPanel.add(tSearchWord, iolayout.gconXYW(10, 22, 35));
        searchPanel.add(lDateInput, iolayout.gconXYW(5, 24, 4));
        searchPanel.add(tFromDate, iolayout.gconXYW(10, 24, 1));
        searchPanel.add(tToDate, iolayout.gconXYW(21, 24, 21));
        searchPanel.add(calendarPanel, iolayout.gconXYW(60, 24, 39));

        iolayout.setIoGconDefaults();

        // button bClearSearch
        iolayout.gconAnchor(GridBagConstraints.SOUTHEAST);
        iolayout.gconFill(GridBagConstraints.NONE);
        // Same southeast anchor and no fill as in showAll, so the clear button stays at its
        // natural size.
        searchPanel.add(bClearSearch, iolayout.gconXYW(5, 26, 1));
        iolayout.gconFill(GridBagConstraints.BOTH);
        updateUI();
    }

    protected boolean isMaximized() {
        return isMaximized;
    }

    /**
     * The order matters. configureComponents and buildHierarki need the components from
     * createComponents, and setBehavior attaches listeners only after the full layout exists.
     */
    protected JPanel createCenterPanel() {
        createComponents();
        configureComponents();
        buildHierarki();
        setBehavior();

        return searchPanel;
    }

    public String getTitle() {
        // Copied into a new String each call, so callers never share the bundle's instance.
        return new String(bundle.getString("archive.title"));
    }

    public String getHeaderTitle() {
        return new String(bundle.getString("archive.header"));
    }

    public javax.swing.Icon getIcon() {
        return Util.createIcon(bundle.getString("archive.icon"));
    }

    /**
     * The results table uses colour 10 as its background and alternates colours 17 and 18 through
     * SmartTableObjectCellRenderer. There is one pixel of horizontal spacing between cells and no
     * vertical spacing.
     */
    protected SmartTable createTable() {
        SmartTableConfigurator config = new LightMediaSmartTableConfigurator();
        SearchResultSmartTableModel smartTableModel = new SearchResultSmartTableModel(config);
        SmartTable smartTable = new SmartTable(smartTableModel, config,
                DefaultFocusManager.getCurrentManager());
        smartTable.getTable().setBackground(background);
        smartTable.getTable().setIntercellSpacing(new Dimension(1, 0));
        Color c1 = AbstractManagerFactory.getDefaultGUIManager().getColor(17);
        Color c2 = AbstractManagerFactory.getDefaultGUIManager().getColor(18);
        smartTable.getTable().setDefaultRenderer(Object.class,
                new SmartTableObjectCellRenderer(3, c1, c2));
        smartTable.getTable().setShowGrid(true);
        // Moving focus onward from the table goes to searchStorage.
        smartTable.setNextFocusableComponent(searchStorage);
        smartTable.setVerticalScrollBar(smartTable.getVerticalScrollBar());
        return smartTable;
    }

    public HashMap getKeyStrokeMap() {
        return null;
    }

    public int getSearchType() {
        return 29;
    }

    /**
     * Builds an IOSearch typed by getSearchType. The dates and the search word are added only when
     * they are set. For example, an empty search word with only a from date gives just the "from
     * date" field, plus the catalog and orderby fields added below.
     */
    public IOSearch doSearch() {
        IOSearch search = new IOSearch(this.getSearchType());

        if (cDate.getFromDate() != null) {
            search.addField("from date", cDate.getFromDate());
        }

        if (cDate.getToDate() != null) {
            search.addField("to date", cDate.getToDate());
        }

        if (!tSearchWord.getText().equals("")) {
            search.addField("searchword", tSearchWord.getText());
        }

        // The other inputs are read only if they are visible or searchWithHidden is set. In the
        // minimal layout without hidden search, only the catalog selection and an empty orderby
        // are added.
        if (isMaximized || searchWithHidden) {

            if (bSortCheck.isSelected()) {
                // "descending" is sent as a boxed Boolean and read back as one by setSearch.
                search.addField("descending", new Boolean(isDescending));
                search.addField("orderby", sortMethodCombo.getSortMethod());
            } else {
                // An empty orderby with no "descending" field means the sort box was off.
                // setSearch unchecks bSortCheck when it finds this.
                search.addField("orderby", "");
            }

            // The ID is added only if it parses as an int. For example, "42" adds Integer 42,
            // while "4x" or "3000000000" adds nothing and prints a stack trace in checkIfInt.
            if (!tID.getText().equals("")) if (checkIfInt(tID.getText()))
                search.addField("id", new Integer(Integer.parseInt(tID.getText())));
            Collection selected = catalogTree.getSelectedItems();
            // Copied into a new ArrayList, so the stored search does not follow later tree
            // selections.
            search.addField("catalog", new ArrayList(selected));

            // The first pass counts the checked boxes to size the array, and the second pass fills
            // it in panel order. For example, with checks on boxes 0 and 2 of 3, count becomes 2
            // and categoryNames holds their two labels.
            Component[] type = mediaTypePanel.getComponents();

            if (type.length > 0) {
                int count = 0;
                for (int i = 0; i < type.length; i++) {
                    if (((JCheckBox) type[i]).isSelected()) count++;
                }
                // With nothing checked this is an empty array, but "category" is still added. It
                // is skipped only when the panel has no boxes at all.
                String[] categoryNames = new String[count];
                count = 0;
                for (int i = 0; i < type.length; i++) {
                    if (((JCheckBox) type[i]).isSelected()) {
                        categoryNames[count] = ((JCheckBox) type[i]).getText();
                        count++;
                    }
                }
                search.addField("category", categoryNames);
            }

        } else {
            // The minimal layout still sends the catalog selection, even though the tree is not
            // shown.
            search.addField("catalog", new ArrayList(catalogTree.getSelectedItems()));
            search.addField("orderby", "");
        }

        return search;
    }

    /**
     * Resets every input to its default: an empty word, ID and dates, no catalog or type
     * selection, sorting enabled with combo index 1, and isDescending true.
     */
    protected void clearSearch() {

        tSearchWord.setText(null);
        tToDate.reset();
        tFromDate.reset();

        tID.setText(null);
        catalogTree.clearSelection();
        clearSelectionChechBox(mediaTypePanel.getComponents());
        // doClick runs the sort button's listener. If isDescending is false, one click sets it to
        // true, and the same check below then does nothing.
        if (!isDescending) bSortButton.doClick();
        // Index 1 is the default sort method, the same value given to the SortmethodCombo
        // constructor.
        sortMethodCombo.setSelectedIndex(1);
        bSortCheck.setSelected(true);
        if (!isDescending) bSortButton.doClick();
    }

    /**
     * Returns false on any parse failure, including empty text, non-digits and values outside the
     * int range, after printing the stack trace.
     */
    private boolean checkIfInt(String checkString) {
        try {
            Integer.parseInt(checkString);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Registers seven keyboard shortcuts, each clicking one button through ButtonClickAction, so a
     * shortcut runs the same listeners as a mouse click. The descriptions come from the bundle,
     * and the numbers are passed to ShortKey unchanged.
     */
    public void setShortKeys() {

        // clear all fields
        ShortKey clearAllFields = new ShortKey(new ButtonClickAction(bClearSearch), true, false,
                this, 1, bundle.getString("shortkey.clearAll.description"),
                29);

        // minimize / maximize
        ShortKey minMax = new ShortKey(new ButtonClickAction(bMinMax), true, false, this,
                1, bundle.getString("shortkey.miniMaxi.description"),
                30);

        // a day before today
        ShortKey yesterday = new ShortKey(new ButtonClickAction(bYesterday), true, false, this,
                1, bundle.getString("shortkey.yesterday.description"),
                31);

        // last two days
        ShortKey last2days = new ShortKey(new ButtonClickAction(bLastTwoDays), true, false, this,
                1, bundle.getString("shortkey.last2Days.description"),
                32);

        // last week
        ShortKey lastweek = new ShortKey(new ButtonClickAction(bLastWeek), true, false, this,
                1, bundle.getString("shortkey.lastWeek.description"),
                33);

        // last month
        ShortKey lastMonth = new ShortKey(new ButtonClickAction(bLastMonth), true, false, this,
                1, bundle.getString("shortkey.lastMonth.description"),
                34);

        // clear date
        ShortKey clearDate = new ShortKey(new ButtonClickAction(bClearTime), true, false, this,
                1, bundle.getString("shortkey.clearDate.description"),
                35);

        // The list order is the order in which the keys are handed to initializeShortKeys.
        ArrayList keys = new ArrayList();
        keys.add(clearAllFields);
        keys.add(minMax);
        keys.add(yesterday);
        keys.add(last2days);
        keys.add(lastweek);
        keys.add(lastMonth);
        keys.add(clearDate);

        initializeShortKeys(keys);
    }

    public String getShortKeyConfigTitle() {
        return bundle.getString("shortkey.title");
    }

    /**
     * Null becomes the empty string, and any other value uses its toString. For example, Integer 7
     * becomes "7".
     */
    private void setText(IOJTextField textField, Object value) {
        String text = "";
        if (value != null) {
            text += value.toString();
        }
        textField.setText(text);
    }

    /**
     * Loads a stored IOSearch into the form, reversing doSearch. Missing fields leave their inputs
     * as they are, except the dates, which are always reset first.
     */
    protected void setSearch(IOSearch search) {

        setText(tSearchWord, search.getField("searchword"));
        // tID is passed where an IOJTextField is expected, which compiles only because
        // IOIntTextField is assignable to it.
        setText(tID, (Integer) search.getField("id"));
        // The reset clears any dates from the previous search before the stored ones are applied,
        // so a search without dates shows empty date fields.
        cDate.reset();
        Calendar fromDate = (Calendar) search.getField("from date");
        if (fromDate != null) {
            cDate.setFromDate(fromDate);
        }
        Calendar toDate = (Calendar) search.getField("to date");
        if (toDate != null) {
            cDate.setToDate(toDate);
        }

        ArrayList list = (ArrayList) search.getField("catalog");
        catalogTree.select(list);

        String[] categories = (String[]) search.getField("category");

        ArrayList categoryList = new ArrayList();

        // When there is no "category" field, the current checkbox selection is kept rather than
        // cleared.
        if(categories != null){
	        for (int i = 0; i < categories.length; i++) {	           
	        	categoryList.add(categories[i]);
	        }
	
	        setSelectedIndices(mediaTypePanel.getComponents(), categoryList);
        }
        
        // Any orderby containing "date" selects combo index 1, and anything else index 0. For
        // example, "date" gives 1 and "name" gives 0. An empty value turns sorting off, and a
        // missing one leaves bSortCheck unchanged.
        if (search.getField("orderby") != null) {
            String orderBy = (String) search.getField("orderby");
            if (!orderBy.equalsIgnoreCase("")) {
                if (orderBy.indexOf("date") >= 0) {
                    sortMethodCombo.setSelectedIndex(1);
                } else {
                    sortMethodCombo.setSelectedIndex(0);
                }
                bSortCheck.setSelected(true);
            } else
                bSortCheck.setSelected(false);
        }

        // Sets the icon and the flag directly, matching the state a sort-button click would
        // produce, without firing the button's listener.
        if (search.getField("descending") != null) {
            boolean descending = ((Boolean) search.getField("descending")).booleanValue();
            if (!descending) {
                bSortButton.setIcon(iconDescending);
                isDescending = false;
            } else {
                bSortButton.setIcon(iconAscending);
                isDescending = true;
            }
        }
    }

    /**
     * Unchecks every box, then checks those whose label is in value. For example, with labels A,
     * B, C and value [C], only C ends up checked. A null value or component array changes nothing.
     */
    private void setSelectedIndices(Component[] comp, ArrayList value) {
        if (value != null && comp != null) {
            clearSelectionChechBox(comp);
            for (int i = 0; i < comp.length; i++) {
                if (value.contains(((JCheckBox) comp[i]).getText())) {
                    ((JCheckBox) comp[i]).setSelected(true);
                }

            }
        }
    }

    public int getStoreType() {
        return 5;
    }

    /**
     * doClick fires DoSearchAction, so a programmatic search takes the same path as a user
     * clicking the button.
     */
    public void performSearch() {
        searchButton.doClick();
    }

    /**
     * Returns the colour from createComponents rather than the component's own background, so
     * callers get the archive colour even before any background is set.
     */
    public java.awt.Color getBackground() {
        return background;
    }

    /**
     * Restores the last focused component remembered by focusMemory. With nothing remembered, it
     * falls back to the search-word field and selects its text.
     */
    public void requestFocus() {
        if (focusMemory.getFocusedComponent() != null) {
            focusMemory.getFocusedComponent().requestFocus();
        } else {
            setInitialFocus();
        }
    }
}
