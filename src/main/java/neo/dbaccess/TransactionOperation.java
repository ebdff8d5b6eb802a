package neo.dbaccess;

import java.sql.SQLException;

/** Represents an operation to be performed on an open database connection. Used
    in conjunction with DataConnector.doTransaction.
*/
public interface TransactionOperation
{

    /**
     * Throwing makes the connector roll back. A normal return makes it commit, unless auto-commit
     * is in effect.
     */
    public abstract void execute(Transaction transaction)
        throws SQLException;
}
