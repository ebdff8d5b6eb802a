/*
 * Remote callback that the article provider calls with an article id and a publication id, both as
 * decimal strings.
 */
package neo.xredsys.xo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 *	XO event listener interface
 */
public interface XOEventListener extends Remote
{
	public void articleEvent(String articleID, String pubID)
		throws RemoteException;
}
