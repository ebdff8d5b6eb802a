/*
 * Holds IOListSelector nodes in a Swing list as a flattened tree, each parent followed by its
 * subtree, so a JList shows them in outline order. Roots are placed by text among nodes of the
 * same level, and children go at the end of their parent's subtree. Deleting works through the
 * enable flag: deleteIndex removes a disabled node only when no children follow it, then
 * deleteParent prunes enabled ancestors left without children.
 */
package neo.client.gui.components.ListSelector;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;

public class IOListSelectorListModel extends DefaultListModel {
    public IOListSelectorListModel() {
    }
    /**
     * Ignores null, objects that are not IOListSelector and nodes already listed (by equals); a
     * lone non-node entry, such as a placeholder, is cleared first, even when o is then ignored.
     */
    public void addElement(Object o) {
        if (o == null) return;
        if (getSize() == 1 && !(elementAt(0) instanceof IOListSelector)) {
            removeAllElements();
        }
        if (! (o instanceof IOListSelector)) return;
        final IOListSelector io = (IOListSelector) o;
        if (indexOf(o) >= 0) return;

        // if io hasnt parent select or deselect
        if (io.getListSelectorParent() == null) {
            if (indexOf(io) >= 0) {
                io.setEnable(! io.isEnable());
                fireContentsChanged(io,0,getSize());
            } else {
                // A root goes before the first node of its level whose text sorts after its own,
                // e.g. adding "c" to roots "b" and "d" inserts it just before "d".
                insertElementAt(io,findIndexRootElement(io));
                fireIntervalAdded(io,0,getSize());
            }
        } else {
            final int parentIndex = indexOf(io.getListSelectorParent());
            // Child nodes go at the end of their parent's subtree, in the order they are added, so
            // a parent must be added before its children; without it they are appended.
            int index = parentIndex < 0 ? getSize() : parentIndex + 1;
            while (index < getSize() && ((IOListSelector) elementAt(index)).getLevel() >= io.getLevel()) index ++;
            insertElementAt(io, index);
            fireIntervalAdded(io,0,getSize());

        }
    }
    private int traverseLevel(int parentIndex,IOListSelector io) {
        int index = parentIndex + 1;
        for(;index < getSize();index ++) {
            IOListSelector sec = (IOListSelector) elementAt(index);
            if (sec.getLevel() == io.getLevel()) {
                if (sec.getText().compareTo(io.getText()) > 0) break;
            } else if (sec.getLevel() < io.getLevel()) break;
        }

        return index;
    }
    /**
     * Returns the list size when no node of the same level sorts after io, so it is appended;
     * nodes of other levels are only counted.
     */
    private int findIndexRootElement(IOListSelector io) {
        final Enumeration e = elements();
        int index = 0;
        while(e.hasMoreElements()) {
            final IOListSelector sec = (IOListSelector) e.nextElement();
            if (sec.getLevel() == io.getLevel()) {
                if (sec.getText().compareTo(io.getText()) > 0) break;
            }
            index ++;
        }
        return index;
    }

    /**
     * Runs from the end so a removal does not shift positions still to be handled; this needs
     * index in ascending order, as JList.getSelectedIndices gives it.
     */
    public void removeElements(int[] index) {
        for(int i=index.length -1 ;i >= 0;i --) {
            deleteIndex(index[i]);
        }
    }

    /**
     * Only a disabled node is acted on: it is enabled again and removed only if the next entry is
     * not deeper, meaning no children are listed under it. Indices at or past the size are
     * ignored.
     */
    public void deleteIndex(int index) {
        if (index >= getSize()) return;
        Object o = elementAt(index);
        if (! (o instanceof IOListSelector)) return;
        IOListSelector io = (IOListSelector) elementAt(index);
        index ++;

        if (! io.isEnable()) {
            io.setEnable(! io.isEnable());
            if (index < getSize()) {
                IOListSelector sec = (IOListSelector) elementAt(index);
                if (sec.getLevel() <= io.getLevel()) {
                    removeElement(io);
                }
            } else {
                removeElement(io);
            }

            if (io.getListSelectorParent() != null) {
                deleteParent(io.getListSelectorParent());
            }
        }
    }
    /**
     * Removes each enabled ancestor whose next entry is not deeper, climbing until one is disabled
     * or still has children. Example: A (level 0), B (level 1); deleting disabled B removes it,
     * then A is last and enabled, so it goes too.
     */
    private void deleteParent(IOListSelector parent) {
        if (parent.isEnable()) {
            int index = indexOf(parent) + 1;
            if (index < getSize()) {
                IOListSelector sec = (IOListSelector) elementAt(index);
                if (sec.getLevel() <= parent.getLevel()) {
                    removeElement(parent);
                    if (parent.getListSelectorParent() != null) {
                        deleteParent(parent.getListSelectorParent());
                    }
                }
            } else {
                // the parent is the last element, so it has no children left
                removeElement(parent);
                if (parent.getListSelectorParent() != null) {
                    deleteParent(parent.getListSelectorParent());
                }
            }
        }
    }
    public IOListSelector[] getTopLevel() {
        final Vector v = new Vector ();
        final Enumeration e = elements();
        while(e.hasMoreElements()) {
            final Object o = e.nextElement();
            if (o instanceof IOListSelector) {
                final IOListSelector io = (IOListSelector) o;
                if (io.getLevel() == 0) {
                    v.add(io);
                }
            }
        }
        final IOListSelector[] io = new IOListSelector[v.size()];
        for(int i=0;i < io.length;i++) {
            io[i] = (IOListSelector) v.elementAt(i);
        }
        return io;

    }
    /**
     * Adds depth-first, each node before its children, so every child finds its parent already
     * listed.
     */
    public void addRecursiveElement(IOListSelector root) {
        if (root == null) return;
        addElement(root);
        IOListSelector[] children = root.getChildren();
        if (children != null) {
            for(int i = 0;i < children.length;i ++) {
                addRecursiveElement(children[i]);
            }
        }
    }
    /**
     * Returns the first node whose identificator equals the argument, or null when none does.
     */
    public Object hasObject(Object identificator) {
        Enumeration e = elements();
        while(e.hasMoreElements()) {
            IOListSelector io = (IOListSelector) e.nextElement();
            if (io.getIdentificator().equals(identificator)) return io;
        }
        return null;
    }
}
