/*
 * Holds the Norwegian wording of the client's error, warning and dialog texts and hands it to the
 * ECSResourceBundle base when an instance is built. Each row of the contents table pairs a lookup
 * key with its text. The constructor passes the whole table to put once the base constructor has
 * returned. Line breaks are written as HTML: some texts begin with <html> and use <br>, while
 * others carry <br> alone. Values such as "Ingen objekter med type " and "Maks-verdi: " end in a
 * space, so they read as prefixes to which a caller can add a value. The Swedish bundle in this
 * package carries the same keys in the same order.
 */
package neo.client.bundle;

/**
 * Internationalisation of error messages from Content Studio client.
 */
public class ErrorBundle_no_NO extends ECSResourceBundle
{	/** 
	 * The Strings, grouped by Object and key.
	 **/
	final Object[][] contents =
	{
		{ "error.window.ok_button_text",							"OK"},
	  
		{ "error.clipboard.alreadyadded.windowtitle",				"Feil ved kopiering til utklippstavlen"},
		{ "error.clipboard.alreadyadded.windowmessage",				"Elementet finnes allerede p\u00e5 utklippstavlen!"},
		
		{ "error.personrelation.alreadyadded.windowtitle",			"Feil ved innsetting"},
		{ "error.personrelation.alreadyadded.windowmessage",		"Personen er allerede lagt til!"},

		{ "error.passworddialog.windowtitle",						"Feil ved endring av passord"},
		{ "error.passworddialog.windowmessage",						"<html>En feil har oppst\u00E5tt!<br> Du har kanskje tastet inn feil passord, <br>eller nytt og bekreftet passord stemmer ikke overens!"},

		{ "error.topic.articleonweb.message",						"Artikkelen er publisert og kan ikke slettes!<br>Vil du slette den m\u00E5 du slette den fra web-bordet f\u00F8rst!"},
		{ "error.topic.articleonweb.title",							"Kan ikke slette artikkel"},
		
		{ "error.moveToTask.title",									"Feil ved flytting av objekt"},
		{ "error.moveToTask.message",								" Kan ikke flytte objektet hit! "},
	
		{ "warning.articleonwebdesk.title",							"Advarsel: Artikkelen ligger p\u00E5 web-bordet"},
		{ "warning.articleonwebdesk.message",						"Artikkelen ligger p\u00E5 web-bordet til seksjonen du pr\u00F8ver \u00E5 fjerne!<br>Vil du fjerne den likevel?"},
	
		{ "error.objectCache.illigalType",							"Ingen objekter med type "},
		{ "error.objectCache.illigalID",							"Ingen objekter med ID "},
		
		{ "error.relarticle.added.title",							"Feil ved innsetting av artikkel"},
		{ "error.relarticle.added.message",							"Artikkelen du pr\u00F8ver \u00E5 legge til finnes allerede i tabellen!"},
		
		{ "error.word.alreadyopen.title",							"Feil under \u00E5pning av Word"},	
		{ "error.word.alreadyopen.message",							"<html>Artikkelen eller feltet du pr\u00F8ver \u00E5 redigere i Word<br>er allerede \u00E5pnet for redigering! " },

		{ "error.fileerror.title",									"Finner ikke fil" },
		{ "error.fileerror.stylesheet.message",						"<html>En feil oppstod under generering av maler for Word<br>Fant ikke fila \"ECSWordStyleSheet.ecs\"." },		
		{ "error.fileerror.template.message",						"<html>En feil oppstod under generering av maler for Word<br>Fant ikke mappen som inneholder egendefinerte MSWord-maler.<br>Sjekk egenskapen \"pathToMSWordTemplates\" i fila \"studio.properties\"."},		
		
		{ "error.dndwordimport.message",							"<html>Fila du fors\u00F8ker \u00E5 sette inn er ikke en gyldig artikkel!<br>Vil du legge den til som multimedia i stedet?" },
		{ "error.dndwordimport.title",								"En feil oppstod under import av fil"},
		
		{ "error.wordintegration.activate.title",					"Word-integrasjon feilet"},
		{ "error.wordintegration.activate.failed",					"Content Studio kan ikke aktivere Word-integrasjonen."},
		{ "error.wordintegration.missingapplication",				"Kunne ikke finne en Word-installasjon!"},
		{ "error.wordintegration.missingpath",						"Fant ikke katalogen hvor Word oppbevarer malene sine!"},
		{ "error.wordintegration.wrongversion",						"Feil versjon av Word. Bare Microsoft Word versjon 9.0 er st\u00F8ttet."},

		{ "error.access.save.title",								"En feil oppstod ved lagring"},
		{ "error.access.save.message",								"Du har ikke tilstrekkelige rettigheter til \u00E5 lagre dette objektet her!"},
		{ "error.save.catalog.deleted.message",						"Katalogen du pr\u00F8ver \u00E5 lagre i finnes ikke.<br>Den er antakeligvis slettet etter at du logget deg p\u00E5." },
		{ "error.unknown.save.message",								"En ukjent feil oppstod ved lagring." },
		{ "error.save.surname.message",								"Kunne ikke lagre personen. Etternavn m\u00E5 fylles ut." },

		{ "error.access.saveaspublished.title",						"Utilstrekkelige tilgangsrettigheter" },
		{ "error.access.saveaspublished.message",					"Du har ikke tilstrekkelig tilgangsrettigheter til \u00E5 lagre noen av de " +
																	"valgte artiklene som publisert!" },
		
		{ "error.updatearticle.failed.message",						"Serveren kunne ikke oppdatere artikkelen!" },
		{ "error.unlockarticle.failed.message",						"Serveren klarte ikke \u00E5 l\u00E5se opp artikkelen, men den ble lagret som publisert!" },
		{ "error.unlockwarning.title",								"Advarsel: Objektet mister l\u00E5s" },
		{ "error.unlockwarning.message",							"Andre brukere som redigerer dette objektet vil miste endringene sine!<br>Vil du fortsatt l\u00E5se opp objektet?" },

		{ "error.timeeditor.title",									"Feil i dato"},
		{ "error.timeeditor.message",								"Utl\u00F8psdato m\u00E5 v\u00E6re senere enn aktiveringsdato!"},

		{ "error.category.title",									"Feil i kategori" },
		{ "error.category.message",									"Studio klarte ikke \u00E5 bygge opp kategoritreet!<br>" +
																	"Skyldes sannsynligvis en konfigurasjonsfeil p\u00E5 serveren." },
		{"error.category.message.multivalue",						"Du kan bare legge til \u00E9n kategori!"},
		{ "error.category.message.provide-section",					"Du m\u00E5 spesifisere hvilke seksjoner du vil s\u00F8ke i!" },
		{ "error.frontpage.homepage.title",							"Feil ved sletting" },
		{ "error.frontpage.homepage.message",						"Seksjonen etter den du pr\u00F8ver \u00E5 fjerne kan ikke v\u00E6re hjemmeseksjon!" +
																	"<br>Operasjonen avbrytes." },
	
		{ "warning.reset_shortkeys.title",							"Advarsel: Hurtigtaster tilbakestilles"},
		{ "warning.reset_shortkeys.message",						"Dette vil tilbakestille alle hurtigtastene dine!" +
																	"<br>Vil du fortsette?" },
		
		{ "illegalOperation_lock.title",							"Feil ved l\u00E5sing av objekt" },
		{ "illegalOperation_lock.msg", 								"En feil oppstod ved l\u00E5sing av objektet"},
		
		{ "illegalOperation_unlock.title",							"Feil ved oppl\u00E5sing av objekt" },
		{ "illegalOperation_unlock.msg", 							"En feil oppstod ved fors\u00F8k p\u00E5 \u00E5 l\u00E5se opp objektet"},
		{ "dummysection.name",										"Ukjent seksjon"},
		{ "dialog.button.yes",										"Ja"},
		{ "dialog.button.ok",										"OK"},
		{ "dialog.button.no",										"Nei"},
		{ "dialog.button.cancel",									"Avbryt"},
		{ "dialog.button.yes.mnemonic",								"J"},
		{ "dialog.button.ok.mnemonic",								"O"},
		{ "dialog.button.no.mnemonic",								"N"},
		{ "dialog.button.cancel.mnemonic",							"A"},
		{ "numbereditor.max.value",									"Maks-verdi: "},
		{ "numbereditor.min.value",									"Min-verdi: "},
		{ "numbereditor.invalid.value",								"Ugyldig verdi! "},
		{ "email.validation.title",									"Validering feilet"},
		{ "email.validation.message",								"E-postadressen du har oppgitt er ugyldig!"},
		{ "error.objectlimit.title",								"Advarsel: Lite minne" },
		{ "error.objectlimit.message",								"Du m\u00E5 lukke noen elementer f\u00F8r du kan \u00E5pne nye!" },
		{ "warning.objectlimit.title",								"Advarsel: Lite minne" },
		{ "warning.objectlimit.message",							"Content Studio har lite tilgjengelig minne!<br>Det anbefales at du lukker noen elementer!" }, 
		{ "wordtemplates.success.title",							"Word-maler generert" },
		{ "wordtemplates.success.message",							"Nye Word-maler er generert!<br>Plassering: " }, 
		{ "error.addlink.title",									"Feil ved oppretting av lenke"},
		{ "error.addlink.tolong.message",							"Lenken du pr\u00F8ver \u00E5 legge inn er for lang."},
		{ "error.addlink.unknown.message",							"En feil oppstod ved lagring av lenken."},
		{ "error.iptcmissing.title", 								"En feil oppstod ved lagring"},
		{ "error.iptcmissing.message",								"Feltene \"beskrivelse\" og \"fotograf\" er obligatoriske."},
		{ "error.sectiondiff.title",								"Seksjonen er ikke synkronisert"},
		{ "error.sectiondiff.message",					    		"Operasjonen feilet fordi seksjonen ikke " +
																	"var synkronisert med serveren. " +
																	"<br>Vennligst pr\u00F8v igjen!"}
	};
	

	/**
	 * Constructor which puts the contents into the bundle.
	 **/
	public ErrorBundle_no_NO()
	{	super("ErrorBundle");  
		put(contents);
	}
}
