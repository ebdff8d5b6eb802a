/*
 * Turns server-side RIOEvents into client ECS events and posts them to the default event manager.
 * convertEvent first swaps RIOLockInfo values in the event's first map for client LockInfo
 * objects. Relation events then pass through convertRelations, splitEvent and postEvents. Object
 * events get a client event type and are completed by a per-type converter, looked up in one of
 * two maps depending on whether the event came from the web. The lock-info swap must come first,
 * since LockEventConverter only recognises values that are already LockInfo. Conversion failures
 * are logged, and the partly filled event is still posted.
 */
package neo.client.gui.guiConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.event.ECSObjectEvent;
import neo.client.event.ECSRelationEvent;
import neo.client.exceptions.InternalClientException;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOObjectUtil;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.ioObjects.IOSectionArticleRelation;
import neo.client.gui.ioObjects.IOTopicArticleRelation;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LockInfo;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.rio.RIOEvent;
import neo.xredsys.rio.RIOLockInfo;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIORelationEvent;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Convert the RIO Events to ECS Events
 */
public class EventConverterImpl implements EventConverter {
	/**
	 * The class is looked up by name once and cached in eventConverterImplClass. That field has no
	 * initializer, so the value assigned here during static initialization is kept.
	 */
	private static Category logger = Category.getInstance( EventConverterImpl.eventConverterImplClass == null ? (EventConverterImpl.eventConverterImplClass = 
		loadClass( "neo.client.gui.guiConverter.EventConverterImpl" )) : EventConverterImpl.eventConverterImplClass);
    /**
     * Evaluated once when this class is initialized, so it keeps whatever client API was current
     * at that moment.
     */
    protected static Object source = GUIConverter.getInstance().getCurrentRIOClientAPI();
    
    /**
     * Keyed by Integer client event type (ECSObjectEvent constants) and used for events that are
     * not from the web; both maps are filled in initalizeConvertMapping.
     */
    private HashMap objectConverterMapping;
    /**
     * Same kind of keys as objectConverterMapping, but consulted only when the RIOEvent reports
     * isWeb.
     */
    private HashMap objectConverterMappingFromWeb;
    private HashMap relationConverterMapping;

    /**
     * Cache for the Class object read by the logger initializer above.
     */
    static Class eventConverterImplClass;

    /**
     * Completes a default object event from the server's map. Every implementation shown returns
     * the same event instance it was given, after filling in object type and sometimes the
     * IOObject.
     */
    interface ECSObjectEventConverter {
      ECSObjectEvent convertObjectEvent(ECSObjectEvent defaultEvent,RIOObjectMap map,int objectType,int objectId);
    }
    interface ECSRelationEventConverter {
      ECSRelationEvent convertRelationEvent(ECSRelationEvent defaultEvent,RIOObjectMap map,int objectType);
    }

    /**
     * Creates a Converter Event and initializes the Converterclasses for theRIO Events
     */
    public EventConverterImpl() {
        // Both converter maps must exist before any event is converted, because
        // convertToECSObjectEvent reads them directly.
        initalizeConvertMapping();
    }

    /**
     * Converts the Event of the RIO Layer to ECS Events publishes
     * them thru the AbstractEventManager
     * @param e RIOEvent to convert
     */
    public synchronized void convertEvent(RIOEvent e) {
        // Check if the argument is null
        ConverterUtil.checkIfParameterIsNotNull(e,"EventerConverterImpl","convertEvent");
        // The method is synchronized on this converter, so events are converted and posted one at
        // a time. The event's toString is only built when debug logging is on.
        if (logger.isDebugEnabled())logger.debug("Event:"+e.toString());
        // Only the first map of the array has its RIOLockInfo values replaced here;
        // createDefaultObjectEvent does the same for getMap() later.
        if( e.getMaps() != null && e.getMaps()[0] != null ) {
            // This must run before conversion: LockEventConverter sorts fields with instanceof
            // LockInfo, so unreplaced server lock info would be kept as an ordinary attribute.
            EventConverterUtil.replaceServerLockInfoWithClientLockInfo((e.getMaps()[0]).getAttributes());
        }
		convertToECSEvent( e );
	}
	
