/*
 * Remote RMI callback interface: a client receives each RIOEvent through handleEvent and reports
 * its client id, revision and component versions.
 */
package neo.xredsys.rio;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

public interface RIOEventListener extends Remote {

	public int getClientId() throws RemoteException;
	
	public void setClientId( int clientId ) throws RemoteException;

	public String getRevision() throws RemoteException;

	public void handleEvent( RIOEvent event ) throws RemoteException;	
	public Map getComponentVersions() throws RemoteException;

}
