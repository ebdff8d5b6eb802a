/*
 * Carries the outcome of an article search: a count set by the caller, which is not derived from
 * the list, a Vector of matched articles, and a Vector of search metadata.
 */
package neo.xredsys.content.article;

import java.util.Vector;

public class ArticleSearchResult
{
    int count;
    Vector article = new Vector();
    Vector searchMeta = new Vector();

    public void setCount(int count)
    {
        this.count = count;
    }

    public int getCount()
    {
        return count;
    }

    public void setArticle(Vector article)
    {
        this.article = article;
    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException when i is outside the article list.
     */
    public Object getArticle(int i)
    {
        return article.elementAt(i);
    }

    public Vector getArticles()
    {
        return article;
    }

    public void setSearchMeta(Vector searchMeta)
    {
        this.searchMeta = searchMeta;
    }

    public Vector getSearchMeta()
    {
        return searchMeta;
    }
}
