package neo.xredsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import neo.dbaccess.Persistent;
import neo.dbaccess.Transaction;
import neo.util.cache.CacheObject;
import neo.xredsys.content.SectionManager;
import neo.xredsys.content.article.Article;
import neo.xredsys.persistent.PersistentPool;

/**
 * Base class for sections. Each ID-like field is kept as an int plus a BigDecimal twin. The int
 * setters fill both. The BigDecimal setters derive the int, turning null into 0 while the
 * BigDecimal stays null. Identity is the section ID alone.
 */
public abstract class Section
    extends Persistent
    implements SectionInterface, CacheObject
{

    //~ Static fields/initializers ********************************************

    public final String TOP_SECTION = "frontpage";
    public final String INCOMING_SECTION = "incoming";

    //~ Instance fields *******************************************************

    // properties
    protected int sectionType;
    protected BigDecimal sectionTypeBD;
    protected String sectionName;
    protected String directoryName;
    protected String uniqueName;
    protected Timestamp creationDate;
    /**
     * Starts at -1 with stateBD null, so an unset state reads -1. A later setStateBD(null) yields
     * 0, not -1.
     */
    private int state = -1;
    private BigDecimal stateBD = null;
    protected String keyword;
    protected Timestamp publishDate;
    private boolean agreementRequired = false;
    private int agreementID;
    private int sectionID;
    private BigDecimal sectionIDBD;
    private int layoutID;
    private BigDecimal layoutIDBD;
    private int publicationID;
    private BigDecimal publicationIDBD;
    private String source;
	private String sourceID;
    protected int edition;
    private int sectionCategory;
    private BigDecimal sectionCategoryBD;
    protected boolean htmlCache;
    protected String addService;
    protected String removeService;
    /**
     * Stays -1 until set. The setter accepts any value without checking its range.
     */
    protected int maxArticlesInPools = -1;
    protected String sectionUrl;
    /**
     * These are package-private, so classes in neo.xredsys can write them directly, bypassing the
     * setters.
     */
    int priority;
    int aproveMessages;
    int askToJoin;

    private boolean mInheritAccess = false;

    protected Timestamp lastModified;
    protected Timestamp firstPublished;

    //source section info virtual section
    private boolean mIsVirtualSource = false;
    /**
     * Null means no virtual source ID, and getVirtualSource then reports -1.
     */
    private BigDecimal mVirtualSourceID;

    /**
     * Stays null until setParameters, putParameter or removeParameter runs. The first put or
     * remove loads the cached parameters, so edits start from them instead of an empty map.
     */
    private Map mNewParameters = null;
    
    //~ Methods ***************************************************************

    public int hashCode() {
        // Matches equals, since both use only sectionID. A section that changes its ID while held
        // in a hashed collection stays filed under the old hash.
        return sectionID;
    }

    /**
     * Any two Section objects with the same sectionID are equal, whatever their subclass or other
     * fields. Two sections whose ID was never set both hold 0 and also compare equal.
     */
    public boolean equals(Object o) {
        if (o instanceof Section) {
            if (((Section)o).getSectionID() == sectionID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Update htmlCache header file of this section
     *
     * @return
     *
     * @throws DatabaseException
     */
    abstract public boolean updateHtmlCache() throws DatabaseException;

    /**
     * Update htmlCache header file of this section
     *
     * @param pResponseID
     *
     * @return
     *
     * @throws DatabaseException
     */
    abstract public boolean updateHtmlCache(long pResponseID)
        throws DatabaseException;

    /**
     * check if section has subsections
     *
     * @return <true> if section has subsections, <false> if have not
     */
    abstract public boolean hasSubSection();

    /**
     * Returns the IDs of the unrelated articles.
     *
     * @param pIncludeHidden
     *
     * @return   article IDs
     *
     * @throws DatabaseException
     */
    abstract public Integer[] getUnrelatedArticleIDs(boolean pIncludeHidden)
            throws DatabaseException;


    public boolean getInheritAccess() {
        return mInheritAccess;
    }

    public void setInheritAccess(boolean pInheritAccess) {
        mInheritAccess = pInheritAccess;
    }

    public boolean getIsVirtualSource() {
        return mIsVirtualSource;
    }

    /**
     * Reads the same flag as getIsVirtualSource.
     */
    public boolean isVirtualSource() {
        return mIsVirtualSource;
    }

    public void setIsVirtualSource(boolean pIsVirtualSource) {
        mIsVirtualSource = pIsVirtualSource;
    }

    /**
     * For example, setVirtualSource(12) gives 12 and setVirtualSourceBD(null) gives -1. A
     * fractional value such as 12.7 is truncated to 12.
     */
    public int getVirtualSource() {
        return ((mVirtualSourceID != null) ? mVirtualSourceID.intValue() : -1);

    }

    public BigDecimal getVirtualSourceBD() {
        return mVirtualSourceID;
    }

    /**
     * The field is non-null after this call, so the given value is returned as is, even when it is
     * -1.
     */
    public void setVirtualSource(int pVirtualSource) {
        mVirtualSourceID = BigDecimal.valueOf(pVirtualSource);
    }

    public void setVirtualSourceBD(BigDecimal pSourceVirtual) {
        mVirtualSourceID = pSourceVirtual;
    }
    /**
     * Method notifySubSectionChange is called when a SubSection has changed.
     */
    public abstract void notifySubSectionChange();

    /**
     * Method removePool removes a given pool from this section, and checks
     * it for articles that might now be available in other sections.
     * Articles removed are returned in the result vector
     *
     * @param trans
     * @param poolID
     *
     * @return
     *
     * @throws SQLException
     *
     */
    abstract public List removePool(Transaction trans, int poolID)
        throws SQLException;

    /**
     * Method createDefaultSectionFrontpage a list ,<tt>Articles</tt>,
     * containing the default indexArticle for a Section,
     *
     * @param   t
     *
     * @return
     *
     * @throws  SQLException
     */
    abstract public Article createDefaultSectionFrontpage(Transaction t)
        throws SQLException;

    /**
     * Creates default frontpage for section
     *
     * @return   Article
     *
     * @throws  DatabaseException
     */
    abstract public Article createDefaultSectionFrontpage()
        throws DatabaseException;

    /**
     * Insert pools in section.
     *
     * @param   t
     * @param   pool
     *
     * @return
     *
     * @throws SQLException
     */
    abstract public List insertPool(Transaction t, PersistentPool pool)
        throws SQLException;

    /**
     * Insert pools in section.
     *
     * @param   pool
     *
     * @throws DatabaseException
     */
    abstract public void insertPool(PersistentPool pool)
        throws DatabaseException;

    /**
     * Returns current active pool of this section
     *
     * @return    poolID
     *
     * @throws   DatabaseException
     */
    abstract public int getActivePoolId()
        throws DatabaseException;

    /**
     * Returns current active pool of this section
     *
     * @param  t
     *
     * @return  poolID
     *
     * @throws SQLException
     */
    abstract public int getActivePoolId(Transaction t)
        throws SQLException;

    /**
     * Method getFrontpagePools returns an array of <tt>Pool</tt> objects
     * representing all pools of this Section with connected frontpages, its empty
     * array if this section dose not have any pools with frontpages connected
     *
     * @return
     *
     * @throws DatabaseException
     */
    abstract public Pool[] getFrontpagePools()
        throws DatabaseException;

    /**
     * Method getFrontpagePools returns an array of <tt>Pool</tt> objects
     * representing all pools of this Section with connected frontpages, its empty
     * array if this section dose not have any pools with frontpages connected
     *
     * @param t
     *
     * @return
     *
     * @throws SQLException
     */
    abstract public Pool[] getFrontpagePools(Transaction t)
        throws SQLException;

    /**
     * Method getPools returns an array of <tt>Pool</tt> objects representing all
     * pools of this Section, its empty array if this section dose not have any pools
     *
     * @return
     *
     * @throws DatabaseException
     */
    abstract public Pool[] getPools()
        throws DatabaseException;

    /**
     * Method getPools returns an array of <tt>Pool</tt> objects representing all
     * pools of this Section, its empty array if this section dose not have any pools
     *
     * @param t
     *
     * @return
     *
     * @throws SQLException
     */
    abstract public Pool[] getPools(Transaction t)
        throws SQLException;

    /**
     * Returns section URL.
     *
     * @return  section URL
     *
     * @throws  DatabaseException
     */
    abstract public String getUrl()
        throws DatabaseException;

    /**
     * Returns URL for section preview mode.
     * @return the url as a string
     *
     * @throws  DatabaseException
     */
    abstract public String getPreviewUrl()
        throws DatabaseException;

    /**
     * Method setArticleLayout sets the section article layout.
     *
     * @param t
     * @param defaultLayout
     *
     * @throws SQLException
     */
    abstract public void setArticleLayout(Transaction t, Layout defaultLayout)
        throws SQLException;

    /**
     * Method setArticleLayout sets the section article layout.
     *
     * @param defaultLayout
     *
     * @throws DatabaseException
     */
    abstract public void setArticleLayout(Layout defaultLayout)
        throws DatabaseException;

    /**
     * Method setSectionLayout sets the section layout.
     *
     * @param t
     * @param defaultLayout
     *
     * @throws SQLException
     */
    abstract public void setSectionLayout(Transaction t, Layout defaultLayout)
        throws SQLException;

    /**
     * Method setSectionLayout sets the section layout.
     *
     * @param defaultLayout
     *
     * @throws DatabaseException
     */
    abstract public void setSectionLayout(Layout defaultLayout)
        throws DatabaseException;

    /**
     * Method getSectionLayout returns currently set layout for the section
     *
     * @return
     *
     * @throws DatabaseException
     */
    abstract public Layout getSectionLayout()
        throws DatabaseException;

    /**
     * Method getSectionLayout returns currently set layout for the section
     *
     * @param t
     *
     * @return
     *
     * @throws SQLException
     */
    abstract public Layout getSectionLayout(Transaction t)
        throws SQLException;

    /**
     * Method getArticleLayout returns currently set article layout for the section
     *
     * @return
     *
     * @throws DatabaseException
     */
    abstract public Layout getArticleLayout()
        throws DatabaseException;

    /**
     * Method getArticleLayout returns currently set article layout for the section
     *
     * @param t
     *
     * @return
     *
     * @throws SQLException
     */
    abstract public Layout getArticleLayout(Transaction t)
        throws SQLException;

    /**
     * Adds an article to this section.
     *
     * @param articleID
     *
     * @throws DatabaseException
     */
    abstract public void addArticle(int articleID)
        throws DatabaseException;

    /**
     * Adds an article to this section.
     *
     * @param   t
     * @param   articleID
     *
     * @return
     *
     * @throws  SQLException
     */
    abstract public List addArticle(Transaction t, int articleID)
        throws SQLException;

    /**
     * Adds a pool to this section.
     *
     * @param p
     *
     * @throws DatabaseException
     */
    abstract public void addPool(int p)
        throws DatabaseException;

    /**
     * Adds a pool to this section.
     *
     * @param t
     * @param p
     *
     * @return
     *
     * @throws SQLException
     */
    abstract public List addPool(Transaction t, int p)
        throws SQLException;

    /**
     * Removes an article from this section.
     *
     * @param articleID
     *
     * @throws DatabaseException
     */
    abstract public void removeArticle(int articleID)
        throws DatabaseException;

    /**
     * Returns the path to this section.
     *
     * @return The absolute path to this sections directory
     *
     * @throws DatabaseException
     */
    abstract public String getPath()
        throws DatabaseException;

    /**
     * Returns the path to this section.
     *
     * @param t
     *
     * @return The absolute path to this sections directory
     *
     * @throws SQLException
     */
    abstract public String getPath(Transaction t)
        throws SQLException;

    /**
     * Returns the relative path to this section.
     *
     * @return The relative path to this sections directory
     *
     * @throws DatabaseException
     */
    abstract public String getRelativePath()
        throws DatabaseException;

    /**
     * Returns the relative path to this section.
     *
     * @param t
     *
     * @return The relative path to this sections directory
     *
     * @throws SQLException
     */
    abstract public String getRelativePath(Transaction t)
        throws SQLException;

    /**
     * Returns the relative path to this section.
     *
     * @param pBaseDir
     * @param pAddCurrent
     * @param pAddDirName
     *
     * @return The relative path to this sections directory
     *
     * @throws DatabaseException
     */
    abstract public String getRelativePath(String pBaseDir, boolean pAddCurrent, boolean pAddDirName)
        throws DatabaseException;

    /**
     * Returns the relative path to this section.
     *
     * @param t
     * @param pBaseDir
     * @param pAddCurrent
     * @param pAddDirName
     *
     * @return The relative path to this sections directory
     *
     * @throws SQLException
     */
    abstract public String getRelativePath(Transaction t, String pBaseDir,
        boolean pAddCurrent, boolean pAddDirName)
        throws SQLException;


    /**
     * Returns the webpath to this section.
     *
     * @return The web path to this sections directory
     *
     * @throws DatabaseException
     */
    abstract public String getWebPath()
        throws DatabaseException;

    /**
     * Returns the webpath to this section.
     *
     * @param t
     *
     * @return The web path to this sections directory
     *
     * @throws SQLException
     */
    abstract public String getWebPath(Transaction t)
        throws SQLException;

    /**
     * Returns an array of subSections of this Section
     *
     * @return
     *
     * @throws DatabaseException
     */
     abstract public Section[] getSections()
         throws DatabaseException;

    /**
     * Method getSectionCount returns an the number of subSections of this Section
     *
     * @return
     *
     * @throws DatabaseException
     */
     abstract public int getSectionCount()
         throws DatabaseException;
    /**
     * Returns this Section together with all its subSections, recursively.
     *
     * @return
     *
     * @throws DatabaseException
     */
    public Section[] getAllSections()
        throws DatabaseException
    {
        // Returns the sections in pre-order: this section first, then each subtree in the order
        // getSections returns them.
        Vector allSections = new Vector();
        addAllSections(allSections);
        return (Section[]) allSections.toArray(new Section[allSections.size()]);
    }

    /**
     * Add this section and all subSections to vector.
     *
     * @param   pSections  Vector containing sections.
     *
     * @throws  DatabaseException
     */
    public void addAllSections(Vector pSections)
        throws DatabaseException
    {
        // This section is added before recursing, so a parent always precedes its descendants.
        // Duplicates are not filtered, and a section reachable through two parents is added twice.
        // There is one getSections call per visited section.
        pSections.addElement(this);

        Section[] subSections = getSections();
        for (int i = 0; i < subSections.length; i++) {
            subSections[i].addAllSections(pSections);
        }

    }

    /**
     * Returns the Section of the given name.
     *
     * @param sectionName The Section's name to retrieve
     *
     * @return The Section
     *
     * @throws DatabaseException
     */
     abstract public Section getSection(String sectionName)
         throws DatabaseException;

    /**
     * Returns the parent Section for this Secion.
     *
     * @return The parent Section
     *
     * @throws DatabaseException
     */
     abstract public Section getParent()
         throws DatabaseException;

    /**
     * Returns the parent Section for this Secion.
     *
     * @param t
     *
     * @return The parent Section
     *
     * @throws SQLException
     */
     abstract public Section getParent(Transaction t)
         throws SQLException;

    /**
     * Method setParent sets the Sections parent Section.
     *
     * @param section The parent Section to set
     */
     abstract public void setParent(Section section);

    /**
     * Returns an array of <tt>Article</tt>s of this section.
     *
     * @return
     *
     * @throws DatabaseException
     */
    abstract public Article[] getArticles()
        throws DatabaseException;

    /**
     * Returns an array of <tt>Article</tt>s of this section.
     *
     * @param t
     *
     * @return
     *
     * @throws SQLException
     */
    abstract public Article[] getArticles(Transaction t)
        throws SQLException;

    /**
     * Returns an array of <tt>Article</tt>s of this section.
     *
     * @param articleFilter
     * @param matchPublishDate
     *
     * @return
     *
     * @throws DatabaseException
     */
    abstract public Article[] getArticles(Timestamp articleFilter,
        Timestamp matchPublishDate)
        throws DatabaseException;

    /**
     * Returns the IDs of the articles of this section.
     *
     * @param articleFilter
     * @param matchPublishDate
     * @param includedIds
     * @param excludedIds
     * @param pFilter
     *
     * @return
     *
     * @throws DatabaseException
     */
    abstract public int[] getArticleIDs(Timestamp articleFilter,
        Timestamp matchPublishDate, Vector includedIds, Vector excludedIds,
        String pFilter)
        throws DatabaseException;

    /**
     * Same as the five-argument form, with a switch for hidden articles and a limit on the result.
     */
    abstract public int[] getArticleIDs(Timestamp articleFilter,
        Timestamp matchPublishDate, Vector includedIds, Vector excludedIds,
        String pFilter, boolean pIncludeHidden, int limit)
        throws DatabaseException;

    /**
     * Expires section.
     */
    abstract public void expireSection();

    /**
     * Setter for property priority.
     *
     * @param priority  New value of property priority.
     */
    public void setPriority( int priority )
    {
        this.priority = priority;
    }


    /**
     * Getter for property priority.
     *
     * @return  Value of property priority.
     */
    public int getPriority()
    {
        return priority;
    }

    public void setMaxArticlesInPools( int maxArticlesInPools )
    {
        this.maxArticlesInPools = maxArticlesInPools;
    }


    public int getMaxArticlesInPools()
    {
        return maxArticlesInPools;
    }

    public void setSectionUrl( String url )
    {
        this.sectionUrl = url;
    }


    public String getSectionUrl()
    {
        return sectionUrl;
    }

    public void setAproveMessages( int aproveMessages )
    {
        this.aproveMessages = aproveMessages;
    }


    public int getAproveMessages()
    {
        return aproveMessages;
    }


    public void setAskToJoin( int askToJoin )
    {
        this.askToJoin = askToJoin;
    }


    public int getAskToJoin()
    {
        return askToJoin;
    }

    /**
     * Getter for property creationDate.
     *
     * @return  Value of property creationDate.
     */
    public java.sql.Timestamp getCreationDate()
    {
        return creationDate;
    }

    /**
     * Setter for property creationDate.
     *
     * @param creationDate  New value of property creationDate.
     */
    public void setCreationDate(java.sql.Timestamp creationDate)
    {
        this.creationDate = creationDate;
    }

    public int getState()
    {
        return state;
    }

    public BigDecimal getStateBD()
    {
        return stateBD;
    }


    public void setSectionType(int sectionType)
    {
        this.sectionType = sectionType;
        // Keeps the BigDecimal twin in step. BigDecimal.valueOf(int) represents the integer
        // exactly.
        this.sectionTypeBD = BigDecimal.valueOf(sectionType);

    }

    public int getSectionType()
    {
        return sectionType;
    }

    public void setSectionTypeBD(BigDecimal sectionTypeBD)
    {
        this.sectionTypeBD = sectionTypeBD;
        // intValue drops any fraction and keeps only the low 32 bits, so 3.9 gives 3 and
        // 4294967297 gives 1. Null gives 0, while getSectionTypeBD still returns null.
        if (sectionTypeBD != null)
            sectionType = sectionTypeBD.intValue();
        else
            sectionType = 0;
    }

    public BigDecimal getSectionTypeBD()
    {
        return sectionTypeBD;
    }


    public void setKeyword( String keyword )
    {
        this.keyword = keyword;
    }


    public String getKeyword()
    {
        return keyword;
    }


    public void setPublishDate( java.sql.Timestamp publishDate )
    {
        this.publishDate = publishDate;
    }


    public java.sql.Timestamp getPublishDate()
    {
        return publishDate;
    }

    /**
     * Setter for property state.
     *
     * @param state  New value of property state.
     */
    public void setState(int state)
    {
        this.state = state;
        // Unlike the initial state, an explicit -1 here also sets stateBD to -1.
        this.stateBD = BigDecimal.valueOf(state);
    }

    public void setStateBD(BigDecimal stateBD)
    {
        this.stateBD = stateBD;
        // After a null, getState returns 0, not the initial -1.
        if (stateBD != null)
            state = stateBD.intValue();
        else
            state = 0;
    }

    /**
     * Getter for property sectionName.
     *
     * @return  Value of property sectionName.
     */
    public java.lang.String getSectionName()
    {
        return sectionName;
    }

    /**
     * Setter for property sectionName.
     *
     * @param sectionName  New value of property sectionName.
     */
    public void setSectionName(java.lang.String sectionName)
    {
        this.sectionName = sectionName;
    }


    /**
     * Getter for property uniqueName.
     *
     * @return   Value of property uniqueName.
     */
    public String getUniqueName()
    {
        return uniqueName;
    }


    /**
     * Setter for property uniqueName.
     *
     * @param   pUniqueName  New value of property uniqueName.
     */
    public void setUniqueName( String pUniqueName )
    {
        // Surrounding whitespace is stripped, so "  news " is stored as "news". Null stays null,
        // and all-blank input becomes an empty string.
        uniqueName = (pUniqueName != null) ? pUniqueName.trim() : null;
    }


    /**
     * Setter for property layoutID.
     *
     * @param layoutID  New value of property layoutID.
     */
    public void setLayoutID(int layoutID)
    {
        this.layoutID = layoutID;
        // Keeps the BigDecimal twin equal to the int.
        this.layoutIDBD = BigDecimal.valueOf(layoutID);
    }

    public void setLayoutIDBD(BigDecimal layoutIDBD)
    {
        this.layoutIDBD = layoutIDBD;
        // Null gives 0 while getLayoutIDBD returns null. A fraction is truncated.
        if (layoutIDBD != null)
            layoutID = layoutIDBD.intValue();
        else
            layoutID = 0;
    }

    /**
     * Getter for property layoutID.
     *
     * @return  Value of property layoutID.
     */
    public int getLayoutID()
    {
        return layoutID;
    }

    public BigDecimal getLayoutIDBD()
    {
        return layoutIDBD;
    }

    /**
     * Method getId returns the key of this persistent object
     *
     * @return 'id'
     */
    public int getId()
    {
        // The persistence key is the section ID, the same value that equals and hashCode use.
        return getSectionID();
    }

    /**
     * Getter for property sectionID.
     *
     * @return  Value of property sectionID.
     */
    public int getSectionID()
    {
        return sectionID;
    }

    public BigDecimal getSectionIDBD()
    {
        return sectionIDBD;
    }

    /**
     * Setter for property sectionID.
     *
     * @param sectionID  New value of property sectionID.
     */
    public void setSectionID(int sectionID)
    {
        this.sectionID = sectionID;
        // sectionID drives hashCode and equals, so set it before placing the section in a hashed
        // collection.
        this.sectionIDBD = BigDecimal.valueOf(sectionID);
    }

    public void setSectionIDBD(BigDecimal sectionIDBD)
    {
        this.sectionIDBD = sectionIDBD;
        // Null gives 0. Values beyond the int range wrap to their low 32 bits.
        if (sectionIDBD != null)
            sectionID = sectionIDBD.intValue();
        else
            sectionID = 0;
    }


    /**
     * Getter for property source.
     *
     * @return   Value of property source.
     */
    public String getSource()
    {
        return source;
    }


    /**
     * Setter for property source.
     *
     * @param   pSource  New value of property source.
     */
    public void setSource( String pSource )
    {
        source = pSource;
    }

	public void setSourceID(String pSourceID) {
		sourceID = pSourceID;
	}

	public String getSourceID() {
		return sourceID;
	}

    /**
     * Getter for property publicationID.
     *
     * @return  Value of property publicationID.
     */
    public int getPublicationID()
    {
        return publicationID;
    }

    public BigDecimal getPublicationIDBD()
    {
        return publicationIDBD;
    }

    /**
     * Setter for property publicationID.
     *
     * @param publicationIDBD  New value of property publicationID.
     */
    public void setPublicationIDBD(BigDecimal publicationIDBD)
    {
        this.publicationIDBD = publicationIDBD;

        // Null gives 0 while getPublicationIDBD still returns null.
        if (publicationIDBD != null)
            publicationID = publicationIDBD.intValue();
        else
            publicationID = 0;
    }

    public void setPublicationID(int publicationID)
    {
        this.publicationID = publicationID;
        this.publicationIDBD = BigDecimal.valueOf(publicationID);
    }


    /**
     * Getter for property edition.
     *
     * @return  Value of property edition.
     */
    public int getEdition()
    {
        return edition;
    }

    /**
     * Setter for property edition.
     *
     * @param edition  New value of property edition.
     */
    public void setEdition(int edition)
    {
        this.edition = edition;
    }


    /**
     * Getter for property sectionCategory.
     *
     * @return  Value of property sectionCategory.
     */
    public int getSectionCategory()
    {
        return sectionCategory;
    }

    /**
     * Getter for property sectionCategory.
     *
     * @return  Value of property sectionCategory.
     */
    public BigDecimal getSectionCategoryBD()
    {
        return sectionCategoryBD;
    }


    /**
     * Setter for property sectionCategory.
     *
     * @param   sectionCategoryBD  New value of property sectionCategory.
     */
    public void setSectionCategoryBD(BigDecimal sectionCategoryBD)
    {
        this.sectionCategoryBD = sectionCategoryBD;
        // Null gives 0. A fraction is truncated, so 5.5 gives 5.
        if (sectionCategoryBD != null)
            sectionCategory = sectionCategoryBD.intValue();
        else
            sectionCategory = 0;
    }
    /**
     * Setter for property sectionCategory.
     *
     * @param sectionCategory  New value of property sectionCategory.
     */
    public void setSectionCategory(int sectionCategory)
    {
        this.sectionCategory = sectionCategory;
        // Keeps the BigDecimal twin equal to the int.
        this.sectionCategoryBD = BigDecimal.valueOf(sectionCategory);

    }


    /**
     * Setter for property directoryName.
     *
     * @param directoryName  New value of property directoryName.
     */
    public void setDirectoryName(java.lang.String directoryName)
    {
        this.directoryName = directoryName;
    }

    /**
     * Getter for property directoryName.
     *
     * @return  Value of property directoryName.
     */
    public java.lang.String getDirectoryName()
    {
        return directoryName;
    }


    /**
     * Setter for property htmlCache.
     *
     * @param htmlCache  New value of property htmlCache.
     */
    public void setHtmlCache(boolean htmlCache)
    {
        this.htmlCache = htmlCache;
    }

    /**
     * Getter for property htmlCache.
     *
     * @return  Value of property htmlCache.
     */
    public boolean getHtmlCache()
    {
        return htmlCache;
    }


    /**
     * Setter for property addService.
     *
     * @param addService  New value of property addService.
     */
    public void setAddService(java.lang.String addService)
    {
        this.addService = addService;
    }

    /**
     * Getter for property addService.
     *
     * @return  Value of property addService.
     */
    public java.lang.String getAddService()
    {
        // Null is reported as an empty string, so callers never receive null. The field itself
        // still holds null.
        return (addService == null) ? "" : addService;
    }


    /**
     * Setter for property removeService.
     *
     * @param removeService  New value of property removeService.
     */
    public void setRemoveService(java.lang.String removeService)
    {
        this.removeService = removeService;
    }

    /**
     * Getter for property removeService.
     *
     * @return  Value of property removeService.
     */
    public java.lang.String getRemoveService()
    {
        // Null is reported as an empty string, as in getAddService.
        return (removeService == null) ? "" : removeService;
    }

    /**
     * The first time this Content got published.
     *
     */
    public void setFirstPublished(java.sql.Timestamp firstPublished)
    {
        this.firstPublished = firstPublished;
    }

    /**
     * The first time this Content got published.
     *
     */
    public java.sql.Timestamp getFirstPublished()
    {
        return firstPublished;
    }

    /**
     * Last time Content was modified or published.
     *
     */
    public void setLastModified(java.sql.Timestamp lastModified)
    {
        this.lastModified = lastModified;
    }

    /**
     * Last time Content was modified or published.
     *
     */
    public java.sql.Timestamp getLastModified()
    {
        return lastModified;
    }

    public boolean getAgreementRequired()
    {
        return agreementRequired;

    }

    public int getAgreementID()
    {
        return agreementID;
    }

    public void setAgreementRequired(boolean agreementRequired)
    {
        this.agreementRequired = agreementRequired;
    }

    public void setAgreementID(int agreementID)
    {
        this.agreementID = agreementID;
    }

    /**
     * Replaces all previously set parameters with the given ones.
     *
     * @param pParameters the properties object
     */
    public void setParameters(Properties pParameters) {
        // Replaces the map wholesale with no merge from the cache. Null makes the next put or
        // remove reload from the cache.
        mNewParameters = pParameters;
    }

    /**
     * Sets a parameter. If no parameters are set yet, they are first loaded
     * from the section manager's cache.
     *
     * @param pName
     * @param pValue
     *
     * @return the previous value of the parameter
     */
    public String putParameter(String pName, String pValue) {
        // The lazy load is keyed by getId, so the section ID must be set first. Once loaded, later
        // calls edit this same map.
        if (mNewParameters == null) {
            SectionManager sm = SectionManager.getSectionManager();
            mNewParameters = sm.getParametersFromCache(getId());
        }
        // Returns null when the name was absent. A previous value that is not a String makes the
        // cast throw ClassCastException. With a Properties map, a null name or value throws
        // NullPointerException.
        return (String) mNewParameters.put(pName, pValue);
    }

    /**
     * Removes a parameter.
     * @param pName  The name of the parater to remove
     *
     * @return The removed value
     */
    public String removeParameter(String pName) {
        if (mNewParameters == null) {
            SectionManager sm = SectionManager.getSectionManager();
            mNewParameters = sm.getParametersFromCache(getId());
        }
        // Returns null if the name was absent. Even a remove triggers the cache load above, so it
        // acts on the loaded map.
        return (String) mNewParameters.remove(pName);
    }

    public Map getNewParameters() {
        // Null means no parameter edit happened since construction or since setParameters(null).
        return mNewParameters;
    }

}
