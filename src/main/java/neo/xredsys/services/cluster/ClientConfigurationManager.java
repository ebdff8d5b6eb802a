package neo.xredsys.services.cluster;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The Client code which manages the connection between an Drasatia Content
 * Engine server and the RMI Hub.
 */
public class ClientConfigurationManager {
  private final Logger LOGGER =
      Logger.getLogger(neo.xredsys.services.cluster.ClientConfigurationManager.class);

  /** Name of the server. */
  private String mServerName = null;

  /** Hostname of the server. */
  private String mHostname;

  /** Port of the server. */
  private int mPort;

  /** The configuration object shared with the monitor thread. */
  private ClientConfiguration mClientConfiguration;

  /** The thread which is monitoring the connection to the Hub. */
  private ClusterMonitorThread mClusterMonitorThread;

  /** Collection of hosts in the HUB. */
  private String[] mHub = new String[0];

  /** Index into the Hub (to perform round robin). */
  private int mIndex;

  /*==========
  * Constructors
  *===========*/

  /** Create a new Client configuration manager for a named server */
  public ClientConfigurationManager() {
    mServerName = System.getProperty("drasatia.server");
  }

  /*========================================================
  * Manage Lifecycle: Starting + Stopping.
  *========================================================*/

  /**
   * Start the service.  This requires
   * <code>setHub()</code>, <code>setHostname()</code>, <code>setPort()</code>,
   * <code>setClientConfiguration()</code> to have been called.
   */
  public void doStartService() {
    LOGGER.info("Starting client configuration manager, for server " +
                getServerName());
    doStartThread();
    //Make sure we are connected to the hub
    //and that we have valid configuration
    reconfigure();
  }

  public void doStopService() {
    LOGGER.info("Stopping client configuration manager, for server " +
                getServerName());
    doStopThread();
  }


  /**
   * Call the monitor thread to start.
   */
  public void doStartThread() {
    if (mClusterMonitorThread == null) {
      LOGGER.info("Starting cluster monitor");
      mClusterMonitorThread = new ClusterMonitorThread(this);
      mClusterMonitorThread.start();
    } else {
      LOGGER.info("Cluster monitor already started");
    }
  }

  /**
   * Stop the monitor thread.
   */
  public void doStopThread() {
    LOGGER.info("Stopping cluster monitor");
    mClusterMonitorThread.interrupt();
    mClusterMonitorThread = null;
  }

  /**
   * Connect to the hub.
   */
  public void reconfigure() {
    // FIXME implement better error handling in case the registration fails
    LOGGER.debug("Reconfiguring the client");
    Properties p = null;
    try {
      Hub hub = lookupHub();
      p = hub.register(getHostname(), getPort(), getServerName());
    } catch (RemoteException pEx) {
      LOGGER.error("Unable to register with the hub!", pEx);
    } catch (MalformedURLException pEx) {
      LOGGER.error("Malformed URL: " + pEx.getMessage());
      LOGGER.debug("Details: ", pEx);
    } catch (NotBoundException pEx) {
      LOGGER.error("NotBoundException: " + pEx);
      LOGGER.debug("Details: ", pEx);
    }

    if (p != null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Setting Connection Properties: " + p);
      }
      getClientConfiguration().setConnectionProperties(p);
    }
  }

  /**
   * Return a reference to the remote Hub.
   *
   * @return The reference to the Hub.
   *
   * @throws MalformedURLException
   * @throws RemoteException
   * @throws NotBoundException
   */
  public Hub lookupHub() throws MalformedURLException, RemoteException, NotBoundException {
    return (Hub)Naming.lookup(nextHub());
  }

  /**
   * The next hub
   */
  private String nextHub() {
    String hub = getHub()[mIndex % getHub().length];
    mIndex = (mIndex + 1) % getHub().length;
    return hub;
  }

  /**
   * A Client will be utilising <code>Naming.lookup()</code> against the
   * rmi hub.  The hosts are used in turn (round robin).
   */
  public String[] getHub (){
    return mHub;
  }

  /**
   * @param pHub The list of RMI names of the hub.
   */
  public void setHub(String[] pHub) {
    mHub = pHub;
  }


  /*===============================
  * Accessors, Mutators, Checkers
  *===============================*/

  /** Get the name of the server. */
  public String getServerName() {
    return mServerName;
  }

  /** Set the name of the server. */
  public void setServerName(String pServerName) {
    mServerName = pServerName;
  }

  /** Get the hostname of the server. */
  public String getHostname() {
    return mHostname;
  }

  /**
   * Set the hostname of the server.
   * @param pHostname The hostname to set.
   */
  public void setHostname(String pHostname) {
    mHostname = pHostname;
  }

  /** Get the port. */
  public int getPort() {
    return mPort;
  }

  /** Set the port. */
  public void setPort(int pPort) {
    mPort = pPort;
  }

  /** Set the ClientConfiguration object. */
  public void setClientConfiguration(ClientConfiguration pClientConfiguration) {
    mClientConfiguration = pClientConfiguration;
  }

  /** Get the ClientConfiguration object. */
  public ClientConfiguration getClientConfiguration() {
    return mClientConfiguration;
  }

  static class ClusterMonitorThread extends Thread {

    private final ClientConfigurationManager manager;

    public ClusterMonitorThread(ClientConfigurationManager manager) {
      super("ECE Cluster Monitor");
      this.manager = manager;
    }

    public void run() {
      try {
        while (manager.getClientConfiguration().waitForInvalidConfiguration()) {
          manager.reconfigure();
          manager.getClientConfiguration().newConfigurationAvailable();
        }
      }
      finally {
        manager.LOGGER.error("Drasatia Cluster Monitor has failed, or has " +
            "been stopped.  The server will no longer reconnect " +
            "to the RMI hub.");
      }
    }
  }

}
