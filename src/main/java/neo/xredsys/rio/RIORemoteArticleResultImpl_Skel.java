/*
 * Dispatches incoming remote calls to an RIORemoteArticleResultImpl. It works out which operation
 * was requested, reads that operation's arguments from the call, invokes the server object and
 * writes the return value back. Only get(int, int) and size() are dispatched.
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

public final class RIORemoteArticleResultImpl_Skel
    implements Skeleton
{
    /**
     * The array position is the operation number that dispatch switches on: 0 is the range get and
     * 1 is size.
     */
    private static final Operation[] operations = {
	new Operation("java.util.HashMap get(int, int)"),
	new Operation("int size()")
    };
    
    private static final long interfaceHash = -3754315995142215010L;
    
    public Operation[] getOperations() {
	// Returns a copy, so callers cannot change the shared static array.
	return (Operation[]) operations.clone();
    }
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the caller named the method by its method hash, which is mapped to
	// operation 0 or 1. Otherwise opnum is used directly and the interface hash must match.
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
	
	RIORemoteArticleResultImpl server = (RIORemoteArticleResultImpl) obj;
	switch (opnum) {
	case 0:
	{
	    int $param_int_1;
	    int $param_int_2;
	    try {
		ObjectInput in = call.getInputStream();
		$param_int_1 = in.readInt();
		$param_int_2 = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// The input stream is released whether or not reading succeeds, and always before the
		// server method runs.
		call.releaseInputStream();
	    }
	    java.util.HashMap $result = server.get($param_int_1, $param_int_2);
	    try {
		// Passing true marks the result stream as a normal return.
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 1:
	{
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
