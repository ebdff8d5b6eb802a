package neo.client;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.banner.Login;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.CmdLineOpener;
import neo.client.gui.util.ConditionWait;
import neo.client.gui.util.Util;
import neo.client.installer.Installer;
import neo.client.log4j.Log4j;
import neo.client.managers.AbstractManagerFactory;
import neo.client.util.JavaConsole;
import neo.client.util.UIUtil;

import org.apache.log4j.Category;

public class IOClient{

static Category logger;

    private static Font font;

    private static int fontsize = 10;

    private Thread thread;
    private Login login;

    private static MainFrame mainframe;

    ConditionWait condition;
   private static JavaConsole console;

    // log4j has to be initialized before the logger is created
    static {
        Log4j.initialize(IOClient.class.getClassLoader());
        logger = Category.getInstance(IOClient.class);
    }

    public IOClient() {
    this(-1, -1, -1);
    }

    /**
     * An objectID or pubId of -1 means none was given, and a negative objectType is replaced by 2.
     */
    public IOClient(final int objectID, int objectType, final int pubId) {

        /********* BEGIN: PROPERTY AND FONT SETTING ****************/
        //get client properties
        AbstractManagerFactory.getInstance();
        AbstractManagerFactory.getDefaultPropertyManager();
        String laf = AbstractManagerFactory.getDefaultPropertyManager()
                                           .getProperties()
                                           .getProperty("lookAndFeel");

        // set look and feel what is set in properties file for client, when nothing is set in properties
        // then this block sets the os lookandfeel
        // in case of mac, then check for java1.3 or lower CrossPlatformLookandFeel, else mac native
        if ((laf == null) || (laf.equalsIgnoreCase(""))) {
            //check for MacOS Look and Feel;
            if (System.getProperty("os.name").startsWith("Mac")) {
                boolean javaHigher1_3 = false;
                try {
                    // Compares the first three characters of java.version, e.g. "1.4.2" gives 1.4
                    // > 1.3, while "1.3.1" gives 1.3 and keeps the cross-platform look.
                    String javaVersion = System.getProperty("java.version");
                    javaHigher1_3 = Double.parseDouble(javaVersion.substring(0,
                                    Math.min(3, javaVersion.length()))) > 1.3;

                } catch (NumberFormatException e) {
                }

                if (javaHigher1_3) {
                    laf = UIManager.getSystemLookAndFeelClassName();
                } else {
                    laf = UIManager.getCrossPlatformLookAndFeelClassName();
                }
            } else if (System.getProperty("os.name").startsWith("Win")) {
                laf = UIManager.getSystemLookAndFeelClassName();
            } else {
                laf = UIManager.getCrossPlatformLookAndFeelClassName();
            }
        }

        try {
            // An unknown or unloadable class name falls back to the cross-platform look. If that
            // also fails it is ignored and Swing's default stays.
            UIManager.setLookAndFeel(laf);

        }catch (Exception e) {
            System.out.println(
                    "Could not set lookandfeel, fallback to crossplatform-lookandfeel");

            try {
                UIManager.setLookAndFeel(UIManager
                                     .getCrossPlatformLookAndFeelClassName());
            } catch (Exception ex) {
            }
        }

		// fixes a MAC bug where a dialog will not close
		// when using the cmd-w key combination
		if( Util.isMac() ) {
			// Registered for key events only, application-wide.
			Toolkit.getDefaultToolkit().addAWTEventListener( new MacDialogCloser(), AWTEvent.KEY_EVENT_MASK );
		}

        // show console separately
        // allows showing/hiding of system console at runtime
   console = new JavaConsole();

        // use the same fonts on every platform
        try{
            // A font loading failure is only printed, and startup continues.
            UIUtil.loadDefaultFonts();
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        /*************************************************************/
        if (objectType < 0) objectType = IOObject.ARTICLE;

        // The language variant is set before any of the GUI objects below are built.
        ECSResourceBundle.setLanguageVariant(AbstractManagerFactory
                                                     .getDefaultPropertyManager()
                                                     .getProperties().getProperty("languageVariant"));

        new Installer();

        // The same condition goes to Login and to the thread below, which signals it.
        condition = new ConditionWait();
        // Command-line values are stored on the singleton before Login and MainFrame are created.
        CmdLineOpener.getInstance().setCommandLineID(objectID);
        CmdLineOpener.getInstance().setCommandLineType(objectType);
        CmdLineOpener.getInstance().setCommandLinePubId(pubId);

        //show Login-Banner
        login = new Login(condition, objectID, objectType);

        // alternate thread where the mainFrame is created
        thread = new Thread() {
                public void run() {
                    try {
                        MainFrame.getInstance();
                    } catch (Exception e) {
                        logger.error(e);
                    } finally {
                        // Signalled in finally, so a waiter is released even when MainFrame
                        // creation fails.
                        condition.setCondition1();
                    }
                }
            };

        // The constructor returns right after starting this thread, and MainFrame is built while
        // the login banner is showing.
        thread.start();
    }


    public static Font getFont() {
        return font;
    }

    public static int getFontsize() {
        return fontsize;
    }

    public static void main(String[] args) {

        // fix for displaying menus on mac in the menu bar
        System.setProperty("com.apple.macos.useScreenMenuBar", "true");

        // Arguments are positional: id, type, pubId. Extra ones are ignored, e.g. "42 3" gives
        // id=42, type=3, pubId=-1. A non-numeric argument throws NumberFormatException outside the
        // try below.
        int id = -1;
        int type = -1;
        int pubId = -1;

        if ((args != null) && (args.length > 0)) {
            for (int i=0; i<args.length; i++) {
                switch (i) {
                    case 0: id = Integer.parseInt(args[0]); break;
                    case 1: type = Integer.parseInt(args[1]); break;
                    case 2: pubId = Integer.parseInt(args[2]); break;
                }
            }
        }

        // Same default type as the constructor applies.
        if (type == -1) type = IOObject.ARTICLE;

        // Startup exceptions are only printed.
        try{
            new IOClient(id, type, pubId);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * shows/hides the system java console.
     * @param showConsole
     */
 	public static void setConsoleVisible(boolean showConsole) {
 		// console is assigned only in the constructor, so an IOClient must have been created
 		// first.
 		console.setVisible(showConsole);
 	}

	/**
     * This class fixes a bug on the Mac where a dialog will not close when
	 * you press CMD-W. We attach a listener to the keyboard event, and process
	 * it if it's cmd-w.
	 */
	private static class MacDialogCloser implements AWTEventListener {
		public void eventDispatched(AWTEvent event) {
			// The cast holds because the listener is registered with KEY_EVENT_MASK only.
			KeyEvent e = (KeyEvent) event;
			// see if this is cmd-w, and has not been consumed as yet...
			if( ! e.isConsumed() ) {
				if( e.getID() == KeyEvent.KEY_PRESSED ) {
					if( e.getKeyCode() == KeyEvent.VK_W ) {
						// Modifiers must equal META_MASK exactly, so Cmd-Shift-W is not handled.
						if( e.getModifiers() == KeyEvent.META_MASK ) {
							// Only windows that are JDialogs are closed. consume keeps other
							// handlers from acting on the same keystroke.
							if( SwingUtilities.getWindowAncestor((Component)event.getSource()) instanceof JDialog ) {
								SwingUtilities.getWindowAncestor((Component)event.getSource()).dispose();
								e.consume();
							}
						}
					}
				}
			}
		}
	}
}
