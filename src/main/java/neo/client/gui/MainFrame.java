/*
 * Builds and runs the application's single main window: a horizontal split pane with an
 * archive/clip vertical split on the left and the task container plus a vertical toolbar on the
 * right, above a status bar, with the menu bar attached. Construction runs in a fixed order (split
 * panes created, components placed, then short keys, icon, close handling and saved size), because
 * later steps read the split panes and borders set up earlier. The static split-pane fields are
 * shared with the nested divider-cycling action. Closing the window, whether from the frame or the
 * Mac quit handler, goes through close(), which saves state before logging out and exiting.
 */
package neo.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

import neo.client.action.ChangeWindowFocusAction;
import neo.client.action.CloseEditorAction;
import neo.client.action.FocusArticleSectionTable;
import neo.client.action.InitialFocusAction;
import neo.client.action.TraverseEditorsAction;
import neo.client.action.TraverseFocusAction;
import neo.client.action.TraverseIOJTabbedPaneAction;
import neo.client.action.UniversalCopyAction;
import neo.client.action.UniversalCutAction;
import neo.client.action.UniversalObjectToClipboardAction;
import neo.client.action.UniversalPasteAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.archiveContainer.ArchiveContainer;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.components.StatusBar;
import neo.client.gui.components.ioswing.IOJDialog;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJTabbedPane;
import neo.client.gui.components.ioswing.IOJToolBar;
import neo.client.gui.components.menu.IOMenu;
import neo.client.gui.config.ShortKey;
import neo.client.gui.config.UnicodeCharmapConfigurable;
import neo.client.gui.config.UserconfShortKey;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.taskContainer.TaskContainer;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.managers.ShortKeyManager;

import org.apache.log4j.Category;

public class MainFrame extends JFrame
{

  private static Category logger = Category.getInstance(MainFrame.class);

  private ResourceBundle bundle;
  /**
   * File name, resolved against the user home catalog, that holds the saved window height and
   * width as two ints.
   */
  private String sizeConfigFile = "window.dat";
  /**
   * Static so that getCenterSplitPane and the static nested SplitPaneCyclerAction can reach it;
   * createComponents replaces it each time it runs.
   */
  private static JSplitPane center;
  private static JSplitPane west;
  private JPanel taskPanel;
  private static MainFrame mainFrame;
  private ShortKeyHelper helper;
  private int traverseCounter = 0;
  private Border taskBorder, clipBorder, archiveBorder;
  UnicodeCharmapConfigurable unicodeConfigurable;

  /**
   * Creates the frame lazily on the first call and returns the same one afterwards; the second
   * null check inside the lock stops a thread that waited on the lock from building another frame
   * after one was made.
   */
  public static MainFrame getInstance()
  {
    if(mainFrame == null)
    {
      synchronized(MainFrame.class)
      {
        if(mainFrame == null)
            mainFrame = new MainFrame();
      }
    }
    return mainFrame;
  }

  private MainFrame()
  {
    // Assigned before initialize runs, so the getInstance calls made during setBehavior return
    // this frame instead of starting a second construction.
    mainFrame = this;
    initialize();
  }

  private void initialize()
  {
    bundle = ECSResourceBundle.getECSBundle("IOClientBundle");
    setTitle(bundle.getString("frame.title"));

    // Order matters: buildHierarki places the split panes made by createComponents, and
    // setBehavior binds a key to center and reads borders that buildHierarki set.
    createComponents();
    buildHierarki();
    setBehavior();
  }

  /**
   * Produces "<publication name> (<user>)   -   <frame title>"; if the publication or user lookup
   * throws, whatever was appended so far is kept and the bundle title is still added.
   */
  public void setTitleWithName()
  {
      StringBuffer title = new StringBuffer();
      try
      {
          title.append(AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getName());
          title.append(new StringBuffer().append(" (").append(GUIConverter.getInstance().getUsername()).append(")   -   ").toString());
      }
      catch(Exception ex) {}
      title.append(bundle.getString("frame.title"));
      setTitle(title.toString());
  }

  public static JSplitPane getCenterSplitPane()
  {
    return center;
  }

  public JPanel getTaskPanel()
  {
    return taskPanel;
  }

  private void createComponents()
  {
    center = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    west = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  }

