/*
 * Treats an SQLException as retryable only when its SQLState equals 40001; a null or any other
 * state gives false.
 */
package neo.dbaccess;

import java.sql.SQLException;

import neo.dynamo.CustomGenericService;

public class XOpenExceptionInterpreter extends CustomGenericService
    implements ExceptionInterpreter
{

    public boolean isRetryable(SQLException e)
    {
        String sqlState = e.getSQLState();
        if(sqlState == null)
            return false;
        if(sqlState.equals("40001"))
            return true;
        return false;
    }
}
