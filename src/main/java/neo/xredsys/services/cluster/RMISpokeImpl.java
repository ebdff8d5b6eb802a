package neo.xredsys.services.cluster;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Random;

import com.fastcgi.SimpleQueue;
import neo.util.cache.CacheInterface;
import neo.util.cache.RemoteCacheEntry;
import neo.xredsys.api.RemoteEventService;
import neo.xredsys.config.HitCollector;

import org.apache.log4j.Logger;

/**
 * Responsible for sending back all outgoing objects to the RebelServer.
 * 
 * The spoke implements a thread that sends out objects from its queue.
 * 
 */
public class RMISpokeImpl implements Spoke {

	/**
	 * Shared by all spokes. It feeds getRandomNumber, which gives each bound service name its
	 * suffix.
	 */
	private static Random mRandom = new Random();

	private final Logger LOGGER = Logger.getLogger(RMISpokeImpl.class);

	/** The popular name of this Hub */
	private final String mPopularName;

	/** The host name of the server */
	private final String mHostname;

	/** The port of the RMI service of the server */
	private final int mPort;

	/** The port number of the RMI registry on Popular, to register services on */
	private final int mRegistryPort;

	/** The input queue of the event manager, to be forwarded to the hub database */
	private final SimpleQueue mInputQueue;

	/** The output queue of the spoke service, to be send to the Rebel database */
	private final SimpleQueue mOutputQueue = new SimpleQueue();

	private final String mPrefix;

	private boolean mActive;

	/**
	 * Set only by the worker thread. It is true from the start of run until run ends for any
	 * reason.
	 */
	private boolean mThreadRunning;

	/** The thread that empties the output queue */
	private SpokeServiceThread mThread;

	/** The name under which the expire service is bound (under /hub/servers/POPULARNAME) */
	private String mRemoteExpireServiceName;

	/** The name under which the event manager is bound (under /hub/servers/POPULARNAME) */
	private String mRemoteEventManagerName;

	/** If this is the same VM, it has a reference to the instance that has been registered under mRemoteExpireServiceName */
	private RemoteEventService mRemoteExpireServiceInstance;

	/** If this is the same VM, it has a reference to the instance that has been registered under mRemoteEventManagerName */
	private CacheInterface mRemoteEventManagerInstance;

	/** Hit collector */
	private final HitCollector mCollector;

	/** Counter used to number the service threads */
	private static int mThreadCounter = 1;



	/**
	 * Returns a new RMI spoke to the given location.
	 * 
	 * 
	 * @param pHostname
	 *            The name of the server to which to connect
	 * @param pPort
	 *            The portnumber of the RMI service on the Rebel
	 * @param pRegistryPort
	 *            the port of the RMI registry on which we will register services
	 * @param pPopularName
	 *            the popular name of this hub
	 * @param pInputQueue
	 *            the queue of the Event manager that will be used to publish services on 
	 * @param pPrefix
	 *            a prefix to prepend to every name in the rebel registry
	 * @param pCollector
	 *            hit collector (stats)
	 */
	public RMISpokeImpl(String pHostname, int pPort, int pRegistryPort, String pPopularName, SimpleQueue pInputQueue, String pPrefix, HitCollector pCollector) {
		mHostname = pHostname;
		mPort = pPort;
		mRegistryPort = pRegistryPort;
		mPopularName = pPopularName;
		mInputQueue = pInputQueue;
		// Prepended only in getConnectionProperties. The names bound in the local registry carry
		// no prefix.
		mPrefix = pPrefix;
		mCollector = pCollector;
	}

	/**
	 * Intialize the RMI service and connect to the server.
	 */
	public void activate() {
		// Both services are bound before the thread starts, so once activate returns the
		// connection properties hold their names, unless a bind failed.
		registerEventManager();
		registerRemoteExpireService();

		mThread = new SpokeServiceThread(this);
		// Marked active before start so that isActive is already true for callers when activate
		// returns. run sets it again.
		setActive(true);
		mThread.start();
	}

	public void deactivate() {
		// Cleared first so the loop in run stops after the object it is handling.
		setActive(false);

		if (mThread != null) {
			LOGGER.info("Interrupting thead '" + mThread.getName() + "'");
			// Wakes the thread if it is blocked in dequeue, which then ends through
			// InterruptedException. Nulling the field makes a repeated call skip this step.
			mThread.interrupt();
			mThread = null;
		}

		deregisterEventManager();
		deregisterRemoteExpireService();
	}

