/*
 * Applies the typed width and height to the left viewer's selection, then disposes the resize
 * dialog.
 */
package neo.client.gui.taskContainer.image;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResizeOkListener implements ActionListener
{
  private final ImageEditor.ResizeSelectionDialog dialog;
    
  ResizeOkListener(ImageEditor.ResizeSelectionDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.dialog.resize ();
    // Closes even when resize ignored unparsable input, such as an empty field.
    this.dialog.close ();
  }
}
