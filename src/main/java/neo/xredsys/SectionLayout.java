package neo.xredsys;

import neo.dbaccess.Persistent;

/**
 * Class used to store the (current) layout for a section.
 */
public class SectionLayout extends Persistent {

    //~ Instance fields *******************************************************

    private int sectionID;
    /**
     * Kept in step with sectionID: setSectionID fills both, and setSectionIDBD derives the int.
     */
    private java.math.BigDecimal sectionIDBD;
    private int layoutID;
    private java.math.BigDecimal layoutIDBD;

    //~ Methods ***************************************************************

    /**
     * setLayoutID
     *
     * @param layoutID int
     */
    public void setLayoutID(int layoutID)
    {
        // The layout pair is written together so either getter reflects the same ID.
        this.layoutID = layoutID;
        this.layoutIDBD = java.math.BigDecimal.valueOf(layoutID);
    }


    /**
     * setLayoutIDBD
     *
     * @param layoutIDBD BigDecimal
     */
    public void setLayoutIDBD(java.math.BigDecimal layoutIDBD)
    {
        this.layoutIDBD = layoutIDBD;
        // Null gives 0 while getLayoutIDBD returns null. intValue truncates fractions and wraps
        // values beyond the int range.
        if (layoutIDBD != null)
            layoutID = layoutIDBD.intValue();
        else
            layoutID = 0;
    }

    /**
     * getLayoutID
     *
     * @return int
     */
    public int getLayoutID()
    {
        return layoutID;
    }

    /**
     * getLayoutIDBD
     *
     * @return BigDecimal
     */
    public java.math.BigDecimal getLayoutIDBD()
    {
        return layoutIDBD;
    }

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
     * @return BigDecimal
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
     * @param sectionIDBD BigDecimal
     */
    public void setSectionIDBD(java.math.BigDecimal sectionIDBD)
    {
        this.sectionIDBD = sectionIDBD;
        // Null gives 0 and the BigDecimal stays null. A value such as 7.8 becomes 7.
        if (sectionIDBD != null)
            sectionID = sectionIDBD.intValue();
        else
            sectionID = 0;
    }
}
