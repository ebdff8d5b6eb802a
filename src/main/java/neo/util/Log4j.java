package neo.util;

import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * One-time configuration of log4j for the server and its tools: a log4j.properties found through
 * the class loader is used, else everything at WARN and above goes to the console.
 */
public class Log4j {

    private static boolean isInitialized = false;

    private Log4j() {
    }

    public static void initialize() {
        initialize(Log4j.class.getClassLoader());
    }

    public static void initialize(ClassLoader pLoader) {
        // Unsynchronized quick check; the synchronized method checks again.
        if (isInitialized) {
            return;
        }
        initializeSynchronized(pLoader);
    }

    private static synchronized void initializeSynchronized(ClassLoader pLoader) {
        if (isInitialized) {
            return;
        }
        URL config = pLoader == null ? ClassLoader.getSystemResource("log4j.properties")
                                     : pLoader.getResource("log4j.properties");
        if (config != null) {
            PropertyConfigurator.configure(config);
        } else {
            PropertyConfigurator.configure(getDefaults());
        }
        isInitialized = true;
        Category.getInstance(Log4j.class).info("Log4Java initialized from "
                + (config == null ? "defaults" : config.toString()));
    }

    private static Properties getDefaults() {
        Properties props = new Properties();
        props.put("log4j.rootCategory", "WARN,A1");
        props.put("log4j.appender.A1", "org.apache.log4j.ConsoleAppender");
        props.put("log4j.appender.A1.layout", "org.apache.log4j.PatternLayout");
        props.put("log4j.appender.A1.layout.ConversionPattern", "%d %5p [%t] %x (%c) %m%n");
        return props;
    }
}
