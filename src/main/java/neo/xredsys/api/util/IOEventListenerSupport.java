/*
 * Filters content events from the API's event manager and dispatches them for subclasses to act
 * on. setEnabled registers the object as both listener and filter, so events pass through
 * acceptEvent first. acceptEvent drops lock and state-change events, the section named all,
 * frontpagePreview pools, pool relation events, and articles in preview state or of section type.
 * handleEvent routes article creation, modification and deletion, and any section or pool event,
 * to protected hooks that by default only write debug logs. The two Type fields are lazy caches
 * used only by the filter.
 */
package neo.xredsys.api.util;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.Pool;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;

import org.apache.log4j.Category;

public class IOEventListenerSupport implements IOEventListener, IOEventFilter {

    /**
     * Captured once when the object is built, so subscribe and unsubscribe use the same API
     * instance.
     */
    private IOAPI API = IOAPI.getAPI();
	private final static Category CAT = Category.getInstance( IOEventListenerSupport.class.getName() );

	
	//looked up lazily from the type manager.
	private Type mArticleTypeSection;
	private Type mArticleStatePreview;
	
	private boolean mEnabled;


    /**
     * Returns true if this listener is currently actively listening
     * for events.
     * @return true if enabled
     */
    public boolean isEnabled() {
        return mEnabled;
    }

	public void setEnabled( boolean pEnabled ) {

		// The current flag is not checked first, so enabling twice calls subscribe again. The flag
		// is written only after subscribe or unsubscribe returns, so if either throws it keeps its
		// old value.
		if ( pEnabled ) {
			subscribe();
		} else {
			unsubscribe();
		}

		mEnabled = pEnabled;
	}
	
    /**
     * Subscribes to events.
     */
    private void subscribe() {
        
        // This listener is also its own IOEventFilter, see acceptEvent
        API.getEventManager().registerListener( this, this );
		
		if ( CAT.isDebugEnabled() ) CAT.debug( "Event subscription started" );
	}
 
	private void unsubscribe() {
		API.getEventManager().unregisterListener( this );
		if ( CAT.isDebugEnabled() ) CAT.debug( "Event subscription stopped" );
	}

	
	/**
	 * Returns the preview state
	 */
	private Type getPreviewState(){
		// A null result from the type manager is not kept, so the lookup repeats on each call
		// until it finds the type.
		if ( mArticleStatePreview == null ){
			mArticleStatePreview = API.getTypeManager().getType( Type.ArticleStateType, "preview" );
		}
		return mArticleStatePreview;
	}
	
	/**
	 * Returns the article type for sections
	 * @return article type of sections
	 */
	private Type getSectionArticleType(){
		if ( mArticleTypeSection == null ){
			mArticleTypeSection = API.getTypeManager().getType( Type.ArticleType, "section" );
		}
		return mArticleTypeSection;
	}

    /**
     * Can optionally decide not to receive certain events
	 *
	 * <pre>
	 * <li> Ignore event types 4 and 201 to 204
	 * <li> Ignore all articles in preview-state
	 * <li> Ignore all articles with type=section
	 * <li> Ignore all events from the section "all"
	 * <li> Ignore all events from the pool with preview-state
	 * <li> Ignore relation events from pools
	 * </pre>
     */
    public boolean acceptEvent( IOEvent event ) throws Exception {
     	
        
		// Null events and lock or state-change events are rejected before the event's object is
		// read.
		if ( event == null ||
			event.getType() == IOEvent.OBJECT_LOCKED  ||
			event.getType() == IOEvent.OBJECT_UNLOCKED  ||
			event.getType() == IOEvent.OBJECT_LOCK_BROKEN  ||
			event.getType() == IOEvent.OBJECT_LOCK_TAKEN  ||
			event.getType() == IOEvent.OBJECT_STATE_CHANGED  )
			return false;
			
        try {
        	IOObject object = event.getObject();
            
			if ( object instanceof Section ) {
				
				//
				// Ignore section "All"
				//
				Section section = (Section)object;
				if ( "all".equals( section.getName() ) ) {
					return false;
				}
				
				
				// For a relation event on a section whose related object is a pool, the answer
				// depends only on that pool's type name; any other section event is accepted.
				if ( event.isRelationEvent() ) {
					Object related = event.getRelationObject();
					if ( related instanceof Pool ) {
						Pool pool = (Pool) related;
						//
						// Events from preview pools will be ignored
						//
						if ( "frontpagePreview".equals( pool.getType().getName() ) ){
							return false;
						} else {
							return true;
						}
					}
				}
				
				return true;
			}
			
			
			
			if ( object instanceof Pool ) {
				Pool pool = (Pool) object;
				if ( "frontpagePreview".equals( pool.getType().getName() ) ) {
					if ( CAT.isDebugEnabled() ) {
						CAT.debug( "Discarding a pool preview event" );
					}
					return false;
				} else if ( event.getType() == IOEvent.OBJECT_ADDED_TO ||
						event.getType() == IOEvent.OBJECT_REMOVED_FROM ||
						event.getType() == IOEvent.OBJECT_RELATION_CHANGED ) {
					if ( CAT.isDebugEnabled() ) {
						CAT.debug( "Discarded a pool event" );
					}
					return false;
				}
				
				// A non-preview pool reaches here only for non-relation events, such as creation
				// or modification.
				return true;
			}
			
            
            // Objects that are neither section, pool nor article, including a null object, are
            // accepted without further checks.
            if ( !( object instanceof Article ) ) {
				return true;
			}
			
            // State and type are compared by reference with ==, so a match needs the very Type
            // objects the type manager returned for preview and section.
            Article article = (Article) object;
			
			//
			// Ignore events from preview articles
			//
			if ( article.getState() == getPreviewState() ) {
				return false;
			}
			
			//
			// Ignore events from the section articles
			//
			if ( article.getType() == getSectionArticleType() ) {
				return false;
			}

            return true;
        
		} catch ( Exception e ) {
            
			// Any failure while inspecting the event counts as a rejection, so the event is
			// refused instead of the exception reaching the caller.
			CAT.warn( "Exception in event handler: " + e.toString() +
				" when accepting event " + event +
				". Ignoring event." );
            
            return false;
        }
    }
	
