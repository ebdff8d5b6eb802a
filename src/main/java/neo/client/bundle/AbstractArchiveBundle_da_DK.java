/*
 * Provides the Danish text for the archive search screen under the same keys as
 * AbstractArchiveBundle. Both constructors first pass a base name to ECSResourceBundle and then
 * install the contents table with put. The no-argument one fixes that name to the English class
 * name, and the other takes it from the caller.
 */
package neo.client.bundle;

/**
 * Danish buttons
 * 
 *
 */
public class AbstractArchiveBundle_da_DK extends ECSResourceBundle
{
  
  public AbstractArchiveBundle_da_DK()
  {
    // The literal is the English class name, so renaming AbstractArchiveBundle means changing this
    // string as well.
    super( "AbstractArchiveBundle" );
    // Must come after super(...), because contents is only assigned once the superclass
    // constructor returns. This is the first point where it is non-null.
    put( contents );
  }

  /**
   * Same set-up as the no-argument constructor, except that the base name comes from the caller.
   * The Danish contents are installed either way.
   */
  public AbstractArchiveBundle_da_DK(String baseName)
  {
    super( baseName );
    put( contents );
  }

  final Object[][] contents =
  { 
      { "searchButton.text", "Søg" },
      { "searchresult.hits", "Antal søgeresultater: " },
      { "searchresult.time", "Tid: " },
      { "searchresult.ongoingsearch", "Søger..." },
      {"shortkey.addToClipboard.description", "Kopier elementet til udklipsholder"},
      {"shortkey.openInEditor.description", "Åbn elementet i ny editor"},
      {"shortkey.SearchStorage.description", "Udfør søgning"},
      {"shortkey.moveToClipboard.description", "Flyt elementet til udklipsholder"},
      {"shortkey.moveToTaskContainer.description", "Flyt elementet til valgte editor"},
      {"shortkey.focusToSearchword.description", "Fokuser på søgeord"},
      {"shortkey.search.description", "Udfør søgning"},
      {"shortkey.clearAll.description", "Nulstil søgning"},
      {"shortkey.miniMaxi.description", "Minimer / maksimer søgerude"},
      {"shortkey.yesterday.description", "Sætter periode til i dag"},
      {"shortkey.last2Days.description", "Sætter periode til de to sidste dage"},
      {"shortkey.lastWeek.description", "Sætter periode til den sidste uge"},
      {"shortkey.lastMonth.description", "Sætter periode til den sidste måned"},
      {"shortkey.last3Months.description", "Sætter periode til de sidste tre måneder"},
      {"shortkey.clearDate.description", "Nulstil periode"},
      {"error.search.windowTitle","Fejl under søgningen"},
      {"error.search.errorMsg", "En fejl opstod under søgningen."},
      {"error.search.buttonText","Ok"},
      
      {"error.search.wildcard.message", "Indskrænk venligst dine søgekriterier!"},
      {"error.search.wildcard.toshort.message", "Ord med jokertegn skal indeholde mindst {0} tegn!"},
      {"error.search.syntax.message", "Det er ikke tillad at søge med felter her!"},
      {"error.openObject.windowTitle", "Kan ikke åbne objekt"},
      {"error.openObject.errorMsg", "En fejl opstod under åbningen af valgte objekt."},
      {"error.openObject.buttonText", "Ok"},
      
      {"tooltip.clearsearchbutton", "Nulstil søgning"},
      {"tooltip.maxminbutton", "Maksimer / Minimer søgevindue"},
      {"tooltip.addsectionbutton", "Tilføj sektion til søgning"},
      {"tooltip.removesectionbutton", "Fjern sektion fra søgning"},
      {"tooltip.sortbutton", "Sorter stigende / faldende"},
      {"tooltip.1", "I dag"},
      {"tooltip.2", "De sidste to dage"},
      {"tooltip.7", "Den sidste uge"},
      {"tooltip.30", "Den sidste måned"},
      {"tooltip.cleardate", "Nulstil dato"},
      //listselector
      {"listselector.refresh","Opdater liste"},
      {"listselector.publication.root","Publikationer"},
      
      {"sort.alphanumerical","Alfabetisk"},
      {"sort.date","Efter dato"}

   

   };
}
