/*
 * Abstract persistent base for an article's metadata. It keeps state, type, layout, article ID,
 * priority, source strings, print flag and several timestamps in fields, and leaves section,
 * home-section, layout object, relation and log access to subclasses. Integer IDs and codes are
 * kept twice, as int and as BigDecimal, and each setter of either form updates its twin.
 * Database-facing methods come in pairs: one runs inside a caller's Transaction and throws
 * SQLException, the other takes no Transaction and throws DatabaseException.
 */
package neo.xredsys;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import neo.dbaccess.Persistent;
import neo.dbaccess.Transaction;

/**
 * Base for an article's metadata: state, type, dates, layout, sections
 * and relations to other articles.
 */
public abstract class ArticleMetaContent extends Persistent implements ArticleMetaContentInterface
{

    /**
     * Type starts at -1 in both forms, so an unset type reads -1, whereas setArticleTypeBD(null)
     * gives 0, not -1.
     */
    protected int type = -1;
    protected BigDecimal typeBD = BigDecimal.valueOf( -1 );
    /**
     * Timestamps are stored by reference, so a caller that later changes its Timestamp object
     * changes the stored value too.
     */
    protected Timestamp stateChange;
    protected boolean isPrinted = false;
    protected Timestamp publishDate;
    protected Timestamp activateDate;
    protected Timestamp expireDate;
    protected Timestamp creationDate;
    protected Timestamp lastModified;
    protected Timestamp firstPublished;
    /**
     * Until set, articleState reads 0 and articleStateBD is null; the same holds for articleID,
     * layoutID and their twins.
     */
    protected int articleState;
    protected BigDecimal articleStateBD;
    protected int priority = 0;
    protected int articleID;

    protected BigDecimal articleIDBD;
    protected String sourceID;
    protected String source;
    protected int layoutID;
    protected BigDecimal layoutIDBD;

    /**
     * Public final instance fields rather than static constants, so each object carries 1, 2 and 3
     * and they are read through an instance.
     */
    public final int CREATED = 1, DESK = 2, PUBLISHED = 3;

    public abstract void setHomeSection( int sect ) throws DatabaseException;
    
    /**
     * Transaction overload: it runs within the caller's transaction and reports SQLException,
     * while the one above takes none and reports DatabaseException.
     */
    public abstract void setHomeSection( Transaction trans, int sect ) throws SQLException;

    public abstract void removeHomeSection( int sect ) throws DatabaseException;

    public abstract void removeHomeSection( Transaction trans, int sect ) throws SQLException;

    /**
     * Gets all relations to sections including priority and send
     * request.
     */

    public abstract ArticleSection[] getSectionRelations() throws DatabaseException;

    /**
     * Gets all relations to sections including priority and send
     * request.
     */

    public abstract ArticleSection[] getSectionRelations( Transaction trans ) throws SQLException;

    /**
     * Checks if current article's state is in the state represented
     * by the passed poolID, which is the ArticleState id.
     */

    public abstract boolean inPool( int poolID ) throws DatabaseException;
    
    /**
     * Throws SQLException although it takes no Transaction, unlike most other Transaction-free
     * methods here.
     */
    public abstract Layout getLayout() throws SQLException;
 
    public abstract void setLayout( Layout l );

    /**
     * getSections(int) narrows by a section type; the Transaction and no-argument forms take no
     * filter.
     */
    public abstract Section[] getSections( Transaction trans ) throws SQLException;
    
    public abstract Section[] getSections() throws DatabaseException;

    public abstract Section[] getSections( int sectType ) throws DatabaseException;
    
    /**
     * Adds a relation to the given section within the transaction.
     */
    public abstract java.util.List addSection( Transaction trans, int sect ) throws SQLException;

    public abstract void removeSection( Transaction trans, int sect ) throws SQLException;

    /**
     * Returns nothing, while the Transaction form returns a raw List whose contents subclasses
     * define.
     */
    public abstract void addSection( int sect ) throws DatabaseException;

    public abstract void removeSection( int sect ) throws DatabaseException;

    public abstract ArticleRelation[] getArticleRelations( ) throws DatabaseException;
    
    /**
     * Takes the relations as one array; the Transaction overload does so within the caller's
     * transaction.
     */
    public abstract void setArticleRelations( ArticleRelation[] articleRelations  ) throws DatabaseException;

    public abstract void setArticleRelations( Transaction trans, ArticleRelation[] articleRelations  )  throws SQLException;

    public abstract ArticleLog[] getArticleLogEntries( ) throws SQLException;

    /**
     * <code>setLayoutID</code>
     *
     */
    public void setLayoutID( int aLayoutID )
    {
        this.layoutID = aLayoutID;
        this.layoutIDBD = BigDecimal.valueOf( aLayoutID );
    }

    public void setLayoutIDBD( BigDecimal aLayoutID )
    {
        this.layoutIDBD = aLayoutID;
        // The null test reads the field just assigned, which equals the argument; null maps
        // layoutID to 0, and 4.9 maps to 4.
        if ( layoutIDBD != null )
        {
            this.layoutID = aLayoutID.intValue( );
        }
        else
        {
            this.layoutID = 0;
        }
    }
    
