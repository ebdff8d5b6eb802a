/*
 * Closes the resize-selection dialog when its cancel button is pressed, disposing it without
 * reading the height and width fields.
 */
package neo.client.gui.taskContainer.image;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResizeCancelListener implements ActionListener
{
    private final ImageEditor.ResizeSelectionDialog dialog;
    
  ResizeCancelListener(ImageEditor.ResizeSelectionDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.dialog.close ();
  }
}
