package neo.client.gui.guiConverter;

import java.util.HashMap;
import java.util.Iterator;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOMultiMediaVersion;
import neo.client.gui.ioObjects.IOObject;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

/**
 * Image versions exist only in full form, as map type 370 and IO type 43. Both light methods throw
 * UnsupportedOperationException.
 */
public class ImageVersionConverter implements IOObjectConverter
{
    private static Category logger = Category.getInstance(ImageVersionConverter.class);

    public IOObject createFullObject(RIOObjectMap full)
            throws InternalClientException
    {
        // check parameter
        ConverterUtil.checkIfParameterIsNotNull(
                full,
                "ImageVersionConverter",
                "createFullObject");
        ConverterUtil.checkTypeMatch(full.getType(), 370, "ImageVersionConverter", "createFullObject");
        if (logger.isDebugEnabled())
        {
            logger.debug(full);
        }
        HashMap newMap = new HashMap();
        // Stays -1 unless multimediaId is present, and that value must be an Integer. A missing or
        // negative id raises InternalClientException with code 1.
        int id = -1;
        Iterator i = full.getAttributes().keySet().iterator();
        //scan and copy all values
        while (i.hasNext())
        {
            String key = i.next().toString();
            Object o = full.getAttribute(key);
            if (key.equals("multimediaId"))
            {
                id = ((Integer) o).intValue();
            }
            newMap.put(key, o);
        }
        //check whether there is an id or not. if not, throw exception
        if (id < 0)
        {
            throw new InternalClientException(InternalClientException.MAPPINGFAILURE, "ImageVersionConverter.createFullObject", null);
        }
        //create the iomultimediaversion and set the hashmap
        IOMultiMediaVersion version = new IOMultiMediaVersion(id);
        version.setMap(newMap);

        return version;
    }

    public IOObject createLightObject(RIOObjectMap light) throws InternalClientException
    {
        throw new UnsupportedOperationException("Method createLightObject() not yet implemented.");
    }

    /**
     * convert the version to full representation
     *
     * @param full the ioobject to convert, create a map and copies the attributes
     * @return riomap with the given attributes
     * @throws InternalClientException
     */
    public RIOObjectMap createFullObject(IOObject full)
            throws InternalClientException
    {
        // check parameter
        ConverterUtil.checkIfParameterIsNotNull(
                full,
                "ImageVersionConverter",
                "createLightObject");
        ConverterUtil.checkTypeMatch(full.getType(), 43, "ImageVersionConverter", "createFullObject");
        // A fresh map, so later changes to the IOObject's own map are not reflected in the map
        // sent.
        HashMap serverMap = new HashMap();
        //copy the attributes of the version into a new map
        HashMap attr = full.getMap();
        Iterator i = attr.keySet().iterator();
        while (i.hasNext())
        {
            String key = (String) i.next();
            serverMap.put(key, attr.get(key));
        }
        //create the map and set the type
        RIOObjectMap map = new RIOObjectMapImpl(serverMap);
        // The outgoing map id comes from getId(), while the incoming direction takes the id from
        // multimediaId.
        map.setId(full.getId());
        map.setType(RIOTypeConstants.MULTIMEDIAVERSION);
        return map;
    }

    public RIOObjectMap createLightObject(IOObject light)
            throws InternalClientException
    {
        throw new UnsupportedOperationException("Method createLightObject() not yet implemented.");
    }

}
