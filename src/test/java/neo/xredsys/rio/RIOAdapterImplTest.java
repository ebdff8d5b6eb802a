/*
 * Exercises RIOAdapterImpl through RIO sessions logged in as neo_admin against a server that
 * ServerStartTest starts once for the class and stops afterwards. Each session gets a Client
 * exported over RMI on loopback, so the events the server pushes land in the client's synchronized
 * list, where got and lastMap poll for them. Helpers create articles, topics, person relations and
 * webdesk relations in the shape the editors send them. Several tests then check the outcome
 * directly in the database through ServerStartTest.db. Every test logs out its sessions, most of
 * them in finally blocks, and unlocks what it locked.
 */
package neo.xredsys.rio;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

import neo.xredsys.api.IllegalOperationException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sessions served by RIOAdapterImpl in a running server that ServerStartTest starts (its own JVM,
 * shipped configuration, on the PostgreSQL and LDAP of scripts/setup-services.sh, seeded user
 * neo_admin); skipped when those are not running.
 */
public class RIOAdapterImplTest {
    /**
     * PUB is the seeded publication; FRONTPAGE is the section id that the section test expects to
     * be named "frontpage".
     */
    static final int PUB = 1;
    static final int FRONTPAGE = 2;
    /**
     * Copied from ServerStartTest once the server is up, so login and the tests share one access
     * point.
     */
    static RIOAccess access;

    /** A client that keeps the events the server sends it. */
    public static class Client implements RIOEventListener {
        /**
         * Events arrive on RMI threads while the test thread reads them; iterating still needs a
         * lock on the list, which got and lastMap take.
         */
        final List events = Collections.synchronizedList(new ArrayList());
        int id;
        public int getClientId() { return id; }
        public void setClientId(int clientId) { id = clientId; }
        public String getRevision() { return "test"; }
        public void handleEvent(RIOEvent event) { events.add(event); }
        public Map getComponentVersions() { return new HashMap(); }

        /**
         * Scans every event received so far under the list lock and answers true if any has this
         * event type, whatever object it concerns.
         */
        boolean got(int eventType) {
            synchronized (events) {
                for (int i = 0; i < events.size(); i++) {
                    if (((RIOEvent) events.get(i)).getEventType() == eventType) return true;
                }
            }
            return false;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        ServerStartTest.startServer();
        access = ServerStartTest.access;
    }

    @AfterClass
    public static void stopServer() {
        ServerStartTest.stopServer();
    }

