/*
 * Supplies the German labels of the link search view: the constructor names the base bundle
 * LinkSearchBundle to the superclass, then passes the key/value table to put.
 */
package neo.client.bundle;

public class LinkSearchBundle_de_DE extends AbstractArchiveBundle_de_DE {

	public LinkSearchBundle_de_DE() {
		super("LinkSearchBundle");
		put(contents);
	}

	final Object[][] contents = {
		{ "title", "Links" },
		{ "searchButton", "Suchen" },
		{ "searchwordLabel", "Suchen:" },
		{ "idlabel", "ID:" },
		{ "DateInput.changed", "Geändert:" },
		{ "shortkey.moveCatalogs.description","Fügen Sie die Kataloge hinzu in denen Sie suchen möchten"},
		{ "catalog.label", "Katalog:" },
		{ "live.label", "Lebt:" },
		{ "dead.label", "Tot:" },
	};
	
}
