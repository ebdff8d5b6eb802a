package neo.util.tree;

/**
 * This is a base view, that houses a tree and implements 
 * the view functionality shared by all views. 
 *
 */
public abstract class AbstractView
	implements View
{

    /**
     * The tree base for this view.
     */
	protected final VirtualTree tree;            
    
	/**
	 * Creates a skinny shell ready to host a view.
     * @param tree The tree to use as a base for this view.
	 */
    public AbstractView(VirtualTree tree)
	{
		this.tree = tree;
	}
    
	/**
	 * @see neo.util.tree.View#include(neo.util.tree.View)
	 */
	public View include(View view)
	{
		// Both views must share the same tree instance, or AggregateView throws
		// IllegalArgumentException.
		return AggregateView.include(this, view);
	}

	/**
	 * @see neo.util.tree.View#exclude(neo.util.tree.View)
	 */
	public View exclude(View view)
	{
		return AggregateView.exclude(this, view);
	}

	/**
	 * @see neo.util.tree.View#getTree()
	 */
	public VirtualTree getTree()
	{
		return tree;
	}

	/**
	 * @see neo.util.tree.View#walker()
	 */
	public Walker walker()
	{
		// The tree's walker visits only the items this view accepts through isItemInView.
		return tree.walker(this);
	}

	/**
	 * @see neo.util.tree.View#relationships(java.lang.Object, java.lang.Object)
	 */
	public Relationships relationships(Object base, Object current)
	{
		// Unlike the tree's own relationships(), this also passes the view.
		return new Relationships(base, current, tree, this);
	}
}
