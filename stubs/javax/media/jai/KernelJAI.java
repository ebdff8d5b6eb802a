package javax.media.jai;

import java.awt.image.Kernel;

/**
 * Stand-in for JAI's KernelJAI (JAI is not served for Java 17): the convolution kernel for
 * JAI's "convolve" operation.
 */
public class KernelJAI {

    final Kernel kernel;

    public KernelJAI(Kernel kernel) {
        this.kernel = kernel;
    }
}
