package neo.xredsys.ldap;

import neo.xredsys.api.IOObject;

/**
 * Interface to implement for all classes representing LDAP objects
 */
public interface LDAPEntry extends IOObject {

	/**
	 * Tells whether this entry's name has changed, as the implementing class defines it.
	 */
	boolean nameModified();
}
