/*
 * Supplies the German texts for the schedule and recurrence editor: labels, dialog titles, phrase
 * fragments, buttons, statuses, table headers, validation messages and weekday names. The contents
 * table is built by Java's field initializer before the constructor body runs. The constructor
 * then names the bundle to its parent and passes the table to put. The key set and its order match
 * the English default class.
 */
package neo.client.bundle;

/**
 * German localization strings for the ScheduleBundle.
 * 
 */
public class ScheduleBundle_de_DE extends ECSResourceBundle
{
    /**
     * Keys must match the default class exactly, so text.Day and text.day stay separate rows even
     * though both map to "Tag". The one non-String value, weekofmonth.interval.array, is a
     * String[] of five ordinals read by position: index 1 gives "Zweiter" and index 4 gives
     * "Letzter". Values such as "Beendet nach: " and "Erscheint an jeden " include a trailing
     * space that callers receive unchanged. error.schedule.title is a row like any other, and its
     * text is whatever appears here.
     */
    final Object contents[][] = {

        { "label.starttime", "Beginn (zeitlich):" },
        { "label.endtime", "Ende (zeitlich):" },
        { "label.start", "Beginn:" },
        { "label.end", "Ende:" },
        { "label.status", "Status:" },
        { "label.note", "Notiz:" },
        { "label.externalId", "Extern Id:" },
        { "label.scheduleId", "Plan Id:" },
        { "label.daily", "Täglich" },
        { "label.weekly", "Wöchentlich" },
        { "label.monthly", "Monatlich" },
        { "label.yearly", "Jährlich" },
        { "label.recurrence.info", "Wiederholung:" },
        { "label.edit.event", "Ereignis Editieren" },
        { "recurrence.info.none", "Keine Wiederholung" },
        { "recurrence.info.dayily", "Tägliche Wiederholung ist aktiviert" },
        { "recurrence.info.weekly", "Wöchentliche Wiederholung ist aktiviert" },
        { "recurrence.info.monthly", "Montaliche Wiederholung ist aktiviert" },
        { "recurrence.info.yearly", "Jährliche Wiederholung ist aktiviert" },
        { "dialog.recurrence.time", "Zeit" },
        { "dialog.recurrence.pattern", "Musterwiederholung" },
        { "dialog.recurrence.range", "Wiederholungsbereich" },
        { "text.endafter", "Beendet nach: " },
        { "text.endby", "Beendet von: " },
        { "text.occurrences", "Erscheinungstermine" },
        { "text.Day", "Tag" },
        { "text.day", "Tag" },
        { "text.of_every", "von jedem" },
        { "text.month", "Monat" },
        { "text.month_s", "Monat(e)" },
        { "text.week", "Woche" },
        { "text.week_s", "Woche(n)" },
        { "text.day_s", "Tag(e)" },
        { "text.The", "Der" },
        { "text.every", "jeder" },
        { "text.weekday", "Wochentag" },
        { "text.recur_every", "Wiederholen jede" },
        { "text.week_on", "Woche: " },
        { "text.of", "von" },
        { "text.hour", "Stunde" },
        { "text.hours", "Stunden" },
        { "text.all_day", "gannzen Tag" },
        { "text.occur", "erscheinen" },
        { "text.occur_every", "Erscheint an jeden " },
        { "text.on", "an" },
        { "text.and", "und" },
        { "text.from", "von" },
        { "text.to", "bis" },
        { "text.times", "Mal" },
        { "text.max.occurences", "Max. Anzahl der Veröffentlichungen: " },
        { "button.ok", "OK" },
        { "button.cancel", "Abbrechen" },
        { "button.recurrence", "Wiederholung..." },
        { "button.recurrence.remove", "Wiederholung entfernen" },
        { "button.recurrence.clear", "Löschen" },
        { "button.recurrence.reset", "Zurücksetzen" },
        { "button.edit.instances", "Ereignisse bearbeiten..." },
        { "button.instance.delete", "Löschen" },
        { "weekofmonth.interval.array", new String[] {"Erster", "Zweiter", "Dritter", "Vierter", "Letzter" } },
        { "status.full", "voll" },
        { "status.almost.full", "fast voll" },
        { "status.cancelled", "gelöscht" },
        { "tableheader.id", "ID" },
        { "tableheader.scheduleId", "Plan Id" },
        { "tableheader.start", "Startzeit" },
        { "tableheader.end", "Endezeit" },
        { "tableheader.status", "Status" },
        { "tableheader.note", "Notiz" },
        { "tableheader.externalId", "Extern Id" },
        { "error.schedule.title", "Schedule error" },
        { "error.schedule.end_before_start", "Die von Ihnen angegebene Endezeit liegt vor der Anfangszeit." },
        { "error.schedule.range_end_before_start", "Das von Ihnen angegebene Enddatum liegt vor dem Anfangsdatum." },
        { "error.schedule.no_day_interval", "Geben Sie Anzahl der dazwischenliegenden Tage ein." },
        { "error.schedule.no_week_interval", "Geben Sie die Anzahl der dazwischenliegenden Wochen ein." },
        { "error.schedule.no_month_interval", "Geben Sie die Anzahl der dazwischenliegenden Monate ein." },
        { "error.schedule.no_selected_days", "Bitte wählen Sie ein Tag aus." },
        { "error.schedule.not_valid_date", "Bitte geben Sie ein gültiges Datum ein." },
        { "error.schedule.no_month_or_day", "Monat und Tag müssen eingetragen werden." },
        { "error.schedule.no_maxoccurence", "Bitte geben Sie die Anzahl der Wiederholungen ein." },
        { "day.mo", "Montag"},
        { "day.tu", "Dienstag"},
        { "day.we", "Mittwoch"},
        { "day.th", "Donnerstag"},
        { "day.fr", "Freitag"},
        { "day.sa", "Samstag"},
        { "day.su", "Sonntag"},
    };

    /**
     * Creates the German bundle in the same way as the Danish one.
     */
    public ScheduleBundle_de_DE()
    {
        // Hands the string "ScheduleBundle" to ECSResourceBundle. The English default and the
        // Dutch classes call the no-argument constructor instead.
        super("ScheduleBundle");
        // contents is filled by now because instance field initializers run right after super()
        // returns. put therefore receives all rows, ending with the seven weekday names from
        // Montag to Sonntag.
        put(contents);
    }
}
