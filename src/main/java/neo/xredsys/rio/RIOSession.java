/*
 * The remote session interface a client calls over RMI. Because it extends Remote, every method
 * declares RemoteException, and arguments and results cross the wire by serialization. Each
 * parameter and result type must therefore be serializable or remote, and its class must be
 * present on both sides. Most operations come in two forms, one with an explicit publication id
 * and one without. Argument order is not uniform: some methods take the object id before the type
 * and others the type before the id, so each call has to be checked against its own signature.
 * Searches return a RIOSerialCollection, which fetches its maps from the server in pages when they
 * are asked for.
 */
package neo.xredsys.rio;

import gnu.trove.TIntObjectHashMap;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.User;
import neo.xredsys.content.layout.IOTemplateManager;
import neo.xredsys.content.type.ArticleType;

/**
 * The remote session a client gets from RIOAccess.login. Its methods are the operations of
 * RIOSessionImpl_Stub and RIOSessionImpl_Skel, in the same order; most of them are served by
 * RIOAdapterImpl on the server.
 */
public interface RIOSession extends Remote {

    /**
     * This single form declares RelationException, which carries the ids of the two objects and
     * the relation code of a failed relation. The bulk addRelations forms declare
     * ConstraintException instead, so callers of the single form and the bulk forms catch
     * different checked exceptions.
     */
    void addRelation(RIOObjectMap relMap)
        throws RemoteException, IllegalOperationException, DBException, RelationException;

    void addRelations(RIOObjectMap[] relMap)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException;

    void addRelations(RIOObjectMap[] relMap, int pubId)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException;

    void autogenerateVersions(int mediaId, int pubId)
        throws RemoteException;

    /**
     * RemoteException is a subclass of IOException, so the IOException clause already covers it.
     * Listing both keeps the RMI requirement visible, while IOException also stands for other I/O
     * failures when the map is created.
     */
    int create(RIOObjectMap objectMap, int publicationId)
        throws IOException, RemoteException, IllegalOperationException;

    /**
     * The delete forms take the type first and the id second. get, getLight, lock, release,
     * unLock, subscribe and unSubscribe take the id first and the type second.
     */
    void delete(int type, int id)
        throws RemoteException, IllegalOperationException, NoSuchObjectException, DBException;

    void delete(int type, int id, int pubId)
        throws RemoteException, IllegalOperationException, NoSuchObjectException, DBException;

    boolean diffSection(int sectionId, List artIds)
        throws RemoteException;

    void emptySectionParameterCache()
        throws RemoteException;

    /**
     * exportObject also takes the type first, like delete and preview, and returns the object as a
     * String.
     */
    String exportObject(int objectType, int objectId)
        throws RemoteException, NoSuchObjectException;

    String exportObject(int objectType, int objectId, int pubId)
        throws RemoteException, NoSuchObjectException;

    Collection findRelatedArticles(int articleID, int maxCount)
        throws RemoteException, IllegalOperationException;

    /**
     * The id comes first here, the reverse of delete(type, id); swapping the two ints compiles
     * without complaint.
     */
    RIOObjectMap get(int id, int type)
        throws RemoteException, NoSuchObjectException;

    RIOObjectMap get(int id, int type, int pubId)
        throws RemoteException, NoSuchObjectException;

    /**
     * Unlike get(int, int) and getLight(int[], int), this array form declares no
     * NoSuchObjectException, so a missing id cannot reach the caller as that checked exception.
     */
    RIOObjectMap[] get(int[] id, int type)
        throws RemoteException;

    RIOObjectMap[] get(int[] id, int[] type)
        throws RemoteException;

    Collection getArticleLogEntries(int articleID)
        throws RemoteException, PersistentStoreException;

    Collection getArticleStates()
        throws RemoteException;

    ArticleType[] getArticleTypes()
        throws RemoteException;

    ArticleType[] getArticleTypes(int pubId)
        throws RemoteException;

    String getArticleXMLContent(int articleId)
        throws RemoteException, NoSuchObjectException;

    String getArticleXMLContent(int articleId, int pubId)
        throws RemoteException, NoSuchObjectException;

    Collection getCategoryRoots(int pubId)
        throws RemoteException, IllegalOperationException;

    RIOObjectMap getCategoryTree(int categoryRootId)
        throws RemoteException, IllegalOperationException;

    RIOObjectMap getCategoryTree(int categoryRootId, int pubId)
        throws RemoteException, IllegalOperationException;

    RIOObjectMap getCategoryTree(String path, String root, int pubId)
        throws RemoteException, IllegalOperationException;