    public void handleEvent( IOEvent event ) throws Exception {
        
        
        try {
            
            //
            // Deleted objects does not have an object attached
            //
            if ( event.getType() == IOEvent.OBJECT_DELETED ) {
                // Only article deletions reach a hook, identified by the key alone; other
                // deletions return here without further work.
                switch ( event.getObjectKey().getObjectType() ) {
                    case IOAtom.OBJECTTYPE_ARTICLE:
                        articleDeleted( event.getObjectKey(), event );
                        break;
                }
                return;
            }
            
            IOObject object = event.getObject();
            
            // For articles, only creation and modification reach a hook; other accepted article
            // events, such as relation changes, fall through silently.
            if ( object instanceof Article ) {
                
                Article article = (Article) object;
                
                // Handle event
                switch ( event.getType() ) {
                    
                    case IOEvent.OBJECT_CREATED:
						if ( CAT.isDebugEnabled() ) { CAT.debug( "Article created" ); }
                        articleCreated( article, event );
                        break;
                        
                    case IOEvent.OBJECT_MODIFIED:
						if ( CAT.isDebugEnabled() ) { CAT.debug( "Article changed" ); }
                        articleModified( article, event );
                        break;
                }
                
            } else if ( object instanceof Section ) {
                // Sections and pools go to their hooks whatever the event type, so overrides must
                // check the type themselves.
                Section section = (Section) object;
                sectionModified( section, event );
                
            } else if ( object instanceof Pool ) {
                Pool pool = (Pool) object;
                frontpageModified( pool, event );
            } else {
                if (CAT.isDebugEnabled()) CAT.debug("Received currently unhandled event: " + event.toString() );
			}
			
        } catch ( Exception e ) {
            // Exceptions from the lookup or from the hooks are logged and swallowed, so despite
            // the throws clause this method does not pass them on to the event manager.
            CAT.error( "Exception in event handler: " + e.toString() );
            CAT.debug( "Stack trace: ", e );
        }
    }
    
    
    /**
     * To be overridden by subclasses
     */
    protected void articleCreated( Article article, IOEvent event ){
		if ( CAT.isDebugEnabled() ) CAT.debug( "Article created " +article.getId() + ": " + article.getTitle() );
	}
    protected void articleModified( Article article, IOEvent event ) {
		if ( CAT.isDebugEnabled() ) {
			CAT.debug( "Article modified " + article.getId() + ": " + article.getTitle() );
			
			Section[] sections = article.getSections();
			for ( int i = 0; i < sections.length; i++ ) {
				CAT.debug( "--- article is published in section: " + sections[i].getId() );
			}
			
			// Preview pools are left out of this listing by isPreviewPool, not by the type-name
			// test that acceptEvent uses.
			Pool[] pools = article.getPools();
			for ( int i = 0; i < pools.length; i++ ) {
				if ( !pools[i].isPreviewPool() ) {
					CAT.debug( "--- article is placed on frontpage of section: " +
						pools[i].getSectionId() );
				}
			}
		}
	}
    protected void articleDeleted( IOHashKey articleKey, IOEvent event ) {
		if ( CAT.isDebugEnabled() ) CAT.debug( "Article deleted " + articleKey );
	}
    protected void sectionModified( Section section, IOEvent event ) {
		if ( CAT.isDebugEnabled() ) CAT.debug( "Section modified " +section.getId() + ": " + section.getName() );
	}
    protected void frontpageModified( Pool pool, IOEvent event ) {
		if ( CAT.isDebugEnabled() ) CAT.debug( "Modified frontpage of section " + pool.getSectionId() + ": " + pool.getSection().getName() );
	}

}
