/*
 * Checks the lock manager's decision on "ArticleHandler.updateArticle" for one article and two
 * users. Setup looks up four server components on the bus in order, then creates a draft "normal"
 * article titled in publication 1, home section 5, through a locked transaction. Each test wraps a
 * user in a proxy session and asks the singleton lock manager. The publication's admin user is
 * allowed. A person created in the test with no roles is refused.
 */
package neo.xredsys.rio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import neo.nursery.GlobalBus;
import neo.xredsys.api.ArticleTransaction;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.Type;
import neo.xredsys.api.User;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The lock manager's authorization of an action on an article, in the seeded publication of the
 * directory and database of scripts/setup-services.sh; skipped when they are not running.
 */
public class RIOLockManagerImplTest {
    /**
     * The same publication owns the article and the users, and it is also the publication passed
     * in the authorization query.
     */
    static final int PUB = 1;
    /**
     * Set once in configure and shared by both tests; article holds the id of the article created
     * there.
     */
    static ObjectLoader loader;
    static int article;

    @BeforeClass
    public static void configure() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        System.setProperty("java.security.policy",
                RIOLockManagerImplTest.class.getResource("/auth/server.policy").toString());
        System.setProperty("com.drasatia.rmi.port", "0");
        System.setProperty("drasatia.server", "RIOLockManagerImplTest");
        // These components are looked up in this order before IOAPI.getAPI is called, so the API
        // finds its configuration, LDAP schema and policy already in place.
        String[] services = {"/ServerConfig", "/neo/ldap/LDAPSchema", "/io/api/API", "/neo/auth/PolicyBootstrap"};
        for (int i = 0; i < services.length; i++) {
            GlobalBus.lookup(services[i]);
        }
        IOAPI api = IOAPI.getAPI();
        loader = api.getObjectLoader();
        // The transaction is released in finally, so the lock is not left held when create throws.
        ArticleTransaction t = (ArticleTransaction) api.getObjectFactory().createArticle().lock(null);
        try {
            t.setOwnerPublicationId(PUB);
            t.setHomeSectionId(5);
            t.setState(api.getTypeManager().getType(Type.ArticleStateType, "draft"));
            t.setType(api.getTypeManager().getType(Type.ArticleType, "normal"));
            t.setTitle("Buoys");
            t.create();
        } finally {
            t.release();
        }
        article = t.getId();
    }

    /** A session of this user; the lock manager asks it for its user only. */
    static RIOSession session(final User user) {
        // Every method except getUser returns null, so a call to any other method that returns a
        // primitive would fail when the null is unboxed.
        return (RIOSession) Proxy.newProxyInstance(RIOSession.class.getClassLoader(), new Class[] {RIOSession.class},
                (proxy, method, args) -> "getUser".equals(method.getName()) ? user : null);
    }

    static boolean mayUpdate(User user) throws Exception {
        return RIOLockManagerImpl.getInstance().isAuthorized("ArticleHandler.updateArticle", article,
                RIOTypeConstants.ARTICLE, PUB, session(user));
    }

    /** The publication's administrator may update an article of its sections. */
    @Test
    public void theAdministratorMayUpdateTheArticle() throws Exception {
        assertTrue(mayUpdate(loader.getUser("neo_admin", PUB)));
    }

    /** A user given no role on any section may not. */
    @Test
    public void aUserWithoutRolesMayNotUpdateTheArticle() throws Exception {
        // The name carries the current nanosecond clock, so each run creates a different user
        // name.
        PersonTransaction pt = (PersonTransaction) IOAPI.getAPI().getObjectFactory().createPerson().getTransactionObject();
        try {
            pt.setOwnerPublicationId(PUB);
            pt.setFirstName("Ada");
            pt.setSurName("Buoy");
            pt.setUserName("buoy" + System.nanoTime());
            pt.create();
        } finally {
            pt.release();
        }
        // This user is fetched by the id it was given on create, while the administrator is
        // fetched by user name.
        assertFalse(mayUpdate(loader.getUser(pt.getId(), PUB)));
    }
}
