package neo.xredsys.rio;

import java.rmi.RemoteException;

import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;

/**
 * A RIOObjectLoader performs searches for RIO objects.
 */
public interface RIOObjectLoader {
    
    /**
     * @param	searchExpr the search expression
     * @param	start the first result to return
     * @param	max the maximum number of results
     * @param	session the session to search in
     * @return	Returns the matching objects
     */
    RIOSerialCollection articleSearch(RIOObjectMap searchExpr, int start, int max, RIOSession session) throws NoSuchObjectException, DBException;
    
    /**
     * @param	searchExpr the search expression
     * @param	start the first result to return
     * @param	max the maximum number of results
     * @param	session the session to search in
     * @return	Returns the matching objects
     */
    RIOSerialCollection categoryArticleSearch(RIOObjectMap searchExpr, int start, int max, RIOSession session) throws NoSuchObjectException, DBException, IllegalOperationException;

    /**
     * @param	searchExpr the search expression
     * @param	start the first result to return
     * @param	max the maximum number of results
     * @return	Returns the matching objects
     */
    RIOSerialCollection imageSearch(RIOObjectMap searchExpr, int start, int max) throws NoSuchObjectException, DBException;

    /**
     * @param	searchExpr the search expression
     * @param	start the first result to return
     * @param	max the maximum number of results
     * @param	session the session to search in
     * @return	Returns the matching objects
     */
    RIOSerialCollection topicSearch(RIOObjectMap searchExpr, int start, int max, RIOSession session) throws NoSuchObjectException, DBException, RemoteException;

    /**
     * @param	searchExpr the search expression
     * @param	start the first result to return
     * @param	max the maximum number of results
     * @return	Returns the matching objects
     */
    RIOSerialCollection linkSearch(RIOObjectMap searchExpr, int start, int max) throws RemoteException, DBException;

    /**
     * @param	searchExpr the search expression
     * @param	start the first result to return
     * @param	max the maximum number of results
     * @return	Returns the matching objects
     */
     RIOSerialCollection mediaSearch(RIOObjectMap searchExpr, int start, int max) throws NoSuchObjectException, DBException;
    
    /**
      * @param	searchExpr the search expression
      * @param	start the first result to return
      * @param	max the maximum number of results
      * @return	Returns the matching objects
      */
    RIOSerialCollection personSearch(RIOObjectMap searchExpr, int start, int max) throws RemoteException, DBException;

    /**
     * @param	searchExpr the search expression
     * @param	start the first result to return
     * @param	personIds the ids of the persons to search for
     * @return	Returns the matching objects
     */
    RIOSerialCollection personSearch(RIOObjectMap searchExpr, int start, int[] personIds) throws RemoteException, DBException;

}
