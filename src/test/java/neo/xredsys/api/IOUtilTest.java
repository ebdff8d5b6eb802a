package neo.xredsys.api;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class IOUtilTest {

    @BeforeClass
    public static void configure() {
        // The objects may look up the content server's managers; their RMI services take any free port.
        System.setProperty("com.drasatia.rmi.port", "0");
    }

    /** Media, links and companies are made for each of the given ids, in order. */
    @Test
    public void idsBecomeObjectsWithThoseIds() {
        int[] ids = {7, 9};
        MediaImpl[] media = IOUtil.convertToAPIMedia(ids);
        LinkImpl[] links = IOUtil.convertToAPILink(ids);
        CompanyImpl[] companies = IOUtil.convertToAPICompany(ids);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], media[i].getId());
            assertEquals(ids[i], links[i].getId());
            assertEquals(ids[i], companies[i].getId());
        }
    }
}
