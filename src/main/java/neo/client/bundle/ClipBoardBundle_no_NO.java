/*
 * Norwegian clipboard descriptions and tooltip, loaded into the lookup map under the shared keys.
 */
package neo.client.bundle;

public class ClipBoardBundle_no_NO extends ECSResourceBundle {

  public ClipBoardBundle_no_NO() {
    // Sets the shared base name before the rows are added.
    super("ClipBoardBundle");
    this.put (contents);
  }

	/**
	 * Å is written literally, so these strings rely on the compiler using the file's saved
	 * encoding.
	 */
	final Object[][] contents =
	{
		{"shortkey.deleteAll.description", "Sletter alt på utklippstavlen"},
		{"shortkey.openInEditor.description", "Åpner valgt element i et redigeringsvindu"},
    {"tooltip.trashbutton", "Klikk for å slette utklippstavlen / dra og slipp objekter hit for å fjerne dem"}
	};
}
