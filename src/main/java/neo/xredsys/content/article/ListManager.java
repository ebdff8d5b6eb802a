/*
 * Keeps cached "latest articles" lists, one per query, and patches them in place when article
 * events arrive so they do not have to be rebuilt. getArticles first looks in the cache. On a miss
 * it takes a per-query mutex, looks again, then builds an ID list from SectionManager, wraps it in
 * a SortedUniqueListDecorator and caches it. It also records the query under each of its sections
 * in mCacheLookup. acceptEvent filters incoming events and handleEvent sends each article/section
 * pair to handleListUpdate. That method walks the section, its parents and its virtual sections,
 * adding the article to or removing it from every cached list indexed there. doStartService needs
 * the event manager and object loader set first.
 */
package neo.xredsys.content.article;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import neo.util.Mutex;
import neo.util.cache.Cache;
import neo.util.collection.TransformingList;
import neo.xredsys.DatabaseException;
import neo.xredsys.Publication;
import neo.xredsys.Section;
import neo.xredsys.api.EventManager;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventFilter;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.LatestArticlesQuery;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.util.AsyncEventListenerSupport;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;

import org.apache.commons.collections.Transformer;
import org.apache.log4j.Logger;

public class ListManager implements IOEventListener, IOEventFilter
{
	protected final Logger mLogger = Logger.getLogger(getClass());
	
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static final ListManager mInstance = new ListManager();
	
	/**
	 * Null disables caching. getListFromCache then returns null, nothing is stored, and
	 * acceptEvent rejects every event.
	 */
	private Cache mCache = null;
	/**
	 * Per-query lock used by getArticles so that concurrent callers with the same query build its
	 * list only once.
	 */
	private Mutex mMutex = new Mutex();
	/**
	 * Maps a section ID (Integer) to the Set of immutable query copies whose cached lists cover
	 * that section. It is guarded by synchronizing on the map itself. Queries whose list has left
	 * the cache are pruned lazily in handleListUpdate.
	 */
	private final Map mCacheLookup = new HashMap();
	
	/**
	 * Extra rows fetched beyond a query's max so that removals can be absorbed without a reload.
	 * With max 10 and buffer 5, 15 IDs are fetched, and handleListAdd trims the list back whenever
	 * it grows past 15.
	 */
	private int mBuffer = 5;
	
	private AsyncEventListenerSupport mAsyncSupport = null;
	
	/**
	 * The presentation transformers wrap the list handed to callers in convertListForPresentation.
	 */
	private Transformer mPresentationArticleOutTransformer = null;
	private Transformer mPresentationArticleInTransformer = null;
	
	/**
	 * The article transformers wrap the ID list that is stored in the cache; see
	 * createTransformingList.
	 */
	private Transformer mArticleOutTransformer = null;
	private Transformer mArticleInTransformer = null;
	
	private EventManager mEventManager;
	
	/**
	 * Used only to find virtual sections during event updates; sanityCheck requires it to be set.
	 */
	private ObjectLoader mObjectLoader;
	
	ListManager()
	{
	}

	public static ListManager getInstance()
	{
		return mInstance;
	}
	
	public ObjectLoader getObjectLoader()
	{
		return mObjectLoader;
	}
	
	public void setObjectLoader(ObjectLoader pObjectLoader)
	{
		mObjectLoader = pObjectLoader;
	}
	
	public void setEventManager(EventManager pEventManager)
	{
		mEventManager = pEventManager;
	}
	
	public EventManager getEventManager()
	{
		return mEventManager;
	}
	
	public void setPresentationArticleOutTransformer( Transformer pTransformer)
	{
		mPresentationArticleOutTransformer = pTransformer;
	}
	
	public Transformer getPresentationArticleOutTransformer()
	{
		return mPresentationArticleOutTransformer;
	}
	
	public void setPresentationArticleInTransformer( Transformer pTransformer)
	{
		mPresentationArticleInTransformer = pTransformer;
	}
	
	public Transformer getPresentationArticleInTransformer()
	{
		return mPresentationArticleInTransformer;
	}
	
	public void setArticleOutTransformer( Transformer pTransformer)
	{
		mArticleOutTransformer = pTransformer;
	}
	
	public Transformer getArticleOutTransformer()
	{
		return mArticleOutTransformer;
	}
	
