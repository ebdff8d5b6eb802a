/*
 * Swing panel that edits one content field through an HTML editor, with a header row showing the
 * localized field label, a lock-owner label, a lock icon and, when the field names a plugin editor
 * class, a small "..." button. The constructor stores the field, lock source and controller, then
 * builds components, lays them out and wires the button, in that order, because each step uses
 * what the one before made. Lock changes update both the inner editor and the header. The plugin
 * button locks the field before loading the plugin class by reflection.
 */
package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import neo.client.gui.components.errorDialogs.ErrorDialogFactory;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.plugin.FieldEditorPlugin;
import neo.client.gui.taskContainer.RelatedObjectController;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;
import neo.client.xml.XMLParserUtil;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.PluginEditor;

import org.apache.oro.text.perl.Perl5Util;

public class FieldEditorImpl
  extends JPanel
  implements FieldEditor, VisualConstants, Cleaner {

  /**
   * Field being edited; its name is the lock key and its label, in the configured language, is the
   * visible title.
   */
  private Field field;
  private IOHTMLEditor editor;
  private RelatedObjectController controller;
  /**
   * Lock source shared with the inner editor; lock and hasLock go through it with getKey as the
   * key.
   */
  private Lockable lockable;

  /**
   * Header labels: field title, bracketed lock owner text, and lock icon, filled in by
   * setLockStatus.
   */
  private IOJLabel fieldName;
  private IOJLabel lockLabel;
  private IOJLabel lockOwnerLabel;
  private Icon lockByOtherIcon;
  private Icon lockByUserIcon;
  /**
   * Null unless the field declares a non-empty plugin class name, so every use checks for null.
   */
  private IOJButton pluginButton;
  /**
   * Pixel widths of the struts on the left of the header and editor, and of the strut below the
   * editor.
   */
  private int LEFTMARGIN = 6;
  private int BOTTOMMARGIN = 9;
  //LAYOUT: Build plugin button constant
  int PLUGINBUTTON_WIDTH = 15;
  private boolean isArrayEditor;

  public FieldEditorImpl(
    Field field,
    Lockable lockable,
    RelatedObjectController controller,
    JScrollPane pane) {
    this.field = field;
    this.lockable = lockable;
    this.controller = controller;
    // Other users' locks get an icon, while the user's own lock has none, so setLockStatus shows
    // no icon for MY_LOCK.
    lockByOtherIcon =
      AbstractManagerFactory
        .getDefaultIconManager()
        .getIcon(IconManager.ICON_LOCKED_BY_OTHER);
    lockByUserIcon = null;
    // Order matters: buildHierarki adds the components createComponents makes, and setBehavior
    // needs pluginButton to exist already.
    createComponents();
    buildHierarki();
    setBehavior();
    new ScrollFix(pane, this, editor);
    updateUI();
  }

  private void createComponents() {
    // Passes this panel to the HTML editor along with the lock source, controller, field name and
    // localized label.
    editor =
      new IOHTMLEditor(
        lockable,
        controller,
        field.getName(),
        field.getLabel(
          AbstractManagerFactory
            .getDefaultPropertyManager()
            .getProperties()
            .getProperty("language")),
        this);

    fieldName =
      new IOJLabel(
        field.getLabel(
          AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language")));
    lockLabel = new IOJLabel();
    lockOwnerLabel = new IOJLabel();

    // This local PluginEditor shadows the editor field within this block.
    PluginEditor editor = field.getPluginEditor();
    if (editor != null) {
      String pluginClass = editor.getClassName();

      if (pluginClass != null && pluginClass.length() > 0) {
        pluginButton = new IOJButton("...") {

          // Forces a square 15 by 15 pixel button whatever the "..." text would need.
          public Dimension getPreferredSize() {
            Dimension d = super.getPreferredSize();
            d.width = PLUGINBUTTON_WIDTH;
            d.height = PLUGINBUTTON_WIDTH;
            return d;
          }
        };
        // Zero margins keep the text inside the small square.
        pluginButton.setMargin(new Insets(0, 0, 0, 0));
      }
    }
  }

  private void buildHierarki() {
    setBackground(
      AbstractManagerFactory.getDefaultGUIManager().getColor(1));
    setLayout(new BorderLayout());

    add(createNorthPanel(), BorderLayout.NORTH);
    add(editor, BorderLayout.CENTER);
    add(createWestPanel(), BorderLayout.WEST);
    // Fixed right margin of 6 pixels, matching LEFTMARGIN.
    add(Box.createHorizontalStrut(6), BorderLayout.EAST);

    add(Box.createVerticalStrut(BOTTOMMARGIN), BorderLayout.SOUTH);
  }

  private JPanel createWestPanel() {
    JPanel west = new JPanel();
    west.setOpaque(false);
    west.setLayout(new FlowLayout(FlowLayout.LEFT));

    west.add(Box.createHorizontalStrut(LEFTMARGIN));

    return west;
  }

  private JPanel createNorthPanel() {
    JPanel north = new JPanel();
    north.setOpaque(false);
    north.setLayout(new BorderLayout());

    JPanel northWest = new JPanel();
    northWest.setOpaque(false);
    northWest.setLayout(new FlowLayout(FlowLayout.LEFT));

    northWest.add(Box.createHorizontalStrut(LEFTMARGIN));
    northWest.add(fieldName);
    northWest.add(lockOwnerLabel);
    northWest.add(lockLabel);

    JPanel northEast = new JPanel();
    northEast.setOpaque(false);
    northEast.setLayout(new FlowLayout(FlowLayout.RIGHT));

    // Without a plugin class the east side of the header stays empty.
    if (pluginButton != null) {
      northEast.add(pluginButton);
    }

    north.add(northWest, BorderLayout.WEST);
    north.add(northEast, BorderLayout.EAST);

    return north;
  }

  private void setBehavior() {
    if (pluginButton != null) {
      pluginButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          openEditorPlugin();
        }
      });
    }
  }

  public String getFieldName() {

    // Returns the localized label, not the key; getKey returns the field's name.
    return field.getLabel(
      AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language"));
  }

  public String getKey() {
    return field.getName();
  }

  public String getText() {
    // Editor text is passed through XMLParserUtil.fixAmp before it is returned.
    String output = parseOutText(editor.getText());
    return output;
  }

  public int getLength() {
    return -1;
  }

  public void setText(String text) {
    // Null becomes an empty string so the editor never receives null.
    editor.setText(parseInText(text));
  }

  public int getLockStatus() {
    return editor.getLockStatus();
  }

  public void setLockStatus(int lockstatus, String owner) {

    // The inner editor gets the status and raw owner first; the header gets the reformatted owner.
    editor.setLockStatus(lockstatus, owner);

    Icon icon = null;

    // MY_LOCK shows "[ * ]" and leaves the plugin button as it was; a lock by other user x shows
    // "[ x ]" and disables the button; any other status clears the text and enables it.
    if (lockstatus == Lockable.MY_LOCK) {
      owner = "[ * ]";
      icon = lockByUserIcon;
    } else if (lockstatus == Lockable.LOCKED_BY_OTHER) {
      owner = "[ " + owner + " ]";
      icon = lockByOtherIcon;

      // Disable plugins
      enablePluginButton(false);

    } else {
      // Remove owners
      owner = "";

      // Enable plugins
      enablePluginButton(true);
    }

    lockOwnerLabel.setText(owner);
    // Icon is null for every status except LOCKED_BY_OTHER, which clears the icon on unlock.
    lockLabel.setIcon(icon);
  }

  private void enablePluginButton(boolean enable) {
    if (pluginButton != null) {
      pluginButton.setEnabled(enable);
    }
  }

  public void setInitialFocus(int pos) {
    editor.requestFocus();
  }

  /**
   * The lock is taken before the plugin is loaded. If loading or showing fails, the error is
   * shown in a dialog and the lock stays held.
   */
  private void openEditorPlugin() {
    // Open only if we get lock
    if (lock()) {

      try {
        PluginEditor editor = field.getPluginEditor();
        // The named class needs a public no-argument constructor and must implement
        // FieldEditorPlugin; a missing class, failed construction or ClassCastException is caught
        // below.
        FieldEditorPlugin plugin =
          (FieldEditorPlugin) Class.forName(editor.getClassName()).newInstance();
        // The plugin gets this panel, so it can read and write the text through getText and
        // setText.
        plugin.setFieldEditor(this);
        plugin.show();
      } catch (Exception e) {
        e.printStackTrace();
        ErrorDialogFactory.getInstance().showErrorDialog(
          ErrorDialogFactory.ILLEGALOPERATION_LOCK,
          e);
      }
    }
  }

  public boolean hasLock() {
    return lockable.hasLock(getKey());
  }

  public boolean lock() {
    try {
      // Any exception from lockField counts as failure to get the lock.
      lockable.lockField(getKey());
      return true;
    } catch (Exception e) {
      // Return lock unsuccessfull
      ErrorDialogFactory.getInstance().showErrorDialog(
        ErrorDialogFactory.ILLEGALOPERATION_LOCK,
        e);
      return false;
    }
  }

  public void cleanUp() {

    // After cleanUp, lock and hasLock must not be called, since they dereference lockable.
    lockable = null;

    editor.cleanUp();
  }

  private String parseInText(String text) {
    if (text == null) {
      text = "";
    }
    return text;
  }

  private String parseOutText(String text) {
    new Perl5Util();
    text = XMLParserUtil.fixAmp(text);
    return text;
  }

  public JComponent getJComponent() {
    return editor;
  }

  public void setEditable(boolean b) {
    editor.setEditable(b);
  }

  public void setLockable(Lockable lockable) {
  }

  public void setField(Field newField) {
    this.field = newField;
  }

  public Field getField() {
    return field;
  }

  public void setArticleType(String type) {
  }

  public void setScrollPane(JScrollPane pane) {
  }

  public void addInputListener(InputListener listener) {
  }

  public void removeInputListener(InputListener input) {
  }

  public void setFormat(String format) {
  }

  public void setIsArrayEditor(boolean arrayEditor) {
    this.isArrayEditor = arrayEditor;
  }

  public void buildUI() {
  }

  public void setRows(int numberOfRows) {
  }

  public boolean isCopy() {
    return false;
  }

  public void setOriginal(FieldEditor original) {
  }

  public void setInheritanceActive(boolean inherit) {
  }

  public boolean isInheritanceActive() {
    return false;
  }
}
