/*
 * Supplies Danish texts for the keys of TopicEditorBundle: topic fields, buttons, menus, the undo
 * shortcut description, error dialogs and the delete confirmation. The constructor passes the base
 * bundle name to the superclass, then registers the table with put. Every key of the base bundle
 * has a row here.
 */
package neo.client.bundle;

public class TopicEditorBundle_da_DK extends ECSResourceBundle
{
   public TopicEditorBundle_da_DK() 
   {
      // The name must be the base bundle name without the da_DK suffix, matching the German
      // variant.
      super("TopicEditorBundle");

      // contents is initialized before this line runs, because field initializers run right after
      // super.
      put(contents);
   }
   
    /**
     * Rows keep the base bundle's order and prefix grouping. Texts ending in a colon, such as
     * topic.id and topic.source, keep that colon, as in English. releaseLock is translated as
     * removing write protection, matching the lock column wording in the Danish table labels.
     */
    final Object[][] contents = 
    {
        { "topic.template", "Kolonneskabelon" },
        { "topic.sectionTemplate", "Temaskabelon" },
        { "topic.title", "Titel" },
        { "topic.id", "Id:" },
        { "topic.source", "Kilde:" },
        { "topic.sourceid", "Kilde-id:" },
        { "topic.defaultTitle", "Nyt tema" },
        { "setprimaryarticle.tooltip", "Træk og slip eller indsæt en artikel hertil for at gøre den til hovedartikel" },
        { "filemenu.newtopic", "Tema"},
        { "button.publish", "Publicer"},
        { "button.preview", "Preview"},
        { "button.undo", "Fortryd"},
        { "button.delete", "Slet"},
        { "label.title", "Titel" },
        { "label.primary", "Hovedartikel" },
        { "webdesk.the_rest", "Resten" },
        { "shortkey.window.title", "Temaeditor" },
        { "shortkey.undo.description", "Fjerner de ændringer, der er udført i sektionen, siden den sidst blev gemt" },
        { "menu.newTopic", "Nyt tema" },
        { "menu.title", "Tema" },
        { "releaseLock",    "Fjern skrivebeskyttelse" },
        { "error.addArticle.title","Fejlmeddelelse" },
        { "error.button.ok", "Ok" },
        { "error.addArticle.exist.topic","Artikel er allerede føjet til tema" },
        { "error.addArticle.isprimary", "Denne artikel er en hovedartikel" },
        { "error.no_title.title", "Der opstod fejl under forsøg på at gemme fokus" },
        { "error.no_title.message", "Giv fokus et navn før du gemmer." },
        { "delete.confirm.title", "Bekræft sletning" },
        { "delete.confirm.text", "Vil du slette dette tema?" },
        { "delete.confirm.ok", "Slet" },
        { "delete.confirm.cancel", "Annuller" }
       
    };
}
