package neo.nursery;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The component container. A component is addressed by a path such as "/io/api/API" and is made
 * once, on first lookup, from the file &lt;path&gt;.properties of the configuration:
 * <ul>
 * <li><code>$class</code> names the class; it is made with its public no-arg constructor, or by its
 * static getInstance() when it has none;</li>
 * <li>every other key, in file order, is a JavaBean property, set through its one-argument
 * setter. Values are converted to String, the primitive types, File, Properties (comma list of
 * key=value), arrays (comma lists), or, for any other type, taken as the path of another component
 * (a comma list of paths for an array of components);</li>
 * <li><code>&lt;name&gt;.&lt;key&gt;=value</code> calls the two-argument setName(key, value) or
 * addName(key, value), the value converted as above: <code>prop.url=...</code> calls
 * setProp("url", ...), <code>reportConfiguration.failure=/a/Report</code> calls
 * addReportConfiguration("failure", component).</li>
 * </ul>
 * Then doStartService() is called when the class has it. The configuration is a list of layers:
 * the folder "nursery" on the class path, then the folders named, comma separated, in the system
 * property "neo.nursery.layers". A later layer overrides single keys of the earlier ones.
 * Initial.properties lists in "initialServices" the components that the boot component makes
 * through startInitialServices().
 */
public class GlobalBus
{
    private static final Logger LOGGER = Logger.getLogger(GlobalBus.class);
    private static GlobalBus globalBus;

    private final URL[] mLayers;
    private final Map mComponents = new HashMap();
    private final Map mNames = new IdentityHashMap();

    GlobalBus(URL[] pLayers)
    {
        mLayers = pLayers;
    }

    public static synchronized GlobalBus getGlobalBus()
    {
        if (globalBus == null) {
            List layers = new ArrayList();
            URL base = GlobalBus.class.getResource("/nursery/");
            if (base != null) {
                layers.add(base);
            }
            String local = System.getProperty("neo.nursery.layers");
            if (local != null) {
                String[] dirs = local.split(",");
                for (int i = 0; i < dirs.length; i++) {
                    try {
                        layers.add(new File(dirs[i].trim()).toURI().toURL());
                    } catch (IOException e) {
                        LOGGER.error("Bad configuration layer " + dirs[i], e);
                    }
                }
            }
            globalBus = new GlobalBus((URL[]) layers.toArray(new URL[layers.size()]));
        }
        return globalBus;
    }

    /** Returns the component at the path, making it if needed. */
    public static Object lookup(String pPath) throws BusException
    {
        return getGlobalBus().resolve(pPath);
    }

    /** Like lookup, but logs the failure and returns null. */
    public static Object lookupSafe(String pPath)
    {
        try {
            return lookup(pPath);
        } catch (BusException e) {
            if (e.getCause() == null) {
                LOGGER.warn(e.getMessage());
            } else {
                LOGGER.error(e.getMessage(), e.getCause());
            }
            return null;
        }
    }

    /** Whether the component at the path has already been made. */
    public synchronized boolean isAvailable(String pPath) throws BusException
    {
        return mComponents.containsKey(pPath);
    }

    /** Returns the path of a component made by this bus, or null for any other object. */
    public synchronized String getComponentNameFor(Object pComponent) throws BusException
    {
        return (String) mNames.get(pComponent);
    }

