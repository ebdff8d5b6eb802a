/*
 * Tests that AlarmManager calls a listener on its own thread no earlier than the alarm's date, and
 * that AlarmEntry computes the next due time from calendar fields when only the minute is set.
 */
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
        // The one-element array lets the anonymous listener hand the firing time back; it is
        // written and read only under lock.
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

        // Late by 30 s is a wrong alarm; a loaded machine is late by less.
        long late = due + 30000;
        synchronized (lock) {
            // firedAt is checked before each wait, so a notify that came before the wait is not
            // lost, and wait(100) re-checks the deadline.
            while (firedAt[0] == 0 && System.currentTimeMillis() < late) {
                lock.wait(100);
            }
        }
        assertTrue("not fired by due + 30 s", firedAt[0] != 0 && firedAt[0] < late);
        assertTrue("fired early", firedAt[0] >= due);
        // A one-off alarm is gone from the manager once it has fired.
        assertEquals(0, manager.getAllAlarms().size());
        manager.removeAllAlarms();
    }

    @Test
    public void calendarEntryIsDueAtTheNextMatchingMinute() throws Exception {
        // Minute 30 with the other fields -1: at 14:45 the entry is due at 15:30:00, so it is at
        // most an hour ahead, and it repeats.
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
