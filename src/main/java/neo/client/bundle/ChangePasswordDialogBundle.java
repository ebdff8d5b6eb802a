/*
 * English text for a password change dialog. ResourceBundle.getBundle uses this unsuffixed class
 * when no class exists for the default locale.
 */
package neo.client.bundle;

public class ChangePasswordDialogBundle extends ECSResourceBundle
{
	/**
	 * This public no-argument constructor is what ResourceBundle.getBundle uses to instantiate the
	 * class. The base name falls back to the simple class name.
	 */
	public ChangePasswordDialogBundle()
	{
		this.put(contents);
	}

	final Object[][] contents =
	{
		{"ok"                , "OK"},
		{"cancel"            , "Cancel"},
		{"dialogtitle"       , "Change password"},
		{"oldPassword.text"  , "Old password: "},
		{"newPassword.text"  , "New password: "},
		{"confirmPassword.text", "Confirm password: "}
	};
}
