/*
 * Hides SQL dialect differences behind static methods that build SQL text or read generated keys.
 * One DBHelper subclass is picked once, when the class loads, from the databaseProductName system
 * property, and every public method forwards to it. DBHelper supplies defaults: a TOP row limit, a
 * =* outer join, upper(), a 255 varchar limit and a generic search-query builder. Each dialect
 * subclass overrides only what its SQL does differently. getIdentity must run on the connection
 * that did the insert, and the Oracle and Postgres helpers also need the table name to find its
 * sequence.
 */
package neo.dbaccess;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import neo.xredsys.content.search.Expression;
import neo.xredsys.content.search.db.TableInfo;

import org.apache.log4j.Category;

/**
 * A collection of common methods for DBMS differences.
 */
public final class DBUtil {
	/**
	 * Resolves the class object lazily into dbUtilClass and uses it as the logger category.
	 * dbUtilClass, declared below, has no initializer, so the value stored here during static
	 * initialization is kept rather than reset.
	 */
	private static Category LOGGER = Category.getInstance(DBUtil.dbUtilClass == null ? (DBUtil.dbUtilClass = classForName("neo.dbaccess.DBUtil")) : DBUtil.dbUtilClass);
	/**
	 * Chosen once at class load. An unset or unrecognised property makes createHelper throw, which
	 * surfaces as an ExceptionInInitializerError, and later uses of DBUtil then fail as well.
	 */
	private static final DBHelper HELPER = createHelper(System.getProperty("databaseProductName"));
	/**
	 * Holds the class object for the logger. It is filled in by the LOGGER initializer above.
	 */
	static Class dbUtilClass;

	/**
	 * No instances are made; all access goes through the static methods.
	 */
	private DBUtil() {
	}

	/**
	 * Matching is exact and case-sensitive, so "oracle" or "MYSQL" are rejected. Only MsSQL also
	 * accepts a second spelling, MsSql. A null name fails every equals test and reaches the throw.
	 */
	private static final DBHelper createHelper(String pDatabase) {
		if ("Cache".equals(pDatabase)) {
			return new CacheHelper();
		}
		if ("DB2".equals(pDatabase)) {
			return new DB2Helper();
		}
		if ("MsSQL".equals(pDatabase) || "MsSql".equals(pDatabase)) {
			return new MSSQLHelper();
		}
		if ("MySQL".equals(pDatabase)) {
			return new MySQLHelper();
		}
		if ("Oracle".equals(pDatabase)) {
			return new OracleHelper();
		}
		if ("Postgres".equals(pDatabase)) {
			return new PostgresHelper();
		}
		if ("Sybase".equals(pDatabase)) {
			return new SybaseHelper();
		}
		throw new IllegalStateException("Illegal databaseProductName: \"" + pDatabase + "\"");
	}

	/**
	 * Returns the maximum lenght of a varchar field for the current DBMS.
	 * @return the max varchar length
	 */
	public static int getVarcharMax() {
		// Gives 255 by default, which covers Cache, Sybase and Postgres; Oracle gives 4000, DB2
		// 3000, and MySQL and MsSQL 2000.
		return HELPER.getVarcharMax();
	}

	/**
	 * Returns the primary key for the last inserted row. The pConnection must the same on which the insert was done
	 * otherwise the result may be undefined.
	 */
	public static final int getIdentity(Connection pConnection) throws SQLException {
		// Passes a null table name. This suits the dialects that read an identity value, but the
		// Oracle and Postgres helpers throw IllegalArgumentException because they need the name to
		// locate the sequence.
		return DBUtil.getIdentity(pConnection, null);
	}

	/**
	 * Returns the primary key for the last inserted row. The pConnection must the same on which the insert was done
	 * otherwise the result may be undefined.
	 */
	public static int getIdentity(Connection pConnection, String pTableName) throws SQLException {
		// Each dialect runs its own query for the last generated key and reads column 1 as an int.
		return HELPER.getIdentity(pConnection, pTableName);
	}

