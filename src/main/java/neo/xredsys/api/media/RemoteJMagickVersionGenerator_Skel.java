/*
 * Server-side RMI skeleton for the single generateImage operation of
 * RemoteJMagickVersionGenerator. dispatch checks the hashes of the incoming call, reads the two
 * arguments in order and calls the server object. It then writes the returned ImageVersion back to
 * the caller.
 */
package neo.xredsys.api.media;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

import neo.xredsys.content.multimedia.ImageVersionDef;

public final class RemoteJMagickVersionGenerator_Skel
    implements Skeleton
{

    public RemoteJMagickVersionGenerator_Skel()
    {
    }

    public void dispatch(Remote remote, RemoteCall remotecall, int opnum, long hash)
        throws Exception
    {
        // A negative opnum means the caller named the method by its hash, which must equal the one
        // known method's hash and maps to operation 0; otherwise the interface hash must match.
        if(opnum<0)
        {
            if(hash!=-1689614086579076293L)
                throw new UnmarshalException("invalid method hash");
            opnum = 0;
        } else
        if(hash!=6125822198165530558L)
            throw new SkeletonMismatchException("interface hash mismatch");
        RemoteJMagickVersionGenerator remotejmagickversiongenerator = (RemoteJMagickVersionGenerator)remote;
        switch(opnum)
        {
        default:
            throw new UnmarshalException("invalid method number");

        case 0:
            ImageVersionDef imageversiondef;
            String inputFileName;
            try
            {
                // Arguments are read in declaration order, definition first and file name second,
                // and the input stream is released before the method runs, on failure as well.
                ObjectInput objectinput = remotecall.getInputStream();
                imageversiondef = (ImageVersionDef)objectinput.readObject();
                inputFileName = (String)objectinput.readObject();
            }
            catch(IOException ioexception)
            {
                throw new UnmarshalException("error unmarshalling arguments", ioexception);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
            }
            finally
            {
                remotecall.releaseInputStream();
            }
            // Exceptions thrown by generateImage propagate out of dispatch without being wrapped
            // here.
            ImageVersion imageversion = remotejmagickversiongenerator.generateImage(imageversiondef, inputFileName);
            try
            {
                // The true argument marks the result as a normal return rather than an exception.
                java.io.ObjectOutput objectoutput = remotecall.getResultStream(true);
                objectoutput.writeObject(imageversion);
            }
            catch(IOException ioexception1)
            {
                throw new MarshalException("error marshalling return", ioexception1);
            }
            break;
        }
    }

    public Operation[] getOperations()
    {
        // A clone is returned, so callers cannot alter the shared static array.
        return (Operation[])operations.clone();
    }

    private static final Operation operations[] = {
        new Operation("neo.xredsys.api.media.ImageVersion generateImage(neo.xredsys.content.multimedia.ImageVersionDef, java.lang.String)")
    };
    /**
     * Same value that dispatch compares against when opnum is non-negative.
     */
    private static final long interfaceHash = 6125822198165530558L;

}
