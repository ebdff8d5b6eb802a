package neo.services.schedule;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * One alarm of the {@link AlarmManager}: when it is due (alarmTime, in ms), whom to notify and
 * whether it comes back. An entry is made in one of three ways:
 * <ul>
 * <li>at a date, once;</li>
 * <li>after a delay in minutes, once or every delay minutes;</li>
 * <li>at calendar fields, cron-like and repeating: minute (0-59), hour (0-23), day of month
 * (1-31), month (0-11, as java.util.Calendar), day of week (Calendar.SUNDAY=1 ..
 * Calendar.SATURDAY=7) and year, where -1 stands for any value.</li>
 * </ul>
 * Entries are ordered by their alarm time.
 */
public class AlarmEntry implements Comparable, Serializable {

    /** Stands for "any value" in the calendar fields. */
    public static final int ANY = -1;

    private static final long MINUTE = 60 * 1000L;

    /** When the alarm is due, in ms since the epoch. */
    long alarmTime;
    boolean isRepetitive;
    boolean separateThread;
    AlarmListener listener;

    private String name = "";
    /** Minutes between alarms of the delay form, 0 for the other forms. */
    private int delayMinutes;
    private boolean calendarForm;
    private int minute = ANY;
    private int hour = ANY;
    private int dayOfMonth = ANY;
    private int month = ANY;
    private int dayOfWeek = ANY;
    private int year = ANY;

    /**
     * An alarm at pDate, once. A date in the past is due at once.
     */
    public AlarmEntry(Date pDate, AlarmListener pListener) throws ScheduleException {
        if (pDate == null || pListener == null) {
            throw new ScheduleException();
        }
        alarmTime = pDate.getTime();
        listener = pListener;
    }

    /**
     * An alarm pDelayMinutes minutes from now; with pIsRepetitive again every pDelayMinutes.
     */
    public AlarmEntry(int pDelayMinutes, boolean pIsRepetitive, AlarmListener pListener)
            throws ScheduleException {
        if (pDelayMinutes < 1 || pListener == null) {
            throw new ScheduleException();
        }
        delayMinutes = pDelayMinutes;
        isRepetitive = pIsRepetitive;
        listener = pListener;
        alarmTime = System.currentTimeMillis() + delayMinutes * MINUTE;
    }

    /**
     * A repeating alarm at every time that matches the calendar fields (-1 for any value).
     * ScheduleException when a field is out of range or no future time matches.
     */
    public AlarmEntry(int pMinute, int pHour, int pDayOfMonth, int pMonth, int pDayOfWeek,
                      int pYear, AlarmListener pListener) throws ScheduleException {
        this(pMinute, pHour, pDayOfMonth, pMonth, pDayOfWeek, pYear, pListener, false);
    }

    public AlarmEntry(int pMinute, int pHour, int pDayOfMonth, int pMonth, int pDayOfWeek,
                      int pYear, AlarmListener pListener, boolean pSeparateThread)
            throws ScheduleException {
        if (pListener == null || !inRange(pMinute, 0, 59) || !inRange(pHour, 0, 23)
                || !inRange(pDayOfMonth, 1, 31) || !inRange(pMonth, 0, 11)
                || !inRange(pDayOfWeek, 1, 7) || !inRange(pYear, 0, Integer.MAX_VALUE)) {
            throw new ScheduleException();
        }
        minute = pMinute;
        hour = pHour;
        dayOfMonth = pDayOfMonth;
        month = pMonth;
        dayOfWeek = pDayOfWeek;
        year = pYear;
        listener = pListener;
        separateThread = pSeparateThread;
        calendarForm = true;
        isRepetitive = true;
        alarmTime = nextMatch(System.currentTimeMillis());
        if (alarmTime < 0) {
            throw new ScheduleException();
        }
    }

    private static boolean inRange(int pValue, int pMin, int pMax) {
        return pValue == ANY || (pValue >= pMin && pValue <= pMax);
    }

    /**
     * Moves a repetitive entry to its next time after now. A calendar entry that has no future
     * time left (its year is over) is put at the end of time.
     */
    void updateAlarmTime() {
        long now = System.currentTimeMillis();
        if (calendarForm) {
            long next = nextMatch(now);
            alarmTime = next < 0 ? Long.MAX_VALUE : next;
        } else if (delayMinutes > 0) {
            alarmTime = now + delayMinutes * MINUTE;
        }
    }

    /**
     * The first whole minute after pAfter that matches the calendar fields, or -1.
     */
    private long nextMatch(long pAfter) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(pAfter);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.MINUTE, 1);
        // Each step moves to the start of the next candidate unit, so the loop ends within a few
        // thousand steps for any reachable time; the bound catches dates that never occur.
        for (int guard = 0; guard < 100000; guard++) {
            if (year != ANY && cal.get(Calendar.YEAR) != year) {
                if (cal.get(Calendar.YEAR) > year) {
                    return -1;
                }
                cal.set(year, Calendar.JANUARY, 1, 0, 0);
            } else if (month != ANY && cal.get(Calendar.MONTH) != month) {
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.add(Calendar.MONTH, 1);
            } else if ((dayOfMonth != ANY && cal.get(Calendar.DAY_OF_MONTH) != dayOfMonth)
                    || (dayOfWeek != ANY && cal.get(Calendar.DAY_OF_WEEK) != dayOfWeek)) {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            } else if (hour != ANY && cal.get(Calendar.HOUR_OF_DAY) != hour) {
                cal.set(Calendar.MINUTE, 0);
                cal.add(Calendar.HOUR_OF_DAY, 1);
            } else if (minute != ANY && cal.get(Calendar.MINUTE) != minute) {
                cal.add(Calendar.MINUTE, 1);
            } else {
                return cal.getTimeInMillis();
            }
        }
        return -1;
    }

    public String getName() {
        return name;
    }

    public void setName(String pName) {
        name = pName;
    }

    public boolean isRepetitive() {
        return isRepetitive;
    }

    public AlarmListener getListener() {
        return listener;
    }

    /**
     * Orders by alarm time; entries due at the same ms compare equal.
     */
    public int compareTo(Object pOther) {
        long other = ((AlarmEntry) pOther).alarmTime;
        return alarmTime < other ? -1 : (alarmTime == other ? 0 : 1);
    }

    public String toString() {
        return "AlarmEntry[" + name + " at " + new Date(alarmTime)
                + (isRepetitive ? ", repetitive" : "") + ", listener " + listener + "]";
    }
}
