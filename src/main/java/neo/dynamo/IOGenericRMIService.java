package neo.dynamo;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import neo.nursery.BusException;
import neo.nursery.GlobalBus;
import neo.util.RMIInitialization;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/** 
 * Object extending UnicastRemoteObject and giving it logging methods
 * prefixed with the revision supplied by the subclass.
 */
public abstract class IOGenericRMIService extends UnicastRemoteObject
{

  /**
   * Port 0 lets RMI export on an anonymous port. This value is used only if both steps below fail
   * or find nothing.
   */
  static int rmiPort = 0;
  /**
   * Runs once at class load, so later changes to the bus or the property do not affect services
   * created afterwards. The bus port is read first and the system property then overrides it. Any
   * exception keeps the previous value, e.g. a property value of "abc" leaves the bus port, or 0.
   */
  static
    {   
       try
         {
      rmiPort = 
        ((RMIInitialization) GlobalBus.lookupSafe("/neo/rio/RMIInitialization")).getRegistryPort();
         }
       catch(Exception e)
         {
         }
      // overwrite with property if exists
      try
        {
          if(System.getProperty("com.drasatia.rmi.port")!=null)
            rmiPort = Integer.parseInt(System.getProperty("com.drasatia.rmi.port"));
        }
      catch(Exception e)
        {
        }
    }
 
  /**
   * Exports this object on the configured RMI port.
   */
  public IOGenericRMIService() throws RemoteException 
  {
    // The object is exported during construction, on the port fixed when the class was loaded.
    super(rmiPort);
  }
    
  /**
   * Method returning information about class and version.
   * @return Version information prefixed to log messages
   */
  public abstract String getRevision();
    
/**
 * Caches the class object for the category below. classForName loads it by name when the field is
 * still null.
 */
static Class ioGenericRMIServiceClass;
    /**
     * The actual category is attached to this class.
     */
    protected static final Category cat = Category.getInstance(ioGenericRMIServiceClass == null ? (ioGenericRMIServiceClass = classForName("neo.dynamo.IOGenericRMIService")) : ioGenericRMIServiceClass);

    /**
   * Logs message with level debug.
   * @param pMessage a message
   */
  public void logDebug(String pMessage)
  {
    // The message is written as the revision, a space, then the text, e.g. "r7" and "started" give
    // "r7 started". getRevision() runs even when debug is disabled.
    cat.debug(getRevision() + " " + pMessage);
  }


  /**
   * @param pThrowable a Throwable
   */
  public void logDebug(Throwable pThrowable)
  {
    // Throwable-only overloads carry no revision prefix.
    cat.debug(pThrowable);
  }


  /**
   * Logs message with level debug and the message pMessage, stacktrace in pThrowable.
   * @param pMessage a message
   * @param pThrowable a Throwable
   */
  public void logDebug(String pMessage, Throwable pThrowable)
  {
    cat.debug(getRevision() + " " + pMessage, pThrowable);
  }


  /**
   * Logs message with level error.
   * @param pMessage a message
   */
  public void logError(String pMessage)
  {
    cat.error(getRevision() +" "+ pMessage);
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
    cat.error(getRevision() +" "+ pMessage, pThrowable);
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
    cat.warn(getRevision() +" " + pMessage);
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
   * @return the component looked up on the GlobalBus.
   */
  public Object resolveName(String comp, boolean create)
  {
    Object obj = GlobalBus.lookupSafe(comp);
    return obj;
  }
  
  public String getAbsoluteName(Object pService)
  {
  	String ret = null;
	
	try
	  {
	    // Returns null when the bus throws BusException, after logging it.
	    ret = GlobalBus.getGlobalBus().getComponentNameFor(pService);
	  }
	catch(BusException ex)
	  {
	    cat.error(ex);
	  }
	
	return ret;
  }

  
	 /**
	  * Turns ClassNotFoundException into NoClassDefFoundError. Being an Error, it propagates out
	  * of static initialization without a checked-exception declaration.
	  */
	 static Class classForName(String className)
	 {
		try
		{
		   return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
	       throw new NoClassDefFoundError(e.getMessage());
		}
	 }
}
