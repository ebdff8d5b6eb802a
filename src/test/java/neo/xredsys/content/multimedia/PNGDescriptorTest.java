/*
 * Writes two bad files to a temporary folder and expects PNGDescriptor to reject each with
 * InvalidImageFormatException: one whose bytes do not begin with the PNG signature, and one that
 * has the signature but stops right after it.
 */
package neo.xredsys.content.multimedia;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PNGDescriptorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test(expected = InvalidImageFormatException.class)
    public void refusesAFileThatIsNoPng() throws Exception {
        File f = tmp.newFile("a.png");
        Files.write(f.toPath(), "GIF89a, not a picture".getBytes("ISO-8859-1"));
        new PNGDescriptor(f);
    }

    @Test(expected = InvalidImageFormatException.class)
    public void refusesAPngCutOffInItsHeader() throws Exception {
        File f = tmp.newFile("b.png");
        // The first eight bytes are the PNG file signature; the two zero bytes after it are far
        // too few for the header chunk that must follow.
        Files.write(f.toPath(), new byte[] {(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0});
        new PNGDescriptor(f);
    }
}
