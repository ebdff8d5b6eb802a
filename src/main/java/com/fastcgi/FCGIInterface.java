/*
 * Accepts one FastCGI request per call on a loopback server socket. FCGIaccept() reads the port
 * from the FCGI_PORT system property and passes it to FCGIaccept(int), whose first call builds
 * three pools of stream objects and opens the socket. FCGIAccept() then takes a connection, reads
 * its opening records and parameters, and returns a request holding pooled input, output and error
 * streams, or null on any failure.
 */
package com.fastcgi;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

public class FCGIInterface {

    public FCGIInterface() {
    }

    public FCGIRequest FCGIaccept() {
	String str = System.getProperty("FCGI_PORT", "");
	// An unset or empty property yields null before any pools or socket are created.
	if (str.length() <= 0) {
	    return null;
	}

	// Interpret the string as a port number.
	int portnum = Integer.parseInt(str);

	return FCGIaccept(portnum);
    }

    public FCGIRequest FCGIaccept(int portNum) {
	FCGIRequest request = null;

	// Setup runs only on the first call; later calls reuse the pools, socket and startup
	// properties.
	if (!acceptCalled) {
	    // Each pool starts with ten clones of its prototype, so dequeue blocks once ten streams of
	    // one kind are out.
	    inQueue = new SimpleQueue(10,new FCGIInputStream(8192, 0));
	    outQueue = new SimpleQueue(10,new FCGIOutputStream(8192, 6));
	    errQueue = new SimpleQueue(10,new FCGIOutputStream(512, 7));

	    boolean isCGI = false;
	    acceptCalled = true;	

	    if (portNum > 0) {
		isCGI = true;
		// System properties become the defaults behind every request's parameter set.
		startupProps = new Properties(System.getProperties());

		try {
		    // Binding the loopback address limits connections to the local host, with a backlog of
		    // 50.
		    srvSocket = new ServerSocket(portNum, 50, java.net.InetAddress.getLoopbackAddress());

		} catch (java.io.IOException e) {
		    srvSocket = null;
		    request = null;
		    return null;
		}
	    }

	} else if (!isFCGI) {
	    return null;
	}

	if (isFCGI) {
	    try {
		request = FCGIAccept();

	    } catch (java.io.IOException e) {
		return null;
	    }

            if (request == null) {
		return null;
	    }
	}

	return request;
    }

    private FCGIRequest FCGIAccept() throws java.io.IOException {
	FCGIRequest request = new FCGIRequest();
	request.socket = null;
	request.inStream = null;
	boolean isNewConnection = false;

	// Each pass accepts a connection and reads from it; a connection whose read does not process a
	// begin record has its socket closed and its input stream returned to the pool.
	while (true) {
	    if (request.socket == null) {
		try {
		    request.socket = srvSocket.accept();
		    isNewConnection = true;

		} catch (java.io.IOException e) {
		    request.socket = null;
		    request = null;
		    return null;
		}
	    }

	    // Read the request.
	    request.isBeginProcessed = false;
	    try {
		request.inStream = (FCGIInputStream) inQueue.dequeue();
	    } catch(InterruptedException ie) {
		request.socket = null;
		request = null;
		return null;
	    }
	    request.inStream.initialize(request.socket.getInputStream(),request);
	    request.inStream.fill();
	    if (request.isBeginProcessed) {
		break;
	    }
	    request.socket.close();
	    request.socket = null;
	    inQueue.enqueue(request.inStream);

	    // Check if we just tried to create a new connection.
	    if (isNewConnection) {
		return null;
	    }
	}

	// Parameters sit over the startup properties, so a key absent from the request falls back to
	// its system value.
	request.params = new Properties(startupProps);
	switch (request.role) {
	case 1:
	    request.params.put("ROLE", "RESPONDER");
	    break;
	case 2:
	    request.params.put("ROLE", "AUTHORIZER");
	    break;
	case 3:
	    request.params.put("ROLE", "FILTER");
	    break;
	// Any role other than 1, 2 or 3 drops the connection and recycles the input stream.
	default:
	    request.socket.close();
	    inQueue.enqueue(request.inStream);
            return null;
	}

	// Read the parameters.
	request.inStream.setReaderType(4);

	// A negative result means the parameters could not be read, so the connection is dropped.
	if (new FCGIMessage(request.inStream).readParams(request.params) < 0) {
	    request.socket.close();
	    inQueue.enqueue(request.inStream);
	    return null;
	}

	request.inStream.setReaderType(5);
	
	try {
	    request.outStream = (FCGIOutputStream) outQueue.dequeue();
	    // Output and error streams both write to the same socket output stream.
	    request.outStream.initialize(request.socket.getOutputStream(), request);
	    
	    request.errStream = (FCGIOutputStream) errQueue.dequeue();
	    request.errStream.initialize(request.socket.getOutputStream(), request);
	} catch(InterruptedException ie) {
		request.socket = null;
		request = null;
		return null;
	}
	
	request.numWriters = 2;

	return request;
    }

    private boolean acceptCalled = false;
    private boolean isFCGI = true;
    private ServerSocket srvSocket;
    private Properties startupProps;
    public SimpleQueue outQueue,errQueue,inQueue;
}
