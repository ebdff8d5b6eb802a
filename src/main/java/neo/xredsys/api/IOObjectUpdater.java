/*
 * Carries out the create, update and delete operations of the content API against the database
 * managers and, for publications, sections, catalogs, persons and user groups, against the LDAP
 * store as well. Many write methods follow one order: check a java.security permission, check the
 * object's lock with the lock manager, run the registered transaction filters for that operation,
 * write through the matching manager, then refresh the transaction and its object and post an
 * IOEvent so caches and listeners learn of the change. The filter map, the strict-validation flag
 * and the image version generator are instance state shared by all calls, and existingFilePaths
 * carries state between the helper steps of updateMediaVersions. Topic operations, pool expiry and
 * the password save run inside AccessController.doPrivileged after the caller's own permission
 * check, so permission checks nested inside them are evaluated against this class's protection
 * domain rather than the caller's.
 */
package neo.xredsys.api;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.security.AccessController;
import java.security.Permission;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.util.FileUtil;
import neo.util.JDomUtil;
import neo.util.StringUtil;
import neo.util.article.ScheduleUtil;
import neo.util.bus.ComponentBus;
import neo.util.bus.Payload;
import neo.xredsys.DatabaseException;
import neo.xredsys.MultimediaObject;
import neo.xredsys.Password;
import neo.xredsys.ProductAttribute;
import neo.xredsys.admin.xml.ExportManager;
import neo.xredsys.api.media.ImageVersionGenerator;
import neo.xredsys.auth.ArticlePermission;
import neo.xredsys.auth.CatalogPermission;
import neo.xredsys.auth.GroupPermission;
import neo.xredsys.auth.PersonPermission;
import neo.xredsys.auth.PoolPermission;
import neo.xredsys.auth.PublicationPermission;
import neo.xredsys.auth.ReferenceEntityPermission;
import neo.xredsys.auth.SectionPermission;
import neo.xredsys.auth.TopicPermission;
import neo.xredsys.auth.UserPermission;
import neo.xredsys.content.AgreementManager;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.EventInstanceManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.SectionUniqueMap;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.catalog.CatalogManager;
import neo.xredsys.content.company.CompanyManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.link.LinkManager;
import neo.xredsys.content.multimedia.MultimediaManager;
import neo.xredsys.content.person.PersonManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.content.product.ProductManager;
import neo.xredsys.content.section.SectionHierarchy;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.TypeValidator;
import neo.xredsys.ldap.ContextPool;
import neo.xredsys.ldap.LDAPEntryUpdaterImpl;
import neo.xredsys.ldap.LDAPLoaderImpl;
import neo.xredsys.ldap.LDAPUpdater;
import neo.xredsys.ldap.LDAPUpdaterImpl;
import neo.xredsys.ldap.PropertyManager;
import neo.xredsys.ldap.Util;
import neo.xredsys.persistent.PersistentArticleMetaContent;
import neo.xredsys.persistent.PersistentCatalog;
import neo.xredsys.persistent.PersistentCompany;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.persistent.PersistentPool;
import neo.xredsys.persistent.PersistentProduct;
import neo.xredsys.persistent.PersistentSection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.xml.sax.SAXException;

/**
 * Implementation of the {@link ObjectUpdater} interface, handling both the
 * database and the LDAP part of the persistency store.
 */
public class IOObjectUpdater implements ObjectUpdater {

    /** The log category. */
    private static final Category cat = Category.getInstance(IOObjectUpdater.class.getName());

    /** Used for filters. */
    private final Map filters = Collections.synchronizedMap(new TreeMap());

    /** The image version generator. */
    private ImageVersionGenerator imageVersionGenerator;

    /** If this is true then an article won't be saved if any validation errors happend. */
    private boolean mStrictArticleValidation = false;

    /** Helperclass for updateMediaVersions */
    HashMap existingFilePaths = null;

    public IOObjectUpdater() {
    }

    /**
     * get the property that indicates if articles needs to be
     * passed the TypeDefinitionValidator at save.
     *
     * @return true if TypeDefinitionValidator will be used
     */
    public boolean getStrictArticleValidation() {
        // Defaults to false. createArticle and updateArticle read the flag through this getter;
        // when it is true they call the transaction's validate method, and an IOException or
        // SAXException from it is logged at warn and rethrown as PersistentStoreException before
        // any filter runs or anything is written.
        return mStrictArticleValidation;
    }

    /**
     * set the property that indicates if articles need to be
     * passed the TypeDefinitionValidator at save
     *
     * @param strictArticleValidation true or false
     */
    public void setStrictArticleValidation(boolean strictArticleValidation) {
        // Takes effect on the next createArticle or updateArticle call; articles already stored
        // are not revalidated.
        this.mStrictArticleValidation = strictArticleValidation;
    }

    public File getVersionFile(neo.xredsys.Publication publication, MultimediaVersion mv) {
        // A null publication yields null instead of a path. Otherwise the API-level version is
        // unwrapped to its persistent version and the multimedia manager computes the file;
        // updateVersionFile compares this result with the version's current file to decide whether
        // a rename is needed.
        if(publication == null) {
            return null;
        }
        MultimediaManager mm = MultimediaManager.getMultimediaManager();
        File f = mm.getVersionFile(publication, mv.getMultimediaVersion());
        return f;
    }


