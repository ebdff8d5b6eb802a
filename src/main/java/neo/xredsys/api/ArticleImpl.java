/*
 * Presents a backend content article through the API Article interface. setIOArticle copies the
 * backend fields into local state. Relation reads and writes are handed to the API relation loader
 * and updater, many of them inside AccessController.doPrivileged blocks. Content-type-dependent
 * fields come from a presentation article that is loaded lazily and kept. Several caches live on
 * the instance: home section ids per publication, section and topic lists built by filterSections
 * and kept in step by addToSection and removeFromSection, and tag-stripped element text that
 * setElementText invalidates. Many accessors call checkLoaded first, and it reloads the backend
 * article when none is held. objectAsXML serialises the article, its sections, relations,
 * references, role keepers and fields, turning inline image tags into reference tags.
 */
package neo.xredsys.api;

import gnu.trove.TIntArrayList;
import gnu.trove.TIntIntHashMap;

import icon.io.IOAttributes;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import neo.util.Reflector;
import neo.util.StringUtil;
import neo.util.URLKit;
import neo.util.xml.TidyUtil;
import neo.xredsys.DatabaseException;
import neo.xredsys.api.util.CacheList;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.presentation.ArticlePresentationManager;
import neo.xredsys.presentation.PresentationArticle;

import org.apache.log4j.Category;
import org.apache.oro.text.perl.Perl5Util;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * API implementation of an article. It wraps the backend article object and,
 * when needed, its presentation article. Section, topic and home section
 * lookups are cached in this object.
 */

public class ArticleImpl extends IOObjectImpl implements Article {
	/** log4j category to use with this class */
	public static final Category LOGGER = Category.getInstance(ArticleImpl.class);

	/** Message used with debug logging method, to show an instance has been made. */
	static final String DEBUG_NEW_INSTANCE = "New instance";

	/** The new Article object this api class represents */
	neo.xredsys.content.article.Article ioArticle;

	/** The new ArticlePresentation object this api class represents */
	PresentationArticle ioPresentationArticle;

	/** Shared Perl5 utility. */
	private static Perl5Util mPerlUtil = new Perl5Util();
	/**
	 * Map containg home sectionid keyed by publicationid.
	 */
	private TIntIntHashMap mHomeSectionMap = new TIntIntHashMap();

	/**
	 * The last computed local url.
	 */
	private String mLocalUrl = null;
	/**
	 * The sections this article is part of.
	 */
	private CacheList mSectionsNonVirtual = null;
	/**
	 * The sections this article is part of, including virtual sources.
	 */
	private CacheList mSectionsWithVirtual = null;
	/**
	 * The topics this article is part of.
	 */
	private CacheList mTopics = null;
	
	/**
	 * Determines if this article has been changed.
	 */
	boolean changed;

	/**
	 * The id of the layout this article uses.
	 */
	int layoutId;

	/**
	 * The type of this article.
	 */
	Type type;
	
	/**
	 * Language type found from the backend language id in setIOArticle, or a bare Type when the
	 * lookup fails. Both getLanguage overloads return it without calling checkLoaded, so it stays
	 * null until a backend article with an id has been set.
	 */
	Type language;
	
	/**
	 * Copied from the backend in setIOArticle. getStateChange reads the backend article directly,
	 * not this field.
	 */
	Timestamp stateChange;

	/**
	 * Copied in setIOArticle. getPriority and setPriority use the backend article instead.
	 */
	int priority;

	/**
	 * Copied in setIOArticle. getPrinted and setPrinted go to the backend article.
	 */
	boolean printed; 

	/**
	 * Publish, expire and activate dates are copied in setIOArticle. Their getters and setters
	 * read and write the backend article.
	 */
	Timestamp publishDate; 

	Timestamp expireDate; 

	Timestamp activateDate; 

	/**
	 * Current state. setState changes only this field, not the backend article, so it can differ
	 * from mOriginalState until the change is stored elsewhere.
	 */
	Type state; 

	/**
	 * State as loaded by setIOArticle. setState leaves it unchanged, so comparing it with state
	 * shows whether a state change is pending.
	 */
	Type mOriginalState; 

	/**
	 * Copied in setIOArticle. getSource reads the backend article. Reset to null when setIOArticle
	 * takes the no-id branch.
	 */
	String source; 

	/**
	 * Copied in setIOArticle. Set to the string "-1" on the no-id branch. getSourceId reads the
	 * backend article.
	 */
	String sourceId;

	/**
	 * Id used by getHomeSection. It keeps its previous value (0 for a new instance) when the
	 * backend article has no home section, because setIOArticle only writes it when one exists.
	 */
	int homeSectionId;

	/**
	 * Becomes true only after a successful presentation load, so a failed load is retried on the
	 * next getPresentation call.
	 */
	private boolean hasLoadedPresentation = false;
	/**
	 * Lazily looked up "xml" article content type. It stays null when the lookup fails, and
	 * getDefaultContentType retries on the next call.
	 */
	Type defaultContentType = null;
	/**
	 * Cache of tag-stripped element text keyed by element name. setElementText removes one entry,
	 * and setIOArticle clears the whole map when it copies a new backend article.
	 */
	private HashMap strippedTextMap = new HashMap();

	/**
	 * Constructor. Instantiates the api Article object from a IO Article object
	 * 
	 * @param value new backend instance to use as a basis
	 */
	public ArticleImpl(neo.xredsys.content.article.Article value) {
		// A null backend article gives id -1, the value this class treats as "no id". setIOArticle
		// then takes its reset branch.
		super(value == null ? -1 : value.getArticleID());
		// setIOArticle tests getId(), which the superclass call has just set to the backend id, so
		// fields are copied only for a backend article with a real id.
		setIOArticle(value);
    if (LOGGER.isDebugEnabled())  LOGGER.debug(DEBUG_NEW_INSTANCE);
	}

	/**
	 * Constructor. Instantiates the new Article from an older api article.
	 * 
	 * @param article
	 */
	public ArticleImpl(Article article) {
		super(article);
		// Only an ArticleImpl exposes a backend article. For other Article implementations
		// ioArticle stays null until a checkLoaded-guarded accessor triggers refresh.
		if (article instanceof ArticleImpl) {
			setIOArticle(((ArticleImpl) article).getIOArticle());
		}
    if (LOGGER.isDebugEnabled())  LOGGER.debug(DEBUG_NEW_INSTANCE);
	}

	/**
	 * Create a handle for a article in a specific publication.
	 * 
	 * @param articleId
	 * @param pubId
	 *            ID of the publication, which the article belongs to
	 */
	public ArticleImpl(int articleId, int pubId) {
		super(articleId);
		// No backend article is set here. Fields such as type, state and layoutId stay at their
		// defaults until checkLoaded loads the article through refresh.
		setOwnerPublicationId(pubId);
    if (LOGGER.isDebugEnabled())  LOGGER.debug(DEBUG_NEW_INSTANCE);
	}

	/**
	 * Constructor. Instantiates the api Article object with an empty backend
	 * article that has no id.
	 */
	public ArticleImpl() {
		super();
		neo.xredsys.content.article.Article value = new neo.xredsys.content.article.Article();
		// An empty backend article marked with id -1, the "no id" value used by setIOArticle and
		// getLocalHomeSection.
		value.setArticleID(-1);
		setIOArticle(value);
    if (LOGGER.isDebugEnabled())  LOGGER.debug(DEBUG_NEW_INSTANCE);
	}

	protected neo.xredsys.content.article.Article getIOArticle() {
		return ioArticle;
	}

	protected PresentationArticle getIOPresentationArticle() {
		return ioPresentationArticle;
	}

	/**
	 * Used by ArticleLoader.
	 * 
	 * @param newArticle
	 */
	protected void setIOArticle(neo.xredsys.content.article.Article newArticle) {

		// Stored before the test below, so even an id-less backend article is kept and element
		// reads and writes reach it.
		this.ioArticle = newArticle;

		// The test uses this object's current id. setId then replaces that id with the backend
		// article's own id.
		if (newArticle != null && getId() != -1) {
			setId(newArticle.getArticleID());
			this.layoutId = newArticle.getLayoutID();
			if (LOGGER.isDebugEnabled()) LOGGER.debug("a.layoutID = " + this.layoutId);

			try {
				// On a PersistentStoreException a bare Type is built from the same category and
				// numeric id, so type is never null in this branch.
				this.type = IOAPI.getAPI().getTypeManager().getType(Type.ArticleType, newArticle.getArticleType());
			} catch (PersistentStoreException e) {
				this.type = new Type(Type.ArticleType, newArticle.getArticleType(), null);
			}

			try {
				// Home section and owner publication come from the backend. A DatabaseException
				// here is logged, and copying of the remaining fields still goes on.
				if (newArticle.getHomeSection() != null)
					setHomesectionId(newArticle.getHomeSection().getId());

				setOwnerPublicationId(newArticle.getPublicationID());

			}  catch (DatabaseException dbe) {
				LOGGER.error("error when creating a new article. For more information turn on debug.");
				if (LOGGER.isDebugEnabled()) LOGGER.debug("stacktrace:", dbe);
			}

			// These values are snapshots. The matching getters read the backend article again
			// rather than these fields.
			this.stateChange = newArticle.getStateChange();
			this.priority = newArticle.getPriority();
			this.printed = newArticle.getPrinted();
			this.publishDate = newArticle.getPublishDate();
			this.expireDate = newArticle.getExpireDate();
			this.activateDate = newArticle.getActivateDate();

			try {
				// Two separate lookups give state and mOriginalState equal values at load time.
				// After that only state is changed, by setState.
				this.state = IOAPI.getAPI().getTypeManager().getType(Type.ArticleStateType, newArticle.getArticleState());
				this.mOriginalState = IOAPI.getAPI().getTypeManager().getType(Type.ArticleStateType, newArticle.getArticleState());
			} catch (PersistentStoreException e) {
				this.state = new Type(Type.ArticleStateType, newArticle.getArticleState(), null);
				this.mOriginalState = new Type(Type.ArticleStateType, newArticle.getArticleState(), null);
			}

			this.source = newArticle.getSource();

			this.sourceId = newArticle.getSourceID();

			Type contentType = null;
			try {
				contentType = IOAPI.getAPI().getTypeManager().getType(Type.ArticleContentType, newArticle.getContentType());
			}
			catch (PersistentStoreException e) {
				contentType = new Type(Type.ArticleContentType, newArticle.getContentType(), null);
			}
			
			try {
				// Language follows the same lookup-or-bare-Type fallback as the other type fields.
				language = IOAPI.getAPI().getTypeManager().getType(Type.Language, newArticle.getLangID());
			}
			catch (PersistentStoreException e) {
				language = new Type(Type.Language, newArticle.getLangID(), null);
			}
			
			// Cached stripped text belongs to the previous element values, so it is discarded.
			strippedTextMap.clear();
		}
		else {
			// Reset branch: no backend article, or this object has id -1. Note that language and
			// homeSectionId are not reset here.
			this.layoutId = -1;
			
			// type is null only when there is no backend article at all. An id-less backend
			// article still gets a bare Type from its article type, without a type-manager lookup.
			if(newArticle == null) {
				this.type = null;
			} else {
				this.type = new Type(Type.ArticleType, newArticle.getArticleType(), null);	
			}
			this.stateChange = null;
			this.priority = 0;
			this.printed = false;
			this.publishDate = null;
			this.expireDate = null;
			this.activateDate = null;
			this.state = null;
			this.mOriginalState = null;
			this.source = null;
			// sourceId becomes the text "-1", not null, in the reset branch.
			this.sourceId = String.valueOf(-1);
		}
	}

