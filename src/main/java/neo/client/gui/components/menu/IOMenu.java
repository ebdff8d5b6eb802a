/*
 * Builds the client's single menu bar: File, Edit, Config, Favorites and Help menus, a hidden
 * menu, and a Debug menu when a property enables it. The private constructor runs four steps in a
 * fixed order: load the resource bundles, create the items, arrange them into menus, then attach
 * listeners. Shortcut actions are wrapped in ShortKey objects bound to the main frame's content
 * pane. Their menu items are kept in a map by key id, so shortKeyChanged can move an item's
 * accelerator when its key is reassigned. The bar listens to the task container to enable the
 * preview item, and to connection events to add support and site-map links to Help.
 */
package neo.client.gui.components.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import neo.client.IOClient;
import neo.client.action.ClearSectionParamCacheAction;
import neo.client.action.CloseEditorAction;
import neo.client.action.DeleteCacheAction;
import neo.client.action.EditFavoritesAction;
import neo.client.action.GenerateWordTemplates;
import neo.client.action.GotoSearchAction;
import neo.client.action.ImportWordfileAction;
import neo.client.action.NewObjectAction;
import neo.client.action.OpenEditorAction;
import neo.client.action.PreviewAction;
import neo.client.action.SaveAction;
import neo.client.action.SearchAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.ShortKeyEvent;
import neo.client.event.ShortKeyListener;
import neo.client.gui.MainFrame;
import neo.client.gui.archiveContainer.AbstractArchivePanel;
import neo.client.gui.archiveContainer.ArchiveContainer;
import neo.client.gui.components.ChangePasswordDialog;
import neo.client.gui.components.EmptyCacheDialog;
import neo.client.gui.components.Undoable;
import neo.client.gui.components.help.HelpAboutWindow;
import neo.client.gui.components.help.ShowLayoutHelp;
import neo.client.gui.components.help.ShowTypeHelp;
import neo.client.gui.config.ShortKey;
import neo.client.gui.config.ShortKeyDialog;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.SubscribeManager;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.taskContainer.PreviewEditor;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.taskContainer.TaskInterface;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.FetchInterface;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.gui.util.bugfix.BugFixes;
import neo.client.log4j.Log4JAdmin;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.GUIManagerImpl;
import neo.client.managers.IconManager;
import neo.client.util.images.IconUtil;
import neo.client.wordintegration.WIConfig;

import org.apache.log4j.Category;

/**
 * Menu-Klasse für das gesamte ContentOrchestraClient-Menu
 */
public class IOMenu extends JMenuBar implements ChangeListener, ShortKeyListener {
	/**
	 * The class object is looked up once through classForName and cached in the static
	 * ioMenuClass; getInstance reuses that cache for its lock.
	 */
	static Category logger = Category.getInstance(IOMenu.ioMenuClass == null? ioMenuClass = classForName("neo.client.gui.components.menu.IOMenu"): IOMenu.ioMenuClass );
	/**
	 * Property name read by initializeDebugMenu; the Debug menu is built only when this property
	 * parses as true.
	 */
	private final String DEBUGMENU = "debugmenu";
	ResourceBundle bundle;

	/**
	 * Holds the mnemonic key codes of the top-level menus. They are read with getObject and cast
	 * to Integer, so each entry must be an Integer. The bundle is not used on Mac.
	 */
	private ResourceBundle mnemonicBundle;
	public JMenu configMenu;
	public JMenu configArchive;
	public JMenu fileMenu;
	public JMenu fileNewMenu;
	public JMenu editMenu;
	/**
	 * Undo and redo are enabled together, and only when the component holding focus at the moment
	 * the Edit menu opens implements Undoable.
	 */
	private JMenuItem undo;
	private JMenuItem redo;

	/** Hidden menu holding items that are only reached through their accelerators */
	public JMenu invisible;

	private JMenuItem gotoSearchItem;
	private JMenuItem gotoArticleSearchItem;
	private JMenuItem searchItem;
	public JMenu favorites;
	private JMenuItem addToFavorites;
	private JMenuItem editFavorites;
	private JMenuItem fileSave;
    private JMenuItem fileSaveAll;
	private JMenuItem fileClose;
	private JMenuItem fileCloseAll;
	private JMenuItem fileCloseAllOthers;

	private JMenuItem filePreview;
	private JMenu cacheMenu;
	private JMenuItem abortSearch;
	private JMenuItem deleteAllInCache;
	private JMenuItem deleteCache;
    private JMenuItem clearSectionParamCache;
	private JMenuItem logoutAndExit;
	private JMenuItem updateCache;
	private JMenuItem configShortKeys;

