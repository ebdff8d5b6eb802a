/*
 * Builds a tabbed Swing editor for an article's fields from its article type. Each panel of the
 * type becomes a scrollable tab, and each field gets a FieldEditor from EditorFactory, registered
 * in an EditorMap keyed by field name with per-key lock-request and updating flags. setArticle and
 * articleTypeChanged both run createFieldEditors, which keeps editors that hold locks and can
 * append a tab for stored fields the type does not define. Text enters through setField, which
 * pushes inherited values down to child editors, and leaves through getField; the first user edit
 * of a field asks the given Lockable for locks, and validateFields reports problems into the error
 * list under the tabs.
 */
package neo.client.gui.components.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import neo.client.action.TraverseIOJTabbedPaneAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.exceptions.ServerException;
import neo.client.gui.MainFrame;
import neo.client.gui.components.CutAndPastable;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.components.html.HTMLEditorMenu;
import neo.client.gui.components.ioswing.IOJButton;
import neo.client.gui.components.ioswing.IOJLabel;
import neo.client.gui.components.ioswing.IOJPanel;
import neo.client.gui.components.ioswing.IOJScrollPane;
import neo.client.gui.components.ioswing.IOJTabbedPane;
import neo.client.gui.config.ShortKey;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.LightImage;
import neo.client.gui.layout.IOLayout;
import neo.client.gui.layout.VerticalLayout;
import neo.client.gui.layout.VisualConstants;
import neo.client.gui.taskContainer.ArticleEditor;
import neo.client.gui.taskContainer.ArticleErrorList;
import neo.client.gui.taskContainer.RelatedObjectController;
import neo.client.gui.util.BrowserControl;
import neo.client.gui.util.Cleaner;
import neo.client.gui.util.Lockable;
import neo.client.gui.util.ShortKeyHelper;
import neo.client.gui.util.StringUtil;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.ArticleTypeManagerImpl;
import neo.client.managers.CharacterConversionManager;
import neo.client.managers.IconManager;
import neo.client.xml.XMLContentHandler;
import neo.client.xml.XMLErrorHandler;
import neo.client.xml.XMLParser;
import neo.client.xml.XMLParserUtil;
import neo.util.article.FieldUtils;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.FieldValidator;
import neo.xredsys.content.type.Panel;
import neo.xredsys.content.type.PanelValidator;
import neo.xredsys.content.type.Type;

import org.apache.log4j.Category;

/**
 * Registered as the FocusListener of every editor it creates and passed as the InputListener
 * argument to EditorFactory, so focus changes and edits in any field come back to focusGained,
 * focusLost and inputEventOccured.
 */
public class TextEditorImpl extends TextEditor implements FocusListener, VisualConstants, Lockable, CutAndPastable, Cleaner, InputListener {
    //~ Static fields/initializers =====================================================================================

    private static Category logger = Category.getInstance(TextEditorImpl.textEditorImplClass == null ?
                                                          (textEditorImplClass =
                                                               loadClass("neo.client.gui.components.editor.TextEditorImpl")) :
                                                          TextEditorImpl.textEditorImplClass);

    //~ Instance fields ================================================================================================

    protected JPanel editorPanel;
    /**
     * One tab per panel of the current type, in panel order, plus an optional locked-fields tab at
     * the end; createFieldEditors relies on that order when it colours each tab by index.
     */
    protected IOJTabbedPane tabbedPane;
    private JPanel editorNorth;
    private JPanel editorNorthWest;
    private JPanel editorNorthCenter;
    /**
     * Only editorNorthWest, editorNorthCenter, editorEast and editorWest are created in
     * createComponents, and setBackgroundColor colours exactly those four.
     */
    private JPanel editorWest;
    private JPanel editorEast;
    private JPanel editorCenter;
    private IOJLabel lockIconLabel;
    private IOJLabel fieldNameLabel;
    private IOJLabel lockOwnerLabel;
    private Icon lockIcon;
    private Icon myLockIcon;
    private IOLayout iolayout;
    private Color background;
    /**
     * Sits below the tabs; validateFields clears and hides it before each run and shows it again
     * only when some field failed.
     */
    private ArticleErrorList errorList;
    /**
     * Receives every lock request from inputEventOccured and lockField, and answers isReadOnly.
     */
    private Lockable lockable;
    private RelatedObjectController relatedObjectController;
    /**
     * Field name to EditorInfo; a second editor registered under the same name is kept in the
     * map's copy list instead of replacing the first.
     */
    private EditorMap editors;
    /**
     * Must be set through setArticle before editors are built, inherited text is looked up or
     * fields are validated, since all of these read it; a negative id is treated as a new article.
     */
    private IOArticle article;
    /**
     * Editor that last gained focus; focusLost pushes its text to the child editors that still
     * inherit from it.
     */
    private FieldEditor currentEditor;
    private ResourceBundle bundle;
    /**
     * True while editors are being built or filled; inputEventOccured ignores every event then, so
     * loading article text into editors never requests locks.
     */
    private boolean initialize;
    private HTMLEditorMenu eMenu;
    /**
     * Panels of the current type, with an extra panel of unrecognized fields appended for stored
     * articles; validateFields walks this array.
     */
    private Panel[] panels;
    /**
     * Each Panel mapped to the collection of editors placed on it, so a panel validator can be
     * given the texts of just its own fields.
     */
    private HashMap panelMap;
    private ArticleEditor articleEditor;
    /**
     * Every editor added since the last cleanUp, including null results of failed creation and
     * reused locked editors; cleanUp calls cleanUp on each non-null entry.
     */
    private Collection allEditors;
    /**
     * The two tab-switching shortcuts; kept so cleanUp can unregister them and articleTypeChanged
     * can register them again.
     */
    private ArrayList shortkeys;
    /**
     * Field key to text of editors locked by this user, filled in articleTypeChanged before the
     * rebuild and drained as each text is restored; entries whose key has no editor after the
     * rebuild stay until a later call.
     */
    private Map mylocks = new HashMap();
    /**
     * Together with cDataEnd, wrapped around preform contents by checkForInlineXML so the
     * well-formedness check reads them as character data.
     */
    private final String cDataStart = "<![CDATA[";
    private final String cDataEnd = "]]>";
    /**
     * Filled once by loadClass the first time it is needed and reused afterwards; ioObjectClass
     * serves the clipboard flavor in pasteObject.
     */
    static java.lang.Class textEditorImplClass;
    static java.lang.Class ioObjectClass;

    //~ Constructors ===================================================================================================

    public TextEditorImpl(Lockable lockable, RelatedObjectController controller, ResourceBundle bundle, HTMLEditorMenu editorMenu, ArticleEditor ed) {
        // Order matters: createComponents makes the tabbed pane and error list that buildHierarki
        // adds and that setBehavior binds the shortcuts to; initialize stays true until an
        // article's editors have been built.
        articleEditor = ed;
        initialize = true;
        relatedObjectController = controller;
        this.bundle = bundle;
        this.lockable = lockable;
        eMenu = editorMenu;
        createComponents();
        buildHierarki();
        setBehavior();
    }

    //~ Methods ========================================================================================================

