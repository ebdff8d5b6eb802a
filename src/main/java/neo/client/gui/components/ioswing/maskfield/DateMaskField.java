/*
 * A masked text field for dates. Construction finds where the mask holds the year, month and day.
 * setText writes each part of a Date at those offsets, and getText reads the same slices back
 * joined year-month-day by '-'. getCalendar instead parses the raw field text with a format built
 * from the mask, first filling a non-numeric year or month with the current one when defaults is
 * set.
 */
package neo.client.gui.components.ioswing.maskfield;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.text.Document;

public class DateMaskField extends JMaskField
{
    /**
     * Offsets of each part in the mask, -1 when absent; yearDigits is 2, 3 or 4 when a year is
     * found.
     */
    String mask;
    int yearPos = -1;
    int monthPos = -1;
    int dayPos = -1;
    int yearDigits = -1;
    private Document doc;
    private java.text.DateFormat dateFormat;
    private boolean defaults;
    /**
     * Scratch Calendar: setText loads the given date into it, getYears resets it to now, and the
     * month and day fallbacks read whatever it holds.
     */
    private Calendar c = Calendar.getInstance();

    public DateMaskField(String m, MaskMacros macros, boolean createDefault)
    {
        super(m, macros, '_');
        defaults = createDefault;
        mask = m;
        setToolTipText(m);
        initialize();
    }

    public DateMaskField(String m, MaskMacros macros)
    {
        this(m, macros, false);
    }

    private void initialize()
    {
        // Longer patterns are tried first because "yy" also matches inside "yyyy"; mask dd.MM.yyyy
        // gives dayPos 0, monthPos 3, yearPos 6 and yearDigits 4.
        yearPos = mask.indexOf("yyyy");
        if (yearPos == -1)
        {
            yearPos = mask.indexOf("yyy");
            if (yearPos == -1)
            {
                yearPos = mask.indexOf("yy");
                if (yearPos > -1)
                {
                    yearDigits = 2;
                }
            }
            else
            {
                yearDigits = 3;
            }
        }
        else
        {
            yearDigits = 4;
        }

        monthPos = mask.indexOf("MM");
        dayPos = mask.indexOf("dd");
    }
    public void setText(java.util.Date date)
    {
        c.setTime(date);
        if (yearPos > -1)
        {
            String tmp = String.valueOf(c.get(c.YEAR));
            tmp = neo.util.article.FieldUtils.getDateComponent(tmp,c.YEAR);
            // Pad to four digits, then keep the last yearDigits of them: 2024 with a two-digit
            // mask becomes "24".
            while(tmp.length() < 4)
            {
                tmp = "0" + tmp;
            }
            tmp = tmp.substring(4-yearDigits, 4);

            insertString(tmp, yearPos);
        }
        if (monthPos > -1)
        {
            String tmp = String.valueOf(c.get(c.MONTH)+1);
            tmp = neo.util.article.FieldUtils.getDateComponent(tmp,c.MONTH);
            insertString(tmp, monthPos);
        }
        if (dayPos > -1)
        {
            String tmp = String.valueOf(c.get(c.DAY_OF_MONTH));
            tmp = neo.util.article.FieldUtils.getDateComponent(tmp,c.DAY_OF_MONTH);
            insertString(tmp, dayPos);
        }
    }


