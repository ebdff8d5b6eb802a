package neo.xredsys.api;

import java.util.Collection;

import neo.xredsys.ldap.Member;

/**
 * A group in the local LDAP. Members are users or nested groups, and the member getters return
 * direct members only, not members of sub-groups.
 */
public interface UserGroup extends IOObject, Member {

	/**
	 * Returns whether a given object is a member of this group.
	 *
	 * @param member The object to check membership for.
	 * @returns True if the X500 object is a member of , otherwise false.
	 * @exception IllegalOperationException If member, which is either a User,
	 * Group or String representating a DN, is UNKNOWN.
	 */
	public boolean isMember(IOObject member) throws IllegalOperationException;

	/**
	 * Returns the local name of this UserGroup.
	 */
	public String getName() throws NoSuchObjectException;

	/**
	 * Returns the unique name of this UserGroup.
	 */
	public String getUniqueName() throws NoSuchObjectException;

	/**
	 * Returns all direct sub-User groups to this User Group.
	 *
	 * @returns Collection representing this Group's direct UserGroup members.
	 */
	public Collection getUserGroupMembers() throws NoSuchObjectException;

	/**
	 * Returns all direct sub-Users belonging to this User Group.
	 *
	 * @returns Collection representing this Group's direct User members.
	 */
	public Collection getUserMembers() throws NoSuchObjectException;

	/**
	 * Returns the DN of this UserGroups in the local LDAP.
	 */
	public String getDn();
}
