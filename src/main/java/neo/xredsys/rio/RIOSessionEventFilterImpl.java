/*
 * Decides, for one client session, whether a RIO event should be delivered, based on a set of
 * (object type, object id, publication id) subscription keys that the session adds and removes.
 * acceptEvent first copies the publication id from the event's map into the shared pubId field. It
 * then special-cases multimedia version events, and hands events whose type has a handler in
 * acceptMap to that handler. Any other event is accepted when the session is subscribed to the
 * event's object and either did not cause it or the object is a light type. The inner handler
 * classes read pubId, sessionId and the subscription set of the enclosing instance, so their
 * answers depend on acceptEvent having set pubId first. Accepted events are also written to the
 * RIO logging manager when it is enabled.
 */
package neo.xredsys.rio;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Person;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;

import org.apache.log4j.Category;

public class RIOSessionEventFilterImpl implements RIOSessionEventFilter {

  /**
   * Publication id of the event being filtered. It starts at -1 and is overwritten by acceptEvent
   * from the map's ownerPublicationId. When a new event's map lacks that attribute, it keeps the
   * previous event's value. The inner handlers read this field instead of taking it as a
   * parameter.
   */
  private int pubId = -1;
  /**
   * Id of the session this filter belongs to; isOwner compares it with the session id carried by
   * each event to tell whether this session caused it.
   */
  private int  sessionId;
  /**
   * Set only when a user is given; it prefixes each line sent to the logging manager, together
   * with sessionId.
   */
  String userName;
  /**
   * Subscription keys, each an IOHashKey of object type, object id and publication id; as a set,
   * adding the same triple twice keeps one entry.
   */
  private HashSet subscribe;
  private Person user = null;
  private static final Category cat = Category.getInstance(RIOSessionEventFilterImpl.class.getName());
  private RIOLoggingManager logger;
  /**
   * Maps an event type, boxed as Integer, to the AcceptEvent handler whose answer alone decides
   * events of that type; filled once by initializeAcceptMap.
   */
  private HashMap acceptMap;


  /**
   * The user may be null, in which case userName stays null. The subscription set starts empty, so
   * until addSubscription is called only events whose handler does not consult the subscriptions
   * can pass.
   */
  public RIOSessionEventFilterImpl(int sessionId, Person user) {
    this.sessionId = sessionId;
    this.user = user;
    if (user != null) {
      this.userName = user.getUserName();
    }
    this.subscribe = new HashSet();
    logger = RIOLoggingManagerImpl.getInstance();
    // Handlers are inner instances created per filter, so each one is bound to this filter's
    // pubId, sessionId and subscription set.
    initializeAcceptMap();
  }

