/*
 * Keeps a Node tree starting at root, plus a key-to-Node index in nodes for direct lookup. The
 * notify methods keep that index in step with node inserts, key changes and removals.
 */
package neo.util.tree;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class Tree implements Serializable
{
	protected Node root = new Node(this);
	protected Node current = root;
	/**
	 * Hashtable allows no null keys, so notifyInsert and notifyRemove throw NullPointerException
	 * for a node whose key is null.
	 */
	protected Hashtable nodes = new Hashtable();
	
	public Tree()
	{
	}
	
	public void notifyInsert( final Node node )
	{
		nodes.put(node.getKey(), node);
	}
	
	/**
	 * The old key is removed before the new one is added; either step is skipped when its key is
	 * null.
	 */
	public void notifyUpdate( final Node node, final Object newKey )
	{
		if( node.getKey() != null )
			nodes.remove(node.getKey());
		if( newKey != null )
			nodes.put(newKey, node);
	}
	
	public void notifyRemove( final Node node )
	{
		nodes.remove(node.getKey());
	}
	
	public Node getRoot()
	{
		return root;
	}
	
	public Node getCurrent()
	{
		return current;
	}
	
	public Node getNode(final Object key)
	{
		return (Node) nodes.get(key);
	}
	
	public Object getValue(final Object key)
	{
		final Node node = getNode(key);
		if( node == null )
			return null;
		return node.getValue();
	}
	
	public Enumeration keys()
	{
		return nodes.keys();
	}
	
	public Enumeration nodes()
	{
		return nodes.elements();
	}
	
	public String toString()
	{
		final StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(" [\n");
		sb.append(root.toString());
		sb.append("]");
		return sb.toString();
	}
}
