/*
 * Decides which events reach a listener, based on subscriptions keyed by object type and id.
 */
package neo.client.event;

public interface ECSEventFilter {

  public boolean acceptEvent(ECSEvent e);
  public void addSubscription(int type,int id);
  public void removeSubscription(int type,int id);
  public boolean isSubscribing();

}
