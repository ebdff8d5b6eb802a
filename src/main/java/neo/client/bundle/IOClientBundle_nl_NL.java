/*
 * Supplies the Dutch user-interface texts as key/text rows and registers them with put from the
 * constructor. The rows cover the main frame and container titles, focus and navigation shortcut
 * descriptions, fatal-error, lost-connection and reconnect messages, the exit warning for changed
 * fields, yes/no/cancel labels and mnemonics, status-bar labels and the auto-update dialogs.
 * Unlike the Danish, German and Norwegian bundles, this constructor passes no name string to the
 * superclass. It relies on the implicit no-argument super call instead. The contents field is
 * initialized after that super call and before put runs.
 */
package neo.client.bundle;

/**
 * The nl_NL suffix names the Dutch locale in the same language_COUNTRY pattern as the sibling
 * bundle classes.
 */
public class IOClientBundle_nl_NL extends ECSResourceBundle {
    /**
     * With no explicit super call, Java inserts super() here. The class therefore compiles only
     * while ECSResourceBundle offers an accessible no-argument constructor.
     */
    public IOClientBundle_nl_NL() {
        // Runs after the implicit super() and after the contents initializer. This order
        // guarantees the array passed is non-null and fully populated.
        put(contents);
    }

    /**
     * Each row pairs a key with a String. The row set matches the other locale bundles key for
     * key, so adding or renaming a key here means doing the same in each sibling file. Multi-line
     * messages use + between literals, which the compiler folds into one constant. The <br> and
     * <p> tags remain literal parts of the text.
     */
    final Object[][] contents = {
            {"frame.title", "Drasatia Content Studio"},
            {"archivecontainer.shortkeytitle", "Archief"},
            {"taskcontainer.shortkeytitle", "Taak"},
            {"mainframe.shortkeytitle", "Universeel"},
            {"shortkey.traversefocus.description", "Door zoekvenster/editors/kladblok bladeren"},
            {"shortkey.clipfocus.description", "Plaatst de focus op het kladblok"},
            {"shortkey.taskfocus.description", "Plaatst de focus op de editor"},
            {"shortkey.archivefocus.description", "Plaatst de focus op het zoekvenster"},
            {"shortkey.traverseEditors.description", "Blader door de editor"},
            {"shortkey.newArticle.description", "Nieuw artikel"},
            {"shortkey.gotoArticlesearch.description", "Ga naar artikelen zoekscherm"},
            {"shortkey.gotosearch.description", "Ga naar actieve zoekvenster"},
            {"shortkey.preview.description", "Preview"},
            {"shortkey.save.description", "Opslaan"},
            {"shortkey.search.description", "Zoeken / zoekresultaten verversen"},
            {"shortkey.closeEditor.description", "Editor sluiten"},
            {"shortkey.moveToClipboard.description", "Kopieer geselecteerde editor naar het kladblok"},
            {"shortkey.setInitialFocus.description", "Zet initiële focus op de editor"},
            {"shortkey.insert.inlinelink", "In-line link invoegen"},
            {"shortkey.focus.sectiontable.article", "Focus op secties in artikel"},
            {"shortkey.expand_collapse.mainframe", "Expand/collapse search-/editor window"},
            {"archivecontainer.shortkey.next.description", "Ga naar het volgende zoekvenster"},
            {"archivecontainer.shortkey.previous.description", "Ga naar het vorige zoekvenster"},
            {"archivecontainer.shortkey.showShortkey.description", "Toon sneltoetsen voor het actieve venster"},
            {"taskcontainer.shortkey.next.description", "Ga naar de volgende editor"},
            {"taskcontainer.shortkey.previous.description", "Ga naar de vorige editor"},
            {"taskcontainer.shortkey.showShortkey.description", "Toon sneltoetsen voor het actieve venster"},
            {"error.fatalServerError.desc", "Er is een fatale fout opgetreden tijdens de communicatie met de server. Het programma wordt afgesloten."},
            {"error.fatalServerError.title", "Fout"},
            {"error.fatalServerError.button", "Annuleren"},
            {"error.lostconnection.title", "Verbinding met de server verbroken"},
            {"error.lostconnection.message",
             "Content Studio heeft de verbinding met de server verloren!<br>" +
             "Zodra de verbinding is herstelt wordt dit gemeld!"
            },

            {"reconnected.title", "Verbinding met de server hersteld"},
            {"reconnected.message",
             "Content Studio heeft de verbinding met de server hersteld!<br>" +
             "Het is aan te raden om Uw werk op te slaan en Content Studio opnieuw te starten voordat U verder gaat."
            },

            {"ok", "OK"},

            //ExitWindow Contents
            {"exitWindow.title", "Waarschuwing!"},
            {"exitWindow.message", "U heeft een of meerdere velden gewijzigd!<br>Wilt U afsluiten zonder de wijzigingen op te slaan?"},
            {"exitWindow.cancel", "Annuleren"},
            {"exitWindow.ok", "Afsluiten"},

            //CommonDialog
            {"dialog.button.yes", "Ja"},
            {"dialog.button.no", "Nee"},
            {"dialog.button.cancel", "Annuleren"},

            {"dialog.button.yes.mnemonic", "J"},
            {"dialog.button.no.mnemonic", "N"},
            {"dialog.button.cancel.mnemonic", "A"},

            {"exitWarning.title", "Waarschuwing!"},
            {"exitWarning.message", "Het programma is beeindigd met vergrendelde velden!"},
            {"statusbar.writeprotected", "schrijf-beveiligd"},
            {"statusbar.no.open", "<geen geopende objecten>"},
            {"statusbar.server.connected", "Verbonden met: "},

            {"statusbar.server.disconnected", "geen verbinding met de server"},

    /*Autoupdate tekster*/
            {"autoupdate.dialog.title", "Drasatia Content Studio: Update"},
            {"autoupdate.dialog.message", "Er zijn updates beschikbaar voor Drasatia Content Studio. <br>Het is aan te raden om deze te installeren!<p>Wilt U dit?"},
            {"autoupdate.dialog.update", "Drasatia Content Studio is bezig met het bijwerken van componenten<br>Even geduld a.u.b."},
            {"autoupdate.dialog.download", "Bijwerken van component: "},
            {"autoupdate.dialog.sizelabel", "Grootte: "},
            {"autoupdate.dialog.downloadlabel", "Bijwerken van bestand: "},
            {"autoupdate.dialog.restart", "Drasatia Content Studio is bijgewerkt<br>Herstart Content Studio a.u.b.!"},
            {"autoupdate.please.wait", "Even geduld a.u.b. "},
            {"autoupdate.takes.time", "Dit kan enkele minuten duren! "},
            {"autoupdate.failed.title", "Drasatia Content Studio: Update"},
            {"autoupdate.failed.message", "Bijwerken van Drasatia Content Studio is mislukt.<br>Kon geen verbinding maken met de server.<br>De server URL is ongeldig of er is een probleem met de updateserver."},
    };
}
