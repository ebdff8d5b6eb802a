/*
 * Modal Swing dialog that edits the attributes of one image element shown in an HTML editor pane.
 * The constructor builds the form, centers it and then fills the fields from the element's
 * attributes. OK writes the edited values back through the pane's MutableHTMLDocument, and Cancel
 * only disposes. The external flag, fixed at construction, picks one of two modes. An external
 * image is edited by URL, with alt/title attributes and editable size fields. An internal image is
 * identified by a reference id, its version is chosen in a combo box, and its source URL is
 * resolved through the editor's Loader.
 */
package neo.client.gui.components.html;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.components.ioswing.AppletIntTextField;
import neo.client.gui.html.HTML;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.util.StringUtil;
import neo.client.xml.XMLParserUtil;
import neo.xredsys.api.MultiMediaVersionType;

public class EditImageDialog extends HTMLDialog {

  private static final ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");
  private Element image;
  private AppletIntTextField heigth;
  private AppletIntTextField width;
  private AppletIntTextField border;
  private JTextArea picText;
  private JTextArea caption;
  private JTextField url;
  private JComboBox alignment;
  private JComboBox version;
  private JButton ok;
  private JButton cancel;
  private JTextPane ePane;
  private Loader loader;
  private String id;
  /**
   * Attribute names in string form, checked by initValues, and the matching keys read and written
   * by initValues and saveData; the defaults serve internal mode and buildDialog swaps both pairs
   * in external mode.
   */
  private String altTextAttname = "alttext";
  private String captionAttname = "caption";
  private Object altTextAtt = HTML.ALTTEXT;
  private Object captionAtt = HTML.CAPTION;
  private boolean external = false;

  /**
   * Creates a new EditImageDialog
   */
  public EditImageDialog(JFrame owner, String title, boolean modal, JTextPane pane, Element img, boolean external) {
    super(owner, title, modal);
    image = img;
    ePane = pane;
    // The flag must be set before buildDialog, which reads it to choose attribute keys and
    // widgets; initValues runs last because it fills fields that buildDialog creates and reads the
    // keys it chose.
    this.external = external;
    buildDialog();
    centerDialog();
    initValues();
  }

  public EditImageDialog(JFrame owner, String title, boolean modal, JTextPane pane, Element img) {
    this(owner, title, modal, pane, img, false);
  }

