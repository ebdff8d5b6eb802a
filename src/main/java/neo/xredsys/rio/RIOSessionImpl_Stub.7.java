package neo.xredsys.rio;

import java.rmi.Remote;
import java.rmi.server.RemoteStub;

/** RMI stub for RIOSession */
public final class RIOSessionImpl_Stub extends RemoteStub implements RIOSession, Remote {
	
	 /**
	  * This flag picks the transport path for every method. When true, calls go through ref.invoke
	  * with a reflected Method and a per-method hash. When false, they go through newCall,
	  * explicit stream writes and done. Both paths must send the same arguments in the same order.
	  */
	 private static boolean useNewInvoke;
	 /**
	  * Each reflected Method is used only when useNewInvoke is true. Its numeric suffix equals the
	  * operation number the same method uses on the stream path, for example 87 for search.
	  */
	 private static java.lang.reflect.Method $method_search_87;
	 private static java.lang.reflect.Method $method_setClient_88;
	 private static java.lang.reflect.Method $method_setClientId_89;
	 private static java.lang.reflect.Method $method_setFriendlyPubIds_90;
	 private static java.lang.reflect.Method $method_setFriendlyPubs_91;
	 private static java.lang.reflect.Method $method_setIP_92;
	 private static java.lang.reflect.Method $method_setMainArticleInTopic_93;
	 private static java.lang.reflect.Method $method_setOwnerPublication_94;
	 private static java.lang.reflect.Method $method_setPubId_95;
	 private static java.lang.reflect.Method $method_setUser_96;
	 private static java.lang.reflect.Method $method_subscribe_97;
	 private static java.lang.reflect.Method $method_subscribe_98;
	 private static java.lang.reflect.Method $method_unLock_99;
	 private static java.lang.reflect.Method $method_unLock_100;
	 private static java.lang.reflect.Method $method_unLock_101;
	 private static java.lang.reflect.Method $method_unLock_102;
	 private static java.lang.reflect.Method $method_unSubscribe_103;
	 private static java.lang.reflect.Method $method_unSubscribe_104;
	 private static java.lang.reflect.Method $method_update_105;
	 private static java.lang.reflect.Method $method_updateArticleRelations_106;
	 private static java.lang.reflect.Method $method_updatePassword_107;
	 private static java.lang.reflect.Method $method_updatePassword_108;
	 private static java.lang.reflect.Method $method_updateVersionTypes_109;
	 private static java.lang.reflect.Method $method_updateVersionTypes_110;
	
