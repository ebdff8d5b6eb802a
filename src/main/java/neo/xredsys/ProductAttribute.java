package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

/**
 * This class represents keyvalue pairs stored in the productattribute table.
 *
 */
public class ProductAttribute extends Persistent
{
	//************************************************************
	// PRIVATE INSTANCE VARIABLES
	//************************************************************

	private int attributeID;
	private int productID;
	/**
	 * Both ids are int/BigDecimal pairs. The int setter always fills the BigDecimal, while a null
	 * BigDecimal is kept and the int becomes 0.
	 */
	private BigDecimal attributeIDBD;
	private BigDecimal productIDBD;

	String key;
	String value;
	
	//************************************************************
	// PUBLIC INSTANCE METHODS (PROPERTY ACCESSORS)
	//************************************************************
	
	/**
	 * Get the attributeID of this ProductAttribute.
	 */
	public int getAttributeID()
	{
		return this.attributeID;
	}

	
	public BigDecimal getAttributeIDBD()
	{
		return this.attributeIDBD;
	}

		/**
	 * Set the attributeID of this ProductAttribute.
	 * @param attributeID Is the new attributeID.
	 */
	public void setAttributeID(int attributeID)
	{
		this.attributeID = attributeID;
		this.attributeIDBD = BigDecimal.valueOf(attributeID);
	}
	
	public void setAttributeIDBD(BigDecimal attributeIDBD)
	{
		this.attributeIDBD = attributeIDBD;
		if (attributeIDBD != null)
		{
			// intValue drops the fraction and keeps the low 32 bits, so 15.9 becomes 15.
			this.attributeID = attributeIDBD.intValue();
		}else{
			this.attributeID = 0;
		}
	}


	
	/**
	 * Get the productID of this ProductAttribute.
	 */
	public int getProductID()
	{
		return this.productID;
	}

	public BigDecimal getProductIDBD()
	{
		return this.productIDBD;
	}
	
	/**
	 * Set the productID of this ProductAttribute.
	 * @param productID is the new productID.
	 */
	public void setProductID(int productID)
	{
		this.productID = productID;
		this.productIDBD = BigDecimal.valueOf(productID);
	}
	
	public void setProductIDBD(BigDecimal productIDBD)
	{
		this.productIDBD = productIDBD;
		if (productIDBD != null)
		{
			this.productID = productIDBD.intValue();
		} else {
			this.productID = 0;
		}
	}

	/**
	 * Set the key of this ProductAttribute.
	 * @param key Is the new key.
	 */
	public void setKey(String key)
	{
		// The key is stored untrimmed, unlike the value, so " size" and "size" are different keys
		// in Product's attribute table.
		this.key = key;
	}
	
	/**
	 * Get the key of this ProductAttribute.
	 */
	public String getKey()
	{
		return this.key;
	}
	
	/**
	 * Set the value of this ProductAttribute.
	 * @param value Is the new value.
	 */
	public void setValue(String value)
	{
		if(value != null){
			// Whitespace at both ends is removed. Null stays null, and a blank value becomes "".
			value = value.trim();
		}
		this.value = value;
	}
	
	/**
	 * Get the value of this ProductAttribute.
	 */
	public String getValue()
	{
		return this.value;
	}
}
