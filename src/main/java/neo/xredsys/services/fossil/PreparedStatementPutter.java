package neo.xredsys.services.fossil;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Binds a bean property value to a marker of a PreparedStatement with the
 * setter that fits the value's Java type.
 *
 */
public class PreparedStatementPutter {

    /**
     * Sets marker <code>index</code> of <code>p</code> to <code>value</code>.
     * A known JDBC type is handed to the driver as it is; otherwise the type
     * follows from the value. A null value without a known type is bound as
     * Types.NULL, so the database takes the column's type.
     *
     * @param	p the statement
     * @param	index the marker, starting at 1
     * @param	value the value, or null
     * @param	jdbcTypeKnown whether jdbcType is to be used
     * @param	jdbcType the java.sql.Types code of the column
     */
    public static void setObject(PreparedStatement p, int index, Object value, boolean jdbcTypeKnown, int jdbcType) throws SQLException {
        if (value == null) {
            p.setNull(index, jdbcTypeKnown ? jdbcType : Types.NULL);
        } else if (jdbcTypeKnown) {
            p.setObject(index, value, jdbcType);
        } else if (value instanceof String) {
            p.setString(index, (String)value);
        } else if (value instanceof Integer) {
            p.setInt(index, ((Integer)value).intValue());
        } else if (value instanceof BigDecimal) {
            p.setBigDecimal(index, (BigDecimal)value);
        } else if (value instanceof Timestamp) {
            p.setTimestamp(index, (Timestamp)value);
        } else if (value instanceof java.sql.Date) {
            p.setDate(index, (java.sql.Date)value);
        } else if (value instanceof Time) {
            p.setTime(index, (Time)value);
        } else if (value instanceof java.util.Date) {
            p.setTimestamp(index, new Timestamp(((java.util.Date)value).getTime()));
        } else if (value instanceof Boolean) {
            p.setBoolean(index, ((Boolean)value).booleanValue());
        } else if (value instanceof Long) {
            p.setLong(index, ((Long)value).longValue());
        } else if (value instanceof Short) {
            p.setShort(index, ((Short)value).shortValue());
        } else if (value instanceof Byte) {
            p.setByte(index, ((Byte)value).byteValue());
        } else if (value instanceof Double) {
            p.setDouble(index, ((Double)value).doubleValue());
        } else if (value instanceof Float) {
            p.setFloat(index, ((Float)value).floatValue());
        } else if (value instanceof byte[]) {
            p.setBytes(index, (byte[])value);
        } else if (value instanceof Character) {
            p.setString(index, value.toString());
        } else {
            p.setObject(index, value);
        }
    }
}
