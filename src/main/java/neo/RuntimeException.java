/*
 * An unchecked exception that carries an optional error code alongside its message, readable
 * through getErrorCode.
 */
package neo;

public class RuntimeException extends java.lang.RuntimeException{

	/** Attribute Definitions **/
	String  mErrorCode = null;

	/** Default Methods **/
	public RuntimeException(){
		super();
	}

	public RuntimeException(String pMessage){
		super(pMessage);
	}

	public RuntimeException(String pMessage, String pErrorCode){
		super(pMessage);
		// Only this constructor sets the code; the other two leave it null.
		mErrorCode = pErrorCode;
	}

	/** Accessor Methods **/
	public String getErrorCode(){ return this.mErrorCode; }
}