	/**
	 * Loads the presentation article and caches it in this object's
	 * ioPresentationArticle instance.
	 */
	private synchronized void loadPresentation() {
		// The method is synchronized, so concurrent callers perform at most one successful load.
		// Later calls see the flag and skip the lookup.
		if (hasLoadedPresentation == false) {
			try {
				// Looked up by the backend article id and publication id, so the backend article
				// must be set before any presentation field is read.
				ioPresentationArticle = ArticlePresentationManager.getInstance().getArticle(getIOArticle().getArticleID(),
						getIOArticle().getPublicationID());
				// Set only after getArticle returns. A DatabaseException leaves it false.
				hasLoadedPresentation = true;
			} catch (DatabaseException dbe) {
				// left unloaded; tried again on the next call
				LOGGER.warn("Could not load presentation for article " + getId(), dbe);
			}
		}
	}

	public IOTransaction getTransactionObject() {
		// Each call returns a new transaction object wrapping this article.
		return new ArticleTransactionImpl(this);
	}

	/***************************************************************************
	 * FREE-FORM PARENT RELATIONS
	 **************************************************************************/

	public void refresh() throws PersistentStoreException, NoSuchObjectException {
		// A valid handle is reloaded by id. An invalid one gets a null backend article, which
		// resets the cached fields through setIOArticle's else branch.
		if (isValid()) {
			this.setIOArticle(IOUtil.getIOArticle(getId()));
		} else {
			this.setIOArticle(null);
		}
	}

	protected void checkLoaded() throws PersistentStoreException, NoSuchObjectException {
		// Reloads only when nothing is held. An existing backend article is not refreshed here.
		if (getIOArticle() == null) {
			refresh();
		}

		// Throws only for a valid handle whose reload produced nothing. An invalid handle passes
		// with no backend article.
		if (getIOArticle() == null && isValid()) {
			throw new NoSuchObjectException("The article does not exist.");
		}
	}

	/**
	 * Returns the preferred home section for the current publication. Returns
	 * null if no home section was found.
	 */
	public Section getLocalHomeSection(int pPublicationId) {
		// See if the map has a sectionid for the requested publication.
		try {
			// Cached publication-to-section id, resolved through the object loader. When the
			// loader throws NoSuchObjectException, the full search below runs and the map entry is
			// replaced.
			int id = mHomeSectionMap.get(pPublicationId);
			return IOAPI.getAPI().getObjectLoader().getSection(id);
		} catch (NoSuchObjectException e) {
			// The map had no valid section for the requested publication.
			if (this.id == -1) {
				LOGGER.error("SectionId == -1 in article(" + getId() + "). Will return null");
				return null;
			} else {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Could not find specified section in publication " + pPublicationId
							+ " in article " + getId() + ". Will update map.");
			}
		}

		// Check home section of article.

		Section homeSection = this.getHomeSection();
		// First choice is the article's own home section, when it belongs to the requested
		// publication. The result is cached for that publication.
		if (homeSection.getOwnerPublicationId() == pPublicationId) {
			int localHomeSectionId = homeSection.getId();
			mHomeSectionMap.put(pPublicationId, localHomeSectionId);

			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Found home section " + homeSection.getName() + "(" + homeSection.getId()
						+ ") to article " + getId() + ".");

			return homeSection;
		}

		// Go through all sections and get the sections in this publication. 
		Section[] sections = this.getSections();

		// Virtual-source section ids are gathered during the scan and searched only after no
		// published regular section is found in the requested publication.
		TIntArrayList virtualSource = new TIntArrayList();
		// Last fallback. When several frontpages match, the last one seen in the loop is kept.
		Section frontpage = null;

		// The frontpage type is looked up once, before the loop.
		Type frontpageType = IOAPI.getAPI().getTypeManager().getType(Type.SectionType, "frontpage");
		
		for (int i = 0; i < sections.length; i++) {
			// Sections of type "all" are skipped entirely, including from the virtual-source list.
			if (sections[i].getType().equals("all")) {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Found allSection(" + sections[i].getId() + " in pub:" + sections[i].getOwnerPublicationId()
							+ "). Will overlook it.");
			} else {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Found section " + sections[i].getName() + "(" + sections[i].getId() + ").");
				

				// Virtual sources are recorded whatever publication they belong to, since their
				// virtual sections may lie in the requested one.
				if(sections[i].isVirtualSource()) {
					if(LOGGER.isDebugEnabled()) {
						LOGGER.debug("  is virtual source.");
					}
					virtualSource.add(sections[i].getId());
				}
				
				// Only published sections of the requested publication qualify. The published
				// state id is looked up for each section tested.
				if (sections[i].getOwnerPublicationId() == pPublicationId) {
				    if (sections[i].getState() == IOAPI.getAPI().getTypeManager()
                                      .getType(
                                          Type.SectionStateType,
                                          "published").getId()) {

				      //does not validate against frontpage 
					if (sections[i].getType().getId() != frontpageType.getId()) {
						// Only the first "real" section is used when getting a local HomeSection.
						
						if (LOGGER.isDebugEnabled())
						LOGGER.debug("Section " + sections[i].getName() + "(" + sections[i].getId()
								+ ") is in wanted publication. Will be used as local homeSection to article " + getId()
								+ ".");
						// The first published non-frontpage section, in getSections order, is
						// cached and returned.
						mHomeSectionMap.put(pPublicationId, sections[i].getId());
						return sections[i];
					} else {
						frontpage = sections[i];
						if(LOGGER.isDebugEnabled()) {
							LOGGER.debug("Skipping section, it was frontpage in this publication.");
						}
					}
				}
				}
			}
		}

		// Search order: home section, then published regular section, then virtual section, then
		// frontpage, then null. Example: requested publication 2, home section in publication 1,
		// section A is a published frontpage in 2, and section B is a virtual source in 3 whose
		// virtual sections include C in 2. A is skipped as frontpage, and C is cached for 2 and
		// returned.
		for(int i = 0 ; i < virtualSource.size(); i++) {
			// Within each source, virtual sections are tested in loader order. The first one owned
			// by the requested publication wins.
			Section[] virtualSections = IOAPI.getAPI().getObjectLoader().getVirtualSections(virtualSource.get(i));
			for(int j = 0; j < virtualSections.length; j++) {
				if(virtualSections[j].getOwnerPublicationId() == pPublicationId) {

					if (LOGGER.isDebugEnabled()) 
						LOGGER.debug("Found virtual section " + virtualSections[j].getName() + "(" + virtualSections[j].getId()
								+ ").");

					mHomeSectionMap.put(pPublicationId, virtualSections[j].getId());
					return virtualSections[j];
				}
			}
		}
		// If only added to frontpage in this publication, the frontpage is used.

		if (frontpage != null) {
			if (LOGGER.isInfoEnabled())
				LOGGER.info("Only added to frontpage in this publication, " +
						"will be used as homeSection to article " 
						+ getId() + ". ");

			// Used only when no regular or virtual section matched.
			mHomeSectionMap.put(pPublicationId, frontpage.getId());
			return frontpage;
		}

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("No home section found for article " + getId() + " in publication " + pPublicationId);