	/**
	 * A single Event is converted to one or more ECS Events depending of his type and published to
	 * the event manager.
	 * @param e RIOEvent to convert
	 */
	protected void convertToECSEvent( RIOEvent e ) {
		// Dispatch is on the runtime class of the event, not its event type. A relation event can
		// yield several client events, while any other event yields at most one object event.
		if( e instanceof RIORelationEvent ) {
			postEvents( splitEvent( e ) );
		} else {
			convertToECSObjectEvent( e );
		}
	}
	
	/**
	 * Creates a default Relation Event. All Default Values are set here.
	 * @param re a RIOEvent
	 * @return a default RelationEvent
	 */
	protected ECSRelationEvent createDefaultRelationEvent( RIOEvent re ) {
		ECSRelationEvent e = new ECSRelationEvent();
		// setEventTypeOnEvent overwrites -1 only for the six server types it knows; otherwise -1
		// remains, and postEvents still posts the event.
		e.setEventType( -1 ); //Invalid Type as Default
		e.setIsWeb( re.getIsWeb() );
		e.setOwnerName( re.getOwnerName() );
		return e;
	}
	
	/**
	 * Converts RIOObjectMaps to IORelations. Maps that fail to convert are logged and skipped.
	 * @param maps RIOObjectMaps to convert
	 * @return a list of the converted IORelations
	 */
	protected ArrayList convertRelations( RIOObjectMap[] maps ) {
		// Failed maps shrink the list: three maps with one failing yield two relations, so
		// positions no longer line up with the maps array.
		ArrayList tmp = new ArrayList();
		// A null maps array gives an empty list rather than an error.
		if( maps != null ) {
			for( int i = 0; i < maps.length; i++ ) {
				try {
					// Each map goes through the shared default relation converter; on failure the
					// map is logged and the loop continues with the next one.
					tmp.add( GUIRelationConverterFactory.getDefaultGUIRelationConverter().createRelation( maps[i] ) );
				} catch( InternalClientException ice ) {
					logger.error( "Error during eventconverting " + maps[i].toString(),ice );
				}
			}
		}
		return tmp;
	}
	
	/**
	 * Splits a single RIOEvent into one or more ECSRelationEvents depending on the relation type.
	 * @param e a RIO Event holding more than one relation (maps field in RIOEvent)
	 * @return an ECSRelation-Event Array with all relations sorted into it
	 */
	private ECSRelationEvent[] splitEvent( RIOEvent e ) {
		ECSRelationEvent event;
		Collection retEvents;
		// Relations are converted before grouping, so maps that failed to convert are already
		// dropped here.
		ArrayList relations = convertRelations( e.getMaps() );
		// Only event type 110 is split; setEventTypeOnEvent maps it to
		// OBJECTS_REMOVED_FROM_AND_ADDED_TO_WEBDESK.
		if( e.getEventType() == 110 ) {
			retEvents = new ArrayList();
			Iterator it = relations.iterator();
			Collection removed = new ArrayList();
			Collection other = new ArrayList();
			// Partitions the relations by type while keeping their converted order inside each
			// group.
			while( it.hasNext() ) {
				IORelation rel = (IORelation)it.next();
				// section-article relations get an event of their own
				if( rel.getType() == IOObject.SECTION_ARTICLE_RELATION ) {
					removed.add( rel );
				} else {
					other.add( rel );
				}
			}
			// Each group gets its own event only if it is non-empty. Example: relations
			// [section-article, webdesk, webdesk] give two events, the first holding one relation
			// and the second two; with no section-article relation only one event is returned.
			if( removed.size() > 0 ) {
				event = createDefaultRelationEvent( e );
				setEventTypeOnEvent(e.getEventType(),event);
				event.setRelations( removed );
				retEvents.add( event );
			}
			if( other.size() > 0 ) {
				event = createDefaultRelationEvent( e );
				setEventTypeOnEvent(e.getEventType(),event);
				event.setRelations( other );
				retEvents.add( event );
			}
			// The array is sized to the number of events built, from zero to two.
			ECSRelationEvent[] array = new ECSRelationEvent[retEvents.size()];
			return (ECSRelationEvent[])retEvents.toArray( array );
		} else {
			// Every other type gives exactly one event holding all relations, even when the list
			// is empty; postEvents later skips events with no relations.
			event = createDefaultRelationEvent( e );
			setEventTypeOnEvent(e.getEventType(),event);
			event.setRelations( relations );
			return new ECSRelationEvent[] { event };
		}
	}

