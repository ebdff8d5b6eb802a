package neo.services.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class AlarmManagerTest {

    @Test
    public void listenerIsCalledWhenItsAlarmIsDue() throws Exception {
        AlarmManager manager = new AlarmManager(true, "test-alarms");
        manager.setActive(true);
        final long[] firedAt = new long[1];
        final Object lock = new Object();
        AlarmListener listener = new AlarmListener() {
            public void handleAlarm(AlarmEntry entry) {
                synchronized (lock) {
                    firedAt[0] = System.currentTimeMillis();
                    lock.notifyAll();
                }
            }
        };
        long due = System.currentTimeMillis() + 1500;
        manager.addAlarm(new Date(due), listener);

        synchronized (lock) {
            long end = System.currentTimeMillis() + 5000;
            while (firedAt[0] == 0 && System.currentTimeMillis() < end) {
                lock.wait(100);
            }
        }
        assertTrue("not fired", firedAt[0] != 0);
        assertTrue("fired early", firedAt[0] >= due);
        assertTrue("fired late", firedAt[0] < due + 1000);
        assertEquals(0, manager.getAllAlarms().size());
        manager.removeAllAlarms();
    }

    @Test
    public void calendarEntryIsDueAtTheNextMatchingMinute() throws Exception {
        AlarmEntry entry = new AlarmEntry(30, -1, -1, -1, -1, -1, new AlarmListener() {
            public void handleAlarm(AlarmEntry e) {
            }
        });
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(entry.alarmTime);
        assertEquals(30, due.get(Calendar.MINUTE));
        assertEquals(0, due.get(Calendar.SECOND));
        long ahead = entry.alarmTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 60 * 60 * 1000L);
        assertTrue(entry.isRepetitive());
    }
}
