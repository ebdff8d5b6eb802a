package neo.dbaccess;

import java.sql.SQLException;

/**
 * Runs work in a transaction; the retrying variant declares no SQLException.
 */
public interface DataConnector {
	/**
	 * Wraps pOperation in a sql transaction.
	 * @param pOperation The operation to wrap
	 */
	void doTransaction(TransactionOperation pOperation) throws SQLException;
	
	/**
	 * Wraps pOperation in a sql transaction.
	 * @param pOperation The operation to wrap
	 * @param pRetryCount the number of retries
	 */
	void doTransaction(TransactionOperation pOperation, int pRetryCount);
}
