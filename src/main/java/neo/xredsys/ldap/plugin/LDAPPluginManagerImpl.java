package neo.xredsys.ldap.plugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;

import neo.nursery.GlobalBus;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Person;
import neo.xredsys.api.Publication;
import neo.xredsys.api.UserGroup;
import neo.xredsys.ldap.LDAPEntryLoader;
import neo.xredsys.ldap.LDAPEntryLoaderImpl;
import neo.xredsys.ldap.LDAPEntryUpdater;
import neo.xredsys.ldap.LDAPEntryUpdaterImpl;
import neo.xredsys.ldap.Member;
import neo.xredsys.plugin.Plugin;
import neo.xredsys.plugin.PluginManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 *  The plugin manager handles the global and local plugin properties.
 */
public final class LDAPPluginManagerImpl implements LDAPPluginManager {
    private static volatile LDAPPluginManager manager;
    private final static Category cat =
            Category.getInstance(LDAPPluginManagerImpl.class.getName());

    /**
     * Maps plugin name to its ldapRoot and holds only non-empty values. It is static, so every
     * instance shares it.
     */
    private static final Map mPluginRoots = new HashMap();

    /**
     *  Global names of the plugins, keyed by plugin name.
     *  Only filled for plugins that define no ldapRoot.
     */
    private static final Map mGlobalNames = new HashMap();


    /**
     *  Loader used when loading roles from LDAP
     */
    private static LDAPEntryLoader roleLoader = LDAPEntryLoaderImpl.getInstance();

    /**
     *  Updater used when modifying roles in LDAP
     */
    private static LDAPEntryUpdater roleUpdater = LDAPEntryUpdaterImpl.getInstance();


    /**
     *  Constructor for the LDAPPluginManagerImpl object
     */
    public LDAPPluginManagerImpl() {
        // Each construction re-reads every plugin into the shared static maps. Entries are added
        // or overwritten and never removed.
        initialize();
    }


    /**
     *  Gets the instance attribute of the LDAPPluginManagerImpl class
     *
     *@return    The instance value
     */
    public static LDAPPluginManager getInstance() {


        // The second check under the class lock keeps two threads that both saw null from each
        // creating an instance.
        if (manager == null) {
            synchronized (LDAPPluginManagerImpl.class) {
                {
                    if (manager == null) {
                        {
                            manager = new LDAPPluginManagerImpl();
                        }
                    }
                }
            }
        }
        return manager;
    }


    /**
     *  Initializes the manager.
     */
    private final void initialize() {
        //cache the plugin parameters.
        initializeParams();
    }


    /**
     *  Caches the LDAP parameters of all plug-ins.
     */
    private final void initializeParams() {
        // The plugin manager is resolved again for each plugin lookup below.
        Collection pluginNames = getPluginManager().getPluginNames();
        if (cat.isDebugEnabled()) {
            cat.debug("Adding plugin params from plugin.xml: ");
        }
        for (Iterator nameIt = pluginNames.iterator(); nameIt.hasNext(); ) {
            String name = (String) nameIt.next();
            Plugin plugin = getPluginManager().getPlugin(name);

            //LDAP root of the plugin
            String ldapRoot = plugin.getParameter("ldapRoot");
            //global name of the plugin
            String globalName = plugin.getParameter("globalName");

            // Missing parameters are logged but do not stop initialization. Both checks run
            // independently, so a plugin with an ldapRoot but no globalName still logs the second
            // error.
            if ((ldapRoot == null
                    || "".equals(ldapRoot)) && cat.isEnabledFor(Priority.ERROR)) {
                cat.error("Parameter 'ldapRoot' is not defined in plugin.xml.");
            }

            if ((globalName == null
                    || "".equals(globalName)) && cat.isEnabledFor(Priority.ERROR)) {
                cat.error("Parameter 'globalName' is not defined in plugin.xml.");
            }


            // ldapRoot takes precedence. A plugin gets a globalName entry only when its ldapRoot
            // is null or empty, and a plugin with neither lands in no map.
            if (ldapRoot != null && !"".equals(ldapRoot)) {
                if (cat.isDebugEnabled()) {
                    cat.debug("plugin: " + name + ", ldapRoot: " + ldapRoot);
                }
                mPluginRoots.put(name, ldapRoot);
            } else if (globalName != null && !"".equals(globalName)) {
                if (cat.isDebugEnabled()) {
                    cat.debug("plugin: " + name + ", globalName: " + globalName);
                }
                mGlobalNames.put(name, globalName);
            }
        }
    }


