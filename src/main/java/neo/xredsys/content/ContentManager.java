package neo.xredsys.content;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.SQLException;

import neo.dbaccess.ConnectionWrapper;
import neo.dbaccess.DataConnector;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.nursery.GlobalBus;
import neo.util.ResourceThrottle;
import neo.util.StringUtil;
import neo.xredsys.config.HitCollector;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/** The content manager is the main interface to the persistent store. It forwards transaction
 *  operations to the configured read and update data connectors, optionally throttling them,
 *  timing them and wrapping their connections.
 */
public class ContentManager {

    // Set up logging
    private final Category LOGFILE =Category.getInstance(ContentManager.class);
   /**
    * The constructor overwrites this, so it holds the most recently constructed instance.
    * getContentManager reads the global bus instead.
    */
   private static ContentManager contentManager;
    protected DataConnector readConnector;
    protected DataConnector updateConnector;
    /**
     * Defaults of 10000 ms mean an operation running longer than 10 seconds logs an error, but
     * only when a collector is timing it.
     */
    private int mReadThreshold=10000;
    private int mUpdateThreshold=10000;
    private final Object SOME_OBJECT = new Object(); 
    private HitCollector readCollector;
    private HitCollector updateCollector;
    private ResourceThrottle mReadThrottle;
    private ResourceThrottle mUpdateThrottle;
    private ConnectionWrapper mConnectionWrapper = null;
    private boolean mDumpStack = false;

    public ContentManager() {
        LOGFILE.debug("init ContentManager");
        contentManager = this;
    }

    /** Utility method that looks up the content manager instance in the globals bus */
    public static ContentManager getContentManager() {
        return (ContentManager)GlobalBus.lookupSafe("/neo/io/managers/ContentManager");
    }

    /** Whether to print a stack dump when a database operation exceeds its threshold */
    public boolean isDumpStack() {
        return mDumpStack;
    }

    public void setDumpStack(boolean pDumpStack) {
        mDumpStack = pDumpStack;
    }
    /** Set the connector used for regular read access */
    public void setReadConnector(DataConnector readConnector) {
        this.readConnector = readConnector;
    }

    /** Return the connector used for regular read access
    */
    public DataConnector getReadConnector() {
        return readConnector;
    }

    /** Set the connector used for regular update access
    */
    public void setUpdateConnector(DataConnector updateConnector) {
        this.updateConnector = updateConnector;
    }

    /** Return the connector used for regular update access
    */
    public DataConnector getUpdateConnector() {
        return updateConnector;
    }

    /** Set the HitCollector instance used to gather read execution times
    */
    public void setReadCollector(HitCollector readCollector) {
        this.readCollector = readCollector;
    }

    /** Return the HitCollector instance used to gather read execution times
    */
    public HitCollector getReadCollector() {
        return readCollector;
    }

    /** Set the HitCollector instance used to gather update execution times*/
    public void setUpdateCollector(HitCollector updateCollector) {
        this.updateCollector = updateCollector;
    }
    /** Return the HitCollector instance used to gather update  execution times
    */
    public HitCollector getUpdateCollector() {
        return updateCollector;
    }

    /** The Threshold in milliseconds for read operations that will cause an error to be
        logged. Defaults to 10000 */
    public void setReadThreshold(int pReadThreshold) {
            this.mReadThreshold=pReadThreshold;
    }

    public int getReadThreshold() {
        return mReadThreshold;
    }

    /** The Threshold in milliseconds for update operations that will cause an error to be
        logged. Defaults to 10000 */
    public void setUpdateThreshold(int pUpdateThreshold) {
        this.mUpdateThreshold=pUpdateThreshold;
    }

    public int getUpdateThreshold() {
        return mUpdateThreshold;
    }

    /** Set the throttle used to limit the number of concurrently running read operations
    */
    public void setReadThrottle(ResourceThrottle pReadThrottle) {
        this.mReadThrottle = pReadThrottle;
    }

