package neo.xredsys.api;

/**
	Interface of objects which manages all types.
 */
public interface TypeManager {


	/**
		Creates a type of the given category with the given name.

		@param type category of the type to create.
		@param name name of the type object to create.
	 */
	public void createType(Type.Category type, String name)
		throws PersistentStoreException;



	/**
		Gets all types of the given category.

		@return array with Type objects of the given category
	 */
	public Type[] getTypes(Type.Category type)
		throws PersistentStoreException;

	/**
		@param type which type to bring back.
	*/
	public Type getType(Type type)
		throws PersistentStoreException;

	/**
		@param type which type to bring back.
		@param id identifier of the type.
	*/
	public Type getType(Type.Category type, int id)
		throws PersistentStoreException;

	/**
		@param type which type to look for.
		@param name name of the type.
	*/
	public Type getType(Type.Category type, String name)
		throws PersistentStoreException;

	/**
		@param pub the publication to search.
		@param type type to search for.
		@return array with Type objects of the given category.
	*/
	public Type[] getTypes(Publication pub, Type.Category type)
		throws PersistentStoreException;

	/**
		@param pub the Publication.
		@param type type to search for.
	*/
	public Type getType(Publication pub, Type type)
		throws PersistentStoreException;

	/**
		@param pub the Publication.
		@param type which type to bring back.
		@param id identifier of the type.
	*/
	public Type getType(Publication pub, Type.Category type, int id)
		throws PersistentStoreException;

	/**
		@param pub the Publication.
		@param type which type to look for.
		@param name name of the type.
	*/
	public Type getType(Publication pub, Type.Category type, String name)
		throws PersistentStoreException;

	/**
	 * The only method here without a throws clause, so callers need not handle
	 * PersistentStoreException.
	 */
	public void resetType(neo.xredsys.api.Type.Category category);
}
