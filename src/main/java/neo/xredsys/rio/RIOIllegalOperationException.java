/*
 * IllegalOperationException carrying an int code from the constants below; the single-argument
 * constructor keeps DEFAULT.
 */
package neo.xredsys.rio;

import neo.xredsys.api.IllegalOperationException;

public class RIOIllegalOperationException
    extends IllegalOperationException {

    /**
     * Starts at DEFAULT, and setType accepts any int, not just the listed codes.
     */
    private int type = 0;

    public final static int DEFAULT = 0;
    public final static int SESSION_CHECK = 1;
    public final static int VERSION_CHECK = 2 ;
    public final static int AUTHENTICATION = 3;

    public RIOIllegalOperationException(String s, int type) {
	super(s);
	this.type=type;
    }
    public RIOIllegalOperationException (String s) {
	super(s);
    }

    public void setType(int type) {
	this.type = type;
    }
    
    public int getType() {
	return type;
    }
}