	/** Search for objects matching the given map */
	public neo.xredsys.rio.RIOSerialCollection search (neo.xredsys.rio.RIOObjectMap ref_, int max_, int [] orders_) throws java.rmi.RemoteException, java.security.AccessControlException, neo.xredsys.api.NoSuchObjectException, neo.xredsys.rio.DBException {
		 try {
			 if (useNewInvoke) {
				 // The long literal is the per-method hash that the reflective invoke sends to
				 // identify search; it must stay paired with $method_search_87. max_ is boxed into
				 // an Integer because this path takes its arguments as an Object array.
				 java.lang.Object ret =  ref.invoke (this, $method_search_87, new java.lang.Object [] { ref_, new java.lang.Integer (max_), orders_}, -5731961112543667762L);
				 return (neo.xredsys.rio.RIOSerialCollection) ret;
			 }
			 else {
				 // The operation number 87 and the long hash passed to newCall must match what the
				 // server side expects for this method. The number is the method's slot in
				 // operations, so renumbering or reordering methods breaks every call on this
				 // path.
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 87, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 java.io.ObjectInput in =  null;
				 try {
					 out =  call.getOutputStream ();
					 // Arguments go on the stream in declaration order, and the receiving side has
					 // to read them in that same order. max_ is written with writeInt, not as an
					 // object, so swapping writeInt and writeObject or reordering these three
					 // lines corrupts the call.
					 out.writeObject (ref_);
					 out.writeInt (max_);
					 out.writeObject (orders_);
				 }
				 catch (java.io.IOException ex) {
					 // Errors while writing arguments surface as MarshalException, and errors
					 // reading the reply surface as UnmarshalException. This lets callers tell a
					 // failure building the request from a failure reading the result.
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 // invoke sends the written arguments and waits for the reply. If the remote
				 // method threw, the exception is raised here and done in finally still runs.
				 ref.invoke (call);
				 try {
					 in =  call.getInputStream ();
					 java.lang.Object ret =  in.readObject ();
					 // A reply of any other type throws ClassCastException, which the
					 // RuntimeException catch passes on unchanged. A null reply is returned as
					 // null.
					 return (neo.xredsys.rio.RIOSerialCollection) ret;
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.UnmarshalException ("error unmarshalling return", ex);
				 }
				 catch (java.lang.ClassNotFoundException ex) {
					 // This is raised when the class of the returned object cannot be loaded here.
					 // It is reported as the same UnmarshalException as a stream error.
					 throw new java.rmi.UnmarshalException ("error unmarshalling return", ex);
				 }
				 finally {
					 // done runs in finally so the call is released whether the result is read,
					 // fails to deserialize, or the cast throws.
					 ref.done (call);
				 }
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 // Unchecked exceptions, including AccessControlException, are rethrown as they are.
			 // This catch must come before the Exception catch, or they would be wrapped in
			 // UnexpectedException.
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 // RemoteException and the declared DBException are rethrown unchanged. The final
			 // catch wraps only the checked exceptions that this method does not list here.
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 // UnexpectedException is itself a RemoteException, so callers only ever see exception
			 // types the signature permits.
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set client */
	public void setClient (neo.xredsys.rio.RIOEventListener client_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setClient_88, new java.lang.Object [] { client_}, 3693878354243499803L);
			 }
			 else {
				 // In void methods on the stream path, done follows invoke directly because there
				 // is no return value to read.
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 88, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // writeObject accepts null, so a null client_ is sent as a null reference
					 // rather than failing here.
					 out.writeObject (client_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 // If invoke throws, that exception reaches the catches below.
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set client id */
	public void setClientId (int id_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 // The int is boxed because invoke takes its arguments as an Object array. On the
				 // stream path below, the same value is written raw with writeInt.
				 ref.invoke (this, $method_setClientId_89, new java.lang.Object [] { new java.lang.Integer (id_)}, 5396207655478298392L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 89, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // An int argument can never be null, so this write fails only on a stream
					 // error.
					 out.writeInt (id_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set friendly publication identities */
	public void setFriendlyPubIds (java.util.Collection ids_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 // ids_ is serialized as a whole Collection. Any element that is not serializable
				 // makes the write throw, and on the stream path that surfaces as
				 // MarshalException.
				 ref.invoke (this, $method_setFriendlyPubIds_90, new java.lang.Object [] { ids_}, -8863751453404598212L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 90, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeObject (ids_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set friendly publications */
	public void setFriendlyPubs (java.util.Collection pubs_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setFriendlyPubs_91, new java.lang.Object [] { pubs_}, 4324303525343466749L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 91, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // pubs_ follows the same rule as the identity collection: every element must
					 // be serializable, and a null collection is sent as null.
					 out.writeObject (pubs_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set client's ip-address */
	public void setIP (java.lang.String ip_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setIP_92, new java.lang.Object [] { ip_}, -555397561619999766L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 92, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // A null ip_ is written as a null reference; no format check is made before
					 // sending.
					 out.writeObject (ip_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set main article in specified topic */
	public void setMainArticleInTopic (neo.xredsys.rio.RIOObjectMap ref_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.rio.DBException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setMainArticleInTopic_93, new java.lang.Object [] { ref_}, 7527939963219801583L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 93, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeObject (ref_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set owner publication */
	public void setOwnerPublication (neo.xredsys.rio.RIOObjectMap ref_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setOwnerPublication_94, new java.lang.Object [] { ref_}, -4890604437067162512L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 94, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeObject (ref_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set publication identity */
	public void setPubId (int pubId_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setPubId_95, new java.lang.Object [] { new java.lang.Integer (pubId_)}, 7857814456543713984L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 95, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (pubId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Set user */
	public void setUser (neo.xredsys.api.User user_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_setUser_96, new java.lang.Object [] { user_}, 270250270589465990L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 96, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeObject (user_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Subscribe */
	public void subscribe (int pubId_, int categoryId_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 // The two subscribe overloads use separate hashes and separate operation numbers,
				 // 97 and 98. The overload is chosen by these values, not by the argument count.
				 ref.invoke (this, $method_subscribe_97, new java.lang.Object [] { new java.lang.Integer (pubId_), new java.lang.Integer (categoryId_)}, 3121102517815436939L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 97, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (pubId_);
					 out.writeInt (categoryId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Subscribe */
	public void subscribe (int pubId_, int userId_, int categoryId_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_subscribe_98, new java.lang.Object [] { new java.lang.Integer (pubId_), new java.lang.Integer (userId_), new java.lang.Integer (categoryId_)}, -2809941526829428940L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 98, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // userId_ sits between pubId_ and categoryId_, following the parameter order,
					 // so it is not simply appended to the two-argument layout.
					 out.writeInt (pubId_);
					 out.writeInt (userId_);
					 out.writeInt (categoryId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unlock object */
	public void unLock (int oid_, int version_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException {
		 try {
			 if (useNewInvoke) {
				 // The four unLock overloads use operation numbers 99 to 102, each with its own
				 // hash. Adding an overload means new, distinct values for both.
				 ref.invoke (this, $method_unLock_99, new java.lang.Object [] { new java.lang.Integer (oid_), new java.lang.Integer (version_)}, -2266640635053136382L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 99, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (oid_);
					 out.writeInt (version_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unlock object */
	public void unLock (int oid_, int version_, int priority_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException {
		 try {
			 if (useNewInvoke) {
				 // This overload sends three ints, where the one at 101 sends two ints and a
				 // String. The overloads are told apart by operation number, not by the shape of
				 // the arguments.
				 ref.invoke (this, $method_unLock_100, new java.lang.Object [] { new java.lang.Integer (oid_), new java.lang.Integer (version_), new java.lang.Integer (priority_)}, -8494317816042830638L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 100, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (oid_);
					 out.writeInt (version_);
					 out.writeInt (priority_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unlock object */
	public void unLock (int oid_, int version_, java.lang.String token_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_unLock_101, new java.lang.Object [] { new java.lang.Integer (oid_), new java.lang.Integer (version_), token_}, 7551090601296569680L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 101, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (oid_);
					 out.writeInt (version_);
					 // token_ is written as an object after the two ints, and a null token is sent
					 // as null.
					 out.writeObject (token_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unlock object */
	public void unLock (int oid_, int version_, java.lang.String token_, int priority_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_unLock_102, new java.lang.Object [] { new java.lang.Integer (oid_), new java.lang.Integer (version_), token_, new java.lang.Integer (priority_)}, -705578225899299488L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 102, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (oid_);
					 out.writeInt (version_);
					 // priority_ follows token_ as the parameter order requires. The third field
					 // here is an object, while in the three-int overload it is an int.
					 out.writeObject (token_);
					 out.writeInt (priority_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unsubscribe */
	public void unSubscribe (int pubId_, int categoryId_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 // The two unSubscribe overloads use operation numbers 103 and 104, matching their
				 // Method field suffixes.
				 ref.invoke (this, $method_unSubscribe_103, new java.lang.Object [] { new java.lang.Integer (pubId_), new java.lang.Integer (categoryId_)}, 5327183928814526466L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 103, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (pubId_);
					 out.writeInt (categoryId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Unsubscribe */
	public void unSubscribe (int pubId_, int userId_, int categoryId_) throws java.rmi.RemoteException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_unSubscribe_104, new java.lang.Object [] { new java.lang.Integer (pubId_), new java.lang.Integer (userId_), new java.lang.Integer (categoryId_)}, 1980606243781575228L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 104, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeInt (pubId_);
					 out.writeInt (userId_);
					 out.writeInt (categoryId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update object */
	public void update (neo.xredsys.rio.RIOObjectMap ref_, int priority_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.api.NoSuchObjectException, neo.xredsys.rio.DBException {
		 try {
			 if (useNewInvoke) {
				 // priority_ is boxed for the reflective path and written with writeInt on the
				 // stream path. Both paths keep ref_ first and priority_ second.
				 ref.invoke (this, $method_update_105, new java.lang.Object [] { ref_, new java.lang.Integer (priority_)}, -885889492480976849L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 105, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeObject (ref_);
					 out.writeInt (priority_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update article relations */
	public void updateArticleRelations (neo.xredsys.rio.RIOObjectMap ref_, int priority_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.rio.ConstraintException, neo.xredsys.rio.DBException {
		 try {
			 if (useNewInvoke) {
				 // This method writes the same layout as update, an object and then an int. Only
				 // the operation number 106 and the hash keep the two apart.
				 ref.invoke (this, $method_updateArticleRelations_106, new java.lang.Object [] { ref_, new java.lang.Integer (priority_)}, 731186293738732942L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 106, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeObject (ref_);
					 out.writeInt (priority_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.ConstraintException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update password */
	public void updatePassword (java.lang.String oldPwd_, java.lang.String newPwd_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.api.NoSuchObjectException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_updatePassword_107, new java.lang.Object [] { oldPwd_, newPwd_}, -4003422264029268719L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 107, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The old password is written first and the new one second. Swapping these
					 // lines swaps their roles on the receiving side, and the write still
					 // succeeds.
					 out.writeObject (oldPwd_);
					 out.writeObject (newPwd_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update password for given user */
	public void updatePassword (java.lang.String oldPwd_, java.lang.String newPwd_, int userId_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.api.NoSuchObjectException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_updatePassword_108, new java.lang.Object [] { oldPwd_, newPwd_, new java.lang.Integer (userId_)}, -6792660892729370602L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 108, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 out.writeObject (oldPwd_);
					 out.writeObject (newPwd_);
					 // userId_ comes last here, while in subscribe it sits in the middle. Each
					 // layout follows its own signature.
					 out.writeInt (userId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update version type of specified ids */
	public void updateVersionTypes (java.util.Collection ids_, int type_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.rio.DBException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_updateVersionTypes_109, new java.lang.Object [] { ids_, new java.lang.Integer (type_)}, 236122348989047110L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 109, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // The whole ids_ collection is written before type_. A collection with a
					 // non-serializable element fails here as MarshalException, before invoke
					 // runs.
					 out.writeObject (ids_);
					 out.writeInt (type_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	
	/** Update version type of specified ids */
	public void updateVersionTypes (java.util.Collection ids_, int type_, int userId_) throws java.rmi.RemoteException, neo.xredsys.api.IllegalOperationException, neo.xredsys.rio.DBException {
		 try {
			 if (useNewInvoke) {
				 ref.invoke (this, $method_updateVersionTypes_110, new java.lang.Object [] { ids_, new java.lang.Integer (type_), new java.lang.Integer (userId_)}, 1380472757461832803L);
			 }
			 else {
				 java.rmi.server.RemoteCall call =  ref.newCall ((java.rmi.server.RemoteObject) this, operations, 110, -5111014437955419427L);
				 java.io.ObjectOutput out =  null;
				 try {
					 out =  call.getOutputStream ();
					 // This overload extends the two-argument layout by appending userId_, under
					 // its own operation number 110.
					 out.writeObject (ids_);
					 out.writeInt (type_);
					 out.writeInt (userId_);
				 }
				 catch (java.io.IOException ex) {
					 throw new java.rmi.MarshalException ("error marshalling arguments", ex);
				 }
				 ref.invoke (call);
				 ref.done (call);
			 }
		 }
		 catch (java.lang.RuntimeException ex) {
			 throw ex;
		 }
		 catch (java.rmi.RemoteException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.api.IllegalOperationException ex) {
			 throw ex;
		 }
		 catch (neo.xredsys.rio.DBException ex) {
			 throw ex;
		 }
		 catch (java.lang.Exception ex) {
			 throw new java.rmi.UnexpectedException ("undeclared checked exception", ex);
		 }
	}
	}
