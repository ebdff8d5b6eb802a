/*
 * Runs a database select described by a Fossil mapping and returns the rows as the objects that
 * Fossil builds from the result set. The SQL is the Fossil's select statement followed by any
 * extra SQL, and it runs on the transaction's connection. The statement is closed in every case;
 * an SQLException is reported on stderr and then rethrown.
 */
package icon.io;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import neo.dbaccess.Transaction;
import neo.xredsys.services.fossil.Fossil;

public class IODBManager {

  static final int maxStringLength = 255;
 
  Object[] dbaseRead(Class readClass, String extraSQL, Transaction t) 
  throws SQLException  {
    // Resolves the Fossil for the class through the transaction's introspector, then delegates to
    // the Fossil overload.
    return dbaseRead(t.getIntrospector().getFossil(readClass), extraSQL,t);
  }
    
  Object[] dbaseRead(Fossil c, String extraSQL, Transaction t) 
    throws SQLException {
      String  sql = c.getSelectStatement();      
      // The extra SQL is appended exactly as given, with no separator, so it must begin with its
      // own leading space.
      if (extraSQL != null)
        sql = sql + extraSQL;
      Statement stmt = null;
      try {
        stmt = t.getConnection().createStatement();
        ResultSet rs = stmt.executeQuery(sql);        
        // Closing a JDBC statement also closes its result set, so the rows must be fully turned
        // into objects here, before the finally block runs.
        return c.processResultSet(rs);
      } catch (SQLException e){         
        System.err.println("error in dbaseRead");
        throw e;
      } finally { 
        if (stmt != null) {            
          stmt.close(); 
        } 
      }
    }
  
  }
