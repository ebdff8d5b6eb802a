/*
 * Writes a UTF-8 document through XSLFilterOutputStream in two chunks and checks that the bytes
 * reaching the underlying stream decode back to the same text.
 */
package neo.xml.xsl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The filter that the bean export writes its transformed document through. */
public class XSLFilterOutputStreamTest {

    @Test
    public void keepsACharacterSplitAcrossTwoWrites() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XSLFilterOutputStream out = new XSLFilterOutputStream(bytes, "io");
        byte[] document = "<io><title>Ærø</title></io>".getBytes(StandardCharsets.UTF_8);
        // "<io><title>" is 11 bytes, and Æ takes 2 bytes in UTF-8, so cutting at 12 leaves the
        // second byte of Æ for the next write.
        out.write(document, 0, 12);
        out.write(document, 12, document.length - 12);
        out.close();
        assertEquals("<io><title>Ærø</title></io>", new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }
}
