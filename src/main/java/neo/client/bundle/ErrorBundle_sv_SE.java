/*
 * Holds the Swedish wording of the client's error, warning and dialog texts, keyed exactly like
 * the Norwegian bundle beside it, and loads it into the ECSResourceBundle base when an instance is
 * built. Each row of the contents table is a two-element array of lookup key and text. The
 * constructor first calls the base constructor with a bundle name, then passes the table to put.
 * Some texts begin with <html> and break lines with <br>, while others use <br> without the
 * leading tag. Callers look texts up by key, so a key here must match the one used in the
 * Norwegian bundle to get the matching text.
 */
package neo.client.bundle;

/**
 * Internationalisation of error messages from Content Studio client.
 */
public class ErrorBundle_sv_SE extends ECSResourceBundle
{	
	/** 
	 * The Strings, grouped by Object and key.
	 **/
	final Object[][] contents =
	{
		{ "error.window.ok_button_text",							"OK"},
	  
		{ "error.clipboard.alreadyadded.windowtitle",				"Fel vid kopiering till klippbordet"},
		{ "error.clipboard.alreadyadded.windowmessage",				"Objektet finns redan p\u00E5 klippbordet"},
		
		{ "error.personrelation.alreadyadded.windowtitle",			"Fel vid infoga"},
		{ "error.personrelation.alreadyadded.windowmessage",		"Personen existrerar redan"},

		{ "error.passworddialog.windowtitle",						"Fel vid \u00E4ndra l\u00F6senord"},
		{ "error.passworddialog.windowmessage",						"<html>Ett fel uppstod n\u00E4r du f\u00F6rs\u00F6kte \u00E4ndra l\u00F6senord!<br> Har du skrivit in r\u00E4tt l\u00F6senord? <br>St\u00E4mmer nytt och bekr\u00E4ftat l\u00F6senord \u00F6verens?"},

		{ "error.topic.articleonweb.message",						"Artikeln \u00E4r publicerad och kan inte raderas!<br>Om du \u00E4nd\u00E5 vill radera den m\u00E5ste du f\u00F6rst ta bort den fr\u00E5n f\u00F6rstasidan!"},
		{ "error.topic.articleonweb.title",							"Kan inte radera artikel"},
		
		{ "error.moveToTask.title",									"Fel vid flytta objekt"},
		{ "error.moveToTask.message",								"Kan inte flytta objektet hit!"},
	
		{ "warning.articleonwebdesk.title",							"Varning! Artikeln publicerad p\u00E5 f\u00F6rstasida"},
		{ "warning.articleonwebdesk.message",						"Artikeln \u00E4r publicerad p\u00E5 f\u00F6rstasida!.<br>Vill du \u00E4nd\u00E5 radera den?"},
	
		{ "error.objectCache.illigalType",							"Inget objekt med angiven typ."},
		{ "error.objectCache.illigalID",							"Inget objekt med angivet ID"},
		
		{ "error.relarticle.added.title",							"Fel vid infoga artikel"},
		{ "error.relarticle.added.message",							"Artikeln finns redan i listan"},
		
		{ "error.word.alreadyopen.title",							"Fel vid \u00F6ppna Word"},	
		{ "error.word.alreadyopen.message",							"<html>Artikeln eller f\u00E4ltet som du vill \u00F6ppna i Word<br>\u00E4r redan \u00F6ppet f\u00F6r redigering!"},

		{ "error.fileerror.title",									"Hittar inte filen" },
		{ "error.fileerror.stylesheet.message",						"<html>Fel vid skapa mallar f\u00F6r Microsoft Word<br>Hittar inte filen \"ECSWordStyleSheet.ecs\"." },		
		{ "error.fileerror.template.message",						"<html>Fel vid skapa mallar f\u00F6r Microsoft Word<br>Hittar inte mappen som inneh\u00E5ller Word-mallar.<br>Kontrollera egenskapen \"pathToMSWordTemplates\" i filen \"studio.properties\"."},		
		
		{ "error.dndwordimport.message",							"Filen som du f\u00F6rs\u00F6ker importera \u00E4r inte giltig!<br>Vill du importera den som ett mediaobjekt i st\u00E4llet?" },
		{ "error.dndwordimport.title",								"Fel vid import av fil"},

		{ "error.wordintegration.activate.title",					"Fel vid Word-integration"},
		{ "error.wordintegration.activate.failed",					"Content Studio kan inte aktivera Word-integration"},
		{ "error.wordintegration.missingapplication",				"Hittar ingen Word-installation!"},
		{ "error.wordintegration.missingpath",						"Hittar inte mappen d\u00E4r Word har sina mallar!"},
		{ "error.wordintegration.wrongversion",						"Fel version av Word. Bara Microsoft Word 9.0 st\u00F6ds."},

		{ "error.access.save.title",								"Fel vid spara"},
		{ "error.access.save.message",								"Du har inte tillr\u00E4ckliga systemr\u00E4ttigheter f\u00F6r att spara objektet h\u00E4r!"},
		{ "error.save.catalog.deleted.message",						"Katalogen som du f\u00F6rs\u00F6ker spara objektet i existerar inte.<br>Den kan ha raderats efter att du loggade in." },
		{ "error.unknown.save.message",								"Ok\u00E4nt fel vid spara" },
		{ "error.save.surname.message",								"Kan ej spara personen. Efternamn m\u00E5ste fyllas i." },

		{ "error.access.saveaspublished.title",						"Otillr\u00E4ckliga systemr\u00E4ttigheter." },
		{ "error.access.saveaspublished.message",					"Du har inte tillr\u00E4ckliga systemr\u00E4ttigheter f" +
																	"\u00F6r att spara n\u00E5gon av de valda artiklarna " +
																	"som publicerad." },
		
		{ "error.updatearticle.failed.message",						"Servern kunde inte uppdatera artikeln!" },
		{ "error.unlockarticle.failed.message",						"Servern kunde inte l\u00E5sa upp artikeln, men den blev sparad som publicerad." },
		{ "error.unlockwarning.title",								"Varning: Objektet l\u00E5ses upp" },
		{ "error.unlockwarning.message",							"Andra anv\u00E4ndare som redigerar objektet kommer att f\u00F6rlora sina \u00E4ndringar!<br>Vill du \u00E4nd\u00E5 l\u00E5sa upp?" },

		{ "error.timeeditor.title",									"Fel i datum"},
		{ "error.timeeditor.message",								"Slutdatum m\u00E5ste vara senare \u00E4n aktiveringsdatum."},
		{ "error.category.title",									"Fel i kategori" },
		{ "error.category.message",									"Studion lyckades inte bygga upp kategorier" +
																	"<br>Orsaken kan vara ett fel p\u00E5 servern"},
		{"error.category.message.multivalue",						"Du kan bara l\u00E4gga till en kategori!"},
		{ "error.category.message.provide-section",					"Du m\u00E5ste ange vilka sektioner du vill s\u00F6ka i!" },
		{ "error.frontpage.homepage.title",							"Fel vid radera sektion" },
		{ "error.frontpage.homepage.message",						"N\u00E4sta sektion i listan kan inte vara hemmasektion." +
																	"<br>\u00C5tg\u00E4rden avbryts" },
		{ "warning.reset_shortkeys.title",							"Varning: Kortkommandon \u00E5terst\u00E4lls"},
		{ "warning.reset_shortkeys.message",						"Alla dina kortkommandon kommer att \u00E5terst\u00E4llas" +
																	"<br>Vill du forts\u00E4tta?" },
	
		{ "illegalOperation_lock.title",							"Fel vid l\u00E5s objekt" },
		{ "illegalOperation_lock.msg", 								"Kunde inte l\u00E5sa objektet"},

		{ "illegalOperation_unlock.title",							"Fel vid l\u00E5s upp objekt" },
		{ "illegalOperation_unlock.msg", 							"Kunde inte l\u00E5sa upp objektet"},

		{ "dummysection.name",										"Ok\u00E4nd sektion"},
		{ "dialog.button.yes",										"Ja"},
		{ "dialog.button.ok",										"OK"},
		{ "dialog.button.no",										"Nej"},
		{ "dialog.button.cancel",									"Avbryt"},
		{ "dialog.button.yes.mnemonic",								"J"},
		{ "dialog.button.ok.mnemonic",								"O"},
		{ "dialog.button.no.mnemonic",								"N"},
		{ "dialog.button.cancel.mnemonic",							"A"},
		{ "numbereditor.max.value",									"Max-v\u00E4rde:"},
		{ "numbereditor.min.value",									"Min-v\u00E4rde:"},
		{ "numbereditor.invalid.value",								"Felaktigt v\u00E4rde"},
		{ "email.validation.title",									"Fel vid kontroll"},
		{ "email.validation.message",								"Ogiltig e-postadress"},
		{ "error.objectlimit.title",								"Varning! Minnet h\u00E5ller p\u00E5 att ta slut"},
		{ "error.objectlimit.message",								"Du m\u00E5ste st\u00E4nga n\u00E5gra f\u00F6nster f\u00F6r att kunna \u00F6ppna nya!"},
		{ "warning.objectlimit.title",								"Varning! Minnet h\u00E5ller p\u00E5 att ta slut"},
		{ "warning.objectlimit.message",							"Content Studio har n\u00E4stan slut p\u00E5 minne!<br>Du b\u00F6r st\u00E4nga n\u00E5gra objekt!"}, 
		{ "wordtemplates.success.title", 							"Word-mallar skapade"},
		{ "wordtemplates.success.message",							"Nya Word-mallar har skapats!<br>Placering:"},
		{ "error.addlink.title", 									"Fel vid skapa l\u00E4nk"},
		{ "error.addlink.tolong.message",							"L\u00E4nken \u00E4r f\u00F6r l\u00E5ng"},
		{ "error.addlink.unknown.message",							"Fel vid spara l\u00E4nk"},
		{ "error.iptcmissing.title", 								"Fel vid spara bild"},
		{ "error.iptcmissing.message",								"F\u00E4lt \"description\" och \"photographer\" \u00E4r obligatoriska."},
		{ "error.sectiondiff.title",								"Section out of sync"},
		{ "error.sectiondiff.message",					    		"The section was not in sync when performing " + 
																	"this operation. <br>Please try again!"}
	};
	

	/**
	 * Constructor which puts the contents into the bundle.
	 **/
	public ErrorBundle_sv_SE()
	{
		// Passes "ErrorBundle", the same name the Norwegian bundle passes, to the base
		// constructor. Java requires this call to come first and runs the contents field
		// initializer only after it returns, so while the base constructor is running the table
		// has not been assigned yet. Because both locale classes pass one name string and use one
		// key set, the name does not tell them apart; the class name suffix is the only difference
		// between them.
		super("ErrorBundle");
		put(contents);
	}
}
