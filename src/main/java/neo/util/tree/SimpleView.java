package neo.util.tree;

/**
 * very simple implementation of a View that only contains the
 * object on which the View was created.
 * 
 */
public class SimpleView extends AbstractView
{
    
    /**
     * The only item this view contains. Subclasses widen the view around it.
     */
    protected final Object objectInView;
    

    /**
     * @param tree the tree backing this View
     * @param pRootItem the object contained in this View
     */
    public SimpleView(final VirtualTree tree, final Object pRootItem ) {
        super(tree);
        objectInView = pRootItem;
    }

    /*
     * @param item the object to check if it is in this View
     * @return boolean true only if the param Object is equal to the object in this View
     */
    public boolean isItemInView(final Object item) {
        // A null item throws NullPointerException.
        return item.equals(objectInView);
    }
}
