/*
 * Supplies Swedish texts for the task dialogs, the delete confirmation, the server-lock notice and
 * the shortcut descriptions. The constructor passes the base name "AbstractTaskBundle" to the
 * superclass, then hands the key/value table to put.
 */
package neo.client.bundle;

public class AbstractTaskBundle_sv_SE extends ECSResourceBundle
{
  public AbstractTaskBundle_sv_SE()
  {
    super("AbstractTaskBundle");
    // contents is filled before this call, because instance initializers run straight after the
    // super constructor.
    put(contents);
  }

  /**
   * dialog.delete.message.part1 starts in lower case and ends with <br>, and part2 holds the
   * question. The two pieces read as one sentence only in that order. The mnemonics N and A are
   * letters of Nej and Avbryt.
   */
  final Object[][] contents =
  {
    { "dialogOKButton.text", "OK" },
    { "dialogCancelButton.text", "Avbryt" },
    { "dialog.button.yes", "Ja" },
    { "dialog.button.no", "Nej" },
    { "dialog.button.cancel", "Avbryt" },
    { "dialog.button.yes.mnemonic", "J" },
    { "dialog.button.no.mnemonic", "N" },
    { "dialog.button.cancel.mnemonic", "A" },
    { "dialog.button.ok.mnemonic", "O" },
    { "dialog.delete.title", "Bekräfta radera" },
    { "dialog.delete.message.part1", "raderas från databasen.<br>" },
    { "dialog.delete.message.part2", "Vill du fortsätta?" },
    { "dialogTitle.text", "Varning" },
    { "dialogMessage.text", "Vill du spara ändringar i \"" },
    { "shortkey.closeEditor.description", "Stäng redigeringsfönster" },
    { "shortkey.moveToClipboard.description", "Kopiera till klippbord" },
    { "default.id.new", "<ny>" },
    { "locktaken.dialog.title", "Objektet låst av servern" },
    { "locktaken.dialog.message", "Servern har låst objektet \"$1\" med id $2.<br>Objektet har stängts och eventuella ändringar har inte kunnat sparas." },
  };
}
