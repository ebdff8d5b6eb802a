/*
 * Builds a toolbar panel of formatting buttons and combo boxes that drive one HTMLEditor at a
 * time. The constructor creates the controls and their actions in buildUI and then disables them
 * all. installTextPane later sets the shared activeEditor and hands it to each action held in
 * htmlAction, and setEnabledAll(true) enables only the controls whose tag that editor supports.
 * Listeners read activeEditor when they fire, so the editor can be swapped without rebuilding the
 * panel. showAttributes works the other way, copying the attributes at a caret offset back into
 * the toggles and the header combo, clickButton lets key bindings drive the controls, and cleanUp
 * releases the editor, the table action and the character map dialog.
 */
package neo.client.gui.components.html;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import neo.client.action.AbstractECSAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.html.HTML;
import neo.client.gui.html.HTMLDocument;
import neo.client.managers.IconManager;

/**
 * Description:<p>
 * ECS XHTML editor functions
 * How to use it:<p>
 * <code>
 * HTMLEditorMenu htmlEditorMenu = new HTMLEditorMenu(iconManagerInstance,parentFrame);
 * --- somewhere in your GUI ---
 * HTMLEditor htmlEditor = new HTMLEditor();
 * htmlEditorMenu.installTextPane(htmlEditor);
 * <p>
 * ----- remember to call this when unloading the UI
 * htmlEditorMenu.cleanUp();
 * </code><p>
 * This class uses HTMLEditor, which is a basic editor made to easly do include
 * an editor component.
 */
public class HTMLEditorMenu extends JPanel {
    private static HTMLEditorMenu menu;
    /**
     * Actions that must be given the current editor; installTextPane walks this list and casts
     * each entry to AbstractHTMLAction, so only such actions may be added. The search, undo, redo
     * and character map actions are left out because they read activeEditor themselves when fired.
     */
    private Collection htmlAction;
    JFrame parentFrame;
    /** XHTML bundle for the dialog */
    static final ResourceBundle bundle = ECSResourceBundle.getECSBundle("XHTMLBundle");
    private SmallToggleButton m_bBold, m_bItalic, m_bUnderline, m_bStrike,
            m_bSub, m_bSuper, b_insertTable;
    private SmallButton b_insertBulletList, b_insertNumberList, b_alignleft, b_alignright, b_aligncenter,
            b_insertImage, b_insertLink, b_xmlTest,
            b_search, b_undo, b_redo, b_preform, b_charachterMap;
    /**
     * Created on the first character map click and reused on later clicks; cleanUp disposes it and
     * sets it back to null.
     */
    CharacterMapDialog charMapDialog;
    private SearchReplaceDialog searchDialog;
    /**
     * Editor that every listener and showAttributes act on; null until installTextPane runs and
     * null again after cleanUp.
     */
    HTMLEditor activeEditor;
    /**
     * Both combos check isUpdating in their listeners, so item lists and selections changed in
     * code between setUpdating(true) and setUpdating(false) do not trigger an insert.
     */
    private UpdatingComboBox c_header, c_xmlTags;
    private IconManager iconManager;
    /**
     * Initial content of the XML combo, replaced by the editor's sorted tags when
     * setEnabledAll(true) runs.
     */
    private String[] xmlTags = {" "};
    /**
     * Kept so cleanUp can call the table action's cleanUp; the table toggle's listener holds its
     * own final reference to the same action.
     */
    private InsertTableAction insTab;
    /**
     * Orders the XML tag names before they fill the XML combo.
     */
    private StringComparator comparator = new StringComparator();
    /**
     * Buttons are init with this numbers */
    public static final int
            BOLD = 0,
            ITALIC = 1,
            UNDERLINE = 2,
            H1 = 3,
            H2 = 4,
            H3 = 5,
            H4 = 6,
            H5 = 7,
            H6 = 8,
            PARAGRAPH = 9;

    /**
     * Constructor<p>
     * Create the XHTML menu which is used in the editor or other places.<p>
     * <code>
     * iconManagerInstance = icon manager instance<p>
     * parentFrame = perent frame <p>
     * This is used by the editor to script and show dialogs
     * <code>
     */
    public HTMLEditorMenu(IconManager icon, JFrame parent) {
        // Centred flow layout with a 3 pixel horizontal gap and no vertical gap between controls.
        super(new FlowLayout(FlowLayout.CENTER, 3, 0));
        parentFrame = parent;
        this.iconManager = icon;
        // buildUI must run before setEnabledAll because that method touches every control; the
        // false branch never reads activeEditor, so it works before any editor is installed.
        buildUI();
        setEnabledAll(false);
    }

