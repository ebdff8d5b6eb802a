/*
 * Callback that takes one item at a time, as passed to VirtualTree.forEach.
 */
package neo.util.tree;

public interface Visitor 
{
	public void visit( Object item );
}
