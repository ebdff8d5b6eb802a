/*
 * Checks that RemoteIOObjectLoader's command line reaches an ObjectOpener already registered in an
 * RMI registry at the port set in the rmiPort property. A loopback-only registry and an exported
 * Opener play the running client, and Opener records each call in opened for the assertions.
 */
package neo.client.rmi;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import neo.client.managers.AbstractManagerFactory;

import org.junit.Test;

public class RemoteIOObjectLoaderTest {

    /**
     * Written by Opener on each remote call and read by the test.
     */
    static String opened;

    /** Stands for the running client's ObjectOpenerImpl. */
    public static class Opener implements ObjectOpener {
        public void openArticle(int contentId, int publicationId) {
            opened = "article " + contentId + " " + publicationId;
        }

        public void openObject(int type, int objectId, int publicationId) {
            opened = "object " + type + " " + objectId + " " + publicationId;
        }
    }

    /** The command line reaches the running client through its registry at rmiPort. */
    @Test
    public void objectIsPassedToTheRunningClient() throws Exception {
        // Makes exported stubs carry the loopback address, so calls stay on this machine.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        int port;
        // Port 0 picks a free port. The socket is closed at once so the registry can bind that
        // port.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        // The server socket factory binds the registry to the loopback address only.
        Registry registry = LocateRegistry.createRegistry(port, null,
                p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress()));
        Opener opener = new Opener();
        // Exported on an anonymous port, also on loopback, under the name the loader looks up.
        registry.rebind("ObjectOpenerService", UnicastRemoteObject.exportObject(opener, 0, null,
                p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress())));
        // The loader finds the registry through this property.
        AbstractManagerFactory.getDefaultPropertyManager().getProperties().setProperty("rmiPort", "" + port);
        try {
            // Three arguments "42", "8" and "1" arrive as openObject(8, 42, 1): the first is the
            // object id, the second the type, the third the publication.
            RemoteIOObjectLoader.main(new String[] {"42", "8", "1"});
            assertEquals("object 8 42 1", opened);
            // A single argument opens an article, with -1 as the publication.
            RemoteIOObjectLoader.main(new String[] {"43"});
            assertEquals("article 43 -1", opened);
        } finally {
            UnicastRemoteObject.unexportObject(opener, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
