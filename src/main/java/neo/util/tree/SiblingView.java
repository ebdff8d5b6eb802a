/*
 * Widens a SimpleView so that it also holds the siblings of its object, meaning the children of
 * its parent. With a width, only the siblings inside a window of that many positions around the
 * object count. An object with no parent holds only itself.
 */
package neo.util.tree;

public class SiblingView extends SimpleView {
    
    /**
     * A value of -1 means no window, so every sibling is in view.
     */
    private int width = -1;
    
    public SiblingView(final VirtualTree pVirtualTree, final Object pRootItem)
    {
        super(pVirtualTree, pRootItem);
    }

    public SiblingView(final VirtualTree pVirtualTree, final Object pRootItem, final int pWidth)
    {
        super(pVirtualTree, pRootItem);
        width = pWidth;
    }

    public boolean isItemInView(final Object pItem) {
        if( super.isItemInView(pItem) ) return true;
        
        if( width == -1 ) return inView( tree.getParentOf(objectInView), pItem);
        
        return inView( tree.getParentOf(objectInView), pItem, width );
    }
    
    private boolean inView(final Object pParent, final Object pItem) {
        if(pParent != null) {
            final int children = tree.getChildCount( pParent );
            for(int i = 0; i<children; i++) {
                if( tree.getChildOf( pParent, i ).equals(pItem) ) return true;
            }
        }
        return false;
    }
    
    /**
     * Example: with 10 children, the object at index 5 and width 4, start is 3 and end is 7, so
     * indices 3 to 6 count. With the object at index 9, end is cut to 10 and start moves back to
     * 6, giving 6 to 9.
     */
    private boolean inView(final Object pParent, final Object pItem, final int pWidth) {
        if( inView(pParent, pItem) ) {
            final int children = tree.getChildCount( pParent );
            int current = 0;
            
            for(int i = 0; i<children; i++) {
                // The loop finds the object's own index among its siblings.
                if( tree.getChildOf(pParent, i).equals(objectInView) ) current = i;
            }
        
            int start = current - width/2;
            
            if (start < 0) start = 0;

            int end = start + width;

            if (end > children) end = children;
            
            // When the window reaches the last child, it is pulled back so that it still spans
            // width children where there are enough.
            if (end == children) {
                start = children - width;
                if (start < 0) start = 0;
            }
            
            for(int i = start; i<end; i++) {
                if( tree.getChildOf( pParent, i ).equals(pItem) ) return true;
            }
        }
        return false;
    }
}
