/*
 * Dialog that sets the numbering type of an ordered list element. The constructor builds the form,
 * preselects the element's current TYPE or "1", packs and centers. OK merges the chosen type into
 * the element through the pane's MutableHTMLDocument, and Cancel discards it.
 */
package neo.client.gui.components.html;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.html.HTML;
import neo.client.gui.util.BorderLayoutPanel;

public class EditListDialog extends HTMLDialog {

  private Element list;
  private JButton ok;
  private JButton cancel;
  private JComboBox listTypes;
  private JTextPane ePane;

  /**
   * HTML ordered-list type values: decimal, upper and lower letters, upper and lower Roman
   * numerals.
   */
  private static final String[] types = {"1", "A", "a", "I", "i"};
  private static final ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");

  /**
   * Creates a new EditListDialog
   */
  public EditListDialog(JFrame owner, String title, boolean modal, JTextPane pane, Element ol) {
    super(owner, title, modal);
    list = ol;
    ePane = pane;
    buildDialog();
    // The values are set after the widgets exist, and pack follows so the size fits the final
    // content before centering.
    initValues();
    pack();
    centerDialog();
  }

  private void buildDialog() {
    BorderLayoutPanel main = new BorderLayoutPanel(5);
    main.setOpaque(true);
    // Keeps the dialog at least 400 pixels wide whatever the combo's preferred width.
    setMinimumSize(new Dimension(400, 10));
    setContentPane(main);

    // list type combobox
    JPanel comboPanel = new JPanel();
    listTypes = new JComboBox(types);
    comboPanel.add(new JLabel(bundle.getString("listdialog.type")));
    comboPanel.add(listTypes);
    main.addToCenter(comboPanel);

    // buttons
    ok = new JButton(bundle.getString("dialog.ok"));
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveData();
        dispose();
      }
    });
    cancel = new JButton(bundle.getString("dialog.cancel"));
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    JPanel south = new JPanel();
    south.add(ok);
    south.add(cancel);
    main.addToSouth(south);
  }

  private void initValues() {
    AttributeSet atts = list.getAttributes();
    // A TYPE value outside the five choices is ignored by the non-editable combo, which then stays
    // on its first item, "1".
    if (atts.getAttribute(HTML.Attribute.TYPE) != null) {
      listTypes.setSelectedItem(atts.getAttribute(HTML.Attribute.TYPE));
    } else {
      listTypes.setSelectedItem("1");
    }
  }

  private void saveData() {
    MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
    MutableAttributeSet newAtt = new SimpleAttributeSet();
    // TYPE is always written, even for "1", and merged into the element's existing attributes
    // rather than replacing them.
    newAtt.addAttribute(HTML.Attribute.TYPE, listTypes.getSelectedItem());
    doc.addAttributes(list, newAtt);
    ePane.updateUI();
    ePane.repaint();
  }

}
