/*
 * Swedish texts for the media editor, kept as a two-column table of lookup keys and display
 * strings. The table covers the header line, the field labels, the buttons, the delete
 * confirmation, the save error dialog and the virtual clip label. The constructor hands the whole
 * table to the inherited put once, when an instance is built.
 */
package neo.client.bundle;

public class MediaEditorBundle_sv_SE extends ECSResourceBundle {
    /**
     * Java runs these steps in a fixed order: the superclass constructor, then this class's field
     * initializers (which fill contents), then the rest of this body.
     */
    public MediaEditorBundle_sv_SE() {
        // The name passed up is this class's name without its _sv_SE suffix, which ties the
        // Swedish rows to the MediaEditorBundle name.
        super("MediaEditorBundle");
        // put sees a filled table here because the field initializers have already run; a call
        // made from inside the superclass constructor would still find contents null.
        put(contents);
    }

    /**
     * Each row is {key, value}. Leading and trailing spaces are part of the value, as in " kB" and
     * "ID: ". The literal __ in delete.warning.used stays in the text unless a caller replaces it.
     */
    final Object[][] contents = {
        {"header.kb", " kB"}, 
        {"header.id", "ID: "}, 
        {"header.type", "typ: "}, 
        {"header.source", "Källa: "}, 
        {"header.sourceid", "Källa ID: "}, 
        {"fields.header", "Medieinformation"}, 
        {"fields.catalog", "Katalog:"}, 
        {"fields.name", "Namn:"}, 
        {"fields.description", "Beskrivning:"}, 
        {"fields.location", "Plats:"}, 
        {"fields.copyright", "Copyright:"}, 
        {"fields.alttext", "Alt-text:"}, 
        {"fields.author", "Författare:"}, 
        {"fields.startOffset", "Starta:"}, 
        {"fields.stopOffset", "Sluta:"}, 
        {"fields.height", "Höjd:"}, 
        {"fields.width", "Bredd:"}, 
        {"fields.published", "Publicerad:"}, 
        {"fields.upload.path", "Ladda upp media:"}, 
        {"button.save", "Spara"}, 
        {"button.create", "Skapa"}, 
        {"button.delete", "Radera"}, 
        {"button.virtualclip", "Skapa virtuellt klipp"}, 
        {"button.upload.new", "Byt mediafil ..."}, 
        {"save.media.as", "Spara media som ..."}, 
        {"shortkey.window.title", "Redigera media"}, 
        {"filemenu.newmedia", "Medieobjekt"}, 
        {"newmedia.tooltip", "Nytt medieobjekt"}, 
        {"relation.label", "Används i:"}, 
        {"delete.confirm.title", "Bekräfta radera"}, 
        {"delete.confirm.text", "Är du säker på att du vill radera objektet?"}, 
        {"delete.confirm.ok", "Radera"}, 
        {"delete.confirm.cancel", "Avbryt"}, 
        {"delete.warning.used", "Medieobjektet används i __ artiklar."}, 
        {"releaseLock", "Lås upp"}, 
        {"preview.text", "Granska"}, 
        {"menu.newMedia", "Nytt medieobjekt"}, 
        {"menu.title", "Media"}, 
        {"error.save.default.title", "Fel vid spara media"}, 
        {"error.save.button.ok", "OK"}, 
        {"error.save.message", "Namn måste fyllas i"}, 
        {"virtualclip.label", "Virtuella klipp:"}
    };
}
