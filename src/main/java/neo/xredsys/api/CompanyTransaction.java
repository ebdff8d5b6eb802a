package neo.xredsys.api;

import java.sql.Timestamp;

/**
 * <br><br><b>Description:</b>
 * <br>Extends API to include transaction specific methods.
 * @see Company
 */
public interface CompanyTransaction extends Company, IOTransaction {

  /**
   * Set Company name
   */
  void setName(String name) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Every setter declares store exceptions because CompanyImpl loads the company before changing a
   * field.
   */
  void setUrl(String url) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Setting null makes getFormatStartupDate return null.
   */
  void setStartupDate(Timestamp startupDate) throws PersistentStoreException, NoSuchObjectException;

  void setDescription(String description) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Who sponsored the startup of this company (a companyreference)
   * @param startedBy Name of the company which organized this startup.
   */
  void setStartedBy(String startedBy) throws PersistentStoreException, NoSuchObjectException;

  /**
   * The owner here is a plain string, unlike CatalogTransaction.setOwner, which takes a reference
   * entity.
   */
  void setOwner(String owner) throws PersistentStoreException, NoSuchObjectException;

  void setBankAccount2(String bankAccount2) throws PersistentStoreException, NoSuchObjectException;

  void setBankAccount1(String bankAccount1) throws PersistentStoreException, NoSuchObjectException;

  void setMobilePhone(String mobilePhone) throws PersistentStoreException, NoSuchObjectException;

  void setFax(String fax) throws PersistentStoreException, NoSuchObjectException;

  void setPhone(String phone) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Set postal number of the visiting address.
   */
  void setPostnrVisit(String postnrVisit) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Set city name.
   */
  void setCityVisit(String cityVisit) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Set street address.
   */
  void setAddressVisit(String addressVisit) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Set postal number of the postal address.
   */
  void setPostnrPost(String postnrPost) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Set city name.
   */
  void setCityPost(String cityPost) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Set street address.
   */
  void setAddressPost(String addressPost) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Aksjonaerregisteret
   */
  void setRegNumber(String regNumber) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Set short ticker name.
   */
  void setTickerName(String tickerName) throws PersistentStoreException, NoSuchObjectException;

  /**
   * In CompanyImpl this changes only the stored company id field, not the id given at
   * construction.
   */
  void setCompanyId(int companyId) throws PersistentStoreException, NoSuchObjectException;

  /**
   * Set Email address.
   */
  void setEmailAddress(String emailAddress) throws PersistentStoreException,
      NoSuchObjectException;

  /**
   * Numeric country id, as returned by getCountryId.
   */
  void setCountryId(int countryId) throws PersistentStoreException, NoSuchObjectException;
}
