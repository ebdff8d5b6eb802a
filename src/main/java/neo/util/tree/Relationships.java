package neo.util.tree;

/**
 * Relation of a current item to a base item in one VirtualTree. Results are computed lazily and
 * cached, and the caches are never reset.
 */
public class Relationships 
{
	private final Object base;
	private final Object current;
	private final Object parent;
	private final Object baseParent;
	private final VirtualTree tree;
    private final View view;
	
	private Boolean ancestor = null;
	private Boolean descendant = null;
	/**
	 * MIN_VALUE means "not yet computed". The first successful relation test fixes the value, and
	 * later tests never overwrite it.
	 */
	private int distance = Integer.MIN_VALUE;
	private int baseLevel = -1, level = -1;
	private String state;
	
	/**
	 * Equal to the base's own distance, so getDistance returns 0 both for the base and for an
	 * unrelated item.
	 */
	public final static int INVALID_DISTANCE = 0;
	
	public final static String IN_PATH = "isInPath";
	public final static String CURRENT = "isCurrent";
	public final static String ROOT = "isRoot";
	public final static String SIBLING = "isSibling";
	public final static String CHILD = "isChild";
	public final static String PARENT_IN_PATH = "isParentInPath";
	public final static String DEFAULT = "isDefault";
	
	protected Relationships(final Object base, final Object current, final VirtualTree tree)
	{
        this( base, current, tree, tree.getRecursiveView() );
	}
    
	protected Relationships(
        final Object base, 
        final Object current, 
        final VirtualTree tree, 
        final View view 
    ) {
		this.base = base;
		this.current = current;
		// Both parents are looked up once here. Tree changes made afterwards are not seen.
		this.parent = current != null ? tree.getParentOf(current) : null;
		this.baseParent = base != null ? tree.getParentOf(base) : null;
		this.tree = tree;
        this.view = view;
	}
    
    /**
     *  if the item at <code>current</code> is the only child of some item
     * 
     * @return true if the item at <code>current</code> is the only child of some item
     */
	public boolean isOnlyChild()
	{
		// A root counts as an only child. A non-root item without a parent throws.
		final boolean noParent = tree.isRoot(current);
		if( noParent ) return true;
		if( parent == null ) throw new NullPointerException("Node was expected to have a parent");
		if( tree.getChildCount(parent) == 1 ) return true;
		return false;
	}
	
	public boolean isFirstChild()
	{
		if( tree.isRoot(current) ) return true;
		if( parent == null ) throw new NullPointerException("Node was expected to have a parent");
		if( tree.getChildCount(parent) == 1 ) return true;
		return tree.getChildOf(parent,0).equals(current); 
	}
	
	public boolean isLastChild()
	{
		if( tree.isRoot(current) ) return true;
		if( parent == null ) throw new NullPointerException("Node was expected to have a parent");
		if( tree.getChildCount(parent) == 1 ) return true;
		return tree.getChildOf(parent, tree.getChildCount(parent)-1).equals(current);
	}
    
	public boolean isBase()
	{
		if( current.equals(base) ) {
			// Distance sign: parents and ancestors are negative, children and descendants are
			// positive.
			distance = distance == Integer.MIN_VALUE ? 0 : distance;
			return true;
		}
		return false;
	}
	
	public boolean isSibling()
	{
		if( isBase() ) return false;
		if( parent == null ) return false;
		return parent.equals(baseParent);
	}
    
	public boolean isParent()
	{
		if( current.equals(baseParent) ) {
			distance = distance == Integer.MIN_VALUE ? -1 : distance;
			return true;
		}
		return false;
	}
    
	public boolean isChild() 
	{
		if( base == null ) return false;
		if( base.equals(parent) ) {
			distance = distance == Integer.MIN_VALUE ? 1 : distance;
			return true;
		}
		return false;
	}
    
	/**
	 * Walks up from base. A match d steps up gives -d, so a grandparent of base gives -2.
	 */
	public boolean isAncestor()
	{
		if( ancestor == null ) {
			Object node = base;
			int d = 0;
			while( (node = tree.getParentOf(node)) != null ) {
				d++;
				if( node.equals(current) ) {
					ancestor = Boolean.TRUE;
					distance = distance == Integer.MIN_VALUE ? -d : distance;
					break;
				}
			}
            
			if( ancestor == null ) {
				ancestor = Boolean.FALSE;
			}
		}
		return ancestor.booleanValue();
	}
    
	/**
	 * Walks up from current. A grandchild of base gives 2.
	 */
	public boolean isDescendant()
	{
		if( descendant == null ) {
			Object node = current;
			int d = 0;
			while( (node = tree.getParentOf(node)) != null ) {
				d++;
				if( node.equals(base) ) {
					descendant = Boolean.TRUE;
					distance = distance == Integer.MIN_VALUE ? d : distance;
					break;
				}
			}
			if( descendant == null ) {
				descendant = Boolean.FALSE;
			}
		}
		return descendant.booleanValue();
	}
    
	public int getDistance()
	{
		return Math.abs(getRelativeDistance());
	}
    
