package neo.util;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the IPTC-IIM data sets of a JPEG (kept by Photoshop in APP13, resource 0x0404) and writes
 * them as XML:
 * <pre>
 * &lt;iptc&gt;
 *   &lt;field id="2:120"&gt;caption text&lt;/field&gt;
 * &lt;/iptc&gt;
 * </pre>
 * where id is "record:dataset". An image without IPTC data gives an empty iptc element.
 */
public class IPTCParser {

    private static final String PHOTOSHOP = "Photoshop 3.0\0";

    private IPTCParser() {
    }

    public static byte[] getIPTCXmlBytes(InputStream pIn) throws IOException {
        return getIPTCXml(pIn).toString().getBytes("UTF-8");
    }

    public static StringBuffer getIPTCXml(InputStream pIn) throws IOException {
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<iptc>\n");
        byte[] iim = findIIM(new DataInputStream(pIn));
        if (iim != null) {
            appendDataSets(iim, xml);
        }
        return xml.append("</iptc>\n");
    }

    /** The IIM block of the JPEG, or null. */
    private static byte[] findIIM(DataInputStream pIn) throws IOException {
        if (pIn.read() != 0xFF || pIn.read() != 0xD8) {
            return null;
        }
        try {
            while (true) {
                int b = pIn.readUnsignedByte();
                if (b != 0xFF) {
                    return null;
                }
                int marker = pIn.readUnsignedByte();
                while (marker == 0xFF) {
                    marker = pIn.readUnsignedByte();
                }
                if (marker == 0xDA || marker == 0xD9) {
                    return null;   // image data or end: no more headers
                }
                if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                    continue;      // markers without a length
                }
                byte[] segment = new byte[pIn.readUnsignedShort() - 2];
                pIn.readFully(segment);
                if (marker == 0xED) {
                    byte[] iim = findResource(segment);
                    if (iim != null) {
                        return iim;
                    }
                }
            }
        } catch (EOFException e) {
            return null;
        }
    }

    /** Resource 0x0404 of a Photoshop APP13 segment, or null. */
    private static byte[] findResource(byte[] pSegment) throws IOException {
        if (!new String(pSegment, 0, Math.min(pSegment.length, PHOTOSHOP.length()), "ISO-8859-1").equals(PHOTOSHOP)) {
            return null;
        }
        int pos = PHOTOSHOP.length();
        while (pos + 12 <= pSegment.length && new String(pSegment, pos, 4, "ISO-8859-1").equals("8BIM")) {
            int type = ((pSegment[pos + 4] & 0xff) << 8) | (pSegment[pos + 5] & 0xff);
            int nameLength = pSegment[pos + 6] & 0xff;
            pos += 6 + ((nameLength + 2) & ~1);   // Pascal name padded to an even length
            if (pos + 4 > pSegment.length) {
                return null;
            }
            int size = ((pSegment[pos] & 0xff) << 24) | ((pSegment[pos + 1] & 0xff) << 16)
                    | ((pSegment[pos + 2] & 0xff) << 8) | (pSegment[pos + 3] & 0xff);
            pos += 4;
            if (size < 0 || pos + size > pSegment.length) {
                return null;
            }
            if (type == 0x0404) {
                byte[] iim = new byte[size];
                System.arraycopy(pSegment, pos, iim, 0, size);
                return iim;
            }
            pos += (size + 1) & ~1;
        }
        return null;
    }

    private static void appendDataSets(byte[] pIIM, StringBuffer pXml) throws IOException {
        String charset = "ISO-8859-1";
        int pos = 0;
        while (pos + 5 <= pIIM.length && pIIM[pos] == 0x1C) {
            int record = pIIM[pos + 1] & 0xff;
            int dataSet = pIIM[pos + 2] & 0xff;
            int length = ((pIIM[pos + 3] & 0xff) << 8) | (pIIM[pos + 4] & 0xff);
            pos += 5;
            if ((length & 0x8000) != 0) {
                // extended data set: the low bits give the size of the length field
                int count = length & 0x7fff;
                length = 0;
                for (int i = 0; i < count && pos < pIIM.length; i++) {
                    length = (length << 8) | (pIIM[pos++] & 0xff);
                }
            }
            if (length < 0 || pos + length > pIIM.length) {
                break;
            }
            String value = new String(pIIM, pos, length, charset);
            pos += length;
            if (record == 1 && dataSet == 90) {
                // coded character set: ESC % G announces UTF-8
                if (value.equals("\u001b%G")) {
                    charset = "UTF-8";
                }
                continue;
            }
            if (record == 2 && dataSet == 0) {
                continue;   // record version, binary
            }
            pXml.append("  <field id=\"").append(record).append(':').append(dataSet).append("\">")
                .append(StringUtil.escapeHtmlLight(value)).append("</field>\n");
        }
    }
}
