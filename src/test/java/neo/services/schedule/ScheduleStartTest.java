/*
 * Tests that setting a Schedule's minutes or hours a second time replaces the first values, so
 * starting the schedule puts one alarm entry; doStopService runs in finally so it also runs when
 * an assertion fails.
 */
package neo.services.schedule;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class ScheduleStartTest {

    /** Minutes set to several values and then to one start one alarm at that minute. */
    @Test
    public void singleMinuteAfterSeveralStartsOneAlarm() throws Exception {
        Schedule schedule = new Schedule();
        schedule.setName("test");
        schedule.setAlarmComponent(new AlarmListener() {
            public void handleAlarm(AlarmEntry entry) {
            }
        });
        schedule.setMinute(new int[] {10, 40});
        // If {10, 40} were kept alongside {25}, more than one entry would be expected.
        schedule.setMinute(new int[] {25});
        schedule.doStartService();
        try {
            assertEquals(1, schedule.getAlarmEntries().length);
            Calendar due = Calendar.getInstance();
            // Converts the entry's alarm time to a calendar to read its minute.
            due.setTimeInMillis(schedule.getAlarmEntries()[0].alarmTime);
            assertEquals(25, due.get(Calendar.MINUTE));
        } finally {
            schedule.doStopService();
        }
    }

    /** The same for hours. */
    @Test
    public void singleHourAfterSeveralStartsOneAlarm() throws Exception {
        Schedule schedule = new Schedule();
        schedule.setAlarmComponent(new AlarmListener() {
            public void handleAlarm(AlarmEntry entry) {
            }
        });
        schedule.setHour(new int[] {3, 15});
        schedule.setHour(new int[] {9});
        schedule.doStartService();
        try {
            // This test checks only the count of entries, not which hour they are for.
            assertEquals(1, schedule.getAlarmEntries().length);
        } finally {
            schedule.doStopService();
        }
    }
}
