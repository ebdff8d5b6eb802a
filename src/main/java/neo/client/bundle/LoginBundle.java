/*
 * Default English text for the login dialog and its error messages, kept as key/value rows and
 * registered with put from the constructor; the localized LoginBundle variants reuse these keys.
 */
package neo.client.bundle;

public class LoginBundle extends ECSResourceBundle {

	public LoginBundle() {
		// Java assigns contents after the superclass constructor returns and before this body
		// runs, so put receives the initialized table even though the field is declared below.
		put(contents);
	}

	final Object[][] contents = {
		{ "username", "User name" },
		{ "password", "Password" },
		{ "server", "Server" },
		{ "ok", "OK" },
		{ "cancel", "Cancel" },
		{ "frame.login", "Logging in" },
		{ "error.user", "Wrong user name or password" },
		{ "error.Remote","An error occurred  while in connection with the server. Contact system administrator."},
		{ "error.URL", "The server's URL address is incorrect. Contact system administrator." },		
		{ "error.NotBound", "Could not find the service on the server. Contact system administrator." },		
		{ "error.Session", "An error occurred while logging on. " },
		{ "error.server.unavailable", "The server is unavailable at the moment.<br>Please try again later! " },		
		{ "error.unknown", "An unknown error occurred. Contact system administrator." },
		{ "error.buttonText", "Ok"},
		{ "error.windowTitle", "Error message"},
		{ "error.incompatible_version", "Please upgrade Content Studio!<br>Application will terminate!"},
		{ "error.applydata.title", "Login error"},
		{ "error.applydata.message", "<html>Both username and password must be applied<br>Please try again!"}
	};
}
