/*
 * German clipboard descriptions and tooltip, stored under the same three keys as the English
 * table.
 */
package neo.client.bundle;

public class ClipBoardBundle_de_DE extends ECSResourceBundle {

  public ClipBoardBundle_de_DE() {
    // Passes the common base name so that logs name the shared bundle.
    super("ClipBoardBundle");
    this.put (contents);
  }

	final Object[][] contents =
	{
    {"shortkey.deleteAll.description", "Löscht alles aus der Zwischenablage"},
		{"shortkey.openInEditor.description", "Öffnet das ausgewählte Element in neuem Editor"},
    {"tooltip.trashbutton", "Klicken Sie hier um die Zwischenablage zu löschen/um die Objekte zu löschen, verschieben Sie die Objekte hier."}
	};
}
