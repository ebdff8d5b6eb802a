/*
 * Builds a search form for link records: a search word, a changed-date range with quick-range
 * buttons, and, in the maximized layout only, a catalog tree, an ID field and live/dead
 * checkboxes. createCenterPanel creates, styles and lays out the widgets, then wires the min/max,
 * clear and search buttons to their actions. The layout switches between showMinimum and showAll,
 * which empty searchPanel and rebuild it on a GridBagLayout, and the isMaximized flag they set
 * decides which fields doSearch puts into the IOSearch. setSearch copies a stored IOSearch back
 * into the widgets, reading the same field keys that doSearch writes.
 */
package neo.client.gui.archiveContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import neo.client.action.ButtonClickAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.CatalogTree;
import neo.client.gui.components.DateInput;
import neo.client.gui.components.html.SmallButton;
import neo.client.gui.components.ioswing.IODateTextField;
import neo.client.gui.components.ioswing.IOIntTextField;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.table.SmartTable.LinkSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SearchResultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * <p>Description: Search panel for IO-objects</p>
 */
public class LinkSearch extends AbstractArchivePanel implements VisualConstants{

  private static Category logger =Category.getInstance(LinkSearch.class);
  private ResourceBundle bundle;
  
  // GUI components
  private IOJButton searchButton;
  private IOJLabel lSearchWord;
  private IOJLabel lDateInput;
  private IOJLabel lID;
  
  private IOJTextField tSearchWord;
  private IOIntTextField tID;
  private JPanel searchSpec;
  private JPanel searchPanel;
   
  private IOJCheckBox cLive;
  private IOJCheckBox cDead;
  private IODateTextField tFromDate;
  private IODateTextField tToDate;
  private IOJButton bClearTime;
  private IOJButton bYesterday;
  private IOJButton bLastTwoDays;
  private IOJButton bLastWeek;
  private IOJButton bLastMonth;
  private IOJButton bLast3Months;
  private JPanel calendarPanel;
  private DateInput cDate;
  private CatalogTree catalogTree;
  private JScrollPane catalogScroll;
  private JButton bMinMax;
  private JButton bClearSearch;
  
  private Icon maxIcon;
  private Icon minIcon;
  private Insets inset;
  /**
   * Starts true because buildHierarky calls showAll, so the panel first appears maximized;
   * showMinimum and showAll keep it in step with the layout on screen.
   */
  private boolean isMaximized = true;

  private Color background;
  private Color tableRowsLight;
  private Color tableRowsDark;
  private Color bSearchColor;
  private Color bSearchForeground;
  
  private Font headerLabelFont;
  private IOLayout iolayout; 
  
  public LinkSearch() {
    setShortKeys();    
  }

  public void setInitialFocus() {
    // selectAll after focusing makes the first keystroke replace the previous search word instead
    // of appending to it.
    tSearchWord.requestFocus();
    tSearchWord.selectAll();
  }

  protected int getSearchType() {
    return 42;
  }

  protected SmartTable createTable() {
    // Create components
    LinkSmartTableConfigurator config = new LinkSmartTableConfigurator();
    SearchResultSmartTableModel smartTableModel = new SearchResultSmartTableModel(config);
    SmartTable smartTable = new SmartTable(smartTableModel, config, DefaultFocusManager.getCurrentManager());
    smartTable.getTable().setBackground(background);
    smartTable.getTable().setIntercellSpacing(new Dimension(1,0));
    smartTable.getTable().setDefaultRenderer(Object.class, new SmartTableObjectCellRenderer(3, tableRowsLight, tableRowsDark));
    smartTable.getTable().setShowGrid(true);
    // Tabbing forward out of the result table moves focus to the inherited searchStorage
    // component.
    smartTable.setNextFocusableComponent(searchStorage);
    smartTableModel.setScrollBar(smartTable.getVerticalScrollBar());

    return smartTable;
  }

  public int getStoreType() {
    return 7;
  }

