/*
 * Builds dynamic-proxy stubs that answer every call from one fixed object, installs an
 * ObjectLoader stub that hands back a publication with xmlExport set to "true", and expects the
 * synchronous export of a Catalog stub to return null.
 */
package neo.xredsys.admin.xml;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Properties;

import neo.xredsys.api.Catalog;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PublicationImpl;

import org.junit.Test;

/**
 * The synchronous XML export, with the publication's export turned on.
 */
public class ExportManagerTest {

    /**
     * A method returns pResult when its return type accepts that object, 1 when it returns int,
     * and null otherwise. With pResult null, isInstance is always false, so the Catalog stub
     * answers 1 to int methods and null to everything else; a method returning another primitive
     * gets null, which the proxy turns into a NullPointerException.
     */
    static Object stub(Class pType, Object pResult) {
        return Proxy.newProxyInstance(pType.getClassLoader(), new Class[] { pType },
            (proxy, method, args) -> method.getReturnType().isInstance(pResult) ? pResult
                : method.getReturnType() == int.class ? Integer.valueOf(1) : null);
    }

    /** A catalog belongs to no section, so no channel exports it. */
    @Test
    public void aCatalogIsExportedToNoChannel() throws Exception {
        Properties features = new Properties();
        features.setProperty("xmlExport", "true");
        // The anonymous subclass fixes getFeatures to the properties above, so the publication's
        // export switch reads as on.
        PublicationImpl publication = new PublicationImpl(1) {
            public Properties getFeatures() {
                return features;
            }
        };
        new IOAPI().setObjectLoader((ObjectLoader) stub(ObjectLoader.class, publication));
        // The second argument true selects the synchronous export; null is expected because no
        // channel takes the catalog.
        assertNull(new ExportManager().export(stub(Catalog.class, null), true));
    }
}
