/*
 * Norwegian texts for the person editor. The constructor passes the base name PersonEditorBundle
 * up, then loads rows with the same keys as the default English table.
 */
package neo.client.bundle;

public class PersonEditorBundle_no_NO extends ECSResourceBundle {

	public PersonEditorBundle_no_NO() {
		// The base name goes up before anything else, since a call to super must be the first
		// statement in a Java constructor.
		super("PersonEditorBundle");
		put(contents);
	}

	/**
	 * The three phone sub-labels begin in lower case, unlike the other info labels. The å and ø
	 * letters are literal, so the compiler's source encoding must match the file.
	 */
	final Object[][] contents =
	  {
	        {"info.id", "ID:"},
	        {"info.source", "Kilde:"},
	        {"info.sourceid", "Kilde-ID:"},
	        {"info.firstName", "Fornavn:"},
	        {"info.midleName", "Mellomnavn:"},
	        {"info.surName", "Etternavn:"},
	        {"info.email", "E-post:"},
	        {"info.userName", "Brukernavn:"},
	        {"info.phone", "Telefon"},
	        {"info.phnoeHome", "hjemme:"},
	        {"info.phnoeWork", "jobb:"},
	        {"info.phoneMobil", "mobil:"},
	        {"info.nickName", "Kallenavn:"},
	        {"info.adress", "Adresse:"},
	        {"info.postNumber", "Postnummer:"},
	        {"info.postPlace", "Poststed:"},
	        {"info.birthdate", "Fødselsdato:"},
	        {"releaseLock", "Slipp lås"},
	        {"title.default", "Redigeringsvindu for person"},
	        {"title.newPerson", "Ny person"},
		{"button.save", "Lagre"},
		{"button.delete", "Slett"},
		{"work", "(jobb)"},
		{"private", "(privat)"},
                {"mobile", "(mobil)"},
	        {"personinfo", "Personinformasjon"},
	        {"contactinfo", "Kontaktinformasjon"},
		{"diverseinfo", "Diverse"},
                {"profiles", "Profiler"},
                {"relation.label", "Forfatter av:"},
                {"delete.confirm.title", "Bekreft sletting"},
                {"delete.confirm.text", "Er du sikker på at du vil slette dette objektet?"},
                {"delete.confirm.ok", "Slett"},
                {"delete.confirm.cancel", "Avbryt"},
                {"menu.newPerson", "Ny person"},
                {"menu.newProfile", "Ny profil..."},
                {"menu.title", "Person"}

	  };

}
