/*
 * Adds persistence to the link between an article and a multimedia object: createFossil maps both
 * IDs to table ArticleMMObjects and uses the pair as the key. Each ID is kept as an int and as a
 * BigDecimal, and either setter updates both; a null BigDecimal gives an int of 0.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;

import neo.xredsys.ArticleMMObject;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentArticleMMObject extends ArticleMMObject implements FossilFactory
{
    private int articleID;
    private BigDecimal articleIDBD;
    private int multimediaID;
    private BigDecimal multimediaIDBD;

    public void setArticleID(int articleID)
    {
        this.articleID = articleID;
        articleIDBD = BigDecimal.valueOf(articleID);
    }

    /**
     * intValue truncates any fraction, so 12.5 becomes 12.
     */
    public void setArticleIDBD(BigDecimal articleID)
    {
        articleIDBD = articleID;

        if(articleIDBD != null)
            this.articleID = articleIDBD.intValue();
        else
            this.articleID = 0;
    }

    public int getArticleID()
    {
        return articleID;
    }

    public BigDecimal getArticleIDBD()
    {
        return articleIDBD;
    }

    public void setMultimediaID(int multimediaID)
    {
        this.multimediaID = multimediaID;
        multimediaIDBD = BigDecimal.valueOf(multimediaID);
    }

    /**
     * A null argument keeps multimediaIDBD null while multimediaID becomes 0, so the two forms
     * then differ.
     */
    public void setMultimediaIDBD(BigDecimal multimediaID)
    {
        multimediaIDBD = multimediaID;

        if(multimediaIDBD != null)
            this.multimediaID = multimediaIDBD.intValue();
        else
            this.multimediaID = 0;
    }

    public int getMultimediaID()
    {
        return multimediaID;
    }

    public BigDecimal getMultimediaIDBD()
    {
        return multimediaIDBD;
    }

    public Fossil createFossil()
    {
        Fossil c = new Fossil();
        c.addColumnProperty(new ColumnProperty(this.getClass(), "articleIDBD", "ArticleMMObjects", "articleID"));
        // The multimedia ID is stored in column referenceID.
        c.addColumnProperty(new ColumnProperty(this.getClass(), "multimediaIDBD", "ArticleMMObjects", "referenceID"));

        c.addKey("articleIDBD");
        c.addKey("multimediaIDBD");
        return c;
    }
}