    RIOObjectMap getCategoryTreeBySource(String source, String sourceID, int pubId)
        throws RemoteException, IllegalOperationException;

    /**
     * The result is a GNU Trove int-keyed map, so the client must have the Trove classes on its
     * classpath to deserialize the reply.
     */
    TIntObjectHashMap getCharacterConversionMap()
        throws RemoteException;

    RIOEventListener getClient()
        throws RemoteException;

    int getClientId()
        throws RemoteException;

    RIOObjectMap[] getConstants()
        throws RemoteException;

    String getFeature(String name)
        throws RemoteException, NoSuchObjectException;

    Collection getFriendlyPubIds()
        throws RemoteException;

    Collection getFriendlyPubs()
        throws RemoteException;

    /**
     * Here the type comes before the id, as in delete. The client-side getGlobalRoles used in
     * ClientJobsTest takes the id first instead.
     */
    Collection getGlobalRoles(int objectType, int objectId, int pubId)
        throws RemoteException;

    String getIP()
        throws RemoteException;

    HashMap getIPTCProperties()
        throws RemoteException;

    int getId()
        throws RemoteException;

    Collection getImageCatalogTree()
        throws RemoteException;

    Collection getImageCatalogTree(int pubId)
        throws RemoteException;

    RIOImageVersionManager getImageVersionManager()
        throws RemoteException;

    RIOImageVersionManager getImageVersionManager(int pubId)
        throws RemoteException;

    RIOObjectMap getLight(int objectId, int objectType)
        throws RemoteException, NoSuchObjectException;

    RIOObjectMap getLight(int objectId, int objectType, int pubId)
        throws RemoteException, NoSuchObjectException;

    RIOObjectMap[] getLight(int[] ids, int type)
        throws RemoteException, NoSuchObjectException;

    RIOObjectMap[] getLight(int[] ids, int type, int pubId)
        throws RemoteException, NoSuchObjectException;

    Collection getLinkCatalogTree()
        throws RemoteException;

    Collection getLinkCatalogTree(int pubId)
        throws RemoteException;

    Collection getMediaCatalogTree()
        throws RemoteException;

    Collection getMediaCatalogTree(int pubId)
        throws RemoteException;

    String getMediaCategories()
        throws RemoteException;

    String getMediaCategories(int pubId)
        throws RemoteException;

    RIOObjectMap getOwnerPublication()
        throws RemoteException;

    String getPropertyFromComponent(String component, String property)
        throws NoSuchFieldException, RemoteException;

    int getPubId()
        throws RemoteException;

    String getRevision()
        throws RemoteException;

    Map getSectionInfo(List idList)
        throws RemoteException;

    Collection getSectionTree()
        throws RemoteException;

    Collection getSectionTree(int pubId)
        throws RemoteException;

    IOTemplateManager getTemplateManager()
        throws RemoteException;

    IOTemplateManager getTemplateManager(int pubId)
        throws RemoteException;

    RIOObjectMap getTopicRoot(int pubId)
        throws RemoteException;

    Collection getTypes(int kind)
        throws RemoteException;

    User getUser()
        throws RemoteException;

    String getUserName()
        throws RemoteException;

    MultiMediaVersionType[] getVersionTypes(String profileName)
        throws RemoteException;

    MultiMediaVersionType[] getVersionTypes(String profileName, int pubId)
        throws RemoteException;

    void handleEvent(RIOEvent event)
        throws RemoteException;

    Map handlePluginService(String name, Map parameters)
        throws RemoteException;

    boolean isCategoriesInstalled()
        throws RemoteException;

    boolean isDateSearchCompatible()
        throws RemoteException;

    boolean isPluginAvailable(String pluginName)
        throws RemoteException;

    boolean isTypeDefined(int typeId, int forPubId)
        throws RemoteException;

    boolean isTypeDefined(String typeName, int forPubId)
        throws RemoteException;

    /**
     * The field name selects what is locked. ClientJobsTest calls this with names such as
     * articleState and articleMetaContent, and afterwards expects a second lock on a different
     * field to succeed.
     */
    void lock(int id, int type, String fieldName)
        throws RemoteException, IllegalOperationException, DBException;

    void lock(int id, int type, String fieldName, int pubId)
        throws RemoteException, IllegalOperationException, DBException;

    boolean ping()
        throws RemoteException;

    boolean pingServer()
        throws RemoteException;

    String preview(int type, int id)
        throws RemoteException;

    String preview(int type, int id, int pubId)
        throws RemoteException;

