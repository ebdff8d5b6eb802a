package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * Stand-in for JAI's PlanarImage (JAI is not served for Java 17): the image that JAI's
 * operations take and return, held as a BufferedImage.
 */
public class PlanarImage {

    private final BufferedImage image;

    PlanarImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getAsBufferedImage() {
        return image;
    }

    public Rectangle getBounds() {
        return new Rectangle(0, 0, image.getWidth(), image.getHeight());
    }

    public ColorModel getColorModel() {
        return image.getColorModel();
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void dispose() {
        image.flush();
    }
}
