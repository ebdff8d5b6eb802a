/*
 * Supplies the English text for the archive search screen as key/value rows, and is the base the
 * locale classes below name. The constructor hands the contents table to the inherited put method,
 * and lookups by key are then served by ECSResourceBundle. The Danish, German, Dutch, Norwegian
 * and Swedish classes that follow reuse these keys, so a key added or renamed here has to change
 * in each of them too.
 */
package neo.client.bundle;

/**
 * English default resources for the archive search.
 */
public class AbstractArchiveBundle extends ECSResourceBundle
{
  /** Initialize the Bundle */
  public AbstractArchiveBundle()
  {
    // This works only because Java runs instance field initializers right after the implicit
    // super() call and before the rest of the constructor body, so contents is already filled
    // here. Calling put from the superclass constructor instead would pass null. This class calls
    // the no-argument superclass constructor and gives no base name.
    put( contents );
  }

  /**
   * Each row is a two-element {key, value} pair. The hits and time labels keep a trailing space so
   * text placed after them does not touch the colon. {0} in the wildcard message marks where the
   * minimum word length goes. The tooltip.N keys are named after the day span of their label: 1 is
   * last day, 2 last two days, 7 last week and 30 last month.
   */
  final Object[][] contents =
      { 
          {"searchButton.text","search"},
          {"searchresult.hits","Number of hits: "},
          {"searchresult.time","Time: "},
          {"searchresult.ongoingsearch","Searching..."},
          {"shortkey.addToClipboard.description", "Copies the element to the clipboard"},
          {"shortkey.openInEditor.description", "Opens the element in a new editor"},
          {"shortkey.SearchStorage.description", "Perform search "},
          {"shortkey.moveToClipboard.description", "Moves the element to the clipboard"},
          {"shortkey.moveToTaskContainer.description", "Moves the element to the selected editor"},
          {"shortkey.focusToSearchword.description", "Places the focus on the search word"},
          {"shortkey.search.description", "Perform search"},
          {"shortkey.clearAll.description", "Resets search"},
          {"shortkey.miniMaxi.description", "Minimize/maximize search window"},
          {"shortkey.yesterday.description", "Sets the date interval to the current date"},
          {"shortkey.last2Days.description", "Sets the date interval from yesterday to today"},
          {"shortkey.lastWeek.description", "Sets the date interval from a week ago until today"},
          {"shortkey.lastMonth.description", "Sets the date interval from a month ago until today"},
          {"shortkey.last3Months.description", "Sets the date interval from three months ago until today"},
          {"shortkey.clearDate.description", "Resets the date interval"},
          
          {"error.search.windowTitle", "Error while searching"},
          {"error.search.errorMsg", "An error occurred while searching"},
          {"error.search.buttonText", "Ok"},
          
          {"error.search.wildcard.message", "You have to restrict your search more!"},
          {"error.search.wildcard.toshort.message", "Words using wildcards must be at least {0} long!"},
          {"error.search.syntax.message", "It is not allowed to search with fields here!"},
          {"error.openObject.windowTitle", "Could not open the object"},
          {"error.openObject.errorMsg", "An error occurred while opening a selected object."},
          {"error.openObject.buttonText", "Ok"},
          
          // tooltip buttons
          {"tooltip.clearsearchbutton", "clear search"},
          {"tooltip.maxminbutton", "maximize/minimize search window"},
          {"tooltip.addsectionbutton", "add section to search"},
          {"tooltip.removesectionbutton", "remove section from search"},
          {"tooltip.sortbutton", "sort ascending/descending"},
          {"tooltip.1", "last day"},
          {"tooltip.2", "last 2 days"},
          {"tooltip.7", "last week"},
          {"tooltip.30", "last month"},
          {"tooltip.cleardate", "clear date"},
          
          //listselector
          {"listselector.refresh","Refresh list"},
          {"listselector.publication.root","Publications"},
          {"sort.alphanumerical","Alphabetically"},
          {"sort.date","By date"}
          

    };
}
