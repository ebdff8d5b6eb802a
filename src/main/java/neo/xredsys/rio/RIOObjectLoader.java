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
     * @param	count the maximum number of results
     * @param	pubId the publication to search in
     * @param	session the session to search in
     * @return	Returns the matching objects
     */
    RIOSerialCollection articleSearch(RIOObjectMap searchExpr, int count, int pubId, RIOSession session) throws NoSuchObjectException, DBException;
    
    /**
     * @param	searchExpr the search expression
     * @param	count the maximum number of results
     * @param	pubId the publication to search in
     * @param	session the session to search in
     * @return	Returns the matching objects
     */
    RIOSerialCollection categoryArticleSearch(RIOObjectMap searchExpr, int count, int pubId, RIOSession session) throws NoSuchObjectException, DBException, IllegalOperationException;

    /**
     * @param	searchExpr the search expression
     * @param	count the maximum number of results
     * @param	pubId the publication to search in
     * @return	Returns the matching objects
     */
    RIOSerialCollection imageSearch(RIOObjectMap searchExpr, int count, int pubId) throws NoSuchObjectException, DBException;

    /**
     * @param	searchExpr the search expression
     * @param	count the maximum number of results
     * @param	pubId the publication to search in
     * @param	session the session to search in
     * @return	Returns the matching objects
     */
    RIOSerialCollection topicSearch(RIOObjectMap searchExpr, int count, int pubId, RIOSession session) throws NoSuchObjectException, DBException, RemoteException;

    /**
     * @param	searchExpr the search expression
     * @param	count the maximum number of results
     * @param	pubId the publication to search in
     * @return	Returns the matching objects
     */
    RIOSerialCollection linkSearch(RIOObjectMap searchExpr, int count, int pubId) throws RemoteException, DBException;

    /**
     * @param	searchExpr the search expression
     * @param	count the maximum number of results
     * @param	pubId the publication to search in
     * @return	Returns the matching objects
     */
     RIOSerialCollection mediaSearch(RIOObjectMap searchExpr, int count, int pubId) throws NoSuchObjectException, DBException;
    
    /**
      * @param	searchExpr the search expression
      * @param	count the maximum number of results
      * @param	pubId the publication to search in
      * @return	Returns the matching objects
      */
    RIOSerialCollection personSearch(RIOObjectMap searchExpr, int count, int pubId) throws RemoteException, DBException;

    /**
     * @param	searchExpr the search expression
     * @param	count the maximum number of results
     * @param	pubIds the publications to search in
     * @return	Returns the matching objects
     */
    RIOSerialCollection personSearch(RIOObjectMap searchExpr, int count, int[] pubIds) throws RemoteException, DBException;

}
