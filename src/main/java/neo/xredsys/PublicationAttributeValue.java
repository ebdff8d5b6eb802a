package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

/**
 * This class encapsulates a key value and its possible values. It is used
 * to relate key/value pairs in the publication object tree which contains 
 * information about database values needed to store key/value pairs by
 * means of potentially multiple select boxes
 */

public class PublicationAttributeValue extends Persistent {
	
	int valueID;
	int keyID;
	BigDecimal valueBD;
	BigDecimal keyBD;
	
	/**
	 * The actual value - descriptive text string for this pair
	 */
	String value;
	
	/*
	 * Set if this is an out of date value
	 */
	boolean deleted;
	
	public PublicationAttributeValue() {
		super();
		// New values start out not deleted.
		this.deleted = false;
	}
	
	
	/**
	 * Returns the value 
	 */
	public String getValue() {
		return ( this.value );
	}
	
	/**
	 * Set the value
	 */
	public void setValue ( String value ) {
		this.value = value;
	}
	

	
	/**
	 * Get the delete flag 
	 */
	public boolean getDeleted() {
	    return ( this.deleted );
	}
	
	
	/**
	 * Set the delete flag 
	 */
	public void setDeleted ( boolean deleted ) {
		this.deleted = deleted;
	}
	
	
	/**
	 * Get the value id
	 */
	public int getValueID () {
		return ( this.valueID );
	}
	
	/**
	 * Set the value id 
	 */
	public void setValueID ( int valueID ) {
		this.valueID = valueID;
		this.valueBD = BigDecimal.valueOf( (long) valueID );
	}
	
	
	/**
	 * Get the value id as big decimal
	 */
	public BigDecimal getValueBD () {
		return this.valueBD;
	}
	
	/**
	 * Set the bigdecimal value id
	 */
	public void setValueBD ( BigDecimal valueBD ) {
		// A null argument assigns valueBD and then throws NullPointerException from intValue,
		// leaving valueID at its old value.
		this.valueBD = valueBD;
		this.valueID = valueBD.intValue();
	}
	
	/**
	 * Get the key id 
	 */
	public int getKeyID () {
		return this.keyID;
	}
	
	/**
	 * Set the key id 
	 */
	public void setKeyID ( int keyID ) {
		this.keyID = keyID;
		this.keyBD = BigDecimal.valueOf( (long) keyID );
	}
	
	/**
	 * Get the key id as big decimal
	 */
	public BigDecimal getKeyBD() {
		return this.keyBD;
	}
	
	/**
	 * Set the key id as big decimal
	 */
	public void setKeyBD ( BigDecimal keyBD ) {
		// As with setValueBD, a null argument sets keyBD to null and then throws, so keyID keeps
		// its previous value.
		this.keyBD = keyBD;
		this.keyID = keyBD.intValue();
	}
	
}
