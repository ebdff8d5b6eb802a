/*
 * Server-side RMI skeleton for the one remote method of RemoteExpireService,
 * expireObjectFromRemote. dispatch checks the call's hash, reads the RemoteCacheEntry argument
 * from the call's input stream, invokes the service and then opens a normal result stream, with no
 * return value written.
 */
package neo.util.cache;

public final class RemoteExpireService_Skel implements java.rmi.server.Skeleton {
  private static final java.rmi.server.Operation[] operations =
  {
    new java.rmi.server.Operation("void expireObjectFromRemote("+
                                  "neo.util.cache.RemoteCacheEntry)")
  };

  private static final long interfaceHash =  300331445998885294L;

  public java.rmi.server.Operation[] getOperations() {
    return((java.rmi.server.Operation[])operations.clone());
  }

  public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
    throws java.lang.Exception
  {
    // A negative opnum means the caller names the method by its method hash, which is mapped to
    // operation 0; a non-negative opnum is accepted only when the interface hash matches.
    if( opnum < 0 ) {
      if( hash ==  (-6961728068856656617L)  ) { opnum = 0; }
      else { throw new java.rmi.UnmarshalException("invalid method hash"); }
    } else {
      if( hash != interfaceHash ) {
        throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
      }
    }

    neo.util.cache.RemoteExpireService server =
      (neo.util.cache.RemoteExpireService) obj;
    switch (opnum) {
      case 0: {
        neo.util.cache.RemoteCacheEntry $param_RemoteCacheEntry_1;
        try {
          java.io.ObjectInput in = call.getInputStream();
          $param_RemoteCacheEntry_1 = (neo.util.cache.RemoteCacheEntry)in.readObject();
        }
        catch (java.io.IOException e){
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        }
        catch (java.lang.ClassNotFoundException e){
          throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
        }
        finally {
          // The input stream is released whether or not unmarshalling succeeded, and before the
          // service method runs.
          call.releaseInputStream();
        }
        server.expireObjectFromRemote($param_RemoteCacheEntry_1);
        try {
          call.getResultStream(true);
        }
        catch (java.io.IOException e){
          throw new java.rmi.MarshalException("error marshalling return", e);
        }
        break;
      }

      default:
        throw new java.rmi.UnmarshalException("invalid method number");
    }
  }
}
