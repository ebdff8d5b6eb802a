package com.drasatia.service.user;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import neo.util.bus.ComponentBus;
import neo.util.bus.Payload;
import neo.util.bus.Terminal;

import org.apache.log4j.Category;

/**
 * This is a service which manages user sessions. The current service listens to
 * <em>com.drasatia.login.session.heartbeat</em> payloads on the component bus.
 * <br>
 * This service uses some parameters to control how it process and handles its responsibilities:
 * <ul>
 * <li> the <em>subsystem</em> timeout <em>(milliseconds)</em> is used to identify whether a session
 * from a particular subsystem has expired.
 * </li>
 * <li> the <em>expiration interval</em> <em>(milliseconds)</em> is used to to control the
 * evaluation period, that is, how often the service should evaluate each session to determine
 * whether it is expired.
 * </li>
 * <li>
 * <em>expired sessions maximum age</em> <em>(milliseconds)</em> is used to determine for how
 * long the sessions should be kept around after they are <em>expired</em>.
 * </li>
 * </ul>
 * If the <em>subsystem</em> timeout for a particular <em>subsystem</em> is not
 * configured, then there will be no way to identify whether the session is expired or not!
 * <br>
 * In addition to this service, a class named {@link com.drasatia.service.user.SessionManager
 * SessionManager} handles the parsing of information received from the heartbeat payloads.
 */
public class UserSessionsService implements Terminal {
	private static final String		PAYLOAD_TYPE_HEARTBEAT		= "com.drasatia.login.session.heartbeat";

	private static Category			LOGGER						= Category.getInstance(
																			UserSessionsService.userSessionsServiceClass == null
																					? (UserSessionsService.userSessionsServiceClass = loadClass("com.drasatia.service.user.UserSessionsService"))
																					: UserSessionsService.userSessionsServiceClass);
	private String					terminalID;
	private String					terminalName				= toString();
	private String					state						= "Not initialized";
	/**
	 * 604,800,000 ms. As an int this setting can hold at most about 24.8 days.
	 */
	private int						expiredSessionsMaximumAge	= 7 * 24 * 60 * 60 * 1000;	// one week
	/**
	 * 300,000 ms between expiration passes.
	 */
	private int						expirationInterval			= 5 * 60 * 1000;	// five minutes
	private Map						subSystemTimeoutMap			= new Hashtable();
	private UserSessionExpirationThread	invalidationThread;
	static Class					userSessionsServiceClass;


	/**
	 * Sets how long expired sessions are kept before they are removed.
	 *
	 * @param timeInMs the time in milliseconds.
	 */
	public void setExpiredSessionsMaximumAge(final int timeInMs) {
		// Zero is rejected as well, although the warning mentions only negative values.
		if (timeInMs > 0) {
			LOGGER.debug("Setting expiredSessionsMaximumAge to " + timeInMs + "ms");
			this.expiredSessionsMaximumAge = timeInMs;
		} else {
			LOGGER.warn("Negative value for expiredSessionsMaximumAge is not allowed: " + timeInMs
					+ "ms");
		}
	}

	/**
	 * Returns the time interval between successive expirations.
	 *
	 * @return an int.
	 */
	public int getExpirationInterval() {
		return this.expirationInterval;
	}

	/**
	 * Sets the timeout for the expiration thread.
	 *
	 * @param timeInMs the time interval between expiration calculations.
	 */
	public void setExpirationInterval(final int timeInMs) {
		if (timeInMs > 0) {
			LOGGER.debug("Setting expirationInterval to " + timeInMs + "ms");
			this.expirationInterval = timeInMs;
			// Cuts the current sleep short. The thread then runs a pass at once, and its next
			// sleep uses the new interval.
			if (invalidationThread != null) {
				invalidationThread.interrupt();
			}
		} else {
			LOGGER.warn("Negative value for expirationInterval is not allowed: " + timeInMs + "ms");
		}
	}

	/**
	 * Returns how long expired sessions are kept before they are removed.
	 *
	 * @return an int
	 */
	public int getExpiredSessionsMaximumAge() {
		return this.expiredSessionsMaximumAge;
	}

	/**
	 * Sets the timeout for a subsystem. A session from the subsystem will time out in the specified
	 * time after receiving any updates.
	 *
	 * @param subSystem the name of the subsystem.
	 * @param timeoutInMs the timeout in milliseconds.
	 */
	public void setSubSystemTimeout(final String subSystem, final String timeoutInMs) {
		LOGGER.debug("Setting timeout for subsystem " + subSystem + " to " + timeoutInMs + "ms");
		// A non-numeric timeout throws NumberFormatException and nothing is stored. A later call
		// for the same subsystem replaces the earlier value.
		this.subSystemTimeoutMap.put(subSystem, new Long(timeoutInMs));
	}

