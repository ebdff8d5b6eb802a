/*
 * Loads a named resource relative to HTMLEditorKit's class inside AccessController.doPrivileged,
 * so the lookup runs with this code's own permissions rather than those of its callers.
 */
package neo.client.gui.html;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;

class ResourceLoader implements PrivilegedAction {

    private String name;

    ResourceLoader(String name) {
        this.name = name;
    }

    public Object run() {
        return HTMLEditorKit.class.getResourceAsStream(name);
    }

    public static InputStream getResourceAsStream(String name) {
        PrivilegedAction action = new ResourceLoader(name);
        return (InputStream) AccessController.doPrivileged(action);
    }
}
