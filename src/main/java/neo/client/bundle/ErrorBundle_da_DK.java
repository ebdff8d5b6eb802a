/*
 * Supplies Danish text for the same client error and warning dialogs, prompts, button labels and
 * mnemonics that ErrorBundle covers, using the same keys in the same order. The class name adds
 * the _da_DK language-and-country suffix to ErrorBundle's name. Its constructor passes the base
 * name "ErrorBundle" to the superclass and then loads the whole table with a single put call. Only
 * the display texts differ from the default table, so any key that is added or renamed there has
 * to be added or renamed here as well.
 */
package neo.client.bundle;

/**
 * Extends ECSResourceBundle directly rather than ErrorBundle. It therefore inherits neither
 * ErrorBundle's contents field nor the put call in that class's constructor, and every entry this
 * class loads comes from its own table.
 */
public class ErrorBundle_da_DK extends ECSResourceBundle
{
   /**
    * Each inner array holds exactly two elements: the key at index 0 and its Danish text at index
    * 1. The keys match the default table one for one. Values that begin with <html> contain <br>
    * line breaks. Texts such as "Maksimal værdi: " and "Placering: " end in ": " so that a number
    * or path can be appended directly, giving "Maksimal værdi: 100". The mnemonics follow the
    * Danish labels rather than the English ones: Ja gives J, Ok gives O, Nej gives N and Annuller
    * gives A, where the English table uses C for Cancel.
    */
   final Object[][] contents =
    {
    	{"error.window.ok_button_text",             "Ok"},
		{"error.clipboard.alreadyadded.windowtitle", "Fejl under kopiering til udklipsholder"},
		{"error.clipboard.alreadyadded.windowmessage",   "Elementet findes allerede i udklipsholderen!"},
		{"error.personrelation.alreadyadded.windowtitle", "Fejlmeddelelse"},
		{"error.personrelation.alreadyadded.windowmessage",   "Person findes allerede!"},
		{"error.passworddialog.windowtitle", "Fejlmeddelelse"},
		{"error.passworddialog.windowmessage",
		    "<html>Der opstod en fejl under forsøget med at ændre adgangskode!<br> Du kan have indtastet en forkert kode,<br>"
		    + "eller der kan være fejl i indtastningen!"},
		{"error.topic.articleonweb.message",   "Artiklen er publiceret og kan ikke slettes!<br>Hvis du vil slette den, skal du først fjerne den fra webdesk!"},
		{"error.topic.articleonweb.title",   "Kan ikke slette artikel"},
		{"error.moveToTask.title", "Fejl under flytning af objekt"},
		{"error.moveToTask.message",   "Det er ikke muligt at flytte objektet hertil!"},
		{"warning.articleonwebdesk.title", "Advarsel: Artikel på webdesk" },
		{"warning.articleonwebdesk.message", "Denne artikel er på webdesk i den sektion, du forsøger at fjerne!" +
				"<br>Vil du fjerne den?" },
		{"error.objectCache.illigalType", "Intet objekt af denne type "},
		{"error.objectCache.illigalID", "Intet objekt med id"},
		{"error.relarticle.added.title", "Fejl under indsætning af artikel"},
		{"error.relarticle.added.message", "Den artikel du prøver at tilføje, findes allerede i tabellen!"},
		{"error.word.alreadyopen.title", "Fejl under åbning af Word"},
		{"error.word.alreadyopen.message" ,
			"<html>Den artikel eller det felt du forsøger at redigere i Word<br>er allerede åbnet til redigering! "},
		{"error.fileerror.title" , "Fil ikke fundet"},
		{"error.fileerror.stylesheet.message" ,
			"<html>Fejl under generering af skabeloner til Word.<br>Kan ikke finde filen "
			+ "\"ECSWordStyleSheet.ecs\"."},
		{"error.fileerror.template.message" ,
			"<html>Fejl under generering af skabeloner til Word.<br>Kan ikke finde mappen som indeholder " 
			+ "standardskabelonerne til Word.<br>Du bør kontrollere property " 
			+ "\"pathToMSWordTemplates\" i filen \"studio.properties\"."},
		{"error.dndwordimport.message", "Filen, du er ved at importere, er ikke en brugbar artikel!" +
				"<br>Vil du importere den som et multimedieobjekt i stedet for?"}, 
		{"error.dndwordimport.title", "Fejl under import af fil" }, 
		{"error.wordintegration.activate.title", "Integration med Word mislykkedes"},
		{"error.wordintegration.activate.failed", "Content Studio kan ikke aktivere integrationen med Word!"},
		{"error.wordintegration.missingapplication", "Kan ikke finde Wordinstallation!"},
		{"error.wordintegration.missingpath", "Kan ikke lokalisere mappen med skabeloner til Word!"},
		{"error.wordintegration.wrongversion", "Forkert version af Word. Content Studio understøtter kun Word 9.0."},
		{"error.access.save.title", "Fejlmeddelelse"},
		{"error.access.save.message", "Du har for få brugerrettigheder til at gemme element!"},
		{"error.save.catalog.deleted.message", "Kataloget du forsøger at gemme i, eksisterer ikke."+
			"<br>Det er nok blevet slettet, efter du loggede på systemet."},
		{"error.unknown.save.message", "En ukendt fejl opstod under forsøg på at gemme object."},
		{"error.save.surname.message", "Det er ikke muligt at gemme personen, der mangler efternavn."},
		{"error.access.saveaspublished.title", "For få brugerrettigheder"},
		{"error.access.saveaspublished.message", "Du har for få brugerrettigheder til at gemme de valgte elementer som publiceret!"},
		{"error.updatearticle.failed.message", "Server kan ikke updatere artikel!"},
		{"error.unlockarticle.failed.message", "Server kan ikke fjerne skrivebeskyttelse af artikel, men den er gemt som publiceret!"},
		{"error.unlockwarning.title" , "Advarsel: Skrivebeskyttelse fjernes"},
		{"error.unlockwarning.message" , "Andre brugere, som redigerer dette objekt, vil miste deres ændringer!" +
			"<br>Vil du fjerne skrivebeskyttelse alligevel?"},
		{"error.timeeditor.title" , "Fejl i dato"},
		{"error.timeeditor.message" , "Udløbsdato skal være efter aktiveringsdato!"},
		{"error.category.title" , "Fejl i kategori"},
		{"error.category.message" , "Forsøg på at opbygge et kategoritræ mislykkedes!<br>Der er muligvis en konfigurationsfejl på serveren."},
		{"error.category.message.multivalue" , "Du kan kun tilføje en kategori!"},
		{"error.category.message.provide-section" , "Du skal specificere, hvilke sektioner du vil søge i!"}, 
		{"error.frontpage.homepage.title" , "Fejl under forsøg på at fjerne sektion"},
		{"error.frontpage.homepage.message" , "Følgende sektion på listen er ikke en godkendt hovedsektion!"
			+"<br>Forsøget er annulleret."},
		{"warning.reset_shortkeys.title", "Advarsel: Nulstil genvejstaster"},
		{"warning.reset_shortkeys.message", "Denne handling vil nulstille alle dine genvejstaster!<br>Vil du fortsætte?"},
		{"illegalOperation_lock.title", "Fejl under skrivebeskyttelse"},
		{"illegalOperation_lock.msg", "Kan ikke skrivebeskytte objekt!"},
		{"illegalOperation_unlock.title", "Fejl under fjernelse af skrivebeskyttelse"},
		{"illegalOperation_unlock.msg", "Kan ikke fjerne skrivebeskyttelse af objekt!"},
		{"dummysection.name", "Ukendt sektion"}, 
		{"dialog.button.yes", "Ja"}, 
		{"dialog.button.ok", "Ok"}, 
		{"dialog.button.no", "Nej"}, 
		{"dialog.button.cancel", "Annuller"}, 
		{"dialog.button.yes.mnemonic", "J"}, 
		{"dialog.button.ok.mnemonic", "O"}, 
		{"dialog.button.no.mnemonic", "N"}, 
		{"dialog.button.cancel.mnemonic", "A"}, 
		{"numbereditor.max.value", "Maksimal værdi: "},
		{"numbereditor.min.value", "Minimal værdi: "},
		{"numbereditor.invalid.value", "Ugyldig værdi! "},
		{"email.validation.title", "Kontrol mislykkedes"},
		{"email.validation.message", "Den indtastede e-mail-adresse er ikke gyldig!"},
		{"error.objectlimit.title","Advarsel: Lav memory"},
		{"error.objectlimit.message", "Du skal lukke et eller flere elementer, før du kan åbne nye!"},
		{"warning.objectlimit.title","Advarsel: Lav memory"},
		{"warning.objectlimit.message", "Content Studio er ved at løbe tør for memory!<br>Det anbefales, at du lukker nogle " +
			"elementer!"},
		{"wordtemplates.success.title", "Wordskabelon genereret"},
		{"wordtemplates.success.message", "Ny Wordskabelon er genereret!<br>Placering: "},
	{"error.addlink.title", "Fejl ved oprettelse af link"},
	{"error.addlink.tolong.message", "Linket er for langt."},
	{"error.addlink.unknown.message", "Der opstod en fejl ved oprettelse af link."},
	{"error.iptcmissing.title", "Fejl da billedet blev gemt"},
	{"error.iptcmissing.message", "Felterne \"beskrivelse\" og \"fotograf\" er på påkrævet."}, 
	{"error.sectiondiff.title", "Section out of sync"},
    {"error.sectiondiff.message", "The section was not in sync when performing this operation. <br>Please try again!"}
    };

    /**
     * Construction follows the same two steps as ErrorBundle: a superclass call followed by one
     * put of the table. The difference is that the superclass call here receives a name argument.
     */
    public ErrorBundle_da_DK() {
      // Passes "ErrorBundle", the part of this class name before the _da_DK suffix, where
      // ErrorBundle's own constructor passes nothing. Changing this string breaks its match with
      // that base name.
      super("ErrorBundle");
      // Instance field initializers run after super("ErrorBundle") returns, so contents is filled
      // before it is passed here. Code in the superclass constructor runs before the initializers
      // and would see the field as null, so the table has to be handed over from this line rather
      // than read earlier.
      put(contents);
    }

}
