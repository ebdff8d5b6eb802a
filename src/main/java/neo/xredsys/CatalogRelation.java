/*
 * Abstract persistent link from a catalog to its parent catalog, keyed by both ids. Each id is
 * kept as an int and a BigDecimal that the setters keep in step, and a null BigDecimal sets the
 * matching int to 0.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

public abstract class CatalogRelation
	extends Persistent
{

    // class attributes

	private int catID;  // primary key
	private int parentID; // primary key
	private BigDecimal catIDBD; // primary key
    private BigDecimal parentIDBD;

    public void setCatID(int catID)
	{
		this.catID = catID;
		this.catIDBD = BigDecimal.valueOf(catID);
	}

	public void setCatIDBD(BigDecimal catIDBD)
	{
		this.catIDBD = catIDBD;
		if (this.catIDBD != null) {
			this.catID = this.catIDBD.intValue();
		} else {
			this.catID = 0;
		}
	}

	public int getCatID()
	{
		return this.catID;
	}

	public BigDecimal getCatIDBD()
	{
		return this.catIDBD;
	}

	public void setParentID(int parentID)
	{
		this.parentID = parentID;
		this.parentIDBD = BigDecimal.valueOf(parentID);
	}

	/**
	 * Same rule as setCatIDBD: intValue drops the fraction, so 3.9 gives parentID 3.
	 */
	public void setParentIDBD(BigDecimal parentIDBD)
	{
		this.parentIDBD = parentIDBD;
		if (this.parentIDBD != null) {
			this.parentID = this.parentIDBD.intValue();
		} else {
			this.parentID = 0;
		}
	}

	public int getParentID()
	{
		return this.parentID;
	}

	public BigDecimal getParentIDBD()
	{
		return this.parentIDBD;
	}

}
