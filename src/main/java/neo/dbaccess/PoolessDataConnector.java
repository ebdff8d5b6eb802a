/*
 * Runs caller-supplied TransactionOperations against a database, opening a new JDBC connection
 * through DriverManager for each call and closing it when the call ends. Each call wraps the
 * connection and the shared FossilIntrospector in a new Transaction, runs the operation, then
 * commits on success or rolls back on failure. The isolation-level variant logs exceptions instead
 * of throwing them. The single-argument variant retries operations marked
 * ReentrantTransactionOperation when the ExceptionInterpreter calls the error retryable, and
 * reports other failures as SQLException. getIntrospector returns null until setIntrospectorName
 * has run.
 */
package neo.dbaccess;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import neo.xredsys.content.person.UserExistsException;
import neo.xredsys.services.fossil.FossilIntrospector;
import neo.xredsys.services.fossil.FossilIntrospectorImpl;

import org.apache.log4j.Category;

public class PoolessDataConnector implements DataConnector
{

    private String introspectorName;
    /**
     * Class object for this connector, loaded by the first constructor call and cached statically
     * for the logger lookup.
     */
    private static Class connectorClass;
    private Category LOGGER;
    FossilIntrospector introspector;
    /**
     * Applied to each connection with setAutoCommit before the operation runs; the retrying
     * doTransaction also skips its own commit and rollback when it is true.
     */
    boolean autoCommit;
    /**
     * Extra attempts allowed after the first, so the default of 3 permits up to four executions of
     * one operation.
     */
    int maxRetry;
    /**
     * Decides which SQLExceptions are retried; while it is null, no failure is retried.
     */
    ExceptionInterpreter exceptionInterpreter;
    String user;
    String password;

    public PoolessDataConnector()
    {
        LOGGER = Category.getInstance(connectorClass != null ? connectorClass : (connectorClass = loadClass("neo.dbaccess.PoolessDataConnector")));
        autoCommit = false;
        maxRetry = 3;
    }

    public void doTransaction(TransactionOperation to, int transactionIsolation)
    {
        if(to == null)
        {
            logError("null argument sent to doTransaction()");
            return;
        }
        try
        {
            // Loads the JDBC driver class so DriverManager can match the URL below; a
            // ClassNotFoundException lands in the outer catch and is only logged.
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@172.22.8.130:1521:rune", user, password);
            try
            {
                // Keeps the connection's original level so the finally block can restore it; stays
                // -1 when no level was requested.
                int defaultIsolationLevel = -1;
                if(conn == null)
                {
                    logError("could not get database connection");
                    return;
                }
                boolean success = false;
                Transaction t = new Transaction();
                t.setConnection(conn);
                t.setIntrospector(getIntrospector());
                conn.setAutoCommit(autoCommit);
                try
                {
                    System.out.println((new StringBuffer()).append("Transaction has autoCommit = ").append(conn.getAutoCommit()).toString());
                    // -1 means keep the connection's current level; any other value, such as
                    // Connection.TRANSACTION_SERIALIZABLE, is applied for this call only.
                    if(transactionIsolation != -1)
                    {
                        defaultIsolationLevel = conn.getTransactionIsolation();
                        conn.setTransactionIsolation(transactionIsolation);
                    }
                    to.execute(t);
                    success = true;
                }
                catch(Exception e)
                {
                    // The failure is logged and not rethrown; success stays false, so the finally
                    // rolls back.
                    logError("Error in database operation.", e);
                }
                finally
                {
                    if(success)
                        conn.commit();
                    else
                        conn.rollback();
                    if(transactionIsolation != -1)
                        try
                        {
                            conn.setTransactionIsolation(defaultIsolationLevel);
                        }
                        catch(SQLException se)
                        {
                            logError("Could not reset the TransactionIsolation level for the Connection. Connection resource is invalidated.");
                        }
                }
            }
            finally
            {
                // Runs on every path once the connection exists, including the early return above.
                if(conn != null)
                    conn.close();
            }
        }
        catch(Exception e)
        {
            logError((new StringBuffer()).append("Exception caught in database operation.").append(e).toString(), e);
        }
    }

