package neo.xredsys.api.media;

import java.rmi.Remote;
import java.rmi.RemoteException;

import neo.xredsys.content.multimedia.ImageVersionDef;

/**
 * The RMI interface that <code>ProxyImageVersionGenerator</code> uses to generate image versions remotely.
 */
public interface RemoteImageVersionGenerator extends Remote {

    public ImageVersion generateImage(ImageVersionDef versionDef, String inputFileName) throws RemoteException;

}
