/*
 * Persistent head record with a head type, a section ID and four text fields, leaving article,
 * content and text IDs to subclasses. The head type and section ID are each held twice, as int and
 * as BigDecimal, and every setter of either form updates both so the pair agrees.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

public abstract class AltContentHead extends Persistent
{
    
    /**
     * Until a setter runs, each int reads 0 while its BigDecimal twin is still null.
     */
    private int headType;
    private BigDecimal headTypeBD;
    /**
     * Package-private, so other classes in neo.xredsys can read and write these four text fields
     * without the accessors.
     */
    String title;
    String ingress;
    String subtitle;
    String supertitle;
    private int sectionID;
    private BigDecimal sectionIDBD;
    
    public void setHeadType( int headType )
    {
        
        this.headType = headType;
        this.headTypeBD = BigDecimal.valueOf( headType );
        
    }
    
    /**
     * A null argument leaves the BigDecimal null and sets the int to 0; otherwise intValue() drops
     * any fraction, so 2.7 gives 2.
     */
    public void setHeadTypeBD( BigDecimal headTypeBD )
    {
        
        this.headTypeBD = headTypeBD;
        
        if ( headTypeBD != null )
        {
            
            this.headType = headTypeBD.intValue();
            
        }
        else
        {
            
            this.headType = 0;

        }
    }
    
    public int getHeadType()
    {
        
        return headType;
        
    }
    
    public BigDecimal getHeadTypeBD()
    {
        
        return headTypeBD;
        
    }

    public String getIngress()
    {
        return ingress;
    }
    
    public String getSubtitle()
    {
        return subtitle;
    }
    
    public String getSupertitle()
    {
        return supertitle;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setIngress( String ingress )
    {
        this.ingress = ingress;
    }
    
    public void setSubtitle( String subtitle )
    {
        this.subtitle = subtitle;
    }
    
    public void setSupertitle( String supertitle )
    {
        this.supertitle = supertitle;
    }
    
    public void setTitle( String title )
    {
        this.title = title;
    }
    
    /**
     * Returns the sectionID.
     * @return int
     */
    public int getSectionID()
    {
        return sectionID;
    }

    /**
     * Returns the sectionIDBD.
     * @return BigDecimal
     */
    public BigDecimal getSectionIDBD()
    {
        return sectionIDBD;
    }

    /**
     * Sets the sectionID.
     * @param i The sectionID to set
     */
    public void setSectionID( int i )
    {
        this.sectionID = i;
        // valueOf keeps the int exactly, so setSectionID(7) makes getSectionIDBD() return 7.
        sectionIDBD = BigDecimal.valueOf( i );
    }

    /**
     * Sets the sectionIDBD.
     * @param i The sectionIDBD to set
     */
    public void setSectionIDBD( BigDecimal i )
    {
        this.sectionIDBD = i;   
        if( i != null )
        {
            this.sectionID = i.intValue();
        }
        else
        {
            this.sectionID = 0;
        }
    }
    
    /**
     * <code>setArticleID</code>
     *
     */
    public abstract void setArticleID( int anID );

    /**
     * <code>getArticleID</code>
     *
     */
    public abstract int getArticleID();
    /**
     * <code>setContentID</code>
     *
     */
    public abstract void setContentID( int anID );

    /**
     * <code>getContentID</code>
     *
     */
    public abstract int getContentID();

    /**
     * Text ID accessors, like the article and content ID ones, have no field here; subclasses
     * decide where they are stored.
     */
    public abstract int getTextID( );

    public abstract void setTextID( int id );
}