    /**
     * Exports with given IOObject in synchronous mode.
     * The use of this method is intended for testing.
     * @param pObject the IOObject.
     * @return the result of the export.
     */
    public String exportSynchronous(IOObject pObject) throws PersistentStoreException, NoSuchObjectException {
        // Runs the export in the calling thread and returns the export manager's result string;
        // the checked SQLException is rewrapped so callers see only the API's store exception.
        try {
            ExportManager em = ExportManager.getInstance();
            return em.export(pObject);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Queues the the object for export to dynamic repository.
     * @param pObject the IOObject.
     */
    public void exportAsynchronous(IOObject pObject) {
        ExportManager em = ExportManager.getInstance();
        // Only the object's hash key goes to the tail of the export manager's queue; nothing is
        // exported in this thread and no result comes back to the caller.
        em.insertAtTail(pObject.getHashKey());
    }


    /**
     * Deletes the publication. It removes the DB and LDAP entries
     * associated with the publication.
     * @param pubId the Publication ID
     * @throws PersistentStoreException
     * @throws IllegalOperationException
     */
    public void deletePublication(final int pubId) throws PersistentStoreException, IllegalOperationException {

        PublicationManager pm = PublicationManager.getPublicationManager();
        //
        // since there is no PublicationTransaction, we fake one here to be able to
        // apply filters.
        //
        IOTransaction trans = new IOTransaction() {

            public void refresh() {
            }

            public IOTransaction breakAndLock(IOLockKeeper lk) {
                return null;
            }

            public IOLockKeeper getLockKeeper() {
                return null;
            }

            public void copy(IOObject object) {
            }

            public boolean getValid() {
                return false;
            }

            public boolean update() {
                return false;
            }

            public boolean delete() {
                return false;
            }

            public int getOwnerPublicationId() {
                return pubId;
            }

            public void setOwnerPublicationId(int id) {
            }

            public boolean isLocked() {
                return true;
            }

            public boolean release() {
                return false;
            }

            public void setId(int newId) {
            }

            public int getId() {
                return pubId;
            }

            public IOObject getObject() {
                return null;
            }

            public String objectAsXML() {
                return null;
            }

            public boolean create() {
                return false;
            }

            public boolean isPreview() {
                return false;
            }

            public int getObjectType() {
                return 16;
            }

            public void setObject(IOObject o) {
            }

            public IOTransaction getTransactionObject() {
                return null;
            }

            public boolean isValid() {
                return true;
            }

            // The key uses the publication object type with the publication id in both the id and
            // owner positions, consistent with getId and getOwnerPublicationId above.
            public IOHashKey getHashKey() {
                return new IOHashKey(IOAtom.OBJECTTYPE_PUBLICATION, pubId, pubId);
            }

            public IOTransaction lock() {
                return null;
            }

            public IOTransaction lock(IOLockKeeper lk) {
                return null;
            }

        };
        // Filters run before anything is removed, so a filter that stops the operation leaves the
        // publication, its sections and its LDAP context untouched.
        applyDeleteFiltersTo(trans);
        try {
            long start = System.currentTimeMillis();
            // Each section's entry is removed from the shared SectionUniqueMap for this
            // publication before the database delete, so the unique-name lookup that createSection
            // performs no longer finds names belonging to the deleted sections.
            int[] sectionIds = IOAPI.getAPI().getObjectLoader().getSectionsIds(pubId);
            for (int i = 0; i < sectionIds.length; i++) {
                SectionUniqueMap.getInstance().removeFromMap(sectionIds[i], pubId);
            }
            // The database rows are deleted first and the LDAP context second, each timed
            // separately for the info log; a NamingException from the LDAP step therefore arrives
            // after the database delete has already been carried out.
            pm.deletePublication(pubId);
            if(cat.isInfoEnabled()) {
                cat.info("Deleting publication from database used " + (System.currentTimeMillis()- start) + "ms.");
            }

            start = System.currentTimeMillis();
            LDAPUpdaterImpl.getInstance().deletePublicationCtx(pubId);
            if(cat.isInfoEnabled()) {
                cat.info("Deleting publication from LDAP used " + (System.currentTimeMillis()- start) + "ms.");
            }

        } catch (NamingException ne) {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught: " + ne);
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Exception details: ", ne);
            }
            // An LDAP failure reaches the caller as an IllegalOperationException carrying only the
            // naming message, while a database failure below keeps the SQLException as the cause
            // of a PersistentStoreException.
            throw new IllegalOperationException(ne.getMessage());
        } catch (SQLException se) {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught: " + se);
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Exception details: ", se);
            }
            throw new PersistentStoreException(se);
        }
    }
    /**
     * Create new article with a predetermined article id. It does not create an article
     * in the most general meaning of the word.
     *
     * The entity should exist in the database without any content.
     *
     * @param pt the article to insert
     * @return true on success
     * @throws PersistentStoreException
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public boolean createArticleMetaContent(final ArticleTransaction pt) throws PersistentStoreException,
            NoSuchObjectException, IllegalOperationException {

        // Unlike createArticle, the lock check and create filters run before the owner, state and
        // type checks, and no permission or home section is checked; only the meta-content row is
        // inserted.
        try {
            IOAPI.getAPI().getLockManager().checkObjectForCreate(pt);
            applyCreateFiltersTo(pt);
            // -1 is the unset owner publication id. State and type must be present as well because
            // their ids are copied onto the persistent article just below, and a filter may have
            // set them.
            if(pt.getOwnerPublicationId() == -1) {
                throw new IllegalOperationException("ownerPublicationId not set");
            }
            if(pt.getState() == null) {
                throw new IllegalOperationException("article state not set");
            }
            if(pt.getType() == null) {
                throw new IllegalOperationException("article type not set");
            }
            ((ArticleImpl)pt).getIOArticle().setArticleType(pt.getType().getId());
            ((ArticleImpl)pt).getIOArticle().setArticleState(pt.getState().getId());
            //convert it to an IO object
            ArticleManager am = ArticleManager.getArticleManager();
            am.insertArticleMetaContent(((ArticleImpl) pt).getIOArticle(), pt.getOwnerPublicationId());
            // refreshAfterCreate copies the id assigned by the insert onto the transaction, its
            // lock and its object, so callers read the new article id from the transaction
            // afterwards.
            refreshAfterCreate(pt, ((ArticleImpl)pt).getIOArticle().getArticleID());
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Store information about the user who made changes
     * to an articlemetacontent
     *
     * @throws PersistentStoreException when it fails
     */
    public void insertArticleLog(final Article article, String description, Person person) throws PersistentStoreException {
        // The cast requires an ArticleImpl, so any other Article implementation fails with
        // ClassCastException before the manager is reached. An SQLException from the log insert is
        // logged at warn, with the stack trace at debug, and rethrown as PersistentStoreException.
        neo.xredsys.content.article.Article ioArticle = ((ArticleImpl)article).getIOArticle();
        ArticleManager am = ArticleManager.getArticleManager();
        try {
            am.insertArticleLog(ioArticle, description, person);
        } catch (SQLException se) {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught: " + se);
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Exception details: ", se);
            }
            throw new PersistentStoreException(se);
        }
    }

    /**
     * Runs only when the article type names a validator class: the class is loaded by name and
     * built with its no-argument constructor on every call, nothing is cached. If loading or
     * construction fails the stack trace is printed and no validation takes place. Any exception
     * thrown by validate becomes an IllegalOperationException with the same message, which stops
     * createArticle or updateArticle before filters run or data is written.
     */
    private void validateArticleType(final Article pArticle) throws IllegalOperationException {
        ArticleType type = pArticle.getArticleType();
        if(type != null && !StringUtil.isEmpty(type.getValidatorClass())) {
            TypeValidator tValidator = null;
            try {
                tValidator = (TypeValidator) Class.forName(type.getValidatorClass()).newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(tValidator != null) {
                try {
                    tValidator.validate(pArticle);
                } catch (Exception e) {
                    throw new IllegalOperationException(e.getMessage());
                }
            }
        }
    }

    /**
     * Create new article.
     *
     * @param article The article to insert.
     * @return true on success
     * @throws PersistentStoreException
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public boolean createArticle(final ArticleTransaction article) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {

        try {
            // Nothing is written until every check passes, in this order: owner publication,
            // state, type, existence of the publication, home section, permission, lock, type
            // validator, strict validation and finally the create filters.
            if(article.getOwnerPublicationId() == -1) {
                throw new IllegalOperationException("ownerPublicationId not set");
            }
            if(article.getState() == null) {
                throw new IllegalOperationException("article state not set");
            }
            if(article.getType() == null) {
                throw new IllegalOperationException("article type not set");
            }
            IOAPI.getAPI().getObjectLoader().getPublication(article.getOwnerPublicationId());//just to validate the pub id.
            // A home section is always required, and it must be allowed as a home section unless
            // the article type is named section; an article of type section can therefore be
            // created under a section that refuses home articles, but never without a home
            // section.
            if(article.getHomeSection() == null || (!article.getHomeSection().isAllowedAsHomeSection() && !"section".equals(article.getType().getName()))) {
                throw new IllegalOperationException("Article has no legal home section. The article was not created");
            }
            // Both actions are demanded in one permission on the home section id: an article in
            // state draft with home section 42 needs ArticlePermission on "42" with actions
            // "create,write_draft".
            Permission perm = new ArticlePermission(String.valueOf(article.getHomeSection().getId()),
                    "create,write_" + article.getState().getName());

            AccessController.checkPermission(perm);
            IOAPI.getAPI().getLockManager().checkObjectForCreate(article);
            validateArticleType(article);
            if (getStrictArticleValidation()) {
                try {
                    article.validate();
                } catch (IOException ioe) {
                    cat.warn("Got IOException when validating article with id=" + article.getId() + ". Article not created: " + ioe);
                    throw new PersistentStoreException(ioe);
                } catch (SAXException saxe) {
                    cat.warn("Article with id=" + article.getId() + " is not well-formed xml. Article not created: " + saxe);
                    throw new PersistentStoreException(saxe);
                }
            }
            // Filters run after validation but before the language, type and state ids are copied
            // to the persistent article, so a filter that changes those on the transaction has its
            // change stored.
            applyCreateFiltersTo(article);
            if(article.getLanguage() != null) {
                ((ArticleImpl)article).getIOArticle().setLangID(article.getLanguage().getId());
            }
            ((ArticleImpl)article).getIOArticle().setArticleType(article.getType().getId());
            ((ArticleImpl)article).getIOArticle().setArticleState(article.getState().getId());
            //convert it to an IO object
            ContentManager cm = ContentManager.getContentManager();
            // The manager and event manager are final locals because the anonymous transaction
            // operation below uses them, and the events list collects events produced inside it
            // for posting afterwards.
            final ArticleManager am = ArticleManager.getArticleManager();
            final EventManager em = IOAPI.getAPI().getEventManager();
            final List events = new ArrayList();
            // The article insert and the home-section writes are handed to the content manager as
            // one ReentrantTransactionOperation that performs them all on the same Transaction t.
            cm.doTransaction(new ReentrantTransactionOperation() {
                    public void execute(Transaction t) throws SQLException {
                        PersistentArticleMetaContent pa;
                        am.insertArticle(t, ((ArticleImpl)article).getIOArticle(), article.getOwnerPublicationId());
                        // take care of the home section relation
                        if (article.getHomeSectionId() > 0) {
                            pa = PersistentFactory.createArticleMetaContent();
                            // The transaction must already carry the generated id when
                            // pa.setArticleID reads article.getId(), which is why
                            // refreshAfterCreate runs inside the operation instead of after it.
                            IOObjectUpdater.refreshAfterCreate(article, ((ArticleImpl)article).getIOArticle().getArticleID());
                            pa.setArticleID(article.getId());
                            int sectionID = article.getHomeSectionId();
                            // addSection returns the events produced by linking the section; they
                            // are held in the list and posted only after the database work has
                            // finished, and only for non-preview articles.
                            events.addAll(pa.addSection(t, sectionID));
                            pa.setHomeSection(t, sectionID);
                        }
                    }
                });
            // Event instances are expanded from the new article's schedule fields and the pools of
            // its sections are expired after the insert, outside the database transaction.
            createEventInstances(article);
            expirePool(article);

            // Preview articles are stored but no events are posted for them, so listeners never
            // see them created; entries in the collected list that are null or not IOEvents are
            // skipped.
            if(!article.isPreview()) {
                em.postEvent(new IOEvent(this, IOEvent.OBJECT_CREATED, article.getHashKey()));
                // post the events collected while adding the home section
                Iterator eventIterator = events.iterator();
                while (eventIterator.hasNext()) {
                    Object event = eventIterator.next();
                    if(event != null && event instanceof IOEvent) {
                        em.postEvent((IOEvent)event);
                    }
                }
            }
            // Every created article, preview or not, gets a log entry attributed to the current
            // user from APIUtil.
            insertArticleLog(((ArticleImpl)article).getIOArticle());
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }

        return true;
    }

    /**
     * Delete the article
     *
     * @param  article article to delete
     * @return true on success
     * @throws PersistentStoreException
     */
    public boolean deleteArticle(final ArticleTransaction article) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        try {
            // Two permissions are needed: write_deleted on the home section carried by the
            // transaction, and write_ plus the stored state on the home section of the stored
            // copy. For example a published article in section 9 needs write_deleted and
            // write_published on 9. Either check is skipped when its home section is null.
            if(article.getHomeSection() != null) {
                Permission perm = new ArticlePermission(String.valueOf(article.getHomeSection().getId()), "write_deleted");

                AccessController.checkPermission(perm);
            }
            // The stored article is loaded separately so the state permission uses the persisted
            // state and home section, not values the caller changed on the transaction.
            Article original = IOAPI.getAPI().getObjectLoader().getArticle(article.getId(), article.getOwnerPublicationId());
            String originalState = original.getState().getName();
            if(original.getHomeSection() != null) {
                Permission perm2 = new ArticlePermission(String.valueOf(original.getHomeSection().getId()), "write_" + originalState);

                AccessController.checkPermission(perm2);
            }

            IOAPI.getAPI().getLockManager().checkObjectForDelete(article);
            applyDeleteFiltersTo(article);

            // drop the article's pools from the cache
            Pool[] pools = article.getPools();
            // Each pool the article belongs to is dropped from the cache manager, and the pools of
            // its sections are expired, before the article row is deleted.
            for (int i = 0; i < pools.length; i++) {
                if (cat.isDebugEnabled()) {
                    cat.debug("drops pool:" + pools[i].getHashKey());
                }
                IOAPI.getAPI().getCacheManager().dropObject(pools[i].getHashKey());
            }

            expirePool(article);
            ArticleManager am = ArticleManager.getArticleManager();
            am.deleteArticle(article.getId());
            // refreshAfterDelete releases the lock held through the transaction; the deleted event
            // is posted only after the row is gone and the lock released.
            refreshAfterDelete(article);
            EventManager em = IOAPI.getAPI().getEventManager();
            em.postEvent(new IOEvent(this, IOEvent.OBJECT_DELETED, article.getHashKey()));
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Update XMLDocument for given articleid
     *
     * @param articleId New article to modify
     * @return false
     * @throws PersistentStoreException
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public boolean updateXMLArticle(int articleId) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        try {

            // The manager's cached article is expired first so IOUtil.getIOArticle loads fresh
            // data, from which the article XML is rebuilt; the method reports false whenever it
            // returns normally.
            ArticleManager am = ArticleManager.getArticleManager();
            am.expireArticle(articleId);
            am.updateXMLArticle(IOUtil.getIOArticle(articleId));
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return false;
    }
    /**
     * Compares only the first schedule element of each string: each substring runs from the first
     * "<schedule" to the end of the first "</schedule>", both are parsed with a non-validating
     * SAXBuilder and compared by JDomUtil.equalWalk on their root elements. Text outside that
     * element is ignored, so two fields differing only there compare equal. A parse error is
     * logged and yields false, which updateEventInstances treats as a change and regenerates
     * instances.
     */
    private boolean equalScheduleFields(String originalField, String updateField) {
        if(cat.isDebugEnabled()) {
            cat.debug("isScheduleFieldUpdateNeeded() called with originalFieJdld=" + (originalField) + "updateField=" + (updateField));
        }
        String startSchedule = "<schedule";
        String endSchedule = "</schedule>";
        String s1 = originalField.substring(originalField.indexOf(startSchedule), originalField.indexOf(endSchedule) + endSchedule.length());
        String s2 = updateField.substring(updateField.indexOf(startSchedule), updateField.indexOf(endSchedule) + endSchedule.length());
        try {
            SAXBuilder builder = new SAXBuilder(false);

            Document document1 = builder.build(new StringReader(s1));
            Document document2 = builder.build(new StringReader(s2));
            return JDomUtil.equalWalk(document1.getRootElement(), document2.getRootElement());
        } catch (Exception e) {
            cat.error("could not create JDOM documents", e);
        }
        return false;
    }
    /**
     * For each SCHEDULE field that does not recur forever, the stored and updated texts decide the
     * work: empty to filled generates instances, filled to empty deletes all of that field's
     * instances, different strings regenerate them unless equalScheduleFields finds the schedule
     * elements equal, and identical or both-empty strings change nothing. Without an article type
     * the whole check is skipped with a warning.
     */
    private void updateEventInstances(Article article, Article original) throws SQLException {
        ArticleType articleType = article.getArticleType();
        if(articleType == null) {
            cat.warn("Article with id=" + original.getId() + " didn't have a articletype.Will not check eventinstances");
            return;
        }
        Field[] fields = articleType.getFields();
        for (int i = 0; i < fields.length; i++) {
            if(fields[i].getType().getType() == neo.xredsys.content.type.Type.SCHEDULE) {
                // A field whose recur-forever parameter is absent counts as not recurring forever
                // through the false default, so its instances are expanded into the database.
                if(!StringUtil.getBoolean(fields[i].getParameter("com.drasatia.schedule.recurforever"), false)) {
                    String originalField = original.getElementText(fields[i].getName());
                    String updateField = article.getElementText(fields[i].getName());
                    boolean isOrginalEmpty = StringUtil.isEmpty(originalField);
                    boolean isUpdateEmpty = StringUtil.isEmpty(updateField);
                    // Instance generation in both branches below is capped by the maximum
                    // occurrence count ScheduleUtil derives from the field's recurrence parameter.
                    if(!isOrginalEmpty || !isUpdateEmpty) {
                        // Regeneration on a real change deletes the field's existing instances
                        // first and then generates new ones, so the two never coexist for the same
                        // field.
                        if(isOrginalEmpty && !isUpdateEmpty) {
                            // orginal is empty,create event instances
                            EventInstanceManager.getEventInstanceManager().autogenerateInstances(updateField,
                                    article.getId(),
                                    fields[i].getName(),
                                    ScheduleUtil.getScheduleMaxOccurenceCount(fields[i].getParameter("com.drasatia.schedule.recurrence")));
                        } else if(isUpdateEmpty && !isOrginalEmpty) {
                            //update is empty, delete all event instances
                            EventInstanceManager.getEventInstanceManager().deleteEventInstances(article.getId(), fields[i].getName());
                        } else if(originalField.compareTo(updateField) != 0) {
                            //both fields are there and are different
                            if(!equalScheduleFields(originalField, updateField)) {
                                //this is the only case that this field needs an update
                                if(cat.isDebugEnabled()) {
                                    cat.debug("schedule field=" + fields[i].getName() + " update is needed");
                                }
                                //delete the orginal
                                EventInstanceManager.getEventInstanceManager().deleteEventInstances(article.getId(), fields[i].getName());
                                //create new instances
                                EventInstanceManager.getEventInstanceManager().autogenerateInstances(updateField,
                                        article.getId(),
                                        fields[i].getName(),
                                        ScheduleUtil.getScheduleMaxOccurenceCount(fields[i].getParameter("com.drasatia.schedule.recurrence")));
                            } else {
                                if(cat.isDebugEnabled()) {
                                    cat.debug("schedule field=" + fields[i].getName() + " have different XML string, but equal XML content");
                                }
                            }
                        }
                    }// else if orginal is empty and update is empty, do nothing
                } else {
                    if(cat.isDebugEnabled()) {
                        cat.debug("Will not expand schedulefield with name=" + fields[i].getName() + " into database");
                    }
                }
            }
        }
    }

    /**
     * Used after a create, when there is no earlier version to compare with: every non-empty
     * SCHEDULE field that does not recur forever gets instances generated, capped by the
     * occurrence count ScheduleUtil derives from its recurrence parameter. An article without a
     * type is skipped without logging.
     */
    private void createEventInstances(Article article) throws SQLException {
        ArticleType articleType = article.getArticleType();
        if(articleType == null) {
            return;
        }
        Field[] fields = articleType.getFields();
        for (int i = 0; i < fields.length; i++) {
            if(fields[i].getType().getType() == neo.xredsys.content.type.Type.SCHEDULE) {
                if(!StringUtil.getBoolean(fields[i].getParameter("com.drasatia.schedule.recurforever"), false)) {
                    //only expand schedulefield that does not do recurrence to db
                    String updateField = article.getElementText(fields[i].getName());
                    boolean isUpdateEmpty = StringUtil.isEmpty(updateField);
                    if(!isUpdateEmpty) {
                        EventInstanceManager.getEventInstanceManager().autogenerateInstances(updateField,
                                article.getId(),
                                fields[i].getName(),
                                ScheduleUtil.getScheduleMaxOccurenceCount(fields[i].getParameter("com.drasatia.schedule.recurrence")));
                    }
                }
            } else {
                if(cat.isDebugEnabled()) {
                    cat.debug("Will not expand schedulefield with name=" + fields[i].getName() + " into database");
                }
            }
        }
    }

    /**
     * Returns false whenever it completes; failures surface only as exceptions. The write happens
     * only after permission, lock, validation and update filters all pass.
     */
    public boolean updateArticle(ArticleTransaction article) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        try {
            String state = article.getState().getName();
            // Unlike createArticle there is no exception for articles of type section here: the
            // home section must be present and allowed as a home section.
            if(article.getHomeSection() == null || !article.getHomeSection().isAllowedAsHomeSection()) {
                throw new IllegalOperationException("Article has no legal home section. The article was not updated");
            }
            // As in deleteArticle there are two checks: write_ for the new state on the new home
            // section and write_ for the stored state on the stored home section. Moving a draft
            // in section 3 to published in section 5 needs write_published on 5 and write_draft on
            // 3.
            Permission perm = new ArticlePermission(String.valueOf(article.getHomeSection().getId()), "write_" + state);

            AccessController.checkPermission(perm);
            Article original = IOAPI.getAPI().getObjectLoader().getArticle(article.getId(), article.getOwnerPublicationId());
            String originalState = original.getState().getName();
            // The stored state name and live flag are captured now because the state-changed event
            // below is posted only when one of them differs after the save.
            boolean originalLive = original.isLive();
            if(original.getHomeSection() != null) {
                Permission perm2 = new ArticlePermission(String.valueOf(original.getHomeSection().getId()), "write_" + originalState);

                AccessController.checkPermission(perm2);
            }
            IOAPI.getAPI().getLockManager().checkObjectForUpdate(article);
            // The type validator and strict validation run after the lock check but before the
            // update filters, so a rejected article never reaches the filters.
            validateArticleType(article);
            if (getStrictArticleValidation()) {
                try {
                    article.validate();
                } catch (IOException ioe) {
                    cat.warn("Got IOException when validating article with id=" + article.getId() + ". Article not saved: " + ioe);
                    throw new PersistentStoreException(ioe);
                } catch (SAXException saxe) {
                    cat.warn("Article with id=" + article.getId() + " is not well-formed xml. Article not saved: " + saxe);
                    throw new PersistentStoreException(saxe);
                }
            }
            applyUpdateFiltersTo(article);

            // Event instances are reconciled against the stored original before the article row
            // itself is updated, using the schedule texts of both versions.
            updateEventInstances(article, original);
            neo.xredsys.content.article.Article ioArticle = ((ArticleImpl)article).getIOArticle();
            if(article.getLanguage() != null) {
                ioArticle.setLangID(article.getLanguage().getId());
            }
            Type st = article.getState();
            if(st == null) {
                throw new IllegalOperationException("State is not set.");
            }
            ioArticle.setArticleState(st.getId());
            Type type = article.getType();
            if(type == null) {
                throw new IllegalOperationException("Type is not set.");
            }
            ioArticle.setArticleType(type.getId());
            //update section

            PersistentArticleMetaContent pa = PersistentFactory.createArticleMetaContent();
            // The home section relation is rebuilt through a fresh persistent meta-content object
            // bound to this article id.
            pa.setArticleID(article.getId());
            try {
                ArticleManager am = ArticleManager.getArticleManager();
                // The old home section is taken from the manager's stored copy of the article: its
                // relation is removed and its publication recorded, then the new home section is
                // added and marked as home.
                neo.xredsys.content.article.Article a = am.getArticle(article.getId(), article.getOwnerPublicationId());
                int oldPubId = -1;
                if(a.getHomeSection() != null) {
                    pa.removeHomeSection(a.getHomeSection().getSectionID());
                    oldPubId = a.getHomeSection().getPublicationID();
                }
                int id = -1;
                int newPubId = -1;
                Section homeSection = article.getHomeSection();
                if(homeSection != null) {
                    id = homeSection.getId();
                    newPubId = homeSection.getOwnerPublicationId();
                }
                if(id != -1) {
                    pa.addSection(id);
                    pa.setHomeSection(id);
                }
                // When both publications are known and differ, the article is also moved from the
                // old publication's all-section to the new one's; a home section moving from
                // publication 5 to 7 removes the all-section of 5 and adds that of 7. A value of
                // -1 on either side skips this step.
                if(oldPubId != newPubId && newPubId != -1 && oldPubId != -1) {
                    //home_section has changed publication, all section/hierarchy relations must update
                    ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
                    Publication oldPub = ol.getPublication(oldPubId);
                    Publication newPub = ol.getPublication(newPubId);
                    pa.removeSection(oldPub.getAllSection().getId());
                    pa.addSection(newPub.getAllSection().getId());
                }
            } catch (DatabaseException de) {
                throw new PersistentStoreException(de);
            }

            ArticleManager am = ArticleManager.getArticleManager();
            am.updateArticle(ioArticle, article.getOwnerPublicationId());
            // Pools are expired and the transaction's object refreshed only after the row is
            // updated, so both reflect the saved article.
            expirePool(article);
            refreshAfterUpdate(article);

            EventManager em = IOAPI.getAPI().getEventManager();
            // Listeners always get a modified event; a state-changed event follows when the state
            // name differs or the live flag flipped, and every linked section gets a
            // relation-changed event carrying the section key with the article key.
            em.postEvent(new IOEvent(this, IOEvent.OBJECT_MODIFIED, article.getHashKey()));
            //live/changed event
            if(!article.getState().getName().equals(originalState) || article.isLive() != originalLive) {
                em.postEvent(new IOEvent(this,
                    IOEvent.OBJECT_STATE_CHANGED,
                    article.getHashKey()));
            }
            Section[] sections = article.getSections();
            if(sections != null) {
                IOHashKey relationKey = article.getHashKey();
                for (int i = 0; i < sections.length; i++) {
                    em.postEvent(new IOEvent(this,
                            IOEvent.OBJECT_RELATION_CHANGED,
                            sections[i].getHashKey(),
                            relationKey));
                }
            }

            // A log entry is written only when the transaction asks for logging, attributed to the
            // current user.
            if(article.isLogging()) {
                insertArticleLog(ioArticle);
            }
            return false;
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }

    }

    /**
     * Attributes the log entry to the current user from APIUtil; createArticle always calls this,
     * updateArticle only when logging is on.
     */
    private void insertArticleLog(neo.xredsys.content.article.Article article) throws SQLException {
        ArticleManager am = ArticleManager.getArticleManager();
        Person user = APIUtil.getCurrentUser();
        am.insertArticleLog(article, user);
    }

    /**
     * Variant that records a description text together with the current user.
     */
    private void insertArticleLog(neo.xredsys.content.article.Article article, String description) throws SQLException {
        ArticleManager am = ArticleManager.getArticleManager();
        Person user = APIUtil.getCurrentUser();
        am.insertArticleLog(article, description, user);
    }

    /**
     * Create new topic.
     *
     * @param topic the topic to insert
     * @return true
     * @throws PersistentStoreException
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public boolean createTopic(final TopicTransaction topic) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // A topic needs a main article whose left key is not locked in the lock manager; both
        // checks run before the parent, type or permission are touched.
        if (!topic.hasMainArticle()) {
            throw new IllegalOperationException("Trying to create a Topic without a main Article");
        }
        IOHashKey mainKey = topic.getMainArticle().getLeft();
        if (IOAPI.getAPI().getLockManager().isLocked(mainKey)) {
            throw new IllegalOperationException("Trying to create a Topic with a locked main Article");
        }

        //ensure valid ownerpublicationid and type
        topic.setParent(IOAPI.getAPI().getObjectLoader().getSection(topic.getOwnerPublicationId(), "topicRoot"));
        // Whatever parent and type the caller set are overwritten: the parent becomes the
        // topicRoot section of the owner publication and the type the section type named topic, so
        // the TopicPermission below is always checked on that root section's id.
        Type topicType = IOAPI.getAPI().getTypeManager().getType(Type.SectionType, "topic");
        topic.setType(topicType.getId());
        

        Permission permission = new TopicPermission(String.valueOf(topic.getParent().getId()), "create");
        // The caller's TopicPermission is checked in its own access context. The section creation
        // then runs privileged, so the SectionPermission check inside createSection is evaluated
        // against this class's protection domain and the caller needs no SectionPermission.
        AccessController.checkPermission(permission);

        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction(){
                public Object run() throws PersistentStoreException, IllegalOperationException, NoSuchObjectException {
                    if(topic.getMainArticle() == null) {
                        if(cat.isEnabledFor(Priority.ERROR)) {
                            cat.error("Error when trying to create topic. Main article was not set.");
                        }
                        throw new IllegalOperationException("Error when trying to create topic. Main article was not set.");
                    }
                    IOObjectUpdater.this.createSection(topic);
                    // The main-article pair's right side receives the topic id only after
                    // createSection has assigned it, and only then is the relation stored.
                    topic.getMainArticle().getRight().setObjectId(topic.getId());
                    IOAPI.getAPI().getRelationUpdater().setMainArticleInTopic(topic.getMainArticle());
                    return null;
                };
            });
        } catch (PrivilegedActionException pae) {
            // Checked exceptions thrown inside the privileged block arrive wrapped in
            // PrivilegedActionException; the stack trace is printed and each is rethrown as its
            // original type.
            pae.getException().printStackTrace();
            if(pae.getException() instanceof PersistentStoreException) {
                throw (PersistentStoreException) pae.getException();
            } else if(pae.getException() instanceof IllegalOperationException) {
                throw (IllegalOperationException) pae.getException();
            } else if(pae.getException() instanceof NoSuchObjectException) {
                throw (NoSuchObjectException) pae.getException();
            }
        }

        return true;
    }

    /**
     * Delete the topic from the database.
     *
     * @param topic the topic to delete
     * @throws PersistentStoreException
     * @return false
     */
    public boolean deleteTopic(final TopicTransaction topic) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Delete permission is checked on the topic's own id, then deleteSection runs privileged
        // as in createTopic; the method reports false even on success.
        Permission permission = new TopicPermission(String.valueOf(topic.getId()), "delete");
        AccessController.checkPermission(permission);
        
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction(){
                public Object run() throws PersistentStoreException, IllegalOperationException, NoSuchObjectException {
                    IOObjectUpdater.this.deleteSection(topic);
                    return null;
                };
            });
        } catch (PrivilegedActionException pae) {
            pae.getException().printStackTrace();
            if(pae.getException() instanceof PersistentStoreException) {
                throw (PersistentStoreException) pae.getException();
            } else if(pae.getException() instanceof IllegalOperationException) {
                throw (IllegalOperationException) pae.getException();
            } else if(pae.getException() instanceof NoSuchObjectException) {
                throw (NoSuchObjectException) pae.getException();
            }
        }
        
        return false;
    }

    /**
     * Update the topic in the database.
     *
     * @param topic the topic to update
     * @throws PersistentStoreException
     */
    public boolean updateTopic(final TopicTransaction topic) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {

        // Write permission is checked on the topic id, then the section update and the re-storing
        // of the main-article relation run together in one privileged block.
        Permission permission = new TopicPermission(String.valueOf(topic.getId()), "write");
        AccessController.checkPermission(permission);
        
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws PersistentStoreException, IllegalOperationException, NoSuchObjectException {
                    IOObjectUpdater.this.updateSection(topic);
                    IOAPI.getAPI().getRelationUpdater().setMainArticleInTopic(topic.getMainArticle());
                    return null;
                };
            });
        } catch (PrivilegedActionException pae) {
            pae.getException().printStackTrace();
            if(pae.getException() instanceof PersistentStoreException) {
                throw (PersistentStoreException) pae.getException();
            } else if(pae.getException() instanceof IllegalOperationException) {
                throw (IllegalOperationException) pae.getException();
            } else if(pae.getException() instanceof NoSuchObjectException) {
                throw (NoSuchObjectException) pae.getException();
            }
        }

        return true;
    }

    /**
     * Recursivt synchronize a virtual section with it's real counterpart.
     * This will not change the contents of the section, just it's structure.
     *
     * @param pSection The section to be updated.
     */
    public void syncVirtualSection(Section pSection) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Mirrors the real source's subsection tree under the virtual section: the virtual section
        // is deleted when its source is gone or no longer a virtual source, virtual children whose
        // source left are deleted, real children without a virtual twin get new virtual sections,
        // and matched children are synced recursively.
        if(!(pSection instanceof VirtualSection)) {
            throw new IllegalOperationException("Argument needs to be of type VirtualSection");
        }
        VirtualSection virtual = (VirtualSection)pSection;
        if(cat.isInfoEnabled()) {
            cat.info("Syncing virtual section " + virtual.getName() + "(" + virtual.getId() + ").");
        }
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

        Section real;
        try {
            // A NoSuchObjectException here means the source section no longer exists, so the
            // virtual section is locked and deleted with its subsections instead of being synced.
            real = ol.getSection(virtual.getVirtualSource());
            if(cat.isInfoEnabled()) {
                cat.info("Real section is " + real.getName() + "(" + real.getId() + ").");
            }
        } catch (NoSuchObjectException e) {
            //The real section has been erased.
            if(cat.isInfoEnabled()) {
                cat.info("Removed virtual section " + virtual.getName() + "(" + virtual.getId() + ") with all subsections.");
            }
            deleteSection((SectionTransaction)virtual.lock());
            return;
        }
        Section[] realSubs = real.getSubSections();
        Section[] virtualSubs = virtual.getSubSections();
        // A source that has stopped being a virtual source is treated like a missing one: the
        // virtual section and its subtree are deleted.
        if(!real.isVirtualSource()) {
            if(cat.isInfoEnabled()) {
                cat.info("Removed virtual section " + virtual.getName() + "(" + virtual.getId() + ") with all subsections.");
            }
            deleteSection((SectionTransaction)virtual.lock());
            return;
        }
        // virtualClone starts as every virtual child; matched ones are removed below, so what
        // remains are virtual children with no current real counterpart.
        ArrayList virtualClone = new ArrayList(Arrays.asList(virtualSubs));

        //Find and remove any old but still unmodified subsections.
        int size = realSubs.length;
        // Matched real children are swapped to the end of realSubs and size shrinks, so the first
        // size entries are real children still lacking a virtual twin. Example: realSubs A, B, C
        // with one virtual child sourcing B: B swaps with C giving A, C, B, size becomes 2, and A
        // and C remain to be mirrored.
        for (int i = 0; i < virtualSubs.length; i++) {
            VirtualSection virtualSub = (VirtualSection)virtualSubs[i];
            for (int j = 0; j < size; j++) {
                if(virtualSub.getVirtualSource() == realSubs[j].getId() &&
                        realSubs[j].isVirtualSource()) {
                    Section tmp = realSubs[size - 1];
                    realSubs[size - 1] = realSubs[j];
                    realSubs[j] = tmp;
                    size--;
                    virtualClone.remove(virtualSub);
                }
            }
        }

        //Remove sections that is no longer in the real section or vice versa.
        for (int i = 0; i < virtualClone.size(); i++) {
            // Each leftover virtual child is locked and deleted together with its subsections.
            Section del = (Section)virtualClone.get(i);
            if(cat.isInfoEnabled()) {
                cat.info("Removed virtual section " + del.getName() + "(" + del.getId() + ") with all subsections.");
            }
            deleteSection((SectionTransaction)del.lock());
        }

        //Synchronize recursive.
        for (int i = 0; i < size; i++) {
            // Only real children still flagged as virtual sources get a new recursive virtual
            // section; a null result from createVirtualSection is skipped.
            if(realSubs[i].isVirtualSource()) {
                if(cat.isInfoEnabled()) {
                    cat.info("Adding virtual section for section" + realSubs[i].getName() + "(" + realSubs[i].getId() + ") with any subsections.");
                }
                VirtualSection virtualNew = createVirtualSection(pSection, realSubs[i], true);
                if(virtualNew == null) {
                    continue;
                }
                if(cat.isInfoEnabled()) {
                    cat.info("Added virtual section " + virtualNew.getName() + "(" + virtualNew.getId() + ") with any subsections.");
                }
            }
        }

        //Synchronize the old but unmodified sections.
        for (int i = 0; i < virtualSubs.length; i++) {
            // Children deleted above are skipped, so recursion visits only matched children; newly
            // created ones were already built recursively.
            if(virtualClone.contains(virtualSubs[i])) {
                //These have been removed.
                continue;
            }
            syncVirtualSection(virtualSubs[i]);
        }
    }

    private void verifyCreate(Section parent, String dirName) throws IllegalOperationException {
        dirName = FileUtil.legalize(dirName);
    }

    /**
     * Created a virtual section on the pParent with pReal as the source.
     *
     * @param pParent  Parent section to bind the new section to.
     * @param pReal  Real section to use to represent the content.
     * @return The new virtual section.
     */
    public VirtualSection createVirtualSection(Section pParent, Section pReal, String name, boolean recursive) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Passes an empty directory name, which the full overload replaces with the real section's
        // directory name.
        return createVirtualSection(pParent,pReal,name,"",recursive);
    }

    public VirtualSection createVirtualSection(Section pParent, Section pReal, String name, String directoryname, boolean recursive) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Passes a null unique name to the full overload.
        return createVirtualSection(pParent,pReal,name,directoryname,null,recursive);
    }

    public VirtualSection createVirtualSection(Section pParent, Section pReal, String name, String directoryname, String uniqueName, boolean recursive) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // A null parent or real section yields null instead of an exception; syncVirtualSection
        // relies on that by skipping null results.
        if(pParent == null || pReal == null) {
            return null;
        }
        // An empty directory name falls back to the real section's directory name, and the result
        // is lowercased, so News becomes news.
        if(StringUtil.isEmpty(directoryname)) {
            directoryname = pReal.getDirectoryName();
        }
        directoryname = directoryname.toLowerCase();
        verifyCreate(pParent, directoryname);
        // The transaction wraps a VirtualSectionImpl of the real section and gets id -1 so
        // createSection assigns a fresh id; source, source id and URL are set to null on the new
        // section.
        VirtualSection s = new VirtualSectionImpl(pReal);
        VirtualSectionTransaction st = null;
        try {
            st = new VirtualSectionTransactionImpl(s);
            st.setId(-1);
            ((SectionImpl)st).getIOSection().setSectionID(-1);
            st.setVirtualSource(pReal.getId());
            st.setParent(pParent);
            st.setSource(null);
            st.setSourceId(null);
            st.setUniqueName(uniqueName);
            // The new section belongs to the parent's publication, which may differ from the real
            // section's publication.
            st.setOwnerPublicationId(pParent.getOwnerPublicationId());
            st.setSectionUrl(null);
            st.setName(name);
            // The state is the section state type named published when the type manager has one,
            // otherwise the real section's state.
            Type published = IOAPI.getAPI().getTypeManager().getType(Type.SectionStateType, "published");
            if(published != null) {
                st.setState(published.getId());
            } else {
                st.setState(pReal.getState());
            }
            try {
                verifyCreate(pParent, directoryname);
            } catch (IllegalOperationException ie) {
                cat.warn("Directory " + directoryname + " exists while creating new virtual section. Setting directory to virt_" + directoryname + ".");
            }
            st.setDirectoryName(directoryname);
            // createSection applies its permission, lock, filter, sibling-name and unique-name
            // checks to the new virtual section and assigns its id.
            createSection(st);
            neo.xredsys.Layout sectionLayout = null;
            neo.xredsys.Layout articleLayout = null;
            try {
                //This will initalize the layouts to the same as original section
                String sectionLayoutName = pReal.getLayoutName();
                String articleLayoutName = pReal.getArticleLayoutName();
                LayoutManager lm = LayoutManager.getLayoutManager();
                sectionLayout = lm.getLayout(sectionLayoutName, "section", pParent.getOwnerPublicationId());
                articleLayout = lm.getLayout(articleLayoutName, "article", pParent.getOwnerPublicationId());
            } catch (SQLException sqle) {
                cat.warn("Error while setting layouts on virtual section: " + sqle.toString());
                if(cat.isDebugEnabled()) {
                    cat.debug("Details: ", sqle);
                }
            }
            int sectionLayoutId = 0;
            int articleLayoutId = 0;
            sectionLayoutId = (sectionLayout == null ? pParent.getLayoutId() : sectionLayout.getLayoutID());
            articleLayoutId = (articleLayout == null ? pParent.getArticleLayoutId() : articleLayout.getLayoutID());
            st.setSectionLayoutId(sectionLayoutId);
            st.setArticleLayoutId(articleLayoutId);

        } finally {
            // The finally block calls release on the transaction whether or not creation
            // succeeded.
            if(st != null) {
                st.release();
            }
        }
        // The virtual section is reloaded by its new id; with recursive set, each real subsection
        // flagged as a virtual source is mirrored beneath it through the three-argument overload,
        // which keeps the real section's name.
        VirtualSection virtual = (VirtualSection)IOAPI.getAPI().getObjectLoader().getSection(st.getId());
        if(recursive) {
            Section[] subs = pReal.getSubSections();
            for (int i = 0; i < subs.length; i++) {
                if(subs[i].isVirtualSource()) {
                    createVirtualSection(virtual, subs[i], recursive);
                }
            }
        }

        return virtual;
    }

    public VirtualSection createVirtualSection(Section pParent, Section pReal, boolean recursive) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Uses the real section's name as the virtual section's name.
        return createVirtualSection(pParent, pReal, pReal.getName(), recursive);
    }

    public void emptySectionParameterCache() {
        // Sends a payload on the component bus instead of clearing anything locally; whatever
        // listens on the bus for that payload does the emptying.
        ComponentBus bus = ComponentBus.getInstance();
        bus.distributePayload(new Payload("com.drasatia.sectionparametercache.empty"));
    }

    /**
     * Method createSection
     *
     * @param section
     *
     * @return
     *
     * @throws PersistentStoreException
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public boolean createSection(SectionTransaction section) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {

        try {
            // Create permission is checked on the parent's id, not on the new section, followed by
            // the lock check and create filters.
            Permission perm = new SectionPermission(String.valueOf(section.getParent().getId()), "create");

            AccessController.checkPermission(perm);
            IOAPI.getAPI().getLockManager().checkObjectForCreate(section);
            applyCreateFiltersTo(section);
            if(!(section instanceof SectionImpl)) {
                throw new IllegalOperationException("createSection called with illegal implementation of Section");
            }
            if(((SectionImpl)section).getIOSection() == null) {
                throw new IllegalOperationException("createSection called with crippled SectionTransaction object");
            }
            // Name and directory name must be unique among siblings before the unique name is
            // checked across the publication.
            checkSectionNameAndDirectory(section);
            // A positive id from SectionUniqueMap means the unique name is already taken in the
            // parent's publication; the conflict is raised as SQLException so it reaches the
            // caller as PersistentStoreException.
            int sectionID = SectionUniqueMap.getInstance().getSectionID(section.getParent().getOwnerPublicationId(), section.getUniqueName());
            if(sectionID > 0) {
                throw new SQLException("section.uniqueName=" + section.getUniqueName() + " already exists for section with id=" + sectionID + ".");
            }
            // New sections always inherit access and always take the parent's publication,
            // whatever the caller set.
            section.setInheritAccess(true);
            section.setOwnerPublicationId(section.getParent().getOwnerPublicationId());
            SectionManager sm = SectionManager.getSectionManager();
            PersistentSection ps = (PersistentSection)((SectionImpl)section).getIOSection();
            // Only virtual sections carry a virtual source, and such a section may only be created
            // over a section flagged as a virtual source.
            if(ps.getVirtualSourceBD() != null) {//and if we are attempting to insert a virtual section
                //the source of a virtual section must be a legal virtual source
                Section virtualSource = IOAPI.getAPI().getObjectLoader().getSection(ps.getVirtualSource());
                if(!virtualSource.isVirtualSource()) {
                    throw new PersistentStoreException("Trying to create virtual section with illegal source section " + virtualSource.getName() + "(" + virtualSource.getId() + ").");
                }
            }

            // The parent's cached subsection relationship is dropped before the insert, keyed by
            // the parent id and the owner publication.
            IOHashKey key = new IOHashKey(IOAtom.OBJECTTYPE_SECTION,
                    section.getParent().getId(),
                    section.getOwnerPublicationId());
            IOAPI.getAPI().getCacheManager().dropRelationship(key, "subsection");
            // The last argument is true only for non-virtual sections.
            sm.insertSection(section.getParent().getId(), ((SectionImpl)section).getIOSection(),
                    null, null,
                    ps.getVirtualSourceBD() == null);
            // The layout is looked up by the transaction's layout id and attached after the
            // insert; a DatabaseException there becomes PersistentStoreException.
            neo.xredsys.Layout sLayout = LayoutManager.getLayoutManager().getLayout(section.getLayoutId());
            try {
                ps.setSectionLayout(sLayout);
            } catch (DatabaseException de) {
                throw new PersistentStoreException(de);
            }
            // The generated id is pushed onto the transaction, its lock and object before
            // SectionHierarchy is told about the section.
            refreshAfterCreate(section, ((SectionImpl)section).getIOSection().getSectionID());
            SectionHierarchy.getInstance().insertSection(section);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Remove a section from the database, without deleting its articles.
     *
     * @param section Section to remove.
     * @return true
     * @throws PersistentStoreException
     */
    public boolean deleteSection(SectionTransaction section) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Removes the section but keeps its articles.
        return deleteSection(section, false);
    }

    /**
     * Remove a section from the database.
     *
     * @param section Section to remove.
     * @param deleteArticles If true then all articles also gets deleted
     * from the publicaion if they're childs of this section.
     * @return true
     * @throws PersistentStoreException
     */
    public boolean deleteSection(SectionTransaction section, boolean deleteArticles) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Delete permission on the section itself, then the lock check and delete filters. The
        // database removal comes before the LDAP deletion, and a failure from either store becomes
        // PersistentStoreException.
        Permission perm = new SectionPermission(String.valueOf(section.getId()), "delete");
        AccessController.checkPermission(perm);
        IOAPI.getAPI().getLockManager().checkObjectForDelete(section);
        applyDeleteFiltersTo(section);
        SectionManager sm = SectionManager.getSectionManager();
        try {
            sm.removeSection(section.getId(), false, deleteArticles, true);
            LDAPUpdaterImpl.getInstance().deleteSection(section);
        } catch (SQLException sqle) {
            throw new PersistentStoreException("Error while removing section", sqle);
        } catch (DatabaseException dbe) {
            throw new PersistentStoreException("Error while removing section", dbe);
        } catch(NamingException ne){
            throw new PersistentStoreException("Error while removing section", ne);
        }
        return true;
    }

    /**
     * Checks if the given section name and directory name is valid. The
     * method will check if the name and directory name equals a
     * name/directory name of one of all sibling sections. If the
     * directory name is not set, the section name will be used as
     * directory name.
     *
     * @param section the section to check.
     * @throws IllegalOperationException if the section name or directory
     * name can not be accepted.
     */
    private void checkSectionNameAndDirectory(SectionTransaction section) throws IllegalOperationException {
        // Siblings are compared case-insensitively and the section itself is skipped by id, so
        // keeping a section's own name on update is allowed. A sibling named News blocks a section
        // called news; a null directory name is checked using the section name instead, and a
        // section without a parent passes unchecked.
        Section parent = section.getParent();
        if(parent != null) {
            String name = section.getName();
            String directoryName = section.getDirectoryName();
            if(directoryName == null) {
                directoryName = name;
            }
            Section[] subs = parent.getSubSections();
            for (int i = 0; i < subs.length; i++) {
                if(subs[i].getId() != section.getId()) {
                    if(subs[i].getName().equalsIgnoreCase(name)) {
                        throw new IllegalOperationException("A section with name " + name + " already exists in selected directory");
                    } else if(subs[i].getDirectoryName().equalsIgnoreCase(directoryName)) {
                        throw new IllegalOperationException("A section with directoryname " + directoryName + " already exists in selected directory");
                    }
                }
            }
        }
    }

    /**
     * Update the section in the database.
     *
     * @param section the section to be updated.
     * @return true
     * @throws PersistentStoreException
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public boolean updateSection(SectionTransaction section) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Write permission on the section, lock check and update filters run before anything is
        // compared or written.
        try {
            Permission perm = new SectionPermission(String.valueOf(section.getId()), "write");
            AccessController.checkPermission(perm);
            IOAPI.getAPI().getLockManager().checkObjectForUpdate(section);
            applyUpdateFiltersTo(section);
            if(!(section instanceof SectionImpl)) {
                throw new IllegalOperationException("updateSection called with invalid implementation of Section");
            }
            checkSectionNameAndDirectory(section);
            // The stored section is loaded to compare priority and URL with the transaction's
            // values.
            Section sec = IOAPI.getAPI().getObjectLoader().getSection(section.getId());
            boolean throwRelationCache = false;//priority must broadcast event
            boolean throwSubCache = false;//dir must truncate cache
            // A change of priority alone triggers the relation-changed event on the parent after
            // saving.
            if(sec.getPriority() != section.getPriority()) {
                throwRelationCache = true;
            }
            // Null-safe URL comparison: null to x, x to null and x to y set throwSubCache, while
            // null to null and x to x do not.
            if(sec.getUrl() == null && section.getUrl() != null || sec.getUrl() != null && section.getUrl() == null || sec.getUrl() != null && !sec.getUrl().equals(section.getUrl())) {
                throwSubCache = true;
            }
            boolean moved = false;
            try {
                SectionManager sm = SectionManager.getSectionManager();

                // A pending old directory name also forces the subsection expiry, and it is
                // cleared so a later update does not repeat it.
                if(section instanceof SectionTransactionImpl && ((SectionTransactionImpl)section).oldDirectoryName != null) {
                    ((SectionTransactionImpl)section).oldDirectoryName = null;
                    throwSubCache = true;
                }
                // Renamed sections get their LDAP entry renamed as well, except topics.
                if(section.nameModified() && !(section instanceof Topic)) {
                    LDAPEntryUpdaterImpl.getInstance().updateEntryName(section);
                }
                // A move needs both the old and new parent recorded on the transaction; the
                // database move runs before the section row update, and oldParent is cleared so a
                // repeated update does not move again.
                if(section instanceof SectionTransactionImpl && ((SectionTransactionImpl)section).oldParent != null
                        && ((SectionTransactionImpl)section).parent != null) {
                    int oldparentid = ((SectionImpl)((SectionTransactionImpl)section).oldParent).getIOSection().getId();
                    int newparentid = ((SectionImpl)((SectionTransactionImpl)section).parent).getIOSection().getId();
                    if (cat.isDebugEnabled()) {
                        cat.debug("Moving section (" + section.getId() + ") from old parent = " + oldparentid + "to new parent = " + newparentid);
                    }
                    sm.moveSection(((SectionImpl)section).getIOSection().getId(), oldparentid, newparentid);
                    ((SectionTransactionImpl)section).oldParent = null;
                    moved = true;
                }
                sm.updateSection(((SectionImpl)section).getIOSection());

                if(throwRelationCache) {
                    Section parent = section.getParent();
                    if(parent != null) {
                        // The event carries the parent's key and the section's key, so listeners
                        // on the parent learn that its relation to this section changed.
                        IOHashKey key = new IOHashKey(IOAtom.OBJECTTYPE_SECTION,
                                parent.getId(),
                                parent.getOwnerPublicationId());
                        IOHashKey subkey = new IOHashKey(IOAtom.OBJECTTYPE_SECTION,
                                section.getId(),
                                section.getOwnerPublicationId());
                        IOEvent event = new IOEvent(this,
                                IOEvent.OBJECT_RELATION_CHANGED,
                                key,
                                subkey);
                        IOAPI.getAPI().getEventManager().postEvent(event);

                    }
                }
                if(throwSubCache) {
                    //update subsections link if directory name changed
                    expireRecursive(section);
                }

            } catch (NamingException ne) {
                if (cat.isEnabledFor(Priority.WARN)) {
                    cat.warn("Exception caught: " + ne);
                }
                if (cat.isDebugEnabled()) {
                    cat.debug("Exception details: ", ne);
                }
                // A NamingException from the LDAP rename becomes an IllegalOperationException with
                // the naming message.
                throw new IllegalOperationException(ne.getMessage());
            }
            refreshAfterUpdate(section);
            // After a move the hierarchy entry is removed and reinserted, after the refresh so the
            // hierarchy sees the new parent.
            if(moved) {
                SectionHierarchy.getInstance().deleteSection(section, true);
                SectionHierarchy.getInstance().insertSection(section, true);
            }




        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Depth-first over every descendant but not the section itself: each descendant's database
     * cache entry is expired, a modified event posted and the object refreshed before its own
     * children are visited.
     */
    private void expireRecursive(Section parent) {
        Section[] subs = parent.getSubSections();
        EventManager em = IOAPI.getAPI().getEventManager();
        for (int i = 0; i < subs.length; i++) {
            SectionManager.getSectionManager().expireSection(subs[i].getId());//expire db cache
            em.postEvent(new IOEvent(this, IOEvent.OBJECT_MODIFIED, subs[i].getHashKey()));//expire javaobj cache
            subs[i].refresh();
            expireRecursive(subs[i]);
        }

    }

    /**
     * Same depth-first expiry as for sections, applied to every descendant catalog and not to the
     * catalog itself.
     */
    private void expireRecursive(Catalog parent) {
        Catalog[] subs = parent.getSubCatalogs();
        EventManager em = IOAPI.getAPI().getEventManager();
        for (int i = 0; i < subs.length; i++) {
            CatalogManager.getCatalogManager().expireCache(subs[i].getId());//expire db cache
            em.postEvent(new IOEvent(this, IOEvent.OBJECT_MODIFIED, subs[i].getHashKey()));//expire javaobj cache
            subs[i].refresh();
            expireRecursive(subs[i]);
        }

    }

    /**
     * Insert a new pool into database.
     *
     * @param pool the pool to insert
     * @return true on success
     * @throws PersistentStoreException
     */
    public boolean createPool(PoolTransaction pool) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        try {
            // Create permission is checked against the pool's section id, then the lock and create
            // filters.
            Permission perm = new PoolPermission(String.valueOf(pool.getSectionId()), "create");
            AccessController.checkPermission(perm);
            IOAPI.getAPI().getLockManager().checkObjectForCreate(pool);
            applyCreateFiltersTo(pool);

            PersistentPool ioPool = PersistentFactory.createPool();
            ioPool.setActivateDate(pool.getActivateDate());
            ioPool.setCreationDate(pool.getCreationDate());
            ioPool.setExpireDate(pool.getExpireDate());
            ioPool.setLayoutID(pool.getLayoutId());
            ioPool.setPoolID(pool.getId());
            // The pool type is mandatory; the rule type is optional and left unset when null.
            if(pool.getType() == null) {
                throw new IllegalOperationException("PoolType is not set");
            }
            ioPool.setPoolType(pool.getType().getId());
            ioPool.setPublicationID(pool.getOwnerPublicationId());
            if(pool.getRuleType() != null) {
                ioPool.setRuleType(pool.getRuleType().getId());
            }
            PoolManager lm = PoolManager.getPoolManager();
            lm.insertPool(ioPool);
            // The generated id must be on the transaction before the pool is appended to its
            // section's pool sequence through the relation updater.
            refreshAfterCreate(pool, ioPool.getPoolID());
            // append the pool to the sequence of pool
            IOAPI.getAPI().getRelationUpdater().addPoolToSection(pool, pool.getSection());
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Removes a pool from the database.
     *
     * @param pool the pool to remove
     * @return true on success, false if the pool is the active pool of its section
     * @throws PersistentStoreException
     */
    public boolean deletePool(PoolTransaction pool) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Delete permission is checked against the pool's section id. The section's active pool
        // cannot be removed: the method returns false for it and true after deleting any other
        // pool.
        Permission perm = new PoolPermission(String.valueOf(pool.getSectionId()), "delete");
        AccessController.checkPermission(perm);
        try {
            PoolManager pm = PoolManager.getPoolManager();
            Section s = pool.getSection();
            Pool activePool = s.getActivePool();
            if(activePool.getId() == pool.getId()) {//can't delete self
                return false;
            }
            pm.deletePool(pool.getId());
        } catch (SQLException sqle) {
            throw new PersistentStoreException(sqle);
        }
        return true;
    }

    /**
     * Updates an existing pool in the database.
     *
     * @param pool the pool to update
     * @return true on success
     * @throws PersistentStoreException
     */
    public boolean updatePool(PoolTransaction pool) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        Permission perm;
        try {
            perm = new PoolPermission(String.valueOf(pool.getSectionId()), "write");
            AccessController.checkPermission(perm);
            // The stored pool is loaded first so its frontpage layout id can be compared with the
            // transaction's.
            Pool oldPool = IOAPI.getAPI().getObjectLoader().getPool(pool.getId(), pool.getOwnerPublicationId());
            IOAPI.getAPI().getLockManager().checkObjectForUpdate(pool);
            applyUpdateFiltersTo(pool);

            PersistentPool ioPool = PersistentFactory.createPool();
            ioPool.setActivateDate(pool.getActivateDate());
            ioPool.setCreationDate(pool.getCreationDate());

            ioPool.setExpireDate(pool.getExpireDate());
            ioPool.setPoolID(pool.getId());
            if(pool.getType() != null) {
                ioPool.setPoolType(pool.getType().getId());
            } else {
                // A missing pool type is stored as type id 1 here, whereas createPool rejects it.
                ioPool.setPoolType(1);
            }
            PoolManager sm = PoolManager.getPoolManager();
            ioPool.setPublicationID(pool.getOwnerPublicationId());
            if(pool.getRuleType() != null) {
                ioPool.setRuleType(pool.getRuleType().getId());
            }
            ioPool.setSectionID(pool.getSection().getId());
            // When the frontpage layout id changed, the pool's frontpage article takes that layout
            // id, is saved and gets a modified event for its article key; any failure here is only
            // logged and the pool update carries on.
            if(pool.getFrontpageLayoutId() != oldPool.getFrontpageLayoutId()) {
                try {
                    // check if article change in frontpage
                    neo.xredsys.content.article.Article ioArticle = ioPool.getFrontpageArticle();
                    //update article layout
                    ioArticle.setLayoutID(pool.getFrontpageLayoutId());
                    ArticleManager.getArticleManager().updateArticle(ioArticle, pool.getOwnerPublicationId());
                    EventManager em = IOAPI.getAPI().getEventManager();
                    em.postEvent(new IOEvent(this, IOEvent.OBJECT_MODIFIED, new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, ioArticle.getArticleID(), ioArticle.getPublicationID())));
                } catch (DatabaseException dbe) {
                    //there is no frontpagepool
                    if(cat.isEnabledFor(Priority.ERROR)) {
                        cat.error("Couldn't get frontpage article");
                    }
                } catch (Exception e) {
                    if(cat.isEnabledFor(Priority.ERROR)) {
                        cat.error("Problem updating frontpage article with layoutID");
                    }
                    if(cat.isDebugEnabled()) {
                        cat.debug("", e);
                    }
                }

            }
            // The pool object held by the transaction gets the new frontpage layout id directly.
            if(pool.getObject() != null) {
                ((PoolImpl)pool.getObject()).setFrontpageLayoutId(pool.getFrontpageLayoutId());
            }
            // The pool row is written after the frontpage article, and the transaction and object
            // are refreshed last.
            sm.updatePool(ioPool);
            refreshAfterUpdate(pool);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Insert a new layout into database.
     *
     * @param layout object layout object.
     * @return true on success
     * @throws PersistentStoreException
     * @see neo.xredsys.api.LayoutTransaction
     */
    public boolean createLayout(LayoutTransaction layout) throws PersistentStoreException, IllegalOperationException {
        try {
            // Lock check and create filters run first; a failure of any kind while copying the
            // layout properties becomes PersistentStoreException before anything is inserted.
            IOAPI.getAPI().getLockManager().checkObjectForCreate(layout);
            applyCreateFiltersTo(layout);

            neo.xredsys.Layout ioLayout = PersistentFactory.createLayout();
            ioLayout.setLayoutID(layout.getId());
            try {
                ioLayout.setLayoutType(layout.getType().getId());
                ioLayout.setName(layout.getName());
                ioLayout.setFileName(layout.getFileName());
                ioLayout.setSymbol(layout.getSymbol());
            } catch (Exception e) {
                throw new PersistentStoreException("Could not set layout properties", e);
            }
            LayoutManager lm = LayoutManager.getLayoutManager();
            lm.insertLayout(ioLayout);
            refreshAfterCreate(layout, ioLayout.getLayoutID());

        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Method deleteLayout. Applies the delete filters and releases the lock
     * of the layout.
     *
     * @param layout The layout object to delete.
     */
    public boolean deleteLayout(LayoutTransaction layout) throws PersistentStoreException, IllegalOperationException {
        IOAPI.getAPI().getLockManager().checkObjectForDelete(layout);
        applyDeleteFiltersTo(layout);
        refreshAfterDelete(layout);
        return true;
    }

    /**
     * Insert a new catalog into database.
     *
     * @param catalog object catalog object.
     * @return true on success
     * @throws PersistentStoreException
     * @see neo.xredsys.api.CatalogTransaction
     */
    public boolean createCatalog(CatalogTransaction catalog) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // A top-level catalog needs create on its owner publication; a child catalog needs create
        // on its parent catalog.
        Permission perm = catalog.getParent() == null
            ? new PublicationPermission(String.valueOf(catalog.getOwnerPublicationId()), "create")
            : new CatalogPermission(String.valueOf(catalog.getParent().getId()), "create");
        AccessController.checkPermission(perm);
        try {
            IOAPI.getAPI().getLockManager().checkObjectForCreate(catalog);
            applyCreateFiltersTo(catalog);
            // Parent and top-level flag must agree: no parent requires top level, and a parent
            // forbids it, so a catalog with a parent and isTopLevel true is rejected.
            if((catalog.getParent() == null && !catalog.isTopLevel()) || (catalog.getParent() != null && catalog.isTopLevel())) {
                throw new IllegalOperationException("Inserted catalog must either be top level, or have a parent");
            }
            if(catalog.getParent() != null) {
                // A child catalog always takes its parent's publication.
                catalog.setOwnerPublicationId(catalog.getParent().getOwnerPublicationId());
            }

            PersistentCatalog ioCatalog = PersistentFactory.createCatalog();
            ioCatalog.setCatalogType(catalog.getType().getId());
            // The persistent catalog's reference id is the owner publication id; new catalogs
            // always inherit access.
            ioCatalog.setReferenceID(catalog.getOwnerPublicationId());
            ioCatalog.setName(catalog.getName());
            ioCatalog.setIsTopLevel(catalog.getTopLevel());
            ioCatalog.setInheritAccess(true);
            CatalogManager cm = CatalogManager.getCatalogManager();
            Catalog parent = catalog.getParent();
            // A top-level catalog is inserted on its own, a child catalog under its parent's id.
            if(parent == null) {
                cm.insertCatalog(ioCatalog);//toplevel
            } else {
                cm.insertCatalog(ioCatalog, parent.getId());
            }

            postEvent(catalog.getHashKey(),
                    1);
            refreshAfterCreate(catalog, ioCatalog.getCatID());
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Update the catalog in the database.
     *
     * @param catalog the catalog to be updated.
     * @return true
     * @throws PersistentStoreException
     */

    public boolean updateCatalog(CatalogTransaction catalog) throws PersistentStoreException, IllegalOperationException {
        // Write permission on the catalog, lock check and update filters first. The persistent
        // catalog is rebuilt from the transaction with its inherit-access flag taken from the
        // transaction rather than forced true as on create, and its reference id from getOwnerId.
        Permission perm = new CatalogPermission(String.valueOf(catalog.getId()), "write");
        AccessController.checkPermission(perm);
        try {
            IOAPI.getAPI().getLockManager().checkObjectForUpdate(catalog);
            applyUpdateFiltersTo(catalog);
            PersistentCatalog ioCatalog = PersistentFactory.createCatalog();
            ioCatalog.setCatID(catalog.getId());
            ioCatalog.setCatalogType(catalog.getType().getId());
            ioCatalog.setReferenceID(catalog.getOwnerId());
            ioCatalog.setName(catalog.getName());
            ioCatalog.setIsTopLevel(catalog.getTopLevel());
            ioCatalog.setInheritAccess(catalog.getInheritAccess());
            CatalogManager cm = CatalogManager.getCatalogManager();
            cm.updateCatalog(ioCatalog);
            // A set new parent triggers a database move after the row update; a name change then
            // renames the LDAP entry.
            if(catalog.getNewParent() != null) {//means we have to move the catalog within db
                cm.moveCatalog(catalog.getId(), catalog.getNewParent().getId());
            }
            if(catalog.nameModified()) {
                LDAPEntryUpdaterImpl.getInstance().updateEntryName(catalog);
            }
            // expire the caches of all sub catalogs
            expireRecursive(catalog);
            refreshAfterUpdate(catalog);
            postEvent(catalog.getHashKey(),
                    3);
        } catch (NamingException ne) {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught: " + ne);
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Exception details: ", ne);
            }
            // An LDAP rename failure reaches the caller as IllegalOperationException.
            throw new IllegalOperationException(ne.getMessage());
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Delete the catalog from the database.
     *
     * @param catalog the catalog to delete
     * @return true on success.
     * @throws PersistentStoreException
     */
    public boolean deleteCatalog(CatalogTransaction catalog, boolean force) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Delete permission, lock check and delete filters first; force is handed to the catalog
        // manager unchanged, the LDAP entry is removed after the database rows, then the lock is
        // released and the event posted.
        Permission perm = new CatalogPermission(String.valueOf(catalog.getId()), "delete");
        AccessController.checkPermission(perm);
        try {
            IOAPI.getAPI().getLockManager().checkObjectForDelete(catalog);
            applyDeleteFiltersTo(catalog);
            CatalogManager cm = CatalogManager.getCatalogManager();
            cm.removeCatalog(catalog.getId(), force);
            LDAPUpdaterImpl.getInstance().deleteCatalog(catalog);
            refreshAfterDelete(catalog);
            postEvent(catalog.getHashKey(),
                    2);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        } catch (NamingException ne) {
            throw new PersistentStoreException("Error while removing catalog", ne);
        }
        return true;
    }

    /**
     * Insert a new Product information.
     *
     * @param pt add information about product.
     * @return true on success
     * @throws PersistentStoreException
     */
    public boolean createProduct(ProductTransaction pt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Without a catalog id the product goes into the owner publication's root Product catalog.
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Catalog root = ol.getRootCatalog("Product", pt.getOwnerPublicationId());
        return createProduct(pt, root.getId());
    }

    public boolean createProduct(ProductTransaction pt, int catId) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Create permission is checked on the target catalog id and the product's reference type
        // name.
        ReferenceEntityPermission perm = new ReferenceEntityPermission(String.valueOf(catId), pt.getReferenceType().getName(), "create");
        AccessController.checkPermission(perm);
        try {
            IOAPI.getAPI().getLockManager().checkObjectForCreate(pt);
            applyCreateFiltersTo(pt);
            if(!(pt instanceof ProductImpl)) {
                throw new IllegalOperationException("createProduct called with illegal implementation of Product");
            }
            if(((ProductImpl)pt).getIOProduct() == null) {
                throw new IllegalOperationException("createProduct called with crippled ProductTransaction object");
            }
            // The persistent product is rebuilt by toIOProduct rather than taken from the
            // transaction, so only the fields copied there are stored.
            neo.xredsys.Product newIoProduct = toIOProduct(pt);
            ProductManager mm = ProductManager.getProductManager();
            mm.insertProduct(newIoProduct, catId);
            refreshAfterCreate(pt, newIoProduct.getProductID());
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Update product.
     *
     * @param  pt update product
     * @return true on success
     * @throws PersistentStoreException general SQL error.
     */
    public boolean updateProduct(ProductTransaction pt) throws PersistentStoreException, IllegalOperationException, NoSuchObjectException {
        // Write permission is checked only against the first catalog containing the product; with
        // no containing catalog the permission step is skipped.
        Catalog[] catalogs = pt.getCatalogsContaining();
        if(catalogs.length > 0) {
            ReferenceEntityPermission perm = new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), pt.getReferenceType().getName(), "write");

            AccessController.checkPermission(perm);
        }
        try {
            IOAPI.getAPI().getLockManager().checkObjectForUpdate(pt);
            applyUpdateFiltersTo(pt);
            if(!(pt instanceof ProductImpl)) {
                throw new IllegalOperationException("updateProduct called with invalid implementation of Product");
            }
            neo.xredsys.Product ioProduct = toIOProduct(pt);
            ProductManager pm = ProductManager.getProductManager();
            pm.updateProduct(ioProduct);
            // Both the transaction and the object it wraps are refreshed after the update.
            pt.refresh();
            IOObject ref = pt.getObject();
            if(ref != null) {
                ref.refresh();
            }

        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Performs to conversion from the IO-implementation to the persistent
     * representation of the object-
     *
     * @param product the product in IO-form
     * @return the persistent form
     */
    private neo.xredsys.Product toIOProduct(Product product) throws NoSuchObjectException {
        // Copies the API product into a fresh persistent product. Both the generic name and the
        // product name come from getName, and the reference id is the product id.
        PersistentProduct ioProduct = PersistentFactory.createProduct();
        ioProduct.setProductType(product.getProductType().getId());

        ioProduct.setEntityType(product.getReferenceType().getId());
        ioProduct.setProductName(product.getName());
        ioProduct.setProductNumber(product.getProductNumber());
        ioProduct.setGenericName(product.getName());
        ioProduct.setDescription(product.getDescription());
        ioProduct.setUrl(product.getUrl());
        ioProduct.setSourceID(product.getSourceId());
        ioProduct.setSourceName(product.getSourceName());
        // Each attribute entry becomes a ProductAttribute tagged with the product id and stored
        // under the same key; color=red becomes key color with value red. Values are cast to
        // String.
        Iterator it = product.getAttributes().keySet().iterator();
        Hashtable attributes = new Hashtable();
        while(it.hasNext()) {
            String key = (String)it.next();
            ProductAttribute attr = PersistentFactory.createProductAttribute();
            attr.setKey(key);
            attr.setValue((String)product.getAttributes().get(key));
            attr.setProductID(product.getId());
            attributes.put(key, attr);
        }
        ioProduct.setAttributes(attributes);
        ioProduct.setGenericName(product.getName());
        ioProduct.setProductID(product.getId());
        ioProduct.setReferenceID(product.getId());

        return ioProduct;
    }

    /**
     * Remove product information.
     *
     * @param  product remove the entity form the catalog.
     * @return false
     * @throws PersistentStoreException general SQL error.
     */
    public boolean deleteProduct(ProductTransaction product) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Delete permission follows the same first-catalog rule as updateProduct; the method
        // reports false even after a successful delete.
        Catalog[] catalogs = product.getCatalogsContaining();
        if(catalogs.length > 0) {
            ReferenceEntityPermission perm = new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), product.getReferenceType().getName(), "delete");

            AccessController.checkPermission(perm);
        }
        try {
            IOAPI.getAPI().getLockManager().checkObjectForDelete(product);
            applyDeleteFiltersTo(product);
            ProductManager pm = ProductManager.getProductManager();
            pm.deleteProduct(product.getId());
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return false;
    }

    public boolean createExternalPerson(final PersonTransaction pt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Marks the person as not privileged, then runs the normal person creation with all its
        // checks.
        pt.setPrivileged(false);
        return createPerson(pt);
    }

    /**
     * Insert a new Person from a IO Person. This method will create a new
     * entry in database and a context in LDAP with person information.
     *
     * @param pt the person to create
     * @return false
     * @throws PersistentStoreException general SQL error.
     */
    public boolean createPerson(PersonTransaction pt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // A user name already present in the owner publication's LDAP store is rejected before any
        // permission check or write.
        if(Util.hasUser(pt.getOwnerPublicationId(), pt.getUserName())) {
            if(cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Creating person with username: " + pt.getUserName() + " failed. User already exists.");
            }
            throw new IllegalOperationException("Creating person with username: " + pt.getUserName() + " failed. User already exists.");
        }
        Permission perm = null;
        boolean isUser = false;
        // A non-empty user name makes this a user and demands UserPermission create on the owner
        // publication; otherwise PersonPermission create is demanded.
        if(!StringUtil.isEmpty(pt.getUserName())) {
            perm = new UserPermission(String.valueOf(pt.getOwnerPublicationId()), "create");

            isUser = true;
        } else {
            perm = new PersonPermission(String.valueOf(pt.getOwnerPublicationId()), "create");
        }
        AccessController.checkPermission(perm);
        try {
            neo.xredsys.ReferenceEntity re = ((PersonTransactionImpl)pt).getIORE();
            Type type = IOAPI.getAPI().getTypeManager().getType(Type.EntityType, "Person");
            re.setEntityType(type.getId());
            // The generic name joins the trimmed first name and surname with one space: " Ann "
            // and "Lee" give "Ann Lee", only a surname gives "Lee", and neither gives "".
            StringBuffer nameBuffer = new StringBuffer();
            String firstname = pt.getFirstName();
            boolean firstNameExists = false;
            if(!StringUtil.isEmpty(firstname)) {
                nameBuffer.append(firstname.trim());
                firstNameExists = true;
            }
            String surname = pt.getSurName();
            if(!StringUtil.isEmpty(surname)) {
                if(firstNameExists) {
                    nameBuffer.append(" ");
                }
                nameBuffer.append(surname.trim());
            }
            String genericName = nameBuffer.toString();
            re.setGenericName(genericName);
            re.setSourceName(pt.getSourceName());
            re.setSourceID(pt.getSourceId());
            EntityManager em = EntityManager.getEntityManager();
            // The reference entity row is inserted first so its id can become the person's id
            // before the user row and LDAP context are created.
            em.insertReferenceEntity(re);
            pt.setId(re.getReferenceID());
            pt.setType(type);
            pt.setGenericName(genericName);
            //User has to be created in database aswell
            if(isUser) {
                neo.xredsys.User user = null;
                PersonManager pm = PersonManager.getPersonManager();
                // For a user transaction its own persistent user is stored; otherwise a new empty
                // user is created. Either way the user id is the new person id.
                if(pt instanceof UserTransactionImpl) {
                    UserTransactionImpl ut = (UserTransactionImpl)pt;
                    user = ((UserImpl)ut.getObject()).getIOUser();
                } else {
                    user = PersistentFactory.createUser();
                }
                user.setUserID(pt.getId());
                pm.insertUser(user);
            }


            LDAPUpdater ldapUpdater = LDAPUpdaterImpl.getInstance();
            // The LDAP updater returns a URL for the new person context, which is loaded to read
            // its full name in the namespace.
            String url = ldapUpdater.createPerson(pt);

            DirContext personCtx = LDAPLoaderImpl.getInstance().getPerson(url);
            if(cat.isDebugEnabled()) {
                cat.debug("Creating person with url: " + personCtx.getNameInNamespace());
            }
            // That full name replaces the entity URL in the database and on the transaction.
            String newUrl = personCtx.getNameInNamespace();
            re.setUrl(newUrl);
            em.updateReferenceEntity(re);
            pt.setUrl(newUrl);
        } catch (NamingException ne) {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught: " + ne);
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Exception details: ", ne);
            }
            // An LDAP failure is reported as NoSuchObjectException, not as a store exception.
            throw new NoSuchObjectException(ne.getMessage());
        } catch (SQLException se) {
            throw new PersistentStoreException(se);
        }
        // The id is pushed onto the transaction and lock only after both stores succeeded; the
        // method reports false even on success.
        refreshAfterCreate(pt, pt.getId());
        postEvent(pt.getHashKey(),
                1);
        return false;
    }

    /**
     * Permanently removes the user rights of the given person.
     *
     * @param pt the person
     * @return false
     * @throws PersistentStoreException
     * @throws NoSuchObjectException
     * @throws IllegalOperationException
     */
    public boolean removeUserRights(PersonTransaction pt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        Permission perm = null;
        // Demands UserPermission write on the owner publication; an LDAP failure is logged at
        // error and rethrown as PersistentStoreException. Returns false.
        perm = new UserPermission(String.valueOf(pt.getOwnerPublicationId()), "write");
        AccessController.checkPermission(perm);
        try {
            LDAPUpdaterImpl.getInstance().removeUserRights(pt);
        } catch (NamingException ne) {
            if (cat.isEnabledFor(Priority.ERROR)) {
                cat.error("Error when removing user rights on person with id: "
                        + pt.getId() + ". Exception: " + ne + ""
                        + " Turn on debug for further information.");
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Details: ", ne);
            }
            throw new PersistentStoreException("Error when removing user rights. View server log for further information.", ne);
        }
        return false;
    }

    /**
     * Remove the person from the database.
     *
     * @param person the person to remove
     * @param deleteRel if you want to delete the persons relations to articles as well
     * @return false
     * @throws PersistentStoreException general SQL error(s).
     */
    public boolean deletePerson(PersonTransaction person, boolean deleteRel) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        //remove the person from the db
        //also delete the person organizes from the persons db
        //also delete the person entity
        if(!deleteRel) {
            // Without relation deletion the person may not be deleted while listed as author of
            // any article; the lookup uses the person-article role type named author.
            PersonManager pm = PersonManager.getPersonManager();
            Type author = IOAPI.getAPI().getTypeManager().getType(Type.PersonArticleRoleType, "author");
            int[] articles = null;
            try {
                articles = pm.getArticles(person.getId(), author.getId());
            } catch (SQLException se) {
                if (cat.isEnabledFor(Priority.WARN)) {
                    cat.warn("Exception caught: " + se);
                }
                if (cat.isDebugEnabled()) {
                    cat.debug("Exception details: ", se);
                }
                throw new PersistentStoreException(se);
            }
            if(articles.length > 0) {//not allowed to delete
                throw new IllegalOperationException("Error when trying to delete " + person.getUrl() + ". Person is author of one or more articles. ");
            }
        }
        try {
            // A publication admin can never be deleted; a NoSuchObjectException from the admin
            // check is ignored and deletion continues.
            if(IOAPI.getAPI().getObjectLoader().isPubAdmin(person)) {
                throw new IllegalOperationException("Error when trying to delete " + person.getUrl() + ". Person is a publication admin and can not be deleted.");
            }
        } catch (NoSuchObjectException nsoe) {
        }
        Permission perm = null;
        boolean isUser = false;
        // A non-empty user name demands UserPermission delete on the owner publication, otherwise
        // PersonPermission delete.
        if(!StringUtil.isEmpty(person.getUserName())) {
            perm = new UserPermission(String.valueOf(person.getOwnerPublicationId()), "delete");

            isUser = true;
        } else {
            perm = new PersonPermission(String.valueOf(person.getOwnerPublicationId()), "delete");
        }

        AccessController.checkPermission(perm);
        try {
            IOAPI.getAPI().getLockManager().checkObjectForDelete(person);
            applyDeleteFiltersTo(person);
            LDAPUpdater updater = null;
            try {
                updater = LDAPUpdaterImpl.getInstance();
                // The LDAP entry is removed first; if that fails nothing in the database has been
                // touched.
                updater.deleteUser(person);

            } catch (NamingException ne) {
                if (cat.isEnabledFor(Priority.ERROR)) {
                    cat.error("Error when deleting person with id: "
                            + person.getId() + ". Exception: " + ne + ""
                            + " Turn on debug for further information.");
                }
                if (cat.isDebugEnabled()) {
                    cat.debug("Details: ", ne);
                }
                throw new PersistentStoreException("Error when deleting person. View server log for further information.", ne);
            }

            EntityManager em = EntityManager.getEntityManager();
            //remove all articleXref-s and organizes

            if(deleteRel) {
                // With deleteRel set, the person's article relations and role-keeper entries are
                // removed before the user row.
                IOAPI.getAPI().getRelationUpdater().removeArticlesFromEntity(person);
                IOAPI.getAPI().getRelationUpdater().removeRoleKeeper(person.getId());
            }
            //Person must also be deleted in user table
            if(isUser) {
                // Users also lose their user row, looked up by the person id.
                PersonManager pm = PersonManager.getPersonManager();
                neo.xredsys.User user = pm.getUser(person.getId());
                pm.deleteUser(user);
            }

            CatalogManager cm = CatalogManager.getCatalogManager();
            // The person's entry in each containing catalog is trashed before the reference entity
            // row itself is deleted.
            Catalog[] catalog = IOAPI.getAPI().getRelationLoader().getCatalogsContaining(person);
            for (int i = 0; i < catalog.length; i++) {
                cm.trashCatalogEntry(IOUtil.getIOCatalog(catalog[i].getId()), person.getId());
            }
            //remove the referenceentity
            em.deleteReferenceEntity(IOUtil.getIOReferenceEntity(person.getId()));
            // The lock is released and a delete event posted; the method reports false even on
            // success.
            refreshAfterDelete(person);

            postEvent(person.getHashKey(),
                    2);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return false;

    }

    /**
     * Update the information about a person.
     *
     * @param pt The edited perons.
     * @return true on success
     * @throws PersistentStoreException general SQL error.
     * @throws NoSuchObjectException if the person does not exist.
     */
    public boolean updatePerson( PersonTransaction pt) throws PersistentStoreException, IllegalOperationException, NoSuchObjectException {
        try {
            Permission perm = null;
            boolean isUser = false;
            // A user is checked with UserPermission write on the person's own id, a plain person
            // with PersonPermission write on the owner publication.
            if(!StringUtil.isEmpty(pt.getUserName())) {
                perm = new UserPermission(String.valueOf(pt.getId()), "write");

                isUser = true;
            } else {
                perm = new PersonPermission(String.valueOf(pt.getOwnerPublicationId()), "write");
            }
            AccessController.checkPermission(perm);
            LDAPUpdater updater = LDAPUpdaterImpl.getInstance();
            // LDAP is updated before the database; a NamingException becomes
            // PersistentStoreException.
            updater.updatePersonCtx(pt);
            try {
                EntityManager.getEntityManager().updateReferenceEntity(((PersonTransactionImpl)pt).getIORE());
                // The user row is updated only for user transactions; their persistent user comes
                // from the wrapped object.
                if(isUser && pt instanceof UserTransaction) {
                    PersonManager pm = PersonManager.getPersonManager();
                    UserTransactionImpl ut = (UserTransactionImpl)pt;
                    pm.updateUser(((UserImpl)ut.getObject()).getIOUser());
                }
            } catch (SQLException e) {
                throw new PersistentStoreException(e);
            }
            postEvent(pt.getHashKey(),
                    3);
        } catch (NamingException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Update password
     *
     * @param pt the person
     * @param oldPassword old password to check against
     * @param newPassword new password to set
     * @return false
     */
    public boolean updatePassword(PersonTransaction pt, String oldPassword, String newPassword) throws PersistentStoreException, IllegalOperationException, NoSuchObjectException {
        ContextPool mPool = ContextPool.getInstance();
        try {
            // Before anything changes, the old password is verified by authenticating the person's
            // LDAP path with principal path plus "," plus the configured base; path P and base B
            // give "P,B".
            String path = Util.getLDAPPath(pt);
            String principal = new StringBuffer(path)
                    .append(",")
                    .append(PropertyManager.getInstance().getBase())
                    .toString();
            mPool.authenticate(path, principal, oldPassword);    //Check if the old password is legal
        } catch (AuthenticationException ae) {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Could not update password of user: "
                        + pt.getName()
                        + ". The old password that was given was not correct.");
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Exception details: ", ae);
            }
            // A wrong old password becomes IllegalOperationException; any other naming failure
            // becomes PersistentStoreException without the cause.
            throw new IllegalOperationException("Could not update password of user: "
                    + pt.getName()
                    + ". The old password that was given was not correct.");
        } catch (NamingException ne) {
            if (cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught: " + ne);
            }
            if (cat.isDebugEnabled()) {
                cat.debug("Exception details: ", ne);
            }
            throw new PersistentStoreException("Could not update password. See server log for further details.");
        }
        Permission perm = null;
        // Permission is checked only after the old password proved correct.
        perm = new UserPermission(String.valueOf(pt.getId()), "write");
        AccessController.checkPermission(perm);
        // The new password object carries the person and user name and is attached to the
        // transaction before the update filters run.
        Password password = PersistentFactory.createPassword();
        password.setPerson(pt);
        password.setUserName(pt.getUserName());
        password.setPassword(newPassword);
        pt.setPassword(password);
        applyUpdateFiltersTo(pt);
        final PersonTransaction tran = pt;
        try {
            // The lock check, the transaction's own update and the refresh run privileged, so
            // permission checks inside update are evaluated against this class's protection
            // domain.
            AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws IllegalOperationException, PersistentStoreException, NoSuchObjectException{
        IOAPI.getAPI().getLockManager().checkObjectForUpdate(tran);
        tran.update();
        refreshAfterUpdate(tran);
                    return null;
                }
            });
        } catch (PrivilegedActionException pae){
            if(pae.getException() instanceof PersistentStoreException){
                throw (PersistentStoreException) pae.getException();
            }else if(pae.getException() instanceof NoSuchObjectException){
                throw (NoSuchObjectException) pae.getException();
            }else if(pae.getException() instanceof IllegalOperationException){
                throw (IllegalOperationException) pae.getException();
            }
        }
        return false;
    }

    /**
     * Insert a new Company from a IO Company in the root company catalog.
     *
     * @param ct the Company to create
     * @return true on success
     * @throws PersistentStoreException general SQL error.
     */
    public boolean createCompany(CompanyTransaction ct) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        // Without a catalog id the company goes into the owner publication's root Company catalog.
        Catalog root = ol.getRootCatalog("Company", ct.getOwnerPublicationId());
        return createCompany(ct, root.getId());
    }

    public boolean createCompany(CompanyTransaction ct, int catId) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        ReferenceEntityPermission perm = new ReferenceEntityPermission(String.valueOf(catId), ct.getReferenceType().getName(), "create");
        AccessController.checkPermission(perm);
        try {
            IOAPI.getAPI().getLockManager().checkObjectForCreate(ct);
            applyCreateFiltersTo(ct);
            if(!(ct instanceof CompanyImpl)) {
                throw new IllegalOperationException("createCompany called with illegal implementation of Company");
            }
            if(((CompanyImpl)ct).getIOCompany() == null) {
                throw new IllegalOperationException("createCompany called with crippled CompanyTransaction object");
            }
            PersistentCompany ioCompany = PersistentFactory.createCompany();
            // A new company gets an empty description, its name as both name and generic name, and
            // the fixed entity type 3 that updateCompany also uses.
            ioCompany.setDescription("");
            ioCompany.setName(ct.getName());
            ioCompany.setEntityType(3);
            ioCompany.setGenericName(ct.getName());
            CompanyManager mm = CompanyManager.getCompanyManager();
            mm.insertCompany(ioCompany, catId);
            refreshAfterCreate(ct, ioCompany.getCompanyID());

        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    public boolean updateCompany(CompanyTransaction ct) throws PersistentStoreException, IllegalOperationException, NoSuchObjectException {
        // Write permission follows the first-catalog rule used for products.
        Catalog[] catalogs = ct.getCatalogsContaining();
        if(catalogs.length > 0) {
            ReferenceEntityPermission perm = new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), ct.getReferenceType().getName(), "write");
 
            AccessController.checkPermission(perm);
        }
        try {
            IOAPI.getAPI().getLockManager().checkObjectForUpdate(ct);
            applyUpdateFiltersTo(ct);
            if(!(ct instanceof CompanyImpl)) {
                throw new IllegalOperationException("updateCompany called with invalid implementation of Company");
            }
            CompanyManager cm = CompanyManager.getCompanyManager();
            PersistentCompany ioCompany = PersistentFactory.createCompany();
            // The persistent company is rebuilt from the transaction, including addresses, bank
            // accounts and e-mail, with entity type 3.
            ioCompany.setCompanyID(ct.getId());
            ioCompany.setDescription(ct.getDescription());
            ioCompany.setReferenceID(ct.getId());
            ioCompany.setGenericName(ct.getName());
            ioCompany.setCompanyName(ct.getName());
            ioCompany.setAddressPost(ct.getAddressPost());
            ioCompany.setAddressVisit(ct.getAddressVisit());
            ioCompany.setBankAccount1(ct.getBankAccount1());
            ioCompany.setBankAccount2(ct.getBankAccount2());
            ioCompany.setCityPost(ct.getCityPost());
            ioCompany.setCityVisit(ct.getCityVisit());
            ioCompany.setEmailAddress(ct.getEmailAddress());
            ioCompany.setEntityType(3);
            cm.updateCompany(ioCompany);
            ct.refresh();
            IOObject ref = ct.getObject();
            if(ref != null) {
                ref.refresh();
            }
            // After refreshing, this method also calls release on the transaction, which the other
            // update methods here do not.
            ct.release();

        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Insert a new Link from a IO Link. This method will create a new
     * entry in database.
     *
     * @param lt the link to create
     * @return true on success
     * @throws PersistentStoreException general SQL error.
     */
    public boolean createLink(LinkTransaction lt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        // A positive new catalog id on the transaction wins; otherwise the owner publication's
        // root Link catalog is used.
        if(lt.getNewCatalogId() > 0) {//store with this catalog
            return createLink(lt, lt.getNewCatalogId());
        }
        Catalog root = ol.getRootCatalog("Link", lt.getOwnerPublicationId());
        return createLink(lt, root.getId());
    }

    public boolean createLink(LinkTransaction lt, int catId) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Permission is checked with the catId argument as given, before a -1 is replaced by the
        // transaction's new catalog id.
        Permission perm = new ReferenceEntityPermission(String.valueOf(catId), "Link", "create");

        AccessController.checkPermission(perm);

        try {
            if(catId == -1) {
                catId = lt.getNewCatalogId();
            }
            // The catalog lookup runs even when catId is still -1.
            IOAPI.getAPI().getObjectLoader().getCatalog(catId); //will fail if the catalog is not there
            IOAPI.getAPI().getLockManager().checkObjectForCreate(lt);
            applyCreateFiltersTo(lt);

            if(!(lt instanceof LinkImpl)) {
                throw new IllegalOperationException("createLink called with illegal implementation of Link");
            }
            if(((LinkImpl)lt).getIOLink() == null) {
                throw new IllegalOperationException("createLink called with crippled LinkTransaction object");
            }
            neo.xredsys.Link newIoLink = ((LinkImpl)lt).getIOLink();
            LinkManager mm = LinkManager.getLinkManager();
            // Still -1 means the link is inserted without a catalog entry.
            if(catId == -1) {
                mm.insertLink(newIoLink);
            } else {
                mm.insertLink(newIoLink, catId);
            }
            int id = ((LinkImpl)lt).getIOLink().getLinkID();
            // The id assigned by the insert is read back from the persistent link and pushed onto
            // the transaction.
            refreshAfterCreate(lt, id);
            postEvent(lt.getHashKey(),
                    1);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    public boolean updateLink(LinkTransaction lt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Write permission follows the first-catalog rule; a DatabaseException while reading the
        // current catalog becomes PersistentStoreException.
        Catalog[] catalogs = lt.getCatalogsContaining();
        if(catalogs.length > 0) {
            ReferenceEntityPermission perm = new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), lt.getReferenceType().getName(), "write");

            AccessController.checkPermission(perm);
        }
        try {
            IOAPI.getAPI().getLockManager().checkObjectForUpdate(lt);
            applyUpdateFiltersTo(lt);
            if(!(lt instanceof LinkImpl)) {
                throw new IllegalOperationException("updateLink called with invalid implementation of Link");
            }
            LinkManager mm = LinkManager.getLinkManager();
            neo.xredsys.Link ioLink = ((LinkImpl)lt).getIOLink();
            mm.updateLink(ioLink);
            int srcCat = 0;
            try {
                srcCat = lt.getCatalog().getId();
            } catch (DatabaseException de) {
                throw new PersistentStoreException(de);
            }
            int newCatId = lt.getNewCatalogId();
            if(newCatId != -1) {
                IOAPI.getAPI().getObjectLoader().getCatalog(newCatId); //will fail if the catalog is not there
            }

            // The catalog entry moves only when a positive new catalog id differs from the current
            // catalog.
            if(newCatId > 0 && srcCat != newCatId) {
                moveCatalogEntry(srcCat, newCatId, lt.getId());
            }
            lt.refresh();
            IOObject ref = lt.getObject();
            if(ref != null) {
                ref.refresh();
            }
            postEvent(lt.getHashKey(),
                    3);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Move catalog entry
     */
    private void moveCatalogEntry(int srcCatId, int newCatId, int referenceId) throws SQLException {
        CatalogManager cm = CatalogManager.getCatalogManager();

        // Both catalogs are taken from the catalog manager's cache under the CATALOG key before
        // the entry is moved.
        neo.xredsys.Catalog srcCatalog = (neo.xredsys.Catalog)cm.getFromCache("CATALOG", srcCatId);
        neo.xredsys.Catalog destCatalog = (neo.xredsys.Catalog)cm.getFromCache("CATALOG", newCatId);

        cm.moveCatalogEntry(srcCatalog, destCatalog, referenceId);
    }

    /**
     * Deletes by id directly through the link manager, with no permission, lock, filter or event
     * steps.
     */
    public void deleteLink(int linkId) throws PersistentStoreException {
        try {
            LinkManager mm = LinkManager.getLinkManager();
            mm.deleteLink(linkId);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    public boolean deleteLink(LinkTransaction lt, boolean deleteRel) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        RelationUpdater ru = IOAPI.getAPI().getRelationUpdater();
        // With deleteRel set, article relations are removed before the link itself; returns false.
        if(deleteRel) {
            ru.removeArticlesFromEntity(lt);
        }
        deleteLink(lt);

        return false;
    }

    public boolean deleteLink(LinkTransaction link) throws PersistentStoreException {
        // Delete permission follows the first-catalog rule; no lock check or filters run before
        // the delete event is posted.
        Catalog[] catalogs = link.getCatalogsContaining();
        if(catalogs.length > 0) {
            ReferenceEntityPermission perm = new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), link.getReferenceType().getName(), "delete");

            AccessController.checkPermission(perm);
        }

        try {
            LinkManager mm = LinkManager.getLinkManager();
            mm.deleteLink(link.getId());
            postEvent(link.getHashKey(), 2);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Insert a new Multimedia object from a IO Multimedia object. This method will create a new
     * entry in database.
     *
     * @param mt
     * @return true on success
     * @throws PersistentStoreException general SQL error.
     */
    public boolean createMultimedia(MediaTransaction mt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // -1 means the transaction's new catalog id is used, falling back to the root catalog.
        return createMultimedia(mt, -1);
    }

    public boolean createMultimedia(final MediaTransaction mt, int catalogId) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {

        // A -1 catalog id is replaced by the transaction's new catalog id; if that is -1 too, the
        // root Image or Media catalog of the owner publication is used.
        if(catalogId == -1) {
            catalogId = mt.getNewCatalogId();
        }
        IOAPI.getAPI().getLockManager().checkObjectForCreate(mt);
        applyCreateFiltersTo(mt);

        if(!(mt instanceof MediaImpl)) {
            throw new IllegalOperationException("createMedia called with illegal implementation of Media");
        }
        if(((MediaImpl)mt).getIOMedia() == null) {
            throw new IllegalOperationException("createMedia called with crippled MediaTransaction object");
        }
        int pubId = mt.getOwnerPublicationId();
        MultimediaObject newIoMedia = ((MediaImpl)mt).getIOMedia();

        // Image transactions are stored with entity type Image and the Image permission, all
        // others as Media.
        if(mt instanceof ImageTransaction) {
            if(catalogId == -1) {
                createImage(newIoMedia, pubId);
            } else {
                createImage(newIoMedia, pubId, catalogId);
            }
        } else {
            if(catalogId == -1) {
                createMedia(newIoMedia, pubId);
            } else {
                createMedia(newIoMedia, pubId, catalogId);
            }
        }
        // The id assigned by the insert is copied to the transaction, its lock re-registered and
        // the wrapped object given the same id and owner publication before being refreshed.
        mt.setId(((MediaImpl)mt).getIOMedia().getMultimediaID());
        IOAPI.getAPI().getLockManager().refreshLock(mt);
        mt.refresh();
        IOObject ref = mt.getObject();
        if(ref != null) {
            ref.setId(mt.getId());
            ref.setOwnerPublicationId(mt.getOwnerPublicationId());
            ref.refresh();
        }

        postEvent(mt.getHashKey(), 1);
        return true;

    }

    /**
     * Uses the owner publication's root Media catalog.
     */
    private boolean createMedia(MultimediaObject mo, int pubId) throws PersistentStoreException, NoSuchObjectException {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Catalog root = ol.getRootCatalog("Media", pubId);
        return createMedia(mo, pubId, root.getId());
    }

    private boolean createMedia(MultimediaObject newIoMedia, int pubId, int catId) throws PersistentStoreException, NoSuchObjectException {
        // Create permission is checked on the catalog for entity type Media, then the catalog and
        // publication are loaded before the insert.
        Permission perm = new ReferenceEntityPermission(String.valueOf(catId), "Media", "create");
        AccessController.checkPermission(perm);
        try {
            IOAPI.getAPI().getObjectLoader().getCatalog(catId);
            PublicationImpl pub = IOAPI.getAPI().getObjectLoader().getPublication(pubId);
            neo.xredsys.Publication p = pub.getIOPublication();
            String entityType = "Media";
            MultimediaManager mm = MultimediaManager.getMultimediaManager();
            mm.insertMultimediaObject(p, newIoMedia, entityType, catId);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    public boolean deleteMultimedia(MediaTransaction mt, boolean deleteRel) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // With deleteRel set, article relations are removed first; returns false.
        RelationUpdater ru = IOAPI.getAPI().getRelationUpdater();
        if(deleteRel) {
            ru.removeArticlesFromEntity(mt);
        }

        deleteMultimedia(mt);

        return false;
    }

    /**
     * Remove the Multimedia object from the database and
     * delete the actual files involved.
     *
     * @param mt
     * @return true
     * @throws PersistentStoreException
     */
    public boolean deleteMultimedia(MediaTransaction mt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {

        // Delete permission follows the first-catalog rule.
        Catalog[] catalogs = mt.getCatalogsContaining();
        if(catalogs.length > 0) {
            ReferenceEntityPermission perm = new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), mt.getReferenceType().getName(), "delete");

            AccessController.checkPermission(perm);
        }

        MultimediaObject ioMedia = ((MediaImpl)mt).getIOMedia();
        if(cat.isDebugEnabled()) {
            cat.debug("mediaid: " + ioMedia.getMultimediaID());
        }
        MultimediaManager mm = MultimediaManager.getMultimediaManager();
        try {
            // The versions are read before the database removal so their files can still be
            // located afterwards.
            neo.xredsys.MultimediaVersion[] mv = ioMedia.getVersions();
            // Files are deleted only when the manager reports that the database rows were removed;
            // a file that cannot be deleted is only logged.
            if(mm.removeMultimediaObject(ioMedia)) {
                for (int i = 0; i < mv.length; i++) {
                    // Each version gets the media id set before its file path is computed from the
                    // owner publication.
                    mv[i].setMultimediaID(mt.getId());
                    File file = mm.getVersionFile(IOUtil.getIOPublication(mt.getOwnerPublicationId()), mv[i]);
                    if(cat.isInfoEnabled()) {
                        cat.info("Absolute path: " + file.getAbsolutePath());
                    }
                    if(!file.delete()) {
                        if(cat.isInfoEnabled()) {
                            cat.info("File could not be deleted");
                        }
                    } else {
                        if(cat.isInfoEnabled()) {
                            cat.info("File deleted");
                        }
                    }
                }
            } else {
                if (cat.isEnabledFor(Priority.ERROR)) {
                    cat.error("removeMultimediaObject: will not delete files, as database tables was not updated");
                }
            }
        } catch (SQLException sqle) {
            if (cat.isEnabledFor(Priority.ERROR)) {
                cat.error("sql exception");
                cat.debug(sqle);
            }
            throw new PersistentStoreException(sqle);
        }
        postEvent(mt.getHashKey(), 2);
        return true;
    }

    /**
     * Update the Multimedia object information in the database.
     * this does *not* update the actual files involved.
     *
     * @param mt
     * @return true on success
     * @throws PersistentStoreException
     */
    public boolean updateMultimedia(MediaTransaction mt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Write permission follows the first-catalog rule, then the lock check and update filters.
        Catalog[] catalogs = mt.getCatalogsContaining();
        if(catalogs.length > 0) {
            ReferenceEntityPermission perm = new ReferenceEntityPermission(String.valueOf(catalogs[0].getId()), mt.getReferenceType().getName(), "write");

            AccessController.checkPermission(perm);
        }

        try {
            IOAPI.getAPI().getLockManager().checkObjectForUpdate(mt);
            applyUpdateFiltersTo(mt);

            if(!(mt instanceof MediaImpl)) {
                throw new IllegalOperationException("updateMultimedia called with invalid implementation of Media");
            }
            int pubId = mt.getOwnerPublicationId();
            MultimediaManager mm = MultimediaManager.getMultimediaManager();
            neo.xredsys.Publication publication = IOUtil.getIOPublication(pubId);

            // The stored entity state is read before the update so a state change can be detected
            // afterwards.
            int originalState = mm.getMultimediaObject(publication, mt.getId()).getEntityState();

            MultimediaObject ioMedia = ((MediaImpl)mt).getIOMedia();
            mm.updateMultimediaObject(publication, ioMedia);
            int srcCat = 0;
            try {
                srcCat = mt.getCatalog().getId();
            } catch (DatabaseException de) {
                de.printStackTrace();
            }
            int newCatId = mt.getNewCatalogId();
            if(newCatId != -1) {
                IOAPI.getAPI().getObjectLoader().getCatalog(newCatId); //will fail if the catalog is not there
            }

            // The catalog entry moves only when a positive new catalog id differs from the current
            // catalog.
            if(newCatId > 0 && srcCat != newCatId) {
                moveCatalogEntry(srcCat, newCatId, mt.getId());
            }
            
            // Delete Removed MultimediaVersions
            try {
                // Versions whose type is in the removed collection are deleted one by one; any
                // failure here is logged and the update carries on.
                Collection removed = mt.getRemovedVersions();
                MultimediaVersion[] currentVersions = mt.getVersions();
                for (int i = 0; i < currentVersions.length; i++) {
                    MultimediaVersion current = currentVersions[i];
                    if (removed.contains(current.getVersionType())) {
                        deleteMediaVersion(mt.getId(), current.getMultimediaVersionID(), mt.getOwnerPublicationId());
                    }
                }
            } catch (Exception e) {
                cat.warn("Error when deleting multimediaversion " + e);
                cat.error("Details:", e); 
            }
            
            refreshAfterUpdate(mt);
            
            postEvent(mt.getHashKey(), 3);
            // A second event is posted only when the reference state id differs from the stored
            // one.
            if(originalState != mt.getReferenceState().getId()) {
                postEvent(mt.getHashKey(), 4);//only when state changed use this event
            }
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Uses the owner publication's root Image catalog.
     */
    private boolean createImage(MultimediaObject mo, int pubId) throws PersistentStoreException, NoSuchObjectException {
        ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
        Catalog root = ol.getRootCatalog("Image", pubId);
        return createImage(mo, pubId, root.getId());
    }

    private boolean createImage(MultimediaObject newIoMedia, int pubId, int catId) throws PersistentStoreException, NoSuchObjectException {
        Permission perm = new ReferenceEntityPermission(String.valueOf(catId), "Image", "create");
        AccessController.checkPermission(perm);
        try {
            // Create permission is checked on the catalog for entity type Image; the catalog is
            // validated after the publication is loaded.
            PublicationImpl pub = IOAPI.getAPI().getObjectLoader().getPublication(pubId);
            neo.xredsys.Publication p = pub.getIOPublication();
            String entityType = "Image";
            MultimediaManager mm = MultimediaManager.getMultimediaManager();
            IOAPI.getAPI().getObjectLoader().getCatalog(catId); //will fail if the catalog is not there
            mm.insertMultimediaObject(p, newIoMedia, entityType, catId);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * Insert a new multimedia version into database.
     *
     * @param mv The multimedia version object
     * @param pubId The pub-id to use for the file system
     * @param data The data to save
     * @return true on success
     * @throws PersistentStoreException
     */
    public boolean createMMVersion(MultimediaVersion mv, byte[] data, int pubId) throws PersistentStoreException, NoSuchObjectException, IOException {
        // Same as createMultimediaVersion but discards the new id.
        createMultimediaVersion(mv, data, pubId);
        return true;
    }

    /**
     * Insert a new multimedia version into database.
     * This method differs from the <code>createMMVersion</code> method, in that it
     * returns the id of the new MultimediaVersion.
     *
     * @param mv The multimedia version object
     * @param pubId The pub-id to use for the file system
     * @param data The data to save
     * @return the id of the created MultimediaVersion.
     * @throws PersistentStoreException
     */
    public int createMultimediaVersion(MultimediaVersion mv, byte[] data, int pubId) throws PersistentStoreException, NoSuchObjectException, IOException {
        // Resolves the publication, media and media type from the media's code id, then writes the
        // file before inserting the version row; the new id is read from the version afterwards.
        try {
            neo.xredsys.Publication ioPub = IOUtil.getIOPublication(pubId);
            int mmId = mv.getMultimediaID();
            MediaImpl media = (MediaImpl)IOAPI.getAPI().getObjectLoader().getMedia(mmId, pubId);
            MultimediaObject ioMedia = media.getIOMedia();
            MultimediaManager mm = MultimediaManager.getMultimediaManager();
            String MMType = mm.getMMType(ioMedia.getCodeID());
            File file = mm.getVersionFile(ioPub, mv.getMultimediaVersion());
            mv.createFile(file, data);
            mm.insertMultimediaVersion(ioPub, mv.getMultimediaVersion(), MMType);
            media.refresh();
            return mv.getMultimediaVersionID();
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Remove the multimedia version
     *
     * @param mId The id of the media
     * @param mvId The id of the multimedia version
     * @param pubId The publication id
     * @return the result of the removal
     * @throws PersistentStoreException
     */
    public boolean deleteMediaVersion(int mId, int mvId, int pubId) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        try {
            // The version is looked up among the loaded media's versions, removed, then the media
            // refreshed and a modified event posted; the manager's result is returned.
            MediaImpl media = (MediaImpl)IOAPI.getAPI().getObjectLoader().getMedia(mId, pubId);
            MultimediaVersion mv = media.getVersionById(mvId);
            MultimediaManager mm = MultimediaManager.getMultimediaManager();
            boolean ret = mm.removeMultimediaVersion(mv.getMultimediaVersion());
            media.refresh();
            postEvent(media.getHashKey(), 3);
            return ret;
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Update multimedia version into database, but do not touch the
     * file system.
     *
     * @param mv The multimedia version object
     * @return true
     * @throws PersistentStoreException general SQL error.
     */
    public boolean updateMediaVersion(MultimediaVersion mv) throws PersistentStoreException {
        // Uses the version's own owner publication.
        return updateMediaVersion(mv, mv.getOwnerPublicationId());
    }

    /**
     * Update multimedia version into database, but do not touch the
     * file system.
     *
     * @param mv The multimedia version object
     * @return true
     * @throws PersistentStoreException
     */
    public boolean updateMediaVersion(MultimediaVersion mv, int pubId) throws PersistentStoreException {
        try {
            MultimediaManager mm = MultimediaManager.getMultimediaManager();
            // The row update is followed by expiring the media's cache entry and posting an event
            // keyed by the entity type, the media id and pubId.
            mm.updateMultimediaVersion(mv.getMultimediaVersion());
            mm.expireMultimedia(mv.getMultimediaID());//truncates cache
            postEvent(
                    new IOHashKey(IOAtom.OBJECTTYPE_ENTITY, mv.getMultimediaID(), pubId),
                    3);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            throw new PersistentStoreException(e);
        }
    }

    /**
     * Update the multimedia version information in the database,
     * and store data.
     *
     * @param mv The multimedia version object
     * @param data The data to save
     * @return false
     * @throws PersistentStoreException general SQL error.
     */
    public boolean updateMediaVersion(MultimediaVersion mv, byte[] data, int pubId) throws PersistentStoreException, IOException {
        // The old file is deleted before the new path is computed and written; the database update
        // then uses the version's own owner publication, not pubId. Returns false.
        neo.xredsys.Publication ioPub = IOUtil.getIOPublication(pubId);
        MultimediaManager mm = MultimediaManager.getMultimediaManager();
        mv.getFile().delete();
        File file = mm.getVersionFile(ioPub, mv.getMultimediaVersion());
        mv.createFile(file, data);
        updateMediaVersion(mv);
        return false;
    }

    /**
     * Update the multimedia version information in database,
     * and data, if any.
     *
     * @param mvs The Collection containing MultimediaVersion objects.
     * @return true on success.
     * @throws PersistentStoreException general SQL error.
     */
    public boolean updateMediaVersions(Collection mvs, int ownerMediaId, int pubId) throws PersistentStoreException, IllegalOperationException {
        // Order matters: existing files are registered, updated files moved to intermediate paths
        // and checked, then each version moved to its final file, stored and refreshed.
        neo.xredsys.Publication pub = IOUtil.getIOPublication(pubId);
        registerExistingFiles(ownerMediaId, pubId);
        registerUpdatedFiles(mvs, pub);
        Iterator mvIt = mvs.iterator();
        while (mvIt.hasNext()) {
            MultimediaVersion mv = (MultimediaVersion)mvIt.next();
            updateVersionFile(mv, pub);
            updateMediaVersion(mv, pubId);
            mv.refresh();

        }
        return true;
    }

    /**
     * Sets the version URL, then renames the file when its computed path differs; a failed rename
     * throws with the old path.
     */
    private void updateVersionFile(MultimediaVersion mv, neo.xredsys.Publication pub) throws IllegalOperationException {
        MultimediaManager mm = MultimediaManager.getMultimediaManager();
        mv.setUrl(mm.getVersionUrl(pub, mv.getMultimediaVersion()));
        File newFile = getVersionFile(pub, mv);
        if(!mv.getFile().equals(newFile)) {
            if(!mv.getFile().renameTo(newFile)) {
                throw new IllegalOperationException("updateMultimediaObject: " + "Can't rename file " + mv.getFile().getAbsolutePath());
            }
            mv.setFile(newFile);
        }
    }

    /**
     * Compare existing files with files that maps to updated versions.
     * Note that this method doesn't care if an updated versions-file is an abandoned new objects target
     * @param versions The versions to be updated
     * @param pub current publication
     */
    private void registerUpdatedFiles(Collection versions, neo.xredsys.Publication pub) throws IllegalOperationException {
        // The type is suffixed with Temp while updateVersionFile computes and moves to the
        // version's path, then restored; updateMediaVersions later moves each file again from that
        // intermediate path to the one for its restored type.
        Iterator versionIt = versions.iterator();
        while (versionIt.hasNext()) {
            MultimediaVersion version = (MultimediaVersion)versionIt.next();
            int updateId = version.getMultimediaVersionID();
            // Removing the batch's own ids leaves the map with versions outside the batch, so the
            // scan below tests each intermediate path against files staying where they are.
            existingFilePaths.remove(new Integer(updateId));//This should speed up the containsvalueloop below
            StringBuffer versionType = new StringBuffer(version.getVersionType());
            //create temporary file for loop check
            version.setVersionType(versionType.toString() + "Temp");
            updateVersionFile(version, pub);
            version.setVersionType(versionType.toString());
        }

        // The scan iterates a copy because versions may be removed from the caller's collection,
        // which would break an iterator over it.
        Collection versions2 = new ArrayList(versions);
        Iterator versionIt2 = versions2.iterator();
        while (versionIt2.hasNext()) {
            MultimediaVersion version = (MultimediaVersion)versionIt2.next();
            String newPath = version.getFile().getAbsolutePath();
            // A collision is logged and the version dropped from the caller's collection, so
            // updateMediaVersions skips it.
            if(existingFilePaths.containsValue(newPath)) {//This does not work if new version is abandoned tmp obj
                if (cat.isEnabledFor(Priority.ERROR)) {
                    cat.error("ERROR - Path: " + newPath + " already exist in file system");
                }
                versions.remove(version);//should never occure
            }
            // Each path is recorded under its version id whether or not the version was dropped,
            // so later versions are checked against it too.
            existingFilePaths.put(new Integer(version.getMultimediaVersionID()), newPath);
        }
    }

    /**
     * Register the multimedia versiongfiles that already exist in the file system
     * before updateMediaVersions is called
     * @param mediaId media to check
     */
    private void registerExistingFiles(int mediaId, int pubId) {
        // Replaces the shared existingFilePaths map on each call with every current version id of
        // the media mapped to its file's absolute path; registerUpdatedFiles reads and extends it,
        // so this must run first.
        existingFilePaths = new HashMap();
        Media media = IOAPI.getAPI().getObjectLoader().getMedia(mediaId, pubId);
        MultimediaVersion[] mvs = media.getVersions();
        for (int i = 0; i < mvs.length; i++) {
            existingFilePaths.put(new Integer(mvs[i].getMultimediaVersionID()), mvs[i].getFile().getAbsolutePath());
        }
    }

    /**
     * Expire the pools in the attached sections of article <code>pArticle</code>.
     *
     * @param pArticle The attached article.
     */
    private void expirePool(final Article pArticle) throws PersistentStoreException, NoSuchObjectException {
        // Runs privileged so getSections and pool expiry are evaluated against this class's
        // protection domain; each section's pool is expired by section id.
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws PersistentStoreException, NoSuchObjectException{
                    Section[] sections = pArticle.getSections();
                    PoolManager pm = PoolManager.getPoolManager();
                    for (int i = 0; i < sections.length; i++) {
                        pm.expirePool(sections[i].getId());
                    }
                    return null;
                }
            });
        }catch (PrivilegedActionException pae){
            if(pae.getException() instanceof PersistentStoreException){
                throw (PersistentStoreException) pae.getException();
            }else if(pae.getException() instanceof NoSuchObjectException){
                throw (NoSuchObjectException) pae.getException();
            }
        }
    }

    /**
     * Refreshes the wrapped object and, for reference entities, the transaction too; any exception
     * is logged and printed, never propagated.
     */
    protected static void refreshAfterUpdate(IOTransaction trans) {
        if(trans.getObject() != null) {
            try {
                trans.getObject().refresh();
                if(trans instanceof ReferenceEntity) {
                    trans.refresh();
                }
            } catch (Exception e) {
                if(cat.isEnabledFor(Priority.ERROR)) {
                    cat.error("Error when refreshing object");
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Pushes the new id onto the transaction, re-registers its lock and copies the id to the
     * wrapped object if present.
     */
    protected static void refreshAfterCreate(IOTransaction trans, int id) {
        trans.setId(id);
        IOAPI.getAPI().getLockManager().refreshLock(trans);
        if(trans.getObject() != null) {
            trans.getObject().setId(id);
        }
    }

    /**
     * Releases the lock; a failure is logged and never propagated.
     */
    protected static void refreshAfterDelete(IOTransaction trans) {
        try {
            IOAPI.getAPI().getLockManager().release(trans);
        } catch (Exception e) {
            if(cat.isEnabledFor(Priority.ERROR)) {
                cat.error("Error when unlocking object");
                cat.debug(e);
            }
        }
    }

    /**
     * User groups
     */
    public boolean createUserGroup(UserGroupTransaction gt, Person member) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {

        // Group operations check GroupPermission on the owner publication and work only in LDAP;
        // naming failures become PersistentStoreException.
        Permission perm = new GroupPermission(String.valueOf(gt.getOwnerPublicationId()), "create");
        AccessController.checkPermission(perm);

        try {
            LDAPUpdaterImpl.getInstance().createUserGroupCtx(gt, member);
        } catch (NamingException ne) {
            throw new PersistentStoreException(ne);
        }
        return true;
    }

    public boolean deleteUserGroup(UserGroupTransaction gt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        Permission perm = new GroupPermission(String.valueOf(gt.getOwnerPublicationId()), "delete");
        AccessController.checkPermission(perm);

        try {
            LDAPUpdaterImpl.getInstance().deleteUserGroupCtx(gt);
        } catch (NamingException ne) {
            throw new PersistentStoreException(ne);
        }
        return true;
    }

    public boolean updateUserGroup(UserGroupTransaction gt) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
        // Same pattern as create and delete, but reports false on success.
        Permission perm = new GroupPermission(String.valueOf(gt.getOwnerPublicationId()), "write");
        AccessController.checkPermission(perm);

        try {
            LDAPUpdaterImpl.getInstance().updateUserGroupCtx(gt);
        } catch (NamingException ne) {
            throw new PersistentStoreException(ne);
        }

        return false;
    }

    /**
     * update agreement
     */
    public boolean updateAgreementInfo(AgreementInfoTransaction at) throws PersistentStoreException, IllegalOperationException {
        try {
            // Agreement operations accept only AgreementInfoImpl and pass the transaction straight
            // to the agreement manager.
            if(!(at instanceof AgreementInfoImpl)) {
                throw new IllegalOperationException("updateAgreement called with invalid implementation of Agreement");
            }
            AgreementManager am = AgreementManager.getAgreementManager();
            am.updateAgreementInfo(at);
            IOObject ref = at.getObject();
            if(ref != null) {
                ref.refresh();
            }
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * create agreement
     */
    public boolean createAgreementInfo(AgreementInfoTransaction at) throws PersistentStoreException, IllegalOperationException {
        try {
            if(!(at instanceof AgreementInfoImpl)) {
                throw new IllegalOperationException("createAgreement called with invalid implementation of Agreement");
            }
            AgreementManager am = AgreementManager.getAgreementManager();
            am.createAgreementInfo(at);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    /**
     * delete agreement
     */
    public boolean deleteAgreementInfo(AgreementInfoTransaction at) throws PersistentStoreException, IllegalOperationException {
        try {
            if(!(at instanceof AgreementInfoImpl)) {
                throw new IllegalOperationException("deleteAgreement called with invalid implementation of Agreement");
            }
            AgreementManager am = AgreementManager.getAgreementManager();
            am.deleteAgreementInfo(at);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;
    }

    public void createArticleType() {
    }

    ///////////////////////////////////////////////////////////////////
    // Friendly publications
    public boolean deleteFriendlyPub(int pubId, int friendlyId) throws PersistentStoreException {
        try {
            // An SQLException becomes PersistentStoreException; returns true otherwise.
            PublicationManager.getPublicationManager().deleteFriendlyID(pubId, friendlyId);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        return true;

    }

    /* ---------------------------------------
     * checks or creates the missing virtual sections under root
     * ---------------------------------------
     */
    private void updateVirtualSectionTree(VirtualSection root, boolean checkOnly) throws IllegalOperationException {
        // Existing virtual children are recursed into first while collecting their source ids;
        // then each real subsection not yet mirrored and flagged as a virtual source is either
        // checked with verifyCreate or created recursively.
        HashSet map = new HashSet();
        //if there are new sections in the real tree under root, and they are
        //virtuals, they will be added,  (id of real is added to set)
        //and marked as ordered in the real tree.
        Section[] secs = root.getSubSections();
        for (int i = 0; i < secs.length; i++) {
            if(secs[i] instanceof VirtualSection) {
                VirtualSection vSec = (VirtualSection)secs[i];
                map.add(new Integer(vSec.getVirtualSource()));
                updateVirtualSectionTree(vSec, checkOnly);
            }
        }
        Section realSec = IOAPI.getAPI().getObjectLoader().getSection(root.getVirtualSource());
        secs = realSec.getSubSections();
        for (int i = 0; i < secs.length; i++) {
            if(!map.contains(new Integer(secs[i].getId())) && secs[i].getIsVirtualSource()) {
                if(checkOnly) {
                    verifyCreate(root, secs[i].getDirectoryName());
                } else {
                    createVirtualSection(root, secs[i], true);
                }

            }
        }
    }

    public void updateVirtualSectionTree(VirtualSection root) throws IllegalOperationException {
        //check tree first, if something does exist in real tree, abort process
        updateVirtualSectionTree(root, true);
        // The first pass runs with checkOnly true across the whole tree, so an
        // IllegalOperationException from it stops the process before the second pass creates
        // anything.
        updateVirtualSectionTree(root, false);

    }

    /**
     * Get the current ImageVersionGenerator.
     *
     * @return the current ImageVersionGenerator.
     */
    public ImageVersionGenerator getImageVersionGenerator() {
        // Null until setImageVersionGenerator is called; the version generation methods below call
        // it directly.
        return imageVersionGenerator;
    }

    /**
     * Set the ImageVersionGenerator to use when creating
     * new versions of images. This method should be called
     * when the server initializes.
     *
     * @param imageVersionGenerator the ImageVersionGenerator to use.
     */
    public void setImageVersionGenerator(ImageVersionGenerator imageVersionGenerator) {
        this.imageVersionGenerator = imageVersionGenerator;
    }

    /**
     * pubId is not used; any exception is logged at info and swallowed.
     */
    public void autogenerateVersions(int mediaId, int pubId) {
        try {
            autogenerateVersions(mediaId);
        } catch (Exception e) {
            if(cat.isInfoEnabled()) {
                cat.info("Could not autogenerate versions for image with id=" + mediaId);
                if(cat.isDebugEnabled()) {
                    cat.debug("StackTrace:", e);
                }
            }
        }
    }

    public void autogenerateVersions(int imageId) throws NoSuchObjectException, IllegalOperationException {
        // Generation passes false, regeneration true; nothing else differs.
        getImageVersionGenerator().generateVersions(imageId, false);
    }

    public void regenerateVersions(int imageId) throws NoSuchObjectException, IllegalOperationException {
        getImageVersionGenerator().generateVersions(imageId, true);
    }

    /**
     * Wraps the key and numeric type in an IOEvent with this updater as source.
     */
    private void postEvent(IOHashKey pKey, int pType) {
        EventManager em = IOAPI.getAPI().getEventManager();
        em.postEvent(new IOEvent(this, pType, pKey));
    }

    /**
     * Adds the filter to this object. If a filter with the given name
     * already exists, the old filter will be overwritten.
     *
     * @param filterName the filter name
     * @param filter the filter to add
     */
    public void addFilter(String filterName, TransactionFilter filter) {
        // filters is a synchronized TreeMap, so filters run in name order and the same name
        // replaces the earlier filter.
        filters.put(filterName, filter);
    }

    /**
     * Remove a filter from the objects filter list.
     * @param filterName the filter to remove
     */
    public void removeFilter(String filterName) {
        filters.remove(filterName);
    }

    public Map getFilterMap() {
        // Read-only view of the live map; later additions and removals show through it.
        return Collections.unmodifiableMap(filters);
    }

    /**
     * Runs all registered create filters on the object.
     *
     * @param pObject the object to apply the filters on.
     * @throws IllegalOperationException if the action was declined
     */
    protected void applyCreateFiltersTo(IOTransaction pObject) throws IllegalOperationException {
        // 1, 2 and 3 select doCreate, doUpdate and doDelete in applyFiltersTo.
        applyFiltersTo(pObject, 1);
    }

    protected void applyUpdateFiltersTo(IOTransaction pObject) throws IllegalOperationException {
        applyFiltersTo(pObject, 2);
    }

    protected void applyDeleteFiltersTo(IOTransaction pObject) throws IllegalOperationException {
        applyFiltersTo(pObject, 3);
    }

    /**
     * Enabled filters run in name order. Only a FilterException can stop the operation, and only
     * when the filter or exception marks it fatal; other exceptions and errors are logged and the
     * next filter runs. Filters a disabled, b non-fatal, c fatal: a skipped, b logged, c throws.
     */
    private void applyFiltersTo(IOTransaction pObject, int pType) throws IllegalOperationException {
        if(filters.size() == 0) {
            return;
        }
        Iterator i = filters.keySet().iterator();
        while (i.hasNext()) {
            String filterName = (String)i.next();
            TransactionFilter filter = (TransactionFilter)filters.get(filterName);
            if(!filter.isEnabled()) {
                if(cat.isDebugEnabled()) {
                    cat.debug("Ignoring disabled filter: " + (filterName));
                }
                continue;
            }
            try {
                switch (pType) {
                    case 1:
                        filter.doCreate(pObject);
                        break;
                    case 2:
                        filter.doUpdate(pObject);
                        break;
                    case 3:
                        filter.doDelete(pObject);
                        break;
                    default:
                        throw new RuntimeException("applyFiltersTo called with incorrect type parameter: " + (pType));
                }
            } catch (FilterException e) {
                if(cat.isInfoEnabled()) {
                    cat.info("Filter Exception occured while processing filter: " + (e));
                    if(cat.isDebugEnabled()) {
                        cat.debug("Stack trace: ", e);
                    }
                }
                if(filter.getErrorsAreFatal() || e.isErrorFatal()) {
                    throw new IllegalOperationException("The operation was stopped by a filter: " + (e.getMessage()));
                }
            } catch (Exception e) {
                cat.warn("Uncaught exception occured while processing filter " + (filterName));
                if(cat.isDebugEnabled()) {
                    cat.debug("Stack trace: ", e);
                }
            } catch (Throwable e) {
                cat.warn("Uncaught fatal error occured while processing filter " + (filterName));
                if(cat.isDebugEnabled()) {
                    cat.debug("Stack trace: ", e);
                }
            }
        }
    }

    /**
     * Deletes all <code>EventInstances</code> for an id.
     *
     * @param articleId the articl related to the <code>EventInstance</code> a.
     */
    public void deleteEventInstances(int articleId) throws PersistentStoreException {
        // A null schedule name is passed to the event instance manager.
        deleteEventInstances(articleId, null);
    }

    /**
     * Deletes all <code>EventInstances</code> for an id and it's scheduleFieldName.
     *
     * @param articleId the articl related to the <code>EventInstance</code> a.
     * @param scheduleId schedule name
     */
    public void deleteEventInstances(int articleId, String scheduleId) throws PersistentStoreException {
        try {
            // SQLException is logged and rethrown as PersistentStoreException naming the article.
            EventInstanceManager.getEventInstanceManager().deleteEventInstances(articleId, scheduleId);
        } catch (SQLException e) {
            if(cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught:" + (e));
                if(cat.isDebugEnabled()) {
                    cat.debug("Exception details:", e);
                }
            }
            throw new PersistentStoreException("Could not delete eventInstances for article=" + (articleId), e);
        }
    }

    /**
     * Deletes one <code>EventInstance</code>.
     *
     * @param eventId the event id to delete.
     */
    public void deleteEventInstance(int eventId) throws PersistentStoreException {
        try {
            EventInstanceManager.getEventInstanceManager().deleteEventInstance(eventId);
        } catch (SQLException e) {
            if(cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught:" + (e));
                if(cat.isDebugEnabled()) {
                    cat.debug("Exception details:", e);
                }
            }
            throw new PersistentStoreException("Could not delete eventInstance with id=" + (eventId), e);
        }
    }

    /**
     * Inserts an <code>EventInstance</code>.
     *
     * @param eventInstance the eventInstance to insert.
     * @return     the id of the created event instance.
     */
    public int create(EventInstance eventInstance) throws PersistentStoreException {
        try {
            EventInstanceManager manager = EventInstanceManager.getEventInstanceManager();
            // The cast needs an EventInstanceImpl; its wrapped instance is inserted and the new id
            // returned.
            int id = manager.insertEventInstance(((EventInstanceImpl)eventInstance).eventInstance);
            if(cat.isDebugEnabled()) {
                cat.debug("Created eventInstance with id=" + (id));
            }
            return id;
        } catch (SQLException e) {
            if(cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught:" + (e));
                if(cat.isDebugEnabled()) {
                    cat.debug("Exception details:", e);
                }
            }
            throw new PersistentStoreException("Could not insert eventInstance", e);
        }
    }

    /**
     * Updates an <code>EventInstance</code>.
     *
     * @param eventInstance the eventInstance to update.
     */
    public void update(EventInstance eventInstance) throws PersistentStoreException {
        try {
            EventInstanceManager manager = EventInstanceManager.getEventInstanceManager();
            // Updates the wrapped instance; SQLException becomes PersistentStoreException.
            manager.updateEventInstance(((EventInstanceImpl)eventInstance).eventInstance);
        } catch (SQLException e) {
            if(cat.isEnabledFor(Priority.WARN)) {
                cat.warn("Exception caught:" + (e));
                if(cat.isDebugEnabled()) {
                    cat.debug("Exception details:", e);
                }
            }
            throw new PersistentStoreException("Could not update eventInstance", e);
        }
    }
}
