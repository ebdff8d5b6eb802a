/*
 * Builds the person search panel: a GridBag form with a search word, a from/to date range with
 * quick-range buttons and, in the full layout, an ID field and a scrollable list of publication
 * checkboxes, plus a result table set up with the person table configurator. createCenterPanel
 * creates the widgets, styles them, lays them out through showAll and then attaches listeners, in
 * that order, because each step reads fields filled by the one before. showAll and showMinimum
 * rebuild the form in full or reduced form and record the choice in isMaximized, which doSearch
 * consults. doSearch turns the form into an IOSearch, while setSearch and clearSearch write values
 * back into the widgets. Listeners on toolbar rights, server connection and static-field events
 * update the search permission, hide the date controls and rebuild the publication list as server
 * data arrives.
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

import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.RightsEvent;
import neo.client.event.RightsListener;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.gui.components.DateInput;
import neo.client.gui.components.html.SmallButton;
import neo.client.gui.components.ioswing.IODateTextField;
import neo.client.gui.components.ioswing.IOIntTextField;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.ioswing.IOJToolBar;
import neo.client.gui.components.table.SmartTable.PersonSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SearchResultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.Util;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * This panel represents the Person Search
 * 
 */
public class PersonSearch
	extends AbstractArchivePanel
	implements VisualConstants {


	/**
	 * setShortKeys reads bundle, bClearSearch, bMinMax and the date buttons, so those fields must
	 * already be set by createComponents when the constructor reaches this call.
	 */
	public PersonSearch() {
		super();
		setShortKeys();
	}

	private static Category logger = Category.getInstance(PersonSearch.class);

	/**
	 * Loaded from PersonSearchBundle in createComponents; every getString call in this class
	 * depends on it being set first.
	 */
	private ResourceBundle bundle;

	// Searchin' labels
	private IOJButton searchButton;
	private IOJLabel lSearchWord;
	private IOJLabel lDateInput;
	private IOJLabel lID;
	// Textfields
	private IOJTextField tSearchWord;
	/**
	 * Only used by doSearch when its text parses as an int, and only while the full layout is
	 * shown or searchWithHidden is true.
	 */
	private IOIntTextField tID;

	// Panels for the search panel:
	private JPanel searchSpec;

	private JPanel searchPanel;
	
	// Calendar-Stuff 
	private IODateTextField tFromDate;
	private IODateTextField tToDate;
	private IOJButton bClearTime;
	private IOJButton bYesterday;
	private IOJButton bLastTwoDays;
	private IOJButton bLastWeek;
	private IOJButton bLastMonth;
	private IOJButton bLast3Months;
	private JPanel calendarPanel;
	/**
	 * Wraps the quick-range buttons and both date fields; doSearch and setSearch read and write
	 * dates through it rather than through tFromDate and tToDate directly.
	 */
	private DateInput cDate;
	/**
	 * Switches between the full and reduced layouts through MinMaxmizeAction; showAll and
	 * showMinimum swap its icon.
	 */
	private JButton bMinMax;
	private JButton bClearSearch;

	private Icon maxIcon;
	private Icon minIcon;
	
	/**
	 * One zero-margin Insets shared by the small icon buttons so they stay tight around their
	 * icons.
	 */
	private Insets inset;

	/**
	 * True while showAll's layout, with the ID and publication rows, is on screen; showMinimum
	 * sets it false.
	 */
	private boolean isMaximized = true;

	// Labels and TextFields for the Searchspecifications
	private IOJLabel lPublications;
	private JScrollPane tScrollPub;
	/**
	 * Holds only PublicationCheckBox children, which is why doSearch, setSearch and both reset
	 * methods cast every child without checking; it is created only when the article-types event
	 * arrives.
	 */
	private JPanel publicationPanel;

	// Others	
	private Color background;
	private Color tableRowsLight;
	private Color tableRowsDark;
	private Color bSearchColor;
	private Color bSearchForeground;
	private Font headerLabelFont;

	private IOLayout iolayout;

	private SmartTable smartTable;

	/**
	 * Mirrors the create right checked in the toolbar rights listener; when false, doSearch
	 * returns null and performSearch does nothing.
	 */
	private boolean isEnabled = true;

	/**
	 * Selecting all text means the next keystroke replaces the previous search word instead of
	 * appending to it.
	 */
	public void setInitialFocus() {
		tSearchWord.requestFocus();
		tSearchWord.selectAll();
	}

	/**
	 * Passed to the IOSearch constructor in doSearch to mark the kind of search.
	 */
	protected int getSearchType() {
		return 26;
	}    
	
	/**
	 * Uses background, tableRowsLight and tableRowsDark, which createComponents reads from the GUI
	 * manager, so those colors only take effect if they are set before the table is built.
	 */
	protected SmartTable createTable() {
		PersonSmartTableConfigurator config = new PersonSmartTableConfigurator();
		SearchResultSmartTableModel smartTableModel = new SearchResultSmartTableModel(config);
		SmartTable smartTable = new SmartTable(smartTableModel, config, DefaultFocusManager.getCurrentManager());
		smartTable.getTable().setBackground(background);
		smartTable.getTable().setIntercellSpacing(new Dimension(1, 0));
		smartTable.getTable().setDefaultRenderer(Object.class,
				new SmartTableObjectCellRenderer(3, tableRowsLight, tableRowsDark));
		smartTable.getTable().setShowGrid(true);
		// Tab focus leaves the result table for the inherited searchStorage component.
		smartTable.setNextFocusableComponent(searchStorage);
		// The model is handed the table's vertical scroll bar so it can work with the scroll
		// position of the result list.
		smartTableModel.setScrollBar(smartTable.getVerticalScrollBar());
		return smartTable;
	}

	public int getStoreType() {
		return 3;
	}
	
	/**
	 * Creates every widget and reads icons, colors and the bundle; configureComponents, the layout
	 * methods and setShortKeys all use these fields.
	 */
	private void createComponents() {
		// Each rights event recomputes isEnabled from the publication manager's create right, so
		// the search permission follows the current user's rights.
		IOJToolBar.getInstance().addRightsListener(new RightsListener() {
			public void newRightsAvailable(RightsEvent event) {
				if (AbstractManagerFactory.getDefaultPuclicationManager()
						.hasCreateRights(2))
					isEnabled = true;
				else
					isEnabled = false;
			}
		});
		// Right-aligned with zero gaps; the 1-pixel struts added below are the only spacing
		// between the quick-range buttons.
		calendarPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		calendarPanel.setOpaque(false);
		calendarPanel.setAlignmentY(0.0f);

		tFromDate = new IODateTextField();
		tToDate = new IODateTextField();
		Icon bYesterdayIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.YESTERDAY);
		Icon bTwoDaysIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LAST_2_DAYS);
		Icon bLastWeekIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LAST_WEEK);
		Icon bLastMonthIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.LAST_MONTH);
		Icon bClearTimeIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_DATE);

		inset = new Insets(0, 0, 0, 0);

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
		// Fixing the size to the preferred size gives the panel real dimensions before it is
		// placed in the grid.
		calendarPanel.setSize(calendarPanel.getPreferredSize());


		bMinMax = new SmallButton();

		minIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MAXIMIZE);
		maxIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MINIMIZE);

		bMinMax.setIcon(minIcon);
		bMinMax.setMargin(inset);
		
		// Must run before any bundle.getString call below.
		bundle = ECSResourceBundle.getECSBundle("PersonSearchBundle");

		background = AbstractManagerFactory.getDefaultGUIManager().getColor(8);		
		tableRowsLight = AbstractManagerFactory.getDefaultGUIManager().getColor(17);
		tableRowsDark = AbstractManagerFactory.getDefaultGUIManager().getColor(18);
		bSearchColor = AbstractManagerFactory.getDefaultGUIManager().getColor(13);
		bSearchForeground = AbstractManagerFactory.getDefaultGUIManager().getColor(14);
		
		searchPanel = new JPanel();
		searchPanel.setLayout(new GridBagLayout());
		searchButton = new IOJButton(bundle.getString("searchButton"));
		bClearSearch = new SmallButton (AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_SEARCH));
		
		lSearchWord = new IOJLabel(bundle.getString("searchwordLabel"), SwingConstants.RIGHT);		
		lID = new IOJLabel(bundle.getString("idlabel"), SwingConstants.RIGHT);
		
		lDateInput = new IOJLabel(bundle.getString("DateInput.changed"), SwingConstants.RIGHT);

		tSearchWord = new IOJTextField();
		tID = new IOIntTextField();

		headerLabelFont = new Font("Arial", Font.BOLD, 12);

		searchSpec = new JPanel();
		// DateInput receives the buttons and both fields so it can wire the quick ranges and the
		// clear button to the date fields itself.
		cDate =
			new DateInput(
				bYesterday,
				bLastTwoDays,
				bLastWeek,
				bLastMonth,
				bClearTime,
				tFromDate,
				tToDate);
		
		cDate.setOpaque(false);
		
		// On connecting, the date controls are hidden if the server API reports no date-search
		// support; nothing here makes them visible again for a later, compatible connection.
		AbstractManagerFactory.getDefaultEventManager().addConnectionListener(new ConnectionListener() {
			public void connectionEventOccurred(ConnectionEvent ce) {
				if (ce.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
					try {
						if (!(GUIConverter.getInstance().getCurrentRIOClientAPI().isDateSearchCompatible())){
							calendarPanel.setVisible(false);
							tFromDate.setVisible(false);
							tToDate.setVisible(false);
							lDateInput.setVisible(false);
						}							
					} catch (Exception ex) {
						// If the compatibility check throws, the trace is printed and the date
						// controls stay as they were.
						ex.printStackTrace();
					}
				}
			}
		});

		// The fixed insets of 2, 6, 2 and 2 pixels pad the checkbox list inside the border
		// borrowed from the search word field.
		tScrollPub = new JScrollPane(){
			public Insets getInsets() {
				return new Insets(2, 6, 2, 2);
			}
		};
		tScrollPub.setBackground(Color.white);
		tScrollPub.getViewport().setOpaque(false);
		tScrollPub.setBorder(tSearchWord.getBorder());  
		
		// Setting the minimum equal to the preferred 50 by 70 size stops the grid layout from
		// shrinking the list below that.
		tScrollPub.setPreferredSize(new Dimension(50, 70));
		tScrollPub.setMinimumSize(tScrollPub.getPreferredSize());

		lPublications = new IOJLabel(bundle.getString("publications.label"), SwingConstants.RIGHT);
	}

	/**
	 * Applies colors, button styling and the search button size; it assumes createComponents has
	 * already run.
	 */
	private void configureComponents() {
		setBackgroundCol(background);
		bClearSearch.setBackground(background);
		bClearSearch.setMargin(inset);
		bMinMax.setBackground(background);

		Dimension d = new Dimension(96, 120);
		d = new Dimension(0, 24);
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

		// When the version check is true the search button is made bold; otherwise it gets the
		// colors read from the GUI manager instead.
		if (Util.isJavaHigherThan13()) {
			searchButton.setFont(searchButton.getFont().deriveFont(Font.BOLD));
		} else {
			searchButton.setBackground(bSearchColor);
			searchButton.setForeground(bSearchForeground);
		}
		// A 72 by 24 size, also set as the minimum, keeps the button from being squeezed by the
		// grid layout.
		searchButton.setPreferredSize(new Dimension(72, 24));
		searchButton.setMinimumSize(searchButton.getPreferredSize());
	}

	/**
	 * Colors the inherited storage, result-info and border panels as well as this panel, so the
	 * whole archive view shares one background.
	 */
	public void setBackgroundCol(Color c) {
		searchPanel.setBackground(c);
		searchStorage.setBackground(c);
		searchStorage.setColors(c);
		searchSpec.setBackground(c);
		this.setBackground(c);
		searchResultInfo.setBackground(c);
		north.setBackground(c);
		south.setBackground(c);
		east.setBackground(c);
		west.setBackground(c);
	}

	/**
	 * Starts with the full layout; showAll rebuilds the grid from scratch.
	 */
	private void buildHierarky() {

		IOLayout.setIoGconDefaults();

		showAll();
	}

	/**
	 * Wires the three buttons to their actions and listens for the publication list; performSearch
	 * relies on the search button's listener added here.
	 */
	private void setBehavior() {
		bMinMax.addActionListener(new MinMaxmizeAction(this));
		bClearSearch.addActionListener(new ClearSearchAction(this));
		searchButton.addActionListener(new DoSearchAction(this));
		searchButton.setOpaque(true);
		// Each ARTICLE_TYPES_DOWNLOADED event replaces publicationPanel with a fresh panel holding
		// one checkbox per publication id, so earlier selections are dropped.
		AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(new StaticFieldListener(){
			public void staticFieldEventOccurred(StaticFieldEvent e){
				if(e.getType()==StaticFieldEvent.ARTICLE_TYPES_DOWNLOADED){
					publicationPanel = new JPanel();
					publicationPanel.setBackground(Color.white);
					publicationPanel.setLayout(new BoxLayout(publicationPanel, BoxLayout.Y_AXIS));
					Integer pubIds[] = AbstractManagerFactory.getDefaultPuclicationManager().getPubIds();
					for (int i = 0; i < pubIds.length; i++){
						addcheckboxToPanel(pubIds[i], publicationPanel, tScrollPub);
					}                    
					tScrollPub.setViewportView(publicationPanel);
					// With zero or one publication, the list and its label are hidden; for
					// example, pubIds of length 1 hides both.
					if(pubIds.length < 2){
						tScrollPub.setVisible(false);
						lPublications.setVisible(false);
					}
				} 
			}
		});             

	}

	//
	//
	// Struts
	//
	//
	private void createMinimumVerticalStruts() {
		// Invisible vertical struts add gaps of 9, 9, 9 and 3 pixels on rows 21, 23, 25 and 38,
		// between the rows used by the reduced layout.
		IOLayout.setIoGconDefaults();
		IOLayout.gcon.fill = GridBagConstraints.BOTH;
		IOLayout.gconFill(GridBagConstraints.BOTH);
		searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 21));
		searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 23));
		searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 25));
		searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 38));
	}

	/**
	 * Adds the reduced layout's gaps and then gaps on rows 40, 42 and 44, around the ID and
	 * publication rows used only by showAll.
	 */
	private void createAllVerticalStruts() {
		IOLayout.setIoGconDefaults();
		IOLayout.gcon.fill = GridBagConstraints.BOTH;
		IOLayout.gconFill(GridBagConstraints.BOTH);
		createMinimumVerticalStruts();
		searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 40));
		searchPanel.add(Box.createVerticalStrut(9), IOLayout.gconXY(0, 42));
		searchPanel.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 44));
		IOLayout.setIoGconDefaults();
	}

	/**
	 * A hidden row 0 of fixed-width struts gives the sparse column indices minimum widths; for
	 * example, column 10, where the text fields start, is at least 72 pixels wide.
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
	 * The order matters: components must exist before they are styled, laid out or given
	 * listeners.
	 */
	protected JPanel createCenterPanel() {
		createComponents();
		configureComponents();
		buildHierarky();
		setBehavior();
		return searchPanel;
	}

	/**
	 * Composes a IOSearch with all fields that are not null. 
	 * @return IOSearch 
	 */
	protected IOSearch doSearch() {
		// Without the create right no search is built and null is returned.
		if (!isEnabled)
			return null;
		IOSearch search = new IOSearch(getSearchType());

		if (cDate.getFromDate() != null) {
			search.addField("from date", cDate.getFromDate());
		}
		if (cDate.getToDate() != null) {
			search.addField("to date", cDate.getToDate());
		}
		// An empty search word is left out of the search entirely.
		if (!tSearchWord.getText().equals("")) {
			search.addField("searchword", tSearchWord.getText());
		}

		Collection pubsToServer = new ArrayList();
		// The ID and publication filters are read only when the full layout is shown or
		// searchWithHidden allows hidden fields.
		if (isMaximized || (!isMaximized && searchWithHidden)) {
			// A valid ID returns at once: the search keeps any dates and word already added, but
			// gets no publication ids.
			if (!(tID.getText().equals("")) && checkIfInt(tID.getText())) {
				search.addField("id", new Integer(Integer.parseInt(tID.getText())));
				return search;
			}
			// Collects the id of every selected checkbox; for example, boxes for publications 4
			// and 7 with only 7 checked give [7].
			Component pubs[] = publicationPanel.getComponents();
			if (pubs.length > 0) {
				for (int i = 0; i < pubs.length; i++) {
					if (((PublicationCheckBox) pubs[i]).isSelected()) {
						pubsToServer.add(new Integer(((PublicationCheckBox) pubs[i]).getPubId()));
					}
				}
			}
		}

		int[] pubIds = null;
		// With nothing collected, the search falls back to the owner's publication alone, so
		// pubIds is never empty when this method gets this far.
		if (pubsToServer.size() > 0) {
			pubIds = new int[pubsToServer.size()];
			Iterator it = pubsToServer.iterator();
			for (int i = 0; i < pubIds.length; i++) {
				pubIds[i] = ((Integer) it.next()).intValue();
			}
		} else {
			pubIds = new int[1];			
			pubIds[0] = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
		}
		search.setPubIds(pubIds);
		return search;
	}

	public String getHeaderTitle() {
		return "headertitle";
	}
	/**
	 * Rebuilds the grid without the ID and publication rows and clears isMaximized.
	 */
	protected void showMinimum() {
		bMinMax.setIcon(maxIcon);
		isMaximized = false;
		// removeAll drops every component and strut, so the struts and fields are added again each
		// time.
		searchPanel.removeAll();
		IOLayout.setIoGconDefaults();
		createMinimumVerticalStruts();
		createHorizontalStruts();

		IOLayout.gconFill(GridBagConstraints.BOTH);
		// The search button spans columns 65 to 72 on the search word row, and the toggle button
		// sits at column 90 of the same row.
		searchPanel.add(searchButton, IOLayout.gconXYWH(65, 22, 8, 1));
		// Anchor and fill set through IOLayout carry over to later add calls, so they are put back
		// to north and both after the toggle button.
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
		searchPanel.add(bClearSearch, IOLayout.gconXYW(5, 26, 1));
		IOLayout.gconFill(GridBagConstraints.BOTH);
		updateUI();
	}

	/**
	 * Same grid as showMinimum, plus the extra vertical gaps, the ID row at 39 and the publication
	 * list at 41; bClearSearch moves down to row 43.
	 */
	protected void showAll() {
		bMinMax.setIcon(minIcon);
		isMaximized = true;
		searchPanel.removeAll();
		IOLayout.setIoGconDefaults();
		
		createAllVerticalStruts();
		createHorizontalStruts();

		IOLayout.gconFill(GridBagConstraints.BOTH);
		searchPanel.add(searchButton, IOLayout.gconXYWH(65, 22, 8, 1));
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

		IOLayout.setIoGconDefaults();
		IOLayout.setIoGconDefaults();
		searchPanel.add(lID, IOLayout.gconXYW(5, 39, 4));
		searchPanel.add(tID, IOLayout.gconXYW(10, 39, 1));

		searchPanel.add(lPublications, IOLayout.gconXYW(5, 41, 4));
		// The publication list spans 69 columns starting at column 10.
		searchPanel.add(tScrollPub, IOLayout.gconXYWH(10, 41, 69, 1));

		IOLayout.setIoGconDefaults();
		IOLayout.gconAnchor(GridBagConstraints.NORTHEAST);
		IOLayout.gconFill(GridBagConstraints.NONE);
		searchPanel.add(bClearSearch, IOLayout.gconXYW(5, 43, 1));
		IOLayout.gconFill(GridBagConstraints.BOTH);
		updateUI();
	}
	protected boolean isMaximized() {
		return isMaximized;
	}
	/**
	 * Empties the text fields and dates and restores the default checkbox state, in which only the
	 * owner's publication is checked.
	 */
	protected void clearSearch() {
		tSearchWord.setText(null);
		tToDate.reset();
		tFromDate.reset();
		tID.setText(null);
		resetPubicationCheckboxes();
	}

	/**
	 * Checks only the box whose id equals the owner publication's id and unchecks the rest.
	 */
	private void resetPubicationCheckboxes(){
		Component[] comp = publicationPanel.getComponents();
		for(int i=0; i < comp.length; i++){
			PublicationCheckBox b = (PublicationCheckBox)comp[i];
			if(b.getPubId() == AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId())
				b.setSelected(true);
			else
				b.setSelected(false);
		}
	}
	/**
	 * Unchecks every box, so setSearch can then check exactly the ids it is given.
	 */
	private void clearPubicationCheckboxes(){
		Component[] comp = publicationPanel.getComponents();
		for(int i=0; i < comp.length; i++){
			PublicationCheckBox b = (PublicationCheckBox)comp[i];
			b.setSelected(false);
		}    
	}

	public String getShortKeyConfigTitle() {
		return bundle.getString("shortKeyTitle");
	}

	/**
	 * A null value gives an empty field, and any other value its toString, for example Integer 42
	 * gives "42".
	 */
	private void setText(IOJTextField textField, Object value) {
		String text = "";
		if (value != null) {
			text += value.toString();
		}
		textField.setText(text);
	}

	/**
	 * Writes a stored search back into the form; fields missing from the search are emptied, not
	 * kept.
	 */
	protected void setSearch(IOSearch search) {
		// The "id" field must be an Integer or null; any other type fails this cast.
		setText(tID, (Integer) search.getField("id"));
		setText(tSearchWord, search.getField("searchword"));

		// Dates are reset first, so a search without dates leaves both date fields cleared.
		cDate.reset();
		if (search.getField("pub_ids") != null) {
			clearPubicationCheckboxes();
			Collection pubIds = (Collection) search.getField("pub_ids");
			Component pubs[] = publicationPanel.getComponents();
			if (pubs.length > 0) {
				for (int i = 0; i < pubs.length; i++) {
					PublicationCheckBox box = (PublicationCheckBox) pubs[i];
					// Each box is compared with every id in the collection, so an id matching no
					// box is ignored.
					for(Iterator it=pubIds.iterator();it.hasNext();){
						Integer pId = (Integer) it.next();
						if (box.getPubId() == pId.intValue())	
							box.setSelected(true);
					}											
				}
			}
		} 
		Calendar fromDate = (Calendar) search.getField("from date");
		if (fromDate != null) {
			cDate.setFromDate(fromDate);
		}
		Calendar toDate = (Calendar) search.getField("to date");
		if (toDate != null) {
			cDate.setToDate(toDate);
		}
	}

	public String getTitle() {
		return bundle.getString("title");
	}
	public Icon getIcon() {
		return null;
	}
	/**
	 * Opens the selected result row in the task container; any exception, such as a bad row index,
	 * is printed and nothing is opened.
	 */
	protected void addObjectToTaskContainer() {
		if (logger.isDebugEnabled())
			logger.debug("Adding object to person editor");
		try {
			IOObject o = (IOObject) table.getTableModel().getRowValue(table.getTable().getSelectedRow());
			TaskContainer.getInstance().createNewObject(o);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * doClick runs the DoSearchAction attached in setBehavior, the same path as pressing the
	 * button.
	 */
	public void performSearch() {
		if (isEnabled)
			searchButton.doClick();
	}

	public Color getBackgroundCol() {
		return background;
	}

	/**
	 * Returns false when parsing fails, for example for "12a" or for "2147483648", which is one
	 * past the int maximum.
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
	 * Each short key wraps a ButtonClickAction, so a key press behaves like clicking that button;
	 * all seven are passed together to initializeShortKeys.
	 */
	protected void setShortKeys() {
		ShortKey clearAllFields =
			new ShortKey(new neo.client.action.ButtonClickAction(bClearSearch), true, false, this, 1, bundle.getString("shortkey.clearAll.description"), 29);

		ShortKey minMax =
			new ShortKey(new neo.client.action.ButtonClickAction(bMinMax), true, false, this, 1, bundle.getString("shortkey.miniMaxi.description"), 30);

		ShortKey yesterday =
			new ShortKey(new neo.client.action.ButtonClickAction(bYesterday), true, false, this, 1, bundle.getString("shortkey.yesterday.description"), 31);
			
		ShortKey last2days =
			new ShortKey(new neo.client.action.ButtonClickAction(bLastTwoDays), true, false, this, 1, bundle.getString("shortkey.last2Days.description"), 32);
		
		ShortKey lastweek =
			new ShortKey(new neo.client.action.ButtonClickAction(bLastWeek), true, false, this, 1, bundle.getString("shortkey.lastWeek.description"), 33);
		
		ShortKey lastMonth =
			new ShortKey(new neo.client.action.ButtonClickAction(bLastMonth), true, false, this, 1, bundle.getString("shortkey.lastMonth.description"), 34);
		
		ShortKey clearDate =
			new ShortKey(new neo.client.action.ButtonClickAction(bClearTime), true, false, this, 1, bundle.getString("shortkey.clearDate.description"), 35);
			
		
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

	/**
	 * Returns focus to the component remembered by focusMemory, falling back to the search word
	 * field when none is stored.
	 */
	public void requestFocus() {
		if (focusMemory.getFocusedComponent() != null) {
			focusMemory.getFocusedComponent().requestFocus();
		} else {
			setInitialFocus();
		}
	}

	/**
	 * For Searching inside specific Publication 
	 * @param pubid 
	 */
	private void addcheckboxToPanel(int pubid, JPanel panel, JScrollPane scrollpane){
		// Called once per publication id when the list is rebuilt; the box is transparent so the
		// white list background shows through.
		PublicationCheckBox checkBox = new PublicationCheckBox(pubid);
		checkBox.setOpaque(false);
		checkBox.setMargin(new Insets(0, 0, 0, 0));
		new ScrollFix(scrollpane, checkBox);
		// checkbox selected by default, if my pub
		if (pubid == AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId())
			checkBox.setSelected(true);
		panel.add(checkBox);
	}


    
	/**
	 * A checkbox labelled with the publication's name that keeps the publication id for doSearch
	 * and setSearch.
	 */
	class PublicationCheckBox extends JCheckBox {
		private int pubId;
		public PublicationCheckBox(int pubId) {
			super(AbstractManagerFactory.getDefaultPuclicationManager().getPublication(pubId).getName());
			this.pubId = pubId;
		}
		public int getPubId(){
			return pubId;
		}
                               
	}
}
