package neo.util.article;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the text of article fields: the date form of date fields and the inline images of
 * text fields.
 */
public class FieldUtils {

	/**
	 * The form of a date field: "2004-03-15T09:05:00". DateEditor joins the date part and the
	 * time part with "T".
	 */
	static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * Default value of a date field that stands for the moment the article is made.
	 */
	static final String NOW = "now";

	// an inline image tag, <image .../> or <image ...></image>, and its refid attribute
	private static final Pattern IMAGE_TAG = Pattern.compile("<image\\s[^>]*?refid=\"(\\d+)\"", Pattern.CASE_INSENSITIVE);

	private FieldUtils() {
	}

	/**
	 * Pads one part of a date field with leading zeros: four digits for Calendar.YEAR, two for
	 * every other field. "7" for Calendar.MONTH gives "07", "987" for Calendar.YEAR gives "0987".
	 * The value is used as given, so months are passed counted from 1.
	 */
	public static String getDateComponent(String value, int calendarField) {
		int digits = calendarField == Calendar.YEAR ? 4 : 2;
		StringBuffer ret = new StringBuffer(value.trim());
		while (ret.length() < digits) {
			ret.insert(0, '0');
		}
		return ret.toString();
	}

	/**
	 * @return the date in the form that date fields store
	 */
	public static String getDateString(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * Reads the text of a date field.
	 * @return the date, or null when the text is not in the form of {@link #getDateString}
	 */
	public static Date getDateFromString(String text) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The text a new article's date field starts with: the current time for the default value
	 * "now" (any case), otherwise the default value itself.
	 */
	public static String getDefaultDate(String defaultValue) {
		if (NOW.equalsIgnoreCase(defaultValue.trim())) {
			return getDateString(new Date());
		}
		return defaultValue;
	}

	/**
	 * Finds the images placed inline in field texts, the &lt;image refid="..."&gt; tags that the
	 * HTML editor writes.
	 * @param fields field name to field text
	 * @return field name to the Set of Integer image ids in that field; fields without inline
	 * images are left out
	 */
	public static Map getInlineImages(Map fields) {
		Map ret = new HashMap();
		for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
			Object name = it.next();
			Matcher m = IMAGE_TAG.matcher(fields.get(name).toString());
			Set ids = new HashSet();
			while (m.find()) {
				ids.add(Integer.valueOf(m.group(1)));
			}
			if (!ids.isEmpty()) ret.put(name, ids);
		}
		return ret;
	}
}
