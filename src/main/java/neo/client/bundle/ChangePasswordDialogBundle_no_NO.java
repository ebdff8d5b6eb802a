/*
 * Norwegian text for the password change dialog. It is loaded into the lookup map by the
 * constructor below.
 */
package neo.client.bundle;

public class ChangePasswordDialogBundle_no_NO extends ECSResourceBundle
{
	public ChangePasswordDialogBundle_no_NO()
	{
		super("ChangePasswordDialogBundle");
		// Copies every row into the map, and put overwrites on a repeated key, so the last row
		// with a given key wins.
		this.put(contents);
	}

	final Object[][] contents =
	{
		{"ok"                , "OK"},
		{"cancel"            , "Avbryt"},
		{"dialogtitle"       , "Endre passord"},
		{"oldPassword.text"  , "Gammelt passord: "},
		{"newPassword.text"  , "Nytt passord: "},
		{"confirmPassword.text", "Bekreft nytt passord: "}
	};
}
