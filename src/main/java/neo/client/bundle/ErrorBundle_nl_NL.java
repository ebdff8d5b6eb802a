/*
 * Supplies Dutch texts for the client's dialogs, using the same keys in the same order as the
 * German table, and passes them to the superclass during construction. Unlike the German class,
 * this constructor names no bundle, so Java inserts an implicit call to the superclass's
 * no-argument constructor before the field initializer builds the table. The constructor body then
 * hands the finished table to the inherited put method in one call. Keys pair a title with a
 * message or msg for each dialog, while dialog.button keys hold the button labels and their
 * mnemonic letters.
 */
package neo.client.bundle;

/**
 * Dutch translations of the {@link ECSResourceBundle}. For Dutch.
 */
public class ErrorBundle_nl_NL extends ECSResourceBundle {

    /**
     * No explicit superclass call is written, so Java calls the no-argument superclass constructor
     * first, with no name argument. The contents initializer below then runs, even though it is
     * written after this constructor, and the body runs last. If the superclass ever lost its
     * no-argument constructor, this class would stop compiling. If the table were built after the
     * put call instead of in the field initializer, put would receive null or an incomplete table.
     */
    public ErrorBundle_nl_NL() {
        // At this point the contents array is fully built, because instance field initializers
        // finish before the constructor body starts. All rows reach the superclass through this
        // one call. A new text must therefore be added as a row in the literal below, using
        // exactly the key that the dialog code looks up, rather than through a separate put call.
        put(contents);
    }

