/*
 * Dispatches incoming RMI calls to a RIOImageVersionManagerImpl. dispatch resolves the operation
 * number, taking it from a method hash when opnum is negative and otherwise checking the interface
 * hash, then calls getImageVersionDefs or getOriginal and writes the result to the call's result
 * stream.
 */
package neo.xredsys.rio;

/**
 * RIOImageVersionManagerImpl_Skel - RMI skeleton for
 * RIOImageVersionManagerImpl
 */
public final class RIOImageVersionManagerImpl_Skel implements java.rmi.server.Skeleton {
	/**
	 * The index in this array is the operation number that dispatch uses: 0 for
	 * getImageVersionDefs and 1 for getOriginal.
	 */
	private static final java.rmi.server.Operation[] operations = {
			new java.rmi.server.Operation("neo.xredsys.content.multimedia.ImageVersionDef getImageVersionDefs()[]"),
			new java.rmi.server.Operation("java.lang.String getOriginal()") };

	private static final long interfaceHash = -8025096062438361460L;

	public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash) throws Exception {
		// A negative opnum means the method is identified by its hash
		if (opnum < 0) {
			if (hash == 4079578597625049468L) {
				opnum = 0;
			} else if (hash == 4227356320013593373L) {
				opnum = 1;
			} else {
				throw new java.rmi.UnmarshalException("invalid method hash");
			}
		} else if (hash != interfaceHash) {
			throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
		}

		RIOImageVersionManagerImpl server = (RIOImageVersionManagerImpl) obj;

		switch (opnum) {
			case 0:
				// Neither method takes arguments, so the input stream is released before the
				// server is invoked.
				call.releaseInputStream();
				neo.xredsys.content.multimedia.ImageVersionDef[] result0 = server.getImageVersionDefs();
				try {
					// Passing true marks a normal return rather than a thrown exception.
					java.io.ObjectOutput out = call.getResultStream(true);
					out.writeObject(result0);
				} catch (java.io.IOException ex) {
					throw new java.rmi.MarshalException("error marshalling return", ex);
				}
				break;

			case 1:
				call.releaseInputStream();
				java.lang.String result1 = server.getOriginal();
				try {
					java.io.ObjectOutput out = call.getResultStream(true);
					out.writeObject(result1);
				} catch (java.io.IOException ex) {
					throw new java.rmi.MarshalException("error marshalling return", ex);
				}
				break;

			default:
				throw new java.rmi.UnmarshalException("invalid method number");
		}
	}

	@Override
	public java.rmi.server.Operation[] getOperations() {
		// A copy is returned so callers cannot alter the shared static array.
		return operations.clone();
	}
}
