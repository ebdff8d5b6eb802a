package neo.client.gui.guiConverter;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import neo.client.api.RIOClientAPI;
import neo.client.exceptions.InternalClientException;
import neo.client.exceptions.ServerException;
import neo.client.exceptions.SessionException;
import neo.client.gui.ioObjects.IOKeyword;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IORelation;
import neo.client.gui.ioObjects.LightArticle;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.rio.ConstraintException;
import neo.xredsys.rio.DBException;
import neo.xredsys.rio.RIOObjectMap;
import neo.xredsys.rio.RIOObjectMapImpl;
import neo.xredsys.rio.RIOTypeConstants;

import org.apache.log4j.Category;

/**
 * allows the client to update the persistent objects in the server. 
 * 
 * The UpdateManager passes the updates of the client to the current 
 * <code>RIOClientAPI</code> of the <code>GUIConverter</code>.
 * @see neo.client.api.RIOClientAPI
 * @see neo.client.gui.ioObjects.IOObject
 */

public class UpdateManager {

	/**
	 * Cached class object. It serves both as the logger name and as the lock in getInstance.
	 */
	static Class updateManagerClass;
	private static Category logger = Category.getInstance((updateManagerClass == null 
		? (updateManagerClass = loadClass("neo.client.gui.guiConverter.UpdateManager")) 
		: updateManagerClass));

    /*
     * Singleton pattern
     */
    private static volatile UpdateManager updateManager = null;
    /**
     * Fetched lazily from GUIConverter on first use and kept once non-null. A later change of
     * GUIConverter's current API is not picked up.
     */
    private RIOClientAPI api = null;
    private TypeConverter typeConverter;
    /**
     * Name of the type-converter map that update uses to turn client types into server types.
     */
    private final String FULLMAP = "fullobject";

    /**
     * Private constructor. Creates a new Updatemanager.
     */
    private UpdateManager() {
        typeConverter = TypeConverterFactory.getDefaultTypeConverter();
    }

    /**
     * Singleton pattern. Ensures only one UpdateManager exists. If the object doesn't exist, the Updatemanager will
     * be instatiated. 
     * In both cases the Updatemanager will be returned.
     * 
     * @return the updateManager or a new instance if this doesn't exists
     */
    public static UpdateManager getInstance() {
    	
        // Unlocked check for the common case. The second check under the lock makes sure only the
        // first thread to enter constructs the instance.
        if (updateManager == null) {
        	Class c;
			if (updateManagerClass == null) {
				c=loadClass("neo.client.gui.guiConverter.UpdateManager");
				updateManagerClass=c;
			} else
				c=updateManagerClass;
			// Locks on the class object, the same one cached in updateManagerClass.
			synchronized (c) {
                if (updateManager == null) {
                    updateManager = new UpdateManager();
                }
            }
        }
        return updateManager;
    }

    /**
     * Updates the mm-version 
     * 
     * @param versions the creation-versions
     * @param imageId the imageId to which the versions belong to
     * @param pubId the publicationId
     * @exception SessionException occurs if there are problems with the conenction.
     * @exception IllegalOperationException occurs if there is a constraintviolation (i.e not enough ressource)
     * @exception InternalClientException represents internal errors during the possibly conversion
     */
    public void updateMMVersion(IOObject[] versions, int imageId, int pubId) throws SessionException,
            InternalClientException, IllegalOperationException  {
        checkIfAPIIsInitialized("updateMMVersion");
        // Each version is converted in array order. A conversion error throws before anything is
        // sent to the server.
        ConverterUtil.checkIfParameterIsNotNull(versions, "updateMMVersion", "versions");
        ArrayList tmp = new ArrayList(versions.length);
        for (int i = 0; i < versions.length; i++) {
            RIOObjectMap objectMap = GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertIOObject(versions[i]);
            tmp.add(objectMap);
        }
        if (logger.isDebugEnabled())
            logger.debug("To server:" + tmp);
        try {
            getAPI().updateMMVersion(tmp, imageId, pubId);
        } catch (RemoteException remoteException) {
            logger.error("Error during updateMMVersion", remoteException);
            // Connection failures surface as SessionException code 3 in every method of this
            // class.
            throw new SessionException(SessionException.CONNECTION_ERROR, "updateMMVersion", remoteException);
        }

    }

