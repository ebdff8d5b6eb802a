/*
 * Extends Fossil with batch and criteria-based writes. The array forms of insert and update call
 * the single-object methods once per element and report the array length. The map-driven update
 * builds one parameterized UPDATE from the property metadata and binds values in the same order
 * the placeholders were written. getPropertyValue reads a numeric property through a reflective
 * getter and returns it as an int.
 */
package neo.dynamo;

import java.beans.IntrospectionException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.Property;

/**
 * Fossil with helpers for inserting and updating several objects
 * and for updating rows selected by property values.
 */
public class SearchFossil extends Fossil
{
  public void addSearchProperty(String column)
  { 
  }

  public void setKeyProperty(String keyProp)
  {  
  }
  

  /**
   * Method to insert array of objects in database.
   * @param pObjects Objects to insert.
   * @param pConnection a database connection
   * @param pInsertKey unused
   * @return number of objects inserted
   */
  public int insert(Object[] pObjects,
		    Connection pConnection, int pInsertKey)
    throws SQLException
  {
    for(int i=0;i<pObjects.length;i++)
    {
      insert(pObjects[i], pConnection);
    }
    // The count is the array length, not a row count from the database; an exception from any
    // element stops the loop, and earlier elements have already been written through the same
    // connection.
    return pObjects.length;
  }
  
  // capitalize first letter
  protected String capitalize(String pStr)
  {
    // An empty string throws StringIndexOutOfBoundsException here; "id" becomes "Id".
    String s1 = pStr.substring(0, 1);
    return s1.toUpperCase() + pStr.substring(1);
  }
  
  // reads a BigDecimal property through its getter and returns it as int
  public int getPropertyValue(Object criteria, String propName)
    throws SQLException
  {
    Method getter = null;
    // For propName "id" this looks up a public no-argument getId method.
    String methodName = "get" + capitalize(propName);
    try {
      // The get-method should have no arguments
      getter = criteria.getClass().getMethod(methodName, null);
    } catch (NoSuchMethodException ex){
      throw new SQLException("Could not find \"get\" method for property = " + propName);
    }
    try {
      Object ret = getter.invoke(criteria, null);
      // A null or non-BigDecimal result is caught below and rethrown as an SQLException; any
      // fraction is dropped, so 12.9 gives 12.
      return ((BigDecimal) ret).intValue();
    } catch (Exception ex) {
      throw new SQLException("Exception when invoking method " + methodName);
    }
  }


  /**
   * Updates the given objects.
   * @return number of objects updated
   */
  public int update(Object[] pObjects, Connection pConnection)
    throws SQLException
  {
    for(int i=0;i<pObjects.length;i++)
    {
      update(pObjects[i], pConnection);
    }
    return pObjects.length;
  }
  

  public int update(HashMap pSelector, boolean conj , HashMap pUpdateValues, Connection pConnection)
    throws SQLException
  {
    StringBuffer sb = new StringBuffer("UPDATE "+ getTableName() + " SET " );
    int propCnt = getPropertyCount();
    boolean first = true;
    for(int i=0; i<propCnt; i++)
    {
      Property prop = getProperty(i);
      
      // Only keys that name a Fossil property produce a SET entry, written in property order
      // rather than map order; other keys are ignored.
      if(pUpdateValues.containsKey(prop.getPropertyName()))
      {
	if(first)
	{
	  first = false;
	}
	else
	{
	  sb.append(" , ");
	}
	ColumnProperty cProp = getColumnFromProperty(prop.getPropertyName()); //COL NAME
	sb.append(cProp.getColumnName() + "= ? ");
      }
    }
    sb.append(" WHERE ");
    
    Iterator iter = pSelector.keySet().iterator();
    first = true;
    while(iter.hasNext())
    {
      String key = (String)iter.next();
      // conj joins every condition with AND, otherwise with OR; for example, selector {id,
      // section} with conj true gives "id_col = ?  AND section_col = ? ".
      if(!first){
	if(conj) sb.append(" AND ");
	else sb.append(" OR ");
      }
      first = false;
      sb.append( getColumnNameFromProperty(key) + " = ? ");
    }
    
    PreparedStatement pstmt = null;
    try
    {
      pstmt = pConnection.prepareStatement(sb.toString());
      int pIndex = 1;
      // Walks the properties in the same order as the SET loop, so each bound value lands on its
      // own placeholder.
      for(int i=0; i<propCnt; i++)
      {
	Property prop = getProperty(i);
	Object key = prop.getPropertyName();
	if(pUpdateValues.containsKey(key))
	{
	  Object tObj = pUpdateValues.get(key);
	  if(tObj == null){
	    try{
	      // A null value needs the column's SQL type, which is derived from the property type.
	      pstmt.setNull(pIndex++, FossilUtil.lookupSqlType(prop.getPropertyType()));
	    }catch(IntrospectionException ex){
	      throw new SQLException("Introspection error for property = " + prop.getPropertyName());
	    }
	  }else{
	    pstmt.setObject(pIndex++, tObj);
	  }
	}
      }
      // This second pass over the same unchanged HashMap yields the keys in the order used to
      // write the WHERE clause.
      iter = pSelector.keySet().iterator();
      while (iter.hasNext()) {
	Object o = iter.next();
	pstmt.setObject(pIndex++, pSelector.get(o));
      }
      // Returns the number of rows the database reports as updated; the finally block closes the
      // statement even if binding fails.
      return pstmt.executeUpdate();
    }
    finally
    {
      if(pstmt !=null)
	pstmt.close();
    }
  }
}