	/**
	 * Returns a join expression where pJoin1 joins to pJoin2. Note that order may be important for internal
	 * data.
	 * @param pJoin1 input
	 * @param pJoin2 input
	 * @return the outer join
	 */
	public static String outerJoin(String pJoin1, String pJoin2) {
		// The default yields "a=*b" for ("a", "b"). Oracle yields "a(+)=b", and DB2 yields an
		// empty string.
		return HELPER.outerJoin(pJoin1, pJoin2);
	}

	/**
	 * Wraps a sql uppercase around the pUpperString.
	 * @param pUpperString input
	 * @return to upper expression
	 */
	public static String upper(String pUpperString) {
		// The default gives "upper(x)"; the Cache helper gives "%sqlupper(x)" instead.
		return HELPER.upper(pUpperString);
	}
	
	/**
	 * Wraps pSQL in a "select top MAXROWS pSQL". NOTE no match is done to make sure a valid select is
	 * created, so any query passed in must be valid.
	 * @param pSQL input
	 * @param pRows the maxrows
	 * @return the sql wrapped with MAXROWS
	 */
	public static String addMaxRows(String pSQL, int pRows) {
		// A count of zero means no limit, so the SQL comes back unchanged, as does anything that
		// does not start with SELECT once trimmed and upper-cased. A negative count is logged and
		// rejected even for a non-SELECT statement, because that check sits inside this branch.
		// Example: (" select a from t", 5) goes on to the helper, while ("update t set a=1", 5)
		// returns untouched.
		if (pRows <= 0 || !pSQL.trim().toUpperCase().startsWith("SELECT")) {
			if (pRows < 0) {
				LOGGER.error("Maxrows cannot be set to a negative value:" + pRows + " Sql:" + pSQL);
				throw new IllegalArgumentException("Maxrows cannot be set to a negative value");
			}
			return pSQL;
		}
		// Only a positive count on a SELECT statement reaches the dialect rewrite.
		return HELPER.addMaxRows(pSQL, pRows);
	}
	
