/*
 * Supplies the default English texts for the topic editor: field labels, button captions, menu
 * entries, shortcut descriptions, error dialogs and the delete confirmation. The constructor
 * registers the table with put, using the superclass's no-argument constructor. The Danish and
 * German classes reuse these keys.
 */
package neo.client.bundle;

public class TopicEditorBundle extends ECSResourceBundle
{
   /**
    * put runs after the contents field initializer, even though the field is declared below, so
    * the array is complete when registered.
    */
   public TopicEditorBundle() 
   {
      put(contents);
   }
   
    /**
     * Keys are grouped by prefix: topic.* for editor fields, button.* and label.* for controls,
     * menu.* for menu entries, error.* and delete.confirm.* for dialog titles, messages and
     * buttons. Texts such as topic.id and topic.source include their trailing colon, so callers
     * show them as given. The blank line before the closing brace adds no row.
     */
    final Object[][] contents = 
    {
        { "topic.template", "Column template" },
        { "topic.sectionTemplate", "Topic template" },
        { "topic.title", "Title" },
        { "topic.id", "ID:" },
        { "topic.source", "Source:" },
        { "topic.sourceid", "Source ID:" },
        { "topic.defaultTitle", "New topic" },
        { "setprimaryarticle.tooltip", "drag and drop or paste an article here to set primary article" },
        { "filemenu.newtopic", "Topic"},
        { "button.publish", "Publish"},
        { "button.preview", "Preview"},
        { "button.undo", "Undo"},
        { "button.delete", "Delete"},
        { "label.title", "Title" },
        { "label.primary", "Primary article" },
        { "webdesk.the_rest", "The rest" },
        { "shortkey.window.title", "Topic editor" },
        { "shortkey.undo.description", "Removes all changes made to the section since it was last saved" },
        { "menu.newTopic", "New topic" },
        { "menu.title", "Topic" },
        { "releaseLock",    "Release lock" },
        { "error.addArticle.title","error" },
        { "error.button.ok", "OK" },
        { "error.addArticle.exist.topic","Article already added to this topic" },
        { "error.addArticle.isprimary", "This article is a primary article" },
        { "error.no_title.title", "Error when saving topic" },
        { "error.no_title.message", "Please give the topic a title before saving it!" },
        { "delete.confirm.title", "Confirm delete" },
        { "delete.confirm.text", "Are you sure you want to delete this topic?" },
        { "delete.confirm.ok", "Delete" },
        { "delete.confirm.cancel", "Cancel" }
       
    };
}
