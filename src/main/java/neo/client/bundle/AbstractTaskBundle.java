package neo.client.bundle;

/**
 * English default resources for task editors and dialogs.
 */
public class AbstractTaskBundle extends ECSResourceBundle
{
  /** Initialize the Bundle */
  public AbstractTaskBundle()
  {
    // Runs after the contents initializer, so the array is filled when put reads it.
    put( contents );
  }

  /**
   * Each mnemonic is one letter of its button text. "dialogMessage.text" ends with an opening
   * quote, and "dialog.delete.message.part1" starts mid-sentence and ends with <br>, so neither is
   * a full sentence alone. "$1" and "$2" are placeholders to keep.
   */
  final Object[][] contents =
      { 
          { "dialogOKButton.text", "Ok" }, 
          { "dialogCancelButton.text", "Cancel" }, 
          
          // Used to display strings on various dialogs.
          // Do not modify the keys unless you know what you are doing...
          {"dialog.button.yes", "Yes"},
          {"dialog.button.no", "No"},
          {"dialog.button.cancel", "Cancel"},
          {"dialog.button.yes.mnemonic", "Y"},
          {"dialog.button.no.mnemonic", "N"},
          {"dialog.button.cancel.mnemonic", "C"},
          {"dialog.button.ok.mnemonic", "O"},
          {"dialog.delete.title", "Confirm before deleting"},
          {"dialog.delete.message.part1", "will be removed permanently.<br>"},
          {"dialog.delete.message.part2", "do you want to continue?"},
          {"dialogTitle.text", "Warning"},
          {"dialogMessage.text", "Do you want to save changes in \""},
          {"shortkey.closeEditor.description", "Close the active editor"},
          {"shortkey.moveToClipboard.description", "Copy to clipboard"},
          {"default.id.new", "<new>"},
          {"locktaken.dialog.title", "Server has locked object"},
          {"locktaken.dialog.message", "The server has locked the object \"$1\" with id $2.<br>The object has been closed and any changes you may have made are lost!"},
      };
}
