/*
 * Command-line entry that asks an already running studio, found through the local RMI registry, to
 * open an object. When that studio cannot be reached, it starts a new IOClient instead.
 */
package neo.client.rmi;

import java.rmi.Naming;

import neo.client.IOClient;
import neo.client.managers.AbstractManagerFactory;

public class RemoteIOObjectLoader {

	public static void main(String[] args) {
		int id = -1;
		int pubId = -1;
		int type = -1;
		try {
			if (args != null) {
				// Arguments are positional as id, type, publication. Extra arguments are ignored
				// and missing ones stay -1, so the single argument 12 calls openArticle(12, -1).
				for (int i = 0; i < args.length; i++)
					switch (i) {
						case 0:
							id = Integer.parseInt(args[i]);
							// have always id first
							break;
						case 1:
							type = Integer.parseInt(args[i]);
							break;
						case 2:
							pubId = Integer.parseInt(args[i]);
							break;
					}
			}

			int port = 1099;
			String tmp = AbstractManagerFactory.getDefaultPropertyManager()
					.getProperties().getProperty("rmiPort");
			if ((null != tmp) && !tmp.equalsIgnoreCase("")) {
				port = Integer.parseInt(tmp);
			}
			String serverName = "rmi://localhost:" + port +
					"/ObjectOpenerService";

			// get reference to rmiregistry
			ObjectOpener c = (ObjectOpener)Naming.lookup(serverName);

			// call server’s method
			if (type >= 0)
				c.openObject(type, id, pubId);
			else
				c.openArticle(id, pubId);
		} catch (java.rmi.ServerException e) {
			// The running client was reached but could not open the object.
			System.out.println("The running client could not open " + id + ": " + e.getCause().getMessage());
		} catch (Exception e) {
			// Any other failure, such as no registry on the port or a non-numeric argument, starts
			// a fresh client with the same values.
			System.out.println(
					"Error in communication with client, starts a new client: ");
			IOClient client = new IOClient(id, type, pubId);
		} // end of try-catch
	}


}
