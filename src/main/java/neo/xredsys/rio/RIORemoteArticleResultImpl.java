/*
 * Serves an article search result to remote callers. The range get reads the docId field of each
 * hit in the window and loads all those articles in one object loader call. It then turns each
 * article into a light RIOObjectMap, adds the hit's score and keys the map by result position. The
 * single-index get does the same for one hit but builds a full map, and size reports the hit
 * count, or 0 when no result was given.
 */
package neo.xredsys.rio;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;

import neo.xredsys.api.Article;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IOObjectLoader;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.ObjectLoader;
import neo.xredsys.content.search.SearchHit;
import neo.xredsys.content.search.SearchResult;

public class RIORemoteArticleResultImpl implements RIORemoteResult {

  private SearchResult result = null;

  public RIORemoteArticleResultImpl(SearchResult pResult)
  {
    result = pResult;
  }

  public HashMap get(int start, int count) throws RemoteException,NoSuchObjectException, ArrayIndexOutOfBoundsException
  {
    HashMap subResult = new HashMap();

    // Because size() is 0 for a null result, any non-negative start throws here before result is
    // dereferenced.
    if(start >= size())
      throw new ArrayIndexOutOfBoundsException();

    if(result.get(start) == null)
      throw new NoSuchObjectException("There is no article with id: " + start +" in the search-result");

    // Clips the window to the end of the result: start 8 and count 5 on 10 hits gives count 2, so
    // only 8 and 9 are read.
    count = start + count < result.size()? count:result.size()-start;

    //Es wird ein array von Artikel-Ids gebildet.
    int[]  articleIds = new int[count];
    //Hier wird der Objectloader geholt.
    IOObjectLoader ol = (IOObjectLoader) IOAPI.getAPI().getObjectLoader();
    for(int i = start, idIndex = 0; i < count + start;i++)
    {
      SearchHit hit = (SearchHit)result.get(i);
      if(i < result.size() && hit != null)
      {
        String idStr= hit.getField("docId").toString();
        articleIds[idIndex] = Integer.parseInt(idStr);
        idIndex++;
      }
      else
      {
        // Stopping at the first null hit leaves the remaining articleIds at 0, which the
        // conversion loop below skips.
        break;
      }
    }

    Hashtable articles = ol.getArticlesHash(articleIds);

    //Die Map wird mit Objectmaps gefuellt.
    RIOConverterImpl converter = new RIOConverterImpl();

    for(int c = 0; c < articleIds.length;c++)
    {
      // Skips ids left at 0 and ids for which the loader returned no article.
      if(articleIds[c] != 0 && articles.get(new Integer(articleIds[c])) != null)
      {
        RIOObjectMap objectMap = converter.getLightMap((Article)articles.get(new Integer(articleIds[c])));
        // Keys are the positions of the hits in the search result, starting at start.
        int resultIndex = start + c;
        SearchHit hit = (SearchHit)result.get(resultIndex);
        // The score field must be a decimal integer string, or the Integer constructor throws
        // NumberFormatException.
        String score = (String)hit.getField("score");
        objectMap.addAttribute("score",new Integer(score));
        subResult.put(new Integer(resultIndex),objectMap);

      }

    }

    return subResult;
  }

  public int size()
  {
    int size = 0;
    if(result!= null)
      size = result.size();

    return size;
  }

 public RIOObjectMap get(int index)
  {
    SearchHit hit = (SearchHit)result.get(index);
    String idStr = hit.getField("docId").toString();
    int id = Integer.parseInt(idStr);
    ObjectLoader ol = IOAPI.getAPI().getObjectLoader();
    // Unlike the range get, this loads a single article and converts it with getMap rather than
    // getLightMap.
    Article article  = ol.getArticle(id);

    RIOConverterImpl converter = new RIOConverterImpl();
    RIOObjectMap objectMap = converter.getMap(article);
    String score = (String)hit.getField("score");
    objectMap.addAttribute("score",new Integer(score));
    return objectMap;
  }


}
