package neo.client.gui.guiConverter;

import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.ECSPublicationImpl;
import neo.xredsys.rio.RIOObjectMap;

import org.apache.log4j.Category;

/**
 *
 * Converter that converts from RIO to IO publications.
 */
public class PublicationConverter {
    private static Category logger =
            Category.getInstance(PublicationConverter.class.getName());

    /**
     * Converts a <code>RIOObjectMap</code> to a
     * <code>ECSPublication</code>.
     *
     * @param o the <code>RIOObjectMap</code> representing a <code>ECSPublication</code>
     * @return the <code>ECSPublication</code>
     */
    public ECSPublication getECSPublication(RIOObjectMap o) {
        if (logger.isDebugEnabled()) {
            logger.debug("publikasjon from server: " + o);
        }
        ECSPublication pub;

        // The debug line above runs before this null check. Only the id and the "name" attribute
        // are copied, and name must be a String.
        ConverterUtil.checkIfParameterIsNotNull(o, "PublicationConverter", "getECSPublication");

        // Should probably check if its an ECSPublication.
        pub = new ECSPublicationImpl(o.getId());
        pub.setName((String) o.getAttribute("name"));
        return pub;
    }
}
