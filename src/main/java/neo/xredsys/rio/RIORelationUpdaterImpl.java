/*
 * Turns relation requests, each carried as an RIOObjectMap of attributes, into IORelation objects
 * and calls on the IOAPI relation updater, object loader and type manager, for links between
 * articles and entities, related articles, persons, sections, topics and pools. Many methods first
 * check the session through the RIOPermission from RIOLockManagerImpl for the article or pool.
 * They then build IOHashKeys scoped by pubId, resolve type names such as "desked" or "published"
 * to Type objects, and make one updater call. A PersistentStoreException becomes a DBException or
 * RelationException, while a NoSuchObjectException is printed or logged rather than rethrown. The
 * bulk methods updateArticleRelations and updateArticleWebdeskRelations replace a whole set of
 * relations, collect per-item RelationExceptions and report them together as one
 * ConstraintException. Additions to a pool register an expected event with the adapter's event
 * filter, when one exists, before the updater call.
 */
package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.IORelationUpdater;
import neo.xredsys.api.IOTransaction;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.api.PersistentStoreException;
import neo.xredsys.api.Pool;
import neo.xredsys.api.PoolTransaction;
import neo.xredsys.api.ReferenceEntity;
import neo.xredsys.api.RelationLoader;
import neo.xredsys.api.RelationUpdater;
import neo.xredsys.api.Section;
import neo.xredsys.api.Type;
import neo.xredsys.api.TypeManager;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RIORelationUpdaterImpl implements RIORelationUpdater {
    /**
     * Shared log4j category; the debug and info messages below are built only after checking that
     * their level is enabled.
     */
    private static final Category cat = Category.getInstance(RIORelationUpdaterImpl.class.getName());

    public void setMainArticleInTopic(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, DBException {
        // The "article" attribute is a nested map that gives the article id, while relMap's own id
        // is the topic id; both keys use the same pubId.
        int articleId = ((RIOObjectMap)(relMap.getAttribute("article"))).getId();
        IOHashKey aKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);

        int topicId = relMap.getId();

        IOHashKey tKey = new IOHashKey(IOAtom.OBJECTTYPE_TOPIC, topicId, pubId);

        try {

            // The topic id is looked up as a section, and the permission is checked against that
            // section's active pool under the "webdesk" right. If the section is missing, the
            // NoSuchObjectException is printed and the call returns without setting anything.
            Pool pool = IOAPI.getAPI().getObjectLoader().getSection(topicId).getActivePool();
            RIOPermission lm = RIOLockManagerImpl.getInstance();
            lm.isAuthorized(pool.getId(),RIOTypeConstants.POOL,pubId,session,"webdesk");

            // The full attribute map of relMap, including the nested "article" map, is handed over
            // as the relation's attributes.
            HashMap attr = relMap.getAttributes();
            IORelation rel = new IORelation(IORelation.ArticleInTopic, aKey, tKey, attr);

            IOAPI.getAPI().getRelationUpdater().setMainArticleInTopic(rel);
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to set main Article in Topic. ");
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        }

    }

    public void addArticleEntityRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, RelationException, DBException {
        // The converter builds the whole article-entity relation from the map, so the ids read
        // just below are used only for the permission check and the exception text.
        RIOConverter converter = new RIOConverterImpl();
        IORelation rel = converter.getArticleEntityRelation(relMap, pubId);

        // To create correct RelationException if needed
        int articleId = ((Integer)(relMap.getAttribute("articleId"))).intValue();
        int refId = ((RIOObjectMap)(relMap.getAttribute("referenceObject"))).getId();

        RIOPermission lm = RIOLockManagerImpl.getInstance();
        lm.isAuthorized(articleId,RIOTypeConstants.ARTICLE,pubId,session,"articleRelations");

        try {
            // A NoSuchObjectException is printed and the call returns normally. A store failure
            // becomes a RelationException tagged ARTICLEENTITYRELATION that carries the article id
            // and the reference id.
            IOAPI.getAPI().getRelationUpdater().addEntityToArticle(rel);
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        } catch (PersistentStoreException se) {
            // A store failure is reported as a relation to an invalid object
            RelationException re = new RelationException("Trying to add a relation with an invalid object. ArticleId: "+articleId+" ReferenceId: "+refId, RIOTypeConstants.ARTICLEENTITYRELATION, articleId, refId);
            if (cat.isDebugEnabled()) {
                cat.debug("RelationException: "+re.getMessage());
            }
            throw re;
        }
    }

    public void addArticleWorkdeskRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, RelationException, DBException {
        if (cat.isDebugEnabled())
            cat.debug("a-w rel");

        // Unlike the Integer "articleId" used by the entity and person methods, this request
        // carries the article as a nested "article" map, plus plain Integer "poolId" and
        // "sectionId" attributes.
        int articleId = ((RIOObjectMap)(relMap.getAttribute("article"))).getId();
        int poolId = ((Integer)(relMap.getAttribute("poolId"))).intValue();
        int sectionId = ((Integer)(relMap.getAttribute("sectionId"))).intValue();

        IORelationUpdater ru = (IORelationUpdater) IOAPI.getAPI().getRelationUpdater();
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        try {
            RIOEventFilter filter = RIOAdapterImpl.getInstance().getEventFilter();
            Article article = ol.getArticle(articleId,pubId);
            Section section = ol.getSection(sectionId);
            IOHashKey articleKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);
            IOHashKey poolKey = new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolId, pubId);
            // "referenceAttributes" must be present, or the cast and clone fail. The clone keeps
            // the "state" entry added below out of the caller's map.
            HashMap attrMap = (HashMap)((HashMap)(relMap.getAttribute("referenceAttributes"))).clone();
            TypeManager tm = IOAPI.getAPI().getTypeManager();
            // The state is always "desked" and overwrites any "state" the caller sent. The section
            // and pool come from separate attributes and are not checked against each other here.
            Type ast = tm.getType(Type.ArticlePoolStateType, "desked");
            attrMap.put("state",ast);
            IORelation rel = new IORelation(IORelation.ArticleInPool, articleKey, poolKey, attrMap);

            /*
             * Add article to the section if it is not already in it
             */
            if(!article.inSection(section.getId())) {
                try {
                    ru.addArticleToSection(article, section);
                } catch (PersistentStoreException se) {
                    // A store failure while adding the section is reported as a RelationException
                    // with no details, and the pool relation is then not added.
                    throw new RelationException();
                }
            }

            // The expected event is registered before addArticleToPool runs. When the adapter has
            // no filter, this step is skipped.
            if(filter != null) {
                filter.addExpectedEvent(rel.getLeft(), rel.getRight(), IOEvent.OBJECT_ADDED_TO);
            }
            ru.addArticleToPool(rel);
        } catch (NoSuchObjectException nsoe) {
            // A missing article, section or pool is logged as a warning and the method returns
            // without adding anything. Only store failures become a DBException.
            if (cat.isEnabledFor(Priority.WARN))
                cat.warn("Exception caught: "+nsoe);
            if (cat.isDebugEnabled())
                cat.debug("Exception details: ",nsoe);
        } catch (PersistentStoreException se) {
            if (cat.isEnabledFor(Priority.WARN))
                cat.warn("Exception caught: "+se);
            if (cat.isDebugEnabled())
                cat.debug("Exception details: ",se);
            throw new DBException("A database exception occured when trying to add Article-Workdesk relation. ");
        }
    }

    public void addArticleRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, RelationException, DBException {
        // The clone lets the "type" name be replaced by its Type object without touching the
        // caller's map. The name must be present under "type" in "referenceAttributes".
        HashMap attr = (HashMap)(((HashMap)(relMap.getAttribute("referenceAttributes"))).clone());
        TypeManager tm = IOAPI.getAPI().getTypeManager();
        Type type = null;
        try {
            type = tm.getType(Type.RelationType, (String)attr.get("type"));
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to add Article relation. ");
        }
        attr.put("type",type);

        int articleId = ((Integer)(relMap.getAttribute("articleId"))).intValue();
        int articleType = RIOTypeConstants.ARTICLE;
        int relId = ((RIOObjectMap)(relMap.getAttribute("referenceObject"))).getId();

        RIOPermission lm = RIOLockManagerImpl.getInstance();
        lm.isAuthorized(articleId,articleType,pubId,session,"articleRelations");

        IORelationUpdater ru = (IORelationUpdater) IOAPI.getAPI().getRelationUpdater();
        IOHashKey articleKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);
        // The related object is keyed as an article in the same publication, so both ends of
        // ArticleHasRelatedArticle are article keys.
        IOHashKey relKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, relId, pubId);

        IORelation rel = new IORelation(IORelation.ArticleHasRelatedArticle,articleKey,relKey,attr);

        try {
            // A store failure becomes a RelationException tagged ARTICLERELATION with both ids. A
            // missing object is only printed.
            ru.addArticleRelation(rel);
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        } catch (PersistentStoreException se) {
            throw new RelationException("Trying to add a relation with an invalid object. ArticleId: "
                                        +articleId+" ReferenceId: "+relId, RIOTypeConstants.ARTICLERELATION, articleId, relId);
        }
    }

    public void addArticlePersonRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, RelationException, DBException {
        RelationUpdater ru = IOAPI.getAPI().getRelationUpdater();
        int articleId = ((Integer)(relMap.getAttribute("articleId"))).intValue();
        int personId = ((RIOObjectMap)(relMap.getAttribute("referenceObject"))).getId();
        RIOPermission lm = RIOLockManagerImpl.getInstance();
        // This map may be null; it is read for the role, then replaced by a fresh map or a clone
        // before "type" is written.
        HashMap attr = (HashMap)relMap.getAttribute("referenceAttributes");
        // Without a role the person is an author, as in updateArticleRelations
        String role = attr == null || attr.get("personArticleRole") == null ? "author" : ((String)attr.get("personArticleRole"));
        // "profile" relations skip the "articleMetaContent" check, and every other role needs it.
        // For example, a map without attributes gets the role "author" and is checked.
        if(!role.equals("profile"))
            lm.isAuthorized(articleId,RIOTypeConstants.ARTICLE,pubId,session,"articleMetaContent");

        if(attr==null)
            attr = new HashMap();
        else
            attr = (HashMap)attr.clone();

        Type author = null;
        try {
            // The role name is resolved as a PersonArticleRoleType and stored under "type", so the
            // stored relation holds the Type and not the string.
            author = IOAPI.getAPI().getTypeManager().getType(Type.PersonArticleRoleType, role);
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to add Article-Person relation. ");
        }
        attr.put("type", author);
        IOHashKey left = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE,articleId,pubId);
        // The person is keyed as an entity, not as an article.
        IOHashKey right = new IOHashKey(IOAtom.OBJECTTYPE_ENTITY,personId,pubId);

        if (cat.isDebugEnabled()) {
            cat.debug("right: "+right);
        }

        IORelation rolekeeper =  new IORelation(IORelation.ArticleHasRoleKeeper,left,right,attr);

        try {
            // A store failure is logged at error level and rethrown as a RelationException tagged
            // ARTICLEPERSONRELATION. updateArticleRelations catches this per person and collects
            // it.
            ru.addArticleRoleKeeper(rolekeeper);
        } catch (PersistentStoreException se) {
            if (cat.isEnabledFor(Priority.ERROR))
                cat.error("Exception when trying to add person with id "+personId+" to article with id "+articleId);
            if (cat.isDebugEnabled())
                cat.debug("Details: ",se);
            throw new RelationException("Trying to add a relation with an invalid object. ArticleId: "
                                        +articleId+" ReferenceId: "+personId, RIOTypeConstants.ARTICLEPERSONRELATION, articleId, personId);
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        }

    }

    /**
     * Replaces the published contents of one pool with the articles in relMap. The pool id comes
     * from relMap[0] only, so every map is taken to name the same pool, and the array must hold at
     * least one element because relMap[0] is read without a check.
     */
    public void updateArticleWebdeskRelations(RIOObjectMap[] relMap, int pubId, RIOSession session) throws IllegalOperationException, ConstraintException, DBException {
        boolean dummy = false;
        // A single map whose article id is -1 means "empty the pool". For example, [ {article id
        // -1} ] removes all published articles and adds none, while two maps with -1 in the first
        // do not trigger this.
        if(((RIOObjectMap)(relMap[0].getAttribute("article"))).getId()==-1 && relMap.length==1)
            dummy = true;
        int poolId = ((Integer)relMap[0].getAttribute("poolId")).intValue();
        RelationUpdater ru = IOAPI.getAPI().getRelationUpdater();
        RelationLoader rl = IOAPI.getAPI().getRelationLoader();
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        TypeManager tm = IOAPI.getAPI().getTypeManager();

        Type stateType = null;
        int stateId = 0;
        PoolTransaction localLock = null;
        try{
            // The "published" Type is put into every relation's "state" below.
            stateType = tm.getType(Type.ArticlePoolStateType,"published");
            stateId = stateType.getId();

            // gets transaction object from lockmanager. If not available, lock the pool locally below
            RIOLockManager lm = RIOLockManagerImpl.getInstance();

            PoolTransaction pt = null;
            try {
                // Reuses a PoolTransaction that the lock manager already holds for this pool. If
                // it throws IllegalOperationException, the pool is locked here and remembered in
                // localLock, so the finally block releases only a lock this method took.
                pt = (PoolTransaction) lm.getIOTransaction(poolId,RIOTypeConstants.POOL,pubId);
                if (cat.isDebugEnabled()) {
                    cat.debug("Transaction object retrieved localy: "+pt.hashCode());
                    cat.debug("isLocked: "+pt.isLocked());
                }
            } catch (IllegalOperationException ioe) {
                Pool pool = ol.getPool(poolId,pubId);
                pt = (PoolTransaction) pool.lock(null);
                localLock = pt;
            }

            // The early return is inside the try, so the finally block still releases a locally
            // taken lock.
            if (dummy) {
                ru.removeAllPublishedArticlesFromPool(pt);
                return ;
            }

            RIOEventFilter filter = RIOAdapterImpl.getInstance().getEventFilter();

            IOHashKey poolKey = new IOHashKey(IOAtom.OBJECTTYPE_POOL,poolId,pubId);

            Collection exceptions = new ArrayList();
            IORelation[] relations = new IORelation[relMap.length];
            for(int i=0; i<relMap.length; i++){
                int articleId = ((RIOObjectMap)(relMap[i].getAttribute("article"))).getId();
                IOHashKey articleKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);
                HashMap attr = (HashMap)((HashMap)(relMap[i].getAttribute("referenceAttributes"))).clone();
                attr.put("state",stateType);
                if (cat.isDebugEnabled()) {
                    cat.debug("Article: "+articleId+" added to pool: "+poolId);
                    cat.debug("webdesk attr: "+attr);
                }
                // The article is added to the pool's section only when it is in neither a topic
                // nor a section with that id. A store failure is collected as a RelationException
                // and the loop continues with the next article.
                boolean inTopic = rl.isInTopic(articleId,pt.getSection().getId());
                boolean inSection = rl.isInSection(articleId,pt.getSection().getId());
                if(!inTopic && !inSection) {
                    try {
                        ru.addArticleToSection(ol.getArticle(articleId,pubId), pt.getSection());
                    } catch (PersistentStoreException se) {
                        if (cat.isEnabledFor(Priority.ERROR))
                            cat.error("Error when trying to add article with id "+articleId+" to section with id "+pt.getSectionId()+". Error: "+se);
                        if (cat.isDebugEnabled())
                            cat.debug("Details: ",se);
                        exceptions.add(new RelationException());
                    }
                }

                IORelation rel = new IORelation(IORelation.ArticleInPool, articleKey, poolKey, attr);
                // A map whose article id is -1 leaves its slot null in the array handed to
                // replaceArticlesInPool, although its expected event is still registered.
                if(articleId!=-1)
                    relations[i] = rel;

                if(filter!=null){
                    filter.addExpectedEvent(rel.getLeft(), rel.getRight(), IOEvent.OBJECT_ADDED_TO);
                }
            }
            Type publishedState = IOAPI.getAPI().getTypeManager().getType(Type.ArticlePoolStateType,"published");
            // All relations are replaced in one call. The collected errors are thrown only
            // afterwards, so the pool is still replaced when some section additions failed.
            IOAPI.getAPI().getRelationUpdater().replaceArticlesInPool(relations,publishedState.getId());
            if (exceptions.size() > 0) {
                throw new ConstraintException("One or more relations could not be added.",exceptions);
            }
        } catch (NoSuchObjectException nsoe) {
            if (cat.isEnabledFor(Priority.WARN))
                cat.warn("Exception caught: "+nsoe);
            if (cat.isDebugEnabled())
                cat.debug("Exception details: ",nsoe);
        } catch (PersistentStoreException se) {
            if (cat.isEnabledFor(Priority.WARN))
                cat.warn("Exception caught: "+se);
            if (cat.isDebugEnabled())
                cat.debug("Exception details: ",se);
            throw new DBException("A database exception occured when trying to update Article-Webdesk relations. ");
        } finally {
            // Release failures are only logged as warnings, so they cannot replace an exception
            // already leaving the try block.
            if (localLock != null) {
                try {
                    localLock.release();
                } catch (Exception e) {
                    if (cat.isEnabledFor(Priority.WARN))
                        cat.warn("Exception caught: "+e);
                }
            }
        }

    }

    public void updateArticleWorkdeskRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, DBException {
        // The pool is not sent in this request; it is the active pool of the section named by the
        // nested "section" map, and every attribute of relMap becomes a relation attribute.
        RIOObjectMap articleMap = (RIOObjectMap)relMap.getAttribute("article");
        int articleId = articleMap.getId();
        int articleType = RIOTypeConstants.ARTICLE;

        RIOPermission lm = RIOLockManagerImpl.getInstance();
        lm.isAuthorized(articleId,articleType,pubId,session,"articleRelations");

        IORelationUpdater ru = (IORelationUpdater) IOAPI.getAPI().getRelationUpdater();
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        try {
            IOHashKey articleKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);
            Section section = ol.getSection(((RIOObjectMap)relMap.getAttribute("section")).getId());
            Pool activePool = section.getActivePool();
            IOHashKey poolKey = new IOHashKey(IOAtom.OBJECTTYPE_POOL, activePool.getId(), pubId);
            IORelation rel = new IORelation(IORelation.ArticleInPool, articleKey, poolKey, relMap.getAttributes());
            Article article = ol.getArticle(articleId,pubId);
            IOTransaction at = article.lock(null);
            at.release();
            ru.updateArticlePoolRelation(rel);
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            // Only store failures reach the caller, as a DBException. A missing article, section
            // or pool is printed and the update is skipped.
            throw new DBException("A database exception occured when trying to update Article-Webdesk relation. ");
        }
    }

    public void removeArticleWorkdeskRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, DBException {
        int articleId = ((RIOObjectMap)relMap.getAttribute("article")).getId();
        // The pool is named directly by "poolId". "referenceAttributes" is passed as it is,
        // without a clone or type resolution.
        int poolId = ((Integer)relMap.getAttribute("poolId")).intValue();

        IORelationUpdater ru = (IORelationUpdater) IOAPI.getAPI().getRelationUpdater();

        try {
            IOHashKey articleKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);
            IOHashKey poolKey = new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolId, pubId);

            IORelation rel = new IORelation(IORelation.ArticleInPool, articleKey, poolKey, (HashMap)relMap.getAttribute("referenceAttributes"));

            ru.removeArticleFromPool(rel);
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to remove Article. ");
        }

    }

    public void addArticleTopicRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, DBException {
        // The article comes from the Integer "articleId" and the topic from the "referenceObject"
        // map. The article's home section is never added as an extra membership.
        int articleId = ((Integer)(relMap.getAttribute("articleId"))).intValue();
        int sectionId = ((RIOObjectMap)(relMap.getAttribute("referenceObject"))).getId();

        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        Article article = null;
        Section section = null;
        int homeSectionId = 0;
        try {
            article = ol.getArticle(articleId,pubId);
            section = ol.getSection(sectionId);

            homeSectionId = article.getHomeSectionId();
            // Only the home-section comparison guards this add. addArticleSectionRelation also
            // checks inSection first.
            if(section.getId()!=homeSectionId)
                article.addToSection(section);
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("Article could not be added to Topic. An error occured in the database.");
        }
    }

    /**
     * Adds the article to a section and, when the map's "workdesk" or "webdesk" flag is set, also
     * to that section's active pool. updateArticleRelations calls it both for new sections and for
     * known sections that still need a pool entry, and in the second case the inSection test skips
     * the membership add.
     */
    public void addArticleSectionRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, RelationException, java.rmi.RemoteException, DBException {
        RIOEventFilter filter = RIOAdapterImpl.getInstance().getEventFilter();
        int articleId = ((Integer)(relMap.getAttribute("articleId"))).intValue();
        int sectionId = ((RIOObjectMap)(relMap.getAttribute("referenceObject"))).getId();

        int type = RIOTypeConstants.ARTICLE;
        RIOPermission lm = RIOLockManagerImpl.getInstance();
        lm.isAuthorized(articleId,type,pubId,session,"articleMetaContent");

        IORelationUpdater ru = (IORelationUpdater) IOAPI.getAPI().getRelationUpdater();
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        Article article = null;
        Section section = null;
        int homeSectionId = 0;
        try {
            article = ol.getArticle(articleId,pubId);
            section = ol.getSection(sectionId);

            homeSectionId = article.getHomeSectionId();
            // The home section is never added as an extra section. The inSection test keeps a
            // second membership from being added.
            if(section.getId()!=homeSectionId) {
                try {
                    if (!article.inSection(sectionId)) {
                        article.addToSection(section);
                    }
                } catch (PersistentStoreException se) {
                    // A membership store failure becomes a bare RelationException, which
                    // updateArticleRelations collects per map.
                    throw new RelationException();
                }

            }

            if (cat.isDebugEnabled()) {
                cat.debug("Adding Article to Section. Article added to workdesk: "+relMap.getAttribute("workdesk"));
                cat.debug("Map: "+relMap);
            }
            // The workdesk flag wins when both flags are set. For example, workdesk=true and
            // webdesk=true give the state "desked", while webdesk=true alone gives "published".
            if (articleOnWorkdesk(relMap) || articleOnWebdesk(relMap)) {
                Pool pool = section.getActivePool();
                IOHashKey poolKey = new IOHashKey(IOAtom.OBJECTTYPE_POOL, pool.getId(), pubId);
                IOHashKey articleKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);

                HashMap attr = new HashMap();
                TypeManager tm = IOAPI.getAPI().getTypeManager();
                Type ast = null;
                RIOObjectMap newMap = null;

                RIOConverter converter = new RIOConverterImpl();

                if (articleOnWorkdesk(relMap)) {
                    ast = tm.getType(Type.ArticlePoolStateType,"desked");
                    newMap = converter.convertToArticleWorkdeskRelation(relMap, pubId);
                } else
                    ast = tm.getType(Type.ArticlePoolStateType, "published");

                attr.put("state",ast);
                // Only "state" and the top-level "priority" attribute go into the pool relation;
                // other attributes of relMap are not copied.
                attr.put("priority",relMap.getAttribute("priority"));
                IORelation re = new IORelation(IORelation.ArticleInPool,articleKey,poolKey,attr);
                if (cat.isDebugEnabled()) {
                    cat.debug("Adding article: "+article.getId()+" to pool: "+pool.getId());
                }
                if(filter!=null)
                    filter.addExpectedEvent(re.getLeft(),re.getRight(),IOEvent.OBJECT_ADDED_TO);

                ru.addArticleToPool(re);

                // The adapter event is raised after the pool add has succeeded, using the map
                // converted in the workdesk case.
                RIOAdapterImpl.getInstance().createEvent(newMap,RIOEvent.OBJECT_ADDED_TO,session);
            }
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to add article with id: "+articleId+" to section with id: "+sectionId);
        }
    }

    public void removeArticleEntityRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, DBException {
        TypeManager tm = IOAPI.getAPI().getTypeManager();
        Type type = null;
        try {
            // The "type" name is read from "referenceAttributes" and resolved as an
            // ArticleReferenceType before the permission check runs.
            type = tm.getType(Type.ArticleReferenceType, (String)((HashMap)relMap.getAttribute("referenceAttributes")).get("type"));
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to retrieve Type wih name: "+(String)((HashMap)relMap.getAttribute("referenceAttributes")).get("type"));
        }
        ((HashMap)relMap.getAttribute("referenceAttributes")).put("type",type);

        int articleId = ((Integer)(relMap.getAttribute("articleId"))).intValue();
        int articleType = RIOTypeConstants.ARTICLE;

        RIOPermission lm = RIOLockManagerImpl.getInstance();
        lm.isAuthorized(articleId,articleType,pubId,session,"articleRelations");

        // Remove the relation between the article and the referenced entity
        IORelationUpdater ru = (IORelationUpdater)IOAPI.getAPI().getRelationUpdater();
        try {
            ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
            // The entity id comes from the nested "referenceEntity" map, and the article from the
            // Integer "articleId".
            ReferenceEntity entity = ol.getReferenceEntity(((RIOObjectMap)(relMap.getAttribute("referenceEntity"))).getId(), pubId);
            // Only relations of this one reference type between the article and the entity are
            // removed; other types stay.
            ru.removeEntitiesFromArticle(ol.getArticle(articleId, pubId), entity, new Type[] {type});
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to remove Entity with id: "+((RIOObjectMap)(relMap.getAttribute("referenceEntity"))).getId()+" from Article with id: "+articleId);
        }

    }

    public void removeArticleTopicRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, DBException {
        // Same request shape as addArticleTopicRelation: an Integer "articleId" and the topic in
        // "referenceObject".
        int articleId = ((Integer)(relMap.getAttribute("articleId"))).intValue();
        int sectionId = ((RIOObjectMap)(relMap.getAttribute("referenceObject"))).getId();

        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        try {
            Article article = ol.getArticle(articleId,pubId);
            Section section = ol.getSection(sectionId);
            article.removeFromSection(section);
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to remove Article with id: "+articleId+" from Topic with id: "+sectionId);
        }
    }

    public void removeArticleSectionRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, java.rmi.RemoteException, DBException {
        // This request has a different shape from addArticleSectionRelation: the article is a
        // nested "article" map and the section a plain Integer "sectionId".
        int articleId = ((RIOObjectMap)(relMap.getAttribute("article"))).getId();
        int sectionId = ((Integer)(relMap.getAttribute("sectionId"))).intValue();

        int type = RIOTypeConstants.ARTICLE;
        RIOPermission lm = RIOLockManagerImpl.getInstance();
        lm.isAuthorized(articleId,type,pubId,session,"articleMetaContent");

        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        Article article = null;
        Section section = null;
        try {
            article = ol.getArticle(articleId,pubId);
            section = ol.getSection(sectionId);
            // Only section membership is removed here. updateArticleRelations removes the article
            // from a section's active pool itself before calling removeFromSection.
            article.removeFromSection(section);
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to remove Article with id: "+articleId+" from Section with id: "+sectionId);
        }
    }

    public void updateArticleEntityRelation(RIOObjectMap relMap, int pubId, RIOSession session) throws IllegalOperationException, DBException {
        TypeManager tm = IOAPI.getAPI().getTypeManager();
        Type type = null;
        try {
            type = tm.getType(Type.ArticleReferenceType, (String)((HashMap)relMap.getAttribute("referenceAttributes")).get("type"));
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to retrieve Type wih name: "+(String)((HashMap)relMap.getAttribute("referenceAttributes")).get("type"));
        }
        ((HashMap)relMap.getAttribute("referenceAttributes")).put("type",type);

        // Here the article comes from a nested "article" map and not from an Integer "articleId".
        int articleId = ((RIOObjectMap)(relMap.getAttribute("article"))).getId();
        int articleType = RIOTypeConstants.ARTICLE;

        RIOPermission lm = RIOLockManagerImpl.getInstance();
        lm.isAuthorized(articleId,articleType,pubId,session,"articleRelations");

        // Update the relation between the article and the referenced entity
        IORelationUpdater ru = (IORelationUpdater)IOAPI.getAPI().getRelationUpdater();
        try {
            IOHashKey articleKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleId, pubId);
            IOHashKey refKey = new IOHashKey(IOAtom.OBJECTTYPE_ENTITY, ((RIOObjectMap)(relMap.getAttribute("referenceEntity"))).getId(), pubId);

            // The changed "referenceAttributes" map itself becomes the relation's attribute map.
            IORelation rel = new IORelation(IORelation.ArticleRefersToEntity, articleKey, refKey, (HashMap)relMap.getAttribute("referenceAttributes"));
            ru.updateArticleEntityRelation(rel);

        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        } catch (PersistentStoreException se) {
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to update relation between Article with id: "+articleId+" and Entity with id: "+((RIOObjectMap)(relMap.getAttribute("referenceEntity"))).getId());
        }
    }

    /**
     * Replaces one kind of relation on one article with the set given in relMap. The kind (related
     * articles, persons, sections or entities) is chosen from the type of relMap[0]'s reference
     * object, and the article from relMap[0]'s "articleId", so all maps are taken to share both.
     */
    public void updateArticleRelations(RIOObjectMap[] relMap, int pubId, RIOSession session) throws IllegalOperationException, ConstraintException, java.rmi.RemoteException, DBException {
        boolean dummy = false;
        // A null or empty array is a no-op. It returns before any lookup or exception collection.
        if(relMap==null || relMap.length==0) {
            if (cat.isDebugEnabled())
                cat.debug("relMap == null || relMap.length==0");
            return;
        }
        RIOObjectMap first = (RIOObjectMap)relMap[0].getAttribute("referenceObject");
        // A first reference id of -1 marks a clearing request. The article branch then replaces
        // with an empty set, the person branch removes roles without adding, and the entity branch
        // removes all entities.
        if(first.getId()==-1)
            dummy = true;
        if(cat.isDebugEnabled()) {
            cat.debug("type: "+((RIOObjectMap)relMap[0].getAttribute("referenceObject")).getType());
        }
        RelationUpdater ru = IOAPI.getAPI().getRelationUpdater();
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        int articleId = ((Integer)(relMap[0].getAttribute("articleId"))).intValue();

        Article article = null;

        Collection exceptions = new ArrayList();
        try {
            article = ol.getArticle(articleId,pubId);
            if (((RIOObjectMap)(relMap[0].getAttribute("referenceObject"))).getType()==RIOTypeConstants.ARTICLELIGHT) {
                if (cat.isInfoEnabled())
                    cat.info("Adding "+relMap.length+"article-article relations");
                RIOConverter converter = new RIOConverterImpl();
                Vector relations = new Vector();
                /*
                 * Add relations
                 */
                if(!dummy) {
                    for(int i=0; i<relMap.length; i++) {
                        IORelation rel = converter.getArticleArticleRelation(relMap[i],pubId);
                        relations.add(rel);
                    }
                }

                // Old relations flagged "reverse" true are handled first. For each one, a removed
                // event for the article and the other side is sent through the adapter, and the
                // other side's "referredarticles" cache entry is dropped.
                IORelation[] oldRels = IOAPI.getAPI().getRelationLoader().getRelatedArticles(article);
                IOHashKey[] oldRelKeys = new IOHashKey[oldRels.length];
                for(int i=0; i<oldRels.length; i++){
                    if(oldRels[i]!=null){
                        oldRelKeys[i] = oldRels[i].getRight();
                        Object isReverse = oldRels[i].getAttribute("reverse");
                        if(isReverse!=null && ((Boolean)isReverse).booleanValue()){
                            final IOEvent reverseEvent = new IOEvent(this,IOEvent.OBJECT_REMOVED_FROM,article.getHashKey(),oldRels[i].getRight());

                            try {
                                // handleEvent runs inside doPrivileged. Since run() can only throw
                                // RemoteException, that is the one exception
                                // PrivilegedActionException can wrap, and it is unwrapped and
                                // rethrown.
                                AccessController.doPrivileged(new PrivilegedExceptionAction() {
                                    public Object run() throws RemoteException {
                                        RIOAdapterImpl.getInstance().handleEvent(reverseEvent);
                                        return null;
                                    }
                                });
                            } catch (PrivilegedActionException pae) {
                                if (pae.getException() instanceof RemoteException) {
                                    throw (RemoteException) pae.getException();
                                }
                            }

                            IOAPI.getAPI().getCacheManager().dropRelationship(oldRels[i].getRight(), "referredarticles");
                        }
                    }
                }
                // All of the article's related-article relations are replaced at once, including
                // with an empty Vector when dummy, and then the article's own "referredarticles"
                // cache entry is dropped.
                ru.replaceArticleRelations(article.getId(),relations,true);
                IOAPI.getAPI().getCacheManager().dropRelationship(article.getHashKey(), "referredarticles");
            } else if (((RIOObjectMap)(relMap[0].getAttribute("referenceObject"))).getType()==RIOTypeConstants.PERSONLIGHT || ((RIOObjectMap)(relMap[0].getAttribute("referenceObject"))).getType()==RIOTypeConstants.PERSON) { // a person as light or full map
                /*
                 * Remove the existing roles of the given kind before adding the new ones
                 */
                HashMap reference = (HashMap)relMap[0].getAttribute("referenceAttributes");

                String role = null;
                if (reference != null) {
                    role = (String)reference.get("personArticleRole");
                }

                if("creator".equals(role)) {
                    ru.removePersonArticleRoles(articleId, "creator");
                } else if(!"profile".equals(role)){
                    ru.removePersonArticleRoles(articleId, "author");
                }

                if (cat.isInfoEnabled())
                    cat.info("Adding "+relMap.length+"article-person relations");
                if(!dummy) {
                    for(int i=0; i<relMap.length; i++){
                        try {
                                // Each person is added on its own, possibly with its own role. A
                                // RelationException is logged and collected so the other persons
                                // are still added.
                                this.addArticlePersonRelation(relMap[i],pubId,session);
                        } catch (RelationException re) {
                            if (cat.isEnabledFor(Priority.ERROR))
                                cat.error("Error when trying to add relation in map: "+relMap[i]);
                            if (cat.isDebugEnabled())
                                cat.debug("Stacktrace",re);
                            exceptions.add(re);
                        }
                    }
                }
                // The article's XML is regenerated after the person changes, including when some
                // additions failed or the request only cleared roles.
                IOAPI.getAPI().getObjectUpdater().updateXMLArticle(articleId); // to update the article's xml
            } else if (((RIOObjectMap)(relMap[0].getAttribute("referenceObject"))).getType()==RIOTypeConstants.SECTIONLIGHT) {

                // The current sections and topics together form the old set. For example, with old
                // sections 3, 5 and 7 and a request for 5 and 9, section 9 is added, 5 is kept and
                // its pool entry synchronised, and 3 and 7 are removed unless their type is "all".
                List oldSections = new ArrayList();

                oldSections.addAll(Arrays.asList(article.getSections()));
                oldSections.addAll(Arrays.asList(article.getTopics()));

                Map allSections = new HashMap();
                Set toRemove = new HashSet();
                Map relMapMap = new HashMap();
                for (int i=0; i<oldSections.size(); i++) {
                    if (cat.isDebugEnabled()) {
                        cat.debug("Article is in section "+((Section)oldSections.get(i)).getName()+"("+((Section)oldSections.get(i)).getId()+").");
                    }
                    toRemove.add(oldSections.get(i));
                    // Sections are keyed by id string so the request ids can be matched. toRemove
                    // holds the same Section objects that allSections returns, so removing a kept
                    // section below finds it.
                    allSections.put(String.valueOf(((Section)oldSections.get(i)).getId()),oldSections.get(i));
                }

                /*
                 * Add relations
                 */
                if (cat.isInfoEnabled())
                    cat.info("Adding "+relMap.length+"article-section relations");
                for(int i=0; i<relMap.length; i++){
                    try {
                        String sectionId = String.valueOf(((RIOObjectMap)(relMap[i].getAttribute("referenceObject"))).getId());
                        relMapMap.put(sectionId,relMap[i]);
                        if (!allSections.containsKey(sectionId)) {
                                // A section the article is not yet in goes through
                                // addArticleSectionRelation, which also handles the workdesk or
                                // webdesk pool entry.
                                addArticleSectionRelation(relMap[i],pubId,session);
                                if (cat.isDebugEnabled())
                                    cat.debug("Added article with id "+article.getId()+" to section "+sectionId);
                        } else {
                            Section s = (Section)allSections.get(sectionId);
                            toRemove.remove(s);
                            Pool pool = null;
                            try {
                                pool = s.getActivePool();
                            } catch (Exception e) {}
                            if (pool != null) {
                                // For a kept section, a set desk flag adds a missing pool entry
                                // through addArticleSectionRelation. If neither flag is set while
                                // the article is in the pool, the article is removed from the pool
                                // and the removal event is created by hand.
                                if ((articleOnWorkdesk(relMap[i]) || articleOnWebdesk(relMap[i])) && !article.inPool(pool)) {
                                    addArticleSectionRelation(relMap[i],pubId,session);
                                } else if (!articleOnWorkdesk(relMap[i]) && !articleOnWebdesk(relMap[i]) && article.inPool(pool)) {
                                    try {
                                        IOHashKey articleKey = new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, article.getId(), pubId);
                                        IOHashKey poolKey = new IOHashKey(IOAtom.OBJECTTYPE_POOL, pool.getId(), pubId);
                                        IORelation rel = new IORelation(IORelation.ArticleInPool, articleKey, poolKey, null);
                                        ru.removeArticleFromPool(rel);
                                        // do create delete event manually
                                        RIOConverter converter = new RIOConverterImpl();
                                        RIOObjectMap newMap = converter.convertToArticleWorkdeskRelation(relMap[i], pubId);
                                        RIOAdapterImpl.getInstance().createEvent(newMap,RIOEvent.OBJECT_REMOVED_FROM,session);
                                    } catch (NoSuchObjectException nsoe) {
                                            // No article or pool or both to remove yet
                                    } catch (PersistentStoreException pse) {
                                            throw new DBException("A database exception occured when trying to remove Article. ");
                                    }
                                }
                            }
                        }
                    } catch (RelationException re) {
                        if (cat.isEnabledFor(Priority.ERROR))
                            cat.error("Error when trying to add relation in map: "+relMap[i]);
                        if (cat.isDebugEnabled())
                            cat.debug("Stacktrace",re);
                        exceptions.add(re);
                    } catch (AccessControlException ace) {
                        // not allowed to add, thus ignore
                    }
                }

                // The Type of sections of kind "all" is looked up once, so that sections of that
                // type are kept in the removal loop below.
                Type allType = IOAPI.getAPI().getTypeManager().getType(Type.SectionType, "all");

                /*
                 * Removal of obsolete relations
                 */
                Iterator j = toRemove.iterator();
                while(j.hasNext()) {
                    Section next = (Section)j.next();
                    if (next.getType().equals(allType)) // section "all" not removed
                        continue;
                    if (cat.isDebugEnabled())
                        cat.debug("Removes article with id "+article.getId()+" from section "+next.getId());
                    Pool p = next.getActivePool();

                    // The article is taken out of the section's active pool before the section
                    // membership itself is removed.
                    if(article.inPool(p)) {
                        article.removeFromPool(p);

                        RIOObjectMap map = (RIOObjectMap)relMapMap.get(String.valueOf(next.getId()));
                        if (map != null) {
                            // do create delete event manually
                            RIOConverter converter = new RIOConverterImpl();
                            RIOObjectMap newMap = converter.convertToArticleWorkdeskRelation(map, pubId);
                            RIOAdapterImpl.getInstance().createEvent(newMap,RIOEvent.OBJECT_REMOVED_FROM,session);
                        }
                    }
                    article.removeFromSection(next);
                }
            } else {
                if(dummy) {
                    // Clearing removes every entity from the article. The early return skips the
                    // exception check, which has nothing to report in this branch.
                    ru.removeEntitiesFromArticle(article);
                    return;
                }

                IORelation[] rels = new IORelation[relMap.length];
                RIOConverter converter = new RIOConverterImpl();
                for(int i=0; i<relMap.length; i++) {
                    // Each map is converted into an article-entity relation, and the whole set
                    // then replaces the article's current entity relations in one call.
                    rels[i] = converter.getArticleEntityRelation(relMap[i],pubId);
                }
                IOAPI.getAPI().getRelationUpdater().replaceEntitiesOnArticle(rels);
            }
        } catch (PersistentStoreException se) {
            // A store failure anywhere ends the update with a DBException. A missing object is
            // printed, and any exceptions collected before it are still reported below.
            se.printStackTrace();
            throw new DBException("A database exception occured when trying to update Article relations. Find SQLException on server for further information.");
        } catch (NoSuchObjectException nsoe) {
            nsoe.printStackTrace();
        }
        // Errors collected in the person or section branch are thrown together once the rest of
        // the request has been applied.
        if (exceptions.size() > 0) {
            if (cat.isEnabledFor(Priority.ERROR))
                cat.error("Throwing Constraintexception with size: "+exceptions.size());
            throw new ConstraintException("One or more relations could not be added.",exceptions);
        }
    }

    public boolean articleOnWorkdesk(RIOObjectMap relMap) {
        // Reads the Boolean "workdesk" flag. A missing or false value gives false.
        Boolean workdesk = (Boolean)relMap.getAttribute("workdesk");
        if (workdesk != null && workdesk.booleanValue())
            return true;
        return false;
    }

    private boolean articleOnWebdesk(RIOObjectMap relMap) {
        // Reads the Boolean "webdesk" flag. A missing or false value gives false.
        Boolean webdesk = (Boolean)relMap.getAttribute("webdesk");
        if (webdesk != null && webdesk.booleanValue())
            return true;
        return false;
    }

}
