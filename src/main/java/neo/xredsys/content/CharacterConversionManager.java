package neo.xredsys.content;

import gnu.trove.TIntObjectHashMap;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import neo.util.StringUtil;

/**
 * Central class that holds unicode/unicode character references and can
 * convert strings back and forth between them.
 *
 **/
public class CharacterConversionManager
{
    /**
     * Created eagerly. All callers share this one instance and its maps.
     */
    private static CharacterConversionManager mInstance = new CharacterConversionManager();

    /**
     * Maps a char code to its replacement text; the reverse map goes from entity name to an
     * Integer code.
     */
    private TIntObjectHashMap mConvertChars = new TIntObjectHashMap();
    private Map reversedConvertChars = new HashMap();
    private Map charMap = new TreeMap();

    private String reversed;
    private String mCharacters = null;

    private CharacterConversionManager()
    {
        super();
    }

    /**
     * Returns a singleton instance of the <code>CharacterConversionManager</code>.
     */
    public static CharacterConversionManager getInstance()
    {
        return mInstance;
    }

    /**
     * Rebuilds both configuration strings from the maps. With 233 mapped to "&eacute;", the
     * forward string is "233=&eacute;" and the reverse string is "eacute=&#233;". Empty or null
     * values are skipped, the order follows map iteration, and there is no trailing comma.
     */
    public void doStartService()
    {
        StringBuffer temp = new StringBuffer(1024);
        // get converted characters
        int keys[] = mConvertChars.keys();
        for (int i = 0; i < keys.length; i++)
        {
            String s = (String) mConvertChars.get(keys[i]);
            if (!StringUtil.isEmpty(s))
            {
                temp.append(keys[i]).append('=').append(s).append(',');
            }
        }
        if (temp.length() > 0)
        {
            temp.setLength(temp.length() - 1);
        }
        mCharacters = temp.toString();
        temp.setLength(0);
        // get reverse mapping
        for (Iterator i = reversedConvertChars.keySet().iterator(); i.hasNext();)
        {
            String s = (String) i.next();
            if (reversedConvertChars.get(s) != null)
            {
                temp.append(s).append("=&#").append(reversedConvertChars.get(s)).append(';').append(',');
            }
        }
        if (temp.length() > 0)
        {
            temp.setLength(temp.length() - 1);
        }
        reversed = temp.toString();
    }

    public TIntObjectHashMap getCharacterMap()
    {
        return mConvertChars;
    }

    public String getConvertChararcters()
    {
        return mCharacters;
    }

