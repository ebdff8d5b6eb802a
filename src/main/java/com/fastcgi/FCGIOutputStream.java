package com.fastcgi;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a FastCGI stream (STDOUT or STDERR, given as record type) of one request. Bytes are
 * buffered and sent as records of that type; close ends the stream with an empty record, and the
 * request's last writer to close sends the end request record.
 */
public class FCGIOutputStream extends OutputStream implements Cloneable {

    private byte[] buff;
    private int type;
    private int count;
    private OutputStream out;
    private FCGIRequest request;

    public FCGIOutputStream(int bufLen, int type) {
	buff = new byte[bufLen];
	this.type = type;
    }

    public void initialize(OutputStream out, FCGIRequest request) {
	this.out = out;
	this.request = request;
	count = 0;
    }

    public void write(int b) throws IOException {
	if (count == buff.length) {
	    flush();
	}
	buff[count++] = (byte) b;
    }

    public void flush() throws IOException {
	if (count > 0) {
	    writeRecord(type, buff, count);
	    count = 0;
	}
	out.flush();
    }

    public void close() throws IOException {
	flush();
	writeRecord(type, buff, 0);
	if (--request.numWriters == 0) {
	    // END_REQUEST: application status 0, protocol status REQUEST_COMPLETE.
	    writeRecord(3, new byte[8], 8);
	}
	out.flush();
    }

    private void writeRecord(int recType, byte[] content, int len) throws IOException {
	int id = request.requestID;
	out.write(new byte[] {1, (byte) recType, (byte) (id >> 8), (byte) id, (byte) (len >> 8), (byte) len, 0, 0});
	out.write(content, 0, len);
    }

    public Object clone() {
	return new FCGIOutputStream(buff.length, type);
    }
}
