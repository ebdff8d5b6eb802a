/*
 * Supplies the Norwegian texts of the topic editor as key and text pairs. The constructor first
 * gives the base bundle name to the superclass and then passes the table to the inherited put.
 */
package neo.client.bundle;

public class TopicEditorBundle_no_NO extends ECSResourceBundle {
  
  public TopicEditorBundle_no_NO() {
    // The string is this class's name without the _no_NO suffix. Java requires a super call to be
    // the constructor's first statement.
    super("TopicEditorBundle");
    // The contents field initializer has already run at this point, because instance fields are
    // set right after the super call completes.
    put(contents);
  }
  
  /**
   * Letters such as those in Primærartikkel are stored directly rather than as Unicode escapes, so
   * the file must be compiled with a source encoding that reads them correctly.
   */
  final Object[][] contents =
    {
        { "topic.template", "Spaltemal" },
        { "topic.sectionTemplate", "Temamal" },
        { "topic.title", "Tittel" },
        { "topic.id", "ID:" },
        { "topic.source", "Kilde:" },
        { "topic.sourceid", "Kilde-ID:" },
        { "topic.defaultTitle", "Nytt tema" },
        
        { "filemenu.newtopic", "Tema" },
        { "setprimaryarticle.tooltip", "dra og slipp, eller lim inn en artikkel for å sette primærartikkel" },

        
        // buttons
        { "button.publish", "Publiser" },
        { "button.preview", "Vis side" },
        { "button.undo", "Angre" },
        { "button.delete", "Slett" },
        
        // labels
        { "label.title", "Tittel:" },
        { "label.primary", "Primærartikkel:" },
        
        { "webdesk.the_rest", "Resten" },
        
        // short key
        { "shortkey.window.title", "Redigeringsvindu for tema" },
        { "shortkey.undo.description", "Angrer alle endringer gjort til seksjonen siden siste lagring" },
        
        // menu
        { "menu.newTopic", "Nytt tema" },
        { "menu.title", "Tema" },
        
        // settings
        { "releaseLock", "slipp lås" },
        
        { "error.addArticle.title", "Feil" },
        { "error.button.ok", "OK" },
        { "error.addArticle.exist.topic", "Artikkelen ligger allerede på dette temaet" },
        { "error.addArticle.isprimary", "Denne artikkelen er en primærartikkel" },
        { "error.no_title.title", "Feil ved lagring av tema" },
        { "error.no_title.message", "Tema kan ikke lagres uten tittel. Vennligst fyll inn en tittel!" },
        { "delete.confirm.title", "Bekreft sletting" },
        { "delete.confirm.text", "Er du sikker på at du vil slette dette temaet?" },
        { "delete.confirm.ok", "Slett" },
        { "delete.confirm.cancel", "Avbryt" },
    };
}
