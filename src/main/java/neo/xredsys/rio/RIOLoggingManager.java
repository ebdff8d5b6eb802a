package neo.xredsys.rio;

/**
 * A service used to log event information.
 * Each log call is passed on to the active loggers.
 */

public interface RIOLoggingManager {
  
  /**
   * Main logging method.
   * @param id The id of the object
   * @param type the type of the object
   * @param pubId publication id of the object
   * @param message the message to be logged
   */
  public void log(int id, int type, int pubId, String message);
  
  /**
   * If the loggingmanager is enabled or disabled
   * @return If logging is enabled (true) or disabled (false)
   */
  public boolean isEnabled();

  /**
   * List of all activated loggers
   * @return an RIOLogger array for all the loggers
   */
  public RIOLogger[] getLoggers();
  
  /**
   * Sets all the active loggers that should be used.
   * Resets what the list are earlier.
   * @param loggers the array of loggers to be activated
   */
  public void setLoggers(RIOLogger[] loggers);
  
}
