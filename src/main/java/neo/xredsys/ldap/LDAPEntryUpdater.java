/*
 * Declares the write counterpart to the entry loader's lookups, using the same addressing by
 * publication id, root name, entry name and role name: adding and removing roots, entries and
 * roles, adding and removing persons, user groups and IO objects as role members, and renaming
 * entries and roles. Each operation reports directory failures as NamingException.
 */
package neo.xredsys.ldap;

import javax.naming.NamingException;

import neo.xredsys.api.IOObject;
import neo.xredsys.api.Person;
import neo.xredsys.api.UserGroup;

public interface LDAPEntryUpdater
{
	 /**
	  * Only root and role creation take a Person; the matching removals take none.
	  */
	 public void addRoot(Person person, int pubId, String rootName)
        throws NamingException;

    public void removeRoot(int pubId, String rootName)
        throws NamingException;

    public void addEntry(int pubId, String rootName, String entryName)
        throws NamingException;

    public void removeEntry(int pubId, String rootName, String entryName)
        throws NamingException;

    public void addRole(Person person, int pubId, String rootName, String entryName, String roleName)
        throws NamingException;

    public void removeRole(int pubId, String rootName, String entryName, String roleName)
        throws NamingException;

    public void addPersonToRole(Person person, int pubId, String rootName, String entryName, String roleName)
        throws NamingException;

    public void removePersonFromRole(Person person, int pubId, String rootName, String entryName, String roleName)
        throws NamingException;

    public void addGroupToRole(UserGroup group, int pubId, String rootName, String entryName, String roleName)
        throws NamingException;

    public void removeGroupFromRole(UserGroup group, int pubId, String rootName, String entryName, String roleName)
        throws NamingException;
	
    public void addIOObjectToRole(IOObject ioObject, int pubId, String rootName, String entryName, String roleName)
        throws NamingException;

    public void removeIOObjectFromRole(IOObject ioObject, int pubId, String rootName, String entryName, String roleName)
        throws NamingException;

    public void updateEntryName(int pubId, String rootName, String oldName, String newName)
            throws NamingException;

	/**
	 * Rename overload that takes a single LDAPEntry instead of the separate publication, root and
	 * name arguments.
	 */
	public void updateEntryName( LDAPEntry entry )
			throws NamingException;

	public void updateRoleName( int pubId, String rootName, String entryName, String oldName, String newName )
			throws NamingException;
}
