/*
 * Supplies the Danish texts of the rich text editor, key for key and in the same order as the
 * English XHTMLBundle table, and registers them through the inherited put. Every Danish letter is
 * written as a Unicode escape, so the file compiles the same under any source encoding. The
 * Norwegian and Swedish bundles, by contrast, hold such letters directly.
 */
package neo.client.bundle;

/**
 * Extends ECSResourceBundle, not XHTMLBundle, so Java inheritance brings in none of the English
 * rows; a key missing from this table is simply absent from it.
 */
public class XHTMLBundle_da_DK extends ECSResourceBundle {

      /**
       * Runs in three steps fixed by Java: the super call, then the contents field initializer,
       * then the put call below.
       */
      public XHTMLBundle_da_DK() {
            // Passes XHTMLBundle, the simple name of the English class, to the superclass. The
            // English class itself uses the no-argument constructor, and this call has to stay the
            // first statement.
            super("XHTMLBundle");
            // The table handed over here is complete, because field initializers finished before
            // this line; the same holds for the English class.
            put(contents);
      }
      final Object[][] contents = {
            //Menuitems from linkeditorToolBar
            {"menu.tooltip.bold", "Fed (CTRL + B)"},
            {"menu.tooltip.italic", "Kursiv (CTRL + I)"},
            {"menu.tooltip.underline", "Understreget (CTRL + U)"},
            {"menu.tooltip.strikethrough", "Overstreget"},
            {"menu.tooltip.super", "H\u00e6vet skrift"},
            {"menu.tooltip.sub", "S\u00e6nket skrift"},
            {"menu.tooltip.table", "Inds\u00e6t tabel..."},
            {"menu.tooltip.bulletlist", "Opstilling med punkttegn"},
            {"menu.tooltip.numberlist", "Opstilling med tal eller bogstaver"},
            {"menu.tooltip.alignleft", "Juster til venstre"},
            {"menu.tooltip.aligncenter", "Centreret"},
            {"menu.tooltip.alignright", "Juster til h\u00f8jre"},
            {"menu.tooltip.link", "Inds\u00e6t link..."},
            {"menu.tooltip.search_replace", "S\u00f8g / erstat"},
            {"menu.tooltip.undo", "Fortryd"},
            {"menu.tooltip.redo", "Gentag"},
            {"menu.tooltip.preform", "Inds\u00e6t HTML preformateret tekst"},
            {"menu.tooltip.external.image", "Inds\u00e6t eksternt billede"},
            {"menu.tooltip.charactermap", "Inds\u00e6t symbol"},
            
            //popupmenyer
            {"popup.editsource", "Rediger kilde..."},
            {"popup.delete.table", "Slet tabel"},
            {"popup.delete.row", "Slet r\u00e6kke"},
            {"popup.insertrow.after", "Inds\u00e6t r\u00e6kke efter"},
            {"popup.insertrow.before", "Inds\u00e6t r\u00e6kke f\u00f8r"},
            {"popup.table.properties", "Egenskaber for tabel"},
            {"popup.image.propertied", "Egenskaber for billede"},
            {"popup.editpreform", "Rediger preformateret tekst..."},
            {"popup.delete.preform", "Slet preformateret element"},
            {"popup.open.word", "\u00c5bn i Word" },
           {"popup.cut", "Klip"},
            {"popup.paste", "S\u00e6t ind"},
            {"popup.copy", "Kopier"},
            {"popup.edit.link", "Rediger link"},
            
            // Search and replace dialog
            {"searchdialog.title", "S\u00f8g og erstat"},
            {"searchdialog.replace", "Erstat"},
            {"searchdialog.replaceall", "Erstat alt"},
            {"searchdialog.replaceall.count", " Erstatning(er) udf\u00f8rt!"},
            {"searchdialog.findtab", "S\u00f8g"},
            {"searchdialog.search_for", "S\u00f8g efter:"},
            {"searchdialog.find.next", "Find n\u00e6ste"},
            {"searchdialog.options", "Indstillinger"},
            {"searchdialog.searchup", "S\u00f8g op"},
            {"searchdialog.searchdown", "S\u00f8g ned"},
            {"searchdialog.wholewords", "Kun hele ord"},
            {"searchdialog.case", "Forskel p\u00e5 store og sm\u00e5 bogstaver"},
            {"searchdialog.replacelabel", "Erstat med: "},
            
            // Search and replace messages
            {"searchdialog.warning.text_not_found", "Content Studio er f\u00e6rdig med at s\u00f8ge"},
            {"searchdialog.warning.illegal_character", "Teksten indeholder ulovligt tegn"},
            {"searchdialog.warning.input_missing", "Indtast venligst tekst i s\u00f8gefelt"},

            
            //Dialogs
            {"dialog.ok", "Ok"},
            {"dialog.cancel", "Annuller"},
            {"dialog.save", "Gem"},
            {"dialog.close", "Luk"},
            {"dialog.width", "Bredde:"},
            {"dialog.hight", "H\u00f8jde:"},
            {"dialog.border", "Ramme:"},
            {"dialog.insert", "Inds\u00e6t"},
            {"dialog.copy_to_clipboard", "Kopier til udklipsholder"},
            {"dialog.label.unicodecharacters", "Unicode-bogstaver:"},
            {"dialog.label.recentlyused", "Sidst brugt:"},
            {"sourcedialog.title", "XML-kildekode"},

//XML-errors
            {"sourcedialog.error.title", "XML-fejl"},
            {"sourcedialog.error.message", "Dokumentet indeholder en eller flere XML-fejl"},
            {"sourcedialog.error.fix", "Rediger kildekode"},
            {"sourcedialog.error.revert", "Annuller \u00e6ndringer"},

//Table properties
            {"tableprop.title", "Egenskaber for tabel"},
            {"tableprop.tabletab", "Tabel"},
            {"tableprop.columntab", "Kolonne"},
            {"tableprop.celltab", "Celle"},
            {"tableprop.horizontal.align", "Juster vandret:"},
            {"tableprop.vertical.align", "Juster lodret:"},
            {"tableprop.cellspacing", "Cellest\u00f8rrelse:"},
            {"tableprop.cellpadding", "Celleramme:"},

//img properties
            {"imagedialog.alttext", "Alternativ tekst"},
            {"imagedialog.title", "Egenskaber for billede"},
            {"imagedialog.caption", "Billedtekst"},
            {"imagedialog.alignment", "Juster vandret:"},
            {"imagedialog.version", "Version:"},
            
            {"application.name", "Drasatia Content Studio"},
            
            // preformdialog
            {"preformdialog.title", "Preformateret tekst - kildekode"},
            
            // linkdialog
            {"linkdialog.title", "Inds\u00e6t link"},
            {"linkdialog.edit.title", "Rediger link"},
            {"linkdialog.remove.title", "Fjern link"},
            {"linkdialog.message", "Indtast link-URL:"},
            {"linkdialog.link.label", "Link:"},
            {"linkdialog.linktext.label", "Linktekst:"},
            
            {"linkdialog.target.blank.description", "Nyt vindue"},
            {"linkdialog.target.top.description", "\u00d8verste ramme"},
            {"linkdialog.target.parent.description", "Original ramme"},
            {"linkdialog.target.self.description", "Samme vindue og ramme"},
            {"linkdialog.target.userdefined.description", "Brugerdefineret / ingen"},
            
            {"linkdialog.error.title", "Advarsel"},
            {"linkdialog.error.emptylinktext", "Linktekst skal udfyldes!"},
            {"linkdialog.error.invalid.link", "Indtast gyldigt link!"},
            
            {"link.insert.linktext", "<Inds\u00e6t linktekst>"},

            // external image
            {"externalimage.dialog.title", "Inds\u00e6t eksternt billede:"},
            {"externalimage.dialog.message", "Indtase billedets URL:" },

            // List
            {"listdialog.title", "V\u00e6lg type"},
            {"listdialog.type", "Type:"},
            
            // errors
            {"error.settext.preformwrapped", "En fejl opstod i XHTML-feltet.<br>Teksten var omsluttet af preformateret kode.<br>Overvej at redigere feltet for at rette fejlen."},
            

      };
}
