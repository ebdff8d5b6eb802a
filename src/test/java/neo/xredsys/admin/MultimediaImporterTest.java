/*
 * Integration test of the batch picture import. It brings up the server services through
 * GlobalBus, writes a small PNG into the publication's drop folder, and runs uploadToCategory. It
 * then checks that the picture has left the folder and that exactly one MultimediaObject2 row
 * carries its name, queried over JDBC on the fossil.test.db URL.
 */
package neo.xredsys.admin;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.imageio.ImageIO;

import neo.nursery.GlobalBus;
import neo.xredsys.rio.ServerStartTest;

import org.junit.Assume;
import org.junit.Test;

/**
 * The configured batch import takes a picture from the publication's drop folder into the
 * multimedia archive and removes it from the folder. Needs the PostgreSQL and LDAP of
 * scripts/setup-services.sh.
 */
public class MultimediaImporterTest {

    @Test
    public void pictureInTheDropFolderIsImported() throws Exception {
        // Assume skips the test, rather than failing it, when nothing listens on the PostgreSQL
        // and LDAP ports.
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        System.setProperty("com.drasatia.rmi.port", "0");
        System.setProperty("java.security.policy", getClass().getResource("/auth/server.policy").toString());
        // These lookups bring the configuration, the API and the publication up, in this order,
        // before the importer is fetched.
        GlobalBus.lookup("/ServerConfig");
        GlobalBus.lookup("/io/api/API");
        GlobalBus.lookup("/neo/publications/GenericPublication");
        MultimediaImporter importer = (MultimediaImporter) GlobalBus.lookup("/neo/io/services/MultimediaImporter");
        String name = "drop" + System.nanoTime();
        // The file is "drop<nanoTime>_a.png", but the query below looks for "drop<nanoTime>"
        // alone, so the test expects the import to store the name without the "_a" suffix and the
        // extension.
        File picture = new File("/tmp/neo/publications/neo/upload/images/" + name + "_a.png");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", picture);
        importer.uploadToCategory(1, importer.getDefaultCategory());
        assertFalse("picture left in the drop folder", picture.exists());
        try (Connection c = DriverManager.getConnection(System.getProperty("fossil.test.db"));
             PreparedStatement s = c.prepareStatement("select count(*) from MultimediaObject2 where name = ?")) {
            s.setString(1, name);
            ResultSet r = s.executeQuery();
            r.next();
            // Exactly one row is required, so importing the picture twice also fails the test.
            assertEquals(1, r.getInt(1));
        }
    }
}
