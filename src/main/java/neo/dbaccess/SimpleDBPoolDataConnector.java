/*
 * Runs caller-supplied TransactionOperations on connections borrowed from the shared SimpleDBPool
 * under its config's name, returning each connection to the pool when the call ends.
 * doStartService passes the config to the pool, and both doTransaction methods look connections up
 * by config.getName(), so the config has to be set first. Each call builds a new Transaction
 * around the connection and introspector, runs the operation and commits or rolls back. The
 * isolation variant logs failures without throwing them; the single-argument variant retries
 * reentrant operations on errors the ExceptionInterpreter accepts and rethrows the rest.
 */
package neo.dbaccess;

import java.sql.Connection;
import java.sql.SQLException;

import neo.util.ExceptionUtil;
import neo.util.dbpool.SimpleDBPool;
import neo.util.dbpool.SimpleDBPoolConfig;
import neo.xredsys.content.person.UserExistsException;
import neo.xredsys.services.fossil.FossilIntrospector;
import neo.xredsys.services.fossil.FossilIntrospectorImpl;

import org.apache.log4j.Category;

/**
  * A DataConnector that takes its connections from the SimpleDBPool
  * configured by one SimpleDBPoolConfig.
  */

public class SimpleDBPoolDataConnector implements DataConnector {
    
    private String introspectorName;
    private static Class connectorClass;
    private Category LOGGER;
    /**
     * Gives the pool name for every borrow and return, and the autoCommit flag the retrying
     * doTransaction consults.
     */
    private SimpleDBPoolConfig config;

    FossilIntrospector introspector;
    boolean autoCommit;
    /**
     * Extra attempts after the first; the default of 3 allows four executions.
     */
    int maxRetry;
    /**
     * While null, no SQLException is retried.
     */
    ExceptionInterpreter exceptionInterpreter;

    public SimpleDBPoolDataConnector() {
        LOGGER = Category.getInstance(connectorClass != null ? connectorClass : (connectorClass = loadClass("neo.dbaccess.SimpleDBPoolDataConnector")));
        autoCommit = false;
        maxRetry = 3;
    }

    /**
     * Runs the operation in one transaction, using the given isolation level
     * unless it is -1. Failures are logged and not passed on.
     */
    public void doTransaction(TransactionOperation to, int transactionIsolation){
        if(to == null)
        {
            logError("null argument sent to doTransaction()");
            return;
        }
        try{
            // Borrows with a timeout argument of 30000L; a null result is treated as all
            // connections being busy.
            Connection conn = SimpleDBPool.getInstance().getConnection(config.getName(), 30000L);
            try{
                int defaultIsolationLevel = -1;
                if(conn == null)
                {
                    logError("Could not get database connection from "+config.getName()+" connector. " +
			"Increase '/neo/io/connector/SimpleDBPoolXxxConfig.prop.maxconn' in your local configuration layer.  " +
			"Error occured when attempting to execute "+to+" with isolation "+transactionIsolation);
                    // In this variant the outer catch takes this RuntimeException and only logs
                    // it; the finally skips freeing the null connection.
                    throw new RuntimeException("Using "+config.getName()+" connector: All available database connections were busy.");
                }
                boolean success = false;
                Transaction t = new Transaction();
                t.setConnection(conn);
                t.setIntrospector(getIntrospector());
                try{
                    if(transactionIsolation != -1){
                        defaultIsolationLevel = conn.getTransactionIsolation();
                        conn.setTransactionIsolation(transactionIsolation);
                    }
                    to.execute(t);
                    success = true;
                }catch(Exception e){
                    // Exceptions, then any other Throwable, from the operation are logged and not
                    // rethrown; success stays false, so the transaction is rolled back.
                    logError("Exception occured in database operation.", e);
                }catch(Throwable e){
                    logError("Error in database operation.", e);
                }finally{
                    // The nested finally restores the isolation level even when commit or rollback
                    // throws; that exception still reaches the outer catch afterwards.
                    try{
                        if(success){
                            conn.commit();
                        }else{
                            conn.rollback();
                        }
                    }finally{
                        if(transactionIsolation != -1){
                            try{
                                conn.setTransactionIsolation(defaultIsolationLevel);
                            }catch(SQLException se){
                                // A failed reset is only logged; the connection is still returned
                                // to the pool below.
                                logError("Could not reset the TransactionIsolation level for the Connection. Connection resource is invalidated.");
                            }
                        }
                    }
                }
            }finally{
                if(conn != null) {
                    // Runs on every path once a non-null connection was borrowed, so the pool gets
                    // it back after failures too.
                    SimpleDBPool.getInstance().freeConnection(config.getName(), conn);
                }
            }
        }catch(Exception e){
            logError((new StringBuffer()).append("Exception caught in database operation.").append(e).toString(), e);
        }
    }
    
