package neo.xredsys.rio;

import gnu.trove.TIntObjectHashMap;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;

import neo.dynamo.IOGenericRMIService;
import neo.nursery.GlobalBus;
import neo.util.Reflector;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IOObjectLoader;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.MediaCategoriesImpl;
import neo.xredsys.api.Media;
import neo.xredsys.api.MediaTransaction;
import neo.xredsys.api.MultiMediaVersionType;
import neo.xredsys.api.MultimediaVersion;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectFactory;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.Person;
import neo.xredsys.api.PersonTransaction;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Pool;
import neo.xredsys.api.PoolTransaction;
import neo.xredsys.api.Section;
import neo.xredsys.api.Topic;
import neo.xredsys.api.TopicImpl;
import neo.xredsys.api.Type;
import neo.xredsys.content.CharacterConversionManager;
import neo.xredsys.content.layout.IOTemplateManager;
import neo.xredsys.content.layout.RIOTemplateManager;
import neo.xredsys.content.search.SearchHit;
import neo.xredsys.content.search.SearchResult;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.ldap.LDAPEntry;
import neo.xredsys.ldap.RoleManagerImpl;
import neo.xredsys.ldap.Util;
import neo.xredsys.plugin.Plugin;
import neo.xredsys.plugin.PluginManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * The server object behind every RIOSession, registered as the component /neo/rio/RIOAdapterImpl.
 * It keeps the logged-in sessions, turns RIOObjectMaps into IO objects and back through the
 * converters, does locking through RIOLockManagerImpl, searching through RIOObjectLoaderImpl and
 * relations through RIORelationUpdaterImpl, and hands events to the sessions: API events pass
 * the event filter and the event converter, RIO events made here (field locks, modifications,
 * relation changes) go straight onto the event stack. A dispatcher thread takes them from the
 * stack and offers each to every session, whose own filter decides whether its client gets it.
 */
public class RIOAdapterImpl extends IOGenericRMIService implements RIOAdapter {

    public static final String COMPONENT = "/neo/rio/RIOAdapterImpl";
    private static final Category cat = Category.getInstance(RIOAdapterImpl.class.getName());
    private static final String CATEGORY_MANAGER = "com.drasatia.category.CategoryManager";

    private static RIOAdapterImpl instance;

    private final Map sessions = new HashMap();
    private final RIOEventStack eventStack = new RIOEventStackImpl();
    private RIOEventFilter eventFilter;
    private RIOEventConverterImpl eventConverter;
    private final RIOLockManagerImpl lockManager = RIOLockManagerImpl.getInstance();
    private final RIOObjectLoaderImpl objectLoader = new RIOObjectLoaderImpl();
    private final RIORelationUpdaterImpl relationUpdater = new RIORelationUpdaterImpl();
    private final RIOCacheManagerImpl cacheManager = RIOCacheManagerImpl.getInstance();
    private RIOConfigImpl config;
    private boolean sendAuthors = false;

    public RIOAdapterImpl() throws RemoteException {
        super();
        instance = this;
    }

    /**
     * The adapter the bus made at /neo/rio/RIOAdapterImpl (made on first call if needed).
     */
    public static RIOAdapterImpl getInstance() {
        if (instance == null) {
            GlobalBus.lookupSafe(COMPONENT);
        }
        return instance;
    }

    public String getRevision() {
        return "$Revision: #1 $";
    }

    public void setSendAuthors(boolean sendAuthors) {
        this.sendAuthors = sendAuthors;
    }

    /**
     * Whether light article maps carry their authors and creators.
     */
    public boolean isSendAuthors() {
        return sendAuthors;
    }

    /**
     * Names of the article attributes and fields whose change is also announced to the sections
     * holding the article (OBJECT_MODIFIED_IN_SECTION).
     */
    public void setConfig(RIOConfigImpl config) {
        this.config = config;
    }

