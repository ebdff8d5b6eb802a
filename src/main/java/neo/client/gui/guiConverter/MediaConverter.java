/*
 * Converts media data between the server's RIOObjectMap form and client media objects. The
 * map-to-object methods check the map's type code, then copy the attributes into the object's own
 * map through addValuesToMedia, which recurses into nested maps and converts article relations,
 * virtual clips and stateChange values. Only the full conversion first turns the server's
 * lockedFields entry into LockInfo values. The LightMedia-to-map direction writes name,
 * photographer and creation date into a MEDIALIGHT map.
 */
package neo.client.gui.guiConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOMedia;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.LightMedia;
import neo.client.gui.ioObjects.LockInfo;
import neo.xredsys.rio.RIOLockInfo;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

public class MediaConverter implements IOObjectConverter {

	private static Category logger=Category.getInstance(
											MediaConverter.mediaConverterClass == null ?
											MediaConverter.mediaConverterClass=loadClass("neo.client.gui.guiConverter.MediaConverter") :
											MediaConverter.mediaConverterClass);

	/**
	 * Convenience method to add all values from attributes to media.
	 * @param media the map to add the values to.
	 * @param values the values from attributes.
	 */
	private void addValuesToMedia(HashMap media,HashMap values) {

		// The catalogId-to-newCatalogId copy also happens inside every nested map, because the
		// method calls itself for HashMap values.
		if(values!=null && values.containsKey("catalogId") && !values.containsKey("newCatalogId"))
			values.put("newCatalogId",values.get("catalogId"));
		Iterator i=values.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			Object value = values.get(key);
			// The articleRelations and virtualclips keys are matched ignoring case; stateChange
			// must match exactly.
			if(key.equalsIgnoreCase("articleRelations")){
				Collection tmp=(Collection)value;
				Iterator it=tmp.iterator();
				java.util.ArrayList list=new ArrayList();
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
				media.put(key, list);
			}else if(key.equalsIgnoreCase("virtualclips")){
				// A null virtualclips value is skipped entirely, so the key does not appear in the
				// media map.
				if(value!=null){
					java.util.ArrayList list=new ArrayList();
					// Here the clips arrive as an RIOObjectMap array, whereas articleRelations
					// arrives as a Collection.
					RIOObjectMap[] maps = (RIOObjectMap[])value;
					for(int ind = 0;ind<maps.length;ind++){
						RIOObjectMap m =maps[ind];
						try {
							IOObject obj = 
								GUIObjectConverterFactory.getDefaultGUIObjectConverter().
									convertRIOObjectMap(m);
							list.add(obj);
						} catch (Exception ex) {
							logger.error("Could not convert virtual clip map", ex);
						}
					}
					media.put(key, list);
				}
			}else{
				// A nested HashMap is replaced by a fresh HashMap put into the target first and
				// then filled recursively with the same rules.
				if(value instanceof java.util.HashMap){
					HashMap newMedia=new HashMap();
					media.put(key,newMedia);
					addValuesToMedia(newMedia,(HashMap)value);
				}else {
					if(key.equals("stateChange")){
						// stateChange holds a Long timestamp and is stored as a Calendar.
						value=ConverterUtil.createCalendarFromLong((Long)value);
						media.put(key,value);
					}else{
						media.put(key,value);
					}
				}
			}
		}
	}

	/**
	 * Convenience method to put the locked fields map on the server (RIOObjectMap) to the client.
	 * @param media the IOMedia to put the values on.
	 * @param attributes the values from server.
	 */
	private void setLockedFieldsOnIOMedia(IOMedia media,HashMap attributes){


		HashMap serverLockedFields=(HashMap)attributes.get("lockedFields");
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
				Calendar time=ConverterUtil.createCalendarFromLong(info.getTimeOfLock());
				LockInfo lockInfo=new LockInfo(info.getOwner(),time,
												info.getSessionId(),info.isWeb());
				clientLocked.put(key,lockInfo);
			}
		}
		// The converted map is stored under the same key, lockedFields, in the media map.
		media.getMap().put("lockedFields",clientLocked);
		// Removing the key is needed: addValuesToMedia would otherwise treat the raw server map as
		// a nested HashMap and overwrite the converted LockInfo map with a plain copy.
		attributes.remove("lockedFields");
	}



	public IOObject createFullObject(RIOObjectMap map) throws InternalClientException {
		ConverterUtil.checkIfParameterIsNotNull(
			map,
			"MediaConverter",
			"createFullObject");
		ConverterUtil.checkTypeMatch(
			map.getType(),
			10,
			"MediaConverter",
			"createFullObject");
		if(logger.isDebugEnabled()){
			logger.debug(map);
		}
		IOMedia media = new IOMedia();
		media.setId(map.getId());
		HashMap values=map.getAttributes();
		// Order matters for the reason noted at the removal of lockedFields.
		setLockedFieldsOnIOMedia(media,values);
		addValuesToMedia(media.getMap(),values); 
		return media;
	}

	/**
	 * Accepts only type-150 maps; no lock conversion is done, so any lockedFields attribute is
	 * copied like other values.
	 */
	public IOObject createLightObject(RIOObjectMap mediaLight) throws InternalClientException {
		ConverterUtil.checkIfParameterIsNotNull(
			mediaLight,
			"MediaConverter",
			"createLightObject");
		ConverterUtil.checkTypeMatch(
			mediaLight.getType(),
			150,
			"mediaConverter",
			"createLightObject");
		if(logger.isDebugEnabled()){
			logger.debug(mediaLight);
		}
		LightMedia media=new LightMedia();
		HashMap map=mediaLight.getAttributes();
		media.setId(mediaLight.getId());
		addValuesToMedia(media.getMap(),map); 
		return media;

	}

	public RIOObjectMap createFullObject(IOObject full) throws InternalClientException {
		logger.error("method not implemented yet");
		throw new java.lang.UnsupportedOperationException("method not implemented yet");		
	}

	/**
	 * Accepts only type-5 objects and returns a MEDIALIGHT map holding name, photographer and
	 * creationDate.
	 */
	public RIOObjectMap createLightObject(IOObject light)
		throws InternalClientException {
			ConverterUtil.checkIfParameterIsNotNull(
				light,
				"MediaConverter",
				"createLightObject");
			ConverterUtil.checkTypeMatch(
				light.getType(),
				5,
				"MediaConverter",
				"createLightObject");
			LightMedia media=(LightMedia)light;
			RIOObjectMap map=new RIOObjectMapImpl();
			map.setId(light.getId());
			map.setType(RIOTypeConstants.MEDIALIGHT);
			HashMap values=new HashMap();

			values.put("name",media.getName());
			// creationDate is put only when a date exists and is stored as epoch milliseconds, so
			// a date 1000 ms after the epoch becomes 1000L.
			if(media.getDate()!=null)
				values.put("creationDate",new Long(media.getDate().getTime().getTime()));
			values.put("photographer", media.getPhotographer());
			map.setAttributes(values);
			return map;

		}
		/**
		 * Holds the Class object for the logger lookup; set on first use.
		 */
		static Class mediaConverterClass;

	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
