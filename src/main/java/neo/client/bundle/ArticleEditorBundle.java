/*
 * Holds the English wording for the article editor, covering window titles, metadata tab labels
 * and tooltips, keyword and category dialogs, shortcut descriptions, save and validation errors,
 * and the relation and desking dialogs. Like the action bundles, it is a fixed table of key and
 * text pairs that the constructor hands to the inherited put method of ECSResourceBundle; nothing
 * here looks texts up or fills in their placeholders. Unlike those bundles, it has no locale
 * suffix and passes no base name, so it depends on whatever the superclass no-argument constructor
 * sets up. Rows are grouped by key prefix, with block comments marking the shortcut and error
 * groups.
 */
package neo.client.bundle;

/**
 * Each new instance builds its own contents array and registers it again, because the table is an
 * instance field rather than a static one.
 */
public class ArticleEditorBundle extends ECSResourceBundle {

	/**
	 * With no explicit super(...) call, Java inserts a call to ECSResourceBundle's no-argument
	 * constructor, which must exist for this class to compile. The two action bundles instead call
	 * the constructor that takes "ActionBundle". Adding a base name here would change which
	 * superclass constructor runs.
	 */
	public ArticleEditorBundle() {
		// This statement runs after the implicit super() and after the contents initializer, so
		// put receives the full array rather than null. The ordering comes from the language, not
		// from the position of the field declaration below the constructor.
		put(contents);
	}
	
