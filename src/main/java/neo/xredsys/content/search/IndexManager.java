/*
 * Bridges repository events to the search indexer and runs the periodic index-sync thread. The
 * constructor registers the instance as both listener and filter. acceptEvent drops non-article
 * events unless all events are enabled, and drops events from disabled publications. handleEvent
 * turns each accepted event into an IndexEvent, chosen by event type and whether the article's
 * state is "published", and hands it to the indexer. A separate set of methods starts or replaces
 * the IndexService thread and records its interval.
 */
package neo.xredsys.content.search;

import java.util.Vector;

import neo.xredsys.api.Article;
import neo.xredsys.api.EventManager;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.Type;

import org.apache.log4j.Category;

/**
* Starts/stops the index thread and passes object events on to the indexer.
*/
public class IndexManager implements IOEventListener, IOEventFilter {

	/**
	 * Must be set through setIndexer before events arrive. Until then handleEvent's call fails
	 * with NullPointerException, which its catch logs, and the event is lost.
	 */
	private Indexer indexer = null;
	
	private IndexService service = null;
  
  private IndexerAdmin indexerAdmin = null;
	
  /**
   * Seconds between syncs; 0 after the service has been stopped.
   */
  private int indexSyncInterval = 0;
  
  /**
   * Integer publication IDs whose events acceptEvent rejects. setEnableEvents keeps each ID at
   * most once.
   */
  Vector eventDisabledPubs = new Vector();
  
  /**
   * Lets non-article events pass acceptEvent. Together with singleEventAltered it also decides
   * isPubEventDisabled.
   */
  boolean enableAllEvents = false;
  
  // if other than the 'enableAllEvents' has been adjusted
  boolean singleEventAltered = false;

	private static final Category LOGGER =
			Category.getInstance( ( IndexManager.indexManagerClass == null
			? ( IndexManager.indexManagerClass = loadClass("neo.xredsys.content.search.IndexManager"))
			:  IndexManager.indexManagerClass ) );
	static Class indexManagerClass;

	public IndexManager() {
		LOGGER.debug("Starting IndexManager");
		EventManager em = IOAPI.getAPI().getEventManager();
		// Registration happens here, so events can arrive before an indexer is set.
		em.registerListener(this,this);
	}
  
  /** start service */
	public synchronized void doStartService() {
	}

	/** start service */
	public synchronized void doStartService(int seconds) {
		// The running service is stopped first. doStopService zeroes indexSyncInterval, which is
		// why the new interval is stored only after starting.
		if (service != null) {
			doStopService();
      service = null;
		}
    service = new IndexService();
    service.setIndexManager(this);
    service.doStartService(seconds);
    indexSyncInterval = seconds;
	}
	
  public int getIndexSyncInterval() {
    return indexSyncInterval;
  }
  
	public synchronized void setIndexSyncInterval(int indexSyncInterval) {
    if (service != null) {
      doStopService();
      service = null;
    }
    // A zero or negative interval leaves no service running. The interval is then 0 if a service
    // was stopped, or keeps its old value if none was running.
    if(indexSyncInterval > 0){
      service = new IndexService();
      service.setIndexManager(this);
      service.doStartService(indexSyncInterval);
      this.indexSyncInterval = indexSyncInterval;
    }
  }

	/** stop service */
	private synchronized void doStopService() {
		if (service != null) {
			service.doStopService();
      service = null;
		}
    indexSyncInterval = 0;
	}
	