    /**
     * Updates the fields of an RIOobject  
     * 
     * @param id the id of the object to update
     * @param type the type of the object to update
     * @param pubId the publicationId
     * @param newValues hashtable containing the new attributes of the item. Different from the other attributes, the 
     * hashtable can contain only such fields, that are to be modified
     * @exception SessionException occurs if there are problems with the conenction.
     * @exception IllegalOperationException occurs if there is a constraintviolation (i.e not enough ressource)
     * @exception InternalClientException represents internal errors during the possibly conversion of serialization  
     * in the <code>neo.client.gui.GUIObjectConverter</code>.
     */
    public void update(int id, int type, int pubId, HashMap newValues) throws SessionException, InternalClientException,
            IllegalOperationException {
        checkIfAPIIsInitialized("update");
        ConverterUtil.checkIfParameterIsNotNull(newValues, "GUIConverter", "update");
        // Converting the type first means an unmapped type throws before newValues is modified.
        int serverType = getType(FULLMAP, type);
        // Keeps the caller's keyword collection so it can be put back after sending.
        // replaceKeyWordsInUpdate replaces it with a map keyed by group name.
        Collection coll = (Collection) newValues.get("keywords");

        // Replace IOKeyWords with HashMap ( Key = Hash-Key, Value =
        // Collection-Keywordlist)
        replaceKeyWordsInUpdate(newValues);

        // Replace IOArticleState
        replaceArticleStateInHash(newValues);

        //Replace mainarticle
        replaceLightArticleInHash(newValues, "mainArticle");
        // newValues is the caller's own map and now holds the converted keywords, state and main
        // article.
        RIOObjectMap objectMap = new RIOObjectMapImpl(newValues);
        objectMap.setId(id);
        objectMap.setType(serverType);
        if (logger.isDebugEnabled())
            logger.debug("Objectmap: " + objectMap);
        try {
            getAPI().update(objectMap, pubId);
        } catch (RemoteException re) {
            // Restores the original keywords before rethrowing. Only this path and the success
            // path do so; other exceptions leave the grouped map in newValues. The converted
            // mainArticle is never restored.
            newValues.put("keywords", coll);
            logger.error("Error during update", re);
            throw new SessionException(SessionException.CONNECTION_ERROR, "GUIConverter.update", re);
        }
        newValues.put("keywords", coll);
    }

