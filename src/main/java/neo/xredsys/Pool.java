package neo.xredsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import neo.dbaccess.Persistent;
import neo.dbaccess.Transaction;
import neo.util.StringUtil;
import neo.xredsys.content.article.Article;
import neo.xredsys.content.pool.PoolManager;

/**
*  *A pool is a collection of articles which can be organized in different ways, e.g:
*  * Topten
*  * Related Articles
*  * SectionRootArticle
*  * ........
*  *
*  */
public abstract class Pool extends Persistent
{

    //************************************************************
    // PRIVATE INSTANCE VARIABLES
    //
    //************************************************************
    private int poolID;
    private int poolType;
    private int ruleType;
    /**
     * Each BigDecimal shadows its int twin. The int setters always leave it non-null. The
     * BigDecimal setters store null as given and reset the int to 0, so getX and getXBD can
     * disagree.
     */
    private BigDecimal poolIDBD;
    private BigDecimal poolTypeBD;
    private BigDecimal ruleTypeBD;

    /**
     *  The activationdate of the pool.
     */
    Timestamp activateDate;

    /**
     *  The expiredate of the pool.
     */
    Timestamp expireDate;

    /**
     *  The creationdate of the pool.
     */
    Timestamp creationDate;

    /**
     * layoutID uses the same int/BigDecimal pairing as the pool id and the two types.
     */
    private int layoutID;
    private BigDecimal layoutIDBD;

    /**
     *  if the pool is for a specific section, this is set to the id
     */
    int sectionID;

    /**
     * publicationID and sectionID are int only and have no BigDecimal twin.
     */
    int publicationID;


    //************************************************************
    // CONSTRUCTOR(S)
    //
    //************************************************************

    public Pool()
    {
        // -1 marks a pool not tied to one section until setSectionID is called. Every other int
        // field starts at 0.
        sectionID = -1;
    }


    //************************************************************
    // PUBLIC INSTANCE METHODS
    //
    //************************************************************

    /**
     *  Method to copy all  poolvalues into a new Pool.
     *
     *  @param dest The destination pool.
     */
    public void copyPool(Pool dest)
    {
        // Copies through dest's setters, so dest rebuilds its BigDecimal ids from this pool's
        // ints. A poolIDBD of 12.7 reaches dest as 12.
        dest.setPoolID(poolID);
        dest.setPoolType(poolType);
        dest.setRuleType(ruleType);
        // The Timestamps are handed over by reference, so dest and this pool share the same date
        // objects.
        dest.setActivateDate(activateDate);
        dest.setExpireDate(expireDate);
        dest.setCreationDate(creationDate);
        dest.setLayoutID(layoutID);
        dest.setSectionID(sectionID);
        dest.setPublicationID(publicationID);
    }

    //************************************************************
    //PUBLIC METHODS
    //
    //************************************************************

    /**
    *  *Returns all sections containing articles in this pool.
    *  */
    abstract public Section[] getSections() throws DatabaseException;

    /**
    *  *Returns all sections containing articles in this pool.
    *  */
    abstract public Section[] getSections(Transaction aTransaction) throws SQLException;

    /**
    *  *Removes ALL articles from a pool.
    *  */
    abstract public void removeAllPoolEntries() throws SQLException, DatabaseException;

    /**
    *  *Removes ALL articles from a pool.
    *  */
    abstract public List removeAllPoolEntries(Transaction aTransaction) throws SQLException;

    /**
    *  *Sets the expired flag in all PoolEntries belonging to this pool
    *  @param expire Set or unset the expired flag
    *  */
    abstract public void expirePoolEntries(boolean expire);

    /**
    *  *Returns the Layout for the section root article.
    *  *@return Layout of sectionRootArticle, null if sectionRootArticle is null.
    *  */
    abstract public Layout getFrontpageLayout() throws DatabaseException;

    /**
    *  *Returns the section root article.
    *  */
    abstract public Article getFrontpageArticle() throws DatabaseException;

    /**
    *   *Returns the section root article.
    *    
*/
    abstract public Article getFrontpageArticle(Transaction aTransaction) throws SQLException;

    /**

     *	Return the priority of the specified article.
     *  */
    abstract public int getPriority(int articleID) throws DatabaseException;
   /**

     *	Return the priority of the specified article.
     *  */
    abstract public int getLogicalPriority(int articleID) throws DatabaseException;

    /**

    *	Returns the article with the remote id supplied.

    *	Returns NULL if no such article exists.

    */
    abstract public Article getArticle(int articleID) throws DatabaseException;

    /**
  
     *	Returns a URL to the article with the Id supplied.
     *
     *  @return URL to the article or null.

     */
    abstract public String getArticleUrl(int articleID) throws DatabaseException;