    /**
     *  Ensures that the LDAP path of the plugin entry exists for each given role.
     *
     * @param  plugin         The plugin entry
     * @param  newOne         The user
     * @param  pub            The publication context
     * @param  newRoleTypes   the roles to create
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    public void addPlugin(final LDAPPluginEntry plugin, final Person newOne, final Publication pub,
                          final Collection newRoleTypes)
             throws IllegalOperationException {

        // Roles are processed in iteration order. If one fails, the roles before it stay created.
        Iterator rolesIt = newRoleTypes.iterator();
        if (rolesIt.hasNext()) {
            while (rolesIt.hasNext()) {
                String role = (String) rolesIt.next();
                ensureExists(plugin, newOne, pub, role);
            }
        } else {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn(newOne.getName() +
                        "does not have sufficient rights to add plugin: " + plugin.getLDAPName());
            }
            // An empty role collection is rejected with an unchecked IllegalStateException, not
            // the declared IllegalOperationException.
            throw new IllegalStateException("LDAPPluginManagerImpl.addPlugin():  user cannot add LDAP plugin entry.");
        }

    }


    /**
     *  Adds a role to a user group on a plugin entry.
     *
     * @param  plugin      The plugin
     * @param  user        The user group
     * @param  pub         The publication context
     * @param  roleType    the role to add
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    private void addRole(final LDAPPluginEntry plugin, final UserGroup user, final Publication pub, final String roleType)
             throws IllegalOperationException {

        final String ldapRoot = getLDAPRoot(plugin.getPluginName());
        if (cat.isDebugEnabled()) {
            cat.debug("LDAPPluginManagerImpl.addRole(" + plugin + ", " +
                    (user == null ? null : user.getName()) + ", " + roleType + ")");
        }
        //create the path if necessary
        ensureExists(plugin, user, pub, roleType);
        if (cat.isDebugEnabled()) {
            cat.debug("LDAPPluginManagerImpl.addRole(): verified existence");
        }

        // Any Throwable, including errors from the lookup of the root, is wrapped into
        // NestedException.
        try {

            String globalName = getLDAPRoot(plugin.getPluginName());
            String entryName = (plugin == null ? globalName : plugin.getLDAPName());

            if (cat.isDebugEnabled()) {
                cat.debug("LDAPPluginManagerImpl.addRole(): entryname=" + entryName);
            }
            {
                // Unlike the person variant, no hasRole check precedes this call, so a group that
                // already has the role is passed to the updater again.
                roleUpdater.addGroupToRole(user, pub.getId(), ldapRoot, entryName, roleType);
                if (cat.isDebugEnabled()) {
                    cat.debug("LDAPPluginManagerImpl.addRole(): DONE");
                }
            }
        } catch (Throwable t) {
            throw new
                    neo.util.NestedException(
                    "LDAPPluginManagerImpl.addRole(" + user + ", " + pub + ", " + roleType + ")", t);
        }
    }


    /**
     * @param  entry     the plugin, may be null
     * @param  user      the user
     * @param  pub       the publication context
     * @param  roles     the roles to add
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    private void addRoles(final LDAPPluginEntry entry,
                          final Person user,
                          final Publication pub,
                          final Collection roles)
             throws IllegalOperationException {
        // A null or empty collection returns before ensureExists, so no LDAP path is created.
        if (roles == null || roles.isEmpty()) {
            if (cat.isDebugEnabled()) {
                cat.debug("No roles to add for " + user.getName() + " on entry: " + entry + ".");
            }
            return;
        }

        // Stops at the first failing role. Roles already added are kept.
        for (Iterator roleIt = roles.iterator(); roleIt.hasNext(); ) {
            addRole(entry, user, pub, (String) roleIt.next());
        }
    }


    /**
     * @param  entry     the plugin, may be null
     * @param  user      the user group
     * @param  pub       the publication context
     * @param  roles     the roles to add
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    private void addRoles(final LDAPPluginEntry entry,
                          final UserGroup user,
                          final Publication pub,
                          final Collection roles)
             throws IllegalOperationException {
        if (roles == null || roles.isEmpty()) {
            if (cat.isDebugEnabled()) {
                cat.debug("No roles to add for " + user.getName() + " on entry: " + entry + ".");
            }
            return;
        }

        for (Iterator roleIt = roles.iterator(); roleIt.hasNext(); ) {
            addRole(entry, user, pub, (String) roleIt.next());
        }
    }

    /**
     *  Removes a role from a person or user group on a plugin entry.
     *
     * @param  plugin    the plugin entry
     * @param  member    the person or user group
     * @param  pub       the publication context
     * @param  role      the role to remove
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    public void removeRole(final LDAPPluginEntry plugin,
                           final Member member,
                           final Publication pub,
                           final String role)
        throws IllegalOperationException
    {
        // Anything that is not a Person is cast to UserGroup. A null member takes the group path,
        // and any other Member type fails with ClassCastException.
        if (member instanceof Person) {
            removeRole(plugin, (Person) member, pub, role);
        } else {
            removeRole(plugin, (UserGroup) member, pub, role);
        }
    }


    /**
     *  Adds a role to a person or user group on a plugin entry.
     *
     * @param  roleType    the role to add
     * @param  plugin      the plugin entry
     * @param  user        the person or user group
     * @param  pub         the publication context
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    public void addRole(final LDAPPluginEntry plugin, final Member user, final Publication pub, final String roleType)
             throws IllegalOperationException {

        // Same dispatch as removeRole: non-Person members, including null, go to the group
        // overload.
        if (user instanceof Person) {
            addRole(plugin, (Person) user, pub, roleType);
        } else {
            addRole(plugin, (UserGroup) user, pub, roleType);
        }
    }


    /**
     *  Adds specified roles to a plugin.
     *
     * @param  user     the user
     * @param  plugin   the plugin, may be null
     * @param  pub      the publication the user belongs to
     * @param  roles    a collection of role names
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    public void addRoles(
            final LDAPPluginEntry plugin,
            final Member user,
            final Publication pub,
            final Collection roles)
             throws IllegalOperationException {
        // Same Person or UserGroup dispatch as addRole.
        if (user instanceof Person) {
            addRoles(plugin, (Person) user, pub, roles);
        } else {
            addRoles(plugin, (UserGroup) user, pub, roles);
        }
    }


    /**
     *  Adds a role to a person on a plugin entry, unless the person already has it.
     *
     * @param  entry          the plugin entry
     * @param  user           the person
     * @param  pub            the publication context
     * @param  roleType       the role to add
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    private void addRole(final LDAPPluginEntry entry, final Person user, final Publication pub, final String roleType)
             throws IllegalOperationException {
        // ensureExists runs first so the role type exists before the membership check and add
        // below.
        if (cat.isDebugEnabled()) {
            cat.debug("LDAPPluginManagerImpl.addRole(" + entry + ", " + user + ", " + roleType + ")");
        }

        //create path if neccessary
        ensureExists(entry, user, pub, roleType);

        try {

            String globalName = getLDAPRoot(entry.getPluginName());
            String entryName = (entry == null ? globalName : entry.getLDAPName());

            if (cat.isDebugEnabled()) {
                cat.debug("LDAPPluginManagerImpl.addRole(): entryname=" + entryName);
            }
            // This hasRole overload takes the member and checks membership, whereas ensureExists
            // checks only that the role type exists. A person already holding the role is left
            // untouched.
            if (!roleLoader.hasRole(user, pub.getId(), getLDAPRoot(entry.getPluginName()), entryName, roleType)) {
                if (cat.isDebugEnabled()) {
                    cat.debug("LDAPPluginManagerImpl.addRole(): role added");
                }
                roleUpdater.addPersonToRole(user, pub.getId(), getLDAPRoot(entry.getPluginName()), entryName, roleType);
            }
        } catch (Throwable t) {
            // getLDAPRoot runs inside this try, so its IllegalOperationException also arrives
            // wrapped as PersistentStoreException.
            throw new
                    neo.xredsys.api.PersistentStoreException(
                    "LDAPPluginManagerImpl.addRole(" + entry + ", uid=" +
                    user.getId() + ", pid=" + pub.getId() + ", " + roleType + ")", t);
        }
    }


    /**
     *  Verifies if the LDAP path exists and if not creates it.
     *
     * @param  entry      the plugin, may be null (if root)
     * @param  user      the user which will be used when creating the path
     * @param  pub       the publication
     * @param  roleType  the role type to be added
     */
    private void ensureExists(final LDAPPluginEntry entry, Object user, final Publication pub, final String roleType) {
        // Builds the path top-down: root, then entry, then role type. Each level is created only
        // when missing, so repeated calls with the same arguments do not add it again. Every
        // failure, including the argument checks below, surfaces as PersistentStoreException.
        try {

            Person p = null;
            final String ldapRoot = getLDAPRoot(entry.getPluginName());
            if (user instanceof neo.xredsys.api.Person) {
                p = (Person) user;
            } else if (user instanceof neo.xredsys.api.UserGroup) {
                // For a group, the first member the iterator yields becomes the person used to
                // create the root and the role. Which member that is depends on the collection's
                // order.
                Iterator members = ((UserGroup) user).getUserMembers().iterator();
                if (members.hasNext()) {
                    p = (Person) members.next();
                }
                // Also reached when the first member is null. An empty group cannot get a new
                // path.
                if (p == null) {
                    throw new IllegalArgumentException("LDAPPluginManagerImpl.ensureExists(): cannot create "
                             + " roles for emtpy user group. add users and try again.");
                }
            } else {
                throw new IllegalArgumentException("LDAPPluginManagerImpl.ensureExists(): illegal object type for user. "
                         + "accepts Person and UserGroup, but not " + user);
            }


            if (cat.isDebugEnabled()) {
                cat.debug("LDAPPluginManagerImpl.ensureExists() for user=" + (p == null ? null : p.getName()));
            }


            // the path
            final int pid = pub.getId();
            //check if the root already exists
            boolean hasRoot = roleLoader.hasRoot(pid, ldapRoot);
            if (!hasRoot) {
                // The root is created on behalf of person p, while the entry below is created
                // without one.
                roleUpdater.addRoot(p, pid, ldapRoot);
            }

            String globalName = getLDAPRoot(entry.getPluginName());
            String entryName = (entry == null ? globalName : entry.getLDAPName());

            if (cat.isDebugEnabled()) {
                cat.debug("LDAPPluginManagerImpl.ensureExists(): entryname=" + entryName);
            }
            if (!roleLoader.hasEntry(pid, ldapRoot, entryName)) {
                if (cat.isDebugEnabled()) {
                    cat.debug("LDAPPluginManagerImpl.ensureExists(): creating new entry " + entryName);
                }
                roleUpdater.addEntry(pid, ldapRoot, entryName);
            }

            //if the roletype does not exist add it as well
            if (!roleLoader.hasRole(pid, ldapRoot, entryName, roleType)) {
                if (cat.isDebugEnabled()) {
                    cat.debug("LDAPPluginManagerImpl.ensureExists(): creating new roletype " + roleType);
                }
                roleUpdater.addRole(p, pid, ldapRoot, entryName, roleType);
            }
        } catch (Throwable t) {
            throw new neo.xredsys.api.PersistentStoreException("LDAPPluginManagerImpl.ensureExists: Verifying LDAP path", t);
        }
    }


