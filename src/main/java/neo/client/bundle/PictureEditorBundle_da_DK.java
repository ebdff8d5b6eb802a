/*
 * Provides the Danish counterpart of the picture editor texts: the same dotted keys as the English
 * class, in the same row order, each paired with a Danish display string. Building an instance
 * first calls the superclass constructor with the English class's simple name, then registers the
 * table through the inherited put method. Because the keys line up row by row with the English and
 * German classes, the files can be compared line against line when a key is added or changed.
 */
package neo.client.bundle;

/**
 * Declares only the table and the constructor. Storing and finding texts is left to
 * ECSResourceBundle. The class name differs from the English one only by the da_DK suffix.
 */
public class PictureEditorBundle_da_DK extends ECSResourceBundle {

    /**
     * Takes no arguments, so each instance registers the same Danish entries.
     */
    public PictureEditorBundle_da_DK() {
        // The literal is exactly the simple name of the English class, "PictureEditorBundle".
        // Renaming that class would leave this string unchanged, because the compiler does not
        // check names written inside strings. Java requires an explicit superclass constructor
        // call to be the first statement, which is why it comes before put.
        super ("PictureEditorBundle");
        // Runs only after the superclass constructor has returned and the contents initializer
        // below has executed. Java places field initialization between those two steps, so the
        // table handed over here is fully built even though it is declared after the constructor.
        put(contents);
    }
    /**
     * An instance field, so each object gets its own array. Final fixes the reference but leaves
     * the rows mutable. The "__" in delete.warning.used is kept in the same place in the sentence
     * as in the English and German tables, and this class never fills it in. Some values, such as
     * image.fit.to.window and the editor.menu soften, contrast, darken, lighten and sharpen
     * entries, have the same wording as the English table.
     */
    final Object[][] contents = {
        {"saveButton.new", "Opret billede"},
        {"saveButton.save", "Gem billede"},
        {"newVersionButton", "Ny version"},
        {"deleteButton.text", "Slet"},
        {"editVersions", "Rediger versioner"},
        {"deleteVersion", "Slet version"},
        {"editImage", "Rediger billede"},
        {"generateVersions","Opret versioner"},
        {"save.image.as","Gem billede som..."},
        {"save.default.image.as","Gem standardbillede som..."},
        {"image.fit.to.window", "Adjust to window"},
        {"image.view.original.size", "Show original size"},
        {"filemenu.newpicture", "Billede"},
        {"IPTC.label", "IPTC-felter"},
        {"fields.label", "Felter"},
        {"info.relations", "Brugt i:"},
        {"info.catalog", "Katalog:"},
        {"info.name", "Navn:"},
        {"info.description", "Beskrivelse:"},
        {"info.altText", "Alternativ tekst:"},
        {"info.copyright", "Copyright:"},
        {"info.published", "Publiceret:"},
        {"version.header", "Egenskaber for version"},
        {"versionAttribute.filesize", "Filstørrelse:"},
        {"versionAttribute.mimetype", "Type:"},
        {"versionAttribute.url", "URL:"},
        {"versionAttribute.height", "Højde:"},
        {"versionAttribute.width", "Bredde:"},
        {"versionAttribute.versiontype", "Version:"},
        {"iptc.photographer", "Fotograf:"},
        {"iptc.author", "Forfatter:"},
        {"iptc.category", "Kategori:"},
        {"iptc.supplementalCategory", "Supplerende kategori:"},
        {"iptc.city", "By:"},
        {"iptc.provinceState", "Provins / Stat:"},
        {"iptc.countryCode", "Landekode:"},
        {"iptc.country", "Land:"},
        {"iptc.location", "Sted:"},
        {"iptc.credit", "Kildeangivelse:"},
        {"iptc.localCaption", "Billedtekst:"},
        {"info.id", "Id:"},
        {"info.source", "Kilde:"},
        {"info.sourceid", "Kilde-id:"},
        {"info.title", "Billedinformation"},
        {"tooltip.text", "Rediger billeder"},
        {"title.default", "Nyt billede"},
        {"shortkey.window.title", "Billededitor"},
        {"shortkey.save.description", "Gem billede"},
        {"delete.confirm.title", "Bekræft sletning"},
        {"delete.confirm.text", "Vil du slette billede?"},
        {"delete.confirm.ok", "Slet"},
        {"delete.confirm.cancel", "Annuller"},
        {"delete.warning.used", "Dette billede bliver brugt i __ artikler."},
        {"releaseLock", "Fjern skrivebeskyttelse"},
        {"menu.newPicture","Nyt billede"},
        {"menu.title","Billede"},
        {"error.save.default.title", "Der opstod en fejl under forsøg på at gemme"},
        {"error.save.button.ok", "Ok"},
        {"error.save.message", "Indtast navn"},
        {"version.delete.error.isdefault.title", "Fejlmeddelelse"},
        {"version.delete.error.isdefault.message", "Kan ikke slette standardversion"},
        {"version.delete.error.isdefault.button", "Ok"},
        {"version.delete.error.title", "Fejl"},
        {"version.delete.error.message","Kan ikke slette billedeversion"},
        {"version.delete.error.button","Ok"},
        {"image.delete.error.title", "Fejlmeddelelse"},
        {"image.delete.error.message", "Kan ikke slette billede. Det er muligvis relateret til en artikel!"},
        {"versionChanger.title", "Rediger versiontyper"},
        {"versionChanger.header", "Rediger versiontyper"},
        {"versionChanger.current","Nuværende"},
        {"versionChanger.changeTo","Skift til"},
        {"versionChanger.ok", "Ok"},
        {"versionChanger.cancel", "Annuller"},
        {"versionChanger.error.title", "Fejlmeddelelse"},
        {"versionChanger.error.message", "Samme type er valgt mere end en gang"},
        {"versionChanger.error.ok", "Ok"},
        {"version.show.error", "Content Studio kan ikke hente billede. Der er ikke nok memory."},
        {"editor.title", "Rediger billede"},
        {"editor.menu.select.title", "Udvælgelse"},
        {"editor.menu.select.clearAll", "Nulstil"},
        {"editor.menu.select.all", "Vælg alle"},
        {"editor.menu.select.move", "Flyt gruppe"},
        {"editor.menu.image.title", "Billede"},
        {"editor.menu.create.title", "Opret"},
        {"editor.menu.create.version", "Opret ny version"},
        {"editor.menu.create.image", "Opret nyt billede"},
        {"editor.menu.resize", "Billedstørrelse"},
        {"editor.menu.resizeSelection", "Gruppestørrelse"},
        {"editor.menu.update", "Opdater version"},
        {"editor.menu.edit.title", "Rediger"},
        {"editor.menu.rotate", "Roter"},
        {"editor.menu.rotate.left", "Roter til venstre"},
        {"editor.menu.rotate.right", "Roter til højre"},
        {"editor.error.title", "Fejlmeddelelse"},
        {"editor.error.button", "Ok"},
        {"editor.error.create.version", "Der opstod en fejl under oprettelse af ny version"},
        {"editor.error.create.image", "Der opstod en fejl under oprettelse af nyt billede"},
        {"editor.error.update", "Der opstod en fejl under opdateringen af version"},
        {"editor.toolbar.create.version.tooltip","Opret ny version"},
        {"editor.toolbar.create.image.tooltip","Opret nyt billede"},
        {"editor.toolbar.resize.tooltip","Skift billedstørrelse"},
        {"editor.toolbar.update.tooltip","Opdater version"},
        {"editor.status.warning", "Bemærk: Billedets dpi vil blive ændret til 72"},
        {"editor.menu.soften", "Soften"},
        {"editor.menu.contrast", "Contrast"},
        {"editor.menu.darken", "Darken"},
        {"editor.menu.lighten", "Lighten"},
        {"editor.menu.sharpen", "Sharpen"},
        {"resize.title", "Billedstørrelse"},
        {"resize.keepRatio", "Lås størrelsesforhold"},
        {"resize.resize", "Udfør ændring"},
        {"resize.cancel", "Annuller"},
        {"resize.titleborder","Størrelse:"},
        {"resize.height", "Højde:"},
        {"resize.width", "Bredde:"},
        {"resizeSelection.title", "Gruppestørrelse"},
        {"resizeSelection.height", "Højde:"},
        {"resizeSelection.width", "Bredde:"},
        {"resizeSelection.resize", "Udfør ændring"},
        {"resizeSelection.cancel", "Annuller"},
        {"autogenerate.progress.title", "Genererer billedversioner"},
        {"autogenerate.progress.message", "Genererer billedversioner. Vent venligst!"}
    };
}
