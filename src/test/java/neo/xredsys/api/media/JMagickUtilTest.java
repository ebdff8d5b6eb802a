/*
 * Draws a 400x200 PNG whose left half is a pixel-by-pixel blue and white pattern and whose right
 * half is solid red. It makes two versions of it with JMagickUtil.createImage, bounded by 100x100,
 * with compression "0.9" and "0.1". It checks that a version is 100x50, starts with the JPEG
 * marker byte, keeps the red half in the right place, and is larger at the higher setting.
 */
package neo.xredsys.api.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import neo.xredsys.content.multimedia.ImageVersionDefImpl;

import org.junit.Test;

public class JMagickUtilTest {

    /**
     * Every version uses the same definition apart from compression; 400x200 fitted into 100x100
     * scales by a quarter, to 100x50, which createImage is expected to return.
     */
    private File version(File in, String compression) throws Exception {
        ImageVersionDefImpl def = new ImageVersionDefImpl();
        def.setId("thumb");
        def.setMaxWidth(100);
        def.setMaxHeight(100);
        def.setFallbackOperation("copy");
        def.setFormat("jpg");
        def.setSharpening("1.0");
        def.setCompression(compression);
        File out = File.createTempFile("version", ".jpg");
        assertEquals(new Dimension(100, 50), JMagickUtil.createImage(def, in.getPath(), out.getPath()));
        return out;
    }

    @Test
    public void versionIsScaledAndWrittenAsJpegOfTheGivenQuality() throws Exception {
        BufferedImage src = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = src.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(200, 0, 200, 200);
        g.dispose();
        // The parity of x*31 + y*17 changes from one pixel to the next, so the left half is fine
        // detail whose JPEG size depends strongly on quality; this makes the size comparison below
        // meaningful.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                src.setRGB(x, y, (x * 31 + y * 17) % 2 == 0 ? 0xffffff : 0x0000ff);
            }
        }
        File in = File.createTempFile("original", ".png");
        ImageIO.write(src, "png", in);

        File good = version(in, "0.9");
        File poor = version(in, "0.1");

        BufferedImage v = ImageIO.read(good);
        assertEquals(100, v.getWidth());
        assertEquals(50, v.getHeight());
        // A JPEG file starts with 0xFF and a PNG with 0x89, so this tells a written JPEG apart
        // from the PNG input.
        assertEquals((byte) 0xff, Files.readAllBytes(good.toPath())[0]);
        // The point (80, 25) of the 100x50 version maps to (320, 100) of the source, inside the
        // red half; the loose bounds allow for JPEG colour error.
        Color right = new Color(v.getRGB(80, 25));
        assertTrue(right.getRed() > 200 && right.getGreen() < 60);
        assertTrue(poor.length() < good.length());
        in.delete();
        good.delete();
        poor.delete();
    }
}