	/**
	 * Returns a subSystem timeout for a particular subsystem.
	 *
	 * @param subSystem name of the subsystem.
	 * @return a {@link java.lang.Long Long} object.
	 */
	public Long getSubSystemTimeout(final String subSystem) {
		return (Long) this.subSystemTimeoutMap.get(subSystem);
	}

	/**
	 * Returns all subsystem timeouts.
	 *
	 * @return a {@link java.util.List List} object.
	 */
	public List getSubSystemTimeouts() {
		Iterator iterator = this.subSystemTimeoutMap.keySet().iterator();
		List list = new ArrayList();
		while (iterator.hasNext()) {
			Object subsystem = iterator.next();
			list.add("Subsystem: " + subsystem + ", timeout: " + this.subSystemTimeoutMap.get(subsystem) + "ms");
		}
		return list;
	}

	/**
	 * Starts the service.
	 */
	public void doStartService() {
		setState("Initializing");
		LOGGER.info("Starting service");
		// The terminal is registered before the thread starts, so heartbeats are recorded from the
		// first moment.
		ComponentBus.getInstance().registerTerminal(this);
		invalidationThread = new UserSessionExpirationThread(this);
		invalidationThread.start();
		LOGGER.info("Started service");
		setState("Running");
	}

	/**
	 * Stops the service.
	 */
	public void doStopService() {
		setState("Stopping");
		LOGGER.info("Stopping service");
		ComponentBus.getInstance().unregisterTerminal(this);
		// Only clears the flag. The thread leaves after its current sleep, which can take up to
		// one interval, and then sets the state to "Stopped".
		this.invalidationThread.stopRunning();
		this.invalidationThread = null;
		LOGGER.info("Stopped service");
		setState("Stopping - waiting for thread to stop");
	}

	/**
	 * Terminal implementation.
	 *
	 * @param payload a {@link neo.util.bus.Payload Payload} object.
	 */
	public void acceptPayload(Payload payload) {
		// Any failure while handling one payload is logged here and not passed back to the bus.
		try {
			if (PAYLOAD_TYPE_HEARTBEAT.equals(payload.getType())) {
				LOGGER.debug("Received payload of type " + payload.getType());
				SessionManager.getInstance().handlePayload(payload);
			} else {
				LOGGER.debug("Ignoring payload of type " + payload.getType());
			}
		} catch (Throwable t) {
			LOGGER.warn(t, t);
		}
	}


	/**
	 * Returns the name of the service.
	 */
	public String getName() {
		return this.terminalName;
	}

	/**
	 * terminal implementation.
	 */
	public String getTerminalId() {
		return this.terminalID;
	}

	/**
	 * Sets the ID of this service.
	 *
	 * @param newID The id to set.
	 */
	public void setTerminalId(String newID) {
		this.terminalID = newID;
	}

	/**
	 * Returns the status of the service.
	 *
	 * @return a {@link java.lang.String String} object.
	 */
	public String getState() {
		return this.state;
	}

	private void setState(String state) {
		this.state = state;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static class UserSessionExpirationThread extends Thread {
		private volatile boolean			running;
		private final UserSessionsService	service;

		private UserSessionExpirationThread(UserSessionsService service) {
			this.service = service;
			this.running = true;
		}

		public synchronized void stopRunning() {
			this.running = false;
		}

		public void run() {
			LOGGER.debug("Starting expiration thread");
			while (this.running) {
				try {
					// The interval is re-read on every loop, so changes apply from the next sleep.
					sleep(this.service.getExpirationInterval());
				} catch (InterruptedException ie) {
					LOGGER.debug("Got interrupted, running=" + this.running);
				}
				if (this.running) {
					LOGGER.debug("Woke up");
					Session[] sessions = SessionManager.getInstance().getSessions();
					for (int i = 0; i < sessions.length; i++) {
						Session session = sessions[i];
						Long timeout = this.service.getSubSystemTimeout(session.getSubSystem());
						LOGGER.debug("Session: " + session + ", last updated: "
								+ session.getLastUpdated() + ", subsystem: "
								+ session.getSubSystem() + ", subsystem timeout: " + timeout);
						// A subsystem with no configured timeout is never marked expired or
						// removed.
						if (timeout != null) {
							if (session.getLastUpdated() != null) {
								// Example: with a timeout of 600,000 ms, a session last updated at
								// time t counts as timed out from t+600,001. The flag is set again
								// on every pass, and the next heartbeat clears it through
								// update().
								if (System.currentTimeMillis() > (session.getLastUpdated().getTime() + timeout.longValue())) {
									// timed out: remove if older than the maximum age, otherwise mark as expired
									if (session.getLastUpdated().getTime() < (System.currentTimeMillis() - this.service.expiredSessionsMaximumAge)) {
										SessionManager.getInstance().removeSession(session.getKey());
									} else {
										session.setExpired(true);
									}
								}
							}
						}
					}
				}
			}
			LOGGER.debug("Stopped expiration thread");
			this.service.setState("Stopped");
		}
	}
}
