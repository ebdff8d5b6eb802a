/*
 * Converts topics between server attribute maps and client topic objects, in both directions.
 * Reading a server map, the converter checks that the map is non-null and of the expected type,
 * then routes each attribute key to the matching setter on an IOTopic or LightTopic. Full topics
 * also get their lock info and web desk relations; both are read from the same attribute map after
 * the attribute loop has run. Nested articles and relations go to the shared GUI object and
 * relation converters. Writing a full topic back copies a few IOTopic fields into a new server
 * map.
 */
package neo.client.gui.guiConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightTopic;
import neo.client.gui.ioObjects.LockInfo;
import neo.xredsys.rio.RIOLockInfo;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

/**
 * Converts between the server maps and the client representations of a topic.
 *
 * This class SHOULD NOT BE USED by other classes than GUIObjectConverter.
 */
public class TopicConverter implements IOObjectConverter{
	/**
	 * The logger is built from the class object, which is cached in a static field and loaded by
	 * name through loadClass on first use.
	 */
	private static Category logger = Category.getInstance(TopicConverter.topicConverterClass==null?topicConverterClass=loadClass("neo.client.gui.guiConverter.TopicConverter"):TopicConverter.topicConverterClass);

	/*
	 * Methods for handling simple attributes.
	 */
	private void handleValue(String key,Object value,IOTopic topic) throws InternalClientException{
		// Keys are matched case-insensitively, and a key that matches no branch is ignored; each
		// cast assumes the server sent the value with that Java type, or a ClassCastException is
		// thrown.
		if(key.equalsIgnoreCase("name")){
			topic.setTitle((String)value);
		}else if(key.equalsIgnoreCase("directoryName")){
			topic.setDirectoryName((String)value);
		}else if(key.equalsIgnoreCase("priority")){
			topic.setPriority(ConverterUtil.getIntValue((Integer)value));
		}else if(key.equalsIgnoreCase("poolId")){
			topic.setPoolId(ConverterUtil.getIntValue((Integer)value));
		}else if(key.equalsIgnoreCase("poolLayoutId")){
			topic.setPoolLayoutId(ConverterUtil.getIntValue((Integer)value));
		}else if(key.equalsIgnoreCase("sectionUrl")){
			topic.setTopicUrl((String)value);
		}
		else if(key.equalsIgnoreCase("mainArticle")){
			// A type of 0 is taken to mean there is no main article, so the primary article stays
			// unset.
			if(((RIOObjectMap)value).getType()!=0){
				LightArticle prim = (LightArticle) GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap((RIOObjectMap)value);
				// The converted article is swapped for the cache's instance, so the topic shares
				// the light object held in the object cache.
				prim = (LightArticle) ObjectCacheFactory.getDefaultObjectCache().getLightObject(prim);
				topic.setPrimaryArticle(prim);
			}
		}else if(key.equalsIgnoreCase("layoutId")){
			topic.setLayoutId(ConverterUtil.getIntValue((Integer)value));
		}else if(key.equalsIgnoreCase("sourceid")){
			topic.setSourceId((String)value);
		}else if(key.equalsIgnoreCase("sourceName")){
			topic.setSource((String)value);
		}else if(key.equalsIgnoreCase("roles")){
			topic.setRoles((Collection)value);
		}else if(key.equalsIgnoreCase("sectionLayoutId")){
			// This value is stored raw in the topic's map and has no typed setter.
			topic.getMap().put("sectionLayoutId",value);
		}
	}

