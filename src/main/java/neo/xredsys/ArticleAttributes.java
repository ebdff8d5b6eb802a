/*
 * Persistent key/value attribute tied to a content ID, with an attribute ID of its own. Both IDs
 * are stored as int and BigDecimal, and each setter updates the pair together.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

/**
 * The article attributes holds information about key-value pairs.
 */
public abstract class ArticleAttributes extends Persistent
{

    /**
     * Protected, so subclasses may set key and value directly; no check is made on either.
     */
    protected String key;
    protected String value;
    private int attributeID;
    private BigDecimal attributeIDBD;
    private int contentID;
    private BigDecimal contentIDBD;

    public String getKey()
    {
        return key;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setValue( String s )
    {
        this.value = s;
    }

    public void setKey( String s )
    {
        this.key = s;
    }
    
    public void setAttributeID( int i )
    {
        this.attributeID = i;
        attributeIDBD = BigDecimal.valueOf( i );
    }
     
    /**
     * Null gives attributeID 0; otherwise intValue() truncates any fraction and keeps only the low
     * 32 bits of larger values.
     */
    public void setAttributeIDBD( BigDecimal bd )
    {
        this.attributeIDBD = bd;
        if( bd != null )
        {
            attributeID = bd.intValue();
        }
        else
        {
            attributeID = 0;
        }
    }
     
    public int getAttributeID()
    {
        return attributeID;
    } 
      
    public BigDecimal getAttributeIDBD()
    {
        return attributeIDBD;
    }

    public void setContentID( int i )
    {
        this.contentID = i;
        contentIDBD = BigDecimal.valueOf( i );
    }

    /**
     * Same rule as the attribute ID: null maps to 0.
     */
    public void setContentIDBD( BigDecimal bd )
    {
        this.contentIDBD = bd;
        if( bd != null )
        {
            contentID = bd.intValue();
        }
        else
        {
            contentID = 0;
        }
    }

    public int getContentID()
    {
        return contentID;
    }

    public BigDecimal getContentIDBD()
    {
        return contentIDBD;
    }
}
