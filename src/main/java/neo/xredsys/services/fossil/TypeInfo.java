/*
 * Reads the driver's DatabaseMetaData.getTypeInfo() result set into an array of TypeInfo beans,
 * each holding a SQL type name, its java.sql.Types code and its create parameters. getTypeInfoList
 * fetches the rows and passes them to a shared ResultSetProcessor, built lazily by
 * getResultSetProcessor with properties named after this class's TYPE_NAME, DATA_TYPE and
 * CREATE_PARAMS fields. The untyped array that comes back is copied into a TypeInfo array.
 */
package neo.xredsys.services.fossil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TypeInfo
  {
  public static final String CLASS_VERSION = "$Id: //depot/RELEASE/io-4.3/java/neo/xredsys/services/fossil/TypeInfo.java#1 $"; // NOTRANS

  String mTYPE_NAME;
  int mDATA_TYPE;
  String mCREATE_PARAMS;

  static ResultSetProcessor sResultSetProcessor;
  /**
   * Cache of the TypeInfo Class object, filled on first use by classForName inside
   * getResultSetProcessor.
   */
  static Class typeInfoClass;


  public String getCREATE_PARAMS()
    {
    return mCREATE_PARAMS;
    }
  
  
  public int getDATA_TYPE()
    {
    return mDATA_TYPE;
    }


  /**
   * Builds the processor once and then reuses it; synchronized so two threads making the first
   * call cannot both build and publish one. The six registrations follow the order of the first
   * six JDBC getTypeInfo columns, and the nulls fill the PRECISION, LITERAL_PREFIX and
   * LITERAL_SUFFIX slots so CREATE_PARAMS stays sixth.
   */
  public static synchronized ResultSetProcessor getResultSetProcessor()
    {
    if (sResultSetProcessor == null)
      {
      ResultSetProcessor rsp = new ResultSetProcessor();
      rsp.addProperty(new Property((typeInfoClass == null) ? (typeInfoClass = classForName("neo.xredsys.services.fossil.TypeInfo")) : typeInfoClass, "TYPE_NAME"));  // NOTRANS
      rsp.addProperty(new Property((typeInfoClass == null) ? (typeInfoClass = classForName("neo.xredsys.services.fossil.TypeInfo")) : typeInfoClass, "DATA_TYPE"));  // NOTRANS
      rsp.addProperty(null);  // PRECISION
      rsp.addProperty(null);  // LITERAL_PREFIX
      rsp.addProperty(null);  // LITERAL_SUFFIX
      rsp.addProperty(new Property((typeInfoClass == null) ? (typeInfoClass = classForName("neo.xredsys.services.fossil.TypeInfo")) : typeInfoClass, "CREATE_PARAMS"));  // NOTRANS
      sResultSetProcessor = rsp;
      }

    return sResultSetProcessor;
    }

  
  public String getTYPE_NAME()
    {
    return mTYPE_NAME;
    }


  public static TypeInfo[] getTypeInfoList(Connection pCon) throws SQLException
    {
    DatabaseMetaData md = pCon.getMetaData();
    ResultSet rs = md.getTypeInfo();
    ResultSetProcessor rsp = getResultSetProcessor();
    Object[] objects = rsp.processResultSet(rs);

    TypeInfo[] result = new TypeInfo[objects.length];
    // Copying into a TypeInfo[] throws ArrayStoreException if the processor returned any element
    // that is not a TypeInfo; an empty result gives an empty array.
    System.arraycopy(objects, 0, result, 0, objects.length);

    return result;
    }
  
  
  public void setCREATE_PARAMS(String pCreate_Params)
    {
    this.mCREATE_PARAMS = pCreate_Params;
    }


  public void setDATA_TYPE(int pData_Type)
    {
    this.mDATA_TYPE = pData_Type;
    }


  public void setTYPE_NAME(String pType_Name)
    {
    this.mTYPE_NAME = pType_Name;
    }


  public String toString()
    {
    StringBuffer sb = new StringBuffer();
    sb.append("TypeInfo");  // NOTRANS
    sb.append('(');
    sb.append("TYPE_NAME: ");  // NOTRANS
    sb.append(mTYPE_NAME);
    sb.append("  ");
    sb.append("DATA_TYPE: ");  // NOTRANS
    sb.append(mDATA_TYPE);
    sb.append("  ");

    sb.append(')');
    return sb.toString();
    }


  /**
   * Wraps Class.forName so the checked ClassNotFoundException becomes a NoClassDefFoundError,
   * which lets callers use it inside an expression with no throws clause.
   */
  static Class classForName(String pName)
    {
    try
      {
      return Class.forName(pName);
      }
    catch (ClassNotFoundException ex)
      {
      throw new NoClassDefFoundError(ex.getMessage());
      }
    }

  }
