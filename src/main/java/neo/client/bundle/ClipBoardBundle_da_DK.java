/*
 * Danish clipboard descriptions and tooltip, registered in the lookup map under the English keys.
 */
package neo.client.bundle;

public class ClipBoardBundle_da_DK extends ECSResourceBundle {

  public ClipBoardBundle_da_DK() {
    // The shared base name replaces the class-derived one in missing-key warnings.
    super("ClipBoardBundle");
    this.put (contents);
  }

	/**
	 * Å and æ are literal characters, so the values depend on the source encoding used when
	 * compiling.
	 */
	final Object[][] contents =
	{
		{"shortkey.deleteAll.description", "Slet alle elementer i udklipsholder"},
		{"shortkey.openInEditor.description", "Åbn element i ny editor"},
    {"tooltip.trashbutton", "Klik for at fjerne indhold fra udklipsholder / træk elementer hertil for at slette dem"}
	};
}
