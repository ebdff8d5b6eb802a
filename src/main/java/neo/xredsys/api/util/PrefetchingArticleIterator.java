/*
 * Walks an array of article ids, loading the articles from an ObjectLoader in batches of the
 * prefetch size (10 by default) and handing them out one at a time. hasNext keeps one article in
 * mNext as a look-ahead. When mNext is empty, fetch refills mCache starting at mCurrentIdx and
 * takes its first entry. nextArticle returns the look-ahead and moves it on through the cache. If
 * a batch load throws NoSuchObjectException, ids are loaded one at a time and any id that is not
 * found is skipped.
 */
package neo.xredsys.api.util;

import java.util.NoSuchElementException;

import neo.xredsys.api.Article;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;

/**
 * An iterator implementation that fetches articles from an object loader
 * in groups, e.g. for batch retrieves.
 */
public class PrefetchingArticleIterator implements ArticleIterator {
  
  private int[] mArticleIds = null;
  private int mCurrentIdx = 0;
  private Article mNext = null;

  private int mCacheSize = 0;
  private Article[] mCache = null;
  /**
   * Next slot of mCache to read; it is -1 until the first load, which tells fetch to fill the
   * cache.
   */
  private int mCacheIdx = -1;
  
  private ObjectLoader mLoader = null;

  public PrefetchingArticleIterator(ObjectLoader pLoader, int[] pArticleIds) {
    this(pLoader, pArticleIds, 10);
  }

  public PrefetchingArticleIterator(ObjectLoader pLoader, int[] pArticleIds, int pPrefetchSize) {
    if (pLoader == null) {
      throw new IllegalArgumentException("objectLoader == null");
    }
    if (pArticleIds == null) {
      throw new IllegalArgumentException("articleIds == null");
    }
    if (pPrefetchSize <= 0) {
      throw new IllegalArgumentException("prefetchSize must be positive.");
    }
    
    mLoader = pLoader;
    mArticleIds = pArticleIds;
    mCacheSize = pPrefetchSize;
  }

  public void remove() {
    throw new UnsupportedOperationException("Remove not implemented.");
  }

  public Object next() {
    return nextArticle();
  }

  public Article nextArticle() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    
    Article retValue = mNext;
    // When the cache is used up, mNext becomes null, so the next hasNext call refills the cache
    // through fetch.
    if (mCacheIdx < mCache.length) {
      mNext = mCache[mCacheIdx++];
    } else {
      mNext = null;
    }

    return retValue;
  }

  public boolean hasNext() {
    return (mNext != null)?true:fetch();
  }
  
  private boolean fetch() {
    if (mCurrentIdx >= mArticleIds.length) {
      return false;
    }
    
    // Do we need to refill cache?
    if (mCacheIdx < 0 || mCacheIdx >= mCache.length) {
      int rest = mArticleIds.length - mCurrentIdx;
      // The batch holds whichever is smaller, the remaining ids or the prefetch size: 25 ids with
      // size 10 load batches of 10, 10 and 5.
      int[] ids = new int[(rest > mCacheSize)?mCacheSize:rest];
      System.arraycopy(mArticleIds, mCurrentIdx, ids, 0, ids.length);

      try {
        mCache = mLoader.getArticles(ids);
        mCurrentIdx += ids.length;

      } catch (NoSuchObjectException nso) {
        // at least one invalid id. try to retrieve the ids from mArticleIds
        // one-by-one.
        mCache = null;
        // Each id tried advances mCurrentIdx, and the loop stops at the first id found, so after a
        // failed batch only one article is cached.
        while (mCache == null && mCurrentIdx < mArticleIds.length) {
          try {
            mCache = new Article[]{mLoader.getArticle(mArticleIds[mCurrentIdx])};
          } catch (NoSuchObjectException nso2) {}
          mCurrentIdx++;
        }        
      }
      
      mCacheIdx = 0;
    }

    // have we got a next element?
    if (mCache == null || mCache.length == 0) {
      return false;
    }
    
    mNext = mCache[mCacheIdx];
    mCacheIdx++;
    
    return true;
  }
  
}
