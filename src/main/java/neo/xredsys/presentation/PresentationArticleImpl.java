package neo.xredsys.presentation;

import gnu.trove.TIntHashSet;
import gnu.trove.TIntObjectHashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import neo.util.CreatorHashMap;
import neo.util.GZIPString;
import neo.util.HashEntryCreator;
import neo.util.StringUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.api.AgreementInfo;
import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Person;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.api.Topic;
import neo.xredsys.api.Type;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.TypeManager;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.log4j.Category;

/**
 *
 * This class serves as an adapter between the content API and the
 * presentation layer.  It takes the APIs <code>Article</code> objects
 * and wraps them in content and format specific methods.  Articles
 * are identified using an id and the publication they are accessed
 * from.
 *
 */
public class PresentationArticleImpl
    extends AbstractPresentationArticle implements HashEntryCreator {

    /**
     * The category is keyed on the PresentationArticle interface, not this class, so log output
     * appears under the interface's name. The Class object is resolved once through loadClass and
     * kept in presentationArticleClass.
     */
    protected static transient Category LOGGER =
        Category.getInstance(
            PresentationArticleImpl.presentationArticleClass == null ? (presentationArticleClass =
                    loadClass("neo.xredsys.presentation.PresentationArticle"))
                    : PresentationArticleImpl.presentationArticleClass);

    private static final String TOPIC = "topic";
    private static final String ALL_SECTION = "ece_all";
    private static final String EMPTY = "";
    private static final GZIPString EMPTY_GZIPPED = new GZIPString(EMPTY);

    /**
     * In milliseconds.
     */
    public static int mHomeSectionValidationTimeout = 60 * 1000;

    /**
     * Needed for constructing section and author objects for example.
     */

    private WeakReferenceHolder apiArticleHolder;

    /**
     * Each date is kept together with a cache of its formatted
     * representations, keyed by format and locale.
     */
    private Timestamp mActivateDate;
    /**
     * This caches formatted strings for mActivateDate, filled by getDateFromMap.
     */
    private Map mapActivateDate; /*<String,String>*/
    private int mArticleId;
    private String mArticleTypeName;
    private WeakReferenceHolder mAuthor;
    private List mAuthors;
    private Timestamp mCreationDate;
    private Map mapCreationDate; /*<String,String>*/
    private Timestamp mExpireDate;
    private Map mapExpireDate; /*<String,String>*/
    private Timestamp mFirstPublished;
    private Map mapFirstPublished; /*<String,String>*/
    private int mHomeSectionId;
    private WeakReferenceHolder mHomeSection;
    private WeakReferenceHolder mOwnerHomeSection;
    private Timestamp mLastModified;
    private Map mapLastModified; /*<String,String>*/
    private int mLayoutId;
    private int mPriority;
    private WeakReferenceHolder mPublication;
    private int mPublicationId;
    private Timestamp mPublishDate;
    private Map mapPublishDate; /*<String,String>*/
    private String mRelativeUrl;
    private IOHashKey[] mSectionKeys;
    private WeakPresentationList mSectionsList;
    private String mSource;
    private String mSourceId;
    private Timestamp mStateChange;
    private Map mapStateChange; /*<String,String>*/
    private String mTitleField;
    private WeakPresentationList mTopicsList;
    private TIntObjectHashMap mapTopicList;
    private WeakReferenceHolder topic;
    /**
     * This caches the first topic per publication id. A null value means there is none.
     */
    private TIntObjectHashMap mapTopic; //<Integer,WeakReferenceHolder>
    private boolean mIsAgreementRequired;
    private WeakReferenceHolder mAgreementInfo;
    private Map mContentFields;
    private boolean mIsLive;
    private IOHashKey mHashKey;
    private String mStateName;
    /**
     * This is restored in readObject because it is not serialized.
     */
    private transient ArticleType articleType;
    private ArrayList relatedLinks;
    private ArrayList relatedMedia;
    private ArrayList relatedImages;
    private ArrayList relatedPersons;
    private ArrayList relatedArticles;
    private ArrayList relatedObjects;
    private CreatorHashMap mFieldMap;

    /**
     * Ids of the sections the article belongs to.
     */
    private TIntHashSet mInSection;

    /**
     * This is true for instances built from an API article and false for publication copies.
     */
    private boolean mIsOwner = true;

    /**
     * Cache of other aspects of the article.  The key is the
     * publication id, the value is a <code>PresentationArticle</code> object.
     */
    private TIntObjectHashMap mInPublications;

    /**
     * When true, content fields will be mapped to instances of {@link neo.util.GZIPString}
     * instead of {@link String}.
     */
    private boolean mGzipMode;

    /**
     * Used when content fields are not substantial enough to be
     * always gzipped.
     * In this field we store an arbitrary threshold so that if a
     * content fields length exceeds that threshold, only then it is
     * gzipped.
     */
    private int mGzipThreshold = 100;

    /**
     * When was the last time the home sections of this article were
     * last validated?
     */
    private long mLastTimeHomeSectionsWereValidated = 0;

    /**
     * This field has no initializer on purpose. Static initializers run in textual order, and
     * LOGGER's initializer above assigns this field first, so an "= null" here would wipe out that
     * value.
     */
    static Class presentationArticleClass;

    PresentationArticleImpl() {
    }

    /**
     * Creates presentation article instance. This is the only constructor
     * that should be used in web presentation code.
     * @param articleId ID of the article
     * @param publicationId ID of the publication for which <code>articleId</code>
     * article should be 'transformed'
     */
    public PresentationArticleImpl(int articleId, int publicationId) {
        this(IOAPI.getAPI().getObjectLoader().getArticle(articleId
                                                         , publicationId));
    }

    /**
     * Creates a presentation article instance from an API Article object.
     */
    public PresentationArticleImpl(Article apiArticle) {
        mapTopic = new TIntObjectHashMap();
        mapTopicList = new TIntObjectHashMap();
        // This must be set before initializeAuthors, findRelatedArticles and initializeSections
        // run further down, because all three reach the API article through getAPIArticle().
        apiArticleHolder = new WeakReferenceHolder(apiArticle);
        mFieldMap = new CreatorHashMap(this);
        Publication p = IOAPI.getAPI().getObjectLoader().getPublicationById(
                apiArticle.getOwnerPublicationId());

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Creating instance of PresentationArticleImpl for article ID "
                         + apiArticle);
        }

        // A missing gzip feature means off. A missing threshold means 100.
        mGzipMode = StringUtil.getBoolean(p.getFeature(
                "article.presentation.gzip")
                                          , false);
        mGzipThreshold = StringUtil.parseInt(p.getFeature(
                "article.presentation.gzip.threshold")
                                             , 100);
        mActivateDate = apiArticle.getActivateDate();
        mapActivateDate = Collections.synchronizedMap(new HashMap());
        mArticleId = apiArticle.getId();

        articleType = apiArticle.getArticleType();

        if (articleType != null) {
            mArticleTypeName = articleType.getName();
        } else {
            LOGGER.warn("ArticleType not defined for article with id "
                        + apiArticle.getId() + "!");
            mArticleTypeName = "";
        }

        mCreationDate = apiArticle.getCreationDate();
        mapCreationDate = Collections.synchronizedMap(new HashMap());
        mExpireDate = apiArticle.getExpireDate();
        mapExpireDate = Collections.synchronizedMap(new HashMap());
        mFirstPublished = apiArticle.getFirstPublished();
        mapFirstPublished = Collections.synchronizedMap(new HashMap());
        mHomeSectionId = apiArticle.getHomeSectionId();
        // Both holders start with the same section. Publication copies replace mHomeSection only.
        mHomeSection = new WeakReferenceHolder(apiArticle.getHomeSection());
        mOwnerHomeSection = new WeakReferenceHolder(apiArticle.getHomeSection());
        mLastModified = apiArticle.getLastModified();
        mapLastModified = Collections.synchronizedMap(new HashMap());
        mLayoutId = apiArticle.getLayoutId();
        mPriority = apiArticle.getPriority();
        mPublicationId = apiArticle.getOwnerPublicationId();
        mPublication = new WeakReferenceHolder(
                IOAPI.getAPI().getObjectLoader().getPublicationById(
                        mPublicationId));
        mPublishDate = apiArticle.getPublishDate();
        mapPublishDate = Collections.synchronizedMap(new HashMap());
        mRelativeUrl = apiArticle.getRelativeUrl();
        mSource = apiArticle.getSource();
        mSourceId = apiArticle.getSourceId();
        mStateChange = apiArticle.getStateChange();
        mapStateChange = Collections.synchronizedMap(new HashMap());
        mTitleField = (articleType != null) ? articleType.getTitle() : null;

        // A missing agreement is logged and treated as not required.
        try {
            mAgreementInfo = new WeakReferenceHolder(apiArticle.getAgreementInfo());
            mIsAgreementRequired = apiArticle.isAgreementRequired();
        } catch (NoSuchObjectException nsoe) {
            LOGGER.warn(nsoe.getMessage());

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("", nsoe);
            }

            mIsAgreementRequired = false;
        }

        mIsLive = apiArticle.isLive();
        mHashKey = apiArticle.getHashKey();

        initializeAuthors();

        IORelation[] relation = apiArticle.getReferredEntities();

        relatedLinks = new ArrayList();
        relatedMedia = new ArrayList();
        relatedImages = new ArrayList();
        relatedPersons = new ArrayList();

        // Relations of any other object type are ignored.
        for (int i = 0; i < relation.length; i++) {
            int type = relation[i].getRight().getObjectType();

            // object types: 7 image, 10 media, 8 link, 9 person
            if (type == IOAtom.OBJECTTYPE_IMAGE) {
                PresentationRelationImage pri = new PresentationRelationImage(
                        relation[i]);

                relatedImages.add(pri);
                pri.createVersionObjects();
            } else if (type == IOAtom.OBJECTTYPE_MEDIA) {
                relatedMedia.add(new PresentationRelationMedia(
                        relation[i]));
            } else if (type == IOAtom.OBJECTTYPE_LINK) {
                relatedLinks.add(new PresentationRelationLink(relation[i]));
            } else if (type == IOAtom.OBJECTTYPE_PERSON) {
                relatedPersons.add(new PresentationRelationPerson(
                        relation[i]));
            }
        }
        // Related articles depend on the publication, which is why the copy constructor recomputes
        // them while sharing the other relation lists.
        relatedArticles = findRelatedArticles(
                apiArticle.getOwnerPublicationId());

        // The combined list is filled before the per-type lists are sorted and is then sorted on
        // its own. Collections.sort is stable, so items with equal priority keep the order links,
        // media, images, persons, articles, each in relation order.
        relatedObjects = new ArrayList();
        relatedObjects.addAll(relatedLinks);
        relatedObjects.addAll(relatedMedia);
        relatedObjects.addAll(relatedImages);
        relatedObjects.addAll(relatedPersons);
        relatedObjects.addAll(relatedArticles);
        sortRelations(relatedObjects);
        sortRelations(relatedImages);
        sortRelations(relatedMedia);
        sortRelations(relatedLinks);
        sortRelations(relatedPersons);
        sortRelations(relatedArticles);

        mContentFields = apiArticle.getElements();

        initializeSections();

        // This map is created only in this constructor. Instances made by the copy constructor
        // share it with the owner.
        mInPublications = new TIntObjectHashMap();
        mStateName = apiArticle.getState().getName();
    }

    /**
     * This is the constructor you have to use when enabling an
     * article in another publication.  That way, all immutable data
     * from the owner is kept in the new instance, and only the
     * publication-specific facts change.
     *
     * @param pSectionKey is an IOHashKey for local section the article is being enabled on.
     */
    public PresentationArticleImpl(PresentationArticleImpl pa, IOHashKey pSectionKey) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(
                    "Article "
                    + pa.mArticleId
                    + " enabled in new publication because of section "
                    + pSectionKey);
        }

        // The topic caches are shared with the owner by reference. They are keyed by publication
        // id, so a lookup made through any copy fills the same maps.
        mapTopic = pa.mapTopic;
        mapTopicList = pa.mapTopicList;
        apiArticleHolder = pa.apiArticleHolder;

        Article apiArticle = (Article) apiArticleHolder.get();
        Publication p = IOAPI.getAPI().getObjectLoader().getPublicationById(pSectionKey.getPublicationId());

        // Without the per-publication stylesheet feature, the field map and gzip mode are the
        // owner's objects. A field value created through one copy is then seen by every copy.
        if (StringUtil.getBoolean(p.getFeature("article.stylesheet.perpublication"), false)) {
            mFieldMap = new CreatorHashMap(this);
            mGzipMode = StringUtil.getBoolean(p.getFeature("article.presentation.gzip"), false);
        } else {
            mFieldMap = pa.mFieldMap;
            mGzipMode = pa.mGzipMode;
        }

        // The threshold is always read from the target publication, even when the field map above
        // is shared with the owner.
        mGzipThreshold = StringUtil.parseInt(p.getFeature("article.presentation.gzip.threshold"), 100);
        mActivateDate = pa.mActivateDate;
        mapActivateDate = pa.mapActivateDate;
        mArticleId = pa.mArticleId;
        articleType = pa.articleType;
        mArticleTypeName = pa.mArticleTypeName;
        mCreationDate = pa.mCreationDate;
        mapCreationDate = pa.mapCreationDate;
        mExpireDate = pa.mExpireDate;
        mapExpireDate = pa.mapExpireDate;
        mFirstPublished = pa.mFirstPublished;
        mapFirstPublished = pa.mapFirstPublished;
        mLastModified = pa.mLastModified;
        mapLastModified = pa.mapLastModified;
        mLayoutId = pa.mLayoutId;
        mPriority = pa.mPriority;
        mPublishDate = pa.mPublishDate;
        mapPublishDate = pa.mapPublishDate;
        mRelativeUrl = pa.mRelativeUrl;
        mSource = pa.mSource;
        mSourceId = pa.mSourceId;
        mStateChange = pa.mStateChange;
        mapStateChange = pa.mapStateChange;
        mTitleField = pa.mTitleField;
        mAgreementInfo = pa.mAgreementInfo;
        mIsAgreementRequired = pa.mIsAgreementRequired;
        mIsLive = pa.mIsLive;
        mAuthor = pa.mAuthor;
        mAuthors = pa.mAuthors;
        relatedLinks = pa.relatedLinks;
        relatedMedia = pa.relatedMedia;
        relatedImages = pa.relatedImages;
        relatedPersons = pa.relatedPersons;
        mContentFields = pa.mContentFields;
        mHashKey = pa.mHashKey;
        mStateName = pa.mStateName;

        // The section keys, id set and section and topic lists are the owner's objects, not
        // copies. updateSectionKeys replaces the owner's arrays with new ones rather than changing
        // them in place.
        mSectionKeys = pa.mSectionKeys;
        mInSection = pa.mInSection;
        mSectionsList = pa.mSectionsList;
        mTopicsList = pa.mTopicsList;
        topic = pa.topic;

        /*** The following is seperate for every article instance ***/
        relatedArticles = findRelatedArticles(pSectionKey.getPublicationId());
        sortRelations(relatedArticles);
        relatedObjects = new ArrayList();
        relatedObjects.addAll(relatedLinks);
        relatedObjects.addAll(relatedMedia);
        relatedObjects.addAll(relatedImages);
        relatedObjects.addAll(relatedPersons);
        relatedObjects.addAll(relatedArticles);
        sortRelations(relatedObjects);

        // The owner's home section is kept so that findSectionInPublication, run on this copy,
        // still tries the shadow of the owner's home section first.
        mOwnerHomeSection = pa.mOwnerHomeSection;

        // The home section id and publication id come from the local section key. getUrl and
        // isCurrentHomeSectionStillValid therefore work against the target publication.
        mHomeSectionId = pSectionKey.getObjectId();
        mPublicationId = pSectionKey.getPublicationId();
        mHomeSection = new WeakReferenceHolder(6, mHomeSectionId, mPublicationId);
        mPublication = new WeakReferenceHolder(IOAPI.getAPI().getObjectLoader().getPublicationById(mPublicationId));

        // This is the only place mIsOwner becomes false. mInPublications is the owner's map,
        // shared by reference.
        mInPublications = pa.mInPublications;
        mIsOwner = false;
    }

    /**
     * Only live related articles are included, and missing ones are logged and skipped. When the
     * publication feature is true, every live related article is included. Otherwise only those
     * with a local home section in pubId are included, built for pubId.
     */
    private ArrayList findRelatedArticles(int pubId) {
        ArrayList relatedArticles = new ArrayList();
        IORelation[] relation = getAPIArticle().getRelatedArticles();
        String allRelatedArticles = IOAPI.getAPI().getObjectLoader().getPublicationById(pubId)
                .getFeature("relation.articles.includeCrossRelatedArticles");
        boolean includeAllRelated = StringUtil.getBoolean(allRelatedArticles);

        for (int i = 0; i < relation.length; i++) {
            try {
                Article art = (Article) IOAPI.getAPI().getObjectLoader().getObject(relation[i].getRight());

                if (art.isLive()) {
                    if (includeAllRelated) {
                        relatedArticles.add(new PresentationRelationArticle(relation[i]));
                    } else {
                        Section sec = art.getLocalHomeSection(pubId);

                        if (sec != null) {
                            relatedArticles.add(new PresentationRelationArticle(relation[i], pubId));
                        }
                    }
                }
            } catch (NoSuchObjectException e) {
                LOGGER.debug("Could not find the related article: " + relation[i].getRight());
            }
        }

        return relatedArticles;
    }

    private void sortRelations(List pRelation) {
        Collections.sort(pRelation, new PriorityComparator());
    }

    /**
     * Creates a decorated instance of this article for the publication of
     * <code>section</code> and stores it in mInPublications.
     */
    private PresentationArticle internalAddToPublicationViaSection(IOHashKey section) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(
                    "Adding article "
                    + mArticleId
                    + " to internal structure, because of section "
                    + section);
        }

        ArticlePresentationManager apm = ArticlePresentationManager.getInstance();

        PresentationArticle pai = new PresentationArticleImpl(this, section);

        LOGGER.debug("Decorating article and adding to internal structures.");
        pai = apm.decorate(pai);

        synchronized (mInPublications) {
            mInPublications.put(section.getPublicationId(), pai);
        }
        return pai;
    }

    /**
     * This method provides access to an individual <code>PresentationArticle</code> object
     * for this article in any publication.  If necessary or convenient, possible,
     * or whatever a new <code>PresentationArticle</code> object may be created on-the-fly.
     *
     * The <code>PresentationArticle</code> object returned by this method
     * is very much aware of the fact that it is accompanied by other instances
     * of <code>PresentationArticle</code> and may return a different
     * object when called by a different publication.  This is shared
     * state and shared behavior.
     *
     * The <code>PresentationArticle</code> object returned by this method always
     * belongs to the publication it was requested for.  Calls to {@link #getPublication}
     * will return the correct <code>Publication</code> object.  Likewise, calls
     * to {@link #getHomeSection} will always return a section that belongs
     * to <code>publicationId</code> and {@link #getUrl} will always return
     * the location of this article that is correct for
     * <code>publicationId</code>.
     *
     * @return If the article is available in publication id <code>publicationId</code>, an
     *         initialized instance of <code>PresentationArticle</code> is returned.
     *         When <code>publicationId</code> equals <code>mPublicationId</code> (the instance
     *         this method was called on belongs to <code>publicationId</code>)  this method returns
     *         <code>this</code>.
     *
     *         If the article instance is not available from
     *         <code>publicationId</code>, <code>null</code> is
     *         returned. This can be the case because article may only
     *         exist in a different publication or it may have been
     *         removed from <code>publicationId</code> after the time
     *         this instance was created.
     *
     */
    public PresentationArticle getArticleInPub(int publicationId) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Fetching article " + mArticleId + " from publication " + publicationId);
        }

        // The instance's own publication returns immediately, without any home-section validation.
        if (publicationId == mPublicationId) {
            return this;
        }

        /*
         * Try the cache, which may contain an out-of-date home section...
         */
        PresentationArticle p;

        synchronized (mInPublications) {
            p = (PresentationArticle) mInPublications.get(publicationId);
        }

        if (p != null) {
            LOGGER.debug("Found it in my cache.  Verifying its integrity.");

            PresentationArticleImpl pai;

            // The cache holds decorated instances, so the wrapper is unwrapped to reach
            // isStillValid. The undecorated object is expected to be a PresentationArticleImpl.
            if (p instanceof PresentationArticleDecorator) {
                pai = (PresentationArticleImpl) ((PresentationArticleDecorator) p).getUndecoratedArticle();
            } else {
                pai = (PresentationArticleImpl) p;
            }

            if (pai.isStillValid()) {
                return p;
            } else {
                LOGGER.info(
                        "Integrity of article "
                        + mArticleId
                        + " was breached for publication "
                        + publicationId
                        + ".  " + "Looking for new home section scratch.");
                // The stale entry is dropped before the fresh lookup below. If the article has
                // left the publication, null is returned and nothing is cached for it.
                synchronized (mInPublications) {
                    mInPublications.remove(publicationId);
                }
            }
        }

        /*
         * Create new instance
         */
        IOHashKey section = findSectionInPublication(publicationId);

        if (section == null) {
            return null;
        }

        return internalAddToPublicationViaSection(section);
    }

    private boolean isStillValid() {
        return isCurrentHomeSectionStillValid();
    }

    /**
     * Is the section we belong to (for <code>mPublicationId</code>)
     * still the same section we belong to?
     */
    private boolean isCurrentHomeSectionStillValid() {
        // The check is rate-limited per instance. The timestamp starts at 0, so the first call
        // always looks the section up. With the default 60000 ms, a check that passes at time t
        // lets calls up to t+59999 return true without a lookup. The timestamp only advances when
        // the check passes.
        long now = System.currentTimeMillis();
        long age = now - mLastTimeHomeSectionsWereValidated;

        /*
         * When a section was validated not too long ago we don't check it again
         */
        if (age < mHomeSectionValidationTimeout) {
            return true;
        }

        // The same search is used when a copy is created, so "valid" means a fresh instance would
        // pick the same section.
        IOHashKey newHomeSection = findSectionInPublication(mPublicationId);

        /*
         * Article doesn't belong to 'mPublicationId' anymore
         */
        if (newHomeSection == null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Article " + mArticleId + " was until recently available in " + mPublicationId
                             + " but has been removed. " + "The cache will be updated accordingly.");
            }

            return false;
        }

        /*
         * Article still belongs to 'mPublicationId' but the home section has changed
         */
        if (newHomeSection.getObjectId() != mHomeSectionId) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Article " + mArticleId + " was until recently available in " + mPublicationId
                             + " via section " + mHomeSectionId + " but the article has now moved " + " to section "
                             + newHomeSection.getObjectId() + ". " + "The cache will be updated accordingly.");
            }

            return false;
        }

        /*
         * Article still belongs to 'mPublicationId' and home section hasn't changed
         */
        mLastTimeHomeSectionsWereValidated = now;

        return true;
    }

    /**
     * @return If the article is available in <code>publicationId</code>, an object describing the
     *         container is returned, otherwise <code>null</code>.
     *
     *         An explicit section of the article in <code>publicationId</code> is
     *         preferred, then the local shadow of mOwnerHomeSection, then the
     *         first local shadow of any of the article's sections.
     *
     *         Calling this method in two subsequent time instants may result in the returning
     *         of a different section.  This can be the case because some of the visible sections
     *         the article belongs to for <code>publicationId</code> were added or removed in the
     *         mean time.
     */
    private IOHashKey findSectionInPublication(int pPublicationId) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(
                    "Looking for home section of article "
                    + mArticleId
                    + " in publication "
                    + pPublicationId
                    + " (BTW: I am from publication "
                    + mPublicationId
                    + ")");
        }

        /*
         * A list of explicit sections is available.  Check if one of
         * the explicit sections of the article belongs to pPublicationId
         */
        IOHashKey[] sections = mSectionKeys;

        for (int i = 0; i < sections.length; i++) {
            if (sections[i].getPublicationId() == pPublicationId) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Explicitly published to section " + sections[i]);
                }

                return sections[i];
            }
        }

        /*
         * Look for a shadow of the article's home section.
         */
        IOHashKey myHomeSection = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, mOwnerHomeSection.getObjectId(), mOwnerHomeSection
                                                .getOwnerPublicationId());
        IOHashKey result = findShadowOfSectionInPublication(myHomeSection, pPublicationId);

        if (result != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Found local shadow of the article's home section: " + result);
            }

            return result;
        }

        /* We now try to find ANY section that the article belongs to
         * that has a shadow in pPublicationId.  We currently just pick
         * the first one that we find...
         */
        for (int i = 0; i < sections.length; i++) {
            result = findShadowOfSectionInPublication(sections[i], pPublicationId);

            if (result != null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(
                            "Found local shadow of one of the article's "
                            + sections.length
                            + " section(s): "
                            + result);
                }

                return result;
            }
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(
                    "Looking for home section of article "
                    + mArticleId
                    + " in publication "
                    + pPublicationId
                    + ": Article isn't available in this publication.");
        }

        return null;
    }

    /**
     * Try to find a shadow for pSection in pPublicationId
     */
    private IOHashKey findShadowOfSectionInPublication(IOHashKey pSection, int pPublicationId) {
        // A null result is treated like an empty one. Only the first shadow in pPublicationId is
        // used, and the key is rebuilt with the section type code and the requested publication
        // id.
        IOHashKey[] shadows = IOAPI.getAPI().getRelationLoader().getVirtualSectionsForSource(pSection);

        if (shadows != null) {
            for (int i = 0; i < shadows.length; i++) {
                if ((pPublicationId == shadows[i].getPublicationId())) {
                    IOHashKey result = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, shadows[i].getObjectId(), pPublicationId);

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(
                                "Section "
                                + pSection
                                + " has a shadow in publication "
                                + pPublicationId
                                + ": "
                                + result);
                    }

                    return result;
                }
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(
                    "Section "
                    + pSection
                    + " does not have a shadow in publication "
                    + pPublicationId
                    + ".");
        }

        return null;
    }

    /**
     * Must be called by constructor only.
     */
    private void initializeAuthors() {
        Person[] authors = getAPIArticle().getAuthors();

        /*
         * ECE Assumption: the first author in the list is the *main* author
         */
        mAuthor = new WeakReferenceHolder((authors.length > 0) ? authors[0] : null);
        mAuthors = new WeakPresentationList();

        for (int i = 0; i < authors.length; i++) {
            mAuthors.add(authors[i]);
        }
    }


    public Date getActivatedDateAsDate() {
        return mActivateDate;
    }

    public String getActivatedDate(String formated, Locale locale) {
        return getDateFromMap(mActivateDate, formated, locale, mapActivateDate);
    }

    public Date getCreatedDateAsDate() {
        return mCreationDate;
    }

    public String getCreatedDate(String formated, Locale locale) {
        return getDateFromMap(mCreationDate, formated, locale, mapCreationDate);
    }

    public Date getExpireDateAsDate() {
        return mExpireDate;
    }

    public String getExpireDate(String formated, Locale locale) {
        return getDateFromMap(mExpireDate, formated, locale, mapExpireDate);
    }

    public Date getFirstPublishedDateAsDate() {
        return mFirstPublished;
    }

    public String getFirstPublishedDate(String formated, Locale locale) {
        return getDateFromMap(mFirstPublished, formated, locale, mapFirstPublished);
    }

    public Date getLastModifiedDateAsDate() {
        return mLastModified;
    }

    public String getLastModifiedDate(String formated, Locale locale) {
        return getDateFromMap(mLastModified, formated, locale, mapLastModified);
    }

    public Date getPublishedDateAsDate() {
        return mPublishDate;
    }

    public String getPublishedDate(String formated, Locale locale) {
        return getDateFromMap(mPublishDate, formated, locale, mapPublishDate);
    }

    public Date getStateChangedDateAsDate() {
        return mStateChange;
    }

    public String getStateChangedDate(String formated, Locale locale) {
        return getDateFromMap(mStateChange, formated, locale, mapStateChange);
    }

    public int getArticleId() {
        return mArticleId;
    }

    public String getArticleTypeName() {
        return mArticleTypeName;
    }

    /**
     * @return Returns the main author.
     */
    public Person getAuthor() {
        return (Person) mAuthor.get();
    }

    /**
     * @return Returns the author list.
     */
    public List getAuthors() {
        return mAuthors;
    }


    public int getAuthorsCount() {
        return mAuthors.size();
    }

    public Section getHomeSection() {
        return (Section) mHomeSection.get();
    }

    public Section getOwnerHomeSection() {
        return (Section) mOwnerHomeSection.get();
    }

    public int getId() {
        return mArticleId;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public boolean getPrinted() {
        return false;
    }

    public int getPriority() {
        return mPriority;
    }

    public Publication getPublication() {
        return (Publication) mPublication.get();
    }

    public int getPublicationId() {
        return mPublicationId;
    }

    public String getRelativeUrl() {
        return mRelativeUrl;
    }

    /**
     * @return Returns the sections.
     */
    public Section[] getSections() {
        return (Section[]) mSectionsList.toArray(new Section[mSectionsList.size()]);
    }

    /**
     * @return List instance containing Section objects.
     */
    public List getSectionsList() {
        return mSectionsList;
    }

    public String getSource() {
        return mSource;
    }

    public String getSourceId() {
        return mSourceId;
    }


    public String getTitle() {
        return getFieldElement(mTitleField);
    }

    /**
     * Returns the first topic of this article in its publication.
     */

    public Topic getTopic() {
        return getTopic(mPublicationId);
    }

    /**
     * Returns an article's Topic in the given publication.
     * The outcome is cached for speed-up.
     *
     * @param pPublicationId Topics are only unique per publication.
     *
     * @return Instance of {@link Topic} that the article contains for
     * the given publication.
     *
     */
    private Topic getTopic(int pPublicationId) {
        // containsKey is used instead of a null check because a stored null records that there is
        // no topic in that publication. That keeps the list from being scanned again.
        if (mapTopic.containsKey(pPublicationId)) {
            WeakReferenceHolder wrf = (WeakReferenceHolder) mapTopic.get(pPublicationId);

            if (wrf == null) {
                return null;
            } else {
                return (Topic) wrf.get();
            }
        }

        synchronized (mapTopic) {
            /*
             * re-check in case another thread did it for us....
             */
            if (mapTopic.containsKey(pPublicationId)) {
                WeakReferenceHolder wrf = (WeakReferenceHolder) mapTopic.get(pPublicationId);

                if (wrf == null) {
                    return null;
                } else {
                    return (Topic) wrf.get();
                }
            }

            // mTopicsList holds both topic-type sections and the article's explicit topics, in
            // that order. The first one owned by pPublicationId is cached, and null entries are
            // skipped.
            Iterator i = mTopicsList.iterator();

            while (i.hasNext()) {
                Topic t = (Topic) i.next();

                if (t != null) {
                    if (t.getOwnerPublicationId() == pPublicationId) {
                        mapTopic.put(pPublicationId, new WeakReferenceHolder(t));
                        return t;
                    }
                }
            }
            mapTopic.put(pPublicationId, null);
            return null;
        }
    }

    public List getTopicsList() {
        return getTopicsList(mPublicationId);
    }

    /**
     * This builds a new list each time from mTopicsList, keeping only topics owned by
     * pPublicationId.
     */
    private List getTopicsList(int pPublicationId) {
        if (mapTopicList.containsKey(pPublicationId)) {
            return (List) mapTopicList.get(pPublicationId);
        }

        synchronized (this) {
            /*
             * re-check in case another thread did it for us....
             */
            if (mapTopicList.containsKey(pPublicationId)) {
                return (List) mapTopicList.get(pPublicationId);
            }

            WeakPresentationList wpl = new WeakPresentationList();
            Iterator i = mTopicsList.iterator();

            while (i.hasNext()) {
                Topic t = (Topic) i.next();

                if (t != null) {
                    if (t.getOwnerPublicationId() == pPublicationId) {
                        wpl.add(t);
                    }
                }
            }

            return wpl;
        }
    }

    /**
     * Use this method instead of getAPIArticle().getSection(id) to
     * guarantee that the section is returned.
     *
     * Failing to return a valid <code>Section</code> object from this method
     * immediately results in a NullPointerException.*/
    private neo.xredsys.Section internalGetSection(int pSectionId) {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Looking up section " + pSectionId + " through the SectionManager");
            }

            return SectionManager.getSectionManager().getSection(pSectionId);
        } catch (SQLException e) {
            LOGGER.error("Fetching section " + pSectionId + " resulted in fatal error " + e);
            LOGGER.debug("Exception details", e);
            throw new NullPointerException("internalGetSection(" + pSectionId + ") returns null.");
        }
    }

    public String getUrl() {
        try {
            // The URL is the home section URL followed by the relative URL, for example "/sports/"
            // plus "match-report" gives "/sports/match-report". A DatabaseException surfaces as a
            // NullPointerException.
            return internalGetSection(mHomeSectionId).getUrl() + getRelativeUrl();
        } catch (DatabaseException e) {
            LOGGER.error(
                    "Calculating URL of section "
                    + mHomeSectionId
                    + " resulted in fatal error "
                    + e);
            LOGGER.debug("Exception details", e);
            throw new NullPointerException("internalGetSection(" + mHomeSectionId + ") returns null.");
        }
    }

    public String getOwnerUrl() {
        // This always uses the owner's home section, so every publication copy returns the same
        // value.
        return getOwnerHomeSection().getUrl() + getRelativeUrl();
    }


    public boolean isAgreementRequired() {
        return mIsAgreementRequired;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public AgreementInfo getAgreementInfo() {
        return (AgreementInfo) mAgreementInfo.get();
    }

    public Timestamp getSortDate() {
        return mPublishDate;
    }

    public boolean inSection(int pSectionId) {
        neo.xredsys.Section s = internalGetSection(pSectionId);

        // This caps how far virtual sources are followed. max is decremented after each hop, so
        // chains of up to 6 hops resolve and the 7th hop throws. The check is what stops a cycle
        // of virtual sources from looping forever.
        int max = 7;

        while (s.getVirtualSource() > 0) {
            s = internalGetSection(s.getVirtualSource());

            if (--max <= 0) {
                throw new IllegalStateException("Too many levels of indirection with section " + pSectionId);
            }
        }

        // mInSection is built from mSectionsList only, so it never contains the ece_all section or
        // topic-type sections. For those ids this method returns false even though the API article
        // lists them.
        if (mInSection != null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(
                        "Checking if article "
                        + mArticleId
                        + " is in section "
                        + s.getId()
                        + ((pSectionId != s.getId())
                           ? (" (Checking for shadow section " + pSectionId + "): ")
                           : ": ")
                        + mInSection.contains(s.getId())
                        + ".");
            }

            return mInSection.contains(s.getId());
        }

        LOGGER.debug("Checking if article "
                     + mArticleId
                     + " is in section "
                     + s.getId()
                     + ((pSectionId != s.getId())
                        ? (" (Checking for shadow section " + pSectionId + "): ")
                        : ": ")
                     + "The 'mInSection' cache is not available.  Returning false.");

        return false;
    }

    public boolean inSection(Section pSection) {
        return inSection(pSection.getId());
    }

    /**
     * @param pKey needs to be a key on our articleType!
     *
     */
    public String getFieldElement(String pKey) {
        // A missing value becomes "".
        Object value = mFieldMap.get(pKey);
        return (value != null) ? value.toString() : EMPTY;
    }

    public String getFieldElementDefaultValue(String pKey) {
        // An unknown field gives "", but a missing article type gives null.
        if (articleType != null) {
            Field f = articleType.getField(pKey);

            if (f == null) {
                return EMPTY;
            } else {
                return articleType.getField(pKey).getDefaultValue();
            }
        }

        return null;
    }

    public Collection getLinks() {
        return relatedLinks;
    }


    public int getLinksCount() {
        return relatedLinks.size();
    }

    public Collection getImages() {
        return relatedImages;
    }


    public int getImagesCount() {
        return relatedImages.size();
    }

    public Collection getMedia() {
        return relatedMedia;
    }


    public int getMediaCount() {
        return relatedMedia.size();
    }

    public Collection getPersons() {
        return relatedPersons;
    }


    public int getPersonsCount() {
        return relatedPersons.size();
    }

    public List getArticles() {
        return relatedArticles;
    }

    public List getArticles(Set pArticleTypes) {
        List result = new ArrayList();
        // This keeps relation order and returns a new list. Items that are neither kind never
        // match.
        CollectionUtils.select(getArticles(), new RelatedArticlesPredicate(pArticleTypes), result);
        return result;
    }


    public int getArticlesCount() {
        return relatedArticles.size();
    }


    public List getAllRelatedObjects() {
        return relatedObjects;
    }


    public int getAllRelatedObjectsCount() {
        return relatedObjects.size();
    }


    public String getStateName() {
        return mStateName;
    }

    public Object createHashEntry(Object pKey) {
        if (pKey == null) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Key in createHashEntry is null. Will return null.");
            }

            return null;
        }

        String key = (String) pKey;
        // Field names are looked up in upper case, for example "title" becomes "TITLE". The
        // upper-casing uses the JVM default locale.
        String fieldName = key.toUpperCase();

        if ((articleType != null) && (articleType.getField(fieldName) != null)) {
            String textString = getFieldValue(fieldName);
            Object returnvalue = mGzipMode
                                 ? (Object) (new GZIPString(textString, mGzipThreshold))
                                 : (Object) textString;

            // When a known field is empty, the value of the field it inherits from replaces it.
            // This repeats along the inherits chain, one recursive call per step, so the chain has
            // to end.
            if (StringUtil.isEmpty(textString)) {
                /* Get inherited field if we have one.
                 */
                Field field = articleType.getField(fieldName);

                if ((field != null) && (field.inherits() != null)) {
                    key = field.inherits().getName();
                    returnvalue = createHashEntry(key);
                }
            }

            return returnvalue;
        }

        // A key that is unknown, or used when there is no article type, yields the shared empty
        // constant that matches the gzip mode.
        return mGzipMode ? EMPTY_GZIPPED : EMPTY;
    }

    public IOHashKey getHashKey() {
        return mHashKey;
    }

    public boolean isOwner() {
        return mIsOwner;
    }

    /**
     * Returns the content of the field, or an empty string when the
     * field is not present.
     */
    private synchronized String getFieldValue(String pFieldName) {
        // Missing content or a missing field gives "". Stored values must be Strings.
        if (mContentFields == null) {
            return EMPTY;
        }

        String xml = (String) mContentFields.get(pFieldName);

        if (xml == null) {
            return EMPTY;
        }

        return xml;
    }

    private void initializeSections() {
        LOGGER.debug("Initializing sections");

        // Sections whose type is the topic type go to the topic list, together with the explicit
        // topics. The ece_all section goes to neither list.
        Section[] allSections = getAPIArticle().getSections(true);
        Topic[] allTopics = getAPIArticle().getTopics();
        WeakPresentationList sections = new WeakPresentationList();
        WeakPresentationList topics = new WeakPresentationList();
        int topicTypeId = IOAPI.getAPI().getTypeManager().getType(Type.SectionType, TOPIC).getId();

        for (int i = 0; i < allSections.length; i++) {
            /* Do NOT add the ece_all section. */
            if ((allSections[i].getUniqueName() != null)
                && (allSections[i].getUniqueName().equals(ALL_SECTION))) {
                continue;
            }

            if (allSections[i].getType().getId() == topicTypeId) {
                topics.add(allSections[i]);
            } else {
                sections.add(allSections[i]);
            }
        }

        for (int i = 0; i < allTopics.length; i++) {
            topics.add(allTopics[i]);
        }

        mSectionsList = sections;
        mTopicsList = topics;
        // This reads getSections(), so it has to run after mSectionsList is assigned.
        updateSectionKeys();

        // The first topic held is a topic-type section if there is one, since those are added
        // before the explicit topics.
        if (topics.size() > 0) {
            topic = new WeakReferenceHolder(topics.get(0));
        } else {
            topic = null;
        }
    }

    /**
     * Updates the IOHashKeys and ids of the sections of this article.
     */
    private void updateSectionKeys() {
        LOGGER.debug("Updating section keys");

        Section[] sections = getSections();
        // The keys and ids follow getSections() order, and new structures replace the old ones.
        IOHashKey[] newIds = new IOHashKey[sections.length];
        TIntHashSet ids = new TIntHashSet();

        for (int i = 0; i < newIds.length; i++) {
            newIds[i] = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, sections[i].getId(), sections[i].getOwnerPublicationId());
            ids.add(sections[i].getId());
        }

        mSectionKeys = newIds;
        mInSection = ids;
    }

    /**
     * A null date returns "" and nothing is cached. A null locale is replaced by the default
     * before the key is built, so the cached entry stays under the resolved locale.
     */
    private String getDateFromMap(Timestamp date, String formated, Locale locale, Map map) {
        if (date == null) {
            return EMPTY;
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }

        // The cache key is the pattern followed directly by the locale string, for example
        // "yyyy-MM-dd" with de_DE gives "yyyy-MM-ddde_DE". Entries are never removed, and these
        // maps are shared with every publication copy.
        StringBuffer s = new StringBuffer();
        s.append(formated);
        s.append(locale.toString());
        Object returnValue = map.get(s.toString());

        if (returnValue != null) {
            return (String) returnValue;
        }

        String dateString;

        // An empty pattern produces the MEDIUM date, a space and the SHORT time for the locale.
        if (StringUtil.isEmpty(formated)) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);

            dateString = df.format(date) + " ";
            df = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
            dateString += df.format(date);
        } else {
            // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException before
            // anything is cached.
            SimpleDateFormat sdf = new SimpleDateFormat(formated, locale);

            dateString = sdf.format(date);
        }

        // get and put are separate steps on the synchronized map, so two threads may format the
        // same value. Both store an identical string.
        map.put(s.toString(), dateString);

        return dateString;
    }

    private Article getAPIArticle() {
        // When there is no holder, the article is loaded again by id and publication. A failed
        // load is only logged, and null is returned.
        if (apiArticleHolder == null) {
            try {
                apiArticleHolder = new WeakReferenceHolder(IOAPI.getAPI().getObjectLoader().getArticle(getId(),
                                                                                                       getPublicationId()));
            } catch (Exception e) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info("Could not load article with id " + getId() + " in publication "
                                + getPublicationId());

                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("StackTrace:", e);
                    }
                }
            }
        }

        return (apiArticleHolder == null) ? null : (Article) apiArticleHolder.get();
    }

    /**
     * Custom deserialization. Fetch articletype object for this
     * instance of PresentationArticle object.
     */
    private void readObject(java.io.ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
        // articleType is transient, so it is looked up again by publication id and type name. For
        // a publication copy this uses the target publication.
        stream.defaultReadObject();
        articleType = TypeManager.getInstance().getArticleType(mPublicationId, mArticleTypeName);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception is converted so this can be called from a static initializer.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    class RelatedArticlesPredicate implements Predicate {
        private Set articleTypes;

        public RelatedArticlesPredicate(Set pArticleTypes) {
            articleTypes = pArticleTypes;
        }

        /**
         * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
         */
        public boolean evaluate(Object input) {
            // Either presentation or relation articles match when their type name is in the set.
            if (input instanceof PresentationArticle) {
                if (articleTypes.contains(((PresentationArticle) input).getArticleTypeName())) {
                    return true;
                }
            }

            if (input instanceof PresentationRelationArticle) {
                if (articleTypes.contains(((PresentationRelationArticle) input).getArticleTypeName())) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Comparator for comparing relation objects.
     */
    private class PriorityComparator implements Comparator {
        /**
         * This sorts in ascending order of priority.
         */
        public int compare(Object o1, Object o2) {
            return ((PresentationRelation) o1).getPriority() - ((PresentationRelation) o2).getPriority();
        }
    }
}
