/*
 * Maintains an LDAP tree of access-control containers and role groups for each publication: under
 * the publication's "aclRoot" property sits a container named by the publication id, which holds
 * root containers, each root holds entry containers, and each entry holds role groups whose group
 * attribute lists the full DNs of persons or user groups. Apart from getInstance, isEmpty and the
 * four person/group wrappers, each method borrows one DirContext from the shared ContextPool,
 * walks down that path by successive lookups, changes one level, and returns the context in a
 * finally block. Creation falls back upward: addRole creates a missing entry through addEntry, and
 * addEntry creates a missing root through addRoot, each nested call borrowing its own pooled
 * context. Removal works downward: a container's children go through LDAPUpdaterImpl.deleteSubCtxs
 * before it is destroyed, removing a role's last member removes the role, and removeRole also
 * drops an entry left with no role groups.
 */
package neo.xredsys.ldap;

import java.util.StringTokenizer;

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

import neo.xredsys.api.IOObject;
import neo.xredsys.api.Person;
import neo.xredsys.api.UserGroup;

import org.apache.log4j.Category;

public final class LDAPEntryUpdaterImpl implements LDAPEntryUpdater {

    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    private static LDAPEntryUpdater entryUpdater = null;
    public static final Category cat=Category.getInstance(LDAPEntryUpdaterImpl.class.getName());
    /**
     * One pool serves all methods; each borrowed context is put back in a finally block, so a
     * failed lookup or create does not keep it out of the pool.
     */
    private static final ContextPool mPool = ContextPool.getInstance();

    public static LDAPEntryUpdater getInstance() {

        if (entryUpdater == null) {
            // The second null check inside the class lock stops two threads that both saw null
            // from each creating an instance.
            synchronized (LDAPEntryUpdaterImpl.class) {
                if (entryUpdater == null) {
                    entryUpdater = new LDAPEntryUpdaterImpl();
                }
            }
        }

        return entryUpdater;

    }

    public void addRoot(Person member, int pubId, String rootName) throws NamingException {



        // Borrowed before the try, so if get itself throws there is nothing to return to the pool.
        DirContext initCtx = mPool.get();

        // With container RDN attribute A and rootName "news", this gives "A=news", relative to the
        // publication container.
        String rdn = LDAPSchema.getContainerRDN() + "=" + rootName;

        try {
            String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

            // One composite lookup reaches the publication container, e.g. pubId 7 gives
            // "A=7,<aclRoot>"; if it is missing, NameNotFoundException propagates and nothing is
            // created.
            DirContext rootCtx = ((DirContext)initCtx.lookup(LDAPSchema.getContainerRDN() + "=" + pubId + "," + aclRoot));
            String objCls = PropertyManager.getInstance().getProp("containerObjectClass", false);

            // create the attributes container
            Attribute objclass = new BasicAttribute("objectclass");
            // The containerObjectClass property is comma-separated; each token becomes one
            // objectclass value.
            StringTokenizer tokenizer = new StringTokenizer(objCls, ",");
            while (tokenizer.hasMoreTokens()) {
                objclass.add(tokenizer.nextToken());
            }

            // The true argument makes attribute IDs case-insensitive.
            Attributes attrs = new BasicAttributes(true);
            Attribute target = new BasicAttribute("ou");
            target.add(rootName);
            attrs.put(objclass);
            attrs.put(target);

            DirContext newCtx = rootCtx.createSubcontext(rdn, attrs);

            String global = PropertyManager.getInstance().getProp("globalSection", false);
            // target is the same Attribute object already held in attrs, so clearing and refilling
            // it changes the "ou" value in attrs from rootName to the global section name while
            // reusing the objectclass values.
            target.clear();
            target.add(global);
            String global_rdn = LDAPSchema.getContainerRDN() + "=" + global;
            // Each root created here gets a child container for the global section.
            newCtx.createSubcontext(global_rdn, attrs);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }

    }

