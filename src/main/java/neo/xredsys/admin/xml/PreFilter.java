/*
 * Declares one method that turns a stream and a long id into bytes.
 */
package neo.xredsys.admin.xml;

import java.io.IOException;
import java.io.InputStream;

public interface PreFilter {
   public byte[] filter(InputStream pStream, long pId) throws IOException;
}
