package neo.xredsys;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import neo.xredsys.persistent.PersistentFactory;

/**
 * This class represents a product.
 *
 */
public abstract class Product extends ReferenceEntity
{


	//************************************************************
	// PRIVATE INSTANCE VARIABLES
	//************************************************************

	private int verityID;
	/**
	 * Ids and the product type are int/BigDecimal pairs. A null BigDecimal setter stores null and
	 * resets the int to 0.
	 */
	private int productID;
	private BigDecimal verityIDBD;
	private BigDecimal productIDBD;

	String productName;
	String description;
	/**
	 * Protected, so subclasses can write productType directly, and such writes skip productTypeBD.
	 */
	protected int productType;
	private BigDecimal productTypeBD;

	String url;
	
	/**
	 * Holds the product number of the product. By default this is set to
	 * null.
	 */
	String productNumber;
	
	/**
	 * Holds the attributes for the product. Stored as a hashtable with
	 * the attribute key as the hashkey.
	 */
	private Hashtable attributes;
	
	//************************************************************
	// CONSTRUCTOR(S)
	//************************************************************
	
	public Product()
	{
	    // Starts empty, not null. Only setAttributes(Hashtable) can later make it null.
	    attributes = new Hashtable();
	}


	//************************************************************
	//PUBLIC METHODS
	//************************************************************
	/**
	 *  @param company Company to add
	 */
	abstract public void addCompany(Company company);

	/**
	 *  @return the companies of the product
	 */
	abstract public Company[] getCompanies();

	/**
	 *  @param company Company to remove
	 */
	abstract public void removeCompany(Company company);

	
	//************************************************************
	// PUBLIC INSTANCE METHODS (PROPERTY ACCESSORS)
	//************************************************************

	//
	// VERITYID
	//

	/**
	* Getter method for the verityID property.
	*/
	public int getVerityID()
	{
		return this.verityID;
	}

	public BigDecimal getVerityIDBD()
	{
		return this.verityIDBD;
	}

	public void setVerityIDBD(BigDecimal verityIDBD)
	{
		this.verityIDBD = verityIDBD;
		if (verityIDBD != null) 
		{
			verityID = verityIDBD.intValue();
		} else {
			verityID = 0;
		}
	}

	/**
	* Setter method for the verityID property.
	* @param verityID The new value for this object's verityID property.
	*/

	public void setVerityID(int verityID)
	{
		this.verityID = verityID;
		this.verityIDBD = BigDecimal.valueOf(verityID);
	}

	//
	// PRODUCTID
	//

	/**
	 *  Getter method for the product id property.
	 */
	public int getProductID()
	{
		return this.productID;
	}

	public BigDecimal getProductIDBD()
	{
		return this.productIDBD;
	}

	public void setProductIDBD(BigDecimal productIDBD)
	{
		this.productIDBD = productIDBD;
		if (productIDBD != null)
		{
			this.productID = productIDBD.intValue();
		}else{
			this.productID = 0;
		}
	}

	/**
	* Setter method for the productID property.
	* @param productID The new value for this object's productID property.
	*/
	public void setProductID(int productID)
	{
		this.productID = productID;
		this.productIDBD = BigDecimal.valueOf(productID);
	}


    //
    // NAME
    //

	/**
	 *  Setter method for the product name property.
	 *  @param name New product name
	 */
	public void setProductName(String name)
	{
        this.productName = name;
    }

	/**
	 *  Getter method for the product name property.
	 *  @return product name
	 */
	public String getProductName()
	{
    	return productName;
	}


	//
	// PRODUCTNUMBER
	//

	/**
	* Setter method for the product number property.
	* @param pr The new product number
	*/
	public void setProductNumber(String pr)
	{
		this.productNumber = pr;
	}

	/**
	 *  Getter method for the product number property.
	 *  @return product number
	 */
	public String getProductNumber()
	{
    	return productNumber;
	}
	

	//
	// PRODUCTTYPE
	//

	public void setProductType(int type)
	{
		this.productType = type;
		this.productTypeBD = BigDecimal.valueOf(type);
	}

	public void setProductTypeBD(BigDecimal typeBD)
	{
		this.productTypeBD = typeBD;
		if (typeBD != null)
		{
			this.productType = typeBD.intValue();
		} else {
			this.productType = 0;
		}
	}

	public int getProductType()
	{
		return this.productType;
	}

	public BigDecimal getProductTypeBD()
	{
		return this.productTypeBD;
	}

    //
    // DESCRIPTION
    //

	/**
	 *  Setter method for the description property.
	 *  @param description New description
	 */
	public void setDescription(String description)
	{
        if(description != null) {
          // Whitespace at both ends is removed. Null stays null, and an all-blank text becomes "".
          description = description.trim();
        }
      
        this.description = description;
    }

	/**
	 *  Getter method for the description property.
	 *  @return description
	 */
	public String getDescription()
	{
    	return description;
	}

