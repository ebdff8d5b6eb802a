package neo.xredsys.api;

import java.sql.Timestamp;

import neo.xredsys.content.company.CompanyManager;
import neo.xredsys.content.entity.EntityManager;
import neo.xredsys.persistent.PersistentFactory;

/**
 * A implementation of the CompanyTransaction interface.
 */
public class CompanyTransactionImpl extends CompanyImpl implements CompanyTransaction {

	//---------------------------------------------------------------------------------------------
	/**
	 * The Company object.
	 */
	private CompanyImpl company;

	//---------------------------------------------------------------------------------------------
	/**
	 * Creates a new <code>CompanyTransactionImpl</code> instance.
	 *
	 * @param	company			Company object.
	 */
	CompanyTransactionImpl(CompanyImpl company) {
		super(company);
		setObject(company);

		try {
			// create a local copy of the persistent company object,
			// or an empty one when the company is not valid
			neo.xredsys.Company ioCompany = PersistentFactory.createCompany();
			if (this.isValid()) {
				this.checkLoaded();
				CompanyManager cm = CompanyManager.getCompanyManager();
				cm.copyCompany(getIOCompany(), ioCompany);
			} else {
				CompanyManager.getCompanyManager();
				ioCompany.setDescription("");
				EntityManager emgr = EntityManager.getEntityManager();
				ioCompany.setEntityType(emgr.getEntityType("Company"));
				ioCompany.setName("");
			}
			setIOCompany(ioCompany);
		} catch (Exception ex) {
			ex.printStackTrace();
			setIOCompany(null);
			setId(-1);
		}
	}

