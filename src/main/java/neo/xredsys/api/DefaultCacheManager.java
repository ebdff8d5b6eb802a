/*
 * Keeps loaded objects in a size-bounded, least-recently-used cache and keeps relationship targets
 * per source key and relationship name, dropping entries when IO events report changes. Objects
 * live in two places at once: cacheHash for lookup and cacheList for recency order, with the most
 * recent at the head. Paired changes to the two are made under the cacheList lock so they stay
 * matched. Relationships are guarded by the manager's own lock, and mReverseRelationship records
 * the source that last cached each target. The constructor registers a bus terminal that routes
 * invalidation payloads to invalidateCaches, which expires ids in named external caches chosen by
 * depth.
 */
package neo.xredsys.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import neo.nursery.GlobalBus;
import neo.util.StringUtil;
import neo.util.bus.ComponentBus;
import neo.util.bus.NopTerminal;
import neo.util.bus.Payload;
import neo.util.cache.Cache;

import org.apache.log4j.Category;

/**
* CacheManager implementation
*/
public class DefaultCacheManager implements CacheManager
{
	/**
    * Initialized log4j logging utility.
    */
	private static final Category LOGGER = Category.getInstance(DefaultCacheManager.class);

    /**
     * Maps each object's hash key to its CacheElement. Single calls on the Hashtable are
     * synchronized, but updates that must match cacheList take the cacheList lock.
     */
    Hashtable cacheHash;
	/**
	 * Both insertIntoCache and getObject move an element to the head, so the tail holds the least
	 * recently used elements that dropLRUObjects removes.
	 */
	DoubleLinkedList cacheList;

	/**
	 * Maps a source key to a map from relationship type name to RelationCache. Entries are created
	 * lazily by getRelationshipsFor, so even a read adds an empty entry.
	 */
	Map relationships;
    DoubleLinkedList relationshipList;

    /**
     * Maps a target key to the source that last cached a relationship to it. Each
     * cacheRelationship overwrites the entry, so a target shared by several sources keeps only the
     * latest one.
     */
    private HashMap mReverseRelationship;
    /**
     * Holds external caches registered through addCache under names such as
     * "presentation-article". A value may be a Cache, a CacheManager or a String that expire
     * resolves on GlobalBus.
     */
    private Map mOtherCaches;

	/**
	 * verifyCacheSize evicts once cacheHash would exceed this count.
	 */
	int objectLimit;
	/**
	 * verifyCacheSize evicts in multiples of this step, and dropLRUObjects() removes exactly this
	 * many.
	 */
	int objectsToKill;

	//Stuff for checking the latency of the cache
	int requests;
	/**
	 * Both hits and requests are counted only while debug logging is on.
	 */
	int hits;
	/**
	 * Holds the milliseconds spent waiting for the cacheList lock, summed only under debug
	 * logging. getLatency divides this by requests.
	 */
	int wait;


	public DefaultCacheManager()
	{
		cacheHash = new Hashtable();
		cacheList = new DoubleLinkedList();

	    relationships = new HashMap();
	    relationshipList = new DoubleLinkedList();
	    mReverseRelationship = new HashMap();

		// The defaults are 10000 objects, evicted 100 at a time.
		objectLimit = 10000;
        objectsToKill = 100;

		requests = 0;
		hits = 0;
		wait = 0;

		mOtherCaches = new HashMap();

        // Every instance registers its own terminal on the global ComponentBus, so each manager
        // created receives invalidation payloads.
        ComponentBus.getInstance().registerTerminal(new CacheManagerTerminal(this));
	}

	public int getObjectLimit()
	{
		return objectLimit;
	}
	public void setObjectLimit(int objectLimit)
	{
		this.objectLimit = objectLimit;
	}
    public int getObjectsToKill() {
        return objectsToKill;
    }
    public void setObjectsToKill(int objectsToKill) {
        this.objectsToKill = objectsToKill;
    }

