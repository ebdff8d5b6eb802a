package neo.xredsys.ldap.plugin;

import java.util.Collection;

import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Person;
import neo.xredsys.api.Publication;
import neo.xredsys.ldap.Member;
import neo.xredsys.plugin.Plugin;

/**
 * Manages plugin entries and the roles users hold on them. Most methods take a Publication, but
 * removePluginEntry and hasRole take only a publication id. Every failure is reported as
 * IllegalOperationException.
 */
public interface LDAPPluginManager
{

	/**
	 * Adds a new LDAPPluginEntry to a publication and assigns the owner
	 * the roles given.
	 * @param entry the LDAPPluginEntry to add
	 * @param owner the owner of the new entry
	 * @param ownerPub the publication where this entity resides
	 * @param ownerRoles the roles the owner gets for this entry
	 * @throws IllegalOperationException if the operation failed
	 */
	public abstract void addPlugin(LDAPPluginEntry entry, Person owner, Publication ownerPub, Collection ownerRoles)
			throws IllegalOperationException;

	/**
	 * Removes an LDAPPluginEntry from the system.
	 * @param entry the entry to remove
	 * @param subpubId the id of the subpublication where this entry resides
	 * @throws IllegalOperationException if the operation failed
	 */
	public abstract void removePluginEntry(LDAPPluginEntry entry, int subpubId) throws IllegalOperationException;

	/**
	 * Renames an entry of one type.
	 * @param pub the publication where this plugin resides
	 * @param pluginRoot the LDAP root of the plugin
	 * @param oldEntry old name of entry
	 * @param newEntry new name of entry
	 * @throws IllegalOperationException if the operation failed
	 */
	public abstract void renamePluginEntry(Publication pub, String pluginRoot, String oldEntry, String newEntry)
			throws IllegalOperationException;

	/**
	 * Sets the role of a LDAPPluginEntry to a user and saves the change.
	 * @param entry the LDAPPluginEntry to set the permission
	 * @param affectedUser the user to set up the permssion for
	 * @param subpub publication of plugin
	 * @param role the role which to set
	 * @throws IllegalOperationException if something went wrong
	 */
	public abstract void addRole(LDAPPluginEntry entry, Member affectedUser, Publication subpub, String role)
			throws IllegalOperationException;

	/**
	 * Sets the roles for a user and saves the roles.
	 * @param entry the LDAPPluginEntry to set the role
	 * @param affectedUser the user to set up the permssion for
	 * @param subpub publication of plugin
	 * @param roles a collection of roles to set
	 * @throws IllegalOperationException if something went wrong
	 */
	public abstract void addRoles(LDAPPluginEntry entry, Member affectedUser, Publication subpub, Collection roles)
			throws IllegalOperationException;

	/**
	 * Checks for a role and removes it if it is set.
	 * @param entry the LDAPPluginEntry to check
	 * @param affectedUser the user to remove the permssion from
	 * @param subpub publication of plugin
	 * @param role the role to remove
	 * @throws IllegalOperationException if something went wrong
	 */
	public abstract void removeRole(LDAPPluginEntry entry, Member affectedUser, Publication subpub, String role)
			throws IllegalOperationException;

	/**
	 * Returns the LDAP root for the given plugin type. A failed lookup raises
	 * IllegalOperationException.
	 */
	public abstract String getLDAPRoot(String pluginType) throws IllegalOperationException;

	/**
	 * Checks a role on one entry, whereas hasGlobalRole checks a role on a whole plugin.
	 */
	public abstract boolean hasRole(Member affectedUser, int pubId, LDAPPluginEntry entry, String role)
			throws IllegalOperationException;

	/**
	 * Checks if a user ( Member ) has the given global role.
	 * @param member Member
	 * @param pubId the owner publication id
	 * @param plugin Plugin
	 * @param role String the part of the RDN representing the role being checked
	 * @return boolean
	 */
	public abstract boolean hasGlobalRole(Member member, int pubId, Plugin plugin, String role)
			throws IllegalOperationException;

}
