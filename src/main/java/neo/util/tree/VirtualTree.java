package neo.util.tree;

/**
 * An adapter giving tree structure to arbitrary objects. Relationships relies on getParentOf
 * returning null above the top to end its upward walks.
 */
public interface VirtualTree 
{
    /**
     *    Returns the whole root of the tree.
     *
     *  @return root of the tree
     */
	public Object getRoot();


    /**
     * checks if the param object is on root level.
     *
     *    @param object one of the tree's objects.
     *    @return  True if the object is in the root
     */
    public boolean isRoot(final Object object);


    /**
     *    Returns the parent of the object passed in the param.
     *
     *    @param node one of the tree's objects.
     *    @return  the parent object.
     */
	public Object getParentOf(final Object node);


    /**
     *    Returns the child on the index passed in the param.
     *
     *    @param parent one of the tree's objects with childrens.
     *    @param index the position of the child.
     *    @return	the child object.
     */
	public Object getChildOf(final Object parent, final int index);


    /**
     *    Determines the number of children to <code>node</code>.
     *
     *   @param node one of the tree's objects with childrens.
     *    @return	the number of children
     */
	public int getChildCount(final Object node);
	/**
	 * Relationships treats null from either method as no such item.
	 */
	public Object getPreviousOf(final Object node);
	public Object getNextOf(final Object node);
	
	public void forEach(final Visitor pVisitor);
	
	public Walker walker( View pView );
	/**
	 * Relationships uses this as its default view when none is given.
	 */
	public View getRecursiveView();
	public View getRecursiveView( Object pRootItem );
    
	/*
	 * @param level to move to from root. Zero would take on the root and it's children.
	 * One would take on second level objects. Negativ numbers not allowed.
	 */
	public View getRecursiveView( int pLevel );
	
	/*
	 * @param level to move to from root. Zero would take on the root and it's children.
	 * One would take on second level objects. Negativ numbers not allowed.
	 * @param Object pRootItem roots must be equal for left and right item
	 * for the levels to be comparable.
	 */
	public View getRecursiveView( Object pRootItem, int pLevel );
	
	public View getRecursiveView( boolean pFlag );
	public View getRecursiveView( Object pRootItem, boolean pFlag );
	public View getRecursiveView( int pLevel, boolean pFlag );
	public View getRecursiveView( Object pRootItem, int pLevel, boolean pFlag );
	
	public View getAncestorView(Object pRootItem);
    
	public View getView(Object pRootItem);
	/**
	 * Pairs a base item with a current item. Relationships.getState calls this again with each
	 * parent of current.
	 */
	public Relationships relationships(Object base, Object current);
}