    public void removeRoot(int pubId, String rootName) throws NamingException {



        DirContext initCtx = mPool.get();

        String rdn = LDAPSchema.getContainerRDN() + "=" + rootName;

        try {
            String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

            DirContext rootCtx = ((DirContext)initCtx.lookup(LDAPSchema.getContainerRDN() + "=" + pubId + "," + aclRoot));
            DirContext deleteCtx = (DirContext)rootCtx.lookup(rdn);
            // Children are cleared first because LDAP deletes only leaf entries; destroying a
            // non-empty root would fail.
            LDAPUpdaterImpl.getInstance().deleteSubCtxs(deleteCtx);

            rootCtx.destroySubcontext(rdn);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    public void addEntry(int pubId, String rootName, String entryName) throws NamingException {




        DirContext initCtx = mPool.get();
        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

        String pubAclRdn = LDAPSchema.getContainerRDN() + "=" + pubId;
        String rootRdn = LDAPSchema.getContainerRDN() + "=" + rootName;
        String entryNameRdn = LDAPSchema.getContainerRDN() + "=" + entryName;




        try {

            // The ACL root and the publication container are looked up in two steps here, while
            // addRoot reaches the publication container with a single composite name.
            DirContext aclRootCtx = (DirContext)initCtx.lookup(aclRoot);
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup(pubAclRdn);

            DirContext rootCtx = null;
            try {
                rootCtx = (DirContext)pubAclRootCtx.lookup(rootRdn);
            } catch (NameNotFoundException nnfe) {
                addRoot(null, pubId, rootName);
                rootCtx = (DirContext)pubAclRootCtx.lookup(rootRdn);
            }

            String objCls = PropertyManager.getInstance().getProp("containerObjectClass", false);

            // create the attributes container
            Attribute objclass = new BasicAttribute("objectclass");
            StringTokenizer tokenizer = new StringTokenizer(objCls, ",");
            while (tokenizer.hasMoreTokens()) {
                objclass.add(tokenizer.nextToken());
            }

            Attributes attrs = new BasicAttributes(true);
            Attribute target = new BasicAttribute("ou");
            target.add(entryName);
            attrs.put(target);
            attrs.put(objclass);

            // JNDI throws NameAlreadyBoundException if an entry with this name already exists.
            rootCtx.createSubcontext(entryNameRdn, attrs);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }

    }

    public void removeEntry(int pubId, String rootName, String entryName) throws NamingException {



        DirContext initCtx = mPool.get();
        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

        String pubAclRdn = LDAPSchema.getContainerRDN() + "=" + pubId;
        String rootRdn = LDAPSchema.getContainerRDN() + "=" + rootName;
        String entryNameRdn = LDAPSchema.getContainerRDN() + "=" + entryName;


        try {

            DirContext aclRootCtx = (DirContext)initCtx.lookup(aclRoot);
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup(pubAclRdn);
            DirContext rootCtx = (DirContext)pubAclRootCtx.lookup(rootRdn);
            // The entry must exist; any missing level raises NameNotFoundException before anything
            // is deleted.
            DirContext entryCtx = (DirContext)rootCtx.lookup(entryNameRdn);

            LDAPUpdaterImpl.getInstance().deleteSubCtxs(entryCtx);

            rootCtx.destroySubcontext(entryNameRdn);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }

    }

    public void addRole(Person member, int pubId, String rootName, String entryName, String roleName) throws NamingException {




        DirContext initCtx = mPool.get();
        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

        String pubAclRdn = LDAPSchema.getContainerRDN() + "=" + pubId;
        String rootRdn = LDAPSchema.getContainerRDN() + "=" + rootName;
        String entryNameRdn = LDAPSchema.getContainerRDN() + "=" + entryName;



        try {
            DirContext aclRootCtx = (DirContext)initCtx.lookup(aclRoot);
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup(pubAclRdn);
            // Only the entry is created on demand here; a missing root or publication container
            // makes the lookup throw.
            DirContext rootCtx = (DirContext)pubAclRootCtx.lookup(rootRdn);
            DirContext entryCtx = null;
            try {
                entryCtx = (DirContext)rootCtx.lookup(entryNameRdn);
            } catch (NameNotFoundException nnfe) {
                addEntry(pubId, rootName, entryName);
                entryCtx = (DirContext)rootCtx.lookup(entryNameRdn);
            }

            // The member's DN is its LDAP path followed by the base DN of the pooled context,
            // giving a full DN that is passed with the entry context to createRoleGroup.
            RoleManagerImpl.getInstance().createRoleGroup(Util.getLDAPPath(member) + "," + initCtx.getNameInNamespace(), entryCtx, roleName, pubId);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }

    }

    public void removeRole(int pubId, String rootName, String entryName, String roleName) throws NamingException {



        DirContext initCtx = mPool.get();
        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

        String pubAclRdn = LDAPSchema.getContainerRDN() + "=" + pubId;
        String rootRdn = LDAPSchema.getContainerRDN() + "=" + rootName;
        String entryNameRdn = LDAPSchema.getContainerRDN() + "=" + entryName;
        // Role groups are named by the group RDN attribute, not the container attribute used for
        // the levels above.
        String roleNameRdn = LDAPSchema.getGroupRDN() + "=" + roleName;

        try {

            DirContext aclRootCtx = (DirContext)initCtx.lookup(aclRoot);
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup(pubAclRdn);
            DirContext rootCtx = (DirContext)pubAclRootCtx.lookup(rootRdn);
            DirContext entryCtx = (DirContext)rootCtx.lookup(entryNameRdn);
            DirContext roleCtx = (DirContext)entryCtx.lookup(roleNameRdn);
            LDAPUpdaterImpl.getInstance().deleteSubCtxs(roleCtx);

            entryCtx.destroySubcontext(roleNameRdn);

            // The entry is removed only when it has no role groups left; isEmpty ignores children
            // of other kinds.
            if (isEmpty(entryCtx)) rootCtx.destroySubcontext(entryNameRdn);

        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    public void addPersonToRole(Person member, int pubId, String rootName, String entryName, String roleName) throws NamingException {

        addIOObjectToRole(member, pubId, rootName, entryName, roleName);
    }

    public void removePersonFromRole(Person member, int pubId, String rootName, String entryName, String roleName) throws NamingException {

        removeIOObjectFromRole(member, pubId, rootName, entryName, roleName);
    }

    public void addGroupToRole(UserGroup member, int pubId, String rootName, String entryName, String roleName) throws NamingException {

        addIOObjectToRole(member, pubId, rootName, entryName, roleName);
    }

    public void removeGroupFromRole(UserGroup member, int pubId, String rootName, String entryName, String roleName) throws NamingException {
        removeIOObjectFromRole(member, pubId, rootName, entryName, roleName);
    }

    /**
     * Unlike addRole, this has no fallback: the role group must already exist, or the lookup
     * throws NameNotFoundException.
     */
    public void addIOObjectToRole(IOObject member, int pubId, String rootName, String entryName, String roleName) throws NamingException {

        DirContext initCtx = mPool.get();
        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

        String pubAclRdn = LDAPSchema.getContainerRDN() + "=" + pubId;
        String rootRdn = LDAPSchema.getContainerRDN() + "=" + rootName;
        String entryNameRdn = LDAPSchema.getContainerRDN() + "=" + entryName;
        String roleNameRdn = LDAPSchema.getGroupRDN() + "=" + roleName;



        try {

            DirContext aclRootCtx = (DirContext)initCtx.lookup(aclRoot);
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup(pubAclRdn);
            DirContext rootCtx = (DirContext)pubAclRootCtx.lookup(rootRdn);
            DirContext entryCtx = (DirContext)rootCtx.lookup(entryNameRdn);
            DirContext roleCtx = (DirContext)entryCtx.lookup(roleNameRdn);


            Attributes attrs = new BasicAttributes();
            // The attribute ID comes from the configured group attribute; its single value is the
            // member's full DN, built the same way as in addRole.
            Attribute memberAttr = new BasicAttribute(PropertyManager.getInstance().getGroupAttribute());
            memberAttr.add(Util.getLDAPPath(member) + "," + initCtx.getNameInNamespace());
            attrs.put(memberAttr);

            // The empty name targets the role entry itself, and ADD_ATTRIBUTE adds the DN to the
            // existing values instead of replacing them.
            roleCtx.modifyAttributes("", DirContext.ADD_ATTRIBUTE, attrs);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }

    }

    public void removeIOObjectFromRole(IOObject member, int pubId, String rootName, String entryName, String roleName) throws NamingException {



        DirContext initCtx = mPool.get();

        if (cat.isDebugEnabled()) {
            cat.debug("Removing " + Util.getLDAPPath(member) + " from role: " + roleName);
        }

        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

        String pubAclRdn = LDAPSchema.getContainerRDN() + "=" + pubId;
        String rootRdn = LDAPSchema.getContainerRDN() + "=" + rootName;
        String entryNameRdn = LDAPSchema.getContainerRDN() + "=" + entryName;
        String roleNameRdn = LDAPSchema.getGroupRDN() + "=" + roleName;



        try {

            DirContext aclRootCtx = (DirContext)initCtx.lookup(aclRoot);
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup(pubAclRdn);
            DirContext rootCtx = (DirContext)pubAclRootCtx.lookup(rootRdn);
            DirContext entryCtx = (DirContext)rootCtx.lookup(entryNameRdn);
            DirContext roleCtx = (DirContext)entryCtx.lookup(roleNameRdn);


        	Attributes attrs = new BasicAttributes();
            Attribute memberAttr = new BasicAttribute(PropertyManager.getInstance().getGroupAttribute());
            memberAttr.add(Util.getLDAPPath(member) + "," + initCtx.getNameInNamespace());
            attrs.put(memberAttr);

            if (cat.isDebugEnabled()) {
                cat.debug("Removing from ctx: " + roleCtx.getNameInNamespace() + " with attributes: " + attrs);
            }

            // For the last member the whole role group is deleted instead of removing its value;
            // removeRole borrows another pooled context for this.
            if (RoleManagerImpl.getInstance().isLastMember(member, entryCtx, roleName)) {

                // last member destroy the whole role.
                removeRole(pubId, rootName, entryName, roleName);

                // removeRole may already have destroyed the entry when it held only this role, in
                // which case isEmpty on entryCtx raises the NameNotFoundException caught below.
                try {
                    if (isEmpty(entryCtx)) {
                        rootCtx.destroySubcontext(entryNameRdn);
                    }
                } catch (NameNotFoundException nnfe) {
                    // removeRole already removed the entry container with its last role group.
                }
            } else {
                // REMOVE_ATTRIBUTE with a value removes just that DN, so the role's other members
                // stay.
                roleCtx.modifyAttributes("", DirContext.REMOVE_ATTRIBUTE, attrs);
            }


        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    public void updateRoleName(int pubId, String rootName, String entryName, String oldRoleName, String newRoleName) throws NamingException {
        if (cat.isDebugEnabled()) {
            cat.debug("Updating role name.");
        }

        DirContext initCtx = mPool.get();
        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

        String pubAclRdn = LDAPSchema.getContainerRDN() + "=" + pubId;
        String rootRdn = LDAPSchema.getContainerRDN() + "=" + rootName;
        String entryNameRdn = LDAPSchema.getContainerRDN() + "=" + entryName;
        String oldRoleNameRdn = LDAPSchema.getGroupRDN() + "=" + oldRoleName;
        String newRoleNameRdn = LDAPSchema.getGroupRDN() + "=" + newRoleName;



        try {
            DirContext aclRootCtx = (DirContext)initCtx.lookup(aclRoot);
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup(pubAclRdn);
            DirContext rootCtx = (DirContext)pubAclRootCtx.lookup(rootRdn);
            DirContext entryCtx = (DirContext)rootCtx.lookup(entryNameRdn);

            // Source and target parent are the same entry, so the role group is renamed in place.
            LDAPUpdaterImpl.getInstance().moveRole(entryCtx, entryCtx, oldRoleNameRdn, newRoleNameRdn);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }

    }

    public void updateEntryName(int pubId, String rootName, String oldEntryName, String newEntryName) throws NamingException {


        DirContext initCtx = mPool.get();
        String aclRoot = PropertyManager.getInstance().getProp("aclRoot", pubId, true);

        String pubAclRdn = LDAPSchema.getContainerRDN() + "=" + pubId;
        String rootRdn = LDAPSchema.getContainerRDN() + "=" + rootName;
        String oldEntryNameRdn = LDAPSchema.getContainerRDN() + "=" + oldEntryName;
        String newEntryNameRdn = LDAPSchema.getContainerRDN() + "=" + newEntryName;



        try {
            DirContext aclRootCtx = (DirContext)initCtx.lookup(aclRoot);
            DirContext pubAclRootCtx = (DirContext)aclRootCtx.lookup(pubAclRdn);
            DirContext rootCtx = (DirContext)pubAclRootCtx.lookup(rootRdn);

            // Source and target parent are both the root, so the entry container is renamed in
            // place.
            LDAPUpdaterImpl.getInstance().moveEntry(rootCtx, rootCtx, oldEntryNameRdn, newEntryNameRdn);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Finds the entry's current container by its id instead of by its old name, then renames it to
     * the name Util.getName gives.
     */
    public void updateEntryName(LDAPEntry entry) throws NamingException {


        DirContext initCtx = mPool.get();

        try {
            String ioObjectPath = Util.getLDAPPath(entry);

            // drop last item which is the container's rdn.
            NameParser parser = initCtx.getNameParser("");
            Name ioObjectName = parser.parse(ioObjectPath);
            // JNDI LDAP names index from the right, so index size-1 is the leftmost RDN; e.g.
            // "x=1,y=2,z=3" becomes "y=2,z=3", the parent to search under.
            ioObjectName.remove(ioObjectName.size()-1);

            DirContext ioObjectRootPathCtx = (DirContext)initCtx.lookup(ioObjectName);

            SearchControls controls = new SearchControls();
            // An empty array asks for no attributes, so only names come back.
            controls.setReturningAttributes(new String[0]);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

            // For entry id 42 and container attribute A, the filter is "A=*(42)": any value ending
            // in the id in parentheses, searched through the whole subtree.
            NamingEnumeration enumeration = ioObjectRootPathCtx.search("", LDAPSchema.getContainerRDN() + "=*(" + entry.getId() + ")", controls);
            String oldName;
            try {
                // With no match nothing is renamed; the finally blocks still close the enumeration
                // and return the context.
                if (!enumeration.hasMore()) {
                    return;
                }

                SearchResult sectionRes = (SearchResult)enumeration.next();
                // Only the first match is used, and its name is relative to the search base, so it
                // can be passed to moveEntry on the same context.
                oldName = sectionRes.getName();
            } finally {
                enumeration.close();
            }

            LDAPUpdaterImpl.getInstance().moveEntry(ioObjectRootPathCtx, ioObjectRootPathCtx, oldName, Util.getName(entry));
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Returns true when containerCtx has no direct child carrying the group RDN attribute, e.g. a
     * search filter of "(G=*)" for group attribute G; deeper descendants and other kinds of child
     * are not counted.
     */
    private static boolean isEmpty(DirContext containerCtx) throws NamingException {
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
        controls.setReturningAttributes(new String[0]);

        NamingEnumeration resultEnum = containerCtx.search("", "(" + LDAPSchema.getGroupRDN() +"=*)", controls);
        try {
            return !resultEnum.hasMore();
        } finally {
            resultEnum.close();
        }


    }

}
