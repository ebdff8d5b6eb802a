/*
 * Base event that adds an integer type code and an owner name to EventObject's source.
 */
package neo.client.event;

import java.util.EventObject;

public abstract class IOEvent extends EventObject {

  private String ownerName;
  protected int type;

  public IOEvent(Object source,String ownername,int type) {
		super(source);
    setOwnerName(ownername);
    setType(type);
  }

  public String getOwnerName() {
    return this.ownerName;
  }

  /**
   * Null is stored as an empty string, so getOwnerName never returns null.
   */
  public void setOwnerName(String newOwnerName) {
    if (newOwnerName == null) {
      ownerName = "";
    } else {
      ownerName = newOwnerName;
    }
  }

  public void setType(int newType) {
    type = newType;
  }

  public int getType() {
    return type;
  }
}
