/*
 * Supplies the default English text for client error and warning dialogs, confirmation prompts,
 * dialog button labels and their keyboard mnemonics, as a table of key/text pairs. The constructor
 * first calls the superclass constructor with no arguments and then hands the whole table to the
 * inherited put method in a single call, so every entry has to sit in the one field initializer.
 * Most keys come in pairs that share a prefix and end in .title and .message, so one dialog finds
 * its caption and its body under a common stem, such as error.timeeditor.title and
 * error.timeeditor.message.
 */
package neo.client.bundle;

/**
 * The class name carries no locale suffix, while ErrorBundle_da_DK in the same package holds
 * Danish text under the same keys in the same order. Renaming, adding or removing a key here
 * therefore needs the same change there, or the two tables stop matching.
 */
public class ErrorBundle extends ECSResourceBundle
{

   /**
    * Each inner array holds exactly two elements: the lookup key at index 0 and its display text
    * at index 1. Values that begin with <html> contain markup such as <br> line breaks. Several
    * values end in a space or in ": ", for example "No object with type ", "Max value: " and
    * "Location: ", so that a type, ID, number or path can be appended straight after them, giving
    * text such as "Max value: 100". Each dialog.button.*.mnemonic value is the first letter of the
    * matching label: Yes gives Y, Ok gives O, No gives N and Cancel gives C.
    */
   final Object[][] contents =
      {
		{"error.window.ok_button_text",             "Ok"},
		{"error.clipboard.alreadyadded.windowtitle", "Error when copying to clipboard"},
		{"error.clipboard.alreadyadded.windowmessage",   "The element is already added to the clipboard!"},
		{"error.personrelation.alreadyadded.windowtitle", "Error when inserting"},
		{"error.personrelation.alreadyadded.windowmessage",   "Person already exists!"},
		{"error.passworddialog.windowtitle", "Error when changing password"},
		{"error.passworddialog.windowmessage",
		    "<html>An error occurred while trying to change password!<br> You may have typed in wrong password <br>"
		    + "or there is a mismatch between new and confirmed password!"},
		{"error.topic.articleonweb.message",   "The article is published and cannot be deleted!<br>If you want do delete it, it must be deleted first from the web desk!"},
		{"error.topic.articleonweb.title",   "Cannot delete article"},
		{"error.moveToTask.title", "Error while moving the object"},
		{"error.moveToTask.message", "It is not possible to move the object here!"},
		{"warning.articleonwebdesk.title", "Warning: Article on web desk" },
		{"warning.articleonwebdesk.message", "This article is already published and on the web desk!." +
				"<br>Do you still want to remove it?" },
		{"error.objectCache.illigalType", "No object with type "},
		{"error.objectCache.illigalID", "No object with ID "},
		{"error.relarticle.added.title", "Error while inserting article"},
		{"error.relarticle.added.message", "The article you are adding is already added to the table!"},
		{"error.word.alreadyopen.title", "Error opening Word"},
		{"error.word.alreadyopen.message" ,
			"<html>The article or field you are trying to edit in Word<br>is already opened for edit! "},
		{"error.fileerror.title" , "File not found"},
		{"error.fileerror.stylesheet.message" ,
			"<html>Error when generating templates for Microsoft Word<br>Could not find the file "
			+ "\"ECSWordStyleSheet.ecs\"."},
		{"error.fileerror.template.message" ,
			"<html>Error when generating templates for Microsoft Word<br>Could not find the directory that contains " 
			+ "the custom MSWord templates.<br>You should check the property " 
			+ "\"pathToMSWordTemplates\" in the file \"studio.properties\"."},
		{"error.dndwordimport.message", "The file you are importing is not a valid article!" +
			"<br>Do you want to import it as a multimedia object instead?"}, 
		{"error.dndwordimport.title", "Error during file import"}, 
		{"error.wordintegration.activate.title", "Integration with Word failed"},
		{"error.wordintegration.activate.failed", "Content Studio cannot activate the integration with Word"},
		{"error.wordintegration.missingapplication", "Could not detect a Word installation!"},
		{"error.wordintegration.missingpath", "Failed to locate where Word keeps its templates!"},
		{"error.wordintegration.wrongversion", "Wrong version of Word. Only version Microsoft Word 9.0 is supported."},
		{"error.access.save.title", "An error occurred during save"},
		{"error.access.save.message", "You have insufficient rights to save this element!"},
		{"error.save.catalog.deleted.message", "The catalog you want to store this element in does not exist."+
			"<br>It was probably deleted after you logged on to the system."},
		{"error.unknown.save.message", "An unknown error occurred during saving of this object."},
		{"error.save.surname.message", "Unable to save new person. A surname is required."},
		{"error.access.saveaspublished.title", "Insufficient rights"},
		{"error.access.saveaspublished.message", "You have insufficient rights to save any of the selected items as published!"},
		{"error.updatearticle.failed.message", "Server was unable to update article!"},
		{"error.unlockarticle.failed.message", "Server was unable to unlock article, but it was saved as published!"},
		{"error.unlockwarning.title" , "Warning: unlocking object"},
		{"error.unlockwarning.message" , "Other users editing this object will lose their changes!" +
			"<br>Do you still want to unlock it?"},
		{"error.timeeditor.title" , "Date error"},
		{"error.timeeditor.message" , "Expire date must be later than activate date!"},
		{"error.category.title" , "Category error"},
		{"error.category.message" , "Failed to build the category tree!<br>Probably a configuration error on server."},
		{"error.category.message.multivalue" , "You are only allowed to add one category!"},
		{"error.category.message.provide-section" , "You must specify the sections to search within!"},
		{"error.frontpage.homepage.title" , "Error while removing section"},
		{"error.frontpage.homepage.message" , "The following section in the list is not a valid home section!"
			+"<br>The operation is cancelled."},
		{"warning.reset_shortkeys.title", "Warning: Reset shortcut keys"},
		{"warning.reset_shortkeys.message", "This operation will reset all your shortcut keys!<br>Do you want to continue?"},
		{"illegalOperation_lock.title", "Error while locking object"},
		{"illegalOperation_lock.msg", "Could not perform lock request"},
		{"illegalOperation_unlock.title", "Error while unlocking object"},
		{"illegalOperation_unlock.msg", "Could not perform unlock request"},
		{"dummysection.name", "Unknown section"}, 
		{"dialog.button.yes", "Yes"}, 
		{"dialog.button.ok", "Ok"}, 
		{"dialog.button.no", "No"}, 
		{"dialog.button.cancel", "Cancel"}, 
		{"dialog.button.yes.mnemonic", "Y"}, 
		{"dialog.button.ok.mnemonic", "O"}, 
		{"dialog.button.no.mnemonic", "N"}, 
		{"dialog.button.cancel.mnemonic", "C"}, 
		{"numbereditor.max.value", "Max value: "},
		{"numbereditor.min.value", "Min value: "},
		{"numbereditor.invalid.value", "Invalid value! "},
		{"email.validation.title", "Validation failed"},
		{"email.validation.message", "The email address you provided is not valid!"},
		{"error.objectlimit.title","Warning: Running out of memory"},
		{"error.objectlimit.message", "You must close some elements to be able to open any new items!"},
		{"warning.objectlimit.title","Warning: Running out of memory"},
		{"warning.objectlimit.message", "Content Studio is running out of memory!<br>It is recommended that you close some " +
			"items!"},
		{"wordtemplates.success.title", "Word templates generated"},
		{"wordtemplates.success.message", "New Word templates were successfully generated!<br>Location: "},
		{"error.addlink.title", "Error while creating link"},
		{"error.addlink.tolong.message", "The link is too long."},
		{"error.addlink.unknown.message", "An error occurred while creating link."},
		{"error.iptcmissing.title", "Error while saving image"},
		{"error.iptcmissing.message", "Fields \"description\" and \"photographer\" are required."}, 
		{"error.sectiondiff.title", "Section out of sync"},
        {"error.sectiondiff.message", "The section was not in sync when performing this operation. <br>Please try again!"}
      };

    /**
     * The table is loaded once per instance, during construction, so the entries are in place as
     * soon as the constructor returns.
     */
    public ErrorBundle() {
      // Passes no bundle name. The Danish subclass passes "ErrorBundle" instead, and what either
      // form does is decided inside ECSResourceBundle.
      super();
      // Java runs instance field initializers after super() returns, so contents is already
      // populated by this point. Code in the superclass constructor runs earlier and would see the
      // field as null, which is why the table is passed here rather than being read by the
      // superclass.
      put(contents);
    }

}
