package neo.client.gui.components.tree;

import gnu.trove.TIntArrayList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

import neo.client.gui.ioObjects.ECSCategory;

/**
 * Implements the renderer component for category trees.
 */
public class CategoryTreeRenderer extends JLabel implements TreeCellRenderer {

    //-- Instance variables ----------------------------------------------------------------------
   
    private Color selFocus = new Color(0x08246B);
    private Color selNotFocus = new Color(0x424142);
    /**
     * Ids of categories drawn grey. Never null after construction, because null arguments are
     * replaced by empty lists.
     */
    private TIntArrayList disabledIds;
    /**
     * Tree depths drawn grey. Depth is the path length to the root minus one, so the root is level
     * 0.
     */
    private TIntArrayList disabledLevels;

    //-- Constructors ----------------------------------------------------------------------------
    
    /**
     * Constructs a new tree renderer component.
     */
    public CategoryTreeRenderer(boolean smallfont, TIntArrayList disabledIds, TIntArrayList disabledLevels) {
        super();
        // JLabel is not opaque by default. Without this the background colours set below would not
        // be painted.
        super.setOpaque(true);
        // create new disableIds-list
        this.disabledIds = new TIntArrayList();
        // add disabledIds (ignore null)
        if (disabledIds != null)
            this.disabledIds = disabledIds;
        // create new disableLevel list
        this.disabledLevels = new TIntArrayList();
        //add disabledLevels (ignore null)
        if (disabledLevels != null)
            this.disabledLevels = disabledLevels;
        // set smaller font if neccessary
        if (smallfont) 
            this.setFont(
                new Font(this.getFont().getFontName(), 
                         Font.PLAIN, 
                         this.getFont().getSize()-2));
    }
    
    
    /**
     * Constructs a new tree renderer component.
     */
    public CategoryTreeRenderer (boolean smallfont) {
         this(smallfont, null, null);
    }
    
    public CategoryTreeRenderer () {
        // The no-argument form uses the small font, two points below the default size.
        this(true);
    }
    
    /**
     * Returns and configures the node renderer component. The configuration depends on the
     * given tree node object and some other specified parameters.
     *
     * @param tree JTree, the tree which contains the declared nodes.
     * @param value Object, the tree node value.
     * @param sel boolean, does this component selected ?
     * @param expanded boolean, is the tree expanded to the node's level ?
     * @param leaf boolean, is this a leaf node ?
     * @param row int, the node's row number.
     * @param hasFocus boolean, has this node the focus ?
     */
    public Component getTreeCellRendererComponent (JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        
        // The tree's model must be a DefaultTreeModel, or the cast below throws
        // ClassCastException.
        ECSCategory tmp = null;
        // get the tree model from the tree
        DefaultTreeModel m = (DefaultTreeModel)tree.getModel();
        // is it enabled ? -> default: true
        boolean enabled = true;

        // check if this is an ECSCategory
        if (value instanceof ECSCategory) {
            // cast the value
            tmp = (ECSCategory)value;
            // A node whose path is root, A, B has a path length of 3 and lies at level 2.
            if (tmp != null && (this.disabledIds.contains(tmp.getId()) || this.disabledLevels.contains(m.getPathToRoot(tmp).length-1)))
                enabled = false;
            setText (tmp.toString ());
            setToolTipText(tmp.getTooltip());
        }
        else {
            // set the values of the renderer
            setText ("");
            // The same renderer instance draws every cell. Text and tooltip are therefore reset
            // here so no value from a previous node leaks through.
            setToolTipText(null);
        }
    
        // Disabled nodes keep the light grey text even when selected. Only the background shows
        // selection and focus.
        if (sel)  {
            if (enabled)
                setForeground (Color.white);
            else 
                setForeground (Color.lightGray);
            
            if (hasFocus) 
                setBackground(selFocus);
            else
                setBackground(selNotFocus);
        }
        else {
            setBackground(Color.white);
            if (enabled)
                setForeground (Color.black);
            else 
                setForeground (Color.lightGray);

        }
        
        
        
        // One shared component is returned for all cells. Every branch above sets text, tooltip
        // and both colours for that reason.
        return this;
    }
}
