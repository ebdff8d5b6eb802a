/*
 * Action that edits the stored source of a preformatted block. It reads the element's id attribute
 * and looks up the source text under that Integer in the editor's preform map. It shows the text
 * in a source dialog and stores the edited text back under the same key. If the dialog does not
 * succeed, it throws OperationCanceledException and the map is unchanged.
 */
package neo.client.gui.components.html;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.OperationCanceledException;

public class EditPreform extends AbstractAction {

  private static final ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");
  private String dialogTitle;
  private HTMLEditor ed;
  private Element pref;
  private JFrame parentFrame;

  public EditPreform(String title, HTMLEditor editor, Element preform, JFrame parent) {
    super(title);
    ed = editor;
    pref = preform;
    parentFrame = parent;
  }

  public void actionPerformed(ActionEvent e) {
    AttributeSet set = pref.getAttributes();
    Integer id = null;
    Enumeration attributeNames = set.getAttributeNames();
    // The name match ignores case and the last match wins; a non-numeric value throws
    // NumberFormatException, and with no id attribute the lookup key stays null.
    while (attributeNames.hasMoreElements()) {
      Object obj = attributeNames.nextElement();
      if (obj.toString().equalsIgnoreCase("id"))
        id = new Integer(set.getAttribute(obj).toString());
    }
    String in = (String) ed.getPreformMap().get(id);
    HtmlSourceDlg dlg = new HtmlSourceDlg(parentFrame, in, bundle.getString("preformdialog.title"));
    dlg.show();
    // Cancel is reported by throwing, so callers must catch OperationCanceledException.
    if (!dlg.succeeded())
      throw new OperationCanceledException("operation canceled");
    String out = dlg.getSource();
    ed.getPreformMap().put(id, out);
  }
}
