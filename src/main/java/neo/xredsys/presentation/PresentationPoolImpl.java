package neo.xredsys.presentation;

import gnu.trove.TIntArrayList;
import gnu.trove.TIntIntHashMap;
import gnu.trove.TIntObjectHashMap;
import gnu.trove.TObjectIntHashMap;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import neo.util.collection.FetchList;
import neo.util.collection.Fetcher;
import neo.xredsys.Pool;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOHashKey;
import neo.xredsys.api.IORelation;
import neo.xredsys.api.Layout;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Section;
import neo.xredsys.content.layout.GridElement;
import neo.xredsys.content.layout.GridElementGroup;
import neo.xredsys.content.layout.GridLayout;
import neo.xredsys.content.layout.TemplateManager;

import org.apache.log4j.Category;
import org.apache.log4j.NDC;

/**
 * Holds one pool prepared for rendering. Positions are priority numbers from the frontpage grid
 * layout, and each position maps to at most one article id and its relation.
 */
public class PresentationPoolImpl extends AbstractPresentationPool implements PresentationPool {

    static Class presentationPoolImplClass;

    /**
     * classForName turns a ClassNotFoundException into NoClassDefFoundError, so a failed lookup
     * breaks class initialisation instead of leaving a null logger.
     */
    private static transient Category LOGGER = Category.getInstance((presentationPoolImplClass==null) ?
	    (presentationPoolImplClass = classForName("neo.xredsys.presentation.PresentationPoolImpl")) : presentationPoolImplClass);
	
    private final static String PUBLISHED = "published";

    private final static String STATE = "state";
    
    private final static String STACK_TITLE = "*PresentationPool";

    private static TemplateManager templateManager;

    private int mSectionId;

    private int mPoolId;
    private String mPoolTypeName;
    private String mRuleTypeName;
    private Timestamp mActivateDate;
    private Timestamp mExpireDate;
    private Timestamp mCreationDate;
    private Timestamp mChangedDate;
    private int[] mArticleIds = new int[0];

    //map between a position and the article id placed there
    private TIntIntHashMap mPriorityPoolId = new TIntIntHashMap();

    /**
     * Keyed by the same positions as mPriorityPoolId; sortPoolWithDynamicMode always writes both
     * maps together.
     */
    private TIntObjectHashMap mPriorityIORelatios = new TIntObjectHashMap();

    private IORelation[] mIORelations;

    private HashMap mPoolElementsHash = new HashMap();

    private Layout mFrontpageLayout;

    private int mPublicationId;

    private List mElementGroupNames;

    private List mAllPoolElements;

    private Hashtable mArticleStates;
    
    /**
     * Column name to the first position of that column. This is null when the frontpage layout is
     * not a known grid layout.
     */
    private TObjectIntHashMap minPriGridElementHash;

    private IOHashKey mHashKey;
    
    private HashMap elementGroups = new HashMap();
    
    /**
     * Article ids are appended in placement order; the fetcher loads each presentation article
     * only when that entry is read.
     */
    private FetchList mPresentationArticles;


    PresentationPoolImpl() {
    }

    /**
     * Creates a presentationpool from the given pool.
     *
     * @param pool the Pool
     **/
    public PresentationPoolImpl(final Pool pool) {
	// Reloads the pool through the object loader by pool id and publication id, then builds from
	// that result.
	this(IOAPI.getAPI().getObjectLoader().getPool(pool.getPoolID(),
		    pool.getPublicationID()));
    }

    public PresentationPoolImpl(final neo.xredsys.api.Pool apiPool) {
        this(apiPool, null);
    }

