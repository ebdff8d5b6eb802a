/*
 * Hosts every open editor as a tab in one shared, bottom-tabbed pane. At start-up, initialize
 * reads the config file's "component" keys in sorted order and creates one instance of each class
 * to register its menu, toolbar entry and new-object action; it also records editor type to class
 * name in a map. openEditor loads the full object and hands it to createNewObject, which brings an
 * existing tab for the same type and id to front, enforces the tab limit, builds a fresh editor
 * from the map and adds it as a tab. Selection changes keep a stack of recently selected editors
 * and the task panel's background in step. Deletion events close matching tabs. Reopening saved
 * editors runs with the initializing flag set, and command-line opening starts only after that.
 */
package neo.client.gui.taskContainer;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import neo.client.action.CloseEditorAction;
import neo.client.action.NewObjectAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.ConnectionEvent;
import neo.client.event.ConnectionListener;
import neo.client.event.ECSEvent;
import neo.client.event.ECSEventListener;
import neo.client.event.ECSObjectEvent;
import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.exceptions.InternalClientException;
import neo.client.exceptions.ServerException;
import neo.client.exceptions.SessionException;
import neo.client.gui.MainFrame;
import neo.client.gui.archiveContainer.ArchiveContainer;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.ioswing.IOJTabbedPane;
import neo.client.gui.components.ioswing.IOJToolBar;
import neo.client.gui.components.menu.IOMenu;
import neo.client.gui.components.menu.MenuUtil;
import neo.client.gui.config.ReopenObjectsInterface;
import neo.client.gui.config.ShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOObjectUtil;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.ioObjects.UserAccessible;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.PropertiesReader;
import neo.client.gui.util.ReopenObjectHelper;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.TabbedPaneDndSelector;
import neo.client.gui.util.TagRemover;
import neo.client.gui.util.Util;
import neo.client.gui.util.bugfix.WinTabbedPaneUI15Fix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ShortKeyManager;
import neo.client.util.images.IconUtil;
import neo.util.Reflector;
import neo.util.StringUtil;

import org.apache.log4j.Category;

/**
 * The central taskcontainer for all ECS objects. Reads the config file for what editor
 * should be loaded for the different ECS objects.
 */
