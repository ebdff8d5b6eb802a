/*
 * Exception extending neo.RuntimeException whose three constructors pass an optional message and
 * error code straight to the superclass.
 */
package neo.xredsys.rio;

public class IllegalAccessException extends neo.RuntimeException {

    public IllegalAccessException () {
	super();
    }

    public IllegalAccessException (String pMessage) {
	super(pMessage);
    }
	
    public IllegalAccessException (String pMessage, String pErrorCode) {
	super (pMessage, pErrorCode);
    }
	
}
