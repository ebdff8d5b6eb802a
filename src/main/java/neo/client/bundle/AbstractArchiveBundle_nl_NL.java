/*
 * Gives the Dutch text for the archive search screen, using the same keys as
 * AbstractArchiveBundle. Like the English default, it has only a no-argument constructor that
 * relies on the superclass no-argument constructor. That constructor then hands the contents table
 * to put.
 */
package neo.client.bundle;

/**
 * Dutch buttons
 * 
 *
 */
public class AbstractArchiveBundle_nl_NL extends ECSResourceBundle
{
  /**
  * Initialize the Bundle
  */
  public AbstractArchiveBundle_nl_NL()
  {
    // No explicit super call appears here, so ECSResourceBundle's no-argument constructor runs,
    // and unlike the Danish, German, Norwegian and Swedish classes no base name is passed.
    // contents is already initialized at this point because field initializers run before the
    // constructor body.
    put( contents );
  }

  /**
   * Dutch values for the shared key set. The hits and time labels keep the trailing space of the
   * English version, and {0} in the wildcard message is still the slot for the minimum word
   * length. Any key missing here but present in the English table would depend on how
   * ECSResourceBundle resolves absent keys.
   */
  final Object[][] contents =
  { 
      { "searchButton.text", "Zoeken" },
      { "searchresult.hits", "Aantal resultaten: " },
      { "searchresult.time", "Tijd: " },
      { "searchresult.ongoingsearch", "Bezig met zoeken..." },
       {"shortkey.addToClipboard.description", "Kopieert het element naar het kladblok"},
       {"shortkey.openInEditor.description", "Opent het element in een nieuwe editor"},
       {"shortkey.SearchStorage.description", "Voert een zoekopdracht uit"},
       {"shortkey.moveToClipboard.description", "Verplaatst het element naar het kladblok"},
       {"shortkey.moveToTaskContainer.description", "Verplaatst het element naar de geselecteerde editor"},
       {"shortkey.focusToSearchword.description", "Plaatst de focus op het zoekwoord"},
       {"shortkey.search.description", "Voert een zoekopdracht uit"},
       {"shortkey.clearAll.description", "Zoekopdracht verwijderen"},
       {"shortkey.miniMaxi.description", "Minimaliseer/maximaliseer het zoekvenster"},
       {"shortkey.yesterday.description", "Vanaf gisteren"},
       {"shortkey.last2Days.description", "De afgelopen 2 dagen"},
       {"shortkey.lastWeek.description", "De afgelopen week"},
       {"shortkey.lastMonth.description", "De afgelopen maand"},
       {"shortkey.last3Months.description", "De afgelopen 3 maanden"},
       {"shortkey.clearDate.description", "Datuminterval verwijderen"},
       {"error.search.windowTitle","Fout opgetreden tijdens het zoeken"},
       {"error.search.errorMsg", "Er is een fout opgetreden tijdens het uitvoeren van de zoekopdracht"},
       {"error.search.buttonText","OK"},
       
       {"error.search.wildcard.message", "U dient Uw zoekopdracht te verfijnen!"},
       {"error.search.wildcard.toshort.message", "Woorden met jokertekens moeten minimaal {0} karakters lang zijn!"},
       {"error.search.syntax.message", "Het is hier niet mogelijk om op veld te zoeken!"},
       {"error.openObject.windowTitle", "Kan het object niet openen"},
       {"error.openObject.errorMsg", "Er is een fout opgetreden tijdens het openen van het geselecteerde object."},
       {"error.openObject.buttonText", "OK"},
       
       {"tooltip.clearsearchbutton", "Zoekopdracht verwijderen"},
       {"tooltip.maxminbutton", "Maximaliseer/minimaliseer zoekvenster"},
       {"tooltip.addsectionbutton", "Voeg sectie toe aan zoekopdracht"},
       {"tooltip.removesectionbutton", "Verwijder sectie uit zoekopdracht"},
       {"tooltip.sortbutton", "Sorteer oplopend/aflopend"},
       {"tooltip.1", "Afgelopen dag"},
       {"tooltip.2", "Laatste 2 dagen"},
       {"tooltip.7", "Afgelopen week"},
       {"tooltip.30", "Afgelopen maand"},
       {"tooltip.cleardate", "Datum leegmaken"},
       //listselector
       {"listselector.refresh","Ververs lijst"},
       {"listselector.publication.root","Publicaties"},
       
       {"sort.alphanumerical","Alfabetisch"},
       {"sort.date","Op datum"}
       
   };
}
