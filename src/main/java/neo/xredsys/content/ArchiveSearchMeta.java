/*
 * Carries the criteria of an archive search and the option lists a search form offers, and later
 * holds the search result. Apart from getFrom and getTo, every member is a plain property. getFrom
 * and getTo derive the time window: a speed value of "24h", "week" or "month" gives a window
 * ending now with no upper bound, otherwise the from and to date parts are used when their flags
 * are set. Months in the date parts count from 1.
 */
package neo.xredsys.content;

import java.sql.Timestamp;
import java.util.Calendar;

public class ArchiveSearchMeta
{
    /**
     * Stays null until a search result is set.
     */
    Object[] result = null;
    int pubId, pubIds[];
    /**
     * match defaults to "*"; an empty speed means no relative window, so the date parts decide.
     */
    String match = "*", speed = "", catalogType;
    int[] catalogs;
    boolean doFrom;
    int fromYear, fromMonth, fromDay;
    boolean doTo;
    int toYear, toMonth, toDay;
    int maxResults;
    int[] maxResultNumbers;
    int[] years;
    int[] months;
    String[] monthNames;
    int[] days;
    boolean showUsers = false;
    /**
     * Defaults to -1 until a state is set.
     */
    int state = -1;

    public Object[] getResult()
    {
        return result;
    }

    public void setResult(Object[] result)
    {
        this.result = result;
    }

    public boolean getShowUsers()
    {
        return showUsers;
    }

    public void setShowUsers(boolean showUsers)
    {
        this.showUsers = showUsers;
    }

    public int getPublicationId()
    {
        return pubId;
    }

    public void setPublicationId(int pubId)
    {
        this.pubId = pubId;
    }

    public int[] getPublicationIds()
    {
        return pubIds;
    }

    public void setPublicationIds(int[] pubIds)
    {
        this.pubIds = pubIds;
    }

    public String getMatch()
    {
        return match;
    }

    public void setMatch(String match)
    {
        this.match = match;
    }

    public String getSpeed()
    {
        return speed;
    }

    public void setSpeed(String speed)
    {
        this.speed = speed;
    }

    public String getCatalogType()
    {
        return catalogType;
    }

    public void setCatalogType(String catalogType)
    {
        this.catalogType = catalogType;
    }

    public int[] getCatalogs()
    {
        return catalogs;
    }

    public void setCatalogs(int[] catalogs)
    {
        this.catalogs = catalogs;
    }

    public boolean getDoSearchFrom()
    {
        return doFrom;
    }

    public void setDoSearchFrom(boolean doFrom)
    {
        this.doFrom = doFrom;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    /**
     * The relative windows count back from now in milliseconds: "24h" is 86,400,000, "week" is
     * 604,800,000 and "month" is 31 days, 2,678,400,000. Any other speed falls through to the date
     * parts, and with doFrom unset the result is null.
     */
    public Timestamp getFrom()
    {
        long time = System.currentTimeMillis();
        if (speed != null && speed.equals("24h"))
            return new Timestamp(time - (24L * 3600L * 1000L));
        else if (speed != null && speed.equals("week"))
            return new Timestamp(time - (7L * 24L * 3600L * 1000L));
        else if (speed != null && speed.equals("month"))
            return new Timestamp(time - (31L * 24L * 3600L * 1000L));
        else if (doFrom)
        {
            // The Calendar starts at the current time in the default time zone and is lenient, so
            // a day past the month's end rolls into the next month.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, fromYear);
            // Form months count from 1, Calendar's from 0: fromMonth 3 becomes Calendar.MONTH 2,
            // March.
            cal.set(Calendar.MONTH, fromMonth - 1);
            cal.set(Calendar.DATE, fromDay);
            // Every time field is cleared so the window starts at exactly local midnight of the
            // from day.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            return new Timestamp(cal.getTime().getTime());
        }
        else
            return null;
    }

    public int getFromYear()
    {
        return fromYear;
    }

    public void setFromYear(int fromYear)
    {
        this.fromYear = fromYear;
    }

    public int getFromMonth()
    {
        return fromMonth;
    }

    public void setFromMonth(int fromMonth)
    {
        this.fromMonth = fromMonth;
    }

    public int getFromDay()
    {
        return fromDay;
    }

    public void setFromDay(int fromDay)
    {
        this.fromDay = fromDay;
    }

    public boolean getDoSearchTo()
    {
        return doTo;
    }

    public void setDoSearchTo(boolean doTo)
    {
        this.doTo = doTo;
    }

    /**
     * Any non-empty speed, even one getFrom does not recognise, returns null here, so relative
     * windows are open-ended toward now.
     */
    public Timestamp getTo()
    {
        long time = System.currentTimeMillis();
        if (speed != null && !speed.equals(""))
            return null;
        else if (doTo)
        {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, toYear);
            // As in getFrom, the 1-based month is shifted to Calendar's 0-based one.
            cal.set(Calendar.MONTH, toMonth - 1);
            cal.set(Calendar.DATE, toDay);
            // The end is 23:59:59.000 on the to day, so the whole day falls inside the window.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 59);
            return new Timestamp(cal.getTime().getTime());
        }
        else
            return null;
    }

    public int getToYear()
    {
        return toYear;
    }

    public void setToYear(int toYear)
    {
        this.toYear = toYear;
    }

    public int getToMonth()
    {
        return toMonth;
    }

    public void setToMonth(int toMonth)
    {
        this.toMonth = toMonth;
    }

    public int getToDay()
    {
        return toDay;
    }

    public void setToDay(int toDay)
    {
        this.toDay = toDay;
    }

    /**
     * Limit on the number of results returned; maxResultNumbers below holds the choices offered
     * for it.
     */
    public int getMaxResults()
    {
        return maxResults;
    }

    public void setMaxResults(int maxResults)
    {
        this.maxResults = maxResults;
    }

    public int[] getMaxResultNumbers()
    {
        return maxResultNumbers;
    }

    public void setMaxResultNumbers(int[] maxResultNumbers)
    {
        this.maxResultNumbers = maxResultNumbers;
    }

    /**
     * The years, months, month names and days lists supply choices for the date fields; nothing
     * here checks that the set dates come from them.
     */
    public int[] getYears()
    {
        return years;
    }

    public void setYears(int[] years)
    {
        this.years = years;
    }

    public int[] getMonths()
    {
        return months;
    }

    public void setMonths(int[] months)
    {
        this.months = months;
    }

    public String[] getMonthNames()
    {
        return monthNames;
    }

    public void setMonthNames(String[] monthNames)
    {
        this.monthNames = monthNames;
    }

    public int[] getDays()
    {
        return days;
    }

    public void setDays(int[] days)
    {
        this.days = days;
    }
}
