package neo.xredsys.api;

import static org.junit.Assert.assertTrue;

import neo.nursery.GlobalBus;
import neo.xredsys.content.catalog.CatalogManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Objects made here in the seeded publication of the directory and database of
 * scripts/setup-services.sh.
 */
public class IOObjectUpdaterTest {
    static final int PUB = 1;

    @BeforeClass
    public static void configure() throws Exception {
        System.setProperty("java.security.policy",
                IOObjectUpdaterTest.class.getResource("/auth/server.policy").toString());
        System.setProperty("com.drasatia.rmi.port", "0");
        String[] services = {"/ServerConfig", "/neo/ldap/LDAPSchema", "/io/api/API"};
        for (int i = 0; i < services.length; i++) {
            GlobalBus.lookup(services[i]);
        }
    }

    /** A catalog without a parent is made as a top-level catalog of the publication. */
    @Test
    public void aTopLevelCatalogIsCreated() throws Exception {
        CatalogTransaction ct = (CatalogTransaction) IOAPI.getAPI().getObjectFactory().createCatalog().getTransactionObject();
        ct.setOwnerPublicationId(PUB);
        ct.setName("Top" + System.currentTimeMillis());
        ct.setType(IOAPI.getAPI().getTypeManager().getType(Type.CatalogType, "Link"));
        ct.setTopLevel(true);
        ct.create();
        try {
            assertTrue(ct.getId() > 0);
            assertTrue(CatalogManager.getCatalogManager().getCatalog(ct.getId()).isTopLevel());
        } finally {
            ct.release();
            CatalogManager.getCatalogManager().removeCatalog(ct.getId(), true);
        }
    }

    /** A stored topic without a main article gives no transaction, rather than one without data and id -1. */
    @Test(expected = IllegalStateException.class)
    public void aTopicWithoutMainArticleGivesNoTransaction() throws Exception {
        TopicImpl topic = new TopicImpl(IOAPI.getAPI().getObjectLoader().getSection(PUB, "topicRoot").getId());
        topic.setOwnerPublicationId(PUB);
        topic.getTransactionObject();
    }
}
