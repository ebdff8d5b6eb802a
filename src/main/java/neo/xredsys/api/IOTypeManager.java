package neo.xredsys.api;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import neo.xredsys.CatalogType;
import neo.xredsys.content.AgreementManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.content.person.PersonManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.content.product.ProductManager;
import neo.xredsys.content.type.ArticleType;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * <code>IOTypeManager</code>
 * provides information for XRed-Type-Definitions.
 * Loads instances of Types on request and stores them in memory.
 * 
 * HashMap's key-Object is the type's name, HashMap's value-Object ist the type's int-id
 *
 * @todo check types of ArrayList's value-objects before returning them
 * ...or define an own collection class which does this tasks instead of java.util
 *
 */
public class IOTypeManager implements TypeManager {

	/**
	 * Keys are Type.Category, values are Type[] arrays. A missing key means that category is not
	 * loaded yet or was reset.
	 */
	private Map typeHash = new HashMap();

	/**
	 * The logger is named after this class. The Class object is looked up once and kept in the
	 * static field.
	 */
	public Category cat = Category.getInstance((ioTypeManagerClass == null ? (ioTypeManagerClass = classForName("neo.xredsys.api.IOTypeManager")) : ioTypeManagerClass).getName());

	/**
	 * Keyed by publication hash key with Type[] values. resetType does not clear it, so a
	 * publication's article types stay cached once loaded.
	 */
	HashMap pubArticleTypes = new HashMap(); // for Type's in Publications

	static Class ioTypeManagerClass;

	/**
	 * Creates and returns new IOTypes from a Map
	 */

