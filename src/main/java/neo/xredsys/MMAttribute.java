/*
 * Holds one key/value attribute of a multimedia object, together with three numeric references for
 * the attribute, its type and its multimedia object. Each reference is stored twice, as an int and
 * as a BigDecimal, and every numeric setter writes both forms, so either getter reflects the last
 * call. Until a setter runs, the int reads 0 and the BigDecimal reads null.
 */
package neo.xredsys;

import java.math.BigDecimal;

/** Base class for the storage of structured attributes
* for multimedia objects.
*/
public abstract class MMAttribute extends neo.dbaccess.Persistent 
{

	/**
	 * Each int field mirrors the BigDecimal of the same name below, so change them only through
	 * the paired setters to keep the two consistent.
	 */
	private int attributeID;
	private int typeID;
	private BigDecimal attributeIDBD;
	private BigDecimal typeIDBD;

	private int multimediaID;
	private BigDecimal multimediaIDBD;

	String mmKey;				// the key by which this attribute is referenced
	String value;				// the attribute's value

  /** Default constructor.
  * Instantiates a new <code>MMAttribute</code>
  */  
  public MMAttribute() 
  {
  } // MMAttribute
  
  
  public int getAttributeID ()
  {
    return attributeID;
  } // getAttributeID

  public BigDecimal getAttributeIDBD ()
  {
    return attributeIDBD;
  } // getAttributeIDBD
  
  public void setAttributeID(int attributeID)
  {
    this.attributeID = attributeID;
    // Widening to long keeps the exact value, so 42 becomes BigDecimal 42 with scale 0.
    this.attributeIDBD = BigDecimal.valueOf((long)attributeID);
  } // setAttributeID
  
  public void setAttributeIDBD(BigDecimal attributeIDBD)
  {
    this.attributeIDBD = attributeIDBD;
    // Null sets the int to 0, so a 0 from getAttributeID may mean unset. intValue drops any
    // fraction, so 12.7 stores 12, and it keeps only the low 32 bits of larger values.
    if (attributeIDBD != null)
      this.attributeID = attributeIDBD.intValue();
    else
      this.attributeID = 0;
  } // setAttributeIDBD
  
  
  public int getMultimediaID ()
  {
    return multimediaID;
  } // getMultimediaID

  public BigDecimal getMultimediaIDBD ()
  {
    return multimediaIDBD;
  } // getMultimediaIDBD


  public void setMultimediaID(int multimediaID)
  {
    this.multimediaID = multimediaID;
    this.multimediaIDBD = BigDecimal.valueOf((long)multimediaID);
  } // setMultimediaID

  public void setMultimediaIDBD(BigDecimal multimediaIDBD)
  {
    this.multimediaIDBD = multimediaIDBD;
    // Same rule as setAttributeIDBD: null gives 0 and a fraction is truncated.
    if (multimediaIDBD != null)
      this.multimediaID = multimediaIDBD.intValue();
    else
      this.multimediaID = 0;
  } // setMultimediaIDBD


  public String getMmKey ()
  {
    return mmKey;
  } // getMmKey
  public void setMmKey(String mmKey)
  {
    this.mmKey = mmKey;
  } // setMmKey

  public String getValue ()
  {
    return value;
  } // getValue
  public void setValue(String value)
  {
    this.value = value;
  } // setValue
  


  public int getTypeID ()
  {
    return typeID;
  } // getTypeID

  public void setTypeID(int typeID)
  {
    this.typeID = typeID;
    this.typeIDBD = BigDecimal.valueOf((long)typeID);
  } // setTypeID
  
  public BigDecimal getTypeIDBD ()
  {
    return typeIDBD;
  } // getTypeIDBD

  public void setTypeIDBD(BigDecimal typeIDBD)
  {
    this.typeIDBD = typeIDBD;
    // Same rule again: null gives typeID 0, and otherwise the integer part is kept.
    if (typeIDBD != null)
      this.typeID = typeIDBD.intValue();
    else
      this.typeID = 0;
  } // setTypeIDBD


} // MMAttribute
