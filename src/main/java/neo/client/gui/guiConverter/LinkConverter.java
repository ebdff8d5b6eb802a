/*
 * Converts link data between the server's RIOObjectMap form and client link objects. Both
 * map-to-object methods check the map's type code, first turn the server's lockedFields entry into
 * LockInfo values on the link, then copy every remaining attribute onto the link with setField,
 * converting dates, flags and nested article relations on the way. The object-to-map direction
 * builds a type-180 map from a LightLink, and 180 is the type code the light map-to-object method
 * accepts.
 */
package neo.client.gui.guiConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOLink;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightLink;
import neo.client.gui.ioObjects.LockInfo;
import neo.xredsys.rio.RIOLockInfo;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;

import org.apache.log4j.Category;

public class LinkConverter implements IOObjectConverter {


	/**
	 * The Class object is looked up by name once and cached in linkConverterClass; a
	 * ClassNotFoundException surfaces as NoClassDefFoundError during class initialisation.
	 */
	private static Category logger=Category.getInstance(
														LinkConverter.linkConverterClass == null ?
														LinkConverter.linkConverterClass=loadClass("neo.client.gui.guiConverter.LinkConverter") :
														LinkConverter.linkConverterClass);

	public IOObject createFullObject(RIOObjectMap full) throws InternalClientException {
		ConverterUtil.checkTypeMatch(
			full.getType(),
			8,
			"LinkConverter",
			"createFullObject");
		ConverterUtil.checkIfParameterIsNotNull(
			full,
			"LinkConverter",
			"createFullObject");
		if (logger.isDebugEnabled()) {
			logger.debug("creates fullLink from map");
			logger.debug(full.toString());
		}
		IOLink link = new IOLink();
		link.setId(full.getId());
		// The attributes map obtained here is edited in place below: sourceName may be rewritten,
		// newCatalogId may be added and lockedFields is removed.
		HashMap values=full.getAttributes();
		// Only a sourceName key that is present with a null value becomes an empty string; an
		// absent key stays absent.
		if(values.containsKey("sourceName") && values.get("sourceName")==null)
			values.put("sourceName","");
		// Must run before addValuesToLink, because it removes lockedFields from the map; otherwise
		// the raw server lock map would also be passed to setField unconverted.
		setLockedFieldsOnIOLink(link,values);
		addValuesToLink(link,values);
		return link;
	}

    /**
     * Entries whose value is not an RIOLockInfo are dropped, so the link's locked-field map can be
     * smaller than the server's; a missing lockedFields entry gives the link an empty map.
     */
    private void setLockedFieldsOnIOLink(LightLink link, HashMap values) {
        HashMap serverLockedFields=(HashMap)values.get("lockedFields");
        if( serverLockedFields==null) {
            serverLockedFields=new HashMap();
        }
        
        Iterator keys=serverLockedFields.keySet().iterator();
        HashMap clientLocked=new HashMap();
        while(keys.hasNext()){
            Object key=keys.next();
            Object value=serverLockedFields.get(key);
            if(value instanceof RIOLockInfo) {
                RIOLockInfo info=(RIOLockInfo)value;
		        // The lock time arrives as a long and is turned into a Calendar for the client
		        // LockInfo.
		        Calendar time=ConverterUtil.createCalendarFromLong(info.getTimeOfLock());
                LockInfo lockInfo=new LockInfo(info.getOwner(),time,
                                                info.getSessionId(),info.isWeb());
                clientLocked.put(key,lockInfo);
            }
        }
        link.setLockedFields(clientLocked);
        values.remove("lockedFields");
    }

