/*
 * Swedish texts for the person editor, registered under the base name PersonEditorBundle. The
 * constructor then loads rows keyed exactly as in the default English table.
 */
package neo.client.bundle;

public class PersonEditorBundle_sv_SE extends ECSResourceBundle {

	public PersonEditorBundle_sv_SE() {
		// The superclass constructor sees the base name before contents is initialised and passed
		// to put.
		super("PersonEditorBundle");
		put(contents);
	}

	/**
	 * The å, ä and ö letters are literal and rely on the source encoding. menu.newProfile has a
	 * space before its ellipsis, unlike the other locale tables.
	 */
	final Object[][] contents =
	  {
	        {"info.id", "ID:"},
	        {"info.source", "Källa:"},
	        {"info.sourceid", "Källa ID:"},
	        {"info.firstName", "Förnamn:"},
	        {"info.midleName", "Mellannamn:"},
	        {"info.surName", "Efternamn:"},
	        {"info.email", "E-post:"},
	        {"info.userName", "Användarnamn:"},
	        {"info.phone", "Telefon"},
	        {"info.phnoeHome", "Hemma:"},
	        {"info.phnoeWork", "Arbete:"},
	        {"info.phoneMobil", "Mobil:"},
	        {"info.nickName", "Smeknamn:"},
	        {"info.adress", "Adress:"},
	        {"info.postNumber", "Postnummer:"},
	        {"info.postPlace", "Postadress:"},
	        {"info.birthdate", "Födelsedatum:"},
	        {"releaseLock", "Lås upp"},
	        {"title.default", "Redigera person"},
	        {"title.newPerson", "Ny person"},
		{"button.save", "Spara"},
		{"button.delete", "Radera"},
		{"work", "(arbete)"},
		{"private", "(privat)"},
                {"mobile", "(mobil)"},
	        {"personinfo", "Personinformation"},
	        {"contactinfo", "Kontaktinformation"},
		{"diverseinfo", "Diverse"},
                {"profiles", "Profiler"},
                {"relation.label", "Författare till:"},
                {"delete.confirm.title", "Bekräfta radera"},
                {"delete.confirm.text", "Är du säker på att du vill radera personen?"},
                {"delete.confirm.ok", "Radera"},
                {"delete.confirm.cancel", "Avbryt"},
                {"menu.newPerson", "Ny person"},
                {"menu.newProfile", "Ny profil ..."},
                {"menu.title", "Person"}

	  };

}
