package neo.xredsys.rio;

import gnu.trove.TIntObjectHashMap;

import java.util.Collection;
import java.util.HashMap;

/**
 * Stub class for remote objects.  The RMI compiler generates a "stub"
 * for each remote object's class.  An object stub is the client-side
 * proxy for the actual remote object.  An RMI client gets an object
 * stub for the remote object by either calling a method that returns 
 * the remote object or by looking up the remote object by name.
 * This stub is used as a <code>RemoteRef</code> handle for the actual
 * server-side implementation object on the client side.
 */
public final class RIOSessionImpl_Stub
extends java.rmi.server.RemoteStub
implements RIOSession, java.rmi.Remote
{
    
    /**
     * The flag is static, so every instance of this class uses the same protocol. When true, calls
     * go through ref.invoke with a Method and a per-method hash. When false, they go through
     * newCall with an operation number and the interface hash that all methods share. The server
     * side has to accept whichever protocol is chosen.
     */
    private static boolean useNewInvoke;
    /**
     * Each field identifies one remote method for the invoke path. Its suffix is the operation
     * number the same method uses on the newCall path, so the field, the suffix and the number
     * passed to newCall must change together.
     */
    private static java.lang.reflect.Method $method_getArticleXMLContent_21;
    private static java.lang.reflect.Method $method_getCategoryRoots_22;
    private static java.lang.reflect.Method $method_getCategoryTree_23;
    private static java.lang.reflect.Method $method_getCategoryTree_24;
    private static java.lang.reflect.Method $method_getCategoryTree_25;
    private static java.lang.reflect.Method $method_getCategoryTreeBySource_26;
    private static java.lang.reflect.Method $method_getCharacterConversionMap_27;
    private static java.lang.reflect.Method $method_getClient_28;
    private static java.lang.reflect.Method $method_getClientId_29;
    private static java.lang.reflect.Method $method_getConstants_30;
    private static java.lang.reflect.Method $method_getFeature_31;
    private static java.lang.reflect.Method $method_getFriendlyPubIds_32;
    private static java.lang.reflect.Method $method_getFriendlyPubs_33;
    private static java.lang.reflect.Method $method_getGlobalRoles_34;
    private static java.lang.reflect.Method $method_getIP_35;
    private static java.lang.reflect.Method $method_getIPTCProperties_36;
    private static java.lang.reflect.Method $method_getId_37;
    private static java.lang.reflect.Method $method_getImageCatalogTree_38;
    private static java.lang.reflect.Method $method_getImageCatalogTree_39;
    private static java.lang.reflect.Method $method_getImageVersionManager_40;
    private static java.lang.reflect.Method $method_getImageVersionManager_41;
    private static java.lang.reflect.Method $method_getLight_42;
    
    // methods from remote interfaces
    
    // implementation of String getArticleXMLContent(int, int)
    public String getArticleXMLContent(int $param_int_1, int $param_int_2)
    throws java.rmi.RemoteException, neo.xredsys.api.NoSuchObjectException
    {
	try {
	    if (useNewInvoke) {
		// The trailing long is the method hash the server uses to find the method. It has to match
		// the server's value for this exact signature, and each overload carries its own.
		Object $result = ref.invoke(this, $method_getArticleXMLContent_21,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2)},
					    5800403494155365980L);
		return ((String) $result);
	    } else {
		// On this path the remote method is picked by its operation number alone, here 21, which
		// matches the suffix of $method_getArticleXMLContent_21. Renumbering, reordering or
		// inserting a method on one side only makes the server run a different method on the same
		// bytes. Every method in this class passes the same interface hash.
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 21, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Arguments are written in declaration order and read back by the server in that same
		    // order. Swapping the two ints would still deserialize without error but would swap
		    // their meaning.
		    out.writeInt($param_int_1);
		    out.writeInt($param_int_2);
		} catch (java.io.IOException e) {
		    // A failure here happens before ref.invoke(call) is reached, so it is reported as
		    // MarshalException.
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // Reading the result may need its class locally. If that class is absent, the
		    // ClassNotFoundException is reported as UnmarshalException below.
		    java.lang.Object $result = in.readObject();
		    // A result of any other type fails this cast with ClassCastException. That is a
		    // RuntimeException and reaches the caller without wrapping.
		    return ((String) $result);
		} catch (java.io.IOException e) {
		    // Failures at this point come after ref.invoke(call), so the remote method may already
		    // have run. They are reported as UnmarshalException.
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    // This runs whether unmarshalling succeeds or throws, so the call is released on both
		    // outcomes.
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    // Any other checked exception is not in the throws clause. It is therefore wrapped in
	    // UnexpectedException, which is itself a RemoteException.
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of Collection getCategoryRoots(int)
    public Collection getCategoryRoots(int $param_int_1)
    throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException
    {
	try {
	    if (useNewInvoke) {
		// The int is boxed into the array because this invoke path only takes objects.
		Object $result = ref.invoke(this, $method_getCategoryRoots_22,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1)},
					    217068611337981881L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 22, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (neo.xredsys.api.IllegalOperationException e6) {
	    // IllegalOperationException is declared by this method, so it is rethrown as is rather
	    // than wrapped. Methods without this branch wrap every other checked exception instead.
	    throw e6;
	} catch (java.lang.Exception e7) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e7);
	}
    }
    
    // implementation of RIOObjectMap getCategoryTree(int)
    public RIOObjectMap getCategoryTree(int $param_int_1)
    throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getCategoryTree_23,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1)},
					    6272507067270380939L);
		return ((RIOObjectMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 23, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (neo.xredsys.api.IllegalOperationException e6) {
	    throw e6;
	} catch (java.lang.Exception e7) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e7);
	}
    }
    
    // implementation of RIOObjectMap getCategoryTree(int, int)
    public RIOObjectMap getCategoryTree(int $param_int_1, int $param_int_2)
    throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getCategoryTree_24,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2)},
					    5511062871988013798L);
		return ((RIOObjectMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 24, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		    out.writeInt($param_int_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (neo.xredsys.api.IllegalOperationException e6) {
	    throw e6;
	} catch (java.lang.Exception e7) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e7);
	}
    }
    
    // implementation of RIOObjectMap getCategoryTree(String, String, int)
    public RIOObjectMap getCategoryTree(String $param_t_1,
					String $param_t_2,
					int $param_int_3)
    throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException
    {
	try {
	    if (useNewInvoke) {
		// This overload has its own Method field, hash and operation number 25. The name alone
		// does not select the method; these values do.
		Object $result = ref.invoke(this, $method_getCategoryTree_25,
					    new java.lang.Object[] {$param_t_1, $param_t_2,
								    new java.lang.Integer($param_int_3)},
					    3069165848880515941L);
		return ((RIOObjectMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 25, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Strings go through writeObject, so a null String travels as a null reference, while
		    // ints use writeInt and cannot be null. The server must read two strings, then the
		    // int, in this order.
		    out.writeObject($param_t_1);
		    out.writeObject($param_t_2);
		    out.writeInt($param_int_3);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (neo.xredsys.api.IllegalOperationException e6) {
	    throw e6;
	} catch (java.lang.Exception e7) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e7);
	}
    }
    
    // implementation of RIOObjectMap getCategoryTreeBySource(String, String, int)
    public RIOObjectMap getCategoryTreeBySource(String $param_t_1,
						String $param_t_2,
						int $param_int_3)
    throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException
    {
	try {
	    if (useNewInvoke) {
		// This has the same parameter shape as the three-argument getCategoryTree. It is told
		// apart only by its own hash here and by operation 26 on the newCall path.
		Object $result = ref.invoke(this, $method_getCategoryTreeBySource_26,
					    new java.lang.Object[] {$param_t_1, $param_t_2,
								    new java.lang.Integer($param_int_3)},
					    -4166865681067365618L);
		return ((RIOObjectMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 26, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_t_1);
		    out.writeObject($param_t_2);
		    out.writeInt($param_int_3);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (neo.xredsys.api.IllegalOperationException e6) {
	    throw e6;
	} catch (java.lang.Exception e7) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e7);
	}
    }
    
    // implementation of TIntObjectHashMap getCharacterConversionMap()
    public TIntObjectHashMap getCharacterConversionMap()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// A method without parameters passes null here rather than an empty array.
		Object $result = ref.invoke(this, $method_getCharacterConversionMap_27,
					    null,
					    3871593214751516132L);
		return ((TIntObjectHashMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 27, -5111014437955419427L);
		// With no arguments the output stream is never opened, and the call goes straight to the
		// server.
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((TIntObjectHashMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of RIOEventListener getClient()
    public RIOEventListener getClient()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getClient_28,
					    null,
					    -560021009582393110L);
		return ((RIOEventListener) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 28, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOEventListener) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of int getClientId()
    public int getClientId()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getClientId_29,
					    null,
					    -4039637491932189335L);
		// On this path an int result arrives boxed as Integer and is unboxed here. A null result
		// would throw NullPointerException, which passes through as a RuntimeException.
		return (((java.lang.Integer) $result)).intValue();
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 29, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // This path reads a raw int, so no class lookup happens and only IOException needs
		    // catching. That is why this method has no ClassNotFoundException branch.
		    int $result = in.readInt();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e2) {
	    throw e2;
	} catch (java.rmi.RemoteException e3) {
	    throw e3;
	} catch (java.lang.Exception e4) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e4);
	}
    }
    
    // implementation of RIOObjectMap[] getConstants()
    public RIOObjectMap[] getConstants()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getConstants_30,
					    null,
					    -4974949828625416855L);
		// The cast needs the server to send an RIOObjectMap[] exactly. An Object[] holding the
		// same maps would fail it with ClassCastException.
		return ((RIOObjectMap[]) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 30, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap[]) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of String getFeature(String)
    public String getFeature(String $param_t_1)
    throws java.rmi.RemoteException, neo.xredsys.api.NoSuchObjectException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getFeature_31,
					    new java.lang.Object[] {$param_t_1},
					    -1857794914848590269L);
		return ((String) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 31, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // A null name is written as a null reference rather than rejected on this side.
		    out.writeObject($param_t_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((String) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of Collection getFriendlyPubIds()
    public Collection getFriendlyPubIds()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getFriendlyPubIds_32,
					    null,
					    -2976991048151707741L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 32, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of Collection getFriendlyPubs()
    public Collection getFriendlyPubs()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getFriendlyPubs_33,
					    null,
					    5950101729548332666L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 33, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of Collection getGlobalRoles(int, int, int)
    public Collection getGlobalRoles(int $param_int_1,
				     int $param_int_2,
				     int $param_int_3)
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getGlobalRoles_34,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2), new java.lang.Integer($param_int_3)},
					    878160644629476749L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 34, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // The three ints are told apart only by position, so this write order must match the
		    // order the server reads them.
		    out.writeInt($param_int_1);
		    out.writeInt($param_int_2);
		    out.writeInt($param_int_3);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of String getIP()
    public String getIP()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getIP_35,
					    null,
					    6247973973547590815L);
		return ((String) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 35, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((String) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of HashMap getIPTCProperties()
    public HashMap getIPTCProperties()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getIPTCProperties_36,
					    null,
					    1258278018380854779L);
		return ((HashMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 36, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((HashMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of int getId()
    public int getId()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getId_37,
					    null,
					    -5755782352518317201L);
		// Same unboxing as getClientId: the result arrives as Integer, and a null one would throw
		// NullPointerException.
		return (((java.lang.Integer) $result)).intValue();
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 37, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // A raw int read needs no class lookup, so only IOException is caught here.
		    int $result = in.readInt();
		    return $result;
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e2) {
	    throw e2;
	} catch (java.rmi.RemoteException e3) {
	    throw e3;
	} catch (java.lang.Exception e4) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e4);
	}
    }
    
    // implementation of Collection getImageCatalogTree()
    public Collection getImageCatalogTree()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getImageCatalogTree_38,
					    null,
					    5539300351118115410L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 38, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of Collection getImageCatalogTree(int)
    public Collection getImageCatalogTree(int $param_int_1)
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// This is the int overload, using operation 39 and its own hash, distinct from operation
		// 38 of the no-argument form.
		Object $result = ref.invoke(this, $method_getImageCatalogTree_39,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1)},
					    -7337645151126222527L);
		return ((Collection) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 39, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((Collection) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of RIOImageVersionManager getImageVersionManager()
    public RIOImageVersionManager getImageVersionManager()
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getImageVersionManager_40,
					    null,
					    5400702680637250461L);
		return ((RIOImageVersionManager) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 40, -5111014437955419427L);
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOImageVersionManager) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of RIOImageVersionManager getImageVersionManager(int)
    public RIOImageVersionManager getImageVersionManager(int $param_int_1)
    throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// This is the int overload, using operation 41 and its own hash, distinct from operation
		// 40 of the no-argument form.
		Object $result = ref.invoke(this, $method_getImageVersionManager_41,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1)},
					    -2239809117533108831L);
		return ((RIOImageVersionManager) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 41, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOImageVersionManager) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
    // implementation of RIOObjectMap getLight(int, int)
    public RIOObjectMap getLight(int $param_int_1, int $param_int_2)
    throws java.rmi.RemoteException, neo.xredsys.api.NoSuchObjectException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_getLight_42,
					    new java.lang.Object[] {new java.lang.Integer($param_int_1), new java.lang.Integer($param_int_2)},
					    8985391389790140965L);
		return ((RIOObjectMap) $result);
	    } else {
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 42, -5111014437955419427L);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    // Both ints go out in declaration order, matching operation 42 on the server.
		    out.writeInt($param_int_1);
		    out.writeInt($param_int_2);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    java.lang.Object $result = in.readObject();
		    return ((RIOObjectMap) $result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e);
		} catch (java.lang.ClassNotFoundException e2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling return",
							  e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (java.lang.RuntimeException e4) {
	    throw e4;
	} catch (java.rmi.RemoteException e5) {
	    throw e5;
	} catch (java.lang.Exception e6) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception",
						   e6);
	}
    }
    
}
