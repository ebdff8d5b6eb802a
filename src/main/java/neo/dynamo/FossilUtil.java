package neo.dynamo;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;

/**
 * SQL helpers for hand-written statements over Fossil mappings.
 */
public class FossilUtil
{
  /**
   * Returns the column list of the fossil's select statement, e.g.
   * "Person.referenceID,Person.firstName", in property order, so a result set
   * of "SELECT " + getColumnString(c) + " FROM ..." can be read with
   * c.processResultSet. Columns are qualified with their table alias, which
   * is the table name when no alias is set.
   * @param pFossil the fossil
   * @return the comma separated columns
   */
  public static String getColumnString(Fossil pFossil)
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < pFossil.getColumnPropertyCount(); i++)
    {
      ColumnProperty property = pFossil.getColumnProperty(i);
      if (property != null)
      {
        if (buffer.length() > 0)
          buffer.append(',');
        buffer.append(pFossil.getTableAlias(property.getTableName()));
        buffer.append('.');
        buffer.append(property.getColumnName());
      }
    }
    return buffer.toString();
  }

  /**
   * Returns the java.sql.Types code for a property type, e.g. Types.INTEGER
   * for int, Types.OTHER for a type with no plain SQL counterpart.
   * @param pType the Java type
   * @return the SQL type
   */
  public static int lookupSqlType(Class pType)
  {
    if (pType == String.class) return Types.VARCHAR;
    if (pType == Integer.TYPE || pType == Integer.class) return Types.INTEGER;
    if (pType == BigDecimal.class) return Types.NUMERIC;
    if (pType == Timestamp.class || pType == java.util.Date.class) return Types.TIMESTAMP;
    if (pType == java.sql.Date.class) return Types.DATE;
    if (pType == Time.class) return Types.TIME;
    if (pType == Boolean.TYPE || pType == Boolean.class) return Types.BIT;
    if (pType == Long.TYPE || pType == Long.class) return Types.BIGINT;
    if (pType == Short.TYPE || pType == Short.class) return Types.SMALLINT;
    if (pType == Byte.TYPE || pType == Byte.class) return Types.TINYINT;
    if (pType == Double.TYPE || pType == Double.class) return Types.DOUBLE;
    if (pType == Float.TYPE || pType == Float.class) return Types.REAL;
    if (pType == byte[].class) return Types.VARBINARY;
    return Types.OTHER;
  }
}
