/*
 * German text for the password change dialog. The rows are copied into the lookup map once the
 * base name is set.
 */
package neo.client.bundle;

public class ChangePasswordDialogBundle_de_DE extends ECSResourceBundle
{
	public ChangePasswordDialogBundle_de_DE()
	{
		// Sets baseName so that missing-key warnings report the shared name.
		super("ChangePasswordDialogBundle");
		this.put(contents);
	}

	final Object[][] contents =
	{
		{"ok"                	, "OK"},
		{"cancel"            	, "Abbrechen"},
		{"dialogtitle"       	, "\u00c4ndern Sie das Kennwort"},
		{"oldPassword.text"  	, "Altes Kennwort: "},
		{"newPassword.text"  	, "Neues Kennwort: "},
		{"confirmPassword.text", "Best\u00e4tigen Sie das neue Kennwort: "}
	};
}
