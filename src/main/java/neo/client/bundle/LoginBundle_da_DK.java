/*
 * Danish text for the login dialog and its error messages; the constructor names LoginBundle as
 * the base to the superclass and then registers the rows through put.
 */
package neo.client.bundle;

/**
 *
 * <p> Title: LoginBundle_da_DK </p>
 * <p> Description: Bundle file for danish translation</p>
 */
public class LoginBundle_da_DK extends ECSResourceBundle {

	public LoginBundle_da_DK() {
		// The name given here is the class name of the English default bundle in this package.
		super("LoginBundle");
		put(contents);
	}

	/**
	 * Each key repeats one in LoginBundle spelled exactly, including the mixed-case error.Remote,
	 * error.URL and error.NotBound, so a key changed here no longer matches the default.
	 */
	final Object[][] contents = {
		{ "username", "Brugernavn" },
		{ "password", "Adgangskode" },
		{ "server", "Server" },
		{ "ok", "Ok" },
		{ "cancel", "Annuller" },		
		{ "frame.login", "Logger på" },
		{ "error.user", "Forkert brugernavn eller adgangskode" },
		{ "error.Remote", "Der opstod en fejl under oprettelse af kontakt til server. Kontakt venligst systemadministrator."},
		{ "error.URL", "Serverens URL er forkert. Kontakt venligst systemadministrator." },
		{ "error.NotBound", "Kan ikke finde service på server. Kontakt venligst systemadministrator." },
		{ "error.Session", "Der opstod en fejl under førsøg på at logge på. " },
		{ "error.server.unavailable", "Serveren er ikke tilgængelig.<br>Prøv venligst igen senere! " },
		{ "error.unknown", "En ukendt fejl opstod. Kontakt venligst systemadministrator." },
		{ "error.buttonText", "Ok"},
		{ "error.windowTitle", "Fejlmeddelelse"},
		{ "error.incompatible_version", "Opgrader din version af Drasatia Content Studio for at komme i kontakt med server!<br>Programmet lukker!"},
		{ "error.applydata.title", "Fejlmeddelelse"},
		{ "error.applydata.message", "<html>Både brugernavn og adgangskode skal indtastes.<br>Prøv venligst igen!"}	
	};
}
