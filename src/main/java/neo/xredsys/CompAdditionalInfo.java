package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

/**
 * Holds one key and value of extra information for a company (reference ID). Each reference ID
 * setter updates both the int and the BigDecimal form.
 */
public class CompAdditionalInfo extends Persistent {
    private int referenceID;
    private BigDecimal referenceIDBD;
    String key;
    String value;
    public void setReferenceID(int referenceID) {
        this.referenceID = referenceID;
        referenceIDBD = BigDecimal.valueOf(referenceID);
    }
    public void setReferenceIDBD(BigDecimal referenceIDBD) {
        this.referenceIDBD = referenceIDBD;
        if (referenceIDBD!=null) this.referenceID=referenceIDBD.intValue();
        else this.referenceID=0;
    }
    public int getReferenceID() {
        return referenceID;
    }
    public BigDecimal getReferenceIDBD() {
        return referenceIDBD;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getKey() {
        return key;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
