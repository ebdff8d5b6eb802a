/*
 * Server side of the ObjectOpener calls: dispatch picks the method, reads its int arguments from
 * the call stream in the order the stub writes them, calls ObjectOpenerImpl and then signals a
 * normal, empty return. The two operations and their hash values match those in
 * ObjectOpenerImpl_Stub, so both classes must change together.
 */
package neo.client.rmi;

import java.io.DataInput;
import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

// Skeleton for remote object interface neo.client.rmi.ObjectOpener

public final class ObjectOpenerImpl_Skel
    implements Skeleton
{    
    // Constructor    
    public ObjectOpenerImpl_Skel()
    {
    }
    
    // Method Array
    private static final Operation[] operations = {
	new Operation("void openArticle(int, int)"),
	new Operation("void openObject(int, int, int)")
    };
    
    public Operation[] getOperations() {
	return (Operation[])operations.clone();
    }
    
    // Skeleton Interface Hash
    private static final long interfaceHash = 3015777361297546302L;
    
    public void dispatch(Remote remote, RemoteCall call, int opnum,
			 long hash)
	throws Exception
    {
	// A negative opnum means the caller named the method by its hash, which is mapped here to the
	// operation index; otherwise the given index is used only once the interface hash matches.
	if (opnum < 0) {
	    if (hash == -647930168313932502L)
		opnum = 0;
	    else if (hash == -1537560856451319136L)
		opnum = 1;
	    else
		throw new UnmarshalException("invalid method hash");
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	ObjectOpenerImpl server = (ObjectOpenerImpl)remote;
	switch (opnum) {
	case 0: // openArticle(int, int)
	{
	    int $param_int_1;
	    int $param_int_2;
	    try {
		DataInput in = call.getInputStream();
		$param_int_1 = in.readInt();
		$param_int_2 = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// The input stream is released before the server method runs, whether reading succeeded or
		// not.
		call.releaseInputStream();
	    }
	    server.openArticle($param_int_1, $param_int_2);
	    try {
		// Passing true marks a normal return, and nothing follows because the method is void; an
		// exception from the server method has already left dispatch before this point.
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	}
	case 1: // openObject(int, int, int)
	{
	    int $param_int_1;
	    int $param_int_2;
	    int $param_int_3;
	    try {
		DataInput in = call.getInputStream();
		$param_int_1 = in.readInt();
		$param_int_2 = in.readInt();
		$param_int_3 = in.readInt();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.openObject($param_int_1, $param_int_2, $param_int_3);
	    try {
		call.getResultStream(true);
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
