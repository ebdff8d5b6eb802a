/*
 * German person-search labels. The class extends the German archive bundle, passes the base name
 * PersonSearchBundle up, then loads the same six keys.
 */
package neo.client.bundle;

public class PersonSearchBundle_de_DE extends AbstractArchiveBundle_de_DE {

	public PersonSearchBundle_de_DE() {
		super("PersonSearchBundle");
		put(contents);
	}

	final Object[][] contents =
	  {{"title", "Personen"},
	  {"searchButton", "Suchen"},
          {"searchwordLabel", "Suchen:"},
	  {"idlabel", "ID:"},
          {"DateInput.changed", "Geändert:"},
          {"publications.label", "Veröffentlicht:"}
	  };

}
