/*
 * Opens a named resource relative to the ParserDelegator class inside
 * AccessController.doPrivileged, so the lookup runs with this code's own permissions whatever the
 * callers hold.
 */
package neo.client.gui.html.parser;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Loads a resource relative to ParserDelegator inside a privileged block.
 */
class ResourceLoader implements PrivilegedAction {

    private String name;
    ResourceLoader(String n) {
        name = n;
    }

    /**
     * Opens the resource with the given name and returns its stream.
     */
    public Object run() {
        // Class.getResourceAsStream resolves a name without a leading slash against
        // ParserDelegator's package and returns null when nothing is found.
        Object o = (parserDelegatorClass == null ? (parserDelegatorClass =
                                                    loadClass("neo.client.gui.html.parser.ParserDelegator")) :
                    parserDelegatorClass).getResourceAsStream(name);
        return o;
    }

    private static Class parserDelegatorClass;

    public static InputStream getResourceAsStream(String name) {
        PrivilegedAction action = new ResourceLoader(name);

        return (InputStream) AccessController.doPrivileged(action);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