    /**
     * Translates the event type from the server representation to the client representation.
     */
    private void setEventTypeOnEvent(int serverType,ECSRelationEvent event) {
        // Server types not listed leave the -1 set in createDefaultRelationEvent.
        switch (serverType) {
            case RIOEvent.OBJECT_ADDED_TO :
                event.setEventType(ECSRelationEvent.OBJECT_ADDED_TO);
                break;
            case RIOEvent.OBJECT_REMOVED_FROM :
                event.setEventType(ECSRelationEvent.OBJECT_REMOVED_FROM);
                break;
            case RIOEvent.OBJECT_RELATION_CHANGED :
                event.setEventType(ECSRelationEvent.OBJECT_RELATION_CHANGED);
                break;
            case RIOEvent.OBJECT_RELATIONS_CHANGED :
                event.setEventType(ECSRelationEvent.RELATION_MODIFIED);
                break;
            // 109 and 110 are matched as plain numbers rather than through RIOEvent constants.
            case 109 :
                event.setEventType(ECSRelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO);
                break;
            case 110 :
                event.setEventType(ECSRelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO_WEBDESK);
                break;
        }
    }

	/**
	 * Publishes an array of ECSRelationEvents thru the current EventManager
	 * @param events an array of ECSRelationEvents containing Relations of the same type
	 */
	private void postEvents( ECSRelationEvent[] events ) {
		for( int i = 0; i < events.length; i++ ) {
			ECSRelationEvent event = events[i];
			// Events without relations are not posted at all.
			if( event.getRelations().size() > 0 ) {
				// Object type and id come from the first relation only; the other relations in the
				// event do not affect them.
				IORelation tmp = (IORelation)event.getRelations().iterator().next();
				// Relation types not listed below leave type and id at -1, and the event is still
				// posted with those values.
				int type = -1;
				int id = -1;
				switch( tmp.getType() ) {
					// These article-side relations are reported against the article that contains
					// them.
					case( IOObject.ARTICLE_IMAGE_RELATION ):
					case( IOObject.ARTICLE_ARTICLE_RELATION ):
					case( IOObject.ARTICLE_LINK_RELATION ):
					case( IOObject.ARTICLE_PERSON_RELATION ):
					case( IOObject.ARTICLE_MEDIA_RELATION ):
					{
						type = IOObject.ARTICLE;
						id = tmp.getContainerId();
						break;
					}
					// Section-article, webdesk and workdesk relations are reported against their
					// pool; topic-article relations are reported against their article.
					case( IOObject.SECTION_ARTICLE_RELATION ): // section-article relation
					{
						type = IOObject.POOL;
						id = ((IOSectionArticleRelation)tmp).getPoolId();
						break;
					}
					case( IOObject.TOPIC_ARTICLE_RELATION ): // topic-article relation
					{
						type = IOObject.ARTICLE;
						id = ((IOTopicArticleRelation)tmp).getArticleId();
						break;
					}
					case( IOObject.WEBDESK_RELATION ): // webdesk relation
					{
						type = IOObject.POOL;
						id = ((IOWebdeskRelation)tmp).getPoolId();
						break;
					}
					case( IOObject.WORKDESK_RELATION ): // workdesk relation
					{
						type = IOObject.POOL;
						id = ((IOWorkDeskRelation)tmp).getPoolId();
						break;
					}
				}
				event.setObjectType( type );
				event.setObjectId( id );
				// postEvent is called while convertEvent still holds this converter's lock.
				AbstractManagerFactory.getDefaultEventManager().postEvent( event );
			}
		}
	}