    /**
     * <code>getLayoutID</code>
     *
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
     * <code>getArticleID</code>
     *
     */
    public int getArticleID()
    {
        return articleID;
    }

    /**
     * <code>getArticleIDBD</code>
     *
     */
    public BigDecimal getArticleIDBD()
    {
        return articleIDBD;
    }
    
    /**
     * <code>setArticleID</code>
     *
     */
    public void setArticleID( int id )
    {
        articleID = id;
        // Keeps the BigDecimal twin equal, so setArticleID(42) makes getArticleIDBD() return 42.
        articleIDBD = BigDecimal.valueOf( id );
    }

    /**
     * <code>setArticleIDBD</code>
     *
     */
    public void setArticleIDBD( BigDecimal bd )
    {
        // Null gives articleID 0, so the int alone does not show whether the ID was null or really
        // 0; check getArticleIDBD() for null.
        articleIDBD = bd;
        if ( bd != null )
        {            
            articleID = bd.intValue();
        }
        else
        {
            articleID = 0;
        }
    }

    public String getSource()
    {
        return this.source;
    }
    
    /**
     * Source and source ID are free strings kept as given, including null.
     */
    public void setSource( String str )
    {
        this.source = str;
    }
    
    public String getSourceID()
    {
        return this.sourceID;
    }
    
    public void setSourceID( String str )
    {
        this.sourceID = str;
    }
    
    public void setPublishDate( Timestamp newPublishDate )
    {
        this.publishDate = newPublishDate;
    }
    
    public Timestamp getPublishDate()
    {
        return this.publishDate;
    }
    
    /**
     * Sets the aActivationDate
     *
     */
    public void setActivateDate( Timestamp aActivateDate )
    {
        this.activateDate = aActivateDate;
    }
    
    /**
     * Gets the aActivationDate
     *
     */
    public Timestamp getActivateDate()
    {
        return activateDate;
    }
    
    /**
     * Sets the aExpiryDate
     *
     */
    public void setExpireDate( Timestamp aExpireDate )
    {
        this.expireDate = aExpireDate;
    }
    
    public void setCreationDate( Timestamp aDate )
    {
        this.creationDate = aDate;
    }

    public void setFirstPublished( Timestamp aDate )
    {
        this.firstPublished = aDate;
    }
    
    public void setLastModified( Timestamp aDate )
    {
        this.lastModified = aDate;
    }
    
    /**
     * Gets the aExpiryDate
     *
     */
    public Timestamp getExpireDate()
    {
        return expireDate;
    }

    public Timestamp getCreationDate()
    {
        return creationDate;
    }

    public Timestamp getLastModified()
    {
        return lastModified;
    }

    public Timestamp getFirstPublished()
    {
        return firstPublished;
    }

    /**
     * Sets the aIsPrinted
     *
     */
    public void setPrinted( boolean aPrinted )
    {
        this.isPrinted = aPrinted;
    }
    
    /**
     * Gets the aIsPrinted
     *
     */
    public boolean getPrinted()
    {
        return this.isPrinted;
    }
    
    /**
     * Sets the aPriority
     *
     */
    public void setPriority( int aPriority )
    {
        // Priority starts at 0; any int is accepted, negatives included.
        this.priority = aPriority;
    }
    
    /**
     * Gets the aPriority
     *
     */
    public int getPriority()
    {
        return this.priority;
    }
    
    /**
     * Sets the aStateChange
     *
     */
    public void setStateChange( Timestamp aStateChange )
    {
        this.stateChange = aStateChange;
    }
    
    /**
     * Gets the aStateChange
     *
     */
    public Timestamp getStateChange()
    {
        return this.stateChange;
    }
    
    /**
     * Returns the int form; getArticleTypeBD holds the same value, or null after
     * setArticleTypeBD(null).
     */
    public int getArticleType()
    {
        return type;
    }
    
    public BigDecimal getArticleTypeBD()
    {
        return typeBD;
    }

    public int getArticleState()
    {
        return articleState;
    }

    /**
     * <code>getArticleStateBD</code>
     *
     */
    public BigDecimal getArticleStateBD()
    {
        return articleStateBD;
    }

    /**
     * <code>setArticleState</code>
     *
     */
    public void setArticleState( int anArticleState )
    {
        this.articleState = anArticleState;
        this.articleStateBD = BigDecimal.valueOf( anArticleState );
    }

    /**
     * <code>setArticleStateBD</code>
     *
     */
    public void setArticleStateBD( BigDecimal anArticleState )
    {
        this.articleStateBD = anArticleState;
        if ( anArticleState != null )
        {
            // intValue() drops any fraction and keeps the low 32 bits of values beyond int range,
            // so the int may differ from the BigDecimal.
            this.articleState = anArticleState.intValue();
        }
        else
        {
            this.articleState = 0; 
        }
    }
    
    /**
     * Sets the aType
     *
     */
    public void setArticleType( int aType )
    {
        this.type = aType;
        this.typeBD = BigDecimal.valueOf( aType );
    }

    public void setArticleTypeBD( BigDecimal anArticleTypeBD )
    {
        this.typeBD = anArticleTypeBD;
        if ( anArticleTypeBD != null )
        {
            this.type = anArticleTypeBD.intValue();
        }
        else
        {
            this.type = 0; 
        }
    }
}
