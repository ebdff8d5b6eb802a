/*
 * Server-side RMI skeleton for RIOAccessImpl: dispatch reads the requested operation and its
 * arguments from a RemoteCall, invokes the matching method on the server object and writes the
 * result back. Operations are numbered 0 for getRevision, 1 for login and 2 for logout, in the
 * same order as the operations table.
 */
package neo.xredsys.rio;

public final class RIOAccessImpl_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * The index order here must match the opnum cases in dispatch.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.lang.String getRevision()"),
	new java.rmi.server.Operation("neo.xredsys.rio.RIOSession login(java.lang.String, java.lang.String, neo.xredsys.rio.RIOEventListener)"),
	new java.rmi.server.Operation("void logout(neo.xredsys.rio.RIOSession)")
    };
    
    private static final long interfaceHash = -4803326718225892254L;
    
    public java.rmi.server.Operation[] getOperations()
    {
	// Returns a copy, so callers cannot change the shared static table.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller named the method by its per-method hash instead of an
	// index; an unknown hash is rejected.
	if (opnum < 0) {
	    if (hash == 1685943481660298829L) {
		opnum = 0;
	    } else if (hash == 4119177813995643884L) {
		opnum = 1;
	    } else if (hash == -8577988423966386815L) {
		opnum = 2;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // When an index is given, the caller's interface hash must equal interfaceHash, or a
	    // SkeletonMismatchException is thrown.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}

	RIOAccessImpl server = (RIOAccessImpl) obj;
	switch (opnum) {
	case 0: // getRevision()
	{
	    call.releaseInputStream();
	    java.lang.String $result = server.getRevision();
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 1: // login(java.lang.String, java.lang.String, neo.xredsys.rio.RIOEventListener)
	{
	    java.lang.String $param_String_1;
	    java.lang.String $param_String_2;
	    neo.xredsys.rio.RIOEventListener $param_RIOEventListener_3;
	    // Arguments are read in declared order, and the finally block releases the input stream
	    // whether unmarshalling succeeds or fails, before login runs.
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
		$param_RIOEventListener_3 = (neo.xredsys.rio.RIOEventListener) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    // Exceptions thrown by login propagate out of dispatch unwrapped.
	    neo.xredsys.rio.RIOSession $result = server.login($param_String_1, $param_String_2, $param_RIOEventListener_3);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 2: // logout(neo.xredsys.rio.RIOSession)
	{
	    neo.xredsys.rio.RIOSession $param_RIOSession_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_RIOSession_1 = (neo.xredsys.rio.RIOSession) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.logout($param_RIOSession_1);
	    try {
		// logout returns no value, but the result stream is still opened with true to signal a
		// normal return.
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}

	default:
	    // Reached only for a non-negative index that is not 0, 1 or 2.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }}
