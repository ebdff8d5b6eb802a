/*
 * Supplies the default English texts for the schedule and recurrence editor: field labels, dialog
 * titles, sentence fragments, buttons, status names, table headers, validation messages and
 * weekday names. Java's field initializer builds the contents table, and the constructor then
 * passes the whole table to put. The Danish, German and Dutch classes use the same keys in the
 * same order, so a key added here needs a row in each of them.
 */
package neo.client.bundle;

/**
 * Default (English) localization strings for the ScheduleBundle.
 * 
 */
public class ScheduleBundle extends ECSResourceBundle
{
    /**
     * Each row pairs a key with its value. Every value is a String except
     * weekofmonth.interval.array, a String[] of five ordinals read by position: index 2 gives
     * "Third" and index 4 gives "Last", so any code reading that key must treat it as an array.
     * Keys are case-sensitive, which is why text.Day and text.day are separate rows. Keys such as
     * recurrence.info.dayily must stay spelled exactly as they are looked up. Some values, for
     * example "Occur every ", end with a space that is part of the returned text.
     */
    final Object contents[][] = {

        { "label.starttime", "Start time:" },
        { "label.endtime", "End time:" },
        { "label.start", "Start:" },
        { "label.end", "End:" },
        { "label.status", "Status:" },
        { "label.note", "Note:" },
        { "label.externalId", "External Id:" },
        { "label.scheduleId", "Schedule Id:" },
        { "label.daily", "Daily" },
        { "label.weekly", "Weekly" },
        { "label.monthly", "Monthly" },
        { "label.yearly", "Yearly" },
        { "label.recurrence.info", "Recurrence:" },
        { "label.edit.event", "Edit event" },
        { "recurrence.info.none", "No recurrence" },
        { "recurrence.info.dayily", "Daily recurrence is activated" },
        { "recurrence.info.weekly", "Weekly recurrence is activated" },
        { "recurrence.info.monthly", "Monthly recurrence is activated" },
        { "recurrence.info.yearly", "Yearly recurrence is activated" },
        { "dialog.recurrence.time", "Time" },
        { "dialog.recurrence.pattern", "Recurrence pattern" },
        { "dialog.recurrence.range", "Range of recurrence" },
        { "text.endafter", "End after: " },
        { "text.endby", "End by: " },
        { "text.occurrences", "occurrences" },
        { "text.Day", "Day" },
        { "text.day", "day" },
        { "text.of_every", "of every" },
        { "text.month", "month" },
        { "text.month_s", "month(s)" },
        { "text.week", "week" },
        { "text.week_s", "week(s)" },
        { "text.day_s", "day(s)" },
        { "text.The", "The" },
        { "text.every", "Every" },
        { "text.weekday", "weekday" },
        { "text.recur_every", "Recur every" },
        { "text.week_on", "week on: " },
        { "text.of", "of" },
        { "text.hour", "hour" },
        { "text.hours", "hours" },
        { "text.all_day", "All day" },
        { "text.occur", "Occur " },
        { "text.occur_every", "Occur every " },
        { "text.on", "on" },
        { "text.and", "and" },
        { "text.from", "from" },
        { "text.to", "to" },
        { "text.times", "times" },
        { "text.max.occurences", "Max number of occurrences: " },
        { "button.ok", "Ok" },
        { "button.cancel", "Cancel" },
        { "button.recurrence", "Recurrence..." },
        { "button.recurrence.remove", "Remove recurrence" },
        { "button.recurrence.clear", "Clear" },
        { "button.recurrence.reset", "Reset" },
        { "button.edit.instances", "Edit events..." },
        { "button.instance.delete", "Delete" },
        { "weekofmonth.interval.array", new String[] {"First", "Second", "Third", "Fourth", "Last" } },
        { "status.full", "Full" },
        { "status.almost.full", "Almost full" },
        { "status.cancelled", "Cancelled" },
        { "tableheader.id", "ID" },
        { "tableheader.scheduleId", "Schedule Id" },
        { "tableheader.start", "Start time" },
        { "tableheader.end", "End time" },
        { "tableheader.status", "State" },
        { "tableheader.note", "Note" },
        { "tableheader.externalId", "External Id" },
        { "error.schedule.title", "Schedule error" },
        { "error.schedule.end_before_start", "The end time you entered occurs before the start time." },
        { "error.schedule.range_end_before_start", "Range end date occurs before range start date." },
        { "error.schedule.no_day_interval", "Please enter a day-interval." },
        { "error.schedule.no_week_interval", "Please enter a week-interval." },
        { "error.schedule.no_month_interval", "Please enter a month-interval." },
        { "error.schedule.no_selected_days", "Please select at least one day." },
        { "error.schedule.not_valid_date", "Please enter a valid date." },
        { "error.schedule.no_month_or_day", "Both month and day must be entered." },
        { "error.schedule.no_maxoccurence", "Please enter number of occurrences." },
        { "day.mo", "Monday"},
        { "day.tu", "Tuesday"},
        { "day.we", "Wednesday"},
        { "day.th", "Thursday"},
        { "day.fr", "Friday"},
        { "day.sa", "Saturday"},
        { "day.su", "Sunday"},
    };

    /**
     * Builds the default bundle. Unlike the Danish and German classes, it passes no name to its
     * parent.
     */
    public ScheduleBundle()
    {
        super();
        // The field initializer has already run at this point, so contents holds every row,
        // including the weekday names from Monday to Sunday at the end.
        put(contents);
    }
}
