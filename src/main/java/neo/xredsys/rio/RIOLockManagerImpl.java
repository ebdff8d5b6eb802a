/*
 * Keeps one table that maps an object key, built from type, id and publication id, to a holder
 * wrapping the object's IOTransaction and its per-field locks. lockField loads the object through
 * the API object loader, locks it and stores the holder. The field-lock removal methods release
 * the transaction once no field locks remain, and that release can run a synchronous XML export
 * for articles. A field update passes the lock-based isAuthorized only after the session has taken
 * that field's lock, while the other isAuthorized overload decides through the security policy
 * instead.
 */
package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import neo.xredsys.ArticleMetaContent;
import neo.xredsys.DatabaseException;
import neo.xredsys.Section;
import neo.xredsys.admin.xml.ExportException;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Publication;
import neo.xredsys.api.User;
import neo.xredsys.auth.ECEPrincipal;
import neo.xredsys.auth.PermissionFactory;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.persistent.PersistentFactory;

/**
 * The RIOLockManagerImpl class maps ids of IOObjects to their IOTransactions and keeps the associations between IOObjects recently send to a client and their IOTransactions.
 *
 */
public class RIOLockManagerImpl implements RIOLockManager, RIOPermission
{
    /**
     * Holds the shared instance. The constructor also stores itself here, so every new
     * RIOLockManagerImpl replaces the one that getInstance returns.
     */
    static RIOLockManagerImpl lockManager;
    /**
     * Keys are RIOKeyImpl values of (type, id, pubId). Values are RIOTransactionHolderImpl, either
     * a holder wrapping a locked IOTransaction or defaultHolder as a placeholder while a lock is
     * being taken.
     */
    private HashMap map;
    private static final org.apache.log4j.Category cat = org.apache.log4j.Category.getInstance(RIOLockManagerImpl.class.getName());
    /**
     * A single shared placeholder, put under a key between loading an object and obtaining its
     * transaction; checkIOObjectLock already reports such a key as locked.
     */
    private RIOTransactionHolderImpl defaultHolder;

    public RIOLockManagerImpl()
    {
        this.lockManager = this;
        this.map = new HashMap();
        defaultHolder = new RIOTransactionHolderImpl();
    }

    /**
     * Double-checked creation: the outer test skips the class monitor once an instance exists, and
     * the inner test stops two threads that both saw null from each building a manager.
     */
    public static RIOLockManagerImpl getInstance()
    {
        if (lockManager == null)
        {
            synchronized (RIOLockManagerImpl.class)
            {
                if (lockManager == null)
                {
                    lockManager = new RIOLockManagerImpl();
                }
            }
        }
        return lockManager;
    }

    /**
     * This method will invoke a call to the objectLoader to retrieve an IOObject based on its id
     * and type. Then it will invoke the lock method of the IOObject and retrieve an IOTransaction.
     * The IOTransaction will then be associated with the specified ID and the type of the IOObject in
     * the map of RIOLockManagerImpl.
     *
     * @param id The id of the object to be locked.
     * @param type The type of the object to id locked.
     * @throws IllegalOperationException If lock fails.
     */
    private void lockTransaction(int id, int type, int pubId) throws IllegalOperationException, DBException
    {
        // The key built here serves only the debug message; the key used for the map is built
        // again after the object is loaded.
        if(cat.isDebugEnabled())
        {
            cat.debug("Locking Object with id: "+ id + " type: "+ type + " pubId: "+ pubId);
            RIOKey key = new RIOKeyImpl(type, id, pubId);
            cat.debug("key of locked object: " + key);
        }

        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        IOObject ioObject = null;
        try
        {
            if(cat.isDebugEnabled())
                cat.debug("Retrieving object for lock. Type: "+ type);
            // A PersistentStoreException becomes DBException and a missing object becomes
            // IllegalOperationException, so on either failure nothing is put in the map.
            ioObject = ol.getObject(type, id, pubId);
            if(cat.isDebugEnabled())
                cat.debug("Retrieving IOObject from API");

        } catch (PersistentStoreException pse)
        {
            throw new DBException("A database exception occured when trying to lock object with id: " + id + " type: " + type + " pubId: " + pubId);
        } catch (NoSuchObjectException nsoe)
        {
            throw new IllegalOperationException("Trying to lock an object that does not exist in the database. ");
        }

        // The placeholder goes under this key before lock is called, so a concurrent lookup sees
        // the object as being locked. If lock throws, the placeholder is removed and the exception
        // rethrown, leaving the map as it was.
        RIOKey key = new RIOKeyImpl(type, id, pubId);

        //leave a mark in lockmanager that we are creating an IOTransaction.
        map.put(key, defaultHolder);

        IOTransaction t = null;
        try
        {
            t = ioObject.lock(null);

        }catch(IllegalOperationException ioe)
        {
            map.remove(key);
            ioe.printStackTrace();
            throw ioe;
        }

        // This holder then overwrites the placeholder under the same key.
        RIOTransactionHolderImpl th = new RIOTransactionHolderImpl(t);

        //replace with real deal
        map.put(key, th);
    }


