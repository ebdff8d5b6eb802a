/*
 * Dispatches remote calls on a DynamoEventManager through java.rmi. dispatch works out which of
 * four operations is requested, reads its arguments from the call's input stream in the order
 * DynamoEventManager_Stub writes them, and calls the matching sendObjectEvent or sendRelationEvent
 * overload on the server object. It then opens an empty result stream, since every operation
 * returns void. Unreadable arguments become UnmarshalException, and a failed result stream becomes
 * MarshalException.
 */
package neo.xredsys.api;

public final class DynamoEventManager_Skel implements java.rmi.server.Skeleton
{
    /**
     * Order matters: an entry's index is the opnum the stub sends in the operation-number call
     * style, and the case number in dispatch.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void sendObjectEvent(int, int, int, int, java.util.HashMap)"),
	new java.rmi.server.Operation("void sendObjectEvent(int, int, int[], int[], java.util.HashMap)"),
	new java.rmi.server.Operation("void sendRelationEvent(int, int, int, int, int, int, java.util.HashMap)"),
	new java.rmi.server.Operation("void sendRelationEvent(int, int, int[], int[], int, int, java.util.HashMap)")
    };
    
    /**
     * Calls identified by operation number must carry this value, or dispatch rejects them as an
     * interface mismatch.
     */
    private static final long interfaceHash = -3743718918121619678L;
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller identified the method by a per-method hash instead. Each
	// constant below equals the one the stub passes for the same overload, and an unknown hash is
	// rejected.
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
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast throws ClassCastException if the exported object is not a DynamoEventManager.
	DynamoEventManager server = (DynamoEventManager) obj;
	switch (opnum) {
	case 0:
	{
	    
	    int _arg1;
	    int _arg2;
	    int _arg3;
	    int _arg4;
	    java.util.HashMap _arg5;
	    
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		_arg1 = in.readInt();
		_arg2 = in.readInt();
		_arg3 = in.readInt();
		_arg4 = in.readInt();
		_arg5 = ((java.util.HashMap) in.readObject());
		
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// The input stream is released whether or not reading succeeded, and before the server
		// method runs.
		theCall.releaseInputStream();
	    }
	    
	    server.sendObjectEvent(_arg1, _arg2, _arg3, _arg4, _arg5);
	    
	    
	    try {
		// Passing true marks a normal return; no value follows because the method is void. An
		// exception from the server method skips this step and propagates out of dispatch.
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    
	    break;
	}
	    
	case 1:
	{
	    
	    int _arg1;
	    int _arg2;
	    int[] _arg3;
	    int[] _arg4;
	    java.util.HashMap _arg5;
	    
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		_arg1 = in.readInt();
		_arg2 = in.readInt();
		// Array arguments arrive as serialized objects, unlike the int arguments, which are read
		// with readInt.
		_arg3 = ((int[]) in.readObject());
		_arg4 = ((int[]) in.readObject());
		_arg5 = ((java.util.HashMap) in.readObject());
		
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    
	    server.sendObjectEvent(_arg1, _arg2, _arg3, _arg4, _arg5);
	    
	    
	    try {
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    
	    break;
	}
	    
	case 2:
	{
	    
	    int _arg1;
	    int _arg2;
	    int _arg3;
	    int _arg4;
	    int _arg5;
	    int _arg6;
	    java.util.HashMap _arg7;
	    
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		_arg1 = in.readInt();
		_arg2 = in.readInt();
		_arg3 = in.readInt();
		_arg4 = in.readInt();
		_arg5 = in.readInt();
		_arg6 = in.readInt();
		_arg7 = ((java.util.HashMap) in.readObject());
		
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    
	    server.sendRelationEvent(_arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
	    
	    
	    try {
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    
	    break;
	}
	    
	case 3:
	{
	    
	    int _arg1;
	    int _arg2;
	    int[] _arg3;
	    int[] _arg4;
	    int _arg5;
	    int _arg6;
	    java.util.HashMap _arg7;
	    
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		_arg1 = in.readInt();
		_arg2 = in.readInt();
		_arg3 = ((int[]) in.readObject());
		_arg4 = ((int[]) in.readObject());
		_arg5 = in.readInt();
		_arg6 = in.readInt();
		_arg7 = ((java.util.HashMap) in.readObject());
		
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    
	    server.sendRelationEvent(_arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
	    
	    
	    try {
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    
	    break;
	}
	    
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
	
    }
    
    /**
     * Returns a copy of the array, so callers cannot reorder or replace entries of the shared
     * static table.
     */
    public java.rmi.server.Operation[] getOperations()
    {
	return (java.rmi.server.Operation[]) operations.clone();
    }
}