    /** Makes the components listed in "initialServices" of Initial.properties, in order. */
    public void startInitialServices()
    {
        String list = (String) readConfiguration("/Initial").get("initialServices");
        String[] paths = list == null ? new String[0] : list.split(",");
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].trim().length() > 0) {
                try {
                    resolve(paths[i].trim());
                } catch (BusException e) {
                    LOGGER.error(e.getMessage(), e.getCause());
                }
            }
        }
    }

    synchronized Object resolve(String pPath) throws BusException
    {
        Object component = mComponents.get(pPath);
        if (component != null) {
            return component;
        }
        try {
            Map config = readConfiguration(pPath);
            String className = (String) config.get("$class");
            if (className == null) {
                throw new BusException("No component configured at " + pPath);
            }
            component = create(Class.forName(className.trim()));
            // Registered before its properties are set, so references back to it resolve.
            mComponents.put(pPath, component);
            mNames.put(component, pPath);
            Iterator keys = config.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (!key.equals("$class")) {
                    setProperty(component, key, ((String) config.get(key)).trim());
                }
            }
            Method start = findMethod(component.getClass(), "doStartService", 0);
            if (start != null) {
                start.invoke(component);
            }
            LOGGER.info("Started " + pPath);
            return component;
        } catch (BusException e) {
            forget(pPath, component);
            throw e;
        } catch (InvocationTargetException e) {
            forget(pPath, component);
            throw new BusException("Unable to start " + pPath + ": " + e.getCause(), e.getCause());
        } catch (Exception | LinkageError e) {
            forget(pPath, component);
            throw new BusException("Unable to make " + pPath + ": " + e, e);
        }
    }

    private void forget(String pPath, Object pComponent)
    {
        mComponents.remove(pPath);
        if (pComponent != null) {
            mNames.remove(pComponent);
        }
    }

    /** The keys of all layers, in the order they first appear. */
    private Map readConfiguration(String pPath)
    {
        final Map ordered = new LinkedHashMap();
        Properties config = new Properties() {
            public synchronized Object put(Object pKey, Object pValue)
            {
                ordered.put(pKey, pValue);
                return super.put(pKey, pValue);
            }
        };
        for (int i = 0; i < mLayers.length; i++) {
            try (InputStream in = new URL(mLayers[i], pPath.substring(1) + ".properties").openStream()) {
                config.load(in);
            } catch (IOException e) {
                // this layer has no file for the path
            }
        }
        return ordered;
    }

    private static Object create(Class pClass) throws Exception
    {
        try {
            return pClass.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            return pClass.getMethod("getInstance").invoke(null);
        }
    }

    private void setProperty(Object pComponent, String pKey, String pValue) throws Exception
    {
        Class type = pComponent.getClass();
        int dot = pKey.indexOf('.');
        if (dot > 0) {
            String name = Character.toUpperCase(pKey.charAt(0)) + pKey.substring(1, dot);
            Method m = findMethod(type, "set" + name, 2);
            if (m == null) {
                m = findMethod(type, "add" + name, 2);
            }
            if (m == null) {
                throw new BusException(type.getName() + " has no set" + name + " or add" + name + " for " + pKey);
            }
            m.invoke(pComponent, pKey.substring(dot + 1), convert(m.getParameterTypes()[1], pValue));
            return;
        }
        String name = "set" + Character.toUpperCase(pKey.charAt(0)) + pKey.substring(1);
        Method setter = null;
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 1
                && (setter == null || setter.getParameterTypes()[0] == String.class)) {
                setter = methods[i];
            }
        }
        if (setter == null) {
            throw new BusException(type.getName() + " has no property " + pKey);
        }
        setter.invoke(pComponent, convert(setter.getParameterTypes()[0], pValue));
    }

    private Object convert(Class pType, String pValue) throws BusException
    {
        if (pType == String.class || pType == Object.class) {
            return pValue;
        }
        if (pType == int.class || pType == Integer.class) {
            return Integer.valueOf(pValue);
        }
        if (pType == short.class || pType == Short.class) {
            return Short.valueOf(pValue);
        }
        if (pType == byte.class || pType == Byte.class) {
            return Byte.valueOf(pValue);
        }
        if (pType == char.class || pType == Character.class) {
            return Character.valueOf(pValue.charAt(0));
        }
        if (pType == long.class || pType == Long.class) {
            return Long.valueOf(pValue);
        }
        if (pType == boolean.class || pType == Boolean.class) {
            return Boolean.valueOf(pValue);
        }
        if (pType == float.class || pType == Float.class) {
            return Float.valueOf(pValue);
        }
        if (pType == double.class || pType == Double.class) {
            return Double.valueOf(pValue);
        }
        if (pType == File.class) {
            return new File(pValue);
        }
        String[] items = pValue.length() == 0 ? new String[0] : pValue.split("\\s*,\\s*");
        if (pType == Properties.class) {
            Properties p = new Properties();
            for (int i = 0; i < items.length; i++) {
                int eq = items[i].indexOf('=');
                p.setProperty(items[i].substring(0, eq).trim(), items[i].substring(eq + 1).trim());
            }
            return p;
        }
        if (pType.isArray()) {
            Object array = Array.newInstance(pType.getComponentType(), items.length);
            for (int i = 0; i < items.length; i++) {
                Array.set(array, i, convert(pType.getComponentType(), items[i]));
            }
            return array;
        }
        return pValue.length() == 0 ? null : resolve(pValue);
    }

    private static Method findMethod(Class pType, String pName, int pArgs)
    {
        Method[] methods = pType.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(pName) && methods[i].getParameterTypes().length == pArgs) {
                return methods[i];
            }
        }
        return null;
    }
}
