/*
 * Server-side dispatcher for the Hub remote interface: it reads the arguments of an incoming RMI
 * call from the call's input stream, invokes deregister or register on the HubImpl target, and
 * writes any return value back to the result stream. Operation numbers follow the order of the
 * operations array, so 0 is deregister and 1 is register.
 */
package neo.xredsys.services.cluster;

public final class HubImpl_Skel
    implements java.rmi.server.Skeleton {
    
    /**
     * Position in this array is the operation number that dispatch switches on, so reordering the
     * entries would route calls to the wrong method.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void deregister(java.lang.String)"),
	new java.rmi.server.Operation("java.util.Properties " +
				      "register(java.lang.String, int, " +
				      "java.lang.String)")
    };
    
    private static final long interfaceHash = 8885984096396838913L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Hands out a clone so callers cannot replace entries in the shared static array.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call,
			 int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller named the method by its per-method hash instead of by
	// number, so that hash is mapped back to 0 or 1 and an unknown hash is rejected; a
	// non-negative opnum is only accepted when the hash equals the whole-interface hash.
	if (opnum < 0) {
	    if (hash == 6584751128323525220L) {
		opnum = 0;
	    } else if (hash == -8131113586577882918L) {
		opnum = 1;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	neo.xredsys.services.cluster.HubImpl server =
	    (neo.xredsys.services.cluster.HubImpl) obj;
	switch (opnum) {
	case 0:
	{
	    java.lang.String $param_String_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// The input stream is released before the server method runs, whether or not reading the
		// arguments succeeded.
		call.releaseInputStream();
	    }
	    server.deregister($param_String_1);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 1:
	{
	    java.lang.String $param_String_1;
	    int $param_int_2;
	    java.lang.String $param_String_3;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// Arguments are read in register's parameter order: hostname, then the port as a primitive
		// int, then the popular name.
		$param_String_1 = (java.lang.String) in.readObject();
		$param_int_2 = in.readInt();
		$param_String_3 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    java.util.Properties $result = server.register($param_String_1, $param_int_2, $param_String_3);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