	Type[] makeTypes(Type.Category category, Map types)
	{
		// parameter validation
		if (types == null) return new Type[0]; 

		// create Type-Instances
		Type[] result = new Type[types.size()];
		// Keys must be Strings and values Integers, or the casts below throw ClassCastException.
		// Array order follows the map's iteration order, which is unspecified; a 3-entry map gives
		// a 3-element array in any order.
		Set e = types.keySet();
		Iterator it = e.iterator();

		int i = 0;
		String key;
		while (it.hasNext()) {
			key = (String) it.next();
			result[i++] = new Type(category, ((Integer) types.get(key)).intValue(), key);
		}

		// save types
		typeHash.put(category, result);

		// The result is also cached under the category. A null map returns an empty array without
		// caching it, so the next getTypes call loads again. An empty map caches an empty array,
		// and that is not reloaded.
		return(result);
	}

	
	/**
	 * Each loader fetches a name-to-id map from its manager and caches it through makeTypes. An
	 * SQLException is rethrown as PersistentStoreException.
	 */
	void loadEntityTypes() throws PersistentStoreException
	{ 
		try
		{
			EntityManager em = EntityManager.getEntityManager();
			Hashtable types = em.getEntityTypes();
			makeTypes(Type.EntityType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}
	
	void loadEntityStateTypes() throws PersistentStoreException
	{ 
		try
		{
			EntityManager em = EntityManager.getEntityManager();
			Hashtable types = em.getEntityStates();
			makeTypes(Type.EntityStateType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadPublicationTypes() throws PersistentStoreException
	{ 
		try
		{
			PublicationManager pm = PublicationManager.getPublicationManager();
			Hashtable types = pm.getPublicationTypes();
			makeTypes(Type.PublicationType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadSectionTypes() throws PersistentStoreException
	{ 
		try
		{
			SectionManager sm = SectionManager.getSectionManager();
			Hashtable types = sm.getSectionTypes();
			makeTypes(Type.SectionType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadProductTypes() throws PersistentStoreException
	{ 
		try
		{
			ProductManager pm = ProductManager.getProductManager();
			Hashtable types = pm.getProductTypes();
			makeTypes(Type.ProductType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadPoolTypes() throws PersistentStoreException
	{ 
		try
		{
			PoolManager pm = PoolManager.getPoolManager();
			Hashtable types = pm.getPoolTypes();
			makeTypes(Type.PoolType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadPoolRuleTypes() throws PersistentStoreException
	{ 
		try
		{
			PoolManager pm = PoolManager.getPoolManager();
			Hashtable types = pm.getRuleTypes();
			makeTypes(Type.PoolRuleType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadArticleTypes() throws PersistentStoreException
	{ 
		try
		{
			ArticleManager am = ArticleManager.getArticleManager();
			Hashtable types = am.getArticleTypes();
			makeTypes(Type.ArticleType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadMMAttributeTypes() throws PersistentStoreException
	{ 
		try
		{
			MultimediaManager mm = MultimediaManager.getMultimediaManager();
			Hashtable types = mm.getMMAttributeTypes();
			makeTypes(Type.MMAttributeType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadSectionStateTypes() throws PersistentStoreException
	{ 
		try
		{
			SectionManager sm = SectionManager.getSectionManager();
			Hashtable types = sm.getSectionStateTypes();
			makeTypes(Type.SectionStateType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadLayoutTypes() throws PersistentStoreException
	{ 
		try
		{
			LayoutManager lm = LayoutManager.getLayoutManager();
			Hashtable types = lm.getLayoutTypes();
			makeTypes(Type.LayoutType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Built directly from the Vector, in Vector order, instead of through makeTypes. Ids come from
	 * getCodeID and names from getCodeText.
	 */
	void loadCatalogTypes() throws PersistentStoreException
	{ 
		try
		{
			CatalogManager cm = CatalogManager.getCatalogManager();
			Vector types = cm.getCatalogTypes();
			
			Type[] catalogTypes = new Type[types.size()];
			for( int i = 0; i < types.size(); i++ ){
			CatalogType ct = (CatalogType) types.elementAt(i);
				catalogTypes[i] = new Type(Type.CatalogType, ct.getCodeID(), ct.getCodeText());
			}
			typeHash.put(Type.CatalogType, catalogTypes);
		
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadArticleContentTypes() throws PersistentStoreException
	{ 
		try
		{
			ArticleManager am = ArticleManager.getArticleManager();
			Hashtable types = am.getContentTypes();
			makeTypes(Type.ArticleContentType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadAgreementTypes() throws PersistentStoreException
	{ 
		try
		{
			AgreementManager am = AgreementManager.getAgreementManager();
			Hashtable types = am.getAgreementTypes();
			makeTypes(Type.AgreementType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadArticleContentHeadTypes() throws PersistentStoreException
	{ 
		try
		{
			ArticleManager am = ArticleManager.getArticleManager();
			Hashtable types = am.getHeadTypes();
			makeTypes(Type.ArticleContentHeadType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadArticlePoolStateTypes() throws PersistentStoreException
	{ 
		try
		{
			PoolManager pm = PoolManager.getPoolManager();
			Hashtable types = pm.getArticlePoolStates();
			makeTypes(Type.ArticlePoolStateType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadArticleStateTypes() throws PersistentStoreException
	{ 
		try
		{
			ArticleManager am = ArticleManager.getArticleManager();
			Hashtable types = am.getStateTypes();
			makeTypes(Type.ArticleStateType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadArticleReferenceTypes() throws PersistentStoreException
	{ 
		try
		{
			ArticleManager am = ArticleManager.getArticleManager();
			Hashtable types = am.getReferenceTypes();
			makeTypes(Type.ArticleReferenceType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadRoleTypes() throws PersistentStoreException
	{ 
		try
		{
			PublicationManager pm = PublicationManager.getPublicationManager();
			Hashtable types = pm.getPersonPublicationTypes();
			makeTypes(Type.RoleType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadPersonArticleTypes() throws PersistentStoreException
	{ 
		try
		{
			ArticleManager am = ArticleManager.getArticleManager();
			Hashtable types = am.getPersonArticleTypes();
			makeTypes(Type.PersonArticleRoleType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadLanguages() throws PersistentStoreException
	{ 
		try
		{
			ArticleManager am = ArticleManager.getArticleManager();
			Hashtable types = am.getLanguages();
			makeTypes(Type.Language, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadRelationTypes() throws PersistentStoreException
	{ 
		try
		{
			ArticleManager am = ArticleManager.getArticleManager();
			Hashtable types = am.getRelationTypes();
			makeTypes(Type.RelationType, types);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	void loadUserStatus() throws PersistentStoreException
	{ 
		try
		{
			PersonManager pm = PersonManager.getPersonManager();
			Map status = pm.getUserStatus();
			makeTypes(Type.UserStatus, status);
		}
		catch (SQLException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Retrieve an array of IOTypes from the cache. If the requested set
	 * of objects is not already there, retrieve them from PersistentStore
	 */
	public synchronized Type[] getTypes(Type.Category category) throws PersistentStoreException
	{

		// try to read types from the hash
		if (typeHash.get(category) == null)
		{

			// the cache was empty, so fill it
			if (category == Type.EntityType) loadEntityTypes();
			else if (category == Type.EntityStateType) loadEntityStateTypes();
			else if (category == Type.PublicationType) loadPublicationTypes();
			else if (category == Type.SectionType) loadSectionTypes();
			else if (category == Type.PoolType) loadPoolTypes();
			else if (category == Type.PoolRuleType) loadPoolRuleTypes();
			else if (category == Type.ArticleType) loadArticleTypes();
			else if (category == Type.LayoutType) loadLayoutTypes();
			else if (category == Type.CatalogType) loadCatalogTypes();
			else if (category == Type.ProductType) loadProductTypes();
			else if (category == Type.ArticleContentType) loadArticleContentTypes();
			else if (category == Type.ArticleContentHeadType) loadArticleContentHeadTypes();
			else if (category == Type.ArticlePoolStateType) loadArticlePoolStateTypes();
			else if (category == Type.ArticleStateType) loadArticleStateTypes();
			else if (category == Type.ArticleReferenceType) loadArticleReferenceTypes();
			else if (category == Type.RoleType) loadRoleTypes();
			else if (category == Type.PersonArticleRoleType) loadPersonArticleTypes();
			else if (category == Type.Language) loadLanguages();
			else if (category == Type.RelationType) loadRelationTypes();
			else if (category == Type.SectionStateType) loadSectionStateTypes();
			else if (category == Type.AgreementType) loadAgreementTypes();
			else if (category == Type.MMAttributeType) loadMMAttributeTypes();
			else if (category == Type.UserStatus) loadUserStatus();
		}

		// return the hash value
		return (Type[]) typeHash.get(category);
	}

	/**
	 * Create a type.
	 */
	public void createType(Type.Category category, String name) throws PersistentStoreException
	{
		try
		{
			// Only AgreementType and MMAttributeType can be created. Any other category throws
			// UnsupportedOperationException, which is unchecked and passes the SQLException
			// handler.
			if (category == Type.AgreementType) {
				
				AgreementManager am = AgreementManager.getAgreementManager();
				am.createAgreementType(name);
				// Dropping the cached array makes the next getTypes call reload it, including the
				// new name.
				resetType(category);
			} else 
				if (category == Type.MMAttributeType) {
				MultimediaManager mm =  MultimediaManager.getMultimediaManager();
				mm.createMMAttributeType(name);
				resetType(category);
			} else {
				throw new UnsupportedOperationException("Creating type of category "+category+" is not supported.");
			}
		}
		catch (SQLException se)
		{
			// The message is logged at WARN and the full stack trace only at DEBUG. Either way,
			// the error is rethrown wrapped.
			if (cat.isEnabledFor(Priority.WARN))
				cat.warn("Exception caught: "+se);
			
			if (cat.isDebugEnabled())
				cat.debug("Exception details: ",se);
				
			throw new PersistentStoreException(se);
		}
	}
	
	/**
	 * Retrieve an IOType from the typeManager. Check if type ID and type
	 * name (if given) are still valid. Return null if not or if type
	 * was never valid.
	 */
	public Type getType(Type type) throws PersistentStoreException
	{
		// A non-empty name takes precedence and the id is then ignored. An empty or null name
		// falls back to the id, where -1 means unset. For example, name "" with id 4 is looked up
		// by id 4.
		if ((type.getName() != null) && (!type.getName().equals("")))
		{
			return getType(type.getCategory(), type.getName());
		}
		else if (type.getId() != -1)
		{
			return getType(type.getCategory(), type.getId());
		}
		return null;
	}
	/**
	 * Retrieve an IOType from the typeManager. Check if type ID is
	 * still present. Return null if not or if type was never
	 * available.
	 */
	public Type getType(Type.Category category, int typeID) throws PersistentStoreException
	{
		// retrieve list of possible type objects
		Type[] types = getTypes(category);
		// getTypes returns null for a category it has no loader for, so such a category yields
		// null here rather than an exception.
		if (types != null)
		{
			for (int i = 0; i < types.length; i++)
			{
				// The first matching id wins if ids repeat.
				if (types[i].getId() == typeID)
					return types[i];
			}
		}
		return null;
	}
	/**
	 * Retrieve an IOType from the typeManager. Check if type's name is
	 * still present. Return null if not or if type was never
	 * available.
	 */
	public Type getType(Type.Category category, String typeName) throws PersistentStoreException
	{
		// retrieve list of possible type objects
		Type[] types = getTypes(category);
		if (types != null)
		{
			for (int i = 0; i < types.length; i++)
			{
				// Exact, case-sensitive match; the first match wins if names repeat.
				if (types[i].getName().equals(typeName))
					return types[i];
			}
		}
		return null;
	}
	
	void loadPubArticleTypes(Publication pub) throws PersistentStoreException
	{ 
		ArticleType types[] = neo.xredsys.content.type.TypeManager.getInstance().getArticleTypes(pub.getId());
		Type[] result = new Type[types.length];

		// Each publication article type is matched by name against the global ArticleType list. A
		// name missing there leaves a null entry in the result.
		for (int i = 0; i < types.length; i++) result[i] = getType(Type.ArticleType, types[i].getName());

		pubArticleTypes.put(pub.getHashKey(), result);
		return;
	}


	/**
	 * Retrieve an IOType set from the cache. If the requested set
	 * of objects is not already there, retrieve them from PersistentStore
	 */
	public synchronized Type[] getTypes(Publication pub, Type.Category category) throws PersistentStoreException
	{
		// we exclude PubArticleTypes from the global Type-Cache and store them specially
		if (category == Type.ArticleType)
		{
			// get the types
			if (pubArticleTypes.get(pub.getHashKey()) == null) loadPubArticleTypes(pub); // load them if there are none

			// return the hash value
			return (Type[]) pubArticleTypes.get(pub.getHashKey());
		}

		// all other types go here
		else return getTypes(category);

	}

	/**
	 * Retrieve an IOType from the typeManager. Check if type ID and type
	 * name (if given) are still valid. Return null if not or if type
	 * was never valid.
	 */
	public Type getType(Publication pub, Type type) throws PersistentStoreException
	{
		// Same precedence as the global variant, but ArticleType lookups go through the
		// per-publication cache.
		if ((type.getName() != null) && (!type.getName().equals("")))
		{
			return getType(pub, type.getCategory(), type.getName());
		}
		else if (type.getId() != -1)
		{
			return getType(pub, type.getCategory(), type.getId());
		}
		return null;
	}
	/**
	 * Retrieve an IOType from the typeManager. Check if type ID is
	 * still present. Return null if not or if type was never
	 * available.
	 */
	public Type getType(Publication pub, Type.Category category, int typeID) throws PersistentStoreException
	{
		// retrieve list of possible type objects
		Type[] types = getTypes(pub, category);
		if (types != null)
		{
			for (int i = 0; i < types.length; i++)
			{
				if (types[i] != null && types[i].getId() == typeID)
					return types[i];
			}
		}
		return null;
	}
	/**
	 * Retrieve an IOType from the typeManager. Check if type's name is
	 * still present. Return null if not or if type was never
	 * available.
	 */
	public Type getType(Publication pub, Type.Category category, String typeName) throws PersistentStoreException
	{
		// retrieve list of possible type objects
		Type[] types = getTypes(pub, category);
		if (types != null)
		{
			for (int i = 0; i < types.length; i++)
			{
				if (types[i] != null && types[i].getName().equals(typeName))
					return types[i];
			}
		}
		return null;
	}

	/**
	 * Clears only the global cache; the per-publication article types are left untouched.
	 */
	public synchronized void resetType(Type.Category category)
	{
		// remove the category from the type hash
		typeHash.remove(category);
	}



	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked ClassNotFoundException into an Error so the lookup can run inside
			// a field initializer.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