	/**
	 * Returns the hostname to which this spoke is connected.
	 * 
	 * @return the hostname to which this spoke is connected
	 */
	public String getHostname() {
		return mHostname;
	}

	/**
	 * Return the queue to put outgoing objects on.
	 * 
	 * @return the queue to put outgoing objects on
	 */
	public SimpleQueue getOutputQueue() {
		return mOutputQueue;
	}

	/**
	 * Should be called by the threads to state whether they are active.
	 * 
	 * @param pThreadRunning
	 *            true, if thread are active
	 */
	private void setThreadRunning(boolean pThreadRunning) {
		this.mThreadRunning = pThreadRunning;
	}

	/**
	 * Returns true if all the threads are active.
	 * 
	 * @return true if all the threads are active
	 */
	public boolean isThreadRunning() {
		return mThreadRunning;
	}

	/**
	 * Returns true if the spoke is active.
	 * 
	 * @return true if the spoke is active
	 */
	public boolean isActive() {
		return mActive;
	}

	protected void setActive(boolean active) {
		mActive = active;
	}

	public String getRandomNumber() {
		// nextInt(0xFFFF) gives 0 to 65534, printed as unpadded lowercase hex. For example, 255
		// gives "ff" and 65534 gives "fffe".
		return Integer.toHexString(mRandom.nextInt(0xFFFF));
	}

	/**
	 * Returns a List of properties that describe the connection that this spoke has with the Rebel.
	 * 
	 * @return the properties that may be send to a client
	 */
	public Properties getConnectionProperties() {
		final Properties p = new Properties();
		// Clients get the prefixed name, while the local registry holds the name without mPrefix.
		p.setProperty("RemoteExpireService", mPrefix + mRemoteExpireServiceName);
		p.setProperty("EventManager", mPrefix + mRemoteEventManagerName);

		return p;
	}

	/**
	 * Exports the remote expire service and binds it in the local RMI registry.
	 */
	private void registerRemoteExpireService() {
		CacheInterface myRES = new HubRemoteExpireService(mPopularName, mInputQueue);

		final String random = getRandomNumber();
		// We can control the RemoteExpireService by opening
		//
		// /hub/servers/POPULARNAME/RemoteExpireService-HEXNR
		//
		// There is no gaurantee that there is only one RemoteExpireService. For a rebel+hub running in the
		// same VM on the same server this is not the case.
		final String name = "/hub/servers/" + mPopularName + "/RemoteExpireService-" + random;

		// An empty host in the Naming URL means the local host. For example, port 1099 and name
		// "/hub/servers/abc/RemoteExpireService-ff" give
		// "//:1099/hub/servers/abc/RemoteExpireService-ff".
		final String bindname = "//:" + mRegistryPort + name;
		try {
			// The exported stub (a dynamic proxy: there is no generated stub class), not the plain object, is what gets bound.
			myRES = (CacheInterface) UnicastRemoteObject.exportObject(myRES, 0);

			LOGGER.info("Binding RemoteExpireService to '" + bindname + "'");
			// rebind replaces whatever is already bound under the same name.
			Naming.rebind(bindname, myRES);
			// Set only after a successful bind, so deregistration unbinds only a name that was
			// really bound.
			mRemoteExpireServiceName = name;
		} catch (MalformedURLException e) {
			LOGGER.error("Malformed URL '" + bindname + "'. Unable to register RemoteExpireService: " + e);
			LOGGER.debug("Details: ", e);
		} catch (RemoteException e) {
			LOGGER.error("Remote Exception occured when attempting to bind  '" + bindname + "'. Unable to register RemoteExpireService: " + e);
			LOGGER.debug("Details: ", e);
		}
	}

	/**
	 * This method unregisters the remote expire service.
	 */
	private void deregisterRemoteExpireService() {
		try {
			if (mRemoteExpireServiceName != null) {
				LOGGER.debug("Unbinding RemoteExpireService //:" + mRegistryPort + mRemoteExpireServiceName);
				Naming.unbind("//:" + mRegistryPort + mRemoteExpireServiceName);
				mRemoteExpireServiceName = null;
			}
		} catch (RemoteException e) {
			LOGGER.info("Unable to unbind RemoteExpireService: " + e);
			LOGGER.debug("Details: ", e);
		} catch (MalformedURLException e) {
			LOGGER.info("Unable to unbind RemoteExpireService: " + e);
			LOGGER.debug("Details: ", e);
		} catch (NotBoundException e) {
			LOGGER.info("Unable to unbind RemoteExpireService: " + e);
			LOGGER.debug("Details: ", e);
		} finally {
			// Cleared even if unbind failed, so a later call does not try again.
			mRemoteExpireServiceName = null;
		}

		try {
			if (mRemoteExpireServiceInstance != null) {
				LOGGER.debug("Unexporting RemoteExpireService");
				// true forces the unexport even while calls are in progress.
				UnicastRemoteObject.unexportObject(mRemoteExpireServiceInstance, true);
			}
		} catch (RemoteException e) {
			LOGGER.info("Unable to deregisterRemoteExpireService: " + e);
			LOGGER.debug("Details: ", e);
		} finally {
			mRemoteExpireServiceInstance = null;
		}
	}

