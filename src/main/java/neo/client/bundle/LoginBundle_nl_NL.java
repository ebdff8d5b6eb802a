/*
 * Dutch text for the login dialog and its error messages; unlike the Danish, German, Norwegian and
 * Swedish login bundles, its constructor passes no base name to super and only calls put.
 */
package neo.client.bundle;

public class LoginBundle_nl_NL extends ECSResourceBundle {

	public LoginBundle_nl_NL() {
		put(contents);
	}

	/**
	 * Trailing spaces inside values, as in error.Session, are part of the text; the <html> prefix
	 * and <br> breaks are kept exactly as in the English default.
	 */
	final Object[][] contents = {
		{ "username", "Gebruikersnaam" },
		{ "password", "Wachtwoord" },
		{ "server", "Server" },
		{ "ok", "OK" },
		{ "cancel", "Annuleren" },
		{ "frame.login", "Bezig met inloggen" },
		{ "error.user", "Ongeldige gebruikersnaam of wachtwoord" },
		{ "error.Remote", "Er is een fout opgetreden tijdens het verbinden met de server. Neem a.u.b. contact op met Uw systeembeheerder."},
		{ "error.URL", "De server URL is ongeldig. Neem a.u.b. contact op met Uw systeembeheerder." },
		{ "error.NotBound", "Kan de service niet vinden op de server. Neem a.u.b. contact op met uw systeembeheerder." },
		{ "error.Session", "Er is een fout opgetreden tijdens het inloggen. " },
		{ "error.server.unavailable", "De server is op dit moment niet beschikbaar. <br>Probeer het a.u.b. later opnieuw! " },
		{ "error.unknown", "Er is een onbekende fout opgetreden. Neem a.u.b. contact op met Uw systeembeheerder." },
		{ "error.buttonText", "OK"},	
		{ "error.windowTitle", "Foutmelding"},
		{ "error.incompatible_version", "U gebruikt een versie van Content Studio welke niet compatibel is met de server versie!<br>De applicatie zal worden afgesloten!"},
		{ "error.applydata.title", "Loginfout"},
		{ "error.applydata.message", "<html>Zowel de gebruikersnaam als het wachtwoord moeten worden ingevuld.<br>Probeer het a.u.b. opnieuw!"}
	};
}
