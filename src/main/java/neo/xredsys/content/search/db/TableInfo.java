/*
 * Describes one database table for a query: its name, join column, selected columns, alias, ORDER
 * BY clause and optimizer hint, all fixed at construction and read back through getters. The
 * constructors chain toward the six-argument array form, which sets the table name and join column
 * through the shorter forms, and any value not passed stays null. The String-column forms wrap a
 * single column into a one-element array, and toString joins the name, join column and columns
 * into one line.
 */
package neo.xredsys.content.search.db;

/**
 * Purpose of table info is to relate information about a particular table.
 *
 */
public class TableInfo
{
    private String mTableName = null;
    private String mJoinColumn = null;
    private String[] mSelectedColumns = null;
    private String mAlias = null;
    private String mOrderBy = null;
    private String mHint = null;

    /**
     * Constructs a TableInfo for the given table.
     * @param pTableName the name of the table in the database
     */
    public TableInfo(String pTableName)
    {
        mTableName = pTableName;
    }

    public TableInfo(String pTableName, String pJoinColumn)
    {
        this(pTableName);
        mJoinColumn = pJoinColumn;
    }

    public TableInfo(String pTableName, String pJoinColumn, String[] pSelectedColumns)
    {
        this(pTableName, pJoinColumn, pSelectedColumns, null, null, null);
    }

    public TableInfo(String pTableName, String pJoinColumn, String[] pSelectedColumns, String pAlias)
    {
        this(pTableName, pJoinColumn, pSelectedColumns, pAlias, null, null);
    }

    public TableInfo(String pTableName, String pJoinColumn, String[] pSelectedColumns, String pAlias, String pOrderBy)
    {
        this(pTableName, pJoinColumn, pSelectedColumns, pAlias, pOrderBy, null);
    }

    public TableInfo(	String pTableName,
                        String pJoinColumn,
                        String[] pSelectedColumns,
                        String pAlias,
                        String pOrderBy,
                        String pHint)
    {
        // Sets the table name and join column first, through the two-argument form, and then the
        // other four fields.
        this(pTableName, pJoinColumn);
        mSelectedColumns = pSelectedColumns;
        mAlias = pAlias;
        mOrderBy = pOrderBy;
        mHint = pHint;
    }

    public TableInfo(	String pTableName,
                        String pJoinColumn,
                        String pSelectedColumns,
                        String pAlias,
                        String pOrderBy,
                        String pHint)
    {
        // A null column stays null rather than becoming an array that holds null, so the getter
        // and toString both see no columns.
        this(pTableName, pJoinColumn, (pSelectedColumns == null ? null : new String[] {pSelectedColumns}), pAlias, pOrderBy, pHint);
    }

    public TableInfo(String pTableName, String pJoinColumn, String pSelectedColumns, String pAlias, String pOrderBy)
    {
        this(pTableName, pJoinColumn, (pSelectedColumns == null ? null : new String[] {pSelectedColumns}), pAlias, pOrderBy, null);
    }

    public TableInfo(String pTableName, String pJoinColumn, String pSelectedColumns, String pAlias)
    {
        this(pTableName, pJoinColumn, (pSelectedColumns == null ? null : new String[] {pSelectedColumns}), pAlias, null, null);
    }

    public TableInfo(String pTableName, String pJoinColumn, String pSelectedColumns)
    {
        // Delegates to the five-argument String form, which does the wrapping into an array.
        this(pTableName, pJoinColumn, pSelectedColumns, null, null);
    }

    /** @return the name of the table in the database */
    public String getTableName()
    {
        return mTableName;
    }

    /** @return the column name used for joining */
    public String getJoinColumn()
    {
        return mJoinColumn;
    }

    /** @return the selected columns */
    public String[] getSelectedColumns()
    {
        // Returns the same array that was passed to the constructor, not a copy, so changes a
        // caller makes to it show here too.
        return mSelectedColumns;
    }

    /** @return the table alias */
    public String getAlias()
    {
        return mAlias;
    }

    /** @return the ORDER BY clause */
    public String getOrderBy()
    {
        return mOrderBy;
    }

    /** @return the optimizer hint */
    public String getHint()
    {
        return mHint;
    }

    private String toString(Object[] array)
    {
        // With no columns this gives null, which StringBuffer.append writes out as the text null.
        if (array == null)
        {
            return null;
        }
        StringBuffer out = new StringBuffer();
        out.append("[");
        for (int i = 0; i < array.length; i++)
        {
            // Each element must be non-null, since its toString is called directly.
            out.append(array[i].toString());
            if (i < (array.length - 1))
            {
                out.append(", ");
            }
        }
        out.append("]");

        return out.toString();
    }

    /**
     * For table articles, join column id and columns {title, body} this gives articles.id: [title,
     * body].
     */
    public String toString()
    {
        return
            new StringBuffer().
                append(mTableName).append(".").
                append(mJoinColumn).append(": ").
                append(toString(mSelectedColumns)).
            toString();
    }
}
