/*
 * Keeps one client connection to a content server reachable over RMI, and keeps the per-session
 * data it loads. The constructor looks up a remote RIOAccess object and a cache service whose URL
 * is derived from the RMI URL. If a socket factory script is configured, it first builds and
 * installs an RMISocketFactory by running that script. login exports this object so the server can
 * call handleEvent, opens a session, loads static data (some of it on background threads) and
 * starts a pinger; reLogin repeats the lookups and export after a lost connection. Nearly every
 * public method checks that a session exists and then delegates to it. Publications, section
 * trees, catalog trees, categories and article types are cached lazily, several under
 * double-checked locking on this, and emptyCache drops them so they reload.
 */
package neo.client.api;

import gnu.trove.TIntObjectHashMap;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessControlException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.config.ServerConfig;
import neo.client.event.ConnectionEvent;
import neo.client.event.StaticFieldEvent;
import neo.client.exceptions.SessionException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.guiConverter.EventConverterFactory;
import neo.client.gui.guiConverter.LockManager;
import neo.client.gui.guiConverter.PublicationConverter;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.managers.AbstractManagerFactory;
import neo.util.StringUtil;
import neo.util.cache.CacheInterface;
import neo.util.script.RunScript;
import neo.util.script.ScriptException;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.content.layout.IOTemplateManager;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.rio.ConstraintException;
import neo.xredsys.rio.DBException;
import neo.xredsys.rio.RIOAccess;
import neo.xredsys.rio.RIOEvent;
import neo.xredsys.rio.RIOEventListener;
import neo.xredsys.rio.RIOImageVersionManager;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOSerialCollection;
import neo.xredsys.rio.RIOSession;
import neo.xredsys.rio.RelationException;

import org.apache.log4j.Category;

/**
 * Implements RIOEventListener so that, once exported through UnicastRemoteObject, the server can
 * push change events into handleEvent.
 */
public class RIOClientAPI implements RIOEventListener {

    static Category logger = Category.getInstance(RIOClientAPI.class);

    /**
     * Remote entry point found through Naming.lookup. It is replaced on every reLogin and set to
     * null by logout, after which login fails its access check until reLogin looks it up again.
     */
    private RIOAccess access;
    /**
     * Null until login succeeds and again after logout; checkIfSessionIsInitialized guards each
     * delegating method with this field.
     */
    private RIOSession session;

    /**
     * Cached result of the session's publication-independent section tree, filled by
     * getSectionTree() and cleared by emptyCache.
     */
    private Collection sectionTree;

//    key = pub.id (Integer), value = collection of tree
    private java.util.Map sectionTrees;
    /**
     * The three per-publication catalog maps are keyed by publication id as Integer.
     * getPublications replaces them, and the catalog getters create one if it is null.
     */
    private java.util.Map imageTrees;
    private Map linkTrees;
    private Map mediaTrees;

    /**
     * Converted owner publication, set inside getPublications; getOwnerPublication triggers that
     * load when it is still null.
     */
    private ECSPublication ownerPublication;
    /**
     * Volatile because getPublications reads it outside the lock in its double-checked pattern; it
     * is assigned only after the whole load has finished.
     */
    private volatile Map   publications;

    private Collection imageCatalogTree;
    private Collection mediaCatalogTree;
    private Collection linkCatalogTree;

    private RIOObjectMap keyWords;

    /**
     * Publication id (Integer) to the collection of category roots the server returned for it; it
     * stays null until at least one publication answers without an IllegalOperationException.
     */
    private Map categoryRoots;
    /**
     * Category root id (Integer) to category tree. emptyCache does not clear it, but
     * getCategoryRoots replaces it with an empty map when it first creates categoryRoots.
     */
    private Map categoryMap;


    private int clientId;

    private ArticleType[] articleTypes;

    /**
     * Stub produced by exporting this object; it is passed to access.login so the server can
     * deliver events. login reuses it, and reLogin replaces it.
     */
    private RIOEventListener exportedObject;


    /**
     * Volatile so the name list, assigned only after it is fully built, is seen by other threads;
     * null means not loaded yet.
     */
    private volatile Collection articleTypesAsString;
    private String articleType = "Article type";
    /**
     * Server-supplied media category string; a null answer is stored as an empty string so the
     * value still counts as loaded.
     */
    private String mediaTypes;
    /**
     * Both credentials are kept from login because reLogin logs in again without asking for them.
     */
    private String username;
    private String password;

    /**
     * Remote cache service looked up at the server's host with the fixed path
     * /content/RemoteExpireService, in the constructor and again in reLogin.
     */
    private CacheInterface ci;
    ResourceBundle bundle;

    /**
     * Static, so the factory built by the script is shared by every instance and by each later
     * export; it stays null when no script has produced one.
     */
    private static RMISocketFactory sSocketFactory;
    private ServerConfig server;
    /**
     * Picks the branch in setUpSocketFactory: the first call builds and installs a factory, and
     * later calls on this instance only run the re-login script against the existing one.
     */
    private boolean socketFactoryInstalled = false;

    /**
     * Next port that reLogin tries when it re-exports this object; each attempt, failed or
     * successful, moves it up by one, and it is never reset.
     */
    private int portCount = 50001;
    /**
     * Set by the constructor, so getAPI returns the most recently constructed instance, or null
     * before any construction.
     */
    private static RIOClientAPI instance;



    public static RIOClientAPI getAPI() {
        return instance;
    }

    public static RMISocketFactory getSocketFactory() {
        return sSocketFactory;
    }

