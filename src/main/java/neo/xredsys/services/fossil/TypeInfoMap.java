/*
 * Indexes the driver's SQL type descriptions by java.sql.Types code, so callers can look up the
 * database-specific type for a JDBC type, and records the database product name from the same
 * connection. All the work happens in the constructor; after that the map is only read.
 */
package neo.xredsys.services.fossil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Dictionary;
import java.util.Hashtable;

public class TypeInfoMap
  {
  public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/TypeInfoMap.java#1 $"; // NOTRANS

  Dictionary mMap;
  String mDatabaseProductName;

  public TypeInfoMap(Connection pCon) throws SQLException
    {
    mMap = new Hashtable();

    TypeInfo[] typeInfoList = TypeInfo.getTypeInfoList(pCon);
    
    for (int i=0; i < typeInfoList.length; i++)
      {
      TypeInfo typeInfo = typeInfoList[i];
      Integer dataTypeKey = new Integer(typeInfo.getDATA_TYPE());
      if (mMap.get(dataTypeKey) == null)
        {
        // Use only the first matching TypeInfo since the first match found
        // is the preferred one.
        mMap.put(dataTypeKey, typeInfo);
        }
      }
    
    DatabaseMetaData dmd = pCon.getMetaData();
    setDatabaseProductName(dmd.getDatabaseProductName());
    }
  
  
  public String getDatabaseProductName()
    {
    return mDatabaseProductName;
    }


  public TypeInfo getTypeInfo(int pDataType)
    {
    // Returns null when the driver reported no type for this code.
    return (TypeInfo) mMap.get(new Integer(pDataType));
    }


  public void setDatabaseProductName(String pDatabaseProductName)
    {
    mDatabaseProductName = pDatabaseProductName;
    }

  }
