package neo.xredsys.content.company;

import java.sql.Timestamp;

import neo.xredsys.persistent.PersistentCompany;

/**
 * <p>Description: The mapping object for company search.
 * It also holds the matched catalog number and the state change time.</p>
 */

public class CompanySearchResult extends PersistentCompany {

  // The matched catalog
  private int mCatalogID;
  private Timestamp stateChange;

  /**
   * This returns 0 until setCatalogID is called.
   */
  public int getCatalogID() {
    return mCatalogID;
  }

  public void setCatalogID(int pCatalogID) {
    this.mCatalogID = pCatalogID;
  }
  
  public void setStateChange(Timestamp stateChange) {
    this.stateChange = stateChange;
  }
  
  /**
   * This is stored exactly as passed and may be null.
   */
  public Timestamp getStateChange() {
    return stateChange;
  }
}