		// -1 is cached for "none found". A later call sends -1 through the object loader before
		// searching again.
		mHomeSectionMap.put(pPublicationId, -1);
		return null;
	}

	public int[] getPublicationIds() {
		RelationLoader rl = IOAPI.getAPI().getRelationLoader();
		// Asks the relation loader which publications hold this article id.
		return rl.getPublicationsWithArticle(getId());
	}

	/**
	 * Returns the object to which this article is related. The home section in
	 * most cases.
	 * 
	 * @return the home section
	 */
	public Section getHomeSection() {
		// Resolves homeSectionId without calling checkLoaded. For a handle made by the (articleId,
		// pubId) constructor this is id 0 until the article is loaded.
		return IOAPI.getAPI().getObjectLoader().getSection(this.getHomeSectionId());
	}

	/**
	 * Sets the home section for this article
	 * 
	 * @param s -
	 *            home section
	 * @throws NoSuchObjectException
	 * @throws IllegalOperationException
	 */
	protected void setHomeSection(Section s) throws PersistentStoreException, NoSuchObjectException,
			IllegalOperationException {
				
		// Only the local id changes. No relation update is made here.
		this.setHomesectionId(s.getId());
	}

	protected void setHomesectionId(int pHomeSectionId) throws PersistentStoreException, NoSuchObjectException {
		
		this.homeSectionId = pHomeSectionId;
	}

	public int getHomeSectionId() throws PersistentStoreException, NoSuchObjectException {
		return this.homeSectionId;
	}

	public Section[] getSections() throws PersistentStoreException, NoSuchObjectException {
                // Excludes virtual sections.
                return getSections(false);
	}

	/**
	 * Returns the sections associated with this article, excluding topics.
         * The result is cached after the first call.
	 */
	public Section[] getSections(final boolean includeVirtualSections) {
          // Captured for the anonymous action, because the relation loader needs the Article and
          // not the action object.
          final Article article = this;
          Section[] sections = (Section[])AccessController.doPrivileged(
          new PrivilegedAction() {
                public Object run() {  
          // Lists are built once, on the first call. Later calls, with either flag, read the
          // cached lists that addToSection and removeFromSection keep in step.
          if (mSectionsWithVirtual == null) {
                // Uses the loader's two-argument form. getTopics uses the one-argument form, so
                // the cached lists come from whichever of the two calls ran first.
                Section[] allSections = IOAPI.getAPI().getRelationLoader().getSectionsWithArticle(article,true);
                // filterSections always creates all three lists together, so this second test
                // holds whenever the first one does.
                if (mSectionsNonVirtual == null) {
                    filterSections(allSections);
                }
          }
          if (includeVirtualSections) {
              return (Section[])mSectionsWithVirtual.toArray(new Section[mSectionsWithVirtual.size()]);
          } else {
              return (Section[])mSectionsNonVirtual.toArray(new Section[mSectionsNonVirtual.size()]);
          }
          } });
          return sections;
	}

	/**
         * Filters out topics, regular sections and virtual sections, and updates the respective (cached) lists for deliverances.
	 * @param pSections
	 */
	private synchronized void filterSections(Section[] pSections) {
          // Sorts sections by type. Topic-typed sections go only into mTopics, the rest go into
          // the with-virtual list, and those that are not VirtualSection instances also go into
          // the non-virtual list. Example: input [S1 regular, V1 virtual, T1 topic] gives
          // withVirtual [S1, V1], nonVirtual [S1], topics [T1].
          int topicCodeId = IOAPI.getAPI().getTypeManager().getType(Type.SectionType, "topic").getId();
          // Fresh lists replace any earlier cache, so calling this again rebuilds from the given
          // array alone.
          mSectionsNonVirtual = new CacheList();
          mSectionsWithVirtual = new CacheList();
          mTopics = new CacheList();
          for (int i = 0; i < pSections.length; i++ ) {
            if (pSections[i].getType().getId() != topicCodeId) {
                mSectionsWithVirtual.add(pSections[i]);
                if (!(pSections[i] instanceof VirtualSection)) {
                    mSectionsNonVirtual.add(pSections[i]);
                }
            } else {
                mTopics.add(pSections[i]);
            }
          } 
        }

    /**
     * Returns the topics associated with this article (cached aware of filterSections())
     */
    public Topic[] getTopics() 
                                                    throws PersistentStoreException,
                                                           NoSuchObjectException {
      final Article article = this;
      Topic[] topics = (Topic[])AccessController.doPrivileged(
      new PrivilegedAction() {
            public Object run() {  
                // Returns from the cache when getSections or an earlier call has already run
                // filterSections.
                if (mTopics != null) {
                    return (Topic[])mTopics.toArray(new Topic[mTopics.size()]);
                }
                // Fills all three caches, not just topics, so a later getSections call reuses this
                // result.
                Section[] allSections = IOAPI.getAPI().getRelationLoader().getSectionsWithArticle(article);
                if (mTopics == null) {
                    filterSections(allSections);
                }
        return (Topic[])mTopics.toArray(new Topic[mTopics.size()]);
      } });
      return topics;
    }

        /**
	 * Returns if the current article is in the specified section.
         * @param sectionId - the id of the section to look for
	 */
  public boolean inSection(final int sectionId) throws PersistentStoreException, NoSuchObjectException { 
    final Article article = this;
  	Boolean b = (Boolean)AccessController.doPrivileged(
      new PrivilegedAction() {
              public Object run() {
      // Always asks the relation loader and does not consult the cached section lists.
      Section[] sections = IOAPI.getAPI().getRelationLoader().getSectionsWithArticle(article);
      for (int i = 0, n = sections.length; i < n; i++) {
          if (sections[i].getId() == sectionId) {
              return Boolean.TRUE;
          }
      }
      return Boolean.FALSE;
     }});
     return b.booleanValue();
  }

	/**
	 * Adds a section to this article, the database is automatically updated
	 * 
	 * @param s -
	 *            the section that will be added
         * @return true if successful
	 */
  public boolean addToSection(Section s) throws PersistentStoreException,
                                                NoSuchObjectException {
      // Cached lists are updated only when already built, and before the store update. The topic
      // list is not touched, whatever the section type.
      if (!(s instanceof VirtualSection)) {
          if (mSectionsNonVirtual != null) {
              mSectionsNonVirtual.add(s);
          }
      }
      if (mSectionsWithVirtual != null) {
          mSectionsWithVirtual.add(s);
      }
            // The store update runs after the cache change, and its result is what the caller
            // gets.
            return IOAPI.getAPI().getRelationUpdater().addArticleToSection(this, s);
	}
  

	/**
	 * Removes an Article from a section. Runs in a privileged block.
	 * @param s - the section to remove this article from
	 * @throws IllegalOperationException
         * @return true if successful
	 */
	public boolean removeFromSection(final Section s) throws PersistentStoreException, NoSuchObjectException,
			IllegalOperationException {
                final Article article = this;
		try {
			// A PrivilegedExceptionAction is used so checked exceptions thrown inside come back
			// wrapped in PrivilegedActionException.
			Boolean b = (Boolean) AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws IllegalOperationException {
                                  // The section is removed from both cached lists before the store
                                  // call, whatever that call returns.
                                  if (mSectionsWithVirtual != null) {
                                      mSectionsWithVirtual.remove(s);
                                  }
                                  if (mSectionsNonVirtual != null) {
                                      mSectionsNonVirtual.remove(s);
                                  }
                                  return new Boolean(
                                    IOAPI.getAPI().getRelationUpdater().removeArticleFromSection(
                                      article, s));
                                }
			});
			return b.booleanValue();
		} catch(PrivilegedActionException pae) {
			pae.getException().printStackTrace();
			// Known checked exceptions are unwrapped and rethrown. Any other checked exception
			// turns into a false return.
			if(pae.getException() instanceof PersistentStoreException) {
				throw (PersistentStoreException)pae.getException();
			} else if(pae.getException() instanceof IllegalOperationException) {
				throw (IllegalOperationException)pae.getException();
			} else if(pae.getException() instanceof NoSuchObjectException) {
				throw (NoSuchObjectException)pae.getException();
			} else {
				return false;
			}
		}
	}

	public Pool[] getPools() throws PersistentStoreException, NoSuchObjectException {
          final Article article = this;
          Pool[] pools = (Pool[])AccessController.doPrivileged(
          new PrivilegedAction() {
                public Object run() {
                	// Pool lookup runs inside doPrivileged, and its result is returned as is.
                	return IOAPI.getAPI().getRelationLoader().getPoolsWithArticle(article);
          } });
			return pools;
	}

	public boolean addToPool(Pool p) throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		// The relation is keyed by hash keys of both sides, each made of object type, id and owner
		// publication id.
		IORelation rel = new IORelation(IORelation.ArticleInPool, new IOHashKey(this.getObjectType(), this.getId(), this.getOwnerPublicationId()), new IOHashKey(
				p.getObjectType(), p.getId(), p.getOwnerPublicationId()));
		// The state attribute is set to the article-pool state type with id 1.
		rel.setAttribute("state", IOAPI.getAPI().getTypeManager().getType(
				Type.ArticlePoolStateType, 1));
		return IOAPI.getAPI().getRelationUpdater().addArticleToPool(rel);
	}

	public boolean removeFromPool(final Pool p) throws PersistentStoreException, NoSuchObjectException,
			IllegalOperationException {
                final Article article = this;
		try {
			Boolean b = (Boolean) AccessController.doPrivileged(new PrivilegedExceptionAction() {
			public Object run() throws IllegalOperationException  {
				// The updater result is boxed, so the privileged action can return it as an
				// Object.
				return new Boolean(IOAPI.getAPI().getRelationUpdater().removeArticleFromPool(article, p));
			}});
			return b.booleanValue();
		} 
                catch(PrivilegedActionException pae) {
			pae.getException().printStackTrace();
			// Same unwrapping as removeFromSection: known checked exceptions are rethrown,
			// anything else gives false.
			if(pae.getException() instanceof PersistentStoreException) {
				throw (PersistentStoreException)pae.getException();
			} else if(pae.getException() instanceof IllegalOperationException) {
				throw (IllegalOperationException)pae.getException();
			} else if(pae.getException() instanceof NoSuchObjectException) {
				throw (NoSuchObjectException)pae.getException();
			} else {
				return false;
			}
		}
	}

	public boolean inPool(Pool p) throws PersistentStoreException { 
          final Pool pool = p;
          Boolean b = (Boolean)AccessController.doPrivileged(
            new PrivilegedAction() {
              public Object run() {
                boolean inPool = false;
		            try {
			            // The backend pool is loaded with this article's owner publication id, not
			            // the pool's own.
			            neo.xredsys.Pool ioPool = IOUtil.getIOPool(
										pool.getId(),getOwnerPublicationId());
                        // A DatabaseException while loading or querying the pool leaves inPool
                        // false.
                        inPool = ioPool.inPool(getId());
		                } catch (DatabaseException dbe) {
		                }
		            return new Boolean(inPool);
                    }
                }
            );
		        return b.booleanValue();
	}

	public IORelation[] getReferredEntities() throws PersistentStoreException, NoSuchObjectException {

		return IOAPI.getAPI().getRelationLoader().getReferredEntities(this);
	}

	public ReferenceEntity[] getReferenceEntities() throws PersistentStoreException, NoSuchObjectException {
          final Article article = this;
            ReferenceEntity[] entities = (ReferenceEntity[])AccessController.doPrivileged(
            new PrivilegedAction() {
                public Object run() {
            	return IOAPI.getAPI().getRelationLoader().getReferenceEntities(article);
            } });
    return entities;
	}

	public IORelation[] getReferredImages() throws PersistentStoreException, NoSuchObjectException {

		return IOAPI.getAPI().getRelationLoader().getReferredImages(this);
	}

	public IORelation[] getReferredLinks() throws PersistentStoreException, NoSuchObjectException {

		return IOAPI.getAPI().getRelationLoader().getReferredLinks(this);
	}

	public IORelation[] getReferredMedia() throws PersistentStoreException, NoSuchObjectException {

		return IOAPI.getAPI().getRelationLoader().getReferredMedia(this);
	}

	public IORelation[] getReferredPersons() throws PersistentStoreException, NoSuchObjectException {

		return IOAPI.getAPI().getRelationLoader().getReferredPersons(this);
	}

	public IORelation[] getReferredEntities(Type entityType) throws PersistentStoreException, NoSuchObjectException {

		return IOAPI.getAPI().getRelationLoader().getReferredEntities(this, entityType);
	}

	public boolean addReference(ReferenceEntity ref) throws PersistentStoreException, NoSuchObjectException {
		// Stores nothing and reports false for any reference.
		return false;
	}

	public boolean removeAllReferences(ReferenceEntity ref) throws PersistentStoreException, NoSuchObjectException {
		// Removes every relation between this article and the entity. The overload below limits
		// removal to the given relation types.
		return IOAPI.getAPI().getRelationUpdater().removeEntitiesFromArticle(this, ref);
	}

	public boolean removeAllReferences(ReferenceEntity ref, Type[] types) throws PersistentStoreException,
			NoSuchObjectException {
		return IOAPI.getAPI().getRelationUpdater().removeEntitiesFromArticle(this, ref, types);
	}

	public boolean removeReference(IORelation rel) throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationUpdater().removeEntityFromArticle(rel);
	}

	public IORelation[] getRelatedArticles() throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getRelatedArticles(this);
	}

	public Article[] getRelatedAPIArticles() throws PersistentStoreException, NoSuchObjectException {
          final Article article = this;
            Article[] articles = (Article[])AccessController.doPrivileged(
            new PrivilegedAction() {
                public Object run() {
                  ObjectLoader loader = IOAPI.getAPI().getObjectLoader();
                  // One loader call per relation. The array keeps relation order, and each entry
                  // comes from the relation's right-hand object id.
                  IORelation[] rels = getRelatedArticles();
                  Article[] aRels = new Article[rels.length];
                  for (int i = 0; i < rels.length; i++) {
                          aRels[i] = loader.getArticle(rels[i].getRight().getObjectId());
                  }
                  return aRels;
                }
            });
            return articles;
	}

	public boolean removeArticleRelation(Article article, Type type) throws PersistentStoreException,
			NoSuchObjectException {
		return IOAPI.getAPI().getRelationUpdater().removeArticleRelation(this, article, type);
	}

	public IORelation[] getRoleKeepers() throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getArticleRoleKeepers(this);
	}

	public IORelation[] getRoleKeepers(Type roleType) throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationLoader().getArticleRoleKeepers(this, roleType);
	}

	public Person[] getPersonRoleKeepers(final Type paType) throws PersistentStoreException, NoSuchObjectException {
          final Article article = this;

            Person[] tmp = (Person[])AccessController.doPrivileged(
            new PrivilegedAction() {
                public Object run() {
                  Person[] p = IOAPI.getAPI().getRelationLoader().getRoleKeepers(article,paType);
                  return p;
                }
            });
            return tmp;
	}

	public boolean addRoleKeeper(final Person person,final  Type roleType) throws PersistentStoreException, NoSuchObjectException {
		// Delegates with no message, so the relation gets no message attribute.
		return addRoleKeeper(person, roleType, null);
	}

	public boolean addRoleKeeper(final Person person, final Type roleType,String message)	throws PersistentStoreException, NoSuchObjectException {
		// This article's hash key is the left side and the person is the right side. getAuthor and
		// getAuthors read the right side back.
		IORelation relation = new IORelation(IORelation.ArticleHasRoleKeeper, getHashKey(), person.getHashKey());
		relation.setAttribute("type", roleType);

		// The message attribute is added only when one is given.
		if (message != null) {
			relation.setAttribute("message", message);
		}

		return IOAPI.getAPI().getRelationUpdater().addArticleRoleKeeper(relation);
	}

	public boolean removeRoleKeeper(final Person person) throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationUpdater().removeArticleRoleKeeper(this, person);
	}

	public boolean removeRoleKeeper(Person person, Type roleType) throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationUpdater().removeArticleRoleKeeper(this, person, roleType);
	}

	public IOAttributes getKeywords() throws PersistentStoreException, NoSuchObjectException {
		// Keywords are read through the relation loader, not from the backend article's elements.
		return IOAPI.getAPI().getRelationLoader().getArticleKeywords(this);
	}

	public boolean setKeywords(IOAttributes attr) throws PersistentStoreException, NoSuchObjectException {
		return IOAPI.getAPI().getRelationUpdater().setArticleKeywords(this, attr);
	}

	/***************************************************************************
	 * FREE-FORM FIELDS
	 **************************************************************************/

	public Layout getLayout() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		// Layout comes from the relation loader, not from the cached layoutId.
		return IOAPI.getAPI().getRelationLoader().getArticleLayout(this);
	}

	protected void setLayout(Layout layout) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		// Only the local layoutId changes. setLayoutId below also writes the backend article.
		this.layoutId = layout.getId();
	}

	public int getLayoutId() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return this.layoutId;
	}

	protected void setLayoutId(int layoutId) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		// Backend and local field are updated together, so getLayoutId agrees with the backend
		// article.
		getIOArticle().setLayoutID(layoutId);
		this.layoutId = layoutId;
	}

	public Type getType() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return this.type;
	}

	protected void setType(Type type) throws PersistentStoreException, NoSuchObjectException {

		checkLoaded();
		// Only the local field changes. The backend article type is not written here.
		this.type = type;
	}

	public Timestamp getStateChange() throws PersistentStoreException, NoSuchObjectException {

		checkLoaded();
		// Reads the backend article, which can differ from the stateChange snapshot taken in
		// setIOArticle.
		return getIOArticle().getStateChange();
	}

	public Timestamp getLastModified() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOArticle().getLastModified();
	}

	public Timestamp getCreationDate() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOArticle().getCreationDate();
	}

	public Timestamp getFirstPublished() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOArticle().getFirstPublished();
	}

	protected void setStateChange(Timestamp sc) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOArticle().setStateChange(sc);
	}

	public int getPriority() throws PersistentStoreException, NoSuchObjectException {

		checkLoaded();
		return getIOArticle().getPriority();
	}

	protected void setPriority(int priority) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOArticle().setPriority(priority);
	}

	public boolean getPrinted() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOArticle().getPrinted();
	}

	protected void setPrinted(boolean printed) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOArticle().setPrinted(printed);
	}

	public Timestamp getActivateDate() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOArticle().getActivateDate();
	}

	protected void setActivateDate(Timestamp ad) throws PersistentStoreException, NoSuchObjectException {

		checkLoaded();
		getIOArticle().setActivateDate(ad);
	}

	public Timestamp getExpireDate() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOArticle().getExpireDate();
	}

	protected void setExpireDate(Timestamp ed) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOArticle().setExpireDate(ed);
	}

	public Timestamp getPublishDate() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOArticle().getPublishDate();
	}

	protected void setPublishDate(Timestamp pd) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOArticle().setPublishDate(pd);
	}

	/**
	 * @return the current state of the article. This may be the
	 * same as getOriginalState
	 */
	public Type getState() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return this.state;
	}

	/**
	 * Gets the original state of the article.
	 * @see getState()
	 * @return
	 * @throws PersistentStoreException
	 * @throws NoSuchObjectException
	 */
	public Type getOriginalState() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return this.mOriginalState;
	}

	protected void setState(Type state) throws PersistentStoreException, NoSuchObjectException {
		// Local only. getOriginalState still returns the state as loaded.
		checkLoaded();
		this.state = state;
	}

	public String getSource() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOArticle().getSource();
	}

	protected void setSource(String source) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOArticle().setSource(source);
	}

	public String getSourceId() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		return getIOArticle().getSourceID();
	}

	protected void setSourceId(String sourceId) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOArticle().setSourceID(sourceId);
	}

	public int getContentId() throws PersistentStoreException, NoSuchObjectException {
		// The default content type may be null when its lookup failed. The content id comes from
		// the backend article either way.
		return getContentId(getDefaultContentType());
	}

	public int getContentId(Type contentType) throws PersistentStoreException, NoSuchObjectException {
		return getIOArticle().getContentID();
	}

	public Type getLanguage() throws PersistentStoreException, NoSuchObjectException {
		// No checkLoaded here, so the value reflects the last setIOArticle call.
		return language;
	}

	public Type getLanguage(Type contentType) throws PersistentStoreException, NoSuchObjectException {
		// the content type is not taken into account
		return language;
	}

	/***************************************************************************
	 * XREDSYS FIELDS
	 **************************************************************************/

	public String getElementText(String name) {
		// Reads the backend article directly, with no checkLoaded. A handle with no backend
		// article must be loaded first.
		return getIOArticle().getElementText(name);
	}

	private String getElementText(Type headType, String name) {
		// The key is the upper-cased head type name followed by the field name. Example: head type
		// "web" and name "TITLE" read element "WEBTITLE".
		return getElementText(headType.getName().toUpperCase() + name);
	}

	public String getPresentation(String name, String contentType) {
		// Loads on first use. The check is repeated inside the synchronized loadPresentation.
		if (hasLoadedPresentation == false) {
			loadPresentation();
		}
		// Null when the presentation could not be loaded, so callers of content-type getters must
		// handle null.
		if (ioPresentationArticle == null) {
			return null;
		}

		// Presentation fields are keyed as name, underscore, content type name. Example: "BODY"
		// with content type "html" reads "BODY_html".
		return ioPresentationArticle.getFieldElement(name + "_" + contentType);
	}

	private String getPresentation(Type contentType, String name) {
		return getPresentation(name, contentType.getName());
	}

	private String getPresentation(Type contentType, Type headType, String name) {
		// Example: content type "xml", head type "mobile" and name "INGRESS" read presentation
		// field "MOBILEINGRESS_xml".
		return getPresentation(headType.getName().toUpperCase() + name, contentType.getName());
	}

	protected void setElementText(String name, String value) {
		// Writes to the backend article and drops the cached stripped text for that name, so
		// getStrippedElementText recomputes it.
		getIOArticle().setElement(name, value);
		strippedTextMap.remove(name);
  }

	private void setElementText(Type headType, String name, String value) {
		setElementText(headType.getName().toUpperCase() + name, value);
  }


	/**
	 * Gets the title of the article.
	 */
	public String getTitle() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		// The field name depends on the publication's article type, so the same article can read
		// different elements in different setups.
		String s = getElementText(getTitleFieldName());
		return s;
	}

	private String getTitleFieldName() {
		// Defaults to "TITLE". An article type with a non-empty title field overrides it, and
		// getArticleType returns null when the owner publication id is 0.
		String field = "TITLE";
		if(this.getArticleType() != null && !StringUtil.isEmpty(this.getArticleType().getTitle())) {
			field = this.getArticleType().getTitle();
		}
		return field;
	}

	protected void setTitle(String title) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		setElementText(getTitleFieldName(), title);
	}

	/**
	 * Gets a contenttype-dependent title.
	 */
	public String getTitle(Type contentType) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		// Uses the backend article's title field name, not getTitleFieldName.
		return getPresentation(contentType, getIOArticle().getTitleField());
	}

	protected void setTitle(Type contentType, String title) throws PersistentStoreException, NoSuchObjectException {
		// Content-type fields come from the presentation article, which is only read here. Writes
		// go through the plain setters instead.
		throw new UnsupportedOperationException("Use setTitle(title) to set the title"); 
	}

	/**
	 * Gets a content- and headtype-dependent title.
	 */
	public String getTitle(Type contentType, Type headType) throws PersistentStoreException, NoSuchObjectException {
		return getPresentation(contentType, headType, getIOArticle().getTitleField());
	}

	protected void setTitle(Type contentType, Type headType, String title) throws PersistentStoreException,
			NoSuchObjectException {
		throw new UnsupportedOperationException("Use setTitle(headType, title) to set the title"); 
	}

	/**
	 * Use to get the frontpagetitle
	 */
	public String getFrontpageTitle() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		String s = getElementText("FRONTPAGETITLE");
		return s;
	}

	/**
	 * Use to get the sectiontitle
	 */
	public String getSectionTitle() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		String s = getElementText("SECTIONTITLE");
		return s;
	}

	/**
	 * Gets body
	 */
	public String getBody() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		String s = getElementText("BODY");
		return s;
	}

	protected void setBody(String body) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		setElementText("BODY", body);
	}

	/**
	 * Gets contenttype-dependent body
	 */
	public String getBody(Type contentType) throws PersistentStoreException, NoSuchObjectException {
		// Reads presentation field "BODY_" plus the content type name, without calling
		// checkLoaded.
		return getPresentation(contentType, "BODY");
	}

	protected void setBody(Type contentType, String body) throws PersistentStoreException, NoSuchObjectException {
		throw new UnsupportedOperationException("Use setBody(body) to set the body");
	}

	/**
	 * Gets ingress
	 */
	public String getIngress() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		String s = getElementText("INGRESS");
		return s;
	}

	protected void setIngress(String ingress) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		setElementText("INGRESS", ingress);
	}

	/**
	 * Gets contenttype-dependent ingress
	 */
	public String getIngress(Type contentType) throws PersistentStoreException, NoSuchObjectException {
		return getPresentation(contentType, "INGRESS");
	}

	protected void setIngress(Type contentType, String ingress) throws PersistentStoreException, NoSuchObjectException {
		throw new UnsupportedOperationException("Use setIngress(ingress) to set the ingress");
	}

	/**
	 * Gets content- and headtype-dependent ingress
	 */
	public String getIngress(Type contentType, Type headType) throws PersistentStoreException, NoSuchObjectException {
		return getPresentation(contentType, headType, "INGRESS");
	}

	protected void setIngress(Type contentType, Type headType, String ingress) throws PersistentStoreException,
			NoSuchObjectException {
		throw new UnsupportedOperationException("Use setIngress(ingress) to set the ingress");
	}

	/**
	 * Use to get the frontpageingress
	 */
	public String getFrontpageIngress() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		String s = getElementText("FRONTPAGEINGRESS");
		return s;
	}

	/**
	 * Use to get the sectioningress
	 */
	public String getSectionIngress() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		String s = getElementText("SECTIONINGRESS");
		return s;
	}

	protected void setSectionIngress(String sectionIngress) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		setElementText("SECTIONINGRESS", sectionIngress);
	}

	 protected void setSectionTitle(String sectiontitle) throws PersistentStoreException,NoSuchObjectException {
		  checkLoaded();
		  setElementText("SECTIONTITLE", sectiontitle);
	 }

	 protected void setSectionSubtitle(String sectionSubtitle) throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  setElementText("SECTIONSUBTITLE", sectionSubtitle);
	 }

	 protected void setFrontpageIngress(String frontpageIngress) throws PersistentStoreException,
																												  NoSuchObjectException {
		  checkLoaded();
		  setElementText("FRONTPAGEINGRESS", frontpageIngress);
	 }

	 protected void setFrontpageTitle(String frontpageTitle) throws PersistentStoreException,NoSuchObjectException {
		  checkLoaded();
		  setElementText("FRONTPAGETITLE", frontpageTitle);
	 }
	 
	 protected void setFrontpageSubtitle(String frontpageSubtitle) throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  setElementText("FRONTPAGESUBTITLE", frontpageSubtitle);
	 }
	 
	 
	 
	 
	 /**
	  * Use to get the subtitle
	  */
	 public String getSubtitle() throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  String s = getElementText("SUBTITLE");
		  return s;
	 }

	 protected void setSubtitle(String subtitle) throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  setElementText("SUBTITLE", subtitle);
	 }

	 /**
	  * Gets content-type dependent subtitle
	  */
	 public String getSubtitle(Type contentType) throws PersistentStoreException, NoSuchObjectException {
		  return getPresentation(contentType, "SUBTITLE");
	 }

	 protected void setSubtitle(Type contentType, String subtitle) throws PersistentStoreException,
		  NoSuchObjectException {
		  throw new UnsupportedOperationException("Use setSubtitle(subtitle) to set the subtitle");
	 }

	 /**
	  * Gets content- and head-type dependent subtitle
	  */
	 public String getSubtitle(Type contentType, Type headType) throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  return getPresentation(contentType, headType, "SUBTITLE");
	 }

	 protected void setSubtitle(Type contentType, Type headType, String subtitle) throws PersistentStoreException,
		  NoSuchObjectException {
		  throw new UnsupportedOperationException("Use setSubtitle(subtitle) to set the subtitle");
	 }

	 /**
	  * Gets the Frontpage Subtitle
	  */
	 public String getFrontpageSubtitle() throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  String s = getElementText("FRONTPAGESUBTITLE");
		  return s;
	 }

	 /**
	  * Use to get the sectionsubtitle
	  */
	 public String getSectionSubtitle() throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  String s = getElementText("SECTIONSUBTITLE");
		  return s;
	 }

	 /**
	  * Use to get the supertitle
	  */
	 public String getSupertitle() throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  String s = getElementText("SUPERTITLE");
		  return s;
	 }

	 protected void setSupertitle(String supertitle) throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  setElementText("SUPERTITLE", supertitle);
	 }

	 /**
	  * Gets supertitle
	  */
	 public String getSupertitle(Type contentType) throws PersistentStoreException, NoSuchObjectException {
		  return getPresentation(contentType, "SUPERTITLE");
	 }

	 protected void setSupertitle(Type contentType, String supertitle) throws PersistentStoreException,
		  NoSuchObjectException {
		  throw new UnsupportedOperationException("Use setSupertitle(supertitle) to set the supertitle");
	 }

	 /**
	  * Gets content- and head-type dependent supertitle
	  */
	 public String getSupertitle(Type contentType, Type headType) throws PersistentStoreException,
		  NoSuchObjectException {
		  return getPresentation(contentType, headType, "SUPERTITLE");
	 }

	 protected void setSupertitle(Type contentType, Type headType, String supertitle) throws PersistentStoreException,
		  NoSuchObjectException {
		  throw new UnsupportedOperationException("Use setSupertitle(supertitle) to set the supertitle");
	 }

	 /** Gets frontpage supertitle */
	 public String getFrontpageSupertitle() throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  String s = getElementText("FRONTPAGESUPERTITLE");
		  return s;
	 }

	 /** Gets section supertitle */
	 public String getSectionSupertitle() throws PersistentStoreException, NoSuchObjectException {
		  checkLoaded();
		  String s = this.getElementText("SECTIONSUPERTITLE");
		  return s;
	 }

	/***************************************************************************
	 * XREDSYS ATTRIBUTES
	 **************************************************************************/

	public String getAttribute(Type contentType, String key) throws PersistentStoreException, NoSuchObjectException {
		// Reads the presentation field key_contentTypeName, the same lookup as the other
		// content-type getters.
		return getPresentation(contentType, key);
	}

	protected void setAttribute(Type contentType, String key, String value) throws PersistentStoreException,
			NoSuchObjectException {
		throw new UnsupportedOperationException("Use setAttribute(key, value) to set the attributes"); 
	}

	public String getAttribute(String key) throws PersistentStoreException, NoSuchObjectException {
		// Plain attributes are backend elements, so getAttribute and getElementText read the same
		// store.
		return getElementText(key);
	}

	protected void setAttribute(String key, String value) throws PersistentStoreException, NoSuchObjectException {
		// Goes through setElementText, so the stripped-text cache entry for the key is dropped
		// too.
		setElementText(key, value);
	}

	protected void removeAttribute(Type contentType, String key) throws PersistentStoreException, NoSuchObjectException {
		throw new UnsupportedOperationException("removeAttribute not supported");
	}

	protected void removeAttribute(String key) throws PersistentStoreException, NoSuchObjectException {
		throw new UnsupportedOperationException("removeAttribute not supported");
	}

	public String[] getAttributeKeys(Type contentType) throws PersistentStoreException, NoSuchObjectException {
		throw new UnsupportedOperationException("removeAttribute not supported");
	}

	public String[] getAttributeKeys() throws PersistentStoreException, NoSuchObjectException {
		// Delegates to the overload that throws, so this one also ends in
		// UnsupportedOperationException.
		return getAttributeKeys(getDefaultContentType());
	}

	Hashtable getAttributes(Type contentType) throws PersistentStoreException, NoSuchObjectException {
		throw new UnsupportedOperationException("getAttributes not supported");
	}

	public Hashtable getAttributes() throws PersistentStoreException, NoSuchObjectException {
		// Delegates to the package-private overload, which throws UnsupportedOperationException.
		return getAttributes(getDefaultContentType());
	}

	public Type getDefaultContentType() {

		// A failed lookup leaves the field null, so the next call tries again.
		if (this.defaultContentType == null) {
			try {

				this.defaultContentType = IOAPI.getAPI().getTypeManager().getType(Type.ArticleContentType,
						"xml");

			} catch (PersistentStoreException e) {
				this.defaultContentType = null;
			}
		}
		return defaultContentType;
	}


	public String getSlugname() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
    String s = getElementText("SLUGNAME");
		return s;
	}

	protected void setSlugname(String slugname) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		setElementText("SLUGNAME", slugname);
	}

	protected void setUrl(String url) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		getIOArticle().setUrl(url);
	}

	public String getLocalUrl(int pPublicationId) {
		// Resolves, and may cache, the local home section for the publication. See
		// getLocalHomeSection for the search order.
		Section s = getLocalHomeSection(pPublicationId);

		if(s == null) {
			// An empty string, not null, when the article has no section in that publication.
			return "";
		} else {
			String base = s.getUrl();
			// Section base URL joined with the article's relative URL. mLocalUrl keeps only the
			// most recent result, whatever the publication.
			mLocalUrl = URLKit.concat(base, getRelativeUrl());

			// A null join result is reported as an empty string.
			if (mLocalUrl == null) {
				mLocalUrl = "";
			}
			return mLocalUrl;
		}
	}

	public String getUrl() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		
		String url = null;
		
		try {

		  // A DatabaseException leaves url null, as the comment in the catch block says.
		  url = getIOArticle().getUrl();
		} catch (DatabaseException dbe) {
		  // url stays null
		}
		return url;
	}

	public String getRelativeUrl() {
		// checkLoaded runs first because the relative URL comes from the backend article.
		checkLoaded();

		return getIOArticle().getRelativeUrl();
	}

	public String getPreviewUrl() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		String url = null;
		try {
			// The backend preview URL gets a token query parameter from getPreviewToken. On a
			// DatabaseException the result is null.
			url = getIOArticle().getPreviewUrl() + "?token=" + getPreviewToken();
		} catch (DatabaseException dbe) {
			// url stays null
		}
		return url;
	}

	public String getPreviewToken() {
		// A token is produced by the object loader on every call. Nothing is cached here.
		return IOAPI.getAPI().getObjectLoader().generateToken(this);
	}

	// XREDSYS FIELDS

	public HashMap getElements() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		// Returns the backend article's element map after checkLoaded.
		return ioArticle.getElements();
	}

	/***************************************************************************
	 * OTHER METHODS
	 **************************************************************************/

	private String getElementsAsXML() {
		// Each element becomes a tag named after its key, with the raw value unescaped inside.
		// Order follows HashMap iteration. Example: {BODY: "<p>x</p>"} gives
		// "<BODY><p>x</p></BODY>".
		StringBuffer xml = new StringBuffer(1000);
		HashMap elements = getElements();
		Iterator it = elements.keySet().iterator();
		String key;
		while (it.hasNext()) {
			key = (String) it.next();
			xml.append("<");
			xml.append(key);
			xml.append(">");
			xml.append((String) elements.get(key));
			xml.append("</");
			xml.append(key);
			xml.append(">");
		}
		return xml.toString();
	}
    
	public String objectAsXML() {

		StringBuffer article = null;
		// The loader resolves relation targets (related articles, reference entities, persons and
		// media) during serialisation.
		ObjectLoader ol = IOAPI.getAPI().getObjectLoader();

		// get main elements of an article
    // estimate of xml size
		article = new StringBuffer(1000);
    // Inline image or media reference tags, keyed by relation id. They are left out of the main
    // reference list and spliced into fields where an image tag's dbid matches.
    HashMap inlineElements = new HashMap();
		article.append("<article source=\"");
		// An empty source is written as a fixed default source name, and an empty source id as the
		// numeric id. Related articles, sections and references follow the same rule.
		if (StringUtil.isEmpty(getSource()))
			article.append("drasatia");
		else
			article.append(StringUtil.escapeHtmlLight(getSource()));
		article.append("\"");

		article.append(" sourceid=\"");

		if (StringUtil.isEmpty(getSourceId()))
			article.append(getId());
		else
			article.append(StringUtil.escapeHtmlLight(getSourceId()));
		article.append("\" id=\"");
		article.append(getId());
		article.append("\" type=\"");
		article.append(getType().getName());
		article.append("\" state=\"");
		article.append(getState().getName());
		article.append("\" publishdate=\"");
    // Timestamps are appended through toString. A null publish date or state change is written as
    // the text "null".
    article.append(getPublishDate());
    article.append("\" lastmodified=\"");
    article.append(getLastModified());
    article.append("\" statechange=\"");
		article.append(getStateChange());
		// Activate and expire attributes appear only when set.
		if (getActivateDate() != null) {
			article.append("\" activatedate=\"");
			article.append(getActivateDate());
		}
		if (getExpireDate() != null) {
			article.append("\" expiredate=\"");
			article.append(getExpireDate());
		}
		article.append("\" >");

		// write all sections and topics
		Section[] sections = getSections();
		// Only non-virtual sections are written, because getSections() excludes virtual ones.
		for (int i = 0; i < sections.length; i++) {
			// Sections of type "all" are left out.
			if(!"all".equals(sections[i].getType().getName())) {
				article.append("<section source=\"");
				if (StringUtil.isEmpty(sections[i].getSource()))
					article.append("drasatia");
				else
					article.append(StringUtil.escapeHtmlLight(sections[i].getSource()));
				article.append("\" sourceid=\"");
				if (StringUtil.isEmpty(sections[i].getSourceId()))
					article.append(sections[i].getId());
				else
					article.append(StringUtil.escapeHtmlLight(sections[i].getSourceId()));
				article.append("\" id=\"");
				article.append(sections[i].getId());
				article.append("\" name=\"");
				article.append(StringUtil.escapeHtmlLight(sections[i].getName()));
				if (sections[i].getUniqueName() != null) {
				  article.append("\" uniquename=\"");
				  article.append(StringUtil.escapeHtmlLight(sections[i].getUniqueName()));
				}
				// Marks the section whose id equals the article's home section id.
				if (sections[i].getId() == getHomeSectionId()) {
					article.append("\" homeSection=\"yes");
				}
				article.append("\" />");
			}
		}

		// write all relations
		IORelation[] relatedArticles = getRelatedArticles();
		// Each related-article relation must carry type, priority and reverse attributes, because
		// their values are dereferenced here.
		for (int i = 0; i < relatedArticles.length; i++) {
	    article.append("<relation type=\"");
			article.append(((Type) relatedArticles[i].getAttribute("type")).getName());
			article.append("\" priority=\"");
			article.append(relatedArticles[i].getAttribute("priority").toString());
			article.append("\" twoWay=\"");
			article.append(relatedArticles[i].getAttribute("reverse").toString());
			// The right side of the relation is loaded as the related Article.
			Article related = (Article) ol.getObject(relatedArticles[i].getRight());
	    article.append("\" source=\"");
      if (StringUtil.isEmpty(related.getSource()))
        article.append("drasatia");
      else article.append(StringUtil.escapeHtmlLight(related.getSource()));
	    article.append("\" sourceid=\"");
	    if(StringUtil.isEmpty(related.getSourceId())) {
        article.append(related.getId());
        
      } else {
        article.append(StringUtil.escapeHtmlLight(related.getSourceId()));
      }
	    article.append("\" id=\"");
			article.append(related.getId());
	    article.append("\" />");
		}

		// write all references
		IORelation[] reference = getReferredEntities();
		// Each reference is built in its own buffer, so inline ones can be held back instead of
		// written.
		for (int i = 0; i < reference.length; i++) {
			boolean inline = false;
      StringBuffer refTag = new StringBuffer(100);
			refTag.append("<reference type=\"");
			Type type = (Type) reference[i].getAttribute("type");
      ReferenceEntity entity = (ReferenceEntity)ol.getObject(reference[i].getRight());
      String typeName = type.getName();
      // A "dummy" relation type is replaced by the entity's own reference type name in lower case.
      if("dummy".equals(typeName)) {
        typeName = entity.getReferenceType().getName().toLowerCase();
      }
      refTag.append(typeName);
	    refTag.append("\" source=\"");
      if (StringUtil.isEmpty(entity.getSourceName()))
        refTag.append("drasatia");
      else refTag.append(StringUtil.escapeHtmlLight(entity.getSourceName()));
	    refTag.append("\" sourceid=\"");
      if(StringUtil.isEmpty(entity.getSourceId())) {
        refTag.append(entity.getId());
      } else {
        refTag.append(StringUtil.escapeHtmlLight(entity.getSourceId()));
      }
			refTag.append("\" id=\"");
			refTag.append(entity.getId());
			// Priority is written only when the relation has one.
			if(reference[i].getAttribute("priority") != null) {
				refTag.append("\" priority=\"");
				refTag.append(reference[i].getAttribute("priority"));
      }
      // Images and media also carry element, align, alt text, caption and version attributes, each
      // only when present.
      if("image".equals(typeName) || "media".equals(typeName)) {
        if(reference[i].getAttribute("element") != null) {
          String element = (String)reference[i].getAttribute("element");
          // An element name ending in "inline" marks the reference as inline.
          if(element.endsWith("inline")) {
            inline = true;
          }
          refTag.append("\" element=\"");
          refTag.append(element);
        }
	      if (reference[i].getAttribute("align") != null) {
	          refTag.append("\" align=\"");
	          refTag.append(reference[i].getAttribute("align"));
	      }
        if (reference[i].getAttribute("alttext") != null) {
	          refTag.append("\" alttext=\"");
	          refTag.append(StringUtil.escapeHtmlLight(reference[i].getAttribute("alttext").toString()));
        }
        if (reference[i].getAttribute("caption") != null) {
	          refTag.append("\" caption=\"");
	          refTag.append(StringUtil.escapeHtmlLight(reference[i].getAttribute("caption").toString()));
        }
		  if (reference[i].getAttribute("version") != null) {
			refTag.append("\" version=\"");
			refTag.append(reference[i].getAttribute("version").toString());
			
		  }
      }
      if(inline) {
        // Passing no attribute map means only src is added for inline references, never width or
        // height.
        handleVersionAttributes(ol.getMedia(entity.getId(), getOwnerPublicationId()), (String)reference[i].getAttribute("version"), refTag, null);
      }
			refTag.append("\" />");

      //If the reference is inline it should not be added to the returned string
      if(!inline) {
        article.append(refTag);
      } else {
        // Keyed by the relation id as text, to match the dbid attribute of inline image tags in
        // fields.
        inlineElements.put(String.valueOf(reference[i].getId()), refTag.toString());
      }
    }


		article.append("<priority>");
		// The backend priority is written as its own element.
		article.append(getPriority());
		article.append("</priority>");

    IORelation[] roles = getRoleKeepers();
    for(int i = 0; i < roles.length; i++) {
			Person p = (Person)ol.getObject(roles[i].getRight());
    	article.append("<");
      Type type = (Type)roles[i].getAttribute("role");
      // Defaults to an "author" element when the relation has no role attribute.
      String name = "author";
      if(type != null) {
        name = type.getName();
      }
  		article.append(name);
      article.append(" firstname=\"");
      // String.valueOf turns a null name or address into the text "null" before escaping.
      article.append(StringUtil.escapeHtmlLight(String.valueOf(p.getFirstName())));
      article.append("\" surname=\"");
      article.append(StringUtil.escapeHtmlLight(String.valueOf(p.getSurName())));
      article.append("\" email=\"");
      article.append(StringUtil.escapeHtmlLight(String.valueOf(p.getEmailAddress())));
      article.append("\" />");
    }

		// write all custom elements
		HashMap elements = getElements();

	  // Field names mapped to sets of category ids. Fields found here are written as category tags
	  // instead of their text.
	  Map categories = getCategories();
	  
		PatternMatcher inlineMatcher = new Perl5Matcher();
		PatternMatcher attributeMatcher = new Perl5Matcher();
	  PatternCompiler compiler = new Perl5Compiler();
	  Pattern inlinePattern = null;
	  Pattern attributePattern = null;
	  try {
		  // Matches an image tag up to the first "/>" or "</image>", non-greedy and
		  // case-insensitive. Example: `<image refid="7"/>`.
		  inlinePattern = compiler.compile("(<image.*?(\\/>|<\\/image>))", Perl5Compiler.CASE_INSENSITIVE_MASK);
		  // Captures name="value" pairs inside a matched image tag: group 1 is the name and group
		  // 2 is the value.
		  attributePattern = compiler.compile("(\\w*)=\"([^\"]*)\"");
	  } catch(Exception e) {
		  LOGGER.warn("Could not compile regular expression: " + e);
	  }
	  // Inputs are created once and pointed at each new field or tag with setInput.
	  PatternMatcherInput inlineInput = new PatternMatcherInput("");
	  PatternMatcherInput attributeInput = new PatternMatcherInput("");
		
		Iterator it = elements.keySet().iterator();
		String key;
		while (it.hasNext()) {
			key = (String) it.next();
			article.append("<field name=\"");
			article.append(key);
      article.append("\">");
      String field = null;
      // The field's stored text is replaced entirely by one category tag per id, with each path
      // found through the category manager by method name.
      if(categories.containsKey(key)) {
    	  Set catIds = (Set) categories.get(key);
    	  Object catManager = getCategoryManager();
    	  StringBuffer sb = new StringBuffer();
    	  for (Iterator ids = catIds.iterator(); ids.hasNext(); ) {
    		  Integer catId = (Integer)ids.next();
    		  // getCategory is called on the manager with the id, then getPathName on the returned
    		  // category, through Reflector.
    		  Object category = Reflector.invoke("getCategory",
    				catId,
					  catManager);
    		  String path = (String)Reflector.invoke("getPathName",
    				null,
					  category);
				path = StringUtil.escapeHtmlLight(path);
				sb.append("<category path=\"").append(path).append("\"/>");
    	  }
    	  field=sb.toString();
      } else {
        // write all inlined references - <field><reference /></field>
        field = (String) elements.get(key);

        // Replace inline image tags with reference tags.

        StringBuffer fieldBuffer = new StringBuffer(500);
        // Scans the field for image tags. Text between matches is copied, and each tag is replaced
        // or dropped.
        inlineInput.setInput(field);
        int lastOffset = 0;
        while(inlineMatcher.contains(inlineInput, inlinePattern)) {
          MatchResult inlineResult = inlineMatcher.getMatch();
          int startOffset = inlineResult.beginOffset(1);
          int endOffset = inlineResult.endOffset(1);
          // Copies the text between the previous match and this one.
          fieldBuffer.append(field.substring(lastOffset, startOffset));
          String imageTag = inlineResult.group(1);
          attributeInput.setInput(imageTag);
          Map attributes = new HashMap();
          // Collects every attribute of the tag. A repeated name keeps its last value.
          while(attributeMatcher.contains(attributeInput, attributePattern)) {
            MatchResult attributeResult = attributeMatcher.getMatch();
            attributes.put(attributeResult.group(1), attributeResult.group(2));
          }
          // A dbid tag is replaced by the reference tag stored earlier for that relation id. A tag
          // with neither dbid nor refid is dropped, because lastOffset moves past it.
          if(attributes.containsKey("dbid")) {
            fieldBuffer.append(inlineElements.get(attributes.get("dbid")));
          } else if(attributes.containsKey("refid")) {
            String id = (String)attributes.get("refid");

	          // refid must be a decimal number, or parseInt throws. The media is loaded in the
	          // article's owner publication.
	          Media ref = ol.getMedia(Integer.parseInt(id), getOwnerPublicationId());

            // Defaults follow the same rule as elsewhere: a fixed source name and the refid when
            // the media has no source id.
            String source = "drasatia";
            if (!StringUtil.isEmpty(ref.getSourceName())) {
              source = ref.getSourceName();
            }
            String sourceid = id;
            if (!StringUtil.isEmpty(ref.getSourceId())) {
              sourceid = ref.getSourceId();
            }
            
            // Example: `a<image refid="7" align="left"/>b` becomes "a", then `<reference
            // type="image" source=".." sourceid=".." id="7" align="left" src=".." width=".."
            // height=".."/>`, then "b".
            StringBuffer referenceTag = new StringBuffer(100);
            referenceTag.append("<reference type=\"image\" source=\"");
            referenceTag.append(StringUtil.escapeHtmlLight(source));
            referenceTag.append("\" sourceid=\"");
            referenceTag.append(StringUtil.escapeHtmlLight(sourceid));
            referenceTag.append("\" id=\"");
            referenceTag.append(id);
            // dbid, refid and src are left out of the copy; src is written by
            // handleVersionAttributes. Every other attribute of the image tag,
            // version included, is written through in HashMap order, so attribute order is not
            // stable.
            attributes.remove("dbid");
            // Removing src keeps it from being written twice, since handleVersionAttributes writes
            // its own src.
            attributes.remove("refid");
            attributes.remove("src");
            Iterator attrIterator = attributes.keySet().iterator();
            while(attrIterator.hasNext()) {
              String attribute = (String)attrIterator.next();
              referenceTag.append("\" ");
              referenceTag.append(attribute);
              referenceTag.append("=\"");
              referenceTag.append(attributes.get(attribute));
            }
            // Passing the remaining attributes lets width or height from the tag suppress the
            // version's own values.
            handleVersionAttributes(ref, (String)attributes.get("version"), referenceTag, attributes);
			referenceTag.append("\"/>");
			fieldBuffer.append(referenceTag.toString());
          }
          // The next slice of field text starts after this tag.
          lastOffset = endOffset;
        }
        // Copies the text after the last image tag.
        fieldBuffer.append(field.substring(lastOffset, field.length()));
        field = fieldBuffer.toString();
        // Wraps preform contents in CDATA. Example: "<preform>a<b</preform>" becomes
        // "<preform><![CDATA[a<b]]></preform>".
        field = StringUtil.replaceString(field, "<preform>", "<preform><![CDATA[");
        field = StringUtil.replaceString(field, "</preform>", "]]></preform>");

      }
      article.append(field);
			article.append("</field>");
		}

    article.append("</article>");
		return article.toString();
	}

    private void handleVersionAttributes(Media pMedia, String pVersion, StringBuffer pBuffer, Map pAttributes) {

      // Version choice falls back in order: the named version, then the publication feature
      // "initialInlineImageVersion", then the media's default version.
      MultimediaVersion version = null;
      if (pVersion != null) {
        version = pMedia.getVersion(pVersion);
      }
      if (version == null) {
        Publication p = IOAPI.getAPI().getObjectLoader().getPublication(getOwnerPublicationId());
        version = pMedia.getVersion(p.getFeature("initialInlineImageVersion"));
      }
      if (version == null) {
        version = pMedia.getDefaultVersion();
      }
      pBuffer.append("\" src=\"");
      // At least one fallback must give a version, because its URL is dereferenced here.
      pBuffer.append(version.getUrl());
      // Width and height are added only when an attribute map is given and it lacks them. Inline
      // references from relations pass null and get neither.
      if (pAttributes != null && !pAttributes.containsKey("width")) {
        pBuffer.append("\" width=\"");    
        pBuffer.append(version.getWidth());
      }
      if (pAttributes != null && !pAttributes.containsKey("height")) {
        pBuffer.append("\" height=\"");
        pBuffer.append(version.getHeight());
      }
    }


	/**
	 * Gets the first author related to the Article.
	 *
	 */
	public Person getAuthor() {

		// Only relations typed "author" count. The first one, in loader order, is returned.
		Type authorType = IOAPI.getAPI().getTypeManager().getType(Type.PersonArticleRoleType,"author");
		IORelation[] tmp = this.getRoleKeepers(authorType);

		Person author = null;

		// Null when no author relation exists.
		if (tmp.length > 0) {

			IOHashKey key = tmp[0].getRight();
			author = (Person) IOAPI.getAPI().getObjectLoader().getObject(key);
		}

		return author;
	}

	/**
	 * Gets the authors related to the Article.
	 *
	 */
	public Person[] getAuthors() {

		Type authorType = IOAPI.getAPI().getTypeManager().getType(Type.PersonArticleRoleType,"author");
		IORelation[] tmp = this.getRoleKeepers(authorType);
		// Keeps the loader's relation order. Each entry is the right side of a relation.
		Person[] auth = new Person[tmp.length];
		for (int i = 0; i < tmp.length; i++) {
			IOHashKey key = tmp[i].getRight();
			Person person = (Person) IOAPI.getAPI().getObjectLoader().getObject(key);
			auth[i] = person;
		}

		return auth;
	}

	public ArticleType getArticleType() throws PersistentStoreException, NoSuchObjectException {
		// Owner publication 0 gives null, and getTitleFieldName relies on that. Otherwise the
		// per-publication article type is looked up by type name.
		if(getOwnerPublicationId() == 0) {
			return null;
		}
			else return neo.xredsys.content.type.TypeManager.getInstance().getArticleType(
						  this.getOwnerPublicationId(), this.getType().getName());

	}

	public String getXMLArticle() throws PersistentStoreException, NoSuchObjectException {

		// get main elements of an article
		StringBuffer xml = new StringBuffer(1000);
		// Wraps the raw element tags from getElementsAsXML in an ARTICLE element.
		xml.append("<ARTICLE>");
		// write all custom elements
		xml.append(getElementsAsXML());
		xml.append("</ARTICLE>");
		return xml.toString();
	}

	/**
	 * Returns true if the backend article reports itself as live; false if
	 * that check fails.
	 */
	public boolean isLive() throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();
		
		try {
			// A DatabaseException from the backend check is reported as not live.
			return getIOArticle().isLive();
		} catch (DatabaseException dbe) {
			return false;
		}
	}

	public boolean isLive(Date today) throws PersistentStoreException, NoSuchObjectException {
		checkLoaded();

		try {
			// A null date is passed on as a null Timestamp. Otherwise its millisecond time is
			// kept.
			return getIOArticle().isLive(today == null ? null : new Timestamp(today.getTime()));
		} catch (DatabaseException dbe) {
			return false;
		}
	}
    
	/**
	 * Returns true if agreement is required to view this article
	 * @return the status of agreement.
	 */
	public boolean isAgreementRequired() throws PersistentStoreException, NoSuchObjectException {
		// Throws when there is no home section. getHomeSection is called again to read the flag.
		if (getHomeSection() == null) {
			throw new NoSuchObjectException(
				"Could not check if agreement was required on article with id "
					+ this.id
					+ ". Article did not have a homesection.");
		}
		return getHomeSection().isAgreementRequired();
	}

	/**
	 * Returns the agreement of an article if it exists
	 * @return The agreement object for the article
	 */
	public AgreementInfo getAgreementInfo() throws PersistentStoreException, NoSuchObjectException {
		// Same home section requirement as isAgreementRequired.
		if (getHomeSection() == null) {
			throw new NoSuchObjectException(
				"Could not retrieve agreementInfo from article with id "
					+ this.id
					+ ". Article did not have a homesection.");
		}
		return getHomeSection().getAgreementInfo();
	}



    public Collection getLogEntries() throws PersistentStoreException, NoSuchObjectException {
         // Log entries are loaded by article id through the object loader.
         return IOAPI.getAPI().getObjectLoader().getArticleLogEntries(this.id);
    }

    public boolean isPreview() {
    	return getState().equals("preview");
    }
    
    public Map getCategories() {
    	Object categoryManager = getCategoryManager();
    	// An empty, immutable map when the category manager cannot be reached.
    	if(categoryManager == null) {
    		return Collections.EMPTY_MAP;
    	}
    	// The manager method is called by name with the article id, boxed as an Integer.
    	Object[] args = { new Integer(this.id) };
    	return (Map)Reflector.invoke("getArticleCategories", args, categoryManager);
    }
    
    public Set getCategories(String fieldName) {
    	Map catMap = getCategories();
    	// A field with no categories gives the shared empty set, not null.
    	Set retval = (Set) catMap.get(fieldName);
    	if(retval == null) {
    		retval = Collections.EMPTY_SET;
    	}
    	return retval;
    }
    
    private Object getCategoryManager() {
		// The manager is found by class name and method name at runtime, and is null when it is
		// not available.
		Object o = Reflector.invokeSilently("getManager", null, "com.drasatia.category.CategoryManager");
		// The warning is written only when debug logging is enabled.
		if(o == null && LOGGER.isDebugEnabled()) LOGGER.warn("Can't reach categorymanager");
		return o;
    }
    
    public String getStrippedElementText(String field) {
    	// try to get cached value
    	String text = (String)strippedTextMap.get(field);
    	// A null result is never served from the cache, so an element without text is stripped
    	// again on each call.
    	if(text != null) {
    		return text;
    	}
    	
    	text = getElementText(field);
    	// Tag stripping is done by TidyUtil, and the result is cached by field name until
    	// setElementText or setIOArticle invalidates it.
    	text = stripTags(text);
    	strippedTextMap.put(field, text);
    	return text;
    }
    
    private String stripTags(String text) {
    	return TidyUtil.stripTags(text);
    }

		/**
		 * Returns true if logging is turned on for this.
		 * @return - true if logging is turned on.
		 */
		public boolean isLogging() {
			// Requires a loaded backend article, which holds the logging flag.
			checkLoaded();
			
			return getIOArticle().isLogging();
		}

		/**
		 * Sets the logging property for this.
		 * @param logging - the new value for the logging property
		 */
		protected void setLogging(boolean logging) {
			checkLoaded();
			
			// Writes to the backend article only. No local copy of the flag is kept.
			getIOArticle().setLogging(logging);
		}
		
		/**
		 * Gets the EventInstances related to this if any.
		 * @return - an array of this EventInstances.
		 */
		public EventInstance[] getEventInstances() throws PersistentStoreException, NoSuchObjectException {
			// Event instances are loaded by article id through the object loader.
			return IOAPI.getAPI().getObjectLoader().getEventInstances(this.getId());
		}

}
