package neo.xredsys.content.article;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ArticleImageTest {

    @BeforeClass
    public static void configure() {
        // An image looks up the content server's managers; their RMI services take any free port.
        System.setProperty("com.drasatia.rmi.port", "0");
    }

    /** The location given to an image is the one it gives back. */
    @Test
    public void setLocationKeepsTheGivenLocation() {
        ArticleImage image = new ArticleImage();
        image.setLocation("Harbour");
        assertEquals("Harbour", image.getLocation());
    }
}
