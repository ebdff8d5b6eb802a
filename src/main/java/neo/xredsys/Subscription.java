/*
 * Abstract persistent base that adds one information string, held in a package-private field.
 */
package neo.xredsys;

import neo.dbaccess.Persistent;

abstract public class Subscription extends Persistent
{
    //~ Methods ***************************************************************

    String info;


    /**
     * Method getInformation.
     *
     * @return
     */
    public String getInformation()
    {
        // Returns null until setInformation is called.
        return info;
    }

    /**
     * Method setInformation.
     *
     * @param pInformation
     */
    public void setInformation(String pInformation)
    {
        info = pInformation;
    }
}
