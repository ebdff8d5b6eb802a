/*
 * Represents one typed value as a category, an integer id and a name, with an optional property
 * table. Identity is the pair of category and id: equals compares categories by reference and ids
 * by value, and hashCode is the id alone. Categories are marker instances that only this package
 * can create, and a name can be checked against the TypeManager for the same category.
 */
package neo.xredsys.api;

import java.io.Serializable;
import java.util.Hashtable;

public class Type implements IOAtom, Serializable {

	/**
		Categories of types. For example there can be more than one type of the 
		EntityStateType.
	*/
	public static class Category implements Serializable {
		/**
		 * Package-private constructor: outside this package only the constants below exist, and
		 * with no equals of their own they are matched by reference.
		 */
		Category() {}
	}

	/** 
		Category for all types of entities.
	*/
	public static final Category EntityType 				= new Category();
	public static final Category MMAttributeType 			= new Category();
	public static final Category EntityStateType 			= new Category();
	public static final Category PublicationType 			= new Category();
	public static final Category SectionType 				= new Category();
	public static final Category SectionStateType 			= new Category();
	public static final Category PoolType 					= new Category();
	public static final Category PoolRuleType 				= new Category();
	public static final Category ProductType 				= new Category();
	public static final Category ArticleType 				= new Category();
	public static final Category LayoutType 				= new Category();
	public static final Category CatalogType 				= new Category();
	public static final Category RoleType 					= new Category();
	public static final Category ArticleContentType 		= new Category();
	public static final Category ArticleContentHeadType 	= new Category();
	public static final Category ArticlePoolStateType 		= new Category();
	public static final Category ArticleStateType 			= new Category();
	public static final Category ArticleReferenceType 		= new Category();
	public static final Category PersonArticleRoleType 		= new Category();
	public static final Category AgreementType 				= new Category();
	public static final Category Language 					= new Category();
	public static final Category UserStatus 				= new Category();
	public static final Category RelationType				= new Category();

	/**
	 * Holds each of the 23 categories declared above, in a different order from their
	 * declarations.
	 */
	public static final Category[] AllCategories = new Category[] {
		EntityType, EntityStateType, PublicationType, SectionType, SectionStateType,
		PoolType, PoolRuleType, ProductType, ArticleType,
		LayoutType, CatalogType, RoleType, ArticleContentType,
		ArticleContentHeadType, ArticlePoolStateType, ArticleStateType,
		ArticleReferenceType, PersonArticleRoleType, Language,
		RelationType, UserStatus, MMAttributeType, AgreementType
	};


	Category category;
	int id;
	String name;
	/**
	 * Null unless the Hashtable constructor is used; that table is stored by reference, not
	 * copied.
	 */
	Hashtable properties;

	public Type(Category category, int id, String name) {
		this.category = category;
		this.id = id;
		this.name = name;
	}

	/**
		Creates a type that contains properties.
	*/
	public Type(Category category, int id, String name, Hashtable properties) {
		this(category, id, name);
		this.properties = properties;
	}

	/**
		Creates a type; the given property names and values are not stored.
	*/
	public Type(Category category, int id, String name, String[] propNames, String[] propVals) {
		this(category, id, name);
	}

	/**
	 * Pairs keys with values up to the shorter array, skipping any pair with a null on either side
	 * because Hashtable rejects nulls; a null or empty array on either side gives null. Example:
	 * keys {a, b, c} with values {x, null} yields {a=x}.
	 */
	private static Hashtable convert(String[] keys, String[] values) {
		if (keys == null || keys.length == 0) return null;
		if (values == null || values.length == 0) return null;
		Hashtable h = new Hashtable();
		for (int i = 0; i < keys.length && i < values.length; i++) {
			if (keys[i] != null && values[i] != null)
				h.put(keys[i], values[i]);
		}
		return h;
	}

	public Category getCategory() {
		return category;
	}


	public void setCategory(Category category) {
		this.category = category;
	}


	public int getId() {
		return id;
	}
	

	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	/**
	 * getClass gives the runtime class, so a subclass prints its own name.
	 */
	public String toString() {
		return getClass().getName() + " (" + getId() + ", " + getName() + ")";
	}

	/**
	 * Types in different categories may share an id and so a hash code, such as id 3 in
	 * SectionType and in PoolType, but equals still tells them apart by category.
	 */
	public int hashCode() {
		return id;
	}

	public boolean equals(Object o) {
		if (o instanceof Type && (((Type)o).getCategory() == this.category)
			&& (((Type)o).getId() == this.id)) return true;
		else return false;
	}

	/**
	* Compares the current type to the type with the provided name
	* to see if they represent the same object
	*/
	public boolean equals(String name) {
		// This is an overload, not an override: a String passed as a plain Object goes to
		// equals(Object) and yields false. An exception from the lookup also yields false, and a
		// null result fails the instanceof test.
		Type type = null;
		try {
			type = IOAPI.getAPI().getTypeManager().getType(this.category, name);
		} catch (Exception e) {
			return false;
		}

		return this.equals(type);
	}

}
