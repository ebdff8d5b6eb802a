package javax.jnlp;

import java.net.URL;

/**
 * Stand-in for Java Web Start's BasicService (Web Start is gone from Java 17): shows a document
 * in the desktop's browser.
 */
public interface BasicService {

    boolean showDocument(URL url);
}
