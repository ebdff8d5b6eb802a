/*
 * Server-side RMI dispatcher for a StudioFaker object: dispatch resolves an incoming call to one
 * of five operations, reads any argument from the call's input stream, and releases that stream.
 * It then invokes the method on the server object and opens the result stream, writing the return
 * value when there is one. Operation numbers and method hashes must stay matched with the stub,
 * since both sides identify methods only by these values.
 */
package neo.client.faker;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class StudioFaker_Skel implements Skeleton {

	/**
	 * Old-style calls send this value along with a non-negative opnum, and it must equal the
	 * stub's interfaceHash or the call is rejected.
	 */
	private static final long interfaceHash = -2638942127127796234L;

	/**
	 * The array index is the opnum, so the order must match the stub's operations array and the
	 * switch cases below.
	 */
	private static final Operation[] operations = {
		new Operation("int getClientId()"),
		new Operation("java.util.Map getComponentVersions()"),
		new Operation("java.lang.String getRevision()"),
		new Operation("void handleEvent(neo.xredsys.rio.RIOEvent)"),
		new Operation("void setClientId(int)")
	};
	
	public Operation[] getOperations() {
		// The clone stops callers from replacing entries in the shared table.
		return (Operation[]) operations.clone();
	}

	public void dispatch(Remote obj, RemoteCall theCall, int opnum, long hash)
			throws Exception
	{
		// A negative opnum means the method is identified by its hash
		if (opnum < 0) {
			// Each per-method hash maps to the opnum the switch uses. For example, a negative
			// opnum with the first hash runs case 0, getClientId. An unknown hash fails before any
			// stream is read.
			if (hash == -4039637491932189335L) {
				opnum = 0;
			} else if (hash == -6318760987406938737L) {
				opnum = 1;
			} else if (hash == 1685943481660298829L) {
				opnum = 2;
			} else if (hash == 8566947530352021507L) {
				opnum = 3;
			} else if (hash == 5396207655478298392L) {
				opnum = 4;
			} else {
				throw new UnmarshalException("invalid method hash");
			}
		} else {
			// Here only the interface hash is verified; an out-of-range opnum is caught by the
			// switch default.
			if (hash != interfaceHash)
				throw new SkeletonMismatchException("interface hash mismatch");
		}

		// A remote object of another type fails this cast with ClassCastException.
		StudioFaker server = (StudioFaker) obj;
		switch (opnum) {
		case 0:
			{
				// With no arguments to read, the input stream is released at once, before the
				// result stream is requested.
				theCall.releaseInputStream();
				int $result = server.getClientId();
				try {
					// Passing true marks a normal return rather than a thrown exception.
					ObjectOutput out = theCall.getResultStream(true);
					out.writeInt($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			
		case 1:
			{
				theCall.releaseInputStream();
				java.util.Map $result = server.getComponentVersions();
				try {
					ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}

		case 2:
			{
				theCall.releaseInputStream();
				java.lang.String $result = server.getRevision();
				try {
					ObjectOutput out = theCall.getResultStream(true);
					out.writeObject($result);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			
		case 3:
			{
				neo.xredsys.rio.RIOEvent $param_RIOEvent_1;
				try {
					ObjectInput in = theCall.getInputStream();
					$param_RIOEvent_1 = (neo.xredsys.rio.RIOEvent) in.readObject();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} catch (ClassNotFoundException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					// Runs whether or not reading the argument succeeded, so the input stream is
					// always released before the method runs or an error propagates.
					theCall.releaseInputStream();
				}

				server.handleEvent($param_RIOEvent_1);
				try {
					// Nothing is written for a void method, but opening the result stream still
					// signals a normal return to the caller.
					theCall.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			
		case 4:
			{
				int $param_int_1;
				try {
					ObjectInput in = theCall.getInputStream();
					$param_int_1 = in.readInt();
				} catch (IOException e) {
					throw new UnmarshalException("error unmarshalling arguments", e);
				} finally {
					theCall.releaseInputStream();
				}

				server.setClientId($param_int_1);
				try {
					theCall.getResultStream(true);
				} catch (IOException e) {
					throw new MarshalException("error marshalling return", e);
				}
				break;
			}
			
		default:
			// Reached for any opnum above 4.
			throw new UnmarshalException("invalid method number");
		}
	}
}
