package neo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class StreamUtil {

    private static final int BUFFER_SIZE = 8192;

    private StreamUtil() {
    }

    public static InputStream makeByteInputStream(byte[] pData) {
        return new ByteArrayInputStream(pData);
    }

    public static ByteArrayOutputStream makeByteOutputStream() {
        return new ByteArrayOutputStream();
    }

    /**
     * Reads pIn to its end and closes it; a read error comes as a NestedException.
     */
    public static byte[] readBinary(InputStream pIn) {
        ByteArrayOutputStream out = makeByteOutputStream();
        try {
            try {
                writeBinary(pIn, out);
            } finally {
                pIn.close();
            }
        } catch (IOException e) {
            throw new NestedException("Could not read stream", e);
        }
        return out.toByteArray();
    }

    /**
     * Copies pIn to its end into pOut; neither stream is closed.
     */
    public static void writeBinary(InputStream pIn, OutputStream pOut) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int n;
        while ((n = pIn.read(buf)) != -1) {
            pOut.write(buf, 0, n);
        }
        pOut.flush();
    }
}
