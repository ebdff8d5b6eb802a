package neo.dbaccess;

import java.sql.SQLException;

/**
 * Interpreter of SQLExceptions for input to the JDBC adapter Transaction Operation dispatcher.
 * The interface specifies a method to query whether a particular SQLException is retryable.
 *
 * @see neo.dbaccess.DataConnector
 */
public interface ExceptionInterpreter
{

    /**
     * Queries whether a SQLException is retryable.
     *
     * @param e the <code>SQLException</code> examined.
     * @return true if the <code>SQLException</code> is retryable, false if not.
     */
    public boolean isRetryable(SQLException e);

}