    /**
     * Runs the operation with the connection's own isolation level, retrying
     * it on retryable SQL errors.
     */
    public void doTransaction(TransactionOperation to)
        throws SQLException
    {
        if(to == null)
        {
            logError("null argument sent to doTransaction()");
            return;
        }
        try
        {
            Connection conn = SimpleDBPool.getInstance().getConnection(config.getName(), 30000L);
            try
            {
                if(conn == null)
                {
                    logError("Could not get database connection from "+config.getName()+" connector. " +
			"Increase '/neo/io/connector/SimpleDBPoolXxxConfig.prop.maxconn' in your local configuration layer.  " +
			"Error occured when attempting to execute "+to);
                    // Here the RuntimeException reaches the caller, logged and rethrown by the
                    // RuntimeException catch below.
                    throw new RuntimeException("Using "+config.getName()+" connector: All available database connections were busy.");
                }
                boolean success = false;
                Transaction t = new Transaction();
                t.setConnection(conn);
                t.setIntrospector(getIntrospector());
                boolean retryStatement = false;
                int numberOfRetries = 0;
                do
                {
                    retryStatement = false;
                    try
                    {
                        to.execute(t);
                        success = true;
                    }
                    catch(Exception e)
                    {
                        // Leaves the loop without the retry logic; after the rollback, the outer
                        // catches rethrow or wrap it depending on its type.
                        if(e instanceof UserExistsException){
                            throw e;
                        }
                        if(e instanceof SQLException && exceptionInterpreter != null)
                        {
                            SQLException se = (SQLException)e;
                            boolean retry = exceptionInterpreter.isRetryable(se);
                            // A retryable error on an operation not marked
                            // ReentrantTransactionOperation is only logged, then fails like any
                            // other because retryStatement stays false.
                            if(retry && !(to instanceof ReentrantTransactionOperation))
                                logError((new StringBuffer()).append("A database deadlock occurred ")
				  .append("in a connection from the class ").append(to.getClass()).append(".")
                                  .append("Please verify that the class has a reentrant ")
                                  .append("execute() method and modify it to implement ")
                                  .append("the interface ReentrantTransactionOperation.").toString(), e);
                            else
                            if(retry && numberOfRetries < maxRetry)
                            {
                                // With maxRetry 3, failures at numberOfRetries 0, 1 and 2 grant
                                // retries; the fourth failure is thrown.
                                numberOfRetries++;
                                retryStatement = true;
                            }
                        }
                        if(!retryStatement)
                        {
                            logError((new StringBuffer()).append("Error in database operation. Invalidating resource: ")
				 .append(e.getMessage()).toString(), e);
                            // The message starts with the operation's string form, and the
                            // original exception goes to ExceptionUtil.initCause with the new
                            // SQLException.
                            throw (SQLException) ExceptionUtil.initCause(new SQLException(new StringBuffer().append(to).append(": ").append(e.getMessage()).toString()), e);
                        }
                        logWarning((new StringBuffer()).append("Retrying TransactionOperation, ")
				   .append(to.getClass()).append(", due to database")
                                   .append(" deadlock. ")
				   .append("Number of retries is ")
				   .append(numberOfRetries).append(".").toString());
                    }
                    finally
                    {
                        try {
                            // Reads config.getAutoCommit(), not this class's autoCommit field;
                            // when it is true, nothing is committed or rolled back here.
                            if(!config.getAutoCommit())
                                if(success)
                                    conn.commit();
                                else
                                    conn.rollback();
                        }
                        catch(Throwable e) {
                            logError((new StringBuffer()).append("Error occurred while ")
				     .append(success ? "committing" : "rolling back").append(" transaction: ")
                                     .append(e).toString());
                            // A failed commit is rethrown, ending the loop and replacing any
                            // exception from the catch above; a failed rollback is only logged, so
                            // a pending retry or the original error goes on.
                            if(success){
                                throw e;
                            }
                        }
                    }
                } while(retryStatement);
            }
            finally
            {
                if(conn != null) {
                    SimpleDBPool.getInstance().freeConnection(config.getName(), conn);
                }
            }
        }
        catch(RuntimeException e)
        {
            logError((new StringBuffer()).append("Exception caught in database operation. ")
		     .append(to).toString(), e);
            // RuntimeExceptions, and Errors below, are logged with their stack trace and rethrown
            // unchanged.
            throw e;
        }
        catch(Error e)
        {
            logError((new StringBuffer()).append("Exception caught in database operation. ")
		     .append(to).toString(), e);
            throw e;
        }
        catch(Throwable e)
        {
            logError((new StringBuffer()).append("Exception caught in database operation. ").append(to).append(": ")
		     .append(e.getMessage()).toString());
            // A SQLException, including one built inside the loop, is rethrown as is; any other
            // Throwable is wrapped as at the retry exit.
            if(e instanceof SQLException)
                throw (SQLException)e;
            else
                throw (SQLException) ExceptionUtil.initCause(new SQLException(new StringBuffer().append(to).append(": ").append(e.getMessage()).toString()), e);
        }
    }

