package neo.util.tree;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.log4j.Category;

/**
 * A CachedView is a wrapper around an existing view. The elements
 * of the view are cached once, and changes to the underlying 
 * view will not be reflected.
 */
public class CachedView
	implements View
{
    /** logging utility */
    public static final Category LOGGER = Category.getInstance (CachedView.class);

	/**
	 * The view cached.
	 */
	private View cached;
	
	private HashSet elements = new HashSet();
	private HashMap relationships = new HashMap();
	
	/**
	 * Create a CachedView for a view.
	 * @param pView the view to cache
	 */
	public CachedView(View pView)
	{
		cached = pView;		
		flush();
	}
	
	/**
	 * Check if an object is in view.
	 * @see neo.util.tree.View#isItemInView(java.lang.Object)
	 */
	public boolean isItemInView(Object pItem)
	{
		return elements.contains(pItem);
	}

	/**
	 * @see neo.util.tree.View#exclude(neo.util.tree.View)
	 */
	public View exclude(View pView)
	{
		// include and exclude return views built on the wrapped view, not cached ones.
		return cached.exclude(pView);
	}

	/**
	 * @see neo.util.tree.View#include(neo.util.tree.View)
	 */
	public View include(View pView)
	{
		return cached.include(pView);
	}

	/**
	 * @see neo.util.tree.View#getTree()
	 */
	public VirtualTree getTree()
	{
		return cached.getTree();
	}

	/**
	 * @see neo.util.tree.View#walker()
	 */
	public Walker walker()
	{
		return getTree().walker(this);
	}
	
	/**
	 * @see neo.util.tree.View#relationships(java.lang.Object, java.lang.Object)
	 */
	public Relationships relationships(Object pBase, Object pCurrent)
	{
		// Only pairs seen by the walker at flush time are present; any other pair gives null.
		return (Relationships)relationships.get(new Key(pBase, pCurrent));
	}
	
	protected void flush()
	{
        // Results are built in local collections and assigned at the end, so the fields go from
        // the old snapshot to the new one without an empty stage.
        HashSet tmpElements = new HashSet();
        HashMap tmpRelationships = new HashMap();
		// Relationships are computed for every ordered pair of items in the view, so n items take
		// n*n calls and entries.
		Walker outer = cached.walker();
		while(outer.hasNext())
		{
			Object base = outer.next();
			tmpElements.add(base);
			Walker inner = cached.walker();
			while(inner.hasNext())
			{
				Object current = inner.next();
				tmpRelationships.put(new Key(base, current), cached.relationships(base, current));
			}
		}
        elements = tmpElements;
        relationships = tmpRelationships;
	}
	
	private class Key
	{
		private final Object key1;
		private final Object key2;
		
		private Key(Object pKey1, Object pKey2)
		{
			key1 = pKey1;
			key2 = pKey2;
		}
	
		public int hashCode()
		{
			// The hash is a product, so Key(a, b) and Key(b, a) hash alike; equals still tells
			// them apart by order. Both keys must be non-null.
			return 835 * key1.hashCode() * key2.hashCode();
		}
	
		public boolean equals(Object pObject)
		{
			if(!(pObject instanceof Key))
				return false;
	
			Key other = (Key)pObject;
			if(key1.equals(other.key1) && key2.equals(other.key2))
				return true;
	
			return false;
		}
	
	}
}
