/*
 * Tests FieldUtils' helpers for dates in the yyyy-MM-ddTHH:mm:ss form and its collection of inline
 * image ids, grouped by field.
 */
package neo.util.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class FieldUtilsTest {

	@Test
	public void dateFieldTextRoundTrip() {
		// The year is padded to four digits and the month to two.
		assertEquals("0987", FieldUtils.getDateComponent("987", Calendar.YEAR));
		assertEquals("03", FieldUtils.getDateComponent("3", Calendar.MONTH));
		Date d = FieldUtils.getDateFromString("2004-03-15T09:05:07");
		assertEquals("2004-03-15T09:05:07", FieldUtils.getDateString(d));
		// A date in any other form gives null rather than an exception.
		assertNull(FieldUtils.getDateFromString("15.03.2004"));
		assertEquals("2004-01-01T00:00:00", FieldUtils.getDefaultDate("2004-01-01T00:00:00"));
		// "now" becomes the current date written in the same form, so it parses back.
		assertNotNull(FieldUtils.getDateFromString(FieldUtils.getDefaultDate("now")));
	}

	@Test
	public void inlineImagesByField() {
		Hashtable fields = new Hashtable();
		// Tags are matched in either case and refid is read wherever it sits among the attributes,
		// giving 42 and 7.
		fields.put("BODY", "<p>a<IMAGE src=\"x\" refid=\"42\"/> b <image refid=\"7\" align=\"left\"></image></p>");
		fields.put("TITLE", "no images");
		Map images = FieldUtils.getInlineImages(fields);
		assertEquals(new TreeSet((Set) images.get("BODY")), new TreeSet(Arrays.asList(new Integer[] {7, 42})));
		// A field without images gets no entry at all.
		assertFalse(images.containsKey("TITLE"));
	}
}
