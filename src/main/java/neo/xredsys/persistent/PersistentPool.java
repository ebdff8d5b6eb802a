/*
 * Keeps a pool's article membership in the PoolEntry table, reading and changing which articles
 * belong to the pool and with what priority, layout and pool state, and tying it to the
 * ArticleMetaContent and SectionPool tables. Database work is done by inner action classes. Each
 * runs either inside a caller's Transaction, where the method returns the queued IOEvents, or in
 * its own transaction through contentManager, after which the events go to poolManager. Reads go
 * through per-instance caches that are filled on first use: entry arrays, articleID maps, a
 * slot-to-article table, a priority table and the frontpage layout. Of these, only the entry
 * arrays are ever cleared in this class, by the remove-all and expire methods. Adding entries can
 * reorganise existing priorities against the pool's grid layout, and looking up the frontpage
 * article can insert a default one when none exists.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.dynamo.FossilUtil;
import neo.dynamo.SearchFossil;
import neo.xredsys.ArticleMetaContent;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.Pool;
import neo.xredsys.PoolEntry;
import neo.xredsys.Section;
import neo.xredsys.SectionPool;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.Article;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.layout.GridLayout;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.layout.TemplateManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * This is a database implementation of Pool.
 *
 * @see neo.xredsys.Pool
 */
public class PersistentPool extends Pool implements FossilFactory {
	/**
	 * Manager singletons are fetched once when the class loads and shared by every pool instance;
	 * the inner action classes reach them through these fields.
	 */
	protected static ContentManager contentManager=ContentManager.getContentManager();
	protected static ArticleManager articleManager=ArticleManager.getArticleManager();
	protected static PoolManager poolManager=PoolManager.getPoolManager();
	protected static SectionManager sectionManager=SectionManager.getSectionManager();

	/**
	 * Set once loadPriorityPool has filled poolEntries, and once loadArticlePool has filled
	 * priorityEntries; nothing in this class sets either back to false, so both tables keep their
	 * first contents.
	 */
	protected boolean loadedPriorityPool=false;
	protected boolean loadedArticlePool=false;
	/**
	 * Maps a priority slot, an Integer starting at 1, to the Article that loadPriorityPool placed
	 * there; articles without a stored priority fill the free slots.
	 */
	protected Hashtable poolEntries=new Hashtable();
	/**
	 * Maps an article id to the priority stored on its pool entry, as loaded by loadArticlePool.
	 */
	protected Hashtable priorityEntries=new Hashtable();
	/**
	 * Article id to pool entry, built once by initPoolEntries; volatile, so a map published by the
	 * synchronized initializer is seen complete by the unsynchronized reads in getPoolEntry.
	 */
	private volatile HashMap realPoolEntries;
	/**
	 * Article id to the list of every entry for that article, built once by
	 * initPoolEntriesCollection; unlike realPoolEntries, it is assigned before it is filled.
	 */
	private HashMap realPoolEntriesCollection;

	/**
	 * Cached result of getFrontpageLayout; it stays null while no layout has been found, so the
	 * lookup runs again on each call until one is found.
	 */
	protected Layout frontpageLayout;

	/** Used by getPoolEntries() to cache its result */
	protected PoolEntry[] entries;

	/** Used by getPoolEntries(true) to cache its result */
	protected PoolEntry[] liveEntries;

    /**
     * Asks the pool manager to expire the pool stored under this pool's section id, except for
     * frontpage preview pools; an SQLException is swallowed, so callers cannot tell whether the
     * expiry happened.
     */
    public void expirePool () {
		try {
			if (getPoolType() != poolManager.getPoolType("frontpagePreview"))
	            poolManager.expirePool(getSectionID());
		} catch (SQLException sqle) {
			// IGNORE: Nothing we can do here
		}
    }

   	/**
   	 * Runs GetSectionsAction through contentManager.doQuery; a failure is logged, with the stack
   	 * trace only at debug level, and rethrown as a DatabaseException that keeps just the message.
   	 */
   	public Section[] getSections() throws DatabaseException {
		try {
			GetSectionsAction gsa = new GetSectionsAction();
			contentManager.doQuery(gsa);
			return gsa.sections;
		} catch (SQLException sqle) {
			LOGGER.warn("Failed to get section id: " + sqle.getMessage());
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("", sqle);
			throw new DatabaseException(sqle.getMessage());
		}
    }

	/**
	 * Same lookup run inside the caller's transaction; an SQLException is passed through
	 * unchanged.
	 */
	public Section[] getSections(Transaction t) throws SQLException {

			GetSectionsAction gsa = new GetSectionsAction();
			gsa.execute(t);
			return gsa.sections;
    }

	/**
	 * This returns the id for the section this pool belongs to.
	 * If the pool is associated with several sections, the id for
	 * the first section (as indicated by the internal database
	 * order) is returned.
	 *
	 * @see neo.xredsys.Pool#getSectionID
	 * @return the section id, or -1 if pool/section is not found
	 */
	public int getSectionID() {
		// The lookup runs while the pool id is -1 or no section id is cached, so a pool with id -1
		// queries on every call; the first section returned becomes the cached id, and with no
		// sections or a failed query the inherited value is returned unchanged.
		if (getPoolID() == -1 || super.getSectionID() == -1)
			try {
				// First make sure that pool is associated with a section
				Section[] sections = getSections();
				if (sections != null && sections.length > 0) {
					setSectionID(sections[0].getSectionID());
				}
			}
			catch (DatabaseException dbe) {
				logError(dbe.getMessage());
		}
		return super.getSectionID();
	}

	/**
	 * Transactional twin of getSectionID(): the query runs in t, and a failure is logged rather
	 * than thrown.
	 */
	public int getSectionID(Transaction t) {
		if (getPoolID() == -1 || super.getSectionID() == -1) {
			try {
				Section[] sections = getSections(t);
				if (sections != null && sections.length > 0) {
					setSectionID(sections[0].getSectionID());
				}
			} catch (SQLException e) {
				logError(e.getMessage());
			}
		}
		return super.getSectionID();
	}

