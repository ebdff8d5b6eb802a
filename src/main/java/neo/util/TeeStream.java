/*
 * Duplicates an output stream: each write, flush and close goes to the first stream, then to the
 * second. An IOException from the first stream ends the call before the second stream receives it.
 */
package neo.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream writing everything to two streams.
 */
public class TeeStream extends OutputStream {

    private final OutputStream mFirst;
    private final OutputStream mSecond;

    public TeeStream(OutputStream pFirst, OutputStream pSecond) {
        mFirst = pFirst;
        mSecond = pSecond;
    }

    public void write(int b) throws IOException {
        mFirst.write(b);
        mSecond.write(b);
    }

    /**
     * Forwards the whole slice to each stream, rather than relying on OutputStream's default of
     * one write(int) call per byte.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        mFirst.write(b, off, len);
        mSecond.write(b, off, len);
    }

    public void flush() throws IOException {
        mFirst.flush();
        mSecond.flush();
    }

    public void close() throws IOException {
        mFirst.close();
        mSecond.close();
    }
}
