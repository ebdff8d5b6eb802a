/*
 * Query extends ResultSetHandler with column property accessors and statement and table name
 * getters, so result set processing and query description share one type.
 */
package neo.services.teerex;

public class Query  extends ResultSetHandler  {
   private ColumnProperty[] columnProperties;
   public Query()
   {
   }

   public void addColumnProperty(ColumnProperty cProp)
   {
   }

   public void addColumnProperties(ColumnProperty[] cProps)
   {
   }

   /**
    * Indexes columnProperties directly, so an index outside zero to count minus one throws
    * ArrayIndexOutOfBoundsException.
    */
   public ColumnProperty getColumnProperty(int index)
   {
      return columnProperties[index];
   }

   public ColumnProperty[] getColumnProperties()
   {
      return columnProperties;
   }

   public int getColumnPropertyCount()
   {
      return columnProperties.length;
   }

   public String getSelectStatement()
   {
      return "";
   }

   public String getTableName()
   {
      return "";
   }

   public String[] getTableNames()
   {
      String ret[] = {"", ""};
      return ret;
   }
}
