package neo.dbaccess;

/**
 * Marks a TransactionOperation whose execute() method may safely be run
 * again when a retryable database error such as a deadlock occurs.
 */
public interface ReentrantTransactionOperation
    extends TransactionOperation
{
}
