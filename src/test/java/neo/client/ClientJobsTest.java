/*
 * Each test acts through the client's own classes against one shared login. Tests leave their
 * objects on the server and make titles and search words unique with timestamps. Several tests
 * rely on seeded ids: publication 1, root section 2, image catalog 5 and media catalog 6. Results
 * are read back through the converter, or directly from the database through ServerStartTest.db()
 * when the stored row itself is checked.
 */
package neo.client;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.server.RMISocketFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import neo.client.action.SaveWithPublishDateAction;
import neo.client.config.ServerConfig;
import neo.client.exceptions.ServerException;
import neo.client.gui.clipContainer.ClipBoard;
import neo.client.gui.clipContainer.ClipContainer;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.UpdateManager;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOMedia;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.gui.ioObjects.IOWorkDeskRelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.client.gui.ioObjects.LightImage;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.SearchResult;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.rio.RIOIllegalOperationException;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOSession;
import neo.xredsys.rio.RIOTypeConstants;
import neo.xredsys.rio.ServerStartTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop client's jobs through its own classes as IOClient joins them (GUIConverter,
 * RIOClientAPI, the managers, the clipboard panel), headless, against a server that
 * ServerStartTest starts in its own JVM; skipped when PostgreSQL and LDAP are not running.
 */
public class ClientJobsTest {
    /**
     * The publication that every test creates and reads in.
     */
    static final int PUB = 1;
    /**
     * The root section of publication 1, as theSectionTreeLeavesTopicsOut asserts.
     */
    static final int FRONTPAGE = 2;
    static GUIConverter converter;

    @BeforeClass
    public static void logIn() throws Exception {
        // An empty layer starts the server with its plain configuration.
        logIn(new String[0]);
    }

    /** Logs in to a server whose configuration layer also holds the given (component path, file text) pairs. */
    static void logIn(String... layer) throws Exception {
        // Must be set before any AWT class initializes its toolkit, which is why it is the first
        // step.
        System.setProperty("java.awt.headless", "true");
        // The client keeps its per-user files (clipboard, setup) under ~/.drasatia.
        System.setProperty("user.home", Files.createTempDirectory("neo-client-home").toString());
        // The server has to be listening before the client's connection below.
        ServerStartTest.startServer(layer);
        // The client's own listener for server events stays on loopback too.
        RMISocketFactory.setSocketFactory(new RMISocketFactory() {
            public Socket createSocket(String host, int port) throws IOException {
                return new Socket(host, port);
            }
            public ServerSocket createServerSocket(int port) throws IOException {
                // The backlog is 50, and the socket is bound to the loopback address only.
                return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            }
        });
        AbstractManagerFactory.getInstance(); // IOClient's first step: the managers before the login
        ServerConfig server = new ServerConfig();
        server.setRmiServer(ServerStartTest.url);
        converter = GUIConverter.getInstance();
        // The connection is made before login, which needs it.
        converter.makeConnection(server);
        // Logins are refused until the server's bootstrapper has finished.
        for (int i = 0;; i++) {
            try {
                converter.login("neo_admin", "admin");
                return;
            } catch (ServerException e) {
                if (i == 60) throw e;
                Thread.sleep(500);
            }
        }
    }

    @AfterClass
    public static void stop() {
        // Stops the server that logIn started in the other JVM.
        ServerStartTest.stopServer();
    }

    /** A new article of the first type, saved the way the article editor creates one. */
    static int newArticle(String title) throws Exception {
        // createDefault supplies the default keys, including the publication id. The map is copied
        // so the puts below leave the default object's own map unchanged.
        IOObject article = AbstractManagerFactory.getDefaultObjectManager().createDefault(IOObject.ARTICLE);
        HashMap content = new HashMap(article.getMap());
        // Assumes at least one article type exists and takes the first one.
        content.put("articleType", AbstractManagerFactory.getDefaultArticleTypeManager().getArticleTypesAsArray()[0].getName());
        HashMap fields = new HashMap();
        fields.put("TITLE", title);
        content.put("fields", fields);
        // Returns the id that converter.create gives for the new article.
        return converter.create(IOObject.ARTICLE, content, article.getPublicationId());
    }

