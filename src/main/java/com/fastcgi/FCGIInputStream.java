package com.fastcgi;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the FastCGI records of one connection. The begin request record sets the request's id and
 * role; read returns the content of the records of the reader type (PARAMS or STDIN) and ends at
 * the empty record of that type. The content of other records is dropped.
 */
public class FCGIInputStream extends InputStream implements Cloneable {

    private byte[] buff;
    private int initialType;
    private int type;
    private int recordType;
    private int pos, end, contentLen, paddingLen;
    private boolean eof;
    private InputStream in;
    private FCGIRequest request;

    public FCGIInputStream(int bufLen, int type) {
	buff = new byte[bufLen];
	initialType = type;
    }

    public void initialize(InputStream in, FCGIRequest request) {
	this.in = in;
	this.request = request;
	type = initialType;
	pos = end = contentLen = paddingLen = 0;
	eof = false;
    }

    public void setReaderType(int type) {
	this.type = type;
	eof = false;
    }

    public int read() throws IOException {
	while (pos == end) {
	    if (eof) {
		return -1;
	    }
	    fill();
	}
	return buff[pos++] & 0xff;
    }

    /** Reads the next record header and what fits in the buffer of its content. */
    public void fill() throws IOException {
	pos = end = 0;
	if (contentLen == 0) {
	    if (!readFully(paddingLen) || !readFully(8)) {
		eof = true;
		return;
	    }
	    recordType = buff[1] & 0xff;
	    int id = ((buff[2] & 0xff) << 8) | (buff[3] & 0xff);
	    contentLen = ((buff[4] & 0xff) << 8) | (buff[5] & 0xff);
	    paddingLen = buff[6] & 0xff;
	    if (recordType == 1) {
		// BEGIN_REQUEST: role (2 bytes), flags, 5 reserved bytes.
		if (!readFully(contentLen)) {
		    eof = true;
		    return;
		}
		request.requestID = id;
		request.role = ((buff[0] & 0xff) << 8) | (buff[1] & 0xff);
		request.isBeginProcessed = true;
		contentLen = 0;
		return;
	    }
	    if (contentLen == 0) {
		eof = recordType == type;
		return;
	    }
	}
	int n = in.read(buff, 0, Math.min(contentLen, buff.length));
	if (n < 0) {
	    eof = true;
	    return;
	}
	contentLen -= n;
	if (recordType == type) {
	    end = n;
	}
    }

    private boolean readFully(int len) throws IOException {
	for (int n = 0, r; n < len; n += r) {
	    if ((r = in.read(buff, n, len - n)) < 0) {
		return false;
	    }
	}
	return true;
    }

    public Object clone() {
	return new FCGIInputStream(buff.length, initialType);
    }
}