    private void insertString(String text, int startPos)
    {
        if (startPos == mask.length()-1) return;
        for (int i = 0; i < text.length(); i++)
        {
            // An 'x' is not written but still advances the offset, so that slot keeps what it had;
            // a character the document rejects is skipped the same way.
            if (text.charAt(i) != 'x')
            {
                try
                {
                    getDocument().insertString(startPos, text.charAt(i) + "", null );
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
        // getYears runs first and resets the shared Calendar to now, which the month and day
        // fallbacks then read.
        String ret = getYears() + "-"+getMonths()+"-"+getDays();
        return ret;
    }

    public void setCalendar(Calendar cal)
    {
        setText(cal.getTime());
    }

    public Calendar getCalendar()
    {
        try
        {
            setDateFormat();
            Calendar cal = Calendar.getInstance();
            if (defaults)
            {
                // fill in the current year and month where they are missing
                String years = getYears();
                // After stripping 'x', a year that does not parse as an integer, empty included,
                // becomes the current year; a non-numeric month becomes the current one padded to
                // two digits, e.g. "03".
                years = neo.client.gui.util.StringUtil.searchAndReplace(years, "x", "");
                try
                {
                    new Integer(years);
                }
                catch (Exception e)
                {
                    setYears(cal.get(cal.YEAR)+"");
                }
                if (getYears().startsWith(""));
                try
                {
                    new Integer(getMonths());
                }
                catch (Exception e)
                {
                    int tmp = cal.get(cal.MONTH)+1;
                    String month = tmp + "";
                    if (tmp < 10)
                    {
                        month = "0" + month;
                    }
                    setMonths(month);
                }
            }

            // Parses the raw field text, not the output of getText; any failure here or above
            // returns null.
            cal.setTime(dateFormat.parse(super.getText()));
            return cal;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void reset()
    {
        // One single-character removal per mask position; errors are printed and the loop goes on.
        for (int i = 0; i < mask.length(); i++)
        {
            try
            {
                getDocument().remove(i,1);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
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

    private String getYears()
    {
        c.setTime(new java.util.Date(System.currentTimeMillis()));

        if (yearPos > -1)
        {
            // Placeholders are trimmed, and missing leading digits come from the current year:
            // with "2024", entry "7" gives "2027".
            String tmp = super.getText().substring(yearPos, yearPos+yearDigits);
            tmp = tmp.replace('_',' ').trim();
            Calendar cTmp = Calendar.getInstance();
            String tmpYear = neo.util.article.FieldUtils.getDateComponent(cTmp.get(cTmp.YEAR)+"",cTmp.YEAR);
            int j = 4 - tmp.length();
            if (j > 0)
            {
                tmp = tmpYear.substring(0,j) + tmp;
            }
            return neo.util.article.FieldUtils.getDateComponent(tmp ,c.YEAR);
        }
        return c.get(c.YEAR)+"";
    }

    private String getMonths()
    {
        if (monthPos > -1)
        {
            String tmp = super.getText().substring(monthPos, monthPos+2);
            tmp = tmp.replace('_',' ').trim();
            return neo.util.article.FieldUtils.getDateComponent(tmp ,c.MONTH);
        }
        // Without a month in the mask, the Calendar's own month is used, which is the current one
        // only after getYears has reset it.
        return neo.util.article.FieldUtils.getDateComponent((c.get(c.MONTH)+1)+"",c.MONTH);
    }

    private String getDays()
    {
        if (dayPos > -1)
        {
            String tmp = super.getText().substring(dayPos, dayPos+2);
            tmp = tmp.replace('_',' ').trim();
            return neo.util.article.FieldUtils.getDateComponent(tmp ,c.DAY_OF_MONTH);
        }
        return neo.util.article.FieldUtils.getDateComponent(c.get(c.DAY_OF_MONTH)+"",c.DAY_OF_MONTH);
    }

    private void setYears(String fourDigitYear)
    {
        String y = "";
        // Keeps the last yearDigits digits, "2024" to "24" for two; with no year in the mask
        // yearPos is -1 and nothing is written.
        switch (yearDigits)
        {
            case(0):
                return;
            case(1):
                y = fourDigitYear.substring(3);
                break;
            case(2):
                y = fourDigitYear.substring(2);
                break;
            case(3):
                y = fourDigitYear.substring(1);
                break;
            default:
                y = fourDigitYear;

        }
        if (yearPos > -1) insertString(y, yearPos);
    }
    
    private void setMonths(String twoDigitMonths)
    {
        insertString(twoDigitMonths, monthPos);
    }

    private void setDateFormat()
    {
        if(mask != null && !mask.equals(""))
        {
            // The mask serves as the SimpleDateFormat pattern, so its letters must follow that
            // syntax.
            dateFormat = new java.text.SimpleDateFormat(mask, Locale.getDefault());
        }
        else
        {
            // Since no mask was entered, use the default
            // locale's SHORT date format.
            dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        }
  		dateFormat.setTimeZone(TimeZone.getDefault());
    }
}