	/**
	 * Creates a new IOTopic which is a fullrepresentation of the topic
	 * @param full
	 * @return IOTopic
	 * @throws InternalClientException
	 * @see neo.client.gui.ioObjects.IOTopic
	 */
	public IOObject createFullObject(RIOObjectMap full) throws InternalClientException{
		ConverterUtil.checkIfParameterIsNotNull(full,"TopicGonverter","createFullObject");
		ConverterUtil.checkTypeMatch(full.getType(),12,"TopicGonverter","createFullObject");

		if(logger.isDebugEnabled()){
			logger.debug("creates full topic"+full.toString());
		}

		IOTopic topic = new IOTopic();
                topic.setId(full.getId());

		// Attribute order comes from the HashMap, so no branch in handleValue may rely on another
		// key having been handled first.
		HashMap values= full.getAttributes();
		//retrieve all keys
		Iterator i = values.keySet().iterator();
		//iterate over the map..
		while(i.hasNext())
		{
			String key = i.next().toString();
			Object value = values.get(key);
			handleValue(key,value,topic);
		}

		//set lockedFields
		setLockedFieldsOnIOSection(topic,values);

		if(logger.isDebugEnabled()){
			logger.debug("title:"+topic.getTitle());
			logger.debug("topicId:"+topic.getId());
			logger.debug("PoolId:"+topic.getPoolId());
			logger.debug("PoolLayoutId:"+topic.getPoolLayoutId());
			logger.debug("LayoutId:"+topic.getLayoutId());
		}

		//handle web desk
		setWebDeskOnIOSection(topic,values);
		return topic;
	}

	/**
	 * returns a LightTopic light object
	 * @param light
	 * @return LightTopic
	 * @throws InternalClientException
	 * @see neo.client.gui.ioObjects.LightTopic
	 */
	public IOObject createLightObject(RIOObjectMap light) throws InternalClientException{
		if(logger.isDebugEnabled()){
			logger.debug("creates lightTopic");
		}
		ConverterUtil.checkIfParameterIsNotNull(light,"TopicGonverter","createLightObject");
		ConverterUtil.checkTypeMatch(light.getType(),330,"TopicGonverter","createLightObject");
		if(logger.isDebugEnabled()){
			logger.debug(light.toString());
		}
		HashMap map;
		LightTopic l = new LightTopic();
		l.setId(light.getId());
		//Retrieve all key/value pairs in attributes
		map = light.getAttributes();
		//retrieve all keys
		Iterator i = map.keySet().iterator();
		//Iterate over the map..
		while(i.hasNext())
		{
			// Unlike handleValue, matching here is case-sensitive, so a key such as "PoolId" is
			// skipped.
			String key = (String)i.next();
			//Title
			if(key.equals("name"))
			{
				l.setTitle((String) map.get("name"));
				continue;
			}
			//PoolId
			else if(key.equals("poolId")){
				// The Integer is passed as is, without the int conversion used for the full topic.
				l.setPoolId( (Integer) light.getAttribute("poolId"));
                                continue;
			//ChangedDate
			}else if(key.equals("lastmodified")){
				l.setChangedDate(ConverterUtil.createCalendarFromLong((Long)map.get("lastmodified")));
				continue;
			}else if(key.equals("roles")){
				l.setRoles((Collection)map.get(key));
				continue;
			}else if(key.equals("parent")){
				LightTopic parent = new LightTopic();
				parent.setId(ConverterUtil.getIntValue((Integer)map.get("parent")));
				// A parent id of 0 or less means no parent, so the parent stays unset; the parent
				// is only a stub that carries its id.
				if (parent.getId()>0) l.setParent(parent);
				continue;
			}else if(key.equals("sectionUrl")){
				// There is no continue here, but this is the last branch, so the loop moves on
				// anyway.
				l.getMap().put("sectionUrl",light.getAttribute("sectionUrl"));
			}
		}
		return l;
	}


