package neo.xredsys.xo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 *	Remote interface for article exchange
 */
public interface RIOXOArticleProvider extends Remote
{
	/**
	 *	registers an eventlistener for article event
	 */
	public void addXOEventListener(XOEventListener l)
		throws RemoteException;

	/**
	 *	retrieves articles in xml format 
	 *	@param articleIDs an array of int representing article ids
	 *	@param pubid publication id
	 *	@return array of article strings with corresponding ids; if an 
	 *                article isn't published, the appropriate string is null
	 */
	public String[] getArticleXMLContent(int articleIDs[], int pubid)
		throws RemoteException, SQLException, ArticleNotFoundException;
}
