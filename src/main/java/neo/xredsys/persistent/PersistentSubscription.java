/*
 * Maps subscriptions to the Subscription table, keyed on subscriptionIDBD. It keeps an int copy
 * and a BigDecimal copy of the subscription ID in step through their two setters.
 */
package neo.xredsys.persistent;

import java.math.BigDecimal;

import neo.xredsys.Subscription;
import neo.xredsys.services.fossil.ColumnProperty;
import neo.xredsys.services.fossil.Fossil;
import neo.xredsys.services.fossil.FossilFactory;

public class PersistentSubscription extends Subscription implements FossilFactory {
  private int subscriptionID;
  private BigDecimal subscriptionIDBD;

  public Fossil createFossil() {
    Fossil f = new Fossil();
    f.addColumnProperty(new ColumnProperty(getClass(), "subscriptionIDBD", "Subscription", "subscriptionID"));
    f.addColumnProperty(new ColumnProperty(getClass(), "info", "Subscription", "information"));
    f.addKey("subscriptionIDBD");
    return f;
  }

  public int getSubscriptionID() {
    return subscriptionID;
  }

  public java.math.BigDecimal getSubscriptionIDBD() {
    return subscriptionIDBD;
  }

  /**
   * The int copy comes from BigDecimal.intValue, which drops any fraction, so 12.7 gives 12. A
   * null value sets the int copy to 0.
   */
  public void setSubscriptionIDBD(java.math.BigDecimal subscriptionIDBD) {
    this.subscriptionIDBD = subscriptionIDBD;
    if (subscriptionIDBD != null) {
      this.subscriptionID = subscriptionIDBD.intValue();
    }
    else {
      this.subscriptionID = 0;
    }

  }

  /**
   * Updates both fields, so passing 42 also stores BigDecimal 42.
   */
  public void setSubscriptionID(int subscriptionID) {
    this.subscriptionID = subscriptionID;
    this.subscriptionIDBD = BigDecimal.valueOf(subscriptionID);
  }
}
