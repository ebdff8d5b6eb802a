package neo.client.exceptions;

/**
 ********************************************************************************************************************
 * Exception for errors occuring in the client but connected to the Server. It also
 * encapsulate the original exception, that was thrown at server side.
 *
 ********************************************************************************************************************
 *
 */

public class ServerException extends IOException {

	
	public final static int SQLEXCEPTION = 1;
	public final static int NOSUCHOBJECTEXCEPTIOM = 2;
	public final static int SERVERFAILURE = 3;
	
	
	/**
	 * Holds the same cause that the base class keeps in org, so getException() and
	 * getOrgException() return the same object.
	 */
	private Exception exception;

	/**
	 **********************************************************************************************************************************
	 * Constructor for the class.
	 * 
	 * @param type An identifier of the type of error
	 * @param creationPlace A string describing the place the error occured. 
	 *                      This string skould be formatted as follows: file=YourClass.java part=method
	 * @param e The at the server site thrown exception.
	 **********************************************************************************************************************************
	 */
	public ServerException(int type, String creationPlace, Exception e)
	{
	    super(type, creationPlace, e);
	    this.exception = e;
	}
	
	/**
	 * Output is "<description> <creationPlace> <cause.toString()>". The cause is dereferenced, so
	 * this needs a non-null e.
	 */
	public String toString ()
	{
		String retur = "" ;
		switch (type)
		{
			case SQLEXCEPTION: retur += "SQLException occured"; 
			                   break;
			case NOSUCHOBJECTEXCEPTIOM : retur += "NoSuchObjectException occured";
			                             break;
			case SERVERFAILURE :retur += "Error occured";
				break;
			// Unknown codes fall back to Throwable's toString(), and the place and cause are still
			// appended.
			default: retur += super.toString();
		}
		retur += " " + getCreationPlace(); 
		retur += " " + this.exception.toString();
		return retur;
	}
    
    public Exception getException(){
        return exception;
    }
}
