/*
 * Swedish text for the login dialog and its error messages, registered with put in the constructor
 * after the base name LoginBundle goes to the superclass.
 */
package neo.client.bundle;

public class LoginBundle_sv_SE extends ECSResourceBundle {

	public LoginBundle_sv_SE() {
		super("LoginBundle");
		put(contents);
	}

	/**
	 * Same keys as LoginBundle; values keep the <br> breaks and the leading <html> of
	 * error.applydata.message.
	 */
	final Object[][] contents = {
		{ "username", "Användare" },
		{ "password", "Lösenord" },
		{ "server", "Server" },
		{ "ok", "OK" },
		{ "cancel", "Avbryt" },
		{ "frame.login", "Inloggning" },
		{ "error.user", "Fel användarnamn eller lösenord" },
		{ "error.Remote", "Fel uppstod vid kontakt med servern. Kontakta systemansvarig." },
		{ "error.URL", "URL till servern är fel. Kontakta systemansvarig." },
		{ "error.NotBound", "Hittade inte tjänsten på servern. Kontakta systemansvarig-" },
		{ "error.Session", "Fel vid inloggning." },
		{ "error.server.unavailable", "Servern är inte tillgänglig just nu. <br> Var god försök senare! " },
		{ "error.unknown", "Okänt fel. Kontakta systemansvarig." },
		{ "error.buttonText", "OK"},
		{ "error.windowTitle", "Felmeddelande"},
		{ "error.incompatible_version", "Servern kräver att du uppdaterar Content Studio!<br>Programmet avslutas!"},
		{ "error.applydata.title", "Fel vid inloggning"},
		{ "error.applydata.message", "<html>Både användarnamn och lösenord måste fyllas i <br>Var god försök igen!"}
	};
}
