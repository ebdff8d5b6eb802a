/*
 * Supplies the English text for the picture editor as a table of rows. Each row is a two-element
 * array: a dotted key first, then the string shown to the user. The constructor hands the whole
 * table to the inherited put method once, and nothing else here reads or changes it. The Danish
 * and German classes use the same keys in the same row order with translated text, so a key added
 * or renamed here has to change in each of them too.
 */
package neo.client.bundle;

/**
 * Adds only a table and a constructor to ECSResourceBundle, which does all storing and lookup of
 * the entries. Unlike the Danish and German variants, this class calls no superclass constructor
 * explicitly, so the implicit no-argument one runs.
 */
public class PictureEditorBundle extends ECSResourceBundle {

    /**
     * Takes no arguments and reads no outside state, so every instance ends up registering the
     * same English entries.
     */
    public PictureEditorBundle() {
        // The field contents is declared further down but is already filled at this point. Java
        // runs instance field initializers after the superclass constructor returns and before the
        // rest of the constructor body, whatever their position in the source. The call therefore
        // passes the complete table, not null.
        put(contents);
    }
    /**
     * Being an instance field, each bundle object builds its own copy of the array. Final stops
     * the field from being pointed at another array but does not stop its rows from being altered.
     * The values are plain strings with no format arguments, and the "__" inside
     * delete.warning.used stays as written because nothing in this class replaces it. Keys are
     * grouped by prefix: editor.menu and editor.toolbar for the image editor, resize and
     * resizeSelection for the two size dialogs, versionChanger for the version type dialog, and
     * info, iptc and versionAttribute for field labels.
     */
    final Object[][] contents = {
        {"saveButton.new", "Create picture"},
        {"saveButton.save", "Save picture"},
        {"newVersionButton", "New version"},
        {"deleteButton.text", "Delete"},
        {"editVersions", "Edit versions"},
        {"deleteVersion", "Delete version"},
        {"editImage", "Edit image"},
        {"generateVersions", "Generate versions"},
        {"save.image.as", "Save image as ..."},
        {"save.default.image.as", "Save default image as ..."},
        {"image.fit.to.window", "Adjust to window"},
        {"image.view.original.size", "Show original size"},
        {"filemenu.newpicture", "Picture"},
        {"IPTC.label", "IPTC fields"},
        {"fields.label", "Fields"},
        {"info.relations", "Used in:"},
        {"info.catalog", "Catalog:"},
        {"info.name", "Name:"},
        {"info.description", "Description:"},
        {"info.altText", "Alt. text:"},
        {"info.copyright", "Copyright:"},
        {"info.published", "Published:"},
        {"version.header", "Version attributes"},
        {"versionAttribute.filesize", "File size:"},
        {"versionAttribute.mimetype", "Type:"},
        {"versionAttribute.url", "URL:"},
        {"versionAttribute.height", "Height:"},
        {"versionAttribute.width", "Width:"},
        {"versionAttribute.versiontype", "Version:"},
        {"iptc.photographer", "Photographer:"},
        {"iptc.author", "Author"},
        {"iptc.category", "Category:"},
        {"iptc.supplementalCategory", "Supplemental category:"},
        {"iptc.city", "City:"},
        {"iptc.provinceState", "Province/State:"},
        {"iptc.countryCode", "Country code:"},
        {"iptc.country", "Country:"},
        {"iptc.location", "Location:"},
        {"iptc.credit", "Credit:"},
        {"iptc.localCaption", "Local caption:"},
        {"info.id", "ID:"},
        {"info.source", "Source:"},
        {"info.sourceid", "Source ID:"},
        {"info.title", "Image information"},
        {"tooltip.text", "To edit pictures"},
        {"title.default", "New picture"},
        {"shortkey.window.title", "Picture editor"},
        {"shortkey.save.description", "Save Picture"},
        {"delete.confirm.title", "Confirm delete"},
        {"delete.confirm.text", "Are you sure you want to delete this image?"},
        {"delete.confirm.ok", "Delete"},
        {"delete.confirm.cancel", "Cancel"},
        {"delete.warning.used", "The picture is used in __ articles."},
        {"releaseLock", "Release lock"},
        {"menu.newPicture","New Picture"},
        {"menu.title","Picture"},
        {"error.save.default.title","Error when saving picture"},
        {"error.save.button.ok", "Ok"},
        {"error.save.message", "Name must be filled out"},
        {"version.delete.error.isdefault.title","Error"},
        {"version.delete.error.isdefault.message","Cannot delete default version"},
        {"version.delete.error.isdefault.button","Ok"},
        {"version.delete.error.title","Error"},
        {"version.delete.error.message","Error while deleting image version"},
        {"version.delete.error.button","Ok"},
        {"image.delete.error.title","Error while deleting image"},
        {"image.delete.error.message", "Could not delete image. It might be in use in a locked article!"},
        {"versionChanger.title", "Edit version types"},
        {"versionChanger.header", "Edit version types"},
        {"versionChanger.current","Current"},
        {"versionChanger.changeTo","Change to"},
        {"versionChanger.ok", "Ok"},
        {"versionChanger.cancel", "Cancel"},
        {"versionChanger.error.title", "Error"},
        {"versionChanger.error.message", "Same type is selected more than once"},
        {"versionChanger.error.ok", "Ok"},
        {"version.show.error", "Content Studio could not load image. Not enough memory."},
        {"editor.title", "Edit picture"},
        {"editor.menu.select.title", "Selection"},
        {"editor.menu.select.clearAll", "Clear all"},
        {"editor.menu.select.all", "Select all"},
        {"editor.menu.select.move", "Move selection"},
        {"editor.menu.image.title", "Image"},
        {"editor.menu.create.title", "Create"},
        {"editor.menu.create.version", "Create new version"},
        {"editor.menu.create.image", "Create new image"},
        {"editor.menu.resize", "Resizes the image"},
        {"editor.menu.resizeSelection", "Resize selection"},
        {"editor.menu.update", "Updates the version"},
        {"editor.menu.edit.title", "Edit"},
        {"editor.menu.rotate", "Rotate"},
        {"editor.menu.rotate.left", "Rotate left"},
        {"editor.menu.rotate.right", "Rotate right"},
        {"editor.error.title", "Error"},
        {"editor.error.button", "Ok"},
        {"editor.error.create.version", "An error occurred while creating a new version"},
        {"editor.error.create.image", "An error occurred while creating a new image"},
        {"editor.error.update", "An error occurred while updating the version"},
        {"editor.toolbar.create.version.tooltip","Creates a new version"},
        {"editor.toolbar.create.image.tooltip","Creates a new image"},
        {"editor.toolbar.resize.tooltip","Resizes the image"},
        {"editor.toolbar.update.tooltip","Updates the version"},
        {"editor.status.warning", "Note: The picture's dpi will be set to 72"},
        {"editor.menu.soften", "Soften"},
        {"editor.menu.contrast", "Contrast"},
        {"editor.menu.darken", "Darken"},
        {"editor.menu.lighten", "Lighten"},
        {"editor.menu.sharpen", "Sharpen"},
        {"resize.title", "Resize image"},
        {"resize.keepRatio", "Keep ratio"},
        {"resize.resize", "Resize"},
        {"resize.cancel", "Cancel"},
        {"resize.titleborder","Size:"},
        {"resize.height", "Height:"},
        {"resize.width", "Width:"},
        {"resizeSelection.title","Resize selection"},
        {"resizeSelection.height", "Height:"},
        {"resizeSelection.width", "Width:"},
        {"resizeSelection.resize", "Resize"},
        {"resizeSelection.cancel", "Cancel"},
        {"autogenerate.progress.title", "Generating image versions"},
        {"autogenerate.progress.message", "Generating image versions. Please wait!"}
    };
}
