/*
 * Holds the Norwegian user-interface texts and registers the whole table when an instance is
 * constructed. The rows cover titles, shortcut-key descriptions for focus, navigation, saving and
 * searching, the server-failure and reconnect messages, the exit prompt, common dialog buttons
 * with mnemonics, status-bar labels and every auto-update dialog text. The constructor passes
 * "IOClientBundle" to the superclass first. Java then runs the contents initializer, and put
 * receives the finished array last. The table is an instance field, so each object carries its own
 * copy of the rows.
 */
package neo.client.bundle;

/**
 * The resources are used by Content Studio
 */
public class IOClientBundle_no_NO extends ECSResourceBundle {
    /**
     * Sole constructor. It takes nothing, and all registration of texts happens inside it.
     */
    public IOClientBundle_no_NO() {
        // Must stay the first statement. The contents field initializer runs immediately after
        // this returns, so contents is not yet set while the superclass constructor executes.
        super("IOClientBundle");
        // Hands over the already-initialized table in a single call. Building contents in a later
        // statement would leave put with a null argument.
        put(contents);
    }

    /**
     * Rows are {key, text} pairs. Inside the inline-link shortcut text, the \" escapes put literal
     * double quotes into the displayed string. Long messages either use + between literals or one
     * long literal, and both forms yield a single String. The <br> and <p> tags are kept verbatim
     * in the values.
     */
    final Object[][] contents = {
            {"frame.title", "Drasatia Content Studio"},
            {"archivecontainer.shortkeytitle", "Arkiv"},
            {"taskcontainer.shortkeytitle", "Arbeidsvindu"},
            {"mainframe.shortkeytitle", "Universelle"},
            {"shortkey.traversefocus.description", "Bla gjennom fokus"},
            {"shortkey.clipfocus.description", "Setter fokus til utklippstavlen"},
            {"shortkey.taskfocus.description", "Setter fokus til arbeidsvinduet"},
            {"shortkey.archivefocus.description", "Setter fokus til søkevinduet"},
            {"shortkey.traverseEditors.description", "Bla gjennom redigeringsvinduer"},
            {"shortkey.newArticle.description", "Ny artikkel"},
            {"shortkey.gotoArticlesearch.description", "Gå til artikkelsøk"},
            {"shortkey.gotosearch.description", "Gå til aktivt søkevindu"},
            {"shortkey.preview.description", "Forhåndsvisning"},
            {"shortkey.save.description", "Lagre endringer"},
            {"shortkey.search.description", "Søk / oppfrisk søk"},
            {"shortkey.closeEditor.description", "Lukk redigeringsvindu"},
            {"shortkey.moveToClipboard.description", "Kopier valgt arbeidsvindu til utklippstavlen"},
            {"shortkey.setInitialFocus.description", "Sett initielt fokus i redigeringsvindu"},
            {"shortkey.insert.inlinelink", "Sett inn \"in-line\" lenke"},
            {"shortkey.focus.sectiontable.article", "Sett fokus til seksjoner i artikkel"},
            {"shortkey.expand_collapse.mainframe", "Vis/skjul søk og arbeidsvindu"},
            {"archivecontainer.shortkey.next.description", "Gå til neste søkevindu"},
            {"archivecontainer.shortkey.previous.description", "Gå til forrige søkevindu"},
            {"archivecontainer.shortkey.showShortkey.description", "Vis hurtigtaster for aktivt vindu"},
            {"taskcontainer.shortkey.next.description", "Gå til neste arbeidsvindu"},
            {"taskcontainer.shortkey.previous.description", "Gå til forrige arbeidsvindu"},
            {"taskcontainer.shortkey.showShortkey.description", "Vis hurtigtaster for aktivt vindu"},
            {"error.fatalServerError.desc", "En alvorlig feil oppstod under kommunikasjon med server. Programmet vil bli avsluttet."},
            {"error.fatalServerError.title", "Feil"},
            {"error.fatalServerError.button", "Avslutt"},
            {"error.lostconnection.title", "Mistet forbindelsen med serveren"},
            {"error.lostconnection.message",
             "Content Studio har mistet forbindelsen med serveren!<br>"
             + "Du vil få beskjed når forbindelsen er gjenopprettet!"
            },
            {"reconnected.title", "Forbindelsen gjenopprettet"},
            {"reconnected.message",
             "Forbindelsen med serveren er gjenopprettet!<br>Det anbefales at du lagrer arbeidet ditt og gjør en omstart av Content Studio før du forsetter!"
            },
            {"ok", "OK"},
            {"exitWindow.title", "Advarsel!"},
            {"exitWindow.message", "Du har endret et eller flere felter!<br>Vil du lagre?"},
            {"exitWindow.cancel", "Avbryt"},
            {"exitWindow.ok", "Avslutt"},

            /* Common dialog */
            {"dialog.button.yes", "Ja"},
            {"dialog.button.no", "Nei"},
            {"dialog.button.cancel", "Avbryt"},
            {"dialog.button.yes.mnemonic", "J"},
            {"dialog.button.no.mnemonic", "N"},
            {"dialog.button.cancel.mnemonic", "A"},
            {"exitWarning.title", "Advarsel!"},
            {"exitWarning.message", "Programmet avsluttes med låste felter!"},
            {"statusbar.writeprotected", "skrivebeskyttet"},
            {"statusbar.no.open", "<ingen objekter er åpne>"},
            {"statusbar.server.connected", "Tilkoblet: "},
            {"statusbar.server.disconnected", "ikke tilkoblet server"},

    /*Autoupdate tekster*/
            {"autoupdate.dialog.title", "Drasatia Content Studio: Oppdatering"},
            {"autoupdate.dialog.message", "Drasatia Content Studio har nye oppgraderinger tilgjengelig <br>Det anbefales at du oppgraderer!<p>Vil du oppgradere?"},
            {"autoupdate.dialog.update", "Drasatia Content Studio laster ned oppdateringer<br>Vennligst vent!"},
            {"autoupdate.dialog.download", "Oppdaterer komponent: "},
            {"autoupdate.dialog.sizelabel", "Størrelse: "},
            {"autoupdate.dialog.downloadlabel", "Oppgraderer fil: "},
            {"autoupdate.dialog.restart", "Drasatia Content Studio er nå ferdig oppgradert<br>Vennligst start opp Content Studio på nytt!"},
            {"autoupdate.please.wait", "Vennligst vent! "},
            {"autoupdate.takes.time", "Dette kan ta noen minutter! "},
            {"autoupdate.failed.title", "Drasatia Content Studio: Oppdatering"},
            {"autoupdate.failed.message", "Drasatia Content Studio auto-oppdatring feilet.<br>Oppnådde ikke kontakt med serveren<br>Enten er url'en er feilstavet, eller så er serveren nede."},
    };
}