    public String getIntrospectorName()
    {
        return introspectorName;
    }

    public void setIntrospectorName(String name)
    {
        introspectorName = name;
        LOGGER.debug((new StringBuffer()).append("Faking new FossilIntrospector: ").append(name).toString());
        // Builds a new FossilIntrospectorImpl on each call; the name is only stored and logged.
        introspector = new FossilIntrospectorImpl();
    }

    public FossilIntrospector getIntrospector()
    {
        return introspector;
    }

    public boolean getAutoCommit()
    {
        return autoCommit;
    }

    public void setAutoCommit(boolean autoCommit)
    {
        this.autoCommit = autoCommit;
    }

    public void setMaxRetry(int maxRetry)
    {
        this.maxRetry = maxRetry;
    }

    public int getMaxRetry()
    {
        return maxRetry;
    }

    public void setConfig(SimpleDBPoolConfig config){
        this.config = config;
    }

    public SimpleDBPoolConfig getConfig(){
        return this.config;
    }

    public void logError(String message)
    {
        LOGGER.error(message);
    }

    public void logError(String message, Throwable t)
    {
        LOGGER.error(message, t);
    }

    public void logWarning(String message)
    {
        LOGGER.warn(message);
    }

    public void logWarning(String message, Throwable t)
    {
        LOGGER.warn(message, t);
    }
    
    /**
     * Without a config, the start fails with IllegalStateException instead of configuring the
     * pool.
     */
    public void doStartService() {
        if(config != null) {
            SimpleDBPool.getInstance().configure(config);
        }
        else {
            throw new IllegalStateException("I need a config object!!!");
        }
    }
    
    /**
     * A missing class becomes NoClassDefFoundError, thrown out of the constructor.
     */
    static Class loadClass(String className)
    {
        Class x;
        try
        {
            x = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return x;
    }
}
