/*
 * Holds the Danish texts for the link editor, under the same keys as the default LinkEditorBundle
 * table. The constructor first passes the base name "LinkEditorBundle" to ECSResourceBundle and
 * then hands the rows to put. The contents field initializer runs between those two steps, so the
 * array is ready when put is called.
 */
package neo.client.bundle;

public class LinkEditorBundle_da_DK extends ECSResourceBundle {
  public LinkEditorBundle_da_DK() {
    super("LinkEditorBundle");
    put(contents);
  }

  /**
   * Each row pairs a key with its Danish text. Letters such as æ and ø are written directly in the
   * source, so the compiler has to read the file in the encoding it was saved with for them to
   * come out right. Because contents is an instance field, the array is built anew for each bundle
   * object, and final blocks only reassignment of the field, not changes to its rows.
   */
  final Object[][]contents = {
      //General titles
      {"title.default"   , "Linkeditor"},
      {"title.newLink"   , "Nyt link"},

      //General buttons
      {"button.save"     , "Gem"},
      {"button.delete"   , "Slet"},
      {"button.preview"  , "Kontroller link"},

      //Delete dialogs
      {"delete.confirm.title"         , "Bekræft sletning"},
      {"delete.confirm.text"          , "Vil du slette denne person?"},
      {"delete.confirm.ok"            , "Slet"},
      {"delete.confirm.cancel"        , "Annuller"},
      {"delete.warning.used"          , "Dette link bliver brugt i __ artikler."},

      {"menu.newLink"    , "Nyt link"},
      {"menu.title"      , "Link"},

      //Labels
      {"label.linkdescription" , "Beskrivelse:"},
      {"label.url"             , "URL:"},
      {"label.linkText"        , "Linktekst:"},
      {"label.source"          , "Kilde:"},
      {"label.live"            , "Er aktiv:"},
      {"label.lastChecked"     , "Sidst kontrolleret:"},
      {"label.lastOk"          , "Sidst ok:"},
      {"label.id"              , "Id:"},
      {"label.sourceid"        , "Kilde-id:"},
      {"label.sourcename"      , "Kilde:"},
      {"label.used"            , "Brugt:"},
      {"label.catalog"         , "Katalog:"},
      {"label.published"       , "Publiceret:"},

      //Labels for delete dialogs
      {"delete.confirm.title"         , "Bekræft sletning"},
      {"delete.confirm.text"          , "Vil du slette dette link?"},
      {"delete.confirm.ok"            , "Slet"},
      {"delete.confirm.cancel"        , "Annuller"},

      {"releaseLock"                  , "Fjern skrivebeskyttelse"},
      {"error.save.default.title"     , "Der opstod en fejl"},
      {"error.save.button.ok"         , "Ok"},
      {"error.save.message"           , "Indtast link-URL og linktekst"}
  };
}
