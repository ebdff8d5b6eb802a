/*
 * Runs a scripted client session against a RIO server to mimic a user: logon settings and a
 * numbered task list come from two properties files, and each task is dispatched to a handler
 * looked up by name in operationMap, followed by a fixed pause. Tasks written as handler_operation
 * go to an ObjectHandler, and plain names go to a BasicOperationHandler, except loop and endLoop,
 * which repeat the tasks between them. The logon task exports this object over RMI and logs in
 * with it as the event listener. It then loads sections, types, states and catalogs from the
 * session and rebuilds every handler with them. main starts several threads, each running its own
 * faker to completion.
 */
package neo.client.faker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import neo.util.Log4j;
import neo.util.StringUtil;
import neo.util.script.RunScript;
import neo.util.script.ScriptException;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.rio.RIOAccess;
import neo.xredsys.rio.RIOEvent;
import neo.xredsys.rio.RIOEventListener;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOSerialCollection;
import neo.xredsys.rio.RIOSession;

import org.apache.log4j.Category;

/**
 * Main class for starting a studio faker, which tries to mimic user behaviour.
 * Will read it's data from two properties files: logon.properties and tasks.properties.
 * logon.properties gets rmiserver, socketfactoryscript, user and password
 * tasks.properties keeps the keys of all actions
 */
public class StudioFaker implements Serializable, RIOEventListener {

    static {
        // Runs before the LOGGER initializer below, since static initializers execute in textual
        // order, so logging is configured before the first Category is obtained.
        Log4j.initialize(StudioFaker.class.getClassLoader());
    }

    private final static Category LOGGER = Category.getInstance(StudioFaker.class);

    private RIOAccess access;
    private RIOSession session;
    private Properties logonData;
    private Properties operationData;
    private ArrayList operations;
    /**
     * Non-null only while this object is exported over RMI; logon uses it to export once, and
     * logoff clears it.
     */
    private RIOEventListener exportedObject;

    /**
     * Filled by loadInitData after a logon; until then these stay null, and that is what the
     * handlers built in the constructor receive.
     */
    private RIOObjectMap[] sectionTree;
    private RIOObjectMap[] imageCatalogs;
    private RIOObjectMap[] mediaCatalogs;
    private ArticleType[] types;
    private Collection articleStates;

    /** All handlers for operations are placed in this map. The key is the name of the handler.*/
    private HashMap operationMap;

    private RIOSerialCollection articleSearchResult;

    /**
     * Refers to this instance so the inner handlers can pass it to exportObject, login and
     * unexportObject.
     */
    private StudioFaker faker = this;

    /**
     * Contructs a studio faker from properties files and performs all
     * actions in the operation file. First both files are parsed, then
     * the handlers are initialized and after that all operations are done
     * in an indexed sequence.
     */
    public StudioFaker(String logonFile, String operationFile) {
        logonData = new Properties();
        operationData = new Properties();
        operations = new ArrayList();
        operationMap = new HashMap();

        // A file that cannot be read is only logged and leaves its Properties empty; an empty task
        // file means doOperations runs nothing.
        parseProperties(logonFile, logonData);
        parseProperties(operationFile, operationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("parsed logonData:" + logonData);
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("parsed operationData:" + operationData);
        }

        // The handlers built here get a null session and null data; the logon task rebuilds them
        // through loadInitData. All tasks run inside the constructor, so it returns only after the
        // last one.
        initOperationMap();
        doOperations();
    }

    /**
     * Initialize the handler for the objects
     */
    private void initOperationMap() {
        // Keys are the handler ids used in task strings: the part before '_' for object handlers,
        // the whole name for basic ones. Each call replaces every handler with a new instance, so
        // state held inside a handler does not carry over to a new logon.
        operationMap.put("article", new ArticleHandler(session, sectionTree, types, articleStates));
        operationMap.put("section", new SectionHandler(session, sectionTree));
        operationMap.put("image", new ImageHandler(session, imageCatalogs));
        operationMap.put("link", new LinkHandler(session));
        operationMap.put("person", new PersonHandler(session));
        operationMap.put("media", new MediaHandler(session, mediaCatalogs));
        operationMap.put("wait", new WaitHandler());
        operationMap.put("logon", new LogonHandler());
        operationMap.put("logoff", new LogoffHandler());
        operationMap.put("report", new ReportHandler());
    }

