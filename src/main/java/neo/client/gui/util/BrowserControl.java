package neo.client.gui.util;

import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;

import neo.client.gui.MainFrame;
import neo.client.managers.AbstractManagerFactory;
import neo.util.StringUtil;

import org.apache.log4j.Category;

/** helper class.
 *   This is a basic utility class for displaying an
 *   html document in the defined browser.
 *   The browser command is read from the property manager.
 */
public class BrowserControl {

    /**
     * logger
     */
    static Category logger = Category.getInstance(BrowserControl.class);

    static Process  process;


    private static final String WIN_ID = "Windows";

    //default
    static String UNIX_PATH = "netscape";
    static String UNIX_FLAG = "-remote openURL";


    /**
     * Gets the specific command string for windows
     */
    static String getCommandString() {

        String command = "";
        String osName = System.getProperty("os.name");

        // Only names starting with "Windows" get a command. All others return "", so callers end
        // up with just " " + url.
        if (!"Mac OS".equals(osName) && osName.startsWith(WIN_ID)) {
            if(osName.indexOf("9") != -1) {
                command = "command.com";
            } else {
                command = "cmd";
            }

            // This gives "cmd /C start " for a name without a "9", and "command.com /C start " for
            // "Windows 95". A name containing "98" drops the prefix and uses plain "start".
            command = command + " /C start ";
            if(osName.indexOf("98") != -1)
                command = "start";
        }
        return command;
    }


    /**
     * insert the URL to the command string
     */
    static String insertURL(String command, String url) {
        String URLTAG = "&";
        int firstIndex = command.indexOf(URLTAG);

        if(firstIndex < 0) {
            return command + " " + url;
        } else {
            return neo.util.StringUtil.replaceString(command, "&url&", url);
        }
    }


