/*
 * German text for the login dialog and its error messages, registered with put after the base name
 * LoginBundle is passed to the superclass constructor.
 */
package neo.client.bundle;

public class LoginBundle_de_DE extends ECSResourceBundle {

	public LoginBundle_de_DE() {
		super("LoginBundle");
		put(contents);
	}

	/**
	 * Values such as error.server.unavailable and error.incompatible_version carry a <br> line
	 * break and error.applydata.message starts with <html>, matching the markup in LoginBundle;
	 * translations keep that markup in place.
	 */
	final Object[][] contents = {
		{ "username", "Benutzername" },
		{ "password", "Kennwort" },
		{ "server", "Server" },
		{ "ok", "OK" },
		{ "cancel", "Abbrechen" },
		{ "frame.login", "Login" },
		{ "error.user", "Falscher Benutzername oder falsches Kennwort" },
		{ "error.Remote", "Während der Serveranmeldung ist ein Fehler aufgetreten. Bitte wenden Sie sich an den Systemadministrator."},
		{ "error.URL", "Die Server-URL ist falsch. Bitte wenden Sie sich an den Systemadministrator." },
		{ "error.NotBound", "Konnte den Dienst auf dem Server nicht finden. Bitte wenden Sie sich an den Systemadministrator." },
		{ "error.Session", "Fehler während der Anmeldung. " },
		{ "error.server.unavailable", "Der Server ist nicht verfügbar.<br>Versuchen Sie es später! " },
		{ "error.unknown", "Unbekannter Fehler. Bitte wenden Sie sich an den Systemadministrator." },
		{ "error.buttonText", "OK"},	
		{ "error.windowTitle", "Fehlermeldung"},
		{ "error.incompatible_version", "Der Server verlangt ein Upgrade von Content Studio!<br>Applikationen werden beendet!"},
		{ "error.applydata.title", "Anmeldungsfehler"},
		{ "error.applydata.message", "<html>Benutzername und Kennwort müssen angelegt werden<br>Bitte versuchen Sie es erneut!"}		
	};
}
