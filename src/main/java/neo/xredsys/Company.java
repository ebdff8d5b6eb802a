/*
 * Abstract reference entity holding a company's register data: name, registration number, postal
 * and visiting addresses, phone numbers, bank accounts, ownership, description and contact links.
 * Products, persons and employee roles are handled by subclasses; this class only stores and
 * returns plain fields. The company id and verity id are each held as an int plus a BigDecimal,
 * kept in step by their setters. Two derived views exist: a startup date formatted in Norwegian
 * long form, and a pipe-joined string of fifteen text fields.
 */
package neo.xredsys;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Locale;

public abstract class Company
    extends ReferenceEntity
{
	// class objects
	int country;
	/**
	 * Both forms start at 0, so they agree before any setter runs.
	 */
	private int companyID = 0;
	private BigDecimal companyIDBD = BigDecimal.valueOf(0);
	String companyName;
	String regNumber;
	String addressPost;
	String cityPost;
	String postnrPost;
	String addressVisit;
	String cityVisit;
	String postnrVisit;
	String phone;
	String fax;
	String mobilePhone;
	String bankAccount1;
	String bankAccount2;
	Timestamp startupDate;
	String owner;
	String startedBy;
	String description;
	String url;
	String tickerName;
	String countryName;
	String emailAddress;
	private int verityID;
	private BigDecimal verityIDBD;

	// Methods
	public abstract void addProduct(Product prod);

	public abstract Product[] getProducts();

	public abstract void removeProduct(Product prod);

	public abstract void addPerson(Person person);

	public abstract Person[] getPersons();

	public abstract void removePerson(Person person);

	public abstract EmployeeRole[] getEmployeeRoles() throws DatabaseException;

	/**
	 * getName and getCompanyName return the same field, and setName writes the same field as
	 * setCompanyName.
	 */
	public String getName()
	{
		return getCompanyName();
	}

	public void setName(String name)
	{
		this.companyName = name;
	}

	public String getUrl()
	{
		return this.url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setStartupDate(Timestamp startupDate)
	{
		this.startupDate = startupDate;
	}

	public Timestamp getStartupDate()
	{
		return this.startupDate;
	}
	/**
	 * Builds a new long-style DateFormat for the "no","no" locale on every call, and returns null
	 * when no startup date is set.
	 */
	public String getFormatStartupDate() {
		Locale noLocale = new Locale("no","no");
		if (getStartupDate() !=null) {
			String fm = DateFormat.getDateInstance(DateFormat.LONG,noLocale).format(getStartupDate());
			return fm;
		} else {
			return null;
		}
	}
	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setStartedBy(String startedBy)
	{
		this.startedBy = startedBy;
	}

	public String getStartedBy()
	{
		return this.startedBy;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public String getOwner()
	{
		return this.owner;
	}

	public void setBankAccount2(String bankAccount2)
	{
		this.bankAccount2 = bankAccount2;
	}

	public String getBankAccount2()
	{
		return this.bankAccount2;
	}

	public void setBankAccount1(String bankAccount1)
	{
		this.bankAccount1 = bankAccount1;
	}

	public String getBankAccount1()
	{
		return this.bankAccount1;
	}

	public void setMobilePhone(String mobilePhone)
	{
		this.mobilePhone = mobilePhone;
	}

	public String getMobilePhone()
	{
		return this.mobilePhone;
	}

	public void setFax(String fax)
	{
		this.fax = fax;
	}

	public String getFax()
	{
		return this.fax;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getPhone()
	{
		return this.phone;
	}

	public void setPostnrVisit(String postnrVisit)
	{
		this.postnrVisit = postnrVisit;
	}

	public String getPostnrVisit()
	{
		return this.postnrVisit;
	}

	public void setCityVisit(String cityVisit)
	{
		this.cityVisit = cityVisit;
	}

	public String getCityVisit()
	{
		return this.cityVisit;
	}

	public void setAddressVisit(String addressVisit)
	{
		this.addressVisit = addressVisit;
	}

	public String getAddressVisit()
	{
		return this.addressVisit;
	}

	public void setPostnrPost(String postnrPost)
	{
		this.postnrPost = postnrPost;
	}

	public String getPostnrPost()
	{
		return this.postnrPost;
	}

	public void setCityPost(String cityPost)
	{
		this.cityPost = cityPost;
	}

	public String getCityPost()
	{
		return this.cityPost;
	}

	public void setAddressPost(String addressPost)
	{
		this.addressPost = addressPost;
	}

	public String getAddressPost()
	{
		return this.addressPost;
	}

	public void setRegNumber(String regNumber)
	{
		this.regNumber = regNumber;
	}

	public String getRegNumber()
	{
		return this.regNumber;
	}

	public void setCountry(int country)
	{
		this.country = country;
	}

	public int getCountry()
	{
		return this.country;
	}

	public void setTickerName(String tickerName)
	{
		this.tickerName = tickerName;
	}

	public String getTickerName()
	{
		return this.tickerName;
	}

	public void setCompanyName(String companyName)
	{
		this.companyName = companyName;
	}

	public String getCompanyName()
	{
		return this.companyName;
	}

	public void setCompanyID(int companyID)
	{
		this.companyID = companyID;
		this.companyIDBD = BigDecimal.valueOf(companyID);
	}

	/**
	 * A null BigDecimal sets companyID to 0. Otherwise intValue truncates, so 42.9 gives 42.
	 */
	public void setCompanyIDBD(BigDecimal companyIDBD)
	{
		this.companyIDBD = companyIDBD;
		if (this.companyIDBD != null) {
			this.companyID = this.companyIDBD.intValue();
		} else {
			this.companyID = 0;
		}
	}

	public int getCompanyID()
	{
		return this.companyID;
	}

	public BigDecimal getCompanyIDBD()
	{
		return this.companyIDBD;
	}

	public int getVerityID() {
		return this.verityID;
	}

	public BigDecimal getVerityIDBD()
	{
		return this.verityIDBD;
	}

	/**
	 * Same int/BigDecimal sync rule as setCompanyIDBD, with null mapping to 0.
	 */
	public void setVerityIDBD(BigDecimal verityIDBD) {
		this.verityIDBD = verityIDBD;
		if (this.verityIDBD != null) {
			this.verityID = this.verityIDBD.intValue();
		} else {
			this.verityID = 0;
		}
	}

	public void setVerityID(int verityID) {
		this.verityID = verityID;
		this.verityIDBD = BigDecimal.valueOf(verityID);
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
	public String getEmailAddress() {
		return this.emailAddress;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * Despite the name, returns fields joined by "|", not XML. Null fields append the text "null",
	 * so a company with only name N set gives "N|null|null|…" with fifteen values. Country, URL,
	 * mobile phone, ticker name, e-mail and country name are not included, and a "|" inside a
	 * field cannot be told apart from a separator.
	 */
	public String getXMLContent() {
		StringBuffer sb = new StringBuffer();
		sb.append(companyName).append("|")
		  .append(regNumber).append("|")
		  .append(addressPost).append("|")
		  .append(cityPost).append("|")
		  .append(postnrPost).append("|")
		  .append(addressVisit).append("|")
		  .append(cityVisit).append("|")
		  .append(postnrVisit).append("|")
		  .append(phone).append("|")
		  .append(fax).append("|")
		  .append(bankAccount1).append("|")
		  .append(bankAccount2).append("|")
		  .append(owner).append("|")
		  .append(startedBy).append("|")
		  .append(description);
		return sb.toString();
	}

}
