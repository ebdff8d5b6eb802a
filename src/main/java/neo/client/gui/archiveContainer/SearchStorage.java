/*
 * Provides a search toolbar panel. Back and forward buttons step through a history of performed
 * searches. A combo lists named saved searches that load into the search owner when picked. A
 * button opens a dialog to save the current search, delete saved ones and bind up to nine of them
 * to slots labelled alt-1 to alt-9. Saved searches are written and deleted through the default
 * setup manager under the storable's store type, and the main combo changes only when that call
 * reports success. The replacing flag in the panel and ownItemEvent in the dialog silence item
 * listeners while the code itself reorders combo entries, so only user choices open searches or
 * change slot bindings.
 */
package neo.client.gui.archiveContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJCheckBox;
import neo.client.gui.components.ioswing.IOJComboBox;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJSeparator;
import neo.client.gui.components.ioswing.IOJTextField;
import neo.client.gui.config.IOSerializable;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.SearchResult;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;

/** shows two arrow buttons, left to backwards rigth to forwards the search result history,
 * e configure button to create realtive search macros.
 *
 */
public class SearchStorage extends IOJPanel
    implements VisualConstants, ConnectionListener {
    /** widgets */
    private IOJButton leftButton;
    private IOJButton rightButton;

    /**
     * Saved-search list: index 0 holds the blank entry that means no saved search is chosen, and
     * saved searches follow it.
     */
    IOJComboBox searchCombo;

    private IOJButton saveButton;
    private SearchList searchList;
    /**
     * Receives chosen searches and supplies the current one; volatile because the loader thread
     * started in connectionEventOccurred polls it until the constructor has set it.
     */
    volatile SearchStorable storable;

    /** panels */
    private IOJPanel north;
    private IOJPanel south;
    private IOJPanel northMain;
    private IOJPanel northWest;
    private IOJPanel northEast;

    /**
     * Localised texts for the tooltips, the name prompt and the configuration dialog.
     */
    private java.util.ResourceBundle bundle = neo.client.bundle.ECSResourceBundle.getECSBundle(
        "SearchStorageBundle");

    /**
     * Item vector handed to the combo's constructor; the configuration dialog reads it to fill its
     * delete list and shortcut slots.
     */
    private java.util.Vector savedBeans;

    /** While true, checkIfExistsAndReplace is moving entries and the combo opens no search. */
    private boolean replacing;

    private Insets inset;
    /** Creates new SerachStorage */
    public SearchStorage(SearchStorable storable) {
        // Registered before storable is set, so the loader thread below waits until storable is
        // non-null, which is once the components are built.
        AbstractManagerFactory.getDefaultEventManager().addConnectionListener(this);
        createComponents();
        buildHierarky();
        setBehavior();
        this.storable = storable;
    }

    private void createComponents() {
        searchList = new SearchList();
        inset = new Insets(0, 0, 0, 0);

        north = new IOJPanel(new BorderLayout());
        south = new IOJPanel(new BorderLayout());
        northWest = new IOJPanel(new FlowLayout(FlowLayout.LEFT));
        northEast = new IOJPanel(new FlowLayout(FlowLayout.RIGHT));

        this.setLayout(new BorderLayout());

        leftButton = new IOJButton();
        javax.swing.Icon leftButtonIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(
            72);
        Util.setJButtonIcon(leftButton, leftButtonIcon);

        rightButton = new IOJButton();
        javax.swing.Icon rightButtonIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(
            73);
        Util.setJButtonIcon(rightButton, rightButtonIcon);

        javax.swing.Icon saveButtonIcon = AbstractManagerFactory.getDefaultIconManager().getIcon(
            74);
        saveButton = new IOJButton(saveButtonIcon);
        saveButton.setMargin(inset);
        saveButton.setFocusPainted(false);

        savedBeans = new java.util.Vector();

        // Preferred size is fixed at 100 by 20 pixels, so long search names do not widen the
        // toolbar.
        searchCombo = new IOJComboBox(savedBeans) {
                public java.awt.Dimension getPreferredSize() {
                    java.awt.Dimension d = super.getPreferredSize();
                    d.width = 100;
                    d.height = 20;
                    return d;
                }
            };
        // The blank entry at index 0 is what deleteBean and resetSearchList select to clear the
        // choice; selecting it opens nothing, since openSelectedSearch acts only on SearchSaveBean
        // items.
        searchCombo.addItem("");
    }

    private void buildHierarky() {
        //left, right, split to center

        northWest.add(leftButton);
        northWest.add(rightButton);

        northEast.add(searchCombo);
        northEast.add(saveButton);

        north.add(northWest, BorderLayout.WEST);
        north.add(northEast, BorderLayout.EAST);

        south.add(Box.createHorizontalStrut(6), BorderLayout.WEST);
        south.add(Box.createHorizontalStrut(6), BorderLayout.EAST);
        south.add(new IOJSeparator(), BorderLayout.CENTER);

        this.add(north, BorderLayout.CENTER);
        this.add(south, BorderLayout.SOUTH);
    }

    private void setBehavior() {
        this.setOpaque(true);

        leftButton.setFocusPainted(false);
        leftButton.setContentAreaFilled(false);
        leftButton.setBorderPainted(false);

        rightButton.setFocusPainted(false);
        rightButton.setContentAreaFilled(false);
        rightButton.setBorderPainted(false);

        searchCombo.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent e) {
                    // Only SELECTED events act, so the DESELECTED event for the previous entry is
                    // ignored, and selection changes made inside checkIfExistsAndReplace are
                    // skipped.
                    if (!replacing && e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                        openSelectedSearch(e);
                    }
                }
            });

        leftButton.addActionListener(new PreviousSearchAction(this));
        rightButton.addActionListener(new NextSearchAction(this));
        saveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The dialog builds and shows itself from its constructor, so no reference to
                    // it is kept.
                    new SearchStorageConfigDialog(SearchStorage.this);
                }
            });

        leftButton.setToolTipText(bundle.getString("tooltip.previousbutton"));
        rightButton.setToolTipText(bundle.getString("tooltip.nextbutton"));
        saveButton.setToolTipText(bundle.getString("tooltip.configbutton"));
    }

    /**
     * Loads the chosen saved search into the storable and runs it only if the bean was saved with
     * perform-when-selected; the blank entry and any other item type are ignored.
     */
    private void openSelectedSearch(java.awt.event.ItemEvent e) {
        Object item = e.getItem();
        if (item instanceof SearchSaveBean) {
            SearchSaveBean bean = (SearchSaveBean) item;
            storable.setSearchSpec(bean.getSearch());
            if (bean.isPerformWhenSelected()) {
                storable.performSearch();
            }
        }
    }

    /**
     * Runs whatever search spec the storable holds now; it does not read the combo's selection.
     */
    public void performSelected() {
        storable.performSearch();
    }

    /**
     * Asks the user for a name through createBean; a cancelled or closed prompt yields null and
     * nothing is written.
     */
    private void saveCurrentSearch() {
        IOSearch search = storable.getCurrentSearch();
        SearchSaveBean bean = createBean(search);
        if (bean == null) {
            return;
        }
        saveBean(bean);
    }

    /**
     * Persists the bean under the storable's store type; only when the setup manager reports
     * success does the combo get the bean, replacing any entry with the same file name.
     */
    protected void saveBean(SearchSaveBean bean) {
        if (AbstractManagerFactory.getDefaultSetupManager().writeSetupObject(bean,
                                                           storable.getStoreType())) {
            checkIfExistsAndReplace(bean);
        }
    }

    /**
     * The stored copy is deleted first; when the setup manager reports failure, the combo keeps
     * the entry.
     */
    protected void deleteBean(SearchSaveBean bean) {
        if (AbstractManagerFactory.getDefaultSetupManager().deleteSetupObject(bean,
                                                            storable.getStoreType())) {
            // A selected search goes back to the empty entry first; removing it selected would
            // open the search listed before it.
            if (searchCombo.getSelectedItem() == bean) {
                searchCombo.setSelectedIndex(0);
            }
            searchCombo.removeItem(bean);
        }
    }

    /**
     * Drops every entry with the same file name, then appends the new bean, so a search saved
     * again moves to the end of the list. A selected entry that is dropped leaves the new bean
     * selected, and no search is opened on the way.
     */
    private void checkIfExistsAndReplace(SearchSaveBean bean) {
        DefaultComboBoxModel model = (DefaultComboBoxModel) searchCombo.getModel();
        Object selected = model.getSelectedItem();
        // Set before any removal, because removing the selected element makes the model select a
        // neighbour and fire item events, which would otherwise open that search.
        replacing = true;
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i) instanceof SearchSaveBean) {
                SearchSaveBean tmp = (SearchSaveBean) model.getElementAt(i);
                if (tmp.getFileName().equals(bean.getFileName())) {
                    // The old object is gone from the model after this loop, so the selection to
                    // restore switches to the new bean.
                    if (tmp == selected) {
                        selected = bean;
                    }
                    model.removeElement(tmp);
                    // Step back so the element that slid into slot i is checked too; with entries
                    // blank, x, x, y and bean x, i=1 removes the first x, drops to 0, returns to 1
                    // and removes the second x, leaving blank, y.
                    i--;
                }
            }
        }
        // Appended after the loop, so the new bean is never removed by its own name match.
        searchCombo.addItem (bean);
        // Undoes any neighbour selection that the removals caused.
        model.setSelectedItem(selected);
        // Cleared only after the selection is restored, so the restoring event opens no search
        // either.
        replacing = false;
    }

    /**
     * Wraps the search, its result and its time in a SearchResultBean and hands it to the history
     * list that the back and forward buttons walk.
     */
    public void addSearchToList(IOSearch search, SearchResult result,
                                java.util.Calendar time) {
        SearchResultBean bean = new SearchResultBean(search, result, time);
        searchList.addElement(bean);

    }

    /**
     * One history entry; the navigation actions read its fields directly, so a search can be shown
     * again with its earlier result.
     */
    class SearchResultBean {
        protected IOSearch search;
        protected SearchResult result;
        protected java.util.Calendar timeOfSearch;

        public SearchResultBean(IOSearch s, SearchResult rs, java.util.Calendar time) {
            search = s;
            result = rs;
            timeOfSearch = time;
        }
    }

    /**
     * Back button handler: does nothing when the history has no earlier entry; otherwise it pushes
     * that entry's result, spec and time into the storable.
     */
    public static class PreviousSearchAction extends AbstractAction {

        private final SearchStorage storage;

        public PreviousSearchAction(final SearchStorage storage) {
            this.storage = storage;
        }

        public void actionPerformed(ActionEvent e) {
            if (storage.searchList.hasPrevious()) {
                final SearchResultBean bean = (SearchResultBean) storage.searchList
                        .previous();
                // No performSearch call is made here; the stored result is handed back directly.
                storage.storable.setSearchResult(bean.result);
                storage.storable.setSearchSpec(bean.search);
                storage.storable.setSearchTime(bean.timeOfSearch);
            }
        }
    }

    /**
     * Forward counterpart of PreviousSearchAction; it steps to the next history entry with the
     * same three setter calls.
     */
    public static class NextSearchAction extends AbstractAction {

        private final SearchStorage storage;

        public NextSearchAction(final SearchStorage storage) {
            this.storage = storage;
        }

        public void actionPerformed(ActionEvent e) {
            if (storage.searchList.hasNext()) {
                SearchResultBean bean = (SearchResultBean) storage.searchList.next();
                storage.storable.setSearchResult(bean.result);
                storage.storable.setSearchSpec(bean.search);
                storage.storable.setSearchTime(bean.timeOfSearch);
            }
        }
    }

    /**
     * Shows a Save/Cancel option dialog with a name field and a perform-when-selected box;
     * showOptionDialog returns the chosen option's index, so Save (index 0) equals OK_OPTION and
     * Cancel (index 1) equals NO_OPTION.
     */
    private SearchSaveBean createBean(IOSearch search) {
        Object[] options = {bundle.getString("createDialog.save"),
                           bundle.getString("createDialog.cancel")};

        final IOJTextField input = new IOJTextField();
        final IOJCheckBox performWhenSelected = new IOJCheckBox(bundle.getString(
            "performCheckbox"), false);
        final IOJPanel inputPanel = new IOJPanel();
        inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.Y_AXIS));
        inputPanel.add(new IOJLabel(bundle.getString("createDialog.label")));
        inputPanel.add(input);
        inputPanel.add(performWhenSelected);

        int retValue = javax.swing.JOptionPane.showOptionDialog(this, inputPanel,
                                                                bundle.getString(
            "createDialog.title"),
                                                                javax.swing.
                                                                JOptionPane.
                                                                OK_CANCEL_OPTION,
                                                                javax.swing.
                                                                JOptionPane.
                                                                QUESTION_MESSAGE,
                                                                null, options,
                                                                options[0]);
        if (retValue == javax.swing.JOptionPane.NO_OPTION) {
            return null;
        } else if (retValue == javax.swing.JOptionPane.OK_OPTION) {
            SearchSaveBean bean = new SearchSaveBean(search);
            // The typed text becomes the file name as is; saveBean later uses it to find an
            // existing search with the same name.
            bean.setFileName(input.getText());
            bean.setPerformWhenSelected(performWhenSelected.isSelected());
            return bean;
        }
        // Reached when the prompt is closed without a button, which returns CLOSED_OPTION (-1).
        return null;
    }

    /** Sets the search spec of the saved search with the given shortkey index.
     * @ return true if shortkeyIndex is found, else false.
     */
    public boolean setSearch(int shortkeyIndex) {
        // The first saved search whose slot matches wins, and only its spec is set, with no call
        // to performSearch; slots are 0-based, so the dialog's alt-1 row stores 0.
        DefaultComboBoxModel model = (DefaultComboBoxModel) searchCombo.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i) instanceof SearchSaveBean) {
                SearchSaveBean bean = (SearchSaveBean) model.getElementAt(i);
                if (bean.getShortKeyIndex() == shortkeyIndex) {
                    storable.setSearchSpec(bean.getSearch());
                    return true;
                }
            }
        }
        // Also the result when the combo holds no SearchSaveBean yet, for example before the
        // stored searches have been loaded.
        return false;
    }

    /**
     * The arrow buttons paint no content area, so they are left out; the south panel is the strip
     * around the separator.
     */
    public void setColors(java.awt.Color c) {
        searchCombo.setBackground(c);
        saveButton.setBackground(c);
        south.setBackground(c);
    }

    /**
     * Configuration dialog that works on a copy of the panel's saved searches: a create section, a
     * delete section and nine shortcut slots. Create and delete act at once, while slot bindings
     * are written only when OK is pressed.
     */
    static class SearchStorageConfigDialog extends IOJDialog {
        private IOLayout iolayout;

        private IOJLabel lCreate_title;
        private IOJLabel lCreate_name;
        IOJTextField tCreate_name;
        private IOJCheckBox cCreate_perform;
        private IOJButton bCreate_create;

        private IOJLabel lDelete_title;
        private IOJLabel lDelete_name;
        private IOJComboBox cDelete_choose;
        private IOJButton bDelete_delete;

        private IOJLabel lShortkey_title;
        private IOJLabel[] lShortKey_keyLabel;
        private IOJComboBox[] cShortKey_keyCombo;

        private IOJPanel south;
        private IOJPanel grid;

        /**
         * Maps a 0-based slot number to the SearchSaveBean bound to it; it is the dialog's working
         * copy and is written back only by saveShortKeyMapping.
         */
        private java.util.HashMap indexMapping;
        /**
         * Blank entry followed by every saved search; each slot combo starts from it, and
         * saveShortKeyMapping clears the shortcut of whatever is left in it after removing the
         * bound beans.
         */
        private java.util.ArrayList allBeans;

        /**
         * True while the dialog itself edits slot combo models, so selectionChanged does not react
         * to its own removals and additions.
         */
        boolean ownItemEvent;

        private IOJButton bWindow_ok;
        private IOJButton bWindow_cancel;

        private final SearchStorage storage;

        public SearchStorageConfigDialog(final SearchStorage storage) {
            // Components are built before layout and listeners, and setVisible comes last, at the
            // end of the constructor.
            super(MainFrame.getInstance(), true);
            this.storage = storage;
            ownItemEvent = false;
            setTitle(storage.bundle.getString("configDialog.title"));
            createComponents();
            buildHierarki();
            setBehavior();
            pack();
            centerDialog();
            setVisible(true);
        }

        private void createComponents() {
            iolayout = new IOLayout();
            south = new IOJPanel();
            grid = new IOJPanel(new GridBagLayout());

            lCreate_title = new IOJLabel(storage.bundle.getString("create.title"));
            lCreate_title.setFont(lCreate_title.getFont().deriveFont(
                java.awt.Font.BOLD));

            lCreate_name = new IOJLabel(storage.bundle.getString("create.name"));
            tCreate_name = new IOJTextField();

            cCreate_perform = new IOJCheckBox(storage.bundle.getString(
                "create.performWhenSelected"));
            cCreate_perform.setMargin(new Insets(0, 0, 0, 0));

            bCreate_create = new IOJButton(storage.bundle.getString("create.save"));

            lDelete_title = new IOJLabel(storage.bundle.getString("delete.title"));
            lDelete_title.setFont(lDelete_title.getFont().deriveFont(
                java.awt.Font.BOLD));

            lDelete_name = new IOJLabel(storage.bundle.getString("delete.name"));
            // toArray takes a copy, so this list changes only through addBeanToCombos and
            // removeBeanFromCombos.
            cDelete_choose = new IOJComboBox(storage.savedBeans.toArray());

            bDelete_delete = new IOJButton(storage.bundle.getString("delete.save"));

            // Capacity 9 matches the nine shortcut slots.
            indexMapping = new java.util.HashMap(9);
            allBeans = new java.util.ArrayList(9);
            // Index 0 is blank, so setSelectedIndex(0) on a slot combo clears that slot.
            allBeans.add("");
            for (int i = 0; i < storage.savedBeans.size(); i++) {
                Object o = storage.savedBeans.get(i);
                if (o instanceof SearchSaveBean) {
                    SearchSaveBean bean = (SearchSaveBean) storage.savedBeans.get(i);
                    allBeans.add(bean);
                    // A negative index means no shortcut; two beans with the same index leave only
                    // the later one mapped, since put replaces the earlier.
                    if (bean.getShortKeyIndex() >= 0) {
                        indexMapping.put(new Integer(bean.getShortKeyIndex()), bean);
                    }
                }
            }

            lShortkey_title = new IOJLabel(storage.bundle.getString("shortkey.title"));
            lShortkey_title.setFont(lShortkey_title.getFont().deriveFont(
                java.awt.Font.BOLD));

            lShortKey_keyLabel = new IOJLabel[9];
            cShortKey_keyCombo = new IOJComboBox[9];
            for (int i = 0; i < 9; i++) {
                // Slot i is shown as alt-(i+1), so slot 0 reads alt-1.
                lShortKey_keyLabel[i] = new IOJLabel(new StringBuffer().append("alt-").
                                                     append(i + 1).toString());
                lShortKey_keyLabel[i].setFont(lShortKey_keyLabel[i].getFont().
                                              deriveFont(java.awt.Font.BOLD));
                // Each slot gets a fresh array from toArray.
                cShortKey_keyCombo[i] = new IOJComboBox(allBeans.toArray());
            }

            bCreate_create.setMargin(new Insets(0, 3, 0, 3));
            bDelete_delete.setMargin(new Insets(0, 3, 0, 3));

            bWindow_ok = new IOJButton(storage.bundle.getString("window.ok"));
            bWindow_cancel = new IOJButton(storage.bundle.getString("window.cancel"));
        }

        private void buildHierarki() {
            // Fill and anchor are set through static IOLayout calls that carry over to later
            // components, so the defaults are reset before anything is placed.
            IOLayout.setIoGconDefaults();

            createHorizontalStruts();
            createVerticalStruts();
            createGrid();

            IOJPanel innerPanel = new IOJPanel(new java.awt.BorderLayout());
            innerPanel.add(grid, java.awt.BorderLayout.CENTER);
            innerPanel.add(south, java.awt.BorderLayout.SOUTH);

            neo.client.gui.util.BorderLayoutPanel outerPanel = new neo.client.gui.util.
                BorderLayoutPanel(6);
            outerPanel.addToCenter(innerPanel);
            outerPanel.setOpaque(true);
            setContentPane(outerPanel);

            java.awt.FlowLayout sL = new java.awt.FlowLayout();
            sL.setVgap(15);
            south.setLayout(sL);
            south.add(bWindow_ok);
            south.add(bWindow_cancel);
        }

        private void createHorizontalStruts() {
            // Fixed-size struts in row 0 set a minimum width in pixels for each column coordinate,
            // for example 192 for column 20, which holds the create and delete fields.
            grid.add(Box.createHorizontalStrut(6), iolayout.gconXY(0, 0));
            grid.add(Box.createHorizontalStrut(24),
                     iolayout.gconXY(10, 0));
            grid.add(Box.createHorizontalStrut(192),
                     iolayout.gconXY(20, 0));
            grid.add(Box.createHorizontalStrut(48),
                     iolayout.gconXY(30, 0));
            grid.add(Box.createHorizontalStrut(24),
                     iolayout.gconXY(40, 0));
            grid.add(Box.createHorizontalStrut(3),
                     iolayout.gconXY(51, 0));
            grid.add(Box.createHorizontalStrut(96),
                     iolayout.gconXY(55, 0));
            grid.add(Box.createHorizontalStrut(6), iolayout.gconXY(60, 0));
        }

        private void createVerticalStruts() {
            // A 3-pixel strut for each row coordinate from 0 to 120 keeps a small gap in every row
            // that createGrid uses.
            grid.add(Box.createVerticalStrut(3),
                     iolayout.gconXY(0, 0));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                10));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                20));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                30));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                40));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                50));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                60));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                70));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                80));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                90));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                100));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                110));
            grid.add(Box.createVerticalStrut(3), iolayout.gconXY(0,
                120));
        }

        private void createGrid() {
            grid.add(lCreate_title, iolayout.gconXYW(10, 5, 11));
            grid.add(lShortkey_title, iolayout.gconXYW(40, 5, 16));

            grid.add(lCreate_name, iolayout.gconXYW(20, 15, 1));
            IOLayout.setIoGconDefaults();
            grid.add(tCreate_name, iolayout.gconXY(20, 25));
            grid.add(cCreate_perform, iolayout.gconXY(20, 35));
            // Fill NONE and anchor WEST keep the button at its own size at the left of its cell;
            // fill is set back to BOTH afterwards so the following components stretch again.
            IOLayout.gconFill(GridBagConstraints.NONE);
            IOLayout.gconAnchor(GridBagConstraints.WEST);
            grid.add(bCreate_create, iolayout.gconXY(20, 45));
            IOLayout.gconFill(GridBagConstraints.BOTH);

            grid.add(lDelete_title, iolayout.gconXYW(10, 75, 11));

            IOLayout.setIoGconDefaults();
            grid.add(lDelete_name, iolayout.gconXY(20, 85));
            grid.add(cDelete_choose, iolayout.gconXY(20, 95));
            // As with the create button, the delete button gets no fill, and BOTH is restored
            // afterwards.
            IOLayout.gconFill(GridBagConstraints.NONE);
            grid.add(bDelete_delete, iolayout.gconXY(20, 105));
            IOLayout.gconFill(GridBagConstraints.BOTH);
            // Slot labels go in column 50 and their combos in column 55, one row every 10 from row
            // 25, so slot i sits at row 25 + 10*i; slot 8, for example, sits at row 105.
            grid.add(lShortKey_keyLabel[0], iolayout.gconXY(50, 25));
            grid.add(lShortKey_keyLabel[1], iolayout.gconXY(50, 35));
            grid.add(lShortKey_keyLabel[2], iolayout.gconXY(50, 45));
            grid.add(lShortKey_keyLabel[3], iolayout.gconXY(50, 55));
            grid.add(lShortKey_keyLabel[4], iolayout.gconXY(50, 65));
            grid.add(lShortKey_keyLabel[5], iolayout.gconXY(50, 75));
            grid.add(lShortKey_keyLabel[6], iolayout.gconXY(50, 85));
            grid.add(lShortKey_keyLabel[7], iolayout.gconXY(50, 95));
            grid.add(lShortKey_keyLabel[8], iolayout.gconXY(50, 105));

            grid.add(cShortKey_keyCombo[0], iolayout.gconXY(55, 25));
            grid.add(cShortKey_keyCombo[1], iolayout.gconXY(55, 35));
            grid.add(cShortKey_keyCombo[2], iolayout.gconXY(55, 45));
            grid.add(cShortKey_keyCombo[3], iolayout.gconXY(55, 55));
            grid.add(cShortKey_keyCombo[4], iolayout.gconXY(55, 65));
            grid.add(cShortKey_keyCombo[5], iolayout.gconXY(55, 75));
            grid.add(cShortKey_keyCombo[6], iolayout.gconXY(55, 85));
            grid.add(cShortKey_keyCombo[7], iolayout.gconXY(55, 95));
            grid.add(cShortKey_keyCombo[8], iolayout.gconXY(55, 105));
        }

        // -EVENTS-===============================================================================

        private void setBehavior() {
            bWindow_cancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dispose();
                    }
                });

            // OK writes the slot bindings and any pending new search before closing; Cancel only
            // closes, which drops slot changes but does not undo a create or delete already done.
            bWindow_ok.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        saveAll();
                        dispose();
                    }
                });

            bWindow_cancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        dispose();
                    }
                });

            // Enter in the name field saves a new search only when a name was typed, the same rule
            // that enables the create button.
            tCreate_name.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (tCreate_name.getText().length() > 0) {
                            createNew();
                        }
                    }
                });

            // Starts disabled; the document listener below enables it once the name field has
            // text.
            bCreate_create.setEnabled(false);
            bCreate_create.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        createNew();
                    }
                });

            tCreate_name.getDocument().addDocumentListener(new DocumentListener() {
                    public void changedUpdate(DocumentEvent e) {
                        checkNewSearchInput();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        checkNewSearchInput();
                    }

                    public void insertUpdate(DocumentEvent e) {
                        checkNewSearchInput();
                    }
                });

            // Enabled only while the delete combo shows a SearchSaveBean, so delete can cast the
            // selection.
            bDelete_delete.setEnabled(false);
            bDelete_delete.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        delete();
                    }
                });

            cDelete_choose.addItemListener(new java.awt.event.ItemListener() {
                    public void itemStateChanged(java.awt.event.ItemEvent e) {
                        if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
                            checkDeleteInput();
                        }
                    }
                });

            // Stored bindings are shown before addListeners runs, so these selections do not go
            // through selectionChanged.
            setDefaultSelections();

            // Each bound search is removed from every slot except its own, so a search sits in at
            // most one slot.
            java.util.Iterator i = indexMapping.keySet().iterator();
            while (i.hasNext()) {
                Object key = i.next();
                SearchSaveBean bean = (SearchSaveBean) indexMapping.get(key);
                removeFromCombos(bean);
            }
            // Listeners are added last; from here on, user choices keep indexMapping and the slot
            // lists in step.
            addListeners();
        }

        /**
         * Skips the combo that shows the bean, so the slot holding it keeps it; ownItemEvent stays
         * true during the removals so their model events are ignored.
         */
        private void removeFromCombos(SearchSaveBean bean) {
            ownItemEvent = true;
            for (int i = 0; i < cShortKey_keyCombo.length; i++) {
                IOJComboBox box = cShortKey_keyCombo[i];
                if (box.getSelectedItem() != bean) {
                    DefaultComboBoxModel model = (DefaultComboBoxModel) box.getModel();
                    model.removeElement(bean);
                }
            }
            ownItemEvent = false;
        }

        /**
         * Appends the bean to every slot that lacks it; getIndexOf prevents a second copy in the
         * slot that still lists it.
         */
        private void addToCombos(SearchSaveBean bean) {
            ownItemEvent = true;
            for (int i = 0; i < cShortKey_keyCombo.length; i++) {
                IOJComboBox box = cShortKey_keyCombo[i];
                DefaultComboBoxModel model = (DefaultComboBoxModel) box.getModel();
                if (model.getIndexOf(bean) < 0) {
                    model.addElement(bean);
                }
            }
            ownItemEvent = false;
        }

        /**
         * Stored indices must lie between 0 and 8 to address a slot combo here.
         */
        private void setDefaultSelections() {
            java.util.Iterator i = indexMapping.keySet().iterator();
            while (i.hasNext()) {
                Integer index = (Integer) i.next();
                cShortKey_keyCombo[index.intValue()].setSelectedItem(indexMapping.
                    get(index));
            }
        }

        private void addListeners() {
            //add ItemListener to remove selected items from any other combo.
            for (int i = 0; i < cShortKey_keyCombo.length; i++) {
                IOJComboBox box = cShortKey_keyCombo[i];
                box.addItemListener(new java.awt.event.ItemListener() {
                        public void itemStateChanged(java.awt.event.ItemEvent e) {
                            if (!ownItemEvent) {
                                selectionChanged(e);
                            }
                        }
                    });
            }
        }

        /**
         * JComboBox reports a change as DESELECTED for the old item, then SELECTED for the new
         * one. Moving slot 2 from search A to search B therefore first frees A and offers it in
         * every slot, then binds B to slot 2 and hides B elsewhere. Choosing the blank entry only
         * frees the old search.
         */
        final void selectionChanged(java.awt.event.ItemEvent e) {
            if (e.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {
                Object item = e.getItem();
                if (item instanceof SearchSaveBean) {
                    SearchSaveBean bean = (SearchSaveBean) item;
                    // The slot that held the search is freed, whatever index the bean had when
                    // the dialog opened.
                    indexMapping.values().remove(bean);
                    addToCombos(bean);
                }
            } else {
                Object item = e.getItem();
                if (item instanceof SearchSaveBean) {
                    SearchSaveBean bean = (SearchSaveBean) item;
                    // Falls back to slot 0 if the event source matches no slot combo.
                    int index = 0;
                    for (int i = 0; i < cShortKey_keyCombo.length; i++) {
                        if (cShortKey_keyCombo[i].equals(e.getSource())) {
                            index = i;
                            break;
                        }
                    }
                    indexMapping.put(new Integer(index), bean);
                    removeFromCombos(bean);
                }
            }
        }

        /**
         * Deletes at once through the panel, which also drops the search from the panel's combo
         * when the store reports success.
         */
        final void delete() {
            SearchSaveBean bean = (SearchSaveBean) cDelete_choose.getSelectedItem();
            storage.deleteBean(bean);
            // Removed from allBeans so saveShortKeyMapping does not write it back.
            allBeans.remove(bean);
            // A slot showing the search is emptied first; removing it there would select the
            // search listed before it in that slot.
            for (int i = 0; i < cShortKey_keyCombo.length; i++) {
                if (cShortKey_keyCombo[i].getSelectedItem() == bean) {
                    cShortKey_keyCombo[i].setSelectedIndex(0);
                }
            }
            // Must follow the reset above: clearing a slot fires DESELECTED, and selectionChanged
            // then unmaps the bean and adds it back to every slot. This call removes those copies
            // and drops the bean from the delete list.
            removeBeanFromCombos(bean);
            // Selects index 0 of the delete list; checkDeleteInput disables the button if that
            // item is not a saved search.
            cDelete_choose.setSelectedIndex(0);
        }

        final void checkDeleteInput() {
            Object o = cDelete_choose.getSelectedItem();
            if (o instanceof SearchSaveBean) {
                bDelete_delete.setEnabled(true);
            } else {
                bDelete_delete.setEnabled(false);
            }
        }

        /**
         * Called on every edit of the name field; an empty name keeps the create button disabled.
         */
        final void checkNewSearchInput() {
            if (tCreate_name.getText().length() > 0) {
                bCreate_create.setEnabled(true);
            } else {
                bCreate_create.setEnabled(false);
            }
        }

        final void createNew() {
            // The new bean is built from the storable's current search, not from an existing saved
            // one.
            IOSearch search = storage.storable.getCurrentSearch();
            SearchSaveBean bean = new SearchSaveBean(search);
            bean.setFileName(tCreate_name.getText());
            bean.setPerformWhenSelected(cCreate_perform.isSelected());
            storage.saveBean(bean);
            addBeanToCombos(bean);
            // Clearing the field disables the create button through the document listener, so
            // saveAll does not create the same search again.
            tCreate_name.setText("");
            if (cShortKey_keyCombo.length > 0) {
                cShortKey_keyCombo[0].requestFocus();
            }
        }

        private void addBeanToCombos(SearchSaveBean bean) {
            cDelete_choose.addItem(bean);
            for (int i = 0; i < cShortKey_keyCombo.length; i++) {
                cShortKey_keyCombo[i].addItem(bean);
            }
        }

        private void removeBeanFromCombos(SearchSaveBean bean) {
            cDelete_choose.removeItem(bean);
            for (int i = 0; i < cShortKey_keyCombo.length; i++) {
                cShortKey_keyCombo[i].removeItem(bean);
            }
        }

        /**
         * Writes each bound bean with its slot number, removing it from allBeans first so the
         * second loop does not reset it; every remaining saved search is written with -1, meaning
         * no shortcut. Each successful saveBean call moves the written search to the end of the
         * panel's combo.
         */
        private void saveShortKeyMapping() {
            java.util.Iterator i = indexMapping.keySet().iterator();
            while (i.hasNext()) {
                Object key = i.next();
                Object value = indexMapping.get(key);
                if (value instanceof SearchSaveBean && key instanceof Integer) {
                    SearchSaveBean bean = (SearchSaveBean) value;
                    Integer index = (Integer) key;
                    allBeans.remove(bean);
                    bean.setShortKeyIndex(index.intValue());
                    storage.saveBean(bean);
                }
            }
            i = allBeans.iterator();
            while (i.hasNext()) {
                Object o = i.next();
                if (o instanceof SearchSaveBean) {
                    SearchSaveBean bean = (SearchSaveBean) o;
                    bean.setShortKeyIndex(-1);
                    storage.saveBean(bean);
                }
            }
        }

        /**
         * A name still in the create field is saved as a new search after the bindings.
         */
        final void saveAll() {
            saveShortKeyMapping();
            if (bCreate_create.isEnabled()) {
                createNew();
            }
        }
    }

    /**
     * Only CONNECTED_TO_SERVER starts a load; other connection events are ignored.
     */
    public void connectionEventOccurred(ConnectionEvent e) {
        // load the stored searches once the connection is up
        if (e.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
            // Reading runs off the Swing thread; the loop sleeps 500 ms between checks until the
            // constructor has set storable.
            Thread t = new Thread() {
                    public void run() {
                        while (storable == null) {
                            try {
                                sleep(500);
                            } catch (Exception e) {
                            }
                        }
                        final IOSerializable[] tmp = AbstractManagerFactory.getDefaultSetupManager().
                            readSetupObjects(storable.getStoreType());
                        // A null result from the setup manager adds nothing.
                        if (tmp != null) {
                            // Combo changes are handed to the event thread, where Swing components
                            // must be changed; the items are appended after the existing entries
                            // in the order they were read.
                            SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        for (int i = 0; i < tmp.length; i++) {
                                            searchCombo.addItem(tmp[i]);
                                        }
                                    }
                                });
                        }
                    }
                };
            t.start();
        }
    }

    public void resetSearchList() {
        // Selects the blank entry; its SELECTED event carries a String, which openSelectedSearch
        // ignores.
        searchCombo.setSelectedIndex(0);
    }
}