    //
    // URL
    //

	/**
	 *  Setter method for the URL property.
	 *  @param url New Url
	 */
	public void setUrl(String url)
	{
        if(url != null) {
          url = url.trim();
        }
        this.url = url;
    }

	/**
	 *  Getter method for the URL property.
	 *  @return url
	 */
	public String getUrl()
	{
    	return url;
	}
	
	/**
	* Return a ProductAttribute as specified by index.
	* @param index The index in to the Vector containing the ProductAttribute.
	*/
	public ProductAttribute getAttribute( int index )
		throws DatabaseException
	{
		Vector keys = this.getAttributeKeys();
		
		// An index past the end yields a new attribute from the factory, which is not put into the
		// table.
		if (keys == null || index >= keys.size() )
			return PersistentFactory.createProductAttribute();
		else
			return getAttribute( (String)keys.elementAt( index ) );
	}

	/**
	 *  Implemented by subclasses to provide a way to get the names
	 *  of all the attributes.
	 *  @return A <code>Vector</code> containing the names of all
	 *  attributes in the product.
	 */
	public abstract Vector getAttributeKeys() throws DatabaseException;
	
	/**
	 *  Return all attributes in a <code>Vector</code>.
	 *  @return A <code>Vector</code> with all <code>ProductAttribute
	 *  </code> objects in the product.
	 */
	public Vector getAttributes()
	{
		Vector attr = new Vector();
		// Null only after setAttributes(Hashtable) was given null. The caller then gets null, not
		// an empty Vector.
		if (attributes == null){
			return null;
		}
		// Hashtable enumeration order is unspecified, so this order need not match
		// getAttributeKeys.
		Enumeration en = attributes.elements();
		while (en.hasMoreElements())
			attr.addElement(en.nextElement());	
	
	
		return attr;
	}
		
	
	
	/**
	 *  Sets the Vector of ProductAttributes for this product.
	 *  Each product must only have one instance of each attribute so
	 *  the hashtable attributes will by populated from the <code>Vector
	 *  </code>, replacing any previous attributes.
	 *
	 *  @param attr	<code>Vector</code> containing ProductAttributes.
	 */
	public void setAttributes(Vector attr)
	{
		// The table is cleared in place, so a Hashtable earlier returned by getHashAttributes or
		// passed to setAttributes(Hashtable) is emptied as well.
		if (attributes == null)
			attributes = new Hashtable();
			
		// clear old hashattributes ie throw these away 
		attributes.clear();
	
		if (attr == null) {
			return;
		}
		
		// A later attribute replaces an earlier one with the same key, so keys a, b, a leave two
		// entries. A null key makes Hashtable.put throw NullPointerException.
		for (int i = 0; i < attr.size(); i++)
		{
			ProductAttribute pa = (ProductAttribute) attr.elementAt(i);
			String key = pa.getKey();
			attributes.put(key, pa);
		}
	}
	
	/**
	 *  Replaces all attributes of this product with a <code>Hashtable
	 *  </code>.
	 *
	 *  @param attr <code>Hashtable</code> containing <code>ProductAttribute
	 *  </code> objects.
	 */
	public void setHashAttributes(Hashtable attr)
	{
		// Overload resolution picks setAttributes(Hashtable), so the given table is kept by
		// reference rather than copied into the existing one.
		this.setAttributes(attr);
	}
	
	public void setAttributes(Hashtable h)
	{
		// Replaces the reference. Null is accepted, after which getAttributes and
		// getAttribute(String) return null.
		this.attributes = h;
	}
	
	public Hashtable getHashAttributes()
	{
		// Returns the live table, so changes made through it affect this product.
		return this.attributes;
	}
	
	/**
	 * Get a ProductAttribute as specified by key.
	 * @param key The key for the desired ProductAttribute.
	 */
	public ProductAttribute getAttribute( String key )
	{
		if(attributes == null || key == null){
			return null;
		}
		// A missing key creates, stores and returns a new attribute with that key. Null comes back
		// only when the table or the key is null, and every lookup of a new key grows the table.
		ProductAttribute pa = (ProductAttribute)attributes.get(key);
		if (pa == null) {
			pa = PersistentFactory.createProductAttribute();
			pa.setKey(key);
			attributes.put(key, pa);
		}
		
		return pa;
	}
	
	/**
	 * Gets a concatenated string consisting of the product name, the
	 * description and the product number. Only for indexing purposes
	 *
	 * @return string representation of the content
	 *
	 */
	public String getXMLContent()
	{
		StringBuffer sb = new StringBuffer();
		// StringBuffer writes a null field as "null". Name "Chair", a null description and number
		// "42" give "Chair|null|42".
		sb.append(productName).append("|");
		sb.append(description).append("|");
		sb.append(productNumber);
		return sb.toString();
	}


}
