/*
 * Keeps an LDAP tree in step with the publishing model. It creates and removes per-publication
 * containers under the configured publication and ACL roots, person entries, user groups, section
 * and catalog containers with role groups, and the member values that link them through the
 * configured group attribute. Every operation borrows a DirContext from the shared ContextPool and
 * returns it in a finally block. Creation steps catch NameAlreadyBoundException and reuse the
 * existing node, so they can be re-run. Removing the last member of a group through modifyMember
 * destroys that group, and also its parent if the parent is left empty. The publication structure
 * from createPublicationCtx must exist before the default section, catalog, publication and
 * user-group methods run; reproducePublication shows the full order.
 */
package neo.xredsys.ldap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import neo.util.StringUtil;
import neo.xredsys.Publication;
import neo.xredsys.api.Catalog;
import neo.xredsys.api.CatalogTransaction;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonImpl;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.PublicationImpl;
import neo.xredsys.api.Section;
import neo.xredsys.api.SectionTransaction;
import neo.xredsys.api.Type;
import neo.xredsys.api.TypeManager;
import neo.xredsys.api.UserGroup;
import neo.xredsys.api.UserGroupTransaction;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Single-instance implementation of LDAPUpdater. Its only state is static: the logger, the
 * instance, the cached class object and the context pool.
 */
public final class LDAPUpdaterImpl implements LDAPUpdater {
    /**
     * Logger named after the class. The class object is resolved through the cached field and
     * classForName, the same way getInstance does it.
     */
    public static final Category cat = Category.getInstance((LDAPUpdaterImpl.ldapUpdaterImplClass == null ? (ldapUpdaterImplClass = classForName("neo.xredsys.ldap.LDAPUpdaterImpl")) : LDAPUpdaterImpl.ldapUpdaterImplClass).getName());
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees either null or a
     * fully constructed instance.
     */
    private static volatile LDAPUpdater lu;
    /**
     * Shared pool used by every method, including the static ones. It is assigned only by the
     * constructor, so static callers such as removeAllLooseReferences need getInstance to have run
     * first, or mPool is still null.
     */
    private static ContextPool mPool = null;

    /**
     * Lazily filled cache of this class's Class object. getInstance also uses it as the monitor
     * for creating the instance.
     */
    static Class ldapUpdaterImplClass;


    /**
     * Private constructor; obtains the context pool.
     */
    private LDAPUpdaterImpl() {
        // The pool is assigned into a static field from the constructor. getInstance runs the
        // constructor at most once, so the pool is fetched once.
        mPool = ContextPool.getInstance();
    }


    /**
     * Double-checked creation of the single instance. The first null test avoids locking once the
     * instance exists; the second test, inside the lock, stops two threads that both saw null from
     * each building an instance.
     */
    public static LDAPUpdater getInstance() {
        if (lu == null) {
            Class clazz;
            // Resolves and caches the Class object used as the lock. A race here can only store
            // the same Class twice, which is harmless because both threads then lock the same
            // object.
            if ( ldapUpdaterImplClass == null ) {
                clazz = classForName( "neo.xredsys.ldap.LDAPUpdaterImpl" );
                ldapUpdaterImplClass = clazz;
            } else {
                clazz = ldapUpdaterImplClass;
            }
            synchronized(clazz) {
                if (lu == null) {
                    lu = new LDAPUpdaterImpl();
                }
            }
        }
        // Every caller receives the same instance, so all callers share the static pool.
        return lu;
    }


    /**
     * Wraps the publication in a neo.xredsys.api.Publication and delegates.
     */
    public final void createPublicationCtx(Publication pub) throws NamingException {
        createPublicationCtx(new PublicationImpl(pub));
    }


