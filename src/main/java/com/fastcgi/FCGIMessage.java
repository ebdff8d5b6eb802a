package com.fastcgi;

import java.io.IOException;
import java.util.Properties;

/**
 * Reads the name-value pairs of a FastCGI PARAMS stream. Each length is one byte below 128, else
 * four bytes with the high bit set; the names and values follow the two lengths.
 */
public class FCGIMessage {

    private FCGIInputStream in;

    public FCGIMessage(FCGIInputStream in) {
	this.in = in;
    }

    /**
     * Puts the pairs into props until the stream's empty record; returns their number, or -1 when
     * the stream ends inside a pair.
     */
    public int readParams(Properties props) throws IOException {
	int count = 0;
	int nameLen;
	while ((nameLen = readLength()) >= 0) {
	    int valueLen = readLength();
	    if (valueLen < 0) {
		return -1;
	    }
	    byte[] name = in.readNBytes(nameLen);
	    byte[] value = in.readNBytes(valueLen);
	    if (name.length < nameLen || value.length < valueLen) {
		return -1;
	    }
	    props.put(new String(name), new String(value));
	    count++;
	}
	return count;
    }

    private int readLength() throws IOException {
	int b0 = in.read();
	if (b0 < 128) {
	    return b0;
	}
	int b1 = in.read(), b2 = in.read(), b3 = in.read();
	if ((b1 | b2 | b3) < 0) {
	    return -1;
	}
	return ((b0 & 0x7f) << 24) | (b1 << 16) | (b2 << 8) | b3;
    }
}
