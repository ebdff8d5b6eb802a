/*
 * Supplies the Norwegian labels of the link search view, registered by passing the key/value table
 * to put once the base name LinkSearchBundle has gone to the superclass.
 */
package neo.client.bundle;

public class LinkSearchBundle_no_NO extends AbstractArchiveBundle_no_NO {

	public LinkSearchBundle_no_NO() {
		super("LinkSearchBundle");
		put(contents);
	}

	final Object[][] contents = {
		{ "title", "Lenker" },
		{ "searchButton", "søk" },
		{ "searchwordLabel", "Søkeord:" },
		{ "idlabel", "ID:" },
		{ "DateInput.changed", "Endret:" },
		{ "shortkey.moveCatalogs.description","Legger til kataloger i søk"},
		{ "catalog.label", "Katalog:" },
		{ "live.label", "Gyldig:" },
		{ "dead.label", "Ugyldig:" },
	};
}