	/**
	 * Converts a RIO object event to an ECS object event and publishes it
	 * thru the EventManager
	 * @param e event containing the object
	 */
	protected void convertToECSObjectEvent( RIOEvent e ) {
        // The default event already carries isWeb, object id and owner name; its type stays -1
        // until the switch below.
        ECSObjectEvent event = createDefaultObjectEvent(e);

        // server event type -> client event type
        switch (e.getEventType()) {
            case RIOEvent.OBJECT_CREATED :
                event.setEventType(ECSObjectEvent.OBJECT_CREATED);
                break;
            case RIOEvent.OBJECT_DELETED :
                event.setEventType(ECSObjectEvent.OBJECT_DELETED);
                break;
            case RIOEvent.OBJECT_MODIFIED :
                event.setEventType(ECSObjectEvent.OBJECT_MODIFIED);
                break;
            case RIOEvent.OBJECT_LOCK_BROKEN :
                event.setEventType(ECSObjectEvent.OBJECT_LOCK_BROKEN);
                break;
            case RIOEvent.FIELD_LOCKED :
                event.setEventType(ECSObjectEvent.FIELD_LOCKED);
                break;
            case RIOEvent.FIELD_UNLOCKED :
                event.setEventType(ECSObjectEvent.FIELD_UNLOCKED);
                break;
            case RIOEvent.PUBLICATION_CHANGED:
                event.setEventType(ECSObjectEvent.PUBLICATION_CHANGED);
                break;
            case RIOEvent.OBJECT_LOCK_TAKEN:
                event.setEventType(ECSObjectEvent.OBJECT_LOCK_TAKEN);
                break;
        }
        // The converter is chosen by the client event type just set; with -1 no entry matches in
        // either map.
        if(e.getIsWeb()){
			// Web events pass the single map from getMap() to their converter.
			ECSObjectEventConverter converter = (ECSObjectEventConverter)objectConverterMappingFromWeb.get(new Integer(event.getEventType()));
            RIOObjectMap map = e.getMap();
            if(converter!=null) event = converter.convertObjectEvent(event,map,e.getObjectType(),e.getObjectId());
        } else {
			// Non-web events use the first element of getMaps(). When it is missing, the converter
			// is skipped and the event is posted with only its defaults and type.
			ECSObjectEventConverter converter = (ECSObjectEventConverter)objectConverterMapping.get(new Integer(event.getEventType()));
            if(converter!=null){
                RIOObjectMap m = null;
                if(e.getMaps() != null){
                    m = e.getMaps()[0];
                }
                if(m != null){
                    event = converter.convertObjectEvent(event,m,e.getObjectType(),e.getObjectId());
                }else{
                    if (logger.isEnabledFor(Priority.WARN)) {
                        System.out.println("event map is null, could not convert");
                    }
                }
            }
        }

        // Now send the object event.
			if (event != null && event.getEventType() > 0) {
				if (logger.isDebugEnabled()) logger.debug("post event");
				// Only events with a positive client type reach the event manager. Failed steps
				// inside a converter still leave the event posted.
				AbstractManagerFactory.getDefaultEventManager().postEvent(event);
			}
    }

    // *************************************************************************

    /**
     * Creates a default Object Event. All Default Values are set here.
     * @param re a RIOEvent
     * @return a default ObjectEvent
     */
    protected ECSObjectEvent createDefaultObjectEvent(RIOEvent re) {
        
        // Repeats the lock-info swap for the single map. For a map whose RIOLockInfo values were
        // already replaced, nothing changes.
        if (re.getMap() != null) 
        {
            EventConverterUtil.replaceServerLockInfoWithClientLockInfo(re.getMap().getAttributes());
        }
        
        ECSObjectEvent e = new ECSObjectEvent();
        e.setEventType(-1); //Invalid Type as Default
        e.setIsWeb(re.getIsWeb());
        // Object type is not set here; the per-type converters set it, so events without a
        // converter are posted without it being set here.
        e.setObjectId(re.getObjectId());
        e.setOwnerName(re.getOwnerName());
        return e;
    }
    
