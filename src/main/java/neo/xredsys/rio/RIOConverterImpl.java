package neo.xredsys.rio;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IOObject;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.Image;
import neo.xredsys.api.Link;
import neo.xredsys.api.Media;
import neo.xredsys.api.MultimediaVersion;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectUpdater;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Person;
import neo.xredsys.api.Pool;
import neo.xredsys.api.PoolTransaction;
import neo.xredsys.api.Section;
import neo.xredsys.api.Topic;
import neo.xredsys.api.Type;
import neo.xredsys.api.TypeManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Converts between IO objects, IO relations and IO transactions on one side and
 * RIO object maps on the other.
 */
public class RIOConverterImpl extends AbstractRIOConverter implements RIOConverter,
                                                  RIOFieldConstants, RIOTypeConstants
{

    private static final Category cat =
        Category.getInstance(RIOConverterImpl.class.getName());
    private static final int IS_NEW = -1;

    private RIOHandlerImpl handler = new RIOHandlerImpl();
    private RIOMapConverter mapConverter = new RIOMapConverterImpl();
    private RIOLightMapConverter lightMapConverter = new RIOLightMapConverterImpl();

    /**
     * Convenient method for getting the light weight map for a single object.
     *
     * @param obj the object to create the map for.
     * @return the created light weight map.
     */
    public RIOObjectMap getLightMap(IOObject obj) throws NoSuchObjectException
    {
        // The light map is built without a session.
        return getLightMap(obj, null);
    }

    /**
     * Convenient method for getting the map for a single object.
     *
     * @param obj the object to create the map for.
     * @return the created map.
     */
    public RIOObjectMap getMap(IOObject obj) throws NoSuchObjectException
    {
        // The map is built without a session.
        return getMap(obj, null);
    }

    /**
     * Creates a light weight map for an IO object. The map initially only holds
     * information of minor interest to the GUI client to save network traffic. The
     * reason for this is that the map is for instance used for returning search
     * result items where there often are necessary to fetch a very large set of
     * IO objects.
     *
     * @param obj an IOObject to be converted into a RIOObjectMap.
     * @return a RIOObjectMap carrying the object.
     */
    public RIOObjectMap getLightMap(IOObject obj, RIOSession session)
        throws NoSuchObjectException
    {
        // Light maps are built entirely by the light map converter.
        return lightMapConverter.getLightMap(obj, session);
    }

    public RIOObjectMap getMap(IOObject obj, RIOSession session)
        throws NoSuchObjectException
    {
        // Full maps are built entirely by the map converter.
        return mapConverter.getMap(obj, session);
    }

    /**
    * Creates an array of RIOObjectMaps representing array of ArticleInPool relations
    *
    * @param IORelation[] apRel array of ArticleInPool relations
    * @return an array of RIOObjectMap carrying the object.
    */
    public RIOObjectMap[] getArticlePoolRelations(final IORelation[] apRel)
    {
        // The result has one map per input relation, in the same order. An empty input gives an
        // empty array.
        RIOObjectMap[] rels = new RIOObjectMap[apRel.length];

        for (int i = 0; i < apRel.length; i++) {
            final IOHashKey poolKey    = apRel[i].getRight();
            IOHashKey articleKey = apRel[i].getLeft();

            int pri;
            if (apRel[i].getAttribute("priority") != null) {
                // The "priority" attribute must be an Integer when present.
                pri = ((Integer)apRel[i].getAttribute("priority")).intValue();
            } else {
                pri = -1;
            }

            // article in pool relation
            int type = RIOTypeConstants.ARTICLERELATION;
            int pos  = RIOTypeConstants.ARTICLEWORKDESKRELATION;
            boolean workdesk = true;
            boolean webdesk = false;

            // Only a positive priority marks the relation as webdesk. A priority of 0, or a
            // missing one stored as -1, leaves it on the workdesk.
            if (pri > 0) {
                workdesk = false;
                webdesk  = true;
                pos      = RIOTypeConstants.ARTICLEWEBDESKRELATION;
            }

            final int poolId = poolKey.getObjectId();
            RIOObjectMap refObject = new RIOObjectMapImpl();
            // The pool is loaded with this class's permissions rather than the caller's. poolId
            // and poolKey are final so the anonymous action can capture them.
            Section section = (Section)AccessController.doPrivileged(
            new PrivilegedAction() {
                public Object run() {
                    Pool pool =
                        IOAPI.getAPI().
                            getObjectLoader().getPool(poolId, poolKey.getPublicationId());
                    return pool.getSection();
                }
            });

            refObject.setId(section.getId());
            // Sections v.s. topics.
            if (section instanceof Topic) {
                refObject.setType(RIOTypeConstants.TOPICLIGHT);
            } else {
                refObject.setType(RIOTypeConstants.SECTIONLIGHT);
            }

            refObject.addAttribute("ownerPublicationId",
                                   new Integer(section.getOwnerPublicationId()));

            // getRemovedArticlePoolRelations reads "poolId", "articleId" and "priority" back from
            // these keys, so they must stay in step.
            HashMap attr = new HashMap();
            attr.put("referenceObject", refObject);
            attr.put("poolId", new Integer(poolId));
            attr.put("priority", new Integer(pri));
            attr.put("articleId",  new Integer(articleKey.getObjectId()));
            attr.put("workdesk",   new Boolean(workdesk));
            attr.put("webdesk",    new Boolean(webdesk));
            RIOObjectMap relMap = new RIOObjectMapImpl(attr);
            relMap.setType(type);
            rels[i] = relMap;
        }

        return rels;
    }

    /**
    * Filters out which of the oldRels are not part of the newRels and sets the
    * "removed"-attribute on them.
    *
    * @param RIOObjectMap[] oldRels list of old relations
    * @param RIOObjectMap[] newRels list of new releations
    * @return an array of RIOObjectMap containing the removed relation maps.
    */
    public RIOObjectMap[] getRemovedArticlePoolRelations(RIOObjectMap[] oldRels,
                                                         RIOObjectMap[] newRels)
    {
        List removedList = new ArrayList();
        for (int i = 0; i < oldRels.length; i++) {
            Integer oldPoolId = (Integer)oldRels[i].getAttribute("poolId");
            // Every old map must carry "articleId" and "priority" as Integers, or unboxing throws
            // NullPointerException.
            int oldArticleId = ((Integer)(oldRels[i].getAttribute("articleId"))).intValue();
            int oldPri = ((Integer)(oldRels[i].getAttribute("priority"))).intValue();
            boolean removed = true;

            if (cat.isDebugEnabled()) {
                cat.debug("oldRels[" + i + "]" + oldRels[i]);
            }

            for (int j = 0; j < newRels.length; j++) {
                Integer poolId = (Integer)newRels[j].getAttribute("poolId");
                int articleId = ((Integer)newRels[j].getAttribute("articleId")).intValue();

                if (cat.isDebugEnabled()) {
                    cat.debug("newRels[" + j + "]: " + newRels[j]);
                }

                // When a new relation carries referenceAttributes, its priority must match too.
                // For example, an old map with pool 5, article 9 and priority 2 against a new one
                // with pool 5, article 9 and priority 3 still counts the old one as removed.
                // Without referenceAttributes, only pool and article are compared.
                HashMap refAttr =
                    (HashMap)newRels[j].getAttribute("referenceAttributes");
                if (refAttr != null) {
                    int pri = ((Integer)refAttr.get("priority")).intValue();
                    // poolId is an Integer, so equals compares the values; == would compare object
                    // references.
                    if (poolId.equals(oldPoolId) && articleId == oldArticleId &&
                        pri == oldPri) {
                            removed = false;
                            break;
                    }
                } else {
                    if (poolId.equals(oldPoolId) && articleId == oldArticleId) {
                        removed = false;
                        break;
                    }
                }
            }

            if (removed) {
                if (cat.isDebugEnabled()) {
                    cat.debug("Removing entry " + i + ": " + oldRels[i]);
                }
                // The flag is set on the caller's own map, so the passed-in oldRels entries are
                // changed and the returned array holds those same objects. If newRels is empty,
                // every old relation is marked removed. If oldRels is empty, the result is an
                // empty array.
                oldRels[i].addAttribute("removed", new Boolean(true));
                removedList.add(oldRels[i]);
            }
        }
        RIOObjectMap[] removedMaps = new RIOObjectMap[removedList.size()];
        removedMaps = (RIOObjectMap[])removedList.toArray(removedMaps);
        return removedMaps;
    }

    /**
     * Creates an IO object of type IORelation from a RIOObjectMap. Article Article relations
     * are unique for a pair of articles, therefore no relation id is needed.
     *
     * @param relMap a RIOObjectMap carrying the attributes neccesary to create a
     *      Article Article relation.
     * @param pubId publication id to use when creating the IORelation.
     * @return the created IORelation of type Article Article relation.
     * @exception PersistentStoreException if the relation type cannot be loaded.
     */
    public IORelation getArticleArticleRelation(RIOObjectMap relMap, int pubId)
        throws PersistentStoreException
    {
        // The clone keeps the type replacement below from altering the map held by relMap.
        // "referenceAttributes" must be present, or a NullPointerException follows.
        HashMap attr = (HashMap)((HashMap)relMap.getAttribute("referenceAttributes")).clone();

        TypeManager tm = IOAPI.getAPI().getTypeManager();
        // "type" arrives as a name and is replaced by the loaded Type object.
        Type type = tm.getType(Type.RelationType, (String)attr.get("type"));
        attr.put("type", type);

        int articleId = ((Integer)relMap.getAttribute("articleId")).intValue();
        int relId = ((RIOObjectMap)relMap.getAttribute("referenceObject")).getId();

        // both keys are article keys
        IOHashKey articleKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);
        IOHashKey relKey     = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, relId, pubId);

        IORelation rel =
            new IORelation(IORelation.ArticleHasRelatedArticle, articleKey, relKey, attr);
        return rel;
    }

    /**
     * Finds and and returns the riotype for the given IOHashKey.
     *
     * @param key IOHashKey for the IO object that riotype to determine
     * @return riotype
     */
    public int findRIOType(IOHashKey key)
    {
        try {
            // Any failure to load the object is logged, and the key's own type is returned.
            IOObject object = IOAPI.getAPI().getObjectLoader().getObject(key);

            if (object instanceof Article)
                return RIOTypeConstants.ARTICLE;

            if (object instanceof Pool)
                return RIOTypeConstants.POOL;

            // Topic is tested before Section, so an object matching both is reported as 12.
            if (object instanceof Topic)
                return RIOTypeConstants.TOPIC;

            if (object instanceof Section)
                return RIOTypeConstants.SECTION;

            if (object instanceof Image)
                return RIOTypeConstants.IMAGE;

            if (object instanceof Media)
                return RIOTypeConstants.MEDIA;

            if (object instanceof Link)
                return RIOTypeConstants.LINK;

            if (object instanceof Person)
                return RIOTypeConstants.PERSON;

        } catch (Exception e) {
            cat.info("Exception while getting riotype " + e);
            cat.debug("StackTrace:", e);
        }
        if (cat.isDebugEnabled())
            cat.debug("findRIOType(): Unknown riotype:" + key.getObjectType());

            // The key's object type comes back unchanged both for unmatched objects and after a
            // load failure, so callers cannot tell the two apart.
            return key.getObjectType();
    }

    /**
     * Converts a article workdesk relation to another article workdesk relation.
     *
     * @param from the article workdesk relation (object map) to convert from.
     * @param pubId the publication id to use for the to object map.
     * @return the toObjectMap in form of an object map to convert to.
     * @exception NoSuchObjectException if the article cannot be loaded.
     */
    public RIOObjectMap convertToArticleWorkdeskRelation(
                    RIOObjectMap from, int pubId)
        throws NoSuchObjectException
    {
        HashMap map = new HashMap();
        RIOObjectMap to = new RIOObjectMapImpl(map);
        // The result always belongs to pubId, whatever publication the source map names.
        to.addAttribute("ownerPublicationId", new Integer(pubId));
        // article in workdesk relation
        to.setType(RIOTypeConstants.ARTICLEWORKDESKRELATION);

        int articleId = ((Integer)from.getAttribute("articleId")).intValue();

        Article article = IOAPI.getAPI().getObjectLoader().getArticle(articleId, pubId);

        map.put("article", getLightMap(article));

        RIOObjectMap sectionMap = (RIOObjectMap)from.getAttribute("referenceObject");
        // The reference object's id is used as a section id, and the pool id is taken from the
        // left key of the active pool relation.
        IORelation poolRelation = IOAPI.getAPI().getRelationLoader().getActivePoolRelation(sectionMap.getId(), pubId);

        int poolId = poolRelation.getLeft().getObjectId();
        map.put("poolId", new Integer(poolId));
        map.put("sectionId", new Integer(sectionMap.getId()));
        map.put("referenceAttributes", new HashMap());
        // The result is marked as carrying an owner event.
        to.addAttribute("ownerEvent", new Boolean(true));
        return to;
    }

    /**
     * Creates a Article Entity IO relation from a RIOObjectMap. Article entity relations
     * are unique for a pair of a article and an entity, therefore no relation id is
     * needed.
     *
     * @param relMap a RIOObjectMap carrying the attributes neccesary to create a
     *      Article Entity IO relation.
     * @param pubId publication id to use when creating the IORelation.
     * @return the created IORelation of type Article Entity relation.
     * @exception DBException if the reference type cannot be loaded.
     */
    public IORelation getArticleEntityRelation(RIOObjectMap relMap, int pubId) throws DBException
    {
        // The map is cloned for the same reason as in getArticleArticleRelation: the type entry is
        // replaced in the copy only.
        HashMap attr = (HashMap)((HashMap)relMap.getAttribute("referenceAttributes")).clone();

        TypeManager tm = IOAPI.getAPI().getTypeManager();
        Type type = null;
        try
        {
            // The store exception is printed and replaced by a DBException that does not chain it.
            type = tm.getType(Type.ArticleReferenceType, (String)attr.get("type"));
        }
        catch (PersistentStoreException se)
        {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to add relation. ");
        }

        attr.put("type", type);

        int articleId = ((Integer)relMap.getAttribute("articleId")).intValue();

        IOHashKey articleKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);
        int refId = ((RIOObjectMap)relMap.getAttribute("referenceObject")).getId();

        // entity key
        IOHashKey refKey = new IOHashKey(IOAtom.OBJECTTYPE_ENTITY, refId, pubId);

        IORelation rel =
            new IORelation(IORelation.ArticleRefersToEntity, articleKey, refKey, attr);
        return rel;
    }

    /**
     * Getting an IO database transaction given a fresh transaction object and
     * an object map. The set-methods for the transaction object is found by an
     * introspection on the transaction object class and iterating it by
     * comparing the field name in the hash map with field names of the class.
     * Presume all set-methods in the IO transaction classes begin with set as
     * in setObject and the field name corresponds to the first argument of the
     * set-method. This presumption assumes that the user of the IO API won't
     * define a set-method with the first letter lower cased (for instance
     * vObject) and thereby distract our way of doing this.
     *
     * @param map the object map carrying the attributes to set.
     * @return the given transaction with the attributes set.
     * @exception IllegalOperationException is thrown if the client lacks a vital
     * lock for the update to take place.
     */
    public IOTransaction getIOTransaction(RIOObjectMap map, IOTransaction transaction, RIOSession session, int pubId) throws IllegalOperationException
    {

        if (cat.isDebugEnabled()) {
            cat.debug("Inside getIOTransaction with map: " + map);
        }

        // The owner publication is set first, and "ownerPublicationId" is skipped below, so a
        // value in the map can never override pubId.
        transaction.setOwnerPublicationId(pubId);

        // Lock manager for checking field locks.
        RIOLockManager lm = RIOLockManagerImpl.getInstance();

        HashMap attributes = map.getAttributes();
        Class cl = transaction.getClass();

        // Get the BeanInfor for this class.
        BeanInfo info = null;
        try
        {
            // Introspecting the runtime class finds setters declared on the concrete transaction
            // subclass.
            info = Introspector.getBeanInfo(cl);
        }
        catch(IntrospectionException ie)
        {
            ie.printStackTrace();
        }

        // Obtain the Property Descriptors.
        PropertyDescriptor[] descriptors = info.getPropertyDescriptors();


        // Traverse attributes and set each of them on the transaction.
        Set keys = attributes.keySet();
        for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext(); ) {
            String s = (String)keyIterator.next();
            if (s.equals("ownerPublicationId")) {
                continue;
            }

            String field = s;
            // An id of -1 marks an object not yet stored, and no lock is checked for it.
            if (map.getId() != -1) {

                int type = map.getType();

                // Map the object type to the name of the lock field.
                switch (type) {
                    case RIOTypeConstants.TOPIC:
                        field = "TOPIC";
                        break;

                    case RIOTypeConstants.PERSON:
                        field = "person";
                        break;

                    case RIOTypeConstants.IMAGE:
                        field = "image";
                        break;

                    case RIOTypeConstants.LINK:
                        field = "link";
                        break;

                    case RIOTypeConstants.MEDIA:
                        field = "media";
                        break;

                    case RIOTypeConstants.POOL:
                        field = "webdesk";
                        break;

                    default:
                        if (s.equals("byline")          ||
                            s.equals("COMMENTS")        ||
                            s.equals("activateDate")    ||
                            s.equals("expireDate")      ||
                            s.equals("publishDate")     ||
                            s.equals("hidden")          ||
                            s.equals("keywords")) {

                            if (cat.isDebugEnabled()) {
                                cat.debug("Value is of type ArticleMetaContent");
                            }

                            field = "articleMetaContent";
                            break;
                        }
                }

                // A media field lock is looked up by referredID rather than by the map's own id.
                if (field.equals("media") && map.getAttribute("referredID") != null) {
                    // The "fields" attribute passes even when the owner check fails.
                    if (!lm.checkFieldOwner(((Integer)map.getAttribute("referredID")).intValue(), map.getType(), pubId, field, session) &&
                        !s.equals("fields")) {

                        throw new IllegalOperationException ("Trying to update field: " + field + " without the neccesary locks");
                    }
                } else {
                    if (!lm.checkFieldOwner(map.getId(), map.getType(), pubId, field, session) &&
                        !s.equals("fields")) {

                        throw new IllegalOperationException ("Trying to update field: " + field + " without the neccesary locks");
                    }
                    // We also check if this lock is a category lock and only category field
                    // is affected.
                    if (field.equals("categories") &&
                        !lm.checkCategoryFieldOwner(map.getId(),
                                                    (Map)map.getAttribute("categories"),
                                                    pubId,
                                                    session)) {

                        throw new IllegalOperationException ("Trying to update field: " + field + " without the neccesary locks");
                    }
                }
            }

            // Checking if special handling is needed.
            if (handler.needsSpecialHandling(s, map.getType())) {
                if (cat.isDebugEnabled()) {
                    cat.debug("needs special handling");
                }
                handler.handleField(s, map.getType(), transaction, map, session);
            } else {
                if (cat.isDebugEnabled())
                {
                    cat.debug("not special handling");
                    cat.debug("s: " + s );
                }
                // No special handling, get the set method on this transaction
                // and set the attribute of it.

                for(int i = 0; i < descriptors.length; i++) {
                    if(descriptors[i].getName().equals(s)) { // See if the field
                                                             // to be set exists
                                                             // as attribute of
                                                             // the transaction
                                                             // object.
                        // get the set method on this transaction...
                        Method method = descriptors[i].getWriteMethod();

                        Object[] param = new Object[1];
                        param[0] = attributes.get(s);
                        // Any Long value is turned into a Timestamp, not only dates. For example,
                        // 0L becomes a Timestamp at the epoch.
                        if (param[0] instanceof Long) {
                            if (cat.isDebugEnabled()) {
                                cat.debug("Converting Long to Timestamp");
                            }
                            param[0] = new Timestamp(((Long)attributes.get(s)).longValue());
                        }

                        if(cat.isDebugEnabled()) {
                            cat.debug("Updating field: "+ s +", new value: " + param[0]);
                        }
                        // A property with a getter but no setter is logged and skipped.
                        if(method == null) {
                            if(cat.isEnabledFor(Priority.INFO)) {
                                cat.info("No set method is found for attribute: " + descriptors[i].getName());
                            }
                        } else {
                            // invoke the method on the ioobject and set the actual attributes.
                            try {
                                // A failing setter stops the conversion, so the caller never
                                // stores a partly updated transaction.
                                method.invoke(transaction, param);
                            } catch (InvocationTargetException ite) {
                                ite.printStackTrace();
                                throw new RuntimeException("Could not set attribute: " + s, ite.getTargetException());
                            } catch (java.lang.IllegalAccessException ite) {
                                ite.printStackTrace();
                                throw new RuntimeException("Could not set attribute: " + s, ite);
                            }
                        }
                    }
                }
            }
        }
        return transaction;
    }

    public void createDefaultVersion(IOTransaction transaction, RIOObjectMap attr,
                                     RIOSession session) {

        MultimediaVersion mediaV = IOAPI.getAPI().getObjectFactory().createMultimediaVersion();
        // The version is tied to the transaction's id and marked as the default one.
        mediaV.setMultimediaID(transaction.getId());
        mediaV.setDefault(true);

        Media ioMedia = (Media)transaction.getObject();
        mediaV.setOwner(ioMedia);

        HashMap versions =(HashMap) attr.getAttribute("versions");
        // The default version's attributes must sit under "versions" with the key
        // "EDeFaultVersion". "browserViewable" must be a Boolean, while width and height may be
        // absent.
        HashMap versionMap = (HashMap) versions.get("EDeFaultVersion");

        if (versionMap == null) {
            if (cat.isEnabledFor(Priority.ERROR)) {
                cat.error("versionMap==null");
            }
        }
        mediaV.setVersionType((String)versionMap.get("versionType"));
        mediaV.setExtension((String)versionMap.get("extension"));
        mediaV.setBrowserViewable(((Boolean)versionMap.get("browserViewable")).booleanValue());
        if (versionMap.get("width") != null) {
            mediaV.setWidth(((Integer)versionMap.get("width")).intValue());
        }
        if (versionMap.get("height") != null) {
            mediaV.setHeight(((Integer)versionMap.get("height")).intValue());
        }
        mediaV.setMimeType((String)versionMap.get("mimeType"));
        mediaV.setUploadedFileName((String)versionMap.get("uploadedFileName"));
        ObjectUpdater ou = IOAPI.getAPI().getObjectUpdater();
        byte[] data = (byte[])versionMap.get("data");
        try
        {
            // A failure while storing the version is printed and passed on to the caller.
            ou.createMultimediaVersion(mediaV, data, transaction.getOwnerPublicationId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException("Could not create default multimedia version", e);
        }
    }

    protected void setPropertiesAfterCreate(IOTransaction transaction, RIOObjectMap attr) throws NoSuchObjectException, IllegalOperationException
    {
        if (transaction instanceof Section) {
            // Sections must carry "poolLayoutId", or unboxing fails before the pool is touched.
            int poolLayoutId = ((Integer)attr.getAttribute("poolLayoutId")).intValue();
            Pool activePool = null;
            try
            {
                // If reading the active pool fails, the error is printed and the layout is simply
                // not set.
                activePool = ((Section)transaction).getActivePool();

                if (cat.isDebugEnabled()) {
                    cat.debug("Active pool has id: " + activePool.getId());
                }
            }
            catch (PersistentStoreException de)
            {
                de.printStackTrace();
            }
            if (activePool != null)
            {
                // The layout is changed through a pool transaction: lock, set, update, then
                // release.
                PoolTransaction pt = (PoolTransaction)activePool.lock(null);
                try {
                    pt.setFrontpageLayoutId(poolLayoutId);
                    if (cat.isDebugEnabled()) {
                        cat.debug("Setting poolLayoutId to: " + poolLayoutId);
                    }
                    pt.update();
                } finally {
                    pt.release();
                }
            }
        }
    }

    /**
     * Maps an object type to its light weight object type.
     *
     * @param objectType the object type.
     * @return the light weight object type, or the given type if it has none.
     */
    static int getLightObjectType(int objectType)
    {
        // This is the inverse of getObjectType: 1 maps to 110 and back to 1. Unlisted values pass
        // through unchanged, so 110 given here returns 110.
        switch (objectType) {
            case RIOTypeConstants.ARTICLE:
                return RIOTypeConstants.ARTICLELIGHT;
            case RIOTypeConstants.SECTION:
                return RIOTypeConstants.SECTIONLIGHT;
            case RIOTypeConstants.POOL:
                return RIOTypeConstants.POOLLIGHT;
            case RIOTypeConstants.IMAGE:
                return RIOTypeConstants.IMAGELIGHT;
            case RIOTypeConstants.LINK:
                return RIOTypeConstants.LINKLIGHT;
            case RIOTypeConstants.PERSON:
                return RIOTypeConstants.PERSONLIGHT;
            case RIOTypeConstants.MEDIA:
                return RIOTypeConstants.MEDIALIGHT;
            case RIOTypeConstants.TOPIC:
                return RIOTypeConstants.TOPICLIGHT;
            default:
                return objectType;
        }
    }

    /**
     * Maps a light weight object type back to its object type.
     *
     * @param lightObjectType the light weight object type.
     * @return the object type, or the given type if it has none.
     */
    protected static int getObjectType(int lightObjectType)
    {
        // This is the inverse of getLightObjectType: 150 maps to 10 and back to 150. Unlisted
        // values are returned as given.
        switch (lightObjectType) {
            case RIOTypeConstants.ARTICLELIGHT:
                return RIOTypeConstants.ARTICLE;
            case RIOTypeConstants.SECTIONLIGHT:
                return RIOTypeConstants.SECTION;
            case RIOTypeConstants.POOLLIGHT:
                return RIOTypeConstants.POOL;
            case RIOTypeConstants.MEDIALIGHT:
                return RIOTypeConstants.MEDIA;
            case RIOTypeConstants.IMAGELIGHT:
                return RIOTypeConstants.IMAGE;
            case RIOTypeConstants.LINKLIGHT:
                return RIOTypeConstants.LINK;
            case RIOTypeConstants.PERSONLIGHT:
                return RIOTypeConstants.PERSON;
            case RIOTypeConstants.TOPICLIGHT:
                return RIOTypeConstants.TOPIC;
            default:
                return lightObjectType;
        }
    }
}
