/*
 * Client-side RMI stub for RIOAccess that forwards getRevision, login and logout through the
 * inherited RemoteRef to the remote object. A static initializer checks once whether RemoteRef
 * offers the reflective invoke(Remote, Method, Object[], long). If it does, each call passes a
 * cached Method and a per-method hash. Otherwise calls fall back to the older newCall, invoke and
 * done sequence, which looks the call up by index in the operations table and sends the interface
 * hash. Both paths handle exceptions the same way: runtime, remote and declared exceptions reach
 * the caller unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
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
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import neo.xredsys.api.IllegalOperationException;

public final class RIOAccessImpl_Stub extends RemoteStub implements RIOAccess, Remote {

    /**
     * The position in this array is the operation number passed to newCall: getRevision is 0,
     * login is 1 and logout is 2. Reordering the entries without changing those indexes would send
     * calls to the wrong method.
     */
    private static final Operation[] operations = {
        new Operation("java.lang.String getRevision()"),

        new Operation("neo.xredsys.rio.RIOSession login(java.lang.String,"
                         + " java.lang.String, neo.xredsys.rio.RIOEventListener)"),

        new Operation("void logout(neo.xredsys.rio.RIOSession)"),
    };

    /**
     * Sent with every newCall on the older protocol to identify the RIOAccess interface to the
     * remote side. It is an opaque constant and has to stay in step with that side.
     */
    private static final long interfaceHash = -4803326718225892254L;

    /**
     * Stubs are serialized to clients, so this value must match the class on the receiving side or
     * deserialization fails.
     */
    private static final long serialVersionUID = 2;

    /**
     * Starts false and is set only by the static initializer. It decides which of the two call
     * paths every method takes.
     */
    private static boolean useNewInvoke;
    private static Method $method_getRevision_0;
    private static Method $method_login_1;
    private static Method $method_logout_2;
    /**
     * These Class objects are cached lazily by the initializer: each null check loads the class
     * once through loadClass, and later checks reuse the cached object.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class riOAccessClass;
    static Class stringClass;
    static Class eventListenerClass;
    static Class sessionClass;


    static {
        try {
            Class clazz = (remoteRefClass == null)
                ? (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))
                : remoteRefClass;

            // Asks RemoteRef for the four-argument invoke. A NoSuchMethodException here means only
            // the older call protocol is available. Object[] is looked up by its binary name.
            clazz.getMethod("invoke", new Class[] {
                (remoteClass == null)
                    ? (remoteClass = loadClass("java.rmi.Remote"))
                    : remoteClass,
                (methodClass == null)
                    ? (methodClass = loadClass("java.lang.reflect.Method"))
                    : methodClass,
                (objectArrayClass == null)
                    ? (objectArrayClass = loadClass("[Ljava.lang.Object;"))
                    : objectArrayClass,
                long.class
            });
            // The flag is set before the RIOAccess lookups below. If any of those lookups throws
            // NoSuchMethodException, the catch resets it to false.
            useNewInvoke = true;
            Class clazz2 = (riOAccessClass == null)
                ? (riOAccessClass = loadClass("neo.xredsys.rio.RIOAccess"))
                : riOAccessClass;

            $method_getRevision_0 =
                clazz2.getMethod("getRevision", new Class[] {});

            clazz2 = ((riOAccessClass == null)
                          ? (riOAccessClass = loadClass("neo.xredsys.rio.RIOAccess"))
                          : riOAccessClass);
            $method_login_1 =
                clazz2.getMethod("login", new Class[] {
                    (stringClass == null)
                        ? (stringClass = loadClass("java.lang.String"))
                        : stringClass,
                    (stringClass == null)
                        ? (stringClass = loadClass("java.lang.String"))
                        : stringClass,
                    (eventListenerClass == null)
                        ? (eventListenerClass = loadClass("neo.xredsys.rio.RIOEventListener"))
                        : eventListenerClass
            });
            clazz2 = (riOAccessClass == null)
                ? (riOAccessClass = loadClass("neo.xredsys.rio.RIOAccess"))
                : riOAccessClass;

            $method_logout_2 =
                clazz2.getMethod("logout", new Class[] {
                    (sessionClass == null)
                        ? (sessionClass = loadClass("neo.xredsys.rio.RIOSession"))
                        : sessionClass
            });
        } catch (NoSuchMethodException noSuchMethodException) {
            // A missing method, whether in RemoteRef or RIOAccess, sends every call down the
            // newCall path. Other failures in the block, such as the NoClassDefFoundError from
            // loadClass, are not caught here and make class initialization fail.
            useNewInvoke = false;
        }
    }

    /**
     * This form leaves ref unset. Each method dereferences ref, so the stub needs a reference
     * before it is used.
     */
    public RIOAccessImpl_Stub() {
        super();
    }

    /**
     * Binds the stub to the reference that all three methods call through.
     */
    public RIOAccessImpl_Stub(RemoteRef remoteRef) {
        super(remoteRef);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so the initializer only has to catch
     * NoSuchMethodException.
     */
    static Class loadClass(String clazzStr) {
        try {
            return Class.forName(clazzStr);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    public String getRevision() throws RemoteException {

        try {
            if (useNewInvoke) {
                // getRevision takes no arguments, so null is passed as the parameter array. The
                // long is the method hash the remote side uses to select the method.
                Object object = ref.invoke(this, $method_getRevision_0, null,
                                           1685943481660298829L);

                return ((String) object);
            } else {
                // Index 0 selects getRevision in the operations table.
                RemoteCall remoteCall =
                    ref.newCall(this, operations, 0, interfaceHash);

                // Sends the call and blocks until the reply arrives; the return value is then read
                // from the call's input stream.
                ref.invoke(remoteCall);

                String clobj;

                try {
                    ObjectInput objectInput = remoteCall.getInputStream();
                    Object object = objectInput.readObject();

                    clobj = ((String) object);
                } catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling return", iOException);
                } catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 classNotFoundException);
                } finally {
                    // Runs whether or not unmarshalling succeeded, so the reference can clean up
                    // or reuse the call's connection.
                    ref.done(remoteCall);
                }

                return (clobj);
            }
        } catch (RuntimeException runtimeException) {
            // MarshalException and UnmarshalException are RemoteExceptions, so they also pass
            // through unchanged.
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (Exception exception) {
            // A checked exception outside the throws clause cannot be rethrown as it is. It is
            // wrapped in UnexpectedException, which is itself a RemoteException.
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public RIOSession login(String string,
                            String string_1_,
                            RIOEventListener riOEventListener) throws RemoteException, DBException, RIOIllegalOperationException {

        try {
            if (useNewInvoke) {
                // The arguments are in declaration order, matching the parameter types looked up
                // for $method_login_1.
                Object object = ref.invoke(this, $method_login_1,
                                           new Object[] { string,
                                                          string_1_,
                                                          riOEventListener },
                                           4119177813995643884L);

                return ((RIOSession) object);
            } else {
                // Index 1 selects login.
                RemoteCall remoteCall =
                    ref.newCall(this, operations, 1, interfaceHash);

                try {
                    ObjectOutput objectOutput = remoteCall.getOutputStream();

                    // The write order must match the order the remote side reads: first string,
                    // second string, then the listener.
                    objectOutput.writeObject(string);
                    objectOutput.writeObject(string_1_);
                    objectOutput.writeObject(riOEventListener);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                }

                ref.invoke(remoteCall);

                RIOSession riOSession;

                try {
                    ObjectInput objectInput = remoteCall.getInputStream();
                    Object object = objectInput.readObject();

                    riOSession = ((RIOSession) object);
                } catch (IOException iOException) {
                    throw new UnmarshalException("error unmarshalling return", iOException);
                } catch (ClassNotFoundException classNotFoundException) {
                    throw new UnmarshalException("error unmarshalling return",
                                                 classNotFoundException);
                } finally {
                    ref.done(remoteCall);
                }

                return (riOSession);
            }
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (DBException dBException) {
            // login declares DBException and RIOIllegalOperationException, so they reach the
            // caller unwrapped rather than as UnexpectedException.
            throw dBException;
        } catch (RIOIllegalOperationException riOIllegalOperationException) {
            throw riOIllegalOperationException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }

    public void logout(RIOSession riOSession) throws RemoteException, IllegalOperationException {

        try {
            if (useNewInvoke) {
                // logout returns void, so the result of invoke is ignored.
                ref.invoke(this, $method_logout_2,
                           new Object[] { riOSession }, -8577988423966386815L);
            } else {
                // Index 2 selects logout.
                RemoteCall remoteCall =
                    ref.newCall(this, operations, 2, interfaceHash);

                try {
                    ObjectOutput objectOutput = remoteCall.getOutputStream();

                    objectOutput.writeObject(riOSession);
                } catch (IOException iOException) {
                    throw new MarshalException("error marshalling arguments", iOException);
                }

                ref.invoke(remoteCall);
                // logout returns nothing, so there is no stream to read and done follows invoke
                // directly.
                ref.done(remoteCall);
            }
        } catch (RuntimeException runtimeException) {
            throw runtimeException;
        } catch (RemoteException remoteException) {
            throw remoteException;
        } catch (IllegalOperationException illegalOperationException) {
            // Here the declared checked type is neo.xredsys.api.IllegalOperationException, not the
            // RIOIllegalOperationException that login uses.
            throw illegalOperationException;
        } catch (Exception exception) {
            throw new UnexpectedException("undeclared checked exception", exception);
        }
    }
}
