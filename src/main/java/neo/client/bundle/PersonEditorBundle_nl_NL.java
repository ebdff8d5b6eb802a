/*
 * Dutch texts for the person editor. The constructor calls put without first passing a base name,
 * so the superclass is built by its no-argument constructor, just as the default English table is.
 */
package neo.client.bundle;

public class PersonEditorBundle_nl_NL extends ECSResourceBundle {

	public PersonEditorBundle_nl_NL() {
		// contents is already set when this runs, because field initializers execute before the
		// constructor body.
		put(contents);
	}

	/**
	 * Keys must stay spelled as in the default table, including phnoeHome and midleName. The
	 * accented letters are literal, so they depend on the source encoding the compiler uses.
	 */
	final Object[][] contents =
	  {
	        {"info.id", "ID:"},
	        {"info.source", "Bron:"},
	        {"info.sourceid", "Bron ID:"},
	        {"info.firstName", "Voornaam:"},
	        {"info.midleName", "Overige voornamen:"},
	        {"info.surName", "Achternaam:"},
	        {"info.email", "Email:"},
	        {"info.userName", "Gebruikersnaam:"},
	        {"info.phone", "Telefoonnummer"},
	        {"info.phnoeHome", "Privé:"},
	        {"info.phnoeWork", "Werk:"},
	        {"info.phoneMobil", "Mobiel:"},
	        {"info.nickName", "Bijnaam:"},
	        {"info.adress", "Adres:"},
	        {"info.postNumber", "Postcode:"},
	        {"info.postPlace", "Plaats:"},
	        {"info.birthdate", "Geboortedatum:"},
	        {"releaseLock", "Blokkering opheffen"},
	        {"title.default", "Persoonseditor"},
	        {"title.newPerson", "Nieuwe persoon"},
		{"button.save", "Opslaan"},
		{"button.delete", "Verwijderen"},
		{"work", "(werk)"},
		{"private", "(privé)"},
                {"mobile", "(mobiel)"},
	        {"personinfo", "Persoonsgegevens"},
	        {"contactinfo", "Contact informatie"},
		{"diverseinfo", "Diverse"},
                {"profiles", "Profielen"},
                {"relation.label", "Auteur van:"},
                {"delete.confirm.title", "Bevestig verwijdering"},
                {"delete.confirm.text", "Weet U zeker dat U deze persoon wilt verwijderen?"},
                {"delete.confirm.ok", "Verwijderen"},
                {"delete.confirm.cancel", "Annuleren"},
                {"menu.newPerson", "Nieuwe persoon"},
                {"menu.newProfile", "Nieuw profiel..."},
                {"menu.title", "Persoon"}

	  };

}
