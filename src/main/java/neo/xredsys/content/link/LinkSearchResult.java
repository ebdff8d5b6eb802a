package neo.xredsys.content.link;

import java.sql.Timestamp;

import neo.xredsys.Link;

/**
 * This extends the base Link class so that search results can also carry
 * the catalogID, the pubID and the state change time.
 *
 * @see neo.xredsys.Link
 */
public class LinkSearchResult extends Link {
    
    /**
     * These fields are plain values set by the search, so unset ones stay 0 or null.
     */
    private int mCatalogID;
    private Timestamp stateChange;
    private int pubID;

    public int getCatalogID() {
        return mCatalogID;
    }
    
    public void setCatalogID(int pCatalogID) {
        mCatalogID = pCatalogID;
    }

    public int getPubID() {
        return pubID;
    }        

    public void setPubID(int pubID) {
        this.pubID = pubID;
    }
    public void setStateChange(Timestamp stateChange) {
        this.stateChange = stateChange;
    }

    public Timestamp getStateChange() {
        return stateChange;
    }

}
