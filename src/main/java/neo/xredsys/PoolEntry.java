package neo.xredsys;

import java.math.BigDecimal;
import java.sql.Timestamp;

import neo.dbaccess.Persistent;

/**
 * This class represents the PoolEntry relation
 *
 *
 */
public class PoolEntry extends Persistent
{


    //************************************************************
    // PRIVATE INSTANCE VARIABLES
    //
    //************************************************************

    private int poolID;
    /**
     * Every BigDecimal shadows its int. The int setter always fills it, while a null BigDecimal is
     * stored as null and resets the int to 0.
     */
    private BigDecimal poolIDBD;

    private int articleID;
    private BigDecimal articleIDBD;

    // states for article id pool combination, an error condition or success
    private int articlePoolState;
    private BigDecimal articlePoolStateBD;

    /**
     * priority is int only and has no BigDecimal twin, unlike the other numeric fields.
     */
    private int priority;

    private int layoutID;
    private BigDecimal layoutIDBD;

    /**
    *  The activationdate of an article.
    */
    private Timestamp mActivateDate = null;

    /**
    *  The expiredate of an article.
    */
    private Timestamp mExpireDate = null;


    /**
     * Timestamp.valueOf reads this text in the JVM default time zone, so the stored instant shifts
     * with the zone. The expire sentinel below is a fixed millisecond count.
     */
    public final static Timestamp INVALID_ACTIVATEDATE = Timestamp.valueOf("1841-01-01 00:00:00.0");
    public final static Timestamp INVALID_EXPIREDATE = new Timestamp(32482080000000L);


    //************************************************************
    // PUBLIC INSTANCE METHODS (PROPERTY ACCESSORS)
    //
    //************************************************************

    public int getArticleID()
    {
        return this.articleID;
    }

    public BigDecimal getArticleIDBD()
    {
        return this.articleIDBD;
    }

    public void setArticleID(int articleID)
    {
        this.articleID = articleID;
        this.articleIDBD = BigDecimal.valueOf(articleID);
    }

    public void setArticleIDBD(BigDecimal articleIDBD)
    {
        this.articleIDBD = articleIDBD;
        if (articleIDBD != null)
        {
            this.articleID = articleIDBD.intValue();
        } else {
            this.articleID = 0;
        }
    }

    /**
    *  Get the date when the Article become active.
    *
    */
    public Timestamp getActivateDate()
    {
        return mActivateDate;
    }

    public void setActivateDate(Timestamp pDate)
    {
        // The caller's Timestamp is stored, not copied, so the setNanos below clears the fraction
        // on the caller's own object too. For example, 10:15:30.750 becomes 10:15:30.000.
        mActivateDate = pDate;
        // Drop the fraction of a second
        if (mActivateDate != null)
        {
            mActivateDate.setNanos(0);
        }
    }

    /**
    *  Get the date when the Article expires.
    *
    */
    public Timestamp getExpireDate()
    {
        return mExpireDate;
    }

    public void setExpireDate(Timestamp pDate)
    {
        mExpireDate = pDate;
        // Drop the fraction of a second
        if (mExpireDate != null)
        {
            mExpireDate.setNanos(0);
        }
    }

    /**
     * This method compares the activate and expire dates with the current
     * date to determine if the poolEntry is live.
     *
     * @return true if the poolEntry is live
     */
    public boolean isLive()
    {
        // A null date means no bound on that side, so with both null the entry is always live.
        if (mExpireDate == null && mActivateDate == null)
            return true;

        Timestamp now = new Timestamp(System.currentTimeMillis());
        // before and after are strict, so at exactly the activate or expire instant the entry is
        // not live.
        if (mActivateDate == null && now.before(mExpireDate))
            return true;

        if (mExpireDate == null && now.after(mActivateDate))
            return true;

        // An activate date later than the expire date can never satisfy both tests, so such an
        // entry is never live.
        if (mActivateDate != null && mExpireDate != null && now.after(mActivateDate) && now.before(mExpireDate))
            return true;

        return false;
    }

    public int getLayoutID()
    {
        return this.layoutID;
    }

    public BigDecimal getLayoutIDBD()
    {
        return this.layoutIDBD;
    }

    public void setLayoutID(int layoutID)
    {
        this.layoutID = layoutID;
        this.layoutIDBD = BigDecimal.valueOf(layoutID);
    }

    public void setLayoutIDBD(BigDecimal layoutIDBD)
    {
        this.layoutIDBD = layoutIDBD;
        if (layoutIDBD != null)
        {
            this.layoutID = layoutIDBD.intValue();
        } else {
            this.layoutID = 0;
        }
    }

    //
    // POOLID
    //

    /**

    *  Set a new value for this object's poolID property.

    *  @param poolID The new pool id value.

    *

    */
    public void setPoolID(int poolID)
    {
        this.poolID = poolID;
        this.poolIDBD = BigDecimal.valueOf(poolID);
    }

    public void setPoolIDBD(BigDecimal poolIDBD)
    {
        this.poolIDBD = poolIDBD;
        if (poolIDBD != null)
        {
            this.poolID = poolIDBD.intValue();
        } else {
            this.poolID = 0;
        }
    }

    /**

    *  Get this object's poolID property.

    *  @return The value of the poolID property.
    */
    public int getPoolID()
    {
        return poolID;
    }

    public BigDecimal getPoolIDBD()
    {
        return poolIDBD;
    }

    //
    // ARTICLEPOOLSTATE
    //


    /**
    *  Set the value of the articlePoolState property.
    *
    *  @param articlePoolState The new articlePoolState value.
    *
    */
    public void setArticlePoolState(int articlePoolState)
    {
        this.articlePoolState = articlePoolState;
        this.articlePoolStateBD = BigDecimal.valueOf(articlePoolState);
    }

    public void setArticlePoolStateBD(BigDecimal articlePoolStateBD)
    {
        this.articlePoolStateBD = articlePoolStateBD;
        if (articlePoolStateBD != null)
        {
            this.articlePoolState = articlePoolStateBD.intValue();
        } else {
            this.articlePoolState = 0;
        }
    }

    /**

    *  Return the value of the articlePoolState property.

    *  @return The articlePoolState value.
    *  @see ArticlePoolState
    */
    public int getArticlePoolState()
    {
        return articlePoolState;
    }

    public BigDecimal getArticlePoolStateBD()
    {
        return articlePoolStateBD;
    }


    //
    // PRIORITY
    //

    /**

    *  Set the value of the priority property.

    *

    *  @param prio	The article relation priority

    *

    */

    public void setPriority(int prio)
    {
        this.priority = prio;
    }

    /**

    *  Return the value of the priority property.

    *

    *  @return The priority value.

    */

    public int getPriority()
    {
        return this.priority;
    }

}
