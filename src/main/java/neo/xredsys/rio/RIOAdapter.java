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

/**
 * Remote interface for object access. It also extends IOEventListener, so an implementation must
 * provide those methods as well. Every method declares RemoteException.
 */
public interface RIOAdapter
    extends Remote, IOEventListener {

    void lock(int objectType, int objectId, int version, String sessionId, RIOSession s)
        throws RemoteException, IllegalOperationException, DBException;

    /**
     * These unLock overloads differ in whether a session id string is given and whether single or
     * array type and id arguments are passed.
     */
    void unLock(int objectType, int objectId, int version, String sessionId, RIOSession s)
        throws RemoteException, IllegalOperationException;

    void unLock(int objectType, int objectId, int version, RIOSession s)
        throws RemoteException, IllegalOperationException;

    void unLock(int[] objectType, int[] objectId, int version, RIOSession s)
        throws RemoteException, IllegalOperationException;

    void release(int objectType, int objectId, int version, RIOSession s)
        throws RemoteException, IllegalOperationException;

    boolean isIPActive(String ip)
        throws RemoteException;

    /**
     * NoSuchObjectException here and elsewhere is written in full as the neo.xredsys.api type,
     * which is separate from java.rmi.NoSuchObjectException.
     */
    void update(RIOObjectMap objectMap, RIOSession s, int createVersion)
        throws RemoteException, IllegalOperationException, DBException, neo.xredsys.api.NoSuchObjectException;

    void updateVersionTypes(Collection mmVersionTypes, int objectType, int objId, RIOSession session)
        throws RemoteException, IllegalOperationException, DBException;

    void updatePassword(int userId, String oldPwd, String newPwd, RIOSession s, int changePassword)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException, IllegalOperationException;

    /**
     * Both search overloads take (match, start, ..., session). An int fourth-from-last argument
     * selects the results-count version, and an int[] selects the types version.
     */
    RIOSerialCollection search(RIOObjectMap match, int start, int results, RIOSession s)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException, DBException, IllegalOperationException;

    RIOSerialCollection search(RIOObjectMap match, int start, int[] types, RIOSession s)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException, DBException, IllegalOperationException;

    RIOObjectMap get(int typeId, int objId, int version, RIOSession s)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException;

    Collection getSections(int objectType, RIOSession s)
        throws neo.xredsys.api.NoSuchObjectException, RemoteException;

    public void emptySectionParameterCache()
        throws RemoteException;

    Collection getImageCatalogTree(int objectType, RIOSession s)
        throws RemoteException;

    Collection getMediaCatalogTree(int objectType, RIOSession s)
        throws RemoteException;

    public IOTemplateManager getTemplateManager(int i)
        throws RemoteException;

    public RIOImageVersionManager getImageVersionManager(int i)
        throws RemoteException;

    /**
     * The two getLight overloads order their arguments differently: (type, id, version) here, and
     * (ids, type, version) for the array form. Callers must not swap the two int arguments.
     */
    RIOObjectMap getLight(int objectType, int objId, int version)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException;

    RIOObjectMap[] getLight(int[] objId, int objectType, int version)
        throws RemoteException, neo.xredsys.api.NoSuchObjectException;

    /**
     * Returns an int. The method also declares java.io.IOException as well as the remote and
     * operation exceptions.
     */
    int create(RIOObjectMap objectMap, RIOSession s, int createVersion)
        throws RemoteException, IllegalOperationException, java.io.IOException;

    void delete(int type, int id, RIOSession session, int opts)
        throws RemoteException, IllegalOperationException, neo.xredsys.api.NoSuchObjectException, DBException;

    void registerSession(RIOSession session)
        throws RemoteException, RIOIllegalOperationException;

    void removeSession(RIOSession session)
        throws RemoteException, IllegalOperationException;

    void addRelation(RIOObjectMap objectMap, int templateTypeId, RIOSession session)
        throws RemoteException, IllegalOperationException, RelationException, DBException;

    void removeRelation(RIOObjectMap objectMap, int templateTypeId, RIOSession session)
        throws RemoteException, IllegalOperationException, DBException;

    void addRelations(RIOObjectMap[] relMap, int templateTypeId, RIOSession session)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException;

    void setMainArticleInTopic(RIOObjectMap articleMap, int topicId, RIOSession session)
        throws RemoteException, IllegalOperationException, DBException;

    public ArticleType[] getArticleTypes(int objectType) throws RemoteException;

    Collection getArticleStates()
        throws RemoteException;

    String preview(int objectType, int objectId, int templateRelationId, RIOSession s)
        throws RemoteException;

    String preview(RIOObjectMap objectMap, int templateRelationId, RIOSession s)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException, IOException;

    void updateArticleRelations(RIOObjectMap objectMap, int templateRelationId, RIOSession s)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException;

    String exportObject(int typeId, int id, int deliveryDetailId)
        throws neo.xredsys.api.NoSuchObjectException, RemoteException;

    String getMediaCategories(int typeId)
        throws RemoteException;

    public MultiMediaVersionType[] getVersionTypes(int objectType, String assetType)
        throws RemoteException;

    /**
     * The final modifier on FEATURE has no effect on implementations of an interface method.
     */
    String getFeature(String objectType, final int FEATURE)
        throws neo.xredsys.api.NoSuchObjectException, RemoteException;

    RIOObjectMap getCategoryTree(int type, RIOSession s)
        throws RemoteException, IllegalOperationException;

    RIOObjectMap getCategoryTree(int type, int id, RIOSession s)
        throws RemoteException, IllegalOperationException;

    /**
     * getCategoryTreeBySource has the same parameter list as the four-argument getCategoryTree
     * below. Only the method name tells them apart.
     */
    RIOObjectMap getCategoryTreeBySource(String source, String externalId, int id, RIOSession s)
        throws RemoteException, IllegalOperationException;

    RIOObjectMap getCategoryTree(String source, String externalId, int id, RIOSession s)
        throws RemoteException, IllegalOperationException;

    public Collection getCategoryRoots(int type, RIOSession session)
        throws RemoteException, IllegalOperationException;

    public boolean isDateSearchCompatible()
        throws RemoteException;

    public Collection getGlobalRoles(int key, int id, int typeId, RIOSession session)
        throws RemoteException;

    public Collection getTypes(int arg)
        throws RemoteException;

    /**
     * The concrete HashMap return type binds every implementation to return that class.
     */
    public HashMap getIPTCProperties()
        throws RemoteException;

    public Collection getArticleLogEntries(int articleId)
        throws RemoteException, PersistentStoreException;

    public RIOObjectMap getTopicRoot(int topicId, RIOSession s)
        throws RemoteException;

    public Map getSectionInfo(List sections)
        throws RemoteException;

    public void autogenerateVersions(int objType, int objId, RIOSession s)
        throws RemoteException;

    public Collection findRelatedArticles(int typeId, int fulltextRelation)
        throws IllegalOperationException, RemoteException;

    public boolean isPluginAvailable(int pluginId, String service)
        throws RemoteException;

    public Map handlePluginService(String service, Map parameters)
        throws RemoteException;

    public boolean isActive(RIOSession session)
        throws RemoteException;

    public boolean diffSection(int sectionId, List linkArticles)
        throws RemoteException;

}
