/*
 * Looks up reference entities in PostgreSQL and LDAP. It is skipped unless both are listening
 * locally, and its services are started through GlobalBus lookups with RMI on an anonymous port.
 * One test writes two attribute rows for the admin entity under a fresh key directly through JDBC,
 * then expects an AND search on both values to find that entity alone. The other expects no entity
 * for a source string that is unique to the run.
 */
package neo.xredsys.content.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import icon.io.IOAttribute;
import neo.nursery.GlobalBus;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.rio.ServerStartTest;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Entity lookups against the PostgreSQL and LDAP of scripts/setup-services.sh, with the
 * seeded publication's administrator as the entity at hand.
 */
public class EntityManagerTest {
    static final String DN = "cn=neo_admin,ou=People,ou=ece,dc=neo,dc=local";

    @BeforeClass
    public static void services() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        System.setProperty("com.drasatia.rmi.port", "0");
        System.setProperty("java.security.policy", EntityManagerTest.class.getResource("/auth/server.policy").toString());
        GlobalBus.lookup("/ServerConfig");
        GlobalBus.lookup("/io/api/API");
    }

    @Test
    public void anEntityHoldingBothValuesIsFoundWithAnd() throws Exception {
        EntityManager em = EntityManager.getEntityManager();
        int id = em.getReferenceEntity(DN).getReferenceID();
        // The key is 800000 offset by nanoTime mod 100000, so it lies between 700001 and 899999
        // and changes from run to run.
        int key = 800000 + (int) (System.nanoTime() % 100000);
        // Opens its own connection from the fossil.test.db property. With JDBC's default
        // autocommit, the inserted rows are committed and visible to the manager's separate
        // lookups.
        try (Connection c = DriverManager.getConnection(System.getProperty("fossil.test.db"));
             PreparedStatement s = c.prepareStatement(
                     "insert into ReferenceEntityMetaAttribute (valueID, referenceID, keyID) values (1, ?, ?), (2, ?, ?)");
             PreparedStatement clean = c.prepareStatement("delete from ReferenceEntityMetaAttribute where keyID=?")) {
            // Writes value ids 1 and 2 for the same entity and key, matching the ids given to red
            // and blue below.
            s.setInt(1, id); s.setInt(2, key); s.setInt(3, id); s.setInt(4, key);
            s.executeUpdate();
            try {
                IOAttribute attribute = new IOAttribute("colour", key);
                attribute.addValue("red", 1);
                attribute.addValue("blue", 2);
                ReferenceEntity[] found = em.getEntitiesFromAttributes(attribute, "AND");
                assertEquals(1, found.length);
                assertEquals(id, found[0].getReferenceID());
            } finally {
                // Removes every row with this key whether or not the assertions passed.
                clean.setInt(1, key);
                clean.executeUpdate();
            }
        }
    }

    @Test
    public void aSourceThatNoEntityHasFindsNone() throws Exception {
        EntityManager em = EntityManager.getEntityManager();
        // The source "story-" plus nanoTime is new to this run, so no Link entity can hold it.
        assertNull(em.getReferenceEntity(1, "wire", "story-" + System.nanoTime(), em.getEntityType("Link")));
    }
}
