/*
 * Section tree that builds its model when it receives the SECTION_TREE_COMPLETE static field
 * event. The model has a synthetic root with id -100 and a bundle label. Its children are the
 * owner publication's root section and each friendly publication's root section. The constructor
 * wires drag support, tooltips, the renderer, mouse and keyboard handlers, a right-click helper
 * and a find action, and blanks the clipboard key bindings. A double click or Enter opens the
 * selected section in an editor. The popup offers new-article actions for journalist sections.
 * Copy puts the selected node on the system clipboard, while drops and paste are refused.
 */
package neo.client.gui.components;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import neo.client.action.NewArticleAction;
import neo.client.action.NewObjectAction;
import neo.client.action.OpenEditorAction;
import neo.client.bundle.ECSResourceBundle;
import neo.client.event.StaticFieldEvent;
import neo.client.gui.components.menu.MenuUtil;
import neo.client.gui.components.tree.SectionTreeCellRenderer;
import neo.client.gui.dnd.DnDNotSupportedException;
import neo.client.gui.dnd.DnDable;
import neo.client.gui.dnd.IODnD;
import neo.client.gui.dnd.IOTransferable;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.util.TreeFindAction;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.client.managers.IconManager;

public class SectionTree extends ObjectTree implements RightClickAble,
        CutAndPastable, ClipboardOwner, DnDable {

    private ResourceBundle bundle;
    private JMenu newArtMenu;

    /**
     * allowMultipleSelection chooses between discontiguous multi-selection and single selection.
     */
    public SectionTree(boolean allowMultipleSelection) {
        super();

        try{
            // Hooks the tree into drag and drop; a failure is only logged at debug level, and the
            // tree stays usable without it.
            new IODnD(this, true, false, null);
        }catch(Exception e){
            if (logger.isDebugEnabled()) {
                logger.debug(e);
            }
        }

        // JTree shows renderer tooltips only for components registered with the shared
        // ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(this);

        bundle = ECSResourceBundle.getECSBundle("SectionSearchBundle");

        getSelectionModel().setSelectionMode(allowMultipleSelection
                ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION
                : TreeSelectionModel.SINGLE_TREE_SELECTION);

        SectionTreeCellRenderer renderer = new SectionTreeCellRenderer();
        // Leaf, closed and open nodes all use the same section icon.
        renderer.setLeafIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_S));

        renderer.setClosedIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_S));
        renderer.setOpenIcon(AbstractManagerFactory.getDefaultIconManager().getIcon(IconManager.SECTION_S));
        setCellRenderer(renderer);

        ActionMap am = getActionMap();
        InputMap im = getInputMap();

        // disable the copy, cut and paste bindings
        am.put("copy-to-clipboard", null);
        // Removing the actions and mapping the Ctrl+C, Ctrl+X and Ctrl+V strokes to an empty
        // command stops the default JTree transfer actions from running on these keys.
        am.put("copy", null);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_C
                , Util.getCtrlModifier()), "");
        am.put("cut", null);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_X
                , Util.getCtrlModifier()), "");
        am.put("paste", null);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_V
                , Util.getCtrlModifier()), "");

        // Mac OS
        if (System.getProperty("os.name").startsWith("Mac")) {
            // On Mac OS, Alt+Right is also mapped to an empty command, so the tree's default
            // binding for that stroke does not fire.
            im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.ALT_MASK), "");
        }


        addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        if (Util.isRightClick(e)) {
                            Point p = e.getPoint();
                            try {
                                // The row comes from the click height; for example, y = 47 with
                                // 16-pixel rows selects row 2. This assumes a fixed row height,
                                // and a zero row height throws ArithmeticException, which is
                                // swallowed.
                                int row = p.y / getRowHeight();
                                setSelectionRow(row);
                            } catch (Exception ex) {}
                        }

                        // Only a double click with exactly the left button and no modifier keys
                        // opens a section. The -100 root is skipped, and any failure, such as an
                        // empty selection or a non-LightSection node, is logged.
                        if (e.getClickCount() == 2) {
                            // plain left-button double click
                            if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
                                try {
                                    LightSection sec = (LightSection) getElement();
                                    if (sec.getId() != -100) {
                                        openSectionInEditor();
                                    }
                                }
                                catch (Exception ex) {
                                    logger.error("Error when opening section from JTree", ex);
                                }
                            }
                        }
                    }
                });
        new ECSRightclicker(this);

        addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            // Enter opens on key release without the -100 check used for mouse
                            // clicks; the openEditor override below still filters the section.
                            openSectionInEditor();
                        }
                    }
                });

        new TreeFindAction().install(this);
    }

    /**
     * Implements RightClickAble
     */

    public ArrayList getPopupActions() {
        // Precondition: a node is selected; the right-click handler above selects the clicked row
        // first, and the selected node must be a LightSection.
        ArrayList list;
        TreePath path = getSelectionPath();
        final LightSection sec = (LightSection) path.getLastPathComponent();
        // Creates a new article in the selected section; sec is final so the anonymous action can
        // capture it.
        Action action = new AbstractAction(bundle.getString("new.article.here")) {

            public void actionPerformed(ActionEvent e) {
                NewObjectAction.newArticle(sec.getId());
            }
        };

        // The new-articletype submenu is built once and reused, so each call must retarget it
        // below.
        if(newArtMenu == null) {
            newArtMenu =
                    MenuUtil.getNewArticlesMenu(
                            bundle.getString("new.articletype.here"));
        }

        Component[] comps = newArtMenu.getMenuComponents();
        // Every NewArticleAction item in the cached submenu gets the current section as its home
        // section, so a stale id from an earlier popup is overwritten.
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JMenuItem &&
                    ((JMenuItem) comps[i]).getAction() instanceof NewArticleAction) {
                ((NewArticleAction) ((JMenuItem) comps[i]).getAction()).setHomeSectionId(sec.getId());
            }
        }

        // Virtual sections disable both entries. The plain action is created fresh on every call,
        // so only the shared submenu needs re-enabling in the other branch.
        if (sec.isVirtual()) {
            action.setEnabled(false);
            newArtMenu.setEnabled(false);
        }
        else {
            newArtMenu.setEnabled(true);
        }
        list = new ArrayList();

        // For non-journalist sections the list stays empty, so no extra popup items are added.
        if (sec.isJournalist()) {
            list.add(action);
            list.add(newArtMenu);
        }

        return list;
    }

    public void staticFieldEventOccurred(StaticFieldEvent sfe) {
        // Only SECTION_TREE_COMPLETE rebuilds the model; other event types are ignored.
        if (sfe.getType() == StaticFieldEvent.SECTION_TREE_COMPLETE) {
            try {
                // Synthetic root with the sentinel id -100, which ObjectTree.isValid and the drag
                // and double-click handlers skip.
                LightSection rootSection = new LightSection(-100, bundle.getString("publications.rootlabel"));
                LightSection root = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getRootSection();

                // A null owner root is only logged; the tree is still built from the friendly
                // publications.
                if (root == null) {
                    if (logger.isInfoEnabled()) {
                        logger.info("Could not build section tree: User have no rights on any sections");
                    }
                }

                // the owner root is left out when it is the all-section
                if (root != null && root.getId() !=
                        AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().
                        getAllSection().getId()) {
                    // For example, when the owner root has the same id as the all-section, only
                    // friendly roots appear under the synthetic root.
                    rootSection.addChildren(root);
                }

                Collection friends =
                        AbstractManagerFactory.getDefaultPuclicationManager().getFriendlyPublications();
                Iterator it = friends.iterator();
                while (it.hasNext()) {
                    ECSPublication pub = (ECSPublication) it.next();
                    LightSection sec = pub.getRootSection();

                    // Friendly publications without a root section are skipped.
                    if (sec == null) {
                        continue;
                    }
                    rootSection.addChildren(sec);
                }

                // The true flag makes the model decide leaf display by asking each node whether it
                // allows children, not by counting its children.
                DefaultTreeModel model = new DefaultTreeModel(rootSection, true);
                setModel(model);
            }
            catch (Exception e) {
                // On failure the previous model stays in place (none before the first build), and
                // the details are logged only at debug level.
                logger.warn("Error building sectiontree");
                if (logger.isDebugEnabled()) {
                    logger.debug("", e);
                }
            }
        }
    }

    final void openSectionInEditor() {
        try {
            // The openEditor hook is overridden to re-read the current selection and proceed only
            // for sections the user can read that are also valid; actionPerformed is then called
            // directly with a null event.
            OpenEditorAction opena = new OpenEditorAction(this) {

                protected void openEditor() {
                    LightSection tmp = (LightSection) SectionTree.this.getElement();

                    if (!tmp.isReader()) {
                        return;
                    }
                    if (tmp.isValid()) {
                        super.openEditor();
                    }

                }
            };
            opena.actionPerformed(null);
        }
        catch (Exception f) {
            // Failures are printed, not propagated to the mouse or key handler.
            f.printStackTrace();
        }
    }

    // implementation of CutAndPastable

    public void copyObject() {
        try {
            // Wraps the selected node in an IOTransferable and sets it on the system clipboard
            // with this tree as owner; any exception is swallowed.
            Object o = getElement();
            if (o != null) {
                IOTransferable trans = new IOTransferable(o);
                Clipboard systemClip = getToolkit().getSystemClipboard();
                systemClip.setContents(trans, this);
            }
        }
        catch (Exception e) {}
    }

    public void cutObject() {
        // Cut behaves exactly like copy: the node is never removed, which matches isCutable
        // returning false.
        copyObject();
    }

    public boolean isCutable() {
        return false;
    }

    public boolean isPasteable() {
        return false;
    }

    public void pasteObject() {}

    public void lostOwnership(Clipboard clipboard, Transferable contents) {}

    // implementation of DnDable

    public boolean isObjectDragable() {
        // Drag is allowed only when the selected node is a valid section and not the -100 root.
        if (getSelectionCount() > 0) {
            LightSection tmp = (LightSection) getElement();
            if (tmp.isValid()) {
                if(tmp.getId() != -100) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean insertDropObject(Object o, DropTargetDropEvent dtde) {
        // Drops onto this tree are always refused.
        return false;
    }

    public void removeDragObject() {}

    public Object getDragObject() throws DnDNotSupportedException {
        // Returns the selected node; a selection must exist, as isObjectDragable checks before a
        // drag.
        TreePath path = getSelectionPath();
        return path.getLastPathComponent();
    }

    /**
     * implementation of ObjectTree.get()
     */
    protected TreeNode get(int id) {
        // Ids are resolved through the publication manager, not by walking this tree's model;
        // ObjectTree.select builds its paths from the returned node's parent chain.
        return AbstractManagerFactory.getDefaultPuclicationManager().getSection(id);
    }
}
