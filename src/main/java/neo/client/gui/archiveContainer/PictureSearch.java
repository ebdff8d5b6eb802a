/*
 * Builds the picture archive search form (search word, date range, image width, catalog directory,
 * id) and the result table for its hits. createCenterPanel creates the components, styles them,
 * lays out the full view and wires the buttons to actions inherited from AbstractArchivePanel.
 * doSearch reads the inputs into an IOSearch, and setSearch writes a stored IOSearch back using
 * the same field keys. The form switches between a full and a reduced grid; isMaximized and
 * searchWithHidden decide whether inputs outside the reduced grid are sent. All placements share
 * IOLayout's static GridBag constraints, so each one depends on the fill and anchor set just
 * before it.
 */
package neo.client.gui.archiveContainer;

import java.awt.BorderLayout;
import java.awt.Color;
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
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import neo.client.action.ButtonClickAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.cache.ImageCache;
import neo.client.cache.ImageCacheListener;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.gui.components.CatalogTree;
import neo.client.gui.components.DateInput;
import neo.client.gui.components.html.SmallButton;
import neo.client.gui.components.ioswing.IODateTextField;
import neo.client.gui.components.ioswing.IOIntTextField;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.table.SmartTable.LightImageSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SearchResultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

/**
 * Archive panel for picture searches; besides its inputs it keeps three toggle flags (sort order,
 * width comparison, layout size) that doSearch reads and setSearch or clearSearch restore.
 */
