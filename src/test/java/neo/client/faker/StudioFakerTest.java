/*
 * Drives StudioFaker against an in-process RMI registry whose RIOAccess and session are dynamic
 * proxies that record selected calls as strings in calls. run writes a logon file that points at
 * the registry and a task file with the given tasks, then constructs StudioFaker and returns the
 * recorded list. The registry is static and made once per JVM on a free loopback port, and each
 * run rebinds a new RIOAccess proxy. The tests compare the whole recorded list, so call order
 * matters.
 */
package neo.client.faker;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import neo.xredsys.content.type.ArticleType;
import neo.xredsys.rio.RIOAccess;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOSerialCollection;
import neo.xredsys.rio.RIOSession;
import neo.xredsys.rio.RIOTypeConstants;

import org.junit.Test;

/**
 * Runs a task file against a server that records the calls it gets: a publication with one
 * section and one article.
 */
public class StudioFakerTest {

    /**
     * Binds every RMI socket to loopback only; port 0 lets the system pick a free port for
     * exported objects.
     */
    static final RMIServerSocketFactory LOOPBACK = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
    /**
     * Raw list of call names, each followed by the argument the tests check. JUnit creates a new
     * instance for each test method, so each test starts with an empty list.
     */
    final List calls = new ArrayList();
    /**
     * When set, update records the owner publication id it received and then throws
     * RemoteException.
     */
    boolean refuseUpdate;

    /**
     * Search result over a fixed list; unexport does nothing.
     */
    static class Result implements RIOSerialCollection {
        final List items;
        Result(List items) { this.items = items; }
        public int size() { return items.size(); }
        public Object get(int index) { return items.get(index); }
        public void unexport() { }
    }

    /**
     * Builds an object map with one attribute, which is as much as each faked lookup needs to hand
     * back.
     */
    static RIOObjectMap map(int id, int type, String key, Object value) {
        RIOObjectMapImpl map = new RIOObjectMapImpl(id, type, new HashMap());
        map.addAttribute(key, value);
        return map;
    }

    /**
     * Proxies the given remote interface. login returns a session proxy built the same way,
     * lookups describe publication 1 with section 2 and article 7, and create returns 8. Methods
     * not named fall back to 0 for int results and null for the rest. The proxy is exported on
     * loopback so it travels as a remote stub.
     */
    Remote server(Class type) throws Exception {
        Remote fake = (Remote) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, (p, m, a) -> {
            String name = m.getName();
            switch (name) {
                // a[0] is the user name, so a logon shows as "login neo_admin".
                case "login": calls.add(name + " " + a[0]); return server(RIOSession.class);
                case "getPubId": return 1;
                case "getSectionTree": return Collections.singletonList(map(2, RIOTypeConstants.SECTION, "sectionType", "normal"));
                case "getArticleTypes": return new ArticleType[0];
                case "getArticleStates": return Arrays.asList("draft", "published");
                case "getImageCatalogTree": case "getMediaCatalogTree": return new ArrayList();
                // Records the sections criterion; the tests expect it to hold "[2]", the single
                // section's id.
                case "search": calls.add(name + " " + ((RIOObjectMap) a[0]).getAttribute("sections"));
                    return new Result(Collections.singletonList(map(7, RIOTypeConstants.ARTICLE, "title", "Harbour")));
                case "get": calls.add(name + " " + a[0]); return map((Integer) a[0], RIOTypeConstants.ARTICLE, "articleType", "news");
                case "create": calls.add(name + " " + ((RIOObjectMap) a[0]).getAttribute("articleState")); return 8;
                case "preview": calls.add(name + " " + a[1]); return "http://127.0.0.1/preview/8";
                case "update": calls.add(name + " " + ((RIOObjectMap) a[0]).getId() + " "
                        + ((RIOObjectMap) a[0]).getAttribute("articleState")
                        + (refuseUpdate ? " owner " + ((RIOObjectMap) a[0]).getAttribute("ownerPublicationId") : ""));
                    if (refuseUpdate) throw new java.rmi.RemoteException("refused");
                    return null;
                // a[0] is the article id and a[2] the lock name, giving for example "lock 7
                // articleState".
                case "lock": case "unLock": calls.add(name + " " + a[0] + " " + a[2]); return null;
                case "logout": calls.add(name); return null;
                default: return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
            }
        });
        return UnicastRemoteObject.exportObject(fake, 0, null, LOOPBACK);
    }

    /** One registry for the class: objects of a later run are exported where the first ones are. */
    static int port;
    static Registry registry;

    List run(String taskList) throws Exception {
        // Stubs carry this host name, so clients call back over loopback.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        if (registry == null) {
            // The probe socket is closed before the registry takes its port. That port then serves
            // both the registry and the rmiserver URL.
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = s.getLocalPort();
            }
            registry = LocateRegistry.createRegistry(port, null, LOOPBACK);
        }
        // Rebinding replaces the previous run's RIOAccess, so calls go to this test instance's
        // list.
        registry.rebind("content/RIOAccess", server(RIOAccess.class));
        File dir = Files.createTempDirectory("faker").toFile();
        File logon = new File(dir, "logon.properties");
        File tasks = new File(dir, "tasks.properties");
        Files.write(logon.toPath(), ("rmiserver=rmi://127.0.0.1:" + port + "/content/RIOAccess\n"
                + "user=neo_admin\npassword=admin\nsleepTime=0\n").getBytes());
        Files.write(tasks.toPath(), taskList.getBytes());
        // The recorded list is returned as soon as the constructor returns, so the tasks must have
        // run by then.
        new StudioFaker(logon.getPath(), tasks.getPath());
        return calls;
    }

    @Test
    public void taskFileLogsOnSearchesCreatesAndPublishes() throws Exception {
        // Tasks 4 to 6 publish article 7 twice, so the publish sequence appears twice in expected.
        // The preview task creates article 8 in state "preview" and previews it.
        run("1=logon\n2=article_search:searchword=harbour\n3=article_preview\n"
                + "4=loop:count=2\n5=article_publish:id=7\n6=endLoop\n7=logoff\n");
        List publish = Arrays.asList("get 7", "lock 7 articleState", "update 7 published", "unLock 7 articleState");
        List expected = new ArrayList(Arrays.asList("login neo_admin", "search [2]", "get 7", "create preview", "preview 8"));
        expected.addAll(publish);
        expected.addAll(publish);
        expected.add("logout");
        assertEquals(expected, calls);
    }

    /** A refused update still releases the state lock, and the owner sent is the publication. */
    @Test
    public void refusedPublishUnlocksAndKeepsPublication() throws Exception {
        // The owner sent is 1, the id from getPubId, and unLock is still recorded after the
        // refused update.
        refuseUpdate = true;
        assertEquals(Arrays.asList("login neo_admin", "get 7", "lock 7 articleState",
            "update 7 published owner 1", "unLock 7 articleState", "logout"),
            run("1=logon\n2=article_publish:id=7\n3=logoff\n"));
    }
}
