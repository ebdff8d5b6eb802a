package neo.client;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.ioObjects.IOWebdeskRelation;
import neo.client.plugin.PluginManagerImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desking dialog's save as ArticleEditorImpl.save does it: the section feed plug-in is
 * offered, the feed goes to "sectionFeed.service", and the reply names the sections where the
 * article could not be placed. Server and login as in ClientJobsTest.
 */
public class DeskingSaveTest {

    @BeforeClass
    public static void logIn() throws Exception {
        ClientJobsTest.logIn();
    }

    @AfterClass
    public static void stop() {
        ClientJobsTest.stop();
    }

    @Test
    public void theArticleLandsOnTheDeskAtItsElementAndABadGroupIsReported() throws Exception {
        int id = ClientJobsTest.newArticle("Desked by the dialog");
        String sectionFeed = "/com/drasatia/sectionfeed/plugin/SectionFeedService";
        assertFalse(PluginManagerImpl.getInstance().getPropertyFromComponent(sectionFeed, "name").isEmpty());
        // the seeded grid layout: group "main" with the one element "main"
        String feed = "<?xml version=\"1.0\"?><!DOCTYPE feed><feed username=\"feeduser\" articleId=\"" + id + "\">\n"
            + "<section id=\"5\"><target gridElementGroup=\"main\" gridElement=\"main\"/>\n</section>\n"
            + "<section id=\"2\"><target gridElementGroup=\"nosuch\" />\n</section>\n</feed>";
        Map errors = PluginManagerImpl.getInstance().handlePluginService("sectionFeed.service",
            Collections.singletonMap("xmlFeed", feed));
        assertEquals(Collections.singleton("2"), errors.keySet());
        IOSection section = (IOSection) ClientJobsTest.converter.getFull(IOObject.SECTION, 5, ClientJobsTest.PUB);
        int priority = -1;
        for (Iterator it = section.getWebDesk().iterator(); it.hasNext();) {
            IOWebdeskRelation rel = (IOWebdeskRelation) it.next();
            if (rel.getRelationObject().getId() == id) {
                priority = rel.getPriority();
            }
        }
        assertEquals(1, priority);
    }
}
