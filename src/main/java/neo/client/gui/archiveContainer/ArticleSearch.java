/*
 * Builds the archive search form: a GridBag panel of search fields, plus a result table whose
 * right-click menu changes article state. createCenterPanel runs four steps in order: create
 * widgets, size and colour them, lay them out, then attach listeners. showAll and showMinimum each
 * clear searchPanel and rebuild it as the full or the reduced form, and record which one is shown
 * in isMaximized. doSearch turns the widget state into an IOSearch, and setSearch writes an
 * IOSearch back into the widgets. Two event listeners change the form later: the article-type
 * checkboxes are rebuilt when types are downloaded, and the schedule checkbox is shown after
 * connecting to a server that has the calendar plugin.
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import neo.client.action.ButtonClickAction;
import neo.client.action.OpenEditorAction;
import neo.client.action.SaveAsPublishedAction;
import neo.client.action.SaveAsStateAction;
import neo.client.action.SaveWithPublishDateAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.gui.components.DateInput;
import neo.client.gui.components.SectionTree;
import neo.client.gui.components.html.SmallButton;
import neo.client.gui.components.ioswing.IODateTextField;
import neo.client.gui.components.ioswing.IOIntTextField;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJList;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.table.SmartTable.LightArticleSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SearchResultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ArticleTypeManagerImpl;
import neo.client.managers.IconManager;
import neo.client.plugin.PluginManagerImpl;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.ArticleTypeComparator;

import org.apache.log4j.Category;

/**
 * Panel to show the search field for searching in the storage (Archive)
 */
public class ArticleSearch extends AbstractArchivePanel implements VisualConstants
{
  /** OUR LOGGER */
  private static Category logger = Category.getInstance(ArticleSearch.class);

  /** Resource bundle for i18n. */
  ResourceBundle bundle;

  /**
   * GridBag panel returned by createCenterPanel; showAll, showMinimum and showNone empty it and
   * refill it, so every widget on it is added again on each layout switch.
   */
  private JPanel searchPanel;
  private IOLayout iolayout;
  private Insets inset;

  private IOJButton bSearch;
  private JButton bMinMax;
  private JButton bClearSearch;

  /**
   * showAll puts minIcon on bMinMax and showMinimum puts maxIcon there, so the icon always matches
   * the current layout; createComponents shows which icon-manager key each one holds.
   */
  private Icon maxIcon, minIcon;
  private IOJLabel lID, lTimeSpan, lAuthor, lSearchWord, lFields, lType, lState, lSection;

  /**
   * doSearch uses this value only if Integer.parseInt accepts it, and a valid ID ends the search
   * build early.
   */
  private IOIntTextField tID;

  /**
   * A non-empty tSourceID overrides every other criterion in doSearch except the selected
   * sections.
   */
  private IOJTextField tAuthor, tSearchWord, tSourceID;
  /**
   * Neither field is placed by showAll or showMinimum; doSearch still reads tKeyword, setSearch
   * writes it, and clearSearch empties tSource.
   */
  private IOJTextField tKeyword, tSource;

  /**
   * Wraps the two date fields and the five quick-range buttons; doSearch takes its from and to
   * dates from here, not from the text fields directly.
   */
  private DateInput cDate;

  /** PANELS */
  private JPanel panelType, panelState;
  /**
   * Both scroll panes return fixed insets of 2, 6, 2, 2 from an overridden getInsets, which pads
   * the checkbox lists inside the borrowed text-field border.
   */
  private IOJScrollPane tscrollState, tscrollType;
  private IOJList listFields;
  private IOJScrollPane scrollFields;
  /**
   * Stays invisible until a CONNECTED_TO_SERVER event finds the calendar plugin; doSearch sends
   * its value only when that plugin is installed.
   */
  private IOJCheckBox cSchedule;
  private IOJLabel lSchedule;

  /**
   * Etched-border wrapper with sortPanel in its centre, built by createSortbyDate.
   */
  private BorderLayoutPanel blp;

  /**
   * SortPanel.
   */
  private JPanel sortPanel;
  /**
   * Radiobutton to sort in date order.
   */
  private JRadioButton rDate;
  /**
   * Radiobutton to sort in relevance order.
   */
  private JRadioButton rRelevans;
  private ButtonGroup rGroup;
  /**
   * Each click flips isDescending and swaps the icon; iconAscending is shown while isDescending is
   * true.
   */
  private JButton bSortButton;
  /**
   * Icon indicating the sorting order.
   */
  private Icon iconAscending, iconDescending;
  /**
   * Label showing in what order the dates are shown.
   */
  private IOJLabel lDateSort;
  /**
   * Tree of sections and the scrollpane holding it.
   */
  private SectionTree sectionTree;
  /**
   * Given a fixed 96x120 size in configureComponents and placed only in the full layout, yet its
   * selection is still sent by doSearch in the reduced layout.
   */
  private JScrollPane sectionScroll;

  /** time input components */
  private IODateTextField tFromDate, tToDate;
  /**
   * Passed to DateInput with tFromDate and tToDate; each one also gets a keyboard shortcut in
   * setShortKeys.
   */
  private IOJButton bYesterday, bLastTwoDays, bLastWeek, bLastMonth, bClearTime;

  /**
   * Right-aligned strip holding the quick-range buttons, placed in row 24 by both layouts.
   */
  private JPanel calendarPanel;

  /** FLAGS */
  private boolean isDescending = true;
  /**
   * isMaximized is true while the full form from showAll is shown and false after showMinimum;
   * doSearch reads it to decide whether the fields that are hidden in the reduced form count.
   */
  private boolean isMaximized = true;

  /**
   * These colours are fetched by index from the default GUI manager in createComponents and used
   * for panels, the table background and the alternating row colours.
   */
  private Color background;
  private Color tableRowsLight;
  private Color tableRowsDark;
  private Color bSearchColor;
  private Color bSearchForeground;
  private Font headerLabelFont;

  /** CONSTANTS */
  private static final int MID = 50;
  private static final int MID_PLUS = 70;

  /** bundle key of the menu title */
  public static final String MENU_TITLE = "archive.menutitle";
  /**
   * Field keys of an IOSearch; setSearch reads fields through these constants, and doSearch writes
   * the same key strings, partly as literals.
   */
  public static final String ID = "id";
  public static final String AUTHOR = "author";
  public static final String SOURCE = "source";
  public static final String SEARCHWORD = "searchword";
  public static final String FIELDS = "fields";
  public static final String TYPE = "type";
  public static final String SECTION = "section";
  public static final String STATE = "state";

  /**
   * Language property passed to ArticleTypeComparator so the type checkboxes are sorted for the
   * configured language.
   */
  private final String lang =
    AbstractManagerFactory.
      getDefaultPropertyManager().
      getProperties().
      getProperty("language");

  /** Property value, where the publish-at times for publidh-as action are fetched from */
  String publishDateAction = 
    AbstractManagerFactory.
      getDefaultPropertyManager().
      getProperties().
      getProperty("publishAtTimePlugin");

  /**
   * A collection of all publish-as times
   */
  Collection publishTimes;

