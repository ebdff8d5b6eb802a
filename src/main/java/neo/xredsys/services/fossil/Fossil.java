package neo.xredsys.services.fossil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Fossil is a deep-archeological query, ie. it supports the four simple
 * queries as well as a query by primary key. This is for Beans that are
 * assumed to be complete representations of actual database columns. The
 * Beans, therefore, each are assumed to represent records for the database.
 * If the Beans can't completely represent records in the database, use a
 * general class like a Dictionary for select() (which returns an array of
 * Dictionaries) and insert() or update(Dictionary, ...) (which takes a single
 * Dictionary object and makes its updates from the data therin).
 */

public class Fossil extends Query {
	public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/Fossil.java#1 $";

	/**
	 * Property names of the primary keys in the order they were added. Only the first mKeyCount
	 * slots are filled, and that order decides the order of the key markers in every key selector.
	 */
	String[] mKeys;
	int mKeyCount;

	/**
	 * Add a property name to the primary keys used to select records from
	 * the table.
	 *
	 * @param	propertyName the name of the key property
	 */
	public void addKey(String propertyName) {
		// Storage starts at four slots and doubles when full, so adding a fifth key grows the
		// array from 4 to 8 slots. Key selectors that are already cached do not see keys added
		// later.
		if(mKeys == null) mKeys = new String[4];
		if(mKeyCount >= mKeys.length) {
			String[] tmpKeys = new String[mKeys.length*2];
			System.arraycopy(mKeys,0,tmpKeys,0,mKeyCount);
			mKeys = tmpKeys;
		}
		mKeys[mKeyCount++] = propertyName;
	}

	/**
	 * Delete records for the beans passed.
	 *
	 * @param	beans an array of the beans to delete or a single bean
	 * @param	c the Connection object to use to access the database
	 */
	public int delete(Object beans,Connection c) throws SQLException {
		// A non-array argument, including null, is wrapped as a one-element array so that every
		// delete by bean goes through the key-based path.
		if(beans != null && beans.getClass().isArray())
			return delete((Object[])beans,c);

		Object beans_array[] = new Object[1];
		beans_array[0] = beans;
		return delete(beans_array,c);
	}

	/**
	 * Delete all records in this table.
	 *
	 * Be careful out there!
	 *
	 * @param	c the Connection object to use to access the database
	 */
	public int delete(Connection c) throws SQLException {
		// There is no WHERE clause, so every row in the table is removed.
		StringBuffer q = new StringBuffer();
		q.append("DELETE FROM ");
		q.append(getTableName());

		PreparedStatement p = null;
		try {
			p = c.prepareStatement(q.toString());
			int count = 0;
			count += p.executeUpdate();
			p.clearParameters();
			return count;
		} finally {
			if(p != null) p.close();
		}
	}

	/**
	 * Delete records matching the selector.
	 *
	 * @param	selector the dictionary to use for the deletion
	 * @param	all control whether this is an AND (true) or OR (false) join
	 * @param	c the Connection object to use to access the database
	 */
	public int delete(Dictionary selector,boolean all,Connection c) throws SQLException {
		// The column names are left unqualified because the statement names the bare table.
		StringBuffer bf = new StringBuffer();

		bf.append("DELETE FROM ");
		bf.append(getTableName());

		ColumnProperty columnProperties[] = getSelectorProperties(selector);
		// An empty selector with an AND join deletes nothing and returns 0. An empty selector with
		// an OR join gets no WHERE clause, so every row is deleted.
		if(columnProperties.length == 0 && all) return 0;

		bf.append(getSelectorWhereClause(columnProperties,all));

		PreparedStatement p = null;
		try {
			p = c.prepareStatement(bf.toString());
			setSelectedStatementValues(columnProperties,p,selector,1);
			int count = p.executeUpdate();
			return count;
		} finally {
			if(p != null) p.close();
		}
	}

	/**
	 * Delete records for the beans passed.
	 *
	 * Note that if the class has no selection keys defined this fails.
	 *
	 * @param	beans an array of the beans to delete
	 * @param	c the Connection object to use to access the database
	 */
	public int delete(Object beans[],Connection c) throws SQLException {
		// Without keys no WHERE clause could be built, and the statement would delete the whole
		// table.
		if(getKeyCount() == 0)
			throw new SQLException("No primary keys defined for class "+getBeanClass());

		StringBuffer q = new StringBuffer();

		q.append("DELETE FROM ");
		q.append(getTableName());
		q.append(" WHERE ");
		q.append(getKeySelector());

		PreparedStatement p = null;
		try {
			p = c.prepareStatement(q.toString());

			int cnt = 0;

			for(int i = 0;i < beans.length;i++) {
				// Key values are bound from marker 1 because the statement has no other markers.
				// The same prepared statement is reused for each bean, and the counts are added
				// together.
				setKeySelectorValues(p,1,beans[i]);

				/* Do the deletes */
				cnt += p.executeUpdate();

				p.clearParameters();
			}

			return cnt;
		} finally {
			if(p != null) p.close();
		}
	}

