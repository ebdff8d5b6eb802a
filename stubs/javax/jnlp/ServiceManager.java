package javax.jnlp;

import java.awt.Desktop;

/**
 * Stand-in for Java Web Start's ServiceManager (Web Start is gone from Java 17). Its one service,
 * "javax.jnlp.BasicService", hands on to java.awt.Desktop.
 */
public class ServiceManager {

    public static Object lookup(String name) {
        return (BasicService) url -> {
            try {
                Desktop.getDesktop().browse(url.toURI());
                return true;
            } catch (Exception e) {
                return false;
            }
        };
    }
}
