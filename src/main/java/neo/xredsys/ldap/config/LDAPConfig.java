package neo.xredsys.ldap.config;

import java.util.Collection;

import javax.naming.NamingException;

/**
 * Unknown publication names raise NamingException instead of returning an id. The search scope is
 * one of the SearchControls scope constants.
 */
public interface LDAPConfig
{
	/**
	 * Gets the publication id from a publication name
	 * @param distinguishedName the name of the publication
	 * @return int the id of the publication with the given name
	 * @throws NamingException if the name could not be found
	 */
	public int getOwnerPublicationId(String distinguishedName) throws NamingException;	

	/**
	 * Gets all members of the publications with the given ids.
	 * @param  publicationIds the ids of the publications
	 * @return Collection of all members in the publications
	 * @throws NamingException if the publications could not be read
	 */
	public Collection getMembersFromPublications(int[] publicationIds) throws NamingException;
	
	/**
	 * Returns the scope in which persons may be searched in:
	 * <li>SearchControls.OBJECT_SCOPE
	 * <li>SearchControls.ONELEVEL_SCOPE
	 * <li>SearchControls.SUBTREE_SCOPE
	 * 
	 * @return scope
	 */
	public int getPersonSearchScope();
}
