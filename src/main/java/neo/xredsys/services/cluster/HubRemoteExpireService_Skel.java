/*
 * Server-side RMI dispatcher for the single expire operation. It maps either the method hash or
 * operation number 0 onto expireObjectFromRemote, reads one RemoteCacheEntry from the call,
 * invokes the target HubRemoteExpireService, and returns an empty normal result.
 */
package neo.xredsys.services.cluster;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

import neo.util.cache.RemoteCacheEntry;

public final class HubRemoteExpireService_Skel implements Skeleton {
    private static final long interfaceHash = 300331445998885294L;
    
    private static final Operation[] operations = {
	new Operation("void expireObjectFromRemote(neo.util.cache.RemoteCacheEntry)")
    };
    
    public Operation[] getOperations() {
	return (Operation[]) operations.clone();
    }
    
    
    
    public void dispatch(Remote objspace, RemoteCall call, int opnum, long hash)
	    throws Exception {
	// Hash-based calls must carry exactly this method hash; with only one operation, any other
	// hash is rejected before anything is read.
	if (opnum < 0) {
	    if (hash == -6961728068856656617L) {
		opnum = 0;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	HubRemoteExpireService server = (HubRemoteExpireService) objspace;
	switch (opnum) {
	case 0: {
		RemoteCacheEntry $param_RemoteCacheEntry_1;
		try {
		    ObjectInput in = call.getInputStream();
		    $param_RemoteCacheEntry_1
			= (RemoteCacheEntry) in.readObject();
		} catch (IOException e) {
		    throw new UnmarshalException
			("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new UnmarshalException
			("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.expireObjectFromRemote($param_RemoteCacheEntry_1);
	    }
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
	    break;
	default:
	    // With one operation, any opnum other than 0 that came with a matching interface hash ends
	    // here.
	    throw new UnmarshalException("invalid method number");
	}
    }
}
