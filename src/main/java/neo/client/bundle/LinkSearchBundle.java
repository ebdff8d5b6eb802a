/*
 * Holds the default texts for the link search: the title, the search button and label, the ID and
 * change-date labels, the catalog shortcut and label, and the live and dead labels. The class
 * extends AbstractArchiveBundle rather than ECSResourceBundle directly, and its constructor passes
 * all nine rows to put.
 */
package neo.client.bundle;

public class LinkSearchBundle extends AbstractArchiveBundle {
  public LinkSearchBundle() {
    put(contents);
  }

  final Object[][] contents = 
  {
    //General
    {"title"                , "Links"},
    {"searchButton"         , "search"},
    {"searchwordLabel"      , "Search:"},
    {"idlabel"              , "ID:"},
    {"DateInput.changed"    , "Changed:"},

    {"shortkey.moveCatalogs.description"  , "Add catalogs to search"},
    {"catalog.label"    , "Catalog:"},
    
    {"live.label"       , "Live:"},
    {"dead.label"       , "Dead:"}
  };
}
