package neo.client.exceptions;

/**
 * Exception for errors occuring in the client.
 * This does not include exceptions ocuring on the server, these are coded
 * in the serverException
 */
public class InternalClientException extends IOException {
    // A method through RMI failed
    public static final int MAPPINGFAILURE = 1;
    // Mapping of a type to a class failed
    public static final int CLASS_MAPPING_FAILURE = 2;
    // Loading of an object from the server failed
    public static final int OBJECT_LOADING_FAILURE = 3;
    // Instatiation of an object (classNotfound probably) failed
    public static final int CLASS_INSTANTIATION_FAILURE = 4;
    // Returned object was not of object type specified
    public static final int TYPES_DONT_MATCH_FAILURE = 5;
    // The type is not known to the server
    public static final int NO_SUCH_TYPE_ERROR = 6;
    // The object is not yet implemented (well supported)
    public static final int NOT_SUPPORTED_OBJECT = 7;

	/**
	 * Used for failures while building the category tree.
	 */
	public static final int CATEGORY_TREE_FAILURE = 8;

    /* Constructor for the class.
 * @param type An identifier of the type of error
 * @param creationPlace A string describing the place the error occured.
 * This string skould be formatted as follows: file=YourClass.java part=method 
 */
    public InternalClientException(int type, String creationPlace, Exception e) {
        super(type, creationPlace, e);
    }

    /**
     * Builds "<description> <creationPlace>". The creation place prints as "null" when none was
     * given.
     */
    public String toString() {
        String retur = "";
        switch (type) {
            case MAPPINGFAILURE :
                retur += "MAPPINGFAILURE occured";
                break;
            case CLASS_MAPPING_FAILURE :
                retur += "CLASS_MAPPING_FAILURE occurud. Could not load class";
                break;
            case OBJECT_LOADING_FAILURE :
                retur += "OBJECT_LOADING_FAILURE occurud. Could not load object from server";
                break;
            case CLASS_INSTANTIATION_FAILURE :
                retur += "CLASS_INSTANTIATION_FAILURE occurud";
                break;
            case TYPES_DONT_MATCH_FAILURE :
                retur += "TYPES_DONT_MATCH_FAILURE occurud";
                break;
            case NO_SUCH_TYPE_ERROR :
                retur += "NO_SUCH_TYPE_ERROR occurud";
                break;
            case NOT_SUPPORTED_OBJECT :
                retur += "NOT_SUPPORTED_OBJECT occurud";
                break;
            case CATEGORY_TREE_FAILURE :
                retur += "Failed to build category tree";
                break;
            // Unknown type codes fall back to Throwable's form, the class name plus getMessage().
            // That message is null here because no message is passed up.
            default :
                retur += super.toString();
        }
        retur += " " + getCreationPlace();
        return retur;
    }
}
