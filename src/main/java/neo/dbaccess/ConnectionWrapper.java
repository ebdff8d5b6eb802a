/*
 * Wraps a JDBC Connection and passes each method defined here to mConnection. Both prepareCall
 * overloads first log the SQL text. dumpStack prints the current thread's stack when SQL matches a
 * Perl5 regular expression set with setStackdumpRegExp. It is never called within this class, but
 * it is protected, so subclasses can call it. mConnection must be set through the constructor or
 * setConnection before any forwarded call. Being abstract, the class leaves the Connection methods
 * it does not define, such as createStatement, to subclasses.
 */
package neo.dbaccess;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;

import org.apache.log4j.Category;
import org.apache.oro.text.perl.Perl5Util;

public abstract class ConnectionWrapper implements Connection
{
  /**
   * Null until set; every forwarding method dereferences it and throws NullPointerException while
   * it is null.
   */
  protected      Connection mConnection = null;
  /**
   * Null turns stack dumping off.
   */
  protected      String mRegExp        = null;

  /**
   * Static, so every wrapper shares one Perl5Util. Patterns use Perl delimiters: "/select/i"
   * matches any SQL containing "select" in any case.
   */
  private static Perl5Util mPerlUtil      = new Perl5Util();

  /**
   * Info level carries both the SQL text and regular-expression errors.
   */
  protected static final Category LOGGER = 
      Category.getInstance(ConnectionWrapper.connectionWrapperClass == null ? ConnectionWrapper.connectionWrapperClass = classForName("neo.dbaccess.ConnectionWrapper") : ConnectionWrapper.connectionWrapperClass);
  
  /**
   * Leaves mConnection null, so setConnection has to follow.
   */
  public ConnectionWrapper()
  {
  }
  
  public ConnectionWrapper( Connection pConnection) 
  {
    mConnection = pConnection;
  }

  /**
   * Later calls go to the new connection. The previous one is not closed here.
   */
  public void setConnection( Connection pConnection)
  {
    mConnection = pConnection;
  }

  public void setStackdumpRegExp( String pRegExp)
  {
    mRegExp = pRegExp;
  }

  public String getStackdumpRegExp()
  {
    return mRegExp;
  }

  /**
   * Dumps the current stack if the sql matches the stackdump regexp.
   */
  protected void dumpStack( String pSql)
  {
    if( mRegExp == null)
    {
      return;
    }

    try
    {
      // A malformed pattern throws at match time. It is caught below and only logged, so the SQL
      // operation goes on.
      if (mPerlUtil.match(mRegExp, pSql))
      {
        Thread t = Thread.currentThread();
        // dumpStack is static and prints the calling thread's stack trace to standard error; the
        // instance t adds nothing.
        t.dumpStack();
      }
    }
    catch( Exception e)
    {
      LOGGER.info( "Error in regexp: " + e);
    }
    
  }

  /**
   * setReadOnly
   */
  public void setReadOnly(boolean readOnly)
    throws SQLException
  {
    mConnection.setReadOnly(readOnly);
  }


  /**
   * close
   */
  public void close()
    throws SQLException
  {
    // Only the wrapped connection is closed. The wrapper keeps its reference, and isClosed reports
    // that connection's state.
    mConnection.close();
  }


  /**
   * isClosed
   */
  public boolean isClosed()
    throws SQLException
  {
    return mConnection.isClosed();
  }


  /**
   * isReadOnly
   */
  public boolean isReadOnly()
    throws SQLException
  {
    return mConnection.isReadOnly();
  }


  /**
   * prepareCall
   */
  public CallableStatement prepareCall( String sql)
    throws SQLException
  {
    // Logged before preparing, so SQL that fails to prepare is still in the log.
    LOGGER.info(sql);
    return mConnection.prepareCall(sql);
  }

  /**
   * prepareCall
   */
  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
    throws SQLException
  {
    LOGGER.info(sql);
    return mConnection.prepareCall(sql, resultSetType, resultSetConcurrency);
  }

  /**
   * nativeSQL
   */
  public String nativeSQL(String sql)
    throws SQLException
  {
    return mConnection.nativeSQL(sql);
  }


