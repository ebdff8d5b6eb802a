/*
 * Maps Link objects to the Link table through a Fossil and keeps the verity ID in two forms, an
 * int and a BigDecimal. Each setter updates both forms together.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;

import neo.xredsys.Link;
import neo.xredsys.content.ContentManager;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentLink extends Link implements FossilFactory {

  static ContentManager contentManager = ContentManager.getContentManager();

  
  /**
   * The int and BigDecimal copies must match, so both should be changed only through the setters
   * below.
   */
  private int verityID;
  private BigDecimal verityIDBD;

  public void setVerityID(int value) {
    verityID = value;
    verityIDBD = BigDecimal.valueOf(value);
  }

  /**
   * intValue drops any fractional part and keeps only the low 32 bits for values outside the int
   * range; a null value throws NullPointerException after verityIDBD has already been assigned.
   */
  public void setVerityIDBD(BigDecimal value) {
    verityIDBD = value;
    verityID = value.intValue();
  }

  public int getVerityID() {
    return verityID;
  }

  public BigDecimal getVerityIDBD() {
    return verityIDBD;
  }

  public Fossil createFossil() {
    Fossil c = new Fossil();
    // Only this property passes a fifth argument, true; the key is linkIDBD, which is stored in
    // the referenceID column.
    c.addColumnProperty(new ColumnProperty(getClass(), "verityIDBD", "Link", "verityID", true));
    c.addColumnProperty(new ColumnProperty(getClass(), "linkIDBD", "Link", "referenceID"));
    c.addColumnProperty(new ColumnProperty(getClass(), "linkText", "Link", "linkText"));
    c.addColumnProperty(new ColumnProperty(getClass(), "source", "Link", "source"));
    c.addColumnProperty(new ColumnProperty(getClass(), "lastChecked", "Link", "lastChecked"));
    c.addColumnProperty(new ColumnProperty(getClass(), "lastOK", "Link", "lastOK"));
    c.addColumnProperty(new ColumnProperty(getClass(), "isLive", "Link", "isLive"));
    c.addColumnProperty(new ColumnProperty(getClass(), "description", "Link", "description"));
    c.addKey("linkIDBD");
    return c;
  }


}
