package neo.xredsys;

import java.math.BigDecimal;

/** Class to manage the vocabulary of attribute types used to
* indicate attributes which can be stored for a multimedia object
*/
public abstract class MMAttributeType extends neo.dbaccess.Persistent 
{

  /**
   * codeID and codeIDBD hold one key in two forms. Write them only through setCodeID or
   * setCodeIDBD so they stay equal.
   */
  private int codeID;
  private BigDecimal codeIDBD;		// primary key for the generic type
  private String codeText;

  /** Default constructor.
  * Instantiates a new <code>MMAttributeType</code>
  */  
  public MMAttributeType() 
  {
  } // MMAttributeType
  

	/** Return the integer value of the attribute key in this object
	*
	* @return integer value of the codeID primary key
	*/
	public int getCodeID()
	{
		return codeID;
	} // getCodeID

	/** Return the <code>java.math.BigDecimal</code> value of the attribute key in this object
	*
	* @return <code>java.math.BigDecimal</code> value of the codeIDBD primary key
	*/
	public BigDecimal getCodeIDBD()
	{
		return codeIDBD;
	} // getCodeIDBD


	/** Set the attribute key for this node with the value as integer
	*
	* @param codeID is the <code>codeID</code> key
	*/
	public void setCodeID (int codeID)
	{
		this.codeID = codeID;
		// The value is widened to long first, so every int converts exactly and codeIDBD is
		// non-null afterwards.
		this.codeIDBD = BigDecimal.valueOf((long)codeID);
	} // setCodeID

	/** Set the attribute key for this node with the value as an
	* <code>java.math.BigDecimal</code>
	*
	* @param codeIDBD is the <code>codeIDBD</code> key
	*/
	public void setCodeIDBD (java.math.BigDecimal codeIDBD)
	{
		this.codeIDBD = codeIDBD;
		// Null sets codeID to 0 while codeIDBD stays null, so the int form alone cannot tell a
		// null key from a key of 0.
		if (codeIDBD != null)
			this.codeID = codeIDBD.intValue();
		else
			this.codeID = 0;
	} // setCodeIDBD


	/** Return the text representation of the codeID which
	* is mapped to this node
	*
	* @return value of <code>codeText</code>
	*/
  public String getCodeText ()
  {
    return codeText;
  } // getCodeText

	/** Set the content for the representation of the category
	* of this attribute type
	*
	* @param codeText is the <code>codeText</code> to be inserted
	*/
  public void setCodeText (String codeText)
  {
    this.codeText = codeText;
  } // setCodeText

} // MMAttributeType