	/**
	 * Registers the event manager.
	 */
	private void registerEventManager() {
		RemoteEventService myRES = new HubRemoteEventService(mPopularName, mInputQueue);

		final String random = getRandomNumber();
		// We can control the RemoteExpireService by opening
		//
		// /hub/servers/POPULARNAME/EventManager-randomnr
		//
		// There is no gaurantee that there is only one RemoteExpireService. For a rebel+hub running in the
		// same VM on the same server this is not the case.
		final String name = "/hub/servers/" + mPopularName + "/EventManager-" + random;

		final String bindname = "//:" + mRegistryPort + name;
		try {
			myRES = (RemoteEventService) UnicastRemoteObject.exportObject(myRES);

			LOGGER.info("Binding RemoteExpireService to '" + bindname + "'");
			Naming.rebind(bindname, myRES);
			// Same rule as for the expire service name: set only once the bind succeeds.
			mRemoteEventManagerName = name;
		} catch (MalformedURLException e) {
			LOGGER.error("Malformed URL '" + bindname + "'. Unable to register RemoteExpireService: " + e);
			LOGGER.debug("Details: ", e);
		} catch (RemoteException e) {
			LOGGER.error("Remote Exception occured when attempting to bind  '" + bindname + "'. Unable to register RemoteExpireService: " + e);
			LOGGER.debug("Details: ", e);
		}
	}

	/**
	 * Unregister the event manager.
	 */
	private void deregisterEventManager() {
		try {
			if (mRemoteEventManagerName != null) {
				LOGGER.debug("Unbinding RemoteEventManager //:" + mRegistryPort + mRemoteEventManagerName);
				Naming.unbind("//:" + mRegistryPort + mRemoteEventManagerName);
			}
		} catch (RemoteException e) {
			LOGGER.info("Unable to unbind RemoteEventManager: " + e);
			LOGGER.debug("Details: ", e);
		} catch (MalformedURLException e) {
			LOGGER.info("Unable to unbind RemoteEventManager: " + e);
			LOGGER.debug("Details: ", e);
		} catch (NotBoundException e) {
			LOGGER.info("Unable to unbind RemoteEventManager: " + e);
			LOGGER.debug("Details: ", e);
		} finally {
			mRemoteEventManagerName = null;
		}

		try {
			if (mRemoteEventManagerInstance != null) {
				LOGGER.debug("Unexporting RemoteEventManager");
				UnicastRemoteObject.unexportObject(mRemoteEventManagerInstance, true);
			}
		} catch (RemoteException e) {
			LOGGER.info("Unable to unexport RemoteEventManager: " + e);
			LOGGER.debug("Details: ", e);
		} finally {
			mRemoteEventManagerInstance = null;
		}
	}

	public String toString() {
		final StringBuffer buf = new StringBuffer();

		buf.append("RMI Spoke for ");
		buf.append(mPopularName).append(" ");

		buf.append("(rmi://").append(mHostname).append(":").append(mPort).append("/)");
		buf.append(mRemoteEventManagerName == null ? "no Event Manager" : mRemoteEventManagerName).append(", ");
		buf.append(mRemoteExpireServiceName == null ? "no Expire Service" : mRemoteExpireServiceName).append(". ");
		buf.append("Thread is ").append(mThreadRunning ? "running" : "not running").append(", ");
		buf.append(mActive ? "active" : "not active").append(". ");
		// Reports the input queue size, not the size of the output queue.
		buf.append(mInputQueue == null ? "No input queue" : mInputQueue.getSize() + " objects in queue").append(". ");

		return buf.toString();
	}



	/**
	 * Waits until there is an object in the queue, then sends it away to the corresponding service.
	 * 
	 */
	public static class SpokeServiceThread extends Thread {

