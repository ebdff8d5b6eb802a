/*
 * Abstract persistent, cacheable catalog node: subclasses supply the tree navigation (parent,
 * child catalogs, entries, path), while this class holds the identifying fields and a few derived
 * checks. Each numeric key is stored twice, as an int and as a BigDecimal, and every setter
 * updates both so either form can be read back. Emptiness and entry lookup are built on the
 * abstract accessors, so they read whatever storage the subclass uses. Access inheritance is a
 * stored flag that a top-level catalog always reports as false.
 */
package neo.xredsys;

import java.math.BigDecimal;
import java.sql.SQLException;

import neo.dbaccess.Persistent;
import neo.dbaccess.Transaction;
import neo.util.CacheList;
import neo.util.cache.CacheObject;
import neo.xredsys.content.catalog.CatalogEntry;

public abstract class Catalog
	extends Persistent
	implements CacheObject
{
	// class attributes

	private int catID;  // primary key
	private BigDecimal catIDBD; // primary key
	private int referenceID;
	private BigDecimal referenceIDBD;
	String name;
	private int catalogType;
	private BigDecimal catalogTypeBD;
	boolean isTopLevel;
	/**
	 * Not set by this class, so it starts null.
	 */
	protected CacheList subcatalogs = null;

	public abstract ReferenceEntity[] getReferenceEntities()
		throws DatabaseException;

	public abstract Catalog[] getCatalogs()
		throws DatabaseException;

	public abstract CatalogEntry[] getEntries()
		throws DatabaseException;

	public abstract Catalog getCatalog(int pIndex)
		throws DatabaseException;

	public abstract Catalog getCatalog(String pName)
		throws DatabaseException;

	public abstract Catalog getParent()
		throws DatabaseException;

	public abstract Catalog getParent(Transaction trans)
		throws SQLException;

	public abstract String getPath()
		throws DatabaseException;

	public abstract CatalogEntry getEntry(int pReferenceId)
		throws DatabaseException;

	// Decides if this catalog inherits access from parent catalogs; top level catalogs never do
	private boolean mInheritAccess = true;
	/**
	 * A top-level catalog returns false whatever mInheritAccess holds, so setInheritAccess(true)
	 * on it has no visible effect until setIsTopLevel(false) is called.
	 */
	public boolean getInheritAccess() { 
		if (isTopLevel) {
			return false;
		} else {
			return mInheritAccess;
		}
	}
	public void setInheritAccess(boolean pInheritAccess) {
		mInheritAccess = pInheritAccess;
	}

	/**
	 * Keeps catIDBD in step with the int; for example, 7 gives a BigDecimal equal to 7 with scale
	 * 0.
	 */
	public void setCatID(int catID)
	{
		this.catID = catID;
		this.catIDBD = BigDecimal.valueOf(catID);
	}

	/**
	 * A null BigDecimal resets the int to 0 while catIDBD stays null. Otherwise intValue drops any
	 * fraction, so 12.7 gives 12, and values outside int range keep only their low 32 bits.
	 */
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

	/**
	 * Returns the int key, so a catalog whose catIDBD was set to null reports 0 here.
	 */
	public int getId()
	{
		return getCatID();
	}

	public void setReferenceID(int referenceID)
	{
		this.referenceID = referenceID;
		this.referenceIDBD = BigDecimal.valueOf(referenceID);
	}

	public void setReferenceIDBD(BigDecimal referenceIDBD)
	{
		this.referenceIDBD = referenceIDBD;
		if (this.referenceIDBD != null) {
			this.referenceID = this.referenceIDBD.intValue();
		} else {
			this.referenceID = 0;
		}
	}

	public int getReferenceID()
	{
		return this.referenceID;
	}

	public BigDecimal getReferenceIDBD()
	{
		return this.referenceIDBD;
	}


	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return this.name;
	}

	public void setCatalogType(int catalogType)
	{
		this.catalogType = catalogType;
		this.catalogTypeBD = BigDecimal.valueOf(catalogType);
	}

	public void setCatalogTypeBD(BigDecimal catalogTypeBD)
	{
		this.catalogTypeBD = catalogTypeBD;
		if (this.catalogTypeBD != null) {
			this.catalogType = this.catalogTypeBD.intValue();
		} else {
			this.catalogType = 0;
		}
	}

	public int getCatalogType()
	{
		return this.catalogType;
	}

	public BigDecimal getCatalogTypeBD()
	{
		return this.catalogTypeBD;
	}

	public void setIsTopLevel(boolean isTopLevel)
	{
		this.isTopLevel = isTopLevel;
	}

	public boolean getIsTopLevel()
	{
		return this.isTopLevel;
	}

	/**
	 * Reads the same field as getIsTopLevel.
	 */
	public boolean isTopLevel()
	{
		return isTopLevel;
	}

	public boolean isEmpty()
		throws DatabaseException
	{
		// True only when both reference entities and child catalogs are null or zero-length;
		// entries from getEntries are not consulted. Each abstract accessor may run twice, and
		// every call goes to the subclass.
		return (getReferenceEntities() == null || getReferenceEntities().length == 0)
				&& (getCatalogs() == null || getCatalogs().length == 0);
	}

	public boolean hasEntry(int referenceID) 
		throws DatabaseException
	{
		// Relies on getEntry returning null when no entry has that reference id; a
		// DatabaseException from the lookup propagates.
		return getEntry(referenceID) != null;
	}
}
