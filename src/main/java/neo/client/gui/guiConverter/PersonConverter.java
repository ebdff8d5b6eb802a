/*
 * Converts person records between the server's RIOObjectMap attribute maps and the client's
 * LightPerson and IOPerson objects, in both directions. Server-to-client conversion checks the map
 * and its type, copies the id, turns the "lockedFields" entry into LockInfo values and then copies
 * every remaining attribute onto the person. Client-to-server conversion copies the person's
 * attributes into a new map and tags it with the PERSON or PERSONLIGHT type. Both directions pass
 * values through needsSpecialHandling, which reshapes birth dates and profile relations.
 */
package neo.client.gui.guiConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOPerson;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightPerson;
import neo.client.gui.ioObjects.LockInfo;
import neo.xredsys.rio.RIOLockInfo;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

public class PersonConverter implements IOObjectConverter {

	private static Category logger =
		Category.getInstance(PersonConverter.class.getName());

	public IOObject createLightObject(RIOObjectMap o) throws
		InternalClientException {

		ConverterUtil.checkIfParameterIsNotNull(
			o,
			"PersonConverter",
			"createlightObject");
		ConverterUtil.checkTypeMatch(
			o.getType(),
			190,
			"PersonConverter",
			"createlightObject");

		if (logger.isDebugEnabled()) {
			logger.debug(o.toString());
		}

		LightPerson person = new LightPerson();
		person.setId(o.getId());

		// setLockedFieldsOnIOPerson removes the "lockedFields" key from this returned map, so the
		// map is changed in place.
		HashMap values = o.getAttributes();
		
		// Locks must be read and removed before addValuesToPerson runs; swapping the two calls
		// would hand the raw server lock map to setField.
		setLockedFieldsOnIOPerson(person, values);
		addValuesToPerson(person, values);

		return person;
	}

	public IOObject createFullObject(RIOObjectMap o) throws
		InternalClientException {
		ConverterUtil.checkIfParameterIsNotNull(
			o,
			"PersonConverter",
			"createFullObject");
		ConverterUtil.checkTypeMatch(
			o.getType(),
			9,
			"PersonConverter",
			"createFullObject");

		if (logger.isDebugEnabled()) {
			logger.debug(o.toString());
		}

		IOPerson person = new IOPerson();
		person.setId(o.getId());
		
		HashMap values = o.getAttributes();

		//a null sourceName is replaced by an empty string
		if(values.containsKey("sourceName") && (values.get("sourceName") == null)){
			values.put("sourceName", "");
		}

		setLockedFieldsOnIOPerson(person, values);
		addValuesToPerson(person, values);

		//Now we have finished creating the person, return it.
		return person;
	}
	
