package neo.xredsys.api;

import java.sql.Timestamp;

/**
  * <br><br><b>Description:</b>
  * <br>Interface specifying minimum requirement for a company.
  * @see CompanyImpl
  * @see CompanyTransaction
  */
public interface Company extends ReferenceEntity {

  /**
   * Get name
   * @return Short company name.
   */
  String getName() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Every getter declares store exceptions because CompanyImpl loads the company on first access.
   */
  String getUrl() throws PersistentStoreException, NoSuchObjectException;

  /**
   * May be null, in which case getFormatStartupDate returns null.
   */
  public Timestamp getStartupDate() throws PersistentStoreException, NoSuchObjectException;

  /**
   * CompanyImpl formats the startup date in the long Norwegian date format, or returns null when
   * no date is set.
   */
  public String getFormatStartupDate() throws PersistentStoreException, NoSuchObjectException;

  public String getDescription() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Who sponsored the startup of this company (a companyreference)
   * @return Name of the company which organized this startup.
   */
  public String getStartedBy() throws PersistentStoreException, NoSuchObjectException;

  /**
   * The owner is a plain string, not a reference entity.
   */
  public String getOwner() throws PersistentStoreException, NoSuchObjectException;

  public String getBankAccount2() throws PersistentStoreException, NoSuchObjectException;

  public String getBankAccount1() throws PersistentStoreException, NoSuchObjectException;

  public String getMobilePhone() throws PersistentStoreException, NoSuchObjectException;

  public String getFax() throws PersistentStoreException, NoSuchObjectException;

  public String getPhone() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Get postal number of the visiting address.
   * @return Postal number.
   */
  public String getPostnrVisit() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Get city name.
   * @return City name.
   */
  public String getCityVisit() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Get street address.
   * @return Street address.
   */
  public String getAddressVisit() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Get postal number of the postal address.
   * @return Postal number.
   */
  public String getPostnrPost() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Get city name.
   * @return City name.
   */
  public String getCityPost() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Get street address.
   * @return Street address.
   */
  public String getAddressPost() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Aksjonaerregisteret
   */
  public String getRegNumber() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Numeric country id; CompanyImpl fills it from the record's getCountry().
   */
  public int getCountryId() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Get short ticker name.
   * @return Ticker short name.
   */
  public String getTickerName() throws PersistentStoreException, NoSuchObjectException;

  /**
   * Get Email address.
   * @return Company email address.
   */
  public String getEmailAddress() throws PersistentStoreException, NoSuchObjectException;
}