	/**
	 * Returns null if no column is mapped to the property name.
	 */
	public ColumnProperty getColumnFromProperty(String property_name) {
		Dictionary properties = getPropertyToColumnMap();
		return (ColumnProperty)properties.get(property_name);
	}

	/**
	 * Returns the column qualified with its table alias, for use against the select statement, or
	 * null if the property is unknown.
	 */
	public String getColumnNameFromProperty(String property_name) {
		ColumnProperty column = getColumnFromProperty(property_name);
		return column == null
			? null
			: getTableAlias(column.getTableName())+"."+column.getColumnName()
			;
	}

	/**
	 * Built once and cached by getInsertStatement.
	 */
	String mInsertStatement;

	/**
	 * Create a query string in a StringBuffer for the insert of a Bean.
	 *
	 * @return a string for a Statement for an insert of a Bean
	 */
    String getInsertStatement() {
		// The statement is built on first use and reused after that, so columns changed afterwards
		// are not reflected. A column is left out only when it is read-only and has no insert SQL.
		// A column with insert SQL gets that SQL text in place of a marker. For example, with
		// writable A, read-only B without insert SQL, and C with insert SQL, the result is "INSERT
		// INTO T (A,C) VALUES (?,<C's insert SQL>)". The binding loop in
		// insert(Object[],Connection) must skip exactly the columns that have no marker here.
		if(mInsertStatement == null) {
			synchronized(this) {
				if(mInsertStatement == null) {
					StringBuffer q = new StringBuffer();

					q.append("INSERT INTO ");
					q.append(this.getTableName());
					q.append(" (");

					int cnt = 0;
					for(int i = 0;i < getColumnPropertyCount();i++) {
						ColumnProperty column = getColumnProperty(i);
						if(column == null || (
							column.isReadOnly() &&
							column.getInsertSQL() == null
						)) continue;

						if(cnt > 0) q.append(',');
						q.append(column.getColumnName());
						cnt++;
					}

					q.append(") VALUES (");

					cnt = 0;
					for(int i = 0;i < getColumnPropertyCount();i++) {
						ColumnProperty column = getColumnProperty(i);
						if(column == null || (
							column.isReadOnly() &&
							column.getInsertSQL() == null
						)) continue;

						if(cnt > 0) q.append(',');
						if(column.getInsertSQL() == null)
							q.append('?');
						else
							q.append(column.getInsertSQL());
						cnt++;
					}
					q.append(')');

					mInsertStatement = q.toString();
				}
			}
		}

		return mInsertStatement;
	}

	/**
	 * Get the name of a primary key property.
	 *
	 * @param	index the position of the key
	 * @return the property name of the key
	 */
	public String getKey(int index) {
		return mKeys[index];
	}

	/**
	 * Columns for the keys, in key order. This is cached on first use, so later addKey calls do
	 * not change it. A key whose property has no mapped column is stored as null.
	 */
	ColumnProperty mKeyColumnProperties[];
	ColumnProperty[] getKeyColumnProperties() {
		if(mKeyColumnProperties == null) {
			synchronized(this) {
				if(mKeyColumnProperties == null) {
					Dictionary columnProperties = getPropertyToColumnMap();

					int key_count = getKeyCount();
					ColumnProperty[] keyColumnProperties;

					keyColumnProperties = new ColumnProperty[key_count];

					for(int i = 0;i < key_count;i++) {
						keyColumnProperties[i] = (ColumnProperty)columnProperties.get(getKey(i));
					}

					mKeyColumnProperties = keyColumnProperties;
				}
			}
		}
		return mKeyColumnProperties;
	}

	/**
	 * Get the number of primary keys defined.
	 *
	 * @return the number of primary key properties/columns
	 */
	public int getKeyCount() {
		return mKeyCount;
	}

	String mSelectKeySelector;

	/**
	 * Get the "selecrt" keyselect string represented by all of the currently
	 * defined keys.
	 *
	 * @return the key selector to be used to read records from the database
	 */
	String getSelectKeySelector() {
		// This is the form used after the select statement. Each column is qualified with its
		// table alias, for example "alias.COL_A=? AND alias.COL_B=?" for two keys.
		if(mSelectKeySelector == null) {
			synchronized(this) {
				if(mSelectKeySelector == null) {
					StringBuffer sb = new StringBuffer();
					ColumnProperty columnProperties[] = getKeyColumnProperties();
					for(int i = 0;i < columnProperties.length;i++) {
						if(i != 0) sb.append(" AND ");
						ColumnProperty cp = columnProperties[i];
						sb.append(getTableAlias(cp.getTableName()));
						sb.append('.');
						sb.append(cp.getColumnName());
						sb.append("=?");
					}
					mSelectKeySelector = sb.toString();
				}
			}
		}
		return mSelectKeySelector;
	}

