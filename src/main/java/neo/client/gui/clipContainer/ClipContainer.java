package neo.client.gui.clipContainer;

import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JComponent;

import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.util.PropertiesReader;

import org.apache.log4j.Category;

/**
 * Panel that stacks the clip components in a card layout, one card per component type, with one
 * instance shared across the application.
 */
public class ClipContainer extends IOJPanel implements VisualConstants {
    static Class clipContainerClass;
    /** getCategory-Logger. Needed for handling debug logging. */
    private static Category logger = Category
            .getInstance(clipContainerClass == null
                ? (clipContainerClass = loadClass("neo.client.gui.clipContainer.ClipContainer"))
                : clipContainerClass);

    /** Prefix of the property keys that name a component class. */
    public static final String COMPONENT = "component";

    /** Component type of the clipboard component. */
    public static final int CLIPBOARD = 1;

    /** HashMap with <componentType, component or component class name>. */
    private HashMap hash;

    /** A card layout. */
    private CardLayout cardLayout;

    /** The one and only instance of this class, thus it is singleton. */
    private static ClipContainer clipContainer;
    private final String CONFIG_FILE = "clipboard-region.properties";

    /**
     * Creates a new ClipContainer object.
     *
     * @return ClipContainer
     */
    public static synchronized ClipContainer getInstance() {
        //Thread Save (Singleton Muster)
        if (clipContainer == null) {
            // The class object is the lock. The inner null check makes sure only one thread builds
            // the instance, and other threads wait on the lock until it is fully built.
            Class c = clipContainerClass == null
                ? (clipContainerClass = loadClass("neo.client.gui.clipContainer.ClipContainer"))
                : clipContainerClass;

            synchronized (c) {
                if (clipContainer == null) {
                    clipContainer = new ClipContainer();
                }
            }
        }

        return clipContainer;
    }

    /**
     * Creates a new ClipContainer object.
     */
    private ClipContainer() {
        super(new CardLayout(), true);
        initialize();
    }

    /**
     * Does the inital work.
     */
    private void initialize() {
        // This is set before the components are built, so a getInstance call made while they load
        // returns this object instead of building a second one.
        clipContainer = this;
        hash = new HashMap();

        try {
            //Property Reader einbauen und Component bauen lassen
            Properties prop = PropertiesReader.readProperties(CONFIG_FILE,
                    true);
            ArrayList al = new ArrayList(prop.keySet());
            // Keys are sorted so components load in key-name order. A later key with the same
            // component type replaces the earlier entry in hash.
            Collections.sort(al);

            for (Iterator i = al.iterator(); i.hasNext();) {
                String key = (String) i.next();

                // Only keys that begin with "component" are read, and all other properties are
                // ignored.
                if (key.startsWith(COMPONENT)) {
                    try {
                        // The named class needs a public no-argument constructor and must be both
                        // a JComponent and a ClipInterface. Otherwise the catch below logs a
                        // warning and skips this key.
                        JComponent comp = (JComponent) Class.forName(prop.getProperty(
                                    key)).newInstance();
                        ClipInterface archive = (ClipInterface) comp;

                        // Only the clipboard component becomes a card. For every other type the
                        // created instance is dropped and only its class name is stored.
                        if (archive.getComponentType() == CLIPBOARD) {
                            // The card name is the type number as text, for example "1".
                            add((new Integer(archive.getComponentType())).toString(),
                                comp);
                            hash.put(new Integer(archive.getComponentType()), comp);
                        } else {
                            hash.put(new Integer(archive.getComponentType()),
                                prop.getProperty(key));
                        }
                    } catch (Exception e) {
                        logger.warn(
                            "Error ClipContainer. Could not load component", e);
                    }
                }
            }
        } catch (Exception e) {
            // If the properties cannot be read, the container stays empty.
            logger.warn("Error ClipContainer", e);
        }
    }

    public void requestFocus() {
        // With no card loaded, there is nothing to focus.
        if (getInstance().getComponentCount() > 0) {
            getInstance().getComponent(0).requestFocus();
        }
    }

    /**
     * Loads a class by name, rethrowing a missing class as
     * NoClassDefFoundError.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