	/** events handling - object has been changed */
	public void handleEvent(IOEvent event) {
		if(LOGGER.isDebugEnabled())
			LOGGER.debug( "Got event: " + event);
		
		try {
      IndexEvent indexEvent = null;
			/** event modified */					
			if (event.getType() == IOEvent.OBJECT_MODIFIED) {
				LOGGER.debug("Object modified event received.");
				IOObject eventObject = event.getObject();
				// Only articles produce an IndexEvent here. Other objects leave indexEvent null.
				if (eventObject.getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
					Type articleState = ((Article) eventObject).getState();
          if(articleState.getName().equals("published")){
            indexEvent = new IndexEvent(getObjectId(event),IndexEvent.OBJECT_MODIFIED);
          }
          else{
						indexEvent = new IndexEvent(getObjectId(event),IndexEvent.OBJECT_DELETED);
          }
				}
			}
			/** If an article is created and is published add it to the index */
			else if (event.getType() == IOEvent.OBJECT_CREATED) {
				LOGGER.debug("Object created event received.");
				IOObject eventObject = event.getObject();
				if (eventObject.getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
					Type articleState = ((Article) eventObject).getState();
          // A created article that is not yet published is not indexed.
          if(articleState.getName().equals("published")){
            indexEvent = new IndexEvent(getObjectId(event),IndexEvent.OBJECT_CREATED);
          }
				}
			}
			else if(event.getType() == IOEvent.OBJECT_DELETED){
				LOGGER.debug("Object deleted event received.");
					// deletions are forwarded by object id only, without looking at the object
					indexEvent = new IndexEvent(getObjectId(event),IndexEvent.OBJECT_DELETED);
			}
			else if(event.getType() == IOEvent.OBJECT_STATE_CHANGED){
				LOGGER.debug("Object state changed event received.");
				IOObject eventObject = event.getObject();
				if (eventObject.getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) {
					Type articleState = ((Article) eventObject).getState();
          if(articleState.getName().equals("published")){
            indexEvent = new IndexEvent(getObjectId(event),IndexEvent.OBJECT_CREATED);
          }
          else{
						indexEvent = new IndexEvent(getObjectId(event),IndexEvent.OBJECT_DELETED);
          }
				}
			}
      
      // Null when no branch matched, for example an unlisted event type or a non-article object.
      if(indexEvent != null){
        indexer.objectEventAction(indexEvent);
      }
			
		} catch (Exception e) {
			// Every exception, including one from the indexer, is logged and swallowed, so the
			// event source never sees the failure.
			LOGGER.error("Could not pass event to indexer: " + event, e);
		}
	}
  
  public boolean acceptEvent(IOEvent event) {
    // only article events, unless all events are enabled
    if(!(event.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) && !enableAllEvents){
      return false;
    }
    
    try{
      IOObject article = event.getObject();
      int pubId = article.getOwnerPublicationId();
      if(!eventDisabledPubs.contains(new Integer(pubId))){
        return true;
      }
      else{
        LOGGER.debug("Events are disabled for this publication ID: " + pubId);
        return false;
      }
    }
    catch(Exception e){
      // If the object or its publication cannot be read, the event is accepted rather than
      // dropped.
      if (LOGGER.isDebugEnabled() )
				LOGGER.debug( "", e );
      return true;
    }
  }

	public void setIndexer(Indexer indexer) {
		LOGGER.info("LuceneIndexer is being set.");
		this.indexer = indexer;
	}

	public Indexer getIndexer() {
		return indexer;
	}

  public void setIndexerAdmin(IndexerAdmin indexerAdmin) {
		LOGGER.info("IndexerAdmin is being set.");
		this.indexerAdmin = indexerAdmin;
	}

	public IndexerAdmin getIndexerAdmin() {
		return indexerAdmin;
  }
    

	public int getObjectId(IOEvent event){
    int articleId = -1;
    
    // Reads the id from the event's object key without loading the object. This works for
    // deletions too.
    return event.getObjectKey().getObjectId();
	}
  
	public void setEnableEvents(int pubId,boolean enable){
    Integer pubIdInteger = new Integer(pubId);
		
    // Any single-publication change switches isPubEventDisabled to consulting the list.
    singleEventAltered = true;
    
    if(enable){
      if(eventDisabledPubs.contains(pubIdInteger)){
        eventDisabledPubs.remove(pubIdInteger);
      }
    }
    else{
      if(!eventDisabledPubs.contains(pubIdInteger)){
        eventDisabledPubs.add(pubIdInteger);
      }
    }
  }
  
	public boolean getEnableAllEvents(){
    return enableAllEvents;
  }


	/**
	 * Enabling clears the disabled list, while disabling leaves it as it is. Both reset
	 * singleEventAltered, so isPubEventDisabled answers from enableAllEvents alone until the next
	 * setEnableEvents call.
	 */
	public void setEnableAllEvents(boolean enable){
    
    if(enable){
      eventDisabledPubs.removeAllElements();
      singleEventAltered = false;
      enableAllEvents = true;
    }
    else{      
			singleEventAltered = false;
			enableAllEvents = false;		
		}
	}
	
	public boolean isPubEventDisabled(int pubId) {
		// Trace: enableAllEvents true and unaltered gives false; false and unaltered gives true;
		// after any setEnableEvents call the list decides. acceptEvent ignores these flags and
		// checks only the list.
		if (enableAllEvents && !singleEventAltered) {
			return false;
		}
		else if(!enableAllEvents && !singleEventAltered){
			return true;
		}
		else {
			return eventDisabledPubs.contains(new Integer(pubId));
		}
	}

  	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an Error, so it can be thrown while
			// the static logger is being initialized.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
