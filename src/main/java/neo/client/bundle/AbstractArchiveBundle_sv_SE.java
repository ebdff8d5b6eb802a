/*
 * Provides the Swedish text for the archive search screen, keyed like AbstractArchiveBundle. Both
 * constructors pass a base name to ECSResourceBundle, either the fixed English class name or a
 * caller-supplied one. Each then installs the contents rows with put.
 */
package neo.client.bundle;

public class AbstractArchiveBundle_sv_SE extends ECSResourceBundle {


    public AbstractArchiveBundle_sv_SE()
    {
      // The fixed base name is the English class name, so it must change together with any rename
      // of that class.
      super( "AbstractArchiveBundle" );
      // Runs after the superclass constructor returns, which is when the contents field
      // initializer has filled the array. Calling put before that would pass null.
      put( contents );
    }

    /**
     * Lets the caller choose the base name; the Swedish contents installed are the same as with
     * the no-argument constructor.
     */
    public AbstractArchiveBundle_sv_SE(String baseName)
    {
      super( baseName );
      put( contents );
    }

    final Object[][] contents =
    { 
        { "searchButton.text", "s\u00f6k" },
        { "searchresult.hits", "Antal tr\u00e4ffar:" },
        { "searchresult.time", "Tid:" },
        { "searchresult.ongoingsearch", "S\u00f6ker ..." },
        {"shortkey.addToClipboard.description", "Kopierar till klippbordet"},
        {"shortkey.openInEditor.description", "\u00d6ppnar f\u00f6r redigering"},
        {"shortkey.SearchStorage.description", "Utf\u00f6r snabbs\u00f6kning"},
        {"shortkey.moveToClipboard.description", "Flyttar till klippbordet"},
        {"shortkey.moveToTaskContainer.description", "Flyttar till redigeringsf\u00f6nster"},
        {"shortkey.focusToSearchword.description", "S\u00e4tt fokus p\u00e5 s\u00f6kord"},
        {"shortkey.search.description", "S\u00f6k"},
        {"shortkey.clearAll.description", "Rensa s\u00f6kning"},
        {"shortkey.miniMaxi.description", "Enkel/avancerad s\u00f6kning"},
        {"shortkey.yesterday.description", "I dag"},
        {"shortkey.last2Days.description", "Sedan i g\u00e5r"},
        {"shortkey.lastWeek.description", "Senaste veckan"},
        {"shortkey.lastMonth.description", "Senaste m\u00e5naden"},
        {"shortkey.last3Months.description", "Senaste tre m\u00e5naderna"},
        {"shortkey.clearDate.description", "Rensa datum"},
        {"error.search.windowTitle","Fel vid s\u00f6kning"},
        {"error.search.errorMsg", "Ett fel uppstod vid s\u00f6kning"},
        {"error.search.buttonText","OK"},
        
        {"error.search.wildcard.message", "Begr\u00e4nsa din s\u00f6kning mer!"},
        {"error.search.wildcard.toshort.message", "Ord med jokertecken m\u00e5ste inneh\u00e5lla minst {0} tecken!"},
        {"error.search.syntax.message", "Du kan inte s\u00f6ka med f\u00e4lt h\u00e4r!"},
        {"error.openObject.windowTitle", "Kunde inte \u00f6ppna objektet"},
        {"error.openObject.errorMsg", "Fel vid \u00f6ppna valt objekt"},
        {"error.openObject.buttonText", "OK"},
        
        {"tooltip.clearsearchbutton", "rensa s\u00f6kning"},
        {"tooltip.maxminbutton", "enkel/avancerad s\u00f6kning"},
        {"tooltip.addsectionbutton", "L\u00e4gg till sektion i s\u00f6kning"},
        {"tooltip.removesectionbutton", "Ta bort sektion fr\u00e5n s\u00f6kning"},
        {"tooltip.sortbutton", "Sortera stigande/fallande"},
        {"tooltip.1", "i dag"},
        {"tooltip.2", "fr\u00e5n i g\u00e5r"},
        {"tooltip.7", "senaste veckan"},
        {"tooltip.30", "senaste m\u00e5naden"},
        {"tooltip.cleardate", "rensa datum"},
        //listselector
        {"listselector.refresh","Uppdatera lista"},
        {"listselector.publication.root","Publikationer"},
        
        {"sort.alphanumerical","Alfabetiskt"},
        {"sort.date","P\u00e5 datum"}
     
     

     };
  

}
