/*
 * Supplies the Dutch display text for the picture editor as a table of key/text pairs, which the
 * constructor hands to the inherited put. The keys cover the editor's buttons, menus, info and
 * IPTC labels, version attributes, confirmation and error dialogs, the resize dialogs and the
 * version-generation progress message. Construction is the only step. Once super() returns, the
 * contents field is initialised and then passed to put, so the table is loaded by the time the
 * instance exists. Nothing else in the class reads or changes the table after that.
 */
package neo.client.bundle;

/**
 * Bundle containing strings for the picture editor
 * It can be internationalized by creating a subclass
 * for Dutch (nl) language.
 */
public class PictureEditorBundle_nl_NL extends ECSResourceBundle {
    /**
     * The constructor only loads the Dutch table into the inherited store. It takes no name
     * argument, unlike the Danish and German search bundles, which pass a base name string to
     * their parent constructor.
     */
    public PictureEditorBundle_nl_NL() {
        // Runs the parent constructor first. Java then runs this class's instance field
        // initialisers, which builds contents before the next statement reads it.
        super();
        // contents is declared below the constructor, yet it is already filled here, because field
        // initialisers run between super() and this statement. Any code that ran during super()
        // itself would still see contents as null. Each new instance builds its own copy of the
        // table and hands that copy to put.
        put(contents);
    }

