/*
 * Sets up log4j once per process when the client runs under Web Start; in any other run it hands
 * over to neo.util.Log4j. The Web Start path starts from default properties and lays any "log4j…"
 * system properties over them. It applies them to the default hierarchy and logs one info line.
 * The unsynchronized check in initialize is a quick exit; the synchronized method checks again, so
 * only the first caller configures.
 */
package neo.client.log4j;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

import neo.client.gui.MainFrame;
import neo.client.gui.util.Util;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * Startup of the Logging system (Log4Java)
 * 
 */
public class Log4j {

	private static boolean isInitialized = false;

	/**
	 * Not Instantiable.
	 * 
	 */
	private Log4j() {
		// empty.
	}

	/**
	 * Initializes the Logger System Basic log4j property is using
	 * 
	 */
	public static void initialize(ClassLoader loader) {
		if (MainFrame.isWebstart()) {
			if (isInitialized) {
				return;
			}
			initializeSynchronized(loader);
		} else {
			neo.util.Log4j.initialize();
		}
	}

	/**
	 * Builds the default log4j properties (file appender in the user home)
	 * 
	 * @return Properties
	 */
	private static Properties getDefaults() {
		Properties props = new Properties();
		// Sets the root level to WARN and sends output to appender A1. Under this default, the
		// info line logged after configuration is not written out.
		props.put("log4j.rootCategory", "WARN,A1");

		File logFile = new File(Util.getUserHomeCatalog(), "Drasatia-error.log");

		props.put("log4j.appender.A1", "org.apache.log4j.FileAppender");
		props.put("log4j.appender.A1.file", logFile.getPath());
		// With append turned off, the log file is truncated each time logging is configured.
		props.put("log4j.appender.A1.Append", "false");
		props.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
		props.put("log4j.appender.A1.layout.ConversionPattern", "%d %5p [%t] %x (%c) %m%n");

		return props;
	}

	/**
	 * Reads in System properties that begins with "log4j" to the standard
	 * log4j-Properties.
	 */
	private static synchronized void initializeSynchronized(ClassLoader loader) {
		if (isInitialized) {
			return;
		}

		final Properties defaults = getDefaults();

		final Properties system = System.getProperties();
		for (final Iterator props = system.keySet().iterator(); props.hasNext();) {
			final String key = props.next().toString();
			// A system property overwrites a default with the same key. For example,
			// -Dlog4j.rootCategory=DEBUG,A1 replaces WARN,A1.
			if (key.startsWith("log4j")) {
				defaults.put(key, system.getProperty(key));
			}
		}

		new PropertyConfigurator().doConfigure(defaults, Category.getDefaultHierarchy());
		Category.getInstance(log4jClassCache == null ? (log4jClassCache = classForName("neo.client.log4j.Log4j"))
				: log4jClassCache).info("Log4Java initialized");
		// Set only after configuration succeeds. If doConfigure throws, the flag stays false and a
		// later call tries again.
		isInitialized = true;
	}

	static Class log4jClassCache;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
