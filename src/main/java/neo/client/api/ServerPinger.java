package neo.client.api;

import neo.client.event.ConnectionEvent;
import neo.client.managers.AbstractManagerFactory;
import neo.client.exceptions.SessionException;

import org.apache.log4j.Category;

/**
 * Daemon thread that checks the server connection of the current RIOClientAPI. It pings the
 * server every pingInterval milliseconds. When a ping fails, the connection counts as lost: a
 * disconnect event (type 2) is posted once, and a new login through reLogin is tried every
 * reconnectInterval milliseconds until one succeeds (reLogin posts the reconnect event itself);
 * then pinging goes on. The thread ends when the client has logged out, that is when pingServer
 * finds no session.
 */
public class ServerPinger extends Thread {

	private static Category logger = Category.getInstance(ServerPinger.class);

	private long pingInterval;
	private long reconnectInterval;

	/**
	 * Starts the thread at once.
	 */
	public ServerPinger(long pingInterval, long reconnectInterval) {
		super("ServerPinger");
		this.pingInterval = pingInterval;
		this.reconnectInterval = reconnectInterval;
		setDaemon(true);
		start();
	}

	public void run() {
		boolean connected = true;
		while (true) {
			try {
				sleep(connected ? pingInterval : reconnectInterval);
			} catch (InterruptedException e) {
				return;
			}
			RIOClientAPI api = RIOClientAPI.getAPI();
			if (connected) {
				try {
					connected = api.pingServer();
				} catch (SessionException e) {
					logger.debug("No session to ping, the pinger stops");
					return;
				} catch (Exception e) {
					logger.debug("Ping failed", e);
					connected = false;
				}
				if (!connected) {
					logger.warn("Lost the connection to the server");
					AbstractManagerFactory.getDefaultEventManager().postEvent(new ConnectionEvent(this, ConnectionEvent.DISCONNECTED_FROM_SERVER));
				}
			}
			if (!connected) {
				try {
					api.reLogin();
					connected = true;
					logger.info("Connected to the server again");
				} catch (Exception e) {
					logger.debug("Reconnect failed", e);
				}
			}
		}
	}
}
