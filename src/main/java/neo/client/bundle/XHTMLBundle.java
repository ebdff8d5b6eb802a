/*
 * Supplies the English texts of a rich text editor: toolbar tooltips, popup menu entries, an
 * editor error message, and the search and replace, source, table, image, link, external image and
 * list dialogs. The constructor hands the single contents table to the inherited put. The Danish
 * XHTML bundle lists the same keys in the same order, so a key added or renamed here has no Danish
 * text until that table gets the matching row.
 */
package neo.client.bundle;

/**
 * Extends ECSResourceBundle directly and passes it no bundle name, whereas the Danish counterpart
 * passes XHTMLBundle. Neither class inherits the other's table, so both list every key in full.
 */
public class XHTMLBundle extends ECSResourceBundle {

      /**
       * Each call builds a fresh contents array for the new object, because the field is not
       * static, and then registers it; nothing else is done here.
       */
      public XHTMLBundle() {
            // Reached only after the contents field initializer has run, because Java sets
            // instance fields between the implicit super call and the rest of the constructor
            // body, so the array is complete when it is passed.
            put(contents);
      }
      /**
       * Rows are key then text, grouped by dotted prefixes for each editor area. Key strings such
       * as dialog.hight and popup.image.propertied have to be looked up exactly as spelled. The
       * value of searchdialog.replaceall.count starts with a space, so text joined in front of it
       * stays separated, and the bold, italic and underline tooltips carry their keyboard
       * shortcuts inside the text. The value of error.settext.preformwrapped holds <br> tags and
       * link.insert.linktext holds angle brackets as plain characters; whether they render as
       * markup depends on the component that shows them.
       */
      final Object[][] contents = {
            // Menuitems from linkeditorToolBar
            {"menu.tooltip.bold", "Bold (CTRL + B)"},
            {"menu.tooltip.italic", "Italic (CTRL + I)"},
            {"menu.tooltip.underline", "Underline (CTRL + U)"},
            {"menu.tooltip.strikethrough", "Strikethrough"},
            {"menu.tooltip.super", "Superscript"},
            {"menu.tooltip.sub", "Subscript"},
            {"menu.tooltip.table", "Insert table..."},
            {"menu.tooltip.bulletlist", "Insert list"},
            {"menu.tooltip.numberlist", "Insert numbered list"},
            {"menu.tooltip.alignleft", "Align left"},
            {"menu.tooltip.aligncenter", "Align center"},
            {"menu.tooltip.alignright", "Align right"},
            {"menu.tooltip.link", "Insert link..."},
            {"menu.tooltip.search_replace", "Search/replace"},
            {"menu.tooltip.undo", "Undo"},
            {"menu.tooltip.redo", "Redo"},
            {"menu.tooltip.preform", "Insert preform"},
            {"menu.tooltip.external.image", "Insert external image"},
            {"menu.tooltip.charactermap", "Insert symbol"},
            
            //popupmenyer
            {"popup.editsource", "Edit source..."},
            {"popup.delete.table", "Delete table"},
            {"popup.delete.row", "Delete row"},
            {"popup.insertrow.after", "Insert row after"},
            {"popup.insertrow.before", "Insert row before"},
            {"popup.table.properties", "Table properties"},
            {"popup.image.propertied", "Image properties"},
            {"popup.editpreform", "Edit preformatted text..."},
            {"popup.delete.preform", "Delete preformatted element"},
            {"popup.open.word", "Open in Word" },
            {"popup.cut", "Cut"},
            {"popup.paste", "Paste"},
            {"popup.copy", "Copy"},
            {"popup.edit.link", "Edit link"},
            
            // Search and replace dialog
            {"searchdialog.title", "Search and replace"},
            {"searchdialog.replace", "Replace"},
            {"searchdialog.replaceall", "Replace all"},
            {"searchdialog.replaceall.count", " replacement(s) have been made!"},
            {"searchdialog.findtab", "Find"},
            {"searchdialog.search_for", "Find what:"},
            {"searchdialog.find.next", "Find next"},
            {"searchdialog.options", "Options"},
            {"searchdialog.searchup", "Search up"},
            {"searchdialog.searchdown", "Search down"},
            {"searchdialog.wholewords", "Whole words only"},
            {"searchdialog.case", "Case sensitive"},
            {"searchdialog.replacelabel", "Replace with: "},

            // Search and replace messages
            {"searchdialog.warning.text_not_found", "Content Studio has finished searching"},
            {"searchdialog.warning.illegal_character", "The text target contains an illegal character "},
            {"searchdialog.warning.input_missing", "Please enter the target to search"},
            
            // Dialogs
            {"dialog.ok", "Ok"},
            {"dialog.cancel", "Cancel"},
            {"dialog.save", "Save"},
            {"dialog.close", "Close"},
            {"dialog.width", "Width:"},
            {"dialog.hight", "Height:"},
            {"dialog.border", "Border:"},
            {"dialog.insert", "Insert"},
            {"dialog.copy_to_clipboard", "Copy to clipboard"},
            {"dialog.label.unicodecharacters", "Unicode-letters:"},
            {"dialog.label.recentlyused", "Recently used:"},
            {"sourcedialog.title", "XML - sourcecode"},
            
            // XML-errors
            {"sourcedialog.error.title", "XML error"},
            {"sourcedialog.error.message", "The document contains one or more XML errors"},
            {"sourcedialog.error.fix", "Edit source code"},
            {"sourcedialog.error.revert", "Discard changes"},
			
            // table properties
            {"tableprop.title", "Table properties"},
            {"tableprop.tabletab", "Table"},
            {"tableprop.columntab", "Column"},
            {"tableprop.celltab", "Cell"},
            {"tableprop.horizontal.align", "Horizontal alignment:"},
            {"tableprop.vertical.align", "Vertical alignment:"},
            {"tableprop.cellspacing", "Cellspacing:"},
            {"tableprop.cellpadding", "Cellpadding:"},

            // img properties
            {"imagedialog.alttext", "Alt. text"},
            {"imagedialog.title", "Picture properties"},
            {"imagedialog.caption", "Caption"},
            {"imagedialog.alignment", "Horizontal alignment:"},
            {"imagedialog.version", "Version:"},
            
            {"application.name", "Drasatia Content Studio"},
            
            // preformdialog
            {"preformdialog.title", "Preformatted text - source code"},
            
            // linkdialog
            {"linkdialog.title", "Insert link"},
            {"linkdialog.edit.title", "Edit link"},
            {"linkdialog.remove.title", "Remove link"},
            {"linkdialog.message", "Please enter URL link:"},
            {"linkdialog.link.label", "Link:"},
            {"linkdialog.linktext.label", "Link text:"},
            
            {"linkdialog.target.blank.description", "New window"},
            {"linkdialog.target.top.description", "Topmost frame"},
            {"linkdialog.target.parent.description", "Parent frame"},
            {"linkdialog.target.self.description", "Same window and frame"},
            {"linkdialog.target.userdefined.description", "User-defined / none"},

            {"linkdialog.error.title", "Warning"},
            {"linkdialog.error.emptylinktext", "Link text can not be empty!"},
            {"linkdialog.error.invalid.link", "Please enter a valid link!"},
            {"link.insert.linktext", "<insert link text>"},
	    
            // external image
            {"externalimage.dialog.title", "Insert external image:"},
            {"externalimage.dialog.message", "Please insert image-URL:"},
            
            // List
            {"listdialog.title", "Choose list type"},
            {"listdialog.type", "Type:"},
	    
            // errors
            {"error.settext.preformwrapped", "An error occurred in an XHTML-field.<br>The text was wrapped in a preform-tag.<br>Consider editing the field to correct the error "},
      };
}
