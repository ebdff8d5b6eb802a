package neo.util;

import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static string helpers shared by the server and the client.
 */
public class StringUtil {

    /** Version of the "common" component; the client sends it at login and the server checks it. */
    private static final String VERSION = "4.3-2";

    /** Characters that encodeUrl leaves as they are. */
    private static final String URL_SAFE = "-_.!~*'()/:;?@&=+$,#%";

    public static String getVersion() {
        return VERSION;
    }

    /**
     * True for null, "" and a string of white space only.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Replaces every occurrence of pSearch in pString with pReplace. A null string or an empty
     * search string gives the string back unchanged.
     */
    public static String replaceString(String pString, String pSearch, String pReplace) {
        if (pString == null || pSearch == null || pSearch.length() == 0) {
            return pString;
        }
        if (pReplace == null) {
            pReplace = "";
        }
        int pos = pString.indexOf(pSearch);
        if (pos < 0) {
            return pString;
        }
        StringBuffer buf = new StringBuffer(pString.length());
        int start = 0;
        while (pos >= 0) {
            buf.append(pString, start, pos).append(pReplace);
            start = pos + pSearch.length();
            pos = pString.indexOf(pSearch, start);
        }
        buf.append(pString.substring(start));
        return buf.toString();
    }

    /**
     * Replaces the last occurrence of pSearch in pString with pReplace.
     */
    public static String replaceLastString(String pString, String pSearch, String pReplace) {
        if (pString == null || pSearch == null || pSearch.length() == 0) {
            return pString;
        }
        int pos = pString.lastIndexOf(pSearch);
        if (pos < 0) {
            return pString;
        }
        return pString.substring(0, pos) + (pReplace == null ? "" : pReplace)
                + pString.substring(pos + pSearch.length());
    }

    /**
     * Removes the first occurrence of pRemove from pString.
     */
    public static String removeFirst(String pString, String pRemove) {
        if (pString == null || pRemove == null || pRemove.length() == 0) {
            return pString;
        }
        int pos = pString.indexOf(pRemove);
        if (pos < 0) {
            return pString;
        }
        return pString.substring(0, pos) + pString.substring(pos + pRemove.length());
    }

