/*
 * Persistent link from a reference entity to an external verity id, with a description. Both ids
 * are stored as an int and a BigDecimal. The verity id can only be set through setVerityIDBD,
 * which fills the int as well.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

/**
 * contains links between referenceentities and external systems (currently only
 * veritystrings)
 *
 */
public class ExternalItem
    extends Persistent
{

  // class attributes
  private int referenceID;
  private BigDecimal referenceIDBD;
  private int verityID;
  private BigDecimal verityIDBD;
  String description;

  public ExternalItem()
  {
  }

    public void setReferenceID(int referenceID)
    {
        this.referenceID = referenceID;
        this.referenceIDBD = BigDecimal.valueOf(referenceID);
    }

    /**
     * A null BigDecimal sets referenceID to 0; otherwise intValue truncates, so 8.6 gives 8.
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

  public void setDescription(String description)
  {
	this.description = description;
  }

  public String getDescription()
  {
	return this.description;
  }

    public int getVerityID() {
        return this.verityID;
    }

    public BigDecimal getVerityIDBD()
    {
        return this.verityIDBD;
    }

    /**
     * A null BigDecimal sets verityID to 0. Values beyond int range keep only their low 32 bits.
     */
    public void setVerityIDBD(BigDecimal verityIDBD) {
        this.verityIDBD = verityIDBD;
        if (this.verityIDBD != null) {
            this.verityID = this.verityIDBD.intValue();
        } else {
            this.verityID = 0;
        }
    }

}
