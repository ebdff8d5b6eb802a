/*
 * Reads the stream through IPTCParser and returns the XML bytes it produces from IPTC data.
 */
package neo.xredsys.admin.xml;

import java.io.IOException;
import java.io.InputStream;

import neo.util.IPTCParser;

public class IPTCPreFilter implements PreFilter {
	public byte[] filter(InputStream in, long length) throws IOException {
		byte[] out = IPTCParser.getIPTCXmlBytes(in);
		return out;
	}
}
