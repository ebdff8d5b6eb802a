package javax.media.jai;

/**
 * Stand-in for JAI's BorderExtender (JAI is not served for Java 17). JAI's "convolve" here always
 * extends the border by copying edge pixels, which is BORDER_COPY.
 */
public class BorderExtender {

    public static final int BORDER_COPY = 2;

    private BorderExtender() {
    }

    public static BorderExtender createInstance(int type) {
        return new BorderExtender();
    }
}
