package neo.util;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;

/**
 * Reads the size of an image from its ImageProducer without decoding the pixels.
 */
public class ImageInfoGrabber implements ImageConsumer {

    /** How long grabInfo waits for the producer. */
    private static final long TIMEOUT = 30000;

    public int width = -1;
    public int height = -1;

    private boolean mDone;

    /**
     * Fills width and height; false when the producer fails or gives no size in time.
     */
    public synchronized boolean grabInfo(ImageProducer pProducer) {
        mDone = false;
        width = -1;
        height = -1;
        pProducer.startProduction(this);
        long end = System.currentTimeMillis() + TIMEOUT;
        try {
            while (!mDone && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            pProducer.removeConsumer(this);
        }
        return width >= 0 && height >= 0;
    }

    public synchronized void setDimensions(int pWidth, int pHeight) {
        width = pWidth;
        height = pHeight;
        mDone = true;
        notifyAll();
    }

    public synchronized void imageComplete(int pStatus) {
        mDone = true;
        notifyAll();
    }

    public void setProperties(Hashtable pProps) {
    }

    public void setColorModel(ColorModel pModel) {
    }

    public void setHints(int pHints) {
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize) {
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize) {
    }
}
