/*
 * Danish texts for the person editor, registered under the base name PersonEditorBundle. The
 * constructor then loads rows with the same keys as the default English table.
 */
package neo.client.bundle;

public class PersonEditorBundle_da_DK extends ECSResourceBundle {

	public PersonEditorBundle_da_DK() {
		// The superclass constructor receives the base name first. Only after it returns do the
		// field initializers run and contents reach put.
		super("PersonEditorBundle");
		put(contents);
	}

	final Object[][] contents =
	  {
	        {"info.id", "Id:"},
	        {"info.source", "Kilde:"},
	        {"info.sourceid", "Kilde-id:"},
	        {"info.firstName", "Navn:"},
	        {"info.midleName", "Mellemnavn:"},
	        {"info.surName", "Efternavn:"},
	        {"info.email", "E-mail:"},
	        {"info.userName", "Brugernavn:"},
	        {"info.phone", "Telefon"},
	        {"info.phnoeHome", "Telefon hjemme:"},
	        {"info.phnoeWork", "Telefon arbejde:"},
	        {"info.phoneMobil", "Telefon mobil:"},
	        {"info.nickName", "Kaldenavn:"},
	        {"info.adress", "Adresse:"},
	        {"info.postNumber", "Postnummer:"},
	        {"info.postPlace", "By:"},
	        {"info.birthdate", "F\u00f8dselsdag:"},
	        {"releaseLock", "Fjern skrivebeskyttelse"},
	        {"title.default", "Personeditor"},
	        {"title.newPerson", "Ny person"},
		{"button.save", "Gem"},
		{"button.delete", "Slet"},
		{"work", "(Telefon arbejde)"},
		{"private", "(Telefon hjemme)"},
                {"mobile", "(Telefon mobil)"},
	        {"personinfo", "Personbeskrivelse"},
	        {"contactinfo", "Kontaktinformationer"},
		{"diverseinfo", "Andet"},
                {"profiles", "Profiler"},
                {"relation.label", "Forfatter af:"},
                {"delete.confirm.title", "Bekr\u00e6ft sletning"},
                {"delete.confirm.text", "Vil du slette denne person?"},
                {"delete.confirm.ok", "Slet"},
                {"delete.confirm.cancel", "Annuller"},
                {"menu.newPerson", "Person"},
                {"menu.newProfile", "Ny profil..."},
                {"menu.title", "Person"}

	  };

}
