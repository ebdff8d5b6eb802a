package neo.dynamo;

import neo.nursery.BusException;
import neo.nursery.GlobalBus;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/** 
 * Base service with logging helpers backed by a log4j category
 * for the concrete subclass.
 */
public abstract class CustomGenericService
{
  /**
   * The category is looked up with getClass(), so each concrete subclass logs under its own class
   * name rather than under this base class.
   */
  Category cat = Category.getInstance(getClass());
    
    
  /**
   * Logs message with level debug.
   * @param pMessage a message
   */
  public void logDebug(String pMessage)
  {
    cat.debug(pMessage);
  }


  /**
   * @param pThrowable a Throwable
   */
  public void logDebug(Throwable pThrowable)
  {
    // The Throwable is passed as the message object, not as the throwable argument of the
    // two-argument form.
    cat.debug(pThrowable);
  }


  /**
   * Logs message with level debug and the message pMessage, stacktrace in pThrowable.
   * @param pMessage a message
   * @param pThrowable a Throwable
   */
  public void logDebug(String pMessage, Throwable pThrowable)
  {
    cat.debug(pMessage, pThrowable);
  }


  /**
   * Logs message with level error.
   * @param pMessage a message
   */
  public void logError(String pMessage)
  {
    cat.error(pMessage);
  }


  /**
   * @param pThrowable a Throwable
   */
  public void logError(Throwable pThrowable)
  {
    cat.error(pThrowable);
  }


  /**
   * Logs message with level error and the message pMessage, stacktrace in pThrowable.
   * @param pMessage a message
   * @param pThrowable a Throwable
   */
  public void logError(String pMessage, Throwable pThrowable)
  {
    cat.error(pMessage, pThrowable);
  }


  /**
   * @param pMessage a message
   */
  public void logInfo(String pMessage)
  {
    cat.info(pMessage);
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
    cat.info(pMessage, pThrowable);
  }


  /**
   * @param pMessage a message
   */
  public void logWarning(String pMessage)
  {
    cat.warn(pMessage);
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
    cat.warn(pMessage, pThrowable);
  }


  /** 
   * @return True if logging debug messages
   */
  public boolean isLoggingDebug()
  {
    // Callers can check this before building an expensive debug message.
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
   * Returns null when the bus throws BusException. The exception is logged at error level and not
   * rethrown.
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