    /**
     * Creates publication contexts for new publication.
     */
    public final void createPublicationCtx(neo.xredsys.api.Publication pub) throws NamingException {
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        // Builds the chain root → {user root, ACL root, publication root} → per-publication
        // containers. Each level is created, or looked up when it already exists, so the next
        // level has a parent. For publication id 7 the same relative name, containerRDN plus "=7",
        // is created under both the publication root and the ACL root.
        try {
            // get drasatia root
            Name drasatiaRoot_name = null;
            DirContext drasatiaRoot_ctx = null;
            try {
                // The name is assigned before createSubCtx runs, so the catch block can look up
                // the existing node by that same name.
                drasatiaRoot_name =
                    new CompositeName(PropertyManager.getInstance().getProp("root", false));
                drasatiaRoot_ctx = createSubCtx(drasatiaRoot_name, initCtx, "container");
            } catch (NameAlreadyBoundException e) {
                cat.debug("Root already exists. ");
                // The root already exists. The later levels need its context as their parent, so
                // it is looked up rather than ignored.
                drasatiaRoot_ctx = (DirContext) initCtx.lookup(drasatiaRoot_name);
            }

            // get user root
            Name users_name = null;
            DirContext users_ctx = null;
            try {
                users_name =
                    new CompositeName(PropertyManager.getInstance().getProp("userRoot", false));
                users_ctx = createSubCtx(users_name, drasatiaRoot_ctx, "container");
            } catch (NameAlreadyBoundException e) {
                // The existing user root is reused. Its context is not used further in this
                // method, but the lookup still fails loudly if the name is bound to something
                // unexpected.
                users_ctx = (DirContext) drasatiaRoot_ctx.lookup(users_name);
            }

            // get acl root
            DirContext acl_ctx = null;
            Name acl_name = null;
            try {
                acl_name =
                    new CompositeName(PropertyManager.getInstance().getProp("aclRoot", false));
                acl_ctx = createSubCtx(acl_name, drasatiaRoot_ctx, "container");
            } catch (NameAlreadyBoundException e) {
                acl_ctx = (DirContext) drasatiaRoot_ctx.lookup(acl_name);
            }

            // get pubs root
            Name pubs_name = null;
            DirContext pubs_ctx = null;
            try {
                pubs_name =
                    new CompositeName(PropertyManager.getInstance().getProp("pubRoot", false));
                pubs_ctx = createSubCtx(pubs_name, drasatiaRoot_ctx, "container");
            } catch (NameAlreadyBoundException e) {
                pubs_ctx = (DirContext) drasatiaRoot_ctx.lookup(pubs_name);
            }

            // get pub pubs
            Name pub_pubs_name = new CompositeName(LDAPSchema.getContainerRDN() + "=" + pub.getId());
            try {
                createSubCtx(pub_pubs_name, pubs_ctx, "container");
            } catch (NameAlreadyBoundException e) {
            }

            // get pub acl
            Name pub_acl_name = new CompositeName(LDAPSchema.getContainerRDN() + "=" + pub.getId());
            // Second container with the same relative name under the ACL root. The default
            // section, catalog and publication methods later look up this node by its absolute
            // path.
            try {
                createSubCtx(pub_acl_name, acl_ctx, "container");
            } catch (NameAlreadyBoundException e) {
            }
        } finally {
            if (initCtx != null) {
                // Returns the borrowed context even when a NamingException escapes, so the pool
                // does not shrink on failures.
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Creates default contexts for all users belonging to publication with the "all users" attribute.
     */
    public final void createDefaultUsersAndGroupsCtx(Publication pub) throws NamingException {
        createDefaultUsersAndGroupsCtx(new PublicationImpl(pub));
    }


    /**
     * Creates default contexts for all users belonging to publication with the "all users" attribute.
     */
    public final void createDefaultUsersAndGroupsCtx(neo.xredsys.api.Publication pub) throws NamingException {
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        // Expects createPublicationCtx to have run, because the publication container is looked up
        // and not created here. Under it, the method adds the publication's user group, with the
        // publication administrator as initial member, and the container that later holds the user
        // groups.
        try {
            // create publication users and groups
            final Attribute[] administratorAsMember = new Attribute[1];
            administratorAsMember[0] =
                Util.administratorAttributeForPublication(pub);
            // get publication root
            Name pub_pubs_name =
                new CompositeName(LDAPSchema.getContainerRDN() + "=" + pub.getId());
            // Absolute path relative to the initial context: the publication's relative name, a
            // comma, then the full publication root returned by getProp with its second argument
            // true.
            DirContext pub_pubs_ctx =
                (DirContext) initCtx.lookup(pub_pubs_name + "," + PropertyManager.getInstance().getProp("pubRoot", true));

            String userPubRoot =
                PropertyManager.getInstance().getProp("userPubRoot", false);

            // The group's naming value comes from the configured userPubRoot, passed through
            // Util.trimName. createPerson later finds this group again through
            // getProp("userPubRoot", pubId, true).
            Name users_pubs_name =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + Util.trimName(userPubRoot));
            try {
                // An existing group is kept as it is. Its member list is not touched, so the
                // administrator is not added again.
                createSubCtx(users_pubs_name, pub_pubs_ctx, "group", administratorAsMember);
            } catch (NameAlreadyBoundException e) {
            }

            String userGroupPubRoot =
                PropertyManager.getInstance().getProp("userGroupRoot", false);
            Name groups_pubs_name =
                new CompositeName(LDAPSchema.getContainerRDN() + "=" + Util.trimName(userGroupPubRoot));
            try {
                // The user-group container is plain and gets no initial member. createUserGroupCtx
                // later creates groups beneath the path configured as userGroupRoot.
                createSubCtx(groups_pubs_name, pub_pubs_ctx, "container");
            } catch (NameAlreadyBoundException e) {
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Creates the external users group of the publication with the given person as its member.
     */
    private final void createDefaultExternalUsersCtx(neo.xredsys.api.Publication pub,
                                           Person member) throws NamingException {

        //get the initial directory context
        DirContext initCtx = null;
        // The context is borrowed inside try. If mPool.get throws, initCtx stays null and the
        // finally block skips returning it.
        try {
            initCtx = mPool.get();
            Attribute[] members = new Attribute[1];
            members[0] = new BasicAttribute(PropertyManager.getInstance().getGroupAttribute());
            // Full DN of the person: person RDN with the user name, then userRoot, root and the
            // base, joined by commas. For user name jdoe the value is
            // "<personRDN>=jdoe,<userRoot>,<root>,<base>". Because the base is included, it
            // matches member values built from getNameInNamespace elsewhere.
            members[0].add(LDAPSchema.getPersonRDN() + "=" + member.getUserName() + "," +
                            PropertyManager.getInstance().getProp("userRoot", false) + "," +
                            PropertyManager.getInstance().getProp("root", false) + "," +
                            PropertyManager.getInstance().getBase());
            Name pub_pubs_name =
                new CompositeName(LDAPSchema.getContainerRDN() + "=" + pub.getId());
            DirContext pub_pubs_ctx =
                (DirContext) initCtx.lookup(pub_pubs_name + "," + PropertyManager.getInstance().getProp("pubRoot", true));

            String userPubRoot =
                PropertyManager.getInstance().getProp("externalUserPubRoot", false);

            // The external group's naming value comes from externalUserPubRoot, which is also the
            // property createPerson and addPersonToPublication look up for non-privileged and
            // external people.
            Name users_pubs_name =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + Util.trimName(userPubRoot));
            try {
                // The person becomes the first member at creation. Callers therefore do not add
                // them again after calling this method.
                createSubCtx(users_pubs_name, pub_pubs_ctx, "group", members);
            } catch (NameAlreadyBoundException e) {
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Wraps the publication in a neo.xredsys.api.Publication and delegates.
     */
    public final void createDefaultSectionCtx(Publication pub) throws NamingException {
        createDefaultSectionCtx(new PublicationImpl(pub));
    }


    /**
     * Creates the sections container under the publication's ACL container and a global container
     * inside it carrying the section role groups. It then adds a container with role groups for
     * each existing section that does not inherit access. Unlike createPublicationCtx it catches
     * no NameAlreadyBoundException, so running it twice for one publication fails once the
     * sections container exists.
     */
    public final void createDefaultSectionCtx(neo.xredsys.api.Publication pub) throws NamingException {
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        try {
            // Built but not passed anywhere below. Role-group membership uses the administrator
            // attribute value fetched again in each createRoleGroups call.
            final Attribute[] administratorAsMember = new Attribute[1];
            administratorAsMember[0] =
                Util.administratorAttributeForPublication(pub);

            Name pub_acl_name =
                new CompositeName(LDAPSchema.getContainerRDN() + "=" + pub.getId());
            DirContext pub_acl_ctx =
                (DirContext) initCtx.lookup(pub_acl_name + ", " + PropertyManager.getInstance().getProp("aclRoot", true));

            String sectionRoot =
                PropertyManager.getInstance().getProp("sectionRoot", false);

            Name sections_name =
                new CompositeName(LDAPSchema.getContainerRDN() + "=" + Util.trimName(sectionRoot));

            // Both containers are created fresh. The global container is the parent for the
            // section-type role groups created just below.
            DirContext sections_ctx =
                createSubCtx(sections_name, pub_acl_ctx, "container");

            DirContext global_ctx =
                createSubCtx(new CompositeName(LDAPSchema.getContainerRDN() + "=" +
                            PropertyManager.getInstance().getProp("globalSection", false)), sections_ctx, "container");
            // The first argument is the single value of the administrator member attribute, cast
            // to String. RoleManagerImpl uses it as the initial member of each role group it
            // creates.
            RoleManagerImpl.getInstance()
                    .createRoleGroups((String) Util.administratorAttributeForPublication(pub).get(),
                    global_ctx, pub.getId(), IOAtom.OBJECTTYPE_SECTION);

            // Visible sections are combined with those of the "hidden" section type, so hidden
            // sections also get their own access nodes.
            Vector sections = IOAPI.getAPI().getObjectLoader().getSections(pub.getId());
            sections.addAll(IOAPI.getAPI().getObjectLoader().getSections(pub.getId(),
                    IOAPI.getAPI().getTypeManager().getType(Type.SectionType, "hidden").getId()));
            for (Enumeration enumeration = sections.elements(); enumeration.hasMoreElements(); ) {
                Section section = (Section) enumeration.nextElement();
                // A section that inherits access gets no container of its own. Its rights come
                // from higher in the tree.
                if (section.getInheritAccess()) {
                    continue;
                }
                // The section container is created from the section's transaction object, then
                // looked up by Util.getLDAPPath so role groups can be placed inside it.
                createSection((SectionTransaction) section.getTransactionObject());
                DirContext sectionCtx =
                    (DirContext) initCtx.lookup(Util.getLDAPPath(section));
                RoleManagerImpl.getInstance().createRoleGroups((String) Util.administratorAttributeForPublication(pub).get(),
                        sectionCtx, pub.getId(), IOAtom.OBJECTTYPE_SECTION);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Adds the publication-level global container directly under the publication's ACL container
     * and fills it with publication-type role groups. The ACL path uses the getProp overload that
     * takes the publication id. An existing global container makes createSubCtx throw
     * NameAlreadyBoundException, which is not caught.
     */
    public final void createDefaultPublicationCtx(neo.xredsys.api.Publication pub) throws NamingException {
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        try {
            String pub_acl_path =
                LDAPSchema.getContainerRDN() + "=" + pub.getId() + "," + PropertyManager.getInstance().getProp("aclRoot", pub.getId(), true);
            DirContext pub_acl_ctx =
                (DirContext) initCtx.lookup(pub_acl_path);

            // create global section structure
            DirContext global_ctx =
                createSubCtx(new CompositeName(LDAPSchema.getContainerRDN() + "=" +
                            PropertyManager.getInstance().getProp("globalSection", false)), pub_acl_ctx, "container");
            RoleManagerImpl.getInstance()
                    .createRoleGroups((String) Util.administratorAttributeForPublication(pub).get(),
                    global_ctx, pub.getId(), IOAtom.OBJECTTYPE_PUBLICATION);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Creates or reuses the container for one catalog type under the publication's ACL container,
     * then creates or reuses its global container and adds catalog role groups for that type. The
     * type name is resolved through TypeManager as an entity type, so the configured type's name,
     * not the literal argument, goes into the path string.
     */
    private void createCatalogCtx(neo.xredsys.api.Publication pub, DirContext pub_acl_ctx, String catalogRoot,
                                  String type) throws NamingException {
        final TypeManager tm = IOAPI.getAPI().getTypeManager();
        String root =
            LDAPSchema.getContainerRDN()
            + "="
            + tm.getType(Type.EntityType, type).getName()
            + ","
            + catalogRoot;
        // The container's relative name is containerRDN plus "=" plus Util.trimName of the
        // composed string, so its value is derived from the type-name part and the catalog root
        // together.
        Name name = new CompositeName(LDAPSchema.getContainerRDN() + "=" + Util.trimName(root));
        DirContext ctx = null;
        // add the container for this catalog type
        try {
            ctx = createSubCtx(name, pub_acl_ctx, "container");
        } catch (NameAlreadyBoundException e1) {
            // Reused when present, so this step can run again after a partial earlier run.
            ctx = (DirContext) pub_acl_ctx.lookup(name);
        }
        DirContext global_ctx =
            null;
        Name globalName = new CompositeName(LDAPSchema.getContainerRDN() + "=" +
                PropertyManager.getInstance().getProp("globalSection", false));
        try {
            global_ctx = createSubCtx(globalName, ctx, "container");
        } catch (NameAlreadyBoundException e) {
            global_ctx = (DirContext) ctx.lookup(globalName);
        }
        // The type string is passed on, so RoleManagerImpl can give the global role groups of each
        // catalog type their own identity.
        RoleManagerImpl.getInstance().createRoleGroups((String) Util.administratorAttributeForPublication(pub).get(),
                global_ctx, pub.getId(), IOAtom.OBJECTTYPE_CATALOG, type);
    }

    /**
     * Wraps the publication in a neo.xredsys.api.Publication and delegates.
     */
    public final void createDefaultCatalogCtx(Publication pub) throws NamingException {
        createDefaultCatalogCtx(new PublicationImpl(pub));
    }


    /**
     * Expects the publication's ACL container to exist. It prepares the Image, Media and Link
     * catalog containers, then gives every catalog of those three object types that does not
     * inherit access its own container with role groups.
     */
    public final void createDefaultCatalogCtx(neo.xredsys.api.Publication pub) throws NamingException {
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        try {
            final Attribute[] administratorAsMember = new Attribute[1];
            administratorAsMember[0] =
                Util.administratorAttributeForPublication(pub);
            Name pub_acl_name =
                new CompositeName(LDAPSchema.getContainerRDN() + "=" + pub.getId());
            DirContext pub_acl_ctx =
                (DirContext) initCtx.lookup(pub_acl_name + ", " + PropertyManager.getInstance().getProp("aclRoot", true));
            String catalogRoot =
                PropertyManager.getInstance().getProp("catalogRoot", false);

            // Order matters only for logging. The three calls are independent, and each tolerates
            // an existing container.
            createCatalogCtx(pub, pub_acl_ctx, catalogRoot, "Image");
            createCatalogCtx(pub, pub_acl_ctx, catalogRoot, "Media");
            createCatalogCtx(pub, pub_acl_ctx, catalogRoot, "Link");

            // Image catalogs are fetched first, then Media and Link catalogs are appended to the
            // same collection, so one loop covers all three.
            Collection catalogs = IOAPI.getAPI().getObjectLoader().getCatalogs(IOAtom.OBJECTTYPE_IMAGE, pub.getId());
            catalogs.addAll(IOAPI.getAPI().getObjectLoader().getCatalogs(IOAtom.OBJECTTYPE_MEDIA, pub.getId()));
            catalogs.addAll(IOAPI.getAPI().getObjectLoader().getCatalogs(IOAtom.OBJECTTYPE_LINK, pub.getId()));
            for (Iterator iter = catalogs.iterator(); iter.hasNext(); ) {
                Catalog catalog = (Catalog) iter.next();
                if (catalog.getInheritAccess()) {
                    continue;
                }
                // Catalog node creation is not guarded against NameAlreadyBoundException, so a
                // catalog that already has a node aborts the loop with that exception.
                createCatalog((CatalogTransaction) catalog.getTransactionObject());
                DirContext catalogCtx =
                    (DirContext) initCtx.lookup(Util.getLDAPPath(catalog));
                // Role groups are created with the catalog's own type name, matching the type
                // string used for the global groups in createCatalogCtx.
                RoleManagerImpl.getInstance().createRoleGroups((String) Util.administratorAttributeForPublication(pub).get(),
                        catalogCtx, pub.getId(), IOAtom.OBJECTTYPE_CATALOG, catalog.getType().getName());
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    private DirContext createSubCtx(Name name, DirContext ctx, String ctxType) throws NamingException {
        // A null attribute array means only objectclass and the naming attribute are set on the
        // new node.
        return createSubCtx(name, ctx, ctxType, null);
    }


    /**
     * Creates a container or group sub context with the configured object classes and the given extra attributes.
     */
    private static DirContext createSubCtx(Name name, DirContext ctx, String ctxType, Attribute[] attributes) throws NamingException {
        // The object classes depend on ctxType. "container" and "group" read their class lists
        // from configuration; any other value leaves only "top".
        String objCls = "top";
        Attributes attrs = new BasicAttributes(true);
        if (ctxType.equals("container")) {
            objCls =
                PropertyManager.getInstance().getProp("containerObjectClass", false);
        } else if (ctxType.equals("group")) {
            objCls =
                PropertyManager.getInstance().getProp("userGroupObjectClass", false);

            // When the configured server is "ActiveDirectory", groups also get sAMAccountName,
            // made unique from the name and parent context through Util.getUniqueNodeName.
            if (PropertyManager.getInstance().getServer().equals("ActiveDirectory")) {
                if (cat.isDebugEnabled()) {
                    cat.debug("Setting sam");
                }
                Attribute sam = new BasicAttribute("sAMAccountName");
                sam.add(Util.getUniqueNodeName(name.toString(), ctx, ctxType));
                attrs.put(sam);
            }
        }
        Attribute objclass = new BasicAttribute("objectclass");
        // The configured value is a comma-separated list, each token becoming one objectclass
        // value. A setting of "top,organizationalUnit" gives two values; an empty setting gives an
        // objectclass attribute with no values.
        StringTokenizer tokenizer = new StringTokenizer(objCls, ",");
        while (tokenizer.hasMoreTokens()) {
            objclass.add(tokenizer.nextToken());
        }
        attrs.put(objclass);

        // The naming attribute is split at the first "=". For "ou=Global" it becomes attribute ou
        // with value Global. A name without "=" gets no naming attribute and relies on the server
        // to supply one.
        int equalsSign = name.toString().indexOf("=");
        if (equalsSign != -1) {
            Attribute primaryName = new BasicAttribute(name.toString().substring(0, equalsSign));
            primaryName.add(name.toString().substring(equalsSign +
                    1));
            attrs.put(primaryName);
        }

        // Extra attributes are added last. The attribute set ignores case, so an extra attribute
        // with an id already present replaces it; an extra objectclass would override the
        // configured classes.
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                attrs.put(attributes[i]);
            }
        }

        if (cat.isDebugEnabled()) cat.debug("Creating context " + name + " with attributes: " + attrs);
        // Creates the node in ctx. NameAlreadyBoundException is not handled here; the callers
        // decide whether an existing node is acceptable.
        return ctx.createSubcontext(name, attrs);
    }


    /**
     * Creates a person as non-privileged, so that it is added to the external users group of the publication
     * instead of the user group.
     */
    public final String createExternalPerson(PersonTransaction pt) throws NamingException, IllegalOperationException {
        // The flag must be set before createPerson, which reads isPrivileged to pick the external
        // users group rather than the user group.
        pt.setPrivileged(false);
        return createPerson(pt);
    }


    /**
     * Creates a person entry in ldap directory.
     *
     * @return The personUrl value
     */
    public final String createPerson(PersonTransaction pt) throws NamingException, IllegalOperationException {
        // The entry is created first. If the group step below throws, the person entry stays in
        // the directory without the membership.
        String personUrl = createPersonCtx(pt);

        DirContext initCtx = null;
        try {
            initCtx = mPool.get();
            final int pubId = pt.getOwnerPublicationId();

            // add person to the user group or external user group of the publication
            String userPubPath = null;
            // Non-privileged people go to the group at externalUserPubRoot and privileged ones to
            // the group at userPubRoot, both resolved for the owner publication.
            if (!pt.isPrivileged()) {
                userPubPath = PropertyManager.getInstance().getProp("externalUserPubRoot", pubId, true);
            } else {
                userPubPath = PropertyManager.getInstance().getProp("userPubRoot", pubId, true);
            }
            try {
                final DirContext pubCtx =
                    (DirContext) initCtx.lookup(userPubPath);
                // The member value is the full DN returned by createPersonCtx, so it matches
                // values built from getNameInNamespace in the removal methods.
                modifyMember(personUrl, pubCtx, DirContext.ADD_ATTRIBUTE);
            } catch (NameNotFoundException nnfe) {
                // The external users group does not exist yet, so it is created with this person
                // as its first member. That covers the membership without a separate add.
                if (!pt.isPrivileged()) {
                    if (cat.isInfoEnabled()) cat.info("Creating new user group ExternalUsers");
                    neo.xredsys.api.Publication pub = IOAPI.getAPI().getObjectLoader().getPublication(pt.getOwnerPublicationId());
                    this.createDefaultExternalUsersCtx(pub, pt);
                } else if (pt.getUserName() != null && pt.getUserName().indexOf("_admin") >= 0) {
                    if (cat.isDebugEnabled()) cat.debug("No need to add admin user to 'User' group. User will be added when group is created.");
                } else {
                    // throw exception
                    if (cat.isEnabledFor(Priority.ERROR)) cat.error("Error when trying to find user root under publication with id: " + pt.getOwnerPublicationId() + ". Turn on debug for further information.");
                    if (cat.isDebugEnabled()) cat.debug("Details: ", nnfe);
                    // Any other privileged person needs the user group to exist already, so the
                    // lookup failure is rethrown after logging.
                    throw nnfe;
                }
            }
            return personUrl;
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Builds a person entry under the owner publication's user root from the transaction's
     * modified attributes, the configured person object classes and the naming attribute, and
     * returns the new entry's full DN. With the "ActiveDirectory" server setting it uses a fresh
     * context from the secure factory instead of the pool.
     */
    public final String createPersonCtx(PersonTransaction pt) throws NamingException, IllegalOperationException {
        // get the initial directory context
        String personUrl = "";
        DirContext initCtx = null;
        // Records whether the context came from the pool, so finally hands back only pooled
        // contexts and not the one from the secure factory.
        boolean usedPool = false;
        try {
            if (PropertyManager.getInstance().getServer().equals("ActiveDirectory")) {
                initCtx = InitialContextFactoryImpl.getSecureInstance().createInitialContext();
            } else {
                usedPool = true;
                initCtx = mPool.get();
            }
            final String userRoot = PropertyManager.getInstance().getProp("userRoot", pt.getOwnerPublicationId(), true);
            if (cat.isDebugEnabled()) cat.debug("User root: " + userRoot);

            // The user root is looked up as an absolute path relative to the initial context.
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);

            Attributes attrs = new BasicAttributes(true);
            Attribute objclass = new BasicAttribute("objectclass");
            String objCls = PropertyManager.getInstance().getProp("personObjectClass", pt.getOwnerPublicationId(), false);
            StringTokenizer tokenizer = new StringTokenizer(objCls, ",");
            while (tokenizer.hasMoreTokens()) {
                objclass.add(tokenizer.nextToken());
            }

            // Attributes come from getAttr, which keeps only modified keys that have an LDAP key
            // and a non-null value.
            Collection attr = getAttr(pt);
            Iterator it = attr.iterator();
            while (it.hasNext()) {
                Attribute attrib = (Attribute) it.next();
                if (attrib != null) {
                    attrs.put(attrib);
                }
            }
            // objectclass is put after the transaction's attributes. The set ignores case, so it
            // replaces any same-named attribute that getAttr returned.
            attrs.put(objclass);
            String rdnValue = pt.getUserName();

            // Without a user name the RDN value comes from Util.getFakeUserName, so every person
            // still gets a distinct, non-empty name.
            if (rdnValue == null || rdnValue.equals("")) {
                rdnValue = Util.getFakeUserName(pt);
            }

            Name name =
                new CompositeName(LDAPSchema.getPersonRDN() + "=" + rdnValue);
            Attribute cn = new BasicAttribute(LDAPSchema.getPersonRDN());
            cn.add(rdnValue);

            //Addons for ActiveDirectory
            if (PropertyManager.getInstance().getServer().equals("ActiveDirectory")) {

                // Directory-specific attributes are set only for the "ActiveDirectory" server
                // setting. sAMAccountName is added only when there is no real user name and takes
                // the same generated name as the RDN.
                Attribute userAccountControl = new BasicAttribute("userAccountControl");

                userAccountControl.add("66048");
                attrs.put(userAccountControl);
                if (pt.getUserName() == null || "".equals(pt.getUserName())) {
                    String userName = Util.getFakeUserName(pt);
                    Attribute fakeUserName = new BasicAttribute("sAMAccountName");
                    fakeUserName.add(userName);
                    attrs.put(fakeUserName);
                }
            }
            // The naming attribute is put last, so its value always equals the RDN value even if
            // getAttr returned an attribute with the same id.
            attrs.put(cn);
            if (cat.isDebugEnabled()) cat.debug("Creating person " + name + " with attributes: " + attrs);
            DirContext personContext = personRootCtx.createSubcontext(name, attrs);
            // The result is the new entry's full DN, including the base. createPerson and the role
            // methods store this form as a member value.
            personUrl = personContext.getNameInNamespace();
        } catch (OperationNotSupportedException onse) {
            if (cat.isEnabledFor(Priority.WARN)) cat.warn("Exception caught: " + onse);
            if (cat.isDebugEnabled()) cat.debug("Exception details: ", onse);
            throw new IllegalOperationException("Tried to create a person with an illegal attribute. This is probably a result of the password not fulfilling the LDAP passord policy requirements.");
        } finally {
            if (initCtx != null && usedPool) {
                mPool.put(initCtx);
            }
            if (PropertyManager.getInstance().getServer().equals("ActiveDirectory")) {
                try {
                    InitialContextFactoryImpl.getSecureInstance().createInitialContext();
                } catch (Exception e) {
                    if (cat.isDebugEnabled()) cat.debug("Closed old context.");
                }
            }
        }
        return personUrl;
    }


    /**
     * Moves an entry one level deep. It creates a container named newName under to, copies every
     * direct child of the old entry into it with that child's attributes, then deletes the old
     * entry's subtree and the entry itself. Grandchildren are not copied; deleteSubCtxs removes
     * them along with the old entry.
     */
    public final void moveEntry(DirContext from, DirContext to, String oldName, String newName) throws NamingException {
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        try {
            final DirContext oldEntryCtx = (DirContext) from.lookup(oldName);

            // The initial context's parser turns newName into a Name in directory syntax, so a
            // value such as "ou=New" is treated as one RDN and not as a composite path.
            NameParser parser = initCtx.getNameParser("");
            Name newEntryName = parser.parse(newName);

            // The children are listed before the new container exists. That matters only when from
            // and to are the same parent, where the new container is not a child of the old entry
            // anyway.
            NamingEnumeration oldRoleEnum = oldEntryCtx.list("");

            final DirContext newEntryCtx = createSubCtx(newEntryName, to, "container");

            while (oldRoleEnum.hasMore()) {
                NameClassPair rolePair = (NameClassPair) oldRoleEnum.next();
                DirContext roleCtx =
                    (DirContext) oldEntryCtx.lookup(rolePair.getName());

                // Each copy keeps the child's relative name, taken from the first RDN of its full
                // DN, and all its attributes, including member values.
                newEntryCtx.createSubcontext(Util.getRdn(roleCtx.getNameInNamespace()), roleCtx.getAttributes(""));
            }
            deleteSubCtxs(oldEntryCtx);

            // The old entry is destroyed only after its children are gone, because LDAP servers
            // refuse to delete an entry that still has children.
            from.destroySubcontext(Util.getRdn(oldEntryCtx.getNameInNamespace()));
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }



    /**
     * Moves a single role group. It copies the old group's attributes without the group naming
     * attribute into a new entry named newName under to, then destroys the old one. Dropping the
     * old naming value keeps it from conflicting with the value carried by newName.
     */
    public final void moveRole(DirContext from, DirContext to, String oldName, String newName) throws NamingException {
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        try {
            final DirContext oldRoleCtx = (DirContext) from.lookup(oldName);

            NameParser parser = initCtx.getNameParser("");
            Name newRoleName = parser.parse(newName);

            Attributes attrs = oldRoleCtx.getAttributes("");
            attrs.remove(LDAPSchema.getGroupRDN());

            to.createSubcontext(newRoleName, attrs);

            from.destroySubcontext(Util.getRdn(oldRoleCtx.getNameInNamespace()));
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Applies the transaction's modified attributes to the existing person entry. Non-empty values
     * replace the stored attribute; empty or null values remove it entirely. Read-only
     * password-state attributes are skipped. Replacements are sent before removals, and each
     * request is sent only when it holds at least one attribute.
     */
    public final void updatePersonCtx(PersonTransaction pt) throws NamingException {
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        try {
            final String userRoot = PropertyManager.getInstance().getUserRoot(pt);
            DirContext userRootCtx =
                (DirContext) initCtx.lookup(userRoot);

            final Set modifiedAttrs = pt.getModifiedAttrs();
            final Iterator modIt = modifiedAttrs.iterator();
            // Both sets ignore case, so two modified keys that map to the same LDAP key only
            // differ in case collapse into one entry.
            final Attributes replaceAttrs = new BasicAttributes(true);
            final Attributes removeAttrs = new BasicAttributes(true);
            while (modIt.hasNext()) {
                final String name = (String) modIt.next();
                if (isReadOnlyAttribute(name)) {
                    continue;
                }
                // Model attribute names are translated to LDAP attribute ids through the
                // converter.
                final String ldapKey = LDAPConverterImpl.getInstance().getLDAPKey(name);
                final Attribute attribute = new BasicAttribute(ldapKey);
                // Values are cast to String, so a modified attribute holding another type fails
                // here with ClassCastException.
                final String value = (String) pt.getAttribute(name);
                if (StringUtil.isEmpty(value)) {
                    removeAttrs.put(attribute);

                    if (cat.isDebugEnabled()) cat.debug("Remove attribute " + name + "(" + ldapKey + ").");
                } else {
                    attribute.add(value);

                    replaceAttrs.put(attribute);

                    if (cat.isDebugEnabled()) cat.debug("Replace attribute " + name + "(" + ldapKey + ")" + " with value " + value);
                }
            }
            if (cat.isDebugEnabled()) cat.debug("Adding: " + Util.getRdn(pt) + " to " + userRoot);

            // The person entry is found relative to the user root through its RDN from
            // Util.getRdn.
            final DirContext personCtx = (DirContext) userRootCtx.lookup(Util.getRdn(pt));
            if (replaceAttrs.size() > 0) {
                personCtx.modifyAttributes("", DirContext.REPLACE_ATTRIBUTE, replaceAttrs);
            }
            if (removeAttrs.size() > 0) {
                personCtx.modifyAttributes("", DirContext.REMOVE_ATTRIBUTE, removeAttrs);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    private boolean isReadOnlyAttribute(String attribute) {
        // Empty names count as read-only, so they are skipped instead of being translated and
        // sent.
        if (StringUtil.isEmpty(attribute)) {
            return true;
        }
        final List attributes = getReadOnlyAttributes();
        // The name is lower-cased before lookup, so "pwdChangedTime" matches "pwdchangedtime".
        return attributes.contains(attribute.toLowerCase());
    }


    private List getReadOnlyAttributes() {
        // The list is built anew on every call and holds only lower-case ids, matching the
        // lower-cased lookup in isReadOnlyAttribute.
        final List attributes = new ArrayList();
        attributes.add("pwdfailuretime");
        attributes.add("pwdaccountlockedtime");
        attributes.add("pwdchangedtime");
        attributes.add("pwdexpirationwarned");
        attributes.add("pwdgraceusetime");
        attributes.add("pwdhistory");
        attributes.add("pwdreset");

        return attributes;
    }


    /**
     * Creates a user grop entry in ldap.
     */
    public final void createUserGroupCtx(UserGroupTransaction gt, Person member) throws NamingException {

        // get the initial directory context
        final DirContext initCtx = mPool.get();
        // Only the user-group root lookup runs under the try, so the borrowed context goes back to
        // the pool even when the root is missing. The group is then built on the looked-up root
        // context.
        final String userGroupRoot =
            PropertyManager.getInstance().getProp("userGroupRoot", gt.getOwnerPublicationId(), true);
        DirContext userGroupRootCtx = null;
        try {
            userGroupRootCtx = (DirContext) initCtx.lookup(userGroupRoot);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
        Attributes attributes = new BasicAttributes(true);
        Attribute objclass = new BasicAttribute("objectclass");
        String objCls = PropertyManager.getInstance().getProp("userGroupObjectClass", gt.getOwnerPublicationId(), false);
        StringTokenizer tokenizer = new StringTokenizer(objCls, ",");
        while (tokenizer.hasMoreTokens()) {
            objclass.add(tokenizer.nextToken());
        }
        // The group gets its naming attribute and objectclass, plus sAMAccountName for the
        // "ActiveDirectory" server setting, all with the group name as value.
        Attribute cn = new BasicAttribute(LDAPSchema.getGroupRDN());
        //Addon for ActiveDirectory
        if (PropertyManager.getInstance().getServer().equals("ActiveDirectory")) {

            Attribute sam = new BasicAttribute("sAMAccountName");
            sam.add(gt.getName());
            attributes.put(sam);
        }
        cn.add(gt.getName());
        attributes.put(cn);

        attributes.put(objclass);
        // The group starts with the given person as member, using the full DN from
        // Util.getLDAPPath(member, true).
        Attribute initialMember = new BasicAttribute(PropertyManager.getInstance().getGroupAttribute());
        initialMember.add(Util.getLDAPPath(member,true));
        attributes.put(initialMember);
        Name name =
            new CompositeName(LDAPSchema.getGroupRDN() + "=" + gt.getName());
        // An existing group of the same name makes this throw NameAlreadyBoundException; nothing
        // here catches it.
        userGroupRootCtx.createSubcontext(name, attributes);
    }


    /**
     * Adds a person to a user group. The member value is the person's RDN, a comma, and the full
     * name of the person's user root context, for example "<person RDN>,<user root DN>". The group
     * is found as groupRDN equal to the group name under the group's user-group root.
     */
    public final void addUserToGroup(Person person, UserGroup group) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userRoot = PropertyManager.getInstance().getUserRoot(person);
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);
            Name name = new CompositeName(Util.getRdn(person));
            final String userGroupRoot = PropertyManager.getInstance().getUserGroupRoot(group);
            Name groupName =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + group.getName());
            DirContext groupCtx =
                (DirContext) initCtx.lookup(groupName + "," + userGroupRoot);
            // The value built here must equal the one removeUserFromGroup builds, or the later
            // removal will not match it.
            final String member = name + "," + personRootCtx.getNameInNamespace();
            modifyMember(member, groupCtx, DirContext.ADD_ATTRIBUTE);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }

    /**
     * Classifies the object by its LDAP path. For sections, user groups and catalogs it writes
     * only a debug line; any other object type throws IllegalOperationException. The directory is
     * not changed here; the role-specific overload does the removal.
     */
    public final void removeUserFromIOObject(Person person, IOObject ioObject) throws NamingException, IllegalOperationException {
        String path = Util.getLDAPPath(ioObject);
        if (cat.isDebugEnabled()) cat.debug("Trying to get ldapPath from ioObject: " + ioObject.getHashKey());
        int objectType = Util.getObjectType(path);
        switch (objectType) {
            case IOAtom.OBJECTTYPE_SECTION:
                if (cat.isDebugEnabled()) cat.debug("Removing person: " + person.getGenericName() + " from section " + Util.handleSpecialCharacters(((Section) ioObject).getName()));
                break;
            case IOAtom.OBJECTTYPE_USERGROUP:
                if (cat.isDebugEnabled()) cat.debug("Removing person: " + person.getGenericName() + " from group " + ((UserGroup) ioObject).getName());
                break;
            case IOAtom.OBJECTTYPE_CATALOG:
                if (cat.isDebugEnabled()) cat.debug("Removing person: " + person.getGenericName() + " from catalog " + Util.handleSpecialCharacters(((Catalog) ioObject).getName()));
                break;
            default:
                throw new IllegalOperationException("Error when trying to remove person from IOObject. IOObject of type: " + objectType + " is not on ldap server.");
        }
    }


    /**
     * Removes the person's member value from the user group, built the same way as in
     * addUserToGroup. When it is the group's last member, modifyMember destroys the group, and
     * also its parent container if that leaves the container empty.
     */
    public final void removeUserFromGroup(Person person, UserGroup group) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userRoot = PropertyManager.getInstance().getUserRoot(person);
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);
            Name name = new CompositeName(Util.getRdn(person));
            final String userGroupRoot = PropertyManager.getInstance().getUserGroupRoot(group);
            Name groupName =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + group.getName());
            DirContext groupCtx =
                (DirContext) initCtx.lookup(groupName + "," + userGroupRoot);
            final String member = name + "," + personRootCtx.getNameInNamespace();
            modifyMember(member, groupCtx, DirContext.REMOVE_ATTRIBUTE);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Removes the person from every role that RoleManagerImpl reports for the catalog, one role at
     * a time, through the role-specific overload.
     */
    public final void removeUserFromCatalog(Person person, Catalog catalog) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            Collection roles = RoleManagerImpl.getInstance().getRoles(catalog);
            for (Iterator iter = roles.iterator(); iter.hasNext(); ) {
                String role = (String) iter.next();
                removeUserFromCatalog(person, catalog, role);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Adds a section container under the owner publication's section root. The borrowed context
     * goes back to the pool right after the root lookup. The node value is the processed section
     * name followed by the id in parentheses, so a section with id 12 ends in "(12)". The id keeps
     * sections with equal names apart.
     */
    public final void createSection(SectionTransaction section) throws NamingException {
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        final String sectionPath =
            PropertyManager.getInstance().getProp("sectionRoot", section.getOwnerPublicationId(), true);
        if (cat.isDebugEnabled()) {
            cat.debug("Adding new section to ldap tree.");
            cat.debug("sectionPath: " + sectionPath);
        }
        DirContext sectionCtx = null;
        try {
            sectionCtx = (DirContext) initCtx.lookup(sectionPath);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }

        Attributes attributes = new BasicAttributes(true);
        Attribute objclass = new BasicAttribute("objectclass");
        String objCls = PropertyManager.getInstance().getProp("sectionObjectClass", section.getOwnerPublicationId(), false);
        StringTokenizer tokenizer = new StringTokenizer(objCls, ",");
        while (tokenizer.hasMoreTokens()) {
            objclass.add(tokenizer.nextToken());
        }
        // The naming attribute holds the same value as the RDN, as the server expects for the
        // entry's naming value.
        Attribute ou = new BasicAttribute(LDAPSchema.getContainerRDN());
        ou.add(Util.handleSpecialCharacters(section.getName()) + "(" + section.getId() + ")");
        attributes.put(ou);
        attributes.put(objclass);
        Name name =
            new CompositeName(LDAPSchema.getContainerRDN() + "=" + Util.handleSpecialCharacters(section.getName()) + "(" + section.getId() + ")");
        sectionCtx.createSubcontext(name, attributes);
    }


    private void createIOObject(IOTransaction transaction) throws NamingException, IllegalOperationException {
        // Dispatches on the transaction's type. Persons go through createPerson, so they also join
        // a publication group; unrecognised types only produce a warning, and the caller's next
        // lookup of the node then fails.
        if (transaction instanceof PersonTransaction) {
            createPerson((PersonTransaction) transaction);
        } else if (transaction instanceof SectionTransaction) {
            createSection((SectionTransaction) transaction);
        } else if (transaction instanceof CatalogTransaction) {
            createCatalog((CatalogTransaction) transaction);
        } else if (cat.isEnabledFor(Priority.WARN)) {
            cat.warn("Could not create IOObject. Object was: " + transaction.getHashKey());
        }
    }


    private void deleteIOObject(IOTransaction transaction) throws NamingException {
        // Persons and sections have delete paths. Catalog transactions, like any other type, only
        // log a warning.
        if (transaction instanceof PersonTransaction) {
            deleteUser((Person) transaction);
        } else if (transaction instanceof SectionTransaction) {
            deleteSection((SectionTransaction) transaction);
        } else if (cat.isEnabledFor(Priority.WARN)) {
            cat.warn("Could not delete IOObject. Object was: " + transaction.getHashKey());
        }
    }


    /**
     * Adds a catalog container under the container of its type inside the owner publication's
     * catalog root. The type is matched case-insensitively against image, media and link. Any
     * other type leaves catRoot empty, and a lookup of the empty name yields the initial context
     * itself, so the node lands there.
     */
    public final void createCatalog(CatalogTransaction catalog) throws NamingException {
        if (cat.isDebugEnabled()) cat.debug("Inserting catalog with name: " + Util.handleSpecialCharacters(catalog.getName()) + " into LDAP tree.");
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        try {
            final TypeManager tm = IOAPI.getAPI().getTypeManager();
            String catalogRoot =
                PropertyManager.getInstance().getProp("catalogRoot", catalog.getOwnerPublicationId(), true);
            String catRoot = "";
            if (cat.isDebugEnabled()) {
                cat.debug("catType: " + catalog.getType().getName());
                cat.debug("image: image");
                cat.debug("media: media");
            }

            // The stored type name can differ in case from the TypeManager name used in the path,
            // for example "image" against the entity type "Image".
            String catType = catalog.getType().getName();
            if (catType.equalsIgnoreCase("image")) {
                catRoot =
                    LDAPSchema.getContainerRDN() + "=" + tm.getType(Type.EntityType, "Image").getName() + "," + catalogRoot;
            } else if (catType.equalsIgnoreCase("media")) {
                catRoot =
                    LDAPSchema.getContainerRDN() + "=" + tm.getType(Type.EntityType, "Media").getName() + "," + catalogRoot;
            } else if (catType.equalsIgnoreCase("link")) {
                catRoot =
                    LDAPSchema.getContainerRDN() + "=" + tm.getType(Type.EntityType, "Link").getName() + "," + catalogRoot;
            }
            if (cat.isDebugEnabled()) cat.debug("catalogRoot: " + catRoot);

            DirContext catalogCtx =
                (DirContext) initCtx.lookup(catRoot);

            Attributes attributes = new BasicAttributes(true);
            Attribute objclass = new BasicAttribute("objectclass");
            // Uses the configured container object classes without the publication-specific
            // overload, the same classes createSubCtx uses for containers.
            String objCls = PropertyManager.getInstance().getProp("containerObjectClass", false);
            StringTokenizer tokenizer = new StringTokenizer(objCls, ",");
            while (tokenizer.hasMoreTokens()) {
                objclass.add(tokenizer.nextToken());
            }

            Attribute ou = new BasicAttribute(LDAPSchema.getContainerRDN());
            // Value format matches createSection: processed name plus the id in parentheses.
            ou.add(Util.handleSpecialCharacters(catalog.getName()) + "(" + catalog.getId() + ")");
            attributes.put(ou);
            attributes.put(objclass);
            Name name =
                new CompositeName(LDAPSchema.getContainerRDN() + "=" + Util.handleSpecialCharacters(catalog.getName()) + "(" + catalog.getId() + ")");
            catalogCtx.createSubcontext(name, attributes);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Deletes a catalog's container and everything under it. The type container is located with
     * the catalog's raw type name, not through TypeManager as in createCatalog. An
     * InvalidNameException is logged and swallowed, so a catalog whose path cannot be formed does
     * not fail the caller.
     */
    public final void deleteCatalog(CatalogTransaction catalog) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            String catalogRoot =
                PropertyManager.getInstance().getProp("catalogRoot", catalog.getOwnerPublicationId(), true);
            String catRoot =
                LDAPSchema.getContainerRDN() + "=" + catalog.getType().getName() + "," + catalogRoot;

            DirContext catalogRootCtx =
                (DirContext) initCtx.lookup(catRoot);
            String url = Util.getLDAPPath(catalog);
            if (cat.isDebugEnabled()) cat.debug("Trying to delete catalog: " + url);
            // The catalog's relative name is rebuilt from its LDAP path through Util.trimName,
            // using the same container RDN.
            String catalogName = Util.trimName(url);
            if (cat.isDebugEnabled()) cat.debug("Deleting catalog with cn: " + catalogName);
            Name name =
                new CompositeName(LDAPSchema.getContainerRDN() + "=" + catalogName);
            try {
                // Children go first because LDAP refuses to delete an entry that still has
                // children. A missing catalog is tolerated here, but the destroySubcontext that
                // follows still runs.
                deleteSubCtxs((Context) catalogRootCtx.lookup(name));
            } catch (NameNotFoundException nfe) {

            }
            catalogRootCtx.destroySubcontext(name);
        } catch (InvalidNameException ine) {
            if (cat.isEnabledFor(Priority.INFO)) cat.warn("Catalog was not found on LDAP server. Turn on debug for further information.");
            if (cat.isDebugEnabled()) cat.debug("Exception details: ", ine);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Grants a person a role on a section, creating the section node first if it does not exist. A
     * missing role group is created with the person as its first member. An existing role group
     * gets the person's DN added, built from the RDN and the user root's full name.
     */
    public final void addUserToSection(Person person, Section section, String role) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userRoot = PropertyManager.getInstance().getUserRoot(person);
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);
            Name name = new CompositeName(Util.getRdn(person));
            DirContext roleCtx;
            String sectionPath = Util.getLDAPPath(section);
            String rolePath =
                LDAPSchema.getGroupRDN() + "=" + role + "," + sectionPath;
            if (cat.isDebugEnabled()) {
                cat.debug("sectionPath: " + sectionPath);
                cat.debug("rolePath: " + rolePath);
            }
            // createSection runs only when RoleManagerImpl reports the path absent, so
            // NameAlreadyBoundException is avoided in normal use.
            if (!RoleManagerImpl.getInstance().exists(Util.getLDAPPath(section))) {
                if (cat.isDebugEnabled()) cat.debug("Section " + Util.handleSpecialCharacters(Util.handleSpecialCharacters(section.getName())) + " did not exist on ldap server. Creating section.");
                createSection((SectionTransaction) section.getTransactionObject());
            }
            DirContext sectionCtx =
                (DirContext) initCtx.lookup(sectionPath);
            if (!RoleManagerImpl.getInstance().exists(rolePath)) {
                if (cat.isDebugEnabled()) cat.debug("Role " + role + " did not exist under section " + Util.handleSpecialCharacters(section.getName()) + " on ldap server. Creating role.");
                // The new role group is created under the section's context with the person's full
                // DN as initial member, so no separate add is needed.
                RoleManagerImpl.getInstance()
                        .createRoleGroup(Util.getLDAPPath(person, true), sectionCtx, role, section.getOwnerPublicationId());
            } else {
                roleCtx =
                    (DirContext) initCtx.lookup(rolePath);
                final String member = name + "," + personRootCtx.getNameInNamespace();
                modifyMember(member, roleCtx, DirContext.ADD_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Same flow as addUserToSection, but the member is the group's DN: groupRDN equal to the group
     * name, then the full name of the group's root. The role group is looked up relative to the
     * section context.
     */
    public final void addUserGroupToSection(UserGroup userGroup, Section section, String role) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userGroupRoot =
                PropertyManager.getInstance().getUserGroupRoot(userGroup);
            DirContext userGroupRootCtx =
                (DirContext) initCtx.lookup(userGroupRoot);
            Name name =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + userGroup.getName());
            DirContext roleCtx;
            String sectionPath = Util.getLDAPPath(section);
            String rolePath =
                LDAPSchema.getGroupRDN() + "=" + role + "," + sectionPath;
            if (cat.isDebugEnabled()) {
                cat.debug("sectionPath: " + sectionPath);
                cat.debug("rolePath: " + rolePath);
            }
            if (!RoleManagerImpl.getInstance().exists(Util.getLDAPPath(section))) {
                if (cat.isDebugEnabled()) cat.debug("Section " + Util.handleSpecialCharacters(section.getName()) + " did not exist on ldap server. Creating section.");
                createSection((SectionTransaction) section.getTransactionObject());
            }
            DirContext sectionCtx =
                (DirContext) initCtx.lookup(sectionPath);
            if (!RoleManagerImpl.getInstance().exists(rolePath)) {
                if (cat.isDebugEnabled()) cat.debug("Role " + role + " did not exist under section " + Util.handleSpecialCharacters(section.getName()) + " on ldap server. Creating role.");
                RoleManagerImpl.getInstance()
                        .createRoleGroup(Util.getLDAPPath(userGroup, true), sectionCtx, role, section.getOwnerPublicationId());
            } else {
                roleCtx =
                    (DirContext) sectionCtx.lookup(LDAPSchema.getGroupRDN() + "=" + role);
                final String member = name + "," + userGroupRootCtx.getNameInNamespace();
                modifyMember(member, roleCtx, DirContext.ADD_ATTRIBUTE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw (NamingException) e;
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Removes a group's member value from a section role. When the group is the role's last
     * member, the role is removed through RoleManagerImpl instead, and the section node is deleted
     * once it has no roles left.
     */
    public final void removeUserGroupFromSection(UserGroup userGroup, Section section, String role) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userGroupRoot =
                PropertyManager.getInstance().getUserGroupRoot(userGroup);
            DirContext userGroupRootCtx =
                (DirContext) initCtx.lookup(userGroupRoot);
            Name name =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + userGroup.getName());
            DirContext roleCtx;
            String sectionPath = Util.getLDAPPath(section);
            String rolePath =
                LDAPSchema.getGroupRDN() + "=" + role + "," + sectionPath;
            if (cat.isDebugEnabled()) {
                cat.debug("sectionPath: " + sectionPath);
                cat.debug("rolePath: " + rolePath);
            }
            // verify whether if this is the last member
            DirContext sectionCtx =
                (DirContext) initCtx.lookup(sectionPath);
            // The last-member check runs on the section context before any change, which picks
            // between removing the whole role and removing just one value.
            if (RoleManagerImpl.getInstance().isLastMember(userGroup, sectionCtx, role)) {


                RoleManagerImpl.getInstance().removeRole(section, role);
                // if last role, remove section.
                if (RoleManagerImpl.getInstance().isEmpty(section)) {
                    deleteSection((SectionTransaction) section.getTransactionObject());
                }


            } else {
                roleCtx =
                    (DirContext) initCtx.lookup(rolePath);
                final String member = name + "," + userGroupRootCtx.getNameInNamespace();
                modifyMember(member, roleCtx, DirContext.REMOVE_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Nests one user group inside another by adding the inner group's DN to the outer group's
     * member attribute. Each group's root is looked up on its own, because the two groups can sit
     * under different roots.
     */
    public final void addUserGroupToUserGroup(UserGroup userGroup, UserGroup intoGroup) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userGroupRoot =
                PropertyManager.getInstance().getUserGroupRoot(userGroup);
            final String userGroupRoot2 =
                PropertyManager.getInstance().getUserGroupRoot(intoGroup);

            DirContext userGroupRootCtx =
                (DirContext) initCtx.lookup(userGroupRoot);
            DirContext userGroupRootCtx2 =
                (DirContext) initCtx.lookup(userGroupRoot2);
            Name name =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + userGroup.getName());
            Name into =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + intoGroup.getName());
            final DirContext userGroupCtx =
                (DirContext) userGroupRootCtx2.lookup(into);
            // The inner group's DN is its group RDN plus the full name of its own root, the same
            // form removeUserGroupFromUserGroup builds.
            final String member = name + "," + userGroupRootCtx.getNameInNamespace();
            modifyMember(member, userGroupCtx, DirContext.ADD_ATTRIBUTE);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Removes the nesting added by addUserGroupToUserGroup. If the inner group was the outer
     * group's only member, modifyMember destroys the outer group, and its parent too if that
     * leaves the parent empty.
     */
    public final void removeUserGroupFromUserGroup(UserGroup userGroup, UserGroup intoGroup) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userGroupRoot =
                PropertyManager.getInstance().getUserGroupRoot(userGroup);
            final String userGroupRoot2 =
                PropertyManager.getInstance().getUserGroupRoot(intoGroup);
            DirContext userGroupRootCtx =
                (DirContext) initCtx.lookup(userGroupRoot);
            DirContext userGroupRootCtx2 =
                (DirContext) initCtx.lookup(userGroupRoot2);
            Name name =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + userGroup.getName());
            Name into =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + intoGroup.getName());
            final DirContext userGroupCtx =
                (DirContext) userGroupRootCtx2.lookup(into);
            final String member = name + "," + userGroupRootCtx.getNameInNamespace();
            modifyMember(member, userGroupCtx, DirContext.REMOVE_ATTRIBUTE);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Removes the person from each role that RoleManagerImpl reports for the section, one call per
     * role to the role-specific overload.
     */
    public final void removeUserFromSection(Person person, Section section) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            Collection roles = RoleManagerImpl.getInstance().getRoles(section);
            for (Iterator iter = roles.iterator(); iter.hasNext(); ) {
                String role = (String) iter.next();
                removeUserFromSection(person, section, role);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Removes the person from one section role. If the person is the role's last member, the role
     * is removed and the section node is deleted once it has no roles. Otherwise only the person's
     * member value, built from the RDN and the user root's full name, is removed.
     */
    public final void removeUserFromSection(Person person, Section section, String role) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            if (cat.isDebugEnabled()) cat.debug("Removing user from section role.");
            final String userRoot = PropertyManager.getInstance().getUserRoot(person);
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);

            Name name = new CompositeName(Util.getRdn(person));
            DirContext roleCtx;
            // verify only for last member. if last role, remove section.
            String sectionPath = Util.getLDAPPath(section);
            String rolePath =
                LDAPSchema.getGroupRDN() + "=" + role + "," + sectionPath;
            if (cat.isDebugEnabled()) {
                cat.debug("sectionPath: " + sectionPath);
                cat.debug("rolePath: " + rolePath);
            }
            DirContext sectionCtx =
                (DirContext) initCtx.lookup(sectionPath);
            // Checked before any change, because removing the last value through modifyMember
            // would destroy the group by itself.
            if (RoleManagerImpl.getInstance().isLastMember(person, sectionCtx, role)) {
                RoleManagerImpl.getInstance().removeRole(section, role);
                // if last role, remove section.
                if (RoleManagerImpl.getInstance().isEmpty(section)) {
                    deleteSection((SectionTransaction) section.getTransactionObject());
                }
            } else {
                roleCtx =
                    (DirContext) initCtx.lookup(rolePath);
                final String member = name + "," + personRootCtx.getNameInNamespace();
                modifyMember(member, roleCtx, DirContext.REMOVE_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Generic version of addUserToSection for any object with an LDAP path. A missing node is
     * created through createIOObject, which supports persons, sections and catalogs, and then the
     * role group is created or extended.
     */
    public final void addUserToIOObject(Person person, IOObject ioObject, String role) throws NamingException, IllegalOperationException {
        final DirContext initCtx = mPool.get();
        try {
            final String userRoot = PropertyManager.getInstance().getUserRoot(person);
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);
            Name name = new CompositeName(Util.getRdn(person));
            DirContext roleCtx;
            // The role group path is groupRDN equal to the role, a comma, then the object's path,
            // for example "<groupRDN>=editor,<object path>".
            String ioObjectPath = Util.getLDAPPath(ioObject);
            String rolePath =
                LDAPSchema.getGroupRDN() + "=" + role + "," + ioObjectPath;
            if (!RoleManagerImpl.getInstance().exists(ioObjectPath)) {
                if (cat.isDebugEnabled()) cat.debug("IOObject: " + ioObject.getHashKey() + " did not exist on ldap server. Creating IOObject.");
                createIOObject(ioObject.getTransactionObject());
            }
            DirContext ioObjectCtx =
                (DirContext) initCtx.lookup(ioObjectPath);
            if (!RoleManagerImpl.getInstance().exists(rolePath)) {
                if (cat.isDebugEnabled()) cat.debug("Role " + role + " did not exist under IOObject " + ioObject.getHashKey() + " on ldap server. Creating role.");
                RoleManagerImpl.getInstance()
                        .createRoleGroup(Util.getLDAPPath(person, true), ioObjectCtx, role, ioObject.getOwnerPublicationId());
            } else {
                roleCtx =
                    (DirContext) initCtx.lookup(rolePath);
                final String member = name + "," + personRootCtx.getNameInNamespace();
                modifyMember(member, roleCtx, DirContext.ADD_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Adds a person or user group to a role on an entry. The member DN is the member's LDAP path
     * followed by the initial context's full name, so the base is appended once. A missing entry
     * node is created first; a missing role group is created with this DN as its first member.
     */
    public final void addMemberToEntry(Member member, LDAPEntry entry, String role) throws NamingException, IllegalOperationException {
        final DirContext initCtx = mPool.get();
        try {
            String memberRootPath = "";
            if (member instanceof Person) {
                memberRootPath = PropertyManager.getInstance().getUserRoot((Person) member);
            } else if (member instanceof UserGroup) {
                memberRootPath = PropertyManager.getInstance().getUserGroupRoot((UserGroup) member);
            }
            DirContext roleCtx;
            String memberPath = Util.getLDAPPath(member);
            if (cat.isDebugEnabled()) cat.debug("Adding member with path: " + memberPath + " to entry");
            // getNameInNamespace of the initial context supplies the base, turning the relative
            // path from Util.getLDAPPath into a full DN.
            final String memberDN = memberPath + "," + initCtx.getNameInNamespace();
            String entryPath = Util.getLDAPPath(entry);
            String rolePath =
                LDAPSchema.getGroupRDN() + "=" + role + "," + entryPath;
            if (!RoleManagerImpl.getInstance().exists(entryPath)) {
                if (cat.isDebugEnabled()) cat.debug("Entry: " + entry.getHashKey() + " did not exist on ldap server. Creating Entry.");
                createIOObject(entry.getTransactionObject());
            }
            DirContext entryCtx =
                (DirContext) initCtx.lookup(entryPath);
            if (!RoleManagerImpl.getInstance().exists(rolePath)) {
                if (cat.isDebugEnabled()) cat.debug("Role " + role + " did not exist under entry " + entry.getHashKey() + " on ldap server. Creating role.");
                RoleManagerImpl.getInstance().createRoleGroup(memberDN, entryCtx, role, entry.getOwnerPublicationId());
            } else {
                roleCtx =
                    (DirContext) initCtx.lookup(rolePath);
                modifyMember(memberDN, roleCtx, DirContext.ADD_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Removes a person or user group from a role on an entry. The last member causes role removal
     * and, once the entry has no roles, deletion of the entry node. Otherwise only the member's
     * DN, built from its RDN and its root's full name, is removed.
     */
    public final void removeMemberFromEntry(Member member, LDAPEntry entry, String role) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            if (cat.isDebugEnabled()) cat.debug("Removing member from IOObject role.");

            // A member that is neither a Person nor a UserGroup keeps the empty path. Looking up
            // the empty name returns the initial context, so its DN would be built against the
            // base.
            String memberRootPath = "";
            if (member instanceof Person) {
                memberRootPath = PropertyManager.getInstance().getUserRoot((Person) member);
            } else if (member instanceof UserGroup) {
                memberRootPath = PropertyManager.getInstance().getUserGroupRoot((UserGroup) member);
            }
            DirContext memberRootCtx =
                (DirContext) initCtx.lookup(memberRootPath);

            Name name = new CompositeName(Util.getRdn(member));
            DirContext roleCtx;
            // verify only for last member. if last role, remove entry.
            String entryPath = Util.getLDAPPath(entry);
            String rolePath =
                LDAPSchema.getGroupRDN() + "=" + role + "," + entryPath;
            if (cat.isDebugEnabled()) {
                cat.debug("entry: " + entryPath);
                cat.debug("rolePath: " + rolePath);
            }
            DirContext entryCtx =
                (DirContext) initCtx.lookup(entryPath);
            if (RoleManagerImpl.getInstance().isLastMember(member, entryCtx, role)) {
                RoleManagerImpl.getInstance().removeRole(entry, role);
                // if last role, remove entry.
                if (RoleManagerImpl.getInstance().isEmpty(entry)) {
                    // Entry deletion dispatches on the transaction type; only person and section
                    // transactions are actually deleted.
                    deleteIOObject(entry.getTransactionObject());
                }
            } else {
                roleCtx =
                    (DirContext) initCtx.lookup(rolePath);
                final String memberDn = name + "," + memberRootCtx.getNameInNamespace();
                modifyMember(memberDn, roleCtx, DirContext.REMOVE_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Removes a person from one role on any object with an LDAP path. It follows the same
     * last-member rule as removeUserFromSection, and an object with no roles left goes through
     * deleteIOObject.
     */
    public final void removeUserFromIOObject(Person person, IOObject ioObject, String role) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            if (cat.isDebugEnabled()) cat.debug("Removing user from IOObject role.");
            final String userRoot = PropertyManager.getInstance().getUserRoot(person);
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);

            Name name = new CompositeName(Util.getRdn(person));
            DirContext roleCtx;
            // verify only for last member. if last role, remove the object.
            String ioObjectPath = Util.getLDAPPath(ioObject);
            String rolePath =
                LDAPSchema.getGroupRDN() + "=" + role + "," + ioObjectPath;
            if (cat.isDebugEnabled()) {
                cat.debug("ioObjectPath: " + ioObjectPath);
                cat.debug("rolePath: " + rolePath);
            }
            DirContext ioObjectCtx =
                (DirContext) initCtx.lookup(ioObjectPath);
            if (RoleManagerImpl.getInstance().isLastMember(person, ioObjectCtx, role)) {


                RoleManagerImpl.getInstance().removeRole(ioObject, role);
                // if last role, remove the object.
                if (RoleManagerImpl.getInstance().isEmpty(ioObject)) {
                    deleteIOObject(ioObject.getTransactionObject());
                }


            } else {
                roleCtx =
                    (DirContext) initCtx.lookup(rolePath);
                final String member = name + "," + personRootCtx.getNameInNamespace();
                modifyMember(member, roleCtx, DirContext.REMOVE_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Grants a person a role on a catalog. The catalog node is created first if it is missing. A
     * missing role group is created with the person's full DN as first member; an existing one,
     * found relative to the catalog context, gets the person's DN added.
     */
    public final void addUserToCatalog(Person person, Catalog catalog, String role) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userRoot = PropertyManager.getInstance().getUserRoot(person);
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);
            Name name = new CompositeName(Util.getRdn(person));
            DirContext roleCtx;

            // The type-specific root is computed only for the debug line. The catalog itself is
            // located through Util.getLDAPPath.
            final String catType = catalog.getType().getName();
            String catRoot = "";
            final TypeManager tm = IOAPI.getAPI().getTypeManager();
            String catalogRoot =
                PropertyManager.getInstance().getProp("catalogRoot", catalog.getOwnerPublicationId(), true);
            if (catType.equalsIgnoreCase("image")) {
                catRoot =
                    LDAPSchema.getContainerRDN() + "=" + tm.getType(Type.EntityType, "Image").getName() + "," + catalogRoot;
            } else if (catType.equalsIgnoreCase("media")) {
                catRoot =
                    LDAPSchema.getContainerRDN() + "=" + tm.getType(Type.EntityType, "Media").getName() + "," + catalogRoot;
            } else if (catType.equalsIgnoreCase("link")) {
                catRoot =
                    LDAPSchema.getContainerRDN() + "=" + tm.getType(Type.EntityType, "Link").getName() + "," + catalogRoot;
            }
            if (cat.isDebugEnabled()) cat.debug("catalogRoot: " + catRoot);

            String catalogPath =
                LDAPSchema.getGroupRDN() + "=" + role + "," + Util.getLDAPPath(catalog);
            if (!RoleManagerImpl.getInstance().exists(Util.getLDAPPath(catalog))) {
                if (cat.isDebugEnabled()) cat.debug("Catalog " + Util.handleSpecialCharacters(catalog.getName()) + " did not exist on ldap server. Creating catalog.");
                createCatalog((CatalogTransaction) catalog.getTransactionObject());
            }
            DirContext catalogCtx =
                (DirContext) initCtx.lookup(Util.getLDAPPath(catalog));
            if (!RoleManagerImpl.getInstance().exists(catalogPath)) {
                if (cat.isDebugEnabled()) cat.debug("Role " + role + " did not exist under catalog " + Util.handleSpecialCharacters(catalog.getName()) + " on ldap server. Creating role.");
                RoleManagerImpl.getInstance()
                        .createRoleGroup(Util.getLDAPPath(person, true), catalogCtx, role, catalog.getOwnerPublicationId());
            } else {
                roleCtx =
                    (DirContext) catalogCtx.lookup(LDAPSchema.getGroupRDN() + "=" + role);
                final String member = name + "," + personRootCtx.getNameInNamespace();
                modifyMember(member, roleCtx, DirContext.ADD_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Removes a person from one catalog role. It creates a missing catalog node just as the add
     * does. A missing role group means nothing to remove. The last-member check of the section
     * methods is absent here; modifyMember itself destroys a role group whose last member is
     * removed, and the catalog container if it is then empty.
     */
    public final void removeUserFromCatalog(Person person, Catalog catalog, String role) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userRoot = PropertyManager.getInstance().getUserRoot(person);
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);
            Name name = new CompositeName(Util.getRdn(person));
            DirContext roleCtx;

            final String catType = catalog.getType().getName();
            String catRoot = "";
            final TypeManager tm = IOAPI.getAPI().getTypeManager();
            String catalogRoot =
                PropertyManager.getInstance().getProp("catalogRoot", catalog.getOwnerPublicationId(), true);
            if (catType.equalsIgnoreCase("image")) {
                catRoot =
                    LDAPSchema.getContainerRDN() + "=" + tm.getType(Type.EntityType, "Image").getName() + "," + catalogRoot;
            } else if (catType.equalsIgnoreCase("media")) {
                catRoot =
                    LDAPSchema.getContainerRDN() + "=" + tm.getType(Type.EntityType, "Media").getName() + "," + catalogRoot;
            } else if (catType.equalsIgnoreCase("link")) {
                catRoot =
                    LDAPSchema.getContainerRDN() + "=" + tm.getType(Type.EntityType, "Link").getName() + "," + catalogRoot;
            }
            if (cat.isDebugEnabled()) cat.debug("catalogRoot: " + catRoot);

            String catalogPath =
                LDAPSchema.getGroupRDN() + "=" + role + "," + Util.getLDAPPath(catalog);
            if (!RoleManagerImpl.getInstance().exists(Util.getLDAPPath(catalog))) {
                if (cat.isDebugEnabled()) cat.debug("Catalog " + Util.handleSpecialCharacters(catalog.getName()) + " did not exist on ldap server. Creating catalog.");
                createCatalog((CatalogTransaction) catalog.getTransactionObject());
            }
            DirContext catalogCtx =
                (DirContext) initCtx.lookup(Util.getLDAPPath(catalog));
            if (!RoleManagerImpl.getInstance().exists(catalogPath)) {
                if (cat.isDebugEnabled()) cat.debug("Role " + role + " did not exist under catalog " + Util.handleSpecialCharacters(catalog.getName()) + " on ldap server. Nothing to remove.");
            } else {
                roleCtx =
                    (DirContext) catalogCtx.lookup(LDAPSchema.getGroupRDN() + "=" + role);
                final String member = name + "," + personRootCtx.getNameInNamespace();
                modifyMember(member, roleCtx, DirContext.REMOVE_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    public final void addExternalPersonToPublication(Person person, neo.xredsys.api.Publication pub) throws NamingException {
        // External people go to the group at externalUserPubRoot, which is created on demand when
        // missing.
        addPersonToPublication(person, pub, true);
    }


    public final void addPersonToPublication(Person person, neo.xredsys.api.Publication pub) throws NamingException {
        // Regular people go to the group at userPubRoot, which must already exist.
        addPersonToPublication(person, pub, false);
    }


    /**
     * Adds the person's DN, the RDN plus the user root's full name, to the publication's user or
     * external group. An OBJECT_MODIFIED event is posted for the person only after the add
     * succeeds.
     */
    public final void addPersonToPublication(Person person, neo.xredsys.api.Publication pub, boolean isExternal) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userRoot = PropertyManager.getInstance().getUserRoot(person);
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);
            Name name = new CompositeName(Util.getRdn(person));
            final int pubId = pub.getId();
            String userPubPath = null;
            if (isExternal) {
                userPubPath = PropertyManager.getInstance().getProp("externalUserPubRoot", pubId, true);
            } else {
                userPubPath = PropertyManager.getInstance().getProp("userPubRoot", pubId, true);
            }
            DirContext pubCtx;
            try {
                pubCtx =
                    (DirContext) initCtx.lookup(userPubPath);
                final String member = name + "," + personRootCtx.getNameInNamespace();
                modifyMember(member, pubCtx, DirContext.ADD_ATTRIBUTE);
                IOAPI.getAPI().getEventManager().postEvent(new IOEvent(this, IOEvent.OBJECT_MODIFIED, person.getHashKey()));
            } catch (NameNotFoundException nnfe) {
                // A missing external group is created with the person as first member, and no
                // event is posted in that path. A missing user group is an error and is rethrown.
                if (isExternal) {
                    this.createDefaultExternalUsersCtx(pub, person);
                } else {
                    throw nnfe;
                }
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Delegates to removeMemberFromAllContexts, which searches under the publication root of the
     * person's own owner publication, not of the publication passed in.
     */
    public final void removePersonFromPublication(Person person, neo.xredsys.api.Publication pub) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            removeMemberFromAllContexts(person);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Strips the person from every group that lists their URL, then destroys the person entry
     * under the owner publication's user root. Memberships go first so no group keeps a member
     * value pointing at a deleted entry.
     */
    public final void deleteUser(Person person) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            String userRoot = PropertyManager.getInstance().getProp("userRoot", person.getOwnerPublicationId(), true);


            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);
            String url = Util.getLDAPPath(person);
            if (cat.isDebugEnabled()) cat.debug("Trying to delete user: " + url);

            if (cat.isDebugEnabled()) cat.debug("Deleting person with cn: " + Util.getRdn(person));
            Name name = new CompositeName(Util.getRdn(person));
            removePersonFromAllContexts(person);
            personRootCtx.destroySubcontext(name);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Deletes a section node and its whole subtree under the owner publication's section root. The
     * relative name is rebuilt from the section's LDAP path. An InvalidNameException is logged and
     * swallowed, like in deleteCatalog.
     */
    public final void deleteSection(SectionTransaction section) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            String sectionRoot = PropertyManager.getInstance().getProp("sectionRoot", section.getOwnerPublicationId(), true);
            DirContext sectionRootCtx =
                (DirContext) initCtx.lookup(sectionRoot);
            String url = Util.getLDAPPath(section);
            if (cat.isDebugEnabled()) cat.debug("Trying to delete section: " + url);
            String sectionName = Util.trimName(url);
            if (cat.isDebugEnabled()) cat.debug("Deleting section with cn: " + sectionName);
            Name name =
                new CompositeName(LDAPSchema.getContainerRDN() + "=" + sectionName);
            try {
                // Children go first because LDAP will not delete an entry that still has children.
                // A missing section is tolerated here, but the following destroySubcontext still
                // runs.
                deleteSubCtxs((Context) sectionRootCtx.lookup(name));
            } catch (NameNotFoundException nfe) {

            }
            sectionRootCtx.destroySubcontext(name);
        } catch (InvalidNameException ine) {
            if (cat.isEnabledFor(Priority.INFO)) cat.warn("Section was not found on LDAP server. Turn on debug for further information.");
            if (cat.isDebugEnabled()) cat.debug("Exception details: ", ine);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Removes the group's DN from every group attribute under its publication root, then destroys
     * the group entry under its user-group root. The same order as deleteUser keeps memberships
     * from pointing at a deleted entry.
     */
    public final void deleteUserGroupCtx(UserGroup userGroup) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            String userGroupRoot = PropertyManager.getInstance().getProp("userGroupRoot", userGroup.getOwnerPublicationId(), true);


            DirContext userGroupRootCtx =
                (DirContext) initCtx.lookup(userGroupRoot);
            String url = Util.getLDAPPath(userGroup);
            if (cat.isDebugEnabled()) cat.debug("Trying to delete userGroup: " + url);
            String cn = Util.trimName(url);
            if (cat.isDebugEnabled()) cat.debug("Deleting userGroup with cn: " + cn);
            removeMemberFromAllContexts(userGroup);
            Name name =
                new CompositeName(LDAPSchema.getGroupRDN() + "=" + cn);
            userGroupRootCtx.destroySubcontext(name);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    public final void updateUserGroupCtx(UserGroupTransaction userGroup) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            // Util.getRdn takes the stored DN's RDN. It is compared against groupRDN plus the
            // current name, so a rename happens only when the name changed.
            final String oldName = Util.getRdn(userGroup.getDn());
            final String newName =
                LDAPSchema.getGroupRDN() + "=" + userGroup.getName();

            // newName comes from string concatenation and is never null; the real guard is
            // oldName, which is null when the stored DN yields no RDN.
            if (oldName != null && newName != null && !oldName.equals(newName)) {
                String userGroupRoot = PropertyManager.getInstance().getProp("userGroupRoot", userGroup.getOwnerPublicationId(), true);
                DirContext userGroupRootCtx =
                    (DirContext) initCtx.lookup(userGroupRoot);
                if (cat.isDebugEnabled()) cat.debug("Renaming group from '" + oldName + "' to '" + newName + "'.");
                // rename keeps the entry's attributes and children and only changes its RDN under
                // the same root.
                userGroupRootCtx.rename(oldName, newName);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Tears down a publication. First it removes the people in its user and external groups,
     * ignoring failures. Then it deletes the publication's container under the publication root
     * and the matching container under the ACL root, each with its full subtree.
     */
    public final void deletePublicationCtx(int pubId) throws NamingException {
        // get the initial directory context
        final DirContext initCtx = mPool.get();
        try {
            try {
                // Failures while removing people are dropped so the containers are still deleted;
                // deleteUsers already logs per-person failures.
                deleteUsers(pubId);
            } catch (NamingException ne) {
            }

            String publicationRoot = PropertyManager.getInstance().getProp("pubRoot", true);
            DirContext publicationRootCtx =
                (DirContext) initCtx.lookup(publicationRoot);
            Name name = new CompositeName(LDAPSchema.getContainerRDN() + "=" + pubId);
            DirContext publicationCtx =
                (DirContext) publicationRootCtx.lookup(name);
            if (cat.isDebugEnabled()) cat.debug("Trying to delete publication.");
            deleteSubCtxs(publicationCtx);
            if (cat.isDebugEnabled()) cat.debug("Destroying ctx: " + name + " from " + publicationRoot);
            publicationRootCtx.destroySubcontext(name);
            DirContext aclRootCtx =
                (DirContext) initCtx.lookup(PropertyManager.getInstance().getProp("aclRoot"));
            DirContext pubACLRootCtx =
                (DirContext) aclRootCtx.lookup(name.toString());
            deleteSubCtxs(pubACLRootCtx);
            if (cat.isDebugEnabled()) cat.debug("Destroying ctx: " + name + " from " + aclRootCtx.getNameInNamespace());
            aclRootCtx.destroySubcontext(name);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Empties a context without deleting it: each direct child is first emptied recursively
     * through delete, then destroyed. Leaves are always removed before their parents, which LDAP
     * requires.
     */
    public final void deleteSubCtxs(Context parent) throws NamingException {
        final NamingEnumeration ne = parent.list("");
        while (ne.hasMore()) {
            NameClassPair subPair = (NameClassPair) ne.next();
            DirContext subCtx =
                (DirContext) parent.lookup(subPair.getName());
            delete(subCtx);
            if (cat.isDebugEnabled()) cat.debug("Destroying ctx: " + subPair.getName() + " from " + parent.getNameInNamespace());
            parent.destroySubcontext(subPair.getName());
        }
    }


    /**
     * Recursive helper with the same depth-first order. The context passed in is emptied, and the
     * caller destroys it.
     */
    private static void delete(Context parent) throws NamingException {
        final NamingEnumeration ne = parent.list("");
        while (ne.hasMore()) {
            NameClassPair subPair = (NameClassPair) ne.next();
            DirContext subCtx =
                (DirContext) parent.lookup(subPair.getName());
            delete(subCtx);
            if (cat.isDebugEnabled()) cat.debug("Destroying ctx: " + subPair.getName() + " from " + parent.getNameInNamespace());
            parent.destroySubcontext(subPair.getName());
        }
    }


    /**
     * Removes a person from the publication, first from the user group and, if they were not in
     * it, from the external users group. Then it removes their stored password value. The member
     * value is the person's LDAP path plus the initial context's full name.
     */
    public final void removeUserRights(PersonTransaction pt) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            String usersPubRoot = PropertyManager.getInstance().getProp("userPubRoot", pt.getOwnerPublicationId(), true);


            DirContext personRootCtx =
                (DirContext) initCtx.lookup(usersPubRoot);
            Attributes attrs = new BasicAttributes(true);
            if (cat.isDebugEnabled()) cat.debug("Removing person as " + PropertyManager.getInstance().getGroupAttribute() + " of " + usersPubRoot);
            Attribute member = new BasicAttribute(PropertyManager.getInstance().getGroupAttribute());
            member.add(Util.getLDAPPath(pt) + "," + initCtx.getNameInNamespace());
            attrs.put(member);
            if (cat.isDebugEnabled()) cat.debug("Removing member: " + Util.getLDAPPath(pt) + "," + initCtx.getNameInNamespace());
            try {
                // A REMOVE of a value the group does not hold raises NoSuchAttributeException,
                // which is the signal to try the external users group next.
                personRootCtx.modifyAttributes("", DirContext.REMOVE_ATTRIBUTE, attrs);
            } catch (NoSuchAttributeException nsa) {
                // if person was not in the user group, try the external users group
                try {
                    String externalUsersPubRoot = PropertyManager.getInstance().getProp("externalUserPubRoot", pt.getOwnerPublicationId(), true);
                    personRootCtx =
                        (DirContext) initCtx.lookup(externalUsersPubRoot);
                    personRootCtx.modifyAttributes("", DirContext.REMOVE_ATTRIBUTE, attrs);
                } catch (NoSuchAttributeException nsa2) {
                    if (cat.isDebugEnabled()) cat.debug("Tried to remove user: " + Util.getLDAPPath(pt) + " from publication with id: " + pt.getOwnerPublicationId() + ". User was not member.");
                }
            }

            // remove password
            LDAPLoader loader = LDAPLoaderImpl.getInstance();
            // The person entry is located through LDAPLoaderImpl by the transaction's URL.
            DirContext personCtx = loader.getPerson(pt.getUrl());


            Attributes attrib = new BasicAttributes(true);
            // The password attribute is removed by value, so the transaction's current password
            // must match the stored one. A missing or different value leads to
            // NoSuchAttributeException, which is only logged.
            Attribute password = new BasicAttribute(LDAPConverterImpl.getInstance().getLDAPKey("password"));
            password.add(pt.getAttribute("password"));
            attrib.put(password);
            if (cat.isDebugEnabled()) cat.debug("Removing persons " + LDAPConverterImpl.getInstance().getLDAPKey("password") + ".");
            try {
                personCtx.modifyAttributes("", DirContext.REMOVE_ATTRIBUTE, attrib);
            } catch (NoSuchAttributeException nsa) {
                if (cat.isDebugEnabled()) cat.debug("Tried to remove password. " + Util.getLDAPPath(pt) + " did not have a password.");
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Collects the modified attributes of the person that have an LDAP key and a value.
     */
    private static Collection getAttr(PersonTransaction pt) {
        // A key is skipped when it has no LDAP key or its value is null. Each kept key becomes a
        // single-valued attribute named by its LDAP key, so the result can be put directly into an
        // attribute set.
        Collection attr = new ArrayList();
        Set modified = pt.getModifiedAttrs();
        Iterator modIt = modified.iterator();
        LDAPConverter lc = LDAPConverterImpl.getInstance();
        while (modIt.hasNext()) {
            String key = (String) modIt.next();
            if (lc.getLDAPKey(key) != null &&
                    pt.getAttribute(key) != null) {
                attr.add(new BasicAttribute(lc.getLDAPKey(key), pt.getAttribute(key)));
                if (cat.isDebugEnabled()) {
                    cat.debug("key: " + key);
                    cat.debug("adding attribute: " + lc.getLDAPKey(key) + ", " + pt.getAttribute(key));
                }
            } else {
                if (cat.isDebugEnabled()) cat.debug("Could not set attribute " + key + " on person with id: " + pt.getId());
            }
        }
        if (cat.isDebugEnabled()) cat.debug("Setting username: " + pt.getUserName());
        return attr;
    }


    /**
     * Removes the person from every entry under the initial context whose group attribute holds
     * the person's URL. The value removed is rebuilt from the person RDN, the user name (or
     * generated name) and the user root's full name, so it must equal the stored URL to be found.
     */
    public final void removePersonFromAllContexts(Person person) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String userRoot = PropertyManager.getInstance().getUserRoot(person);
            if (cat.isDebugEnabled()) cat.debug("User root: " + userRoot);
            DirContext personRootCtx =
                (DirContext) initCtx.lookup(userRoot);
            // The {0} placeholder is filled from the argument array, and JNDI escapes special
            // characters in the DN inside the filter.
            final String filter = PropertyManager.getInstance().getGroupAttribute() + "={0}";
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            final NamingEnumeration ne = initCtx.search("", filter, new Object[] { person.getUrl() }, controls);
            Name name = null;
            if (person.getUserName() != null &&
                    !"".equals(person.getUserName())) {
                name = new CompositeName(LDAPSchema.getPersonRDN() + "=" + person.getUserName());
            } else {
                name = new CompositeName(LDAPSchema.getPersonRDN() + "=" + Util.getFakeUserName(person));
            }
            // modifyMember can destroy the matched group and its parent while the search
            // enumeration is still being read.
            while (ne.hasMore()) {
                SearchResult result = (SearchResult) ne.next();
                DirContext subCtx =
                    (DirContext) initCtx.lookup(result.getName());
                final String member = name + "," + personRootCtx.getNameInNamespace();
                modifyMember(member, subCtx, DirContext.REMOVE_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }

        }
    }


    public static void main(String[] args) throws NamingException {
    }


    /**
     * Finds every distinct member value under the root entry and removes each one that no longer
     * resolves to an entry. Only the presence of the group attribute is tested in the filter, so
     * every group is visited. Static, so it needs mPool from an earlier getInstance.
     */
    public static void removeAllLooseReferences() throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            String root = PropertyManager.getInstance().getProp("root", -1, false);
            DirContext rootCtx =
                (DirContext) initCtx.lookup(root);
            final String filter = PropertyManager.getInstance().getGroupAttribute() + "=*";
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

            // A list keeps the DNs already seen, so each DN is checked and cleaned at most once.
            // contains is a linear scan.
            Collection memberDns = new ArrayList();

            final NamingEnumeration ne = rootCtx.search("", filter, controls);

            while (ne.hasMore()) {
                SearchResult result = (SearchResult) ne.next();

                DirContext resultCtx =
                    (DirContext) rootCtx.lookup(result.getName());

                Attributes allAttrs = resultCtx.getAttributes("");
                // Entries returning no attributes are skipped, since there is no member list to
                // read.
                if (allAttrs == null || allAttrs.size() == 0) {
                    continue;
                }
                final Attribute members = allAttrs.get(PropertyManager.getInstance().getGroupAttribute());
                // Each value is a member DN string. A value shared by many groups triggers one
                // cleanup, which removes it from all of them.
                NamingEnumeration memberEnum = members.getAll();
                while (memberEnum.hasMore()) {
                    String value = (String) memberEnum.next();
                    if (!memberDns.contains(value)) {
                        memberDns.add(value);
                        removeLooseReferences(value);
                    }
                }
            }
            if (cat.isDebugEnabled()) cat.debug("All loose references are removed.");
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Leaves a DN alone if it still exists. Otherwise it searches the whole tree under the initial
     * context for entries listing it and removes that value from each. It calls modifyAttributes
     * directly, not modifyMember, so groups left without members are not destroyed.
     */
    private final static void removeLooseReferences(String dn) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {

            if (exists(dn)) {
                return;
            }
            if (cat.isDebugEnabled()) cat.debug(dn + " does not exist. Removing references.");
            final String filter = PropertyManager.getInstance().getGroupAttribute() + "={0}";
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            final NamingEnumeration ne = initCtx.search("", filter, new Object[] { dn }, controls);
            if (cat.isDebugEnabled()) cat.debug("Removed from: ");
            while (ne.hasMore()) {
                SearchResult result = (SearchResult) ne.next();
                DirContext subCtx =
                    (DirContext) initCtx.lookup(result.getName());
                // A fresh one-value attribute set naming the dangling DN is built for each
                // matching entry.
                Attributes attrs = getAttributesFromMember(dn);
                if (cat.isDebugEnabled()) cat.debug("  " + subCtx.getNameInNamespace());
                subCtx.modifyAttributes("", DirContext.REMOVE_ATTRIBUTE, attrs);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Checks a full DN by stripping the base and looking up the rest relative to the initial
     * context. NameNotFoundException means false; any other NamingException propagates, and the
     * context still goes back to the pool.
     */
    private final static boolean exists(String dn) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            final String lookupName = removeBase(dn);
            initCtx.lookup(lookupName);
        } catch (NameNotFoundException nnfe) {
            return false;
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
        return true;
    }


    /**
     * Drops as many trailing comma-separated parts as the base has. With base "dc=a,dc=b" (2
     * parts), "cn=x,ou=u,dc=a,dc=b" becomes "cn=x,ou=u". A DN with fewer commas than that makes
     * lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    private static String removeBase(String dn) {
        String base = PropertyManager.getInstance().getBase();
        StringTokenizer dnTokenizer = new StringTokenizer(base, ",");
        int components = dnTokenizer.countTokens();
        for (int i = 0; i < components; i++) {
            int lastSeparator = dn.lastIndexOf(",");
            dn = dn.substring(0, lastSeparator);
        }
        return dn;
    }


    /**
     * Finds every entry under the member's publication root whose group attribute holds the
     * member's full DN and removes that value through modifyMember. Groups and containers left
     * empty are removed with it.
     */
    private final void removeMemberFromAllContexts(Member member) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            String root = PropertyManager.getInstance().getProp("pubRoot", member.getOwnerPublicationId(), true);
            DirContext rootCtx =
                (DirContext) initCtx.lookup(root);
            // The full DN from Util.getLDAPPath(member, true) is both the search value and the
            // removed value, so the two always agree.
            String dn = Util.getLDAPPath(member,true);
            final String filter = PropertyManager.getInstance().getGroupAttribute() + "={0}";
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            final NamingEnumeration ne = rootCtx.search("", filter, new Object[] { dn }, controls);
            while (ne.hasMore()) {
                SearchResult result = (SearchResult) ne.next();
                DirContext subCtx =
                    (DirContext) rootCtx.lookup(result.getName());
                modifyMember(dn, subCtx, DirContext.REMOVE_ATTRIBUTE);
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Adds or removes a member value of the configured group attribute. When the last member is removed,
     * the group context is destroyed, and its parent as well if that is left empty.
     */
    private void modifyMember(String member, DirContext ctx, int operation) throws NamingException {
        // Removal does more than a plain modify. If the group holds exactly one value and it is
        // this member, the group is destroyed through its parent instead. The parent is then also
        // destroyed if it has no children left. Adding and removing a non-final value send a
        // single-value modify.
        Attributes members = new BasicAttributes(true);
        Attribute memberAtt = new BasicAttribute(PropertyManager.getInstance().getGroupAttribute());
        memberAtt.add(member);
        members.put(memberAtt);
        if (cat.isDebugEnabled()) cat.debug("Adding member " + member + " to " + ctx.getNameInNamespace() + " with attribute: " + members);
        if (operation == DirContext.REMOVE_ATTRIBUTE) {
            NameParser parser = ctx.getNameParser("");
            // Member strings are parsed, and existing values are turned into names by
            // Util.getNameValuesFromStrings. The check compares parsed names, not raw strings.
            Name memberName = parser.parse(member);
            Attributes attrs = ctx.getAttributes("");
            Attribute existingMembers = attrs.get(PropertyManager.getInstance().getGroupAttribute());
            Collection memberNames = Util.getNameValuesFromStrings(existingMembers.getAll());
            // Example: a role group whose only value is this person's DN is destroyed. If it was
            // the last role under its section container, the section container goes too.
            if (existingMembers.size() == 1 &&
                    memberNames.contains(memberName)) {

                DirContext entryCtx = Util.getParent(ctx);

                entryCtx.destroySubcontext(Util.getRdn(ctx.getNameInNamespace()));

                // A null enumeration is treated like an empty one, so the parent is removed in
                // both cases.
                NamingEnumeration ne = entryCtx.list("");
                if (ne == null || !ne.hasMore()) {
                    DirContext rootCtx = Util.getParent(entryCtx);
                    rootCtx.destroySubcontext(Util.getRdn(entryCtx.getNameInNamespace()));
                }
            } else {
                // A group with several values keeps existing; only this value is removed.
                ctx.modifyAttributes("", operation, members);
            }
        } else {
            ctx.modifyAttributes("", operation, members);
        }
    }


    private static Attributes getAttributesFromMember(String memberDN) {
        // Builds the one-value attribute set used to remove a single member DN in
        // removeLooseReferences.
        Attributes members = new BasicAttributes(true);
        Attribute member = new BasicAttribute(PropertyManager.getInstance().getGroupAttribute());
        member.add(memberDN);
        members.put(member);
        return members;
    }


    /**
     * Runs one check selected by mode and throws NullPointerException with a message when it
     * fails; a null mode checks nothing. Modes: "connect" compares the context's name with the
     * base; "external" looks up an optional directory; "manager" creates and deletes a test node;
     * "schema" creates and deletes a test person; and the *-root modes look up configured nodes.
     */
    public final void sanityCheck(String mode) throws Exception {
        if (mode == null) {
            return;
        }
        DirContext ctx = mPool.get();
        // Set when the schema check switches to a context from the secure factory, so finally
        // closes that context instead of putting it into the pool.
        boolean ad = false;
        try {
            if (mode.equals("connect")) {
                if (ctx == null) throw new NullPointerException("No connection to server.");
                if (cat.isDebugEnabled()) {
                    cat.debug("ctx: " + ctx.getNameInNamespace());
                    cat.debug("base: " + PropertyManager.getInstance().getBase());
                }
                NameParser parser = ctx.getNameParser("");
                // Both names are parsed by the same parser before comparing, so they are compared
                // as directory names, not as raw strings.
                Name ctxName = parser.parse(ctx.getNameInNamespace());
                Name baseName = parser.parse(PropertyManager.getInstance().getBase());
                if (ctxName.equals(baseName)) {
                    return;
                } else {
                    throw new NullPointerException("BaseDN did not match the initial context name. Base: " + PropertyManager.getInstance().getBase() + ". Ctx name: " + ctx.getNameInNamespace() + ".");
                }
            } else if (mode.equals("external")) {
                String path = null;
                try {
                    path = PropertyManager.getInstance().getProp("externalUserDirectories", false);
                    // With no external directory configured the check passes without a lookup.
                    if (StringUtil.isEmpty(path)) {
                        return;
                    }
                    ctx.lookup(path);
                } catch (NamingException ne) {
                    throw new NullPointerException("External user directory was not found. Tried to find '" + path + "' under '" + PropertyManager.getInstance().getBase() + "'.");
                }
            } else if (mode.equals("manager")) {
                String name = "sanitycheck";
                Attributes attrs = new BasicAttributes();
                Attribute objClass = new BasicAttribute("objectclass");
                objClass.add("top");
                objClass.add("organizationalUnit");
                Attribute ou = new BasicAttribute("ou");
                ou.add(name);
                attrs.put(objClass);
                attrs.put(ou);
                // Creating and then deleting a throwaway node directly under the base proves the
                // connection has write rights.
                ctx.createSubcontext("ou=" + name, attrs);
                ctx.destroySubcontext("ou=" + name);
                return;
            } else if (mode.equals("schema")) {
                Person dummy = new PersonImpl(-1);
                PersonTransaction pt = (PersonTransaction) dummy.getTransactionObject();
                pt.setFirstName("sanity");
                pt.setSurName("user");
                pt.setUserName("sanityUser");
                pt.setPassword("admin.12345");

                if (PropertyManager.getInstance().getServer().equals("ActiveDirectory")) {
                    // The pooled context goes back to the pool at once, because the rest of the
                    // schema check runs on a context from the secure factory.
                    final DirContext pooled = ctx;
                    try {
                        ctx = InitialContextFactoryImpl.getSecureInstance().createInitialContext();
                    } catch (CommunicationException ce) {
                        ctx = InitialContextFactoryImpl.getSecureInstance().createInitialContext();
                    }
                    ad = true;
                    if (pooled != null) {
                        mPool.put(pooled);
                    }
                }
                final String userRoot = PropertyManager.getInstance().getProp("userRoot", -1, true);
                if (cat.isDebugEnabled()) cat.debug("User root: " + userRoot);
                Attributes attrs = new BasicAttributes(true);
                Attribute objclass = new BasicAttribute("objectclass");
                String objCls = PropertyManager.getInstance().getProp("personObjectClass", -1, false);
                StringTokenizer tokenizer = new StringTokenizer(objCls, ",");
                while (tokenizer.hasMoreTokens()) {
                    objclass.add(tokenizer.nextToken());
                }

                // The test person is built like createPersonCtx builds a person, so the check
                // exercises the same object classes and attributes.
                Collection attr = getAttr(pt);
                Iterator it = attr.iterator();
                while (it.hasNext()) {
                    Attribute attrib = (Attribute) it.next();
                    if (attrib != null) {
                        attrs.put(attrib);
                    }
                }
                attrs.put(objclass);
                String rdnValue = pt.getUserName();

                if (rdnValue == null || rdnValue.equals("")) {
                    rdnValue = Util.getFakeUserName(pt);
                }

                Name name =
                    new CompositeName(LDAPSchema.getPersonRDN() + "=" + rdnValue);
                Attribute cn = new BasicAttribute(LDAPSchema.getPersonRDN());
                cn.add(rdnValue);

                //Addons for ActiveDirectory
                if (PropertyManager.getInstance().getServer().equals("ActiveDirectory")) {

                    Attribute userAccountControl = new BasicAttribute("userAccountControl");

                    userAccountControl.add("66048");
                    attrs.put(userAccountControl);
                    if (pt.getUserName() == null || "".equals(pt.getUserName())) {
                        String userName = Util.getFakeUserName(pt);
                        Attribute fakeUserName = new BasicAttribute("sAMAccountName");
                        fakeUserName.add(userName);
                        attrs.put(fakeUserName);
                    }
                }
                attrs.put(cn);
                if (cat.isDebugEnabled()) cat.debug("Creating person " + name + " with attributes: " + attrs);
                ctx.createSubcontext(name, attrs);
                if (cat.isDebugEnabled()) cat.debug("Sanity check - schema - added person.");
                ctx.destroySubcontext(name);
                if (cat.isDebugEnabled()) cat.debug("Sanity check - schema - removed person.");
            }
            // Modes handled above that did not return, such as "schema", fall through these checks
            // without matching and end normally.
            DirContext drasatiaRoot = null;

            if (mode.equals("root")) {
                return;
            } else if (mode.equals("drasatia-root")) {
                String name = PropertyManager.getInstance().getProp("root", false);
                Object o = null;
                try {

                    o = ctx.lookup(name);
                } catch (NameNotFoundException nnfe) {
                    // A missing node is reported with a message noting that it is created together
                    // with the first publication.
                    throw new NullPointerException("This node will be added when the first publication is created.");
                }
                if (o == null) {
                    throw new NullPointerException("Null object returned from lookup");
                } else {
                    drasatiaRoot = (DirContext) o;
                    return;
                }

            } else if (mode.equals("acl-root")) {
                String root = PropertyManager.getInstance().getProp("root", false);
                String name = PropertyManager.getInstance().getProp("aclRoot", false);

                Object o = null;
                try {
                    // The ACL root is looked up relative to the root node, the same nesting
                    // createPublicationCtx builds.
                    drasatiaRoot = (DirContext) ctx.lookup(root);
                    o =
                        drasatiaRoot.lookup(name);
                } catch (NameNotFoundException nnfe) {
                    throw new NullPointerException("This node will be added when the first publication is created.");
                }
                if (o == null) {
                    throw new NullPointerException("Null object returned from lookup");
                }
            }
            if (mode.equals("user-root")) {
                String root =
                    PropertyManager.getInstance().getProp("root", false);
                String name =
                    PropertyManager.getInstance().getProp("userRoot", false);

                Object o = null;
                try {
                    drasatiaRoot = (DirContext) ctx.lookup(root);
                    o =
                        drasatiaRoot.lookup(name);
                } catch (NameNotFoundException nnfe) {
                    throw new NullPointerException("This node will be added when the first publication is created.");
                }
                if (o == null) {
                    throw new NullPointerException("Null object returned from lookup");
                }
            }
            if (mode.equals("pubs-root")) {
                String root =
                    PropertyManager.getInstance().getProp("root", false);
                String name =
                    PropertyManager.getInstance().getProp("pubRoot", false);

                Object o = null;
                try {
                    drasatiaRoot = (DirContext) ctx.lookup(root);
                    o =
                        drasatiaRoot.lookup(name);
                } catch (NameNotFoundException nnfe) {
                    throw new NullPointerException("This node will be added when the first publication is created.");
                }
                if (o == null) {
                    throw new NullPointerException("Null object returned from lookup");
                }
            }
        } finally {
            if (ctx != null) {
                if (!ad) {
                    mPool.put(ctx);
                } else {
                    ctx.close();
                }
            }
        }
    }


    /**
     * Deletes the people in the publication's user group and then those in its external users
     * group. A failure from the first group is held until the external group has been processed,
     * then rethrown. A failure from the external group propagates immediately.
     */
    private void deleteUsers(int pubId) throws NamingException {
        String userPubRoot = PropertyManager.getInstance().getProp("userPubRoot", pubId, true);
        NamingException ne = null;
        try {
            deleteUsers(userPubRoot);
        } catch (NamingException e) {
            ne = e;
        }
        deleteExternalUsers(pubId);
        if (ne != null) {
            throw ne;
        }
    }


    private void deleteExternalUsers(int pubId) throws NamingException {
        String userPubRoot = PropertyManager.getInstance().getProp("externalUserPubRoot", pubId, true);
        deleteUsers(userPubRoot);

    }


    /**
     * Reads every member DN of the given publication group and deletes each person from all
     * groups. A failure for one person is logged and the loop moves on to the next.
     */
    private void deleteUsers(String userPubRoot) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            DirContext userPubRootCtx =
                (DirContext) initCtx.lookup(userPubRoot);

            Attribute members = userPubRootCtx.getAttributes("").get(PropertyManager.getInstance().getGroupAttribute());
            NamingEnumeration ne = members.getAll();
            String memberDN = "";
            while (ne.hasMore()) {
                memberDN = (String) ne.next();
                try {
                    deleteUserFromAllPubs(memberDN);
                } catch (Exception e) {
                    if (cat.isEnabledFor(Priority.WARN)) cat.warn("Exception caught: " + e);
                    if (cat.isDebugEnabled()) cat.debug("Exception details: ", e);
                }
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Removes one member DN from every entry under the root that lists it, then deletes the person
     * through the object API. The publication id is derived from the DN and used to load the
     * person before any directory change.
     */
    private void deleteUserFromAllPubs(String memberDN) throws NamingException {
        final DirContext initCtx = mPool.get();
        final int pubId = Util.getPublicationId(memberDN);
        final Person person = IOAPI.getAPI().getObjectLoader().getPerson(memberDN, pubId);
        try {
            String root = PropertyManager.getInstance().getProp("root", false);
            DirContext rootCtx =
                (DirContext) initCtx.lookup(root);
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            final String filter = PropertyManager.getInstance().getGroupAttribute() + "={0}";

            if (cat.isDebugEnabled()) cat.debug("Searching with filter: " + filter + " under path " + root);

            // The search runs from the initial context with the root as base, so result names are
            // relative to the root and are looked up on rootCtx.
            final NamingEnumeration ne = initCtx.search(root, filter, new Object[] { memberDN }, controls);

            while (ne.hasMore()) {
                SearchResult result = (SearchResult) ne.next();
                DirContext subCtx =
                    (DirContext) rootCtx.lookup(result.getName());
                Attributes allAttrs = subCtx.getAttributes("");
                Attribute allMembers = allAttrs.get(PropertyManager.getInstance().getGroupAttribute());
                // A group whose only value is this DN is destroyed outright, because the search
                // already guarantees that the single value is this member. The parent is not
                // checked for emptiness here.
                if (allMembers.size() == 1) {
                    rootCtx.destroySubcontext(result.getName());
                } else {
                    Attribute member = new BasicAttribute(PropertyManager.getInstance().getGroupAttribute());
                    member.add(memberDN);
                    Attributes attrs = new BasicAttributes();
                    attrs.put(member);
                    if (cat.isDebugEnabled()) cat.debug("Removing member: " + memberDN + " from " + subCtx.getNameInNamespace());
                    subCtx.modifyAttributes("", DirContext.REMOVE_ATTRIBUTE, attrs);
                }
            }

            // The person is locked to get a transaction and then deleted. An
            // IllegalOperationException from either step is only logged.
            PersonTransaction pt = (PersonTransaction) person.lock();
            pt.delete();
        } catch (IllegalOperationException ioe) {
            if (cat.isEnabledFor(Priority.WARN)) cat.warn("Exception caught: " + ioe);
            if (cat.isDebugEnabled()) cat.debug("Exception details: ", ioe);
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Rebuilds a publication's directory structure from scratch. The order matters: the
     * administrator is created before the user group exists, so createPerson hits the missing
     * group, takes the "_admin" branch and skips the add. createDefaultUsersAndGroupsCtx then
     * creates the group with that administrator as its first member.
     */
    public void reproducePublication(neo.xredsys.api.Publication pub) throws NamingException, IllegalOperationException {
        this.removePublicationCtxs(pub);
        this.createPublicationCtx(pub);
        this.createDefaultAdminCtx(pub);
        this.createDefaultSectionCtx(pub);
        this.createDefaultCatalogCtx(pub);
        this.createDefaultPublicationCtx(pub);
        this.createDefaultUsersAndGroupsCtx(new PublicationImpl(pub));
    }


    /**
     * Deletes the publication's containers under the publication and ACL roots, with their
     * subtrees, and destroys the "<publication name>_admin" person entry. Each of these may
     * already be missing. The root, ACL root and publication root must exist, or
     * NameNotFoundException propagates.
     */
    private void removePublicationCtxs(neo.xredsys.api.Publication pub) throws NamingException {
        final DirContext initCtx = mPool.get();
        try {
            // get drasatia root
            Name drasatiaRoot_name =
                new CompositeName(PropertyManager.getInstance().getProp("root", false));
            final DirContext drasatiaRoot_ctx = (DirContext) initCtx.lookup(drasatiaRoot_name);

            // get acl root
            Name acl_name =
                new CompositeName(PropertyManager.getInstance().getProp("aclRoot", false));
            final DirContext acl_ctx = (DirContext) drasatiaRoot_ctx.lookup(acl_name);

            // get pubs root
            Name pubs_name =
                new CompositeName(PropertyManager.getInstance().getProp("pubRoot", false));
            final DirContext pubs_ctx = (DirContext) drasatiaRoot_ctx.lookup(pubs_name);

            // get pub pubs
            try {
                Name pub_pubs_name = new CompositeName(LDAPSchema.getContainerRDN() + "=" + pub.getId());
                final DirContext pub_pub_ctx = (DirContext) pubs_ctx.lookup(pub_pubs_name);
                // Subtrees are emptied first, because LDAP refuses to delete entries that still
                // have children.
                deleteSubCtxs(pub_pub_ctx);
                pubs_ctx.destroySubcontext(pub_pubs_name);
            } catch (NameNotFoundException nnfe) {
            }

            // get pub acl
            try {
                Name pub_acl_name = new CompositeName(LDAPSchema.getContainerRDN() + "=" + pub.getId());
                final DirContext pub_acl_ctx = (DirContext) acl_ctx.lookup(pub_acl_name);
                deleteSubCtxs(pub_acl_ctx);
                acl_ctx.destroySubcontext(pub_acl_name);
            } catch (NameNotFoundException nnfe) {
            }

            // remove admin
            try {
                final Name userRoot_name =
                    new CompositeName(PropertyManager.getInstance().getProp("userRoot", -1, true));
                final DirContext userRoot_ctx = (DirContext) initCtx.lookup(userRoot_name);
                // The administrator entry name matches the user name set in createDefaultAdminCtx,
                // personRDN equal to the publication name plus "_admin".
                final Name admin_name = new CompositeName(LDAPSchema.getPersonRDN() + "=" + pub.getName() + "_admin");
                userRoot_ctx.destroySubcontext(admin_name);
                //The new admin will be created so no need to remove
                //roles.
            } catch (NameNotFoundException nnfe) {
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    private void createDefaultAdminCtx(neo.xredsys.api.Publication pub) throws NamingException, IllegalOperationException {
        // Builds an administrator through the object factory with user name "<publication
        // name>_admin", a fixed password and the publication as owner. It passes through
        // createPerson, which skips the group add while the user group does not exist yet.
        Person admin = IOAPI.getAPI().getObjectFactory().createPerson();
        PersonTransaction pt = (PersonTransaction) admin.lock();
        pt.setFirstName(pub.getName() + "_admin");
        pt.setUserName(pub.getName() + "_admin");
        pt.setSurName("admin");
        String password = "admin";
        pt.setPassword(password);
        pt.setOwnerPublicationId(pub.getId());
        createPerson(pt);
    }


    /**
     * Recreates person entries for DNs lying under the publication's user root plus the base, then
     * adds each one to the publication's user group. DNs outside that subtree are skipped. A
     * failure for one DN is ignored, so the rest are still recreated.
     */
    public void recreatePersonCtxs(List dn, String password, int pubId) throws NamingException, IllegalOperationException {
        final DirContext initCtx = mPool.get();
        try {
            final Iterator dnIt = dn.iterator();

            neo.xredsys.api.Publication pub = IOAPI.getAPI().getObjectLoader().getPublication(pubId);
            NameParser parser = initCtx.getNameParser("");
            while (dnIt.hasNext()) {
                final String url = (String) dnIt.next();
                String userRoot = PropertyManager.getInstance().getProp("userRoot", pubId, true) + "," + PropertyManager.getInstance().getBase();
                Name urlName = parser.parse(url);
                Name userRootName = parser.parse(userRoot);
                // startsWith on parsed directory names compares the most significant components,
                // which in the string form are the rightmost ones, so it tests whether the DN lies
                // under the user root.
                if (urlName.startsWith(userRootName)) {
                    String userName = Util.trimName(url);
                    Person person = IOAPI.getAPI().getObjectFactory().createPerson();
                    PersonTransaction pt = (PersonTransaction) person.getTransactionObject();
                    pt.setUserName(userName);
                    pt.setFirstName("Recreated");
                    pt.setSurName("Person");
                    pt.setUrl(url);
                    // User names containing "uthor_" get no password; all others receive the
                    // supplied one.
                    if (userName.indexOf("uthor_") == -1) {
                        pt.setPassword(password);
                    }
                    try {
                        if (cat.isDebugEnabled()) cat.debug("Recreating person: " + url);
                        // The URL is set on the transaction before creation.
                        // addPersonToPublication then builds the member value from the person's
                        // RDN and user root.
                        createPersonCtx(pt);
                        addPersonToPublication(pt, pub);
                    } catch (NamingException ne) {
                    }
                }
            }
        } finally {
            if (initCtx != null) {
                mPool.put(initCtx);
            }
        }
    }


    /**
     * Recreates missing directory nodes for the given publications from the loader's map of
     * corrupt publications to lists of missing names. Publications with no missing nodes are
     * skipped. Each recreated group gets the publication administrator as first member. A failure
     * on one node is logged and the next node is tried.
     */
    public void fixCorruptPublications(int[] pubIds) throws NamingException, IllegalOperationException {
        if ( cat.isDebugEnabled() ) {
            cat.debug("Fixing corrupt publications.");
        }
        final RoleManager rm = RoleManagerImpl.getInstance();
        if (pubIds == null) {
            // Rejected before a pooled context is borrowed, so nothing has to be returned.
            throw new IllegalOperationException("Could not fix publications. pubIds == null");
        }
        final DirContext initCtx = mPool.get();
        try {
            String globalNode = LDAPSchema.getContainerRDN() + "=" + PropertyManager.getInstance().getProp("globalSection", false);
            final LDAPLoader loader = LDAPLoaderImpl.getInstance();
            final Map corruptPubs = loader.getCorruptPublications();
            for (int i = 0; i < pubIds.length; i++) {
                if ( cat.isDebugEnabled() ) {
                    cat.debug("Fixing publication " + pubIds[i]);
                }
                // The map is keyed by Integer publication id. A publication absent from it counts
                // as not corrupt.
                List missingNodes = (List) corruptPubs.get(new Integer(pubIds[i]));
                final neo.xredsys.api.Publication pub = IOAPI.getAPI().getObjectLoader().getPublicationById(pubIds[i]);
                if (missingNodes == null || missingNodes.size() == 0) {
                    // if publication has no corrupt nodes - continue.
                    continue;
                }
                Person admin = Util.administratorForPublication(pubIds[i]);
                Iterator nodeIt = missingNodes.iterator();
                while (nodeIt.hasNext()) {
                    Name node = (Name) nodeIt.next();
                    String nodeString = Util.getUrlFromDN(node.toString());
                    if ( cat.isDebugEnabled() ) {
                        cat.debug("Fixing node: " + nodeString);
                    }
                    // Without a URL the parent cannot be resolved, so the node is skipped.
                    if ( StringUtil.isEmpty( nodeString ) ) {
                        // not possible to recreate without url.
                        continue;
                    }
                    // The parent lookup sits outside the inner try, so a missing parent aborts the
                    // whole method, not just this node.
                    DirContext parentCtx = (DirContext) initCtx.lookup(Util.getParent(nodeString));
                    try {
                        // A node whose string contains the global node after its own first RDN
                        // lies below a global container, so it is a role group. For
                        // "<groupRDN>=editor,<globalNode>,..." the match index is the first RDN's
                        // length plus one, well above 3. A string that starts with the global node
                        // matches at 0 and falls through.
                        if (nodeString.indexOf(globalNode) > 3) {
                            rm.createRoleGroup(admin.getUrl(), parentCtx, Util.trimName(Util.getRdn(nodeString)), pubIds[i]);
                        } else if (nodeString.startsWith(LDAPSchema.getContainerRDN())) {
                            // Other container-named nodes are recreated as empty containers, with
                            // NameAlreadyBoundException counted among the logged per-node
                            // failures.
                            createSubCtx(new CompositeName(Util.getRdn(nodeString)), parentCtx, "container");
                        } else if (nodeString.startsWith(LDAPSchema.getGroupRDN())) {

                            final Attribute[] administratorAsMember = new Attribute[1];
                            administratorAsMember[0] =
                                Util.administratorAttributeForPublication(pub);
                            // Other group-named nodes are recreated as groups with the
                            // administrator attribute as initial member.
                            createSubCtx(new CompositeName(Util.getRdn(nodeString)), parentCtx, "group", administratorAsMember);
                        }
                    } catch (NamingException ne) {
                        if (cat.isEnabledFor(Priority.WARN)) cat.warn("Could not fix node: " + nodeString + ". Exception: " + ne);
                        if (cat.isDebugEnabled()) cat.debug("Details: ", ne);
                    }
                }
            }
        } finally {
            if ( initCtx != null ) {
                mPool.put(initCtx);
            }
        }
    }


    static Class classForName(String className) {
        try {
            // Turns a missing class into NoClassDefFoundError with the same message, so callers
            // such as the logger initialisation need not handle a checked exception.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
