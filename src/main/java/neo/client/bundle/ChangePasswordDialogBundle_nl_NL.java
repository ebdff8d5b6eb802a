/*
 * Dutch text for the password change dialog. The same six keys are registered in the lookup map.
 */
package neo.client.bundle;

public class ChangePasswordDialogBundle_nl_NL extends ECSResourceBundle
{
	/**
	 * Without a super call, baseName becomes the simple class name with its locale suffix, and
	 * that is what missing-key warnings will show.
	 */
	public ChangePasswordDialogBundle_nl_NL()
	{
		this.put(contents);
	}

	final Object[][] contents =
	{
		{"ok"                , "OK"},
		{"cancel"            , "Annuleren"},
		{"dialogtitle"       , "Wijzig wachtwoord"},
		{"oldPassword.text"  , "Oud wachtwoord: "},
		{"newPassword.text"  , "Nieuw wachtwoord: "},
		{"confirmPassword.text", "Bevestig nieuwe wachtwoord: "}
	};
}
