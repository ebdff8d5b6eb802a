/*
 * Runs caller-supplied TransactionOperation objects inside a JDBC transaction on a connection
 * taken from a DataSource, which is either set directly or looked up lazily by name through a
 * lazily built JNDI InitialContext. Each call opens a connection, applies the configured
 * autoCommit flag, wraps the connection and the introspector in a new Transaction, runs the
 * operation, commits or rolls back, and closes the connection. The isolation-level overload logs
 * failures and never rethrows them. The single-argument overload retries failures the
 * ExceptionInterpreter calls retryable, but only for ReentrantTransactionOperation instances, and
 * rethrows any other failure as a SQLException.
 */
package neo.dbaccess;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import neo.util.ExceptionUtil;
import neo.util.StringUtil;
import neo.xredsys.content.person.UserExistsException;
import neo.xredsys.services.fossil.FossilIntrospector;
import neo.xredsys.services.fossil.FossilIntrospectorImpl;

import org.apache.log4j.Category;

/**
 *
 * The <code>GenericDataConnector</code> processes {@link TransactionOperation} objects by
 * obtaining a database {@link Connection} from a javax.sql {@link DataSource}, either set
 * directly or looked up by name in the initial context.  The {@link TransactionOperation} is then
 * run in the context of a transaction with a custom {@link Transaction} object.  The JDBC
 * transaction semantics are:
 * <ul>
 *   <li>autoCommit is false unless configured otherwise</li>
 *   <li>transaction isolation may be given per call</li>
 * </ul>
 * 
 * At the end of each {@link TransactionOperation} the status is checked.  If true, then the
 * Connection is committed, otherwise a rollback is issued.  A
 * neo.xredsys.content.person.UserExistsException is rethrown without retry handling.  All
 * Exceptions are logged to the error log and rethrown to the caller as a SQLException.
 *
 * @see Connection
 * @see DataSource
 * @see TransactionOperation
 * @see ChainedTransactionOperation
 * @see ReentrantTransactionOperation
 * @see DataConnector
 *
 */