	public void setArticleInTransformer( Transformer pTransformer)
	{
		mArticleInTransformer = pTransformer;
	}
	
	public Transformer getArticleInTransformer()
	{
		return mArticleInTransformer;
	}
	
	public void setCache( Cache pCache )
	{
		mCache = pCache;
	}
	
	public Cache getCache()
	{
		return mCache;
	}
	
	public int getBuffer()
	{
		return mBuffer;
	}
	
	public void setBuffer( int pBuffer )
	{
		mBuffer = pBuffer;
	}
	
	/**
	 * sanityCheck runs first, so a missing event manager or object loader fails here before any
	 * listener is registered. The wrapper is registered as the listener and this object as the
	 * filter.
	 */
	public void doStartService()
	{
		sanityCheck();
		
		mAsyncSupport = new AsyncEventListenerSupport( this );
		
        mEventManager.registerListener( mAsyncSupport, this );
        
        if ( mLogger.isDebugEnabled() )
        	mLogger.debug( "List manager service enabled" );
	}
	
	/**
	 * Fails fast with IllegalStateException and a fatal log entry, checking the event manager
	 * before the object loader.
	 */
	private void sanityCheck()
	{
		if ( mEventManager == null )
		{
			mLogger.fatal( "eventManager == null" );
			throw new IllegalStateException( "eventManager == null" );
		}
		
		if ( mObjectLoader == null )
		{
			mLogger.fatal( "objectLoader == null" );
			throw new IllegalStateException( "objectLoader == null" );
		}
	}
	
	/**
	 * Unregisters the wrapper created by doStartService and drops it; the cache and mCacheLookup
	 * are left as they are.
	 */
	public void doStopService()
	{
		mEventManager.unregisterListener( mAsyncSupport );
		mAsyncSupport = null;
		
		if ( mLogger.isDebugEnabled() )
        	mLogger.debug( "List manager service disabled" );
	}
	
	/**
	 * The immutable query copy is the cache key. Returns null both when caching is off and on a
	 * miss.
	 */
	SortedUniqueListDecorator getListFromCache( LatestArticlesQuery pQuery )
	{
		if ( mCache != null )
		{
			if (  mLogger.isDebugEnabled() )
        		mLogger.debug( pQuery.toString() );
			
			SortedUniqueListDecorator articles = (SortedUniqueListDecorator) mCache.getObject(pQuery);
			
			if (mLogger.isDebugEnabled() )
			{
				if ( articles != null )
					mLogger.debug( "Found article list in cache." );
				else
				if ( mLogger.isDebugEnabled() )
					mLogger.debug( "Article list was not found in cache." );
			}
		
			return articles;
		}
		
		return null;
	}
	
