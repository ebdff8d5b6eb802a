package neo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * For tests: an HTTP listener on loopback that records the request lines it gets ("PURGE /a/")
 * and answers 200 with a short page, or the one put in pages for its path, or 403 for paths
 * starting with /locked.
 */
public class LocalHttpListener implements Runnable {

    public final List requests = Collections.synchronizedList(new ArrayList());
    public final Map pages = Collections.synchronizedMap(new HashMap());
    private final ServerSocket mSocket;

    public LocalHttpListener() throws IOException {
        mSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, "LocalHttpListener");
        t.setDaemon(true);
        t.start();
    }

    public String url(String pPath) {
        return "http://127.0.0.1:" + mSocket.getLocalPort() + pPath;
    }

    public void close() throws IOException {
        mSocket.close();
    }

    public void run() {
        while (!mSocket.isClosed()) {
            try (Socket s = mSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                String line = in.readLine();
                String[] request = line.split(" ");
                requests.add(request[0] + " " + request[1]);
                while ((line = in.readLine()) != null && line.length() > 0) {
                    // headers
                }
                String body = pages.containsKey(request[1]) ? (String) pages.get(request[1]) : "page " + request[1];
                String status = request[1].startsWith("/locked") ? "403 Forbidden" : "200 OK";
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/html\r\nContent-Length: " + body.length()
                        + "\r\nConnection: close\r\n\r\n" + body).getBytes("ISO-8859-1"));
                out.flush();
            } catch (Exception e) {
                // closed, or a broken request
            }
        }
    }
}