	private JMenuItem changePassword;
	private JMenuItem generateTemplate;
	private JMenuItem wordIntegration;

	JMenu helpMenu;
	private JMenuItem about;
	private JMenuItem printShortCuts;
	private JMenu colorMenu;
	private ButtonGroup colorGroup;
	private JRadioButtonMenuItem defaultColors;
	private JRadioButtonMenuItem classicColors;




	/**
	 * Created lazily by getInstance and then reused for the rest of the run.
	 */
	private static IOMenu ioMenu = null;
	/**
	 * Maps a ShortKey id (as Integer) to the menu item whose accelerator must follow that key. It
	 * is filled by createJMenuitem and addtoFilenewMenu(ShortKey) and read by shortKeyChanged. A
	 * second item with the same id replaces the first in the map.
	 */
	private HashMap shortkeys;
	/**
	 * Maps each favourite IOObject to its menu item, so removeFromFavorites can find the item
	 * again. The map is created on the first addToFavoritesMenu call.
	 */
	private HashMap favoritesMap;


	/**
	 * Holds this bar as a ChangeListener so the background thread in setBehavior can register it
	 * with the TaskContainer.
	 */
	ChangeListener changeListener;
	/**
	 * Set by the Edit menu listener each time the menu opens. UndoRedo later calls undo or redo on
	 * this component and gives focus back to it.
	 */
	private Component focusedComponent;
	private static final int UNDO = 0;
	private static final int REDO = 1;
	/**
	 * The menu last passed to addNewArticlesMenu. It is remembered so the next call can remove it
	 * before inserting the new one.
	 */
	private JMenu newArticlesMenu;


	/**
	 * Double-checked creation, locked on the class object. The first call builds the whole menu,
	 * and createComponents reads MainFrame's content pane, so MainFrame.getInstance must already
	 * work when this first runs.
	 */
	public static IOMenu getInstance() {
		if (ioMenu == null) {
			synchronized (ioMenuClass == null? ioMenuClass = classForName("neo.client.gui.components.menu.IOMenu"): ioMenuClass) {
				if (ioMenu == null) {
					ioMenu = new IOMenu();
				}
			}
		}
		return ioMenu;
	}


	/**
	 * The order matters. Every label comes from the bundles, so they load first. buildHierarki
	 * adds the fields that createComponents fills. setBehavior attaches listeners to those same
	 * items. The debug menu is added last, so it ends up after the hidden menu on the bar.
	 */
	private IOMenu() {
		super();
		this.setBorder(null);
		bundle = ECSResourceBundle.getECSBundle("MenuBundle");
		mnemonicBundle = ECSResourceBundle.getECSBundle("MenuMnemonicBundle");
		createComponents();
		buildHierarki();
		setBehavior();
		initializeDebugMenu();
	}

	/**
	 * Each ShortKey ties an action to the content pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so
	 * the key fires wherever focus is inside the frame. Its last argument is the id that getKey
	 * returns. That id keys the shortkeys map and is matched against ShortKeyEvent identifiers.
	 */
	private void createComponents() {
		shortkeys = new HashMap();
		ShortKey newArticle =
			new ShortKey(
				new NewObjectAction(2, ""),
			    true, false,
				(JComponent) MainFrame.getInstance().getContentPane(),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				bundle.getString("shortkey.newArticle.description"),
				12);

		ShortKey goToArticleSearch =
			new ShortKey(
				new GotoSearchAction(true),
			    true,
				false,
				(JComponent) MainFrame.getInstance().getContentPane(),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				bundle.getString("shortkey.gotoArticlesearch.description"),
				13);

		ShortKey goToSearch =
			new ShortKey(
				new GotoSearchAction(false),
			    true,
				false,
				(JComponent) MainFrame.getInstance().getContentPane(),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				bundle.getString("shortkey.gotosearch.description"),
				14);

		ShortKey preview =
			new ShortKey(
				new PreviewAction(bundle.getString("file.preview"),
				AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.PREVIEW)),
			    true,
				false,
				(JComponent) MainFrame.getInstance().getContentPane(),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				bundle.getString("shortkey.preview.description"),
				3);

