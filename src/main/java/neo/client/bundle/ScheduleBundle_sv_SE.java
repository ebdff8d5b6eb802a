/*
 * Supplies Swedish text for the scheduling and recurrence screens, keyed like the Norwegian
 * schedule table. The constructor passes the base name "ScheduleBundle" to ECSResourceBundle and
 * then hands it the contents table of key and value rows. The "error.schedule." rows hold the
 * messages for failed schedule input, and the "day." rows name the weekdays from "day.mo" to
 * "day.su". Because one row holds a String array, the table is typed Object, and a reader must
 * check a value's type before using it as text.
 */
package neo.client.bundle;

/**
 * Adds no methods of its own, so its behaviour is just the constructor below plus what
 * ECSResourceBundle provides.
 */
public class ScheduleBundle_sv_SE extends ECSResourceBundle {

    /**
     * Each call builds a fresh contents array, because the table is an instance field rather than
     * a static one.
     */
    public ScheduleBundle_sv_SE(){
        // Runs before the contents field initializer, so at this point the superclass receives
        // only the name "ScheduleBundle" and has no access to the rows yet.
        super("ScheduleBundle");
        // By now Java has run the field initializers, so contents is fully built even though its
        // declaration sits below; the rows reach the superclass only through this call.
        put(contents);
    }

    /**
     * Rows are key and value pairs. "weekofmonth.interval.array" holds a String[] of week names
     * instead of a String, so readers must treat it as an array and not rely on a fixed
     * length. Unlike the Norwegian set, values such as "Slut efter:" have no trailing space. Keys
     * like "recurrence.info.dayily" are matched exactly as written.
     */
    final Object contents[][] = {
        { "label.starttime", "Starttid:"},
        { "label.endtime", "Sluttid:"},
        { "label.start", "Start:"},
        { "label.end", "Slut:"},
        { "label.status", "Status:"},
        { "label.note", "Notering:"},
        { "label.externalId", "Externt ID:"},
        { "label.scheduleId", "Schema ID:"},
        { "label.daily", "Varje dag" },
        { "label.weekly", "Varje vecka" },
        { "label.monthly", "Varje månad" },
        { "label.yearly", "Varje år" },
        { "label.recurrence.info", "Upprepning:" },
        { "label.edit.event", "Redigera händelse" },
        { "recurrence.info.none", "Ingen upprepning" },
        { "recurrence.info.dayily", "Upprepas varje dag" },
        { "recurrence.info.weekly", "Upprepas varje vecka" },
        { "recurrence.info.monthly", "Upprepas varje månad" },
        { "recurrence.info.yearly", "Upprepas varje år" },
        { "dialog.recurrence.time", "Tid" },
        { "dialog.recurrence.pattern", "Mönster för upprepning" },
        { "dialog.recurrence.range", "Räckvidd för upprepning" },
        { "text.endafter", "Slut efter:" },
        { "text.endby", "Slut före:" },
        { "text.occurrences", "förekomster" },
        { "text.Day", "Dag" },
        { "text.day", "dag" },
        { "text.of_every", "varje" },
        { "text.month", "månad" },
        { "text.month_s", "månad(er)" },
        { "text.week", "vecka" },
        { "text.week_s", "veck(or)" },
        { "text.day_s", "dag(ar)" },
        { "text.The", "Den" },
        { "text.every", "Varje" },
        { "text.weekday", "veckodag" },
        { "text.recur_every", "Upprepa varje" },
        { "text.week_on", "vecka på:" },
        { "text.of", "i" },
        { "text.hour", "timme" },
        { "text.hours", "timmar" },
        { "text.all_day", "Hela dagen" },
        { "text.occur", "Sker" },
        { "text.occur_every", "Upprepa varje" },
        { "text.on", "på" },
        { "text.and", "och" },
        { "text.from", "från" },
        { "text.to", "till" },
        { "text.times", "gånger" },
        { "text.max.occurences", "Max antal förekomster:" },
        { "button.ok", "OK" },
        { "button.cancel", "Avbryt" },
        { "button.recurrence", "Upprepning ..." },
        { "button.recurrence.remove", "Ta bort upprepning" },
        { "button.recurrence.clear", "Rensa" },
        { "button.recurrence.reset", "Återställ" },
        { "button.edit.instances", "Redigera händelser ..." },
        { "button.instance.delete", "Radera" },
        { "weekofmonth.interval.array", new String[] {"Första", "Andra", "Tredje", "Fjärde", "Sista"} },
        { "status.full", "Fullt"},
        { "status.almost.full", "Nästan fullt"},
        { "status.cancelled", "Avbruten"},
        { "tableheader.id", "ID"},
        { "tableheader.scheduleId", "Plan id"},
        { "tableheader.start", "Starttidpunkt"},
        { "tableheader.end", "Sluttidpunkt"},
        { "tableheader.status", "Status"},
        { "tableheader.note", "Notering"},
        { "tableheader.externalId", "Externt ID"},
        { "error.schedule.title",                  "Fel vid schemaläggning" },
        { "error.schedule.end_before_start",       "Sluttidpunkten är satt före starttidpunkten." },
        { "error.schedule.range_end_before_start", "Slutdatum måste komma efter startdatum." },
        { "error.schedule.no_day_interval",        "Fyll i ett dagligt intervall." },
        { "error.schedule.no_week_interval",       "Fyll i ett veckointervall." },
        { "error.schedule.no_month_interval",      "Fyll i ett månadsintervall." },
        { "error.schedule.no_selected_days",       "Välj minst en dag." },
        { "error.schedule.not_valid_date",         "Fyll i ett giltigt datum." },
        { "error.schedule.no_month_or_day",        "Både dag och månad måste fyllas i." },
        { "error.schedule.no_maxoccurence",        "Fyll i antal förekomster." },

        { "day.mo",  "måndag" },
        { "day.tu",  "tisdag" },
        { "day.we",  "onsdag" },
        { "day.th",  "torsdag" },
        { "day.fr",  "fredag" },
        { "day.sa",  "lördag" },
        { "day.su",  "söndag" },

    };
}
