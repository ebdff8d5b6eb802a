/*
 * Remote interface for reading image version definitions and the original string, each call able
 * to throw RemoteException.
 */
package neo.xredsys.rio;

import java.rmi.Remote;
import java.rmi.RemoteException;

import neo.xredsys.content.multimedia.ImageVersionDef;

public interface RIOImageVersionManager
    extends Remote {

    public ImageVersionDef[] getImageVersionDefs()
	throws RemoteException;

    public String getOriginal()
	throws RemoteException;

}
