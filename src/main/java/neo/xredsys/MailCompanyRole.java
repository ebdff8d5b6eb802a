package neo.xredsys;

import java.math.BigDecimal;

/** Base class for the mapping between the companies
* involved in the mail system and the mail entities
* they are related to
*/
public abstract class MailCompanyRole extends neo.dbaccess.Persistent 
{
	/**
	 * Each of the three ints below has a BigDecimal partner, and only the paired setters keep the
	 * two in step.
	 */
	private int mailID;
	private int companyID;
	private int type;		// role as sender or receiver

	private BigDecimal mailIDBD;
	private BigDecimal companyIDBD;
	private BigDecimal typeBD;

	/** Default constructor.
	* Instantiates a new <code>MailCompanyRole</code>
	*/
  public MailCompanyRole()
  {
  } // MailCompanyRole

	/** Set the role type of this mapping
	*
	* @param type new value of <code>type</code>
	*/
  public void setType(int type)
  {
    this.type = type;
    // The long widening keeps every int exact, so typeBD is never null after this setter.
    typeBD = BigDecimal.valueOf((long)type);
  } // setType

	/** Set the role type of this mapping as object
	*
	* @param typeBD new value of <code>type</code>
	*/
  public void setTypeBD(BigDecimal typeBD)
  {
    this.typeBD = typeBD;
    // Null leaves typeBD null but sets type to 0, so getType cannot tell an unset role from a role
    // of 0. intValue truncates fractions and wraps values beyond int range.
    if (typeBD != null)
      type = typeBD.intValue();
    else
      type = 0;
  } // setTypeBD

	/** Return the role <code>type</code> of this object
	*
	* @return value of <code>type</code>
	*/
  public int getType() { return type; }

	/** Return the role <code>type</code>, as object, of this object
	*
	* @return value of <code>type</code>
	*/
  public BigDecimal getTypeBD() { return typeBD; }


	/** Set the database id of the company related to
	* this link
	*
	* @param companyID new value of <code>companyID</code>
	*/
  public void setCompanyID (int companyID)
  {
    this.companyID = companyID;
    // The same widening applies, so companyIDBD is non-null after this call.
    this.companyIDBD = BigDecimal.valueOf((long)companyID);
  } // setCompanyID

	/** Set the ID, as object, of the company related to
	* this link
	*
	* @param companyIDBD new value of <code>companyID</code>
	*/
  public void setCompanyIDBD (BigDecimal companyIDBD)
  {
    this.companyIDBD = companyIDBD;
    // Null gives companyID 0 while companyIDBD stays null.
    if (companyIDBD != null)
      this.companyID = companyIDBD.intValue();
    else
      this.companyID = 0;
  } // setCompanyIDBD

	/** Return the ID of the company related to this link
	*
	* @return value of <code>companyID</code>
	*/
  public int getCompanyID() { return companyID; }

	/** Return the ID, as object, of the company related to this link
	*
	* @return value of <code>companyID</code>
	*/
  public BigDecimal getCompanyIDBD() { return companyIDBD; }


	/** Set the database id of the mail to which this
	* link applies
	*
	* @param mailID new value of <code>mailID</code>
	*/
  public void setMailID (int mailID)
  {
    this.mailID = mailID;
    this.mailIDBD = BigDecimal.valueOf((long)mailID);
  } // setMailID

	/** Set the ID, as object, of the mail link to
	* which this link applies
	*
	* @param mailIDBD new value of <code>mailID</code>
	*/
  public void setMailIDBD (BigDecimal mailIDBD)
  {
    this.mailIDBD = mailIDBD;
    // Null gives mailID 0 while mailIDBD stays null, so the int and object getters disagree.
    if (mailIDBD != null)
      this.mailID = mailIDBD.intValue();
    else
      this.mailID = 0;
  } // setMailIDBD

	/** Return the ID of the mail related to this link
	*
	* @return value of <code>mailID</code>
	*/
  public int getMailID() { return mailID; }

	/** Return the ID, as object, of the mail related to this link
	*
	* @return value of <code>mailID</code>
	*/
  public BigDecimal getMailIDBD() { return mailIDBD; }
} // MailCompanyRole
