package neo.client.gui.components.tree;

/**
 * Simple object that returns an object and it's state in the tree with the given name
 */

public class UniqeObject {
    
    //-- Instance variables ----------------------------------------------------------------------
    
    private Object uniqeObject;
    /**
     * Holds one of the UniqeChild constants 1 to 5, or -1 when no state was given.
     */
    private int state;
    
    //-- Constructors ----------------------------------------------------------------------------
    
    /**
     * Empty constructor.
     */
    public UniqeObject() {
        // -1 marks an unset state. It matches no UniqeChild constant.
        this(null, -1);
    }
    
    /**
     * Constructor with object.
     *
     * @param uniqeObject Object, the uniqe object.
     */
    public UniqeObject(Object uniqeObject) {
        this(uniqeObject, -1);
    }
    
    /**
     * Constructs an uniqe object which encapsulates the specified object
     * with it's state.
     *
     * @param uniqeObject Object, the uniqe tree child object.
     * @param state int, the state of the request.
     */
    public UniqeObject(Object uniqeObject,int state) {
        this.state = state;
        this.uniqeObject = uniqeObject;
    }
    
    /**
     * Returns the uniqe tree child object if it could be found.
     *
     * @return Object, the uniqe tree child object.
     */
    public Object getObject() {
        return uniqeObject;
    }
    
    /**
     * Returns the state value of this object.
     *
     * @return int, the state value of this object.
     */
    public int getState() {
        return state;
    }
    
    /**
     * Sets the state value of this object.
     *
     * @param state int, the state value of this object.
     */
    public void setState(int state) {
        this.state = state;
    }
    
    /**
     * Sets the uniqe object.
     *
     * @param uniqeObject Object the uniqe tree child object.
     */
    public void setUniqeObject(Object uniqeObject) {
        this.uniqeObject = uniqeObject;
    }
    
    /**
     * Returns a string representation for this object.
     *
     * @return String, the string representation.
     */
    public String toString() {
        String ret = "";
        
        // The cases match UniqeChild: UNIQE = 1 through UNIQE_AND_COMPLETE = 5. Any other value,
        // including -1, leaves the state text empty.
        switch (state) {
        
            case UniqeChild.UNIQE:
                ret = "Uniqe";
                break;
                
            case UniqeChild.COMPLETE_NOT_UNIQE:
                ret = "Complete NOT uniqe";
                break;
                
            case UniqeChild.SEVERAL_POSSIBLE:
                ret = "Several possible completions";
                break;
                
            case UniqeChild.IMPOSSIBLE_NAME:
                ret = "Impossible compleation";
                break;
    
            case UniqeChild.UNIQE_AND_COMPLETE:
                ret = "Uniqe AND Complete";
                break;
    
            default:
        }
        // A null object prints as "null" through string concatenation.
        return "UniqeObject: "+uniqeObject+" state: "+ret;
    }
}