    /**
     *  Removes a role from a person on a plugin entry.
     *
     * @param  plugin    The plugin
     * @param  p         The person
     * @param  pub       The publication context
     * @param  roleType  the role to remove
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    private void removeRole(final LDAPPluginEntry plugin, final Person p, final Publication pub, final String roleType)
             throws IllegalOperationException {

        if (cat.isDebugEnabled()) {
            cat.debug("LDAPPluginManagerImpl.removeRole(" + plugin + ", " + p.getName() + ", " + roleType + ")");
        }
        String ldapRoot = getLDAPRoot(plugin.getPluginName());
        String globalName = getLDAPRoot(plugin.getPluginName());
        String entryName = (plugin == null ? globalName : plugin.getLDAPName());
        if (cat.isDebugEnabled()) {
            cat.debug("LDAPPluginManagerImpl.removeRole(): entryname=" + entryName);
        }

        final int pid = pub.getId();
        try {//if the role exists, remove it
            // Removal happens only when the person holds the role. A missing role is a silent
            // no-op.
            if (roleLoader.hasRole(p, pid, ldapRoot, entryName, roleType)) {
                roleUpdater.removePersonFromRole(
                        p, pid, ldapRoot, entryName, roleType);
            }
        } catch (Exception e) {
            String msg = "remove role failed: role=" + roleType + " from person=" + p.getName() + "/" + p.getId() + " in pub=" + pub.getId() + "/" + pub.getName() + ", entryname=" + entryName + " for entry " + plugin;
            cat.error(msg, e);
            throw new neo.util.NestedException(msg, e);
        }
        if (cat.isDebugEnabled()) {
            cat.debug("LDAPPluginManagerImpl.removeRole(): DONE");
        }
    }


    /**
     * Removes a role from a user group on a plugin entry.
     *
     * @param  plugin the plugin
     * @param  userGroups the user group
     * @param  pub the publication context
     * @param  roleType the role to remove
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    private void removeRole(final LDAPPluginEntry plugin, final UserGroup userGroups, final Publication pub, final String roleType)
             throws IllegalOperationException {

        if (cat.isDebugEnabled()) {
            cat.debug("LDAPPluginManagerImpl.removeRole(" + plugin + ", " +
                    (userGroups == null ? null : userGroups.getName()) + ", " + roleType + ")");
        }
        String globalName = getLDAPRoot(plugin.getPluginName());
        String entryName = (plugin == null ? globalName : plugin.getLDAPName());
        String ldapRoot = getLDAPRoot(plugin.getPluginName());
        if (cat.isDebugEnabled()) {
            cat.debug("LDAPPluginManagerImpl.removeRole(): entryname=" + entryName);
        }

        final int pid = pub.getId();
        try {
            // Unlike the person variant, removal is attempted without first checking that the
            // group holds the role.
            roleUpdater.removeGroupFromRole(userGroups, pid, ldapRoot, entryName, roleType);

        } catch (Exception e) {
            String s = "Removing role " + roleType + " on " + plugin + " for " + userGroups;
            cat.error(s, e);
            throw new neo.util.NestedException(s, e);
        }
        if (cat.isDebugEnabled()) {
            cat.debug("LDAPPluginManagerImpl.removeRole(): DONE");
        }
    }

    /**
     *  Removes an entry from the ldap tree.
     *
     * @param  entry      The entry, must not be null.
     * @param  pid the pub
     * @exception  IllegalOperationException   Thrown if the named plugin does not exist.
     */
    public void removePluginEntry(final LDAPPluginEntry entry, final int pid) throws IllegalOperationException {
        // A null entry is rejected before any lookup or LDAP call.
        if (entry == null) {
            throw new IllegalArgumentException("remove LDAP entry=" + entry + ": cannot remove null entry");
        }
        String ldapRoot = getLDAPRoot(entry.getPluginName());

        try {
            // Removes the entry only within publication pid under the plugin's root.
            roleUpdater.removeEntry(pid, ldapRoot, entry.getLDAPName());
        } catch (Exception e) {
            throw new
                    PersistentStoreException("Removing entry " + entry + " from " + pid, e);
        }
    }


