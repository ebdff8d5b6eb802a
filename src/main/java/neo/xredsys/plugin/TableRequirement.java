package neo.xredsys.plugin;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Pattern;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.content.ContentManager;

/*****************************************************************************
 * represents the existence of a table within the database.
 *****************************************************************************/
public class TableRequirement extends Requirement
{

	private static class TableTestOperation implements TransactionOperation
	{

		// the table name is put into the SQL text, so only plain identifiers are accepted
		private static final Pattern TABLE_NAME =
				Pattern.compile("[A-Za-z_][A-Za-z0-9_$.]*");

		/**
		 * The result of count(*) is never read. The query only has to run without error for the
		 * table to count as present.
		 */
		String sql = "select count(*) from ";

		String tname;

		TableTestOperation(String tableName)
		{
			tname = tableName;
		}

		public void execute(Transaction t) throws SQLException
		{
			// The name goes straight into the SQL text, so it is checked first.
			// "my_schema.articles" passes, while "t; x" and null are rejected.
			if (tname == null || !TABLE_NAME.matcher(tname).matches())
			{
				throw new SQLException("Invalid table name: " + tname);
			}

			final Statement s = t.getConnection().createStatement();

			try
			{

				s.executeQuery(sql + tname);
			}
			finally
			{
				// Errors from close() are ignored, so they cannot hide the query's own result or
				// exception.
				try
				{
					s.close();
				}
				catch (Exception e)
				{
				//don't worry about the problem
				}
			}
		}
	}

	/**
	 * Sets up this requirement.
	 */
	public TableRequirement()
	{
		//empty
	}

	/* (non-Javadoc)
	 * @see neo.xredsys.plugin.Requirement#validate(neo.xredsys.plugin.PluginManager)
	 */
	public boolean validate(PluginManager pManager)
	{
		try
		{
			final TransactionOperation op = new TableTestOperation(getName());

			ContentManager.getContentManager().doQuery(op);

			return true;
		}
		catch (Exception e)
		{
			// Any failure, including a rejected name, becomes the reason text, e.g.
			// "java.sql.SQLException: Invalid table name: null".
			setReasonForFailure(e.toString());
			return false;
		}
	}
}
