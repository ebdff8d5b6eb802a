/*
 * Translates between application person attribute names and LDAP attribute names, and loads a
 * person's directory entry into a PersonTransaction. Two tables are built once, when the shared
 * instance is created: personAttr maps person keys to LDAP names, and ldapAttr maps LDAP names
 * back. Both tables depend on the configured server type and on the optional external-user
 * attribute. refreshPerson finds the entry, copies every returned attribute under its person key,
 * and creates the person when it has no id yet.
 */
package neo.xredsys.ldap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

import neo.util.StringUtil;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.UserGroup;
import neo.xredsys.api.UserGroupImpl;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public final class LDAPConverterImpl implements LDAPConverter {

	/** Defualt properties */

	private Map personAttr = new Hashtable();
	/**
	 * Looked up by getPersonKey with the LDAP name lower-cased.
	 */
	private Map ldapAttr = new Hashtable();

	/** Class variables */

	public static final Category cat =
		Category.getInstance((LDAPConverterImpl.class$neo$xredsys$ldap$LDAPConverterImpl == null ? (class$neo$xredsys$ldap$LDAPConverterImpl = class$("neo.xredsys.ldap.LDAPConverterImpl")) : LDAPConverterImpl.class$neo$xredsys$ldap$LDAPConverterImpl).getName());

	/**
	 * Created lazily by getInstance; the tables read PropertyManager at that moment, so server
	 * settings must be in place before the first call.
	 */
	private static LDAPConverter converter = null;

	/** Constructors */

	public static LDAPConverter getInstance() {
		// The second null check inside the class lock keeps concurrent first calls from building
		// two converters.
		if (converter == null) {
			synchronized (class$neo$xredsys$ldap$LDAPConverterImpl == null ? (class$neo$xredsys$ldap$LDAPConverterImpl = class$("neo.xredsys.ldap.LDAPConverterImpl")) : class$neo$xredsys$ldap$LDAPConverterImpl) {
				if (converter == null) {
					converter = new LDAPConverterImpl();
				}
			}
		}
		return converter;
	}

	private LDAPConverterImpl() {
		initializePersonAttrMap();
		initializeLdapAttrMap();
	}

	/**
	 * Returns a new Group that this entity represents.
	 */
	public final UserGroup getUserGroup(DirContext groupCtx, int pubId)
	throws NamingException {
		return new UserGroupImpl(groupCtx, pubId);
	}

	public final void refreshPerson(PersonTransaction pt)
	throws NamingException {
		// Passing null makes the other overload locate the entry itself.
		refreshPerson(pt, null);
	}

	public final void refreshPerson(PersonTransaction pt, DirContext personCtx)
	throws NamingException {
		LDAPLoader loader = LDAPLoaderImpl.getInstance();

		// Without a context, the entry is found by the person's url when that is non-empty, and
		// otherwise by the trimmed name that Util derives from the transaction.
		if(personCtx == null) {
			String url = pt.getUrl();
			if(cat.isDebugEnabled()) {
				cat.debug("Person with id="+pt.getId()+" has url="+pt.getUrl());
			}
			if (!StringUtil.isEmpty(url)) {
				personCtx = loader.getPerson(url);
			} else {
				personCtx = loader.getPerson(Util.trimName(Util.getName(pt)));
			}
		}

		if (cat.isDebugEnabled()) {
			cat.debug("Refreshing person with dn: "+personCtx.getNameInNamespace());
		}
		// An entry whose distinguished name contains ExternalUsers is marked non-privileged; other
		// entries keep their current setting.
		if (personCtx.getNameInNamespace().indexOf("ExternalUsers")!=-1){
			pt.setPrivileged(false);
		}

		// "*" asks for all user attributes; the two timestamps are operational attributes, which
		// LDAP servers return only when they are named.
		String[] returnedAttr = {"*", "createtimestamp", "modifyTimeStamp"};
		Attributes attrs = personCtx.getAttributes("", returnedAttr);

		if(cat.isDebugEnabled()) {
			cat.debug("Person has attributes: " + attrs);
			cat.debug("Creation date: " + attrs.get("createtimestamp"));
		}

		for (NamingEnumeration ne = attrs.getAll(); ne.hasMore(); ) {
			Attribute attr = (Attribute)ne.next();
			String key = getPersonKey(attr.getID());
			if (key == null) key = attr.getID();
			Object value = attr.get();

			// If this attribute is multi-valued, convert it to a List.
			if (attr.size() > 1) {
				// A single value is stored as itself, while two or more are collected in order
				// into a List; for example, two mail values become a List of both strings.
				List values = new ArrayList();
				for (NamingEnumeration valueEnum = attr.getAll();
					valueEnum.hasMore(); ) {
					values.add(valueEnum.next());
				}
				value = values;
			}

			pt.initializeAttribute(key, value);
		}

		// Reset after all initializeAttribute calls, so the transaction starts this load with an
		// empty set of modified attributes.
		pt.setModifiedAttributes(new HashSet());

		// An id of -1 marks a person not yet stored, so it is created from the loaded attributes;
		// a refused creation is only logged.
		if(pt.getId() == -1) {
			try{
				pt.create();
			}catch(IllegalOperationException ioe){
				if(cat.isEnabledFor(Priority.ERROR)) {
					cat.error("Unable to create person.",ioe);
				}
			}
			if(cat.isDebugEnabled()) {
				cat.debug("Adding person from ldap server. New person has id: " + pt.getId());
			}
		}
	}

	public final DirContext getPerson(Person person) {
		return null;
	}

	/**
	 * Returns the LDAP key name.
	 *
	 * @param personKey the Person key name
	 * @return the LDAP key name, or personKey itself if it has no mapping
	 */
	public final String getLDAPKey(String personKey) {
		if(cat.isDebugEnabled()) {
			cat.debug("Retrieving attribute " + personKey
				+ " from person");
		}
		// The lookup is case-sensitive, and a missing or empty mapping returns personKey itself.
		// For example, "userName" gives "uid" or "sAMAccountName" depending on the server type,
		// while "title" stays "title".
		String pAttr = (String)personAttr.get(personKey);
		if (pAttr == null || pAttr.equals("")) pAttr = personKey;
		return pAttr;
	}

	/**
	 * Returns the Person key name.
	 *
	 * @param ldapKey the LDAP key name
	 * @return the Person key name, or ldapKey itself if it has no mapping
	 */
	public final String getPersonKey(String ldapKey) {
		// The LDAP name is lower-cased first, so "givenName" and "GIVENNAME" both give
		// "firstName"; an unmapped name such as "cn" comes back unchanged.
		String lAttr = (String)ldapAttr.get(ldapKey.toLowerCase());
		if (lAttr == null || lAttr.equals("")) {
			if (cat.isDebugEnabled()) {
				cat.debug("Attr: "+ldapAttr);
				cat.debug("lAttr: "+lAttr);
			}
			lAttr = ldapKey;
		}
		if (cat.isDebugEnabled()) {
			cat.debug("ldapKey: "+ldapKey+" equals personKey: "+lAttr);
		}
		return lAttr;
	}

	/**
	 * Returns the LDAP attribute names used when searching for persons.
	 */
	public final Collection getPersonSearchAttributes() {
		// The order is user name, first name, surname; on the non-default server type branch this
		// gives uid, givenName, sn.
		Collection attrs = new ArrayList();
		attrs.add(getLDAPKey("userName"));
		attrs.add(getLDAPKey("firstName"));
		attrs.add(getLDAPKey("surName"));
		return attrs;
	}

	/**
	 * Initialize the person to LDAP attribute map.
	 */
	private void initializePersonAttrMap() {
		// The server type picks the account and password attribute names; only the else branch
		// maps useraccountcontrol.
		if(PropertyManager.getInstance().getServer().equals("ActiveDirectory")) {
			personAttr.put("userName", "sAMAccountName");
			personAttr.put("password", "unicodePwd");
		} else {
			personAttr.put("userName", "uid");
			personAttr.put("useraccountcontrol", "employeeNumber");
			personAttr.put("password", "userPassword");
		}
		// The external-user attribute is mapped only when PropertyManager configures one.
		if(PropertyManager.getInstance().getExternalUserAttribute()!=null) {
			personAttr.put("externalUserName",
				PropertyManager.getInstance().getExternalUserAttribute());
		}
		personAttr.put("surName", "sn");
		personAttr.put("emailAddress", "mail");
		personAttr.put("firstName", "givenName");
		personAttr.put("middleName", "middlename");
		personAttr.put("objectsid", "objectSid");

		// phone numbers
		personAttr.put("phonePrivate", "homePhone");
		personAttr.put("phoneMobile", "mobile");
		personAttr.put("phoneWorkDirect", "telephoneNumber");
		personAttr.put("fax", "facsimileTelephoneNumber");

		// address information
		personAttr.put("address", "postalAddress");
		personAttr.put("postNumber", "postalCode");
		personAttr.put("postPlace", "l");

		// misc.
		personAttr.put("description", "description");
	}

	/**
	 * Initialize the LDAP to person attribute map.
	 */
	private void initializeLdapAttrMap() {
		ldapAttr.put("middlename", "middleName");
		ldapAttr.put("sn", "surName");
		ldapAttr.put("samaccountname", "userName");
		ldapAttr.put("uid", "userName");
		if(PropertyManager.getInstance().getExternalUserAttribute()!=null) {
			ldapAttr.put(PropertyManager.getInstance().getExternalUserAttribute(),"externalUserName");
		}
		ldapAttr.put("homephone", "phonePrivate");
		ldapAttr.put("mobile", "phoneMobile");
		ldapAttr.put("telephonenumber", "phoneWorkDirect");
		ldapAttr.put("facsimiletelephonenumber", "fax");
		ldapAttr.put("mail", "emailAddress");
		ldapAttr.put("postaladdress", "address");
		ldapAttr.put("postalcode", "postNumber");
		ldapAttr.put("l", "postPlace");
		ldapAttr.put("givenname", "firstName");
		ldapAttr.put("objectclass", "objectclass");
		// Password attribute names depend on the server type, as in initializePersonAttrMap.
		if(PropertyManager.getInstance().getServer().equals("ActiveDirectory")) {
			ldapAttr.put("unicodePwd", "password");
		} else {
			ldapAttr.put("unicodepwd", "password");
			ldapAttr.put("userpassword", "password");
		}
		ldapAttr.put("displayname", "genericName");
		ldapAttr.put("description","description");
	}

	/** Class names **/

	static Class class$neo$xredsys$ldap$LDAPConverterImpl;

	/**
	 * Resolves a class by name for the lock and the log category, turning ClassNotFoundException
	 * into NoClassDefFoundError.
	 */
	static Class class$(String x0) {
		try {
			return Class.forName(x0);
		} catch (ClassNotFoundException x1) {
			throw new NoClassDefFoundError(x1.getMessage());
		}
	}

}
