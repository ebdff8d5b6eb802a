package neo.xredsys;

import neo.dbaccess.Persistent;

/**
 * A country code: its number, the two and three letter codes (a2, a3) and the
 * country name.
 */
public class Country extends Persistent {
    int number;
    String a2;
    String a3;
    String country;

    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public String getA2() {
        return a2;
    }
    public void setA2(String a2) {
        this.a2 = a2;
    }
    public String getA3() {
        return a3;
    }
    public void setA3(String a3) {
        this.a3 = a3;
    }
    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }
}
