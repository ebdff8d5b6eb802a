/*
 * Remote RMI interface that logs in with a user name, password and event listener to get a
 * RIOSession, logs that session out, and reads a revision string.
 */
package neo.xredsys.rio;

import java.rmi.Remote;
import java.rmi.RemoteException;

import neo.xredsys.api.IllegalOperationException;

public interface RIOAccess extends Remote  {
	
	public RIOSession login(String user, String passwd, RIOEventListener client) throws RemoteException, RIOIllegalOperationException, DBException;
	public void logout(RIOSession session) throws RemoteException,IllegalOperationException;
    	public String getRevision() throws RemoteException;
	
}
