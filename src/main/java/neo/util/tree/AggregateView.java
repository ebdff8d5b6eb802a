package neo.util.tree;

/**
 * An aggregate view takes two views as parameters and
 * represents the first view plus or minus the second view. <br>
 * This view is useful for example in an internet search:<br>
 * View 1 contains all web pages containing "Abba"<br>
 * View 2 contains all web pages containing "Dancing"<br>
 * ViewMinus(View1, View2) will then contain all web
 * pages containing "Abba" that do not contain "Dancing".
 *   
 *
 */
public class AggregateView extends AbstractView
{

    /**
     * The first view in the aggregate view.
     */
    protected final View mainView;            

    /**
     * The second view in the aggregate view, whose contents will 
     * be included in or excluded from the result depending on the 
     * value of <code>include</code>. 
     */
    protected final View subView;            

    /**
     * <code>true</code> if the contents of the subView are to be 
     * included in the main view, or <code>false</code> if they are to be 
     * excluded. 
     */
    protected final boolean include;            

    /**
     * Creates a <code>ViewPlus</code> if <code>include</code> is 
     * <code>true</code>, or a <code>ViewMinus</code> if 
     * <code>include</code> is <code>false</code>.  
     * @param mainView the main view
     * @param subView the subview
     * @param include <code>true</code> or <code>false</code>
     * @see #exclude
     * @see #include
     * @see View#exclude
     * @see View#include
     */
	private AggregateView(View mainView, View subView, boolean include)
	{
		super(mainView.getTree());
        // Trees are compared by identity, so two equal but distinct tree objects are rejected.
        if(mainView.getTree() != subView.getTree())
        {
            throw new IllegalArgumentException("View and SubView must belong to the same tree!");
        }
        this.mainView = mainView;
        this.subView = subView;
        this.include = include;
	}
    

	/**
	 * A <code>ViewMinus</code> is a <code>View</code> that 
	 * combines two views in such a way as to include all the 
	 * elements of the first view that do not appear in the 
	 * second view.
	 * 
     * @param view1 the main view
     * @param view2 the sub view
     * @return a view minus view2 from view1
	 */
	public static View exclude(View view1, View view2)
	{
		return new AggregateView(view1, view2, false);
	}

	/**
	 * <code>ViewPlus</code> is a <code>View</code> that combines 
	 * tow view so as to include all the elements of the first 
	 * view, and to include all the elements of the second view 
	 * that do not appear in the first view.   
	 * @param view1 the first view
	 * @param view2 the second view
	 * @return A plus view combining the two supplied views
	 */
	public static View include(View view1, View view2)
	{
		return new AggregateView(view1, view2, true);
	}
    
	/**
	 * @see neo.util.tree.View#isItemInView(java.lang.Object)
	 */
	public boolean isItemInView(Object o)
	{
		// Membership in the sub view is checked first. With include, such items are visible even
		// if the main view rejects them; with exclude, they are hidden even if the main view
		// accepts them. Only items outside the sub view fall back to the main view. So with
		// exclude an item in both views is out, and with include an item in neither is out.
		if(subView.isItemInView(o))
		{
            return include;
		}
    
        return mainView.isItemInView(o);
    }
}
