package neo.xredsys.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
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

    static void write(File layer, String path, String text) throws Exception {
        File f = new File(layer, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    @BeforeClass
    public static void configure() throws Exception {
        System.setProperty("java.security.auth.login.config",
                JNDILoginModuleTest.class.getResource("/auth/jaas.config").toString());
        System.setProperty("java.security.policy",
                JNDILoginModuleTest.class.getResource("/auth/server.policy").toString());
        // Booted as the server does, by /neo/rio/RIOBootstrap, with the services a login needs, on a
        // free registry port and without binding the RMI names
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        File layer = Files.createTempDirectory("login-layer").toFile();
        write(layer, "Initial.properties", "initialServices=/ServerConfig,/neo/ldap/LDAPSchema,/io/api/API,/neo/auth/PolicyBootstrap\n");
        write(layer, "neo/rio/RMIInitialization.properties", "registryPort=" + port + "\n");
        write(layer, "neo/rio/RIOBootstrap.properties", "bindings=\n");
        System.setProperty("neo.nursery.layers", layer.getPath());
        GlobalBus.lookup("/neo/rio/RIOBootstrap");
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