    /**
     * percent-encodes whitespace, control characters and the characters
     * that may not appear literally in a URL, so the URL stays a single
     * argument on the command line
     */
    private static String encodeCommandLineChars(String url) {
        StringBuffer buffer = new StringBuffer(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // This covers the space, all control characters below it, DEL (127) and the listed
            // symbols; characters above 127 pass unchanged. A space becomes %20, and a tab gives
            // hex "9", padded to %09.
            if (c <= ' ' || c == 127 || c == '"' || c == '<' || c == '>'
                    || c == '|' || c == '^' || c == '`') {
                String hex = Integer.toHexString(c).toUpperCase();
                buffer.append('%');
                if (hex.length() < 2)
                    buffer.append('0');
                buffer.append(hex);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }


    /**
     * Used under Java Web Start. Any failure, including a malformed URL, is only logged.
     */
    static void diplayUsingWebstart(String url) {
		try {
			if(logger.isDebugEnabled())
				logger.debug("Displays url " + url + " using BasicService");
			// get the BasicService object to shows documents
			BasicService basicService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");

			// show the document
			basicService.showDocument(new java.net.URL(url));
		} catch (Exception e) {
			logger.warn("Exception caught while displaying url " + url + " " + e);

			if(logger.isDebugEnabled())
				logger.debug("StackTrace:", e);
		}
	}


    /**
     * Display a file in the system browser.
     * If you want to display a file, you must include the
     * abolute path name.
     *
     * @param URL the file's url
     */
    public static synchronized void displayURL(String URL) {

		// The Web Start path returns early, so neither the Apple call nor the commands below are
		// tried.
		if (MainFrame.isWebstart()) {
			diplayUsingWebstart(URL);
			return;
		}

        try
        {
            /*
             *  osx has own classes
             */
            String[] args = new String[] {URL};
            // Reflection lets this compile and load where the Apple MRJ classes are absent. Any
            // failure falls through silently to the command-based attempts.
            Class.forName("com.apple.mrj.MRJFileUtils").getMethod("openURL", new Class[] {String.class}).invoke(null, args);
            return;
        }
        catch(Exception ex)
        {}

        /*
         * try actual commands
         */
        Thread t = new Thread(){
            public void run(){
                String url = encodeCommandLineChars(URL);
                boolean windows = isWindowsPlatform();
		        String cmd = null;
		        Process process; // one per launch, so launches running side by side keep their own

				if(windows) {
					String osString = System.getProperty("os.name");
					// Names containing "9" keep & as is. On other Windows versions the caret
					// escape stops cmd from splitting the command at &.
					if(osString.indexOf("9") > -1) {
						if(logger.isDebugEnabled())
							logger.debug("is windows 95 or 98. Do not replace & with ^&");
					} else {
						//replace & by ^& to allow batch files on win to run
						url = StringUtil.replaceString(url, "&", "^&");
					}
				}

		        try {

		            //read browser path from property manager
					AbstractManagerFactory.getInstance();
		            String command  = (String) AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("browserCommand");

					if ((command != null) && (command.length() > 0) ) {
                        if (!command.startsWith("cmd")) {
                            // Only cmd reads carets. A literal ^ was already encoded to %5E above,
                            // so this strips only the escapes added for Windows.
                            url = StringUtil.replaceString(url, "^", "");
                            System.out.println("url: " + url);
                        }

                        cmd = insertURL(command, url);

                        if(logger.isDebugEnabled())
                            logger.debug("command to runtime:" + cmd);

					 	// Runtime.exec(String) splits on whitespace and ignores quotes, which is
					 	// why the URL's spaces and quotes are percent-encoded first.
					 	process = Runtime.getRuntime().exec(cmd);

                        process.waitFor();

                    } else if(windows) { //there is no property value
                        //look for old preference
						AbstractManagerFactory.getInstance();
						// If "browserCommand" is empty, the older "browser" property is used. A
						// non-empty string value is launched through "cmd /C start".
						Object o = AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("browser");
						if(o != null && o instanceof String && ((String)o).length() > 0 ) {
							cmd = "cmd /C start " + o.toString() + " " + url;
						} else {
                            // On "Windows 98" this yields "start " + " " + url.
                            cmd = getCommandString() + " " + url;
                        }

					 	if(logger.isDebugEnabled())
					    	logger.debug("command to runtime:" + cmd);

					 	process = Runtime.getRuntime().exec(cmd);
						process.waitFor();
					} else {
                        //look for old preference
						AbstractManagerFactory.getInstance();
						Object o = AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("browser");
						if(o != null && o instanceof String && ((String)o).length() > 0 ) {
							cmd = ((String)o) + " " + url;
						} else {
                            // The default is "netscape -remote openURL(url)".
                            cmd = UNIX_PATH+" "+ UNIX_FLAG+"(" + url+")";
                        }

                        process = Runtime.getRuntime().exec(cmd);
                        // A nonzero exit triggers a second try without the remote flag. The retry
                        // always runs UNIX_PATH, even when cmd came from the "browser" property.
                        try {
                            int exitCode = process.waitFor();
                            if (exitCode != 0) { // then try with no remote flag
                                cmd = UNIX_PATH+" "+ url;
                                process = Runtime.getRuntime().exec(cmd);
                                process.waitFor();
                            }
                        } catch (InterruptedException x) {
                            logger.info("Error bringing up browser, cmd='" +
                            cmd + "'");
                            logger.error("Caught: " + x);
                        }
                    }
                } catch (Exception x) {
                    logger.info("Could not invoke browser, command=" + cmd);
                    logger.error("Caught: " + x);
                }
            }
        };

        // The Thread runs its run() on its own thread, so each waitFor above holds only that
        // thread until the command exits. displayURL returns before the browser is launched.
        t.start();
    }


  /**
   * Try to determine whether this application is running under windows
   * or some other platform by examing the "os.name" property.
   *
   * @return true if we are running under Windows.
   */
  public static boolean isWindowsPlatform() {
      String os = System.getProperty("os.name");

      if(os != null && os.startsWith(WIN_ID)) {
          return true;
      } else {
          return false;
      }
  }
}
