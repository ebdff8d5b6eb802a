package neo.client.gui.guiConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOMultiMediaVersion;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightImage;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.gui.util.Util;
import neo.xredsys.rio.RIOLockInfo;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

/**
 * Converts images between RIOObjectMap (type 7 full, 170 light) and LightImage/IOImage (IO type
 * 3). Converting an IO object into a full map is unsupported.
 */
public class ImageConverter implements IOObjectConverter
{
    private static Category logger = Category.getInstance(ImageConverter.class);

    public IOObject createFullObject(RIOObjectMap map) throws InternalClientException
    {
        //check the given map
        ConverterUtil.checkIfParameterIsNotNull(map, "ImageConverter", "createFullObject");
        ConverterUtil.checkTypeMatch(map.getType(), 7, "ImageConverter", "createFullObject");
        if (logger.isDebugEnabled())
        {
            logger.debug(map);
        }
        //full representatio of an image
        IOImage image = new IOImage();
        // Locked fields are converted before addValuesToImage because that step removes
        // lockedFields from values.
        image.setId(map.getId());
        //set the attributes in the map on image. They are already in the same mapping as in the GUI
        HashMap values = map.getAttributes();
        //sourcename maybe null, check this if its contained
        if (values.containsKey("sourceName"))
        {
            // A present but null sourceName becomes an empty string. An absent key stays absent.
            if (values.get("sourceName") == null)
            {
                values.put("sourceName", "");
            }
        }
        //set locked fields
        setLockedFieldsOnIOImage(image, values);
        //add values
        addValuesToImage(image, values);
        return image;
    }


    /**
     * Empfang eines Image im IOFormat: Wandle den RIO-Light-Inhalt
     * in ein LightImage um.
     *
     * @param imageLight RIOObjectMap
     * @return IOObject LightImage
     * @throws InternalClientException
     */
    public IOObject createLightObject(RIOObjectMap imageLight) throws InternalClientException
    {
        //convert light object to an ioobject
        // check parameter
        ConverterUtil.checkIfParameterIsNotNull(imageLight, "ImageConverter", "createLightObject");
        //check the type wheter tis an imagelight object or not
        ConverterUtil.checkTypeMatch(imageLight.getType(), 170, "ImageConverter", "createLightObject");
        if (logger.isDebugEnabled())
        {
            logger.debug(imageLight);
        }
        // Same order as createFullObject: locked fields first, then the remaining attributes.
        LightImage l = new LightImage();
        l.setId(imageLight.getId());
        HashMap values = imageLight.getAttributes();
        //send locked fields to image
        setLockedFieldsOnIOImage(l, values);
        //add values
        addValuesToImage(l, values);
        return l;
    }


    /**
     * rioObjectMap full view for IOObject view...ATM no implementation yet
     * @param full not used
     * @throws UnsupportedOperationException always
     */
    public RIOObjectMap createFullObject(IOObject full) throws InternalClientException
    {
        logger.error("method not implemented yet");
        throw new UnsupportedOperationException("method not implemented yet");
    }

    /**
     * Transformiere @ioobject vom Typ IOImageLight in einen RioObjectMapLight
     * welcher die notwendigen Daten fuer die aktualisierung eines Bildes auf dem
     * Server hat.
     *
     * @param light IOImageLight
     * @return gelieferter transformiertes RIOObjectMapLight 
     * @throws InternalClientException
     */
    public RIOObjectMap createLightObject(IOObject light)
            throws InternalClientException
    {
        // check parameter
        ConverterUtil.checkIfParameterIsNotNull(
                light,
                "ImageConverter",
                "createLightObject");
        ConverterUtil.checkTypeMatch(light.getType(), 3, "ImageConverter", "createLightObject");
        //get the attributes of this object and copy them into a light map
        HashMap attr = new HashMap();
        // The cast requires a LightImage. Every value goes through the same key-based handling
        // used when receiving, so stateChange and articleRelations are converted here too.
        HashMap imageAttr = ((LightImage) light).getMap();
        //go through its keys to look for handling them. For extension add key recognition here
        Iterator i = imageAttr.keySet().iterator();
        while (i.hasNext())
        {
            String key = (String) i.next();
            attr.put(key, needsSpecialHandling(key, imageAttr.get(key), light.getId()));
        }
        //now create the map
        RIOObjectMap map = new RIOObjectMapImpl();
        map.setId(light.getId());
        // Outgoing image updates are always sent as light maps of type 170.
        map.setType(RIOTypeConstants.IMAGELIGHT);
        //set the attributes
        map.setAttributes(attr);
        return map;
    }

