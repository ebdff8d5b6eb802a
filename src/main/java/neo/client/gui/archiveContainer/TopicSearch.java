/*
 * Builds a topic search form and turns what the user enters into an IOSearch query.
 * createCenterPanel creates the widgets, styles them, lays them out in the full view and attaches
 * the button actions, in that order. showAll and showMinimum rebuild the grid for the full and the
 * short view and set isMaximized. doSearch reads that flag to decide whether sort direction, ID
 * and photograph go into the query. No query is built until a rights listener has marked the user
 * as a journalist on the owner publication's topic root.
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
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import neo.client.action.ButtonClickAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.RightsEvent;
import neo.client.event.RightsListener;
import neo.client.gui.components.DateInput;
import neo.client.gui.components.html.SmallButton;
import neo.client.gui.components.ioswing.IODateTextField;
import neo.client.gui.components.ioswing.IOIntTextField;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.ioswing.IOJToolBar;
import neo.client.gui.components.table.SmartTable.LightTopicSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SearchResultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTable.SmartTableConfigurator;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
 * <br>
 * <b>Description:</b><br>
 * This Panel allows you to search for topics
 */
public class TopicSearch extends AbstractArchivePanel implements 
		VisualConstants, ArchiveInterface {

	private static Category logger = Category.getInstance(TopicSearch.class);

	/**
	 * Key for menu title
	 */
	public static final String MENU_TITLE = "archive.menutitle";

	/*
	 * key for languagesupport
	 */
	/** key for the <b>id</b> label */
	public static final String ID = "id";

	/** key for the <b>search word</b> label */
	public static final String SEARCHWORD = "searchWord";

	/** key for the <b>photograph</b> field */
	public static final String PHOTOGRAPH = "photograph";

	/** key for creation field */
	public static final String CREATED = "DateInput.created";

	/**
	 * Loaded in createComponents; every label, tooltip and shortcut text is read from it, so code
	 * that calls getString on it must run after that load.
	 */
	private ResourceBundle bundle;

	private JPanel searchPanel;

	private IOJLabel lSearchWord;

	private IOJLabel lDateInput;

	private IOJLabel lID;

	private IODateTextField tFromDate, tToDate;

	private IOJButton bClearTime, bYesterday, bLastTwoDays, bLastWeek,
			bLastMonth, bLast3Months;

	private JPanel calendarPanel;

	private Insets inset;

	private Font headerLabelFont;

	private IOIntTextField tID;

	private IOJTextField tSearchWord, tPhotograph;

	private DateInput cDate;

	private IOJButton searchButton;

	private JButton bMinMax, bClearSearch;

	private Icon maxIcon, minIcon;

	private BorderLayoutPanel dateSortPanel;

	private JPanel sortPanel;

	private JButton bSortButton;

	private Icon iconAscending, iconDescending;

	/**
	 * Sort direction sent with searches built in the full view; starts true, is flipped by each
	 * bSortButton click and is forced back to true by clearSearch.
	 */
	private boolean isDescending = true;

	private JPanel resultPanel;

	private IOJLabel resultLabel;

	private Color background, tableBG, sButtonBG, sButtonFG;

	/**
	 * Anchor and fill are set on it before adds and reset with setIoGconDefaults, so the order of
	 * those calls in the layout methods decides how each component is placed.
	 */
	private IOLayout iolayout;

	/**
	 * Set true by showAll and false by showMinimum; doSearch reads it to decide whether the fields
	 * beyond search word and dates are included.
	 */
	private boolean isMaximized = true;

	/**
	 * Written only by the rights listener from createComponents; while false, doSearch returns
	 * null instead of a query.
	 */
	private boolean isEnabled = false;
	
	public TopicSearch() {
		super();
		// setShortKeys calls getString on bundle and wraps the buttons, so it depends on
		// createComponents having already run by this point.
		setShortKeys();
	}
	private void createComponents() {
		// Recomputes isEnabled on each rights change: true only when an owner publication exists,
		// it has a topic root and that root reports isJournalist. Any missing link gives false.
		RightsListener rl = new RightsListener() {
			public void newRightsAvailable(RightsEvent evt) {
				ECSPublication owner = AbstractManagerFactory
						.getDefaultPuclicationManager().getOwnerPublication();
				if (owner != null) {
					LightSection ref = owner.getTopicRoot();
					if (ref != null && ref.isJournalist()) {
						isEnabled = true;
					} else {
						isEnabled = false;
					}
				} else {
					isEnabled = false;
				}
			}
		};
		// Registering with the toolbar instance is what lets isEnabled change after construction;
		// until the first rights event it keeps its initial false.
		IOJToolBar.getInstance().addRightsListener(rl);

		bundle = ECSResourceBundle.getECSBundle("TopicSearchBundle");

		// GUI colour 12 becomes the panel background and is reused by setBackgroundCol,
		// getBackground and the result table.
		background = AbstractManagerFactory.getDefaultGUIManager().getColor(12);

		tableBG = new Color(199, 197, 195);
		sButtonBG = AbstractManagerFactory.getDefaultGUIManager().getColor(13);
		sButtonFG = AbstractManagerFactory.getDefaultGUIManager().getColor(14);
		iolayout = new IOLayout();
		inset = new Insets(0, 0, 0, 0);
		this.setBackground(background);

		// Quick date-range buttons sit flush right with no gaps; the 1-pixel struts added below
		// are the only separation between them.
		calendarPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		calendarPanel.setOpaque(false);

		calendarPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		tFromDate = new IODateTextField();
		tToDate = new IODateTextField();

		Icon bYesterdayIcon = AbstractManagerFactory.getDefaultIconManager()
				.getIcon(IconManager.YESTERDAY);
		Icon bTwoDaysIcon = AbstractManagerFactory.getDefaultIconManager()
				.getIcon(IconManager.LAST_2_DAYS);
		Icon bLastWeekIcon = AbstractManagerFactory.getDefaultIconManager()
				.getIcon(IconManager.LAST_WEEK);
		Icon bLastMonthIcon = AbstractManagerFactory.getDefaultIconManager()
				.getIcon(IconManager.LAST_MONTH);

		Icon bClearTimeIcon = AbstractManagerFactory.getDefaultIconManager()
				.getIcon(IconManager.CLEAR_DATE);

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

		calendarPanel.setSize(calendarPanel.getPreferredSize());

		searchPanel = new JPanel();
		searchPanel.setLayout(new GridBagLayout());

		searchButton = new IOJButton(bundle.getString("searchButton"));
		bClearSearch = new SmallButton(
				AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_SEARCH));
		// Preferred and minimum size are made equal so GridBagLayout never shrinks the search
		// button below 72 by 24 when space runs short.
		searchButton.setPreferredSize(new Dimension(72, 24));
		searchButton.setMinimumSize(searchButton.getPreferredSize());
		bMinMax = new SmallButton();

		// minIcon holds the MAXIMIZE icon and maxIcon the MINIMIZE icon; showAll displays minIcon
		// and showMinimum displays maxIcon.
		minIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MAXIMIZE);
		maxIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.MINIMIZE);
		bMinMax.setIcon(minIcon);
		bMinMax.setMargin(inset);

		// DateInput is handed the quick-range buttons and both date fields; doSearch and setSearch
		// read and write dates through cDate, not through the text fields.
		cDate = new DateInput(bYesterday, bLastTwoDays, bLastWeek,
				bLastMonth, bClearTime, tFromDate, tToDate);
		cDate.setOpaque(false);

		lID = new IOJLabel(bundle.getString(ID),
				SwingConstants.RIGHT);
		lSearchWord = new IOJLabel(bundle.getString(SEARCHWORD),
				SwingConstants.RIGHT);
		lDateInput = new IOJLabel(bundle.getString(CREATED),
				SwingConstants.RIGHT);
		headerLabelFont = new Font("Arial", Font.BOLD, 12);
		tID = new IOIntTextField();

		tSearchWord = new IOJTextField();
		tPhotograph = new IOJTextField();

		resultPanel = new JPanel(new BorderLayout());

		// Must come after the bundle is loaded, because the sort panel label is read from it.
		createSortbyDate();

	}

	private void createSortbyDate() {

		BorderLayout borderL = new BorderLayout();
		borderL.setVgap(0);
		sortPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		sortPanel.setOpaque(false);

		bSortButton = new SmallButton();
		iconAscending = AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.ASCENDING);
		iconDescending = AbstractManagerFactory.getDefaultIconManager()
				.getIcon(IconManager.DESCENDING);

		// While isDescending is true the button shows iconAscending; the first click switches to
		// iconDescending and sets isDescending false, the next click restores both.
		bSortButton.setIcon(iconAscending);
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

		FlowLayout sortFlow = new FlowLayout(FlowLayout.LEFT);
		sortFlow.setVgap(0);
		sortFlow.setHgap(0);
		JPanel sortNorth = new JPanel(sortFlow);
		sortNorth.setOpaque(false);

		sortPanel.add(new IOJLabel(bundle.getString("sortpanel.title")));
		sortPanel.add(Box.createHorizontalStrut(6));
		sortPanel.add(bSortButton);

	}

	/**
	 * Selecting the text lets the next keystrokes replace the previous search word.
	 */
	public void setInitialFocus() {
		tSearchWord.requestFocus();
		tSearchWord.selectAll();
	}

	private void configureComponents() {
		setBackgroundCol(background);

		// Newer Java runtimes only get a bold label; older ones get the GUI manager's colours 13
		// and 14 instead.
		if (Util.isJavaHigherThan13()) {
			searchButton.setFont(searchButton.getFont().deriveFont(Font.BOLD));
		} else {
			searchButton.setBackground(sButtonBG);
			searchButton.setForeground(sButtonFG);
		}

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

	}

	/**
	 * Besides this class's panels it also colours searchResultInfo, searchStorage and the four
	 * border panels, which are inherited. searchPanel, resultPanel and calendarPanel are only
	 * created in createComponents, so this method works only after that call.
	 */
	public void setBackgroundCol(Color c) {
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
	 * The form always starts in the full view; showAll also sets isMaximized to true.
	 */
	private void buildHierarki() {
		iolayout.setIoGconDefaults();
		showAll();
	}

	public Color getBackgroundCol() {
		return background;
	}

	/**
	 * Row 0 struts give columns their minimum widths, and unused column indices take no space. For
	 * example, tSearchWord spans columns 10 to 44, which hold struts of 72, 3, 48, 3 and 24
	 * pixels, so it is at least 150 pixels wide.
	 */
	private void createHorizontalStruts() {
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
	 * Same gaps as the short view, plus rows 40 and 44, which space out the clear button that the
	 * full view places at row 41.
	 */
	private void createAllVerticalStruts() {
		iolayout.setIoGconDefaults();
		iolayout.gcon.fill = GridBagConstraints.BOTH;
		iolayout.gconFill(GridBagConstraints.BOTH);
		createMinimumVerticalStruts();
		searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 40));
		searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 44));
		iolayout.setIoGconDefaults();
	}

	/**
	 * Rows 21, 23 and 25 put 9-pixel gaps around the search word and date rows; row 38 adds 3
	 * pixels.
	 */
	private void createMinimumVerticalStruts() {
		searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 21));

		searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 23));

		searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0, 25));

		searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0, 38));
	}

	private void setBehavior() {
		// hasHiddenFields is true as soon as tID holds any text, even if it is not a number; it is
		// passed with bMinMax to the min/max action.
		AbstractArchivePanel.HiddenSearchInterface hInterface = new AbstractArchivePanel.HiddenSearchInterface() {
			public boolean hasHiddenFields() {
				if (!tID.getText().equals("")) {
					return true;
				}
				return false;
			}

			public boolean isSearchingHidden() {
				return searchWithHidden;
			}
		};
		bMinMax.addActionListener(new AbstractArchivePanel.MinMaxmizeAction(this,
				bMinMax, hInterface));
		bClearSearch
				.addActionListener(new AbstractArchivePanel.ClearSearchAction(this));
		searchButton
				.addActionListener(new AbstractArchivePanel.DoSearchAction(this));

		searchButton.setOpaque(true);
		bMinMax.setToolTipText(bundle.getString("tooltip.maxminbutton"));
		bClearSearch.setToolTipText(bundle
				.getString("tooltip.clearsearchbutton"));
		bSortButton.setToolTipText(bundle.getString("tooltip.sortbutton"));
		bYesterday.setToolTipText(bundle.getString("tooltip.1"));
		bLastMonth.setToolTipText(bundle.getString("tooltip.30"));
		bLastTwoDays.setToolTipText(bundle.getString("tooltip.2"));
		bLastWeek.setToolTipText(bundle.getString("tooltip.7"));
		bClearTime.setToolTipText(bundle.getString("tooltip.cleardate"));
	}

	protected void showNone() {
		searchPanel.removeAll();
	}

	/**
	 * removeAll first, so calling this repeatedly rebuilds the grid instead of adding components
	 * twice; updateUI at the end refreshes the rebuilt panel.
	 */
	protected void showAll() {
		bMinMax.setIcon(minIcon);
		isMaximized = true;
		searchPanel.removeAll();
		iolayout.setIoGconDefaults();
		createAllVerticalStruts();
		createHorizontalStruts();
		iolayout.gconFill(GridBagConstraints.BOTH);
		// The search button spans columns 65 to 72 of row 22, the same row as the search word
		// field.
		searchPanel.add(searchButton, iolayout.gconXYWH(65, 22, 8, 1));
		iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
		iolayout.gconFill(GridBagConstraints.NONE);
		searchPanel.add(bMinMax, iolayout.gconXYWH(90, 22, 1, 1));
		iolayout.gconFill(GridBagConstraints.BOTH);
		iolayout.gconAnchor(GridBagConstraints.NORTH);

		iolayout.setIoGconDefaults();
		searchPanel.add(lSearchWord, iolayout.gconXYW(5, 22, 1));
		searchPanel.add(tSearchWord, iolayout.gconXYW(10, 22, 35));
		searchPanel.add(lDateInput, iolayout.gconXYW(5, 24, 4));
		searchPanel.add(tFromDate, iolayout.gconXYW(10, 24, 1));
		searchPanel.add(tToDate, iolayout.gconXYW(21, 24, 21));
		searchPanel.add(calendarPanel, iolayout.gconXYW(60, 24, 39));
		iolayout.setIoGconDefaults();

		iolayout.setIoGconDefaults();
		// The ID row exists only in this view; sortPanel spans rows 39 to 41, to the right of the
		// ID field and clear button.
		searchPanel.add(lID, iolayout.gconXYW(5, 39, 4));
		searchPanel.add(tID, iolayout.gconXYW(10, 39, 1));
		iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
		searchPanel.add(sortPanel, iolayout.gconXYWH(60, 39, 38, 3));

		iolayout.gconFill(GridBagConstraints.NONE);
		searchPanel.add(bClearSearch, iolayout.gconXYW(5, 41, 1));
		iolayout.gconFill(GridBagConstraints.BOTH);
		updateUI();
	}

	/**
	 * Keeps the search word and date rows at the same grid positions as showAll but drops the ID
	 * row and sort panel, and moves the clear button up to row 26.
	 */
	protected void showMinimum() {
		bMinMax.setIcon(maxIcon);
		isMaximized = false;
		searchPanel.removeAll();
		iolayout.setIoGconDefaults();
		createMinimumVerticalStruts();
		createHorizontalStruts();
		iolayout.gconFill(GridBagConstraints.BOTH);
		searchPanel.add(searchButton, iolayout.gconXYWH(65, 22, 8, 1));

		iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
		iolayout.gconFill(GridBagConstraints.NONE);
		searchPanel.add(bMinMax, iolayout.gconXYWH(90, 22, 1, 1));
		iolayout.gconFill(GridBagConstraints.BOTH);
		iolayout.gconAnchor(GridBagConstraints.NORTH);

		iolayout.setIoGconDefaults();
		searchPanel.add(lSearchWord, iolayout.gconXYW(5, 22, 1));
		searchPanel.add(tSearchWord, iolayout.gconXYW(10, 22, 35));
		searchPanel.add(lDateInput, iolayout.gconXYW(5, 24, 4));
		searchPanel.add(tFromDate, iolayout.gconXYW(10, 24, 1));
		searchPanel.add(tToDate, iolayout.gconXYW(21, 24, 21));
		searchPanel.add(calendarPanel, iolayout.gconXYW(60, 24, 39));

		iolayout.gconAnchor(GridBagConstraints.NORTHEAST);
		iolayout.gconFill(GridBagConstraints.NONE);
		searchPanel.add(bClearSearch, iolayout.gconXYW(5, 26, 1));
		iolayout.gconFill(GridBagConstraints.BOTH);

		updateUI();

	}

	/**
	 * The order matters: configureComponents and buildHierarki use fields that createComponents
	 * creates, and setBehavior needs the bundle and the finished buttons.
	 */
	protected JPanel createCenterPanel() {
		createComponents();
		configureComponents();
		buildHierarki();
		setBehavior();
		return searchPanel;

	}

	public String getTitle() {
		// Returns a new String built from the bundle value, not the bundle's own instance.
		return new String(bundle.getString("archive.title"));
	}

	public String getHeaderTitle() {
		return new String(bundle.getString("archive.header"));
	}

	public Icon getIcon() {
		return Util.createIcon(bundle.getString("archive.icon"));
	}

	protected SmartTable createTable() {
		// The one configurator is shared by the model and the table, so columns and data use the
		// same setup; cells get a renderer built from GUI colours 17 and 18.
		SmartTableConfigurator config = new LightTopicSmartTableConfigurator();
		SearchResultSmartTableModel smartTableModel = new SearchResultSmartTableModel(
				config);
		SmartTable smartTable = new SmartTable(smartTableModel, config,
				DefaultFocusManager.getCurrentManager());

		smartTable.getTable().setBackground(background);
		smartTable.getTable().setIntercellSpacing(new Dimension(1, 0));
		Color c1 = AbstractManagerFactory.getDefaultGUIManager().getColor(17);
		Color c2 = AbstractManagerFactory.getDefaultGUIManager().getColor(18);
		smartTable.getTable().setDefaultRenderer(Object.class,
				new SmartTableObjectCellRenderer(3, c1, c2));
		smartTable.getTable().setShowGrid(true);
		// Tabbing out of the result table moves to searchStorage.
		smartTable.setNextFocusableComponent(searchStorage);
		smartTableModel.setScrollBar(smartTable.getVerticalScrollBar());

		return smartTable;
	}

	public HashMap getKeyStrokeMap() {
		return null;
	}

	/**
	 * The value 19 is passed to the IOSearch constructor in doSearch, so every query built here
	 * carries it.
	 */
	public int getSearchType() {

		return 19;
	}

	/**
	 * Returns null while isEnabled is false. Otherwise dates and search word are added only when
	 * set, so an empty form yields a query with no fields in the short view.
	 */
	public IOSearch doSearch() {
		if(!isEnabled){
			return null;
		}
		
		IOSearch search = new IOSearch(getSearchType());
		if (cDate.getFromDate() != null) {
			search.addField("from date",
					cDate.getFromDate());
		}
		if (cDate.getToDate() != null) {
			search.addField("to date", cDate
					.getToDate());
		}
		if (!tSearchWord.getText()
				.equals("")) {
			search.addField("searchword", tSearchWord.getText());
		}
		// Reduces to isMaximized or searchWithHidden, so the short view still sends these fields
		// when searchWithHidden is set.
		if (isMaximized || !isMaximized && searchWithHidden) {

			search.addField("descending", new Boolean(
					isDescending));

			// With tID "42" the query gets id 42 and returns at once, skipping photograph; with
			// "4x" or a number beyond int range checkIfInt fails and photograph is still checked.
			if (!tID.getText().equals("")
					&& (checkIfInt(tID.getText()))) {
				search.addField("id", new Integer(Integer
						.parseInt(tID.getText())));
				return search;
			}
			if (!tPhotograph.getText().equals(
					"")) {
				search.addField("photograph",
						tPhotograph.getText());
			}
		}
		return search;
	}

	/**
	 * Setting the text fields to null empties them; clicking the sort button when isDescending is
	 * false restores the default direction and its icon through the normal listener.
	 */
	protected void clearSearch() {
		
		tSearchWord.setText(null);
		tToDate.reset();
		tFromDate.reset();
		tPhotograph.setText(null);
		tID.setText(null);
		if (!isDescending) {
			bSortButton.doClick();
		}
	}

	/**
	 * Any parse failure, including null input or overflow, prints a stack trace and gives false
	 * rather than propagating.
	 */
	private boolean checkIfInt(String checkString) {
		try {
			Integer.parseInt(checkString);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Seven shortcuts, each replaying a click on one button through ButtonClickAction, with its
	 * description read from the bundle.
	 */
	public void setShortKeys() {
		/*
		 * shortkey for clearing all fields
		 */
		ShortKey k1 = new ShortKey(new ButtonClickAction(bClearSearch), true, false,
				this, 1, bundle
						.getString("shortkey.clearAll.description"),
				29);
		/*
		 * shortkey for clicking minmax-button
		 */
		ShortKey k2 = new ShortKey(new ButtonClickAction(bMinMax), true, false, this,
				1, bundle
						.getString("shortkey.miniMaxi.description"),
				30);
		/*
		 * shortkey for clicking "yesterday"- button
		 */
		ShortKey k3 = new ShortKey(new ButtonClickAction(bYesterday), true, false, this,
				1, bundle
						.getString("shortkey.yesterday.description"),
				31);
		/*
		 * shortkey for clicking "2 days" button
		 */
		ShortKey k4 = new ShortKey(new ButtonClickAction(bLastTwoDays), true, false,
				this, 1, bundle
						.getString("shortkey.last2Days.description"),
				32);
		/*
		 * shortkey for clicking 1 week button
		 */
		ShortKey k5 = new ShortKey(new ButtonClickAction(bLastWeek), true, false, this,
				1, bundle
						.getString("shortkey.lastWeek.description"),
				33);
		/*
		 * shortkey for clicking 1 month button
		 */
		ShortKey k6 = new ShortKey(new ButtonClickAction(bLastMonth), true, false, this,
				1, bundle
						.getString("shortkey.lastMonth.description"),
				34);
		/*
		 * shortkey for clearing date.
		 */
		ShortKey k7 =new ShortKey(new ButtonClickAction(bClearTime), true, false, this,
				1, bundle
						.getString("shortkey.clearDate.description"),
				35);
		ArrayList keys = new ArrayList();
		keys.add(k1);
		keys.add(k2);
		keys.add(k3);
		keys.add(k4);
		keys.add(k5);
		keys.add(k6);
		keys.add(k7);
		// The list order is the order in which the keys are handed to initializeShortKeys.
		initializeShortKeys(keys);
	}

	public String getShortKeyConfigTitle() {
		return bundle.getString("shortkey.title");
	}
	
	/**
	 * null becomes an empty field; any other value is shown through its toString.
	 */
	private void setText(IOJTextField textField, Object s){
		String text = "";
		if(s!=null){
			text += s.toString();
		}
		textField.setText(text);
	}
	
	/**
	 * Restores search word, dates and photograph from a stored query; the ID field and sort
	 * direction keep their current values.
	 */
	protected void setSearch(IOSearch search) {
		setText(tSearchWord, search.getField("searchword"));
		// Resetting first means a date missing from the stored query clears any date currently
		// shown.
		cDate.reset();
		// A "from date" or "to date" value that is not a Calendar throws a ClassCastException
		// here.
		Calendar cal = (Calendar) search.getField("from date");
		if(cal!= null){
			cDate.setFromDate(cal);
		}
		cal = (Calendar) search.getField("to date");
		if (cal != null){
			cDate.setToDate(cal);
		}
		setText(tPhotograph,search.getField("photograph"));		
	}

	public int getStoreType() {
		// Constant 6 is returned as this panel's store type.
		return 6;
	}

	public void performSearch() {
		// Runs the search through the search button's listeners, exactly as a user click would.
		searchButton.doClick();

	}

	public Color getBackground() {

		return this.background;

	}

	public void requestFocus() {
		// Gives focus back to the last component remembered by focusMemory; with none remembered,
		// focus goes to the search word field with its text selected.
		if (focusMemory.getFocusedComponent() != null) {
			focusMemory.getFocusedComponent().requestFocus();

		} else {
			setInitialFocus();
		}
	}

	protected boolean isMaximized() {
		return isMaximized;
	}
		
}
