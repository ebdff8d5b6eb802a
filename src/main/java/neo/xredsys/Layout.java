package neo.xredsys;

import java.math.BigDecimal;

/** Class to manage the layout data
*/
public abstract class Layout extends neo.dbaccess.Persistent
{

	/**
	 * Each int field and its BigDecimal partner hold one value in two forms. Write them only
	 * through the paired setters, which update both.
	 */
	private int layoutID;
	private int layoutType;

	private BigDecimal layoutIDBD;
	private BigDecimal layoutTypeBD;

	String fileName;
	String name;
	String symbol;

	/** Default constructor.
	* Instantiates a new <code>Layout</code>
	*/
  public Layout()
  {
  } // Layout

  /**
   * These answers come from the database, so each can fail with a SQL or database error instead of
   * returning.
   */
  public abstract boolean isUsedInPreview () throws java.sql.SQLException;
  public abstract boolean isUsed () throws java.sql.SQLException;
  public abstract Pool[] getPoolsUsedIn () throws DatabaseException;
  public abstract Section[] getSectionsUsedIn () throws DatabaseException;


	/** Set the database field's primary key.
	* This is the primary key of the database record of
	* the object
	*
	* @param layoutID new value of <code>layoutID</code>
	*/
  public void setLayoutID(int layoutID)
  {
    this.layoutID = layoutID;
    // The value is widened to long before conversion, so every int converts exactly. The object
    // form is never null after this setter.
    layoutIDBD = BigDecimal.valueOf((long)layoutID);
  } // setLayoutID

	/** Set the database primary key as object
	*
	* @param layoutIDBD new value of <code>layoutID</code>
	*/
  public void setLayoutIDBD(BigDecimal layoutIDBD)
  {
    this.layoutIDBD = layoutIDBD;
    // A null key leaves the object form null but sets the int form to 0, so the two getters then
    // disagree. intValue drops any fraction and keeps only the low 32 bits, so 7.9 reads back as
    // 7.
    if (layoutIDBD != null)
      layoutID = layoutIDBD.intValue();
    else
      layoutID = 0;
  } // setLayoutIDBD

	/** Return the <code>layoutID</code>
	* i.e. primary key, of this object
	*
	* @return value of <code>layoutID</code>
	*/
  public int getLayoutID() { return layoutID; }

	/** Return the <code>layoutID</code>
	* i.e. primary key, of this object
	*
	* @return value of <code>layoutID</code>
	*/
  public BigDecimal getLayoutIDBD() { return layoutIDBD; }


	/** Set the corresponding field value for the fileName of
	* the layout file which defines the layout
	*
	* @param fileName new value of <code>fileName</code>
	*/
  public void setFileName(String fileName) { this.fileName = fileName; }

	/** Retun the name of the layout file which defines the
	* layout.
	*
	* @return value of <code>fileName</code>
	*/
  public String getFileName() { return fileName; }


	/** Set the layout type, mapping to the number representing
	* the type in the table
	*
	* @param layoutType new value of <code>layoutType</code>
	*/
  public void setLayoutType(int layoutType)
  {
    this.layoutType = layoutType;
    layoutTypeBD = BigDecimal.valueOf((long)layoutType);
  } // setLayoutType

	/** Set the layout type, mapping to the number representing
	* the type in the layout type table for this object
	*
	* @param layoutTypeBD new value of <code>layoutType</code>
	*/
  public void setLayoutTypeBD(BigDecimal layoutTypeBD)
  {
    this.layoutTypeBD = layoutTypeBD;
    // The same null rule as the key applies. A null type reads back as 0 from getLayoutType but as
    // null from getLayoutTypeBD.
    if (layoutTypeBD != null)
      layoutType = layoutTypeBD.intValue();
    else
      layoutType = 0;
  } // setLayoutTypeBD

	/** Retrieve the stored layout type value
	*
	* @return value of layout type
	*/
  public int getLayoutType() { return layoutType; }

	/** Retrieve the stored layout type value
	*
	* @return value of layout type
	*/
  public BigDecimal getLayoutTypeBD() { return layoutTypeBD; }


	/** Set the corresponding field value for the descriptive
	* name of the layout.
	*
	* @param name new value of <code>name</code>
	*/
  public void setName(String name) { this.name = name; }

	/** Get the corresponding field value for the descriptive
	* name of the layout.
	*
	* @return value of <code>name</code>
	*/
  public String getName() { return name; }


	/** Set the symbol used in the data entry forms for the
	* representation of this layout
	*
	* @param symbol new value of <code>symbol</code>
	*/
  public void setSymbol(String symbol) { this.symbol = symbol; }

	/** Get the symbol used in the data entry forms for the
	* representation of this layout
	*
	* @return value of <code>symbol</code>
	*/
  public String getSymbol() { return symbol; }

} // Layout