	/**
	 * Placeholders and markup stay literal: "$1" and "$2" in categoryTab.suggestedCategories and
	 * locktaken.dialog.message, and "<html>" or "<br>" in several errors. Both parts of
	 * locktaken.dialog.message are literals, so the + folds at compile time into one constant
	 * string. Several rows share a text, such as "History" for metaTab.date.header and
	 * metaTab.history.header, but every key appears once. metatab.section.publish_in_section has a
	 * lowercase t unlike the other metaTab rows, and a key differing only in case is a different
	 * string. Trailing spaces, as in "Relation object with ID ", belong to the value.
	 */
	final Object[][] contents = {
		{"default.title.new", "<New article>"},
		{"default.title.old", "Article"},
		{"default.id.new", "<new>"},
		{"header.source", "Source:"},
		{"header.sourceid", "Source ID:"},
		{"header.id", "Id:"},
		{"button.preview", "Preview"},
		{"button.createLink", "Create link"},
		{"button.save", "Save as"},
		{"button.word", "Open in Word"},
		{"button.copy", "Copy"},
		{"statecombobox.save.tooltip", "set state in which to save the article"},
		{"metaTab.info.header", "General"},
		{"metaTab.info.homeSection", "Section:"},
		{"metaTab.info.articleType", "Article type:"},
		{"metaTab.info.comment", "Comment:"},
		{"metaTab.info.mainArticle", "Primary document:"},
		{"metaTab.info.hidden", "Hidden article:"},
		{"metaTab.info.articletype_invalid.title", "Invalid article type"},
		{"metaTab.info.articletype_invalid.message", "The article type you have selected is invalid for the following sections:"},
		{"metaTab.info.articletype_invalid.publication", "Publication:"},
		{"metaTab.info.articletype_invalid.section", "Section:"},
		{"metaTab.section.header", "Sections"},
		{"metaTab.section.button.delete", "Delete"},
		{"metaTab.section.button.add", "..."},
		{"metaTab.section.error.homesection", "Home section is not valid"},
		{"metatab.section.publish_in_section", "Publish in section(s)"},
		{"metaTab.topic.header", "Topics"},
		{"metaTab.topic.button.delete", "Delete"},
		{"metaTab.topic.button.add", "..."},
		{"metaTab.date.header", "History"},
		{"metaTab.date.activate.header", "Activated"},
		{"metaTab.date.activate.from", "From:"},
		{"metaTab.date.activate.to", "To:"},
		{"metaTab.date.published", "Published"},
		{"metaTab.date.lastChanged", "Last changed"},
		{"metaTab.author.header", "Author"},
		{"metaTab.author.tooltip", "Authors of this article"},
		{"metaTab.date.tooltip", "Time information"},
		{"metaTab.section.tooltip", "Sections this article belongs to"},
		{"metaTab.topic.tooltip", "Topics this article belongs to"},
		{"metaTab.info.tooltip", "General information"},
		{"metaTab.keyword.tooltip", "Keywords"},
		{"metaTab.category.tooltip", "Categories"},
		{"metaTab.comment.tooltip", "<html>There is written a comment.<br>Click to see it.</html>"},
		{"metaTab.history.header", "History"},
		{"filemenu.newarticle", "Article"},
		{"keywordTab.addkeyword_button", "Insert"},
		{"keywordTab.header", "Keywords"},
		{"keywordTab.modifier.title", "Keywords"},
		{"keywordTab.modifier.ok", "Ok"},
		{"keywordTab.modifier.cancel", "Cancel"},
		{"keywordTab.modifier.description", "Keywords on article"},
		{"keywordTab.modifier.header", "Select from list"},
		{"keywordTab.modifier.delete", "Delete"},
		{"keywordTab.modifier.moveShortkey", "Copies keyword from the list to the article"},
		{"keywordTab.deleteShortkey", "Removes keyword from the article"},
		{"keywordTab.tooltip.add_button", "add typed keyword"},
		{"keywordTab.tooltip.pick_button", "open a window to add/remove keywords"},
		{"categoryTab.header", "Categories"},
    {"categoryTab.dialog.title", "Add/remove categories"},
    {"categoryTab.categoryroot", "Categories"},
    {"categoryTab.suggestedCategories", "Based on a search in $1 the system has suggested $2 categories."},

		/************** SHORTKEYS ***************/
		{"shortkey.traversemeta.description", "Traverse metadata information panel "},
		{"shortkey.previewarticle.description", "Preview article"},
		{"shortkey.createLink.description", "Create link"},
		{"shortkey.save.description", "Save article"},
		{"shortkey.publishNowPlugin.description", "Publish article now."},
		{"shortkey.updateSavePlugin.description", "Publish and update date."},
		{"shortkey.saveaspublished.description", "Save as published"},
		{"shortkey.openRelatedObject.description", "Open related object"},
		{"shortkey.deleteRelation.description", "Delete related object"},
		{"shortkey.editRelation.description", "Edit relation"},

		/**************** ERRORS ****************/    
		{"error.save.export.title", "Error occurred while exporting the article"},
		{"error.save.export.text", "Error message:"},
		{"error.save.default.title", "Error while saving the article"},
		{"error.save.default.text", "The article could not be saved."},
		{"error.save.illegalInput.title", "Article can not be saved, illegal"},
		{"error.save.illegalInput.text", ""},
		{"error.save.relations.text", "An error occurred while saving the relations"},
		{"error.save.relations.someRelations.header", "Some relations were not saved."},
		{"error.save.relations.someRelations.text", "Relation object with ID "},
		{"error.save.relations.someRelations.solution", "the object might be deleted"},
		{"error.save.button.ok", "Ok"},
		{"error.openinword.message", "<html>You have opened this article for editing in Microsoft Word<br>You must close the session in Word before you can save!"},
		{"error.openinword.title", "Article open for edit in Word"},
		{"error.save.titlemissing", "The title field of the article must contain text. Title field: "},
		{"error.save.activationdate", "Expire date is before activation date.<br>Please correct and try again!"},
		{"error.articletype.title", "Error in article type"},
		{"error.articletype.message", "<html>Something is wrong with the chosen article type.<br>Please contact the system administrator"},
		
		{"error.fieldsize.toobig", "The field is too big. Maximum allowed characters: "},
		{"error.field.empty", "Please fill in a value!"},
		
		{"error.change_homepub.title", "Error while modifying article"},
		{"error.change_homepub.message", "You have insufficient rights to change this article's home publication"},
		{"error.addsection.title", "Error while modifying article"},
		{"error.addsection.message", "<html>You are not allowed to add this section!<br>The selected article type is not present in the publication where this section belongs."},
		{"error.addvirtualsection.message", "Virtual sections are not allowed here"},
		{"error.addsection.noright", "<html>You are not allowed to add this section<br>You have insufficient rights."},
		{"error.deletetopic.title", "Error when deleting topic"},
		{"error.deletetopic.message", "<html>You cannot delete this topic!<br>This the main article of the topic you are trying to delete."},
		{"error.addlink.title", "Error when creating link"},
		{"error.addlink.message", "<html>Related objects are locked by another user!<br>You cannot add a link until the other user has saved the article."},
		
		{"info.no_articletypehelp.title", "Article type info"},
		{"info.no_articletypehelp.message", "There is no help text for this article type!"},
		
		{"textEditor.error.field", "Field:"},
		{"textEditor.error.line", "Line:"},
		{"textEditor.error.column", "Column:"},
		{"textEditor.error.title", "Wrong syntax in fields"},
		
		{"menu.title", "Article"},
		{"menu.copyArticle", "Copy article"},
		{"menu.regretEdit", "Recover article"},
		{"menu.validateXML", "Validate XML"},
		{"menu.view_articlelog", "View article log"},
		{"menu.articlelog", "Article log"},
		{"menu.articlelog.user", "User"},
		{"menu.articlelog.date", "Date"},
		{"menu.articlelog.time", "Time"},
		{"menu.articlelog.description", "Description"},
		{"menu.suggest_relations", "Suggest related articles"},
	
		{"rightmenu.editObject", "Open"},
		{"rightmenu.editRelatedObject", "Edit relation"},
		{"rightmenu.delete", "Delete"}, 

		{"targetModifier.ok", "Ok"},
		{"targetModifier.cancel", "Cancel"},
		{"targetModifier.title", "Set target"},
		
		{"id", "ID:"},
		{"alignment", "Alignment:"},
		{"alignment.left", "left"},
		{"alignment.center", "center"},
		{"alignment.right", "right"},
		{"caption", "Caption:"},
		{"border", "Border:"},
		{"alttext", "Alt. text:"},
		{"version", "Version:"},
		{"ok", "Ok"},
		{"cancel", "Cancel"},
		{"clear", "Clear"},
		{"dialogtitle", "Edit relation"},
		
    {"releaseLock", "Release lock"},

    {"panel.locked.label", "Locked fields"},
    {"panel.unknown.label", "Unknown fields"},
    
    {"validate.panel.error.title", "Error in article"},

    {"dateeditor.date.label", "Date:"},
    {"dateeditor.time.label", "Time:"},
    
    {"arrayeditor.add", "Add new"},
    
    {"articletypes.help.title", "Article type descriptions"},
    {"articletypes.nodescription", "no description"},
    
    {"article.readonly.warning", "The article is read-only. (Create a copy to edit)"},
    
    {"locktaken.dialog.title", "Server has locked object"},
    {"locktaken.dialog.message", "The server has locked the article \"$1\" with id $2."+
																	"<br>Any changes you have made have been reverted!"},
    
    // desking
    {"deskdialog.title", "Place article on sections"},
    {"deskdialog.section", "Section:"},
    {"deskdialog.elementgroup", "Group:"},
    {"deskdialog.element", "Template:"},
    {"deskdialog.error.title", "An error occurred while desking"},
    {"deskdialog.error.message", "<html>Could not publish to the following sections:<br>"},
    
    {"tooltip.nodescription", "<No description>"},
    
    {"hide.details", "Hide details"},
    {"show.details", "Show details"}
	};
}