	public int getRelativeDistance()
	{
		// The check order decides which test fixes distance first. The cheap direct tests come
		// before the walks up the tree.
		if( distance == Integer.MIN_VALUE ) {
			if( isBase() ) {
				return distance;
			}
			else if( isChild() ) {
				return distance;
			}
			else if( isParent() ) {
				return distance;
			}
			if( isAncestor() ) {
				return distance;
			}
			else if( isDescendant() ) {
				return distance;
			}
		}
		// fail condition
		distance = distance == Integer.MIN_VALUE ? INVALID_DISTANCE : distance;
		return distance;
	}
	
	public boolean isUnrelated() {
		return ! ( isAncestor() || isBase() || isSibling() || isDescendant());
	}
	
	/**
	 * The root is level 0 and a child of the root is level 1. This relies on isRoot eventually
	 * holding when walking up.
	 */
	public int getLevel()
	{
		if( level < 0 ) {
			Object node = current;
			level = 0;
			while(! tree.isRoot(node) ) {
				level ++;
				node = tree.getParentOf(node);
			}
		}
		return level;
	}
	
	/**
	 * Positive when current is deeper than base. For example, base at level 1 and current at level
	 * 3 give 2.
	 */
	public int getRelativeLevel()
	{
		if( baseLevel == -1 ) {
			Object node = base;
			baseLevel = 0;
			while(! tree.isRoot(node) ) {
				baseLevel ++;
				node = tree.getParentOf(node);
			}
		}
		return getLevel() - baseLevel;
	}
    
	public boolean isRoot()
	{
		return tree.isRoot(current);
	}
	
	public String getState()
	{
		if( state == null ) {
			// Order matters: base wins over root, and root wins over in-path.
			if( isBase() ) {
				state = CURRENT;
			}
			else if( isRoot() ) {
				state = ROOT;
			}
			else if( isAncestor() || isParent() ) {
				state = IN_PATH;
			}
			else if( isChild() ) {
				state = CHILD;
			}
			else if( isSibling() ) {
				state = SIBLING;
			}
			else {
				// Recurses up through the parents with the same base. It ends at the root, whose
				// state is ROOT.
				final Relationships rel = tree.relationships(base, tree.getParentOf(current));
				if( Relationships.IN_PATH.equals(rel.getState())) {
					state = PARENT_IN_PATH;
				}
				else if( Relationships.ROOT.equals(rel.getState())) {
					state = PARENT_IN_PATH;
				}
				else {
					state = DEFAULT;
				}
			}
		}
		return state;
	}
    
	public boolean getHasNoChildren()
	{
		return tree.getChildCount(current) == 0;
	}
	
	public boolean isFirst() 
	{
		return isFirstChild();
	}

	public boolean isLast() 
	{
		// Unlike isLastInView, any child at all disqualifies, whether or not it is in the view.
		return isLastChild()
			&& getHasNoChildren();
	}
	
	/**
	 * determines if the current item is the first of its siblings in the view
	 * 
	 * @return true if the current item is the first in the view and false otherwise
	 */
	public boolean isFirstInView() {
        // A top item is first. If no sibling is in the view, the result is false.
        final Object parent = tree.getParentOf(current);
        if(parent == null) return true;
        
        for(int i = 0; i<tree.getChildCount(parent); i++) {
            final Object first = tree.getChildOf(parent, i);
            if( view.isItemInView(first) ) {
                if( first.equals(current) ) return true;
                else
                    return false;
            }
        }
        
        return false;
	}
	
	/**
	 * determines if the current item is the last of its siblings in the view
	 * and has no child in the view
	 * 
	 * @return true if the current item is the last in the view and false otherwise
	 */
	public boolean isLastInView() {
        final Object parent = tree.getParentOf(current);
        // A top item only needs to have no child in the view.
        if(parent == null) return ! isChildInView();
    
        for(int i = tree.getChildCount(parent)-1; 0<=i; i--) {
            final Object last = tree.getChildOf(parent, i);
            if( view.isItemInView(last) ) {
                if( last.equals(current) ) return ! isChildInView();
                else
                    return false;
            }
        }
        
        return false;
	}
	
	/**
	 * determines if there is at least one child of the current item in the view
	 * 
	 * @return true if the current item has at least one child in the view and false otherwise
	 */
	public boolean isChildInView() {
        final int childCount = tree.getChildCount(current);
        if( childCount > 0 ) {
            for(int i = 0; i<childCount; i++) {
                final Object child = tree.getChildOf(current, i);
                if(view.isItemInView(child))
                    return true;
            }
        }
        return false;
    }
	
	/**
	 * if the previous item of <code>current</code> is in the view
	 * 
	 * @return true if the previous item of <code>current</code> is in the view or there is none, false otherwise
	 */
	public boolean isPreviousInView() {
        // Having no previous item counts as in view.
        final Object previous = tree.getPreviousOf(current);
        if( previous != null )
            return view.isItemInView(previous);
        else return true;
    }
    
	/**
	 * if the next item of <code>current</code> is in the view
	 * 
	 * @return true if the next item of <code>current</code> is in the view or there is none, false otherwise
	 */
	public boolean isNextInView() {
        final Object next = tree.getNextOf(current);
        if( next != null )
            return view.isItemInView(next);
        else return true;
    }
    
}
