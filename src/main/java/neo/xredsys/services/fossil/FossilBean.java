package neo.xredsys.services.fossil;

/**
 * Marker interface for beans handled by Fossil.
 *
 */
public interface FossilBean {

    /**
     * The revision information of this interface.
     */
    public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/FossilBean.java#1 $";

}
