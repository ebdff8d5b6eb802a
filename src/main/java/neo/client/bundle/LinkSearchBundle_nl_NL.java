/*
 * Supplies the Dutch labels of the link search view; unlike the German, Norwegian and Swedish
 * variants, it extends AbstractArchiveBundle and passes no base name to super.
 */
package neo.client.bundle;

public class LinkSearchBundle_nl_NL extends AbstractArchiveBundle {

	public LinkSearchBundle_nl_NL() {
		put(contents);
	}

	final Object[][] contents = {
		{ "title", "Links" },
		{ "searchButton", "Zoeken" },
		{ "searchwordLabel", "Zoekterm:" },
		{ "idlabel", "ID:" },
		{ "DateInput.changed", "Gewijzigd:" },
		{ "shortkey.moveCatalogs.description","Catalogi toevoegen aan zoekopdracht"},
		{ "catalog.label", "Catalogus:" },
		{ "live.label", "Werkend:" },
		{ "dead.label", "Niet werkend:" }
	};
}
