/*
 * Holds one metadata key/value pair attached to a reference entity. It stores the key and value
 * text together with numeric key, value and reference IDs, each mirrored as an int and a
 * BigDecimal.
 */
package neo.xredsys;

import java.math.BigDecimal;

import neo.dbaccess.Persistent;

public class ReferenceEntityMetaAttribute extends Persistent {
    /**
     * The fields are package-private, so same-package code can change an int form without updating
     * its BigDecimal twin.
     */
    int referenceID;
    int valueID;
    int keyID;
    BigDecimal keyBD;
    BigDecimal referenceBD;
    BigDecimal valueBD;
    String key;
    String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public int getReferenceID() {
        return referenceID;
    }

    /**
     * The int setters always rebuild the BigDecimal copy, so both forms agree after each call.
     */
    public void setReferenceID(int referenceID) {
        this.referenceID = referenceID;
        this.referenceBD = BigDecimal.valueOf(referenceID);
    }

    public BigDecimal getReferenceBD() {
        return referenceBD;
    }

    /**
     * The argument must be non-null because intValue is called on it directly; setValueBD and
     * setKeyBD share this precondition.
     */
    public void setReferenceBD(BigDecimal referenceBD) {
        this.referenceBD = referenceBD;
        this.referenceID = referenceBD.intValue();
    }

    public int getValueID() {
        return valueID;
    }

    public void setValueID(int valueID) {
        this.valueID = valueID;
        this.valueBD = BigDecimal.valueOf(valueID);
    }

    public BigDecimal getValueBD() {
        return valueBD;
    }

    public void setValueBD(BigDecimal valueBD) {
        this.valueBD = valueBD;
        this.valueID = valueBD.intValue();
    }

    public int getKeyID() {
        return keyID;
    }

    public BigDecimal getKeyBD() {
        return keyBD;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
        this.keyBD = BigDecimal.valueOf(keyID);
    }

    public void setKeyBD(BigDecimal keyBD) {
        this.keyBD = keyBD;
        this.keyID = keyBD.intValue();
    }
}