	/* (non-Javadoc)
	 * @see neo.client.gui.guiConverter.IOObjectConverter#createFullObject(neo.client.gui.ioObjects.IOObject)
	 */
	public RIOObjectMap createFullObject(IOObject full) throws InternalClientException{
		IOTopic topic = (IOTopic) full;
		RIOObjectMap serverMap = new RIOObjectMapImpl();

		//convert to an RIOArticle light
		RIOObjectMap primaryArticle=GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertIOObject(topic.getPrimaryArticle());
		// Only name, directoryName, mainArticle, layoutId and poolLayoutId are written; the
		// topic's other fields are not put into the server map.
		serverMap.addAttribute("name",topic.getTitle());
		serverMap.addAttribute("directoryName",topic.getDirectoryName());
		serverMap.addAttribute("mainArticle",primaryArticle);
		serverMap.addAttribute("layoutId",new Integer(topic.getLayoutId()));
		serverMap.addAttribute("poolLayoutId",new Integer(topic.getPoolLayoutId()));
                if(logger.isDebugEnabled()){
            logger.debug("map to server:"+serverMap.getAttributes().toString());
}
		serverMap.setType(RIOTypeConstants.TOPIC);
		return serverMap;
	}

	/* (non-Javadoc)
	 * @see neo.client.gui.guiConverter.IOObjectConverter#createLightObject(neo.client.gui.ioObjects.IOObject)
	 */
	public RIOObjectMap createLightObject(IOObject light) throws InternalClientException{
		throw(new UnsupportedOperationException("Method createLightObject() not yet implemented."));
	}

	private void setLockedFieldsOnIOSection(IOTopic topic,HashMap values){
		HashMap serverLockedFields=(HashMap)values.get("lockedFields");
		// A missing "lockedFields" entry is treated as an empty map, so the topic always gets a
		// non-null locked-fields map.
		if(serverLockedFields==null){
			serverLockedFields=new HashMap();
		}
		Iterator lock = serverLockedFields.keySet().iterator();
		HashMap clientLocked = new HashMap();

		while(lock.hasNext()){
			//adds the key and its corresponding lock example key="headling" value="lockInfoObject"
			//this is used to determine which fields that are locked
			//in this topic
			Object key = lock.next();
			Object value=serverLockedFields.get(key);
			// Only RIOLockInfo values are converted; an entry with any other value type is
			// dropped. For example, a map holding one lock and one string yields one LockInfo.
			if(value instanceof RIOLockInfo){
				RIOLockInfo info = (RIOLockInfo)value;
				// The server keeps the lock time as a long, and it is turned into a Calendar for
				// the client.
				Calendar time=ConverterUtil.createCalendarFromLong(info.getTimeOfLock());
				LockInfo lockInfo = new LockInfo(info.getOwner(),time,info.getSessionId(),info.isWeb());
				clientLocked.put(key,lockInfo);
			}
		}
		topic.setLockedFields(clientLocked);
	}

	/**
	 * @param topic
	 * @param values
	 * @throws InternalClientException
	 */
	private void setWebDeskOnIOSection(IOTopic topic,HashMap values) throws InternalClientException{
		List topicServer=(List) values.get("webdesk");
		List topicClient = new ArrayList();
		if(topicServer!=null){
			if(logger.isDebugEnabled()){
				logger.debug("Number of elements in topic:"+topicServer.size());
			}
			Iterator topicObjects = topicServer.iterator();
			while(topicObjects.hasNext()){
				RIOObjectMap map = (RIOObjectMap)topicObjects.next();
				// These two attributes are added to the server's relation map itself before
				// conversion, so the relation converter can see which pool and section the element
				// belongs to.
				map.addAttribute("poolId",new Integer(topic.getPoolId()));
				map.addAttribute("sectionId",new Integer(topic.getId()));
				//add converted relation to list.
				topicClient.add(GUIRelationConverterFactory.getDefaultGUIRelationConverter().getDefaultWebDeskRelationConverter().createRelation(map));
			}
		}
		else{
			if(logger.isDebugEnabled()){
				logger.debug("topic has no elements");
			}
		}
		//set web desk
		topic.setElementList(topicClient);
	}
static Class topicConverterClass;
  /**
   * Loads a class by name; a ClassNotFoundException is rethrown as a NoClassDefFoundError, so a
   * failure surfaces as an Error.
   */
  static Class loadClass(String s){
    try{
      return Class.forName(s);
}catch(java.lang.ClassNotFoundException e){
      throw new java.lang.NoClassDefFoundError(e.getMessage()); }
  }

}
