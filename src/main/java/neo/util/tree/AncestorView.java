package neo.util.tree;

/**
 * A <code>View</code> that houses the ancestors of any element in a 
 * specified tree.
 *
 */
public class AncestorView extends SimpleView
{

    /**
     * The number of levels to go up from the selected item, or -1 for
     * no limit.
     */
    private final int height;            
    /**
     * When false, the tree root is never in view, even if it is the item the view was built on.
     */
    private final boolean includeRoot;            
    
    /**
	 * Create a view of the selected item and its ancestors.
	 * @param pTree the tree to base the view upon.
	 * @param pRootView the item whose ancestors are in the view
	 */
    public AncestorView(VirtualTree pTree, Object pRootView)
	{
		this(pTree, pRootView, -1);
	}
    
	/**
	 * @param pTree the tree to base the view upon.
	 * @param pRootView the item whose ancestors are in the view
	 * @param pHeight the number of levels to include, or -1 for no limit
	 */
    public AncestorView(VirtualTree pTree, Object pRootView, int pHeight)
	{
		this(pTree, pRootView, pHeight, true);
	}

    public AncestorView(VirtualTree pTree, Object pRootView, boolean pIncludeRoot)
	{
		this(pTree, pRootView, -1, pIncludeRoot);
	}
	
    public AncestorView(VirtualTree pTree, Object pRootView, int pHeight, boolean pIncludeRoot)
	{
		super(pTree, pRootView);
		height = pHeight;
		includeRoot = pIncludeRoot;
	}
	
	/**
	 * @see neo.util.tree.SimpleView#isItemInView(java.lang.Object)
	 */
	public boolean isItemInView(Object pItem)
	{
		// -1 means no height limit; any other value counts levels.
		if(height == -1)
		{
			return inView(objectInView, pItem);
		}
		else
		{
			return inView(objectInView, pItem, 0);
		}
	}
	
	/**
	 * Walks from objectInView up toward the root. pItem is in view when it is objectInView or one
	 * of its ancestors. The root test comes first, so an excluded root ends the walk with false.
	 */
	private boolean inView(Object pRoot, Object pItem)
	{
		if(pRoot.equals(tree.getRoot()) && !includeRoot)
			return false;
		
		if(pRoot.equals(pItem))
			return true;
		
		if(tree.getParentOf(pRoot) == null)
			return false;

		return inView(tree.getParentOf(pRoot), pItem);
	}

	private boolean inView(Object pRoot, Object pItem, int pLevel)
	{
		// With height 2, objectInView (level 0) and its parent (level 1) are in view. A height of
		// 0 or less admits nothing.
		if(pLevel >= height)
			return false;
				
		if(pRoot.equals(tree.getRoot()) && !includeRoot)
			return false;

		if(pRoot.equals(pItem))
			return true;
		
		if(tree.getParentOf(pRoot) == null)
			return false;

		return inView(tree.getParentOf(pRoot), pItem, pLevel + 1);
	}
}
