/*
 * Supplies the Swedish labels of the link search view; the same keys as the other link search
 * bundles map to Swedish text and are registered through put in the constructor.
 */
package neo.client.bundle;

public class LinkSearchBundle_sv_SE extends AbstractArchiveBundle_sv_SE {

	public LinkSearchBundle_sv_SE() {
		super("LinkSearchBundle");
		put(contents);
	}

	/**
	 * The trailing comma after the last row is legal Java and adds no empty row.
	 */
	final Object[][] contents = {
		{ "title", "Länkar" },
		{ "searchButton", "sök" },
		{ "searchwordLabel", "Sök:" },
		{ "idlabel", "ID:" },
		{ "DateInput.changed", "Ändrad:" },
		{ "shortkey.moveCatalogs.description","Addera katalog till sökning"},
		{ "catalog.label", "Katalog:" },
		{ "live.label", "Fungerande:" },
		{ "dead.label", "Brutna:" },
	};
}
