/*
 * Holds the Danish user-interface texts as key/text pairs and registers them when the bundle
 * object is built. The texts cover window titles, shortcut-key descriptions, server-error and
 * reconnect messages, the unsaved-changes exit warning, yes/no/cancel buttons with their mnemonic
 * letters, status-bar labels and the auto-update dialogs. The constructor first passes
 * "IOClientBundle" to the superclass and then passes the contents table to put. Java runs the
 * contents field initializer between those two steps, so the table is fully built by the time put
 * receives it. The key set matches the German, Dutch and Norwegian bundles.
 */
package neo.client.bundle;

/**
 * The _da_DK suffix follows the language_COUNTRY naming form that the standard
 * java.util.ResourceBundle lookup uses for locale variants, so the class name itself encodes the
 * locale it serves.
 */
public class IOClientBundle_da_DK extends ECSResourceBundle {
    /**
     * Takes no arguments and does all setup itself. Each new instance builds its own copy of the
     * contents table and registers it once.
     */
    public IOClientBundle_da_DK() {
        // Must be the first statement. Instance field initializers, including contents, run only
        // after this call returns, so any code running inside the superclass constructor would
        // still find contents null.
        super("IOClientBundle");
        // Safe to pass contents here because its initializer has already run. If the table were
        // instead built in a later statement, put would receive null.
        put(contents);
    }

    /**
     * Each row is a {key, text} pair typed Object[] so the whole table fits an Object[][].
     * Messages joined with + are compile-time constants and become one string. The <br> and <p>
     * tags are part of the stored text. A key added here needs a matching row in each of the other
     * locale bundles to keep their key sets aligned.
     */
    final Object[][] contents = {
            //Framen
            {"frame.title", "Drasatia Content Studio"},

            {"archivecontainer.shortkeytitle", "Arkiv"},
            {"taskcontainer.shortkeytitle", "Opgave"},

            {"mainframe.shortkeytitle", "Generelt"},

            //BrowseMenu
            {"shortkey.traversefocus.description", "Gennemse søgning / editor / udklipsholder"},
            {"shortkey.clipfocus.description", "Fokuser på udklipsholder"},
            {"shortkey.taskfocus.description", "Fokuser på editor"},
            {"shortkey.archivefocus.description", "Fokuser på søgevindue"},
            {"shortkey.traverseEditors.description", "Gennemse editor"},
            {"shortkey.newArticle.description", "Ny artikel"},
            {"shortkey.gotoArticlesearch.description", "Gå til artikelsøgning"},
            {"shortkey.gotosearch.description", "Gå til aktivt søgevindue"},
            {"shortkey.preview.description", "Preview"},
            {"shortkey.save.description", "Gem"},
            {"shortkey.search.description", "Søg / gentag søgning"},
            {"shortkey.closeEditor.description", "Luk editor"},
            {"shortkey.moveToClipboard.description", "Kopier valgte editor til udklipsholder"},
            {"shortkey.setInitialFocus.description", "Placer startfokus i editor"},
            {"shortkey.insert.inlinelink", "Indsæt indlejret link"},
            {"shortkey.focus.sectiontable.article", "Focuser på sektioner i artikel"},
            {"shortkey.expand_collapse.mainframe", "Expand/collapse search-/editor window"},

            //ArchiveContainerNavigation
            {"archivecontainer.shortkey.next.description", "Næste søgevindue"},
            {"archivecontainer.shortkey.previous.description", "Forrige søgevindue"},
            {"archivecontainer.shortkey.showShortkey.description", "Vis genvejstaster for aktivt vindue"},

            //taskcontainer
            {"taskcontainer.shortkey.next.description", "Næste editor"},
            {"taskcontainer.shortkey.previous.description", "Forrige editor"},
            {"taskcontainer.shortkey.showShortkey.description", "Vis genvejstaster for aktivt vindue"},

            {"error.fatalServerError.desc", "En alvorlig fejl opstod under kontakten med serveren. Programet lukkes."},
            {"error.fatalServerError.title", "Fejl"},
            {"error.fatalServerError.button", "Annuller"},

            {"error.lostconnection.title", "Mistet forbindelse med server"},
            {"error.lostconnection.message",
             "Content Studio har mistet forbindelse med serveren!<br>" +
             "Du vil blive underrettet, når forbindelsen er genoprettet!"
            },

            {"reconnected.title", "Forbindelse med server genoprettet"},
            {"reconnected.message",
             "Content Studio har genetableret forbindelsen med serveren!<br>" +
             "Det er anbefalet, at du gemmer dit arbejde og genstarter Content Studio for du fortsætter."
            },

            {"ok", "Ok"},

            //ExitWindow Contents
            {"exitWindow.title", "Advarsel!"},
            {"exitWindow.message", "Du har ændret et eller flere felter!<br>Vil du lukke uden at gemme?"},
            {"exitWindow.cancel", "Annuller"},
            {"exitWindow.ok", "Afslut"},

            //CommonDialog
            {"dialog.button.yes", "Ja"},
            {"dialog.button.no", "Nej"},
            {"dialog.button.cancel", "Annuller"},

            {"dialog.button.yes.mnemonic", "J"},
            {"dialog.button.no.mnemonic", "N"},
            {"dialog.button.cancel.mnemonic", "A"},

            {"exitWarning.title", "Advarsel!"},
            {"exitWarning.message", "Programmet lukkede med skrivebeskyttede felter!"},
            {"statusbar.writeprotected", "Skrivebeskyttet"},
            {"statusbar.no.open", "<Ingen åbne objekter>"},
            {"statusbar.server.connected", "Forbundet til: "},

            {"statusbar.server.disconnected", "Ingen forbindelse med server"},

    /*Autoupdate tekster*/
            {"autoupdate.dialog.title", "Drasatia Content Studio: Opdatering"},
            {"autoupdate.dialog.message", "Der er opdateringer til Drasatia Content Studio. <br>" + "Det er anbefalet, at du opdaterer!<p>Vil du opdatere nu?"},
            {"autoupdate.dialog.update", "Drasatia Content Studio opdaterer.<br>Vent venligst!"},
            {"autoupdate.dialog.download", "Opdaterer komponent: "},
            {"autoupdate.dialog.sizelabel", "Størrelse: "},
            {"autoupdate.dialog.downloadlabel", "Opdaterer fil: "},
            {"autoupdate.dialog.restart", "Drasatia Content Studio er blevet opdateret.<br>Genstart venligst Studio!"},
            {"autoupdate.please.wait", "Vent venligst! "},
            {"autoupdate.takes.time", "Dette kan tage nogle få minutter! "},
            {"autoupdate.failed.title", "Drasatia Content Studio: Opdatering"},
            {"autoupdate.failed.message", "Drasatia Content Studio auto-opdatering mislykkedes.<br>" + "Der kunne ikke etableres forbindelse med server.<br>" + "URL'en er stavet forkert eller serveren er utilgængelig."},
    };
}
