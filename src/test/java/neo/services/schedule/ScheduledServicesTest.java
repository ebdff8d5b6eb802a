package neo.services.schedule;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import neo.nursery.GlobalBus;
import neo.xredsys.api.DBReplicationEventManager;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.config.HitCollector;
import neo.xredsys.config.ScheduledReport;
import neo.xredsys.rio.ServerStartTest;

import org.junit.Assume;
import org.junit.Test;

/**
 * The services of the boot list (Initial.properties) are made from their configuration and
 * started, and each schedule has put an alarm for its service with the alarm manager. Needs the
 * PostgreSQL and LDAP of scripts/setup-services.sh.
 */
public class ScheduledServicesTest {

    static Properties config(String pPath) throws Exception {
        Properties p = new Properties();
        try (InputStream in = ScheduledServicesTest.class.getResourceAsStream("/nursery" + pPath + ".properties")) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void bootServicesStartAndSchedulesHoldAlarmsForThem() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        // RMI objects made here take any port, not the server's registry port
        System.setProperty("com.drasatia.rmi.port", "0");
        String[] paths = config("/Initial").getProperty("initialServices").split(",");
        int schedules = 0;
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i].trim();
            // the services, not the core (API, RMI) or the bootstrapper that lets alarms fire
            if (!(path.startsWith("/neo/io/") || path.startsWith("/neo/util/")) || path.endsWith("InitialBootstrapper")) {
                continue;
            }
            Object component = GlobalBus.lookup(path);
            if (component instanceof Schedule) {
                Object job = GlobalBus.lookup(config(path).getProperty("alarmComponent").trim());
                boolean found = false;
                for (Iterator a = AlarmManager.getAlarmManager().getAllAlarms().iterator(); a.hasNext();) {
                    AlarmEntry entry = (AlarmEntry) a.next();
                    found |= entry.getListener() == job && entry.getName().equals(((Schedule) component).getName());
                }
                assertTrue("no alarm for " + path, found);
                schedules++;
            }
        }
        assertTrue(schedules > 10);
    }

    /**
     * Two sections changed in the database (as by another server) get ReplicationEvents rows, and
     * the replication schedule's service hands on the events of the other server that waited for them.
     */
    @Test
    public void replicationHandsOnEventsOfChangedObjects() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        System.setProperty("com.drasatia.rmi.port", "0");
        GlobalBus.lookup("/io/api/API");
        AlarmListener replication = (AlarmListener) GlobalBus.lookup(config("/neo/io/schedules/Replication").getProperty("alarmComponent"));
        DBReplicationEventManager events = (DBReplicationEventManager) IOAPI.getAPI().getEventManager();
        for (int id = 4; id <= 5; id++) {
            events.postEvent(new IOEvent(this, IOEvent.OBJECT_MODIFIED, new IOHashKey(IOAtom.OBJECTTYPE_SECTION, id, 1), IOEvent.ORIGIN_REMOTE), true, false);
        }
        assertEquals(2, events.getSectionEventSize());
        Thread.sleep(10);
        try (Connection c = DriverManager.getConnection(System.getProperty("fossil.test.db"))) {
            c.createStatement().executeUpdate("update Section set sectionName = sectionName where sectionID in (4, 5)");
        }
        replication.handleAlarm(null);
        assertEquals(0, events.getSectionEventSize());
    }

    /** An event of another server on an object type that has no ReplicationEvents rows is handed on at once. */
    @Test
    public void replicationHandsOnEventsOfOtherTypesAtOnce() throws Exception {
        Assume.assumeTrue(ServerStartTest.listening(5432) && ServerStartTest.listening(389));
        System.setProperty("com.drasatia.rmi.port", "0");
        GlobalBus.lookup("/io/api/API");
        DBReplicationEventManager events = (DBReplicationEventManager) IOAPI.getAPI().getEventManager();
        BlockingQueue got = new LinkedBlockingQueue();
        IOEventListener listener = e -> got.add(e);
        events.registerListener(listener, e -> e.getObjectKey().getObjectType() == IOAtom.OBJECTTYPE_PROFILE);
        try {
            IOEvent event = new IOEvent(this, IOEvent.OBJECT_MODIFIED, new IOHashKey(IOAtom.OBJECTTYPE_PROFILE, 7, 1), IOEvent.ORIGIN_REMOTE);
            events.postEvent(event, true, false);
            assertSame(event, got.poll(10, TimeUnit.SECONDS));
        } finally {
            events.unregisterListener(listener);
        }
    }

    /** The hourly status report counts the XML import's files in a named unit. */
    @Test
    public void statusReportNamesTheUnitOfTheImportCounts() throws Exception {
        ScheduledReport report = (ScheduledReport) GlobalBus.lookup("/neo/io/services/StatusReport");
        ((HitCollector) GlobalBus.lookup("/neo/io/reports/ImportCollector")).hit(5);
        String text = report.getReport(false);
        assertTrue(text, text.matches("(?s)XML import: Since last sample: \\d+ files; .* Total: \\d+ files; .*"));
    }
}
