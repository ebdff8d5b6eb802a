package neo.xredsys;

import neo.dbaccess.Persistent;

/**
 *  Super class for classes used to describe a type identified by codeID and
 *  codeText.
 */
public abstract class TypeDescriptor extends Persistent
{

    //~ Instance fields *******************************************************

    protected int codeID;
    /**
     * Kept in step with codeID: setCodeID fills both, and setCodeIDBD derives the int.
     */
    protected java.math.BigDecimal codeIDBD;
    protected String codeText;

    //~ Methods ***************************************************************

    /**
     * Method getCodeID.
     *
     * @return int
     */
    public int getCodeID()
    {
        return codeID;
    }

    /**
     * Method getCodeIDBD.
     *
     * @return BigDecimal
     */
    public java.math.BigDecimal getCodeIDBD()
    {
        return codeIDBD;
    }

    /**
     * Method getCodeText.
     *
     * @return String
     */
    public String getCodeText()
    {
        return codeText;
    }

    /**
     * Method setCodeID.
     *
     * @param codeID
     */
    public void setCodeID(int codeID)
    {
        this.codeID = codeID;
        // BigDecimal.valueOf gives the exact integer, so both getters agree.
        this.codeIDBD = java.math.BigDecimal.valueOf(codeID);
    }

    /**
     * Method setCodeIDBD.
     *
     * @param codeIDBD
     */
    public void setCodeIDBD(java.math.BigDecimal codeIDBD)
    {
        this.codeIDBD = codeIDBD;
        // Null gives 0 while getCodeIDBD returns null. A fraction is truncated, and values beyond
        // the int range wrap, so 4294967297 gives 1.
        if (codeIDBD != null)
            codeID = codeIDBD.intValue();
        else
            codeID = 0;
    }

    /**
     * Method setCodeText.
     *
     * @param codeText
     */
    public void setCodeText(String codeText)
    {
        this.codeText = codeText;
    }
}
