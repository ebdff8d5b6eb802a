/*
 * Supplies Dutch texts for the task dialogs, the delete confirmation, the server-lock notice and
 * the shortcut descriptions, as key/value rows handed to put. Unlike the German, Norwegian and
 * Swedish versions, this constructor passes no base name, so only the superclass's no-argument
 * constructor runs before put.
 */
package neo.client.bundle;

public class AbstractTaskBundle_nl_NL extends ECSResourceBundle
{
  public AbstractTaskBundle_nl_NL()
  {
    // The contents field is initialized before this statement runs, so put never sees a null array
    // here.
    put(contents);
  }

  /**
   * The lock message keeps the $1 and $2 markers and the <br> that every other translation shown
   * uses. The mnemonics N and A are letters of Nee and Annuleren.
   */
  final Object[][] contents =
  {
    { "dialogOKButton.text", "OK" },
    { "dialogCancelButton.text", "Annuleren" },
    { "dialog.button.yes", "Ja" },
    { "dialog.button.no", "Nee" },
    { "dialog.button.cancel", "Annuleren" },
    { "dialog.button.yes.mnemonic", "J" },
    { "dialog.button.no.mnemonic", "N" },
    { "dialog.button.cancel.mnemonic", "A" },
    { "dialog.button.ok.mnemonic", "O" },
    { "dialog.delete.title", "Bevestig verwijdering" },
    { "dialog.delete.message.part1", "zal permanent worden verwijderd.<br>" },
    { "dialog.delete.message.part2", "Wilt U doorgaan?" },
    { "dialogTitle.text", "Waarschuwing" },
    { "dialogMessage.text", "Wilt U de wijzigingen opslaan in \"" },
    { "shortkey.closeEditor.description", "Sluit de actieve editor" },
    { "shortkey.moveToClipboard.description", "Kopieer naar het kladblok" },
    { "default.id.new", "<nieuw>" },
    { "locktaken.dialog.title", "De server heeft het object vergrendeld" },
    { "locktaken.dialog.message", "De server heeft het object \"$1\" met ID $2 vergrendeld.<br>Het object is gesloten en eventuele wijzigingen zijn verloren gegaan!" },
  };
}