public class PictureSearch extends AbstractArchivePanel
  implements VisualConstants {
  private ResourceBundle bundle;
    private JPanel searchPanel; //main panel which holds all swing elements of the searchpanel
    private IOJLabel lSearchWord; //text label beside the search text field
    private IOJLabel lDateInput;
    private IOJLabel lSection;
    private IOJLabel lID;
    private IODateTextField tFromDate; //from date field
    private IODateTextField tToDate; //to date field
    private IOJButton bClearTime; //button to clear the dates
    private IOJButton bYesterday; //button to set date range to yesterday
    private IOJButton bLastTwoDays; //button to set date range to last two days
    private IOJButton bLastWeek; //button to set date range to last week
    private IOJButton bLastMonth; //button to set date range to last month
    private JPanel calendarPanel;
  private Insets inset;
    private Font headerLabelFont;
    private IOIntTextField tID; //the input textfield for the id
    private IOJTextField tSearchWord; //the input textfield for the searchword
    private IOJTextField tPhotograph; //the input textfield for the photograph
    private DateInput cDate; //the component which contains date textfields
    private CatalogTree catalogTree;
  private JScrollPane catalogScroll;
    private JPanel sortPanel; //the Panel to switch between ascending and descending sorting
    private JButton bSortButton; //the button to switch
    private Icon iconAscending; //the icon to set for ascending order
    private Icon iconDescending; //the icon to set for descending order
    /**
     * Paired with bSortButton's icon: true shows iconAscending and false shows iconDescending, in
     * the button listener and in setSearch alike.
     */
    private boolean isDescending=true; //boolean to save the actual sort state (true= descending, false=ascending)
    private IOJButton bSmallerThan; //the button to switch between smaller and greater than
    /**
     * True while bSmallerThan reads "<"; it is sent as issmallerthanwidth only when a valid width
     * is typed.
     */
    private boolean isSmallerThan=true; //boolean to save the actual smaller and greater than state (true= smaller, false=greater)
    private IOIntTextField tWidth; //the input field to set smaller and greater than filter
    private IOJLabel lWidth; //the label for the smaller and greater than button and textfield
    private IOJLabel lPixel; //the label for the end of the width input group
    private JPanel smallerThanP; //the panel which contains all width components
    private IOJButton bSearch; //the button who apply the searchproperties and start the search
    private JButton bMinMax; //the button to maximize or minimize the search panel
    private JButton bClearSearch; //the button who clear all actual setted search parameters
    private Icon maxIcon; //the icon who is used to maximize the search panel size
    private Icon minIcon; //the icon who is used to minimize the search panel size
    /**
     * Set by showAll and cleared by showMinimum; while false, doSearch sends only dates, search
     * word and catalog unless searchWithHidden is set.
     */
    private boolean isMaximized=true; //the boolean to store the actual size of the maximized search panel

    public final static String MENU_TITLE = "archive.menutitle";
    /**
     * ID, SEARCHWORD, CREATED and DIRECTORY are used as bundle keys for the label texts in
     * createComponents.
     */
    public final static String ID = "id";
    public final static String SEARCHWORD = "searchWord";
    public final static String PHOTOGRAPH = "photograph";
    public final static String CREATED = "DateInput.created";
    public final static String DIRECTORY = "directory";
    private JPanel resultPanel; //the panel which contains all searchresults
    private Color background; //the background color of the panel
  private Color sButtonBG;
  private Color sButtonFG;
    private IOLayout iolayout;

    /**
     * setShortKeys reads bundle and the button fields, so these must already be set when it runs
     * here.
     */
    public PictureSearch() {
      setShortKeys();

    }

    public void setInitialFocus() {

    	// Selecting all the text lets a new search word replace the previous one as soon as the
    	// user types.
    	tSearchWord.requestFocus();
		tSearchWord.selectAll();

    }

    private void createComponents() {
		// The bundle is loaded first because every label, tooltip and short key text below is read
		// from it.
		bundle = ECSResourceBundle.getECSBundle("PictureSearchBundle");
		//calculate colors
		background=AbstractManagerFactory.getDefaultGUIManager().getColor(4);
		// Colors come from the GUI manager by index; sButtonBG and sButtonFG are applied to
		// bSearch only on older runtimes, in configureComponents.
		sButtonBG=AbstractManagerFactory.getDefaultGUIManager().getColor(13);
		sButtonFG=AbstractManagerFactory.getDefaultGUIManager().getColor(14);

		iolayout = new IOLayout();
		// One zero Insets instance is shared as the margin of the small icon buttons, so their
		// icons sit flush against the border.
		inset=new Insets(0,0,0,0);

      setBackground(background);
      //CREATE calendarPanel
      calendarPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      calendarPanel.setOpaque(false);
      calendarPanel.setAlignmentY(JComponent.TOP_ALIGNMENT);
      tFromDate=new IODateTextField();
      tToDate=new IODateTextField();

      Icon bYesterdayIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(0x04);
      Icon bTwoDaysIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(0x05);
      Icon bLastWeekIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(0x06);
      Icon bLastMonthIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(0x07);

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
      // The range buttons sit right-aligned, with a one-pixel strut between each pair.
      calendarPanel.add(bYesterday);
      calendarPanel.add(Box.createHorizontalStrut(1));
      calendarPanel.add(bLastTwoDays);
      calendarPanel.add(Box.createHorizontalStrut(1));
      calendarPanel.add(bLastWeek);
      calendarPanel.add(Box.createHorizontalStrut(1));
      calendarPanel.add(bLastMonth);
      calendarPanel.add(Box.createHorizontalStrut(1));
      calendarPanel.add(bClearTime);
      calendarPanel.setSize(calendarPanel.getPreferredSize());

      //CREATE searchPanel-components
      searchPanel = new JPanel();
      searchPanel.setLayout(new GridBagLayout());
      bSearch = new IOJButton(bundle.getString("searchButton"));
      bClearSearch = new SmallButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_SEARCH));
      // The fixed 72x24 size, reused as the minimum, keeps the search button from shrinking when
      // the grid gets narrow.
      bSearch.setPreferredSize(new Dimension(72, 24));

      bSearch.setMinimumSize(bSearch.getPreferredSize());

      bMinMax = new SmallButton();
      // minIcon holds the MAXIMIZE icon and maxIcon the MINIMIZE icon; showAll puts minIcon on
      // bMinMax and showMinimum puts maxIcon.
      minIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MAXIMIZE);
      maxIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MINIMIZE);

      bMinMax.setIcon(minIcon);
      bMinMax.setMargin(inset);

      // cDate receives the five range buttons and both date fields; doSearch and setSearch read
      // and write the date range through it.
      cDate = new DateInput(bYesterday, bLastTwoDays, bLastWeek, bLastMonth, bClearTime,
                    tFromDate, tToDate);
      cDate.setOpaque(false);

      lID = new IOJLabel(bundle.getString(ID), IOJLabel.RIGHT);
      lSearchWord = new IOJLabel(bundle.getString(SEARCHWORD), IOJLabel.RIGHT);
      lDateInput = new IOJLabel(bundle.getString(CREATED), IOJLabel.RIGHT);
      lSection = new IOJLabel(bundle.getString(DIRECTORY), IOJLabel.RIGHT);
      headerLabelFont = new Font("Arial", Font.BOLD, 12);

      tID = new IOIntTextField();
      tSearchWord = new IOJTextField();
      tPhotograph = new IOJTextField();
      catalogTree = new CatalogTree(1);
      catalogScroll = new JScrollPane(catalogTree);
      resultPanel = new JPanel(new BorderLayout());

      // Both helpers read bundle and inset, so they must run after those are set.
      // createSmallerThanStuff also creates smallerThanP, lWidth and lPixel, which the listener
      // below shows or hides.
      createSortbyDate();
      createSmallerThanStuff();

      //add a connectionlistener to the search panel to show and hide the lWidth,pixel and smallerthanP labels if the feature is accessed

      AbstractManagerFactory.getDefaultEventManager().
          addConnectionListener(new ConnectionListener() {
            public void connectionEventOccurred(ConnectionEvent ce) {
              // Each new server connection reads the width-search feature again, so the width
              // controls can appear or disappear after reconnecting.
              if (ce.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
                try {
                  boolean addWithSearch=false;
                  try {
					  String s=GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("multimedia.image.allowWidthSearch");
					  // Util.getBoolean gets false as its default; if the lookup throws,
					  // addWithSearch also stays false, so the width controls are hidden whenever
					  // the feature cannot be read.
					  addWithSearch=Util.getBoolean(s, false);

                  }
                  catch (Exception ex) {
                    System.out.println("Error when determin property addWithToSearch"+ex.toString());
                  }

                  // Only visibility changes. Text already typed in tWidth stays, and doSearch and
                  // hasHiddenFields still read it.
                  smallerThanP.setVisible(addWithSearch);
                  lWidth.setVisible(addWithSearch);
                  lPixel.setVisible(addWithSearch);
                }
                catch (Exception ex) {
                  ex.printStackTrace();
                }
              }
            }
          });
    }

    /**
     * Builds the right-aligned sort row: a bundle label, a 6-pixel gap and bSortButton, which
     * flips isDescending on each click.
     */
    private void createSortbyDate() {
      BorderLayout borderL = new BorderLayout();
      borderL.setVgap(0);
      sortPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      sortPanel.setOpaque(false);

      bSortButton = new SmallButton();
      iconAscending = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ASCENDING);
      iconDescending = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DESCENDING);
      // Starts on iconAscending to match the initial isDescending value of true.
      bSortButton.setIcon(iconAscending);
      bSortButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Each click flips the flag and the icon together; clearSearch relies on this by
          // clicking the button to return to descending.
          if (isDescending) {
            bSortButton.setIcon(iconDescending);
            isDescending = false;
          }
          else {
            bSortButton.setIcon(iconAscending);
            isDescending = true;
          }
        }
      });
      bSortButton.setMargin(inset);
      JPanel sortNorth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      sortNorth.setOpaque(false);
      sortPanel.add(new IOJLabel(bundle.getString("sortpanel.title")));
      sortPanel.add(Box.createHorizontalStrut(6));
      sortPanel.add(bSortButton);
    }

    /**
     * Builds the width filter group: bSmallerThan toggles between "<" and ">", tWidth takes the
     * pixel value, and lWidth and lPixel label the group once it is placed in the grid.
     */
    private void createSmallerThanStuff() {
      smallerThanP = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      smallerThanP.setOpaque(false);
      bSmallerThan = new IOJButton("<") {
        // Fixed insets of 5 pixels left and right replace the look-and-feel padding, so the
        // one-character button stays narrow.
        public Insets getInsets() {
          return new Insets(0, 5, 0, 5);
        }
      };
      // Keeps the current font family but draws the comparison sign bold at size 14.
      bSmallerThan.setFont(new Font(bSmallerThan.getFont().getName(),Font.BOLD,14));
      bSmallerThan.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (isSmallerThan) {
            bSmallerThan.setText(">");
            isSmallerThan = false;
          }
          else {
            bSmallerThan.setText("<");
            isSmallerThan = true;
          }
        }
      });
      tWidth = new IOIntTextField(4);
      smallerThanP.add(bSmallerThan);
      smallerThanP.add(Box.createHorizontalStrut(3));
      smallerThanP.add(tWidth);

      lWidth = new IOJLabel(bundle.getString("width"), IOJLabel.RIGHT);
      lPixel = new IOJLabel(bundle.getString("pixels"));
    }

    /**
     * Applies one color to the search grid, the result info and storage parts, the result panel,
     * the calendar row and the four border panels; configureComponents calls it with the manager's
     * background color.
     */
    public void setBackgroundCol(Color c){
    	searchPanel.setBackground(c);
		searchResultInfo.setBackground(c);
	  	searchStorage.setBackground(c);
	  	searchStorage.setColors(c);
	  	resultPanel.setBackground(c);
      	calendarPanel.setBackground(c);
	  north.setBackground(c);
	  south.setBackground(c);
	  east.setBackground(c);
	  west.setBackground(c);
    }

    /**
     * configure components values and behavior like background color, text, font and border
     **/
    private void configureComponents() {

      //definitions
      setBackgroundCol(background);

      // Newer runtimes get a bold search label; older ones instead get sButtonBG and sButtonFG as
      // the button colors.
      if (Util.isJavaHigherThan13()) {
       bSearch.setFont(bSearch.getFont().deriveFont(Font.BOLD));
      }
      else {
        bSearch.setBackground(sButtonBG);
        bSearch.setForeground(sButtonFG);
      }
      bClearSearch.setMargin(inset);

      //end definitions

      //setBorders
      catalogScroll.setBorder(tSearchWord.getBorder());
  // Equal minimum, maximum and preferred sizes pin the catalog tree at 96x120 pixels whatever
  // space the grid offers. The border above is copied from tSearchWord so both inputs look alike.
  Dimension d=new Dimension(96, 120);
  catalogScroll.setMinimumSize(d);
  catalogScroll.setMaximumSize(d);
  catalogScroll.setPreferredSize(d);

      lSearchWord.setFont(headerLabelFont);

      // The range buttons and bClearSearch draw their border and icon only, with no filled
      // background and no focus ring.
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
    }

    /**
     * Resets the shared constraints and then lays out the full view, so the panel starts
     * maximized.
     */
    private void buildHierarki() {
      IOLayout.setIoGconDefaults();
      //mainPanel
      showAll();
    }

    public Color getBackgroundCol() {
      return background;
    }

	/**
	 * Invisible struts on row 0 give grid columns a minimum width; for example, the 72-pixel strut
	 * at column 10 keeps the input column at least 72 pixels wide. Columns with no strut and no
	 * component take no space.
	 */
	private void createHorizontalStruts() {
		IOLayout.setIoGconDefaults();
		IOLayout.gcon.fill = GridBagConstraints.BOTH;

		IOLayout.gconFill(GridBagConstraints.NONE);
		searchPanel.add(Box.createHorizontalStrut(5), IOLayout.gconXY(1, 0));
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
	 * Adds the rows used only by the full view on top of the minimum rows, then resets the shared
	 * constraints so the caller starts from defaults.
	 */
	private void createAllVerticalStruts() {
		IOLayout.setIoGconDefaults();
		IOLayout.gcon.fill = GridBagConstraints.BOTH;

		IOLayout.gconFill(GridBagConstraints.BOTH);
		createMinimumVerticalStruts();
		// Column 0 carries the vertical struts, so each one sets a minimum row height; row 35 (25
		// pixels) lies inside the ten rows that catalogScroll spans from row 33.
		searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 34));
		searchPanel.add(Box.createVerticalStrut(25), IOLayout.gconXY(0, 35));
		searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 37));
		searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 48));
		searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 50));
		searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 54));
		IOLayout.setIoGconDefaults();
	}

	/**
	 * Row gaps shared by both views: 9-pixel rows 21, 23 and 25 frame the search word row 22 and
	 * the date row 24, and row 32 adds 3 pixels.
	 */
	private void createMinimumVerticalStruts() {
		searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 21));
		searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 23));
		searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 25));
		searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 32));
	}

    /**
     * Sets the focus order, the hidden-field check used by the min/max toggle, the actions of the
     * three main buttons and all tooltips.
     */
    private void setBehavior() {
      // Tab from the to-date field jumps to tPhotograph, and Tab from bSearch goes back to
      // tFromDate.
      tToDate.setNextFocusableComponent(tPhotograph);
      bSearch.setNextFocusableComponent(tFromDate);
      bSearch.setOpaque(true);

      AbstractArchivePanel.HiddenSearchInterface hiddenInterface = new AbstractArchivePanel.HiddenSearchInterface() {
    	  // Reports whether any input outside the reduced view holds a value: tID, tPhotograph, a
    	  // catalog selection or a non-blank tWidth. For example, an otherwise empty form with one
    	  // catalog node selected returns true.
    	  public boolean hasHiddenFields() {
    	    boolean returnval = false;
            if (!tID.getText().equals("")) {
              returnval = true;
            }
            else if (!tPhotograph.getText().equals("")) {
              returnval = true;
            }
            else {
              int selectionCount = catalogTree.getSelectionCount();
              if (selectionCount >= 1) {
                returnval = true;
              }
              else if (!tWidth.getText().trim().equalsIgnoreCase("")) {
            	  returnval = true;
              }
            }
            return returnval;

    	  }

    	  public boolean isSearchingHidden() {
    		  // searchWithHidden comes from AbstractArchivePanel; when it is true, doSearch also
    		  // sends the hidden fields in the reduced view.
    		  return searchWithHidden;
    	  }
      };

      //searchPanel
      bMinMax.addActionListener(new AbstractArchivePanel.MinMaxmizeAction(this,bMinMax,hiddenInterface));
      // All three buttons use actions inherited from AbstractArchivePanel, each given this panel;
      // the action on bMinMax also receives hiddenInterface.
      bClearSearch.addActionListener(new AbstractArchivePanel.ClearSearchAction(this));
      bSearch.addActionListener(new AbstractArchivePanel.DoSearchAction(this));

      //tooltip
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
     * Empties the grid; the components stay in their fields, so showAll or showMinimum can add
     * them again.
     */
    protected void showNone() {
      searchPanel.removeAll();
    }



	/**
	 * Rebuilds the full view from scratch: it empties the grid, adds all struts and places every
	 * component. IOLayout keeps one static constraints object, so each gconFill, gconAnchor or
	 * setIoGconDefaults call affects every later placement until the next reset, and the order of
	 * these calls decides each component's fill and anchor.
	 */
	protected void showAll() {
		bMinMax.setIcon(minIcon);
		isMaximized = true;

		searchPanel.removeAll();
		IOLayout.setIoGconDefaults();

		createAllVerticalStruts();
		createHorizontalStruts();

		IOLayout.gconFill(GridBagConstraints.BOTH);
		// bSearch spans columns 65 to 72 on the search word row and fills its cell.
		searchPanel.add(bSearch, IOLayout.gconXYWH(65, 22, 8, 1));

		IOLayout.gconAnchor(GridBagConstraints.NORTHEAST);
		IOLayout.gconFill(GridBagConstraints.NONE);
		// bMinMax keeps its natural size and is pinned to the top-right of its cell at column 90.
		searchPanel.add(bMinMax, IOLayout.gconXYWH(90, 22, 1, 1));

		IOLayout.gconFill(GridBagConstraints.BOTH);
		IOLayout.gconAnchor(GridBagConstraints.NORTH);
		IOLayout.setIoGconDefaults();
		searchPanel.add(lSearchWord, IOLayout.gconXYW(5, 22, 1));
		searchPanel.add(tSearchWord, IOLayout.gconXYW(10, 22, 35));

		searchPanel.add(lDateInput, IOLayout.gconXYW(5, 24, 4));
		searchPanel.add(tFromDate, IOLayout.gconXYW(10, 24, 1));
		searchPanel.add(tToDate, IOLayout.gconXYW(21, 24, 21));
		searchPanel.add(calendarPanel, IOLayout.gconXYW(60, 24, 39));

		// Row 31 holds the width group, whose visibility the connection listener controls; row 33
		// starts the directory label and the ten-row catalog tree.
		searchPanel.add(lWidth, IOLayout.gconXYW(5, 31, 4));
		searchPanel.add(smallerThanP, IOLayout.gconXYW(10, 31, 1));
		searchPanel.add(lPixel, IOLayout.gconXYW(21, 31, 50));
		searchPanel.add(lSection, IOLayout.gconXYW(5, 33, 4));

		IOLayout.setIoGconDefaults();
		searchPanel.add(catalogScroll, IOLayout.gconXYWH(10, 33, 79, 10));
		IOLayout.setIoGconDefaults();

		searchPanel.add(lID, IOLayout.gconXYW(5, 49, 4));
		searchPanel.add(tID, IOLayout.gconXYW(10, 49, 1));
		IOLayout.gconAnchor(GridBagConstraints.NORTHEAST);
		// The sort row is anchored north-east and spans three rows from row 49 at the right side.
		searchPanel.add(sortPanel, IOLayout.gconXYWH(60, 49, 38, 3));


		IOLayout.gconFill(GridBagConstraints.NONE);
		searchPanel.add(bClearSearch, IOLayout.gconXYW(5, 51, 1));
		IOLayout.gconFill(GridBagConstraints.BOTH);
		updateUI();

	}

	/**
	 * Rebuilds the reduced view: the same search word, date and calendar rows as showAll, with no
	 * width, directory, id or sort rows. bClearSearch moves up directly under the dates.
	 */
	protected void showMinimum() {
		bMinMax.setIcon(maxIcon);
		isMaximized = false;
		searchPanel.removeAll();

		IOLayout.setIoGconDefaults();
		createMinimumVerticalStruts();
		createHorizontalStruts();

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

		searchPanel.add(lDateInput, IOLayout.gconXYW(5, 24, 4));
		searchPanel.add(tFromDate, IOLayout.gconXYW(10, 24, 1));
		searchPanel.add(tToDate, IOLayout.gconXYW(21, 24, 21));
		searchPanel.add(calendarPanel, IOLayout.gconXYW(60, 24, 39));

		IOLayout.gconAnchor(GridBagConstraints.NORTHEAST);
		IOLayout.gconFill(GridBagConstraints.NONE);
		// The anchor and fill set just above make bClearSearch keep its natural size at the
		// top-right of its cell in row 26.
		searchPanel.add(bClearSearch, IOLayout.gconXYW(5, 26, 1));

		IOLayout.gconFill(GridBagConstraints.BOTH);
		updateUI();

	}


    /**
      * create the panel which holds all the built elements
      * @return JPanel the search panel
      */
    protected JPanel createCenterPanel() {
      // Order matters: the components must exist before configureComponents styles them and before
      // the layout places them, and setBehavior attaches listeners to buttons that must already
      // exist.
      createComponents();
      configureComponents();
      buildHierarki();
      setBehavior();

      return searchPanel;
    }

    public String getTitle() {
      return new String(bundle.getString("archive.title"));
    }

    public String getHeaderTitle() {
      return new String(bundle.getString("archive.header"));
    }

    public Icon getIcon() {
	    return Util.createIcon(bundle.getString("archive.icon"));
    }

    protected SmartTable createTable() {
  LightImageSmartTableConfigurator config = new LightImageSmartTableConfigurator();

   final SearchResultSmartTableModel smartTableModel = new SearchResultSmartTableModel(config);
   final SmartTable smartTable = new SmartTable(smartTableModel, config,50,DefaultFocusManager.getCurrentManager());
  smartTable.getTable().setBackground(background);
  smartTable.getTable().setIntercellSpacing(new Dimension(1, 0));
  // Colors 17 and 18 from the GUI manager go to the default renderer, which is used for every
  // Object column.
  Color c1 = AbstractManagerFactory.getDefaultGUIManager().getColor(17);

  Color c2 = AbstractManagerFactory.getDefaultGUIManager().getColor(18);

   smartTable.getTable().setDefaultRenderer(Object.class, new SmartTableObjectCellRenderer(1, c1, c2));

   smartTable.getTable().setShowGrid(true);

   // Tab from the table moves on to searchStorage.
   smartTable.setNextFocusableComponent(searchStorage);

   //set the scrollbar
   smartTableModel.setScrollBar(smartTable.getVerticalScrollBar());

   //repaint the table whenever an image has been loaded into the cache
   ImageCache.getInstance().addImageCacheListener(new ImageCacheListener() {
      // Every newly cached image repaints the whole table, so rows whose picture arrived after
      // they were drawn show it. synchronized serializes concurrent callbacks on this listener.
      public synchronized void imageCached(int imageId) {
        smartTable.getTable().repaint();
      }
    });

   return smartTable;
    }

    public HashMap getKeyStrokeMap() {
      return null;
    }

    public int getSearchType() {
      return 20;
    }

    /**
     * Collects the form into an IOSearch of type getSearchType. Dates and the search word are
     * always checked; the remaining fields are sent only while the full view is shown or
     * searchWithHidden is set, and otherwise only the catalog selection is added.
     */
    public IOSearch doSearch() {
      IOSearch search = new IOSearch(getSearchType());
      if (cDate.getFromDate() != null) {
        search.addField("from date", cDate.getFromDate());
      }
      if (cDate.getToDate() != null) {
        search.addField("to date", cDate.getToDate());
      }
      if (!tSearchWord.getText().equals("")) {
    search.addField("searchword", tSearchWord.getText());
      }
      // Example: in the reduced view with searchWithHidden false, a typed id is ignored, and the
      // search holds at most from date, to date, searchword and catalog.
      if (isMaximized || searchWithHidden) {
    search.addField("descending", new Boolean(isDescending));
  	// An id such as "12a" fails checkIfInt and is left out of the search.
  	if (!tID.getText().equals("") && checkIfInt(tID.getText())) {
  	 search.addField("id", new Integer(Integer.parseInt(tID.getText())));
  	}
  	if (!tPhotograph.getText().equals("")) {
  	 search.addField("photograph", tPhotograph.getText());
  	}
    Collection c=catalogTree.getSelectedItems();
  	// The selection is copied into a new ArrayList, so later changes to the tree do not alter this
  	// search.
  	search.addField("catalog", new ArrayList(c));
  	// The blank test trims the text but checkIfInt does not. "800" sends width 800 plus the
  	// comparison flag, while " 800 " fails parsing and falls through to width -1.
  	if (!tWidth.getText().trim().equalsIgnoreCase("") && checkIfInt(tWidth.getText())) {
  	 search.addField("width", new Integer(tWidth.getText()));
  	 search.addField("issmallerthanwidth", new Boolean(isSmallerThan));
  	}
  	else {
  		// setSearch ignores negative widths, so this -1 is never written back into tWidth.
  		search.addField("width", new Integer( -1));
    }
  }else {

    search.addField("catalog", new ArrayList(catalogTree.getSelectedItems()));
  }
      return search;
    }

    /**
     * Resets every input. The sort order goes back to descending through doClick, so the flag and
     * the icon change together; isSmallerThan and the comparison sign are left as they are.
     */
    protected void clearSearch() {
      tSearchWord.setText(null);
      tToDate.reset();
      tFromDate.reset();
      tPhotograph.setText(null);
      tID.setText(null);
  	catalogTree.clearSelection();
  	tWidth.setText(null);
  	if(!isDescending){
       bSortButton.doClick();
    }
    }

    /**
     * Returns true when Integer.parseInt accepts the whole string, such as "42" or "-7".
     * Surrounding spaces, decimals, values outside the int range or null return false after the
     * stack trace is printed.
     */
    private boolean checkIfInt(String checkString) {
      try {
        Integer.parseInt(checkString);
        return true;
      }
      catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }

    /**
     * Registers seven short keys, each clicking one of the panel's buttons; the last argument (29
     * to 35) differs per key, and the descriptions come from the bundle. Needs bundle and the
     * buttons to exist first.
     */
    public void setShortKeys() {
      ShortKey clearAllFields = new ShortKey(new ButtonClickAction(bClearSearch),
                                             true,
                                             false,
                                             this, 1,
                                             bundle.getString("shortkey.clearAll.description"),
                                             29);

      ShortKey minMax = new ShortKey(new ButtonClickAction(bMinMax),
                                     true,
                                     false,
                                     this, 1,
                                     bundle.getString("shortkey.miniMaxi.description"),
                                     30);
      ShortKey yesterday = new ShortKey(new ButtonClickAction(bYesterday),
                                        true,
                                        false,
                                        this, 1,
                                        bundle.getString("shortkey.yesterday.description"),
                                        31);
      ShortKey last2days = new ShortKey(new ButtonClickAction(bLastTwoDays),
                                        true,
                                        false,
                                        this, 1,
                                        bundle.getString("shortkey.last2Days.description"),
                                        32);
      ShortKey lastweek = new ShortKey(new ButtonClickAction(bLastWeek),
                                       true,
                                       false,
                                       this, 1,
                                       bundle.getString("shortkey.lastWeek.description"),
                                       33);
      ShortKey lastMonth = new ShortKey(new ButtonClickAction(bLastMonth),
                                        true,
                                        false,
                                        this, 1,
                                        bundle.getString("shortkey.lastMonth.description"),
                                        34);
      ShortKey clearDate = new ShortKey(new ButtonClickAction(bClearTime),
                                        true,
                                        false,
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
      initializeShortKeys(keys);
    }

    public String getShortKeyConfigTitle() {
      return bundle.getString("shortkey.title");
    }

    /**
     * null becomes an empty field and anything else its toString, so an Integer id of 42 shows as
     * "42".
     */
    private void setText(IOJTextField textField, Object value) {
      String text = "";

      if (value != null) {
        text += value.toString();
      }

      textField.setText(text);
    }

    /**
     * Writes a stored search back into the form, using the keys doSearch writes. Missing keys
     * clear the id, search word and photograph fields, but leave width, comparison and sort state
     * untouched.
     */
    protected void setSearch(IOSearch search) {
      // The id must be stored as an Integer; any other type makes this cast throw
      // ClassCastException.
      setText(tID, (Integer) search.getField("id"));
      setText(tSearchWord, search.getField("searchword"));

      // Resetting first means a search without dates leaves both date fields empty rather than
      // keeping the old range.
      cDate.reset();

      Calendar fromDate = (Calendar) search.getField("from date");
      if (fromDate != null) {
        cDate.setFromDate(fromDate);
      }

      Calendar toDate = (Calendar) search.getField("to date");
      if (toDate != null) {
        cDate.setToDate(toDate);
      }

      setText(tPhotograph, search.getField("photograph"));
      catalogTree.select((List)search.getField("catalog"));

  	Integer w=(Integer)search.getField("width");
  	// Only a width of 0 or more is restored; the -1 that doSearch sends when there is no width
  	// leaves tWidth as it is.
  	if(w!=null && w.intValue()>=0)
      setText(tWidth,""+w.intValue());

      Boolean b=(Boolean)search.getField("issmallerthanwidth");
  	if(b!=null){
  	 isSmallerThan=b.booleanValue();
  	 if(isSmallerThan)
  	  bSmallerThan.setText("<");
  	 else
  	  bSmallerThan.setText(">");
  	}
  	Boolean des=(Boolean)search.getField("descending");
  	if(des!=null){
       isDescending=des.booleanValue();
       // Same flag-to-icon pairing as the sort button listener: descending shows iconAscending.
       if(isDescending)
        bSortButton.setIcon(iconAscending);
       else
        bSortButton.setIcon(iconDescending);
  	}
    }

    public int getStoreType() {
  	return 2;
    }

    public void performSearch() {
      // Goes through a button click, so the search runs through the same DoSearchAction as a click
      // by the user.
      bSearch.doClick();
    }

    /**
     * Returns the manager color captured in createComponents; it is null until that method has
     * run.
     */
    public Color getBackground() {
      return background;
    }

  	public void requestFocus() {
     	// Moves focus back to the component focusMemory reports; if there is none, setInitialFocus
     	// puts it on the search word field.
     	if (focusMemory.getFocusedComponent()!=null)
  	   focusMemory.getFocusedComponent().requestFocus();
  	 	else
  		 setInitialFocus();
  	}

  protected boolean isMaximized() {
   return isMaximized;
  }

}