    @Test
    public void loginRefusesAWrongPasswordAndTakesTheRightOne() throws Exception {
        // A wrong password must raise an IllegalOperationException that is a
        // RIOIllegalOperationException of type AUTHENTICATION. Any other subclass fails the cast.
        try {
            converter.login("neo_admin", "wrong");
            fail("logged in with a wrong password");
        } catch (IllegalOperationException e) {
            assertEquals(RIOIllegalOperationException.AUTHENTICATION, ((RIOIllegalOperationException) e).getType());
        }
        // Logging in again on the shared converter leaves a valid session for the tests that
        // follow.
        converter.login("neo_admin", "admin");
        assertTrue(converter.getUserId() > 0);
    }

    /** File › New › Topic needs the topic root (a hidden section) in the section tree. */
    @Test
    public void theSectionTreeBringsTheTopicRoot() throws Exception {
        assertTrue(AbstractManagerFactory.getDefaultPuclicationManager().hasCreateRights(IOObject.TOPIC));
    }

    @Test
    public void searchFindsAnArticleByAWordOfItsTitle() throws Exception {
        // The timestamp keeps the word unique across runs, since earlier articles are never
        // deleted, so exactly one hit is expected.
        String word = "quokka" + System.currentTimeMillis();
        int id = newArticle("A " + word + " at the zoo");
        IOSearch search = new IOSearch(IOObject.ARTICLE_SEARCH);
        search.addField(IOSearch.SEARCHWORD, word);
        // The SECTION field takes a list of section ids, here only section 1.
        search.addField(IOSearch.SECTION, new ArrayList(Arrays.asList(new Integer[] {new Integer(1)})));
        SearchResult result = converter.search(search);
        assertEquals(1, result.size());
        assertEquals(id, ((IOObject) result.getAll()[0]).getId());
    }

    /** "Suggest related articles": the articles sharing a word, not another, nor the article's preview copy. */
    @Test
    public void suggestedRelationsAreTheArticlesSharingWords() throws Exception {
        // A base-36 timestamp with its digits replaced by q gives a stamp of letters only. For
        // example, "k1z9" becomes "kqzq".
        String stamp = Long.toString(System.currentTimeMillis(), 36).replaceAll("[0-9]", "q");
        String word = "narwhal" + stamp, other = "okapi" + stamp;
        int id = newArticle("A " + word + " sighted");
        int first = newArticle("Second " + word);
        int second = newArticle("The " + word + " again");
        int unrelated = newArticle("An " + other);
        // Only four keys are kept from the first article. Saved in the preview state, the copy
        // carries the same title words, so it must not be suggested.
        HashMap copy = new HashMap(converter.getFull(IOObject.ARTICLE, id, PUB).getMap());
        copy.keySet().retainAll(Arrays.asList(new String[] {"fields", "articleType", "homeSectionId", "articlesectionrelations"}));
        copy.put("articleState", "preview"); // as Article › Preview saves it
        int preview = converter.create(IOObject.ARTICLE, copy, PUB);
        ArrayList ids = new ArrayList();
        // Collects the ids of the suggested maps for the membership checks below.
        for (Iterator it = converter.getCurrentRIOClientAPI().getSuggestedArticleRelations(id, 10).iterator(); it.hasNext();) {
            ids.add(new Integer(((RIOObjectMap) it.next()).getId()));
        }
        assertTrue(ids.contains(new Integer(first)) && ids.contains(new Integer(second)));
        assertFalse(ids.contains(new Integer(unrelated)) || ids.contains(new Integer(preview)));
    }

    @Test
    public void anArticleIsCreatedSavedAndReopened() throws Exception {
        int id = newArticle("Zebra crossing");
        IOObject article = converter.getFull(IOObject.ARTICLE, id, PUB);
        // The fields attribute is a map from field name to text.
        assertEquals("Zebra crossing", ((Map) article.getAttribute("fields")).get("TITLE"));
    }

