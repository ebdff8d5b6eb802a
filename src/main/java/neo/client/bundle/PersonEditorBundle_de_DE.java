/*
 * German texts for the person editor. The constructor passes the base name PersonEditorBundle up,
 * then loads key/value rows whose keys match the default English table one for one.
 */
package neo.client.bundle;

public class PersonEditorBundle_de_DE extends ECSResourceBundle {

	public PersonEditorBundle_de_DE() {
		super("PersonEditorBundle");
		put(contents);
	}

	/**
	 * Umlauts and ß appear as literal characters, so the compiler must read this source in an
	 * encoding that holds them, or the labels come out garbled. title.newPerson and menu.newPerson
	 * share one text, and the delete button and the confirm action share another.
	 */
	final Object[][] contents =
	  {
	        {"info.id", "ID:"},
	        {"info.source", "Quelle:"},
	        {"info.sourceid", "Quelle-ID:"},
	        {"info.firstName", "Vorname:"},
	        {"info.midleName", "Mittlerer Name:"},
	        {"info.surName", "Nachname:"},
	        {"info.email", "E-mail:"},
	        {"info.userName", "Benutzername:"},
	        {"info.phone", "Telefon"},
	        {"info.phnoeHome", "Tel. privat:"},
	        {"info.phnoeWork", "Tel. geschäftlich:"},
	        {"info.phoneMobil", "Tel. Mobil:"},
	        {"info.nickName", "Spitzname:"},
	        {"info.adress", "Adresse:"},
	        {"info.postNumber", "Postleitzahl:"},
	        {"info.postPlace", "Stadt:"},
	        {"info.birthdate", "Geburtstag:"},
	        {"releaseLock", "Freigeben"},
	        {"title.default", "Personen Editor"},
	        {"title.newPerson", "Neuer Benutzer"},
		{"button.save", "Speichern"},
		{"button.delete", "Löschen"},
		{"work", "(geschäftlich)"},
		{"private", "(privat)"},
                {"mobile", "(mobil)"},
	        {"personinfo", "Personeninformationen"},
	        {"contactinfo", "Kontaktinformationen"},
		{"diverseinfo", "Sonstiges"},
                {"profiles", "Profile"},
                {"relation.label", "Autor von:"},
                {"delete.confirm.title", "Löschvorgang bestätigen"},
                {"delete.confirm.text", "Sind Sie sicher, dass Sie diese Person löschen möchten?"},
                {"delete.confirm.ok", "Löschen"},
                {"delete.confirm.cancel", "Abbrechen"},
                {"menu.newPerson", "Neuer Benutzer"},
                {"menu.newProfile", "Neues Profil..."},
                {"menu.title", "Person"}

	  };

}
