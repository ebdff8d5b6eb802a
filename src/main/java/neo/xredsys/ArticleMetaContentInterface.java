package neo.xredsys;

import java.sql.Timestamp;

/**
 * Accessor contract for article metadata, implemented by ArticleMetaContent. Only the int forms of
 * IDs, state and type are part of it; the BigDecimal forms and relation methods are not.
 */
public interface ArticleMetaContentInterface
{

    public abstract int getArticleID();
    /**
     * Implementations also keep a BigDecimal form of the ID in step.
     */
    public abstract void setArticleID( int i );
    /**
         * Sets the aPublishing
         *
     */
    public void setPublishDate( Timestamp aPublishing );
    /**
         * Gets the aPublishing
         *
     */
    public Timestamp getPublishDate();
    /**
         * Sets the aIsPrinted
         *
     */
    public void setPrinted( boolean aPrinted );
    /**
         * Gets the aIsPrinted
         *
     */
    public boolean getPrinted();
    /**
         * Sets the aPriority
         *
     */
    public void setPriority( int aPriority );
    /**
         * Gets the aPriority
         *
     */
    public int getPriority();
    /**
         * Sets the aStateChange
         *
     */
    public void setStateChange( Timestamp aStateChange );
    /**
         * Gets the aStateChange
         *
     */
    public Timestamp getStateChange();
    /**
         * <code>getArticleState</code>
         *
     */
    public int getArticleState();
    /**
         * <code>setArticleState</code>
         *
     */
    public void setArticleState( int anArticleState );
    /**
         * Gets the aType
         *
     */
    public int getArticleType();
    /**
         * @param anArticleType The anArticleType to set.
     */
    public void setArticleType( int anArticleType );
    
    /**
         * Sets the aActivationDate
         *
     */
    public void setActivateDate( Timestamp aActivateDate );
    
    /**
         * Gets the aActivationDate
         *
     */
    public Timestamp getActivateDate();
    
    /**
         * Sets the aExpiryDate
         *
     */
    public void setExpireDate( Timestamp aExpireDate );

    /**
         * Sets the aCreationDate
         *
     */
    public void setCreationDate( Timestamp aDate );
    
    /**
     * Dates are java.sql.Timestamp values, passed and returned as given by ArticleMetaContent.
     */
    public void setLastModified( Timestamp aDate );

    public void setFirstPublished( Timestamp aDate );

    /**
         * Gets the aExpiryDate
         *
     */
    public Timestamp getExpireDate();
    
    /**
         * Gets the aCreation date
         *
     */
    public Timestamp getCreationDate();

    public Timestamp getLastModified();

    public Timestamp getFirstPublished();
    
    /**
     * <code>getLayoutID</code>
     *
     */
    public int getLayoutID();

    /**
     * <code>setLayoutID</code>
     *
     */
    public void setLayoutID( int aLayoutID );

    /**
     * Gets the source.
     * @return Returns a String
     */
    public String getSource();
    
    /**
     * Sets the <code>source</code>.
     * @param source The source to set
     */
    public void setSource( String source );
    
    /**
     * Gets the sourceID.
     * @return Returns a String
     */
    public String getSourceID();
    
    /**
     * Sets the sourceID.
     * @param sourceID The sourceID to set
     */
    public void setSourceID( String sourceID );
}
