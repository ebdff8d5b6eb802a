/*
 * Stores and navigates one section of a publication: it works out the section's parent,
 * sub-sections, file-system and web paths, URLs, pools, articles and layouts from the database,
 * and keeps an HTML cache of the rendered section up to date. Most public operations come in
 * pairs: one runs a small inner action object in its own query or transaction through the content
 * manager and turns SQLException into DatabaseException, the other runs the same action inside the
 * caller's Transaction. Actions leave their results, or lists of IOEvents, in fields; the
 * self-contained wrappers fire those events through the section manager only after the transaction
 * has returned. Path, relative path, URL, preview URL, parent ID, sub-section IDs, layouts and the
 * active frontpage pool are cached on the instance after the first lookup, and only setters or
 * notifySubSectionChange replace them. createFossil supplies the property-to-column mapping that
 * the Fossil layer uses to read and write Section rows.
 */
package neo.xredsys.persistent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import neo.dbaccess.ReentrantTransactionOperation;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.GetUrl;
import neo.util.StringUtil;
import neo.util.TimeUtil;
import neo.util.filedist.RepCommandEvent;
import neo.util.filedist.RepositoryManager;
import neo.xredsys.ArticleSection;
import neo.xredsys.DatabaseException;
import neo.xredsys.Layout;
import neo.xredsys.Pool;
import neo.xredsys.Publication;
import neo.xredsys.Section;
import neo.xredsys.SectionLayout;
import neo.xredsys.SectionPool;
import neo.xredsys.SectionRelation;
import neo.xredsys.api.IOAtom;
import neo.xredsys.api.IOEvent;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.content.ContentManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.Article;
import neo.xredsys.content.article.ArticleManager;
import neo.xredsys.content.layout.LayoutManager;
import neo.xredsys.content.pool.PoolManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;
import neo.xredsys.services.fossil.Property;
import neo.xredsys.services.fossil.ResultSetProcessor;

import org.apache.log4j.Category;

/**
 * Adds database access, path and URL resolution and HTML caching to Section, and acts as the
 * FossilFactory that describes how a section maps onto the Section table.
 */
public class PersistentSection extends Section implements FossilFactory
{

	/**
	 * The class reference is resolved through classForName on first use and stored in
	 * persistentSectionClass, so later lookups of the same class reuse it.
	 */
	public final static Category LOGGER = Category.getInstance(
	    (PersistentSection.persistentSectionClass == null ? (PersistentSection.persistentSectionClass = classForName("neo.xredsys.persistent.PersistentSection")) : PersistentSection.persistentSectionClass));

	/**
	 * The manager singletons are fetched once, when the class is loaded, and every instance shares
	 * them; methods below reach the database and caches through them.
	 */
	static ContentManager contentManager = ContentManager.getContentManager();

	static PublicationManager publicationManager = PublicationManager.getPublicationManager();
	static PoolManager poolManager = PoolManager.getPoolManager();
	static LayoutManager layoutManager = LayoutManager.getLayoutManager();
	static ArticleManager articleManager = ArticleManager.getArticleManager();
	static SectionManager sectionManager = SectionManager.getSectionManager();

	static RepositoryManager repositoryManager = RepositoryManager.getRepositoryManager();

	/**
	 * Cached layouts, null until first loaded or set; a lookup that finds nothing leaves them
	 * null, so the next call queries again.
	 */
	Layout sectionLayout;
	Layout articleLayout;

	/**
	 * Null means the sub-sections have not been loaded yet; only IDs are kept, so getSections
	 * fetches fresh Section objects from the section manager on every call.
	 */
	private int[] subSectionIDs = null;
	/**
	 * -1 means the parent is not known yet; getParent treats only values above zero as a known
	 * parent ID.
	 */
	private int parentID = -1;
	/**
	 * -1 means no active frontpage pool has been found yet; once a pool ID is stored, nothing in
	 * this class recomputes it, even when dates pass and a different pool would become active.
	 */
	int activeFrontpagePool = -1;

	/**
	 * Absolute file-system directory of the section, always ending with File.separator once
	 * GetPathAction has filled it; getPath and getPath(Transaction) share this cache.
	 */
	String path;
	/**
	 * Cache used only by the no-argument getRelativePath, which always uses the default separator,
	 * includes the root and adds no trailing separator.
	 */
	private String mRelativePath;
	/**
	 * Cache for getPreviewUrl when the URL is built from the publication or the parent chain; a
	 * preview taken from the section's own URL is returned without being stored here.
	 */
	private String mPreviewUrl;

	private int mPrimaryArticleID = -1;

	// Caching
	private static final String SECTION_CACHE_PARAMETER_KEY = "section.htmlCache";

	/**
	 * Cache for getUrl when the URL comes from the publication or the parent chain; a section that
	 * has its own URL returns it without filling this field.
	 */
	String url = null;

	// lazily resolved class references
	static Class persistentSectionClass;
	/**
	 * Like persistentSectionClass, these hold class references that are filled by classForName the
	 * first time an expression needs them.
	 */
	static Class persistentSectionPoolClass;
	static Class persistentArticleSectionClass;
	static Class articleClass;
	static Class persistentLayoutClass;

	/** Creates a new instance of PersistentSection */
	public PersistentSection()
	{
	}

	/**
	 * Asks the section manager to expire this section by ID; PoolRemoveAction calls it before the
	 * pool link is deleted.
	 */
	public void expireSection()
	{
		sectionManager.expireSection(getSectionID());
	}

	/**
	 * Replaces the sub-section ID cache with the IDs of the given sections in the given order;
	 * unlike getSections it does not sort by priority. A null array throws NullPointerException.
	 */
	public void setSubSections(Section[] subSections)
	{
		subSectionIDs = new int[subSections.length];
		for(int i = 0; i < subSections.length; i++)
			subSectionIDs[i] = subSections[i].getSectionID();
	}

	/**
	 * A section counts as top level when its type code equals the code the section manager returns
	 * for "frontpage"; getParent answers null for such sections without querying relations.
	 */
	protected boolean isTopLevelSection() throws SQLException
	{
		return ((sectionType == sectionManager.getSectionType("frontpage")));
	}

	/**
	 * Makes the same comparison as the no-argument form; the transaction argument is not used.
	 */
	protected boolean isTopLevelSection(Transaction t) throws SQLException
	{
		return ((sectionType == sectionManager.getSectionType("frontpage")));
	}

	/**
	 * Returns the same name as getDefaultCacheFilename.
	 */
	public String getHtmlCacheFilename() throws DatabaseException
	{
		return getDefaultCacheFilename();
	}