    /**
     * Each key gets its own converter instance; the two lock keys share a class but not an
     * instance.
     */
    private void initalizeConvertMapping(){
        objectConverterMapping = new HashMap();
        objectConverterMappingFromWeb = new HashMap();
        relationConverterMapping = new HashMap();
        // Web lock events only get their object type translated; the non-web LockEventConverter
        // also builds the locked-field view.
        objectConverterMappingFromWeb.put(new Integer(ECSObjectEvent.FIELD_LOCKED),new LockEventConverterFromWeb());
        objectConverterMappingFromWeb.put(new Integer(ECSObjectEvent.FIELD_UNLOCKED),new LockEventConverterFromWeb());
        objectConverterMappingFromWeb.put(new Integer(ECSObjectEvent.OBJECT_MODIFIED),new ObjectModifiedEventConverter());
        objectConverterMappingFromWeb.put(new Integer(ECSObjectEvent.OBJECT_DELETED),new ObjectDeletedEventConverter());
        objectConverterMappingFromWeb.put(new Integer(ECSObjectEvent.OBJECT_CREATED),new ObjectCreatedEventConverter());
        objectConverterMappingFromWeb.put(new Integer(ECSObjectEvent.OBJECT_LOCK_BROKEN),new ObjectLockBrokenEventConverter());
        objectConverterMappingFromWeb.put(new Integer(ECSObjectEvent.OBJECT_LOCK_TAKEN),new ObjectLockTakenEventConverter());

        objectConverterMapping.put(new Integer(ECSObjectEvent.FIELD_LOCKED),new LockEventConverter());
        objectConverterMapping.put(new Integer(ECSObjectEvent.FIELD_UNLOCKED),new LockEventConverter());
        objectConverterMapping.put(new Integer(ECSObjectEvent.OBJECT_MODIFIED),new ObjectModifiedEventConverter());
        objectConverterMapping.put(new Integer(ECSObjectEvent.OBJECT_DELETED),new ObjectDeletedEventConverter());
        objectConverterMapping.put(new Integer(ECSObjectEvent.OBJECT_CREATED),new ObjectCreatedEventConverter());
        // PUBLICATION_CHANGED has a converter only for non-web events, while lock broken and lock
        // taken have converters only for web events.
        objectConverterMapping.put(new Integer(ECSObjectEvent.PUBLICATION_CHANGED),new PublicationChangedEventConverter());

    }

    
    public static class EventConverterUtil {
        /**
         * Replaces values in place: each RIOLockInfo under a key becomes a LockInfo built from its
         * owner, lock time as a Calendar, session id and web flag. Putting a new value under an
         * existing key does not change the HashMap's structure, so the iteration continues without
         * a ConcurrentModificationException.
         */
        protected static void replaceServerLockInfoWithClientLockInfo( HashMap map ) {
            Iterator i = map.keySet().iterator();
            while(i.hasNext()) {
                Object key = i.next();
                Object o = map.get(key);
                if( o instanceof RIOLockInfo ) {
                    RIOLockInfo serverInfo = (RIOLockInfo)o;
                    Calendar timeStamp = ConverterUtil.createCalendarFromLong(serverInfo.getTimeOfLock());
                    LockInfo clientInfo = new LockInfo(serverInfo.getOwner(),timeStamp,serverInfo.getSessionId(),serverInfo.isWeb() );
                    map.put(key,clientInfo);
                }
            }
        }
    }
    
    /**
     * We have the mapping for an object lock event that has come from the web server.
     */
    class LockEventConverterFromWeb implements  ECSObjectEventConverter {
        /**
         * Only the object type is translated; the map and object id are not used. A failed type
         * lookup leaves the type unset, but the event is still returned.
         */
        public ECSObjectEvent convertObjectEvent(ECSObjectEvent defaultEvent,RIOObjectMap map,int objectType,int objectId) {
            try {
                defaultEvent.setObjectType(TypeConverterFactory.getDefaultTypeConverter().getClientType(objectType));
            } catch(Exception ex) {
                logger.error("error when setting objecttype",ex);
            }
            return defaultEvent;
        }
    }
    
    /**
     * We have the mapping for an object lock event
     */
    class LockEventConverter implements  ECSObjectEventConverter {
        
        public LockEventConverter() {
        }
        
