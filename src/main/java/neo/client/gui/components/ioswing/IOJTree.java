/*
 * Tree whose toggle click count is set to -1, which no mouse click count matches, so clicking
 * never toggles nodes.
 */
package neo.client.gui.components.ioswing;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class IOJTree extends JTree {
    
    public IOJTree() {
        super();
        initialize();
    }
    
    public IOJTree (TreeNode node) {
        super(node);
        initialize();
    }
    
    private void initialize() {
        setToggleClickCount(-1);
    }
}
