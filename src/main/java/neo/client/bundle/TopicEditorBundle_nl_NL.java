/*
 * Supplies the Dutch texts of the topic editor as key and text pairs and registers them through
 * the inherited put when an instance is built. Its keys are the same as those of the Norwegian and
 * Swedish topic editor bundles.
 */
package neo.client.bundle;

public class TopicEditorBundle_nl_NL extends ECSResourceBundle {
  
  /**
   * Declares no super call, so the no-argument ECSResourceBundle constructor runs first; the
   * Norwegian and Swedish versions pass the name TopicEditorBundle instead.
   */
  public TopicEditorBundle_nl_NL() {
    // Java initializes instance fields after the superclass constructor returns and before the
    // rest of this body, so contents is already filled when it is passed here.
    put(contents);
  }
  
  /**
   * Each row holds the key first and the Dutch text second. The comma after the last row is legal
   * in a Java array initializer, so a new row can be appended without editing the one before it.
   */
  final Object[][] contents =
    {
        { "topic.template", "Kolum template" },
        { "topic.sectionTemplate", "Onderwerp template" },
        { "topic.title", "Titel" },
        { "topic.id", "ID:" },
        { "topic.source", "Bron:" },
        { "topic.sourceid", "Bron ID:" },
        { "topic.defaultTitle", "Nieuw onderwerp" },
        { "setprimaryarticle.tooltip", "sleep of plak een artikel hier om het primaire artikel in te stellen" },
        
        { "filemenu.newtopic", "Onderwerp" },
        
        // buttons
        { "button.publish", "Publiceer" },
        { "button.preview", "Preview" },
        { "button.undo", "Ongedaan maken" },
        { "button.delete", "Verwijderen" },
        
        // labels
        { "label.title", "Titel" },
        { "label.primary", "Primair artikel" },
        
        { "webdesk.the_rest", "De rest" },
        
        // short key
        { "shortkey.window.title", "Onderwerp editor" },
        { "shortkey.undo.description", "Verwijdert alle wijzigingen sinds de laatste keer dat de sectie werd opgeslagen" },
        
        // menu
        { "menu.newTopic", "Nieuw onderwerp" },
        { "menu.title", "Onderwerp" },
        
        // settings
        { "releaseLock", "Ontgrendelen" },
        
        { "error.addArticle.title", "Fout" },
        { "error.button.ok", "OK" },
        { "error.addArticle.exist.topic", "Dit artikel is reeds toegevoegd aan dit onderwerp" },
        { "error.addArticle.isprimary", "Dit artikel is een primair artikel" },
        { "error.no_title.title", "Fout tijdens opslaan onderwerp" },
        { "error.no_title.message", "Geef het onderwerp a.u.b. een titel alvorens het op te slaan!" },
        { "delete.confirm.title", "Bevestig verwijdering" },
        { "delete.confirm.text", "Weet U zeker dat U dit onderwerp wilt verwijderen?" },
        { "delete.confirm.ok", "Verwijderen" },
        { "delete.confirm.cancel", "Annuleren" },
    };
  
}
