/*
 * Declares the JDBC ResultSet hooks that Query and Teerex inherit: whole result set, a page from
 * pFirstRow limited to pMaxRows, and per-row conversion into new or supplied objects.
 */
package neo.services.teerex;

import java.sql.ResultSet;

public class ResultSetHandler {
   public ResultSetHandler()
   {
   }

   public Object[] processResultSet(ResultSet pResultSet)
   {
      return null;
   }

   public Object[] processResultSet(ResultSet pResultSet, int pFirstRow, int pMaxRows)
   {
     return null;
   }

   public Object processResultSetRow(ResultSet pResultSet)
   {
     return null;
   }

   public Object processResultSetRow(ResultSet pResultSet, Object pObject)
   {
     return null;
   }

   public Object[] processResultSetRow(ResultSet pResultSet, Object[] pObject)
   {
     return null;
   }
}
