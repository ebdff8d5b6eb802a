/*
 * Supplies the Danish texts for the schedule and recurrence editor. Java's field initializer
 * builds the contents table, and the constructor passes it to put. The keys and their order follow
 * the English default class, so every key found there resolves here too, including the
 * array-valued weekofmonth.interval.array.
 */
package neo.client.bundle;

/**
 * Danish localization strings for the ScheduleBundle.
 * 
 */
public class ScheduleBundle_da_DK extends ECSResourceBundle
{
    /**
     * Each row maps a key to its Danish text. The weekofmonth.interval.array entry is a String[]
     * of five ordinals taken by index, so index 0 yields "Førset" and index 3 yields "Fjerde". The
     * array must keep five entries in the first-to-last order used by the other locales. The seven
     * day.* rows run from Mandag to Søndag, and values such as "Afslut efter: " keep their
     * trailing space.
     */
    final Object contents[][] = {

        { "label.starttime", "Start tid:" },
        { "label.endtime", "Slut tid:" },
        { "label.start", "Start:" },
        { "label.end", "Slut:" },
        { "label.status", "Status:" },
        { "label.note", "Note:" },
        { "label.externalId", "Externt id:" },
        { "label.scheduleId", "Plan id:" },
        { "label.daily", "Daglig" },
        { "label.weekly", "Ugentlig" },
        { "label.monthly", "Månedlig" },
        { "label.yearly", "Årlig" },
        { "label.recurrence.info", "Gentagelse:" },
        { "label.edit.event", "Rediger hændelse" },
        { "recurrence.info.none", "Ingen gentagelse" },
        { "recurrence.info.dayily", "Daglig gentagelse er aktiveret" },
        { "recurrence.info.weekly", "Ugentlig gentagelse er aktiveret" },
        { "recurrence.info.monthly", "Månedlig gentagelse er aktiveret" },
        { "recurrence.info.yearly", "Årlig gentagelse er aktiveret" },
        { "dialog.recurrence.time", "Tid" },
        { "dialog.recurrence.pattern", "Gentagelsesmønster" },
        { "dialog.recurrence.range", "Gentagelsesperiode" },
        { "text.endafter", "Afslut efter: " },
        { "text.endby", "Afslut den: " },
        { "text.occurrences", "forekomster" },
        { "text.Day", "Dag" },
        { "text.day", "dag" },
        { "text.of_every", "i hver" },
        { "text.month", "måned" },
        { "text.month_s", "måned(er)" },
        { "text.week", "uge" },
        { "text.week_s", "uge(r)" },
        { "text.day_s", "dag(e)" },
        { "text.The", "Den" },
        { "text.every", "Hver" },
        { "text.weekday", "ugedag" },
        { "text.recur_every", "Gentag hver" },
        { "text.week_on", "uge om: " },
        { "text.of", "i" },
        { "text.hour", "time" },
        { "text.hours", "timer" },
        { "text.all_day", "Hele dagen" },
        { "text.occur", "Forekomme" },
        { "text.occur_every", "Forekomme hver" },
        { "text.on", "på" },
        { "text.and", "og" },
        { "text.from", "fra" },
        { "text.to", "til" },
        { "text.times", "gange" },
        { "text.max.occurences", "Højeste antal gentagelser: " },
        { "button.ok", "Ok" },
        { "button.cancel", "Annuller" },
        { "button.recurrence", "Gentagelse..." },
        { "button.recurrence.remove", "Fjern gentagelse" },
        { "button.recurrence.clear", "Rens" },
        { "button.recurrence.reset", "Nulstil" },
        { "button.edit.instances", "Rediger hændelse..." },
        { "button.instance.delete", "Slet" },
        { "weekofmonth.interval.array", new String[] {"Førset", "Anden", "Tredje", "Fjerde", "Sidste" } },
        { "status.full", "Fuld" },
        { "status.almost.full", "Næsten fuld" },
        { "status.cancelled", "Annulleret" },
        { "tableheader.id", "Id" },
        { "tableheader.scheduleId", "Plan id" },
        { "tableheader.start", "Start" },
        { "tableheader.end", "Slut" },
        { "tableheader.status", "Status" },
        { "tableheader.note", "Note" },
        { "tableheader.externalId", "Externt id" },
        { "error.schedule.title", "Fejl i plan" },
        { "error.schedule.end_before_start", "Sluttidspunkt er før starttidspunkt." },
        { "error.schedule.range_end_before_start", "Periodens sidste dag er før periodens første dag." },
        { "error.schedule.no_day_interval", "Indtast et antal dage." },
        { "error.schedule.no_week_interval", "Indtast et antal uger." },
        { "error.schedule.no_month_interval", "Indtast et antal måneder." },
        { "error.schedule.no_selected_days", "Vælg mindst en dag." },
        { "error.schedule.not_valid_date", "Indtast en gyldig dato." },
        { "error.schedule.no_month_or_day", "Både måned og dag skal indtastes." },
        { "error.schedule.no_maxoccurence", "Indtast antal gentagelser." },
        { "day.mo", "Mandag"},
        { "day.tu", "Tirsdag"},
        { "day.we", "Onsdag"},
        { "day.th", "Torsdag"},
        { "day.fr", "Fredag"},
        { "day.sa", "Lørdag"},
        { "day.su", "Søndag"},
    };

    /**
     * Creates the Danish bundle. contents is declared above but is only assigned during
     * construction, after the parent constructor returns.
     */
    public ScheduleBundle_da_DK()
    {
        // Passes the string "ScheduleBundle", the class name without its locale suffix, to
        // ECSResourceBundle.
        super("ScheduleBundle");
        // Loads every row of the table in one call. Any row left out of contents is simply not
        // part of this bundle.
        put(contents);
    }
}