    /**
     * Registers with the API event manager and starts the thread that hands events to sessions.
     */
    public void doStartService() {
        IOAPI.getAPI().getEventManager().registerListener(this, getEventFilter());
        Thread dispatcher = new Thread("RIOEventDispatcher") {
            public void run() {
                while (true) {
                    try {
                        dispatch(eventStack.pop());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    public synchronized RIOEventFilter getEventFilter() {
        if (eventFilter == null) {
            eventFilter = new RIOEventFilterImpl();
        }
        return eventFilter;
    }

    // ---------------------------------------------------------------- sessions and events

    public void registerSession(RIOSession session) throws RemoteException, RIOIllegalOperationException {
        synchronized (sessions) {
            sessions.put(new Integer(session.getId()), session);
        }
        if (cat.isInfoEnabled()) cat.info("Registered session " + session.getId() + " of " + session.getUserName());
    }

    /**
     * Drops the session with its field locks and cached section trees, tells the other sessions
     * and unexports it.
     */
    public void removeSession(RIOSession session) throws RemoteException, IllegalOperationException {
        RIOSession registered;
        synchronized (sessions) {
            registered = (RIOSession) sessions.remove(new Integer(session.getId()));
        }
        if (registered == null) {
            throw new IllegalOperationException("Session " + session.getId() + " is not registered.");
        }
        lockManager.removeFieldLocks(registered);
        cacheManager.removeSectionTree(registered);
        cacheManager.removeUnAuthorizedSectionTree(registered);
        eventStack.push(new RIOEventImpl(RIOEvent.SESSION_REMOVED, "Session " + registered.getId() + " removed"));
        if (registered instanceof RIOSessionImpl) {
            ((RIOSessionImpl) registered).unexport();
        }
        if (cat.isInfoEnabled()) cat.info("Removed session " + registered.getId());
    }

    public boolean isActive(RIOSession session) throws RemoteException {
        synchronized (sessions) {
            return sessions.containsKey(new Integer(session.getId()));
        }
    }

    public boolean isIPActive(String ip) throws RemoteException {
        Iterator it = getSessions().iterator();
        while (it.hasNext()) {
            if (ip.equals(((RIOSession) it.next()).getIP())) {
                return true;
            }
        }
        return false;
    }

    private Collection getSessions() {
        synchronized (sessions) {
            return new ArrayList(sessions.values());
        }
    }

    /**
     * An API event that passed the event filter (or one made by the relation updater): it is
     * converted to RIO events, which go to the sessions.
     */
    public void handleEvent(IOEvent event) throws RemoteException {
        if (eventConverter == null) {
            eventConverter = new RIOEventConverterImpl();
        }
        RIOEvent[] events = eventConverter.handleEvent(event);
        if (events == null) {
            return;
        }
        for (int i = 0; i < events.length; i++) {
            eventStack.push(events[i]);
        }
    }

    /**
     * An event caused by the session on the object or relation of the map. Relation events
     * (object added to / removed from) are sent as RIORelationEvents.
     */
    public void createEvent(RIOObjectMap map, int eventType, RIOSession session) throws RemoteException {
        if (eventType == RIOEvent.OBJECT_ADDED_TO || eventType == RIOEvent.OBJECT_REMOVED_FROM) {
            eventStack.push(new RIORelationEventImpl(map, eventType, session));
        } else {
            eventStack.push(new RIOEventImpl(map, eventType, session));
        }
    }

    /**
     * A field of an object was locked (FIELD_LOCKED) or unlocked (FIELD_UNLOCKED) by the session.
     * The map holds the field with its lock info.
     */
    public void createEvent(int id, int type, int pubId, String field, RIOPublicLockInfoImpl info, int eventType,
                            RIOSession session) throws RemoteException {
        RIOObjectMap map = new RIOObjectMapImpl(id, type, new HashMap());
        map.addAttribute(field, info);
        map.addAttribute("ownerPublicationId", new Integer(pubId));
        createEvent(map, eventType, session);
    }

    void dispatch(RIOEvent event) {
        Iterator it = getSessions().iterator();
        while (it.hasNext()) {
            RIOSession session = (RIOSession) it.next();
            try {
                session.handleEvent(event);
            } catch (Exception e) {
                if (cat.isEnabledFor(Priority.WARN)) cat.warn("Could not send event " + event + ": " + e);
            }
        }
    }

    // ---------------------------------------------------------------- objects

    public RIOObjectMap get(int id, int type, int pubId, RIOSession s) throws RemoteException, NoSuchObjectException {
        return new RIOConverterImpl().getMap(load(id, type, pubId), s);
    }

    public RIOObjectMap getLight(int id, int type, int pubId) throws RemoteException, NoSuchObjectException {
        return new RIOConverterImpl().getLightMap(load(id, RIOConverterImpl.getObjectType(type), pubId));
    }

    public RIOObjectMap[] getLight(int[] ids, int type, int pubId) throws RemoteException, NoSuchObjectException {
        RIOObjectMap[] maps = new RIOObjectMap[ids.length];
        for (int i = 0; i < ids.length; i++) {
            maps[i] = getLight(ids[i], type, pubId);
        }
        return maps;
    }

    private IOObject load(int id, int type, int pubId) {
        IOObject o = IOAPI.getAPI().getObjectLoader().getObject(type, id, pubId);
        if (o == null) {
            throw new NoSuchObjectException("No object", type, id);
        }
        return o;
    }

    /**
     * Makes a new object of the map's type from its attributes and returns its id.
     */
    public int create(RIOObjectMap map, RIOSession s, int pubId) throws RemoteException, IllegalOperationException, IOException {
        if (map.getType() == RIOTypeConstants.MULTIMEDIAVERSION) {
            return createVersion(map, s, pubId);
        }
        ObjectFactory factory = IOAPI.getAPI().getObjectFactory();
        IOObject object;
        switch (map.getType()) {
            case RIOTypeConstants.ARTICLE: object = factory.createArticle(); break;
            case RIOTypeConstants.SECTION: object = factory.createSection(); break;
            case RIOTypeConstants.POOL: object = factory.createPool(); break;
            case RIOTypeConstants.CATALOG: object = factory.createCatalog(); break;
            case RIOTypeConstants.IMAGE: object = factory.createImage(); break;
            case RIOTypeConstants.LINK: object = factory.createLink(); break;
            case RIOTypeConstants.PERSON: object = factory.createPerson(); break;
            case RIOTypeConstants.MEDIA: object = factory.createMedia(); break;
            case RIOTypeConstants.TOPIC: object = factory.createTopic(); break;
            default: throw new IllegalOperationException("Objects of type " + map.getType() + " cannot be created.");
        }
        RIOConverterImpl converter = new RIOConverterImpl();
        IOTransaction t = object.lock(null);
        try {
            converter.getIOTransaction(map, t, s, pubId);
            t.create();
            if ((object instanceof Media) && map.getAttribute("versions") != null) {
                converter.createDefaultVersion(t, map, s);
            }
            converter.setPropertiesAfterCreate(t, map);
            return t.getId();
        } finally {
            t.release();
        }
    }

    /**
     * Saves the map's attributes on the object the session holds locks on, and tells the other
     * sessions.
     */
    public void update(RIOObjectMap map, RIOSession s, int pubId)
        throws RemoteException, IllegalOperationException, DBException, NoSuchObjectException {
        if (map.getType() == RIOTypeConstants.MULTIMEDIAVERSION) {
            updateVersion(map, s, pubId);
            return;
        }
        RIOConverterImpl converter = new RIOConverterImpl();
        IOTransaction t = lockManager.getIOTransaction(map.getId(), map.getType(), pubId);
        try {
            converter.getIOTransaction(map, t, s, pubId);
            t.update();
        } catch (PersistentStoreException pse) {
            throw new DBException("A database exception occured when trying to update object with id: " + map.getId() + " " + pse.getMessage());
        }
        if (map.getType() == RIOTypeConstants.ARTICLE) {
            lockManager.updateFieldLocks(map.getId(), map.getType(), pubId);
        }
        if (map.getType() == RIOTypeConstants.POOL) {
            // a pool (a web desk) has no map of its own: the map sent tells the change
            createEvent(map, RIOEvent.OBJECT_MODIFIED, s);
        } else {
            RIOObjectMap stored = converter.getMap(t);
            if (stored.getType() == RIOTypeConstants.TOPIC) {
                // the topic editor reads its section layout under this name
                stored.addAttribute("sectionLayoutId", stored.getAttribute("layoutId"));
            }
            createEvent(map.getType() == RIOTypeConstants.ARTICLE ? changedPart(map, stored) : stored,
                RIOEvent.OBJECT_MODIFIED, s);
            createEvent(converter.getLightMap(t), RIOEvent.OBJECT_MODIFIED, s);
        }
        if ((t instanceof Article) && isSectionEvent(map)) {
            RIOObjectMap sectionMap = converter.getLightMap(t);
            Collection sections = new ArrayList();
            Section[] in = ((Article) t).getSections();
            for (int i = 0; i < in.length; i++) {
                sections.add(converter.getLightMap(in[i]));
            }
            sectionMap.addAttribute("sections", sections);
            createEvent(sectionMap, RIOEvent.OBJECT_MODIFIED_IN_SECTION, s);
        }
    }

    /**
     * The stored article map cut down to the attributes and fields the update carried (and the
     * owner publication the sessions' filters read): the other sessions get what the save changed
     * and keep what they are editing themselves.
     */
    private RIOObjectMap changedPart(RIOObjectMap update, RIOObjectMap stored) {
        Object pubId = stored.getAttribute("ownerPublicationId");
        stored.getAttributes().keySet().retainAll(update.getAttributes().keySet());
        stored.addAttribute("ownerPublicationId", pubId);
        Map fields = (Map) stored.getAttribute("fields");
        Map changedFields = (Map) update.getAttribute("fields");
        if (fields != null && changedFields != null) {
            fields.keySet().retainAll(changedFields.keySet());
        }
        return stored;
    }

    private boolean isSectionEvent(RIOObjectMap map) {
        if (config == null) {
            return false;
        }
        Collection attributes = config.getSectionEventAttributes();
        Collection fields = config.getSectionEventFields();
        Map changedFields = (Map) map.getAttribute("fields");
        Iterator it = map.getAttributes().keySet().iterator();
        while (attributes != null && it.hasNext()) {
            if (attributes.contains(it.next())) {
                return true;
            }
        }
        if (fields != null && changedFields != null) {
            it = changedFields.keySet().iterator();
            while (it.hasNext()) {
                if (fields.contains(it.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void delete(int type, int id, RIOSession session, int pubId)
        throws RemoteException, IllegalOperationException, NoSuchObjectException, DBException {
        if (type == RIOTypeConstants.MULTIMEDIAVERSION) {
            int mediaId = IOAPI.getAPI().getObjectLoader().getMultimediaVersion(id, pubId).getMultimediaID();
            IOAPI.getAPI().getObjectUpdater().deleteMediaVersion(mediaId, id, pubId);
            versionChanged(mediaId, pubId, session);
            return;
        }
        IOTransaction t = lockManager.checkIOObjectLock(id, type, pubId)
            ? lockManager.getIOTransaction(id, type, pubId) : load(id, type, pubId).lock(null);
        try {
            t.delete();
        } catch (PersistentStoreException pse) {
            throw new DBException("A database exception occured when trying to delete object with id: " + id + " " + pse.getMessage());
        } finally {
            lockManager.release(id, type, pubId);
            // deleting an article, person, catalog or layout releases its lock already
            if (IOAPI.getAPI().getLockManager().isLockedLocal(t)) {
                t.release();
            }
        }
    }

    // ---------------------------------------------------------------- locks

    public void lock(int id, int type, int pubId, String field, RIOSession s)
        throws RemoteException, IllegalOperationException, DBException {
        lockManager.lockField(id, type, pubId, field, s);
    }

    public void unLock(int id, int type, int pubId, String field, RIOSession s)
        throws RemoteException, IllegalOperationException {
        lockManager.removeFieldLock(id, type, pubId, field, s);
    }

    public void unLock(int id, int type, int pubId, RIOSession s) throws RemoteException, IllegalOperationException {
        lockManager.removeFieldLocks(id, type, pubId, s);
    }

    public void unLock(int[] ids, int[] types, int pubId, RIOSession s) throws RemoteException, IllegalOperationException {
        lockManager.removeFieldLocks(ids, types, pubId, s);
    }

    /**
     * Gives up every field lock the session holds on the object.
     */
    public void release(int id, int type, int pubId, RIOSession s) throws RemoteException, IllegalOperationException {
        lockManager.removeFieldLocks(id, type, pubId, s);
    }

    // ---------------------------------------------------------------- search

    public RIOSerialCollection search(RIOObjectMap match, int count, int pubId, RIOSession s)
        throws RemoteException, NoSuchObjectException, DBException, IllegalOperationException {
        return search(match, count, new int[] {pubId}, s);
    }

    /**
     * Searches by the type of the query map (RIOTypeConstants.*SEARCH) in the first of the
     * publications; person searches cover all of them.
     */
    public RIOSerialCollection search(RIOObjectMap match, int count, int[] pubIds, RIOSession s)
        throws RemoteException, NoSuchObjectException, DBException, IllegalOperationException {
        int pubId = pubIds[0];
        switch (match.getType()) {
            case RIOTypeConstants.ARTICLESEARCH:
                cacheSectionTree(pubId, s);
                return objectLoader.articleSearch(match, count, pubId, s);
            case RIOTypeConstants.CATEGORYARTICLESEARCH:
                cacheSectionTree(pubId, s);
                return objectLoader.categoryArticleSearch(match, count, pubId, s);
            case RIOTypeConstants.IMAGESEARCH:
                return objectLoader.imageSearch(match, count, pubId);
            case RIOTypeConstants.MEDIASEARCH:
                return objectLoader.mediaSearch(match, count, pubId);
            case RIOTypeConstants.PERSONSEARCH:
                return objectLoader.personSearch(match, count, pubIds);
            case RIOTypeConstants.TOPICSEARCH:
                return objectLoader.topicSearch(match, count, pubId, s);
            case RIOTypeConstants.LINKSEARCH:
                return objectLoader.linkSearch(match, count, pubId);
            default:
                throw new IllegalOperationException("Unknown search type: " + match.getType());
        }
    }

    // ---------------------------------------------------------------- trees

    /**
     * The light maps of the sections of the publication the session's user may see.
     */
    public Collection getSections(int pubId, RIOSession s) throws NoSuchObjectException, RemoteException {
        RIOConverterImpl converter = new RIOConverterImpl();
        Collection maps = new ArrayList();
        Iterator it = cacheSectionTree(pubId, s).iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            // topics reach the client through their own calls, not in its section tree
            if (!(section instanceof Topic)) {
                maps.add(converter.getLightMap(section, s));
            }
        }
        // the client finds the topic root (a hidden section) in the tree by its unique name
        maps.add(converter.getLightMap(IOAPI.getAPI().getObjectLoader().getSectionByUniqueName(pubId, "ece_topicRoot"), s));
        return maps;
    }

    /**
     * Keeps the ids of the user's sections in the publication, and the sections the user may not
     * see, for the article searches of the session. Returns the user's sections.
     */
    private Collection cacheSectionTree(int pubId, RIOSession s) throws RemoteException {
        Collection sections = s.getUser().getSections(pubId);
        Collection ids = new ArrayList();
        Iterator it = sections.iterator();
        while (it.hasNext()) {
            ids.add(new Integer(((Section) it.next()).getId()));
        }
        Collection unauthorized = new ArrayList();
        it = IOAPI.getAPI().getObjectLoader().getSections(pubId).iterator();
        while (it.hasNext()) {
            Section section = (Section) it.next();
            if (!ids.contains(new Integer(section.getId()))) {
                unauthorized.add(section);
            }
        }
        cacheManager.addSectionTree(s, ids);
        cacheManager.addUnAuthorizedSectionTree(s, unauthorized);
        return sections;
    }

    public Collection getImageCatalogTree(int pubId, RIOSession s) throws RemoteException {
        return getCatalogTree(RIOTypeConstants.IMAGE, pubId, s);
    }

    public Collection getMediaCatalogTree(int pubId, RIOSession s) throws RemoteException {
        return getCatalogTree(RIOTypeConstants.MEDIA, pubId, s);
    }

    public Collection getLinkCatalogTree(int pubId, RIOSession s) throws RemoteException {
        return getCatalogTree(RIOTypeConstants.LINK, pubId, s);
    }

    /**
     * The light maps of the catalogs of the type, the root catalog first.
     */
    private Collection getCatalogTree(int type, int pubId, RIOSession s) {
        RIOConverterImpl converter = new RIOConverterImpl();
        Collection maps = new ArrayList();
        Iterator it = ((IOObjectLoader) IOAPI.getAPI().getObjectLoader()).getCatalogs(type, pubId).iterator();
        while (it.hasNext()) {
            maps.add(converter.getLightMap((IOObject) it.next(), s));
        }
        return maps;
    }

    /**
     * The topic root of the publication.
     */
    public RIOObjectMap getTopicRoot(int pubId, RIOSession s) throws RemoteException {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        // insertPublication makes topicRoot a hidden section, so it is wrapped as a topic here
        Section root = ol.getSectionByUniqueName(pubId, "ece_topicRoot");
        return new RIOConverterImpl().getMap(new TopicImpl(root), s);
    }

    /**
     * For each section id: its name ("sectionName"), the name of its publication ("publication")
     * and the id of its active pool ("poolId").
     */
    public Map getSectionInfo(List sectionIds) throws RemoteException {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Map info = new HashMap();
        Iterator it = sectionIds.iterator();
        while (it.hasNext()) {
            Integer id = (Integer) it.next();
            Section section = ol.getSection(id.intValue());
            Map sectionInfo = new HashMap();
            sectionInfo.put("sectionName", section.getName());
            sectionInfo.put("publication", ol.getPublication(section.getOwnerPublicationId()).getName());
            Pool pool = section.getActivePool();
            if (pool != null) {
                sectionInfo.put("poolId", new Integer(pool.getId()));
                sectionInfo.put("poolLayoutId", new Integer(pool.getFrontpageLayoutId()));
            }
            info.put(id, sectionInfo);
        }
        return info;
    }

    /**
     * Whether the articles on the webdesk (the active pool, positive priority) of the section
     * differ from the given article ids.
     */
    public boolean diffSection(int sectionId, List articleIds) throws RemoteException {
        Section section = IOAPI.getAPI().getObjectLoader().getSection(sectionId);
        IORelation[] rels = IOAPI.getAPI().getRelationLoader().getArticlesInPool(section.getActivePool());
        Set onServer = new HashSet();
        for (int i = 0; i < rels.length; i++) {
            Integer priority = (Integer) rels[i].getAttribute("priority");
            if (priority != null && priority.intValue() > 0) {
                onServer.add(new Integer(rels[i].getLeft().getObjectId()));
            }
        }
        return !onServer.equals(new HashSet(articleIds));
    }

    public void emptySectionParameterCache() throws RemoteException {
        IOAPI.getAPI().getObjectUpdater().emptySectionParameterCache();
    }

    // ---------------------------------------------------------------- relations

    /**
     * Adds one relation. Workdesk (220) and topic (340) relations have their own types; article
     * relations (260) are told apart by the type of their reference object.
     */
    public void addRelation(RIOObjectMap map, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException, RelationException, DBException {
        switch (map.getType()) {
            case RIOTypeConstants.ARTICLEWORKDESKRELATION:
                relationUpdater.addArticleWorkdeskRelation(map, pubId, s);
                break;
            case RIOTypeConstants.ARTICLETOPICRELATION:
                relationUpdater.addArticleTopicRelation(map, pubId, s);
                break;
            case RIOTypeConstants.ARTICLESECTIONRELATION:
                relationUpdater.addArticleSectionRelation(map, pubId, s);
                break;
            case RIOTypeConstants.ARTICLEENTITYRELATION:
                relationUpdater.addArticleEntityRelation(map, pubId, s);
                break;
            case RIOTypeConstants.ARTICLEPERSONRELATION:
                relationUpdater.addArticlePersonRelation(map, pubId, s);
                break;
            case RIOTypeConstants.ARTICLERELATION:
                switch (((RIOObjectMap) map.getAttribute("referenceObject")).getType()) {
                    case RIOTypeConstants.ARTICLELIGHT:
                        relationUpdater.addArticleRelation(map, pubId, s);
                        break;
                    case RIOTypeConstants.SECTIONLIGHT:
                        relationUpdater.addArticleSectionRelation(map, pubId, s);
                        break;
                    case RIOTypeConstants.PERSONLIGHT:
                        relationUpdater.addArticlePersonRelation(map, pubId, s);
                        break;
                    default:
                        relationUpdater.addArticleEntityRelation(map, pubId, s);
                }
                break;
            default:
                throw new IllegalOperationException("Unknown relation type: " + map.getType());
        }
    }

    public void removeRelation(RIOObjectMap map, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException, DBException {
        switch (map.getType()) {
            case RIOTypeConstants.ARTICLEWORKDESKRELATION:
                relationUpdater.removeArticleWorkdeskRelation(map, pubId, s);
                break;
            case RIOTypeConstants.ARTICLETOPICRELATION:
                relationUpdater.removeArticleTopicRelation(map, pubId, s);
                break;
            case RIOTypeConstants.ARTICLESECTIONRELATION:
                relationUpdater.removeArticleSectionRelation(map, pubId, s);
                break;
            case RIOTypeConstants.ARTICLEENTITYRELATION:
                relationUpdater.removeArticleEntityRelation(map, pubId, s);
                break;
            default:
                throw new IllegalOperationException("Unknown relation type: " + map.getType());
        }
    }

    /**
     * Sets all relations of one kind at once: the webdesk of a pool (210) or the relations of an
     * article to objects of one type (260).
     */
    public void addRelations(RIOObjectMap[] maps, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException {
        if (maps[0].getType() == RIOTypeConstants.ARTICLEWEBDESKRELATION) {
            relationUpdater.updateArticleWebdeskRelations(maps, pubId, s);
        } else {
            relationUpdater.updateArticleRelations(maps, pubId, s);
        }
    }

    /**
     * Sets the entity relations and the article relations of an article (the map's
     * "articleentityrelations" and "articlearticlerelations"). The relations that fail are
     * reported together.
     */
    public void updateArticleRelations(RIOObjectMap map, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException {
        Collection failed = new ArrayList();
        String[] kinds = {"articleentityrelations", "articlearticlerelations"};
        for (int i = 0; i < kinds.length; i++) {
            try {
                relationUpdater.updateArticleRelations((RIOObjectMap[]) map.getAttribute(kinds[i]), pubId, s);
            } catch (ConstraintException ce) {
                failed.addAll(ce.getExceptions());
            }
        }
        if (failed.size() > 0) {
            throw new ConstraintException("One or more relations could not be added.", failed);
        }
    }

    public void setMainArticleInTopic(RIOObjectMap map, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException, DBException {
        relationUpdater.setMainArticleInTopic(map, pubId, s);
    }

    public Collection findRelatedArticles(int articleId, int maxCount) throws IllegalOperationException, RemoteException {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Article article = ol.getArticle(articleId);
        SearchResult result = ol.findRelatedArticles(articleId, maxCount);
        RIOConverterImpl converter = new RIOConverterImpl();
        Collection maps = new ArrayList();
        for (int i = 0; result != null && i < result.size() && i < maxCount; i++) {
            int id = Integer.parseInt(((SearchHit) result.get(i)).getField("docId").toString());
            maps.add(converter.getLightMap(ol.getArticle(id, article.getOwnerPublicationId())));
        }
        return maps;
    }

    // ---------------------------------------------------------------- output

    /**
     * The preview URL of an article or a section.
     */
    public String preview(int type, int id, int pubId, RIOSession s) throws RemoteException {
        IOObject o = load(id, type, pubId);
        if (o instanceof Article) {
            return ((Article) o).getPreviewUrl();
        }
        if (o instanceof Section) {
            return ((Section) o).getPreviewUrl();
        }
        return null;
    }

    /**
     * The preview URL of an unsaved webdesk: the map's "relations" (webdesk relation maps) are put
     * in a new preview pool of the map's "sectionId" with layout "poolLayoutId".
     */
    public String preview(RIOObjectMap map, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException, ConstraintException, DBException, IOException {
        int sectionId = ((Integer) map.getAttribute("sectionId")).intValue();
        Section section = IOAPI.getAPI().getObjectLoader().getSection(sectionId);
        Type published = IOAPI.getAPI().getTypeManager().getType(Type.ArticlePoolStateType, "published");
        PoolTransaction pt = (PoolTransaction) IOAPI.getAPI().getObjectFactory().createPool().lock(null);
        try {
            pt.setOwnerPublicationId(pubId);
            pt.setSectionId(sectionId);
            pt.setType(IOAPI.getAPI().getTypeManager().getType(Type.PoolType, "frontpagePreview"));
            pt.setFrontpageLayoutId(((Integer) map.getAttribute("poolLayoutId")).intValue());
            pt.create();
            IOHashKey poolKey = new IOHashKey(RIOTypeConstants.POOL, pt.getId(), pubId);
            RIOObjectMap[] relations = (RIOObjectMap[]) map.getAttribute("relations");
            IORelation[] rels = new IORelation[relations.length];
            for (int i = 0; i < relations.length; i++) {
                HashMap attr = new HashMap((HashMap) relations[i].getAttribute("referenceAttributes"));
                attr.put("state", published);
                IOHashKey articleKey = new IOHashKey(RIOTypeConstants.ARTICLE,
                    ((RIOObjectMap) relations[i].getAttribute("article")).getId(), pubId);
                rels[i] = new IORelation(IORelation.ArticleInPool, articleKey, poolKey, attr);
            }
            IOAPI.getAPI().getRelationUpdater().replaceArticlesInPool(rels, published.getId());
            return section.getPreviewUrlForPool(pt.getId());
        } catch (PersistentStoreException pse) {
            throw new DBException("A database exception occured when trying to make a preview: " + pse.getMessage());
        } finally {
            pt.release();
        }
    }

    public String exportObject(int type, int id, int pubId) throws NoSuchObjectException, RemoteException {
        return IOAPI.getAPI().getObjectUpdater().exportSynchronous(load(id, type, pubId));
    }

    // ---------------------------------------------------------------- types and configuration

    public ArticleType[] getArticleTypes(int pubId) throws RemoteException {
        return neo.xredsys.content.type.TypeManager.getInstance().getArticleTypes(pubId);
    }

    public boolean isTypeDefined(String name, int pubId) {
        return neo.xredsys.content.type.TypeManager.getInstance().isTypeDefined(name, pubId);
    }

    public boolean isTypeDefined(int typeId, int pubId) {
        return neo.xredsys.content.type.TypeManager.getInstance().isTypeDefined(typeId, pubId);
    }

    /**
     * The names of the article states.
     */
    public Collection getArticleStates() throws RemoteException {
        Type[] states = IOAPI.getAPI().getTypeManager().getTypes(Type.ArticleStateType);
        Collection names = new ArrayList();
        for (int i = 0; i < states.length; i++) {
            names.add(states[i].getName());
        }
        return names;
    }

    /**
     * 1: the entity (reference) states, 2: the multimedia attribute types.
     */
    public Collection getTypes(int kind) throws RemoteException {
        Type.Category category = kind == 1 ? Type.EntityStateType : kind == 2 ? Type.MMAttributeType : null;
        if (category == null) {
            return new ArrayList();
        }
        return new ArrayList(Arrays.asList(IOAPI.getAPI().getTypeManager().getTypes(category)));
    }

    public Collection getArticleLogEntries(int articleId) throws RemoteException, PersistentStoreException {
        return IOAPI.getAPI().getObjectLoader().getArticleLogEntries(articleId);
    }

    public HashMap getIPTCProperties() throws RemoteException {
        return IOAPI.getAPI().getIptcManager().getProperties();
    }

    public TIntObjectHashMap getCharacterConversionMap() {
        return CharacterConversionManager.getInstance().getCharacterMap();
    }

    /**
     * The bean property of a bus component, as a string.
     */
    public String getPropertyFromComponent(String component, String property) throws NoSuchFieldException {
        Object bean = GlobalBus.lookupSafe(component);
        if (bean == null) {
            throw new NoSuchFieldException("No component " + component);
        }
        try {
            PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++) {
                if (pds[i].getName().equals(property) && pds[i].getReadMethod() != null) {
                    Object value = pds[i].getReadMethod().invoke(bean, new Object[0]);
                    return value == null ? null : value.toString();
                }
            }
        } catch (Exception e) {
            throw (NoSuchFieldException) new NoSuchFieldException(property + " of " + component).initCause(e);
        }
        throw new NoSuchFieldException(property + " of " + component);
    }

    public String getFeature(String name, int pubId) throws NoSuchObjectException, RemoteException {
        return IOAPI.getAPI().getObjectLoader().getPublication(pubId).getFeature(name);
    }

    public IOTemplateManager getTemplateManager(int pubId) throws RemoteException {
        return RIOTemplateManager.getInstance(pubId);
    }

    public RIOImageVersionManager getImageVersionManager(int pubId) throws RemoteException {
        return RIOImageVersionManagerImpl.getInstance(pubId);
    }

    /**
     * The media categories, comma separated; null when none are defined.
     */
    public String getMediaCategories(int pubId) throws RemoteException {
        try {
            StringBuffer names = new StringBuffer();
            Iterator it = MediaCategoriesImpl.getInstance().getMediaCategories().iterator();
            while (it.hasNext()) {
                names.append(names.length() > 0 ? "," : "").append(it.next());
            }
            return names.toString();
        } catch (NoSuchObjectException e) {
            return null;
        }
    }

    public MultiMediaVersionType[] getVersionTypes(int pubId, String type) throws RemoteException {
        // with the original, the version the client gives a new image (the one flagged default)
        return IOAPI.getAPI().getObjectLoader().getVersionTypes(pubId, type, true);
    }

    /**
     * Gives the versions of the media in the collection (version maps, by their type "name")
     * the version type of their map.
     */
    public void updateVersionTypes(Collection versions, int mediaId, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException, DBException {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Media media = ol.getMedia(mediaId, pubId);
        Collection changed = new ArrayList();
        Iterator it = versions.iterator();
        while (it.hasNext()) {
            changed.add(media.getVersion((String) ((RIOObjectMap) it.next()).getAttribute("name")));
        }
        // all are looked up by their old types before any type changes (types may be swapped)
        Iterator mvs = changed.iterator();
        it = versions.iterator();
        while (it.hasNext()) {
            ((MultimediaVersion) mvs.next()).setVersionType((String) ((RIOObjectMap) it.next()).getAttribute("versionType"));
        }
        try {
            IOAPI.getAPI().getObjectUpdater().updateMediaVersions(changed, mediaId, pubId);
        } catch (PersistentStoreException pse) {
            throw new DBException("A database exception occured when trying to update versions of media with id: " + mediaId);
        }
    }

    /**
     * A new version of the media "multimediaId" of the map (keys as RIOConverterImpl.createDefaultVersion
     * reads them), its file made from "data"; returns the version's id.
     */
    private int createVersion(RIOObjectMap map, RIOSession s, int pubId) throws IOException {
        Media media = IOAPI.getAPI().getObjectLoader().getMedia(((Integer) map.getAttribute("multimediaId")).intValue(), pubId);
        MultimediaVersion mv = IOAPI.getAPI().getObjectFactory().createMultimediaVersion();
        mv.setMultimediaID(media.getId());
        mv.setOwner(media);
        setVersionFields(mv, map);
        int id = IOAPI.getAPI().getObjectUpdater().createMultimediaVersion(mv, (byte[]) map.getAttribute("data"), pubId);
        versionChanged(media.getId(), pubId, s);
        return id;
    }

    /**
     * Saves the version of the media "multimediaId" that the client knows by its type "name": the
     * fields of the map and, when it has "data", the file. A version the media no longer has
     * (deleted meanwhile) is skipped.
     */
    private void updateVersion(RIOObjectMap map, RIOSession s, int pubId) throws RemoteException, IllegalOperationException {
        int mediaId = ((Integer) map.getAttribute("multimediaId")).intValue();
        MultimediaVersion mv = IOAPI.getAPI().getObjectLoader().getMedia(mediaId, pubId).getVersion((String) map.getAttribute("name"));
        if (mv == null) {
            return;
        }
        // the image's transaction, when locked, shares its versions and stores them on its update;
        // a version generated or created after the lock was taken joins it here
        if (lockManager.checkIOObjectLock(mediaId, RIOTypeConstants.IMAGE, pubId)) {
            Media media = (Media) lockManager.getIOTransaction(mediaId, RIOTypeConstants.IMAGE, pubId);
            if (media.getVersionById(mv.getMultimediaVersionID()) == null) {
                ((MediaTransaction) media).addVersion(mv);
            }
            mv = media.getVersionById(mv.getMultimediaVersionID());
        }
        setVersionFields(mv, map);
        try {
            if (map.getAttribute("data") == null) {
                IOAPI.getAPI().getObjectUpdater().updateMediaVersion(mv, pubId);
            } else {
                IOAPI.getAPI().getObjectUpdater().updateMediaVersion(mv, (byte[]) map.getAttribute("data"), pubId);
            }
        } catch (IOException e) {
            throw new IllegalOperationException("Could not store version " + map.getAttribute("name") + " of media " + mediaId + ": " + e);
        }
        versionChanged(mediaId, pubId, s);
    }

    private void setVersionFields(MultimediaVersion mv, RIOObjectMap map) {
        Map m = map.getAttributes();
        if (m.get("versionType") != null) mv.setVersionType((String) m.get("versionType"));
        if (m.get("extension") != null) mv.setExtension((String) m.get("extension"));
        if (m.get("browserViewable") != null) mv.setBrowserViewable(((Boolean) m.get("browserViewable")).booleanValue());
        if (m.get("width") != null) mv.setWidth(((Integer) m.get("width")).intValue());
        if (m.get("height") != null) mv.setHeight(((Integer) m.get("height")).intValue());
        if (m.get("mimeType") != null) mv.setMimeType((String) m.get("mimeType"));
        if (m.get("uploadedFileName") != null) mv.setUploadedFileName((String) m.get("uploadedFileName"));
    }

    /** The media's versions changed: the sessions get the media as modified. */
    private void versionChanged(int mediaId, int pubId, RIOSession s) throws RemoteException {
        RIOConverterImpl converter = new RIOConverterImpl();
        Media media = IOAPI.getAPI().getObjectLoader().getMedia(mediaId, pubId);
        createEvent(converter.getMap(media), RIOEvent.OBJECT_MODIFIED, s);
        createEvent(converter.getLightMap(media), RIOEvent.OBJECT_MODIFIED, s);
    }

    public void autogenerateVersions(int mediaId, int pubId, RIOSession s) throws RemoteException {
        IOAPI.getAPI().getObjectUpdater().autogenerateVersions(mediaId, pubId);
    }

    public boolean isDateSearchCompatible() throws RemoteException {
        return Util.isDateSearchCompatible();
    }

    /**
     * The global roles of the session's user on a section (2) or catalog (4).
     */
    public Collection getGlobalRoles(int type, int id, int pubId, RIOSession s) throws RemoteException {
        try {
            return new ArrayList(RoleManagerImpl.getInstance().getGlobalRoles(s.getUser(), (LDAPEntry) load(id, type, pubId)));
        } catch (NamingException ne) {
            throw new RemoteException("Could not read the global roles: " + ne.getMessage(), ne);
        }
    }

    public void updatePassword(int userId, String oldPwd, String newPwd, RIOSession s, int pubId)
        throws RemoteException, NoSuchObjectException, IllegalOperationException {
        Person person = IOAPI.getAPI().getObjectLoader().getPerson(userId, pubId);
        // The client locks the person first (ChangePasswordDialog); its transaction is used then,
        // and the client releases it.
        boolean held = lockManager.checkIOObjectLock(userId, RIOTypeConstants.PERSON, pubId);
        PersonTransaction pt = (PersonTransaction) (held
            ? lockManager.getIOTransaction(userId, RIOTypeConstants.PERSON, pubId) : person.lock(null));
        try {
            // Like the other updates it returns false; a wrong old password throws.
            IOAPI.getAPI().getObjectUpdater().updatePassword(pt, oldPwd, newPwd);
        } finally {
            if (!held) pt.release();
        }
    }

    // ---------------------------------------------------------------- plugins and categories

    public boolean isPluginAvailable(int pubId, String name) throws RemoteException {
        Plugin plugin = PluginManager.getPluginManager().getPlugin(name);
        return plugin != null && plugin.isEnabledForPublication(IOAPI.getAPI().getObjectLoader().getPublication(pubId));
    }

    public Map handlePluginService(String service, Map parameters) throws RemoteException {
        return PluginManager.getPluginManager().handleRequest(service, parameters).getAllAttributes();
    }

    /**
     * Categories come from the optional category module.
     */
    public boolean isCategoryInstalled() {
        return Boolean.TRUE.equals(Reflector.invokeSilently("isInstalled", null, CATEGORY_MANAGER));
    }

    private Object category(String method, Object[] args) throws IllegalOperationException {
        if (!isCategoryInstalled()) {
            throw new IllegalOperationException("The category module is not installed.");
        }
        return Reflector.invoke(method, args, Reflector.invoke("getManager", null, CATEGORY_MANAGER));
    }

    public Collection getCategoryRoots(int pubId, RIOSession s) throws RemoteException, IllegalOperationException {
        return (Collection) category("getCategoryRoots", new Object[] {new Integer(pubId)});
    }

    public RIOObjectMap getCategoryTree(int rootId, RIOSession s) throws RemoteException, IllegalOperationException {
        return (RIOObjectMap) category("getCategoryTree", new Object[] {new Integer(rootId)});
    }

    public RIOObjectMap getCategoryTree(int rootId, int pubId, RIOSession s) throws RemoteException, IllegalOperationException {
        return (RIOObjectMap) category("getCategoryTree", new Object[] {new Integer(rootId), new Integer(pubId)});
    }

    public RIOObjectMap getCategoryTreeBySource(String source, String sourceId, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException {
        return (RIOObjectMap) category("getCategoryTreeBySource", new Object[] {source, sourceId, new Integer(pubId)});
    }

    public RIOObjectMap getCategoryTree(String path, String separator, int pubId, RIOSession s)
        throws RemoteException, IllegalOperationException {
        return (RIOObjectMap) category("getCategoryTree", new Object[] {path, separator, new Integer(pubId)});
    }
}