    public void createComponents() {
        // The map gets a reference back to this editor, and createFieldEditors clears and refills
        // it on every rebuild.
        editors = new EditorMap(this);
        iolayout = new IOLayout();
        allEditors = new ArrayList();
        // GUI colour 1 is the background also used for each tab and each scroll pane in
        // createFieldEditors and configurePanel.
        background = AbstractManagerFactory.getDefaultGUIManager().getColor(1);
        editorNorthWest = new JPanel();
        editorNorthCenter = new JPanel();
        editorEast = new JPanel();
        editorWest = new JPanel();
        tabbedPane = new IOJTabbedPane(SwingConstants.TOP);
        tabbedPane.setOpaque(false);
        // The preferred width follows the list's current width minus 15 and the height is fixed;
        // at width 600 it asks for 585 by 70.
        errorList = new ArticleErrorList() {
                public Dimension getPreferredSize() {
                    // scrollpane takes care about width
                    return new Dimension(getWidth() - 15, 70);
                }
            };
        errorList.setTabbedPane(tabbedPane);
    }

    public void buildHierarki() {
        // The tabs fill the centre and the error list takes the south edge at its preferred
        // 70-pixel height.
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
        add(errorList, BorderLayout.SOUTH);
       
    }

    public void setBehavior() {
        // Uses the superclass call so this panel is transparent and the parent's background shows
        // around the tabs.
        super.setOpaque(false);
        // The short-key bundle only supplies the description texts for the two shortcuts.
        ResourceBundle shortKeybundle = ECSResourceBundle.getECSBundle("ShortKeyBundle");
        shortkeys = new ArrayList();

        ShortKey nextPanel = null;
        ShortKey previousPanel = null;

        //necessary for mac os
        if (System.getProperty("os.name").startsWith("Mac")) {
            // On Mac the forward and backward panel shortcuts use W and X, elsewhere O and P; in
            // both cases the forward action is built with 0 and the backward action with 1,
            // matching the description keys.
            nextPanel =
                new ShortKey(new TraverseIOJTabbedPaneAction(this.tabbedPane, 0), true, false, this.tabbedPane,
                             1, shortKeybundle.getString("shortkey.articlepanel.forward.description"), KeyEvent.VK_W);

            previousPanel =
                new ShortKey(new TraverseIOJTabbedPaneAction(this.tabbedPane, 1), true, false, this.tabbedPane,
                             1, shortKeybundle.getString("shortkey.articlepanel.backward.description"), KeyEvent.VK_X);
        }
        //O and P are the default on other operating systems
        else {
            nextPanel =
                new ShortKey(new TraverseIOJTabbedPaneAction(this.tabbedPane, 0), true, false, this.tabbedPane,
                             1, shortKeybundle.getString("shortkey.articlepanel.forward.description"), KeyEvent.VK_O);

            previousPanel =
                new ShortKey(new TraverseIOJTabbedPaneAction(this.tabbedPane, 1), true, false, this.tabbedPane,
                             1, shortKeybundle.getString("shortkey.articlepanel.backward.description"), KeyEvent.VK_P);
        }

        // Both shortcuts are stored in shortkeys so cleanUp can remove them from the short-key
        // manager and articleTypeChanged can register the same list again.
        shortkeys.add(nextPanel);
        shortkeys.add(previousPanel);

        // The same registration call with the same list is repeated in articleTypeChanged after
        // cleanUp has removed the keys.
        new ShortKeyHelper(1, shortkeys);
    }

    /**
     * Replaces a field's text from outside while the key is flagged as updating, so any input
     * event the change raises is not taken as a user edit and does not request a lock; unknown
     * keys are only logged.
     */
    public void setField(String key, String text) {
        if (logger.isDebugEnabled())
            logger.debug("Tries to update field with key:" + key + " with value:" + text);

        if (hasField(key)) {
            editors.setIsUpdating(key, true);

            if (logger.isDebugEnabled())
                logger.debug("updates field");

            // The primary editor for the key; copies registered under the same key are not given
            // the new text here.
            FieldEditor editor = editors.getFieldEditor(key);

            // Non-empty text switches inheritance off; empty text on a field with a parent
            // switches it on and shows the nearest ancestor's stored value instead, so an empty
            // subtitle inheriting from title shows the article's title.
            if (!StringUtil.isEmpty(text)) {
                editor.setInheritanceActive(false);

                if (editor.getField().getChildFields().size() > 0) {
                }
            } else {
                //empty text
                if (editor.getField().inherits() != null) {
                    editor.setInheritanceActive(true);
                    text = getInheritText(editor.getField());
                }
            }

            // Runs while the updating flag is set, so the editor's own change events are ignored
            // by inputEventOccured.
            editor.setText(text);

            //update editors for inherited fields
            updateInheritedFields(editor);

            // The flag for this key is reset only after updateInheritedFields returns, so the
            // whole inherited cascade runs under it.
            editors.setIsUpdating(key, false);
        } else {
            if (logger.isDebugEnabled())
                logger.debug("no such key");
        }
    }

    /**
     * Walks up the inherits() chain until an ancestor has non-empty stored text in the article,
     * returning "" when the chain ends; with c inheriting b inheriting a, b empty and a holding
     * "x", the result is "x". Reads article values, not editor text.
     */
    private String getInheritText(Field field) {
        if (field.inherits() != null) {
            String text = article.getField(field.inherits().getName());

            if (neo.util.StringUtil.isEmpty(text)) {
                //parent field has no text either
                return getInheritText(field.inherits());
            } else {
                //parent field has text
                return text;
            }
        } else {
            //no parent and no text
            return "";
        }
    }

    /**
     * Copies fE's current text into each child editor that still inherits, marking the child as
     * updating around setText, then recurses into every child; a child that does not inherit
     * passes its own text, not fE's, down to its children. Children without an editor are skipped
     * together with their descendants.
     */
    private void updateInheritedFields(FieldEditor fE) {
        Iterator it = fE.getField().getChildFields().iterator();

        while (it.hasNext()) {
            Field f = (Field) it.next();
            FieldEditor updateEd = editors.getFieldEditor(f.getName());

            if (updateEd == null) {
                continue;
            }

            if (updateEd.isInheritanceActive()) {
                editors.setIsUpdating(updateEd.getField().getName(), true);
                updateEd.setText(fE.getText());
                editors.setIsUpdating(updateEd.getField().getName(), false);
            }

            //check if childfield has childs
            updateInheritedFields(updateEd);
        }
    }

