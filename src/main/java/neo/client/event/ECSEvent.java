/*
 * Common accessors for object events: an event type code, an owner name, a web flag, and the id
 * and type of the affected object. All of them can be set after creation.
 */
package neo.client.event;

public interface ECSEvent {

  public int getEventType();

  public String getOwnerName();

  public boolean getIsWeb();

  public void setEventType(int eventtype);

  public void setIsWeb(boolean isWeb);

  public void setOwnerName(String ownername);

  public void setObjectId(int id);

  public int getObjectId();

  public void setObjectType(int type);

  public int getObjectType();

}