    /**
    *  *Returns the number of articles in this pool
    *  */
    abstract public int getArticleCount() throws DatabaseException;

    /**
    * Returns the PoolEntry for articleID
    * @return if articleID is not in the pool, null is returned.
    */
    abstract public PoolEntry getPoolEntry(int articleId);

    /**
    *  * Returns the PoolEntry for articleID even if expired or whatever
    *  *
    *  * @param articleId Article id of article
    *  *
    *  * @return if articleID is not in the pool, null is returned.
    *  */
    abstract public List getAllPoolEntries(int articleId);
  

    /**
    *  *Adds articles to the pool. If the article exist in the pool, the
    *  *corresponding PoolEntry is updated with the latest article infos.
    *  *
    *  *@param articles Articles to add to pool.
    *  */
    abstract public void addPoolentries(Article[] articles) throws SQLException;

    /**
    *  *Adds articles to the pool. If the article exist in the pool, the
    *  *corresponding PoolEntry is updated with the latest article infos.
    *  *
    *  *@param articles Articles to add to pool.
    *  */
    abstract public List addPoolentries(Transaction trans, Article[] articles) throws SQLException;

    /**
    *  *Add poolentries to the pool.
    *  *If the poolentries exists the corresponding poolentries will be updated.
    *  *This method works in auto commit mode, for a alternate method taking a transactionid, see below
    *  */
	abstract public void addPoolentries(PoolEntry[] poolEntries) throws SQLException;

	/**
	*  *Add poolentries to the pool.
	*  *If the poolentries exists the corresponding poolentries will be updated.
	*  *This method moves commit responsibility to caller. For a auto commit mode, use above method
	*  *
	*  *@param trans Transaction for add operation
	*  *@param poolEntries Array of poolentries to add to pool
	*  *
	*  *@return Array to add to cache on commit.
	*  */
	abstract public List addPoolentries(Transaction trans, PoolEntry[] poolEntries) throws SQLException;

	/**
    *  *Update the pool entries (changes priority only)
    *  */
    abstract public void updatePoolentries(PoolEntry[] poolEntries) throws DatabaseException;

    /**
     *  *Update the pool entries (changes priority only)
     *  *
     *  *@param trans Transaction identifier
     *  *@param poolEntries  */
    abstract public List updatePoolentries(Transaction trans, PoolEntry[] poolEntries) throws SQLException;

    /**
    *  *Remove a set of articles from the pool.
    *  *If not present in poolentries, the operation
    *  *is silently ignored.
    *  *
    *  *@param articles The articles to be removed.
    *  */
    abstract public void removePoolentries(Article[] articles) throws DatabaseException;

    /**
    *  *Remove a set of pool entries from the pool.
    *  *If not present in poolentries, the operation
    *  *is silently ignored.
    *  *
    *  *@param poolEntries The * poolentries that will be removed (based on ID:s only)
    *  */
    abstract public void removePoolentries(PoolEntry[] poolEntries) throws DatabaseException;

    /**
    *  *Remove a set of pool entries from the pool
    *  *If not present in poolentries, the operation
    *  *is silently ignored
    *  *
    *  *@param trans Transaction identifier
    *  *@param poolEntries The poolentries that will be removed (based in IDs only)
    *  *@return Remove entries from pool
    *  */
    abstract public List removePoolentries(Transaction trans, PoolEntry[] poolEntries) throws SQLException;

    /**
    *  *Remove an article from the pool.
    *  */
    abstract public void removePoolEntry(int remoteId) throws DatabaseException;

    /**
    *  *Remove an article from the pool.
    *  *Return last modified poolEntries.
    *  *
    *  *@param trans Transaction identifier
    *  *@param remoteId Article id
    *  *
    *  *@return List of pool entries that was modified */
    abstract public List removePoolEntry(Transaction trans, int remoteId) throws SQLException;

    /**
   
     *	Add an article to the pool without doing any checks on sections and such

     *  */
    abstract public void addPoolEntry(int articleID) throws SQLException, DatabaseException;

    /**
   
     *	Add an article to the pool without doing any checks on sections and such

     *  @param trans Transaction identifier

     *  @param articleID Article id

     *  

     *  @return List of pool entries modified or added */
    abstract public List addPoolEntry(Transaction trans, int articleID) throws SQLException;



    /**
    *  *Returns an array with all poolentries.
    *  */
    abstract public PoolEntry[] getPoolEntries() throws DatabaseException;

    /**
    *  *Returns an array with all poolentries.
    *  */
    abstract public PoolEntry[] getPoolEntries(Transaction trans) throws SQLException;

    /** Returns an array with all alive (or dead) poolentries.

     *  */
    abstract public PoolEntry[] getPoolEntries(boolean active) throws DatabaseException;

