package neo.xredsys.services.fossil;

/**
 * The FossilIntrospector finds the Fossil belonging to a bean class.
 *
 */
public interface FossilIntrospector {

    /**
     * The revision information of this interface.
     */
    public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/FossilIntrospector.java#1 $";

    /**
     * Determine whether this class can be used as a Fossil object and
     * return a class for use by other Fossil methods for marshalling
     * and unmarshalling the class.
     */
    Fossil getFossil(Class beanClass);

    /**
     * Introduce a new bean marshalling class, perhaps even one dynamically
     * generated at runtime, and having no equivalent class. This can be
     * used instead of a naming convention.
     */
    void registerFossil(Class beanClass, Fossil aFossil);

}