    /**
     * Checks if the specified member has a role on a certain plugin in the
     * given publication context, either globally or on the plugin entry.
     *
     * @param  user  the user
     * @param  publicationid  in which publication context the role counts
     * @param  plugin     the plugin to which the user is bound
     * @param  role       the role to check
     */
    public boolean hasRole(
            final Member user,
            final int publicationid,
            final LDAPPluginEntry plugin,
            final String role)
             throws IllegalOperationException {

        // The global entry is checked first, and the plugin's own entry only when that check is
        // false. A plugin with no ldapRoot fails here with IllegalOperationException before any
        // lookup.
        String ldapRoot = getLDAPRoot(plugin.getPluginName());
        boolean res = hasGlobalRole(user, publicationid, ldapRoot, role);
        //if not successful, check for local role

        if (!res) {
            try {
                res = roleLoader.hasRole(user, publicationid, ldapRoot, plugin.getLDAPName(), role);
            } catch (NamingException ne) {
                throw new neo.util.NestedException("LDAPPluginManagerImpl.hasRole()", ne);
            }
        }
        return res;
    }


    /**
     *  Checks if the specfied person has a role on a global context in the
     *  specified publication.
     *
     * @param  user  The person
     * @param  pid           the publication
     * @param  roleType        the role to check
     * @param  plugin the plugin
     * @return  true if the user has that role, false otherwise.
     */
    public boolean hasGlobalRole(
            final Member user,
            final int pid,
            final Plugin plugin,
            final String roleType)
             throws IllegalOperationException {
        // A null plugin is reported as the checked IllegalOperationException rather than failing
        // later on getName().
        if (plugin == null) {
            if (cat.isDebugEnabled()) {
                cat.debug("Error when checking global roles. Plugin was NULL.");
            }
            throw new IllegalOperationException("Error when checking global roles. Plugin was NULL.");
        }
        String ldapRoot = getLDAPRoot(plugin.getName());
        return hasGlobalRole(user, pid, ldapRoot, roleType);
    }


