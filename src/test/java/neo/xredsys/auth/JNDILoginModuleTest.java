package neo.xredsys.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;

import neo.nursery.GlobalBus;
import neo.xredsys.content.person.PersonManager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Logs the seeded user in through the JAAS entry "ece" of auth/jaas.config, against the directory
 * and database of scripts/setup-services.sh. In name order: a wrong password after a login.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JNDILoginModuleTest {
    static final String DN = "cn=neo_admin,ou=People,ou=ece,dc=neo,dc=local";

    @BeforeClass
    public static void configure() throws Exception {
        System.setProperty("java.security.auth.login.config",
                JNDILoginModuleTest.class.getResource("/auth/jaas.config").toString());
        System.setProperty("java.security.policy",
                JNDILoginModuleTest.class.getResource("/auth/server.policy").toString());
        // The services of Initial.properties that a login needs, started as RIOBootstrap starts
        // them; the API's RMI services on an anonymous port
        System.setProperty("com.drasatia.rmi.port", "0");
        String[] services = {"/ServerConfig", "/neo/ldap/LDAPSchema", "/io/api/API", "/neo/auth/PolicyBootstrap"};
        for (int i = 0; i < services.length; i++) {
            GlobalBus.lookup(services[i]);
        }
    }

    /** Logs in, then holds the rights its roles (security/roles.xml) give in the seeded publication. */
    @Test
    public void aSeededUserLogsInWithItsPassword() throws Exception {
        LoginContext login = new LoginContext("ece", new CallbackHandler("neo_admin", "admin"));
        login.login();
        ECEPrincipal principal = login.getSubject().getPrincipals(ECEPrincipal.class).iterator().next();
        assertEquals(DN, principal.getUser().getDN());
        Subject.doAsPrivileged(login.getSubject(), (PrivilegedAction) () -> {
            AccessController.checkPermission(new SectionPermission("5", "create"));
            AccessController.checkPermission(new ArticlePermission("5", "write_published"));
            AccessController.checkPermission(new UserPermission("1", "create"));
            AccessController.checkPermission(new ReferenceEntityPermission("5", "Image", "create"));
            return null;
        }, null);
    }

    static int failedLogins() throws Exception {
        int id = PersonManager.getEntityManager().getReferenceEntity(DN).getReferenceID();
        return PersonManager.getPersonManager().getUser(id).getFailedLoginAttempts();
    }

    @Test
    public void bAnotherPasswordIsRefusedAndCounted() throws Exception {
        int failed = failedLogins();
        try {
            new LoginContext("ece", new CallbackHandler("neo_admin", "wrong")).login();
            fail("logged in with a wrong password");
        } catch (FailedLoginException e) {
            assertEquals(failed + 1, failedLogins());
        }
    }
}
