package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser plug-in's JavaScript bridge, which Java 17 no longer has (its
 * jdk.jsobject module is left out of the build by --limit-modules in pom.xml so that this class is
 * used). There is no browser page here, so getWindow gives a window whose functions do nothing and
 * return null.
 */
public class JSObject {

    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    public Object call(String methodName, Object[] args) {
        return null;
    }
}