	String mKeySelector;

	/**
	 * Get the keyselect string represented by all of the currently defined
	 * keys.
	 *
	 * @return the key selector to be used to read records from the database
	 */
	String getKeySelector() {
		// This is the form used by UPDATE and DELETE, which name the bare table, so the columns
		// are not qualified, for example "COL_A=? AND COL_B=?".
		if(mKeySelector == null) {
			synchronized(this) {
				if(mKeySelector == null) {
					StringBuffer sb = new StringBuffer();
					ColumnProperty columnProperties[] = getKeyColumnProperties();
					for(int i = 0;i < columnProperties.length;i++) {
						if(i != 0) sb.append(" AND ");
						ColumnProperty cp = columnProperties[i];
						sb.append(cp.getColumnName());
						sb.append("=?");
					}
					mKeySelector = sb.toString();
				}
			}
		}
		return mKeySelector;
	}

	Dictionary mPropertyToColumnMap;
	/**
	 * Built once from the column properties and cached. Null column entries are skipped. If two
	 * columns share a property name, the later one replaces the earlier one.
	 */
	public Dictionary getPropertyToColumnMap() {
		if(mPropertyToColumnMap == null) {
			synchronized(this) {
				if(mPropertyToColumnMap == null) {
					Hashtable map = new Hashtable();

					int property_count = getColumnPropertyCount();
					for(int i = 0;i < property_count;i++) {
						ColumnProperty column = getColumnProperty(i);
						if(column == null) continue;
						map.put(column.getPropertyName(),column);
					}
					mPropertyToColumnMap = map;
				}
			}
		}
		return mPropertyToColumnMap;
	}

