/*
 * Search result that adds a hit count and two Vectors, companies and search metadata. Both Vectors
 * start empty and are replaced whole by their setters.
 */
package neo.xredsys.content.company;

import java.util.Vector;

/**
 * <p>Description: A company search result holding a hit count,
 * the matched companies and search metadata.</p>
 */

public class CompanySearchResultOld extends CompanySearchResult{
  int count;

  Vector company = new Vector();
  Vector searchMeta = new Vector();

  public CompanySearchResultOld() {
  }

  public void setCount(int count) {
    this.count = count;
  }

  public int getCount() {
    return this.count;
  }

  public void setCompany(Vector company) {
    this.company = company;
  }

  public Vector getCompany() {
    return this.company;
  }

  /**
   * The index must lie between 0 and size minus 1, or the Vector throws.
   */
  public Object getCompany(int i) {
    return company.elementAt(i);
  }

  public void setSearchMeta(Vector searchMeta) {
    this.searchMeta = searchMeta;
  }

  public Vector getSearchMeta() {
    return this.searchMeta;
  }
}