  /**
   * The left split holds the archive container on top and the clip container below; the right side
   * of the main split is taskPanel, the task container with the toolbar docked east.
   */
  private void buildHierarki()
  {
    ArchiveContainer.getInstance().setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(13750737), new Color(8355711)));
    west.setLeftComponent(ArchiveContainer.getInstance());
    ClipContainer.getInstance().setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(13750737), new Color(8355711)));
    west.setRightComponent(ClipContainer.getInstance());
    configureSplitPane(west);
    center.setBorder(null);
    // Integer division sets the archive/clip divider: a 768-pixel screen gives 768/17 = 45, times
    // 13 = 585; a 1200-pixel screen gives 1200/3 = 400, times 2 = 800.
    int height = (int)Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    if(height < 1000)
      height = (height / 17) * 13;
    else
      height = (height / 3) * 2;
    west.setDividerLocation(height);
    taskPanel = new JPanel(new BorderLayout());
    IOJToolBar toolBar = IOJToolBar.getInstance();
    TaskContainer.getInstance().setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(13750737), new Color(8355711)));
    taskPanel.add(TaskContainer.getInstance(), "Center");
    toolBar.setBorder(null);
    toolBar.setOrientation(SwingConstants.VERTICAL);
    taskPanel.add(toolBar, "East");
    toolBar.addSeparator(new Dimension(5, 5));
    center.setRightComponent(taskPanel);
    center.setLeftComponent(west);
    // Puts the main divider just past the left split's preferred width; SplitPaneCyclerAction
    // returns to this same position for its centre state.
    center.setDividerLocation(west.getPreferredSize().width + 1);
    center.setOneTouchExpandable(true);
    configureSplitPane(center);
    JPanel p = new JPanel(new BorderLayout());
    p.add(center, "Center");
    p.add(StatusBar.getStatusBar(), "South");
    setContentPane(p);

    IOMenu m = IOMenu.getInstance();
    setJMenuBar(m);
  }

  private JPanel createStatusBar()
  {
    JPanel main = new JPanel(new BorderLayout());
    JPanel status = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 1));
    main.add(status, "East");
    Border b = new BevelBorder(BevelBorder.LOWERED, new Color(13750737), new Color(8355711));
    JLabel label = new JLabel("Norwegian wood");
    label.setFont(label.getFont().deriveFont(0, 11F));
    label.setBorder(b);
    status.add(label);
    return main;
  }

  /**
   * Registers four short-key groups, each passed to a new ShortKeyHelper under one ShortKeyManager
   * category: universal navigation, cut/copy/paste, task panel traversal and user-configured keys;
   * it then sets the icon, close handling, Mac quit hook and starting size.
   */
  private void setBehavior()
  {
    ArrayList keys = new ArrayList();
    ShortKey travFoc = new ShortKey(new TraverseFocusAction(), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("shortkey.traversefocus.description"), 11);
    // The editor-traversal key is added only when the OS name does not start with "Mac"; on Mac
    // the archive and panel traversal keys below also use different key ids.
    if(!System.getProperty("os.name").startsWith("Mac"))
    {
      ShortKey travEd = new ShortKey(new TraverseEditorsAction(), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("shortkey.traverseEditors.description"), 18);
      keys.add(travEd);
    }
    ShortKey taskFocus = new ShortKey(new ChangeWindowFocusAction(1), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("shortkey.taskfocus.description"), 9);
    ShortKey clipFocus = new ShortKey(new ChangeWindowFocusAction(3), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("shortkey.clipfocus.description"), 8);
    ShortKey archiveFocus = new ShortKey(new ChangeWindowFocusAction(2), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("shortkey.archivefocus.description"), 10);
    ShortKey nextTask = new ShortKey(new TraverseIOJTabbedPaneAction(TaskContainer.getInstance(), 0), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("taskcontainer.shortkey.next.description"), 6);
    ShortKey previousTask = new ShortKey(new TraverseIOJTabbedPaneAction(TaskContainer.getInstance(), 1), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("taskcontainer.shortkey.previous.description"), 7);
    ShortKey nextArchive;
    ShortKey previousArchive;
    if(System.getProperty("os.name").startsWith("Mac"))
    {
      nextArchive = new ShortKey(new TraverseIOJTabbedPaneAction(ArchiveContainer.getInstance(), 0), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("archivecontainer.shortkey.next.description"), 85);
      previousArchive = new ShortKey(new TraverseIOJTabbedPaneAction(ArchiveContainer.getInstance(), 1), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("archivecontainer.shortkey.previous.description"), 86);
    } else
    {
      nextArchive = new ShortKey(new TraverseIOJTabbedPaneAction(ArchiveContainer.getInstance(), 0), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("archivecontainer.shortkey.next.description"), 4);
      previousArchive = new ShortKey(new TraverseIOJTabbedPaneAction(ArchiveContainer.getInstance(), 1), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("archivecontainer.shortkey.previous.description"), 5);
    }
    ShortKey focusSectionTable = new ShortKey(new FocusArticleSectionTable(), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("shortkey.focus.sectiontable.article"), 69);
    // Unlike the other navigation keys, this one is attached to the task container rather than the
    // content pane.
    ShortKey moveToClip = new ShortKey(new UniversalObjectToClipboardAction(), true, false, TaskContainer.getInstance(), 1, bundle.getString("shortkey.moveToClipboard.description"), 36);
    ShortKey setInitFocus = new ShortKey(new InitialFocusAction(), true, false, (JComponent)getInstance().getContentPane(), 1, bundle.getString("shortkey.setInitialFocus.description"), 75);
    ShortKey expandCollapseCenter = new ShortKey(new SplitPaneCyclerAction(), true, false, center, 2, bundle.getString("shortkey.expand_collapse.mainframe"), 93);
    keys.add(travFoc);
    keys.add(taskFocus);
    keys.add(clipFocus);
    keys.add(archiveFocus);
    keys.add(nextTask);
    keys.add(previousTask);
    keys.add(nextArchive);
    keys.add(previousArchive);
    keys.add(moveToClip);
    keys.add(focusSectionTable);
    keys.add(setInitFocus);
    keys.add(expandCollapseCenter);
    // The helper reference is not kept; the list is only passed to its constructor with the
    // UNIVERSAL category.
    new ShortKeyHelper(ShortKeyManager.UNIVERSAL, keys);
    ResourceBundle shortKeybundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
    ShortKey sCopy = new ShortKey(new UniversalCopyAction(shortKeybundle.getString("shortkey.copy.description")), true, false, (JComponent)getContentPane(), 1, shortKeybundle.getString("shortkey.copy.description"), 65);
    ShortKey sPaste = new ShortKey(new UniversalPasteAction(shortKeybundle.getString("shortkey.paste.description")), true, false, (JComponent)getContentPane(), 1, shortKeybundle.getString("shortkey.paste.description"), 64);
    ShortKey sCut = new ShortKey(new UniversalCutAction(shortKeybundle.getString("shortkey.cut.description")), true, false, (JComponent)getContentPane(), 1, shortKeybundle.getString("shortkey.cut.description"), 63);
    // Copy, paste and cut each get two short keys that share an action type and description but
    // differ in key id.
    ShortKey sCopy2 = new ShortKey(new UniversalCopyAction(shortKeybundle.getString("shortkey.copy.description")), true, false, (JComponent)getContentPane(), 1, shortKeybundle.getString("shortkey.copy.description"), 72);
    ShortKey sPaste2 = new ShortKey(new UniversalPasteAction(shortKeybundle.getString("shortkey.paste.description")), true, false, (JComponent)getContentPane(), 1, shortKeybundle.getString("shortkey.paste.description"), 71);
    ShortKey sCut2 = new ShortKey(new UniversalCutAction(shortKeybundle.getString("shortkey.cut.description")), true, false, (JComponent)getContentPane(), 1, shortKeybundle.getString("shortkey.cut.description"), 70);
    keys = new ArrayList();
    keys.add(sCopy);
    keys.add(sCopy2);
    keys.add(sPaste);
    keys.add(sPaste2);
    keys.add(sCut);
    keys.add(sCut2);
    new ShortKeyHelper(ShortKeyManager.CUTNPASTE, keys);
    // The article-panel traversal actions are built around this new tabbed pane, which is not
    // added to any container here.
    IOJTabbedPane fakePane = new IOJTabbedPane();
    ShortKey previousPanel;
    ShortKey nextPanel = previousPanel = null;
    if(System.getProperty("os.name").startsWith("Mac"))
    {
      nextPanel = new ShortKey(new TraverseIOJTabbedPaneAction(fakePane, 0), true, false, (JComponent)getInstance().getContentPane(), 1, shortKeybundle.getString("shortkey.articlepanel.forward.description"), 87);
      previousPanel = new ShortKey(new TraverseIOJTabbedPaneAction(fakePane, 1), true, false, (JComponent)getInstance().getContentPane(), 1, shortKeybundle.getString("shortkey.articlepanel.backward.description"), 88);
    } else
    {
      nextPanel = new ShortKey(new TraverseIOJTabbedPaneAction(fakePane, 0), true, false, (JComponent)getInstance().getContentPane(), 1, shortKeybundle.getString("shortkey.articlepanel.forward.description"), 79);
      previousPanel = new ShortKey(new TraverseIOJTabbedPaneAction(fakePane, 1), true, false, (JComponent)getInstance().getContentPane(), 1, shortKeybundle.getString("shortkey.articlepanel.backward.description"), 80);
    }
    keys = new ArrayList();
    keys.add(nextPanel);
    keys.add(previousPanel);
    new ShortKeyHelper(ShortKeyManager.TASK, keys);
    keys = createUserShorkeys();
    new ShortKeyHelper(ShortKeyManager.USERCONFIG_XML, keys);
    try
    {
      // Blocks until the icon image has loaded before setting it; on any failure the stack trace
      // is printed and the frame keeps its default icon.
      MediaTracker tracker = new MediaTracker(this);
      ImageIcon ic = (ImageIcon)AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.DRASATIA_FRAME_ICON);
      Image icon = ic.getImage();
      tracker.addImage(icon, 0);
      tracker.waitForAll();
      setIconImage(icon);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    // The frame's close box goes through close(), so the same save-and-exit path runs as for the
    // Mac quit handler.
    addWindowListener(new WindowAdapter() {

        public void windowClosing(WindowEvent e)
        {
            close();
        }

    });
    try
    {
      // Any Throwable is swallowed, including linkage errors if the Mac classes are absent, so
      // startup continues without the quit handler.
      if(System.getProperty("os.name").startsWith("Mac"))
        new SpecialMacHandler();
    }
    catch(Throwable throwable) { }
    // A saved size is restored when readable; otherwise the frame fills the screen size.
    Dimension d = readSizeConfig();
    if(d != null)
      setSize(d);
    else
      setSize(Toolkit.getDefaultToolkit().getScreenSize());
    // Without DO_NOTHING_ON_CLOSE, JFrame's default would hide the window even when ExitDialog
    // holds back the exit because editors keep locks.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    taskBorder = new EmptyBorder(5, 5, 5, 5);
    // Read after buildHierarki set the bevel borders, so these capture those borders.
    clipBorder = ClipContainer.getInstance().getBorder();
    archiveBorder = ArchiveContainer.getInstance().getBorder();
    unicodeConfigurable = new UnicodeCharmapConfigurable();
  }

  /**
   * Writes height then width as two ints; readSizeConfig reads them back in the same order. Any
   * failure is logged at info level and the size is simply not saved.
   */
  private void writeSizeConfig()
  {
    try
    {
      File f = new File(Util.getUserHomeCatalog(), sizeConfigFile);
      DataOutputStream output = new DataOutputStream(new FileOutputStream(f));
      try
      {
        Dimension size = getSize();
        output.writeInt((int)size.getHeight());
        output.writeInt((int)size.getWidth());
        output.flush();
      }
      finally
      {
        output.close();
      }
    }
    catch(Exception e)
    {
      logger.info("MainFrame writeSizeConfig", e);
    }
  }

  /**
   * Returns null when the file does not exist or reading fails, such as a file shorter than eight
   * bytes, and the caller then falls back to the screen size.
   */
  private Dimension readSizeConfig()
  {
    try
    {
      File f = new File(Util.getUserHomeCatalog(), sizeConfigFile);
      if(!f.exists())
        return null;
      DataInputStream input = new DataInputStream(new FileInputStream(f));
      try
      {
        Dimension size = getSize();
        size.height = input.readInt();
        size.width = input.readInt();
        return size;
      }
      finally
      {
        input.close();
      }
    }
    catch(Exception e)
    {
      logger.info("MainFrame readSizeConfig", e);
    }
    return null;
  }

  /**
   * The exit work runs inside the ExitDialog constructor; nothing is shown or returned here.
   */
  public void close()
  {
      new ExitDialog(this);
  }

  /**
   * Created by close(); its constructor performs the whole exit sequence.
   */
  static class ExitDialog extends IOJDialog
  {

      private IOJLabel message;
      private Image icon;
      private final MainFrame owner;

      public ExitDialog(MainFrame owner)
      {
          super(MainFrame.getInstance(), true);
          this.owner = owner;
          // Window size and setup are saved first, so they are stored even when the exit is then
          // held back below.
          owner.writeSizeConfig();
          AbstractManagerFactory.getDefaultSetupManager().save();
          // When the task container holds component locks, exit is handed to CloseEditorAction
          // instead of terminating the JVM here.
          if(TaskContainer.getInstance().hasComponentsLock())
          {
              new CloseEditorAction("", true, true).actionPerformed(null);
          } else
          {
              // Logs out, runs garbage collection and finalization, then ends the JVM with status
              // 0.
              logout();
              (Runtime.getRuntime()).gc();
              (Runtime.getRuntime()).runFinalization();
              (Runtime.getRuntime()).exit(0);
          }
      }

      private void logout()
      {
          // Errors are logged and printed but not rethrown, so the caller still goes on to exit.
          try
          {
              GUIConverter.getInstance().logout();
          }
          catch(Exception e)
          {
              logger.warn("error during logout", e);
              e.printStackTrace();
          }
      }

      private void closeWithLocksWarning()
      {
          JDialog dialog = new JDialog();
          JOptionPane optionPane = new JOptionPane();
          try
          {
              MediaTracker tracker = new MediaTracker(this);
              icon = Util.createImage(owner.bundle.getString("frame.icon"));
              tracker.addImage(icon, 0);
              tracker.waitForAll();
          }
          catch(Exception e) { }
          JOptionPane.getRootFrame().setIconImage(icon);
          JOptionPane.getRootFrame().setIconImage(icon);
          JOptionPane.showMessageDialog(JOptionPane.getRootFrame(), owner.bundle.getString("exitWarning.message"), owner.bundle.getString("exitWarning.title"), JOptionPane.ERROR_MESSAGE);
          dialog.getContentPane().add(optionPane);
      }

  }


  /**
   * Builds one UserconfShortKey per reserved id, each reading its settings from the user key
   * properties of the default short-key manager.
   */
  private ArrayList createUserShorkeys()
  {
    Properties props = new Properties();
    props = AbstractManagerFactory.getDefaultShortKeyManager().getUserKeyProperties();
    ArrayList keys = new ArrayList();
    // Ids 1000 through 1009 inclusive give ten keys; an id missing from the properties passes null
    // as that key's property string.
    for(int i = 1000; i <= 1009; i++)
    {
      Integer integ = new Integer(i);
      String shortkeyprops = props.getProperty(integ.toString());
      ShortKey user = new UserconfShortKey("test", i, shortkeyprops);
      keys.add(user);
    }

    return keys;
  }

  public static String getRevision()
  {
    return "4.3-2";
  }

  public String getRevisionDate()
  {
    return "2007-07-16";
  }

  /**
   * Gives the split pane a 9-pixel divider and removes the border from both the pane and its
   * divider component.
   */
  private void configureSplitPane(JSplitPane p)
  {
    p.setDividerSize(9);
    p.setBorder(null);
    Component comps[] = p.getComponents();
    for(int i = 0; i < comps.length; i++)
    {
      Component comp = comps[i];
      if(comp instanceof BasicSplitPaneDivider)
      {
        BasicSplitPaneDivider div = (BasicSplitPaneDivider)comp;
        div.setBorder(null);
        // Setting the index to the array length ends the loop after the first divider found.
        i = comps.length;
      }
    }

  }

  /**
   * True whenever the named system property is defined, whatever its value.
   */
  public static boolean isWebstart()
  {
    return System.getProperty("drasatia-webstart") != null;
  }

  // Cycles the center divider: middle, one side, middle, the other side.
  private static class SplitPaneCyclerAction extends AbstractAction {
    static int count = 0;
    final static int LEFT = -1;
    final static int CENTER = 0;
    final static int RIGHT = 1;

    /**
     * State starts at centre with previous set to right, so the first press goes left: previous -1
     * times current... i.e. previous 1 flips to -1.
     */
    int previous = 1;
    int current = 0;

    public void actionPerformed(ActionEvent e) {
      // Trace from the start: centre goes to left (0.0), then centre, then right (1.0), then
      // centre, then left again, because leaving centre always picks the side opposite the one
      // last visited.
      int tmp = current;
      if (current == CENTER)
        current = previous * -1;
      else
        current = CENTER;
      previous = tmp;

    switch (current) {
        case LEFT :
      // A double argument sets the divider as a proportion of the pane size: 0.0 pushes it to the
      // left edge, 1.0 to the right edge.
      center.setDividerLocation(0d);
            break;
        case CENTER :
      center.setDividerLocation(west.getPreferredSize().width + 1);

    break;
        case RIGHT :
      center.setDividerLocation(1d);
            break;
      }

    }
  }

}
