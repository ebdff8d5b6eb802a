/*
 * Client-side proxy for the remote event service: each of its four methods forwards a
 * sendObjectEvent or sendRelationEvent call to the remote object behind the inherited ref. The
 * static initializer chooses, once when the class is initialized, between two call styles. One
 * passes reflected Method objects and per-method hashes to RemoteRef.invoke; the other opens a
 * RemoteCall by operation number and interface hash and writes the arguments by hand. In both
 * styles the arguments must match what DynamoEventManager_Skel reads in count, type and order.
 */
package neo.xredsys.api;

public final class DynamoEventManager_Stub extends java.rmi.server.RemoteStub implements neo.xredsys.api.RemoteEventService, java.rmi.Remote {
    /**
     * Must list the same signatures in the same order as the skeleton's table, since the
     * operation-number style sends only the index.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void sendObjectEvent(int, int, int, int, java.util.HashMap)"),
	new java.rmi.server.Operation("void sendObjectEvent(int, int, int[], int[], java.util.HashMap)"),
	new java.rmi.server.Operation("void sendRelationEvent(int, int, int, int, int, int, java.util.HashMap)"),
	new java.rmi.server.Operation("void sendRelationEvent(int, int, int[], int[], int, int, java.util.HashMap)")
    };
    
    /**
     * Sent with every operation-number call; the skeleton compares it against its own copy.
     */
    private static final long interfaceHash = -3743718918121619678L;
    
    private static final long serialVersionUID = 2;
    
    /**
     * True when RemoteRef offers the four-argument invoke and all four Method lookups succeed;
     * false if any of these lookups throws NoSuchMethodException.
     */
    private static boolean useNewInvoke;
    private static java.lang.reflect.Method $method_sendObjectEvent_0;
    private static java.lang.reflect.Method $method_sendObjectEvent_1;
    private static java.lang.reflect.Method $method_sendRelationEvent_2;
    private static java.lang.reflect.Method $method_sendRelationEvent_3;
    
    /**
     * Class objects are filled in on first use by the ternary lookups below, so repeated parameter
     * types reuse one load.
     */
    static java.lang.Class remoteRefClass;
    static java.lang.Class remoteClass;
    static java.lang.Class methodClass;
    static java.lang.Class objectArrayClass;
    static java.lang.Class remoteEventServiceClass;
    static java.lang.Class hashMapClass;
    static java.lang.Class intArrayClass;
    