	/**
	 * Joins a search expression. This method ensures that tables are
	 * joined in the correct way for the current RDBMS.
	 */
	public static String joinSearchQuery(Expression pQueryParameters, List pQuery, List pSqlParams, List pTables) {
		// pTables drives the select list, the FROM list and the join conditions, and each pQuery
		// element is appended as an extra WHERE condition.
		return HELPER.joinSearchQuery(pQueryParameters, pQuery, pSqlParams, pTables);
	}
	
	
	/**
	 * Expects SQL built by joinSearchQuery for the same dialect. The Cache helper picks a callable
	 * or a plain statement by testing for the same marker that its joinSearchQuery passes through
	 * unchanged.
	 */
	public static PreparedStatement prepareSearchStatement(Connection pConn, String pSql) throws SQLException {
		return HELPER.prepareSearchStatement(pConn, pSql);
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an error, so the lookup can run inside a
	 * static field initializer, which cannot throw checked exceptions.
	 */
	static Class classForName(String pClassName) {
		try {
			return Class.forName(pClassName);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Base dialect with the shared defaults. Only getIdentity has no default, so every subclass
	 * must supply its own.
	 */
	abstract static class DBHelper {
		public int getVarcharMax() {
			return 255;
		}

		public abstract int getIdentity(Connection pConnection, String pTableName) throws SQLException;

		public String outerJoin(String pJoin1, String pJoin2) {
			StringBuffer sql = new StringBuffer();
			sql.append(pJoin1);
			sql.append("=*");
			sql.append(pJoin2);

			return sql.toString();
		}

		public String upper(String pUpperString) {
			return "upper(" + pUpperString + ")";
		}

		/**
		 * Inserts TOP right after DISTINCT if that word occurs, otherwise at offset six, the
		 * length of SELECT. Example: ("SELECT DISTINCT a FROM t", 10) gives "SELECT DISTINCT TOP
		 * 10 a FROM t", and ("SELECT a FROM t", 10) gives "SELECT TOP 10 a FROM t".
		 */
		public String addMaxRows(String pSQL, int pRows) {
			int distinct = pSQL.toUpperCase().indexOf("DISTINCT");
			int topPos = 0;
			if (distinct >= 0) {
				topPos = distinct + "DISTINCT".length();
			}
			else {
				topPos = "SELECT".length();
			}
			return pSQL.substring(0, topPos) + " TOP " + pRows + pSQL.substring(topPos);
		}
		
		/**
		 * Makes one pass over pTables, collecting sort clauses, FROM entries, selected columns,
		 * hints and join equalities into separate buffers. It then assembles them in the order
		 * SELECT, hint, DISTINCT, columns, FROM, WHERE, ORDER BY.
		 */
		public String joinSearchQuery(Expression pQueryParameters, List pQuery, List pSqlParams, List pTables) {
			StringBuffer sql = new StringBuffer(200);
			sql.append("SELECT ");
			StringBuffer selectedColumns = new StringBuffer();
			StringBuffer joins = new StringBuffer();
			StringBuffer fromTables = new StringBuffer();
			StringBuffer sort = new StringBuffer();
			StringBuffer hints = new StringBuffer();

			Iterator it = pTables.iterator();
			TableInfo info;
			String join = null;
			HashSet joined = new HashSet();
			HashSet selected = new HashSet();
			while (it.hasNext()) {
				info = (TableInfo) it.next();
				// Each order-by clause is followed by ", ", and the last one is trimmed after the
				// loop.
				if (info.getOrderBy() != null) {
					sort.append(info.getOrderBy());
					sort.append(", ");
				}
				// FROM entries are de-duplicated by table name, so a later entry for the same
				// table with another alias adds no second FROM item.
				if ((info.getTableName() != null) && (!selected.contains(info.getTableName()))) {
					if (fromTables.length() > 0) {
						fromTables.append(", ");
					}
					fromTables.append(info.getTableName());
					if (info.getAlias() != null) {
						fromTables.append(" as ");
						fromTables.append(info.getAlias());
					}
					selected.add(info.getTableName());
				}
				if (info.getSelectedColumns() != null) {
					for (int i = 0; i < info.getSelectedColumns().length; i++) {
						if (selectedColumns.length() > 0) {
							selectedColumns.append(", ");
						}
						selectedColumns.append(info.getSelectedColumns()[i]);
					}
				}
				if (info.getHint() != null) {
					hints.append(info.getHint());
					hints.append(" ");
				}
				// The join column is qualified by the alias when there is one, otherwise by the
				// table name.
				StringBuffer localJoinB = new StringBuffer();
				if (info.getAlias() != null) {
					localJoinB.append(info.getAlias());
				}
				else {
					localJoinB.append(info.getTableName());
				}
				localJoinB.append(".");
				localJoinB.append(info.getJoinColumn());
				String localJoin = localJoinB.toString();
				// The first table with a join column becomes the base key and is placed first in
				// the select list. Each later table's key is equated to it. Example: tables A as a
				// on id, then B as b on aid, give the condition "a.id=b.aid".
				if (join == null && info.getJoinColumn() != null) {
					join = localJoin;
					joined.add(join);
					if (selectedColumns.length() > 0) {
						selectedColumns.insert(0, join + ", ");
					}
					else {
						selectedColumns.append(join);
					}
				}
				else {
					// The joined set stops the same qualified column from adding a second,
					// identical condition.
					if (info.getJoinColumn() != null && !joined.contains(localJoin)) {
						if (joins.length() > 0) {
							joins.append(" AND ");
						}
						joins.append(join);
						joins.append("=");
						joins.append(localJoin);
						joined.add(localJoin);
					}
				}
			}

			// Collected hints go into one optimizer comment directly after SELECT, each followed
			// by a space.
			if (hints.length() > 0) {
				sql.append("/*+");
				sql.append(hints.toString());
				sql.append("*/");
			}
			// DISTINCT removes duplicate rows that joining several tables can produce.
			sql.append(" DISTINCT ");
			sql.append(selectedColumns);
			sql.append(" FROM ");
			sql.append(fromTables);
			sql.append(" WHERE ");
			if (joins.length() > 0) {
				sql.append(joins);
				sql.append(" AND ");
			}
			it = pQuery.iterator();
			while (it.hasNext()) {
				sql.append(it.next());
				sql.append(" AND ");
			}
			// Every condition, including the last, is followed by " AND ". Deleting four
			// characters removes "AND " and leaves one space before any ORDER BY.
			sql.delete(sql.length() - 4, sql.length());
			if (sort.length() > 0) {
				sql.append("ORDER BY ");
				// Drops the trailing ", " left by the last sort clause.
				sort.delete(sort.length() - 2, sort.length());
				sql.append(sort);
			}
			return sql.toString();
		}		
				
		public PreparedStatement prepareSearchStatement(Connection pConn, String pSql) throws SQLException {
			return pConn.prepareStatement(pSql);
		}
	}

	private static final class CacheHelper extends DBHelper {
		public int getIdentity(Connection pConnection, String pTableName) throws SQLException {
			// Reads the key through a stored function returning an integer out-parameter. The
			// finally block closes the call whether or not it succeeds.
			CallableStatement cstmt = pConnection.prepareCall("{? = call GetIdentity()}");
			try {
				cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
				cstmt.execute();
				return cstmt.getInt(1);
			}
			finally {
				if (cstmt != null) {
					cstmt.close();
				}
			}
		}

		public String upper(String pUpperString) {
			return "%sqlupper(" + pUpperString + ")";
		}
		
		/**
		 * If the first query element already contains the search.dosearch call, it is returned as
		 * the complete statement. An empty pQuery makes get(0) throw IndexOutOfBoundsException.
		 */
		public String joinSearchQuery(Expression pQueryParameters, List pQuery, List pSqlParams, List pTables) {
			String call = (String) pQuery.get(0);
			if (call.indexOf("search.dosearch") < 0) {
				call = super.joinSearchQuery(pQueryParameters, pQuery, pSqlParams, pTables);
			}			
			return call; 
		}
		
		/**
		 * The marker test matches joinSearchQuery above, so a procedure call is prepared as
		 * callable and any other SQL as a plain statement.
		 */
		public PreparedStatement prepareSearchStatement(Connection pConn, String pSql) throws SQLException {
			if (pSql.indexOf("search.dosearch") < 0) {
				return pConn.prepareStatement(pSql);
			}
			else {
				return pConn.prepareCall(pSql);
			}
		}
	}

	private static final class OracleHelper extends DBHelper {
		public int getIdentity(Connection pConnection, String pTableName) throws SQLException {
			// The table name is required because the sequence name is built from it.
			if (pTableName == null) {
				throw new IllegalArgumentException("Missing table name. Can't find associate sequence for identity");
			}
			// currval returns the value this session last drew from <table>_SEQ, which is why the
			// insert's own connection must be used.
			String sql = "select " + pTableName + "_SEQ.currval from dual";
			Statement stmt = null;
			try {
				stmt = pConnection.createStatement();
				ResultSet set = stmt.executeQuery(sql);
				if (set != null) {
					set.next();
					return set.getInt(1);
				}
				throw new SQLException("Could not fetch identity for insert");
			}
			finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}

		public String outerJoin(String pJoin1, String pJoin2) {
			StringBuffer sql = new StringBuffer();
			sql.append(pJoin1);
			sql.append("(+)=");
			sql.append(pJoin2);

			return sql.toString();
		}

		public String addMaxRows(String pSQL, int pRows) {
			// Wraps the query in a subquery, so the ROWNUM filter applies after the inner query's
			// own ordering.
			return "SELECT * from (" + pSQL + ") where ROWNUM <= " + pRows;
		}

		public int getVarcharMax() {
			return 4000;
		}
	}

	private static final class SybaseHelper extends DBHelper {
		public int getIdentity(Connection pConnection, String pTableName) throws SQLException {
			// Delegates to the static helper below, which MSSQLHelper shares.
			return DBUtil.SybaseHelper.getIdentity(pConnection);
		}

		private static final int getIdentity(Connection pConnection) throws SQLException {
			// @@identity holds the last identity value generated on this connection.
			String sql = "SELECT @@identity";
			Statement stmt = null;
			try {
				stmt = pConnection.createStatement();
				ResultSet set = stmt.executeQuery(sql);
				if (set != null) {
					set.next();
					int id = set.getInt(1);
					return id;
				}
				throw new SQLException("Could not fetch identity for insert");
			}
			finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}

		public String addMaxRows(String pSQL, int pRows) {
			// Resets ROWCOUNT to 0 afterwards, so the row cap does not carry over to later
			// statements on the same connection.
			return "SET ROWCOUNT " + pRows + " " + pSQL + " SET ROWCOUNT 0";
		}
	}

	private static final class PostgresHelper extends DBHelper {
		public int getIdentity(Connection pConnection, String pTableName) throws SQLException {
			if (pTableName == null) {
				throw new IllegalArgumentException("Missing table name. Can't find associate sequence for identity");
			}
			// Same contract as the Oracle helper: the sequence is found as <table>_SEQ, and its
			// currval is read for this session.
			String sql = "select currval('" + pTableName + "_SEQ')";
			Statement stmt = null;
			try {
				stmt = pConnection.createStatement();
				ResultSet set = stmt.executeQuery(sql);
				if (set != null) {
					set.next();
					return set.getInt(1);
				}
				throw new SQLException("Could not fetch identity for insert");
			}
			finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}

		public String addMaxRows(String pSQL, int pRows) {
			// Example: ("SELECT a FROM t", 5) gives "SELECT a FROM t limit 5".
			return pSQL + " limit " + pRows;
		}
	}

	private static final class DB2Helper extends DBHelper {
		public int getIdentity(Connection pConnection, String pTableName) throws SQLException {
			// identity_val_local() returns the identity this connection last assigned, so the
			// table name is ignored.
			String sql = "values identity_val_local()";
			Statement stmt = null;
			try {
				stmt = pConnection.createStatement();
				ResultSet set = stmt.executeQuery(sql);
				if (set != null) {
					set.next();
					return set.getInt(1);
				}
				throw new SQLException("Could not fetch identity for insert");
			}
			finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}

		public String outerJoin(String pJoin1, String pJoin2) {
			// Gives an empty string for every input, so no outer-join text is produced for DB2.
			return "";
		}

		public String addMaxRows(String pSQL, int pRows) {
			// Appends the limit clause to the end of the SQL.
			return pSQL + " FETCH FIRST " + pRows + " ROWS ONLY";
		}

		public int getVarcharMax() {
			return 3000;
		}
	}

	private static final class MySQLHelper extends DBHelper {
		public int getIdentity(Connection pConnection, String pTableName) throws SQLException {
			// last_insert_id() is connection-scoped, so the table name is ignored.
			String sql = "select last_insert_id()";
			Statement stmt = null;
			try {
				stmt = pConnection.createStatement();
				ResultSet set = stmt.executeQuery(sql);
				if (set != null) {
					set.next();
					return set.getInt(1);
				}
				throw new SQLException("Could not fetch identity for insert");
			}
			finally {
				if (stmt != null) {
					stmt.close();
				}
			}
		}

		public String addMaxRows(String pSQL, int pRows) {
			return pSQL + " limit " + pRows;
		}

		public int getVarcharMax() {
			return 2000;
		}
	}

	private static final class MSSQLHelper extends DBHelper {
		/**
		 * Reads the identity the same way as Sybase and keeps the default TOP row limit and =*
		 * outer join.
		 */
		public int getIdentity(Connection pConnection, String pTableName) throws SQLException {
			return DBUtil.SybaseHelper.getIdentity(pConnection);
		}

		public int getVarcharMax() {
			return 2000;
		}
	}
}
