/*
 * Reads, inserts, updates and deletes ReferenceEntity rows and their separate XMLEntity text, and
 * finds the articles that refer to an entity. Each public method either runs one of the inner
 * TransactionOperation classes on a caller-supplied Transaction or hands it to the content
 * manager's doTransaction or doQuery, so both paths share the same SQL. Entity type and state
 * names are translated to database code IDs through two-way maps that are filled once from the
 * persistent type and state tables. An optional Cache holds entities by referenceID. Updates and
 * deletes expire entries in it, and an entity read from the database is stored in it only when it
 * is a Person.
 */
package neo.xredsys.content.entity;

import icon.io.IOAttribute;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.OracleUtil;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.FossilUtil;
import neo.util.StringUtil;
import neo.util.cache.Cache;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.Catalog;
import neo.xredsys.Company;
import neo.xredsys.DatabaseException;
import neo.xredsys.EntityState;
import neo.xredsys.EntityType;
import neo.xredsys.Link;
import neo.xredsys.MultimediaObject;
import neo.xredsys.Product;
import neo.xredsys.Publication;
import neo.xredsys.Reference;
import neo.xredsys.ReferenceEntity;
import neo.xredsys.Section;
import neo.xredsys.content.AbstractManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.article.Article;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentReference;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

import org.apache.oro.text.PatternCacheFIFO2;
import org.apache.oro.text.perl.Perl5Util;

/**
 *  Manages Entities
 */
public class EntityManager extends AbstractManager {
    /**
     * Maps each entity type's code text to its Integer code ID, and entityTypeStrings holds the
     * reverse direction. Only loadSymbols fills them, which is why every getter checks
     * loadedSymbols before reading.
     */
    private Hashtable entityTypes = new Hashtable();
    private Hashtable entityTypeStrings = new Hashtable();
    /**
     * Same two-way mapping as the type maps, for entity states such as "created" and "published".
     */
    private Hashtable entityStates = new Hashtable();
    private Hashtable entityStateStrings = new Hashtable();
    /**
     * Set after both type and state maps are filled. It is never reset in this class, so the maps
     * are not reloaded after the first successful load.
     */
    protected boolean loadedSymbols = false;
    /**
     * Optional entity cache keyed by referenceID. When it is null, cache reads return null and
     * every add or expire is skipped.
     */
    private Cache cache;
 
    /**
     * Shared Perl5Util with a FIFO cache of ten compiled patterns. The XML insert and update
     * actions use it to rewrite content before it is stored.
     */
    private Perl5Util mPerlUtil = new Perl5Util( new PatternCacheFIFO2(10) );

