/*
 * Danish text for the password change dialog. The six rows go into the map that handleGetObject
 * reads.
 */
package neo.client.bundle;

public class ChangePasswordDialogBundle_da_DK extends ECSResourceBundle
{
	public ChangePasswordDialogBundle_da_DK()
	{
		// Warnings about missing keys will name the shared bundle rather than this suffixed class.
		super("ChangePasswordDialogBundle");
		this.put(contents);
	}

	/**
	 * Every key must appear here, because handleGetObject returns ??key?? instead of null, so the
	 * English parent is never consulted.
	 */
	final Object[][] contents =
	{
		{"ok"                , "Ok"},
		{"cancel"            , "Annuller"},
		{"dialogtitle"       , "Skift adgangskode"},
		{"oldPassword.text"  , "Nuværende adgangskode: "},
		{"newPassword.text"  , "Ny adgangskode: "},
		{"confirmPassword.text", "Bekræft adgangskode: "}
	};
}
