package neo.xredsys.ldap;

import java.util.Collection;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.UserGroup;

/**
 * Translates between LDAP attribute names and Person attribute keys and loads persons from the
 * directory.
 */
public interface LDAPConverter {

	/**
	 * Returns a new UserGroup that this entity represents.
	 */
	UserGroup getUserGroup(DirContext groupCtx, int pubId) throws NamingException;

	/**
	 * Sets the persons properties in 'the bus'.
	 */
	void refreshPerson(PersonTransaction pt) throws NamingException;

	/**
	 * Same as above, but uses the given person context when one is supplied.
	 */
	void refreshPerson(PersonTransaction pt, DirContext personCtx) throws NamingException;

	String getLDAPKey(String personKey);

	String getPersonKey(String ldapKey);

	Collection getPersonSearchAttributes();
}
