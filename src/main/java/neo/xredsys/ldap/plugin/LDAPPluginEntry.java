/*
 * Extends IOObject with two string getters: an LDAP name and a plugin name.
 */
package neo.xredsys.ldap.plugin;

import neo.xredsys.api.IOObject;

public interface LDAPPluginEntry extends IOObject
{

	public String getLDAPName();

	public String getPluginName();

}
