/*
 * Provides the read side of the CMS's LDAP integration: it finds users, persons and user groups,
 * maps people to publications, checks roles and membership, resolves which sections and catalogs a
 * user may reach, runs person searches and reports directory entries that are missing. A single
 * lazily created instance is shared, and server calls use a DirContext borrowed from the static
 * ContextPool and handed back in a finally block. Root DNs and attribute names come from
 * PropertyManager and LDAPSchema, filters are assembled by string concatenation with the escape
 * helpers guarding user-supplied values, and hits are turned into API objects through the IOAPI
 * object loader. Person searches flow from the public personSearch overloads into a
 * PersonSearchMeta, then through the private filter builder and the pooled search method, and
 * finally through a membership check against the requested publications.
 */
package neo.xredsys.ldap;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import neo.util.StringUtil;
import neo.xredsys.api.Catalog;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonSearchResultImpl;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.User;
import neo.xredsys.api.UserGroup;
import neo.xredsys.api.UserGroupImpl;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.ldap.config.LDAPConfig;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;
import org.apache.log4j.Priority;

/**
 * <p>This class provides some basic LDAP search functionality to the CMS.</p>
 *
 */
public final class LDAPLoaderImpl implements LDAPLoader {

    /**
     * Constructor that fetches the ContextPool
     */
    private LDAPLoaderImpl() {
        // Reassigns the static pool field from ContextPool.getInstance(); because mPool is static,
        // this write is seen by every caller of the class, not only by this instance.
        mPool = ContextPool.getInstance();
    }

