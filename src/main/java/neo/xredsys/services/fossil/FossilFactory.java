package neo.xredsys.services.fossil;

/**
 * Implemented by a bean class that creates its own Fossil instead of
 * relying on a separately named Fossil class.
 *
 */
public interface FossilFactory {

    /**
     * The revision information of this interface.
     */
    public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/FossilFactory.java#1 $";

    /**
     * Called on a fresh instance made through the bean's no-arg constructor, and the result is
     * cached per bean class.
     */
    public Fossil createFossil();

}