public class TaskContainer extends IOJTabbedPane implements
                                                   VisualConstants,
                                                   ChangeListener,
                                                   ReopenObjectsInterface,
                                                   ECSEventListener,
                                                   ConnectionListener {

    /**
     * Key prefix that marks a config entry as an editor class; initialize skips every other key.
     */
    public static final String COMPONENT = "component";
    /**
     * Passed to ReopenObjectHelper together with this container when reopening is enabled.
     */
    public static final String REOPENFILE = "editor_reopen";

    /**
     * Properties resource that initialize reads through PropertiesReader to find the editor
     * classes.
     */
    private final String CONFIG_FILE = "work-region.properties";
    /**
     * Integer editor type (from each loaded component's getEditorType) to the class name from the
     * config; createNewObject can only build editors for types present here.
     */
    private HashMap map;
    /**
     * Singleton instance, created lazily by getInstance.
     */
    private static TaskContainer taskContainer;
    /**
     * Read from the "reopenEditors" property in initialize; decides whether saved editors are
     * restored or command-line listening starts at once.
     */
    private boolean reopen = true;
    /**
     * True during start-up and while setElementsToReopen restores tabs; while set, createNewObject
     * shows no beep and no limit dialogs.
     */
    private boolean initializing = true;
    /**
     * Editors in order of last selection, most recent on top; stateChanged removes the selected
     * editor before pushing it, so that path leaves one entry per editor.
     */
    private Stack objectStack;
    /**
     * Null until a connection event creates it reflectively, and only when the feature flag is on;
     * the selection listener then drives it through Reflector.
     */
    Object tansaClient;
    /**
     * The class is resolved through loadClass on first use and cached in taskContainerClass, which
     * getInstance also uses as its lock.
     */
    private static Category LOGGER = Category.getInstance(
            TaskContainer.taskContainerClass == null
            ? (TaskContainer.taskContainerClass = loadClass("neo.client.gui.taskContainer.TaskContainer"))
            : TaskContainer.taskContainerClass);
    
    /**
     * Lock shared by openEditor and createNewObject; openEditor calls createNewObject while
     * holding it, which works because Java monitors are reentrant.
     */
    private final Object sync = new Object();
    
    static Class taskContainerClass;

    /** 
     * TaskContainer in Singleton
     */
    public static TaskContainer getInstance() {
        // The null check is repeated inside the lock on the class object, so two threads racing
        // here build only one instance.
        if (taskContainer == null) {
        	Class c;
            if (taskContainerClass == null) {
                c = taskContainerClass = loadClass("neo.client.gui.taskContainer.TaskContainer");
            } else {
                c = taskContainerClass;
            }
            synchronized (c) {
                if (taskContainer == null) {
                    taskContainer = new TaskContainer();
                }
            }
        }
        return taskContainer;
    }


    /**
     * Constructor
     */
    private TaskContainer() {
        super(JTabbedPane.BOTTOM);
        
        // On Windows with a Java runtime newer than 1.4, a replacement tab UI is installed before
        // any tabs are added.
        if (System.getProperty("os.name").startsWith("Win") && Util.isJavaHigherThan14()) {
            setUI(new WinTabbedPaneUI15Fix());
        }

        
        // The static field is assigned only after initialize has returned.
        initialize();
        taskContainer = this;
    }

    /**
     * Initialize this component
     */
    public void initialize() {
        // Created before the change listener is registered, because stateChanged pushes onto it.
        objectStack = new Stack();

        addChangeListener(this);
        // A right click anywhere on the pane opens a popup holding one close-editor action.
        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                if (Util.isRightClick(e)) {
                    JPopupMenu p = new JPopupMenu("test") {

                        // keeps the popup inside the main frame
                        public void show(Component invoker,
                                         int x,
                                         int y) {
                            super.show(invoker, x, y);

                            // The popup is shown once first, so that its real size and screen
                            // position can be measured before it is repositioned.
                            int newX = x;
                            int newY = y;
                            int xMin = 0;
                            int yMin = 0;

                            Point onScreen = MainFrame.getInstance()
                                    .getLocationOnScreen();
                            // When the main frame sits partly off-screen at a negative coordinate,
                            // that offset is taken out, so the test below measures from the
                            // frame's own edge.
                            if (onScreen.x < 0) {
                                xMin = onScreen.x;
                            }
                            if (onScreen.y < 0) {
                                yMin = onScreen.y;
                            }

                            // Example: frame at y 0 with height 600, popup 100 high shown at
                            // screen y 550; 100 + 550 - 0 = 650 > 600, so the popup moves up by
                            // its own height.
                            if (getSize().height + getLocationOnScreen().y
                                - yMin
                                > MainFrame.getInstance().getSize().height) {
                                newY -= getSize().height;
                            }
                            if (getSize().width + getLocationOnScreen().x
                                - xMin
                                > MainFrame.getInstance().getSize().width) {
                                newX -= getSize().width;
                            }
                            // Hidden and shown again at the corrected point; if neither test
                            // fires, it reappears where it was.
                            setVisible(false);
                            super.show(invoker, newX, newY);
                        }
                    };
                    p.add(new CloseEditorAction("close", false, false));
					p.show(TaskContainer.getInstance(), e.getX(), e.getY());
                }
            }
        });

        // Registers for connection events; connectionEventOccurred then subscribes this container
        // to server events.
        AbstractManagerFactory.getDefaultEventManager()
                .addConnectionListener(this);

        map = new HashMap();
        initShortKeys();
        try {

            Properties prop = PropertiesReader.readProperties(CONFIG_FILE, true);

            // sort the properties
            ArrayList al = new ArrayList(prop.keySet());
            Collections.sort(al);
            Iterator i = al.iterator();

            while (i.hasNext()) {
                String key = (String) i.next();

                if (key.startsWith(COMPONENT)) {
                    // Each entry has its own try, so a class that fails to load or cast is printed
                    // and skipped while the others still load.
                    try {
                        JComponent comp = (JComponent) Class.forName(prop.
                                getProperty(key)).newInstance();

                        TaskInterface task = (TaskInterface) comp;

                        JMenu menu = task.getTaskMenu();
                        // Empty or missing menus are not added; non-empty ones go in at menu
                        // position 2, and those that are ChangeListeners also get tab selection
                        // changes.
                        if (menu != null && menu.getMenuComponentCount() > 0) {
                            IOMenu.getInstance().add(menu, 2);
                            if (menu instanceof ChangeListener) {
                                addChangeListener((ChangeListener) menu);
                            }
                        }

                        // HashMap.put overwrites, so a later key with the same editor type
                        // replaces the class of an earlier one.
                        map.put(new Integer(task.getEditorType()),
                                prop.getProperty(key));

                        if (task instanceof Editor) {
                            Editor editor = (Editor) task;
                            if (editor.addtoFilenewMenu()) {
								// ArticleEditorImpl gets a new-object entry wrapped in a ShortKey,
								// plus a listener that rebuilds the new-articles submenu each time
								// article types are downloaded.
								if (editor instanceof ArticleEditorImpl) {
									ShortKey newArticle = new ShortKey(new NewObjectAction(task.getEditorType(), editor.getFilenewMenuTitle(), Util.getSmallObjectIcon(task.getEditorType())), true, false, (JComponent)MainFrame.getInstance().getContentPane(), 1, "shortkey.newArticle.description", 12);
									IOMenu.getInstance().addtoFilenewMenu(newArticle);								
									
									// Special case: dynamic menu items for predefined articletypes
									AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(new StaticFieldListener() {

										public void staticFieldEventOccurred(StaticFieldEvent e) {
											
											if (e.getType() == StaticFieldEvent.ARTICLE_TYPES_DOWNLOADED) {
												ResourceBundle actionBundle = ECSResourceBundle.getECSBundle("ActionBundle");
												IOMenu.getInstance().addNewArticlesMenu(MenuUtil.getNewArticlesMenu(actionBundle.getString("menu.newarticle")));
											}
										}									
									});
								} else {
									IOMenu.getInstance().addtoFilenewMenu(new NewObjectAction(task.getEditorType(), editor.getFilenewMenuTitle(), Util.getSmallObjectIcon(task.getEditorType())));							
								}
                            }
                        }

                        // Every loaded component gets a toolbar entry, whether or not it is an
                        // Editor.
                        IOJToolBar.getInstance().add(task);

                    } catch (Exception e) {
                        System.err.println(
                                "Error TaskContainer.constructor   Could not load component: " +
                                prop.getProperty(key));
                        System.err.println(e.toString());
                        e.printStackTrace();
                    }
                }
            }

            // Run once, after all entries, so that drag-and-drop setup and mnemonics cover the
            // full toolbar and new-object menu.
            IOJToolBar.getInstance().addDnd();

            Util.createMnemonics(IOMenu.getInstance().getFileNewMenu());

            // Registered after the components' menus, so it runs after any menu listeners that
            // were added above.
            addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    if (TaskContainer.this.getSelectedIndex() >= 0) {
                        TaskContainer.this.setVisible(true);
                        MainFrame.getInstance().getTaskPanel().setOpaque(true);
                        MainFrame.getInstance().getTaskPanel().setBackground(
                                TaskContainer.this.getSelectedComponent().
                                getBackground());

                        int sel = TaskContainer.this.getSelectedIndex();
                        // Only the PictureEditor at the selected index gets select(true); every
                        // other PictureEditor gets select(false).
                        for (int i = 0; i < TaskContainer.this.getTabCount();
                                     i++) {
                            if (TaskContainer.this.getComponentAt(i) instanceof
                                PictureEditor) {
                                if (sel != i) {
                                    ((PictureEditor) TaskContainer.this.
                                     getComponentAt(i)).select(false);
                                } else {
                                    ((PictureEditor) TaskContainer.this.
                                     getComponentAt(i)).select(true);
                                }
                            }

                        }
                        // The client object is enabled only while an ArticleEditor is selected,
                        // and that editor is then passed to it.
                        if (tansaClient != null) {
                            Reflector.invoke("setEnabled",
                                    new
                                    Boolean(TaskContainer.this.getSelectedComponent() instanceof ArticleEditor),
                                    tansaClient);
                            if (TaskContainer.this.getSelectedComponent() instanceof ArticleEditor) {
                                Reflector.invoke("setEditor",
                                        (ArticleEditor) TaskContainer.this.
                                        getSelectedComponent(),
                                        tansaClient);
                            }
                        }
                    }
                    //no tabs
                    else {
                        // With no tab selected, the panel falls back to a colour from the GUI
                        // manager and turns non-opaque.
                        MainFrame.getInstance().getTaskPanel().setBackground(
                                AbstractManagerFactory.getDefaultGUIManager().
                                getColor(19));
                        MainFrame.getInstance().getTaskPanel().setOpaque(false);
                    }


                }
            });
        } catch (Exception e) {
            System.err.println("Error TaskContainer.constructor");
            System.err.println(e.toString());
            e.printStackTrace();
        }

        String bool = AbstractManagerFactory.getDefaultPropertyManager().
                      getProperties().getProperty("reopenEditors");
        // true is passed as the default for when the property is missing.
        reopen = Util.getBoolean(bool, true);

        //listen to command line parameters
        if (reopen) {
            // With reopen on, command-line opening starts only in setElementsToReopen, after the
            // saved objects are open. Otherwise initializing ends and it starts now.
            new ReopenObjectHelper(this, REOPENFILE);
        } else {
            initializing = false;
            CmdLineOpener.getInstance().startListening();
        }

        // Attaches drag-and-drop tab selection to this pane.
        new TabbedPaneDndSelector(this);
    }


    /**
     *    erzeuge short keys
     */
    private void initShortKeys() {
         // Registers shortcuts of the TASK category through ShortKeyHelper, starting from an empty
         // list.
         ArrayList keys = new ArrayList();
           
         new ShortKeyHelper(ShortKeyManager.TASK, keys);
    }
    
    
    /**
     *   Open the passed iobject.
     *
     */
    public void openEditor(IOObject io) throws ServerException,
                                        IllegalAccessException,
                                        InternalClientException, SessionException, RemoteException {

    	synchronized (sync) {
    		
    		JComponent comp = null;

	        // The passed object may be partial; the full object is fetched by type, id and
	        // publication id before an editor is built.
	        IOObject object = GUIConverter.getInstance().getFull(io.getType(),
	                io.getId(), io.getPublicationId());
	
	        if (object == null) {
	            throw new InternalClientException(
	            		InternalClientException.OBJECT_LOADING_FAILURE,
	                    "TaskContainer.openEditor",
	                    null);
	        }
	        
	        createNewObject(object);
    	}
    }


    /**
     * Returns true if the passed object is already opened in another editor.
     * The open editor is brought to front.
     */
    private boolean checkExistingEditors(IOObject object) {

        // An id of -1 never matches, so each new unsaved object gets its own tab.
        if (object.getId() == -1) {
            return false;
        }

        // Every child is cast to TaskInterface, so all children must implement it; the first child
        // with the same editor type and id is selected.
        Component[] components = getComponents();

        if (components != null) {
            for (int i = 0; i < components.length; i++) {
                TaskInterface task = (TaskInterface) components[i];

                if (task.getEditorType() == object.getType() &&
                        task.getObjectId() == object.getId()) {
                    setSelectedComponent(components[i]);
                    return true;
                }
            }
        }

        return false;
    }


    /**
     *       Create and open new ECS editor 
     *
     */
    public void createNewObject(IOObject object) throws InternalClientException,
        IllegalAccessException {

    	synchronized (sync) {
    		
    		//Check read rights for sections
			if (object instanceof IOSection) {
				UserAccessible ua = (UserAccessible) object;
				if (!(ua.isReader())) {
					ResourceBundle actionBundle = ECSResourceBundle.getECSBundle("ActionBundle");
		            new ErrorWindow(MainFrame.getInstance(), actionBundle.getString("openEditor.error.title"), actionBundle.getString("openEditor.error.rights"), actionBundle.getString("openEditor.error.buttonText"), false, true, null);
		            return;					
				}
			}
			
    		
    		ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");
    		
	        // The limit is measured on the current tab count, before the new tab is added.
	        int tabCountWarn = checkTabCount();
	        
	        JComponent comp = null;
	        
	        // An object that is already open is only brought to front, even when the limit is
	        // reached.
	        if (checkExistingEditors(object)) {
	            return;
	        } 
	
	        // At 24 or more tabs the object is refused; the beep and dialog are skipped while
	        // initializing, so extra objects during reopening are dropped without notice.
	        if (tabCountWarn == -1) {

	        	if (!initializing) {
		            Toolkit.getDefaultToolkit().beep();
		            new ErrorWindow(MainFrame.getInstance(), 
		            		errorBundle.getString("error.objectlimit.title"), 
		            		errorBundle.getString("error.objectlimit.message"), 
		            		errorBundle.getString("dialog.button.ok"), 
		            		false, false, null);
	        	}
	            return;
	        }
	
	        // The class comes from the type map; ClassNotFoundException and InstantiationException
	        // become InternalClientException, while IllegalAccessException propagates as declared.
	        try {
	            Integer i = new Integer(object.getType());
	            String s = (String) map.get(i);
	            comp = (JComponent) Class.forName(s).newInstance();
	        } catch (ClassNotFoundException e) {
	            throw new InternalClientException(
	    				InternalClientException.CLASS_MAPPING_FAILURE,
	                    "TaskContainer.openEditor",
	                    e);
	        } catch (InstantiationException e) {
	            throw new InternalClientException(
	    				InternalClientException.CLASS_INSTANTIATION_FAILURE,
	                    "TaskContainer.openEditor",
	                    e);
	        }
	        TaskInterface task = (TaskInterface) comp;
	
	        // The editor must be initialized before its title, icon and tooltip are read below.
	        task.initialize(object);
	
	        Icon icon = Util.getMediumObjectIcon(task.getEditorType());
	        //Special ArticleType Icons
	        if (task.getEditorType() == 2) {
	        	Icon tmpI = IconUtil.getSmallArticleIcon(((IOArticle) task.getEditorObject()).getArticleType(), 16, 16);
	        	if (tmpI != null) {
	        		icon = tmpI;
	        	}
	        }      
	        
	        // Added with an empty title, which setTitleAtComponent then shortens and cleans.
	        addTab("", icon, comp, task.getTabToolTipText());
	        setTitleAtComponent(task, task.getTabTitle());
	        setSelectedComponent(comp);
	
	        //Tab background color
	        int pos = getTabCount() - 1;
	        setBackgroundAt(pos, comp.getBackground());
	        MainFrame.getInstance().getTaskPanel().setBackground(comp.getBackground());        
	
	        // Example: with 19 open tabs, checkTabCount returns 1, so the 20th opens and a warning
	        // follows; at 24 the object is refused above.
	        if (!initializing && tabCountWarn == 1) {
	            new ErrorWindow(MainFrame.getInstance(), 
	            		errorBundle.getString("warning.objectlimit.title"), 
	            		errorBundle.getString("warning.objectlimit.message"), 
	            		errorBundle.getString("dialog.button.ok"), 
	            		false, false, null);
	        }
	        
    	}
    }


    /**
     * Returns -1 when no tab may be added (24 or more), 1 when a tab may be added with a warning
     * (19 to 23), otherwise 0.
     */
    private int checkTabCount() {
        if (getTabCount() >= 24) {
            return -1;
        } else if (getTabCount() >= 19) {
            return 1;
        }

        return 0;
    }


    /**
     * Stops at the first editor holding a lock.
     */
    public boolean hasComponentsLock() {
        for (int i = 0; i < getComponentCount(); i++) {
            TaskInterface comp = (TaskInterface) getComponentAt(i);
            if (comp.hasLock()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Each editor closes itself, but its tab stays in the pane.
     */
    public void closeComp() {
        for (int i = 0; i < getComponentCount(); i++) {
            TaskInterface comp = (TaskInterface) getComponentAt(i);
            comp.closeComp();
        }
    }


    /**
     * ChangeListn for TaskPanes
     */
    public void stateChanged(ChangeEvent e) {
        // On selection, the tab-traversal action runs at once, then the selected editor moves to
        // the top of the stack; with no selection, focus goes to the archive container.
        if (getInstance().getSelectedIndex() >= 0) {
            
		 	(new TraversTabAction(this, JComponent.WHEN_IN_FOCUSED_WINDOW, this)).actionPerformed(new ActionEvent(this, 0, ""));
		 	
            objectStack.remove(getSelectedComponent());
            objectStack.push(getSelectedComponent());
        } else {
            ArchiveContainer.getInstance().requestFocus();
        }


    }


    /**
     * Every locked editor is tried even after a failure; the result is false if any release
     * failed.
     */
    public boolean releaseComponentsLock() {
        boolean releaseOk = true;
        for (int i = 0; i < getComponentCount(); i++) {
            TaskInterface comp = (TaskInterface) getComponentAt(i);
            if (comp.hasLock()) {
                if (!comp.releaseLock()){
                    releaseOk = false;
                }
            }
        }
        return releaseOk;
    }

    /**
     * set the title of the component but cut it, when it is too long
     */
    public void setTitleAtComponent(TaskInterface task, String title) {

        // A null title leaves the current tab title unchanged.
        if (title == null) {
            return;
        }
        
        // Example: a 50-character title becomes its first 37 characters plus "...", which is 40 in
        // all. Characters are counted before &amp; and tags are removed.
        if (title.length() > 40) {
            title = title.substring(0, 37) + "...";
        }

        // "&amp;" is decoded first, then tags are removed from the result.
        title = parseInText(title);
        title = TagRemover.getInstance().removeTags(title, true);
        
        // The task is cast to Component, so it must be a tab of this pane.
        super.setTitleAtComponent((Component) task, title);
    }
    
    
    public void setIconAtSelectedTab(Icon icon) {
        
        // A null icon is ignored; otherwise the icon goes to whichever tab is currently selected.
        if (icon == null) {
            return;
        }
        super.setIconAt(getSelectedIndex(), icon);
    }
    
    
    private String parseInText(String text) {
        
        // Null becomes the empty string; only "&amp;" is decoded, and other entities stay as they
        // are.
        if (text == null) {
            text = "";
        }
        
        text = StringUtil.replaceString(text, "&amp;", "&");
        
        return text;
    }

    public void remove(Component c) {
        
        // The index is taken before removal. Example: removing tab 1 of 5 selects the tab that
        // moved into slot 1, while removing tab 4 leaves 4 tabs and selects index 3.
        int index = findIndexOfComponent(c);
        
        super.remove(c);
        
        if (index >= getTabCount()) {
            index = getTabCount() - 1;
        }
        
        // A component that was not found (-1), or a pane left empty, selects nothing.
        if (index >= 0) {
            setSelectedIndex(index);
            getComponentAt(index).requestFocus();
        }
        
    }

    /**
     * Goes through remove(Component), so the same selection adjustment applies.
     */
    public void remove(int i) {
        Component c = getComponentAt(i);
        remove(c);
    }

    /**
     * Matches by identity; every child is cast to TaskInterface on the way.
     */
    private int findIndexOfComponent(Component c) {
        for (int i = 0; i < getComponentCount(); i++) {
            TaskInterface comp = (TaskInterface) getComponentAt(i);
            if (comp == c) {
                return i;
            }
        }
        return -1;
    }


    public void requestFocus() {

        // Focus goes to the selected editor, or to the archive container when no tab is selected.
        if (getInstance().getSelectedIndex() >= 0) {
            getInstance().getSelectedComponent().requestFocus();
        } else {
            ArchiveContainer.getInstance().requestFocus();
        }
    }


    /**
     *   Returns an ArrayList with all ecs objects (IOObect)
     *   which have to be reopened when this editor starts again
     *
     *
     */
    public ArrayList getElementsToReopen() {

        // One editor object per child, in child order.
        ArrayList list = new ArrayList();

        for (int i = 0; i < getComponentCount(); i++) {

            TaskInterface task = (TaskInterface) getComponent(i);

            list.add(task.getEditorObject());
        }

        return list;
    }


    /**
     * set the elements to reopen that where reopened from the config file
     */
    public void setElementsToReopen(ArrayList ioobjects) {
        
        initializing = true;
        // Goes from the last element to the first; since each new tab is selected, the first
        // element normally ends up selected.
        for (int i = ioobjects.size() - 1; i >= 0; i--) {
            try {
                createNewObject((IOObject) ioobjects.get(i));
            } catch (Exception ex) {
                // A failing object is printed and skipped, so the rest are still opened.
                ex.printStackTrace();
            }
        }
        initializing = false;

        // Command-line opening starts only after the saved objects have been restored.
        CmdLineOpener.getInstance().startListening();
    }
    
    /**
     * Returns the live stack, not a copy.
     */
    public Stack getTaskStack() {
        return objectStack;
    }

	public void handleEvent(ECSEvent e) {
		
		if (e instanceof ECSObjectEvent) {
			ECSObjectEvent event = (ECSObjectEvent) e;

			// Only OBJECT_DELETED object events are handled; the components array is a snapshot,
			// so closing tabs inside the loops skips none.
			if (event.getEventType() == ECSObjectEvent.OBJECT_DELETED) {
			    Component[] components = getComponents();
		        if (components != null) {
		        		
		        	// Entity deleted event
		        	if (e.getObjectType() == IOObject.OBJECT_ENTITY_TYPE) {
			            // An entity deletion matches any editor of an entity type by id alone;
			            // other deletions need both the same type and the same id.
			            for (int i = 0; i < components.length; i++) {
			                TaskInterface task = (TaskInterface) components[i];
			                if (IOObjectUtil.isEntityObject(task.getEditorType()) && task.getObjectId() == e.getObjectId()) {
			                	AbstractTaskPanel atp = (AbstractTaskPanel) task;
			                	atp.removeFromTaskContainer();
			                }
			            }		        		
		        	} else {
			            for (int i = 0; i < components.length; i++) {
			                TaskInterface task = (TaskInterface) components[i];
	
			                if (task.getEditorType() == e.getObjectType() && task.getObjectId() == e.getObjectId()) {
			                	AbstractTaskPanel atp = (AbstractTaskPanel) task;
			                	atp.removeFromTaskContainer();
			                }
			            }		        		
		        	}
		        }				
			}
		}
	}
    
    public void connectionEventOccurred(ConnectionEvent e)
    {
        // Runs on each connect event, subscribing again with the range 0 to Integer.MAX_VALUE.
        if (e.getType() == ConnectionEvent.CONNECTED_TO_SERVER) {
            try {
                AbstractManagerFactory.getDefaultEventManager().subscribe(this,
                                                                          0,
					Integer.MAX_VALUE);

        		// The feature flag defaults to false; any failure in subscribing or creating the
        		// client object is logged and leaves the field as it was.
        		boolean tansaActive = Util.getBoolean(AbstractManagerFactory.getDefaultPuclicationManager().getFeature("tansa.enable"), false);
        		
        		if (tansaActive) {
        			tansaClient = Class.forName("com.drasatia.tansa.TansaClient").newInstance();
        			if (LOGGER.isDebugEnabled()) {
        				LOGGER.debug("Tansaclient created");
        			}
        		}
            } catch (Exception f) {
                LOGGER.error("", f);
            }


        }
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so it can be used inside
     * static field initializers.
     */
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
