/*
 * Supplies Norwegian texts for the task dialogs, the delete confirmation, the server-lock notice
 * and the shortcut descriptions. The constructor names "AbstractTaskBundle" as the base for the
 * superclass and then registers the rows through put.
 */
package neo.client.bundle;

public class AbstractTaskBundle_no_NO extends ECSResourceBundle
{
  public AbstractTaskBundle_no_NO()
  {
    super("AbstractTaskBundle");
    // Field initializers have already run at this point, so contents holds all the rows.
    put(contents);
  }

  /**
   * dialogMessage.text ends with an opening quotation mark and no closing one, so it is only the
   * first part of a sentence. The translated button labels keep their mnemonic letters: A for
   * Avbryt and J for Ja.
   */
  final Object[][] contents =
  {
    { "dialogOKButton.text", "Ok" },
    { "dialogCancelButton.text", "Avbryt" },
    { "dialog.button.yes", "Ja" },
    { "dialog.button.no", "Nei" },
    { "dialog.button.cancel", "Avbryt" },
    { "dialog.button.yes.mnemonic", "J" },
    { "dialog.button.no.mnemonic", "N" },
    { "dialog.button.cancel.mnemonic", "A" },
    { "dialog.button.ok.mnemonic", "O" },
    { "dialog.delete.title", "Bekreft sletting" },
    { "dialog.delete.message.part1", "slettes fra databasen.<br>" },
    { "dialog.delete.message.part2", "Vil du fortsette?" },
    { "dialogTitle.text", "Advarsel" },
    { "dialogMessage.text", "Vil du lagre endringer i \"" },
    { "shortkey.closeEditor.description", "Lukk dette redigeringsvinduet" },
    { "shortkey.moveToClipboard.description", "Kopier til utklippstavlen" },
    { "default.id.new", "<ny>" },
    { "locktaken.dialog.title", "Server har låst et objekt" },
    { "locktaken.dialog.message", "Serveren har låst objektet \"$1\" med id $2.<br>Objektet ble lukket, og evt. endringer du har gjort ble ikke lagret!" },
  };
}