  private void buildDialog() {
    JPanel main = new JPanel(new BorderLayout());
    setContentPane(main);

    heigth = new AppletIntTextField(4);
    width = new AppletIntTextField(4);
    border = new AppletIntTextField(4);
    picText = new JTextArea("", 3, 25);
    caption = new JTextArea("", 3, 25);
    url = new JTextField(25);

    String[] aligns = {"", "left", "center", "right"};
    alignment = new JComboBox(aligns);

    // The pane must be an HTMLEditor or this cast throws ClassCastException; the loader is fetched
    // in both modes but queried only in internal mode.
    loader = ((HTMLEditor) ePane).getLoader();

    if (external) {
      altTextAttname = "alt";
      captionAttname = "title";
      altTextAtt = HTML.Attribute.ALT;
      captionAtt = HTML.Attribute.TITLE;
    } else {
      // In internal mode the size fields are read-only and are filled from the loaded image
      // instead of being typed.
      heigth.setEnabled(false);
      width.setEnabled(false);
      // The REFID attribute is the id passed to every loader query below and in saveData.
      id = (String) image.getAttributes().getAttribute(HTML.REFID);
      MultiMediaVersionType[] types = loader.getImageVersions(id);
      version = new JComboBox(types);
      String selected = (String) image.getAttributes().getAttribute(HTML.Attribute.VERSION);
      // Preselects the version whose name matches the element's VERSION attribute, ignoring case;
      // the first match wins, a type whose name cannot be read is skipped, and with no match the
      // combo keeps its default selection.
      if ((selected != null) && !selected.equalsIgnoreCase("")) {
        loop:
        for (int i = 0; i < types.length; i++) {
          try {
            if (types[i].getVersionName().equalsIgnoreCase(selected)) {
              version.setSelectedIndex(i);
              break loop;
            }
          } catch (Exception ex) {
          }
        }
      }
      // Each item event resolves the URL for the event's item and reloads the size fields; item
      // events come for the deselected entry as well as the selected one, so one change can
      // trigger two lookups.
      version.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          MultiMediaVersionType sel = (MultiMediaVersionType) e.getItem();
          try {
            updateSizeFields(loader.getImageUrl(id, sel.getVersionName()));
          } catch (Exception e1) {
            e1.printStackTrace();
          }
        }
      });
    }

    picText.setLineWrap(true);
    caption.setLineWrap(true);
    JScrollPane sp = new JScrollPane(picText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    JScrollPane sp2 = new JScrollPane(caption, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    sp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    sp.setOpaque(false);
    sp2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    sp2.setOpaque(false);
    picText.setBackground(Color.white);
    caption.setBackground(Color.white);
    JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel grid = new JPanel(new GridBagLayout());

    // grid
    new IOLayout();
    IOLayout.setIoGconDefaults();
    // Grid cells are placed on widely spaced coordinates, and these struts at columns 0, 20, 40
    // and the listed rows add the padding between the label column and the field column.
    grid.add(Box.createHorizontalStrut(5), IOLayout.gconXY(0, 0));
    grid.add(Box.createHorizontalStrut(3), IOLayout.gconXY(20, 0));
    grid.add(Box.createHorizontalStrut(5), IOLayout.gconXY(40, 0));
    grid.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 0));
    grid.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 10));
    grid.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 20));
    grid.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 30));
    grid.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 36));
    grid.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 40));
    grid.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 50));
    grid.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 60));
    grid.add(Box.createVerticalStrut(3), IOLayout.gconXY(0, 70));

    grid.add(new JLabel(bundle.getString("dialog.hight")), IOLayout.gconXY(10, 5));
    grid.add(heigth, IOLayout.gconXY(30, 5));
    grid.add(new JLabel(bundle.getString("dialog.width")), IOLayout.gconXY(10, 15));
    grid.add(width, IOLayout.gconXY(30, 15));
    grid.add(new JLabel(bundle.getString("dialog.border")), IOLayout.gconXY(10, 25));
    grid.add(border, IOLayout.gconXY(30, 25));
    grid.add(new JLabel(bundle.getString("imagedialog.alignment")), IOLayout.gconXY(10, 35));
    grid.add(alignment, IOLayout.gconXY(30, 35));

    // Only one of these rows is added: version is created only in internal mode and stays null in
    // external mode, so it must not be added there.
    if (external) {
      grid.add(new JLabel("Url"), IOLayout.gconXY(10, 37));
      grid.add(url, IOLayout.gconXYW(30, 37, 5));
      IOLayout.setIoGconDefaults();
    } else {
      grid.add(new JLabel(bundle.getString("imagedialog.version")), IOLayout.gconXY(10, 37));
      grid.add(version, IOLayout.gconXY(30, 37));
    }

    // The alt-text and caption labels and areas span 30 grid units so they stretch across both
    // columns.
    grid.add(new JLabel(bundle.getString("imagedialog.alttext")), IOLayout.gconXYW(10, 45, 30));
    grid.add(sp, IOLayout.gconXYW(10, 55, 30));
    grid.add(new JLabel(bundle.getString("imagedialog.caption")), IOLayout.gconXYW(10, 65, 30));
    grid.add(sp2, IOLayout.gconXYW(10, 75, 30));

    center.add(grid);
    main.add(center, BorderLayout.CENTER);

    ok = new JButton(bundle.getString("dialog.ok"));
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Nothing reaches the document until saveData runs, so Cancel discards every edit made in
        // the form.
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
    main.add(south, BorderLayout.SOUTH);
    // Packing here fixes the dialog's size before the constructor calls centerDialog.
    pack();
  }

  /**
   * Presence is tested by the string form of each attribute key, so every name string checked
   * below must equal the toString of the key read under it.
   */
  private void initValues() {
    AttributeSet atts = image.getAttributes();
    Enumeration en = atts.getAttributeNames();
    Collection coll = new ArrayList();
    while (en.hasMoreElements()) {
      String s = en.nextElement().toString();
      coll.add(s);
    }
    if (coll.contains("width")) {
      String w = (String) atts.getAttribute(HTML.Attribute.WIDTH);
      width.setText(w);
    }
    if (coll.contains("height")) {
      String w = (String) atts.getAttribute(HTML.Attribute.HEIGHT);
      heigth.setText(w);
    }
    if (coll.contains(altTextAttname)) {
      String w = (String) atts.getAttribute(altTextAtt);
      w = replaceEntities(w);
      picText.setText(w);
    }
    if (coll.contains(captionAttname)) {
      String w = (String) atts.getAttribute(captionAtt);
      w = replaceEntities(w);
      caption.setText(w);
    }
    if (coll.contains("border")) {
      String w = (String) atts.getAttribute(HTML.Attribute.BORDER);
      border.setText(w);
    }
    // A value other than the four choices leaves the non-editable combo on its current selection.
    if (coll.contains("align")) {
      String w = (String) atts.getAttribute(HTML.Attribute.ALIGN);
      alignment.setSelectedItem(w);
    }
    // updateSizeFields runs after width and height were copied, so when the image loads, its
    // measured size replaces the stored attribute values; in internal mode the url field is filled
    // but not shown.
    if (coll.contains("src")) {
      String w = (String) atts.getAttribute(HTML.Attribute.SRC);
      url.setText(w);
      updateSizeFields(w);
    }
  }

  /**
   * Empty or whitespace-only fields remove their attribute from the element at once, while
   * non-empty ones are collected in newAtt and merged in a single call at the end; the two text
   * areas are escaped here, reversing the decoding done by replaceEntities on load.
   */
  private void saveData() {
    MutableHTMLDocument doc = (MutableHTMLDocument) ePane.getDocument();
    image.getAttributes();
    MutableAttributeSet newAtt = new SimpleAttributeSet();
    String w = XMLParserUtil.escapeHtmlAttributes(picText.getText());
    if ((w == null) || w.trim().equalsIgnoreCase("")) {
      doc.removeAttribute(image, altTextAtt);
    } else {
      newAtt.addAttribute(altTextAtt, w);
    }
    w = XMLParserUtil.escapeHtmlAttributes(caption.getText());
    if ((w == null) || w.trim().equalsIgnoreCase("")) {
      doc.removeAttribute(image, captionAtt);
    } else {
      newAtt.addAttribute(captionAtt, w);
    }
    w = border.getText();
    if ((w == null) || w.trim().equalsIgnoreCase("")) {
      doc.removeAttribute(image, HTML.Attribute.BORDER);
    } else {
      newAtt.addAttribute(HTML.Attribute.BORDER, w);
    }
    // The blank first alignment choice maps to removing ALIGN from the element.
    w = alignment.getSelectedItem().toString();
    if ((w == null) || w.trim().equalsIgnoreCase("")) {
      doc.removeAttribute(image, HTML.Attribute.ALIGN);
    } else {
      newAtt.addAttribute(HTML.Attribute.ALIGN, w);
    }

    if (external) {
      w = this.url.getText();
      if ((w == null) || w.trim().equalsIgnoreCase("")) {
        doc.removeAttribute(image, HTML.Attribute.SRC);
      } else {
        newAtt.addAttribute(HTML.Attribute.SRC, w);
      }
      String size = width.getText();
      if ((size == null) || size.trim().equalsIgnoreCase("")) {
        doc.removeAttribute(image, HTML.Attribute.WIDTH);
      } else {
        newAtt.addAttribute(HTML.Attribute.WIDTH, size);
      }

      size = heigth.getText();
      if ((size == null) || size.trim().equalsIgnoreCase("")) {
        doc.removeAttribute(image, HTML.Attribute.HEIGHT);
      } else {
        newAtt.addAttribute(HTML.Attribute.HEIGHT, size);
      }
    } else {
      // A selection whose version name cannot be read is treated as having no version.
      w = null;
      try {
        w = ((MultiMediaVersionType) version.getSelectedItem()).getVersionName();
      } catch (Exception e) {
      }
      // Without a version, VERSION is removed and src comes from getImageUrl(id, ""); if that
      // lookup throws, src is written as an empty string.
      if ((w == null) || w.trim().equalsIgnoreCase("")) {
        doc.removeAttribute(image, HTML.Attribute.VERSION);
        String url = "";
        try {
          url = loader.getImageUrl(id, "");
        } catch (Exception ex) {
        }
        newAtt.addAttribute(HTML.Attribute.SRC, url);
      } else {
        // With a version, VERSION is written only if its URL lookup succeeds; otherwise src falls
        // back to getImageUrl(id, null), and VERSION is neither added nor removed.
        String url = "";
        try {
          url = loader.getImageUrl(id, w);
          newAtt.addAttribute(HTML.Attribute.VERSION, w);
        } catch (Exception ex) {
          try {
            url = loader.getImageUrl(id, null);
          } catch (Exception e) {
          }
        }
        newAtt.addAttribute(HTML.Attribute.SRC, url);
      }
    }
    // The merge adds and overwrites attributes without dropping others; updateUI then makes the
    // pane redraw the changed image.
    doc.addAttributes(image, newAtt);
    ePane.updateUI();
  }

  /**
   * List renderer that shows a version by its label, drawing selected rows in white text on a
   * custom color and other rows in black on white.
   */
  private static class VersionRenderer extends JLabel implements ListCellRenderer {
    private Color col_selected;
    private Color col_notselected;
    private final EditImageDialog dialog;

    public VersionRenderer(EditImageDialog dialog) {
      this.dialog = dialog;
      col_selected = new Color(533611);
      col_notselected = new Color(4342082);
      setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
        boolean cellHasFocus) {
      MultiMediaVersionType t = (MultiMediaVersionType) value;
      setText(t.getVersionLabel());
      setBackground(isSelected ? col_selected : Color.white);
      setForeground(isSelected ? Color.white : Color.black);
      return this;
    }

  }

  /**
   * Decodes only &quot;, &lt; and &gt;. For example, "a &lt;b&gt;" becomes "a <b>". Other entities
   * such as &amp; are left as they are.
   */
  private String replaceEntities(String text) {
    text = StringUtil.replaceString(text, "&quot;", "\"");
    text = StringUtil.replaceString(text, "&lt;", "<");
    text = StringUtil.replaceString(text, "&gt;", ">");
    return text;
  }

  /**
   * ImageIcon waits for the image to finish loading before reporting its size, so for a 640 by 480
   * image width becomes "640" and height "480". A URL with no protocol throws
   * MalformedURLException, and the fields are then left unchanged.
   */
  private void updateSizeFields(String imgUrl) {
    try {
      URL imageurl = new URL(imgUrl);
      Toolkit.getDefaultToolkit();
      Image image = Toolkit.getDefaultToolkit().createImage(imageurl);
      ImageIcon ii = new ImageIcon(image);
      if (ii != null) {
        heigth.setText(String.valueOf(ii.getIconHeight()));
        width.setText(String.valueOf(ii.getIconWidth()));
      }
    } catch (MalformedURLException e) {
    } catch (IOException e) {
    }
  }
}
