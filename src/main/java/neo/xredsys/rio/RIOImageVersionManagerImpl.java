/*
 * RMI-exported object that forwards both calls to the shared ImageVersionManager, passing the
 * publication id stored at construction. getInstance creates one instance lazily and then returns
 * it, so the pubId from the first call is kept.
 */
package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import neo.xredsys.content.multimedia.ImageVersionDef;
import neo.xredsys.content.multimedia.ImageVersionManager;

public class RIOImageVersionManagerImpl
   extends UnicastRemoteObject
   implements RIOImageVersionManager 
{

    private int pubId;
    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile RIOImageVersionManager ivm;
    private static ImageVersionManager imageVersionManager;
    
    /**
     * Leaves pubId at 0 and does not set the shared manager.
     */
    public RIOImageVersionManagerImpl()
	throws RemoteException {
	super();
    }

    private RIOImageVersionManagerImpl(int pubId)
	throws RemoteException {
	super();
	this.pubId=pubId;
	// The static manager is fetched only once and then shared by all instances.
	if(imageVersionManager==null)
	    imageVersionManager=ImageVersionManager.getImageVersionManager();
    }

    protected static RIOImageVersionManager getInstance(int pubId)
	throws RemoteException {
	if(ivm == null) {
	    // Rechecks inside the lock, so two concurrent first callers create only one instance.
	    synchronized( RIOImageVersionManager.class) {
		if(ivm == null) {
		    ivm=new RIOImageVersionManagerImpl(pubId);
		}
	    }
	}
	return ivm;
    }

    public ImageVersionDef[] getImageVersionDefs()
	throws RemoteException {
	return imageVersionManager.getImageVersionDefs(pubId);
    }

    public String getOriginal()
	throws RemoteException {
	return imageVersionManager.getOriginal(pubId);
    }

}
