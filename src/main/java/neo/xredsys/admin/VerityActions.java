/*
 * Asks the database to refresh its full text index when a scheduled alarm fires, unless the
 * service is disabled. The database is chosen by the system property databaseProductName. Only
 * "Sybase" leads to work: a TextNotifyAction runs inside a ContentManager transaction. Other names
 * log a warning or nothing and return -1.
 */
package neo.xredsys.admin;

import java.sql.SQLException;
import java.sql.Statement;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.content.ContentManager;

import org.apache.log4j.Category;

/**
 * Perform verity related actions.
 */

public class VerityActions implements AlarmListener
{
  ContentManager contentManager = ContentManager.getContentManager();
  protected boolean disabled = false;

  public VerityActions()
  {
  }

  /**
    * If this service is Disabled
    */
  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }
  public boolean getDisabled() {
    return this.disabled;
  }

  /**
   * SQL failures are logged and not rethrown. The stack trace is logged only at debug level.
   */
  public void handleAlarm(AlarmEntry entry) {
    try {
      if (!disabled) {
        this.updateVerityCollections();
      }
    } catch (java.sql.SQLException sqle) {
      LOGGER.error("Error while updating full text search index" + sqle);
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("", sqle);
      }
    }
  }

  public void doStartService() {

  }

  public void doStopService() {

  }

  public class TextNotifyAction implements TransactionOperation {

    /**
     * updateVerityCollections returns this value after the Sybase transaction.
     */
    int result = 0;       // returned by updateVerityCollections

    public void execute(Transaction t) throws SQLException {
      String sql;
      // The batch ends the open transaction and turns chained mode off before calling
      // sp_text_notify. It then turns chained mode back on and begins a new transaction, so the
      // connection is left inside a transaction as it was on entry.
      sql =            "commit tran \n";
      sql = sql + " SET CHAINED OFF \n";
      sql = sql + " exec sp_text_notify false \n";
      sql = sql + " SET CHAINED ON \n";
      sql = sql + " begin tran";
      Statement ps = null;
      try {
        ps = t.getConnection().createStatement();
        ps.execute(sql);
        // Warnings from the batch are only logged.
        if (ps.getWarnings() != null) {
          LOGGER.warn(ps.getWarnings().toString());
        }
      } finally {
        if (ps != null) {
          ps.close();
        }
      }
    }
  }

  public int updateVerityCollections() throws SQLException {
    // Get the name of the database product
    String databaseProductName = System.getProperty("databaseProductName");
    // A missing property becomes empty so the compareTo calls cannot throw, and the method falls
    // through to -1.
    if (databaseProductName == null) {
      databaseProductName = "";
    }

    // The match is exact and case-sensitive, so "sybase" gives -1.
    if (databaseProductName.compareTo("Sybase") == 0) {
      // Sybase
      TextNotifyAction tna = new TextNotifyAction();
      contentManager.doTransaction(tna);
      return tna.result;

    } else if (databaseProductName.compareTo("Oracle") == 0) {
      // Oracle
      LOGGER.warn("Text index update is not implemented for Oracle");
    } else if (databaseProductName.compareTo("MsSQL") == 0) {
      // MS SQL
      LOGGER.warn("Text index update is not implemented for MS SQL");
    }
    return -1;
  }

  /**
   * Lets callers handle PersistentStoreException instead of SQLException, with the cause kept.
   */
  public void doTextNotify() throws PersistentStoreException {
    try {
      this.updateVerityCollections();
    } catch (java.sql.SQLException sqle) {
      throw new PersistentStoreException(sqle.getMessage(), sqle);
    }
  }

  private static final Category LOGGER =
  Category.getInstance(VerityActions.class.getName());
}
