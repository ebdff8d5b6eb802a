/*
 * Receives remote calls for a DBReplicationEventManager, reads their arguments from the call
 * stream and invokes one of four event-sending methods on it. dispatch first settles which method
 * is meant. A negative operation number means the caller named the method by a per-method hash. A
 * non-negative one is an index into the operations table and is accepted only with a matching
 * interface hash. Each case reads the arguments in signature order, releases the input stream,
 * calls the server, then opens the result stream. Stream failures are wrapped in
 * UnmarshalException or MarshalException.
 */
package neo.xredsys.api;

public final class DBReplicationEventManager_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * The order of this table fixes the operation numbers used by dispatch: indexes 0 and 1 are
     * the two sendObjectEvent forms, 2 and 3 the two sendRelationEvent forms.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void sendObjectEvent(int, int, int, int, java.util.HashMap)"),
	new java.rmi.server.Operation("void sendObjectEvent(int, int, int[], int[], java.util.HashMap)"),
	new java.rmi.server.Operation("void sendRelationEvent(int, int, int, int, int, int, java.util.HashMap)"),
	new java.rmi.server.Operation("void sendRelationEvent(int, int, int[], int[], int, int, java.util.HashMap)")
    };

    private static final long interfaceHash = -3743718918121619678L;

    public java.rmi.server.Operation[] getOperations() {
	// Returns a clone, so callers cannot replace entries in the shared static table.
	return (java.rmi.server.Operation[]) operations.clone();
    }

public void 
    dispatch(java.rmi.Remote remoteAny, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A known method hash is mapped to its index in operations. An unknown hash is rejected before
	// any argument is read.
	if (opnum < 0) {
	    if (hash == 4156072341433039124L) {
		opnum = 2;
	    } else if (hash == 4703602955711697207L) {
		opnum = 3;
	    } else if (hash == -7256384818265803959L) {
		opnum = 0;
	    } else if (hash == 2430461216023603716L) {
		opnum = 1;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // With a numeric index, the caller's interface hash must equal this one. Otherwise the two
	    // sides may disagree on the table order, and the index could select the wrong method.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}

	// Throws ClassCastException if the remote object is not a DBReplicationEventManager.
	DynamoEventManager server =
	    (DBReplicationEventManager) remoteAny;
	switch (opnum) {
	case 0:
	    {
		int $param_int_1;
		int $param_int_2;
		int $param_int_3;
		int $param_int_4;
		java.util.HashMap $param_HashMap_5;

		try {
		    // Reads must follow the signature's types and order exactly: four readInt calls, then
		    // readObject for the map.
		    java.io.ObjectInput in = call.getInputStream();
		    $param_int_1 = in.readInt();
		    $param_int_2 = in.readInt();
		    $param_int_3 = in.readInt();
		    $param_int_4 = in.readInt();
		    $param_HashMap_5 = (java.util.HashMap) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException(
			"error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException(
			"error unmarshalling arguments", e);
		} finally {
		    // Done in finally, so the input stream is released even when unmarshalling fails, and
		    // always before the server method runs.
		    call.releaseInputStream();
		}
		// Exceptions thrown by the server method pass straight out of dispatch, not wrapped like
		// the stream errors.
		server.sendObjectEvent($param_int_1, $param_int_2, $param_int_3, $param_int_4, $param_HashMap_5);
		try {
		    // The argument true marks a normal return. The methods are void, so nothing more is
		    // written.
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException(
			"error marshalling return", e);
		}
		break;
	    }

	case 1:
	    {
		int $param_int_1;
		int $param_int_2;
		int[] $param_arrayOf_int_3;
		int[] $param_arrayOf_int_4;
		java.util.HashMap $param_HashMap_5;

		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_int_1 = in.readInt();
		    $param_int_2 = in.readInt();
		    // The int arrays travel as serialized objects, so they are read with readObject and
		    // cast, unlike the scalar ints.
		    $param_arrayOf_int_3 = (int[]) in.readObject();
		    $param_arrayOf_int_4 = (int[]) in.readObject();
		    $param_HashMap_5 = (java.util.HashMap) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException(
			"error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException(
			"error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.sendObjectEvent($param_int_1, $param_int_2, $param_arrayOf_int_3, $param_arrayOf_int_4, $param_HashMap_5);
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException(
			"error marshalling return", e);
		}
		break;
	    }

	case 2:
	    {
		int $param_int_1;
		int $param_int_2;
		int $param_int_3;
		int $param_int_4;
		int $param_int_5;
		int $param_int_6;
		java.util.HashMap $param_HashMap_7;

		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_int_1 = in.readInt();
		    $param_int_2 = in.readInt();
		    $param_int_3 = in.readInt();
		    $param_int_4 = in.readInt();
		    $param_int_5 = in.readInt();
		    $param_int_6 = in.readInt();
		    $param_HashMap_7 = (java.util.HashMap) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException(
			"error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException(
			"error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.sendRelationEvent($param_int_1, $param_int_2, $param_int_3, $param_int_4, $param_int_5, $param_int_6, $param_HashMap_7);
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException(
			"error marshalling return", e);
		}
		break;
	    }

	case 3:
	    {
		int $param_int_1;
		int $param_int_2;
		int[] $param_arrayOf_int_3;
		int[] $param_arrayOf_int_4;
		int $param_int_5;
		int $param_int_6;
		java.util.HashMap $param_HashMap_7;

		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_int_1 = in.readInt();
		    $param_int_2 = in.readInt();
		    $param_arrayOf_int_3 = (int[]) in.readObject();
		    $param_arrayOf_int_4 = (int[]) in.readObject();
		    // The two trailing ints come after both arrays, matching the signature order.
		    $param_int_5 = in.readInt();
		    $param_int_6 = in.readInt();
		    $param_HashMap_7 = (java.util.HashMap) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException(
			"error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException(
			"error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.sendRelationEvent($param_int_1, $param_int_2, $param_arrayOf_int_3, $param_arrayOf_int_4, $param_int_5, $param_int_6, $param_HashMap_7);
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException(
			"error marshalling return", e);
		}
		break;
	    }

	default:
	    // Reached with a numeric index outside 0 to 3 that passed the interface hash check.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }

}
