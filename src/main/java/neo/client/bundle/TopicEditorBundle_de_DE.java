/*
 * Supplies German texts for the keys of TopicEditorBundle: topic fields, buttons, menus, the undo
 * shortcut description, error dialogs and the delete confirmation. The constructor gives the
 * superclass the base bundle name and then registers the table with put. The keys match the base
 * bundle one to one.
 */
package neo.client.bundle;

public class TopicEditorBundle_de_DE extends ECSResourceBundle
{
   public TopicEditorBundle_de_DE() 
   {
      // Passes the base bundle name without the de_DE suffix, as the Danish variant does, before
      // any row is registered.
      super("TopicEditorBundle");
      
      // Field initializers have already run after the super call, so the whole contents array is
      // passed here.
      put(contents);
   }
   
    /**
     * Rows follow the base bundle's order, so the two files can be compared line by line. The
     * error.no_title.title and error.no_title.message rows hold the same wording as the English
     * bundle, apart from the capital T in Topic. The texts ending in a colon, such as topic.id,
     * keep the colon so labels read the same in every locale.
     */
    final Object[][] contents = 
    {
        { "topic.template", "Layoutvorlage" },
        { "topic.sectionTemplate", "Themenvorlage" },
        { "topic.title", "Thema" },
        { "topic.id", "ID:" },
        { "topic.source", "Quelle:" },
        { "topic.sourceid", "Quelle-ID:" },
        { "topic.defaultTitle", "Neues Thema" },
        { "setprimaryarticle.tooltip", "Verschieben oder fügen Sie ein Artikel hier ein um den Hauptartikel zu erstellen" },     
        { "filemenu.newtopic", "Thema"},
        { "button.publish", "Veröffentlichen"},
        { "button.preview", "Vorschau"},
        { "button.undo", "Rückgängig"},
        { "button.delete", "Löschen"},
        { "label.title", "Titel" },
        { "label.primary", "Hauptartikel" },
        { "webdesk.the_rest", "Rest" },
        { "shortkey.window.title", "Themen Editor" },
        { "shortkey.undo.description", "Entfernt alle Änderungen, die an dem Ressort nach der letzten Speicherung vorgenommen wurden." },
        { "menu.newTopic", "Neues Thema" },
        { "menu.title", "Thema" },
        { "releaseLock",    "Entsperren" },
        { "error.addArticle.title","Fehler" },
        { "error.button.ok", "OK" },
        { "error.addArticle.exist.topic","Artikel wurde schon zu diesem Thema hinzugefügt" },
        { "error.addArticle.isprimary", "Dieser Artikel ist der Hauptartikel" },
        { "error.no_title.title", "Error when saving topic" },
        { "error.no_title.message", "Please give the Topic a title before saving it!" },
        { "delete.confirm.title", "Löschvorgang bestätigen" },
        { "delete.confirm.text", "Sind Sie sicher, dass Sie dieses Thema löschen wollen?" },
        { "delete.confirm.ok", "Löschen" },
        { "delete.confirm.cancel", "Abbrechen" }
       
    };
}