    /**
     * Creates a presentationpool from the given pool.
     *
     * @param apiPool the pool
     * @param now the date used when fetching the articles of the pool, may be null
     */
    public PresentationPoolImpl(final neo.xredsys.api.Pool apiPool, final Date now) {

	if (apiPool == null) {
	    throw new IllegalArgumentException("apiPool can not be 'null'");
	}

	// Tags log lines written during construction. The finally block pops it on the early return
	// and on exceptions, so the diagnostic stack stays balanced.
	NDC.push(STACK_TITLE);

	try {
	    mPoolId = apiPool.getId();

	    // With a negative id only mPoolId is set. All other getters return null, and both position
	    // maps stay empty.
	    if (mPoolId < 0) {
		LOGGER.warn("Poolid is -1 " + apiPool);
		return;
	    } else {
		mPoolTypeName = apiPool.getType().getName();
		mRuleTypeName = apiPool.getRuleType().getName();
		mActivateDate = apiPool.getActivateDate();
		mExpireDate = apiPool.getExpireDate();
		mCreationDate = apiPool.getCreationDate();
		// This is the build time of this object, not the change date stored on the pool.
		mChangedDate =
		    new Timestamp(System.currentTimeMillis());
		mSectionId = apiPool.getSectionId();
		mPublicationId = apiPool.getOwnerPublicationId();
		mHashKey = apiPool.getHashKey();
		mFrontpageLayout = apiPool.getFrontpageLayout();
		// mArticleIds is derived from these relations index by index, so the two arrays stay
		// aligned for sortPoolWithDynamicMode.
		mIORelations = apiPool.getArticles(true, now);
		mArticleIds = setArticleIds(mIORelations);
		mPoolElementsHash = new HashMap();
		elementGroups = new HashMap();
        mPresentationArticles = new FetchList(new PresentationArticleFetcher());

		mElementGroupNames = new ArrayList();
		mAllPoolElements = new ArrayList();
		// Must be set before the layout lookup and dynamicPlacementMode, which both use the static
		// field.
		templateManager = TemplateManager.getTemplateManager();

        final GridLayout gridLayout = (GridLayout) templateManager.getLayout(
                getFrontpageLayout().getId());

		if (gridLayout != null) {
		    // Also fills mElementGroupNames, so that list must exist first.
		    minPriGridElementHash = setMinPriorityElementGroup(gridLayout.getElementGroups());

		    // Any other placement mode is logged and then handled as dynamic.
		    if (gridLayout.getPlacementMode() != GridLayout.PLACEMENT_MODE_DYNAMIC) {
			LOGGER.warn("We only support dynamic placement mode and it will be used.");
		    }

		    /** Only the dynamic placement mode is supported.
		     **/
		    sortPoolWithDynamicMode(gridLayout.getElementGroups(),
			mIORelations, mArticleIds);
		    // Must run after sortPoolWithDynamicMode, because it reads the positions that the sort
		    // assigns.
		    dynamicPlacementMode(gridLayout);
		} else {
		    // Without a grid layout no positions are assigned, so getArticle returns null for
		    // every position.
		    LOGGER.error(new StringBuffer().append("gridLayout == null in PresentationPool with poolId:").append(getPoolId())
			.append(" and sectionId:").append(mSectionId)
			.append(" with frontpageLayout:").append(getFrontpageLayout().getName())
			.append("(").append(getFrontpageLayout().getId()).append(").").toString());
		}

		/**
		 * prefetches the first presentation articles of the pool
		 */
		ensurePresentationArticles();
		
	    }
	} finally {
	    NDC.pop();
	}
    }

    /**
     * Returns poolid
     *
     * @return _mPoolId
     */
    public int getPoolId() {
	return mPoolId;
    }

    /**
     * Returns mPoolTypeName
     *
     * @return _mPoolTypeName
     */
    public String getPoolTypeName() {
	return mPoolTypeName;
    }

    /**
     * Returns mRuleTypeName
     *
     * @return _mRuleTypeName
     */
    public String getRuleTypeName() {
	return mRuleTypeName;
    }

    /**
     * Returns mActivateDate
     *
     * @return _mActivateDate
     */
    public Timestamp getActivateDate() {
	return mActivateDate;
    }

    /**
     * Returns mExpireDate
     *
     * @return _mExpireDate
     */
    public Timestamp getExpireDate() {
	return mExpireDate;
    }

    /**
     * Returns mCreationDate
     *
     * @return _mCreationDate
     */
    public Timestamp getCreationDate() {
	return mCreationDate;
    }

    /**
     * Returns mChangedDate
     *
     * @return _mChangedDate
     */
    public Timestamp getChangedDate() {
	return mChangedDate;
    }

    /**
     * Returns mSectionId
     *
     * @return _mSectionId
     */
    public int getSectionId() {
	return mSectionId;
    }

    public int getPublicationId() {
	return mPublicationId;
    }

    public Section getSection() {
	return IOAPI.getAPI().getObjectLoader().getSection(mSectionId);
    }

    /**
     * Returns mFrontpageLayout
     *
     * @return _mFrontpageLayout
     */
    public Layout getFrontpageLayout() {
	return mFrontpageLayout;
    }


    /**
     *  Matches articles to positions on the webpage.
     *
     * @param position description of the position on the webpage to get an article for
     * @return description of the article
     */
    public neo.xredsys.presentation.PresentationArticle getArticle(int position) {
	// TIntIntHashMap.get returns 0 for an absent key, so unassigned positions and ids of 0 or less
	// both yield null.
	if (mPriorityPoolId.get(position) > 0) {
	    // Get the presentation article from this publication, but fall back to publication -1 if none exists
	    PresentationArticle pa;
	    pa = ArticlePresentationManager.getInstance().getArticle(mPriorityPoolId.get(position), getPublicationId());
	    if (pa != null) {
		return pa;
	    }
	    // Falls back to publication -1 only when the own publication gives no article.
	    return ArticlePresentationManager.getInstance().getArticle(mPriorityPoolId.get(position), -1);
	}
	return null;
    }

