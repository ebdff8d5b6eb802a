/*
 * Base class for relation converters that turns a server object map into a light client object
 * using the default object converter. It then replaces that object with what the default object
 * cache returns for it, except for person-light maps.
 */
package neo.client.gui.guiConverter;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

public abstract class AbstractRelationConverter implements IORelationConverter {
    
    private static Category logger = Category.getInstance(AbstractRelationConverter.class);
    
    
    /**
     * The conversion runs outside the try block, so its InternalClientException reaches the
     * caller. A failed cache lookup is only logged as a warning, and the caller then gets the
     * freshly converted, uncached object.
     */
    protected IOObject convertLightObjectAndAddToCache(RIOObjectMap map) throws InternalClientException {
        IOObject tmp = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap(map);
        try {
            // objects of type 190 are not taken from the cache
            if (map.getType()!=RIOTypeConstants.PERSONLIGHT) {
                tmp = ObjectCacheFactory.getDefaultObjectCache().getLightObject(tmp);
            }
        } catch (Exception e) {
            logger.warn("error when getting object",e);
        }
        return tmp;
    }
}
