/*
 * Norwegian text for the login dialog and its error messages; the constructor hands the base name
 * LoginBundle to the superclass and then registers these rows with put.
 */
package neo.client.bundle;

public class LoginBundle_no_NO extends ECSResourceBundle {

	public LoginBundle_no_NO() {
		super("LoginBundle");
		put(contents);
	}

	/**
	 * The keys match those of LoginBundle one for one, so every default message has a Norwegian
	 * counterpart in this table.
	 */
	final Object[][] contents = {
		{ "username", "Brukernavn" },
		{ "password", "Passord" },
		{ "server", "Server" },
		{ "ok", "OK" },
		{ "cancel", "Avbryt" },
		{ "frame.login", "Innlogging" },
		{ "error.user", "Feil brukernavn eller passord" },
		{ "error.Remote", "En feil oppstod under kontakt med server. Kontakt systemansvarlig"},
		{ "error.URL", "URL til server er feil. Kontakt systemansvarlig" },
		{ "error.NotBound", "Fant ikke tjeneste på server. Kontakt systemansvarlig" },
		{ "error.Session", "En feil oppstod under pålogging. " },
		{ "error.server.unavailable", "Serveren er ikke tilgjengelig for øyeblikket.<br>Vennligst prøv igjen om litt! " },
		{ "error.unknown", "En ukjent feil oppstod. Kontakt systemansvarlig" },
		{ "error.buttonText", "OK"},
		{ "error.windowTitle", "Feilmelding"},
		{ "error.incompatible_version", "Serveren krever at du oppgraderer Content Studio!<br>Programmet avsluttes!"},
		{ "error.applydata.title", "Feil ved pålogging"},
		{ "error.applydata.message", "<html>Både brukernavn og passord må fylles inn!<br>Vennligst prøv igjen!"}	
	};
}