	//---------------------------------------------------------------------------------------------
	public IOObject getObject() {
		return company;
	}
	//---------------------------------------------------------------------------------------------
	public void setObject(IOObject c) {
		company = (CompanyImpl)c;
	}
 	/**
 	 * Updates the Company.
 	 *
 	 * @return	true when update was successful.
 	 *
 	 * @exception PersistentStoreException      an error occured updating the underlying data
 	 *                                          source.
 	 * @exception NoSuchObjectException         the object to update does not exist.
 	 * @exception IllegalOperationException     thrown when the operation is not allowed.
 	 */
	public boolean update()
		throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		return IOAPI.getAPI().getObjectUpdater().updateCompany(this);
	}

 	/**
 	 * Creates a new Company object.
 	 *
 	 * @return	True when creation is successfull.
 	 *
 	 * @exception PersistentStoreException      an error occured updating the underlying data
 	 *                                          source.
 	 * @exception NoSuchObjectException         the object to update does not exist.
 	 * @exception IllegalOperationException     thrown when the operation is not allowed.
 	 */
 	public boolean create()
		throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		return IOAPI.getAPI().getObjectUpdater().createCompany(this);
	}

	/**
	 * Deleting a Company object is not supported.
	 *
	 * @return	Always false.
	 *
	 * @exception PersistentStoreException 		declared by the interface.
	 * @exception NoSuchObjectException 		declared by the interface.
	 * @exception IllegalOperationException 	declared by the interface.
	 */
 	public boolean delete()
		throws PersistentStoreException, NoSuchObjectException, IllegalOperationException {
		return false;
	}

 	/**
 	 * Release this Company.
 	 *
 	 * @return	True if the release was successfull
 	 *
 	 * @exception IllegalArgumentException      the argument is not a content object (article,
 	 *                                          section, entity or company)
 	 */
 	public boolean release() throws IllegalArgumentException, IllegalOperationException {
 		LockManager lm = IOAPI.getAPI().getLockManager();
 		return lm.release(this);
 	}

	/**
	 * Sets the name of the Company.
	 *
	 * @param name	Name of the company.
	 */
	public void setName(String name) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setName(name);
	}
	/**
	 * Sets the url of the Company.
	 *
	 * @param url	Url of the company.
	 */
	public void setUrl(String url) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setUrl(url);
	}
	/**
	 * Sets the startup date of the Company.
	 *
	 * @param date startup date of the company.
	 */
	public void setStartupDate(Timestamp date) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setStartupDate(date);
	}
	/**
	 * Sets the company description.
	 *
	 * @param descr	Description of the company.
	 */
	public void setDescription(String descr) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setDescription(descr);
	}
	/**
	 * Sets the startedBy of the Company.
	 *
	 * @param start who started the company.
	 */
	public void setStartedBy(String start) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setStartedBy(start);
	}
	/**
	 * Sets the Owner of the Company.
	 *
	 * @param owner owner of the company.
	 */
	public void setOwner(String owner) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setOwner(owner);
	}
	/**
	 * Sets bankAccount2 of the Company.
	 *
	 * @param bankAccount2 bank account 2.
	 */
	public void setBankAccount2(String bankAccount2) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setBankAccount2(bankAccount2);
	}
	/**
	 * Sets bankAccount1 of the Company.
	 *
	 * @param bankAccount1 bank account 1.
	 */
	public void setBankAccount1(String bankAccount1) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setBankAccount1(bankAccount1);
	}
	/**
	 * Sets mobilePhone of the Company.
	 *
	 * @param mobilePhone mobile phone number.
	 */
	public void setMobilePhone(String mobilePhone) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setMobilePhone(mobilePhone);
	}
	/**
	 * Sets fax of the Company.
	 *
	 * @param fax fax info.
	 */
	public void setFax(String fax) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setFax(fax);
	}
	/**
	 * Sets the phone of the Company.
	 *
	 * @param phone phone info.
	 */
	public void setPhone(String phone) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setPhone(phone);
	}
	/**
	 * Sets the postnr visit of the Company.
	 *
	 * @param postnrVisit postnr visit.
	 */
	public void setPostnrVisit(String postnrVisit) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setPostnrVisit(postnrVisit);
	}
	/**
	 * Sets the city of visit.
	 *
	 * @param cityVisit city of visit.
	 */
	public void setCityVisit(String cityVisit) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setCityVisit(cityVisit);
	}
	/**
	 * Sets the address of visit.
	 *
	 * @param addressVisit address of visit.
	 */
	public void setAddressVisit(String addressVisit) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setAddressVisit(addressVisit);
	}
	/**
	 * Sets the postnr for posting.
	 *
	 * @param postnrPost post number.
	 */
	public void setPostnrPost(String postnrPost) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setPostnrPost(postnrPost);
	}
	/**
	 * Sets the city for posting.
	 *
	 * @param cityPost city for posting.
	 */
	public void setCityPost(String cityPost) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setCityPost(cityPost);
	}
	/**
	 * Sets the address for posting.
	 *
	 * @param addressPost address for posting.
	 */
	public void setAddressPost(String addressPost) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setAddressPost(addressPost);
	}
	/**
	 * Sets the regNumber of the Company.
	 *
	 * @param regNumber registration number of the company.
	 */
	public void setRegNumber(String regNumber) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setRegNumber(regNumber);
	}

	/**
	 * Sets the countryId of the Company.
	 *
	 * @param countryId	Country id of the company.
	 */
	public void setCountryId(int countryId) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setCountryId(countryId);
	}
	/**
	 * Sets the ticker name of the Company.
	 *
	 * @param tickerName	Ticker name of the company
	 */
	public void setTickerName(String tickerName) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setTickerName(tickerName);
	}
	/**
	 * Sets the companyId of the Company.
	 *
	 * @param companyId	Id of the company.
	 */
	public void setCompanyId(int companyId) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setCompanyId(companyId);
	}
	/**
	 * Sets the emailAddress of the company.
	 *
	 * @param emailAddress	Email address of the company
	 */
	public void setEmailAddress(String emailAddress) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setEmailAddress(emailAddress);
	}
	/**
	 * Sets the countryName of the company.
	 *
	 * @param countryName	CountryName of the company.
	 */
	public void setCountryName(String countryName) throws PersistentStoreException, NoSuchObjectException {
		this.checkLoaded();
		super.setCountryName(countryName);
	}
}
