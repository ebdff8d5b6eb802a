package neo.xredsys.services.fossil;

import java.sql.SQLException;
import java.sql.Types;

/**
 * A simple container class corresponding to each column to be generated. Currently includes information related solely to SQL, but could in the future
 * provide for other ColumnProperty parameters, like presentation strings.
 * 
 */
public class ColumnDeclaration {

    /**
     * The Class-Id or revision of this class.
     * 
     */
    public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/ColumnDeclaration.java#1 $";

    String mName;

    /**
     * From {@link java.sql.Types}
     */
    int mType;

    int mSize;

    /**
     * mSizeDeclared separates "no size" from an explicit size, since mSize alone defaults to 0.
     */
    boolean mSizeDeclared;

    boolean mNull;

    boolean mNotNull;

    boolean mUnique;

    boolean mPrimaryKey;

    /**
     * Additional clauses are provided to support obscure database-specific options, which can't be expressed in a generic way. For instance, this could be
     * used by informix to make a column an index that excludes nulls. The syntax would be <code>WITH ( null = exclude )</code>
     */
    String mAdditionalConstraints;

    /**
     * Without a size no "(n)" is emitted, and all flags start false.
     */
    public ColumnDeclaration(String name, int type) {
        mName = name;
        mType = type;
    }

    public ColumnDeclaration(String name, int type, int size) {
        this(name, type);
        withSize(size);
    }

    public String getAdditionalConstraints() {
        return mAdditionalConstraints;
    }

    /**
     * Builds one column clause for CREATE TABLE in a fixed order: name, type, size, NULL, NOT
     * NULL, UNIQUE, PRIMARY KEY, extra constraints. For example, ("id",
     * Types.INTEGER).withNotNull().withPrimaryKey() gives "id INTEGER NOT NULL PRIMARY KEY" when
     * the map names the type INTEGER.
     */
    String getDeclaration(TypeInfoMap typeInfoMap) throws SQLException {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getName());
        buffer.append(' ');

        TypeInfo typeInfo = typeInfoMap.getTypeInfo(getType());
        String productName = typeInfoMap.getDatabaseProductName();

        // The type name comes from the database's type info, not from getJDBCTypeName, so an
        // unmapped type fails the whole declaration.
        if (typeInfo == null) {
            throw new SQLException("No database type corresponding to JDBC type " + getJDBCTypeName(getType()));
        }
        buffer.append(typeInfo.getTYPE_NAME());

        // Once withSize was called, a size of 0 is still emitted as "(0)".
        if (isSizeDeclared()) {
            buffer.append('(');
            buffer.append(getSize());
            buffer.append(')');
        }

        // The product check is a case-insensitive substring match, so any product name containing
        // "informix" loses the NULL clause.
        productName = productName.toLowerCase();

        //
        // Informix cannot handle a 'null' clause in CREATE, so it is
        // left out there
        //

        // TODO Move this hack into Informix driver
        if ((productName.indexOf("informix") == -1) && isNull()) {
            buffer.append(" NULL");
        }

        if (isNotNull()) {
            buffer.append(" NOT NULL");
        }

        if (isUnique()) {
            buffer.append(" UNIQUE");
        }

        if (isPrimaryKey()) {
            buffer.append(" PRIMARY KEY");
        }

        String constraints = getAdditionalConstraints();
        if (constraints != null) {
            buffer.append(' ');
            buffer.append(constraints);
        }

        return buffer.toString();
    }

    /**
     * Converts from a JDBC Type code (from {@link java.sql.Types}) into a String describing the Type.
     * 
     * Note that although returning the String "unknown" isn't best practice, the Exceptions caused by trying to figure this out would cause more code to be
     * meaninglessly troubled.
     * 
     * @param jdbcType a result of {@link java.sql.ResultSetMetaData#getColumnType(int)}
     * @return the name of the type
     */
    public static String getJDBCTypeName(int jdbcType) {
        // Types missing from the switch, such as CLOB or BLOB, yield "unknown".
        switch (jdbcType) {
        case Types.BIT:
            return "BIT";
        case Types.TINYINT:
            return "TINYINT";
        case Types.BIGINT:
            return "BIGINT";
        case Types.LONGVARBINARY:
            return "LONGVARBINARY";
        case Types.VARBINARY:
            return "VARBINARY";
        case Types.BINARY:
            return "BINARY";
        case Types.LONGVARCHAR:
            return "LONGVARCHAR";
        case Types.CHAR:
            return "CHAR";
        case Types.NUMERIC:
            return "NUMERIC";
        case Types.DECIMAL:
            return "DECIMAL";
        case Types.INTEGER:
            return "INTEGER";
        case Types.SMALLINT:
            return "SMALLINT";
        case Types.FLOAT:
            return "FLOAT";
        case Types.REAL:
            return "REAL";
        case Types.DOUBLE:
            return "DOUBLE";
        case Types.VARCHAR:
            return "VARCHAR";
        case Types.DATE:
            return "DATE";
        case Types.TIME:
            return "TIME";
        case Types.TIMESTAMP:
            return "TIMESTAMP";
        default:
            return "unknown";
        }
    }

    public String getName() {
        return mName;
    }

    public int getSize() {
        return mSize;
    }

    public int getType() {
        return mType;
    }

    public boolean isNotNull() {
        return mNotNull;
    }

    public boolean isNull() {
        return mNull;
    }

    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    public boolean isSizeDeclared() {
        return mSizeDeclared;
    }

    public boolean isUnique() {
        return mUnique;
    }

    /**
     * Builder methods return this for chaining. Flags can only be set, never cleared.
     */
    public ColumnDeclaration withAdditionalConstraints(String constraints) {
        mAdditionalConstraints = constraints;
        return this;
    }

    public ColumnDeclaration withNotNull() {
        mNotNull = true;
        return this;
    }

    public ColumnDeclaration withNull() {
        mNull = true;
        return this;
    }

    public ColumnDeclaration withPrimaryKey() {
        mPrimaryKey = true;
        return this;
    }

    public ColumnDeclaration withSize(int size) {
        mSizeDeclared = true;
        mSize = size;
        return this;
    }

    public ColumnDeclaration withUnique() {
        mUnique = true;
        return this;
    }
}
