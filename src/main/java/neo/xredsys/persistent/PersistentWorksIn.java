/*
 * Holds one company-to-person link as matching int and BigDecimal ids and maps it to the Works_in
 * table. Each setter updates both forms of its id so they stay in step, and createFossil maps only
 * the BigDecimal forms to the referenceID and Per_referenceID columns.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;

import neo.xredsys.WorksIn;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentWorksIn extends WorksIn implements FossilFactory {

    private int companyID;
    private int personID;

    private BigDecimal companyIDBD;
    private BigDecimal personIDBD;

    @Override
	public Fossil createFossil() {

        Fossil fossil = new Fossil();

        // The mapping names the BigDecimal properties, so the int fields are stored only through
        // them.
        fossil.addColumnProperty(new ColumnProperty(getClass(), "companyIDBD", "Works_in", "referenceID"));
        fossil.addColumnProperty(new ColumnProperty(getClass(), "personIDBD", "Works_in", "Per_referenceID"));

        // Both the company and the person column are registered as key, so a row is identified
        // by the pair.
        fossil.addKey("companyIDBD");
        fossil.addKey("personIDBD");

        return fossil;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
        this.companyIDBD = BigDecimal.valueOf(companyID);
    }

    public void setCompanyIDBD(BigDecimal companyIDBD) {
        this.companyIDBD = companyIDBD;
        if (companyIDBD != null) {
            // intValue drops any fraction, so 12.7 gives 12; a value beyond int range keeps only
            // its low 32 bits.
            this.companyID = companyIDBD.intValue();
        } else {
            // A null id leaves the BigDecimal null but the int 0, so getCompanyID cannot tell null
            // from 0; setPersonIDBD does the same.
            this.companyID = 0;
        }
    }

    public int getCompanyID() {
        return this.companyID;
    }

    public BigDecimal getCompanyIDBD() {
        return this.companyIDBD;
    }

    public void setPersonID(int personID) {
        this.personID = personID;
        this.personIDBD = BigDecimal.valueOf(personID);
    }

    public void setPersonIDBD(BigDecimal personIDBD) {
        this.personIDBD = personIDBD;
        if (personIDBD != null) {
            this.personID = personIDBD.intValue();
        } else {
            this.personID = 0;
        }
    }

    public int getPersonID() {
        return this.personID;
    }

    public BigDecimal getPersonIDBD() {
        return this.personIDBD;
    }
}
