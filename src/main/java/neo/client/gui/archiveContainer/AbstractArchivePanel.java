package neo.client.gui.archiveContainer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import neo.client.action.AbstractECSAction;
import neo.client.action.MoveObjectToClipboardAction;
import neo.client.action.MoveObjectToTaskAction;
import neo.client.action.OpenEditorAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.IOException;
import neo.client.exceptions.ServerException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.table.SmartTable.SmartTable;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.layout.FocusMemory;
import neo.client.gui.layout.MouseClickFocus;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.MoveInterface;
import neo.client.gui.util.SearchResult;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ShortKeyManager;
import neo.xredsys.content.search.db.MinLengthWithWildcardException;
import neo.xredsys.rio.DBException;

import org.apache.log4j.Category;

/**
 * Abstract class for all tables in the ECS. This class provides functionality
 * for these JPanels that shows tables
 *
 */
abstract public class AbstractArchivePanel
    extends JPanel
    implements ArchiveInterface, SearchStorable, VisualConstants, FetchInterface, MoveInterface {
	
	static Category logger = Category.getInstance(AbstractArchivePanel.class);
    //True while a search is running
    private boolean isSearching = false;
    //The loaded bundle
    ResourceBundle bundle;
    //Table for the results
    protected SmartTable table;
    //The thead that is created for the search, so we can stop it if nessecary
    private Thread searchThread;
    //The search storage field, which is shown on the panel
    protected SearchStorage searchStorage;
    //Class for information about the search result, (time, found etc)
    protected SearchResultInfo searchResultInfo;
    //Panels for building the frame.
    protected JPanel south;
    protected JPanel north;
    protected JPanel northCenter;
    protected JPanel west;
    protected JPanel east;
    /**
     * Size of the rigid areas placed around the panel
     */
    private Dimension rigidAreaDimension;

    protected FocusMemory focusMemory;

    //Searching for hidden fields
    protected boolean searchWithHidden = true;

    /**
     * This inner interface is implemented by the searchpanels
     * of the publication archive and thesaurus archive
     */
    protected static interface HiddenSearchInterface {
        /**
         * Should we search for hidden fields or not
         *
         * @return boolean true, if we want to search hidden fields
         */
        boolean isSearchingHidden();
        /**
         * Are there some hidden fields
         *
         * @return boolean true, if there are hidden fields
         */
        boolean hasHiddenFields();
    }

    /**
     * Construktor, should be called by all the subclasses
     */
    public AbstractArchivePanel() {
        //Setts up the components
        initialize();
    }

    /**Methods for initalize the panel!*/

    //Creates the bundle and methods for creating and building
    //the Swing components
    @SuppressWarnings("deprecation")
	private void initialize() {
        // The bundle must exist before createComponents reads texts from it. The table is created
        // in buildHierarki before setBehavior attaches the mouse listener. Text fields get their
        // action last, once the whole component tree, including the subclass center panel, is
        // built.
        bundle = ECSResourceBundle.getECSBundle("AbstractArchiveBundle");
        createComponents();
        // This calls the abstract createCenterPanel and createTable from the constructor, so
        // subclass field initializers have not run yet when they are called.
        buildHierarki();
        setBehavior();
		this.validate();
		this.updateUI();
		setSearchActionOnTextFields();
    }

    /**
     * This creates all components
     * It doesn't build the hiercachi it just constructs the single pieces
     */
    @SuppressWarnings("deprecation")
	private void createComponents() {
        searchStorage = new SearchStorage(this);
        searchResultInfo = new SearchResultInfo();
        searchResultInfo.setSearchResult(bundle.getString("searchresult.hits"));

        northCenter = new JPanel();
        east = new JPanel();
        west = new JPanel();
        south = new JPanel(new BorderLayout());
        north = new JPanel(new BorderLayout());
        northCenter.setLayout(new BoxLayout(northCenter, BoxLayout.Y_AXIS));
        west.setLayout(new BoxLayout(west, BoxLayout.X_AXIS));
        east.setLayout(new BoxLayout(east, BoxLayout.X_AXIS));

        rigidAreaDimension = new Dimension(6, 6);
        // Only "true" or "false", in any case, are taken from the property. A missing property or
        // any other value, e.g. "no", leaves searching with hidden fields on.
        if (AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty(
                "searchWithHiddenFields") !=
                null) {
            String bool = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty(
                "searchWithHiddenFields");
            if (bool.equalsIgnoreCase("false") || bool.equalsIgnoreCase("true")) {
                Boolean b = new Boolean(bool);
                searchWithHidden = b.booleanValue();
            }
            else {
                searchWithHidden = true;
            }
        }
        else {
            searchWithHidden = true;
        }

    }

    /**
     * This method builds the hierarki of all the components
     */

    private void buildHierarki() {
        //Set the BorderLayout for this panel
        this.setLayout(new BorderLayout());

        //Now the north panel
        north.add(Box.createRigidArea(rigidAreaDimension), BorderLayout.NORTH);

        //Now for the south
        //Adds a rigid area
        south.add(Box.createHorizontalStrut(6), BorderLayout.EAST);
        south.add(Box.createHorizontalStrut(6), BorderLayout.WEST);

        //Puts a additional panel in the center to add more components
        south.add(searchResultInfo, BorderLayout.CENTER);

        east.add(Box.createRigidArea(rigidAreaDimension));
        west.add(Box.createRigidArea(rigidAreaDimension));

        //Creates the center-north panel and adds component to it

        //Now add the different panels to the panel!
        //Get the search Panel from the subclass and add it
        JPanel center = createCenterPanel();
        northCenter.add(searchStorage);
        northCenter.add(center);

        //Add it to north
        north.add(northCenter, BorderLayout.CENTER);
        table = createTable();
        // The small preferred size keeps the table from enlarging the panel's preferred size; as
        // the center component it still gets all remaining space.
        table.setPreferredSize(new Dimension(20, 10));
        this.add(table, BorderLayout.CENTER);
        this.add(west, BorderLayout.WEST);
        this.add(east, BorderLayout.EAST);
        this.add(north, BorderLayout.NORTH);
        this.add(south, BorderLayout.SOUTH);
    }

    //This method sets the behavior of the parcel
    //like adding mouse listener
    private void setBehavior() {
        // Inside the anonymous listener "this" is the adapter, so the panel is captured here for
        // the editor action.
        final AbstractArchivePanel temp = this;
        //A mouse listener is added to the table, for double click actions
        table.getTable().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                table.requestFocus();
                // On a double click a section without read rights shows an error and stops; any
                // other object, or no selection, is passed to the editor action.
                if (e.getClickCount() == 2) {
                    IOObject obj = (IOObject) getElement();
                    if (obj != null) {
                        if (obj instanceof LightSection) {
                            LightSection sec = (LightSection) obj;
                            if (!sec.isReader()) {
                                ResourceBundle aBundle = ECSResourceBundle.getECSBundle("ActionBundle");
                                new ErrorWindow(MainFrame.getInstance(),
                                    aBundle.getString("openEditor.error.title"),
                                    aBundle.getString("openEditor.error.rights"),
                                    aBundle.getString("openEditor.error.buttonText"), false, false, null);
                                return;
                            }
                        }
                    }
                    //Open the selected object in the editor
                    new OpenEditorAction(temp).actionPerformed(new ActionEvent(table, 0, ""));
                }
            }
        });

        focusMemory = new FocusMemory(this, null);
		new MouseClickFocus(this);

    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                METHODS FOR THE MAGAZIN CLIPBOARD ADAPTER              *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    /**
     * Implementation of the clipboard abstract adapter method that
     * crrently is selected in the table
     * If the AbstractArchivePanel has no table or the table
     * model contains no data or there is no row selected in the
     * table Null is returned
     *
     * @return Object the selected element
     *
     */
    public Object getElement() {
        // Returns null when there is no table, the model is empty or no row is selected.
        if (table != null) {
            if (table.getTableModel().getRowCount() > 0) {
                if (table.getTable().getSelectedRow() >= 0) {
                    return table.getTableModel().getRowValue(table.getTable().getSelectedRow());
                }
                else {
                    return null;
                }
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * This method is called by the archive and should yield the
     * current selected object, or a collection if several rows are selected
     */
    public Object elementToMove() {
        // Several selected rows give a list of row values in selection order; otherwise the single
        // selected row is used, and -1 is passed when nothing is selected.
        if (table.getTable().getSelectedRowCount() > 1) {
            Collection coll = new ArrayList();
            int[] rows = table.getTable().getSelectedRows();
            for (int i = 0; i < rows.length; i++) {
                coll.add(table.getTableModel().getRowValue(rows[i]));
            }
            return coll;
        }
        else {
            return table.getTableModel().getRowValue(table.getTable().getSelectedRow());
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *            Components for the search result information               *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    /**
     * Returns the current time in a special principle
     * 16:50 (item)-> 16:50 (string)
     */
    public String getSearchTime() {
        return getSearchTime(Calendar.getInstance());
    }

    /**
     * Returns the time of the given calendar in a special principle
     * 16:50 (item)-> 16:50 (string)
     */
    public String getSearchTime(Calendar cal) {
        // Gives a 24-hour time with two-digit fields, e.g. 9 h 5 min gives "09:05".
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int m = cal.get(Calendar.MINUTE);
        String mStr, hStr;
        if (m < 10) {
            mStr = "0" + m;
        }
        else {
            mStr = "" + m;
        }
        if (h < 10) {
            hStr = "0" + h;
        }
        else {
            hStr = "" + h;
        }

        String time = hStr + ":" + mStr;
        return time;
    }

    /**
     * Sets the search time shown in the result information
     *
     * @param time Time of the search
     */
    public void setSearchTime(Calendar time) {
		searchResultInfo.setSearchTime(bundle.getString("searchresult.time") 
				+ getSearchTime(time));
    }

    /**
     * Set the search result to the table and to the statusLine in the
     * bottom of the panel
     *
     * @param result SearchResult which contains the result of the search
     */
    public void setSearchResult(SearchResult result) {
        updateTable(result);
        searchResultInfo.setSearchResult(bundle.getString("searchresult.hits") +
                result.size());
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                 Implementation of the 'Search' methods                *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */

    public void setSearchSpec(IOSearch search) {
        // The fields are cleared first so nothing from the previous search remains next to the new
        // one.
        clearSearch();
        this.setSearch(search);
    }

    /**
     * Builds the search from the current fields without running it.
     */
    public IOSearch getCurrentSearch() {
        return doSearch();
    }

    /**
     * Runs the given search in a separate thread and shows the result in the table
     *
     * @param search IOSearch to perform
     */
    protected void search(final IOSearch search) {
		// Only one search runs at a time; a second call while isSearching is set is dropped. The
		// flag is cleared only in searchDone, so every path that ends a search must reach
		// searchDone.
		if (isSearching) {
			return;
		}
            // The guard avoids building the map string when debug logging is off.
            if( logger.isDebugEnabled() )
			{
				logger.debug( "Searchmap: "+search.getMap() );
			}

		isSearching = true;
		// Old hits are removed before the thread starts, so they are never shown with the new
		// status text.
		table.deleteAll();
		searchResultInfo.setSearchResult( bundle.getString("searchresult.ongoingsearch") );
        //MAKE CURSOR WAIT AND DO SEARCH
        Cursor waitCursor = WAIT_CURSOR;
        MainFrame.getInstance().setCursor(waitCursor);

        //The search shall be done while the rest of the ECS healthily continues

        searchThread = new Thread() {
            public void run() {
                //Some kind of blink

				searchResultInfo.startBlink();

				// Try the search a second time if the first attempt fails
                for (int i = 0; i < 2; i++) {
                    try {
                        SearchResult coll = GUIConverter.getInstance().search(search);
                        // A null result ends the loop without a retry; the table stays empty,
                        // nothing is stored, and the status line keeps the ongoing-search text.
                        if (coll != null) {
                            coll.setJComponent(table.getTable());
                            //UPDATE GUI AND Searchresult completion time
									writeInfo( coll.size(), getSearchTime() );
                            updateTable(coll);
 
										// Only searches that returned a result are added to the
										// stored list, with the time they finished.
										searchStorage.addSearchToList( search, coll, Calendar.getInstance() );
                        }
                        break;
                    }
							catch( Exception e ) {
                        //Was this the second time we tried the search
                        //Do not try again
								if( i >= 1 ) {
									writeInfo( 0, getSearchTime() );
												// The empty default matches none of the codes below,
												// so an error without a recognised code ends in the
												// generic message branch.
												String errorCode = "";
												MinLengthWithWildcardException minLengthWithWildcardException = null;
                            if (e instanceof IOException) {
												Exception ex = ((IOException) e).getOrgException();
                                if (ex != null && ex instanceof DBException) {
                                    errorCode = ((DBException) ex).getVendorSpecificErrorCode();
                                } else if (ex != null && ex.getCause() != null && ex.getCause().getCause() != null && ex.getCause().getCause() instanceof MinLengthWithWildcardException) {
                                	minLengthWithWildcardException = (MinLengthWithWildcardException)ex.getCause().getCause();
													errorCode = "SEB-007";
                                }
                            }
                            // This runs after the IOException check, so a DBException inside a
                            // ServerException replaces any code found above.
                            if (e instanceof ServerException) {
                                ServerException s = (ServerException) e;
                                if (s.getException() instanceof DBException) {
                                    errorCode = ((DBException) s.getException()).getVendorSpecificErrorCode();
                                }
                            }
                            //We have a special jcesql error
											if( errorCode != null &&
													errorCode.compareTo("DRG-51030") == 0) {

												new ErrorWindow(
													MainFrame.getInstance(),
													bundle.getString("error.search.windowTitle"),
													bundle.getString("error.search.wildcard.message"),
													bundle.getString("error.search.buttonText"),
													false, true, e);
                            }
                            else
											if( errorCode != null &&
													errorCode.compareTo("SEB-007") == 0) {
												// The message pattern gets the minimum length as its
												// argument, e.g. a minimum of 3 fills the
												// placeholder with 3.
												String message = MessageFormat.format( bundle.getString("error.search.wildcard.toshort.message"), new Integer( minLengthWithWildcardException.getMinLengthWithWildcard() ) );
												new ErrorWindow(
													MainFrame.getInstance(),
													bundle.getString("error.search.windowTitle"),
													message,
													bundle.getString("error.search.buttonText"),
													false, true, e);
											}
                            else
                            //Or a jcesql error
											if( errorCode != null &&
													errorCode.compareTo("DRG-10837") == 0) {
												new ErrorWindow(
													MainFrame.getInstance(),
													bundle.getString("error.search.windowTitle"),
													bundle.getString("error.search.syntax.message"),
													bundle.getString("error.search.buttonText"),
													false, true, e);
                            }
                            else {
                                //Some unknown error??
	                            new ErrorWindow(MainFrame.getInstance(),
	                                bundle.getString("error.search.windowTitle"),
	                                bundle.getString("error.search.errorMsg"),
	                                bundle.getString("error.search.buttonText"),
                                        false, true, e);
										logger.error( "error during search", e );

									}
                        }
						else {
							logger.info( "Gives the search another try..."+e.toString() );
                        }

                    }

                }
                // Runs after success, a null result and a double failure alike, so the cursor,
                // blink and isSearching flag are always reset when the thread ends on its own.
                searchDone();
            }
        };
        //Start the Thread
        searchThread.start();
    }

    /**
     * Has to be called if an external class wants to do a abort
     */
    public void abortSearch() {
        // Ends the running search thread, resets the panel state and shows zero hits with the
        // current time.
        if (searchThread.isAlive()) {
            searchThread.stop();
            //The search is done
            searchDone();

            writeInfo( 0, getSearchTime() );
        }
    }
    //Tells us that the search is over

    final void searchDone() {

        //Stops the search item blink and sets a opportunity to search again
		searchResultInfo.stopBlink();

        //Do the cursor default
        Cursor cursor = DEFAULT_CURSOR;
        MainFrame.getInstance().setCursor(cursor);

        //Give the table focus
        table.requestFocus();
		isSearching = false;
    }
 
	/**
	 * Both status texts are prefixed with their bundle labels, e.g. the hits label followed by 12.
	 */
	final void writeInfo( int numberOfHits, String searchTime ) {
		searchResultInfo.setSearchResult( bundle.getString("searchresult.hits")+ numberOfHits );
		searchResultInfo.setSearchTime(bundle.getString("searchresult.time") +
                searchTime);
    }


    /**
     * The table is emptied before the new content is set, so rows from the previous result never
     * remain.
     */
    protected void updateTable(SearchResult result) {
        //Delets every data in the table
        table.deleteAll();
        //Inserts the new data
        table.getTableModel().setContent(result);
        this.validate();
    }

    /**
     * Creates the panel's own short keys: move to clipboard, move to task,
     * open in editor and the nine stored searches
     */
    private ArrayList createShortKeys() {
        ArrayList keys = new ArrayList();
        ShortKey moveToClip = new ShortKey(new MoveObjectToClipboardAction(this), false, false, this, 1,
                bundle.getString("shortkey.moveToClipboard.description"), 27);
        ShortKey moveToTask = new ShortKey(new MoveObjectToTaskAction(this), false, false, this, 1,
                bundle.getString("shortkey.moveToTaskContainer.description"), 26);
        ShortKey openInEditor = new ShortKey(new OpenEditorAction(this), true, false, table.getTable(), 1,
                bundle.getString("shortkey.openInEditor.description"), 28);
        new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                search(doSearch());
            }
        };
        keys.add(moveToClip);
        keys.add(moveToTask);
        keys.add(openInEditor);
        new ShortKeyHelper(ShortKeyManager.ARCHIVE, keys);
        int keyNr = 40;
        // Nine stored-search keys are made: for i = 3 the action uses index 2, the key number is
        // 42 and the description ends in "3".
        for (int i = 1; i <= 9; i++) {
            ShortKey key = new ShortKey(new PerformSearchAction(this, i - 1), false, false, this, 2,
                    bundle.getString("shortkey.SearchStorage.description") + i, keyNr);
            keyNr++;
            keys.add(key);
        }
        return keys;
    }

    /**
     * The panel's own keys are appended after the caller's keys, and the helper is given the
     * combined list.
     */
    protected void initializeShortKeys(ArrayList keys) {
        ArrayList internalKeys = createShortKeys();
        Iterator i = internalKeys.iterator();
        while (i.hasNext()) {
            keys.add(i.next());
        }
        new ShortKeyHelper(ShortKeyManager.ARCHIVE, keys);
    }

    //Resettes the current search

    protected static class ClearSearchAction extends AbstractECSAction {
        private final AbstractArchivePanel panel;

        protected ClearSearchAction(AbstractArchivePanel panel) {
            this.panel = panel;
        }

        protected String getDescription() {
            return getClass().getName();
        }

        protected void handleAction(java.awt.event.ActionEvent e) {
            // The stored search list is reset before the fields are cleared.
            panel.searchStorage.resetSearchList();
            panel.clearSearch();
        }
    }

    /**
     * Short method for min/max
     */
    protected static class MinMaxmizeAction extends AbstractECSAction {
        private final AbstractArchivePanel panel;
        private JButton b;
        private HiddenSearchInterface hsi;

        protected MinMaxmizeAction(AbstractArchivePanel panel) {
            this.panel = panel;
        }

        /**
         * Only this constructor sets the button; with the other one hsi is null, so the button is
         * never touched.
         */
        protected MinMaxmizeAction(AbstractArchivePanel panel, JButton button, HiddenSearchInterface hsi) {
            this.panel = panel;
            this.b = button;
            this.hsi = hsi;
        }

        protected String getDescription() {
            return getClass().getName();
        }

        protected void handleAction(java.awt.event.ActionEvent e) {
            //Is the search maximized
            if (panel.isMaximized()) {
                panel.showMinimum();
                // When collapsing while hidden fields are searched and present, the button turns
                // red to show that criteria are active but not visible; expanding makes it
                // non-opaque again.
                if (hsi != null && hsi.isSearchingHidden() && hsi.hasHiddenFields()) {
                    b.setOpaque(true);
                    b.setBackground(Color.red);

                }
            }
            //We maximize the search field
            else {
                if (hsi != null) {
                    b.setOpaque(false);
                }
                panel.showAll();
            }
        }
    }

    /**
     * Does a search; if there is no search, zero hits are shown
     *
     */
    protected static class DoSearchAction extends AbstractECSAction {
        private final AbstractArchivePanel panel;

        public DoSearchAction(AbstractArchivePanel panel) {
            this.panel = panel;
        }

        protected String getDescription() {
            return getClass().getName();
        }

        protected void handleAction(java.awt.event.ActionEvent e) {
            // With no search from the fields, nothing runs and zero hits are shown.
            IOSearch s = panel.doSearch();
            if (s != null) {
                panel.search(panel.doSearch());
            }
            else {
                    panel.searchResultInfo.setSearchResult( panel.bundle.getString("searchresult.hits") + 0);
            }
        }
    }

    /**
     * Performs the stored search at the given index
     */
    static class PerformSearchAction extends AbstractECSAction {
        private final AbstractArchivePanel panel;
        int index;

        PerformSearchAction(AbstractArchivePanel panel, int index) {
            this.panel = panel;
            this.index = index;
        }

        protected void handleAction(java.awt.event.ActionEvent e) {
            // Nothing happens when no stored search exists at the index.
            if (panel.searchStorage.setSearch(index)) {
                IOSearch s = panel.doSearch();
                // A stored search of this type is performed through the search storage instead of
                // the panel's own search.
                if (s != null && s.getType() == IOObject.SECTION_SEARCH) {
                    panel.searchStorage.performSelected();
                    return;
                }
                if (s != null) {
                    panel.search(s);
                }
                else {
                    panel.searchResultInfo.setSearchResult( panel.bundle.getString("searchresult.hits") + 0);
                }
            }
        }

        protected String getDescription() {
            return getClass().getName();
        }
    }

    /**The following methods shall be implelemted by subclasses*/

    /**
     * Creates the main part of the class, the panel with the search
     * stuff
     * The implementing class must give this method a JPanel, which will
     * be placed in the center of the BorderLayout
     */
    protected abstract JPanel createCenterPanel();

    /**
     * This method is called when the panel-constructor is called.
     * The implementing class shall create a SearchTable and return the
     * instance.
     */
    protected abstract SmartTable createTable();

    /**
     * The search should be done, the method should return an correct,
     * filled IOSearch object!
     */
    protected abstract IOSearch doSearch();

    /**
     * Set the search in the search list of the implementing class
     * a fresh IOSearch class is provided
     *
     * @param s IOSearch that has to be put into the search areas
     */
    protected abstract void setSearch(IOSearch s);

    /**
     * Tells us if the implementing class is searching in maximized mode
     */
    protected abstract boolean isMaximized();

    /**
     * Tells the implementin class to show the minimum search view
     */
    protected abstract void showMinimum();

    /**
     * Tells the implementin class to show the complete search view
     */
    protected abstract void showAll();

    /**
     * Clears the current search field
     * Should be called from subclasses if the search results has been cleared
     */
    protected abstract void clearSearch();

    /**
     * Returns the type of the  specialized search archive
     *
     * @return integer identifying the archive
     */
    protected abstract int getSearchType();

    /**
     * A int representing the current storetype of the archive, is used
     * for storing last search and found result list
     *
     * @return the store type
     */
    public abstract int getStoreType();

    /**
     * Returns the title of the panel it should be put on the tabbs
     *
     * @return String title of the panel
     */
    public abstract String getTitle();

    /**
     * Returns the icon of the panel
     *
     * @return the icon
     */
    public abstract Icon getIcon();

    //Returns the Colur the panel has on the tabbs etc
    public abstract Color getBackgroundCol();

    //Sets the colur the panel shall have
    public abstract void setBackgroundCol(Color c);

	/**
	 * This should set the inital focus
	 */
	public abstract void setInitialFocus();

	/**
	 * This should perform the search, and lay focus ont the table
	 */
	public abstract void performSearch();

/**
 * Called last in initialize so every text field in the finished tree, including nested ones, gets
 * the search action and runs a search on Enter.
 */
protected void setSearchActionOnTextFields() {
		Component[] comp = this.getComponents();
		setActionOnTextFields(comp, new DoSearchAction(this) );
    }

	/**
	 * Recursion descends into every JComponent, text fields included, so fields at any depth get
	 * the same action.
	 */
	private void setActionOnTextFields(Component[] comp, Action a) {
		if (comp == null) {
			return;
		}
		for (int i = 0; i < comp.length; i++) {
			if (comp[i] instanceof JTextField) {
				JTextField field = (JTextField) comp[i];
				field.setAction(a);
			}
            if (comp[i] instanceof JComponent) {
                JComponent jcomp = (JComponent)comp[i];
                setActionOnTextFields(jcomp.getComponents(), a);
            }
		}
	}
	
	public void flash(){
		// Sets the background yellow and requests focus, waits 50 ms, then sets the colour again
		// from getBackgroundCol(); an interrupted sleep is ignored.
		Thread th = new Thread(){
			public void run(){			
				setBackgroundCol(new Color(255,255,0));
				requestFocus();
				try{
					sleep(50);
				}
				catch(Exception e){
				}
				setBackgroundCol(getBackgroundCol());
			}
		};
		th.start();
		Thread.yield();        
	}

    /**
     * Removes the virtual sections from the given set whose source section
     * the user doesn't have read rights for
     * @param secIds set of section ids
     * @return the same set without those sections
     */
    public static Set removeNoRightVirtualSections(Set secIds) {
        // Ids are collected first and removed after the loop, since removing from the set while
        // iterating it would break the iterator.
        Collection removeList = new ArrayList();
        for (Iterator iterator = secIds.iterator(); iterator.hasNext();) {
            // Every element must be an Integer section id; non-virtual sections are always kept.
            Integer o = (Integer) iterator.next();
            LightSection sec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(o);
            if(sec.isVirtual()) {
                LightSection virtSec = AbstractManagerFactory.getDefaultPuclicationManager().getSection(sec.getVirtualSourceId());
                if(!virtSec.isReader()) { //There is a virtual section with flag reader not set!
                    removeList.add(o);
                }
            }
        }
        // The given set itself is changed and returned, not a copy.
        secIds.removeAll(removeList);
        return secIds;
    }
}