  /**
   * Returns true when this session should receive the event. Order matters: pubId must be set from
   * the event before any subscription test, multimedia versions are decided before the handler
   * lookup, and a registered handler's answer is final, so the owner and light-object checks
   * further down apply only to event types without a handler.
   */
  public boolean acceptEvent(RIOEvent event) {

    if (cat.isInfoEnabled()) {
    
      cat.info("Event of type: " + event + " is sent to " + this.user.getName()+"s filter");
    }
    Integer  pubInt = null;
    // The publication id comes only from the primary map; when there is no map or no
    // ownerPublicationId attribute, pubInt stays null.
    if (event.getMap() != null) {
     pubInt = (Integer)event.getMap().getAttribute("ownerPublicationId");

    
   
    }
    try {
      // A null pubInt throws here and is caught, leaving pubId at the value from the previous
      // event, or -1 for the first one, so the subscription keys below are built with that id.
      pubId = pubInt.intValue();
      
    }
    catch  (NullPointerException npe) {
      if (cat.isDebugEnabled()) {
              cat.debug("Event contains map" +
                        " with no publication id.");
      }
 
    }

    if (pubId == -1 && cat.isDebugEnabled()) {
      cat.debug("Event contains map" +
                " with publication id == -1.");
    }
    // Debug-only dump of every map the event carries.
    if (cat.isDebugEnabled() && event != null && event.getMaps() != null) {
      for ( int i = 0; i < event.getMaps().length; i++) {
        cat.debug("Event contains map: " + event.getMaps()[i]);
      }
    }

    // A multimedia version event is checked against an image subscription keyed by the
    // multimediaId of the first map. For example, multimediaId 42 with pubId 3 matches a key added
    // with addSubscription(IOAtom.OBJECTTYPE_IMAGE, 42, 3), but only for sessions other than the
    // one that caused it.
    if (event.getObjectType() ==  RIOTypeConstants.MULTIMEDIAVERSION) {
      if (!isOwner(event) && doesSubscribe(IOAtom.OBJECTTYPE_IMAGE, ((Integer)event.getMaps()[0].getAttribute("multimediaId")).intValue(), pubId)) {
        if (cat.isInfoEnabled()) {
      	  cat.info("Client: " + this.user.getName() + " retrieves event of type: " + event);
        }
        if (logger.isEnabled()) {
          logger.log(((Integer)event.getMaps()[0].getAttribute("multimediaId")).intValue(), IOAtom.OBJECTTYPE_IMAGE, pubId, "Sending event: \n" + event);
        }
        return true;
      }
      else {
        if (cat.isInfoEnabled()) {
          if (isOwner(event)) {
            cat.info("Client: " + event.getOwnerName() + " has caused event of type: " + event);
          }
          if (!doesSubscribe(IOAtom.OBJECTTYPE_IMAGE, ((Integer)event.getMaps()[0].getAttribute("multimediaId")).intValue(), pubId)) {
            cat.info("Client: " + this.user.getName() + " does not subscribe on events on object with id: " + ((Integer)event.getMaps()[0].getAttribute("multimediaId")).intValue() + " and of type: " + 7 + ". The event will be ignored!!");
            printSubscribedMap();
          }
        }
	
        return false;
      }
    }
    
    // HashMap lookup uses Integer equality, so a freshly boxed event type finds the handler
    // registered under the same int value.
    AcceptEvent acceptEvent = (AcceptEvent)acceptMap.get(new Integer(event.getEventType()));
    if (acceptEvent != null) {
      return acceptEvent.accept(event);
    }


    // Default rule for event types without a handler: deliver to every subscribed session except
    // the one whose session id matches the event's.
    if (!isOwner(event) && doesSubscribe(event.getObjectType(), event.getObjectId(), pubId)) {
      if (cat.isInfoEnabled()) {
        cat.info("Client: " + this.user.getName() + " retrieves event of type: " + event);
      }
      if (logger.isEnabled()) {
        logger.log(event.getObjectId(), RIOConverterImpl.getObjectType(event.getObjectType()), pubId, userName+"("+sessionId+"). Sending event: " + event);
      }
      return true;
    }
    
    // Light objects are accepted even when this session caused the event.
    if (isLightObject(event.getObjectType())) {
      if (cat.isDebugEnabled()) {
        cat.debug("ObjectModified with lightobject");
      
      }
    }
    // Reached when the session is the owner or is not subscribed; here only ownership is dropped
    // from the test, so a session that is not subscribed is still refused.
    if (isLightObject(event.getObjectType()) && doesSubscribe(event.getObjectType(), event.getObjectId(), pubId)) {
      if (cat.isInfoEnabled()) {
      
    	
        cat.info("Client: " + this.user.getName() +
                 " retrieves event of type: " + event);
      }
      if (logger.isEnabled()) {
        logger.log(event.getObjectId(), RIOConverterImpl.getObjectType(event.getObjectType()), pubId, userName+"("+sessionId+"). Sending event: " + event);
      }
      return true;
    }

    // Logging only: explains the refusal and dumps this session's keys when info logging is on.
    if (cat.isInfoEnabled()) {
      if (isOwner(event)) {
        cat.info("Client: " + event.getOwnerName() + " has caused event of type: " + event);
      }
      if (!doesSubscribe(event.getObjectType(), event.getObjectId(), pubId)) {
        cat.info("Client: " + this.user.getName() + " does not subscribe on events on object with id: " + event.getObjectId() + " and of type: " + event.getObjectType() + ". The event will be ignored!!");
        printSubscribedMap();
      }
      
    }
    return false;
  }

  /**
   * True when the event carries this filter's session id, meaning this session caused the event.
   */
  private boolean isOwner(RIOEvent event) {
    if (cat.isDebugEnabled()) {
      cat.debug("Checking if session with id: " + sessionId + " is owner of event with sessionId: " + event.getSessionId());
    }
    if (event.getSessionId() == sessionId) { 
      return true;
    }
    return false;
  }
  /**
   * Membership uses IOHashKey's equals and hashCode, so a key built from the same triple has to
   * compare equal to the stored one.
   */
  private boolean doesSubscribe(IOHashKey key) {
    if (subscribe.contains(key)) {
      return true;
    }
    return false;
  }

  /**
   * The publication id is part of the key, so subscribing to an object in one publication does not
   * cover the same object id in another.
   */
  public void  addSubscription(int type, int id, int pubId) {
    IOHashKey key = new IOHashKey(type, id, pubId);
    subscribe.add(key);    
  }
  /**
   * Removing a key that was never added leaves the set unchanged.
   */
  public void  removeSubscription(int type, int id, int pubId) {
    IOHashKey key = new IOHashKey(type, id, pubId);
    subscribe.remove(key);
  }
  /**
   * For IOAtom.OBJECTTYPE_ENTITY the lookup does not use that type itself. It tries each entity
   * type id returned by the type manager with the same id and publication. For example, with
   * entity types 20 and 21, a stored key (21, id, pubId) makes the answer true. The loop visits
   * every type even after a match; other object types are looked up with one key.
   */
  private boolean doesSubscribe(int type, int id, int pubId) {
    boolean subscribe = false;
    if (type == IOAtom.OBJECTTYPE_ENTITY) {
      Type[] types = IOAPI.getAPI().getTypeManager().getTypes(Type.EntityType);
      for (int i = 0; i < types.length; i++) {
        Type entityType = types[i];
        IOHashKey  key = new IOHashKey(entityType.getId(), id, pubId);
        if (doesSubscribe(key)) {
          subscribe = true;
        }
      }
    }
    else {
      IOHashKey key = new IOHashKey(type, id, pubId);
      if (doesSubscribe(key)) {
        subscribe = true;
      }
    }
    return subscribe;
  }
  
