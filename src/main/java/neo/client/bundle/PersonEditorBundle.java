/*
 * Default English texts for a person editor: field labels, titles, buttons, section headings, the
 * delete confirmation and menu items. They are held as two-element key/value rows that the
 * constructor hands to the inherited put. As in the Dutch variant, no base bundle name is passed
 * to the superclass; the Danish, German, Norwegian and Swedish variants do pass one.
 */
package neo.client.bundle;

public class PersonEditorBundle extends ECSResourceBundle {

	/**
	 * The contents initializer runs after the implicit superclass constructor and before this
	 * body, so put never receives a null table.
	 */
	public PersonEditorBundle() {
		put(contents);
	}

	/**
	 * The locale variants repeat these keys exactly, odd spellings included, such as
	 * info.midleName, info.phnoeHome, info.phnoeWork and info.adress. Renaming one here means the
	 * variants no longer carry the same key. info.phone is the only info label without a trailing
	 * colon.
	 */
	final Object[][] contents =
	  {
	        {"info.id", "ID:"},
	        {"info.source", "Source:"},
	        {"info.sourceid", "Source ID:"},
	        {"info.firstName", "First name:"},
	        {"info.midleName", "Middle name:"},
	        {"info.surName", "Surname:"},
	        {"info.email", "Email:"},
	        {"info.userName", "User name:"},
	        {"info.phone", "Telephone"},
	        {"info.phnoeHome", "Home:"},
	        {"info.phnoeWork", "Work:"},
	        {"info.phoneMobil", "Mobile:"},
	        {"info.nickName", "Nickname:"},
	        {"info.adress", "Address:"},
	        {"info.postNumber", "Zip code:"},
	        {"info.postPlace", "City:"},
	        {"info.birthdate", "Birthdate:"},
	        {"releaseLock", "Release lock"},
	        {"title.default", "Person editor"},
	        {"title.newPerson", "New person"},
		{"button.save", "Save"},
		{"button.delete", "Delete"},
		{"work", "(work)"},
		{"private", "(home)"},
                {"mobile", "(mobile)"},
	        {"personinfo", "Person records"},
	        {"contactinfo", "Contact information"},
		{"diverseinfo", "Miscellaneous"},
                {"profiles", "Profiles"},
                {"relation.label", "Author of:"},
                {"delete.confirm.title", "Confirm delete"},
                {"delete.confirm.text", "Are you sure you want to delete this person?"},
                {"delete.confirm.ok", "Delete"},
                {"delete.confirm.cancel", "Cancel"},
                {"menu.newPerson", "New person"},
                {"menu.newProfile", "New profile..."},
                {"menu.title", "Person"}

	  };

}