    /**
     * Runs a configured JavaScript to create or reconfigure the RMI socket factory. It passes the
     * script the URL and its parsed parts. Script failures are only logged, while an unparsable
     * RMI URL becomes an IOException.
     */
    private void setUpSocketFactory() throws IOException {
        Map params = new HashMap();
        params.put("url", server.getRmiServer());

        try {
            URI uri = new URI(server.getRmiServer());
            params.put("host", StringUtil.isEmpty(uri.getHost()) ? "localhost" : uri.getHost());
            params.put("port", new Integer(uri.getPort() == -1 ? 1099 : uri.getPort()));
            params.put("scheme", StringUtil.isEmpty(uri.getScheme()) ? "rmi" : uri.getScheme());
            params.put("path", uri.getPath());

            if (!socketFactoryInstalled) {
                logger.debug("Installing socket factory");

                // The script's return value is cast to RMISocketFactory, so the script must return
                // such an object.
                Object o = RunScript.exec("javascript", server.getSocketFactoryScript(), params);

                sSocketFactory = (RMISocketFactory) o;
                // The flag is set before the global install is attempted, so even if
                // setSocketFactory fails, later calls take the re-login branch.
                socketFactoryInstalled = true;

                try {
                    if (logger.isInfoEnabled()) {
                        logger.info(new StringBuffer().append("Old factory").append(RMISocketFactory.getSocketFactory()).toString());
                        logger.info(new StringBuffer().append("New factory").append(sSocketFactory).toString());
                        logger.info("Setting socket factory");
                    }
                    // The JVM accepts a global RMI socket factory only once and throws
                    // SocketException when one is already set; that case and any other failure
                    // here are logged rather than propagated.
                    RMISocketFactory.setSocketFactory(sSocketFactory);
                } catch (Exception ex) {
                    logger.error(new StringBuffer().append("Socket factory could not be defined.").append(ex).toString());
                    logger.debug("Details", ex);
                }
            } else {
                logger.debug("Resetting socket factory for 're-login'");
                // The re-login script receives the existing factory under "socketfactory" so it
                // can adjust that factory in place; its return value is ignored.
                params.put("socketfactory", sSocketFactory);
                RunScript.exec("javascript", server.getReLoginSocketFactoryScript(), params);
            }


        } catch (ScriptException ex) {
            // Script failures are only logged
            logger.warn(ex.toString());
            // ScriptException carries the underlying failure as its target exception, which is
            // what gets logged at debug level.
            logger.debug("Details: ", ex.getTargetException());
        } catch (URISyntaxException ex) {
            logger.warn(ex.toString());
            logger.debug("Details: ", ex);

            // The only failure that leaves this method: the URISyntaxException is kept as the
            // cause of the IOException naming the bad URL.
            throw (IOException) new IOException(new StringBuffer().append("Invalid URI: ").append(server.getRmiServer()).toString()).initCause(ex);
        }
    }

    private void establishSignallingChannel() {
    }


