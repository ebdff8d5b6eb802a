/*
 * Contract for converting server IOObject and IORelation values into RIOObjectMap form, and for
 * turning maps back into IOTransactions and relations within a publication.
 */
package neo.xredsys.rio;

import neo.xredsys.api.IOObject;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.PersistentStoreException;

public interface RIOConverter {

    /**
     * getLightMap and getMap each come in a form with a RIOSession and one without.
     */
    RIOObjectMap getLightMap(IOObject o)
        throws neo.xredsys.api.NoSuchObjectException;

    RIOObjectMap getLightMap(IOObject o, RIOSession session)
        throws neo.xredsys.api.NoSuchObjectException;

    RIOObjectMap getMap(IOObject o)
        throws neo.xredsys.api.NoSuchObjectException;

    RIOObjectMap getMap(IOObject o, RIOSession session)
        throws neo.xredsys.api.NoSuchObjectException;

    /**
     * Takes an article map and pubId and returns a new map.
     */
    RIOObjectMap convertToArticleWorkdeskRelation(RIOObjectMap articleMap, int pubId)
        throws neo.xredsys.api.NoSuchObjectException;


    /**
     * Takes an existing transaction and returns an IOTransaction for the given map in the
     * publication pubId.
     */
    IOTransaction getIOTransaction(RIOObjectMap objectMap, IOTransaction transaction, RIOSession session, int pubId)
        throws IllegalOperationException;

    /**
     * Declares no checked exceptions, unlike getIOTransaction.
     */
    void createDefaultVersion(IOTransaction t, RIOObjectMap objectMap, RIOSession session);

    IORelation getArticleArticleRelation(RIOObjectMap objectMap, int pubId)
        throws neo.xredsys.api.PersistentStoreException;

    /**
     * Declares DBException, whereas the article-to-article form declares PersistentStoreException.
     */
    IORelation getArticleEntityRelation(RIOObjectMap entityMap, int pubId)
        throws DBException;

    RIOObjectMap[] getArticlePoolRelations(IORelation[] rels);

    /**
     * Takes two map arrays, old and new, and returns a map array.
     */
    RIOObjectMap[] getRemovedArticlePoolRelations(RIOObjectMap[] oldRel, RIOObjectMap[] newRel);
}
