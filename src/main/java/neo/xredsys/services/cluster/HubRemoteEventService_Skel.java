/*
 * Server-side dispatcher for Java RMI calls to a HubRemoteEventService. The RMI runtime passes
 * dispatch a RemoteCall plus either an operation number or a method hash, and dispatch works out
 * which of the four event methods is meant. It reads that method's arguments from the call's input
 * stream in the same order the matching stub writes them, invokes the method on the target object,
 * then opens an empty normal result stream. The operations table and the interface hash must match
 * the stub's copies entry for entry, or calls fail with an unmarshal or mismatch exception.
 */
package neo.xredsys.services.cluster;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.HashMap;

public final class HubRemoteEventService_Skel implements Skeleton {
    /**
     * Compared against the hash sent with calls that give an explicit operation number; a caller
     * whose interface hash differs gets SkeletonMismatchException.
     */
    private static final long interfaceHash = -3743718918121619678L;
    
    /**
     * The index in this array is the operation number, so its order must stay aligned with the
     * stub's table and with the cases in dispatch.
     */
    private static final Operation[] operations = {
	new Operation("void sendObjectEvent(int, int, int, int, java.util.HashMap)"),
	new Operation("void sendObjectEvent(int, int, int[], int[], java.util.HashMap)"),
	new Operation("void sendRelationEvent(int, int, int, int, int, int, java.util.HashMap)"),
	new Operation("void sendRelationEvent(int, int, int[], int[], int, int, java.util.HashMap)")
    };
    
    public Operation[] getOperations() {
	// Returns a copy so callers cannot reorder or replace entries of the shared static table.
	return (Operation[]) operations.clone();
    }
    
    
    
    public void dispatch(Remote objspace, RemoteCall call, int opnum, long hash)
	    throws Exception {
	// A negative opnum means the caller used the hash-based invoke form, so the per-method hash
	// picks the case. For example, a hash equal to the first constant maps to case 0, the four-int
	// sendObjectEvent. An unknown hash is rejected before any argument is read.
	if (opnum < 0) {
	    if (hash == -7256384818265803959L) {
		opnum = 0;
	    } else if (hash == 2430461216023603716L) {
		opnum = 1;
	    } else if (hash == 4156072341433039124L) {
		opnum = 2;
	    } else if (hash == 4703602955711697207L) {
		opnum = 3;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // Number-based calls are accepted only when they carry exactly this interface hash.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	// Throws ClassCastException here if the exported object is not a HubRemoteEventService.
	HubRemoteEventService server = (HubRemoteEventService) objspace;
	switch (opnum) {
	case 0: {
		int $param_int_1;
		int $param_int_2;
		int $param_int_3;
		int $param_int_4;
		HashMap $param_HashMap_5;
		try {
		    // Reads must follow the exact order and types the stub writes: four ints, then the
		    // map.
		    ObjectInput in = call.getInputStream();
		    $param_int_1 = in.readInt();
		    $param_int_2 = in.readInt();
		    $param_int_3 = in.readInt();
		    $param_int_4 = in.readInt();
		    $param_HashMap_5
			= (HashMap) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException
			("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException
			("error unmarshalling arguments", e);
		} finally {
		    // Releasing the input stream in finally frees it even when unmarshalling fails, and
		    // always before the service method runs.
		    call.releaseInputStream();
		}
		// Exceptions thrown by the service method leave dispatch uncaught, so the RMI runtime
		// reports them back to the caller.
		server.sendObjectEvent($param_int_1, $param_int_2,
				       $param_int_3, $param_int_4,
				       $param_HashMap_5);
	    }
	    try {
		// The argument true marks a normal return; nothing is written after it because every
		// method here is void.
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	case 1: {
		int $param_int_1;
		int $param_int_2;
		int[] $param_arrayOf_int_3;
		int[] $param_arrayOf_int_4;
		HashMap $param_HashMap_5;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_int_1 = in.readInt();
		    $param_int_2 = in.readInt();
		    // Arrays arrive as objects, so data of the wrong type fails this cast with
		    // ClassCastException, which the catch blocks do not turn into UnmarshalException.
		    $param_arrayOf_int_3 = (int[]) in.readObject();
		    $param_arrayOf_int_4 = (int[]) in.readObject();
		    $param_HashMap_5
			= (HashMap) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException
			("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException
			("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.sendObjectEvent($param_int_1, $param_int_2,
				       $param_arrayOf_int_3,
				       $param_arrayOf_int_4,
				       $param_HashMap_5);
	    }
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	case 2: {
		int $param_int_1;
		int $param_int_2;
		int $param_int_3;
		int $param_int_4;
		int $param_int_5;
		int $param_int_6;
		HashMap $param_HashMap_7;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_int_1 = in.readInt();
		    $param_int_2 = in.readInt();
		    $param_int_3 = in.readInt();
		    $param_int_4 = in.readInt();
		    $param_int_5 = in.readInt();
		    $param_int_6 = in.readInt();
		    $param_HashMap_7
			= (HashMap) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException
			("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException
			("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.sendRelationEvent($param_int_1, $param_int_2,
					 $param_int_3, $param_int_4,
					 $param_int_5, $param_int_6,
					 $param_HashMap_7);
	    }
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	case 3: {
		int $param_int_1;
		int $param_int_2;
		int[] $param_arrayOf_int_3;
		int[] $param_arrayOf_int_4;
		int $param_int_5;
		int $param_int_6;
		HashMap $param_HashMap_7;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_int_1 = in.readInt();
		    $param_int_2 = in.readInt();
		    // Ints and arrays are interleaved here as two ints, two arrays, two ints, then the
		    // map, mirroring how the stub writes the array form of sendRelationEvent.
		    $param_arrayOf_int_3 = (int[]) in.readObject();
		    $param_arrayOf_int_4 = (int[]) in.readObject();
		    $param_int_5 = in.readInt();
		    $param_int_6 = in.readInt();
		    $param_HashMap_7
			= (HashMap) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException
			("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException
			("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.sendRelationEvent($param_int_1, $param_int_2,
					 $param_arrayOf_int_3,
					 $param_arrayOf_int_4,
					 $param_int_5, $param_int_6,
					 $param_HashMap_7);
	    }
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	default:
	    // Reached for an opnum above 3 that came with a matching interface hash.
	    throw new UnmarshalException("invalid method number");
	}
    }
}
