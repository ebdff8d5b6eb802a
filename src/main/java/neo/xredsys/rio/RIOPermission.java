package neo.xredsys.rio;

import neo.xredsys.api.IllegalOperationException;

/**
 * The boolean form answers yes or no. The void form returns nothing and signals a denial by
 * throwing IllegalOperationException.
 */
public interface RIOPermission {

	/**
	 * A general method to determine any type of permission
	 * @param privString the object privilege string
	 * @param objid the object id
	 * @param objtype the object type
	 * @param pubid the publication id
	 * @param session the <code>RIOSession</code> to get roleset from
	 * @return  a boolean replying <code>true</code> if user is allowed
	 */
	boolean isAuthorized(String privString,
			int objid,
			int objtype,
			int pubid,
			RIOSession session)
			throws DBException;
		
	/**
	 * Check the authorization in the context of the current system and particular
	 * object.
	 * @param objectId the object id
	 * @param objTypeId the type of object
	 * @param publicationId the publication id
	 * @param session the session to check for
	 * @param field the field the session wants to update
	 * @throws IllegalOperationException
	 */
	void isAuthorized(int objectId, int objTypeId, int publicationId, RIOSession session, String field) throws IllegalOperationException;

}
