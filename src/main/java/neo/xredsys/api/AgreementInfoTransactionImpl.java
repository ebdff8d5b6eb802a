package neo.xredsys.api;

import java.math.BigDecimal;

import neo.xredsys.content.AgreementManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

/**
 * Transaction object for an agreement. Exposes the fossilization and
 * transactional (locking) mechanism for agreements.
 */
public class AgreementInfoTransactionImpl extends AgreementInfoImpl implements AgreementInfoTransaction, FossilFactory {

    /**
     * The agreement this transaction was built from, as returned by getObject.
     */
    private AgreementInfo ioObject;
    
    public AgreementInfoTransactionImpl() {
    }

    public AgreementInfoTransactionImpl(AgreementInfo agreementInfo) {
        // The fields are copied onto this object first, and then the source agreement is recorded.
        super(agreementInfo);
        AgreementManager am = AgreementManager.getAgreementManager();
        am.copyAgreementInfo(agreementInfo, this);
        setObject(agreementInfo);
    }

    public IOObject getObject() {
        return ioObject;
    }

    public void setObject(IOObject pObject) {
        // Any object that is not an AgreementInfo causes a ClassCastException here.
        this.ioObject = (AgreementInfo)pObject;
    }

    public boolean create() throws IllegalOperationException, NoSuchObjectException, PersistentStoreException {
        // Persistence is delegated to the API's object updater, which receives this transaction.
        return IOAPI.getAPI().getObjectUpdater().createAgreementInfo(this);
    }

    public boolean delete() throws IllegalOperationException, NoSuchObjectException, PersistentStoreException {
        return IOAPI.getAPI().getObjectUpdater().deleteAgreementInfo(this);
    }

    public boolean update() throws IllegalOperationException, NoSuchObjectException, PersistentStoreException {
        return IOAPI.getAPI().getObjectUpdater().updateAgreementInfo(this);
    }

    public boolean release() throws IllegalArgumentException, IllegalOperationException {
        // The lock is released through the API's lock manager, with this transaction as the
        // argument.
        return IOAPI.getAPI().getLockManager().release(this);
    }
    
    /**
     * Retrieves the agreement identity.
     */
    public BigDecimal getAgreementIDBD() {
        // The BigDecimal accessors back the "agreementIDBD" and "agreementTypeBD" properties named
        // in createFossil.
        return BigDecimal.valueOf(getId());
    }

    /**
     * Set the agreement database id (Backend-use only).
     */
    public void setAgreementIDBD(BigDecimal pAgreementIDBD) {
        super.setAgreementIDBD(pAgreementIDBD);
    }

    /**
     * Set the agreement type of this agreement.
     * @param pAgreementType the agreement type
     */
    public void setAgreementTypeBD(BigDecimal pAgreementType) {
	super.setAgreementTypeBD(pAgreementType);
    }

  
    /**
     * Set agreement info
     * @param pAgreementInfo the new agreementinfo text of this agreement 
     */
    public void setAgreementInfo(String pAgreementInfo) {
	super.setAgreementInfo(pAgreementInfo);
    }
    
    
    /**
     * Reset the description of this agreement.
     * @param pDescription the new description of this agreement 
     */
    public void setDescription(String pDescription) {
	super.setDescription(pDescription);
    }
   

    /**
     * Set the agreement type
     * @param pAgreementType the new agreement type of this agreement
     */
    public void setAgreementType(int pAgreementType) {
	super.setAgreementType(pAgreementType);
    }
    
     
    /**
     * Retrieves the agreement type.
     */
    public BigDecimal getAgreementTypeBD() {
        return BigDecimal.valueOf(agreementType);
    }
    
    public Fossil createFossil() {
	Fossil fossil = new Fossil();

        // Each entry maps a property of this class to a column of the AgreementInfo table.
        fossil.addColumnProperty(new ColumnProperty(this.getClass(), "agreementIDBD", "AgreementInfo", "agreementID"));
        fossil.addColumnProperty(new ColumnProperty(this.getClass(), "agreementTypeBD", "AgreementInfo", "agreementType"));
        fossil.addColumnProperty(new ColumnProperty(this.getClass(), "agreementInfo", "AgreementInfo", "agreementInfo"));
        fossil.addColumnProperty(new ColumnProperty(this.getClass(), "description", "AgreementInfo", "description")); 

        // agreementIDBD is the only key property.
        fossil.addKey("agreementIDBD");

        return fossil;
    }
   
}
