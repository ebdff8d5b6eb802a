package neo.xredsys.rio;

import java.io.DataOutput;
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
import java.rmi.server.RemoteStub;
import java.security.AccessControlException;
import java.util.Map;

import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.api.NoSuchObjectException;

/**
 * Client-side proxy for RIOSession. Each method forwards its arguments to the remote object
 * through ref and converts the reply to the declared return type. Every method has two paths,
 * chosen by the static useNewInvoke flag, and both must stay in step with the server's view of the
 * same interface.
 */
final public class RIOSessionImpl_Stub extends RemoteStub implements RIOSession, Remote {

    // method getVersionTypes
    public MultiMediaVersionType[] getVersionTypes(String type) throws RemoteException {
        try {
            // When the flag is set, ref.invoke takes the reflected Method and a per-method hash,
            // and marshals the arguments and the reply itself. Otherwise the call is built by hand
            // from an operation index and a shared hash.
            if (useNewInvoke) {
                // The long picks out this exact overload on the server. Each overload carries a
                // different value, so changing a parameter list means this value no longer
                // matches.
                Object $result = ref.invoke(this, $method_getVersionTypes_65, new Object[] { type }, -5727850216944650871L);
                // The reply is cast straight to the array type. A reply of another type fails here
                // with ClassCastException, which the RuntimeException clause passes on unwrapped.
                return (MultiMediaVersionType[]) $result;
            } else {
                // 65 is this method's position in operations. The long is the same in every method
                // of this class. The server must agree on both, or it cannot dispatch the call.
                RemoteCall call = ref.newCall(this, operations, 65, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Arguments are written in parameter order, and the server reads them back in
                    // that order. Reordering writes here without changing the reader corrupts
                    // every later value in the stream.
                    out.writeObject(type);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                // Sends the call and waits for the reply. An exception thrown by the remote method
                // surfaces here, before any reply is read.
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // readObject can also fail with ClassNotFoundException when the reply's class
                    // is not present locally. The next two clauses map both failures to
                    // UnmarshalException.
                    return (MultiMediaVersionType[]) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    // done runs in finally, so the call is released whether reading the reply
                    // succeeds or throws.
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

    // method getVersionTypes
    public MultiMediaVersionType[] getVersionTypes(String type, int accessMode) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The int must be boxed because the argument list is an Object array. The other
                // path writes it raw with writeInt as four bytes, after the string object.
                Object $result = ref.invoke(this, $method_getVersionTypes_66, new Object[] { type, new Integer(accessMode) }, -8799205092167003437L);
                return (MultiMediaVersionType[]) $result;
            } else {
                // Same shared long as every other method. Only the operation index, 66, tells this
                // overload apart from the one-argument getVersionTypes.
                RemoteCall call = ref.newCall(this, operations, 66, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(type);
                    out.writeInt(accessMode);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (MultiMediaVersionType[]) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method handleEvent
    public void handleEvent(RIOEvent event) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The method returns nothing, so the result of invoke is discarded.
                ref.invoke(this, $method_handleEvent_67, new Object[] { event }, 8566947530352021507L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 67, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(event);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                // With no reply value to read, the input stream is never opened, and done follows
                // invoke directly.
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

    // method handlePluginService
    public Map handlePluginService(String name, Map inData) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Both the name and the whole inData map are serialized. Every key and value in
                // the map must therefore be serializable, or marshalling fails with
                // MarshalException.
                Object $result = ref.invoke(this, $method_handlePluginService_68, new Object[] { name, inData }, -8370033608168488571L);
                return (Map) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 68, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                    out.writeObject(inData);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (Map) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method isCategoriesInstalled
    public boolean isCategoriesInstalled() throws RemoteException {
        try {
            if (useNewInvoke) {
                // A no-argument call passes a null argument array rather than an empty one.
                Object $result = ref.invoke(this, $method_isCategoriesInstalled_69, (Object[]) null, 246068681964444956L);
                // A primitive boolean comes back boxed as Boolean and is unboxed here.
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 69, -5111014437955419427L);
                // There are no arguments, so the output stream is never requested, and the call
                // goes straight to invoke.
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // The reply is read with readBoolean because a primitive return travels as a
                    // raw value, not as an object.
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method isDateSearchCompatible
    public boolean isDateSearchCompatible() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isDateSearchCompatible_70, (Object[]) null, 6918905231215792537L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 70, -5111014437955419427L);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method isPluginAvailable
    public boolean isPluginAvailable(String pluginName) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The plugin name is sent as an object, so a null name is written as a null
                // reference rather than rejected locally.
                Object $result = ref.invoke(this, $method_isPluginAvailable_71, new Object[] { pluginName }, 3016003406179204632L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 71, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(pluginName);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method isTypeDefined
    public boolean isTypeDefined(int categoryId, int itemCode) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Both ints are boxed for the reflective path. The old path below sends them as
                // two raw ints.
                Object $result = ref.invoke(this, $method_isTypeDefined_72, new Object[] { new Integer(categoryId), new Integer(itemCode) }, -7580182447461336699L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 72, -5111014437955419427L);
                try {
                    // Only primitives are written, so the DataOutput view is enough. ObjectOutput,
                    // which getOutputStream returns, extends DataOutput.
                    DataOutput out = call.getOutputStream();
                    out.writeInt(categoryId);
                    out.writeInt(itemCode);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method isTypeDefined
    public boolean isTypeDefined(String domain, int itemCode) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isTypeDefined_73, new Object[] { domain, new Integer(itemCode) }, 3139554361488219050L);
                return ((Boolean) $result).booleanValue();
            } else {
                // This overload differs from the previous one only in its first parameter type.
                // Its operation index and method hash are what tell the two apart on the wire.
                RemoteCall call = ref.newCall(this, operations, 73, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(domain);
                    out.writeInt(itemCode);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method lock
    public void lock(int categoryId, int objectId, String domain) throws RemoteException, IllegalOperationException, DBException {
        try {
            if (useNewInvoke) {
                // Nothing is returned. Failure is reported only through the declared exceptions.
                ref.invoke(this, $method_lock_74, new Object[] { new Integer(categoryId), new Integer(objectId), domain }, -4436551300540248900L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 74, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Write order is categoryId, objectId, then domain, matching the parameter
                    // order.
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                    out.writeObject(domain);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                // The declared IllegalOperationException or DBException from the server is thrown
                // out of this call.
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

    // method lock
    public void lock(int categoryId, int objectId, String domain, int versionId) throws RemoteException, IllegalOperationException, DBException {
        try {
            if (useNewInvoke) {
                // This adds versionId as the fourth argument. It is a separate remote operation,
                // not a default-filled call to the three-argument lock.
                ref.invoke(this, $method_lock_75, new Object[] { new Integer(categoryId), new Integer(objectId), domain, new Integer(versionId) }, 2568125426603748559L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 75, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                    out.writeObject(domain);
                    // versionId is written last, after the domain object, in parameter order.
                    out.writeInt(versionId);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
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

    // method ping
    public boolean ping() throws RemoteException {
        try {
            if (useNewInvoke) {
                // ping and pingServer are separate operations with their own index and hash, even
                // though their Java signatures differ only by name.
                Object $result = ref.invoke(this, $method_ping_76, (Object[]) null, 587447140426392889L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 76, -5111014437955419427L);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method pingServer
    public boolean pingServer() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_pingServer_77, (Object[]) null, -8776407339343792112L);
                return ((Boolean) $result).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 77, -5111014437955419427L);
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return in.readBoolean();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method preview
    public String preview(int categoryId, int objectId) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The remote result is a String. A null reply returns null without error, since
                // casting null succeeds.
                Object $result = ref.invoke(this, $method_preview_78, new Object[] { new Integer(categoryId), new Integer(objectId) }, 6218520961970774642L);
                return (String) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 78, -5111014437955419427L);
                try {
                    DataOutput out = call.getOutputStream();
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    // A String reply still travels as an object, so readObject and its
                    // ClassNotFoundException path apply.
                    return (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method preview
    public String preview(int categoryId, int objectId, int versionId) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Three boxed ints. The index 79 and the hash keep this apart from the
                // two-argument preview.
                Object $result = ref.invoke(this, $method_preview_79, new Object[] { new Integer(categoryId), new Integer(objectId), new Integer(versionId) }, 7513084473133289061L);
                return (String) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 79, -5111014437955419427L);
                try {
                    DataOutput out = call.getOutputStream();
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                    out.writeInt(versionId);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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

    // method preview
    public String preview(RIOObjectMap dataBindings) throws IOException, RemoteException, IllegalOperationException, ConstraintException, DBException {
        // This method declares IOException, so the clauses below rethrow IOException rather than
        // RemoteException.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_preview_80, new Object[] { dataBindings }, -4568645118188798898L);
                return (String) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 80, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The whole dataBindings map is serialized. Whatever it holds must be
                    // serializable, or a MarshalException results.
                    out.writeObject(dataBindings);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (String) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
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
        } catch (ConstraintException ex) {
            throw ex;
        } catch (DBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method refresh
    public void refresh() throws RemoteException {
        try {
            if (useNewInvoke) {
                // A no-argument void call: there are no arguments to write and no reply to read.
                ref.invoke(this, $method_refresh_81, (Object[]) null, -1839555486148286050L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 81, -5111014437955419427L);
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

    // method release
    public void release(int categoryId, int objectId) throws RemoteException, IllegalOperationException {
        try {
            if (useNewInvoke) {
                // Declares IllegalOperationException but not DBException, unlike lock. A
                // DBException arriving here would reach the final clause.
                ref.invoke(this, $method_release_82, new Object[] { new Integer(categoryId), new Integer(objectId) }, 4017624196596119027L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 82, -5111014437955419427L);
                try {
                    DataOutput out = call.getOutputStream();
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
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
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method release
    public void release(int categoryId, int objectId, int versionId) throws RemoteException, IllegalOperationException {
        try {
            if (useNewInvoke) {
                // Adds versionId as a third int. The index and hash differ from the two-argument
                // release.
                ref.invoke(this, $method_release_83, new Object[] { new Integer(categoryId), new Integer(objectId), new Integer(versionId) }, 5862952633256807359L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 83, -5111014437955419427L);
                try {
                    DataOutput out = call.getOutputStream();
                    out.writeInt(categoryId);
                    out.writeInt(objectId);
                    out.writeInt(versionId);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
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
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method removeRelation
    public void removeRelation(RIOObjectMap dataBindings) throws RemoteException, IllegalOperationException, DBException {
        try {
            if (useNewInvoke) {
                // Void, so only failure is observable, through IllegalOperationException,
                // DBException or RemoteException.
                ref.invoke(this, $method_removeRelation_84, new Object[] { dataBindings }, -8412004131608493081L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 84, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(dataBindings);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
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

    // method search
    public RIOSerialCollection search(RIOObjectMap dataBindings, int maxRows) throws RemoteException, NoSuchObjectException, DBException {
        try {
            if (useNewInvoke) {
                // maxRows is boxed for the reflective path. On the other path it follows
                // dataBindings as a raw int.
                Object $result = ref.invoke(this, $method_search_85, new Object[] { dataBindings, new Integer(maxRows) }, 3448951379427752502L);
                return (RIOSerialCollection) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 85, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // dataBindings is written before maxRows. The receiver reads them in this
                    // order.
                    out.writeObject(dataBindings);
                    out.writeInt(maxRows);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (RIOSerialCollection) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (DBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    // method search
    public RIOSerialCollection search(RIOObjectMap dataBindings, int startRow, int maxRows) throws RemoteException, AccessControlException, NoSuchObjectException, DBException {
        // AccessControlException is a RuntimeException, so the first catch clause passes it
        // through without a clause of its own.
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_search_86, new Object[] { dataBindings, new Integer(startRow), new Integer(maxRows) }, 2758435013342640206L);
                return (RIOSerialCollection) $result;
            } else {
                RemoteCall call = ref.newCall(this, operations, 86, -5111014437955419427L);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(dataBindings);
                    // startRow is written before maxRows, matching the parameter order. Swapping
                    // the writes silently swaps the two values on the server.
                    out.writeInt(startRow);
                    out.writeInt(maxRows);
                } catch (java.io.IOException ex) {
                    throw new MarshalException("error marshalling arguments", ex);
                }
                ref.invoke(call);
                try {
                    ObjectInput in = call.getInputStream();
                    return (RIOSerialCollection) in.readObject();
                } catch (java.io.IOException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling return", ex);
                } finally {
                    ref.done(call);
                }
            }
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (DBException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    /**
     * Shared by every instance. Each method branches on it, and when it is false none of the
     * Method fields below is read by these methods.
     */
    private static boolean useNewInvoke;
    /**
     * The numeric suffix on each Method field equals the operation index the same method passes to
     * newCall. Keep the two in step when adding or reordering methods.
     */
    private static Method $method_getVersionTypes_65;
    private static Method $method_getVersionTypes_66;
    private static Method $method_handleEvent_67;
    private static Method $method_handlePluginService_68;
    private static Method $method_isCategoriesInstalled_69;
    private static Method $method_isDateSearchCompatible_70;
    private static Method $method_isPluginAvailable_71;
    private static Method $method_isTypeDefined_72;
    private static Method $method_isTypeDefined_73;
    private static Method $method_lock_74;
    private static Method $method_lock_75;
    private static Method $method_ping_76;
    private static Method $method_pingServer_77;
    private static Method $method_preview_78;
    private static Method $method_preview_79;
    private static Method $method_preview_80;
    private static Method $method_refresh_81;
    private static Method $method_release_82;
    private static Method $method_release_83;
    private static Method $method_removeRelation_84;
    private static Method $method_search_85;
    private static Method $method_search_86;
}