  /**
   * Iterates over a shallow copy of the set, so subscriptions added or removed while it logs do
   * not affect the loop; each key is written at info level only.
   */
  private void printSubscribedMap() {
    HashSet subscribeClone = (HashSet)subscribe.clone();
    Iterator it = subscribeClone.iterator();
    while (it.hasNext()) {
      IOHashKey k = (IOHashKey)it.next();
      if (cat.isInfoEnabled()) {
        cat.info("Client: " + this.user.getName() + " subscribes on object with id: " + k.getObjectId() + " type: " + k.getObjectType() + " in pub: " + k.getPublicationId());
      }

    }
  }
  
  /**
   * Nine event types get handlers; the two combined removed-from-and-added-to types each get their
   * own AcceptObjectsRemovedFromAndAddedTo instance.
   */
  private void initializeAcceptMap() {
    acceptMap = new HashMap();
    
    acceptMap.put(new Integer(RIOEvent.OBJECT_ADDED_TO), new AcceptObjectAddedTo());
    acceptMap.put(new Integer(RIOEvent.OBJECT_LOCK_BROKEN), new AcceptObjectLockBroken());
    acceptMap.put(new Integer(RIOEvent.OBJECT_REMOVED_FROM), new AcceptObjectRemovedFrom());
    acceptMap.put(new Integer(RIORelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO), new AcceptObjectsRemovedFromAndAddedTo());
    acceptMap.put(new Integer(RIORelationEvent.OBJECTS_REMOVED_FROM_AND_ADDED_TO_WEBDESK), new AcceptObjectsRemovedFromAndAddedTo());
    acceptMap.put(new Integer(RIOEvent.OBJECT_DELETED), new AcceptObjectDeleted());
    acceptMap.put(new Integer(RIOEvent.SESSION_REMOVED), new AcceptSessionRemoved());
    acceptMap.put(new Integer(RIOEvent.PUBLICATION_CHANGED), new AcceptPublicationChanged());
    acceptMap.put(new Integer(RIOEvent.OBJECT_RELATION_CHANGED), new AcceptObjectRelationChanged());
  }

  /**
   * Six light object types return true; any other type returns false.
   */
  private boolean isLightObject(int objectType) {
    switch (objectType) {
      case RIOTypeConstants.ARTICLELIGHT:
        return true;
      case RIOTypeConstants.MEDIALIGHT:
        return true;
      case RIOTypeConstants.IMAGELIGHT:
        return true;
      case RIOTypeConstants.LINKLIGHT:
        return true;
      case RIOTypeConstants.PERSONLIGHT:
        return true;
      case RIOTypeConstants.TOPICLIGHT:
        return true;
      default:
        return false;
    }
  }
  
  /**
   * Per-event-type decision used through acceptMap; an implementation returns true to deliver the
   * event to this session.
   */
  interface AcceptEvent {
    boolean accept(RIOEvent rioEvent);
  }
  
  /**
   * Accepts when the session subscribes to the event's article in the current pubId. Ownership is
   * not checked, so the session that caused the event also receives it.
   */
  class AcceptObjectAddedToArticle implements AcceptEvent {
       
    public boolean accept(RIOEvent event) {
      
      RIOObjectMap map = event.getMap();
	    
      if (cat.isDebugEnabled()) {
      
      
          cat.debug("map: "+map);
        }
      
      int sectionId = 0;
      
      if(map.getAttribute("sectionId")!=null){
        
    	  sectionId = ((Integer)map.getAttribute("sectionId")).intValue();

        
      }
      int articleId = 0;
      
      // An explicit articleId attribute wins; otherwise the id comes from the nested article map,
      // which then has to be present.
      if (map.getAttribute("articleId") != null) {
        
    	  articleId = ((Integer)map.getAttribute("articleId")).intValue();  

      }else { 

        articleId = ((RIOObjectMap)map.getAttribute("article")).getId(); 
        
      }
      if (doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId)) {
      
        if (cat.isDebugEnabled()) {
        
          cat.debug("Sending event: " +event +" to " + user.getName());
        }
        if (logger.isEnabled()) {
          logger.log(articleId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
        }
        return true;
      }
     
      else {
      	 if (cat.isDebugEnabled()) {
          
      	
          cat.debug("Ignoring event: " +event +" to " + user.getName());
        }
      	  
      
      	  printSubscribedMap();
      	  return false;
      	  
        }
    } 

     
  }
  /**
   * Tests in order: article subscription, then a rule chosen by the map's relation type, then the
   * event's own object; the first test that matches accepts.
   */
  class AcceptObjectAddedTo implements AcceptEvent {
    
