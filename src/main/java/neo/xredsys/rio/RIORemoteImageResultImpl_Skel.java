/*
 * Dispatches remote calls to an RIORemoteImageResultImpl. Each call is resolved to get(int, int)
 * or size(), the int arguments are unmarshalled, the server method is invoked and its result is
 * marshalled back. No other operations are reachable through this class.
 */
package neo.xredsys.rio;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RIORemoteImageResultImpl_Skel
    implements Skeleton
{
    /**
     * The operation numbers 0 and 1 used in dispatch are the indexes of this array.
     */
    private static final Operation[] operations = {
	new Operation("java.util.HashMap get(int, int)"),
	new Operation("int size()")
    };
    
    private static final long interfaceHash = -3754315995142215010L;
    
    public Operation[] getOperations() {
	return (Operation[]) operations.clone();
    }
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// Callers can identify the method either by a per-method hash, when opnum is negative, or by
	// an operation number together with the interface hash. An unknown method hash or a mismatched
	// interface hash aborts the call.
	if (opnum < 0) {
	    if (hash == 4941312277976961165L) {
		opnum = 0;
	    } else if (hash == 4495240443643581991L) {
		opnum = 1;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast throws ClassCastException if the object passed in is of another class.
	RIORemoteImageResultImpl server = (RIORemoteImageResultImpl) obj;
	switch (opnum) {
	case 0:
	{
	    int $param_int_1;
	    int $param_int_2;
	    try {
		ObjectInput in = call.getInputStream();
		// Arguments are read in declaration order: start first, then count.
		$param_int_1 = in.readInt();
		$param_int_2 = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // Exceptions from the server method are not caught here and leave dispatch unchanged.
	    java.util.HashMap $result = server.get($param_int_1, $param_int_2);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 1:
	{
	    // size takes no arguments, so the input stream is released at once.
	    call.releaseInputStream();
	    int $result = server.size();
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeInt($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    throw new UnmarshalException("invalid method number");
	}
    }
}
