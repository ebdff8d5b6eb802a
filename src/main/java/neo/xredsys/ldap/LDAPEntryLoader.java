package neo.xredsys.ldap;

import java.util.Collection;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Class for retrieving roles for personTransactions
 **/
public interface LDAPEntryLoader {

	/**
	 * Every query is scoped by a publication id and may throw NamingException from the directory.
	 */
	boolean hasRoot(int pubId,
					String rootName) throws NamingException;

	boolean hasEntry(int pubId,
					 String userGroupName,
					 String searchValue) throws NamingException;

   boolean hasRole(Member member,
					int pubId,
					String roleGroupName,
					String gName,
					String roleName)
		throws NamingException;

	boolean hasGlobalRole(Member member,
							   int pubId,
							   int userGroupId,
							   String roleName)
		throws NamingException;

	/**
	 * Unlike the overload above, this one takes no Member and names an expected user group
	 * instead.
	 */
	boolean hasRole(int pubId,
						String roleGroupName,
						String expectedUserGroupName,
						String roleName)
		throws NamingException;

	Collection getPersonsInRole(int pubId,
								String rootDirectoryName,
								String roleGroupName,
								String roleName)
		throws NamingException;

	Map getRoles(int pubId,
				 String roleGroupName,
				 String userGroupName)
		throws NamingException;
}
