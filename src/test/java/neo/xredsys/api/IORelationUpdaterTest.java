/*
 * configure starts the services once for the class and creates a single draft "normal" article
 * titled Moorings in publication 1 with home section 5. Each test adds an image relation from that
 * article to entity 1 through addImage, changes one attribute, calls updateArticleEntityRelation,
 * and reads the stored reference back through ArticleManager. Relations are added to the same
 * article on every run and none are removed.
 */
package neo.xredsys.api;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import neo.nursery.GlobalBus;
import neo.xredsys.Reference;
import neo.xredsys.content.article.ArticleManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Relations made here in the seeded publication of the directory and database of
 * scripts/setup-services.sh.
 */
public class IORelationUpdaterTest {
    /**
     * Ids of the seeded publication and of the entity that the image relations point to.
     */
    static final int PUB = 1;
    static final int ENTITY = 1;
    static IOAPI api;
    static Article article;

    @BeforeClass
    public static void configure() throws Exception {
        System.setProperty("java.security.policy",
                IORelationUpdaterTest.class.getResource("/auth/server.policy").toString());
        System.setProperty("com.drasatia.rmi.port", "0");
        System.setProperty("drasatia.server", "IORelationUpdaterTest");
        String[] services = {"/ServerConfig", "/neo/ldap/LDAPSchema", "/io/api/API", "/neo/auth/PolicyBootstrap"};
        for (int i = 0; i < services.length; i++) {
            GlobalBus.lookup(services[i]);
        }
        api = IOAPI.getAPI();
        // The transaction is released in finally, so the lock is let go even when create throws;
        // its id is still read after the release.
        ArticleTransaction t = (ArticleTransaction) api.getObjectFactory().createArticle().lock(null);
        try {
            t.setOwnerPublicationId(PUB);
            t.setHomeSectionId(5);
            t.setState(api.getTypeManager().getType(Type.ArticleStateType, "draft"));
            t.setType(api.getTypeManager().getType(Type.ArticleType, "normal"));
            t.setTitle("Moorings");
            t.create();
        } finally {
            t.release();
        }
        // The article is reloaded through the object loader; its hash key is the source of each
        // relation below.
        article = api.getObjectLoader().getArticle(t.getId(), PUB);
    }

    /** A new image relation of the article to the entity, with the given priority and a caption. */
    static IORelation addImage(int priority) throws Exception {
        // The raw map becomes the relation's attributes: the reference type, a boxed priority and
        // a caption.
        HashMap attr = new HashMap();
        attr.put("type", api.getTypeManager().getType(Type.ArticleReferenceType, "image"));
        attr.put("priority", new Integer(priority));
        attr.put("caption", "Pier");
        IORelation rel = new IORelation(IORelation.ArticleRefersToEntity, article.getHashKey(),
                new IOHashKey(IOAtom.OBJECTTYPE_ENTITY, ENTITY, PUB), attr);
        // The tests rely on rel carrying its stored id after this call, for stored() and for the
        // match in the loop below.
        api.getRelationUpdater().addEntityToArticle(rel);
        return rel;
    }

    static Reference stored(IORelation rel) throws Exception {
        // Looks references up by the relation's id, passing -1, null and false for the other
        // arguments, and takes the first result; an empty result throws
        // ArrayIndexOutOfBoundsException.
        return ArticleManager.getArticleManager().getReferences(rel.getId(), -1, -1, null, -1, -1, false)[0];
    }

    /** The update is stored on the relation it is given. */
    @Test
    public void theGivenRelationIsUpdated() throws Exception {
        IORelation rel = addImage(1);
        // The attribute is changed on the same object that was added, and the update is expected
        // to store 2 on that relation.
        rel.getAttributes().put("priority", new Integer(2));
        api.getRelationUpdater().updateArticleEntityRelation(rel);
        assertEquals(2, stored(rel).getPriority());
    }

    /** The attributes of a relation as loaded are stored with it. */
    @Test
    public void theRelationsAttributesAreStored() throws Exception {
        IORelation rel = addImage(3);
        // The loaded relations are separate objects from rel; only the one with the same id is
        // changed, so the test checks that an update built from a loaded relation stores its
        // attributes.
        IORelation[] loaded = api.getRelationLoader().getReferredEntities(article);
        for (int i = 0; i < loaded.length; i++) {
            if (loaded[i].getId() == rel.getId()) {
                loaded[i].getAttributes().put("caption", "Quay");
                api.getRelationUpdater().updateArticleEntityRelation(loaded[i]);
            }
        }
        assertEquals("Quay", stored(rel).getAttribute("caption"));
    }
}