	/**
	 * Trims the cached list to the query max through a subList view. With 15 cached and max 10,
	 * the caller sees the first 10. A max below 0 means no limit, and max 0 yields an empty view.
	 * The result is wrapped in the presentation transformers and made unmodifiable. Null input, as
	 * after an interrupted build, gives an empty list.
	 */
	List convertListForPresentation( LatestArticlesQuery copy, SortedUniqueListDecorator articles )
	{
		if ( articles != null )
		{
			List temp = articles.getUndecoratedList();
	        
			temp = ( temp.size() > copy.getMax() && copy.getMax() > -1) ?
					temp.subList(0, copy.getMax()) :
					temp;
			
	      	return Collections.unmodifiableList(
	      			new TransformingList( temp, mPresentationArticleInTransformer, mPresentationArticleOutTransformer));
		}
		
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * pSections is ignored; the sections always come from the query.
	 */
	public List getList( Section[] pSections, LatestArticlesQuery pQuery ) 
		throws DatabaseException, SQLException
	{
		return getArticles(pQuery);
	}
	
    /**
     * Every step uses an immutable copy of the caller's query as the cache key, so later setter
     * calls on the caller's object cannot change a stored key. The sections are resolved before
     * the cache is checked, so lookup failures surface even on a cache hit.
     */
    public List getArticles( LatestArticlesQuery pQuery )
        throws PersistentStoreException
    {
        LatestArticlesQuery copy = new UnmodifiableLatestArticlesQuery(pQuery);
        Section[] sections = geLegacySections(copy);
        SortedUniqueListDecorator cached = getListFromCache(copy);
        
        if ( cached != null )
        {
        	return convertListForPresentation(copy, cached);
        }
        	
        // Pads the fetch size: max 10 with buffer 5 asks for 15. A max of zero or below is passed
        // through unchanged.
        int max = (pQuery.getMax() > 0 ) ?
                        pQuery.getMax() + mBuffer :
                        pQuery.getMax();
        
        SortedUniqueListDecorator notCachedArticles = null;
        boolean acquired = false;
        
        try
        {
            // The lock is keyed by the caller's query. The second cache lookup below catches a
            // list that another thread built while this one waited.
            mMutex.aquire(pQuery);
            acquired = true;
            
            cached = getListFromCache(copy);
            
            if ( cached != null )
            	return convertListForPresentation(copy, cached);
            
            if ( mLogger.isInfoEnabled() )
           	 	mLogger.info( "Creating article list from database.");

            // The IDs come back in database order. The decorator is given a date comparator built
            // from the query copy.
            int[] articleIds = getLegacyArticleIds( sections, pQuery, max );
            List articleList = createTransformingList(articleIds);
            Comparator comp = new ArticleByDateComparator(copy);
            notCachedArticles = new SortedUniqueListDecorator(articleList, comp);
                                
            // Only lists that events can maintain are cached: no upper date bound, no field or
            // expression filter, and an ordering other than "none". Any other query is rebuilt
            // from the database on every call.
            if ( mCache != null &&
            	 pQuery.getToDate() == null &&
                 pQuery.getExpression() == null && pQuery.getField() == null && 
                 !"none".equals(pQuery.getOrderBy()))
            {
                mCache.addObject(copy, notCachedArticles);
                
                // Indexes the copy under each resolved section so that events for that section
                // find this list. Null entries from unknown section IDs are skipped.
                synchronized (mCacheLookup)
				{
                    for ( int i = 0; i < sections.length; ++i )
                    {
                    	if ( sections[i] == null )
                    		continue;
                    	Integer id = new Integer(sections[i].getSectionID()); 
                        Set queries = (Set) mCacheLookup.get( id );
                        
                        if ( queries == null )
                        {
                            queries = new HashSet();
                            mCacheLookup.put(id, queries);
                        }
                        
                        queries.add( copy );
                    }
				}
                
                if ( mLogger.isDebugEnabled() )
                	mLogger.debug("Added list to cache.");
            }
            
        }
        catch ( InterruptedException ie )
        {
        	// interrupted while waiting: return whatever has been built so far
        	Thread.currentThread().interrupt();
        }
        finally
        {
        	// Releases only when the lock was taken, since aquire can throw before acquiring it.
        	if ( acquired )
        		mMutex.release(pQuery);
        }
        
        // If the wait was interrupted before building, notCachedArticles is still null and the
        // caller gets an empty list.
        return convertListForPresentation(copy, notCachedArticles);
    }

	/**
	 * Boxes the IDs and wraps them in a TransformingList with the article transformers. This is
	 * the list the cache holds and that handleListAdd and handleListRemove change.
	 */
	List createTransformingList(int[] pArticleIds)
	{
		return new TransformingList( convertToList(pArticleIds),
                mArticleInTransformer, mArticleOutTransformer);
	}


    /**
     * Passes every filter of the query plus the padded max, and rethrows either checked database
     * exception as PersistentStoreException.
     */
    int[] getLegacyArticleIds(Section[] pSections, LatestArticlesQuery pQuery, int pMax) throws PersistentStoreException 
    { 
    	try
        {
            return SectionManager
                .getSectionManager()
                .getLatestArticleIds( pSections, pQuery.getFromDate(), 
                    pQuery.getToDate(), pQuery.getExcludeArticleTypes(), 
                    pMax, pQuery.getOnlyLive(), 
                    pQuery.getHomeSectionOnly(), pQuery.getIncludeSubSections(),
                    pQuery.getOrderBy(), pQuery.getDescending(), pQuery.getField(), pQuery.getExpression() );
            }
            catch (DatabaseException e)
            {
                throw new PersistentStoreException(e);
            }
            catch (SQLException e)
            {
                throw new PersistentStoreException(e);
            }
    } 

	/**
	 * Rethrows SQLException as PersistentStoreException.
	 */
	Publication getLegacyPublication(LatestArticlesQuery pQuery) throws PersistentStoreException
	{
		try 
		{
			return PublicationManager.getPublicationManager().getPublication(pQuery.getPublicationId());
		} 
		catch (SQLException e) 
		{
			throw new PersistentStoreException(e);
		}
	}
	
    /**
     * With section IDs, each one is looked up in order, and an unknown ID leaves a null slot with
     * a warning that later code skips. Without IDs, for null or empty, the result is a one-element
     * array holding the publication's all-section.
     */
    Section[] geLegacySections(LatestArticlesQuery pQuery) throws PersistentStoreException   
    {
        try
        {
            int[] sectionIds = pQuery.getSectionIds();

            Section[] sections;

            if (sectionIds != null && sectionIds.length > 0 )
            {
                sections = new Section[ sectionIds.length ];
                for ( int i = 0; i < sections.length; ++i )
                {
                    sections[i] = SectionManager.getSectionManager().getSection( sectionIds[i] );

                    if ( sections[i] == null )
                    {
                        mLogger.warn("No section with id " + sectionIds[i] );
                    }
                }
            }
            else
            {
                sections = new Section[1];
                Publication p = getLegacyPublication(pQuery);
                sections[0] = p.getAllSection();
            }
            
        	return sections;
        }
        catch (SQLException e)
        {
            throw new PersistentStoreException(e);
        }
        catch (DatabaseException e)
        {
            throw new PersistentStoreException(e);
        }
        
    }
    
    /**
     * Boxes each ID in order; an empty array gives an empty list.
     */
    private List convertToList( int[] pIds )
    {
        List list = new ArrayList();
        for (int i = 0; i < pIds.length; i++)
        {
            list.add( new Integer(pIds[i]) );
        }
        return list;
    }
    
    /**
     * Copy used as a cache key and stored in mCacheLookup. Every setter shown throws
     * UnsupportedOperationException, so a stored key's state cannot be changed through them.
     */
    private class UnmodifiableLatestArticlesQuery extends LatestArticlesQuery
    {
        public UnmodifiableLatestArticlesQuery(LatestArticlesQuery pQuery)
        {
            super(pQuery);
        }

        public void setToDate(Timestamp pToDate)
        {
            throw new UnsupportedOperationException( "setToDate" );
        }
        
        public void setDescending(boolean pDescending)
        {
            throw new UnsupportedOperationException( "setDescending" );
        }
        
        public void setExcludeArticleTypes(Collection pExclude)
        {
            throw new UnsupportedOperationException( "setExcludeArticleTypes" );
        }
        
        public void setExpression(String pExpresseion)
        {
            throw new UnsupportedOperationException( "setExpression" );
        }
        
        public void setField(String pField)
        {
            throw new UnsupportedOperationException( "setField" );
        }
        
        public void setFromDate(Timestamp pFromDate)
        {
            throw new UnsupportedOperationException( "setFromDate" );
        }
        
        public void setHomeSectionOnly(boolean pHomeSectionOnly)
        {
            throw new UnsupportedOperationException( "setHomeSectionOnly" );
        }
        
        public void setIncludeArticleTypes(Collection pInclude)
        {
            throw new UnsupportedOperationException( "setIncludeArticleTypes" );
        }
        
        public void setIncludeSubSections(boolean pIncludeSubSections)
        {
            throw new UnsupportedOperationException( "setIncludeSubSections" );
        }
        
        public void setMax(int pMaxCount)
        {
            throw new UnsupportedOperationException( "setMax" );
        }
        
        public void setOnlyLive(boolean pOnlyLive)
        {
            throw new UnsupportedOperationException( "setOnlyLive" );
        }
        
        public void setOrderBy(String pOrderBy)
        {
            throw new UnsupportedOperationException( "setOrderBy" );
        }

        public void setPublicationId(int pPublicationId)
        {
            throw new UnsupportedOperationException( "setPublicationId" );
        }
        
        public void setSectionIds(int[] sectionIds)
        {
            throw new UnsupportedOperationException( "setSectionIds" );
        }
    }
    
	/**
	 * Synchronized on the ListManager. The filters run in order: live and priority not 50 or -100,
	 * then excluded type, then home-section-only, then inheritance, then from-date. The first one
	 * that fails returns false. After a successful add, the last element is dropped once the size
	 * passes max plus buffer; with max 10 and buffer 5, the 16th entry causes one removal. Returns
	 * true only when the article was added.
	 */
	synchronized boolean handleListAdd( neo.xredsys.api.Article pArticle, neo.xredsys.api.Section pSection, 
	            LatestArticlesQuery pQuery, List pArticles, boolean pInherit )
	{
	    boolean addedToList = false;
	    
    	if (    pArticle.isLive() && 
                pArticle.getPriority() != 50 && pArticle.getPriority() != -100 )
		{
            if ( mLogger.isDebugEnabled() )
        		mLogger.debug( "Article is live." );
			
			Collection c = pQuery.getExcludeArticleTypes();
			if ( c != null && c.contains( new Integer(pArticle.getType().getId()) ))
			{
                if ( mLogger.isDebugEnabled() )
                    mLogger.debug( "Article type " + pArticle.getType() + " is excluded from the list." );
                return addedToList;
			}
			
            if (    pQuery.getHomeSectionOnly() &&  
                    pSection.getId() != pArticle.getHomeSectionId() )
            {
                if ( mLogger.isDebugEnabled() )
                    mLogger.debug( "List is set to home section only. " +
                                pSection.getId() + " id not home section for article " + pArticle.getId() + "." );
                return addedToList;
            }
            
            // pInherit is true when the section was reached through a parent or virtual section.
            // Such lists accept the article only if the query includes subsections.
            if (    pInherit && ! pQuery.getIncludeSubSections())
                return addedToList;
			
            if (    pQuery.getFromDate() != null && 
                    pQuery.getFromDate().after(pArticle.getPublishDate()) )
            {
                if ( mLogger.isDebugEnabled() )
                    mLogger.debug(  "Article " + pArticle.getId() + 
                                    " too old (" + pArticle.getPublishDate() + 
                                    "). Not added." );
                return addedToList;
            }
            
            pArticles.add( pArticle );
            addedToList = true;
            
            if ( mLogger.isInfoEnabled() )
            	mLogger.info( "Added to list in position " + pArticles.indexOf(pArticle));
            
            // A max below 0 means unbounded, so no trimming happens.
            if (    pQuery.getMax() > -1 && 
                    pArticles.size() > pQuery.getMax() + mBuffer )
            {
                if ( mLogger.isDebugEnabled() )
                    mLogger.debug( "Dropping last article from list." );
                pArticles.remove(pArticles.size() -1 );
            }
		}
		
        return addedToList;
    }
    
    /**
     * Synchronized like handleListAdd. If the list's size equals the query max exactly, the whole
     * list is expired. The query is also dropped from the section index through the caller's
     * iterator, so the next getArticles rebuilds it with padding. With max 10, a list of 10 is
     * expired, while a list of 12 simply loses the article and keeps 11. Returns true when the
     * article was found.
     */
    synchronized boolean handleListRemove( neo.xredsys.api.Article pArticle,
                                           LatestArticlesQuery pQuery,
                                           List pArticles,
                                           Iterator pCacheIterator,
                                           boolean pInherit )
    {
        boolean removed = false;
        
        // Inherited lists are left alone unless the query includes subsections, matching
        // handleListAdd.
        if ( pInherit && ! pQuery.getIncludeSubSections() )
            return removed;
        
        int index; 
        if ( ( index = pArticles.indexOf(pArticle) ) != -1 )
        {
            if ( pArticles.size() == pQuery.getMax() )
            {
                if ( mLogger.isInfoEnabled() )
                	mLogger.info( "Dropping list from cache." );
                mCache.expireObject(pQuery);
                pCacheIterator.remove();
            }
            else
            {
                if ( mLogger.isInfoEnabled() )
                	mLogger.info( "Removing article from list in position " + index + "." );
                pArticles.remove(index);
            }
            
            removed = true;
        }
        
        return removed;
    }
	
    /**
     * Handles each section at most once per pHandled set, then recurses into the parent and any
     * virtual sections with pInherit true. The query set is iterated while mCacheLookup is held,
     * and handleListAdd and handleListRemove then lock this object, so the lock order is
     * mCacheLookup before the ListManager.
     */
    void handleListUpdate( 
    					neo.xredsys.api.Article pArticle, 
		                neo.xredsys.api.Section pSection, 
		                boolean pInherit,
		                int pType,
		                Set pHandled )
    {
    	Integer sectionId = new Integer(pSection.getId());
    	
    	if ( pHandled.contains(sectionId) ) return;

        if ( mLogger.isInfoEnabled() )
        	mLogger.info( "Handle section " + pSection.getName() + "(" + pSection.getId() + ")." );
        
	    Set queries;
	    synchronized (mCacheLookup)
	    {
	    	queries = (Set) mCacheLookup.get( sectionId );
	    	
	    	if ( queries == null )
	    	{
	    		mCacheLookup.remove( sectionId );
	    	}
	    }
	    
	    if ( queries != null  )
	    synchronized (mCacheLookup)
	    {
	    	Iterator it = queries.iterator();
	    	while( it.hasNext() )
	    	{
	    		LatestArticlesQuery query = (LatestArticlesQuery) it.next();
	    		 			
				if ( mLogger.isDebugEnabled() )
					mLogger.debug( "Found query \n" + query );
				
				// The lookup uses the same query copy that was stored as the key in getArticles.
				List articles = (List) mCache.getObject(query);
	            
				if ( articles == null )
				{
					// The list is no longer cached, so forget the query.
					it.remove();
					continue;
				}
				
	            // MODIFIED tries an add and removes the article when the add is refused.
	            // STATE_CHANGED adds live articles and removes others. REMOVED_FROM keeps the
	            // article when the query still covers it through a section rule.
	            switch ( pType )
	            {
	            	case IOEvent.OBJECT_CREATED:
	            	{
	            		handleListAdd( pArticle, pSection, query, articles, pInherit );
	            		break;
	            	}
	            	
	            	case IOEvent.OBJECT_MODIFIED:
	            	{
	            		// If the article isn't added to the list
	            		// then it is removed if it is in the list
	            		if ( ! handleListAdd( pArticle, pSection, query, articles, pInherit ) )
	            			handleListRemove( pArticle, query, articles, it, pInherit );
	            		break;
	            	}
	            	
	            	case IOEvent.OBJECT_STATE_CHANGED:
	            	{
	            		if ( pArticle.isLive() )
	            		{
	            			handleListAdd( pArticle, pSection, query, articles, pInherit );
	            		}
	            		else
	            			handleListRemove( pArticle, query, articles, it, pInherit );
	            		
	            		break;
	            	}
	            	
	            	case IOEvent.OBJECT_ADDED_TO:
	            	{
	            		handleListAdd( pArticle, pSection, query, articles, pInherit );
	            		break;
	            	}
	            	
	            	case IOEvent.OBJECT_REMOVED_FROM:
	            	{
	            		if ( query.isCoveredBySectionRule(pArticle))
	            			break;
	            		
	            		handleListRemove( pArticle, query, articles, it, pInherit );
	            		break;
	            	}
	            }
	    	}
	    }

	    // The section is marked before its parents and virtual sections are visited, so a cycle
	    // among them ends instead of recursing forever.
	    pHandled.add(sectionId);
	    
    	try
    	{
    		// A NoSuchObjectException from getParent is treated as having no parent.
    		neo.xredsys.api.Section parent = pSection.getParent();
    	
    		if ( parent != null )
    		{
    			if ( mLogger.isDebugEnabled() )
    				mLogger.debug( "Found parent section " + parent.getName() + "(" + parent.getId() + ")." );
    			handleListUpdate( pArticle, parent, true, pType, pHandled );
    		}
    	}
    	catch ( NoSuchObjectException nsoe )
    	{
    		// no parent section
    	}
    	
    	// Virtual sections that draw from this section are updated as inherited lists.
    	if ( pSection.isVirtualSource() )
    	{
    		neo.xredsys.api.Section[] virtualSections = mObjectLoader.getVirtualSections(pSection.getId());
    		for ( int i = 0; i < virtualSections.length; i++ )
    		{
    			handleListUpdate( pArticle, virtualSections[i], true, pType, pHandled );
    		}
    	}
    }
    
	/**
	 * Created articles update only their home section. Modified or state-changed articles update
	 * every section they belong to. Relation events update the one related pair, with a fresh
	 * handled set per pair.
	 */
	public void handleEvent(IOEvent pEvent) 
	{
        if ( mLogger.isInfoEnabled() )
        	mLogger.info("Accpeted event: " + pEvent );
        
	    long start = System.currentTimeMillis();
	    try
	    {
			if ( pEvent.getType() == IOEvent.OBJECT_CREATED )
			{
				Set handled = new HashSet();
				IOObject[] objects = pEvent.getObjects();
				for ( int i = 0; i < objects.length; ++i )
				{
					neo.xredsys.api.Article article = (neo.xredsys.api.Article) objects[i]; 
					handleListUpdate( article, article.getHomeSection(), false, pEvent.getType(), handled );
				}
			}       	
			else
			if ( pEvent.getType() == IOEvent.OBJECT_STATE_CHANGED 
				 || pEvent.getType() == IOEvent.OBJECT_MODIFIED )
	        {
				Set handled = new HashSet();
				IOObject[] objects = pEvent.getObjects();
				for ( int i = 0; i < objects.length; ++i )
				{
					neo.xredsys.api.Article article = (neo.xredsys.api.Article) objects[i];
					neo.xredsys.api.Section[] sections = article.getSections();
					for ( int j = 0; j < sections.length; j++ )
					{
						handleListUpdate( article, sections[j], false, pEvent.getType(), handled );
					}
				}
			}       	
			else
			if ( pEvent.getType() == IOEvent.OBJECT_ADDED_TO 
				 || pEvent.getType() == IOEvent.OBJECT_REMOVED_FROM )
            {
            	// In relation events either side can be the section, so the relation object's type
            	// decides which array holds the articles.
            	IOObject[] objects = pEvent.getObjects();
            	IOObject relation = pEvent.getRelationObject();
	            	
            	// The relation object is the section, the event objects are articles
            	if ( relation instanceof neo.xredsys.api.Section )
            	{
            		neo.xredsys.api.Section section = (neo.xredsys.api.Section) relation;
            		for ( int i = 0; i < objects.length; ++i )
	            	{
	            		neo.xredsys.api.Article article = (neo.xredsys.api.Article) objects[i];
		            	handleListUpdate( article, section, false, pEvent.getType(), new HashSet() );
	            	}
            	}
            	// The relation object is the article, the event objects are sections
            	else
            	{
            		neo.xredsys.api.Article article  = (neo.xredsys.api.Article) relation;
            		for ( int i = 0; i < objects.length; ++i )
    				{
            			neo.xredsys.api.Section section = (neo.xredsys.api.Section) objects[i];
    	            	handleListUpdate( article, section, false, pEvent.getType(), new HashSet() );
    				}
            	}
            }
	    }
	    catch ( SQLException se )
	    {
	    	// SQLException is rethrown unchecked.
	    	throw new RuntimeException(se);
	    }
        finally
        {
        	// Logs the elapsed time even when handling throws.
        	if ( mLogger.isInfoEnabled() )
        		mLogger.info( "Updating lists used " + (System.currentTimeMillis() - start ) + "ms." );
        }
	}

	/**
	 * Rejects everything while no cache is set. It accepts create, modify and state-change events
	 * on articles, plus added-to and removed-from events that link an article with a section.
	 */
	public boolean acceptEvent(IOEvent pEvent) 
	{
        if ( mLogger.isDebugEnabled() )
        	mLogger.debug("Received event: " + pEvent );
        
        return (    mCache != null && pEvent != null && 
                ((pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE
                  && (  pEvent.getType() == IOEvent.OBJECT_CREATED ||
                        pEvent.getType() == IOEvent.OBJECT_MODIFIED ||
                        pEvent.getType() == IOEvent.OBJECT_STATE_CHANGED 
                     )
                ) 
        		 ||
                (   ( pEvent.getType() == IOEvent.OBJECT_ADDED_TO ||
                	  pEvent.getType() == IOEvent.OBJECT_REMOVED_FROM) && isArticleToSectionRelation(pEvent)
                )));
	}
	
	/**
	 * True for a relation event between an article and a section in either direction, whichever
	 * side is the event object.
	 */
	private static boolean isArticleToSectionRelation( IOEvent pEvent )
	{
		return ( pEvent.isRelationEvent() &&
				  ( ( pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION &&
						pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE
					) ||
						
					( pEvent.getRelationObjectKey().getObjectType() == IOAtom.OBJECTTYPE_SECTION  &&
							pEvent.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_ARTICLE
					)));
	}
}
