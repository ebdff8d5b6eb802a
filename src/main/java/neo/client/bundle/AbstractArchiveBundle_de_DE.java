/*
 * Holds the German text for the archive search screen, keyed exactly like AbstractArchiveBundle.
 * Each constructor calls ECSResourceBundle with a base name and only then installs the contents
 * rows with put. The no-argument form uses the English class name as that base, and the
 * one-argument form lets the caller supply it.
 */
package neo.client.bundle;

/**
 * German buttons
 * 
 *
 */
public class AbstractArchiveBundle_de_DE extends ECSResourceBundle
{
  
  public AbstractArchiveBundle_de_DE()
  {
    // Hard-codes the English bundle's class name as the base, so this string has to follow any
    // rename of that class.
    super( "AbstractArchiveBundle" );
    // put has to run after super(...): the contents field initializer runs between the superclass
    // constructor and this line, so moving the call earlier would pass null.
    put( contents );
  }

  /**
   * Takes the base name as a parameter and otherwise behaves exactly like the no-argument
   * constructor, installing the same German contents.
   */
  public AbstractArchiveBundle_de_DE(String baseName)
  {
    super( baseName );
    put( contents );
  }

  /**
   * The German rows mirror the English key list one for one. The {0} placeholder in the wildcard
   * message is kept as is so the minimum length can still be inserted. The shortkey date
   * descriptions here name a start date, such as yesterday or a week ago, rather than an interval
   * ending today.
   */
  final Object[][] contents =
  { 
      { "searchButton.text", "Suchen" },
      { "searchresult.hits", "Trefferanzahl: " },
      { "searchresult.time", "Zeit: " },
      { "searchresult.ongoingsearch", "Suchen..." },
      
      {"shortkey.addToClipboard.description", "Element in die Zwischenablage kopieren"},
      {"shortkey.openInEditor.description", "Element in neuem Editor öffnen"},
      {"shortkey.SearchStorage.description", "Suche ausführen"},
      {"shortkey.moveToClipboard.description", "Element in die Zwischenablage verschieben"},
      {"shortkey.moveToTaskContainer.description", "Element in den ausgewählten Editor verschieben"},
      {"shortkey.focusToSearchword.description", "Schränken Sie die Suche ein"},
      {"shortkey.search.description", "Suchen"},
      {"shortkey.clearAll.description", "Suche löschen"},
      {"shortkey.miniMaxi.description", "Suchfenster minimieren/maximieren"},
      {"shortkey.yesterday.description", "Setzt das gestrige Datum ein"},
      {"shortkey.last2Days.description", "Setzt das Datum von vorgestern ein"},
      {"shortkey.lastWeek.description", "Setzt das Datum von vor einer Woche ein"},
      {"shortkey.lastMonth.description", "Setzt das Datum von vor einem Monat ein"},
      {"shortkey.last3Months.description", "Setzt das Datum von vor drei Monaten ein"},
      {"shortkey.clearDate.description", "Datumsfeld wird gelöscht"},
      
      {"error.search.windowTitle","Fehler bei der Suche"},
      {"error.search.errorMsg", "Fehler bei der Suche"},
      {"error.search.buttonText","OK"},
      
      {"error.search.wildcard.message", "Schränken Sie Ihre Suche ein!"},
      {"error.search.wildcard.toshort.message", "Wörter die ein Jokerzeichen enthalten müssen aus mindestends {0} Buchstaben bestehen!"},
      {"error.search.syntax.message", "Es wird nicht erlaubt hier mit Feldern zu Suchen!"},
      {"error.openObject.windowTitle", "Konnte das Objekt nicht öffnen"},
      {"error.openObject.errorMsg", "Beim Öffnen des ausgewählten Objektes trat ein Fehler auf."},
      {"error.openObject.buttonText", "Ok"},
      
      {"tooltip.clearsearchbutton", "Suche löschen"},
      {"tooltip.maxminbutton", "Suchfenster minimieren/maximieren"},
      {"tooltip.addsectionbutton", "Fügen Sie ein Ressort hinzu"},
      {"tooltip.removesectionbutton", "Löschen sie das Ressort aus der Suche"},
      {"tooltip.sortbutton", "Aufsteigend/Absteigend sortieren"},
      {"tooltip.1", "Letzter Tag"},
      {"tooltip.2", "Letzte 2 Tage"},
      {"tooltip.7", "Letzte Woche"},
      {"tooltip.30", "Letzter Monat"},
      {"tooltip.cleardate", "Exaktes Datum"},
      //listselector
      {"listselector.refresh","Liste Aktualisieren"},
      {"listselector.publication.root","Veröffentlichungen"},
      
      {"sort.alphanumerical","Alphabetisch"},
      {"sort.date","Nach Datum"}

   

   };
}