    /**
     *  Checks if the specfied person has a role on a global context in the
     *  specified publication.
     *
     * @param  user  The person
     * @param  pid           the publication
     * @param  roleType        the role to check
     * @param  ldapRoot the LDAP root of the plugin
     * @return  true if the user has that role, false otherwise.
     */
    private boolean hasGlobalRole(
            final Member user,
            final int pid,
            final String ldapRoot,
            final String roleType)
             {
        // Global roles live on the fixed entry "ece_global" under the plugin's LDAP root. A role
        // held there counts for every entry of that plugin in the same publication.
        boolean res = false;

    //first check if role is on global level
        String entryName = "ece_global";


        try {
            res = roleLoader.hasRole(user, pid, ldapRoot, entryName, roleType);
        } catch (NamingException ne) {
            throw new neo.util.NestedException("LDAPPluginManagerImpl.hasRole()", ne);
        }
        return res;
    }

    /**
     *  Renames a plugin entry
     *
     * @param  pub       the pub
     * @param  pluginRoot  the plugin root
     * @param  oldname   the current entry name
     * @param  newname   the new entry name
     * @exception  IllegalOperationException   Thrown if the named plugin does
     *      not exist.
     */
    public void renamePluginEntry(
            final Publication pub,
            String pluginRoot,
            final String oldname,
            final String newname)
             throws IllegalOperationException {
        // pluginRoot is used as given, not resolved through getLDAPRoot, so callers must pass the
        // LDAP root itself rather than a plugin name.
        try {
            if (cat.isDebugEnabled()) {
                cat.debug("LDAPPluginManagerImpl.renamePluginEntry: from " + oldname + " to " + newname);
            }
            roleUpdater.updateEntryName(pub.getId(), pluginRoot, oldname, newname);
        } catch (Throwable e) {
            throw new
                    neo.xredsys.api.PersistentStoreException(
                    "Renaming plugin entry, pub=" + pub.getId() + ", oldname=" + oldname +
                    ", newname=" +
                    newname,
                    e);
        }
    }


