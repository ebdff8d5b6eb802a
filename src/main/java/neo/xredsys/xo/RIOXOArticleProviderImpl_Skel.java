/*
 * Server-side dispatcher that turns an incoming RMI call into a call on RIOXOArticleProviderImpl.
 * dispatch works out the operation number, reads the arguments from the call's input stream in
 * declared order, releases that stream, calls the server method and then opens the result stream
 * for any return value. The operations table and the two method hashes must match the stub and
 * RIOXOArticleProvider.
 */
package neo.xredsys.xo;

public final class RIOXOArticleProviderImpl_Skel implements java.rmi.server.Skeleton {
    /**
     * An entry's index in this array is its operation number; the order must match the stub's
     * table.
     */
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("void addXOEventListener(neo.xredsys.xo.XOEventListener)"), //$NON-NLS-1$
        new java.rmi.server.Operation("java.lang.String getArticleXMLContent(int[], int)[]"), //$NON-NLS-1$
    };

    private static final long interfaceHash = 3243705724126768918L;

    public void dispatch(java.rmi.Remote remote, java.rmi.server.RemoteCall call, int opnum, long hash) throws java.lang.Exception {
        // A negative opnum means the caller names the method by its per-method hash; otherwise the
        // number is accepted only if the interface hash matches.
        if (opnum < 0) {
            if (hash == -4983408936534034937L) {
                opnum = 0;
            } else if (hash == 2080223714391285430L) {
                opnum = 1;
            } else {
                throw new java.rmi.UnmarshalException("invalid method hash"); //$NON-NLS-1$
            }
        } else {
            if (hash != interfaceHash) {
                throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch"); //$NON-NLS-1$
            }

        }

        RIOXOArticleProviderImpl server = (RIOXOArticleProviderImpl) remote;
        switch (opnum) {
        case 0: { // addXOEventListener
            XOEventListener $param_XOEventListener_1 = null;
            try {
                java.io.ObjectInput in = call.getInputStream();
                $param_XOEventListener_1 = (XOEventListener) in.readObject();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
            } finally {
                // The input stream is released even when unmarshalling fails, and always before
                // the server method runs.
                call.releaseInputStream();
            }
            server.addXOEventListener($param_XOEventListener_1);
            try {
                // The method is void, so opening the result stream with true sends a normal return
                // and no value.
                call.getResultStream(true);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling return", e); //$NON-NLS-1$
            }
            break;
        }
        case 1: { // getArticleXMLContent
            int[] $param_intArray_1 = null;
            int $param_int_2 = 0;
            try {
                java.io.ObjectInput in = call.getInputStream();
                $param_intArray_1 = (int[]) in.readObject();
                // Reads happen in the same order the stub writes: first the id array as an object,
                // then the publication id as a raw int.
                $param_int_2 = in.readInt();
            } catch (java.io.IOException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
            } catch (java.lang.ClassNotFoundException e) {
                throw new java.rmi.UnmarshalException("error unmarshalling arguments", e); //$NON-NLS-1$
            } finally {
                call.releaseInputStream();
            }
            // Exceptions thrown by getArticleXMLContent are not caught here; they leave dispatch,
            // and the RMI runtime returns them to the caller.
            String[] $result = server.getArticleXMLContent($param_intArray_1, $param_int_2);
            try {
                java.io.ObjectOutput resultStream = call.getResultStream(true);
                resultStream.writeObject($result);
            } catch (java.io.IOException e) {
                throw new java.rmi.MarshalException("error marshalling return", e); //$NON-NLS-1$
            }
            break;
        }
        default: {
            throw new java.rmi.UnmarshalException("invalid method number"); //$NON-NLS-1$
        }
        }
    }

    public java.rmi.server.Operation[] getOperations() {
        // A clone is returned so callers cannot change the shared table.
        return (java.rmi.server.Operation[]) operations.clone();
    }
}
