/*
 * A set of tree items that can be tested, combined with other views, walked, and queried for
 * relationships.
 */
package neo.util.tree;

public interface View 
{
	public boolean isItemInView( Object item );
    public View exclude(View mask);
    public View include(View mask);
    public VirtualTree getTree();
    
    public Walker walker();
	public Relationships relationships(Object base, Object current);
}
