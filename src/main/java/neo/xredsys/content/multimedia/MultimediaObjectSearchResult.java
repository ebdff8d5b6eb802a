/*
 * Adds the fields a search hit carries beyond MultimediaObject, namely catalog ID, publication ID
 * and state-change time, each behind a plain getter and setter.
 */
package neo.xredsys.content.multimedia;

import java.sql.Timestamp;

import neo.xredsys.MultimediaObject;

public class MultimediaObjectSearchResult extends MultimediaObject{
	
	private int mCatalogID;
	private Timestamp stateChange;
	private int pubID;
	
	
	public int getCatalogID(){
		return mCatalogID;
	}
	
	public void setCatalogID(int pCatalogID){
		mCatalogID = pCatalogID;
	}
	
	public int getPubID() {
		return pubID;
	}
	
	public void setPubID(int pubID) {
		this.pubID = pubID;
	}
	
	public void setStateChange(Timestamp stateChange){
		this.stateChange = stateChange;
	}
	
	/**
	 * Returns only the stored field; the cache subclass replaces this with the loaded object's
	 * value.
	 */
	public Timestamp getStateChange(){
		return stateChange;
	}
	
	
}
