/*
 * Danish person-search labels. The class extends the Danish archive bundle and passes the base
 * name PersonSearchBundle to it before loading its six rows.
 */
package neo.client.bundle;

public class PersonSearchBundle_da_DK extends AbstractArchiveBundle_da_DK {

	public PersonSearchBundle_da_DK() {
		super("PersonSearchBundle");
		put(contents);
	}

	final Object[][] contents =
	  {{"title", "Person"},
	  {"searchButton", "Søg"},
          {"searchwordLabel", "Søgeord:"},
	  {"idlabel", "Id:"},
          {"DateInput.changed", "Sidst ændret:"},
          {"publications.label", "Publiceret:"}
	  };

}