	/**
	 * Uses doTransaction, and the action can insert a default section article and pool entry when
	 * none exists, so this read can write; returns null if the pool has no section to create one
	 * for.
	 */
	public Article getFrontpageArticle() throws DatabaseException {
		try {
			GetFrontpageArticleAction gfa = new GetFrontpageArticleAction();
			contentManager.doTransaction(gfa);
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("getFrontpageArticle() ==>" + gfa.article);
			return gfa.article;
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Same as getFrontpageArticle(), but inside the caller's transaction, so any default article
	 * it creates is written in t.
	 */
	public Article getFrontpageArticle(Transaction t) throws SQLException {
			GetFrontpageArticleAction gfa = new GetFrontpageArticleAction();
			gfa.execute(t);
			return gfa.article;
	}

	/**
	 * Delegates with a null transaction, which makes the overload below open its own transactions;
	 * an SQLException becomes a DatabaseException.
	 */
	public Layout getFrontpageLayout() throws DatabaseException {
		try {
			return getFrontpageLayout(null);
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Returns the cached layout once one has been found; otherwise it finds the pool's section
	 * article and loads the layout named by its layout id. A null t selects the non-transactional
	 * manager call at each step.
	 */
	public Layout getFrontpageLayout(Transaction t) throws SQLException {
		if (frontpageLayout != null)
			return frontpageLayout;
        GetFrontpageArticleAction gfa = new GetFrontpageArticleAction();
		if (t == null)
			contentManager.doTransaction(gfa);
		else
			gfa.execute(t);
        LayoutManager layoutManager = LayoutManager.getLayoutManager();
        Layout l = null;
        if (gfa.article != null) {
			if (t == null)
				l = layoutManager.getLayout(gfa.article.getLayoutID());
			else
				l = layoutManager.getLayout(t, gfa.article.getLayoutID());
		} else {
			// With no section article the layout stays null and is not kept, so updatePriorities,
			// for one, returns without doing anything.
			LOGGER.warn("Pool with id " + getPoolID() + " does not have a section article");
		}
		frontpageLayout = l;
        return l;
    }

	/**
	 * Loads the slot table on first use; an empty slot yields the relative URL of a new, empty
	 * Article rather than null.
	 */
	public String getArticleUrl(int priority) throws DatabaseException {
		if (!loadedPriorityPool) loadPriorityPool();

		Article a=(Article)poolEntries.get(new Integer(priority));
		if (a==null) a=new Article();
		return a.getRelativeUrl();
	}

	/**
	 * An empty slot gives a placeholder titled "Empty Article" instead of null, so callers always
	 * receive an Article.
	 */
	public Article getArticle(int priority) throws DatabaseException {
		if (!loadedPriorityPool) loadPriorityPool();

		Article a=(Article)poolEntries.get(new Integer(priority));
		if (a==null)
		{
			Article none = new Article();
			none.setTitle("Empty Article");
			return none;
		}
		else
			return a;
	}


	/**
	 * Counts the filled slots, which can differ from the highest slot number; for example, a
	 * single article stored at priority 5 gives a count of 1 and occupies slot 5.
	 */
	public int getArticleCount() throws DatabaseException {
		if (!loadedPriorityPool) loadPriorityPool();
		contentManager.logDebug("LENGDE:"+poolEntries.size());
		return poolEntries.size();
	}

	/**
	 * Articles come from getArticles(), all states included and already sorted; those with a
	 * stored priority keep that slot, and the rest fill the lowest free slots in their original
	 * order. Example: A (priority 0), B (priority 2), C (priority 0) gives 1=A, 2=B, 3=C.
	 */
	public void loadPriorityPool() throws DatabaseException {
		Article[] a=getArticles();
		Stack s=new Stack();

		// Find articles w/o priorities
		for (int i=a.length-1;i>=0;i--) {
			// Pushing from the end makes the stack pop in array order, so unprioritised articles
			// keep the order getArticles() produced; the first getPriority call also loads
			// priorityEntries.
			if (getPriority(a[i].getArticleID())==0)
				s.push(a[i]);
		}

		// Put articles with priorities in HashTable
		// proirity is numeric value
		for (int i=0;i<a.length;i++)
			if (getPriority(a[i].getArticleID())!=0)
				poolEntries.put(new Integer(getPriority(a[i].getArticleID())),a[i]);

		// Put non-prioritysed articles in next free spot in HashTable
		// (starting from 1)
		int i=1;

		// i advances on every pass and skips slots that are already taken; the loop ends once the
		// stack is empty. Two articles with the same stored priority share one key, and the later
		// one in the array replaces the earlier.
		while (!s.empty()) {
			if (!poolEntries.containsKey(new Integer(i)))
				poolEntries.put(new Integer(i),s.pop());
			i++;
		}

		loadedPriorityPool=true;
	}


	/**
	 * Wraps the id in a bare Article so that the Article[] overload of removePoolentries can be
	 * used. The delete runs only when inPool finds the id in the cached entry array, and that
	 * array leaves out section-type articles.
	 */
	public void removePoolEntry(int articleID) throws DatabaseException {
		// createNewArticle
		Article article=new Article();
		article.setArticleID(articleID);
		Article[] pool= {article};
		// Check if article is in pool
		if (inPool(article.getArticleID()))
		{
			// Remove entry from database
			removePoolentries(pool);
		}
	}

	/**
	 * Transactional variant: returns the removal events for the caller to trigger, or an empty
	 * list when the article is not in the pool.
	 */
	public List removePoolEntry(Transaction t, int articleID) throws SQLException {
		// createNewArticle
		Article article=new Article();
		article.setArticleID(articleID);
		Article[] pool= {article};
		// Check if article is in pool
		if (inPool(t, article.getArticleID())) {
			// Remove entry from database
			return removePoolentries(t, pool);
		}
		return new Vector(1);
	}

	/**
	 * Adds the article in the "desked" pool state.
	 */
	public void addPoolEntry(int articleID) throws SQLException, DatabaseException
	{
		addPoolEntry(articleID, poolManager.getArticlePoolStateType("desked"));
	}

	/**
	 * Skipped when inPool already finds the article, so a repeated call adds no second row; the
	 * new entry gets priority 0 and layout -1.
	 */
	public void addPoolEntry(int articleID, /* ContentCodes tableValue */ int articlePoolState) throws SQLException, DatabaseException {
		// createNewArticle
		Article article=new Article();
		article.setArticleID(articleID);
		Article[] pool= {article};

		// Check if article is in pool
		if (!inPool(article.getArticleID())) {
			// Add article to pool
			addPoolentries(pool, articlePoolState);
		}
	}

	/**
	 * Transactional "desked" add; returns the events for the caller to trigger.
	 */
	public List addPoolEntry(Transaction t, int articleID) throws SQLException
	{
		return addPoolEntry(t, articleID, poolManager.getArticlePoolStateType("desked"));
	}

	/**
	 * Same duplicate check as the non-transactional version, run against entries read in t;
	 * returns an empty list when nothing was added.
	 */
	public List addPoolEntry(Transaction t, int articleID, /* ContentCodes tableValue */ int articlePoolID) throws SQLException {
		// createNewArticle
		Article article=new Article();
		article.setArticleID(articleID);
		Article[] pool= {article};

		// Check if article is in pool
		if (!inPool(t, article.getArticleID())) {
			// Add article to pool
			return addPoolentries(t, pool, articlePoolID);
		}

		return new Vector(1);
	}

	/**
	 * No inPool check here, unlike the transactional overload below; if the insert fails,
	 * AddPoolEntriesAction2 deletes rows with the same pool and article and retries.
	 */
	public void addPoolEntry(PoolEntry p) throws SQLException, DatabaseException {
		PoolEntry[] pool= {p};
		addPoolentries(pool);
	}

	/**
	 * The entry is added only when its article is not yet in the pool; an empty list is returned
	 * when it is skipped.
	 */
	public List addPoolEntry(Transaction t, PoolEntry p) throws SQLException {
		PoolEntry[] pool= {p};
		// Check if article is in pool
		if (!inPool(t, p.getArticleID())) {
			// Add article to pool
			return addPoolentries(t, pool);
		}
		return new Vector(1);
	}


	/**
	 * Inserts one entry per article with priority 0, layout -1 and the invalid activate and expire
	 * dates. It registers each article in ArticleMetaContent for every section this pool serves,
	 * then queues one OBJECT_ADDED_TO event per article after those section events. Events are
	 * only collected here; the caller triggers them.
	 */
	public class AddPoolEntriesAction implements TransactionOperation {
		Article[] pool;
		int articlePoolState;
		List events = new Vector();

		public AddPoolEntriesAction(Article[] pool, int articlePoolState) {
			this.pool = pool;
			this.articlePoolState = articlePoolState;
		}

		public void execute(Transaction t) throws SQLException {
			// A null array is logged with a stack trace, and nothing is written.
			if (pool == null) {
				contentManager.logError("pool == null", new Exception());
				return;
			}
			PoolEntry[] entries = new PoolEntry[pool.length];
			// One ArticleMetaContent object is reused for every article; only its article id
			// changes on each pass.
			ArticleMetaContent am = PersistentFactory.createArticleMetaContent();
			Section[] secs = getSections(t);
			int deskedState = PersistentPool.poolManager.getArticlePoolStateType("desked");
			for (int i = 0; i < pool.length; i++) {
				entries[i] = PersistentFactory.createPoolEntry();
				entries[i].setArticleID(pool[i].getArticleID());
				entries[i].setPoolID(getPoolID());
				entries[i].setPriority(0);
				entries[i].setLayoutID(-1);
				entries[i].setActivateDate(PoolEntry.INVALID_ACTIVATEDATE);
				entries[i].setExpireDate(PoolEntry.INVALID_EXPIREDATE);
				// A state of 0 means unset and becomes "desked"; because the field itself is
				// overwritten, the replacement holds for the rest of the array as well.
				if (articlePoolState == 0)
					articlePoolState = deskedState;
				entries[i].setArticlePoolState(articlePoolState);

				// Adjust ArticleMetaContent in all sections this pool serves
				am.setArticleID(pool[i].getArticleID());
				for (int j = 0; j < secs.length; j++) {
					// The events returned by addSection are queued ahead of the add events built
					// after the insert.
					events.addAll(am.addSection(t, secs[j].getSectionID()));
				}
			}
			Connection conn = t.getConnection();
			Fossil c = t.getIntrospector().getFossil(PersistentPoolEntry.class);
			// All entries are inserted in one fossil call, after every ArticleMetaContent change
			// has already been made in t.
			c.insert(entries, conn);
			for (int i = 0; i < pool.length; i++) {
				events.add(new IOEvent(this, IOEvent.OBJECT_ADDED_TO, new IOHashKey(IOAtom.OBJECTTYPE_POOL, getPoolID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, pool[i].getArticleID(), getPublicationID())));
			}
		}
	}

	/**
	 * Adds PoolEntry objects built by the caller to this pool, then expires the pool manager's
	 * entry for this pool's section.
	 */
	public class AddPoolEntriesAction2 implements ReentrantTransactionOperation {
		PoolEntry[] pool;
		List events = new Vector();

		public AddPoolEntriesAction2(PoolEntry[] pool) {
			this.pool = pool;
		}

		/**
		 * Priorities of existing entries are reorganised before the insert, except for frontpage
		 * preview pools and pools without a frontpage layout. Then missing fields get defaults:
		 * pool state "desked", layout -1 and the invalid activate and expire dates. One 101 event
		 * is queued per entry, carrying its priority.
		 */
		public void execute(Transaction t) throws SQLException {
			// The preview check reads the pool type inside t; priorities are reorganised before
			// the new rows are inserted, using whatever getPoolEntries(t) returns at this point.
			if (getPoolType() != PoolManager.getPoolManager().getPoolType(t, "frontpagePreview")) {
				updatePriorities(t, pool);
			}

			if (pool == null)
				contentManager.logError("Error: pool == null");
			int deskedState = PersistentPool.poolManager.getArticlePoolStateType("desked");
			for (int i = 0; i < pool.length; i++) {
				// The pool id is overwritten on every entry, so entries built for another pool
				// move to this one; the caller's objects are changed in place.
				pool[i].setPoolID(getPoolID());
				// Set article pool state to standard value ("desked") if not set
				if (pool[i].getArticlePoolState() == 0)
					pool[i].setArticlePoolState(deskedState);
				// Only unset fields get defaults; values the caller set, priority included, are
				// kept.
				if (pool[i].getLayoutIDBD() == null)
					pool[i].setLayoutID(-1);
				if (pool[i].getActivateDate() == null)
					pool[i].setActivateDate(PoolEntry.INVALID_ACTIVATEDATE);
				if (pool[i].getExpireDate() == null)
					pool[i].setExpireDate(PoolEntry.INVALID_EXPIREDATE);
				IOEvent event = new IOEvent(this, IOEvent.OBJECT_ADDED_TO, new IOHashKey(IOAtom.OBJECTTYPE_POOL, getPoolID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, pool[i].getArticleID(), getPublicationID()));
				int pri = pool[i].getPriority();
				event.setParameter("priority", new Integer(pri));
				events.add(event);
			}
			Connection conn = t.getConnection();
			Fossil c = t.getIntrospector().getFossil(PersistentPoolEntry.class);
			try {
				// Any exception from this batch insert, not only an SQLException, leads into the
				// replace-and-retry path below.
				c.insert(pool, conn);
			} catch (Exception e) {

				/** The insert failed, possibly because some entries already exist.
				 *    Logs the error, deletes the existing entries and inserts again.
				**/
				String sql = "SELECT PoolEntry.articleID FROM PoolEntry WHERE PoolEntry.poolID = ? AND PoolEntry.articleID = ?";
				// Recovery: for each entry the pool/article pair is queried and its row deleted,
				// then the whole batch is inserted once more in t; an exception from the retry
				// propagates.
				PreparedStatement stmt = null;
				try {
					stmt = t.getConnection().prepareStatement(sql);
					if(LOGGER.isEnabledFor(Priority.WARN)){
						LOGGER.warn("Exception caught: " + e);
					}
					if(LOGGER.isDebugEnabled()){
						LOGGER.debug("Exception details: ",e);
					}

					for (int i = 0; i < pool.length; i++) {
						// The same prepared query is reused, with both parameters reset for each
						// entry.
						stmt.setBigDecimal(1, getPoolIDBD());
						stmt.setBigDecimal(2,pool[i].getArticleIDBD());

						ResultSet rs = stmt.executeQuery();

						// JDBC's executeQuery does not return null, so this branch runs for every
						// entry and deletes any matching row before the retry.
						if (rs!=null){
							rs.close();
							if(LOGGER.isDebugEnabled()){
								LOGGER.debug("Trying to add PoolEntry that already exists. PoolEntry has articleid: "+pool[i].getArticleID()+" and poolid: "+getPoolID());
							}
							//What we do is we just delete the older one
							String delete = "DELETE from PoolEntry where articleID=? and poolID=?";
							// A fresh delete statement is prepared and closed for each entry;
							// removing the row with the same article and pool id lets the retry
							// insert it with the caller's values.
							PreparedStatement deleteStmt = t.getConnection().prepareStatement(delete);
							try {
								deleteStmt.setBigDecimal(1, pool[i].getArticleIDBD());
								deleteStmt.setBigDecimal(2, PersistentPool.this.getPoolIDBD());
								deleteStmt.executeUpdate();
							} finally {
								deleteStmt.close();
							}

						}
					}

					// The retry inserts the full batch again, including entries whose first insert
					// would not have failed on their own.
					c.insert(pool,conn);

				} finally {
					if (stmt != null)
						stmt.close();
				}

        }
			// Reached only after an insert has succeeded, and called inside execute, before the
			// caller's transaction ends.
			PoolManager.getPoolManager().expirePool(getSectionID());
		}
	}

	/**
	 * Inserts a new layout article and adds it to the pool at priority 0 together with the
	 * caller's entries, all in one transaction.
	 */
	public class AddPoolEntriesAndLayoutAction implements TransactionOperation {
		Vector poolEntries;
		Article newLayout;
		List events = new Vector();

		public AddPoolEntriesAndLayoutAction(Vector poolEntries, Article newLayout) {
			this.poolEntries = poolEntries;
			this.newLayout = newLayout;
		}

		public void execute(Transaction t) throws SQLException {
			// The article is inserted before getArticleID() is read for the new entry; the entry
			// is then appended to the caller's own Vector, which this changes.
			articleManager.insertArticle(t, newLayout, 0);
								PoolEntry pe = new PersistentPoolEntry();
								pe.setArticleID(newLayout.getArticleID());
								pe.setPoolID(getPoolID());
								pe.setPriority(0);
								poolEntries.addElement(pe);

			PoolEntry[] allPoolEntries = new PoolEntry[poolEntries.size()];
			poolEntries.copyInto(allPoolEntries);
		    // Goes through addPoolentries(Transaction, PoolEntry[]), so AddPoolEntriesAction2's
		    // priority reorganisation, defaults and replace-on-failure apply to the whole set.
		    events.addAll(addPoolentries(t, allPoolEntries));
		}
	}

	/**
	 * Add Articles to pool.
	 * Adds new PoolEntries with priority 0 to the pool and triggers
	 * the resulting events.
	 * If articlePoolState is unknown (0), sets it to "desked"
	 * @param pool Array of Article objects
	 * @param articlePoolState Pool state of all articles
	 */
	public void addPoolentries(Article[] pool, int articlePoolState) throws SQLException {
		// Events are triggered only after doTransaction returns; if the transaction throws, the
		// exception leaves before any event is sent.
		AddPoolEntriesAction apea = new AddPoolEntriesAction(pool, articlePoolState);
		contentManager.doTransaction(apea);
		for (Iterator it = apea.events.iterator(); it.hasNext();) {
			poolManager.triggerEvent((IOEvent)(it.next()));
		}
	}

	/**
	 * Add Articles to pool.
	 * Adds new PoolEntries with priority 0 to the pool and triggers
	 * the resulting events.
	 *
	 * @param pool Array of Article objects
	 */
	public void addPoolentries(Article[] pool) throws SQLException {
		addPoolentries(pool, poolManager.getArticlePoolStateType("desked"));
	}

	/**
	 * Add Articles to pool.
	 * Adds new PoolEntries with priority 0 to the pool and returns
	 * the resulting events.
	 *
	 * @param pool Array of Article objects
	 * @param articlePoolState Pool state of all articles
	 */
	public List addPoolentries(Transaction t, Article[] pool, int articlePoolState) throws SQLException {
		// Runs the action in t and hands back the queued events; nothing is triggered here.
		AddPoolEntriesAction apea = new AddPoolEntriesAction(pool, articlePoolState);
		apea.execute(t);
		return apea.events;
	}

	/**
	 * Add Articles to pool.
	 * Adds new PoolEntries with priority 0 to the pool and returns
	 * the resulting events.
	 *
	 * @param pool Array of Article objects
	 */
	public List addPoolentries(Transaction t, Article[] pool) throws SQLException {
		return addPoolentries(t, pool, poolManager.getArticlePoolStateType("desked"));
	}

	/**
	 * Reads the pool's current entries and frontpage layout, and returns unchanged when there is
	 * no layout. Otherwise it builds a PoolOrganizer over the grid layout named after that layout
	 * and writes back only the entries that the organizer reports as modified.
	 */
	private void updatePriorities(Transaction t, PoolEntry[] poolEntries) throws SQLException{

		TemplateManager tm = TemplateManager.getTemplateManager();
		PoolEntry[] pes = getPoolEntries(t);
		Layout layout = getFrontpageLayout(t);
		if (layout == null)
			return;
		GridLayout gridLayout = tm.getGridLayout(getPublicationID(),layout.getName());

		PoolOrganizer organizer = new PoolOrganizer(getPoolID(),pes,poolEntries,gridLayout,poolManager);
		PoolEntry[] mod = organizer.getModifiedEntries();

		// The modified entries and the old priorities are parallel arrays, which updatePriority
		// pairs by index.
		updatePriority(t,mod,organizer.getOldPris());


	}

	/**
	 * Replaces the pool's entries, or only those in pool state codeId when it is given, with the
	 * supplied set, and queues events describing the difference: removed, changed or added.
	 */
	public class RemoveAndAddPoolEntriesAction implements TransactionOperation {
		PoolEntry[] pool;
		List events = new Vector();
		int codeId = -1;

		public RemoveAndAddPoolEntriesAction(PoolEntry[] pool) {
			this.pool = pool;
		}

		public RemoveAndAddPoolEntriesAction(PoolEntry[] pool, int codeId) {
			this.pool = pool;
			this.codeId = codeId;
		}

		public void execute(Transaction t) throws SQLException {
			if (pool == null) {
				contentManager.logError("pool == null", new Exception());
				return;
			}
			// The old entries are read before the delete; removeAllPoolEntries then clears the
			// entries cache, so later reads in t query the table again.
			PoolEntry[] old = getPoolEntries(t);
			if (codeId != -1)
				removeAllPoolEntries(t, codeId);
			else
				removeAllPoolEntries(t);
			// The events queued by AddPoolEntriesAction2 are dropped here, and the diff below is
			// built instead.
			addPoolentries(t, pool);
			// Both maps are keyed by article id, so duplicate ids in either array collapse to the
			// last entry.
			HashMap newEntries = new HashMap();
			for (int i = 0; i < pool.length; i++)
				newEntries.put(pool[i].getArticleIDBD(), pool[i]);
			HashMap oldEntries = new HashMap();
			for (int i = 0; i < old.length; i++)
				oldEntries.put(old[i].getArticleIDBD(), old[i]);

			// Prepare events
			for (Iterator it = oldEntries.values().iterator(); it.hasNext();) {
				PoolEntry oldPE = (PoolEntry)(it.next());
				PoolEntry newPE = (PoolEntry)(newEntries.get(oldPE.getArticleIDBD()));
				if (newPE == null) {
					if (LOGGER.isDebugEnabled())
						LOGGER.debug("PersistentPool: remove: poolID=" + oldPE.getPoolID() + " articleID=" + oldPE.getArticleID());
					int pri = oldPE.getPriority();
					IOEvent event = new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, new IOHashKey(IOAtom.OBJECTTYPE_POOL, oldPE.getPoolID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, oldPE.getArticleID(), getPublicationID()));
					event.setParameter("priority", new Integer(pri));
					events.add(event);
				} else {
					// Only article, pool, layout and priority are compared; a change in pool state
					// or dates alone produces no event.
					if (newPE.getArticleID() != oldPE.getArticleID() ||
							newPE.getPoolID() != oldPE.getPoolID() ||
							newPE.getLayoutID() != oldPE.getLayoutID() ||
							newPE.getPriority() != oldPE.getPriority()) {
						if (LOGGER.isDebugEnabled())
							LOGGER.debug("PersistentPool: change: poolID=" + oldPE.getPoolID() + " articleID=" + oldPE.getArticleID());
						IOEvent event = new IOEvent(this, IOEvent.OBJECT_RELATION_CHANGED, new IOHashKey(IOAtom.OBJECTTYPE_POOL, oldPE.getPoolID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, oldPE.getArticleID(), getPublicationID()));
						int pri = newPE.getPriority();
						int oldPri = oldPE.getPriority();
						event.setParameter("priority", new Integer(pri));
						event.setParameter("oldPriority", new Integer(oldPri));
						events.add(event);
					}
				}
				// Matched ids are taken out, so the final loop sees only articles that are new to
				// the pool.
				newEntries.remove(oldPE.getArticleIDBD());
			}
			for (Iterator it = newEntries.values().iterator(); it.hasNext();) {
				PoolEntry newPE = (PoolEntry)(it.next());
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("PersistentPool: create: poolID=" + newPE.getPoolID() + " articleID=" + newPE.getArticleID());
				IOEvent event = new IOEvent(this, IOEvent.OBJECT_ADDED_TO, new IOHashKey(IOAtom.OBJECTTYPE_POOL, newPE.getPoolID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, newPE.getArticleID(), getPublicationID()));
				int pri = newPE.getPriority();
				event.setParameter("priority", new Integer(pri));
				events.add(event);
			}
		}
	}

	/**
	 * Updates the entries in their own transaction and triggers the relation-changed events
	 * afterwards; an SQLException is wrapped and keeps only its message.
	 */
	public void updatePoolentries(PoolEntry[] pool) throws DatabaseException {
		try {
			UpdatePoolEntriesAction apea = new UpdatePoolEntriesAction(pool);
			contentManager.doTransaction(apea);
			for (Iterator it = apea.events.iterator(); it.hasNext();) {
				poolManager.triggerEvent((IOEvent)(it.next()));
                    }
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
    }

	public List updatePoolentries(Transaction t, PoolEntry[] pool) throws SQLException {
		UpdatePoolEntriesAction apea = new UpdatePoolEntriesAction(pool);
		apea.execute(t);
		return apea.events;
    }

	/**
	 * pool and oldPri are parallel arrays: oldPri[i] is the priority that row i must still have
	 * for its update to apply.
	 */
	public List updatePriority(Transaction t, PoolEntry[] pool, int[] oldPri) throws SQLException {
		UpdatePrioritiesAction apea = new UpdatePrioritiesAction(pool,oldPri);
		apea.execute(t);
		return apea.events;
	}

	/**
	 * The map is built once and never rebuilt here, so it reflects the entries at first use.
	 * Several entries for one article collapse to the last one; getAllPoolEntries keeps them all.
	 * If loading fails, null is returned and the next call tries to load the map again.
	 */
	public PoolEntry getPoolEntry(int articleID) {
		// The volatile field is read into a local once, so the null check and the lookup use the
		// same map.
		HashMap map = realPoolEntries;
		if (map == null) {
			initPoolEntries();
			map = realPoolEntries;
		}
		// Null here only when the load failed.
		if (map == null)
			return null;
		return (PoolEntry)(map.get(new Integer(articleID)));
	}

	public PoolEntry getPoolEntry(Transaction t, int articleID) {
		HashMap map = realPoolEntries;
		if (map == null) {
			initPoolEntries(t);
			map = realPoolEntries;
		}
		if (map == null)
			return null;
		return (PoolEntry)(map.get(new Integer(articleID)));
	}

	/**
	 * Builds the list map on first use and returns null for an article with no entries. If loading
	 * fails, the map stays empty rather than null, so it is not reloaded and every lookup returns
	 * null.
	 */
	public List getAllPoolEntries(int articleID) {
		if (realPoolEntriesCollection == null)
			initPoolEntriesCollection();
		return (List)(realPoolEntriesCollection.get(new Integer(articleID)));
	}

	public List getAllPoolEntries(Transaction t, int articleID) {
		if (realPoolEntriesCollection == null)
			initPoolEntriesCollection(t);
		return (List)(realPoolEntriesCollection.get(new Integer(articleID)));
	}

	/**
	 * Checked again under the instance lock; the map is filled locally and published only when the
	 * whole read succeeds, so readers never see part of it.
	 */
	private synchronized void initPoolEntries(Transaction t) {
		if (realPoolEntries == null) {
			HashMap map = new HashMap();
			try {
				PoolEntry[] poolEntries = getPoolEntries(t);
				for (int i = 0; i < poolEntries.length; i++) {
					Integer articleID = new Integer(poolEntries[i].getArticleID());
					map.put(articleID, poolEntries[i]);
				}
				realPoolEntries = map;
			} catch (SQLException dbe) {
				logError(dbe.getMessage());
			}
		}
	}

	/**
	 * Entries are added in the order getPoolEntries(t) returns, which is sorted by priority, so
	 * each list is in priority order.
	 */
	private synchronized void initPoolEntriesCollection(Transaction t) {
		if (realPoolEntriesCollection == null) {
			realPoolEntriesCollection = new HashMap();
			try {
				PoolEntry[] poolEntries = getPoolEntries(t);
				for (int i = 0; i < poolEntries.length; i++) {
					Integer articleID = new Integer(poolEntries[i].getArticleID());
					// Collect all entries for the same article in one list
					List entryList;
					if (!realPoolEntriesCollection.containsKey(articleID)) {
						entryList = new ArrayList();
						realPoolEntriesCollection.put(articleID, entryList);
					} else
						entryList = (List)(realPoolEntriesCollection.get(articleID));
					entryList.add(poolEntries[i]);
				}
			} catch (SQLException dbe) {
				logError(dbe.getMessage());
			}
		}
	}

	/**
	 * Same as the transactional version, but reads through getPoolEntries() and catches
	 * DatabaseException.
	 */
	private synchronized void initPoolEntriesCollection() {
		if (realPoolEntriesCollection == null) {
			realPoolEntriesCollection = new HashMap();
			try {
				PoolEntry[] poolEntries = getPoolEntries();
				for (int i = 0; i < poolEntries.length; i++) {
					Integer articleID = new Integer(poolEntries[i].getArticleID());
					// Collect all entries for the same article in one list
					List entryList;
					if (!realPoolEntriesCollection.containsKey(articleID)) {
						entryList = new ArrayList();
						realPoolEntriesCollection.put(articleID, entryList);
					} else
						entryList = (List)(realPoolEntriesCollection.get(articleID));
					entryList.add(poolEntries[i]);
				}
			} catch (DatabaseException dbe) {
				logError(dbe.getMessage());
			}
		}
	}

	/**
	 * Same as the transactional version, reading through getPoolEntries().
	 */
	private synchronized void initPoolEntries() {
		if (realPoolEntries == null) {
			HashMap map = new HashMap();
			try {
				PoolEntry[] poolEntries = getPoolEntries();
				for (int i = 0; i < poolEntries.length; i++) {
					Integer articleID = new Integer(poolEntries[i].getArticleID());
					map.put(articleID, poolEntries[i]);
				}
				realPoolEntries = map;
			} catch (DatabaseException dbe) {
				logError(dbe.getMessage());
			}
		}
	}

	/**
	 * Deletes only the rows in pool state codeId, then drops the cached full entry array; the live
	 * array is left as it was.
	 */
	public void removeAllPoolEntries(int codeId) throws SQLException, DatabaseException {
		RemoveAllPoolEntriesAction action = new RemoveAllPoolEntriesAction(codeId);
		contentManager.doTransaction(action);
		entries = null;
	}

	/**
	 * Returns null rather than an event list; no events are produced for the deleted rows.
	 */
	public List removeAllPoolEntries(Transaction t, int codeId) throws SQLException {
		RemoveAllPoolEntriesAction action = new RemoveAllPoolEntriesAction(codeId);
		action.execute(t);
		entries = null;
		return null;
	}

	public void removeAllPoolEntries() throws SQLException, DatabaseException {
		RemoveAllPoolEntriesAction action = new RemoveAllPoolEntriesAction();
		contentManager.doTransaction(action);
		entries = null;
	}

	public List removeAllPoolEntries(Transaction t) throws SQLException {
		RemoveAllPoolEntriesAction action = new RemoveAllPoolEntriesAction();
		action.execute(t);
		entries = null;
		return null;
	}

	/**
	 * An mCodeID of -1 means no pool-state filter, so every row of the pool is deleted.
	 */
	public class RemoveAllPoolEntriesAction implements TransactionOperation {
		int mCodeID = -1;

		public RemoveAllPoolEntriesAction() {}

		public RemoveAllPoolEntriesAction(int pCodeID) {
			mCodeID = pCodeID;
		}

		public void execute(Transaction t) throws SQLException {
			StringBuffer sql = new StringBuffer("delete from PoolEntry where poolID=?");
			// Restrict to one pool state if given
			if (mCodeID != -1)
				sql.append(" and codeID=?");
			PreparedStatement stmt = null;
			try {
				stmt = t.getConnection().prepareStatement(sql.toString());
				stmt.setBigDecimal(1, getPoolIDBD());
				if (mCodeID != -1)
					stmt.setBigDecimal(2, BigDecimal.valueOf(mCodeID));
				// The row count is used only for debug logging; deleting zero rows is not an
				// error.
				int deleted = stmt.executeUpdate();
				if (contentManager.isLoggingDebug())
					contentManager.logDebug("Deleted " + deleted + " rows from PoolEntry.");
			} finally {
				if (stmt != null)
					stmt.close();
			}
		}
	}


	/**
	 * Each update matches on article, pool and the old priority, so a row whose priority changed
	 * since oldPri was read is left as it is; the changed event is still queued for every entry.
	 */
	public class UpdatePrioritiesAction implements TransactionOperation {
		PoolEntry[] poolentries;
		int[] oldPri;
		List events = new Vector();

		public UpdatePrioritiesAction(PoolEntry[] pool, int[] oldPri) {
			this.poolentries = pool;
			this.oldPri = oldPri;
		}

		public void execute(Transaction t) throws SQLException {
			if (poolentries == null) {
				contentManager.logError("poolentries == null", new Exception());
				return;
			}

			String sql = "update PoolEntry set priority=? where articleID=? and poolID=? and priority=?";
			PreparedStatement stmt = null;
			try {
				stmt = t.getConnection().prepareStatement(sql);

				for (int i = 0; i < poolentries.length; i++) {
					stmt.setBigDecimal(1,BigDecimal.valueOf(poolentries[i].getPriority()));
					stmt.setBigDecimal(2,poolentries[i].getArticleIDBD());
					stmt.setBigDecimal(3,poolentries[i].getPoolIDBD());
					// oldPri must be at least as long as poolentries, or this index throws.
					stmt.setBigDecimal(4,BigDecimal.valueOf(oldPri[i]));
					stmt.executeUpdate();
				}

				for (int i = 0; i < poolentries.length; i++) {
					IOEvent event = new IOEvent(this, IOEvent.OBJECT_RELATION_CHANGED, new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolentries[i].getPoolID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, poolentries[i].getArticleID(), getPublicationID()));
					int pri = poolentries[i].getPriority();
					event.setParameter("priority", new Integer(pri));
					events.add(event);
				}

			}
			finally {
				if(stmt != null)
					stmt.close();
			}
		}
	}

	/**
	 * Writes the caller's modified entries back through the fossil's update and queues one
	 * relation-changed event per entry, carrying its new priority.
	 */
	public class UpdatePoolEntriesAction implements TransactionOperation {
		PoolEntry[] poolentries;
		List events = new Vector();

		public UpdatePoolEntriesAction(PoolEntry[] pool) {
			this.poolentries = pool;
		}

		public void execute(Transaction t) throws SQLException {
			if (poolentries == null) {
				contentManager.logError("poolentries == null", new Exception());
				return;
			}
			Connection conn = t.getConnection();
			Fossil c = t.getIntrospector().getFossil(PersistentPoolEntry.class);
			// Make sure poolID and layoutID are set on every entry
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Updating " + poolentries.length + " pool entries");
			for (int i = 0; i < poolentries.length; i++) {
				// Before the update each entry is moved onto this pool and given layout -1 when
				// unset; the caller's objects change in place.
				poolentries[i].setPoolID(getPoolID());
				if (poolentries[i].getLayoutIDBD() == null)
					poolentries[i].setLayoutID(-1);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Updating " + getPoolID() + " -> " + poolentries[i].getArticleID() + " (layout=" + poolentries[i].getLayoutID() + ").");
				}
			}

			c.update(poolentries, conn);
			for (int i = 0; i < poolentries.length; i++) {
				IOEvent event = new IOEvent(this, IOEvent.OBJECT_RELATION_CHANGED, new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolentries[i].getPoolID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, poolentries[i].getArticleID(), getPublicationID()));
				int pri = poolentries[i].getPriority();
				event.setParameter("priority", new Integer(pri));
				events.add(event);
			}
        }
	}

	/**
	 * Runs AddPoolEntriesAction2 in its own transaction and triggers its events only after the
	 * transaction call returns.
	 */
	public void addPoolentries(PoolEntry[] pool) throws SQLException {
		AddPoolEntriesAction2 apea = new AddPoolEntriesAction2(pool);
		contentManager.doTransaction(apea);
		for (Iterator it = apea.events.iterator(); it.hasNext();) {
			poolManager.triggerEvent((IOEvent)(it.next()));
		}
	}

	public List addPoolentries(Transaction t, PoolEntry[] pool) throws SQLException {
		AddPoolEntriesAction2 apea = new AddPoolEntriesAction2(pool);
		apea.execute(t);
		return apea.events;
	}

	public void addPoolEntriesAndLayout(Vector poolEntries, Article newLayout) throws SQLException {
		AddPoolEntriesAndLayoutAction appea = new AddPoolEntriesAndLayoutAction(poolEntries, newLayout);
		contentManager.doTransaction(appea);
		for (Iterator it = appea.events.iterator(); it.hasNext();) {
			poolManager.triggerEvent((IOEvent)(it.next()));
		}
	}

	/**
	 * Deletes the given entries as passed; the events use each entry's own pool id, so an entry of
	 * another pool produces an event for that pool.
	 */
	public void removePoolentries(PoolEntry[] pool) throws DatabaseException {
		try {
			RemovePoolEntriesAction2 rpea = new RemovePoolEntriesAction2(pool);
			contentManager.doTransaction(rpea);
			for (Iterator it = rpea.events.iterator(); it.hasNext();) {
				poolManager.triggerEvent((IOEvent)(it.next()));
			}
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
	}

	public List removePoolentries(Transaction t, PoolEntry[] pool) throws SQLException {
        RemovePoolEntriesAction2 rpea = new RemovePoolEntriesAction2(pool);
		rpea.execute(t);
		return rpea.events;
	}

	/**
	 * These removal events carry no priority parameter, unlike those queued by
	 * RemovePoolEntriesAction.
	 */
	public class RemovePoolEntriesAction2 implements TransactionOperation {
        PoolEntry[] pool;
        List events = new Vector();
        public RemovePoolEntriesAction2(PoolEntry[] pool) {
			this.pool = pool;
		}
		public void execute(Transaction t) throws SQLException {
			if (pool == null) {
				contentManager.logError("pool == null", new Exception());
                return;
			}
            Connection conn = t.getConnection();
            Fossil c = t.getIntrospector().getFossil(PersistentPoolEntry.class);
            c.delete(pool, conn);
            for (int i = 0; i < pool.length; i++)
                events.add(new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, new IOHashKey(IOAtom.OBJECTTYPE_POOL, pool[i].getPoolID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, pool[i].getArticleID(), getPublicationID())));
            }
        }

	public void removePoolentries(Article[] pool) throws DatabaseException {
		try {
			RemovePoolEntriesAction rpea = new RemovePoolEntriesAction(pool);
			contentManager.doTransaction(rpea);
            for (Iterator it = rpea.events.iterator(); it.hasNext();) {
				poolManager.triggerEvent((IOEvent)(it.next()));
            }
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
    }

	public List removePoolentries(Transaction t, Article[] pool) throws SQLException {
        RemovePoolEntriesAction rpea = new RemovePoolEntriesAction(pool);
		rpea.execute(t);
		return rpea.events;
    }

	/**
	 * The events go to triggerEvents as one list after the transaction returns.
	 */
	public void removeAndAddPoolentries(PoolEntry[] pool) throws DatabaseException {
		try {
			RemoveAndAddPoolEntriesAction raapea = new RemoveAndAddPoolEntriesAction(pool);
			contentManager.doTransaction(raapea);
			poolManager.triggerEvents(raapea.events);
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
	}

	public void removeAndAddPoolentries(PoolEntry[] pool, int codeId) throws DatabaseException {
		try {
			RemoveAndAddPoolEntriesAction raapea = new RemoveAndAddPoolEntriesAction(pool, codeId);
			contentManager.doTransaction(raapea);
			poolManager.triggerEvents(raapea.events);
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Deletes this pool's rows for the given articles, building bare PoolEntry objects from the
	 * article ids for the fossil delete.
	 */
	public class RemovePoolEntriesAction implements ReentrantTransactionOperation {
        Article[] pool;
        List events = new Vector();
        public RemovePoolEntriesAction(Article[] pool) {
			this.pool = pool;
        }

		public void execute(Transaction t) throws SQLException {
			if (pool == null) {
				contentManager.logError("pool == null", new Exception());
				return;
			}
			PoolEntry[] pools = new PoolEntry[pool.length];
			for (int i = 0; i < pool.length; i++) {
				pools[i] = PersistentFactory.createPoolEntry();
				pools[i].setArticleID(pool[i].getArticleID());
				pools[i].setPoolID(getPoolID());
				IOEvent event = new IOEvent(this, IOEvent.OBJECT_REMOVED_FROM, new IOHashKey(IOAtom.OBJECTTYPE_POOL, getPoolID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, pool[i].getArticleID(), getPublicationID()));
				int pri = pools[i].getPriority();
				event.setParameter("priority", new Integer(pri));
				events.add(event);
			}
			Connection conn = t.getConnection();
			Fossil c = t.getIntrospector().getFossil(PersistentPoolEntry.class);
			c.delete(pools, conn);
        }
	}

	/**
	 * Linear scan of the cached full entry array; a section-type article, left out by
	 * GetPoolEntriesAction, or an article added after the cache was filled gives false.
	 */
	public boolean inPool(int articleID) throws DatabaseException {

		PoolEntry[] pool = getPoolEntries();
		for (int i = 0; i < pool.length; i++) {
                        if (pool[i].getArticleID() == articleID)
				return true;
		}
		return false;
	}

	public boolean inPool(Transaction t, int articleID) throws SQLException {

		PoolEntry[] pool = getPoolEntries(t);
		for (int i = 0; i < pool.length; i++) {
                        if (pool[i].getArticleID() == articleID)
				return true;
		}
		return false;
	}

	/**
	 * Maps each article id to its stored priority; when an article has several entries, the last
	 * one in priority order wins.
	 */
	public void loadArticlePool() throws DatabaseException
	{
	   PoolEntry[] pe = getPoolEntries();

	   for (int i=0;i<pe.length;i++)
		  priorityEntries.put(new Integer(pe[i].getArticleID()), new Integer(pe[i].getPriority()));

	   loadedArticlePool = true;
	}

	/**
	 * Returns 0 both for an unprioritised article and for one that is not in the pool.
	 */
	public int getPriority(int articleID) throws DatabaseException
	{
	   if (!loadedArticlePool)
		  loadArticlePool();

	   Integer i = (Integer)priorityEntries.get(new Integer(articleID));
	   if (i != null)
		  return i.intValue();

	   return 0;
	}

	/**
	 * Returns the stored priority when it is positive; no entry (pri stays -1) or a negative
	 * stored value gives 0. For a stored 0, the slot table from loadPriorityPool is searched, and
	 * that table is empty unless loadPriorityPool has already run, in which case a warning is
	 * logged and 0 returned.
	 */
	public int getLogicalPriority(int articleID) throws DatabaseException
	{
	   if (!loadedArticlePool)
		  loadArticlePool();

	   int pri = -1;
	   Integer i = (Integer)priorityEntries.get(new Integer(articleID));
	   if (i != null)
		  pri = i.intValue();

	   if (pri > 0)
		  return pri;

	   if (pri < 0)
		  return 0;

	   // Example: with slots 1=A, 2=B (stored 2) and 3=C, C has a stored priority of 0 and gets 3
	   // from this scan.
	   Enumeration e = poolEntries.keys();

	   for(;e.hasMoreElements();) {
		   Integer priority = (Integer) e.nextElement();
		   Article article = (Article) poolEntries.get(priority);
		   if (article != null) {
			   if (article.getArticleID() == articleID)  {
	       			return priority.intValue();
			   }
		   }
	   }
	   contentManager.logWarning("Article with articleID="+articleID+" not found in Pool with poolID="+getPoolID()+"!");

	   return 0;
	}

	/**
	 * Get all the articles in this pool, including articles that
	 * are not approved.
	 * @return all the articles in this pool as an array.
	 */
	public Article[] getArticles() throws DatabaseException {
		return getArticles(true);
	}

    /**
     * Runs GetArticlesAction as a query; the array it returns is already filtered and ordered.
     */
    public Article[] getArticles(boolean pIncludeNotApproved) throws DatabaseException {
		try {
			GetArticlesAction gaa = new GetArticlesAction(this, pIncludeNotApproved);
			contentManager.doQuery(gaa);
			return gaa.getSortedResult();
		} catch (SQLException sqle) {
			throw new DatabaseException(sqle.getMessage());
		}
    }

	public Article[] getArticles(Transaction t) throws SQLException {
		return getArticles(t, true);
    }

	public Article[] getArticles(Transaction t, boolean pIncludeNotApproved) throws SQLException {
		GetArticlesAction gaa = new GetArticlesAction(this, pIncludeNotApproved);
		gaa.execute(t);
		return gaa.getSortedResult();
	}

    /**
     * Reads this pool's entries, loads their articles and orders them: prioritised entries by
     * priority, then unprioritised ones, then desked ones when not-approved articles are included,
     * with the last two groups sorted by the parent pool's rule.
     */
    public class GetArticlesAction implements ReentrantTransactionOperation {
		final Article[] result = null;
		final Vector withPriority = new Vector();
		final Vector withoutPriority = new Vector();
		final Vector notAproved = new Vector();
		/**
		 * Entries in this pool state ("desked") count as not approved.
		 */
		final int notAprovedCode;
		private Article[] sortedResult = null;
		Pool parent = null;
		private boolean mIncludeNotApproved;

		public GetArticlesAction(Pool parent, boolean pIncludeNotApproved) throws SQLException {
			mIncludeNotApproved = pIncludeNotApproved;
			this.parent = parent;
			notAprovedCode = PersistentPool.poolManager.getArticlePoolStateType("desked");
		}

		public Article[] getSortedResult() {
			return sortedResult;
		}

        public void execute(Transaction t) throws SQLException {
            Fossil c = t.getIntrospector().getFossil(PersistentPoolEntry.class);
			StringBuffer sql = new StringBuffer(c.getSelectStatement());
			// When not-approved articles are excluded, only entries whose activate/expire window
			// strictly contains the current time are read.
			sql.append(" Where poolID = ?");
			if (!mIncludeNotApproved) {
				sql.append(" and activateDate < ? and expireDate > ?");
			}
			// This SQL ordering is what keeps withPriority in priority order later.
			sql.append(" ORDER BY priority");

			PreparedStatement stmt = null;
			try {
				stmt = t.getConnection().prepareStatement(sql.toString());
				stmt.setBigDecimal(1, getPoolIDBD());
				if (!mIncludeNotApproved) {
                    Timestamp now = new Timestamp(System.currentTimeMillis());
                    stmt.setTimestamp(2,now);
                    stmt.setTimestamp(3,now);
				}
				ResultSet rs = stmt.executeQuery();
				// processResultSet returns Object[], which is copied into a PoolEntry[] for
				// getAllArticlesInPool.
				Object[] processed = c.processResultSet(rs);
				PoolEntry[] poolEntries = new PoolEntry[processed.length];
				System.arraycopy(processed, 0, poolEntries, 0, processed.length);

				// Articles of type "section" or in state "preview" are never listed, whatever
				// their pool state.
				Vector excludeStates = new Vector();
				excludeStates.addElement("preview");

				Vector excludeTypes = new Vector();
				excludeTypes.addElement("section");

				// A section id of 0 gives an empty array; the statement is still closed by the
				// finally block.
				if (getSectionID() == 0) {
					// A pool without a valid section has no articles
					if (contentManager.isLoggingError())
						contentManager.logError("sectionID is 0 in PersistentPool.GetArticlesAction for pool with id=" + getPoolID() + ".");
					sortedResult = new Article[0];
					return;
				}
				Hashtable hashtable = articleManager.getAllArticlesInPool(t, sectionManager.getSection(getSectionID()), poolEntries, "xml", getPublicationID());
				Article tmp = null;
				PoolEntry poolentry = null;

				for (int l = 0; l < poolEntries.length; l++) {
					poolentry = poolEntries[l];

					// Entries whose article is missing from the returned table are skipped.
					tmp = (Article) hashtable.get(new Integer(poolentry.getArticleID()));
					if (tmp != null) {
						try {
							// A DatabaseException from these checks silently drops that article.
							if (!tmp.hasType(excludeTypes) && !tmp.hasState(excludeStates)) {
								// Desked entries go to notAproved regardless of priority, so a
								// desked article with priority 3 is listed after every approved
								// one.
								if (poolentry.getArticlePoolState() ==
										notAprovedCode) {
									notAproved.addElement(tmp);
								} else {
									if (poolentry.getPriority() == 0) {
										withoutPriority.addElement(tmp);
									} else {
										withPriority.addElement(tmp);
                }
              }
            }
          } catch (DatabaseException dbe) {}
            }
          }
        Article[] with = new Article[withPriority.size()];
        withPriority.copyInto(with);

        Article[] without = new Article[withoutPriority.size()];
        withoutPriority.copyInto(without);

				Article[] notAprovedArray = new Article[notAproved.size()];
				notAproved.copyInto(notAprovedArray);

        // Only the unprioritised and not-approved groups are re-sorted by the pool's rule; the
        // prioritised group keeps the SQL order.
        articleManager.sortByRule(without, parent);

				articleManager.sortByRule(notAprovedArray, parent);

				// Example: 2 prioritised, 3 unprioritised and 1 desked give length 6 when
				// not-approved articles are included, and 5 otherwise, with the desked article
				// left out.
				sortedResult = new Article[withPriority.size() +
						withoutPriority.size() +
						(mIncludeNotApproved ? notAproved.size() : 0)];

        for (int i = 0; i < with.length; i++)
            sortedResult[i]=with[i];
        for (int i=with.length; i < with.length+without.length; i++)
            sortedResult[i]=without[i-with.length];
				// When not-approved articles are excluded, the mIncludeNotApproved test in the
				// loop condition ends this loop at once.
				for (int i = (with.length + without.length); (mIncludeNotApproved && i < (with.length + without.length + notAprovedArray.length)); i++)
            sortedResult[i]=notAprovedArray[i-with.length-without.length];
			} finally {
				if (stmt != null)
					stmt.close();
			}
        }
    }

    /**
     * Full entry array, served from the entries cache when it is set.
     */
    public PoolEntry[] getPoolEntries() throws DatabaseException {
		try {
			return getPoolEntries(null, false);
		} catch (SQLException e) {
			throw new DatabaseException(e.toString());
		}
	}

    /**
	 * Get the pool entries (relationships) for this pool
	 */
	public PoolEntry[] getPoolEntries(Transaction t) throws SQLException {
		return getPoolEntries(t, false);
	}

	public PoolEntry[] getPoolEntries(boolean onlyLive) throws DatabaseException {
		try {
			return getPoolEntries(null, onlyLive);
		} catch (SQLException e) {
			throw new DatabaseException(e.toString());
		}
	}

        /**
         * A non-null now bypasses both caches and the result is not stored; a null now falls back
         * to the cached path using the current time.
         */
        public PoolEntry[] getPoolEntries(boolean onlyLive, Timestamp now)
                        throws DatabaseException {
                if (now == null) {
                        return getPoolEntries(onlyLive);
                } else {
                        try {
                                GetPoolEntriesAction gpea = new GetPoolEntriesAction(onlyLive, now);
                                contentManager.doQuery(gpea);
                                return gpea.result;
                        } catch (SQLException e) {
                                throw new DatabaseException(e.toString());
                        }
                }
		}

	/**
	 * One cache per mode; callers receive the cached array itself, not a copy. Live entries are
	 * filtered by the time of the first load and stay that way until expirePoolEntries clears
	 * them.
	 */
	public PoolEntry[] getPoolEntries(Transaction t, boolean onlyLive) throws SQLException {
		if (entries != null && !onlyLive)
			return entries;

		if (liveEntries != null && onlyLive)
			return liveEntries;

		GetPoolEntriesAction gpea = new GetPoolEntriesAction(onlyLive);
		// With no transaction, the action runs through contentManager.doQuery.
		if (t != null)
			gpea.execute(t);
		else
			contentManager.doQuery(gpea);

		if (!onlyLive)
			entries = gpea.result;
		else
			liveEntries = gpea.result;

		return gpea.result;
	}

	/**
	 * This method clears the cached pool entries
	 * @param onlyLive should we expire just the live entries, or all pool entries?
	 */
	public void expirePoolEntries(boolean onlyLive) {
		// Clearing all entries also clears the live ones, while clearing the live ones leaves the
		// full array; the articleID maps and priority tables built from these arrays are not
		// touched.
		if (onlyLive)
			liveEntries = null;
		else {
			liveEntries = null;
			entries = null;
		}
	}

	/**
	 * Selects this pool's entries joined with ArticleMetaContent, so entries without a metadata
	 * row and section-type articles are left out. Live mode also requires the published pool
	 * state, an inclusive date window on both tables (null metadata dates allowed) and a published
	 * article state, or published or preview for the frontpage preview pool.
	 */
	public class GetPoolEntriesAction implements ReentrantTransactionOperation {
		PoolEntry[] result;
		boolean mOnlyLive = false;
                Timestamp now = null;

		/**
		 * The no-argument constructor leaves now null and live mode off; now is bound only in live
		 * mode.
		 */
		public GetPoolEntriesAction() {}

		public GetPoolEntriesAction(boolean pOnlyLive) {
                        this(pOnlyLive, new Timestamp(System.currentTimeMillis()));
		}

                public GetPoolEntriesAction(boolean pOnlyLive, Timestamp now) {
                        this.mOnlyLive = pOnlyLive;
                        this.now = now;
                }

		public void execute(Transaction t) throws SQLException {
			Connection conn = t.getConnection();

			// Generate SQL statement from PoolEntry fossil
			PoolEntry pe = PersistentFactory.createPoolEntry();
			Fossil c = t.getIntrospector().getFossil(pe.getClass());
			// 554 is only the buffer's starting capacity.
			StringBuffer sql = new StringBuffer(554);
			sql.append("SELECT ");
			sql.append(FossilUtil.getColumnString(c));
			// Get those entries in this pool which also have a corresponding
			// ArticleMetaContent
			boolean isPreview = getPoolType() == PoolManager.getPoolManager().getPoolType("frontpagePreview");
			// Exclude section tagged articles
			sql.append(" FROM PoolEntry, ArticleMetaContent WHERE poolID=? AND PoolEntry.articleID=ArticleMetaContent.articleID AND ArticleMetaContent.codeID!=?");
			// Parameter order is 1 pool id, 2 section type, 3 published pool state, 4-5 entry
			// dates, 6-7 metadata dates, 8 published state, and 9 preview state for the preview
			// pool only; the appended clauses must keep this order.
			if (mOnlyLive) {
				// Only return the published pool entries
				sql.append(" AND PoolEntry.codeID=? AND PoolEntry.activateDate<=? AND PoolEntry.expireDate>=? AND (ArticleMetaContent.activateDate is null or ArticleMetaContent.activateDate<=?) AND (ArticleMetaContent.expireDate is null or ArticleMetaContent.expireDate>=?)");
				// Also, allow (explicit/preview) articles if it's the frontpage preview
				if (isPreview) {
					sql.append(" AND ArticleMetaContent.Art_codeID in(?,?)");
				} else {
					// We only want published articles
					sql.append(" AND ArticleMetaContent.Art_codeID=?");
				}
			}
			sql.append(" ORDER BY PoolEntry.priority");
			PreparedStatement stmt = null;
			try {
				stmt = conn.prepareStatement(sql.toString());
				stmt.setBigDecimal(1, getPoolIDBD());
				// Section-type articles are excluded in both modes.
				stmt.setBigDecimal(2, BigDecimal.valueOf(articleManager.getArticleType("section")));
				if (mOnlyLive) {
					stmt.setBigDecimal(3, BigDecimal.valueOf(poolManager.getArticlePoolStateType(t, "published")));

					stmt.setTimestamp(4,now);
					stmt.setTimestamp(5,now);

					stmt.setTimestamp(6,now);
					stmt.setTimestamp(7,now);

					stmt.setBigDecimal(8, BigDecimal.valueOf(articleManager.getStateType("published")));
					if (isPreview)
						stmt.setBigDecimal(9, BigDecimal.valueOf(articleManager.getStateType("preview")));
				}
				ResultSet rs = stmt.executeQuery();
				List list = new ArrayList();
				// Rows are converted one at a time, so the result keeps the query's priority
				// order.
				while (rs.next())
					list.add(c.processResultSetRow(rs));
				result = (PoolEntry[])(list.toArray(new PoolEntry[list.size()]));
			} finally {
				if (stmt != null)
					stmt.close();
			}
        }
    }

    /**
     * Selects every PoolEntry row of this pool through the fossil's select, without the
     * ArticleMetaContent join, so section-type articles are included.
     */
    public class GetPoolEntriesAction2 implements ReentrantTransactionOperation {
		PoolEntry[] result;
		public GetPoolEntriesAction2() {}
		public void execute(Transaction t) throws SQLException {

						Connection conn = t.getConnection();
						Fossil c = t.getIntrospector().getFossil(PersistentPoolEntry.class);
						Hashtable selector = new Hashtable();
						Vector temp = new Vector();
				        selector.put("poolIDBD", getPoolIDBD());
					Object[] selected = c.select(selector,true,conn);
			for (int i = 0; i < selected.length; i++) {
			    PoolEntry pe = (PoolEntry)(selected[i]);
						temp.addElement(pe);
					}
			result = new PoolEntry[temp.size()];
			temp.copyInto(result);
				}
			}

	/**
	 * Finds the SectionPool rows for this pool and resolves each section id through sectionManager
	 * in t; the array has one slot per row, in the order the fossil returns them.
	 */
	public class GetSectionsAction implements TransactionOperation {
		Section[] sections;
		public void execute(Transaction t) throws SQLException {
			SectionPool psp = PersistentFactory.createSectionPool();
			Fossil c = t.getIntrospector().getFossil(psp.getClass());
			Dictionary selector = new Hashtable();
			selector.put("poolIDBD", getPoolIDBD());
			Object[] sectionPools = c.select(selector, true, t.getConnection());
			sections = new Section[sectionPools.length];

			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Pool with id " + getPoolID() + " belongs in " + sections.length + " sections.");

			for (int i = 0; i < sectionPools.length; i++) {
				SectionPool sp = (SectionPool)(sectionPools[i]);
				sections[i] = sectionManager.getSection(t, sp.getSectionID());
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Pool with id " + getPoolID() + " belongs to section " + sections[i].getSectionID());
			}
		}
	}

	/**
	 * Finds the section-type article linked to this pool. When none is found and the pool belongs
	 * to a section, it creates the first section's default frontpage article, inserts it and adds
	 * it to the pool, all in t.
	 */
	public class GetFrontpageArticleAction implements ReentrantTransactionOperation {
		Article article;
		int layoutType;
		public GetFrontpageArticleAction() throws SQLException {
			layoutType = articleManager.getArticleType("section");
		}
		public void execute(Transaction t) throws SQLException {
			String sql = "SELECT ArticleMetaContent.articleID FROM ArticleMetaContent , PoolEntry WHERE PoolEntry.poolID = ? AND PoolEntry.articleID = ArticleMetaContent.articleID AND ArticleMetaContent.codeID = ?";

			LOGGER.debug(sql);
			PreparedStatement stmt = null;
			try {
				stmt = t.getConnection().prepareStatement(sql);
				stmt.setBigDecimal(1, getPoolIDBD());
				stmt.setBigDecimal(2, BigDecimal.valueOf(layoutType));
				ResultSet rs = stmt.executeQuery();
				int articleID = -1;
				// Use the first layout/section article from the list if more than one
				if (rs.next()) {
					// Without an ORDER BY, which matching row comes first is left to the database.
					articleID = rs.getInt(1);
					article = articleManager.getArticle(t, articleID, getPublicationID());
				}
				// article is also null when getArticle finds nothing for the id read, and the
				// fallback then applies in the same way.
				if (article == null) {
					if (LOGGER.isInfoEnabled())
						LOGGER.info("Could not find LayoutArticle with articleID = " + articleID + " , poolID " + getPoolID());
					if (getSections(t) != null && getSections(t).length > 0) {
						contentManager.logWarning("Creating new Layoutarticle for pool with poolID=" + getPoolID() + ". Using default grid template");
						Section s = getSections(t)[0];
						// No layout article for this section exists, so create a default one
						article = s.createDefaultSectionFrontpage(t);
						articleManager.insertArticle(t, article, 0);
						// The new entry goes in through the article-id add path, in "desked" state
						// with priority 0; its events are not triggered from here.
						addPoolEntry(t, article.getArticleID());
					}
				}
			} finally {
				if (stmt != null)
					stmt.close();
				}
			}
		}

	/**
	 * One log4j category shared by every pool instance.
	 */
	private static final Category LOGGER = Category.getInstance(PersistentPool.class.getName());

	/**
	 * Describes how a pool maps onto the Pool table for the fossil layer: each property is bound
	 * to the named column, and poolIDBD, bound to poolID, is the key that identifies rows.
	 */
	public Fossil createFossil() {
        Fossil c = new SearchFossil();
        c.addColumnProperty(new ColumnProperty(this.getClass(), "poolTypeBD", "Pool", "codeID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "ruleTypeBD" , "Pool", "Poo_codeID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "expireDate", "Pool", "expireDate"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "activateDate", "Pool", "activateDate"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "creationDate", "Pool", "creationDate"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "poolIDBD", "Pool", "poolID"));
        c.addColumnProperty(new ColumnProperty(this.getClass(), "layoutIDBD", "Pool", "layoutID"));
        c.addKey("poolIDBD");
        return c;
    }

}