	/**
	 * A missing lockedFields entry gives the person an empty lock map; each RIOLockInfo value
	 * becomes a LockInfo under the same field key, with its long lock time converted to a
	 * Calendar.
	 */
	private void setLockedFieldsOnIOPerson(LightPerson person, HashMap values){
		HashMap serverLockedFields = (HashMap) values.get("lockedFields");
		if(serverLockedFields == null){
			serverLockedFields = new HashMap();
		}
		Iterator lock = serverLockedFields.keySet().iterator();
		HashMap clientLocked = new HashMap();
		while (lock.hasNext()) {
			Object key = lock.next();
			Object value = serverLockedFields.get(key);
			// Entries whose value is null or not a RIOLockInfo are dropped rather than passed on.
			if (value instanceof RIOLockInfo) {
				RIOLockInfo info = (RIOLockInfo) value;
				Calendar time =
					ConverterUtil.createCalendarFromLong(info.getTimeOfLock());
				LockInfo lockInfo =
					new LockInfo(
						info.getOwner(),
						time,
						info.getSessionId(),
						info.isWeb());
				clientLocked.put(key, lockInfo);
			}
		}
		person.setLockedFields(clientLocked);
		//to avoid exceptions when setting fields we must
		//remove the lockedfields in values.
		values.remove("lockedFields");
	}
	private void addValuesToPerson(LightPerson person, HashMap values) {
		
		
		//Just a defensive check. 
		if(values == null){
			return;
		}
		
		// Null attribute values are not Strings, so they go through needsSpecialHandling; for
		// profileRelations a null becomes an empty list, and for other keys null is set as is.
		Iterator keys = values.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object value = values.get(key);

			//Strings are set as they are.
			if (value instanceof String) {
				person.setField(key, value);
			} else {
				person.setField(key, needsSpecialHandling(key, value));
			}
		}
	}
	
	//always call this before adding values with lightperson.setField if you are not sure whether the the key needs special handling.
	private Object needsSpecialHandling(String key, Object value){
		if(logger.isDebugEnabled()){
			logger.debug("Key maybe needs special handling: "+ key + " value:" + value);
		}
		// birthDate matches case-sensitively and profileRelations case-insensitively; any other
		// key returns the value unchanged. A Calendar birth date becomes epoch milliseconds, so
		// one set one second after the epoch yields Long 1000; a birth date already held as a Long
		// passes through.
		if (key.equals("birthDate")) {
			if (value instanceof Calendar) {
				value = new Long( ((Calendar) value).getTime().getTime());
			}
		} else if (key.equalsIgnoreCase("profileRelations")) {
			// A null or non-collection value becomes an empty list. RIOObjectMap elements are
			// converted and other elements are kept as they are. Maps that fail to convert are
			// skipped and logged at info level.
			if (value != null && value instanceof Collection) {
				Collection relations = (Collection) value;
				Iterator iterator = relations.iterator();
				Collection tmp = new ArrayList();
				while (iterator.hasNext()) {
					Object element = iterator.next();
					if (!(element instanceof RIOObjectMap)) {
						tmp.add(element);
						continue;
					}
					// Each map is converted by the default converter and added as a LightArticle,
					// keeping the collection's iteration order.
					RIOObjectMap map = (RIOObjectMap) element;
					try {
						LightArticle la =
							(LightArticle) GUIObjectConverterFactory
								.getDefaultGUIObjectConverter()
								.convertRIOObjectMap(
								map);
						tmp.add(la);
					} catch (InternalClientException e) {
						if (logger.isInfoEnabled()) {
							logger.info("Could not convert profilemap with id: " + map.getId());
						}
					}
				}
				value = tmp;
			} else {
				value = new ArrayList();
			}
		}
		return value;
	}

	public RIOObjectMap createFullObject(IOObject obj)
		throws InternalClientException {

		ConverterUtil.checkIfParameterIsNotNull(
			obj,
			"PersonConverter",
			"createFullObject");
		ConverterUtil.checkTypeMatch(
				obj.getType(),
				8,
				"PersonConverter",
				"createFullObject");

		if (logger.isDebugEnabled()) {
			logger.debug(obj.toString());
		}

		// Attributes are copied into a fresh map, so the new RIOObjectMap does not share the
		// person's own attribute map; each value is reshaped on the way, e.g. a Calendar birthDate
		// leaves as a Long.
		HashMap attr = new HashMap();
		HashMap personAttr = ((IOPerson)obj).getAttributes();
		Iterator keys = personAttr.keySet().iterator();
		while(keys.hasNext()){
			String key = (String) keys.next();
			attr.put(key, needsSpecialHandling(key, personAttr.get(key)));
		}
		RIOObjectMap person = new RIOObjectMapImpl(attr);
		person.setId(obj.getId());
		// The outgoing type is fixed to PERSON.
		person.setType(RIOTypeConstants.PERSON);

		//Now we have finished creating the person, return it.
		return person;
	}

	public RIOObjectMap createLightObject(IOObject obj) throws InternalClientException {
		
		ConverterUtil.checkIfParameterIsNotNull(
			obj,
			"PersonConverter",
			"createFullObject");
		ConverterUtil.checkTypeMatch(
				obj.getType(),
				40,
				"PersonConverter",
				"createFullObject");

		if (logger.isDebugEnabled()) {
			logger.debug(obj.toString());
		}

		HashMap attr = new HashMap();
		// Same copy as createFullObject, but reading a LightPerson and tagging the result
		// PERSONLIGHT.
		HashMap personAttr = ((LightPerson)obj).getAttributes();
		Iterator keys = personAttr.keySet().iterator();
		while(keys.hasNext()){
			String key = (String) keys.next();
			attr.put(key, needsSpecialHandling(key, personAttr.get(key)));
		}
		RIOObjectMap person = new RIOObjectMapImpl(attr);
		person.setId(obj.getId());
		person.setType(RIOTypeConstants.PERSONLIGHT);

		//Now we have finished creating the person, return it.
		return person;
	}

}
