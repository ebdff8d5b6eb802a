/*
 * Client side of ObjectOpener: each method sends its int arguments to the remote object through
 * the RemoteRef held in ref and waits for the call to finish. A static check picks once, at class
 * load, between a reflective invoke that names the method by its hash and an older path that opens
 * a call by operation index and writes the ints itself. The hashes, the operation order and the
 * argument order must match ObjectOpenerImpl_Skel.
 */
package neo.client.rmi;

import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

// Stub class for remote object interface neo.client.rmi.ObjectOpener

public final class ObjectOpenerImpl_Stub
    extends RemoteStub
    implements neo.client.rmi.ObjectOpener, Remote
{    
    public ObjectOpenerImpl_Stub()
    {
    }
    
    public ObjectOpenerImpl_Stub(RemoteRef ref)
    {
	super(ref);
    }
    
    /**
     * Turns a missing class into NoClassDefFoundError, so the failure surfaces as an error while
     * the class is initialised.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    // Method Array
    private static final Operation[] operations = {
	new Operation("void openArticle(int, int)"),
	new Operation("void openObject(int, int, int)")
    };
    
    // Skeleton Interface Hash
    private static final long interfaceHash = 3015777361297546302L;
    private static final long serialVersionUID = 2L;
    private static boolean useNewInvoke;
    private static Method openArticleMethod;
    private static Method openObjectMethod;
    
    static {
	// useNewInvoke becomes true only when RemoteRef offers invoke(Remote, Method, Object[], long)
	// and both interface methods are found; a NoSuchMethodException sends the stub to the newCall
	// path instead.
	try {
	    Class remoteRefClass = classForName("java.rmi.server.RemoteRef");
	    Class remoteClass = classForName("java.rmi.Remote");
	    Class methodClass = classForName("java.lang.reflect.Method");
	    Class objectArrayClass = classForName("[Ljava.lang.Object;");
	    remoteRefClass.getMethod("invoke",
		new Class[] {
		    remoteClass, methodClass, objectArrayClass, long.class
		});
	    useNewInvoke = true;
	    Class objectOpenerClass = classForName("neo.client.rmi.ObjectOpener");
	    openArticleMethod = objectOpenerClass.getMethod("openArticle",
		new Class[] {
		    int.class, int.class
		});
	    openObjectMethod = objectOpenerClass.getMethod("openObject",
		new Class[] {
		    int.class, int.class, int.class
		});
	} catch (java.lang.NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }
    
    // Methods from neo.client.rmi.ObjectOpener
    public void openArticle(int $param_int_1, int $param_int_2)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, openArticleMethod,
		    new Object[] {
			new Integer($param_int_1),
			new Integer($param_int_2)
		    },
		    -647930168313932502L);
	    } else {
		// Operation index 0 with the interface hash identifies openArticle to the skeleton, which
		// reads the two ints back in the same order.
		RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    DataOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		    out.writeInt($param_int_2);
		} catch (IOException e) {
		    throw new MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		// done releases the call once invoke has returned without an exception.
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    // Runtime and remote exceptions pass through unchanged; any other checked exception is
	    // wrapped because the interface declares only RemoteException.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void openObject(int $param_int_1, int $param_int_2, int $param_int_3)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, openObjectMethod,
		    new Object[] {
			new Integer($param_int_1),
			new Integer($param_int_2),
			new Integer($param_int_3)
		    },
		    -1537560856451319136L);
	    } else {
		// Index 1 selects openObject, and its three ints are written in parameter order.
		RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    DataOutput out = call.getOutputStream();
		    out.writeInt($param_int_1);
		    out.writeInt($param_int_2);
		    out.writeInt($param_int_3);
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