    /**
     * Each row is a two-element Object array holding a key and its Dutch String. Texts split
     * across lines are joined at compile time, so the spaces written at each join are kept. For
     * example, "...verkeerde wachtwoord ingevoerd" + " <br>of zijn" yields "ingevoerd <br>of
     * zijn". Values that begin with <html> break lines with <br>. "Er is geen object met type "
     * and "Locatie: " end in a space, so text appended to them stays separated. Each mnemonic is
     * the first letter of its label: Ja gives J, OK gives O, Nee gives N, Annuleren gives A.
     */
    final Object[][] contents = {
            {"error.window.ok_button_text", "Ok"},
            {"error.clipboard.alreadyadded.windowtitle", "Fout tijdens kopiëren naar kladblok"},
            {"error.clipboard.alreadyadded.windowmessage", "Het element is al toegevoegd aan het kladblok!"},
            {"error.personrelation.alreadyadded.windowtitle", "Fout tijdens toevoegen"},
            {"error.personrelation.alreadyadded.windowmessage", "Persoon bestaat al!"},
            {"error.passworddialog.windowtitle", "Fout tijdens wijzigen wachtwoord"},
            {"error.passworddialog.windowmessage", "<html>Er is een fout opgetreden tijdens het wijzigen van het wachtwoord!"+
                    "<br>Mogelijk heeft U het verkeerde wachtwoord ingevoerd"+
                    " <br>of zijn het nieuwe wachtwoord en de bevestiging ongelijk!"},
            {"error.topic.articleonweb.message", "Het artikel is gepubliceerd en kan niet worden verwijderd!"+
                                                    "<br>Indien U het wilt verwijderen, dient U het artikel eerst van"+
                                                    " de web desk te verwijderen!"},
            {"error.topic.articleonweb.title", "Kan artikel niet verwijderen"},
            {"error.moveToTask.title", "Fout tijdens verplaatsen van het object"},
            {"error.moveToTask.message", "Het is niet mogelijk om het object hierheen te verplaatsen!"},
            {"warning.articleonwebdesk.title", "Waarschuwing: artikel aanwezig staat op de web desk"},
            {"warning.articleonwebdesk.message", "Dit artikel is al gepubliceerd en op de web desk!.<br>"+
                                                    "Weet U zeker dat U het wilt verwijderen?"},
            {"error.objectCache.illigalType", "Er is geen object met type "},
            {"error.objectCache.illigalID", "Er is geen object met ID "},
            {"error.relarticle.added.title", "Fout tijdens toevoegen artikel"},
            {"error.relarticle.added.message", "Het artikel dat U probeert toe te voegen is al toegevoegd aan de tabel!"},
            {"error.word.alreadyopen.title", "Fout tijdens openen Word"},
            {"error.word.alreadyopen.message", "<html>Het artikel of veld dat U probeert te openen in Word<br>"+
                    "is al geopend! "},
            {"error.fileerror.title", "Bestand niet gevonden"},
            {"error.fileerror.stylesheet.message", "<html>Er is een fout opgetreden tijdens het genereren van "+
                    "templates voor Microsoft Word<br>Kon het bestand \"ECSWordStyleSheet.ecs\" niet vinden."},
            {"error.fileerror.template.message", "<html>Er is een fout opgetreden tijdens het genereren van "+
                    "templates voor Microsoft Word<br>Kon de directory niet vinden welke de MS Word templates bevat."+
                    "<br>Kontroleer de waarde van de variabele \"pathToMSWordTemplates\" in het bestand \"studio.properties\"."},
            {"error.dndwordimport.message", "Het bestand dat U probeert te importeren is geen geldig artikel!"+
                    "<br>Wilt U het als multimedia object importeren?"},
            {"error.dndwordimport.title", "Fout tijdens bestandsimport"},
            {"error.wordintegration.activate.title", "Integratie met Word mislukt"},
            {"error.wordintegration.activate.failed", "Content Studio kon de Word integratie niet activeren"},
            {"error.wordintegration.missingapplication", "Kan Word installatie niet vinden!"},
            {"error.wordintegration.missingpath", "Kan de directory niet vinden waar Word de templates in opslaat!"},
            {"error.wordintegration.wrongversion", "Ongeldige versie van Word. Alleen Microsoft Word 9.0 wordt ondersteund."},
            {"error.access.save.title", "Fout opgetreden tijdens opslaan"},
            {"error.access.save.message", "U beschikt over onvoldoende rechten om dit element op te slaan!"},
            {"error.save.catalog.deleted.message", "De catalogus waarin U dit element wilt opslaan bestaat niet."+
                    "<br>Mogelijk is deze verwijderd nadat U bent ingelogd."},
            {"error.unknown.save.message", "Er is een onbekende fout opgetreden tijdens het opslaan van dit object."},
            {"error.save.surname.message", "Kan nieuwe persoon niet opslaan. De achternaam dient te zijn ingevuld."},
            {"error.access.saveaspublished.title", "Onvoldoende rechten"},
            {"error.access.saveaspublished.message", "U beschikt over onvoldoende rechten om de geselecteerde objecten als gepubliceerd op te slaan!"},
            {"error.updatearticle.failed.message", "De server kon het artikel niet bijwerken!"},
            {"error.unlockarticle.failed.message", "De server kon het artikel niet ontgrendelen, maar het is wel opgeslagen als gepubliceerd!"},
            {"error.unlockwarning.title", "Waarschuwing: object ontgrendelen"},
            {"error.unlockwarning.message", "Eventuele wijzingingen door andere gebruikers worden niet opgeslagen!<br>"+
                                                "Weet U zeker dat U door wilt gaan?"},
            {"error.timeeditor.title", "Datumfout"},
            {"error.timeeditor.message", "Expiratiedatum dient na de activatiedatum te liggen!"},
            {"error.category.title", "Categoriefout"},
            {"error.category.message", "Kon de categoriestructuur niet opbouwen!<br>"+
                    "Waarschijnlijk komt dit door een configuratiefout op de server."},
            {"error.category.message.multivalue", "U kunt maar één categorie toevoegen!"},
            {"error.category.message.provide-section", "U dient de te doorzoeken secties te selecteren!"},
            {"error.frontpage.homepage.title", "Fout tijdens verwijderen sectie"},
            {"error.frontpage.homepage.message", "De volgende sectie in de lijst is geen geldige home sectie!<br>"+
                    "De operatie is geannuleerd."},
            {"warning.reset_shortkeys.title", "Waarschuwing: standaard sneltoetsinstellingen instellen"},
            {"warning.reset_shortkeys.message", "Hierdoor zulle alle sneltoetsen worden ingesteld volgens "+
                    "de standaard instellingen!<br>Wilt U doorgaan?"},
            {"illegalOperation_lock.title", "Fout tijdens vergrendelen object"},
            {"illegalOperation_lock.msg", "Kon het vergrendelingsverzoek niet uitvoeren"},
            {"illegalOperation_unlock.title", "Fout tijdens ontgrendelen object"},
            {"illegalOperation_unlock.msg", "Kon het ontgrendelingsverzoek niet uitvoeren"},
            {"dummysection.name", "Onbekende sectie"},
            {"dialog.button.yes", "Ja"},
            {"dialog.button.ok", "OK"},
            {"dialog.button.no", "Nee"},
            {"dialog.button.cancel", "Annuleren"},
            {"dialog.button.yes.mnemonic", "J"},
            {"dialog.button.ok.mnemonic", "O"},
            {"dialog.button.no.mnemonic", "N"},
            {"dialog.button.cancel.mnemonic", "A"},
            {"numbereditor.max.value", "Max waarde: "},
            {"numbereditor.min.value", "Min waarde: "},
            {"numbereditor.invalid.value", "Ongeldige waarde! "},
            {"email.validation.title", "Validatie mislukt"},
            {"email.validation.message", "Het E-mail adres dat U heeft ingevoerd is ongeldig!"},
            {"error.objectlimit.title", "Waarschuwing: te weinig geheugen"},
            {"error.objectlimit.message", "U dient eerst enkele elementen te sluiten om nieuwe te openen!"},
            {"warning.objectlimit.title", "Waarschuwing: te weinig geheugen"},
            {"warning.objectlimit.message", "Content Studio heeft te weinig geheugen!"+
                    "<br>Het is aan te bevelen enkele elementen te sluiten!"},
            {"wordtemplates.success.title", "Word templates gegenereerd"},
            {"wordtemplates.success.message", "De nieuwe Word templates zijn met succes gegenereerd!<br>"+
                    "Locatie: "},
            {"error.addlink.title", "Fout tijdens aanmaken link"},
            {"error.addlink.tolong.message", "De link is te lang."},
            {"error.addlink.unknown.message", "Er is een fout opgetreden tijdens het aanmaken van de link."},
            {"error.iptcmissing.title", "Fout tijdens opslaan afbeelding"},
            {"error.iptcmissing.message", "De velden \"omschrijving\" en \"fotograaf\" zijn verplicht."},
            {"error.sectiondiff.title", "Section out of sync"},
            {"error.sectiondiff.message", "The section was not in sync when performing this operation. <br>Please try again!"}
    };
}
