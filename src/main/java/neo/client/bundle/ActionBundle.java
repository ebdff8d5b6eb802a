/*
 * Supplies the English texts, with no locale suffix, for action dialogs and menus: errors when
 * opening an element, creating an inline link, rejected image uploads, clipboard menu items,
 * deleting the cache, saving articles as published, editing favorites and setting up Word
 * integration. The constructor runs the superclass's no-argument constructor and then passes the
 * key/value table to put. The ActionBundle_xx_XX classes here give translations under the same
 * keys, and most of them pass "ActionBundle" to their superclass.
 */
package neo.client.bundle;

public class ActionBundle extends ECSResourceBundle
{
  public ActionBundle()
  {
    // The contents initializer runs before this line, after the implicit super() call, so put
    // receives the complete table.
    put(contents);
  }

  /**
   * The image.error size, width and height texts carry a "__" marker where the limit belongs, and
   * every translation shown keeps that marker. The mnemonics are letters of their labels, O from
   * Ok and C from Cancel. The texts "ERROR: " and "locked by user: " end in a colon and a space,
   * so whatever is placed after them stays separated. import.file.filter holds "htm" without a
   * dot, and it is identical in every language shown.
   */
  final Object[][] contents =
  {
    { "openEditor.error.title", "Error while opening the element" },
    { "openEditor.error.noElementToOpen", "Did not find any element to open" },
    { "openEditor.error.errorWhenOpening", "Error while opening the element" },       
    { "openEditor.error.layouts_xml", "Could not get section layouts due to a server error.<br>Please contact system administrator!" },
    { "openEditor.error.rights", "You have insufficient privileges to access this element!" },
    { "openEditor.error.connection", "Cannot open this element!<br>Content Studio has lost connection with the server." },
    { "openEditor.error.deleted", "The element you want to access no longer exists.<br>It is probably deleted." },
    { "openEditor.error.buttonText", "Ok" },
    { "inlinelink.okbutton", "Ok" },
    { "inlinelink.cancelbutton", "Cancel" },
    { "inlinelink.dialogtitle", "Create link" },    
    { "inlinelink.label.link", "Link:" },
    { "inlinelink.label.text", "Text:" },    
    { "image.error.size", "The image is too big. Max size is __ kB." },
    { "image.error.width", "The image is too wide. Max width is __ pixels." },
    { "image.error.height", "The image is too high. Max height is __ pixels." },            
    { "image.error.message", "Could not upload the following files:" },
    { "image.error.reason", "Reason" },
    { "image.error.file", "File" },
    { "copy.popupmenu", "Copy" },
    { "paste.popupmenu", "Paste" },
    { "cut.popupmenu", "Cut" },
    { "cachedialog.title", "Delete cache" },
    { "cachedialog.ok", "Ok" },
    { "cachedialog.cancel", "Cancel" },
    { "cachedialog.all", "Delete all" },
    { "cachedialog.olderthan", "Delete everything older than" },
    { "cachedialog.days", "days" },
    { "cachedialog.overmegs", "Delete all over" },
    { "cachedialog.mb", "megabyte" },
    { "button.ok", "Ok" },
    { "button.ok.mnemonic", "O" },
    { "button.cancel", "Cancel" },
    { "button.cancel.mnemonic", "C" },
    { "button.close", "Close" },
    { "savepublishdialog.title", "Save article(s) as published " },
    { "savepublishdialog.error", "ERROR: " },
    { "savepublishdialog.error.article", "Article" },
    { "savepublishdialog.error.locked", "locked by user: " },
    { "savepublishdialog.choose", "Choose:" },
    { "savepublishdialog.completed", "Completed" },
    { "save_with_publishdate_dialog.title", "Save article(s) with publish date" },
    { "favorites.title", "Edit favorites" },
    { "favorites.delete", "Delete" },
    { "favorites.deleteall", "Delete all" },
    { "favorites.deleteall.warning", "All your favorites will be deleted. Do you want to continue?" }, 
    { "favorites.deleteall.warning.title", "Warning" }, 
    { "rightclickmenu.saveAsPublished", "Save as published" },
    { "msword.open", "Open in Word" },
    { "import.file.filter", "htm" },
    { "import.file.filter.description", "htm - files" },
    { "wordintegration.dialog.title" , "Configure integration with Word" },
    { "wordintegration.integrate.label" , "Activate integration with Word" },
    { "wordintegration.templatefolder.label" , "" },
    { "wordintegration.templatefolder.select" , "select folder" },
    { "menu.newarticle", "New article..." },
  };
}
