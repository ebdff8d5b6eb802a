package neo.xredsys.api;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;

/**
  * <br><br><b>Description:</b>
  * <br> Implements interface Company
  * @see Company
  * @see ReferenceEntityImpl
  * @see neo.xredsys.api.Company
  * @see neo.xredsys.api.ReferenceEntityImpl
  */
public class CompanyImpl extends ReferenceEntityImpl implements Company {

  /**
    the neo.xredsys.Company
   */
  neo.xredsys.Company ioCompany;

  /**
    Id of company
   */
  private int companyId;

  /**
    Name of company
   */
  private String name;

  /**
    Registration number
   */
  private String regNumber;

  /**
    Address post
   */
  private String addressPost;

  /**
    City post
   */
  private String cityPost;

  /**
    Post nr post
   */
  private String postNrPost;

  /**
    Address visit
   */
  private String addressVisit;

  /**
    City visit
   */
  private String cityVisit;

  /**
    Post nr visital
   */
  private String postNrVisit;

  /**
    Phone
   */
  private String phone;

  /**
    Fax
   */
  private String fax;

  /**
    Mobile Phone
   */
  private String mobilePhone;

  /**
    Bank account 1
   */
  private String bankAccount1;

  /**
    Bank account 2
   */
  private String bankAccount2;

  /**
    Start up date
   */
  private Timestamp startupDate;

  /**
    Owner
   */
  private String owner;

  /**
    Started by
   */
  private String startedBy;

  /**
    Country id
   */
  private int countryId;

  /**
    Descripton
   */
  private String description;

  /**
    Tickername
   */
  private String tickerName;

  /**
    Email address
   */
  private String emailAddress;

  /**
    Country name
   */
  private String countryName;

  /**
    Constructor, Creates a CompanyImpl object with given neo.xredsys.Company
    and publication id
    @param company neo.xredsys.Company
    @param pubId the publication id
   */
  public CompanyImpl(neo.xredsys.Company company, int pubId) {
    // company must not be null, since its id is read before anything else. The object is marked
    // complete only after every field is copied.
    super(company.getCompanyID(), pubId);
    setIOCompany( company);
    setComplete(true);
  }

  /**
    Constructor, Creates a CompanyImpl object with given company
    @param company the company , a Company object.
   */
  public CompanyImpl(final Company company) {
    // The company fields of this class are not copied from the source here; the first getter loads
    // them from the store.
    super(company);
  }

  /**
    Constructor, Creates a CompanyImpl object with company id and publication id
    @param companyId the company id.
    @param pubId the publication id
   */
  public CompanyImpl(final int companyId, final int pubId) {
    // No record is loaded; the first getter fetches it by companyId.
    super(companyId, pubId);
  }

  /**
    Constructor, Creates a CompanyImpl object with publication id
    @param pubId the publication id
   */
  public CompanyImpl(final int pubId) {
    super(pubId);
  }

  /**
    Creates an Empty CompanyImpl object
   */
  public CompanyImpl() {
    // Empty company with publication id -1.
    super( -1);
  }

  /**
    Get method, Retrieves the IO Company
    @return IOCompany
   */
  protected neo.xredsys.Company getIOCompany() {
    return ioCompany;
  }

  /**
    Set method, Sets the IO Company
    @param company IOCompany
   */
  protected void setIOCompany(final neo.xredsys.Company company) {
    // Needs a non-null record. Every field is overwritten from it, which discards values set
    // through the setters.
    ioCompany = company;
    name = ioCompany.getName();
    companyId = ioCompany.getCompanyID();
    description = ioCompany.getDescription();
    addressPost = ioCompany.getAddressPost();
    regNumber = ioCompany.getRegNumber();
    cityPost = ioCompany.getCityPost();
    postNrPost = ioCompany.getPostnrPost();
    addressVisit = ioCompany.getAddressVisit();
    cityVisit = ioCompany.getCityVisit();
    postNrVisit = ioCompany.getPostnrVisit();
    phone = ioCompany.getPhone();
    fax = ioCompany.getFax();
    mobilePhone = ioCompany.getMobilePhone();
    bankAccount1 = ioCompany.getBankAccount1();
    bankAccount2 = ioCompany.getBankAccount2();
    startupDate = ioCompany.getStartupDate();
    owner = ioCompany.getOwner();
    startedBy = ioCompany.getStartedBy();
    countryId = ioCompany.getCountry();
    tickerName = ioCompany.getTickerName();
    emailAddress = ioCompany.getEmailAddress();
    // The country name field is filled from getCompanyName().
    countryName = ioCompany.getCompanyName();
  }

  /**
    Creates a transaction on a CompanyImpl object
    @ return Transaction interface
   */
  public IOTransaction getTransactionObject() {
    // Each call returns a new transaction built from this object.
    return new CompanyTransactionImpl(this);
  }

  /**
    Reloads the Company object
   */
  public void refresh() throws PersistentStoreException, NoSuchObjectException {
    // Does nothing when isValid() is false. Otherwise, the reload overwrites every field,
    // including unsaved edits.
    if (isValid()) {
      setIOCompany(IOUtil.getIOCompany(getId()));
    }
  }

