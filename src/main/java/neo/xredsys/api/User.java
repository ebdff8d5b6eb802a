package neo.xredsys.api;

import java.util.Collection;
import java.util.Date;

/**
 * A Person with login state, roles, groups and auth tokens. Section and catalog lookups read the
 * local LDAP tree and return only direct grants, and the non-inherit variants narrow that further.
 * Access arguments take SectionAccess constants. Overloads without a publication id are not
 * limited to one publication. Auth token lookups by name return null, not an exception, when the
 * token is unknown. Call refresh to see changes made outside this transaction.
 */
public interface User extends Person {

	/**
	 * Returns the current status of this user.
	 */
	public Type getStatus();

	/**
	 * Returns the time when the user's status was last changed.
	 */
	public Date getStatusChange();

	/**
	 * Retuns the number of failed login attempts for this user.
	 */
	public int getFailedLoginAttempts();

	/**
	 * Returns the time of the last failed login attempt.
	 */
	public Date getLastFailedLoginAttempt();

	/**
	 * Returns the time of the last successful login.
	 */
	public Date getLastLogin();

	/**
	 * Returns the last time the user changed his password.
	 */
	public Date getLastPasswordChange();

	/**
	 * Returns all the user's SectionRoles.
	 *
	 * @param pubId The Id of the publication for which to retrieve the roles.
	 *
	 * @returns A Collection of SectionRole objects.
	 */
	public Collection getRoles(int pubId);

	/**
	 * Returns all the direct Sections the User has access to for
	 * the given access role.
	 *
	 * The returned Sections are fetched from the local LDAP tree.
	 *
	 * @param access The access role which Sections to retrieve.
	 *
	 * @returns All the User's direct-access Sections for the given
	 * access right. See SectionAccess for a list of existing constants.
	 */
	public Collection getSections(String access);

	/**
	 * Returns all the direct Sections the User has access to.
	 *
	 * The returned Sections are fetched from the local LDAP tree.
	 *
	 * @returns All the User's direct-access Sections.
	 */
	public Collection getSections();

	/**
	 * Returns all the direct Sections the User has access to for
	 * the given access role and for the given Publication Id(pubid).
	 *
	 * The returned Sections are fetched from the local LDAP tree.
	 *
	 * @param access The access role which Sections to retrieve.
	 * @param pubid The Id of the Publication which Sections to retrieve
	 *
	 * @returns All the User's direct-access Sections for the given
	 * access right and Publication Id(pubid). See SectionAccess for
	 * a list of existing constants.
	 */
	public Collection getSections(String access, int pubid);

	/**
	 * Returns all the direct Sections the User has access to for a given
	 * Publication Id(pubid).
	 *
	 * The returned Sections are fetched from the local LDAP tree.
	 *
	 * @param pubid The Id of the Publication which Sections to retrieve
	 *
	 * @returns All the User's direct-access Sections for the Publication Id(pubid)
	 */
	public Collection getSections(int pubid);
	/**
	 * Returns all the direct Catalogs the User has access to for
	 * the given access access role and for the given catalogtype.
	 *
	 * The returned Catalogs are fetched from the local LDAP tree.
	 *
	 * @param access The access role which Catalogs to retrieve.
	 *
	 * @returns All the User's direct-access Catalogs for the given role and
	 * for the given catalogtype. See SectionAccess for a list of existing constants.
	 */
	public Collection getCatalogs(String access, String catalogType, int publicationId);

	/**
	 * Returns all the direct Catalogs the User has access to for the given
	 * catalogtype.
	 *
	 * The returned Catalogs are fetched from the local LDAP tree.
	 *
	 * @param access The access role which Catalogs to retrieve.
	 *
	 * @returns All the User's direct-access Catalogs for the given role and for the given publication.
	 */
	public Collection getCatalogs(String access, String catalogType);

	/**
	 * Returns all the direct Catalogs the User has access to.
	 *
	 * The returned Catalogs are fetched from the local LDAP tree.
	 *
	 * @returns All the User's direct-access Catalogs.
	 */
	public Collection getCatalogs(String access);

	/**
	 * Returns the groups of this user.
	 */
	public String[] getGroups();

	/**
	 * Returns the LDAP DN of this user.
	 */
	public String getDN();





	/**
	 * Returns all the direct, non-inherit, Sections the User has access to.
	 *
	 * The returned Sections are fetched from the local LDAP tree.
	 *
	 * @returns All the User's direct-access Sections.
	 */
	public Collection getNonInheritSections();

	/**
	 * Returns all the direct, non-inherit, Sections the User has access to
	 * on a given publication.
	 *
	 * The returned Sections are fetched from the local LDAP tree.
	 *
	 * @param publicationId The id of the publication from which to retrieve the
	 *                      the inherit sections.
	 *
	 * @returns All the User's direct-access Sections for the given publication.
	 */
	public Collection getNonInheritSections(int publicationId);

	/**
	 * Returns all the direct, non-inherit, Catalogs the User has access to.
	 *
	 * The returned Catalogs are fetched from the local LDAP tree.
	 *
	 * @returns All the User's direct-access Catalogs.
	 */
	public Collection getNonInheritCatalogs(String catalogType);

	/**
	 * Returns all the direct, non-inherit, catalogs the User has access to on
	 * a given publication.
	 *
	 * The returned Catalogs are fetched from the local LDAP tree.
	 *
	 * @param publicationId The id of the publication from which to retrieve the
	 *                      the inherit catalogs.
	 *
	 * @returns All the User's direct-access Catalogs for the given publication.
	 */
	public Collection getNonInheritCatalogs(String catalogType, int publicationId);

	/**
	 * Reloads the current User when it's changed outside this transaction
	 */
	public void refresh();

	/**
	 * Creates a new authtoken and returns the issued auth token.
	 * @param name The name or description of the auth token
	 * @param expiration The date when the auth token expires
	 * @return The issued auth token
	 */
	public String createAuthToken(String name, Date expiration);

	/**
	 * Deletes an auth token.
	 * @param token The auth token to delete
	 */
	public void deleteAuthToken(String token);

	/**
	 * Returns the name of all the auth token belonging to a user.
	 * @return a Collection of all the auth token names belonging to a user
	 */
	public Collection getAuthTokenNames();

	/**
	 * Gets the auth token
	 * @param name The name of the auth token
	 * @return The auth token or null if auth token wasn't found
	 */
	public String getAuthToken(String name);

	/**
	 * Gets the expiration date of an auth token belonging to a user.
	 * @param name The name of the auth token
	 * @return The date of expiration or null if auth token wasn't found
	 */
	public Date getAuthTokenExpireDate(String name);

}