	private void addValuesToLink(LightLink link, HashMap values) {
		
		if(values==null) return;
		// A catalogId is copied to newCatalogId only when no newCatalogId exists; for example
		// {catalogId:"7"} ends with both keys set to "7".
		if(values.containsKey("catalogId") && !values.containsKey("newCatalogId"))
			values.put("newCatalogId",values.get("catalogId"));
	
			Iterator i=values.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				Object value = values.get(key);
				// String values are stored unchanged; every other value, null included, goes
				// through needsSpecialHandling.
				if(value instanceof java.lang.String){
					link.setField(key,value);
				}
				else{
					link.setField(key,needsSpecialHandling(key,value));
				}
			
			}
	}
	
	
		/**
		 * Returns the value to store for a non-String attribute, or the value unchanged when no
		 * rule matches the key.
		 */
		private Object needsSpecialHandling(String key, Object value) {
			if(logger.isDebugEnabled()){
				logger.debug("Key maybe needs special handling: "+key+" value:"+value);
			}
			// A Calendar under lastChecked or lastOk becomes its epoch milliseconds as a Long, so
			// a Calendar 1500 ms after the epoch yields 1500L.
			if(key.equals("lastChecked")||key.equals("lastOk")){
				if(value instanceof Calendar){
					value =new Long(((Calendar)value).getTime().getTime());
				}
			}else if(key.equals("isactive")){
				if(value instanceof Boolean )
					value = new Boolean(((Boolean) value).booleanValue());
			}else if(key.equalsIgnoreCase("articleRelations")){
				Collection tmp=(Collection)value;
				Iterator it=tmp.iterator();
				ArrayList list=new ArrayList();
				while(it.hasNext()){
					RIOObjectMap m =(RIOObjectMap)it.next();
					try {
						IOObject obj = 
							GUIObjectConverterFactory.getDefaultGUIObjectConverter().
								convertRIOObjectMap(m);
						list.add(obj);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				value=list;
			}
			return value;
		}

	/**
	 * Accepts only objects of type 41; description, linkText, source and url are always put, even
	 * when null.
	 */
	public RIOObjectMap createLightObject(IOObject light) throws InternalClientException {
		ConverterUtil.checkIfParameterIsNotNull(
			light,
			"LinkConverter",
			"createLightObject");
			ConverterUtil.checkTypeMatch(
				light.getType(),
				41,
				"LinkConverter",
				"createLightObject");
			if (logger.isDebugEnabled()) {
				logger.debug("creates lightLink from ioobject");
			}
			LightLink linkObject = (LightLink) light;
			RIOObjectMap map = new RIOObjectMapImpl();
			map.setId(light.getId());
			map.setType(180);
			HashMap values = new HashMap();
			values.put("description",linkObject.getLinkDescription());
			values.put("linkText",linkObject.getLinkText());
			values.put("source",linkObject.getSource());
			values.put("url", linkObject.getUrl());
			// lastOk and lastChecked are put only when set, so a null date leaves its key out of
			// the map.
			if (linkObject.getLastOk() != null)
				values.put("lastOk", linkObject.getLastOk());
			if (linkObject.getLastChecked() != null)
				values.put("lastChecked", linkObject.getLastChecked());
			
			// isactive carries the result of isLive().
			values.put("isactive",new Boolean(linkObject.isLive()));
			map.setAttributes(values);	
			return map;
	}

	/**
	 * Reverse of the method above: accepts only type-180 maps, builds a LightLink and skips the
	 * sourceName normalisation done for full links.
	 */
	public IOObject createLightObject(RIOObjectMap light) throws InternalClientException {
		ConverterUtil.checkTypeMatch(
			light.getType(),
			180,
			"LinkConverter",
			"createFullObject");
		ConverterUtil.checkIfParameterIsNotNull(
			light,
			"LinkConverter",
			"createFullObject");
		if (logger.isDebugEnabled()) {
			logger.debug("creates fullLink from map");
			logger.debug(light.toString());
		}
		LightLink link = new LightLink();
		link.setId(light.getId());
		HashMap values=light.getAttributes();
		setLockedFieldsOnIOLink(link,values);
		addValuesToLink(link,values);
		return link;
	}

	public RIOObjectMap createFullObject(IOObject full) throws InternalClientException {
		if (logger.isDebugEnabled()) {
			logger.debug("creates full link from ioobject");
		}
		logger.error("Method not implemented yet!!");
		throw new UnsupportedOperationException("method not implemented yet");
	}
		/**
		 * Holds the Class object for the logger lookup; set on first use by the logger
		 * initialiser.
		 */
		static Class linkConverterClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
