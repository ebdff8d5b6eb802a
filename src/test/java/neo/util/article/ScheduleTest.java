/*
 * Tests the article Schedule: its XML form with start, end, recurrence and range, the setters the
 * editor's dialog uses, and its expansion into ScheduleInstance start times. Each case builds a
 * schedule, rebuilds it from getScheduleXml, expands it, and compares the 09:00 start times. Every
 * instance lasts 90 minutes. Dates fall in 2024, when 1 January was a Monday.
 */
package neo.util.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ScheduleTest {

	/**
	 * Converts a yyyy-MM-ddTHH:mm:ss string to milliseconds; any other form makes
	 * getDateFromString return null, and this line then throws NullPointerException.
	 */
	private static long time(String s) {
		return FieldUtils.getDateFromString(s).getTime();
	}

	/**
	 * A schedule as the editor's recurrence dialog leaves it: 09:00 to 10:30 on the day the range
	 * starts, the range set by setRecurrenceOccurences.
	 */
	private static Schedule dialogSchedule(String rangeStartDay, int occurences) {
		Schedule s = new Schedule("");
		s.setStartTime(time(rangeStartDay + "T09:00:00"));
		s.setEndTime(time(rangeStartDay + "T10:30:00"));
		s.setRecurrenceOccurences(time(rangeStartDay + "T00:00:00"), occurences);
		return s;
	}

	/** The start times of the instances of the stored schedule, expanded as EventInstanceManager does. */
	private static List starts(Schedule s, int maxOccurences) {
		// Rebuilding from the XML checks that every setter's change survives the round trip, as a
		// stored field would.
		Schedule stored = new Schedule(s.getScheduleXml());
		// Caps the expansion; 100 is above any count the cases expect.
		stored.setMaxOccurence(maxOccurences);
		ScheduleInstance[] instances = stored.getSchedules();
		List ret = new ArrayList();
		for (int i = 0; i < instances.length; i++) {
			// 10:30 minus 09:00 is 90 min, which is 5,400,000 ms.
			assertEquals(90 * 60 * 1000L, instances[i].getEndTime().getTime() - instances[i].getStartTime().getTime());
			ret.add(FieldUtils.getDateString(instances[i].getStartTime()));
		}
		return ret;
	}

	private static List days(String... days) {
		List ret = new ArrayList();
		// Every case starts its instances at 09:00, so only the days differ.
		for (int i = 0; i < days.length; i++) ret.add(days[i] + "T09:00:00");
		return ret;
	}

	@Test
	public void scheduleStringRoundTrip() {
		// The range gives three occurrences and no end date.
		String xml = "<schedule><start>2024-01-01T09:00:00</start><end>2024-01-01T10:30:00</end>"
			+ "<recurrence type=\"monthly\" interval=\"2\" weekOfMonth=\"5\" day=\"fr\"/>"
			+ "<range start=\"2024-01-01T00:00:00\" occurences=\"3\"/></schedule>";
		Schedule s = new Schedule(xml);
		assertEquals(Schedule.MONTHLY, s.getRecurrenceType());
		assertEquals("5", s.getRecurrenceMap().get("weekOfMonth"));
		assertEquals(3, s.getRangeOccurences());
		assertNull(s.getRangeEnd());
		// The XML written back is identical to the input, attribute order included.
		assertEquals(xml, s.getScheduleXml());
		// the last Friday of every second month
		assertEquals(days("2024-01-26", "2024-03-29", "2024-05-31"), starts(s, 100));
	}

	@Test
	public void singleEventAndClearedSchedule() {
		Schedule s = new Schedule("");
		assertEquals("", s.getScheduleXml());
		// An empty schedule expands to null, not to an empty array.
		assertNull(s.getSchedules());
		s.setStartTime(time("2024-01-01T09:00:00"));
		s.setEndTime(time("2024-01-01T10:30:00"));
		// Without a recurrence, the single instance is the start itself.
		assertEquals(days("2024-01-01"), starts(s, 100));
		// the editor's clear button: the field is saved empty, so its instances are deleted
		s.clearSchedule();
		assertEquals("", s.getScheduleXml());
	}

	@Test
	public void dailyEveryNDaysAndOnWeekdays() {
		Schedule s = dialogSchedule("2024-01-01", 3);
		// "2" means every second day from the range start, giving 1, 3 and 5 January.
		s.setDailyRecurrence("2");
		assertEquals(days("2024-01-01", "2024-01-03", "2024-01-05"), starts(s, 100));
		s = dialogSchedule("2024-01-05", 4);
		// 5 January 2024 is a Friday; "weekdays" skips the 6th and 7th, giving the 5th, 8th, 9th
		// and 10th.
		s.setDailyRecurrence("weekdays");
		assertEquals(days("2024-01-05", "2024-01-08", "2024-01-09", "2024-01-10"), starts(s, 100));
	}

	@Test
	public void weeklyOnDaysOfEveryNthWeek() {
		Schedule s = dialogSchedule("2024-01-01", 4);
		// Every second week on Monday and Wednesday: 1 and 3 January, the week of the 8th skipped,
		// then 15 and 17.
		s.setWeeklyRecurrence(2, new String[] {"mo", "we"});
		assertEquals(days("2024-01-01", "2024-01-03", "2024-01-15", "2024-01-17"), starts(s, 100));
	}

	@Test
	public void monthlyOnADateFallsOnTheLastDayOfShortMonths() {
		Schedule s = dialogSchedule("2024-01-01", 4);
		// Day 31 falls back to the month's last day: 29 February in the 2024 leap year and 30
		// April.
		s.setMonthlyRecurrence(1, 31);
		assertEquals(days("2024-01-31", "2024-02-29", "2024-03-31", "2024-04-30"), starts(s, 100));
	}

	@Test
	public void yearlyOnADateAndOnANthWeekday() {
		Schedule s = dialogSchedule("2024-01-01", 2);
		// The expected dates show month 2 counted from 0, which is March, day 10, in each of two
		// years.
		s.setYearlyRecurrence(2, 10);
		assertEquals(days("2024-03-10", "2025-03-10"), starts(s, 100));
		s = dialogSchedule("2024-01-01", 2);
		// January, third Monday: 1 January 2024 is a Monday, giving the 15th; the first Monday of
		// 2025 is the 6th, giving the 20th.
		s.setYearlyRecurrence(0, 3, "mo");
		assertEquals(days("2024-01-15", "2025-01-20"), starts(s, 100));
	}

	@Test
	public void untilADateIncludesTheEndDay() {
		// The occurrence count is 0 because the range end is set next instead.
		Schedule s = dialogSchedule("2024-01-01", 0);
		s.setDailyRecurrence("1");
		s.setRecurrenceRange(time("2024-01-01T00:00:00"), time("2024-01-03T00:00:00"));
		// The end at 00:00 on the 3rd still includes that day's 09:00 instance.
		assertEquals(days("2024-01-01", "2024-01-02", "2024-01-03"), starts(s, 100));
	}

	@Test
	public void iteratorGivesTheInstancesInsideTheWindow() {
		// -1 gives a range with no end, so only the iterator's window limits the instances.
		Schedule s = dialogSchedule("2024-01-01", -1);
		s.setDailyRecurrence("1");
		// The window from 10 March 00:00 to 11 March 23:59 holds two 09:00 starts; 12 March is
		// outside it.
		Iterator it = new ScheduleIterator(s, FieldUtils.getDateFromString("2024-03-10T00:00:00"),
			FieldUtils.getDateFromString("2024-03-11T23:59:00"));
		assertEquals("2024-03-10T09:00:00", FieldUtils.getDateString(((ScheduleInstance) it.next()).getStartTime()));
		assertEquals("2024-03-11T09:00:00", FieldUtils.getDateString(((ScheduleInstance) it.next()).getStartTime()));
		assertFalse(it.hasNext());
	}

	@Test
	public void maxOccurenceCountFromTheFieldParameter() {
		// A null parameter gives the default, "false" allows a single instance, and a number is
		// used as given.
		assertEquals(Schedule.DEFAULT_MAX_OCCURENCE, ScheduleUtil.getScheduleMaxOccurenceCount(null));
		assertEquals(1, ScheduleUtil.getScheduleMaxOccurenceCount("false"));
		assertEquals(25, ScheduleUtil.getScheduleMaxOccurenceCount("25"));
	}
}