    public RIOClientAPI(ServerConfig serverConfig)
            throws RemoteException, MalformedURLException, IOException, NotBoundException {

        // The static instance is published before any remote lookup, so getAPI already returns
        // this object even if a lookup below throws.
        instance = this;
        this.bundle = ECSResourceBundle.getECSBundle("IOClientBundle");

        server = serverConfig;

        String script = serverConfig.getSocketFactoryScript();
        serverConfig.getReLoginSocketFactoryScript();

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("script = ").append(script).toString());
        }

        // Without a script, RMI keeps its default socket factory and sSocketFactory remains as it
        // was.
        if (!StringUtil.isEmpty(script)) {
            setUpSocketFactory();
        }

        String urlString = serverConfig.getRmiServer();
        logger.debug(new StringBuffer().append("Looking up RIOAccess ").append(urlString).toString());
        // Naming.lookup throws NotBoundException or RemoteException if nothing is bound at the URL
        // or the registry is unreachable, and the constructor then fails.
        access = (RIOAccess) Naming.lookup(urlString);

        int slashIndex = urlString.indexOf("//");
        int i1 = urlString.indexOf("/", slashIndex + 2);
        String newUrlString = new StringBuffer().append(urlString.substring(0, i1)).append("/content/RemoteExpireService").toString();

        logger.debug(newUrlString);
        logger.debug("Lookung up RemoteExpireService");

        ci = (CacheInterface) Naming.lookup(newUrlString);

    }

    /**
     * Needs the constructor's lookup to have set access, and non-null credentials. It exports this
     * object, opens the session, loads static data and starts a pinger for this session.
     */
    public void login(String username, String password)
            throws RemoteException, SessionException, IllegalOperationException, DBException {
        checkIfAccessIsInitialized("login");
        checkIfParameterIsNotNull(username, "login");
        checkIfParameterIsNotNull(password, "login");

        this.username = username;
        this.password = password;

        // Exported only on the first login, on an anonymous port (0) with no client socket factory
        // and the shared factory as server socket factory; a repeated login reuses the same stub.
        if (exportedObject == null) {
            logger.debug("Exporting object");
            exportedObject = (RIOEventListener) UnicastRemoteObject.exportObject(this, 0, null, sSocketFactory);
        }

        logger.debug("Logging in");
        session = access.login(username, password, exportedObject);

        logger.debug("Retrieving static data");
        // Publications load on this thread before login returns; media categories, article types
        // and category roots load on their own threads afterwards.
        getStaticData();

        logger.debug("Starting server pinger");
        // Defaults used when the properties do not parse. A missing property also lands here,
        // because new Long(null) throws NumberFormatException. If pingInterval parses but
        // reconnectInterval does not, only the ping value changes; if pingInterval fails, both
        // stay at their defaults.
        long pingInterval = 20000;
        long reconnectInterval = 60000;
        try {
            pingInterval = new Long(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("pingInterval")).longValue();
            reconnectInterval = new Long(AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("reconnectInterval")).longValue();
        } catch (NumberFormatException nfe) {}
        // Each login creates a new ServerPinger with the two intervals read above.
        new ServerPinger(pingInterval, reconnectInterval);
    }




    /**
     * Reconnects after the connection was lost. It looks up access again, probes it, optionally
     * resets the socket factory, looks up access and the cache service again, re-exports this
     * object on a fresh port, logs in with the stored credentials, reacquires locks and announces
     * the reconnect.
     */
    public void reLogin() throws RemoteException, SessionException, IllegalOperationException,
            DBException, NotBoundException, MalformedURLException, IOException {

        if (logger.isDebugEnabled()) {
            logger.debug("Looking up RIOAccess");
        }

        access = (RIOAccess) Naming.lookup(server.getRmiServer());

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("RIOAccess = ").append(access).toString());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Invoking test method (to see if instance is there)");
        }

        // Used only as a liveness probe: a RemoteException here aborts reLogin before the socket
        // factory, export or session are touched.
        access.getRevision();

        // setUpSocketFactory itself runs the re-login script on this path because the factory is
        // already installed; when no re-login script is configured, the factory is left alone.
        if (!StringUtil.isEmpty(server.getReLoginSocketFactoryScript())) {
            setUpSocketFactory();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Looking up RIOAccess after Socket Factory was reset");
        }

        // Looked up a second time so the stub is obtained after any socket factory reset above.
        access = (RIOAccess) Naming.lookup(server.getRmiServer());

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("RIOAccess = ").append(access).toString());
        }

        int slashIndex = server.getRmiServer().indexOf("//");
        int i1 = server.getRmiServer().indexOf("/", slashIndex + 2);
        String newUrlString = new StringBuffer().append(server.getRmiServer().substring(0, i1)).append("/content/RemoteExpireService").toString();

        logger.debug(newUrlString);
        if (logger.isDebugEnabled()) {
            logger.debug("Looking up RemoteExpireService");
        }
        ci = (CacheInterface) Naming.lookup(newUrlString);

        try {
                                if (logger.isDebugEnabled())logger.debug("Unexporting object");

            // Forced unexport drops the old listener even if calls are in progress; any failure,
            // such as the object not being exported, is only printed.
            UnicastRemoteObject.unexportObject(this,true);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Re-exporting object");
        }

        // Tries up to 100 consecutive ports from portCount. With portCount at 50001 and the first
        // two ports failing, the export lands on 50003 and portCount ends at 50004, so the next
        // reLogin starts past it. If all attempts fail, exportedObject keeps its previous stub.
        for (int j = 0; j < 100; j++) {
        try {
            exportedObject = (RIOEventListener) UnicastRemoteObject.exportObject(this,portCount,null,sSocketFactory);
            portCount++;
            break;
        }
        catch(RemoteException ex) {
            portCount++;
        }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Logging in...");
        }
        session = access.login(username, password, exportedObject);

        if (logger.isDebugEnabled()) {
            logger.debug("Obtaining locks...");
        }

        // The server session is new, so locks this client held before the disconnect are requested
        // again through LockManager.
        LockManager.getInstance().reLock();

        if (logger.isDebugEnabled()) {
            logger.debug("Success. Posting success event!");
        }

        // Listeners learn through the default event manager that the connection is back.
        AbstractManagerFactory.getDefaultEventManager().postEvent(new ConnectionEvent(this, ConnectionEvent.RECONNECTED_TO_SERVER));

    }

    
    private void testings() {
        try {
            exportedObject = (RIOEventListener) UnicastRemoteObject.exportObject(this,portCount,null,sSocketFactory);
        }
        catch(RemoteException ex) {
            
        }
    }
    
    /**
     * Ends the server session and drops both session and access, so later delegating calls throw
     * SessionException, and the exported listener is forcibly unexported.
     */
    public void logout() throws RemoteException, SessionException, IllegalOperationException {
        checkIfAccessIsInitialized("logout");
        logger.info("Logging out");
        access.logout(session);
        session = null;
        access = null;
        System.gc();
        System.runFinalization();
        logger.debug("Unexporting object");
        UnicastRemoteObject.unexportObject(this,true);
    }


    /**
     * Loads publications synchronously and shows a fatal error dialog if that fails. It then
     * starts three threads that run concurrently with the caller. Media category and article type
     * failures also show the fatal dialog, while a category failure is only printed, since
     * categories may not be installed.
     */
    private void getStaticData() {
        try {
            getPublications();
        }
        catch (Exception e) {
            System.err.println("RIOClientAPI getSectionTree error");
            System.err.println(e.toString());
            if (logger.isDebugEnabled ()){
              e.printStackTrace();
            }
            showFatalErrorDialog(e);
        }

        Thread mediacat = new Thread () {
            public void run () {
                try {
                    getMediaCategories();
                }
                catch (Exception e) {
                  System.err.println ("RIOClientAPI getMediaCategories error");
                  System.err.println (e.toString ());
                  if (logger.isDebugEnabled ()){
                    e.printStackTrace();
                  }
                  showFatalErrorDialog(e);
                }
            }
        };
        mediacat.start();

        Thread types = new Thread() {
            public void run () {
                try {
                    getArticleTypesAsString();
                }
                catch (Exception e) {
                  System.err.println ("RIOClientAPI getSectionTree error");
                  System.err.println (e.toString ());
                  if (logger.isDebugEnabled ()){
                    e.printStackTrace();
                  }
                  showFatalErrorDialog(e);
                }
            }
        };
        types.start();

        Thread categories = new Thread () {
          public void run () {
            try {
                // Runs after the synchronous publication load, so getPublications inside
                // getCategoryRoots usually returns the cached map.
                getCategoryRoots();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                if (logger.isDebugEnabled()) {
                    logger.debug("Could not load categories. Is categories installed?");
                    ex.printStackTrace();
                }
            }
          }
        };

        categories.start();
    }


    /**
     * The error window is built on its own thread so a loader thread calling this is not held up;
     * the title, text and button label come from the client resource bundle.
     */
    final void showFatalErrorDialog(final Exception e){
      Thread t = new Thread(){

        public void run() {
          new ErrorWindow(MainFrame.getInstance(),
                          bundle.getString("error.fatalServerError.title"),
                          bundle.getString("error.fatalServerError.desc"),
                          bundle.getString("error.fatalServerError.button"),
                          true,
                          true,
                          e);
        }
      };
      t.start();
    }

    /**
     * Asks the server session to refresh, clears the local caches and reloads static data. A
     * failed server refresh is only printed, and the caches are cleared anyway.
     */
    public void refreshCache() {
        try {
            session.refresh();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        emptyCache();
        getStaticData();
        try {
          // Loads category roots on the calling thread as well as in getStaticData's background
          // thread; whichever runs first fills the cache, and any failure here is ignored.
          getCategoryRoots();
        }
        catch (Exception ex){
        }
    }

    /**
     * Nulling these fields makes each lazy getter fetch again. The catalog tree maps, categoryMap
     * and ownerPublication are not cleared here, but getPublications recreates the tree maps and
     * ownerPublication on its next load.
     */
    public void emptyCache() {
        publications = null;
        sectionTrees = null;
        sectionTree  = null;
        imageCatalogTree = null;
        keyWords = null;
        articleTypes = null;
        mediaCatalogTree = null;
        mediaTypes = null;
        articleTypesAsString = null;
        categoryRoots = null;

        // Reset the cache held by the category manager
        AbstractManagerFactory.getDefaultCategoryManager().clearCache();
    }

    /**
     * Subscriptions and unsubscriptions are forwarded unchanged; the overloads with pubId target a
     * given publication, and each throws SessionException when there is no session.
     */
    public void subscribe(int id, int type, int pubId)
              throws RemoteException, SessionException {

        checkIfSessionIsInitialized("subscribe");
        session.subscribe(id, type, pubId);
    }


    public void subscribe(int id, int type)
              throws RemoteException, SessionException {

        checkIfSessionIsInitialized("subscribe");
        session.subscribe(id, type);
    }

    public void unsubscribe(int id, int type, int pubId)
              throws RemoteException, SessionException {

        checkIfSessionIsInitialized("unsubscribe");
        session.unSubscribe(id, type, pubId);
    }

    public void unsubscribe(int id, int type)
              throws RemoteException, SessionException {
        checkIfSessionIsInitialized("unsubscribe");
        session.unSubscribe(id, type);
    }

    /**
     * Double-checked: a caller that finds the tree missing rechecks under the lock so that only
     * one thread fetches it. The result is kept until emptyCache.
     */
    public Collection getSectionTree()
                  throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getSectionTree");

        if (sectionTree == null) {
            synchronized (this) {
                if (sectionTree == null)
                    sectionTree = session.getSectionTree();
            }
        }

        return sectionTree;
    }

    //get Section tree for the identied pub.
    public Collection getSectionTree(int publicationId)
                  throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getSectionTree");

        // sectionTrees is created by getPublications, so this relies on publications having been
        // loaded since the last emptyCache; login does that. A missing tree is fetched once under
        // the lock and then cached per publication.
        Collection tree = (Collection) sectionTrees.get(
                                           new Integer(publicationId));

        if (tree == null) {
            synchronized (this) {
                tree = (Collection) sectionTrees.get(new Integer(publicationId));

                if (tree == null) {
                    tree = session.getSectionTree(publicationId);
                    sectionTrees.put(new Integer(publicationId), tree);
                }
            }
        }

        return tree;
    }

    /**
     * Returns the raw server map on each call, with no caching and no conversion, unlike
     * getOwnerPublication.
     */
    public RIOObjectMap getOwnerPublication2()
              throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getOwnerPublication");

        return session.getOwnerPublication();
    }


    /**
     * Copies the server's friendly publication collection into an array in iteration order; an
     * empty collection gives an empty array.
     */
    public RIOObjectMap[] getFriendlyPublications()
              throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getOwnerPublication");

        Collection tmp = session.getFriendlyPubs();
        RIOObjectMap[] friendly = new RIOObjectMap[tmp.size()];

        Iterator it = tmp.iterator();
        RIOObjectMap map;
        int index = 0;

        while (it.hasNext()) {
          map = (RIOObjectMap) it.next();

          if (logger.isDebugEnabled()){
              logger.debug(new StringBuffer().append("Friendly publication map: ").append(map).toString());
          }

          friendly[index++] = map;
        }

        return friendly;
    }

    /**
     * Returns publication id to ECSPublication for the owner and each friendly publication,
     * loading everything on the first call. The load also fills the section trees and the three
     * catalog tree maps for the same publications.
     */
    public Map getPublications()
              throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getPublications");

        if (publications == null) {
            synchronized (this) {
                if (publications == null) {
                    // All per-publication maps are created together here, keyed by publication id.
                    // publications is set only once everything is loaded, so if a remote call
                    // fails partway it stays null and the next call loads again.
                    Map pubs = new HashMap();

                    // The shared maps are replaced right away rather than at the end, so other
                    // readers see the new maps while they are still being filled.
                    sectionTrees = new HashMap();

                    imageTrees = new HashMap();
                    linkTrees = new HashMap();
                    mediaTrees = new HashMap();

                    RIOObjectMap m = session.getOwnerPublication();

                    if (logger.isDebugEnabled()) {
                        logger.debug(new StringBuffer().append("Owner publication map: ").append(m).toString());
                    }

                    // A new PublicationConverter turns the server map into the client
                    // ECSPublication kept in ownerPublication.
                    ownerPublication = new PublicationConverter().getECSPublication(m);

                    Collection secTree = session.getSectionTree(m.getId());
                    sectionTrees.put(new Integer(m.getId()), secTree);

                    // The owner is inserted first; a friendly publication with the same id would
                    // overwrite it, since HashMap keeps one value per key.
                    pubs.put(new Integer(ownerPublication.getId()), ownerPublication);

                    Collection friends = session.getFriendlyPubs();

                    RIOObjectMap map;
                    ECSPublication friend;

                    for (Iterator it = friends.iterator(); it.hasNext();){
                      map = (RIOObjectMap) it.next();

                      if (logger.isDebugEnabled()) {
                        logger.debug(new StringBuffer().append("Friendly publication map: ").append(map).toString());
                      }

                      friend = new PublicationConverter().getECSPublication(map);
                      secTree = session.getSectionTree(map.getId());
                      sectionTrees.put(new Integer(friend.getId()), secTree);
                      pubs.put(new Integer(friend.getId()), friend);
                    }

                    // Uses the same friendly collection that was just iterated, so catalog trees
                    // cover exactly the publications put into pubs.
                    populateCatalogTrees(ownerPublication, friends);

                    publications = pubs;

                    return publications;
                }
                else
                    return publications;
            }
        }
        else
            return publications;
    }

    /**
     * Makes three remote calls per publication: image, link and media catalog trees. The owner
     * plus two friendly publications means nine calls. It expects the three maps to exist, and
     * getPublications creates them just before calling it.
     */
    private void populateCatalogTrees(ECSPublication owner, Collection friendlyMaps)
            throws RemoteException, SessionException {
        imageTrees.put(new Integer(owner.getId()),
                       session.getImageCatalogTree(owner.getId()) );

        linkTrees.put(new Integer(owner.getId()),
                      session.getLinkCatalogTree(owner.getId()) );

        mediaTrees.put(new Integer(owner.getId()),
                       session.getMediaCatalogTree(owner.getId()) );

        RIOObjectMap map;
        for (Iterator it = friendlyMaps.iterator(); it.hasNext();){
            map = (RIOObjectMap) it.next();
            imageTrees.put(new Integer(map.getId()),
                           session.getImageCatalogTree(map.getId()) );

            linkTrees.put(new Integer(map.getId()),
                          session.getLinkCatalogTree(map.getId()) );

            mediaTrees.put(new Integer(map.getId()),
                           session.getMediaCatalogTree(map.getId()) );
        }

    }

    /**
     * Has no session check of its own; getPublications performs it and, on the first call, sets
     * ownerPublication as part of the full load.
     */
    public ECSPublication getOwnerPublication()
              throws RemoteException, SessionException {

        if (ownerPublication == null) {
            this.getPublications();
        }

        return ownerPublication;
    }

    /**
     * maxHits goes to the server unchanged, and the result is whatever collection the server
     * builds.
     */
    public RIOSerialCollection search(final RIOObjectMap searchSpec,
                                      final int maxHits)
                                      throws RemoteException, NoSuchObjectException,
                                             SQLException, SessionException, DBException {
        checkIfSessionIsInitialized("search");
        checkIfParameterIsNotNull(searchSpec, "search");

        RIOSerialCollection coll =
                session.search(searchSpec, maxHits);

        return coll;
    }

    /**
     * Same as the two-argument search, but the server is given the publication ids to search in.
     */
    public RIOSerialCollection search (final RIOObjectMap searchSpec,
                                       final int maxHits, final int[] publicationIds)
                                       throws RemoteException, NoSuchObjectException,
                                              SQLException, SessionException, DBException {

        checkIfSessionIsInitialized("search");
        checkIfParameterIsNotNull(searchSpec, "search");

        RIOSerialCollection coll =
                session.search(searchSpec, maxHits, publicationIds);

        return coll;
    }

    /**
     * Retrieve all category root nodes. Posts a StaticFieldEvent when finished
     */
    public Map getCategoryRoots() throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getCategoryRoots");

        // The null check is not repeated inside the lock, so two threads may both load. The event
        // is posted every time the method finds the cache null, including when no publication
        // returned roots and the map stays null, so a later call retries and posts again.
        if (categoryRoots == null) {
            synchronized (this) {
                Iterator pubs = getPublications().keySet().iterator();
                Collection coll;

                while (pubs.hasNext()) {
                    Integer key = (Integer) pubs.next();
                    try {
                        // A publication that refuses with IllegalOperationException is skipped, so
                        // the others still get their roots.
                        coll = session.getCategoryRoots(key);

                        // Both maps are created on the first successful answer only; at that point
                        // categoryMap is replaced, which discards trees cached earlier by
                        // getCategoryTree.
                        if (categoryRoots == null) {
                            categoryRoots = new HashMap();
                            categoryMap = new HashMap();
                        }
                        categoryRoots.put(key, coll);
                    }
                    catch (IllegalOperationException e) {
                    }
                }
            }

            AbstractManagerFactory.getDefaultEventManager().postEvent(new StaticFieldEvent(this, StaticFieldEvent.CATEGORIES_DOWNLOADED));
        }

        return categoryRoots;
    }

    /**
     * Retrieve the category tree which corresponds to the specified ID
     */
    public RIOObjectMap getCategoryTree(int categoryRootId) throws RemoteException, SessionException, IllegalOperationException {
        checkIfSessionIsInitialized("getCategoryTrees");

        Integer key = new Integer(categoryRootId);

        synchronized(this) {
            if (categoryMap == null)
                categoryMap = new HashMap();


            if (!categoryMap.containsKey(key)) {
                RIOObjectMap tr = session.getCategoryTree(categoryRootId);

                categoryMap.put(key,tr);
            }

            return (RIOObjectMap) categoryMap.get(key);
        }
    }


    /**
     * Retrieve the category tree of the specified root ID in the specified publication
     */
    public RIOObjectMap getCategoryTree(final int categoryRootId, final int pubId)
            throws RemoteException, IllegalOperationException, SessionException {
        checkIfSessionIsInitialized("getCategoryTree");

        RIOObjectMap tr;
        synchronized(this) {
            tr = session.getCategoryTree(categoryRootId, pubId);
        }
        return tr;
    }


    /**
     * The path and its separator are passed to the server as given, along with the publication of
     * the object.
     */
    public RIOObjectMap getCategoryTree(final String path, final String separator, int objectPubId)
            throws RemoteException, IllegalOperationException, SessionException {
        checkIfSessionIsInitialized("getCategoryTree");

        RIOObjectMap tr;

        synchronized (this) {
            tr = session.getCategoryTree(path, separator, objectPubId);
        }

        return tr;
    }


    /**
     * Looks a category tree up by an external source name and id, resolved on the server, without
     * caching.
     */
    public RIOObjectMap getCategoryTreeBySource(final String source, final String sourceId, final int objectPubId)
            throws RemoteException, IllegalOperationException, SessionException {
        checkIfSessionIsInitialized("getCategoryTreeBySource");

        RIOObjectMap tr;

        synchronized (this) {
            tr = session.getCategoryTreeBySource(source, sourceId, objectPubId);
        }

        return tr;
    }



    private void removeArticleTypes() {
        if (articleTypesAsString != null) {
            articleTypesAsString.remove("section");
            articleTypesAsString.remove("preview");
            articleTypesAsString.remove("forum");
        }
    }

    /**
     * Fetched once and cached until emptyCache; this check is not synchronized, so concurrent
     * first calls may each fetch.
     */
    public ArticleType[] getArticleTypes()
              throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getArticleTypes");

        if (articleTypes == null) {
            articleTypes = session.getArticleTypes();
        }

        return articleTypes;
    }

    //checks if the article type with the given name is defined in publication pubid
    public boolean isArticleTypeDefined(String articleCategoryName, int pubid) throws RemoteException, SessionException {
        // Asked of the server on every call; neither overload caches the answer.
        checkIfSessionIsInitialized("isArticleTypeDefined");

        return session.isTypeDefined(articleCategoryName, pubid);
    }


     //checks if the article type with the given id is defined in publication pubid
    public boolean isArticleTypeDefined(int articleTypeId, int pubid) throws RemoteException, SessionException {
        checkIfSessionIsInitialized("isArticleTypeDefined");

        return session.isTypeDefined(articleTypeId, pubid);
    }


    /**
     * Builds a list of type names in the server's order, then posts ARTICLE_TYPES_DOWNLOADED. Any
     * failure, including a missing session, is printed and leaves the field null, so callers get
     * null instead of an exception.
     */
    public Collection getArticleTypesAsString() {
        if (articleTypesAsString == null) {
            try {
                Collection list = new ArrayList();

                ArticleType[] types = getArticleTypes();
                for (int i = 0; i < types.length; i++) {
                    list.add(types[i].getName());
                }
                articleTypesAsString = list;

                AbstractManagerFactory.getDefaultEventManager().postEvent(new StaticFieldEvent(this, StaticFieldEvent.ARTICLE_TYPES_DOWNLOADED));
            } catch (Exception e) {
                articleTypesAsString = null;
                e.printStackTrace();
            }
        }

        return articleTypesAsString;
    }

    public boolean isDateSearchCompatible()
              throws RemoteException, SessionException {

        checkIfSessionIsInitialized("isDateSearchCompatible");

        return session.isDateSearchCompatible();
    }

    /**
     * Note the parameter order: callers pass type before id, while the session expects id before
     * type.
     */
    public RIOObjectMap get(int type, int id, int otherPubId)
                    throws RemoteException, NoSuchObjectException, SQLException, SessionException {
        checkIfSessionIsInitialized("get");

        return session.get(id, type, otherPubId);
    }

    /**
     * Batch form: every id in the array is read with the same type in one remote call.
     */
    public RIOObjectMap[] get(int type, int[] ids)
                    throws RemoteException, NoSuchObjectException, SQLException, SessionException {
        checkIfSessionIsInitialized("get");

        return session.get(ids, type);
    }

    /**
     * Locks one field of an object on the server; the overload without pubId leaves the
     * publication out.
     */
    public void lock(int id, int type, String fieldName, int pubId)
                    throws RemoteException, SessionException, IllegalOperationException, DBException {
        checkIfSessionIsInitialized("lock");

        session.lock(id, type, fieldName, pubId);
    }

    public void lock(int id, int type, String fieldName) throws RemoteException, SessionException, IllegalOperationException, DBException {
        checkIfSessionIsInitialized("lock");

        session.lock(id, type, fieldName);
    }

    /**
     * A DBException from the server is rethrown as a SessionException with CONNECTION_ERROR and no
     * cause, so the database error itself is not passed on.
     */
    public void update(RIOObjectMap map, int otherPubId) throws RemoteException, SessionException, IllegalOperationException {
        checkIfSessionIsInitialized("update");
        checkIfParameterIsNotNull(map, "update");
        try {
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuffer().append("Map to update: ").append(map).toString());
            }

            session.update(map, otherPubId);
        }catch (DBException dbe){
            throw new SessionException(SessionException.CONNECTION_ERROR,"",null);
        }
    }
    /**
     * Sends a collection of version types for one image to the server; DBException is mapped to
     * SessionException the same way as in update.
     */
    public void updateMMVersion(Collection list, int imageId, int otherPubId) throws RemoteException, SessionException, IllegalOperationException {
        checkIfSessionIsInitialized("updateMMVersion");
        checkIfParameterIsNotNull(list, "updateMMVersion");
        try {

            session.updateVersionTypes(list, imageId, otherPubId);
        }catch (DBException dbe){
            throw new SessionException(SessionException.CONNECTION_ERROR,"",null);
        }
    }

    /**
     * Returns the int produced by session.create. An IOException is printed and wrapped as a
     * CONNECTION_ERROR SessionException that keeps it as the cause.
     */
    public int create(RIOObjectMap map, int otherPubId) throws RemoteException, IllegalOperationException, SessionException, AccessControlException {
        checkIfSessionIsInitialized("create");
        checkIfParameterIsNotNull(map, "create");

        if (logger.isDebugEnabled()) {
            logger.debug(map);
        }

        try {
          return session.create(map, otherPubId);
        }catch(IOException ie) {
            ie.printStackTrace();
            throw new SessionException(SessionException.CONNECTION_ERROR,"create",ie);
        }
    }

    /**
     * Unlike get, the arguments reach the session in the same order, type then id.
     */
    public void delete(int type, int id, int otherPubId) throws RemoteException, IllegalOperationException, SessionException, NoSuchObjectException,DBException {
        checkIfSessionIsInitialized("delete");
        session.delete(type, id, otherPubId);
    }

    /**
     * Both passwords go to the server as given; this method checks neither for null.
     */
    public void updatePassword(String oldPwd, String newPwd) throws RemoteException, IllegalOperationException, SessionException, NoSuchObjectException {
        checkIfSessionIsInitialized("updatePasswd");
        session.updatePassword(oldPwd, newPwd);

    }

    /**
     * An IllegalOperationException from the server becomes a RemoteException with an empty message
     * and the original as cause; every unLock overload does the same.
     */
    public void unLock(int id, int type, String fieldName, int pubId) throws RemoteException, SessionException {
        checkIfSessionIsInitialized("unlock");
        checkIfParameterIsNotNull(fieldName, "unlock");
        try {
            session.unLock(id, type, fieldName, pubId);
        } catch (IllegalOperationException e) {
            if (logger.isDebugEnabled()) {
                e.printStackTrace();
            }

            throw new RemoteException("", e);
        }
    }

    public void unLock(int id, int type, String fieldName) throws RemoteException, SessionException {
        checkIfSessionIsInitialized("unlock");
        checkIfParameterIsNotNull(fieldName, "unlock");
        try {
            session.unLock(id, type, fieldName);
        } catch (IllegalOperationException e) {
            if (logger.isDebugEnabled()) {
                e.printStackTrace();
            }

            throw new RemoteException("", e);
        }
    }

    public void unLock(int id, int type, int pubId) throws RemoteException, SessionException {
        checkIfSessionIsInitialized("unlock");
        try {
            session.unLock(id, type, pubId);
        } catch (IllegalOperationException e) {
            if (logger.isDebugEnabled()) {
                e.printStackTrace();
            }

            throw new RemoteException("", e);
        }

    }

    public void unLock(int id, int type) throws RemoteException, SessionException {
        checkIfSessionIsInitialized("unlock");
        try {
            session.unLock(id, type);
        } catch (IllegalOperationException e) {
            if (logger.isDebugEnabled()) {
                e.printStackTrace();
            }

            throw new RemoteException("", e);
        }

    }

    /**
     * Lazily caches one image catalog tree per publication under the lock. containsKey means a
     * null tree is cached too, and the final read outside the lock relies on the entry put just
     * above.
     */
    public Collection getImageCatalogTree(int otherPubId)
              throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getSectionTree");

        Integer key = new Integer(otherPubId);

        synchronized (this) {
            if (imageTrees == null) {
                imageTrees = new HashMap();
            }

            if (!imageTrees.containsKey(key)) {
                imageTrees.put(key, session.getImageCatalogTree(otherPubId));
            }
        }

        return (Collection) imageTrees.get(key);
    }




    /**
     * Same per-publication lazy caching as getImageCatalogTree, for media catalogs.
     */
    public Collection getMediaCatalogTree(int otherPubId)
                      throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getSectionTree");

        Integer key = new Integer(otherPubId);
        synchronized (this) {
            if (mediaTrees == null) {
                mediaTrees = new HashMap();
            }

            if (!mediaTrees.containsKey(key)) {
                mediaTrees.put(key, session.getMediaCatalogTree(otherPubId));
            }
        }

        return (Collection) mediaTrees.get(key);
    }

    /**
     * Same per-publication lazy caching as getImageCatalogTree, for link catalogs.
     */
    public Collection getLinkCatalogTree(int otherPubId)
            throws RemoteException, SessionException {

        checkIfSessionIsInitialized("getSectionTree");

        Integer key = new Integer(otherPubId);

        synchronized (this) {
            if (linkTrees == null) {
                linkTrees = new HashMap();
            }

            if (!linkTrees.containsKey(key)) {
                linkTrees.put(key, session.getLinkCatalogTree(otherPubId));
            }
        }

        return (Collection) linkTrees.get(key);
    }

    /**
     * Loads once, stores null as "" so the check above stops refetching, and posts
     * MEDIACATEGORIES_DOWNLOADED for each load.
     */
    public String getMediaCategories()
                  throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getMediaCategories");

        if (mediaTypes == null) {
            mediaTypes = session.getMediaCategories();

            if (mediaTypes == null) {
                mediaTypes = "";
            }

            AbstractManagerFactory.getDefaultEventManager().postEvent(new StaticFieldEvent(this, StaticFieldEvent.MEDIACATEGORIES_DOWNLOADED));
        }

        return mediaTypes;
    }

    /**
     * Version types for the given category are fetched from the server on each call.
     */
    public MultiMediaVersionType[] getVersionTypes(String category)
                             throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getVersionType");

        return session.getVersionTypes(category);
    }

    public Collection getArticleStates()
                  throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getArticleStates");

        return session.getArticleStates();
    }

    /**
     * Arguments go to the session in the same order as given, unlike get.
     */
    public RIOObjectMap getLight(int id, int type, int pubId)
                       throws RemoteException, SessionException,
                              NoSuchObjectException {
        checkIfSessionIsInitialized("getLight");
        return session.getLight(id,type,pubId);
    }
    public RIOObjectMap[] getLight(int[] id, int type, int pubid)
                   throws RemoteException, SessionException,
                          NoSuchObjectException {
        checkIfSessionIsInitialized("getLight");

        return session.getLight(id,type,pubid);
    }


    /**
     * Relations are passed to the server unchanged; the array and pubId variants differ only in
     * what they forward.
     */
    public void addRelation(RIOObjectMap map)
                throws RemoteException, SessionException,
                       IllegalOperationException, RelationException, DBException {
        checkIfSessionIsInitialized("addRelation");
        checkIfParameterIsNotNull(map, "addRelation");

        session.addRelation(map);
    }


    public void addRelations(RIOObjectMap[] map)
                throws RemoteException, SessionException,
                       IllegalOperationException,
                       ConstraintException,DBException {
        checkIfSessionIsInitialized("addRelation");
        checkIfParameterIsNotNull(map, "addRelation");

        session.addRelations(map);
    }
    public void addRelations(RIOObjectMap[] map,int pubId)
                throws RemoteException, SessionException,
                       IllegalOperationException,
                       ConstraintException,DBException {
        checkIfSessionIsInitialized("addRelation");
        checkIfParameterIsNotNull(map, "addRelation");

        session.addRelations(map,pubId);
    }

    public void updateArticleRelations(RIOObjectMap map,int pubId)
                throws RemoteException, SessionException,
                       IllegalOperationException,
                       ConstraintException,DBException {
        checkIfSessionIsInitialized("updateArticleRelations");
        checkIfParameterIsNotNull(map, "updateArticleRelations");

        session.updateArticleRelations(map,pubId);

    }


   public void removeRelation(RIOObjectMap relation)
                   throws RemoteException, SessionException,
                          IllegalOperationException,DBException {

       checkIfSessionIsInitialized("removeRelation");
       checkIfParameterIsNotNull(relation, "removeRelation");

       session.removeRelation(relation);
   }

   /**
    * Each call fetches the template manager from the server; the pubid overload asks for that
    * publication's manager.
    */
   public IOTemplateManager getIOTemplateManager() throws RemoteException,SessionException {
        checkIfSessionIsInitialized("getIOTemplateManageration");
        return session.getTemplateManager();
   }

   public IOTemplateManager getIOTemplateManager(int pubid) throws RemoteException,SessionException {
        checkIfSessionIsInitialized("getIOTemplateManageration");
        return session.getTemplateManager(pubid);
   }

   public RIOImageVersionManager getRIOImageVersionManager() throws RemoteException,SessionException {
        checkIfSessionIsInitialized("getRIOImageVersionManager");
        return session.getImageVersionManager();
   }


   /**
    * Only type 1 goes through flushCache before the server renders the preview and returns it as a
    * string.
    */
   public String preview(int type, int id, int pubId)
                         throws RemoteException, SessionException,
                                IllegalOperationException {
       checkIfSessionIsInitialized("preview");
       if (type == 1)
           flushCache(id);

       return session.preview(type, id, pubId);
   }

   public void flushCache(int id) throws RemoteException {
       // intentionally does nothing
   }

   /**
    * Forwards straight to the session, without the session check the other methods make.
    */
   public void clearSectionParameterCache() throws RemoteException {
       session.emptySectionParameterCache();
   }

   /**
    * Previews an unsaved object map; an IOException becomes a CONNECTION_ERROR SessionException
    * that keeps the cause.
    */
   public String preview(RIOObjectMap map)
                         throws RemoteException, SessionException,
                                IllegalOperationException,
                                ConstraintException, DBException {
       checkIfSessionIsInitialized("preview");
       try {
        return session.preview(map);
       }catch(IOException ie) {
           throw new SessionException(SessionException.CONNECTION_ERROR,"preview",ie);
       }
   }

   /**
    * The server returns the exported form of the object as a string.
    */
   public String exportObject(int type, int id, int pubId)
                              throws RemoteException, SessionException,
                                     IllegalOperationException,
                                     NoSuchObjectException {
       checkIfSessionIsInitialized("exportObject");

       return session.exportObject(type, id, pubId);
   }


   /**
    * A fixed local string; no server call is made.
    */
   public String getRevision() {
       return "1.1.0a";
   }

   /**
    * Stored only; the rest of this class does not read it.
    */
   public void setClientId(int clientId) {
       this.clientId = clientId;
   }

   public void releaseLock(int id, int type, int pubId) throws RemoteException, IllegalOperationException, SessionException {
       checkIfSessionIsInitialized("releaseLock");
       session.release(id,type,pubId);
   }

   public int getClientId() {
       return clientId;
   }


   /**
    * Called by the server through the exported stub. The event is logged and handed to the default
    * event converter. A RemoteException is rethrown so RMI reports it to the server; any other
    * exception or error is logged and swallowed, so a failing conversion does not fail the
    * server's call.
    */
   public void handleEvent(final RIOEvent e) throws RemoteException {
      try{
          logger.info(new StringBuffer().append("event from server:")
                      .append(e.getEventType()).append(" ")
                      .append(e.getOwnerName()).append(e.getObjectType()).append(" ")
                      .append(e.getObjectId()).toString());
          logger.info(new StringBuffer().append("Is from web? - ").append(e.getIsWeb()).toString());

          if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("Event: ").append(e.getMap()).toString());
          }

         EventConverterFactory.getDefaultEventConverter().convertEvent(e);
      }catch(Exception ex) {
          if (ex instanceof RemoteException)
              throw (RemoteException)ex;
          logger.error("Error when converting event",ex);
      }
      catch(Throwable t) {
          logger.error("An error occured when receiving event from server: ",t);
      }
   }

    public String getFeature(String feature) throws RemoteException,SessionException {
      checkIfSessionIsInitialized("getFeature");
      return session.getFeature(feature);
    }





    /**
     * Shared guard: it names the calling method in the exception, for example
     * "RIOClientAPI.search".
     */
    private void checkIfSessionIsInitialized(final String methodName) throws SessionException {
        if (session == null) {
            throw new SessionException(SessionException.SESSION_NOT_INITIALIZED,
                                       new StringBuffer().append("RIOClientAPI.").append(methodName).toString(),
                                       null);
        }
    }

    /**
     * Same pattern for access, using code 1 in place of a named constant.
     */
    private void checkIfAccessIsInitialized(final String methodName) throws SessionException {
        if (access == null) {
            throw new SessionException(1,
                                       new StringBuffer().append("RIOClientAPI.").append(methodName).toString(),
                                       null);
        }
    }

    /**
     * The method name follows "RIOClientAPI" with no separator, so login with a null password
     * gives "NullPointerException RIOClientAPIlogin: parameter is null".
     */
    private void checkIfParameterIsNotNull(final Object parameter, final String methodName) {
        if (parameter == null) {
            throw new NullPointerException(
                    new StringBuffer().append("NullPointerException RIOClientAPI")
                    .append(methodName).append(": parameter is null")
                    .toString());
        }
    }

    private void checkIfArrayLengthIsEqual(final int[] array1, final int[] array2, final String methodname) {
        checkIfParameterIsNotNull(array1, "checkIfArrayLengthIsEqual");
        checkIfParameterIsNotNull(array2, "checkIfArrayLengthIsEqual");

        if ( array1.length != array2.length) {
            throw new ArrayIndexOutOfBoundsException(
                        new StringBuffer().append("different length of tables RIOClientAPI.")
                          .append(methodname).toString());
        }


    }

    /**
     * The server answers whether the category feature is present on each call.
     */
    public boolean isCategoriesInstalled() throws RemoteException, SessionException {
        checkIfSessionIsInitialized("isCategoriesInstalled");
        return session.isCategoriesInstalled();
    }

    /**
     * this method pings the server to see if server is alive.
     */
    public boolean pingServer() throws RemoteException, SessionException  {
        // One remote round trip whose boolean reply comes from the session.
        checkIfSessionIsInitialized("pingServer");
        return session.pingServer();
    }


    public Collection getTypes(int id) throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getTypes");
        return session.getTypes(id);
    }



    /**
     * Callers pass id before type, but the session receives type before id.
     */
    public Collection getGlobalRoles(int id, int type, int pubid) throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getGlobalRoles");
        return session.getGlobalRoles(type, id, pubid);
    }

    /**
     * IPTC properties come back as the HashMap the server returns.
     */
    public HashMap getIPTCFields()throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getIPTCFields");
        return session.getIPTCProperties();
    }

    /**
     * Returns the server's log entries for the article.
     */
    public Collection getArticleHistory(int articleId) throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getArticleHistory");
        return session.getArticleLogEntries(articleId);
    }

    /**
     * The conversion map is fetched from the server on each call, with no local caching.
     */
    public TIntObjectHashMap getCharacterConversionMap() throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getCharacterConversionMap");
        return session.getCharacterConversionMap();
    }

    public String getPropertyFromComponent(String component, String name)
            throws RemoteException, SessionException, NoSuchFieldException {
        // Looks up one named property of a server component; a missing one surfaces as
        // NoSuchFieldException.
        checkIfSessionIsInitialized("getPropertyFromComponent");
        return session.getPropertyFromComponent(component, name);
    }

    public RIOObjectMap getTopicRoot(int pubId) throws RemoteException, SessionException {
        // Returns the topic root map for the publication, fetched each time.
        checkIfSessionIsInitialized("getTopicRoot");
        return session.getTopicRoot(pubId);
    }

    /**
     * get some info about the sections with the specified ids
     * @param sectionIds A list of section ids
     * @return a map with info about the sections
     * @throws RemoteException if the remote call fails
     * @throws SessionException if there is no session
     */
    public Map getSectionInfo(List sectionIds) throws RemoteException, SessionException {
        checkIfSessionIsInitialized("getSectionInfo");
        return session.getSectionInfo(sectionIds);
    }


    /**
     * Returns a description of the server- and client-side versions.
     */
    public Map getComponentVersions() throws RemoteException {
        // Built locally from client-side version getters, with no server call and no session
        // check.
        Map versionMap = new HashMap();
        versionMap.put("common", StringUtil.getVersion());
        versionMap.put("io", MainFrame.getRevision());
        return versionMap;
    }


    /**
     * Autogenerate version for the given image
     */
    public void autogenerateVersions(int imageId, int pubId)
            throws RemoteException, SessionException {
        // Asks the server to create the image's versions; nothing is returned.
        checkIfSessionIsInitialized("autogenerateVersions");
        session.autogenerateVersions(imageId, pubId);
    }

    /**
     * Get suggested article relations
     */
    public Collection getSuggestedArticleRelations(int articleId, int maxResult) throws RemoteException, SessionException, IllegalOperationException {
        checkIfSessionIsInitialized("getSuggestedArticleRelations");

        // maxResult is handed to the server's related-article search as given.
        return session.findRelatedArticles(articleId, maxResult);
    }

    /**
     * Check if the specified plugin-name is available
     */
    public boolean isPluginInstalled(String pluginName) throws RemoteException, SessionException {
        // The plugin name is checked on the server each time.
        checkIfSessionIsInitialized("isPluginInstalled");
        return session.isPluginAvailable(pluginName);
    }

    /**
     * Handle a plugin service invoked by a client-plugin.
     */
    public Map handlePluginService(String pluginService, Map parameters) throws RemoteException, SessionException {
        // The service name and parameter map are logged at debug level and forwarded; the server's
        // reply map is returned unchanged.
        checkIfSessionIsInitialized("handlePluginService");

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuffer().append("Handle plugin service: ")
                    .append(pluginService)
                    .append(" params: ")
                    .append(parameters)
                    .toString());
        }

        return session.handlePluginService(pluginService, parameters);
    }

    /**
     * Has no session check. A RemoteException is logged and turned into false, so a failed call
     * and a server answer of false look the same to the caller.
     */
    public boolean diffSection(int sectionId, List artIds) {
      try
      {
        return session.diffSection(sectionId,artIds);
      }
      catch (RemoteException e)
      {
        logger.warn("Diff section failed. Turn on debug for more info.");
        if (logger.isDebugEnabled())
        {
          logger.debug("Diff failed",e);
        }
      }
      return false;
    }
}
