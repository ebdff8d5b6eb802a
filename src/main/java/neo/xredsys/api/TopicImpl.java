/*
 * Implements a topic on top of SectionImpl. The main article relation is resolved lazily from the
 * first article relation of the section's ioSection and then cached, and the active pool used to
 * list articles is cached the same way. For sorting, topics order by id, or by publish date inside
 * an optional window when date comparison is on; the compare flags and bounds are instance state
 * that must be set before sorting. Edits go through a new TopicTransactionImpl built by
 * getTransactionObject.
 */
package neo.xredsys.api;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Timestamp;

import neo.xredsys.ArticleSection;
import neo.xredsys.DatabaseException;
import neo.xredsys.persistent.PersistentSection;
import neo.xredsys.presentation.PresentationArticle;
import neo.xredsys.presentation.PresentationLoader;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class TopicImpl extends SectionImpl
	implements Topic, Comparable
{

	/**
	 * Cached main-article relation, filled by setMainArticle on first lookup; package-private, and
	 * TopicTransactionImpl assigns it directly.
	 */
	IORelation mainArticle;
	/**
	 * Active pool cached by checkLoadedPool on first use; later changes to the section's active
	 * pool are not seen by this instance.
	 */
	private Pool activePool;

	private static final Category cat
		= Category.getInstance(TopicImpl.class.getName());


	public TopicImpl() {
		super();
	}

	public TopicImpl(neo.xredsys.Section section) {
		super(section);
	}

	public TopicImpl(Section parentSection) {
		super(parentSection);
	}

	public TopicImpl(int id) {
		super(id);
	}

	/**
	 * Resolves the main article from the ioSection on the first call and returns the cached
	 * relation afterwards. setMainArticle throws NoSuchObjectException when the section has no
	 * article relations, and because this method declares no exceptions, that exception must be
	 * unchecked and reaches the caller.
	 */
	public IORelation getMainArticle() {
		if (mainArticle == null) {
			setMainArticle(getIOSection());
		}

		if (mainArticle == null) {
			if (cat.isEnabledFor(Priority.ERROR)) {
				cat.error("Topic with id: " + getId() + " does not have a mainArticle");
			}
		}

		return mainArticle;
	}

	/**
	 * Same lazy resolution as getMainArticle, then loads the article by the relation's left-hand
	 * object id inside doPrivileged, so the loader runs with this code's own permissions rather
	 * than those of its callers.
	 */
	public Article getMainAPIArticle() throws NoSuchObjectException {

		if (mainArticle == null) {
			setMainArticle(getIOSection());
		}

		if (mainArticle == null) {
			if (cat.isEnabledFor(Priority.ERROR)) {
				cat.error("Topic with id: " + getId() + " does not have a mainArticle");
			}
		}

		final int articleId = mainArticle.getLeft().getObjectId();

		Article article = (Article)AccessController.doPrivileged(
			new PrivilegedAction() {
				public Object run() {
					return IOAPI.getAPI().getObjectLoader().getArticle(articleId);
				}
			}
		);

		return article;
	}

	/**
	 * Takes both the article id and the publication id from the relation's left key; any
	 * exception, including a missing main article, gives null instead of propagating.
	 */
	public PresentationArticle getMainPresentationArticle() {
		try {
			return PresentationLoader.getInstance().getArticle(
				getMainArticle().getLeft().getObjectId(),
				getMainArticle().getLeft().getPublicationId()
			);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The pool is looked up once and cached; if the section has none, NoSuchObjectException is
	 * thrown.
	 */
	public IORelation[] getArticles() throws PersistentStoreException, NoSuchObjectException, DatabaseException {
		this.checkLoadedPool();
		return activePool.getArticles();
	}

	/**
	 * Each call builds a new transaction, whose constructor copies this topic's section data.
	 */
	public IOTransaction getTransactionObject() {
		return new TopicTransactionImpl(this);
	}

	/**
	 * Reports only whether the main article has already been resolved or set; it never triggers
	 * the lookup, so it returns false before the first getMainArticle call even when the section
	 * has one.
	 */
	public boolean hasMainArticle() {
		if (mainArticle != null) return true;
		return false;
	}

	/**
	 * Sorting controls read by compareTo: dateCompare switches to date order, descCompare makes it
	 * newest first, and the two timestamps bound the window, a null bound being open.
	 */
	private boolean dateCompare = false;
	private boolean descCompare = false;
	private Timestamp fromDateCompare = null;
	private Timestamp toDateCompare = null;

	public void setDateCompare(boolean compare) {
		dateCompare = compare;
	}

	boolean getDateCompare() {
		return dateCompare;
	}

	void setFromDateCompare(Timestamp date) {
		fromDateCompare = date;
	}

	Timestamp getFromDateCompare() {
		return fromDateCompare;
	}

	void setToDateCompare(Timestamp date) {
		toDateCompare = date;
	}

	Timestamp getToDateCompare() {
		return toDateCompare;
	}

	void setDescCompare(boolean compare) {
		descCompare = compare;
	}

	boolean getDescCompare() {
		return descCompare;
	}

	/**
	 * A non-Topic argument compares as -1. With dateCompare on, a lookup exception is printed and
	 * the id order is used instead; with it off, id order is used directly.
	 */
	public int compareTo(Object o) {
		int n = 0;

		if (n == 1) descCompare = true;
		if (o instanceof Topic) {
			if (dateCompare) {
				try {
					return dateCompare((Topic)o);
				} catch (PersistentStoreException se) {
					se.printStackTrace();
				} catch (NoSuchObjectException nsoe) {
					nsoe.printStackTrace();
				}
			}
			return defaultCompare(o);
		}
		return -1;
    }

	/**
	 * Whether pDate lies before fromDateCompare or after toDateCompare; an unset bound never
	 * excludes.
	 */
	private boolean isOutsideWindow(Timestamp pDate)
	{
		return (fromDateCompare != null && pDate.before(fromDateCompare))
			|| (toDateCompare != null && pDate.after(toDateCompare));
	}

	/**
	 * Topics whose date falls outside the from/to window compare as 0 with each other and sort after
	 * those inside it. Equal dates are broken by
	 * id, so two distinct topics never tie.
	 */
	private int dateCompare(Topic topic)
		throws PersistentStoreException, NoSuchObjectException
	{
		if (topic.getId() == this.getId()) return 0;

		// Both publish dates must be non-null, since the window test and the comparisons below
		// call methods on them.
		Timestamp topicDate = topic.getPublishDate();
		Timestamp thisDate = this.getPublishDate();

		// Both topics' dates are tested against the window.
		boolean topicOut = isOutsideWindow(topicDate);
		boolean thisOut = isOutsideWindow(thisDate);
		if (topicOut && thisOut) return 0;
		if (thisOut) return 1;
		if (topicOut) return -1;

		if (descCompare) { // descending date order => senast uppdaterade först
			// Example: this id 5, other id 3, same date: 3 < 5 gives -1, so topic 5 sorts first
			// here, while the ascending branch returns 1 and puts topic 3 first.
			if (topicDate.equals(thisDate)) {
				if (topic.getId() < this.getId()) return -1;
				return 1;
			}
			if (topicDate.before(thisDate)) return -1;
			if (topicDate.after(thisDate)) return 1;
		} else {
			if (topicDate.equals(thisDate)) {
				if (topic.getId() < this.getId()) return 1;
				return -1;
			}
			// Ascending order: an older other topic gives 1, placing this one after it.
			if (topicDate.before(thisDate)) return 1;
			if (topicDate.after(thisDate)) return -1;
		}

		return -1;
	}

	/**
	 * Equality is by id alone against any Topic, matching the id tie-breaks used in the
	 * comparisons.
	 */
	public boolean equals(Object o) {
		if (o instanceof Topic) {
			if (((Topic)o).getId() == this.getId()) return true;
		}
		return false;
	}


	/**
	 * Uses the first article relation of the given section as the main article. An exception
	 * inside the privileged lookup is printed and leaves rel null, so it ends in the same
	 * NoSuchObjectException as an empty result.
	 */
	void setMainArticle(final neo.xredsys.Section section) throws NoSuchObjectException {

		ArticleSection[] rel = null;

		try {
			rel = (ArticleSection[]) AccessController.doPrivileged(
				new PrivilegedExceptionAction() {
					public Object run()
						throws DatabaseException, PersistentStoreException, NoSuchObjectException
					{
						return ((PersistentSection)section).getArticleRelations(-100);
					}
				}
			);
		} catch (PrivilegedActionException pae) {
			pae.getException().printStackTrace();
		}


		if (rel == null || rel.length == 0) {
			throw new NoSuchObjectException("Error when setting main article for topic with id: "
				+ section.getId() + ". Main article was not found."
			);
		}

		// Loads the article in this topic's owner publication and then its relation to the active
		// pool, whose attributes the new relation reuses.
		IORelation articlePoolRel = IOAPI.getAPI().getRelationLoader().getArticlePoolRelation(
			IOAPI.getAPI().getObjectLoader().getArticle(rel[0].getArticleID(), this.getOwnerPublicationId()),
			getActivePool()
		);

		// The relation runs from the article key on the left to this topic's key on the right;
		// getMainAPIArticle and getMainPresentationArticle read the left side.
		mainArticle = new IORelation(
			IORelation.ArticleInTopic,
			new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, rel[0].getArticleID(), getOwnerPublicationId()),
			this.getHashKey(),
			articlePoolRel.getAttributes()
		);
	}

	/**
	 * While the cache is still null, each call asks getActivePool again.
	 */
	private void checkLoadedPool() throws PersistentStoreException, NoSuchObjectException {

		if (activePool == null) {
			activePool = getActivePool();
		}

		if (activePool == null) {
			throw new NoSuchObjectException("The section does not have an active pool.");
		}

	}

	/**
	 * Larger id sorts first: this id 7 against other id 4 gives -1, so 7 comes before 4; equal ids
	 * give 0.
	 */
	private int defaultCompare(Object o) {
		if (((Topic)o).getId() == this.getId()) return 0;
		else if (((Topic)o).getId() < this.getId()) return -1;
		else if (((Topic)o).getId() > this.getId()) return 1;
		else return -1;
	}
}
