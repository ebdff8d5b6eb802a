/*
 * Screens events and turns the relevant ones into HTML cache update requests. acceptEvent drops
 * deletions and events that touch neither a section nor a pool. handleEvent then resolves the
 * affected section, skips frontpagePreview pools, and for modify, add, remove and relation-change
 * events passes the section id to the shared HtmlCacheService. setHtmlCacheService should be
 * called before events arrive, since updates are silently dropped while the service is null.
 */
package neo.xredsys.services.htmlcache;

import java.sql.SQLException;

import neo.util.Log4j;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Section;

import org.apache.log4j.Category;

/**
 *  Helper which sets up communication between the
 *  HtmlCacheService and the EventManager.  This way we
 *  don't have to put EventManager specific code in the
 *  HtmlCacheService.
 *  When an event on a Section or Pool indicates that the
 *  section's HTML cache should be rebuilt, the section is
 *  queued with the HtmlCacheService, which writes the
 *  HTML cache later.
 */
public class HtmlCacheAdapter implements IOEventListener, IOEventFilter
{
  private static final IOAPI API = IOAPI.getAPI();
  private static final Category CAT = Category.getInstance(HtmlCacheAdapter.class.getName());

  /**
   * Static, so a service set through any adapter instance is seen by all instances.
   */
  private static HtmlCacheService HCS = null;
  private boolean mHtmlCacheEnabled = false;

  public boolean isHtmlCacheEnabled()
  {
    return mHtmlCacheEnabled;
  }

  /**
   * Registers this object as both listener and filter, or unregisters it; the flag changes only
   * after that call returns.
   */
  public void setHtmlCacheEnabled(boolean pHtmlCacheEnabled)
  {
    if (pHtmlCacheEnabled)
    {
      subscribe();
    }
    else
    {
      unsubscribe();
    }

    mHtmlCacheEnabled = pHtmlCacheEnabled;
  }

  public void setHtmlCacheService(HtmlCacheService pHCS)
  {
    HCS = pHCS;
  }

  public HtmlCacheService getHtmlCacheservice()
  {
    return HCS;
  }

  private void subscribe()
  {
    API.getEventManager().registerListener(this, this);
    if ( CAT.isDebugEnabled() )
      CAT.debug("HTML cache service enabled");
  }

  private void unsubscribe()
  {
    API.getEventManager().unregisterListener(this);
    if ( CAT.isDebugEnabled() )
      CAT.debug("HTML cache service disabled");
  }

  public void handleEvent(IOEvent pEvent)
  {
    Section section = null;
    IOObject object = null;
    try
    {
      object = pEvent.getObject();
      // Events on other objects, such as an item added to a section, carry the section or pool as
      // their relation object, so that object is used instead.
      if (!((object instanceof Section) || (object instanceof Pool))) {
          object = pEvent.getRelationObject();
      }
      if (object instanceof Section)
      {
        section = (Section)object;
        // A relation between this section and a frontpagePreview pool is ignored, so preview edits
        // never trigger a cache rebuild.
        if (pEvent.isRelationEvent())
        {
          Object related = pEvent.getRelationObject();
          if (related instanceof Pool)
          {
            Pool pool = (Pool) related;
            if ("frontpagePreview".equals(pool.getType().getName()))
            {
              if ( CAT.isDebugEnabled() )
                CAT.debug("related pool is preview");
              return;
            }
          }
        }
      }
      else if (object instanceof Pool)
      {
        Pool pool = (Pool)object;
        if ("frontpagePreview".equals(pool.getType().getName()))
        {
          if ( CAT.isDebugEnabled() )
            CAT.debug("Pool is preview");
          return;
        }
        // A change to an ordinary pool rebuilds the cache of the section that owns it.
        section = ((Pool) object).getSection();
      }
      else
      {
        CAT.info("Object is not a section");
      }
      // Section is still null here when the object was neither a section nor a pool, or when the
      // pool had no section.
      if (section == null)
      {
        return;
      }
      // Only OBJECT_MODIFIED, OBJECT_ADDED_TO, OBJECT_REMOVED_FROM and OBJECT_RELATION_CHANGED
      // queue an update; the other types are only logged.
      switch(pEvent.getType())
      {
      case IOEvent.OBJECT_CREATED:
    	  if ( CAT.isDebugEnabled() )
              CAT.debug("Received OBJECT_CREATED event on section " + section.getName());
    	  break;
      case IOEvent.OBJECT_DELETED:
    	  if ( CAT.isDebugEnabled() )
              CAT.debug("Received OBJECT_DELETED event on section " + section.getName());
    	  break;
      case IOEvent.OBJECT_MODIFIED:
    	  if ( CAT.isDebugEnabled() )
              CAT.debug("Received OBJECT_MODIFIED event on section " + section.getName());
    	  if (HCS != null) HCS.updateHtmlCache(section.getId());
    	  break;
      case IOEvent.OBJECT_STATE_CHANGED:
    	  if ( CAT.isDebugEnabled() )
    		  CAT.debug("Received OBJECT_STATE_CHANGED event on section " + section.getName());
          break;
      case IOEvent.OBJECT_ADDED_TO:
    	  if ( CAT.isDebugEnabled() )
        	  CAT.debug("Received OBJECT_ADDED_TO event on section " + section.getName());
    	  if (HCS != null) HCS.updateHtmlCache(section.getId());
    	  break;
      case IOEvent.OBJECT_REMOVED_FROM:
    	  if ( CAT.isDebugEnabled() )
    		  CAT.debug("Received OBJECT_REMOVED_FROM event on section " + section.getName());
    	  if (HCS != null) HCS.updateHtmlCache(section.getId());
          break;
      case IOEvent.OBJECT_RELATION_CHANGED:
    	  if ( CAT.isDebugEnabled() )
    		  CAT.debug("Received OBJECT_RELATION_CHANGED event on section " + section.getName());
    	  if (HCS != null) HCS.updateHtmlCache(section.getId());
          break;
      default: break;
      }
    }
    catch ( SQLException lEx )
    {
      // Lookup failures are logged and the event is dropped; nothing is rethrown to the event
      // manager.
      CAT.warn("Exception getting object from event:" + lEx);
      CAT.debug("Stack Trace:", lEx);
    }
    catch ( NoSuchObjectException lEx )
    {
      // information only
      CAT.info("Exception getting object from event:" + lEx);
      CAT.debug("Stack Trace:", lEx);
    }
  }

  /**
   * A null event or a null object key is rejected before any type is read. Example: an event whose
   * object key is an article but whose relation key is a section passes, while the same event with
   * a null relation key fails.
   */
  public boolean acceptEvent(IOEvent pEvent)
  {
    if ( CAT.isDebugEnabled() )
      CAT.debug("Event: "+pEvent);

    // accept non-delete events whose object or related object has type 2 or 3
    return (
      pEvent != null &&
      pEvent.getType() != IOEvent.OBJECT_DELETED &&
      pEvent.getObjectKey() != null &&
      (
	(pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION) ||
        (pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_POOL) ||
	(
          pEvent.getRelationObjectKey() != null &&
          (
            (pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION) ||
	    (pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_POOL)
	  )
	)
      )
     );
  }

  /**
   * Runs Log4j.initialize once, when the class is first loaded.
   */
  static
  {
    Log4j.initialize();
  }
}