  private void createComponents() {
    // The quick-range buttons sit right-aligned in a FlowLayout with no gaps; the one-pixel struts
    // between them are the only spacing.
    calendarPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,0));
    calendarPanel.setOpaque(false);
    calendarPanel.setAlignmentY(Component.TOP_ALIGNMENT);
    tFromDate = new IODateTextField();
    tToDate = new IODateTextField();

    Icon bYesterdayIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.YESTERDAY);
    Icon bTwoDaysIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LAST_2_DAYS);
    Icon bLastWeekIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LAST_WEEK);
    Icon bLastMonthIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LAST_MONTH);
    Icon bClearTimeIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_DATE);

    // One shared zero Insets is used as the margin for every icon button, so each button is only
    // as large as its icon.
    inset = new Insets(0,0,0,0);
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
    // Fixing the size to the preferred size makes the strip take its natural width at once, before
    // any layout pass.
    calendarPanel.setSize(calendarPanel.getPreferredSize());

    bMinMax = new SmallButton();
    // The fields keep their names as they stand: minIcon holds the IconManager.MAXIMIZE icon and
    // maxIcon holds IconManager.MINIMIZE; showAll shows minIcon and showMinimum shows maxIcon.
    minIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MAXIMIZE);
    maxIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MINIMIZE);
    bMinMax.setIcon(minIcon);
    bMinMax.setMargin(inset);

    // The bundle has to be loaded here, before the label and button text below is looked up
    // through it.
    bundle = ECSResourceBundle.getECSBundle("LinkSearchBundle");

    background = AbstractManagerFactory.getDefaultGUIManager().getColor(21);
    tableRowsLight = AbstractManagerFactory.getDefaultGUIManager().getColor(17);
    tableRowsDark = AbstractManagerFactory.getDefaultGUIManager().getColor(18);
    bSearchColor = AbstractManagerFactory.getDefaultGUIManager().getColor(13);
    bSearchForeground = AbstractManagerFactory.getDefaultGUIManager().getColor(14);
    
    searchPanel = new JPanel();
    searchPanel.setLayout(new GridBagLayout());

    searchButton = new IOJButton(bundle.getString("searchButton"));
    bClearSearch = new SmallButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_SEARCH));
    lSearchWord = new IOJLabel(bundle.getString("searchwordLabel"), SwingConstants.RIGHT);
    lID = new IOJLabel(bundle.getString("idlabel"),SwingConstants.RIGHT);
    lDateInput = new IOJLabel(bundle.getString("DateInput.changed"),SwingConstants.RIGHT);

    tSearchWord = new IOJTextField();
    tID = new IOIntTextField();
    
    this.headerLabelFont = new Font("Arial", Font.BOLD, 12);
    searchSpec = new JPanel();
    // DateInput receives the four range buttons, the clear button and both date fields, so
    // doSearch and setSearch read and write the range through cDate, not directly through
    // tFromDate and tToDate.
    cDate= new DateInput(bYesterday, bLastTwoDays, bLastWeek, bLastMonth, bClearTime, tFromDate, tToDate);
    cDate.setOpaque(false);
    catalogTree = new CatalogTree(3);
    catalogScroll = new JScrollPane(catalogTree);
    
    cLive = new IOJCheckBox();
    cDead = new IOJCheckBox();
    
  }

  private void configureComponents() {
    // Safe to call at this point only because createComponents has already created searchPanel and
    // searchSpec, which setBackgroundCol uses.
    setBackgroundCol(background);
    bClearSearch.setBackground(this.background);
    bClearSearch.setMargin(inset);

    bMinMax.setBackground(this.background);
    // Borrowing the text field's border makes the catalog box match the input fields. Setting
    // minimum, maximum and preferred size to the same 96x120 keeps GridBagLayout from growing or
    // shrinking it.
    catalogScroll.setBorder(tSearchWord.getBorder());
    Dimension d = new Dimension(96,120);
    catalogScroll.setMinimumSize(d);
    catalogScroll.setMaximumSize(d);
    catalogScroll.setPreferredSize(d);
  
    lSearchWord.setFont(this.headerLabelFont);
    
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

    // On Java newer than 1.3 the search button is only set in bold; on older runtimes it is
    // coloured with the loaded search-button background and foreground instead.
    if(Util.isJavaHigherThan13()) {
      searchButton.setFont(searchButton.getFont().deriveFont(Font.BOLD));      
    } else {
      searchButton.setBackground(bSearchColor);
      searchButton.setForeground(bSearchForeground);
    }
    searchButton.setPreferredSize(new Dimension(72, 24));
    searchButton.setMinimumSize(searchButton.getPreferredSize());

    cDead.setOpaque(false);
    cLive.setOpaque(false);

    // These defaults match what clearSearch restores: live objects included, dead ones excluded.
    cLive.setSelected(true);
    cDead.setSelected(false);

  }

  /**
   * Sets the background colour of the panel and its parts
   */
  public void setBackgroundCol(Color c) {
    // Besides this panel's own parts, it colours the inherited searchStorage (background and its
    // own colour set), searchResultInfo and the four border panels north, south, east and west.
    searchPanel.setBackground(c);
    searchStorage.setBackground(c);
    searchStorage.setColors(c);
    searchSpec.setBackground(c);
    this.setBackground(c);
    searchResultInfo.setBackground(c);
    this.north.setBackground(c);
    this.south.setBackground(c);
    this.east.setBackground(c);
    this.west.setBackground(c);
    
  }

  private void buildHierarky() {
    // Starts out in the full layout; showAll clears searchPanel before filling it, so it can run
    // again later without adding components twice.
    this.iolayout.setIoGconDefaults();
    showAll();
   }

  private void setBehavior() {
    // Reports whether any field shown only in the maximized layout holds a value: a non-empty ID
    // text, at least one selected catalog entry, or the dead checkbox ticked. The live checkbox
    // does not count, because it is ticked by default. isSearchingHidden returns the inherited
    // searchWithHidden flag.
    HiddenSearchInterface hiddenInterface = new HiddenSearchInterface(){
      public boolean hasHiddenFields() {
        if(!tID.getText().equals("")){
          return true;
        }
        int selectionCount = catalogTree.getSelectionCount();
        if(selectionCount>=1) {
          return true;
        }
        if(cDead.isSelected()){
          return true;
        }
        return false;
      }
      public boolean isSearchingHidden() {
        return searchWithHidden;
      }
    };
    
    // The min/max action receives this panel, its button and the hidden-field interface.
    bMinMax.addActionListener(new MinMaxmizeAction(this,this.bMinMax,hiddenInterface));
    bClearSearch.addActionListener(new ClearSearchAction(this));
    searchButton.addActionListener(new DoSearchAction(this));
    searchButton.setOpaque(true);
  }

  private void createMinimumVerticalStruts(){
    iolayout.setIoGconDefaults();
    iolayout.gcon.fill = GridBagConstraints.BOTH;
    iolayout.gconFill(GridBagConstraints.BOTH);
    // Vertical struts in column 0 give the spacer rows between component rows their heights: 9
    // pixels at rows 21, 23 and 25 around the word and date rows, 3 pixels at row 38.
    searchPanel.add(Box.createVerticalStrut(9),iolayout.gconXY(0 ,21));
    searchPanel.add(Box.createVerticalStrut(9),iolayout.gconXY(0 ,23));
    searchPanel.add(Box.createVerticalStrut(9),iolayout.gconXY(0 ,25));
    searchPanel.add(Box.createVerticalStrut(3),iolayout.gconXY(0 ,38));
  }

  /**
   * Adds the minimum struts and then the rows used only by the full layout: 3 and 25 pixels at
   * rows 34 and 35, 3 at rows 37, 48, 52 and 54, and 9 at row 50, which separate the catalog tree,
   * the ID/live row, the dead row and the clear button.
   */
  private void createAllVerticalStruts(){
    iolayout.setIoGconDefaults();
    iolayout.gcon.fill = GridBagConstraints.BOTH;
    iolayout.gconFill(GridBagConstraints.BOTH);

    createMinimumVerticalStruts();
    searchPanel.add(Box.createVerticalStrut(3),iolayout.gconXY(0 ,34));
    searchPanel.add(Box.createVerticalStrut(25),iolayout.gconXY(0 ,35));
    searchPanel.add(Box.createVerticalStrut(3),iolayout.gconXY(0 ,37));
    searchPanel.add(Box.createVerticalStrut(3),iolayout.gconXY(0 ,48));
    searchPanel.add(Box.createVerticalStrut(9),iolayout.gconXY(0 ,50));
    searchPanel.add(Box.createVerticalStrut(3),iolayout.gconXY(0 ,52));
    searchPanel.add(Box.createVerticalStrut(3),iolayout.gconXY(0 ,54));
    iolayout.setIoGconDefaults();
  }

  private void createHorizontalStruts() {
    iolayout.setIoGconDefaults();
    iolayout.gcon.fill = GridBagConstraints.BOTH;
    iolayout.gconFill(GridBagConstraints.NONE);
    // Struts in row 0 give the grid columns their minimum widths, which the component placements
    // rely on. For example, column 10 is 72 pixels wide, and the search word field spans 35
    // columns starting there.
    searchPanel.add(Box.createHorizontalStrut(5),iolayout.gconXY(1 ,0));
    searchPanel.add(Box.createHorizontalStrut(3),iolayout.gconXY(8,0));
    searchPanel.add(Box.createHorizontalStrut(3),iolayout.gconXY(9,0));
    searchPanel.add(Box.createHorizontalStrut(72),iolayout.gconXY(10,0));
    searchPanel.add(Box.createHorizontalStrut(3),iolayout.gconXY(20,0));
    searchPanel.add(Box.createHorizontalStrut(48),iolayout.gconXY(25,0));
    searchPanel.add(Box.createHorizontalStrut(3),iolayout.gconXY(30,0));
    searchPanel.add(Box.createHorizontalStrut(24),iolayout.gconXY(40,0));
    searchPanel.add(Box.createHorizontalStrut(3),iolayout.gconXY(50,0));

    
    // Column 65, 36 pixels, together with the columns after it, holds the search button, which
    // spans 8 columns from 65. Column 90 holds the min/max button.
    searchPanel.add(Box.createHorizontalStrut(12), iolayout.gconXY(60,0));
    searchPanel.add(Box.createHorizontalStrut(36), iolayout.gconXY(65,0));
    searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(70,0));
    searchPanel.add(Box.createHorizontalStrut(36), iolayout.gconXY(71,0));
    searchPanel.add(Box.createHorizontalStrut(12), iolayout.gconXY(80,0));
    searchPanel.add(Box.createHorizontalStrut(24), iolayout.gconXY(90,0));
    searchPanel.add(Box.createHorizontalStrut(6), iolayout.gconXY(100,0));
    
  }
  
  protected JPanel createCenterPanel() {
    // The order matters: configureComponents styles the widgets createComponents made,
    // buildHierarky places them, and setBehavior wires them up.
    createComponents();
    configureComponents();
    buildHierarky();
    setBehavior();
    return searchPanel;
  }

  protected IOSearch doSearch() {
    // From date, to date and search word are added only when set; a null date or an empty word is
    // left out of the IOSearch.
    IOSearch search = new IOSearch(getSearchType());
    if(cDate.getFromDate() != null){
      search.addField("from date", cDate.getFromDate());
    }
    if(cDate.getToDate() != null){
      search.addField("to date", cDate.getToDate());
    }
    if(!tSearchWord.getText().equals("")){
      search.addField("searchword", tSearchWord.getText());
    }
    
    // if maximized or searching with the hidden fields
    if(isMaximized || (!isMaximized && searchWithHidden)){
      if(!tID.getText().equals("")){
        // An ID that is not a valid int, such as "12a" or "3000000000", is dropped from the search
        // and does not stop it.
        if(checkIfInt(tID.getText())){
          search.addField("id", new Integer(Integer.parseInt(tID.getText())));
        }
      }

      Collection c = catalogTree.getSelectedItems();
      // The selection is copied into a new ArrayList, so the search gets its own list rather than
      // the tree's collection.
      search.addField("catalog", new ArrayList(c));
      search.addField("includeDead", new Boolean(cDead.isSelected()));
      search.addField("includeLive", new Boolean(cLive.isSelected()));
      
    }else {// if minimized
      search.addField("catalog", new ArrayList(catalogTree.getSelectedItems()));
    }
    return search;
    
  }
  
  public String getHeaderTitle() {
    // Returns a fixed literal, not a bundle lookup like getTitle.
    return "headertitle";
  }

  /**
   * Shows the minimal version of the panel
   */
  protected void showMinimum() {
    // Mirrors showAll except that it uses the minimum struts and leaves out the catalog tree, ID
    // and live/dead rows; the clear button goes to row 26 with a north-east anchor rather than row
    // 53.
    this.bMinMax.setIcon(maxIcon);
    isMaximized = false;
    this.searchPanel.removeAll();
    iolayout.setIoGconDefaults();
    createMinimumVerticalStruts();
    createHorizontalStruts();
    iolayout.gconFill(GridBagConstraints.BOTH);
    // The search button and the min/max button take the same cells in both layouts, so switching
    // layouts does not move them.
    searchPanel.add(searchButton, iolayout.gconXYWH(65,22, 8,1));
    
    iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
    iolayout.gconFill(GridBagConstraints.NONE);
    searchPanel.add(bMinMax, iolayout.gconXYWH(90,22,1,1));
    iolayout.gconFill(GridBagConstraints.BOTH);
    iolayout.gconAnchor(GridBagConstraints.NORTH);
    iolayout.setIoGconDefaults();
    searchPanel.add(lSearchWord, iolayout.gconXYW(5,22,1));
    searchPanel.add(tSearchWord, iolayout.gconXYW(10,22,35));
    searchPanel.add(lDateInput, iolayout.gconXYW(5,24,4));
    searchPanel.add(tFromDate, iolayout.gconXYW(10,24,1));
    searchPanel.add(tToDate, iolayout.gconXYW(21,24,21));
    searchPanel.add(calendarPanel, iolayout.gconXYW(60,24,39));

    iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
    iolayout.gconFill(GridBagConstraints.NONE);
    searchPanel.add(bClearSearch, iolayout.gconXYW(5,26,1));
    iolayout.gconFill(GridBagConstraints.BOTH);

    // updateUI is needed because the panel's children were replaced after it may already have been
    // shown.
    updateUI();
  }

  /**
   * Shows the maximized version of the panel
   */
  protected void showAll() {
    // Components are removed and added again on every call, which is why the labels made inline
    // below are recreated each time.
    this.bMinMax.setIcon(minIcon);
    isMaximized = true;
    this.searchPanel.removeAll();
    iolayout.setIoGconDefaults();
    createAllVerticalStruts();
    createHorizontalStruts();
    iolayout.gconFill(GridBagConstraints.BOTH);
    searchPanel.add(searchButton, iolayout.gconXYWH(65,22, 8,1));
    
    iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
    iolayout.gconFill(GridBagConstraints.NONE);
    searchPanel.add(bMinMax, iolayout.gconXYWH(90,22,1,1));
    iolayout.gconFill(GridBagConstraints.BOTH);
    iolayout.gconAnchor(GridBagConstraints.NORTH);
    iolayout.setIoGconDefaults();
    searchPanel.add(lSearchWord, iolayout.gconXYW(5,22,1));
    searchPanel.add(tSearchWord, iolayout.gconXYW(10,22,35));
    searchPanel.add(lDateInput, iolayout.gconXYW(5,24,4));
    searchPanel.add(tFromDate, iolayout.gconXYW(10,24,1));
    searchPanel.add(tToDate, iolayout.gconXYW(21,24,21));
    searchPanel.add(calendarPanel, iolayout.gconXYW(60,24,39));

    // Invisibles
    searchPanel.add(new IOJLabel(bundle.getString("catalog.label"),SwingConstants.RIGHT), iolayout.gconXYW(5,33,4));
    iolayout.setIoGconDefaults();
    // The catalog tree spans 99 columns and 10 rows from (10,33); its fixed 96x120 size set in
    // configureComponents limits how far it grows.
    searchPanel.add(catalogScroll, iolayout.gconXYWH(10,33,99,10));
    iolayout.setIoGconDefaults();
    searchPanel.add(lID, iolayout.gconXYW(60,49,6));
    searchPanel.add(tID, iolayout.gconXYW(71,49,20));
    searchPanel.add(new IOJLabel(bundle.getString("live.label"),SwingConstants.RIGHT), iolayout.gconXYW(5,49,4));
    searchPanel.add(new IOJLabel(bundle.getString("dead.label"),SwingConstants.RIGHT), iolayout.gconXYW(5,51,4));
    iolayout.setIoGconDefaults();
    searchPanel.add(cLive, iolayout.gconXY(10,49));
    searchPanel.add(cDead, iolayout.gconXY(10,51));
    iolayout.setIoGconDefaults();
    // In the full layout the clear button sits at the bottom row with a south-east anchor.
    iolayout.gconAnchor(GridBagConstraints.SOUTHEAST);
    iolayout.gconFill(GridBagConstraints.NONE);
    searchPanel.add(bClearSearch, iolayout.gconXYW(5,53,1));
    iolayout.gconFill(GridBagConstraints.BOTH);

    updateUI();
  }

  protected boolean isMaximized(){
    return isMaximized;
  }


  protected void clearSearch() {
    // Swing treats setText(null) as empty text, so after clearing, doSearch sees "" and leaves out
    // the word and ID.
    tSearchWord.setText(null);
    tToDate.reset();
    tFromDate.reset();
    tID.setText(null);
    // Resets every field of both layouts, including the hidden ones, so hasHiddenFields returns
    // false afterwards.
    catalogTree.clearSelection();
    cLive.setSelected(true);
    cDead.setSelected(false);
  }



  public String getShortKeyConfigTitle() {
    return bundle.getString("shortKeyTitle");
  }

  
  /**
   * Null becomes an empty string; any other value goes through toString, so an Integer 17 from the
   * "id" field shows as "17".
   */
  private void setText(IOJTextField textField, Object value){
    String text = "";
    if(value != null){
      text = text +value.toString();
    }
    textField.setText(text);
  }

  /**
   * This methods fills the search panel with values
   */
  protected void setSearch(IOSearch search){

    // Searchword
    setText(tSearchWord, search.getField("searchword"));
    // Object id
    setText(tID, (Integer)search.getField("id"));

    // Dates
    cDate.reset();
    Calendar fromDate = (Calendar)search.getField("from date");
    if(fromDate != null){
      cDate.setFromDate(fromDate);
    }
    Calendar toDate = (Calendar)search.getField("to date");
    if(toDate != null){
      cDate.setToDate(toDate);
    }
    //CAtalog
      catalogTree.select((ArrayList)search.getField("catalog"));
    //Dead
    Boolean b = (Boolean)search.getField("includeDead");
    if(b != null){
      cDead.setSelected(b.booleanValue());
    }
     //Live
    b = (Boolean)search.getField("includeLive");
    if(b!= null){
      cLive.setSelected(b.booleanValue());
    }
  }


  public String getTitle() {
    return bundle.getString("title");
  }

  public Icon getIcon() {
    return null;
  }

  /**
   * Clicks the searchButton.
   */
  public void performSearch() {
    // doClick sends the event through the DoSearchAction listener, so keyboard-driven searches
    // follow the same path as a mouse click.
    searchButton.doClick();
  }
  
  /**
   * the standard backgroundColor
   */
  public Color getBackgroundCol(){
    return this.background;
  }

  /**
   * The parsed value is thrown away; this only tests whether parseInt accepts the string. An empty
   * string or an out-of-range number fails, and the exception trace is printed.
   */
  private boolean checkIfInt(String checkString) {
    try{
      Integer.parseInt(checkString);
      return true;
    }catch(Exception e){
      e.printStackTrace();
      return false;
    }
  }

  protected void setShortKeys(){
    // Each shortcut wraps a ButtonClickAction on one button, so pressing the key behaves like
    // clicking that button, including its attached DateInput or clear handling. The list order
    // below is the order handed to initializeShortKeys.
    ShortKey clearAllFields = new ShortKey(new ButtonClickAction(bClearSearch), true, false, this, 1, bundle.getString("shortkey.clearAll.description"), 29);
    ShortKey minMax = new ShortKey(new ButtonClickAction(bMinMax), true, false, this, 1, bundle.getString("shortkey.miniMaxi.description"), 30);
    ShortKey yesterday = new ShortKey(new ButtonClickAction(bYesterday), true, false, this, 1, bundle.getString("shortkey.yesterday.description"), 31);
    ShortKey last2days = new ShortKey(new ButtonClickAction(bLastTwoDays), true, false, this, 1, bundle.getString("shortkey.last2Days.description"), 32);
    ShortKey lastweek = new ShortKey(new ButtonClickAction(bLastWeek), true, false, this, 1, bundle.getString("shortkey.lastWeek.description"), 33);
    ShortKey lastMonth = new ShortKey(new ButtonClickAction(bLastMonth), true, false, this, 1, bundle.getString("shortkey.lastMonth.description"), 34);
    ShortKey clearDate = new ShortKey(new ButtonClickAction(bClearTime), true, false, this, 1, bundle.getString("shortkey.clearDate.description"), 35);
    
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

  protected void addObjectToTaskContainer() {
    if(logger.isDebugEnabled()){
      logger.debug("Adding object to link editor");
    }
    try{
      // Takes the model row at the table's current selected row; any failure here or in
      // TaskContainer, for example with no row selected, is caught and only its stack trace is
      // printed.
      IOObject o = (IOObject)table.getTableModel().getRowValue(table.getTable().getSelectedRow());
      TaskContainer.getInstance().createNewObject(o);
      
    }catch(Exception e){
      e.printStackTrace();
    }
    
  }
  
  public void requestFocus() {
    // Returns focus to the component the inherited focusMemory recorded; when nothing is recorded,
    // it falls back to the search word field with its text selected.
    if (super.focusMemory.getFocusedComponent() != null) {
      super.focusMemory.getFocusedComponent().requestFocus();
    } else {
      setInitialFocus();
    }
  }


  
}
