package neo.xredsys.services.fossil;

/**
 *
 * <P>A class that declares a set of column mappings, and creates objects
 *    from result sets.  The column mappings are broken into classes
 *    specific to table classes.</P>
 */

public class ResultSetProcessor extends PropertyList
{
public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/ResultSetProcessor.java#1 $";

    /**
     * <P>Process the result set.   The return type from this is either an
     *    array of records for a single class query, or an array of
     *    Object[] arrays for a multi-class query.
     *
     * @exception java.sql.SQLException
     *   If an error occurs processing the result set.
     */
    public Object[] processResultSet (java.sql.ResultSet resultSet)
        throws java.sql.SQLException
    {
        // Offset 0 with a negative limit reads every remaining row.
        return processResultSet (resultSet, 0, -1);
    }

    /**
     * <P>Process the result set.   The return type from this is either an
     *    array of records for a single class query, or an array of
     *    Object[] arrays for a multi-class query.    This method is overloaded
     *    to provide support for ranged queries.
     *
     * @param offset The number of leading records to skip.
     * @param limit The maximum number of records to process.  -1 means process all.
     *
     * @exception java.sql.SQLException
     *   If an error occurs processing the result set.
     */
    public Object[] processResultSet (java.sql.ResultSet resultSet, int offset, int limit)
        throws java.sql.SQLException
    {
        Object[] rows;
        int count;

        //Skip to the appropriate offset (i.e. allowing for simulated ranged queries)
        for (int i = 0; i < offset; i++)
        {
            // Skipping consumes rows from the cursor; a result set shorter than the offset yields
            // an empty array.
            if (! resultSet.next())
                return new Object[0];
        }

        //Now process the records
        int initialBufferLength = 16;
        // Grows by doubling from 16, e.g. the 17th row grows it to 32; at the end it is trimmed to
        // the row count.
        rows = new Object[initialBufferLength];
        count = 0;
        // The limit is tested before next(), so no row beyond the limit is consumed. A limit of 0
        // reads nothing.
        while (limit < 0 || count < limit)
        {
            if (! resultSet.next())
                break;

            if (count >= rows.length)
            {
                Object[] newArray = new Object[rows.length * 2];
                System.arraycopy (rows, 0, newArray, 0, count);
                rows = newArray;
            }

            Object result = processResultSetRow (resultSet);
            rows[count++] = result;
        }

        //At this point, we should have the rows.  Size the array to the number of rows.
        if (rows.length != count)
        {
            Object[] newArray = new Object[count];
            System.arraycopy (rows, 0, newArray, 0, count);
            rows = newArray;
        }
        return rows;
    }

    /**
     * <P>Processes a single row.
     *
     * @exception java.sql.SQLException
     *   If an error occurs processing the result set.
     */
    public Object processResultSetRow (java.sql.ResultSet resultSet)
        throws java.sql.SQLException
    {
        // One bean class yields one bean per row. Several yield an Object[] of beans ordered as
        // getBeanClasses, and no properties yields null per row.
        Class[] beanClasses = getBeanClasses();

        if (beanClasses == null || beanClasses.length < 1)
            return null;

        Object result;
        try
        {
            //Create the objects for this record
            if (beanClasses.length == 1)
            {
                // Each bean class needs an accessible no-argument constructor; a failure here
                // becomes SQLException.
                result = beanClasses[0].newInstance();
                result = processResultSetRow (resultSet, result);
            }
            else
            {
                Object[] row = new Object[beanClasses.length];
                for (int i = 0; i < beanClasses.length; i++)
                    row[i] = beanClasses[i].newInstance();
                result = processResultSetRow (resultSet, row);
            }
        }
        catch (InstantiationException e)
        {
            throw new java.sql.SQLException ("Unable to create object for result set element: " + e);
        }
        catch (IllegalAccessException e)
        {
            throw new java.sql.SQLException ("Unable to create object for result set element: " + e);
        }

        return result;
    }

    /**
     * <P>Fill a single bean with data.   This method is used for single-class
     *    queries.
     *
     * @exception java.sql.SQLException
     *   If an error occurs processing the result set.
     */
    public Object processResultSetRow (java.sql.ResultSet resultSet, Object bean)
        throws java.sql.SQLException
    {
        //For single class queries, just read the
        //columns into the property list.
        Property property;
        java.lang.Object value;

        int propertyCount = getPropertyCount();
        for (int i = 0; i < propertyCount; i++)
        {
            property = getProperty(i);
            if (property != null)
            {
                try
                {
                    // JDBC columns start at 1, so column i + 1 must hold property i. SQL NULL for
                    // a primitive property leaves the bean's default value instead of calling the
                    // setter.
                    value = ResultSetGetter.getObject(resultSet, i + 1, property.getPropertyType());

                    //Only set primitive property values if they come back non-null
                    if (value != null || ! property.isPrimitive())
                        property.writePropertyValue(bean, value);
                }
                catch (java.beans.IntrospectionException e)
                {
                    throw new java.sql.SQLException ("Unable to set value: " + e);
                }
            }
        }
        return bean;
    }

    /**
     * <P>Fill the array with data.  This method is typically used for
     *    multi-class queries.
     *
     * @exception java.sql.SQLException
     *   If an error occurs processing the result set.
     */
    public Object[] processResultSetRow (java.sql.ResultSet resultSet, Object[] beans)
        throws java.sql.SQLException
    {
        //For multi-class queries, we have to handle mapping each
        //response value into the correct record.
        Property property;
        java.lang.Object value;

        int propertyCount = getPropertyCount();
        // table[i] selects which bean in the row receives property i.
        int[] table = getPropertyToClassTable();

        for (int i = 0; i < propertyCount; i++)
        {
            property = getProperty(i);
            if (property != null)
            {
                try
                {
                    value = ResultSetGetter.getObject(resultSet, i + 1, property.getPropertyType());

                    //Only set primitive property values if they come back non-null
                    if (value != null || ! property.isPrimitive())
                        property.writePropertyValue(beans[table[i]], value);
                }
                catch (java.beans.IntrospectionException e)
                {
                    throw new java.sql.SQLException ("Unable to set value: " + e);
                }
            }
        }
        return beans;
    }
}
