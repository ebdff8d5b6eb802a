/*
 * Default English labels for a person search panel, loaded through put into the inherited
 * AbstractArchiveBundle. No base name is passed to the superclass.
 */
package neo.client.bundle;

public class PersonSearchBundle extends AbstractArchiveBundle {

	public PersonSearchBundle() {
		put(contents);
	}

	/**
	 * Six key/value rows. Each locale variant repeats the same six keys.
	 */
	final Object[][] contents =
	  {{"title", "People"},
	  {"searchButton", "search"},
          {"searchwordLabel", "Search:"},
	  {"idlabel", "ID:"},
          {"DateInput.changed", "Changed:"},
          {"publications.label", "Publ.:"}
	  };

}
