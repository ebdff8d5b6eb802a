package neo.client.gui.components.tree;

/**
 * This interface ist used to define a method in tree nodes to get a certain
 * child by its object name.
 */
public interface UniqeChild {
    
    //-- Class variables -------------------------------------------------------------------------
    
    /** id for the state that a certain child is found uniqley in the tree */
    public static final int UNIQE = 1;
    /** id for the state that a child name is complete but not uniqe */
    public static final int COMPLETE_NOT_UNIQE = 2;
    /** id for the state that there are several children that match the passed name */
    public static final int SEVERAL_POSSIBLE = 3;
    /** id for the state that not a single child matches the name */
    public static final int IMPOSSIBLE_NAME = 4;
    /** id for the state that a child is uniqe AND complete */
    public static final int UNIQE_AND_COMPLETE = 5;
    
    
    //-- Public methods --------------------------------------------------------------------------
    
    /**
     * Returns the child of this node which can be identified by its object name.
     * The method expects the name of the requested node and returns an UniqeObject
     * which contains the object if it could be found uniqley and also
     * the state of the request as an integer.
     *
     * @param name String, the name of the requested child.
     * @return UniqeObject, the uniqe child object and the state of the result.
     */
    public UniqeObject getUniqeChild (String name);
}
