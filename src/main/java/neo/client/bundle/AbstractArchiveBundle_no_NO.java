/*
 * Supplies the Norwegian text for the archive search screen under the keys defined by
 * AbstractArchiveBundle. Its two constructors differ only in where the base name comes from: it is
 * either fixed to the English class name or passed in. Each then installs the same contents table
 * through put.
 */
package neo.client.bundle;

/**
 * Norwegian buttons
 * 
 *
 */
public class AbstractArchiveBundle_no_NO extends ECSResourceBundle
{
  /**
  * Initialize the Bundle
  */
  public AbstractArchiveBundle_no_NO()
  {
    // The base name is the English class name as a string literal, so a rename of
    // AbstractArchiveBundle must be mirrored here.
    super( "AbstractArchiveBundle" );
    // Placed after super(...) because the contents initializer has not run until the superclass
    // constructor returns. Before that point the field would still be null.
    put( contents );
  }

  /**
   * Variant for a caller-chosen base name. Apart from that argument it installs the identical
   * Norwegian contents.
   */
  public AbstractArchiveBundle_no_NO(String baseName)
  {
    super( baseName );
    put( contents );
  }

  /**
   * Norwegian rows in the same order as the English table. The hits and time labels end in a space
   * like the English ones, and {0} in the wildcard message remains the placeholder for the minimum
   * word length. The shortkey date descriptions spell out each interval as ending on today's date.
   */
  final Object[][] contents =
  { 
      { "searchButton.text", "søk" },
      { "searchresult.hits", "Antall treff: " },
      { "searchresult.time", "Tidspunkt: " },
      { "searchresult.ongoingsearch", "Søk pågår..." },
      {"shortkey.addToClipboard.description", "Kopierer element til utklippstavlen"},
      {"shortkey.openInEditor.description", "Åpner element i redigeringsvindu"},
      {"shortkey.SearchStorage.description", "Utfører søk "},
      {"shortkey.moveToClipboard.description", "Flytter element til utklippstavlen"},
      {"shortkey.moveToTaskContainer.description", "Flytter element til valgt redigeringsvindu"},
      {"shortkey.focusToSearchword.description", "Setter fokus på søkeord"},
      {"shortkey.search.description", "Utføre søk"},
      {"shortkey.clearAll.description", "Nullstiller søket"},
      {"shortkey.miniMaxi.description", "Minimer/maksimer søkevinduet"},
      {"shortkey.yesterday.description", "Setter søkeintervallet fra gårsdagens dato til dagens dato"},
      {"shortkey.last2Days.description", "Setter søkeintervallet fra to dager tilbake til dagens dato"},
      {"shortkey.lastWeek.description", "Setter søkeintervallet fra en uke tilbake til dagens dato"},
      {"shortkey.lastMonth.description", "Setter søkeintervallet fra en måned tilbake til dagens dato"},
      {"shortkey.last3Months.description", "Setter søkeintervallet fra tre måneder tilbake til dagens dato"},
      {"shortkey.clearDate.description", "Nullstiller søkeintervallet"},
      {"error.search.windowTitle","Feil under søk"},
      {"error.search.errorMsg", "En feil oppstod under søk"},
      {"error.search.buttonText","OK"},
      
      {"error.search.wildcard.message", "Du må begrense søket ditt mer!"},
      {"error.search.wildcard.toshort.message", "Ord med jokertegn må være minst {0} tegn lange!"},
      {"error.search.syntax.message", "Det er ikke mulig å søke med felter her!"},
      {"error.openObject.windowTitle", "Kunne ikke åpne objektet"},
      {"error.openObject.errorMsg", "En feil oppstod under åpning av valgt objekt"},
      {"error.openObject.buttonText", "OK"},
      
      {"tooltip.clearsearchbutton", "Nullstiller søket"},
      {"tooltip.maxminbutton", "maksimerer/minimerer søkevinduet"},
      {"tooltip.addsectionbutton", "Legg til seksjon i søket"},
      {"tooltip.removesectionbutton", "fjern seksjon fra søket"},
      {"tooltip.sortbutton", "sorter stigende/synkende"},
      {"tooltip.1", "siste døgn"},
      {"tooltip.2", "siste 2 døgn"},
      {"tooltip.7", "siste uke"},
      {"tooltip.30", "siste måned"},
      {"tooltip.cleardate", "nullstill dato"},
      //listselector
      {"listselector.refresh","Oppdater liste"},
      {"listselector.publication.root","Publikasjoner"},
      
      {"sort.alphanumerical","Alfabetisk"},
      {"sort.date","Etter dato"}
   };
}
