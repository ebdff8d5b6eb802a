/*
 * Tests for the statistics plug-in's page counts and for the placement mode of the section
 * editor's grid layout. Both tests share one login, whose statistics service reads a temporary
 * access log and counts hits over a 60-minute window. The first test refreshes once against the
 * empty log to learn each article's URL and a zero baseline. It then rewrites the log and
 * refreshes again to check the new counts.
 */
package neo.client;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOSection;
import neo.client.gui.taskContainer.SectionEditorImpl;
import neo.client.managers.AbstractManagerFactory;
import neo.client.plugin.statistic.StatisticsManager;
import neo.xredsys.content.layout.GridLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web desk's page statistics as the section editor refreshes them: the client asks the
 * statistics plug-in, whose service counts the requests for each page in the web server's access
 * log (here a file written in lighttpd's format). Server and login as in ClientJobsTest.
 */
public class StatisticsTest {

    /**
     * Shared by the login and the first test; the file's path is written into the service's
     * configuration, so it must exist before logging in.
     */
    static File log;

    @BeforeClass
    public static void logIn() throws Exception {
        // The file starts empty, which is why the first refresh reports "0" hits.
        log = File.createTempFile("access", ".log");
        ClientJobsTest.logIn("com/drasatia/eae/plugin/StatisticsService", "accessLog=" + log + "\nwindowMinutes=60\n");
    }

    @AfterClass
    public static void stop() {
        ClientJobsTest.stop();
    }

    static String request(long time, String url) {
        String t = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z", Locale.US).format(new Date(time));
        return "127.0.0.1 127.0.0.1:8080 - [" + t + "] \"GET " + url.replaceFirst("^http://[^/]*", "")
            + " HTTP/1.1\" 404 341 \"-\" \"curl/7.88.1\"\n";
    }

    @Test
    public void theRequestsForAnArticlesPageAreCountedForItAndNotForAnother() throws Exception {
        int counted = ClientJobsTest.newArticle("Read often");
        int other = ClientJobsTest.newArticle("Read once");
        StatisticsManager stats = StatisticsManager.getInstance();
        assertTrue(stats.isStatisticsInstalled());
        int section = 5;
        // This first refresh is what fills in each article's URL, which the log lines below need.
        stats.refreshStatistics(Arrays.asList(new Integer[] {new Integer(counted), new Integer(other)}), section, ClientJobsTest.PUB);
        String url = stats.getStatisticsAttribute(section, counted, StatisticsManager.URL);
        String otherUrl = stats.getStatisticsAttribute(section, other, StatisticsManager.URL);
        assertTrue(url, url.endsWith("/article" + counted + ".ece"));
        assertEquals("0", stats.getStatisticsAttribute(section, counted, StatisticsManager.HITS));

        long now = System.currentTimeMillis();
        Files.write(log.toPath(), (request(now - 70 * 60000L, url) + request(now - 60000L, url) + request(now - 60000L, otherUrl)
            + request(now - 30000L, url) + request(now, url)).getBytes());
        stats.refreshStatistics(Arrays.asList(new Integer[] {new Integer(counted), new Integer(other)}), section, ClientJobsTest.PUB);
        assertEquals("3", stats.getStatisticsAttribute(section, counted, StatisticsManager.HITS));
        assertEquals("2", stats.getStatisticsAttribute(section, counted, StatisticsManager.HITS_DELTA));
        assertEquals("1", stats.getStatisticsAttribute(section, other, StatisticsManager.HITS));
    }

    /**
     * The seeded layout gives the section editor (SectionEditorImpl.initialize picks the grid of the
     * section's pool, else the first) the dynamic desk, whose tables ask for their articles' figures.
     */
    @Test
    public void theSectionEditorGetsTheDynamicDesk() throws Exception {
        IOSection section = (IOSection) ClientJobsTest.converter.getFull(IOObject.SECTION, ClientJobsTest.FRONTPAGE, ClientJobsTest.PUB);
        GridLayout[] layouts = AbstractManagerFactory.getDefaultTemplateManager().getGridLayouts(ClientJobsTest.PUB);
        GridLayout desk = layouts[0];
        // There is no break, so the last matching layout wins. With no match, layouts[0] stays,
        // and an empty array would already have failed at index 0.
        for (int i = 0; i < layouts.length; i++) {
            if (layouts[i].getLayoutID() == section.getPoolLayoutId()) {
                desk = layouts[i];
            }
        }
        assertEquals(SectionEditorImpl.PLACEMENT_DYNAMIC, desk.getPlacementMode());
    }
}
