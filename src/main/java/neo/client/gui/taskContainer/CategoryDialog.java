/*
 * Runs a modal dialog in which the user moves categories from a category tree into a list model
 * shared with the caller, so every add and remove edits the caller's list directly. The
 * constructors read tree view parameters into hide-root, disabled-category, disabled-level and
 * single-value settings, build the tree, arrow buttons, list and button row, then select and
 * expand the tree paths of the entries already in the list. When a category plugin is asked
 * through the Suggest button, its returned ids are resolved into categories and appended. OK
 * stores the tree's expanded paths per article type and root id, and closing restores the subtree
 * flags set while parsing and unregisters the tooltips.
 */
package neo.client.gui.taskContainer;

import gnu.trove.TIntArrayList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.InputMap;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.InternalClientException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ioswing.CategoryRelationRenderer;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.IOJTree;
import neo.client.gui.components.tree.CategoryTreeRenderer;
import neo.client.gui.ioObjects.ECSCategory;
import neo.client.gui.layout.VerticalLayout;
import neo.client.gui.util.BorderLayoutPanel;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.CategoryManager;
import neo.client.managers.IconManager;
import neo.client.plugin.PluginManager;
import neo.client.plugin.PluginManagerImpl;

/**
 * Field state is shared by the builder, the button handlers and close(); the tree and list are
 * only valid after buildGUI has run.
 */
public class CategoryDialog extends IOJDialog {
    private int pubId;
    /**
     * Created by createList on the caller's model; selectPaths and deleteSelectedCategories read
     * it after that.
     */
    JList list;
    private IOJTree tree;
    /**
     * The caller's own list model, not a copy, so changes made here show up in the caller's list
     * at once and stay after Cancel.
     */
    private DefaultListModel model;
    private ResourceBundle bundle;
    private int articleId;
    private String articleType;
    private ECSCategory rootCat;
    private Map treeViewParams;
    private boolean hideRoot = false;
    /**
     * Ids whose nodes have allowsChildren turned off while the dialog is open; close() turns it
     * back on for the same ids.
     */
    private int[] nonSelectableSubtrees;
    /**
     * Ids that addSelectedCategories refuses to add; filled from both nonSelectableSubtrees and
     * nonSelectableCategories.
     */
    private TIntArrayList disabledCategories;
    /**
     * Tree depths that cannot be added, counted as path length minus one, so the root is depth 0
     * and its children depth 1.
     */
    private TIntArrayList disabledLeveles;
    /**
     * When false, addSelectedCategories stops with an error once the list holds one entry.
     */
    private boolean multiValue = true;
	ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");

    private boolean isPluginInstalled = false;
    private PluginManager pluginManager;
    public static final String CATEGORY_PLUGIN = "category";
    /**
     * Evaluates to "category.service", the service name passed to the plugin manager by
     * suggestCategories.
     */
    public static final String CATEGORY_PLUGIN_SERVICE = CATEGORY_PLUGIN+".service";

    private static final String QUERY = "query";
    private String[] searchFields;
    private static final String PARAM_SERVICE_SUGGEST_CATEGORY_IDS = "suggestCategoryIds";
    private static final String PARAM_FIELD_NAMES = "fieldNames";
    private static final String PARAM_ARTICLE_ID = "articleId";
    private static final String PARAM_CATEGRY_IDS = "categoryIds";
    private static final String PARAM_SEARCH_CHILD_CATEGORIES = "searchChildCategories";
    private static final String PARAM_STOP_WORDS = "stopWords";




    /** Results */
    private static final String SEARCH_RESULT_CATEGORY_IDS = "categoryIds";
    /**
     * The label starts as a single space, the same text clear() puts back.
     */
    private static String suggestedCategoriesString = " ";

