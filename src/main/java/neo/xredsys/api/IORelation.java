package neo.xredsys.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <code>IORelation</code> encapsulates a relation between two <code>IOHashKey</code>s.
 * It has a relation-category and an attribute hash.
 *
 * A relation may be <i>Type-less</i>, which means it doesn't have a type-Attribute.
 *
 */
public class IORelation implements IOAtom, java.io.Serializable 
{

	/**
	 * <code>Category</code>
	 * a helper class
	 * used for the relation-type
	 */
	public static class Category implements java.io.Serializable 
	{
		/**
		 * <code>id</code>
		 * the int-value, encapsualted by this Category-Instance
		 * READ ONLY
		 */
		int id;

		/**
		 * The constructor is package-private, so the only instances outside this package are the
		 * constants below. Categories are compared by identity (==), so a Category rebuilt by
		 * deserialization is resolved back to the constant with the same id.
		 */
		Category(int id) { this.id = id; }

		private Object readResolve() throws java.io.ObjectStreamException
		{
			Category[] all = { ArticleInSection, ArticleInPool, ArticleInTopic, ArticleRefersToEntity,
				ArticleHasRoleKeeper, ArticleHasRelatedArticle, PersonSectionRole, UserGroupSectionRole,
				ActivePoolInSection, PoolInSection, PersonCatalogRole };
			for (int i = 0; i < all.length; i++) if (all[i].id == id) return(all[i]);
			return(this);
		}
	}

	/**
	 * The ids do not follow declaration order (ArticleInTopic is 11, placed between 2 and 3), so
	 * never derive an id from a constant's position.
	 */
	public static final Category  
		ArticleInSection = new Category(1), // constants for categories
		ArticleInPool = new Category(2),
		ArticleInTopic = new Category(11),
		ArticleRefersToEntity = new Category(3),
		ArticleHasRoleKeeper = new Category(5),
		ArticleHasRelatedArticle = new Category(6),
		PersonSectionRole = new Category(7),
		UserGroupSectionRole = new Category(8),
		ActivePoolInSection = new Category(9),
		PoolInSection = new Category(10),
		PersonCatalogRole = new Category(12)
		;

	/**
	 * <code>category</code>
	 * holds the relation-category of this relation
	 */
	Category category;
	
	/**
	 * <code>id</code>
	 * holds the id of this relation
	 */
	int id = -1;
	
	/**
	 * <code>left</code>
	 * holds the object-reference of the <b>source</b> object
	 */
	IOHashKey left;

	/**
	 * <code>right</code>
	 * holds the object-reference of the <b>destination</b> object
	 */
	IOHashKey right;

	
	
	/**
	 * <code>attr</code>
	 * holds the attributes of this relation.
	 */
	Map attr;
	
	
	/**
	 * Constructs a new Instance of IORelation with undefined values.<br>
	 * Use the following set-methods to define the IORelation.
	 * @see #setLeft
	 * @see #setRight
	 * @see #setCategory
	 */
	IORelation() {}
		
	/**
	 * Constructs a new Instance of IORelation with the given values.<br>
	 * Note : A typeless relation is constructed here. For adding attributes, please refer to
	 * one of the Constructors which does it.
	 * @see #setLeft
	 * @see #setRight
	 * @see #setCategory
	 */
	public IORelation(Category category, IOHashKey left, IOHashKey right) 
	{
		// A null attribute map marks the relation as typeless.
		this(category, left, right, null);		
	}

	/**
	 * Constructs a new Instance of IORelation with the given values and attributes.
	 * @see #setLeft
	 * @see #setRight
	 * @see #setCategory
	 */
	public IORelation(Category category, IOHashKey left, IOHashKey right, Map attr) 
	{
		setCategory(category); 
		setId(id);
		setLeft(left);
		setRight(right);
		setAttributes(attr);
	}


	/**
	 * Constructs a new Instance of IORelation with the given values.<br>
	 * Note : A typeless relation is constructed here. For adding attributes, please refer to
	 * one of the Constructors which does it.
	 * @see #setLeft
	 * @see #setRight
	 * @see #setCategory
	 */
	public IORelation(Category category, int id, IOHashKey left, IOHashKey right) 
	{
		this(category, id, left, right, null);		
	}

	/**
	 * Constructs a new Instance of IORelation with the given values and attributes.
	 * @see #setLeft
	 * @see #setRight
	 * @see #setCategory
	 */
	public IORelation(Category category, int id, IOHashKey left, IOHashKey right, Map attr) 
	{
		setCategory(category); 
		setId(id);
		setLeft(left);
		setRight(right);
		setAttributes(attr);
}


	/**
	 * sets the Relation-Category of this relation
	 */
	public void setCategory(Category category) { this.category = category; }

	/**
	 * returns the Category of this relation
	 * @return the Category of this relation.
	 */
	public Category getCategory() { return this.category; }

	// id
	public void setId(int id) { this.id = id; }
	public int getId() { return this.id; }


	// object-reference (left)
	public void setLeft(IOHashKey left) { this.left = left; }
	public IOHashKey getLeft() { return left; }

	// object-reference(right)
	public void setRight(IOHashKey right) { this.right = right; }
	public IOHashKey getRight() { return this.right; }

	// attributes
	public void setAttr(Map attr) { this.attr = attr; }
	/**
	 * Same as setAttr. The caller's map is stored as given, so later changes to it show up here,
	 * and null makes the relation typeless again.
	 */
	public void setAttributes(Map attr) { this.attr = attr; }

