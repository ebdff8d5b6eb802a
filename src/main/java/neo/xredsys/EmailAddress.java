/*
 * Abstract persistent e-mail address with a free text field, keyed by a mail id stored both as an
 * int and as a BigDecimal.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

/**
 * E-mail addresses
 */
public abstract class EmailAddress
    extends Persistent
{

  // class attributes
  String address;
  String text;
  private int mailID;
  private BigDecimal mailIDBD;

  public void setMailID(int mailID)
  {
	this.mailID = mailID;
	this.mailIDBD = BigDecimal.valueOf(mailID);
  }

  /**
   * A null BigDecimal sets mailID to 0; otherwise intValue drops the fraction, so 5.5 becomes 5.
   */
  public void setMailIDBD(BigDecimal mailIDBD)
  {
	this.mailIDBD = mailIDBD;
	if (this.mailIDBD != null) {
	  this.mailID = this.mailIDBD.intValue();
	} else {
	  this.mailID = 0;
	}
  }

  public int getMailID()
  {
	return this.mailID;
  }

  public BigDecimal getMailIDBD()
  {
	return this.mailIDBD;
  }

  public void setAddress(String address)
  {
	this.address = address;
  }

  public String getAddress()
  {
	return this.address;
  }

  public void setText(String text)
  {
	this.text = text;
  }

  public String getText()
  {
	return this.text;
  }

}