    /**
     * Determaine which editor to controll
     * remember to do this, well before you use the editor
     */
    public void installTextPane(JTextPane pane) {
        // Any pane passed here must be an HTMLEditor or the cast throws ClassCastException; null
        // passes the cast, which cleanUp uses to detach the actions.
        activeEditor = (HTMLEditor) pane;
        Iterator it = htmlAction.iterator();
        int i = 0;
        while (it.hasNext()) {
            AbstractHTMLAction action = (AbstractHTMLAction) it.next();
            // Each action is rebound here because buildUI created them while activeEditor was
            // still null.
            action.setTextPane(pane);
            i++;
        }
    }

    public void cleanUp() {
        // The table action is cleaned up while the field still refers to it; once the field is
        // null a second cleanUp call skips this step.
        if (insTab != null) {
            insTab.cleanUp();
        }
        insTab = null;
        parentFrame = null;
        // Passing null detaches every action in htmlAction from the editor before activeEditor
        // itself is cleared.
        installTextPane(null);
        iconManager = null;
        activeEditor = null;
        // The dialog exists only if the character map was opened; once it is set to null, a later
        // click would build a new one.
        if (charMapDialog != null) {
            charMapDialog.dispose();
        }
        charMapDialog = null;
        menu = null;
    }

    //
    // Procedure to build the UI, just makes a lot of buttons here
    //
    private void buildUI() {
        // Not opaque, so the panel paints no background of its own behind the buttons.
        setOpaque(false);
        //init action list
        htmlAction = new ArrayList();
        // --------------------------------------------------
        // ----  Buttons
        // --------------------------------------------------
        IconManager im = iconManager;
        //
        m_bBold = new SmallToggleButton(false, im.getIcon(IconManager.H_BOLD), im.getIcon(IconManager.H_BOLD),
                bundle.getString("menu.tooltip.bold"));
        // Builds a set holding one attribute from the toggle's new state, so selecting applies
        // bold and deselecting clears it. The change is applied between startCompoundEdit and
        // endCompoundEdit, and grabFocus moves focus from the button back to the editor. Italic,
        // underline and strikethrough follow the same pattern.
        ActionListener lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                activeEditor.startCompoundEdit();
                MutableAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setBold(attr, m_bBold.isSelected());
                activeEditor.setAttributeSet(attr);
                activeEditor.endCompoundEdit();
                activeEditor.grabFocus();
            }
        };
        m_bBold.addActionListener(lst);
        // Controls appear in the flow layout in the order they are added here.
        this.add(m_bBold);
        //italic
        m_bItalic = new SmallToggleButton(false, im.getIcon(IconManager.H_ITALIC), im.getIcon(IconManager.H_ITALIC),
                bundle.getString("menu.tooltip.italic"));
        lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                activeEditor.startCompoundEdit();
                MutableAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setItalic(attr, m_bItalic.isSelected());
                activeEditor.setAttributeSet(attr);
                activeEditor.endCompoundEdit();
                activeEditor.grabFocus();
            }
        };
        m_bItalic.addActionListener(lst);
        this.add(m_bItalic);
        //underline
        m_bUnderline = new SmallToggleButton(false, im.getIcon(IconManager.H_UNDERLINE), im.getIcon(IconManager.H_UNDERLINE),
                bundle.getString("menu.tooltip.underline"));
        lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                activeEditor.startCompoundEdit();
                MutableAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setUnderline(attr, m_bUnderline.isSelected());
                activeEditor.setAttributeSet(attr);
                activeEditor.endCompoundEdit();
                activeEditor.grabFocus();
            }
        };
        m_bUnderline.addActionListener(lst);
        this.add(m_bUnderline);
        //
        // --- Aligns
        // --------------------------------------------------
        //left
        Action alignL = new AlignmentAction(im.getIcon(IconManager.H_ALIGN_LEFT), activeEditor, AlignmentAction.ALIGN_LEFT);
        b_alignleft = new SmallButton(alignL, bundle.getString("menu.tooltip.alignleft"));
        this.add(b_alignleft);
        // Registered in htmlAction so installTextPane can hand it the editor.
        htmlAction.add(alignL);
        //center
        Action alignCenter = new AlignmentAction(im.getIcon(IconManager.H_ALIGN_CENTER), activeEditor, AlignmentAction.ALIGN_CENTER);
        b_aligncenter = new SmallButton(alignCenter, bundle.getString("menu.tooltip.aligncenter"));
        this.add(b_aligncenter);
        htmlAction.add(alignCenter);
        //right
        Action alignR = new AlignmentAction(im.getIcon(IconManager.H_ALIGN_RIGHT), activeEditor, AlignmentAction.ALIGN_RIGHT);
        b_alignright = new SmallButton(alignR, bundle.getString("menu.tooltip.alignright"));
        this.add(b_alignright);
        htmlAction.add(alignR);
        // --- Bullet list
        // --------------------------------------------------
        Action bList = new InsertList(im.getIcon(IconManager.H_LIST_UL), activeEditor, InsertList.BULLET);
        b_insertBulletList = new SmallButton(bList, bundle.getString("menu.tooltip.bulletlist"));
        this.add(b_insertBulletList);
        htmlAction.add(bList);
        //separator
        this.add(new JSeparator(SwingConstants.VERTICAL));
        // --- Number list
        // --------------------------------------------------
        Action nList = new InsertList(im.getIcon(IconManager.H_LIST_OL), activeEditor, InsertList.NUMBER);
        b_insertNumberList = new SmallButton(nList, bundle.getString("menu.tooltip.numberlist"));
        this.add(b_insertNumberList);
        htmlAction.add(nList);
        // --- Insert a table
        // --------------------------------------------------
        Icon i_tab = im.getIcon(IconManager.H_INSERT_TABLE);
        // A toggle rather than a plain button: selecting it runs the table action's handler and
        // deselecting it disposes the action. The button itself is also passed to the action.
        b_insertTable = new SmallToggleButton(false, i_tab, i_tab,
                bundle.getString("menu.tooltip.table"));
        final InsertTableAction action = new InsertTableAction("", i_tab, activeEditor,
                parentFrame, b_insertTable);
        insTab = action;
        lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (b_insertTable.isSelected()) {
                    action.handleAction(null);
                } else {
                    action.dispose();
                }
            }
        };
        b_insertTable.addActionListener(lst);
        this.add(b_insertTable);
        // Added to htmlAction like the plain button actions, so it follows installTextPane as
        // well.
        htmlAction.add(action);

        // --- Insert a link
        // --------------------------------------------------
        Action insLink = new InsertLinkAction("",
                im.getIcon(IconManager.H_INSERT_LINK), activeEditor, parentFrame);
        b_insertLink = new SmallButton(insLink, bundle.getString("menu.tooltip.link"));
        this.add(b_insertLink);
        htmlAction.add(insLink);

        // --- Insert an external image
        // --------------------------------------------------
        Action insertImage = new InsertExternalImgAction("", im.getIcon(IconManager.H_INSERT_IMAGE),
                activeEditor, parentFrame);
        b_insertImage = new SmallButton(insertImage,
                bundle.getString("menu.tooltip.external.image"));
        this.add(b_insertImage);
        htmlAction.add(insertImage);

        // --- Header 1-6 and P combo boxes
        // --------------------------------------------------
        Object[] headers = {"", "H1", "H2", "H3", "H4", "H5", "H6", "P"};
        // Starts with the full header list; setEnabledAll(true) rebuilds it from the editor's
        // supported tags.
        c_header = new UpdatingComboBox(headers);
        c_header.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!c_header.isUpdating()) {
                    // A fresh InsertHeaderAction is made for each pick, using the current editor
                    // and the selected label, for example "H2" or "P"; the empty first entry is
                    // passed through as an empty label.
                    new InsertHeaderAction("", null, activeEditor, c_header.getSelectedItem().toString()).actionPerformed(null);
                }
            }
        });
        c_header.setMaximumSize(new Dimension(60, 200));
        c_header.setMinimumSize(new Dimension(50, 23));
        // With request focus disabled, clicking the combo does not take keyboard focus away from
        // the editor.
        c_header.setRequestFocusEnabled(false);
        this.add(c_header);
        //preform button
        Action insPreform = new InsertPreformAction("preform", null, activeEditor, parentFrame);
        b_preform = new SmallButton(insPreform, bundle.getString("menu.tooltip.preform"));
        this.add(b_preform);
        htmlAction.add(insPreform);
        // --------------------------------------------------
        // custom XML
        // --------------------------------------------------
        Icon xml = im.getIcon(6);
        // One shared InsertXMLTag serves every entry in the XML combo; its tag is overwritten just
        // before each run.
        final Action testX = new InsertXMLTag("", xml, activeEditor, parentFrame, "jalla");
        htmlAction.add(testX);
        c_xmlTags = new UpdatingComboBox(xmlTags);
        c_xmlTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!c_xmlTags.isUpdating()) {
                    // The selected item is cast to String, so the entries setEnabledAll copies
                    // from getSupportedXMLAsArray must be Strings.
                    String t = (String) c_xmlTags.getSelectedItem();
                    ((InsertXMLTag) testX).setTagToInsert(t);
                    ((InsertXMLTag) testX).handleAction(null);
                }
            }
        });
        c_xmlTags.setMaximumSize(new Dimension(60, 200));
        c_xmlTags.setMinimumSize(new Dimension(50, 23));
        c_xmlTags.setRequestFocusEnabled(false);
        this.add(c_xmlTags);


        // --------------------------------------------------
        // additional buttons
        // --------------------------------------------------
        GraphicsEnvironment.getLocalGraphicsEnvironment();
        m_bStrike = new SmallToggleButton(false, im.getIcon(IconManager.H_STRIKE), im.getIcon(IconManager.H_STRIKE),
                bundle.getString("menu.tooltip.strikethrough"));

        lst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                activeEditor.startCompoundEdit();
                MutableAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setStrikeThrough(attr, m_bStrike.isSelected());
                activeEditor.setAttributeSet(attr);
                activeEditor.endCompoundEdit();
                activeEditor.grabFocus();
            }
        };
        m_bStrike.addActionListener(lst);
        this.add(m_bStrike);

        // The superscript toggle is created before the subscript toggle, although each listener
        // refers to both.
        m_bSuper = new SmallToggleButton(false, im.getIcon(IconManager.H_SUPER), im.getIcon(IconManager.H_SUPER),
                this.bundle.getString("menu.tooltip.super"));

        lst = new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                activeEditor.startCompoundEdit();

                // m_bSub is assigned after this listener is created, but the listener only runs on
                // a click after buildUI has finished. Superscript and subscript exclude each
                // other: turning superscript on clears the subscript toggle. setSelected fires no
                // ActionEvent, so only the button changes, and the set below carries only the
                // superscript flag.
                if (m_bSub.isSelected() && m_bSuper.isSelected()) {
                    m_bSub.setSelected(false);
                }

                MutableAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setSuperscript(attr, m_bSuper.isSelected());
                activeEditor.setAttributeSet(attr);
                activeEditor.endCompoundEdit();
                activeEditor.grabFocus();
            }
        };
        m_bSuper.addActionListener(lst);
        this.add(m_bSuper);

        m_bSub = new SmallToggleButton(false, im.getIcon(IconManager.H_SUB), im.getIcon(IconManager.H_SUB),
                bundle.getString("menu.tooltip.sub"));
        lst = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                activeEditor.startCompoundEdit();

                // Mirror of the superscript rule: turning subscript on clears the superscript
                // toggle.
                if (m_bSub.isSelected() && m_bSuper.isSelected()) {
                    m_bSuper.setSelected(false);
                }

                MutableAttributeSet attr = new SimpleAttributeSet();
                StyleConstants.setSubscript(attr, m_bSub.isSelected());
                activeEditor.setAttributeSet(attr);
                activeEditor.endCompoundEdit();
                activeEditor.grabFocus();
            }
        };
        m_bSub.addActionListener(lst);

        this.add(m_bSub);

        //
        //  search and replace button
        //
        Action searchAction = new AbstractECSAction("", iconManager.getIcon(IconManager.H_SEARCH_REPLACE)) {

            public void handleAction(ActionEvent e) {
                activeEditor.getSearchDialog().show();
            }

            public String getDescription() {
                return this.getClass().toString();
            }
        };
        b_search = new SmallButton(searchAction, bundle.getString("menu.tooltip.search_replace"));
        this.add(b_search);
        //
        //  undo button
        //
        Icon undoIcon = iconManager.getIcon(IconManager.H_UNDO);
        Action undoAction = new AbstractECSAction("", undoIcon) {

            public void handleAction(ActionEvent e) {
                // Forwards the button's event to the editor's undo action; redo below does the
                // same with the redo action.
                activeEditor.getUndoAction().actionPerformed(e);
            }

            public String getDescription() {
                return this.getClass().toString();
            }
        };
        b_undo = new SmallButton(undoAction, bundle.getString("menu.tooltip.undo"));
        this.add(b_undo);
        //
        //  redo button
        //
        Icon redoIcon = iconManager.getIcon(IconManager.H_REDO);
        Action redoAction = new AbstractECSAction("", redoIcon) {

            public void handleAction(ActionEvent e) {
                activeEditor.getRedoAction().actionPerformed(e);
            }

            public String getDescription() {
                return this.getClass().toString();
            }
        };
        b_redo = new SmallButton(redoAction, bundle.getString("menu.tooltip.redo"));
        this.add(b_redo);
        //charactermap
        Action charMapAction = new AbstractECSAction("", iconManager.getIcon(IconManager.H_CHARACTERMAP)) {

            protected void handleAction(ActionEvent e) {
                // Built once from the character map and Unicode list of the editor active at the
                // first click. Later clicks keep that dialog and only pass the current editor
                // through setEditor before initDialog.
                if (charMapDialog == null) {
                    charMapDialog = new CharacterMapDialog(parentFrame,
                            HTMLEditorMenu.bundle.getString("menu.tooltip.charactermap"),
                            activeEditor.getCharacterMap(),
                            activeEditor.getUnicodeCharacters());
                }
                charMapDialog.setEditor(activeEditor);
                charMapDialog.initDialog();
            }

            protected String getDescription() {
                return this.getClass().toString();
            }
        };
        b_charachterMap = new SmallButton(charMapAction, bundle.getString("menu.tooltip.charactermap"));
        this.add(b_charachterMap);
    }

    //
    // Procedure to show the attributes based on an offset of the
    // caret position in the editor
    //
    public void showAttributes(int p) {
        // Returns without doing anything when no editor is installed, so caret updates before
        // installTextPane or after cleanUp change nothing.
        if (activeEditor == null) {
            return;
        }
        // Get attribute at position p. If attribute has punctuation
        // around it the cursor will get a p like outside the attribute
        // so we need to check if it's the case
        //
        HTMLDocument m_doc = (HTMLDocument) activeEditor.getDocument();
        Element el = m_doc.getCharacterElement(p);

        // When the run under the caret starts at p, or ends one past p, the element before it is
        // read instead, so the buttons reflect the text just before the caret. Example: with a run
        // starting at offset 3 and the caret at 3, p becomes 2 and the preceding run is used.
        if (el.getEndOffset() == p + 1 || el.getStartOffset() == p) {
            p--;
            el = m_doc.getCharacterElement(p);
        }

        // Leaf "content" elements carry character attributes only; their parent is the block
        // element whose name tells header, paragraph or other.
        if (el.getName().equalsIgnoreCase("content")) {
            el = el.getParentElement();
        }

        // The guard stops the combo's listener from inserting a header while it only mirrors the
        // document. Example: inside an h3 block the combo shows "H3"; inside a block other than a
        // header or p it falls back to the empty first entry.
        c_header.setUpdating(true);
        if (Utils.isHeaderElement(el)) {
            c_header.setSelectedItem("H" + Utils.getLevelOfHeader(el));
        } else if (el.getName().equalsIgnoreCase("p")) {
            c_header.setSelectedItem("P");
        } else {
            c_header.setSelectedIndex(0);
        }
        c_header.setUpdating(false);

        // For all attributes that have a value we show the
        // value in the panel and its button
        activeEditor.m_skipUpdate = true;
        // Character attributes are read at p, which may have been moved back one above, while the
        // editor's m_skipUpdate flag stays true until the end of the method.
        AttributeSet attr = m_doc.getCharacterElement(p).getAttributes();

        StyleConstants.getFontFamily(attr);
        StyleConstants.getFontSize(attr);

        boolean bold = StyleConstants.isBold(attr);
        // Each toggle is changed only when it differs; setSelected fires no ActionEvent, so the
        // listeners that write attributes into the document do not run during this sync.
        if (bold != m_bBold.isSelected()) {
            m_bBold.setSelected(bold);
        }

        boolean italic = StyleConstants.isItalic(attr);
        if (italic != m_bItalic.isSelected()) {
            m_bItalic.setSelected(italic);
        }

        boolean strike = StyleConstants.isStrikeThrough(attr);
        if (strike != m_bStrike.isSelected()) {
            m_bStrike.setSelected(strike);
        }

        boolean underline = StyleConstants.isUnderline(attr);
        if (underline != m_bUnderline.isSelected()) {
            m_bUnderline.setSelected(underline);
        }

        boolean sup = StyleConstants.isSuperscript(attr);
        if (sup != m_bSuper.isSelected()) {
            m_bSuper.setSelected(sup);
        }
        boolean sub = StyleConstants.isSubscript(attr);
        if (sub != m_bSub.isSelected()) {
            m_bSub.setSelected(sub);
        }
        //paragraph
        Element ep = m_doc.getParagraphElement(p);
        attr = ep.getAttributes();
        HTML.Tag attrName = (HTML.Tag) attr.getAttribute(StyleConstants.NameAttribute);
        activeEditor.m_skipUpdate = false;
    }

    /**
     * Handle the menu dissabeling
     * Remember to also update UpdatingComboBoxes
     */
    public void disableMenu() {
        // Only the controls are disabled; the installed editor stays in place.
        this.setEnabledAll(false);
    }

    /**
     * With true an installed editor is required, since the branch queries its supported tags. With
     * false every control is disabled without touching the editor.
     */
    public void setEnabledAll(boolean enable) {
        if (enable) {
            //initialice UpdatingComboBox menu
            ////////////////////// HEADER ///////////////--------------------------------------------------------------
            c_header.setUpdating(true);
            c_header.removeAllItems();
            c_header.addItem("");
            if (activeEditor.getSupportedHTMLTags().contains("h1")) {
                c_header.addItem("H1");
            }
            if (activeEditor.getSupportedHTMLTags().contains("h2")) {
                c_header.addItem("H2");
            }
            if (activeEditor.getSupportedHTMLTags().contains("h3")) {
                c_header.addItem("H3");
            }
            if (activeEditor.getSupportedHTMLTags().contains("h4")) {
                c_header.addItem("H4");
            }
            if (activeEditor.getSupportedHTMLTags().contains("h5")) {
                c_header.addItem("H5");
            }
            if (activeEditor.getSupportedHTMLTags().contains("h6")) {
                c_header.addItem("H6");
            }
            c_header.addItem("P");
            c_header.setUpdating(false);
            c_header.setEnabled(enable);
            ///////////////// XML //////////////////////////////--------------------------------------------------------
            c_xmlTags.setUpdating(true);
            c_xmlTags.removeAllItems();
            Object[] xmlArray = activeEditor.getSupportedXMLAsArray();
            // Sorted case-insensitively before being added, so the combo lists tags alphabetically
            // whatever order the editor returns.
            Arrays.sort(xmlArray, comparator);
            for (int i = 0; i < xmlArray.length; i++) {
                c_xmlTags.addItem(xmlArray[i]);
            }
            c_xmlTags.setUpdating(false);
            c_xmlTags.setEnabled(enable);
            // With no XML tags an empty entry is added under the guard, because adding the first
            // item to an empty combo selects it and would otherwise fire an insert; the combo is
            // then disabled again.
            if (xmlArray.length == 0) {
                c_xmlTags.setUpdating(true);
                c_xmlTags.addItem("");
                c_xmlTags.setEnabled(false);
                c_xmlTags.setUpdating(false);
            }
            //\\///////////////////////////////--------------------------------------------------------------------------

            if (activeEditor.getSupportedHTMLTags().contains("b")) {
                m_bBold.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("i")) {
                m_bItalic.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("u")) {
                m_bUnderline.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("s") || activeEditor.getSupportedHTMLTags().contains("strike")) {
                m_bStrike.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("sub")) {
                m_bSub.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("sup")) {
                m_bSuper.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("ul")) {
                b_insertBulletList.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("ol")) {
                b_insertNumberList.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("p")) {
                b_alignleft.setEnabled(enable);
                b_alignright.setEnabled(enable);
                b_aligncenter.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("table")) {
                b_insertTable.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("a")) {
                b_insertLink.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("img")) {
                b_insertImage.setEnabled(enable);
            }
            if (activeEditor.getSupportedHTMLTags().contains("preform")) {
                b_preform.setEnabled(enable);
            }

            // These tools are enabled whatever tags the editor supports.
            b_search.setEnabled(enable);
            b_undo.setEnabled(enable);
            b_redo.setEnabled(enable);
            b_charachterMap.setEnabled(enable);
        } else {
            // all shall be disabled
            m_bBold.setEnabled(enable);
            m_bItalic.setEnabled(enable);
            m_bUnderline.setEnabled(enable);
            m_bStrike.setEnabled(enable);
            m_bSub.setEnabled(enable);
            m_bSuper.setEnabled(enable);
            b_insertBulletList.setEnabled(enable);
            b_insertNumberList.setEnabled(enable);
            b_alignleft.setEnabled(enable);
            b_alignright.setEnabled(enable);
            b_aligncenter.setEnabled(enable);
            b_insertImage.setEnabled(enable);
            b_insertTable.setEnabled(enable);
            b_insertLink.setEnabled(enable);
            b_search.setEnabled(enable);
            b_undo.setEnabled(enable);
            b_redo.setEnabled(enable);
            b_preform.setEnabled(enable);
            c_header.setEnabled(enable);
            c_xmlTags.setEnabled(enable);
            b_charachterMap.setEnabled(enable);
        }
    }

    /**
     * Simulate a click on a button<p>
     * This is a help function for easy controlling keystops
     * The button most be visualy enabled on the editor
     * You may invoke it direct in a keystop
     * <code><p>
     *  this.getInputmap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK),"FN4");<br>
     *  this.getActionmap().put("FN4",<br>
     *   new AbstractAction() {<br>
     *   public void actionPerformed(ActionEvent e) {<br>
     *    htmlEditorMenu.clickButton(htmlEditorMenu.H1);
     *   }<br>
     *  );<br>
     * </code><p>
     * Available numbers as described:
     * <ul><li>BOLD</li><li>ITALIC</li><li>UNDERLINE</li>
     * <li>H1</li><li>H2</li><li>H3</li><li>H4</li><li>H5</li><li>H6</li>
     * <li>PARAGRAPH</li></ul><br>
     * @param identifier the button in the menu to enable, based
     * on the constants described above
     */
    public void clickButton(int identifier) {
        // Toggle constants pick a button that is clicked below. Header constants instead select
        // the combo entry, whose listener inserts the header, and leave b null. Example:
        // clickButton(H3) on an editor without "h3" does nothing, while PARAGRAPH selects "P"
        // without a tag check.
        AbstractButton b = null;
        switch (identifier) {
            case BOLD:
                b = this.m_bBold;
                break;
            case ITALIC:
                b = this.m_bItalic;
                break;
            case UNDERLINE:
                b = this.m_bUnderline;
                break;
            case H1:
                if (activeEditor.getSupportedHTMLTags().contains("h1")) {
                    this.c_header.setSelectedItem("H1");
                }
                break;
            case H2:
                if (activeEditor.getSupportedHTMLTags().contains("h2")) {
                    this.c_header.setSelectedItem("H2");
                }
                break;
            case H3:
                if (activeEditor.getSupportedHTMLTags().contains("h3")) {
                    this.c_header.setSelectedItem("H3");
                }
                break;
            case H4:
                if (activeEditor.getSupportedHTMLTags().contains("h4")) {
                    this.c_header.setSelectedItem("H4");
                }
                break;
            case H5:
                if (activeEditor.getSupportedHTMLTags().contains("h5")) {
                    this.c_header.setSelectedItem("H5");
                }
                break;
            case H6:
                if (activeEditor.getSupportedHTMLTags().contains("h6")) {
                    this.c_header.setSelectedItem("H6");
                }
                break;
            case PARAGRAPH:
                this.c_header.setSelectedItem("P");
                break;
            default:
                b = null;
                break;
        }
        // now just simulate the click
        if (b != null && b.isEnabled()) {
            // doClick runs only for enabled buttons and flips the toggle and fires its listener as
            // a real click would, so a shortcut cannot apply a style whose button is disabled.
            b.doClick();
        }
    }

    /**
     * Compares lower-cased toString values, so "Body", "abc", "Zed" sort as "abc", "Body", "Zed".
     * Names differing only in case compare equal and keep their input order, since Arrays.sort on
     * objects is stable.
     */
    class StringComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            return o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase());
        }
    }
}
