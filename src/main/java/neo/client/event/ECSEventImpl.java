/*
 * Mutable holder behind ECSEvent, filled entirely through setters after construction. Until those
 * setters are called, an event has zero for id, type and event type, a null owner name and isWeb
 * false.
 */
package neo.client.event;

public abstract class ECSEventImpl implements ECSEvent {

  protected int objectType;
  protected boolean isWeb = false;
  protected int eventType;
  protected String ownerName;
  protected int objectId;

  public ECSEventImpl() {
  }

  public int getEventType() {
    return eventType;
  }

  public String getOwnerName() {
    return ownerName;
  }

  public boolean getIsWeb() {
    return isWeb;
  }

  public void setEventType(int eventType) {
    this.eventType = eventType;
  }

  public void setIsWeb(boolean isWeb) {
    this.isWeb = isWeb;
  }

  public void setOwnerName(String ownerName) {
    this.ownerName = ownerName;
  }

  /**
   * Id and type are set separately, and filters build their lookup keys from both, so both should
   * be set before an event is matched.
   */
  public void setObjectId(int id) {
    this.objectId = id;
  }

  public void setObjectType(int type) {
    this.objectType = type;
  }

  public int getObjectType() {
    return this.objectType;
  }

  public int getObjectId() {
    return this.objectId;
  }
}
