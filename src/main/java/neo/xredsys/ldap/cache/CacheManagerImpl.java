package neo.xredsys.ldap.cache;

import java.util.HashMap;
import java.util.Map;

import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.Person;

import org.apache.log4j.Category;

public class CacheManagerImpl implements CacheManager
{
	private static volatile CacheManager manager = null;
	public static Category cat = Category.getInstance(CacheManagerImpl.class.getName());
	
	private Map personDnMapping;
	private neo.xredsys.api.CacheManager apiManager;

	/**
	 * Creates the single instance on first use. The second null check inside the lock stops two
	 * threads that both passed the first check from each building one.
	 */
	public static CacheManager getInstance()
	{
		if (manager == null)
		{
			synchronized (CacheManagerImpl.class)
			{
				if (manager == null)
				{
					manager = new CacheManagerImpl();
				}
			}
		}
		return manager;
	}
	
	private CacheManagerImpl()
	{
		if (cat.isDebugEnabled()) cat.debug("Starting LDAP CacheManager.");
		// Persons are stored in the API-wide cache; this class keeps only the map from name to
		// hash key.
		apiManager = IOAPI.getAPI().getCacheManager();
		personDnMapping = new HashMap();
	}
	
	/**
	 * @see neo.xredsys.ldap.cache.CacheManager#getPersonFromCache(int, int)
	 */
	public Person getPersonFromCache(int id, int ownerPubId)
	{
		// 5 is the object type used for persons in the hash key
		return getPersonFromCache(new IOHashKey(5, id, ownerPubId));
	}
	
	public Person getPersonFromCache(IOHashKey key)
	{
		if (cat.isDebugEnabled()) cat.debug("Trying to find person " + key + " in cache.");
		
		// Get the user from the cache and check for null
		Person cachedPerson = null;
		// A null key, as for an unmapped name, returns null without consulting the API cache.
		if (key != null) cachedPerson = (Person)apiManager.getObject(key);
		
		if (cat.isDebugEnabled())
		{
			if (cachedPerson != null)
			{
				cat.debug("Person was found in cache.");
			}
			else
			{
				cat.debug("Person was not found in cache.");
			}
		}
		return cachedPerson;
	}

	/**
	 * @see neo.xredsys.ldap.cache.CacheManager#addPersonToCache(Person)
	 */
	public void addPersonToCache(Person person)
	{
		// Map id to distinguished name
		String dn = person.getUrl();
		// The map is keyed by the person's URL, so a later person with the same URL replaces the
		// earlier key.
		mapPersonIdToDn(dn, person.getHashKey());
		
		// Add to cache
		apiManager.cacheObject(person);
		
		if (cat.isDebugEnabled())
		{
			cat.debug("Adding person with id " + person.getId() + " and pubId " + person.getOwnerPublicationId() + " to cache.");
		}
	}

	/**
	 * @see neo.xredsys.ldap.cache.CacheManager#getPersonFromCache(String)
	 */
	public Person getPersonFromCache(String dn)
	{
		// Names never added, or removed by dropDnMappings, give a null key and so return null.
		IOHashKey key = getHashKeyFromDn(dn);
		return getPersonFromCache(key);
	}
	
	/**
	 * Gets the hash key of the person with the given distinguished name.
	 * @param dn the name of the object in the ldap
	 * @return the hash key of the person with the given name, or null if not found
	 */
	private synchronized IOHashKey getHashKeyFromDn(String dn)
	{
		IOHashKey key = null;
		
		key = (IOHashKey)personDnMapping.get(dn);
		
		return key;
	}
	
	/**
	 * Maps the hash key to a distinguished name.
	 * @param dn the name of the object in the ldap
	 * @param key the hash key of the person with the given name
	 */
	private synchronized void mapPersonIdToDn(String dn, IOHashKey key)
	{
		personDnMapping.put(dn, key);
	}
	
	/**
	 * Removes all distinguished name to id mappings.
	 * @return number of map entries removed
	 */
	public synchronized int dropDnMappings()
	{
		// The size is read before clearing so the removed count can be returned.
		int size = personDnMapping.size();
		personDnMapping.clear();
		return size;
	}
}
