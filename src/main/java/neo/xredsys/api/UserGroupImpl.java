/*
 * Wraps a user group held in LDAP. A group is built from a directory context, from a bare name, or
 * by copying another group. Its id is always the hash of its name, so the name must be known when
 * the id is set. The name and unique name are cached and read from the context on demand. Member
 * lists are loaded through the API's relation loader inside privileged blocks, and changes go
 * through the transaction object this class hands out.
 */
package neo.xredsys.api;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collection;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import neo.xredsys.ldap.LDAPSchema;
import neo.xredsys.ldap.Util;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class UserGroupImpl extends IOObjectImpl implements UserGroup
{
	/**
	 * Directory entry of the group; null unless the context constructor was used, and then name
	 * lookups cannot go to LDAP.
	 */
	DirContext groupCtx;
	String dn = "";
	String groupName = "";
	String groupUniqueName = "";

	public UserGroupImpl (DirContext groupCtx, int pubId)
	{
		super();
		try{
			Attributes attrs = groupCtx.getAttributes("");
			// The group's name is the value of the schema's group RDN attribute, read once here
			// before the id is derived from it.
			groupName = (String)attrs.get(LDAPSchema.getGroupRDN()).
			get();
			dn = groupCtx.getNameInNamespace();
		}catch(NamingException ne)
		{
			throw new NoSuchObjectException("Could not set name " +
					"in UserGroupImpl constructor.");
		}

		this.groupCtx = groupCtx;
		// Id is the name's hash, so two groups with the same name get the same id.
		setId(groupName.hashCode());
		setOwnerPublicationId(pubId);
	}

	public UserGroupImpl(String groupName, int pubId)
	{
		super();
		this.groupName = groupName;
		// No context is set here, so getUniqueName finds nothing to read and this leaves the
		// unique name empty.
		groupUniqueName = getUniqueName();
		setId(groupName.hashCode());
		setOwnerPublicationId(pubId);

	}

	public UserGroupImpl (UserGroup group)
	{
		// groupCtx is not copied, so the unique name is taken from the source group.
		super(group);
		groupName = group.getName();
		groupUniqueName = group.getUniqueName();
		dn = group.getDn();
	}

	public UserGroupImpl()
	{
		super();
	}

	public Collection getUserGroupMembers() throws NoSuchObjectException
	{
		final UserGroup group = this;
		// The relation loader is called inside doPrivileged, so the lookup runs with this class's
		// permissions rather than the caller's.
		Collection tmp =
			(Collection)AccessController.doPrivileged(
					new PrivilegedAction()
					{ public Object run()
					{return
						IOAPI.getAPI().getRelationLoader().
						getUserGroupsFromUserGroup(
								group);}});

		return tmp;
	}

	public Collection getUserMembers() throws NoSuchObjectException
	{
		final UserGroup group = this;
		Collection tmp =
			(Collection)AccessController.doPrivileged(
					new PrivilegedAction()
					{ public Object run()
					{return
						IOAPI.getAPI().getRelationLoader().
						getUsersFromUserGroup(group);}});
		return tmp;
	}

	public String getUniqueName() throws NoSuchObjectException
	{
		// The lookup runs when the cached value is null, or when it is empty while a context is
		// set; otherwise the cached value is returned.
		if(groupUniqueName == null || groupUniqueName.equals("") &&
				groupCtx != null)
		{
			try{
				NameParser parser = groupCtx.getNameParser("");
				Name name = parser.parse(groupCtx.getNameInNamespace());
				// Keeps components from index 2 onward; an LDAP parser numbers components from the
				// right, so "cn=eds,ou=groups,o=a,c=b" becomes "cn=eds,ou=groups".
				Name ldapName = name.getSuffix(2);
				StringBuffer sb = new StringBuffer(ldapName.toString());
				groupUniqueName = sb.toString();
			}catch(NamingException ne)
			{
				throw new NoSuchObjectException(ne.getMessage());
			}
		}

		return groupUniqueName;
	}

	public IOTransaction getTransactionObject()
	{
		return new UserGroupTransactionImpl(this);
	}

	public void refresh() throws PersistentStoreException,
	NoSuchObjectException
	{
		// The name is reloaded from LDAP. If nothing can be read, the previous name is kept.
		String previousName = groupName;
		// Clearing the name first makes getName treat it as unknown and read it again from the
		// context.
		groupName = "";
		groupName = getName();
		if(groupName == null || groupName.equals(""))
			groupName = previousName;
	}

	public String getName() throws NoSuchObjectException
	{
		// A NamingException here is only printed, so the caller gets the name as it was, possibly
		// empty.
		if(groupName == null || groupName.equals("") &&
				groupCtx != null)
		{
			try{
				Attributes attrs = groupCtx.getAttributes("");
				groupName = (String)attrs.get(LDAPSchema.getGroupRDN()).get();
			}catch(NamingException ne)
			{
				ne.printStackTrace();
			}
		}
		return groupName;
	}

	public int hashCode()
	{
		// Uses the same two values as equals, name and object type; for a name with hash 97 and
		// type 5 this gives 37*97 + 37*42 = 5143.
		return 37*getName().hashCode() + 37*(37+getObjectType());
	}

	public boolean equals(Object o)
	{
		if(o instanceof UserGroup)
		{
			// Groups are equal by name and object type only; id and DN are not compared.
			return (((UserGroup)o).getName().equals(getName()) &&
					((IOObject)o).getObjectType() == getObjectType());
		}else return false;
	}

	public boolean isMember(IOObject ioObject) throws IllegalOperationException
	{
		// Only persons and user groups can be members; any other object is rejected before LDAP is
		// asked.
		if(!(ioObject instanceof Person) &&
				!(ioObject instanceof UserGroup))
			throw new IllegalOperationException("Error when checking if " +
					"IOObject is member. Member must be person or userGroup.");

		try{
			return Util.isMember(ioObject, this);
		}catch(NamingException ne)
		{
			// The failure is logged at warn level, with the stack only at debug level, then
			// rethrown with its message.
			if (cat.isEnabledFor(Priority.WARN))
				cat.warn("Exception caught: " + ne);
			if (cat.isDebugEnabled())
				cat.debug("Exception details: ", ne);

			throw new IllegalOperationException(ne.getMessage());
		}
	}

	public UserGroup[] getUserGroups()
	{
		return IOAPI.getAPI().getObjectLoader().userGroupSearch("*",
				this, null, null, -1);
	}

	public boolean isExternal()
	{
		// An owner publication id of -1 marks the group as external.
		return ownerPublicationId == -1;
	}

	public String getDn()
	{
		return dn;
	}

	// compiler generated methods
	static Class class$(String className) {
		try {
			// Resolves a class by name, turning a missing class into NoClassDefFoundError.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static Class userGroupImplClass;

	/**
	 * Logger named after this class; the Class object is resolved once and kept in
	 * userGroupImplClass.
	 */
	public static Category cat =
		Category.getInstance((userGroupImplClass != null
				? userGroupImplClass
						: (userGroupImplClass = UserGroupImpl.class$("neo.xredsys.api.UserGroupImpl"))).getName());
}
