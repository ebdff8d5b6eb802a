package neo.xredsys.rio;

import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteStub;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.User;
import neo.xredsys.content.layout.IOTemplateManager;

/**
 * Client-side proxy for RIOSession. Every method sends one remote call through ref and then either
 * returns the decoded reply or throws. Apart from the static fields below, nothing is kept between
 * calls.
 */
public final class RIOSessionImpl_Stub extends RemoteStub implements RIOSession, Remote {
  /**
   * Chooses the call path for every method. When true, a reflective Method and a per-method long
   * go through ref.invoke. When false, the numbered-operation stream path is used. Both paths must
   * produce the same server behaviour, so a change to a method in one branch needs the same change
   * in the other.
   */
  private static boolean useNewInvoke;
  /**
   * There is one Method per remote operation. The numeric suffix matches the operation number that
   * the stream path passes to newCall, so the two must stay paired when methods are added or
   * reordered.
   */
  private static Method $method_getLight_43;
  private static Method $method_getLight_44;
  private static Method $method_getLight_45;
  private static Method $method_getLinkCatalogTree_46;
  private static Method $method_getLinkCatalogTree_47;
  private static Method $method_getMediaCatalogTree_48;
  private static Method $method_getMediaCatalogTree_49;
  private static Method $method_getMediaCategories_50;
  private static Method $method_getMediaCategories_51;
  private static Method $method_getOwnerPublication_52;
  private static Method $method_getPropertyFromComponent_53;
  private static Method $method_getPubId_54;
  private static Method $method_getRevision_55;
  private static Method $method_getSectionInfo_56;
  private static Method $method_getSectionTree_57;
  private static Method $method_getSectionTree_58;
  private static Method $method_getTemplateManager_59;
  private static Method $method_getTemplateManager_60;
  private static Method $method_getTopicRoot_61;
  private static Method $method_getTypes_62;
  private static Method $method_getUser_63;
  private static Method $method_getUserName_64;
  
