package neo.xredsys.services.cluster;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.fastcgi.SimpleQueue;
import neo.util.StatusSource;
import neo.xredsys.config.HitCollector;

import org.apache.log4j.Logger;

public class HubImpl
  extends UnicastRemoteObject
  implements
    Hub,
    StatusSource {

  /** Map of name/value pairs corresponding to each registered spoke. */
  private Map mRegistrations = new HashMap();

  /**
   * The queue that all of the incoming objects will be queued on.  There
   * is only one, and each entry carries the popular name of the server it
   * originated from.
   */
  private SimpleQueue mInputQueue = new SimpleQueue();

  private RedistributionThread mThread;

  private int mRegistryPort;

  /**
   * Prefix to put on hub objects.
   */
  private String mPrefix;

  private HitCollector mOutgoingHitCollector;

  private HitCollector mIncomingHitCollector;

  public final static Logger LOGGER = Logger.getLogger(HubImpl.class);

  /**
   * Constructor.
   *
   * @exception RemoteException
   */
  public HubImpl()
    throws
      RemoteException {
    // We let the default constructor of UnicastRemoteObject take care
    // of exporting the remote object.
  }

  private SimpleQueue getInputQueue() {
    return this.mInputQueue;
  }

  /**
   * Set the prefix that objects of this Hub will be given
   */
  public void setPrefix(String pPrefix) {
    mPrefix = pPrefix;
  }

  public String getPrefix() {
    return mPrefix;
  }

  public void setRegistryPort(int pRegistryPort) {
    mRegistryPort = pRegistryPort;
  }

  public int getRegistryPort() {
    return mRegistryPort > 0 ? mRegistryPort : java.rmi.registry.Registry.REGISTRY_PORT;
  }

  public HitCollector getOutgoingHitCollector() {
    return mOutgoingHitCollector;
  }

  public void setOutgoingHitCollector(HitCollector pHitCollector) {
    mOutgoingHitCollector = pHitCollector;
  }

  public HitCollector getIncomingHitCollector() {
    return mIncomingHitCollector;
  }

  public void setIncomingHitCollector(HitCollector pHitCollector) {
    mIncomingHitCollector = pHitCollector;
  }

  /**
   * Start the service.  The constructor MUST have been called.
   */
  public void doStartService() {

    if (mThread != null) {
      throw new IllegalStateException("The Hub has already been " +
          "started.  Stop it first before " +
          "starting again.");
    }

    mThread = new RedistributionThread(this, "ECE Redistribution Thread");
    LOGGER.info("Starting the event hub");
    mThread.start();

  }

  /**
   * Stop the service.  This is for end-user code to call when they no
   * longer need to talk to RMI, and their queue handlers to finalize.
   */
  public void doStopService() {

    if (mThread != null) {
      LOGGER.info("Stopping the event hub gracefully");
      mThread.setActive(false);
    }

    mThread = null;
  }

  /*=========================
  *  from the Hub interface
  *========================*/

  /**
   * It is the job of this code to return the connection properties that
   * the client can use to do its Factory Initialization.  Any previous
   * registration under the same name is replaced by a new one.
   */
  public synchronized Properties register(String pHostname, int pPort, String pPopularName) {

    if (mRegistrations.get(pPopularName) != null) {
      deregister(pPopularName);
    }

    // need to hook up the spoke here to the send queue.
    Spoke registration = new RMISpokeImpl(pHostname, pPort, getRegistryPort(), pPopularName, getInputQueue(), getPrefix(), getOutgoingHitCollector());
    mRegistrations.put(pPopularName, registration);
    registration.activate();

    Properties result = registration.getConnectionProperties();

    return result;
  }

  /** Remove the registration for a named client. */
  public synchronized void deregister(String pPopularName) {

    Spoke registration = (Spoke)mRegistrations.get(pPopularName);
    if (registration != null) {
      registration.deactivate();
    }
    mRegistrations.remove(pPopularName);
  }

  /**
   * Takes one IncomingObjectMessage and forwards the send Incoming object out to
   * all of the other clients.
   *
   * @param pEvent The Incoming object to distribute
   */
  private synchronized void distribute(IncomingHubObject pEvent) {
    String[] keys = new String[mRegistrations.size()];
    mRegistrations.keySet().toArray(keys);
    // keys has a list of all of the remote clients currently running.

    for (int i = 0; i < keys.length; i++) {
      // Check to see if the key we're going to send to is the same as the
      // key that's originating it.
      if (keys[i] != null && !keys[i].equals(pEvent.getIncomingServer())) {
        Object spoke = mRegistrations.get(keys[i]);
        ((Spoke)spoke).getOutputQueue().enqueue(pEvent.getIncomingEvent());
      }
    }
  }


  /*===================
   * from StatusSource
   *===================*/

  public String getReport(String pReportType) {
    return this.toString();
  }

  public void reset() {
  }

  public String toString() {
    StringBuffer result = new StringBuffer();

    result.append("Hub: Thread is " + (mThread == null ? "not present" : (mThread.isActive() ? "active" : "not active")) + ". ");

    result.append(mRegistrations.size()).append(" spokes on the hub. ");

    String[] keys = new String[mRegistrations.size()];
    mRegistrations.keySet().toArray(keys);
    Arrays.sort(keys);
    for (int i = 0; i < keys.length; i++) {
      result.append("\n").append(keys[i]).append(": ").append(mRegistrations.get(keys[i]));
    }

    return result.toString();
  }

  //================================
  //   =********************=
  //   |    Inner Classes   |
  //   =********************=
  //================================

  /**
   * This is the Thread that will try to empty the oject off the incoming
   * queue that contains a single send Incoming object, and will send it out
   * to all of the RMI hub spokes.
   */
  public static class RedistributionThread
    extends Thread {

    public final Logger LOGGER = Logger.getLogger(RedistributionThread.class);

    private boolean active;

    private int i;

    private final HubImpl hub;

    /**
     * Constructor
     */
    public RedistributionThread(HubImpl hub, String pName) {
      super(pName);
      this.hub = hub;
      this.active = true;
    }

    /**
     * An accessor that indicates whether the thread should be running.
     */
    public boolean isActive() {
      return active;
    }

    /**
     * A mutator to set whether the Redistribution Thread should still be active
     *
     * @param pActive Is the thread active
     */
    public void setActive(boolean pActive) {
      active = pActive;
      if (!pActive) {
        interrupt();
      }
    }

    /**
     * Run the main Thread.  Do the incoming object sending of Incoming objects
     * to RMI clients.
     */
    public void run() {
      try {
        LOGGER.info("Redistribution thread started: ");

        long duration = 0l;

        while (isActive()) {

          try {

            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Waiting for incoming event [number " + i + "]");
            }
            // this call will wait in idle state in the dequeue() block.
            IncomingHubObject event = (IncomingHubObject)hub.getInputQueue().dequeue();
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Distributing incoming event: " + event);
            }

            if (hub.getIncomingHitCollector() != null) {
              duration = System.currentTimeMillis();
            }

            hub.distribute(event);

            if (hub.getIncomingHitCollector() != null) {
              hub.getIncomingHitCollector().hit(System.currentTimeMillis() - duration);
            }

            i++;
          } catch (InterruptedException pInterrupted) {
            LOGGER.info("Thread interrupted while waiting for incoming object: " + pInterrupted);
            LOGGER.debug("Details: ", pInterrupted);
          }
        } // ends while active
      }
      finally {
        LOGGER.info("The Redistribution thread stopped after : " + i +
                    " successful distributions");
      }
    } // Ends run()
  } // Ends inner class.redistribution thread
} // Ends class.HubImpl
