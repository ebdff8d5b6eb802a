package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

/**
 * This class is a container for information regarding a publication attribute key
 */

public class PublicationAttributeKey extends Persistent {

	/**
	 * These fields are public, so writing them directly bypasses the setters that keep keyID with
	 * keyBD and pubID with pubBD in step.
	 */
	public int keyID;
	public int pubID;
	public BigDecimal keyBD;
	public BigDecimal pubBD;

	/**
	 *  The key in the key/value pair
	 */
	public String key;

	public boolean multiple;
	public boolean mandatory;
	public boolean deleteable;
	public boolean constrained;
	public boolean deleted;
	public boolean hidden;

 
	
	/**
	 * Get the deleted flag 
	 */
	public boolean getDeleted() {
			return this.deleted;
	}
	
	
	/**
	 * Set the delete flag 
	 */
	public void setDeleted( boolean deleted ) {
		this.deleted = deleted;
	}
	
	
	public boolean getMultiple() {
	    return this.multiple;
	}


	public void setMultiple(boolean multiple) {
	    this.multiple = multiple;
	}

	
	public boolean getMandatory() {
	    return this.mandatory;
	}
	

	public void setMandatory ( boolean mandatory ) {
		this.mandatory = mandatory;
	}
	
	/**
	 * Set the flag indicating if this key can be deleted or not
	 */
	public void setDeleteable ( boolean deleteable ) {
		this.deleteable = deleteable;
	}
	
	public boolean getDeleteable () {
	    return ( this.deleteable );
	}
	
	public void setConstrained (boolean constrained ) {
		this.constrained = constrained;
	}
	
	public boolean getConstrained( ) {
		return ( this.constrained );
	}
	
	public void setHidden (boolean hidden ) {
		this.hidden = hidden;
	}
	
	public boolean getHidden( ) {
		return ( this.hidden );
	}
	

	/**
	 * Get the key
	 */
	public String getKey () {
			return this.key;
	}
	
	
	/**
	 *  Set the key 
	 */
	public void setKey ( String key ) {
		this.key = key;
	}
	
	

	
	/**
	 * Get the publication id
	 */
	public int getPublicationID() {
			return this.pubID;
	}
	
	
	/**
	 * Set the publication id
	 */
	public void setPublicationID( int pubID) {
		this.pubID = pubID;
		// The int is widened to long, so the BigDecimal holds exactly the same whole number.
		this.pubBD = BigDecimal.valueOf( (long) pubID );
	}

	/**
	 * Get the publication id as bignum 
	 */
	public BigDecimal getPublicationBD () {
		return this.pubBD;
	}
	
	
	/**
	 * Set the publication id as bignum 
	 */
	public void setPublicationBD ( BigDecimal pubBD) {
		// A null argument throws NullPointerException from intValue after pubBD has already been
		// assigned. A fractional value is narrowed, so 12.9 gives 12.
		this.pubBD = pubBD;
		this.pubID = pubBD.intValue();
	}
	
	/**
	 * Get the key id
	 */
	public int getKeyID() {
			return this.keyID;
	}
	
	
	/**
	 * Set the key id
	 */
	public void setKeyID( int keyID) {
		this.keyID = keyID;
		this.keyBD = BigDecimal.valueOf( (long) keyID );
	}

	/**
	 * Get the key id as bignum 
	 */
	public BigDecimal getKeyBD () {
		return this.keyBD;
	}
	
	
	/**
	 * Set the key id as bignum 
	 */
	public void setKeyBD ( BigDecimal keyBD) {
		// As with setPublicationBD, a null argument assigns keyBD and then throws, leaving keyID
		// unchanged.
		this.keyBD = keyBD;
		this.keyID = keyBD.intValue();
	}
	
}