    String preview(RIOObjectMap map)
        throws IOException, RemoteException, IllegalOperationException, ConstraintException, DBException;

    void refresh()
        throws RemoteException;

    void release(int id, int type)
        throws RemoteException, IllegalOperationException;

    void release(int id, int type, int pubId)
        throws RemoteException, IllegalOperationException;

    void removeRelation(RIOObjectMap relMap)
        throws RemoteException, IllegalOperationException, DBException;

    /**
     * resultSize caps the returned collection. For example, a search matching 35 objects with
     * resultSize 10 gives size() 10, because RIOSerialCollectionImpl keeps the smaller of the
     * result's size and the count. Maps are fetched twenty at a time on get, and unexport ends the
     * server-side export once the caller is done.
     */
    RIOSerialCollection search(RIOObjectMap query, int resultSize)
        throws RemoteException, NoSuchObjectException, DBException;

    /**
     * AccessControlException is a RuntimeException, so declaring it here and in the int[] form
     * documents the case without forcing callers to catch it.
     */
    RIOSerialCollection search(RIOObjectMap query, int resultSize, int pubId)
        throws RemoteException, AccessControlException, NoSuchObjectException, DBException;

    /**
     * This form searches the publications given by several ids at once. Like the other forms, its
     * results come back through the same paging collection.
     */
    RIOSerialCollection search(RIOObjectMap query, int resultSize, int[] pubIds)
        throws RemoteException, AccessControlException, NoSuchObjectException, DBException;

    /**
     * setClient and getClient form a pair, as do setClientId/getClientId, setIP/getIP,
     * setPubId/getPubId, setUser/getUser and setOwnerPublication/getOwnerPublication. These
     * setters change what the session keeps about its client.
     */
    void setClient(RIOEventListener client)
        throws RemoteException;

    void setClientId(int clientId)
        throws RemoteException;

    /**
     * There are two setters for friendly publications, one taking ids and one taking publication
     * objects. Each has its own getter further up.
     */
    void setFriendlyPubIds(Collection friendlyPubIds)
        throws RemoteException;

    void setFriendlyPubs(Collection friendlyPubs)
        throws RemoteException;

    void setIP(String ip)
        throws RemoteException;

    void setMainArticleInTopic(RIOObjectMap relMap)
        throws RemoteException, IllegalOperationException, DBException;

    void setOwnerPublication(RIOObjectMap ownerPublication)
        throws RemoteException;

    void setPubId(int pubId)
        throws RemoteException;

    void setUser(User user)
        throws RemoteException;

    /**
     * subscribe takes the id and then the type. RIOSessionEventFilter.addSubscription takes the
     * type and then the id, so values passed from one to the other must be swapped.
     */
    void subscribe(int id, int type)
        throws RemoteException;

    void subscribe(int id, int type, int pubId)
        throws RemoteException;

    /**
     * unLock has four forms: with or without a field name, and with or without a publication id.
     * lock exists only with a field name.
     */
    void unLock(int id, int type)
        throws RemoteException, IllegalOperationException;

    void unLock(int id, int type, int pubId)
        throws RemoteException, IllegalOperationException;

    void unLock(int id, int type, String fieldName)
        throws RemoteException, IllegalOperationException;

    void unLock(int id, int type, String fieldName, int pubId)
        throws RemoteException, IllegalOperationException;

    void unSubscribe(int id, int type)
        throws RemoteException;

    void unSubscribe(int id, int type, int pubId)
        throws RemoteException;

    /**
     * The publication parameter is named pubID here, publicationId in create and publicationID in
     * updateArticleRelations. In each case it is the last int argument.
     */
    void update(RIOObjectMap objectMap, int pubID)
        throws RemoteException, IllegalOperationException, NoSuchObjectException, DBException;

    void updateArticleRelations(RIOObjectMap relMap, int publicationID)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException;

    void updatePassword(String oldPassword, String newPassword)
        throws RemoteException, IllegalOperationException, NoSuchObjectException;

    void updatePassword(String oldPassword, String newPassword, int pubId)
        throws RemoteException, IllegalOperationException, NoSuchObjectException;

    /**
     * The version types are given as a Collection for one media id. getVersionTypes returns them
     * as an array of MultiMediaVersionType, looked up by profile name.
     */
    void updateVersionTypes(Collection versionTypes, int mediaId)
        throws RemoteException, IllegalOperationException, DBException;

    void updateVersionTypes(Collection versionTypes, int mediaId, int pubId)
        throws RemoteException, IllegalOperationException, DBException;
}