    @Test
    public void anArticlePlacedOnASectionsDeskIsReadBack() throws Exception {
        IOObject article = converter.getLight(newArticle("Desked"), IOObject.LIGHT_ARTICLE, PUB, false);
        IOSection section = (IOSection) converter.getFull(IOObject.SECTION, FRONTPAGE, PUB);
        // Places the article on the section's work desk through the section's pool id.
        converter.addRelation(new IOWorkDeskRelation(section.getId(), section.getPoolId(), section.getPublicationId(), article));
        // Reads the section again, so the work desk reflects what the server stored rather than
        // the object held before.
        section = (IOSection) converter.getFull(IOObject.SECTION, FRONTPAGE, PUB);
        boolean found = false;
        for (Iterator it = section.getWorkDesk().iterator(); it.hasNext();) {
            // |= keeps found true once any relation on the desk points at the article.
            found |= ((IORelation) it.next()).getRelationObject().getId() == article.getId();
        }
        assertTrue(found);
    }

    /**
     * Authors added in the article editor's author tab and saved as it saves them: one found by a
     * search (a light person) and one just saved in a person editor (a full person).
     */
    @Test
    public void authorsAddedToAnArticleAreSavedAndReadBack() throws Exception {
        int id = newArticle("Authored");
        HashMap values = new HashMap();
        values.put("firstName", "Ada");
        values.put("surName", "Quill" + System.currentTimeMillis());
        IOObject written = converter.getFull(IOObject.PERSON, converter.create(IOObject.PERSON, values, PUB), PUB);
        // Uses the logged-in user's id as a person id, read in light form, standing in for a
        // person found by a search.
        IOObject found = converter.getLight(converter.getUserId(), IOObject.PERSON, PUB, false);
        // The article's metaContent lock is taken first, as the editor takes it before adding
        // relations.
        LockManager.getInstance().lock(id, IOObject.ARTICLE, "articleMetaContent", PUB);
        converter.addRelations(new IORelation[] {new IOArticleRelation(IOObject.ARTICLE_PERSON_RELATION, id, PUB, written),
            new IOArticleRelation(IOObject.ARTICLE_PERSON_RELATION, id, PUB, found)}, PUB);
        HashSet authors = new HashSet();
        for (Iterator it = ((IOArticle) converter.getFull(IOObject.ARTICLE, id, PUB)).getAuthors().iterator(); it.hasNext();) {
            authors.add(new Integer(((IORelation) it.next()).getRelationObject().getId()));
        }
        // Set comparison ignores the order of the author relations.
        assertEquals(new HashSet(Arrays.asList(new Integer[] {new Integer(written.getId()), new Integer(found.getId())})), authors);
    }