    /**
     * loads the initial data for studiofakes from the current session.
     * Once data is loaded the corresponding handlers are created again.
     */
    private void loadInitData() {
        // A failure at any step is logged; fields assigned before it keep their new values, later
        // ones keep their previous values, and the handlers are rebuilt either way.
        try {
            Collection sectionTreeC = session.getSectionTree(session.getPubId());
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("User has access to " + sectionTreeC.size() + " sections");
            }
            sectionTree = new RIOObjectMap[sectionTreeC.size()];
            Iterator j = sectionTreeC.iterator();
            int i = 0;
            while (j.hasNext()) {
                sectionTree[i] = (RIOObjectMap)j.next();
                i++;
            }
            types = session.getArticleTypes(session.getPubId());
            articleStates = session.getArticleStates();

            Collection tmp = session.getImageCatalogTree(session.getPubId());
            imageCatalogs = new RIOObjectMap[tmp.size()];
            imageCatalogs = (RIOObjectMap[])tmp.toArray(imageCatalogs);

            tmp = session.getMediaCatalogTree(session.getPubId());
            mediaCatalogs = new RIOObjectMap[tmp.size()];
            mediaCatalogs = (RIOObjectMap[])tmp.toArray(mediaCatalogs);
        } catch (Exception e) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Error when getting initial data" + e);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("StackTrace:", e);
                }
            }
        }
        initOperationMap();
    }

    /**
     * Takes the actions keyed by their index and performs each operation in order.
     * An action of the form handler_operation:key=value,... is given to an object
     * handler; otherwise it is a loop, endLoop or a basic operation of the form
     * operation:key=value,...
     */
    private void doOperations() {
        // Pause in milliseconds after each dispatched task; 15000 unless logon.properties holds a
        // parsable sleepTime.
        int sleepTime = 15000;
        try {
            sleepTime = Integer.parseInt(logonData.getProperty("sleepTime"));
        } catch (Exception e) {/*No sleep time property */}
        ArrayList list = new ArrayList(operationData.keySet()); //the keys are numbers
        // Keys are sorted numerically, so 10 runs after 9 rather than after 1; a key that is not
        // an integer makes the sort throw NumberFormatException out of the constructor.
        Collections.sort(list, new OpComparator()); //sorts the keys as ints

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Number of actions to perform:" + list.size());
        }

        Object[]o = list.toArray(); //set of all op ids
        // Only one loop is tracked: a second loop task overwrites the start and count, so loops
        // cannot nest.
        int loopStart = -1;
        int loopCount = -1;
        boolean forever = false;
        for (int i=0; i<o.length; i++) {
            String opId = o[i].toString();
            String op = operationData.getProperty(opId);
            // Example: "article_create:title=x" gives handler id "article", operation "create" and
            // params {title=x}. An underscore at position 0, or none at all, sends the task down
            // the basic branch.
            int index = op.indexOf("_");
            if (index > 0) {
                String handlerId = op.substring(0, index);
                String operation = op.substring(index+1);
                int paramIndex = operation.indexOf(":");
                Properties params = null;
                if (paramIndex > 0) {
                    String paramString = operation.substring(paramIndex+1);
                    params = parseParameters(paramString);
                    operation = operation.substring(0, paramIndex);
                } else {
                    params = new Properties();
                }
                ObjectHandler handler = (ObjectHandler)operationMap.get(handlerId);
                if (handler != null) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Should perform operation " + operation + " with handler " + handler + " and with params " + params);
                    }
                    // The ObjectHandler decides what the operation name means; this loop only
                    // parses and forwards it.
                    handler.handleOperation(operation, params);
                } else {
                    LOGGER.error("No handler registred for operation " + handlerId);
                }
            } else {
                //No handler identifier
                String operation = op;
                int paramIndex = operation.indexOf(":");
                Properties params = null;
                if (paramIndex > 0) {
                    String paramString = operation.substring(paramIndex+1);
                    operation = op.substring(0, paramIndex);
                    params = parseParameters(paramString);
                } else {
                    params = new Properties();
                }
                
                // Example count=3: loopCount becomes 2 here; each endLoop with a positive count
                // decrements it and sets i to loopStart, so the for loop's i++ resumes at the
                // first task after loop, and the body runs three times in all. count=0 runs it
                // once, a negative count repeats forever, and a missing count throws
                // NumberFormatException.
                if (operation.equals("loop")) {
                    loopStart = i;
                    loopCount = Integer.parseInt(params.getProperty("count"));
                    if (loopCount < 0) {
                        forever = true;
                    }
                    if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Loops from index " + loopStart + " with count " + loopCount + " forever " + forever);
                    }
                    loopCount--;
                    // loop and endLoop both end with continue, so neither is followed by the
                    // sleepTime pause.
                    continue;
                }
                if (operation.equals("endLoop")) {
                    if (forever || loopCount >  0) {
                        loopCount--;
                        i = loopStart;
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("loopCount:" + loopCount);
                        }
                        continue;
                    }
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Breaks out of loop");
                    }
                    continue;
                }
                BasicOperationHandler handler = (BasicOperationHandler)operationMap.get(operation);
                if (handler != null) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("should perform operation:" + operation + " with params " + params);
                    }
                    handler.handleOperation(params);
                } else {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("No handler registred for operation " + operation);
                    }
                }
            }
            // The pause follows every handler task, including a wait task and tasks whose handler
            // was not found.
            try {
                Thread.sleep(sleepTime);
            } catch (Exception ex) {}
        }
    }

    /**
     * Parses the given parameterstring which will look like
     * key1=value1,key2=value2,..., into a list of key=value
     * pairs.
     * @return Properties the properties parsed
     */
    private Properties parseParameters(String all) {
        // Example "a=1,b=x=y" gives a=1 and b=x=y, since only the first '=' splits. Empty tokens
        // between commas are skipped by StringTokenizer, a value cannot contain a comma, and a
        // token without '=' throws StringIndexOutOfBoundsException.
        StringTokenizer token = new StringTokenizer(all, ",");
        Properties params = new Properties();
        while (token.hasMoreTokens()) {
            String nextToken = token.nextToken();
            String key = nextToken.substring(0, nextToken.indexOf("="));
            String value = nextToken.substring(nextToken.indexOf("=")+1);
            params.put(key, value);
        }
        return params;
    }

    private void parseProperties(String file, Properties props) {
        FileInputStream in = null;
        try {
            File f = new File(file);
            in = new FileInputStream(f);
            props.load(in);
        } catch (Exception e) {
            LOGGER.error("Error when reading from file " + file, e);
        } finally {
            // The stream is closed even when load fails; a failure to close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * Static, so every faker in the JVM passes the same factory to exportObject; it is null until
     * a script has installed one.
     */
    private static RMISocketFactory sSocketFactory;


    /**
     * uses the content in the given script if set in logon.properties to install
     * socketfactory.
     */
    private void setUpSocketFactory(String socketFactoryScript, String serverConfig, String factoryScript) {
        Map map = new HashMap();
        map.put("serverConfig", serverConfig);
        try {
            LOGGER.debug("Installing socket factory");
            // The script runs with serverConfig bound to the rmiserver value and must evaluate to
            // an RMISocketFactory. setSocketFactory is JVM-wide and throws a SocketException, an
            // IOException, if a factory is already set, so with several threads the later installs
            // are logged as warnings and sSocketFactory keeps the first.
            Object o1 = RunScript.exec("javascript", factoryScript, map);
            RMISocketFactory.setSocketFactory((RMISocketFactory)o1);
            sSocketFactory = (RMISocketFactory)o1;
        } catch (ScriptException e) {
            LOGGER.warn(e.toString());
            LOGGER.debug("", e.getTargetException());
        } catch (IOException e) {
            LOGGER.warn(e.toString());
            LOGGER.debug(e);
        }
    }

    public static void main(String[] args) {

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Starting StudioFaker");
        }
        String logonProps = "logon.properties";
        String operationProps = "tasks.properties";
        int numOfThreads = 1;
        int delay = 0;

        try {
            // args[0] is the thread count and args[1] the delay in seconds between thread starts;
            // a missing or invalid value keeps its default, and a valid first value still applies
            // when the second fails.
            numOfThreads = Integer.parseInt(args[0]);
            delay = Integer.parseInt(args[1]);
        } catch (Exception e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("", e);
            }
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("Using property-files:");
            LOGGER.info("   logon.properties");
            LOGGER.info("   tasks.properties");
            LOGGER.info("Number of threads:" + numOfThreads);
            LOGGER.info("Delay between threads:" + delay + " seconds");
        }
        for (int i=0; i<numOfThreads; i++) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Starting thread number " + i);
            }
            Thread t = new Thread() {
                public void run() {
                    long startTime = System.currentTimeMillis();
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Starts faker at time:"+new Date(startTime));
                    }
                    // Each thread builds its own faker, with its own session, from fixed file
                    // names in the working directory; the constructor runs every task, so the
                    // elapsed time covers the whole task list.
                    new StudioFaker("logon.properties", "tasks.properties");
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info("Faker finished. Time used:" + (System.currentTimeMillis()-startTime) + " millis");
                    }
                }
            };
            t.start();
            try {
                Thread.sleep(delay * 1000);
            } catch (Exception ex) {}
        }
    }

    int clientId;

    /** Get the client id. */
    public int getClientId() throws RemoteException {
        // Returns the value last given to setClientId, or 0 before any call.
        return clientId;
    }

    /** Set the client id. */
    public void setClientId(int clientId) throws RemoteException {
        this.clientId = clientId;
    }

    /** Get the current client revision. */
    public String getRevision() throws RemoteException {
        return "1";
    }

    /** The client receives an event. */
    public void handleEvent(RIOEvent event) throws RemoteException {

    }

    /** Get all component versions for comparison. */
    public Map getComponentVersions() throws RemoteException {
        // A new empty map on every call, so no component versions are reported.
        return new HashMap();
    }

    /**
     * Interface for operations that are not bound to an object handler, like wait, logon, logoff and report.
     */
    interface BasicOperationHandler {
        void handleOperation(Properties params);
    }

    /**
     * Will compare the integers for which the properties are keyed.
     */
    class OpComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            int s1 = Integer.parseInt(o1.toString());
            int s2 = Integer.parseInt(o2.toString());
            if(s1 < s2) {
                return -1;
            } else {
                return 1;
            }
        }

    }

    /**
     * Handles waiting for a given number of seconds
     */
    class WaitHandler implements BasicOperationHandler {
        public void handleOperation(Properties params) {
            // Defaults to 15000 ms when time is missing or not an integer; otherwise time is in
            // seconds, so time=5 sleeps 5000 ms, after which doOperations adds its own sleepTime
            // pause.
            int time = 15000;
            try {
                time = Integer.parseInt(params.getProperty("time"))*1000;
            } catch (Exception e) {
                //just skip this one. default to 15 sec
            }
            try {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Sleeps in " + time + " millis");
                }
                Thread.sleep(time);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Handles logon process of faker.
     */
    class LogonHandler implements BasicOperationHandler {
        public void handleOperation(Properties params) {
            String serverConfig = logonData.getProperty("rmiserver");
            String factoryScript = logonData.getProperty("socketfactoryscript");
            // The socket factory is installed before the export below so the export can use it;
            // the socketfactoryscript text is what gets executed.
            if (!StringUtil.isEmpty(factoryScript)) {
                setUpSocketFactory(factoryScript, serverConfig, factoryScript);
            }

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Looging onto server " + serverConfig);
                LOGGER.info("With user " + logonData.getProperty("user"));
            }

            LOGGER.debug("Looking up RIOAccess");
            try {
                // Exported once per faker, on an anonymous port (0) with the default client socket
                // factory and sSocketFactory for the server side; a repeated logon without logoff
                // reuses the existing export.
                if (exportedObject == null) {
                    LOGGER.debug("Exporting object");
                    exportedObject = (RIOEventListener) UnicastRemoteObject.exportObject(faker, 0, null, sSocketFactory);
                }

                access = (RIOAccess)Naming.lookup(serverConfig);
                // The faker itself is passed to login as the event listener.
                session = access.login(logonData.getProperty("user"), logonData.getProperty("password"), faker);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Is logged in");
                }
            } catch (Exception e) {
                LOGGER.info("Error when loggin in" + e);
                LOGGER.debug("StackTrace", e);
            }
            // Runs even when login failed, so the handlers are always rebuilt, with whatever
            // session and data loading produced.
            loadInitData();
        }
    }

    /**
     * Handles the logoff procedure.
     */
    class LogoffHandler implements BasicOperationHandler {
        public void handleOperation(Properties params) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Logout user");
            }
            try {
                // Without a prior successful logon, access is null and this call throws; the error
                // is logged and any earlier export stays in place. Handlers keep the session they
                // were built with until the next logon rebuilds them.
                access.logout(session);
                session = null;
                access = null;
                LOGGER.debug("Unexporting object");
                // force=true unexports even while calls are in progress.
                UnicastRemoteObject.unexportObject(faker, true);
                exportedObject = null;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Has logged out");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Error when logging out");
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("StackTrace:", e);
                    }
                }
            }
        }
    }

    /**
     * Handler that prints out reports for all handlers.
     */
    class ReportHandler implements BasicOperationHandler {
        public void handleOperation(Properties params) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Reports from all handlers");
            }
            // Only ObjectHandler entries report; basic handlers are skipped, and HashMap iteration
            // gives no fixed order.
            Iterator i = operationMap.keySet().iterator();
            while (i.hasNext()) {
                Object key = i.next();
                Object o = operationMap.get(key);
                if (o instanceof ObjectHandler) {
                    ((ObjectHandler)o).report();
                }
            }
        }
    }

    static Class studioFakerClass;

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
