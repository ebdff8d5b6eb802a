package neo.xredsys.rio;

import neo.nursery.BusException;
import neo.nursery.GlobalBus;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * The logging manager passes each log call on to all the
 * loggers in use.
 * @see RIOLoggingManager
 */
public class RIOLoggingManagerImpl implements RIOLoggingManager {
  
  private RIOLogger[] loggers = null;
  private static volatile RIOLoggingManager manager = null;
  
  /**
   * The category is named after the class RIOLockManagerImpl, not this class. If that class cannot
   * be loaded, class initialisation fails with NoClassDefFoundError.
   */
  public static Category cat = Category.getInstance((RIOLoggingManagerImpl.lockManagerClass == null ? (RIOLoggingManagerImpl.lockManagerClass = loadClass("neo.xredsys.rio.RIOLockManagerImpl")) : RIOLoggingManagerImpl.lockManagerClass).getName());

  static Class lockManagerClass;
	
  /**
   * Constructor without parameters; registers this instance as the manager.
   */
  public RIOLoggingManagerImpl() {
	  // Each construction replaces the shared instance, so getInstance returns the most recently
	  // constructed manager.
	  manager = this;
  }

  /**
   * Retrieves the single instance of RIOLoggingManagerImpl
   * for this JVM.
   * @return A RIOLoggingManager implementation
   */
  public static RIOLoggingManager getInstance() {
    // The bus lookup runs only when no manager exists yet. On a BusException the error is logged
    // and null is returned, so callers must handle null.
    if (manager == null) { 
      synchronized (lockManagerClass == null ? (lockManagerClass = loadClass("neo.xredsys.rio.RIOLockManagerImpl")) : lockManagerClass ) { 
		if (manager == null) {
		  try {
		  	manager = (RIOLoggingManager) GlobalBus.lookup("/neo/rio/RIOLoggingManager");	
		  } catch (BusException be) {
		  	if (cat.isEnabledFor(Priority.WARN)) {
		  	    cat.warn("Exception caught: " + be);
		  	}
		  	if (cat.isDebugEnabled()) {
			    cat.debug("Exception details: ", be);
		  	}
		  }
		}
      }
    }
    return(manager);
  }
  
  /**
   * To be implemented - A method that adds more loggers to the list of loggers
   * in use, without having to set the whole list.
   * @param logger the logger to be added
   */
  public void addLogger(RIOLogger logger) {
    
  }
  
  /**
   * @see neo.xredsys.rio.RIOLoggingManager#log(int, int, int, String)
   */
  public void log(int id, int type, int pubId, String message) {
    // With no loggers set, calls are dropped. Each logger applies its own filters.
    if (loggers == null) {
      return;
    }
    for (int i = 0; i < loggers.length; i++) {
      loggers[i].log(id, type, pubId, message);
    }
  }
  
  /**
   * @see neo.xredsys.rio.RIOLoggingManager#isEnabled()
   */
  public boolean isEnabled() {
    // The manager is enabled if at least one of its loggers is.
    if (loggers == null) {
      return(false);
    } else {
	    for (int i = 0; i < loggers.length; i++) {
		    RIOLogger logger = loggers[i];
	      if (logger.isEnabled()) {
	        return(true);
	      }
	    }    
	    return(false);
	}
  }
  
  /**
   * @see neo.xredsys.rio.RIOLoggingManager#getLoggers()
   */
  public RIOLogger[] getLoggers() {
    return(loggers);
  }
  
  /**
   * @see neo.xredsys.rio.RIOLoggingManager#setLoggers(RIOLogger[])
   */
  public void setLoggers(RIOLogger[] loggers) {
	// A null array throws here. The array is stored as given, without a copy.
	for (int i = 0; i < loggers.length; i++) {
	  System.out.println("logger: "+loggers[i]);
	  System.out.println("file: "+loggers[i].getFile());
	}	
    this.loggers = loggers;
  }
   static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    

}
