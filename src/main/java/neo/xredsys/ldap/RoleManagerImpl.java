package neo.xredsys.ldap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import neo.xredsys.api.Catalog;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.Person;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.User;
import neo.xredsys.api.UserGroup;
import neo.xredsys.api.UserImpl;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Maintaines and provides security roles. Responible for getting and
 * saving roles. This class does not provide any information on the
 * permissions for these roles. A separate class handles permissions.
 */
public final class RoleManagerImpl implements RoleManager {

    private static RoleManager rolemanager = null;
    private static ContextPool mPool = ContextPool.getInstance();

    /* Category for Logging */
    public static final Category cat =
        Category.getInstance(RoleManagerImpl.class.getName());

    /**
     * Constructor that retrieves a reference to the connectionpool
     * for the LDAP server.
     */
    public RoleManagerImpl() {

        // Refreshes the shared static pool reference from ContextPool each time an instance is
        // built.
        mPool = ContextPool.getInstance();
    }

    /**
     * Gets the instance of the RoleManager class.
     *
     * @return RoleManager instance of the class.
     */
    public static RoleManager getInstance() {

        if (rolemanager == null) {
            synchronized (RoleManagerImpl.class) {
                if (rolemanager == null) {
                    rolemanager = new RoleManagerImpl();
                }
            }
        }
        return rolemanager;
    }

