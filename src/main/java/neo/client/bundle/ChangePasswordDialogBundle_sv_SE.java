/*
 * Swedish text for the password change dialog. Each row becomes one entry in the lookup map.
 */
package neo.client.bundle;

public class ChangePasswordDialogBundle_sv_SE extends ECSResourceBundle
{
	public ChangePasswordDialogBundle_sv_SE()
	{
		super("ChangePasswordDialogBundle");
		this.put(contents);
	}

	/**
	 * Ä and ö are written literally, so these values depend on the compiler reading the file in
	 * its saved encoding.
	 */
	final Object[][] contents =
	{
		{"ok"                , "OK"},
		{"cancel"            , "Avbryt"},
		{"dialogtitle"       , "Ändra lösenord"},
		{"oldPassword.text"  , "Gammalt lösenord:"},
		{"newPassword.text"  , "Nytt lösenord:"},
		{"confirmPassword.text", "Bekräfta lösenord:"}
	};
}
