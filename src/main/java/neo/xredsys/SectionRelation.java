/*
 * Abstract base for a directed link from a source ID to a destination ID. Each ID is kept as an
 * int and BigDecimal pair that the setters update together: the int setters build the BigDecimal,
 * and the BigDecimal setters derive the int and use 0 for null. The fields are private, so
 * subclasses reach them only through these accessors.
 */
package neo.xredsys;

import neo.dbaccess.Persistent;

public abstract class SectionRelation extends Persistent
{

    //~ Instance fields *******************************************************

    private int sourceID;
    /**
     * Null until a setter runs; the int beside it then reads 0.
     */
    private java.math.BigDecimal sourceIDBD;
    private int destID;
    private java.math.BigDecimal destIDBD;

    //~ Methods ***************************************************************

    /**
     * getSourceID
     *
     * @return int
     */
    public int getSourceID()
    {
        return sourceID;
    }

    /**
     * getSourceIDBD
     *
     * @return java.math.BigDecimal
     */
    public java.math.BigDecimal getSourceIDBD()
    {
        return sourceIDBD;
    }

    /**
     * setSourceID
     *
     * @param sourceID int
     */
    public void setSourceID(int sourceID)
    {
        this.sourceID = sourceID;
        // valueOf keeps the exact integer, so 42 becomes a BigDecimal of 42 with scale 0.
        this.sourceIDBD = java.math.BigDecimal.valueOf(sourceID);
    }

    /**
     * setSourceIDBD
     *
     * @param sourceIDBD java.math.BigDecimal
     */
    public void setSourceIDBD(java.math.BigDecimal sourceIDBD)
    {
        this.sourceIDBD = sourceIDBD;
        // Null clears the BigDecimal and sets the int to 0, so an unset source and a source of 0
        // look the same through getSourceID.
        if (sourceIDBD != null)
            sourceID = sourceIDBD.intValue();
        else
            sourceID = 0;
    }

    /**
     * getDestID
     *
     * @return int
     */
    public int getDestID()
    {
        return destID;
    }

    /**
     * getDestIDBD
     *
     * @return java.math.BigDecimal
     */
    public java.math.BigDecimal getDestIDBD()
    {
        return destIDBD;
    }

    /**
     * setDestID
     *
     * @param destID int
     */
    public void setDestID(int destID)
    {
        this.destID = destID;
        this.destIDBD = java.math.BigDecimal.valueOf(destID);
    }

    /**
     * setDestIDBD
     *
     * @param destIDBD java.math.BigDecimal
     */
    public void setDestIDBD(java.math.BigDecimal destIDBD)
    {
        this.destIDBD = destIDBD;
        // Same null handling as the source ID: the BigDecimal stays null and getDestID returns 0.
        if (destIDBD != null)
            destID = destIDBD.intValue();
        else
            destID = 0;
    }
}
