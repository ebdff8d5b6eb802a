package neo.xredsys.rio;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;
import java.util.List;

import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.content.type.ArticleType;

/**
 * Client-side proxy for RIOSession. Each method sends its arguments to the remote object through
 * ref and returns the reply. Two invocation paths are chosen by useNewInvoke, and both must carry
 * the same arguments in the same order.
 */
public final class RIOSessionImpl_Stub
    extends RemoteStub
    implements RIOSession, Remote
{
    // true: invoke through the Method objects below; false: use the operations table
    private static boolean useNewInvoke;
    /**
     * One Method per remote method. The numeric suffix equals the slot passed to newCall on the
     * other path; for example, $method_create_4 pairs with slot 4.
     */
    private static Method $method_addRelation_0;
    private static Method $method_addRelations_1;
    private static Method $method_addRelations_2;
    private static Method $method_autogenerateVersions_3;
    private static Method $method_create_4;
    private static Method $method_delete_5;
    private static Method $method_delete_6;
    private static Method $method_diffSection_7;
    private static Method $method_emptySectionParameterCache_8;
    private static Method $method_exportObject_9;
    private static Method $method_exportObject_10;
    private static Method $method_findRelatedArticles_11;
    private static Method $method_get_12;
    private static Method $method_get_13;
    private static Method $method_get_14;
    private static Method $method_get_15;
    private static Method $method_getArticleLogEntries_16;
    private static Method $method_getArticleStates_17;
    private static Method $method_getArticleTypes_18;
    private static Method $method_getArticleTypes_19;
    private static Method $method_getArticleXMLContent_20;
    
    /**
     * With no RemoteRef, ref stays null until it is set, for example when a serialized stub is
     * read back.
     */
    public RIOSessionImpl_Stub() {}
    
    public RIOSessionImpl_Stub(RemoteRef ref) {
	// Every call in this class goes through this ref.
	super(ref);
    }
    
    public void addRelation(RIOObjectMap map)
	throws RemoteException, IllegalOperationException, DBException,
	       RelationException {
	try {
	    if (useNewInvoke) {
		// On this path the long identifies addRelation to the server. It has to match the server's
		// value for this exact signature.
		ref.invoke(this, $method_addRelation_0, new Object[] { map },
			   7885429246600763521L);
	    } else {
		// The int is this method's slot in the operations table, and the long is one value shared
		// by every call in this class. Both must agree with the server, so reordering or inserting
		// methods shifts every later slot.
		RemoteCall call
		    = ref.newCall(this, operations, 0,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Arguments are written in parameter order and the server reads them back in that
		    // order, so the write sequence is part of the protocol.
		    out.writeObject(map);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		// done follows invoke directly because there is no reply to read.
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (DBException ex) {
	    throw ex;
	} catch (RelationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public void addRelations(RIOObjectMap[] maps)
	throws RemoteException, IllegalOperationException, ConstraintException,
	       DBException {
	try {
	    if (useNewInvoke) {
		// The two addRelations overloads are told apart only by slot (1 here, 2 for the
		// two-argument form) and by method hash, not by name.
		ref.invoke(this, $method_addRelations_1, new Object[] { maps },
			   1332640028141488649L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 1,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(maps);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (ConstraintException ex) {
	    throw ex;
	} catch (DBException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public void addRelations(RIOObjectMap[] maps,
			     int value)
	throws RemoteException, IllegalOperationException, ConstraintException,
	       DBException {
	try {
	    if (useNewInvoke) {
		// The int is boxed because this path takes its arguments as an Object array. The other
		// path writes the raw int with writeInt.
		ref.invoke(this, $method_addRelations_2,
			   new Object[] { maps,
					  new Integer(value) },
			   5336542450937901202L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 2,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(maps);
		    // The array goes first as an object, then the int as a primitive, so the server must
		    // read an object and then an int.
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (ConstraintException ex) {
	    throw ex;
	} catch (DBException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public void autogenerateVersions(int first, int second)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		// Both ints are boxed in parameter order; swapping them would swap their meaning on the
		// server.
		ref.invoke(this, $method_autogenerateVersions_3,
			   new Object[] { new Integer(first),
					  new Integer(second) },
			   5782661137525785055L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 3,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    // Loads a class by name; a missing class becomes a NoClassDefFoundError
    static Class class$(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    // An Error is thrown, so callers of class$ need not declare ClassNotFoundException.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    public int create(RIOObjectMap map, int value)
	throws IOException, RemoteException, IllegalOperationException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_create_4,
				 new Object[] { map, new Integer(value) },
				 -8032001344150825800L);
		// The reply comes back boxed on this path. Unboxing a null reply would throw
		// NullPointerException, which the RuntimeException clause passes on unwrapped.
		return ((Integer) result).intValue();
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 4,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeObject(map);
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		// The read sits in its own try so that done runs in finally and releases the call even
		// when reading the reply fails.
		try {
		    ObjectInput in = call.getInputStream();
		    // The reply is read as a raw int, so the server must have written it with writeInt.
		    return in.readInt();
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (IOException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public void delete(int first, int second)
	throws RemoteException, IllegalOperationException,
	       NoSuchObjectException, DBException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_delete_5,
			   new Object[] { new Integer(first),
					  new Integer(second) },
			   -6507853684565857368L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 5,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (DBException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public void delete(int first, int second, int third)
	throws RemoteException, IllegalOperationException,
	       NoSuchObjectException, DBException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_delete_6,
			   new Object[] { new Integer(first),
					  new Integer(second),
					  new Integer(third) },
			   2918925656937463508L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 6,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		    // Three four-byte ints are written for slot 6, against two for the slot-5 overload.
		    // The server picks the reader by slot, not by how much data arrives.
		    out.writeInt(third);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (DBException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public boolean diffSection(int value, List list)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_diffSection_7,
				 new Object[] { new Integer(value),
						list },
				 4428847030659160401L);
		// The reply arrives as a Boolean on this path and as a raw boolean on the other.
		return ((Boolean) result).booleanValue();
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 7,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(value);
		    out.writeObject(list);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    return in.readBoolean();
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public void emptySectionParameterCache() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// The method takes no parameters, so null is passed instead of an argument array.
		ref.invoke(this, $method_emptySectionParameterCache_8, null,
			   -4428027090596324421L);
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 8,
				  -5111014437955419427L);
		// Nothing is written before invoke because the call has no arguments.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public String exportObject(int first, int second)
	throws RemoteException, NoSuchObjectException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_exportObject_9,
				 new Object[] { new Integer(first),
						new Integer(second) },
				 6177012444661268776L);
		return (String) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 9,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    // readObject can also fail with ClassNotFoundException when the reply's class cannot
		    // be loaded locally. Both failures become UnmarshalException, a RemoteException.
		    Object result = in.readObject();
		    // A reply of another type fails here with ClassCastException, which passes through as
		    // a RuntimeException.
		    return (String) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public String exportObject
	(int first, int second, int third)
	throws RemoteException, NoSuchObjectException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_exportObject_10,
				 new Object[] { new Integer(first),
						new Integer(second),
						new Integer(third) },
				 -6854719382602639193L);
		return (String) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 10,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		    out.writeInt(third);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (String) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public Collection findRelatedArticles(int first, int second)
	throws RemoteException, IllegalOperationException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_findRelatedArticles_11,
				 new Object[] { new Integer(first),
						new Integer(second) },
				 -7901610629566256414L);
		return (Collection) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 11,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (Collection) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (IllegalOperationException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public RIOObjectMap get(int first, int second)
	throws RemoteException, NoSuchObjectException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_get_12,
				 new Object[] { new Integer(first),
						new Integer(second) },
				 -5081031743666567609L);
		return (RIOObjectMap) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 12,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (RIOObjectMap) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public RIOObjectMap get
	(int first, int second, int third)
	throws RemoteException, NoSuchObjectException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_get_13,
				 new Object[] { new Integer(first),
						new Integer(second),
						new Integer(third) },
				 -3161433467158734083L);
		return (RIOObjectMap) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 13,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(first);
		    out.writeInt(second);
		    out.writeInt(third);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (RIOObjectMap) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public RIOObjectMap[] get(int[] values, int value)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_get_14,
				 new Object[]
				     { values,
				       new Integer(value) },
				 4574899166546094307L);
		return (RIOObjectMap[]) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 14,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // The int array travels as a single object, so null or an empty array is sent as it
		    // is, followed by the int.
		    out.writeObject(values);
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (RIOObjectMap[]) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public RIOObjectMap[] get(int[] firstValues,
			      int[] secondValues)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_get_15,
				 new Object[]
				     { firstValues,
				       secondValues },
				 -7552652108709224742L);
		return (RIOObjectMap[]) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 15,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    // Both arrays are written as separate objects in parameter order. The server pairs or
		    // checks their lengths, not this method.
		    out.writeObject(firstValues);
		    out.writeObject(secondValues);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (RIOObjectMap[]) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public Collection getArticleLogEntries(int value)
	throws RemoteException, PersistentStoreException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_getArticleLogEntries_16,
				 new Object[] { new Integer(value) },
				 5688996724532497312L);
		return (Collection) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 16,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (Collection) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public Collection getArticleStates() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_getArticleStates_17, null,
				 44525421370648719L);
		// With no arguments, nothing is written. Only the reply is read, and done runs in finally.
		return (Collection) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 17,
				  -5111014437955419427L);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (Collection) result;
		} catch (IOException e0) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e0);
		} catch (ClassNotFoundException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public ArticleType[] getArticleTypes() throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_getArticleTypes_18, null,
				 -3097009815521953827L);
		// The array is cast as a whole, so every element must be an ArticleType or null.
		return (ArticleType[]) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 18,
				  -5111014437955419427L);
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (ArticleType[]) result;
		} catch (IOException e0) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e0);
		} catch (ClassNotFoundException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public ArticleType[] getArticleTypes(int value)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_getArticleTypes_19,
				 new Object[] { new Integer(value) },
				 4195761239837987589L);
		return (ArticleType[]) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 19,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    return (ArticleType[]) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
    
    public String getArticleXMLContent(int value)
	throws RemoteException, NoSuchObjectException {
	try {
	    if (useNewInvoke) {
		Object result
		    = ref.invoke(this, $method_getArticleXMLContent_20,
				 new Object[] { new Integer(value) },
				 -7385374461681859058L);
		return (String) result;
	    } else {
		RemoteCall call
		    = ref.newCall(this, operations, 20,
				  -5111014437955419427L);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(value);
		} catch (IOException e0) {
		    throw new MarshalException
			      ("error marshalling arguments", e0);
		}
		ref.invoke(call);
		try {
		    ObjectInput in = call.getInputStream();
		    Object result = in.readObject();
		    // A null reply is returned as null; the cast does not reject it.
		    return (String) result;
		} catch (IOException e1) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e1);
		} catch (ClassNotFoundException e2) {
		    throw new UnmarshalException
			      ("error unmarshalling return", e2);
		} finally {
		    ref.done(call);
		}
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception", ex);
	}
    }
}