    /**
     * True only when a primary editor is registered under the key; copies alone never count.
     */
    public boolean hasField(String key) {
        if (editors.getFieldEditor(key) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True as soon as any primary editor reports lock status 2; editors in EditorMap's copy lists
     * are not checked.
     */
    public boolean isLockedByOtherUser() {
        Iterator i = editors.keySet().iterator();

        while (i.hasNext()) {
            FieldEditor fieldEditor = editors.getFieldEditor(i.next());

            if (isLockedByOtherUser(fieldEditor)) {
                return true;
            }
        }

        return false;
    }

    private boolean isLockedByOtherUser(FieldEditor editor) {
        if (editor.getLockStatus() == 2) {
            return true;
        }

        return false;
    }

    /**
     * True as soon as any primary editor reports lock status 1, the status getChangedFields and
     * validateField treat as this user's lock.
     */
    public boolean isLockedByCurrentUser() {
        Iterator i = editors.keySet().iterator();

        while (i.hasNext()) {
            FieldEditor fieldEditor = editors.getFieldEditor(i.next());

            if (isLockedByCurrentUser(fieldEditor)) {
                return true;
            }
        }

        return false;
    }

    private boolean isLockedByCurrentUser(FieldEditor editor) {
        if (editor.getLockStatus() == 1) {
            return true;
        }

        if (article.getId() < 0) {
        }

        return false;
    }

    /**
     * Text is ampersand-fixed first and character-converted second, the reverse of the order
     * validateField uses; unknown keys give "" rather than null.
     */
    public String getField(String key) {
        String text;

        if (hasField(key)) {
            FieldEditor editor = editors.getFieldEditor(key);
            text = editor.getText();
            text = XMLParserUtil.fixAmpOutsidePreform(text);
            text = CharacterConversionManager.getInstance().convert(text);

            return (text);
        }

        return "";
    }

    /**
     * Keys come in HashMap iteration order, so the array has no particular order, and it holds one
     * entry per field name regardless of copies.
     */
    public String[] getAllFields() {
        String[] fields = new String[editors.size()];

        Iterator i = editors.keySet().iterator();

        int j = 0;

        for (j = 0; j < fields.length; j++) {
            fields[j] = (String) i.next();
        }

        return fields;
    }

    /**
     * Any field this user holds a lock on is reported as changed, whether or not its text actually
     * differs from the stored value.
     */
    public String[] getChangedFields() {
        ArrayList fields = new ArrayList();
        Iterator i = editors.keySet().iterator();
        FieldEditor editor;

        while (i.hasNext()) {
            String key = (String) i.next();
            editor = editors.getFieldEditor(key);

            if (isLockedByCurrentUser(editor)) {
                fields.add(key);
            }
        }

        String[] changedFields = new String[fields.size()];

        for (int j = 0; j < changedFields.length; j++) {
            changedFields[j] = (String) fields.get(j);
        }

        return changedFields;
    }

    /**
     * Applies the status to the editor and every copy of the key, then clears the
     * lock-request-sent flag so a later edit of that field may ask for a lock again.
     */
    public void setLockStatus(String key, int lockstatus, String owner) {
        if (hasField(key)) {
            editors.setLockStatus(key, lockstatus, owner);

            editors.setLockRequestSent(key, false);
        }
    }

    /**
     * Must be called before anything reads the article; builds tabs and editors for the article's
     * own type.
     */
    public void setArticle(IOArticle article) {
        this.article = article;
        createFieldEditors(article.getArticleType());
    }

    /**
     * Rebuilds for a new type while keeping lock state: keys locked by others are remembered, this
     * user's locked keys are saved with their text, and after cleanUp and the rebuild both are
     * marked again and the texts restored. Because cleanUp empties the editor map first,
     * createFieldEditors finds no editors to reuse on this path.
     */
    public void articleTypeChanged(String type) {
        Collection locks = new ArrayList();

        //get editors with active lock
        Iterator it = editors.keySet().iterator();
        while (it.hasNext()) {
            EditorInfo o = editors.getEditorInfo(it.next());

            if (o.getFieldEditor().getLockStatus() == 2) {
                locks.add(o.getFieldEditor().getKey());
            }
            if (o.getFieldEditor().getLockStatus() == 1) {
                mylocks.put(o.getFieldEditor().getKey(), o.getFieldEditor().getText());
            }
        }

        cleanUp();
        // cleanUp unregistered the shortcuts, so they are registered again before the new editors
        // are built.
        new ShortKeyHelper(1, shortkeys);
        createFieldEditors(type);

        // Only the key survives the rebuild, so other users' locks are restored with an empty
        // owner; a key missing from the new type yields a null editor, and the failing call is
        // only logged at debug level.
        if (locks.size() > 0) {
            it = locks.iterator();

            while (it.hasNext()) {
                String k = it.next().toString();

                try {
                    editors.getFieldEditor(k).setLockStatus(Lockable.LOCKED_BY_OTHER, "");
                } catch (Exception e) {
                    if (logger.isDebugEnabled())
                        logger.debug("could not find key: " + k + " in map.");
                }
            }
        }

        if (mylocks.size() > 0) {
            it = mylocks.keySet().iterator();

            while (it.hasNext()) {
                String k = it.next().toString();

                try {
                    // This user's locks come back with "*" as owner and their saved text; each
                    // restored key is removed from mylocks, so only keys absent from the new type
                    // remain there.
                    editors.getFieldEditor(k).setLockStatus(Lockable.MY_LOCK, "*");
                    editors.getFieldEditor(k).setText((String) mylocks.get(k));
                    it.remove();
                } catch (Exception e) {
                    if (logger.isDebugEnabled())
                        logger.debug("could not find key: " + k + " in map.");
                }
            }
        }
    }

    /**
     * Sorts the current primary editors by lock: this user's into the first map, other users' into
     * the second, and removes any locked key from the unrecognized map so it does not also appear
     * on the unknown-fields panel; unlocked editors are simply dropped.
     */
    private void checkCurrentEditorsAndPutInHash(HashMap editorsLockedByCurrentUser, HashMap editorsLockedByOthers, Map unreqoginzed) {
        Iterator i = editors.keySet().iterator();

        while (i.hasNext()) {
            String key = (String) i.next();
            FieldEditor editor = editors.getFieldEditor(key);
            boolean removeFromUnreq = false;

            if (isLockedByCurrentUser(editor)) {
                if (logger.isDebugEnabled())
                    logger.debug("editor with my lock: " + editor.getFieldName());

                editorsLockedByCurrentUser.put(key, editor);
                removeFromUnreq = true;
            } else if (isLockedByOtherUser(editor)) {
                if (logger.isDebugEnabled())
                    logger.debug("editor with otherlock: " + editor.getFieldName());

                editorsLockedByOthers.put(key, editor);
                removeFromUnreq = true;
            }

            if (removeFromUnreq) {
                unreqoginzed.remove(key);
            }
        }
    }

    /**
     * Wraps p in a scroll pane with a permanent vertical bar, no horizontal bar and 30-pixel
     * scroll steps, and gives p a top-aligned vertical layout; the viewport is transparent so the
     * pane's colour-1 background shows through.
     */
    private IOJScrollPane configurePanel(IOJPanel p) {
        IOJScrollPane sP = new IOJScrollPane();
        sP.setOpaque(true);
        sP.setBackground(AbstractManagerFactory.getDefaultGUIManager().getColor(1));
        sP.setBorder(BorderFactory.createEmptyBorder(8, 0, 8, 0));
        sP.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        sP.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        sP.getVerticalScrollBar().setUnitIncrement(30);
        p.setLayout(new VerticalLayout(5, VerticalLayout.BOTH, VerticalLayout.TOP));

        sP.setViewportView(p);
        sP.getViewport().setOpaque(false);

        return sP;
    }

    /**
     * Rebuilds every tab and editor for the named article type. Editors holding locks are moved
     * over instead of recreated, so their unsaved text survives; new editors are filled from the
     * article, from inherited fields or from field defaults. If the type cannot be loaded an error
     * window is shown and no tabs are added. initialize stays true throughout, so no filling step
     * requests a lock.
     */
    private void createFieldEditors(String type) {
        if (panelMap == null) {
            panelMap = new HashMap();
        } else {
            panelMap.clear();
        }
        ArticleType athelp = null;

        try {
            // Any failure here is logged and leaves athelp null, which leads to the error window
            // further down.
            athelp = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(type);
		} catch (Exception e) {
			logger.error("Could not get articletype", e);
		}

        initialize = true;

        HashMap editorsWithMyLock = new HashMap();
        HashMap editorsWithLockedByOthers = new HashMap();

        // without an article type there are no unrecognized fields; the error is shown below
        Map unreqognizedFields = athelp != null ? getUnrecognizedFields(athelp) : new HashMap();

        // Must run before editors.clear() below, which discards the only references this class
        // keeps to the current editors.
        checkCurrentEditorsAndPutInHash(editorsWithMyLock, editorsWithLockedByOthers, unreqognizedFields);

        editors.clear();
        tabbedPane.removeAll();

        // The language property selects each panel's label and description.
        String language = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language");

        if (athelp != null) {
            panels = athelp.getPanels();

            // The unknown-fields panel is only added for stored articles; 3 panels and 2
            // unrecognized fields give 4 panels, the last holding both fields.
            if (unreqognizedFields.size() > 0 && article.getId() >= 0) {
                Panel[] tmpPanel = new Panel[panels.length + 1];

                for (int i = 0; i < panels.length; i++) {
                    tmpPanel[i] = panels[i];
                }

                Field[] unknown = new Field[unreqognizedFields.size()];

                Iterator it = unreqognizedFields.keySet().iterator();

                for (int i = 0; i < unknown.length; i++) {
                    Object o = it.next();

                    unknown[i] = (Field) unreqognizedFields.get(o);
                }

                tmpPanel[panels.length] = new UnknowPanel(unknown);
                panels = tmpPanel;
            }

            if (panels != null && panels.length > 0) {
                for (int i = 0; i < panels.length; i++) {
                    Panel p = panels[i];
                    // Like the error list, each panel asks for its current width minus 15 so the
                    // vertical-only scroll pane never has to scroll sideways.
                    IOJPanel pPanel = new IOJPanel() {
                            public Dimension getPreferredSize() {
                                Dimension d = super.getPreferredSize();
                                d.width = getWidth() - 15;

                                return d;
                            }
                        };
                    IOJScrollPane sP = configurePanel(pPanel);
                    // Added before any field editor, so a panel's help button sits at the top of
                    // its tab.
                    addHelpToPanel(p, pPanel);

                    // Panels without a description in the current language get the generic
                    // no-description tooltip from the bundle.
                    String tip = (StringUtil.isEmpty(p.getDescription(language)) ? bundle.getString("tooltip.nodescription") : p.getDescription(language));

                    tabbedPane.addTab(p.getLabel(language), null, sP, tip);
                    // Index i is the tab just added, since all tabs were removed above and exactly
                    // one tab is added per panel in order.
                    tabbedPane.setBackgroundAt(i, AbstractManagerFactory.getDefaultGUIManager().getColor(1));

                    Field[] fields = p.getFields();
                    Collection fEds = new ArrayList();

                    if (fields != null) {
                        for (int j = 0; j < fields.length; j++) {
                            String key = fields[j].getName();

                            if (unreqognizedFields.keySet().contains(key))
                                unreqognizedFields.remove(key);

                            FieldEditor temp = null;

                            // A locked editor for this key is moved onto this panel unchanged;
                            // removing it from its map keeps it off the locked tab built after the
                            // loop.
                            if (editorsWithMyLock.containsKey(key)) {
                                temp = (FieldEditor) editorsWithMyLock.get(key);
                                editorsWithMyLock.remove(key);
                            } else if (editorsWithLockedByOthers.containsKey(key)) {
                                temp = (FieldEditor) editorsWithLockedByOthers.get(key);
                                editorsWithLockedByOthers.remove(key);
                            } else {
                                // editors was cleared above, so org1 is non-null only when the
                                // same field already got an editor on an earlier panel in this
                                // pass; it is handed to the factory, and the isCopy checks below
                                // skip most text filling for such editors.
                                FieldEditor org1 = editors.getFieldEditor(fields[j].getName());

                                // Fields that may occur more than once get an array editor; all
                                // others get a single editor.
                                if (fields[j].getMaxOccurence() > 1) {
                                    temp = EditorFactory.createArrayEditor(fields[j], lockable, relatedObjectController, sP, this, eMenu, article, org1);
                                } else {
                                    temp = EditorFactory.createEditor(fields[j], lockable, relatedObjectController, sP, this, eMenu, false,
                                            articleEditor, article, org1);
                                }

                                if ((temp != null) && (temp instanceof JComponent)) {
                                    temp.setInheritanceActive(false);

                                    ((JComponent) temp).addFocusListener(this);

                                    // Filling happens only for editors that are JComponents; other
                                    // non-null editors are still registered below without text.
                                    String text = article.getField(key);

                                    if ((text == null) || (text.length() == 0)) {
                                        Field f = fields[j];
                                        Field inheritField = f.inherits();

                                        //in case of a new article, fill the fields with the inherited value
                                        if (article.getId() < 0) {
                                            // For a new article the inherited value is set first,
                                            // but a default or "" then overwrites it for every
                                            // editor that is neither an array editor nor a copy,
                                            // so inherited text stays only in array editors and
                                            // copies, with the inheritance flag left on.
                                            if (inheritField != null) {
                                                temp.setInheritanceActive(true);
                                                temp.setText(article.getField(inheritField.getName()));
                                            }

                                            if (f.getDefaultValue() != null) {
                                                if (!((temp instanceof ArrayEditor) || temp.isCopy())) {
                                                    // Date editors get the default passed through
                                                    // FieldUtils.getDefaultDate; other editors get the
                                                    // default text as it is.
                                                    if (temp instanceof DateEditor)
                                                        temp.setText(FieldUtils.getDefaultDate(f.getDefaultValue()));
                                                    else
                                                        temp.setText(f.getDefaultValue());
                                                }
                                            } else {
                                                if (!((temp instanceof ArrayEditor) || temp.isCopy()))
                                                    temp.setText("");
                                            }
                                        } else //update of an existing article
                                        if (!temp.isCopy() || (temp instanceof EnumerationEditor) || (temp instanceof CategoryEditor)) {
                                            // For a stored article with empty text, non-copy
                                            // editors, and enumeration or category editors even
                                            // when copies, show the nearest ancestor's non-empty
                                            // stored value, or "" when no field is inherited.
                                            if (inheritField != null) {
                                                temp.setInheritanceActive(true);
                                                temp.setText(getInheritField(temp.getField()));
                                            } else {
                                                temp.setText("");
                                            }
                                        }
                                    } else {
                                        // Non-empty stored text follows the same rule: copies get
                                        // it only when they are enumeration or category editors.
                                        if (!temp.isCopy() || (temp instanceof EnumerationEditor) || (temp instanceof CategoryEditor)) {
                                            temp.setText(article.getField(key));
                                        }
                                    }
                                }
                            }

                            // Added even when temp is null or a reused locked editor; addEditor
                            // skips a null editor.
                            allEditors.add(temp);
                            addEditor(temp, pPanel, sP, p.getLabel(language));
                            fEds.add(temp);
                        }
                    } // end fields!=null

                    // Keyed by the Panel object, so validateFields must look it up with the same
                    // instances held in panels.
                    panelMap.put(p, fEds);
                }

                tabbedPane.setVisible(true);
                eMenu.setVisible(true);
            } else if (tabbedPane.getTabCount() == 0) {
                tabbedPane.setVisible(false);
                eMenu.setVisible(false);
            }

            // Locked editors whose fields no panel of this type claimed get their own tab, so
            // neither this user's pending edits nor other users' locks disappear from view.
            if ((editorsWithLockedByOthers.size() > 0) || (editorsWithMyLock.size() > 0)) {
                IOJPanel pPanel = new IOJPanel() {
                        public Dimension getPreferredSize() {
                            Dimension d = super.getPreferredSize();
                            d.width = getWidth() - 15;

                            return d;
                        }
                    };
                IOJScrollPane sP = configurePanel(pPanel);
                tabbedPane.addTab(bundle.getString("panel.locked.label"), sP);
                // The locked tab is always the last one, so its index is the tab count minus one.
                tabbedPane.setBackgroundAt(tabbedPane.getTabCount() - 1, AbstractManagerFactory.getDefaultGUIManager().getColor(1));

                addEditorFromHash(editorsWithMyLock, pPanel, sP, bundle.getString("panel.locked.label"));
                addEditorFromHash(editorsWithLockedByOthers, pPanel, sP, bundle.getString("panel.locked.label"));

                tabbedPane.setVisible(true);
                eMenu.setVisible(true);
            }
        } else {
            // Reached only when the type lookup failed; the tab pane stays empty.
            new ErrorWindow(MainFrame.getInstance(), bundle.getString("error.articletype.title"), bundle.getString("error.articletype.message"),
                            bundle.getString("error.save.button.ok"), false, false, null);
        }

        // updateUI is queued on the event thread, so it runs after this method and its reset of
        // initialize.
        Runnable update = new Runnable() {
                public void run() {
                    updateUI();
                }
            };
        SwingUtilities.invokeLater(update);

        initialize = false;
    }

    /**
     * Same ancestor walk as getInheritText, but it starts from "" and keeps whatever the last
     * lookup produced.
     */
    private String getInheritField(Field f) {
        String text = "";

        if (f.inherits() != null) {
            text = article.getField(f.inherits().getName());

            if (neo.util.StringUtil.isEmpty(text)) {
                //parent field has no text either
                text = getInheritField(f.inherits());
            }
        }

        return text;
    }

    /**
     * Copies the article's "fields" map, removes every name the type defines, and keeps only
     * leftovers the type manager lists as allowed, mapped to their Field; stored title, body and
     * extra under a type with title and body give {extra} if extra is allowed, otherwise an empty
     * map.
     */
    private Map getUnrecognizedFields(ArticleType type) {
        Field[] f = type.getFields();

        // Copying the map means the removals below leave the article's own field map untouched.
        Map fMap = new HashMap((Map) article.getMap().get("fields"));

        for (int i = 0; i < f.length; i++) {
            if (fMap.containsKey(f[i].getName())) {
                fMap.remove(f[i].getName());
            }
        }

        Map allowedFields = AbstractManagerFactory.getDefaultArticleTypeManager().getAllowedFields();
        Map retMap = new HashMap();
        Iterator it = fMap.keySet().iterator();

        while (it.hasNext()) {
            String key = it.next().toString();

            if (allowedFields.containsKey(key)) {
                retMap.put(key, allowedFields.get(key));
            }
        }

        return retMap;
    }

    /**
     * Adds the editors in the map's iteration order, so locked editors on the locked tab have no
     * fixed order.
     */
    private void addEditorFromHash(HashMap hash, IOJPanel p, JComponent parentTab, String panelLabel) {
        if ((hash != null) && (hash.size() > 0)) {
            Iterator i = hash.keySet().iterator();

            while (i.hasNext()) {
                String key = (String) i.next();
                FieldEditor temp = (FieldEditor) hash.get(key);
                addEditor(temp, p, parentTab, panelLabel);
            }
        }
    }

    /**
     * Adds the editor to the panel and registers it with no lock request sent; a second editor
     * under the same key becomes a copy in EditorMap rather than replacing the first.
     */
    private void addEditor(FieldEditor editor, IOJPanel p, JComponent parentTab, String panel) {
        if (editor != null) {
            p.add((JComponent) editor);

            editors.put(editor.getKey(), new EditorInfo(editor, false, parentTab, panel));
        }
    }

    /**
     * Only panels with a description URL get a help button.
     */
    private void addHelpToPanel(Panel p, IOJPanel panel) {
        if (!StringUtil.isEmpty(p.getDescriptionURL())) {
            // The button is fixed at 20 by 20 and shows just the help icon.
            IOJButton b = new IOJButton("<html></html>", AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.S_HELP_URL)) {
                    public Dimension getPreferredSize() {
                        Dimension d = super.getPreferredSize();
                        d.width = 20;
                        d.height = 20;

                        return d;
                    }
                };

            b.setOpaque(false);
            b.setBorder(null);
            b.setFocusPainted(false);

            // A final copy lets the listener read the panel when the button is clicked.
            final Panel finalPanel = p;
            b.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        try {
                            // Built on each click from the panel URL plus interface, language,
                            // type name and panel name: URL u, language en, type story and panel
                            // main give u?interface=studio&lang=en&type=story&panel=main. Any
                            // failure is swallowed.
                            ArticleType t = ArticleTypeManagerImpl.getInstance().getArticleType(article.getArticleType());
                            String url = finalPanel.getDescriptionURL() + "?interface=studio&lang=" +
                                AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty(
                                    "language") + "&type=" + t.getName() + "&panel=" + finalPanel.getName();
                            BrowserControl.displayURL(url);
                        } catch (Exception ex) {
                        }
                    }
                });

