/*
 * Supplies the Swedish texts of the topic editor as key and text pairs. They are passed to the
 * inherited put once the superclass constructor has received the base name.
 */
package neo.client.bundle;

public class TopicEditorBundle_sv_SE extends ECSResourceBundle {
  
  public TopicEditorBundle_sv_SE() {
    // Gives the superclass the name TopicEditorBundle, the same string the Norwegian version
    // passes; the Dutch version calls no named constructor.
    super("TopicEditorBundle");
    // Sees a filled contents array, because instance field initializers run between the super call
    // and the rest of the constructor body.
    put(contents);
  }
  
  /**
   * Like the Norwegian table, this one stores non-ASCII letters such as Å and ä literally, so the
   * compiler's source encoding has to match the file's. It holds the same keys as the other topic
   * editor tables.
   */
  final Object[][] contents =
    {
        { "topic.template", "Förstasidesmall" },
        { "topic.sectionTemplate", "Mall för tema"},
        { "topic.title", "Titel" },
        { "topic.id", "ID:" },
        { "topic.source", "Källa:" },
        { "topic.sourceid", "Källa ID:" },
        { "topic.defaultTitle", "Nytt tema" },
        
        { "setprimaryarticle.tooltip", "dra & släpp eller klistra in artikel för att ange primärartikel" },
                

        { "filemenu.newtopic", "Tema" },
        
        // buttons
        { "button.publish", "Publicera" },
        { "button.preview", "Granska" },
        { "button.undo", "Ångra" },
        { "button.delete", "Radera" },
        
        // labels
        { "label.title", "Titel" },
        { "label.primary", "Primärartikel" },
        
        { "webdesk.the_rest", "Resten" },
        
        // short key
        { "shortkey.window.title", "Redigera tema" },
        { "shortkey.undo.description", "Återgå till sparad" },
        
        // menu
        { "menu.newTopic", "Nytt tema" },
        { "menu.title", "Tema" },
        
        // settings
        { "releaseLock", "Lås upp" },
        
        { "error.addArticle.title", "Fel" },
        { "error.button.ok", "OK" },
        { "error.addArticle.exist.topic", "Artikeln finns redan på temasidan" },
        { "error.addArticle.isprimary", "Artikeln är primärartikel" },
        { "error.no_title.title", "Fel vid spara tema" },
        { "error.no_title.message", "Skriv in titel. Tema kan ej sparas utan titel" },
        { "delete.confirm.title", "Bekräfta radering" },
        { "delete.confirm.text", "Säkert att du vill radera tema?" },
        { "delete.confirm.ok", "Radera" },
        { "delete.confirm.cancel", "Avbryt" },
    };
  
}
