/*
 * Holds the Danish texts for the link search, with the same nine keys as LinkSearchBundle. The
 * class extends AbstractArchiveBundle_da_DK and passes "LinkSearchBundle" to that constructor. The
 * contents initializer then runs, and put receives the rows.
 */
package neo.client.bundle;

public class LinkSearchBundle_da_DK extends AbstractArchiveBundle_da_DK {
  public LinkSearchBundle_da_DK() {
    super("LinkSearchBundle");
    put(contents);
  }

  final Object[][]contents = {
      //General
      {"title"                            , "Link"},
      {"searchButton"                     , "S\u00f8g"},
      {"searchwordLabel"                  , "S\u00f8geord:"},
      {"idlabel"                          , "Id:"},
      {"DateInput.changed"                , "Sidst \u00e6ndret:"},

      {"shortkey.moveCatalogs.description", "Tilf\u00f8j katalog til s\u00f8gning"},
      {"catalog.label"                    , "Katalog:"},

      {"live.label"                       , "Aktiv:"},
      {"dead.label"                       , "Inaktiv:"}
  };
}
