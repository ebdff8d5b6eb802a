/*
 * Supplies shared tree operations on top of four primitives a subclass defines: getRoot,
 * getParentOf, getChildOf and getChildCount. forEach, the walker, getNextOf and getPreviousOf all
 * use pre-order, visiting a parent before its children and children in index order. The view
 * factories wrap this tree in RecursiveView, AncestorView or SimpleView, and walker pairs such a
 * view with a pre-order walk that yields only items the view accepts.
 */
package neo.util.tree;

import gnu.trove.TIntIntHashMap;

public abstract class AbstractTree
	implements VirtualTree 
{
    
	/**
	 * @see neo.util.tree.VirtualTree#isRoot
	 */
	public boolean isRoot(Object o)
	{
		// Uses equals, so an item equal to the root but not the same object also counts as the
		// root.
		return getRoot().equals(o);
	}


	/**
	 * @see neo.util.tree.VirtualTree#forEach(neo.util.tree.Visitor)
	 */
	public void forEach(Visitor v) 
	{
		forEach(v, getRoot());
	}

	/**
	 * Visits o first, then each child subtree in index order; recursion depth equals the height
	 * below o.
	 */
	private void forEach(Visitor v, Object o) 
	{
		v.visit(o);
		for(int i = 0; i < getChildCount(o); i++)
			forEach(v, getChildOf(o, i));
	}

	/**
	 * @see neo.util.tree.VirtualTree#walker(neo.util.tree.View)
	 */
	public Walker walker(View view) 
	{
		return new AbstractTreeWalker(view);
	}

	/**
	 * @see neo.util.tree.VirtualTree#getRecursiveView(java.lang.Object)
	 */
	public View getRecursiveView(Object o) 
	{
		return new RecursiveView(this, o);
	}

	/**
	 * @see neo.util.tree.VirtualTree#getRecursiveView(java.lang.Object, int)
	 */	
	public View getRecursiveView(Object o, int depth) 
	{
		return new RecursiveView(this, o, depth);
	}

	/**
	 * @see neo.util.tree.VirtualTree#getRecursiveView()
	 */
	public View getRecursiveView() {
		return getRecursiveView(getRoot());
	}

	/**
	 * @see neo.util.tree.VirtualTree#getRecursiveView(int)
	 */	
	public View getRecursiveView(int depth) {
		return getRecursiveView(getRoot(), depth);
	}
	
	/**
	 * @see neo.util.tree.VirtualTree#getRecursiveView(java.lang.Object, boolean)
	 */
	public View getRecursiveView(Object o, boolean includeRoot) 
	{
		return new RecursiveView(this, o, includeRoot);
	}

	/**
	 * @see neo.util.tree.VirtualTree#getRecursiveView(java.lang.Object, int, boolean)
	 */	
	public View getRecursiveView(Object o, int depth, boolean includeRoot) 
	{
		return new RecursiveView(this, o, depth, includeRoot);
	}


	/**
	 * @see neo.util.tree.VirtualTree#getRecursiveView(boolean)
	 */
	public View getRecursiveView(boolean includeRoot) {
		return getRecursiveView(getRoot(), includeRoot);
	}

	/**
	 * @see neo.util.tree.VirtualTree#getRecursiveView(int, boolean)
	 */	
	public View getRecursiveView(int depth, boolean includeRoot) {
		return getRecursiveView(getRoot(), depth, includeRoot);
	}
	
	/**
	 * @see neo.util.tree.VirtualTree#getAncestorView(java.lang.Object)
	 */
	public View getAncestorView(Object o) 
	{
		return new AncestorView(this, o);
	}

	/**
	 * @see neo.util.tree.VirtualTree#getAncestorView(java.lang.Object, int)
	 */	
	public View getAncestorView(Object o, int pHeight) 
	{
		return new AncestorView(this, o, pHeight);
	}

	/**
	 * @see neo.util.tree.VirtualTree#getAncestorView(java.lang.Object, boolean)
	 */
	public View getAncestorView(Object o, boolean pIncludeRoot) 
	{
		return new AncestorView(this, o, pIncludeRoot);
	}

	/**
	 * @see neo.util.tree.VirtualTree#getAncestorView(java.lang.Object, int, boolean)
	 */	
	public View getAncestorView(Object o, int pHeight, boolean pIncludeRoot) 
	{
		return new AncestorView(this, o, pHeight, pIncludeRoot);
	}

    	
    /**
	 * @see neo.util.tree.VirtualTree#getView(java.lang.Object)
	 */
	public View getView(Object o) 
	{
		return new SimpleView(this, o);
	}
    

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    // Small walker implementation shared between all trees.  
    // 
    ////////////////////////////////////////////////////////////////////////////
    
    /**
    * Iterates over the tree, viewing only the part that visible in the current view.
    */
    class AbstractTreeWalker implements Walker
    {
         
        private View view;
        private Object current;
        /**
         * Holds the item the following next() call returns; null means the walk is over.
         */
        private Object next;
        /**
         * Maps each depth to the index of the sibling returned last at that depth, so the
         * following sibling is fetched without searching the parent's children.
         */
        private TIntIntHashMap mNextSibling = new TIntIntHashMap();
		/**
		 * nextLevel is the depth of next, with the root at 0; next() copies it into currentLevel
		 * for getLevel.
		 */
		private int currentLevel, nextLevel;
        
        public AbstractTreeWalker(View view) 
        {
            this.view = view;
            // Starting from null tests the root itself before any descendant.
            next = findNextInView(null);
        }

        private Object findNextInView(Object start) 
        {
            // Items outside the view are skipped one at a time, but their children are still
            // visited, so a hidden parent does not hide its subtree.
            Object item = start == null ? getRoot() : nextDown(start);
            while(item != null)
            {
                if(view.isItemInView(item))
                {
                    return item;
                }
                item = nextDown(item);
            }
            return item;
        }

		private Object firstChildOf(Object o)
		{
			if(getChildCount(o) == 0)
			{
				return null;
			}
			// Going down one level implies child index 0, so no map entry is written here.
			nextLevel++;
			return getChildOf(o, 0);
		}

		private Object nextSiblingOf(Object o)
		{
			Object parent = getParentOf(o);
			if(parent == null)
				return null;
				
			int next = 0;
			int max = getChildCount(parent);
			
			// With no entry, the current item is a first child reached through firstChildOf, so
			// the sibling is index 1. Under tech: comp at 0, mobile at 1, photo at 2, then 3 >= 3
			// ends the level.
			if(mNextSibling.containsKey(nextLevel))
			{
				next = mNextSibling.get(nextLevel);
				next++;
			}
			else
			{
				next = 1;
			}
			
			if(next >= max)
			{
				return null;
			}
			
			mNextSibling.put(nextLevel, next);
			return getChildOf(parent, next);
		}
		
        private Object nextDown(Object o) 
        {
            if(getChildCount(o) > 0)
            {
                return firstChildOf(o);
            }
            return nextUp(o);
        }

        private Object nextUp(Object o) 
        {
            if (o == null)
            {
            	return null;
            }
            
            Object nextSibling = nextSiblingOf(o);
            
			if (nextSibling != null)
			{
				return nextSibling;
			}
			
			// The level is finished, so its entry is dropped so that a later visit to this depth
			// under another parent starts again at index 1. The walk then climbs to the parent.
			mNextSibling.remove(nextLevel);
			nextLevel--;
        	return nextUp(getParentOf(o));
        }

	public boolean hasNext() {
	    return next != null;
	}
        
        public Object next()
	{
            current = next;
			// The level is captured before findNextInView changes nextLevel for the following
			// item.
			currentLevel = nextLevel;
		    next = findNextInView(next);
            return current;
        }
        public void remove()
		{
            throw new UnsupportedOperationException("AbstractTreeWalker.remove()");
        }
		
		public int getLevel()
		{
			return currentLevel;
		}
    }  

    /**
     * @see neo.util.tree.VirtualTree#relationships(java.lang.Object, java.lang.Object)
     */
    public Relationships relationships(Object base, Object current)
    {
		return new Relationships(base, current, this);
	}

	/**
	 * Pre-order predecessor: the root has none, and a first child's predecessor is its parent.
	 * Otherwise it is the deepest last descendant of the previous sibling; in ExampleTree the item
	 * before life is photo.
	 */
	public Object getPreviousOf(Object pObject)
	{
		if (getParentOf(pObject) == null)
		{
			// root node
			return null;
		}
		int childIndex = getChildIndex(pObject);
		if (childIndex == 0)
		{
			// first node in list of sibling, return parent
			return getParentOf(pObject);
		}
		
		// deepest last descendant of the previous sibling
		return getPreviousOfRecursive(getChildOf(getParentOf(pObject), childIndex - 1));
	}
	
	private Object getPreviousOfRecursive(Object pObject)
	{
		if (getChildCount(pObject) == 0)
			// no children, return 
			return pObject;
		
		return getPreviousOfRecursive(getChildOf(pObject, getChildCount(pObject) - 1));
	}
	
	/**
	 * Pre-order successor: the first child if there is one, otherwise the next sibling of the
	 * nearest item on the path up that has one, or null after the last item. For example, photo is
	 * tech's last child, so its successor is life.
	 */
	public Object getNextOf(Object pObject)
	{
		if (getChildCount(pObject) > 0)
		{
			return getChildOf(pObject, 0);
		}
		return getNextOfRecursive(pObject);
	}

	private Object getNextOfRecursive(Object pObject)
	{
		Object parent = getParentOf(pObject);
		if (parent == null)
			// root node
			return null;
		
		int childIndex = getChildIndex(pObject);

		if (childIndex + 1 < getChildCount(parent))
		{
			return getChildOf(parent, childIndex + 1);
		}
		return getNextOfRecursive(parent);
	}

	/**
	 * Scans linearly with equals and returns the first match, or -1. Callers only pass items whose
	 * parent is non-null.
	 */
	private int getChildIndex(Object pObject)
	{
		for (int i = 0; i < getChildCount(getParentOf(pObject)); i++)
		{
			if (pObject.equals(getChildOf(getParentOf(pObject), i)))
			{
				return i;
			}
		}
		return -1;
	}
}
