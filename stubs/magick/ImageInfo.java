package magick;

/**
 * Stand-in for JMagick's ImageInfo (JMagick's native part aborts the JVM on this machine): the
 * file name an image is read from or written to, and the quality (0-100) it is written with.
 */
public class ImageInfo {

    final String fileName;
    int quality;

    public ImageInfo(String fileName) {
        this.fileName = fileName;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
