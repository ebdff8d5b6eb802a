package neo.xredsys.api.media;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * A generated image version: the image data and its size. Sent over RMI by
 * the remote version generator.
 */
public class ImageVersion implements Serializable {

    private final Dimension dimension;
    private final byte[] data;

    public ImageVersion(Dimension dimension, byte[] data) {
        this.dimension = dimension;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public Dimension getDimension() {
        return dimension;
    }
}