    /** Preview: the URL the server builds for an article reaches the command of browserCommand. */
    @Test
    public void previewHandsTheServersUrlToTheBrowserCommand() throws Exception {
        File got = File.createTempFile("preview", ".txt");
        File browser = File.createTempFile("browser", ".sh");
        // The script writes its first argument, the URL, into the got file.
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + got + "\n").getBytes());
        browser.setExecutable(true);
        AbstractManagerFactory.getDefaultPropertyManager().getProperties().put("browserCommand", browser.getPath());
        String url = converter.preview(IOObject.ARTICLE, newArticle("Previewed"));
        BrowserControl.displayURL(url);
        // Waits up to 5 s, 50 times 100 ms, because displayURL returns without waiting for the
        // browser command.
        for (int i = 0; i < 50 && got.length() == 0; i++) Thread.sleep(100);
        // trim drops the newline that echo adds.
        assertEquals(url, new String(Files.readAllBytes(got.toPath())).trim());
    }

    /** A browser that stays open leaves the client's event thread free. */
    @Test
    public void aBrowserThatStaysOpenLeavesTheEventThreadFree() throws Exception {
        File browser = File.createTempFile("browser", ".sh");
        // A browser command that keeps running for 5 s.
        Files.write(browser.toPath(), "#!/bin/sh\nsleep 5\n".getBytes());
        browser.setExecutable(true);
        AbstractManagerFactory.getDefaultPropertyManager().getProperties().put("browserCommand", browser.getPath());
        BrowserControl.displayURL("http://127.0.0.1:8080/");
        CountDownLatch free = new CountDownLatch(1);
        // The posted task can run only if the event dispatch thread is free. The latch must count
        // down within 2 s, well before the 5 s script ends.
        SwingUtilities.invokeLater(free::countDown);
        assertTrue(free.await(2, TimeUnit.SECONDS));
    }

    /**
     * A blank RGB image of the given size, encoded as PNG bytes.
     */
    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /**
     * An image, then a second version of it from a file, as the picture editor's version tab makes
     * one; "Generate versions" then makes the remaining type, which keeps its file's extension.
     */
    @Test
    public void anImageGetsASecondVersionAndGeneratedOnes() throws Exception {
        HashMap original = new HashMap();
        original.put("data", png(80, 60));
        original.put("versionType", "original");
        original.put("extension", "png");
        original.put("mimeType", "image/png");
        original.put("browserViewable", Boolean.TRUE);
        HashMap versions = new HashMap();
        // The client keeps an object's default version under the key EDeFaultVersion, which this
        // and later tests use.
        versions.put("EDeFaultVersion", original);
        HashMap content = new HashMap();
        content.put("name", "Harbour");
        content.put("catalogId", new Integer(5)); // the seeded image root
        content.put("versions", versions);
        int imageId = converter.create(IOObject.IMAGE, content, PUB);
        // The second version copies the original's keys, then replaces its data with a 40 by 30
        // image, its type and name with w100, and links it to the image by multimediaId.
        HashMap version = new HashMap(original);
        version.put("data", png(40, 30));
        version.put("versionType", "w100");
        version.put("name", "w100");
        version.put("multimediaId", new Integer(imageId));
        int versionId = converter.create(IOObject.MULTIMEDIAVERSION, version, PUB);
        // Makes the version types still missing; w400 is one of them.
        converter.getCurrentRIOClientAPI().autogenerateVersions(imageId, PUB);
        IOImage image = (IOImage) converter.getFull(IOObject.IMAGE, imageId, PUB);
        assertTrue(((String) image.getVersion("w400").getAttribute("url")).endsWith("w400.jpg"));
        // w100 keeps the id and the 40-pixel width of the uploaded version, so generation did not
        // replace it.
        assertEquals(new Integer(versionId), image.getVersion("w100").getAttribute("multimediaversionid"));
        assertEquals(new Integer(40), image.getVersion("w100").getAttribute("width"));
    }

    /** A JPEG carrying the IPTC data sets (record 2) given as id, text, id, text, ... */
    static File jpegWithIPTC(String... idsAndTexts) throws IOException {
        // Each data set is 0x1C, record 2, its number, a two-byte big-endian length, then the
        // ISO-8859-1 text. For example, "80" with "Ada Lens" gives 1C 02 50 00 08 followed by 8
        // bytes. A text longer than 65535 bytes would not fit the length.
        ByteArrayOutputStream iim = new ByteArrayOutputStream();
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            byte[] text = idsAndTexts[i + 1].getBytes(StandardCharsets.ISO_8859_1);
            iim.write(new byte[] {0x1C, 2, (byte) Integer.parseInt(idsAndTexts[i]), (byte) (text.length >> 8), (byte) text.length});
            iim.write(text);
        }
        ByteArrayOutputStream app13 = new ByteArrayOutputStream();
        // The Photoshop resource header, an IPTC resource id 0x0404 and an empty two-byte name
        // come before the resource data.
        app13.write("Photoshop 3.0\08BIM\04\04\0\0".getBytes(StandardCharsets.ISO_8859_1));
        // A four-byte big-endian resource size; only its low two bytes are set.
        app13.write(new byte[] {0, 0, (byte) (iim.size() >> 8), (byte) iim.size()});
        iim.writeTo(app13);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] image = jpeg.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first two bytes are the JPEG start marker, so the APP13 segment goes directly after
        // them.
        out.write(image, 0, 2);
        // The APP13 marker FF ED, with a length that counts its own two bytes, hence the +2.
        out.write(new byte[] {(byte) 0xFF, (byte) 0xED, (byte) ((app13.size() + 2) >> 8), (byte) (app13.size() + 2)});
        app13.writeTo(out);
        // The rest of the encoded JPEG follows unchanged.
        out.write(image, 2, image.length - 2);
        File file = File.createTempFile("iptc", ".jpg");
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** A picture made from a file as File › New › Picture makes it, saved as the picture editor saves it. */
    static int newPicture(File file) throws Exception {
        // Given a file path, createDefault builds the image and its default version from that
        // file.
        IOImage image = (IOImage) AbstractManagerFactory.getDefaultObjectManager().createDefault(IOObject.IMAGE, file.getPath());
        HashMap version = new HashMap(image.getVersion("EDeFaultVersion").getMap());
        version.put("data", Files.readAllBytes(file.toPath()));
        version.put("browserViewable", Boolean.TRUE);
        // The default version holds a MultiMediaVersionType object. It is replaced by its name,
        // the string form the other image test also sends.
        version.put("versionType", ((MultiMediaVersionType) version.get("versionType")).getVersionName());
        HashMap versions = new HashMap();
        versions.put("EDeFaultVersion", version);
        HashMap content = new HashMap(image.getMap());
        content.put("versions", versions);
        return converter.create(IOObject.IMAGE, content, PUB);
    }

    @Test
    public void anImageWithIPTCDataIsStoredAndReadBackWithItsNamedAttributes() throws Exception {
        int id = newPicture(jpegWithIPTC("80", "Ada Lens", "116", "Harbour Press", "120", "Ferry at dawn", "90", "Bergen"));
        IOImage image = (IOImage) converter.getFull(IOObject.IMAGE, id, PUB);
        assertEquals("Ada Lens", image.getAttribute("photographer"));
        assertEquals("Harbour Press", image.getAttribute("copyright"));
        assertEquals("Ferry at dawn", image.getAttribute("description"));
        assertEquals("Bergen", image.getAttribute("city"));
    }

    @Test
    public void pictureSearchByAWordFindsThePictureAndNotAnother() throws Exception {
        String word = "walrus" + System.currentTimeMillis();
        int id = newPicture(jpegWithIPTC("120", "A " + word + " on the pier"));
        // The second picture shares "on the pier" but not the word, so only the first may match.
        newPicture(jpegWithIPTC("120", "A gull on the pier"));
        IOSearch search = new IOSearch(IOObject.IMAGE_SEARCH);
        search.addField(IOSearch.SEARCHWORD, word);
        // Limits the search to catalog 5.
        search.addField(IOSearch.CATALOG, new ArrayList(Arrays.asList(new Integer[] {new Integer(5)})));
        SearchResult result = converter.search(search);
        assertEquals(1, result.size());
        assertEquals(id, ((IOObject) result.getAll()[0]).getId());
    }

    @Test
    public void theClipboardKeepsItsObjectsToTheNextStart() throws Exception {
        IOObject article = converter.getLight(newArticle("Clipped"), IOObject.LIGHT_ARTICLE, PUB, false);
        ((ClipBoard) ClipContainer.getInstance().getComponent(0)).getTable().receiveObject(article);
        // Writes the client's setup files under the temporary user.home set in logIn.
        AbstractManagerFactory.getDefaultSetupManager().save();
        // The next start: a new clipboard fills itself once the login has loaded the publications.
        ClipBoard next = new ClipBoard();
        // Loads the publications again, as a login does, so the new clipboard can fill itself.
        AbstractManagerFactory.getDefaultPuclicationManager().refreshCache();
        for (int i = 0; i < 50 && next.getTable().getElementsToReopen().isEmpty(); i++) {
            Thread.sleep(100);
            // An empty invokeAndWait runs every task already queued on the event thread before the
            // next check.
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals(Arrays.asList(new Object[] {article}), next.getTable().getElementsToReopen());
    }

    /** The field indexer keeps the seeded news type's title, uppercased, for the title index. */
    @Test
    public void aNewArticlesTitleIsIndexed() throws Exception {
        // The double space is expected back as a single space, with the title uppercased: "Harbour
        // budget" becomes "HARBOUR BUDGET".
        int id = newArticle("Harbour  budget");
        try (Connection c = ServerStartTest.db();
             PreparedStatement st = c.prepareStatement("select value from ArticleStringAttribute where articleID=? and field='TITLE'")) {
            st.setInt(1, id);
            String value = null;
            // Polls for up to 5 s, because the attribute row may appear after create has returned.
            for (int i = 0; i < 50 && value == null; i++) {
                Thread.sleep(100);
                try (ResultSet rs = st.executeQuery()) {
                    value = rs.next() ? rs.getString(1) : null;
                }
            }
            assertEquals("HARBOUR BUDGET", value);
        }
    }

    /** Deleting an article from the client: the server deletes it and its row with it. */
    @Test
    public void aDeletedArticlesRowIsGone() throws Exception {
        int id = newArticle("Gone");
        converter.delete(IOObject.ARTICLE, id, PUB);
        try (Connection c = ServerStartTest.db();
             PreparedStatement st = c.prepareStatement("select 1 from ArticleMetaContent where articleID=?")) {
            st.setInt(1, id);
            // No ArticleMetaContent row may remain for the deleted id.
            assertFalse(st.executeQuery().next());
        }
    }

    /** The roles of a section and of a catalog, asked for as the section and catalog trees ask. */
    @Test
    public void theGlobalRolesOfASectionAndACatalogAreRead() throws Exception {
        // This client call takes the id, then the type, then the publication id.
        assertTrue(converter.getCurrentRIOClientAPI().getGlobalRoles(FRONTPAGE, RIOTypeConstants.SECTION, PUB).contains("editor"));
        // Catalog 5 is expected to carry the imageadmin role.
        assertTrue(converter.getCurrentRIOClientAPI().getGlobalRoles(5, RIOTypeConstants.CATALOG, PUB).contains("imageadmin"));
    }

    /** File › Refresh after a topic is saved: the section tree holds no topic, and the root section is found. */
    @Test
    public void theSectionTreeLeavesTopicsOut() throws Exception {
        IOTopic topic = (IOTopic) AbstractManagerFactory.getDefaultObjectManager().createDefault(IOObject.TOPIC);
        topic.setPublicationId(PUB);
        topic.setTitle("topics tree " + System.nanoTime());
        // The topic is given a primary article, a new one read in light form, before it is
        // created.
        topic.setPrimaryArticle((LightArticle) converter.get(IOObject.LIGHT_ARTICLE, newArticle("Topic main"), PUB, false));
        int id = converter.create(topic);
        // Both the converter's caches and the managers' caches are refreshed, so the publication
        // and the tree are read anew.
        converter.refreshCache();
        AbstractManagerFactory.getInstance().refreshCache();
        ECSPublication pub = AbstractManagerFactory.getDefaultPuclicationManager().getPublication(PUB);
        assertEquals(FRONTPAGE, pub.getRootSection().getId());
        // No map in the publication's section tree may carry the topic's id.
        for (Object map : converter.getCurrentRIOClientAPI().getSectionTree(PUB)) {
            assertNotEquals(id, ((RIOObjectMap) map).getId());
        }
    }

    /**
     * "Generate versions" while the picture editor holds the picture's lock, then a version's edit
     * saved as the editor saves it, in the same session: the version's row has the edit's size.
     */
    @Test
    public void aVersionGeneratedUnderTheEditorsLockIsSavedWithItsEdit() throws Exception {
        File file = File.createTempFile("versions", ".png");
        Files.write(file.toPath(), png(200, 150));
        int id = newPicture(file);
        // The picture's lock is held as the editor holds it, so the generation and the version
        // edit run under it in the same session.
        LockManager.getInstance().lock(id, IOObject.IMAGE, "image", PUB);
        converter.getCurrentRIOClientAPI().autogenerateVersions(id, PUB);
        HashMap version = new HashMap();
        version.put("name", "w100");
        version.put("multimediaId", new Integer(id));
        version.put("width", new Integer(30));
        version.put("data", png(30, 20));
        // The version to update is picked by the image id and the name w100 in the map.
        UpdateManager.getInstance().update(id, IOObject.MULTIMEDIAVERSION, PUB, version);
        LockManager.getInstance().releaseLock(id, IOObject.IMAGE, PUB);
        try (Connection c = ServerStartTest.db();
             PreparedStatement st = c.prepareStatement("select width from MultimediaVersion2 where referenceID=? and versionID='w100'")) {
            st.setInt(1, id);
            ResultSet row = st.executeQuery();
            assertTrue(row.next());
            // A width of 30 shows that the edit's size overwrote the generated version's.
            assertEquals(30, row.getInt(1));
        }
    }

    /** A media's file replaced as the media editor sends it: version "a" takes the new file. */
    @Test
    public void aMediaGetsANewFile() throws Exception {
        File file = File.createTempFile("clipone", ".mp3");
        Files.write(file.toPath(), "one".getBytes());
        IOMedia media = (IOMedia) AbstractManagerFactory.getDefaultObjectManager().createDefault(IOObject.MEDIA, file.getPath());
        // Copies the default version map, then sets its type to a and keeps the data read from the
        // file.
        HashMap content = new HashMap(media.getDefaultVersion());
        content.put("versionType", "a");
        content.put("data", media.getData());
        media.updateVersion("EDeFaultVersion", content);
        media.getMap().put("catalogId", new Integer(6)); // the seeded media root
        int id = converter.create(IOObject.MEDIA, media.getMap(), PUB);
        HashMap version = new HashMap();
        version.put("multimediaId", new Integer(id));
        version.put("name", "a");
        // A new file name and new bytes for version a. Only the stored file name is checked.
        version.put("uploadedFileName", "cliptwo.mp3");
        version.put("data", "two".getBytes());
        UpdateManager.getInstance().update(id, IOObject.MULTIMEDIAVERSION, PUB, version);
        try (Connection c = ServerStartTest.db();
             PreparedStatement st = c.prepareStatement("select uploadedFileName from MultimediaVersion2 where referenceID=? and versionID='a'")) {
            st.setInt(1, id);
            ResultSet row = st.executeQuery();
            assertTrue(row.next());
            assertEquals("cliptwo.mp3", row.getString(1));
        }
    }

    /** The section editor's web desk published with an entry that has an expire date and no activate date. */
    @Test
    public void aWebDeskEntryWithOnlyAnExpireDateIsStoredWithIt() throws Exception {
        IOSection section = (IOSection) converter.getFull(IOObject.SECTION, FRONTPAGE, PUB);
        int id = newArticle("Expiring");
        IOWebdeskRelation entry = new IOWebdeskRelation(section.getId(), section.getPoolId(), PUB,
            converter.getLight(id, IOObject.LIGHT_ARTICLE, PUB, false));
        Calendar expire = Calendar.getInstance();
        // Cuts the current time down to the whole minute and adds 60 minutes. For example,
        // 10:15:42.317 becomes 11:15:00.000.
        expire.setTimeInMillis((System.currentTimeMillis() / 60000 + 60) * 60000);
        entry.setExpireDate(expire);
        // The pool's webdesk lock is taken before adding the entry and released in finally even
        // when adding fails.
        LockManager.getInstance().lock(section.getPoolId(), IOObject.POOL, "webdesk", PUB);
        try {
            converter.addRelations(new IORelation[] {entry}, PUB);
        } finally {
            LockManager.getInstance().unLock(section.getPoolId(), IOObject.POOL, PUB);
        }
        try (Connection c = ServerStartTest.db();
             PreparedStatement st = c.prepareStatement("select expireDate from PoolEntry where articleID=? and poolID=?")) {
            st.setInt(1, id);
            st.setInt(2, section.getPoolId());
            ResultSet rs = st.executeQuery();
            assertTrue(rs.next());
            // The stored expire date must match to the millisecond.
            assertEquals(expire.getTimeInMillis(), rs.getTimestamp(1).getTime());
        }
    }

    /** An activation time saved, then the title alone: the stored time stays as typed. */
    @Test
    public void anActivationTimeStaysAsTypedWhenTheArticleIsSavedAgain() throws Exception {
        int id = newArticle("Timed");
        Long at = new Long((System.currentTimeMillis() / 60000 + 60) * 60000); // a whole minute, an hour ahead
        LockManager.getInstance().lock(id, IOObject.ARTICLE, "articleMetaContent", PUB);
        UpdateManager.getInstance().update(id, IOObject.ARTICLE, PUB, new HashMap(Collections.singletonMap("activateDate", at)));
        LockManager.getInstance().unLock(id, IOObject.ARTICLE, PUB);
        Thread.sleep(1000); // the server's activation service takes the save's event
        // The second save locks only TITLE and sends only the fields map, without activateDate.
        LockManager.getInstance().lock(id, IOObject.ARTICLE, "TITLE", PUB);
        UpdateManager.getInstance().update(id, IOObject.ARTICLE, PUB,
            new HashMap(Collections.singletonMap("fields", new HashMap(Collections.singletonMap("TITLE", "Timed again")))));
        try (Connection c = ServerStartTest.db();
             PreparedStatement st = c.prepareStatement("select activateDate from ArticleMetaContent where articleID=?")) {
            st.setInt(1, id);
            ResultSet rs = st.executeQuery();
            rs.next();
            // activateDate must still hold the time from the first save.
            assertEquals(at.longValue(), rs.getTimestamp(1).getTime());
        }
    }

    /** Publish at a time on an article whose state another session holds: the action keeps no lock of its own. */
    @Test
    public void aPublishAtATimeRefusedByALockLeavesNoLockBehind() throws Exception {
        int id = newArticle("Held");
        // A second session holds the article's articleState lock, so the action's save is refused.
        RIOSession other = ServerStartTest.login("admin");
        other.lock(id, RIOTypeConstants.ARTICLE, "articleState", PUB);
        final LightArticle la = (LightArticle) converter.getLight(id, IOObject.LIGHT_ARTICLE, PUB, false);
        // The double-brace subclass calls handleArticle from inside the action's own class body,
        // in its instance initializer. getSuccsess must report failure.
        new SaveWithPublishDateAction("", la, "18:00") {{
            assertFalse(handleArticle(la).getSuccsess());
        }};
        // This lock succeeds only if the action left no lock of its own on articleMetaContent.
        other.lock(id, RIOTypeConstants.ARTICLE, "articleMetaContent", PUB);
    }

    /** Two pictures placed inline in an article's body, one of them deleted: the other stays in the text. */
    @Test
    public void deletingAnInlinePictureLeavesTheOtherInTheText() throws Exception {
        File file = File.createTempFile("inline", ".png");
        Files.write(file.toPath(), png(20, 20));
        // Both pictures are made from the same file but get separate ids.
        int kept = newPicture(file), gone = newPicture(file);
        String keptTag = "<image refid=\"" + kept + "\"/>";
        IOObject article = AbstractManagerFactory.getDefaultObjectManager().createDefault(IOObject.ARTICLE);
        HashMap content = new HashMap(article.getMap());
        content.put("articleType", AbstractManagerFactory.getDefaultArticleTypeManager().getArticleTypesAsArray()[0].getName());
        HashMap fields = new HashMap();
        fields.put("TITLE", "Inline");
        // The body reads "<p>a", the kept tag, "b", the other tag, "c</p>"; deleting the second
        // picture should leave "<p>a", the kept tag, "bc</p>".
        fields.put("BODY", "<p>a" + keptTag + "b<image refid=\"" + gone + "\"/>c</p>");
        content.put("fields", fields);
        int id = converter.create(IOObject.ARTICLE, content, PUB);
        IORelation[] inline = new IORelation[2];
        for (int i = 0; i < 2; i++) {
            LightImage image = new LightImage();
            image.setId(i == 0 ? kept : gone);
            IOArticleRelation relation = new IOArticleRelation(IOObject.ARTICLE_IMAGE_RELATION, id, PUB, image);
            // The BODY.inline placement marks each relation as a picture inside the BODY text.
            relation.setPlacement("BODY.inline");
            inline[i] = relation;
        }
        LockManager.getInstance().lock(id, IOObject.ARTICLE, "articleMetaContent", PUB);
        converter.addRelations(inline, PUB);
        LockManager.getInstance().unLock(id, IOObject.ARTICLE, PUB);
        // Deleting the picture is expected to remove its tag from the article's BODY.
        converter.delete(IOObject.IMAGE, gone, PUB);
        assertEquals("<p>a" + keptTag + "bc</p>", ((Map) converter.getFull(IOObject.ARTICLE, id, PUB).getAttribute("fields")).get("BODY"));
    }
}
