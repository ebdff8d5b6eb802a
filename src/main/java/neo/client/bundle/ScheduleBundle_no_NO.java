/*
 * Supplies Norwegian text for the scheduling and recurrence screens as a table of key and value
 * rows handed to the ECSResourceBundle superclass. The constructor first passes the base name
 * "ScheduleBundle" up to the superclass and then gives it the contents table; nothing else is
 * stored here. Most values are plain strings, but one row carries a String array, which is why the
 * table is typed Object and a reader must check a value's type before treating it as text.
 */
package neo.client.bundle;

public class ScheduleBundle_no_NO extends ECSResourceBundle {

    public ScheduleBundle_no_NO(){
        // The base name matches the one ScheduleBundle_sv_SE passes, so both schedule locale
        // classes give the superclass the same name.
        super("ScheduleBundle");
        // Although contents is declared below the constructor, Java runs field initializers right
        // after the super call returns and before this line, so the table is already built here;
        // the superclass constructor itself runs before contents exists and cannot see it.
        put(contents);
    }

    /**
     * Each row is a key then its value, and keys are matched as written, so
     * "recurrence.info.dayily", "text.max.occurences" and the case-distinct "text.Day" and
     * "text.day" must be used exactly so. Values such as "Slutt etter: " and "Skjer hver " keep a
     * trailing space, so text placed right after them stays separated.
     * "weekofmonth.interval.array" holds five names in order, so callers index it by position,
     * from 0 for "Første" to 4 for "Siste".
     */
    final Object contents[][] = {
        { "label.starttime", "Starttidspunkt:"},
        { "label.endtime", "Sluttidspunkt:"},
        { "label.start", "Start:"},
        { "label.end", "Slutt:"},
        { "label.status", "Status:"},
        { "label.note", "Notis:"},
        { "label.externalId", "Externt Id:"},
        { "label.scheduleId", "Plan Id:"},
        { "label.daily", "Daglig" },
        { "label.weekly", "Ukentlig" },
        { "label.monthly", "Månedlig" },
        { "label.yearly", "Årlig" },
        { "label.recurrence.info", "Regelmessighet:" },
        { "label.edit.event", "Rediger hendelse" },
        { "recurrence.info.none", "Ingen regelmessighet" },
        { "recurrence.info.dayily", "Regelmessig på daglig basis" },
        { "recurrence.info.weekly", "Regelmessig på ukentlig basis" },
        { "recurrence.info.monthly", "Regelmessig på måndelig basis" },
        { "recurrence.info.yearly", "Regelmessig på årlig basis" },
        { "dialog.recurrence.time", "Tid" },
        { "dialog.recurrence.pattern", "Mønster for regelmessighet" },
        { "dialog.recurrence.range", "Område for regelmessighet" },
        { "text.endafter", "Slutt etter: " },
        { "text.endby", "Slutt innen: " },
        { "text.occurrences", "forekomster" },
        { "text.Day", "Dag" },
        { "text.day", "dag" },
        { "text.of_every", "hver" },
        { "text.month", "måned" },
        { "text.month_s", "måned(er)" },
        { "text.week", "uke" },
        { "text.week_s", "uke(r)" },
        { "text.day_s", "dag(er)" },
        { "text.The", "Den" },
        { "text.every", "Hver" },
        { "text.weekday", "ukedag" },
        { "text.recur_every", "Skjer hver" },
        { "text.week_on", "uke på: " },
        { "text.of", "i" },
        { "text.hour", "time" },
        { "text.hours", "timer" },
        { "text.all_day", "Hele dagen" },
        { "text.occur", "Skjer " },
        { "text.occur_every", "Skjer hver " },
        { "text.on", "på" },
        { "text.and", "og" },
        { "text.from", "fra" },
        { "text.to", "til" },
        { "text.times", "ganger" },
        { "text.max.occurences", "Max antall forekomster: " },
        { "button.ok", "OK" },
        { "button.cancel", "Avbryt" },
        { "button.recurrence", "Regelmessighet..." },
        { "button.recurrence.remove", "Fjern regelmessighet" },
        { "button.recurrence.clear", "Nullstill" },
        { "button.recurrence.reset", "Tilbakestill" },
        { "button.edit.instances", "Rediger hendelser..." },
        { "button.instance.delete", "Slett" },
        { "weekofmonth.interval.array", new String[] {"Første","Andre","Tredje","Fjerde","Siste"} },
        { "status.full", "Fullt"},
        { "status.almost.full", "Nesten fullt"},
        { "status.cancelled", "Avlyst"},
        { "tableheader.id", "ID"},
        { "tableheader.scheduleId", "Plan id"},
        { "tableheader.start", "Starttidspunkt"},
        { "tableheader.end", "Sluttidspunkt"},
        { "tableheader.status", "Status"},
        { "tableheader.note", "Notis"},
        { "tableheader.externalId", "Externt id"},

        { "error.schedule.title",                  "Planleggingsfeil" },
        { "error.schedule.end_before_start",       "Sluttidspunktet er satt før starttidspunktet." },
        { "error.schedule.range_end_before_start", "Sluttdato må komme etter startdato" },
        { "error.schedule.no_day_interval",        "Vennligst fyll inn det daglige intervallet." },
        { "error.schedule.no_week_interval",       "Vennligst fyll inn ukentlig intervall." },
        { "error.schedule.no_month_interval",      "Vennligst fyll inn måndlig intervall." },
        { "error.schedule.no_selected_days",       "Du må velge minst en dag." },
        { "error.schedule.not_valid_date",         "Vennligst fyll inn en gyldig dato." },
        { "error.schedule.no_month_or_day",        "Både dag og måned må være utfyllt." },
        { "error.schedule.no_maxoccurence",        "Vennligst fyll inn antall gjentakelser." },

        { "day.mo",  "mandag" },
        { "day.tu",  "tirsdag" },
        { "day.we",  "onsdag" },
        { "day.th",  "torsdag" },
        { "day.fr",  "fredag" },
        { "day.sa",  "lørdag" },
        { "day.su",  "søndag" },

    };
}