    /** Returns an array with all alive (or dead) poolentries.

     *  */
    abstract public PoolEntry[] getPoolEntries(Transaction trans, boolean active) throws SQLException;

    /** Returns an array with all alive (or dead) poolentries.

     *  */
    abstract public PoolEntry[] getPoolEntries(boolean active, Timestamp timeStamp) throws DatabaseException;


    /**
    *	Check if an article is in the pool.
    *  */
    abstract public boolean inPool(int articleID) throws DatabaseException;

    /**
   
     *	Check if an article is in the pool.

     *  */
    abstract public boolean inPool(Transaction transaction, int articleID) throws SQLException;


    /**
    *	Returns an array with all articles in the pool.
    *  */
    abstract public Article[] getArticles() throws DatabaseException;

    /** Returns an array with all active articles in the pool.

     *  */
    abstract public Article[] getArticles(boolean active) throws DatabaseException;

    /**
    *	Returns an array with all articles in the pool.
    *
    *  */
    abstract public Article[] getArticles(Transaction trans) throws SQLException;

    /** Returns an array with all active articles in the pool.

     *  */
    abstract public Article[] getArticles(Transaction trans, boolean active) throws SQLException;


    //************************************************************
    // PUBLIC INSTANCE METHODS
    //
    //************************************************************

    /**
     *  Returns a hashcode based on primary key
     */
    public int hashCode()
    {
        // The hash is the pool id alone, which matches equals. Pools with the same id land on the
        // same key in hash-based collections.
        return poolID;
    }