    IOJLabel suggestedCategoriesLabel = new IOJLabel(suggestedCategoriesString);

   
    /**
     * @param categoryList
     * @param root
     * @param bundle
     * @param articleId
     * @param articleType
     */
    public CategoryDialog(JList categoryList, ECSCategory root, ResourceBundle bundle, int articleId, String articleType, Map treeViewParams) {
    	// Passes an empty array of search fields, so createButtonPanel leaves out the Suggest
    	// button.
    	this(categoryList, root, bundle, articleId, articleType, treeViewParams, new String[]{});
    }
    /**
     * @param categoryList
     * @param root
     * @param bundle
     * @param articleId
     */
    public CategoryDialog(JList categoryList, ECSCategory root, ResourceBundle bundle, int articleId, String articleType, Map treeViewParams, String[] searchFields) {
        // The third argument makes the dialog modal, so setVisible(true) below blocks until
        // close() disposes it.
        super(MainFrame.getInstance(), bundle.getString("categoryTab.dialog.title"), true);
        this.pluginManager = PluginManagerImpl.getInstance();
        this.isPluginInstalled = pluginManager.isPluginInstalled(this.CATEGORY_PLUGIN);
        rootCat = root;
        this.treeViewParams = treeViewParams;
        this.searchFields = searchFields;
        // Runs after rootCat is set because subtree, path and source lookups search under it, and
        // before buildGUI, which reads hideRoot and the disabled lists; a non-numeric level here
        // throws out of the constructor.
        parseTreeParams(treeViewParams);
        this.bundle = bundle;
        this.articleId = articleId;
        this.articleType = articleType;
        // The list's model must be a DefaultListModel, or this cast throws ClassCastException.
        this.model = (DefaultListModel) categoryList.getModel();
        try {
            buildGUI();
        } catch (Exception ex) {
            // On a build failure only the error window appears; the dialog is never packed or
            // shown.
            showError(errorBundle.getString("error.category.message"));
            return;
        }
        pack();
        centerDialog();
        setVisible(true);

    }
    public CategoryDialog(JList categoryList, int publicationId, ResourceBundle bundle, int articleId, String articleType) {
        // Same as the next constructor with no search fields, so no Suggest button.
        this(categoryList, publicationId, bundle, articleId, articleType, new String[]{});
    }
    /**
     * Builds the dialog from a publication id and does not read any tree view parameters.
     */
    public CategoryDialog(JList categoryList, int publicationId, ResourceBundle bundle, int articleId, String articleType, String[] searchFields) {
	    super(MainFrame.getInstance(), bundle.getString("categoryTab.dialog.title"), true);
	    this.pluginManager = PluginManagerImpl.getInstance();
	    this.isPluginInstalled = pluginManager.isPluginInstalled(this.CATEGORY_PLUGIN);
	    this.pubId = publicationId;
	    this.bundle = bundle;
	    this.articleId = articleId;
	    this.articleType = articleType;
	    this.searchFields = searchFields;
	    this.model = (DefaultListModel) categoryList.getModel();
	    try {
	        buildGUI();
	    } catch (InternalClientException ex) {
	        showError(errorBundle.getString("error.category.message"));
	        return;
	    }
	    pack();
	    centerDialog();
	    setVisible(true);
	    setResizable(false);
    }



    /**
     * @param errorDetails
     */
    private void showError(String errorDetails) {
		// Opens an error window titled from the error bundle, with the given details and an OK
		// button label from the same bundle.
		new ErrorWindow(MainFrame.getInstance(), errorBundle.getString("error.category.title"),
				errorDetails,
				errorBundle.getString("dialog.button.ok"), false, false, null);
 	}

