/*
 * Starts the studio's RMI registry on the rmiPort property, default 1099, listening only on
 * loopback. It then registers an ObjectOpenerImpl so other local processes can ask this studio to
 * open objects.
 */
package neo.client.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;

import neo.client.managers.AbstractManagerFactory;

public class StudioServer {

       private static final RMIServerSocketFactory LOOPBACK_SOCKET_FACTORY =
			new RMIServerSocketFactory() {
				public ServerSocket createServerSocket(int port)
						throws IOException {
					return new ServerSocket(port, 0, InetAddress.getByName(null));
				}
			};

       public StudioServer() {
		try {
			// create rmi registry at default port or at a given port
			String tmp = AbstractManagerFactory.getDefaultPropertyManager().
											getProperties().
											getProperty("rmiPort");

			int port = 1099;

			if (null != tmp && ! tmp.equalsIgnoreCase("")) {
				port = Integer.parseInt(tmp);
				System.out.println("port: " + port);
			}

			Registry registry = LocateRegistry.createRegistry(port, null,
											LOOPBACK_SOCKET_FACTORY);

			// binds ObjectOpener (service interface) to an instance
			ObjectOpener c = new ObjectOpenerImpl();
			registry.rebind("//localhost:" + port + "/ObjectOpenerService", c);
			// Naming.rebind parses the URL and binds the plain name ObjectOpenerService, which is
			// the name RemoteIOObjectLoader looks up; registry.rebind above uses the whole string
			// as the name.
			Naming.rebind ( "//localhost:" + port + "/ObjectOpenerService", c );

		} catch (Exception e) {
			// Errors are printed, not thrown, so the constructor returns even when the port is
			// taken.
			System.out.println("Trouble: " + e);
		}//end of try-catch
	}//StudioServer()

}