    /**
     * updates entityRelations as well article-article-relations
     * 
     * @param relatedEntities the related entities which needs to be updated
     * @param articleArticleRelations the related articles which needs to be updated
     * @param pubId the publicationId 
     * @exception SessionException occurs if there are problems with the conenction.
     * @exception IllegalOperationException occurs if there is a constraintviolation (i.e not enough ressource)
     * @exception InternalClientException represents internal errors during the possibly conversion of serialization  
     * in the <code>neo.client.gui.GUIObjectConverter</code>.
     * @exception ConstraintException throws an ConstrainExceptions
     * @exception ServerException occurs if the server reports a database error
     */
    public void updateArticleRelations(
        IORelation[] relatedEntities,
        IORelation[] articleArticleRelations,
        int pubId)
        throws SessionException, IllegalOperationException, InternalClientException, ConstraintException, ServerException {
        checkIfAPIIsInitialized("updateArticleRelations");
        ConverterUtil.checkIfParameterIsNotNull(relatedEntities, "GUIConverter", "updateArticleRelations");
        ConverterUtil.checkIfParameterIsNotNull(articleArticleRelations, "GUIConverter", "updateArticleRelations");
        // Empty arrays are allowed and send empty relation arrays. Null arrays are rejected by the
        // checks above.
        RIOObjectMap[] entities= new RIOObjectMap[relatedEntities.length];
        RIOObjectMap[] article = new RIOObjectMap[articleArticleRelations.length];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = GUIRelationConverterFactory.getDefaultGUIRelationConverter().createRelation(relatedEntities[i]);
        }
        for (int i = 0; i < article.length; i++) {
            article[i] = GUIRelationConverterFactory.getDefaultGUIRelationConverter().createRelation(articleArticleRelations[i]);
        }
        HashMap values = new HashMap();
        values.put("articleentityrelations",entities);
        values.put("articlearticlerelations",article);
        RIOObjectMap map = new RIOObjectMapImpl(values);
        map.setType(RIOTypeConstants.ARTICLERELATION);
        try {
            getAPI().updateArticleRelations(map, pubId);
        } catch (RemoteException re) {
            logger.error("Error during updateArticleRelations", re);
            throw new SessionException(
                SessionException.CONNECTION_ERROR,
                "GUIConverter.updateArticleRelations",
                re);
        } catch ( DBException dbe ) {
        	logger.error("error in updatemanager",dbe);
        	// A database error reported by the server becomes ServerException code 1 rather than
        	// passing DBException on.
        	throw new ServerException(ServerException.SQLEXCEPTION,"GUICONVERTER",dbe);	
        }
    }

	/**
	 * method to update the password. User has to enter old password to prove identity
	 * @param oldPasswd the old password
	 * @param newPasswd the new password to be set 
	 */
	public void updatePasswd(String oldPasswd, String newPasswd) throws SessionException,IllegalOperationException, NoSuchObjectException {
		checkIfAPIIsInitialized("updatePasswd");
        try {
            getAPI().updatePassword(oldPasswd, newPasswd);
        } catch (RemoteException re) {
            logger.error("Error during updatePasswd", re);
            throw new SessionException(SessionException.CONNECTION_ERROR, "GUIConverter.updatePasswd", re);
        }
	}

    /**
     * Checks if the api is initialized. If not Session Exception is thrown.
     * @param originMethodName the method in which the api is not initialized. 
     * @exception SessionException always occurs if the method is not initialized.
     */
    private void checkIfAPIIsInitialized(String originMethodName) throws SessionException {
        // getAPI stays null while GUIConverter has no current API. Each call then tries again and
        // fails with SessionException code 1 until one exists.
        if (getAPI() == null) {
            throw new SessionException(
                SessionException.SESSION_NOT_INITIALIZED,
                "GUIConverter." + originMethodName,
                null);
        }
    }

    /**
     * Returns the current RIOClientAPI.
     * 
     * @return the currently used RIOClientAPI.
     */
    private RIOClientAPI getAPI() {
        if (api == null) {
            api = GUIConverter.getInstance().getCurrentRIOClientAPI();
        }
        return api;
    }

    /**
     *  Converts a type.
     */

    private int getType(String hash, int clientType) throws InternalClientException {
        return typeConverter.getServerType(hash, clientType);
    }

    /**
     * Converts a Lightarticle stored under the given key to a RIOObjectMap.
     * 
     * @param values
     * @param key
     */
    private void replaceLightArticleInHash(HashMap values, String key) throws InternalClientException {
        
        LightArticle l = (LightArticle) values.get(key);
        // Only a LightArticle value is accepted; any other non-null value throws
        // ClassCastException. A null or missing value leaves the key as it is.
        if (l != null) {
            values.put(
                key,
                GUIObjectConverterFactory.getDefaultGUIObjectConverter().convertIOObject(l));
        }
    }

    /**
     *  Puts the article state back into the map as a <code>String</code>.
     */
    private void replaceArticleStateInHash(HashMap values) {
        if (values.get("articleState") != null) {
            // The cast makes a non-String state fail here with ClassCastException. The same object
            // is put back.
            values.put("articleState", (String) values.get("articleState"));
        }
    }

    /**
     * Converts the keywords of an article. For each keywordgroup a arraylist of correspondig keywords is put in a hashtable. 
     */
    private void replaceKeyWordsInUpdate(HashMap values) {
        Collection coll = (Collection) values.get("keywords");
        // A missing keywords entry leaves the map untouched, and an empty collection becomes an
        // empty map.
        if (coll == null)
            return;
        Iterator keywords = coll.iterator();
        HashMap words = new HashMap();
        while (keywords.hasNext()) {
            IOKeyword keyword = (IOKeyword) keywords.next();
            // Null entries are skipped.
            if (keyword != null) {
                setOneKeyWordInUpdate(words, keyword);
            }
        }
        // Example: keywords x and y in group A and z in group B give {A=[x, y], B=[z]}.
        values.put("keywords", words);
    }

    /**
     * Adds a keyword to the keywordmap (helper for <code>replaceKeyWordsInUpdate</code>).
     * 
     * @param keywords the map of the keywords
     * @param keyword the keyword which shold be put into the map.
     */
    private void setOneKeyWordInUpdate(HashMap keywords, IOKeyword keyword) {
        // Groups by group name, so two groups with equal names share one list. Duplicate keywords
        // are kept.
        ArrayList list = (ArrayList) keywords.get(keyword.getKeywordGroup().getName());
        if (list == null) {
            list = new ArrayList();
            keywords.put(keyword.getKeywordGroup().getName(), list);
        }
        list.add(keyword.getKeyword());
    }

	 static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