        public ECSObjectEvent convertObjectEvent(ECSObjectEvent defaultEvent,RIOObjectMap map,int objectType,int objectId) {
            try {
                defaultEvent.setObjectType(TypeConverterFactory.getDefaultTypeConverter().getClientType(objectType));
            } catch(Exception ex) {
                logger.error("error when setting objecttype",ex);
            }
            try {
                // Rebuilds the attributes: every LockInfo value moves into a nested map under the
                // key lockedFields, and other values stay at top level. Example: {title=T,
                // body=LockInfo} becomes {title=T, lockedFields={body=LockInfo}}.
                HashMap h = map.getAttributes();
                HashMap tmp = new HashMap();
                HashMap lockedFields = new HashMap();
                tmp.put("lockedFields",lockedFields);
                Iterator i = h.keySet().iterator();
                while(i.hasNext()) {
                    Object key = i.next();
                    Object value = h.get(key);
                    // Only client LockInfo values match, which is why convertEvent converts server
                    // lock info first.
                    if(value instanceof LockInfo) {
                        lockedFields.put(key,value);
                    } else {
                        tmp.put(key,value);
                    }
                }
                // The server map is altered in place, so other holders of this RIOObjectMap see
                // the new layout.
                map.setAttributes(tmp);
                // For pools, only a bare IOSection with the id and locked fields is sent, instead
                // of a full conversion of the map.
                if(objectType == RIOTypeConstants.POOL) {
                    IOSection section = new IOSection();
                    section.setId(map.getId());
                    section.setLockedFields(lockedFields);
                    defaultEvent.setIOObject(section);
                } else {
                    defaultEvent.setIOObject(GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap(map));
                }
            } catch(Exception ex) {
                // Any failure here, including a null map, is logged, and the event is returned
                // with whatever was set before it.
                logger.error("error when setting object",ex);
            }
            return defaultEvent;
        }
    }
    

    
    /**
     * We have the mapping for an object broke lock event
     */
    class ObjectLockBrokenEventConverter implements  ECSObjectEventConverter {
        public ObjectLockBrokenEventConverter() {
        }
        
        /**
         * Sets only the client object type; the map is ignored.
         */
        public ECSObjectEvent convertObjectEvent(ECSObjectEvent defaultEvent,RIOObjectMap map,int objectType,int objectId) {
            try {
                defaultEvent.setObjectType(TypeConverterFactory.getDefaultTypeConverter().getClientType(objectType));
            } catch(Exception ex) {
                logger.error("error when setting objecttype",ex);
            }
            return defaultEvent;
        }
    }

    /**
     * We have the mapping for an object lock taken away event
     */
    class ObjectLockTakenEventConverter implements  ECSObjectEventConverter {
        public ObjectLockTakenEventConverter() {
        }
        
        /**
         * Like ObjectLockBrokenEventConverter, only the client object type is set.
         */
        public ECSObjectEvent convertObjectEvent(ECSObjectEvent defaultEvent,RIOObjectMap map,int objectType,int objectId) {
            try {
                defaultEvent.setObjectType(TypeConverterFactory.getDefaultTypeConverter().getClientType(objectType));
            } catch(Exception ex) {
                logger.error("error when setting objecttype",ex);
            }
            return defaultEvent;
        }
    }


    
    /**
     * We have the mapping for an object deleted event
     */
    class ObjectDeletedEventConverter implements  ECSObjectEventConverter {
        public ObjectDeletedEventConverter() {
        }
        
        public ECSObjectEvent convertObjectEvent(ECSObjectEvent defaultEvent,RIOObjectMap map,int objectType,int objectId) {
            try {
                defaultEvent.setObjectType(TypeConverterFactory.getDefaultTypeConverter().getClientType(objectType));
            } catch(Exception ex) {
                logger.error("error when setting objecttype",ex);
            }
            try {
                // Only non-entity types get an IOObject built from the map, and then the object's
                // own type replaces the one set above; entity objects are reported by type and id
                // alone.
                if(!IOObjectUtil.isEntityObject(TypeConverterFactory.getDefaultTypeConverter().getClientType(objectType))) {
                    IOObject object = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap(map);
                    defaultEvent.setIOObject(object);
                    defaultEvent.setObjectType(object.getType());
                }
            } catch(Exception e) {
                logger.error("error when converting object in object modified event",e);
            }
            return defaultEvent;
        }
    }
    
    /**
     * We have the mapping for an object created event
     */
    class ObjectCreatedEventConverter implements  ECSObjectEventConverter {
        public ECSObjectEvent convertObjectEvent(ECSObjectEvent defaultEvent,RIOObjectMap map,int objectType,int objectId) {
            try {
                defaultEvent.setObjectType(TypeConverterFactory.getDefaultTypeConverter().getClientType(objectType));
            } catch(Exception ex) {
                logger.error("error when setting objecttype",ex);
            }
            try {
				// Unlike the deleted converter, every created object is converted in full,
				// whatever its type.
				IOObject object = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap(map);
				defaultEvent.setIOObject(object);
			} catch(Exception e) {
				logger.error("error when converting object in object modified event",e);
			}
            return defaultEvent;
        }
    }

