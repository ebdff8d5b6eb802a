/*
 * Extends PersistentProduct with two search-result fields, the catalog ID and a state-change
 * timestamp, each set and read through accessors without checks.
 */
package neo.xredsys.content.product;

import java.sql.Timestamp;

import neo.xredsys.persistent.PersistentProduct;

public class ProductSearchResult extends PersistentProduct {

  private int mCatalogID;
  private Timestamp stateChange;

  public int getCatalogID() { return mCatalogID; }
  public void setCatalogID(int pCatalogID) { this.mCatalogID = pCatalogID; }

  public void setStateChange(Timestamp stateChange) {
  	this.stateChange = stateChange;
  }

  public Timestamp getStateChange() {
    return stateChange;
  }

}
