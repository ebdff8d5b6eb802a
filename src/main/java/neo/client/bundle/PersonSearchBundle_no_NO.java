/*
 * Norwegian person-search labels. The class extends the Norwegian archive bundle and hands it the
 * base name PersonSearchBundle before loading the six rows.
 */
package neo.client.bundle;

public class PersonSearchBundle_no_NO extends AbstractArchiveBundle_no_NO {

	public PersonSearchBundle_no_NO() {
		super("PersonSearchBundle");
		put(contents);
	}

	final Object[][] contents =
	  {{"title", "Personer"},
	  {"searchButton", "søk"},
          {"searchwordLabel", "Søkeord:"},
	  {"idlabel", "ID:"},
          {"DateInput.changed", "Endret:"},
          {"publications.label", "Publ.:"}
	  };

}