	/**
	 * Package-private String overload. The public Object overload below behaves the same.
	 */
	Object getAttribute(String key)
	{
		// A null map and a missing key both give null, as does a key mapped to null. Use
		// attributeExists to tell them apart.
		if (attr == null) return(null);
		return(attr.get(key));
	}

	public void setAttribute(String key, Object value)
	{
		// The map is created on first write, so relations built without attributes hold no map
		// until one is added.
		if (attr == null) attr = new HashMap();
		attr.put(key, value);
	}

	public void addAttribute(String key, Object value)
	{
		if (attr == null) attr = new HashMap();
		attr.put(key, value);
	}

	public Map getAttributes() 
	{ 
		// Never returns null. Calling it creates an empty map, so attr is no longer null
		// afterwards and changes to the returned map change this relation.
		if (attr == null) attr = new HashMap();
		return(attr); 
	}

	public Object getAttribute(Object key)
	{
		if (attr == null) return(null);
		return(attr.get(key));
	}

	public boolean attributeExists(String key)
	{
		return( 	(attr != null) // does the map exist?
			&&	(attr.containsKey(key)) // and is the key too
			);
	}

	public boolean attributeIsNumber(String key)
	{
		// This check guarantees the value is a String, so the cast below cannot fail. An Integer
		// value returns false here; validate tests attributeIsInteger separately.
		if (!attributeIsString(key)) return(false);

		try
		{
			// parseInt does not trim and rejects anything outside int range. "42" and "-7" pass,
			// while " 42", "4.2" and "3000000000" return false.
			Integer.parseInt((String) attr.get(key));
			return(true);
		}
		catch (Exception e)
		{
			return(false);
		}
	}

	/**
	 * Only an Integer object counts; a numeric String or a Long does not.
	 */
	public boolean attributeIsInteger(String key)
	{
		return(   attributeExists(key) 					// key exists?
			&&   (getAttribute(key) instanceof Integer) 	// attribute is an Integer object?
		);
	}

	public boolean attributeIsString(String key)
	{
		return(   attributeExists(key) 					// key exists?
			&& (getAttribute(key) instanceof String) 	// attribute is an String object?
			);
	}

	public boolean attributeIsType(String key)
	{
		return(   attributeExists(key) 					// key exists?
			&& (getAttribute(key) instanceof Type) 	// attribute is a Type object?
		);
	}



	// data validation
	public boolean validate()
	{
		// the category may not be null
		if (category == null) return(false);

		// a relation cannot have a null-pointer as source or destination
		// or both
		if ((left == null) || (right == null)) return (false);

		// the following relation category patterns have to be validated
		// - ArticleInSection
		// - ArticleInPool
		// - ArticleRefersToEntity
		// - ArticleHasRoleKeeper
		// - ArticleHasRelatedArticle


		// Article-In-Section
		if (category == ArticleInSection)	
		{
			// source is an article
			if (left.getObjectType() != IOAtom.OBJECTTYPE_ARTICLE) return (false);

			// destination is a section
			if (right.getObjectType() != IOAtom.OBJECTTYPE_SECTION) return (false);
		}

		// Article-In-Pool
		else if (category == ArticleInPool)	
		{
			// source is an article
			if (left.getObjectType() != IOAtom.OBJECTTYPE_ARTICLE) return (false);

			// destination is a pool
			if (right.getObjectType() != IOAtom.OBJECTTYPE_POOL) return (false);

			// the priority is an int
			if (!attributeIsInteger("priority") && !attributeIsNumber("priority")) return(false);

			// the state is an type
			if (!attributeIsType("state")) return(false);
		}

		// Article-Refers-To-Entities
		else if (category == ArticleRefersToEntity)	
		{
			// source is an article
			if (left.getObjectType() != IOAtom.OBJECTTYPE_ARTICLE) return (false);

			// destination is an entity
			if (right.getObjectType() != IOAtom.OBJECTTYPE_ENTITY) return (false);

			// the type is a type
			if (!attributeIsType("type")) return(false);
		}

		// Article-Has-Role-Keeper
		else if (category == ArticleHasRoleKeeper)	
		{
			// source is an article
			if (left.getObjectType() != IOAtom.OBJECTTYPE_ARTICLE) return (false);

			// destination is an entity
			if (right.getObjectType() != IOAtom.OBJECTTYPE_ENTITY) return (false);

			// the role is something with type-attribute
			if (!attributeIsType("role")) return(false);
		}

		// Article-Has-Related-Article
		else if (category == ArticleHasRelatedArticle)	
		{
			// source is an article
			if (left.getObjectType() != IOAtom.OBJECTTYPE_ARTICLE) return (false);

			// destination is an article
			if (right.getObjectType() != IOAtom.OBJECTTYPE_ARTICLE) return (false);

			// the type is a type
			if (!attributeIsType("type")) return(false);
		}

		// else
		else return(false);

		// Reached only when the category is one of the five checked ones and all of its checks
		// passed. ArticleInTopic, the role categories and the pool-in-section categories fall into
		// the final else and return false.
		return(true);

	}

	public String toString()
	{
		StringBuffer s = new StringBuffer();
		s.append("IORelation("+(getCategory() == null ? "null" : String.valueOf(getCategory().id))+", "+id+"). left"+getLeft()+". right"+getRight()+".");
		return(s.toString());
	}
}
