package neo.xredsys.services.fossil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * 
 * <P>The table declaration encapsulates the declaration of a database table.</P>
 */

public class TableDeclaration
{
    public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/TableDeclaration.java#1 $";

    /**
     * mColumns starts at 4 slots and doubles when full; only the first mColumnCount are used.
     */
    String mName;
    ColumnDeclaration[] mColumns;
    int mColumnCount;
    volatile Dictionary mColumnMap;

    /**
     * <P>Creates a table declaration using the specified table name.
     *
     */
     public TableDeclaration (String name)
     {
        mName = name;
        mColumns = new ColumnDeclaration[4];
     }

     /**
      * <P>Adds a column to the table.</P>
      *
      */
     public void addColumn (ColumnDeclaration declaration)
     {
        //Place the new column declaration in the table.
        //Resize the columns array if needed.
        if (mColumnCount >= mColumns.length)
        {
            ColumnDeclaration[] newColumns = new ColumnDeclaration[mColumns.length * 2];
            System.arraycopy (mColumns, 0, newColumns, 0, mColumns.length);
            mColumns = newColumns;
        }
        // Columns added after getColumn(String) has built its map are not found by name.
        mColumns [mColumnCount++] = declaration;
     }

     /**
      * <P>Creates the table in the database.
      *
      * @exception SQLException
      *     If the table cannot be created.
      */
     public void createTable (Connection con, TypeInfoMap typeMap)
        throws SQLException
     {
        // The statement text is built before any database work, so a failure there opens no
        // Statement.
        String statement = getCreateTableStatement(con, typeMap);

        //Create the table in the database.
        Statement cs = null;
        try
        {
            cs = con.createStatement();
            cs.executeUpdate (statement);
        }
        finally
        {
            // Closed in finally so a failed update still releases the statement; an exception from
            // close replaces the original one.
            if (cs != null) cs.close();
        }
     }

     /**
      * <P>Drops the table.
      *
      * @exception SQLException
      *     If the table cannot be dropped
      */
     public void dropTable (Connection con)
        throws SQLException
     {
        // The table name is inserted unquoted, exactly as given.
        StringBuffer statement = new StringBuffer();

        //Prepare the SQL statement
        statement.append ("DROP TABLE ").append (getName());

        //Prepare the statement.
        Statement st = null;

        //Execute the statement
        try
        {
            st = con.createStatement();
            st.executeUpdate (statement.toString());
        }
        finally
        {
            if (st != null) st.close();
        }
     }

     /**
      * <P>Get the specified column declaration.</P>
      */
    public ColumnDeclaration getColumn (int index)
     {
        return mColumns[index];
     }

     /**
      * <P>Gets the column descriptor for the specified column.</P>
      */
     public ColumnDeclaration getColumn (String name)
     {
        if (mColumnMap == null)
        {
            synchronized (this)
            {
                if (mColumnMap == null)
                {
                    Dictionary map = new Hashtable();

                    for (int i = 0; i < getColumnCount(); i++)
                    {
                        ColumnDeclaration cd = getColumn(i);
                        // Duplicate names keep the later column.
                        map.put(cd.getName(), cd);
                    }
                    mColumnMap = map;
                }
            }
        }

        return (ColumnDeclaration)mColumnMap.get(name);
     }

     /**
      * <P>Get the number of columns associated with this table.</P>
      */
     public int getColumnCount()
     {
        return mColumnCount;
     }

     /**
      * <P>Gets a 'Create table' statement using the specified connection and type mapping table.
      *
      */
     public String getCreateTableStatement (Connection con, TypeInfoMap typeMap)
        throws SQLException
     {
        StringBuffer statement = new StringBuffer();
        // For columns a and b this gives "CREATE TABLE T (\n  a-decl,\n  b-decl\n)", with a comma
        // after every column but the last.
        statement.append ("CREATE TABLE ").append (getName()).append (" (\n");
        int count = getColumnCount();

        for (int i = 0; i < count; i++)
        {
            statement.append ("  ").
                append (getColumn(i).getDeclaration(typeMap));
            if (i < count - 1)
                statement.append (',');
            statement.append ("\n");
        }
        statement.append (')');

        return statement.toString();
     }

     /**
      * <P>Gets the name of the table.</P>
      */
     public String getName ()
     {
        return mName;
     }

     /**
      * <P>Determine if the table exists in the database using the specified connection.
      *
      * @exception SQLException
      *     If the check fails.
      */
     public boolean isCreated (Connection con)
        throws SQLException
     {
        DatabaseMetaData meta = null;
        ResultSet rs = null;

        meta = con.getMetaData ();
        try
        {
            // The name is a pattern searched across all catalogs and schemas, so '_' and '%' in it
            // act as wildcards and the database's case rules apply.
            rs = meta.getTables(null, null, getName(), null);
            // True when at least one table matched.
            return rs.next();
        }
        finally
        {
            if (rs != null) rs.close();
        }
     }
}