  /**
    Checks that the company is loaded
   */
  protected void checkLoaded() throws PersistentStoreException, NoSuchObjectException {
    // Tries one reload, then throws NoSuchObjectException if the company is still missing.
    if (getIOCompany() == null) {
      refresh();
    }
    if (getIOCompany() == null) {
      throw new NoSuchObjectException("The company does not exist.");
    }
  }

  /**
   * Get name
   * @return Short company name.
   */
  public String getName() throws PersistentStoreException , NoSuchObjectException {
    // Every getter loads first, so the first getter on an unloaded company hits the store and can
    // throw.
    checkLoaded();
    return name;
  }

  /**
   * Aksjonaerregisteret
   */
  public String getRegNumber() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return regNumber;
  }

  /**
   * Get street address.
   * @return Street address.
   */
  public String getAddressPost() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return addressPost;
  }

  /**
   * Get city name.
   * @return City name.
   */
  public String getCityPost() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return cityPost;
  }

  /**
   * Get postal number of the postal address.
   * @return Postal number.
   */
  public String getPostnrPost() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return postNrPost;
  }

  /**
   * Get street address.
   * @return Street address.
   */
  public String getAddressVisit() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return addressVisit;
  }

  /**
   * Get city name.
   * @return City name.
   */
  public String getCityVisit() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return cityVisit;
  }

  /**
   * Get postal number of the visiting address.
   * @return Postal number.
   */
  public String getPostnrVisit() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return postNrVisit;
  }

  public String getPhone() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return phone;
  }

  public String getFax() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return fax;
  }

  public String getMobilePhone() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return mobilePhone;
  }

  public String getBankAccount1() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return bankAccount1;
  }

  public String getBankAccount2() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return bankAccount2;
  }

  public Timestamp getStartupDate() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return startupDate;
  }

  public String getOwner() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return owner;
  }

  /**
   * Who sponsored the startup of this company (a companyreference)
   * @return Name of the company which organized this startup.
   */
  public String getStartedBy() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return startedBy;
  }

  public int getCountryId() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return countryId;
  }

  public String getDescription() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return description;
  }

  /**
   * Get short ticker name.
   * @return Ticker short name.
   */
  public String getTickerName() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return tickerName;
  }

  /**
   * Get Email Address
   * @return The email address of the company.
   */
  public String getEmailAddress() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    return emailAddress;
  }

  /** Gets the date the company was started in the long Norwegian date format */
  public String getFormatStartupDate() throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    // Language "no", country "NO", with the long date style; a new Locale is built on each call.
    Locale noLocale = new Locale("no", "no");

    if (getStartupDate() != null) {
      String fm = DateFormat.getDateInstance(DateFormat.LONG, noLocale).format(getStartupDate());
      return fm;
    }

    // Without a startup date there is nothing to format.
    return null;
  }

  /**
   * Each setter loads first. Setting a field on an unloaded company and loading later would
   * overwrite the new value with the stored one.
   */
  protected void setName(String name) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.name = name;
  }


  protected void setStartupDate(Timestamp date) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    startupDate = date;
  }

  protected void setDescription(String descr) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    description = descr;
  }

  protected void setStartedBy(String startedBy) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.startedBy = startedBy;
  }

  protected void setOwner(String owner) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.owner = owner;
  }

  protected void setBankAccount2(String bankAccount2) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.bankAccount2 = bankAccount2;
  }

  protected void setBankAccount1(String bankAccount1) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.bankAccount1 = bankAccount1;
  }

  protected void setMobilePhone(String mobilePhone) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.mobilePhone = mobilePhone;
  }

  protected void setFax(String fax) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.fax = fax;
  }

  protected void setPhone(String phone) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.phone = phone;
  }

  protected void setPostnrVisit(String postnrVisit) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.postNrVisit = postnrVisit;
  }

  protected void setCityVisit(String cityVisit) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.cityVisit = cityVisit;
  }

  protected void setAddressVisit(String addressVisit) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.addressVisit = addressVisit;
  }

  protected void setPostnrPost(String postnrPost) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.postNrPost = postnrPost;
  }

  protected void setCityPost(String cityPost) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.cityPost = cityPost;
  }

  protected void setAddressPost(String addressPost) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.addressPost = addressPost;
  }

  protected void setRegNumber(String regNumber) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.regNumber = regNumber;
  }

  protected void setCountryId(int countryId) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.countryId = countryId;
  }

  protected void setTickerName(String tickerName) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.tickerName = tickerName;
  }

  /**
   * Changes only this local field; the id passed to the superclass in the constructor is not
   * touched.
   */
  protected void setCompanyId(int companyId) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.companyId = companyId;
  }

  protected void setEmailAddress(String emailAddress) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.emailAddress = emailAddress;
  }

  protected void setCountryName(String countryName) throws PersistentStoreException , NoSuchObjectException {
    checkLoaded();
    this.countryName = countryName;
  }

}
