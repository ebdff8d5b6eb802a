/*
 * Holds one link between a section and a pool as two IDs, each stored both as an int and as a
 * BigDecimal. Every setter updates both forms: the int setter builds the BigDecimal with
 * BigDecimal.valueOf, and the BigDecimal setter derives the int with intValue and maps null to 0.
 * The getters return the stored fields without converting them, so the BigDecimal getters return
 * null until a setter runs, while the int getters report 0.
 */
package neo.xredsys;

import neo.dbaccess.Persistent;

/**
 * Connection between a section and a pool.
 */
public class SectionPool extends Persistent {

    private int poolID;
    private java.math.BigDecimal poolIDBD;
    private int sectionID;
    private java.math.BigDecimal sectionIDBD;

    /**
     * getSectionID
     *
     * @return int
     */
    public int getSectionID()
    {
        return sectionID;
    }

    /**
     * getSectionIDBD
     *
     * @return java.math.BigDecimal
     */
    public java.math.BigDecimal getSectionIDBD()
    {
        return sectionIDBD;
    }

    /**
     * setSectionID
     *
     * @param sectionID int
     */
    public void setSectionID(int sectionID)
    {
        this.sectionID = sectionID;
        this.sectionIDBD = java.math.BigDecimal.valueOf(sectionID);
    }

    /**
     * setSectionIDBD
     *
     * @param sectionIDBD java.math.BigDecimal
     */
    public void setSectionIDBD(java.math.BigDecimal sectionIDBD)
    {
        this.sectionIDBD = sectionIDBD;
        // A null ID leaves the BigDecimal null but sets the int to 0, so getSectionID reads the
        // same for null and for an ID of 0.
        if (sectionIDBD != null)
            sectionID = sectionIDBD.intValue();
        else
            sectionID = 0;
    }

    /**
     * setPoolID
     *
     * @param poolID int
     */
    public void setPoolID(int poolID)
    {
        this.poolID = poolID;
        this.poolIDBD = java.math.BigDecimal.valueOf(poolID);
    }

    /**
     * setPoolIDBD
     *
     * @param poolIDBD java.math.BigDecimal
     */
    public void setPoolIDBD(java.math.BigDecimal poolIDBD)
    {
        this.poolIDBD = poolIDBD;
        // intValue drops any fraction and keeps only the low 32 bits, so 12.7 becomes 12 and
        // values beyond the int range wrap.
        if (poolIDBD != null)
            poolID = poolIDBD.intValue();
        else
            poolID = 0;
    }

    /**
     * getPoolID
     *
     * @return int
     */
    public int getPoolID()
    {
        return poolID;
    }

    /**
     * getPoolIDBD
     *
     * @return java.math.BigDecimal
     */
    public java.math.BigDecimal getPoolIDBD()
    {
        return poolIDBD;
    }
}
