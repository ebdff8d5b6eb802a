package neo.xredsys.services.fossil;

/**
 * A property of a bean that is mapped to a column of a database table.
 *
 */
public class ColumnProperty extends Property {

    /**
     * The Class-Id or revision of this class.
     *
     */
    public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/ColumnProperty.java#1 $";

    String mTableName;
    String mColumnName;

    boolean mReadOnly;
    String mInsertSQL;
    String mUpdateSQL;

    // @see java.sql.Types
    boolean mJDBCTypeKnown = false;
    /**
     * Stays 0 unless the eight-argument constructor ran. 0 equals Types.NULL, so check
     * isJDBCTypeKnown before trusting it.
     */
    int mJDBCType;

    /**
     * The full column name is just the concatenation of
     * <code>mTableName + '.' + mColumnName</code>, but it's calculated and
     * retrieved several times - so it seems reasonable to cache it.
     */
    String mFullColumnName;

    public ColumnProperty(Class beanClass, String name, String tableName, String columnName) {
        // Defaults to writable. Insert and update SQL stay null, and the JDBC type stays unknown.
        this(beanClass, name, tableName, columnName, false);
    }

    public ColumnProperty(Class beanClass, String name, String tableName, String columnName, boolean readOnly) {
        super(beanClass, name);
        mTableName = tableName;
        mColumnName = columnName;
        mReadOnly = readOnly;
    }

    public ColumnProperty(Class beanClass, String name, String tableName, String columnName, boolean readOnly, String insertSQL, String updateSQL, int jdbcType) {
        super(beanClass, name);
        mTableName = tableName;
        mColumnName = columnName;
        mReadOnly = readOnly;
        mInsertSQL = insertSQL;
        mUpdateSQL = updateSQL;
        mJDBCType = jdbcType;
        mJDBCTypeKnown = true;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public String getFullColumnName() {
        // Computed at most once per instance under the instance lock, e.g. "article" and "title"
        // give "article.title".
        if (mFullColumnName == null) {
            synchronized (this) { // rare and fast - don't use another object
                if (mFullColumnName == null) {
                    mFullColumnName = getTableName() + '.' + getColumnName();
                }
            }
        }
        return mFullColumnName;
    }

    public String getInsertSQL() {
        return mInsertSQL;
    }

    public int getJDBCType() {
        return mJDBCType;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getUpdateSQL() {
        return mUpdateSQL;
    }

    public boolean isJDBCTypeKnown() {
        return mJDBCTypeKnown;
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }
}