  /**Constructor*/
  public ArticleSearch()
  {
    // The field initializers of this class, such as lang and publishDateAction, run after super()
    // returns and before the next line.
    super();
    // setShortKeys wraps bClearSearch, bMinMax and the five date buttons, which createComponents
    // creates, so it depends on createCenterPanel having already run at this point.
    setShortKeys();
  }

  /**Builds the hierarkie of widgets*/
  protected JPanel createCenterPanel()
  {
    // Order matters: configureComponents sizes widgets that must already exist, buildHierarki
    // places them, and setBehavior attaches listeners and fills the state checkboxes last.
    createComponents();
    configureComponents();  
    buildHierarki();
    setBehavior();
    return searchPanel;
  }

  /**
   * Call this method to set an initial focus when the search panel is opened.
   */
  public void setInitialFocus()
  {
    // selectAll after focusing means the first keystroke replaces an earlier search word instead
    // of appending to it.
    tSearchWord.requestFocus();
    tSearchWord.selectAll();
  }
  
  /** 
   * Restores the focus to the last focused component, or sets the initial focus.
   */
  public void requestFocus() {
        
        // focusMemory comes from the superclass; a null focused component, for example before the
        // user has clicked anything, falls back to the search word field.
        if (focusMemory.getFocusedComponent() != null) {
          focusMemory.getFocusedComponent().requestFocus();
        } else {
          setInitialFocus();
        }
      }

