package neo.xredsys.services.cluster;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The class that holds the details about the current configuration that is
 * used for the client side of the Drasatia Content Engine Cluster.
 * <p>
 * The ClientConfigurationManager uses this to work out the status, and once
 * it's got a new configuration it communicates to the ClientConfiguration that
 * the new config is available.  When this
 * happens, the ClientConfiguration will wait for a new configuration,
 * and the requesting target can then retrieve its notification that it
 * needs to reconnect to the RMI HUB and retrieve the new configuration.
 * </p><p>
 * The client will <code>waitForInvalidConfiguration()</code> waiting for an
 * Drasatia Content Engine Cluster connection to go bad for any reason, and
 * this call will return when the broken connection is discovered.
 * </p>
 */
public class ClientConfiguration {
  private final Logger LOGGER =
      Logger.getLogger(neo.xredsys.services.cluster.ClientConfiguration.class);

  /** Lock for other threads to wait on waiting for configuration. */
  private final Object mConfigurationLock = new Object();

  /** Lock to wait on, waiting for invalid configuration. */
  private final Object mManagerLock = new Object();


  /*============
  *  Constants
  *============*/

  /** Status indicating that the system has just been initialized. */
  public final static String STATUS_INITIAL = "INITIAL";

  /** Status indicating that the system is waiting for configuration. */
  public final static String STATUS_WAITING = "WAITING";

  /** Status indicating that new configuration is now available. */
  public final static String STATUS_NEW = "NEW";


  /*==========
  *  Members
  *==========*/

  /** The current status of the ClientConfiguration object.  See constants. */
  private volatile String mStatus = STATUS_INITIAL;

  /** The Properties object containing the connection/configuration details. */
  private Properties mConnectionProperties = new Properties();

  /** Timestamp of the last time the state changed. */
  private long mLastStateChange = 0L;


  /*=============================
  *  Constructors / Bootstrapping
  *=============================*/

  /** Default constructor */
  public ClientConfiguration() {}


  /*==================
  *  Service Handling
  *==================*/

  public void doStartService() {}

  public void doStopService() {}


  /*============================================
  *  Configuration Management / Synchronization
  *============================================*/

  /**
   * Check if new configuration is being made available.
   * @see #STATUS_WAITING.
   */
  synchronized public void checkForNewConfiguration() {
    if (getStatus() == STATUS_WAITING) {
      LOGGER.info("New configuration is being made available. Waiting.");
      try {
        synchronized (mConfigurationLock) {
          while (getStatus() == STATUS_WAITING) {
            mConfigurationLock.wait();
          }
        }
      } catch (InterruptedException pEx) {
        LOGGER.debug("Interrupted");
      }
      LOGGER.info("Discovered new configuration.");
    }
  }

  /**
   * Requesting code will request new config, and will only return when the
   * localhost has been registered sucessfully with the hub.
   *
   */
  public void requestNewConfiguration() {

    setStatus(STATUS_WAITING);
    LOGGER.info("Asking for new configuration. Waiting.");
    synchronized (mManagerLock) {
      mManagerLock.notifyAll();
    }
    try {
      synchronized (mConfigurationLock) {
        while (getStatus() == STATUS_WAITING) {
          mConfigurationLock.wait();
        }
      }
    } catch (InterruptedException pEx) {
      LOGGER.debug("Interrupted");
      Thread.currentThread().interrupt();
      return;
    }
    LOGGER.info("Using new configuration.");
  }

  /** Indicate that the ClientConfiguration has new configuration available. */
  public void newConfigurationAvailable() {

    setStatus(STATUS_NEW);
    synchronized (mConfigurationLock) {
      mConfigurationLock.notifyAll();
    }
  }

  /**
   * Wait for an invalid configuration event to happen.
   *
   * @return <code>true</code> if the condition which allows monitoring
   *         to continue.  No connection issue or anything like that
   *         to cause the monitoring to cease has existed.
   */
  public boolean waitForInvalidConfiguration() {
    synchronized (mManagerLock) {
      if (getStatus() == STATUS_WAITING) {
        return true;
      }

      try {
        LOGGER.info("Waiting for notification of invalid configuration");
        mManagerLock.wait();
        LOGGER.info("Notification of invalid configuration received.");
        return true;
      }
      catch (InterruptedException pEx) {
        LOGGER.debug("Interrupted");
        return false;
      }
    }

  }


  /*===============================
  *  Accessors, Mutators, Checkers
  *===============================*/

  /**
   * Get the current status.
   * @return A constant representing the current status.
   */
  public String getStatus() {
    return mStatus;
  }

  /**
   * Set the current status.  The <code>LastStateChange</code> time is
   * also set to the current system timestamp when calling this.
   * @param pStatus The status to set.
   */
  protected void setStatus(String pStatus) {
    mStatus = pStatus;
    mLastStateChange = System.currentTimeMillis();
  }

  /**
   * Get the timestamp that the last state change occured.
   * @return A long timestamp.
   */
  public long getLastStateChange() {
    return mLastStateChange;
  }

  /**
   * Get a number giving the returned system time minus the time of the last
   * state change.
   * @return A number indicating the number of ms since the last state change.
   */
  public long getMillisecondsSinceLastStateChange() {
    return System.currentTimeMillis() - mLastStateChange;
  }

  public Properties getConnectionProperties() {
    return mConnectionProperties;
  }

  public void setConnectionProperties(Properties pConnectionProperties) {
    this.mConnectionProperties = pConnectionProperties;
  }
}
