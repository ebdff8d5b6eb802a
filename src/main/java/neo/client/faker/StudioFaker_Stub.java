/*
 * Client-side RMI proxy implementing RIOEventListener: each of its five methods forwards a call to
 * the remote object through the inherited RemoteRef and returns its result. A static initializer
 * decides once for all instances which calling style to use. One is the reflective
 * RemoteRef.invoke, addressed by Method object and per-method hash. The other is the RemoteCall
 * path, addressed by operations index and interface hash, with hand-written marshalling. Every
 * method rethrows runtime and remote exceptions unchanged and wraps other checked exceptions in
 * UnexpectedException.
 */
package neo.client.faker;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import neo.xredsys.rio.RIOEventListener;

public final class StudioFaker_Stub extends RemoteStub implements RIOEventListener {

	/**
	 * Fixed so the serialized form of the stub stays compatible between sender and receiver.
	 */
	private static final long serialVersionUID = 2;

	private static final long interfaceHash = -2638942127127796234L;

	/**
	 * Written only by the static block and shared by every stub instance.
	 */
	private static boolean useNewInvoke;
	private static Method $method_getClientId_0;
	private static Method $method_getComponentVersions_1;
	private static Method $method_getRevision_2;
	private static Method $method_handleEvent_3;
	private static Method $method_setClientId_4;
	
	// Use the reflective RemoteRef.invoke when the runtime provides it, else fall back to RemoteCall
	static {
		// Probes RemoteRef for invoke(Remote, Method, Object[], long); if it exists, the Method
		// objects for all five operations are looked up on RIOEventListener.
		try {
			Class<?> c = Class.forName("java.rmi.server.RemoteRef");
			Class<?> rf = Class.forName("java.rmi.Remote");
			Class<?> m = Class.forName("java.lang.reflect.Method");
			Class<?> o = Class.forName("[Ljava.lang.Object;");
			c.getMethod("invoke", new Class<?>[] { rf, m, o, long.class });
			useNewInvoke = true;
			Class<?> i = Class.forName("neo.xredsys.rio.RIOEventListener");
			$method_getClientId_0 = i.getMethod("getClientId", new Class<?>[] { });
			$method_getComponentVersions_1 = i.getMethod("getComponentVersions", new Class<?>[] { });
			$method_getRevision_2 = i.getMethod("getRevision", new Class<?>[] { });
			$method_handleEvent_3 = i.getMethod("handleEvent", new Class<?>[] { neo.xredsys.rio.RIOEvent.class });
			$method_setClientId_4 = i.getMethod("setClientId", new Class<?>[] { int.class });
		} catch (NoSuchMethodException e) {
			useNewInvoke = false;
		} catch (ClassNotFoundException e) {
			// A missing class is turned into a linkage error, so the stub class fails to
			// initialize.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Same table and order as the skeleton, because the index passed to newCall is the opnum the
	 * skeleton switches on.
	 */
	private static final Operation[] operations = {
		new Operation("int getClientId()"),
		new Operation("java.util.Map getComponentVersions()"),
		new Operation("java.lang.String getRevision()"),
		new Operation("void handleEvent(neo.xredsys.rio.RIOEvent)"),
		new Operation("void setClientId(int)")
	};
	
	public StudioFaker_Stub() {
		super();
	}

	/**
	 * Every remote method calls through this reference.
	 */
	public StudioFaker_Stub(RemoteRef ref) {
		super(ref);
	}

	public int getClientId() throws RemoteException {
		try {
			if (useNewInvoke) {
				// No parameters, so the argument array is null; the int result comes back boxed as
				// an Integer and is unboxed here.
				Object $result = ref.invoke(this, $method_getClientId_0, null, -4039637491932189335L);
				return ((Integer) $result).intValue();
			} else {
				// Opnum 0 selects getClientId, and interfaceHash lets the skeleton verify the
				// interface.
				RemoteCall theCall = ref.newCall(this, operations, 0, interfaceHash);
				ref.invoke(theCall);
				try {
					ObjectInput in = theCall.getInputStream();
					int $result = in.readInt();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					// Calling done in finally releases the call even when reading the result
					// fails.
					ref.done(theCall);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			// Other checked exceptions are wrapped, because the method declares only
			// RemoteException.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public java.util.Map getComponentVersions() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getComponentVersions_1, null, -6318760987406938737L);
				return ((java.util.Map) $result);
			} else {
				RemoteCall theCall = ref.newCall(this, operations, 1, interfaceHash);
				ref.invoke(theCall);
				try {
					ObjectInput in = theCall.getInputStream();
					// readObject fails with ClassNotFoundException if the returned map's classes
					// cannot be loaded here; it and IOException both become UnmarshalException.
					java.util.Map $result = (java.util.Map) in.readObject();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(theCall);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public java.lang.String getRevision() throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $result = ref.invoke(this, $method_getRevision_2, null, 1685943481660298829L);
				return ((java.lang.String) $result);
			} else {
				RemoteCall theCall = ref.newCall(this, operations, 2, interfaceHash);
				ref.invoke(theCall);
				try {
					ObjectInput in = theCall.getInputStream();
					java.lang.String $result = (java.lang.String) in.readObject();
					return $result;
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling return", e);
				} finally {
					ref.done(theCall);
				}
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public void handleEvent(neo.xredsys.rio.RIOEvent $param_RIOEvent_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				// The single argument travels in a one-element array, which the reflective invoke
				// marshals itself.
				Object $params[] = new Object[1];
				$params[0] = $param_RIOEvent_1;
				ref.invoke(this, $method_handleEvent_3, $params, 8566947530352021507L);
			} else {
				RemoteCall theCall = ref.newCall(this, operations, 3, interfaceHash);
				try {
					// The argument must be written to the output stream before ref.invoke sends
					// the call.
					ObjectOutput out = theCall.getOutputStream();
					out.writeObject($param_RIOEvent_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
	
				ref.invoke(theCall);
				ref.done(theCall);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void setClientId(int $param_int_1) throws RemoteException {
		try {
			if (useNewInvoke) {
				Object $params[] = new Object[1];
				// The int is boxed because the reflective invoke accepts only Object arguments.
				$params[0] = new Integer($param_int_1);
				ref.invoke(this, $method_setClientId_4, $params, 5396207655478298392L);
			} else {
				RemoteCall theCall = ref.newCall(this, operations, 4, interfaceHash);
				try {
					ObjectOutput out = theCall.getOutputStream();
					// writeInt matches the skeleton's readInt in case 4.
					out.writeInt($param_int_1);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
	
				ref.invoke(theCall);
				ref.done(theCall);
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