    public boolean accept(RIOEvent event) {
      RIOObjectMap map = event.getMap();
      // -1 stands for no article; when both attributes exist, articleId overrides the nested
      // article map's id because it is read second.
      int articleId = -1;
      if (map.getAttribute("article") != null) {
        articleId = ((RIOObjectMap)map.getAttribute("article")).getId();  
      }
      if (map.getAttribute("articleId") != null) {
        articleId = ((Integer)map.getAttribute("articleId")).intValue();
      }
      if (cat.isDebugEnabled()) {
        cat.debug("ArticleID: " + articleId);
      }
      // An article subscriber receives the event whether or not this session caused it.
      if (doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId)) {
        if (cat.isInfoEnabled()) {
          cat.info("Sending event to: " +user.getName());
        }
        if (logger.isEnabled()) {
          logger.log(articleId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
        }
        return true;
      }
      else if (map.getType() == RIOTypeConstants.ARTICLEWORKDESKRELATION) {
        if (cat.isInfoEnabled()) {
          cat.info("Event is: ARTICLEWORKDESKRELATION");
        }
        // Work desk relations are read as always carrying poolId.
        int poolId = ((Integer)map.getAttribute("poolId")).intValue();
        // An ownerEvent flag of true lets the causing session receive the event too; when it is
        // absent or false, only other sessions subscribed to the pool get it.
        Boolean ownerEvent = (Boolean)map.getAttribute("ownerEvent");
        if ((ownerEvent != null && ownerEvent) || !isOwner(event)) {
          if (doesSubscribe(IOAtom.OBJECTTYPE_POOL, poolId, pubId)) {
            if (cat.isDebugEnabled()) {
              cat.debug("Sending ObjectAddedTo event to: " +user.getName());
            }
            if (logger.isEnabled()) {
              logger.log(poolId, IOAtom.OBJECTTYPE_POOL, pubId, userName+"("+sessionId+"). Sending event: " + event);
            }
            return true;
          }
          else {
            if (cat.isDebugEnabled()) {
              cat.debug("User: " + user.getName() + " does not subscribe on this ObjectAddedTo event");
            }
            return false;
          }
          
        } else {
          if (cat.isDebugEnabled()) {
            cat.debug("Owner does not retrieve event");
          }
          return false;
        }
      }

      else if (map.getType() == RIOTypeConstants.ARTICLEWEBDESKRELATION) {
        // Web desk relations may omit poolId, in which case -1 is looked up as the pool id.
        int poolId = -1;
        if (map.getAttribute("poolId") != null) {
          poolId = ((Integer)map.getAttribute("poolId")).intValue();
        }        
        // Pool subscribers get the event regardless of which session caused it.
        if (doesSubscribe(IOAtom.OBJECTTYPE_POOL, poolId, pubId)) {
          if (cat.isDebugEnabled()) {
            cat.debug("Sending ObjectAddedTo event to: " +user.getName());
          }
          if (logger.isEnabled()) {
            logger.log(poolId, IOAtom.OBJECTTYPE_POOL, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true;
        }
        else if (doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId)) {
          if (cat.isDebugEnabled()) {
            cat.debug("Sending ObjectAddedTo event(ArticleEvent) to: " +user.getName());
          }
          if (logger.isEnabled()) {
            logger.log(articleId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true; 
        } else {
          if (cat.isDebugEnabled()) {
            printSubscribedMap();
            cat.debug("User: " + user.getName() + " does not subscribe on this ObjectAddedTo event");
          }
          return false;
        }
      }
      else if (map.getType() == RIOTypeConstants.ARTICLETOPICRELATION) {
        // The topic id is the id of the referenceObject map. A topic relation that fails this test
        // skips the object rule below and reaches the common refusal at the end.
        int topicId = ((RIOObjectMap)event.getMap().getAttribute("referenceObject")).getId();
        if (!isOwner(event) && doesSubscribe(IOAtom.OBJECTTYPE_TOPIC, topicId, pubId)) {
          if (cat.isDebugEnabled()) {
            cat.debug("Sending ObjectAddedTo event(ArticleEvent) to: " +user.getName());
          }
          if (logger.isEnabled()) {
            logger.log(topicId, IOAtom.OBJECTTYPE_TOPIC, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true;
        }
      }
      else if (!isOwner(event) && doesSubscribe(event.getObjectType(), event.getObjectId(), pubId)) {
        if (cat.isDebugEnabled()) {
          cat.debug("Sending ObjectAddedTo event(ArticleEvent) to: " +user.getName());
        }
        if (logger.isEnabled()) {
          logger.log(event.getObjectId(), RIOConverterImpl.getObjectType(event.getObjectType()), pubId, userName+"("+sessionId+"). Sending event: " + event);
        }
        return true;
      }
        
      if (cat.isDebugEnabled()) {
        printSubscribedMap();
        cat.debug("User: " + user.getName() + " does not subscribe on this ObjectAddedTo event");
      }
      return false;
    }
  }
  
  /**
   * Same order of article, work desk and web desk tests as AcceptObjectAddedTo, but with no owner
   * check, so the causing session also receives the event when subscribed. Other map types are
   * refused.
   */
  class AcceptObjectRelationChanged implements AcceptEvent {
    
    public boolean accept(RIOEvent event) {
      RIOObjectMap map = event.getMap();
      int articleId = -1;
      if (map.getAttribute("article") != null) {
        articleId = ((RIOObjectMap)map.getAttribute("article")).getId();  
      }
      if (map.getAttribute("articleId") != null) {
        articleId = ((Integer)map.getAttribute("articleId")).intValue();
      }
      if (cat.isDebugEnabled()) {
        cat.debug("ArticleID: " + articleId);
      }
      if (doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId)) {
        if (cat.isInfoEnabled()) {
          cat.info("Sending event to: " +user.getName());
        }
        if (logger.isEnabled()) {
        logger.log(articleId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
        }
        return true;
      }
      else if (map.getType() == RIOTypeConstants.ARTICLEWORKDESKRELATION) {
        if (cat.isInfoEnabled()) {
          cat.info("Event is: ARTICLEWORKDESKRELATION");
        }
        // Here poolId is read as required for work desk relations, with no ownerEvent override.
        int poolId = ((Integer)map.getAttribute("poolId")).intValue();
        if (doesSubscribe(IOAtom.OBJECTTYPE_POOL, poolId, pubId)) {
          if (cat.isDebugEnabled()) {
            cat.debug("Sending ObjectRelationChanged event to: " +user.getName());
          }
          if (logger.isEnabled()) {
            logger.log(poolId, IOAtom.OBJECTTYPE_POOL, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true;
        }
        else {
          if (cat.isDebugEnabled()) {
            cat.debug("User: " + user.getName() + " does not subscribe on this ObjectAddedTo event");
          }
          return false;
        }
      }
      else if (map.getType() == RIOTypeConstants.ARTICLEWEBDESKRELATION) {
        int poolId = -1;
        if (map.getAttribute("poolId") != null) {
          poolId = ((Integer)map.getAttribute("poolId")).intValue();
        }
        if (doesSubscribe(IOAtom.OBJECTTYPE_POOL, poolId, pubId)) {
          if (cat.isDebugEnabled()) {
            cat.debug("Sending ObjectRelationChanged event to: " +user.getName());
          }
          if (logger.isEnabled()) {
            logger.log(poolId, IOAtom.OBJECTTYPE_POOL, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true;
        }
        else {
          if (cat.isDebugEnabled()) {
            printSubscribedMap();
            cat.debug("User: " + user.getName() + " does not subscribe on this ObjectRelationChanged event");
          }
          return false;
        }
      }

      
      else if (cat.isDebugEnabled()) {
        printSubscribedMap();
        cat.debug("User: " + user.getName() + " does not subscribe on this ObjectRelationChanged event");
      }
      return false;
    }
    

  }

  /**
   * Uses the publication id stored in the event rather than pubId. It does not check ownership, so
   * the deleting session also gets the event when subscribed.
   */
  class AcceptObjectDeleted implements AcceptEvent {

    public boolean accept(RIOEvent event) {
      if (doesSubscribe(event.getObjectType(), event.getObjectId(), event.getPublicationId())) {
        if (cat.isDebugEnabled()) {
          cat.debug("Sending event of type: " + event + " to: " + user.getName());
        }
        if (logger.isEnabled()) {
          logger.log(event.getObjectId(), RIOConverterImpl.getObjectType(event.getObjectType()), event.getPublicationId(), userName+"("+sessionId+"). Sending event: " + event);
          
        } 
        return true;
      }
    return false;
    }
  }
  
  class AcceptObjectLockBroken implements AcceptEvent {

    public boolean accept(RIOEvent event) {
      // Lock-broken events are built from the object key alone and carry no map, so the event's
      // own publication id is used. Every subscriber is told, the former lock holder included.
      if (doesSubscribe(event.getObjectType(), event.getObjectId(), event.getPublicationId())) {
        if (logger.isEnabled()) {
          logger.log(event.getObjectId(), RIOConverterImpl.getObjectType(event.getObjectType()), event.getPublicationId(), userName+"("+sessionId+"). Sending event: " + event);
        }
        return true;
      }
      return false;
    }
  }

  /**
   * Delivered to every session, with no subscription or owner test.
   */
  class AcceptSessionRemoved implements AcceptEvent {
    public boolean accept(RIOEvent event) {
      return true;
    }
  }

  /**
   * Both paths return true, so every session accepts this event; the owner and subscription test
   * only decides whether the send is written to the logging manager.
   */
  class AcceptPublicationChanged implements AcceptEvent {
    public boolean accept(RIOEvent event) {
        
      int articleId = event.getObjectId();
      if (!isOwner(event) && doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId)) {
        if (cat.isInfoEnabled()) {
          cat.info("Accepting event: " + event + ". " + user.getName()+ " subscribes on Article with id: " + articleId);
        }
        if (logger.isEnabled()) {
          logger.log(articleId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
        }
        return true;
      }
      return true;
    } 
  }
  
  
  /**
   * Article subscription first. After that the map type decides: article-to-article relations try
   * the referenced article, work desk relations the pool, topic relations the topic, and other
   * types the event's own object.
   */
  class AcceptObjectRemovedFrom implements AcceptEvent {

    public boolean accept(RIOEvent event) {
      RIOObjectMap map = event.getMap();
      int articleId = -1;
      if (map.getAttribute("article") != null) {
        articleId = ((RIOObjectMap)map.getAttribute("article")).getId();  
      }
      if (map.getAttribute("articleId") != null) {
        articleId = ((Integer)map.getAttribute("articleId")).intValue();
      }
      if (doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId)) {
        if (cat.isInfoEnabled()) {
          cat.info("Sending event to: " +user.getName());
        }
        if (logger.isEnabled()) {
          logger.log(articleId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
        }
        return true;
      }
      else if (map.getType() == RIOTypeConstants.ARTICLERELATION) {
        if (cat.isInfoEnabled()) {
          cat.info("Event is: ARTICLERELATION");
        }
      
        // The referenced object may be absent; a null reference refuses at once.
        Object refObject = map.getAttribute("referenceObject");
        if (!isOwner(event) && doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId)) {
          if (logger.isEnabled()) {
            logger.log(articleId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true;
        }
        else if (refObject == null) {
          return false;
        }
        else if (((RIOObjectMap)refObject).getType() == RIOTypeConstants.ARTICLELIGHT) {
          int refId = ((RIOObjectMap)refObject).getId();
          if (doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, refId, pubId)) {
            if (logger.isEnabled()) {
              logger.log(refId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
            }
            return true;
          }
        }
      }
      // An article relation that did not match above also lands in this chain; its type matches
      // none of the named branches, so it ends at the event object test.
      if (map.getType() == RIOTypeConstants.ARTICLEWORKDESKRELATION) {

        if (cat.isInfoEnabled()) {
          cat.info("Event is: ARTICLEWORKDESKRELATION");
        }
        int poolId = ((Integer)map.getAttribute("poolId")).intValue();
        // On this path the causing session is refused, unlike the ownerEvent override in
        // AcceptObjectAddedTo.
        if (!isOwner(event) && doesSubscribe(IOAtom.OBJECTTYPE_POOL, poolId, pubId)) {
          if (logger.isEnabled()) {
            logger.log(poolId, IOAtom.OBJECTTYPE_POOL, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true;
        }
        else {
          return false;
        }
      }
      else if (map.getType() == RIOTypeConstants.ARTICLEWEBDESKRELATION) {
        if (doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId)) {
          if (cat.isDebugEnabled()) {
            cat.debug("Sending ObjectRemovedFrom event(ArticleEvent) to: " +user.getName());
          }
          if (logger.isEnabled()) {
            logger.log(articleId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true; 
        }
        else {
          if (cat.isDebugEnabled()) {
            printSubscribedMap();
            cat.debug("User: " + user.getName() + " does not subscribe on this ObjectRemovedFrom event");
          }
          return false;
        }
      }
      else if (map.getType() == RIOTypeConstants.ARTICLETOPICRELATION) {
        // A topic relation that fails this test returns false without trying the event's own
        // object.
        int topicId = ((RIOObjectMap)event.getMap().getAttribute("referenceObject")).getId();
        if (!isOwner(event) && doesSubscribe(IOAtom.OBJECTTYPE_TOPIC, topicId, pubId)) {
      
          if (cat.isDebugEnabled()) {
            cat.debug("Sending ObjectAddedTo event(ArticleEvent) to: " +user.getName());
          }
          if (logger.isEnabled()) {
            logger.log(topicId, IOAtom.OBJECTTYPE_TOPIC, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true;
        }
      }
      
      else if (!isOwner(event) && doesSubscribe(event.getObjectType(), event.getObjectId(), pubId)) {
        if (logger.isEnabled()) {
          logger.log(event.getObjectId(), RIOConverterImpl.getObjectType(event.getObjectType()), pubId, userName+"("+sessionId+"). Sending event: " + event);
        }
        return true;
      }  
      return false;
    }
  }
  /**
   * Handles events with several maps: first a pool test on the first map, then each map in array
   * order, accepting on the first map that matches.
   */
  class AcceptObjectsRemovedFromAndAddedTo implements AcceptEvent {

    public boolean accept(RIOEvent event) {
      RIOObjectMap[] maps = event.getMaps();
      RIOObjectMap map = maps[0];
      // Only web desk and article relation types in the first map can be accepted by pool. A
      // missing poolId skips straight to the per-map loop.
      if (map.getType() == RIOTypeConstants.ARTICLEWEBDESKRELATION || map.getType() == RIOTypeConstants.ARTICLERELATION) { 
        
        if (map.getAttribute("poolId") != null && doesSubscribe(IOAtom.OBJECTTYPE_POOL, ((Integer)map.getAttribute("poolId")).intValue(), pubId)) {
          if (cat.isInfoEnabled()) {
            cat.info("Session subscribes on events on Pool with id: " + ((Integer)map.getAttribute("poolId")).intValue());
          
          }
          if (logger.isEnabled()) {
            if (map.getAttribute("poolId") != null) {
              logger.log(((Integer)map.getAttribute("poolId")).intValue(), IOAtom.OBJECTTYPE_POOL, pubId, userName+"("+sessionId+"). Sending event: " + event);
            
            }
            else if (cat.isDebugEnabled()) {
              cat.debug("Poolid was null");
            }
          }
          return true;
        }
        else {
          if (cat.isInfoEnabled()) {
            cat.info("Session does not subscribe on events on Pool with id: " + ((Integer)map.getAttribute("poolId")));
          }
        }
      }
      // Per map, the article id prefers the articleId attribute over the nested article map and
      // stays 0 when both are missing.
      for (  int i = 0; i < maps.length; i++) {
        RIOObjectMap refObj = (RIOObjectMap)maps[i].getAttribute("referenceObject");
        int articleId = 0;
        
        if ( maps[i].getAttribute("articleId") != null) {
          articleId = ((Integer)maps[i].getAttribute("articleId")).intValue();
        
        }else if ( maps[i].getAttribute("article") != null) {
    
          articleId = ((RIOObjectMap)maps[i].getAttribute("article")).getId();
          
        }
        
        // Article subscribers other than the causing session are accepted.
        if (!isOwner(event) && doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId)) {
           if (cat.isInfoEnabled()) {
            cat.info("Accepting event: " + event + ". " + user.getName()+ " subscribes on Article with id: " + articleId);
          }
          return true;
        }

        else if (refObj != null && refObj.getType() == RIOTypeConstants.SECTIONLIGHT) {
          if (cat.isDebugEnabled()) {
            cat.debug(user.getName() + " retrieves event of type: " + event);
          }
          if (logger.isEnabled()) {
            logger.log(refObj.getId(), RIOConverterImpl.getObjectType(refObj.getType()), pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true;
        }
        else if (refObj != null && refObj.getType() == RIOTypeConstants.ARTICLELIGHT) {
          RIOObjectMap aaRel = maps[i];
          Object refAttr = aaRel.getAttribute("referenceAttributes");
          if (refAttr != null) {
            Object reverse = ((Map)refAttr).get("reverse");
            if (reverse != null && ((Boolean)reverse).booleanValue()) {
              if (doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, refObj.getId(), pubId)) {
                if (logger.isEnabled()) {
                    logger.log(refObj.getId(), IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
                }
                return true;
              } 
            }
          }
        }

      }
      if (cat.isInfoEnabled()) {
        cat.info("Not accepting event: " + event + ". " + user.getName()+ " will not get event: ");
      }
      return false;
    }
  }

  /**
   * Reads the article id from the first entity relation, or from the first article relation when
   * the entity relations are empty, so both arrays must be non-null. Non-owner article subscribers
   * are accepted. Then each reverse article relation offers the event to subscribers of the
   * article it references.
   */
  class AcceptArticleRelationsChanged implements AcceptEvent {
  
    public boolean accept(RIOEvent event) {
      RIOObjectMap map = event.getMap();
      RIOObjectMap[] aeMaps = (RIOObjectMap[])map.getAttribute("articleentityrelations");
      RIOObjectMap[] aaMaps = (RIOObjectMap[])map.getAttribute("articlearticlerelations");
      int articleId = 0;
      if (aeMaps.length > 0) {
        articleId = ((Integer)aeMaps[0].getAttribute("articleId")).intValue();
      }
      else {
        articleId = ((Integer)aaMaps[0].getAttribute("articleId")).intValue();
      }
      if (!isOwner(event) && doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId)) {
        if (logger.isEnabled()) {
          logger.log(articleId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
        }
        return true;
      }
      
      for ( int i = 0; i < aaMaps.length; i++) {
        RIOObjectMap aaRel = aaMaps[i];
        Object refAttr = aaRel.getAttribute("referenceAttributes");
        if (refAttr != null) {
          Object reverse = ((Map)refAttr).get("reverse");
          if (reverse != null && ((Boolean)reverse).booleanValue()) {
            int relId = ((RIOObjectMap)aaRel.getAttribute("referenceObject")).getId();
            if (doesSubscribe(IOAtom.OBJECTTYPE_ARTICLE, relId, pubId)) {
              if (logger.isEnabled()) {
                logger.log(relId, IOAtom.OBJECTTYPE_ARTICLE, pubId, userName+"("+sessionId+"). Sending event: " + event);
              }
              return true;
            }
          }
        }
      }
      return false;
    }
  }
  /**
   * The event map carries a collection of section maps; the first section this session subscribes
   * to in pubId accepts the event, with no owner check.
   */
  class AcceptObjectLockingInSection implements AcceptEvent {

    public boolean accept(RIOEvent event) {
      

    printSubscribedMap();
      Collection sections = (Collection)event.getMap().getAttribute("sections");
      for (Iterator sectionIt = sections.iterator(); sectionIt.hasNext();) {
        int sectionId = ((RIOObjectMap)sectionIt.next()).getId();
        if (doesSubscribe(IOAtom.OBJECTTYPE_SECTION, sectionId, pubId)) {
          if (cat.isDebugEnabled()) {
            cat.debug("Sending event of type: " + event +" to " + user.getName());
          }
          if (logger.isEnabled()) {
            logger.log(sectionId, IOAtom.OBJECTTYPE_SECTION, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true;
        }

      }
      if (cat.isDebugEnabled()) {
        cat.debug("User: " + user.getName() + " does not subcribe on the necessary sections for event: " + event);
      }
      return false;
    }
  }
  /**
   * Accepts on the first subscribed section in the event's section collection, in the same way as
   * the locking handler, without an owner check.
   */
  class AcceptObjectModifiedInSection implements AcceptEvent {

    public boolean accept(RIOEvent event) {

      RIOObjectMap eventMap = event.getMap();
      // The stateChange time in milliseconds is written onto the event's own map before the
      // decision, so the map is changed even when this session refuses.
      eventMap.addAttribute("stateChange",new Long(System.currentTimeMillis()));
      printSubscribedMap();
      Collection sections = (Collection)event.getMap().getAttribute("sections");
      for (Iterator sectionIt = sections.iterator(); sectionIt.hasNext();) {
        int sectionId = ((RIOObjectMap)sectionIt.next()).getId();
        if (doesSubscribe(IOAtom.OBJECTTYPE_SECTION, sectionId, pubId)) {
          if (cat.isDebugEnabled()) {
            cat.debug("Sending ObjectModifiedInSection event to: " + user.getName());
          }
          if (logger.isEnabled()) {
            logger.log(sectionId, IOAtom.OBJECTTYPE_SECTION, pubId, userName+"("+sessionId+"). Sending event: " + event);
          }
          return true;
        }        
      }
      if (cat.isDebugEnabled()) {
        cat.debug("User: " + user.getName() + " does not subcribe on the necessary sections for event: " + event);
      }
      return false;
    }
  }
  
  class AcceptArticleRemovedFromAllSections implements AcceptEvent {
   

    /**
     * Loads the article by the event's object id in pubId and accepts if this session subscribes
     * to the active pool of any of the article's sections.
     */
    public boolean accept(RIOEvent event) {
      int articleId = event.getObjectId();
       Article article;
      try {
        // getArticle can throw either of the two exceptions caught below; the loop stops at the
        // first subscribed pool.
        article = IOAPI.getAPI().getObjectLoader().getArticle(articleId, pubId);
        printSubscribedMap();
        Section[] sections = article.getSections();
        for (int i = 0; i < sections.length; i++) {
          Pool p = sections[i].getActivePool();
          if (doesSubscribe(IOAtom.OBJECTTYPE_POOL, p.getId(), pubId)) {
            if (cat.isDebugEnabled()) {
              cat.debug("Sending ArticleRemovedFromAllSections event to: " + user.getName());
            }
            if (logger.isEnabled()) {
                logger.log(p.getId(), IOAtom.OBJECTTYPE_POOL, pubId, userName+"("+sessionId+"). Sending event: " + event);
            }
            return true;
          }
        
        }
      }
      catch (PersistentStoreException se) {
        // A store failure or a missing article is printed and treated as no subscription, so the
        // method falls through and returns false.
        se.printStackTrace();
      
      }
      catch (NoSuchObjectException nsoe) {
        nsoe.printStackTrace();
      
      }
      if (cat.isDebugEnabled()) {
        cat.debug("ArticleRemovedFromAllSections event is not sent to: " + user.getName());
      }
      return false;
    }
  }

}
