/*
 * Inserts an image with a photographer through the multimedia manager and evicts it from the
 * entity manager's cache. It then reads the image back while a wrapping cache records the
 * photographer of any multimedia object added to it. The test asserts that the object was already
 * complete when it entered the cache, not filled in afterwards. The entity manager's cache is
 * shared state, so the test swaps it only for the read and restores it in a finally block.
 */
package neo.xredsys.content.multimedia;

import static org.junit.Assert.assertEquals;

import neo.util.cache.Cache;
import neo.xredsys.MultimediaObject;
import neo.xredsys.Publication;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.entity.EntityManagerTest;
import neo.xredsys.persistent.PersistentFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Multimedia loads against the PostgreSQL and LDAP of scripts/setup-services.sh, set up by
 * EntityManagerTest.
 */
public class MultimediaManagerTest {

    @BeforeClass
    public static void services() throws Exception {
        // Reuses EntityManagerTest's setup so these services are configured the same way as for
        // that test.
        EntityManagerTest.services();
    }

    /** The cache is shared by the server's threads: what one of them finds there is loaded whole. */
    @Test
    public void aLoadedImageIsCachedWithItsAttributes() throws Exception {
        MultimediaManager mm = MultimediaManager.getMultimediaManager();
        EntityManager em = EntityManager.getEntityManager();
        Publication pub = PublicationManager.getPublicationManager().getPublication(1);
        MultimediaObject image = PersistentFactory.createMultimediaObject();
        image.setCodeID(1);
        image.setName("Cached whole");
        image.setDescription("");
        image.setEntityType(em.getEntityType("Image"));
        image.setPhotographer("Ada Lens");
        int id = mm.insertMultimediaObject(pub, image, "Image");
        // Expiring the new id means the following get cannot be answered from the cache and has to
        // load the image again, which passes it through addObject.
        em.expireCache(id, false);

        // A one-element array lets the anonymous cache write a value that the test reads
        // afterwards.
        final String[] photographerWhenCached = new String[1];
        Cache shared = em.getCache();
        em.setCache(new Cache() {
            public void addObject(Object key, Object object) {
                // The photographer is captured before super.addObject stores the object, which is
                // the moment another thread could first see it.
                if (object instanceof MultimediaObject) {
                    photographerWhenCached[0] = ((MultimediaObject) object).getPhotographer();
                }
                super.addObject(key, object);
            }
        });
        try {
            // The first assertion checks what the caller got back; the second checks what was in
            // the object when it was cached.
            assertEquals("Ada Lens", mm.getMultimediaObject(pub, id).getPhotographer());
            assertEquals("Ada Lens", photographerWhenCached[0]);
        } finally {
            em.setCache(shared);
        }
    }
}