    /**
     * Adds a set of character conversions to the character conversion map.
     *
     * @param pChars comma separated list of assignments of the form code=replacement
     */
    public void setConvertChararcters(String pChars)
    {
        if (pChars == null || pChars.length() == 0) return;
        mCharacters = pChars;

        // Splits on both comma and space, so a replacement can hold neither. A token with no '='
        // throws StringIndexOutOfBoundsException. A non-numeric code is printed and skipped, and
        // existing entries are never removed.
        StringTokenizer st = new StringTokenizer(pChars, ", ");

        synchronized (mConvertChars)
        {
            while (st.hasMoreTokens())
            {
                String element = st.nextToken();
                int pos = element.indexOf("=");
                String key = element.substring(0, pos);
                String value = element.substring(pos + 1);

                try
                {
                    mConvertChars.put(Integer.parseInt(key), value);
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }
        }
    }

    public void addToHtml(String unicode, String replacementEntity)
    {
        // A non-numeric code throws NumberFormatException here, unlike in setConvertChararcters.
        mConvertChars.put(Integer.parseInt(unicode), replacementEntity);
    }

    /**
     * Converts the special character in the specified string as defines in the
     * character conversion map.
     *
     * @param pContent the string to process
     * @return the string with special character converted
     */
    public String convertCharacters(String pContent)
    {
        if (StringUtil.isEmpty(pContent))
        {
            return pContent;
        }
        if ((mConvertChars == null) || (mConvertChars.size() == 0))
        {
            return pContent;
        }
        int length = pContent.length();
        char content[] = new char[length];
        pContent.getChars(0, length, content, 0);

        return convertCharacters(content, 0, length);

    }

    public String convertCharacters(char[] pContent)
    {
        return convertCharacters(pContent, 0, pContent.length);
    }

    public String convertCharacters(char[] pContent, int pStart, int pLength)
    {
        if ((mConvertChars == null) || (mConvertChars.size() == 0))
        {
            return new String(pContent, pStart, pLength);
        }

        StringBuffer buffer = null;
        int last = pStart;
        buffer = new StringBuffer(pLength);

        for (int i = pStart; i < pLength + pStart; i++)
        {
            int key = pContent[i];
            if (mConvertChars.containsKey(key))
            {
                buffer.append(pContent, last, i - last);
                buffer.append(mConvertChars.get(key));
                last = i + 1;
            }

        }
        // Appends the unchanged tail between the last replaced char and the end of the range.
        buffer.append(pContent, last, pLength - last + pStart);
        return buffer.toString();
    }

    /**
     * Sets the reverse pair of character conversion map.
     * The input string must be a comma separated list of reverse conversion assigments
     * of the following form: xx=&#yyyy;
     *
     * @param reversed The reversed to set
     */
    public void setReversedConvertCharacters(String reversed)
    {
        if (reversed == null || reversed.length() == 0) return;

        this.reversed = reversed;

        StringTokenizer st = new StringTokenizer(reversed, ", ");

        synchronized (reversedConvertChars)
        {
            while (st.hasMoreTokens())
            {
                String element = st.nextToken();
                int pos = element.indexOf("=");
                String key = element.substring(0, pos);
                String value = element.substring(pos + 1);

                // The value must hold '#' and then ';'. "eacute=&#233;" stores "eacute" with 233,
                // and a missing ';' throws StringIndexOutOfBoundsException.
                int hashPos = value.indexOf("#");
                int semiPos = value.indexOf(";");
                value = value.substring(hashPos + 1, semiPos);

                try
                {
                    reversedConvertChars.put(key, new Integer(value));
                }
                catch (NumberFormatException nfe)
                {
                    nfe.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the reverse character conversion map as comma separated list
     * of reverse conversion assignments of the form: xx=&#yyyy;
     *
     * @return Returns the reverse conversion map as comma separated list
     * of reverse conversion assignments.
     */
    public String getReversedConvertCharacters()
    {
        // A null string is turned into "" and kept, so callers never get null.
        if (reversed == null)
        {
            reversed = "";
        }
        return reversed;
    }

    public Map getReversedCharacterMap()
    {
        return reversedConvertChars;
    }

    public void addToUnicode(String entity, String unicode)
    {
        reversedConvertChars.put(entity, new Integer(unicode));
    }

    /**
     * Converts escaped entities in the given string back to unicode characters by
     * using the inverse character conversion map.
     *
     * @param source the string to process
     * @return String with escaped entities replaced by unicode characters.
     */
    public String reverseConvertCharacters(String source)
    {
        // Source must not be null. Decimal "&#nnn;" and names in the reverse map become chars.
        // Unknown names, hex forms and values outside 0..65535 are kept as written. With amp
        // mapped to 38, "a&amp;b" gives "a&b".
        StringBuffer target = new StringBuffer(source.length());

        int nextSemi;
        int ampInd = source.indexOf("&");
        int lastSemi = 0;
        int nextAmp;

        while (ampInd >= 0)
        {
            nextAmp = source.indexOf("&", ampInd + 1);
            nextSemi = source.indexOf(";", ampInd + 1);
            // An '&' counts as an escape only when a ';' comes before the next '&'. Otherwise it
            // stays in the text and scanning goes on from the next '&'.
            if (nextSemi != -1 && (nextAmp == -1 || nextSemi < nextAmp))
            {

                int value = -1;
                String escape = source.substring(ampInd + 1, nextSemi);
                try
                {

                    if (escape.startsWith("#"))
                    {
                        value = Integer.parseInt(escape.substring(1), 10);
                    }
                    else
                    {
                        if (reversedConvertChars.containsKey(escape))
                        {
                            value = ((Integer) reversedConvertChars.get(escape)).intValue();
                        }
                    }

                }
                catch (NumberFormatException e)
                {
                }
                // Copies the plain text between the previous escape and this one.
                target.append(source.substring(lastSemi, ampInd));
                lastSemi = nextSemi + 1;

                if (value >= 0 && value <= 65535)
                {
                    target.append((char) value);
                }
                else
                {
                    target.append("&").append(escape).append(";");
                }
            }
            ampInd = nextAmp;
        }
        target.append(source.substring(lastSemi));
        return target.toString();
    }

    /**
     * Order must parse as an integer. Adding the same char again replaces its order.
     */
    public void addCharacterMap(String order, String unicodeChar)
    {
        charMap.put(unicodeChar, Integer.valueOf(order));
    }

    public String getUnicodeCharacters()
    {
        StringBuffer characters = new StringBuffer();
        // The comparator looks only at the orders, so of two chars with the same order only the
        // first added is listed.
        Set set = new TreeSet(new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                Map.Entry e1 = (Map.Entry) o1;
                Map.Entry e2 = (Map.Entry) o2;
                Integer d1 = (Integer) e1.getValue();
                Integer d2 = (Integer) e2.getValue();
                return d1.compareTo(d2);
            }
        });
        set.addAll(charMap.entrySet());
        Iterator iter = set.iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            // Keeps the trailing comma: {"a"=2, "b"=1} gives "b,a,".
            characters.append(entry.getKey()).append(",");
        }

        return characters.toString();
    }
}
