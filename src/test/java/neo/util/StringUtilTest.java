/*
 * Tests StringUtil's replace and split helpers on their edge cases.
 */
package neo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void replaceStringReplacesEveryOccurrenceOnce() {
        // the replacement contains the search string and must not be searched again
        assertEquals("xaax-xaax", StringUtil.replaceString("a-a", "a", "xaax"));
        // Only the last "/archive/" is replaced; the first one stays.
        assertEquals("/archive/a/dynamic/b", StringUtil.replaceLastString("/archive/a/archive/b", "/archive/", "/dynamic/"));
    }

    @Test
    public void splitCutsAtAnyDelimiterAndDropsEmptyParts() {
        // Space and comma both delimit; ",," and the trailing space would give empty parts, and
        // these are dropped.
        assertArrayEquals(new String[] {"Story", "Image", "Link"}, StringUtil.split(" ,", "Story, Image,,Link "));
        // A null input gives an empty array, not null.
        assertEquals(0, StringUtil.split(",", null).length);
    }
}
