/*
 * A masked text field for times. Construction finds the offsets of the hour, minute and second
 * patterns. setText writes the hour of day, minute and second of a Date at those offsets, and
 * getText reads the slices back joined by ':'. getHours resets the shared Calendar to now before
 * reading, so parts missing from the mask fall back to the current time when read after it.
 */
package neo.client.gui.components.ioswing.maskfield;

import java.util.Calendar;

public class TimeMaskField extends JMaskField
{
    String mask;
    int hourPos = -1;
    int minPos = -1;
    int secPos = -1;
    /**
     * Cleared only when the mask has "HH" and no "hh".
     */
    boolean h24 = true;
    /**
     * Shared Calendar that getCalendar fills and returns as is, so a later getHours call moves
     * that returned object back to now.
     */
    private Calendar c = Calendar.getInstance();

    public TimeMaskField(String m, MaskMacros macros)
    {
        super(m, macros,'_');
        mask = m;
        setToolTipText(m);
        initialize();
    }

    private void initialize()
    {
        hourPos = mask.indexOf("hh");
        if (hourPos == -1)
        {
            hourPos = mask.indexOf("HH");
            if (hourPos > -1)
            {
                h24 = false;
            }
        }
        minPos = mask.indexOf("mm");
        secPos = mask.indexOf("ss");
    }

    public void setText(java.util.Date date)
    {
        c.setTime(date);
        if (hourPos > -1)
        {
            insertString(neo.util.article.FieldUtils.getDateComponent(c.get(c.HOUR_OF_DAY) + "", c.HOUR_OF_DAY), hourPos);
        }
        if (minPos > -1)
        {
            insertString(neo.util.article.FieldUtils.getDateComponent(c.get(c.MINUTE) + "", c.MINUTE), minPos);
        }
        if (secPos > -1)
        {
            insertString(neo.util.article.FieldUtils.getDateComponent(c.get(c.SECOND) + "", c.SECOND), secPos);
        }
    }

    /**
     * An 'x' is skipped but still advances the offset; a character the document rejects is skipped
     * too.
     */
    private void insertString(String text, int startPos)
    {
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) != 'x')
            {
                try
                {
                    getDocument().insertString(startPos, text.charAt(i) + "", null);
                }
                catch (Exception ex)
                {
                }
            }
            startPos++;
        }

    }

    public String getText()
    {
        String ret = getHours() + ":" + getMinutes() + ":" + getSeconds();
        return ret;
    }

    public Calendar getCalendar()
    {
        try
        {
            String h = getHours();
            String m = getMinutes();
            // Hour and minute are set onto the Calendar that getHours just reset to now, so the
            // date and seconds stay current; a non-numeric part yields null.
            Integer hour = new Integer(h);
            Integer min = new Integer(m);
            c.set(c.HOUR_OF_DAY, hour.intValue());
            c.set(c.MINUTE, min.intValue());
            return c;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void setCalendar(Calendar cal)
    {
        c.setTime(cal.getTime());
        setText(c.getTime());
    }

    public void reset()
    {
        // One single-character removal per mask position; failures are ignored.
        for (int i = 0; i < mask.length(); i++)
        {
            try
            {
                getDocument().remove(i, 1);
            }
            catch (Exception ex)
            {
            }
        }
    }

    public boolean containsText()
    {
        String tmp = super.getText();
        for (int i = 0; i < tmp.length(); i++)
        {
            if (Character.isDigit(tmp.charAt(i)))
            {
                return true;
            }
        }
        return false;
    }

    private String getHours()
    {
        c.setTime(new java.util.Date(System.currentTimeMillis()));
        if (hourPos > -1)
        {
            // Takes two characters and strips underscore placeholders, so a half-typed "5_" is
            // read as "5".
            String tmp = super.getText().substring(hourPos, hourPos + 2);
            tmp = tmp.replace('_', ' ').trim();
            return neo.util.article.FieldUtils.getDateComponent(tmp, c.HOUR_OF_DAY);
        }
        return neo.util.article.FieldUtils.getDateComponent(c.get(c.HOUR_OF_DAY) + "", c.HOUR_OF_DAY);
    }

    private String getMinutes()
    {
        if (minPos > -1)
        {
            String tmp = super.getText().substring(minPos, minPos + 2);
            tmp = tmp.replace('_', ' ').trim();
            return neo.util.article.FieldUtils.getDateComponent(tmp, c.MINUTE);
        }
        return neo.util.article.FieldUtils.getDateComponent(c.get(c.MINUTE) + "", c.MINUTE);
    }

    private String getSeconds()
    {
        if (secPos > -1)
        {
            String tmp = super.getText().substring(secPos, secPos + 2);
            tmp = tmp.replace('_', ' ').trim();
            return neo.util.article.FieldUtils.getDateComponent(tmp, c.SECOND);
        }
        return neo.util.article.FieldUtils.getDateComponent(c.get(c.SECOND) + "", c.SECOND);
    }
}
