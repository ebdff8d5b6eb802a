package neo.xredsys.api;

import java.math.BigDecimal;
import java.sql.SQLException;

import neo.xredsys.content.AgreementManager;

/**
 * The AgreementInfoImpl keeps information about a certain agreement.
 */
public class AgreementInfoImpl extends IOObjectImpl implements AgreementInfo {

    /**
     * Stays -1 until a type is set or loaded.
     */
    protected int agreementType = -1;
    protected String agreementInfo; // information about the agreement
    protected String description; // a description of the agreement
    
    public AgreementInfoImpl() {
    } 

    public AgreementInfoImpl(AgreementInfo agreement) {
	super(agreement);	
    }
    /**
     * getAgreementType returns the agreement type for this agreement
     * @return the agreement type
     */
    public int getAgreementType() {
	return agreementType;
    }
    
    
    /**
     * getAgreementInfo returns information about the agreement stored in this agreement (or a link to it).
     * @return the agreement info
     */
    public String getAgreementInfo() {
	return agreementInfo;
    }
    
    
    /**
     * getDescription returns the description of this agreement.
     * @return the description
     */
    public String getDescription() {
	return description;
    }
  
    /**
     * Reloads the agreement info and type from the agreement manager.
     */
    public void refresh() throws PersistentStoreException {
	// Only the info and the type are reloaded; the description keeps its current value.
	try {
	    AgreementManager am = AgreementManager.getAgreementManager();
	    AgreementInfo source = am.getAgreementInfo(getId());
	    setAgreementInfo(source.getAgreementInfo());
	    setAgreementType(source.getAgreementType());
	} catch (SQLException se) {
	    throw new PersistentStoreException(se);
	}
    }
    
    public IOTransaction getTransactionObject() {
	// Each call returns a new transaction object built from this agreement.
	return new AgreementInfoTransactionImpl(this);
    }  
    
    /**
     * Set the agreement's id (backend use only)
     * @param agreementIDBD the agreement's id
     */
    protected void setAgreementIDBD(BigDecimal agreementIDBD) {
	// intValue drops any fraction and wraps values outside the int range.
	setId(agreementIDBD.intValue());
    }
    
    
    /**
     * Set the agreement's type (backend use only)
     * @param agreementTypeBD the agreement's type
     */
    protected void setAgreementTypeBD(BigDecimal agreementTypeBD) {	
 	agreementType = agreementTypeBD.intValue();
    }
    
    
    /**
     * Set the agreement info (backend use only)
     * @param agreementInfo information concerning the agreement
     */
    protected void setAgreementInfo(String agreementInfo) {
	this.agreementInfo = agreementInfo;
    }
    
    
    /**
     * Set the description of the agreement (backend use only)
     * @param description the description
     */
    protected void setDescription(String description) {
	this.description = description;
    }
     
  
    
    /**
     * Set the agreement's type (backend use only) 
     * @param agreementType the agreement's type
     */
    protected void setAgreementType(int agreementType) {
	this.agreementType = agreementType;
    }
    
    
    
    public String toString() {
	StringBuffer mBuffer = new StringBuffer();
	mBuffer.append("Agreement with id: " + getId());
	// The agreement type is labelled "level" in this output.
	mBuffer.append(" has level: " + getAgreementType() + ".\n");
	mBuffer.append("Info: " + getAgreementInfo() + ".\n");
	mBuffer.append("Description: " + getDescription());
	return mBuffer.toString();
    }
    
    
}
