/*
 * Writes a 37x21 image as PNG, GIF and JPEG under several file names and checks that
 * ImageDescriptor reads back that size. It also checks that a .bmp name is refused.
 */
package neo.xredsys.content.multimedia;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageDescriptorTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it, with its files, afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private ImageDescriptor describe(String format, String name) throws Exception {
        File f = tmp.newFile(name);
        ImageIO.write(new BufferedImage(37, 21, BufferedImage.TYPE_INT_RGB), format, f);
        return new ImageDescriptor(f);
    }

    @Test public void readsSizeOfEachFormat() throws Exception {
        // "b.JPEG" checks that an upper-case, four-letter extension is accepted.
        for (String[] c : new String[][] {{"png", "a.png"}, {"gif", "a.gif"}, {"jpg", "a.jpg"}, {"jpg", "b.JPEG"}}) {
            ImageDescriptor d = describe(c[0], c[1]);
            assertEquals(c[1], 37, d.getWidth());
            assertEquals(c[1], 21, d.getHeight());
        }
    }

    @Test(expected = UnrecognizedImageFormatException.class)
    public void refusesUnknownExtension() throws Exception {
        // The file holds valid PNG data, so the refusal rests on the .bmp extension alone.
        describe("png", "a.bmp");
    }
}
