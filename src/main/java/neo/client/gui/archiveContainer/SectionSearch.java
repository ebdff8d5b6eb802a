package neo.client.gui.archiveContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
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
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultFocusManager;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.tree.TreePath;

import neo.client.action.ButtonClickAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ListSelector.IOListSelectorListModel;
import neo.client.gui.components.SectionTree;
import neo.client.gui.components.html.SmallButton;
import neo.client.gui.components.ioswing.IOIntTextField;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.components.table.SmartTable.LightSectionSmartTableConfigurator;
import neo.client.gui.components.table.SmartTable.SearchResultSmartTableModel;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.components.table.SmartTableObjectCellRenderer;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.CollectionSearchResult;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.SearchResult;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

import org.apache.log4j.Category;

/**
  * The class SectionSearch is a panel which
  * displays a search interface for section-searches.
  * The class defines the displyed screen elements
  * configures them and build the hierarchie. Also
  * it performs the search, manages the sectiontree and
  * builds the searchresult-table. It also add listeners
  * to the swing components.
  *
  * The class extends the abstract, superclass <code>AbstractArchivePanel</code>.
  *
  * The class implements the interfaces
  * <li> - <code>ArchiveInterface</code>,
  * <li> - <code>StaticFieldListener</code>,
  * <li> - <code>VisualConstants</code>.
  */