    /**
     * Releases the object's transaction, drops its map entry and, for articles, may export
     * synchronously. It expects an entry to exist for the key.
     */
    private void unLockTransaction(int id, int type, int pubId)
    {
        RIOKey key = new RIOKeyImpl(type, id, pubId);
        RIOTransactionHolderImpl th = (RIOTransactionHolderImpl)map.get(key);


        IOTransaction transaction = th.getIOTransaction();

        // An ExportException removes the entry and propagates. Any other exception is only logged,
        // and the entry is still removed below, so a failed release does not keep the object in
        // the map.
        try
        {
            transaction.release();
        }catch(ExportException ee)
        {
            removeTransactionFromMap(key);
            throw(ee);
        }
        catch(Exception e)
        {
            if(cat.isEnabledFor(org.apache.log4j.Priority.WARN))
                cat.warn("Exception caught: " + e);
            if(cat.isDebugEnabled())
                cat.debug("Exception details: ", e);
        }

        //remove from lockmanager
        removeTransactionFromMap(key);


        // The released transaction is cast to Article. Export is skipped when its state name is
        // "preview", when id is -1, or when the publication's xmlExport feature is not exactly
        // "true".
        if(type == IOAtom.OBJECTTYPE_ARTICLE)
        {
            Article a = (Article) transaction;
            //export synchronously
            try
            {
                if(!"preview".equals(a.getState().getName())
                    && id != -1) //don't export preview
                {
                    Publication publication =
                        IOAPI.getAPI().getObjectLoader().getPublication(pubId);
                    Properties publicationProperties = publication.getFeatures();
                    if("true".equals(publicationProperties.getProperty("xmlExport")))
                    {
                        System.out.println("calling exportSynchronous id="
                            + id);
                        // call export on IOObjectUpdater
                        IOAPI.getAPI().getObjectUpdater().exportSynchronous(a);
                    }

                }
            }
            catch(PersistentStoreException e)
            {
                // Failures while loading the publication or exporting are only logged as warnings,
                // because the lock has already been released at this point.
                cat.warn("Synchronous export of article with id " + id + " failed: " + e);
            }
            catch(NoSuchObjectException nsoe)
            {
                cat.warn("Synchronous export of article with id " + id + " failed: " + nsoe);
            }
        }
    }

    private void removeTransactionFromMap(RIOKey key)
    {
        map.remove(key);
    }


    /**
     * Runs under this manager's monitor. If the key already has an entry, the placeholder
     * included, only the field lock is added; otherwise the object is locked first and a failed
     * field insert is logged and rethrown.
     */
    public synchronized void lockField(int id, int type, int pubId, String field, RIOSession session) throws IllegalOperationException, DBException
    {
        if(checkIOObjectLock(id, type, pubId))
        {
            insertFieldLock(id, type, pubId, field, session);
        }
        else
        {
            lockTransaction(id,type,pubId);
            try{
                insertFieldLock(id, type, pubId, field, session);
            }catch(IllegalOperationException e)
            {
                cat.warn("Could not lock field "+field+" of object with id "+ id +" and type "+ type+ "."+ e );
                cat.error("Details:",e);
                throw(e);
            }
        }
    }