    /**
     * Each row is a two-element array, with the lookup key at index 0 and the Dutch text for that
     * key at index 1. Keys share dotted prefixes to group one dialog or menu; for example, the
     * versionChanger rows supply the title, header, column labels, buttons and the error shown
     * when the same type is selected more than once. Several keys carry the same text (OK appears
     * under error.save.button.ok, version.delete.error.button, versionChanger.ok and others), so
     * each key needs its own row. The value for delete.warning.used contains a __ token, and
     * nothing in this class replaces it. The field is final only as a reference, so its rows could
     * still be changed in place.
     */
    final Object[][] contents =
                   {
                   {"saveButton.new", "Afbeelding aanmaken"},
                   {"saveButton.save", "Afbeelding opslaan"},
                   {"newVersionButton", "Nieuwe versie"},
                   {"deleteButton.text", "Verwijder"},
                   {"editVersions", "Versies bewerken"},
                   {"deleteVersion", "Versie verwijderen"},
                   {"editImage", "Afbeelding bewerken"},
                   {"generateVersions", "Genereer versies"},
                   {"save.image.as", "Afbeelding opslaan als..."},
                   {"save.default.image.as", "Standaardafbeelding opslaan als..."},
                   {"image.fit.to.window", "Aanpassen aan venstergrootte"},
                   {"image.view.original.size", "Toon in originele grootte"},
                   {"filemenu.newpicture", "Afbeelding"},
                   {"IPTC.label", "IPTC velden"},
                   {"fields.label", "Velden"},
                   {"info.relations", "Gebruikt in:"},
                   {"info.catalog", "Catalogus:"},
                   {"info.name","Naam:"},
                   {"info.description", "Omschrijving:"},
                   {"info.altText", "Alt. tekst:"},
                   {"info.copyright", "Copyright:"},
                   {"info.published", "Gepubliceerd:"},
                   {"version.header", "Versieattributen"},
                   {"versionAttribute.filesize", "Bestandsgrootte:"},
                   {"versionAttribute.mimetype", "Type:"},
                   {"versionAttribute.url", "URL:"},
                   {"versionAttribute.height", "Hoogte:"},
                   {"versionAttribute.width", "Breedte:"},
                   {"versionAttribute.versiontype", "Versie:"},
                   {"iptc.photographer", "Fotograaf:"},
                   {"iptc.author","Auteur"},
                   {"iptc.category", "Categorie:"},
                   {"iptc.supplementalCategory", "Extra category:"},
                   {"iptc.city", "Plaats:"},
                   {"iptc.provinceState", "Provincie/staat:"},
                   {"iptc.countryCode", "Landcode:"},
                   {"iptc.country", "Land:"},
                   {"iptc.location", "Locatie:"},
                   {"iptc.credit", "Credit:"},
                   {"iptc.localCaption", "Lokaal onderschrift:"},
                   {"info.id","ID:"},
                   {"info.source","Bron:"},
                   {"info.sourceid","Bron ID:"},
                   {"info.title","Afbeeldingsinformatie"},
                   {"tooltip.text", "Om afbeeldingen aan te passen"},
                   {"title.default", "Nieuwe afbeelding"},
                   {"shortkey.window.title","Afbeeldingeneditor"},
                   {"shortkey.save.description","Afbeelding opslaan"},
                   {"delete.confirm.title", "Bevestig verwijdering"},
                   {"delete.confirm.text", "Weet U zeker dat U deze afbeelding wilt verwijderen?"},
                   {"delete.confirm.ok", "Verwijder"},
                   {"delete.confirm.cancel", "Annuleren"},
                   {"delete.warning.used", "De afbeelding wordt gebruikt in  __ artikelen."},
                   {"releaseLock", "Ontgrendelen"},
                   {"menu.newPicture", "Nieuwe afbeelding"},
                   {"menu.title", "Afbeelding"},
                   {"error.save.default.title", "Fout tijdens opslaan afbeelding"},
                   {"error.save.button.ok", "OK"},
                   {"error.save.message", "Naam moet worden ingevuld"},
                   {"version.delete.error.isdefault.title", "Fout"},
                   {"version.delete.error.isdefault.message", "De standaardversie kan niet worden verwijderd"},
                   {"version.delete.error.isdefault.button", "OK"},
                   {"version.delete.error.title", "Fout"},
                   {"version.delete.error.message", "Er is een fout opgetreden tijdens het verwijderen van de afbeeldingsversie"},
                   {"version.delete.error.button", "OK"},
                   {"image.delete.error.title", "Fout tijdens verwijderen afbeelding"},
                   {"image.delete.error.message", "Kan de afbeelding niet verwijderen. Mogelijk is deze in gebruik in een vergrendeld artikel!"},
                   {"versionChanger.title", "Versietypes aanpassen"},
                   {"versionChanger.header", "Versietypes aanpassen"},
                   {"versionChanger.current", "Huidige"},
                   {"versionChanger.changeTo", "Wijzig in"},
                   {"versionChanger.ok", "OK"},
                   {"versionChanger.cancel", "Annuleren"},
                   {"versionChanger.error.title", "Fout"},
                   {"versionChanger.error.message", "Het zelfde type is meerdere malen geselecteerd"},
                   {"versionChanger.error.ok", "OK"},
                   {"version.show.error", "Content Studio kan de afbeelding niet laden. Niet genoeg geheugen."},
                   {"editor.title", "Afbeelding aanpassen"},
                   {"editor.menu.select.title", "Selectie"},
                   {"editor.menu.select.clearAll", "Deselecteer alles"},
                   {"editor.menu.select.all", "Selecteer alles"},
                   {"editor.menu.select.move", "Verplaats selectie"},
                   {"editor.menu.image.title", "Afbeelding"},
                   {"editor.menu.create.title", "Aanmaken"},
                   {"editor.menu.create.version","Nieuwe versie aanmaken"},
                   {"editor.menu.create.image","Nieuwe afbeelding aanmaken"},
                   {"editor.menu.resize","Afbeelding schalen"},
                   {"editor.menu.resizeSelection","Geselecteerde afbeeldingen schalen"},
                   {"editor.menu.update","Versie bijwerken"},
                   {"editor.menu.edit.title","Wijzig"},
                   {"editor.menu.rotate","Roteer"},
                   {"editor.menu.rotate.left","Roteer linksom"},
                   {"editor.menu.rotate.right","Roteer rechtsom"},
                   {"editor.error.title","Fout"},
                   {"editor.error.button","OK"},
                   {"editor.error.create.version","Er is een fout opgetreden tijdens het aanmaken van een nieuwe versie"},
                   {"editor.error.create.image","Er is een fout opgetreden tijdens het aanmaken van een nieuwe afbeelding"},
                   {"editor.error.update","Er is een fout opgetreden tijdens het bijwerken van de versie"},
                   {"editor.toolbar.create.version.tooltip", "Maakt een nieuwe versie aan"},
                   {"editor.toolbar.create.image.tooltip", "Maakt een nieuwe afbeelding aan"},
                   {"editor.toolbar.resize.tooltip", "Wijzigt de grootte van de afbeelding"},
                   {"editor.toolbar.update.tooltip", "Werkt de versie bij"},
                   {"editor.status.warning", "Opmerking: het aantal DPI van de afbeelding wordt ingesteld op 72"},
                   {"editor.menu.soften", "Zachter maken"},
                   {"editor.menu.contrast", "Contrast bijwerken"},
                   {"editor.menu.darken", "Donkerder maken"},
                   {"editor.menu.lighten", "Lichter maken"},
                   {"editor.menu.sharpen", "Scherper maken"},
                   {"resize.title","Afbeelding schalen"},
                   {"resize.keepRatio","Ratio behouden"},
                   {"resize.resize","Schalen"},
                   {"resize.cancel","Annuleren"},
                   {"resize.titleborder","Grootte:"},
                   {"resize.height","Hoogte:"},
                   {"resize.width","Breedte:"},
                   {"resizeSelection.title","Selectie schalen"},
                   {"resizeSelection.height","Hoogte:"},
                   {"resizeSelection.width","Breedte:"},
                  {"resizeSelection.resize","Schalen"},
                  {"resizeSelection.cancel","Annuleren"},
                  {"autogenerate.progress.title", "Genereren van afbeeldingsversies"},
                  {"autogenerate.progress.message", "Bezig met het genereren van afbeeldingsversies. Even geduld a.u.b.!"}
          };
}
