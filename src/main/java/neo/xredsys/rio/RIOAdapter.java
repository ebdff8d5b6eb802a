/*
 * Remote interface through which clients lock, read, search, create, update and delete objects
 * identified by id, type and publication. It also manages relations, sessions, category trees and
 * publication-level settings such as templates, version types and features. Most calls pass object
 * data as RIOObjectMap and carry a RIOSession, but several, such as getLight, exportObject and
 * findRelatedArticles, take no session. Because it extends Remote, each method declared here
 * declares RemoteException, and every argument and result that crosses the wire must be
 * serializable or itself remote. It also extends IOEventListener, so implementations receive IO
 * events too.
 */
package neo.xredsys.rio;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neo.xredsys.api.IOEventListener;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.content.layout.IOTemplateManager;
import neo.xredsys.content.type.ArticleType;

public interface RIOAdapter
    extends Remote, IOEventListener {

    /**
     * The target is identified by (objectId, objectType, pubId), with the session last. Unlike
     * unLock and release, lock also declares DBException.
     */
    void lock(int objectId, int objectType, int pubId, String fieldName, RIOSession s)
        throws RemoteException, IllegalOperationException, DBException;

    /**
     * There are three unLock overloads: this one names a single field, the next leaves the field
     * out, and the array form takes arrays of ids and types with a single pubId.
     */
    void unLock(int objectId, int objectType, int pubId, String fieldName, RIOSession s)
        throws RemoteException, IllegalOperationException;

    void unLock(int objectId, int objectType, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException;

    void unLock(int[] objectId, int[] objectType, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException;

    void release(int objectId, int objectType, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException;

    boolean isIPActive(String ip)
        throws RemoteException;

    /**
     * The session comes before pubId here and in create, but after it in addRelation,
     * removeRelation, addRelations and the other map-plus-pubId methods.
     */
    void update(RIOObjectMap objectMap, RIOSession s, int pubId)
        throws RemoteException, IllegalOperationException, DBException, neo.xredsys.api.NoSuchObjectException;

    /**
     * mmVersionTypes is a raw Collection, so its element type is not checked at compile time, and
     * its elements must be serializable.
     */
    void updateVersionTypes(Collection mmVersionTypes, int mediaId, int pubId, RIOSession session)
        throws RemoteException, IllegalOperationException, DBException;

    /**
     * Parameter order is userId, old password, new password, session, then pubId.
     */
    void updatePassword(int userId, String oldPwd, String newPwd, RIOSession s, int pubId)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException, IllegalOperationException;

    /**
     * Both search overloads take (match, count, ..., session). An int third argument names one
     * publication, and an int[] names several.
     */
    RIOSerialCollection search(RIOObjectMap match, int count, int pubId, RIOSession s)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException, DBException, IllegalOperationException;

    RIOSerialCollection search(RIOObjectMap match, int count, int[] pubIds, RIOSession s)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException, DBException, IllegalOperationException;

    /**
     * get carries a session and takes the type second. The getLight overloads below take no
     * session at all.
     */
    RIOObjectMap get(int objId, int typeId, int pubId, RIOSession s)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException;

    Collection getSections(int pubId, RIOSession s)
        throws neo.xredsys.api.NoSuchObjectException, RemoteException;

    public void emptySectionParameterCache()
        throws RemoteException;

    Collection getImageCatalogTree(int pubId, RIOSession s)
        throws RemoteException;

    Collection getMediaCatalogTree(int pubId, RIOSession s)
        throws RemoteException;

    public IOTemplateManager getTemplateManager(int pubId)
        throws RemoteException;

    public RIOImageVersionManager getImageVersionManager(int pubId)
        throws RemoteException;

    /**
     * The two getLight overloads take (id, type, pubId) here, and (ids, type, pubId) for the
     * array form.
     */
    RIOObjectMap getLight(int objId, int objectType, int pubId)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException;

    RIOObjectMap[] getLight(int[] objId, int objectType, int pubId)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException;

    int create(RIOObjectMap objectMap, RIOSession s, int pubId)
        throws RemoteException, IllegalOperationException, java.io.IOException;

    /**
     * delete takes the type before the id, the reverse of get, lock and release. Both are int, so
     * swapped arguments still compile.
     */
    void delete(int type, int id, RIOSession session, int pubId)
        throws RemoteException, IllegalOperationException, neo.xredsys.api.NoSuchObjectException, DBException;

    /**
     * registerSession declares RIOIllegalOperationException, while removeSession declares the api
     * IllegalOperationException.
     */
    void registerSession(RIOSession session)
        throws RemoteException, RIOIllegalOperationException;

    void removeSession(RIOSession session)
        throws RemoteException, IllegalOperationException;

    void addRelation(RIOObjectMap objectMap, int pubId, RIOSession session)
        throws RemoteException, IllegalOperationException, RelationException, DBException;

    void removeRelation(RIOObjectMap objectMap, int pubId, RIOSession session)
        throws RemoteException, IllegalOperationException, DBException;

    /**
     * The array form declares ConstraintException, whereas the single addRelation declares
     * RelationException.
     */
    void addRelations(RIOObjectMap[] relMap, int pubId, RIOSession session)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException;

    void setMainArticleInTopic(RIOObjectMap articleMap, int pubId, RIOSession session)
        throws RemoteException, IllegalOperationException, DBException;

    public ArticleType[] getArticleTypes(int pubId) throws RemoteException;

    Collection getArticleStates()
        throws RemoteException;

    /**
     * This overload takes the type before the id and declares only RemoteException. The map
     * overload below also declares IllegalOperationException, ConstraintException, DBException and
     * IOException.
     */
    String preview(int objectType, int objectId, int pubId, RIOSession s)
        throws RemoteException;

    String preview(RIOObjectMap objectMap, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException, IOException;

    void updateArticleRelations(RIOObjectMap objectMap, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException;

    /**
     * The type comes first, and no session is passed.
     */
    String exportObject(int typeId, int id, int pubId)
        throws neo.xredsys.api.NoSuchObjectException, RemoteException;

    String getMediaCategories(int pubId)
        throws RemoteException;

    public MultiMediaVersionType[] getVersionTypes(int pubId, String assetType)
        throws RemoteException;

    /**
     * The final modifier on pubId has no effect on implementations of an interface method.
     */
    String getFeature(String name, final int pubId)
        throws neo.xredsys.api.NoSuchObjectException, RemoteException;

    /**
     * getCategoryTree overloads: one takes a rootId alone, one takes a rootId with pubId, and one
     * takes a source and external id.
     */
    RIOObjectMap getCategoryTree(int rootId, RIOSession s)
        throws RemoteException, IllegalOperationException;

    RIOObjectMap getCategoryTree(int rootId, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException;

    /**
     * This method and the four-argument getCategoryTree(String, String, int, RIOSession) have the
     * same parameter list and differ only in name.
     */
    RIOObjectMap getCategoryTreeBySource(String source, String externalId, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException;

    RIOObjectMap getCategoryTree(String source, String externalId, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException;

    public Collection getCategoryRoots(int pubId, RIOSession session)
        throws RemoteException, IllegalOperationException;

    public boolean isDateSearchCompatible()
        throws RemoteException;

    public Collection getGlobalRoles(int type, int id, int pubId, RIOSession session)
        throws RemoteException;

    public Collection getTypes(int kind)
        throws RemoteException;

    /**
     * The return type is the concrete HashMap, unlike the Map-typed getSectionInfo and
     * handlePluginService.
     */
    public HashMap getIPTCProperties()
        throws RemoteException;

    public Collection getArticleLogEntries(int articleId)
        throws RemoteException, PersistentStoreException;

    public RIOObjectMap getTopicRoot(int pubId, RIOSession s)
        throws RemoteException;

    /**
     * sectionIds is a raw List, and no session or pubId is passed.
     */
    public Map getSectionInfo(List sectionIds)
        throws RemoteException;

    public void autogenerateVersions(int mediaId, int pubId, RIOSession s)
        throws RemoteException;

    /**
     * Takes neither pubId nor session, only the article id and an upper count.
     */
    public Collection findRelatedArticles(int articleId, int maxCount)
        throws IllegalOperationException, RemoteException;

    public boolean isPluginAvailable(int pubId, String pluginName)
        throws RemoteException;

    /**
     * Both the parameter map and the result are raw Maps sent through RMI, so their keys and
     * values must be serializable.
     */
    public Map handlePluginService(String service, Map parameters)
        throws RemoteException;

    public boolean isActive(RIOSession session)
        throws RemoteException;

    /**
     * articleIds is a raw List, so its element type is unchecked.
     */
    public boolean diffSection(int sectionId, List articleIds)
        throws RemoteException;

}