    /**
     * Returns true for any entry, including the placeholder left while a lock is being taken.
     */
    public boolean checkIOObjectLock(int id,int type, int pubId)
    {
        RIOKey key = new RIOKeyImpl(type, id, pubId);
        if(map.get(key) == null)
            return false;

        return true;
    }

    /**
     * Expects an entry for the key. isAuthorized calls checkIOObjectLock first, so there a missing
     * entry is reported as IllegalOperationException.
     */
    public boolean checkFieldLock(int id,int type, int pubId, String field)
    {
        RIOKey key = new RIOKeyImpl(type, id, pubId);
        RIOTransactionHolderImpl th = (RIOTransactionHolderImpl) map.get(key);
        return th.checkFieldLock(field);
    }

    /**
     * Throws when no holder is mapped; lockField only calls it once an entry exists or it has just
     * locked the object.
     */
    private void insertFieldLock(int id, int type, int pubId, String field, RIOSession session) throws IllegalOperationException
    {
        RIOKey key = new RIOKeyImpl(type, id, pubId);
        if(cat.isDebugEnabled())
            cat.debug("Inserting fieldlock on object with id: "+ id + ", type: "+ type + ", pubId: " + pubId + ", field: "+field);
        RIOTransactionHolderImpl th = (RIOTransactionHolderImpl) map.get(key);
        if(th == null)
            throw new IllegalOperationException("The RIOTransactionHolder does not exist");
        th.insertFieldLock(field, session);
    }

    /**
     * Throws rather than returning null when the object is not locked through this manager.
     */
    public IOTransaction getIOTransaction(int id,int type, int pubId) throws IllegalOperationException
    {
        RIOKey key = new RIOKeyImpl(type, id, pubId);
        if(map.get(key) != null)
        {
            RIOTransactionHolderImpl holder = (RIOTransactionHolderImpl) map.get(key);
            return holder.getIOTransaction();
        }
        else
            throw new IllegalOperationException("The RIOTransactionHolder does not exist.");
    }

    /**
     * Returns false, with an info log, when the object has no entry, so an unlocked object counts
     * as owned by no session.
     */
    public boolean checkFieldOwner(int id,int type, int pubId, String field, RIOSession session)
    {
        RIOKey key = new RIOKeyImpl(type, id, pubId);
        if(map.get(key) != null)
        {
            RIOTransactionHolderImpl holder = (RIOTransactionHolderImpl) map.get(key);
            return holder.checkFieldOwner(field, session);
        }
        else
            if(cat.isEnabledFor(org.apache.log4j.Priority.INFO))
                cat.info("The RIOTransactionHolder does not exist.");

        return false;
    }

    /**
     * Checks that the session owns the field locks for every category relation of the article.
     */
    public boolean checkCategoryFieldOwner(int articleId, Map categoryRels, int pubId, RIOSession session)
    {
        // Each key of categoryRels is taken as a field name and checked against object type 1 with
        // the article id. The first field the session does not own ends the loop with false, and
        // an empty map gives true.
        Set keys = categoryRels.keySet();
        Iterator it = keys.iterator();
        while(it.hasNext())
        {
            String field = (String) it.next();
            if(!checkFieldOwner(articleId, 1, pubId, field, session))
                return false;
        }
        return true;
    }


    /**
     * Loads the object through the API object loader, then looks up its locks by the object's own
     * id and owner publication id.
     */
    public HashMap getFieldLocks(int id, int type, int pubId)
    {
        IOObject object = IOAPI.getAPI().getObjectLoader().getObject(type, id, pubId);
        return getFieldLocks(object, type);
    }


