/*
 * Exports the studio's opening service over RMI: each remote call turns its ids into an IOObject
 * through GUIConverter and hands it to TaskContainer to open an editor. The object listens only on
 * the loopback interface. Any failure while looking up or opening is wrapped in a RemoteException
 * that names the id.
 */
package neo.client.rmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.taskContainer.TaskContainer;

public class ObjectOpenerImpl extends UnicastRemoteObject
		implements ObjectOpener {

	/**
	 * InetAddress.getByName(null) gives the loopback address, so the server socket accepts only
	 * connections from this machine; a backlog of 0 lets the platform choose its default.
	 */
	private static final RMIServerSocketFactory LOOPBACK_SOCKET_FACTORY =
			new RMIServerSocketFactory() {
				public ServerSocket createServerSocket(int port)
						throws IOException {
					return new ServerSocket(port, 0, InetAddress.getByName(null));
				}
			};

	public ObjectOpenerImpl() throws RemoteException {
		// Port 0 asks for any free port, and the null client factory keeps the default client
		// sockets.
		super(0, null, LOOPBACK_SOCKET_FACTORY);
	}

	/**
	 * Opens an article inside the studio.
	 */
	public void openArticle(int contentId, int publicationId)
			throws java.rmi.RemoteException {
		try {

			// type 2 is the article type
			IOObject ioObj =
					GUIConverter.getInstance().get(IOObject.ARTICLE,
															 contentId,
															 publicationId,
															 true);

			TaskContainer.getInstance().openEditor(ioObj);
		} catch (Exception e) {
			throw new RemoteException("Could not open article " + contentId, e);
		} // end of try-catch

	} //openArticle


	/**
	 * Opens an object inside the studio.
	 */
	public void openObject(int type, int id, int publicationId)
			throws java.rmi.RemoteException {
		System.out.println("id: " + id + " type: " + type + " publication: " +
						   publicationId);
		try {


			IOObject ioObj =
					GUIConverter.getInstance().get(type,
															 id,
															 publicationId,
															 true);

			TaskContainer.getInstance().openEditor(ioObj);

		} catch (Exception e) {
			throw new RemoteException("Could not open object " + id + " of type " + type, e);
		} // end of try-catch

	} //openObject

}
