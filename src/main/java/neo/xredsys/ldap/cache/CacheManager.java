package neo.xredsys.ldap.cache;

import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.Person;

/**
 * This class stores recently used objects.
 * All objects accessed by the user will be put into this cache.
 * <br><br>
 * The following object types are cached:
 * <li>Person
 * 
 */
public interface CacheManager
{
	/**
	 * Only names stored through addPersonToCache resolve here; other names return null.
	 */
	public Person getPersonFromCache(IOHashKey key);
	public Person getPersonFromCache(int id, int ownerPubId);
	public void addPersonToCache(Person person);
	public Person getPersonFromCache(String distinguishedName);
	/**
	 * Returns the number of name mappings removed; cached persons are not evicted.
	 */
	public int dropDnMappings();
}