		ShortKey save =
			new ShortKey(
				new SaveAction(bundle.getString("file.save"),
					AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SAVE)),
			    true,
				false,
				(JComponent) MainFrame.getInstance().getContentPane(),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				bundle.getString("shortkey.save.description"),
				2);

		ShortKey search =
			new ShortKey(
				new SearchAction(),
			    true, false,
				(JComponent) MainFrame.getInstance().getContentPane(),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				bundle.getString("shortkey.search.description"),
				15);

		ShortKey sClose =
			new ShortKey(
			    new CloseEditorAction(bundle.getString("file.close"), false, false),
			    true, false,
				(JComponent) MainFrame.getInstance().getContentPane(),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				bundle.getString("shortkey.closeEditor.description"),
				1);

		ShortKey sCloseAll =
			new ShortKey(
			    new CloseEditorAction(bundle.getString("file.closeall"), true, false),
			    true, false,
				(JComponent) MainFrame.getInstance().getContentPane(),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
				bundle.getString("shortkey.closeAllEditors.description"),
				90);

		// All eight shortcut keys go to ShortKeyHelper in one list. Only the items later made with
		// createJMenuitem also show the key as an accelerator in a menu.
		ArrayList keys = new ArrayList();
		keys.add(preview);
		keys.add(save);
		keys.add(search);
		keys.add(newArticle);
		keys.add(goToArticleSearch);
		keys.add(goToSearch);
		keys.add(sClose);
		keys.add(sCloseAll);


		// Registrieren der Shortkeys.
		new ShortKeyHelper(5, keys);

		// Mnemonics are set only off Mac. The File, Edit, Config, Favorites and Help menus each
		// follow this same pattern.
		fileMenu = new IOJMenu(bundle.getString("file.title"));
		if (!Util.isMac()) {
			fileMenu.setMnemonic(((Integer) mnemonicBundle.getObject("mnemonic.file")).intValue());
		}

		fileNewMenu = new JMenu(bundle.getString("file.new"));
		fileNewMenu.setIcon(
			AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.NEW));

		// The enabled state is worked out again every time the menu opens, because create rights
		// are checked per object type at that moment. Each JMenuItem here must carry a
		// NewObjectAction, or the cast fails. Components that are not menu items, such as
		// separators, are skipped.
		fileNewMenu.addMenuListener(new MenuListener(){
			public void menuCanceled(MenuEvent e){
			}

			public void menuDeselected(MenuEvent e){
			}

			public void menuSelected(MenuEvent e){
				Component[] comps = fileNewMenu.getMenuComponents();
				for (int i = 0; i < comps.length; i++) {
					if (comps[i] instanceof JMenuItem) {
						JMenuItem item = (JMenuItem) comps[i];
						NewObjectAction action = (NewObjectAction)item.getAction();
						int type = action.getObjectType();
						if (AbstractManagerFactory.getDefaultPuclicationManager().hasCreateRights(type)) {
							item.setEnabled(true);
						}
						else {
							item.setEnabled(false);
						}
					}

				}



			}
		});

		fileSave = createJMenuitem(save);

        // Built directly instead of through createJMenuitem, so Save All gets no accelerator and
        // no entry in shortkeys. The third constructor argument true sets it apart from the plain
        // save action.
        fileSaveAll = new JMenuItem(new SaveAction(bundle.getString("file.save.all"), null, true));

		fileClose = createJMenuitem(sClose);

		fileCloseAll = createJMenuitem(sCloseAll);

		// Like Save All, Close All Others has no accelerator and is not tracked in shortkeys.
		fileCloseAllOthers =
			new JMenuItem(
			    new CloseEditorAction(bundle.getString("file.closeallothers"), false, true, false));

		editMenu = new IOJMenu(bundle.getString("edit.title"));
		if (!Util.isMac()) {
			editMenu.setMnemonic(((Integer) mnemonicBundle.getObject("mnemonic.edit")).intValue());
		}
		undo =
			new JMenuItem(new UndoRedo(this, UNDO, bundle.getString("edit.undo"),
				AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.H_UNDO)));

		redo =
			new JMenuItem(new UndoRedo(this, REDO, bundle.getString("edit.redo"),
				AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.H_REDO)));

		addItem(editMenu, undo);
		addItem(editMenu, redo);
		// Records the frame's focus owner when the menu opens and toggles undo and redo from it.
		// The same component is what UndoRedo later acts on.
		editMenu.addMenuListener(new MenuListener(){
			public void menuSelected(MenuEvent e){
				focusedComponent = SwingUtilities.findFocusOwner(MainFrame.getInstance());
				if (focusedComponent instanceof Undoable) {
					undo.setEnabled(true);
					redo.setEnabled(true);
				}
				else {
					undo.setEnabled(false);
					redo.setEnabled(false);
				}
			}

			public void menuCanceled(MenuEvent e){

			}

			public void menuDeselected(MenuEvent e){
			}
		});

		// Receives the three search items in buildHierarki. It is hidden there and then added to
		// the bar.
		invisible = new JMenu();

		gotoArticleSearchItem = createJMenuitem(goToArticleSearch);
		gotoSearchItem = createJMenuitem(goToSearch);
		searchItem = createJMenuitem(search);

		filePreview = createJMenuitem(preview);
		// Disabled at the start. enableDisable turns it on when the selected task is a
		// PreviewEditor.
		filePreview.setEnabled(false);

		configMenu = new IOJMenu(bundle.getString("config.title"));
		if (!Util.isMac()) {
			configMenu.setMnemonic(((Integer) mnemonicBundle.getObject("mnemonic.config")).intValue());
		}
		configArchive = new JMenu(bundle.getString("config.archive"));
		configShortKeys = new JMenuItem(bundle.getString("config.shortkeyConfig"));

		wordIntegration = new JMenuItem(bundle.getString("config.wordintegration"));
		generateTemplate = new JMenuItem(bundle.getString("config.generateTemplates"));
		changePassword = new JMenuItem(bundle.getString("config.changepassword"));
		colorMenu = new JMenu(bundle.getString("config.colormenu"));
		defaultColors = new JRadioButtonMenuItem(bundle.getString("config.colormenu.default"));
		classicColors = new JRadioButtonMenuItem(bundle.getString("config.colormenu.classic"));

		// These action commands are matched, ignoring case, against the stored color scheme in
		// setBehavior to choose which radio button starts selected.
		defaultColors.setActionCommand("default");
		classicColors.setActionCommand("classic");
		// The group lets only one of the two schemes be selected at a time.
		colorGroup = new ButtonGroup();
		colorGroup.add(defaultColors);
		colorGroup.add(classicColors);

		colorMenu.add(defaultColors);
		colorMenu.add(classicColors);

		// Added here, before buildHierarki adds the other Config items, so the color submenu comes
		// first in the Config menu.
		configMenu.add(colorMenu);

		cacheMenu = new JMenu(bundle.getString("cache.title"));

		// Reads integrateWithMSWord every time the Config menu opens, using "false" when the
		// property is missing. Generate Templates is therefore enabled only while that property is
		// true.
		configMenu.addMenuListener(new MenuListener(){
			public void menuSelected(MenuEvent e){
				String s =
					AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty(
						"integrateWithMSWord", "false");
				if (StringUtil.getBoolean(s)) {
					generateTemplate.setEnabled(true);
				}
				else {
					generateTemplate.setEnabled(false);
				}
			}

			public void menuCanceled(MenuEvent e){
			}

			public void menuDeselected(MenuEvent e){
			}
		});

		deleteCache = new JMenuItem(bundle.getString("cache.dialog"));
		deleteAllInCache = new JMenuItem(bundle.getString("cache.all"));
        clearSectionParamCache = new JMenuItem(
                bundle.getString("cache.sectionparametercache.clear"));
		logoutAndExit = new JMenuItem(bundle.getString("file.logout&Exit"));
		updateCache = new JMenuItem(bundle.getString("file.refresh"));
		abortSearch = new JMenuItem(bundle.getString("file.abortSearch"));

		favorites = new IOJMenu(bundle.getString("favorites.title"));
		if (!Util.isMac()) {
			favorites.setMnemonic(((Integer) mnemonicBundle.getObject("mnemonic.favorites")).intValue());
		}
		addToFavorites = new JMenuItem(bundle.getString("favorites.add"));
		editFavorites = new JMenuItem(bundle.getString("favorites.edit"));

		helpMenu = new IOJMenu(bundle.getString("help.title"));
		if (!Util.isMac()) {
			helpMenu.setMnemonic(((Integer) mnemonicBundle.getObject("mnemonic.help")).intValue());
		}

		about = new JMenuItem(bundle.getString("help.about"));
		printShortCuts = new JMenuItem(bundle.getString("help.view.shortcuts"));
	}
	/**
	 * The order of the add calls below is the order the user sees. Word integration is offered
	 * only when allowWordIntegration parses as true; a missing property counts as false.
	 */
	private void buildHierarki() {

		configMenu.add(configShortKeys);
		configMenu.add(changePassword);
		configMenu.add(generateTemplate);

		if (Util.getBoolean(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty(
			"allowWordIntegration"), false))
		{
			configMenu.add(wordIntegration);
		}

		// FileMenu
		addItem(fileMenu, fileNewMenu);
		addItem(fileMenu, filePreview);
		addItem(fileMenu, fileSave);
        addItem(fileMenu, fileSaveAll);
		addItem(fileMenu, new JMenuItem(new ImportWordfileAction(bundle.getString("file.import"))));

		// These search items appear in no visible menu. Their actions are reached through the
		// shortcut keys registered in createComponents.
		addItem(invisible, gotoArticleSearchItem);
		addItem(invisible, gotoSearchItem);
		addItem(invisible, searchItem);

		fileMenu.add(new JSeparator());
		addItem(fileMenu, updateCache);
		fileMenu.add(new JSeparator());
		addItem(fileMenu, abortSearch);

		fileMenu.add(new JSeparator());
		addItem(fileMenu, fileClose);
		addItem(fileMenu, fileCloseAll);
		addItem(fileMenu, fileCloseAllOthers);

		fileMenu.add(new JSeparator());
		addItem(cacheMenu, deleteCache);
		addItem(cacheMenu, deleteAllInCache);
		addItem(cacheMenu, clearSectionParamCache);
		// The cache submenu is filled first and then placed in File, between the last separator
		// and Logout and Exit.
		addItem(fileMenu, cacheMenu);

		addItem(fileMenu, logoutAndExit);

		// helpMenu
		JMenuItem articleTypeHelp = new JMenuItem(new ShowTypeHelp(bundle.getString("help.articletypes")));
		addItem(helpMenu, articleTypeHelp);

		JMenuItem layoutHelp = new JMenuItem(new ShowLayoutHelp(bundle.getString("help.layouts")));
		addItem(helpMenu, layoutHelp);

		addItem(helpMenu, printShortCuts);
		helpMenu.add(new JSeparator());
		addItem(helpMenu, about);

		// Unlike the other items, this label is fixed in the code and not read from the bundle.
		JMenuItem console = new JMenuItem("Show java console");
		console.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				IOClient.setConsoleVisible(true);
			}
		});
		addItem(helpMenu, console);

		// When a connection to the server is made, reads server features to add Help links.
		// support.url must have the form title=url and is split at the first '='. For example
		// "Help=a=b" gives the title "Help" and the url "a=b". Both links go in at index 2, after
		// the article-type and layout help items. The site-map item is inserted after the support
		// item, so it ends up above it.
		AbstractManagerFactory.getDefaultEventManager().addConnectionListener(new ConnectionListener(){
			public void connectionEventOccurred(ConnectionEvent ce){
				// add correct URL after startup:
				if (ce.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
					try {
						String suppUrl =
							GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("support.url");
						if (!StringUtil.isEmpty(suppUrl) && suppUrl.indexOf("=") >= 0) {
							// get markup and url:
							String title = suppUrl.substring(0, suppUrl.indexOf("="));
							final String url = suppUrl.substring(suppUrl.indexOf("=") + 1);

							Action urlAction = new AbstractAction(title){
								public void actionPerformed(ActionEvent e){
									BrowserControl.displayURL(url);
								}
							};
							JMenuItem supportUrlItem = new JMenuItem(urlAction);
							addItem(helpMenu, supportUrlItem, 2);
						}

						String siteMapUrl =
							GUIConverter.getInstance().getCurrentRIOClientAPI().getFeature("siteMap.url");
						if (!StringUtil.isEmpty(siteMapUrl)) {
							final String url = siteMapUrl;

							Action urlAction = new AbstractAction(bundle.getString("help.sitemap.url")){
								public void actionPerformed(ActionEvent e){
									BrowserControl.displayURL(url);
								}
							};
							JMenuItem siteMapItem = new JMenuItem(urlAction);
							addItem(helpMenu, siteMapItem, 2);
						}

					} catch (Exception ex) {
						if (logger.isDebugEnabled()) {
							logger.debug("unable to add support menu-item", ex);
						}
					}
				}
			}
		});

		// favorites
		addItem(favorites, addToFavorites);
		addItem(favorites, editFavorites);
		favorites.add(new JSeparator());

		// The visible order of the bar. Debug and any addMenuItem entries are appended after the
		// hidden menu.
		this.add(fileMenu);
		this.add(editMenu);
		this.add(configMenu);
		this.add(favorites);
		this.add(helpMenu);
		// Hidden before it is added, so it never shows on the bar.
		invisible.setVisible(false);
		this.add(invisible);
		Util.createMnemonics(fileMenu);
		Util.createMnemonics(configMenu);
		Util.createMnemonics(helpMenu);
	}

	/**
	 * Registers for shortcut changes first, then adds the change listener to TaskContainer from a
	 * separate thread. Any exception there is swallowed, and the preview item then stays disabled.
	 * Thread.yield gives that thread a chance to run, but this method does not wait for it.
	 */
	private void setBehavior() {
		changeListener = this;
		AbstractManagerFactory.getDefaultKeyStrokeManager().addShortKeyListener(this);

		Thread thread = new Thread(){
			public void run(){
				try {
					TaskContainer.getInstance().addChangeListener(changeListener);
				} catch (Exception ex) {
					;
				}
			}
		};
		thread.start();
		Thread.yield();

		configShortKeys.addActionListener(new ShortKeyConfigAction(this));

		logoutAndExit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				MainFrame.getInstance().close();
			}
		});
		deleteCache.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				new EmptyCacheDialog();
			}
		});

		deleteAllInCache.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Runs a delete of the whole cache directly with a null event; the 0 and ""
				// arguments go through to the action unchanged.
				new DeleteCacheAction(DeleteCacheAction.ALL, 0, "")
					.actionPerformed(null);
			}
		});

		clearSectionParamCache.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				new ClearSectionParamCacheAction().actionPerformed(null);
			}
		});

		changePassword.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				new ChangePasswordDialog();
			}
		});

		wordIntegration.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				new WIConfig();
			}
		});
		generateTemplate.addActionListener(new GenerateWordTemplates(
			bundle.getString("config.generateTemplates")));

		updateCache.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				updateCachedElements();
			}
		});

		abortSearch.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				abortCurrentSearch();
			}
		});

		about.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				new HelpAboutWindow();
			}
		});
		printShortCuts.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				AbstractManagerFactory.getDefaultShortKeyManager().viewInBrowser();
			}
		});

		// favorites
		addToFavorites.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Does nothing when no editor is open. Otherwise the selected tab is cast to
				// TaskInterface, and its editor object is added to the favourites.
				if (TaskContainer.getInstance().getComponentCount() > 0) {
					TaskInterface ti = (TaskInterface) TaskContainer.getInstance().getSelectedComponent();
					AbstractManagerFactory.getDefaultFavoritesManager().addToFavorites(ti.getEditorObject());
				}
			}
		});

		editFavorites.addActionListener(new EditFavoritesAction());

		new ActionListener(){
			public void actionPerformed(ActionEvent e){
			}
		};
		// Stays disabled until addToFavoritesMenu adds the first favourite, and is disabled again
		// when removeFromFavorites empties the map.
		editFavorites.setEnabled(false);
		classicColors.addActionListener(new ColorAction("classic"));
		defaultColors.addActionListener(new ColorAction("default"));
		// Selects the radio button whose action command matches the stored scheme, ignoring case;
		// for example "Classic" selects classicColors. If nothing matches, neither button is
		// selected here.
		Enumeration buttons = colorGroup.getElements();
		String schema = AbstractManagerFactory.getDefaultGUIManager().getColorScheme();
		while (buttons.hasMoreElements()) {
			AbstractButton o = (AbstractButton) buttons.nextElement();
			if (o.getActionCommand().equalsIgnoreCase(schema)) {
				colorGroup.setSelected(o.getModel(), true);
			}
			else {
				colorGroup.setSelected(o.getModel(), false);
			}
		}
	}

	/**
	 * Appends the item straight to the bar, after the menus already on it.
	 */
	public void addMenuItem(JMenuItem item) {
		this.add(item);
	}

	/**
	 * Every item added through this helper gets the margin adjustment from BugFixes before it is
	 * added.
	 */
	private void addItem(JMenu menu, JMenuItem item) {
		BugFixes.fixMenuItemMargins(item);
		menu.add(item);
	}

	/**
	 * Inserts at a given position. The connection listener uses it to put links at a fixed place
	 * in Help.
	 */
	final void addItem(JMenu menu, JMenuItem item, int index) {
		BugFixes.fixMenuItemMargins(item);
		menu.add(item, index);
	}

	/**
	 * Enables the preview item only while a preview editor is selected.
	 */
	private void enableDisable() {
		// Called from stateChanged, so the preview item follows every change of tab in the task
		// container.
		if (TaskContainer.getInstance().getSelectedComponent() instanceof PreviewEditor) {
			filePreview.setEnabled(true);
		}
		else {
			filePreview.setEnabled(false);
		}
	}

	public JMenu getFileNewMenu() {
		return fileNewMenu;
	}

	/**
	 * GUIConverter's cache is refreshed before the managers' cache. If the first refresh throws,
	 * the second is skipped and the error is logged.
	 */
	private void updateCachedElements() {
		if (logger.isDebugEnabled()) {
			logger.debug("Starts refreshing cache");
		}
		try {
			GUIConverter.getInstance().refreshCache();
			AbstractManagerFactory.getInstance().refreshCache();
		} catch (Exception e) {
			logger.error("error when refreshing cache", e);
		}
	}

	/**
	 * Casts the selected archive tab, so the selected tab must be an AbstractArchivePanel.
	 */
	private void abortCurrentSearch() {
		((AbstractArchivePanel)ArchiveContainer.getInstance().getSelectedComponent()).abortSearch();
	}

	/**
	 * Items added here are cast to NewObjectAction by the File > New menu listener, so the action
	 * must be one.
	 */
	public void addtoFilenewMenu(Action a) {
		JMenuItem item = new JMenuItem(a);
		BugFixes.fixMenuItemMargins(item);
		fileNewMenu.add(item);
	}
	/**
	 * Each favourite opens an editor through a FetchInterfaceImpl that wraps the object. A
	 * LightArticle gets a 12 by 12 icon for its article type. If there is no such icon, or the
	 * object is not an article, the object's own small icon is used.
	 */
	public void addToFavoritesMenu(IOObject o){
		if(favoritesMap == null){
			favoritesMap = new HashMap();
		}
		//fetch proper iostructure
		JMenuItem item = new JMenuItem(new OpenEditorAction(o.getDescription(), new FetchInterfaceImpl(o)));
		Icon icon = null;
		if(o instanceof LightArticle){
			icon = IconUtil.getSmallArticleIcon(((LightArticle) o).getArticleType(), 12, 12);
		}
		if(icon == null){
			icon = o.getSIcon();
		}
		item.setIcon(icon);
		BugFixes.fixMenuItemMargins(item);
		favorites.add(item);
		favoritesMap.put(o, item);
		editFavorites.setEnabled(true);
	}
	/**
	 * Removes the entry from the map and its item from the menu, and disables Edit Favorites when
	 * no favourites remain. The map exists only after addToFavoritesMenu has run once.
	 */
	public void removeFromFavorites(IOObject o){
		favorites.remove((JMenuItem) favoritesMap.remove(o));
		if(favoritesMap.size() == 0){
			editFavorites.setEnabled(false);
		}
	}
	/**
	 * Unlike the Action overload, this records the item in shortkeys so later key reassignments
	 * update its accelerator.
	 */
	public void addtoFilenewMenu(ShortKey shortKey) {
		ShortKey s = shortKey;
		JMenuItem item = new JMenuItem(s.getAction());
		BugFixes.fixMenuItemMargins(item);
		item.setAccelerator(s.getKeystroke());
		fileNewMenu.add(item);
		shortkeys.put(new Integer(shortKey.getKey()), item);
	}


	/**
	 * Replaces any earlier new-articles menu and inserts the new one at index 1, right after File
	 * > New, which sits at index 0.
	 */
	public void addNewArticlesMenu(JMenu menu) {
		if (newArticlesMenu != null) {
			fileMenu.remove(newArticlesMenu);
		}
		fileMenu.add(menu, 1);
		newArticlesMenu = menu;

	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		enableDisable();
	}


	/**
	 * Shows the key as an accelerator and records the item under the key's id. It does not apply
	 * the margin adjustment; addItem does that when the item is placed in a menu.
	 */
	private JMenuItem createJMenuitem(ShortKey key) {
		JMenuItem item = new JMenuItem(key.getAction());
		item.setAccelerator(key.getKeystroke());
		shortkeys.put(new Integer(key.getKey()), item);
		return item;

	}

	/**
	 * Scans the map for the changed id and loads the new keystroke from the KeyStrokeManager. For
	 * example, an event with id 2 updates the Save item. Ids that are not in the map change
	 * nothing, and errors are only printed.
	 */
	public void shortKeyChanged(ShortKeyEvent e) {
		int keyID = e.getIdentificator();
		for (Iterator it = shortkeys.keySet().iterator(); it.hasNext();) {
			Integer mapID = (Integer) it.next();

			if (keyID == mapID.intValue()) {
				try {
					JMenuItem item = (JMenuItem) shortkeys.get(mapID);
					item.setAccelerator(
						AbstractManagerFactory.getDefaultKeyStrokeManager().getKeyStroke(mapID));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs only when the debugmenu property parses as true. Every entry opens a viewer or runs an
	 * action. An extra item is added only if a plugin class can be loaded by name; any Throwable
	 * while loading it leaves that item out, and errors while creating the instance are ignored.
	 */
	private void initializeDebugMenu(){
		String prop = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty(DEBUGMENU);
		if(Util.getBoolean(prop)){
			JMenu debugMenu = new JMenu("Debug");

			// SubScription menu
			JMenuItem subscribe = new JMenuItem("view subscription");
			subscribe.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					new DebugOutputWindow(SubscribeManager.getInstance());
				}
			});
			debugMenu.add(subscribe);

			// LockManager menu
			JMenuItem lock = new JMenuItem("view locks");
			lock.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					new DebugOutputWindow(LockManager.getInstance());
				}
			});
			debugMenu.add(lock);
			JMenuItem events = new JMenuItem("view eventlisteners");
			events.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					new DebugOutputWindow(AbstractManagerFactory.getDefaultEventManager());
				}
			});
			debugMenu.add(events);

            JMenuItem logger = new JMenuItem("View logging levels");
            logger.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    new Log4JAdmin(MainFrame.getInstance());
                }
            });
            debugMenu.add(logger);
			JMenuItem gc = new JMenuItem("GC");
			gc.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					System.gc();
				}
			});
			debugMenu.add(gc);

			add(debugMenu);
			try {
				final Class tmp = Class.forName("com.drasatia.esh.studio.StudioPlugin");
				JMenuItem bsh = new JMenuItem("bsh");
				bsh.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						try {
							tmp.newInstance();
						} catch (Exception ex) {
						}
					}
				});
				debugMenu.add(bsh);

			} catch (Throwable t) {
			}

		}
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, which is unchecked, so
	 * field initializers can call this without a try block.
	 */
	static Class classForName(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Cache for the class object, filled the first time the logger initializer or getInstance
	 * needs it.
	 */
	static Class ioMenuClass;


	/**
	 * Stores the chosen scheme through GUIManagerImpl, then shows an information dialog with a
	 * single button and ignores its result. It is an inner class because it reads the bundle.
	 */
	class ColorAction implements ActionListener {
		String actionCommand;
		public ColorAction(String actionCommand){
			this.actionCommand = actionCommand;
		}
		public void actionPerformed(ActionEvent e){
				GUIManagerImpl.getInstance().setColorScheme(actionCommand);
				 JOptionPane.showConfirmDialog(MainFrame.getInstance(),bundle.getString("config.settings_changed.message"),"",JOptionPane.DEFAULT_OPTION);
		}
	}

	/**
	 * Acts on the component that held focus when the Edit menu last opened, not on the current
	 * focus owner. If that component is null or not Undoable, the exception is swallowed and
	 * nothing happens. After a successful undo or redo, focus is given back to it.
	 */
	private static class UndoRedo extends AbstractAction {
		private int type = UNDO;
		private final IOMenu menu;
		public UndoRedo(IOMenu menu,int type, String name, Icon icon){
			super(name, icon);
			this.menu = menu;
			this.type = type;
		}
		public void actionPerformed(ActionEvent e){
			try {
				Undoable undoable = (Undoable) menu.focusedComponent;
				switch (type) {
					case UNDO :
						undoable.undo();
					break;
					case REDO :
						undoable.redo();
					break;
				}

				menu.focusedComponent.requestFocus();

			} catch (Exception ex) {

			}

		}
	}

	 /**
	  * Returns the wrapped object unchanged. The favourites menu hands one of these to
	  * OpenEditorAction.
	  */
	 class FetchInterfaceImpl implements FetchInterface{
		private Object o;
		public FetchInterfaceImpl(Object obj){
			o = obj;
		}
		public Object getElement(){
			return o;
		}
	}

	/**
	 * Each click opens a new ShortKeyDialog on the main frame.
	 */
	static class ShortKeyConfigAction extends AbstractAction {
		private final IOMenu menu;
		ShortKeyConfigAction(IOMenu menu){
			this.menu = menu;
		}
		public void actionPerformed(ActionEvent e){
			new ShortKeyDialog(MainFrame.getInstance());
		}
	}
}
