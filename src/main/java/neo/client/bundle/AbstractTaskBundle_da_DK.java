/*
 * Supplies Danish text for task editors and dialogs, using the keys of the English
 * AbstractTaskBundle. Its single constructor passes the fixed base name AbstractTaskBundle to
 * ECSResourceBundle. It then installs the contents table with put.
 */
package neo.client.bundle;

/**
 * Danish buttons
 * 
 *
 */
public class AbstractTaskBundle_da_DK extends ECSResourceBundle
{
  /**
  * Initialize the Bundle
  */
  public AbstractTaskBundle_da_DK()
  {
    super( "AbstractTaskBundle" );
    // Must follow super(...), since contents is only initialized once the superclass constructor
    // has returned.
    put( contents );
  }

  /**
   * Each mnemonic is a single letter taken from its Danish label: J for Ja, N for Nej, A for
   * Annuller. In locktaken.dialog.message, $1 marks the object name and $2 its id, as in the
   * English text, and the <br> tag is kept in the same place.
   */
  final Object[][] contents =
  { { "dialogOKButton.text", "Ok" },
   
   
   { "dialogCancelButton.text", "Annuller" },
      // Used to display strings on various dialogs.
      // Do not modify the keys unless you know what you are doing...
      { "dialog.button.yes", "Ja" },
      { "dialog.button.no", "Nej" },
      { "dialog.button.cancel", "Annuller" },
      { "dialog.button.yes.mnemonic", "J" },
      { "dialog.button.no.mnemonic", "N" },
      { "dialog.button.cancel.mnemonic", "A" },
      { "dialog.button.ok.mnemonic", "O" },
      { "dialog.delete.title", "Godkend for at slette" },
      { "dialog.delete.message.part1", "Vil bliver fjernet permanent.<br>" },
      { "dialog.delete.message.part2", "Ønsker du at fortsætte?" },
      { "dialogTitle.text", "Advarsel" },
      { "dialogMessage.text", "Vi du gemme ændringer i \"" },
      { "shortkey.closeEditor.description", "Luk aktiv editor" },
      { "shortkey.moveToClipboard.description", "Kopier til udkilpsholder" },
      { "default.id.new", "<Ny>" },
      {"locktaken.dialog.title", "Serveren har låst opjektet"},
      {"locktaken.dialog.message", "Serveren har låst objektet \"$1\" med Id $2.<br>Objektet er blevet lukket. Dine ændringer er ikke gemt!"},
  };
}