  /**
   * Creates every widget and loads colours, icons and the resource bundle; this must come before
   * configureComponents and setBackgroundCol, which dereference these fields.
   */
  private void createComponents()
  {
    iolayout = new IOLayout();
    inset = new Insets(0, 0, 0, 0);
    // Colours are looked up by index in the default GUI manager; the indices are kept as they are
    // here.
    background = AbstractManagerFactory.getDefaultGUIManager().getColor(2);
    tableRowsLight = AbstractManagerFactory.getDefaultGUIManager().getColor(17);
    tableRowsDark = AbstractManagerFactory.getDefaultGUIManager().getColor(18);
    bSearchColor = AbstractManagerFactory.getDefaultGUIManager().getColor(13);
    bSearchForeground = AbstractManagerFactory.getDefaultGUIManager().getColor(14);

    // The bundle must be loaded before any getString call below, including the ones in
    // createSortbyDate.
    bundle = ECSResourceBundle.getECSBundle("ArticleSearchBundle");

    //Calendar Panel to be added to second row in Search tab
    calendarPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    // Non-opaque so the strip shows the search panel background behind the icon buttons.
    calendarPanel.setOpaque(false);

    searchPanel = new JPanel();
    searchPanel.setLayout(new GridBagLayout());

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

    // One-pixel horizontal struts keep the five quick-range buttons from touching each other.
    calendarPanel.add(bYesterday);
    calendarPanel.add(Box.createHorizontalStrut(1));
    calendarPanel.add(bLastTwoDays);
    calendarPanel.add(Box.createHorizontalStrut(1));
    calendarPanel.add(bLastWeek);
    calendarPanel.add(Box.createHorizontalStrut(1));
    calendarPanel.add(bLastMonth);
    calendarPanel.add(Box.createHorizontalStrut(1));
    calendarPanel.add(bClearTime);

    // Sizes the strip to its preferred size now, before any layout pass has given it a size.
    calendarPanel.setSize(calendarPanel.getPreferredSize());

    /** create DATE input components */
    tFromDate = new IODateTextField();
    tToDate = new IODateTextField();
    // The same button and field instances are stored in this class's fields, so tooltips,
    // shortcuts and clearSearch act on the widgets DateInput controls.
    cDate = new DateInput(
        bYesterday, bLastTwoDays, bLastWeek, bLastMonth, bClearTime,
        tFromDate, tToDate);

    bSearch = new IOJButton(bundle.getString("searchbutton"));
    // Toggles between the full and the reduced layout through MinMaxmizeAction, which setBehavior
    // attaches.
    bMinMax = new SmallButton();
    bClearSearch = new SmallButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_SEARCH));
    bClearSearch.setMargin(inset);

    minIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MAXIMIZE);
    maxIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MINIMIZE);

    // Starts with minIcon because buildHierarki first shows the full layout.
    bMinMax.setIcon(minIcon);

    lID = new IOJLabel(bundle.getString("id"), SwingConstants.RIGHT);
    headerLabelFont = new Font("Arial", Font.BOLD, 12);
    lAuthor = new IOJLabel(bundle.getString("author"), SwingConstants.RIGHT);
    lFields = new IOJLabel(bundle.getString("fields"), SwingConstants.RIGHT);
    lType = new IOJLabel(bundle.getString("type"), SwingConstants.RIGHT);
    lSearchWord = new IOJLabel(bundle.getString("searchword"), SwingConstants.RIGHT);
    lState = new IOJLabel(bundle.getString("state"), SwingConstants.RIGHT);
    lTimeSpan = new IOJLabel(bundle.getString("DateInput.periode"), SwingConstants.RIGHT);
    lSection = new IOJLabel(bundle.getString("section"), SwingConstants.RIGHT);

    tID = new IOIntTextField();

    tSourceID = new IOJTextField();

    tAuthor = new IOJTextField();
    tKeyword = new IOJTextField();
    tSource = new IOJTextField();
    tSearchWord = new IOJTextField();
    // Two pixels of left and right padding keep typed text off the field border.
    tSearchWord.setMargin(new Insets(0, 2, 0, 2));

    cSchedule = new IOJCheckBox();
    cSchedule.setHorizontalAlignment(SwingConstants.RIGHT);
    cSchedule.setOpaque(false);

    //Initially not visible. When plugin connection event occurs those
    //components are visible.
    cSchedule.setVisible(false);

    // The label stays hidden together with cSchedule until the calendar plugin is detected.
    lSchedule = new IOJLabel(bundle.getString("search.event") + ":", SwingConstants.RIGHT);
    lSchedule.setVisible(false);

    // On each CONNECTED_TO_SERVER event the listener checks for the calendar plugin; it only ever
    // makes the schedule widgets visible and never hides them again.
    AbstractManagerFactory.getDefaultEventManager().addConnectionListener(
      new ConnectionListener()
      {
        public void connectionEventOccurred(ConnectionEvent ce)
        {
          if (ce.getType() == ConnectionEvent.CONNECTED_TO_SERVER)
          {
            if (PluginManagerImpl.getInstance().isPluginInstalled("calendar"))
            {
              logger.info("Calendar plugin is installed on server");
              cSchedule.setVisible(true);
              lSchedule.setVisible(true);
            }
          }
        }
      });

    listFields = new IOJList();
    scrollFields = new IOJScrollPane(listFields);
    // The component has not been laid out here, so getWidth returns 0 and only the height of MID
    // (50) shapes the preferred size.
    scrollFields.setPreferredSize(new Dimension(tSearchWord.getWidth(), MID));

    panelType = new JPanel();

    // Checkbox panel for article types; the type listener in setBehavior fills it later, so it
    // stays empty until types are downloaded.
    tscrollType = new IOJScrollPane(panelType)
    {
      public Insets getInsets()
      {
        return new Insets(2, 6, 2, 2);
      }
    };
    // Opaque white so the scroll pane looks like a text area behind the transparent checkboxes.
    tscrollType.setOpaque(true);
    tscrollType.setBackground(Color.white);

    panelState = new JPanel();
    // Created without a view; panelState is attached through setViewportView a few lines below.
    tscrollState = new IOJScrollPane() 
    {
      public Insets getInsets()
      {
        return new Insets(2, 6, 2, 2);
      }
    };

    tscrollState.setOpaque(true);
    tscrollState.setBackground(Color.white);
    tscrollState.setViewportView(panelState);
    // tSource is not yet laid out, so the width is 0; the height of 100 and the equal minimum size
    // keep GridBag from shrinking the list of five states.
    tscrollState.setPreferredSize(new Dimension(tSource.getWidth(), 100));
    tscrollState.setMinimumSize(tscrollState.getPreferredSize());

    // SectionTree selection feeds the SECTION field in every branch of doSearch, and setSearch
    // restores it with select.
    sectionTree = new SectionTree(true);
    sectionScroll = new JScrollPane(sectionTree);

    // Needs bundle and inset, both set earlier in this method.
    createSortbyDate();
  }

  /**
   * Creates the date sortby-functionality.
   */
  private void createSortbyDate()
  {

    BorderLayout borderL = new BorderLayout();
    borderL.setVgap(0);

    // Right-aligned panel with the sort title label and the sort toggle button; the full layout
    // places it at column 60, row 55.
    sortPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    sortPanel.setOpaque(false);
    bSortButton = new SmallButton();
    lDateSort = new IOJLabel(bundle.getString("sortpanel.date"));
    iconAscending = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ASCENDING);
    iconDescending = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DESCENDING);
    // The ascending icon pairs with the initial isDescending value of true, and the toggle
    // listener keeps that pairing.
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
    // A Swing component has only one parent, so this add takes bSortButton out of sortNorth and
    // into sortPanel.
    sortPanel.add(bSortButton);

    // The four ints are passed to BorderLayoutPanel as given; the etched border frames the sort
    // panel.
    blp = new BorderLayoutPanel(3, 3, 6, 3);
    blp.setOpaque(false);
    blp.addToCenter(sortPanel);
    blp.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
  }

  /**
   * Fixes sizes, colours and borders once, after createComponents and before any layout is built.
   */
  private void configureComponents()
  {
    /* Config couse for section */
    Dimension d = new Dimension(96, 120);
    // Equal minimum, preferred and maximum sizes stop GridBag from stretching or squeezing the
    // section tree.
    sectionScroll.setMinimumSize(d);
    sectionScroll.setPreferredSize(d);
    sectionScroll.setMaximumSize(d);

    /* config cours for Type */
    d = new Dimension(0, 24);
    d = new Dimension(0, 72);
    // Preferred height 70 with the same minimum keeps the type list from collapsing when the panel
    // is small.
    tscrollType.setPreferredSize(new Dimension(tSource.getWidth(), 70));
    tscrollType.setMinimumSize(tscrollType.getPreferredSize());

    bSearch.setMargin(inset);
    // The button is fixed at 72x24; it spans eight grid columns that start at column 65, whose
    // strut is 36 wide.
    bSearch.setPreferredSize(new Dimension(72, 24));
    bSearch.setMinimumSize(bSearch.getPreferredSize());

    bClearSearch.setMargin(inset);
    bMinMax.setMargin(inset);

    // Spreads the background colour to this panel and to the inherited north, south, east, west
    // and result panels.
    setBackgroundCol(background);
    // On a runtime newer than 1.3 the button gets a bold font; otherwise it gets the configured
    // button background and foreground colours.
    if (Util.isJavaHigherThan13())
    {
      bSearch.setFont(bSearch.getFont().deriveFont(Font.BOLD));
    } else
    {
      bSearch.setBackground(bSearchColor);
      bSearch.setForeground(bSearchForeground);
    }

    bSortButton.setBackground(background);

    // The scroll panes borrow tID's border so the lists look like the text fields next to them.
    sectionScroll.setBorder(tID.getBorder());
    tscrollType.setBorder(tID.getBorder());
    tscrollState.setBorder(tID.getBorder());

    lSearchWord.setFont(headerLabelFont);

    // All five quick-range buttons get the same flat look: no fill and no focus ring, but a
    // painted border.
    configureTimeButton(bClearTime);
    configureTimeButton(bYesterday);
    configureTimeButton(bLastMonth);
    configureTimeButton(bLastTwoDays);
    configureTimeButton(bLastWeek);
    
   bSearch.setFocusPainted(false);
   bMinMax.setFocusPainted(false);

  }

  /**
   * Turns off the content fill so the button shows only its icon and border on the panel
   * background.
   */
  private void configureTimeButton(IOJButton button)
  {
    button.setFocusPainted(false);
    button.setContentAreaFilled(false);
    button.setBorderPainted(true);
  }

  /**
   * Uses panels inherited from the superclass, such as searchResultInfo, searchStorage and the
   * four edge panels, and also sortPanel and calendarPanel, so it only works after
   * createComponents has run.
   */
  public void setBackgroundCol(Color c)
  {
    searchPanel.setBackground(c);
    calendarPanel.setBackground(c);
    sortPanel.setBackground(c);
    searchResultInfo.setBackground(c);
    searchStorage.setBackground(c);
    searchStorage.setColors(c);
    super.setBackground(c);
    setBackground(c);
    north.setBackground(c);
    south.setBackground(c);
    east.setBackground(c);
    west.setBackground(c);
  }

  /**
   * The form always starts in the full layout.
   */
  private void buildHierarki()
  {
    showAll();
  }

  /**
   * Row 0 holds only invisible struts whose widths give a minimum width to the sparse column
   * indices used by both layouts; GridBagLayout gives no width to a column without components, so
   * each of these struts fixes one column. For example, column 10 is at least 72 pixels wide, so
   * the search word and date fields start at the same offset.
   */
  private void createHorizontalStruts()
  {
    // IOLayout.gcon is a shared static constraints object, so it is reset before use to stop
    // values left by an earlier call from leaking into these struts.
    IOLayout.setIoGconDefaults();
    IOLayout.gcon.fill = GridBagConstraints.BOTH;

    // horizontal band at (Y:0)
    IOLayout.gconFill(GridBagConstraints.NONE);
    searchPanel.add(Box.createHorizontalStrut(6), IOLayout.gconXY(1, 0));
    searchPanel.add(Box.createHorizontalStrut(3), IOLayout.gconXY(8, 0));
    searchPanel.add(Box.createHorizontalStrut(3), IOLayout.gconXY(9, 0));
    searchPanel.add(Box.createHorizontalStrut(72), IOLayout.gconXY(10, 0));
    searchPanel.add(Box.createHorizontalStrut(3), IOLayout.gconXY(20, 0));
    searchPanel.add(Box.createHorizontalStrut(48), IOLayout.gconXY(25, 0));
    searchPanel.add(Box.createHorizontalStrut(3), IOLayout.gconXY(30, 0));
    searchPanel.add(Box.createHorizontalStrut(24), IOLayout.gconXY(40, 0));
    searchPanel.add(Box.createHorizontalStrut(3), IOLayout.gconXY(50, 0));
    searchPanel.add(Box.createHorizontalStrut(12), IOLayout.gconXY(60, 0));
    searchPanel.add(Box.createHorizontalStrut(36), IOLayout.gconXY(65, 0));
    searchPanel.add(Box.createHorizontalStrut(3), IOLayout.gconXY(70, 0));
    searchPanel.add(Box.createHorizontalStrut(36), IOLayout.gconXY(71, 0));
    searchPanel.add(Box.createHorizontalStrut(12), IOLayout.gconXY(80, 0));
    searchPanel.add(Box.createHorizontalStrut(24), IOLayout.gconXY(90, 0));
    searchPanel.add(Box.createHorizontalStrut(6), IOLayout.gconXY(100, 0));
  }

  /**
   * Column 0 holds vertical struts that fix the gaps between the rows used by the full layout,
   * including the rows the reduced layout also uses.
   */
  private void createAllVerticalStruts()
  {
    IOLayout.setIoGconDefaults();
    IOLayout.gcon.fill = GridBagConstraints.BOTH;
    IOLayout.gconFill(GridBagConstraints.BOTH);

    // Adds the strut rows 21, 23, 25 and 32 that the reduced layout also needs, so both layouts
    // share the same spacing at the top.
    createMinimumVerticalStruts();
    searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 34));
    searchPanel.add(Box.createVerticalStrut(25), IOLayout.gconXY(0, 35));
    searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 37));
    searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 48));
    searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 50));
    searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 52));
    searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 54));
    searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 56));
    searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 60));

    // Resets the shared constraints so the fill value of BOTH set above does not carry into the
    // components added next.
    IOLayout.setIoGconDefaults();
  }

  /**
   * Nine-pixel gaps around the search word and date rows and a three-pixel gap at row 32; this is
   * the only vertical spacing in the reduced layout.
   */
  private void createMinimumVerticalStruts()
  {
    searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 21));
    searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 23));
    searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 25));
    searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 32));
  }

  private void setBehavior()
  {
    //Behavior
    tToDate.setNextFocusableComponent(tAuthor);
    // Sets a custom tab order: from the search button focus moves to the from-date field, and from
    // the to-date field to the author field.
    bSearch.setNextFocusableComponent(tFromDate);

    // The action gets this panel, so it can reach doSearch when the search button fires.
    bSearch.addActionListener(new DoSearchAction(this));
    bSearch.setOpaque(true);
    bClearSearch.addActionListener(new ClearSearchAction(this));

    // Lets MinMaxmizeAction ask whether fields that the reduced layout hides still hold values,
    // and whether those hidden values take part in the search.
    HiddenSearchInterface hiddenInterface = new HiddenSearchInterface()
    {
      public boolean hasHiddenFields()
      {
        // test the fields that are hidden in the minimized view

        /** test text fields */
        if (!(tID.getText().equals("")))
        {
          return true;
        }
        if (!(tAuthor.getText().equals("")))
        {
          return true;
        }
        // Any selected section counts, even though the section tree is only visible in the full
        // layout.
        int selectedSectionCount = sectionTree.getSelectionCount();
        if (selectedSectionCount >= 1)
        {
          return true;
        }
 
        /** test type */
        Component[] type = panelType.getComponents();
        if (type.length > 0)
        {
          for (int i = 0; i < type.length; i++)
          {
            // Every child of panelType must be a TypeCheckBox, otherwise this cast throws
            // ClassCastException.
            if (((TypeCheckBox) type[i]).isSelected())
            {
              return true;
            }
          }
        }
 
        /** test state */
        Object[] obj = (Object[]) panelState.getComponents();
        if (obj.length > 0)
        {
          for (int i = 0; i < obj.length; i++)
          {
            // Every child of panelState must be a StateCheckBox; only addcheckboxToPanel puts
            // components into it.
            StateCheckBox cb = (StateCheckBox) obj[i];
            if (cb.isSelected())
            {
              return true;
            }
          }
        }
        return false;
      }

      public boolean isSearchingHidden()
      {
        // searchWithHidden is inherited state; doSearch uses it to include the hidden fields while
        // the form is minimized.
        return searchWithHidden;
      }
    };

    bMinMax.addActionListener(new MinMaxmizeAction(this, bMinMax, hiddenInterface));

    // Each click flips the sort direction stored in isDescending; doSearch sends it only in its
    // full-form branch.
    bSortButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (isDescending)
        {
          bSortButton.setIcon(iconDescending);
          isDescending = false;
        }
        else
        {
          bSortButton.setIcon(iconAscending);
          isDescending = true;
        }
      }
        });

        // The vertical BoxLayout stacks the state checkboxes one per row in the order they are
        // added.
        panelState.setLayout(new BoxLayout(panelState, BoxLayout.Y_AXIS));
        panelState.setBackground(Color.white);

      ArrayList allStates = (ArrayList) AbstractManagerFactory.getDefaultStateManager().getAllStates();
      // Five fixed state keys, displayed top to bottom in this order; each checkbox shows the
      // localized name and keeps the key for the search.
      addcheckboxToPanel("published", panelState, tscrollState);
      addcheckboxToPanel("approved", panelState, tscrollState);
      addcheckboxToPanel("submitted", panelState, tscrollState);
      addcheckboxToPanel("draft", panelState, tscrollState);
      addcheckboxToPanel("deleted", panelState, tscrollState);

        panelType.setLayout(new BoxLayout(panelType, BoxLayout.Y_AXIS));
        panelType.setBackground(Color.white);

        // Rebuilds the type checkboxes each time article types are downloaded; removeAll comes
        // first so repeated events do not create duplicates, but earlier selections are lost.
        AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(new StaticFieldListener()
        {
          public void staticFieldEventOccurred(StaticFieldEvent e)
          {
           if (e.getType() == StaticFieldEvent.ARTICLE_TYPES_DOWNLOADED)
           {
             try
             {
               ArticleType[] types = ArticleTypeManagerImpl.getInstance().getArticleTypesAsArray();
               // Sorting with the configured language orders the checkboxes by their localized
               // labels before they are added.
               Arrays.sort(types, new ArticleTypeComparator(lang));
               panelType.removeAll();
               for (int i = 0; i < types.length; i++)
               {
                 // Only searchable types get a checkbox, so a type that is not searchable can
                 // never appear in the search's type field.
                 if (types[i].isSearchable())
                 {
                   addcheckboxToPanel(types[i], panelType, tscrollType);
                 }
               }
              // updateUI refreshes the panel after its children were replaced outside the normal
              // layout cycle.
              panelType.updateUI(); 
             }
             catch (Exception ex)
             {
               // On failure the panel may be left empty or partly filled, depending on when the
               // exception was thrown.
               logger.warn("could not load article types", ex );
             }
           }
          }
        });

    // Tooltip text comes from the bundle; a missing key makes getString throw
    // MissingResourceException.
    bMinMax.setToolTipText(bundle.getString("tooltip.maxminbutton"));
    bClearSearch.setToolTipText(bundle.getString("tooltip.clearsearchbutton"));
    bSortButton.setToolTipText(bundle.getString("tooltip.sortbutton"));

    // Each quick-range button takes its tooltip from a separate bundle key.
    bYesterday.setToolTipText(bundle.getString("tooltip.1"));
    bLastMonth.setToolTipText(bundle.getString("tooltip.30"));
    bLastTwoDays.setToolTipText(bundle.getString("tooltip.2"));
    bLastWeek.setToolTipText(bundle.getString("tooltip.7"));
    bClearTime.setToolTipText(bundle.getString("tooltip.cleardate"));
  }

  /**
   * Method that adds the check box on the panel with Scrollfix.
   * @param type is the article type that the checkbox represents.
   * @param panel is the panel that the checkbox will be added to.
   * @param scrollpane in made to be able to scroll relative the panel.
   */
  private void addcheckboxToPanel(ArticleType type, JPanel panel, JScrollPane scrollpane)
  {
      // The checkbox label is the type's localized label, while getTextToServer gives the type
      // name that doSearch sends.
      TypeCheckBox checkBox = new TypeCheckBox(type);
      checkBox.setOpaque(false);
      checkBox.setMargin(new Insets(0, 0, 0, 0));
      new ScrollFix(scrollpane, checkBox);
      panel.add(checkBox);
  }

    /**
     * Overload for states: StateCheckBox shows the localized state name and keeps the plain state
     * key for doSearch and setSearch.
     */
    private void addcheckboxToPanel(String state, JPanel panel, JScrollPane scrollpane)
    {
      StateCheckBox checkBox = new StateCheckBox(state);
      checkBox.setOpaque(false);
      checkBox.setMargin(new Insets(0, 0, 0, 0));
      new ScrollFix(scrollpane, checkBox);
      panel.add(checkBox);
    }

  /**
   * Rebuilds the full form: it clears the panel, adds both strut sets, then places each widget at
   * fixed grid cells. Rows used: 22 search word and buttons, 24 dates, 31 author, 33 to 42
   * sections, 49 to 57 type, state, ID, source ID, schedule and sort, and finally the clear
   * button.
   */
  protected void showAll()
  {
    bMinMax.setIcon(minIcon);
    isMaximized = true;

    searchPanel.removeAll();
    IOLayout.setIoGconDefaults();

    // Struts must be added again after removeAll, because they are ordinary children of
    // searchPanel.
    createAllVerticalStruts();
    createHorizontalStruts();

    IOLayout.setIoGconDefaults();
    
       
    IOLayout.gconFill(GridBagConstraints.BOTH);
    //Row 22
    searchPanel.add(bSearch, IOLayout.gconXYWH(65, 22, 8, 1));

    // The north-east anchor with no fill keeps the min/max button at its own size in the top right
    // corner of its cell.
    IOLayout.gconAnchor(GridBagConstraints.NORTHEAST);
    IOLayout.gconFill(GridBagConstraints.NONE);
    searchPanel.add(bMinMax, IOLayout.gconXYWH(90, 22, 1, 1));
    IOLayout.gconFill(GridBagConstraints.BOTH);
    IOLayout.gconAnchor(GridBagConstraints.NORTH);
    IOLayout.setIoGconDefaults();

    searchPanel.add(lSearchWord, IOLayout.gconXYW(5, 22, 1));
    searchPanel.add(tSearchWord, IOLayout.gconXYW(10, 22, 35));

    searchPanel.add(lTimeSpan, IOLayout.gconXYW(5, 24, 4));

    searchPanel.add(tFromDate, IOLayout.gconXYW(10, 24, 1));
    // tToDate starts at column 21 and spans 21 columns; tFromDate occupies column 10 alone.
    searchPanel.add(tToDate, IOLayout.gconXYW(21, 24, 21));
    searchPanel.add(calendarPanel, IOLayout.gconXYW(60, 24, 39));

    searchPanel.add(lAuthor, IOLayout.gconXYW(5, 31, 4));
    searchPanel.add(tAuthor, IOLayout.gconXYW(10, 31, 81));

//  section
    searchPanel.add(lSection, IOLayout.gconXYW(5, 33, 4));
    IOLayout.setIoGconDefaults();
    // The section tree spans 10 rows starting at row 33, which leaves room above the type list at
    // row 49.
    searchPanel.add(sectionScroll, IOLayout.gconXYWH(10, 33, 81, 10));

//  type
    searchPanel.add(lType, IOLayout.gconXYWH(5, 49, 4, 1));
    searchPanel.add(tscrollType, IOLayout.gconXYWH(10, 49, 19, 5));

//  state
    searchPanel.add(lState, IOLayout.gconXYWH(5, 55, 4, 1));
    searchPanel.add(tscrollState, IOLayout.gconXYWH(10, 55, 19, 3));

//  id-source
    IOLayout.setIoGconDefaults();
    searchPanel.add(lID, IOLayout.gconXYW(60, 49, 6));
    searchPanel.add(tID, IOLayout.gconXYW(71, 49, 20));
   
    searchPanel.add(new IOJLabel(bundle.getString("source.id")), IOLayout.gconXYW(60, 51, 6)); 
   
    searchPanel.add(tSourceID, IOLayout.gconXYW(71, 51, 20));

    // The schedule label and checkbox are always placed; whether they show depends only on the
    // visibility the connection listener set.
    searchPanel.add(lSchedule, IOLayout.gconXYW(60, 53, 6));
    IOLayout.gconAnchor(GridBagConstraints.NORTHEAST);
    IOLayout.gconFill(GridBagConstraints.NONE);
    searchPanel.add(cSchedule, IOLayout.gconXYW(90, 53, 1));

    //sortPanel
    IOLayout.setIoGconDefaults();
    IOLayout.gconAnchor(GridBagConstraints.NORTHEAST);
    // The north-east anchor keeps the sort control in the top right corner of its three-row cell.
    searchPanel.add(sortPanel, IOLayout.gconXYWH(60, 55, 38, 3));
    IOLayout.setIoGconDefaults();

    IOLayout.gconFill(GridBagConstraints.NONE);
    IOLayout.gconAnchor(GridBagConstraints.SOUTH);
    // The south anchor with no fill puts the small clear button at the bottom of row 57 at its
    // natural size.
    searchPanel.add(bClearSearch, IOLayout.gconXYW(5, 57, 1));

    // updateUI makes Swing lay out and repaint the rebuilt children.
    updateUI();
  }

  /**
   * Reduced form: only the search word, dates and buttons stay on screen, and the clear button
   * moves up to row 28. Hidden widgets keep their values, and doSearch still uses them if
   * searchWithHidden is set.
   */
  protected void showMinimum()
  {
    bMinMax.setIcon(maxIcon);
    isMaximized = false;

    searchPanel.removeAll();

    IOLayout.setIoGconDefaults();
    createHorizontalStruts();
    createMinimumVerticalStruts();

    IOLayout.gconFill(GridBagConstraints.BOTH);

    searchPanel.add(bSearch, IOLayout.gconXYWH(65, 22, 8, 1));

    IOLayout.gconAnchor(GridBagConstraints.NORTHEAST);
    IOLayout.gconFill(GridBagConstraints.NONE);
    searchPanel.add(bMinMax, IOLayout.gconXYWH(90, 22, 1, 1));
    IOLayout.gconFill(GridBagConstraints.BOTH);
    IOLayout.gconAnchor(GridBagConstraints.NORTH);

    IOLayout.setIoGconDefaults();
    searchPanel.add(lSearchWord, IOLayout.gconXYW(5, 22, 1));
    searchPanel.add(tSearchWord, IOLayout.gconXYW(10, 22, 35));

    // TimeFrame
    this.searchPanel.add(this.lTimeSpan, IOLayout.gconXYW(5, 24, 4));

    searchPanel.add(tFromDate, IOLayout.gconXYW(10, 24, 1));
    searchPanel.add(tToDate, IOLayout.gconXYW(21, 24, 21));
    searchPanel.add(calendarPanel, IOLayout.gconXYW(60, 24, 39));

    IOLayout.setIoGconDefaults();
    IOLayout.gconFill(GridBagConstraints.NONE);
    IOLayout.gconAnchor(GridBagConstraints.SOUTH);
    searchPanel.add(bClearSearch, IOLayout.gconXYW(5, 28, 1));

    updateUI();
  }

  /**
   * Empties the panel without struts or widgets, and leaves isMaximized unchanged.
   */
  protected void showNone()
  {
    searchPanel.removeAll();
  }

  public String getTitle()
  {
    // The title text comes from the bundle key archive.title.
    return new String(bundle.getString("archive.title"));
  }

  public String getHeaderTitle()
  {
    return new String(bundle.getString("archive.header"));
  }

  public Icon getIcon()
  {
    // The icon path is read from the bundle and turned into an icon by Util.createIcon.
    return Util.createIcon(bundle.getString("archive.icon"));
  }



    /**
     * Creates a <code>SmartTable</code>. The smart table is configured
     * by the <code>LightArticleSmartTableConfigurator</code>
     * @return the used smart table
     */
    protected SmartTable createTable()
    {
        // The configurator decides the table's columns and is shared by the model and the table.
        LightArticleSmartTableConfigurator config = new LightArticleSmartTableConfigurator();
        SearchResultSmartTableModel smartTableModel = new SearchResultSmartTableModel(config);
        SmartTable smartTable = new SmartTable(smartTableModel, config,
                                               DefaultFocusManager.getCurrentManager()) {
                // Rebuilds the popup list on every call, based on the current selection. With
                // exactly one row it builds actions for that LightArticle; with any other count,
                // including zero, it builds them for a collection of the selected rows, so with no
                // selection the actions get an empty collection.
                public ArrayList getPopupActions() {
                        ArrayList actions = new ArrayList();
                        // Inside this anonymous subclass, this refers to the SmartTable instance,
                        // not to ArticleSearch.
                        actions.add(new OpenEditorAction(
                                        bundle.getString("rightclickmenu.open"),this)
                        );
                        JMenu stateMenu = new JMenu(bundle.getString("rightclickmenu.saveAs"));

                        if ( getTable().getSelectedRowCount()==1 ) {
                                // Each row value of this model must be a LightArticle, otherwise
                                // the cast throws.
                                LightArticle la = (LightArticle) getTableModel().
                                        getRowValue(getTable().getSelectedRow());
                                actions.add(new SaveAsPublishedAction(
                                                bundle.getString("rightclickmenu.saveAsPublished"), la)
                                );

                                // The menu text is the localized state name, and the plain key is
                                // what the action receives.
                                stateMenu.add(new SaveAsStateAction(
                                        AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState("draft"),
                                        la, "draft"));
                                stateMenu.add(new SaveAsStateAction(
                                        AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState("submitted"),
                                        la, "submitted"));
                                stateMenu.add(new SaveAsStateAction(
                                        AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState("approved"),
                                        la, "approved"));
                                stateMenu.add(new SaveAsStateAction(
                                        AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState("published"),
                                        la, "published"));
                                stateMenu.add(new SaveAsStateAction(
                                        AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState("deleted"),
                                        la, "deleted"));
                                actions.add(stateMenu);

                                // Publish-As-Times
                                if ( !StringUtil.isEmpty(publishDateAction) ) {
                                        // A publish date action is added for each configured time,
                                        // all with the same publish.at label and differing only in
                                        // the time argument. For example, a property of
                                        // "09:00,12:00" gives two actions.
                                        Collection c  = ArticleSearch.this.getPublishAtTimes();
                                        for ( Iterator iterator = c.iterator(); iterator.hasNext(); ) {
                                                String time = (String) iterator.next();
                                                actions.add(new SaveWithPublishDateAction(
                                                        bundle.getString("publish.at"), la, time));
                                        }
                                }
                        } else {
                                // Collects the row values in selection order for the actions that
                                // work on several rows.
                                Collection coll = new ArrayList();
                                int[] selected = getTable().getSelectedRows();
                                for (int i = 0; i < selected.length; i++) {
                                        coll.add(getTableModel().getRowValue(selected[i]));
                                }
                                actions.add(new SaveAsPublishedAction(
                                                bundle.getString("rightclickmenu.saveAsPublished"), coll));
                                stateMenu.add(new SaveAsStateAction(
                                        AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState("draft"),
                                        coll, "draft"));
                                stateMenu.add(new SaveAsStateAction(
                                        AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState("submitted"),
                                        coll, "submitted"));
                                stateMenu.add(new SaveAsStateAction(
                                        AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState("approved"),
                                        coll, "approved"));
                                stateMenu.add(new SaveAsStateAction(
                                        AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState("published"),
                                        coll, "published"));
                                stateMenu.add(new SaveAsStateAction(
                                        AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState("deleted"),
                                        coll, "deleted"));
                                actions.add(stateMenu);

                                // Publish-As-Times
                                if ( !StringUtil.isEmpty(publishDateAction) ) {
                                        Collection c  = ArticleSearch.this.getPublishAtTimes();
                                        for ( Iterator iterator = c.iterator(); iterator.hasNext(); ) {
                                                String time = (String) iterator.next();
                                                actions.add(new SaveWithPublishDateAction(
                                                        bundle.getString("publish.at"), coll, time));
                                        }
                                }

                        }
                        return actions;
                }};

        // Gives the model the table's vertical scroll bar.
        smartTableModel.setScrollBar(smartTable.getVerticalScrollBar());
        smartTable.getTable().setBackground(background);
        smartTable.getTable().setIntercellSpacing(new Dimension(1, 0));
        smartTable.getTable().setDefaultRenderer(Object.class,
                                                 new SmartTableObjectCellRenderer(3, tableRowsLight, tableRowsDark));
        smartTable.getTable().setShowGrid(true);
        //Configuring focus
        smartTable.setNextFocusableComponent(searchStorage);

        return smartTable;
    }

  /**
   *  Creates the search object for searching in the database.
   */
  public IOSearch doSearch()
  {
    // The IOSearch type code comes from getSearchType. Fields are added in a fixed order, and
    // several branches return early.
    IOSearch search = new IOSearch(getSearchType());

    // A source ID short-circuits the rest: only the sections and sourceID are sent. For example,
    // sourceID "abc" together with search word "x" ignores "x".
    if (!StringUtil.isEmpty(tSourceID.getText()))
    {
      /* sections that include right of site, but doesn't 
         actually contain right
         are ommitet from the criteria.
      */
      Set sections = sectionTree.getSelectedItems();
      // removeNoRightVirtualSections is an inherited static helper; every branch filters the
      // sections through it before sending them.
      sections =  AbstractArchivePanel.removeNoRightVirtualSections(sections);
      search.addField(SECTION, new ArrayList(sections));
      search.addField("sourceID", String.valueOf(tSourceID.getText()));

      return search;
    }
    // Empty text means no searchword field is added, rather than an empty criterion.
    if (tSearchWord.getText() != null && !tSearchWord.getText().equals(""))
    {
      search.addField("searchword", tSearchWord.getText());
    }

    if (cDate.getFromDate() != null)
    {
      search.addField("from date", cDate.getFromDate());
    }
    if (cDate.getToDate() != null)
    {
      search.addField("to date", cDate.getToDate());
    }
    // In the reduced branch without hidden fields, this true is the only descending value added,
    // so the sort button has no effect there.
    search.addField("descending", new Boolean(true));

    // Because of the first operand, the condition amounts to isMaximized || searchWithHidden.
    if (isMaximized || (!isMaximized && searchWithHidden))
    {
      search.addField("descending", new Boolean(isDescending));
      // schedule is sent only when the calendar plugin is installed, matching when cSchedule is
      // visible.
      if (PluginManagerImpl.getInstance().isPluginInstalled("calendar"))
      {
        search.addField("schedule", new Boolean(cSchedule.isSelected()));
      }
      // A valid integer ID ends the build: the search keeps the fields added so far, such as
      // searchword, dates, descending and schedule, but no author, sections, type or state. For
      // example, "123" sends ID 123; text that fails checkIfInt is skipped and the build
      // continues.
      if (!tID.getText().equals(""))
      {
        if (checkIfInt(tID.getText()))
        {
          search.addField(ID, new Integer(Integer.parseInt(tID.getText())));
          return search;
        }
      }
      if (tAuthor.getText() != null && !tAuthor.getText().equals(""))
      {
        ArrayList list = new ArrayList();
        // The author text is trimmed and split on whitespace; for example, "Ann  Lee" becomes the
        // list [Ann, Lee].
        StringTokenizer st = new StringTokenizer(tAuthor.getText().trim());
        while (st.hasMoreTokens())
        {
          list.add(st.nextToken());
        }
        search.addField("author", list);
      }
      // tKeyword is not shown in either layout, so only text put there by setSearch reaches this
      // check.
      if (tKeyword.getText() != null && !tKeyword.getText().equals(""))
      {
        search.addField("keyword", tKeyword.getText());
      }
      /* sections that include right of site, but doesn't 
         actually contain right
         are ommitet from the criteria.
      */
      Set sections = sectionTree.getSelectedItems();
      sections =  AbstractArchivePanel.removeNoRightVirtualSections(sections);
      search.addField(SECTION, new ArrayList(sections));

      ArrayList a = new ArrayList();
      Component[] type = panelType.getComponents();
      // The type field is added, even as an empty list, whenever the type panel has checkboxes;
      // before article types are downloaded the panel is empty and no type field is sent.
      if (type.length > 0)
      {
        for (int i = 0; i < type.length; i++)
        {
          if (((TypeCheckBox) type[i]).isSelected())
          {
            a.add(((TypeCheckBox) type[i]).getTextToServer());
          }
        }
        search.addField("type", a);
      }

      // STATE
      ArrayList stateArray = new ArrayList();
      // panelState always holds the five state checkboxes, so this branch always sends a state
      // list, which may be empty.
      Object[] obj = (Object[]) panelState.getComponents();
      if (obj.length > 0)
      {
        for (int i = 0; i < obj.length; i++)
        {
          StateCheckBox cb = (StateCheckBox) obj[i];
          if (cb.isSelected())
          {
            stateArray.add(cb.getState());
          }
        }
        search.addField("state", stateArray);
      }

    }
    else
    {
      // The reduced branch sends the sections even though the tree is only visible in the full
      // layout, so sections chosen earlier still restrict this search.
      Set sections = sectionTree.getSelectedItems();
      sections =  AbstractArchivePanel.removeNoRightVirtualSections(sections);
      search.addField(SECTION, new ArrayList(sections));
    }

    return search;
  }

  /**
   * Returns every input to its empty state, including the state and type checkboxes and the
   * section selection.
   */
  protected void clearSearch()
  {
    tSearchWord.setText(null);
    tToDate.reset();
    tFromDate.reset();
    tAuthor.setText(null);
    tSource.setText(null);
    tID.setText(null);
    tSourceID.setText(null);
    clearSelectionChechBox(panelState.getComponents());
    clearSelectionChechBox(panelType.getComponents());
    sectionTree.clearSelection();
    try
    {
      // Any exception from the schedule checkbox is ignored so the rest of the reset is not
      // interrupted.
      cSchedule.setSelected(false);
    }
    catch (Exception ex1)
    {
      // ignored
    }
    // Clicking the sort button instead of setting the flag directly keeps the icon and
    // isDescending in step while going back to descending.
    if (!isDescending)
    {
      bSortButton.doClick();
    }
  }

    /**
     * Get the type ID for the particular search
     * @return the search type
     */
  public int getSearchType()
  {
    // Constant type code passed to the IOSearch constructor by doSearch.
    return 18;
  }

  /**
   * Registers seven shortcuts, each of which clicks one button through ButtonClickAction, so a
   * shortcut acts exactly like a mouse click on that button. The numeric arguments are passed to
   * ShortKey as given.
   */
  private void setShortKeys()
  {
    ShortKey clearAllFields = new ShortKey(new ButtonClickAction(bClearSearch),
        true, false, this, 1, bundle.getString("shortkey.clearAll.description"), 29);
    ShortKey minMax = new ShortKey(new ButtonClickAction(bMinMax),
        true, false, this, 1, bundle.getString("shortkey.miniMaxi.description"), 30);
    ShortKey yesterday = new ShortKey(new ButtonClickAction(bYesterday),
        true, false, this, 1, bundle.getString("shortkey.yesterday.description"), 31);
    ShortKey last2days = new ShortKey(new ButtonClickAction(bLastTwoDays),
        true, false, this, 1, bundle.getString("shortkey.last2Days.description"), 32);
    ShortKey lastweek = new ShortKey(new ButtonClickAction(bLastWeek),
        true, false, this, 1, bundle.getString("shortkey.lastWeek.description"), 33);
    ShortKey lastMonth = new ShortKey(new ButtonClickAction(bLastMonth),
        true, false, this, 1, bundle.getString("shortkey.lastMonth.description"), 34);
    ShortKey clearDate = new ShortKey(new ButtonClickAction(bClearTime),
        true, false, this, 1, bundle.getString("shortkey.clearDate.description"), 35);

    ArrayList keys = new ArrayList();
    keys.add(clearAllFields);
    keys.add(minMax);
    keys.add(yesterday);
    keys.add(last2days);
    keys.add(lastweek);
    keys.add(lastMonth);
    keys.add(clearDate);
    // initializeShortKeys is inherited and receives the shortcuts in the order they were added.
    initializeShortKeys(keys);
  }

  /**
   * Integer.parseInt decides: "-5" gives true, while "", "12a", " 5" and "2147483648" (out of int
   * range) give false.
   */
  private boolean checkIfInt(String checkString)
  {
    try
    {
      Integer.parseInt(checkString);
      return true;
    }
    catch (Exception e)
    {
      // The stack trace is printed only when debug logging is enabled; otherwise the failure stays
      // silent.
      if (logger.isDebugEnabled())
      {
        e.printStackTrace();
      }
    }
    return false;
  }

  /**
   * Every component in the array must be a JCheckBox, otherwise the cast throws.
   */
  private void clearSelectionChechBox(Component[] comp)
  {
    for (int i = 0; i < comp.length; i++)
    {
      ((JCheckBox) comp[i]).setSelected(false);
    }
  }

  /**
   * A null value gives an empty field instead of the text "null"; an Integer 42 gives "42".
   */
  private void setText(IOJTextField textField, Object value)
  {
    String text = "";
    if (value != null)
    {
      text += value.toString();
    }

    textField.setText(text);
  }

  /**
   * Selects the list entries that equal an element of value, in list order; for example, list [a,
   * b, c] with value [c, a] selects indices 0 and 2. A null value only clears the selection.
   */
  private void setSelectedIndices(JList list, ArrayList value)
  {
    list.clearSelection();
    if (value != null)
    {
      ArrayList indices = new ArrayList();
      for (int i = 0; i < list.getModel().getSize(); i++)
      {
        if (value.contains(list.getModel().getElementAt(i)))
        {
          indices.add(new Integer(i));
        }
      }
      int[] index = new int[indices.size()];
      for (int i = 0; i < indices.size(); i++)
      {
        index[i] = ((Integer) indices.get(i)).intValue();
      }
      list.setSelectedIndices(index);
    }

  }

  /**
   * special function since the name is different (getText, not getObject)
   */
  private void setSelectedIndices(Component[] comp, ArrayList value)
  {
    // If value or comp is null, the current selection stays as it is, unlike the JList variant,
    // which clears first.
    if (value != null && comp != null)
    {
      this.clearSelectionChechBox(comp);
      for (int i = 0; i < comp.length; i++)
      {
        // Matching first tries the visible label, then the server name of a type or the key of a
        // state. For example, a type labelled "News" with name "news" is selected by a value
        // ["news"] through the second check.
        if (value.contains(((JCheckBox) comp[i]).getText()))
        {
          ((JCheckBox) comp[i]).setSelected(true);
        }
        else if (comp[i] instanceof TypeCheckBox)
        {
          TypeCheckBox box = (TypeCheckBox) comp[i];
          if (value.contains(box.getTextToServer()))
          {
            box.setSelected(true);
          }
        }
        else if (comp[i] instanceof StateCheckBox)
        {
          StateCheckBox box = (StateCheckBox) comp[i];
          if (value.contains(box.getState()))
          {
            box.setSelected(true);
          }
        }
      }
    }
  }

  /**
   * Fills the form from a stored IOSearch, reversing doSearch; fields missing from the search are
   * cleared, except author, type and state, which keep their current values.
   */
  protected void setSearch(IOSearch search)
  {
    setText(tSearchWord, search.getField(SEARCHWORD));

    // The ID field must hold an Integer or null, otherwise the cast throws ClassCastException.
    setText(tID, (Integer) search.getField(ID));

    setText(tKeyword, search.getField("keyword"));

    // The date input is reset first, so a search without dates leaves both date fields empty.
    cDate.reset();
    if (search.getField("schedule") != null)
    {
      try
      {
        // A schedule value that is not a Boolean is caught and ignored, and the checkbox keeps its
        // state.
        Boolean b = (Boolean) search.getField("schedule");
        cSchedule.setSelected(b.booleanValue());
      }
      catch (Exception e)
      {
      }
    }
    {
      Calendar fromDate = (Calendar) search.getField("from date");
      if (fromDate != null)
      {
        cDate.setFromDate(fromDate);
      }
      else
      {
        tFromDate.reset();
      }
    }
    {
      Calendar toDate = (Calendar) search.getField("to date");
      if (toDate != null)
      {
        cDate.setToDate(toDate);
      }
      else
      {
        tToDate.reset();
      }
    }

    // Authors are joined with a trailing space each, so [Ann, Lee] becomes "Ann Lee "; doSearch
    // trims before splitting, so the text survives a round trip.
    Collection authors = (Collection) search.getField(AUTHOR);
    if (authors != null)
    {
      Iterator i = authors.iterator();
      StringBuffer tmp = new StringBuffer();
      while (i.hasNext())
      {
        tmp.append(i.next() + " ");
      }
      tAuthor.setText(tmp.toString());
    }
    // The type and state values must be ArrayLists or null, since they are cast before matching.
    setSelectedIndices(panelType.getComponents(), (ArrayList) search.getField(TYPE));
    setSelectedIndices(panelState.getComponents(), (ArrayList) search.getField(STATE));

    // Restores the section selection from the SECTION list.
    ArrayList sections = (ArrayList) search.getField(SECTION);
    sectionTree.select(sections);
  } // setSearch


  /**
   * @return Returns the isMaximized.
   */
  protected boolean isMaximized()
  {
    // Lets callers such as the min/max handling ask which layout is shown.
    return isMaximized;
  }

  public int getStoreType()
  {
    // Constant store type code of this panel.
    return 1;
  }

  /**
   * Performs the search.
   */
  public void performSearch()
  {
    // doClick fires the same DoSearchAction listener a user click would, and briefly shows the
    // button pressed.
    bSearch.doClick();    
  }

  /**
   * Returns the stored colour, not the component property; setBackgroundCol does not change this
   * field, so the GUI-manager colour is always returned.
   */
  public Color getBackground()
  {
    return background;
  }

  /**
   * Same stored colour as getBackground.
   */
  public Color getBackgroundCol()
  {
    return background;
  }

  /**
   * A collection of publish-to times. Initially fetched from the
   * property above.
   * @return A collection of publish-as times as Strings.
   */
  final Collection getPublishAtTimes(){
          // Parses the property once and caches the result; later calls return the same list. For
          // example, "09:00, 12:00" gives ["09:00", "12:00"], StringTokenizer skips the empty
          // token in "a,,b", and an empty property gives an empty list.
          if ( publishTimes == null ){
                  publishTimes = new ArrayList();
                  if ( !StringUtil.isEmpty(publishDateAction) ){
                          StringTokenizer t =
                                new StringTokenizer(publishDateAction, ",", false);
                          while (t.hasMoreTokens()) {
                                  publishTimes.add(t.nextToken().trim());
                          }
                  }
          }
          return publishTimes;
  }

   /** inner class to display type menu. */
   static class TypeCheckBox extends JCheckBox
   {
     /**
      * The ArticleType behind this checkbox; its name is what doSearch sends.
      */
     private ArticleType aType;
     public TypeCheckBox(ArticleType type)
     {
       // A static nested class has no access to the instance field lang, so the language property
       // is read again here for the label.
       super(type.getLabel(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
       aType = type;
     }

     /**
      * Returns the type's name, which doSearch sends and setSearch matches against.
      */
     public String getTextToServer()
     {
       return aType.getName();
     }
   } // class TypeCheckBox

   /** inner class to display state menu. */
   static class StateCheckBox extends JCheckBox
   {
       /**
        * Plain state key, kept apart from the localized label so searches use the same key in
        * every language.
        */
       private String state;

       public StateCheckBox( String state)
       {
           // The label is the localized name the state manager returns for the key.
           super( AbstractManagerFactory.getDefaultStateManager().getLanguageSpesificState(state) );
           this.state = state;
       }

       public String getState()
       {
           return state;
       }
   } // class

}