public class GenericDataConnector
    implements DataConnector
{
    // Exposed as bean properties
    private String  introspectorName;
    /**
     * Volatile, together with the synchronized create methods, lets the getters check for null
     * without locking while only one thread builds the context or looks up the data source.
     */
    private volatile InitialContext initialContext;
    private String  dataSourceName;
    private volatile DataSource dataSource;

    private Category LOGGER = Category.getInstance(GenericDataConnector.class);
    /**
     * Handed to every Transaction; it stays null until setIntrospectorName is called.
     */
    FossilIntrospector introspector;
    /**
     * Applied to every connection obtained. True means neither commit nor rollback is issued.
     */
    boolean autoCommit = false;
    
    /**
     * Number of re-executions allowed after the first attempt, so an operation runs at most
     * maxRetry + 1 times; 0 disables retrying.
     */
    int maxRetry = 3;
    /**
     * When null, no exception is treated as retryable, so the single-argument doTransaction runs
     * the operation exactly once.
     */
    ExceptionInterpreter exceptionInterpreter;
    
    
    ////////////////////////////////////////////////////////////////
    // Interface Implementations
    ////////////////////////////////////////////////////////////////
    
    /**
     * Processes a {@link TransactionOperation} by executing the same in the context
     * of a database transaction.  A {@link Transaction} object is setup for the
     * {@link TransactionOperation}.  The JDBC {@link Connection} transaction isolation
     * level is explicitly specified for the paramater value and reset to the previous
     * value at the end of the operation.
     *
     * @param to A {@link TransactionOperation} or {@link ChainedTransactionOperation}.
     * specifies an operation requiring a database connection.
     * 
     */
    public void doTransaction( TransactionOperation to, int transactionIsolation )
    {
        // This overload declares no checked exception, so misuse and every failure below are only
        // logged and the caller gets no signal.
        if (to == null)
        {
            logError( "null argument sent to doTransaction()" );
            return;
        }
        
        if ( getDataSource() == null )
        {
            logError( "not configured with DataSource" );
            return;
        }

        try
        {
            Connection conn;
            // Explicit credentials are used only when both user ID and password are non-empty;
            // otherwise the DataSource's own default login applies.
            if (!StringUtil.isEmpty(dataSourceUserID) && !StringUtil.isEmpty(dataSourcePassword))
            {
                conn = getDataSource().getConnection(dataSourceUserID,dataSourcePassword);
            }
            else
            {
                conn = getDataSource().getConnection();
            }
            try
            {
                // -1 means "leave isolation unchanged"; the current level is saved only when a
                // specific level is requested, so it can be restored later.
                int defaultIsolationLevel = -1;
                if ( conn == null )
                {
                    logError( "Could not get database connection from " + 
                              dataSourceName + 
                              " Data Source. Increase the number of " + 
                              "JDBC connections in your application server's connection pool.  " + 
                              "Error occured when attempting to execute " + 
                              to + 
                              " with isolation " + 
                              transactionIsolation );
                    // Thrown inside the outer try, so the catch at the bottom logs it and it never
                    // reaches the caller.
                    throw new RuntimeException("All available database connections were busy.");
                }

                // Set on every borrowed connection, because a pooled connection may come back with
                // whatever flag its previous user left.
                conn.setAutoCommit( autoCommit );
                boolean success = false;

                Transaction t = new Transaction();
                t.setConnection( conn );
                t.setIntrospector( this.getIntrospector() );

                try
                {
                    
                    System.out.println("Transaction has autoCommit = " + conn.getAutoCommit());
                    
                    if (transactionIsolation != -1)
                    {
                        defaultIsolationLevel = conn.getTransactionIsolation();
                        conn.setTransactionIsolation(transactionIsolation);
                    }
                    
                    to.execute( t );
                    // success is set only after execute returns normally, so any exception leaves
                    // it false and the finally block rolls back.
                    success = true;
                }
                catch ( Exception e )
                {
                    // The exception is not rethrown; the finally block below still decides between
                    // commit and rollback.
                    logError("Error in database operation.", e);
                }
                finally
                {
                    try
                    {
                        // With autoCommit true the driver has already committed each statement, so
                        // neither commit nor rollback is issued.
                        if ( !autoCommit )
                        {
                            if ( success )
                            {
                                conn.commit();
                            }
                            else
                            {
                                conn.rollback();
                            }
                        }
                    }
                    finally
                    {
                        // Kept in a nested finally so the isolation level is restored even when
                        // commit or rollback throws, before the connection goes back to the pool.
                        if (transactionIsolation != -1)
                        {
                            try
                            {
                                conn.setTransactionIsolation(defaultIsolationLevel);
                            }
                            catch (SQLException e)
                            {
                            logError("Could not reset the TransactionIsolation level for the Connection. Connection resource is invalidated.");
                            }
                        }
                    }
                }
            }
            finally
            {
                // Closing happens on every path, including the busy-pool RuntimeException; the
                // null guard covers a DataSource that returned no connection.
                if (conn != null) conn.close();
            }
        }
        catch ( Exception e )
        {
            // Failures from getConnection, commit, rollback and close all end here and are only
            // logged.
            logError( "Exception caught in database operation." + e, e );
        }
    }
    
    /**
     * Same connection lifecycle as the overload above, but the isolation level is never changed,
     * and failures are either retried or rethrown as SQLException.
     */
    public void doTransaction( final TransactionOperation to ) throws SQLException
    {
        if (to == null)
        {
            logError( "null argument sent to doTransaction()" );
            return;
        }
        
        if ( getDataSource() == null )
        {
            logError( "not configured with Data Source" );
            return;
        }

        try
        {
            Connection conn;
            if (!StringUtil.isEmpty(dataSourceUserID) && !StringUtil.isEmpty(dataSourcePassword))
            {
                conn = getDataSource().getConnection(dataSourceUserID,dataSourcePassword);
            }
            else
            {
                conn = getDataSource().getConnection();
            }
            try
            {
                if ( conn == null )
                {
                    logError( "Could not get database connection from " + 
                              dataSourceName + 
                              " Data Source. Increase the number of " + 
                              "JDBC connections in your application server's connection pool.  " + 
                              "Error occured when attempting to execute " + 
                              to );
                    throw new RuntimeException("All available database connections were busy.");
                }

                conn.setAutoCommit( autoCommit );
                boolean success = false;

                Transaction t = new Transaction();
                t.setConnection( conn );
                t.setIntrospector( this.getIntrospector() );

                // One connection and one Transaction object are reused for every attempt; each
                // pass through the loop is a separate transaction because the finally block
                // commits or rolls back every time.
                boolean retryStatement = false;
                int numberOfRetries = 0;
                do
                {
                    // Cleared at the top of each pass, so only a failure in this pass that is
                    // judged retryable can start another one.
                    retryStatement = false;
                    try
                    {
                        to.execute( t );
                        success = true;
                    }
                    catch ( Exception e )
                    {
                        // Skips retry handling entirely; the outer catch then rethrows it as a
                        // SQLException, or unchanged if it already is one.
                        if (e instanceof UserExistsException) {
                            throw e;
                        }

                        if (e instanceof SQLException && this.exceptionInterpreter != null) {
                            SQLException se = (SQLException) e;
                            boolean retry = exceptionInterpreter.isRetryable(se);
                            // A retryable failure in an operation that is not a
                            // ReentrantTransactionOperation is logged here and not retried,
                            // because re-running a non-reentrant execute could repeat side
                            // effects.
                            if (retry && !(to instanceof ReentrantTransactionOperation))
                            {
                                logError(new StringBuffer()
                                         .append("A database deadlock occurred in a connection from the class ")
                                         .append(to.getClass()).append(".")
                                         .append("Please verify that the class has a reentrant ")
                                         .append("execute() method and modify it to implement ")
                                         .append("the interface ReentrantTransactionOperation.").toString(), e);
                            }
                            else if (retry && numberOfRetries < maxRetry)
                            {
                                // The counter counts retries, not attempts. With maxRetry 3 and
                                // four retryable failures in a row, it goes 1, 2, 3 on the first
                                // three failures; on the fourth, 3 < 3 is false and the exception
                                // is rethrown.
                                numberOfRetries++;
                                retryStatement = true;
                            }
                        }

                        // Reached on each non-retryable failure, including a retryable one from a
                        // non-reentrant operation or one past the retry limit; the original
                        // exception is kept as the cause.
                        if (!retryStatement)
                        {
                            logError("Error in database operation. Invalidating resource: " +
                                     e.getMessage(), e);
                            throw (SQLException) ExceptionUtil.initCause( new SQLException(to + ": " + e.getMessage()), e );
                        }
                        else
                        {
                            logWarning(new StringBuffer()
                                    .append("Retrying TransactionOperation, ")
                                    .append(to.getClass())
                                    .append(", due to database")
                                    .append(" deadlock. ")
                                    .append("Number of retries is ")
                                    .append(numberOfRetries).append(".").toString());
                                                    
                        }

                    }
                    finally
                    {
                        // Runs after every attempt, so a failed attempt is rolled back before the
                        // next retry starts, and a rethrown exception still triggers a rollback
                        // first.
                        if ( !autoCommit )
                        {
                            if ( success )
                            {
                                conn.commit();
                            }
                            else
                            {
                                conn.rollback();
                            }
                        }
                    }
                }
                while (retryStatement);
            }
            finally
            {
                // Runs after the retry loop ends, whether it ended by success or by an exception,
                // so the connection goes back exactly once per call.
                if (conn != null) conn.close();
            }
        }
        catch ( Exception e )
        {
            // Every exception that leaves the method is a SQLException: existing ones are rethrown
            // unchanged and others are wrapped with the operation's description and the original
            // as cause.
            logError("Exception caught in database operation. " + to + ": " + e.getMessage());
            if (e instanceof SQLException) {
                throw (SQLException) e;
            }
            throw (SQLException) ExceptionUtil.initCause( new SQLException(to + ": " + e.getMessage()), e );
        }
    }

    
    public String getDataSourceName()
    {
        return dataSourceName;
    }

    public void setDataSourceName(String name)
    {
        this.dataSourceName = name;
    }

    /**
     * The unsynchronized null check keeps the common path lock-free; createInitialContext checks
     * again under the lock.
     */
    public InitialContext getInitialContext() {
        if (initialContext == null) {
            createInitialContext();
        }
        return initialContext;
    }

    /**
     * A second check under the lock stops two threads that both saw null from building two
     * contexts.
     */
    synchronized private void createInitialContext() {
        if (initialContext != null) {
            return;
        }

        // use the configured factory and provider url, if any
        Properties props = new Properties();
        if (!StringUtil.isEmpty(getInitialContextFactory()))
        {
            props.put("java.naming.factory.initial", getInitialContextFactory());
        }
        if (!StringUtil.isEmpty(getInitialContextUrl()))
        {
            props.put("java.naming.provider.url", getInitialContextUrl());
        }

        LOGGER.debug(props);

        // Passing null instead of an empty table makes InitialContext fall back to its default
        // environment sources.
        if (props.size() == 0)
        {
            props = null;
        }

        try {
            initialContext = new InitialContext(props);
        }
        catch (NamingException e) {
            // On failure the field stays null, so the next getInitialContext call tries again.
            LOGGER.error("initial context failed " + props, e);
        }
    }

    private String dataSourceUserID;

    private String dataSourcePassword;
        
    /**
     * This credential is used only when the password is also non-empty.
     */
    public void setDataSourceUserID(String dataSourceUserID)
    {
            this.dataSourceUserID = dataSourceUserID;
    }

    public void setDataSourcePassword(String dataSourcePassword)
    {
            this.dataSourcePassword = dataSourcePassword;
    }


    private String initialContextUrl;
    private String initialContextFactory;

    public String getInitialContextFactory() {
        return initialContextFactory;
    }

    public void setInitialContextFactory(String factory) {
        this.initialContextFactory = factory;
    }

    public String getInitialContextUrl() {
        return initialContextUrl;
    }

    public void setInitialContextUrl(String url) {
        this.initialContextUrl = url;
    }

    /**
     * Looks the DataSource up through JNDI only if none was set, so an injected DataSource
     * bypasses JNDI entirely.
     */
    public DataSource getDataSource()
    {
        if (dataSource == null) {
            createDataSource();
        }
        return dataSource;
    }
    
    /**
     * Set directly, the DataSource is never looked up by name, so dataSourceName then serves only
     * in log messages.
     */
    public void setDataSource(DataSource dataSource)
    {        
        this.dataSource = dataSource;
    }

    synchronized private void createDataSource() {
        if (dataSource != null) {
            return;
        }


        try {
            // Lists the bindings at the context's root before the lookup.
            Enumeration e = getInitialContext().listBindings("");
            if ( LOGGER.isDebugEnabled() )
            {
                LOGGER.debug("" + e.hasMoreElements()  );
            }
            while( e.hasMoreElements() )
            {
                System.out.println( e.nextElement() );
            }
            // The bound object must be a DataSource; the name comes from setDataSourceName.
            this.dataSource = (DataSource) getInitialContext().lookup( dataSourceName );
            if( LOGGER.isInfoEnabled() )
            {
                LOGGER.info( "found datasource: " + dataSource );
            }
        }
        catch ( NamingException e )
        {
            // After a failed lookup dataSource stays null, so doTransaction logs "not configured"
            // and returns, and the next call tries the lookup again.
            logError( "Error while looking up "+dataSourceName+".",e );
        }
    }

    public String getIntrospectorName()
    {
        return introspectorName;
    }
    
    /**
     * Besides storing the name, this replaces the introspector with a new FossilIntrospectorImpl,
     * whatever the name is.
     */
    public void setIntrospectorName(String name)
    {
        this.introspectorName = name;
        LOGGER.debug("Faking new FossilIntrospector: " + name);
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
        // Read at the start of each doTransaction call, so a change affects only connections
        // borrowed afterward.
        this.autoCommit = autoCommit;
    }

    public void setMaxRetry(int maxRetry)
    {
        // Read on each retry decision, with no range check; a negative value behaves like 0.
        this.maxRetry = maxRetry;
    }

    public int getMaxRetry()
    {
        return this.maxRetry;
    }

    public void setExceptionInterpreter(ExceptionInterpreter exceptionInterpreter)
    {
        this.exceptionInterpreter = exceptionInterpreter;
    }

    public ExceptionInterpreter getExceptionInterpreter()
    {
        return this.exceptionInterpreter;
    }

    ////////////////////////////////////////////////////////////////
    // Logging
    ////////////////////////////////////////////////////////////////
    
    public void logError(String message)
    {
        // All logging goes through this class's log4j Category, so it can be filtered under the
        // class name.
        LOGGER.error(message);
    }

    public void logError(String message, Throwable t)
    {
        LOGGER.error(message,t);
    }

    public void logWarning(String message)
    {
        LOGGER.warn(message);
    }

    public void logWarning(String message, Throwable t)
    {
        LOGGER.warn(message,t);
    }
}
