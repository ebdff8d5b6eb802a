package neo.xredsys.services.fossil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * <P>The query object encapsulates a structured query.  This supports an object's structure
 *    equating to a specific set of tables, columns, etc.</P>
 */

public class Query extends ResultSetProcessor
{
    public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/Query.java#1 $";

    /**
     * Table names and the statement are built on first use; only alias changes reset the
     * statement.
     */
    String[] mTableNames;
    Hashtable mTableAliases = null;
    String mSelectStatement;

    public void addColumnProperties (ColumnProperty[] properties)
    {
        for (int i = 0; i < properties.length; i++)
            addColumnProperty (properties[i]);
    }

    public synchronized void addColumnProperty (ColumnProperty property)
    {
        addProperty(property);
    }

    /**
     *  Gets an array of defined column property values.
     *
     */
    public ColumnProperty[] getColumnProperties ()
    {
        //Convert the array into ColumnProperties
        ColumnProperty[] properties = new ColumnProperty[mPropertyCount];
        // Every stored property must be a ColumnProperty, or arraycopy throws ArrayStoreException.
        if (mPropertyCount > 0)
            System.arraycopy(mProperties, 0, properties, 0, mPropertyCount);
        return properties;
    }

    /**
     * Gets the column property at the given index.
     *
     */
     public ColumnProperty getColumnProperty (int index)
     {
        // Throws ClassCastException for a plain Property added through addProperty.
        return (ColumnProperty)getProperty(index);
     }

    /**
     * Get the number of column property declarations.
     *
     */
     public int getColumnPropertyCount ()
     {
        return getPropertyCount();
     }

     /**
      * <P>Gets the select statement used during read operations.</P>
      */
     public String getSelectStatement ()
     {
        if (mSelectStatement == null)
        {
            synchronized (this)
            {
                if (mSelectStatement == null)
                {
                    // For properties A.x, A.y and B.z with B aliased to b, this builds "SELECT
                    // A.x,A.y,b.z FROM A,B b". The select list uses aliases, and the FROM list
                    // pairs each name with its alias.
                    StringBuffer buffer = new StringBuffer();
                    buffer.append ("SELECT ");

                    //Add columns
                    for (int i = 0; i < getColumnPropertyCount(); i++)
                    {
                        ColumnProperty property = getColumnProperty(i);
                        if (property != null)
                        {
                            if (buffer.length() > "SELECT ".length())
                                buffer.append (',');
                            buffer.append (getTableAlias(property.getTableName()));
                            buffer.append ('.');
                            buffer.append (property.getColumnName());
                        }
                    }
                    buffer.append (" FROM ");

                    //Add table names.
                    String[] tables = getTableNames();
                    // Tables are only listed with commas between them; no join condition is added.
                    for (int i = 0; i < tables.length; i++)
                    {
                        if (i > 0)
                            buffer.append (',');
                        buffer.append(getTableNameWithAlias (tables[i]));
                    }

                    mSelectStatement = buffer.toString();
                }
            }
        }
        return mSelectStatement;
     }

    /**
     * <P>Gets the primary table name associated with this query.   The primary table name
     *    is the table of the first column property.   If no properties exist, then null is returned.
     */
     public String getTableName ()
     {
          String[] tables = getTableNames();
          if (tables == null || tables.length < 1)
            return null;
          return tables[0];
     }

     /**
      * <P>Gets a unique list of table names.  The table names of the
      *    column properties are used, in order of first appearance.
      * </P>
      */
     public String[] getTableNames ()
     {
        // Tables follow property order; Vector.contains compares names with equals, so repeated
        // names collapse to their first appearance.
        if (mTableNames == null)
        {
            synchronized (this)
            {
                if (mTableNames == null)
                {
                    Vector tables = new Vector();
                    int count = getColumnPropertyCount();
                    for (int i = 0; i < count; i++)
                    {
                        ColumnProperty property = getColumnProperty(i);
                        if (property != null)
                        {
                            String tableName = property.getTableName();

                            if (! tables.contains(tableName))
                                tables.addElement (tableName);
                        }
                    }

                    //Convert the vector to an array
                    String[] tableArray = new String[tables.size()];
                    for (int i = 0; i < tables.size(); i++)
                        tableArray[i] = (String)tables.elementAt(i);

                    mTableNames = tableArray;
                }
            }
        }
        return mTableNames;
     }

     /**
      * <P>Gets the table name followed by its alias.  If the table has no alias,
      *    the table name alone is returned.</P>
      */
      public String getTableNameWithAlias (String pTable)
      {
        String alias = getTableAlias(pTable);
        // A reference comparison. getTableAlias hands back the same String object when no alias is
        // set, e.g. "A" with no alias yields just "A".
        if (pTable == alias)
            return pTable;

        StringBuffer buffer = new StringBuffer (pTable);
        buffer.append (' ');
        buffer.append (alias);

        return buffer.toString();
      }

      /**
       * <P>Gets the alias for the table.  This defaults to the table name
       *    for ant table names that do not having an alias set for them.
       */
      public String getTableAlias (String pTable)
      {
        // A null map means no alias has ever been set.
        if (mTableAliases == null)
            return pTable;

        String alias = (String)mTableAliases.get(pTable);
        return (alias == null) ? pTable : alias;
      }

      /**
       * <P>Sets an alias for a table.  This can be used to set aliases for
       *    nested queries etc.   If no alias is set, the table name itself
       *    is used.   Aliases may be set for table names even if no columns
       *    use them.
       */
      public synchronized void setTableAlias (String pTableName, String pAlias)
      {
        if (mTableAliases == null)
        {
            // Removing an alias before any exists does nothing and creates no map.
            if (pAlias == null) return;
            mTableAliases = new Hashtable (4);
        }

        //Now set the alias
        if (pAlias != null)
        {
            String prevAlias = (String)mTableAliases.put(pTableName, pAlias);

            //Destroy the pre-calculated statement if the
            //value changed.
            if (! pAlias.equals(prevAlias))
            {
                // Only the statement is reset, since table names do not depend on aliases.
                mSelectStatement = null;
            }
        }
        else
        {
            String prevAlias = (String)mTableAliases.remove(pTableName);

            //Destroy the pre-calculated statement if the
            //value changed.
            if (prevAlias != null)
            {
                mSelectStatement = null;
            }
        }
      }
}
