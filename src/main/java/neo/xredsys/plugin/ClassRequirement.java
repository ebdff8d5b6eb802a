/*
 * Passes when the class named by the requirement can be loaded; otherwise it records the
 * ClassNotFoundException text as the failure reason.
 */
package neo.xredsys.plugin;

public class ClassRequirement
        extends Requirement {

    /**
     * Computed once when the class loads: runtimes without the probe class use the system class
     * loader, and newer ones use the loader of this class.
     */
    private static final boolean USE_SYSTEM_CLASSLOADER = !is14();

    /**
     * Detects a JDK 1.4 or later runtime by looking for a class introduced in 1.4.
     */
    private static final boolean is14() {
        try {
            Class.forName("java.awt.HeadlessException");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public boolean validate(PluginManager pManager) {
        try {
            ClassLoader loader;

            if (USE_SYSTEM_CLASSLOADER) {
                loader = ClassLoader.getSystemClassLoader();
            } else {
                loader = getClass().getClassLoader();
            }

            loader.loadClass(getName());
            return true;
        } catch (ClassNotFoundException e) {
            setReasonForFailure(e.toString());
            return false;
        }
    }
}