    /**
     * Gets the names of the roles defined on an object.
     *
     * @param ioo
     *                 An object whose roles must be retrieved.
     * @return Collection A Collection of Strings
     */
    public final Collection getRoles(IOObject ioo)
        throws NamingException {

        // Every public method takes a pooled context and returns it in finally, even when a lookup
        // throws.
        DirContext initCtx = mPool.get();
        try {
            DirContext containerCtx =
                (DirContext) initCtx.lookup(
                    Util.getLDAPPath(ioo));

            SearchControls controls = new SearchControls();
            // One level only: role groups directly under this object, not those of its children.
            controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            controls.setReturningAttributes(new String[] {
                                            });

            // Matches every entry that has the group RDN attribute. With a group RDN of cn the
            // filter is (cn=*).
            NamingEnumeration resultEnum =
                containerCtx.search(
                    "",
                    "(" + LDAPSchema.getGroupRDN() + "=*)",
                    controls);

            return getRoles(resultEnum);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Load a single role from the LDAP server.
     *
     * @param ioo
     *                 Object whose role is to be loaded.
     * @param role
     *                 Name of the role to load.
     * @return DirContext Context of the role node.
     */
    public final DirContext getRole(
        IOObject ioo,
        String role)
        throws NamingException {

        DirContext initCtx = mPool.get();
        try {

            DirContext containerCtx =
                (DirContext) initCtx.lookup(
                    Util.getLDAPPath(ioo));

            // The returned role context is still the caller's to use after the pooled context has
            // been put back.
            DirContext roleCtx =
                (DirContext) containerCtx.lookup(
                    LDAPSchema.getGroupRDN() + "=" + role);

            return roleCtx;
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Gets a collection of members of a role.
     *
     * @param objectToCheck IOObject to get members for.
     * @param role the role name
     * @param returnTypes
     *                     Collection of what types of objects to return.
     *                     The types enumarated in the IOObject class.
     * @return Collection A collection of required objects.
     */
    public final Collection getMembers(
        IOObject objectToCheck,
        String role,
        Collection returnTypes)
        throws NamingException {

        DirContext initCtx = mPool.get();
        try {

            String path = Util.getLDAPPath(objectToCheck);

            // the roles of a publication are kept in its global container
            if (objectToCheck instanceof Publication) {
                path =
                    LDAPSchema.getContainerRDN()
                        + "=ece_global,"
                        + path;
            }

            DirContext containerCtx =
                (DirContext) initCtx.lookup(path);

            DirContext roleCtx =
                (DirContext) containerCtx.lookup(
                    LDAPSchema.getGroupRDN() + "=" + role);

            // The owner publication id is needed to turn each member DN back into an IOObject.
            return getMembers(roleCtx, returnTypes, objectToCheck.getOwnerPublicationId());
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Checks whether a role has no person or user group members.
     *
     * @param objectToCheck IOObject to check.
     * @param role the role name
     * @return boolean The role has no members.
     */
    public final boolean isEmpty(IOObject objectToCheck, String role)
        throws NamingException {

        // person and user group types
        Collection returnTypes = new ArrayList();
        // Asks getMembers for type 9, matched against Person instances, and type 14, matched
        // against UserGroup instances.
        returnTypes.add(new Integer(IOAtom.OBJECTTYPE_PERSON));
        returnTypes.add(new Integer(IOAtom.OBJECTTYPE_USERGROUP));

        // Empty means no person or user group members. Members of other types do not count.
        if (getMembers(objectToCheck, role, returnTypes).size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gets the global roles for an Object. For fast retrieval one
     * needs to know where in the root structure the Object's global roles
     * maybe found. An ObjectToCheck of type Publication can be provided
     * instead of a Section or a Catalog. Note: Since ACLs
     * are seperated from the data which they represent the objectToCheck
     * may not reside in the data tree of the publication.
     *
     * @param person
     *                 Person whose roles must be determined.
     * @param objectToCheck
     *                 Object on which the actual roles must be checked.
     * @return Roles The roles for this person.
     */
    public final Collection getGlobalRoles(Person person,
                                           LDAPEntry objectToCheck)
        throws NamingException {

        DirContext initCtx = mPool.get();
        try {

            String global =
                LDAPSchema.getContainerRDN()
                    + "="
                    + PropertyManager
                        .getInstance()
                        .getProp("globalSection",
                                 false);

            // Global ends up to be attached too all of these
            StringBuffer entryPath =
                new StringBuffer(
                    global + ",");

            // Only Section, Catalog and Publication append a root. For any other type nothing
            // follows the global container's trailing comma in the lookup name.
            String path = "";

            if (objectToCheck instanceof Section) {

                path =
                    PropertyManager
                        .getInstance()
                        .getProp(
                            "sectionRoot",
                            objectToCheck
                                .getOwnerPublicationId(),
                            true);

                entryPath.append(path);
            } else if (objectToCheck instanceof Catalog) {

                path =
                    PropertyManager
                        .getInstance()
                        .getCatalogRoot(
                            objectToCheck.getOwnerPublicationId(),
                            (((Catalog) objectToCheck).getType()).getName());

                entryPath.append(path);
            } else if (objectToCheck instanceof Publication) {

                // A publication's own container is prefixed to its ACL root, so the global
                // container is looked up beneath the publication's container.
                path =
                    LDAPSchema.getContainerRDN()
                        + "="
                        + objectToCheck.getId()
                        + ","
                        + PropertyManager
                            .getInstance()
                            .getProp(
                                "aclRoot",
                                objectToCheck.getId(),
                                true);

                entryPath.append(path);
            }

            if (cat.isDebugEnabled()) {
                cat.debug(
                    "Looking for global roles in: "
                        + entryPath.toString());
            }

            DirContext entryCtx = (DirContext) initCtx.lookup(entryPath.toString());

            Collection roles = getRoles(person, entryCtx);

            if (cat.isDebugEnabled()) {
                cat.debug(
                    "Global roles: " + roles);
            }

            return roles;
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Gets the roles for an Object, if any. The entry must be a regular section
     * or catalog, not a publication or global node. It can also be any child
     * of a section like a folder or entry.
     *
     * This function does not check the global roles for the Object.
     * An empty collection is returned if the lookup fails.
     *
     * @param person
     *                 A person whose roles must be returned.
     * @param object
     *                 The object in which to check for these roles.
     * @return Collection Collection of Roles
     */
    public final Collection getRoles(
        Person person,
        LDAPEntry object)
        throws NamingException {

        DirContext initCtx = mPool.get();
        try {

            String entryPath = Util.getLDAPPath(object);
            DirContext entryCtx =
                (DirContext) initCtx.lookup(entryPath);

            return getRoles(person, entryCtx);
        } catch (NamingException ne) {
            if(cat.isDebugEnabled()) {
                cat.debug("Exception details: ", ne);
            }
            return new ArrayList();
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Searches one level under entryCtx with the user filter. Each match is reported by its
     * trimmed name; roles held in nested containers are not included.
     */
    private Collection getRoles(
        Person person,
        DirContext entryCtx)
        throws NamingException {

        Collection roles = new ArrayList();
        // Persons that are not users never hold roles here; they get an empty collection without
        // any LDAP search.
        if (!person.isUser()) {
            return roles;
        }

        User user = null;
        // The filter generator needs a User, so a plain Person is wrapped in UserImpl first.
        if (!(person instanceof User)) {
            user = new UserImpl(person);
        } else {
            user = (User) person;
        }

        String filter = Util.generateUserSearchFilter(user, null);

        if (cat.isDebugEnabled()) {
            cat.debug("getRoles filter=" + filter);
        }

        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        // An empty attribute list keeps the search from fetching attributes; only result names are
        // used.
        controls.setReturningAttributes(new String[] {});

        NamingEnumeration roleEnum =
            LDAPLoaderImpl.getInstance().search(
                entryCtx,
                "",
                filter,
                controls);

        while (roleEnum.hasMoreElements()) {
            SearchResult result = (SearchResult) roleEnum.next();

            // trim off the rdn for the name
            String role = Util.trimName(result.getName(), 0);

            roles.add(role);
        }

        return roles;
    }

    /**
     * Gets the members of a role group.
     *
     * @param container The role group context
     * @param returnType
     *                  what type of objects you want returned
     * @param owner The owner publication id, needed to get the IOObjects from their DNs
     * @return Collection A collection of members.
     */
    public final Collection getMembers(
        DirContext container,
        int returnType,
        int owner)
        throws NamingException {

        // Wraps the single type in a collection so both overloads share one filtering path.
        Collection returnTypes = new ArrayList();
        returnTypes.add(new Integer(returnType));
        return getMembers(container, returnTypes, owner);
    }

    /**
     * Gets the members of a role group.
     *
     * @param container The role group context
     * @param returnTypes
     *                  what types of objects you want returned
     * @param owner The owner publication id, needed to get the IOObjects from their DNs
     * @return Collection A collection of members.
     */
    public final Collection getMembers(
        DirContext container,
        Collection returnTypes,
        int owner)
        throws NamingException {

        //return objects
        Collection memberColl = new ArrayList();
        Attributes attributes = null;
        Attribute members = null;

        attributes = container.getAttributes("");
        members =
            attributes.get(
                PropertyManager.getInstance().getGroupAttribute());

        // A group with no member attribute has no members, so an empty collection is returned
        // rather than an error.
        if (members == null) {
            return memberColl;
        }

        NamingEnumeration all = members.getAll();

        // Every value of the group attribute is treated as a DN and resolved to an IOObject.
        // Values that resolve to something other than a Person or UserGroup, including null, fail
        // both instanceof checks and are dropped.
        while (all.hasMore()) {

            String member = (String) all.next();
            IOObject ioMember = LDAPLoaderImpl.getInstance().getIOObjectFromDN(member, owner);

            // 9 selects persons, 14 selects user groups
            if ((returnTypes.contains(new Integer(IOAtom.OBJECTTYPE_PERSON)) && ioMember instanceof Person)
                || (returnTypes.contains(new Integer(IOAtom.OBJECTTYPE_USERGROUP)) && ioMember instanceof UserGroup)) {

                memberColl.add(ioMember);
            }
        }

        return memberColl;
    }

    /**
     * Assign a person to a global role (one that has
     * not been assigned to section in particular).
     *
     * @param user
     *                 Person who should be added.
     * @param pubid
     *                 The publication id for the object to check.
     * @param objectType
     *                 The type of object.
     * @param role
     *                 The role to attach to this person.
     * @throws NamingException
     *                 Naming exception if any error accured at the LDAP server.
     */
    public final void addPersonToGlobalRole(
        Person user,
        int pubid,
        int objectType,
        String role)
        throws NamingException {

        DirContext initCtx = mPool.get();
        try {

            // Root in this case is root for entire acl structure on this
            // publication
            String globalContainer =
                LDAPSchema.getContainerRDN()
                    + "="
                    + PropertyManager
                        .getInstance()
                        .getProp("globalSection", false)
                    + ","
                    + Util.getRoot(objectType, pubid);

            String userPath = Util.getLDAPPath(user);
            // The person is looked up before the role group, so an unknown person fails before any
            // group gets created.
            DirContext person = (DirContext) initCtx.lookup(userPath);

            DirContext container =
                (DirContext) initCtx.lookup(globalContainer);

            DirContext roleCtx = null;

            // A missing global role group is created on demand with the user's URL as its first
            // member. createRoleGroup returns nothing, so the new group is looked up again
            // afterwards.
            try {
                roleCtx =
                    (DirContext) container.lookup(
                        LDAPSchema.getGroupRDN() + "=" + role);
            } catch (NameNotFoundException e) {
                // If there is not a group with such a name create one
                createRoleGroup(
                    user.getUrl(),
                    container,
                    role,
                    pubid);

                roleCtx =
                    (DirContext) container.lookup(
                        LDAPSchema.getGroupRDN() + "=" + role);
            }

            NameParser parser = initCtx.getNameParser("");

            Name userdn = parser.parse(person.getNameInNamespace());

            // Add a the person to the role
            Util.modifyMember(userdn, roleCtx, DirContext.ADD_ATTRIBUTE);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Assign a usergroup to a global role (one that has
     * not been assigned to section in particular).
     *
     * @param group
     *                 UserGroup who should be added.
     * @param pubid
     *                 The publication id for the object to check.
     * @param objectType
     *                 The type of object.
     * @param role
     *                 The role to attach to this UserGroup.
     * @throws NamingException
     *                 Naming exception if any error accured at the LDAP server.
     */
    public final void addUserGroupToGlobalRole(
        UserGroup group,
        int pubid,
        int objectType,
        String role)
        throws NamingException {

        DirContext initCtx = mPool.get();
        try {

            // Root in this case is root for entire acl structure on this
            // publication
            String globalContainer =
                LDAPSchema.getContainerRDN()
                    + "="
                    + PropertyManager
                        .getInstance()
                        .getProp("globalSection", false)
                    + ","
                    + Util.getRoot(objectType, pubid);

            String userPath = Util.getLDAPPath(group);
            DirContext usergroup = (DirContext) initCtx.lookup(userPath);

            DirContext container = (DirContext) initCtx.lookup(globalContainer);

            // Unlike the person variant, a missing role group is not created here;
            // NameNotFoundException reaches the caller.
            DirContext roleCtx =
                (DirContext) container.lookup(
                    LDAPSchema.getGroupRDN() + "=" + role);

            NameParser parser = initCtx.getNameParser("");

            Name userdn = parser.parse(usergroup.getNameInNamespace());

            // Add a the UserGroup to the role
            Util.modifyMember(userdn, roleCtx, DirContext.ADD_ATTRIBUTE);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Remove a person from a global
     * role of a script, publication or section.
     *
     * @param user
     *                 Person who should be removed.
     * @param pubid
     *                 The publication id for the object to check.
     * @param objectType
     *                 The type of object.
     * @param role
     *                 The global role from which this user
     *                 must be removed.
     * @throws NamingException
     *                 Naming exception if any error accured at the LDAP server.
     */
    public final void removePersonFromGlobalRole(
        Person user,
        int pubid,
        int objectType,
        String role)
        throws NamingException {

        DirContext initCtx = mPool.get();
        try {

            // Root in this case is root for entire acl structure on this
            // publication
            // thus Section, Publication or Script
            String globalContainer =
                LDAPSchema.getContainerRDN()
                    + "="
                    + PropertyManager
                        .getInstance()
                        .getProp(
                            "globalSection",
                            false)
                    + ","
                    + Util.getRoot(objectType, pubid);

            String userPath = Util.getLDAPPath(user);
            DirContext person = (DirContext) initCtx.lookup(userPath);

            DirContext container =
                (DirContext) initCtx.lookup(globalContainer);

            // The role group must already exist; removal from a missing group throws
            // NameNotFoundException.
            DirContext roleCtx =
                (DirContext) container.lookup(
                    LDAPSchema.getGroupRDN() + "=" + role);

            NameParser parser = initCtx.getNameParser("");

            Name userdn = parser.parse(person.getNameInNamespace());

            // remove the person from the role
            Util.modifyMember(userdn, roleCtx, DirContext.REMOVE_ATTRIBUTE);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Remove a usergroup from a global
     * role of a script, publication or section
     *
     * @param group
     *                 UserGroup who should be removed.
     * @param pubid
     *                 The publication id for the object to check.
     * @param objectType
     *                 The type of object.
     * @param role
     *                 The global role from which this user
     *                 must be removed.
     * @throws NamingException
     *                 Naming exception if any error accured at the LDAP server.
     */
    public final void removeUserGroupFromGlobalRole(
        UserGroup group,
        int pubid,
        int objectType,
        String role)
        throws NamingException {

        DirContext initCtx = mPool.get();
        try {

            // Root in this case is root for entire acl structure on this
            // publication.
            String globalContainer =
                LDAPSchema.getContainerRDN()
                    + "="
                    + PropertyManager
                        .getInstance()
                        .getProp("globalSection", false)
                    + ","
                    + Util.getRoot(objectType, pubid);

            String userPath = Util.getLDAPPath(group);
            DirContext usergroup = (DirContext) initCtx.lookup(userPath);

            DirContext container = (DirContext) initCtx.lookup(globalContainer);

            DirContext roleCtx =
                (DirContext) container.lookup(
                    LDAPSchema.getGroupRDN() + "=" + role);

            NameParser parser = initCtx.getNameParser("");

            Name userdn = parser.parse(usergroup.getNameInNamespace());

            Util.modifyMember(userdn, roleCtx, DirContext.REMOVE_ATTRIBUTE);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Checks whether a member has a global role.
     *
     * @param user
     *                 Member to check.
     * @param pubid
     *                 The publication id for the object to check.
     * @param objectType
     *                 The type of object. (Script, Publication, Section, etc..)
     * @param role
     *                 The global role to check.
     * @return boolean The member has the global role
     * @throws NamingException
     *                 Naming exception if any error accured at the LDAP server.
     */
    public final boolean hasGlobalRole(
        Member user,
        int pubid,
        int objectType,
        String role)
        throws NamingException {

        DirContext initCtx = mPool.get();
        try {

            String globalContainer =
                LDAPSchema.getContainerRDN()
                    + "="
                    + PropertyManager
                        .getInstance()
                        .getProp(
                            "globalSection",
                            false)
                    + ","
                    + Util.getRoot(objectType, pubid);

            DirContext container =
                (DirContext) initCtx.lookup(globalContainer);

            return hasRole(user, container, role);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Checks whether a member is listed in a role group directly under the given container. A
     * missing role group, or one without a member attribute, yields false. Other naming errors
     * propagate.
     */
    public final boolean hasRole(Member user,
            DirContext container,
            String role)
            throws NamingException {

        if (cat.isDebugEnabled()) {
            cat.debug("Checking if person: "
                + user.getName() + " has role: " + role + " on ctx: "
                + container.getNameInNamespace());
        }

        DirContext initCtx = mPool.get();
        DirContext roleCtx = null;
        try {
            try {
                // Only NameNotFoundException means "no such role". Any other lookup failure
                // reaches the caller.
                roleCtx = (DirContext) container.lookup(LDAPSchema.getGroupRDN() + "=" + role);
            } catch (NameNotFoundException nnfe) {
                if (cat.isDebugEnabled()) {
                    cat.debug("Person is not authorized");
                }
                return false;
            }

            String memberRoot = "";
            // Any Member that is not a UserGroup is cast to Person, so a Member of some other kind
            // fails here with a ClassCastException.
            if (user instanceof UserGroup) {
                memberRoot = PropertyManager.getInstance().getUserGroupRoot(
                                         (UserGroup) user);
            } else {
                memberRoot = PropertyManager.getInstance().getUserRoot((Person) user);
            }

            String memberPath = Util.getLDAPPath(user);
            Name name = new CompositeName(Util.getRdn(memberPath));
            DirContext memberRootCtx = (DirContext) initCtx.lookup(memberRoot);

            Attributes attributes = roleCtx.getAttributes("");
            Attribute member = attributes.get(
                PropertyManager.getInstance().getGroupAttribute());

            if (member == null) {
                if (cat.isDebugEnabled()) {
                    cat.debug("Person is not authorized");
                }
                return false;
            }

            NameParser parser = memberRootCtx.getNameParser("");
            // The candidate DN is the member's RDN plus the full DN of its member root. With RDN
            // uid=u1 and root ou=users,o=x this gives uid=u1,ou=users,o=x. Both sides are parsed
            // by the same parser, so the match is a Name comparison rather than a string
            // comparison.
            Name checkMember = parser.parse(name + "," + memberRootCtx.getNameInNamespace());

            if (cat.isDebugEnabled()) {
                cat.debug("Check member: " + checkMember);
            }

            NamingEnumeration ne = member.getAll();

            Name nextMember = null;
            while (ne.hasMore()) {
                nextMember = parser.parse((String) ne.next());
                if (cat.isDebugEnabled()) {
                    cat.debug("Next member: " + nextMember);
                }

                if (nextMember.equals(checkMember)) {
                    if (cat.isDebugEnabled()) {
                        cat.debug("Memeber is authorized");
                    }
                    return true;
                }
            }

            if (cat.isDebugEnabled()) {
                cat.debug("Person is not authorized");
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
        return false;
    }

    /**
     * Helper method. Reads contents
     * of a collection of roles and returns this as a list.
     *
     * @param resultEnum The list of roles.
     * @return Collection List of all of the  roles that this object has.
     */
    public final Collection getRoles(NamingEnumeration resultEnum)
        throws NamingException {

        Collection roles = new ArrayList();

        while (resultEnum.hasMore()) {

            SearchResult container = (SearchResult) resultEnum.next();

            // trim of the rdn for the name
            String role = Util.trimName(container.getName());

            roles.add(role);
        }

        return roles;
    }

    /**
     * Checks whether an object has no role groups on the ldap server.
     *
     * @param ioo
     *                 IOObject to check.
     * @return boolean The object has no roles on the ldap server.
     */
    public final boolean isEmpty(IOObject ioo) throws NamingException {

        if (cat.isDebugEnabled()) {
            cat.debug("Checking if ioObject: " + ioo.getHashKey() + " is empty on ldap server.");
        }

        // Any role group directly under the object counts, whatever its members.
        if (getRoles(ioo).size() > 0) {
            if (cat.isDebugEnabled()) {
                cat.debug("ioObject is not empty.");
            }
            return false;
        } else {
            if (cat.isDebugEnabled()) {
                cat.debug("ioObject is empty.");
            }
            return true;
        }
    }

    /**
     * Look into the ldap server to check if a certain node already
     * exists or not.
     *
     * @param ldapPath The path in the ldap server that should be checked
     * @return boolean The node exists in ldap
     */
    public final boolean exists(String ldapPath)
        throws NamingException {

        DirContext initCtx = mPool.get();
        // Only NameNotFoundException means "does not exist"; other naming errors propagate to the
        // caller.
        try {
            initCtx.lookup(
                ldapPath);

            return true;
        } catch (NameNotFoundException nnfe) {
            if (cat.isDebugEnabled()) {
                cat.debug("Checking if node with dn: "
                    + ldapPath + " exists on the ldap server. Node did NOT exist.");
            }
            return false;
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Creates a role group in a given container with the person as
     * its first member.
     *
     * @param personDN
     *                 An identifier for a person.
     * @param containerCtx
     *                 Container that must take the group.
     * @param roleName
     *                 Name of the role to create.
     * @param pubId
     *                 The publication ID (for creating groups from config files)
     * @throws NamingException
     *                 Invalid person or container.
     */
    public final void createRoleGroup(
        String personDN,
        DirContext containerCtx,
        String roleName,
        int pubId)
        throws NamingException {

        DirContext initCtx = mPool.get();
        try {

            // options
            Attributes attributes = new BasicAttributes(true);

            Attribute objclass = new BasicAttribute("objectclass");
            String objCls =
                PropertyManager
                    .getInstance()
                    .getProp(
                        "roleObjectClass",
                        pubId,
                        false);

            // The roleObjectClass property is a comma-separated list, and each token becomes one
            // objectclass value. For example, top,groupOfNames gives two values. Tokens are not
            // trimmed.
            StringTokenizer tokenizer =
                new StringTokenizer(
                    objCls,
                    ",");
            while (tokenizer.hasMoreTokens()) {
                objclass.add(tokenizer.nextToken());
            }

            // The naming attribute value uses the group RDN key, the same key the entry name
            // below is built from.
            Attribute cn =
                new BasicAttribute(LDAPSchema.getGroupRDN());
            cn.add(roleName);

            Attribute member =
                new BasicAttribute(
                    PropertyManager.getInstance().getGroupAttribute());
            member.add(personDN);

            LDAPConverter converter = LDAPConverterImpl.getInstance();

            // On ActiveDirectory the group also needs a name unique within the container, stored
            // under the attribute mapped from userName.
            if (PropertyManager.getInstance().getServer().equals("ActiveDirectory")) {

                String user = converter.getLDAPKey("userName");

                if (cat.isDebugEnabled()) {
                    cat.debug("Username has LDAP attribute key: " + user);
                }

                Attribute adUserName = new BasicAttribute(user);

                // ActiveDirectory needs a unique name for the group
                adUserName.add(
                        Util.getUniqueNodeName(
                                roleName,
                                containerCtx,
                                "group"));

                attributes.put(adUserName);
            }

            attributes.put(objclass);
            attributes.put(cn);
            attributes.put(member);

            Name name =
                new CompositeName(
                    (LDAPSchema.getGroupRDN() + "=" + roleName));

            if (cat.isDebugEnabled()) {
                cat.debug(
                    "Creating context "
                        + name.toString()
                        + " with attributes: "
                        + attributes);
            }

            // Fails if an entry with this name already exists in the container.
            containerCtx.createSubcontext(name, attributes);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Method isLastMember.
     *
     * @param ioo        The member to check
     * @param role        The role to check on
     * @param containerCtx        The current context
     * @return boolean        Is true if ioo is the last member of the role, false otherwise
     * @throws NamingException        If role does not exist
     */
    public final boolean isLastMember(
        IOObject ioo,
        DirContext containerCtx,
        String role)
        throws NamingException {

        if (cat.isDebugEnabled()) {
            cat.debug("Checking if IOObject: " + ioo.getHashKey()
                    + " is last member of role: " + role + " belonging to ctx: "
                    + containerCtx.getNameInNamespace());
        }

        // Throws NameNotFoundException if the role group does not exist; callers rely on this.
        DirContext roleCtx =
            (DirContext) containerCtx.lookup(LDAPSchema.getGroupRDN() + "=" + role);

        Attribute members =
            roleCtx.getAttributes("").get(PropertyManager.getInstance().getGroupAttribute());

        // A role group without a member attribute is reported as not having this object as its
        // last member. A warning is logged instead of throwing.
        if (members == null) {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn(roleCtx.getNameInNamespace() + " did not have any members. This context should have been removed.");
            }
            return false;
        }

        Collection memberNames = Util.getNameValuesFromStrings(members.getAll());

        NameParser parser = roleCtx.getNameParser("");
        Name name = parser.parse(Util.getLDAPPath(ioo, true));

        // True only when the attribute holds exactly one value and that value is this object's DN.
        // A single value belonging to someone else, or two values including this object, both give
        // false.
        if (members.size() == 1
            && memberNames.contains(name)) {

            if (cat.isDebugEnabled()) {
                cat.debug("IOObject is last member.");
            }
            return true;
        }

        if (cat.isDebugEnabled()) {
            cat.debug("IOObject is not last member.");
        }

        return false;
    }

    /**
      * Removes a role group from an object. Errors during the removal
      * are printed and ignored.
      *
      * @param ioo        The Object
      * @param role        The role to delete
      */
    public final void removeRole(IOObject ioo, String role) throws NamingException {

        DirContext initCtx = mPool.get();
        try {
            DirContext sectionCtx =
                (DirContext) initCtx.lookup(
                    Util.getLDAPPath(ioo));

            if (cat.isDebugEnabled()) {
                cat.debug("Removing role: " + Util.getLDAPRoleName(role)
                        + " from ctx: " + sectionCtx.getNameInNamespace());
            }

            // Removes only the role group entry named by getLDAPRoleName under the object's own
            // context.
            sectionCtx.destroySubcontext(
                Util.getLDAPRoleName(role));
        } catch (Exception ne) {
            ne.printStackTrace();
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Creates the catalog, section or publication roles.
     *
     * @param personDN
     *                 An identifier for a person.
     * @param containerCtx
     *                 Container that must take the group.
     * @param pubId
     *                 The publication Id.
     * @param objectType
     *                 The object type to create roles for
     * @throws NamingException
     *                 Invalid person or container.
     */
    public final void createRoleGroups(
        String personDN,
        DirContext containerCtx,
        int pubId,
        int objectType)
        throws NamingException {

        // Passing null as catalogType means type 4 falls back to section roles.
        createRoleGroups(personDN,
                         containerCtx,
                         pubId,
                         objectType,
                         null);
    }

    /**
     * Creates the catalog, section or publication roles.
     *
     * @param personDN
     *                 An identifier for a person.
     * @param containerCtx
     *                 Container that must take the group.
     * @param pubId
     *                 The publication Id.
     * @param objectType
     *                 The object type to create roles for
     * @param catalogType The catalog type (Image, Media or Link) selecting the catalog roles
     * @throws NamingException
     *                 Invalid person or container.
     */
    public final void createRoleGroups(
        String personDN,
        DirContext containerCtx,
        int pubId,
        int objectType,
        String catalogType)
        throws NamingException {

        List roles = null;

        neo.xredsys.auth.RoleManager rm =
            neo.xredsys.auth.RoleManager.getInstance();

        // Section roles are the fallback. They are used for unknown object types and for type 4
        // when catalogType is null or not one of Image, Media or Link.
        String roleType = "sections";
        switch (objectType) {

            // 2 selects section roles and 16 publication roles. 4 selects catalog roles by
            // catalogType.
            case IOAtom.OBJECTTYPE_SECTION :
                roleType = "sections";
                break;
            case IOAtom.OBJECTTYPE_PUBLICATION :
                roleType = "publication";
                break;
            case IOAtom.OBJECTTYPE_CATALOG :
                if ("Image".equals(catalogType)) {
                    roleType = "Image";
                } else if ("Media".equals(catalogType)) {
                    roleType = "Media";
                } else if ("Link".equals(catalogType)) {
                    roleType = "Link";
                }
                break;
            default :
                break;
        }

        roles = rm.getRoles(roleType);

        // With no role list for this type nothing is created; only a warning is logged.
        if (roles == null) {

            if (cat.isEnabledFor(Priority.WARN)) {

                cat.warn("Could not create roles for object of type: "
                        + objectType + ". RoleType was: " + roleType);
            }

            return;
        }

        Iterator roleIt = roles.iterator();
        // Groups are created one by one, so a failure stops the loop and leaves the earlier groups
        // in place.
        while (roleIt.hasNext()) {
            createRoleGroup(personDN, containerCtx, (String) roleIt.next(), pubId);
        }
    }
}
