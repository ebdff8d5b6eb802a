/*
 * Swedish person-search labels. The class extends the Swedish archive bundle, passes the base name
 * PersonSearchBundle up, then loads the rows through put.
 */
package neo.client.bundle;

public class PersonSearchBundle_sv_SE extends AbstractArchiveBundle_sv_SE {

	public PersonSearchBundle_sv_SE() {
		super("PersonSearchBundle");
		put(contents);
	}

	final Object[][] contents =
	  {{"title", "Personer"},
	  {"searchButton", "sök"},
          {"searchwordLabel", "Sök:"},
	  {"idlabel", "ID:"},
          {"DateInput.changed", "Ändrad:"},
          {"publications.label", "Publ.:"}
	  };

}