    /**
     * @param articleId the id
     */
    public boolean inPool(final int articleId) {
		// Linear scan over all article ids of the pool.
		for (int i = 0; i < mArticleIds.length; i++) {
			if (mArticleIds[i] == articleId) {
				return true;
			}
		}
		return false;
    }

    public List getPoolElements(final String pElementGroupName) {
	// Returns null for an unknown group. The lists hold only elements that received an article.
	return (List)elementGroups.get(pElementGroupName);
    }

    /**
     * Method that returns a PoolElement given a element name.
     *
     * @param pElementname Name of the element. Not the element group name.
     * @return the PoolElement
     **/
    public PoolElement getPoolElement(final String pElementname) {
	return (PoolElement)mPoolElementsHash.get(pElementname);
    }

    /**
     * Method that returns the Publication connected to the pool.
     *
     * @return the Publication
     **/
    public Publication getPublication() {
	return IOAPI.getAPI().getObjectLoader().getPublication(mPublicationId);
    }
    
    public int getArticleCount() {
        if (mIORelations != null) {
            return mIORelations.length;
        }
        return 0;
    }

    public List getPresentationArticles() {
	return mPresentationArticles;
    }

    /**
     * Returns true if the grid actually have elements within the given column;
     * so if it have at least one article assigned to a position in this column.
     *
     * @param pColumnName The column name.
     * @return true if there is elements within the given column.
     **/
    public boolean hasElements(String pColumnName) {
	if (pColumnName == null || minPriGridElementHash == null) {
	    return false;
	}

    	// An unknown name reads as 0 from TObjectIntHashMap.
    	final int minPriority = minPriGridElementHash.get(pColumnName);
    	
		if (minPriority < 0) {
		    return false;
		} else {
            // Checking only the first position is enough. Articles are packed upward from a
            // column's first position, so a column with any article always has one at its first
            // position.
            return mPriorityPoolId.contains(minPriority);
        }
    }

    public List getElementGroupNames() {
	return mElementGroupNames;
    }

    public List getElements() {
	return mAllPoolElements;
    }

    public IOHashKey getHashKey() {
	return mHashKey;
    }

    /**
     * Assigns the articles to positions. Articles with a priority are packed,
     * in priority order, into the priority range of their column; articles
     * without a priority are placed after the last column.
     */
    void sortPoolWithDynamicMode(final GridElementGroup[] pColumns,
	final IORelation[] pIORelations, final int[] pArticleIds) {

	// Example: columns A 1..3 and B 4..6, articles with priorities 2, 6, 0, 0. restIndex starts at
	// 7, so the unprioritised articles go to 7 and 8. Priority 2 moves to position 1 and priority
	// 6 to position 4.
	TIntIntHashMap tempPriorityPool = new TIntIntHashMap();

	TIntObjectHashMap tempPriorityIORelation = new TIntObjectHashMap();


	int restIndex = 1;

	if (pColumns.length > 0) {
	    // Assumes the last column holds the highest priorities; unprioritised articles start just
	    // after its maximum.
	    restIndex = pColumns[pColumns.length - 1].getMaxPrio() + 1;
	}

	for (int i = 0; i < pArticleIds.length; i++) {

	    if (pIORelations[i] == null) {
		LOGGER.warn("IORelation(" + i + ") is null in " +
		     "pool(" + getPoolId() + "), " +
		     "section(" + getSectionId() + "). " +
		     "Will skip this element and continue.");
		continue;
	    }

	    // Each relation must carry an Integer "priority" attribute; 0 means no priority.
	    int priority = ((Integer) mIORelations[i].getAttribute("priority")).intValue();

	    if (priority != 0) {
		// A priority used twice keeps only the later article. A priority outside every column
		// range is never placed.
		tempPriorityPool.put(priority, pArticleIds[i]);
		tempPriorityIORelation.put(priority, pIORelations[i]);
	    } else {
		mPriorityPoolId.put(restIndex, pArticleIds[i]);
		mPriorityIORelatios.put(restIndex, pIORelations[i]);
		restIndex++;
	    }
	}

	int i, j;

	for (i = 0; i < pColumns.length; i++) {
	    int position = pColumns[i].getMinPrio();

	    for (j = pColumns[i].getMinPrio(); j <= pColumns[i].getMaxPrio(); j++) {

		if (tempPriorityPool.containsKey(j)) {

		    //set the article id
		    mPriorityPoolId.put(position, tempPriorityPool.get(j));

		    //set the IORelation
		    mPriorityIORelatios.put(position, tempPriorityIORelation.get(j));
		    position++;
		}
	    }
	}
    }

