/*
 * Abstract Swing tree base that maps between the tree selection and integer node ids. The
 * constructor clears the model, and a subclass installs one later. getSelectedItems reads ids out
 * of the selection. If nothing valid is selected, it collects every valid node in the tree
 * instead. select turns a list of ids back into selection paths through the subclass's get hook.
 * Nodes with id -100 count as invalid and are never reported. Each instance registers with the
 * default event manager as a static field listener, so subclasses can rebuild on global events.
 */
package neo.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import neo.client.event.StaticFieldListener;
import neo.client.gui.components.ioswing.IOJTree;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.util.FetchInterface;
import neo.client.managers.AbstractManagerFactory;

import org.apache.log4j.Category;

public abstract class ObjectTree
extends IOJTree
implements FetchInterface, StaticFieldListener {

    /**
     * Logger shared by the hierarchy; its Category is looked up from the Class resolved through
     * classForName and cached in sectionTreeClass.
     */
    protected static Category logger = Category
            .getInstance(ObjectTree.sectionTreeClass == null
            ? ObjectTree.sectionTreeClass = classForName(
            "neo.client.gui.components.SectionTree") : ObjectTree.sectionTreeClass);
    /**
     * Cache filled on first use by the logger initializer above.
     */
    static Class sectionTreeClass;

    public ObjectTree() {
        super();
        // Starts with no model; the subclass sets one once its data is available.
        setModel(null);
        // Registration makes the subclass's staticFieldEventOccurred receive global static field
        // events.
        AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(this);
    }

    /**
     * return the last node of the selected path in the ObjectTree
     *
     * @return selected object, or null if nothing is selected
     */

    public Object getElement() {
        // With several selected paths, JTree returns only the first, so only that path's last node
        // is returned.
        TreePath path = getSelectionPath();

        if (path != null) {
            return path.getLastPathComponent();
        }

        return null;
    }

    /**
     *  returns a set of ids of the treeelements selected at the moment
     *  excluding elements whose id == -100
     */
    public Set getSelectedItems() {
        // getSelectionPaths yields null when nothing is selected, hence the null check below.
        TreePath[] selected = getSelectionPaths();
        Set selection = new HashSet();

        if (selected != null && selected.length >= 1) {

            for (int i = 0; i < selected.length; i++) {
                Object o = selected[i].getLastPathComponent();

                // Non-IOObject nodes and placeholder nodes with id -100 are skipped; ids are boxed
                // as Integer, so the set collapses duplicates.
                if ((o instanceof IOObject) && this.isValid((IOObject) o)) {
                    selection.add(new Integer(
                            ((IOObject) selected[i].getLastPathComponent()).getId()));
                }
            }
        }

        // nothing valid selected: take every valid node of the tree
        if (selection.size() == 0) {
            // For example, selecting only the -100 root leaves the set empty here, so the walk
            // below returns the ids of every valid node in the model.
            TreeNode root = (TreeNode)getModel().getRoot();
            addRecursive(root, selection);
        }

        return selection;
    }

    /**
     * Depth-first walk that adds the id of node and of each descendant passing isValid; node must
     * be non-null.
     */
    private void addRecursive(TreeNode node, Collection objects) {
        if ((node instanceof IOObject) && this.isValid((IOObject) node)) {
            objects.add(new Integer(((IOObject)node).getId()));
        }

        // recur
        Enumeration e = node.children();
        while(e.hasMoreElements()) {
            this.addRecursive((TreeNode)e.nextElement(), objects);
        }
    }

    /**
     * Package-private validity test: only the sentinel id -100 is rejected.
     */
    boolean isValid(IOObject object) {
        return object.getId() != -100;
    }

    /**
     *  selects the treeelements whose ids are in the list
     */
    public void select(List objects) {
        // Casts assume a DefaultTreeModel is installed and that objects holds Integer ids.
        DefaultTreeModel model = (DefaultTreeModel)this.getModel();
        List paths = new ArrayList();

        Iterator i = objects.iterator();
        while(i.hasNext()) {
            Integer id = (Integer)i.next();
            // Ids that get cannot resolve are left out of the selection without error.
            TreeNode node = this.get(id.intValue());
            if(node != null) {
                List nodes = new ArrayList();
                // Follows parent links upward, inserting each at the front so the list runs from
                // the topmost ancestor down to the node.
                while(node != null) {
                    nodes.add(0, node);
                    node = node.getParent();
                }

                // make sure the root node is there
                if(!nodes.contains(model.getRoot())) {
                    // If the ancestor chain never reaches the model root, the root is prepended; a
                    // chain A, B without root R becomes the path R, A, B.
                    nodes.add(0, model.getRoot());
                }

                paths.add(
                        new TreePath(nodes.toArray(
                        new TreeNode[nodes.size()])));
            }
        }

        // Replaces the whole selection; if no id resolved, the selection is cleared.
        this.setSelectionPaths(
                (TreePath[])paths.toArray(new TreePath[paths.size()]));
    }

    /**
     * implementation hook for select(): get the peer of the IOObject in the model
     */
    protected abstract TreeNode get(int id);

    /**
     * Resolves a class by name and rethrows ClassNotFoundException as the unchecked
     * NoClassDefFoundError, so it can run inside static initializers.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