    /**
     * We have the mapping for an object modified event
     */
    class ObjectModifiedEventConverter implements  ECSObjectEventConverter {
        public ECSObjectEvent convertObjectEvent(ECSObjectEvent defaultEvent,RIOObjectMap map,int objectType,int objectId) {
            // Pools skip the type converter: poolEventOccured sets IOObject.POOL directly and
            // wraps the attributes in an IOSection.
            if(objectType == RIOTypeConstants.POOL) {
                defaultEvent = poolEventOccured(defaultEvent,map,objectId);
            } else {
                try {
                    defaultEvent.setObjectType(TypeConverterFactory.getDefaultTypeConverter().getClientType(objectType));
                } catch(Exception ex) {
                    logger.error("error when setting objecttype",ex);
                }
                try {
                    if(logger.isDebugEnabled()) logger.debug("EventObject to convert: " + map);
					IOObject object = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap(map);
                    defaultEvent.setIOObject(object);
                } catch(Exception e) {
                    logger.error("error when converting object in object modified event",e);
                }
            }
            return defaultEvent;
        }
        
        private ECSObjectEvent poolEventOccured(ECSObjectEvent defaultEvent,RIOObjectMap map,int objectId) {
            // Values are replaced in the server map itself; putting under an existing key keeps
            // the iteration valid.
            HashMap values = map.getAttributes();
            Iterator i = values.keySet().iterator();
            while(i.hasNext()) {
                Object key = i.next();
                Object value = values.get(key);
                values.put(key,checkValue(key,value));
            }
            IOSection tmp = new IOSection();
            // The section id comes from the event's object id, not from the map.
            tmp.setId(objectId);
            tmp.setMap(values);
            defaultEvent.setObjectType(IOObject.POOL);
            defaultEvent.setIOObject(tmp);
            return defaultEvent;
        }
        
        private Object checkValue(Object key,Object value) {
            if(logger.isDebugEnabled()) logger.debug("Key:" + key + " Value:" + value);
            // Only the mainArticle value is converted into an IOObject. On a conversion error the
            // original RIOObjectMap is returned and stays in the map.
            if(key.equals("mainArticle")) {
                try{
                    return GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap((RIOObjectMap)value);
                }catch(InternalClientException ice){
                    logger.error("Error when converting PrimaryArticle.",ice);
                }
            }
            return value;
        }
    }

    /**
     * We have the mapping for an publication changed event
     */
    class PublicationChangedEventConverter implements  ECSObjectEventConverter {
        public PublicationChangedEventConverter() {
        }
        public ECSObjectEvent convertObjectEvent(ECSObjectEvent defaultEvent,RIOObjectMap map,int objectType,int objectId) {
            try {
                defaultEvent.setObjectType(TypeConverterFactory.getDefaultTypeConverter().getClientType(objectType));
            } catch(Exception ex) {
                logger.error("error when setting objecttype",ex);
            }
            try {
				// Converts the whole map as ObjectCreatedEventConverter does; this converter is
				// registered only for non-web events.
				IOObject object = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertRIOObjectMap(map);
                defaultEvent.setIOObject(object);
            } catch(Exception e) {
                logger.error("error when converting object in object modified event",e);
            }
            return defaultEvent;
        }
    }
    
	class RelationEventConverter implements ECSRelationEventConverter {
		public RelationEventConverter() {			
		}
		
		public ECSRelationEvent convertRelationEvent(ECSRelationEvent defaultEvent,RIOObjectMap map,int objectType) {
			return null;
		}		
	}

    /**
     * Returns the class according to the class name passed to this method.
     * @param className is the name of the class to be returned.
     * @return Class is the class according to the class name passed.
     */
    static Class loadClass( String className ) {
        // Turns the checked ClassNotFoundException into an Error, so the method can be used inside
        // static field initializers.
        try
        {
            return Class.forName( className );
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
