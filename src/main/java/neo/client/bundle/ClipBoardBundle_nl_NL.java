/*
 * Dutch clipboard descriptions and tooltip. Rows are copied into the lookup map at construction.
 */
package neo.client.bundle;

public class ClipBoardBundle_nl_NL extends ECSResourceBundle
{
	/**
	 * There is no base name argument, so baseName comes from the class name including its _nl_NL
	 * suffix.
	 */
	public ClipBoardBundle_nl_NL()
	{
		this.put(contents);
	}

	/**
	 * The three keys mirror the English table, and each is required because handleGetObject never
	 * falls back to a parent.
	 */
	final Object[][] contents =
	{
		{"shortkey.deleteAll.description", "Verwijdert alles uit het kladblok"},
		{"shortkey.openInEditor.description", "Opent het geselecteerde element in een nieuwe editor"},
		{"tooltip.trashbutton", "Klik hier om het kladblok te legen of sleep objecten hierheen om ze te verwijderen"}
	};
}
