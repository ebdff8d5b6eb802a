package neo.util.article;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Iterates the {@link ScheduleInstance}s of a {@link Schedule} in time order, those that start
 * at or after a start date and end at or before an end date.
 * <p>
 * A schedule without recurrence has one instance, its start and end time. A recurring schedule
 * has one instance on every matching day from the day its range starts, at the time of day of
 * its start time and as long as start to end time; it ends after the range's number of
 * occurences (counted from the range start, also those before the start date), after the range's
 * end day, or never. The days that match:
 * <ul>
 * <li>daily: every interval-th day from the range start, or Monday to Friday for "weekdays";
 * <li>weekly: the given weekdays of every interval-th week, the week of the range start being the
 * first (weeks begin on the locale's first day of the week);
 * <li>monthly: the given date, or the weekOfMonth-th (5: last) given weekday, of every
 * interval-th month from the month of the range start; a date past the end of a month falls on
 * its last day;
 * <li>yearly: the same in the given month of every year.
 * </ul>
 * A recurrence that never ends and no end date make an endless iteration.
 */
public class ScheduleIterator implements Iterator {

	private static final String[] DAY_KEYS = {"su", "mo", "tu", "we", "th", "fr", "sa"};

	private int type;
	private long from = Long.MIN_VALUE;
	private long to = Long.MAX_VALUE;
	private long duration;
	private int maxCount;
	private Calendar lastDay;

	/** the day looked at next, at the time of day of the schedule's start */
	private Calendar day;
	private int dayIndex;
	private int firstMonth;
	private int weekOffset;
	private int count;
	private ScheduleInstance next;
	private boolean done;

	// the rule
	private int interval = 1;
	private boolean weekdaysOnly;
	private boolean[] weekdays = new boolean[8];
	private int month = -1;
	private int date = -1;
	private int weekOfMonth;
	private int weekday;

	/**
	 * @param start earliest start of an instance, null for any
	 * @param end latest end of an instance, null for any
	 */
	public ScheduleIterator(Schedule schedule, Date start, Date end) {
		if (start != null) from = start.getTime();
		if (end != null) to = end.getTime();
		if (!schedule.isInitialized()) {
			done = true;
			return;
		}
		type = schedule.getRecurrenceType();
		long startTime = schedule.getStartTime().longValue();
		duration = schedule.getEndTime().longValue() - startTime;
		if (type == Schedule.NONE) {
			if (startTime >= from && startTime + duration <= to) next = new ScheduleInstance(startTime, startTime + duration);
			done = true;
			return;
		}
		readRule(schedule.getRecurrenceMap());
		maxCount = schedule.getRangeOccurences();
		if (schedule.getRangeEnd() != null) {
			lastDay = Calendar.getInstance();
			lastDay.setTime(new Date(schedule.getRangeEnd().longValue()));
		}
		Calendar time = Calendar.getInstance();
		time.setTime(new Date(startTime));
		day = Calendar.getInstance();
		day.setTime(new Date(schedule.getRangeStart().longValue()));
		day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, time.get(Calendar.SECOND));
		day.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
		firstMonth = months(day);
		weekOffset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
		// the dialog lets a yearly date of 0 through: a rule that matches no day, which would loop
		if (date == 0) done = true;
		advance();
	}

	private void readRule(Map rule) {
		Object value = rule.get("interval");
		if ("weekdays".equals(value)) weekdaysOnly = true;
		else if (value != null) interval = Integer.parseInt(value.toString().trim());
		value = rule.get("weekdays");
		if (value != null) {
			String[] days = value.toString().split(",");
			for (int i = 0; i < days.length; i++) {
				weekdays[dayOfWeek(days[i])] = true;
			}
		}
		month = getInt(rule.get("month"));
		date = getInt(rule.get("date"));
		weekOfMonth = getInt(rule.get("weekOfMonth"));
		value = rule.get("day");
		if (value != null) weekday = dayOfWeek(value.toString());
	}

	private static int getInt(Object value) {
		return value == null ? -1 : Integer.parseInt(value.toString().trim());
	}

	/** @return the Calendar.DAY_OF_WEEK of a day key such as "mo", 0 for none */
	private static int dayOfWeek(String key) {
		for (int i = 0; i < DAY_KEYS.length; i++) {
			if (DAY_KEYS[i].equalsIgnoreCase(key.trim())) return i + 1;
		}
		return 0;
	}

	private static int months(Calendar c) {
		return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
	}

	/** finds the next instance in the window, or sets done */
	private void advance() {
		next = null;
		while (!done) {
			if ((maxCount >= 0 && count >= maxCount) || (lastDay != null && after(day, lastDay))) {
				done = true;
				break;
			}
			boolean match = matches();
			long start = day.getTimeInMillis();
			day.add(Calendar.DATE, 1);
			dayIndex++;
			if (!match) continue;
			count++;
			if (start + duration > to) {
				done = true;
			} else if (start >= from) {
				next = new ScheduleInstance(start, start + duration);
				break;
			}
		}
	}

	/** whether the day of a is later than the day of b */
	private static boolean after(Calendar a, Calendar b) {
		if (a.get(Calendar.YEAR) != b.get(Calendar.YEAR)) return a.get(Calendar.YEAR) > b.get(Calendar.YEAR);
		return a.get(Calendar.DAY_OF_YEAR) > b.get(Calendar.DAY_OF_YEAR);
	}

	private boolean matches() {
		int dow = day.get(Calendar.DAY_OF_WEEK);
		switch (type) {
			case Schedule.DAILY:
				if (weekdaysOnly) return dow != Calendar.SATURDAY && dow != Calendar.SUNDAY;
				return dayIndex % interval == 0;
			case Schedule.WEEKLY:
				return weekdays[dow] && ((dayIndex + weekOffset) / 7) % interval == 0;
			case Schedule.MONTHLY:
				return (months(day) - firstMonth) % interval == 0 && dayOfMonthMatches(dow);
			case Schedule.YEARLY:
				return day.get(Calendar.MONTH) == month && dayOfMonthMatches(dow);
		}
		return false;
	}

	/** the date rule, or else the weekOfMonth and day rule, of a monthly or yearly recurrence */
	private boolean dayOfMonthMatches(int dow) {
		int dom = day.get(Calendar.DAY_OF_MONTH);
		int last = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (date > 0) return dom == Math.min(date, last);
		if (dow != weekday) return false;
		if (weekOfMonth == 5) return dom + 7 > last;
		return (dom - 1) / 7 + 1 == weekOfMonth;
	}

	public boolean hasNext() {
		return next != null;
	}

	public Object next() {
		if (next == null) throw new NoSuchElementException();
		ScheduleInstance ret = next;
		advance();
		return ret;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
