/*
 * Checks ImageViewer's image and selection resizing on pictures loaded through JAI, and that a
 * click without a drag makes no selection. The helper load is also used by the image editor test;
 * it writes a red-and-blue picture to a temporary PNG and reads it back.
 */
package neo.client.gui.taskContainer.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import org.junit.Test;

public class ImageViewerTest {

    /** A picture file loaded as the version editor loads it: left half red, right half blue. */
    static PlanarImage load(int width, int height, int type) throws Exception {
        // The given type lets tests build both colour (TYPE_INT_RGB) and gray (TYPE_BYTE_GRAY)
        // pictures.
        BufferedImage src = new BufferedImage(width, height, type);
        Graphics2D g = src.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width / 2, height);
        g.setColor(Color.BLUE);
        // Starting blue at width / 2 with width - width / 2 pixels covers odd widths. For 41, red
        // gets 20 columns and blue 21.
        g.fillRect(width / 2, 0, width - width / 2, height);
        g.dispose();
        File f = File.createTempFile("picture", ".png");
        ImageIO.write(src, "png", f);
        // Read back with JAI's fileload operation, so the viewer gets a PlanarImage.
        PlanarImage image = JAI.create("fileload", f.getPath());
        f.delete();
        return image;
    }

    @Test
    public void resizeScalesTheImageAndTheSelectionCropsIt() throws Exception {
        ImageViewer viewer = new ImageViewer(load(400, 200, BufferedImage.TYPE_INT_RGB), true);

        // The first argument is the height and the second the width: 400 by 200 becomes 100 wide
        // and 50 high.
        viewer.resizeImage(50, 100);

        BufferedImage scaled = viewer.getImage().getAsBufferedImage();
        assertEquals(100, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
        // x = 10 lies in the left half and x = 90 in the right, so both colours stay on their side
        // after scaling.
        assertEquals(Color.RED.getRGB(), scaled.getRGB(10, 25));
        assertEquals(Color.BLUE.getRGB(), scaled.getRGB(90, 25));

        viewer.selectAll();
        // Here the width comes first, 30, then the height, 20, unlike resizeImage.
        viewer.resizeSelection(30, 20);
        assertEquals(30, viewer.getSelection().getWidth());
        assertEquals(20, viewer.getSelection().getHeight());
    }

    @Test
    public void grayImageIsScaledAndStaysGray() throws Exception {
        ImageViewer viewer = new ImageViewer(load(40, 20, BufferedImage.TYPE_BYTE_GRAY), false);

        // Asks for 10 high and 20 wide from a 40 by 20 picture; the scaled picture must keep the
        // gray byte type.
        viewer.resizeImage(10, 20);

        BufferedImage scaled = viewer.getImage().getAsBufferedImage();
        assertEquals(20, scaled.getWidth());
        assertEquals(10, scaled.getHeight());
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, scaled.getType());
    }

    @Test
    public void aClickWithoutDragSelectsNothing() throws Exception {
        ImageViewer viewer = new ImageViewer(load(40, 20, BufferedImage.TYPE_INT_RGB), true);

        // Press and release both happen at (10, 10) with one click and no movement in between.
        viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
        viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_RELEASED, 0, 0, 10, 10, 1, false));

        assertNull(viewer.getSelection());
    }
}
