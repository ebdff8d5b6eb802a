/*
 * The constructor decides once whether the string is stored as gzip-compressed UTF-8 bytes or as
 * the plain reference, and toString undoes that choice on each call. It decompresses afresh every
 * time through StreamUtil.readBinary, and no decoded copy is kept.
 */
package neo.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Holds a String gzip-compressed to save memory; toString gives the String back. Strings shorter
 * than the threshold are kept as they are.
 */
public class GZIPString implements Serializable {

    /**
     * Only one of mCompressed and mPlain holds the value, and toString tests mCompressed for null
     * to tell which.
     */
    private byte[] mCompressed;
    private String mPlain;

    public GZIPString(String pString) {
        // Threshold 0 compresses every non-null string, the empty one included, because no length
        // is below 0.
        this(pString, 0);
    }

    public GZIPString(String pString, int pThreshold) {
        if (pString == null || pString.length() < pThreshold) {
            mPlain = pString;
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(bytes);
            out.write(pString.getBytes("UTF-8"));
            out.close();
            mCompressed = bytes.toByteArray();
        } catch (IOException e) {
            // If compression fails, the plain string is kept instead.
            mPlain = pString;
        }
    }

    public String toString() {
        if (mCompressed == null) {
            return mPlain;
        }
        try {
            return new String(StreamUtil.readBinary(new GZIPInputStream(new ByteArrayInputStream(mCompressed))), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException("Corrupt compressed string: " + e);
        }
    }
}
