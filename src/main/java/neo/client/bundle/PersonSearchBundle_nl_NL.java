/*
 * Dutch person-search labels. This class extends the plain AbstractArchiveBundle rather than a
 * Dutch subclass, and passes no base name before loading its rows.
 */
package neo.client.bundle;

public class PersonSearchBundle_nl_NL extends AbstractArchiveBundle {

	public PersonSearchBundle_nl_NL() {
		put(contents);
	}

	final Object[][] contents =
	  {{"title", "Personen"},
	  {"searchButton", "Zoeken"},
          {"searchwordLabel", "Zoekterm:"},
	  {"idlabel", "ID:"},
          {"DateInput.changed", "Gewijzigd:"},
          {"publications.label", "Publ.:"}
	  };

}
