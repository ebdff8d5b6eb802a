/*
 * Persistent membership row placing a reference entity in a catalog, stamped with a creation date.
 * The catalog and reference ids are each kept as an int plus a BigDecimal. The int setters build
 * the BigDecimal with BigDecimal.valueOf, and the BigDecimal setters derive the int with intValue,
 * using 0 when given null.
 */
package neo.xredsys;

import java.math.BigDecimal;
import java.sql.Timestamp;

import neo.dbaccess.Persistent;

public class EntityCatalog
    extends Persistent
{

  // class attributes
  private int catID;
  private int referenceID;
  private BigDecimal catIDBD;
  private BigDecimal referenceIDBD;
  Timestamp creationDate;

  public EntityCatalog()
  {
  }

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
	
	
    public void setReferenceID(int referenceID)
    {
        this.referenceID = referenceID;
        this.referenceIDBD = BigDecimal.valueOf(referenceID);
    }

    /**
     * For example, 15.2 sets referenceID to 15, and null sets it to 0 while referenceIDBD stays
     * null.
     */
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
	
  public void setCreationDate(java.sql.Timestamp creationDate)
  {
	this.creationDate = creationDate;
  }

  public Timestamp getCreationDate()
  {
	return this.creationDate;
  }

}