    /**
     * The key uses the object's owner publication id. With no entry, an object locked elsewhere
     * yields one entry under "lock": owner "Unknown", time 0, session and client id -1, marked as
     * web. Otherwise, or if that check throws, a new empty map is returned.
     */
    public HashMap getFieldLocks(IOObject pObject, int pType)
    {
        RIOKey key = new RIOKeyImpl(pType, pObject.getId(), pObject.getOwnerPublicationId());
        if(map.get(key) != null)
        {
            RIOTransactionHolderImpl holder = (RIOTransactionHolderImpl) map.get(key);
            return holder.getFieldLocks();
        }
        else
         {
            // the object may be locked outside this lock manager
            try
            {
                if(pObject != null && pObject.isLocked())
                {
                    HashMap locks = new HashMap();
                  	RIOPublicLockInfoImpl lockInfo = new RIOPublicLockInfoImpl("Unknown", 0L, -1, -1);
                    lockInfo.setIsWeb(true);
                    locks.put("lock",lockInfo);
                    return locks;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }

        if (cat.isDebugEnabled())
            printHashCodes();

        return new HashMap();
    }


    /**
     * Writes each key of the table to the debug log, and returns at once when debug logging is
     * off.
     */
    private void printHashCodes()
    {
        if (!cat.isDebugEnabled())
            return;

        Set keySet = map.keySet();
        Iterator it = keySet.iterator();
        while(it.hasNext())
        {
            cat.debug("Lock on object with key: " + it.next());
        }
    }

    /**
     * This method will remove all field locks of the session and release transactions left without locks.
     */
    public void removeFieldLocks(RIOSession session) throws IllegalOperationException
    {
        // Visits every holder. Each holder loses this session's field locks, and a holder left
        // empty has its transaction released and its entry removed through unLockTransaction.
        Collection valueColl = map.values();
        // iterate over a copy, since unLockTransaction removes entries from the map
        Iterator valueIt = new ArrayList(valueColl).iterator();
        while(valueIt.hasNext())
        {
            RIOTransactionHolderImpl trans = (RIOTransactionHolderImpl) valueIt.next();
            IOTransaction transaction = trans.getIOTransaction();
            if(transaction == null)
                continue; // the mark of a lock still being taken
            int pubId = transaction.getOwnerPublicationId();
            int type = transaction.getObjectType();
            int id = transaction.getId();
            trans.removeFieldLocks(session);
            if(trans.isEmpty())
                unLockTransaction(id, type, pubId);
        }

    }

    /**
     * Removes the field locks of the session on each of the given objects.
     */
    public void removeFieldLocks(int[] id, int[] type, int pubId, RIOSession session) throws IllegalOperationException
    {
        // Pairs id[i] with type[i], and all objects share one pubId. For id {5, 7} and type {1, 2}
        // the objects are (5, 1) and (7, 2); unequal lengths throw before any lock is removed.
        if(id.length != type.length)
            throw new IllegalOperationException("Trying to remove fieldlocks failed! The two input arrays must be of same length.");

        for(int i=0; i<id.length;i++)
        {
            removeFieldLocks(id[i], type[i], pubId, session);
        }
    }


    /**
     * Returns quietly when the object is unlocked. Otherwise it drops this session's locks and, if
     * none remain, releases the transaction.
     */
    public void removeFieldLocks(int id, int type, int pubId, RIOSession session) throws IllegalOperationException
    {
        RIOKey key = new RIOKeyImpl(type, id, pubId);

        if(map.get(key)!=null)
        {
            RIOTransactionHolderImpl holder = (RIOTransactionHolderImpl) map.get(key);
            holder.removeFieldLocks(session);
            if(isEmptyTransaction(id, type, pubId))
               unLockTransaction(id, type, pubId);
        }
        else
        {
            //in case there is no lock.. do nothing
            return;
        }
    }


    /**
     * Throws when the key has no entry; removeFieldLocks and removeFieldLock only call it after
     * finding a holder.
     */
    public boolean isEmptyTransaction(int id, int type, int pubId) throws IllegalOperationException
    {
        RIOKey key = new RIOKeyImpl(type, id, pubId);
        if(map.get(key)== null)
        {
            throw new IllegalOperationException("The specified RIOTransactionHolder does not exist");
        }
        else
        {
            RIOTransactionHolderImpl holder = (RIOTransactionHolderImpl) map.get(key);
            if(holder.isEmpty())
                return true;

            return false;
        }
    }

    /**
     * Drops the entry without calling release on the IOTransaction and without the article export
     * that unLockTransaction performs; an unknown key is ignored.
     */
    public void release(int id, int type, int pubId)
    {
        RIOKey key =  new RIOKeyImpl(type, id, pubId);
        if(map.get(key)!=null)
            removeTransactionFromMap(key);
    }

    public void removeFieldLock(int id, int type, int pubId, String field, RIOSession session) throws IllegalOperationException
    {
        RIOKey key =  new RIOKeyImpl(type, id, pubId);

        if(map.get(key) != null)
        {
            RIOTransactionHolderImpl holder = (RIOTransactionHolderImpl) map.get(key);

            // Removal is refused only when the field is locked by a different session; an unlocked
            // field passes, and removeFieldLock is still called on the holder.
            if(holder.checkFieldLock(field) && !holder.checkFieldOwner(field, session))
                throw new IllegalOperationException("Trying to remove a fieldlock without the necessary rights");

            holder.removeFieldLock(field);


            if(cat.isInfoEnabled())
                cat.info("Removing fieldlock");

            // Once the last field lock is gone, the whole object is unlocked and, for articles,
            // may be exported as in unLockTransaction.
            if(isEmptyTransaction(id, type, pubId))
            {
                if(cat.isInfoEnabled())
                    cat.info("empty transaction");
                unLockTransaction(id, type,pubId);
            }
        }
        else
            throw new IllegalOperationException("The specified RIOTransactionHolder does not exist");
    }

    /**
     * Delegates to the holder; unlike removeFieldLocks, an unlocked object throws instead of being
     * ignored.
     */
    public void updateFieldLocks(int id, int type, int pubId) throws IllegalOperationException, DBException
    {
        RIOKey key =  new RIOKeyImpl(type, id, pubId);
        if(map.get(key) != null)
        {
            RIOTransactionHolderImpl holder = (RIOTransactionHolderImpl) map.get(key);
            holder.updateFieldLocks();
        }
        else
        {
            throw new IllegalOperationException("The specified RIOTransactionHolder does not exist");
        }
    }


    /**
     * Decides by policy rather than by locks. The session's user is placed in a protection domain
     * with one ECEPrincipal, and the result is true when that domain implies article write
     * permission for the article's current state in any of its sections.
     */
    public boolean isAuthorized(String action, int id, int type, int pubId, RIOSession session) throws DBException
    {
        User user = null;

        try
        {
            // A failing remote call for the user is printed and answered with false instead of an
            // exception.
            user = session.getUser();
        }
        catch (RemoteException re)
        {
            re.printStackTrace();
            return false;
        }

        ArticleManager am = ArticleManager.getArticleManager();

        neo.xredsys.content.article.Article article = null;
        String state = null;
        try
        {
            // The article is loaded by id and pubId through ArticleManager, and an SQLException
            // becomes DBException.
            article = am.getArticle(id,pubId);
            state = article.getArticleStateString();
        } catch (SQLException se)
        {
        	throw new DBException("A database exception occured when checking for authorization");
        }

        // Sections come from a new ArticleMetaContent keyed by the loaded article's id.
        ArticleMetaContent a = PersistentFactory.createArticleMetaContent();
        a.setArticleID(article.getArticleID());


        Section[] sections = null;
        try
        {
            sections = a.getSections();

        }catch (DatabaseException dbe)
        {
        	throw new DBException("A database exception occured when checking for authorization");
        }

        // the user's rights, as the policy gives them, to write the article in its state in one of its sections
        ProtectionDomain domain = new ProtectionDomain(null, null, null, new Principal[] {new ECEPrincipal(user)});
        // An article with no sections yields false.
        for (int i = 0; i < sections.length; i++)
        {
            if (domain.implies(PermissionFactory.getArticlePermission(sections[i].getSectionID(), "write", state)))
                return true;
        }
        return false;
    }

    /**
     * Will throw an IllegalOperationException if the RIOSession tries to update a field without
     * holding a lock on the field or without holding a lock on the IOObject being used.
     *
     * @param session
     * @param id
     * @param field
     */
    public void isAuthorized(int id, int type, int pubId, RIOSession session, String field) throws IllegalOperationException
    {
        // The checks run in a fixed order: object lock, then field lock, then field owner, each
        // failing with IllegalOperationException. The object check must come first because
        // checkFieldLock expects an entry for the key.
        if(!checkIOObjectLock(id, type, pubId))
        {
            throw new IllegalOperationException("Trying to update an IOObject without the neccessary locks");
        }
        if(!checkFieldLock(id, type, pubId, field))
        {
            throw new IllegalOperationException("Trying to update an IOObject without the neccessary locks");
        }
        if(!checkFieldOwner(id, type, pubId, field, session))
        {
            throw new IllegalOperationException("Trying to update a field without the necessary rights");
        }
    }

    /**
     * Returns the contents of the RIOLockmanager as a string. Use for debugging purposes.
     */
    public String toString()
    {
        // Lists each locked object's hash key, followed by every field with its owner and its lock
        // time as a Date; each field's value is cast to RIOLockInfoImpl.
        StringBuffer sb = new StringBuffer("");
        Set keys = map.keySet();
        Iterator it = keys.iterator();
        while(it.hasNext())
        {
            Object code = it.next();
            RIOTransactionHolderImpl holder = (RIOTransactionHolderImpl) map.get(code);
            sb.append("********************IOObject: " + holder.getIOTransaction().getHashKey());
            HashMap locks = holder.getFieldLocks();
            Set lockKeys = locks.keySet();
            Iterator keyIt = lockKeys.iterator();
            while(keyIt.hasNext())
            {
                String field = (String)keyIt.next();
                sb.append ( ". Field: " + field +" was locked by " + ((RIOLockInfoImpl) locks.get(field)).getOwner() + " at " + new java.util.Date(((RIOLockInfoImpl)locks.get(field)).getTimeOfLock())+ "******************** \n");
            }
        }
        return sb.toString();
    }


    /**
     * The parameter hides the map field. Each RIOLockInfoImpl value is copied into a
     * RIOPublicLockInfoImpl with the same owner, time, session id and client id. Any other value
     * is cast to RIOPublicLockInfoImpl and stored as it is, under the same field name.
     */
    protected HashMap getPublicInfoMap(HashMap map)
    {
        HashMap pubMap = new HashMap();
        Set keys = map.keySet();
        Iterator keysIt = keys.iterator();
        while(keysIt.hasNext())
        {
            String field = (String) keysIt.next();
            Object o = map.get(field);
            RIOPublicLockInfoImpl pubInfo = null;
            if(o instanceof RIOLockInfoImpl)
            {
                RIOLockInfoImpl info = (RIOLockInfoImpl) o;
                pubInfo = new RIOPublicLockInfoImpl(
                                info.getOwner(),
                                info.getTimeOfLock(),
                                info.getSessionId(),
                                info.getClientId());
            }
            else
                pubInfo = (RIOPublicLockInfoImpl) o;
            pubMap.put(field, pubInfo);
        }
        return pubMap;
    }

    /**
     * The field lock map is read before unlocking, because unLockTransaction removes the old
     * holder. The object is then relocked under newPubId and the saved map is set on the new
     * holder, so each session keeps its field locks across the move. Releasing under the old id
     * may also run the article export.
     */
    public void changePubId(int id, int type, int oldPubId, int newPubId) throws IllegalOperationException, DBException
    {
        RIOTransactionHolderImpl oldHolder = getTransactionHolder(id, type, oldPubId);
        HashMap oldMap = oldHolder.getFieldLockMap();

        unLockTransaction(id, type, oldPubId);

        lockTransaction(id, type, newPubId);
        RIOTransactionHolderImpl newHolder = getTransactionHolder(id, type, newPubId);
        newHolder.setFieldLockMap(oldMap);
    }

    /**
     * Returns null when the key has no entry.
     */
    private RIOTransactionHolderImpl getTransactionHolder(int id, int type, int pubId)
    {
        RIOKey key = new RIOKeyImpl(type, id, pubId);
        RIOTransactionHolderImpl holder = (RIOTransactionHolderImpl)map.get(key);

        return holder;
    }

}