    /**
     *  Returns true if the argument passed is a Pool object
     *  with the same primary key as this Pool.
     */
    public boolean equals(Object obj)
    {
        // Any Pool subclass with the same id counts as equal, whatever its other fields hold.
        if ((obj != null) && (obj instanceof Pool))
        {
            // Reads the other pool's id through getPoolID() but this pool's id straight from the
            // field.
            if (((Pool) obj).getPoolID() == poolID)
            {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    //************************************************************
    // PUBLIC INSTANCE METHODS (PROPERTY ACCESSORS)
    //
    //************************************************************

    /**
    *  Setter method for the pooltype property.
    *
    *  @param type The new pooltype value
    *
    */
    public void setPoolType(int type)
    {
        this.poolType = type;
        this.poolTypeBD = BigDecimal.valueOf(type);
    }

    public void setPoolTypeBD(BigDecimal typeBD)
    {
        this.poolTypeBD = typeBD;
        if (typeBD != null)
        {
            // intValue truncates toward zero and keeps the low 32 bits, so 4.6 gives 4.
            this.poolType = typeBD.intValue();
        } else {
            this.poolType = 0;
        }
    }

    /**
     *  Getter method for the pooltype property.
     *
     *  @return the value of the pooltype property.
     *
     */
    public int getPoolType()
    {
        return poolType;
    }

    public BigDecimal getPoolTypeBD()
    {
        return poolTypeBD;
    }

    /**
     *  Setter method for the ruletype property.
     *
     *  @param type The new ruletype value
     *
     */
    public void setRuleType(int type)
    {
        this.ruleType = type;
        this.ruleTypeBD = BigDecimal.valueOf(type);
    }

    public void setRuleTypeBD(BigDecimal typeBD)
    {
        // Same rule as setPoolTypeBD: null keeps ruleTypeBD null and sets ruleType to 0.
        this.ruleTypeBD = typeBD;
        if (typeBD != null)
        {
            this.ruleType = typeBD.intValue();
        } else {
            this.ruleType = 0;
        }
    }

    /**
    * Getter method for the ruletype property.
    * @return the value of the ruletype property.
    */
    public int getRuleType()
    {
        return ruleType;
    }

    public BigDecimal getRuleTypeBD()
    {
        return ruleTypeBD;
    }

    /**
    *  Setter method for the id property.
    *
    *  @param id The new value for the id property.
    *
    */
    public void setPoolID(int id)
    {
        this.poolID = id;
        this.poolIDBD = BigDecimal.valueOf(id);
    }

    public void setPoolIDBD(BigDecimal idBD)
    {
        this.poolIDBD = idBD;
        if (idBD != null)
        {
            // A null id becomes 0, and that 0 then drives hashCode and equals.
            this.poolID = idBD.intValue();
        } else {
            this.poolID = 0;
        }
    }

    /**
    *  Getter method for the id property.
    *
    *  @return id The value of the id property.
    *
    */
    public int getPoolID()
    {
        return poolID;
    }

    public BigDecimal getPoolIDBD()
    {
        return poolIDBD;
    }


    /**
    *  Set the date when the Pool become active.
    *
    *  @param date		The date when the Pool become active.
    *
    */
    public void setActivateDate(Timestamp date)
    {
        // Stored by reference, so later changes to the caller's Timestamp also show up here and in
        // getFormatActivateDate.
        this.activateDate = date;
    }

    /**
    *  Get the date when the Pool become active.
    *
    */
    public Timestamp getActivateDate()
    {
        return activateDate;
    }

    /**
     *  Returns the activeDate in a string format which is correct according to the language and/or the
     *  country code. Note that both the countrycode and the languagecode must be set in the publication
     *  in order for this method to work correctly (otherwise it reverts to "en")
     *
     *  @param publication a publication object which has it's "countryCode" and "languageCode" set.
     *
     *  @return String with correctly formatted date (or an empty string if the publication is missing)
     */
    public String getFormatActivateDate(Publication publication)
    {
        // With no publication the result is the empty string, after an error is logged through the
        // pool manager.
        if (publication == null)
        {
            logError("Unable to get formatted activateDate. Publication not set");
            return "";
        }

        // Both codes are read as strings under the lower-case keys countrycode and languagecode.
        String countryCode = publication.getString("countrycode");
        String languageCode = publication.getString("languagecode");

        // Each code falls back to "en" on its own, with one warning per missing code. A missing
        // country with language "sv" gives language sv with region EN.
        if (StringUtil.isEmpty(countryCode))
        {
            logWarning("CountryCode for publicationID= "+publication.getPublicationID()+" not set. Defaults to \"en\"");
            countryCode = "en";
        }
        if (StringUtil.isEmpty(languageCode))
        {
            logWarning("LanguageCode for publicationID= "+publication.getPublicationID()+" not set. Defaults to \"en\"");
            languageCode = "en";
        }
        Locale xxLocale = new Locale(languageCode,countryCode);
        try
        {
            // The factory is not bound to return a SimpleDateFormat. The cast lets the fixed
            // pattern be applied when it does.
            SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, xxLocale);
            // The fixed pattern replaces the LONG/SHORT layout, so the locale only supplies the
            // weekday and month names.
            formatter.applyPattern("EEE MMM d yyyy HH:mm");
            return formatter.format(activateDate);
        } catch (java.lang.ClassCastException e)
        {
            // Used when the cast fails: the output follows the locale's own LONG date and SHORT
            // time layout, not the fixed pattern.
            return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, xxLocale).format(activateDate);
        }
    }

    public void setExpireDate(Timestamp date)
    {
        this.expireDate = date;
    }

    public Timestamp getExpireDate()
    {
        return expireDate;
    }

    public void setCreationDate(Timestamp date)
    {
        this.creationDate = date;
    }

    public Timestamp getCreationDate()
    {
        return creationDate;
    }

    /**
     * No BigDecimal twin is kept. The constructor uses -1 to mean no specific section.
     */
    public void setSectionID(int id)
    {
        this.sectionID = id;
    }

    public int getSectionID()
    {
        return sectionID;
    }

    /**
     * The plain getter only returns the stored field; this transaction overload is left to
     * subclasses.
     */
    public abstract int getSectionID(Transaction aTransaction);


    public void setLayoutID(int id)
    {
        layoutID = id;
        layoutIDBD = BigDecimal.valueOf(id);
    }

    public void setLayoutIDBD(BigDecimal layoutIDBD)
    {
        this.layoutIDBD = layoutIDBD;
        // Same rule as the other pairs: null keeps layoutIDBD null and sets layoutID to 0.
        if (layoutIDBD != null)
        {
            this.layoutID = layoutIDBD.intValue();
        } else {
            this.layoutID = 0;
        }
    }

    public int getLayoutID()
    {
        return layoutID;
    }

    public BigDecimal getLayoutIDBD()
    {
        return layoutIDBD;
    }

    public void setPublicationID(int id)
    {
        // Only stored; there is no BigDecimal twin to keep in step.
        publicationID = id;
    }

    public int getPublicationID()
    {
        return publicationID;
    }

    //************************************************************
    // PUBLIC INSTANCE METHODS
    //
    //************************************************************

    /**
     *  Logs a warning through the pool manager
     */
    public void logWarning(String txt)
    {
        // Both log methods prefix the text with "in Pool:" and no space, giving for example "in
        // Pool:Unable to get formatted activateDate. Publication not set".
        PoolManager poolManager = PoolManager.getPoolManager();
        txt = "in Pool:"+txt;
        poolManager.logWarning(txt);
    }

    /**
    *  Logs an error through the pool manager
    */
    public void logError(String txt)
    {
        PoolManager poolManager = PoolManager.getPoolManager();
        txt = "in Pool:"+txt;
       	poolManager.logError(txt);

    }

}