    public static LDAPLoader getInstance() {
        // The unsynchronized check lets callers skip the lock once the instance exists; the second
        // check inside the lock keeps two threads that both saw null from building two instances.
        if (null == instance) {
            // The lock is the Class object of this class, fetched through classForName and cached
            // in ldapLoaderImplClass; the same cached field also supplies the logger's name.
            synchronized (null == ldapLoaderImplClass ? ldapLoaderImplClass = classForName("neo.xredsys.ldap.LDAPLoaderImpl") : ldapLoaderImplClass) {
                if (instance == null) {
                    instance = new LDAPLoaderImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Retrieves the the usergroup with the given name in the given publication id. See public interface description
     * for unsuccessful behavior. For the successful case, this method returns a DirContext that is connected to the
     * ldap server and points at the usergroup object with the given name.
     */
    public DirContext getUserGroup(String name, int publicationId)
                            throws NamingException {
        // Publication id -1 selects the external group directory, read with the third getProp
        // argument false, while any other id reads that publication's userGroupRoot with the
        // argument true. The group is then looked up as groupRDN=name directly under that root, so
        // a missing group surfaces as the lookup's NamingException; the returned DirContext comes
        // from that lookup, and the pooled context goes back in finally.
        DirContext context = null;
        try {
            context = mPool.get();
            String userGroupRoot = "";
            if (publicationId == -1) {
                userGroupRoot = PropertyManager.getInstance().getProp("externalGroupDirectories", publicationId, false);
            } else {
                userGroupRoot = PropertyManager.getInstance().getProp("userGroupRoot", publicationId, true);
            }
            return (DirContext) context.lookup(LDAPSchema.getGroupRDN() + "=" + name + "," + userGroupRoot);
        } finally {
            if (null != context) {
                mPool.put(context);
            }
        }
    }

    /**
     * Retrieves the person with the given distinguished name from the ldap server.
     */
    public DirContext getPerson(String distinguishedName)
                            throws NamingException {
        // name stays null until the parse succeeds; it is kept outside the try so the not-found
        // handler can put it in the log message.
        Name name = null;
        // The NDC tag marks log lines written during this call; the matching pop sits in finally
        // so the diagnostic stack stays balanced when the lookup throws.
        NDC.push("getPerson()");
        DirContext context = null;
        try {
            context = mPool.get();
            // A parser from the pooled context gives the server's name syntax, whose components
            // are indexed from the most significant end, so index 0 is the rightmost RDN of the DN
            // string.
            NameParser nameParser = context.getNameParser("");
            name = nameParser.parse(distinguishedName);
            Name baseName = nameParser.parse(context.getNameInNamespace());
            // Strips the context's own base from an absolute DN because lookup resolves names
            // relative to that base. For example uid=7,ou=users,dc=ex,dc=com with base
            // dc=ex,dc=com loses dc=com and then dc=ex, leaving uid=7,ou=users; a DN that does not
            // start with the base is looked up unchanged.
            if (name.startsWith(baseName)) {
                int size = baseName.size();
                for (int i = 0; i < size; i++) {
                    name.remove(0);
                }
            }
            return (DirContext) context.lookup(name);
        } catch (NameNotFoundException nnfe) {
            // The failure is logged at error level and then rethrown unchanged, so callers such as
            // getUsersFromUserGroup still receive the NameNotFoundException and can decide to skip
            // the entry.
            if (cat.isEnabledFor(Priority.ERROR)) {
                cat.error("Error when trying to find person. Distinguished name: "
                                + name + " was not found.");
            }
            throw nnfe;
        } finally {
            if (null != context) {
                mPool.put(context);
            }
            NDC.pop();
        }
    }

    /**
     * Retrieves the user with the given user name from the ldap server, first from the user tree and then from the
     * external user tree.
     */
    public DirContext getUser(String userName, String password)
                            throws NamingException {
        DirContext context = null;
        try {
            // The internal user root is read with getProp without a publication id, the external
            // one with id -1 and the flag false; both searches below reuse one set of controls.
            context = mPool.get();
            String userRoot = PropertyManager.getInstance()
                    .getProp("userRoot");
            String externalUserRoot= PropertyManager.getInstance().getProp("externalUserDirectories" , -1 , false);
            SearchControls searchControls = new SearchControls();
            // One-level scope matches only entries directly under each root, and the empty
            // returning-attributes array asks for names only, since the method needs just the
            // relative name to rebuild the DN.
            searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            searchControls.setReturningAttributes(new String[] {});
            String userAttribute = PropertyManager.getInstance().getProp("userAttribute", false);
            String extUserAttribute = PropertyManager.getInstance().getProp("externalUserAttribute",false);
            // Both filters escape the user name, so a name like a*b becomes a\2ab and matches
            // literally instead of acting as a wildcard; the internal and external trees may use
            // different attribute names.
            String filter = "("+userAttribute+"="+escapeFilterValue(userName)+")";
            String extFilter = "("+extUserAttribute+"="+escapeFilterValue(userName)+")";
            /**
             * start check the user from the user ldap tree
             */
            if(cat.isDebugEnabled()){cat.debug("Filter when searching for user: "+filter);}
            NamingEnumeration ne = context.search(userRoot, filter, searchControls);
            // Only the first hit is used; its relative name plus the search root gives the DN
            // handed to getPerson, which borrows a second pooled context while this one is still
            // held.
            if (ne.hasMore()) {
                SearchResult searchResult = (SearchResult) ne.next();
                String canonicalName = searchResult.getName();
                String url = canonicalName + "," + userRoot;
                if(cat.isDebugEnabled()){cat.debug("User object: "+url);}
                return getPerson(url);
            }

            /**
             * search  the user from external ldap tree;
          	 */

            NamingEnumeration ene =context.search(externalUserRoot, extFilter, searchControls);
            // The external tree is searched only when the internal search found nothing, so an
            // internal account shadows an external one with the same name.
            if(ene.hasMore()){
            	SearchResult searchResult = (SearchResult) ene.next();
                String canonicalName = searchResult.getName();
                String url = canonicalName + "," + externalUserRoot;
                if(cat.isDebugEnabled()){cat.debug("User object: "+url);}
                return getPerson(url);
            }
            // Neither tree matched; callers get the same NameNotFoundException type that a failed
            // lookup in getPerson would produce.
            throw new NameNotFoundException("User with username: " + userName + " was not found on the ldap server.");

        } finally {
            if (null != context) {
                mPool.put(context);
            }
        }
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter value.
     */
    private static String escapeFilterValue(String value) {
        // Null passes through as null so callers can concatenate without a separate check. Each
        // character is handled once, so the backslash sequences produced here are not escaped a
        // second time; for example (x*) becomes \28x\2a\29.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Escapes the characters that have a special meaning in an LDAP search filter value, except for the
     * asterisk, which is kept as a wildcard.
     */
    private static String escapeFilterPattern(String value) {
        // Delegates each non-asterisk character to escapeFilterValue one at a time and keeps
        // asterisks literal, so sm*th( becomes sm*th\28 and the asterisk still works as a wildcard
        // in the server's substring match.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '*') {
                escaped.append(c);
            } else {
                escaped.append(escapeFilterValue(String.valueOf(c)));
            }
        }
        return escaped.toString();
    }

    /**
     * <p>Returns the ids of the publications that the given person belongs to.</p>
     */
    public Collection getPublicationIds(Person person)
                            throws NamingException {
        // Converts the person to its LDAP path and defers to the string overload, which also adds
        // the owner publication reported by LDAPConfig.
        return getPublicationIds(Util.getLDAPPath(person));
    }

    /**
     * Collects publications, other than the person's owner publication, under the ACL root in
     * which the person or any of the person's user groups appears as a member value. Results go
     * into a HashSet, so a publication reached through several groups is counted once.
     */
    public Collection getFriendlyPublicationIds(Person person)
                            throws NamingException {
        DirContext context = null;
        Set ids = new HashSet();
        try {
            String personDN = Util.getLDAPPath(person);
            String personUrl = Util.getUrlFromDN(personDN);
            context = mPool.get();
            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            searchControls.setReturningAttributes(new String[] {});
            StringBuffer searchFilter = new StringBuffer("");
            // With groups present the filter becomes an OR: for groups G1 and G2 and member
            // attribute member it reads (|(member=G1)(member=G2)(member=<person>,<base>)); with a
            // null group array it is the single person clause. Group DNs are used as stored, the
            // person DN gets the base appended.
            UserGroup[] userGroups = person.getUserGroups();
            boolean inGroups = false;
            if (userGroups != null) {
                searchFilter.append("(|");
                for (int j = 0; j < userGroups.length; j++) {
                    searchFilter.append(
                            "(" +
                            PropertyManager.getInstance().getGroupAttribute() +
                            "=" +
                            userGroups[j].getDn() +
                            ")");
                }
                inGroups = true;
            }
            searchFilter.append("(" +
                                PropertyManager.getInstance().getGroupAttribute()
                                + "=" + personUrl + ","
                                + context.getNameInNamespace()
                                + ")");
            if (inGroups) {
                searchFilter.append(")");
            }
            String aclRoot = PropertyManager.getInstance().getProp("aclRoot", true);
            if (cat.isDebugEnabled()) {
                cat.debug("Filter: " + searchFilter);
                cat.debug("Root: " + aclRoot);
            }

            // Subtree scope finds matching entries at any depth under the ACL root; only names
            // come back because no attributes are requested.
            NamingEnumeration searchEnum = context.search(aclRoot, searchFilter.toString(), searchControls);
            int ownerPublicationId = person.getOwnerPublicationId();

            while (searchEnum.hasMore()) {
                SearchResult result = (SearchResult) searchEnum.next();
                if (cat.isDebugEnabled()) {
                    cat.debug("Result has element: " + result.getName() + "," + aclRoot + "," + context.getNameInNamespace());
                }
                // The publication id is derived by Util.getPublicationId from the full DN, formed
                // from the relative result name, the ACL root and the context's base.
                int p = Util.getPublicationId(result.getName() + "," + aclRoot
                                + "," + context.getNameInNamespace());
                // Hits in the owner publication are left out, which is what separates this result
                // from getPublicationIds.
                if (p != ownerPublicationId) {
                    ids.add(new Integer(p));
                }
            }
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
        return ids;
    }

    public Collection getPublicationIds(String personUrl)
                            throws NamingException {
        // The argument is converted with Util.getUrlFromDN first, and that converted form is what
        // both the LDAPConfig lookup and the search filter use.
        personUrl = Util.getUrlFromDN(personUrl);
        Set ids = new HashSet();
        DirContext context = null;
        try {
            LDAPConfig ldapConfig = IOAPI.getAPI().getLDAPConfig();
            // An owner publication from LDAPConfig is added only when the config exists and
            // reports an id above zero, so 0 or a negative id means none.
            if (ldapConfig != null) {
                int pubId = ldapConfig.getOwnerPublicationId(personUrl);
                if (pubId > 0) {
                    ids.add(new Integer(pubId));
                }
            }
            context = mPool.get();
            SearchControls searchControls = new SearchControls();
            searchControls.setReturningObjFlag(false);
            searchControls.setReturningAttributes(new String[] {});
            searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Matches entries under pubRoot whose group RDN is Users or ExternalUsers and that
            // list the person as a member; with member and cn standing for the configured
            // attribute names the filter reads (&(member=P,B)(|(cn=Users)(cn=ExternalUsers))),
            // where P is the converted path and B the context base.
            StringBuffer pubFilter = new StringBuffer(
                    "(&(" +
                    PropertyManager.getInstance().getGroupAttribute() +
                    "=" +
                    personUrl + "," + context.getNameInNamespace() +")(|(" +
                    LDAPSchema.getGroupRDN() +
                    "=Users)(" +
                    LDAPSchema.getGroupRDN() +
                    "=ExternalUsers)))");
            if (cat.isDebugEnabled()) {
                cat.debug("Filter: " + pubFilter);
            }
            String pubRoot = PropertyManager.getInstance().getProp("pubRoot",
                    true);
            if (cat.isDebugEnabled()) {
                cat.debug("PubRoot: " + pubRoot);
            }

            NamingEnumeration searchEnum = context.search(pubRoot, pubFilter.toString(), searchControls);

            while (searchEnum.hasMore()) {
                if (cat.isDebugEnabled()) {
                    cat.debug("Result has element");
                }
                SearchResult result = (SearchResult) searchEnum.next();
                // The hit's full DN is rebuilt from the relative name, pubRoot and the base, then
                // getPubId reads the publication id from the value of its second RDN.
                String dn = result.getName() + "," + pubRoot + "," + context.getNameInNamespace();
                try {
                    int pubId = getPubId(dn);
                    ids.add(new Integer(pubId));
                } catch(NumberFormatException nfe) {
                    if (cat.isEnabledFor(Priority.ERROR)) {
                        cat.error("Publications must have ou set to pubId. ou was: " + dn + ". Message: " + nfe);
                    }
                    if (cat.isDebugEnabled()) {
                        cat.debug("Details: ", nfe);
                    }
                    throw new NamingException("Publications must have ou set to pubId. ou was: " + dn + ". See server log for further information.");
                }
            }
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
        return ids;
    }

    /**
     * Reads the value of the second RDN of a DN as an int. For cn=Users,ou=12,ou=pubs,dc=ex the
     * first replace cuts the buffer to ou=12,ou=pubs,dc=ex and distName is reassigned to that same
     * text, so equality is 2 and secondComma is 5; cutting from 5 leaves ou=12 and the text after
     * the equals sign is 12. A DN with fewer than two commas makes the second replace start at -1
     * and throw StringIndexOutOfBoundsException, and a non-numeric value throws
     * NumberFormatException.
     */
    private int getPubId(String distName) {

        // Strip the first part of the string
        StringBuffer distNameBuffer = new StringBuffer(distName);
        int firstComma = distName.indexOf(",");
        distName = distNameBuffer.replace(0, firstComma + 1, "").toString();
        int equality = distName.indexOf("=");
        int secondComma = distName.indexOf(",");
        distNameBuffer.replace(secondComma, distNameBuffer.length(), "");
        String pubId = distNameBuffer.substring(equality + 1, distNameBuffer.length());
        return Integer.parseInt(pubId);
    }


    /**
     * <p>Retrieves all publication ids the ldap server knows about. If there are no publications an empty Collection
     * is returned. For the successful case a Collection of Integer objects is returned, that represents the different
     * publication ids.</p>
     */
    public Collection getPublicationIds()
                            throws NamingException {
        // Lists the entries directly under pubRoot that carry the container RDN attribute, reads
        // that attribute's first value, and keeps those that parse as ints in a HashSet; other
        // values are logged as warnings and skipped, so a non-numeric container does not abort the
        // call as it does in getPublicationIds(String).
        DirContext context = null;
        try {
            context = mPool.get();
            String pubRootCtx = PropertyManager.getInstance().getProp("pubRoot", true);
            SearchControls controls = new SearchControls();
            // The controls leave returning attributes at their default, so each hit carries its
            // attributes and the container value can be read from the hit without a second lookup.
            controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            String filter = "(" + LDAPSchema.getContainerRDN() + "=*)";

            if(cat.isDebugEnabled()){cat.debug("Filter when searching for publications: " + filter);}
            NamingEnumeration enumeration = context.search(pubRootCtx, filter, controls);
            Collection ids = new HashSet();
            while (enumeration.hasMore()) {
                SearchResult pub = (SearchResult) enumeration.next();
                String name = (String) pub.getAttributes().get(LDAPSchema.getContainerRDN()).get();
                try {
                    int id = Integer.parseInt(name);
                    ids.add(new Integer(id));
                } catch (NumberFormatException nfe) {
                    if (cat.isEnabledFor(Priority.WARN)) {
                        cat.warn("Publication: " + name + " was not retrieved from LDAP server. " + name + " is not an int.");
                    }
                }
            }
            if(cat.isDebugEnabled()){cat.debug("Returning publications: " + ids);}
            return ids;
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
    }

    /**
     * <p>Determines whether a user or usergroup has a given role on an IOObject.</p>
     *
     * @param member The the user or usergroup that the test is performed on.
     * @param ioObject The IOObject that the role will be tested on.
     * @param role The role to test is granted to the given IOObject.
     * @return true if the member has the given role on the IOObject, false if not.
     * @throws NoSuchObjectException if the given root for the given property in the properties
     * file can't be found on the ldap server.
     * @throws NamingException in case of an unsuccessful ldap operation
     */
    public boolean hasRole(Member member, IOObject ioObject, String role)
                            throws NoSuchObjectException, NamingException {
        // Looks up the object's own entry and delegates the role test on that context to
        // RoleManagerImpl. A NameNotFoundException, whether from this lookup or raised inside the
        // delegate, is read as the role not existing and yields false rather than an error.
        DirContext initCtx = null;
        try {
            initCtx = mPool.get();
            DirContext ctx = (DirContext) initCtx.lookup(Util.getLDAPPath(ioObject));
            return RoleManagerImpl.getInstance().hasRole(member, ctx, role);

        } catch (NameNotFoundException nnfe) {
            // The name built here serves only the debug message; the result is false either way.
            String name =
                    LDAPSchema.getGroupRDN() + "=" + role + "," +
                    Util.getLDAPPath(ioObject);
            if (cat.isDebugEnabled()) {
                cat.debug(
                        "Role: " + name +
                        " did not exist on ldap server. " + member.getName() +
                " does therefor not have this role.");
            }
            return false;
        } finally {
            if (null != initCtx) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * <p>Retrieves the attributes of the given kind from the schema classes of the given person.</p>
     *
     * @param person The person whose object classes are read.
     * @param attr The schema attribute that lists the attributes, "MAY" or "MUST".
     * @return a Set of the attribute names.
     * @throws NamingException in case of an unsuccessful ldap operation.
     */
    private Set getAttributes(Person person, String attr)
                            throws NamingException {
        // Looks up the person's entry, takes its schema class definitions and searches them with a
        // null attribute set, which matches every class definition in that context. The values of
        // the requested attribute, MAY or MUST, from the person's object classes are merged into
        // one HashSet, so a name defined by two classes appears once; classes without the
        // attribute add nothing.
        DirContext initCtx = null;
        try {
            initCtx = mPool.get();
            String path = Util.getLDAPPath(person);
            DirContext ctx = (DirContext) initCtx.lookup(path);
            DirContext objClass = ctx.getSchemaClassDefinition("");
            NamingEnumeration ne = objClass.search("", null);

            Set may = new HashSet();
            while (ne.hasMore()) {
                SearchResult result = (SearchResult) ne.next();
                Attributes attrs = result.getAttributes();
                Attribute attribute = attrs.get(attr);
                if (attrs.get(attr) != null) {
                    NamingEnumeration valueEnum = attribute.getAll();
                    while (valueEnum.hasMore()) {
                        may.add(valueEnum.next());
                    }
                }

            }
            return may;
        } finally {
            if (null != initCtx) {
                mPool.put(initCtx);
            }
        }
    }

    public Set getOptionalAttributes(Person p)
                            throws NamingException {
        // Optional attributes are the MAY lists of the person's object classes, read through the
        // shared schema helper.
        return getAttributes(p, "MAY");
    }

    /**
     * <p>Retrieves the Set of required attributes for Persons.</p>
     *
     * @param p The person to retrieve required attributes from.
     * @return Set of Strings that are the required attibutes for persons.
     * @throws NamingException in case of an unsuccessful ldap operation.
     */
    public Set getRequiredAttributes(Person p)
                            throws NamingException {
        // Reads the MUST lists through the same helper as getOptionalAttributes.
        return getAttributes(p, "MUST");
    }

    /**
     * <p>Determines whether a usergroup is authorized on a given Section with a given role.</p>
     *
     * @param group The usergroup to do the test on.
     * @param section The Section to perform the test on.
     * @param role The role to test on the Section.
     * @return true if the Member have the given role on the Section, false if not.
     * @throws NamingException in case of an unsuccessful ldap operation.
     * @throws NoSuchObjectException if the part of a node on the ldap server was missing.
     */
    public boolean isAuthorized(UserGroup group, Section section, String role)
                            throws NoSuchObjectException, NamingException {
        if (cat.isDebugEnabled()) {
            cat.debug("Checking if group: " + group.getName() +
                    " has role: " + role + " on section: " +
                    Util.handleSpecialCharacters(section.getName()));
        }
        // The group's root DN comes from PropertyManager for this group, and the group's RDN is
        // kept as a separate CompositeName so it can be joined with the root's full name later.
        String userGroupRoot = PropertyManager.getInstance().getUserGroupRoot(group);
        Name name = new CompositeName(LDAPSchema.getGroupRDN() +
                                      "=" + group.getName());

        DirContext ctx = null;
        DirContext usersSection = null;
        DirContext initCtx = null;
        try {
            initCtx = mPool.get();
            // Both lookups sit inside one try, so a missing group root and a missing role entry
            // under the section each return false through the NameNotFoundException handler.
            usersSection = (DirContext) initCtx.lookup(userGroupRoot);

            // The role is an entry named groupRDN=role directly beneath the section's entry, for
            // example cn=editor,<section path> when the group RDN is cn.
            String sectionPath = LDAPSchema.getGroupRDN() +
                                 "=" + role + "," +
                                 Util.getLDAPPath(section);
            ctx = (DirContext) initCtx.lookup(sectionPath);

        } catch (NameNotFoundException nnfe) {
            if (cat.isDebugEnabled()) {
                cat.debug("Person is not authorized");
            }
            return false;
        } finally {
            // The pooled context goes back before the attributes are read; from here on only the
            // contexts returned by the two lookups are used.
            mPool.put(initCtx);
        }
        // Membership is decided by the role entry's member attribute; a role entry without that
        // attribute gives false.
        Attributes attributes = ctx.getAttributes("");
        Attribute attribute = attributes.get(PropertyManager.
                                             getInstance().getGroupAttribute());
        if (attribute != null) {
            NameParser parser = usersSection.getNameParser("");
            // The group's expected DN is its RDN, a comma and the full name of the group root,
            // parsed with the same parser as each member value so the two are compared as Name
            // objects rather than as raw strings.
            Name checkMember = parser.parse(name + "," + usersSection.getNameInNamespace());
            if (cat.isDebugEnabled()) {
                cat.debug("Check member: " + checkMember);
            }
            NamingEnumeration ne = attribute.getAll();
            while (ne.hasMore()) {
                Name nextMember = parser.parse((String) ne.next());
                if (cat.isDebugEnabled()) {
                    cat.debug("Next member: " + nextMember);
                }
                // The first equal member returns true; running out of member values falls through
                // to false.
                if (nextMember.equals(checkMember)) {
                    if (cat.isDebugEnabled()) {
                        cat.debug("Person is not authorized");
                    }
                    return true;
                }
            }
        }
        if (cat.isDebugEnabled()) {
            cat.debug("Person is not authorized");
        }
        return false;
    }

    /**
     * <p>This method retrieves all members of a usergroup, and returns them in a Collection.</p>
     *
     * @param group The usergroup to retrieve the members from.
     * @return a Collection containing all of the members. If there are no members in a usergroup, an
     * empty Collection will be returned.
     * @throws NamingException if the unsuccessful ldap operation.
     */
    public Collection getMembers(UserGroup group)
                            throws NamingException {
        return getMembers(group, -1);
    }

    /**
     * <p>This method retrieves all members of a usergroup, and returns them in a Collection.</p>
     *
     * @param group The usergroup to retrieve the members from.
     * @return a Collection containing all of the members. If there are no members in a usergroup, an
     * empty Collection will be returned.
     * @throws NamingException if the unsuccessful ldap operation.
     */
    public Collection getMembers(UserGroup group, int type)
                            throws NamingException {
        // Resolves the group's entry by name and owner publication with getUserGroup, then reads
        // its members with that same owner publication used to interpret every member DN.
        return getMembers(getUserGroup(group.getName(), group.getOwnerPublicationId()), type, group.getOwnerPublicationId());
    }

    /**
     * <p>Retrieves all members in a DirContext object.</p>
     *
     * @param groupCtx The DirContext to retrieve the members from.
     * @return a Collection containing all of the members. If no members exists an empty Collection.
     * @throws NamingException if the unsuccessful ldap operation
     */
    private Collection getMembers(DirContext groupCtx, int type, int ownerPubId)
                            throws NamingException {
        // Returns an empty list when the group entry has no member attribute. Each member value is
        // resolved by getIOObjectFromDN; values lying under none of the known roots come back null
        // and are dropped, type -1 accepts any object type, and any other value keeps only members
        // whose getObjectType equals it.
        Collection memberColl = new ArrayList();
        if (cat.isDebugEnabled()) {
            cat.debug("Retrieving members");
        }
        Attributes attributes = groupCtx.getAttributes("");
        Attribute members = attributes.get(PropertyManager.
                                           getInstance().getGroupAttribute());
        if (members == null) {
            return memberColl;
        }
        NamingEnumeration all = members.getAll();
        while (all.hasMore()) {
            String member = (String) all.next();
            IOObject ioMember = getIOObjectFromDN(member, ownerPubId);
            if (ioMember != null && (ioMember.getObjectType() == type || type == -1)) {
                memberColl.add(ioMember);
            }
        }
        return memberColl;
    }

    /**
     * Runs the search on a pooled context and copies every result into a list before the context
     * is returned, so the caller gets an enumeration that no longer reads from the connection. The
     * returned enumeration walks that list; close does nothing, and next past the end throws the
     * iterator's NoSuchElementException. Any Throwable, runtime errors included, is logged and
     * rethrown as a NamingException.
     */
    public NamingEnumeration search(String pName, String pFilter, SearchControls pControls) throws NamingException {
        DirContext ldapContext = null;
        try {
            ldapContext = mPool.get();

            // read before the context goes back to the pool: its next user may rebind it
            NamingEnumeration found = search(ldapContext, pName, pFilter, pControls);
            final List results = new ArrayList();
            while (found.hasMore()) {
                results.add(found.next());
            }
            return new NamingEnumeration() {
                Iterator mIterator = results.iterator();
                public boolean hasMore() { return mIterator.hasNext(); }
                public Object next() { return mIterator.next(); }
                public boolean hasMoreElements() { return mIterator.hasNext(); }
                public Object nextElement() { return mIterator.next(); }
                public void close() { }
            };
        } catch(Throwable t) {
            cat.error("Exception when searching for " + pName + ": " + t);
            cat.debug("Details:", t);
            throw toNamingException(t);
        } finally {
            if (ldapContext != null) {
                mPool.put(ldapContext);
            }
        }
    }

    /**
     * A NamingException is returned as it is; anything else is wrapped in a new NamingException
     * whose message is the original's toString and whose root cause is the original, so its stack
     * trace stays reachable.
     */
    private static NamingException toNamingException(Throwable t) {
        if (t instanceof NamingException) {
            return (NamingException) t;
        }
        NamingException ne = new NamingException(t.toString());
        ne.setRootCause(t);
        return ne;
    }

    /**
     * Runs the search on the caller's context without touching the pool; the enumeration returned
     * by JNDI is read from that context as the caller iterates, which is why the pooled overload
     * copies it out first.
     */
    public NamingEnumeration search(DirContext pContext, String pName, String pFilter, SearchControls pControls) throws NamingException {
        if (cat.isDebugEnabled()) {
            cat.debug("Searching for " + pName + ", filter=" + pFilter + ", controls=" + pControls);
        }

        return pContext.search(pName, pFilter, pControls);
    }

    /**
     * <p>Retrieves the subgroups of the given usergroup.</p>
     *
     * @param userGroup from which the subgroups should be retrieved.
     * @return Collection of DirContext objects of the subgroups.
     * @throws NamingException if the group is not found in LDAP or some other error encountered.
     */
    public Collection getUserGroupsFromUserGroup(UserGroup userGroup) throws NamingException {
        // Reads the group's member values and, for those Util.getObjectType classes as user
        // groups, looks each one up again with getUserGroup under the publication
        // Util.getPublicationId finds in the member DN; person members are ignored. The result
        // holds DirContexts, not UserGroup objects, and a sub-group that cannot be found ends the
        // call with the lookup's NamingException.
        DirContext userCtx = getUserGroup(userGroup.getName(), userGroup.getOwnerPublicationId());
        Attributes userAttrs = userCtx.getAttributes("");
        Collection userGroups = new ArrayList();
        Attribute members =
                userAttrs.get(PropertyManager.
                              getInstance().getGroupAttribute());
        if (members != null) {
            if (cat.isDebugEnabled()) {
                cat.debug(userGroup.getName() + " has " +
                    members.size() + " members");
            }

            NamingEnumeration ne = members.getAll();

            while (ne.hasMore()) {
                DirContext nextMember = null;
                String member = (String) ne.next();
                int pubId = Util.getPublicationId(member);

                if (cat.isDebugEnabled()) {
                    cat.debug(" " + member);
                    cat.debug("type: " +
                                        Util.getObjectType(member));
                }
                if (Util.getObjectType(member) == IOAtom.OBJECTTYPE_USERGROUP) { // usergroup
                    if (cat.isDebugEnabled()) {
                        cat.debug("is userGroup");
                    }
                    String trimmedName = Util.trimName(member);
                    nextMember = getUserGroup(trimmedName, pubId);
                    if (cat.isDebugEnabled()) {
                        cat.debug("will be added");
                    }
                    userGroups.add(nextMember);
                }
            }
        }
        return userGroups;
    }

    /**
     * Retrieves the members of the given usergroup.
     *
     * @param userGroup usergroup to retrieve the members from.
     * @return Collection of DirContext objects of the persons that are retrieved from LDAP.
     * @throws NamingException if the group is not found in LDAP or some other error encountered.
     */
    public Collection getUsersFromUserGroup(UserGroup userGroup) throws NamingException {
        // Same member walk as getUserGroupsFromUserGroup but keeping person members, each looked
        // up with getPerson by its full DN. A member whose lookup throws a NamingException is
        // logged and skipped, so one stale member value does not fail the whole list.
        DirContext userCtx = getUserGroup(userGroup.getName(), userGroup.getOwnerPublicationId());
        Attributes userAttrs = userCtx.getAttributes("");
        Attribute members =
                userAttrs.get(PropertyManager.
                              getInstance().getGroupAttribute());
        Collection userGroups = new ArrayList();
        if (members != null) {
            NamingEnumeration ne = members.getAll();
            while (ne.hasMore()) {
                DirContext nextMember = null;
                String member = (String) ne.next();
                if (Util.getObjectType(member) == IOAtom.OBJECTTYPE_PERSON) { // user
                    try {
                        if (cat.isDebugEnabled()) {
                            cat.debug("Trying to find member: " + member);
                        }
                        nextMember = getPerson(member);
                    } catch (NamingException nex) {
                        if (cat.isEnabledFor(Priority.WARN)) {
                            cat.warn("Exception caught: " + nex);
                        }
                        if (cat.isDebugEnabled()) {
                            cat.debug("Exception details: ", nex);
                        }
                        continue;
                    }
                    userGroups.add(nextMember);
                }
            }
        }
        return userGroups;
    }

    /**
     * Wraps the single publication id in an array for the array overload.
     */
    public Collection personSearch(String match, Calendar from, Calendar to, int pubId, boolean onlyUsers) throws NamingException {
        return personSearch(match, from, to, new int[] {pubId}, onlyUsers);

    }

    /**
     * onlyUsers true restricts the search to users; false sets both users and nonUsers, which adds
     * no user or non-user clause to the filter.
     */
    public Collection personSearch(String match, Calendar from, Calendar to, int[] pubIds, boolean onlyUsers) throws NamingException {
        boolean users = true;
        boolean nonUsers = true;
        if (onlyUsers) {
            users = true;
            nonUsers = false;
        }
        return personSearch(match, from, to, pubIds, users , nonUsers);
    }

    /**
     * Keeps only persons that are users, loaded as User objects.
     */
    private Collection getUserCollection(NamingEnumeration searchEnum, int[] pubIds) throws NamingException {
        return getCollection(searchEnum, pubIds, false);
    }

    /**
     * Returns every person that passes the publication membership test, users and non-users alike.
     */
    private Collection getPersonCollection(NamingEnumeration searchEnum, int[] pubIds) throws NamingException {
        return getCollection(searchEnum, pubIds, true);
    }

    /**
     * Turns raw search hits into API objects, keeping only people that are members of the given
     * publications. A null enumeration, which the filter builder returns for an empty user root,
     * gives an empty list.
     */
    private Collection getCollection(NamingEnumeration searchEnum, int[] pubIds, boolean returnPersons) throws NamingException {
        DirContext context = null;
        try {
            context = mPool.get();
            String userRoot = PropertyManager.getInstance().getProp("userRoot", true);
            Collection people = new ArrayList();
            if (searchEnum == null) {
                return people;
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Person search result: ");
            }
            // The allowed set is the member DNs from each publication's user and external user
            // roots plus any from LDAPConfig; getNameValuesFromStrings turns it into the form that
            // contains is later tested against with a parsed Name.
            Collection users = getUserRDNsFromPubs(pubIds);
            if (users == null) {
                return people;
            }
            Collection userNames = Util.getNameValuesFromStrings(users.iterator());
            while (searchEnum.hasMore()) {
                SearchResult result = (SearchResult) searchEnum.next();
                if (cat.isDebugEnabled()) {
                    cat.debug("Person: " + result);
                }
                // Hits are relative to userRoot, so the full DN is the result name, userRoot and
                // the context base; a hit found lower down by a subtree search keeps its extra
                // RDNs in the result name.
                String dn = result.getName() + "," + userRoot + "," + context.getNameInNamespace();
                NameParser nameParser = context.getNameParser("");
                Name name = nameParser.parse(dn);
                boolean containsName = userNames.contains(name);
                if (!containsName) {
                    if (cat.isDebugEnabled()) {
                        cat.debug("Not User: " + name);
                    }
                    continue;
                }
                // Persons are loaded by DN with owner publication -1; with returnPersons false a
                // person whose isUser is false is skipped, and a user is loaded again by id as a
                // User.
                Person p = IOAPI.getAPI().getObjectLoader().getPerson(dn, -1);
                if (returnPersons) {
                    people.add(p);
                    continue;
                }
                if (p.isUser()) {
                    User user = IOAPI.getAPI().getObjectLoader().getUser(p.getId(), -1);
                    people.add(user);
                }
            }
            return people;
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }

    }

    /**
     * <p>Searches after persons on the ldap server.</p>
     *
     * @param match a String used to match persons names on the ldap server.
     * @param from date from which persons should be retrieved.
     * @param to to which date persons should be retrieved.
     * @param pubIds the publication ids in which the persons should be found.
     * @param users if users should be retrieved.
     * @param nonUsers if nonusers should be retrieved.
     * @return a Collection of Person objects.
     * @throws NamingException if an error occur when searching on the ldap server.
     */
    public Collection personSearch(String match, Calendar from, Calendar to, int[] pubIds, boolean users, boolean nonUsers) throws NamingException {
        // Copies the arguments and the configured user root into a PersonSearchMeta, builds and
        // runs the filter through the private personSearch, and keeps the hits that are members of
        // pubIds. Unlike the maxCount overloads it searches only the internal user root.
        DirContext context = null;
        try {
            context = mPool.get();
            String userRoot = PropertyManager.getInstance().getProp("userRoot", true);

            PersonSearchMeta meta = new PersonSearchMeta();
            meta.setMatch(match);
            meta.setFrom(from);
            meta.setTo(to);
            meta.setPubIds(pubIds);
            meta.setUsers(users);
            meta.setNonUsers(nonUsers);
            meta.setUserRoot(userRoot);
            NamingEnumeration searchEnum = personSearch(meta);
            return getPersonCollection(searchEnum, pubIds);
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
    }

    public Collection userSearchByAttributes(Map attributeMap, int[] publicationIds) throws NamingException {
        DirContext dirContext = null;
        try {
            String userRoot = PropertyManager.getInstance().getProp("userRoot", true);
            // An empty or null user root returns null instead of an empty collection, as does an
            // empty attribute name in the loop below, so callers have to handle null.
            if (null != userRoot && !"".equals(userRoot)) {
                dirContext = mPool.get();
                SearchControls searchControls = new SearchControls();
                // set default searchscope to the onelevel scope.
                int searchScope = SearchControls.ONELEVEL_SCOPE;
                LDAPConfig ldapConfig = IOAPI.getAPI().getLDAPConfig();
                if (ldapConfig != null) {
                    // A configured person search scope replaces the default only when it is above
                    // zero, so a value of 0, the JNDI object scope, keeps one-level; 2 selects the
                    // subtree.
                    int scope = ldapConfig.getPersonSearchScope();
                    if (scope > 0) {
                        searchScope = scope;
                    }
                }
                searchControls.setSearchScope(searchScope);
                searchControls.setReturningAttributes(null);
                StringBuffer filter = new StringBuffer("");
                filter.append("(|");
                Iterator i = attributeMap.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry) i.next();
                    String attributeName = (String) entry.getKey();
                    if ("".equals(attributeName)) {
                        if (cat.isDebugEnabled()) {
                            cat.debug("attributeName is empty, will return");
                        }
                        return null;
                    }
                    String attributeValue = escapeFilterPattern((String) entry.getValue());
                    filter.append("(").append(attributeName).append("=").append(attributeValue).append(")");
                }
                filter.append(")");
                if (cat.isDebugEnabled()) {
                    cat.debug("filter=" + filter.toString());
                    cat.debug("user root=" + userRoot);
                }
                NamingEnumeration searchEnumeration = dirContext.search(userRoot, filter.toString(), searchControls);
                return getUserCollection(searchEnumeration, publicationIds);
            } else {
                if (cat.isDebugEnabled()) {
                    cat.debug("userRoot is emtpy or null! Will return.");
                }
                return null;
            }
        } finally {
            if (dirContext != null) {
                mPool.put(dirContext);
            }
        }
    }


    /**
     * Parameter holder passed from the public personSearch overloads to the filter builder.
     * Strings default to empty rather than null because the builder compares givenName and surName
     * with equals and tokenizes match directly; it is an inner class, so each instance is tied to
     * the loader instance that creates it.
     */
    public class PersonSearchMeta {
        int[] pubIds = null;
        /**
         * Root the search runs under; the maxCount overloads change it between the internal and
         * the external search on the same object.
         */
        String userRoot = "";
        String match = "";
        Calendar from = null;
        Calendar to = null;
        /**
         * users and nonUsers both false together with no dates add no extra clauses; setting any
         * of them wraps the filter in an AND with the date and author_ clauses.
         */
        boolean users = false;
        boolean nonUsers = false;
        /**
         * A non-empty givenName or surName switches the builder from match tokens to first-name
         * and surname clauses.
         */
        String givenName = "";
        String surName = "";

        public PersonSearchMeta() {

        }

        public int[] getPubIds() {
            return pubIds;
        }

        public void setPubIds(int[] pubIds) {
            this.pubIds = pubIds;
        }

        public String getUserRoot() {
            return userRoot;
        }

        public void setUserRoot(String userRoot) {
            this.userRoot = userRoot;
        }

        public String getMatch() {
            return match;
        }

        public void setMatch(String match) {
            this.match = match;
        }

        public Calendar getFrom() {
            return from;
        }

        public void setFrom(Calendar from) {
            this.from = from;
        }

        public Calendar getTo() {
            return to;
        }

        public void setTo(Calendar to) {
            this.to = to;
        }

        public boolean isUsers() {
            return users;
        }

        public void setUsers(boolean users) {
            this.users = users;
        }

        public boolean isNonUsers() {
            return nonUsers;
        }

        public void setNonUsers(boolean nonUsers) {
            this.nonUsers = nonUsers;
        }

        public String getGivenName() {
            return givenName;
        }

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public String getSurName() {
            return surName;
        }

        public void setSurName(String surName) {
            this.surName = surName;
        }
    }

    /**
     * Builds the person filter from the meta and runs it through the pooled search, returning the
     * copied results, or null when the meta has no user root. Both the internal and the external
     * search of one call pass through here with the same meta.
     */
    private NamingEnumeration personSearch(PersonSearchMeta meta) throws NamingException {
        DirContext context = null;
        try {
            String userRoot = meta.getUserRoot();
            Calendar from = meta.getFrom();
            Calendar to = meta.getTo();
            String match = meta.getMatch();
            String givenName = meta.getGivenName();
            String surName = meta.getSurName();
            boolean nonUsers = meta.isNonUsers();
            boolean users = meta.isUsers();
            if (null == userRoot || "".equals(userRoot)) {
                return null;
            }
            if (to != null) {
                // work on a copy, the same meta is searched more than once
                to = (Calendar) to.clone();
                // Moves the upper bound one day later; a to date of the 3rd at 00:00 becomes the
                // 4th at 00:00, so entries changed during the 3rd still pass the <= test.
                to.add(Calendar.DAY_OF_MONTH, 1);
            }
            context = mPool.get();
            SearchControls searchControls = new SearchControls();
            // set default searchscope to the onelevel scope.
            int searchScope = SearchControls.ONELEVEL_SCOPE;
            // now override the default scope with the scope set in the config.
            LDAPConfig ldapConfig = IOAPI.getAPI().getLDAPConfig();
            if (ldapConfig != null) {
                int scope = ldapConfig.getPersonSearchScope();
                if (scope > 0) {
                    searchScope = scope;
                }
            }
            searchControls.setSearchScope(searchScope);
            searchControls.setReturningAttributes(null);
            StringBuffer searchFilter = new StringBuffer("");
            // Match is split on spaces; with no tokens, as for the empty default match in the name
            // path, the single token defaults to * so each search attribute becomes a presence
            // test.
            StringTokenizer st = new StringTokenizer(match, " ");
            int tokenCount = st.countTokens();
            if (cat.isDebugEnabled()) {
                cat.debug("Number of tokens: " + tokenCount);
            }
            String token = "*";
            if (st.hasMoreElements()) {
                token = escapeFilterPattern((String) st.nextElement());
            }
            Collection c = LDAPConverterImpl.getInstance().
                                    getPersonSearchAttributes();
            Iterator tokens = c.iterator();
            // Match mode gives each token an OR over the configured person search attributes and
            // ANDs the groups, so every word must hit some attribute. For match john smith and
            // attributes cn and mail the filter is
            // (&(|(cn=john)(mail=john))(|(cn=smith)(mail=smith))); tokens are matched as given,
            // with only their own asterisks acting as wildcards.
            if (givenName.equals("") && surName.equals("")) {
                searchFilter.append("(|");
                while (tokens.hasNext()) {
                    searchFilter.append(
                            "(" +
                            tokens.next() +
                            "=" +
                            token + ")");
                }
                searchFilter.append(")");
                while (st.hasMoreElements()) {
                    String nextToken = escapeFilterPattern((String) st.nextElement());
                    tokens = c.iterator();
                    searchFilter.append("(|");
                    while (tokens.hasNext()) {
                        searchFilter.append(
                                "(" + tokens.next() +
                                "=" + nextToken + ")");
                    }
                    searchFilter.append(")");
                }
                // A single token leaves its OR group unwrapped, since the AND is needed only to
                // join several groups.
                if (tokenCount > 1) {
                    searchFilter.insert(0, "(&");
                    searchFilter.append(")");
                }
            } else {
                // Name mode ANDs the first-name and surname clauses from getSearchString; a first
                // name of * or empty yields an empty clause, leaving only the surname test inside
                // the AND.
                searchFilter.append("(&" + getSearchString(
                        LDAPConverterImpl.getInstance().getLDAPKey(
                        "firstName"),
                        givenName));
                searchFilter.append(getSearchString(LDAPConverterImpl.
                                                    getInstance().getLDAPKey(
                        "surName"), surName) + ")");
            }
            // Without dates or user flags the filter stays as built; otherwise it is wrapped in an
            // AND so the date and author_ clauses narrow it.
            if (null == from && null == to && !nonUsers && !users) {
            } else {
                String mt = "modifytimestamp";
                // The timestamp attribute is spelled with a capital T only when the configured
                // server name equals OpenLdap ignoring case.
                if (PropertyManager.getInstance().getServer().equalsIgnoreCase(
                        "OpenLdap")) {
                    mt = "modifyTimestamp";
                }
                searchFilter.insert(0, "(&");
                if (from != null) {
                    searchFilter.append("(" + mt + ">=" + Util.getLDAPTime(from));
                }
                if (to != null) {
                    if (cat.isDebugEnabled()) {
                        cat.debug("to is set");
                    }
                    searchFilter.append("(" + mt + "<=" + Util.getLDAPTime(to));
                }
                // Users are entries whose person RDN does not start with author_, non-users those
                // whose RDN does; with both flags set or both clear no such clause is added.
                if (users && !nonUsers) {
                    searchFilter.append("(!(" + LDAPSchema.getPersonRDN()
                            + "=" + "author_" + "*))");
                }
                if (!users && nonUsers) {
                    searchFilter.append("(" + LDAPSchema.getPersonRDN()
                            + "=" + "author_" + "*)");
                }
                searchFilter.append(")");
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Filter: " + searchFilter.toString());
                cat.debug("User Root: " + userRoot);
                cat.debug("Users: " + users);
                cat.debug("Non-Users: " + nonUsers);
                cat.debug("from: " + from);
                cat.debug("to: " + to);
            }
            // Only the person RDN and the modification timestamp are requested, overriding the
            // null set earlier, which keeps the copied result list small.
            String[] returningAttributes = {LDAPSchema.getPersonRDN(),
                    "modifytimestamp"};
            searchControls.setReturningAttributes(returningAttributes);
            NamingEnumeration searchEnum = search(
                    userRoot, searchFilter.toString(), searchControls);
            return searchEnum;
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
    }

    /**
     * Turns a name match into a filter clause for one attribute. Quotes become spaces, an empty
     * match becomes the presence test (attr=*), and for the first-name attribute an empty or *
     * match gives an empty string so no first-name condition is added.
     */
    private String getSearchString(String ldapAttr, String match) {
        match = removeIllegalCharacters(match);
        if (LDAPConverterImpl.getInstance().getLDAPKey("firstName").equals(ldapAttr)
                && ("*".equals(match) || StringUtil.isEmpty(match))
                ) {
                return "";
        }
        if(StringUtil.isEmpty(match)) {
            return "(" + ldapAttr + "=*)";
        }
        // Each space-separated token becomes one clause: +x requires *x*, -x excludes *x*, and a
        // plain token is wrapped in asterisks unless the whole match is *. Several tokens are
        // ANDed; for sn and +smith -jones the result is (&(sn=*smith*)(!(sn=*jones*))).
        StringTokenizer st = new StringTokenizer(match, " ");
        StringBuffer newMatch = new StringBuffer();
        int tokenCount = st.countTokens();

        if (tokenCount > 1) {
            newMatch.append("(&");
        }

        String token = null;

        while (st.hasMoreElements()) {
            token = (String) st.nextElement();

            if (token.indexOf('+') == 0) {
                token = escapeFilterPattern(token.substring(1, token.length()));
                newMatch.append("(" + ldapAttr + "=" + "*" + token + "*)");
            } else if (token.indexOf('-') == 0) {
                token = escapeFilterPattern(token.substring(1, token.length()));
                newMatch.append("(!(" + ldapAttr + "=" + "*" + token + "*))");
            } else if (match.equals("*")) {
                newMatch.append("(" + ldapAttr + "=" + escapeFilterPattern(token) + ")");
            } else {
                newMatch.append("(" + ldapAttr + "=" + "*" + escapeFilterPattern(token) + "*)");
            }
        }
        if (tokenCount > 1) {
            newMatch.append(")");
        }
        return newMatch.toString();
    }

    /**
     *  Replaces double and single quotes in the match with spaces.
     */
    private String removeIllegalCharacters(String match) {
        // Because quotes turn into spaces they also act as token separators, so a match like
        // o"neil is tokenized as o and neil.
        String matchWithoutIllegalCharacters = match.replace('"', ' ');
        matchWithoutIllegalCharacters = matchWithoutIllegalCharacters.replace('\'', ' ');
        return matchWithoutIllegalCharacters;
    }

    /**
     * <p>Searches after persons on the ldap server.</p>
     *
     * @param match a String used to match persons names on the ldap server.
     * @param from date from which persons should be retrieved.
     * @param to to which date persons should be retrieved.
     * @param users if only users should be retrieved.
     * @param pubId the publicationId in which the names should match.
     * @return a PersonSearchResultImpl with the found persons and their distinguished names.
     * @throws NamingException if an error occur when searching on the ldap server.
     */
    public PersonSearchResultImpl personSearch(String match, Calendar from, Calendar to, int pubId, boolean users, int maxCount) throws NamingException {
        // Wraps the single publication id in an array for the array overload.
        return personSearch(match, from, to, new int[] {pubId}, users, maxCount);
    }

    /**
     * <p>Searches after persons on the ldap server.</p>
     *
     * @param match a String used to match persons names on the ldap server.
     * @param from date from which persons should be retrieved.
     * @param to to which date persons should be retrieved.
     * @param users if only users should be retrieved.
     * @param pubIds int array of publication ids in which the names should match.
     * @return a PersonSearchResultImpl with the found persons and their distinguished names.
     * @throws NamingException if an error occur when searching on the ldap server.
     */
    public PersonSearchResultImpl personSearch(String match, Calendar from, Calendar to, int[] pubIds, boolean users, int maxCount) throws NamingException {
        // users true searches users only; false searches both users and non-users.
        boolean u = true;
        boolean nu = true;
        if (users) {
            u = true;
            nu = false;
        }
        return personSearch(match, from, to, pubIds, u, nu, maxCount);
    }

    /**
     * Builds the two maps of a PersonSearchResultImpl: result maps a running index to the DN of
     * each accepted hit, persons maps the same index to a loaded Person only for indices below
     * maxCount. Internal hits are checked against publication membership first, and external hits
     * are appended with indices that continue after the internal ones.
     */
    private PersonSearchResultImpl getPersonSearchResult(NamingEnumeration searchEnum, NamingEnumeration extSearchEnum, int[] pubIds, int maxCount)
                            throws NamingException {
        DirContext context = null;
        try {
            context = mPool.get();
            String userRoot =
                    PropertyManager.getInstance().getProp("userRoot", true);
            // A null internal enumeration, as the builder returns for an empty user root, gives
            // empty maps and skips the external results too.
            if (searchEnum == null) {
                return new PersonSearchResultImpl(new HashMap(), new HashMap());
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Person search result: ");
            }
            Collection users = getUserRDNsFromPubs(pubIds);

            Collection userNames =
                    Util.getNameValuesFromStrings(users.iterator());

            Map persons = new HashMap();
            Map result = new HashMap();
            // i counts accepted hits: it is decremented for a rejected hit and incremented after
            // each hit, so accepted DNs get keys 0, 1, 2 without gaps. With five hits where the
            // second is not a member and maxCount 3, the four accepted DNs get keys 0 to 3 and
            // Persons are loaded for keys 0 to 2.
            int i = 0, last = 0;
            while (searchEnum.hasMore()) {
                SearchResult searchResult = (SearchResult) searchEnum.next();
                if (cat.isDebugEnabled()) {
                    cat.debug("Person: " + searchResult);
                }
                /* SearchResult.getName() returns a name containing a jndi referral if the searchresult resides on another
                 * ldap server than the root server. Therfor need we to handle it. This is of course presuming that the
                 * configured referral contains a domain name that refers to the ldap server. */
                String dn = "";
                if (searchResult.isRelative()) {
                    dn = searchResult.getName() +
                            "," + userRoot + "," +
                            context.
                            getNameInNamespace();
                } else {
                    String urlName = searchResult.getName();
                    // A non-relative name is a URL form of the referral; the DN is taken from the
                    // text after its last slash.
                    dn = urlName.substring(urlName.lastIndexOf("/") + 1);
                }
                NameParser nameParser = context.getNameParser("");
                Name name = nameParser.parse(dn);
                if (cat.isDebugEnabled()) {
                    cat.debug("Users: " + users);
                }
                boolean containsName =
                        userNames.contains(name );
                if (!containsName) {
                    if (cat.isDebugEnabled()) {
                        cat.debug("Not User: " + name);
                    }
                    --i;
                } else {
                    // Persons at or beyond maxCount are not loaded, but their DNs are still
                    // recorded, so the result map reflects the full number of accepted hits.
                    if (i < maxCount) {
                        Person p = IOAPI.getAPI().getObjectLoader()
                                .getPerson(dn, -1);
                        persons.put(new Integer(i), p);
                    }
                    last = i;
                    result.put(new Integer(i) , dn);
                }
                ++i;
            }
            // External keys start at the number of internal DNs, which is the next unused key
            // because internal keys have no gaps.
            int nextIndex = result.size();
            /**
             * If an external user tree is configured, the external users are retrieved too
             */
          	String externalUserRoot= PropertyManager.getInstance().getProp("externalUserDirectories" , -1 , false);
          	// external users are only checked against the publications when publication ids are given
          	boolean externalUserSearch = pubIds == null || pubIds.length == 0;
            // External results are read only when the external root property is non-empty and the
            // external search ran; a rejected external hit is skipped with continue, so j advances
            // only for accepted ones.
            if(!StringUtil.isEmpty(externalUserRoot) && extSearchEnum != null){
            	 int j = nextIndex;
	             while(extSearchEnum.hasMore()){
	             	SearchResult searchResult = (SearchResult) extSearchEnum.next();
	                if (cat.isDebugEnabled()) {
	                    cat.debug("Person: " + searchResult);
	                }

	                // External DNs are always built from the relative name plus the external root
	                // and the base; this loop has no branch for non-relative names.
	                String dn = searchResult.getName() + "," + externalUserRoot + "," + context.getNameInNamespace() ;

	                if (!externalUserSearch) {
	                    NameParser nameParser = context.getNameParser("");
	                    Name name = nameParser.parse(dn);
	                    boolean containsName =
	                            userNames.contains(name);
	                    if (!containsName) {
	                        if (cat.isDebugEnabled()) {
	                            cat.debug("Not User: " + name);
	                        }
	                        continue;
	                    }
	                }

	                if (j < maxCount) {
	                    Person p = IOAPI.getAPI().getObjectLoader()
	                            .getPerson(dn, -1);
	                    persons.put(new Integer(j), p);
	                }
	                result.put(new Integer(j) , dn);
	                nextIndex++;
	                j++;

	            }
            }
            return new PersonSearchResultImpl(persons, result);
        } finally {
            if (null != context) {
                mPool.put(context);
            }
        }
    }

    /**
     * <p>Searches after persons on the ldap server.</p>
     *
     * @param match a String used to match persons names on the ldap server.
     * @param from date from which persons should be retrieved.
     * @param to to which date persons should be retrieved.
     * @param pubIds the publication ids in which the names should match.
     * @param users if users should be retrieved.
     * @param nonUsers if nonusers should be retrieved.
     * @return a PersonSearchResultImpl with the found persons and their distinguished names.
     * @throws NamingException if an error occur when searching on the ldap server.
     */
    public PersonSearchResultImpl personSearch(String match, Calendar from, Calendar to, int[] pubIds, boolean users, boolean nonUsers , int maxCount)
                            throws NamingException {
        // Runs the same meta twice, first under the internal user root and then, after swapping
        // userRoot, under the external user directories, and merges both through
        // getPersonSearchResult. The upper date is cloned inside the builder, so the second run
        // sees the date as given.
        DirContext context = null;
        try {
            context = mPool.get();
            String userRoot =
                    PropertyManager.getInstance().getProp("userRoot", true);
            String externalUserRoot = PropertyManager.getInstance().getProp("externalUserDirectories" , -1 , false);
            NamingEnumeration searchEnum;
            PersonSearchMeta meta = new PersonSearchMeta();
            meta.setMatch(match);
            meta.setFrom(from);
            meta.setTo(to);
            meta.setPubIds(pubIds);
            meta.setUsers(users);
            meta.setNonUsers(nonUsers);
            meta.setUserRoot(userRoot);
            searchEnum = personSearch(meta);
            /*
             * searchEnum holds the result from the internal user tree and extSearchEnum the result from the
             * external user tree.
             */
            NamingEnumeration extSearchEnum = null;
            meta.setUserRoot(externalUserRoot);
            extSearchEnum = personSearch(meta);
            return getPersonSearchResult(searchEnum, extSearchEnum , pubIds , maxCount);
        } finally {
            if (null != context) {
                mPool.put(context);
            }
        }
    }

    /**
     * Same two-pass search as the match overload, but fills givenName and surName so the builder
     * switches to first-name and surname clauses; match stays at its empty default.
     */
    public PersonSearchResultImpl personSearch(String givenName, String surName, Calendar from, Calendar to, int[] pubIds, boolean users, boolean nonUsers, int maxCount)
                            throws NamingException {
        DirContext context = null;
        try {
            context = mPool.get();
            String userRoot =
                    PropertyManager.getInstance().getProp("userRoot", true);
            String externalUserRoot = PropertyManager.getInstance().getProp("externalUserDirectories" , -1 , false);
            NamingEnumeration searchEnum;
            PersonSearchMeta meta = new PersonSearchMeta();
            meta.setGivenName(givenName);
            meta.setSurName(surName);
            meta.setFrom(from);
            meta.setTo(to);
            meta.setPubIds(pubIds);
            meta.setUsers(users);
            meta.setNonUsers(nonUsers);
            meta.setUserRoot(userRoot);
            searchEnum = personSearch(meta);
            NamingEnumeration extSearchEnum = null;
            meta.setUserRoot(externalUserRoot);
            extSearchEnum = personSearch(meta);
            return getPersonSearchResult(searchEnum, extSearchEnum, pubIds, maxCount);
        } finally {
            if (null != context) {
                mPool.put(context);
            }
        }
    }

    /**
     * Gathers, in an ArrayList that may hold duplicates, the member DNs of each publication's user
     * root and, where present, its external user root, then adds the members LDAPConfig reports
     * for the same ids. A missing external root raises NameNotFoundException, which is swallowed;
     * a failure on the internal root propagates.
     */
    private static Collection getUserRDNsFromPubs(int[] publicationIds) throws NamingException {

        Collection users = new ArrayList();
        for (int i = 0; i < publicationIds.length; i++) {
            if (cat.isDebugEnabled()) {
                cat.debug("publicationId: " + publicationIds[i]);
            }
            String userRoot = PropertyManager.getInstance().getProp(
                    "userPubRoot", publicationIds[i], true);
            users.addAll(getUserRDNsFromPubs(userRoot));
            try {
                userRoot = PropertyManager.getInstance().getProp(
                        "externalUserPubRoot", publicationIds[i], true);
                users.addAll(getUserRDNsFromPubs(userRoot));
            } catch (NameNotFoundException nnfe) {
                // We can skip this. The reason for this exception is that
                // not all repositories have external user publication root.
            }
        }
        LDAPConfig ldapConfig = IOAPI.getAPI().getLDAPConfig();
        if (ldapConfig != null) {
            Collection users2 = ldapConfig.getMembersFromPublications(publicationIds);
            if (publicationIds != null) {
                users.addAll(users2);
            }
        }
        return users;
    }

    /**
     * Looks up the root entry and returns its member values, each passed through the server's name
     * parser and back to a string, so a malformed value fails here with a NamingException; an
     * entry without members gives an empty list.
     */
    private static Collection getUserRDNsFromPubs(String userRoot) throws NamingException {
        if (cat.isDebugEnabled()) {
            cat.debug("Retrieving users from publications: ");
        }
        Collection users = new ArrayList();
        DirContext initCtx = null;
        try {
            initCtx = mPool.get();
            DirContext userRootCtx = (DirContext) initCtx.lookup(userRoot);

            Attribute members = userRootCtx.getAttributes("").get(PropertyManager.
                    getInstance().getGroupAttribute());
            if (members == null) {
                if (cat.isDebugEnabled()) {
                    cat.debug("No members.");
                }
                return users;
            }
            NamingEnumeration ne = members.getAll();
            NameParser parser = initCtx.getNameParser("");
            while (ne.hasMore()) {
                String memberDn = (String) ne.next();
                memberDn = parser.parse(memberDn).toString();
                users.add(memberDn);
            }
            return users;

        } finally {
            if (null != initCtx) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Uses the * pattern with publication -1, which searches the whole publication root and leaves
     * out the publications' own Users groups.
     */
    public Collection getUserGroups(Member member) throws NamingException {
        return userGroupSearch("*", member, -1);
    }

    /**
     * Searches each given publication in turn and then the external group tree once; results are
     * concatenated without removing duplicates.
     */
    public Collection userGroupSearch(String match, Member member, int[] publicationIds) throws NamingException {
        Collection result = new ArrayList();
        for (int i = 0; i < publicationIds.length; i++) {
            Collection subResult = userGroupSearch(match, member, publicationIds[i]);
            result.addAll(subResult);
        }
        // do the external user group search.
        result.addAll(externalUserGroupSearch(match, member));
        return result;
    }
    /**
     * Looks up the publication's userPubRoot entry and wraps it as a UserGroupImpl owned by that
     * publication; a missing entry surfaces as the lookup's NamingException.
     */
    public UserGroup getPublicationUsersGroup(int publicationId) throws NamingException {
        DirContext context = null;
        try {
            context = mPool.get();
            String pubGroup = PropertyManager.getInstance().getProp("userPubRoot", publicationId, true);
            DirContext pubGroupCtx = (DirContext) context.lookup(pubGroup);
            return new UserGroupImpl(pubGroupCtx, publicationId);
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
    }



    /**
     * Finds groups in the external group tree whose RDN matches the pattern and, when a member is
     * given, that list the member; an empty external root property returns an empty list before
     * any search. Each hit becomes a UserGroupImpl built from a fresh lookup of its entry.
     */
    public Collection externalUserGroupSearch(String match, Member member) throws NamingException{
    	 DirContext context = null;
         try {
        	 context = mPool.get();
        	 Collection groups = new ArrayList();
             String url = null;
             if (member != null) {
                 url = Util.getLDAPPath(member);
             }
             SearchControls searchControls = new SearchControls();
             searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
             searchControls.setReturningAttributes(new String[] {});
             String domainName = context.getNameInNamespace();
             String userGroupRoot =  PropertyManager.getInstance().getProp("externalGroupDirectories",-1,false);
             if("".equals(userGroupRoot)){
            	 return groups ;
             }
             // Without a member the filter is just the RDN pattern; with one it becomes
             // (&(cn=pattern)(member=<path>,<base>)) when the group RDN is cn and the member
             // attribute is member.
             String filter = "(" + LDAPSchema.getGroupRDN() + "=" + escapeFilterPattern(match) + ")";
             if ( url != null && !url.equals("")) {
                 StringBuffer filterBuff = new StringBuffer(filter);
                 filterBuff.append( "(" + PropertyManager.getInstance().getGroupAttribute() +
                                    "=" + url + "," +
                                    domainName + "))");
                 filterBuff.insert(0, "(&");
                 filter = filterBuff.toString();
             }
             if (cat.isDebugEnabled()) {
                 cat.debug("Search root: " + userGroupRoot);
                 cat.debug("SearchFilter: " + filter);
             }

             NamingEnumeration results =
                     context.search(userGroupRoot, filter,
                                    searchControls);
             while (results.hasMore()) {
                 SearchResult result = (SearchResult) results.next();
                 // A subtree search can return the search root itself, whose relative name is
                 // empty; it is skipped so the root is not reported as a group.
                 if ("".equals(result.getName())) {
                     continue;
                 }
                 String lookupName = result.getName() +
                                     "," + userGroupRoot;
                 DirContext groupCtx = (DirContext) context.lookup(
                         lookupName);
                 // external groups belong to no publication
                 UserGroup group =
                         new UserGroupImpl(groupCtx, -1);
                 groups.add(group);
             }
             return groups;
    	 }finally{
    		 if(context!=null){
    			 mPool.put(context);
    		 }
    	 }
      }


    /**
     * Searches one publication's group root, or the whole publication root for id -1, for groups
     * whose RDN matches the pattern and that optionally list the member, returning UserGroup
     * objects from the object loader. The group RDN attribute is requested so its value can serve
     * as the group name.
     */
    private Collection userGroupSearch(String match, Member member, int publicationId) throws NamingException {
        DirContext context = null;
        try {
            context = mPool.get();
            String url = null;
            if (member != null) {
                url = Util.getLDAPPath(member);
            }
            SearchControls searchControls = new SearchControls();
            searchControls.
                    setSearchScope(SearchControls.SUBTREE_SCOPE);
            searchControls.setReturningAttributes(new String[] {LDAPSchema.getGroupRDN()});
            String domainName = context.getNameInNamespace();
            String userGroupRoot = "";
            // Id -1 widens the search to every publication under pubRoot; the owner publication of
            // each hit is then read from its own DN.
            if (publicationId == -1) {
                userGroupRoot = PropertyManager.getInstance().getProp("pubRoot", true);
            } else {
                userGroupRoot =  PropertyManager.getInstance().getProp("userGroupRoot", publicationId, true);
            }
            String filter = "(" + LDAPSchema.getGroupRDN() + "=" + escapeFilterPattern(match) + ")";

            if ( url != null && !url.equals("")) {
                StringBuffer filterBuff = new StringBuffer(filter);
                filterBuff.append( "(" + PropertyManager.getInstance().getGroupAttribute() +
                                   "=" + url + "," + domainName + "))");
                filterBuff.insert(0, "(&");
                filter = filterBuff.toString();
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Search root: " + userGroupRoot);
                cat.debug("SearchFilter: " + filter);
            }

            Collection groups = new ArrayList();
            NamingEnumeration results = null;
            try {
            results =
                    context.search(userGroupRoot, filter,
                                           searchControls);
            } catch(NameNotFoundException nnfe) {
                // A missing group node is treated as repairable: the default users and groups
                // contexts are created for that publication and the call returns no groups instead
                // of failing.
                if (cat.isEnabledFor(Priority.WARN)) {
                    cat.warn("Groups node under pub: " + publicationId + " did not exist. It is now created.");
                }
                Publication pub = IOAPI.getAPI().getObjectLoader().getPublication(publicationId);
                LDAPUpdaterImpl.getInstance().createDefaultUsersAndGroupsCtx(pub);
                return groups;
            }
            while (results.hasMore()) {
                SearchResult result = (SearchResult) results.next();
                String dn = result.getName() +
                            "," + userGroupRoot + "," +
                            context.getNameInNamespace();
                // In the all-publication search, entries that Util.isPubUsers recognises as a
                // publication's own users group are left out.
                if (publicationId == -1 && Util.isPubUsers(dn)) {
                    continue;
                }
                Attributes atts = result.getAttributes();
                // The first value of the returned RDN attribute is the group name; the DN is used
                // only for the publication id.
                String name = (String) atts.get(LDAPSchema.getGroupRDN()).
                              get(0);
                int pubId = Util.getPublicationId(dn);
                UserGroup group = IOAPI.getAPI().getObjectLoader().getUserGroup(name, pubId);
                groups.add(group);
            }
            return groups;
        } catch (Throwable t) {
            // Every failure, including the NamingExceptions above and runtime errors from the
            // loader, has its stack trace printed and is rethrown as a NamingException through
            // toNamingException.
            t.printStackTrace();
            throw toNamingException(t);
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
    }

    /**
     * Finds sections under the publication's section root that have an entry listing the given
     * user or group as a member, and returns the Section objects. userId -1 and a null or empty
     * group name each drop their clause; with both present the two clauses are ANDed.
     */
    public Collection sectionSearch(int userId, String userGroupName, int publicationId) throws NamingException{
        DirContext context = null;
        try {
            context = mPool.get();
            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            searchControls.setReturningAttributes(new String[] {});
            String domainName = context.getNameInNamespace();
            String userRoot = PropertyManager.getInstance().getProp("userRoot", publicationId, true);
            String userGroupRoot = PropertyManager.getInstance().getProp("userGroupRoot", publicationId, true);
            String sectionRoot = PropertyManager.getInstance().getProp("sectionRoot", publicationId, true);
            // Member values are full DNs, so for user 42 the user clause reads
            // (member=uid=42,<userRoot>,<base>) when the configured attributes are member and uid.
            String userFilter = "(" + PropertyManager.getInstance().getGroupAttribute() +
                    "=" + LDAPSchema.getPersonRDN()+ "=" + userId + "," + userRoot + "," + domainName + ")";
            String groupFilter = "(" + PropertyManager.getInstance().getGroupAttribute() +
                    "=" + LDAPSchema.getGroupRDN() + "=" + userGroupName + "," + userGroupRoot + "," + domainName + ")";

            StringBuffer filterBuffer = new StringBuffer("");
            int filters = 0;
            if (userId != -1) {
                filterBuffer.append(userFilter);
                filters++;
            }
            if (userGroupName != null && !userGroupName.equals("")) {
                filterBuffer.append(groupFilter);
                filters++;
            }
            if (filters > 1) {
                filterBuffer.insert(0, "(&");
                filterBuffer.append(")");
            }
            String filter = filterBuffer.toString();

            if (cat.isDebugEnabled()) {
                cat.debug("Filter: " + filter);
            }

            NamingEnumeration results = context.search(sectionRoot, filter, searchControls);

            Collection sections = new ArrayList();

            while (results.hasMore()) {
                SearchResult result = (SearchResult) results.next();
                if (cat.isDebugEnabled()) {
                    cat.debug("Section: " + result);
                }
                // The hit's full DN is rebuilt and Util.trimName(dn, 1) is parsed as the section
                // id; a non-numeric value throws NumberFormatException out of the call.
                StringBuffer distinguishedName = new StringBuffer(result.getName())
                                                 .append(",").append(sectionRoot)
                                                 .append(",").append(context.getNameInNamespace());
                if (cat.isDebugEnabled()) {
                    cat.debug("distinguishedName: " + distinguishedName);
                    cat.debug("trimmed distinguishedName: " + Util.trimName(distinguishedName.toString(), 1));
                }
                String trimmedName = Util.trimName(distinguishedName.toString(), 1);
                sections.add(IOAPI.getAPI().getObjectLoader().getSection(Integer.parseInt(trimmedName)));
            }
            return sections;
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
    }

    /**
     * <p>Retrieves all members of the given type that have a role on the given LDAPEntry. The method searches after
     * all members on all groups in the given entry.</p>
     *
     * @param entry The LDAPEntry to search after members in.
     * @param personType The object type of the members to return.
     * @return a Collection of IORelation objects that represent that role a member has in this entry. If no members
     * were found an empty Collection is returned.
     * @throws NamingException if the DirContext does not point at a ldap container, or if some other unsuccessful ldap
     * operation occurs.
     */
    public Collection getMembersFromEntry(LDAPEntry entry, int personType)
                        throws NamingException  {
        // An entry without an LDAP node has no roles, so an empty list is returned without
        // borrowing a context.
        if (!RoleManagerImpl.getInstance().exists(Util.getLDAPPath(entry))) {
            return new ArrayList();
        }

        if (cat.isDebugEnabled()) {
            cat.debug("Retrieve related users from entry: "
                                + entry.getHashKey());
        }
        NDC.push("getRelatedUsers()");
        DirContext context = null;
        try {
            context = mPool.get();
            SearchControls cons = new SearchControls();
            cons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            // Only the role name and the member values are requested, the two things each relation
            // needs.
            cons.setReturningAttributes(new String[] {LDAPSchema.getGroupRDN(),
                                        PropertyManager.getInstance().getGroupAttribute()});
            // The presence filter keeps only role entries with at least one member value, and
            // one-level scope looks only at the entry's direct children.
            String filter = "(" + PropertyManager.getInstance().getGroupAttribute() +
                            "=" + "*)";
            if (cat.isDebugEnabled()) {
                cat.debug("Search Filter: " + filter + ", ctx: "
                                   + Util.getLDAPPath(entry) + ", controls: "
                                   + cons);
            }
            NamingEnumeration enumeration = context.search(Util.getLDAPPath(entry),
                    filter, cons);
            Collection relUsers = new HashSet();
            while (enumeration.hasMore()) {
                SearchResult group = (SearchResult) enumeration.next();
                if (cat.isDebugEnabled()) {
                    cat.debug("group: " + group.getAttributes());
                }
                Attribute members = group.getAttributes().get(PropertyManager.
                        getInstance().getGroupAttribute());
                if (members == null) {
                    continue;
                }
                NamingEnumeration e = members.getAll();
                Attribute role = group.getAttributes().get(LDAPSchema.
                        getGroupRDN());
                while (e.hasMore()) {
                    String trimmedName = (String) e.next();
                    // Members are filtered by the object type Util.getObjectType reads from the DN
                    // before resolving, so unwanted types cost no lookup; the member's publication
                    // is read from its own DN.
                    if (Util.getObjectType(trimmedName) == personType) {
                        Member member = (Member)
                                getIOObjectFromDN(trimmedName, Util.getPublicationId(trimmedName));
                        if (member == null) {
                            continue;
                        }
                        // Each relation gets its own attribute map with the role's first value and
                        // the member's name, and its category from Util.getMemberRelationType.
                        HashMap attrs = new HashMap();
                        attrs.put("role", role.get());
                        attrs.put("name", member.getName());
                        IORelation.Category relType = Util.getMemberRelationType(member, entry);
                        IORelation rel = new IORelation(relType, member.getHashKey(),
                                entry.getHashKey(), attrs);
                        relUsers.add(rel);
                    }

                }
            }
            return relUsers;
        } finally {
            if (context != null) {
                mPool.put(context);
            }
            NDC.pop();
        }
    }

    /**
     * <p>Retrieves all persons that have a role on the given section. The method searches after all members on all
     * groups in the given section.</p>
     *
     * @param section The section to search after users in.
     * @return a Collection of IORelation objects that represent that role a user has in this section. If no
     * users were found an empty Collection is returned.
     * @throws NamingException if the DirContext does not point at a ldap container, or if some other unsuccessful
     * ldap operation occurs.
     */
    public Collection getRelatedUsers(Section section)
                            throws NamingException {

        // Same pre-check and one-level presence search as getMembersFromEntry, specialised to
        // person members and the PersonSectionRole category.
        if (!RoleManagerImpl.getInstance().exists(Util.getLDAPPath(section))) {
            return new ArrayList();
        }

        if (cat.isDebugEnabled()) {
            cat.debug("Retrieve related users from section: "
                                + Util.handleSpecialCharacters(section.getName()));
        }
        NDC.push("getRelatedUsers()");

        DirContext context = null;
        try {
            context = mPool.get();
            SearchControls cons = new SearchControls();
            cons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            String filter = "(" + PropertyManager.getInstance().getGroupAttribute() +
                            "=" + "*)";
            if (cat.isDebugEnabled()) {
                cat.debug("Search Filter: " + filter + ", ctx: "
                                   + Util.getLDAPPath(section) + ", controls: "
                                   + cons);
            }
            NamingEnumeration enumeration = context.search(Util.getLDAPPath(
                    section), filter, cons);
            Collection relUsers = new HashSet();
            while (enumeration.hasMore()) {
                SearchResult group = (SearchResult) enumeration.next();
                if (cat.isDebugEnabled()) {
                    cat.debug("group: " + group.getAttributes());
                }
                Attribute members = group.getAttributes().get(PropertyManager.
                        getInstance().getGroupAttribute());
                if (members == null) { // no users for the section
                    continue;
                }
                NamingEnumeration e = members.getAll();
                Attribute role = group.getAttributes().get( LDAPSchema.
                        getGroupRDN());
                // One attribute map per role entry, holding only the role, is passed to each
                // relation built for that entry; no name is added, unlike the user group variant.
                HashMap attrs = new HashMap();
                attrs.put("role", role.get());
                while (e.hasMore()) {
                    String trimmedName = (String) e.next();
                    if (Util.getObjectType(trimmedName) == IOAtom.OBJECTTYPE_PERSON) { // user
                        try {
                            Person person = (Person) getIOObjectFromDN(trimmedName,
                                    Util.getPublicationId(trimmedName));
                            if (person != null) {
                                IORelation rel = new IORelation(IORelation.
                                        PersonSectionRole,
                                        person.getHashKey(),
                                        section.getHashKey(), attrs);
                                relUsers.add(rel);
                            }
                        } catch (NoSuchObjectException nsob) {
                            // A person that no longer exists is logged at info level and skipped,
                            // so one stale member does not fail the list.
                            cat.info("Could not find person " + trimmedName);
                        }
                    }
                }
            }
            return relUsers;
        } finally {
            if (context != null) {
                mPool.put(context);
            }
            NDC.pop();
        }
    }

    /**
     * <p>Retrieves all usergroups that have a role on the given section. The method searches after all members on
     * all groups in the given section.</p>
     *
     * @param section The section to search after usergroups in.
     * @return a Collection of IORelation objects that represent that role a usergroup has in this section. If no
     * usergroups were found an empty Collection is returned.
     * @throws NamingException if the DirContext does not point at a ldap container, or if some other unsuccessful
     * ldap operation occurs.
     */
    public Collection getRelatedUserGroups(Section section)
                            throws NamingException {
        // Mirror of getRelatedUsers for user group members, each relation carrying the role and
        // the group's name in a map built per member value.
        if (!RoleManagerImpl.getInstance().exists(Util.getLDAPPath(section))) {
            return new ArrayList();
        }
        DirContext context = null;
        try {
            context = mPool.get();
            SearchControls cons = new SearchControls();
            cons.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            String filter = "(" + PropertyManager.getInstance().getGroupAttribute() +
                            "=" + "*)";
            if (cat.isDebugEnabled()) {
                cat.debug("Search Filter: " + filter);
            }
            NamingEnumeration enumeration = context.search(Util.getLDAPPath(
                    section), filter, cons);
            Collection relUsers = new HashSet();
            while (enumeration.hasMore()) {
                SearchResult group = (SearchResult) enumeration.next();
                if (cat.isDebugEnabled()) {
                    cat.debug("group: " + group.getAttributes());
                }
                Attribute members = group.getAttributes().get(PropertyManager.
                        getInstance().getGroupAttribute());
                if (members == null) {
                    continue;
                }
                NamingEnumeration e = members.getAll();
                Attribute role = group.getAttributes().get(LDAPSchema.
                        getGroupRDN());
                while (e.hasMore()) {
                    HashMap attrs = new HashMap();
                    attrs.put("role", role.get());
                    String trimmedName = (String) e.next();
                    if (Util.getObjectType(trimmedName) == IOAtom.OBJECTTYPE_USERGROUP) { // usergroup
                        try {
                            UserGroup userGroup = (UserGroup)
                                    getIOObjectFromDN(trimmedName, Util.getPublicationId(trimmedName));
                            if (userGroup != null) {
                                attrs.put("name", userGroup.getName());
                                IORelation rel = new IORelation(IORelation.
                                        UserGroupSectionRole, userGroup.
                                        getHashKey(), section.getHashKey(),
                                        attrs);
                                relUsers.add(rel);
                            }
                        } catch (NoSuchObjectException nsoe) {
                            cat.info("Could not find usergroup " +
                                               trimmedName);
                        }
                    }
                }
            }
            return relUsers;
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
    }

    /**
     * <p>This method should be used for retrieving catalogs. It resolves the catalogs on which the user has the
     * given role and returns them together with all their subcatalogs that inherit access.</p>
     *
     * @param pUser the user to resolve the catalogs for.
     * @param pPublicationID the publication of the catalogs.
     * @param pRole the role the user must have.
     * @param pCatalogType the type of catalogs.
     *
     * @return a Collection of the authorized catalogs.
     * @throws NamingException
     */
    public Collection resolveCatalogs(User pUser, int pPublicationID, String pRole, String pCatalogType)
            throws NamingException {

        // The search root depends on both the publication and the catalog type.
        String catalogRoot = PropertyManager.getInstance().getCatalogRoot(pPublicationID, pCatalogType);

        NamingEnumeration catalogs = resolveTree(catalogRoot, pUser, pRole);

        Map resolved = new HashMap();
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        while (catalogs.hasMore()) {
            SearchResult result = (SearchResult) catalogs.next();

            // A hit whose name contains ece_global after its first character ends the call with
            // every catalog of that type and publication, discarding anything resolved so far.
            if (result.getName().indexOf("ece_global") > 0) {
                return ol.getCatalogs(pCatalogType, pPublicationID);
            } else {
                try {
                    // The catalog id is the number in the last parentheses of the hit name, read
                    // by getId; the catalog and its inheriting descendants are keyed by id so a
                    // catalog reached twice is kept once, and hits that are not catalogs raise
                    // NoSuchObjectException and are ignored.
                    Catalog c = ol.getCatalog(getId(result.getName()));
                    Integer tmp = new Integer(c.getId());
                    resolved.put(tmp, c);

                    resolved.putAll(traverseCatalogs(c));
                } catch (NoSuchObjectException nsoe) {
                    //def not catalog object, may be part of another type
                }
            }
        }

        return resolved.values();
    }

    /**
     * Collects, depth first, the sub-catalogs that inherit access together with their own
     * inheriting descendants; a sub-catalog that does not inherit stops the walk down that branch.
     * getSubCatalogs runs inside doPrivileged so it executes with this code's permissions rather
     * than those of its callers.
     */
    private Map traverseCatalogs(Catalog parent) {
        Map map = new HashMap();

        Catalog[] subs = (Catalog[]) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return parent.getSubCatalogs();
            }
        });

        if (subs != null && subs.length > 0) {
            for (int i = 0; i < subs.length; i++) {
                if (subs[i].getInheritAccess()) {
                    map.put(new Integer(subs[i].getId()), subs[i]);
                    map.putAll(traverseCatalogs(subs[i]));
                }
            }
        }
        return map;
    }

    public Collection resolveSections(User pUser, int pPublicationID, String pRole)
            throws NamingException {
        // Returns only the sections and drops their role sets; with a role on the global section
        // the key set is every section of the publication.
        return resolveSectionsWitRoles(pUser, pPublicationID, pRole).keySet();
    }

    /**
     * Resolves the sections on which the given user has the given role, and maps each section to all the roles
     * found for it. Subsections that inherit access are included.
     *
     * @param pUser the user to match on.
     * @param pPublicationID the publication of the sections.
     * @param pRole the role to resolve.
     *
     * @return a Map from each section to its Set of roles; with a role on the global section all sections of the
     * publication are included.
     * @throws NamingException
     */
    public Map resolveSectionsWitRoles(User pUser, int pPublicationID, String pRole)
            throws NamingException {
        // The resolved map is a TreeMap without a comparator, so Section keys must be comparable
        // with each other and come back in their natural order.
        String sectionRoot = PropertyManager.getInstance().getProp("sectionRoot", pPublicationID, true);

        NamingEnumeration sections = resolveTree(sectionRoot, pUser, pRole);
        Map resolved = new TreeMap();
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        while (sections.hasMore()) {
            SearchResult result = (SearchResult) sections.next();
            if (cat.isDebugEnabled()) {
                cat.debug("result name: " + result.getName());
            }
            // Util.trimName with index 1 and with index 0 picks two components out of the hit
            // name, used as the section name and the role.
            String sectionName = Util.trimName(result.getName(), 1);
            String role = Util.trimName(result.getName(), 0);

            // An empty globalSection value makes indexOf return 0, which fails the > 0 test below,
            // so no hit is then treated as global.
            String global = PropertyManager.getInstance().getProp("globalSection", false);

            if (cat.isDebugEnabled()) {
                cat.debug("global section(" + global + "). Result: " + sectionName);
            }

            if (result.getName().indexOf(global) > 0) {
                if (cat.isDebugEnabled()) {
                    cat.debug("User with id: " + pUser.getId() + " has role on global section(" + global + ").");
                }

                // a role on the global section covers all sections of the publication
                Collection s = ol.getSections(pPublicationID);
                for (Iterator it = s.iterator(); it.hasNext(); ) {
                    Object o = it.next();
                    // Sections already holding a role set keep it; the rest get a null value,
                    // which a later non-global hit for the same section replaces with a fresh set.
                    if (!resolved.containsKey(o)) {
                        resolved.put(o, null);
                    }
                }
            } else {
                int id = getId(sectionName);

                // getId gives -1 when the name has no parenthesised id; such hits are skipped
                // along with ids of zero or below.
                if (id <= 0) {
                    continue;
                } else {
                    try {
                        Section s = ol.getSection(id);

                        List sectionList = traverseSections(s);

                        //add the sub sections
                        sectionList.add(0, s);
                        // The section itself sits first, then its inheriting subsections; the role
                        // from this hit is added to each one's set, so a section reached through
                        // two roles ends with both.
                        for (int i = 0; i < sectionList.size(); i++) {
                            Set roles = (Set) resolved.get(sectionList.get(i));
                            if (roles == null) {
                                roles = new HashSet();
                                resolved.put(sectionList.get(i), roles);
                            }
                            roles.add(role);
                        }
                    } catch (NoSuchObjectException nsoe) {
                        //section does not exist
                    }
                }
            }
        }

        return resolved;
    }

    /**
     * Depth-first, pre-order list of the subsections that inherit access; a non-inheriting
     * subsection and everything beneath it are left out, and the parent itself is not included.
     */
    private List traverseSections(Section parent) {
        List list = new ArrayList();

        Section[] subs = parent.getSubSections();

        if (subs != null && subs.length > 0) {
            for (int i = 0; i < subs.length; i++) {
                if (subs[i].getInheritAccess()) {
                    if (cat.isDebugEnabled()) {
                        cat.debug("Adding section: " + subs[i].getName() + "(" + subs[i].getId() + ") to section map.");
                    }
                    list.add(subs[i]);
                    list.addAll(traverseSections(subs[i]));
                }
            }
        }
        return list;
    }

    /**
     * Searches the whole subtree under the root with the filter Util.generateUserSearchFilter
     * builds for the user and role, asking for names only, and goes through the pooled search so
     * results are copied before its context is returned.
     */
    private NamingEnumeration resolveTree(String pSearchRoot, User pUser, String pRole) throws NamingException {

        String filter = Util.generateUserSearchFilter(pUser, pRole);
        if (cat.isDebugEnabled()) {
            cat.debug("search root=" + pSearchRoot);
        }
        if (cat.isDebugEnabled()) {
            cat.debug("resolveTree filter=" + filter);
        }
        SearchControls controls = new SearchControls();

        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(new String[] {});
        return search(pSearchRoot, filter, controls);
    }

    /**
     * Parses the integer in the last pair of parentheses. For Sports (17) it reads 17; with no (
     * or no later ) it returns -1, and non-digits between them throw NumberFormatException.
     */
    private int getId(String dn) {
        if (cat.isDebugEnabled()) {
            cat.debug("Trying to retrieve id from name: " + dn);
        }
        int startParen = dn.lastIndexOf("(");
        int endParen = dn.indexOf(")", startParen);
        if (startParen >= 0 && endParen >= 0) {
            return Integer.parseInt(dn.substring(startParen + 1, endParen));
        }
        return -1;
    }

    /**
     * Resolves, recursively, all groups a user or group belongs to within the publication tree and the external
     * group tree.
     *
     * @param pPrincipal name of user or group
     * @param pPublicationName name of the publication
     *
     * @return array of all groups to which principal belongs
     * @throws NamingException
     */
    public String[] resolveGroups(String pPrincipal, String pPublicationName)
            throws NamingException {
        // Collects group DNs into one HashSet, first from the publication tree and then, if
        // configured, from the external group tree, so a group found in both passes or through
        // several paths is returned once.
        DirContext context = null;
        try {
            context = mPool.get();

            String pubRoot = PropertyManager.getInstance().getProp("pubRoot", true);
            String externalGroupRoot = PropertyManager.getInstance().getProp("externalGroupDirectories", -1, false);
            SearchControls controls = new SearchControls();

            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningObjFlag(false);
            controls.setReturningAttributes(new String[] {});

            Collection groups = new HashSet();
            traverseGroups(pPrincipal, pubRoot, controls, context, groups);
            if (!StringUtil.isEmpty(externalGroupRoot)) {
                traverseGroups(pPrincipal, externalGroupRoot, controls, context, groups);
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Groups=" + groups);
            }
            return (String[]) groups.toArray(new String[groups.size()]);
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
    }

    /**
     * Classifies a DN by which configured root it starts with and loads the matching object: the
     * owner publication's user group root, the external group root, the owner publication's user
     * root, then the external user root, tested in that order so the first matching root wins. A
     * DN under none of them yields null, which getMembers and getMembersFromEntry skip.
     */
    public IOObject getIOObjectFromDN(String name, int ownerPubId)
                             throws NamingException {
        NDC.push("getIOObjectFromDN()");
        DirContext context = null;
        try {
            context = mPool.get();
            NameParser nameParser = context.getNameParser("");
            Name dn = nameParser.parse(name);
            String base = PropertyManager.getInstance().getBase();
            // Root names are built as property value plus base and then parsed, so startsWith
            // compares whole RDN components from the most significant end rather than string
            // prefixes.
            Name userGroupRoot = nameParser.parse(PropertyManager.getInstance().
                    getProp("userGroupRoot", ownerPubId, true) + "," + base);
            Name externalUserGroupRoot = nameParser.parse(PropertyManager.getInstance().
                                                          getExternalUserGroupDirDN());
            Name externalPersonRoot = nameParser.parse(PropertyManager.getInstance().
                                                          getExternalUserDirDN());
            Name personRoot = nameParser.parse(PropertyManager.getInstance().
                    getProp("userRoot", ownerPubId, true) + "," + base);

            IOObject ioObject = null;
            if (cat.isDebugEnabled()) {
                cat.debug("getIOObject from dn: " + name
                                    + " trimmedname: "
                                    + Util.trimName(name));
            }

            if (cat.isDebugEnabled()) {
                cat.debug("userGroupRoot: " + userGroupRoot);
                cat.debug("person root: " + personRoot);
            }

            if (dn.startsWith(userGroupRoot)) {
                if (cat.isDebugEnabled()) {
                    cat.debug("getUserGroup");
                }
                ioObject = IOAPI.getAPI().getObjectLoader().getUserGroup(Util.trimName(name), ownerPubId);
            } else if (dn.startsWith(externalUserGroupRoot)) {
                if (cat.isDebugEnabled()) {
                    cat.debug("getUserGroup");
                }
                ioObject = IOAPI.getAPI().getObjectLoader().getUserGroup(Util.trimName(name), ownerPubId);
            } else if (dn.startsWith(personRoot)) {    //the actual person
                if (cat.isDebugEnabled()) {
                    cat.debug("getPerson");
                }
                ioObject = IOAPI.getAPI().getObjectLoader().getPerson(name, ownerPubId);
            } else if (dn.startsWith(externalPersonRoot)) {    //the actual person
                if (cat.isDebugEnabled()) {
                    cat.debug("getPerson");
                }
                ioObject = IOAPI.getAPI().getObjectLoader().getPerson(name, ownerPubId);
            }

            return ioObject;
        } finally {
            if (context != null) {
                mPool.put(context);
            }
            NDC.pop();
        }
    }

    /**
     * Finds groups under pRoot listing pPrincipal as a member and recurses with each new group as
     * the principal, so nested membership is followed. The resolved set doubles as a visited set:
     * a group already present is logged as recursive and not searched again, which ends cycles
     * such as A in B and B in A.
     */
    private void traverseGroups(String pPrincipal, String pRoot, SearchControls controls,
            DirContext context, Collection resolved)
            throws NamingException {
        String groupAttribute = PropertyManager.getInstance().getGroupAttribute();

        if (cat.isDebugEnabled()) {
            cat.debug("Groups: filter=(" + groupAttribute + "=" + pPrincipal + ")");
        }

        // The principal goes into the filter as given, so it has to be the same full DN form that
        // member values hold; on recursion it is the name built below.
        NamingEnumeration results = context.search(pRoot, "(" + groupAttribute + "=" + pPrincipal + ")", controls);
        String basedn = PropertyManager.getInstance().getBase();
        while (results.hasMore()) {
            SearchResult result = (SearchResult) results.next();
            String name = "";
            // An empty root means result names are relative to the base itself.
            if (!"".equals(pRoot)) {
                name = result.getName() + "," + pRoot + "," + basedn;
            } else {
                name = result.getName() + "," + basedn;
            }

            if (resolved != null && resolved.contains(name)) { // already resolved, stops the recursion
                cat.warn("Recursive group: " + name);
                continue;
            }

            // The name is added before recursing so the recursive call already sees it as visited.
            resolved.add(name);
            traverseGroups(name, pRoot, controls, context, resolved);
        }
    }

    public Map getInheritRoles(User user, LDAPEntry entry)
                        throws NamingException {
        // Returns a one-entry map from the entry's id to the names of its child role entries that
        // list any of three fixed names as a member: two groups looked up with getUserGroup in
        // publication 6 and the name cn=com. A role is appended once per matching member value, so
        // it can appear more than once.
        Map roleMap = new HashMap();
        List roles = new ArrayList();
        DirContext context = null;
        try {
            context = mPool.get();
            NameParser parser = context.getNameParser("");
            String tetrisDn = getUserGroup("Tetris", 6).getNameInNamespace();
            String spillDn = getUserGroup("Spill", 6).getNameInNamespace();
            String cnDnString = "cn=com";
            Name tetrisName = parser.parse(tetrisDn);
            Name spillName = parser.parse(spillDn);
            Name cnName = parser.parse(cnDnString);
            if (cat.isDebugEnabled()) {
                cat.debug("Tetris: " + tetrisName);
            }
            Name[] groupNames = new Name[] {tetrisName, spillName, cnName};
            if (groupNames == null || groupNames.length == 0) {
                return roleMap;
            }
            List groups = Arrays.asList(groupNames);
            // Doesn't take any considerations to users belonging to groups
            // inserted as members that does not have access.
            Set groupSet = new HashSet(groups);
            String entryPath = Util.getLDAPPath(entry);
            int id = Util.getIdFromEntryName(entryPath);
            if (cat.isDebugEnabled()) {
                cat.debug("entry id: " + id);
            }
            // Each direct child of the entry is treated as a role; a child without a member
            // attribute is skipped.
            DirContext entryCtx = (DirContext) context.lookup(entryPath);
            NamingEnumeration roleEnum = entryCtx.list("");
            while (roleEnum.hasMore()) {
                NameClassPair rolePair = (NameClassPair) roleEnum.next();
                String role = rolePair.getName();
                DirContext roleCtx = (DirContext) entryCtx.lookup(role);
                if (cat.isDebugEnabled()) {
                    cat.debug("role: " + role);
                }
                Attributes attrs = roleCtx.getAttributes("");
                Attribute members = attrs.get(PropertyManager.getInstance().getGroupAttribute());
                if (members == null) {
                    continue;
                }
                NamingEnumeration memberEnum = members.getAll();
                if (cat.isDebugEnabled()) {
                    cat.debug("Members: ");
                }
                while (memberEnum.hasMore()) {
                    String memberValue = (String) memberEnum.next();
                    Name memberName = parser.parse(memberValue);
                    if (cat.isDebugEnabled()) {
                        cat.debug(" " + memberName);
                    }
                    // Member values are parsed before the set lookup so they compare as Name
                    // objects like the three fixed names.
                    if (groupSet.contains(memberName)) {
                        if (cat.isDebugEnabled()) {
                            cat.debug(memberValue + " has role " + role);
                        }
                        roles.add(role);
                    } else {
                        if (cat.isDebugEnabled()) {
                            cat.debug(memberValue + " does not have role "
                                               + role);
                        }
                    }
                }
            }
            roleMap.put(new Integer(id), roles);
            return roleMap;
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
    }

    /**
     * Returns stored LDAP references that no longer resolve. References that are empty or have
     * fewer than three comma-separated parts are skipped; the rest are converted with
     * Util.getUrlFromDN and looked up, and any NamingException, not only not-found, marks the
     * reference as loose.
     */
    public List getLoosePersonReferences() {
        DirContext context = null;
        List looseRefs = new ArrayList();
        try {
            context = mPool.get();
            List urls = IOAPI.getAPI().getObjectLoader().getAllLdapReferences();
            for (Iterator i = urls.iterator(); i.hasNext(); ) {
                String url = (String) i.next();
                if (StringUtil.isEmpty(url)) {
                    continue;
                }
                StringTokenizer st = new StringTokenizer(url, ",");
                if (st.countTokens() < 3) {
                    continue;
                }
                String path = Util.getUrlFromDN(url);
                try {
                    context.lookup(path);
                } catch (NamingException nnfe) {
                    if (cat.isDebugEnabled()) {
                        cat.debug("Found loose reference: " + url);
                    }
                    looseRefs.add(url);
                }
            }
        } finally {
            if (context != null) {
                mPool.put(context);
            }
        }
        return looseRefs;
    }

    /**
     * Maps each publication id to the list of mandatory nodes that fail lookup; publications with
     * nothing missing are left out. If the publication list cannot be read from the database an
     * empty map is returned, and null entries in the list are skipped.
     */
    public Map getCorruptPublications() throws NamingException {
        DirContext initCtx = null;
        Map corruptPublications = new HashMap();
        try {
            initCtx = mPool.get();
            NameParser nameParser = initCtx.getNameParser("");
            PublicationManager pm = PublicationManager.getPublicationManager();
            Vector pubs = null;
            try {
                pubs = pm.getPublications();
            } catch (SQLException se) {
                if (cat.isEnabledFor(Priority.WARN)) {
                    cat.warn("Exception caught: " + se);
                }
                if (cat.isDebugEnabled()) {
                    cat.debug("Details: ", se);
                }
                return new HashMap();
            }
            for (Enumeration e = pubs.elements(); e.hasMoreElements(); ) {
                neo.xredsys.Publication pub = (neo.xredsys.Publication) e.nextElement();
                if (pub == null) {
                    if (cat.isEnabledFor(Priority.WARN)) {
                        cat.
                                warn("Null value was found in publication Vector.");
                    }
                    continue;
                }
                int pubId = pub.getPublicationID();
                if(cat.isDebugEnabled()) {
                    cat.debug("Checking if publication: " + pubId + " is corrupt.");

                }

                List missingNodes = new ArrayList();
                List defaultNodes = Util.getManditoryNodes(pubId);
                for (Iterator j = defaultNodes.iterator(); j.hasNext(); ) {
                    Name defaultNodeDn = (Name) j.next();
                    // Each mandatory DN is converted with Util.getUrlFromDN and reparsed so it can
                    // be looked up relative to the pooled context; any lookup failure counts as
                    // missing.
                    Name defaultNode = nameParser.parse(Util.getUrlFromDN(defaultNodeDn.toString()));
                    try {
                        initCtx.lookup(defaultNode);
                    } catch (NamingException ne) {
                        if (cat.isDebugEnabled()) {
                            cat.debug("Node was missing: " + defaultNode + "\nException details: ", ne);
                        }
                        missingNodes.add(defaultNode);
                    }
                }
                if (missingNodes.size() > 0) {
                    corruptPublications.put(new Integer(pubId), missingNodes);
                }
            }
            return corruptPublications;
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Lazily created by getInstance and typed as the interface.
     */
    private static LDAPLoader instance = null;

    /**
     * Log4j category named after this class; its initializer sets ldapLoaderImplClass during class
     * initialization, so getInstance later finds the Class object cached.
     */
    public static final Category cat = Category.getInstance((LDAPLoaderImpl.ldapLoaderImplClass == null ?
                                  (LDAPLoaderImpl.ldapLoaderImplClass = classForName("neo.xredsys.ldap.LDAPLoaderImpl")) :
                                  LDAPLoaderImpl.ldapLoaderImplClass).getName());

    /**
     * The pool that will be returning connections to the ldap server.
     */
    static ContextPool mPool = ContextPool.getInstance();

    /**
     * Cached Class object used as the getInstance lock and for the logger name; it has no
     * initializer of its own, so the value set by the logger's initializer is not overwritten.
     */
    static Class ldapLoaderImplClass;

    /**
     * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError, so
     * field initializers can call it without handling a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
