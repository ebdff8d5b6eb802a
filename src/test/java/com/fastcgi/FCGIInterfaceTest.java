/*
 * Drives FCGIInterface.FCGIaccept with hand-built FastCGI byte streams: an unknown role, an empty
 * connection, and a params record cut short. Each case expects null back and expects inQueue to
 * hold 10 entries afterwards. accept runs FCGIaccept on its own thread, because the call blocks
 * until a peer connects, and sends the bytes from the test thread.
 */
package com.fastcgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class FCGIInterfaceTest {

    /** Accepts one connection on a free loopback port while the bytes are sent to it. */
    private static FCGIRequest accept(FCGIInterface fcgi, byte[] bytes) throws Exception {
        // A socket on port 0 learns a free loopback port and is closed at once, so FCGIaccept can
        // bind the same port itself.
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        final FCGIRequest[] result = new FCGIRequest[1];
        // The one-element array carries FCGIaccept's return value out of the lambda.
        Thread acceptor = new Thread(() -> result[0] = fcgi.FCGIaccept(port));
        acceptor.start();
        Socket peer = null;
        // Up to 100 attempts 20 ms apart, about 2 s, give the acceptor thread time to bind the
        // port.
        for (int i = 0; i < 100 && peer == null; i++) {
            try {
                peer = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (java.net.ConnectException e) {
                Thread.sleep(20);
            }
        }
        try (Socket s = peer) {
            OutputStream out = s.getOutputStream();
            out.write(bytes);
            // Half-closing the output makes the reader see end of stream right after the bytes.
            s.shutdownOutput();
            acceptor.join(5000);
        }
        return result[0];
    }

    /** A begin request record of id 1 with the role. */
    private static byte[] begin(int role) {
        // The 8-byte header holds version 1, type 1 (begin request), request id 1, content length
        // 8 and no padding. The 8-byte body holds the role as two bytes, then flags and reserved
        // bytes.
        return new byte[] {1, 1, 0, 1, 0, 8, 0, 0, 0, (byte) role, 0, 0, 0, 0, 0, 0};
    }

    @Test
    public void unknownRoleHandsTheInputStreamBack() throws Exception {
        FCGIInterface fcgi = new FCGIInterface();
        assertNull(accept(fcgi, begin(9)));
        assertEquals(10, fcgi.inQueue.getSize());
    }

    @Test
    public void connectionWithoutABeginRequestHandsTheInputStreamBack() throws Exception {
        FCGIInterface fcgi = new FCGIInterface();
        assertNull(accept(fcgi, new byte[0]));
        assertEquals(10, fcgi.inQueue.getSize());
    }

    @Test
    public void cutParamsHandTheInputStreamBack() throws Exception {
        FCGIInterface fcgi = new FCGIInterface();
        // A params record for request 1 declaring 3 content bytes: name length 4, value length 10,
        // then just 'a', so the pair is cut short.
        byte[] params = {1, 4, 0, 1, 0, 3, 0, 0, 4, 10, 'a'};
        byte[] bytes = java.util.Arrays.copyOf(begin(1), 16 + params.length);
        System.arraycopy(params, 0, bytes, 16, params.length);
        assertNull(accept(fcgi, bytes));
        assertEquals(10, fcgi.inQueue.getSize());
    }
}