	/**
	 * Picks the work by event type: deletes, modifications and state changes drop objects;
	 * added-to and removed-from events drop relationships; relation changes drop subsection
	 * caches. The first blocks are plain ifs, so a delete also reaches the closing else-if and is
	 * logged as unhandled.
	 */
	public void handleEvent(IOEvent event)
	{
        if (LOGGER.isDebugEnabled())
            LOGGER.debug(event);

		//drop the event's object(s) from the cache
		IOHashKey key = event.getObjectKey();
        if (event.getType() == IOEvent.OBJECT_DELETED
                || event.getType() == IOEvent.OBJECT_MODIFIED
                || event.getType() == IOEvent.OBJECT_STATE_CHANGED)
        {
			if(!event.isMultiple())
			{
			    if (LOGGER.isInfoEnabled())
			        LOGGER.info("DefaultCacheManager: dropping object");
			    dropObject(key);

                // Drop the relationships of the article
                if  (key != null && key.getObjectType() == IOAtom.OBJECTTYPE_ARTICLE)
                {
                    dropAllRelationshipsFor(key);
                    if (event.getType() == IOEvent.OBJECT_STATE_CHANGED)
                    {
                        handlePool(key);
                    }
                }
			}
			else
			{
			    if (LOGGER.isInfoEnabled())
			        LOGGER.info("DefaultCacheManager: dropping objects");
			    dropObjects(event.getObjectKeys());

			    //Drop the relationships of the articles
                if (key != null && key.getObjectType() == IOAtom.OBJECTTYPE_ARTICLE)
			    {
    			    for (int i=0; i<event.getObjectKeys().length; i++)
    			    {
                        IOHashKey keyMulti = event.getObjectKeys()[i];
                        dropAllRelationshipsFor(keyMulti);
                        if (event.getType() == IOEvent.OBJECT_STATE_CHANGED)
                        {
                            handlePool(keyMulti);
                        }
                    }
			    }
			}
		}
        if (key != null
                && event.getType() == IOEvent.OBJECT_DELETED
                && key.getObjectType() == IOAtom.OBJECTTYPE_SECTION)
        {
            // When a section is deleted, the source recorded for it loses all its relationships.
            // With no recorded source, null is passed, and containsKey(null) on the HashMap just
            // returns false.
            dropAllRelationshipsFor((IOHashKey) this.mReverseRelationship.get(key));
            this.mReverseRelationship.remove(key);
        }

        // Any event other than a delete on a pool evicts the pool's section. The pool is loaded
        // through the object loader, and a NoSuchObjectException skips the eviction.
        if (key != null && event.getType() != IOEvent.OBJECT_DELETED && key.getObjectType() == IOAtom.OBJECTTYPE_POOL)
        {
            try
            {
                Pool p = (Pool) IOAPI.getAPI().getObjectLoader().getObject(key);
                this.dropObject(p.getSection().getHashKey());
            }
            catch (NoSuchObjectException nsoe)
            {
                // The pool could not be loaded
            }
        }

		//drop the relationships on relation events
		if(event.getType() == IOEvent.OBJECT_ADDED_TO || event.getType() == IOEvent.OBJECT_REMOVED_FROM)
		{
			if(!event.isMultiple())
			{
			    if (LOGGER.isInfoEnabled())
			        LOGGER.info("DefaultCacheManager: dropping relationships");
			    handleRelationship(event);
			}
			else
			{
			    if (LOGGER.isInfoEnabled())
			        LOGGER.info("DefaultCacheManager: dropping relationships");
			    handleRelationships(event);
			}

			//drop the object too
			if(key != null && key.getObjectType() == IOAtom.OBJECTTYPE_POOL)
				dropObject(key);
			else if
				((key != null && key.getObjectType() == IOAtom.OBJECTTYPE_ARTICLE) ||
				event.isMultiple() && event.getObjectKeys()[0].getObjectType() == IOAtom.OBJECTTYPE_ARTICLE)
			{
				if(event.isMultiple())
				{
					IOHashKey keys[] = event.getObjectKeys();
					for(int i = 0; i < keys.length; ++i)
						dropObject(keys[i]);
				}
				else
				    dropObject(key);
			}
		}
		else if(event.getType() == IOEvent.OBJECT_RELATION_CHANGED)
		{
			IOHashKey relKey = event.getRelationObjectKey();
			// Only section-to-section relation changes drop the source's "subsection" entry.
			if(key != null && key.getObjectType() == IOAtom.OBJECTTYPE_SECTION && relKey != null && relKey.getObjectType() == IOAtom.OBJECTTYPE_SECTION)
				dropRelationship(key, "subsection");
		}
        else if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("DefaultCacheManager: got unhandled event");
        }
	}

    /**
     * Loads the article through the object loader, not this cache. Only its pools that are cached
     * here have their entries expired on the underlying neo.xredsys.Pool; uncached pools are
     * skipped.
     */
    private void handlePool(IOHashKey key)
    {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        Article a = (Article) ol.getObject(key);
        Pool[] pools = a.getPools();
        for (int i = 0; i < pools.length; i++)
        {
            PoolImpl p = (PoolImpl) this.getObject(pools[i].getHashKey());
            if (p != null)
            {
                neo.xredsys.Pool pool = p.getIOPool();
                pool.expirePoolEntries(true);
            }
        }
    }

	//CacheManager APIs
	public void flushCache()
	{
		// Taking the cacheList lock means a concurrent insert or lookup never sees the hash and
		// the list out of step. The relationship map is cleared under the same lock that
		// getRelationCacheFor holds.
		synchronized(cacheList)
		{
			// The cache list is emptied in place and the relationship list is replaced.
			cacheList.removeFromTail(cacheList.getLength());
			cacheHash.clear();
		}
		synchronized(this)
		{
			relationships.clear();
			relationshipList = new DoubleLinkedList();
		}
		this.mReverseRelationship.clear();
	}

	public void cacheObject(IOObject object)
	{
		// An object whose key is already cached is skipped, so neither its value nor its recency
		// is refreshed. cacheObjects, by contrast, replaces existing entries.
		if(cacheHash.get(object.getHashKey()) == null)
		{
			verifyCacheSize(1);
			insertIntoCache(object);
		}
	}

	public void cacheObjects(IOObject[] objects)
	{
		if(objects == null)
			return;

		// Makes room once for the whole array and counts keys that are already cached as new, so
		// it may evict more than needed.
		verifyCacheSize(objects.length);
		for(int i = 0; i < objects.length; ++i)
			insertIntoCache(objects[i]);
	}

	public void cacheRelationship(IOHashKey source, String type, IOHashKey target, Map attributeSet)
	{
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("cacheRelationship " + source + ":" + type + "/" + target);

		//verify the parameters
        if (source == null)
			return;
        else if (StringUtil.isEmpty(type))
			return;
        else if (target == null)
			return;

		// Null source, empty type or null target returns silently. setTarget replaces any earlier
		// single or multiple target for this source and type.
		getRelationCacheFor(source, type).setTarget(target, attributeSet);
        this.mReverseRelationship.put(target, source);
	}

	public void cacheRelationship(IOHashKey source, String type, IOHashKey[] targets, Map[] attributeSets)
	{
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("cacheRelationship " + source + ":" + type + "/" + (targets == null ? "null" : String.valueOf(targets.length)));

		//verify the parameters
        if (source == null)
			return;
        else if (StringUtil.isEmpty(type))
			return;
        else if (targets == null)
			return;

		getRelationCacheFor(source, type).setTarget(targets, attributeSets);

        for (int i = 0; i < targets.length; i++)
        {
            this.mReverseRelationship.put(targets[i], source);
        }

		status();
	}

	/**
	 * Synchronized on this, so lookup-or-create is atomic against the other relationship methods.
	 * When nothing is cached, it returns a fresh RelationCache whose getters give null.
	 */
	private synchronized RelationCache getRelationCacheFor(IOHashKey source, String type)
	{
		RelationCache cache = (RelationCache) getRelationshipsFor(source).get(type);
		if(cache == null)
		{
			cache = new RelationCache();
			getRelationshipsFor(source).put(type, cache);
		}
		return cache;
	}

	/**
	 * Returns whether the type entry existed. The source's map itself stays, even when it becomes
	 * empty.
	 */
	private synchronized boolean removeRelationCacheFor(IOHashKey source, String type)
	{
		if(getRelationshipsFor(source).containsKey(type))
		{
            this.getRelationshipsFor(source).remove(type);
			return true;
		}
		return false;
	}

	private synchronized Map getRelationshipsFor(IOHashKey source)
	{
		Map rels = (Map) relationships.get(source);
		if(rels == null)
		{
			rels = new HashMap();
			relationships.put(source, rels);
		}
		return rels;
	}

	/**
	 * Example: with limit 10000, step 100 and 9990 cached, adding 25 gives 10015, so mod becomes
	 * 100; 9915 is within the limit, so 100 LRU objects are dropped. The loop ends only if
	 * objectsToKill is positive.
	 */
	private void verifyCacheSize(int size)
	{
		//get the number of elements to kill
		int mod = 0;

		while(cacheHash.size() + size - mod > objectLimit)
			mod += objectsToKill;

		if(mod > 0)
			dropLRUObjects(mod);
	}

	private void insertIntoCache(IOObject object)
	{
		CacheElement element = new CacheElement(object);
		long oldTime = 0;
		if (LOGGER.isDebugEnabled())
		{
                oldTime = System.currentTimeMillis();
        }

		synchronized(cacheList)
		{
			if (LOGGER.isDebugEnabled())
                wait+=System.currentTimeMillis() - oldTime;

			// Replacing a key unlinks the previous element, so the list holds one element per key.
			CacheElement old = (CacheElement) cacheHash.put(object.getHashKey(), element);
			if (old != null)
				cacheList.remove(old);
			cacheList.insertAtHead(element);
		}
	}

	/**
	 * A hit stamps the last-used time and moves the element to the head. The request count grows
	 * before the null-key check and outside the lock.
	 */
	public IOObject getObject(IOHashKey key)
	{
        if (LOGGER.isDebugEnabled())
            requests++;

		if(key == null)
			return null;

		CacheElement element=null;
		long oldTime= 0;
		if (LOGGER.isDebugEnabled())
		{
                oldTime = System.currentTimeMillis();
        }

		synchronized (cacheList)
		{
			if (LOGGER.isDebugEnabled())
                wait+=System.currentTimeMillis() - oldTime;

			element = (CacheElement) cacheHash.get(key);
            if (element == null)
                return null;

			cacheList.remove(element);
			element.setLastUsedTime(System.currentTimeMillis());
			cacheList.insertAtHead(element);

			if (LOGGER.isDebugEnabled())
                hits++;
		}

		if(element != null)
			return element.getObject();
		else
			return null;
	}

	public IOObject[] getObjects(IOHashKey[] keys)
	{
        if (keys == null)
			return null;

		// The result lines up with keys by index and holds null for keys that are not cached.
		IOObject[] result = new IOObject[keys.length];
		for(int i = 0; i < keys.length; ++i)
			result[i] = getObject(keys[i]);

		return result;
	}

	public IOHashKey getRelationship(IOHashKey key, String relationship)
	{
        if (LOGGER.isDebugEnabled())
			LOGGER.debug("getRelationship:" + key + relationship);

		// An uncached source and type still creates empty entries and yields null. A
		// multiple-target entry also yields null here, because each setter clears the other form.
		IOHashKey result = getRelationCacheFor(key, relationship).getTarget();
        if (LOGGER.isDebugEnabled())
			LOGGER.debug(result);

		return result;
	}

	public IOHashKey[] getRelationships(IOHashKey key, String relationship)
	{
        if (LOGGER.isDebugEnabled())
			LOGGER.debug("getRelationships:" + key + relationship + ".length");

		IOHashKey[] result = getRelationCacheFor(key, relationship).getTargets();
        if (LOGGER.isDebugEnabled())
			LOGGER.debug(result == null ? "null" : result.length + "");

		return result;
	}

	public Map getAttributeSet(IOHashKey hashKey, String relationship)
	{
		return getRelationCacheFor(hashKey, relationship).getAttributeSet();
	}

	public Map[] getAttributeSets(IOHashKey hashKey, String relationship)
	{
		return getRelationCacheFor(hashKey, relationship).getAttributeSets();
	}

	/**
	 * Looks the key up outside the lock, then unlinks and removes it under the lock. Returns false
	 * for null or uncached keys, and dropObjects counts only true results.
	 */
	public boolean dropObject(IOHashKey objectKey)
	{
		if(objectKey == null)
			return false;

		CacheElement element = (CacheElement)cacheHash.get(objectKey);
		if(element == null)
            return false;

		long oldTime = 0;
		if (LOGGER.isDebugEnabled())
		{
                oldTime = System.currentTimeMillis();
        }

		synchronized(cacheList)
		{
			if (LOGGER.isDebugEnabled())
                wait+=System.currentTimeMillis() - oldTime;

			cacheList.remove(element);
			cacheHash.remove(objectKey);
		}

		return true;
	}

	public int dropObjects(IOHashKey[] objectKeys)
	{
        if (objectKeys == null)
			return 0;

		int result = 0;
        for (int i = 0; i < objectKeys.length; i++)
		{
            if (dropObject(objectKeys[i]))
				result++;
		}
		return result;
	}

    protected void handleRelationship(IOEvent event)
	{
        dropRelationShip(event.getObjectKey(), event.getRelationObjectKey());
	}

    /**
     * This method analyses the types of the params and drops the relationships based on the object types involved
     * in the relationship tree.
     *
     * @param objectKey cache a relationship from this object/s...
     * @param relationKey to this object
     */
	protected void dropRelationShip(IOHashKey objectKey, IOHashKey relationKey)
	{
		//drop the relationships
		switch(relationKey.getObjectType())
		{
			// Section-to-article evicts the article. Article-to-article evicts the target and
			// drops the source's relationships. Entity-to-article drops the article's
			// relationships.
			case IOAtom.OBJECTTYPE_ARTICLE: {
				if(objectKey.getObjectType() == IOAtom.OBJECTTYPE_SECTION)
					dropObject(relationKey);
				// drop relationships and relation objects
				else if(objectKey.getObjectType() == IOAtom.OBJECTTYPE_ARTICLE)
				{
					dropObject(relationKey);
					dropAllRelationshipsFor(objectKey);
				}
				// drop the relationships
				else if(objectKey.getObjectType() == IOAtom.OBJECTTYPE_ENTITY)
					dropAllRelationshipsFor(relationKey);
				else
					LOGGER.info("Article event had no impact on cached relationships");
				break;
			}
			case IOAtom.OBJECTTYPE_SECTION: {
				// A link between two sections drops the relationship maps of both ends.
				if(objectKey.getObjectType() == IOAtom.OBJECTTYPE_SECTION)
				{
					dropAllRelationshipsFor(objectKey);
                    dropAllRelationshipsFor(relationKey);
				}
				else
					LOGGER.info("Section event had no impact on cached relationships");
				break;
			}
			case IOAtom.OBJECTTYPE_CATALOG: {
				// For an entity linked to a catalog, only the entity object is evicted.
				if(objectKey.getObjectType() == IOAtom.OBJECTTYPE_ENTITY)
					dropObject(objectKey);
				else
					LOGGER.info("Catalog event had no impact on cached relationships");
				break;
			}
			default:
				LOGGER.info("Event had no impact on cached relationships");
		}
	}
	protected void handleRelationships(IOEvent event)
	{
		IOHashKey relationObject= event.getRelationObjectKey();
		IOHashKey[] keys = event.getObjectKeys();
		// Each key is paired with the same relation object.
		for(int i = 0; i < keys.length; ++i)
			dropRelationShip(keys[i], relationObject);
	}

	/**
	 * Removes the whole type map for the source under the relationship lock.
	 */
	public boolean dropAllRelationshipsFor(IOHashKey hashKey)
	{
		synchronized(this)
		{
			if(relationships.containsKey(hashKey))
			{
                relationships.remove(hashKey);
				return true;
			}
		}
		return false;
	}

	/**
	 * The containsKey check runs outside the lock, and only the named type entry is removed.
	 */
	public boolean dropRelationship(IOHashKey hashKey, String relationship)
	{
		if(relationships.containsKey(hashKey))
			return removeRelationCacheFor(hashKey, relationship);
		else
			return false;
	}

	public void dropLRUObjects(int n)
	{
		synchronized(cacheList)
		{
			// Unlinks n elements from the tail and removes each element's hash key, so both
			// structures shrink together.
			DoubleLinkedListElement[] elements = cacheList.removeFromTail(n);
			for(int i = 0; i < elements.length; ++i)
				cacheHash.remove(((CacheElement)elements[i]).getObject().getHashKey());
		}
	}

	public void dropLRUObjects()
	{
		dropLRUObjects(this.getObjectsToKill());
	}

    public void invalidateCaches(String pWhat, String pDepth, String pIds)
    {
        if (LOGGER.isInfoEnabled())
        {
            LOGGER.info("Removing specified IDs down to " + pDepth + " " + pWhat + " cache");
            LOGGER.debug(pIds);
        }

        // ids stays empty when pIds is empty.
        int[] ids = new int[0];
        // The second argument to parseIntArray lists commas, a newline, spaces, a semicolon and
        // the ASCII letters. An empty pIds leaves no ids, so the caches are visited but nothing is
        // expired.
        if (!StringUtil.isEmpty(pIds))
        {
            ids = StringUtil.parseIntArray(pIds,
                ",\n  ;abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }
        List caches = this.getCachesFor(pWhat, pDepth);
        for (Iterator i = caches.iterator(); i.hasNext();)
        {
            this.expire(i.next(), ids, pWhat);
        }
    }
    public void addCache(String key, Object cache)
    {
        this.mOtherCaches.put(key, cache);
    }
    public Map getCacheMap()
    {
        return this.mOtherCaches;
    }
    /**
     * Depth cascades outward. For pWhat "article" and depth "api", the result holds
     * presentation-article and api-article, while "internal" also adds internal-article. Any other
     * depth, including null, returns an empty list even when caches were found.
     */
    private List getCachesFor(String pWhat, String pDepth)
    {
        List result = new ArrayList();
        Object c = this.mOtherCaches.get("presentation-" + pWhat);
        if (c != null)
        {
            result.add(c);
        }
        if ("presentation".equals(pDepth))
        {
            return result;
        }
        c = this.mOtherCaches.get("api-" + pWhat);
        if (c != null)
        {
            result.add(c);
        }
        if ("api".equals(pDepth))
        {
            return result;
        }
        c = this.mOtherCaches.get("internal-" + pWhat);
        if (c != null)
        {
            result.add(c);
        }
        if ("internal".equals(pDepth))
        {
            return result;
        }
        return new ArrayList();
    }
    public void expire(Object pCache, int[] pIds, String pWhat)
    {
        Object c = pCache;
        // A String is resolved by name on GlobalBus before its type is checked. Objects that are
        // neither Cache nor CacheManager are ignored.
        if (pCache instanceof String)
        {
            c = GlobalBus.lookupSafe((String) pCache);
        }
        if (c instanceof Cache)
        {
            Cache cache = (Cache) c;
            for (int i = 0; i < pIds.length; ++i)
            {
                cache.expireObject(pIds[i]);
            }
        }
        else if (c instanceof CacheManager)
        {
            CacheManager cache = (CacheManager) c;
            int objectType = -1;
            if ("article".equals(pWhat))
            {
                objectType = IOAtom.OBJECTTYPE_ARTICLE;
            }
            if ("pool".equals(pWhat))
            {
                objectType = IOAtom.OBJECTTYPE_POOL;
            }
            if ("section".equals(pWhat))
            {
                objectType = IOAtom.OBJECTTYPE_SECTION;
            }
            if ("entity".equals(pWhat))
            {
                objectType = IOAtom.OBJECTTYPE_ENTITY;
            }
            if (objectType != -1)
            {
                // One key is reused for every id by changing its object id. Its other two fields
                // stay -1.
                IOHashKey key = new IOHashKey(objectType, -1, -1);
                for (int i = 0; i < pIds.length; ++i)
                {
                    key.setObjectId(pIds[i]);
                    cache.dropObject(key);
                }
            }
            else
            {
                // Names other than article, pool, section and entity leave objectType at -1 and
                // only log a warning.
                LOGGER.warn(
                    "Unable to drop objects of type "
                        + pWhat
                        + " from the CacheManager.");
            }
        }
    }
	/**
	 * A status method to check on the size of the cache
	 */
	protected void status()
	{
        if (LOGGER.isDebugEnabled())
		{
			LOGGER.debug("Status: Objects=" + cacheHash.size() + "; Relationships=" + relationships.size() + ".");
		}
	}

	public String toString()
	{
		return "DefaultCacheManager: " + cacheHash.size() + " elements; " + relationships.size() + " relationships.";
	}

	public int getSize()
	{
		return cacheHash.size();
	}

	public int getRequestCount()
	{
		return requests;
	}

	public int getHitCount()
	{
		return hits;
	}

	public int getWaitTime()
	{
		return wait;
	}

	/**
	 * Gives the integer average wait per request; for example, 50 ms over 20 requests gives 2.
	 * Returns -1 when nothing was counted, as when debug logging is off.
	 */
	public int getLatency()
	{
		if(requests != 0)
			return wait/requests;

		return -1;
	}

    /**
     * Holds either a single target or an array of targets. Each setter clears the other form, so
     * at most one form is non-null.
     */
    static class RelationCache
	{
		private IOHashKey target;
		private IOHashKey[] targets;

		private Map attributeSet;
		private Map[] attributeSets;

		public void setTarget(IOHashKey target, Map attributeSet)
		{
			this.targets = null;
			this.attributeSets = null;

			this.target = target;
			this.attributeSet = attributeSet;
		}

		public void setTarget(IOHashKey[] targets, Map[] attributeSets)
		{
			this.target = null;
			this.attributeSet = null;

			this.targets = targets;
			this.attributeSets = attributeSets;
		}

		public IOHashKey getTarget()
		{
			return this.target;
		}

		public IOHashKey[] getTargets()
		{
			return this.targets;
		}

		public Map getAttributeSet()
		{
			return this.attributeSet;
		}

		public Map[] getAttributeSets()
		{
			return this.attributeSets;
		}
	}

    /**
     * Only payloads of the cache-invalidation type are acted on. Other payloads fall through to
     * the no-op behaviour of NopTerminal.
     */
    static class CacheManagerTerminal extends NopTerminal
    {
        private final DefaultCacheManager cacheManager;

        CacheManagerTerminal(DefaultCacheManager cacheManager)
        {
            super();
            this.cacheManager = cacheManager;
        }

        public String getName()
        {
            return "API Cache Manager";
        }

        public void acceptPayload(Payload p)
        {
            if ("com.drasatia.cacheinvalidationrequest".equals(p.getType()))
            {
                // The what, depth and ids attributes are passed unchanged. Missing attributes
                // reach invalidateCaches as whatever getAttribute returns.
                this.cacheManager.invalidateCaches(p.getAttribute("what"),
                    p.getAttribute("depth"), p.getAttribute("ids"));
            }
        }
    }

}