    /**
     * Exports the client on an anonymous port with a server socket bound to loopback (backlog 50)
     * and no client socket factory, then logs in with the stub so the server can call handleEvent.
     */
    static RIOSession login(Client client) throws Exception {
        RIOEventListener stub = (RIOEventListener) UnicastRemoteObject.exportObject(client, 0, null,
                port -> new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        for (int i = 0;; i++) {
            try {
                return access.login("neo_admin", "admin", stub);
            } catch (DBException e) { // until the bootstrapper has finished
                // The limit is checked before sleeping, so there are 61 attempts with 60 pauses of
                // 500 ms, about 30 s, before the last DBException is rethrown.
                if (i == 60) throw e;
                Thread.sleep(500);
            }
        }
    }

    @Test
    public void searchResultIsPagedThroughTheSerialCollection() throws Exception {
        RIOSession session = login(new Client());
        RIOObjectMap query = new RIOObjectMapImpl(new HashMap());
        query.setType(RIOTypeConstants.PERSONSEARCH);
        query.addAttribute("match", "neo_admin");
        RIOSerialCollection result = session.search(query, 10);
        assertTrue(result.size() > 0);
        // The last element is reached through the serial collection; it must be a light person
        // map.
        RIOObjectMap person = (RIOObjectMap) result.get(result.size() - 1);
        assertEquals(RIOTypeConstants.PERSONLIGHT, person.getType());
        // The index one past the end answers null rather than throwing.
        assertNull(result.get(result.size()));
        access.logout(session);
    }

    /** An article search that names no fields to match in, as a topic search may, is served. */
    @Test
    public void anArticleSearchWithoutFieldsIsServed() throws Exception {
        RIOSession session = login(new Client());
        // The article is created first so that a search of section 5 has at least one hit.
        newArticle(session, new HashMap(Collections.singletonMap("TITLE", "Sandbar")));
        RIOObjectMap query = new RIOObjectMapImpl(new HashMap());
        query.setType(RIOTypeConstants.ARTICLESEARCH);
        // No fields attribute is set, which is the case under test; types and states are empty
        // lists and isactive is false.
        query.addAttribute("match", "*");
        query.addAttribute("sections", new ArrayList(Collections.singletonList(new Integer(5))));
        query.addAttribute("types", new ArrayList());
        query.addAttribute("states", new ArrayList());
        query.addAttribute("isactive", Boolean.FALSE);
        assertTrue(session.search(query, 10).size() > 0);
        access.logout(session);
    }

    /** A topic search that leaves the sort order out is served. */
    @Test
    public void aTopicSearchWithoutASortOrderIsServed() throws Exception {
        RIOSession session = login(new Client());
        // The topic is created first so that match "*" has at least one hit; no sort attribute is
        // given.
        newTopic(session, "Shoal", new HashMap());
        RIOObjectMap query = new RIOObjectMapImpl(new HashMap());
        query.setType(RIOTypeConstants.TOPICSEARCH);
        query.addAttribute("match", "*");
        assertTrue(session.search(query, 10).size() > 0);
        access.logout(session);
    }

    @Test
    public void fieldLockReachesSubscribersOnlyAndIsRefusedToASecondSession() throws Exception {
        Client subscribed = new Client(), other = new Client(), owner = new Client();
        RIOSession a = login(subscribed), b = login(other), c = login(owner);
        // Only a subscribes; b is logged in but never subscribes and serves as the session that
        // must not get the event.
        a.subscribe(FRONTPAGE, RIOTypeConstants.SECTION, PUB);
        c.lock(FRONTPAGE, RIOTypeConstants.SECTION, "name", PUB);
        try {
            // The event comes asynchronously, so this polls up to 50 times at 100 ms, about 5 s.
            for (int i = 0; i < 50 && !subscribed.got(RIOEvent.FIELD_LOCKED); i++) Thread.sleep(100);
            assertTrue(subscribed.got(RIOEvent.FIELD_LOCKED));
            // Checked only after the subscribed client has received its event.
            assertFalse(other.got(RIOEvent.FIELD_LOCKED));
            try {
                // a is not c, which holds the lock on the name field, so this lock must be refused
                // with IllegalOperationException.
                a.lock(FRONTPAGE, RIOTypeConstants.SECTION, "name", PUB);
                fail("a field locked by another session was locked again");
            } catch (IllegalOperationException e) {
                // refused
            }
        } finally {
            c.unLock(FRONTPAGE, RIOTypeConstants.SECTION, "name", PUB);
            access.logout(a);
            access.logout(b);
            access.logout(c);
        }
    }

    /** Two sessions that lock different fields of one article at the same moment both get their lock. */
    @Test
    public void fieldsLockedAtOnceByTwoSessionsAreBothHeld() throws Exception {
        final RIOSession[] sessions = {login(new Client()), login(new Client())};
        final String[] fields = {"TITLE", "LEADTEXT"};
        // Five rounds, each on a new article, repeat the race so that a clash that depends on
        // timing has more chances to show.
        for (int round = 0; round < 5; round++) {
            final int id = newArticle(sessions[0], new HashMap(Collections.singletonMap("TITLE", "Swell")));
            // The barrier releases both threads together so their two lock calls overlap.
            final CyclicBarrier together = new CyclicBarrier(2);
            // An exception thrown in a thread would not fail the test, so each thread stores its
            // own, and the stored ones are checked after the joins.
            final Exception[] refused = new Exception[2];
            Thread[] lockers = new Thread[2];
            for (int i = 0; i < 2; i++) {
                final int k = i;
                lockers[i] = new Thread(() -> {
                    try {
                        together.await();
                        sessions[k].lock(id, RIOTypeConstants.ARTICLE, fields[k], PUB);
                    } catch (Exception e) {
                        refused[k] = e;
                    }
                });
                lockers[i].start();
            }
            // Both threads must finish before their results are read.
            lockers[0].join();
            lockers[1].join();
            assertNull(refused[0]);
            assertNull(refused[1]);
            // Read through the second session; its lockedFields map must hold both fields, one
            // from each session.
            Map locked = (Map) sessions[1].get(id, RIOTypeConstants.ARTICLE, PUB).getAttribute("lockedFields");
            assertTrue(locked.containsKey("TITLE"));
            assertTrue(locked.containsKey("LEADTEXT"));
            // Each session releases the locks it holds on the article.
            sessions[0].unLock(id, RIOTypeConstants.ARTICLE, PUB);
            sessions[1].unLock(id, RIOTypeConstants.ARTICLE, PUB);
        }
        access.logout(sessions[0]);
        access.logout(sessions[1]);
    }

    @Test
    public void sectionIsServedWithItsActivePool() throws Exception {
        RIOSession session = login(new Client());
        try {
            assertEquals(FRONTPAGE, session.get(FRONTPAGE, RIOTypeConstants.SECTION, PUB).getId());
            // getSectionInfo takes a list of section ids and answers a map keyed by those ids,
            // whose values are maps holding sectionName and poolId.
            Map info = (Map) session.getSectionInfo(new ArrayList(Collections.singletonList(new Integer(FRONTPAGE))))
                .get(new Integer(FRONTPAGE));
            assertEquals("frontpage", info.get("sectionName"));
            assertNotNull(info.get("poolId"));
        } finally {
            access.logout(session);
        }
    }

    @Test
    public void topicRootIsServedAsATopic() throws Exception {
        RIOSession session = login(new Client());
        RIOObjectMap root = session.getTopicRoot(PUB);
        assertEquals(RIOTypeConstants.TOPIC, root.getType());
        // The topic root is identified by its unique name, not by an id.
        assertEquals("ece_topicRoot", root.getAttribute("uniqueName"));
        access.logout(session);
    }

    /** The last full map of an object type that an event of the given type brought the client, waited for up to 5 s. */
    static RIOObjectMap lastMap(Client client, int objectType, int eventType) throws InterruptedException {
        // Each pass scans the newest event first under the list lock, so the most recent matching
        // event wins and its first map is returned; after 50 passes at 100 ms it gives null.
        for (int wait = 0; wait < 50; wait++) {
            synchronized (client.events) {
                for (int i = client.events.size() - 1; i >= 0; i--) {
                    RIOEvent e = (RIOEvent) client.events.get(i);
                    if (e.getEventType() == eventType && e.getObjectType() == objectType) {
                        return e.getMaps()[0];
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** A draft News article in the seeded "New Articles", created as the article editor creates one. */
    static int newArticle(RIOSession session, Map fields) throws Exception {
        // A draft of type normal with home section 5; the article fields go under "fields", and
        // create with id -1 answers the new article's id.
        HashMap content = new HashMap();
        content.put("articleType", "normal");
        content.put("articleState", "draft");
        content.put("homeSectionId", new Integer(5));
        content.put("fields", fields);
        return session.create(new RIOObjectMapImpl(-1, RIOTypeConstants.ARTICLE, content), PUB);
    }

    /**
     * A topic on the seeded grid layout whose primary article is a new article of this title,
     * created as the topic editor creates one; content keeps the map it was created from.
     */
    static int newTopic(RIOSession session, String title, HashMap content) throws Exception {
        // The primary article is created first, because the topic refers to it as a light article
        // map holding only its id.
        int main = newArticle(session, new HashMap(Collections.singletonMap("TITLE", title)));
        // nanoTime keeps the topic name unique across runs; content is filled in place so callers
        // can read name and mainArticle back.
        content.put("name", title + " " + System.nanoTime());
        content.put("poolLayoutId", new Integer(1)); // the seeded grid layout
        content.put("mainArticle", new RIOObjectMapImpl(main, RIOTypeConstants.ARTICLELIGHT, new HashMap()));
        return session.create(new RIOObjectMapImpl(-1, RIOTypeConstants.TOPIC, content), PUB);
    }

    /** A topic's new section layout reaches another session under the name its editor reads. */
    @Test
    public void aTopicsUpdateEventCarriesItsSectionLayout() throws Exception {
        Client saver = new Client(), editor = new Client();
        RIOSession a = login(saver), b = login(editor);
        int id = newTopic(a, "Tides", new HashMap());
        b.subscribe(id, RIOTypeConstants.TOPIC, PUB);
        // The whole topic is locked through the field name "TOPIC" before it is updated.
        a.lock(id, RIOTypeConstants.TOPIC, "TOPIC", PUB);
        Connection db = ServerStartTest.db();
        // Adds a section layout row directly, and RETURNING gives its generated id for the update
        // and for the cleanup.
        PreparedStatement insert = db.prepareStatement(
            "INSERT INTO Layout (codeID, name, fileName, symbol) VALUES (?, ?, ?, ?) RETURNING layoutID");
        insert.setInt(1, 2); // a section layout
        insert.setString(2, "wide");
        insert.setString(3, "/template/sec_wide.jsp");
        insert.setString(4, "template/wide");
        ResultSet rs = insert.executeQuery();
        rs.next();
        Integer wide = new Integer(rs.getInt(1));
        HashMap update = new HashMap();
        try {
            update.put("sectionLayoutId", wide);
            a.update(new RIOObjectMapImpl(id, RIOTypeConstants.TOPIC, update), PUB);
            // The OBJECT_MODIFIED event that the subscribed editor session receives must carry the
            // new layout id under sectionLayoutId.
            assertEquals(wide, lastMap(editor, RIOTypeConstants.TOPIC, RIOEvent.OBJECT_MODIFIED).getAttribute("sectionLayoutId"));
        } finally {
            update.put("sectionLayoutId", new Integer(2)); // the seeded one, so that "wide" can go
            a.update(new RIOObjectMapImpl(id, RIOTypeConstants.TOPIC, update), PUB);
            PreparedStatement delete = db.prepareStatement("DELETE FROM Layout WHERE layoutID = ?");
            delete.setInt(1, wide.intValue());
            delete.executeUpdate();
            db.close();
            a.unLock(id, RIOTypeConstants.TOPIC, PUB);
            access.logout(a);
            access.logout(b);
        }
    }

    /** Every save of a topic names its primary article again, as the topic editor's save does. */
    @Test
    public void savingATopicTwiceLeavesItsPrimaryArticleOnceInAPool() throws Exception {
        RIOSession a = login(new Client());
        HashMap content = new HashMap();
        int id = newTopic(a, "Ebb", content);
        // newTopic left mainArticle in content, so the primary article's id is read from there.
        int main = ((RIOObjectMap) content.get("mainArticle")).getId();
        a.lock(id, RIOTypeConstants.TOPIC, "TOPIC", PUB);
        try {
            // Without poolLayoutId the two saves send the topic's creation map, which still names
            // mainArticle each time, as the editor's save does.
            content.remove("poolLayoutId");
            a.update(new RIOObjectMapImpl(id, RIOTypeConstants.TOPIC, content), PUB);
            a.update(new RIOObjectMapImpl(id, RIOTypeConstants.TOPIC, content), PUB);
        } finally {
            a.unLock(id, RIOTypeConstants.TOPIC, PUB);
            access.logout(a);
        }
        Connection db = ServerStartTest.db();
        PreparedStatement rows = db.prepareStatement(
            "SELECT count(*), count(DISTINCT poolID) FROM PoolEntry WHERE articleID = ?");
        rows.setInt(1, main);
        ResultSet rs = rows.executeQuery();
        rs.next();
        assertTrue(rs.getInt(2) > 0);
        assertEquals(rs.getInt(2), rs.getInt(1));
        db.close();
    }

    /** A save with a value the topic refuses fails, and none of its values are stored. */
    @Test
    public void aSaveWithARefusedValueFailsAndStoresNothing() throws Exception {
        RIOSession a = login(new Client());
        HashMap content = new HashMap();
        int id = newTopic(a, "Neap", content);
        a.lock(id, RIOTypeConstants.TOPIC, "TOPIC", PUB);
        HashMap update = new HashMap();
        update.put("name", "Neap renamed");
        update.put("articleLayoutId", new Integer(1)); // topics cannot change their article layout
        try {
            a.update(new RIOObjectMapImpl(id, RIOTypeConstants.TOPIC, update), PUB);
            fail("the refused value was dropped and the save reported as done");
        } catch (java.rmi.RemoteException expected) {
        } finally {
            a.unLock(id, RIOTypeConstants.TOPIC, PUB);
            access.logout(a);
        }
        Connection db = ServerStartTest.db();
        // The topic's id is looked up as a sectionID; its sectionName must still be the name it
        // was created with, so the rename in the refused save was not stored either.
        PreparedStatement name = db.prepareStatement("SELECT sectionName FROM Section WHERE sectionID = ?");
        name.setInt(1, id);
        ResultSet rs = name.executeQuery();
        rs.next();
        assertEquals(content.get("name"), rs.getString(1));
        db.close();
    }

    /** A save by one session tells the others the field it changed, not the one they have locked. */
    @Test
    public void anUpdateEventCarriesOnlyTheFieldsTheSaveChanged() throws Exception {
        Client saver = new Client(), editor = new Client();
        RIOSession a = login(saver), b = login(editor);
        HashMap fields = new HashMap();
        fields.put("TITLE", "Tide tables");
        // Both fields are stored at creation, so LEADTEXT has a value that a full map in the event
        // would carry.
        fields.put("LEADTEXT", "Stored lead");
        int id = newArticle(a, fields);
        b.subscribe(id, RIOTypeConstants.ARTICLE, PUB);
        // b holds LEADTEXT and a holds TITLE, and a then saves only TITLE.
        b.lock(id, RIOTypeConstants.ARTICLE, "LEADTEXT", PUB);
        a.lock(id, RIOTypeConstants.ARTICLE, "TITLE", PUB);
        try {
            HashMap changed = new HashMap();
            changed.put("TITLE", "Tide tables for May");
            HashMap update = new HashMap();
            update.put("fields", changed);
            a.update(new RIOObjectMapImpl(id, RIOTypeConstants.ARTICLE, update), PUB);
            Map sent = (Map) lastMap(editor, RIOTypeConstants.ARTICLE, RIOEvent.OBJECT_MODIFIED).getAttribute("fields");
            assertEquals("Tide tables for May", sent.get("TITLE"));
            // LEADTEXT must be absent from the event, not merely unchanged.
            assertFalse(sent.containsKey("LEADTEXT"));
        } finally {
            a.unLock(id, RIOTypeConstants.ARTICLE, PUB);
            b.unLock(id, RIOTypeConstants.ARTICLE, PUB);
            access.logout(a);
            access.logout(b);
        }
    }

    @Test
    public void componentsTheClientReadsAreThere() throws Exception {
        RIOSession session = login(new Client());
        // Only checks that the component answers a non-null value for this property.
        assertNotNull(session.getPropertyFromComponent("/neo/io/managers/CharacterConversionManager",
                "reversedConvertCharacters"));
        access.logout(session);
    }

    /** A person's names typed with spaces around them are stored without them. */
    @Test
    public void aPersonsNamesAreStoredTrimmed() throws Exception {
        RIOSession session = login(new Client());
        HashMap content = new HashMap();
        // Spaces on both sides of one name and after the other cover leading and trailing spaces.
        content.put("firstName", " Ada ");
        content.put("surName", "Lind ");
        // nanoTime keeps the user name unique across runs.
        content.put("userName", "trim" + System.nanoTime());
        int id = session.create(new RIOObjectMapImpl(-1, RIOTypeConstants.PERSON, content), PUB);
        RIOObjectMap person = session.get(id, RIOTypeConstants.PERSON, PUB);
        assertEquals("Ada", person.getAttribute("firstName"));
        assertEquals("Lind", person.getAttribute("surName"));
        access.logout(session);
    }

    /** An article-entity relation to a person, as the session's addRelation and removeRelation take it. */
    static RIOObjectMap personReference(int article, String entityKey, int person) {
        // The person goes under entityKey as a light person map; the relation attributes are type
        // "person" and priority 1.
        RIOObjectMap map = new RIOObjectMapImpl(new HashMap());
        map.setType(RIOTypeConstants.ARTICLEENTITYRELATION);
        map.addAttribute("articleId", new Integer(article));
        map.addAttribute("ownerPublicationId", new Integer(PUB));
        map.addAttribute(entityKey, new RIOObjectMapImpl(person, RIOTypeConstants.PERSONLIGHT, new HashMap()));
        HashMap attributes = new HashMap();
        attributes.put("type", "person");
        attributes.put("priority", new Integer(1));
        map.addAttribute("referenceAttributes", attributes);
        return map;
    }

    /** Of an article's two entity relations, the removed one goes and the other stays. */
    @Test
    public void removingAnEntityRelationRemovesThatOneOnly() throws Exception {
        RIOSession session = login(new Client());
        int article = newArticle(session, new HashMap(Collections.singletonMap("TITLE", "Crew list")));
        int[] persons = new int[2];
        for (int i = 0; i < persons.length; i++) {
            HashMap content = new HashMap();
            content.put("firstName", "Ada");
            content.put("surName", "Crew" + i);
            content.put("userName", "crew" + System.nanoTime());
            persons[i] = session.create(new RIOObjectMapImpl(-1, RIOTypeConstants.PERSON, content), PUB);
        }
        // The article's articleRelations field is locked before its relations are changed.
        session.lock(article, RIOTypeConstants.ARTICLE, "articleRelations", PUB);
        try {
            // Adding uses the key "referenceObject" and removing uses "referenceEntity", each
            // holding the same person map.
            session.addRelation(personReference(article, "referenceObject", persons[0]));
            session.addRelation(personReference(article, "referenceObject", persons[1]));
            session.removeRelation(personReference(article, "referenceEntity", persons[0]));
        } finally {
            session.unLock(article, RIOTypeConstants.ARTICLE, PUB);
            access.logout(session);
        }
        Connection db = ServerStartTest.db();
        // After the removal exactly one Reference row must remain, and its referenceID must be the
        // second person's id.
        PreparedStatement rows = db.prepareStatement("SELECT referenceID FROM Reference WHERE articleID = ?");
        rows.setInt(1, article);
        ResultSet rs = rows.executeQuery();
        assertTrue(rs.next());
        assertEquals(persons[1], rs.getInt(1));
        assertFalse(rs.next());
        db.close();
    }

    /** A webdesk relation as the section editor sends it on publishing. */
    static RIOObjectMap webdeskRelation(int article, int section, int pool, int priority) {
        // The article is sent both as a map and as an id, together with section, pool and
        // publication; the priority goes in referenceAttributes.
        RIOObjectMap map = new RIOObjectMapImpl(new HashMap());
        map.setType(RIOTypeConstants.ARTICLEWEBDESKRELATION);
        map.addAttribute("article", new RIOObjectMapImpl(article, RIOTypeConstants.ARTICLE, new HashMap()));
        map.addAttribute("articleId", new Integer(article));
        map.addAttribute("sectionId", new Integer(section));
        map.addAttribute("poolId", new Integer(pool));
        map.addAttribute("ownerPublicationId", new Integer(PUB));
        map.addAttribute("referenceAttributes", new HashMap(Collections.singletonMap("priority", new Integer(priority))));
        return map;
    }

    /** A webdesk published by a session that holds no lock on its pool leaves the pool free to lock. */
    @Test
    public void aWebdeskPublishedWithoutThePoolLockLeavesThePoolFree() throws Exception {
        RIOSession a = login(new Client()), b = login(new Client());
        int topic = newTopic(a, "Quay", new HashMap());
        Integer key = new Integer(topic);
        // The topic's pool id is read from getSectionInfo, keyed by the topic's id.
        int pool = ((Integer) ((Map) a.getSectionInfo(new ArrayList(Collections.singletonList(key))).get(key)).get("poolId")).intValue();
        int first = newArticle(a, new HashMap(Collections.singletonMap("TITLE", "Quay one")));
        int second = newArticle(a, new HashMap(Collections.singletonMap("TITLE", "Quay two")));
        // a publishes both articles, with priorities 1 and 2, without having locked the pool.
        a.addRelations(new RIOObjectMap[] {webdeskRelation(first, topic, pool, 1), webdeskRelation(second, topic, pool, 2)}, PUB);
        try {
            // b's lock succeeds only if a left no lock on the pool; a refusal would throw and fail
            // the test.
            b.lock(pool, RIOTypeConstants.POOL, "webdesk", PUB);
            b.unLock(pool, RIOTypeConstants.POOL, PUB);
        } finally {
            access.logout(a);
            access.logout(b);
        }
        Connection db = ServerStartTest.db();
        PreparedStatement rows = db.prepareStatement(
            "SELECT count(*) FROM PoolEntry WHERE poolID = ? AND articleID IN (?, ?)");
        rows.setInt(1, pool);
        rows.setInt(2, first);
        rows.setInt(3, second);
        ResultSet rs = rows.executeQuery();
        rs.next();
        // Both published articles must be entries of the pool.
        assertEquals(2, rs.getInt(1));
        db.close();
    }

}
