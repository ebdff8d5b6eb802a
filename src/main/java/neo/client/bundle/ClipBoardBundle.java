/*
 * English descriptions and a tooltip for clipboard actions. This unsuffixed class serves as the
 * fallback that ResourceBundle.getBundle picks.
 */
package neo.client.bundle;

public class ClipBoardBundle extends ECSResourceBundle {

  public ClipBoardBundle() {
    this.put (contents);
  }

	/**
	 * Three rows. Any other key asked of this bundle returns ??key?? and logs a warning.
	 */
	final Object[][] contents =
	{
		{"shortkey.deleteAll.description", "Deletes all on clipboard"},
		{"shortkey.openInEditor.description", "Opens selected element in new editor"},
    {"tooltip.trashbutton", "Click to delete clipboard / drag and drop objects here to remove them"}
	};
}
