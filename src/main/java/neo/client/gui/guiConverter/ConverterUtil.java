/*
 * Static helpers shared by the converters: argument checks that log before throwing, calendar
 * construction from epoch milliseconds, and unboxing with fixed defaults for null.
 */
package neo.client.gui.guiConverter;

import java.util.Calendar;
import java.util.Date;

import neo.client.exceptions.InternalClientException;

import org.apache.log4j.Category;

public class ConverterUtil
{
  private static Category logger = Category.getInstance(ConverterUtil.class);


  public ConverterUtil() {
  }
  public static void checkIfParameterIsNotNull(Object param, String className, String methodName)  {
    if (param == null) {
      logger.error ("parameter is null");
      throw new NullPointerException("NullPointerException " + className + "." + methodName+":" +
                                 " parameter is null");
    }
  }
  /**
   * Equal types pass silently; otherwise an InternalClientException with the
   * TYPES_DONT_MATCH_FAILURE code and both values in its message is thrown.
   */
  public static void checkTypeMatch(int type1, int type2, String className, String methodname) throws InternalClientException
  {
    if(type1!=type2){
		logger.error("types don't match");
		throw new InternalClientException(InternalClientException.TYPES_DONT_MATCH_FAILURE,"InternalClientException "+className+"."+methodname+"type1:"+type1+ " type2:"+type2, null);
	}
  }

  /**
   * Null arrays throw NullPointerException first; unequal lengths throw
   * ArrayIndexOutOfBoundsException even though no index is accessed.
   */
  public static void checkIfArrayLengthIsEqual(int[] array1, int[] array2, String className, String methodname)
  {
    checkIfParameterIsNotNull(array1,className,methodname);
    checkIfParameterIsNotNull(array2,className,methodname);
    if (array1.length!=array2.length) {
      logger.error ("different length of tables");
      throw new ArrayIndexOutOfBoundsException("different length of tables "+className+"."+methodname);
    }
  }

  /**
   * Returns a Calendar in the default time zone and locale set to the given milliseconds since the
   * epoch; 0 gives the epoch instant.
   */
  public static Calendar createCalendarFromLong(long time){
  	Calendar date = Calendar.getInstance();
  	if(logger.isDebugEnabled()) logger.debug("creates calendar from long:"+time);

  	date.setTime(new Date(time));
  	return date;
  }

  public static Calendar createCalendarFromLong(Long time){
	if(time==null) throw new NullPointerException("NullPointerException ConverterUtil.createCalendarFromLong");
	return createCalendarFromLong(time.longValue());
  }

  /**
   * A null Integer yields -1, so callers cannot tell a missing value from a stored -1;
   * getLongValue follows the same rule.
   */
  public static int getIntValue(Integer i){
  	int value = -1;
  	if(i!=null) value = i.intValue();
  	return value;
  }
  public static long getLongValue(Long l){
	long value = -1;
	if(l!=null) value = l.longValue();
	return value;
  }
  /**
   * A null Boolean yields false.
   */
  public static boolean getBooleanValue(Boolean b){
	boolean retur = false;
	if(b!=null) retur = b.booleanValue();
	return retur;
  }
}