		/**
		 * The thread drives the spoke's flags and queue, and holds the remote stubs it looks up
		 * itself.
		 */
		private final RMISpokeImpl spoke;

		/** The remote even manager */
		private RemoteEventService mRemoteEventManager;

		/** The remote expire service */
		private CacheInterface mRemoteExpireService;



		/**
		 * Initialize this thread.
		 * 
		 * @param spoke spoke
		 */
		public SpokeServiceThread(final RMISpokeImpl spoke) {
			// The static counter is read here and bumped after, so threads are numbered 1, 2, 3 in
			// creation order, e.g. "ECE Event Dissipation 1 (host:1099)".
			super("ECE Event Dissipation " + mThreadCounter + " (" + spoke.getHostname() + ":" + spoke.mPort + ")");
			this.spoke = spoke;
			mThreadCounter++;
		}

		/**
		 * Looks up the remote services, then distributes the objects of the output queue.
		 * 
		 */
		public void run() {
			String service;

			// Both flags are set before the lookups. Every exit path, including a failed lookup,
			// goes through the finally below.
			spoke.setThreadRunning(true);
			spoke.setActive(true);

			try {
				// get a hold to the remote expire service
				service = "rmi://" + spoke.getHostname() + ":" + spoke.mPort + "/content/RemoteExpireService";

				long duration = 0;

				try {
					spoke.LOGGER.debug("Looking up service " + service);
					// service is reassigned before each lookup, so the log in the catch blocks
					// names the URL that failed.
					mRemoteExpireService = (CacheInterface) Naming.lookup(service);
					service = "rmi://" + spoke.getHostname() + ":" + spoke.mPort + "/io/api/EventManager";
					spoke.LOGGER.debug("Looking up service " + service);
					mRemoteEventManager = (RemoteEventService) Naming.lookup(service);
				} catch (RemoteException e) {
					spoke.LOGGER.fatal("Remote Exception: " + e);
					spoke.LOGGER.info("Service " + service);
					// Lookups happen once only. Any failure ends the thread, and the finally then
					// deactivates the whole spoke.
					return;
				} catch (MalformedURLException e) {
					spoke.LOGGER.fatal("Malformed URL: " + e);
					spoke.LOGGER.info("Service " + service);
					return;
				} catch (NotBoundException e) {
					spoke.LOGGER.fatal("Object Not Bound: " + e);
					spoke.LOGGER.info("Service " + service);
					return;
				}

				// ..and listen to the output queue
				try {
					while (spoke.isActive()) {
						// Blocks until an object arrives. An interrupt ends the thread.
						Object o = spoke.mOutputQueue.dequeue();

						if (spoke.mCollector != null) {
							// The timing covers only handle, not the wait in dequeue.
							duration = System.currentTimeMillis();
						}

						handle(o);

						if (spoke.mCollector != null) {
							duration = System.currentTimeMillis() - duration;
							spoke.mCollector.hit(duration);
						}
					}
				} catch (RemoteException e) {
					// If something goes wrong with a RMI, its probably a problem with the connection;
					// we will terminate the thread.
					spoke.LOGGER.fatal("Remote Exception: " + e);
					// The object being handled is not put back on the queue.
					return;
				} catch (InterruptedException e) {
					// normal procedure
					spoke.LOGGER.fatal("Thread Interrupted: " + e);
					return;
				}
			} finally {
				spoke.setThreadRunning(false);
				// Called from the thread itself, so deactivate also interrupts this thread and
				// unbinds both services. When deactivate already ran, the nulled fields make this
				// call do almost nothing.
				spoke.deactivate();
			}
		}

		/**
		 * Deal with the outgoing object by passing it to the matching remote service.
		 * 
		 * @param o the object to send out
		 * 
		 * @throws RemoteException a remote exception occurred
		 */
		private void handle(final Object o) throws RemoteException {
			// Null objects are skipped.
			if (o != null) {
				if (spoke.LOGGER.isDebugEnabled()) spoke.LOGGER.debug("Distributing outgoing object: " + o.getClass().getName());

				// An object of both types goes to both services. One of neither type is dropped,
				// leaving only the debug line.
				if (o instanceof EventManagerEffectuator) ((EventManagerEffectuator) o).effectuate(mRemoteEventManager);
				if (o instanceof RemoteCacheEntry) mRemoteExpireService.expireObjectFromRemote((RemoteCacheEntry) o);
			}
		}

	}

}