public class SectionSearch extends AbstractArchivePanel
								implements ArchiveInterface, StaticFieldListener,VisualConstants {

	private static Category logger = Category.getInstance(SectionSearch.class);

	/* swing components */
	/**
	  * The reference to the ISmartTable for the search-
	  * result-table.
	  */
	private SmartTable smartTable;

	/**
	  * The result-set of the last search cast by the search.
	  */
	private SearchResult searchRS;

	/**
	  * A temporary local ArrayList in which the results (section-objects) of the search are stored.
	  */
	private ArrayList searchArray;

	/**
	  * Reference to the resource-bundle of SectionSearch.java
	  */
	private ResourceBundle bundle;

	/**
	  * The reference to the tree, in which all sections are displyed.
	  */
	private SectionTree tree;
	/**
	  * The list of all sections which are searched.
	  */
	private IOListSelectorListModel model;
	/**
	  * The reference to the model of the smartTable.
	  */
	private SearchResultSmartTableModel smartTableModel;
	/**
	  * An IOJButton to handle actions on initial searches.
	  */
	private IOJButton bSearch;
	/**
	  * The label of the searchword textfield.
	  */
	private IOJLabel lSearchWord;
	/**
	  * The reference to the textfield, in which the
	  * searchword is encased.
	  * The searchword is the string which the user
	  * submits for beeing searched.
	  */
	private IOJTextField tSearchWord;
	/**
	  * The label of the id textfield.
	  */
	private IOJLabel lID;
	/**
	  * The reference to the textfield, in which the id of
	  * a section has to be encased. The section with this id
	  * is searched and displayed.
	  */
	private IOIntTextField tID;

	/**
	  * The search-panel, in which all the search-elements will be added.
	  */
	private JPanel searchPanel;

	private JPanel center;

	/**
	  * The Button to clear all search-fields.
	  */
	private JButton bClearSearch;

	/**
	  * The backbround-colour of the search-panel.
	  */
	private Color background;
	/**
	  * The colour of the light rows in the search-result-table.
	  */
	private Color tableRowsLight;
	/**
	  * The colour of the dark rows in the search-result-table.
	  */
	private Color tableRowsDark;
	/**
	  * The background colour of the search-button.
	  */
	private Color bSearchColor;
	/**
	  * The foreground colour of the search-button.
	  */
	private Color bSearchForeground;
	/**
	  * The font of the headerlabels.
	  */
	private Font headerLabelFont;
	/**
	  * The scrollpane, in which the tree will be displayed.
	  */
	private JScrollPane pane;

	private IOLayout iolayout;

	private Border old;
	/*****************************************/


	/**
	  * The constructor of the Class calls <code>setShortKeys()</code>.
	  */
	public SectionSearch() {
		setShortKeys();
	}


	/**
	 * Sets the initial focus on the search-textfield.
	 */
	public void setInitialFocus() {
		tSearchWord.requestFocus();
		tSearchWord.selectAll();
	}

	public void requestFocus() {
		// This restores the component that last had focus. Only when none is remembered does focus
		// go to the search word field.
		if (focusMemory.getFocusedComponent() != null) {
			focusMemory.getFocusedComponent().requestFocus();
		}
		else setInitialFocus();
	}

	/**
	  * Creates all the swing-components, the search-result-table and its model.
	  * Also installes a custom cell renderer for the search-result-table.
	  */
	private void createComponents() {
		bundle = ECSResourceBundle.getECSBundle("SectionSearchBundle");

		iolayout= new IOLayout();

		background = AbstractManagerFactory.getDefaultGUIManager().getColor(6);
		tableRowsLight = AbstractManagerFactory.getDefaultGUIManager().getColor(17);
		tableRowsDark = AbstractManagerFactory.getDefaultGUIManager().getColor(18);
		bSearchColor = AbstractManagerFactory.getDefaultGUIManager().getColor(13);
		bSearchForeground = AbstractManagerFactory.getDefaultGUIManager().getColor(14);

		bSearch = new IOJButton(bundle.getString("button.search"));
		bClearSearch = new SmallButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.CLEAR_SEARCH));

		model = new IOListSelectorListModel();
		tree = new SectionTree(false);

		lSearchWord = new IOJLabel(bundle.getString("label.searchWord"), SwingConstants.RIGHT);
		headerLabelFont = new Font("Arial", Font.BOLD, 12);
		tSearchWord = new IOJTextField();

		lID = new IOJLabel(bundle.getString("label.id"), SwingConstants.RIGHT);
		tID = new IOIntTextField();

		LightSectionSmartTableConfigurator config= new LightSectionSmartTableConfigurator();
		smartTableModel = new SearchResultSmartTableModel(config);
		smartTable = new SmartTable(smartTableModel,config,DefaultFocusManager.getCurrentManager());
		smartTable.getTable().setDefaultRenderer(Object.class,
			new SmartTableObjectCellRenderer(SwingConstants.RIGHT,
				tableRowsLight,tableRowsDark, true));
		smartTable.getTable().setNextFocusableComponent(pane);
		smartTableModel.setScrollBar(smartTable.getVerticalScrollBar());

		center = new JPanel();
		searchPanel = new JPanel();
		searchPanel.setLayout(new GridBagLayout());
	}

	/**
	  * The method configures the GUI-components (textfields, buttons) of
	  * the SectionSearch.
	  */
	private void configureComponents() {

	 	// -- MAIN PANEL --
		setBackgroundCol(background);

		// Newer runtimes get a bold label. Older ones get the configured background and foreground
		// colours instead.
		if (Util.isJavaHigherThan13()) {
			bSearch.setFont(bSearch.getFont().deriveFont(Font.BOLD));
		}
		else {
			bSearch.setBackground(bSearchColor);
			bSearch.setForeground(bSearchForeground);
		}
		bSearch.setPreferredSize(new Dimension(72, 24));

		lSearchWord.setFont(headerLabelFont);

		// The clear button paints only its border, with no margin and no focus ring.
		bClearSearch.setMargin(new Insets(0, 0, 0, 0));
		bClearSearch.setFocusPainted(false);
		bClearSearch.setContentAreaFilled(false);
		bClearSearch.setBorderPainted(true);
	}

	/**
	  * Sets the background colour of the panel and its parts.
	  */
	public void setBackgroundCol(Color c) {
		// Besides this panel's own parts, this colours inherited panels, so they must exist before
		// this call.
		searchPanel.setBackground(c);
		smartTable.getTable().setBackground(c);
		searchStorage.setColors(c);
		searchStorage.setBackground(c);
		searchResultInfo.setBackground(c);
		north.setBackground(c);
		south.setBackground(c);
		east.setBackground(c);
		west.setBackground(c);

	}

	public Color getBackgroundCol() {
		return background;
	}

	/**
	  * This method uses GridBagConstraints for the layout of the panel.
	  * For this a big spaced grid is used to enable the insertion of glues.
	  * It adds all components to the specific grid positions and
	  * adds the section tree below them.
	  */
	private void buildHierarki() {
		// defaults -> GridBagLayout
		iolayout.setIoGconDefaults();

		// Struts in row 0 and column 0 fix the column widths and row heights of the sparse grid.
		// Components sit on the coordinates between them. For example, the 9-pixel strut in row 23
		// separates the search word in row 22 from the id in row 24.
		createAllVerticalStruts();
		createHorizontalStruts();

		// defaults -> GridBagLayout
		iolayout.setIoGconDefaults();

		// MainPanel Fill = BOTH
		iolayout.gconFill(GridBagConstraints.BOTH);

		// The button spans eight grid columns starting at column 65, on the same row as the search
		// word field.
		searchPanel.add(bSearch, iolayout.gconXYWH(65, 22, 8, 1));

		// defaults -> GridBagLayout
		iolayout.setIoGconDefaults();
		searchPanel.add(lSearchWord, iolayout.gconXYW(5, 22, 1));
		searchPanel.add(tSearchWord, iolayout.gconXYW(10, 22, 35));

		searchPanel.add(lID, iolayout.gconXYW(5, 24, 4));
		searchPanel.add(tID, iolayout.gconXYW(10, 24, 1));

		//resetButton
		// defaults -> GridBagLayout
		iolayout.setIoGconDefaults();
		// The clear button keeps its natural size and sits in the lower right of its cell.
		iolayout.gconAnchor(GridBagConstraints.SOUTHEAST);
		iolayout.gconFill(GridBagConstraints.NONE);
		searchPanel.add(bClearSearch, iolayout.gconXYW(5, 28, 1));

		pane = new JScrollPane(tree);
		smartTable.getTable().setNextFocusableComponent(pane);
		pane.setPreferredSize(new Dimension(50,260));

		BorderLayoutPanel outerSections = new BorderLayoutPanel(0,6,6,6);
		JPanel sectionsPanel = new JPanel();
		sectionsPanel.setOpaque(false);
		sectionsPanel.setLayout(new BoxLayout(sectionsPanel,BoxLayout.Y_AXIS));
		sectionsPanel.add(new JSeparator());
		sectionsPanel.add(Box.createVerticalStrut(3));
		JPanel secLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		secLabelPanel.setOpaque(false);
		IOJLabel secLabel = new IOJLabel(bundle.getString("section.list"),SwingConstants.LEFT);
		secLabel.setFont(secLabel.getFont().deriveFont(Font.BOLD));
		secLabelPanel.add(secLabel);
		sectionsPanel.add(secLabelPanel);

		sectionsPanel.add(pane);
		outerSections.addToCenter(sectionsPanel);
		// The section list goes into the inherited south panel, below the search fields.
		south.add(outerSections,BorderLayout.SOUTH);
	}

	/**
	  * This method sets some horizontal spacers inside the searchpanel.
	  */
	private void createHorizontalStruts() {

		// defaults -> GridBagLayout
		iolayout.setIoGconDefaults();

		iolayout.gcon.fill = GridBagConstraints.BOTH;

		iolayout.gconFill(GridBagConstraints.NONE);
		searchPanel.add(Box.createHorizontalStrut(6), iolayout.gconXY(1,0));
		searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(8,0));
		searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(9,0));
		searchPanel.add(Box.createHorizontalStrut(72), iolayout.gconXY(10,0));
		searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(20,0));
		searchPanel.add(Box.createHorizontalStrut(48), iolayout.gconXY(25,0));
		searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(30,0));
		searchPanel.add(Box.createHorizontalStrut(24), iolayout.gconXY(40,0));
		searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(50,0));
		searchPanel.add(Box.createHorizontalStrut(12), iolayout.gconXY(60,0));
		searchPanel.add(Box.createHorizontalStrut(36), iolayout.gconXY(65,0));
		searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(70,0));
		searchPanel.add(Box.createHorizontalStrut(36), iolayout.gconXY(71,0));
		searchPanel.add(Box.createHorizontalStrut(12), iolayout.gconXY(80,0));
		searchPanel.add(Box.createHorizontalStrut(24), iolayout.gconXY(90,0));
		searchPanel.add(Box.createHorizontalStrut(6), iolayout.gconXY(100,0));

	}


	/**
	  * This method sets some vertical spacers inside the searchpanel.
	  */
	private void createAllVerticalStruts() {

		// defaults -> GridBagLayout
		iolayout.setIoGconDefaults();

		iolayout.gcon.fill = GridBagConstraints.BOTH;

 		iolayout.gconFill(GridBagConstraints.BOTH);
		searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0,21));
		searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0,23));
		searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0,25));
		searchPanel.add(Box.createVerticalStrut(3), iolayout.gconXY(0,27));
		searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0,29));

		// defaults -> GridBagLayout
		iolayout.setIoGconDefaults();

	}

	public void createStruts() {
		// defaults -> GridBagLayout
		iolayout.setIoGconDefaults();

		iolayout.gcon.fill = GridBagConstraints.BOTH;

		// Column widths here come from single-cell horizontal struts in row 0. The first vertical
		// strut spans rows 0 to 4.
		searchPanel.add(Box.createHorizontalStrut(6), iolayout.gconXY(0,0));
		searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(10,0));
		searchPanel.add(Box.createHorizontalStrut(48), iolayout.gconXY(20,0));
		searchPanel.add(Box.createHorizontalStrut(3), iolayout.gconXY(30,0));
		searchPanel.add(Box.createHorizontalStrut(72), iolayout.gconXY(40,0));
		searchPanel.add(Box.createHorizontalStrut(6), iolayout.gconXY(50,0));

		//Gleichmaessig groessere Abstands + spacer erzeugen

		iolayout.gcon.fill = GridBagConstraints.VERTICAL;

		searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXYWH(0,0,1,5));

		iolayout.gcon.fill = GridBagConstraints.VERTICAL;

		searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0,10));

		iolayout.gcon.fill = GridBagConstraints.VERTICAL;

		searchPanel.add(Box.createVerticalStrut(9), iolayout.gconXY(0,20));

		iolayout.gcon.fill = GridBagConstraints.NONE;

		iolayout.gcon.anchor = GridBagConstraints.CENTER;

	}


	/**
	  * This method inserts the behavior of the
	  * the swingcomponnets and adds actions.
	  */
	private void setBehavior() {
		AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(this);


		bSearch.setOpaque(true);
		bSearch.addActionListener(new ActionListener() {
       		public void actionPerformed(ActionEvent e) {
				// Old hits are removed before the search so that they do not stay visible while it
				// runs.
				table.deleteAll();

				// set new Cursor
				Cursor c = new Cursor(Cursor.WAIT_CURSOR);
				// The wait cursor is set on the main frame and restored after the result is
				// stored.
				MainFrame.getInstance().setCursor(c);

				IOSearch search = new IOSearch(11);
				// A parsable id takes precedence over the search word, and the word is then
				// ignored. An empty or non-numeric id falls back to the word search.
				if (!tID.getText().equals("") && checkIfInt(tID.getText())) {
					search.addField("id",new Integer(Integer.parseInt(tID.getText())));
					searchRS = new CollectionSearchResult(search(true,Integer.parseInt(tID.getText())));
				}
				else {
					search.addField("searchword", tSearchWord.getText());
					searchRS = new CollectionSearchResult(search(false,0));
				}

				table.getTableModel().setContent(searchRS);

				// The hit count is appended directly after the bundle label text.
				searchResultInfo.setSearchResult(
					new StringBuffer()
            			.append(bundle.getString("searchresult.hits"))
            			.append(searchRS.size())
            			.toString()
				);

				searchResultInfo.setSearchTime(
					new StringBuffer()
            			.append(bundle.getString("searchresult.time"))
            			.append(getSearchTime())
            			.toString()
				);

				// The search and its result are stored with the current time, so they can be
				// listed and shown again later.
				searchStorage.addSearchToList(search, searchRS, Calendar.getInstance());
				// set default Cursor
				c = new Cursor(Cursor.DEFAULT_CURSOR);
				MainFrame.getInstance().setCursor(c);
				// set focus on the table
				table.requestFocus();
			}
		});


		bClearSearch.addActionListener(new ClearSearchAction(this));
	}

	/**
	  * This method performs a local search on all sections.
	  * The method searches all Sections for the given string.
	  * It returns a ArrayList with all sections found.
	  * @param withId <code>true</code> if the search has to be started with the given id
	  * @param id the id of the section to be searched
	  * @return ArrayList with all sections found
	  */
	private ArrayList search(boolean withId, int id) {
		Enumeration enumeration = model.elements();
		searchArray = new ArrayList();
		String searchword = tSearchWord.getText().toLowerCase();
		// Asterisks are removed rather than treated as wildcards, so "news*" and "*news" both
		// match like "news". Matching is a case-insensitive substring test. A word that is empty,
		// or only asterisks, matches every remaining section, because indexOf("") is 0.
		searchword = StringUtil.replaceString(searchword, "*", "");
		LightSection section;

		while (enumeration.hasMoreElements()) {
			section = (LightSection) enumeration.nextElement();
			String sec = section.getText().toLowerCase();
			// Sections with a negative id and the owner publication's all-section are never hits.
			// This also drops the synthetic root built in staticFieldEventOccurred, whose id is
			// -100.
			if ((section.getId() >= 0) && (section.getId() != AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getAllSection().getId())) {
				if (withId) {
					if (section.getId() == id)
						searchArray.add(section);
				}
				else {
					if (sec.indexOf(searchword) >= 0)
						searchArray.add(section);
				}
			}
		}
		return searchArray;
	}

	/** 
	 *  This method returns the title of the panel.
	 */
	public String getTitle() {
		return bundle.getString("title");
	}

	public String getHeaderTitle()
	{
		return bundle.getString("title");
	}


	public Icon getIcon() {
		return null;
	}

	public String getShortKeyConfigTitle() {
		return bundle.getString("shortkey.title");
	}

	public void staticFieldEventOccurred(StaticFieldEvent sfe) {
		if (sfe.getType() == StaticFieldEvent.SECTION_TREE_COMPLETE) {
			try {
				// The model is emptied first so that a repeated event rebuilds the list instead of
				// appending duplicates.
				model.clear();
				// This node exists only to group the owner root and the friendly roots under one
				// parent for addSections.
				LightSection rootSection = new LightSection(-100,bundle.getString("publications.rootlabel"));
				LightSection root = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getRootSection();
				if (root == null) {
					if (logger.isInfoEnabled()) {
						logger.info("Could not build section tree: User have no rights on any sections");
					}
				}
				// The owner root is attached only when it is not the all-section.
				if (root != null && root.getId() != AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getAllSection().getId()) {
					rootSection.addChildren(root);
				}

				Collection friends = AbstractManagerFactory.getDefaultPuclicationManager().getFriendlyPublications();
				Iterator it = friends.iterator();
				while (it.hasNext()) {
					ECSPublication pub = (ECSPublication)it.next();
					LightSection sec = pub.getRootSection();
					// Friendly publications without a root section are skipped.
					if (sec == null) {
						continue;
					}
					rootSection.addChildren(sec);
				}
				addSections(rootSection);
				validate();
			} catch (Exception e) {
				logger.warn("Error building sectiontree");
				if (logger.isDebugEnabled()) {
					logger.debug("",e);
				}
			}
		}
	}

	/**
	 * This walks the tree depth-first with parents before children, so the model lists each
	 * section ahead of its subsections. A node is added only if isValid() holds, but its children
	 * are still visited either way.
	 */
	private void addSections(LightSection root) {
		if (root.isValid())
			model.addElement(root);

		if (root.getChildCount() > 0) {
			LightSection[] children = root.getChildrens();

			// Children are visited only when the count is positive and the array is present.
			if (children != null) {
				for (int i=0; i<children.length; i++) {
	 				addSections(children[i]);
	 			}
			}
		}
	}

	public int getStoreType() {
		return 4;
	}

	public int getSearchType() {
		return 18;
	}


	/**
	 * A null value clears the field. Any other value is shown through its toString().
	 */
	private void setText(IOJTextField textField, Object value) {
		String text = "";
		if (value != null) {
			text = new StringBuffer().append(text).append(value.toString()).toString();
		}
		textField.setText(text);
	}

	protected void setSearch(IOSearch search) {
		setText(tSearchWord, search.getField("searchword"));
		// The id field receives the stored id, or empty text when the search was a word search.
		setText(tID, search.getField("id"));
	}

	protected void setShortKeys() {
		ShortKey clearAllFields = new ShortKey(new ButtonClickAction(bClearSearch), true, false, this, 1, bundle.getString("shortkey.clearAll.description"), 29);

		ArrayList keys = new ArrayList();
		keys.add(clearAllFields);

		initializeShortKeys(keys);
	}

	public IOSearch doSearch() {
		IOSearch search = new IOSearch(28);
		// This uses the same precedence as the search button. The id is stored as an Integer under
		// "id", otherwise the raw text is stored under "searchword".
		if (!tID.getText().equals("") && checkIfInt(tID.getText())) {
			search.addField("id",new Integer(Integer.parseInt(tID.getText())));
		}
		else {
			search.addField("searchword", tSearchWord.getText());
		}
		return search;
	}

	protected void showMinimum() {
	}

	protected void showAll() {
	}

	protected boolean isMaximized() {
		return false;
	}

	protected void clearSearch() {
		// Setting null text empties both fields.
		tID.setText(null);
		tSearchWord.setText(null);
	}

	public SmartTable createTable() {
		return smartTable;
	}

	/**
	 * Order matters here. configureComponents and buildHierarki use fields that createComponents
	 * assigns, and listeners are attached only after the components are placed.
	 */
	public JPanel createCenterPanel() {
		createComponents();
		configureComponents();
		buildHierarki();
		setBehavior();
		return searchPanel;
	}

	public void performSearch() {
		// doClick fires the search button's listener, so this runs exactly the same search as a
		// user click.
		bSearch.doClick();
	}

	/**
	  * This Method checks id String can be converted to Integer.
	  * @param checkString the String to be converted
	  * @return <code>true</code> if String could be converted
	  */
	private boolean checkIfInt(String checkString) {
		// This accepts an optional sign and rejects empty text and values beyond the int range.
		// For example, "2147483648" returns false, so the caller falls back to the word search.
		try{
			Integer.parseInt(checkString);
			return true;
		}
		catch(Exception e){
			if (logger.isDebugEnabled()) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Every text field nested anywhere in this panel gets the click action, so pressing Enter in
	 * any of them starts the search.
	 */
	protected void setSearchActionOnTextFields() {
		Component[] comp = this.getComponents();
		Action a = new ButtonClickAction(bSearch);
		setActionOnTextFields(comp,a);
  	}

 	private void setActionOnTextFields(Component[] comp, Action a) {
 		if (comp == null) {
 			return;
 		}
	  	for (int i=0; i < comp.length; i++) {
	  		// A text field is also a JComponent, so its own children are still searched below.
	  		if (comp[i] instanceof JTextField) {
	  			JTextField tf =(JTextField)comp[i];
	  			tf.setAction(a);
	  		}
	  		if (comp[i] instanceof JComponent) {
	  			JComponent comp2 = (JComponent)comp[i];
	  			setActionOnTextFields(comp2.getComponents(),a);
	  		}
	  	}
 	}

	public Object elementToMove() {
		// The tree's selected node is moved only while the tree has focus. Otherwise the inherited
		// choice applies.
		if (tree.hasFocus()) {
			TreePath path = tree.getSelectionPath();
			return path == null ? null : path.getLastPathComponent();
		}
		return super.elementToMove();
	}

}
