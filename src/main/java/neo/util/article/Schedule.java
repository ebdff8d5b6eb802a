package neo.util.article;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The schedule of an event field: the start and end of the event and, optionally, a recurrence
 * with its range. It is stored in the field as XML, for example
 * <pre>
 * &lt;schedule&gt;&lt;start&gt;2004-03-01T09:00:00&lt;/start&gt;&lt;end&gt;2004-03-01T10:30:00&lt;/end&gt;
 * &lt;recurrence type="weekly" interval="1" weekdays="mo,we"/&gt;
 * &lt;range start="2004-03-01T00:00:00" occurences="10"/&gt;&lt;/schedule&gt;
 * </pre>
 * Dates have the form of date fields ({@link FieldUtils#getDateString}). The attributes of
 * recurrence other than type are the recurrence map: interval (days, weeks or months, or
 * "weekdays" for a daily recurrence on Monday to Friday), weekdays (day keys "mo".."su" joined
 * with ","), date (day of the month), weekOfMonth (1 to 4, 5 for the last), day (a day key) and
 * month (0 for January, as in Calendar). The range starts at a date and ends after a number of
 * occurences or at an end date; a range with neither recurs forever.
 * An empty schedule is written as "".
 */
public class Schedule {

	public static final int NONE = 0;
	public static final int DAILY = 1;
	public static final int WEEKLY = 2;
	public static final int MONTHLY = 3;
	public static final int YEARLY = 4;

	/**
	 * The most instances {@link #getSchedules} gives unless {@link #setMaxOccurence} says
	 * otherwise.
	 */
	public static final int DEFAULT_MAX_OCCURENCE = 100;

	// recurrence type names in the XML, by type
	private static final String[] TYPES = {"none", "daily", "weekly", "monthly", "yearly"};
	// recurrence map keys in the order they are written
	private static final String[] KEYS = {"interval", "weekdays", "date", "weekOfMonth", "day", "month"};

	private static final Category LOGGER = Category.getInstance(Schedule.class);

	/** class name of the SAX XMLReader to parse with; null for the platform's */
	private static String parser;

	private Long startTime;
	private Long endTime;
	private int recurrenceType = NONE;
	private Map recurrenceMap = new HashMap();
	private Long rangeStart;
	private Long rangeEnd;
	private int rangeOccurences = -1;
	private int maxOccurence = DEFAULT_MAX_OCCURENCE;

	/**
	 * @param xml the schedule as stored in the field; null, empty or unreadable text gives an
	 * empty schedule
	 */
	public Schedule(String xml) {
		if (xml == null || xml.trim().length() == 0) return;
		try {
			XMLReader reader = createReader();
			reader.setContentHandler(new ScheduleHandler());
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			LOGGER.warn("Could not read schedule: " + xml, e);
			clearSchedule();
		}
	}

	/**
	 * Sets the SAX XMLReader class that schedules are parsed with. When that class cannot be
	 * loaded the platform's parser is used.
	 */
	public static void setParser(String xmlReaderClass) {
		parser = xmlReaderClass;
	}

	private static XMLReader createReader() throws Exception {
		if (parser != null) {
			try {
				return secure(XMLReaderFactory.createXMLReader(parser));
			} catch (SAXException e) {
				LOGGER.info("XML parser " + parser + " not found, using the platform's");
			}
		}
		return secure(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
	}

	private static XMLReader secure(XMLReader reader) throws SAXException {
		try {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		return reader;
	}

	/**
	 * @return whether the schedule has a start and an end time
	 */
	public boolean isInitialized() {
		return startTime != null && endTime != null;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(long time) {
		startTime = new Long(time);
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(long time) {
		endTime = new Long(time);
	}

	/**
	 * @return NONE, DAILY, WEEKLY, MONTHLY or YEARLY
	 */
	public int getRecurrenceType() {
		return recurrenceType;
	}

	/**
	 * @return the rule of the recurrence: key to String value, see the class comment
	 */
	public Map getRecurrenceMap() {
		return recurrenceMap;
	}

	public Long getRangeStart() {
		return rangeStart;
	}

	/**
	 * @return the last day of the recurrence, or null when it ends after a number of occurences
	 * or never
	 */
	public Long getRangeEnd() {
		return rangeEnd;
	}

	/**
	 * @return the number of occurences the recurrence ends after, -1 when it has none
	 */
	public int getRangeOccurences() {
		return rangeOccurences;
	}

	public int getMaxOccurence() {
		return maxOccurence;
	}

	public void setMaxOccurence(int max) {
		maxOccurence = max;
	}

	/**
	 * @param interval every how many days, or "weekdays" for every day from Monday to Friday
	 */
	public void setDailyRecurrence(String interval) {
		setRecurrence(DAILY);
		recurrenceMap.put("interval", interval);
	}

	/**
	 * @param days day keys "mo", "tu", "we", "th", "fr", "sa", "su"
	 */
	public void setWeeklyRecurrence(int interval, String[] days) {
		setRecurrence(WEEKLY);
		recurrenceMap.put("interval", String.valueOf(interval));
		StringBuffer d = new StringBuffer();
		for (int i = 0; i < days.length; i++) {
			if (i > 0) d.append(',');
			d.append(days[i]);
		}
		recurrenceMap.put("weekdays", d.toString());
	}

	/**
	 * On the given day of every interval-th month; in a month without that day, on its last day.
	 */
	public void setMonthlyRecurrence(int interval, int date) {
		setRecurrence(MONTHLY);
		recurrenceMap.put("interval", String.valueOf(interval));
		recurrenceMap.put("date", String.valueOf(date));
	}

	/**
	 * On the weekOfMonth-th (5: the last) given day of every interval-th month.
	 */
	public void setMonthlyRecurrence(int interval, int weekOfMonth, String day) {
		setRecurrence(MONTHLY);
		recurrenceMap.put("interval", String.valueOf(interval));
		recurrenceMap.put("weekOfMonth", String.valueOf(weekOfMonth));
		recurrenceMap.put("day", day);
	}

	/**
	 * Every year on the given date of the month (0 for January).
	 */
	public void setYearlyRecurrence(int month, int date) {
		setRecurrence(YEARLY);
		recurrenceMap.put("month", String.valueOf(month));
		recurrenceMap.put("date", String.valueOf(date));
	}

	/**
	 * Every year on the weekOfMonth-th (5: the last) given day of the month (0 for January).
	 */
	public void setYearlyRecurrence(int month, int weekOfMonth, String day) {
		setRecurrence(YEARLY);
		recurrenceMap.put("month", String.valueOf(month));
		recurrenceMap.put("weekOfMonth", String.valueOf(weekOfMonth));
		recurrenceMap.put("day", day);
	}

	private void setRecurrence(int type) {
		recurrenceType = type;
		recurrenceMap.clear();
	}

	/**
	 * The recurrence starts on the day of start and ends after count occurences; a count of -1
	 * makes it recur forever.
	 */
	public void setRecurrenceOccurences(long start, int count) {
		rangeStart = new Long(start);
		rangeEnd = null;
		rangeOccurences = count;
	}

	/**
	 * The recurrence starts on the day of start and ends with the day of end.
	 */
	public void setRecurrenceRange(long start, long end) {
		rangeStart = new Long(start);
		rangeEnd = new Long(end);
		rangeOccurences = -1;
	}

	/**
	 * Leaves a single event at the start and end time.
	 */
	public void clearRecurrence() {
		setRecurrence(NONE);
		rangeStart = null;
		rangeEnd = null;
		rangeOccurences = -1;
	}

	/**
	 * Empties the schedule.
	 */
	public void clearSchedule() {
		clearRecurrence();
		startTime = null;
		endTime = null;
	}

	/**
	 * @return the instances of the schedule from the start of its range, at most
	 * {@link #getMaxOccurence()} of them; null for an empty schedule
	 */
	public ScheduleInstance[] getSchedules() {
		if (!isInitialized()) return null;
		List ret = new ArrayList();
		ScheduleIterator it = new ScheduleIterator(this, null, null);
		while (ret.size() < maxOccurence && it.hasNext()) {
			ret.add(it.next());
		}
		return (ScheduleInstance[]) ret.toArray(new ScheduleInstance[ret.size()]);
	}

	/**
	 * @return the schedule as XML, see the class comment; "" for an empty schedule
	 */
	public String getScheduleXml() {
		if (!isInitialized()) return "";
		StringBuffer b = new StringBuffer("<schedule>");
		b.append("<start>").append(date(startTime)).append("</start>");
		b.append("<end>").append(date(endTime)).append("</end>");
		if (recurrenceType != NONE) {
			b.append("<recurrence type=\"").append(TYPES[recurrenceType]).append('"');
			for (int i = 0; i < KEYS.length; i++) {
				Object value = recurrenceMap.get(KEYS[i]);
				if (value != null) b.append(' ').append(KEYS[i]).append("=\"").append(value).append('"');
			}
			b.append("/><range");
			if (rangeStart != null) b.append(" start=\"").append(date(rangeStart)).append('"');
			if (rangeEnd != null) b.append(" end=\"").append(date(rangeEnd)).append('"');
			if (rangeOccurences >= 0) b.append(" occurences=\"").append(rangeOccurences).append('"');
			b.append("/>");
		}
		return b.append("</schedule>").toString();
	}

	private static String date(Long time) {
		return FieldUtils.getDateString(new Date(time.longValue()));
	}

	private static Long time(String date) {
		Date d = date == null ? null : FieldUtils.getDateFromString(date);
		return d == null ? null : new Long(d.getTime());
	}

	/**
	 * Fills the schedule from the elements of the XML, wherever they stand in it.
	 */
	class ScheduleHandler extends DefaultHandler {
		private StringBuffer text = new StringBuffer();

		public void startElement(String uri, String localName, String qName, Attributes atts) {
			text.setLength(0);
			if (qName.length() == 0) qName = localName;
			if (qName.equals("recurrence")) {
				String type = atts.getValue("type");
				for (int i = 1; i < TYPES.length; i++) {
					if (TYPES[i].equals(type)) setRecurrence(i);
				}
				for (int i = 0; i < KEYS.length; i++) {
					if (atts.getValue(KEYS[i]) != null) recurrenceMap.put(KEYS[i], atts.getValue(KEYS[i]));
				}
			} else if (qName.equals("range")) {
				rangeStart = time(atts.getValue("start"));
				rangeEnd = time(atts.getValue("end"));
				String count = atts.getValue("occurences");
				rangeOccurences = count == null ? -1 : Integer.parseInt(count.trim());
			}
		}

		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) {
			if (qName.length() == 0) qName = localName;
			if (qName.equals("start")) startTime = time(text.toString());
			else if (qName.equals("end")) endTime = time(text.toString());
		}
	}
}