	/**
	 * Uses the publication feature "section.htmlCache.filename" when it is set and falls back to
	 * "index.html"; a failing publication lookup surfaces as DatabaseException.
	 */
	public String getDefaultCacheFilename() throws DatabaseException
	{
		try
		{
			Publication p = publicationManager.getPublication(getPublicationID());
			String tmp = p.getFeature("section.htmlCache.filename");
			String filename = (tmp == null) ? "index.html" : tmp;
			return filename;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Deletes every cache file named in the section's cache list. The list holds "filename=url"
	 * entries, for example "index.html=index.jsp,rss.xml=rss.jsp" removes index.html and rss.xml;
	 * entries without '=' or starting with it are skipped without a message. Each file is removed
	 * either by a command to the "htmlCache" repository or directly from the section directory.
	 */
	public void removeHtmlCache() throws DatabaseException
	{
		{
			String secPath = getPath();
			// Backslashes become forward slashes and doubled slashes are collapsed, so a
			// Windows-style relative path such as "pub\news" reaches the repository as "pub/news".
			String relativePath = StringUtil.replaceString(getRelativePath(), "\\", "/");
			relativePath = StringUtil.replaceString(relativePath, "//", "/"); // avoid duplicates
			// When the section has no cache list, a single entry is built from the defaults, for
			// example "index.html=index.jsp".
			String cacheTypes = sectionManager.getParameter(SECTION_CACHE_PARAMETER_KEY, getSectionID(), true);
			if(StringUtil.isEmpty(cacheTypes))
				cacheTypes = getDefaultCacheFilename() + "=" + getDefaultCacheUrl();
			// Commas and spaces both split entries, so neither a file name nor a URL in the list
			// can contain them.
			StringTokenizer st = new StringTokenizer(cacheTypes, ", ");
			while(st.hasMoreTokens())
			{
				String typeAndUrl = st.nextToken();
				int pos = typeAndUrl.indexOf("=");
				if(pos > 0)
				{
					String filename = typeAndUrl.substring(0, pos);
					RepositoryManager repositoryManager = RepositoryManager.getRepositoryManager();
					String repositoryName = repositoryManager.getRepositoryName("htmlCache");
					// A configured "htmlCache" repository takes precedence; only without one are
					// files touched directly under getPath().
					if(repositoryName != null)
					{
						if(LOGGER.isDebugEnabled())
						{
							LOGGER.debug("Removing HTML cache using file repository");
							LOGGER.debug("File name: " + filename);
							LOGGER.debug("Directory: " + relativePath);
						}
						// The repository command carries the repository name, a command code, the
						// file name and the normalized relative directory; the file itself is left
						// to the repository manager.
						RepCommandEvent command = new RepCommandEvent();
						command.setRepository(repositoryName);
						command.setCommand(4);
						command.setFileName(filename);
						command.setDir(relativePath);
						command.setTempFile(false);
						repositoryManager.performCommand(command);
					}
					else
					{
						// getPath ends with a separator, so plain concatenation yields the full
						// file path.
						File file = new File(secPath + filename);
						if(file.exists())
						{
							// A failed delete is only logged; removeHtmlCache still returns
							// normally.
							boolean deleted = file.delete();
							if(!deleted)
							{
								LOGGER.error("Could not remove html cache file = " + secPath + filename);
							}
						}
					}
				}
			} // while
		}
	}

	/**
	 * Stores one rendered page, choosing the same way as removeHtmlCache: a configured "htmlCache"
	 * repository receives a temporary file holding the HTML; otherwise the page is written under
	 * getPath() through a temporary file and a rename. All I/O failures are logged, never thrown,
	 * so the caller cannot tell whether the write succeeded.
	 */
	private void writeHtmlCache(String html, String filename) throws DatabaseException
	{
		String secPath = getPath();
		String relativePath = StringUtil.replaceString(getRelativePath(), "\\", "/");
		relativePath = StringUtil.replaceString(relativePath, "//", "/"); // avoid duplicates

		RepositoryManager repositoryManager = RepositoryManager.getRepositoryManager();
		String repositoryName = repositoryManager.getRepositoryName("htmlCache");
		if(repositoryName != null)
		{
			if(LOGGER.isDebugEnabled())
			{
				LOGGER.debug("Storing HTML cache using file repository");
				LOGGER.debug("File name: " + filename);
				LOGGER.debug("Directory: " + relativePath);
			}

			// The repository manager supplies a file holding the HTML, which the command below
			// then hands over under the target name and directory.
			File tempFile = repositoryManager.getTempFile(html);
			RepCommandEvent command = new RepCommandEvent();
			command.setRepository(repositoryName);
			command.setCommand(1);
			command.setFile(tempFile);
			command.setFileName(filename);
			command.setDir(relativePath);
			repositoryManager.performCommand(command);
		}
		else
		{
			FileWriter writer;
			try
			{
				if(LOGGER.isDebugEnabled())
				{
					LOGGER.debug("Storing HTML cache;  writing directly to local file system: " + secPath + filename);
				}

				// Target file in the section directory, for example getPath() + "index.html".
				File newFile = new File(secPath + filename);

				// The random hexadecimal suffix makes it unlikely that two writers of the same
				// cache file pick the same temporary name.
				String randomString = Integer.toHexString((new Random()).nextInt() * 0x07ffffff);

				// The temporary file sits in the same directory as the target. It is fully written
				// and closed before the rename, so the cache file is replaced in one step where the
				// platform allows it and is never truncated in place.
				File tmpFile = new File(secPath + filename + "." + randomString + ".tmp");
				writer = new FileWriter(tmpFile);
				// If writing fails, the temporary file is closed and deleted before the exception
				// is rethrown, so no partial temporary file stays in the section directory.
				try
				{
					writer.write(html);
					writer.close();
				}
				catch(IOException e)
				{
					try
					{
						writer.close();
					}
					catch(IOException ignored)
					{
					}
					tmpFile.delete();
					throw e;
				}

				// renameTo reports failure by returning false rather than throwing, so the result
				// has to be checked.
				if(!tmpFile.renameTo(newFile))
				{
					// Some platforms do not rename onto an existing file.
					newFile.delete();
					// The second attempt comes after the old cache file has been deleted; if it
					// fails too, the temporary file is removed and the IOException is caught and
					// logged below.
					if(!tmpFile.renameTo(newFile))
					{
						tmpFile.delete();
						throw new IOException("could not rename " + tmpFile + " to " + newFile);
					}
				}

				if(LOGGER.isDebugEnabled())
				{
					LOGGER.debug("HTML cache updated correctly. ");
				}
			}
			catch(IOException ioe)
			{
				LOGGER.error("could not write html cache file = " + secPath + filename, ioe);
			}
		}
	}

	/**
	 * Returns null instead of throwing when the publication cannot be loaded, so each caller must
	 * check for null, as getDefaultCacheUrl and getCacheResponse do.
	 */
	private Publication getPublication()
	{
		Publication publication = null;
		try
		{
			publication = publicationManager.getPublication(getPublicationID());
		}
		catch(SQLException e)
		{
			LOGGER.error("Could not get publication with id=" + getPublicationID());
		}
		return publication;
	}

	/**
	 * Builds "index" plus the publication's template extension; when the publication cannot be
	 * loaded the extension stays ".jsp", giving "index.jsp".
	 */
	private String getDefaultCacheUrl() throws DatabaseException
	{
		String ext = ".jsp";
		Publication publication = getPublication();
		if(publication != null)
		{
			ext = publication.getTemplateExtension();
		}

		return "index" + ext;
	}

	/**
	 * Fetches one cache page over HTTP: it appends htmlcache=true to the relative URL, puts the
	 * section's preview URL in front, adds basic credentials when the publication defines them,
	 * and applies the given timeout. For preview URL P and "index.jsp" the request goes to P +
	 * "index.jsp?htmlcache=true".
	 */
	private GetUrl.Response getCacheResponse(String url, long pTimeout)
	    throws IOException, DatabaseException
	{

		Publication publication = getPublication();

		// A '?' after the first character means the URL already has a query, so the flag is joined
		// with '&'; otherwise it starts the query with '?'.
		if(url.indexOf("?") > 0)
		{
			url += "&htmlcache=true";
		}
		else
		{
			url += "?htmlcache=true";
		}
		url = getPreviewUrl() + url;
		GetUrl.Request request = null;
		String user, password;
		// Credentials are used only when the publication loads and both htaccess.user and
		// htaccess.password features are non-null; the assignments inside the condition run left
		// to right and stop at the first missing value.
		if(publication != null
		    && (user = publication.getFeature("htaccess.user")) != null
		    && (password = publication.getFeature("htaccess.password")) != null)
		{
			request = new GetUrl.Request(url, user, password);
		}
		else
		{
			request = new GetUrl.Request(url);
		}
		request.setTimeout(pTimeout);
		if(LOGGER.isInfoEnabled())
		{
			LOGGER.info("Section cache request: " + request.toString());
		}
		return GetUrl.service(request);
	}

	/**
	 * Update the Html cache files for this section.
	 *
	 * @return false if the section is not cached or not published and its cache was removed instead
	 */
	public boolean updateHtmlCache() throws DatabaseException
	{
		return updateHtmlCache(0);
	}

	/**
	 * Refreshes every cache file of the section. A section whose HTML cache is off or whose state
	 * is not "published" has its cache files removed and the method returns false. Otherwise each
	 * "filename=url" entry is fetched and written; failures of single entries are logged and the
	 * loop moves on, so true is returned even when no file was written.
	 */
	public boolean updateHtmlCache(long pTimeout) throws DatabaseException
	{

		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug("PersistenSection.updateHtmlCache is called");
		}

		try
		{
			// The state is compared with the code the section manager gives for "published"; any
			// other state, such as a draft, counts as unpublished.
			if(
			    (!getHtmlCache()
			        || getState() != sectionManager.getSectionStateType("published")))
			{
				// Remove the cache of a section that is not cached or not published
				removeHtmlCache();
				return false;
			}
		}
		catch(SQLException e)
		{
			LOGGER.error("Could not get the state id for section state published");
		}

		GetUrl.Response response = null;

		// The same list format and default entry as in removeHtmlCache, for example
		// "index.html=index.jsp".
		String cacheTypes = sectionManager.getParameter(SECTION_CACHE_PARAMETER_KEY, getSectionID(), true);
		if(StringUtil.isEmpty(cacheTypes))
			cacheTypes = getDefaultCacheFilename() + "=" + getDefaultCacheUrl();
		StringTokenizer st = new StringTokenizer(cacheTypes, ", ");
		boolean timeout = false;
		while(st.hasMoreTokens())
		{
			String filenameAndUrl = st.nextToken();

			int pos = filenameAndUrl.indexOf("=");
			if(pos > 0)
			{

				String filename = filenameAndUrl.substring(0, pos);
				// Only the first '=' separates the name from the URL, so
				// "index.html=index.jsp?x=1" gives the file index.html and the URL
				// "index.jsp?x=1".
				String url = filenameAndUrl.substring(pos + 1);

				try
				{
					// An I/O failure while fetching skips just this entry; the existing cache file
					// for it is left untouched.
					response = getCacheResponse(url, pTimeout);
				}
				catch(IOException ioe)
				{
					LOGGER.error("HTML cache not updated: Error getting URL = "
					    + url + " Detail:" + ioe.toString());
					continue;
				}

				if(LOGGER.isInfoEnabled())
				{
					LOGGER.info("Section cache response: " + response);
				}

				// Only a 2xx response is written; any other code logs the status and the response
				// body and keeps the previous cache file.
				if(response.getResponseCode() >= 200 && response.getResponseCode() < 300)
				{
					// An empty body is not written, so a blank response never replaces an existing
					// cache file.
					if(StringUtil.isEmpty(response.getContent()))
					{
						LOGGER.error("HTML cache not updated: Empty content when getting URL = " + url);
						continue;
					}

					writeHtmlCache(response.getContent(), filename);

				}
				else
				{
					LOGGER.error("HTML cache not updated: Got error while fetching " + url + " for section "
					    + getSectionName() + "(" + getSectionID() + "): " + response.getResponseCode());
					LOGGER.error(response.getContent());
				}
			}
			else
			{
				// Reached for entries without '=' or starting with it, for example "index.html".
				LOGGER.warn("Syntax error in section.properties:section.cache. Missing \"=\" in " + filenameAndUrl + ".");
			}
		} // while
		return true;
	}

	/**
	 * Dropping the ID cache makes the next getSections or getSectionCount reload and re-sort the
	 * sub-sections.
	 */
	public void notifySubSectionChange()
	{
		subSectionIDs = null;
	}

	/**
	 * Picks the active pool: among pools whose activate date is before now and whose expire date
	 * is after now or unset, the one with the latest activate date wins. Pools without an activate
	 * date are ignored; with equal activate dates the earlier one in the array is kept. Example: A
	 * activated yesterday with no expiry, B activated an hour ago expiring tomorrow, C activating
	 * tomorrow gives B. Returns null for an empty array or when no pool is active.
	 */
	protected Pool getActivePool(Pool[] pools)
	{

		Pool activePool = null;
		Pool defaultActivePool = null;

		boolean notFound = true;

		if(pools.length == 0)
			notFound = false;

		for(int i = 0; i < pools.length; i++)
		{

			Timestamp activateDate = pools[i].getActivateDate();
			Timestamp expireDate = pools[i].getExpireDate();
			// The current time is read again for each pool, so pools checked later are compared
			// with a slightly later moment.
			Timestamp currentDate = TimeUtil.getCurrentTimestamp();

			if(activateDate != null && expireDate != null)
			{

				// The comparisons are strict: a pool whose activate date is exactly now is not yet
				// active, and one whose expire date is exactly now is no longer active.
				if(activateDate.before(currentDate) && expireDate.after(currentDate))
				{

					if(activePool == null)
						activePool = pools[i];
					else if(activePool.getActivateDate().before(activateDate))
					{
						activePool = pools[i];
					}
				}
			}
			else if(activateDate != null && expireDate == null)
			{

				if(activateDate.before(currentDate))
				{

					if(activePool == null)
						activePool = pools[i];
					else if(activePool.getActivateDate().before(activateDate))
					{
						activePool = pools[i];
					}
				}
			}
			else
			{

				LOGGER.debug("Pool without activateDate");
			}
		}

		// The chosen pool is stamped with this section's and publication's IDs before it is
		// returned; the other pools are left unchanged.
		if(activePool != null)
		{
			activePool.setSectionID(getSectionID());
			activePool.setPublicationID(getPublicationID());
		}
		return activePool;
	}

	/**
	 * Retrieves the current active frontpage pool id associated with this section.
	 * The current active pool is based on the activation date of pools associated
	 * with this section
	 *
	 * @return			id pool
	 */
	public int getActivePoolId() throws DatabaseException
	{

		if(activeFrontpagePool == -1)
		{
			Pool[] pools = getFrontpagePools();
			if(pools == null || pools.length == 0)
			{
				return -1;
			}
			Pool activePool = getActivePool(pools);
			if(activePool == null)
			{
				return -1;
			}
			activeFrontpagePool = activePool.getPoolID();
		}

		return activeFrontpagePool;
	}

	/**
	 * Retrieves the current active frontpage pool id associated with this section.
	 * The current active pool is based on the activation date of pools associated
	 * with this section
	 *
	 * @return			id pool
	 */
	public int getActivePoolId(Transaction t) throws SQLException
	{

		if(activeFrontpagePool == -1)
		{
			Pool[] pools = getFrontpagePools(t);
			Pool activePool = getActivePool(pools);
			if(activePool == null)
			{
				return -1;
			}
			activeFrontpagePool = activePool.getPoolID();
		}

		return activeFrontpagePool;
	}

	/**
	 * Retrieves the pools associated with this section
	 *
	 * @return			array with Pool objects
	 */
	public Pool[] getPools() throws DatabaseException
	{

		try
		{
			GetPoolsAction gpa = new GetPoolsAction();
			contentManager.doTransaction(gpa);
			return gpa.pools;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Runs the same lookup inside the caller's transaction.
	 */
	public Pool[] getPools(Transaction t) throws SQLException
	{
		GetPoolsAction gpa = new GetPoolsAction();
		gpa.execute(t);
		return gpa.pools;
	}

	/**
	 * Returns the frontpage pools associated with this section
	 *
	 * @return	the frontpage pools, sorted by activation date
	 */
	public Pool[] getFrontpagePools() throws DatabaseException
	{

		try
		{
			GetFrontpagePoolsAction gpa = new GetFrontpagePoolsAction();
			contentManager.doQuery(gpa);
			Pool[] frontpagePools = gpa.pools;
			return frontpagePools;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	public Pool[] getFrontpagePools(Transaction t) throws SQLException
	{
		GetFrontpagePoolsAction gpa = new GetFrontpagePoolsAction();
		gpa.execute(t);
		Pool[] frontpagePools = gpa.pools;
		return frontpagePools;
	}

	/**
	 * Builds an Article that is not stored: it gets the first "frontpage_content" layout of the
	 * publication and the "section" article type. The publication needs at least one such layout,
	 * because elementAt(0) on an empty Vector throws ArrayIndexOutOfBoundsException.
	 */
	public Article createDefaultSectionFrontpage(Transaction t) throws SQLException
	{
		CreateDefaultSectionFrontpageAction cta = new CreateDefaultSectionFrontpageAction();
		cta.execute(t);
		return cta.a;
	}

	/**
	 * Builds the same unsaved article inside its own transaction; nothing is written by the
	 * action.
	 */
	public Article createDefaultSectionFrontpage() throws DatabaseException
	{
		try
		{
			CreateDefaultSectionFrontpageAction cta = new CreateDefaultSectionFrontpageAction();
			contentManager.doTransaction(cta);
			return cta.a;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Uses the action's defaults (File.separator, root included, no trailing separator) within the
	 * caller's transaction; the result is not cached, unlike getRelativePath().
	 */
	public String getRelativePath(Transaction t) throws SQLException
	{
		GetRelativePathAction gpa = new GetRelativePathAction();
		gpa.execute(t);
		return gpa.path;
	}

	/**
	 * The three settings are passed on to every ancestor, so the whole path is built with the same
	 * separator and root handling.
	 */
	public String getRelativePath(String separator, boolean includeRoot, boolean trailingSeparator)
	    throws DatabaseException
	{
		try
		{
			GetRelativePathAction gpa = new GetRelativePathAction();
			gpa.separator = separator;
			gpa.includeRoot = includeRoot;
			gpa.trailingSeparator = trailingSeparator;
			contentManager.doQuery(gpa);
			return gpa.path;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	public String getRelativePath(Transaction t, String separator, boolean includeRoot, boolean trailingSeparator)
	    throws SQLException
	{
		GetRelativePathAction gpa = new GetRelativePathAction();
		gpa.separator = separator;
		gpa.includeRoot = includeRoot;
		gpa.trailingSeparator = trailingSeparator;
		gpa.execute(t);
		return gpa.path;
	}

	/**
	 * get relative path, the default path separator is used(/ or \), and the root of the site is included.
	 * @return the relative path
	 * @throws neo.xredsys.DatabaseException
	 */
	public String getRelativePath() throws DatabaseException
	{
		try
		{
			if(mRelativePath == null)
			{
				GetRelativePathAction gpa = new GetRelativePathAction();
				contentManager.doQuery(gpa);
				mRelativePath = gpa.path;
			}
			return mRelativePath;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Return the relative web path using a / as separator char, without the root and with
	 * a trailing slash.
	 */
	public String getWebPath() throws DatabaseException
	{
		try
		{
			GetRelativePathAction gpa = new GetRelativePathAction();
			gpa.separator = "/";
			gpa.includeRoot = false;
			gpa.trailingSeparator = true;
			contentManager.doQuery(gpa);
			return gpa.path;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Return the relative web path using a / as separator char, without the root and with
	 * a trailing slash.
	 */
	public String getWebPath(Transaction t) throws SQLException
	{
		GetRelativePathAction gpa = new GetRelativePathAction();
		gpa.separator = "/";
		gpa.includeRoot = false;
		gpa.trailingSeparator = true;
		gpa.execute(t);
		return gpa.path;
	}

	/**
	 * Fills the shared path cache on the first call; later calls return the cached path without
	 * using the transaction.
	 */
	public String getPath(Transaction t) throws SQLException
	{
		if(path != null)
			return path;

		GetPathAction gpa = new GetPathAction();
		gpa.execute(t);
		path = gpa.path;
		return path;
	}

	/**
	 * Loads the absolute directory through GetPathAction run as a query and keeps it in the shared
	 * cache.
	 */
	public String getPath() throws DatabaseException
	{
		try
		{
			if(path != null)
				return path;

			GetPathAction gpa = new GetPathAction();
			contentManager.doQuery(gpa);
			path = gpa.path;
			return path;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Resolution order: the cached URL; the section's own non-blank URL (returned uncached); the
	 * publication URL for a section without a parent; otherwise the parent's URL plus the encoded
	 * directory name and "/". A directory named "my news" under parent URL U becomes U +
	 * "my+news/", since URLEncoder encodes spaces as '+'.
	 */
	public String getUrl() throws DatabaseException
	{
		try
		{
			if(url != null)
				return url;
			if(this.getSectionUrl() != null && this.getSectionUrl().trim().length() > 0)
				return this.getSectionUrl();

			Section parent = getParent();
			if(parent == null)
			{
				Publication p = publicationManager.getPublication(getPublicationID());
				url = p.getUrl() + "";
				return url;
			}
			else
			{
				// The parent resolves its own URL the same way, so the chain recurses up to the
				// section without a parent or to the nearest ancestor with its own URL.
				url = parent.getUrl()
				    + URLEncoder.encode(getDirectoryName()) + "/";
				return url;
			}
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Build the webpage preview. This prepares a web page preview URL that
	 * will be appended with some query parameters.
	 * <p>
	 * Depending on publication property "publiction.previewUsesSectionURL"
	 * we will use the section URL to build a preview URL instead of following
	 * the directory structure. Publication property "publiction.previewUsesSectionURL"
	 * is TRUE by default.
	 * <p>
	 * If "publication.previewURL" property is defined and "publiction.previewUsesSectionURL"
	 * is not defined, the section URL is not used.
	 */
	public String getPreviewUrl() throws DatabaseException
	{

		try
		{
			if(mPreviewUrl != null)
				return mPreviewUrl;

			// Each cache miss loads the publication, which can throw SQLException; it is turned
			// into DatabaseException below.
			Publication p = publicationManager.getPublication(getPublicationID());

			// The default used for the "publiction.previewUsesSectionURL" feature is true only
			// when the publication has no "publication.previewURL" feature key, as the description
			// above states.
			boolean useSectionUrl = StringUtil.getBoolean(
			    p.getFeature("publiction.previewUsesSectionURL"),
			    !p.getFeatures().containsKey("publication.previewURL"));

			// A preview taken from the section's own URL is returned without being cached, so this
			// branch is evaluated again on every call.
			if(useSectionUrl && this.getSectionUrl() != null && this.getSectionUrl().trim().length() > 0)
				return this.getSectionUrl();

			Section parent = getParent();
			if(parent == null)
			{
				mPreviewUrl = p.getPreviewUrl() + "";
				return mPreviewUrl;
			}
			else
			{
				// The parent's preview URL is resolved the same way, so an ancestor with its own
				// URL ends the recursion when section URLs are used.
				mPreviewUrl = parent.getPreviewUrl()
				    + URLEncoder.encode(getDirectoryName()) + "/";
				return mPreviewUrl;
			}
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Associates a pool with this section, using the poolID parameter.
	 *
	 * @param			poolID id of the pool to be added
	*/
	public void addPool(int poolID) throws DatabaseException
	{

		// Events from the action are fired only after doTransaction returns, so listeners never
		// see a link that was rolled back.
		try
		{
			PoolAddAction addAction = new PoolAddAction(poolID);
			contentManager.doTransaction(addAction);
			sectionManager.triggerEvents(addAction.events);

		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Runs inside the caller's transaction and returns the events unfired; the caller has to
	 * trigger them after committing.
	 */
	public List addPool(Transaction t, int poolID) throws SQLException
	{
		PoolAddAction addAction = new PoolAddAction(poolID);
		addAction.execute(t);
		return addAction.events;
	}

	/**
	 * Removes the association of a pool from this section, using the poolID parameter.
	 *
	 * @param			poolID id of the pool to be removed
	 */
	public void removePool(int poolID) throws DatabaseException
	{

		try
		{
			PoolRemoveAction removeAction = new PoolRemoveAction(poolID);
			contentManager.doTransaction(removeAction);
			sectionManager.triggerEvents(removeAction.events);
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Returns the removal events unfired for the caller to trigger once its transaction is done.
	 */
	public List removePool(Transaction t, int poolID) throws SQLException
	{
		PoolRemoveAction removeAction = new PoolRemoveAction(poolID);
		removeAction.execute(t);
		return removeAction.events;
	}

	/**
	 * Inserts a pool in this section.
	 *
	 * @param			pool the Pool to be inserted
	 */
	public void insertPool(PersistentPool pool) throws DatabaseException
	{

		try
		{
			PoolInsertAction insertAction = new PoolInsertAction(pool);
			contentManager.doTransaction(insertAction);
			sectionManager.triggerEvents(insertAction.events);
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Returns the combined events of pool creation and linking for the caller to fire.
	 */
	public List insertPool(Transaction t, PersistentPool pool) throws SQLException
	{
		PoolInsertAction insertAction = new PoolInsertAction(pool);
		insertAction.execute(t);
		return insertAction.events;
	}

	/**
	 * Associates an article with this section.
	 *
	 * @param			articleID the id of the article to be inserted
	 */
	public void addArticle(int articleID) throws DatabaseException
	{

		try
		{
			ArticleAddAction addAction = new ArticleAddAction(articleID);
			contentManager.doTransaction(addAction);
			sectionManager.triggerEvents(addAction.events);

		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Inserts the link inside the caller's transaction; the caller is responsible for firing the
	 * returned events.
	 */
	public List addArticle(Transaction t, int articleID) throws SQLException
	{
		ArticleAddAction addAction = new ArticleAddAction(articleID);
		addAction.execute(t);
		return addAction.events;
	}

	/**
	 * The priority is stored on the link unless it equals -1, which leaves the default.
	 */
	public void addArticle(int articleID, int priority) throws DatabaseException
	{

		try
		{
			ArticleAddAction addAction = new ArticleAddAction(articleID, priority);
			contentManager.doTransaction(addAction);
			sectionManager.triggerEvents(addAction.events);
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	public List addArticle(Transaction t, int articleID, int priority) throws SQLException
	{
		ArticleAddAction addAction = new ArticleAddAction(articleID, priority);
		addAction.execute(t);
		return addAction.events;
	}

	/**
	 * Links every article of the pool that is not yet in this section, then fires the resulting
	 * event; unlike its siblings it lets SQLException through instead of wrapping it.
	 */
	public void addArticlesInPool(int poolID) throws SQLException
	{
		// ignore existing article
		AddArticlesInPoolAction action = new AddArticlesInPoolAction(poolID);
		contentManager.doTransaction(action);
		sectionManager.triggerEvents(action.events);
	}

	/**
	 * Deletes the link between the article and this section. An event is created only when exactly
	 * one link row was deleted, while the section is touched even when nothing was removed; the
	 * event is fired after the transaction returns.
	 */
	public void removeArticle(final int articleID) throws DatabaseException
	{
		try
		{
			// A one-element array lets the anonymous operation hand the event back, since it can
			// only capture final local variables.
			final IOEvent[] event = new IOEvent[1];
			contentManager.doTransaction(
			    new TransactionOperation()
			    {
				    public void execute(Transaction t) throws SQLException
				    {
					    PersistentArticleSection pas = PersistentFactory.createArticleSection();
					    Fossil fossil = t.getIntrospector().getFossil(pas.getClass());
					    pas.setArticleID(articleID);
					    pas.setSectionID(getSectionID());
					    // count is the number of link rows deleted; zero means the article was not
					    // in this section.
					    int count = fossil.delete(pas, t.getConnection());
					    if(count == 1)
					    {
						    event[0] = new IOEvent(
						        this, IOEvent.OBJECT_REMOVED_FROM,
						        new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleID, getPublicationID()),
						        new IOHashKey(IOAtom.OBJECTTYPE_SECTION, getSectionID(), getPublicationID()));
					    }

				    } // execute()
			    } // TransactionOperation
			    );
			// touch section here
			sectionManager.touchSection(getSectionID());
			if(event[0] != null)
				sectionManager.triggerEvent(event[0]);
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Looks up a direct sub-section by exact, case-sensitive name and returns null when no child
	 * matches.
	 */
	public Section getSection(String sectionName) throws DatabaseException
	{
		try
		{
			GetSectionAction getSection = new GetSectionAction(sectionName);
			contentManager.doTransaction(getSection);
			return getSection.section;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * A cached parent ID is answered from the section manager; a top-level section has no parent
	 * and no query is made. Otherwise the relation where this section is the destination is looked
	 * up and the parent's ID cached. A section that is not top level but has no relation returns
	 * null each time and queries again on the next call.
	 */
	public Section getParent() throws DatabaseException
	{
		try
		{
			if(parentID > 0)
				return sectionManager.getSection(parentID);
			if(isTopLevelSection())
				return null;
			ParentSectionAction parentSection = new ParentSectionAction();
			contentManager.doQuery(parentSection);
			if(parentSection.section != null)
			{
				parentID = parentSection.section.getSectionID();
			}
			return parentSection.section;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Method to set parent directly, if it already is fetched from upper layers
	 * (may induce inconsistency if parent changes).
	 * @param s the parent section
	 */
	public void setParent(Section s)
	{
		if(s != null)
			parentID = s.getSectionID();
	}

	/**
	 * Works like getParent(), but loads the cached parent and the relation through the given
	 * transaction; the top-level test itself does not use it.
	 */
	public Section getParent(Transaction t) throws SQLException
	{
		if(parentID > 0)
			return sectionManager.getSection(t, parentID);
		if(isTopLevelSection())
			return null;
		ParentSectionAction parentSection = new ParentSectionAction();
		parentSection.execute(t);
		if(parentSection.section != null)
		{
			parentID = parentSection.section.getSectionID();
		}
		return parentSection.section;
	}

	/**
	 * Loads the sub-sections (caching their IDs) and reports whether at least one exists; a
	 * database failure is answered with false rather than thrown.
	 */
	public boolean hasSubSection()
	{
		try
		{
			if(getSections() == null || getSections().length <= 0)
			{
				return false;
			}

			return true;
		}
		catch(DatabaseException dbe)
		{
			return false;
		}

	}

	/**
	 * Returns the sub-sections of this section
	 *
	 * @return	an array of sub sections, sorted by priority
	 */
	public Section[] getSections() throws DatabaseException
	{
		try
		{
			if(subSectionIDs == null)
			{
				Section[] subSections = sectionManager.getSections(this);
				sectionManager.sortByPriority(subSections);
				subSectionIDs = new int[subSections.length];
				for(int i = 0; i < subSections.length; i++)
				{
					subSectionIDs[i] = subSections[i].getSectionID();
				}
			}
			Section[] subSections = new Section[subSectionIDs.length];
			for(int i = 0; i < subSectionIDs.length; i++)
			{
				subSections[i] = sectionManager.getSection(subSectionIDs[i]);
			}
			return subSections;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Uses the cached ID count when it exists; otherwise it loads the sub-sections, which also
	 * fills the cache.
	 */
	public int getSectionCount() throws DatabaseException
	{
		if(subSectionIDs == null)
		{
			return getSections().length;
		}
		else
		{
			return subSectionIDs.length;
		}
	}

	/**
	 * Returns partly filled Article objects with ten metadata fields for every article linked to
	 * this section.
	 */
	public Article[] getArticles() throws DatabaseException
	{
		try
		{
			GetArticlesAction gas = new GetArticlesAction();
			contentManager.doQuery(gas);
			return gas.articles;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	public Article[] getArticles(Transaction t) throws SQLException
	{
		GetArticlesAction gas = new GetArticlesAction();
		gas.execute(t);
		return gas.articles;
	}

	/**
	 * Both bounds must be non-null for the date filter to apply, and both are inclusive; with
	 * either one null, every linked article is returned.
	 */
	public Article[] getArticles(Timestamp fromDate, Timestamp toDate) throws DatabaseException
	{
		try
		{
			GetArticlesAction gas = new GetArticlesAction(fromDate, toDate);
			contentManager.doQuery(gas);
			return gas.articles;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Returns the link rows of this section whose priority equals the given value; an empty array
	 * when none match.
	 */
	public ArticleSection[] getArticleRelations(int priority) throws DatabaseException
	{
		try
		{
			GetArticleRelationsAction gar = new GetArticleRelationsAction(priority);
			contentManager.doQuery(gar);
			return gar.articleSections;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * True when at least one link row pairs this section with the article ID.
	 */
	public boolean containsArticle(int articleId) throws DatabaseException
	{
		try
		{
			ContainsArticleAction caa = new ContainsArticleAction(articleId);
			contentManager.doQuery(caa);
			return caa.contains;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * getAll true includes drafts, submitted, approved and inactive or expired articles; false
	 * keeps only live articles, as built in GetUnrelatedArticleIDsAction.
	 */
	public Integer[] getUnrelatedArticleIDs(boolean getAll) throws DatabaseException
	{
		try
		{
			GetUnrelatedArticleIDsAction gas = new GetUnrelatedArticleIDsAction(getAll);
			contentManager.doQuery(gas);
			return gas.articles;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}

	}

	/**
	 * Wraps this section in a one-element array and delegates to the section manager's
	 * multi-section query.
	 */
	public int[] getArticleIDs(Timestamp fromDate, Timestamp toDate, Vector excludeTypes,
	    Vector excludeStates, String orderBy) throws DatabaseException
	{
		Section[] section = new Section[1];
		section[0] = this;
		return sectionManager.getArticleIDs(section, fromDate, toDate, excludeTypes, excludeStates, orderBy);
	}

	/**
	 * Same delegation with the extra live flag and row limit passed through unchanged.
	 */
	public int[] getArticleIDs(Timestamp fromDate, Timestamp toDate, Vector excludeTypes,
	    Vector excludeStates, String orderBy, boolean live, int maxRows) throws DatabaseException
	{
		Section[] section = new Section[1];
		section[0] = this;
		return sectionManager.getArticleIDs(section, fromDate, toDate, excludeTypes, excludeStates, orderBy, live, maxRows);
	}

	/**
	 * Builds its SQL from mapped column names: the layout select statement filtered to the given
	 * layout type and to layout IDs found in SectionLayout rows for this section. Only the
	 * SectionLayout table name is written literally; every column name comes from the Fossil
	 * mappings.
	 */
	public Vector getLayouts(Transaction t, int layoutType) throws SQLException
	{
		Vector layouts = new Vector();
		PersistentLayout layoutHandle = PersistentFactory.createLayout();
		SectionLayout sectionLayoutHandle = PersistentFactory.createSectionLayout();
		Fossil fossil = t.getIntrospector().getFossil(layoutHandle.getClass());
		Fossil sectionLayoutFossil = t.getIntrospector().getFossil(sectionLayoutHandle.getClass());
		String codeIDColumn = fossil.getColumnNameFromProperty("layoutTypeBD");

		String layoutIDColumn = fossil.getColumnNameFromProperty("layoutIDBD");
		String layoutIDColumn2 = sectionLayoutFossil.getColumnNameFromProperty("layoutIDBD");
		String sectionIDColumn = sectionLayoutFossil.getColumnNameFromProperty("sectionIDBD");
		StringBuffer sql = new StringBuffer(fossil.getSelectStatement());

		sql.append(" WHERE ");

		sql.append(codeIDColumn);
		sql.append(" = ? AND ");

		sql.append(layoutIDColumn);

		sql.append(" in (SELECT ");

		sql.append(layoutIDColumn2);
		sql.append(" FROM SectionLayout WHERE ");

		sql.append(sectionIDColumn);
		sql.append(" = ?)");

		PreparedStatement stmt = null;
		try
		{
			stmt = t.getConnection().prepareStatement(sql.toString());
			// Placeholder 1 is the layout type and placeholder 2 the section ID, matching their
			// order in the built SQL.
			stmt.setBigDecimal(1, BigDecimal.valueOf(layoutType));
			stmt.setBigDecimal(2, this.getSectionIDBD());
			Object[] objects = fossil.processResultSet(stmt.executeQuery());
			for(int i = 0; i < objects.length; i++)
			{
				layouts.addElement(objects[i]);
			}
		}
		finally
		{
			if(stmt != null)
				stmt.close();
		}
		return layouts;
	}

	/**
	 * Returns the first linked layout of the type in result order, or null when the section has
	 * none.
	 */
	public Layout getLayout(Transaction t, int layoutType) throws SQLException
	{
		Vector v = getLayouts(t, layoutType);
		if(v.size() == 0)
		{
			return null;
		}
		else
		{
			Enumeration e = v.elements();
			while(e.hasMoreElements())
			{
				Layout tmp = (Layout)e.nextElement();
				if(tmp.getLayoutType() == layoutType)
					return tmp;
			}
			return null;
		}
	}

	/**
	 * Layout type codes in the methods below are looked up through this method instead of the
	 * static field.
	 */
	protected LayoutManager getLayoutManager()
	{
		return LayoutManager.getLayoutManager();
	}

	/**
	 * Caches a found article layout; a missing one leaves the field null, so later calls query
	 * again.
	 */
	public Layout getArticleLayout(Transaction t) throws SQLException
	{
		if(articleLayout != null)
		{
			return articleLayout;
		}
		int layoutType = getLayoutManager().getLayoutType("article");
		articleLayout = getLayout(t, layoutType);
		return articleLayout;
	}

	/**
	 * Runs the transaction form in its own transaction and caches its result; the Result holder
	 * carries the layout out of the anonymous operation.
	 */
	public Layout getArticleLayout() throws DatabaseException
	{
		try
		{
			if(articleLayout != null)
			{
				return articleLayout;
			}

			final Result res = new Result();
			contentManager.doTransaction(
			    new TransactionOperation()
			    {
				    public void execute(Transaction t) throws SQLException
				    {
					    res.layout = getArticleLayout(t);
				    }
			    } // TransactionOperation
			    );
			articleLayout = res.layout;
			return res.layout;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Same pattern as getArticleLayout(), for the layout of type "section".
	 */
	public Layout getSectionLayout() throws DatabaseException
	{
		try
		{
			if(sectionLayout != null)
			{
				return sectionLayout;
			}

			final Result res = new Result();
			contentManager.doTransaction(
			    new TransactionOperation()
			    {
				    public void execute(Transaction t) throws SQLException
				    {
					    res.layout = getSectionLayout(t);
				    }
			    } // TransactionOperation
			    );
			sectionLayout = res.layout;
			return res.layout;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Looks up the "section" layout type code and the section's layout of that type within the
	 * given transaction.
	 */
	public Layout getSectionLayout(Transaction t) throws SQLException
	{
		if(sectionLayout != null)
		{
			return sectionLayout;
		}
		int layoutType = getLayoutManager().getLayoutType("section");
		sectionLayout = getLayout(t, layoutType);
		return sectionLayout;
	}

	/**
	 * The cached field is set before the transaction runs, so it holds the new layout even if the
	 * database update fails; the transaction form checks the type and replaces the link.
	 */
	public void setSectionLayout(Layout layout) throws DatabaseException
	{
		try
		{
			final Layout layout2 = layout;
			sectionLayout = layout;

			contentManager.doTransaction(
			    new TransactionOperation()
			    {
				    public void execute(Transaction t) throws SQLException
				    {
					    setSectionLayout(t, layout2);
				    }
			    }
			);
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Caches the layout first and then replaces the stored link of the layout's own type in a new
	 * transaction.
	 */
	public void setArticleLayout(Layout layout) throws DatabaseException
	{
		try
		{
			final Layout alayout = layout;
			articleLayout = layout;
			contentManager.doTransaction(
			    new TransactionOperation()
			    {
				    public void execute(Transaction t) throws SQLException
				    {
					    setLayout(t, alayout);
				    }
			    } // TransactionOperation
			    );
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Rejects a layout whose type is not "section" with an SQLException naming the layout, then
	 * also records its ID as the section's layout ID before replacing the link.
	 */
	public void setSectionLayout(Transaction t, Layout layout) throws SQLException
	{
		int layoutType = getLayoutManager().getLayoutType("section");
		if(layout.getLayoutType() != layoutType)
		{
			throw new SQLException("Layout is not of type section. type = " + layout.getName());
		}

		sectionLayout = layout;
		super.setLayoutID(layout.getLayoutID());
		setLayout(t, layout);
	}

	/**
	 * Rejects a layout whose type is not "article", caches it and replaces the stored link.
	 */
	public void setArticleLayout(Transaction t, Layout layout) throws SQLException
	{
		int layoutType = getLayoutManager().getLayoutType("article");
		if(layout.getLayoutType() != layoutType)
		{
			throw new SQLException("Error setting default article layout: Layout is not of type article. type = " + layout.getName());
		}

		articleLayout = layout;
		setLayout(t, layout);
	}

	/**
	 * Replaces a layout link: the first linked layout of the same type is deleted before the new
	 * one is inserted. Only one old link is removed per call, so the order matters, as inserting
	 * first would leave two links of the same type.
	 */
	protected void setLayout(Transaction t, Layout layout) throws SQLException
	{
		LOGGER.info("setting layout to: " + layout.getLayoutID());
		// remove it if exists
		Layout oldLayout = getLayout(t, layout.getLayoutType());
		if(oldLayout != null)
		{
			LOGGER.info("removing old layout: " + oldLayout.getLayoutID());
			removeLayout(t, oldLayout.getLayoutID());
		}
		// add the new one
		LOGGER.info("adding new layout: " + layout.getLayoutID());
		addLayout(t, layout.getLayoutID());
	}

	/**
	 * Deletes the link row identified by this section and the layout ID.
	 */
	public void removeLayout(Transaction t, int layoutID) throws SQLException
	{
		SectionLayout s = PersistentFactory.createSectionLayout();
		Fossil fossil = t.getIntrospector().getFossil(s.getClass());
		s.setLayoutID(layoutID);
		s.setSectionID(this.getSectionID());

		fossil.delete(s, t.getConnection());
	}

	/**
	 * Inserts a link row between this section and the layout ID.
	 */
	public void addLayout(Transaction t, int layoutID) throws SQLException
	{
		SectionLayout s = PersistentFactory.createSectionLayout();
		Fossil fossil = t.getIntrospector().getFossil(s.getClass());
		s.setLayoutID(layoutID);
		s.setSectionID(this.getSectionID());

		fossil.insert(s, t.getConnection());
	}

	/**
	 * Zero means no layout ID is known yet; the section layout is then loaded and its ID stored.
	 * If loading fails, the error is logged and 0 is still returned.
	 */
	public int getLayoutID()
	{
		if(super.getLayoutID() == 0)
		{
			try
			{
				if(this.getSectionLayout() != null)
				{
					super.setLayoutID(this.getSectionLayout().getLayoutID());
				}
			}
			catch(DatabaseException dbe)
			{
				// the section layout could not be loaded
				LOGGER.info("Error when getting sectionlayout of section with id:" + getSectionID());
				if(LOGGER.isDebugEnabled())
				{
					LOGGER.debug("StackTrace:", dbe);
				}
			}
		}
		return super.getLayoutID();
	}

	/**
	 * Returns a new PersistentLayout that carries only the section's layout ID and, when a
	 * matching row exists, its file name; no other layout field is copied.
	 */
	public Layout getLayout() throws DatabaseException
	{
		try
		{
			final Layout layout = new PersistentLayout();
			contentManager.doTransaction(
			    new TransactionOperation()
			    {
				    public void execute(Transaction t) throws SQLException
				    {
					    layout.setLayoutID(getLayoutID());
					    Connection conn = t.getConnection();
					    Fossil fossil = t.getIntrospector().getFossil(
					        persistentLayoutClass == null ? (persistentLayoutClass = classForName("neo.xredsys.persistent.PersistentLayout"))
					        : persistentLayoutClass);
					    Layout res = (Layout)fossil.select(layout, conn);
					    if(res != null)
					    {
						    layout.setFileName(res.getFileName());
					    }
				    }
			    } // TransactionOperation
			    );

			return layout;
		}
		catch(SQLException sqle)
		{
			throw new DatabaseException(sqle.getMessage());
		}
	}

	/**
	 * Maps each property name to a column of the Section table, for example sectionTypeBD to
	 * codeID and publicationIDBD to referenceID; the property names must match the bean properties
	 * the Fossil layer reads and writes.
	 */
	public Fossil createFossil()
	{
		Fossil c = new Fossil();
		c.addColumnProperty(new ColumnProperty(getClass(), "addService", "Section", "addService"));
		c.addColumnProperty(new ColumnProperty(getClass(), "removeService", "Section", "removeService"));
		c.addColumnProperty(new ColumnProperty(getClass(), "agreementRequired", "Section", "agreementRequired"));
		c.addColumnProperty(new ColumnProperty(getClass(), "agreementID", "Section", "agreementID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "priority", "Section", "priority"));
		c.addColumnProperty(new ColumnProperty(getClass(), "aproveMessages", "Section", "aproveMessages"));
		c.addColumnProperty(new ColumnProperty(getClass(), "askToJoin", "Section", "askToJoin"));
		c.addColumnProperty(new ColumnProperty(getClass(), "maxArticlesInPools", "Section", "maxArticlesInPools"));
		c.addColumnProperty(new ColumnProperty(getClass(), "sectionIDBD", "Section", "sectionID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "sectionTypeBD", "Section", "codeID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "sectionCategoryBD", "Section", "Sec_codeID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "publicationIDBD", "Section", "referenceID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "edition", "Section", "edition"));
		c.addColumnProperty(new ColumnProperty(getClass(), "sectionName", "Section", "sectionName"));
		c.addColumnProperty(new ColumnProperty(getClass(), "creationDate", "Section", "dateCreated"));
		c.addColumnProperty(new ColumnProperty(getClass(), "stateBD", "Section", "currentState"));
		c.addColumnProperty(new ColumnProperty(getClass(), "keyword", "Section", "sectionKeyword"));
		c.addColumnProperty(new ColumnProperty(getClass(), "publishDate", "Section", "publishDate"));
		c.addColumnProperty(new ColumnProperty(getClass(), "directoryName", "Section", "directoryName"));
		c.addColumnProperty(new ColumnProperty(getClass(), "htmlCache", "Section", "htmlCache"));
		c.addColumnProperty(new ColumnProperty(getClass(), "sectionUrl", "Section", "url"));
		c.addColumnProperty(new ColumnProperty(getClass(), "source", "Section", "source"));
		c.addColumnProperty(new ColumnProperty(getClass(), "sourceID", "Section", "sourceID"));
		c.addColumnProperty(new ColumnProperty(getClass(), "uniqueName", "Section", "uniqueName"));
		c.addColumnProperty(new ColumnProperty(getClass(), "inheritAccess", "Section", "inheritAccess"));
		c.addColumnProperty(new ColumnProperty(getClass(), "firstPublished", "Section", "firstPublished"));
		c.addColumnProperty(new ColumnProperty(getClass(), "lastModified", "Section", "lastChanged"));
		c.addColumnProperty(new ColumnProperty(getClass(), "isVirtualSource", "Section", "isVirtualSource"));
		c.addColumnProperty(new ColumnProperty(getClass(), "virtualSourceBD", "Section", "virtualSource"));
		// sectionIDBD is the key, so selects, updates and deletes identify a row by section ID.
		c.addKey("sectionIDBD");
		c.setTableAlias("Section", "eceSection");
		return c;
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so static
	 * initializers and inline expressions can call it without a try block.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Holder that lets anonymous transaction operations hand a layout back to the method that
	 * created them.
	 */
	class Result
	{
		Layout layout;
	}

	/**
	 * Selects the link rows matching both this section and the article ID and sets contains when
	 * at least one exists.
	 */
	class ContainsArticleAction implements TransactionOperation
	{
		int articleId = -1;
		boolean contains = false;

		public ContainsArticleAction(int articleId)
		{
			this.articleId = articleId;
		}

		ArticleSection[] articleSections = null;

		public void execute(Transaction t) throws SQLException
		{
			ArticleSection articleSection = PersistentFactory.createArticleSection();
			Fossil articleSectionFossil = t.getIntrospector().getFossil(articleSection.getClass());
			Hashtable where = new Hashtable();
			where.put("sectionIDBD", PersistentSection.this.getSectionIDBD());
			where.put("articleIDBD", BigDecimal.valueOf(articleId));
			Object[] objects = articleSectionFossil.select(where, true, t.getConnection());
			articleSections = new ArticleSection[objects.length];
			for(int i = 0; i < objects.length; i++)
			{
				articleSections[i] = (ArticleSection)objects[i];
			}

			if(articleSections != null && articleSections.length > 0)
				contains = true;
		}
	}

	/**
	 * Selects the link rows of this section whose priority equals the value given to the
	 * constructor.
	 */
	class GetArticleRelationsAction implements TransactionOperation
	{
		int priority = -1;

		public GetArticleRelationsAction(int priority)
		{
			this.priority = priority;
		}

		ArticleSection[] articleSections = null;

		public void execute(Transaction t) throws SQLException
		{
			ArticleSection articleSection = PersistentFactory.createArticleSection();
			Fossil articleSectionFossil = t.getIntrospector().getFossil(articleSection.getClass());
			Hashtable where = new Hashtable();
			where.put("sectionIDBD", PersistentSection.this.getSectionIDBD());
			where.put("priority", BigDecimal.valueOf(priority));
			Object[] objects = articleSectionFossil.select(where, true, t.getConnection());
			articleSections = new ArticleSection[objects.length];
			for(int i = 0; i < objects.length; i++)
			{
				articleSections[i] = (ArticleSection)objects[i];
			}
		}
	}

	/**
	 * Collects IDs of this section's articles through a UNION of two queries. The first branch
	 * takes articles that appear as Art_articleID in ArticleRelation but never as articleID; the
	 * second takes articles that appear in neither column. Both drop section-type and deleted
	 * articles, and UNION removes duplicate IDs.
	 */
	public class GetUnrelatedArticleIDsAction implements TransactionOperation
	{
		Integer articles[];

		boolean getAll = false;

		public GetUnrelatedArticleIDsAction(boolean getAll)
		{
			this.getAll = getAll;
		}

		public void execute(Transaction t) throws SQLException
		{

			int sectionType = articleManager.getArticleType("section");
			int deletedState = articleManager.getStateType("deleted");
			int draftState = articleManager.getStateType("draft");
			int submittedState = articleManager.getStateType("submitted");
			int approvedState = articleManager.getStateType("approved");
			StringBuffer sql = new StringBuffer();
			// article ids of this section, excluding section articles and deleted articles
			sql.append("select a.articleID from ArticleRelation ar, ArticleMetaContent amc, " +
			    "ArticleSection a where ar.Art_articleID not in (select articleID from ArticleRelation) " +
			    "and ar.Art_articleID = a.articleID  and amc.articleID = a.articleID and a.sectionID = " +
			    Integer.toString(PersistentSection.this.getSectionID()) + " and amc.codeID != " +
			    sectionType + " and amc.Art_codeID != " + deletedState);
			// The live filter adds two date placeholders to each branch, four in all, which must
			// match the four setTimestamp calls below.
			if(!getAll)
			{
				sql.append(" and amc.Art_codeID != " + draftState);
				sql.append(" and amc.Art_codeID != " + submittedState);
				sql.append(" and amc.Art_codeID != " + approvedState);
				sql.append(" and (amc.activateDate is null OR amc.activateDate <= ?)  and (amc.expireDate is null OR amc.expireDate >=  ?) ");
			}

			sql.append(" union select a.articleID from ArticleSection a,ArticleMetaContent amc " +
			    "where  amc.codeID != " + sectionType + " and amc.Art_codeID != " +
			    deletedState + " and amc.articleID = a.articleID ");

			sql.append(" and a.sectionID=" +
			    Integer.toString(PersistentSection.this.getSectionID()) + " and a.articleID not in (select Art_articleID from ArticleRelation) " +
			    "and a.articleID not in (select articleID from ArticleRelation)  ");
			if(!getAll)
			{
				sql.append(" and amc.Art_codeID != " + draftState);
				sql.append(" and amc.Art_codeID != " + submittedState);
				sql.append(" and amc.Art_codeID != " + approvedState);
				sql.append(" and (amc.activateDate is null OR amc.activateDate <= ?)  and (amc.expireDate is null OR amc.expireDate >=  ?) ");
			}

			Vector v = new Vector();
			PreparedStatement stmt = null;
			try
			{
				stmt = t.getConnection().prepareStatement(sql.toString());
				if(!getAll)
				{
					// One timestamp serves all four placeholders, so both branches test activation
					// and expiry against the same moment.
					Timestamp today = new Timestamp(new Date().getTime());
					stmt.setTimestamp(1, today);
					stmt.setTimestamp(2, today);
					stmt.setTimestamp(3, today);
					stmt.setTimestamp(4, today);
				}
				ResultSet rs = stmt.executeQuery();
				while(rs.next())
				{
					v.addElement(new Integer(rs.getInt(1)));
				}
			}
			finally
			{
				if(stmt != null)
					stmt.close();
			}
			// Copies the collected IDs into the Integer array returned through the articles field.
			articles = new Integer[v.size()];
			for(int i = 0; i < v.size(); i++)
			{
				articles[i] = (Integer)v.elementAt(i);
			}
		}
	}

	/**
	 * Reads article metadata for this section; the ten mapped properties must stay in the same
	 * order as the ten selected columns, because the processor assigns them by position.
	 */
	public class GetArticlesAction implements TransactionOperation
	{
		Article[] articles;
		Timestamp fromDate = null;
		Timestamp toDate = null;

		public GetArticlesAction()
		{
		}

		public GetArticlesAction(Timestamp fromDate, Timestamp toDate)
		{
			this.fromDate = fromDate;
			this.toDate = toDate;
		}

		public void execute(Transaction t) throws SQLException
		{
			ResultSetProcessor rsp = new ResultSetProcessor();
			rsp.addProperty(new Property(articleClass == null ? (articleClass = classForName("neo.xredsys.content.article.Article")) : articleClass, "articleID"));
			rsp.addProperty(new Property(articleClass == null ? (articleClass = classForName("neo.xredsys.content.article.Article")) : articleClass, "layoutID"));
			rsp.addProperty(new Property(articleClass == null ? (articleClass = classForName("neo.xredsys.content.article.Article")) : articleClass, "articleType"));
			rsp.addProperty(new Property(articleClass == null ? (articleClass = classForName("neo.xredsys.content.article.Article")) : articleClass, "stateChange"));
			rsp.addProperty(new Property(articleClass == null ? (articleClass = classForName("neo.xredsys.content.article.Article")) : articleClass, "priority"));
			rsp.addProperty(new Property(articleClass == null ? (articleClass = classForName("neo.xredsys.content.article.Article")) : articleClass, "printed"));
			rsp.addProperty(new Property(articleClass == null ? (articleClass = classForName("neo.xredsys.content.article.Article")) : articleClass, "publishDate"));
			rsp.addProperty(new Property(articleClass == null ? (articleClass = classForName("neo.xredsys.content.article.Article")) : articleClass, "expireDate"));
			rsp.addProperty(new Property(articleClass == null ? (articleClass = classForName("neo.xredsys.content.article.Article")) : articleClass, "activateDate"));
			rsp.addProperty(new Property(articleClass == null ? (articleClass = classForName("neo.xredsys.content.article.Article")) : articleClass, "articleState"));
			ArticleManager.getArticleManager();
			PreparedStatement ps = null;
			try
			{
				String columns =
				    "am.articleID,am.layoutID,am.codeID,am.stateChange,am.priority," +
				    "am.isPrinted,am.publishDate,am.expireDate,am.activateDate," +
				    "am.Art_codeID";
				String sql =
				    "select " + columns +
				    "  from ArticleMetaContent am, ArticleSection ase where ase.sectionID = ? " +
				    "and ase.articleID = am.articleID";

				String sqlDate =
				    "select " + columns +
				    " from ArticleMetaContent am, ArticleSection ase where ase.sectionID = ? " +
				    "and ase.articleID = am.articleID and " +
				    " am.publishDate >= ? and am.publishDate <= ?";

				// Both queries bind the section ID at placeholder 1; the dated query adds the
				// inclusive publish-date range at placeholders 2 and 3.
				if(fromDate != null && toDate != null)
				{
					ps = t.getConnection().prepareStatement(sqlDate);
					ps.setTimestamp(2, fromDate);
					ps.setTimestamp(3, toDate);
				}
				else
				{
					ps = t.getConnection().prepareStatement(sql);
				}
				ps.setBigDecimal(1, PersistentSection.this.getSectionIDBD());
				java.sql.ResultSet rs = ps.executeQuery();
				Object[] objects = rsp.processResultSet(rs);

				// The processed rows are copied into a typed Article array; an empty result gives
				// an empty array rather than null.
				articles = new Article[objects.length];

				if(objects.length > 0)
					System.arraycopy(objects, 0, articles, 0, objects.length);
			}
			finally
			{
				if(ps != null)
					ps.close();
			}
		}
	}

	/**
	 * Finds relation rows whose destination is this section and takes the source of the first one
	 * as the parent; with no row, section stays null.
	 */
	public class ParentSectionAction implements TransactionOperation
	{
		Section section = null;

		public void execute(Transaction t) throws SQLException
		{
			SectionRelation sr = PersistentFactory.createSectionRelation();
			Fossil c = t.getIntrospector().getFossil(sr.getClass());

			Hashtable where = new Hashtable();
			where.put("destIDBD", PersistentSection.this.getSectionIDBD());
			Object[] relations = c.select(where, true, t.getConnection());
			if(relations.length == 0)
				return;
			SectionRelation rel = (SectionRelation)relations[0];
			section = sectionManager.getSection(rel.getSourceID());
		}
	}

	/**
	 * Loads the relations where this section is the source, builds placeholder sections that carry
	 * only the destination IDs, fills them with one batch select and keeps the first whose name
	 * equals sectionName exactly.
	 */
	public class GetSectionAction implements TransactionOperation
	{
		String sectionName;
		Section section = null;

		public GetSectionAction(String sectionName)
		{
			this.sectionName = sectionName;
		}

		public void execute(Transaction t) throws SQLException
		{
			SectionRelation sr = PersistentFactory.createSectionRelation();
			Fossil c = t.getIntrospector().getFossil(sr.getClass());

			Hashtable where = new Hashtable();
			where.put("sourceIDBD", PersistentSection.this.getSectionIDBD());
			Object[] relations = c.select(where, true, t.getConnection());
			if(relations.length == 0)
				return;

			Object[] secs = new Object[relations.length];
			for(int i = 0; i < secs.length; i++)
			{
				SectionRelation rel = (SectionRelation)relations[i];
				Section section = PersistentFactory.createSection();
				secs[i] = section;
				section.setSectionID(rel.getDestID());
			}

			c = t.getIntrospector().getFossil(
			    persistentSectionClass == null ? (persistentSectionClass = classForName("neo.xredsys.persistent.PersistentSection"))
			    : persistentSectionClass);
			// The batch select replaces the placeholder array with the loaded rows, so the names
			// are available for the comparison below.
			secs = c.select(secs, t.getConnection());

			for(int i = 0; i < secs.length; i++)
			{
				Section s = (Section)secs[i];
				if(s.getSectionName().equals(sectionName))
				{
					this.section = s;
					break;
				}
			}
		}
	}

	/**
	 * Links all articles of a pool that are not yet in this section with one batch insert and
	 * records one event for all of them.
	 */
	public class AddArticlesInPoolAction implements TransactionOperation
	{
		int poolID;
		List events = new Vector();

		public AddArticlesInPoolAction(int poolID)
		{
			this.poolID = poolID;
		}

		public void execute(Transaction t) throws SQLException
		{
			// The subquery leaves out articles already linked to this section, so the insert never
			// creates a duplicate link.
			String sql = "select articleID from PoolEntry where poolID=? and articleID not in (select articleID from ArticleSection where sectionID=?)";
			PreparedStatement stmt = null;
			try
			{
				stmt = t.getConnection().prepareStatement(sql);
				stmt.setBigDecimal(1, BigDecimal.valueOf(poolID));
				stmt.setBigDecimal(2, getSectionIDBD());
				ResultSet rs = stmt.executeQuery();
				ArrayList list = new ArrayList();
				while(rs.next())
				{
					PersistentArticleSection pas = PersistentFactory.createArticleSection();
					pas.setArticleID(rs.getInt(1));
					pas.setSectionID(getSectionID());
					list.add(pas);
				}

				// The batch insert runs only when there is something to add.
				if(list.size() > 0)
				{
					Object[] articles = list.toArray();
					Fossil c = t.getIntrospector().getFossil(persistentArticleSectionClass == null ? (persistentArticleSectionClass = classForName("neo.xredsys.persistent.PersistentArticleSection")) : persistentArticleSectionClass);
					c.insert(articles, t.getConnection());
				}

				IOHashKey sKey = new IOHashKey(IOAtom.OBJECTTYPE_SECTION, getSectionID(), getPublicationID());
				// One added article gives an event with a single article key; several give one
				// event with an array of keys; none gives no event. Here the article key comes
				// first and the section key second.
				if(list.size() == 1)
				{
					events.add(new IOEvent(this, IOEvent.OBJECT_ADDED_TO, new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, ((ArticleSection)list.get(0)).getArticleID(), getPublicationID()), sKey));
				}
				else if(list.size() > 1)
				{
					IOHashKey akeys[] = new IOHashKey[list.size()];
					int pos = 0;
					for(Iterator it = list.iterator(); it.hasNext(); pos++)
					{
						PersistentArticleSection pas = (PersistentArticleSection)it.next();
						akeys[pos] =
						    new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, pas.getArticleID(), getPublicationID());
					}
					events.add(new IOEvent(this, IOEvent.OBJECT_ADDED_TO, akeys, sKey));
				}
			}
			finally
			{
				if(stmt != null)
				{
					stmt.close();
				}
			}
		}
	}

	/**
	 * Inserts one article link and touches the section inside the same transaction. Priority -1
	 * keeps the link's default. Its event puts the section key first and the article key second.
	 */
	public class ArticleAddAction implements ReentrantTransactionOperation
	{
		int articleID;
		int priority = -1;

		List events = new Vector();

		public ArticleAddAction(int articleID)
		{
			this.articleID = articleID;
		}

		public ArticleAddAction(int articleID, int priority)
		{
			this.articleID = articleID;
			this.priority = priority;
		}

		public void execute(Transaction t) throws SQLException
		{
			PersistentArticleSection pas = PersistentFactory.createArticleSection();
			Fossil c = t.getIntrospector().getFossil(pas.getClass());
			pas.setArticleID(articleID);
			pas.setSectionID(getSectionID());
			if(priority != -1)
			{
				pas.setPriority(priority);
			}
			c.insert(pas, t.getConnection());
			sectionManager.touchSection(t, getSectionID());

			events.add(new IOEvent(this, IOEvent.OBJECT_ADDED_TO, new IOHashKey(IOAtom.OBJECTTYPE_SECTION, getSectionID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_ARTICLE, articleID, getPublicationID())));
		}
	}

	/**
	 * Creates the pool and links it within one transaction, collecting the creation events before
	 * the link events.
	 */
	public class PoolInsertAction implements TransactionOperation
	{
		PersistentPool pool;
		List events = new Vector();

		public PoolInsertAction(PersistentPool pool)
		{
			this.pool = pool;
		}

		public void execute(Transaction t) throws SQLException
		{
			events.addAll(poolManager.insertPool(t, pool));
			events.addAll(addPool(t, pool.getPoolID()));
		}
	}

	/**
	 * Expires the section, deletes the link row for this section and pool, and records a removal
	 * event whose source is the section manager.
	 */
	public class PoolRemoveAction implements TransactionOperation
	{
		int poolID;
		public List events = new Vector();

		public PoolRemoveAction(int poolID)
		{
			this.poolID = poolID;
		}

		public void execute(Transaction t) throws SQLException
		{
			expireSection();
			PersistentSectionPool psp = PersistentFactory.createSectionPool();
			Fossil c = t.getIntrospector().getFossil(psp.getClass());
			psp.setPoolID(poolID);
			psp.setSectionID(getSectionID());
			c.delete(psp, t.getConnection());
			events.add(new IOEvent(sectionManager, IOEvent.OBJECT_REMOVED_FROM, new IOHashKey(IOAtom.OBJECTTYPE_SECTION, getSectionID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolID, getPublicationID())));
		}
	}

	/**
	 * Inserts the link row for this section and pool and records an added event whose source is
	 * the section manager.
	 */
	public class PoolAddAction implements TransactionOperation
	{
		int poolID;
		public List events = new Vector();

		public PoolAddAction(int poolID)
		{
			this.poolID = poolID;
		}

		public void execute(Transaction t) throws SQLException
		{
			PersistentSectionPool psp = PersistentFactory.createSectionPool();
			Fossil c = t.getIntrospector().getFossil(psp.getClass());
			psp.setPoolID(poolID);
			psp.setSectionID(getSectionID());
			c.insert(psp, t.getConnection());
			events.add(new IOEvent(sectionManager, IOEvent.OBJECT_ADDED_TO, new IOHashKey(IOAtom.OBJECTTYPE_SECTION, getSectionID(), getPublicationID()), new IOHashKey(IOAtom.OBJECTTYPE_POOL, poolID, getPublicationID())));
		}
	}

	/**
	 * Builds the absolute directory recursively: a section without a parent uses the publication
	 * root with a separator appended when missing, and each child adds its directory name plus a
	 * separator. With root R and sub-section "sports", the result is R + separator + "sports" +
	 * separator.
	 */
	public class GetPathAction implements TransactionOperation
	{
		String path;

		public void execute(Transaction t) throws SQLException
		{
			Section parent = getParent(t);
			if(parent == null)
			{
				Publication p = publicationManager.getPublication(t, getPublicationID());
				path = p.getRoot();
				if(!path.endsWith(File.separator))
				{
					path += File.separator;
				}
			}
			else
			{
				path = parent.getPath(t) + getDirectoryName() + File.separator;
			}
		}
	}

	/**
	 * Builds the relative path recursively, passing the same separator, root and trailing settings
	 * up to every ancestor, so a section without a parent yields the publication name or an empty
	 * string.
	 */
	public class GetRelativePathAction implements TransactionOperation
	{
		String path;
		String separator = File.separator;
		boolean includeRoot = true;
		boolean trailingSeparator = false;

		public void execute(Transaction t) throws SQLException
		{
			Section parent = getParent(t);
			if(parent == null)
			{
				Publication p = publicationManager.getPublication(t, getPublicationID());
				path = includeRoot ? p.getPublicationName() : "";
			}
			else
			{
				path = parent.getRelativePath(t, separator, includeRoot, trailingSeparator);
				// The check adds a separator only between non-empty parts and never doubles one:
				// with trailing separators the parent already returns "sports/", and without the
				// root a top-level parent returns "", so no leading separator appears.
				if(path.length() > 0
				    && !path.endsWith(separator))
				{
					path += separator;
				}
				path += getDirectoryName();
				if(trailingSeparator)
				{
					path += separator;
				}
			}
		}
	}

	/**
	 * Fills an in-memory Article with a default layout and the section article type; it neither
	 * inserts nor links anything.
	 */
	public class CreateDefaultSectionFrontpageAction implements TransactionOperation
	{
		Article a = new Article();

		public void execute(Transaction t) throws SQLException
		{
			Publication p = publicationManager.getPublication(t, getPublicationID());
			int layoutType = layoutManager.getLayoutType(t, "frontpage_content");
			Vector layouts = p.getLayouts(t, layoutType);
			Layout l = (Layout)layouts.elementAt(0);
			a.setLayoutID(l.getLayoutID());
			a.setArticleType(articleManager.getArticleType(t, "section"));
		}
	}

	/**
	 * Loads every pool linked to this section one by one, keeps those of the "frontpage" pool type
	 * and sorts them by activate date; unlike GetPoolsAction it does not stamp the section ID on
	 * the pools.
	 */
	public class GetFrontpagePoolsAction implements TransactionOperation
	{
		Pool[] pools;

		public void execute(Transaction t) throws SQLException
		{
			Fossil c = t.getIntrospector().getFossil(
			    persistentSectionPoolClass == null ? (persistentSectionPoolClass = classForName("neo.xredsys.persistent.PersistentSectionPool"))
			    : persistentSectionPoolClass);
			Dictionary selector = new Hashtable();
			selector.put("sectionIDBD", getSectionIDBD());
			Object[] sectionPools = c.select(selector, true, t.getConnection());

			Vector v = new Vector();
			int typeCode = poolManager.getPoolType("frontpage");
			for(int i = 0; i < sectionPools.length; i++)
			{
				SectionPool sp = (SectionPool)sectionPools[i];
				Pool pool = poolManager.getPool(t, sp.getPoolID(), getPublicationID());
				if(pool.getPoolType() == typeCode)
				{
					v.addElement(pool);
				}
			}

			pools = new Pool[v.size()];
			v.copyInto(pools);
			poolManager.sortByGivenRule(pools, "activateDate");
		}
	}

	/**
	 * Loads every pool linked to this section, stamps each with the section ID from its link row
	 * and sorts them by activate date.
	 */
	public class GetPoolsAction implements TransactionOperation
	{
		Pool[] pools;

		public void execute(Transaction t) throws SQLException
		{
			Fossil c = t.getIntrospector().getFossil(persistentSectionPoolClass == null ? (persistentSectionPoolClass = classForName("neo.xredsys.persistent.PersistentSectionPool")) : persistentSectionPoolClass);
			Dictionary selector = new Hashtable();
			selector.put("sectionIDBD", getSectionIDBD());
			Object[] sectionPools = c.select(selector, true, t.getConnection());

			pools = new Pool[sectionPools.length];
			for(int i = 0; i < sectionPools.length; i++)
			{
				SectionPool sp = (SectionPool)sectionPools[i];
				pools[i] = poolManager.getPool(t, sp.getPoolID(), getPublicationID());
				pools[i].setSectionID(sp.getSectionID());
			}
			poolManager.sortByGivenRule(pools, "activateDate");
		}
	}
}
