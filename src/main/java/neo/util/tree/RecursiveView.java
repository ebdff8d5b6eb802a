package neo.util.tree;

/**
 * A <code>RecursiveView</code> represents a view that makes 
 * a complete view of all the descendants of the root element.
 * The actual nodes in the view always come from the underlying base 
 * <code>VirtualTree</code>. ie.
 * changes to this will have immediate consequences for
 * the recursive view.
 *
 */
 public class RecursiveView extends SimpleView
{

    /**
     * Depth to go down this view. -1 is whole subtree.
     */
    private final int depth;            
    
    /**
     * Number of children to include this view. -1 is all.
     */
    private final int children;            

	/**
	 * If <code>true</code> then the root node is included in this view,
	 * otherwise not.
	 */
	private final boolean includeRoot;
	
	/**
	 * @param tree The parent tree of this view.
	 * @param rootItem The root item of this view.
	 */
    public RecursiveView(VirtualTree tree, Object rootItem)
	{
		this(tree, rootItem, -1, -1, true);
	}
    
	/**
	 * @param tree The parent tree of this view.
	 * @param rootItem The root item of this view.
	 * @param includeRoot true if the root is part of the view 
	 */
    public RecursiveView(VirtualTree tree, Object rootItem, boolean includeRoot)
	{
		this(tree, rootItem, -1, -1, includeRoot);
	}

	/**
	 * @param tree The parent tree of this view.
	 * @param rootItem The root item of this view.
	 * @param depth The depth of the view.
	 */
    public RecursiveView(VirtualTree tree, Object rootItem, int depth)
	{
		this(tree, rootItem, depth, -1, true);
	}

	/**
	 * @param tree The parent tree of this view.
	 * @param rootItem The root item of this view.
	 * @param depth The depth of the view.
	 * @param children The breadth of the view.
	 */
    public RecursiveView(VirtualTree tree, Object rootItem, int depth, int children)
	{
		this(tree, rootItem, depth, children, true);
	}
    
	public RecursiveView(VirtualTree tree, Object rootItem, int depth, boolean includeRoot)
	{
		this(tree, rootItem, depth, -1, includeRoot);
	}

	public RecursiveView(VirtualTree tree, Object rootItem, int depth, int children, boolean includeRoot)
	{
		super(tree, rootItem);
		this.depth = depth;
		this.children = children;
		this.includeRoot = includeRoot;
	}

	/**
	 * @see neo.util.tree.SimpleView#isItemInView(java.lang.Object)
	 */
	public boolean isItemInView(Object pItem)
	{
		// When the base view accepts the item, includeRoot alone decides, and the depth and
		// breadth limits are not applied to it.
		if(super.isItemInView(pItem))
			return isIncludeRoot();
			
		// -1 means no depth limit.
		if(getDepth() == -1)
		{
			return inView(pItem);
		}
		else
		{
			return inView(pItem, 0);
		}
	}

	int getDepth()
	{
		return depth;
	}

	int getChildren()
	{
		return children;
	}

	boolean isIncludeRoot()
	{
		return includeRoot;
	}
	
	/**
	 * Walks from pItem up through its ancestors. The item is in view once the walk reaches a child
	 * of objectInView, provided every node on the way passed the breadth limit. Reaching the tree
	 * root first admits only objectInView itself, compared by identity, and only when includeRoot
	 * is set.
	 */
	private boolean inView(Object pItem)
	{
		if(tree.getParentOf(pItem) == null)
		{
			if(includeRoot && (pItem == objectInView))
				return true;
			else
				return false;
		}
		if(tree.getParentOf(pItem).equals(objectInView) && siblingInView(pItem))
			return true;
		
		if(!siblingInView(pItem))
			return false;
			
		return inView(tree.getParentOf(pItem));
	}
	
	private boolean inView(Object pItem, int pLevel)
	{
		// pLevel counts steps up from pItem. With depth 1 only children of objectInView are in
		// view; with depth 2 grandchildren are too. Depth 0 admits nothing.
		if(pLevel >= getDepth())
			return false;
				
		if(tree.getParentOf(pItem) == null)
			return false;
			
		if(tree.getParentOf(pItem).equals(objectInView) && siblingInView(pItem))
			return true;
		
		if(!siblingInView(pItem))
			return false;
			
		return inView(tree.getParentOf(pItem), pLevel + 1);
	}
	
	/**
	 * Breadth limit: an item passes only if it is among the first getChildren() children of its
	 * parent, compared with equals. With 5 children and a limit of 2, indices 0 and 1 pass. A
	 * parent with 2 or fewer children passes all of them.
	 */
	private boolean siblingInView(Object pItem)
	{
		if(getChildren() == -1)
			return true;
		
		Object parent = tree.getParentOf(pItem);
			
		int childCount = tree.getChildCount(parent);
		
		if(childCount <= getChildren())
			return true;
			
		for(int i = 0; i < getChildren(); i++)
		{
			if(tree.getChildOf(parent, i).equals(pItem))
				return true;
		}
		
		return false;
	}
}
