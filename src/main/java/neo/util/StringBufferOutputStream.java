package neo.util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * OutputStream collecting UTF-8 bytes, read back as a String.
 */
public class StringBufferOutputStream extends ByteArrayOutputStream {

    public String getString() {
        try {
            return toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return toString();
        }
    }
}
