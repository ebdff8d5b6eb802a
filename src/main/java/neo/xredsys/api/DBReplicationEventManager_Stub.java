/*
 * Client-side RMI stub that forwards the four RemoteEventService calls (two object-event and two
 * relation-event variants) to a remote server through the inherited RemoteRef. A static
 * initializer checks once whether RemoteRef offers the reflective invoke(Remote, Method, Object[],
 * long) form; if it does, it caches the four interface Method objects and sets useNewInvoke. Each
 * method then branches on that shared flag. Either it hands boxed arguments and a per-method hash
 * to ref.invoke, or it opens a RemoteCall by operation index and interface hash, writes the
 * arguments in parameter order, invokes and calls done. Exceptions are narrowed so callers only
 * see RuntimeException or RemoteException.
 */
package neo.xredsys.api;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.HashMap;

/**
 * Stub class for server RMI remote event service
 *
 *
 */
public final class DBReplicationEventManager_Stub extends RemoteStub
        implements RemoteEventService, Remote {

    /**
     * Fixed serialization version for the stub, which travels as a serialized object to clients.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Set once by the static initializer and read by every call; false selects the Operation-array
     * path instead of the reflective invoke.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the four remote methods, used only when useNewInvoke is true; each is
     * passed to ref.invoke so the runtime knows which method is called.
     */
    private static Method sendObjectEventMethod0;
    /**
     * Class objects are cached lazily by the ternaries in the static initializer, so each name is
     * resolved through classForName at most once.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class remoteEventServiceClass;
    static Class hashMapClass;
    
    /**
     * Interface hash sent with every newCall on the fallback path; the server side must agree on
     * it, so it must not change while the interface stays the same.
     */
    private static final long interfaceHash = -3743718918121619678L;
    
    /**
     * Index into this array is the operation number used by newCall, so the order here must match
     * the indexes 0 to 3 used in the four methods below.
     */
    private static final Operation[] operations = new Operation[] {
        new Operation("void sendObjectEvent(int, int, int, int, java.util.HashMap)"),
        new Operation("void sendObjectEvent(int, int, int[], int[], java.util.HashMap)"),
        new Operation("void sendRelationEvent(int, int, int, int, int, int, java.util.HashMap)"),
        new Operation("void sendRelationEvent(int, int, int[], int[], int, int, java.util.HashMap)")
    };
    private static Method sendObjectEventMethod1;
    private static Method sendRelationEventMethod2;
    private static Method sendRelationEventMethod3;
    /**
     * Shared Class for int[], resolved from the JVM array descriptor "[I" and reused for both
     * array parameters.
     */
    static Class intArrayClass;

    /* looks up the methods for reflective invoke; falls back to operation calls if unavailable */
    static {
	// If getMethod throws NoSuchMethodException for any lookup, control jumps to the catch and the
	// fallback path is used for every call.
	try {
            (remoteRefClass != null ? remoteRefClass :
                (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).
                getMethod("invoke",
                    new Class[] {
                        (remoteClass != null ? remoteClass :
                            (remoteClass = classForName("java.rmi.Remote"))),
                        (methodClass != null ? methodClass :
                            (methodClass =
                                classForName("java.lang.reflect.Method"))),
                        (objectArrayClass != null ? objectArrayClass :
                            (objectArrayClass =
                                classForName("[Ljava.lang.Object;"))),
                        long.class
                    });
                // Set before the interface lookups, so a missing interface method still clears it
                // in the catch below.
                useNewInvoke = true;
                // Parameter lists must match RemoteEventService exactly, or getMethod fails; here
                // four ints and a HashMap.
                sendObjectEventMethod0 =
                    (remoteEventServiceClass != null ? remoteEventServiceClass :
                        (remoteEventServiceClass = classForName
                            ("neo.xredsys.api.RemoteEventService"))).
                                getMethod("sendObjectEvent", new Class[] {
                                            int.class,
                                            int.class,
                                            int.class,
                                            int.class,
                                            (hashMapClass != null ? hashMapClass :
                            (hashMapClass = classForName
                                ("java.util.HashMap")))
                });
                // Array variant of sendObjectEvent: two ints, two int[] and a HashMap.
                sendObjectEventMethod1 =
                    (remoteEventServiceClass != null ? remoteEventServiceClass :
                        (remoteEventServiceClass = classForName
                            ("neo.xredsys.api.RemoteEventService"))).
                                getMethod("sendObjectEvent", new Class[] {
                                            int.class,
                                            int.class,
                                            (intArrayClass != null ? intArrayClass :
                            (intArrayClass = classForName
                                ("[I"))),
                                            (intArrayClass != null ? intArrayClass :
                            (intArrayClass = classForName
                                ("[I"))),
                                            (hashMapClass != null ? hashMapClass :
                            (hashMapClass = classForName
                                ("java.util.HashMap")))
                });
                // Relation variant with six ints and a HashMap.
                sendRelationEventMethod2 =
                    (remoteEventServiceClass != null ? remoteEventServiceClass :
                        (remoteEventServiceClass = classForName
                            ("neo.xredsys.api.RemoteEventService"))).
                                getMethod("sendRelationEvent", new Class[] {
                                            int.class,
                                            int.class,
                                            int.class,
                                            int.class,
                                            int.class,
                                            int.class,
                                            (hashMapClass != null ? hashMapClass :
                            (hashMapClass = classForName
                                ("java.util.HashMap")))
                });
                // Relation variant with two int[] between the leading and trailing int pairs.
                sendRelationEventMethod3 =
                    (remoteEventServiceClass != null ? remoteEventServiceClass :
                        (remoteEventServiceClass = classForName
                            ("neo.xredsys.api.RemoteEventService"))).
                                getMethod("sendRelationEvent", new Class[] {
                                            int.class,
                                            int.class,
                                            (intArrayClass != null ? intArrayClass :
                            (intArrayClass = classForName
                                ("[I"))),
                                            (intArrayClass != null ? intArrayClass :
                            (intArrayClass = classForName
                                ("[I"))),
                                            int.class,
                                            int.class,
                                            (hashMapClass != null ? hashMapClass :
                            (hashMapClass = classForName
                                ("java.util.HashMap")))
                });
        } catch (NoSuchMethodException e) {
            // The Method fields may stay null here, which is harmless because they are only read
            // when useNewInvoke is true.
            useNewInvoke = false;
	}
    }

    /**
     * Default constructor
     */
    public DBReplicationEventManager_Stub() {
	super();
    }

    /**
     * Constructor with reference
     * 
     * @param ref reference to server class
     */
    public DBReplicationEventManager_Stub(RemoteRef ref) {
	// The given reference is stored as ref, which every remote method below uses for the actual
	// call.
	super(ref);
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, an Error, so the static
     * initializer needs no checked-exception handling for it.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Sends a single-object event; on the reflective path the ints are boxed into Integer because
     * invoke takes an Object array.
     */
    public void sendObjectEvent(int userId, int eventCode,
            int serviceTypeCode, int uniqueId, HashMap primaryIdMap) throws RemoteException {
        try {
            if (useNewInvoke) {
                    // The long passed last is the method hash that names this method to the server
                    // on the reflective protocol.
                    ref.invoke(this, sendObjectEventMethod0,
                            new Object[]{new Integer(userId),
                                    new Integer(eventCode),
                                    new Integer(serviceTypeCode),
                                    new Integer(uniqueId),
                                    primaryIdMap},
                    -7256384818265803959L);
            } else {
                // Operation 0 matches "void sendObjectEvent(int, int, int, int,
                // java.util.HashMap)" in the operations array.
                RemoteCall call =
                        ref.newCall(this, this.operations, 0,
                        interfaceHash);
                try {
                    // Arguments are written in parameter order, four ints then the map, because
                    // the receiving side reads them back in that same order; for example (5, 7, 3,
                    // 9, map) is written as 5, 7, 3, 9 and then map.
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(userId);
                    out.writeInt(eventCode);
                    out.writeInt(serviceTypeCode);
                    out.writeInt(uniqueId);
                    out.writeObject(primaryIdMap);
                } catch (IOException e) {
                    // Any write failure becomes a MarshalException, a RemoteException, so it
                    // passes through the catch below unchanged.
                    throw new MarshalException("error marshalling arguments", e);
                }
                // done is called only after invoke returns normally, and it releases the call.
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            // RuntimeException is caught first because it is also an Exception, which keeps
            // unchecked failures from being wrapped.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception, such as one thrown by the reflective invoke, is wrapped
            // because the interface declares only RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends an object event for many users and ids; the arrays go as objects, unlike the scalar
     * ints.
     */
    public void sendObjectEvent(int serviceTypeCode,
            int eventCode, int[] userIdsArray, int[] primaryIdArray,
            HashMap objectMap) throws RemoteException {
        try {
            if (useNewInvoke) {
                    // The arrays are placed in the Object array as they are, without boxing.
                    ref.invoke(this, sendObjectEventMethod1,
                            new Object[]{new Integer(serviceTypeCode),
                                    new Integer(eventCode),
                                    userIdsArray,
                                    primaryIdArray,
                                    objectMap},
                    2430461216023603716L);
            } else {
                // Operation 1 is the int[]/int[] overload; the index must match its position in
                // the operations array.
                RemoteCall call =
                        ref.newCall(this, this.operations, 1,
                        interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(serviceTypeCode);
                    out.writeInt(eventCode);
                    // int[] values are written with writeObject, so they are serialized whole,
                    // length included.
                    out.writeObject(userIdsArray);
                    out.writeObject(primaryIdArray);
                    out.writeObject(objectMap);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a relation event between two ids; six ints precede the map.
     */
    public void sendRelationEvent(int userId, int eventCode,
            int serviceTypeCode, int primaryId0, int primaryId1, int uniqueId, HashMap activityMap) throws RemoteException {
        try {
            if (useNewInvoke) {
                    // Argument order must follow the parameter list of the Method cached in
                    // sendRelationEventMethod2.
                    ref.invoke(this, sendRelationEventMethod2,
                            new Object[]{new Integer(userId),
                                    new Integer(eventCode),
                                    new Integer(serviceTypeCode),
                                    new Integer(primaryId0),
                                    new Integer(primaryId1),
                                    new Integer(uniqueId),
                                    activityMap},
                    4156072341433039124L);
            } else {
                // Operation 2 is the scalar sendRelationEvent signature.
                RemoteCall call =
                        ref.newCall(this, this.operations, 2,
                        interfaceHash);
                try {
                    // The order of writes is userId, eventCode, serviceTypeCode, primaryId0,
                    // primaryId1, uniqueId and then activityMap, mirroring the parameters.
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(userId);
                    out.writeInt(eventCode);
                    out.writeInt(serviceTypeCode);
                    out.writeInt(primaryId0);
                    out.writeInt(primaryId1);
                    out.writeInt(uniqueId);
                    out.writeObject(activityMap);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Relation event with arrays for users and first ids, and single ints for the second id and
     * uniqueId.
     */
    public void sendRelationEvent(int serviceTypeCode,
            int eventCode, int[] userIdsArray, int[] primaryId0Array,
            int primaryId1, int uniqueId, HashMap relationMap) throws RemoteException {
        try {
            if (useNewInvoke) {
                    // The mixed argument list holds arrays as they are and boxes the scalar ints.
                    ref.invoke(this, sendRelationEventMethod3,
                            new Object[]{new Integer(serviceTypeCode),
                                    new Integer(eventCode),
                                    userIdsArray,
                                    primaryId0Array,
                                    new Integer(primaryId1),
                                    new Integer(uniqueId),
                                    relationMap},
                    4703602955711697207L);
            } else {
                // Operation 3 is the last entry in the operations array, the array form of
                // sendRelationEvent.
                RemoteCall call =
                        ref.newCall(this, this.operations, 3,
                        interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(serviceTypeCode);
                    out.writeInt(eventCode);
                    // Both arrays are written before the two trailing ints, matching the parameter
                    // order the receiver expects.
                    out.writeObject(userIdsArray);
                    out.writeObject(primaryId0Array);
                    out.writeInt(primaryId1);
                    out.writeInt(uniqueId);
                    out.writeObject(relationMap);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
}
