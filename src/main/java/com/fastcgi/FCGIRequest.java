package com.fastcgi;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

/**
 * One FastCGI request: its connection, its streams and the parameters sent by the web server.
 * FCGIInterface fills the fields while it accepts the request.
 */
public class FCGIRequest {

    public Socket socket;
    public FCGIInputStream inStream;
    public FCGIOutputStream outStream;
    public FCGIOutputStream errStream;
    // Set by the input stream when it reads the begin request record.
    public boolean isBeginProcessed;
    public int role;
    public int requestID;
    public Properties params;
    // The output streams still open; the last one to close ends the request.
    public int numWriters;

    public String getProperty(String key) {
	return params.getProperty(key);
    }

    /** Writes the line and a newline to the request's STDOUT stream. */
    public void println(String line) throws IOException {
	outStream.write((line + "\n").getBytes());
    }

    public void close() throws IOException {
	try {
	    outStream.close();
	} finally {
	    try {
		errStream.close();
	    } finally {
		socket.close();
	    }
	}
    }
}
