/*
 * A field editor that hosts an HTMLEditor for XHTML content and reports edits to registered
 * InputListeners. setParameters and setScrollPane are meant to be called before createEditor,
 * which builds the HTMLEditor from the stored tags and wires document listening, scroll handling,
 * the pending input listener and keyboard shortcuts. A copy editor (isCopy) shares its original's
 * document and follows the original's document replacements instead of listening to the document
 * itself. Document changes go through fireInputEvent, which filters listeners by lock status.
 * cleanUp drops the editor, listeners and shortcuts.
 */
package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;

import neo.client.gui.MainFrame;
import neo.client.gui.components.html.DefaultLoader;
import neo.client.gui.components.html.DocumentReplacedEvent;
import neo.client.gui.components.html.DocumentReplacedListener;
import neo.client.gui.components.html.HTMLEditor;
import neo.client.gui.components.html.HTMLEditorMenu;
import neo.client.gui.components.html.Utils;
import neo.client.gui.config.ShortKey;
import neo.client.gui.plugin.FieldEditorPanelPlugin;
import neo.client.gui.util.ImageUtil;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.bugfix.ScrollFix;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.CharacterConversionManager;
import neo.client.managers.GUIManagerImpl;

import org.apache.log4j.Category;

public class XHTMLEditor extends AbstractFieldEditor implements DocumentListener,
    DocumentReplacedListener, FieldEditorPanelPlugin {

  private static Category logger = Category.getInstance(XHTMLEditor.class);

  /**
   * Null until createEditor runs and again after cleanUp. Methods that dereference it directly
   * must not be called outside that window.
   */
  private HTMLEditor editor;
  /**
   * Holds a listener added before the editor exists, and createEditor hands it to the editor. Only
   * the most recent such listener is kept.
   */
  private InputListener inputL;
  /**
   * Created lazily on the first fire and then reused for every later event.
   */
  private InputEvent ie;
  private EventListenerList listenerList;
  private Map validTags;
  private JScrollPane parentScroll;

  /**
   * The shortcuts registered under group 1 in setShortKeys. cleanUp removes the same list from the
   * short key manager.
   */
  private ArrayList shortkeys;

  private boolean inheritanceActive = false;


  private HTMLEditorMenu eMenu;

  /**
   * ImageUtil's user and password are static, so every instance overwrites the same credentials
   * with the publication manager's values.
   */
  public XHTMLEditor() {
    ImageUtil.user = AbstractManagerFactory.getDefaultPuclicationManager().getHtaccessUser();
    ImageUtil.pwd = AbstractManagerFactory.getDefaultPuclicationManager().getHtaccessPassword();
    listenerList = new EventListenerList();
  }

  /**
   * A copy shares the original's document, so it skips setting text and the content comes through
   * the original.
   */
  public void setText(String text) {
    if (!isCopy()) {
      if (logger.isDebugEnabled()) {
        logger.debug(text);
      }
      editor.setText(text);
    }
  }

  public JTextComponent getJTextComponent() {
    return editor;
  }

  public JComponent getJComponent() {
    return editor;
  }

  public String getText() {
    String text = editor.getText();
    if (logger.isDebugEnabled()) {
      logger.debug("text to save in base: " + text);
    }
    return text;
  }

  /**
   * The copy adopts the original's document and adds no listener of its own. Only the original
   * registers this editor, so input events start from the original.
   */
  private void addDocumentListener() {
    if (isCopy()) {
      XHTMLEditor original = (XHTMLEditor) getOriginal();
      editor.setDocument(original.editor.getDocument());
    }
    else {
      editor.getDocument().addDocumentListener(this);
    }
  }

  /**
   * validTags is whatever setParameters stored, or null if it was never called.
   */
  public JPanel createEditor() {
    JPanel ret = new JPanel(new BorderLayout());

    String initialInline = AbstractManagerFactory.getDefaultImageVersionManager().
        getInitialInlineVersion();

    editor = new HTMLEditor(validTags, AbstractManagerFactory.getDefaultIconManager(),
                            new DefaultLoader(), MainFrame.getInstance(), CharacterConversionManager.getInstance().getDTDString(), CharacterConversionManager.getInstance().getUnicodeCharacters(), initialInline);
    editor.setFieldKey(getKey());
    editor.setMinimumRows(getMinimumRows());
    editor.setLockable(getLockable());
    editor.setFieldEditor(this);


    // The original listens for replacements on its own editor. A copy listens on the original's
    // editor so that documentReplaced can move it onto the new document.
    if (!isCopy()) {
      editor.addDocumentReplacedListener(this);
    }
    else {
      XHTMLEditor original = (XHTMLEditor) getOriginal();
      original.editor.addDocumentReplacedListener(this);
    }

    editor.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
                                                        createBevelBorder(BevelBorder.
        LOWERED), new EmptyBorder(0, 3, 0, 3)));

    addDocumentListener();
    ret.add(editor, BorderLayout.CENTER);

    // Uses the pane given to setScrollPane, or null if none was set.
    new ScrollFix(parentScroll, this, editor);
    // Passes the listener stored by addInputListener before creation, which may be null.
    editor.addInputListener(inputL);
    setShortKeys();

    return ret;
  }

  /**
   * Replacing listenerList with an empty one means later fires reach none of the old listeners.
   * The group 1 shortcuts are removed by the same list that setShortKeys built.
   */
  public void cleanUp() {
    inputL = null;
    listenerList = new EventListenerList();
    if (editor != null) {
      editor.cleanUp();
    }
    editor = null;
    ie = null;
    AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(
        1, shortkeys);
  }

  public void setEditable(boolean editable) {
    editor.setEditable(editable);
  }

  /**
   * pos must lie between 0 and the document length, or setCaretPosition throws
   * IllegalArgumentException.
   */
  public void setInitialFocus(int pos) {
    editor.requestFocus();
    editor.setCaretPosition(pos);

  }

  /**
   * The listener is added both to the editor (or kept in inputL until the editor exists) and to
   * listenerList, so it also receives the events fired from this class's document callbacks.
   */
  public void addInputListener(InputListener input) {
    if (editor != null) {
      editor.addInputListener(input);
    }
    else {
      inputL = input;
    }
    listenerList.add(InputListener.class, input);
  }

  public void removeInputListener(InputListener input) {
  }

  public void insertUpdate(DocumentEvent e) {
    fireInputEvent();
  }

  public void removeUpdate(DocumentEvent e) {
    fireInputEvent();
  }

  public void changedUpdate(DocumentEvent e) {
    fireInputEvent();
  }

  /**
   * The original attaches itself to the new document so its changes keep firing input events. A
   * copy only switches its editor to the new document.
   */
  public void documentReplaced(DocumentReplacedEvent e) {
    if (!isCopy()) {
      e.getDocument().addDocumentListener(this);
    }
    else {
      editor.setDocument(e.getDocument());
    }
  }

  /**
   * listenerList stores (class, listener) pairs, so the loop steps back by two and the last
   * listener added is notified first. A listener with notifyWhenLocked always gets the event, and
   * this also ends inheritance. Other listeners are skipped while the lock status is 1; for
   * example, status 1 with notifyWhenLocked false delivers nothing.
   */
  protected void fireInputEvent() {
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == InputListener.class) {
        if (ie == null) {
          ie = new InputEvent(this, getKey());
        }

        InputListener il = (InputListener) listeners[i + 1];
        if (il.notifyWhenLocked()) {
          // Editing an inherited field ends inheritance, which turns the background back to white.
          if (isInheritanceActive()) {
            setInheritanceActive(false);
          }
          il.inputEventOccured(ie);
        }
        // lock status 1: field is locked
        else if (getLockStatus() != 1) {
          il.inputEventOccured(ie);
        }
      }
    }
  }

  private String fixPtagsforStoring(String parsedText) {
    if (parsedText.startsWith("<p>")) {
      String tmp;
      tmp = Utils.removeStartTag(parsedText, "p");
      tmp = Utils.removeEndTag(tmp, "p");
      if (tmp.trim().equalsIgnoreCase("")) {
        parsedText = "";
      }

      if (parsedText.trim().endsWith("</p>") &&
          Utils.isTagCountOne("p", parsedText)) {
        parsedText = Utils.removeStartTag(parsedText, "p");
        parsedText = Utils.removeEndTag(parsedText, "p");
      }
    }

    return parsedText;
  }

  /**
   * editor must already exist. ButtonClicker reads eMenu when a shortcut fires, so the menu must
   * be set before any shortcut is used.
   */
  public void setEditorMenu(HTMLEditorMenu menu) {
    eMenu = menu;
    editor.setEditorMenu(menu);
  }

  public void setScrollPane(JScrollPane sp) {
    parentScroll = sp;
  }

  /**
   * A null or empty map becomes a single entry ecs_all_html=true. Any other map is stored as
   * given, not copied.
   */
  public void setParameters(Map tags) {
    if (tags == null || tags.isEmpty()) {
      validTags = new HashMap();
      validTags.put("ecs_all_html", "true");
    }
    else {
      validTags = tags;
    }
  }

  /**
   * Returns -1 before createEditor and after cleanUp, and otherwise the document length.
   */
  public int getLength() {
    if (editor != null) {
      int l = editor.getDocument().getLength();

      if (l == 0 && isInheritanceActive()) {
        setInheritanceActive(true);
      }

      return l;
    }
    else {
      return -1;
    }
  }

  // Button identifiers 0-9 are the editor menu's bold, italic, underline, h1-h6 and p buttons.
  private void setShortKeys() {
    ShortKey sBold = new ShortKey(new ButtonClicker(this,
        HTMLEditorMenu.BOLD), false, false, editor,
                                  1, "bold",
                                  KeyEvent.VK_R);
    ShortKey sItalic = new ShortKey(new ButtonClicker(this,
        HTMLEditorMenu.ITALIC), false, false, editor,
                                    1, "italic",
                                    KeyEvent.VK_Q);
    ShortKey sUnderline = new ShortKey(new ButtonClicker(this,
        HTMLEditorMenu.UNDERLINE), false, false, editor,
                                       1,
                                       "underline", KeyEvent.VK_S);

    ShortKey sParagraph = new ShortKey(new ButtonClicker(this,
        HTMLEditorMenu.PARAGRAPH), false, false, editor,
                                       1, "p-tag",
                                       KeyEvent.VK_NUMPAD4);

    ShortKey h1 = new ShortKey(new ButtonClicker(this, HTMLEditorMenu.H1),
                               false, false, editor,
                               1, "h1-tag",
                               KeyEvent.VK_NUMPAD5);
    ShortKey h2 = new ShortKey(new ButtonClicker(this, HTMLEditorMenu.H2),
                               false, false, editor,
                               1, "h2-tag",
                               KeyEvent.VK_NUMPAD6);
    ShortKey h3 = new ShortKey(new ButtonClicker(this, HTMLEditorMenu.H3),
                               false, false, editor,
                               1, "h3-tag",
                               KeyEvent.VK_NUMPAD7);
    ShortKey h4 = new ShortKey(new ButtonClicker(this, HTMLEditorMenu.H4),
                               false, false, editor,
                               1, "h4-tag",
                               KeyEvent.VK_NUMPAD8);
    ShortKey h5 = new ShortKey(new ButtonClicker(this, HTMLEditorMenu.H5),
                               false, false, editor,
                               1, "h5-tag",
                               KeyEvent.VK_NUMPAD9);
    ShortKey h6 = new ShortKey(new ButtonClicker(this, HTMLEditorMenu.H6),
                               false, false, editor,
                               1, "h6-tag",
                               KeyEvent.VK_MULTIPLY);

    // The list is kept so cleanUp can remove exactly these shortcuts. The ShortKeyHelper instance
    // itself is not stored.
    shortkeys = new ArrayList();
    shortkeys.add(sBold);
    shortkeys.add(sItalic);
    shortkeys.add(sUnderline);
    shortkeys.add(sParagraph);
    shortkeys.add(h1);
    shortkeys.add(h2);
    shortkeys.add(h3);
    shortkeys.add(h4);
    shortkeys.add(h5);
    shortkeys.add(h6);

    new ShortKeyHelper(1, shortkeys);
  }


  private String debugSetText() {
    try {
      File f = new File("c:\\test\\test.htm");
      FileInputStream stream = new FileInputStream(f);
      int size = stream.available();
      byte[] b = new byte[size];
      stream.read(b);
      String ret = new String(b);

      System.out.println("text in file: \n" + ret);
      return ret;
    }
    catch (Exception ex) {
      System.out.println("error when reading file");
    }

    return "";
  }

  /**
   * Needs a created editor. The background switches between the GUI manager's color 24 and white.
   */
  public void setInheritanceActive(boolean inherit) {
    inheritanceActive = inherit;

    if (inherit) {
      editor.setBackground(GUIManagerImpl.getInstance().getColor(24));
    }
    else {
      editor.setBackground(Color.white);
    }
  }

  public boolean isInheritanceActive() {
    return inheritanceActive;
  }

  /**
   * Listeners added before createEditor reach only this panel, because createEditor does not
   * attach them to the new editor.
   */
  public void addFocusListener(FocusListener listener) {
    super.addFocusListener(listener);
    if (editor != null) {
      editor.addFocusListener(listener);
    }
  }


  /**
   * Reads owner.eMenu each time it fires, so a menu set after the shortcuts were created is still
   * used.
   */
  static class ButtonClicker extends AbstractAction {
    private int bIdent;
    private final XHTMLEditor owner;

    public ButtonClicker(XHTMLEditor owner, int menuButtonIdentifier) {
      this.owner = owner;
      bIdent = menuButtonIdentifier;
    }

    public void actionPerformed(ActionEvent e) {
      owner.eMenu.clickButton(bIdent);
    }
  }
}
