/*
 * Implemented by search views that a collector can store. Each implementor reports one of the type
 * codes below through getStoreType, receives the time, result and spec of a search, and can run
 * the current search again.
 */
package neo.client.gui.archiveContainer;

import java.util.Calendar;

import neo.client.gui.ioObjects.IOSearch;
import neo.client.gui.util.SearchResult;

/**
 * marks searches which can be collected and managed by a searchCollector
 */
public interface SearchStorable {

  final public int ARTICLESEARCH = 1;
  final public int IMAGESEARCH = 2;
  final public int PERSONSEARCH = 3;
  final public int SECTIONSEARCH = 4;
  final public int MEDIASEARCH = 5;
  final public int TOPICSEARCH = 6;
  final public int LINKSEARCH = 7;
  final public int CATEGORYSEARCH = 8;
  
  /**
   * An upper limit on short keys for stored searches.
   */
  final public int MAX_SHORTKEYS = 9;

  public void setSearchTime(Calendar time);

  public void setSearchResult(SearchResult result);

  public void setSearchSpec(IOSearch spec);

  public IOSearch getCurrentSearch();

  public int getStoreType();

  public void performSearch();
}