    /**
     * A null operation is only logged and the method returns normally; other failures reach the
     * caller as SQLException.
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
            Class.forName("oracle.jdbc.driver.OracleDriver");
            Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@172.22.8.130:1521:rune", user, password);
            try
            {
                if(conn == null)
                {
                    logError("could not get database connection");
                    return;
                }
                boolean success = false;
                Transaction t = new Transaction();
                t.setConnection(conn);
                t.setIntrospector(getIntrospector());
                conn.setAutoCommit(autoCommit);
                boolean retryStatement = false;
                // Counts retries already granted; it is compared with maxRetry before each new
                // one.
                int numberOfRetries = 0;
                do
                {
                    retryStatement = false;
                    try
                    {
                        // Every attempt reuses the same Transaction and therefore the same
                        // connection.
                        to.execute(t);
                        success = true;
                    }
                    catch(Exception e)
                    {
                        // Rethrown without the retry logic; the finally still rolls back and the
                        // outer catch turns it into a SQLException carrying only its message.
                        if(e instanceof UserExistsException)
                            throw e;
                        if(e instanceof SQLException && exceptionInterpreter != null)
                        {
                            SQLException se = (SQLException)e;
                            boolean retry = exceptionInterpreter.isRetryable(se);
                            // A retryable error on an operation not marked
                            // ReentrantTransactionOperation is logged here and then fails like any
                            // other, because retryStatement stays false.
                            if(retry && !(to instanceof ReentrantTransactionOperation))
                                logError((new StringBuffer()).append("A database deadlock occurred in a connection from the class ").append(to.getClass()).append(".").append("Please verify that the class has a reentrant ").append("execute() method and modify it to implement ").append("the interface ReentrantTransactionOperation.").toString(), e);
                            else
                            if(retry && numberOfRetries < maxRetry)
                            {
                                // With maxRetry 3, failures at numberOfRetries 0, 1 and 2 each
                                // grant a retry; the fourth failure, at 3, is thrown.
                                numberOfRetries++;
                                retryStatement = true;
                            }
                        }
                        if(!retryStatement)
                        {
                            logError((new StringBuffer()).append("Error in database operation. Invalidating resource: ").append(e.getMessage()).toString(), e);
                            // The new SQLException holds only the message, not the original
                            // exception; the outer catch logs it again and rethrows it.
                            throw new SQLException(e.getMessage());
                        }
                        logWarning((new StringBuffer()).append("Retrying TransactionOperation due to database deadlock. Number of retries is ").append(numberOfRetries).append(".").toString());
                    }
                    finally
                    {
                        // Runs after each attempt, so a failed attempt that will be retried is
                        // rolled back before the loop repeats.
                        if(!autoCommit)
                            if(success)
                                conn.commit();
                            else
                                conn.rollback();
                    }
                } while(retryStatement);
            }
            finally
            {
                if(conn != null)
                    conn.close();
            }
        }
        catch(Exception e)
        {
            // Anything not already a SQLException is converted to one with the same message and no
            // cause attached.
            logError((new StringBuffer()).append("Exception caught in database operation.").append(e.getMessage()).toString());
            if(e instanceof SQLException)
                throw (SQLException)e;
            else
                throw new SQLException(e.getMessage());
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
        // A new FossilIntrospectorImpl is built on every call; the name is only stored and logged.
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

    public void setExceptionInterpreter(ExceptionInterpreter exceptionInterpreter)
    {
        this.exceptionInterpreter = exceptionInterpreter;
    }

    public ExceptionInterpreter getExceptionInterpreter()
    {
        return exceptionInterpreter;
    }

    /**
     * The database account of the connections, set in the component's configuration.
     */
    public void setUser(String user)
    {
        this.user = user;
    }

    public void setPassword(String password)
    {
        this.password = password;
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
     * Turns a missing class into NoClassDefFoundError, so the failure surfaces as an Error from
     * the constructor.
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