    /** Return the throttle used to limit the number of concurrently running read operations
    */
    public ResourceThrottle getReadThrottle() {
        return mReadThrottle;
    }

    /** Set the throttle used to limit the number of concurrently running update operations
    */
    public void setUpdateThrottle(ResourceThrottle pUpdateThrottle) {
        this.mUpdateThrottle = pUpdateThrottle;
    }

    /** Return the throttle used to limit the number of concurrently running update operations
    */
    public ResourceThrottle getUpdateThrottle() {
        return mUpdateThrottle;
    }
    
    /** Set the wrapper for java.sql.Connection - unwrapped connection by default
     */
    public void setConnectionWrapper(ConnectionWrapper pConnectionWrapper) {
        mConnectionWrapper = pConnectionWrapper;
    }
    
    /** Return the wrapper for java.sql.Connection - unwrapped connection by default
     */
    public ConnectionWrapper getConnectionWrapper() {
        return mConnectionWrapper;
    }


    /**
     * Runs one operation on the given connector. Order: take a throttle handle, run (wrapped if a
     * connection wrapper is set), then return the handle and record the time. A refused handle
     * becomes an SQLException carrying the throttle's overload message. Exceptions from the
     * operation itself reach the caller.
     */
    void doDatabaseAction(String pType,TransactionOperation pTo, DataConnector pConnector, HitCollector pCollector, ResourceThrottle pThrottle, long pThreshold) throws SQLException {
        /* prepare data collector */
        long startTime = 0;
        // Stays 0 when there is no collector, so the threshold check below never fires without
        // one.
        long duration = 0;
        boolean success = false;

        if (pCollector!=null) {
          // A non-zero startTime also tells the finally block that a collector is present.
          startTime=System.currentTimeMillis();
        }

        Object handle = null;

        // The checkout label is the current time plus the operation's text.
        if(pThrottle!=null){
          // request execution
          handle = pThrottle.checkout(""+System.currentTimeMillis()+" "+pTo.toString());
        } else {
        	handle = SOME_OBJECT;
        }

        try {
          if (handle == null) {
            // The throttle refused a handle, so the operation is aborted. Without a throttle the handle is never null.
            LOGFILE.error(pType+" throttle in effect: Throttling "+pTo+". The database operation has been aborted due to heavy load!");
            throw new SQLException(pThrottle.getOverloadMessage());
          }
          // Without a wrapper the operation runs unchanged on the connector's own connection.
          if (getConnectionWrapper() == null) {
            pConnector.doTransaction(pTo);
          }
          else {
          //  wrap the transactionOperation to intercept the created connection and wrap it for additional functionality ;
          pConnector.doTransaction(new TransactionOperationWrapper(pTo));          
          }
          // Reached only if the operation returned normally, so the collector records false for a
          // failed operation.
          success = true;
          
        } finally {
          // Failures in checkin, timing or logging are swallowed so that they cannot replace an
          // exception thrown by the operation.
          try {
            if (handle != SOME_OBJECT && handle != null && pThrottle!=null) {
              pThrottle.checkin(handle);
            }
            if (startTime!=0) {
              // update time
              pCollector.hit(duration=System.currentTimeMillis()-startTime, success);
            }
            // Warn if service took unusually long
            if (duration > pThreshold) {
              LOGFILE.error(pType+" threshold ("+pThreshold+" ms) exceeded: "+duration+" ms when executing "+pTo);
              // Thread.dumpStack prints the current stack to standard error.
              if(mDumpStack) {
                Thread.currentThread().dumpStack();
              }
            }


          } catch (Exception e) {
              // errors from the throttle or the collector are ignored
          }
        }
    }

    /** do a regular read operation, using the read data connector.
     *  The contentmanager looks up the current connector and forwards the transaction operation to it.
     */
    public void doQuery(TransactionOperation to) throws SQLException {
        // The int threshold widens to the long parameter.
        doDatabaseAction("Query",to,getReadConnector(), getReadCollector(), getReadThrottle(), getReadThreshold());
    }