    /**
     * Debug-only helper. It writes nothing unless debug logging is enabled for this class.
     */
    static void print(Object o) {
        if (cat.isDebugEnabled()) {
            cat.debug("-- " + o);
        }
    }


    /**
     *  Uses the global bus to resolve the plugin manager instance.
     * @return       The pluginManager value
     */
    private final static PluginManager getPluginManager() {
        // The plugin manager is looked up on the global bus on every call rather than kept in a
        // field.
        return (PluginManager) GlobalBus.lookupSafe("/neo/io/managers/PluginManager");
    }


    /**
     * @param pluginName The name of the plugin to get the ldapRoot for.
     * @return ldapRoot
     * @exception  IllegalOperationException   Thrown if no ldapRoot is defined for the plugin.
     */
    public String getLDAPRoot(final String pluginName) throws IllegalOperationException {

        // Only mPluginRoots is consulted, so a plugin configured with just a globalName always
        // ends in the exception below. A null or unknown plugin name does too, since HashMap
        // returns null for it.
        final String ldapRoot = (String) mPluginRoots.get(pluginName);
        if (ldapRoot != null && !"".equals(ldapRoot)) {
            return ldapRoot;
        } else {
            throw new IllegalOperationException("Error when trying to retrieve ldapRoot for plugin: " + pluginName + ". ldapRoot was not found in plugin.xml.");
        }
    }
}
