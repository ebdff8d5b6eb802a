package neo.util.tree;

import java.io.Serializable;
import java.util.Vector;

/**
 * A <code>Node</code> representation of <code>Tree</code>.
 *
 */
public class Node
	implements Serializable
{
	
	protected Tree        tree;
	protected Node        parent;
	protected Vector      children;
	protected Object      key;
	protected Object      value;
	
	/**
	 * Create an empty node.
	 * @param t the tree the node belongs to
	 */
	protected Node(Tree t)
	{
		tree = t;
		children = new Vector();
	}
	
	/**
	 * Create an empty node with key and value.
	 * @param k key
	 * @param v value
	 */
	public Node(Object k, Object v)
	{
		// Built without a tree; addChild on a parent assigns the parent's tree.
		children = new Vector();
		key = k;
		value = v;
	}
    
	/**
	 * Access the parent tree.
	 * @return the parent tree.
	 */
	public Tree getTree()
	{
		return tree;
	}
    
    /**
     * Return reference to parent node. 
     */
    public Node getParent()
    {
        return parent;
    }
	
	/**
	 * Add a child node to this node.
	 * @param node the new child
	 */
	public void addChild(Node node)
	{
		children.addElement(node);
		// The tree is notified before parent and tree are set on the new child.
		tree.notifyInsert(node);
		node.parent = this;
		node.tree   = this.tree;
	}
	
	
	/**
	 * Remove a child node from this node.
	 * @param node the child to remove
	 * @return always true
	 */
	public boolean removeChild(Node node)
	{
        tree.notifyRemove(node);
        children.removeElement(node);
        return true;
	}

    /**
     * Remove this node form the tree.
     * @return the result of removing this node from its parent
     */
    public boolean remove()
    {
        // Delegates to the parent, so a subclass's removeChild rules apply; a FileNode parent
        // deletes the file first.
        return parent.removeChild(this);
    }
	
	/**
	 * Move this node from its current parent to dest.
	 * 
	 * @param node new parent.
	 * @return false on error.
	 */
	public boolean moveTo(Node node)
	{
		boolean result = false;
		if (node != null && node != this)
		{
			// Only a node listed among its parent's children moves, otherwise nothing changes and
			// false is returned. The old tree is notified of the removal and the destination tree
			// of the insert.
			if (parent.children.removeElement(this))
			{
                tree.notifyRemove(this);
				node.children.addElement(this);
				parent = node;
				tree   = node.tree;
                tree.notifyInsert(this);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Return vector of child <code>Nodes</code>.
	 * @return vector of child <code>Nodes</code>.
	 */
	public Vector getChildren()
	{
		return children;
	}
	
	/**
	 * Get key for <code>Tree.Node</code>.
	 * @return key for <code>Tree.Node</code>.
	 */
	public Object getKey()
	{
		return key;
	}
	
	/**
	 * Set key for <code>Tree.Node</code>.
	 * @param k the new key
	 */
	public void setKey(Object k)
	{
        // Notified before the field changes, so the node still holds the old key while the new one
        // is passed alongside.
        tree.notifyUpdate(this, k);
		key = k;
	}
	
	/**
	 * Return value for <code>Tree.Node</code>.
	 * @return value for <code>Tree.Node</code>.
	 */
	public Object getValue()
	{
		return value;
	}
	
	/**
	 * Set value for <code>Tree.Node</code>.
	 * @param v the new value
	 */
	public void setValue(Object v)
	{
        // The key does not change here, so the current key is passed.
        tree.notifyUpdate(this, getKey());
		value = v;
	}

	/**
	 * @see Object#toString()
	 */ 
	public String toString()
	{
		return this.toString(1);
	}
	
	/** 
	 * Converts a node to a <code>String</code> representation.
	 * 
	 * @param level level of this <code>Node</code>
	 *
	 * @return <code>String</code> representation of this <code>Node</code>.
	 */
	private String toString(int level)
	{
		// Create the indent
		String indent = "";
		// Two spaces per level. toString() starts at level 1, so the top node is indented two
		// spaces and each child two more.
		for(int i=0; i<level; i++) indent += "  ";
		
		// Convert the node to a String
		String string = indent + super.toString() + " [";
		string += "(";
		if( key!=null ) string += ( key.toString() );
		else string += ( "null" );
		string += ( "," );
		if( value!=null ) string += ( value.toString() );
		else string += ( "null" );
		string += (") {");
		for(int i=0; i<children.size(); i++)
		{
			string += ( "\n" + ((Node) children.elementAt(i)).toString(level+1) );
		}
		string += ( "}]" );
		return string;
	}
	
	/** 
	 * Compares two nodes for equality. Nodes are equal if they have the same key.
	 * 
	 * @param obj the <code>Node</code> to compare to this <code>Node</code>.
	 *
	 * @return true if the nodes are equal, and false otherwise.
	 */
	public boolean equals(Object obj)
	{
		// Equality is by key alone. If the other node's key is null, the result is false, so a
		// node with a null key is not equal even to itself.
		if (obj instanceof Node)
		{
			Node node = (Node)obj;
			if (node.key != null)
			{
				if (node.key.equals(this.key))
					return true;
				else
					return false;
			}
		}
		return false;
	}

}