    /** do a regular update operation, using the update data connector.
     *  The contentmanager looks up the current connector and forwards the transaction operation to it.
     */
    public void doTransaction(TransactionOperation to)  throws SQLException {
        doDatabaseAction("Update",to,getUpdateConnector(), getUpdateCollector(), getUpdateThrottle(), getUpdateThreshold());
    }

    /** The service has been started. Checks that both connectors are configured */
    public void doStartService() {
        // Gathers both missing-connector messages so one exception reports every gap.
        String error="";
        if( readConnector == null) {
            error="Read connector not configured. ";
        }

        if( updateConnector == null ) {
            error+="Update connector not configured. ";
        }

        if(!StringUtil.isEmpty(error)) {
            throw new IllegalStateException("ContentManager started with an illegal state: "+error);
        }
    }

    /** is logging debug enabled? */
    public boolean isLoggingDebug() {
        return LOGFILE.isDebugEnabled();
    }

    public boolean isLoggingError() {
        return (LOGFILE.isEnabledFor(Priority.ERROR));
    }

    public boolean isLoggingInfo() {
        return (LOGFILE.isEnabledFor(Priority.INFO));
    }

    public boolean isLoggingWarning() {
        return (LOGFILE.isEnabledFor(Priority.WARN));
    }

    /** Write an error to the log */
    public void logError( String message, Throwable e) {
        LOGFILE.error(message,e);
    }

    /** Write an error to the log */
    public void logError( String message) {
        LOGFILE.error(message);
    }

    /** Write a warning to the log */
    public void logWarning( String message, Throwable e) {
        LOGFILE.warn(message,e);
    }

    /** Write a warning to the log */
    public void logWarning( String message) {
        LOGFILE.warn(message);
    }

    /** Write an info to the log */
    public void logInfo( String message, Throwable e) {
        LOGFILE.info(message,e);
    }

    /** Write an info to the log */
    public void logInfo( String message) {
        LOGFILE.info(message);
    }

    /** Write an debug info to the log */
    public void logDebug( String message, Throwable e) {
        LOGFILE.debug(message,e);
    }

    /** Write an debug info to the log */
    public void logDebug( String message) {
        LOGFILE.debug(message);
    }
    
    /**
     * Wraps the connection before delegating. Each execution builds a new instance of the
     * configured wrapper's class. That class needs a public constructor taking
     * java.sql.Connection. The configured instance only supplies its class and stack-dump pattern.
     */
    private class TransactionOperationWrapper implements TransactionOperation {
      TransactionOperation mWrapped = null;
      
      TransactionOperationWrapper(TransactionOperation to) {
        mWrapped = to;
      }
      
      public void execute(Transaction t) throws SQLException {
        try {
          Class wrapperClass = getConnectionWrapper().getClass();
          Connection conn = t.getConnection();
          // Looks up the Connection class once and caches it in the static field.
          Class[] paramTypes = {connectionClass == null ? (connectionClass = classForName("java.sql.Connection")) : connectionClass};
          Constructor c = wrapperClass.getConstructor(paramTypes);
          Object[] initArgs = {conn};
          ConnectionWrapper wrappedConnection =  (ConnectionWrapper) c.newInstance(initArgs);
          // Copies the pattern from the configured wrapper because the new instance starts without
          // it.
          wrappedConnection.setStackdumpRegExp(getConnectionWrapper().getStackdumpRegExp());
          t.setConnection(wrappedConnection);
        }
        catch (Exception e) {
          // Any failure to wrap is only logged. The operation still runs below on the unwrapped
          // connection.
          LOGFILE.warn("Error while instantiating connection wrapper class: " + e);
          if (LOGFILE.isDebugEnabled()) {
            LOGFILE.debug("", e);
          }
        }
        // Runs whether or not wrapping succeeded.
        mWrapped.execute(t);
      }
    }
 
    /**
     * Cache for the java.sql.Connection class, filled on first use.
     */
    static Class connectionClass;

    /** Loads a class by name, reporting a missing class as NoClassDefFoundError */
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }    
}
