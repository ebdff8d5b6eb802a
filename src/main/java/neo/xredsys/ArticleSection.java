/*
 * Abstract persistent link placing an article in a section with a priority. Article and section
 * IDs are each stored as int and BigDecimal, private, and changed only through setters that keep
 * the two forms matching.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

/**
 * En länkklass för veta var en viss artikel ska finnas med.
 */
public abstract class ArticleSection extends neo.dbaccess.Persistent
{

    private int articleID;
    private int sectionID;

    /**
     * Null until set, while the ints read 0.
     */
    private BigDecimal articleIDBD;
    private BigDecimal sectionIDBD;
    /**
     * Priority is a plain int with no BigDecimal twin and starts at 0.
     */
    private int priority;

    /**
     * <code>setArticleID</code>
     *
     */
    public void setArticleID( int articleID )
    {
        this.articleID = articleID;
        this.articleIDBD = BigDecimal.valueOf( articleID );
    }

    /**
     * <code>setArticleIDBD</code>
     *
     */
    public void setArticleIDBD( BigDecimal articleID )
    {
        // Null gives articleID 0; otherwise intValue() drops any fraction, so 12.9 becomes 12.
        this.articleIDBD = articleID;
        if ( articleIDBD != null )
        {
            this.articleID = articleIDBD.intValue();
        }
        else
        {
            this.articleID = 0; 
        }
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
     * <code>setSectionID</code>
     *
     */
    public void setSectionID( int sectionID )
    {
        this.sectionID = sectionID;
        // Example: setSectionID(3) leaves getSectionID() at 3 and getSectionIDBD() at a BigDecimal
        // 3.
        this.sectionIDBD = BigDecimal.valueOf( sectionID );
    }

    /**
     * <code>setSectionIDBD</code>
     *
     */
    public void setSectionIDBD( BigDecimal sectionIDBD )
    {
        // Same null and truncation rule as the article ID.
        this.sectionIDBD = sectionIDBD;
        if ( sectionIDBD != null )
        {
            this.sectionID = sectionIDBD.intValue();
        }
        else
        {
            this.sectionID = 0; 
        }
    }

    /**
     * <code>getSectionID</code>
     *
     */
    public int getSectionID()
    {
        return sectionID;
    }

    /**
     * <code>getSectionIDBD</code>
     *
     */
    public BigDecimal getSectionIDBD()
    {
        return sectionIDBD;
    }
    
    /**
     * <code>setPriority</code>
     *
     */
    public void setPriority( int priority )
    {
        // Any int is stored as given, negatives included; no ordering rule is applied here.
        this.priority = priority;
    }

    /**
     * <code>getPriority</code>
     *
     */
    public int getPriority()
    {
        return priority;
    }

}
