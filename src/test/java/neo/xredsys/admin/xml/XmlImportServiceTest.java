/*
 * Each test starts the server services, makes a new temporary drop folder, and builds an
 * XmlImportService over an ImportHandler that moves processed files to archive/ and error/ below
 * that folder. It then writes XML files into the folder and calls spawnImport. It checks either
 * the archive folder or rows read over JDBC from fossil.test.db. Tests that drop a second file
 * referring to objects of the first rely on the first import being done when spawnImport returns.
 * Names carry a nanoTime suffix so reruns against the same database don't collide.
 */
package neo.xredsys.admin.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import neo.nursery.GlobalBus;
import neo.xredsys.api.IOAPI;
import neo.xredsys.rio.ServerStartTest;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The XML import of a drop folder, as the XmlImport schedule runs it. Needs the PostgreSQL and
 * LDAP of scripts/setup-services.sh.
 */
public class XmlImportServiceTest {

    /**
     * The temporary folder of the current test, set in startApi; it is both the import directory
     * and the parent of archive and error.
     */
    private File mDir;

    @Before
    public void startApi() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        System.setProperty("com.drasatia.rmi.port", "0");
        System.setProperty("java.security.policy", getClass().getResource("/auth/server.policy").toString());
        GlobalBus.lookup("/ServerConfig");
        GlobalBus.lookup("/io/api/API");
        GlobalBus.lookup("/neo/publications/GenericPublication");
        // The reader queue is brought up here as well as the server, API and publication services.
        GlobalBus.lookup("/neo/io/services/ReaderQueue");
        mDir = Files.createTempDirectory("xmlimport").toFile();
    }

    /**
     * With pPreFilter null the handler's pre-filters are left unset; otherwise the handler gets a
     * one-element array holding it.
     */
    private XmlImportService dropFolder(PreFilter pPreFilter) {
        ImportHandler handler = new ImportHandler();
        handler.setArchiveDirectory(mDir + "/archive");
        handler.setErrorDirectory(mDir + "/error");
        if (pPreFilter != null) {
            handler.setPreFilter(new PreFilter[] { pPreFilter });
        }
        XmlImportService service = new XmlImportService();
        service.setImportDirectory(mDir.getPath());
        service.setImporter(handler);
        service.setPublicationName("neo");
        service.setDefaultSectionName("frontpage");
        service.setDefaultUserName("neo_admin");
        return service;
    }

    private void drop(String pName, String pXml) throws Exception {
        // Written as UTF-8 bytes explicitly, so the content does not depend on the platform
        // default charset.
        Files.write(new File(mDir, pName).toPath(), pXml.getBytes("UTF-8"));
    }

    @Test
    public void sectionUpdatedByIdWithoutNameKeepsItsName() throws Exception {
        XmlImportService service = dropFolder(null);
        String name = "Quay " + System.nanoTime();
        // The first file creates the section with source "test" and sourceid equal to its name;
        // getSection(1, "test", name) then finds it in publication 1 by that pair.
        drop("1.xml", "<drasatia><ioSection name=\"" + name + "\" source=\"test\" sourceid=\"" + name + "\"/></drasatia>");
        service.spawnImport();
        int id = IOAPI.getAPI().getObjectLoader().getSection(1, "test", name).getId();
        // The second file addresses the section by dbid alone and has no name attribute. The test
        // expects the name to stay as stored while the priority becomes 3, and the file to be
        // moved to archive/2.xml.
        drop("2.xml", "<drasatia><ioSection dbid=\"" + id + "\"><priority>3</priority></ioSection></drasatia>");
        service.spawnImport();
        assertTrue("update not archived", new File(mDir, "archive/2.xml").exists());
        try (Connection c = DriverManager.getConnection(System.getProperty("fossil.test.db"));
             PreparedStatement s = c.prepareStatement("select sectionname, priority from Section where sectionid = ?")) {
            s.setInt(1, id);
            ResultSet r = s.executeQuery();
            assertTrue(r.next());
            assertEquals(name, r.getString(1));
            assertEquals(3, r.getInt(2));
        }
    }

    /** A name read before the productNumber that names a stored product goes to that product. */
    @Test
    public void productNumberElementKeepsTheNameReadBeforeIt() throws Exception {
        // Seeds product type 900 "gadget"; PostgreSQL's "on conflict do nothing" lets the insert
        // pass on reruns.
        try (Connection c = DriverManager.getConnection(System.getProperty("fossil.test.db"));
             PreparedStatement s = c.prepareStatement("insert into ProductType (codeID, codeText) values (900, 'gadget') on conflict do nothing")) {
            s.execute();
        }
        XmlImportService service = dropFolder(null);
        ((ImportHandler) service.getImporter()).setImportHandlers(new ImportHandlerBase[] { new ProductImportHandler() });
        String number = "PN" + System.nanoTime();
        drop("1.xml", "<drasatia><product type=\"gadget\" productNumber=\"" + number + "\"><name>Old</name></product></drasatia>");
        service.spawnImport();
        // Here name comes before productNumber, so the product is only identified after its name
        // has been read. The test expects "New" on the stored product and no second row for that
        // number.
        drop("2.xml", "<drasatia><product type=\"gadget\"><name>New</name><productNumber>" + number + "</productNumber></product></drasatia>");
        service.spawnImport();
        try (Connection c = DriverManager.getConnection(System.getProperty("fossil.test.db"));
             PreparedStatement s = c.prepareStatement("select productName from Product where productNumber = ?")) {
            s.setString(1, number);
            ResultSet r = s.executeQuery();
            assertTrue("product not stored", r.next());
            assertEquals("New", r.getString(1));
            assertFalse("a second product was stored", r.next());
        }
    }

    /**
     * The 30-second timeout turns a hang on the empty file into a failure.
     */
    @Test(timeout = 30000)
    public void emptyFileDoesNotStallTheNextOne() throws Exception {
        XmlImportService service = dropFolder(new NullPreFilter());
        String name = "Ebb " + System.nanoTime();
        // a.xml is empty and b.xml is valid; after a single run, b.xml has to reach the archive
        // whatever happens to a.xml.
        drop("a.xml", "");
        drop("b.xml", "<drasatia><ioSection name=\"" + name + "\"/></drasatia>");
        service.spawnImport();
        assertTrue("second file not imported", new File(mDir, "archive/b.xml").exists());
    }

    @Test
    public void frontpageWithoutLayoutTakesItsArticles() throws Exception {
        XmlImportService service = dropFolder(null);
        String name = "Pier " + System.nanoTime();
        // The section element marks the section of the first import, by source and sourceid, as
        // the home section of each article that contains it.
        String home = "<section source=\"test\" sourceid=\"" + name + "\" homeSection=\"true\"/>";
        drop("1.xml", "<drasatia><ioSection name=\"" + name + "\" source=\"test\" sourceid=\"" + name + "\"/>"
            + "<article source=\"test\" sourceid=\"" + name + " 1\"><field name=\"TITLE\">one</field>" + home + "</article>"
            + "<article source=\"test\" sourceid=\"" + name + " 2\"><field name=\"TITLE\">two</field>" + home + "</article></drasatia>");
        service.spawnImport();
        // The frontpage of that section lists both articles with placements 1 and 2; the test
        // expects these placements to become their pool priorities.
        drop("2.xml", "<drasatia><frontpage source=\"test\" sourceid=\"" + name + "\">"
            + "<articleref source=\"test\" sourceid=\"" + name + " 1\" placement=\"1\"/>"
            + "<articleref source=\"test\" sourceid=\"" + name + " 2\" placement=\"2\"/></frontpage></drasatia>");
        service.spawnImport();
        try (Connection c = DriverManager.getConnection(System.getProperty("fossil.test.db"));
             PreparedStatement s = c.prepareStatement("select m.sourceIDStr, e.priority from PoolEntry e, ArticleMetaContent m"
                 + " where e.articleID = m.articleID and m.sourceIDStr like ? order by 1")) {
            // The LIKE pattern matches the sourceids "name 1" and "name 2", and "order by 1" sorts
            // them by sourceIDStr, so "name 1" comes first.
            s.setString(1, name + " %");
            ResultSet r = s.executeQuery();
            assertTrue("first article not in the pool", r.next());
            assertEquals(name + " 1", r.getString(1));
            assertEquals(1, r.getInt(2));
            assertTrue("second article not in the pool", r.next());
            assertEquals(2, r.getInt(2));
        }
    }
}
