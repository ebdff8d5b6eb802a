/*
 * Declares directory queries about roots, entries within a root and roles on entries, each scoped
 * by a publication id. It also declares a global role check by object type, a listing of the
 * persons in a role, and a role map for one person DN. Every method may throw NamingException from
 * the directory.
 */
package neo.xredsys.ldap;

import java.util.Collection;
import java.util.Map;

import javax.naming.NamingException;

/**
 * Class for retrieving roles for personTransactions
 **/
public interface LDAPEntryLoader {

	boolean hasRoot(int pubId,
					String rootName) throws NamingException;

	boolean hasEntry(int pubId,
					 String rootName,
					 String entryName) throws NamingException;

   boolean hasRole(Member member,
					int pubId,
					String rootName,
					String entryName,
					String roleName)
		throws NamingException;

	boolean hasGlobalRole(Member member,
							   int pubId,
							   int objectType,
							   String roleName)
		throws NamingException;

	/**
	 * Unlike the overload above, this one takes no Member.
	 */
	boolean hasRole(int pubId,
						String rootName,
						String entryName,
						String roleName)
		throws NamingException;

	Collection getPersonsInRole(int pubId,
								String rootName,
								String entryName,
								String roleName)
		throws NamingException;

	Map getRoles(int pubId,
				 String rootName,
				 String personDn)
		throws NamingException;
}