	/**************************************************************************
     *  Erzeugt das GUI.
     *@exception  InternalClientException
     */
    private void buildGUI() throws InternalClientException {
        BorderLayoutPanel contentPanel = new BorderLayoutPanel(5);
        contentPanel.setOpaque(true);

        JPanel mainPanel = new JPanel(new BorderLayout());

        // A fixed preferred size makes pack() give the tree pane 300 by 200 pixels whatever the
        // tree's size.
        IOJScrollPane sP = new IOJScrollPane(createCatecoryTree()){

            public Dimension getPreferredSize() {
                return new Dimension(300, 200);
            }

        };

        IOJPanel centerPanel = new IOJPanel();
        BorderLayoutPanel listPanel = new BorderLayoutPanel(3);

        BorderLayoutPanel treePanel = new BorderLayoutPanel(3);
        treePanel.addToCenter(sP);

        // The list pane is likewise fixed at 200 by 200 pixels.
        IOJScrollPane listScroll = new IOJScrollPane(createList()){

            public Dimension getPreferredSize() {
                return new Dimension(200, 200);
            }

        };
        listPanel.addToCenter(listScroll);

        centerPanel.add(treePanel);

        // The first button copies the tree selection into the list, the second removes the list
        // selection.
        IOJButton addButton = new IOJButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICK_RIGHT_M));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addSelectedCategories();
            }
        });
        IOJButton deleteButton = new IOJButton(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PICK_LEFT_M));
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSelectedCategories();
            }
        });
        IOJPanel vertPanel = new IOJPanel(new VerticalLayout(5, VerticalLayout.CENTER));
        vertPanel.add(addButton);
        vertPanel.add(deleteButton);
        centerPanel.add(vertPanel);
        centerPanel.add(listPanel);

        JPanel topPanel = new JPanel();
        BoxLayout bL = new BoxLayout(topPanel, BoxLayout.Y_AXIS);
        topPanel.setLayout(bL);
        IOJPanel suggestionInputPanel = new IOJPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        suggestionInputPanel.add(suggestedCategoriesLabel);
        suggestionInputPanel.setBounds(suggestionInputPanel.getX(), suggestionInputPanel.getY(), suggestionInputPanel.getWidth(), suggestionInputPanel.getHeight());
        topPanel.add(suggestionInputPanel);

        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        contentPanel.addToCenter(mainPanel);
        setContentPane(contentPanel);
        // Needs both tree and list to exist, which is why it runs last in the build.
        selectPaths();
        // Saved expansion is restored only for a new article (negative id) or an empty list;
        // otherwise expansion follows the selected entries.
        if (articleId < 0 || list.getModel().getSize() == 0) {
            setExpandePaths();
        }
    }

    /**
     * Each list entry must be a node of this tree model, since its path is built with
     * getPathToRoot; all paths are expanded first and then selected in one call.
     */
    private void selectPaths() {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        TreePath[] paths = new TreePath[list.getModel().getSize()];
        for (int i = 0; i < list.getModel().getSize(); ++i) {
            ECSCategory c = (ECSCategory) list.getModel().getElementAt(i);
            TreePath tP = new TreePath(model.getPathToRoot(c));
            expandTreePath(tP);
            paths[i] = tP;
        }
        tree.setSelectionPaths(paths);
    }

    // Expands the visible rows along the given path, matching nodes by their names
    private void expandTreePath(TreePath path) {
        TreePath select = path;
        TreePath rowPath = null;
        // row scans the visible rows while i is the depth being matched in the target path;
        // expanding a matched row inserts its children as the next rows. Example target [R, A, B]
        // with the root shown: row 0 [R] clamps i to 0, matches R, i becomes 1; row 1 [R, X]
        // fails; row 2 [R, A] matches, i becomes 2; row 3 [R, A, B] matches and stops.
        for (int row = 0, i = 1; row < tree.getRowCount() && i < select.getPathCount(); ++row) {
            rowPath = tree.getPathForRow(row);
            if (row >= tree.getRowCount()) {
                break;
            }
            // A row shorter than the current depth, such as the root row, is compared by its last
            // component instead.
            if (i >= rowPath.getPathCount()) {
                i = rowPath.getPathCount() - 1;
            }

            TreeNode element1 = (TreeNode) rowPath.getPathComponent(i);
            TreeNode element2 = (TreeNode) select.getPathComponent(i);
            if (element1.toString().equalsIgnoreCase(element2.toString())) {
                tree.expandRow(row);

                // A leaf has nothing below it to expand, so the walk ends there.
                if (element1.isLeaf()){
                    break;
                }
                ++i;
            }
        }
    }

     /******************************************************************************
     *  Erzeugt den Baum, in dem die Kategorien des Systems dargestellt werden.
     *@return
     *@exception  InternalClientException
     ******************************************************************************
     */
    private IOJTree createCatecoryTree() throws InternalClientException {
        try {
            tree = new IOJTree();
            // With asksAllowsChildren set to true, a node is drawn as a leaf when it does not
            // allow children, which is how nonSelectableSubtrees hides its subtrees.
            tree.setModel(new DefaultTreeModel(rootCat, true));
            tree.setCellRenderer(new CategoryTreeRenderer(false, disabledCategories, disabledLeveles));
            // Registered so the renderer's tooltips show; close() unregisters it.
            ToolTipManager.sharedInstance().registerComponent(tree);

            if (hideRoot) {
                // With the root hidden, root handles stay on so the top-level categories can still
                // be expanded.
                tree.setRootVisible(false);
                tree.setShowsRootHandles(true);
            }
            return tree;
        } catch (Exception e) {
            // Any failure while building the tree is rethrown as a category tree failure.
            throw new InternalClientException(InternalClientException.CATEGORY_TREE_FAILURE, "articlefield", e);
        }
    }

    private void addSuggestedCategories() {
        // Fills the label's "$1" with the single field name or the bracketed list, and "$2" with
        // the count; fields {"title","text"} and three hits give "[title, text]" and "3".
        Collection suggestedCategories = suggestCategories(rootCat);
        if (suggestedCategories != null) {
            String fields = searchFields != null && searchFields.length == 1 ? searchFields[0] : Arrays.asList(searchFields).toString();
            String message = bundle.getString("categoryTab.suggestedCategories");
            message = StringUtil.replaceString(message, "$1", fields);
            message = StringUtil.replaceString(message, "$2", "" + suggestedCategories.size());
            suggestedCategoriesLabel.setText(message);
            suggestedCategoriesLabel.setToolTipText(message);
        }


        for (Iterator iterator = suggestedCategories.iterator(); iterator.hasNext();) {
            ECSCategory ecsCategory = (ECSCategory) iterator.next();
            // Parent links are cut before the contains check, and entries the model already
            // contains are not added again.
            makeRelative(ecsCategory);
            if (!model.contains(ecsCategory)) {
                model.addElement(ecsCategory);
            }

        }

    }

    /**
     * @param ecsCategory
     */
    private void makeRelative(ECSCategory ecsCategory) {
        // Walks up the ancestors and clears the parent link of the one whose id equals rootCat's,
        // detaching the chain above that node.
        ECSCategory parent = (ECSCategory) ecsCategory.getParent();
        while (parent != null) {
            if (parent.getId() == rootCat.getId()) {
                parent.setParent(null);
            }
            parent = (ECSCategory) parent.getParent();
        }

    }

    /**
     * @param categoryRoot
     * @return
     */
    public Collection suggestCategories(ECSCategory categoryRoot) {
        // The request asks for suggestions under the root category only, searching its children,
        // for this article and the given fields, with no stop words.
        Map serverMap = new HashMap();
        serverMap.put(PARAM_SERVICE_SUGGEST_CATEGORY_IDS, "");
        serverMap.put(PARAM_FIELD_NAMES, searchFields);
        List categoryids = new ArrayList();
        categoryids.add(new Integer(rootCat.getId()));
        serverMap.put(PARAM_ARTICLE_ID, new Integer(articleId));
        serverMap.put(PARAM_CATEGRY_IDS, categoryids);
        serverMap.put(PARAM_SEARCH_CHILD_CATEGORIES, Boolean.TRUE);
        serverMap.put(PARAM_STOP_WORDS, new String[]{});
        Map fromServer = pluginManager.handlePluginService(CATEGORY_PLUGIN_SERVICE, serverMap);
        return getCategories(fromServer);

    }
	/**
	 * Expects a List of Integer ids under "categoryIds" and resolves each through the category
	 * manager, keeping the server's order.
	 */
	private Collection getCategories(Map fromServer) {
	    CategoryManager manager = AbstractManagerFactory.getDefaultCategoryManager();
	    Collection categories = new ArrayList();
	    List categoryIds = (List) fromServer.get(SEARCH_RESULT_CATEGORY_IDS);
	    for (int i = 0; i < categoryIds.size(); i++) {
	        Integer catId = (Integer) categoryIds.get(i);
	        ECSCategory ecsCategory = manager.getCategory(catId);
	        categories.add(ecsCategory);
	    }

	    return categories;
    }

    private JList createList() {
        list = new JList(model);
        ToolTipManager.sharedInstance().registerComponent(list);

        list.addMouseMotionListener(new MouseMotionAdapter(){
        	public void mouseMoved(MouseEvent e) {
        // Get item index
        		int row = list.locationToIndex(e.getPoint());
        		try {
        			list.setToolTipText(((ECSCategory)list.getModel().getElementAt(row)).getTooltip());
        		} catch (Exception ex) {
        			list.setToolTipText(null);
        		}

        super.mouseMoved(e);
        		}
        	}
        );

        ActionMap am = list.getActionMap();
        InputMap im = list.getInputMap();

        // The Delete key is bound, in the list's focused input map, to DeleteAction.
        am.put("delete_row", new DeleteAction(this));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
        		"delete_row");

        list.setCellRenderer(new CategoryRelationRenderer());
        return list;
    }

    private IOJPanel createButtonPanel() {
        IOJPanel buttonPanel = new IOJPanel();
        // Unlike OK and Cancel, its text is fixed and not taken from the bundle.
        IOJButton suggest = new IOJButton("Suggest categories");
        suggest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addSuggestedCategories();
            }
        });
        IOJButton ok = new IOJButton(bundle.getString("keywordTab.modifier.ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Expansion is saved before close() disposes the dialog and its tree.
                saveExpandedPaths();
                clear();
                close();
            }
        });
        IOJButton cancel = new IOJButton(bundle.getString("keywordTab.modifier.cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel resets only the label; list changes already made in the shared model
                // remain.
                clear();
                close();
            }
        });
        // The window's close control puts the flags and tooltips back, as Cancel does.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        // Suggest is offered only when at least one search field was given.
        if (searchFields != null && searchFields.length >0)
            buttonPanel.add(suggest);
        buttonPanel.add(ok);
        buttonPanel.add(cancel);
        return buttonPanel;
    }


    private void clear(){
        suggestedCategoriesLabel.setText(" ");
        suggestedCategoriesLabel.setToolTipText(" ");
    }

    /**************************************************************************************
     * Speichert die im Kategorienbaum expandierten Pfade
     *
     *
     */
    private void saveExpandedPaths() {

        // Collects the expanded descendants of the root and stores them under the article type and
        // root id, the same key setExpandePaths reads back.
        DefaultTreeModel treemodel = (DefaultTreeModel) tree.getModel();
        TreeNode[] pathToRoot = treemodel.getPathToRoot(rootCat);
        TreePath path = new TreePath(pathToRoot);
        Enumeration expandedDescendants = tree.getExpandedDescendants(path);
        Collection paths = new ArrayList();
        // A collapsed root gives null: nothing below it is expanded, so no paths are stored.
        while (expandedDescendants != null && expandedDescendants.hasMoreElements()) {
            Object o = expandedDescendants.nextElement();
            paths.add(o);
        }
        AbstractManagerFactory.getDefaultCategoryManager().setExpandedPaths(articleType, rootCat.getId(), paths);
    }

    /********************************************************************************
     * Setzt die gespeicherten Pfade
     *
     *
     */
    private void setExpandePaths() {
        // Each stored path is expanded on its own; a failing path is skipped so the rest still
        // expand.
        Collection exPaths = AbstractManagerFactory.getDefaultCategoryManager().getExpandePaths(articleType, rootCat.getId());
        if (exPaths != null) {
            for (Iterator it = exPaths.iterator(); it.hasNext();) {
                try {
                    TreePath o = (TreePath) it.next();
                    tree.expandPath(o);
                } catch (Exception e) {
                }

            }
        }
    }

    /*****************************************************************************************************
     *Fuegt die im Kategorienbaum selektierte Kategorien zu der Liste hinzu
     *
     */
    private void addSelectedCategories() {
        // No duplicate check is made here, so selecting a category already listed adds it a second
        // time.
        TreePath paths[] = tree.getSelectionPaths();
        if (paths == null)
            return;
        DefaultTreeModel treeMod = (DefaultTreeModel) tree.getModel();
        for (int i = 0; i < paths.length; i++) {
        	// Checked before each node, so with single-value mode and an empty list, selecting
        	// three nodes adds the first and shows the error on the second.
        	if (!multiValue && model.size() >= 1) {
        		showError(errorBundle.getString("error.category.message.multivalue"));
        		return;
        	}
            ECSCategory node = (ECSCategory) paths[i].getLastPathComponent();
            // The depth is the node's path length minus one; a top-level category has depth 1.
            if (!disabledCategories.contains(node.getId()) && !disabledLeveles.contains(treeMod.getPathToRoot(node).length -1) ) {
                model.addElement(node);
            }
        }
    }

    /***********************************************************************************************************
     *Loescht die, aus der Liste selektierte Verknuepfungen
     *
     */
    private void deleteSelectedCategories() {
        int[] rows = list.getSelectedIndices();
        if (rows == null)
            return;
            // getSelectedIndex returns the smallest selected index, used below to place the new
            // selection.
            int index = list.getSelectedIndex();
        // Removing from the highest index down keeps the lower indices still to be removed valid.
        for (int i = rows.length - 1; i >= 0; i--) {
            model.removeElementAt(rows[i]);
        }
        int lastIndex = model.size() - 1;
        if (model.getSize() > 0) {
            // Example: five entries with rows 3 and 4 selected leave three, so lastIndex is 2 and
            // row 2 is selected; removing only row 1 selects the entry that moved into row 1.
            if (index > lastIndex) {
                list.setSelectedIndex(index - 1);
            }
            else {
                list.setSelectedIndex(index);
            }
        }
    }
	
	/**
	 * All parameter values are strings; a missing key leaves that setting at its field default.
	 */
	private void parseTreeParams(Map params) {		
		if (disabledCategories == null) {
			disabledCategories = new TIntArrayList();
		}
		if (disabledLeveles == null) {
			disabledLeveles = new TIntArrayList();
		}
		if (params.containsKey("hideRoot")) {
			hideRoot = Util.getBoolean((String)params.get("hideRoot"), false);
		}

		if (params.containsKey("nonSelectableLevels")) {
			// Levels are comma-separated integers, so "0,1" disables the root and the top-level
			// categories.
			disabledLeveles.add(parseCommaSeparatedList((String) params.get("nonSelectableLevels")));
		}

		if (params.containsKey("nonSelectableSubtrees")) {
			// Each found subtree root loses its children in the tree view, and its id is also
			// added to the disabled categories.
			nonSelectableSubtrees = parsePipeSeparatedList((String) params.get("nonSelectableSubtrees"));

			for (int i = 0; i < nonSelectableSubtrees.length; ++i) {
				ECSCategory c = rootCat.getChild(rootCat, nonSelectableSubtrees[i]);
				if (c != null) {
					c.setAllowsChildren(false);
				}

			}
			disabledCategories.add(nonSelectableSubtrees);
		}
		if (params.containsKey("nonSelectableCategories")) {
			disabledCategories.add(parsePipeSeparatedList((String) params.get("nonSelectableCategories")));
		}
		
		if (params.containsKey("multiValue")) {
			multiValue = Util.getBoolean((String)params.get("multiValue"), true);
		}
	}

	private int[] parseCommaSeparatedList(String commaSepList) {
		// StringTokenizer skips empty tokens, so "1,,2" yields two values; a non-numeric token
		// throws NumberFormatException.
		StringTokenizer tokenizer = new StringTokenizer(commaSepList, ",");
		int count = tokenizer.countTokens();
		int ret[] = new int[count];

		for (int i = 0; i < count; ++i) {
			String s = tokenizer.nextToken();
			int nr = new Integer(s).intValue();
			ret[i] = nr;
		}
		return ret;
	}

	private int[] parsePipeSeparatedList(String commaSepList) {
		// Tokens of the db, path or source form are resolved to ids; a token of another form or a
		// failed lookup leaves 0 in its slot. Example: "db=12|path=//Top//News" gives 12 and the
		// id of the category named News.
		StringTokenizer tokenizer = new StringTokenizer(commaSepList, "|");
		int count = tokenizer.countTokens();
		int ret[] = new int[count];
		String strings[] = new String[count];

		for (int i = 0; i < count; ++i) {
			String token = tokenizer.nextToken();
			if (token.startsWith("db")) {
				try {
					ret[i] = new Integer(token.substring(token.indexOf("=") + 1)).intValue();
				} catch (NumberFormatException e) {}
			} else if (token.startsWith("path")) {
				try {
					// Only the name after the last "//" is used, so "path=//Top//News" looks up
					// "News" anywhere under the root.
					String catName = token.substring(token.lastIndexOf("//") + 2);
					ret[i] = rootCat.getCategoryByName(catName).getId();
				} catch (Exception e) {}
			} else if (token.startsWith("source")) {
				try {
					// A token such as "source=abc;sourceId=7" takes the text after "=" in its
					// first two parts and joins them into the key "abc7".
					StringTokenizer t = new StringTokenizer(token, ";");
					String s = t.nextToken();
					s = s.substring(s.indexOf("=") + 1);
					String sId = t.nextToken();
					sId = sId.substring(sId.indexOf("=") + 1);
					String sourceKey = s + sId;
					ret[i] = rootCat.getChildBySource(rootCat, sourceKey).getId();
				} catch (Exception e) {}
			}
		}
		return ret;
	}
	
    /***********************************************************************************************
     * Schliest das CategoryTree Fenster und setzt das categroyAllowsChildrenFlag auf true
     *
     */
    private void close() {
        // Restores the allowsChildren flag on every subtree that parseTreeParams turned off; ids
        // without a node are skipped.
        if (nonSelectableSubtrees != null && nonSelectableSubtrees.length > 0) {
            for (int i = 0; i < nonSelectableSubtrees.length; ++i) {
                ECSCategory c = rootCat.getChild(rootCat, nonSelectableSubtrees[i]);
				if (c != null) {
	                c.setAllowsChildren(true);
				}
            }

        }
        ToolTipManager.sharedInstance().unregisterComponent(tree);
        ToolTipManager.sharedInstance().unregisterComponent(list);
        dispose();
    }
    /**
     * The Delete-key action; it removes the list selection only while the list has entries, and
     * its description is the class name.
     */
    private static class DeleteAction extends AbstractECSAction
    {
    	private final CategoryDialog dialog;
	    private DeleteAction(CategoryDialog dialog) {
		    this.dialog = dialog;
	    }

	    public void handleAction(final ActionEvent e) {
		    if (dialog.model.getSize() > 0) {
		    	dialog.deleteSelectedCategories();
		    }
	    }

	    public String getDescription() {
		    return getClass().toString();
	    }
    }
}