            IOJPanel buttonPanel = new IOJPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            buttonPanel.add(b);

            panel.add(buttonPanel);
        }
    }

    /**
     * Focus usually lands on a component inside an editor, so the nearest FieldEditor among the
     * source and its parents is taken; if none is found, currentEditor becomes null.
     */
    public void focusGained(FocusEvent e) {
        try {
            currentEditor = getParentFieldEditor((Container) e.getSource());
        } catch (Exception ex) {
        }

        if (e.getSource() instanceof FieldEditor) {
            if (!e.getSource().equals(currentEditor))
                currentEditor = (FieldEditor) e.getSource();
        }
    }

    /**
     * Pushes the focused editor's text to the child editors that still inherit, so their values
     * follow the parent once the user leaves the field.
     */
    public void focusLost(FocusEvent e) {
        if (currentEditor == null) {
            return;
        }

        if (currentEditor.getField().getChildFields() == null) {
            return;
        }

        updateInheritedFields(currentEditor);
    }

    /**
     * Climbs getParent() until a FieldEditor is found, returning the component itself when it
     * already is one and null at the top of the hierarchy.
     */
    private FieldEditor getParentFieldEditor(Container c) {
        if (c != null) {
            if (c instanceof FieldEditor) {
                return (FieldEditor) c;
            } else {
                return getParentFieldEditor(c.getParent());
            }
        }

        return null;
    }

    /**
     * Add the doctype to the xml text.
     *
     * @param   pText  article xml text.
     *
     * @return  text with added doctype.
     */
    public String addDocType(String pText) {
        // Read from the application properties on every call.
        String doctype = (String) AbstractManagerFactory.getDefaultPropertyManager().getProperties().get("DTD");

        String input = pText;

        // A DOCTYPE is only added if the DTD property is non-empty and the text has none yet. The
        // root name is taken from the first tag that is not a declaration, up to whitespace, "/"
        // or ">", and the DOCTYPE is inserted right before that tag, so the text must contain
        // such a tag. Example: DTD "a.dtd" and "<article>..." give "<!DOCTYPE
        // article SYSTEM "a.dtd"><article>...".
        if (doctype != null && doctype.length() > 0 && !"".equals(doctype) && input.indexOf("<!DOCTYPE") < 0) {
            if (logger.isDebugEnabled())
                logger.debug("Using doctype:  " + doctype);

            // pText = "<?xml version=\"1.0\"?><article/>" with DTD "a.dtd" gives the declaration,
            // then <!DOCTYPE article SYSTEM "a.dtd">, then <article/>.
            doctype = "SYSTEM \"" + doctype + "\"";

            // ***** Insert doctype statement into text.
            int lt = input.indexOf("<");
            // Skips tags starting with <? or <!, such as the XML declaration or comments, so lt
            // ends on the root element's opening tag.
            while (lt >= 0 && lt + 1 < input.length() && (input.charAt(lt + 1) == '?' || input.charAt(lt + 1) == '!'))
                lt = input.indexOf("<", lt + 1);
            int gt = lt + 1;
            // The root name ends at the first '>', '/' or whitespace, so "<article id=\"1\">" and
            // "<article/>" both give article.
            while (gt < input.length() && input.charAt(gt) != '>' && input.charAt(gt) != '/' && !Character.isWhitespace(input.charAt(gt)))
                gt++;
            String root = input.substring(lt + 1, gt);
            StringBuffer buffer = new StringBuffer(1000);
            buffer.append(input.substring(0, lt));
            buffer.append("<!DOCTYPE ");
            buffer.append(root);
            buffer.append(" ");
            buffer.append(doctype);
            buffer.append(">");
            // The root tag and everything after it are appended unchanged, so only the DOCTYPE is
            // inserted.
            buffer.append(input.substring(lt));

            input = buffer.toString();
        }

        return input;
    }

    /**
     * Checks every primary editor (copies are not visited), then runs each panel's validator class
     * on a map of Field to text built from panelMap; an exception from a panel validator shows an
     * error window and fails the whole result. Field errors are collected in the error list, which
     * becomes visible only if some field failed.
     */
    public boolean validateFields() {
        boolean validXML = true;
        Iterator i = editors.keySet().iterator();
        Collection invalidFields = new ArrayList();
        errorList.clear();
        errorList.setVisible(false);

        while (i.hasNext()) {
            Object hashKey = i.next();
            FieldEditor editor = editors.getFieldEditor(hashKey);

            boolean tmpValid = validateField(hashKey, editor, false);

            if (!tmpValid) {
                validXML = false;
            }
        }

        if (!validXML)
            errorList.setVisible(true);

        // Relies on panels having been set by a previous createFieldEditors run.
        if (panels.length > 0) {
            for (int j = 0; j < panels.length; j++) {
                Panel p = panels[j];
                PanelValidator pValidator = null;

                try {
                    // Any failure to load or instantiate the validator, including a missing class
                    // name, leaves pValidator null and skips that panel.
                    pValidator = (PanelValidator) Class.forName(p.getValidatorClass()).newInstance();
                } catch (Exception ex) {
                }

                if (pValidator != null) {
                    try {
                        HashMap content = new HashMap();
                        Collection fEds = (Collection) panelMap.get(p);
                        Iterator it = fEds.iterator();

                        while (it.hasNext()) {
                            FieldEditor fEd = (FieldEditor) it.next();
                            content.put(fEd.getField(), fEd.getText());
                        }

                        pValidator.validate(content);
                    } catch (Exception ex) {
                        validXML = false;
                        new ErrorWindow(MainFrame.getInstance(), bundle.getString("validate.panel.error.title"), ex.getMessage(),
                                        bundle.getString("ok"), false, true, ex);
                    }
                }
            }
        }

        return validXML;
    }

    /**
     * For stored articles, top-level editors not locked by this user count as valid without
     * checks, since they cannot have been changed; new articles check every field. Array editors
     * are checked element by element with isSubEditor true, which bypasses the lock test. Each
     * failing check adds its own error, so one field can report several.
     */
    private boolean validateField(Object hashKey, FieldEditor editor, boolean isSubEditor) {
        boolean valid = true;

        if (!isSubEditor) {
            if (!isLockedByCurrentUser(editor) && article.getId() >= 0) {
                //the field is not locked by the current user. so we have no possibility to change something
                //so - don't validate this field
                return true;
            }
        }

        if (editor instanceof ArrayEditor) {
            ArrayEditor aEditor = (ArrayEditor) editor;
            Collection arrayEditors = aEditor.getFieldEditors();
            Iterator it = arrayEditors.iterator();
            boolean tmpV = true;

            while (it.hasNext()) {
                FieldEditor ed = (FieldEditor) it.next();

                if (!validateField(hashKey, ed, true)) {
                    tmpV = false;
                }
            }

            return tmpV;
        }

        //this is a single editor
        EditorInfo edInfo = editors.getEditorInfo(hashKey);

        // Sub-editors have no entry of their own, so a new EditorInfo is made from the array's
        // entry, carrying its tab component and no panel label.
        if (isSubEditor) {
            EditorInfo parent = editors.getEditorInfo(hashKey);
            edInfo = new EditorInfo(editor, false, parent.getParentComponent(), null);
        }

        //test for validator class
        FieldValidator fValidator = null;

        try {
            // A missing or unloadable validator class simply means no custom validation for this
            // field.
            fValidator = (FieldValidator) Class.forName(editor.getField().getValidatorClass()).newInstance();
        } catch (Exception ex) {
        }

        if (fValidator != null) {
            try {
                fValidator.validate(editor.getText());
            } catch (Exception ex) {
                errorList.addError(edInfo, ex, 1);
                valid = false;
            }
        }

        // check for empty fields
        if (!editor.getField().allowEmpty() && ((editor.getText() == null) || (editor.getText().equalsIgnoreCase("")))) {
            // Empty or null text fails only for fields that do not allow empty values.
            errorList.addError(edInfo, new Exception(bundle.getString("error.field.empty")), 3);
            valid = false;
        }

        // A maxChar of 0 or less means no limit; maxChar 10 with 12 characters reports the too-big
        // message with 10 appended.
        if ((editor.getField().getMaxChar() > 0) && (editor.getText().length() > editor.getField().getMaxChar())) {
            errorList.addError(edInfo,
                               new Exception(bundle.getString("error.fieldsize.toobig") +
                                             editor.getField().getMaxChar()), 2);
            valid = false;
        }

        if (editor instanceof NumberEditor) {
            long max = editor.getField().getMaxValue();
            long min = editor.getField().getMinValue();

            try {
                // Text that does not parse as a number throws here and skips the range check; with
                // min 1, max 10 and text "12" the max message with 10 is reported.
                long val = new Long(editor.getText()).longValue();
                ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");

                if (val > max) {
                    errorList.addError(edInfo, new Exception(errorBundle.getString("numbereditor.max.value") + max), 2);
                    valid = false;
                } else if (val < min) {
                    errorList.addError(edInfo, new Exception(errorBundle.getString("numbereditor.min.value") + min), 2);
                    valid = false;
                }
            } catch (Exception ex) {
                // text that is no number is not range checked
            }
        }

        // check for well-formed tags
        XMLErrorHandler errorHandler = new XMLErrorHandler(null);
        XMLContentHandler contentHandler = new XMLContentHandler(null);

        // Preform contents are wrapped in CDATA first, then converted and ampersand-fixed, the
        // reverse of getField's order.
        String parsedText = checkForInlineXML(editor.getText());
        parsedText = CharacterConversionManager.getInstance().convert(parsedText);
        parsedText = XMLParserUtil.fixAmpOutsidePreform(parsedText);

        // Wraps the text in a single xml root with an internal DTD holding the converter's entity
        // declarations, so text that is not one element, or that uses those entities, can still be
        // parsed.
        String text = "<?xml version=\"1.0\"?><!DOCTYPE xml [" + CharacterConversionManager.getInstance().getDtd() + "]><xml>\n" + parsedText + "</xml>";

        //set the current editors
        errorHandler.setCurrentEditor(editor);
        // Both handlers get the editor so that any parse problem they record is tied to this
        // field.
        contentHandler.setCurrentEditor(editor);

        boolean isOk = XMLParser.getInstance().isValidXML(text, contentHandler, errorHandler);
        //report the result to the error list
        if (!isOk) {
            valid = false;
            // The list receives the handlers themselves, which hold the details of the parse
            // problem.
            errorList.addError(edInfo, errorHandler, contentHandler, 0);
        }

        return valid;
    }

    /**
     * "<preform>a<b</preform>" becomes "<preform><![CDATA[a<b]]></preform>"; every preform pair in
     * the text is handled.
     */
    private String checkForInlineXML(String old) {
        String tmp;

        tmp = neo.util.StringUtil.replaceString(old, "<preform>", "<preform>" + cDataStart);
        tmp = neo.util.StringUtil.replaceString(tmp, "</preform>", cDataEnd + "</preform>");
        
        return tmp;
    }

    /**
     * Delegates directly to the Lockable given at construction, without touching the lock-request
     * flags.
     */
    public void lockField(String key) throws IllegalOperationException, ServerException {
        lockable.lockField(key);
    }

    /**
     * Answers true for every key, whatever the actual lock status.
     */
    public boolean hasLock(String key) {
        return true;
    }

    public void unlockField(String key) {
    }

    /**
     * Read-only state is decided by the Lockable given at construction.
     */
    public boolean isReadOnly() {
        return lockable.isReadOnly();
    }

    /**
     * Colours the four side panels created in createComponents with the colour-1 background.
     */
    public void setBackgroundColor() {
        editorNorthWest.setBackground(background);
        editorNorthCenter.setBackground(background);
        editorEast.setBackground(background);
        editorWest.setBackground(background);
    }

    public void paste() {
    }

    public boolean isCutable() {
        return true;
    }

    public boolean isPasteable() {
        return true;
    }

    /**
     * Reads the system clipboard as the IOObject flavor; any failure prints a stack trace, but
     * only when debug logging is on.
     */
    public void pasteObject() {
        Clipboard systemClip = getToolkit().getSystemClipboard();
        Transferable trans = systemClip.getContents(this);

        try {
            // The flavor is built from the IOObject class with "test" as its name; the class is
            // loaded once and cached.
            Object obj = trans.getTransferData(new DataFlavor(ioObjectClass == null ?
                                                              (ioObjectClass =
                                                                   loadClass("neo.client.gui.ioObjects.IOObject")) :
                                                              ioObjectClass, "test"));

            if (obj instanceof LightImage) {
            }
        } catch (Exception e) {
            if (logger.isDebugEnabled())
                e.printStackTrace();
        }
    }

    public void copyObject() {
    }

    public void cutObject() {
    }

    /**
     * Calls setInitialFocus(0) on each field's editor in type order, then once more on the title
     * field's editor, so the title is always the last to receive it.
     */
    public void setInitialFocus() {
        ArticleType articleType = null;

        try {
            articleType = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleType(article.getArticleType());
		} catch (Exception e) {
			logger.error("Could not get articletype", e);
		}

        if (articleType != null) {
            Field[] fields = articleType.getFields();

            for (int i = 0; i < fields.length; i++) {
                FieldEditor editor = editors.getFieldEditor(fields[i].getName());

                if (editor != null) {
                    try {
                        editor.setInitialFocus(0);
                    } catch (Exception ex) {
                        logger.error("Error when trying to set focus", ex);
                    }
                }
            }

            FieldEditor editor = editors.getFieldEditor(articleType.getTitle());
            editor.setInitialFocus(0);
        }
    }

    /**
     * Releases every editor, empties the editor and panel maps and unregisters the shortcuts;
     * articleTypeChanged registers them again afterwards.
     */
    public void cleanUp() {
        Iterator it = allEditors.iterator();

        while (it.hasNext()) {
            FieldEditor f = (FieldEditor) it.next();

            if (f != null)
                f.cleanUp();
        }

        allEditors.clear();
        panelMap.clear();
        editors.clear();
        AbstractManagerFactory.getDefaultShortKeyManager().removeShortKeys(1, shortkeys);
    }

    /**
     * Returns the live EditorMap, so callers see later rebuilds and any changes they make affect
     * this editor.
     */
    public HashMap getEditors() {
        return editors;
    }

    public int getSelectedTab() {
        return tabbedPane.getSelectedIndex();
    }

    public void setSelectedTab(int tab) {
        tabbedPane.setSelectedIndex(tab);
    }

    /**
     * Turns the first user edit of a field into lock requests. Events are ignored while editors
     * are built, while setField is updating the key, or once a request was already sent. Category
     * fields lock every category field plus "categories"; schedule fields also lock
     * "eventInstances". Lock failures are swallowed, but the request-sent flag is still set, so no
     * retry happens until setLockStatus clears it.
     */
    public void inputEventOccured(InputEvent ie) {
        if (!initialize && !editors.getLockRequestSent(ie.getFieldKey())) {
            if (!editors.getIsUpdating(ie.getFieldKey())) {
                try {
                    // Editing any one category field locks all of them together with the
                    // "categories" field.
                    if (article.getCategoryFields().contains(ie.getFieldKey())) {
                        Iterator iterator = article.getCategoryFields().iterator();

                        while (iterator.hasNext()) {
                            String catField = (String) iterator.next();
                            lockable.lockField(catField);
                        }

                        lockable.lockField("categories");
                    } else if (getEditor(ie.getFieldKey()).getField().getType().getType() == Type.SCHEDULE) {
                        lockable.lockField(ie.getFieldKey());
                        lockable.lockField("eventInstances");
                    } else
                        lockable.lockField(ie.getFieldKey());
                } catch (IllegalOperationException e) {
                    //Could not lock field
                } catch (ServerException e) {
                    //Server exception
                }

                // Set after every attempt, successful or not, so the following edits of this field
                // raise no further lock requests.
                editors.setLockRequestSent(ie.getFieldKey(), true);
            }
        }
    }

    /**
     * Always false for this editor.
     */
    public boolean notifyWhenLocked() {
        return false;
    }

    /**
     * If the selected tab is not a JScrollPane the cast fails and a new, empty scroll pane outside
     * the hierarchy is returned instead.
     */
    public JScrollPane getSelectedScrollPane() {
        try {
            return (JScrollPane) tabbedPane.getSelectedComponent();
        } catch (Exception ex) {
        }

        return new JScrollPane();
    }

    /**
     * Returns the primary editor only, or null for an unknown key.
     */
    public FieldEditor getEditor(String key) {
        return editors.getFieldEditor(key);
    }

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError; used to fill the static Class fields
	 * the first time they are needed.
	 */
	static java.lang.Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}
    //~ Inner Classes ==================================================================================================

    public static class EditorMap extends HashMap {
        /**
         * Key to a list of extra EditorInfo values registered under the same key; the first entry
         * for each key lives in the map itself.
         */
        private HashMap copyEditors;

        private final TextEditorImpl owner;

        //~ Constructors ===============================================================================================

        public EditorMap(TextEditorImpl owner) {
            this.owner = owner;
            this.copyEditors = new HashMap();
        }

        //~ Methods ====================================================================================================

        public void clear() {
            // The copy lists are emptied together with the primary entries, so no copy outlives
            // its key.
            super.clear();
            copyEditors.clear();
        }

        /**
         * The first value for a key becomes the primary and is never replaced; later values go to
         * the copy list. Unlike HashMap.put, the given value is returned, not the previous one.
         */
        public Object put(Object key, Object value) {
            EditorInfo info = getEditorInfo(key);

            if (info == null) {
                super.put(key, value);
            } else {
                ArrayList copies = (ArrayList) copyEditors.get(key);

                if (copies == null) {
                    copies = new ArrayList();
                    copyEditors.put(key, copies);
                }

                copies.add(value);
            }

            return value;
        }

        /**
         * Unknown keys give null, which hasField relies on.
         */
        public FieldEditor getFieldEditor(Object key) {
            if (((EditorInfo) get(key)) != null) {
                return ((EditorInfo) this.get(key)).getFieldEditor();
            } else {
                return null;
            }
        }

        /**
         * Unknown keys give false, so inputEventOccured does not fail for fields without an
         * editor.
         */
        public boolean getLockRequestSent(Object key) {
            if (((EditorInfo) get(key)) != null) {
                return ((EditorInfo) get(key)).getLockrequestsent();
            } else {
                return false;
            }
        }

        /**
         * The key must be registered: the primary entry is dereferenced directly, then every copy
         * gets the same flag.
         */
        public void setLockRequestSent(Object key, boolean value) {
            ((EditorInfo) get(key)).setLockRequestSendt(value);

            ArrayList copies = (ArrayList) copyEditors.get(key);

            if (copies != null) {
                Iterator i = copies.iterator();

                while (i.hasNext()) {
                    EditorInfo info = (EditorInfo) i.next();
                    info.setLockRequestSendt(value);
                }
            }
        }

        /**
         * Like the setter, this needs a registered key, since the result of get is dereferenced
         * directly.
         */
        public boolean getIsUpdating(Object key) {
            return ((EditorInfo) get(key)).getIsUpdating();
        }

        /**
         * The primary entry and every copy get the same flag, so a change in any of them is
         * treated the same way by inputEventOccured.
         */
        public void setIsUpdating(Object key, boolean updating) {
            ((EditorInfo) get(key)).setIsUpdating(updating);

            ArrayList copies = (ArrayList) this.copyEditors.get(key);

            if (copies != null) {
                Iterator i = copies.iterator();

                while (i.hasNext()) {
                    EditorInfo info = (EditorInfo) i.next();
                    info.setIsUpdating(updating);
                }
            }
        }

        public EditorInfo getEditorInfo(Object key) {
            return (EditorInfo) get(key);
        }

        /**
         * Unknown keys are ignored; otherwise the primary editor and every copy get the same
         * status and owner.
         */
        public void setLockStatus(String key, int status, String owner) {
            EditorInfo info = getEditorInfo(key);

            if (info != null) {
                info.getFieldEditor().setLockStatus(status, owner);

                ArrayList copies = (ArrayList) copyEditors.get(key);

                if (copies != null) {
                    Iterator i = copies.iterator();

                    while (i.hasNext()) {
                        info = (EditorInfo) i.next();
                        info.getFieldEditor().setLockStatus(status, owner);
                    }
                }
            }
        }

        /**
         * Cleans up the key's editor and its copies, then empties the copy lists of every key, not
         * just this one.
         */
        public void cleanUp(Object key) {
            ((EditorInfo) get(key)).getFieldEditor().cleanUp();

            ArrayList copies = (ArrayList) copyEditors.get(key);

            if (copies != null) {
                Iterator i = copies.iterator();

                while (i.hasNext()) {
                    EditorInfo next = (EditorInfo) i.next();
                    next.getFieldEditor().cleanUp();
                }
            }

            this.copyEditors.clear();
        }
    }

    public class EditorInfo {
        //~ Instance fields ============================================================================================

        private boolean lreqSent;
        /**
         * The editor this entry describes; primary entries and copies each hold their own.
         */
        private FieldEditor ed;
        private boolean isUpdating;
        /**
         * Tab component holding the editor; validateField reuses it for the entries of array
         * sub-editors.
         */
        private JComponent parent;
        /**
         * Label of the panel the editor was placed on; null for entries made for array
         * sub-editors.
         */
        private String ownerPanel;

        //~ Constructors ===============================================================================================

        public EditorInfo(FieldEditor fEd, boolean lockrequestsent, JComponent parentTab, String ownerPanelLabel) {
            lreqSent = lockrequestsent;
            ed = fEd;
            parent = parentTab;
            ownerPanel = ownerPanelLabel;
        }

        //~ Methods ====================================================================================================

        public boolean getLockrequestsent() {
            return lreqSent;
        }

        public FieldEditor getFieldEditor() {
            return ed;
        }

        public void setLockRequestSendt(boolean lRSent) {
            lreqSent = lRSent;
        }

        public boolean getIsUpdating() {
            return isUpdating;
        }

        public void setIsUpdating(boolean updating) {
            isUpdating = updating;
        }

        /**
         * Field name followed by the editor's own string form.
         */
        public String toString() {
            return ed.getFieldName() + " " + ed;
        }

        public JComponent getParentComponent() {
            return parent;
        }

        public String getOwnerPanelLabel() {
            return ownerPanel;
        }
    }
}