    static {
	try {
	    java.lang.Class c = (remoteRefClass == null) ?
		(remoteRefClass = loadClass("java.rmi.server.RemoteRef")) : remoteRefClass;
	    java.lang.Class[] params = new java.lang.Class[4];
	    params[0] = (remoteClass == null) ?
		(remoteClass = loadClass("java.rmi.Remote")) : remoteClass;
	    params[1] = (methodClass == null) ?
		(methodClass = loadClass("java.lang.reflect.Method")) : methodClass;
	    params[2] = (objectArrayClass == null) ?
		(objectArrayClass = loadClass("[Ljava.lang.Object;")) : objectArrayClass;
	    params[3] = Long.TYPE;
	    // The result is discarded: getMethod throws NoSuchMethodException when RemoteRef lacks
	    // invoke(Remote, Method, Object[], long). That jumps to the catch and selects the
	    // operation-number style before any Method below is looked up.
	    c.getMethod("invoke", params);
	    useNewInvoke = true;
	    java.lang.Class[] params_0 = new java.lang.Class[5];
	    params_0[0] = Integer.TYPE;
	    params_0[1] = Integer.TYPE;
	    params_0[2] = Integer.TYPE;
	    params_0[3] = Integer.TYPE;
	    params_0[4] = (hashMapClass == null) ?
			(hashMapClass = loadClass("java.util.HashMap")) : hashMapClass;
	    // Looked up on RemoteEventService with exact parameter types, because the overloads differ
	    // only in int versus int[] arguments.
	    $method_sendObjectEvent_0 = ((remoteEventServiceClass == null) ?
			    (remoteEventServiceClass = loadClass("neo.xredsys.api.RemoteEventService")) : remoteEventServiceClass).getMethod("sendObjectEvent", params_0);
	    java.lang.Class[] params_1 = new java.lang.Class[5];
	    params_1[0] = Integer.TYPE;
	    params_1[1] = Integer.TYPE;
	    params_1[2] = (intArrayClass == null) ?
			(intArrayClass = loadClass("[I")) : intArrayClass;
	    params_1[3] = (intArrayClass == null) ?
			(intArrayClass = loadClass("[I")) : intArrayClass;
	    params_1[4] = (hashMapClass == null) ?
			(hashMapClass = loadClass("java.util.HashMap")) : hashMapClass;
	    $method_sendObjectEvent_1 = ((remoteEventServiceClass == null) ?
			    (remoteEventServiceClass = loadClass("neo.xredsys.api.RemoteEventService")) : remoteEventServiceClass).getMethod("sendObjectEvent", params_1);
	    java.lang.Class[] params_2 = new java.lang.Class[7];
	    params_2[0] = Integer.TYPE;
	    params_2[1] = Integer.TYPE;
	    params_2[2] = Integer.TYPE;
	    params_2[3] = Integer.TYPE;
	    params_2[4] = Integer.TYPE;
	    params_2[5] = Integer.TYPE;
	    params_2[6] = (hashMapClass == null) ?
			(hashMapClass = loadClass("java.util.HashMap")) : hashMapClass;
	    $method_sendRelationEvent_2 = ((remoteEventServiceClass == null) ?
			    (remoteEventServiceClass = loadClass("neo.xredsys.api.RemoteEventService")) : remoteEventServiceClass).getMethod("sendRelationEvent", params_2);
	    java.lang.Class[] params_3 = new java.lang.Class[7];
	    params_3[0] = Integer.TYPE;
	    params_3[1] = Integer.TYPE;
	    params_3[2] = (intArrayClass == null) ?
			(intArrayClass = loadClass("[I")) : intArrayClass;
	    params_3[3] = (intArrayClass == null) ?
			(intArrayClass = loadClass("[I")) : intArrayClass;
	    params_3[4] = Integer.TYPE;
	    params_3[5] = Integer.TYPE;
	    params_3[6] = (hashMapClass == null) ?
			(hashMapClass = loadClass("java.util.HashMap")) : hashMapClass;
	    $method_sendRelationEvent_3 = ((remoteEventServiceClass == null) ?
			    (remoteEventServiceClass = loadClass("neo.xredsys.api.RemoteEventService")) : remoteEventServiceClass).getMethod("sendRelationEvent", params_3);
	} catch (java.lang.NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }
    
    public DynamoEventManager_Stub()
    {
	super();
    }
    
    public DynamoEventManager_Stub(java.rmi.server.RemoteRef ref)
    {
	super(ref);
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the same message, so a missing
     * class aborts class initialization instead of selecting a call style.
     */
    static java.lang.Class loadClass(java.lang.String name) {
        try {
    	return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
    	throw new java.lang.NoClassDefFoundError(e.getMessage());
        } 
    }
    
    public void sendObjectEvent(int arg1, int arg2, int arg3, int arg4, java.util.HashMap arg5) throws java.rmi.RemoteException
    {
	// Runtime and remote exceptions pass through unchanged. Any other exception, such as one from
	// the reflective invoke, is wrapped in UnexpectedException because the method declares only
	// RemoteException.
	try {
	    if (useNewInvoke) {
		// The ints are boxed into an Object array in parameter order, and the final constant is
		// the hash the skeleton matches when opnum is negative.
		ref.invoke(this, $method_sendObjectEvent_0, new java.lang.Object[] {new java.lang.Integer(arg1), new java.lang.Integer(arg2), new java.lang.Integer(arg3), new java.lang.Integer(arg4), arg5}, -7256384818265803959L);
	    } else {
		// Operation 0 is the first entry of operations. The arguments are then written in
		// declaration order, the ints with writeInt and the map as an object.
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    
		    out.writeInt(arg1);
		    out.writeInt(arg2);
		    out.writeInt(arg3);
		    out.writeInt(arg4);
		    out.writeObject(arg5);
		    
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		// invoke sends the call and reads the reply, and done runs only after invoke returns
		// normally.
		ref.invoke(call);
		ref.done(call);
		
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void sendObjectEvent(int arg1, int arg2, int[] arg3, int[] arg4, java.util.HashMap arg5) throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Only the two leading ints are boxed; the arrays and the map are passed as they are.
		ref.invoke(this, $method_sendObjectEvent_1, new java.lang.Object[] {new java.lang.Integer(arg1), new java.lang.Integer(arg2), arg3, arg4, arg5}, 2430461216023603716L);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    
		    out.writeInt(arg1);
		    out.writeInt(arg2);
		    // Arrays are written with writeObject, matching the skeleton's readObject for
		    // operation 1.
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		    out.writeObject(arg5);
		    
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		ref.done(call);
		
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void sendRelationEvent(int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, java.util.HashMap arg7) throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Six boxed ints followed by the map, matching the params_2 types from the static
		// initializer.
		ref.invoke(this, $method_sendRelationEvent_2, new java.lang.Object[] {new java.lang.Integer(arg1), new java.lang.Integer(arg2), new java.lang.Integer(arg3), new java.lang.Integer(arg4), new java.lang.Integer(arg5), new java.lang.Integer(arg6), arg7}, 4156072341433039124L);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
		
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    
		    out.writeInt(arg1);
		    out.writeInt(arg2);
		    out.writeInt(arg3);
		    out.writeInt(arg4);
		    out.writeInt(arg5);
		    out.writeInt(arg6);
		    out.writeObject(arg7);
		    
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		ref.done(call);
		
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void sendRelationEvent(int arg1, int arg2, int[] arg3, int[] arg4, int arg5, int arg6, java.util.HashMap arg7) throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_sendRelationEvent_3, new java.lang.Object[] {new java.lang.Integer(arg1), new java.lang.Integer(arg2), arg3, arg4, new java.lang.Integer(arg5), new java.lang.Integer(arg6), arg7}, 4703602955711697207L);
	    } else {
		// Operation 3 writes the two arrays between the leading and trailing int pairs, and the
		// skeleton reads them back in the same interleaved order.
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    
		    out.writeInt(arg1);
		    out.writeInt(arg2);
		    out.writeObject(arg3);
		    out.writeObject(arg4);
		    out.writeInt(arg5);
		    out.writeInt(arg6);
		    out.writeObject(arg7);
		    
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		ref.invoke(call);
		ref.done(call);
		
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
}
