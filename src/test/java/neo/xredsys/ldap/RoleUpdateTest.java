/*
 * Starts the server configuration, LDAP schema and API components through GlobalBus. It creates
 * one person with a time-stamped surname in publication 1 and shares that person across three
 * tests. One test gives and removes a catalog role and checks membership through RoleManagerImpl.
 * One creates a user group with the person and reads its members back. One builds a plug-in entry
 * with a role, removes the role's only member, and checks that the entry no longer exists.
 */
package neo.xredsys.ldap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import neo.nursery.GlobalBus;
import neo.xredsys.api.Catalog;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.UserGroup;
import neo.xredsys.api.UserGroupTransaction;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Roles and groups of a person made here, in the seeded publication of the directory and database
 * of scripts/setup-services.sh.
 */
public class RoleUpdateTest {
    /**
     * The seeded publication; loader, person and name are set once in configure and read by every
     * test.
     */
    static final int PUB = 1;
    static ObjectLoader loader;
    static Person person;
    static String name;

    @BeforeClass
    public static void configure() throws Exception {
        System.setProperty("java.security.policy",
                RoleUpdateTest.class.getResource("/auth/server.policy").toString());
        System.setProperty("com.drasatia.rmi.port", "0");
        String[] services = {"/ServerConfig", "/neo/ldap/LDAPSchema", "/io/api/API"};
        for (int i = 0; i < services.length; i++) {
            GlobalBus.lookup(services[i]);
        }
        loader = IOAPI.getAPI().getObjectLoader();
        // The timestamp keeps the surname, and the group and plug-in root named after it, distinct
        // across runs against the same directory.
        name = "Roles" + System.currentTimeMillis();
        PersonTransaction pt = (PersonTransaction) IOAPI.getAPI().getObjectFactory().createPerson().getTransactionObject();
        pt.setOwnerPublicationId(PUB);
        pt.setFirstName("Rita");
        pt.setSurName(name);
        pt.create();
        // The person is read back through the loader, so the tests use the stored object rather
        // than the transaction.
        person = loader.getPerson(pt.getId(), PUB);
    }

    /**
     * Maps each element to its id as an Integer so that contains compares by value; every element
     * must be an IOObject, or the cast throws ClassCastException.
     */
    static Collection ids(Collection objects) {
        Collection ids = new ArrayList();
        for (Iterator it = objects.iterator(); it.hasNext();) {
            ids.add(new Integer(((IOObject) it.next()).getId()));
        }
        return ids;
    }

    /** A role of the picture catalog is given to the person and taken away again. */
    @Test
    public void aCatalogRoleIsGivenAndTakenAway() throws Exception {
        Catalog images = loader.getCatalog(5, PUB);
        LDAPUpdaterImpl updater = (LDAPUpdaterImpl) LDAPUpdaterImpl.getInstance();
        Collection persons = Arrays.asList(new Integer[] {new Integer(9)});
        updater.addUserToCatalog(person, images, "imageuser");
        // Membership is compared by id, so any instance representing this person matches.
        assertTrue(ids(RoleManagerImpl.getInstance().getMembers(images, "imageuser", persons)).contains(new Integer(person.getId())));
        updater.removeUserFromCatalog(person, images, "imageuser");
        // The same query after removal must no longer list the person.
        assertFalse(ids(RoleManagerImpl.getInstance().getMembers(images, "imageuser", persons)).contains(new Integer(person.getId())));
    }

    /** A new user group lists the person it was made with. */
    @Test
    public void aUserGroupListsItsMembers() throws Exception {
        UserGroupTransaction gt = (UserGroupTransaction) IOAPI.getAPI().getObjectFactory().createUserGroup().getTransactionObject();
        gt.setOwnerPublicationId(PUB);
        gt.setName(name);
        // The group is created in the directory together with the person as its member.
        LDAPUpdaterImpl.getInstance().createUserGroupCtx(gt, person);
        UserGroup group = loader.getUserGroup(name, PUB);
        assertTrue(ids(loader.getMembers(group)).contains(new Integer(person.getId())));
    }

    /** The role of a plug-in entry goes with its last member, and the call succeeds. */
    @Test
    public void theLastMemberLeavesARole() throws Exception {
        LDAPEntryUpdater entries = LDAPEntryUpdaterImpl.getInstance();
        entries.addRoot(person, PUB, name);
        entries.addEntry(PUB, name, "entry(1)");
        entries.addRole(person, PUB, name, "entry(1)", "reader");
        entries.removePersonFromRole(person, PUB, name, "entry(1)", "reader");
        // Builds the entry's name from leaf to root: entry, plug-in root, publication, then the
        // aclRoot property, e.g. "ou=entry(1),ou=Roles123,ou=1," followed by the aclRoot value
        // when name is Roles123.
        String entry = "ou=entry(1),ou=" + name + ",ou=" + PUB + "," + PropertyManager.getInstance().getProp("aclRoot", PUB, true);
        assertFalse(RoleManagerImpl.getInstance().exists(entry));
        entries.removeRoot(PUB, name);
    }
}
