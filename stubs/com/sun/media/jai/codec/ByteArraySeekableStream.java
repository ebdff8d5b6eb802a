package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;

/**
 * Stand-in for JAI's ByteArraySeekableStream (JAI is not served for Java 17): an encoded image in
 * memory, for javax.media.jai.JAI's "stream" operation.
 */
public class ByteArraySeekableStream extends ByteArrayInputStream {

    public ByteArraySeekableStream(byte[] src) {
        super(src);
    }
}