  /**
   * Fetches one page of entries for list. On the stream path page and pageSize travel as raw ints,
   * in the same order as the parameters.
   */
  public RIOObjectMap getLight(int list, int page, int pageSize)
    throws RemoteException, NoSuchObjectException {
    try {
      if (useNewInvoke) {
        // The reflective path takes objects, so the ints are boxed. The long is this method's own
        // identifier and is different for every overload.
        Object $result =
          ref.invoke(this, $method_getLight_43, new Object[] {
            new Integer(list), new Integer(page), new Integer(pageSize)
          }, -6486484117606718751L);
        return ((RIOObjectMap) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 43, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The server reads arguments in the order they are written. Reordering or retyping list,
          // page or pageSize therefore needs the same change on the receiving side.
          out.writeInt(list);
          out.writeInt(page);
          out.writeInt(pageSize);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        // Sends the call and waits for the reply. A remote failure surfaces here as an exception,
        // before any result is read.
        ref.invoke(call);
        RIOObjectMap $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // A reply of any other type raises ClassCastException, which the RuntimeException clause
          // below passes through unchanged.
          $result = (RIOObjectMap) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          // Runs whether reading succeeded or failed, so the call is released exactly once after
          // invoke. Moving it before readObject would discard the reply.
          ref.done(call);
        }
        return ($result);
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
   * Batch fetch of objects with one tag. The array goes through writeObject, so a null array is
   * sent as a null reference and an empty array as an empty array. The server decides what either
   * means.
   */
  public RIOObjectMap[] getLight(int[] objects, int tag)
    throws RemoteException, NoSuchObjectException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getLight_44, new Object[] {
            objects, new Integer(tag)
          }, 8138294127819778042L);
        return ((RIOObjectMap[]) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 44, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeObject(objects);
          out.writeInt(tag);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        RIOObjectMap[] $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (RIOObjectMap[]) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * Fetches count entries of objects, starting at startIndex. No bounds are checked on this side.
   */
  public RIOObjectMap[] getLight(int[] objects, int startIndex, int count)
    throws RemoteException, NoSuchObjectException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getLight_45, new Object[] {
            objects, new Integer(startIndex), new Integer(count)
          }, 5403430245863025190L);
        return ((RIOObjectMap[]) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 45, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          // The array goes first and the two ints follow. The server must read them back in that
          // order.
          out.writeObject(objects);
          out.writeInt(startIndex);
          out.writeInt(count);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        RIOObjectMap[] $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (RIOObjectMap[]) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * No-argument form. The stream path writes nothing and goes straight to invoke, so it never
   * opens the output stream.
   */
  public Collection getLinkCatalogTree() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getLinkCatalogTree_46, null,
                     9043337685747541105L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 46, -5111014437955419427L);
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * Same tree lookup as above, selected by i, which travels as a raw int.
   */
  public Collection getLinkCatalogTree(int i) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getLinkCatalogTree_47, new Object[] { new Integer(i)
                     }, 2713686652818839794L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 47, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeInt(i);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * No-argument form. As with the other trees, the whole Collection is decoded from the reply
   * before it is returned.
   */
  public Collection getMediaCatalogTree() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getMediaCatalogTree_48, null,
                     -1179291103866900570L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 48, -5111014437955419427L);
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * Selected by i, sent as a raw int on the stream path.
   */
  public Collection getMediaCatalogTree(int i) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getMediaCatalogTree_49, new Object[] { new Integer(i)
                     }, -4553911404767239434L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 49, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeInt(i);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * A null reply passes the String cast and is returned as null.
   */
  public String getMediaCategories() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getMediaCategories_50, null,
                     5976822830390579127L);
        return ((String) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 50, -5111014437955419427L);
        ref.invoke(call);
        String $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * Same as above, selected by i.
   */
  public String getMediaCategories(int i) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getMediaCategories_51, new Object[] { new Integer(i)
                     }, 890465103013296824L);
        return ((String) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 51, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeInt(i);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        String $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * No-argument form returning a single RIOObjectMap.
   */
  public RIOObjectMap getOwnerPublication() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getOwnerPublication_52, null,
                     -759097474637691912L);
        return ((RIOObjectMap) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 52, -5111014437955419427L);
        ref.invoke(call);
        RIOObjectMap $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (RIOObjectMap) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * Looks up name on component. Both Strings go through writeObject, so null arguments reach the
   * server as null.
   */
  public String getPropertyFromComponent(String component, String name)
    throws NoSuchFieldException, RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getPropertyFromComponent_53, new Object[] {
            component, name
          }, 5115927684933169924L);
        return ((String) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 53, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeObject(component);
          out.writeObject(name);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        String $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (RemoteException e) {
      throw e;
    } catch (NoSuchFieldException e) {
      throw e;
    } catch (Exception e) {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  /**
   * The result is a primitive int on both paths.
   */
  public int getPubId() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getPubId_54, null,
                     7320363706990928433L);
        // The reflective path returns a boxed Integer, and it is unboxed here. A null reply
        // therefore throws NullPointerException, which is passed through as a RuntimeException.
        return ((Integer) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 54, -5111014437955419427L);
        ref.invoke(call);
        try {
          java.io.ObjectInput in = call.getInputStream();
          // readInt reads raw bytes with no class lookup, so this path has no
          // ClassNotFoundException to handle.
          int $result = in.readInt();
          // Returning inside the try still runs the finally, so done is called before the value
          // leaves.
          return ($result);
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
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
  
  /**
   * No-argument form returning a String.
   */
  public String getRevision() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getRevision_55, null,
                     1685943481660298829L);
        return ((String) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 55, -5111014437955419427L);
        ref.invoke(call);
        String $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * The list goes through writeObject, so every element must be serializable. Otherwise
   * marshalling fails with MarshalException before the call is sent.
   */
  public Map getSectionInfo(List objects) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getSectionInfo_56, new Object[] {
            objects
          }, -4547385104589724947L);
        return ((Map) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 56, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeObject(objects);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        Map $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          // The Map is decoded with all its keys and values, so their classes must also be
          // loadable on this side.
          $result = (Map) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * No-argument form.
   */
  public Collection getSectionTree() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getSectionTree_57, null,
                     6191535181527234616L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 57, -5111014437955419427L);
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * Selected by i, sent as a raw int.
   */
  public Collection getSectionTree(int i) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getSectionTree_58, new Object[] { new Integer(i)
                     }, -8994129849869566477L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 58, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeInt(i);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * IOTemplateManager comes back through readObject, so its class must be available to the client.
   * Otherwise the ClassNotFoundException becomes an UnmarshalException.
   */
  public IOTemplateManager getTemplateManager() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getTemplateManager_59, null,
                     -6848110973632273870L);
        return ((IOTemplateManager) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 59, -5111014437955419427L);
        ref.invoke(call);
        IOTemplateManager $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (IOTemplateManager) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * Selected by i. The reply is decoded the same way as in the no-argument form above.
   */
  public IOTemplateManager getTemplateManager(int i) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getTemplateManager_60, new Object[] { new Integer(i)
                     }, 648373182123002922L);
        return ((IOTemplateManager) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 60, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeInt(i);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        IOTemplateManager $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (IOTemplateManager) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * list is sent as a raw int, and a single RIOObjectMap comes back.
   */
  public RIOObjectMap getTopicRoot(int list) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getTopicRoot_61, new Object[] { new Integer(list)
                     }, -664830021099915959L);
        return ((RIOObjectMap) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 61, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeInt(list);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        RIOObjectMap $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (RIOObjectMap) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * parent is sent as a raw int, and a Collection comes back.
   */
  public Collection getTypes(int parent) throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getTypes_62, new Object[] { new Integer(parent)
                     }, -1117511381249554461L);
        return ((Collection) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 62, -5111014437955419427L);
        try {
          java.io.ObjectOutput out = call.getOutputStream();
          out.writeInt(parent);
        } catch (java.io.IOException e) {
          throw new MarshalException("error marshalling arguments", e);
        }
        ref.invoke(call);
        Collection $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (Collection) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * The User is decoded through readObject, so its class must be loadable on this side.
   */
  public User getUser() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getUser_63, null,
                     4301986399023753404L);
        return ((User) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 63, -5111014437955419427L);
        ref.invoke(call);
        User $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (User) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
   * No-argument form returning a String, which may be null.
   */
  public String getUserName() throws RemoteException {
    try {
      if (useNewInvoke) {
        Object $result =
          ref.invoke(this, $method_getUserName_64, null,
                     483502017080265922L);
        return ((String) $result);
      } else {
        java.rmi.server.RemoteCall call =
          ref.newCall(this, operations, 64, -5111014437955419427L);
        ref.invoke(call);
        String $result;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $result = (String) in.readObject();
        } catch (java.io.IOException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } catch (java.lang.ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling return", e);
        } finally {
          ref.done(call);
        }
        return ($result);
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