  /**
   * setAutoCommit
   */
  public void setAutoCommit(boolean autoCommit)
    throws SQLException
  {
    mConnection.setAutoCommit( autoCommit);
  }


  /**
   * getAutoCommit
   */
  public boolean getAutoCommit()
    throws SQLException
  {
    return mConnection.getAutoCommit();
  }


  /**
   * commit
   */
  public void commit()
    throws SQLException
  {
    mConnection.commit();
  }

  /**
   * rollback
   */
  public void rollback()
    throws SQLException
  {
    mConnection.rollback();
  }


  /**
   * getMetaData
   */
  public DatabaseMetaData getMetaData() 
    throws SQLException
  {
    return mConnection.getMetaData();
  }


  /**
   * setCatalog
   */
  public void setCatalog(String catalog)
    throws SQLException
  {
    mConnection.setCatalog(catalog);
  }


  /**
   * getCatalog
   */
  public String getCatalog()
    throws SQLException
  {
    return mConnection.getCatalog();
  }


  /**
   * setTransactionIsolation
   */
  public void setTransactionIsolation(int level)
    throws SQLException
  {
    mConnection.setTransactionIsolation(level);
  }


  /**
   * getTransactionIsolation
   */
  public int getTransactionIsolation()
    throws SQLException
  {
    return mConnection.getTransactionIsolation();
  }


  /**
   * getWarnings
   */
  public SQLWarning getWarnings()
    throws SQLException
  {
    return mConnection.getWarnings();
  }


  /**
   * clearWarnings
   */
  public void clearWarnings()
    throws SQLException
  {
    mConnection.clearWarnings();
  }


  /**
   * getTypeMap
   */
  public java.util.Map getTypeMap()
    throws SQLException
  {
    return mConnection.getTypeMap();
  }


  /**
   * setTypeMap
   */
  public void setTypeMap(java.util.Map typeMap)
    throws SQLException
  {
    mConnection.setTypeMap( typeMap);
  }

  // JDBC 4 methods, handed on to the wrapped connection.
  public boolean isValid(int timeout) throws SQLException { return mConnection.isValid(timeout); }
  public void abort(java.util.concurrent.Executor executor) throws SQLException { mConnection.abort(executor); }
  public java.sql.Clob createClob() throws SQLException { return mConnection.createClob(); }
  public java.sql.Blob createBlob() throws SQLException { return mConnection.createBlob(); }
  public java.sql.NClob createNClob() throws SQLException { return mConnection.createNClob(); }
  public java.sql.SQLXML createSQLXML() throws SQLException { return mConnection.createSQLXML(); }
  public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException { mConnection.setClientInfo(name, value); }
  public void setClientInfo(java.util.Properties properties) throws java.sql.SQLClientInfoException { mConnection.setClientInfo(properties); }
  public java.util.Properties getClientInfo() throws SQLException { return mConnection.getClientInfo(); }
  public String getClientInfo(String name) throws SQLException { return mConnection.getClientInfo(name); }
  public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException { return mConnection.createArrayOf(typeName, elements); }
  public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException { return mConnection.createStruct(typeName, attributes); }
  public void setSchema(String schema) throws SQLException { mConnection.setSchema(schema); }
  public String getSchema() throws SQLException { return mConnection.getSchema(); }
  public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException { mConnection.setNetworkTimeout(executor, milliseconds); }
  public int getNetworkTimeout() throws SQLException { return mConnection.getNetworkTimeout(); }
  /**
   * Checks the wrapper first, so unwrap(Connection.class) returns this wrapper, not the inner
   * connection. Other interfaces go to the wrapped connection.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException { return iface.isInstance(this) ? iface.cast(this) : mConnection.unwrap(iface); }
  /**
   * Same order as unwrap: true for any interface this wrapper implements, otherwise the wrapped
   * connection's answer.
   */
  public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this) || mConnection.isWrapperFor(iface); }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError so the LOGGER initializer can call it.
   */
  static Class classForName(String className)
  {
  Class result=null;
  try
    {
    result = Class.forName(className);
  }catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
  }
  return result;
}
          /**
           * Filled by the LOGGER initializer on first use and reused afterwards.
           */
          static Class connectionWrapperClass;
}
