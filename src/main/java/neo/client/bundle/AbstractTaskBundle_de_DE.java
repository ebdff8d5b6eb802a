/*
 * Supplies German texts for the task dialogs, the delete confirmation, the server-lock notice and
 * the editor shortcut descriptions, as key/value rows. The constructor first gives the superclass
 * the base name "AbstractTaskBundle" and then passes the contents table to put. The table has the
 * same keys, in the same order, as the other AbstractTaskBundle locale classes here.
 */
package neo.client.bundle;

public class AbstractTaskBundle_de_DE extends ECSResourceBundle
{
  public AbstractTaskBundle_de_DE()
  {
    super("AbstractTaskBundle");
    // Java runs field initializers after super(...) returns and before this line, so contents is
    // already filled when put receives it.
    put(contents);
  }

  /**
   * Each row is {key, text}. Each mnemonic is a letter of its button label, for example J from Ja,
   * A from Abbrechen and O from OK.
   */
  final Object[][] contents =
  {
    { "dialogOKButton.text", "OK" },
    { "dialogCancelButton.text", "Abbrechen" },
    { "dialog.button.yes", "Ja" },
    { "dialog.button.no", "Nein" },
    { "dialog.button.cancel", "Abbrechen" },
    { "dialog.button.yes.mnemonic", "J" },
    { "dialog.button.no.mnemonic", "N" },
    { "dialog.button.cancel.mnemonic", "A" },
    { "dialog.button.ok.mnemonic", "O" },
    { "dialog.delete.title", "Bestätigung des Löschvorgangs" },
    { "dialog.delete.message.part1", "Wird gelöscht!<br>" },
    { "dialog.delete.message.part2", "Möchten Sie fortfahren?" },
    { "dialogTitle.text", "Hinweis" },
    { "dialogMessage.text", "Möchten Sie die Änderung speichern für \"" },
    { "shortkey.closeEditor.description", "Schließen Sie den aktiven Editor." },
    { "shortkey.moveToClipboard.description", "In die Zwischenablage kopieren." },
    { "default.id.new", "<new>" },
    { "locktaken.dialog.title", "Server hat das Objekt gesperrt." },
    { "locktaken.dialog.message", "Der Server hat das Objekt gesperrt. \"$1\" mit id $2.<br>Das Objekt wurde gesperrt. Änderungen sind verlorengegangen." },		
  };
}
