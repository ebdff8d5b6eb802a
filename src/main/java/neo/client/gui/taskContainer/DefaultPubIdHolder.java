package neo.client.gui.taskContainer;

/**
 * Simple default implementation of the PubIdHolder interface 
 * just remembers an integer
 *
 */
public class DefaultPubIdHolder implements PubIdHolder {

	/**
	 * Holds the constructor value until updateHomePublicationId replaces it; any int is accepted.
	 */
	int pubId; 
		
	/**
	 * Create an instance that remembers pubId
	 * @param pubId
	 */
	public DefaultPubIdHolder(int pubId){
		this.pubId = pubId;
	}
	

	/* (non-Javadoc)
	 * @see PubIdHolder#getHomePublicationId()
	 */
	public int getHomePublicationId() {
		return pubId;
	}
	
	
	/* (non-Javadoc)
	 * @see PubIdHolder#updateHomePublicationId(int)
	 */
    public void updateHomePublicationId(int pubId) {
        this.pubId = pubId;
    }

}
