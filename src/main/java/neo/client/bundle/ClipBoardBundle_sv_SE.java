/*
 * Swedish clipboard descriptions and tooltip. Each row becomes one lookup entry.
 */
package neo.client.bundle;

public class ClipBoardBundle_sv_SE extends ECSResourceBundle {

  public ClipBoardBundle_sv_SE() {
    // Supplies the common base name that missing-key warnings report.
    super("ClipBoardBundle");
    this.put (contents);
  }

	final Object[][] contents =
	{
		{"shortkey.deleteAll.description", "Raderar allt på klippbordet"},
		{"shortkey.openInEditor.description", "Öppnar valt objekt för redigering"},
    {"tooltip.trashbutton", "Klicka för att radera allt på klippbordet / släpp objekt här för att radera"}
	};
}