    /**
     * Method that arranges the PoolElements in the pool according to the Grid Layout.
     * Dynamic Mode.
     *
     * @param pGridlayout the GridLayout
     */
    void dynamicPlacementMode(final GridLayout pGridlayout) {
	GridElementGroup[] columns = pGridlayout.getElementGroups();

	for (int column = 0; column < columns.length; column++) {
	    GridElement[] elements = columns[column].getElements();
	    // Element k of a column gets position minPrio + k, matching the packing done in the sort.
	    int position = columns[column].getMinPrio();

	    ArrayList poolElements = new ArrayList();

	    for (int element = 0; element < elements.length; element++) {
		PoolElement pe;
        // Each element starts with its default template; the relation's layout replaces it only
        // when the element allows that layout.
        String fileName = templateManager.getElementLayout(getPublicationId(), elements[element].getDefaultTemplate()).getFileName();
        String layoutName = templateManager.getElementLayout(getPublicationId(), elements[element].getDefaultTemplate()).getName();

		if (getArticleId(position) > 0) {
		    mPresentationArticles.add(getArticleId(position)); // prefetch list

		    // Each placed relation must carry an Integer "layoutId" attribute.
		    int activeLayoutId = ((Integer)getIORelation(position).getAttribute("layoutId")).intValue();

		    if (elements[element].isAllowedTemplate(activeLayoutId)) {
			fileName = templateManager.getFileName(activeLayoutId);
			layoutName = templateManager.getLayout(activeLayoutId).getName();
		    }

		    pe = new PoolElement(elements[element].getName(),
						layoutName,
						fileName,
						getArticleId(position));
		    poolElements.add(pe);
		    mAllPoolElements.add(pe);
		} else {
		    // Empty elements are reachable by name through getPoolElement, but they are not in the
		    // group lists or in getElements.
		    pe = new PoolElement(elements[element].getName(),
						layoutName,
						fileName);
		}

		// Element names are the keys; a name repeated in another column replaces the earlier
		// entry.
		mPoolElementsHash.put(elements[element].getName(), pe);
		position++;
	    }

	    elementGroups.put(columns[column].getName(), poolElements);
	}
    }

    TObjectIntHashMap setMinPriorityElementGroup(final GridElementGroup[] gridElementGroup) {
	TObjectIntHashMap minPriHash = new TObjectIntHashMap();

	for (int i = 0; i < gridElementGroup.length; i++) {
	    minPriHash.put(gridElementGroup[i].getName(), gridElementGroup[i].getMinPrio());
	    // Side effect: every call appends the names again.
	    mElementGroupNames.add(gridElementGroup[i].getName());
	}

	return minPriHash;
    }

    /**
     * Returns the ids of the articles on the left side of the given relations.
     *
     * @param mIORelations the relations, may be null
     */
    int[] setArticleIds(IORelation[] mIORelations) {
	// An empty array lets inPool run with no relations.
	if (mIORelations == null) {
	    return new int[0];
	}
	int[] articleIds = new int[mIORelations.length];

	for (int i = 0; i < articleIds.length; i++) {
	    articleIds[i] = mIORelations[i].getLeft().getObjectId();
	}

	return articleIds;
    }

    int getArticleId(int position) {
	// -1 marks an empty position; callers test for a value above 0.
	if (mPriorityPoolId.containsKey(position)) {
	    return mPriorityPoolId.get(position);
	} else {
	    return -1;
	}
    }


    IORelation getIORelation(final int position) {
	return (IORelation) mPriorityIORelatios.get(position);
    }

    /**
     * Ensure that the n first articles (n being the manager's prefetch setting) has a presentation article in the cache.
     */
    private void ensurePresentationArticles() {
	int prefetchPresentationArticles = PresentationPoolManager.getInstance().getPrefetchPresentationArticles();
	// Sorting the keys makes the prefetch cover the lowest positions first. A limit of 0 or less
	// prefetches nothing.
	TIntArrayList tmpIdsSortedOnPriority = new TIntArrayList(mPriorityPoolId.keys());
	tmpIdsSortedOnPriority.sort();
	for (int i = 0; i < tmpIdsSortedOnPriority.size() && i < prefetchPresentationArticles; i++) {
	    if (tmpIdsSortedOnPriority.get(i) > 0) {
		// Called only so the presentation article gets loaded; the result is dropped.
		getArticle(((Integer) tmpIdsSortedOnPriority.get(i)).intValue());
	    }
	}
    }

    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    class PresentationArticleFetcher implements Fetcher {

        public Object get(final int id) {
            // Unlike getArticle, this has no fallback to publication -1.
            return ArticlePresentationManager.getInstance().getArticle(id, getPublicationId());
        }

    }

}