	/**
	 * Get an array of ColumnPropertys that match the selector.
	 *
	 * @param	selector a Dictionary of the selecting columns
	 * @return an array of ColumnProperties
	 * @throws SQLException naming the first selector property that has no mapped column
	 */
	ColumnProperty[] getSelectorProperties(Dictionary selector) throws SQLException {
		// The result follows the selector's key enumeration order. The caller must bind values in
		// this same order. The array is trimmed if the enumeration yields fewer keys than size()
		// reported.
		ColumnProperty[] columnProperties = new ColumnProperty[selector.size()];
		Enumeration e = selector.keys();
		int key_count = 0;
		while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			columnProperties[key_count] = getColumnFromProperty(key);
			if(columnProperties[key_count++] == null) throw new SQLException("Unknown property "+key+" for class "+getBeanClass());
		}
		if(key_count != columnProperties.length) {
			ColumnProperty[] cp = new ColumnProperty[key_count];
			System.arraycopy(columnProperties,0,cp,0,key_count);
			columnProperties = cp;
		}
		return columnProperties;
	}

	/**
	 * Get the where clause for a selector.
	 *
	 * @param	columnProperties an array of ColumnProperty selectors to
	 *			use to build a WHERE clause
	 * @param	use_and control whether to use AND or OR for selectors
	 * @param	include_table control whether columns are qualified with
	 *			their table alias
	 * @return	a query string with a where clause with the question mark
	 *			markers for the arguments
	 */
	private String getSelectorWhereClause(ColumnProperty[] columnProperties,boolean use_and,boolean include_table) {
		// An empty selector gives an empty string, so the statement is left with no WHERE clause
		// and matches every row.
		if(columnProperties.length == 0) return "";

		StringBuffer bf = new StringBuffer();
		bf.append(" WHERE ");
		for(int i = 0;i < columnProperties.length;i++) {
			if(i != 0) bf.append(use_and ? " AND " : " OR ");
			if(include_table) {
				bf.append(getTableAlias(columnProperties[i].getTableName()));
				bf.append('.');
			}
			bf.append(columnProperties[i].getColumnName());
			bf.append("=?");
		}

		return bf.toString();
	}
	String getSelectSelectorWhereClause(ColumnProperty[] columnProperties,boolean use_and) {
		return getSelectorWhereClause(columnProperties,use_and,true);
	}
	String getSelectorWhereClause(ColumnProperty[] columnProperties,boolean use_and) {
		return getSelectorWhereClause(columnProperties,use_and,false);
	}

	/**
	 * Insert either a single record or an array of records from a single Bean
	 * or a single array
	 *
	 * @param	beans an Array of or a single Bean to use to get values for
	 *				the insertion
	 * @param	c the Connection to use to access the table
	 * @return the number of records inserted
	 */
	public int insert(Object beans,Connection c) throws SQLException {
		// A non-array argument, including null, is wrapped as a one-element array.
		if(beans != null && beans.getClass().isArray())
			return insert((Object[])beans,c);

		Object beans_array[] = new Object[1];
		beans_array[0] = beans;
		return insert(beans_array,c);
	}

	/**
	 * Insert either a single record or an array of records from a single Bean
	 * or a single array with a column selector
	 *
	 * @param	beans an Array of or a single Bean to use to get values for
	 *				the insertion
	 * @param	columns an array of Strings that is the properties of the
	 *				Beans to use to insert
	 * @param	c the Connection to use to access the table
	 * @return the number of records inserted
	 */
	public int insert(Object beans,String[] columns,Connection c) throws SQLException {
		if(beans != null && beans.getClass().isArray())
			return insert((Object[])beans,columns,c);

		Object beans_array[] = new Object[1];
		beans_array[0] = beans;
		return insert(beans_array,columns,c);
	}

	/**
	 * Insert a single record from the values of a Dictionary.
	 *
	 * @param	dictionary a Dictionary of values to insert
	 * @param	c the Connection object to use to access the database
	 */
	public int insert(Dictionary dictionary,Connection c) throws SQLException {
		// The column list, the value list and the binding all walk the same columnProperties
		// array, so markers and values line up in enumeration order. An empty dictionary yields
		// empty column and value lists.
		StringBuffer q = new StringBuffer();

		q.append("INSERT INTO ");
		q.append(this.getTableName());

		ColumnProperty columnProperties[] = new ColumnProperty[dictionary.size()];

		int cnt = 0;
		Enumeration e = dictionary.keys();
		while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			columnProperties[cnt] = getColumnFromProperty(key);
			// An unknown property or a read-only column without insert SQL fails the whole insert
			// before anything is sent.
			if(columnProperties[cnt] == null) throw new SQLException("Unknown property "+key+" for class "+getBeanClass());

			/* Check for read-only columns */
			if(
				columnProperties[cnt].isReadOnly() &&
				columnProperties[cnt].getInsertSQL() == null
			) throw new SQLException("Column "+columnProperties[cnt].getColumnName()+" for class "+getBeanClass()+" is marked read-only");

			cnt++;
		}

		q.append(" (");

		cnt = 0;
		for(int i = 0;i < columnProperties.length;i++) {
			ColumnProperty column = columnProperties[i];
			if(column.isReadOnly() && column.getInsertSQL() == null)
				continue;
			if(cnt > 0) q.append(',');
			cnt++;
			q.append(column.getColumnName());
		}
		q.append(") VALUES (");

		cnt = 0;
		for(int i = 0;i < columnProperties.length;i++) {
			ColumnProperty column = columnProperties[i];
			if(column.isReadOnly() && column.getInsertSQL() == null)
				continue;
			if(cnt > 0) q.append(',');
			cnt++;
			if(column.getInsertSQL() == null)
				q.append('?');
			else
				q.append(column.getInsertSQL());
		}
		q.append(')');

		q.toString();

		PreparedStatement p = null;
		try {
			p = c.prepareStatement(q.toString());
			int pos = 1;
			for(int i = 0;i < columnProperties.length;i++) {
				ColumnProperty column = columnProperties[i];
				// Columns whose insert SQL was written into the statement have no marker, so they
				// take no value and do not advance pos.
				if(column.isReadOnly() || column.getInsertSQL() != null)
					continue;

				String key = column.getPropertyName();
				Object bean = dictionary.get(key);
				PreparedStatementPutter.setObject(
					p,
					pos++,
					bean,
					column.isJDBCTypeKnown(),
					column.getJDBCType()
				);
			}
			return p.executeUpdate();
		} finally {
			if(p != null) p.close();
		}
	}

	/**
	 * Insert records from an array of beans into the database.
	 *
	 * Read-only columns without insert SQL are skipped.
	 *
	 * @param	beans an array of the beans to insert
	 * @param	c the Connection object to use to access the database
	 */
	public int insert(Object beans[],Connection c) throws SQLException {
		/*
			Straight insert, use the stored statement to do inserts and have
			each get stuffed with values from the object that's passed.
		*/

		PreparedStatement p = null;
		// The skip test below must match getInsertStatement. A column gets a value only when the
		// statement has a "?" for it. Otherwise the markers shift and values land in the wrong
		// columns.
		try {
			int cnt = 0;
			p = c.prepareStatement(getInsertStatement());
			for(int i = 0;i < beans.length;i++) {
				int cnt_properties = getColumnPropertyCount();
				int pos = 1;
				for(int j = 0;j < cnt_properties;j++) {
					ColumnProperty columnProperty = getColumnProperty(j);
					if(
						columnProperty == null ||
						columnProperty.isReadOnly() ||
						columnProperty.getInsertSQL() != null
					) continue;

					// Values are read from each bean. Parameters are cleared after each row so
					// that no value carries over to the next bean.
					Object val = columnProperty.readPropertyValue(beans[i]);
					PreparedStatementPutter.setObject(
						p,
						pos++,
						val,
						columnProperty.isJDBCTypeKnown(),
						columnProperty.getJDBCType()
					);
				}

				/* Do the inserts */
				cnt += p.executeUpdate();

				p.clearParameters();
			}
			return cnt;
		} finally {
			if(p != null) p.close();
		}
	}

	/**
	 * Insert records from an array of beans into the database.
	 *
	 * @param	beans an array of the beans to insert
	 * @param	property_names a list of properties to use for the insert
	 * @param	c the Connection object to use to access the database
	 */
	public int insert(Object beans[],String[] property_names,Connection c) throws SQLException {
		StringBuffer q = new StringBuffer();

		q.append("INSERT INTO ");
		q.append(this.getTableName());

		// The order of property_names sets both the column order and the binding order.
		ColumnProperty columnProperties[] = new ColumnProperty[property_names.length];

		for(int i = 0;i < property_names.length;i++) {
			String key = property_names[i];
			columnProperties[i] = getColumnFromProperty(key);
			if(columnProperties[i] == null) throw new SQLException("Unknown property "+key+" for class "+getBeanClass());

			/* Check for read-only columns */
			if(
				columnProperties[i].isReadOnly() &&
				columnProperties[i].getInsertSQL() == null
			) throw new SQLException("Column "+columnProperties[i].getColumnName()+" for class "+getBeanClass()+" is marked read-only");

		}

		q.append(" (");

		int cnt = 0;
		for(int i = 0;i < columnProperties.length;i++) {
			ColumnProperty column = columnProperties[i];
			if(column.isReadOnly() && column.getInsertSQL() == null)
				continue;
			if(cnt > 0) q.append(',');
			cnt++;
			q.append(column.getColumnName());
		}
		q.append(") VALUES (");

		cnt = 0;
		for(int i = 0;i < columnProperties.length;i++) {
			ColumnProperty column = columnProperties[i];
			if(column.isReadOnly() && column.getInsertSQL() == null)
				continue;
			if(cnt > 0) q.append(',');
			cnt++;
			if(column.getInsertSQL() == null)
				q.append('?');
			else
				q.append(column.getInsertSQL());
		}
		q.append(')');

		String q_str = q.toString();

		PreparedStatement p = null;
		try {
			int count = 0;
			p = c.prepareStatement(q_str);
			for(int i = 0;i < beans.length;i++) {
				int cnt_properties = columnProperties.length;
				int pos = 1;
				for(int j = 0;j < cnt_properties;j++) {
					ColumnProperty columnProperty = columnProperties[j];
					// The read-only check above leaves only read-only columns that have insert
					// SQL. Those, and writable columns with insert SQL, get no marker and are
					// skipped here.
					if(
						columnProperty.isReadOnly() ||
						columnProperty.getInsertSQL() != null
					) continue;

					Object val = columnProperty.readPropertyValue(beans[i]);
					PreparedStatementPutter.setObject(
						p,
						pos++,
						val,
						columnProperty.isJDBCTypeKnown(),
						columnProperty.getJDBCType()
					);
				}

				/* Do the inserts */
				count += p.executeUpdate();

				p.clearParameters();
			}
			return count;
		} finally {
			if(p != null) p.close();
		}
	}

	/**
	 * Retrieve a single bean by key, or an array of beans if an array is
	 * passed.
	 *
	 * If there is no matching record for a single bean, the return value
	 * will be null.
	 *
	 * @param	beans an array of the beans or a single bean to retrieve
	 *			using the key
	 * @param	c the Connection object to use to access the table
	 * @return the bean or beans requested
	 */
	public Object select(Object beans,Connection c) throws SQLException {
		// A single bean returns its match or null. A one-element array always comes back, so the
		// else branch is reached only on an empty result.
		if(beans != null && beans.getClass().isArray())
			return select((Object[])beans,c);

		Object beans_array[] = new Object[1];
		beans_array[0] = beans;
		Object rets[] = select(beans_array,c);
		if(rets.length > 0) return rets[0];
		else return null;
	}

	/**
	 * Retrieve all records in this table.
	 *
	 * Be careful out there!
	 *
	 * @param	c the Connection object to use to access the table
	 */
	public Object[] select(Connection c) throws SQLException {
		// A plain Statement is used because there are no markers to bind.
		StringBuffer q = new StringBuffer(getSelectStatement());

		Statement s = null;
		try {
			s = c.createStatement();
			ResultSet r = s.executeQuery(q.toString());
			return processResultSet(r);
		} finally {
			if(s != null) s.close();
		}
	}

	/**
	 * Retrieve beans matching the values of a Dictionary.
	 *
	 * An empty selector with an AND join returns no beans.
	 *
	 * @param	selector the Dictionary of values to select by
	 * @param	all control whether this is an AND (true) or OR (false) join
	 * @param	c the Connection object to use to access the table
	 * @return	an array of the beans selected
	 */
	public Object[] select(Dictionary selector,boolean all,Connection c) throws SQLException {
		StringBuffer q = new StringBuffer(getSelectStatement());

		ColumnProperty columnProperties[] = getSelectorProperties(selector);
		// An empty AND selector returns an empty array without querying. An empty OR selector gets
		// no WHERE clause and returns every row.
		if(columnProperties.length == 0 && all) {
			return new Object[0];
		}
		q.append(getSelectSelectorWhereClause(columnProperties,all));

		PreparedStatement p = null;
		try {
			p = c.prepareStatement(q.toString());
			setSelectedStatementValues(columnProperties,p,selector,1);
			ResultSet r = p.executeQuery();
			return processResultSet(r);
		} finally {
			if(p != null) p.close();
		}
	}

	/**
	 * Retrieve an array of beans using various beans request by key.
	 *
	 * Note that if the class has no selection keys defined this fails.
	 * Also, for any bean in the array that doesn't match null is returned.
	 *
	 * @param	beans an array of the beans to retrieve using the key
	 * @param	c the Connection object to use to access the table
	 */
	public Object[] select(Object beans[],Connection c) throws SQLException {
		// The beans passed in serve as key holders, and the array is filled in place. Each entry
		// is replaced by the bean built from the first matching row, or by null when nothing
		// matches. The same array is returned.
		if(getKeyCount() == 0)
			throw new SQLException("No primary keys defined for class "+getBeanClass());

		StringBuffer q = new StringBuffer(getSelectStatement());
		q.append(" WHERE ");
		q.append(getSelectKeySelector());

		PreparedStatement p = null;
		try {
			p = c.prepareStatement(q.toString());

			for(int i = 0;i < beans.length;i++) {
				setKeySelectorValues(p,1,beans[i]);

				/* Do the selects */
				ResultSet r = p.executeQuery();
				if(r.next()) {
					beans[i] = processResultSetRow(r,beans[i]);
				} else beans[i] = null;
			}

			return beans;
		} finally {
			if(p != null) p.close();
		}
	}

	/**
	 * Prepare a prepared statement to receive the key values that were
	 * selected for the bean identified.
	 *
	 * @param	p the PreparedStatement that the selection for this table
	 *			have taken place already
	 * @param	base_count the index of the first marker to fill in
	 * @param	bean the Bean that we need to pull values from
	 */
	void setKeySelectorValues(PreparedStatement p,int base_count,Object bean) throws SQLException {
		// Key values are bound in key order starting at base_count. For example, with base_count 4
		// and two keys, the markers used are 4 and 5.
		ColumnProperty[] keyColumnProperties = getKeyColumnProperties();
		for(int j = 0;j < keyColumnProperties.length;j++) {
			ColumnProperty keyColumnProperty = keyColumnProperties[j];
			Object keyValue = keyColumnProperty.readPropertyValue(bean);
			PreparedStatementPutter.setObject(
				p,
				base_count++,
				keyValue,
				keyColumnProperty.isJDBCTypeKnown(),
				keyColumnProperty.getJDBCType()
			);
		}
	}

	/**
	 * Prepare a prepared statement to receive the values that define how
	 * to select a record(s).
	 *
	 * @param	selector the array of ColumnProperties that are a selector
	 * @param	p the PreparedStatement that needs the selector values
	 * @param	selector_values the values to select by, keyed by property
	 * @param	base_count the index of the first marker to fill in
	 */
	void setSelectedStatementValues(ColumnProperty[] selector,PreparedStatement p,Dictionary selector_values,int base_count) throws SQLException {
		// Marker j+base_count takes the selector value for column j. This depends on selector
		// being in the same order as the WHERE clause built from it.
		for(int j = 0;j < selector.length;j++) {
			ColumnProperty selectorProperty = selector[j];
			PreparedStatementPutter.setObject(
				p,
				j+base_count,
				selector_values.get(selectorProperty.getPropertyName()),
				selectorProperty.isJDBCTypeKnown(),
				selectorProperty.getJDBCType()
			);
		}
	}

	/**
	 * Update records for the beans passed.
	 *
	 * @param	beans an array of the beans to update or a single bean
	 * @param	c the Connection object to use to access the database
	 */
	public int update(Object beans,Connection c) throws SQLException {
		// A non-array argument, including null, is wrapped as a one-element array.
		if(beans != null && beans.getClass().isArray())
			return update((Object[])beans,c);

		Object beans_array[] = new Object[1];
		beans_array[0] = beans;
		return update(beans_array,c);
	}

	/**
	 * Update records for the beans passed for a particular set of properties.
	 *
	 * @param	beans an array of the beans to update or a single bean
	 * @param	property_names a list of properties to use for the update
	 * @param	c the Connection object to use to access the database
	 */
	public int update(Object beans,String[] property_names,Connection c) throws SQLException {
		// A non-array argument, including null, is wrapped as a one-element array.
		if(beans != null && beans.getClass().isArray())
			return update((Object[])beans,property_names,c);

		Object beans_array[] = new Object[1];
		beans_array[0] = beans;
		return update(beans_array,property_names,c);
	}

	/**
	 * Update records using values from the Dictionary object.
	 * Records are selected using the selector paramter. All records
	 * matching the selector paramter are updated.
	 *
	 * @param	selector the selecing parameters in a Dictionary
	 * @param	all control whether this is an AND (true) or OR (false) join
	 * @param	record the values to set, keyed by property
	 * @param	conn Connection to use for this function
	 */
	public int update(Dictionary selector,boolean all,Dictionary record,Connection conn) throws SQLException {
		/*
		**	UPDATE tablename SET a = ?,b = ?,... WHERE xxx = ? AND xxx = ? AND ...
		*/

		StringBuffer q = new StringBuffer();
		q.append("UPDATE ");
		q.append(getTableName());
		q.append(" SET ");

		// The SET markers come before the WHERE markers, so the record values are bound first and
		// the selector values start at the next free position.
		ColumnProperty columnProperties[] = new ColumnProperty[record.size()];
		int cnt = 0;
		Enumeration e = record.keys();
		while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			columnProperties[cnt] = getColumnFromProperty(key);
			// An unknown property, or a read-only column without update SQL, fails the whole
			// update before anything is sent.
			if(columnProperties[cnt] == null) throw new SQLException("Unknown property "+key+" for class "+getBeanClass());

			/* Check for read-only columns */
			if(
				columnProperties[cnt].isReadOnly() &&
				columnProperties[cnt].getUpdateSQL() == null
			) throw new SQLException("Column "+columnProperties[cnt].getColumnName()+" for class "+getBeanClass()+" is marked read-only");

			cnt++;
		}

		cnt = 0;
		for(int i = 0;i < columnProperties.length;i++) {
			ColumnProperty column = columnProperties[i];
			if(column.isReadOnly() && column.getUpdateSQL() == null)
				continue;
			if(cnt > 0) q.append(',');
			cnt++;
			q.append(column.getColumnName());
			q.append('=');
			if(column.getUpdateSQL() == null)
				q.append('?');
			else
				q.append(column.getUpdateSQL());
		}

		ColumnProperty selectorProperties[] = getSelectorProperties(selector);
		// An empty AND selector updates nothing and returns 0. An empty OR selector gets no WHERE
		// clause and updates every row.
		if(selectorProperties.length == 0 && all) return 0;
		q.append(getSelectorWhereClause(selectorProperties,all));

		PreparedStatement p = null;
		try {
			p = conn.prepareStatement(q.toString());
			int pos = 1;

			for(int i = 0;i < columnProperties.length;i++) {
				ColumnProperty column = columnProperties[i];
				// Columns with update SQL have that text in SET instead of a marker, so they take
				// no value here.
				if(
					column == null ||
					column.isReadOnly() ||
					column.getUpdateSQL() != null
				) continue;

				String key = column.getPropertyName();
				Object bean = record.get(key);
				PreparedStatementPutter.setObject(
					p,
					pos++,
					bean,
					column.isJDBCTypeKnown(),
					column.getJDBCType()
				);
			}
			// pos now points one past the last SET marker. For example, with two bound SET values,
			// the selector starts at marker 3.
			setSelectedStatementValues(selectorProperties,p,selector,pos);

			int count = p.executeUpdate();
			return count;
		} finally {
			if(p != null) p.close();
		}
	}

	/**
	 * Update records for the beans passed for all properties.
	 *
	 * Note that if the class has no selection keys defined this fails.
	 *
	 * @param	beans an array of the beans to update
	 * @param	c the Connection object to use to access the database
	 */
	public int update(Object beans[],Connection c) throws SQLException {
		// Without keys no WHERE clause could be built, and the statement would update the whole
		// table.
		if(getKeyCount() == 0)
			throw new SQLException("No primary keys defined for class "+getBeanClass());

		StringBuffer q = new StringBuffer();

		q.append("UPDATE ");
		q.append(getTableName());
		q.append(" SET ");

		int cnt = 0;
		for(int j = 0;j < getColumnPropertyCount();j++) {
			ColumnProperty pc = getColumnProperty(j);
			// This reads as pc == null || (read-only && no update SQL), because && binds tighter
			// than ||. Read-only columns that have update SQL stay in SET with their SQL text.
			if(
				pc == null ||
				pc.isReadOnly() &&
				pc.getUpdateSQL() == null
			) continue;
			if(cnt > 0) q.append(',');
			q.append(pc.getColumnName());
			q.append("=");
			if(pc.getUpdateSQL() == null)
				q.append("?");
			else
				q.append(pc.getUpdateSQL());
			cnt++;
		}

		q.append(" WHERE ");
		q.append(getKeySelector());

		PreparedStatement p = null;
		try {
			p = c.prepareStatement(q.toString());

			int count = 0;

			// For each bean, the SET values fill markers 1..n and the key values follow at n+1.
			// For example, with three bound columns and two keys, the keys go to markers 4 and 5.
			// The skip test below must match the SET list built above.
			for(int i = 0;i < beans.length;i++) {
				int pos = 1;
				for(int j = 0;j < getColumnPropertyCount();j++) {
					ColumnProperty columnProperty = getColumnProperty(j);
					if(
						columnProperty == null ||
						columnProperty.isReadOnly() ||
						columnProperty.getUpdateSQL() != null
					) continue;

					Object val = columnProperty.readPropertyValue(beans[i]);
					PreparedStatementPutter.setObject(
						p,
						pos++,
						val,
						columnProperty.isJDBCTypeKnown(),
						columnProperty.getJDBCType()
					);
				}
				// The key values come last because the WHERE clause follows SET.
				setKeySelectorValues(p,pos,beans[i]);

				/* Do the updates */
				count += p.executeUpdate();

				// Parameters are cleared so that no value from this bean carries over to the next
				// one.
				p.clearParameters();
			}

			return count;
		} finally {
			if(p != null) p.close();
		}
	}

	/**
	 * Update records for the beans passed for a particular set of properties.
	 *
	 * @param	beans an array of the beans to update
	 * @param	property_names a list of properties to use for the update
	 * @param	c the Connection object to use to access the database
	 */
	public int update(Object beans[],String[] property_names,Connection c) throws SQLException {
		if(getKeyCount() == 0)
			throw new SQLException("No primary keys defined for class "+getBeanClass());

		StringBuffer q = new StringBuffer();

		q.append("UPDATE ");
		q.append(getTableName());
		q.append(" SET ");

		// The order of property_names sets both the SET column order and the binding order.
		ColumnProperty columnProperties[] = new ColumnProperty[property_names.length];

		for(int i = 0;i < property_names.length;i++) {
			String key = property_names[i];
			columnProperties[i] = getColumnFromProperty(key);
			if(columnProperties[i] == null) throw new SQLException("Unknown property "+key+" for class "+getBeanClass());

			/* Check for read-only columns */
			if(
				columnProperties[i].isReadOnly() &&
				columnProperties[i].getUpdateSQL() == null
			) throw new SQLException("Column "+columnProperties[i].getColumnName()+" for class "+getBeanClass()+" is marked read-only");

		}

		int cnt = 0;
		for(int j = 0;j < columnProperties.length;j++) {
			ColumnProperty pc = columnProperties[j];
			if(
				pc.isReadOnly() && pc.getUpdateSQL() == null
			) continue;
			if(cnt > 0) q.append(',');
			q.append(pc.getColumnName());
			q.append('=');
			if(pc.getUpdateSQL() == null)
				q.append('?');
			else
				q.append(pc.getUpdateSQL());
			cnt++;
		}

		q.append(" WHERE ");
		q.append(getKeySelector());

		PreparedStatement p = null;
		try {
			p = c.prepareStatement(q.toString());

			int count = 0;

			for(int i = 0;i < beans.length;i++) {
				int pos = 1;
				for(int j = 0;j < columnProperties.length;j++) {
					ColumnProperty columnProperty = columnProperties[j];
					if(
						columnProperty == null ||
						columnProperty.isReadOnly() ||
						columnProperty.getUpdateSQL() != null
					) continue;

					Object val = columnProperty.readPropertyValue(beans[i]);
					PreparedStatementPutter.setObject(
						p,
						pos++,
						val,
						columnProperty.isJDBCTypeKnown(),
						columnProperty.getJDBCType()
					);
				}
				// The key values follow the SET values, starting right after the last bound SET
				// marker.
				setKeySelectorValues(p,pos,beans[i]);

				/* Do the updates */
				count += p.executeUpdate();

				p.clearParameters();
			}

			return count;
		} finally {
			if(p != null) p.close();
		}
	}
}
