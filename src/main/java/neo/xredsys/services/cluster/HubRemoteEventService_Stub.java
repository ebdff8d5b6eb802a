/*
 * Client-side proxy for the remote event service: each of the four methods sends its arguments to
 * the exported object through the RemoteRef inherited from RemoteStub. A static initializer checks
 * whether RemoteRef offers the reflective invoke(Remote, Method, Object[], long) form. If it does,
 * each call passes a cached Method and a per-method hash. Otherwise each call opens a RemoteCall
 * by operation number and interface hash and writes the arguments itself. Operation numbers,
 * hashes and write order must match the skeleton's dispatch exactly, and checked exceptions other
 * than RemoteException are wrapped in UnexpectedException.
 */
package neo.xredsys.services.cluster;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.HashMap;

import neo.xredsys.api.RemoteEventService;

public final class HubRemoteEventService_Stub
    extends RemoteStub
    implements RemoteEventService
{
    /**
     * RemoteStub is serializable; this fixed value keeps serialized stubs compatible when this
     * class is rebuilt.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Set once in the static initializer; every method reads it to choose between the two call
     * paths.
     */
    private static boolean useNewInvoke;
    /**
     * These Method fields are assigned only inside the static initializer's try block and are read
     * only when useNewInvoke is true.
     */
    private static Method sendObjectEventMethod;
    private static Method sendObjectEventArrayMethod;
    private static Method sendRelationEventMethod;
    private static Method sendRelationEventArrayMethod;
    /**
     * Used only on the legacy path, where newCall takes an index into this table: 0 to 3, in the
     * order the methods are declared below.
     */
    private static final Operation[] operations = {
	new Operation("void sendObjectEvent(int, int, int, int, java.util.HashMap)"),
	new Operation("void sendObjectEvent(int, int, int[], int[], java.util.HashMap)"),
	new Operation("void sendRelationEvent(int, int, int, int, int, int, java.util.HashMap)"),
	new Operation("void sendRelationEvent(int, int, int[], int[], int, int, java.util.HashMap)")
    };
    
    private static final long interfaceHash = -3743718918121619678L;
    
    /**
     * Class handles shared by the static initializer; each ternary there loads its class on first
     * use and reuses the cached value afterwards.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class remoteEventServiceClass;
    static Class hashMapClass;
    static Class intArrayClass;
    
    public HubRemoteEventService_Stub() {
	super();
    }
    
    public HubRemoteEventService_Stub(RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Turns the checked ClassNotFoundException into an error so the lookup can sit inside
     * initializer expressions; a class that cannot be found makes initialization of this stub
     * fail.
     */
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }
    
    static {
	// If any lookup in this block throws NoSuchMethodException, the catch sets useNewInvoke to
	// false, so partly filled Method fields are never used.
	try {
	    (remoteRefClass != null ? remoteRefClass
	     : (remoteRefClass
		= classForName("java.rmi.server.RemoteRef"))).getMethod
		("invoke",
		 new Class[] {
		     (remoteClass != null ? remoteClass
		      : (remoteClass = classForName("java.rmi.Remote"))),
		     (methodClass != null ? methodClass
		      : (methodClass
			 = classForName("java.lang.reflect.Method"))),
		     (objectArrayClass != null ? objectArrayClass
		      : (objectArrayClass
			 = classForName("[Ljava.lang.Object;"))),
		     long.class
		 });
	    // Set only after the invoke signature has been found; the getMethod calls that follow pick
	    // the RemoteEventService overloads by exact parameter types.
	    useNewInvoke = true;
	    sendObjectEventMethod
		= (remoteEventServiceClass != null ? remoteEventServiceClass
		   : (remoteEventServiceClass
		      = classForName("neo.xredsys.api.RemoteEventService")))
		      .getMethod("sendObjectEvent",
				 new Class[] {
				     Integer.TYPE,
				     Integer.TYPE,
				     Integer.TYPE,
				     Integer.TYPE,
				     (hashMapClass != null ? hashMapClass
				      : (hashMapClass
					 = classForName("java.util.HashMap")))
				 });
	    // The two int[] parameters tell this overload apart from the four-int one; both slots
	    // reuse the same cached int[] class.
	    sendObjectEventArrayMethod
		= (remoteEventServiceClass != null ? remoteEventServiceClass
		   : (remoteEventServiceClass
		      = classForName("neo.xredsys.api.RemoteEventService")))
		      .getMethod("sendObjectEvent",
				 new Class[] {
				     Integer.TYPE,
				     Integer.TYPE,
				     ((intArrayClass != null) ? intArrayClass
				      : (intArrayClass
					 = classForName("[I"))),
				     ((intArrayClass != null) ? intArrayClass
				      : (intArrayClass
					 = classForName("[I"))),
				     (hashMapClass != null ? hashMapClass
				      : (hashMapClass
					 = classForName("java.util.HashMap")))
				 });
	    sendRelationEventMethod
		= (remoteEventServiceClass != null ? remoteEventServiceClass
		   : (remoteEventServiceClass
		      = classForName("neo.xredsys.api.RemoteEventService")))
		      .getMethod("sendRelationEvent",
				 new Class[] {
				     Integer.TYPE,
				     Integer.TYPE,
				     Integer.TYPE,
				     Integer.TYPE,
				     Integer.TYPE,
				     Integer.TYPE,
				     (hashMapClass != null ? hashMapClass
				      : (hashMapClass
					 = classForName("java.util.HashMap")))
				 });
	    sendRelationEventArrayMethod
		= (remoteEventServiceClass != null ? remoteEventServiceClass
		   : (remoteEventServiceClass
		      = classForName("neo.xredsys.api.RemoteEventService")))
		      .getMethod("sendRelationEvent",
				 new Class[] {
				     Integer.TYPE,
				     Integer.TYPE,
				     ((intArrayClass != null) ? intArrayClass
				      : (intArrayClass
					 = classForName("[I"))),
				     ((intArrayClass != null) ? intArrayClass
				      : (intArrayClass
					 = classForName("[I"))),
				     Integer.TYPE,
				     Integer.TYPE,
				     (hashMapClass != null ? hashMapClass
				      : (hashMapClass
					 = classForName("java.util.HashMap")))
				 });
	} catch (NoSuchMethodException ex) {
	    useNewInvoke = false;
	}
    }
    
    
    
    public void sendObjectEvent(int event, int pubId, int targetType,
			 int targetId, HashMap map)
	throws RemoteException
    {
	try {
	    // On the method path the ints are boxed into an Object[] in parameter order, and the long
	    // hash lets the skeleton map the call to operation 0.
	    if (useNewInvoke) {
		ref.invoke
		    (this, sendObjectEventMethod,
		     new Object[] {
			 new Integer(event),
			 new Integer(pubId),
			 new Integer(targetType),
			 new Integer(targetId),
			 map
		     },
		     -7256384818265803959L);
	    } else {
		// Legacy path: operation 0 with interfaceHash; the skeleton checks that hash and reads
		// four ints and then the map, in the same order they are written here.
		RemoteCall call = ref.newCall(this, operations, 0,
					     interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(event);
		    out.writeInt(pubId);
		    out.writeInt(targetType);
		    out.writeInt(targetId);
		    out.writeObject(map);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments",
					       e);
		}
		// invoke sends the call and waits for the result, then done releases the call; if invoke
		// throws, done is skipped.
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    // RuntimeException and RemoteException pass through unchanged because the signature allows
	    // them; any other checked exception thrown by the ref becomes UnexpectedException.
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    
    
    public void sendObjectEvent(int event, int pubId, int[] targetType,
			 int[] targetId, HashMap map)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke
		    (this, sendObjectEventArrayMethod,
		     new Object[] {
			 new Integer(event),
			 new Integer(pubId),
			 targetType,
			 targetId,
			 map
		     },
		     2430461216023603716L);
	    } else {
		// Operation 1: the arrays are written with writeObject, matching the skeleton's readObject
		// calls cast to int[].
		RemoteCall call = ref.newCall(this, operations, 1,
					     interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(event);
		    out.writeInt(pubId);
		    out.writeObject(targetType);
		    out.writeObject(targetId);
		    out.writeObject(map);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments",
					       e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    
    
    public void sendRelationEvent(int event, int pubId, int target1Type,
			   int target1Id, int target2Type, int target2Id,
			   HashMap map)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, sendRelationEventMethod,
			   new Object[] {
			       new Integer(event),
			       new Integer(pubId),
			       new Integer(target1Type),
			       new Integer(target1Id),
			       new Integer(target2Type),
			       new Integer(target2Id),
			       map
			   },
			   4156072341433039124L);
	    } else {
		// Operation 2: six ints, then the map.
		RemoteCall call = ref.newCall(this, operations, 2,
					     interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(event);
		    out.writeInt(pubId);
		    out.writeInt(target1Type);
		    out.writeInt(target1Id);
		    out.writeInt(target2Type);
		    out.writeInt(target2Id);
		    out.writeObject(map);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments",
					       e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
    
    
    
    public void sendRelationEvent(int event, int pubId, int[] target1Type,
			   int[] target1Id, int target2Type, int target2Id,
			   HashMap map)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke
		    (this, sendRelationEventArrayMethod,
		     new Object[] {
			 new Integer(event),
			 new Integer(pubId),
			 target1Type,
			 target1Id,
			 new Integer(target2Type),
			 new Integer(target2Id),
			 map
		     },
		     4703602955711697207L);
	    } else {
		// Operation 3: writes must interleave as int, int, array, array, int, int, map, or the
		// skeleton will read the wrong values.
		RemoteCall call = ref.newCall(this, operations, 3,
					     interfaceHash);
		try {
		    ObjectOutput out = call.getOutputStream();
		    out.writeInt(event);
		    out.writeInt(pubId);
		    out.writeObject(target1Type);
		    out.writeObject(target1Id);
		    out.writeInt(target2Type);
		    out.writeInt(target2Id);
		    out.writeObject(map);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments",
					       e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (RuntimeException ex) {
	    throw ex;
	} catch (RemoteException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new UnexpectedException("undeclared checked exception",
					  ex);
	}
    }
}
