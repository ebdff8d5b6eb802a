/*
 * Tests the server pinger against a fake client API whose ping always fails, with a remote error
 * while a session exists and with a session error once logged out. Each test builds the fake
 * through a constructor that fails on a closed loopback port and takes it back from
 * RIOClientAPI.getAPI(). It then creates a ServerPinger with 10 and 10 and watches the counters
 * the fake updates under its own monitor.
 */
package neo.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.rmi.RemoteException;

import neo.client.config.ServerConfig;
import neo.client.exceptions.SessionException;

import org.junit.Test;

public class ServerPingerTest {

	/**
	 * The constructor sets RIOClientAPI.getAPI() before its server lookup fails on the closed
	 * loopback port, so the half-built instance is the API the pinger talks to.
	 */
	static class FakeServer extends RIOClientAPI {
		boolean loggedOut;
		int pings;
		int relogins;

		FakeServer(ServerConfig config) throws Exception {
			super(config);
		}

		/**
		 * Counts the attempt and wakes waiters before throwing, so a waiting test sees every ping.
		 * A logged-out fake throws SessionException, any other fake throws RemoteException.
		 */
		public synchronized boolean pingServer() throws RemoteException, SessionException {
			pings++;
			notifyAll();
			if (loggedOut) {
				throw new SessionException(SessionException.SESSION_NOT_INITIALIZED, "pingServer", null);
			}
			throw new RemoteException("server gone");
		}

		public synchronized void reLogin() {
			relogins++;
			notifyAll();
		}
	}

	/**
	 * The exception from the constructor is expected because port 1 on loopback is closed. The
	 * instance is reached only through getAPI, hence the cast.
	 */
	private FakeServer server(boolean loggedOut) {
		ServerConfig config = new ServerConfig();
		config.setRmiServer("rmi://127.0.0.1:1/none");
		try {
			new FakeServer(config);
		} catch (Exception expected) {
		}
		FakeServer api = (FakeServer) RIOClientAPI.getAPI();
		api.loggedOut = loggedOut;
		return api;
	}

	@Test
	public void aFailedPingLeadsToReLogin() throws Exception {
		FakeServer api = server(false);
		ServerPinger pinger = new ServerPinger(10, 10);
		// Waits on the fake's monitor, which reLogin's notifyAll wakes. The 5 second deadline
		// bounds the loop if no re-login comes, and wait(100) rechecks the count in case the
		// notify came before the wait.
		synchronized (api) {
			long end = System.currentTimeMillis() + 5000;
			while (api.relogins == 0 && System.currentTimeMillis() < end) {
				api.wait(100);
			}
		}
		pinger.interrupt();
		assertTrue(api.relogins > 0);
	}

	@Test
	public void pingingStopsWithoutSession() throws Exception {
		FakeServer api = server(true);
		ServerPinger pinger = new ServerPinger(10, 10);
		// Without a session the pinger must end on its own after its first ping, with exactly one
		// ping and no re-login.
		pinger.join(5000);
		assertFalse(pinger.isAlive());
		assertEquals(1, api.pings);
		assertEquals(0, api.relogins);
	}
}
