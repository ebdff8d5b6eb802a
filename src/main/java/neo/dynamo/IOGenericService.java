package neo.dynamo;

import neo.nursery.BusException;
import neo.nursery.GlobalBus;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/** 
 * Base service with logging methods prefixed with the revision
 * supplied by the subclass.
 */
public abstract class IOGenericService
{
  /**
   * The category follows the concrete subclass via getClass() and is created per instance.
   */
  Category cat = Category.getInstance(getClass());

  /**
   * Method returning information about class and version.
   * @return Version information prefixed to log messages
   */
  public abstract String getRevision();


  /**
   * @param pMessage a message
   */
  public void logDebug(String pMessage)
  {
    // The prefix is the revision, a space, then the text, e.g. "r3" and "done" give "r3 done".
    // getRevision() is evaluated before the level check, even when debug is off.
    cat.debug(getRevision() + " " + pMessage);
  }


  /**
   * @param pThrowable a Throwable
   */
  public void logDebug(Throwable pThrowable)
  {
    // Throwable-only overloads log without the revision prefix.
    cat.debug(pThrowable);
  }


  /**
   * @param pMessage a message
   * @param pThrowable a Throwable
   */
  public void logDebug(String pMessage, Throwable pThrowable)
  {
    cat.debug(getRevision() + " " + pMessage, pThrowable);
  }


  /**
   * @param pMessage a message
   */
  public void logInfo(String pMessage)
  {
    cat.info(getRevision() + " " + pMessage);
  }


  /**
   * @param pThrowable a Throwable
   */
  public void logInfo(Throwable pThrowable)
  {
    cat.info(pThrowable);
  }


  /**
   * @param pMessage a message
   * @param pThrowable a Throwable
   */
  public void logInfo(String pMessage, Throwable pThrowable)
  {
    cat.info(getRevision() + " " + pMessage, pThrowable);
  }


  /**
   * @param pMessage a message
   */
  public void logWarning(String pMessage)
  {
    cat.warn(getRevision() + " " + pMessage);
  }

  /**
   * @param pThrowable a Throwable
   */
  public void logWarning(Throwable pThrowable)
  {
    cat.warn(pThrowable);
  }


  /**
   * @param pMessage a message
   * @param pThrowable a Throwable
   */
  public void logWarning(String pMessage, Throwable pThrowable)
  {
    cat.warn(getRevision() + " " + pMessage, pThrowable);
  }


  /**
   * @param pMessage a message
   */
  public void logError(String pMessage)
  {
    cat.error(getRevision() + " " + pMessage);
  }


  /**
   * @param pThrowable a Throwable
   */
  public void logError(Throwable pThrowable)
  {
    cat.error(pThrowable);
  }


  /**
   * @param pMessage a message
   * @param pThrowable a Throwable
   */
  public void logError(String pMessage, Throwable pThrowable)
  {
    cat.error(getRevision() + " " + pMessage, pThrowable);
  }


  /** 
   * @return True if logging debug messages
   */
  public boolean isLoggingDebug()
  {
    return cat.isDebugEnabled();
  }


  /** 
   * @return True if logging error messages
   */
  public boolean isLoggingError()
  {
    return cat.isEnabledFor(Priority.ERROR);
  }


  /** 
   * @return True if logging info messages
   */
  public boolean isLoggingInfo()
  {
    return cat.isEnabledFor(Priority.INFO);
  }


  /** 
   * @return True if logging warning messages
   */
  public boolean isLoggingWarning()
  {
    return cat.isEnabledFor(Priority.WARN);
  }
  
  /**
   * Returns null when the bus throws BusException. The exception is logged and not rethrown.
   */
  public String getAbsoluteName(Object pService)
  {
  	String ret = null;
	
	try
	  {
	    ret = GlobalBus.getGlobalBus().getComponentNameFor(pService);
	  }
	catch(BusException ex)
	  {
	    cat.error(ex);
	  }
	
	return ret;
  }
}
