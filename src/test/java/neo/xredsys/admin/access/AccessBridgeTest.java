/*
 * Starts an AccessBridge on a free port in a daemon thread. It is configured with two access
 * levels, one right that gives "subscriber" the /www/subscribers/ prefix with a login error URL,
 * and the sessions s1 (subscriber) and s0 (anonymous). ask opens a connection and sends
 * BEGIN_REQUEST, PARAMS with DOCUMENT_ROOT, REQUEST_URI and HTTP_COOKIE, then empty PARAMS and
 * STDIN records. It collects the STDOUT records until END_REQUEST and returns them for comparison.
 */
package neo.xredsys.admin.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.Test;

/** Speaks FastCGI records to the access bridge, as a web server does. */
public class AccessBridgeTest {

    @Test
    public void allowsSubscriberAndRedirectsAnonymousSession() throws Exception {
        int port;
        // Binding and closing a port-0 socket yields a free port number for the bridge to listen
        // on.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        AccessLevels levels = new AccessLevels();
        levels.setNames(new String[] {"anonymous", "subscriber"});
        levels.setValues(new int[] {0, 1});
        AccessRights rights = new AccessRights();
        rights.setName("subscriber");
        rights.setAccessRights(new String[] {"/www/subscribers/"});
        rights.setErrorURL("http://127.0.0.1/login.html");
        Properties sessions = new Properties();
        sessions.setProperty("s1", "subscriber");
        sessions.setProperty("s0", "anonymous");
        final AccessBridge bridge = new AccessBridge();
        bridge.setPort(port);
        bridge.setLevels(levels);
        bridge.setRights(new AccessRights[] {rights});
        bridge.setSessions(sessions);
        // run blocks while it serves connections, so it gets its own thread; the daemon flag keeps
        // the thread from holding the JVM open after the test.
        Thread thread = new Thread(() -> {
            try {
                bridge.run();
            } catch (IOException e) {
            }
        });
        thread.setDaemon(true);
        thread.start();

        // role 2 = AUTHORIZER, 1 = RESPONDER
        assertEquals("Status: 200 OK\n\n", ask(port, 2, "sessionid=s1"));
        // The anonymous session in the middle of other cookies is still found, and the redirect
        // carries the requested URI as wantedURL; the right's path /www/subscribers/ is
        // DOCUMENT_ROOT followed by that URI's directory.
        assertTrue(ask(port, 1, "a=b; sessionid=s0; c=d").startsWith(
            "Status: 302\nLocation: http://127.0.0.1/login.html?wantedURL=/subscribers/a.html"));
        // an unrelated cookie leaves the session id of the URL in force
        assertEquals("Status: 200 OK\n\n", ask(port, 2, "a=b", "/subscribers/a.html$sessionid$s1"));
    }

    /** Sends one request and returns its STDOUT, read up to the END_REQUEST record. */
    private static String ask(int port, int role, String cookie) throws Exception {
        return ask(port, role, cookie, "/subscribers/a.html");
    }

    private static String ask(int port, int role, String cookie, String uri) throws Exception {
        Socket socket = null;
        // Retries while the bridge thread is still binding: the attempt at i = 51 rethrows, after
        // 51 pauses of 100 ms, about 5 seconds in all.
        for (int i = 0; socket == null; i++) {
            try {
                socket = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (ConnectException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        ByteArrayOutputStream params = new ByteArrayOutputStream();
        pair(params, "DOCUMENT_ROOT", "/www");
        pair(params, "REQUEST_URI", uri);
        pair(params, "HTTP_COOKIE", cookie);
        OutputStream out = socket.getOutputStream();
        // The BEGIN_REQUEST body holds the role as a two-byte big-endian value (high byte 0), then
        // flags 0, so the connection is not kept open, then five reserved bytes.
        record(out, 1, new byte[] {0, (byte) role, 0, 0, 0, 0, 0, 0});
        record(out, 4, params.toByteArray());
        // An empty PARAMS record ends the parameter stream, and the empty STDIN record (type 5)
        // ends the request input, as FastCGI requires before the application answers.
        record(out, 4, new byte[0]);
        record(out, 5, new byte[0]);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        StringBuilder stdout = new StringBuilder();
        byte[] header = new byte[8];
        do {
            in.readFully(header);
            // Header bytes 4 and 5 are the big-endian content length (0x01, 0x10 gives 272), byte
            // 6 is the padding skipped after the content, and byte 1 is the type: 6 for STDOUT and
            // 3 for END_REQUEST.
            byte[] content = new byte[((header[4] & 0xff) << 8) | (header[5] & 0xff)];
            in.readFully(content);
            in.skipBytes(header[6]);
            if (header[1] == 6) {
                stdout.append(new String(content));
            }
        } while (header[1] != 3);
        socket.close();
        return stdout.toString();
    }

    private static void record(OutputStream out, int type, byte[] content) throws IOException {
        // The header is version 1, the type, request id 1 as two bytes, the content length as a
        // high and a low byte (the cast keeps the low 8 bits), then padding 0 and a reserved byte;
        // content is therefore limited to 65535 bytes.
        out.write(new byte[] {1, (byte) type, 0, 1, (byte) (content.length >> 8), (byte) content.length, 0, 0});
        out.write(content);
    }

    private static void pair(ByteArrayOutputStream out, String name, String value) {
        // Each length is written as a single byte, the FastCGI form for lengths under 128.
        // String.length counts chars, which equals the byte count only for single-byte characters,
        // as in the values used here.
        out.write(name.length());
        out.write(value.length());
        out.writeBytes((name + value).getBytes());
    }
}
