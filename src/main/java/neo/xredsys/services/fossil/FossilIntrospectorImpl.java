package neo.xredsys.services.fossil;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * The default implementation for FossilIntrospector.
 *
 */
public class FossilIntrospectorImpl implements FossilIntrospector {

    /**
     * The Class-Id or revision of this class.
     *
     */
    public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/FossilIntrospectorImpl.java#1 $";

    /**
     * Maps bean class to Fossil. Hashtable rejects null values, so a createFossil that returns
     * null ends in a NullPointerException in addToCache.
     */
    Dictionary mCache = new Hashtable();

    protected void addToCache(Class beanClass, Fossil fossil) {
        mCache.put(beanClass, fossil);
    }

    /**
     * Returns the live dictionary, not a copy, and changes made through it bypass the synchronized
     * methods.
     */
    public Dictionary getCache() {
        return mCache;
    }

    /**
     * Looks up the Fossil for beanClass: first in the cache, then through
     * FossilFactory, then through a class named after the bean.
     */
    public synchronized Fossil getFossil(Class beanClass) {

        // Only found Fossils are cached, so a class with none repeats the reflective lookups on
        // every call.
        Fossil fossil = null;

        //
        // the cache retrieved from the Dictionary for beanClass
        //

        if (fossil == null) {
            fossil = getFromCache(beanClass);
        }

        //
        // FossilFactory.createFossil() (implemented by the bean)
        //

        if (fossil == null) {
            fossil = getFromFossilFactory(beanClass);
        }

        //
        // Here we'll look for a Fossil foo.baz.myBeanFossil which is an
        // implementation of Fossil. If so, we'll instantiate and store.
        //

        if (fossil == null) {
            fossil = getFromNamedFossilClass(beanClass);
        }

        //
        // null if no Fossil was found
        //
        return fossil;
    }

    Fossil getFromCache(Class beanClass) {
        return (Fossil) mCache.get(beanClass);
    }

    /**
     * If implemented by the bean, bean hands back an Fossil instance.
     */
    Fossil getFromFossilFactory(Class beanClass) {
        Fossil fossil = null;
        if (FossilFactory.class.isAssignableFrom(beanClass)) {
            try {
                // Needs an accessible no-arg constructor. Exceptions thrown by that constructor
                // itself are not caught here.
                FossilFactory factory = (FossilFactory) beanClass.newInstance();
                fossil = factory.createFossil();
                addToCache(beanClass, fossil);
            }
            catch (IllegalAccessException e) {
                // the bean class cannot be instantiated
                fossil = null;
            }
            catch (InstantiationException e) {
                // the bean class cannot be instantiated
                fossil = null;
            }
        }
        return fossil;
    }


    /**
     * Do we have a class named [pkg].[beanClassName]Fossil which implements Fossil?
     * If so instantiate the class, register the class for future use and return
     * it.
     */
    Fossil getFromNamedFossilClass(Class beanClass) {
        try {
            // For bean "foo.baz.MyBean" this loads "foo.baz.MyBeanFossil", and a nested bean's
            // binary name keeps its '$'. A class that exists but does not implement Fossil yields
            // null.
            Class namedClass = Class.forName(beanClass.getName() + "Fossil");
            if (Fossil.class.isAssignableFrom(namedClass)) {
                try {
                    Fossil fossil = (Fossil) namedClass.newInstance();

                    //
                    // Cache the recently instantiated Fossil if we find our naming
                    // convention.
                    //
                    addToCache(beanClass, fossil);
                    return fossil;
                }
                catch (IllegalAccessException e) {
                    return null;
                }
                catch (InstantiationException e) {
                    return null;
                }
            }
        }
        catch (ClassNotFoundException e) {
            return null;
        }
        return null;
    }

    /**
     * Introduce a new bean marshalling class, perhaps even one dynamically
     * generated at runtime, and having no equivalent class. This can be
     * used instead of a naming convention.
     */
    public synchronized void registerFossil(Class beanClass, Fossil aFossil) {
        // Overwrites any cached entry. Since the cache is checked first, a registered Fossil wins
        // over both the factory and the naming convention.
        mCache.put(beanClass, aFossil);
    }
}
