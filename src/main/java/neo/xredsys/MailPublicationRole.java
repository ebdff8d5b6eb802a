package neo.xredsys;

import java.math.BigDecimal;

/** Base class for the mapping between a publication and
* a mail which relates to the publication
*/
public abstract class MailPublicationRole extends neo.dbaccess.Persistent 
{

	/**
	 * Each of the three ints below has a BigDecimal partner kept in step by its own setters. In
	 * this class, publicationID changes only through setPublicationID and setPublicationIDBD, not
	 * through setPublication.
	 */
	private int mailID;
	private int publicationID;
	private int type;		// role as sender or receiver

	private BigDecimal typeBD;
	private BigDecimal mailIDBD;
	private BigDecimal publicationIDBD;

	/** Default constructor.
	* Instantiates a new <code>MailPublicationRole</code>
	*/
  public MailPublicationRole()
  {
  } // MailPublicationRole

	/** set the publication of this object
	*
	* @param publication is the <code>Publication</code> bound
	*	to this object
	*/
	public abstract void setPublication(Publication publication);

	/** retrieve the publication to which this object
	* is bound
	*
	* @return value of <code>publication</code>
	*/
	public abstract Publication getPublication();

	/** Set the role type of this mapping
	*
	* @param type new value of <code>type</code>
	*/
  public void setType(int type)
  {
    this.type = type;
    // Widening to long converts every int exactly, so typeBD is never null after this setter.
    typeBD = BigDecimal.valueOf((long)type);
  } // setType

	/** Set the role type of this mapping as object
	*
	* @param typeBD new value of <code>type</code>
	*/
  public void setTypeBD(BigDecimal typeBD)
  {
    this.typeBD = typeBD;
    // Null leaves typeBD null but sets type to 0, so getType cannot distinguish an unset role from
    // a role of 0. Fractions are truncated and out-of-range values wrap.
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


	/** Set the database id of the publication related to
	* this link
	*
	* @param publicationID new value of <code>publicationID</code>
	*/
  public void setPublicationID (int publicationID)
  {
    this.publicationID = publicationID;
    // The same widening applies, so publicationIDBD is non-null after this call.
    this.publicationIDBD = BigDecimal.valueOf((long)publicationID);
  } // setPublicationID

	/** Set the ID, as object, of the publication related to
	* this link
	*
	* @param publicationIDBD new value of <code>publicationID</code>
	*/
  public void setPublicationIDBD (BigDecimal publicationIDBD)
  {
    this.publicationIDBD = publicationIDBD;
    // Null gives publicationID 0 while publicationIDBD stays null.
    if (publicationIDBD != null)
      this.publicationID = publicationIDBD.intValue();
    else
      this.publicationID = 0;
  } // setPublicationIDBD

	/** Return the ID of the publication related to this link
	*
	* @return value of <code>publicationID</code>
	*/
  public int getPublicationID() { return publicationID; }

	/** Return the ID, as object, of the publication related to this link
	*
	* @return value of <code>publicationID</code>
	*/
  public BigDecimal getPublicationIDBD() { return publicationIDBD; }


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
} // MailPublicationRole
