/*
 * Maps an external source and source ID within a publication to an article ID, caching results in
 * an injected Cache under keys like "pub.src.42". A single shared instance is exposed through
 * getInstance, and its Cache and the three managers must be set through the setters before any
 * lookup. Misses are cached as negative timestamps and are looked up again on each call.
 */
package neo.xredsys.content.article;

import java.sql.SQLException;

import neo.util.cache.Cache;
import neo.xredsys.Publication;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.SectionManager;

public class ArticleSourceMap
{

    private static ArticleSourceMap mInstance = new ArticleSourceMap();

    private static final String SEPARATOR = ".";

    private Cache mArticleMap;

    private PublicationManager publicationManager;
    private SectionManager sectionManager;
    private ArticleManager articleManager;

    /**
     * Milliseconds a cached miss may age before its timestamp is refreshed; the default is one
     * minute.
     */
    private long mTimeout = 60000;

    private ArticleSourceMap()
    {

    }

    public String getRevision()
    {
        return "$Revision: #1 $";
    }

    public static ArticleSourceMap getInstance()
    {
        return mInstance;
    }

    public void setSectionManager(SectionManager pSectionManager)
    {
        sectionManager = pSectionManager;
    }

    public SectionManager getSectionManager()
    {
        return sectionManager;
    }

    public void setPublicationManager(PublicationManager pPublicationManager)
    {
        publicationManager = pPublicationManager;
    }

    public PublicationManager getPublicationManager()
    {
        return publicationManager;
    }

    public void setArticleManager(ArticleManager pArticleManager)
    {
        articleManager = pArticleManager;
    }

    public ArticleManager getArticleManager()
    {
        return articleManager;
    }

    public void setSourceMap(Cache articleMap)
    {
        mArticleMap = articleMap;
    }

    public Cache getSourceMap()
    {
        return mArticleMap;
    }

    public void setRetryTimeoutMillis(long pTime)
    {
        mTimeout = pTime;
    }

    public long getRetryTimeoutMillis()
    {
        return mTimeout;
    }

    public int getArticleID(String pPublicationName, String pSource, int pSourceID)
    {
        return getArticleID(pPublicationName, pSource, String.valueOf(pSourceID));
    }

    public int getArticleID(String pPublicationName, String pSource, String pSourceID)
    {
        StringBuffer key = new StringBuffer();
        key.append(pPublicationName);
        key.append(SEPARATOR);
        key.append(pSource);
        key.append(SEPARATOR);
        key.append(pSourceID);

        //check if article ID is there...
        //if not, check DB, then stick in.
        //if -1, recheck after time...
        Long articleID = (Long) mArticleMap.getObject(key.toString());
        // Stays -1 when nothing is cached; otherwise it takes the cached value, which is either a
        // real ID or a negative timestamp.
        long id = -1;
        // A cached value of -1 or more is returned directly. A null value, or one below -1 (a
        // recorded miss), triggers a database lookup.
        if (articleID == null || (id = articleID.longValue()) < -1)
        {
            try
            {
                Publication pub = publicationManager.getPublication(pPublicationName);
                Article article = articleManager.getArticle(pSource, pSourceID, pub.getPublicationID());
                if (article != null)
                {
                    id = article.getArticleID();
                    articleID = new Long(id);
                }
                else if (id == -1)
                {
                    // This is the first miss for the key, so the current time is stored negated as
                    // the moment it was seen.
                    articleID = new Long(-System.currentTimeMillis());
                }
                else if (id + System.currentTimeMillis() > mTimeout)
                {
                    articleID = new Long(-System.currentTimeMillis());
                    id = -1;
                }
                else
                {
                    // The miss is still within the timeout: the old negative stamp is written back
                    // unchanged and -1 is returned.
                    id = -1;
                }

                mArticleMap.addObject(key.toString(), articleID);
            }
            catch (SQLException sqle)
            {
                // Nothing is cached on a database failure, so the next call queries again.
                return -1;
            }
        }

        // Real article IDs are narrowed from long to int; a miss always returns -1.
        return (int) id;
    }

    /**
     * Resolves the publication's name from its ID and then delegates, so both overloads share the
     * same cache keys; a lookup failure returns -1.
     */
    public int getArticleID(int pPublicationID, String pSource, int pSourceID)
    {
        try
        {
            Publication publication = publicationManager.getPublication(pPublicationID);
            return getArticleID(publication.getPublicationName(), pSource, pSourceID);
        }
        catch (SQLException sqle)
        {
            return -1;
        }

    }
}
