package neo.xredsys.services.fossil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Reads a column of a ResultSet with the getter that fits the Java type of
 * the bean property it is meant for.
 *
 */
public class ResultSetGetter {

    /**
     * Returns the value of column <code>index</code> of the current row as
     * an object of <code>type</code> (primitives as their wrappers). SQL NULL
     * gives null, also for primitive types.
     *
     * @param	r the result set, positioned on a row
     * @param	index the column, starting at 1
     * @param	type the property type
     */
    public static Object getObject(ResultSet r, int index, Class type) throws SQLException {
        Object value;
        if (type == String.class) {
            value = r.getString(index);
        } else if (type == Integer.TYPE || type == Integer.class) {
            value = Integer.valueOf(r.getInt(index));
        } else if (type == BigDecimal.class) {
            value = r.getBigDecimal(index);
        } else if (type == Timestamp.class || type == java.util.Date.class) {
            value = r.getTimestamp(index);
        } else if (type == java.sql.Date.class) {
            value = r.getDate(index);
        } else if (type == Time.class) {
            value = r.getTime(index);
        } else if (type == Boolean.TYPE || type == Boolean.class) {
            value = Boolean.valueOf(r.getBoolean(index));
        } else if (type == Long.TYPE || type == Long.class) {
            value = Long.valueOf(r.getLong(index));
        } else if (type == Short.TYPE || type == Short.class) {
            value = Short.valueOf(r.getShort(index));
        } else if (type == Byte.TYPE || type == Byte.class) {
            value = Byte.valueOf(r.getByte(index));
        } else if (type == Double.TYPE || type == Double.class) {
            value = Double.valueOf(r.getDouble(index));
        } else if (type == Float.TYPE || type == Float.class) {
            value = Float.valueOf(r.getFloat(index));
        } else if (type == byte[].class) {
            value = r.getBytes(index);
        } else {
            value = r.getObject(index);
        }
        return r.wasNull() ? null : value;
    }
}