    /**
     * add values to the image depending on type(by key)
     *
     * @param image lightImage
     * @param values hashmap with attrtibutes
     */
    private void addValuesToImage(LightImage image, HashMap values)
    {
        // A null attribute map adds nothing and leaves the image as it is.
        if (values == null)
        {
            return;
        }
        //check whether newCatalogId is set in the hashmap or not, if not then set it
        //from the value of catalogId
        if (values.containsKey("catalogId") && !values.containsKey("newCatalogId"))
        {
            // newCatalogId defaults to catalogId only when the map has no newCatalogId of its own.
            // An explicit entry, even a null one, is kept.
            values.put("newCatalogId", values.get("catalogId"));
        }
        Iterator i = values.keySet().iterator();
        //go through all keys
        while (i.hasNext())
        {
            String key = (String) i.next();
            Object value = values.get(key);
            // Strings pass straight through; every other value may be converted depending on its
            // key.
            if (value instanceof String)
            {
                image.updateAttribute(key, value);
            }
            else
            {
                image.updateAttribute(key, needsSpecialHandling(key, value, image.getId()));
            }
        }

    }

    /**
     * handles all extended cases. So if the value is an extended object
     * here its converted. otherwise only return the object
     * @param key key in the hashmap
     * @param value value for the given hashmap
     * @param id id of the image
     * @return parsed extended RIO object or simple return of the value
     */
    private Object needsSpecialHandling(String key, Object value, int id)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug("Key maybe needs special handling: " + key + " value:" + value);
        }
        //check for all keys with special handling
        if (key.equals("stateChange"))
        {
            //for changestate..the state is a long value or date ... convert it
            if (value instanceof Long)
            {
                // stateChange is converted only when it is a Long or a Calendar. Any other type is
                // kept unchanged.
                value = Util.parseCalendar((Long) value);
            }
            else if (value instanceof Calendar)
            {
                value = Util.parseCalendar((Calendar) value);
            }
        }
        //convert the version maps into IOMultiMediaVersion objects
        if (key.equals("versions"))
        {
            value = updateVersions(value, id);
        }
        // Matched ignoring case, unlike the other keys. An element that fails to convert has its
        // stack trace printed and is left out, so the list can be shorter than the input.
        if (key.equalsIgnoreCase("articleRelations"))
        {
            Collection tmp = (Collection) value;
            Iterator it = tmp.iterator();
            ArrayList list = new ArrayList();
            while (it.hasNext())
            {
                Object element = it.next();
                if (!(element instanceof RIOObjectMap))
                {
                    list.add(element);
                    continue;
                }
                RIOObjectMap m = (RIOObjectMap) element;
                try
                {
                    IOObject obj = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap(m);
                    list.add(obj);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            value = list;
        }
        return value;
    }

    /**
     * Extends the given hashmap with ioversions for each image
     *
     * @param o hashmap with versions
     * @param id id of the image
     * @return the converted hashmap
     */
    private Object updateVersions(Object o, int id)
    {
        // Starts from a copy of all entries, then replaces each one with an IOMultiMediaVersion
        // carrying the image id, so the input map is not modified. Values that are already
        // IOMultiMediaVersion objects are kept as they are; every other value must be a HashMap.
        HashMap returnValue = new HashMap();
        HashMap values = (HashMap) o;
        returnValue.putAll(values);
        Iterator i = values.keySet().iterator();
        while (i.hasNext())
        {
            //get the version of the key
            String key = i.next().toString();
            Object versionValue = values.get(key);
            if (versionValue instanceof IOMultiMediaVersion)
            {
                continue;
            }
            HashMap versionAttrib = (HashMap) versionValue;
            IOMultiMediaVersion version = new IOMultiMediaVersion(id);
            version.setMap(versionAttrib);
            //add the new ioversion object to the versions
            returnValue.put(key, version);

        }
        return returnValue;
    }

    /**
     * set the locked fields on the given ioobject, check if there is any logkedfields
     * on the hashmap given.
     *
     * @param image ioobject
     * @param values values of the map for this image
     */
    private void setLockedFieldsOnIOImage(LightImage image, HashMap values)
    {
        //check the value of locked fields
        HashMap serverLockedFields = (HashMap) values.get("lockedFields");
        // A missing lockedFields entry yields an empty map, so the image always receives a
        // locked-field map, possibly empty.
        if (serverLockedFields == null)
        {
            serverLockedFields = new HashMap();
        }
        Iterator lock = serverLockedFields.keySet().iterator();
        HashMap clientLocked = new HashMap();
        while (lock.hasNext())
        {
            Object key = lock.next();
            Object value = serverLockedFields.get(key);
            // Entries whose value is not an RIOLockInfo are dropped.
            if (value instanceof RIOLockInfo)
            {
                RIOLockInfo info = (RIOLockInfo) value;
                Calendar time = ConverterUtil.createCalendarFromLong(info.getTimeOfLock());
                //create a lockinfo out of riolockinfo
                LockInfo lockInfo = new LockInfo(info.getOwner(), time, info.getSessionId(), info.isWeb());
                //put it on map
                clientLocked.put(key, lockInfo);
            }
        }
        // Removing the key afterwards keeps addValuesToImage from copying the raw server map as an
        // ordinary attribute.
        image.setLockedFields(clientLocked);
        //remove locked fields it its already set on the image
        values.remove("lockedFields");
    }

}
