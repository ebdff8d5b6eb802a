/*
 * Supplies the Dutch texts for the schedule and recurrence editor, keyed exactly like the English
 * default class. Java's field initializer builds the contents table, and the constructor then
 * passes the whole table to put. Apart from the strings themselves, the only difference from the
 * Danish and German classes is that its parent is created with no name argument.
 */
package neo.client.bundle;

/**
 * Dutch localization strings for the ScheduleBundle.
 * 
 */
public class ScheduleBundle_nl_NL extends ECSResourceBundle
{
    /**
     * Each row maps a key to its Dutch text, and the keys keep the default's spelling and case:
     * recurrence.info.dayily, text.Day and text.day each stay as written.
     * weekofmonth.interval.array holds a String[] of five ordinals read by index, so index 0 is
     * "Eerste" and index 4 is "Laatste". The array must keep all five positions for callers that
     * index it. Values such as "Vindt plaats iedere " end with a space that is part of the text.
     */
    final Object contents[][] = {

        { "label.starttime", "Starttijd:" },
        { "label.endtime", "Eindtijd:" },
        { "label.start", "Start:" },
        { "label.end", "Eind:" },
        { "label.status", "Status:" },
        { "label.note", "Notities:" },
        { "label.externalId", "Extern ID:" },
        { "label.scheduleId", "Schedule ID:" },
        { "label.daily", "Dagelijks" },
        { "label.weekly", "Wekelijks" },
        { "label.monthly", "Maandelijks" },
        { "label.yearly", "Jaarlijks" },
        { "label.recurrence.info", "Herhaling:" },
        { "label.edit.event", "Gebeurtenis aanpassen" },
        { "recurrence.info.none", "Geen herhaling" },
        { "recurrence.info.dayily", "Dagelijkse herhaling is geactiveerd" },
        { "recurrence.info.weekly", "Wekelijkse herhaling is geactiveerd" },
        { "recurrence.info.monthly", "Maandelijkse herhaling is geactiveerd" },
        { "recurrence.info.yearly", "Jaarlijkse herhaling is geactiveerd" },
        { "dialog.recurrence.time", "Tijd" },
        { "dialog.recurrence.pattern", "Herhalingspatroon" },
        { "dialog.recurrence.range", "Herhalingsbereik" },
        { "text.endafter", "Eindig na: " },
        { "text.endby", "Eindig op: " },
        { "text.occurrences", "voorvallen" },
        { "text.Day", "Dag" },
        { "text.day", "dag" },
        { "text.of_every", "van iedere" },
        { "text.month", "maand" },
        { "text.month_s", "maand(en)" },
        { "text.week", "week" },
        { "text.week_s", "week/weken" },
        { "text.day_s", "dag(en)" },
        { "text.The", "De" },
        { "text.every", "Iedere" },
        { "text.weekday", "werkdag" },
        { "text.recur_every", "Hierhaal iedere" },
        { "text.week_on", "week op: " },
        { "text.of", "van" },
        { "text.hour", "uur" },
        { "text.hours", "uren" },
        { "text.all_day", "Hele dag" },
        { "text.occur", "Vindt plaats " },
        { "text.occur_every", "Vindt plaats iedere " },
        { "text.on", "op" },
        { "text.and", "en" },
        { "text.from", "van" },
        { "text.to", "tot" },
        { "text.times", "keer" },
        { "text.max.occurences", "Max aantal voorvallen: " },
        { "button.ok", "OK" },
        { "button.cancel", "Annuleren" },
        { "button.recurrence", "Herhaling..." },
        { "button.recurrence.remove", "Herhaling opheffen" },
        { "button.recurrence.clear", "Leegmaken" },
        { "button.recurrence.reset", "Reset" },
        { "button.edit.instances", "Wijzig voorvallen..." },
        { "button.instance.delete", "Verwijderen" },
        { "weekofmonth.interval.array", new String[] {"Eerste", "Tweede", "Derde", "Vierde", "Laatste" } },
        { "status.full", "Vol" },
        { "status.almost.full", "Bijna vol" },
        { "status.cancelled", "Afgelast" },
        { "tableheader.id", "ID" },
        { "tableheader.scheduleId", "Schema ID" },
        { "tableheader.start", "Starttijd" },
        { "tableheader.end", "Eindtijd" },
        { "tableheader.status", "Status" },
        { "tableheader.note", "Notities" },
        { "tableheader.externalId", "Extern ID" },
        { "error.schedule.title", "Schema fout" },
        { "error.schedule.end_before_start", "De opgegeven eindtijd ligt voor de starttijd." },
        { "error.schedule.range_end_before_start", "Bereik en datum liggen voor bereik startdatum." },
        { "error.schedule.no_day_interval", "Geef a.u.b. een daginterval op." },
        { "error.schedule.no_week_interval", "Geef a.u.b. een weekinterval op." },
        { "error.schedule.no_month_interval", "Geef a.u.b. een maandinterval op." },
        { "error.schedule.no_selected_days", "Selecteer a.u.b. ten minste één dag." },
        { "error.schedule.not_valid_date", "Geef a.u.b. een geldige datum op." },
        { "error.schedule.no_month_or_day", "Zowel de maand als de dag moeten worden ingevuld." },
        { "error.schedule.no_maxoccurence", "Geef a.u.b. het aantal herhalingen op." },
        { "day.mo", "Maandag"},
        { "day.tu", "Dinsdag"},
        { "day.we", "Woensdag"},
        { "day.th", "Donderdag"},
        { "day.fr", "Vrijdag"},
        { "day.sa", "Zaterdag"},
        { "day.su", "Zondag"},
    };

    /**
     * Creates the Dutch bundle. Only the parent's no-argument constructor is called here.
     */
    public ScheduleBundle_nl_NL()
    {
        // Calls the parent with no arguments, as the English default class does, whereas the
        // Danish and German classes pass "ScheduleBundle".
        super();
        // By this line the field initializer has built the full table, so all rows, including the
        // seven day.* entries from Maandag to Zondag, reach put in one call.
        put(contents);
    }

}
