package neo.xredsys;

import java.math.BigDecimal;

/** Base class for the relationship between links and their
* contents. This is used to map link contents against links
*/
public abstract class LinkContent extends neo.dbaccess.Persistent
{

	/**
	 * codeID is this row's key and referenceID is the id of the owning link. Each int is paired
	 * with the BigDecimal below and stays in step only through the setters.
	 */
	private int codeID;
	private int referenceID;

	private BigDecimal codeIDBD;
	private BigDecimal referenceIDBD;

	/** Default constructor.
	* Instantiates a new <code>LinkContent</code>
	*/
  public LinkContent()
  {
  } // LinkContent


	/** Set the database field's primary key.
	* This is the primary key of the database record of
	* the object
	*
	* @param codeID new value of <code>codeID</code>
	*/
  public void setCodeID(int codeID)
  {
    this.codeID = codeID;
    // Widening to long keeps every int exact, and the object form is never null after this call.
    codeIDBD = BigDecimal.valueOf((long)codeID);
  } // setCodeID

	/** Set the database primary key as object
	*
	* @param codeIDBD new value of <code>codeID</code>
	*/
  public void setCodeIDBD(BigDecimal codeIDBD)
  {
    this.codeIDBD = codeIDBD;
    // Null gives codeID 0 but leaves codeIDBD null. intValue truncates fractions and wraps values
    // outside int range.
    if (codeIDBD != null)
      codeID = codeIDBD.intValue();
    else
      codeID = 0;
  } // setCodeIDBD

	/** Return the <code>codeID</code>
	* i.e. primary key, of this object
	*
	* @return value of <code>codeID</code>
	*/
  public int getCodeID() { return codeID; }

	/** Return the <code>codeID</code>
	* i.e. primary key, of this object
	*
	* @return value of <code>codeID</code>
	*/
  public BigDecimal getCodeIDBD() { return codeIDBD; }


	/** Set the database id of the link to which the inserted
	* information belongs
	*
	* @param referenceID new value of <code>referenceID</code>
	*/
  public void setReferenceID(int referenceID)
  {
    this.referenceID = referenceID;
    referenceIDBD = BigDecimal.valueOf((long)referenceID);
  } // setReferenceID

	/** Set the ID, as object, of the link to which
	* the inserted information belongs
	*
	* @param referenceIDBD new value of <code>referenceID</code>
	*/
  public void setReferenceIDBD(BigDecimal referenceIDBD)
  {
    this.referenceIDBD = referenceIDBD;
    // The same rule applies: a null reference leaves referenceIDBD null while getReferenceID
    // returns 0.
    if (referenceIDBD != null)
      referenceID = referenceIDBD.intValue();
    else
      referenceID = 0;
  } // setReferenceIDBD

	/** Return the ID of the link to which this information
	* belongs
	*
	* @return value of <code>referenceID</code>
	*/
  public int getReferenceID() { return referenceID; }

	/** Return the ID, as object, of the link to which
	* this information belongs
	*
	* @return value of <code>referenceID</code>
	*/
  public BigDecimal getReferenceIDBD() { return referenceIDBD; }
} // LinkContent
