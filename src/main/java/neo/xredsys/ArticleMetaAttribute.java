/*
 * Concrete persistent link from an article to a key and a value, each carried as an ID in int and
 * BigDecimal form plus key and value strings. Every int setter refreshes its BigDecimal twin and
 * every BigDecimal setter refreshes its int.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

public class ArticleMetaAttribute extends Persistent
{

    /**
     * Package-private; until a setter runs the ints are 0 and the BigDecimals null.
     */
    int articleID;
    int valueID;
    int keyID;

    BigDecimal keyBD;
    BigDecimal articleBD;
    BigDecimal valueBD;

    String key;
    String value;

    public String getKey()
    {
        return key;
    }

    public void setKey( String k )
    {
        key = k;
    }

    public void setValue( String s )
    {
        value = s;
    }
    
    public String getValue()
    {
        return value;
    }

    public int getArticleID()
    {
        return articleID;
    }

    public void setArticleID( int id )
    {
        articleID = id;
        articleBD = BigDecimal.valueOf( id );
    }

    public BigDecimal getArticleBD()
    {
        return articleBD;
    }

    /**
     * Unlike the int setters, the BigDecimal setters call intValue() without a null check, so null
     * throws NullPointerException after the BigDecimal field has already been set to null.
     */
    public void setArticleBD( BigDecimal bd )
    {
        this.articleBD = bd;
        articleID = bd.intValue();
    }

    public int getValueID()
    {
        return valueID;
    }

    public void setValueID( int g )
    {
        valueID = g;
        valueBD = BigDecimal.valueOf( g );
    }

    public BigDecimal getValueBD()
    {
        return valueBD;
    }

    public void setValueBD( BigDecimal bd )
    {
        this.valueBD = bd;
        valueID = bd.intValue();
    }
    
    public int getKeyID()
    {
        return keyID;
    }

    public BigDecimal getKeyBD()
    {
        return keyBD;
    }

    public void setKeyID( int id )
    {
        keyID = id;
        keyBD  = BigDecimal.valueOf( id );
    }
    
    public void setKeyBD( BigDecimal bd )
    {
        this.keyBD = bd;
        keyID = bd.intValue();
    }

}