    /**
     * Removes every character of pChars from pString.
     */
    public static String removeChars(String pString, String pChars) {
        if (pString == null || pChars == null) {
            return pString;
        }
        StringBuffer buf = new StringBuffer(pString.length());
        for (int i = 0; i < pString.length(); i++) {
            char c = pString.charAt(i);
            if (pChars.indexOf(c) < 0) {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Splits pString at any of the characters in pDelimiters. Empty tokens are dropped; a null
     * string gives an empty array.
     */
    public static String[] split(String pDelimiters, String pString) {
        if (pString == null) {
            return new String[0];
        }
        StringTokenizer st = new StringTokenizer(pString, pDelimiters);
        String[] result = new String[st.countTokens()];
        for (int i = 0; i < result.length; i++) {
            result[i] = st.nextToken();
        }
        return result;
    }

    /**
     * Parses the integers of pString, separated by any of the characters in pDelimiters.
     */
    public static int[] parseIntArray(String pString, String pDelimiters) {
        String[] tokens = split(pDelimiters, pString);
        int[] result = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            result[i] = Integer.parseInt(tokens[i].trim());
        }
        return result;
    }

    /**
     * The trimmed, non-empty parts of pString separated by any of the characters in pDelimiters.
     */
    public static Collection parseStringCollection(String pString, String pDelimiters) {
        List result = new ArrayList();
        String[] tokens = split(pDelimiters, pString);
        for (int i = 0; i < tokens.length; i++) {
            if (!isEmpty(tokens[i])) {
                result.add(tokens[i].trim());
            }
        }
        return result;
    }

    /**
     * Parses "key=value,key=value" into a Map. pEntryDelimiter separates the entries and
     * pValueDelimiter a key from its value (at its first occurrence). With pTrim keys and values
     * are trimmed, with pLowerCaseKeys keys are lower-cased. Entries without a value delimiter are
     * skipped.
     */
    public static Map parseStringMap(String pString, String pEntryDelimiter, String pValueDelimiter,
                                     boolean pTrim, boolean pLowerCaseKeys) {
        Map map = new HashMap();
        String[] entries = split(pEntryDelimiter, pString);
        for (int i = 0; i < entries.length; i++) {
            int pos = entries[i].indexOf(pValueDelimiter);
            if (pos < 0) {
                continue;
            }
            String key = entries[i].substring(0, pos);
            String value = entries[i].substring(pos + pValueDelimiter.length());
            if (pTrim) {
                key = key.trim();
                value = value.trim();
            }
            if (pLowerCaseKeys) {
                key = key.toLowerCase();
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * The elements' strings separated by pSeparator.
     */
    public static String join(Collection pElements, String pSeparator) {
        StringBuffer buf = new StringBuffer();
        for (Iterator i = pElements.iterator(); i.hasNext();) {
            buf.append(i.next());
            if (i.hasNext()) {
                buf.append(pSeparator);
            }
        }
        return buf.toString();
    }

    /**
     * "true", "yes", "on" and "1" (any case, trimmed) are true; an empty value gives pDefault,
     * anything else false.
     */
    public static boolean getBoolean(String pValue, boolean pDefault) {
        if (isEmpty(pValue)) {
            return pDefault;
        }
        String v = pValue.trim();
        return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes")
                || v.equalsIgnoreCase("on") || v.equals("1");
    }

    public static boolean getBoolean(String pValue) {
        return getBoolean(pValue, false);
    }

    /**
     * The trimmed value as an int, or pDefault when it is empty or no number.
     */
    public static int parseInt(String pValue, int pDefault) {
        if (isEmpty(pValue)) {
            return pDefault;
        }
        try {
            return Integer.parseInt(pValue.trim());
        } catch (NumberFormatException e) {
            return pDefault;
        }
    }

    public static int parseInt(String pValue) {
        return parseInt(pValue, 0);
    }

    /**
     * The string with its first letter in upper case.
     */
    public static String capitalize(String pString) {
        if (pString == null || pString.length() == 0) {
            return pString;
        }
        return Character.toUpperCase(pString.charAt(0)) + pString.substring(1);
    }

    /**
     * A letter or underscore followed by letters, digits and underscores (ASCII), so the name can
     * be used as a field, column or element name.
     */
    public static boolean isDrasatiaIdentifier(String pName) {
        if (pName == null || pName.length() == 0) {
            return false;
        }
        for (int i = 0; i < pName.length(); i++) {
            char c = pName.charAt(i);
            boolean letter = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
            if (!letter && (i == 0 || c < '0' || c > '9')) {
                return false;
            }
        }
        return true;
    }

    /**
     * A duration in milliseconds as "[Nd ]h:mm:ss.mmm".
     */
    public static String formatDuration(long pMillis) {
        long days = pMillis / 86400000L;
        long rest = pMillis % 86400000L;
        StringBuffer buf = new StringBuffer();
        if (days > 0) {
            buf.append(days).append("d ");
        }
        buf.append(rest / 3600000L).append(':');
        pad(buf, rest / 60000L % 60, 2).append(':');
        pad(buf, rest / 1000L % 60, 2).append('.');
        pad(buf, rest % 1000L, 3);
        return buf.toString();
    }

    private static StringBuffer pad(StringBuffer pBuf, long pValue, int pWidth) {
        String s = String.valueOf(pValue);
        for (int i = s.length(); i < pWidth; i++) {
            pBuf.append('0');
        }
        return pBuf.append(s);
    }

    /**
     * Escapes &amp;, &lt;, &gt; and &quot;, enough for element text and attribute values.
     */
    public static String escapeHtmlLight(String pString) {
        return escape(pString, false);
    }

    /**
     * Like escapeHtmlLight, and also writes the apostrophe and every character above 127 as a
     * numeric entity.
     */
    public static String escapeHtml(String pString) {
        return escape(pString, true);
    }

    private static String escape(String pString, boolean pFull) {
        if (pString == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(pString.length() + 16);
        for (int i = 0; i < pString.length(); i++) {
            char c = pString.charAt(i);
            switch (c) {
            case '&': buf.append("&amp;"); break;
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '"': buf.append("&quot;"); break;
            default:
                if (pFull && (c == '\'' || c > 127)) {
                    buf.append("&#").append((int) c).append(';');
                } else {
                    buf.append(c);
                }
            }
        }
        return buf.toString();
    }

    /**
     * Percent-encodes (UTF-8) the characters of a URL that may not stand in one, such as spaces
     * and non-ASCII letters, and leaves its structure (/, ?, &amp;, =, #, existing escapes) alone.
     */
    public static String encodeUrl(String pUrl) {
        if (pUrl == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(pUrl.length() + 16);
        for (int i = 0; i < pUrl.length(); i++) {
            char c = pUrl.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || URL_SAFE.indexOf(c) >= 0) {
                buf.append(c);
                continue;
            }
            try {
                int len = Character.isHighSurrogate(c) && i + 1 < pUrl.length()
                        && Character.isLowSurrogate(pUrl.charAt(i + 1)) ? 2 : 1;
                byte[] bytes = pUrl.substring(i, i + len).getBytes("UTF-8");
                i += len - 1;
                for (int j = 0; j < bytes.length; j++) {
                    int b = bytes[j] & 0xff;
                    buf.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
                       .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
                }
            } catch (UnsupportedEncodingException e) {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * A collator for the default locale, for ordering titles and names.
     */
    public static Collator getCollator() {
        return Collator.getInstance();
    }
}
