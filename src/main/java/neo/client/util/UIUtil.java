/*
 * Reads a font properties resource chosen by operating system and installs each entry as a Swing
 * UI default font. loadDefaultFonts picks and loads the resource, rewrites each value into a small
 * properties text, and hands it to getFont, which builds the Font from getName, getStyle and
 * getSize with their defaults. A bad entry is skipped silently, while an error loading the
 * resource ends the whole pass with only a debug log. The class object is looked up once through
 * classForName and cached in uiUtilClass, which both the logger and the class loader lookup share.
 */
package neo.client.util;

import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Category;

public class UIUtil {

    private static Category LOGGER =
        Category.getInstance(UIUtil.uiUtilClass == null ? (UIUtil.uiUtilClass = classForName("neo.client.util.UIUtil")) : UIUtil.uiUtilClass);

    /**
     * Load new fonts and UI defaults.
     */
    public static void loadDefaultFonts() {
        Properties p = new Properties();

        try {

            // Create the right path for the corresponding operating system
            String resource;
            // Only the prefix of os.name is tested, so any name starting with "Win" or "Mac" picks
            // that file and every other system gets the generic one.
            String os = System.getProperty("os.name");
            if (os.startsWith("Win"))
                resource = "neo/client/win_font.properties";
            else if (os.startsWith("Mac"))
                resource = "neo/client/mac_font.properties";
            else
                resource = "neo/client/font.properties";

            ClassLoader cl =
                (uiUtilClass == null ? (uiUtilClass = classForName("neo.client.util.UIUtil")) : uiUtilClass).getClassLoader();

            // A missing resource gives a null stream, so the load below fails and the outer catch
            // ends the pass without installing any font.
            InputStream in = cl.getResourceAsStream(resource);
            try {
                p.load(in);
            } finally {
                if (in != null)
                    in.close();
            }
            Iterator it = p.keySet().iterator();
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("New UIDefault fonts:");
            while (it.hasNext()) {
                String key = (String)it.next();
                String value = p.getProperty(key);
                // The bracketed list becomes one key per line for Properties.load:
                // "[name=Dialog,style=bold,size=12]" turns into "
                // name=Dialog\nstyle=bold\nsize=12\n".
                value = value.replace('[', ' ');
                value = value.replace(']', '\n');
                value = value.replace(',', '\n');
                try {
                    // A size that is not a number throws NumberFormatException out of getFont, and
                    // the empty catch below skips just this key.
                    Font font = getFont(value);
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug("Key" + key + " Font: " + font);
                    UIManager.put(key, new FontUIResource(font));
                } catch (Exception e) {}
            }
        } catch (Exception e) {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Could not load new UIDefault fonts.");
        }
    }

    /**
     * Get the font from a font description in properties format.
     */
    private static Font getFont(String fontProperty) throws Exception {
        Properties p = new Properties();
        Font f = null;
        StringBufferInputStream b = new StringBufferInputStream(fontProperty);
        try {

            p.load(b);
            f = new Font(getName(p, "Dialog"), getStyle(p), getSize(p, "12"));

        } catch (IOException e) {}

        return f;
    }

    /**
     * The "name" key wins over "family", and "Dialog" is used when neither is set.
     */
    private static String getName(Properties p, String defaultName) {
        if (p.getProperty("name") != null)
            return p.getProperty("name");
        else if (p.getProperty("family") != null)
            return p.getProperty("family");
        else
            return defaultName;
    }

    /**
     * The match is exact and case-sensitive, so any other non-empty value, such as "Bold" or
     * "bolditalic", gives bold italic.
     */
    private static int getStyle(Properties p) {
        String style = p.getProperty("style");
        if ((style == null) || style.equals(""))
            return Font.PLAIN;
        else if (style.equals("plain"))
            return Font.PLAIN;
        else if (style.equals("bold"))
            return Font.BOLD;
        else if (style.equals("italic"))
            return Font.ITALIC;
        else
            return Font.BOLD | Font.ITALIC;
    }

    private static int getSize(Properties p, String defaultSize) {
        // "12" is used when no size is given.
        return Integer.parseInt(p.getProperty("size", defaultSize));
    }

    // Class lookup helper used for the logger and the resource class loader

    static Class uiUtilClass;

    /**
     * Turns the checked ClassNotFoundException into an error so the lookup can be used in static
     * field initialisers.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