    public void setCache(Cache cache) {
        this.cache = cache;
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * The onlyRemote flag is passed through to Cache.expireObject unchanged. Does nothing when no
     * cache is set.
     */
    public void expireCache(int referenceID, boolean onlyRemote) {
        if(cache != null) {
            cache.expireObject(referenceID, onlyRemote);
        }
    }

    /**
     * Expires every article that refers to the entity, preview articles included. getArticleIDs
     * leaves null when no article refers to it, which makes the loop a no-op. A referenceID of
     * zero or less makes the lookup throw IllegalArgumentException.
     */
    public void expireArticles(Transaction t, int referenceID) throws SQLException {
        ArticleManager articleManager = ArticleManager.getArticleManager();

        int ids[] = getArticleIDs(t, referenceID);

        if(ids != null) {
            for(int i=0; i<ids.length; i++) {
                articleManager.expireArticle(ids[i]);
            }
        }
    }

    /**
     * Reads all persistent entity types and states through the transaction's introspector and
     * fills the four maps in both directions. The persistent classes are resolved on first use and
     * kept in static fields by the assignment inside each conditional. loadedSymbols is set only
     * after both selects finish, so an SQLException leaves the flag false and a later call retries
     * over maps that may already be partly filled.
     */
    protected void loadSymbols(Transaction t) throws SQLException {
        if( !loadedSymbols ) {
            Fossil c = t.getIntrospector().getFossil( entityTypeClass == null
                    ? entityTypeClass = classForName("neo.xredsys.persistent.PersistentEntityType")
                    : entityTypeClass);
            Object[] o = c.select(t.getConnection());
            for (int i=0;i<o.length;i++) {
                EntityType et = (EntityType)o[i];
                // With duplicate code texts the later row overwrites the earlier one in the
                // text-to-ID map.
                entityTypes.put(et.getCodeText(), new Integer(et.getCodeID()));
                entityTypeStrings.put(new Integer(et.getCodeID()), et.getCodeText());
            }

            c = t.getIntrospector().getFossil(entityStateClass == null
                    ? entityStateClass = classForName("neo.xredsys.persistent.PersistentEntityState")
                    : entityStateClass);
            o = c.select(t.getConnection());

            for (int i=0;i<o.length;i++) {
                EntityState es = (EntityState)o[i];
                entityStates.put(es.getCodeText(), new Integer(es.getCodeID()));
                entityStateStrings.put(new Integer(es.getCodeID()), es.getCodeText());
            }

            loadedSymbols = true;
        }
    }

    /**
     * Retrieve all entity types

     * @return A Hashtable
     * @exception java.sql.SQLException SQL fel inträffade
     */
    public Hashtable getEntityTypes() throws SQLException {
        if (!loadedSymbols) {
            loadSymbols();
        }

        return entityTypes;
    }

    /**
     * Retrieve the internal database ID of a specified entity type

     * @param  et Objects type
     * @return    The type value
     * @exception java.sql.SQLException SQL fel inträffade
     */
    public int getEntityType(String et) throws SQLException {
        if (!loadedSymbols) {
            loadSymbols();
        }

        // An unknown name is logged and yields -1 instead of an exception.
        Integer i = (Integer)entityTypes.get(et);

        if (i == null) {
            getContentManager().logError("No EntityType = " + et);
            return -1;
        }

        return (i.intValue());
    }

    /**
     * Same lookup as getEntityType(String), but a first load runs on the caller's transaction, so
     * it can be used while that transaction is open.
     */
    public int getEntityType(Transaction t, String et) throws SQLException {
        if (!loadedSymbols) {
            loadSymbols(t);
        }

        Integer i = (Integer)entityTypes.get(et);
        if (i == null) {
            getContentManager().logError("No EntityType = " + et);
            return -1;
        }

        return (i.intValue());
    }

    /**
     * Retrieve the value of a specified entity type ID

     * @param  et A type ID
     * @return    An entity type value
     * @exception java.sql.SQLException SQL fel inträffade
     */
    public String getEntityTypeString(int et) throws SQLException {
        if (!loadedSymbols) {
            loadSymbols();
        }

        // Reverse lookup by code ID. An unknown ID is logged and yields an empty string rather
        // than null.
        String s = (String)entityTypeStrings.get(new Integer(et));

        if (s == null) {
            getContentManager().logError("No EntityType = " + et);
            return "";
        }

        return (s);
    }

    /**
     * Retrieve all entity states

     * @return A Hashtable
     * @exception java.sql.SQLException SQL fel inträffade
     */
    public Hashtable getEntityStates() throws SQLException {
        if (!loadedSymbols) {
            loadSymbols();
        }

        return entityStates;
    }

    /**
     * Retrieve the internal database ID of a specified entity state

     * @param  es State
     * @return    The state value
     * @exception java.sql.SQLException SQL fel inträffade
     */
    public int getEntityState(String es) throws SQLException {
        if (!loadedSymbols) {
            loadSymbols();
        }

        Integer i = (Integer)entityStates.get(es);

        if (i == null) {
            getContentManager().logError("No EntityState = " + es);
            return -1;
        }

        return (i.intValue());
    }

    public int getEntityState(Transaction t, String es) throws SQLException {
        if (!loadedSymbols) {
            loadSymbols(t);
        }

        Integer i = (Integer)entityStates.get(es);

        if (i == null) {
            getContentManager().logError("No EntityState = " + es);
            return -1;
        }

        return (i.intValue());
    }

    /**
     * Retrieve the value of a specified entity state ID

     * @param  es A state ID
     * @return    An entity state value
     * @exception java.sql.SQLException SQL fel inträffade
     */
    public String getEntityStateString(int es) throws SQLException {
        if (!loadedSymbols) {
            loadSymbols();
        }

        String s = (String)entityStateStrings.get(new Integer(es));

        if (s == null) {
            getContentManager().logError("No EntityState = " + es);
            return "";
        }

        return (s);
    }

    /**
     * Returns the referenceIDs of entities with the given type and state code IDs, one per
     * returned row, with the query run through doTransaction.
     */
    public int[] getEntityIds(int referenceType, int referenceState) throws SQLException {
        GetEntitiesAction ge = new GetEntitiesAction(referenceType, referenceState);
        getContentManager().doTransaction(ge);

        return ge.entityIds;
    }

    /**
     * Retrieves an entity from the cache
     */
    public Object getReferenceEntityFromCache(int referenceID) {
        if(cache != null) {
            return cache.getObject(referenceID);
        }
        return null;
    }

    /**
     * Retrieve an entity based on the entities internal database ID
     *
     * @param  referenceID A entity referenceID
     * @return             An entity object
     * @exception java.sql.SQLException SQL fel inträffade
     */
    public ReferenceEntity getReferenceEntity(int referenceID)
            throws SQLException {
        // The cache is consulted before the database, so a cached entity is returned even if its
        // row changed after it was stored, unless something expired it.
        ReferenceEntity ref = (ReferenceEntity)getReferenceEntityFromCache(referenceID);
        if(ref != null) {
            return ref;
        }

        GetEntityAction gea = new GetEntityAction(referenceID);
        getContentManager().doQuery(gea);

        // Only Person entities are put into the cache after a database read. Other types are read
        // again on every call unless concatReferenceEntity cached them. The Person code comes from
        // getEntityType(String).
        if(cache != null && gea.entity != null) {
            if (gea.entity.getEntityType() == getEntityType("Person")) {
                cache.addObject(gea.entity.getReferenceID(), gea.entity);
            }
        }

        return gea.entity;
    }

    /**
     * Same cache-then-database lookup as above, but the select runs directly on the caller's
     * transaction. The Person lookup still uses the transaction-less getEntityType.
     */
    public ReferenceEntity getReferenceEntity(Transaction t, int referenceID)
            throws SQLException {
        ReferenceEntity ref = (ReferenceEntity)getReferenceEntityFromCache(referenceID);
        if(ref != null) {
            return ref;
        }

        GetEntityAction gea = new GetEntityAction(referenceID);
        gea.execute(t);

        if(cache != null && gea.entity != null) {
            if (gea.entity.getEntityType() == getEntityType("Person")) {
                cache.addObject(gea.entity.getReferenceID(), gea.entity);
            }
        }

        return gea.entity;
    }

    /**
     * Looks up by URL without consulting or filling the cache. When several rows match, the first
     * one is returned.
     */
    public ReferenceEntity getReferenceEntity(String url)
            throws SQLException {

        GetEntityByUrl gea = new GetEntityByUrl(url);
        getContentManager().doQuery(gea);
        return gea.entity;
    }

    /**
     * Refreshes the given object in place. The row is read by the object's referenceID, its fields
     * are copied over, and concatReferenceEntity then caches the object itself. When no row
     * exists, the object is left unchanged.
     */
    public void getReferenceEntity(Transaction t, ReferenceEntity entity)
            throws SQLException {
        GetEntityAction gea = new GetEntityAction(entity.getReferenceID());
        gea.execute(t);
        concatReferenceEntity(gea.entity, entity);
    }

    /**
     * Copies the stored reference fields, stateChange included, from source onto target and caches
     * target whatever its type. Nothing happens when either argument is null. Fields outside this
     * list, such as the generic name or XML content, keep the target's values.
     */
    public void concatReferenceEntity(ReferenceEntity source, ReferenceEntity target) {
        if(target == null || source == null) {
            return;
        }

        target.setReferenceID(source.getReferenceID());

        target.setUrl(source.getUrl());
        target.setSourceName(source.getSourceName());
        target.setSourceID(source.getSourceID());
        target.setEntityType(source.getEntityType());
        target.setEntityState(source.getEntityState());
        target.setPublishDate(source.getPublishDate());
        target.setCreationDate(source.getCreationDate());
        target.setLastModified(source.getLastModified());
        target.setFirstPublished(source.getFirstPublished());
        target.setStateChange(source.getStateChange());

        if(cache != null) {
            cache.addObject(target.getReferenceID(), target);
        }
    }

     /**
      * Copies the reference entity fields from source to target.<br>
      * Unlike concatReferenceEntity() the stateChange is not copied and the cache is not updated.
      */
    public void copyReferenceEntity(ReferenceEntity source, ReferenceEntity target) {
        if(target == null || source == null) {
            return;
        }

        target.setReferenceID(source.getReferenceID());

        target.setUrl(source.getUrl());
        target.setSourceName(source.getSourceName());
        target.setSourceID(source.getSourceID());
        target.setEntityType(source.getEntityType());
        target.setEntityState(source.getEntityState());
        target.setPublishDate(source.getPublishDate());
        target.setCreationDate(source.getCreationDate());
        target.setLastModified(source.getLastModified());
        target.setFirstPublished(source.getFirstPublished());
    }

    /**
     * Retrieve an entity based on a publicationID, a source and
     * an ID in some external system
     *
     * @param  publicationID The publicationID for this entity
     * @param  source        The source of the objects (XML author)
     * @param  sourceID      The objects ID in that external system
     * @return               An entity object
   	 * @exception java.sql.SQLException SQL fel inträffade
     */
    public ReferenceEntity getReferenceEntity(
            Transaction t,
            int publicationID,
            String source,
            String sourceID)
            throws SQLException {
        // Passing -1 as the type drops the type filter. See GetEntityBySourceAction for how the
        // publication is applied.
        return getReferenceEntity(t, publicationID, source, sourceID, -1);
    }

    public ReferenceEntity getReferenceEntity(
            int publicationID,
            String source,
            String sourceID)
            throws SQLException {
        // A null transaction makes the five-argument version run the query through doQuery.
        return getReferenceEntity(null, publicationID, source, sourceID, -1);
    }

    public ReferenceEntity getReferenceEntity(
            Transaction t,
            int publicationID,
            String source,
            String sourceID,
            String entityType)
            throws SQLException {
        // The type name is resolved to its code ID first. An unknown name gives -1, which drops
        // the type filter because only positive types add one.
        return getReferenceEntity(t, publicationID, source, sourceID, getEntityType(entityType));
    }

    public ReferenceEntity getReferenceEntity(
            int publicationID,
            String source,
            String sourceID,
            String entityType)
            throws SQLException {
        return getReferenceEntity(null, publicationID, source, sourceID, getEntityType(entityType));
    }

    public ReferenceEntity getReferenceEntity(
            int publicationID,
            String source,
            String sourceID,
            int entityType)
            throws SQLException {
        return getReferenceEntity(null, publicationID, source, sourceID, entityType);
    }

    public ReferenceEntity getReferenceEntity(
            Transaction t,
            int publicationID,
            String source,
            String sourceID,
            int entityType)
            throws SQLException {
        // An empty source or sourceID returns null without running a query.
        if (StringUtil.isEmpty(source) || StringUtil.isEmpty(sourceID)) {
            return (null);
        }

        GetEntityBySourceAction action = new GetEntityBySourceAction(
            publicationID, source, sourceID, entityType);
        // With a transaction the action runs on it directly. Without one, the action is handed to
        // the content manager's doQuery.
        if(t != null) {
            action.execute(t);
        } else {
            getContentManager().doQuery(action);
        }

        return action.entity;
    }

    /**
     * Retrieve an entity by its name
     *
     * @param  name An entity name
     * @return The first entity with this name
     * @exception java.sql.SQLException SQL fel inträffade
     */
    public ReferenceEntity getEntityByName(String name, boolean exact)
            throws SQLException {
        // Runs a prefix match unless exact is true. The result array holds every match in the
        // order the database returns them, and only its first element is returned. null means no
        // entity had that name.
        GetEntityByName gen = new GetEntityByName(name, exact);
        getContentManager().doTransaction(gen);

        if (gen.result != null) {
            return (gen.result[0]);
        } else {
            return (null);
        }
    }

    public ReferenceEntity getEntityByName(String name)
            throws SQLException {
	    // Defaults to a prefix match, so "Ann" also finds "Anna".
	    return getEntityByName(name, false); 
    }

    /**
     * Retrieve the first entity of the given type whose genericName matches the name.
     * Unless exact is set, the name is matched as a prefix.
     *
     * @param name  An entity name
     * @param type  The entity type ID
     * @param exact Whether the name has to match exactly
     * @return The first matching entity or null
     */
    public ReferenceEntity getEntityByName(String name, int type, boolean exact)
            throws SQLException {
        // The type code ID is added as an equality condition on the column for entityTypeBD, next
        // to the name match.
        GetEntityByName gen = new GetEntityByName(name, type, exact);
        getContentManager().doTransaction(gen);

        if(gen.result != null) {
            return gen.result[0];
        }
        else {
            return null;
        }
    }

    public ReferenceEntity getEntityByName(String name, int type)
            throws SQLException {
            return getEntityByName(name, type, false); 
    }

    /**
     * Runs on the caller's transaction, so the query goes over the same connection as the caller's
     * earlier writes.
     */
    public ReferenceEntity getEntityByName(Transaction t, String name, int type, boolean exact)
            throws SQLException {
        GetEntityByName gen = new GetEntityByName(name, type, exact);
        gen.execute(t);
        if(gen.result != null) {
            return gen.result[0];
        }
        else {
            return null;
        }
    }

    public ReferenceEntity getEntityByName(Transaction t, String name, int type)
            throws SQLException {
	 return getEntityByName(t, name, type, false);
    }

    /**
     * Retrieve all entities of the given type whose genericName matches the name.
     * Unless exact is set, the name is matched as a prefix.
     *
     * @param name  An entity name
     * @param type  The entity type ID
     * @param exact Whether the name has to match exactly
     * @return The matching entities or null if there are none
     */
    public ReferenceEntity[] getEntitiesByName(String name, int type, boolean exact)
            throws SQLException {
        // Returns every match rather than the first. Returns null, not an empty array, when
        // nothing matches, because GetEntityByName fills result only for a non-empty row set.
        GetEntityByName gen = new GetEntityByName(name, type, exact);
        getContentManager().doTransaction(gen);

        if(gen.result != null) {
            return gen.result;
        }
        else {
            return null;
        }
    }

    /**
     * XML content lives in its own XMLEntity row keyed by referenceID. Each helper has a form that
     * runs through doTransaction and one that runs on the caller's transaction. Insert adds a new
     * row, and update rewrites the content of an existing one.
     */
    public void insertXMLEntity(int refID, String xmlContent) throws SQLException {
        InsertXMLEntityAction ixea = new InsertXMLEntityAction(refID, xmlContent);
        getContentManager().doTransaction(ixea);
    }

    public void insertXMLEntity(Transaction t, int refID, String xmlContent) throws SQLException {
        InsertXMLEntityAction ixea = new InsertXMLEntityAction(refID, xmlContent);
        ixea.execute(t);
    }

    public void updateXMLEntity(int refID, String xmlContent) throws SQLException {
        UpdateXMLEntityAction uxea = new UpdateXMLEntityAction(refID, xmlContent);
        getContentManager().doTransaction(uxea);
    }

    public void updateXMLEntity(Transaction t, int refID, String xmlContent) throws SQLException {
        UpdateXMLEntityAction uxea = new UpdateXMLEntityAction(refID, xmlContent);
        uxea.execute(t);
    }

    public void deleteXMLEntity(int refID) throws SQLException {
        DeleteXMLEntityAction dxea = new DeleteXMLEntityAction(refID);

        getContentManager().doTransaction(dxea);
    }

    public void deleteXMLEntity(Transaction t, int refID) throws SQLException {
        DeleteXMLEntityAction dxea = new DeleteXMLEntityAction(refID);

        dxea.execute(t);
    }

    /**
     * Empties the whole XMLEntity table. SyncXMLEntitiesAction calls it before regenerating the
     * rows.
     */
    public void deleteXMLEntities() throws SQLException {
        DeleteXMLEntitiesAction dxea = new DeleteXMLEntitiesAction();

        getContentManager().doTransaction(dxea);
    }

    public void deleteXMLEntities(Transaction t) throws SQLException {
        DeleteXMLEntitiesAction dxea = new DeleteXMLEntitiesAction();

        dxea.execute(t);
    }

    /**
     * Rebuilds the XML rows from the current entities. SyncXMLEntitiesAction decides which types
     * get real content and when intermediate commits happen.
     */
    public void syncXMLEntities() throws SQLException {
        SyncXMLEntitiesAction sxea = new SyncXMLEntitiesAction();

        getContentManager().doTransaction(sxea);
    }

    public void syncXMLEntities(Transaction t) throws SQLException {
        SyncXMLEntitiesAction sxea = new SyncXMLEntitiesAction();

        sxea.execute(t);
    }

    /**
     * Resolves the type name on the caller's transaction and stores its code ID on the entity
     * before inserting. InsertEntityAction then sets the generated referenceID back on e.
     */
    public void insertReferenceEntity(Transaction t, ReferenceEntity e, String entityType) throws SQLException {
        int type = getEntityType(t, entityType);
        e.setEntityType(type);
        InsertEntityAction iea = new InsertEntityAction(e);
        iea.execute(t);
    }

    /**
     * With catID above zero, the new entity is also entered into that catalog once its referenceID
     * is known.
     */
    public void insertReferenceEntity(Transaction t, ReferenceEntity e, String entityType, int catID) throws SQLException {
        int type = getEntityType(t, entityType);
        e.setEntityType(type);
        e.setStateChange( new Timestamp(new java.util.Date().getTime()) );

        InsertEntityAction iea = new InsertEntityAction(e, catID);
        iea.execute(t);
    }

    /**
     * Resolves the type outside any transaction, then inserts through doTransaction.
     */
    public void insertReferenceEntity(ReferenceEntity e, String entityType) throws SQLException {
        int type = getEntityType(entityType);
        e.setEntityType(type);
        insertReferenceEntity(e);
    }

    public void insertReferenceEntity(Transaction t, ReferenceEntity e) throws SQLException {
        InsertEntityAction iea = new InsertEntityAction(e);
        iea.execute(t);
    }

    public void insertReferenceEntity(Transaction t, ReferenceEntity e, int catID) throws SQLException {
        InsertEntityAction iea = new InsertEntityAction(e, catID);
        iea.execute(t);
    }

    public void insertReferenceEntity(ReferenceEntity e) throws SQLException {
        InsertEntityAction iea = new InsertEntityAction(e);
        getContentManager().doTransaction(iea);
    }

    /**
     * Writes the columns chosen by UpdateReferenceEntityAction, then expires the referring
     * articles and the cache entry.
     */
    public void updateReferenceEntity(ReferenceEntity e) throws SQLException {
        getContentManager().doTransaction(new UpdateReferenceEntityAction(e));
    }

    public void updateReferenceEntity(Transaction t, ReferenceEntity e) throws SQLException {
        TransactionOperation to = new UpdateReferenceEntityAction(e);
        to.execute(t);
    }
    /**
     * Bulk removal by catalog type name and publication ID. DeleteReferenceEntitiesAction
     * describes the marking scheme.
     */
    public void deleteReferenceEntities(Transaction t,String pType, int pPublicationID) throws SQLException {
        DeleteReferenceEntitiesAction dre = new DeleteReferenceEntitiesAction(pType,pPublicationID);
	    dre.execute(t);
    }
    /**
     * Deletes a publication's entities type by type through each type's own manager, in the fixed
     * order persons, companies, links, products, multimedia. The time of each step is logged in
     * milliseconds at info level. All steps share the caller's transaction, and the first
     * exception stops the remaining steps.
     */
    public void deleteReferenceEntities(Transaction t, int pPublicationID) throws SQLException {
        long start = System.currentTimeMillis();

        getPersonManager().deletePersons(t, pPublicationID);

        if(LOGGER.isInfoEnabled()) {
            LOGGER.info("\tDeleting Persons used " + (System.currentTimeMillis()-start) + "ms.");
        }

        start = System.currentTimeMillis();

        getCompanyManager().deleteCompanies(t, pPublicationID);

        if(LOGGER.isInfoEnabled()) {
            LOGGER.info("\tDeleting Companies used " + (System.currentTimeMillis()-start) + "ms.");
        }

        start = System.currentTimeMillis();

        getLinkManager().deleteLinks(t, pPublicationID);

        if(LOGGER.isInfoEnabled()) {
            LOGGER.info("\tDeleting Links used " + (System.currentTimeMillis()-start) + "ms.");
        }

        start = System.currentTimeMillis();

        getProductManager().deleteProducts(t, pPublicationID);

        if(LOGGER.isInfoEnabled()) {
            LOGGER.info("\tDeleting Products used " + (System.currentTimeMillis()-start) + "ms.");
        }

        start = System.currentTimeMillis();

        getMultimediaManager().deleteMultimedia(t, pPublicationID);

        if(LOGGER.isInfoEnabled()) {
            LOGGER.info("\tDeleting Multimedia used " + (System.currentTimeMillis()-start) + "ms.");
        }
    }

    /**
     * Removes the entity and everything hanging off it in one transaction.
     * DeleteReferenceEntityAction gives the order.
     */
    public void deleteReferenceEntity(ReferenceEntity entity) throws SQLException {
        DeleteReferenceEntityAction drea = new DeleteReferenceEntityAction(entity);

        getContentManager().doTransaction(drea);
    }

    public void deleteReferenceEntity(Transaction t, ReferenceEntity entity) throws SQLException {
        DeleteReferenceEntityAction drea = new DeleteReferenceEntityAction(entity);
        drea.execute(t);
    }

    /**
     * Preview articles are excluded, so an entity referenced only by previews reports false. Both
     * null and an empty array mean no references.
     */
    public boolean checkReferences(Transaction t, int referenceID) throws SQLException {
        int[] ids = getArticleIDs(t, referenceID, false);
        if(ids == null || ids.length == 0) {
            return false;
        }
        return true;
    }

    public boolean checkReferences(int referenceID) throws SQLException {
        int[] ids = getArticleIDs(referenceID, false);
        if(ids == null || ids.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Forms without a publication include preview articles by default. The forms with a
     * publication count only articles in that publication's all section.
     */
    public int[] getArticleIDs(Transaction t, int referenceID) throws SQLException {
        return getArticleIDs(t, referenceID, true);
    }

    public int[] getArticleIDs(Transaction t, int referenceID, boolean includePreviewArticles) throws SQLException {
        GetArticleIDsAction ga = new GetArticleIDsAction(referenceID, -1, includePreviewArticles);
        ga.execute(t);
        return ga.articleIDs;
    }

    public int[] getArticleIDs(int referenceID) throws SQLException {
        return getArticleIDs(referenceID, true);
    }

    public int[] getArticleIDs(int referenceID, boolean includePreviewArticles) throws SQLException {
        GetArticleIDsAction ga = new GetArticleIDsAction(referenceID, -1, includePreviewArticles);
        getContentManager().doTransaction(ga);
        return ga.articleIDs;
    }

    public int[] getArticleIDs(int referenceID, int publicationID) throws SQLException {
        return getArticleIDs(referenceID, publicationID, true);
    }

    public int[] getArticleIDs(int referenceID, int publicationID, boolean includePreviewArticles) throws SQLException {
        GetArticleIDsAction ga = new GetArticleIDsAction(referenceID, publicationID, includePreviewArticles);
        getContentManager().doTransaction(ga);
        return ga.articleIDs;
    }

    /**
     * Hittar alla artiklar som innehåller entity.<br>
     * entityType properties som i klassen entityType måste användas som nycklar i where
     */
    public int[] getArticleIDs(Hashtable where, int publicationID) throws SQLException {
        // Matches against the generic ReferenceEntity table. Keys of where are property names, and
        // their values are bound as query parameters. Keys with no matching column are removed
        // from the caller's map and logged.
        return getArticleIDs(PersistentFactory.createReferenceEntity(), where, publicationID);
    }

    public int[] getArticleIDs(FossilFactory entityType, Hashtable where, int publicationID) throws SQLException {
        GetArticleIDsAction ga = new GetArticleIDsAction(entityType, where, publicationID);
        getContentManager().doTransaction(ga);
        return ga.articleIDs;
    }

    /**
     * Chooses whose table is searched from the type name. Any other non-null name falls back to
     * the generic ReferenceEntity table, and a null name returns null without querying.
     */
    public int[] getArticleIDs(String entityType, Hashtable where, int publicationID) throws SQLException {
        if(entityType == null) {
            return null;
        }

        FossilFactory cortexFactory;
        if(entityType.equals("Company")) {
            cortexFactory = PersistentFactory.createCompany();
        } else if(entityType.equals("Person")) {
            cortexFactory = PersistentFactory.createPerson();
        } else if(entityType.equals("Product")) {
            cortexFactory = PersistentFactory.createProduct();
        } else if(entityType.equals("Link")) {
            cortexFactory = PersistentFactory.createLink();
        } else if(entityType.equals("Publication")) {
            cortexFactory = PersistentFactory.createPublication();
        } else {
            cortexFactory = PersistentFactory.createReferenceEntity();
        }

        return getArticleIDs(cortexFactory, where, publicationID);
    }

    /**
     * Finds articles in the publication's all section that carry a reference to the entity,
     * optionally limited to one reference type given by name. Returns null when the publication or
     * its all section is missing, or when nothing matches.
     */
    public Article[] getArticles(int publicationID, int referenceID, String referenceType) throws SQLException {
        VerityGetArticlesAction ga = new VerityGetArticlesAction();
        ga.codeText = referenceType;
        ga.referenceID = referenceID;
        ga.publicationID = publicationID;

        getContentManager().doTransaction(ga);
        return ga.articles;
    }

    /**
     * Also requires verityMatch to occur in the title, either ingress column or the subtitle. A
     * null or empty match adds no text condition.
     */
    public Article[] getArticles(int publicationID, int referenceID, String referenceType, String verityMatch) throws SQLException {
        VerityGetArticlesAction ga = new VerityGetArticlesAction();
        ga.codeText = referenceType;
        ga.referenceID = referenceID;
        ga.match = verityMatch;
        ga.publicationID = publicationID;

        getContentManager().doTransaction(ga);

        return ga.articles;
    }
    /**
     * Retrieves all entities that have the attribute's key and all or any
     * (depending on the operator) of the attribute's value IDs.
     */
    public ReferenceEntity[] getEntitiesFromAttributes(IOAttribute attribute, String operator) throws SQLException {
        // The operator is compared ignoring case and surrounding spaces. Anything other than OR,
        // including null, means AND.
        GetEnitiesFromAttributesAction action = new GetEnitiesFromAttributesAction(attribute, operator);
        getContentManager().doQuery(action);
        return action.refs;
    }

    /**
     * Builds the attribute query as SQL text. Entity rows are joined to their meta attribute rows
     * for the attribute's key and, when value IDs exist, filtered by them. With AND, each value
     * becomes an IN subquery with key and value bound as parameters, so an entity must hold every
     * value. With OR, each value is compared with the joined row's valueID, so one match is
     * enough. With no value IDs, every entity holding the key matches.
     */
    public class GetEnitiesFromAttributesAction implements TransactionOperation {
        private String operator = "AND";
        private IOAttribute attribute = null;

        /**
         * Result array with one element per returned row, set by execute.
         */
        public ReferenceEntity[] refs;

        public GetEnitiesFromAttributesAction(IOAttribute attribute, String operator) {
            this.attribute = attribute;
            this.operator = operator;
        }

        public void execute(Transaction t) throws SQLException {
            // A fresh Fossil is given the persistent entity's column properties. It renders the
            // column list and turns the result rows into objects.
            Fossil c = new Fossil();

            Fossil x = t.getIntrospector().getFossil( referenceEntityClass == null
                    ? referenceEntityClass = classForName("neo.xredsys.persistent.PersistentReferenceEntity")
                    : referenceEntityClass);
            c.addColumnProperties(x.getColumnProperties());

            StringBuffer sql = new StringBuffer(50);

            // DISTINCT removes the repeats the join produces when an entity has several meta
            // attribute rows for the key.
            sql.append("SELECT DISTINCT ");
            sql.append( FossilUtil.getColumnString(c) );
            sql.append(" FROM ReferenceEntity, ReferenceEntityMetaAttribute");
            sql.append(" where ReferenceEntityMetaAttribute.keyID=");
            sql.append(attribute.getKeyID());
            sql.append(" and ReferenceEntityMetaAttribute.referenceID=ReferenceEntity.referenceID");
            Vector attributeIDs = attribute.getValueIDs();
            String op = (operator != null && "OR".equalsIgnoreCase(operator.trim())) ? "OR" : "AND";
            if (attributeIDs.size() > 0){
                sql.append(" and (");
            }
            // Bind values are collected in the order their placeholders are appended, two per
            // value and only in the AND form. For AND with values 5 and 7, params becomes key, 5,
            // key, 7.
            Vector params = new Vector();
            if(attributeIDs.size() > 0 ) {
                for(int i=0; i<attributeIDs.size(); i++) {
                    if("AND".equals(op)) {
                        // each value must be held by the entity in its own meta attribute row
                        sql.append("ReferenceEntity.referenceID IN (SELECT referenceID FROM ReferenceEntityMetaAttribute WHERE keyID=? AND valueID=?)");
                        params.addElement(Integer.valueOf(attribute.getKeyID()));
                        params.addElement(attributeIDs.elementAt(i));
                    } else {
                        // In the OR form the value is written into the SQL text itself, in its
                        // toString form.
                        sql.append("ReferenceEntityMetaAttribute.valueID=");
                        sql.append(attributeIDs.elementAt(i));
                    }
                    sql.append(" ");
                    sql.append(op);
                    sql.append(" ");
                }
            }
            // Removes the operator after the last value. With values 5 and 7 and OR, "valueID=5
            // OR valueID=7 OR " loses its last three characters ("OR "), which leaves "valueID=5
            // OR valueID=7 )". For AND, four characters ("AND ") are removed.
            if (attributeIDs.size() > 0){
                // replace the trailing operator with the closing parenthesis
                sql.replace((sql.length()-op.length())-1, sql.length(), ")");
            }

            Object[] o;

            PreparedStatement stmt = null;
            try {
                // Parameters are bound by position starting at 1, in the order collected above.
                stmt = t.getConnection().prepareStatement(sql.toString());
                for(int i=0; i<params.size(); i++) {
                    stmt.setObject(i+1, params.elementAt(i));
                }
                o = c.processResultSet(stmt.executeQuery());
                this.refs = new ReferenceEntity[o.length];

                for(int i=0; i<o.length; i++) {
                    this.refs[i] = (ReferenceEntity) o[i];
                }
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    // Lazily resolved persistent classes
    static Class entityTypeClass, entityStateClass, entityCatalogClass,
	referenceEntityClass;
    
    /**
     * getArticles sets the inputs as fields before the action runs. codeText is a reference type
     * name, match an optional substring, referenceID an entity (zero or less for any), and
     * publicationID selects the all section that bounds the search. The output articles stays null
     * on every early return and when no reference rows match.
     */
    class VerityGetArticlesAction implements TransactionOperation{
        Article[] articles;
        String codeText;
        String match;
        int referenceID;
		Publication publication;
		int publicationID;
        public VerityGetArticlesAction() {}
        public void execute(Transaction t) throws SQLException {
            try {
				this.publication = getPublicationManager().getPublication(t, publicationID);	

                if(publication == null) {
                    logError("publication is null in VerityGetArticlesAction()");
                    return;
                }

				// Only articles placed in the publication's all section are considered. Without
				// that section the search is skipped.
				Section allSection = publication.getAllSection();

				if(allSection == null) {
					logError("Can't find all-section for publication " + publication.getPublicationID());
					return;
				}

                // Rows are read through the Reference fossil, so the three selected columns become
                // Reference objects, and only their articleID is used below.
                PersistentReference ref = PersistentFactory.createReference();
                Fossil c = t.getIntrospector().getFossil(ref.getClass());
                
                String sql = "";

                sql = sql + "SELECT DISTINCT ref.articleID, ref.referenceID, ref.codeID ";
                sql = sql + "FROM  ";
				sql = sql + "Content c, ";
				sql = sql + "ArticleSection asr, ";
				sql = sql + "ArticleMetaContent am, ";
                sql = sql + "Reference ref, ";
                sql = sql + "ReferenceEntity ent ";
				sql = sql + "WHERE c.articleID = asr.articleID ";
				sql = sql + "AND c.articleID = am.articleID ";
				// The section ID, referenceID and codeID are written into the SQL text. The match
				// pattern is the only bound value.
				sql = sql + "AND asr.sectionID = " + allSection.getSectionID() + " ";
                sql = sql + "AND ref.articleID=am.articleID  ";
                sql = sql + "AND ent.referenceID=ref.referenceID ";
                
				// The match text is bound four times as %match%, once per LIKE column, so "tax"
				// becomes "%tax%". LIKE wildcards inside match are passed through, so a % or _ in
				// it keeps its SQL meaning.
				boolean hasMatch = match != null && !match.equals("");
				if(hasMatch) {
					sql = sql + "AND ( ";
					sql = sql + "c.defaultTitle like ? OR ";
					sql = sql + "c.defaultIngress like ? OR ";
					sql = sql + "c.defaultIngress2 like ? OR ";
					sql = sql + "c.defaultSubtitle like ? ";
					sql = sql + ") ";
				}

				// A referenceID of zero or less searches references to any entity.
				if(referenceID > 0) {
					sql = sql + "AND ent.referenceID=" + referenceID + " ";
				}

				// codeID stays 0 when no type name is given. A code of zero or less from
				// ArticleManager also adds no reference-type condition.
				int codeID = 0;
				if(codeText != null && !codeText.equals("")) {
					ArticleManager articleManager = ArticleManager.getArticleManager();
					codeID = articleManager.getReferenceType(codeText);
				}

               	if(codeID > 0) {
					sql = sql + " AND ref.codeID=" + codeID + " ";
				}

				logDebug("getArticles-SQL:" + sql);

				PreparedStatement stmt = null;
				Reference result[];
				try {
	                Connection con = t.getConnection();

			        stmt = con.prepareStatement(sql);

			        if(hasMatch) {
			            String pattern = "%" + match + "%";
			            for(int i=1; i<=4; i++) {
			                stmt.setString(i, pattern);
			            }
			        }
	
			        java.sql.ResultSet rs;
			        rs = stmt.executeQuery();
	                Object[] o = c.processResultSet(rs);
	                result = new Reference[o.length];
	                System.arraycopy(o,0, result, 0, o.length);
				} finally {
					if(stmt != null) {
						stmt.close();
					}
				}

				// DISTINCT covers articleID, referenceID and codeID together, so an article with
				// two matching references yields two stubs with the same articleID. Each stub
				// carries only the articleID, and ArticleManager.getArticles loads the articles
				// from them.
				if (result != null && result.length > 0) {  

					ArticleMetaContent[] ids = new ArticleMetaContent[result.length];
					for(int i=0; i<result.length; i++) {
                    	ids[i] = PersistentFactory.createArticleMetaContent();
						ids[i].setArticleID(result[i].getArticleID());
					}

                 	ArticleManager am = ArticleManager.getArticleManager();
                 
					articles = am.getArticles(t, ids);
				} else {
					logDebug("no articles returned in getArticles()");
				}

            } catch (DatabaseException dbe) {
                // DatabaseException from the publication lookup or the article loading is rethrown
                // as SQLException with the same message, so callers only handle SQLException.
                throw new SQLException(dbe.getMessage());
            }
        }
    }
		
	/**
	 * Works in one of two modes chosen by the constructor. One is a direct referenceID match on
	 * the Reference table. The other matches an entity table through property-value pairs. Either
	 * mode can be limited to a publication's all section and can leave out preview articles.
	 * articleIDs is ordered newest publish date first and stays null when nothing matches.
	 */
	class GetArticleIDsAction implements TransactionOperation {
        int[] articleIDs;
		FossilFactory entityType = null;
		Hashtable where = null;
		int referenceID = -1;
		int publicationID = -1;
		int sectionID = -1;
		boolean includePreviewArticles = true;
		
		/**
		 * Rejects a referenceID of zero or less with IllegalArgumentException, because execute
		 * uses referenceID > 0 to choose the direct mode.
		 */
		public GetArticleIDsAction(int referenceID, int publicationID, boolean includePreviewArticles) {
			if(referenceID <= 0) {
				throw new IllegalArgumentException("referenceID " + referenceID + " <= 0!");
			}
			this.referenceID = referenceID;
			this.publicationID = publicationID;
			this.includePreviewArticles = includePreviewArticles;
		}
		
		/**
		 * Leaves referenceID at -1, which selects the property-match mode. execute reads both
		 * where and entityType in that mode, so neither may be null.
		 */
		public GetArticleIDsAction(FossilFactory entityType, Hashtable where, int publicationID) {
			this.entityType = entityType;
			this.where = where;
			this.publicationID = publicationID;
		}

        public void execute(Transaction t) throws SQLException {
            PersistentReference ref = PersistentFactory.createReference();
            Fossil cortex = t.getIntrospector().getFossil(ref.getClass());

			// Each table added to the FROM list here gets its join condition appended further
			// down.
			String sql = cortex.getSelectStatement() + ", ArticleMetaContent";

			if(publicationID > 0) {
				sql += ", Section, ArticleSection";
			}
			
			if(referenceID > 0) {
				sql = sql + " WHERE Reference.referenceID = ?";
			} else {
				Fossil ctx = t.getIntrospector().getFossil(entityType.getClass());
				String tableName = ctx.getTableName();

				sql = sql + ", ";
				sql = sql + tableName;
				sql = sql + " WHERE " + tableName + ".referenceID = Reference.referenceID";
			
				// Each key is a property name translated to its column. Unknown keys are removed
				// from the caller's map and logged, so the binding loop, which walks the same map,
				// sees only keys that produced a placeholder. Both loops use where.keys(), so
				// placeholders and values line up as long as the map is not changed between them.
				Enumeration keys = where.keys();
				while(keys.hasMoreElements()) {
					String key = (String)keys.nextElement();
					String columnName = ctx.getColumnNameFromProperty(key);
					if(columnName != null) {
						sql = sql + " AND " + tableName + "." + columnName + " = ?";
					} else {
						where.remove(key);
						logError("The column \"" + key + "\" was not found in the table \"" + tableName + "\"");
					}
				}
			}
			
			// Preview articles are excluded by their article state code, which is bound after the
			// property values.
			if(!includePreviewArticles) {
				sql += " AND ArticleMetaContent.Art_codeID != ?";
			}

			// The article must sit in a Section whose referenceID is the publication and whose
			// codeID is the all section type.
			if(publicationID > 0) {
				sql = sql + " AND Section.referenceID = ? AND Section.codeID = ?" +
						" AND Section.sectionID = ArticleSection.sectionID" +
						" AND ArticleSection.articleID = Reference.articleID";
			}

			sql += " AND Reference.articleID = ArticleMetaContent.articleID";
			
			sql += " ORDER BY ArticleMetaContent.publishDate DESC";

			PreparedStatement stmt = null;

			logDebug(sql);
			logDebug("referenceID=" + referenceID + " publicationID=" + publicationID 
						+ " sectionType=" + getSectionManager().getSectionType("all"));
			Reference references[];
			try {

				Connection con = t.getConnection();

                stmt = con.prepareStatement(sql);

				// index follows the placeholder order of the SQL: referenceID or the property
				// values first, then the preview code, then the publication and section type. For
				// example, with two where keys, previews excluded and a publication given, the
				// indexes are 1 and 2, then 3, then 4 and 5.
				int index = 1;
				if(referenceID > 0) {
					stmt.setBigDecimal(index++, BigDecimal.valueOf(referenceID));
				} else {
					Enumeration keys = where.keys();
					while(keys.hasMoreElements()) {
						String key = (String)keys.nextElement();
						Object val = where.get(key);

						// Values are bound by their Java type. Any other type is passed to
						// setObject after a warning, leaving the conversion to the JDBC driver.
						if(val instanceof String) {
							stmt.setString(index, (String)val);
						} else if(val instanceof Integer) {
							stmt.setInt(index, ((Integer)val).intValue());
						} else if(val instanceof Boolean) {
							stmt.setBoolean(index, ((Boolean)val).booleanValue());
						} else if(val instanceof java.sql.Timestamp) {
							stmt.setTimestamp(index, (Timestamp)val);
						} else {
							logWarning("Can't find type of object, trying PreparedStatement.setObject(" + index + ", " + val + ")." );
							stmt.setObject(index, val);
						}

						index++;
					}
				}

				if(!includePreviewArticles) {
					int previewID = getArticleManager().getStateType("preview");
					stmt.setBigDecimal(index++, BigDecimal.valueOf(previewID));
				}

				if(publicationID > 0) {
					stmt.setBigDecimal(index++, BigDecimal.valueOf(publicationID));
					stmt.setBigDecimal(index++, BigDecimal.valueOf(getSectionManager().getSectionType("all")));
				}

                ResultSet rs = stmt.executeQuery();
                Object[] o = cortex.processResultSet(rs);
                references = new Reference[o.length];
                System.arraycopy(o,0, references, 0, o.length);
			} finally {
				if(stmt != null) {
					stmt.close();
				}
			}

			// articleIDs stays null when no rows come back. checkReferences and expireArticles
			// both treat null as no articles.
			if (references != null && references.length > 0) {  
				logDebug(references.length + " articles returned in getArticles()");

                articleIDs = new int[references.length];

				for(int i=0; i<references.length; i++) {
					articleIDs[i] = references[i].getArticleID();
                }
			} else {
				logDebug("No articles returned in getArticles()");
			}

        }
    }

	/**
	 * Deletes in dependency order: the XML row, catalog membership, article references through
	 * ArticleManager, and only then the entity row, so nothing left behind points at the deleted
	 * entity. The cache entry is expired last, with onlyRemote false.
	 */
	class DeleteReferenceEntityAction implements TransactionOperation {
        ReferenceEntity entity;

        DeleteReferenceEntityAction(ReferenceEntity entity) {
            this.entity = entity;
        }

        public void execute(Transaction t) throws SQLException {
            deleteXMLEntity(t, entity.getReferenceID());

            Fossil ecc = t.getIntrospector().getFossil(entityCatalogClass == null
                    ? entityCatalogClass = classForName("neo.xredsys.persistent.PersistentEntityCatalog")
                    : entityCatalogClass );

            Dictionary selector = new Hashtable();
            selector.put("referenceIDBD", new Integer(entity.getReferenceID()));

            // Catalog membership rows are matched by the entity's referenceID and removed before
            // the entity row they refer to.
            ecc.delete(selector, true, t.getConnection());

			ArticleManager.getArticleManager().deleteReferences(t, -1, -1, entity.getReferenceID(), null);

            ReferenceEntity e = PersistentFactory.createReferenceEntity();
            Fossil c = t.getIntrospector().getFossil(e.getClass());
            c.delete(entity, t.getConnection());

            expireCache(entity.getReferenceID(), false);
        }
    }
	/**
	 * Bulk deletes every entity entered in a catalog whose type has the given codeText and whose
	 * referenceID is the given publication.
	 */
	class DeleteReferenceEntitiesAction implements TransactionOperation {
        int mPublicationID =-1;
		String mType = null;

		DeleteReferenceEntitiesAction(String pType, int pPublicationID){
           mPublicationID = pPublicationID;
		   mType = pType;
		}
        public void execute(Transaction t) throws SQLException {
		   /* Mark the matching entities by renaming them, then delete everything that refers to the marked rows */
		   String getCatalogEntity = "select catID from Catalog where codeID in "+
										"(select codeID from CatalogType where codeText=?) and referenceID=?";
		   String getEntities = "select referenceID from EntityCatalog  where catID in ("+getCatalogEntity+")";
		   String updateReferenceEntity = "update ReferenceEntity set genericName=? where referenceID in ("+getEntities+")";
		   String entityCatalog = "delete from EntityCatalog where referenceID in "+
					 			  "(select referenceID from ReferenceEntity where genericName=?)";
		   String referenceAttribute = "delete from ReferenceAttribute where relationID in "+
					 				   "(select relationID from Reference where referenceID in "+ 
									   "(select referenceID from ReferenceEntity where genericName=?))";
		   String reference = "delete from Reference where referenceID in "+
					 		  "(select referenceID from ReferenceEntity where genericName=?)";
		   String xmlEntity = "delete from XMLEntity where referenceID in "+
					 		  "(select referenceID from ReferenceEntity where genericName=?)";
		   String referenceEntity = "delete from ReferenceEntity where genericName=?";
		   Connection conn = t.getConnection();
		   PreparedStatement stmt = null;
		   try{
			  // The marker written into genericName is the only link between the steps. Each later
			  // statement finds its rows through ReferenceEntity rows carrying that marker, so
			  // ReferenceEntity itself must be deleted last or the earlier subqueries would find
			  // nothing.
			  int deleted = 0, updated=0;
			  stmt = conn.prepareStatement(updateReferenceEntity);
			  // Bound in the order of the nested subqueries: marker, catalog type codeText,
			  // publication referenceID.
			  stmt.setString(1,"!!! DELETE !!!");
			  stmt.setString(2, mType );
			  stmt.setBigDecimal(3, BigDecimal.valueOf( mPublicationID));
			  updated = stmt.executeUpdate();
			  // Each statement is closed before the next one is prepared, and the finally block
			  // closes the one still held if a step throws.
			  stmt.close();
			  if( isLoggingInfo() )
			  	logInfo("Updated " + updated + " rows in ReferenceEntity table.");
			  
			  stmt = conn.prepareStatement(entityCatalog);
			  stmt.setString(1,"!!! DELETE !!!");
			  deleted = stmt.executeUpdate();
			  stmt.close();
			  if( isLoggingInfo() )
			  	logInfo("Deleted " + deleted + " rows from EntityCatalog table.");
			  
			  // ReferenceAttribute rows are reached through Reference rows, so they must be
			  // deleted before Reference is.
			  stmt = conn.prepareStatement(referenceAttribute);
			  stmt.setString(1,"!!! DELETE !!!");
			  deleted = stmt.executeUpdate();
			  stmt.close();
			  if( isLoggingInfo() )
			  	logInfo("Deleted " + deleted + " rows from ReferenceAttribute table.");

			  stmt = conn.prepareStatement(reference);
			  stmt.setString(1,"!!! DELETE !!!");
			  deleted = stmt.executeUpdate();
			  stmt.close();
			  if( isLoggingInfo() )
			  	logInfo("Deleted " + deleted + " rows from Reference table.");
			
			  stmt = conn.prepareStatement(xmlEntity);
			  stmt.setString(1,"!!! DELETE !!!");
			  deleted = stmt.executeUpdate();
			  stmt.close();
			  if( isLoggingInfo() )
			  	logInfo("Deleted " + deleted + " rows from XMLEntity table.");

			  stmt = conn.prepareStatement(referenceEntity);
			  stmt.setString(1,"!!! DELETE !!!");
			  deleted = stmt.executeUpdate();	
			  if( isLoggingInfo() )
			  	logInfo("Deleted " + deleted + " rows from ReferenceEntity table.");
		   } finally {
			 if(stmt != null) {
			     stmt.close();
			 }
		   }						
        }
    }
    /**
     * Writes only the columns it lists, so properties left out, such as creationDate, keep their
     * stored values. stateChange and lastModified get the current time on every update. url,
     * sourceName and sourceID are written only when non-null, so setting them to null on the
     * object does not clear the stored values.
     */
    class UpdateReferenceEntityAction implements TransactionOperation {
        ReferenceEntity entity;

        public UpdateReferenceEntityAction(ReferenceEntity entity) {
            this.entity = entity;
        }

        public void execute(Transaction t) throws SQLException {
            ReferenceEntity e = PersistentFactory.createReferenceEntity();
            Fossil c = t.getIntrospector().getFossil(e.getClass());

            Vector cols = new Vector();
            
            cols.addElement("genericName");
            if(entity.getUrl() != null) {
                cols.addElement("url");
            }
            cols.addElement("entityTypeBD");

            entity.setStateChange( new Timestamp( new java.util.Date().getTime() ) );
            cols.addElement("stateChange");

            if(entity.getSourceName() != null) {
                cols.addElement("sourceName");
            }
			if(entity.getSourceID() != null) {
                cols.addElement("sourceID");
            }

			if(isLoggingDebug()) {
				logDebug("Updating entity with referenceID=" + entity.getReferenceID() + 
						" and genericName=" + entity.getGenericName() + " and URL=" + entity.getUrl());
			}

            // An unset state (0) is stored as "created", whereas InsertEntityAction defaults to
            // "published".
            if(entity.getEntityState() == 0) {
                entity.setEntityState(getEntityState("created"));
            }

            cols.addElement("entityStateBD");

            Timestamp now = new Timestamp(new java.util.Date().getTime());

			/* leta reda på om det finns ett publicerat datum */
            if(entity.getPublishDate() != null) {
                cols.addElement("publishDate");
            }

			/* If the entity is published, fill in the missing publish dates */
			if(getEntityState(t, "published") == entity.getEntityState()) {	

				/* om inget publishDate finns, lägg till nuvarande datum */	
				if(entity.getPublishDate() == null) {
					// publishDate is added here only when it was null, so it never appears twice
					// in the column list.
					cols.addElement("publishDate");
					entity.setPublishDate(now);
				}

				/* lägg till nuvarande datum som firstPublished */
				if(entity.getFirstPublished() == null) {
					// firstPublished is filled only when the entity object has none, so an object
					// loaded with its stored date keeps it.
					entity.setFirstPublished(now);
					cols.addElement("firstPublished");
				}
            }

            // lastModified shares the now value used for the publish dates. stateChange was
            // stamped earlier with its own timestamp.
            entity.setLastModified(now);
            cols.addElement("lastModified");

            c.update(entity, asArray(cols), t.getConnection());

			/* Expire all articles that refer to the entity */
			expireArticles(t, entity.getReferenceID());
            // Referring articles are expired before the entity's own cache entry. Both happen in
            // the same transaction, before the XML row is rewritten.
            expireCache(entity.getReferenceID(), false);

            String databaseProductName = System.getProperty("databaseProductName");

			/* Update the XML entity as well */
            String content = entity.getXMLContent();
            if(content != null) {
                // XML is rewritten only when the entity supplies content. null leaves the existing
                // XMLEntity row unchanged.
                AbstractManager.getEntityManager().updateXMLEntity(t, entity.getReferenceID(), content);
            }
        }
    }

    /**
     * Inserts the listed columns, reads back the generated referenceID and stores it on the
     * caller's entity, then adds catalog membership and XML content, which both need that ID. A
     * catalogID of zero or less skips the catalog step.
     */
    class InsertEntityAction implements TransactionOperation {
        ReferenceEntity e;

        int catalogID = -1;

        public InsertEntityAction(ReferenceEntity e) {
            this.e = e;
        }

        public InsertEntityAction(ReferenceEntity e, int catalogID) {
            this.e = e;
            this.catalogID = catalogID;
        }

        public void execute(Transaction t) throws SQLException {
            ReferenceEntity entity = PersistentFactory.createReferenceEntity();
            Fossil cortex = t.getIntrospector().getFossil(entity.getClass());

            Vector cols = new Vector();

            if (e.getGenericName() != null) {
                cols.addElement("genericName");
            }

            if(e.getUrl() != null) {
                cols.addElement("url");
            }

            cols.addElement("entityTypeBD");

            e.setStateChange( new Timestamp( new java.util.Date().getTime() ) );
            cols.addElement("stateChange");

            if(e.getSourceName() != null) {
                cols.addElement("sourceName");
            }

			if(e.getSourceID() != null) {
                cols.addElement("sourceID");
            }

            // An unset state (0) defaults to "published", so new entities are published unless the
            // caller sets another state.
            if(e.getEntityState() == 0) {
                e.setEntityState(getEntityState("published"));
            }

            cols.addElement("entityStateBD");

			Timestamp now = new Timestamp( new java.util.Date().getTime() );

			/* Store the publish date if there is one */
            if(e.getPublishDate() != null) {
                cols.addElement("publishDate");
            }
			/* If the entity is published, set the publish dates */
			if(getEntityState(t, "published") == e.getEntityState()) {	

				/* Use the current date if there is no publish date */	
				if(e.getPublishDate() == null) {
					e.setPublishDate( now );
					cols.addElement("publishDate");
				}
				// A published insert always sets firstPublished to now, replacing any value on the
				// entity, while the update keeps an existing one.
				e.setFirstPublished( now );
				cols.addElement("firstPublished");
            }
            
            e.setCreationDate( now );
            cols.addElement("creationDate");
            
            e.setLastModified( now );
            cols.addElement("lastModified");
            
            cortex.insert(e, asArray(cols), t.getConnection());

            // The new ID is read with DBUtil.getIdentity on the same connection and table right
            // after the insert, and every later step uses it.
            int referenceID = DBUtil.getIdentity(t.getConnection(), cortex.getTableName());
            
            e.setReferenceID(referenceID);
            
            if(catalogID>0) {
                logDebug("Inserting entity with referenceID = " + e.getReferenceID() + 
                        " into catalog with catID = " + catalogID);
                CatalogManager.getCatalogManager().insertCatalogEntry(t, catalogID, e.getReferenceID());
            }
            
            // check if the entity is a multimediaobject
            if(e instanceof MultimediaObject) {

                // get the publication manager
                PublicationManager pm = PublicationManager.getPublicationManager();
                // get the catalog that the multimediaobject belongs to
                Catalog[] c = CatalogManager.getCatalogManager().getCatalogsContaining(t, referenceID);
                // fetches the publication that the multi belongs to
                if(c != null && c.length > 0) {
                    // The first containing catalog's referenceID is used as the publication ID.
                    // With no catalog, pub is not touched.
                    Publication p = pm.getPublication(c[0].getReferenceID());
                    // force the multimediaobject to have its publication set to the one it belongs to
                    ((MultimediaObject) e).pub = p;
                }
            }

			/* Insert the XML entity as well */
            String content = e.getXMLContent();
            if(content != null) {
                AbstractManager.getEntityManager().insertXMLEntity(t, e.getReferenceID(), content);
            }
       }
    }

    /**
     * Deletes every XML row and writes a new row per entity. Image, Media, Link, Company and
     * Product entities get XML built by their own managers, but only when they are in at least one
     * catalog, so those outside any catalog get no row. Every other type gets a row holding a
     * single space.
     */
    class SyncXMLEntitiesAction implements TransactionOperation {
        public SyncXMLEntitiesAction() {}

        public void execute(Transaction t) throws SQLException {
            deleteXMLEntities(t);

            ReferenceEntity entity = PersistentFactory.createReferenceEntity();
            Fossil c = t.getIntrospector().getFossil(entity.getClass());

            Object[] entities = c.select(t.getConnection());

            if(entities != null) {
                for(int i=0; i<entities.length; i++) {
                    entity = (ReferenceEntity)entities[i];

                    if(isLoggingDebug()) {
                        logDebug("Regenerating entity " + i + " of " + entities.length +
                            " (ID:" + entity.getReferenceID() + ")");
                    }
					
					/* Only entities that are in a catalog get their XML regenerated */
					if( ((entity.getEntityType() == getEntityType("Image")) ||
						 (entity.getEntityType() == getEntityType("Media"))) ) {
						Catalog[] catalogs = AbstractManager.getCatalogManager().getCatalogsContaining(t, entity.getReferenceID());

						if(catalogs != null && catalogs.length != 0) {
							// The first catalog's referenceID is taken as the publication the
							// multimedia object is loaded for.
							int pubID = catalogs[0].getReferenceID();

							Publication pub = AbstractManager.getPublicationManager().getPublication(pubID);

							MultimediaObject mo = AbstractManager.getMultimediaManager().getMultimediaObject(t, pub, entity.getReferenceID());
							String content = mo.getXMLContent();
							insertXMLEntity(t, entity.getReferenceID(), content);
						}
					} else if(entity.getEntityType() == getEntityType("Link")) {
						Catalog[] catalogs = AbstractManager.getCatalogManager().getCatalogsContaining(t, entity.getReferenceID());

						if(catalogs != null && catalogs.length != 0) {
							Link link = AbstractManager.getLinkManager().getLink(t, entity.getReferenceID());
							String content = link.getXMLContent();
							insertXMLEntity(t, entity.getReferenceID(), content);
						}

					} else if(entity.getEntityType() == getEntityType("Company")) {
						Catalog[] catalogs = AbstractManager.getCatalogManager().getCatalogsContaining(t, entity.getReferenceID());

						if(catalogs != null && catalogs.length != 0) {
							Company company = AbstractManager.getCompanyManager().getCompany(t, entity.getReferenceID());
							String content = company.getXMLContent();
							insertXMLEntity(t, entity.getReferenceID(), content);
						}
					} else if(entity.getEntityType() == getEntityType("Product")) {
						Catalog[] catalogs = AbstractManager.getCatalogManager().getCatalogsContaining(t, entity.getReferenceID());

						if(catalogs != null && catalogs.length != 0) {
							Product product = AbstractManager.getProductManager().getProduct(t, entity.getReferenceID());
							String content = product.getXMLContent();
							insertXMLEntity(t, entity.getReferenceID(), content);
						}
					} else {
						insertXMLEntity(t, entity.getReferenceID(), " ");
					}

					// Commits on the raw connection at i = 0, 100, 200 and so on, so the first
					// entity is committed on its own. After a commit, the delete and the rows
					// written so far stay even if a later entity fails.
					if(i%100 == 0) {
						t.getConnection().commit();
					}
                }

            }
        }
    }

    /**
     * Deletes every XMLEntity row, with no condition.
     */
    class DeleteXMLEntitiesAction implements TransactionOperation {
        public DeleteXMLEntitiesAction() {}
        public void execute(Transaction t) throws SQLException {
            String sql = "delete from XMLEntity";
            Statement stmt = null;
            try {
                stmt = t.getConnection().createStatement();
                stmt.executeUpdate(sql);
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Removes the XML row for referenceID. The update count is ignored, so a missing row is not an
     * error.
     */
    class DeleteXMLEntityAction implements TransactionOperation {
        int referenceID = -1;

        public DeleteXMLEntityAction(int refID) {
            referenceID = refID;
        }
        public void execute(Transaction t) throws SQLException {
            String sql = "delete from XMLEntity where referenceID=?";
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql);
                stmt.setBigDecimal(1, BigDecimal.valueOf(referenceID));
                stmt.execute();
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Rewrites one XML row. The storage path is chosen at execute time by the databaseProductName
     * system property: "Oracle" takes the CLOB route, and any other value, including an unset
     * property, takes the character-stream route.
     */
    class UpdateXMLEntityAction implements TransactionOperation {
        int referenceID = -1;
        String xmlContent = null;

        public UpdateXMLEntityAction(int refID, String xmlContent) {
            referenceID = refID;

            // pad every '|' with spaces
            xmlContent = mPerlUtil.substitute("s/\\|/ | /g", xmlContent);

            // For example, a|b is stored as a | b. The padding is applied when the action is
            // built, before execute runs.
            this.xmlContent = xmlContent;
        }
        public void execute(Transaction t) throws SQLException {
            String sql = "update XMLEntity set content=? where referenceID=?";
            PreparedStatement stmt = null;
            try {
                StringReader reader = new StringReader(xmlContent);
                String databaseProductName = System.getProperty("databaseProductName");
                // On the Oracle path the row's content is first passed to
                // OracleUtil.insertEmptyClob on the update statement. The row is then selected FOR
                // UPDATE and OracleUtil.updateClob writes the reader into it.
                if("Oracle".equals(databaseProductName)) {
                    String update = "UPDATE XMLEntity set content=? WHERE referenceID=?";
                    String select = "SELECT content FROM XMLEntity WHERE referenceID=? for update";

                    stmt = t.getConnection().prepareStatement(update);
                    stmt.setBigDecimal(2, BigDecimal.valueOf(referenceID));

                    OracleUtil.insertEmptyClob(stmt, 1);
                    stmt.close();

                    stmt = t.getConnection().prepareStatement(select);
                    OracleUtil.updateClob(stmt, reader, 1, referenceID);
                } else {
                    stmt = t.getConnection().prepareStatement(sql);
                    // The stream length is the character count after padding, for example 5 for a
                    // | b.
                    stmt.setCharacterStream(1, reader, xmlContent.length());
                    stmt.setBigDecimal(2, BigDecimal.valueOf(referenceID));
                }

                stmt.execute();
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Uses the same padding and database switch as UpdateXMLEntityAction but adds a new row.
     * referenceID is parameter 1 on both paths, and the content is parameter 2.
     */
    class InsertXMLEntityAction implements TransactionOperation {
        int referenceID = -1;
        String xmlContent = null;

        public InsertXMLEntityAction(int refID, String xmlContent) {
            referenceID = refID;

            // pad every '|' with spaces
            xmlContent = mPerlUtil.substitute("s/\\|/ | /g", xmlContent);

            this.xmlContent = xmlContent;
        }
        public void execute(Transaction t) throws SQLException {
            String sql = "insert into XMLEntity (referenceID, content) values (?,?)";
            PreparedStatement stmt = null;
            try {
                stmt = t.getConnection().prepareStatement(sql);
                stmt.setBigDecimal(1, BigDecimal.valueOf(referenceID));

                StringReader reader = new StringReader(xmlContent);

                String databaseProductName = System.getProperty("databaseProductName");
                if("Oracle".equals(databaseProductName)) {
                    OracleUtil.insertEmptyClob(stmt, 2);

                    stmt.close();

                    String select = "SELECT content FROM XMLEntity WHERE referenceID=? for update";

                    stmt = t.getConnection().prepareStatement(select);
                    OracleUtil.updateClob(stmt, reader, 1, referenceID);
                } else {
                    // Only this branch executes the insert statement here. The Oracle branch has
                    // no execute of its own in this method.
                    stmt.setCharacterStream(2, reader, xmlContent.length());
                    stmt.execute();
                }
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Keeps its criteria in a Hashtable. genericName is matched with LIKE through a bound
     * parameter, and every other key becomes an equality condition with its value written into the
     * SQL as text. Hashtable rejects null values, so a null name throws NullPointerException in
     * the constructor.
     */
    class GetEntityByName implements TransactionOperation {
        Hashtable where = new Hashtable();
        ReferenceEntity[] result;
		boolean mExact = false;

        GetEntityByName(String name, boolean exact) {
            where.put("genericName", name);
			mExact = exact;
        }

        GetEntityByName(String name, int type, boolean exact) {
            where.put("genericName", name);
            where.put("entityTypeBD", BigDecimal.valueOf(type));
			mExact = exact;
        }
        
        public void execute(Transaction t) throws SQLException {
            ReferenceEntity entity = PersistentFactory.createReferenceEntity();
            Fossil c = t.getIntrospector().getFossil(entity.getClass());

            String sql = c.getSelectStatement() +
                " WHERE " + c.getColumnNameFromProperty("genericName") + " LIKE ?";

            String name = (String)where.get("genericName");

			/* Do we want to search exactly for the name or just the first letters */
			if(!mExact) {
				// For a prefix match, "Smi" becomes "Smi%". The exact form still uses LIKE, so a %
				// or _ in the name acts as a wildcard.
				name = name + "%";
				if(isLoggingDebug()) {
					logDebug("EntityManager.GetEntityByName: Doing like% match");
				}
			} else {
				if(isLoggingDebug()) {
					logDebug("EntityManager.GetEntityByName: Doing exact match");
				}
			}

            Enumeration keys = where.keys();
            while(keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                if(!key.equals("genericName")) {
                    String val = (where.get(key)).toString();

                    // The BigDecimal type code is appended by its toString, so a code of 3 adds
                    // the literal text = 3.
                    sql = sql + " AND " + c.getColumnNameFromProperty(key) +
                            " = " + val + "";
                }
            }

            Object[] o = null;

            PreparedStatement stmt = null;
            try {
                Connection con = t.getConnection();

                stmt = con.prepareStatement(sql);
                stmt.setString(1, name);

                ResultSet rs = stmt.executeQuery();
                o = c.processResultSet(rs);
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }

            // result stays null when no rows come back, and the callers check for null rather than
            // an empty array.
            if(o != null && o.length > 0) {
                result = new ReferenceEntity[o.length];
                System.arraycopy(o,0, result, 0, o.length);
            }
        }
    }

    class GetEntityByUrl implements TransactionOperation {
        String url;
        ReferenceEntity entity;

        public GetEntityByUrl(String url) {
            this.url = url;
        }

        public void execute(Transaction t) throws SQLException {
            entity = PersistentFactory.createReferenceEntity();
            Fossil c = t.getIntrospector().getFossil(entity.getClass());

            StringBuffer sql = new StringBuffer("Select ");
            sql.append( FossilUtil.getColumnString(c) );
            sql.append(" from ReferenceEntity ");
            sql.append(" where ");
            // Both the URL column and the bound parameter go through DBUtil.upper, so the two
            // sides are compared in the same transformed form.
            sql.append(DBUtil.upper("ReferenceEntity.URL"));
            sql.append("=");
            sql.append(DBUtil.upper("?"));

            if(isLoggingDebug()) {
                logDebug("GetEntityByUrl: " + sql.toString());
            }

            Object[] o = null;

            PreparedStatement stmt = null;
            try {
                Connection conn = t.getConnection();

                stmt = conn.prepareStatement(sql.toString());
                stmt.setString(1, url);
                ResultSet rs = stmt.executeQuery();
                o = c.processResultSet(rs);
                // Several rows with one URL are tolerated: a warning is logged and the first row,
                // in database order, is returned.
                if(o != null && o.length > 0) {
                    if(o.length > 1) {
                        if(isLoggingWarning()) {
                            logWarning("More than one ReferenceEntity with url=" +
                                url + ". Using the first one.");
                        }
                    }

                    entity = (ReferenceEntity)o[0];
                } else {
                    entity = null;
                }
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Finds one entity by its external source and sourceID. For every type but Person, the query
     * also joins EntityCatalog and Catalog, so the entity must be in a catalog whose referenceID
     * is publicationID. Person entities are matched across all publications. A type of zero or
     * less adds no type condition.
     */
    class GetEntityBySourceAction implements TransactionOperation {
        String source;
        String sourceID;
        int publicationID = -1;
        ReferenceEntity entity;
        int entityType = -1;

        public GetEntityBySourceAction(int publicationID, String source, String sourceID, int entityType)
        {
            this.source = source;
            this.sourceID = sourceID;
            this.publicationID = publicationID;
            this.entityType = entityType;
        }

        public void execute(Transaction t) throws SQLException {
            entity = PersistentFactory.createReferenceEntity();
            Fossil c = t.getIntrospector().getFossil(entity.getClass());

			/* Find the entities with the given source and sourceID */

            StringBuffer sql = new StringBuffer("Select ");
            sql.append( FossilUtil.getColumnString(c) );
			sql.append(" from ReferenceEntity");

			/* Entities other than persons must also belong to the given publication */
			if(entityType != getEntityType(t, "Person")) {
				sql.append(", EntityCatalog, Catalog c");
			}
            sql.append(" where ReferenceEntity.source=? and ReferenceEntity.sourceID=?");
			if(entityType > 0) {
				sql.append(" and ReferenceEntity.codeID=?");
			}

			/* Join through the catalog to the publication unless it is a person */
			if(entityType != getEntityType(t, "Person")) {
				sql.append(" and ReferenceEntity.referenceID=EntityCatalog.referenceID and EntityCatalog.catID=c.catID and c.referenceID=?");
			}

            PreparedStatement stmt = null;
            try {
                Connection conn = t.getConnection();

                stmt = conn.prepareStatement(sql.toString());
                stmt.setString(1, source);
                stmt.setString(2, sourceID);
				// Placeholders follow the SQL order: source, sourceID, then the type code when
				// positive, then the publication. A type of -1 binds the publication at index 3,
				// and a positive non-Person type binds it at 4.
				int index = 3;
				if(entityType > 0) {
                	stmt.setBigDecimal(index++, BigDecimal.valueOf(entityType));
				}
				if(entityType != getEntityType(t, "Person")) {
					stmt.setBigDecimal(index, BigDecimal.valueOf(publicationID));
				}

                ResultSet rs = stmt.executeQuery();
                Object[] o = c.processResultSet(rs);
                if(o != null && o.length > 0) {
                    if(o.length > 1) {
                        if(isLoggingWarning()) {
                            logWarning("More than one ReferenceEntity with source=" +
                                   source + " and sourceID=" + sourceID + ". Using the first one.");
                        }
                    }

                    entity = (ReferenceEntity)o[0];
                } else {
                    entity = null;
                }
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Selects full entity rows for one type code and one state code but keeps only their
     * referenceIDs, in result order.
     */
    class GetEntitiesAction implements TransactionOperation {
        int referenceType;
        int referenceState;
        int[] entityIds;

        public GetEntitiesAction(int referenceType, int referenceState)
        {
            this.referenceType = referenceType;
            this.referenceState = referenceState;
        }

        public void execute(Transaction t) throws SQLException {
            ReferenceEntity entity = PersistentFactory.createReferenceEntity();
            Fossil c = t.getIntrospector().getFossil(entity.getClass());

            StringBuffer sql = new StringBuffer("Select ");
            sql.append( FossilUtil.getColumnString(c) );
			sql.append(" from ReferenceEntity");

            sql.append(" where ReferenceEntity.codeID=? and ReferenceEntity.state_codeID=?");

            PreparedStatement stmt = null;
            try {
                Connection conn = t.getConnection();

                stmt = conn.prepareStatement(sql.toString());
               	stmt.setBigDecimal(1, BigDecimal.valueOf(referenceType));
            	stmt.setBigDecimal(2, BigDecimal.valueOf(referenceState));


                ResultSet rs = stmt.executeQuery();
                Object[] o = c.processResultSet(rs);
                entityIds = new int[o.length];
                for(int i=0;i<o.length;i++) {
                    entityIds[i] = ((ReferenceEntity)o[i]).getReferenceID();
                }
            } finally {
                if(stmt != null) {
                    stmt.close();
                }
            }
        }
    }

    /**
     * Loads one entity through the fossil's select on a stub holding only the referenceID. entity
     * holds whatever that select returns, and callers treat null as absent.
     */
    class GetEntityAction implements TransactionOperation {
        int referenceID;

        ReferenceEntity entity;

        public GetEntityAction(int referenceID) {
            this.referenceID = referenceID;
        }

        public void execute(Transaction t) throws SQLException {
            entity = PersistentFactory.createReferenceEntity();
            entity.setReferenceID(referenceID);

            Fossil c = t.getIntrospector().getFossil(entity.getClass());
            entity = (ReferenceEntity)c.select(entity, t.getConnection());
            if (entity == null) {
            }
        }
    }

    /**
     * Resolves a class by name and turns the checked ClassNotFoundException into
     * NoClassDefFoundError, so it can be called inside the field-assigning conditionals without a
     * throws clause.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
