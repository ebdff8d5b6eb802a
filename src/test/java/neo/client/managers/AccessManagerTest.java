/*
 * Checks AccessManager's editor, journalist and publication-admin checks. A passing check returns
 * normally and a failing one throws InadequateRightsException. The publication manager is swapped
 * for a proxy before the shared AccessManager is fetched, so lookups by publication id are
 * answered by the two fake publications.
 */
package neo.client.managers;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import neo.client.exceptions.InadequateRightsException;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.gui.ioObjects.LightSection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's rights checks, on the rights that sections, catalogs and publications report; the
 * home publication (id 1) is administered by the user, publication 2 is not.
 */
public class AccessManagerTest {
    /**
     * Fetched once in connect and used by every test.
     */
    static AccessManager access;

    /**
     * A publication proxy that answers getId and isUserAdmin; every other call returns null.
     */
    static ECSPublication publication(final int id, final boolean admin) {
        return (ECSPublication) Proxy.newProxyInstance(ECSPublication.class.getClassLoader(),
                new Class[] {ECSPublication.class}, (proxy, method, args) ->
                "getId".equals(method.getName()) ? (Object) Integer.valueOf(id)
                : "isUserAdmin".equals(method.getName()) ? (Object) Boolean.valueOf(admin) : null);
    }

    @BeforeClass
    public static void connect() throws Exception {
        // The home publication (id 1) is administered by the user; the other (id 2) is not.
        final ECSPublication home = publication(1, true), other = publication(2, false);
        // The static publicationManager field of AbstractManagerFactory is replaced by reflection
        // before AccessManager.getInstance is called below.
        Field manager = AbstractManagerFactory.class.getDeclaredField("publicationManager");
        manager.setAccessible(true);
        // getOwnerPublication returns the home publication. getPublication returns home for id 1
        // and the other publication for any other id.
        manager.set(null, Proxy.newProxyInstance(PublicationManager.class.getClassLoader(),
                new Class[] {PublicationManager.class}, (proxy, method, args) ->
                "getOwnerPublication".equals(method.getName()) ? home
                : "getPublication".equals(method.getName()) ? (((Integer) args[0]).intValue() == 1 ? home : other) : null));
        access = AccessManager.getInstance();
    }

    /**
     * Section 5 belongs to publication 1; its rights come only from the two overridden methods.
     */
    static LightSection section(final boolean editor, final boolean journalist) {
        LightSection section = new LightSection(5) {
            public boolean isEditor() { return editor; }
            public boolean isJournalist() { return journalist; }
        };
        section.setPublicationId(1);
        return section;
    }

    static IOCatalog catalog(final boolean editor, final boolean journalist) {
        return new IOCatalog(1) {
            public boolean isEditor() { return editor; }
            public boolean isJournalist() { return journalist; }
        };
    }

    @Test
    public void aSectionsRightsAreChecked() throws Exception {
        // These two calls have the needed right and must return without throwing.
        access.isEditor(section(true, true));
        access.isJournalist(section(false, true));
        try {
            // A section that answers false to isEditor must make isEditor throw; reaching fail
            // means it passed.
            access.isEditor(section(false, true));
            fail("a journalist passed as an editor of the section");
        } catch (InadequateRightsException e) {
        }
        try {
            access.isJournalist(section(false, false));
            fail("a reader passed as a journalist of the section");
        } catch (InadequateRightsException e) {
        }
    }

    @Test
    public void aCatalogsRightsAreChecked() throws Exception {
        // The catalog cases mirror the section cases on catalog 1.
        access.isEditor(catalog(true, true));
        access.isJournalist(catalog(false, true));
        try {
            access.isEditor(catalog(false, true));
            fail("a journalist passed as an editor of the catalog");
        } catch (InadequateRightsException e) {
        }
        try {
            access.isJournalist(catalog(false, false));
            fail("a reader passed as a journalist of the catalog");
        } catch (InadequateRightsException e) {
        }
    }

    @Test
    public void onlyTheAdministeredPublicationPasses() throws Exception {
        // Checks both the publication-object form and the id form; id 1 resolves to the
        // administered home publication.
        access.isPubAdmin(publication(1, true));
        access.isPubAdmin(1);
        try {
            access.isPubAdmin(publication(2, false));
            fail("a publication the user does not administer passed");
        } catch (InadequateRightsException e) {
        }
        try {
            // Id 2 resolves through the proxy manager to the publication the user does not
            // administer.
            access.isPubAdmin(2);
            fail("a publication id the user does not administer passed");
        } catch (InadequateRightsException e) {
        }
    }
}
