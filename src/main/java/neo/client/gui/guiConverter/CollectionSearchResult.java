/*
 * Holds a fixed, in-memory search result of sections, copied from the given collection and sorted
 * once at construction so index-based access returns sections in case-insensitive name order.
 * Every entry counts as local, and later changes to the source collection do not affect the
 * result.
 */
package neo.client.gui.guiConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JComponent;

import neo.client.gui.ioObjects.LightSection;
import neo.client.gui.util.SearchResult;

import org.apache.log4j.Category;

/**
 * Search result over a collection of sections, sorted alphabetically by name.
 */

public class CollectionSearchResult implements SearchResult {
  private static Category logger = Category.getInstance(CollectionSearchResult.class);
  private ArrayList searchResult;
  private final SectionAlphaComparator secComparator = new SectionAlphaComparator();
  private JComponent component;
  public CollectionSearchResult(Collection result) {
    super();
    searchResult = new ArrayList(result);
    Collections.sort(searchResult, secComparator);

    if(logger.isDebugEnabled()) logger.debug("Creates SearchResult with length:"+searchResult.size());
  }

  public void setJComponent(JComponent c){
    component = c;
  }

  public boolean isLocally(int index) {
    return true;
  }

  public Object get(int index) {
    if(logger.isDebugEnabled()){
      logger.debug("Gets index:"+index+" from searchresult with size:"+searchResult.size());
    }
    return searchResult.get(index);
  }

  public Object[] getAll() {
    return searchResult.toArray();
  }


  public int size() {
    if(logger.isDebugEnabled())
      logger.debug("Size of searchResult:" + searchResult.size());
    return searchResult.size();
  }


  /**
   * Orders LightSection objects by lower-cased name, so Beta sorts after alpha; a null on either
   * side compares as equal, and elements that are not LightSection fail with ClassCastException.
   */
  class SectionAlphaComparator implements Comparator {

    public SectionAlphaComparator() {
    }

    public int compare(Object o1, Object o2) {
      if (o1 == null || o2 == null)
        return 0;
      else {
        LightSection s1 = (LightSection) o1;
        LightSection s2 = (LightSection) o2;

        return s1.getName().toLowerCase().
            compareTo(s2.getName().toLowerCase());
      }

    }
  }
}
